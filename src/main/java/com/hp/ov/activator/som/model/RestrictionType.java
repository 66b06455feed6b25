/*
 * Enumerates the kinds of value restriction in four groups (string, integer, float and date), plus
 * NONE. Each constant carries a display name that MsgHandler supplies once, when the enum class is
 * initialized. The is...Restriction predicates let callers branch on the group without listing
 * constants, and NONE answers false to all four.
 */
package com.hp.ov.activator.som.model;

import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.Serializable;

/**
 * Represents different restriction types
 */
public enum RestrictionType implements Serializable {
	
	// string restrictions
	STRING_LENGTH (MsgHandler.getString("391", "Text length")),
	STRING_MAX_LENGTH (MsgHandler.getString("497", "Text max length")), 
	STRING_MIN_LENGTH (MsgHandler.getString("498", "Text min length")),
	STRING_LENGTH_RANGE (MsgHandler.getString("499", "Text length range")), 
	STRING_REGEXP (MsgHandler.getString("392", "Regular expression")),
	STRING_ENUMERATION (MsgHandler.getString("390", "Enumeration")),

	
	// integer restrictions
	INT_MIN (MsgHandler.getString("500", "Int minimum")),
	INT_MAX (MsgHandler.getString("388", "Int maximum")),
	INT_RANGE (MsgHandler.getString("501", "Int range")),
	
	// float restrictions
	FLOAT_MIN (MsgHandler.getString("386", "Float minimum")),
	FLOAT_MAX (MsgHandler.getString("385", "Float maximum")),
	FLOAT_RANGE (MsgHandler.getString("387", "Float range")),

	// date restriction
	DATE_PATTERN (MsgHandler.getString("384", "Date pattern")), 
	
	NONE (MsgHandler.getString("389", "None"));
	
	/**
	 * Set once from MsgHandler during enum initialization and never reassigned, so every later
	 * call returns the same text. A key with no message falls back to the English default given
	 * beside it.
	 */
	private String localizedName;
	
	private RestrictionType(String localizedName) {
		this.localizedName = localizedName;
	}
	
	public String getLocalizedName() {
		return localizedName;
	}
	
	/**
	 * Covers all six STRING_ constants. A new string kind must be added here as well, or every
	 * predicate will report it as belonging to no group.
	 */
	public boolean isStringRestriction() {
		if (this == STRING_LENGTH
				|| this == STRING_REGEXP
				|| this == STRING_MAX_LENGTH
				|| this == STRING_MIN_LENGTH
				|| this == STRING_LENGTH_RANGE
				|| this == STRING_ENUMERATION) {
			return true;
		}
		
		return false;
	}
	
	public boolean isIntegerRestriction() {
		if (this == INT_MIN
				|| this == INT_MAX
				|| this == INT_RANGE) {
			return true;
		}
		
		return false;
	}
	
	public boolean isFloatRestriction() {
		if (this == FLOAT_MIN
				|| this == FLOAT_MAX
				|| this == FLOAT_RANGE) {
			return true;
		}
		
		return false;
	}
	
	public boolean isDateRestriction() {
		if (this == DATE_PATTERN) {
			return true;
		}
		
		return false;
	}

}
