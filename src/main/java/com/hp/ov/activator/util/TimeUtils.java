package com.hp.ov.activator.util;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils
{
	/** Date format in String representation.<br>Format: yyyy-MM-dd HH:mm:ss */
	public static final String DATE_FORMAT_STR = "yyyy-MM-dd HH:mm:ss";
	/** Date format (with timezone) in String representation.<br>Format: yyyy-MM-dd HH:mm:ss Z */
	public static final String DATE_FORMAT_TIMEZONE_STR = DATE_FORMAT_STR + " Z";
	/** Date format (with milliseconds) in String representation.<br>Format: yyyy-MM-dd HH:mm:ss.SSS */
	public static final String DATE_FORMAT_MILLIS_STR = DATE_FORMAT_STR + ".SSS";
	/** Date format (with milliseconds and timezone) in String representation.<br>Format: yyyy-MM-dd HH:mm:ss.SSS Z */
	public static final String DATE_FORMAT_MILLIS_TIMEZONE_STR = DATE_FORMAT_MILLIS_STR + " Z";
	
	/** Default time zone is UTC. */
	public static final TimeZone DEFAULT_TIME_ZONE = TimeZone.getTimeZone("UTC");

	/**
	 * Parse a timestring into UNIX time (milliseconds since epoch)
	 * 
	 * @param timeString a string describing a time/date.
	 * @return milliseconds since epoch
	 * @throws TimeFormatException if the string matches none of the supported formats
	 */
	public static long timeString2Millis(String timeString) throws TimeFormatException
	{
		long mytime = -1;
		ParseException origException = null;
		try
		{
			// Patterns are tried longest first because SimpleDateFormat.parse ignores trailing
			// text. A shorter pattern tried first would accept the string and silently drop the
			// milliseconds or the zone.
			mytime = new SimpleDateFormat(DATE_FORMAT_MILLIS_TIMEZONE_STR).parse(timeString).getTime();
		}
		catch (ParseException e1)
		{
			// Only this first failure is kept as the cause of the final exception.
			origException = e1;
			try
			{
				// Patterns without Z are read as UTC; patterns with Z use the zone given in the
				// string.
				SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_MILLIS_STR);
				dateFormat.setTimeZone(DEFAULT_TIME_ZONE);
				mytime = dateFormat.parse(timeString).getTime();
			}
			catch (ParseException e2)
			{
				try
				{
					mytime = new SimpleDateFormat(DATE_FORMAT_TIMEZONE_STR).parse(timeString).getTime();
				}
				catch (ParseException e3)
				{
					try
					{
						SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_STR);
						dateFormat.setTimeZone(DEFAULT_TIME_ZONE);
						mytime = dateFormat.parse(timeString).getTime();
					}
					catch (ParseException e4)
					{
						throw new TimeFormatException(MessageFormat.format("Cannot parse timestring ''{0}''. " +
								"Expected formats are: ''{1}'', ''{2}'', ''{3}'', ''{4}''", timeString,
								DATE_FORMAT_MILLIS_STR, DATE_FORMAT_MILLIS_TIMEZONE_STR, DATE_FORMAT_STR, DATE_FORMAT_TIMEZONE_STR), origException);
					}
				}
			}
		}
		return mytime;
	}
	
	/**
	 * Parse a timestring into UNIX time (seconds since epoch)
	 * 
	 * @param timeString a string describing a time/date.
	 * @return seconds since epoch
	 * @throws TimeFormatException if the string matches none of the supported formats
	 */
	public static long timeString2Seconds(String timeString) throws TimeFormatException
	{
		// Integer division truncates toward zero, so 1500 ms gives 1 and -1500 ms gives -1.
		return timeString2Millis(timeString) / 1000;
	}
	
	/**
	 * Converts a UNIX timestamp to a time string.
	 * 
	 * @param time UNIX time (seconds since epoch)
	 * @return String representation.
	 * @see TimeUtils#DATE_FORMAT_STR
	 */
	public static String seconds2TimeString(long time)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_STR);
		dateFormat.setTimeZone(DEFAULT_TIME_ZONE);
		// Multiplying by 1000 overflows a long above about 9.2e15 seconds. Output is UTC without
		// milliseconds.
		return dateFormat.format(new Date(time * 1000));
	}
	
	/**
	 * Converts a UNIX timestamp to a time string.
	 * 
	 * @param time UNIX time (milliseconds since epoch)
	 * @return String representation.
	 * @see TimeUtils#DATE_FORMAT_MILLIS_STR
	 */
	public static String millis2TimeString(long time)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_MILLIS_STR);
		dateFormat.setTimeZone(DEFAULT_TIME_ZONE);
		// Output is always in UTC, whatever the default time zone is.
		return dateFormat.format(new Date(time));
	}
	
}
