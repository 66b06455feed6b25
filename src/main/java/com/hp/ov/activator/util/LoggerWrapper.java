/*
 * Sends messages to a Logger when one is given, or otherwise to standard output filtered by a
 * numeric level. With a Logger, every call is enqueued at its own severity under the component
 * name, and logLevel is never consulted. Without one, each method prints "component:msg" only when
 * logLevel is one of the constants it lists.
 */
package com.hp.ov.activator.util;

import com.hp.ov.activator.log.Logger;

// Log levels: 0 error, 1 warning, 2 information, 3 debug, 4 debug2
public class LoggerWrapper {

	private Logger logger;
	private int logLevel;
	private String component;
	
	/**
	 * logLevel stays 0 here, which has no effect while a logger is set.
	 */
	public LoggerWrapper(Logger logger, String component) {
		this.logger = logger;
		this.component = component;
	}
	
	/**
	 * logger stays null, so all output goes to System.out, subject to the level checks below.
	 */
	public LoggerWrapper(int logLevel, String component) {
		this.component = component;
		this.logLevel = logLevel;
	}
	
	public void logInfo(String msg) {
		if (logger != null) {
			logger.enqueue(Logger.INFORMATIVE, Logger.FRAMEWORK, component, Logger.TOPIC_COMMON_OPERATION, null, msg);
		} else {
			// Info prints at INFORMATIVE, DEBUG or DEBUG2; a level equal to none of the listed
			// constants prints nothing here.
			if ((Logger.INFORMATIVE == logLevel) ||
					(Logger.DEBUG == logLevel) || (Logger.DEBUG2 == logLevel)) {
				System.out.println(component + ":" + msg);
			}
		}
	}

	public void logWarning(String msg) {
		if (logger != null) {
			logger.enqueue(Logger.WARNING, Logger.FRAMEWORK, component, Logger.TOPIC_COMMON_OPERATION, null, msg);
		} else {
			if ((Logger.WARNING == logLevel) || (Logger.INFORMATIVE == logLevel) ||
					(Logger.DEBUG == logLevel) || (Logger.DEBUG2 == logLevel)) {
				System.out.println(component + ":" + msg);
			}
		}
	}
	
	public void logDebug(String msg) {
		if (logger != null) {
			logger.enqueue(Logger.DEBUG, Logger.FRAMEWORK, component, Logger.TOPIC_COMMON_OPERATION, null, msg);
		} else {
			if ((Logger.DEBUG == logLevel) || (Logger.DEBUG2 == logLevel)) {
				System.out.println(component + ":" + msg);
			}
		}
	}
	
	public void logDebug2(String msg) {
		if (logger != null) {
			logger.enqueue(Logger.DEBUG2, Logger.FRAMEWORK, component, Logger.TOPIC_COMMON_OPERATION, null, msg);
		} else {
			// Only DEBUG2 shows debug2 messages.
			if (Logger.DEBUG2 == logLevel) {
				System.out.println(component + ":" + msg);
			}
		}
	}
	
	public void logError(String msg) {
		if (logger != null) {
			logger.enqueue(Logger.ERROR, Logger.FRAMEWORK, component, Logger.TOPIC_COMMON_OPERATION, null, msg);
		} else {
			// Errors print at any logLevel except -1.
			if (logLevel != -1) {
				System.out.println(component + ":" + msg);
			}
		}
	}
}
