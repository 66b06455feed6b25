/*
 * Parses a protocols table from a string in the system protocols file format. It checks lookups by
 * name, alias and number, that lines with a non-numeric or out-of-range number are skipped, and
 * that the command-line main lists only the valid entries. The last test reads the system's own
 * protocols file instead.
 */
package com.hp.ov.activator.net;

import static org.junit.Assert.*;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import org.junit.Test;

import com.hp.ov.activator.JavaRunner;

public class InetProtocolsTest {

	/**
	 * Of the six data lines, badnum has no numeric value and huge has 300, outside what validProto
	 * accepts (it rejects 256), which leaves four entries.
	 */
	private static final String PROTOCOLS = "# protocols\n"
			+ "ip\t0\tIP\n"
			+ "icmp\t1\tICMP\n"
			+ "tcp\t6\tTCP\n"
			+ "badnum\tabc\tBAD\n"
			+ "huge\t300\tHUGE\n"
			+ "udp\t17\tUDP\n";

	private InetProtocols protocols() {
		// Each call parses a new table, so no query can affect another.
		return new InetProtocols(new StringReader(PROTOCOLS), "test");
	}

	@Test
	public void answersEachQueryKind() throws Exception {
		// getProtoent accepts either a number written as text or a name; "6" finds tcp, and the
		// upper-case alias UDP finds udp.
		assertEquals("tcp", protocols().getProtoent("6").getName());
		assertEquals(17, protocols().getProtoent("UDP").getNumber());
		assertEquals(1, protocols().getProtoByName("icmp").getNumber());
		assertEquals("ip", protocols().getProtoByNumber(0).getName());
		assertEquals(6, protocols().getProtoNumberForName("TCP", -1));
		assertEquals("udp", protocols().getProtoNameForNumber(17, "none"));
		// The names for a number are the main name followed by its aliases.
		assertArrayEquals(new String[] { "tcp", "TCP" }, protocols().getProtoNamesForNumber(6, "none"));
		// An unknown number returns the supplied default rather than null.
		assertEquals("none", protocols().getProtoNameForNumber(99, "none"));
	}

	@Test
	public void badLinesAndNumbersOutOfRangeAreNotEntries() throws Exception {
		assertFalse(InetProtoent.validProto(-1));
		assertFalse(InetProtoent.validProto(256));
		assertNull(protocols().getProtoByName("badnum"));
		assertNull(protocols().getProtoByNumber(300));
		assertEquals(17, protocols().getProtoByName("udp").getNumber());
	}

	@Test
	public void commandLineListsOnlyValidProtocols() throws Exception {
		File f = File.createTempFile("protocols", ".txt");
		Files.write(f.toPath(), PROTOCOLS.getBytes());
		// The range 0 to 400 covers every number in the file, so a total of 4 shows that badnum
		// and huge were dropped while parsing, not by the range.
		JavaRunner r = JavaRunner.run(InetProtocols.class.getName(), "-f", f.getPath(), "-list", "0", "400");
		assertEquals(r.err, 0, r.exit);
		assertTrue(r.out, r.out.contains("Total: 4 entries."));
		assertFalse(r.out, r.out.contains("huge"));
		r = JavaRunner.run(InetProtocols.class.getName(), "-f", f.getPath(), "-getNumberForName", "tcp");
		assertTrue(r.out, r.out.contains("6"));
		f.delete();
	}

	@Test
	public void defaultFileIsTheSystemProtocolsFile() throws Exception {
		assertEquals(6, InetProtoent.getProtoByName("tcp").getNumber());
		assertEquals("udp", InetProtoent.getProtoByNumber(17).getName());
		assertEquals(6, InetProtoent.getProtoent("tcp").getNumber());
	}
}
