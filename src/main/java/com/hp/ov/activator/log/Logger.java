/*
 * Defines the contract for a configurable log sink, together with the integer codes that callers
 * pass for level, part and topic. Each code doubles as an index into its matching name array, so a
 * level, part or topic value becomes text by indexing LOG_LEVEL_NAMES, PART_NAMES or TOPIC_NAMES.
 * Implementations are configured through the setters and receive entries through the enqueue
 * methods.
 */
package com.hp.ov.activator.log;

import java.io.File;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;

public interface Logger {

	/*** loglevel constants ***/
	public static final int ERROR = 0;
	/**
	 * Levels grow less severe as the number rises, from ERROR=0 to DEBUG2=4; StdoutLogger drops
	 * any entry whose level is greater than the configured one.
	 */
	public static final int WARNING = ERROR + 1;
	public static final int INFORMATIVE = WARNING + 1;
	public static final int DEBUG = INFORMATIVE + 1;
	public static final int DEBUG2 = DEBUG + 1;
	public static final String[] LOG_LEVEL_NAMES = new String[] { "ERROR", "WARNING",
			"INFORMATIVE", "DEBUG", "DEBUG2" };

	/*** part constants ***/
	public static final int FRAMEWORK = 0;
	public static final int COMPONENT = FRAMEWORK + 1;
	public static final String[] PART_NAMES = new String[] { "FRAMEWORK", "COMPONENT" };

	/*** topic constants ***/
	public static final int NO_TOPIC = -1;
	/**
	 * NO_TOPIC is -1 and has no entry in TOPIC_NAMES, so code that names a topic must test for a
	 * negative value before indexing.
	 */
	public static final int TOPIC_STATISTICS = 0;
	public static final int TOPIC_STARTUP = TOPIC_STATISTICS + 1;
	public static final int TOPIC_RECOVERY = TOPIC_STARTUP + 1;
	public static final int TOPIC_COMMON_OPERATION = TOPIC_RECOVERY + 1;
	public static final int TOPIC_SHUTDOWN = TOPIC_COMMON_OPERATION + 1;
	public static final String[] TOPIC_NAMES = new String[] { "STATISTICS", "STARTUP",
			"RECOVERY", "COMMON_OPERATION", "SHUTDOWN" };

	public void setDirectory(File directory);

	public void setQueue(BlockingQueue<LogQueueEntry> queue);

	public void setLevel(int level);

	public int getLevel();

	public void setMaxEntries(int maxEntries);

	public void setMaxFiles(int maxFiles);

	public void setMachine(InetAddress machine);

	public void setModule(String module);

	public void setStatistics(boolean whether);

	public void setPluginName(String name);

	public void setNameSpace(String nameSpace);

	public void enqueue(int logLevel, int part, String component, int topic, String id,
			String message);

	public void enqueue(int logLevel, int part, String component, int topic, String id,
			String message, String serviceId);

	public void enqueueAll(int logLevel, int part, String component, int topic, String id,
			String message);

	public void start();

	public void flush();

	public void enqueueAll(int logLevel, int part, String component, int topic, String id,
			String message, String serviceId);

	public boolean isLevelDebug2();

	public boolean isLevelDebug();

	public boolean isLevelInformative();

	public boolean isLevelWarning();

	public boolean isLevelError();
}
