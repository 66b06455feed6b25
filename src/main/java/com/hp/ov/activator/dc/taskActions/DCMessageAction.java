/*
 * Holds one report message of id, type and text, built directly or from an exception. It writes
 * that message as an element with a type attribute and text and id children; execute does nothing.
 */
package com.hp.ov.activator.dc.taskActions;

import com.hp.ov.activator.dc.DCConstants;
import com.hp.ov.activator.dc.DCException;
import com.hp.ov.activator.dc.DCTaskAction;
import com.hp.ov.activator.dc.DCTaskActionContext;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Message type of action.
 * It will only report a message, no actions are performed.
 *
 */

public class DCMessageAction extends DCTaskAction {
  private String type = null;
  private String text = null;
  private String id = null;

  public DCMessageAction(String id,String type,String text) {
    this.type = type;
    this.text = text;
    this.id = id;
  }

  /**
   * Builds an error message from the exception through set.
   */
  public DCMessageAction(String id,Exception exception) {
    set(id,exception);
  }

  public void execute(HashMap dc,DCTaskActionContext cont) throws DCException {
  }
  public void executeXML(Document doc,Element parent,DCTaskActionContext cont) throws DCException {
    super.executeXML(doc,parent,cont);
    Element e = doc.createElement(DCConstants.TAG_MESSAGE);
    e.setAttribute(DCConstants.ATTR_TYPE,type);
    Element eText = doc.createElement(DCConstants.TAG_TEXT);
    eText.appendChild(doc.createTextNode(text));
    e.appendChild(eText);
    Element eId = doc.createElement(DCConstants.TAG_ID);
    eId.appendChild(doc.createTextNode(id));
    e.appendChild(eId);
    parent.appendChild(e);
  }
  public void set(String id,String type,String text) {
    this.type = type;
    this.text = text;
    this.id = id;
  }
  /**
   * The type is forced to ERROR, and the text starts with the exception message followed by a line
   * holding "..."; only stack frames under the package prefix tested below are appended.
   */
  public void set(String id,Exception exception) {
    this.id = id;
    type = DCConstants.ERROR;
    StackTraceElement[] ste = exception.getStackTrace();
    text = exception.getMessage() + "\n...\n";
    // Each kept frame ends with a newline unless it is the very last frame of the whole trace,
    // which ends with a space; with three frames where only the first and third match, the text
    // ends frame1, newline, frame3, space.
    for (int i=0;i<ste.length;++i)
     if (ste[i].toString().startsWith("com.hp."))
      text += ste[i].toString() + (i+1==ste.length?" ":"\n");
  }

  public String toString() {
    return new String("\n" + "Message:" + "\n" + "id = " + id + "\n" + "type = " + type + "\n" + "text =" + "\"" + text + "\"");
  }
}
