/*
 * Runs the util command-line tools through JavaRunner as a user runs them, checking their printed
 * output, and also calls the library methods behind them. ActivatorVersion's static calls are
 * checked in this JVM against version files in a temporary ACTIVATOR_ETC, which is cleared in a
 * finally block.
 */
package com.hp.ov.activator.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import com.hp.ov.activator.JavaRunner;

/**
 * The util command-line tools, each run as a user runs it.
 */
public class UtilToolsTest {

	@Test
	public void activatorVersionReadsTheShippedEtc() throws Exception {
		// The relative path etc is resolved against the run's working directory, where the shipped
		// configuration is.
		JavaRunner r = JavaRunner.run(null, null, Arrays.asList("-DACTIVATOR_ETC=etc"), ActivatorVersion.class.getName(), "A1-0A");
		assertTrue(r.out, r.out.contains("Running: A1-0A"));
		assertTrue(r.out, r.out.contains("Is compatible: true"));
	}

	@Test
	public void activatorVersionWithoutEtcIsUnknown() throws Exception {
		// Without ACTIVATOR_ETC the version is unknown, and the version given is not compatible
		// with it.
		JavaRunner r = JavaRunner.run(ActivatorVersion.class.getName(), "A1-0A");
		assertTrue(r.out, r.out.contains("Running: Unknown version"));
		assertTrue(r.out, r.out.contains("Is compatible: false"));
	}

	@Test
	public void versionCallsFollowVersionAndHotfixFiles() throws Exception {
		File etc = Files.createTempDirectory("etc").toFile();
		new File(etc, "config").mkdir();
		System.setProperty("ACTIVATOR_ETC", etc.getPath());
		try {
			assertEquals("Unknown version", ActivatorVersion.getVersion());
			// getFullVersion drops the trailing newline, and once a hotfix file exists getVersion
			// keeps the base version while getFullVersion returns the hotfix one.
			Files.write(new File(etc, "config/version.cnf").toPath(), "B2-1C\n".getBytes());
			assertEquals("B2-1C", ActivatorVersion.getFullVersion());
			Files.write(new File(etc, "config/version_hotfix.cnf").toPath(), "B2-1C-3".getBytes());
			assertEquals("B2-1C", ActivatorVersion.getVersion());
			assertEquals("B2-1C-3", ActivatorVersion.getFullVersion());
			// A hotfix below the installed -3 is compatible, while a higher hotfix or a different
			// base version is not.
			assertTrue(ActivatorVersion.isCompatible("B2-1C-2"));
			assertFalse(ActivatorVersion.isCompatible("B2-1C-4"));
			assertFalse(ActivatorVersion.isCompatible("B2-2C"));
			// A version file whose text is not in the expected form reads as an invalid version.
			Files.write(new File(etc, "config/version.cnf").toPath(), "2.1".getBytes());
			assertEquals("Invalid version", ActivatorVersion.getVersion());
			assertTrue(ActivatorVersion.isVersionValid("A1-0A-1"));
			assertFalse(ActivatorVersion.isVersionValid("A1-0"));
		} finally {
			System.clearProperty("ACTIVATOR_ETC");
		}
	}

	@Test
	public void cryptRoundTripsAndReportsBadCipherText() throws Exception {
		JavaRunner r = JavaRunner.run(Crypt.class.getName(), "-encrypt", "s3cret");
		// The cipher text is taken as the last space-separated word of the output.
		String cipher = r.out.substring(r.out.lastIndexOf(' ') + 1).trim();
		assertNotEquals("s3cret", cipher);
		r = JavaRunner.run(Crypt.class.getName(), "-decrypt", cipher);
		assertTrue(r.out, r.out.trim().endsWith("decrypted text is s3cret"));
		// Text that cannot be decrypted is reported in the output.
		r = JavaRunner.run(Crypt.class.getName(), "-decrypt", "not-cipher-text");
		assertTrue(r.out, r.out.contains("Got exception"));
		// An unknown option prints the usage text.
		r = JavaRunner.run(Crypt.class.getName(), "-rot13", "x");
		assertTrue(r.out, r.out.contains("Usage"));
		// The URL round trips must keep + and %, both of which URL encoding treats specially.
		assertEquals("a+b%c", EncryptDecryptCore.urlDecrypt(EncryptDecryptCore.urlEncrypt("a+b%c")));
		assertEquals("a+b%c", EncryptDecrypt.urlDecrypt(EncryptDecrypt.urlEncrypt("a+b%c")));
	}

