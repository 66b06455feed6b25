/*
 * Writes, appends, reads, queries, takes over and deletes rows of the DATABASE_MESSAGE table
 * through a connection from DatabaseTestSupport, opened before and closed after each test. A
 * message is either a byte array or a serializable object, and an object is read back when its
 * class name is passed.
 */
package com.hp.ov.activator.util;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DatabaseMessageBeanTest {

	private Connection con;

	@Before
	public void open() throws Exception {
		con = DatabaseTestSupport.open();
	}

	@After
	public void close() throws Exception {
		con.close();
	}

	/**
	 * An id of 0 makes writeDataToDb insert a new row and return its id; the last argument is the
	 * offset at which the data is written.
	 */
	private long write(Object message, String host, String identifier, String module, long job) throws Exception {
		return DatabaseMessageBean.writeDataToDb(con, new DatabaseMessagesDescriptor(0, message, host, identifier, module, job, "d"), 0);
	}

	@Test
	public void writesAppendsAndReadsMessages() throws Exception {
		long id = write("hello ".getBytes(), "h1", "ident", "mod", 5);
		// "hello " is six bytes long, so writing "world" at offset 6 appends it, giving "hello
		// world".
		DatabaseMessageBean.writeDataToDb(con, new DatabaseMessagesDescriptor(id, "world".getBytes(), "h1", "ident", "mod", 5, "d"), 6);
		assertEquals("hello world", new String(DatabaseMessageBean.getDBMsgByMessageId(con, id, null).getDatabaseMessage()));
		// Read offsets count from one, so 7 is the w of world: five bytes give "world" and mark
		// the result as partial. Asking for ten still gives only "world", because the message ends
		// there.
		DatabaseMessagesDescriptor part = DatabaseMessageBean.getDBMsgByMessageId(con, id, 7, 5);
		assertEquals("world", new String(part.getDatabaseMessage()));
		assertTrue(part.getPartial());
		assertEquals("world", new String(DatabaseMessageBean.getDBMsgByMessageId(con, id, 7, 10).getDatabaseMessage()));

		ArrayList<String> object = new ArrayList<String>(Arrays.asList("a", "b"));
		long objectId = write(object, "h1", "other", "mod", 0);
		// Passing the class name reads the row back as an object equal to the list that was
		// written.
		assertEquals(object, DatabaseMessageBean.getDBMsgByMessageId(con, objectId, ArrayList.class.getName()).getMessageObject());
		assertEquals("h1", DatabaseMessageBean.getDBMsgByMessageId(con, objectId, null).getHostName());
	}

	@Test
	public void queriesTakeoverAndDeletes() throws Exception {
		long a = write("a".getBytes(), "h1", "ident", "mod", 5);
		long b = write("b".getBytes(), "h1", "ident", "mod", 6);
		long c = write("c".getBytes(), "h2", "other", "mod2", 5);
		assertEquals(2, DatabaseMessageBean.getDBMsgByIdentifier(con, "ident", null).length);
		assertEquals(2, DatabaseMessageBean.getDBMsgByJobId(con, 5, null).length);
		// Both h1/mod rows come back, in the order they were written.
		assertArrayEquals(new long[] { a, b }, DatabaseMessageBean.getDBMsgIdsByHostNameAndModName(con, "h1", "mod"));
		assertEquals(1, DatabaseMessageBean.getDBMsgByHostNameAndModName(con, "h2", "mod2", false, null).length);

		DatabaseMessageBean.takeoverMessages(con, "h1", "mod", "h3");
		// Once the rows have moved to h3, asking for h1 and mod returns null rather than an empty
		// array.
		assertNull(DatabaseMessageBean.getDBMsgIdsByHostNameAndModName(con, "h1", "mod"));
		assertEquals(2, DatabaseMessageBean.getDBMsgByHostName(con, "h3", null).length);

		// Deletes return the number of rows removed, and two rows carry the identifier ident.
		assertEquals(1, DatabaseMessageBean.deleteDBMsgByMessageId(con, c));
		assertEquals(2, DatabaseMessageBean.deleteDBMsgByIdentifier(con, "ident"));
		// A deleted message reads back as null.
		assertNull(DatabaseMessageBean.getDBMsgByMessageId(con, a, null));

		// a row marked as an object that does not read back fails the takeover
		long d = write("not serialized".getBytes(), "h1", "ident", "mod", 7);
		// The row is changed directly in the table, so its plain bytes now sit under the object
		// type.
		try (java.sql.PreparedStatement p = con.prepareStatement("UPDATE DATABASE_MESSAGE SET DATA_TYPE = 1 WHERE MESSAGE_ID = ?")) {
			p.setLong(1, d);
			p.executeUpdate();
		}
		try {
			DatabaseMessageBean.takeoverMessages(con, "h1", "mod", "h3", false);
			fail();
		} catch (java.sql.SQLException expected) {
		}
	}
}
