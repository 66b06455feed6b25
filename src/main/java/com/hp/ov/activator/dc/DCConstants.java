package com.hp.ov.activator.dc;

/**
 * Class, containing constants for DC tool.
 */
public interface DCConstants {

//	_______________________________________________________________________
//	 CALL	
    /**
     * DC tool call parameter "Task file".
     */
    public static final String TASK_FILE_ATTR = "-t";
    
    /**
     * DC tool call parameter "Result directory".
     */
    public static final String RESULT_DIR_ATTR = "-d";
    
    /**
     * DC tool call parameter "Result file name".
     */
    public static final String RESULT_FILE_ATTR = "-x";
    
//	_______________________________________________________________________
//	 ERROR CODES	
    
	/**
	 * Error during DC environment init.
	 */
	public static final int ERR_ENVIRONMENT 			= 1;

	/**
	 * Error during DC call parameters parsing.
	 */
	public static final int ERR_IN_PARAMS 				= 2;

	/**
	 * Error parsing task file.
	 */
	public static final int ERR_IN_TASK_FILE 			= 3;

	/**
	 * Unexpected error during task execution.
	 */
	public static final int ERR_IN_ACTION_EXECUTION 	= 4;

	/**
	 * Error creating resulting XML file.
	 */
	public static final int ERR_IN_XML_CREATION 		= 5;

	/**
	 * Error closing resulting XML file.
	 */
	public static final int ERR_IN_XML_CLOSING 			= 6;

	/**
	 * Error creating result directory.
	 */
	public static final int ERR_IN_RESULT_DIR_CREATION 	= 7;

	/**
	 * Error creating result JAR file.
	 */
	public static final int ERR_IN_JAR_CREATION         = 8;

	/**
	 * Error closing result JAR file.
	 */
	public static final int ERR_IN_JAR_CLOSING          = 9;

//	-----------------------------------------------------------------------
//	DCMessageAction messages types

	/**
	 * Message identificator. Means that corresponding action data is context name (ContextFileName) of context in the execution: 
	 */
	public static final int MSG_ID__CONTEXT             = 1;

	/**
	 * Message identificator. Means that corresponding action data is check sum:
	 */
	public static final int MSG_ID__CHECK_SUM           = 2;

	/**
	 * Message identificator. Means that corresponding action data is the caudse component:
	 */
	public static final int MSG_ID__COMPONENT           = 3;

	/**
	 * Message identificator. Means that corresponding action data is the file name and properties:
	 */
	public static final int MSG_ID__DATA_FILE           = 4;

	/**
	 * Message identificator. Any messages.
	 */
	public static final int MSG_ID__DEFAULT             = 5;

	/**
	 * Message identificator. Means that corresponding action data is the directory name
	 */
	public static final int MSG_ID__DIR                 = 6;

	/**
	 * Message identificator. Means that corresponding action data is the file filter
	 */
	public static final int MSG_ID__FILE_FILTER         = 7;

	/**
	 * Message identificator. A message not an utility/action message, but based on the error/exception are expected.
	 */
	public static final int MSG_ID__FROM_CLASS          = 8;

	/**
	 * Message identificator. Means that corresponding action data is the java version.
	 */
	public static final int MSG_ID__JAVA_VERSION        = 9;

	/**
	 * Message identificator. A message, an utility/action message.
	 */
	public static final int MSG_ID__MESSAGE             = 10;

	/**
	 * Message identificator. Means that corresponding action data is the runtime platform.
	 */
	public static final int MSG_ID__RUNIME_PLATFORM     = 11;

	/**
	 * Message identificator. Means that corresponding action data is the action status.
	 */
	public static final int MSG_ID__STATUS              = 12;

	/**
	 * Message identificator. Means that corresponding action data is: schema version, tool version.
	 */
	public static final int MSG_ID__VERSION             = 13;

	/**
	 * Message identificator. Means that nothing specified
	 */
	public static final int MSG_ID__UNKNOWN             = 14;

//-------------------------------------------------------------------------------------------------------------------------------


    
//	_______________________________________________________________________
//	 START CALL	
    
	/**
	 * Directory property names.
	 */
	public static final String ACTIVATOR_OPT        = "activator.dir";
	/**
	 * These are property keys, not paths. The directory values are looked up under these names.
	 */
	public static final String ACTIVATOR_ETC        = "activator.dir.etc";
	public static final String ACTIVATOR_VAR        = "activator.dir.var";
	public static final String ACTIVATOR_VAR_LOG	= "activator.dir.var.log";
	public static final String JBOSS_HOME           = "jboss.dir";
	/**
	 * DCJarBuilder compares the subdir prefix with this value. On a match, a file's absolute
	 * parent path becomes its location inside the JAR.
	 */
	public static final String OTHER_DIR            = "other.dir";

//	_______________________________________________________________________
//	 DC TOOL DATA
	
	/**
	 * DC tool official name.
	 */
	public static final String FULL_TOOL_NAME                               = "hp OpenView Data Collector";
	/**
	 * A context file's tool-version attribute is compared with the expected tool version by exact
	 * string match, so "1.0" and "1.00" do not match.
	 */
	public static final String TOOL_VERSION                                 = "1.0";


//	_______________________________________________________________________
//	 DC TOOL DEFAULT DIR NAMEs	
	
	/**
	 * Default name of directory containing tasks description files.
	 */
	public static final String DEFAULT_DC_TASK_DIR_NAME	= "dc_tasks";
	public static final String DC_CONFIG_DIR_NAME = "dc";

