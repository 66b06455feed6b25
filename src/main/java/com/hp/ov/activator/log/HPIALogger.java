package com.hp.ov.activator.log;

import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Pattern;

/**
* Implementation of the Logger interface for HP IA. It prepares and logs entries to the log files as XML entries.
* Optionally, a copy of each written entry is put into an indexing queue.
* 
* <p>Filenames are obtained as follows: </p><p> <BR>
* "machine" is the hostname where logs are tagged from; <BR>
* "module_name" is the name of the module or plug-in to which the enqueueXXX calls are being made; <BR>
* "log_number" are rotating numbers which are used to prevent the overwriting of logs until at least logEntries*maxFiles entries have been generated. <BR>
* </p>
*
*/

public class HPIALogger extends Thread implements Logger 
{
	/**
	 * Entries per file before rotation; rotation happens once currentEntries exceeds this.
	 */
	private static final int DEFAULT_MAX_ENTRIES = 1000;

	/**
	 * Zero means no cap on the number of rotated files: each rotation takes the lowest unused
	 * number.
	 */
	private static final int DEFAULT_MAX_FILES = 0;

	@Override
	public void setQueue(BlockingQueue<LogQueueEntry> queue) 
	{
		_indexingQueue = queue;
	}
	
	/**
	 * Enables or disables the logging of statistics entries.
	 * @param bEnable <code>true</code> to log statistics entries.
	 */
	@Override
	public void setStatistics(boolean bEnable) 
	{
		bStatistics = bEnable;
	}
	
	/**
	 * Sets the log level
	 * @param level the desired level
	 */ 
	@Override
	public void setLevel(int level) 
	{
		this.level = level;
	}
	
	/**
	 * Lets you define how many log files will be used before starting to override non-active log files. <br>
	 * Set it to 0 to allow infinite incremental log files.
	 * @param newMaxFiles
	 */
	@Override
	public void setMaxFiles(int newMaxFiles) 
	{
		// If currently set to infinite and being changed to a new value, let's clear incremental counts.
		if (maxFiles==0 && newMaxFiles!=0)
		{
			// Restart numbering at 0, since the infinite mode may have left logNumber at any
			// value.
			logNumber = 0;
		}
		
		maxFiles = newMaxFiles;
	}
	
	/** Sets the format for the date part of the log messages <br> 
	 * By default this time format is {@link DateFormat#getDateTimeInstance()} <br>
	 * Refer to {@link SimpleDateFormat} for more formatting examples
	 * @param format the pattern describing the fields of the time format
	 * @throws IllegalArgumentException if the date format given is invalid
	 */
	public void setDateTimeFormat(String format)
	{
		try
		{
			// SimpleDateFormat rejects bad patterns with IllegalArgumentException or
			// NullPointerException, and both are rethrown as one message.
			df = new SimpleDateFormat(format);
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException(MsgHandler.getString("323", "the log date time format is invalid"));
		}
		
	}

	protected void addToQueue(LogQueueEntry toEnqueue) throws InterruptedException
	{
		logsQueue.put(toEnqueue);
	}

	
	protected void addToQueue(String message) throws InterruptedException
	{
		logsQueue.put(new LogQueueEntry(message));
	}

	/**
	 * Sets the maximum number of entries in a log file
	 * @param newMaxEntries the maximum number
	 */
	@Override
	public void setMaxEntries(int newMaxEntries) 
	{
		maxEntries = newMaxEntries;
	}

	/**
	 * Sets the host name which will be used in logs
	 * @param machine
	 */
	@Override
	public void setMachine(InetAddress machine) 
	{
		// Only the host name is kept; it names the per-host log directory and fills every entry.
		this.machine = machine.getHostName();
	}
	
	/**
	 * Sets the module name which will be used in log messages.
	 * @param module
	 */
	@Override
	public void setModule(String module) 
	{
		this.module = module;
	}
	
