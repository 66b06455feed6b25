package com.hp.ov.activator.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimezoneConverter
{
	/**
	 * Convert to the specified timezone. 
	 * 
	 * @param timezoneId target time zone id; the default time zone if null or empty
	 * @param cal calendar holding the instant to convert
	 * 
	 * @return a new calendar in the target time zone for the same instant
	 */
	public static Calendar convertTimezone( String timezoneId, Calendar cal )
	{
		Calendar outputCal = new GregorianCalendar();
	
		// Create the source time zone
		TimeZone tz = null;
	
		// Check if there is a customized time zone or not
		if( timezoneId != null && !"".equals( timezoneId ) )
		{
			// An unknown id makes TimeZone.getTimeZone return GMT rather than fail.
			tz = TimeZone.getTimeZone( timezoneId );
		}
		else
		{
			tz = TimeZone.getDefault();
		}
	
		// The zone is set before the instant, so the result holds the same instant as cal and only
		// its field values reflect tz.
		outputCal.setTimeZone( tz );
		outputCal.setTimeInMillis( cal.getTimeInMillis() );
		
		return outputCal; 
	}
	
	/**
	 * Cast from one timezone to another
	 * 
	 * @param tzSrcId source time zone id; the default time zone if null or empty
	 * @param tzDstId destination time zone id; the default time zone if null or empty
	 * @param dateOriginal date string in the source time zone
	 * @param dateFormat date pattern; the default medium date/time format if null
	 * 
	 * @return calendar in the destination time zone
	 * @throws ParseException if the date cannot be parsed
	 */
	public static Calendar convertTimezone( String tzSrcId, String tzDstId, 
											String dateOriginal, String dateFormat ) throws ParseException
	{
		DateFormat dfOrig = null;
		
		if( dateFormat != null )
		{
			dfOrig = new SimpleDateFormat( dateFormat );
		}
		else
		{
			// The default medium format depends on the default locale, so the input must match
			// that locale's layout.
			dfOrig = DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault() );
		}
		
		// Create the source time zone
		TimeZone tz = null;
		
		// Check if there is a customized time zone or not
		if( tzSrcId != null && !"".equals( tzSrcId ) )
		{
			// An unknown source id is read as GMT rather than rejected.
			tz = TimeZone.getTimeZone( tzSrcId );
		}
		else
		{
			tz = TimeZone.getDefault();
		}
		
		// The date string is read as wall-clock time in the source zone.
		dfOrig.setTimeZone( tz );
		Date date = dfOrig.parse( dateOriginal );
		
		// Switch to the desired time zone
		
		// Check if there is a customized time zone or not
		if( tzDstId != null && !"".equals( tzDstId ) )
		{
			tz = TimeZone.getTimeZone( tzDstId );
		}
		else
		{
			tz = TimeZone.getDefault();
		}
		
		// The returned calendar reports its fields in the destination zone.
		Calendar cal = new GregorianCalendar( tz );
		cal.setTimeInMillis(date.getTime());
		
		return cal;
	}
	
	/**
	 * Prints all available time zone ids.
	 */
	public static void main( String args[] )
	{
		// Useful for finding valid ids, since an unknown id is taken as GMT.
		System.out.println( Arrays.asList( TimeZone.getAvailableIDs() ) );
	}
}
