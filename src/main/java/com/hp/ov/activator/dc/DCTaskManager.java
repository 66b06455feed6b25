package com.hp.ov.activator.dc;

import com.hp.ov.activator.util.XMLHelper;
import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Manager for task file
 * 
 */
public class DCTaskManager extends DCErrorHandler implements DCConstants {	
	
	/**/
	private DCTask 		task = null;
	/**
	 * Set by prepareTaskFile and read by every later step; loadTaskFile uses it without a null
	 * check, so prepareTaskFile must run first.
	 */
	private File 		taskFile;
		
	/**/
	public File getTaskFile() {
		return taskFile;
	}
	
	
	/**
	 * Perform preliminary preparing of task file
	 * 
	 * @param 	taskFileName	path for task file 
	 * @throws 	DCException		On waring or on error in processing	
	 */
	public void prepareTaskFile(String taskFileName) throws DCException {		
		DCUtils.log(MsgHandler.getString("73","Preparing task file: {0}..."), new Object[] { taskFileName });
    	
		// The file is kept even if parsing below fails, so loadTaskFile can later reopen the same
		// path.
		taskFile = new File(taskFileName);
		if(!taskFile.exists())
		{
			throw new DCException(MsgHandler.getString("74","Task file ''{0}'' does not exist"),
					new Object[]
		          		{
							taskFile.getName()
		          		}
			);
		}
		
		/**/
		try
		{
			/*
			 * create document
			 */
			Document doc = 	XMLHelper.parse(taskFile, false, null, null);
				
			/*
			 * check, how many source root elements 
			 */
			NodeList sourceElements = doc.getElementsByTagName(TAG_SOURCE);
			int sourceElementsSize = sourceElements.getLength();
			// Only the first "source" element is used; any further ones are ignored without a
			// warning.
			if( sourceElementsSize==0 )
			{
				throw new DCException(MsgHandler.getString("75","Root task element ''{0}'' is missing"),
						new Object[]
            		       		{
									TAG_SOURCE
            		       		}
				);
			}
				
			/*
			 * Analyze source
			 */
			Node sourceNode = sourceElements.item(0);
			
			// Either attribute may come back null when absent; DCTask receives null rather than an
			// error.
			String sourceName = getAttribute(sourceNode, ATTR_SOURCE_NAME);
			
			String schemaVersion = getAttribute(sourceNode, ATTR_SCHEMA_VERSION);			
			
			task = new DCTask(sourceName, schemaVersion);
		}
		catch(Exception e)
		{
			// Parse and attribute failures are all wrapped here, so the caller sees a DCException
			// carrying the original cause.
			throw new DCException(MsgHandler.getString("76","error in preparing of task file ''{0}'': {1}"),
					new Object[]
    		    	  		{
    							taskFileName, 
    							e.getMessage()
    		    	  		},
					e
			);
		}
		
		DCUtils.log(MsgHandler.getString("77","Prepare of task file ''{0}'' finished"), new Object[] { taskFileName } );
	}
	