	@Test
	public void md5DigestMatchesMd5sumAndReportsAMissingFile() throws Exception {
		File f = File.createTempFile("md5", ".txt");
		Files.write(f.toPath(), "hello\n".getBytes());
		JavaRunner r = JavaRunner.run(MD5Digest.class.getName(), f.getPath());
		// The tool prints the same hex digest that getHashValue computes for the file's bytes.
		assertTrue(r.out, r.out.contains("b1946ac92492d2347c6235b4d2611184"));
		assertEquals("b1946ac92492d2347c6235b4d2611184", MD5Digest.getHashValue("hello\n".getBytes(), "MD5"));
		// getHashValue with SignatureCore's default type agrees with SignatureCore.digest turned
		// into hex.
		assertEquals(MD5Digest.toHexString(SignatureCore.digest("hello\n")),
				MD5Digest.getHashValue("hello\n".getBytes(), SignatureCore.DEFAULT_TYPE.toString()));
		r = JavaRunner.run(MD5Digest.class.getName(), f.getPath() + ".missing");
		// A missing file is reported in the output.
		assertTrue(r.out, r.out.contains("Exception occured"));
		f.delete();
	}

	@Test
	public void argParserSplitsTypedLinesUntilExit() throws Exception {
		// Tokens of each typed line are printed between "..." markers, with quotes keeping "b c"
		// together; reading stops at exit, so the line after it is never processed.
		JavaRunner r = JavaRunner.run(null, "a, 'b c',,d\n,x\nexit\nnot read\n", Collections.<String>emptyList(), ArgParser.class.getName());
		assertTrue(r.out, r.out.contains("...a..."));
		assertTrue(r.out, r.out.contains("...b c..."));
		assertTrue(r.out, r.out.contains("...d..."));
		// a leading divider gives an empty token whatever the line before ended with
		assertTrue(r.out, r.out.contains("> ......" + System.lineSeparator() + "...x..."));
		assertFalse(r.out, r.out.contains("not read"));
	}

	@Test
	public void urlConnectorWritesReadsAndStatsAFile() throws Exception {
		File f = new File(Files.createTempDirectory("url").toFile(), "a b.txt");
		// 3000 euro signs of 3 bytes each in UTF-8, so each multi-byte character has to be written
		// whole.
		String euros = String.join("", Collections.nCopies(3000, "\u20ac")) + "\n";
		// "-" makes the tool read stdin into the file named first, whose name contains a space.
		JavaRunner r = JavaRunner.run(null, euros, Collections.<String>emptyList(), UrlConnector.class.getName(), f.getPath(), "-");
		assertEquals(r.err, 0, r.exit);
		assertEquals(euros, new String(Files.readAllBytes(f.toPath()), "UTF-8"));
		// -c replaces the content with the given text, with the target given as a file: URI.
		r = JavaRunner.run(UrlConnector.class.getName(), f.toURI().toString(), "-c", "given");
		assertEquals("given", new String(Files.readAllBytes(f.toPath())));
		// Given only a path, the tool prints the file's content.
		r = JavaRunner.run(UrlConnector.class.getName(), f.getPath());
		assertTrue(r.out, r.out.contains("given"));
		// -d prints the modification date, and the first 10 characters of Date.toString hold the
		// weekday, month and day.
		r = JavaRunner.run(UrlConnector.class.getName(), f.getPath(), "-d");
		assertTrue(r.out, r.out.contains(String.valueOf(new java.util.Date(f.lastModified()).toString().substring(0, 10))));
		f.delete();
	}
}
