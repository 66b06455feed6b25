/*
 * Runs the Data Collector the way a user would, in a child JVM through JavaRunner, with every
 * activator directory property pointing at a fresh temporary var folder. Each test either uses the
 * shipped etc folder or builds a small etc with etc() and context(), which write a task file
 * naming contexts C0, C1 and so on, plus matching context files. The tests then check the exit
 * code and console output, the data_collector.xml written under var/dc, and the jar written beside
 * it. makeVar must run before every run() call, because run() and result() both read the var field
 * it sets.
 */
package com.hp.ov.activator.dc;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

import com.hp.ov.activator.JavaRunner;

/**
 * The Data Collector, run as a user runs it, in a child JVM.
 */
public class DCManagerTest {

	/**
	 * Resolved against the test JVM's working directory and made absolute, so the path passed to
	 * the child and used for copying the DTD stays the same whatever folder is current.
	 */
	private static final File SHIPPED_ETC = new File("etc").getAbsoluteFile();

	/**
	 * A new folder for each test; run() passes it as activator.dir, activator.dir.var and
	 * jboss.dir alike.
	 */
	private File var;
	private File logDir;

	@Before
	public void makeVar() throws Exception {
		// var/dc must exist, because result() reads the collector's default output from it.
		var = Files.createTempDirectory("dcvar").toFile();
		new File(var, "dc").mkdir();
		logDir = new File(var, "log");
		logDir.mkdir();
		// One small log file, so contexts that collect from the log folder have something to find.
		write(new File(logDir, "activator.log"), "started\n");
	}

	/**
	 * Creates missing parent folders first, so nested paths such as sub/deep.log or flat/sub/b.log
	 * can be written in one call.
	 */
	private static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	/**
	 * Only the etc folder varies between calls; no standard input is given and the child keeps the
	 * test's working directory.
	 */
	private JavaRunner run(File etc, String... args) throws Exception {
		List<String> props = Arrays.asList("-Dactivator.dir=" + var, "-Dactivator.dir.etc=" + etc,
				"-Dactivator.dir.var=" + var, "-Djboss.dir=" + var);
		return JavaRunner.run(null, null, props, DCManager.class.getName(), args);
	}

	/**
	 * Reads the default output name only; tests that pass -x look for their own file instead.
	 */
	private String result() throws Exception {
		return new String(Files.readAllBytes(new File(var, "dc/data_collector.xml").toPath()), "UTF-8");
	}

	/** An etc with the shipped DTD, a task naming the given contexts, and those context files. */
	private static File etc(String schemaVersion, String... contextBodies) throws Exception {
		File etc = Files.createTempDirectory("dcetc").toFile();
		new File(etc, "config/dc").mkdirs();
		Files.copy(new File(SHIPPED_ETC, "config/dc/dc.dtd").toPath(), new File(etc, "config/dc/dc.dtd").toPath());
		// The task's schema version is fixed at 1.0, while each context takes the version given to
		// etc(), so the two can be made to differ.
		StringBuilder task = new StringBuilder("<source source-name=\"s\" schema-version=\"1.0\">");
		for (int i = 0; i < contextBodies.length; i++) {
			// Context i is named C<i> in the task and is written as c<i>.context.xml; for example,
			// two bodies give C0 and C1, stored as c0.context.xml and c1.context.xml.
			task.append("<context context-name=\"C").append(i).append("\"/>");
			write(new File(etc, "config/dc/c" + i + ".context.xml"), contextBodies[i].replace("SCHEMA", schemaVersion));
		}
		write(new File(etc, "dc_tasks/default.task.xml"), task.append("</source>").toString());
		return etc;
	}

	/**
	 * The relative system id dc.dtd resolves beside the context file, which is why etc() copies
	 * the DTD into config/dc.
	 */
	private static String context(String body) {
		return "<!DOCTYPE context SYSTEM \"dc.dtd\"><context source-name=\"s\" schema-version=\"SCHEMA\" tool-version=\"1.0\">"
				+ body + "</context>";
	}