	/**
	 * Starts the log service. 
	 * This lets you change the default settings before effectively starting the service.
	 */
	@Override
	public void start() 
	{
		// The active file is resolved before _newFile, which renames it if it already exists, so
		// old content is rotated away.
		currentFile = getStandardFile();
		try 
		{
			_newFile();
			// Must follow _newFile, because the identifier is built from the file name prefix that
			// _newFile sets.
			newUniqueIdentifier();
		} 
		catch (IOException e) 
		{
			throw new RuntimeException (
				MessageFormat.format(
					MsgHandler.getString("121", "cannot start log service, unexpected IO exception: {0}"),
					new Object[] { e.toString() }));
		}
		// Created before logFirstMessage, which puts into it; at most 10000 pending entries, after
		// which put blocks the caller.
		logsQueue = new LinkedBlockingQueue<LogQueueEntry>(10000);

		// A daemon thread does not keep the JVM alive, so entries still queued at exit are lost
		// unless flush is called.
		this.setDaemon(true);
		
		logFirstMessage();
		
		super.start();
	}
	
	/**
	 * Generates a unique identifier for logs, formed by the file name header,
	 * a random number and the current time.
	 */	
	private void newUniqueIdentifier()
	{
		_uniqueIdentifier = _latestLogFileHeader + 
				_rnd.nextInt(1000000) + "_" + 
				System.currentTimeMillis();
	}

	
	/**
	 * Logs the first message to the log.
	 */
	protected void logFirstMessage() 
	{
		// Logged at INFORMATIVE with topic STARTUP; a level below INFORMATIVE filters it out.
		enqueueAll(INFORMATIVE,FRAMEWORK,"LOGGER_THREAD",TOPIC_STARTUP,null,MessageFormat.format(
				MsgHandler.getString("122", "logger thread properly started (level {0})."),
				new Object[] { Integer.toString(level) }));
	}

	/**
	 * Log task. 
	 * @see Logger 
	 */
	@Override
	public void run() 
	{
		// Runs until JVM exit; an interrupt only abandons the current take and the loop continues.
		while (true)
		{
			try 
			{
				LogQueueEntry entry = logsQueue.take();
				if (entry instanceof FlushMarker)
					((FlushMarker) entry).taken.countDown();
				else
					_log(entry);
			}
			catch (InterruptedException e) 
			{
			}
		}
	}
	
	@Override
	public void flush() 
	{
		// Queues a marker and waits until the logger thread takes it: every entry queued before it
		// is then written, in order, by that thread alone.
		FlushMarker marker = new FlushMarker();
		try
		{
			logsQueue.put(marker);
			marker.taken.await();
		}
		catch (InterruptedException e)
		{
		}
	}

	/**
	 * Put into the queue by flush; the logger thread counts it down instead of writing it.
	 */
	private static class FlushMarker extends LogQueueEntry
	{
		private static final long serialVersionUID = 1L;

		final transient CountDownLatch taken = new CountDownLatch(1);

		FlushMarker()
		{
			super("");
		}
	}
	
	/**
	 * The log will be put into the queue if requested log level is low enough.
	 * @see Logger
	 */
	@Override
	public void enqueue(int reqLevel,int part, String component,int topic,String id,String message)
	{
		if (reqLevel<=level) 
		{
			this.enqueueAll(reqLevel,part,component,topic,id,message);
		}
	}

	/**
	 * The log will be put into the queue if requested log level is low enough, using this service ID.
	 * @see Logger
	 */
	@Override
	public void enqueue(int reqLevel,int part, String component,int topic,String id,String message,String serviceId)
	{
		if (reqLevel<=level) 
		{
			this.enqueueAll(reqLevel,part,component,topic,id,message,serviceId);
		}
	}

	/**
	 * The log will be put into the queue if requested log level is low enough.
	 * Statistics entries (topic 0) are dropped unless statistics are enabled.
	 * @see Logger
	 */
	
	@Override
	public void enqueueAll(int reqLevel,int part, String component,int topic,String id,String message) 
	{
		if (topic == TOPIC_STATISTICS && bStatistics == false)
			return;
		
		if (reqLevel > level) return;
		
		Date now = new Date();
		// An interrupted caller's entry is still queued, and its interrupt status is given back.
		boolean interrupted = Thread.interrupted();
		
		try
		{
			// Level, part and topic index fixed name tables, so values outside them throw
			// ArrayIndexOutOfBoundsException; a negative topic gives an empty topic name.
			logsQueue.put(new LogQueueEntry(
							LOG_LEVEL_NAMES[reqLevel],
							machine,
							module,
							df,now, 
							PART_NAMES[part], 
							component ,
							topic<0?"":TOPIC_NAMES[topic],
							Thread.currentThread().getName(),
							id, 
							message,
							null,
							System.currentTimeMillis(),
							System.nanoTime()));
			
		}
		catch (InterruptedException e)
		{
			interrupted = true;
		}
		if (interrupted)
			Thread.currentThread().interrupt();
	}
	
