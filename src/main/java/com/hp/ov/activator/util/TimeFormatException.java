/*
 * A checked exception that carries a message together with the cause it wraps.
 */
package com.hp.ov.activator.util;

public class TimeFormatException extends Exception {

	private static final long serialVersionUID = 4960374851203367102L;

	public TimeFormatException(String message, Throwable cause) {
		super(message, cause);
	}

}
