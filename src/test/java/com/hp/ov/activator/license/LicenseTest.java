/*
 * Runs the licence manager as a child JVM through JavaRunner and also in process, and checks that
 * status queries, installs and direct library calls all report that no licence is installed. Each
 * run gets empty temporary etc and var directories, passed as the MWFM_ETC and MWFM_VAR system
 * properties. The licence cache is checked twice: once over the working directory, and once over a
 * temporary tree whose bin/checkLicense script first exits with zero and is then deleted.
 */
package com.hp.ov.activator.license;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.hp.ov.activator.JavaRunner;

/**
 * The licence check through the stand-in licensing library, which refuses every licence.
 */
public class LicenseTest {

	/**
	 * Each call makes its own new temporary directories, so no two runs share files.
	 */
	private static JavaRunner manager(String... args) throws Exception {
		File etc = Files.createTempDirectory("etc").toFile();
		File var = Files.createTempDirectory("var").toFile();
		List<String> props = Arrays.asList("-DMWFM_ETC=" + etc, "-DMWFM_VAR=" + var);
		return JavaRunner.run(null, null, props, licenseManager.class.getName(), args);
	}

	@Test
	public void showAndCheckReportThatTheStatusCannotBeRead() throws Exception {
		// Every combination of the "0" command with the -som and -ioDays flags has to end with
		// exit code 1 and print the status failure, and its output must not begin with true or
		// false.
		for (String[] args : new String[][] { { "0" }, { "0", "-som" }, { "0", "-ioDays" }, { "0", "-som", "-ioDays" } }) {
			JavaRunner r = manager(args);
			// The argument array is the assertion message, so a failure names the combination that
			// broke.
			assertEquals(Arrays.toString(args), 1, r.exit);
			assertTrue(r.out, r.out.contains("Get License status failed: No license is installed."));
			assertFalse(r.out, r.out.startsWith("true") || r.out.startsWith("false"));
		}
	}

	@Test
	public void installsAreRefused() throws Exception {
		// The "1" command is checked only for its update failure message, not for its exit code.
		JavaRunner r = manager("1");
		assertTrue(r.out, r.out.contains("Update license failed: No license is installed."));
		// The file exists but is empty, so the refusal comes from the licence check rather than
		// from a missing file, and it is written to stderr.
		File lic = File.createTempFile("license", ".txt");
		r = manager("-f", lic.getPath(), "-som");
		assertEquals(1, r.exit);
		assertTrue(r.err, r.err.contains("No license is installed."));
		// Appending .missing names a file that is not there, so this run fails on the path with a
		// does-not-exist message instead of the licence refusal.
		r = manager("-f", lic.getPath() + ".missing");
		assertEquals(1, r.exit);
		assertTrue(r.err, r.err.contains("does not exist"));
	}

	@Test
	public void libraryCallsRefuseTheLicence() throws Exception {
		String etc = Files.createTempDirectory("etc").toString();
		String var = Files.createTempDirectory("var").toString();
		// The plain and the SOM instances, built on the same directories, are expected to refuse
		// in the same ways.
		for (licenseManager lm : new licenseManager[] { licenseManager.getInstance(etc, var), licenseManager.getSOMInstance(etc, var) }) {
			try {
				lm.checkRuntimeLicense();
				fail();
			} catch (licenseException e) {
				assertTrue(e.getMessage().contains("No license is installed."));
			}
			try {
				lm.print30DayWarning();
				fail();
			} catch (licenseException e) {
				assertTrue(e.getMessage().contains("Get License status failed"));
			}
			try {
				// For the 120-day warning only the exception type is checked, not its message.
				lm.print120DayWarning();
				fail();
			} catch (licenseException expected) {
			}
			assertFalse(lm.usingInstantOnLicense());
			assertTrue(lm.licenseInfoPairs().isEmpty());
		}
		// The static info methods take no directories, so the directories are given as system
		// properties and cleared in finally so that later tests do not inherit them.
		System.setProperty("MWFM_ETC", etc);
		System.setProperty("MWFM_VAR", var);
		try {
			assertFalse(licenseManager.getLicenseInfo().contains("License Type"));
			assertFalse(licenseManager.getSOMLicenseInfo().contains("License Type"));
		} finally {
			System.clearProperty("MWFM_ETC");
			System.clearProperty("MWFM_VAR");
		}
	}

	@Test
	public void licenseCacheReportsTheShippedScriptsRefusal() throws Exception {
		// The cache is built over the canonical working directory, where this test expects the
		// check script to refuse with the no-licence text.
		licenseCache cache = licenseCache.getInstance(new File(".").getCanonicalPath());
		assertTrue(cache.isLicenseError());
		assertTrue(cache.getLicenseErrorText(), cache.getLicenseErrorText().contains("No license is installed."));
		assertFalse(cache.isUsingIOLicense());
	}

	@Test
	public void licenseCacheErrorPathsReportNoLicence() throws Exception {
		File opt = Files.createTempDirectory("opt").toFile();
		new File(opt, "bin").mkdir();
		File script = new File(opt, "bin/checkLicense");
		// A script that exits with zero and prints nothing yields the generic error text rather
		// than the no-licence message.
		Files.write(script.toPath(), "#!/bin/sh\nexit 0\n".getBytes());
		script.setExecutable(true);
		Thread.sleep(5);
		licenseCache cache = licenseCache.getInstance(opt.getPath());
		assertTrue(cache.isLicenseError());
		assertEquals("Error while performing license check", cache.getLicenseErrorText());
		assertFalse(cache.isUsingIOLicense());

		// Once the script is deleted the check cannot run at all; the cache still reports an
		// error, and the days remaining come back as -1.
		script.delete();
		Thread.sleep(5);
		cache = licenseCache.getInstance(opt.getPath());
		assertTrue(cache.isLicenseError());
		assertFalse(cache.isUsingIOLicense());
		assertEquals(-1, cache.getIoDaysRemaining());
	}
}