	/**
	 * The log will be put into the queue if requested log level is low enough.
	 * Statistics entries (topic 0) are dropped unless statistics are enabled.
	 * @see Logger
	 */
	@Override
	public void enqueueAll(int reqLevel,int part, String component,int topic,String id,String message,String serviceId) 
	{
		if (topic == TOPIC_STATISTICS && bStatistics == false)
			return;
		
		if (reqLevel > level) return;
		
		Date now = new Date();
		// An interrupted caller's entry is still queued, and its interrupt status is given back.
		boolean interrupted = Thread.interrupted();
		
		try
		{
			logsQueue.put(new LogQueueEntry(
					LOG_LEVEL_NAMES[reqLevel],
					machine, 
					module, 
					df, 
					now, 
					PART_NAMES[part], 
					component, 
					topic<0?"":TOPIC_NAMES[topic], 
					Thread.currentThread().getName(), 
					id, 
					message, 
					serviceId,
					System.currentTimeMillis(),
					System.nanoTime()));
		}
		catch (InterruptedException e)
		{
			interrupted = true;
		}
		if (interrupted)
			Thread.currentThread().interrupt();
	}

	
	protected void _log(LogQueueEntry queue)
	{
		Object logEntry = null;
		boolean bPlainEntry = false;
		
		// Plain entries are written verbatim; all others are rendered as an XML LogEntry numbered
		// with currentEntries.
		if (queue.getType()==LogQueueEntry.Type.LOG_PLAIN)
		{
			bPlainEntry = true;
			logEntry = queue.getMessage();
		}
		else
		{
			logEntry = _toXMLEntry(
					queue.getLogLevel(),
					queue.getHostname(),
					queue.getModule(),
					queue.getDateFormat(),
					queue.getDate(),
					queue.getPart(),
					queue.getComponent(),
					queue.getTopic(),
					queue.getThread(),
					queue.getId(),
					queue.getMessage(),
					queue.getServiceId(),
					currentEntries);
		}
		
		pw.print(logEntry);
		pw.flush();
		// Indexed entries get their key from the current counter values.
		if (bPlainEntry==false)
		{
			if (_indexingQueue != null)
			{
				// The key is zero-padded to 20 digits so keys sort as text in numeric order, for
				// example counter 42 gives host_00000000000000000042.
				String key = queue.getHostname() + "_" + String.format("%020d", keyCounter);
				// The same object is reused: its type changes to LOG_IDX before it reaches the
				// indexing queue.
				queue.prepareForIndexing(_uniqueIdentifier,currentEntries,key);
				try {
					_indexingQueue.put(queue);
				} catch (InterruptedException e) {
				}
			}
		}
			
		currentEntries++;
		keyCounter++;
		// The file rotates after maxEntries + 1 writes, since numbering starts at 0 and rotation
		// needs currentEntries > maxEntries.
		if (currentEntries>maxEntries)
		{
			try 
			{
				_newFile();
				
				// Entry linking the finished file to its unique identifier
				LogQueueEntry uuid = new LogQueueEntry(_uniqueIdentifier,_latestLogFileName,queue.getTimestamp());
				
				newUniqueIdentifier();
				
				// Plain entries are not indexed.
				if (bPlainEntry==false)
				{
					if (_indexingQueue != null)
					{
						try {
							_indexingQueue.put(uuid);
						} catch (InterruptedException e) {
						}
					}
				}
				
			} catch (IOException e) {
				System.err.println(MessageFormat.format(
						MsgHandler.getString("123", "unexpected IO error when opening a new log file: {0}"),
						new Object[] { e.toString() }));
			}
		}
	}
	
