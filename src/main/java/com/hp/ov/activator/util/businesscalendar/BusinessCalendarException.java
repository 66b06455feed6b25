package com.hp.ov.activator.util.businesscalendar;

/**
 * An exception for the BusinessCalendar
 */

public class BusinessCalendarException extends Exception {
	/**
	 * Fixed so serialized instances stay compatible while the class shape is unchanged.
	 */
	private static final long serialVersionUID = 2066681005605672663L;
	/**
	 * Constructs an exception with an empty message
	 */
	public BusinessCalendarException() {
		// Message and cause are both null.
		super();
	}
	
	/**
	 * Constructs an exception with a particular message
	 * @param message exception message, associated with the exception
	 */
	public BusinessCalendarException(String message) {
		super(message);
	}
	
	/**
	 * Constructs an exception with a particular message and a particular java.lang.Throwable
	 * @param message exception message, associated with the exception
	 * @param cause root exception
	 */
	public BusinessCalendarException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * Constructs an exception with a particular java.lang.Throwable
	 * @param cause root exception
	 */
	public BusinessCalendarException(Throwable cause) {
		// Message is taken from the cause's toString when the cause is not null.
		super(cause);
	}
	
}