	@Test
	public void messagesOfOneKindGetTheirOwnIds() {
		// Takes the text after "id = " up to the next whitespace.
		Pattern id = Pattern.compile("id = (\\S+)");
		Matcher first = id.matcher(DCMessageFactory.getInstance().createMessage(new Object(), "information", "a").toString());
		Matcher second = id.matcher(DCMessageFactory.getInstance().createMessage("unlisted", "information", "b").toString());
		// Both finds must succeed before group() is read, otherwise the matcher would throw.
		assertTrue(first.find() && second.find());
		// Two information messages from different sources, one a plain Object and one an unlisted
		// string, must both get ids and the ids must differ; the first id is expected to start
		// with "14-".
		assertTrue(first.group(1), first.group(1).startsWith("14-"));
		assertNotEquals(first.group(1), second.group(1));
	}

	@Test
	public void wholeRunOnTheShippedFiles() throws Exception {
		// No arguments, so the default task and output names are used.
		JavaRunner r = run(SHIPPED_ETC);
		assertEquals(r.out, 0, r.exit);
		assertTrue(r.out, r.out.contains("DATA COLLECTION FINISHED SUCCESSFULLY!"));
		String xml = result();
		assertTrue(xml, xml.contains("<runtime-platform>" + System.getProperty("os.name") + "</runtime-platform>"));
		assertTrue(xml, xml.contains("<java-version>"));
		assertTrue(xml, xml.contains("<version>A1-0A</version>"));
		assertTrue(xml, xml.contains(new File(logDir, "activator.log").getPath()));
		assertTrue(xml, xml.contains("<file name=\"version.cnf\""));
		// The jar takes the output file's name with ".jar" appended, and it holds both the XML and
		// the collected log file.
		try (JarFile jar = new JarFile(new File(var, "dc/data_collector.xml.jar"))) {
			List<String> names = new ArrayList<String>();
			Collections.list(jar.entries()).forEach(e -> names.add(e.getName()));
			assertTrue(names.toString(), names.contains("data_collector.xml"));
			assertTrue(names.toString(), names.stream().anyMatch(n -> n.endsWith("activator.log")));
		}
	}

	@Test
	public void explicitRelativeAndAbsoluteOptions() throws Exception {
		File out = Files.createTempDirectory("dcout").toFile();
		// With a relative -x, the XML is still written under var/dc, while -d moves only the jar.
		JavaRunner r = run(SHIPPED_ETC, "-t", "default.task.xml", "-d", out.getPath(), "-x", "mine.xml");
		assertEquals(r.out, 0, r.exit);
		assertTrue(new File(var, "dc/mine.xml").exists());
		assertTrue(new File(out, "mine.xml.jar").exists());
		// An absolute -t and an absolute -x are taken as given, so the XML goes straight into the
		// out folder.
		r = run(SHIPPED_ETC, "-t", new File(SHIPPED_ETC, "dc_tasks/default.task.xml").getPath(), "-x", new File(out, "abs.xml").getPath());
		assertEquals(r.out, 0, r.exit);
		assertTrue(new File(out, "abs.xml").exists());
	}

	@Test
	public void exitCodesForPropertyOptionAndTaskFile() throws Exception {
		// Run without the directory properties, the collector is expected to exit with 1.
		assertEquals(1, JavaRunner.run(DCManager.class.getName()).exit);
		// An unknown option and an option missing its value both give exit code 2.
		assertEquals(2, run(SHIPPED_ETC, "-q", "x").exit);
		assertEquals(2, run(SHIPPED_ETC, "-t").exit);
		// A task file that cannot be found gives exit code 3, and its name appears in the console
		// output.
		JavaRunner r = run(SHIPPED_ETC, "-t", "missing.task.xml");
		assertEquals(3, r.exit);
		assertTrue(r.out, r.out.contains("missing.task.xml"));
	}

