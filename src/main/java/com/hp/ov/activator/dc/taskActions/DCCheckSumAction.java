/*
 * Records the names of the entries directly inside one directory, so that a check-sum element can
 * describe them in the result report. The setters receive the task element's attributes. execute
 * resolves the directory and lists it, and executeXML, which must come after it, writes the
 * listing from the fields that execute filled. Problems found while resolving the directory are
 * recorded with addError and stop execute before anything is listed.
 */
package com.hp.ov.activator.dc.taskActions;

import com.hp.ov.activator.dc.DCConstants;
import com.hp.ov.activator.dc.DCException;
import com.hp.ov.activator.dc.DCTaskAction;
import com.hp.ov.activator.dc.DCTaskActionContext;
import com.hp.ov.activator.dc.DCUtils;
import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.File;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Data collector action for listing directory content for check sum
 *
 */
public class DCCheckSumAction extends DCTaskAction {
	
	/**/
	private String sys_dir = null;
	private String dir_path = null;
	private String include_dirs = null;
    
	/**/
	private File dataDir = null;
	private Boolean useDirs = null;
	private File[] sumList = null;
    
	
	/****************************************************************************
	 * Methods for set XML file parameters
	 ****************************************************************************/    

	/*
	 * Put path to spceified directory
	 */
	public void setDir_path(String dir_path) {		
		/**/
		this.dir_path = DCUtils.changeSeparators( dir_path );		
	}
	

	/*
	 * Put name of sys directory from environment
	 */
	public void setSys_dir(String sys_dir) {
		this.sys_dir = sys_dir;
	}
	

	/*
	 * Should we include used directories to check sum
	 */
	public void setInclude_dirs(String include_dirs) {
		this.include_dirs = include_dirs;
	}
	
	
	/****************************************************************************
	 * Methods for act with files
	 ****************************************************************************/        

	public void execute( HashMap jam, DCTaskActionContext dc ) throws DCException {
		/*
		 * Prepare data directory
		 */
		if( !_prepareDataDir(jam) )
		{
			return;
		}
		
		/*
		 * Get parameters
		 */
		_useDirs();
		
		/*
		 * List directory content
		 */
		sumList = dataDir.listFiles();		
	}


	/**/
	private boolean _prepareDataDir(HashMap jam) {
		boolean valid = true;

		/**/
		String sys_dir_full_name = (String)jam.get( sys_dir );
		// sys_dir is a key into the environment map jam, not a path; the path is the value stored
		// under that key.
		if( sys_dir_full_name == null )
		{
			addError(MsgHandler.getString("92", "sys directory ''{0}'' not set in environment"), new Object[] { sys_dir });
			valid = false;
		}
		else
		{
			/**/
			String dir_path_check_sum;
			// OTHER_DIR means dir_path is taken as a full path on its own; otherwise it is
			// relative to the sys directory, e.g. a value /opt/x with dir_path logs gives
			// /opt/x/logs on a Unix-like system.
			if( sys_dir_full_name.equals(DCConstants.OTHER_DIR) )
			{
				dir_path_check_sum = dir_path;
			}
			else
			{			
				dir_path_check_sum = sys_dir_full_name+File.separator+dir_path;
			}
			
			/**/
			dataDir = new File(dir_path_check_sum);
			if( !dataDir.exists() )
			{
				addError(MsgHandler.getString("93", "directory to get check sum ''{0}'' does not exist"), new Object[] { dir_path_check_sum });
				valid = false;
			}
			else if( !dataDir.isDirectory() )
			{
				addError(MsgHandler.getString("94", "check sum for file ''{0}'' impossible"), new Object[] { dir_path_check_sum });
				valid = false;
			}
		}
		
		return valid;
	}


	/**/
	private void _useDirs()
	{
		try {
			// Boolean.valueOf gives true only for the text true in any letter case; any other
			// text, null included, gives false.
			useDirs = Boolean.valueOf(include_dirs);
		} catch (RuntimeException e) {
			useDirs = new Boolean(true);
		}
		
		return;
	}

	
	/**
	 * Adds check sum element to result XML document
	 */
	public void executeXML(Document doc, Element parentNode, DCTaskActionContext dc) throws DCException{
		
		super.executeXML(doc, parentNode, dc);
		
		/**/
		Element element = doc.createElement(DCConstants.TAG_CHECK_SUM);
		element.setAttribute( DCConstants.ATTR_DIR, dataDir.getAbsolutePath() );
		element.setAttribute( DCConstants.ATTR_INCLUDE_DIR, useDirs.toString() );
		
		/**/
		for( int i=0; i<sumList.length; ++i ) {
			
			/**/
			Element subElement = null;
			// listFiles returned only the direct children of dataDir, so the report covers one
			// level, and each entry is recorded by its name alone.
			File currentFile = sumList[i]; 
			
			/**/
			if( currentFile.isDirectory() ) {
				// Subdirectories are written as dir elements only when include_dirs parsed as
				// true; plain files are always written.
				if( !useDirs.booleanValue() )
					continue;
				
				subElement = doc.createElement(DCConstants.TAG_DIR);				
			} else {
				subElement = doc.createElement(DCConstants.TAG_FILE);
			}
			
			/**/
			subElement.setAttribute( DCConstants.ATTR_NAME, sumList[i].getName() );
			element.appendChild( subElement );
		}
				
		/**/
		parentNode.appendChild(element);
	}	
}
