package com.hp.ov.activator.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import com.hp.ov.activator.util.db.ErrorTypes;

/**
 * Database helpers shared by the beans.
 */
public class DBUtils {

	/**
	 * Binds bytes as a binary stream, or SQL NULL for null.
	 */
	public static void setByteArrayStream(int index, PreparedStatement stmt, byte[] bytes) throws SQLException {
		if (bytes == null) {
			// SQL NULL is bound with the BINARY type.
			stmt.setNull(index, Types.BINARY);
		} else {
			// The length is passed so the driver knows how many bytes the stream holds.
			stmt.setBinaryStream(index, new ByteArrayInputStream(bytes), bytes.length);
		}
	}

	/**
	 * Reads a whole binary stream; null gives null.
	 */
	public static byte[] getByteArrayFromBinaryStream(InputStream in) throws SQLException {
		if (in == null) {
			return null;
		}
		try {
			try {
				return in.readAllBytes();
			} finally {
				// Closed whether or not the read succeeds; an IOException from reading or closing
				// becomes an SQLException.
				in.close();
			}
		} catch (IOException e) {
			throw new SQLException("Cannot read binary stream: " + e.getMessage(), e);
		}
	}

	public static boolean isUniqueConstraintViolation(SQLException e) {
		return ErrorTypes.isUniqueConstraintViolation(e);
	}

}