	@Test
	public void wrongSchemaVersionAndMissingDoctypeAreSkippedWithAWarning() throws Exception {
		// C0 is valid, C1 lacks its DOCTYPE and C2 collects a data file; the fourth context is
		// added below.
		File etc = etc("1.0", context("<java-version/>"),
				context("<runtime-platform/>").replace("<!DOCTYPE context SYSTEM \"dc.dtd\">", ""),
				context("<data-file name=\"activator.log\"/>"));
		// This replaces SCHEMA by hand, because etc() only fills in the contexts passed to it;
		// this context declares 9.9 against the task's 1.0.
		write(new File(etc, "config/dc/c3.context.xml"), context("<runtime-platform/>").replace("SCHEMA", "9.9"));
		// The task is rewritten because etc() named only C0 to C2.
		Files.write(new File(etc, "dc_tasks/default.task.xml").toPath(), ("<source source-name=\"s\" schema-version=\"1.0\">"
				+ "<context context-name=\"C0\"/><context context-name=\"C1\"/><context context-name=\"C2\"/><context context-name=\"C3\"/></source>").getBytes());
		JavaRunner r = run(etc);
		assertEquals(r.out, 0, r.exit);
		assertTrue(r.out, r.out.contains("warning in context file"));
		String xml = result();
		assertTrue(xml, xml.contains("<java-version>"));
		// Both contexts that ask for the runtime platform, C1 and C3, are skipped, so the element
		// must be missing altogether, while the run still exits with 0.
		assertFalse(xml, xml.contains("<runtime-platform>"));
		assertTrue(xml, xml.contains("c1.context.xml"));
		assertTrue(xml, xml.contains("c2.context.xml"));
		assertTrue(xml, xml.contains("differs from context file schema version"));
	}

	@Test
	public void fileFilterTakesTheNewestAndWalksSubFolders() throws Exception {
		File old = new File(logDir, "old.log");
		write(old, "old");
		// Backdated by 100 seconds, so activator.log is the newer of the two .log files directly
		// in the log folder, and newest="1" keeps only that one.
		old.setLastModified(System.currentTimeMillis() - 100000);
		// Lies one level down and can be found only by the second filter, which includes
		// sub-folders.
		write(new File(logDir, "sub/deep.log"), "deep");
		File etc = etc("1.0", context("<dir sys-dir=\"activator.dir.var.log\"><file-filter sufix=\".log\" newest=\"1\"/></dir>"),
				context("<dir sys-dir=\"activator.dir.var.log\"><file-filter prefix=\"deep\" include-sub-folders=\"true\"/></dir>"));
		JavaRunner r = run(etc);
		assertEquals(r.out, 0, r.exit);
		String xml = result();
		assertTrue(xml, xml.contains("activator.log</original-file>"));
		assertFalse(xml, xml.contains("old.log"));
		assertTrue(xml, xml.contains("deep.log</original-file>"));
	}

	@Test
	public void failingActionsAndDuplicatesAreReportedAndFileNamesAreJarEntries() throws Exception {
		write(new File(var, "flat/sub/b.log"), "b");
		File other = new File(var, "other/c.dat");
		write(other, "c");
		// The check-sum targets a folder that does not exist, missing.log is absent and
		// activator.log is listed twice. The other two folders use a flat listing and a system
		// directory name with an absolute path.
		File etc = etc("1.0", context("<check-sum sys-dir=\"activator.dir.var\" dir-path=\"nowhere\"/>"
				+ "<dir sys-dir=\"activator.dir.var.log\"><data-file name=\"missing.log\"/><data-file name=\"activator.log\"/>"
				+ "<data-file name=\"activator.log\"/></dir><java-version/>"
				+ "<dir sys-dir=\"activator.dir.var\" dir-path=\"flat/sub\" tree-list=\"false\"><data-file name=\"b.log\"/></dir>"
				+ "<dir sys-dir=\"other.dir\" dir-path=\"" + other.getParent() + "\"><data-file name=\"c.dat\"/></dir>"));
		JavaRunner r = run(etc);
		assertEquals(r.out, 0, r.exit);
		String xml = result();
		assertTrue(xml, xml.contains("nowhere"));
		assertTrue(xml, xml.contains("missing.log"));
		assertTrue(xml, xml.contains("type=\"warning\""));
		assertTrue(xml, xml.contains("type=\"information\""));
		// The java-version action comes after the failing ones, so its presence shows that a
		// failure does not stop the rest of the context.
		assertTrue(xml, xml.contains("<java-version>"));
		Matcher m = Pattern.compile("<file-name>(.*?)</file-name>").matcher(xml);
		int count = 0;
		try (JarFile jar = new JarFile(new File(var, "dc/data_collector.xml.jar"))) {
			for (; m.find(); count++) {
				// Each file-name value is looked up as a jar entry name, so it must be the entry
				// path inside the jar, not the path on disk.
				assertNotNull(m.group(1), jar.getJarEntry(m.group(1)));
			}
		}
		// Three are expected, one for each distinct file that exists: activator.log, b.log and
		// c.dat.
		assertEquals(3, count);
	}
}
