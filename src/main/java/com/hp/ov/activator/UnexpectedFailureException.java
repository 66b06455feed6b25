/*
 * Unchecked exception for unexpected, unhandled failures while the activator runs; each
 * constructor passes its message and cause straight to RuntimeException, so callers need not
 * declare it.
 */
package com.hp.ov.activator;

/** 
 * Class, representing unexpected, unhandled exceptions during activator working.
 */
public class UnexpectedFailureException extends RuntimeException {
	/**
	 * Generated id.
	 */
	private static final long serialVersionUID = 6108171730636951657L;
	
	/**
	 * Leaves both message and cause null.
	 */
	public UnexpectedFailureException() {
		super();
	}

	public UnexpectedFailureException(String message, Throwable cause) {
		super(message, cause);
	}

	public UnexpectedFailureException(String message) {
		super(message);
	}

	public UnexpectedFailureException(Throwable cause) {
		super(cause);
	}
}
