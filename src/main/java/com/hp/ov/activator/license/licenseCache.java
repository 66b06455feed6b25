package com.hp.ov.activator.license;

import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * It provides caching functionality, ensuring that the correct information is
 * returned either from a shell command "checkLicense -ioDays" or from a cached
 * copy of a prior execution. Either way, the data is returned in the same
 * format.
 *
 */
public class
licenseCache
{
	/**
	 * This constant is the number of milliseconds that the data about the local license
	 * is to be considered valid before another shell command is executed to refresh it.
	 */
	private static final long CACHE_TIME_MILLIS = 60000L;  // 1 minute

	/**
	 * Starts as an error so an instance read before any successful parse reports failure rather
	 * than a valid license.
	 */
	private boolean licenseError = true;
	private String licenseErrorText = null;
	private boolean usingIOLicense = false;
	private int ioDaysRemaining = -1;

	private static licenseCache licCache = null;
	private static long nextCheckMillis = - 1;
	private static String activatorOpt = null;

	/**
	 * This helper method executes the shell command "checkLicense -ioDays" (on the server) and
	 * parses the returned information and places it into instance attributes for later retrieval
	 * via the caching getInstance() method.
	 */
	private void
	readLicenseInfo()
	{
		// Every field is reset before each read, so a failed refresh never leaves values from an
		// earlier run mixed with the new result.
		usingIOLicense = false;
		licenseError = true;
		ioDaysRemaining = - 1;
		licenseErrorText = null;

		String line = "";
		final String cmd;
		if ( isWindowsPlatform() )
		{
			cmd = activatorOpt + File.separatorChar + "bin" + File.separatorChar + "checkLicense.bat -ioDays";
		}
		else
		{
			cmd = activatorOpt + File.separatorChar + "bin" + File.separatorChar + "checkLicense -ioDays";
		}

		BufferedReader reader = null;
		BufferedReader err = null;
		try
		{
			Process p = Runtime.getRuntime().exec( cmd );

			reader = new BufferedReader( new InputStreamReader( p.getInputStream() ) );
			err = new BufferedReader( new InputStreamReader( p.getErrorStream() ) );

			// Only the first output line is read, and it is read before waitFor(); the expected
			// format is "true:<days>" or "false:<anything>". The error stream is opened only so it
			// can be closed.
			line = reader.readLine();

			// Waits for the corresponding process to complete (or terminate).
			//
			p.waitFor();

			// Parsing happens only after the process ends. If exec or the wait throws, the reset
			// values from the top remain, so the result reads as an error with null error text.
			parseIODays( line );
		}
		catch ( IOException ioe )
		{
			ioe.printStackTrace();
		}
		catch ( InterruptedException ie )
		{
			ie.printStackTrace();
		}
		finally
		{
			if ( reader != null )
			{
				try
				{
					reader.close();
				}
				catch ( IOException e )
				{
					// Not a significant error
				}
			}
			if ( err != null )
			{
				try
				{
					err.close();
				}
				catch ( IOException e )
				{
					// Not a significant error
				}
			}

		}
	}

	private void
	parseIODays(
		final String line
	) {
		// A null line means the command printed nothing before it closed its output.
		if ( line == null || line.equals( "" ) )
		{
			// For some reason, the checkLicense didn't return the data as expected
			licenseError = true;
			licenseErrorText = MsgHandler.getString( "300", "Error while performing license check" );
			return;
		}

		final String[] parts = line.split( ":" );
		// A line with more than one colon, such as "true:5:x", has three parts and lands in the
		// format-error branch below.
		if ( parts.length == 2 )
		{
			if ( parts[0].equalsIgnoreCase( "true" ) )
			{
				try
				{
					// A value such as " 30" or "30\r" fails to parse and is reported as an error
					// rather than trimmed.
					ioDaysRemaining = Integer.parseInt( parts[1] );
					usingIOLicense = true;
					licenseError = false;
				}
				catch ( NumberFormatException e )
				{
					licenseError = true;
					licenseErrorText = MsgHandler.getString( "299", "Unable to parse remaining days in instant on license" );
					return;
				}
			}
			else
			if ( parts[0].equalsIgnoreCase( "false" ) )
			{
				// On "false" the days value is not checked, so "false:-" is accepted and
				// ioDaysRemaining stays -1.
				licenseError = false;
				usingIOLicense = false;
			}
			else
			{
				// For some reason, the checkLicense didn't parse as expected
				licenseError = true;
				licenseErrorText = line;
			}
		}
		else
		{
			// For some reason, the checkLicense string was formatted differently than expected
			licenseError = true;
			licenseErrorText = line;
		}
	}

	private boolean
	isWindowsPlatform()
	{
		// The prefix test is case-sensitive and assumes os.name has at least three characters.
		if ( System.getProperty( "os.name" ).substring( 0, 3 ).equals( "Win" ) ) {
			return true;
		}
		return false;
	}

	/**
	 * Since we don't want to be repeatedly executing the shell command "checkLicense -ioDays"
	 * every time the local copy of the license info is needed, we create a single copy of that
	 * info and cache it. If the cache is needed to be updated, for example if a cached copy is
	 * more than 1 minute old, the instance of the class will only be updated once even though
	 * any number of threads may be accessing the class at the same time.
	 *
	 */
	public static synchronized licenseCache
	getInstance(
		final String activatorOpt
	) {
		final long timeNow = System.currentTimeMillis();
		// The latest caller's path replaces the stored one and is used on the next refresh, even
		// if the cache is still fresh.
		licenseCache.activatorOpt = activatorOpt;

		if ( licCache == null )
		{
			licCache = new licenseCache();
			// -1 forces the first call to run the command, because any current time is greater
			// than it.
			nextCheckMillis = - 1;
		}

		// Holding the class lock means only one thread runs the command; other callers wait and
		// then get the refreshed result.
		if ( timeNow > nextCheckMillis )
		{
			licCache.readLicenseInfo();
			if ( licCache.isLicenseError() ) {
				// After an error no expiry is set, so the next call on a later millisecond runs
				// the command again.
				nextCheckMillis = timeNow;
			}
			else
			{
				// For example, a success at t=1000 serves cached data until t=61000; the first
				// call after that refreshes it.
				nextCheckMillis = timeNow + CACHE_TIME_MILLIS;
			}
		}
		return licCache;
	}

	/**
	 * @return true if there was an error in determining the license data to be cached.
	 */
	public boolean
	isLicenseError()
	{
		return licenseError;
	}

	/**
	 * This method only makes sense to be called if isLicenseError() returns true. This method
	 * returns the error text associated with the error.
	 */
	public String
	getLicenseErrorText()
	{
		// Stays null if the error came from an IOException or InterruptedException.
		return licenseErrorText;
	}

	public boolean
	isUsingIOLicense()
	{
		return usingIOLicense;
	}

	public int
	getIoDaysRemaining()
	{
		// Returns -1 unless the last read parsed "true:<days>".
		return ioDaysRemaining;
	}

}
