/*
 * Parses an Oracle thin JDBC URL in descriptor form into host, port, protocol, service name and
 * any other top-level options. Small helpers split the text into balanced parenthesis groups and
 * name=value pairs. parse fills the fields and then validate checks them. getUrl rebuilds a URL
 * from the fields, which setters may change first. Hosts are appended to dbHost, so parsing twice
 * on one instance accumulates hosts.
 */
package com.hp.ov.activator.util;

import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Vector;

public class OracleAdvancedUrlParser {
	
	private String dbHost = "";
	private String dbName = "";
	private String dbPort = "";
	private String dbProtocol = "";
	/**
	 * Holds the top-level groups that are not ADDRESS_LIST, CONNECT_DATA or ADDRESS, without their
	 * outer parentheses. For example, (FAILOVER=on) is stored as FAILOVER=on.
	 */
	private Vector<String> extraOptions = new Vector<String>();
	private boolean addressList = false;

	/**
	 * parse does not check this prefix, because stripParenthesis skips everything before the first
	 * open parenthesis.
	 */
	private final String urlStart = "jdbc:oracle:thin:@";

	private final String DESCRIPTION = "DESCRIPTION";
	private final String ADDRESS_LIST = "ADDRESS_LIST";
	private final String ADDRESS = "ADDRESS";
	private final String PROTOCOL = "PROTOCOL";
	private final String HOST = "HOST";
	private final String PORT = "PORT";
	private final String CONNECT_DATA = "CONNECT_DATA";
	private final String SERVICE_NAME = "SERVICE_NAME";

	// ********************************************************************************************************
	//
	// Utility methods for dealing with groups of parenthesis, etc.
	//
	// ********************************************************************************************************

	// finds the next open parenthesis
	private int findNextParenthesisOpen(String st, int startAt) {
		return st.indexOf('(', startAt);
	}

	// finds the next equals sign
	private int findNextEqualsSign(String st, int startAt) {
		return st.indexOf('=', startAt);
	}

	/**
	 * Returns the contents of the first balanced group. For example,
	 * jdbc:oracle:thin:@(DESCRIPTION=(A=1)) gives DESCRIPTION=(A=1). It returns null when no
	 * matching close is found.
	 */
	private String stripParenthesis(String st) {
		int start = findNextParenthesisOpen(st, 0) + 1;
		int end = findMatchingParenthesis(st, start);
		if (end > 0)
			return st.substring(start, end);
		else
			return null;
	}

	/**
	 * Returns the untrimmed text after the first '=', so "HOST = db1" gives " db1". It returns
	 * null when there is no '='.
	 */
	private String getParameterValue(String st) {
		String value = null;
		int i = findNextEqualsSign(st, 0);
		if (i < 0) {
			return null;
		}
		value = st.substring(i + 1);
		return value;
	}

	/**
	 * Requires i > 0, so the result is null both when there is no '=' and when '=' is the first
	 * character.
	 */
	private String getParameterName(String st) {
		String name = null;
		int i = findNextEqualsSign(st, 0);
		if (i > 0) {
			name = st.substring(0, i).trim();
		}
		return name;
	}

	// returns a list of all the parenthesis at the same level
	private Vector<String> getParenthesisGroups(String st) {

		// Counts depth to collect the contents of each top-level group and ignores text between
		// groups. For example, (A=1)(B=(C=2)) gives A=1 and B=(C=2). A group left unclosed at the
		// end is not returned.
		Vector<String> v = new Vector<String>();
		int start = 0;
		int end = 0;
		for (int i = 0; i < st.length(); i++) {
			switch (st.charAt(i)) {
			case '(':
				if (end == 0) {
					start = i;
				}
				end++;
				break;

			case ')':
				end--;
				if (end == 0) {
					String stripped = st.substring(start + 1, i);
					v.add(stripped);
				}
				break;
			}
		}
		return v;
	}

