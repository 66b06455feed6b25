/*
 * Maps a calendar type name to a new BusinessCalendar, creating a QuartzBusinessCalendar for
 * "quartz" and throwing otherwise.
 */
package com.hp.ov.activator.util.businesscalendar;

import com.hp.ov.activator.log.Logger;
import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.text.MessageFormat;

/**
 * Factory for BusinessCalendar 
 *
 */
public class BusinessCalendarFactory {
	
	public static final String CALENDAR_CLIENT_QUARTZ = "quartz";
	
	public static BusinessCalendar getCalendar(String type, Logger logger) throws BusinessCalendarException {
		
		// Matching is exact and case-sensitive, and a null type falls through to the exception.
		if (CALENDAR_CLIENT_QUARTZ.equals(type)) {
			return new QuartzBusinessCalendar(logger);
		}
		throw new BusinessCalendarException(MessageFormat.format(MsgHandler.getString("239", "Invalid Business Calendar type specified -{0}"), type));
	}

}
