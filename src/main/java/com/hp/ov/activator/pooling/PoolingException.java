/*
 * Carries a numeric reason code alongside the standard message and cause; each constructor stores
 * the code through setReasonCode, and callers read it back with getReasonCode.
 */
package com.hp.ov.activator.pooling;

public class PoolingException extends Exception {

	private static final long serialVersionUID = -7367498298075067199L;

	/**
	 * No constructor here applies this code by default, so callers must pass it explicitly.
	 */
	public static long UNKNOWN_REASON = 0;

	private long reasonCode;

	/**
	 * Calls the no-argument Exception constructor, so getMessage returns null.
	 */
	public PoolingException(long reasonCode) {
		setReasonCode(reasonCode);
	}

	public PoolingException(long reasonCode, String message) {
		super(message);
		setReasonCode(reasonCode);
	}

	public PoolingException(long reasonCode, Throwable cause) {
		super(cause);
		setReasonCode(reasonCode);
	}

	public PoolingException(long reasonCode, String message, Throwable cause) {
		super(message, cause);
		setReasonCode(reasonCode);
	}

	private void setReasonCode(long reasonCode) {
	
		this.reasonCode = reasonCode;
		
	}

	
	/**
	 * @return reason code
	 */
	public long getReasonCode() {
		return reasonCode;
	}

}
