/*
 * Prints each message to standard output as one line with a bracketed level label. There is no
 * level filtering, and errors also go to stdout, unlike StdoutLogger.
 */
package com.hp.ov.activator.log;

import com.hp.ov.activator.utilsNLS.MsgHandler;

public class StdoutSimpleLogger implements SimpleLogger {

	/**
	 * The labels are resolved once through MsgHandler.getString when the class is initialised and
	 * reused on every call.
	 */
	private static final String ERROR = MsgHandler.getString("310", "ERROR");
	private static final String DEBUG = MsgHandler.getString("311", "DEBUG");
	private static final String DEBUG2 = MsgHandler.getString("312", "DEBUG2");
	private static final String INFO = MsgHandler.getString("313", "INFO");
	private static final String WARNING = MsgHandler.getString("314", "WARN");

	@Override
	public void error(String message) {
		System.out.println("[" + ERROR + "] " + message);
	}

	@Override
	public void warning(String message) {
		System.out.println("[" + WARNING + "] " + message);
	}

	@Override
	public void info(String message) {
		System.out.println("[" + INFO + "] " + message);
	}

	@Override
	public void debug(String message) {
		System.out.println("[" + DEBUG + "] " + message);
	}

	@Override
	public void debug2(String message) {
		System.out.println("[" + DEBUG2 + "] " + message);
	}

}
