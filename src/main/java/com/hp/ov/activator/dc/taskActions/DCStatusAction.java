/*
 * Runs its sub-actions on a cloned context, takes one value out of that clone as the status and
 * publishes it under the status key of the caller's context. executeXML either writes the status
 * as a plain status element when no context is given, or republishes it into the given one.
 */
package com.hp.ov.activator.dc.taskActions;

import com.hp.ov.activator.dc.DCCompositeTaskAction;
import com.hp.ov.activator.dc.DCConstants;
import com.hp.ov.activator.dc.DCException;
import com.hp.ov.activator.dc.DCTaskActionContext;
import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DCStatusAction extends DCCompositeTaskAction {
  private String status = null;

  public void execute(HashMap dc,DCTaskActionContext cont) throws DCException {
  DCTaskActionContext tmpContext = (DCTaskActionContext)cont.clone(); //cloned dctac will handle results from sub-actions to be added to it.
  for (int i=0; i<subActions.size(); ++i ) {
      subActions.get(i).execute(dc,tmpContext);
  }
  // The status is the value of whichever key the clone's iterator yields first; with no keys at
  // all an error is recorded and cont gets no status.
  Iterator tmpKeyIt = tmpContext.getKeySetIterator();
  if (tmpKeyIt.hasNext()) {
   status = tmpContext.get(tmpKeyIt.next()).toString();
   cont.put(DCConstants.STATUS_ACTION_RETURN,status);
  }
  else addError(MsgHandler.getString("108","status is not set"));
  }

  public void executeXML(Document doc,Element parent,DCTaskActionContext cont) throws DCException {
  super.executeXML(doc,parent,cont);

  // With a null context the status is emitted as XML; otherwise it is only handed back through the
  // context.
  if (cont == null) {
   Element e = doc.createElement("status");
   e.appendChild(doc.createTextNode(status));
   parent.appendChild(e);
  }
  else if (cont != null) {
   cont.put(DCConstants.STATUS_ACTION_RETURN,status);
  }
  }
}
