package com.hp.ov.activator.util;

import com.hp.ov.activator.util.db.Vendor;

/**
 * The database vendor in use, taken from the system property DB_VENDOR
 * (PostgreSQL, EnterpriseDB or Oracle), since it is asked before any
 * connection exists.
 */
public class DBVendor {

	public static final String DB_VENDOR = "DB_VENDOR";

	/**
	 * @return the vendor named by DB_VENDOR, or null if it is not set or names no vendor.
	 */
	public static Vendor getVendor() {
		// The property is read on every call, so a later change is seen by the next call.
		return Vendor.getVendor(System.getProperty(DB_VENDOR));
	}

}