	// returns the index of the matching closing parenthesis
	private int findMatchingParenthesis(String st, int start) {

		// Depth starts at 1 because the caller passes the index just after an open parenthesis it
		// has already counted.
		int nexted = 1;
		for (int i = start; i < st.length(); i++) {
			char cc = st.charAt(i);

			switch (cc) {
			case '(':
				nexted++;
				break;

			case ')':
				nexted--;
				break;
			}
			if (cc == ')' && nexted == 0)
				return i;
		}

		return -1;
	}

	// ********************************************************************************************************
	//
	// Methods for dealing with URL's that contain group parenthesis
	//
	// ********************************************************************************************************

	protected void parse(String url) throws Exception {

		String left = stripParenthesis(url);

		if (left == null) {
			throw new Exception(MsgHandler.getString("189", "Could not parse DB connect URL"));
		}

		// Takes everything after the first '=' of the outer group. The name before it is not
		// compared with DESCRIPTION.
		left = getParameterValue(left);
		if (left == null) {
			throw new Exception(MsgHandler.getString("190", "Missing value for DESCRIPTION"));
		}

		Vector<String> v = getParenthesisGroups(left);
		for (int i = 0; i < v.size(); i++) {
			String st = v.get(i);
			st = v.get(i);

			String parameter = getParameterName(v.get(i));
			if (parameter != null) {

				if (parameter.equals(ADDRESS_LIST)) {

					addressList = true;
					// Passes the ADDRESS_LIST value, which is its sequence of ADDRESS groups.
					parseAddresses(st.substring(findNextEqualsSign(st, 0) + 1, st.length()));

				} else if (parameter.equals(CONNECT_DATA)) {

					parseInstance(st.substring(findNextEqualsSign(st, 0) + 1, st.length()));

				} else if (parameter.equals(ADDRESS)) {

					// A bare ADDRESS group is passed whole, because parseAddress takes the value
					// after '=' itself.
					parseAddress(st);

				} else {
					extraOptions.add(st);
				}
			}
		}

		// Validation messages are wrapped in the general invalid-URL message.
		try {
			validate();
		} catch (Exception e) {
			throw new Exception(MessageFormat.format(MsgHandler.getString("191", "Invalid Oracle DB connect URL: {0}"), e.getMessage()));
		}
	}

	// dbHost will contain database addresses separated by comma: host1,host2,...
	private void parseAddresses(String s) {

		// Each address adds its host to the comma-separated dbHost, while protocol and port are
		// overwritten. For example, db1:1521 then db2:1522 gives dbHost "db1,db2" and dbPort
		// "1522".
		Iterator<String> iterator = getParenthesisGroups(s).iterator();

		while (iterator.hasNext()) {
			parseAddress(iterator.next());
		}
	}

	/**
	 * Returns whether this address had a HOST entry.
	 */
	private boolean parseAddress(String s) {

		boolean hostExists = false;

		Vector<String> v = getParenthesisGroups(getParameterValue(s));

		Iterator<String> iterator = v.iterator();

		while (iterator.hasNext()) {

			String parameter = iterator.next();
			String name = getParameterName(parameter).trim();

			if (name.equals(PROTOCOL)) {

				dbProtocol = getParameterValue(parameter).trim();

			} else if (name.equals(HOST)) {

				hostExists = true;

				String sHost = getParameterValue(parameter).trim();
				// The first host replaces the empty value, and each later host is appended after a
				// comma.
				dbHost = "".equals(dbHost) ? sHost : dbHost + "," + sHost;

			} else if (name.equals(PORT)) {

				dbPort = getParameterValue(parameter).trim();
			}
		}
		return hostExists;
	}

	/**
	 * Every group inside CONNECT_DATA is examined, so SERVICE_NAME may come after other entries.
	 */
	private void parseInstance(String s) {

		// If SERVICE_NAME appears more than once, the last value wins. If it is absent, dbName
		// stays empty and validate rejects the URL.
		for (String left : getParenthesisGroups(s)) {
			String name = getParameterName(left);

			if (SERVICE_NAME.equals(name)) {

				dbName = getParameterValue(left).trim();
			}
		}
	}

