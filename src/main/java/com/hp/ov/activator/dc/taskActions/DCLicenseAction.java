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
 * Composite action for getting the LICENSE output.
 */
public class DCLicenseAction extends DCCompositeTaskAction {

 /**
  * Default constructor.
  */

 public DCLicenseAction() {}

 /**
  * Executes a DCLicenseAction.
  *
  * @param dc     a <code>HashMap</code> value.
  * @param cont   a <code>DCTaskActionContext</code> to pass information around.
  * @exception    DCException if an error occurs.
  */

 public void execute(HashMap dc, DCTaskActionContext cont) throws DCException
 {
  for (int i=0; i<subActions.size(); ++i)
   subActions.get(i).execute(dc, cont);
 }

 /**
  * Generates an XML output for this action. Used to report license.
  *
  * @param     doc    target XML <code>Document</code>.
  * @param     parent target <code>Element</code>.
  * @param     cont   <code>DCTaskActionContext</code>.
  * @exception DCException if an error occurs
  */

 public void executeXML(Document doc,Element parent, DCTaskActionContext cont) throws DCException {
  super.executeXML(doc, parent, cont);

  // Sub-actions write into a cloned context rather than the caller's. The first key returned by
  // its iterator supplies the license text, which stays empty if the clone has no keys.
  String license = "";
  DCTaskActionContext tmp = (DCTaskActionContext)cont.clone();
  Element e = doc.createElement(DCConstants.TAG_LICENSE);

  for (int i=0;i<subActions.size();++i) {
   DCTaskAction action = subActions.get(i);
   // A failed sub-action reports its error and messages under the parent, outside the license
   // element.
   if (action.hasError()) {
    action.getError().executeXML(doc,parent,null);
    DCUtils.executeMessagesXML(doc,parent,action.getMessages());
   }
   else action.executeXML(doc,e,tmp);
  }

  Iterator tmpKeyIt = tmp.getKeySetIterator();
  if (tmpKeyIt.hasNext()) {
   license = tmp.get(tmpKeyIt.next()).toString();
  }
  e.appendChild(doc.createTextNode(license));
  parent.appendChild(e);
 }
}
