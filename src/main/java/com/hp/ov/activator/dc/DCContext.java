package com.hp.ov.activator.dc;

import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DCContext extends DCCompositeTaskAction {
	
//	__________________________________________________________________________
//	 DATA
	
	private String name;
	private String contextFileName;

	//context
	String tool_version = null;
	/**
	 * These three fields stay null until the context file attributes set them. validateContextAttr
	 * dereferences them, so a context file without an attribute fails there.
	 */
	String schema_version = null;
	String source_name = null;
	
	
//	__________________________________________________________________________
//	 METHODS

	/**
	 * Class constructor.
	 * @param aName                     Context name
	 * @param aContextFileName          Context file name
	 */
	public DCContext(String aName, String aContextFileName) {

		super();

		// The context file name, not the context name, is what the log messages and
		// MSG_ID__CONTEXT refer to.
		name = aName;
		contextFileName = aContextFileName;
	}

	/**
	 * Sets source name.
	 * @param aSource_name New source name.
	 */
	public void setSource_name(String aSource_name) {
		source_name = aSource_name;
	}

	/**
	 * Sets schema version.
	 * @param aSchema_version New schema version.
	 */
	public void setSchema_version(String aSchema_version) {
		schema_version = aSchema_version;
	}

	/**
	 * Sets tool version.
	 * @param aTool_version New tool version.
	 */
	public void setTool_version(String aTool_version) {
		tool_version = aTool_version;
	}

	/**
	 * Return source name.
	 * @return Context source name.
	 */
	public String getSource_name() {
		return source_name;
	}

	/**
	 * Return schema version.
	 * @return Context schema version.
	 */
	public String getSchema_version() {
		return schema_version;
	}

	/**
	 * Return tool version.
	 * @return Context tool version.
	 */
	public String getTool_version() {
		return tool_version;
	}

	/**
	 * Return context file name.
	 * @return Context file name.
	 */	
	public String getContextFileName() {
		return contextFileName;
	}
	/**
	 * Return context name.
	 * @return DCContext name.
	 */	
	public String getName() {
		return name;
	}

	
	/**
	 * Executes all sub actions of this context.
	 *
	 * @param aErrorHandler Data map passed to the sub actions.
	 * @param aTaskActionContext Context for whole task.
	 */	
	public void execute(HashMap aErrorHandler, DCTaskActionContext aTaskActionContext) throws DCException {
		
		DCUtils.log(
				MsgHandler.getString("18",
						"Executing context: \n\t{0}..."),
						new Object[] {
						contextFileName
						}
		);
		
		// Sub actions run in list order. An exception from one stops the rest, and it propagates
		// without the finished log.
		for (int cx = 0; cx < subActions.size(); cx ++) {
				subActions.get(cx).execute(aErrorHandler, aTaskActionContext);
		}
		
		DCUtils.log(
				MsgHandler.getString("19",
						"Execution for context ''{0}'' finished"),
						new Object[] {
						contextFileName
						}
		);
		
		return;
	}

	
	/**
	 * Creates XML for the data gathered by the sub actions of this context.
	 *
	 * @param aResponseXML Result implementation - description of gathered data in XML format to be send
	 * @param aCurrentDOMelement Current node from aXMLDoc to be used as parrent node
	 * @param aTaskActionContext Context for whole task.
	 */	
	public void executeXML(Document aResponseXML, Element aCurrentDOMelement, DCTaskActionContext aTaskActionContext) throws DCException {

		DCUtils.log(
				MsgHandler.getString("20",
						"Creating XML for gathered data from context file: \n\t{0}..."),
						new Object[] {
						contextFileName
						}
		);
		
		DCTaskAction dcTaskAction;

			// A failed sub action is not asked for its own XML. Its error and messages are written
			// in its place.
			for (int cx = 0; cx < subActions.size(); cx ++) {
				dcTaskAction = subActions.get(cx);
				if (dcTaskAction.hasError()) {
					dcTaskAction.getError().executeXML(aResponseXML, aCurrentDOMelement, aTaskActionContext);
					DCUtils.executeMessagesXML(aResponseXML, aCurrentDOMelement, dcTaskAction.getMessages());
				} else {
					dcTaskAction.executeXML(aResponseXML, aCurrentDOMelement, aTaskActionContext);
				}
			}

			DCUtils.log(
					MsgHandler.getString("21",
							"XML creation for gathered data from context file ''{0}'' finished"),
							new Object[] {
							contextFileName
							}
			);
		
		return;
	}

}