	protected void _newFile() throws IOException
	{
			// Rotated files live in a subdirectory named after the host.
			String path = logDirectory + File.separator + machine;
			
			String fileNamePrefix = null;
			
			if(pluginName==null || pluginName.equals(""))
					fileNamePrefix = module + "_";
			else
					fileNamePrefix = pluginName + "_";
			
			
			
			String newFileName = "";
			
			// Closing before the rename so the active file is not held open while it is moved.
			if (pw!=null)
				pw.close();
			
			if (currentFile.exists())
			{
				
				if (maxFiles == 0)
				{
					logNumber = 0; 
					
					while (new File(path,fileNamePrefix + logNumber  + ".log.xml").exists()) logNumber++;
					
					newFileName = fileNamePrefix + logNumber  + ".log.xml";
				}
				else
				{
					// The first time, continue numbering after the most recently modified log file.
					if (firstTime)
					{
						firstTime = false;
						
						// Starting from 0 means files with an unknown timestamp (lastModified 0)
						// never count as newest.
						long max = 0;
						// A sentinel that stays in place when no numbered file exists.
						long maxFile= Long.MAX_VALUE;
						
						logNumber = 0;
						while (logNumber < maxFiles)
						{
							File aFile = new File(path,fileNamePrefix + logNumber  + ".log.xml");
							if (aFile.exists())
							{
								long cur = aFile.lastModified();
								if (cur > max)
								{
									max = cur;
									maxFile = logNumber;
								}
							}
							logNumber++;
						}
						
						// if theres no file, we start with 0
						if (maxFile == Long.MAX_VALUE)
						{
							logNumber=0;
						}
						else
						{
							logNumber = maxFile+1;
							// Wraps past the last slot, for example with maxFiles 5 and newest
							// file 4 the next is 0.
							logNumber %= maxFiles;
						}
						
						newFileName=fileNamePrefix + logNumber  + ".log.xml";
					}
					
					File aFile = new File(path,fileNamePrefix  + logNumber  + ".log.xml");
					if (aFile.exists()) 
					{
						// Notify the indexing side that this file is being deleted
						if (_indexingQueue != null)
						{
							// The deletion is keyed by the old file's modification time.
							LogQueueEntry deletion = new LogQueueEntry(aFile.lastModified());
							try {
								_indexingQueue.put(deletion);
							} catch (InterruptedException e) {
							}
						}
						
						aFile.delete();
					}
					
					newFileName=fileNamePrefix  + logNumber  + ".log.xml";
					// increases and resets it to zero when higher than max
					logNumber++;
					// Advance for the next rotation, wrapping within 0..maxFiles-1.
					logNumber%=maxFiles;
				}
				
				
				// The rename result is ignored; then currentFile is pointed back at the fixed
				// active name.
				currentFile.renameTo(new File(path, newFileName));
				currentFile = getStandardFile();
			}
		    
			// Append mode, so an active file left from a failed rename is extended, not truncated.
			pw = new PrintWriter(new FileWriter(currentFile.toString(),true));
			// Entry numbering restarts at 0 in each file.
			currentEntries = 0;
			_latestLogFileName = newFileName;
			_latestLogFileHeader = fileNamePrefix;
	}
	
	protected File getStandardFile() 
	{
		// mkdir makes only the last level and fails quietly if the directory exists.
		new File(logDirectory + File.separator+machine).mkdir();
		
		if(pluginName==null || pluginName.equals(""))
		{
			return new File(logDirectory + File.separator + machine, module + "_active" + ".log.xml");
		}
		else
		{
			return new File(logDirectory + File.separator + machine, pluginName + "_active" + ".log.xml");
		}
	}

	/**
	 * @see Logger
	 */
	@Override
	public int getLevel() 
	{
		return level;
	}

	
	/**
	 * Sets the log directory
	 */
	@Override
	public void setDirectory(File f) 
	{
		if (f == null)
		{
			throw new IllegalArgumentException(MsgHandler.getString("124", "the directoy cannot be null."));
		}
		logDirectory = f;
		
		if (!logDirectory.exists())
		{
			if (!logDirectory.mkdir())
				System.err.println(MessageFormat.format(
						MsgHandler.getString("125", "HPIALogger.setDirectory: Error creating directory {0}"),
						new Object[] { f }));
		}
		
	}
	
	public String getDirectory()
	{
		return logDirectory.toString();
	}

