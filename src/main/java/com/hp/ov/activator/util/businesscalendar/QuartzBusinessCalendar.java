package com.hp.ov.activator.util.businesscalendar;

import com.hp.ov.activator.log.Logger;
import com.hp.ov.activator.util.LoggerWrapper;
import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.quartz.SimpleTrigger;
import org.quartz.impl.calendar.AnnualCalendar;
import org.quartz.impl.calendar.BaseCalendar;
import org.quartz.impl.calendar.HolidayCalendar;
import org.quartz.impl.calendar.WeeklyCalendar;

/**
 * The Quartz Implementation of the BusinessCalendar interface
 * This implementation will make use of Quartz components such as WeeklyCalendar,
 * HolidayCalendar, AnnualCalendar and a customized DailyCalendar (named as VariableRangeDailyCalendar)
 * to implement the Business Calendar functionalities
 */
public class QuartzBusinessCalendar implements BusinessCalendar {
	
	// The various calendars which are needed will be kept as instance variables so that they can be instantiated as and when needed.
	private VariableRangeDailyCalendar variableRangeDailyCalendar = null;
	
	private HolidayCalendar holidayCalendar = null ;
	
	private AnnualCalendar annualCalendar = null ;
	
	private WeeklyCalendar weeklyCalendar = null ;

	private LoggerWrapper logger = null;

	/**
	 * Constructor...Will instantiate only the HolidayCalendar since it is a must component
	 */
	public QuartzBusinessCalendar(Logger log){
		logger = new LoggerWrapper(log, "QuartzBusinessCalendar");
		// The holiday calendar is the base of the chain; annual and weekly calendars are layered
		// over it when set.
		holidayCalendar = new HolidayCalendar(new BaseCalendar());
	}
	
	/**
	 * This method will return the Calendar based on the time units specified and
	 * the business hours defined for the calendar
	 * @param timeStart :The start time of the particular time unit
	 * @param duration :Value which indicates the time units to be calculated
	 * @param timeUnit :Calendar.HOUR_OF_DAY or Calendar.MINUTE, the unit interms of which the duration is given
	 * @return The CalendarTime
	 * @throws BusinessCalendarException
	 */
	public Calendar getBusinessHourAfterDuration(Calendar timeStart, int duration,int timeUnit)throws BusinessCalendarException{
		// Only hours and minutes are accepted; other units throw.
		if(timeUnit == Calendar.HOUR_OF_DAY || timeUnit == Calendar.MINUTE){
			logger.logDebug2("QuartzCalendar.getBusinessHourAfterDuration(): startTime -"+timeStart.getTime()+" duration - "+ duration +" timeUnit- "+timeUnit);
			
			if(timeUnit == Calendar.HOUR_OF_DAY){
				// Everything below works in minutes, e.g. 3 hours becomes 180.
				duration = duration * 60;
			}
			
			// First tries hour-sized steps; business gaps can make a whole step overshoot.
			Calendar calendar =  getNextFireTime(timeStart, duration, 60);
			// If elapsed time exceeds the duration by more than 100 ms, recompute in one-minute
			// steps. Example: 90 minutes allows at most 5,400,100 ms.
			if(calendar.getTime().getTime() - timeStart.getTime().getTime() > duration * 60000 + 100){
				calendar = getNextFireTime(timeStart, duration, 1);
			}
			return calendar;
		}else{
			throw new BusinessCalendarException(MessageFormat.format(MsgHandler.getString("251", "Invalid value for the paramter time unit -{0}"), timeUnit));
		}
	}

	/**
	 * This method will return the next available day in the business hour
	 * @param timeStart
	 * @return
	 * @throws BusinessCalendarException
	 */
	public Calendar getNextIncludedTime(Calendar timeStart)
			throws BusinessCalendarException { 
		logger.logDebug2("QuartzCalendar.getNextIncludedTime(): startTime -"+timeStart.getTime());
		// Throws NullPointerException unless setBusinessHours has been called first.
		long time = variableRangeDailyCalendar.getNextIncludedTime(timeStart.getTimeInMillis());
		Calendar calTime = new GregorianCalendar();
		calTime.setTime(new Date(time));
		return calTime;
	}

