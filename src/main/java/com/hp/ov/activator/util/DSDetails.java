package com.hp.ov.activator.util;

import com.hp.ov.activator.util.db.Vendor;

/**
 * The connection details of one database: where it is, its driver and
 * credentials, and the JDBC URL they make for the vendor that DBVendor names.
 */
public class DSDetails {

	public static final String DEFAULT_DB_DRIVER = "oracle.jdbc.driver.OracleDriver";

	public String databaseHost;
	public String port;
	public String instance;
	public String driver;
	public String username;
	public String password;

	private String databaseName;

	public DSDetails() {
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	/**
	 * PostgreSQL and EnterpriseDB take jdbc:postgresql://host:port/db; any
	 * other vendor is Oracle: the DESCRIPTION form, with an ADDRESS_LIST of one
	 * or more hosts separated by commas, and the instance as its SERVICE_NAME.
	 */
	public String getUrl() {
		return getUrl(null, null);
	}

	public String getUrl(String user, String password) {
		Vendor vendor = DBVendor.getVendor();
		// Credentials are added only when both user and password are given.
		boolean credentials = user != null && password != null;
		if (vendor == Vendor.PostgreSQL || vendor == Vendor.EnterpriseDB) {
			return "jdbc:postgresql://" + databaseHost + ":" + port + "/" + instance
					+ (credentials ? "?user=" + user + "&password=" + password : "");
		}
		// An unset or unknown vendor also takes the Oracle form, with user/password before '@'.
		String url = "jdbc:oracle:thin:" + (credentials ? user + "/" + password : "") + "@";
		// "a, b" gives two ADDRESS entries, each trimmed and with the same port.
		String[] hosts = databaseHost.split(",");
		StringBuilder sb = new StringBuilder(url).append("(DESCRIPTION=(ADDRESS_LIST=");
		for (String host : hosts) {
			sb.append("(ADDRESS=(PROTOCOL=TCP)(HOST=").append(host.trim()).append(")(PORT=").append(port).append("))");
		}
		return sb.append(")(CONNECT_DATA=(SERVICE_NAME=").append(instance).append(")))").toString();
	}

}