	/**
	 * Any control character, including tab and newline, is removed by the last step.
	 */
	private static final Pattern controlPattern = Pattern.compile("\\p{Cntrl}");
	private static final Pattern ampPattern = Pattern.compile("&");
	private static final Pattern specialPattern = Pattern.compile("\\e");
	private static final Pattern cdataPattern = Pattern.compile("\\]\\]");
	private static final Pattern lessThanPattern = Pattern.compile("<");
	private static final Pattern gtThanPattern = Pattern.compile(">");
	public static String escapeControlCharsForValidXML(String in)
	{
		String
			out;
		
		if (in==null)
		{
			out = "";
		}
		else
		{
			// & must be escaped first, or the & in later entities would be escaped again.
			out=ampPattern.matcher(in).replaceAll("&amp;");
			out=specialPattern.matcher(out).replaceAll(" ");
			// Breaks "]]" apart with numeric references; must come after & escaping, for the same
			// reason.
			out=cdataPattern.matcher(out).replaceAll("&#0093;&#0093;");
			out=lessThanPattern.matcher(out).replaceAll("&lt;");
			out=gtThanPattern.matcher(out).replaceAll("&gt;");
			out=controlPattern.matcher(out).replaceAll("");
		}
		
		return out;
	}

	
	/**
	 * A negative entryNumber leaves out the no attribute. Only component and message are escaped;
	 * other values go in raw.
	 */
	private static String _toXMLEntry(String logLevel,String hostname,String module,DateFormat df,Date now,String part,String component,String topic,String thread,String id,String message,String serviceId,int entryNumber)
	{
		StringBuilder logEntry = new StringBuilder();
		// An entry with a no attribute, for example level="INFO" no="3", is the fourth entry of
		// its file.
		if(entryNumber>=0) logEntry.append("<LogEntry level=\"" + logLevel +"\" no=\"" + entryNumber + "\" >\n");
		else logEntry.append("<LogEntry level=\"" + logLevel +"\" >\n");
		logEntry.append("   <" + HPIALoggerEntryFields.HostName + ">" + hostname + "</" + HPIALoggerEntryFields.HostName + ">\n");
		logEntry.append("   <" + HPIALoggerEntryFields.Time + ">" + df.format(now) + "</" + HPIALoggerEntryFields.Time + ">\n");
		logEntry.append("   <" + HPIALoggerEntryFields.Module + ">" + module + "</" + HPIALoggerEntryFields.Module + ">\n");
		logEntry.append("   <" + HPIALoggerEntryFields.Part + ">" + part + "</" + HPIALoggerEntryFields.Part + ">\n");
		logEntry.append("   <" + HPIALoggerEntryFields.Component + ">" + escapeControlCharsForValidXML(component) + "</" + HPIALoggerEntryFields.Component + ">\n");
		logEntry.append("   <" + HPIALoggerEntryFields.Topic + ">" + topic + "</" + HPIALoggerEntryFields.Topic + ">\n");
		logEntry.append("   <" + HPIALoggerEntryFields.Thread + ">" + thread + "</" + HPIALoggerEntryFields.Thread + ">\n");
		if (id!=null) logEntry.append("   <" + HPIALoggerEntryFields.ID + ">" + id + "</" + HPIALoggerEntryFields.ID + ">\n");
		logEntry.append("  <" + HPIALoggerEntryFields.Message + ">" + escapeControlCharsForValidXML(message) + "</" + HPIALoggerEntryFields.Message + ">\n");
		if (serviceId!=null) logEntry.append("   <" + HPIALoggerEntryFields.ServiceId + ">" + serviceId + "</" + HPIALoggerEntryFields.ServiceId + ">\n");
		logEntry.append("</LogEntry>\n");
		
		return logEntry.toString();
	}
	
	/**
	 * Renders an entry with no entry number.
	 */
	protected static String _toXMLEntry(String logLevel,String hostname,String module,DateFormat df,Date now,String part,String component,String topic,String thread,String id,String message,String serviceId)
	{
		return _toXMLEntry( logLevel, hostname, module, df, now, part, component, topic, thread, id, message, serviceId, -1 );
	}
	

	/**
	 * Simple test method.
	 */
	public static void main(String[] args) throws Exception
	{
		Logger l = new HPIALogger();
		// Example setup: maxEntries 2 forces rotation after every third entry.
		l.setDirectory(new File("c:\\temp"));
		l.setLevel(INFORMATIVE);
		l.setModule("test module");
		l.setMaxEntries(2);
		l.setMachine(InetAddress.getLocalHost());
		l.setStatistics(true);
		l.start();
		
		// A statistics entry, kept only because statistics are enabled above.
		l.enqueue(ERROR, FRAMEWORK, "Test", TOPIC_STATISTICS, null, "this is a sample message");
		l.enqueueAll(INFORMATIVE, FRAMEWORK, "Test", TOPIC_STARTUP, "xid", "this is a sample message");
		l.enqueue(INFORMATIVE, FRAMEWORK, "Test", NO_TOPIC, "xid", "this is a sample message");
		l.enqueue(INFORMATIVE, FRAMEWORK, "Test", NO_TOPIC, "xid", "this is a sample message");
		l.enqueueAll(INFORMATIVE, FRAMEWORK, "Test", NO_TOPIC, "100", "this is a sample message", "1");
		l.enqueueAll(INFORMATIVE, FRAMEWORK, "Test", TOPIC_STARTUP, "xid", "this is a sample message");
		// The logger thread is a daemon, so the entries still queued are written before the JVM
		// ends.
		l.flush();
	}

