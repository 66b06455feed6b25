/*
 * Captures the os.name system property during execute and writes it as the text of a single
 * runtime-platform element under the parent during executeXML, which therefore needs execute to
 * have run first.
 */
package com.hp.ov.activator.dc.taskActions;

import com.hp.ov.activator.dc.DCConstants;
import com.hp.ov.activator.dc.DCException;
import com.hp.ov.activator.dc.DCTaskAction;
import com.hp.ov.activator.dc.DCTaskActionContext;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DCRuntimePlatformAction extends DCTaskAction {
    private String runtimePlatform;

    public DCRuntimePlatformAction() {
    }

    public void execute(HashMap dc, DCTaskActionContext context) throws DCException {
        runtimePlatform = System.getProperty("os.name");
    }

    public void executeXML(Document doc, Element parent, DCTaskActionContext context) throws DCException {
        super.executeXML(doc, parent, context);

        // Only the operating system name is reported; version and architecture are not read.
        Element elem = doc.createElement(DCConstants.TAG_RUNTIME_PLATFORM);

        elem.appendChild(doc.createTextNode(runtimePlatform));
        parent.appendChild(elem);
    }
}
