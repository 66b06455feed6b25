/*
 * Holds the plug-in name and pool name that identify a pool, in two public fields set by the
 * constructor and printed by toString.
 */
package com.hp.ov.activator.pooling.data;

import java.io.Serializable;

/**
 * Pool identifier (descriptor)
 * 
 */
public class PoolID implements Serializable {

	private static final long serialVersionUID = 2374592892845851040L;

	/**
	 * Plug-in name
	 */
	public String plugInName;
	
	/**
	 * Pool name
	 */
	public String poolName;
	
	// Constructors
	
	public PoolID(String plugInName, String poolName) {
		// Either value may be null or empty, because the constructor stores both as given without
		// checks.
		this.plugInName = plugInName;
		this.poolName = poolName;
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("PoolID [plugInName=");
		sb.append(plugInName);
		sb.append(", poolName=");
		sb.append(poolName);
		sb.append("]");
		return sb.toString();
	}
}