	public File getLogDirectory() {
		return logDirectory;
	}

	public void setLogDirectory(File logDirectory) {
		this.logDirectory = logDirectory;
	}

	public String getDebugLevel() {
		return debugLevel;
	}
	
	public void setDebugLevel(String debugLevel) 
	{
		this.debugLevel = debugLevel;
	}
	
	
	public String getLogSize() {
		return logSize;
	}

	public void setLogSize(String logSize) {
		this.logSize = logSize;
	}
	
	public String getNameSpace() {
		return nameSpace;
	}

	public String getPluginName() {
		return pluginName;
	}

	@Override
	public void setPluginName(String pluginName) {
		this.pluginName = pluginName;
	}

	@Override
	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}

	
	/**
	 * These checks test for an exact level, not "at least", so level 4 is not reported as debug.
	 */
	@Override
	public boolean isLevelDebug2()
	{
		if (level==DEBUG2)
			return true;
		else
			return false;
	}
	
	@Override
	public boolean isLevelDebug()
	{
		if (level==DEBUG)
			return true;
		else
			return false;
	}
	
	@Override
	public boolean isLevelInformative()
	{
		if (level==INFORMATIVE)
			return true;
		else
			return false;
	}
	
	@Override
	public boolean isLevelWarning()
	{
		if (level==WARNING)
			return true;
		else
			return false;
	}
	
	
	@Override
	public boolean isLevelError()
	{
		if (level==ERROR)
			return true;
		else
			return false;
	}
	
	protected File currentFile;
	protected File logDirectory;

	protected PrintWriter pw = null;
	protected int maxFiles = DEFAULT_MAX_FILES;
	/**
	 * A slot number in 0..maxFiles-1 when capped; long because it also stores maxFile + 1.
	 */
	private long logNumber = 0;
	/**
	 * Set so that the first capped rotation scans existing files to find the newest slot.
	 */
	private boolean firstTime=true;

	/**
	 * The current log level, which defines which entries are logged.
	 */
	protected int level;

	/**
	 * Maximum number of entries written to a log file before a new file is started.
	 */
	protected int maxEntries = DEFAULT_MAX_ENTRIES;
	
	/**
	 * The current number of rows in the current log file.
	 * Incremented when an entry is written to the file.
	 * Reset when a new file is opened.
	 */
	protected int currentEntries = -1;

	/**
	 * Machine name, used to name the log directory and in the log entries.
	 */
	protected String machine;
	
	/**
	 * The module name of this log.
	 * The name of active log files will be "module+_active.log.xml" unless a plug-in name is set.
	 */
	protected String module;
	
	/**
	 * The plug-in name of this log. 
	 * When set, it is used instead of the module name for the log file names.
	 */
	protected String pluginName;
	
	protected String nameSpace; 
	
	
	protected String debugLevel;
	
	
	protected String logSize;
	
	/**
	 * The incremental key of this log, used for indexed entries.
	 */
	protected long keyCounter = 1000 * System.currentTimeMillis();
	
	protected String directory;
	
	protected boolean bStatistics = false;
	
	private BlockingQueue<LogQueueEntry> logsQueue;
	private BlockingQueue<LogQueueEntry> _indexingQueue = null;
	

	private String _uniqueIdentifier = null;
	
	private DateFormat df = DateFormat.getDateTimeInstance();
	
	/**
	 * The seed only makes identifiers differ between runs; the current time is also appended to
	 * them.
	 */
	private Random _rnd = new Random(System.currentTimeMillis()); 
	
	private String _latestLogFileName = null;

	private String _latestLogFileHeader = null;
	
	public HPIALogger() 
	{
		super("HPIA Logger Thread");
	}
}
