/*
 * Checks the JBoss datasource tools against the sample standalone.xml found under the /jboss test
 * resource. Most calls run DataSourceConfiguration or ModConfIP through JavaRunner, so exit codes
 * and printed output can be checked. DataSourceConfiguration is driven by -get options, with the
 * vendor and JBoss home given as -D options. ModConfIP edits a copy of the sample in place.
 * ExtraDBAccessFileManager saves, reads and deletes credential files under a temporary
 * ACTIVATOR_ETC. Tests that set system properties in this JVM clear them in finally blocks.
 */
package com.hp.ov.activator.util;

import static org.junit.Assert.*;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import org.junit.Test;

import com.hp.ov.activator.JavaRunner;

/**
 * The JBoss datasource tools on the sample standalone.xml.
 */
public class JBossToolsTest {

	/**
	 * File(URI) accepts only file: URIs, so this needs the resource directory on the file system
	 * rather than inside a jar.
	 */
	private static File jbossHome() throws Exception {
		return new File(JBossToolsTest.class.getResource("/jboss").toURI());
	}

	/**
	 * JBOSS_HOME and DB_VENDOR go to the run as -D options rather than as properties set here.
	 */
	private static JavaRunner dsConfig(String vendor, String... args) throws Exception {
		return JavaRunner.run(null, null, Arrays.asList("-DJBOSS_HOME=" + jbossHome(), "-DDB_VENDOR=" + vendor),
				DataSourceConfiguration.class.getName(), args);
	}

	@Test
	public void printsPostgreSQLDatasourceDetails() throws Exception {
		// Each -get option prints one line, in the order given: URL, host, port, then database
		// name.
		JavaRunner r = dsConfig("PostgreSQL", "-getURL", "-getHost", "-getPort", "-getSID");
		// A nonzero exit fails with the tool's stderr as the message.
		assertEquals(r.err, 0, r.exit);
		assertEquals(Arrays.asList("jdbc:postgresql://dbhost:5432/mwfm", "dbhost", "5432", "mwfm"), Arrays.asList(r.out.trim().split("\n")));
		r = dsConfig("PostgreSQL", "-getURL", "-dbUser", "u", "-dbPassword", "p");
		// Given both a user and a password, the PostgreSQL URL carries them as query parameters.
		assertEquals("jdbc:postgresql://dbhost:5432/mwfm?user=u&password=p", r.out.trim());

		// a URL without a port has the driver's default one
		File home = Files.createTempDirectory("jboss").toFile();
		File config = new File(home, "standalone/configuration");
		config.mkdirs();
		String xml = new String(Files.readAllBytes(new File(jbossHome(), "standalone/configuration/standalone.xml").toPath()));
		// The copy drops ":5432" from the sample URL, so the reader has to fall back on the
		// default port, which is 5432 again.
		Files.write(new File(config, "standalone.xml").toPath(), xml.replace("//dbhost:5432/", "//dbhost/").getBytes());
		System.setProperty(DBVendor.DB_VENDOR, "PostgreSQL");
		try {
			// This call runs in this JVM, which is why the vendor is set here as a system property
			// and cleared afterwards.
			DataSourceReader reader = DataSourceReader.getDataSourceDetails(home.getPath(), "java:/hpsa/jdbc/mwfmDB");
			assertEquals("dbhost", reader.getDbHost());
			assertEquals("5432", reader.getDbPort());
			assertEquals("mwfm", reader.getDbName());
		} finally {
			System.clearProperty(DBVendor.DB_VENDOR);
		}
	}

	@Test
	public void printsOracleDescriptionDatasourceDetails() throws Exception {
		// -datasource picks the oraDB entry instead of the default; the first line printed is its
		// URL, in Oracle DESCRIPTION form.
		JavaRunner r = dsConfig("Oracle", "-datasource", "java:/hpsa/jdbc/oraDB", "-getHost", "-getPort", "-getSID", "-getURL");
		assertEquals(r.err, 0, r.exit);
		String[] lines = r.out.trim().split("\n");
		// Host, port and SID follow the URL, with both hosts of the address list joined by a
		// comma.
		assertEquals(Arrays.asList("ora1,ora2", "1521", "orcl"), Arrays.asList(lines).subList(1, 4));
		OracleAdvancedUrlParser parser = new OracleAdvancedUrlParser();
		// Parsing the printed URL again has to give the same hosts and service name, flagged as an
		// address list.
		parser.parse(lines[0]);
		assertEquals("ora1,ora2", parser.getDbHost());
		assertEquals("orcl", parser.getDbName());
		assertTrue(parser.isAddressList());
		parser = new OracleAdvancedUrlParser();
		// Spaces in "PORT = 1521" have to be tolerated, and SERVICE_NAME serves as the database
		// name.
		parser.parse("jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=ora)(PORT = 1521))"
				+ "(CONNECT_DATA=(SERVER=DEDICATED)(SERVICE_NAME=svc)))");
		assertEquals("1521", parser.getDbPort());
		assertEquals("svc", parser.getDbName());
	}

	@Test
	public void refusesMissingDatasourceAndUnpairedOptions() throws Exception {
		JavaRunner r = dsConfig("PostgreSQL", "-datasource", "java:/none", "-getURL");
		// An unknown datasource name makes the tool exit nonzero and name it on stderr.
		assertNotEquals(0, r.exit);
		assertTrue(r.err, r.err.contains("java:/none"));
		// -dbUser and -dbPassword go together, and either one alone is refused with a message
		// naming the missing half.
		r = dsConfig("PostgreSQL", "-getURL", "-dbUser", "u");
		assertNotEquals(0, r.exit);
		assertTrue(r.err, r.err.contains("not a password"));
		r = dsConfig("PostgreSQL", "-getURL", "-dbPassword", "p");
		assertTrue(r.err, r.err.contains("not a username"));
		// -datasource with no value after it is reported by the option's name.
		r = dsConfig("PostgreSQL", "-datasource");
		assertTrue(r.err, r.err.contains("-datasource"));
	}