	// *******************************************************************************************
	//
	// Utility Methods for dealing with URLs: extracting information.
	//
	// *******************************************************************************************

	public String getDbHost() {
		return dbHost;
	}

	public void setDbHost(String dbHost) {
		this.dbHost = dbHost;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getDbPort() {
		return dbPort;
	}

	public void setDbPort(String dbPort) {
		this.dbPort = dbPort;
	}

	public String getDbProtocol() {
		return dbProtocol;
	}

	public void setDbProtocol(String dbProtocol) {
		this.dbProtocol = dbProtocol;
	}

	public Vector<String> getExtraOptions() {
		return extraOptions;
	}

	public void setExtraOptions(Vector<String> extraOptions) {
		this.extraOptions = extraOptions;
	}

	public boolean isAddressList() {
		return addressList;
	}

	public void setAddressList(boolean addressList) {
		this.addressList = addressList;
	}

	public String getUrlStart() {
		return urlStart;
	}

	// *******************************************************************************************
	//
	// Validation Utility
	//
	// *******************************************************************************************

	private void validate() throws Exception {

		if (dbHost.equals("")) {
			throw new Exception(MsgHandler.getString("192", "Empty database hostname"));
		}

		if (dbName.equals("")) {
			throw new Exception(MsgHandler.getString("193", "Empty database instance name"));
		}

		int p = 0;
		try {
			p = Integer.parseInt(dbPort);

		} catch (NumberFormatException nfe) {
			throw new Exception(MessageFormat.format(MsgHandler.getString("194", "Invalid Oracle port number format: ''{0}''"), dbPort));
		}

		if (p <= 0 || p > 65535) {
			throw new Exception(MessageFormat.format(MsgHandler.getString("195", "Oracle port number out of range: ''{0}''"), dbPort));
		}
	}

	// *******************************************************************************************
	//
	// Utility methods for debugging
	//
	// *******************************************************************************************
	private String toReadableString() {

		StringBuffer st = new StringBuffer();

		st.append("================================\n");

		st.append("DB Host: " + dbHost + "\n");
		st.append("DB Name: " + dbName + "\n");
		st.append("DB Port: " + dbPort + "\n");
		st.append("DB Protocol: " + dbProtocol + "\n");

		st.append("Extra Options:\n");
		Iterator<String> iterator = extraOptions.iterator();
		while (iterator.hasNext()) {
			st.append("    " + iterator.next() + "\n");
		}

		st.append("================================\n");

		return st.toString();
	}

	/**
	 * Always writes PROTOCOL=TCP and the single dbPort for every host, and puts the extra options
	 * after CONNECT_DATA. For example, hosts "db1,db2", port 1521, name ORCL and no list give
	 * (DESCRIPTION=(ADDRESS=...db1...)(ADDRESS=...db2...)(CONNECT_DATA=(SERVICE_NAME=ORCL))) after
	 * the prefix.
	 */
	private String getUrl() {

		StringBuffer st = new StringBuffer(urlStart);

		st.append("(" + DESCRIPTION + "=");
		if (addressList) {
			st.append("(" + ADDRESS_LIST + "=");
		}

		for (String host : dbHost.split(",")) {

			st.append("(" + ADDRESS + "=");
			st.append("(" + PROTOCOL + "=TCP)");
			st.append("(" + HOST + "=" + host.trim() + ")");
			st.append("(" + PORT + "=" + dbPort + ")");
			st.append(")");
		}

		if (addressList) {
			st.append(")");
		}

		st.append("(" + CONNECT_DATA + "=");
		st.append("(" + SERVICE_NAME + "=" + dbName + ")");
		st.append(")");

		// The null check matters because setExtraOptions can store null.
		if (extraOptions != null) {

			Iterator<String> iterator = extraOptions.iterator();
			while (iterator.hasNext()) {
				st.append("(" + iterator.next() + ")");
			}

		}

		st.append(")");

		return st.toString();
	}

	public void dump() {
		System.out.println(this.toReadableString());
	}

	public void dumpUrl() {
		System.out.println(this.getUrl());
	}
}
