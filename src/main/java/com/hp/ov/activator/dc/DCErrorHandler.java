package com.hp.ov.activator.dc;

import com.hp.ov.activator.dc.taskActions.DCMessageAction;
import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.text.MessageFormat;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *  Class, representing action's or context's error handler.
 */

public abstract class DCErrorHandler {
	
//	__________________________________________________________________________
//	 DATA
	
	private Vector<DCMessageAction> messages = null;
	
	
//	__________________________________________________________________________
//	 METHODS

	
	/** 
	 * Class constructor.
	 */ 
	public DCErrorHandler() {
		
		super();
		
		messages = new Vector<DCMessageAction>();
	}

	
	/**
	 * Adds new error record into messages list.
	 * @param aMessageType Message type, according to DCConstants.
	 * @param aMessageText Message text.
	 */
	public final void addMessage(String aMessageType, String aMessageText) {
		
		// The message is created before it is logged, so it is kept even if logging fails.
		messages.add(DCMessageFactory.getInstance().createMessage(this, aMessageType, aMessageText));
		
		DCUtils.log( 
				MsgHandler.getString("32",
						"{0}: {1}"),
						new Object[] {
						aMessageType,
						aMessageText
						}
		);

		return;
	}
	
	
	/**
	 * Adds new error record into messages list.
	 * @param aMessageType Message type, according to DCConstants.
	 * @param aMsgPattern Message pattern.
	 * @param aMsgData Message parameters.
	 */
	public final void addMessage(String aMessageType, String aMsgPattern, Object[] aMsgData) {
		// The pattern follows MessageFormat rules, so a literal apostrophe in the pattern must be
		// doubled.
		String message = MessageFormat.format(aMsgPattern, aMsgData);
		addMessage(aMessageType, message);
	}

	/**
	 * Return messages list.
	 * @return messages attribute.
	 */
	public final Vector<DCMessageAction> getMessages() {
		return messages;
	}
	
	
	public void executeMessagesXML(Document aResponseXML, Element aCurrentElement) throws DCException {
		
		for (int cx = 0; cx < messages.size(); cx ++) {
		
			// Messages are written in the order they were added. A null task context is passed to
			// each one.
			messages.get(cx).executeXML(aResponseXML,aCurrentElement, null);
		}

	}
	
	/**
	 * Cleans errors list.
	 */
	public void clearMessages(){
		messages.clear();
	}
	
} // class DCErrorHandler
