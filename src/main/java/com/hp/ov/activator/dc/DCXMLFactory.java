/*
 * Holds one shared, lazily created instance that owns the in-memory DOM report and the result file
 * it is written to. init must run first: it takes the file path from the environment map under
 * RESULT_FILE_ATTR, creates the file if it is absent and builds an empty document. Other code
 * appends elements to the document obtained from getDoc. generateXML then serializes the document
 * into the file, and addResultXMLFileToJar hands the file to the shared DCJarBuilder.
 */
package com.hp.ov.activator.dc;

import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

/**
 * Class for generate XML report
 * 
 * facade for java xml class from org.w3c.dom.*
 * generate results file: data_collector.xml
 *
 */
public class DCXMLFactory 
{
	/**/
	private static DCXMLFactory instance = null;

	/**/
	private File resultFile = null;
	private Document doc = null;

	
	private DCXMLFactory()
	{		
	}

	/**
	 * The first call creates the instance and every later call returns that same object, so the
	 * document and file set by init are shared by all callers.
	 */
	public static DCXMLFactory getInstance()
	{
		if( instance == null )
		{
			instance = new DCXMLFactory();
		}
		return instance;
	}
	
	/**
	 * Init dc log file
	 * 
	 * @param	cm		environment
	 *       
	 * @throws	DCException				on error in processing
	 */
	public void init(HashMap cm) throws DCException
	{		
		
		/*
		 * Prepare log xml file
		 */
		this.resultFile = new File((String)cm.get(DCConstants.RESULT_FILE_ATTR));
		/*
		 * Create file
		 */
		try 
		{
			if (resultFile.exists()) 
			{
				DCUtils.log(
					MessageFormat.format(MsgHandler.getString("84",
						"Result log file ''{0}'' allready exist and will be overwriten"),
						 resultFile.getAbsoluteFile()
					)
				);
			}
			// createNewFile leaves an existing file untouched; its old content is replaced only
			// later, when generateXML opens it with a FileWriter, which truncates it.
			resultFile.createNewFile();
			/*
			 * if can't write
			 */
			if (!resultFile.canWrite())
			{
				// This check runs after creation, so a file that exists but cannot be written
				// stops init before any document is built.
				throw new DCException(
					MessageFormat.format(MsgHandler.getString("85",
						"Result file ''{0}'' is used by another program"),
						 resultFile.getAbsoluteFile()
					)
				);
			}
		}
		catch (IOException e) 
		{
			throw new DCException(
					MsgHandler.getString("86","Unexpected error creating DC log file ''{0}'': {1}"),
					new Object[]
                      	   		{ 
        	    		   			resultFile.getAbsolutePath(),
        	    		   			e.getMessage()
                      	   		},
            		   	e
                      	
			);
		}
	
		/*
		 * Init
		 */
		try
		{			
			createXMLDoc();
		}
		catch(Exception exception)
		{
			throw new DCException(	MsgHandler.getString("87","Unexpected error creating DC XML log file ''{0}'': {1}"),
					new Object[]
                      	   		{ 
					                 resultFile.getAbsolutePath(),
					                 exception.getMessage()
                      	   		},
					exception
			);
		}
	}

	
	/**/
	private void createXMLDoc() throws Exception
	{

		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		// The new document has no root element and stays empty until callers append to it.
		doc = docBuilder.newDocument();
	}
	
	/**/
	public void generateXML() throws DCException
	{	
		
		try {
			XMLSerializer ser = null;
			FileWriter writer = null;
			OutputFormat format = null;
			
			ser = new XMLSerializer();
			writer = new FileWriter(resultFile);
					
			// Output is UTF-8, marked standalone and indented by four spaces per level.
			format = new OutputFormat();
			format.setVersion(DCConstants.XML_VERSION);
			format.setEncoding("UTF-8");
			format.setStandalone(true);
			format.setIndenting(true);
			format.setIndent(4);
		
			ser.setOutputCharStream(writer);
			ser.setOutputFormat(format);
		
			try {
				// The finally block closes the writer whether or not serializing succeeds, so the
				// file handle is released before any exception below is wrapped.
				ser.serialize(doc);
			} finally {
				writer.close();
			}
		}
		catch (IOException ioe) {
			throw new DCException(
				MsgHandler.getString("88","Unexpected error creating writing XML log file ''{0}'': {1}"),
					new Object[]
                      	   		{ 
					                 resultFile.getAbsolutePath(),
					                 ioe.getMessage()
                      	   		},
					ioe
                      	   		
			);
		}
		catch (NullPointerException npe) {
			// A NullPointerException is reported with only the result file path and no cause
			// attached, unlike the IOException branch.
			throw new DCException(
				MsgHandler.getString("89","Unexpected error on creating XML log file ''{0}''"),
					new Object[]
                      	   		{ 
					        		resultFile.getAbsolutePath()
                      	   		}
			);
		}
		catch (Exception e) {			
			throw new DCException(
				MsgHandler.getString("90","Unexpected error on creating XML log file: {0}"),
					new Object[]
                      	   		{ 
					                 e.getMessage()
                      	   		}
			);
		}				
		
	}
		
	/**/
	public Document getDoc()
	{
		return doc;
	}
	
	/**/
	public boolean addResultXMLFileToJar() {
				
		// Returns true unless the builder throws IOException; that failure is logged with the jar
		// name and not rethrown.
		boolean added = true;
		
		DCJarBuilder builder = DCJarBuilder.getInstance();
		
		try {
			builder.addFileToJar(resultFile);
		} catch (IOException e) {
			e.printStackTrace();
			DCUtils.log(
				MsgHandler.getString("91","failed to add a result file ''{0}'' to jar ''{1}''"), 
				new Object[]
                  	   		{ 
							    resultFile.getAbsolutePath(),
					        	builder.getJarFileName()
                  	   		}				
			);
			added = false;
		}

		return added;
	}

}
