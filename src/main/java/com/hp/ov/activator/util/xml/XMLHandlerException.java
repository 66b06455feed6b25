package com.hp.ov.activator.util.xml;

/**
 * Custom Exception that needs to be used for XMLHandler
 */
public class XMLHandlerException
extends Exception{

	/**
	 * Fixed serial version so that serialized instances stay compatible across builds that keep
	 * the same fields.
	 */
	private static final long serialVersionUID = 7767077164720448132L;


	public XMLHandlerException(String msg) {
		super(msg);
	}


	public XMLHandlerException(String msg, Throwable t) {
		super(msg, t);
	}

	public XMLHandlerException(Throwable t) {
		super(t);
	}


	public XMLHandlerException() {
		super();
	}

}
