/*
 * Pairs a pool's configuration with its status in two public fields, which stay null until a
 * caller assigns them and are both printed by toString.
 */
package com.hp.ov.activator.pooling.data;

import java.io.Serializable;

/**
 * Configuration/status pair
 * 
 */
public class PoolInstanceInfo implements Serializable {

	private static final long serialVersionUID = 2057396512708773076L;
	
	
	/**
	 * Pool configuration
	 */
	public PoolConfigurationDescriptor config;

	/**
	 * Pool status
	 */
	public PoolStatusDescriptor status;

	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("PoolInstanceInfo [config=");
		// A field that is still null is appended as "null".
		sb.append(config);
		sb.append(", status=");
		sb.append(status);
		sb.append("]");
		return sb.toString();
	}
}
