/*
 * Forwards an action event by reflection to a named public method of the target whose single
 * parameter type is exactly the event's runtime class; lookup or call failures are printed, not
 * thrown.
 */
package com.hp.ov.activator.jworkshop.utility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

public class MethodHandler implements ActionListener {
	private Object _form = null;
	private String _methodName = null;

	public MethodHandler(Object aform, String amethod) {
		_form = aform;
		_methodName = amethod;
	}

	public void actionPerformed(ActionEvent ev) {
		Class cls = _form.getClass();
		try {
			Method m = cls.getMethod(_methodName, new Class[] { ev.getClass() });
			m.invoke(_form, new Object[] { ev });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
