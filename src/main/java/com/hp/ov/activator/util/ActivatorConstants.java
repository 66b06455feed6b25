/*
 * Shared string and integer constants: a version string, component names, a configuration file
 * name, activation outcome codes and data-type codes, with no logic of their own.
 */
package com.hp.ov.activator.util;

public class ActivatorConstants {

	public static final String CURRENT_VERSION = "5.0";

	public static final String MWFM = "mwfm";
	public static final String RESMGR = "resmgr";
	public static final String CONNECTOR = "connector";

	public static final String GUI = "gui";
	public static final String DEPLOYMENT_ENGINE = "depeng";
	public static final String DEPLOYMENT_MANAGER = "dm";
	public static final String DBACCESS_CONFIG = "dbAccess.cfg";
	
	/**
	 * The activation outcome codes run from 1 to 4 and are distinct, so callers can compare them
	 * with ==.
	 */
	public static final int ACTIVATION_COMPLETED									= 1;
	public static final int ACTIVATION_THREAD_INPROGRESS_INTERRUPTED	= 2;
	public static final int ACTIVATION_THREAD_WAITING_LOCK_NOTIFIED	= 3;
	public static final int ACTIVATION_THREAD_FLAGGED	= 4;
	
	public static final int DATA_TYPE_SERIALIZED_OBJECT = 1;
	public static final int DATA_TYPE_BYTE_ARRAY = 0;
	
}
