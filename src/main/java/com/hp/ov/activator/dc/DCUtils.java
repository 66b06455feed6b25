package com.hp.ov.activator.dc;

import com.hp.ov.activator.dc.taskActions.DCMessageAction;

import java.io.File;
import java.text.MessageFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * data collector utility class
 *
 */
public class DCUtils 
{
	public static String getDefaultTaskFileName(String baseDir)
	{
		// For example base "/opt" gives "/opt/dc_tasks/default.task.xml" on Unix.
		return getFullTaskFilePath(baseDir, DCConstants.DEFAULT_DC_TASK_FILE_NAME);
	}
	
	
	/**/
	public static String getFullTaskFilePath(String baseDir, String taskFileName)
	{
		return	baseDir 
				+ File.separator
				+ DCConstants.DEFAULT_DC_TASK_DIR_NAME 
				+ File.separator
				+ taskFileName;
	}
	
	
	/**/
	public static String getContextFilePath(String baseDir, String contextName)
	{
		return  baseDir 
				+ File.separator
				+ DCConstants.MWFM_CONFIG_DIR 
				+ File.separator
				+ DCConstants.DC_CONFIG_DIR_NAME 
				+ File.separator
				+ contextName.toLowerCase()				
				+ DCConstants.DC_CONTEXT_FILE_SUFIX;		
	}
	
	
	/**/
	public static String getDefaultResultDirPath(String baseDir)
	{
		// With an empty name the result ends in a separator, e.g. "/opt/dc/".
		return getResultDirPath(baseDir, "");
	}
	
	
	/**/
	public static String getResultDirPath(String baseDir, String dirName)
	{
		return	baseDir
				+ File.separator
				+ DCConstants.DEFAULT_DC_RESULT_DIR_NAME
				+ File.separator
				+ dirName;
	}
	
	
	/**/
	public static String getDefaultResultFilePath(String baseDir)
	{
		return getFullResultFileName(baseDir, DCConstants.DEFAULT_DC_RESULT_FILE_NAME);
	}
	

	/**/
	public static String getFullResultFileName(String baseDir, String resultFileName)
	{				
		return	baseDir
				+ File.separator
				+ DCConstants.DEFAULT_DC_RESULT_DIR_NAME
				+ File.separator
				+ resultFileName;
	}
	
	
	/**
	 * make full class name
	 * 
	 * @param  	actionName	for make full class name
	 * @return 	Full class name to create 
	 */
	public static String makeClassName(String actionName) {						
		String classNamePrefix = DCConstants.DC_TASK_ACTION_PKG + DCConstants.DC_TASK_ACTION_CLASS_PREFIX;
		
		StringTokenizer st = new StringTokenizer(actionName, "-");		
		while(st.hasMoreTokens())
		{			
			String id = st.nextToken();			
			// Each dash-separated part is capitalised: "check-sum" becomes
			// "com.hp.ov.activator.dc.taskActions.DCCheckSumAction". An empty action name gives
			// "...DCAction".
			classNamePrefix += id.substring(0,1).toUpperCase()+id.substring(1);
		}
		
		return classNamePrefix + DCConstants.DC_TASK_ACTION_CLASS_SUFIX;
	}
	
	
	/**
	 * Make method name.
	 * 
	 * Change - symbol to _ 
	 * Insert set before name
	 */
	public static String makeMethodName(String actionName) {								
		String methodNamePrefix = actionName.replaceAll("-", "_");		
		// For example "dir-path" becomes "setDir_path", matching the setter names on actions. An
		// empty name throws StringIndexOutOfBoundsException.
		return (DCConstants.DC_TASK_ACTION_METHOD_PREFIX + methodNamePrefix.substring(0,1).toUpperCase() + methodNamePrefix.substring(1));
	}
	
	
	/**
	 * Prints formatted message to standard output
	 * @param text Message text
	 * @param params Paramuters
	 */
	public static void log(String text, Object[] params){	
		// MessageFormat treats single quotes as escapes, so the messages use '' for a literal
		// quote.
		System.out.println(MessageFormat.format(text, params));
	}
	
	/**
	 * Prints message to standard output
	 * @param text Message text
	 */
	public static void log(String text){	
		System.out.println(text);
	}
	
	
	/**
	 * Prints exception message and stack trace
	 * @param exception to print
	 */
	public static void log(Exception exception){	
		log( exception.getMessage() );
		exception.printStackTrace();
	}
	

	/**
	 * Common method for adding result via XML document composite action
	 * 
	 * @param  document		XML document		 
	 * @param  parentNode	result element
	 * @param  messages		messages collection
	 * 
	 * @throws DCException  on error in message processing
	 */
	public static void executeMessagesXML( Document document, Element parentNode, Vector<DCMessageAction> messages ) throws DCException {
		/**/
		for (int i=0; i<messages.size(); i++) 
		{
			messages.get(i).executeXML(document, parentNode, null);
		}
	}
	
	
	/***
	 * Crossplatform change separators.
	 */
	public static String changeSeparators(String path) {
		// '/' and '\' to platform separator
		char[] path_array = path.toCharArray();
		for (int i=0; i<path_array.length; i++)
		{
			if(( path_array[i] == '\\' ) || ( path_array[i] == '/' ))
			{
				// Both separators are normalised, so task files written with either style work on
				// any platform.
				path_array[i] = File.separatorChar;
			}
		}
		path = new String( path_array );
		
		return path;
	}
}
