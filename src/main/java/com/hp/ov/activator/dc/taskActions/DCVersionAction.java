/*
 * Builds a version element from its sub-actions. execute runs them against a cloned context, and
 * executeXML runs them again into a second clone, nests their XML inside the version element and
 * uses one value from that clone as the element text.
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

public class DCVersionAction extends DCCompositeTaskAction {

 public DCVersionAction() {}

 public void execute(HashMap dc,DCTaskActionContext cont) throws DCException {
  // Sub-actions write into a clone rather than into cont.
  DCTaskActionContext tmp = (DCTaskActionContext)cont.clone();

  for (int i=0; i<subActions.size(); ++i)
   subActions.get(i).execute(dc, tmp);
 }

 public void executeXML(Document doc,Element parent, DCTaskActionContext cont) throws DCException {
  super.executeXML(doc, parent, cont);

  String version = "";
  DCTaskActionContext tmp = (DCTaskActionContext)cont.clone();
  Element e = doc.createElement(DCConstants.TAG_VERSION);

  for (int i=0;i<subActions.size();++i) {
   DCTaskAction action = subActions.get(i);
   // A failed sub-action's error and messages go under parent, beside the version element rather
   // than inside it.
   if (action.hasError()) {
    action.getError().executeXML(doc,parent,null);
    DCUtils.executeMessagesXML(doc,parent,action.getMessages());
   }
   else action.executeXML(doc,e,tmp);
  }

  // The text is the value of the first key the clone's iterator yields, or empty when it has none,
  // appended after the nested sub-action output.
  Iterator tmpKeyIt = tmp.getKeySetIterator();
  if (tmpKeyIt.hasNext()) {
   version = tmp.get(tmpKeyIt.next()).toString();
  }
  e.appendChild(doc.createTextNode(version));
  parent.appendChild(e);
 }
}