	/**
	 * This method will return true or false depending on whether the time is within the business hour.
	 * @param calendarTime - The time for which the verification has to be done
	 * @return boolean 
	 * @throws BusinessCalendarException
	 */
	public boolean isTimeInBusinessHour(Calendar calendarTime)
			throws BusinessCalendarException {
		logger.logDebug2("QuartzCalendar.isTimeInBusinessHour(): Time -"+calendarTime.getTime());
		return  variableRangeDailyCalendar.isTimeIncluded(calendarTime.getTimeInMillis());
	}
	
	/**
	 * The following method will be used to set the business hours for days
	 * @throws BusinessCalendarException
	 */
	public void setBusinessHours(int dayOfWeek, int startingHour, int startingMinute, int startingSecond,
			int startingMillis, int endingHour, int endingMinute, int endingSecond, int endingMillis) throws BusinessCalendarException{
		logger.logDebug2("QuartzCalendar.setBusinessHours(): Setting the business hours");
        // The daily calendar wraps whatever weeklyCalendar is at this moment, so weekly holidays
        // must be set before the first setBusinessHours call to take effect.
        if(variableRangeDailyCalendar == null){
			variableRangeDailyCalendar =  new VariableRangeDailyCalendar(weeklyCalendar);
        }
		try {
			variableRangeDailyCalendar.setWorkHours(dayOfWeek, startingHour, startingMinute, startingSecond, startingMillis, endingHour, endingMinute, endingSecond, endingMillis);
		}catch(IllegalArgumentException e) {
			// an invalid day or time sets no hours, and the caller is told so
			throw new BusinessCalendarException(e.getMessage(), e);
		}

		// Inverting makes the given ranges the included time rather than the excluded time.
		variableRangeDailyCalendar.setInvertTimeRange(true);
	}
	
	/**
	 * This method will be used to set the business hours for special days
	 * @throws BusinessCalendarException 
	 */
	public void setBusinessHours(int startDay, int endDay, int startHour, int startMin,
			int startSec, int startMillis, int endHour, int endMin,
			int endSec, int endMillis) throws BusinessCalendarException {
		
		logger.logDebug2("QuartzCalendar.setBusinessHours(): Setting the business hours.");
        if(variableRangeDailyCalendar == null){
			variableRangeDailyCalendar =  new VariableRangeDailyCalendar(weeklyCalendar);
        }
        variableRangeDailyCalendar.setWorkHours(startDay, endDay, startHour, startMin, startSec, startMillis, endHour, endMin, endSec, endMillis);
		variableRangeDailyCalendar.setInvertTimeRange(true);
	}

	
	public void setRecurringHolidays(List<Calendar> recurringHolidays) throws BusinessCalendarException {
		if(recurringHolidays == null){
			throw new BusinessCalendarException(MessageFormat.format(MsgHandler.getString("252", " recurringHolidays cannot be null"), new Object[]{}));
		}
		logger.logDebug2("QuartzCalendar.setBusinessHours(): Setting the Recurring holidays ");
		// Each call replaces the annual calendar; a weekly calendar already built keeps the old
		// one.
		annualCalendar = new AnnualCalendar(holidayCalendar);
		annualCalendar.setDaysExcluded(new ArrayList<Calendar>(recurringHolidays));
	}

	public void setWeeklyHolidays(List<Integer> weeklyHolidays) throws BusinessCalendarException {
		if(weeklyHolidays == null){
			throw new BusinessCalendarException(MessageFormat.format(MsgHandler.getString("253", "Weekly holidays cannot be null."), new Object[]{}));
		}
		logger.logDebug2("QuartzCalendar.setWeeklyHolidays(): Setting the weekly holidays ");
		if(annualCalendar != null ){
		  weeklyCalendar =  new WeeklyCalendar(annualCalendar);
		}else{
		  weeklyCalendar =  new WeeklyCalendar(new AnnualCalendar(holidayCalendar));
		}
		// Weekend days are re-included so only the listed days end up excluded.
		weeklyCalendar.setDayExcluded(Calendar.SATURDAY, false);
		weeklyCalendar.setDayExcluded(Calendar.SUNDAY, false);
		for(int dayOfWeek : weeklyHolidays){
			logger.logDebug2("QuartzCalendar.setWeeklyHolidays(): Setting the weekly holiday  - "+ dayOfWeek);
		   // Values are Calendar day-of-week numbers, 1 for Sunday to 7 for Saturday.
		   weeklyCalendar.setDayExcluded(dayOfWeek, true);
		}
	}

