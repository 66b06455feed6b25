/*
 * Calls a public no-argument method, named by configuration, on a class loaded by name. It
 * publishes the string form of the return value in the context under the from-class key, both
 * after execute and again during executeXML.
 */
package com.hp.ov.activator.dc.taskActions;

import com.hp.ov.activator.dc.DCConstants;
import com.hp.ov.activator.dc.DCException;
import com.hp.ov.activator.dc.DCTaskAction;
import com.hp.ov.activator.dc.DCTaskActionContext;
import com.hp.ov.activator.dc.DCUtils;
import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DCFromClassAction extends DCTaskAction {
  private String class_name = null, method_name = null, result = null;

  public void setClass_name(String name) {
    class_name = name;
  }
  public void setMethod_name(String name) {
    method_name = name;
  }
  public void execute(HashMap dc,DCTaskActionContext cont) throws DCException {
    try {
      // Loading, lookup and invocation failures, and a null return reaching toString, all land in
      // the catch, which records an error and leaves result unchanged.
      Class cl = Class.forName(class_name);
      Method m = cl.getMethod(method_name);

      // For a static method the receiver argument is ignored by reflection.
      Object ret = m.invoke(cl);
      //store data result
      result = ret.toString();
    }
    catch (Exception ex) {
      addError(MsgHandler.getString("107","Unexpected error in executing {0}.{1}: {2}"),new Object[]{class_name,method_name,ex.getMessage()});
      DCUtils.log(ex);
    }
    if (cont != null) cont.put(DCConstants.FROM_CLASS_ACTION_RETURN,result);
  }
  public void executeXML(Document doc,Element parent,DCTaskActionContext cont) throws DCException {
    super.executeXML(doc,parent,cont);
    // Publishing again here lets a caller that hands over a fresh clone during XML output, as the
    // version and license composites do, read the result from it.
    if (cont != null) cont.put(DCConstants.FROM_CLASS_ACTION_RETURN,result);
  }

}
