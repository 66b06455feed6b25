/*
 * Copies one named file into the shared archive through DCJarBuilder and describes it in the
 * result report. It must run inside a DCDirAction: execute reads the data directory and sub
 * directory that action put in the context and builds the file path. It then checks, in order,
 * that the file exists, is not a directory and is not already in the archive. Each failed check
 * records a message and clears valid, and executeXML writes nothing of its own when valid is
 * false.
 */
package com.hp.ov.activator.dc.taskActions;

import com.hp.ov.activator.dc.DCConstants;
import com.hp.ov.activator.dc.DCException;
import com.hp.ov.activator.dc.DCJarBuilder;
import com.hp.ov.activator.dc.DCTaskAction;
import com.hp.ov.activator.dc.DCTaskActionContext;
import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Data collector action for work with file task element
 *
 */
public class DCDataFileAction extends DCTaskAction {
	
	private String name = null;
	private String description = null;
	private String type = null;
	private String ascii = null;
	private File dataDir = null;
	private File dataFile = null;
	
	private boolean valid = true;

	private String subDir;
	private String entryName;
	
	/**/
	public DCDataFileAction(){}
	
	/**/
	public DCDataFileAction( String name, String description, String type, String ascii 
			) {
		super();
		/**/
		this.name = name;
		this.description = description;
		this.type = type;
		this.ascii = ascii;		
	}

	
	/****************************************************************************
	 * Methods for set XML file parameters
	 ****************************************************************************/    
	public void setName(String name) {
		this.name = name;
	}
	

	/**/
	public void setAscii(String ascii) {
		this.ascii = ascii;
	}


	/**/
	public void setDescription(String description) {
		this.description = description;
	}
	

	/**/
	public void setType(String type) {
		this.type = type;
	}
	    

	/****************************************************************************
	 * Methods for act with files
	 ****************************************************************************/        
    public void execute( HashMap jam, DCTaskActionContext dc ) throws DCException {		

    	/*
    	 * Prepare data file and directory
    	 */
    	// These keys are set by DCDirAction; used outside a dir action, dataDir is null and this
    	// throws.
    	dataDir = (File)dc.get(DCConstants.DIR_ACTION__DATA_DIR_PASS);
    	subDir 	= (String)dc.get(DCConstants.DIR_ACTION__SUBDIR_PASS);
    	// For example, a data directory /opt/x, sub directory logs and name a.log give
    	// /opt/x/logs/a.log; when DCDirAction passes an empty sub directory the path holds two
    	// separators in a row, which java.io.File collapses.
    	dataFile = new File( dataDir.getAbsolutePath() + File.separator + subDir + File.separator + name);
    	
    	
    	// A missing file is only a warning, while a directory in its place is an error.
    	if( !dataFile.exists())
    	{
    		addMessage(DCConstants.WARNING, MessageFormat.format(MsgHandler.getString("95", "specified file ''{0}'' does not exist"), 
    				new Object[] { dataFile.getAbsolutePath() })
    		);
    		valid = false;
    		return;
    	}
		
		/**/
		if( dataFile.isDirectory() )
		{
			addMessage(DCConstants.ERROR, MessageFormat.format(MsgHandler.getString("96", "can not copy directory ''{0}''"), 
					new Object[] { dataFile.getAbsolutePath() })
			);
			valid = false;
			return;
		}  
		

		/*
		 * Check dublicate
		 */		
		addToJarFile( dc );
	}


	/**/
	private void addToJarFile(DCTaskActionContext dc) {

		/**/
		DCJarBuilder builder = DCJarBuilder.getInstance();
		// When the builder already holds a file at this path, the context name it reports goes
		// into an information message and the file is not added again.
		if( builder.checkFileInZip(dataFile) )
		{
			/**/
			String contextName = builder.getFileContext(dataFile);

			/**/
			addMessage(DCConstants.INFORMATION, MessageFormat.format(MsgHandler.getString("97", "file with name ''{0}'' already was added by context ''{1}''"), 
				new Object[] { dataFile.getAbsolutePath(), contextName })
			);
			valid = false;
			return;
		}		
		else
		{
			/*
			 * Try add file to jar
			 */
			try {
				// The builder returns the entry name used inside the archive, and executeXML
				// writes it under the file-name element; if the add throws, entryName stays unset
				// and valid becomes false.
				entryName = builder.addFileToJar(dc, dataFile);
			} catch (IOException e) {
				e.printStackTrace();
				addMessage(DCConstants.ERROR, MessageFormat.format(MsgHandler.getString("98", "can not add file ''{0}'' to ''{1}''"), 
						new Object[] { dataFile.getAbsolutePath(), builder.getJarFileName() })
				);
				valid = false;
			}
		}
	}
	
	
	/**
	 * Adds data file element to result XML document
	 */
	public void executeXML(Document doc, Element parentNode, DCTaskActionContext dc) throws DCException
	{
		/**/
		super.executeXML(doc, parentNode, dc);		
		if( !valid )
		{
			return;
		}
		
		/**/
		Element element = doc.createElement(DCConstants.TAG_DATA_FILE);
		
		element.setAttribute(DCConstants.ATTR_DESCRIPTION, description);
		element.setAttribute(DCConstants.ATTR_TYPE, type);
		element.setAttribute(DCConstants.ATTR_DESCRIPTION, description);
		element.setAttribute(DCConstants.ATTR_ASCII, ascii);
		// valid is true at this point, because executeXML returned above otherwise.
		element.setAttribute(DCConstants.ATTR_VALID, String.valueOf(valid));		
		
		// The original file's absolute path goes into its own element as text, next to the entry
		// name in the archive.
		Element orignalFile = doc.createElement(DCConstants.TAG_ORIGINAL_FILE);
		orignalFile.appendChild(doc.createTextNode( dataFile.getAbsolutePath() ) );
		
		element.appendChild( orignalFile );		
		
		Element fileName = doc.createElement(DCConstants.TAG_FILE_NAME);
		// The name of the file's entry in the archive, as the builder gave it.
		fileName.appendChild( doc.createTextNode( entryName ) );
		element.appendChild( fileName );		
		
		parentNode.appendChild( element );
	}

}
