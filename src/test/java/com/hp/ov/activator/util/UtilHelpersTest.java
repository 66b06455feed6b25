/*
 * Calls the util helper classes directly in this JVM, with one test per class or small group of
 * classes. The tests cover time and date parsing, truncation and escaping, address checks, file
 * helpers, XSLT filter listing, the banner, the prompt-driven reader thread, timers, zips,
 * properties files, time zone conversion and LoggerWrapper. Tests that change a system property or
 * System.out restore it in a finally block. Inputs live in temporary files and directories that
 * each test creates for itself.
 */
package com.hp.ov.activator.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;

/**
 * The util library calls, each as a caller makes it.
 */
public class UtilHelpersTest {

	@Test
	public void timeUtilsParsesEveryFormatAndRejectsOthers() throws Exception {
		// A string without an offset is expected to be read as UTC, so one second past the epoch
		// gives 1000 ms.
		assertEquals(1000L, TimeUtils.timeString2Millis("1970-01-01 00:00:01"));
		assertEquals(1500L, TimeUtils.timeString2Millis("1970-01-01 00:00:01.500"));
		// 02:00 at +0100 is 01:00 UTC, which is 3600000 ms.
		assertEquals(3600000L, TimeUtils.timeString2Millis("1970-01-01 02:00:00 +0100"));
		assertEquals("1970-01-01 00:00:01.500", TimeUtils.millis2TimeString(1500L));
		// The round trip goes through whole seconds rather than milliseconds.
		assertEquals(2L, TimeUtils.timeString2Seconds(TimeUtils.seconds2TimeString(2L)));
		try {
			TimeUtils.timeString2Millis("yesterday");
			fail();
		} catch (TimeFormatException e) {
			// The rejected text has to appear in the exception message.
			assertTrue(e.getMessage().contains("yesterday"));
		}
	}

