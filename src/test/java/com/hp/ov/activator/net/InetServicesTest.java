/*
 * Parses a services table from a string in the system services file format. It checks lookups by
 * name, alias and port, each optionally narrowed to one protocol, and that lines whose port is not
 * a number or is outside what validPort accepts are skipped. It also checks the listing and port
 * lookup done by the command-line main.
 */
package com.hp.ov.activator.net;

import static org.junit.Assert.*;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import org.junit.Test;

import com.hp.ov.activator.JavaRunner;

public class InetServicesTest {

	/**
	 * http appears once per protocol, so a lookup by port passes the protocol to choose between
	 * the two lines; the tcp line also carries two aliases.
	 */
	private static final String SERVICES = "# comment\n"
			+ "ftp\t21/tcp\n"
			+ "ssh\t22/tcp\tsecure shell\n"
			+ "bogus\tabc/tcp\n"
			+ "http\t80/tcp\twww www-http\n"
			+ "http\t80/udp\n"
			+ "huge\t70000/tcp\n";

	private InetServices services() {
		return new InetServices(new StringReader(SERVICES), "test");
	}

	@Test
	public void answersEachQueryKind() throws Exception {
		assertEquals("ssh", services().getServent("22", "tcp").getName());
		// A null protocol matches any protocol, and the alias www finds the http service.
		assertEquals("http", services().getServent("www", null).getName());
		assertEquals(21, services().getServByName("ftp", "tcp").getPort());
		assertEquals("udp", services().getServByPort(80, "udp").getProtocol());
		assertEquals(22, services().getPortByName("ssh", "tcp", -1));
		// ssh is listed only for tcp, so asking for udp yields the default -1.
		assertEquals(-1, services().getPortByName("ssh", "udp", -1));
		assertEquals("http", services().getNameByPort(80, "udp", null));
		// The names are the service name followed by its aliases in file order.
		assertArrayEquals(new String[] { "http", "www", "www-http" }, services().getNamesByPort(80, "tcp", null));
	}

	@Test
	public void badLinesAndPortsOutOfRangeAreNotEntries() throws Exception {
		assertFalse(InetServent.validPort(-1));
		assertFalse(InetServent.validPort(65536));
		assertNull(services().getServByName("bogus", "tcp"));
		assertNull(services().getServByPort(70000, "tcp"));
		assertNull(services().getServByName("huge", null));
	}

	@Test
	public void commandLineListsOnlyValidPorts() throws Exception {
		File f = File.createTempFile("services", ".txt");
		Files.write(f.toPath(), SERVICES.getBytes());
		// The range 0 to 70000 with tcp would take in huge if it had been kept; the three entries
		// are ftp, ssh and the tcp http line.
		JavaRunner r = JavaRunner.run(InetServices.class.getName(), "-f", f.getPath(), "-list", "0", "70000", "tcp");
		assertEquals(r.err, 0, r.exit);
		assertTrue(r.out, r.out.contains("Total: 3 entries."));
		assertFalse(r.out, r.out.contains("huge"));
		r = JavaRunner.run(InetServices.class.getName(), "-f", f.getPath(), "-getPortByName", "ssh");
		assertTrue(r.out, r.out.contains("Port: 22"));
		f.delete();
	}

	@Test
	public void defaultFileIsTheSystemServicesFile() throws Exception {
		// The static lookup reads the system's services file, so this test depends on ssh/tcp
		// being listed there.
		assertEquals(22, InetServent.getPortByName("ssh", "tcp", -1));
	}
}
