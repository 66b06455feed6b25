package com.hp.ov.activator.util;

import com.hp.ov.activator.log.Logger;

// Log levels: 0 error, 1 warning, 2 information, 3 debug, 4 debug2
public class LoggerWrapper {

	private Logger logger;
	private int logLevel;
	private String component;
	
	public LoggerWrapper(Logger logger, String component) {
		this.logger = logger;
		this.component = component;
	}
	
	public LoggerWrapper(int logLevel, String component) {
		this.component = component;
		this.logLevel = logLevel;
	}
	
	public void logInfo(String msg) {
		if (logger != null) {
			logger.enqueue(2, 0, component, 3, null, msg);
		} else {
			if ((2 == logLevel) ||
					(3 == logLevel) || (4 == logLevel)) {
				System.out.println(component + ":" + msg);
			}
		}
	}

	public void logWarning(String msg) {
		if (logger != null) {
			logger.enqueue(1, 0, component, 3, null, msg);
		} else {
			if ((1 == logLevel) || (2 == logLevel) ||
					(3 == logLevel) || (4 == logLevel)) {
				System.out.println(component + ":" + msg);
			}
		}
	}
	
	public void logDebug(String msg) {
		if (logger != null) {
			logger.enqueue(3, 0, component, 3, null, msg);
		} else {
			if ((3 == logLevel) || (4 == logLevel)) {
				System.out.println(component + ":" + msg);
			}
		}
	}
	
	public void logDebug2(String msg) {
		if (logger != null) {
			logger.enqueue(4, 0, component, 3, null, msg);
		} else {
			if (4  == logLevel) {
				System.out.println(component + ":" + msg);
			}
		}
	}
	
	public void logError(String msg) {
		if (logger != null) {
			logger.enqueue(0, 0, component, 3, null, msg);
		} else {
			if (logLevel != -1) {
				System.out.println(component + ":" + msg);
			}
		}
	}
}
