/*
 * Implements Logger by writing each accepted entry straight to the console as a single line,
 * without a queue, files or a background thread. Every enqueue variant leads into log, which
 * filters by level and by the statistics switch, formats the entry through toLogString, and sends
 * ERROR entries to stderr and all others to stdout. The directory, queue, size, plugin and
 * namespace settings are accepted and ignored, so only level, machine, module and statistics
 * affect the output. The class also carries a multi-threaded timing harness in TestThread and
 * main, and a static helper that escapes text for XML.
 */
package com.hp.ov.activator.log;

import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StdoutLogger implements Logger
{
	/**
	 * Defaults to DEBUG2, the least severe level, so every level passes the filter until setLevel
	 * lowers it.
	 */
	private int level = DEBUG2;
	private String machine;
	private String module;
	private boolean statistics;

	/**
	 * Built as a run of spaces as long as the newline string, which is one space, so replacing a
	 * newline leaves the entry's length unchanged.
	 */
	private static final String NEWLINE_REPLACEMENT;

	/**
	 * Compiled once and shared between threads, with each call creating its own Matcher; they are
	 * used only by escapeControlCharsForValidXML.
	 */
	private static Pattern controlPattern;
	private static Pattern ampPattern;
	private static Pattern specialPattern;
	private static Pattern cdataPattern;
	private static Pattern lessThanPattern;
	private static Pattern gtThanPattern;

	static
	{
		char[] replacementChars = new char["\n".length()];
		Arrays.fill(replacementChars, ' ');
		NEWLINE_REPLACEMENT = new String(replacementChars);

		controlPattern = Pattern.compile("\\p{Cntrl}");
		ampPattern = Pattern.compile("&");
		specialPattern = Pattern.compile("\\e");
		cdataPattern = Pattern.compile("\\]\\]");
		lessThanPattern = Pattern.compile("<");
		gtThanPattern = Pattern.compile(">");
	}

	/**
	 * Resolves the local host name once. If the lookup fails, the hostname in every entry stays
	 * empty until setMachine is called.
	 */
	public StdoutLogger()
	{
		try
		{
			machine = InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException e)
		{
			machine = "";
		}
		module = "";
		statistics = false;
	}

	/**
	 * Settings that have no meaning for console output are accepted and discarded, so this logger
	 * can be configured like any other Logger without errors.
	 */
	@Override
	public void setDirectory(File directory)
	{
		// ignore
	}

	@Override
	public void setQueue(BlockingQueue<LogQueueEntry> queue)
	{
		// ignore
	}

	@Override
	public void setLevel(int level)
	{
		this.level = level;
	}

	@Override
	public int getLevel()
	{
		return level;
	}

	@Override
	public void setMaxEntries(int maxEntries)
	{
		// ignore
	}

	@Override
	public void setMaxFiles(int maxFiles)
	{
		// ignore
	}

	@Override
	public void setMachine(InetAddress machine)
	{
		// Stores only the host name. getHostName may perform a reverse lookup, and a null argument
		// throws NullPointerException.
		this.machine = machine.getHostName();
	}

	@Override
	public void setModule(String module)
	{
		this.module = module;
	}

	@Override
	public void setStatistics(boolean whether)
	{
		this.statistics = whether;
	}

	@Override
	public void setPluginName(String name)
	{
		// ignore
	}

	@Override
	public void setNameSpace(String nameSpace)
	{
		// ignore
	}

	@Override
	public void start()
	{
		// ignore
	}

	@Override
	public void flush()
	{
		System.out.flush();
		System.err.flush();
	}

	/**
	 * Each isLevel method tests for equality with the configured level rather than a threshold.
	 * With level DEBUG2, isLevelDebug returns false even though DEBUG entries are logged.
	 */
	@Override
	public boolean isLevelDebug2()
	{
		return level == DEBUG2;
	}

	@Override
	public boolean isLevelDebug()
	{
		return level == DEBUG;
	}

	@Override
	public boolean isLevelInformative()
	{
		return level == INFORMATIVE;
	}

	@Override
	public boolean isLevelWarning()
	{
		return level == WARNING;
	}

	@Override
	public boolean isLevelError()
	{
		return level == ERROR;
	}

	/**
	 * The plain and All variants behave the same here: every call is written synchronously in the
	 * calling thread.
	 */
	@Override
	public void enqueue(int logLevel, int part, String component, int topic, String id, String message)
	{
		enqueueAll(logLevel, part, component, topic, id, message);
	}

	@Override
	public void enqueue(int logLevel, int part, String component, int topic, String id, String message, String serviceId)
	{
		enqueueAll(logLevel, part, component, topic, id, message, serviceId);
	}

	@Override
	public void enqueueAll(int logLevel, int part, String component, int topic, String id, String message)
	{
		// A null serviceId leaves the Service ID part out of the line.
		log(logLevel, part, component, topic, id, message, null);
	}

	@Override
	public void enqueueAll(int logLevel, int part, String component, int topic, String id, String message, String serviceId)
	{
		log(logLevel, part, component, topic, id, message, serviceId);
	}

	/**
	 * With level WARNING (1), an INFORMATIVE (2) entry is dropped and an ERROR (0) entry is
	 * written. logLevel and part index the name arrays directly, so a value outside 0 to 4 or 0 to
	 * 1 throws ArrayIndexOutOfBoundsException. A topic above 4 throws as well, while a negative
	 * topic becomes an empty topic name.
	 */
	private void log(int logLevel, int part, String component, int topic, String id, String message, String serviceId)
	{
		// filter unwanted messages
		if (logLevel > level)
		{
			return;
		}
		// A STATISTICS entry needs both a passing level and setStatistics(true); the constructor
		// sets the switch to false.
		if (topic == Logger.TOPIC_STATISTICS)
		{
			if (!statistics)
			{
				return;
			}
		}

		// create a fresh date formatter for each entry
		DateFormat dateFormatter = null;
		Date now = new Date();
		// DateFormat is not synchronized, and log runs in whichever thread calls enqueue,
		// concurrently so in main's test. A per-call formatter keeps the threads from corrupting
		// each other's dates.
		dateFormatter = DateFormat.getDateTimeInstance();

		// errors go to stderr, all other levels to stdout
		// newlines in the entry are replaced, so that each entry stays on one line
		String logEntry = toLogString(LOG_LEVEL_NAMES[logLevel], machine, module, dateFormatter, now,
				PART_NAMES[part], component, topic < 0 ? "" : TOPIC_NAMES[topic], Thread
						.currentThread().getName(), id, message, serviceId);
		if (logEntry != null)
		{
			String escapedLogEntry = logEntry.replace("\n", NEWLINE_REPLACEMENT);

			// Only ERROR goes to stderr, one line per entry.
			if (logLevel > ERROR)
			{
				System.out.println(escapedLogEntry);
			}
			else
			{
				System.err.println(escapedLogEntry);
			}
		}
	}

	/**
	 * Produces a line such as "Level:ERROR, Hostname:h1, Module:m, Date:(formatted time),
	 * Part:FRAMEWORK, Component:c, Thread:main, Message:boom". Topic, ID and Service ID appear
	 * only when they are non-null and non-empty, while a null message prints as Message:null.
	 */
	private String toLogString(String level, String machine, String module, DateFormat dateFormatter,
			Date now, String part, String component, String topic, String threadName, String id,
			String message, String serviceId)
	{
		StringBuffer strBuffer = new StringBuffer();

		strBuffer.append("Level:" + level);
		strBuffer.append(", Hostname:" + machine);
		strBuffer.append(", Module:" + module);
		strBuffer.append(", Date:" + dateFormatter.format(now));
		strBuffer.append(", Part:" + part);
		strBuffer.append(", Component:" + component);

		if (topic != null && !topic.equals(""))
		{
			strBuffer.append(", Topic:" + topic);
		}

		strBuffer.append(", Thread:" + threadName);

		if (id != null && !id.equals(""))
		{
			strBuffer.append(", ID:" + id);
		}

		strBuffer.append(", Message:" + message);

		if (serviceId != null && !serviceId.equals(""))
		{
			strBuffer.append(", Service ID:" + serviceId);
		}

		return strBuffer.toString();
	}

	/**
	 * Load driver that runs the given number of rounds, each writing logsPerTest INFORMATIVE
	 * entries to the shared logger, and records each round's wall time in milliseconds.
	 */
	static class TestThread extends Thread
	{
		int tests;
		int logsPerTest;
		Logger logger;
		long totalTestsTime;

		public TestThread(int tests, int logsPerTest, Logger logger)
		{
			this.tests = tests;
			this.logsPerTest = logsPerTest;
			this.logger = logger;
		}

		@Override
		public void run()
		{
			long testTime;
			totalTestsTime = 0L;

			for (int test = 0; test < tests; test++)
			{
				long beginning = System.currentTimeMillis();
				for (int log = 0; log < logsPerTest; log++)
				{
					logger.enqueueAll(
							Logger.INFORMATIVE,
							Logger.FRAMEWORK,
							"LogSearchModule",
							Logger.TOPIC_STARTUP,
							null,
							MessageFormat
									.format(MsgHandler.getString("344", "starting module: {0} with class {1}"), "LogSearchModule", StdoutLogger.class.getName()));
				}

				testTime = System.currentTimeMillis() - beginning;

				System.out.print("testTime: " + testTime + "; ");
				totalTestsTime += testTime;
			}
			System.out.println();
			// When tests is zero the division is a float 0/0, which prints NaN instead of
			// throwing.
			System.out.print("Avg. Thread testTime: " + (float) totalTestsTime / tests + "; ");
		}

		public long getTotalTestsTime()
		{
			return totalTestsTime;
		}

		public int getTests()
		{
			return tests;
		}

		public int getLogsPerTests()
		{
			return logsPerTest;
		}
	}

	/**
	 * Starts 50 threads that each write 100 rounds of 100 entries, 500,000 lines in all, through
	 * one logger. Averages are printed only after every thread has been joined.
	 */
	public static void main(String[] args)
	{
		int totalThreads = 50;

		int testsPerThread = 100;
		int logsPerTest = 100;

		Logger logger = new StdoutLogger();
		logger.setLevel(Logger.DEBUG2);

		TestThread[] testThreads = new TestThread[totalThreads];

		for (int thread = 0; thread < totalThreads; thread++)
		{
			testThreads[thread] = new StdoutLogger.TestThread(testsPerThread, logsPerTest, logger);
		}

		for (int thread = 0; thread < totalThreads; thread++)
		{
			testThreads[thread].start();
		}

		for (int thread = 0; thread < totalThreads; thread++)
		{
			try
			{
				testThreads[thread].join();
			}
			catch (InterruptedException ie)
			{
				// An interrupted join aborts the run with an Error instead of reporting partial
				// averages.
				throw new Error(ie);
			}
		}

		System.out.println();
		System.out.println("All tests finished: totalThreads: " + totalThreads + " ;testsPerThread: " + testsPerThread + " ; logsPerTest: " + logsPerTest);
		long grandTotalThreadsTime = 0;
		long grandTests = 0L;

		for (int thread = 0; thread < totalThreads; thread++)
		{
			System.out.print("Avg. Thread testTime: " + (float) testThreads[thread].getTotalTestsTime() / testThreads[thread].getTests() + "; ");
			grandTotalThreadsTime += testThreads[thread].getTotalTestsTime();
			grandTests += testThreads[thread].getTests();
		}
		System.out.println();
		// Gives the mean per round overall: the summed round times divided by 50 × 100 = 5,000
		// rounds.
		System.out.println("Global Avg. testTime: " + (float) grandTotalThreadsTime / grandTests);
	}

	/**
	 * Order matters: the ampersand is replaced first, so the entity text added by later steps is
	 * not escaped again, and "a<b & c" becomes "a&lt;b &amp; c". ESC characters become a space, ]]
	 * becomes two numeric references, and the remaining control characters, tab and newline
	 * included, are removed last. Null or empty input returns an empty string.
	 */
	public static String escapeControlCharsForValidXML(String data)
	{
		if (data == null || data.isEmpty())
		{
			return "";
		}
		else
		{
			Matcher ampMatcher = ampPattern.matcher(data);
			String dataWithoutAmp = ampMatcher.replaceAll("&amp;");

			Matcher specialMatcher = specialPattern.matcher(dataWithoutAmp);
			String dataWithoutSpecial = specialMatcher.replaceAll(" ");

			Matcher cdataMatcher = cdataPattern.matcher(dataWithoutSpecial);
			String dataWithoutCdata = cdataMatcher.replaceAll("&#0093;&#0093;");

			Matcher lessThanMatcher = lessThanPattern.matcher(dataWithoutCdata);
			String dataWithoutLessThan = lessThanMatcher.replaceAll("&lt;");

			Matcher gtThanMatcher = gtThanPattern.matcher(dataWithoutLessThan);
			String dataWithoutGtThan = gtThanMatcher.replaceAll("&gt;");

			Matcher m = controlPattern.matcher(dataWithoutGtThan);

			return m.replaceAll("");
		}
	}
}
