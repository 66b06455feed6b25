/*
 * Checks how SQL errors are classed as unique-constraint violations or lost connections according
 * to the vendor system property. For the PostgreSQL-family vendors the SQLState decides, and for
 * Oracle the vendor error code decides, so each vendor rejects the other's error. A second test
 * confirms a real refused connection from the Oracle thin driver is classed as a connection
 * failure.
 */
package com.hp.ov.activator.util.db;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Test;

import com.hp.ov.activator.util.DBUtils;
import com.hp.ov.activator.util.DBVendor;

public class ErrorTypesTest {

	/**
	 * Clears the vendor property after each test so one test's setting cannot leak into another.
	 */
	@After
	public void clearVendor() {
		System.clearProperty(DBVendor.DB_VENDOR);
	}

	@Test
	public void classifiesFailuresByTheVendorSetting() {
		// The two-argument constructor leaves the vendor code at 0, which is why the Oracle check
		// below rejects this error.
		SQLException pgUnique = new SQLException("dup", "23505");
		SQLException pgLost = new SQLException("lost", "08006");
		SQLException oraUnique = new SQLException("ORA-00001", "23000", 1);
		SQLException oraLost = new SQLException("ORA-03113", "08000", 3113);
		// Both vendor names must give identical results.
		for (String vendor : new String[] { "PostgreSQL", "EnterpriseDB" }) {
			System.setProperty(DBVendor.DB_VENDOR, vendor);
			assertTrue(DBUtils.isUniqueConstraintViolation(pgUnique));
			assertTrue(ErrorTypes.isDBConnectionFailure(pgLost));
			assertFalse(ErrorTypes.isUniqueConstraintViolation(oraUnique));
		}
		System.setProperty(DBVendor.DB_VENDOR, "Oracle");
		assertEquals(Vendor.Oracle, DBVendor.getVendor());
		assertTrue(ErrorTypes.isUniqueConstraintViolation(oraUnique));
		assertTrue(ErrorTypes.isDBConnectionFailure(oraLost));
		assertFalse(ErrorTypes.isUniqueConstraintViolation(pgUnique));
		// A null exception is expected to yield false rather than throw.
		assertFalse(ErrorTypes.isUniqueConstraintViolation(null));
	}

	@Test
	public void theShippedOracleDriverReportsARefusedConnectionAsAFailure() throws Exception {
		int port;
		// Port 0 makes the system pick a free loopback port, and closing the socket leaves nothing
		// listening there, so the connection attempt is refused.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = closed.getLocalPort();
		}
		System.setProperty(DBVendor.DB_VENDOR, "Oracle");
		try {
			DriverManager.getConnection("jdbc:oracle:thin:@127.0.0.1:" + port + ":x", "u", "p");
			fail();
		} catch (SQLException e) {
			// The assertion message carries the driver's error code and text, so a failure shows
			// what the driver actually reported.
			assertTrue(e.getErrorCode() + " " + e.getMessage(), ErrorTypes.isDBConnectionFailure(e));
		}
	}
}
