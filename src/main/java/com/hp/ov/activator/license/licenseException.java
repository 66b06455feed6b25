/*
 * Checked exception carrying the license failure messages that licenseManager builds for its
 * callers.
 */
package com.hp.ov.activator.license;

public class
	licenseException
extends
	Exception
{
	private static final long serialVersionUID = -179265967187729067L;

	public
	licenseException()
	{
		super();
	}
	
	public
	licenseException(
		final String s
	)
	{
		super( s );
	}

} // class