	public void setYearlyHolidays(List<Calendar> yearlyHolidays)
			throws BusinessCalendarException {
		logger.logDebug2("QuartzCalendar.setBusinessHours(): Setting the yearly holidays ");
		if(yearlyHolidays == null){
			throw new BusinessCalendarException(MessageFormat.format(MsgHandler.getString("254", " yearlyHolidays cannot be null"), new Object[]{}));
		}
		for(Calendar calTime :yearlyHolidays ){
			// Dates are added to the one shared holiday calendar, so repeated calls accumulate.
			holidayCalendar.addExcludedDate(calTime.getTime());
		}
	}
	
	/**
	 * Helper method which will use the Quartz Trigger for getting the next fire time and return it as a Calendar
	 * @param startTime
	 * @param duration
	 * @param inMinutes
	 * @return
	 * @throws BusinessCalendarException
	 */
	private Calendar getNextFireTime(Calendar startTime, int duration, int inMinutes)
			throws BusinessCalendarException {
		Date nextFireTime = null;
		logger.logDebug2("QuartzCalendar.getNextFireTime(): Start Time- "+startTime);
		// Splits the duration into steps of inMinutes. Example: 150 minutes with 60 gives two
		// 60-minute steps and a 30-minute remainder.
		if (duration > inMinutes) {
			int iterationValue = duration / inMinutes;
			int remainder = duration % inMinutes;
			for (int iterator = 1; iterator <= iterationValue; iterator++) {
				nextFireTime = getTrigger(startTime, inMinutes).getNextFireTime();
				logger.logDebug2("QuartzCalendar.getNextFireTime(): Intermediate time- "+nextFireTime);
				// Each step starts from the previous fire time so excluded periods are skipped
				// step by step.
				startTime = new GregorianCalendar();
				startTime.setTime(nextFireTime);
			}
			if (remainder != 0) {
				SimpleTrigger trigger = getTrigger(startTime, remainder);
				nextFireTime = trigger.getNextFireTime();
			}
			logger.logDebug2("QuartzCalendar.getNextFireTime(): Next fire time - "+nextFireTime);
		}else{
			SimpleTrigger trigger = getTrigger(startTime, duration);
			nextFireTime =trigger.getNextFireTime();
			logger.logDebug2("QuartzCalendar.getNextFireTime(): Next fire time - "+nextFireTime);
		}
		Calendar cal = new GregorianCalendar();
		cal.setTime(nextFireTime);
		return cal;
	}
	

	/**
     * Creates a trigger with the time at which the trigger has to be fired and the duration
     * @param startTime
     * @param duration
     * @return
     * @throws BusinessCalendarException
     */
    private SimpleTrigger getTrigger(Calendar startTime, long duration) throws BusinessCalendarException {

    	logger.logDebug2("QuartzCalendar.setBusinessHours(): Creating Trigger ");
        SimpleTrigger trigger = new SimpleTrigger("simpleTrigger",
        "triggerGroup-s1");
        // Start is moved to the next included time so the first fire is inside business hours.
        long nextValidTime = variableRangeDailyCalendar.getNextIncludedTime(startTime.getTimeInMillis());
        trigger.setStartTime(new Date(nextValidTime));
        trigger.setRepeatInterval(duration * 60 * 1000);
        trigger.computeFirstFireTime(variableRangeDailyCalendar);
        trigger.setRepeatCount(SimpleTrigger.REPEAT_INDEFINITELY);
        trigger.setMisfireInstruction(SimpleTrigger.MISFIRE_INSTRUCTION_RESCHEDULE_NOW_WITH_EXISTING_REPEAT_COUNT);
        // Marking the trigger fired moves its next fire time one interval on, skipping excluded
        // time.
        trigger.triggered(variableRangeDailyCalendar);
        return trigger;
    }

	public Calendar getEndTimeOfTheDay(int day) throws BusinessCalendarException {
		Calendar endTime = null;
		// Days excluded by weekly holidays give null; otherwise the daily calendar must already
		// exist.
		if(weeklyCalendar!= null && weeklyCalendar.isDayExcluded(day)){
			return null;
		}else{
        endTime =  variableRangeDailyCalendar.getEndTimeOfDay(day);
		}
		return endTime;
	}

	public Calendar getStartTimeOfTheDay(int day) throws BusinessCalendarException {
		Calendar startTime = null;
		if(weeklyCalendar!= null && weeklyCalendar.isDayExcluded(day)){
			return null;
		}else{
        startTime =  variableRangeDailyCalendar.getStartTimeOfDay(day);
		}
		return startTime;
	}

	
	
}
