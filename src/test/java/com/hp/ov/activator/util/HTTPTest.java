/*
 * Starts a local HTTP server before each test and stops it after, then drives UrlConnector and
 * HTTPAuthCache against it. The server binds to a free port on the loopback address, and base
 * holds the resulting URL prefix that every request is built on. One test checks reading, headers,
 * lengths and error reporting from one thread. The other runs two threads at once, each
 * registering its own credentials in HTTPAuthCache, and checks that every answer from the
 * authenticated context names that thread's own user.
 */
package com.hp.ov.activator.util;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

/**
 * UrlConnector and HTTPAuthCache against a local HTTP server with Basic auth.
 */
public class HTTPTest {

	/**
	 * Recreated by startServer for each test, so no server state carries from one test to the
	 * next.
	 */
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the OS pick a free port, and a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/open", exchange -> {
			byte[] body = "open text".getBytes();
			exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		// Unlike /open, /bare sends no Content-Type, so the reader has to cope without a declared
		// charset.
		server.createContext("/bare", exchange -> {
			byte[] body = "bare text".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		server.createContext("/lines", exchange -> {
			// 20000 lines of 11 bytes each, 220000 bytes, so the read below spans several forced
			// collections.
			byte[] body = "0123456789\n".repeat(20000).getBytes();
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		HttpContext secure = server.createContext("/whoami", exchange -> {
			// Echoes the authenticated user name, which shows the caller which credentials were
			// sent.
			byte[] body = exchange.getPrincipal().getUsername().getBytes();
			exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		secure.setAuthenticator(new BasicAuthenticator("test") {
			@Override
			public boolean checkCredentials(String user, String password) {
				// Accepts any user whose password is the user name plus "-pw", e.g. user0 with
				// user0-pw.
				return password.equals(user + "-pw");
			}
		});
		server.start();
		// Built after start, once the port chosen for port 0 is known.
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Returns only the first line of the body, and closing the BufferedReader also closes the
	 * connector's reader.
	 */
	private static String read(URL url) throws Exception {
		try (BufferedReader r = new BufferedReader(new UrlConnector(url).getReader())) {
			return r.readLine();
		}
	}

	@Test
	public void urlConnectorReadsAnHttpUrlAndReportsA404() throws Exception {
		assertEquals("open text", read(new URL(base + "/open")));
		assertEquals("bare text", read(new URL(base + "/bare")));
		// /bare sends no Last-Modified header, which is expected to give 0.
		assertEquals(0, new UrlConnector(new URL(base + "/bare")).getLastModified());
		UrlConnector afterDate = new UrlConnector(new URL(base + "/open"));
		afterDate.getLastModified();
		// the server sends a HEAD response without its length; what counts is that none throws
		assertEquals(-1, afterDate.getLength());
		UrlConnector afterRead = new UrlConnector(new URL(base + "/open"));
		assertEquals('o', afterRead.getReader().read());
		// Once reading has begun, the reported length is the 9 bytes of "open text", unlike the -1
		// above.
		assertEquals(9, afterRead.getLength());
		// a reader keeps working after its connector is dropped and collected
		int lines = 0;
		try (BufferedReader r = new BufferedReader(new UrlConnector(new URL(base + "/lines")).getReader())) {
			while (r.readLine() != null) {
				if (++lines % 2000 == 0) {
					// Collecting every 2000 lines gives the dropped connector ten chances to be
					// collected mid-read.
					System.gc();
					System.runFinalization();
				}
			}
		}
		assertEquals(20000, lines);
		try {
			new UrlConnector(new URL(base + "/missing")).getInputStream();
			fail();
		} catch (java.io.IOException e) {
			// The error text has to name the requested path so the caller can tell which URL
			// failed.
			assertTrue(e.toString(), e.toString().contains("missing"));
		}
	}

	@Test
	public void eachThreadGetsItsOwnCredentials() throws Exception {
		final Map<String, String> answers = new ConcurrentHashMap<String, String>();
		Thread[] threads = new Thread[2];
		for (int i = 0; i < threads.length; i++) {
			final String user = "user" + i;
			threads[i] = new Thread(() -> {
				try {
					HTTPAuthCache.put(user, user + "-pw");
					for (int n = 0; n < 3; n++) {
						// merge keeps one name when all three answers agree and joins differing
						// ones with commas, so a single expected name proves that no request
						// carried the other thread's credentials.
						answers.merge(user, read(new URL(base + "/whoami")), (a, b) -> a.equals(b) ? a : a + "," + b);
					}
					HTTPAuthCache.remove();
				} catch (Exception e) {
					answers.put(user, e.toString());
				}
			});
			threads[i].start();
		}
		for (Thread t : threads) {
			// A bounded join makes a hung request fail the asserts below instead of hanging the
			// test.
			t.join(20000);
		}
		assertEquals("user0", answers.get("user0"));
		assertEquals("user1", answers.get("user1"));
	}
}