	/**
	 * Default name of directory containing tasks results files.
	 */
	public static final String DEFAULT_DC_RESULT_DIR_NAME	= "dc";
	
	/**
	 * Default name of task file.
	 */
	public static final String DEFAULT_DC_TASK_FILE_NAME	= "default.task.xml";
	
	/**
	 * Default name of task results file.
	 */
	public static final String DEFAULT_DC_RESULT_FILE_NAME	= "data_collector.xml";
	
	
//	Names of directories in JBoss dir
	public static final String MWFM_CONFIG_DIR = "config";
	
	/**
	 * Context files are named with this suffix appended to the context name.
	 */
	public static final String DC_CONTEXT_FILE_SUFIX = ".context.xml";
	
//	_______________________________________________________________________
//	 INTERNAL
	
	public static final String DC_TASK_ACTION_CLASS_PREFIX      = "DC";
	/**
	 * Tag names are turned into class names under this package with the prefix and suffix around
	 * them. The trailing dot is part of the package string and must stay.
	 */
	public static final String DC_TASK_ACTION_PKG               = "com.hp.ov.activator.dc.taskActions.";
	public static final String DC_TASK_ACTION_CLASS_SUFIX       = "Action";
	/**
	 * Each attribute of a tag is applied by calling a one-String-argument method whose name starts
	 * with this prefix.
	 */
	public static final String DC_TASK_ACTION_METHOD_PREFIX     = "set";

	// Message types
	public static final String INFORMATION			= "information";
	/**
	 * These strings are passed as the message type to DCErrorHandler.addMessage and are written
	 * into the result.
	 */
	public static final String ERROR			= "error";
	public static final String WARNING			= "warning";

	/// *******************************
	/// XML Result
	//XML

	public static final int TASK_MNG_MSG_ID = 1;
	/**
	 * These ids are distinct, so the numbering must stay unique if more sources are added.
	 */
	public static final int TASK_MSG_ID = 2;
	public static final int CONTEXT_FACTORY_MSG_ID = 3;
	public static final int TASK_ACTION_MSG_ID = 4;

	public static final String XML_VERSION = "1.0";

	//tags

	public static final String TAG_SOURCE					= "source";
	/**
	 * Tag and attribute names appear verbatim in the result XML. Renaming one changes the output
	 * format that consumers read.
	 */
	public static final String TAG_CONTEXT				= "context";
	public static final String TAG_SOURCE_RECON			= "source-recon";
	public static final String TAG_JAVA_VERSION			= "java-version";
	public static final String TAG_RUNTIME_PLATFORM		= "runtime-platform";

	public static final String TAG_COMPONENT				= "component";
	public static final String TAG_MESSAGE				= "message";
	public static final String TAG_TEXT					= "text";
	public static final String TAG_ID					= "id";
	public static final String TAG_VERSION				= "version";
	public static final String TAG_TOOL_VERSION			= "tool-version";

	public static final String TAG_CHECK_SUM 			= "check-sum";

	public static final String TAG_DATA_FILE 			= "data-file";
	public static final String TAG_FILE 				= "file";
	public static final String TAG_DIR 					= "dir";

	public static final String TAG_ORIGINAL_FILE 		= "original-file";
	public static final String TAG_FILE_NAME     		= "file-name";
	public static final String TAG_LICENSE     		= "license";


	//attributes
	public static final String ATTR_SOURCE_NAME          = "source-name";
	/**
	 * Attribute names with '-' map to setters after '-' is replaced by '_'. For example,
	 * "schema-version" becomes setSchema_version.
	 */
	public static final String ATTR_SCHEMA_VERSION       = "schema-version";
	public static final String ATTR_CONTEXT_NAME         = "context-name";
	public static final String ATTR_TYPE                 = "type";
	public static final String ATTR_NAME                 = "name";
	public static final String ATTR_STATUS               = "status";
	public static final String ATTR_DIR                  = "dir";
	public static final String ATTR_DESCRIPTION          = "description";
	public static final String ATTR_ASCII                = "ascii";
	public static final String ATTR_VALID                = "valid";
	public static final String ATTR_INCLUDE_DIR          = "include-dir";

	//XML Result end
	/// *******************************


    // TASK CONTEXT data
	/// *******************************
	// Keys

	public static final String DEFAULT_ACTION_RETURN						= "DEFAULT-ACTION-RETURN";
	/**
	 * These are keys into DCTaskActionContext. Producer and consumer must use the same constant.
	 */
	public static final String FROM_CLASS_ACTION_RETURN						= "FROM_CLASS_ACTION_RETURN";

	public static final String STATUS_ACTION_RETURN						= "STATUS_ACTION_RETURN";


	/// for DirAction
	public static final String DIR_ACTION__SUBDIR_PREFIX_PASS			= "DIR_ACTION__SUBDIR_PREFIX_PASS";
	/**
	 * DCJarBuilder reads the prefix, subdir and tree-view keys. The tree-view value is unboxed as
	 * Boolean, so it must be present whenever files are added.
	 */
	public static final String DIR_ACTION__DATA_DIR_PASS				= "DIR_ACTION__DATA_DIR_PASS";
	public static final String DIR_ACTION__SUBDIR_PASS					= "DIR_ACTION__SUBDIR_PASS";

	public static final String DIR_ACTION__TREE_VIEW_PASS				= "DIR_ACTION__TREE_VIEW_PASS";
	// *** END / FOR DirAction

	// TASK CONTEXT data
	/// *******************************
}
