package com.hp.ov.activator.util;

import java.text.MessageFormat;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import com.hp.ov.activator.log.SimpleLogger;

/**
 * Reports each parser warning, error and fatal error through the logger, or
 * on stderr when the logger is null. Errors and fatal errors are rethrown, so
 * that an invalid document fails its parse.
 */
public class ParserErrorHandler implements ErrorHandler {

	private SimpleLogger logger;

	public ParserErrorHandler(SimpleLogger logger) {
		this.logger = logger;
	}

	public void warning(SAXParseException exception) throws SAXException {
		// Warnings are only reported, so parsing goes on.
		String message = format("Warning", exception);
		if (logger != null) {
			logger.warning(message);
		} else {
			System.err.println(message);
		}
	}

	public void error(SAXParseException exception) throws SAXException {
		report(format("Error", exception));
		// Rethrowing makes the parse fail at the first error.
		throw exception;
	}

	public void fatalError(SAXParseException exception) throws SAXException {
		report(format("Fatal Error", exception));
		throw exception;
	}

	private void report(String message) {
		if (logger != null) {
			logger.error(message);
		} else {
			System.err.println(message);
		}
	}

	private static String format(String type, SAXParseException e) {
		// Gives, for example, "[Error] file.xml:1234:5: message". Line and column pass through
		// String.valueOf so that MessageFormat does not group them as "1,234".
		return MessageFormat.format("[{0}] {1}:{2}:{3}: {4}", type, e.getSystemId(),
				String.valueOf(e.getLineNumber()), String.valueOf(e.getColumnNumber()), e.getMessage());
	}

}