	@Test
	public void modConfIPPointsTheHostInterfaceHereAndAddsEncodings() throws Exception {
		// Works on a copy so the shared sample resource stays as shipped.
		File dir = Files.createTempDirectory("modconf").toFile();
		File copy = new File(dir, "standalone.xml");
		Files.copy(new File(jbossHome(), "standalone/configuration/standalone.xml").toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		JavaRunner r = JavaRunner.run(ModConfIP.class.getName(), copy.getPath(), dir.getPath());
		assertEquals(r.out + r.err, 0, r.exit);
		String text = new String(Files.readAllBytes(copy.toPath()));
		assertTrue(text, text.contains("<inet-address value=\"" + InetAddress.getLocalHost().getHostAddress() + "\"/>"));
		// Splitting on a term yields one more piece than it has occurrences, so each of these
		// asserts exactly one occurrence.
		assertEquals(text, 1, text.split("URI_ENCODING").length - 1);
		assertEquals(text, 1, text.split("USE_BODY_ENCODING_FOR_QUERY_STRING").length - 1);
		assertEquals(1, text.split("<system-properties>").length - 1);
		// The added system-properties element has to come after the extensions element.
		assertTrue(text.indexOf("</extensions>") < text.indexOf("<system-properties>"));
		assertNotNull(com.hp.ov.activator.util.XMLHelper.parse(copy, false, null, null));

		// Removing the system-properties block and running the tool again on the already edited
		// file has to bring back each encoding property exactly once.
		Files.write(copy.toPath(), text.replaceAll("(?s)\\s*<system-properties>.*</system-properties>", "").getBytes());
		JavaRunner.run(ModConfIP.class.getName(), copy.getPath(), dir.getPath());
		text = new String(Files.readAllBytes(copy.toPath()));
		assertEquals(text, 1, text.split("URI_ENCODING").length - 1);
		assertEquals(text, 1, text.split("USE_BODY_ENCODING_FOR_QUERY_STRING").length - 1);
		assertNotNull(com.hp.ov.activator.util.XMLHelper.parse(copy, false, null, null));
	}

	@Test
	public void dbAccessFilesAreSavedReadAndDeleted() throws Exception {
		// ACTIVATOR_ETC points at a temporary directory whose config subdirectory receives the
		// credential files.
		File etc = Files.createTempDirectory("etc").toFile();
		new File(etc, "config").mkdir();
		System.setProperty("ACTIVATOR_ETC", etc.getPath());
		try {
			DSDetails details = new DSDetails();
			details.setDatabaseName("inventory");
			details.databaseHost = "invhost";
			details.port = "5432";
			details.instance = "inv";
			details.username = "inv_user";
			details.password = "inv_pw";
			File f = ExtraDBAccessFileManager.saveCredentialsToFile(details);
			// The file name is built from the database name: inventory gives
			// dbAccess_inventory_.cfg.
			assertEquals("dbAccess_inventory_.cfg", f.getName());
			assertTrue(ExtraDBAccessFileManager.isDBAccessFile(f.getName()));
			assertFalse(ExtraDBAccessFileManager.isDBAccessFile("other.cfg"));
			DSDetails read = ExtraDBAccessFileManager.getDBAccessCredentials(f.getPath());
			assertEquals("inventory", read.getDatabaseName());
			assertEquals("invhost", read.databaseHost);
			assertEquals("inv_user", read.username);
			assertEquals("inv_pw", read.password);
			// No driver was set before saving, so the details read back carry the default driver.
			assertEquals(DSDetails.DEFAULT_DB_DRIVER, read.driver);
			System.setProperty(DBVendor.DB_VENDOR, "PostgreSQL");
			// getUrl picks its form from the vendor property at call time: the same host, port and
			// instance give a PostgreSQL URL, then an Oracle DESCRIPTION.
			assertEquals("jdbc:postgresql://invhost:5432/inv", read.getUrl());
			System.setProperty(DBVendor.DB_VENDOR, "Oracle");
			assertEquals("jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=invhost)(PORT=5432)))"
					+ "(CONNECT_DATA=(SERVICE_NAME=inv)))", read.getUrl());
			// Files are deleted by database name, passed in a Vector.
			ExtraDBAccessFileManager.deleteFiles(new Vector<Object>(Collections.singletonList("inventory")));
			assertFalse(f.exists());
			try {
				ExtraDBAccessFileManager.getDBAccessCredentials(f.getPath());
				fail();
			} catch (Exception e) {
				// Once the file is deleted, reading it reports that it cannot be found.
				assertTrue(e.getMessage().contains("Could not find"));
			}
		} finally {
			System.clearProperty("ACTIVATOR_ETC");
			System.clearProperty(DBVendor.DB_VENDOR);
		}
	}

	@Test
	public void passwordHelpersEncode() throws Exception {
		// The encoded form is expected to be lower-case hex with an optional leading minus sign,
		// and to be the same each time for the same input.
		String encoded = OVSASecureIdentityLoginModule.encryptPassword("secret");
		assertTrue(encoded, encoded.matches("-?[0-9a-f]+"));
		assertEquals(encoded, OVSASecureIdentityLoginModule.encryptPassword("secret"));
		assertNotEquals(encoded, OVSASecureIdentityLoginModule.encryptPassword("other"));
		// encryptCli is expected to give the MD5 hex of "user:realm:password".
		assertEquals(MD5Digest.getHashValue("admin:realm:pw".getBytes(), "MD5"), EncryptDecryptJBoss.encryptCli("admin", "realm", "pw"));
	}
}
