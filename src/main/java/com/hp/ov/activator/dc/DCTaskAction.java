package com.hp.ov.activator.dc;

import com.hp.ov.activator.dc.taskActions.DCMessageAction;
import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.text.MessageFormat;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
 *  Basic class for objects - Actions assigned to context
 */

// NO INSTANTIABLE
public abstract class DCTaskAction extends DCErrorHandler
{
        /**
         * Holds only the most recent error; each addError replaces the previous one.
         */
        private DCMessageAction error = null;

        public final boolean hasError()
        {
        	return (this.error == null ? false : true);
        }

        public final void addError(String errorMsg)
        {
        	// The message id comes from the concrete subclass, since the factory numbers ids by
        	// source class.
        	this.error = DCMessageFactory.getInstance().createMessage(this, DCConstants.ERROR, errorMsg);

        	// log error
        	DCUtils.log(MsgHandler.getString("32","{0}: {1}"), new Object[] {DCConstants.ERROR, errorMsg});
        }

        /**
         * errorMsg is a MessageFormat pattern, so a literal single quote in it must be written as
         * two quotes.
         */
        public final void addError(String errorMsg, Object[] o)
        {
        	this.addError(MessageFormat.format(errorMsg, o));
        }

        public final DCMessageAction getError()
        {
        	return this.error;
        }

        // abstract methods //

            // run method, which should do something (probably recursive) with the given map which defines the context's environment.
    	public abstract void execute(HashMap env, DCTaskActionContext activator_context) throws DCException;

            // process action messages and generates corresponding blocks to XM DOM object.
            // this method is overridden by the successor classes if they have own specific messages(not only errors)
    	public void executeXML(Document doc, Element parent, DCTaskActionContext activator_context) throws DCException
    	{
    		// The error is written before the general messages, so it comes first among the
    		// parent's children.
    		if(this.hasError())
    		{
    			this.error.executeXML(doc, parent, activator_context);
    		}

    		// add messages array (messages, errors, warning, etc) to the XML Document, using the parent given
    		super.executeMessagesXML(doc, parent);
    	}

}
