/*
 * Checked exception that EncryptDecryptCore throws to wrap cryptographic and key failures, with
 * the four usual Exception constructors.
 */
package com.hp.ov.activator.util;

public class EncryptDecryptException extends Exception {

	private static final long serialVersionUID = -2551591431238257457L;

	public EncryptDecryptException() {
		super();
	}

	public EncryptDecryptException(String message) {
		super(message);
	}


	public EncryptDecryptException(String message, Throwable cause) {
		super(message, cause);
	}


	public EncryptDecryptException(Throwable cause) {
		super(cause);
	}

}
