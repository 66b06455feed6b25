/*
 * Declares a minimal logger with one message-only method per severity.
 */
package com.hp.ov.activator.log;

public interface SimpleLogger {
	public void error(String message);
	public void warning (String message);
	public void info(String message);
	public void debug (String message);
	public void debug2 (String message);
}
