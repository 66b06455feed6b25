/*
 * Captures the running JVM's java.version system property during execute and writes it as the text
 * of a single Java version element during executeXML, so execute must run first.
 */
package com.hp.ov.activator.dc.taskActions;

import com.hp.ov.activator.dc.DCConstants;
import com.hp.ov.activator.dc.DCException;
import com.hp.ov.activator.dc.DCTaskAction;
import com.hp.ov.activator.dc.DCTaskActionContext;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DCJavaVersionAction extends DCTaskAction {
    private String javaVersion;

    public DCJavaVersionAction() {

    }

    public void execute(HashMap dc, DCTaskActionContext context) throws DCException {
        javaVersion = System.getProperty("java.version");
    }

    public void executeXML(Document doc, Element parent, DCTaskActionContext context) throws DCException {
        super.executeXML(doc, parent, context);

        // The element goes directly under parent, after any output from the base call.
        Element elem = doc.createElement(DCConstants.TAG_JAVA_VERSION);

        elem.appendChild(doc.createTextNode(javaVersion));
        parent.appendChild(elem);
    }
}
