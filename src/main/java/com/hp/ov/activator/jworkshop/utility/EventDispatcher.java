/*
 * Routes named events by reflection: handlers are registered under a name in a StringMap, and
 * dispatch calls eventHandleProc(String, Object[]) on every handler whose name matches, ignoring
 * case, in registration order. A failing handler is traced as a warning and the remaining matches
 * are still called.
 */
package com.hp.ov.activator.jworkshop.utility;

import java.lang.reflect.Method;

public class EventDispatcher{
	
	/************************************************************************
	 *	Constant Variables
	 ************************************************************************/
    public static final String EVENTHANDLE_METHOD = "eventHandleProc";

	/************************************************************************
	 *	Event Dispatcher
	 ************************************************************************/
	public EventDispatcher() {
	}

	/**
	 * Null objects are dropped; a name may be registered more than once and each entry is called.
	 */
	public void register(String objName, Object object) {
		if (object != null) {
			EventHandlerList.add(objName, object);
        }        
	}

	public void dispatch(String objName, Object... args) {
		Object object = null;
		Method callMethod;
		for (int i = 0; i < EventHandlerList.size(); i++) {
			if (EventHandlerList.getKey(i).equalsIgnoreCase(objName)) {
				object = EventHandlerList.getValue(i);
				try {
					// The target must declare a public eventHandleProc(String, Object[]);
					// otherwise the lookup throws and a warning is traced.
					callMethod = object.getClass().getMethod(EVENTHANDLE_METHOD,
					                                     new Class[]{String.class, Object[].class});
					if (callMethod!=null) {
						// args arrives as the single Object[] parameter, so a dispatch with no
						// extra arguments passes an empty array.
						callMethod.invoke(object, objName, args);                        
					}
				} catch (Exception ex) {
					// the handler's own exception is named, not only the reflective wrapper
					Tracer.getInst().TRACE(Tracer.WARNING,
					                       "Event dispatch(\"" + objName + "\") to \"" + object.getClass() +
					                       "\" fail: {0}", ex.getCause() != null ? ex.getCause() : ex);
				}
			}
		}
	}

	/************************************************************************
	 *	Get EventDispatcher Instance
	 ************************************************************************/
	private static EventDispatcher instance = null;

	/**
	 * Only this path creates the handler list; an EventDispatcher built with the public
	 * constructor keeps it null, so register and dispatch on it would fail.
	 */
	public static EventDispatcher getInst() {
		if (instance == null) {
			instance = new EventDispatcher();
			if (instance != null) {
				instance.EventHandlerList = new StringMap<Object>();
			}
		}
		return instance;
	}
	
	/************************************************************************
	 *	Member Variable
	 ************************************************************************/
	protected StringMap<Object> EventHandlerList = null;
    
}   // END CLASS EventDispatcher
