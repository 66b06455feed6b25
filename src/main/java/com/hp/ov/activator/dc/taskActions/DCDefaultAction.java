package com.hp.ov.activator.dc.taskActions;

import com.hp.ov.activator.dc.DCConstants;
import com.hp.ov.activator.dc.DCException;
import com.hp.ov.activator.dc.DCTaskAction;
import com.hp.ov.activator.dc.DCTaskActionContext;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class for work with XML elements without specified action
 * 
 * Puts its value to the context
 *
 */
public class DCDefaultAction extends DCTaskAction {
	
	private String value = null;
	
	public void setValue(String value) {
		this.value = value;
	}
	
	public void execute( HashMap jam, DCTaskActionContext dc ) throws DCException {		
		if( dc != null )
		{
			// The value is written on both passes under the same key; DCComponentAction reads it
			// back as its status.
			dc.put(DCConstants.DEFAULT_ACTION_RETURN, value);
		}
	}

	/**
	 * Puts value to the context while adding result to XML document
	 */
	public void executeXML(Document doc, Element parentNode, DCTaskActionContext dc) throws DCException
	{
		/**/
		super.executeXML(doc, parentNode, dc);
		
		if( dc != null )
		{
			dc.put(DCConstants.DEFAULT_ACTION_RETURN, value);
		}
	}	
}
