/*
 * Starts the example web app once for the whole class on a port picked by the system, then fetches
 * index.jsp twice and keeps both pages in static fields. Each test searches the rendered markup
 * for fragments written by the inventory tags. The second page lets the tests check that per-page
 * numbering begins again on every request instead of carrying over from the first.
 */
package com.hp.ov.activator.inventory;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The example page as served by a real JSP container on 127.0.0.1.
 */
public class InventoryTagsTest {

	/**
	 * Shared by all tests and set up once in serve(), so the tests only read it.
	 */
	private static Tomcat tomcat;
	private static String first;
	private static String second;

	@BeforeClass
	public static void serve() throws Exception {
		// Port 0 lets the system choose a free port; fetch() reads back the real one from the
		// connector.
		tomcat = InventoryExampleServer.start(0);
		first = fetch();
		second = fetch();
	}

	@AfterClass
	public static void stop() throws Exception {
		// stop() comes before destroy() so that the server shuts down its connector and web app
		// first.
		tomcat.stop();
		tomcat.destroy();
	}

	private static String fetch() throws Exception {
		URL url = new URL("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/index.jsp");
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		// The status is checked first, because getInputStream throws on an error status instead of
		// returning the page.
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static int count(String text, String part) {
		// Counts the occurrences of part in text. Pattern.quote makes characters such as "("
		// literal, and the limit of -1 keeps trailing empty pieces, so a match at the very end
		// still counts; for example, "a(b(" split on "(" gives "a", "b" and "", and 3 - 1 = 2.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void layoutBoxes() {
		assertTrue(first, first.contains("<div class=\"bloque\" style=\"width:420px;\">"));
		assertTrue(first, first.contains("&raquo Devices"));
		assertTrue(first, first.contains("position:absolute; top:58px;"));
		assertTrue(first, first.contains("<div class=\"sCentrado\">between</div>"));
	}

	@Test
	public void buttonsByValueAndByBundleKey() {
		// The first button is given its label directly and the second through a bundle key; the
		// "not valid" check confirms that both labels were resolved.
		assertTrue(first, first.contains("text-align:center;\" onclick=\"save()\">&raquo;&nbsp;Save</div>"));
		assertTrue(first, first.contains("text-align:center;\" onclick=\"\">&raquo;&nbsp;Refresh</div>"));
		assertFalse(first, first.contains("not valid"));
	}

	@Test
	public void eachSelectableTableKeepsItsNumberAcrossRequests() {
		// Both pages must declare each selection function exactly once, numbered 0 then 1, which
		// shows the table counter restarts on every request.
		for (String page : new String[] { first, second }) {
			assertEquals(page, 1, count(page, "function selectRow0("));
			assertEquals(page, 1, count(page, "function selectRow1("));
			assertTrue(page, page.indexOf("function selectRow0(") < page.indexOf("function selectRow1("));
		}
		// the preselected row is a string literal, and its mouse-out puts back its stripe
		assertTrue(first, first.contains("selectedRowId0='site1';"));
		assertTrue(first, first.contains("<tr class=\"tableRowSelect\" id=\"site1\""));
		// The row's class on mouse-out must be its stripe class, not the selected style it starts
		// with.
		assertTrue(first, first.contains("onmouseout=\"if (selectedRowId0!=this.id) this.className='tableOddRow'\" onmouseup=\"selectRow0(this.id, 0);"));
	}

	@Test
	public void displayTablesWithEachDecorator() {
		assertTrue(first, first.contains("id=\"future_1\""));
		assertTrue(first, first.contains("id=\"builder_2\""));
		assertTrue(first, first.contains("id=\"multi_1\""));
		assertTrue(first, first.contains("class=\"tableHeading\""));
		assertTrue(first, first.contains("function selectRowfuture("));
		assertTrue(first, first.contains("onclick=\"onClickedRow(this.id);\">"));
		assertTrue(first, first.contains("onclick=\"openBranch('router');\">"));
		// The markup must never contain an attribute that ends with an extra empty quote pair.
		assertFalse(first, first.contains(";\"\">"));
	}

	@Test
	public void columnTitleFromBundleKeyAndPlainColumn() {
		assertTrue(first, first.contains("Device name"));
		assertTrue(first, first.contains(">Type<"));
	}
}
