/*
 * Groups sub actions under one named component element in the result report and derives a status
 * attribute for it. execute runs only the sub actions that have no error yet. executeXML writes
 * the error and messages of each errored sub action directly under the parent node, and writes
 * every other sub action inside the component element, passing it a clone of the context.
 */
package com.hp.ov.activator.dc.taskActions;

import com.hp.ov.activator.dc.DCCompositeTaskAction;
import com.hp.ov.activator.dc.DCConstants;
import com.hp.ov.activator.dc.DCException;
import com.hp.ov.activator.dc.DCTaskAction;
import com.hp.ov.activator.dc.DCTaskActionContext;
import com.hp.ov.activator.dc.DCUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Data collector action for work with component
 *
 */
public class DCComponentAction extends DCCompositeTaskAction {

    private String name = null;
	
    /**/
	public void setName(String name) {
		this.name = name;
	}
    
	
	/**
	 * Executes sub actions without errors
	 */
	public void execute( HashMap jam, DCTaskActionContext dc ) throws DCException {		
		/**/
		for(int i=0; i<subActions.size(); ++i) {
			DCTaskAction subAction = subActions.get(i);
			if( !subAction.hasError() ) {
				subAction.execute( jam, dc );
			}
		}
	}
	
	
	/**/
	public void executeXML(Document doc, Element parentNode, DCTaskActionContext dc) throws DCException{
		
		/**/
		super.executeXML(doc, parentNode, dc);
		
		/**/
		String status = "";
		
		/**/
		DCTaskActionContext clonedDC = (DCTaskActionContext)dc.clone();
		
		/**/
		Element componentXML = doc.createElement(DCConstants.TAG_COMPONENT);
		componentXML.setAttribute(DCConstants.ATTR_NAME, name);
		
		/**/
		for(int i=0; i<subActions.size(); ++i) {
			DCTaskAction subAction = subActions.get(i);
			if( subAction.hasError() ) {
				subAction.getError().executeXML(doc, parentNode, null);
				DCUtils.executeMessagesXML(doc, parentNode, subAction.getMessages());
			}
			else {
				subAction.executeXML(doc, componentXML, clonedDC);
			}
		}
		
		// status is the first value left in the context by sub actions
		Iterator keyIterator = clonedDC.getKeySetIterator();
		
		// The status is the value under the first key the iterator yields from the cloned context,
		// for instance one that a DCDefaultAction child stored under DEFAULT_ACTION_RETURN; with
		// no entries it stays the empty string.
		if( keyIterator.hasNext() ) {
			status = clonedDC.get( keyIterator.next() ).toString();
		}
		componentXML.setAttribute("status", status);
		
		/* Add component info to parent */
		parentNode.appendChild(componentXML);
	}	
}
