/*
 * Stand-in for the licensing library (com.hp.autopassj), which is the maker's own
 * and cannot be had. It always refuses: no licence is ever installed or reported.
 */
package com.hp.autopassj.exception;

public class AutopassJException extends Exception {

	private static final long serialVersionUID = 1L;

	public AutopassJException(String message) {
		super(message);
	}

	public ErrorDetails getAutopassJErrorDetails() {
		return new ErrorDetails(getMessage());
	}

	public static class ErrorDetails {

		private final String customMessage;

		ErrorDetails(String customMessage) {
			this.customMessage = customMessage;
		}

		public String getCustomMessage() {
			return customMessage;
		}

	}

}
