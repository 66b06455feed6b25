/*
 * Maps a fixed set of lifecycle states to localized display names and back. toString returns the
 * MsgHandler text resolved at class initialization, fromString matches that same text to a
 * constant, and asStringList lists all seven names. Because matching uses the localized strings, a
 * constant name such as "ACTIVE" parses only if its localized text happens to be identical.
 */
package com.hp.ov.activator.som.model;

import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.util.Arrays;
import java.util.List;

@Deprecated
public enum State {
	
	INITIAL, CHECKED, DESIGNED, RESERVED, PROVISIONED, ACTIVE, TERMINATED;
	
	private static final String INITIAL_STATE = MsgHandler.getString("393", "Initial");
	private static final String CHECKED_STATE = MsgHandler.getString("394", "Checked");
	private static final String DESIGNED_STATE = MsgHandler.getString("395", "Designed");
	private static final String RESERVED_STATE = MsgHandler.getString("396", "Reserved");
	private static final String PROVISIONED_STATE = MsgHandler.getString("397", "Provisioned");
	private static final String ACTIVE_STATE = MsgHandler.getString("398", "Active");
	private static final String TERMINATED_STATE = MsgHandler.getString("399", "Terminated");
	
	@Override
	public String toString() {
		// Every current constant has a case, so the default branch is never taken. A constant
		// added without a case would make this return null.
		String str = null;
		
		switch(this) {
		case INITIAL:
			str = INITIAL_STATE;
			break;
		case CHECKED:
			str = CHECKED_STATE;
			break;
		case DESIGNED:
			str =  DESIGNED_STATE;
			break;
		case RESERVED:
			str = RESERVED_STATE;
			break;
		case PROVISIONED:
			str = PROVISIONED_STATE;
			break;
		case ACTIVE:
			str = ACTIVE_STATE;
			break;
		case TERMINATED:
			str = TERMINATED_STATE;
			break;
                default:
		}
		
		return str;
	}
	
	public static State fromString(String stateAsString) {
		State state = null;
		
		// Null input and unmatched text both yield null. Comparison is exact and case-sensitive.
		if (stateAsString != null) {
			if (stateAsString.equals(ACTIVE_STATE)) {
				state = ACTIVE;
			}
			else if (stateAsString.equals(CHECKED_STATE)) {
				state = CHECKED;
			}
			else if (stateAsString.equals(DESIGNED_STATE)) {
				state = DESIGNED;
			}
			else if (stateAsString.equals(INITIAL_STATE)) {
				state = INITIAL;
			}
			else if (stateAsString.equals(PROVISIONED_STATE)) {
				state = PROVISIONED;
			}
			else if (stateAsString.equals(RESERVED_STATE)) {
				state = RESERVED;
			}
			else if (stateAsString.equals(TERMINATED_STATE)) {
				state = TERMINATED;
			}
		}
		
		return state;
	}	

	/**
	 * Listed alphabetically by constant name, not in declaration order. Arrays.asList returns a
	 * fixed-size list, so add or remove throws UnsupportedOperationException.
	 */
	public static List<String> asStringList() {
		return Arrays.asList(
				ACTIVE.toString(),
				CHECKED.toString(),
				DESIGNED.toString(),
				INITIAL.toString(),
				PROVISIONED.toString(),
				RESERVED.toString(),
				TERMINATED.toString());
	}
}
