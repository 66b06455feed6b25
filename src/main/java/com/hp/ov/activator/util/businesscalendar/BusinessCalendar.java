package com.hp.ov.activator.util.businesscalendar;

import java.util.Calendar;
import java.util.List;

/**
 * Interface which defines the common basic functionalities 
 * exposed by the business calendars
 */
public interface BusinessCalendar {

	/**
	 * This method will return the duration based on the time units specified and
	 * the business hours defined for the calendar
	 * @param startTime 	:The start time of the particular time unit
	 * @param duration 		:Value which indicates the time units to be calculated
	 * @param timeUnit 		:Value mentioning the unit interms of which the duration is given
	 * @return The CalendarTime
	 * @throws BusinessCalendarException
	 */
	public Calendar getBusinessHourAfterDuration(Calendar startTime, int duration, int timeUnit) throws BusinessCalendarException;
	
	/**
	 * This method will return the next available day in the business hour
	 * @param startTime indicates the start time
	 * @return The next time available in the business hour
	 * @throws BusinessCalendarException
	 */
	public Calendar getNextIncludedTime(Calendar startTime) throws BusinessCalendarException ;
	
	/**
	 * This method will return true or false depending on whether the time is within the business hour.
	 * @param timeToCheck - The time for which the verification has to be done
	 * @return boolean 
	 * @throws BusinessCalendarException
	 */
	public boolean isTimeInBusinessHour(Calendar timeToCheck) throws BusinessCalendarException ;
	
	/**
	 * This method sets the business hours for days.
	 * 
	 * @throws BusinessCalendarException
	 */
	public void setBusinessHours(int dayOfWeek, int startingHour, int startingMinute, int startingSecond,
			int startingMillis, int endingHour, int endingMinute, int endingSecond, int endingMillis) throws BusinessCalendarException;
	
	/**
	 * This method will be used to set the business hours for special days
	 * @throws BusinessCalendarException 
	 */
	public void setBusinessHours(int startDay, int endDay, int startHour, int startMin,
			int startSec, int startMillis, int endHour, int endMin,
			int endSec, int endMillis)
			throws BusinessCalendarException;
	
	
	/**
	 * This method sets the yearly holidays of the calendar
	 * @param calendarList - showing the days which has to be marked as yearly holidays
	 * @throws BusinessCalendarException
	 */
	public void setYearlyHolidays(List<Calendar> calendarList) throws BusinessCalendarException ;
	
	/**
	 * This Method sets the Recurring of the calendar 
	 *@param calendarList
	 * @throws BusinessCalendarException
	 */
	public void setRecurringHolidays(List<Calendar> calendarList) throws BusinessCalendarException ;
	
	/**
	 * This method sets the Wekly holidays of the calendar 
	 * @param weeklyHolidayList
	 * @throws BusinessCalendarException
	 */
	public void setWeeklyHolidays(List<Integer> weeklyHolidayList) throws BusinessCalendarException ;
	
	/**
	 * Returns the end of the business hours of the given day of the week.
	 * @param weekDay
	 * @return the end time, or null if the day is excluded
	 * @throws BusinessCalendarException
	 */
	public Calendar getEndTimeOfTheDay(int weekDay) throws BusinessCalendarException ;

	/**
	 * Returns the start of the business hours of the given day of the week.
	 * @param weekDay
	 * @return the start time, or null if the day is excluded
	 * @throws BusinessCalendarException
	 */
	public Calendar getStartTimeOfTheDay(int weekDay) throws BusinessCalendarException ;
	
}