	@Test
	public void datesCheckTheWholeInputAndAdjustMilliseconds() {
		SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat time = new SimpleDateFormat("HH:mm");
		Calendar c = Calendar.getInstance();
		// With an empty time and true, the result is the day's last hour, with millisecond 999.
		c.setTime(Dates.convertCheckDate(day, "02/03/2020", time, "", true));
		assertEquals(23, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(999, c.get(Calendar.MILLISECOND));
		c.setTime(Dates.convertCheckDate(day, "02/03/2020", time, "10:30", false));
		assertEquals(30, c.get(Calendar.MINUTE));
		// Trailing text after the date invalidates the whole input, which gives null rather than a
		// partial parse.
		assertNull(Dates.convertCheckDate(day, "02/03/2020x", time, "", false));
		// Only the remainder mod 1000 is checked: cleared to 0, or set to 999.
		assertEquals(0, Dates.clearMilliseconds(1234L) % 1000);
		assertEquals(999, Dates.replaceMillisecondsTo999(1234L) % 1000);
	}

	@Test
	public void truncateCutsTheMiddleAndByteTruncateCountsBytes() {
		// Truncating 12 characters to 5 keeps the first 2 and the last 2, and the marker between
		// PREFIX and SUFFIX counts the 8 characters that were cut.
		assertEquals("ab" + Truncate.PREFIX + 8 + Truncate.SUFFIX + "kl", Truncate.truncateString("abcdefghijkl", 5));
		assertEquals("short", Truncate.truncateString("short", 10));
		// Each é is 2 bytes in UTF-8, so a 6-byte limit keeps 3 of the 5; the flag reports that a
		// cut happened and the integer is the 6 bytes kept.
		Pair<String, Pair<Boolean, Integer>> r = Truncate.byteTruncate("ééééé", 6);
		assertEquals("ééé", r.getLeft());
		assertTrue(r.getRight().getLeft());
		assertEquals(Integer.valueOf(6), r.getRight().getRight());
		// Input within the limit comes back whole, with the flag false.
		r = Truncate.byteTruncate("abc", 6);
		assertEquals("abc", r.getLeft());
		assertFalse(r.getRight().getLeft());
	}

	@Test
	public void stringUtilitiesAndServiceParamsHandleTheirFormats() {
		assertEquals("&lt;a&gt; &amp; &quot;", StringUtilities.escapeXml("<a> & \""));
		String name = ServiceParams.buildparamName("p", "task", "v");
		// Parameter name, calling-task name and value are joined with "#:#", and each getter takes
		// its own part back out.
		assertEquals("p#:#task#:#v", name);
		assertEquals("p", ServiceParams.getParamName(name));
		assertEquals("task", ServiceParams.getCTparamName(name));
		assertEquals("v", ServiceParams.getParamValue(name));
		// A blank task name with a null value gives the parameter name twice: "p#:#p".
		assertEquals("p#:#p", ServiceParams.buildparamName("p", " ", null));
		// A string without the separator counts entirely as the calling-task parameter name.
		assertEquals("plain", ServiceParams.getCallingTaskParamName("plain"));
	}

	@Test
	public void inetAddressUtilChecksLiteralsAndBrackets() {
		assertTrue(InetAddressUtil.isValidIPv4Address("10.1.2.3"));
		assertTrue(InetAddressUtil.isIPv4LiteralHostAddress("10.1.2.3"));
		assertFalse(InetAddressUtil.isIPv4LiteralHostAddress("fe80::1"));
		assertTrue(InetAddressUtil.isValidIPv6Address("fe80::1"));
		assertFalse(InetAddressUtil.isValidIPv4Address("fe80::1"));
		assertFalse(InetAddressUtil.isValidIPv4Address("localhost"));
		assertFalse(InetAddressUtil.isValidIPv6Address("10.1.2.3"));
		assertTrue(InetAddressUtil.isIPv6LiteralHostAddress("fe80::1"));
		assertFalse(InetAddressUtil.isIPv6LiteralHostAddress("::1"));
		// wrapInetAddress trims, brackets only IPv6 text, leaves already bracketed text with one
		// pair and returns IPv4 unchanged.
		assertEquals("[fe80::1]", InetAddressUtil.wrapInetAddress(" fe80::1 "));
		assertEquals("[fe80::1]", InetAddressUtil.wrapInetAddress("[fe80::1]"));
		assertEquals("10.1.2.3", InetAddressUtil.wrapInetAddress("10.1.2.3"));
		assertEquals("127.0.0.1", InetAddressUtil.toLiteralAddress("127.0.0.1"));
	}

	@Test
	public void filesAreCopiedReadWrittenAndSummed() throws Exception {
		File dir = Files.createTempDirectory("files").toFile();
		File a = new File(dir, "a.txt");
		FileUtilities.writeFile(a.getPath(), "content");
		assertEquals("content", FileUtilities.readFile(a.getPath()));
		File out = new File(dir, "out");
		out.mkdir();
		// copyFile into a directory keeps the source file's name.
		FileUtilities.copyFile(a, out.getPath());
		assertEquals("content", FileUtilities.readFile(new File(out, "a.txt").getPath()));
		assertTrue(CopyFile.Copy(a.getPath(), new File(dir, "b.txt").getPath()));
		assertEquals(FileUtilities.getChecksum(a.getPath()), FileUtilities.getChecksum(new File(dir, "b.txt").getPath()));
		// A missing file gives checksum -1, CopyFile.Copy reports it as false and copyFile throws
		// IOException.
		assertEquals(-1, FileUtilities.getChecksum(new File(dir, "none").getPath()));
		assertFalse(CopyFile.Copy(new File(dir, "none").getPath(), new File(dir, "c.txt").getPath()));
		try {
			FileUtilities.copyFile(new File(dir, "none"), out.getPath());
			fail();
		} catch (java.io.IOException expected) {
		}
		// delete removes the directory together with everything inside it.
		FileUtilities.delete(dir);
		assertFalse(dir.exists());
	}

	@Test
	public void logFileFilterListsXsltFiltersWithTheirTitles() throws Exception {
		File dir = Files.createTempDirectory("xslt").toFile();
		File sub = new File(dir, "group");
		sub.mkdir();
		// Only .xslt files are listed, including those in subdirectories; a filetitle element
		// replaces the file name, prefixed by the subdirectory.
		Files.write(new File(sub, "errors.xslt").toPath(), "<x><filetitle>Errors only</filetitle></x>".getBytes());
		Files.write(new File(dir, "all.xslt").toPath(), "<x/>".getBytes());
		Files.write(new File(dir, "notes.txt").toPath(), "x".getBytes());
		List<String> names = new ArrayList<String>();
		for (LogFileFilterInfo info : new LogFileFilter().getFilterList(dir.getPath() + File.separator)) {
			names.add(info.getFilterName());
		}
		// The listing order is not relied on, so the names are sorted first.
		java.util.Collections.sort(names);
		assertEquals(Arrays.asList("all.xslt", "group" + File.separator + "Errors only"), names);
	}

	@Test
	public void bannerReadsHeadingAndPrefersThePermanentBody() throws Exception {
		File etc = Files.createTempDirectory("banner").toFile();
		File dir = new File(etc, "config/banner");
		dir.mkdirs();
		// The heading comes from config/banner under MWFM_ETC, with the surrounding whitespace
		// trimmed, as the assert shows.
		Files.write(new File(dir, "heading.html").toPath(), " <b>Head</b> ".getBytes());
		Files.write(new File(dir, "body.html").toPath(), "body".getBytes());
		System.setProperty("MWFM_ETC", etc.getPath());
		try {
			Banner b = new Banner();
			assertEquals("<b>Head</b>", b.getHeading());
			assertEquals("body", b.getBody());
			assertFalse(b.isBodyPermanent());
			// Once body_permanent.html exists, a new Banner reads it instead of body.html and
			// reports the body as permanent.
			Files.write(new File(dir, "body_permanent.html").toPath(), "always".getBytes());
			b = new Banner();
			assertEquals("always", b.getBody());
			assertTrue(b.isBodyPermanent());
		} finally {
			System.clearProperty("MWFM_ETC");
		}
		// With MWFM_ETC cleared, no heading is found.
		assertFalse(new Banner().headingExists());
	}

	@Test(timeout = 20000)
	public void readerHandsOverEachResponseAtThePrompt() throws Exception {
		// The whole input is present at once, and join waits for the reader thread to reach its
		// end.
		reader r = new reader(new ByteArrayInputStream("one;two;three".getBytes()), "cmd");
		r.join(5000);
		// Each output(";") returns the next piece before the delimiter, and resetindex starts
		// again from the first piece.
		assertEquals("one", r.output(";"));
		assertEquals("two", r.output(";"));
		r.resetindex();
		assertEquals("one", r.output(";"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		r.output(out);
		// output(OutputStream) writes a "-- name --" header, then the full captured text.
		assertEquals("-- cmd --\none;two;three", out.toString());

		java.io.PipedOutputStream pipe = new java.io.PipedOutputStream();
		// With a prompt given, waitFor blocks until a response containing that prompt has arrived
		// and then returns it.
		final reader prompted = new reader(new java.io.PipedInputStream(pipe), "cli", "> ");
		final String[] answer = new String[1];
		Thread waiter = new Thread(() -> answer[0] = prompted.waitFor());
		waiter.start();
		// Writing only after the waiter blocks ensures waitFor is called before any response
		// exists.
		while (waiter.getState() != Thread.State.WAITING) {
			Thread.sleep(10);
		}
		pipe.write("result\n> x".getBytes());
		pipe.flush();
		waiter.join(5000);
		assertEquals("result\n> x", answer[0]);
		// a response that came before the call is taken, and the end of the input ends the wait
		pipe.write("again\n> y".getBytes());
		pipe.flush();
		// Polls until the reader holds the second response, so the next waitFor is called after
		// that response arrived.
		while (!"again\n> y".equals(prompted.output())) {
			Thread.sleep(10);
		}
		assertEquals("again\n> y", prompted.waitFor());
		// Closing the pipe ends the reader's input, and a later waitFor returns the last response
		// instead of blocking.
		pipe.close();
		prompted.join(5000);
		assertEquals("again\n> y", prompted.waitFor());
	}

	@Test
	public void performanceTimerAveragesSamples() throws Exception {
		PerformanceTimer t = new PerformanceTimer();
		t.start();
		Thread.sleep(20);
		t.calcAverageTotalMinAndMaxAndRestart();
		Thread.sleep(20);
		t.calcAverageTotalMinAndMax();
		// Two samples of at least 20 ms each give an average of at least 20 ms.
		assertTrue(t.getAverage() >= 20);
		assertTrue(t.getFormattedAverage().endsWith(" ms"));
	}

	@Test
	public void attributeTableLooksUpAttributes() {
		HashMap<String, String> h = new HashMap<String, String>();
		h.put("k", "v");
		// The table wraps the given map, and a null map is refused with IllegalArgumentException.
		AttributeTable t = new AttributeTable(h);
		assertEquals("v", t.getAttribute("k"));
		assertTrue(t.containsAttribute("k"));
		assertArrayEquals(new String[] { "k" }, t.getAttributeNames());
		try {
			new AttributeTable(null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void zipWritesEntriesThatUnzip() throws Exception {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("a.txt", "alpha");
		map.put("b.txt", "beta");
		// Each map entry becomes a zip entry named by its key, with its value as the content.
		ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(Zip.compressStrings(map)));
		Map<String, String> back = new LinkedHashMap<String, String>();
		for (ZipEntry e; (e = zin.getNextEntry()) != null;) {
			back.put(e.getName(), new String(zin.readAllBytes()));
		}
		assertEquals(map, back);
		// compressBytes writes one entry per byte array; only the count is checked, not the names.
		zin = new ZipInputStream(new ByteArrayInputStream(Zip.compressBytes(Arrays.asList("x".getBytes(), "y".getBytes()))));
		int count = 0;
		while (zin.getNextEntry() != null) {
			count++;
		}
		assertEquals(2, count);
	}

	@Test
	public void propertiesFileKeepsCommentsThroughLoadAndStore() throws Exception {
		File f = File.createTempFile("props", ".properties");
		Files.write(f.toPath(), "# header\n\n# about a\na=1\nb=2\nd=C:\\\\dir\\\\sub\ne=caf\\u00e9\n".getBytes());
		PropertiesFile p = new PropertiesFile();
		p.load(f.getPath());
		assertEquals("1", p.getProperty("a"));
		// The third argument is written into the file as the comment for c.
		p.setProperty("c", "3", "about c");
		p.store(f.getPath());
		String text = new String(Files.readAllBytes(f.toPath()));
		assertTrue(text, text.contains("# about a"));
		assertTrue(text, text.contains("about c"));
		PropertiesFile again = new PropertiesFile();
		again.load(f.getPath());
		assertEquals("3", again.getProperty("c"));
		assertEquals("2", again.getProperty("b"));
		assertEquals("C:\\dir\\sub", again.getProperty("d"));
		assertEquals("caf\u00e9", again.getProperty("e"));
	}

	@Test
	public void timezoneConverterKeepsTheInstantInAnotherZone() throws Exception {
		// Tokyo is UTC+9, so 10:00 UTC becomes 19:00.
		Calendar cal = TimezoneConverter.convertTimezone("UTC", "Asia/Tokyo", "2020-01-01 10:00", "yyyy-MM-dd HH:mm");
		assertEquals(19, cal.get(Calendar.HOUR_OF_DAY));
		GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		utc.setTimeInMillis(0);
		// The epoch, 00:00 UTC, is 09:00 in Tokyo.
		assertEquals(9, TimezoneConverter.convertTimezone("Asia/Tokyo", utc).get(Calendar.HOUR_OF_DAY));
		// the hour that repeats when daylight saving ends keeps its first, daylight, offset
		cal = TimezoneConverter.convertTimezone("UTC", "America/New_York", "2024-11-03 05:30", "yyyy-MM-dd HH:mm");
		// 05:30 UTC minus four daylight hours gives 01:30, with a DST offset of one hour, 3600000
		// ms.
		assertEquals(1, cal.get(Calendar.HOUR_OF_DAY));
		assertEquals(3600000, cal.get(Calendar.DST_OFFSET));
	}

	@Test
	public void loggerWrapperPrintsUpToItsLevel() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.out goes to a buffer so the printed lines can be compared, and the finally block
		// restores it even if a call throws.
		System.setOut(new PrintStream(out, true));
		try {
			// Level 1 prints warnings only, while level 2 adds info but not debug; each line
			// starts with the logger's name and a colon.
			LoggerWrapper warning = new LoggerWrapper(1, "W");
			warning.logInfo("info at warning");
			warning.logWarning("warning at warning");
			LoggerWrapper info = new LoggerWrapper(2, "I");
			info.logInfo("info at info");
			info.logWarning("warning at info");
			info.logDebug("debug at info");
		} finally {
			System.setOut(old);
		}
		assertEquals("W:warning at warning\nI:info at info\nI:warning at info\n", out.toString());
	}
}
