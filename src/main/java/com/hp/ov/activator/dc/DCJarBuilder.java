package com.hp.ov.activator.dc;

import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/**
 * Utility for building resulting JAR files, zipping given files/folders.
 * Implements Singleton pattern - only one instance of this class at a time.
 */ 

public class DCJarBuilder {

//	__________________________________________________________________________
//	 DATA
	
	private File resultJarFile = null;
	private File resultDir = null;
	private FileOutputStream resultJarFileStream;
	private JarOutputStream resultJarStream;
	private byte[] buf;

	
	/**
	 * ZIP entry separators.
	 */ 
	private final char ZIP_SEPARATOR = '/';
	
	/**
	 * Already zipped files map.
	 */ 
	private HashMap<String, String> filesMap;
	
	/**
	 * Singleton instance.
	 */ 
	private static DCJarBuilder instance = null;

	
//	__________________________________________________________________________
//	 METHODS
	
	/**
	 * Private constructor.
	 */ 
	private DCJarBuilder() {
		//Empty
	}

	/**
	 * Singleton instance getter.
	 * @return Singleton instance.
	 */ 
	public static DCJarBuilder getInstance() {
		// This lazy init is not synchronized, so it should only be called from one thread.
		if (instance == null) {
			instance = new DCJarBuilder();
		}
		return instance;
	}
	
	/**
	 * Sets result directory and result JAR file from the given properties.
	 * @param aProps Data holder, containing result data info.
	 */ 
	public void setProps(HashMap aProps) {
		resultDir = new File((String) aProps.get(DCConstants.RESULT_DIR_ATTR));
		
		File resultFile = new File((String) aProps.get(DCConstants.RESULT_FILE_ATTR));
		// For example, -x "out.xml" with -d "/tmp/r" gives /tmp/r/out.xml.jar. Any directory part
		// of -x is dropped.
		resultJarFile = new File(resultDir, resultFile.getName() + ".jar");
	}

	/**
	 * Initializes JAR stream. Creates resulting directory and file if not exist.
	 */ 
	public void init() throws DCException {
		buf = new byte[1024];
		filesMap = new HashMap<String, String>();
		
		// mkdir creates only the last path level, so the parent of the result directory must
		// already exist.
		if (!resultDir.exists() && !resultDir.mkdir()) {
			throw new DCException(MessageFormat.format(MsgHandler.getString("33", "Failed to create result directory at: {0}"), resultDir.getAbsoluteFile()));
		}
		
		if (resultJarFile.exists()) {
			DCUtils.log(MessageFormat.format(MsgHandler.getString("34", "Result JAR file ''{0}'' allready exist and will be overwriten"), resultJarFile.getAbsoluteFile()));
		}
		
		try {
			resultJarFile.createNewFile();
			if (!resultJarFile.canWrite()) {
				throw new DCException(MessageFormat.format(MsgHandler.getString("35", "Result JAR file ''{0}'' is used by another program"), resultJarFile.getAbsoluteFile()));
			}
		}
		catch (java.io.IOException e) {
			throw new DCException(MessageFormat.format(MsgHandler.getString("36", "Unexpected error creating result JAR file ''{0}'': {1}"), resultJarFile.getAbsoluteFile(), e.getMessage()));
		}
		
		try {
			resultJarFileStream = new FileOutputStream(resultJarFile);
		}
		catch (java.io.FileNotFoundException e) {
			//A missing stream makes the JAR stream creation below fail
		}
		
		try {
			// A null file stream makes JarOutputStream throw NullPointerException. That case is
			// caught below with a "file in use" hint.
			resultJarStream = new JarOutputStream(resultJarFileStream);
		}
		catch (java.io.IOException e) {
			throw new DCException(MsgHandler.getString("37", "Failed to create result stream: {0}"), new Object[] {e.getMessage()});
		}
		catch (NullPointerException e) {
			throw new DCException(MsgHandler.getString("38", "Unexpected error on JAR stream creation. Please close result JAR file if it is opened, or use different result file name"));
		}
		catch (Exception e) {
			throw new DCException(MsgHandler.getString("39", "Unexpected error on JAR stream creation: {0}"), new Object[] {e.getMessage()});
		}
	}

	/**
	 * Closes JAR stream.
	 * @return True if all streams were finished and closed without errors.
	 */ 
	public boolean finish() {
		// Each close is attempted even if an earlier step failed, so that the file handle is still
		// released.
		boolean result = true;
		
		try {
			resultJarStream.finish();
		}
		catch (java.io.IOException e) {
			e.printStackTrace();
			DCUtils.log(MessageFormat.format(MsgHandler.getString("40", "Failed to finish result stream: {0}"), e.getMessage()));
			result = false;
		}
		try {
			resultJarStream.close();
		}
		catch (java.io.IOException e) {
			e.printStackTrace();
			DCUtils.log(MessageFormat.format(MsgHandler.getString("41", "Failed to close result stream: {0}"), e.getMessage()));
			result = false;
		}
		try {
			resultJarFileStream.close();
		}
		catch (java.io.IOException e) {
			e.printStackTrace();
			DCUtils.log(MessageFormat.format(MsgHandler.getString("42", "Failed to close result file stream: {0}"), e.getMessage()));
			result = false;
		}
		
		return result;
	}

