/*
 * Swaps System.out and System.err for byte buffers while a StdoutLogger at INFORMATIVE level gets
 * four entries. It checks that each shown entry takes one line, that DEBUG is dropped and that
 * ERROR goes to stderr only.
 */
package com.hp.ov.activator.log;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class StdoutLoggerTest {

	@Test
	public void printsOneLinePerEntryAndErrorsOnStderr() {
		// The original streams are kept and put back in finally so later tests still print to the
		// console.
		PrintStream oldOut = System.out;
		PrintStream oldErr = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(out, true));
			System.setErr(new PrintStream(err, true));
			StdoutLogger logger = new StdoutLogger();
			logger.setLevel(Logger.INFORMATIVE);
			// The embedded newline is printed as a space, which keeps one line per entry.
			logger.enqueue(Logger.INFORMATIVE, 0, "C", 1, "a", "first\nsecond");
			logger.enqueue(Logger.WARNING, 0, "C", 1, "b", "third");
			logger.enqueue(Logger.DEBUG, 0, "C", 1, "c", "hidden");
			logger.enqueue(Logger.ERROR, 0, "C", 1, "d", "broken");
		} finally {
			System.setOut(oldOut);
			System.setErr(oldErr);
		}
		// String.split drops trailing empty strings, so a final newline adds no empty element to
		// the count.
		String[] lines = out.toString().split("\n");
		assertEquals(out.toString(), 2, lines.length);
		assertTrue(lines[0], lines[0].contains("first second"));
		assertTrue(lines[1], lines[1].contains("third"));
		assertFalse(out.toString().contains("hidden"));
		assertFalse(out.toString().contains("broken"));
		assertTrue(err.toString(), err.toString().endsWith("broken\n"));
		assertEquals(1, err.toString().split("\n").length);
	}
}
