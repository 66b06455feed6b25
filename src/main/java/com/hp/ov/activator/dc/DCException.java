package com.hp.ov.activator.dc;

import java.text.MessageFormat;

/**
 * Exceptions thrown by the DC tool.
 */
public class DCException extends Exception {


//	______________________________________________________________________________________
//	 DATA

	/** 
	 * Generated id.
	 */
	private static final long serialVersionUID = 8766870854994869120L;

	
//	______________________________________________________________________________________
//	 METHODS

	/** 
	 * Class constructor. 
	 */ 
	public DCException(String aMsgKey) {
		
		// The argument is used as the message text as given. It is not formatted.
		super(aMsgKey);
		
	}

	/** 
	 * Class constructor.
	 * @param aMsgKey TemlateMsg key.
	 * @param aCause Cause exception.
	 */ 
	public DCException(String aMsgKey, Throwable aCause) {
		
		super(aMsgKey, aCause);
		
	}

	/** 
	 * Class constructor.
	 * @param aMsgPattern Message text pattern.
	 * @param aMsgData Message parameters.
	 */ 
	public DCException(String aMsgPattern, Object[] aMsgData) {
		
		// Formatting happens at construction. For example, the pattern "File ''{0}''" with {"a"}
		// gives "File 'a'".
		super(MessageFormat.format(aMsgPattern, aMsgData));
		
	}

	/** 
	 * Class constructor.
	 * @param aMsgPattern Message text pattern.
	 * @param aMsgData Message parameters.
	 * @param aCause Cause exception.
	 */ 
	public DCException(String aMsgPattern, Object[] aMsgData, Throwable aCause) {
		
		super(MessageFormat.format(aMsgPattern, aMsgData), aCause);
		
	}

}
