/*
 * Checked exception for tree-table operations; the message constructors print the stack trace as
 * soon as they run.
 */
package com.hp.ov.activator.jworkshop.table;

public class TreeTableException extends Exception
{
	private static final long serialVersionUID = 2152546558358244070L;

	public TreeTableException()
	{
		
	}
	
	public TreeTableException(String message)
	{
		super(message);
		printStackTrace();
	}
	
	public TreeTableException(String message, Throwable cause)
	{
		super(message, cause);
		printStackTrace();
	}
	
	public TreeTableException(Throwable cause)
	{
		super(cause);
	}
	
	/**
	 * Creates the exception with the message, which prints its trace, and throws it.
	 */
	public static void Throw(String message) throws TreeTableException
	{
		throw new TreeTableException(message);
	}
}
