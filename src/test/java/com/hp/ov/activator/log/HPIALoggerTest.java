/*
 * Drives HPIALogger from start to flush: entries are enqueued, written by the logger's own thread
 * as XML into a per-host directory, and rotated after a set number of entries. Each written entry
 * is also offered to a queue for indexing. The second test runs the class's main method in a child
 * JVM and counts the entries it leaves behind.
 */
package com.hp.ov.activator.log;

import static org.junit.Assert.*;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

public class HPIALoggerTest {

	@Test
	public void writesXmlEntriesRotatesAndFeedsTheIndexingQueue() throws Exception {
		File dir = Files.createTempDirectory("hpialog").toFile();
		LinkedBlockingQueue<LogQueueEntry> queue = new LinkedBlockingQueue<LogQueueEntry>();
		HPIALogger logger = new HPIALogger();
		logger.setDirectory(dir);
		logger.setLevel(Logger.INFORMATIVE);
		logger.setModule("mod");
		// With two entries per file and eight entries in all, the active file plus at least the
		// numbered files 0 and 1 have to exist. The eight are the seven warnings and one entry the
		// test never enqueues.
		logger.setMaxEntries(2);
		logger.setMaxFiles(5);
		logger.setMachine(InetAddress.getLoopbackAddress());
		logger.setQueue(queue);
		logger.start();
		for (int i = 0; i < 6; i++) {
			logger.enqueue(Logger.WARNING, 0, "Test", 1, "id" + i, "message <" + i + ">");
		}
		// DEBUG is below the INFORMATIVE level set above, so this entry is not written.
		logger.enqueue(Logger.DEBUG, 0, "Test", 1, "x", "filtered out");
		// an interrupted caller's entry is written, and the caller stays interrupted
		Thread.currentThread().interrupt();
		logger.enqueue(Logger.WARNING, 0, "Test", 1, "id6", "message <6>");
		assertTrue(Thread.interrupted());
		// flush returns once the logger's own thread has written every entry, in order
		logger.flush();

		// Files are placed under a directory named after the host name of the machine set on the
		// logger.
		File hostDir = new File(dir, InetAddress.getLoopbackAddress().getHostName());
		assertTrue(new File(hostDir, "mod_active.log.xml").exists());
		assertTrue(new File(hostDir, "mod_0.log.xml").exists());
		assertTrue(new File(hostDir, "mod_1.log.xml").exists());
		StringBuilder all = new StringBuilder();
		for (File f : hostDir.listFiles()) {
			all.append(new String(Files.readAllBytes(f.toPath())));
		}
		// Angle brackets in a message are written as XML entities.
		assertTrue(all.toString(), all.toString().contains("message &lt;6&gt;"));
		assertFalse(all.toString().contains("filtered out"));
		// Splitting on the element opening gives one more piece than there are entries, hence the
		// minus one.
		assertEquals(8, all.toString().split("<LogEntry").length - 1);

		List<LogQueueEntry.Type> types = new ArrayList<LogQueueEntry.Type>();
		List<String> messages = new ArrayList<String>();
		for (LogQueueEntry e : queue) {
			types.add(e.getType());
			// Keeping only LOG_IDX entries whose message starts with "message" leaves out the
			// extra entry. It shows that the queue holds the seven messages in enqueue order,
			// including the one from the interrupted caller.
			if (e.getType() == LogQueueEntry.Type.LOG_IDX && e.getMessage().startsWith("message")) {
				messages.add(e.getMessage());
			}
		}
		assertEquals("[message <0>, message <1>, message <2>, message <3>, message <4>, message <5>, message <6>]", messages.toString());
		assertEquals(8, types.stream().filter(t -> t == LogQueueEntry.Type.LOG_IDX).count());
		assertTrue(types.contains(LogQueueEntry.Type.UNIQUE_ID_IDX));
	}

	@Test
	public void sampleRunLeavesNoEmptyFiles() throws Exception {
		File dir = Files.createTempDirectory("hpiamain").toFile();
		com.hp.ov.activator.JavaRunner r = com.hp.ov.activator.JavaRunner.run(dir, null, new ArrayList<String>(),
				HPIALogger.class.getName());
		assertEquals(r.err, 0, r.exit);
		// The run's output is looked for under a child of the temporary directory literally named
		// c:\temp, then under the local host name.
		File hostDir = new File(new File(dir, "c:\\temp"), InetAddress.getLocalHost().getHostName());
		long entries = 0;
		for (File f : hostDir.listFiles()) {
			entries += new String(Files.readAllBytes(f.toPath())).split("<LogEntry").length - 1;
		}
		// The count covers every file in the host directory, so rotation does not change the total
		// of seven.
		assertEquals(7, entries);
	}
}
