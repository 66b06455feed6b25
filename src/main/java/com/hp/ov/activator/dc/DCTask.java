/*
 * Represents one task read from a task file. It holds the source name and schema version, the
 * ordered context names, the contexts actually loaded, and a root element on the shared
 * DCXMLFactory document. Callers add context names, then load the contexts, run them with process
 * and write their output with processXML. Failures in these loops are recorded as messages on the
 * task instead of stopping the loop, and the no-argument processXML writes those messages under
 * the root.
 */
package com.hp.ov.activator.dc;

import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DCTask extends DCErrorHandler
{
        private String  source_name         = null;
        private String  schema_version      = null;

        private Vector contextNames;  // context names array from task file
        private Vector contexts;      // context objects array (loaded by DCContextFactory object contextFactory);

        private DCContextFactory contextFactory;

        private Element root;

        /**
         * Both values must be non-null and non-empty; validate throws a DCException otherwise,
         * after the root element has already been built and appended.
         */
        public DCTask(String source_name, String schema_version) throws DCException
        {
        	this.source_name = source_name;
        	this.schema_version = schema_version;

        	this.contextNames = new Vector();
        	this.contexts = new Vector();

        	this.root = this.createRootXML(DCXMLFactory.getInstance().getDoc());

        	this.validate();
        }

        private void validate() throws DCException
        {
        	if(this.source_name == null || this.source_name.equals(""))
        	{
        		throw new DCException(MsgHandler.getString("67","Task file element ''{0}'' should have attribute ''{1}'' set and not empty string"),
        		                      new Object[]{DCConstants.TAG_SOURCE, DCConstants.ATTR_SOURCE_NAME});
        	}
        	if(this.schema_version == null || this.schema_version.equals(""))
        	{
        		throw new DCException(MsgHandler.getString("68","Task file element ''{0}'' should have attribute ''{1}''set and not empty string"),
        		                      new Object[]{DCConstants.TAG_SOURCE, DCConstants.ATTR_SCHEMA_VERSION});
        	}
        	return;
        }

        /**
         * Loads one context per name, in order, from the file path built from etcDir and the name.
         * A context that fails to load is left out of contexts and only adds a warning message, so
         * later steps see only the loaded contexts. Example: with three names and the second
         * failing, two contexts remain and false is returned.
         */
        public boolean loadTaskContexts(String etcDir, String toolVersion)
        {
        	String contextName = null; String filePath = null;

        	DCContext context = null;
                boolean result = true;
        	this.contextFactory = new DCContextFactory();

        	for(int i=0; i < this.contextNames.size(); i++)
        	{
        		contextName = (String) this.contextNames.get(i);

        		filePath = DCUtils.getContextFilePath(etcDir, contextName);
        		context = null;
        		try
        		{
        			context = this.contextFactory.loadContext(contextName, filePath, this.schema_version, this.source_name, toolVersion);
        			this.contexts.add(context);
        		}
        		catch(DCException e)
        		{
        			// log warning and skip this context
        		        this.addMessage(DCConstants.WARNING,   MsgHandler.getString("69","warning in context file ''{0}'' loading: {1}"), new Object[] {filePath, e.getMessage()});
        			result = false; continue;
        		}
        	}
        	return result;
        }

        /**
         * Each context runs with its own fresh DCTaskActionContext named after it, so entries put
         * during one run are not seen by another. A failure is logged and recorded as an ERROR
         * message, the next context still runs, and false is returned at the end.
         */
        public boolean process(HashMap env)
        {
        	boolean result = true;
        	DCContext context = null;
        	DCTaskActionContext activator_context = null;

        	// one-by-one execute all contexts
        	for(int i=0; i < this.contexts.size(); i++)
        	{
        		context = (DCContext) this.contexts.get(i);
        		activator_context = new DCTaskActionContext(context.getName());
        		try
        		{
        			context.execute(env, activator_context);
        		}
        		catch(DCException e)
        		{
        			DCUtils.log(e);
        			this.addMessage(DCConstants.ERROR, MsgHandler.getString("70","error in context ''{0}'' execution: {1}"), new Object[] {context.getName(), e.getMessage()});
        			result = false; continue;
        		}
        	}
        	return result;
        }

        public void processXML(HashMap env) throws DCException
        {
          Document doc = DCXMLFactory.getInstance().getDoc();
          this.createResultXML(doc, this.root);
        }

        /**
         * Writes the task-level messages, such as loading warnings and execution errors, under the
         * root and then clears them, so a second call does not repeat them.
         */
        public void processXML() throws DCException // failed to fill 'root' element
        {
          Document doc = DCXMLFactory.getInstance().getDoc();
          super.executeMessagesXML(doc, this.root);
          super.clearMessages();
        }

        /**
         * A DOM Document may have only one document element, so appending a second root to the
         * same document throws DOMException, which is rethrown as a DCException naming the root
         * tag.
         */
        public Element createRootXML(Document doc) throws DCException
        {
        	this.root 	    = null;
        	try{

        		this.root = doc.createElement(DCConstants.TAG_SOURCE_RECON);
        		this.root.setAttribute(DCConstants.ATTR_SOURCE_NAME,    this.source_name);
        		this.root.setAttribute(DCConstants.TAG_TOOL_VERSION,   DCConstants.TOOL_VERSION);
        		this.root.setAttribute(DCConstants.ATTR_SCHEMA_VERSION, this.schema_version);

        		doc.appendChild(this.root);
        	}
        	catch(DOMException domex)
        	{
        		throw new DCException( MsgHandler.getString("71","Unexpected error on result file root element ''{0}'' creation : {1}"), new Object[] {DCConstants.TAG_SOURCE_RECON, domex.getMessage()} );
        	}
        	return this.root;
        }

        /**
         * A context that reported an error contributes only its error and its messages; the others
         * write their full output using a fresh action context. A DCException is logged and kept
         * as an ERROR message on the task, and the loop moves on.
         */
        private void createResultXML(Document doc, Element parent)
        {
        	DCContext context  = null;
                DCTaskActionContext activator_context = null;

        	for(int i=0; i < this.contexts.size(); i++)
        	{
        		context = (DCContext) this.contexts.get(i);

        		try{

			        if(context.hasError())
			        {
			        	context.getError().executeXML(doc, parent, null);
			        	DCUtils.executeMessagesXML(doc, parent, context.getMessages());
			        }
			        else
			        {
			        	activator_context = new DCTaskActionContext(context.getName());
			        	context.executeXML(doc, parent, activator_context);
			        }
                        }
                        catch(DCException e)
                        {
        		       DCUtils.log(e);
        		       this.addMessage(DCConstants.ERROR, MsgHandler.getString("72","error in context ''{0}'' XML creation: {1}"), new Object[] {context.getName(), e.getMessage()});
        	        }
        	}
        }

        // add context name to internal vector
        public void addContextName(String contextName)
        {
        	// Insertion order is kept and fixes the order of loading, execution and XML output; a
        	// repeated name is stored again.
        	this.contextNames.add(contextName);
        }

        public Element getRoot() { return this.root; }
}
