/*
 * Resolves a directory from the environment and a relative or full path, then runs its sub actions
 * against it and gathers their report output. execute first validates the directory, recording
 * errors with addError and running no sub action if that fails. Otherwise it clones the context
 * and puts the sys directory name, the data directory, the sub directory and the tree-view flag
 * into the clone for every sub action. executeXML then writes, for each sub action, either its
 * error and messages or its own output directly under the parent node.
 */
package com.hp.ov.activator.dc.taskActions;

import com.hp.ov.activator.dc.DCCompositeTaskAction;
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
 * Data collector action for work with directory task element
 *
 */
public class DCDirAction extends DCCompositeTaskAction {

    private String sys_dir = null;
    private String dir_path = null;
    
    private Boolean useTreeList = null;
    
    
    /**/
    private File dataDir = null;
    private boolean sys_dir_specified = true;
	
	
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
	 * Method for set is really tree print
	 */
	public void setTree_list(String tree_list){		
		// Boolean.valueOf yields true only for the text true in any letter case, and other text
		// gives false; if this setter is never called, useTreeList stays null.
		try 
		{
			useTreeList = Boolean.valueOf(tree_list);
		} 
		catch (RuntimeException e) 
		{
			useTreeList = new Boolean(true);
		}
	}
	
	
	/****************************************************************************
	 * Methods for act with files
	 ****************************************************************************/        

	/**
	 * Passes directory data to sub actions and executes them
	 */
	public void execute( HashMap jam, DCTaskActionContext dc ) throws DCException {

    	/**/
    	if( !_prepareDataDir(jam) )
    	{
    		return;
    	}

		
		/**/
		DCTaskActionContext clonedDC = (DCTaskActionContext)dc.clone();
		
		/**/
		clonedDC.put(DCConstants.DIR_ACTION__SUBDIR_PREFIX_PASS, sys_dir);
		// Sub actions such as DCDataFileAction read the data directory and sub directory from
		// these keys and join them with their own file name.
		clonedDC.put(DCConstants.DIR_ACTION__DATA_DIR_PASS, dataDir);
		clonedDC.put(DCConstants.DIR_ACTION__SUBDIR_PASS, dir_path);
		clonedDC.put(DCConstants.DIR_ACTION__TREE_VIEW_PASS, useTreeList);
		
		/**/
		for(int i=0; i<subActions.size(); ++i)
		{
			DCTaskAction subAction = subActions.get(i);
			subAction.execute( jam, clonedDC );
		}
		
	}

	/**/
	private boolean _prepareDataDir(HashMap jam)
	{

		boolean valid = true;
		
		/**/
		String sys_dir_full_name = (String)jam.get(sys_dir);
		if( sys_dir_full_name == null )
        {
			addError(MsgHandler.getString("92", "sys directory ''{0}'' not set in environment"), new Object[] { sys_dir });
			valid = false;
        }
		else
		{
			/**/
			if( sys_dir_full_name.equals(DCConstants.OTHER_DIR) )
			{
				// With OTHER_DIR, dir_path is a full path and becomes the data directory itself;
				// if it does not exist, the method returns false at once and skips the checks
				// below.
				if(new File(dir_path).exists())
				{
					dataDir = new File(dir_path);
				}
				else
				{
					addError(MsgHandler.getString("92", "sys directory ''{0}'' not set in environment"), new Object[] { sys_dir });
					return false;
				}
				
				sys_dir_specified = false;	
			}
			else
			{				
				// Otherwise the sys directory root is the data directory, and dir_path stays
				// relative to it.
				dataDir = new File(sys_dir_full_name);
			}
			
			/**/
			String dir_path_check_sum;
			if( sys_dir_specified )
			{
				dir_path_check_sum = sys_dir_full_name+File.separator+dir_path;				
			}
			else
			{
				dir_path_check_sum = dir_path;
				// dir_path is emptied because dataDir already names the whole directory, so the
				// sub directory passed to sub actions is the empty string.
				dir_path = "";				
			}
			
			/**/
			File dirFile = new File(dir_path_check_sum);				
			// The existence and type checks apply to the joined path, e.g. /opt/x plus logs gives
			// /opt/x/logs.
			if( !dirFile.exists() )
			{
				addError(MsgHandler.getString("99", "specified directory ''{0}'' does not exist"), new Object[] { dirFile.getAbsolutePath() });
				valid = false;
			}
			else
			if( !dirFile.isDirectory() )
			{
				addError(MsgHandler.getString("100", "specified directory ''{0}'' is file"), new Object[] { dirFile.getAbsolutePath() });
				valid = false;
			}
		}
		
		return valid;
	}

	
	/**
	 * Adds results of sub actions to XML document
	 * 
	 * @param  doc			document for work
	 * @param  parentNode	parent element for create new element
	 * @param  dc			variables for interchange
	 */
	public void executeXML(Document doc, Element parentNode, DCTaskActionContext dc) throws DCException{		
		super.executeXML(doc, parentNode, dc);
		
		DCTaskAction currentAction = null;
		
		for( int i=0; i<subActions.size(); ++i)
		{		
			/**/
			currentAction = subActions.get(i);
			if( currentAction.hasError() )
			{
				/**
				 * Add error
				 */
				currentAction.getError().executeXML(doc, parentNode, null);
				
				/**
				 * Add messages
				 */
				DCUtils.executeMessagesXML(doc, parentNode, currentAction.getMessages());
			}
			else
			{
				// Sub actions without an error receive the caller's context dc, not the clone used
				// in execute.
				currentAction.executeXML(doc, parentNode, dc);
			}
		}
	}
}
