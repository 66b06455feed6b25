/*
 * Checks AuditRecordParamBean and SystemUserInfoBean against a fresh in-memory database from
 * DatabaseTestSupport, which is opened for each test and closed by try-with-resources. Rows are
 * seeded with plain JDBC or through the beans, then read back both ways.
 */
package com.hp.ov.activator.util;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

public class UserAndAuditBeansTest {

	@Test
	public void auditParamIsReadAndUpdatedAndAMissingRowFails() throws Exception {
		try (Connection con = DatabaseTestSupport.open()) {
			// Seeding the row directly checks the bean's read against data it did not write.
			try (PreparedStatement ps = con.prepareStatement("INSERT INTO AUDIT_RECORD_PARAMS (AUDIT_ID, NAME, VALUE) VALUES (?, ?, ?)")) {
				ps.setLong(1, 1);
				ps.setString(2, "state");
				ps.setString(3, "old");
				ps.executeUpdate();
			}
			assertEquals("old", AuditRecordParamBean.getValue(con, 1, "state"));
			AuditRecordParamBean.updateValue(con, 1, "state", "new");
			assertEquals("new", AuditRecordParamBean.getValue(con, 1, "state"));
			// A wrong audit id and a wrong parameter name both count as no matching record, for
			// reads and for updates alike.
			try {
				AuditRecordParamBean.getValue(con, 2, "state");
				fail();
			} catch (Exception e) {
				assertTrue(e.getMessage().contains("No matching Record"));
			}
			try {
				AuditRecordParamBean.updateValue(con, 1, "none", "x");
				fail();
			} catch (Exception e) {
				assertTrue(e.getMessage().contains("No matching Record"));
			}
		}
	}

	@Test
	public void systemUserPasswordIsStoredEncrypted() throws Exception {
		try (Connection con = DatabaseTestSupport.open()) {
			SystemUserInfoBean.insert(con, "admin", "pw1");
			try (Statement s = con.createStatement(); ResultSet rs = s.executeQuery("SELECT PASSWORD FROM SYS_USERINFO")) {
				rs.next();
				// The raw column must differ from the plain password, while EncryptDecrypt.decrypt
				// must recover it.
				assertNotEquals("pw1", rs.getString(1));
				assertEquals("pw1", EncryptDecrypt.decrypt(rs.getString(1)));
			}
			SystemUserInfoBean user = SystemUserInfoBean.getSystemUserInfo(con);
			assertEquals("admin", user.getUserName());
			assertEquals("pw1", EncryptDecrypt.decrypt(user.getPassword()));
			// update replaces the stored password of the named user, again in encrypted form.
			SystemUserInfoBean.update(con, "admin", "pw2");
			assertEquals("pw2", EncryptDecrypt.decrypt(SystemUserInfoBean.getSystemUserInfo(con).getPassword()));
		}
	}
}
