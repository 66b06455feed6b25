package com.hp.ov.activator.net;

import static org.junit.Assert.*;

import java.io.StringReader;

import org.junit.Test;

public class InetServicesTest {

	private static final String SERVICES = "# comment\n"
			+ "ftp\t21/tcp\n"
			+ "ssh\t22/tcp\tsecure shell\n"
			+ "http\t80/tcp\twww www-http\n"
			+ "http\t80/udp\n"
			+ "bogus\tabc/tcp\n"
			+ "huge\t70000/tcp\n";

	private InetServices services() {
		return new InetServices(new StringReader(SERVICES), "test");
	}

	@Test
	public void looksUpServicesByNameAndPort() throws Exception {
		InetServices s = services();
		assertEquals(22, s.getPortByName("ssh", "tcp", -1));
		assertEquals("http", s.getNameByPort(80, "udp", null));
		assertEquals("http", s.getServent("www", "tcp").getName());
		assertEquals(-1, s.getPortByName("nosuch", null, -1));
	}
}
