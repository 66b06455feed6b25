package com.hp.ov.activator.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Opens a connection to a fresh in-memory H2 database in Oracle mode, which
 * stands in for Oracle and EnterpriseDB, holding the shipped schema.
 */
public class DatabaseTestSupport {

	/**
	 * Each call takes the next number, so every connection opens a database of its own and no test
	 * sees another's rows.
	 */
	private static final AtomicInteger count = new AtomicInteger();

	public static Connection open() throws SQLException {
		// This sets the vendor for the whole JVM, and nothing here clears it.
		System.setProperty(DBVendor.DB_VENDOR, "EnterpriseDB");
		Connection con = DriverManager.getConnection("jdbc:h2:mem:db" + count.incrementAndGet()
				+ ";MODE=Oracle;NON_KEYWORDS=VALUE");
		try (Statement s = con.createStatement()) {
			s.execute("RUNSCRIPT FROM 'classpath:sql/schema.sql'");
		}
		return con;
	}
}