	/**
	 * Checks if the file is included in JAR.
	 * @param aFile File to be checked.
	 */ 
	public boolean checkFileInZip(File aFile) {
		// Keys are absolute paths, so the same file reached through different relative paths
		// counts as one.
		return filesMap.containsKey(aFile.getAbsolutePath());
	}
	
	/**
	 * Returns the name of the context that added the file, or null if the file was not added.
	 */
	public String getFileContext(File aFile) {
		return filesMap.get(aFile.getAbsolutePath());
	}

	/**
	 * Adds directory into JAR.
	 * @param aDir Directory name.
	 */ 
	public void addDirToJar(String aDir) throws java.io.IOException {
		// A trailing '/' marks the entry as a directory in the JAR format.
		resultJarStream.putNextEntry(new JarEntry(replaceSeparators(aDir) + ZIP_SEPARATOR));
	}

	/**
	 * Adds file into JAR in the rute of JAR.
	 * @param aFile File to be added.
	 */ 
	public void addFileToJar(File aFile) throws java.io.IOException {
		// Only the bare file name is used. Two files with the same name collide as duplicate
		// entries.
		resultJarStream.putNextEntry(new JarEntry(aFile.getName()));
		write(aFile);
	}
	
	/**
	 * Adds file into JAR.
	 * @param aContext Current gathering context.
	 * @param aFile File to be added.
	 * @return The name of the file's entry in the JAR.
	 */ 
	public String addFileToJar(DCTaskActionContext aContext, File aFile) throws java.io.IOException {
		// The file is recorded before it is written, so it counts as included even if writing
		// fails.
		addFileInMap(aContext, aFile);
		String parentDir = "";
		
		String subdirPrefix = (String) aContext.get(DCConstants.DIR_ACTION__SUBDIR_PREFIX_PASS);

		if ((Boolean) aContext.get(DCConstants.DIR_ACTION__TREE_VIEW_PASS)) {
			if (subdirPrefix.equals(DCConstants.OTHER_DIR)) {
				String subparentDir = DCUtils.changeSeparators(aFile.getParentFile().getAbsolutePath());
				// Removing ':' turns a drive path such as C:/x into C/x, which is a valid relative
				// entry path.
				subparentDir = subparentDir.replaceAll(":", "");
				parentDir = subparentDir + ZIP_SEPARATOR;
			}
			else {
				String subdir = (String) aContext.get(DCConstants.DIR_ACTION__SUBDIR_PASS);
				parentDir = subdir + ZIP_SEPARATOR;
			}
		}
		// For example, prefix "jboss.dir" with subdir "conf" gives the entry
		// "jboss.dir/conf/file".
		String parentZipDir = replaceSeparators(subdirPrefix + ZIP_SEPARATOR + parentDir);
		
		resultJarStream.putNextEntry(new JarEntry(parentZipDir + aFile.getName()));
		write(aFile);
		return parentZipDir + aFile.getName();
	}

	/**
	 * Writes file to the JAR stream.
	 * @param aFile File to dump.
	 */ 
	private void write(File aFile) throws java.io.IOException {
		FileInputStream inStream = new FileInputStream(aFile);
		
		int len = 0;

		try {
			// read returns -1 at end of file. Its result bounds each write, so stale buffer bytes
			// are never written.
			while ((len = inStream.read(buf)) > 0) {
				resultJarStream.write(buf, 0, len);
			}
		} finally {
			inStream.close();
		}
	}
	
	/**
	 * Adds file name into map of already propcessed files.
	 * @param aContext Current gathering context.
	 * @param aFile File to be added.
	 */ 
	private void addFileInMap(DCTaskActionContext aContext, File aFile) {
		filesMap.put(aFile.getAbsolutePath(), aContext.getContextName());
	}

	/**
	 * Gives name of the resulting jar file.
	 * @return Name of the resulting jar file.
	 */ 
	public String getJarFileName() {
		return resultJarFile.getAbsolutePath();
	}

	/**
	 * Changes all not "ZIP_SEPARATOR" separators to "ZIP_SEPARATOR".
	 * @param aString Source string.
	 * @return Corrected string.
	 */ 
	private String replaceSeparators(String aString) {
		char[] targetChars = aString.toCharArray();
		for (int cx = 0; cx < targetChars.length; cx ++) {
			// Only backslashes are replaced; existing forward slashes are kept as they are.
			if (targetChars[cx] == '\\') {
				targetChars[cx] = '/';
			}
		}  
		
		return new String(targetChars);
	}

//	_________________________________________________________________________
}
