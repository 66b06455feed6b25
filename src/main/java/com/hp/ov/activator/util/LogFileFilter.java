/*
 * Builds a list of XSLT filters by walking a directory tree. Each .xslt file, and each
 * non-directory entry whose name has no dot, becomes a LogFileFilterInfo holding its path and a
 * display name. The name is the text inside <filetitle>...</filetitle> prefixed by its
 * subdirectory, or else the path relative to the root. getFilterList sets the root and starts the
 * recursive walk, which appends to one list held by the instance.
 */
package com.hp.ov.activator.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class LogFileFilter {

	private String	xsltDirectory 	= null;
	private String	xslcustStartTag = "<filetitle>";
	private String	xslcustEndTag 	= "</filetitle>";

	private ArrayList<LogFileFilterInfo> filterList = null;	


	public LogFileFilter() {
		filterList = new ArrayList<LogFileFilterInfo>();
	}// end constructor

	/**
	 * Entries pile up across calls on the same instance, so a second call appends a second set;
	 * the offsets below expect xsltDir to end with a separator.
	 */
	public ArrayList<LogFileFilterInfo> getFilterList(String xsltDir) throws Exception {

		this.xsltDirectory = xsltDir;

		traverseAllDirsAndFiles(new File(xsltDir));

		return filterList;
	}



	private void traverseAllDirsAndFiles(File file) throws Exception {

		if (file.isDirectory()){
			String [] children = file.list( new FilenameFilter() {  
				// Only accept names without an extension and files with the xslt extension  
				public boolean accept( File dir, String name ) {  
					// Names without a dot pass, so subdirectories are descended into; a plain file
					// with no extension is then read like an .xslt file.
					if ( name.indexOf('.') == -1 ) return true; // accept names without extension, e.g. directories  
					// Pattern.matches must match the whole name, so "a.xslt.bak" is rejected.
					return Pattern.matches( ".*\\.(xslt)", name );  
				}  
			} );  
			
			for (int i = 0; i < children.length; i++){
				traverseAllDirsAndFiles(new File(file, children[i]));
			}
		} else {
			String contents = readFileAsString(file);
			String customTitle = "";
			
			String filterXsltPath = file.toString();
			
			int startPos = contents.indexOf(xslcustStartTag);
			int endPos = contents.indexOf(xslcustEndTag);

			if( startPos != -1 && endPos != -1 ) {
				customTitle = contents.substring( startPos + xslcustStartTag.length(), endPos);

				// For root "/x/xslt/" (length 8) and file "/x/xslt/sub/a.xslt", substring(7, 11)
				// is "/sub", giving "sub/" + title; a file directly in the root gives "" and the
				// bare title.
				String rootDirName = filterXsltPath.substring((xsltDirectory.length()-1), filterXsltPath.lastIndexOf(File.separator));

				if (rootDirName.startsWith(File.separator)) {
					customTitle = rootDirName.substring(1, rootDirName.length()) + File.separator + customTitle;
				} else {
					customTitle = rootDirName + customTitle;
				}
	
			} else {

			    // With no title, the same example gives "sub/a.xslt".
			    customTitle = filterXsltPath.substring((xsltDirectory.length()), filterXsltPath.length());

			}

			LogFileFilterInfo filterInfo = new LogFileFilterInfo();
			filterInfo.setFilterName(customTitle);
			filterInfo.setFilterFilePath(filterXsltPath);

			filterList.add(filterInfo);

		}
	}

	private static String readFileAsString(File file) throws Exception	{

		// The buffer is sized to the file length and filled by one read, then decoded in the
		// default charset.
		byte[] buffer = new byte[(int) file.length()];
		BufferedInputStream f = new BufferedInputStream(new FileInputStream(file));

		f.read(buffer);
		f.close();

		return new String(buffer);
	}

}
