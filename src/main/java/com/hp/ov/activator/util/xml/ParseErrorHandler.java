/*
 * Decides whether SAX parse problems stop the parse: when validate is true, errors and fatal
 * errors are rethrown to the parser; otherwise both are silently dropped, and warnings are always
 * ignored.
 */
package com.hp.ov.activator.util.xml;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ParseErrorHandler implements ErrorHandler {

	private boolean validate = false;
	
	public ParseErrorHandler(boolean validate){
		this.validate = validate;
	}
	
	public void error(SAXParseException exception) throws SAXException {
		if(validate){
			throw exception;
		}		
	}

	public void fatalError(SAXParseException exception) throws SAXException {
		if(validate){
			throw exception;
		}
	}

	public void warning(SAXParseException exception) throws SAXException {
		// ignore it
	}
}
