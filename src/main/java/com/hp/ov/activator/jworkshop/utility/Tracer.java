/*
 * Writes timestamped, level-tagged trace lines to the console and to a shared log file. getInst
 * creates one instance on first use and opens the log in append mode; every trace call then prints
 * to stderr for errors or stdout otherwise and copies the same line to the file. When the file
 * cannot be opened, tracing still reaches the console.
 */
package com.hp.ov.activator.jworkshop.utility;

import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.text.MessageFormat;

public class Tracer {
	
	/************************************************************************
	 *	Constant Variables
	 ************************************************************************/
	private static final String LOG_NAME       = "ITD";
	
	/**
	 * Indexed by the level constants below; the last entry labels the second line of an exception
	 * trace, so levels 0 to 4 are accepted and any other throws ArrayIndexOutOfBoundsException.
	 */
	private static final String LEVEL_NAMES[]  = {MsgHandler.getString("255", "ERROR  "),
		                                          MsgHandler.getString("256", "WARNING"),
		                                          MsgHandler.getString("257", "INFO   "),
		                                          MsgHandler.getString("258", "DEBUG  "),
		                                          MsgHandler.getString("259", "       ")};
	
	public static final int ERROR   = 0;
	public static final int WARNING = 1;
	public static final int INFO    = 2;
	public static final int DEBUG   = 3;

	/************************************************************************
	 *	Constructors
	 ************************************************************************/
	public Tracer() {
	}

	/************************************************************************
	 *	Trace functions
	 ************************************************************************/
	public void TRACE(int level, String msg, Object... args) {
		
		// msg follows MessageFormat rules, so placeholders such as {0} and {1} are replaced by
		// args and a single quote escapes text.
		String fullMsg = Utility.getTime() + LEVEL_NAMES[level] + " " + MessageFormat.format(msg, args);
		
		if (level == ERROR)
			System.err.println(fullMsg);
		else
			System.out.println(fullMsg);
			
		write(fullMsg);
	}    
	
	/**
	 * Writes two lines at ERROR output: msg, then the exception's message under the blank label.
	 */
	public void TRACE(String msg, Exception e) {
		String fullMsg = Utility.getTime() + LEVEL_NAMES[ERROR] + " " + msg;
		System.err.println(fullMsg);
		write(fullMsg);

		fullMsg = Utility.getTime() + LEVEL_NAMES[LEVEL_NAMES.length-1] + " " + e.getMessage();
		System.err.println(fullMsg);
		write(fullMsg);
	}    

	/************************************************************************
	 *	Close functions
	 ************************************************************************/
	public void close() {
		if (logger != null) {
			logger.close();
		}
	}

	/************************************************************************
	 *	Get Tracer Instance and initialize Log
	 ************************************************************************/
	private static Tracer instance = null;
	private static PrintWriter logger = null;

	public static Tracer getInst() {
		if (instance == null) {
			instance = new Tracer();
			instance.setLogger();
		}
		return instance;
	}
	
	private void setLogger() {
		try {
			InetAddress addr = InetAddress.getLocalHost();
	        // The log lives at ACTIVATOR_VAR/log/<host name>/ITD.txt; mkdir creates only the host
	        // directory, so the log directory above it must already exist.
	        String workDir = System.getProperty("ACTIVATOR_VAR") + File.separator + "log" + File.separator + addr.getHostName();
	        
	        if (!new File(workDir).exists()) {
	        	new File(workDir).mkdir();
	        }
	        
	        if (new File(workDir, LOG_NAME + ".txt").exists()) {
	        }
			logger = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(workDir, LOG_NAME + ".txt"), true), "UTF-8"));
		}catch (Exception e) {
			System.err.println(MsgHandler.getString("260", "Error in creating the log file"));
		}
	}
	
	private void write(String data) {
		if (logger != null) {
			logger.println(data);
			logger.flush();
		}
	}
}   // END CLASS Tracer
