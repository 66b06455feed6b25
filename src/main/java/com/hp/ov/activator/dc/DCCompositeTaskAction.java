package com.hp.ov.activator.dc;

import java.util.Vector;

/**
 * Base class for DC tool composite task actions. Composite task actions contains sub tasks actions list.
 */ 
public abstract class DCCompositeTaskAction extends DCTaskAction {

//	__________________________________________________________________________
//	 DATA

	protected Vector<DCTaskAction> subActions = new Vector<DCTaskAction>();


//	__________________________________________________________________________
//	 METHODS

	/**
	 * Adds sub action to the sub actions list.
	 * @param subAction New sub action.
	 */
	public final void addSubAction(DCTaskAction subAction) {
		// Order of addition is the execution order and the XML output order used by DCContext.
		subActions.add(subAction);
	}

	/**
	 * Returns sub action list.
	 * @return Sub actions list.
	 */
	public final Vector<DCTaskAction> getSubActions() {
		// Returns the live list, not a copy, so callers that change it change the action tree.
		return subActions;
	}
	
//	__________________________________________________________________________
}
