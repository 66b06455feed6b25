/*
 * Signals an invalid pool configuration as a PoolingException; each of the four constructors
 * passes INVALID_POOL_CONF_REASON as the reason code and forwards any message or cause to the
 * matching parent constructor.
 */
package com.hp.ov.activator.pooling;

public class PoolInvalidConfigurationException extends PoolingException {

	private static final long serialVersionUID = 6697513506057047931L;
	/**
	 * Not final, so each constructor passes whatever value this field holds when it runs.
	 */
	public static long INVALID_POOL_CONF_REASON = 400;
	public static String DEF_MESSAGE = "Invalid Pool Configuration";

	public PoolInvalidConfigurationException() {
		super(INVALID_POOL_CONF_REASON, DEF_MESSAGE);
	}
	
	public PoolInvalidConfigurationException(String message) {
		super(INVALID_POOL_CONF_REASON, message);
	}
	
	public PoolInvalidConfigurationException(Throwable cause) {
		super(INVALID_POOL_CONF_REASON, cause);
	}
	
	public PoolInvalidConfigurationException(String message, Throwable cause) {
		super(INVALID_POOL_CONF_REASON, message, cause);
	}
}