	/**
     * This method prepare the loaded task file for processing, load contexts specification for analyze
     * Do minimal check for consistency.
     * 
     * @return	true, if at least one context declared.
     * 
 	 * @throws 	DCException		On waring or on error in processing			
     */
	public boolean loadTaskFile() throws DCException {
		
		/**/
		DCUtils.log(MsgHandler.getString("78","Loading task file: {0}..."), new Object[] { taskFile.getAbsolutePath() } );
		
		/**/
		try
		{
			/*
			 * Create document builder
			 */
			Document doc = XMLHelper.parse(taskFile, false, null, null);
			
			/*
			 * Load and analyze contexts
			 */
			NodeList contextElements = doc.getElementsByTagName(TAG_CONTEXT);
			// A task with no contexts is not an error: the caller gets false and no exception.
			int contextElementsSize = contextElements.getLength();
			if(contextElementsSize==0)
			{
				DCUtils.log(MsgHandler.getString("79","In specified task file ''{0}'' no contexts specified"),
						new Object[]
    		    		   		{
									taskFile.getName()
    		    		   		}
				);
				return false;
			}
			
			
			/*
			 * Add contexts to task
			 */
			HashSet<String> contextNameSet = new HashSet<String>();
			String			contextName;
			for(int i=0; i<contextElementsSize; i++)
			{			
				// A context element without a "context-name" attribute throws here and is reported
				// as a loading error by the catch below.
				contextName =     contextElements.item(i)
			 			.getAttributes()
			 			.getNamedItem(ATTR_CONTEXT_NAME)
			 			.getNodeValue();
				// A duplicate name is only logged; the task receives each context once.
				if( !contextNameSet.add(contextName) )
				{
					/**/
					DCUtils.log(MsgHandler.getString("80","Task file ''{0}'' has two same contexts ''{1}''"),
							new Object[]
	    		    		   		{
		    							taskFile.getName(),
										contextName
	    		    		   		}
					);
					continue;
				}				
				
				/**
				 * Add context
				 */
				task.addContextName(contextName);
				
				/**/
				DCUtils.log(MsgHandler.getString("81","-Task has context ''{0}''"),
						new Object[]
                  	   		{
								contextName
                  	   		}
				);
			}
		}
		catch(Exception e)
		{
			throw new DCException(MsgHandler.getString("82","Unexpected task file ''{0}'' loading error: {1}"),
					new Object[]
        	       		{
							taskFile.getAbsolutePath(), 
							e.getMessage()
        	       		},
					e
			);
		}
		DCUtils.log(MsgHandler.getString("83","Load of task file ''{0}'' finished"),
				new Object[]
            		{
						taskFile.getAbsolutePath()
            		}
					
		);		
		return true;
	}


	/**/
	private String getAttribute(Node sourceNode, String attributeName) {
		String attribute = null;
		
		Node attributeNode = sourceNode.getAttributes().getNamedItem(attributeName);
		if( attributeNode != null )
		{
			// Values are trimmed, so surrounding whitespace in the task file is dropped.
			attribute = attributeNode.getNodeValue().trim();
		}
		
		return attribute;
	}
	

	/**
	 * Load necessary contexts for task processing
	 * 
	 * @return boolean true if all contexts are successfully loaded, false otherwise
	 */
	public boolean loadTaskContexts( String baseDir, String class_prefix )
	{
		return	task.loadTaskContexts( 
					baseDir,
					class_prefix
		);
	}	

	
    /**
     * Method for validate and process task for every root, that have data
     * Check task and if it good, process it
     * 
     * @return true if task successfully processed, false otherwise
     */
	public boolean process( HashMap environment )
	{		
		return	task.process(environment);
	}
	

    
	/**
	 * Method for validate and process task for every root, that have data
	 * Check task and if it good, process it
	 * call for appropriate XML methods for every composite action to generate new
	 * task with additional information
	 * appropriate element in final XML document
	 * 
	 * @return true if task successfully processed, false otherwise
	 */
	public boolean processXML( HashMap environment )
	{
		try	{			
			// This call writes the manager's own messages and runs task.processXML() once, so with
			// the two calls below task.processXML() runs three times in total.
			processXML();						

			task.processXML();
			task.processXML(environment);
			task.processXML();
		}
		catch(Exception exception)
		{			
			// Any failure is logged and turned into false; the remaining steps are skipped.
			DCUtils.log(exception);
			return false;
		}
		
		return true;
	}

    
    /**
     * Common method for adding result via XML document
     * 
     */
    public void processXML() throws Exception
    {
    	DCXMLFactory xml = DCXMLFactory.getInstance();
    	
    	// Messages go under the task root of the shared document and are then cleared so a later
    	// call does not write them again.
    	super.executeMessagesXML(xml.getDoc(), task.getRoot());
    	super.clearMessages();
    	
    	task.processXML();
    }       
}
