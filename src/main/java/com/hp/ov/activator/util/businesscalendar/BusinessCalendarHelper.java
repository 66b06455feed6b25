/*
 * Maps business calendars between the database and CalendarData objects. It uses a calendar table
 * plus three child tables (business_hours, holidays, recurring_holidays), joined through
 * calendar_id. Every public method works on a caller-owned JDBC Connection and creates its own
 * statements; nothing here commits, so the caller decides where the transaction ends. Reads either
 * resolve one name and fill a single CalendarData, or build a name-keyed map that each child-table
 * query adds to in turn. Writes resolve the name to an id and insert the calendar if it is
 * missing, then upsert hours and weekly holidays and insert dated and recurring holidays, skipping
 * duplicates through savepoints; the deletion lists are applied last. Months are stored as
 * java.util.Calendar MONTH values, so January is stored as 0.
 */
package com.hp.ov.activator.util.businesscalendar;

import com.hp.ov.activator.log.Logger;
import com.hp.ov.activator.util.DBUtils;
import com.hp.ov.activator.util.LoggerWrapper;
import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps no state between calls apart from the logger; every query and update works on the
 * Connection passed in.
 */
public class BusinessCalendarHelper {

	/**
	 * Table names used to build every SQL string below; each child table carries calendar_id,
	 * which the joins match against calendar.id.
	 */
	private static final String CALENDAR = "calendar";
	private static final String BUSINESS_HOURS = "business_hours";
	private static final String HOLIDAYS = "holidays";
    private static final String RECURRING_HOLIDAYS = "recurring_holidays";
	
	private static final String CALENDAR_ID = "id";
	private static final String CALENDAR_NAME = "name";
	private static final String CALENDAR_TIMEZONE = "timezone";
	
	private static final String FK_CALENDAR_ID = "calendar_id";
	
	private static final String BUSINESS_HOURS_DAY_OF_THE_WEEK = "day_of_the_week";
	private static final String BUSINESS_HOURS_START_HR = "start_hour";
	private static final String BUSINESS_HOURS_START_MIN = "start_minute";
	private static final String BUSINESS_HOURS_END_HR = "end_hour";
	private static final String BUSINESS_HOURS_END_MIN = "end_minute";
	private static final String BUSINESS_HOURS_IS_HOLIDAY = "is_holiday";
	/**
	 * Values of business_hours.is_holiday: a row with 1 is read back as a weekly holiday with no
	 * hours, and any other value is read as a working day with hours.
	 */
	private static final int BUSINESS_HOURS_VALUE_HOLIDAY = 1;
	private static final int BUSINESS_HOURS_VALUE_WORKING_DAY = 0;

	/**
	 * The holidays and recurring_holidays tables share the day and month column names. LEAVE_MONTH
	 * holds a zero-based Calendar.MONTH value, because it is both written from and read into
	 * java.util.Calendar.
	 */
	private static final String HOLIDAYS_YEAR = "LEAVE_YEAR";
	private static final String HOLIDAYS_MONTH = "LEAVE_MONTH";
	private static final String HOLIDAYS_DAY = "LEAVE_DAY";
	
	private static final String REC_HOLIDAYS_MONTH = "LEAVE_MONTH";
	private static final String REC_HOLIDAYS_DAY = "LEAVE_DAY";
	
	/**
	 * Sequence that insertCalendar queries to draw a new calendar id.
	 */
	private static final String SEQ_CALENDAR_ID = "calendar_id_seq";
	
	/**
	 * The select constants below end inside their WHERE clause with the join condition, so callers
	 * add further filters with SQL_AND_OPR rather than SQL_WHERE_OPR.
	 */
	private static final String SQL_AND_OPR = " and ";
	private static final String SQL_WHERE_OPR = " where ";
	
	/**
	 * Placeholders are the four time values first (1-4), then calendar_id (5) and day_of_the_week
	 * (6), and updateBusinessHours chooses its indexes from this order. is_holiday is not touched,
	 * so a day already flagged as a holiday keeps the flag.
	 */
	private static final String UPDATE_BUSINESS_HOURS = "Update " + BUSINESS_HOURS + " set " + BUSINESS_HOURS_START_HR + "=?" + "," + BUSINESS_HOURS_START_MIN + "=?" + "," + BUSINESS_HOURS_END_HR + "=?" + "," + BUSINESS_HOURS_END_MIN + "=?" + " where " + FK_CALENDAR_ID + "=?" + " and " + BUSINESS_HOURS_DAY_OF_THE_WEEK + "=?";
	/**
	 * Placeholder order is calendar_id, day, start hour, start minute, end hour, end minute (1-6).
	 * is_holiday is not set, so the row gets the column default; if that is NULL, getInt reads it
	 * back as 0, a working day.
	 */
	private static final String INSERT_BUSINESS_HOURS = "insert into " + BUSINESS_HOURS + "  (" + FK_CALENDAR_ID + "," + BUSINESS_HOURS_DAY_OF_THE_WEEK + "," + BUSINESS_HOURS_START_HR + "," + BUSINESS_HOURS_START_MIN + "," + BUSINESS_HOURS_END_HR + "," + BUSINESS_HOURS_END_MIN + ") values (?,?,?,?,?,?)";
	/**
	 * Inner join of calendar (alias a) and business_hours (alias b). A calendar with no
	 * business_hours rows yields nothing here, so the readers that use this query never load its
	 * timezone.
	 */
	private static final String BUSINESS_HRS_SELECT_SQL="select a." + CALENDAR_NAME +  ",a." + CALENDAR_TIMEZONE + ",b." + BUSINESS_HOURS_DAY_OF_THE_WEEK + ",b." + BUSINESS_HOURS_START_HR + ", b." + BUSINESS_HOURS_START_MIN + ",b." + BUSINESS_HOURS_END_HR + ", b." + BUSINESS_HOURS_END_MIN + ", b." + BUSINESS_HOURS_IS_HOLIDAY + " from calendar a ,business_hours b " + SQL_WHERE_OPR + "a." + CALENDAR_ID + "=" + "b." + FK_CALENDAR_ID;
	/**
	 * The alias b on holidays lets the "b.LEAVE_YEAR" filter from getYearClause be appended
	 * directly.
	 */
	private static final String HOLIDAYS_SELECT_SQL = "select a." + CALENDAR_NAME + ", b." + HOLIDAYS_YEAR + ", b."+ HOLIDAYS_MONTH + ", b." + HOLIDAYS_DAY + " from " + CALENDAR + " a, " + HOLIDAYS + " b" + SQL_WHERE_OPR + "a." + CALENDAR_ID + "=" + "b." + FK_CALENDAR_ID; 
	private static final String REC_HOLIDAYS_SQL = "select a." + CALENDAR_NAME + ", b." + REC_HOLIDAYS_MONTH + ", b." + REC_HOLIDAYS_DAY + " from " + CALENDAR + " a," + RECURRING_HOLIDAYS +" b" + SQL_WHERE_OPR + "a." + CALENDAR_ID + "=" + "b." + FK_CALENDAR_ID;
	/**
	 * The alias b is kept so that a year clause from getYearClause, which prefixes its column with
	 * "b.", can follow it in cleanupYearlyHolidays.
	 */
	private static final String HOLIDAYS_DELETE_DML = "delete from " + HOLIDAYS +" b ";
	/**
	 * Placeholders are calendar_id, day, month, in that order, with day before month in this
	 * column list.
	 */
	private static final String INSERT_RECURRING_HOLIDAYS = "insert into " + RECURRING_HOLIDAYS + " (" + FK_CALENDAR_ID + "," + REC_HOLIDAYS_DAY + "," + REC_HOLIDAYS_MONTH + ") values (?,?,?)";
	private static final String INSERT_YEARLY_HOLIDAYS = "insert into " + HOLIDAYS + " (" + FK_CALENDAR_ID + "," + HOLIDAYS_DAY + "," + HOLIDAYS_MONTH + "," + HOLIDAYS_YEAR + ") values (?,?,?,?)";
	/**
	 * Used for a day that has no business_hours row yet; only the flag is set, so the hour and
	 * minute columns stay unset.
	 */
	private static final String INSERT_WEEKLY_HOLIDAY = "insert into " + BUSINESS_HOURS + " (" + FK_CALENDAR_ID + "," + BUSINESS_HOURS_DAY_OF_THE_WEEK + "," + BUSINESS_HOURS_IS_HOLIDAY + ") values (?,?,?)";
	/**
	 * Placeholders are is_holiday first (1), then calendar_id (2) and day (3);
	 * updateWeeklyHolidays sets its indexes to match.
	 */
	private static final String UPDATE_WEEKLY_HOLIDAY = "update " + BUSINESS_HOURS + " set " + BUSINESS_HOURS_IS_HOLIDAY + "=? where " + FK_CALENDAR_ID + "=?" + " and " + BUSINESS_HOURS_DAY_OF_THE_WEEK + "=?"; 
	
	private LoggerWrapper logger = null;

	/**
	 * Wraps the given Logger. With null, a LoggerWrapper is built without one, so logger is never
	 * null afterwards and the debug calls below need no checks.
	 */
	public BusinessCalendarHelper(Logger logger) {
		if (null != logger) {
			this.logger = new LoggerWrapper(logger,"BusinessCalendarHelper");
		} else {
			this.logger = new LoggerWrapper(4,"BusinessCalendarHelper");
		}
	}

	/**
	 * Specify the name of the calendar for which data needs to be retrieved.
	 * @param connection
	 * @param calendarName
	 * @return CalendarData object.
	 * @throws SQLException
	 */
	public CalendarData retrieveCalendarData(Connection connection, String calendarName) throws SQLException, BusinessCalendarException{
		if (null == connection){
			throw new IllegalArgumentException(MessageFormat.format(MsgHandler.getString("240","Connection cannot be null"), new Object[] {}));
		}
		// Validation runs before any query, and an empty name is rejected the same way as null.
		if (null == calendarName || "".equals(calendarName)){
			throw new IllegalArgumentException(MessageFormat.format(MsgHandler.getString("241","Calendar name cannot be null"), new Object[] {}));
		}

		// getCalendarId returns -1 when no row has this name; this check turns that into a
		// BusinessCalendarException before any child table is read.
		int calendarId = getCalendarId(connection, calendarName);
		if (calendarId == -1){
			throw new BusinessCalendarException(MessageFormat.format(MsgHandler.getString("242","Calendar name -{0} not found in the database"), new Object[] {calendarName}));	
		}

		logger.logDebug2("BusinessCalendarHelper.retrieveCalendarData() Retrieving data for the calendar -" + calendarName);
		// The business hours query also supplies the timezone, so a calendar without any
		// business_hours rows comes back with a null timezone and with empty hours and weekly
		// holidays.
		CalendarData calendarData = getBusinessHours(connection,calendarName);
		// Passing null years means no year filter, so every dated holiday of the calendar is
		// loaded.
		List<Calendar> holidays = getYearlyHolidays(connection,calendarName, null);
		calendarData.setYearlyHolidays(holidays);
		List<Calendar> recurringHolidays = getRecurringHolidays(connection,calendarName);
		calendarData.setRecurringHolidays(recurringHolidays);
		return calendarData;
	}

	/**
	 * Specify the name of the calendar for which data needs to be retrieved along with the years for which yearly holidays have to be returned.
	 * @param connection
	 * @param calendarName
	 * @param years
	 * @return CalendarData object
	 * @throws SQLException
	 */
	public CalendarData retrieveCalendarData(Connection connection, String calendarName, List<Integer> years) throws SQLException, BusinessCalendarException{
		if (null == connection){
			throw new IllegalArgumentException(MessageFormat.format(MsgHandler.getString("240","Connection cannot be null"), new Object[] {}));
		}
		if (null == calendarName || "".equals(calendarName)){
			throw new IllegalArgumentException(MessageFormat.format(MsgHandler.getString("241","Calendar name cannot be null"), new Object[] {}));
		}
		// An empty list is rejected rather than treated as "no filter", which would otherwise load
		// all years as the two-argument overload does.
		if (null == years || years.isEmpty()){
			throw new IllegalArgumentException(MessageFormat.format(MsgHandler.getString("243","Years cannot be null or empty"), new Object[] {}));
		}
		int calendarId = getCalendarId(connection, calendarName);
		if (calendarId == -1){
			throw new BusinessCalendarException(MessageFormat.format(MsgHandler.getString("242","Calendar name -{0} not found in the database"), new Object[] {calendarName}));	
		}
		logger.logDebug2("BusinessCalendarHelper.retrieveCalendarData() Retrieving data for the calendar -" + calendarName + "for the years - " + years);
		CalendarData calendarData = getBusinessHours(connection,calendarName);
		List<Calendar> holidays = getYearlyHolidays(connection,calendarName, years);
		calendarData.setYearlyHolidays(holidays);
		List<Calendar> recurringHolidays = getRecurringHolidays(connection,calendarName);
		calendarData.setRecurringHolidays(recurringHolidays);
		return calendarData;
	}
	
	/**
	 * Delete a calendar. 
	 * @param connection
	 * @param calendarName
	 * @throws BusinessCalendarException
	 * @throws SQLException
	 */
	public void deleteCalendar(Connection connection, String calendarName) throws BusinessCalendarException, SQLException{
		if (null == connection){
			throw new IllegalArgumentException(MessageFormat.format(MsgHandler.getString("240","Connection cannot be null"), new Object[] {}));
		}
		if (null == calendarName || "".equals(calendarName)){
			throw new IllegalArgumentException(MessageFormat.format(MsgHandler.getString("241","Calendar name cannot be null"), new Object[] {}));
		}
		logger.logDebug2("BusinessCalendarHelper.deleteCalendar() Deleting calendar -" + calendarName);
		// An unknown name gives -1, and the method then returns without error and without changing
		// anything.
		int calendarId = getCalendarId(connection, calendarName);
		
		logger.logDebug2("BusinessCalendarHelper.deleteCalendar() Calendar id -" + calendarId);
		// Child rows go first and the calendar row last, so no business_hours, holidays or
		// recurring_holidays row is left pointing at a removed id. The four statements run
		// separately on the caller's connection, so whether they succeed or fail together depends
		// on its transaction settings.
		if (calendarId != -1){
			logger.logDebug2("BusinessCalendarHelper.deleteCalendar() Deleting Business hours for -" + calendarName);
			String deleteSql = "Delete from " + BUSINESS_HOURS + " where " + FK_CALENDAR_ID + "=" + calendarId;
			Statement statement = connection.createStatement();
			statement.executeUpdate(deleteSql);
			statement.close();
			
			logger.logDebug2("BusinessCalendarHelper.deleteCalendar() Deleting holidays for -" + calendarName);
			deleteSql = "Delete from " + HOLIDAYS + " where " + FK_CALENDAR_ID + "=" + calendarId;
			statement = connection.createStatement();
			statement.executeUpdate(deleteSql);
			statement.close();
			
			logger.logDebug2("BusinessCalendarHelper.deleteCalendar() Deleting recurring holidays for -" + calendarName);
			deleteSql = "Delete from " + RECURRING_HOLIDAYS + " where " + FK_CALENDAR_ID + "=" + calendarId;
			statement = connection.createStatement();
			statement.executeUpdate(deleteSql);
			statement.close();
			
			logger.logDebug2("BusinessCalendarHelper.deleteCalendar() Deleting calendar -" + calendarName);
			deleteSql = "Delete from " + CALENDAR + " where " + CALENDAR_ID + "=" + calendarId;
			statement = connection.createStatement();
			statement.executeUpdate(deleteSql);
			statement.close();
		}
		
	}
	
	/**
	 * Returns the timezone of the specified calendar.
	 * @param connection
	 * @param calendarName
	 * @return timezone 
	 * @throws SQLException
	 */
	public String getCalendarTimeZone(Connection connection, String calendarName)throws SQLException{
		if (null == connection){
			throw new IllegalArgumentException(MessageFormat.format(MsgHandler.getString("240","Connection cannot be null"), new Object[] {}));
		}
		if (null == calendarName || "".equals(calendarName)){
			throw new IllegalArgumentException(MessageFormat.format(MsgHandler.getString("241","Calendar name cannot be null"), new Object[] {}));
		}
		
		logger.logDebug2("BusinessCalendarHelper.getCalendarTimeZone() Getting the timezone for the calendar -" + calendarName );
		
		// Stays null when no calendar has this name, or when the row's timezone column is NULL.
		String timeZone  = null;
		String sql = "select " + CALENDAR_TIMEZONE + " from " + CALENDAR + " where " + CALENDAR_NAME +  "=?";
		logger.logDebug2("BusinessCalendarHelper.getCalendarTimeZone() SQL used -" + sql);
		
		PreparedStatement statement = connection.prepareStatement(sql);
		statement.setString(1, calendarName);
		ResultSet rs = statement.executeQuery();
		// Only the first matching row is read.
		if (rs.next()){
			timeZone = rs.getString(1);
		}
		rs.close();
		statement.close();
		
		return timeZone;
	}
	
	/**
	 * Returns a list of all the business calendars in the database with the business hours, recurring holidays and all yearly holidays.
	 * @param connection
	 * @return List of CalendarData objects
	 * @throws SQLException
	 */
	public List<CalendarData> retrieveCalendarData(Connection connection) throws SQLException{
		if (null == connection){
			throw new IllegalArgumentException(MessageFormat.format(MsgHandler.getString("240","Connection cannot be null"), new Object[] {}));
		}
		logger.logDebug2("BusinessCalendarHelper.retrieveCalendarData() Retrieving all calendars from the DB");
		
		// Each pass adds to the same map, keyed by calendar name: business hours and weekly
		// holidays first, then dated holidays, then recurring holidays. A calendar appears only if
		// at least one child table has a row for it, because every query joins through a child
		// table. A calendar found only through its holidays has a null timezone.
		HashMap<String,CalendarData>calendarDataHashMap = getBusinessHours(connection, new HashMap<String,CalendarData>());
		calendarDataHashMap = getYearlyHolidays(connection, calendarDataHashMap,null);
		calendarDataHashMap = getRecurringHolidays(connection, calendarDataHashMap);
		
		// The list order follows HashMap iteration and is not specified.
		return new ArrayList<CalendarData>(calendarDataHashMap.values()); 
	}
	
	/**
	 * Returns a list of all the business calendars in the database with the business hours, recurring holidays and holidays from the list included for the specified years.
	 * @param connection
	 * @param years
	 * @return List of CalendarData objects 
	 * @throws SQLException
	 */
	public List<CalendarData> retrieveCalendarData(Connection connection, List<Integer> years) throws SQLException{
		if (null == connection){
			throw new IllegalArgumentException(MessageFormat.format(MsgHandler.getString("240","Connection cannot be null"), new Object[] {}));
		}
		
		if (null == years || years.isEmpty()){
			throw new IllegalArgumentException(MessageFormat.format(MsgHandler.getString("243","Years cannot be null or empty"), new Object[] {}));
		}
		
		logger.logDebug2("BusinessCalendarHelper.retrieveCalendarData() Retrieving all calendars from the DB for the years -" + years);
		
		HashMap<String,CalendarData>calendarDataHashMap = getBusinessHours(connection, new HashMap<String,CalendarData>());
		// Here years limits only the dated holidays; business hours and recurring holidays are
		// loaded in full.
		calendarDataHashMap = getYearlyHolidays(connection, calendarDataHashMap,years);
		calendarDataHashMap = getRecurringHolidays(connection, calendarDataHashMap);
		
		return new ArrayList<CalendarData>(calendarDataHashMap.values());
	}
	
	/**
	 * Loads one calendar's dated holidays as GregorianCalendar values at midnight, optionally
	 * filtered by year. The month column is passed straight to the constructor, whose month
	 * argument is zero-based.
	 */
	private List<Calendar> getYearlyHolidays(Connection connection, String calendarName, List<Integer> years)throws SQLException{
		logger.logDebug2("BusinessCalendarHelper.getYearlyHolidays() Getting yearly holidays for the calendar -"+  calendarName + " for the years -" + years); 
		
		List<Calendar> holidays = new ArrayList<Calendar>();
		// The calendar name is the only placeholder; the year list is written into the SQL text as
		// digits.
		StringBuilder sb = new StringBuilder(HOLIDAYS_SELECT_SQL + SQL_AND_OPR + "a." + CALENDAR_NAME + "=?");
		String yearClause = getYearClause(years);
		// getYearClause returns an empty string for null or empty years, so no filter is added.
		// For example, years [1, 2] append " and  b.LEAVE_YEAR IN (1,2)".
		if (null != yearClause && !"".equals(yearClause)){
			sb.append(SQL_AND_OPR + getYearClause(years));
		}
		logger.logDebug2("BusinessCalendarHelper.getYearlyHolidays() SQL used -" + sb); 
		PreparedStatement statement = connection.prepareStatement(sb.toString());
		statement.setString(1, calendarName);
		ResultSet rs = statement.executeQuery();
		while(rs.next()){
			int rsYear = rs.getInt(HOLIDAYS_YEAR);
			int rsMonth = rs.getInt(HOLIDAYS_MONTH);
			int rsDay = rs.getInt(HOLIDAYS_DAY);
			// A row with month 0 and day 15 becomes the 15th of January of rsYear.
			// GregorianCalendar is lenient by default, so an out-of-range day such as 31 in month
			// 3 rolls over to the 1st of month 4.
			holidays.add(new GregorianCalendar(rsYear, rsMonth, rsDay));
		}
		rs.close();
		statement.close();
		return holidays;
	}

	/**
	 * Adds the dated holidays of all calendars into the map and creates a CalendarData (name only)
	 * for any calendar not yet in it. A null map is replaced by a new one, and that new map is
	 * what gets returned.
	 */
	private HashMap<String,CalendarData> getYearlyHolidays(Connection connection, HashMap<String,CalendarData> calendarDataHashMap, List<Integer> years)throws SQLException{
		logger.logDebug2("BusinessCalendarHelper.getYearlyHolidays() Getting yearly holidays for all the calendars for the years-" + years);
		if (null == calendarDataHashMap){
			calendarDataHashMap = new HashMap<String,CalendarData>();
		}
		StringBuilder sb = new StringBuilder(HOLIDAYS_SELECT_SQL);
		String yearClause = getYearClause(years);
		if (null != yearClause && !"".equals(yearClause) ){
			sb.append(SQL_AND_OPR + getYearClause(years));
		}
		logger.logDebug2("BusinessCalendarHelper.getYearlyHolidays() SQL used -" + sb); 
		
		// A plain Statement works here because the only variable part of the SQL, the year list,
		// is made of Integer values written as digits.
		Statement statement = connection.createStatement();
		ResultSet rs = statement.executeQuery(sb.toString());
		while(rs.next()){
			String calendarName = rs.getString(CALENDAR_NAME);
			int rsYear = rs.getInt(HOLIDAYS_YEAR);
			int rsMonth = rs.getInt(HOLIDAYS_MONTH);
			int rsDay = rs.getInt(HOLIDAYS_DAY);
			
			// Rows are not assumed to be grouped by calendar, so each row looks up its own
			// calendar in the map.
			CalendarData calendarData = calendarDataHashMap.get(calendarName);
			if (calendarData == null){
				logger.logDebug2("BusinessCalendarHelper.getYearlyHolidays():Creating a new CalendarData object as has not populated yet for the calendar -" + calendarName );
				calendarData = new CalendarData();
				calendarData.setCalendarName(calendarName);
			}
			logger.logDebug2("BusinessCalendarHelper.getYearlyHolidays():Adding the holiday day-" + rsDay + " month - " + rsMonth + " year-" + rsYear);
			// The list already on the object is reused when there is one, so holidays from earlier
			// rows of the same calendar are kept.
			List<Calendar> holidays = calendarData.getYearlyHolidays();
			if(holidays == null){
				holidays = new ArrayList<Calendar>();
			}
			holidays.add(new GregorianCalendar(rsYear, rsMonth, rsDay));
			calendarData.setYearlyHolidays(holidays);
			// Putting the object back is needed for newly created objects; for existing ones it
			// stores the same instance again.
			calendarDataHashMap.put(calendarName, calendarData);
		}
		rs.close();
		statement.close();
		return calendarDataHashMap;
	}
	
	/**
	 * Adds the recurring holidays of all calendars to the map. Unlike the dated-holiday variant
	 * there is no null check, so callers must pass a map.
	 */
	private HashMap<String, CalendarData> getRecurringHolidays(Connection connection, HashMap<String, CalendarData> calendarDataHashMap)throws SQLException{
		String sql = REC_HOLIDAYS_SQL;
		Statement statement = connection.createStatement();
		ResultSet rs = statement.executeQuery(sql);
		while(rs.next()){
			String calendarName = rs.getString(CALENDAR_NAME);
			int recDay = rs.getInt(REC_HOLIDAYS_DAY);
			int recMonth = rs.getInt(REC_HOLIDAYS_MONTH);
			logger.logDebug2("BusinessCalendarHelper.getRecurringHolidays():Adding the recurring holiday for the calendar -" + calendarName + " : day-" + recDay + " month - " + recMonth); 
			// Each recurring holiday starts from the current date and time, and only day and month
			// are set. The year and time of day therefore reflect the moment of reading, and only
			// DAY_OF_MONTH and MONTH carry meaning.
			Calendar holiday = new GregorianCalendar();
			// Fields are resolved on the next get, so the order of these two set calls makes no
			// difference. Day 31 with month 1 rolls leniently into month 2: the 3rd in a common
			// year, or the 2nd if the current year is a leap year.
			holiday.set(Calendar.DAY_OF_MONTH, recDay);
			holiday.set(Calendar.MONTH, recMonth);
			
			CalendarData calendarData = calendarDataHashMap.get(calendarName);
			if (calendarData == null){
				logger.logDebug2("BusinessCalendarHelper.getRecurringHolidays(): Calendar data object does not exist. So creating a new one.");
				calendarData = new CalendarData();
				calendarData.setCalendarName(calendarName);
			}
			// The existing list is reused, so the recurring holidays of a calendar already in the
			// map are extended, not replaced.
			List<Calendar> recurringHolidays = calendarData.getRecurringHolidays();
			if (recurringHolidays == null){
				recurringHolidays = new ArrayList<Calendar>();
			}
			recurringHolidays.add(holiday);
			calendarData.setRecurringHolidays(recurringHolidays);
			calendarDataHashMap.put(calendarName, calendarData);
		}
		rs.close();
		statement.close();
		return calendarDataHashMap;
	}
	
	/**
	 * Loads one calendar's recurring holidays as day and month set on a current-date
	 * GregorianCalendar, in the same way as the map variant. The list is empty when there are
	 * none.
	 */
	private List<Calendar> getRecurringHolidays(Connection connection, String calendarName)throws SQLException{
		logger.logDebug2("BusinessCalendarHelper.getRecurringHolidays(): Getting recurring holidays for the calendar-" + calendarName);
		List<Calendar> recurringHolidays = new ArrayList<Calendar>();
		// Same join query as the map variant, narrowed to one calendar by the single name
		// placeholder.
		StringBuilder sb = new StringBuilder(REC_HOLIDAYS_SQL + SQL_AND_OPR + "a." + CALENDAR_NAME + "=?" );
		logger.logDebug2("BusinessCalendarHelper.getRecurringHolidays(): SQL-" + sb);
		
		PreparedStatement statement = connection.prepareStatement(sb.toString());
		statement.setString(1, calendarName);
		ResultSet rs = statement.executeQuery();
		while(rs.next()){
			int recMonth = rs.getInt(REC_HOLIDAYS_MONTH);
			int recDay = rs.getInt(REC_HOLIDAYS_DAY);
			logger.logDebug2("BusinessCalendarHelper.getRecurringHolidays(): Adding holiday: day - " + recDay + " month - " + recMonth);
			Calendar holiday = new GregorianCalendar();
			holiday.set(Calendar.DAY_OF_MONTH, recDay);
			holiday.set(Calendar.MONTH, recMonth);
			recurringHolidays.add(holiday);
		}
		rs.close();
		statement.close();
		return recurringHolidays;
	}
	
	/**
	 * Builds a new CalendarData for one calendar from its business_hours rows. Flagged rows become
	 * weekly holiday day numbers, and the rest become a [start, end] pair for each day.
	 */
	private CalendarData getBusinessHours(Connection connection, String aCalendarName)throws SQLException{
		CalendarData calendarData = new CalendarData();
		calendarData.setCalendarName(aCalendarName);
		HashMap<Integer, List<Calendar>> businessHours = new HashMap<Integer, List<Calendar>>();
		StringBuilder sb = new StringBuilder(BUSINESS_HRS_SELECT_SQL + SQL_AND_OPR + "a." + CALENDAR_NAME + "=?" );
		logger.logDebug2("BusinessCalendarHelper.getBusinessHours(): SQL-" + sb);
		PreparedStatement statement = connection.prepareStatement(sb.toString());
		statement.setString(1, aCalendarName);
		ResultSet rs = statement.executeQuery();
		
		// Collected separately and set once after the loop, so the setters always receive a
		// non-null map and list, even when there are no rows.
		List<Integer> weeklyHolidays = new ArrayList<Integer>();
		while(rs.next()){
			String timezone = rs.getString(CALENDAR_TIMEZONE);
			logger.logDebug2("BusinessCalendarHelper.getBusinessHours(): timezone-" + timezone);
			Integer dayOfTheWeek = rs.getInt(BUSINESS_HOURS_DAY_OF_THE_WEEK);
			logger.logDebug2("BusinessCalendarHelper.getBusinessHours(): dayOfWeek-" + dayOfTheWeek);
			int startHr = rs.getInt(BUSINESS_HOURS_START_HR);
			logger.logDebug2("BusinessCalendarHelper.getBusinessHours(): startHr-" + startHr);
			int startMin = rs.getInt(BUSINESS_HOURS_START_MIN);
			logger.logDebug2("BusinessCalendarHelper.getBusinessHours(): startMin-" + startMin);
			int endHr = rs.getInt(BUSINESS_HOURS_END_HR);
			logger.logDebug2("BusinessCalendarHelper.getBusinessHours(): endHr-" + endHr);
			int endMin = rs.getInt(BUSINESS_HOURS_END_MIN);
			logger.logDebug2("BusinessCalendarHelper.getBusinessHours(): endMin-" + endMin);
			int isHoliday = rs.getInt(BUSINESS_HOURS_IS_HOLIDAY);
			logger.logDebug2("BusinessCalendarHelper.getBusinessHours(): isHoliday-" + isHoliday);
			
			// All rows belong to the same calendar, so the timezone from the first row is used.
			if (calendarData.getTimezone() == null){
				calendarData.setTimezone(timezone);
				
			}
			
			// A holiday row ignores the hour columns, and its day is not added to the hours map.
			if (isHoliday == BUSINESS_HOURS_VALUE_HOLIDAY){
				logger.logDebug2("BusinessCalendarHelper.getBusinessHours(): Setting weekly holiday-" + dayOfTheWeek);
				weeklyHolidays.add(dayOfTheWeek);
				continue;
			}
			
			// Start and end keep today's date and the current milliseconds; only hour and minute,
			// with seconds cleared, describe the slot. For example, start_hour 9 and start_minute
			// 30 give 09:30:00 on the day of reading.
			Calendar start = new GregorianCalendar();
			start.set(Calendar.HOUR_OF_DAY, startHr);
			start.set(Calendar.MINUTE, startMin);
			start.set(Calendar.SECOND, 0);
			Calendar end = new GregorianCalendar();
			end.set(Calendar.HOUR_OF_DAY, endHr);
			end.set(Calendar.MINUTE, endMin);
			end.set(Calendar.SECOND, 0);
			List<Calendar>timeDuration = Arrays.asList(start,end);
			// If two working rows share a day, the later row replaces the earlier pair.
			businessHours.put(dayOfTheWeek, timeDuration);
		}
		
		calendarData.setBusinessHours(businessHours);
		calendarData.setWeeklyHolidays(weeklyHolidays);
		rs.close();
		statement.close();
		return calendarData;
	}
	
	/**
	 * Unmarks a weekly holiday by setting is_holiday to 0 rather than deleting the row, so any
	 * hours stored for that day stay in place. If the day has no row, nothing changes.
	 */
	private void deleteWeeklyHoliday(Connection connection, String calendarName, int dayOfWeek)throws BusinessCalendarException,SQLException{
		logger.logDebug2("BusinessCalendarHelper.deleteWeeklyHoliday(): Deleting weekly holiday for the day-" + dayOfWeek);
		int calendarId = getCalendarId(connection,calendarName);
		logger.logDebug2("BusinessCalendarHelper.deleteWeeklyHoliday(): CalendarId -" + calendarId);
		if (calendarId==-1){
			throw new BusinessCalendarException(MessageFormat.format(MsgHandler.getString("244","The specified calendar- {0} does not exist."), new Object[] { calendarName }));
		}
		// Days must be 1 to 7. The calendar lookup runs before this check, so an unknown calendar
		// is reported first.
		if (dayOfWeek< 1 || dayOfWeek > 7){
			throw new BusinessCalendarException(MessageFormat.format(MsgHandler.getString("245","Invalid day of the week specified."), new Object[] {}));
		}
		// calendarId and dayOfWeek are ints that have been checked above, so they are written into
		// the SQL text directly.
		StringBuilder updateStatem = new StringBuilder("Update "+BUSINESS_HOURS+" set "+BUSINESS_HOURS_IS_HOLIDAY +"=0 where "+FK_CALENDAR_ID+"="+calendarId +SQL_AND_OPR+ BUSINESS_HOURS_DAY_OF_THE_WEEK +"="+ dayOfWeek );
		logger.logDebug2("BusinessCalendarHelper.deleteWeeklyHoliday(): SQL -" + updateStatem);
		
		Statement stmt= connection.createStatement();
		stmt.executeUpdate(updateStatem.toString());
		stmt.close();
	}
	
	/**
	 * Removes one dated holiday matching the year, zero-based month and day of the given Calendar.
	 * If nothing matches, nothing is deleted and no error is raised.
	 */
	private void deleteYearlyHoliday(Connection connection, String calendarName, Calendar date)throws BusinessCalendarException,SQLException{
		logger.logDebug2("BusinessCalendarHelper.deleteYearlyHoliday(): Deleting yearly holiday for the day-" + date.getTime());
		int calendarId = getCalendarId(connection,calendarName);
		logger.logDebug2("BusinessCalendarHelper.deleteYearlyHoliday(): CalendarId -" + calendarId);
		if (calendarId==-1){
			throw new BusinessCalendarException(MessageFormat.format(MsgHandler.getString("244","The specified calendar- {0} does not exist."), new Object[] { calendarName }));
		}
		int year  = date.get(Calendar.YEAR);
		int month = date.get(Calendar.MONTH);
		int day = date.get(Calendar.DAY_OF_MONTH);
		// HOLIDAYS_DELETE_DML already includes the alias b, so the WHERE clause follows it
		// directly. The columns here are unprefixed, which still resolves against the single
		// table.
		StringBuilder deleteStatem= new StringBuilder(HOLIDAYS_DELETE_DML +SQL_WHERE_OPR +FK_CALENDAR_ID+ "=" +calendarId +SQL_AND_OPR+  HOLIDAYS_YEAR + "=" +  year+SQL_AND_OPR + HOLIDAYS_MONTH +"=" + month +SQL_AND_OPR + HOLIDAYS_DAY +"=" + day);
		logger.logDebug2("BusinessCalendarHelper.deleteYearlyHoliday(): SQL -" + deleteStatem);
		Statement stmt = connection.createStatement();
		stmt.executeUpdate(deleteStatem.toString());
		stmt.close();
	}
	
	/**
	 * Removes the recurring holiday with the same day and zero-based month as the given Calendar;
	 * its year and time are ignored.
	 */
	private void deleteRecurringHoliday(Connection connection, String calendarName, Calendar date)throws BusinessCalendarException,SQLException{
		int calendarId = getCalendarId(connection,calendarName);
		logger.logDebug2("BusinessCalendarHelper.deleteYearlyHoliday(): calendarId -" + calendarId);
		if (calendarId==-1){
			throw new BusinessCalendarException(MessageFormat.format(MsgHandler.getString("244","The specified calendar- {0} does not exist."), new Object[] { calendarName }));
		}
		// The calendar lookup runs before this null check, so an unknown calendar is reported even
		// when the date is null.
		if (date ==null){
			throw new BusinessCalendarException(MessageFormat.format(MsgHandler.getString("246","Holiday cannot be null."), new Object[] {} ));
		} 
		int month = date.get(Calendar.MONTH);
		int day = date.get(Calendar.DAY_OF_MONTH);
		logger.logDebug2("BusinessCalendarHelper.deleteRecurringHoliday(): Deleting recurring holiday for the day-" + day + ", month-" + month);
		StringBuilder sb = new StringBuilder("Delete from " + RECURRING_HOLIDAYS + SQL_WHERE_OPR + FK_CALENDAR_ID + "=" + calendarId + SQL_AND_OPR + REC_HOLIDAYS_MONTH + "=" + month + SQL_AND_OPR + REC_HOLIDAYS_DAY +"=" + day);
		logger.logDebug2("BusinessCalendarHelper.deleteRecurringHoliday(): SQL-" + sb);
		Statement statement = connection.createStatement();
		statement.executeUpdate(sb.toString());
		statement.close();
	}
	
	/**
	 * Returns every calendar name in the order the database returns them; the list is empty when
	 * there are none.
	 */
	public List<String> getCalendarNames(Connection connection)throws SQLException{
		List<String>calendarNames = new ArrayList<String>();
		String stmt = "select " + CALENDAR_NAME + " from " + CALENDAR ;  
		logger.logDebug2("BusinessCalendarHelper.getCalendarNames(): SQL used -" + stmt);
		Statement statment = connection.createStatement();
		ResultSet rs =statment.executeQuery(stmt);
		while(rs.next()){
			calendarNames.add(rs.getString(CALENDAR_NAME));
		}
		rs.close();
		statment.close();
		
		return calendarNames;
	}
	
	/**
	 * Saves the calendar data in the database, inserting the calendar if it does not exist yet.
	 * @param connection
	 * @param calendarData
	 * @throws BusinessCalendarException
	 * @throws SQLException
	 */
	public void updateCalendarData(Connection connection, CalendarData calendarData)throws BusinessCalendarException,SQLException{
		if (null == calendarData)
			throw new BusinessCalendarException("Calendar Data cannot be null");
		String calendarName = calendarData.getCalendarName();
		if (null == calendarName || "".equals(calendarName))
			throw new BusinessCalendarException("Calendar name cannot be null");
		logger.logDebug2("BusinessCalendarHelper.updateCalendarData(): Updating the calendar -" + calendarName);
		// A missing calendar is created with the object's timezone. An existing calendar keeps its
		// stored timezone, since nothing below updates it.
		int calId = getCalendarId(connection,calendarName);
		logger.logDebug2("BusinessCalendarHelper.updateCalendarData(): Calendar Id -" + calId);
		if ( calId == -1){
			logger.logDebug2("BusinessCalendarHelper.updateCalendarData(): Calendar not defined in the database. Inserting the calendar into the database.");
			calId = insertCalendar(connection,calendarName,calendarData.getTimezone()); // insert the calendar in database.
		}
		
		// Each part is written only when it is present and non-empty. A null or empty part leaves
		// the stored rows for that part unchanged rather than clearing them.
		HashMap<Integer,List<Calendar>> bhrs = calendarData.getBusinessHours();
		if (null!=bhrs && !bhrs.isEmpty()){
			logger.logDebug2("BusinessCalendarHelper.updateCalendarData(): Updating business hours.");
			// The helpers look up the id again by name, so on the same connection they see a
			// calendar inserted just above.
			updateBusinessHours(connection, calendarName, bhrs);
			logger.logDebug2("BusinessCalendarHelper.updateCalendarData(): Calendar Id -" + calId);
		}
		
		List<Calendar> recurringHolidays = calendarData.getRecurringHolidays();
		if (null != recurringHolidays && !recurringHolidays.isEmpty()){
			logger.logDebug2("BusinessCalendarHelper.updateCalendarData(): Updating Recurring holidays.");
			updateRecurringHolidays(connection, calendarName, recurringHolidays);
		}
		
		List<Calendar> yearlyHolidays = calendarData.getYearlyHolidays();
		if (null != yearlyHolidays && !yearlyHolidays.isEmpty()){
			logger.logDebug2("BusinessCalendarHelper.updateCalendarData(): Updating yearly holidays.");
			updateYearlyHolidays(connection, calendarName, yearlyHolidays);
		}
		
		List<Integer> weeklyHolidays = calendarData.getWeeklyHolidays();
		if (null!=weeklyHolidays && !weeklyHolidays.isEmpty()){
			logger.logDebug2("BusinessCalendarHelper.updateCalendarData(): Updating weekly holidays.");
			updateWeeklyHolidays(connection, calendarName, weeklyHolidays);
		}

		// Deletions run after all additions, so a holiday that appears in both an added list and a
		// deleted list ends up removed. A weekday in both weekly lists ends with is_holiday 0.
		List<Calendar> deletedRecHolidays = calendarData.getDeletedRecurringHolidays();
		if (null != deletedRecHolidays && !deletedRecHolidays.isEmpty()){
			// Each deletion looks up the calendar id again, and the lookup finds the calendar
			// because it exists by this point.
			for ( Calendar deletedRecHoliday : deletedRecHolidays ) {
				logger.logDebug2("BusinessCalendarHelper.updateCalendarData(): Deleting recurring holidays.");
				deleteRecurringHoliday(connection, calendarName, deletedRecHoliday);
			}
		}
		
		List<Calendar> deletedYearlyHolidays = calendarData.getDeletedYearlyHolidays();
		if (null != deletedYearlyHolidays && !deletedYearlyHolidays.isEmpty()){
			for ( Calendar deletedYearlyHoliday : deletedYearlyHolidays ) {
				logger.logDebug2("BusinessCalendarHelper.updateCalendarData(): Deleting yearly holidays.");
				deleteYearlyHoliday(connection, calendarName, deletedYearlyHoliday);
			}
		}
		
		List<Integer> deletedWeeklyHolidays = calendarData.getDeletedWeeklyHolidays();
		 if (null!= deletedWeeklyHolidays && !deletedWeeklyHolidays.isEmpty()){
			 // Each Integer entry is unboxed to int for the call.
			 for (int weekDay : deletedWeeklyHolidays) {
				 logger.logDebug2("BusinessCalendarHelper.updateCalendarData(): Deleting weekly holidays.");
				 deleteWeeklyHoliday(connection,calendarName,weekDay);
			}

		}
	}
	
	/**
	 * Inserts each dated holiday as (calendar_id, day, zero-based month, year) and skips any that
	 * already exist.
	 */
	private  void updateYearlyHolidays(Connection connection, String calendarName, List<Calendar> yearlyHolidays) throws BusinessCalendarException,SQLException{
		logger.logDebug2("BusinessCalendarHelper.updateYearlyHolidays(): Updating yearly holidays for the calendar -" + calendarName);
		
		// The id is looked up once before the loop and reused for every row.
		int calId = getCalendarId(connection,calendarName);
		logger.logDebug2("BusinessCalendarHelper.updateYearlyHolidays(): Calendar Id -" + calId);
		
		int day,month,year;
		String insertHolidayStmt = INSERT_YEARLY_HOLIDAYS; 
		logger.logDebug2("BusinessCalendarHelper.updateYearlyHolidays(): SQL -" + insertHolidayStmt);
		// One prepared statement is reused for every holiday, and its parameters are rebound on
		// each pass.
		PreparedStatement preparedStatement = connection.prepareStatement(insertHolidayStmt);
		Savepoint savepoint = null;
		for (Calendar holiday : yearlyHolidays) {
			day = holiday.get(Calendar.DAY_OF_MONTH);
			month = holiday.get(Calendar.MONTH);
			year = holiday.get(Calendar.YEAR);
			logger.logDebug2("BusinessCalendarHelper.updateYearlyHolidays(): inserting the holiday day -" + day + ", month-" + month + ", year-" + year);
			
			preparedStatement.setInt(1,calId);
			preparedStatement.setInt(2,day);
			preparedStatement.setInt(3,month);
			preparedStatement.setInt(4,year);
			try {
				// A savepoint for each insert lets a duplicate be rolled back on its own without
				// losing earlier inserts in the same transaction. JDBC savepoints require the
				// caller's connection to have auto-commit turned off.
				savepoint = connection.setSavepoint();
				preparedStatement.executeUpdate();
			} catch (SQLException e) {
				// Only an error that DBUtils.isUniqueConstraintViolation accepts is swallowed. Any
				// other SQLException ends the loop, and the holidays already inserted stay in the
				// transaction.
				if(DBUtils.isUniqueConstraintViolation(e)){
					// ignore the exception and continue with the other holidays.
					logger.logDebug2("BusinessCalendarHelper.updateYearlyHolidays(): Unique constraint violation ignored while trying to insert the holiday day -" + day + ", month-" + month + ", year-" + year);
					// Rolling back to the savepoint undoes only the failed insert, so the next
					// holiday can still be inserted.
					connection.rollback(savepoint);
				}else{
					throw e;
				}
			}
		}
		
		preparedStatement.close();
		
	}

	/**
	 * Marks each given day as a weekly holiday. An existing business_hours row gets is_holiday =
	 * 1, and a missing one is inserted with only the flag set.
	 */
	private void updateWeeklyHolidays(Connection connection, String calendarName, List<Integer> weeklyHolidays)throws SQLException,BusinessCalendarException{
		logger.logDebug2("BusinessCalendarHelper.updateWeeklyHolidays(): Updating the weekly holidays for the calendar- " + calendarName);
		String selectStmt=null;
		String businessHrs = BUSINESS_HOURS;
		int calId = getCalendarId(connection,calendarName);
		
		String stmt  = null;
		// Both indexes are reassigned on every pass, because update and insert put the flag and
		// the keys at different positions.
		int parameterIndex = 0;
		int holidayParamIndex = 0;
		for (int day : weeklyHolidays) {
			// A day outside 1 to 7 stops the loop with an exception; days handled before it have
			// already been written.
			if (day < 1 || day >7)
				throw new BusinessCalendarException(MessageFormat.format(MsgHandler.getString("247","Invalid day of the week specified- {0}"), new Object[] {day}));
			selectStmt = "select * from " + businessHrs + " where " + FK_CALENDAR_ID + "="
					+ calId + SQL_AND_OPR
					+ BUSINESS_HOURS_DAY_OF_THE_WEEK + "=" + day; 
			logger.logDebug2("BusinessCalendarHelper.updateWeeklyHolidays(): Checking for the record for the day of the week already exists in the database. SQL used- " + selectStmt) ;
			Statement statement = connection.createStatement();
			ResultSet rs = statement.executeQuery(selectStmt);
			// For an existing row, the UPDATE has the flag at 1 and the keys at 2 and 3. For a new
			// row, the INSERT has the keys at 1 and 2 and the flag at 3.
			if( rs.next()){	// exists
				stmt = UPDATE_WEEKLY_HOLIDAY;
				logger.logDebug2("BusinessCalendarHelper.updateWeeklyHolidays(): Record already exists. SQL to be used- " + stmt);
				holidayParamIndex = 1;
				parameterIndex = 2;
			}else{
				stmt = INSERT_WEEKLY_HOLIDAY;
				logger.logDebug2("BusinessCalendarHelper.updateWeeklyHolidays(): Record does not exist. SQL to be used- " + stmt);
				parameterIndex = 1;
				holidayParamIndex = parameterIndex + 2;
			}
			rs.close();
			statement.close();
			// A new prepared statement is created for each day, because the SQL text can differ
			// from one day to the next.
			PreparedStatement preparedStatement = connection.prepareStatement(stmt);
			// Trace for update: parameterIndex 2 gets calId, then 3 gets the day, and
			// holidayParamIndex 1 gets the flag. For insert: 1 gets calId, 2 the day and 3 the
			// flag.
			preparedStatement.setInt(parameterIndex, calId);
			parameterIndex++;
			preparedStatement.setInt(parameterIndex, day);
			preparedStatement.setInt(holidayParamIndex, BUSINESS_HOURS_VALUE_HOLIDAY);
			
			preparedStatement.executeUpdate();
			preparedStatement.close();
		}
	}
	
	/**
	 * Inserts each recurring holiday as (calendar_id, day, zero-based month). When the pair
	 * already exists, it rolls back to a savepoint for that row, the same way updateYearlyHolidays
	 * does.
	 */
	private void updateRecurringHolidays(Connection connection, String calendarName,  List<Calendar> recurringHolidays)throws SQLException, BusinessCalendarException{
		logger.logDebug2("BusinessCalendarHelper.updateRecurringHolidays(): Updating recurring holidays for the calendar name- " + calendarName);
		int calId = getCalendarId(connection,calendarName);
		logger.logDebug2("BusinessCalendarHelper.updateRecurringHolidays(): Calendar id- " + calId);
		
		String insertStmt = INSERT_RECURRING_HOLIDAYS;
		logger.logDebug2("BusinessCalendarHelper.updateRecurringHolidays(): SQL used- " + insertStmt);
		PreparedStatement preparedStatement = connection.prepareStatement(insertStmt);
		int day,month;
		Savepoint savepoint = null;
		
		for (Calendar holiday : recurringHolidays) {
			// Only day and month are read, so the year of the passed Calendar is ignored.
			day = holiday.get(Calendar.DAY_OF_MONTH);
			month = holiday.get(Calendar.MONTH);
			logger.logDebug2("BusinessCalendarHelper.updateRecurringHolidays(): Inserting the holiday day- " + day + ", month-"  + month);
			preparedStatement.setInt(1, calId);
			preparedStatement.setInt(2,day);
			preparedStatement.setInt(3,month);
			try {
				savepoint = connection.setSavepoint();
				preparedStatement.executeUpdate();
			} catch (SQLException e) {
				if(DBUtils.isUniqueConstraintViolation(e)){
					// ignore the exception and continue with the other holidays.
					connection.rollback(savepoint);
				}else{
					throw e;
				}
			}
		}
		preparedStatement.close();
	}
	
	/**
	 * Draws the next value from calendar_id_seq, then inserts the calendar row with that id, name
	 * and timezone, and returns the id for the caller to use.
	 */
	private int insertCalendar(Connection connection, String calendarName, String timeZone) throws SQLException{
		logger.logDebug2("BusinessCalendarHelper.insertCalendar(): Inserting the calendar- " + calendarName);
		Statement statement;
		ResultSet rs;
		// dual is the one-row table used here to select a sequence value.
		String stmt = "select " + SEQ_CALENDAR_ID + ".nextVal from dual";
		logger.logDebug2("BusinessCalendarHelper.insertCalendar(): SQL to get the calendar id- " + stmt);
		statement = connection.createStatement();
		
		rs = statement.executeQuery(stmt);
		int calendarId = -1;
		if(rs.next()){
			calendarId = rs.getInt(1);
		}
		rs.close();
		statement.close();
		logger.logDebug2("BusinessCalendarHelper.insertCalendar(): Calendar id- " + calendarId);
		// The id is bound explicitly, so the stored row and the returned id carry the same
		// sequence value.
		String insertStmt = "insert into " + CALENDAR + " (" + CALENDAR_ID + "," + CALENDAR_NAME + ","
				+ CALENDAR_TIMEZONE + ")" + "values (?,?,?)";
		logger.logDebug2("BusinessCalendarHelper.insertCalendar(): SQL used to insert- " + insertStmt);
		PreparedStatement insertStatement = connection.prepareStatement(insertStmt);
		insertStatement.setInt(1, calendarId);
		insertStatement.setString(2, calendarName);
		insertStatement.setString(3, timeZone);
		insertStatement.executeUpdate();
		insertStatement.close();
		return calendarId;
	}

	/**
	 * Writes one row per day in the map. It updates the four time columns when the calendar
	 * already has a row for that day, and otherwise inserts a new row.
	 */
	private void updateBusinessHours(Connection connection,
			String calendarName, HashMap<Integer, List<Calendar>> buziHours) throws BusinessCalendarException,SQLException{
		logger.logDebug2("BusinessCalendarHelper.updateBusinessHours(): Updating business for the calendar- " + calendarName);
		Statement statement;
		PreparedStatement preparedStatement;
		ResultSet rs;
		int parameterIndex = 0;
		int calId = getCalendarId(connection,calendarName);
		String selectStmt=null;
		// Every entry needs a list of exactly two Calendars, start then end. An invalid entry
		// throws after the earlier days have already been written.
		for (Integer day : buziHours.keySet()) {
			logger.logDebug2("BusinessCalendarHelper.updateBusinessHours(): Checking if a record exists for the day- " + day);
			selectStmt = "select * from " + BUSINESS_HOURS + " where " + FK_CALENDAR_ID + "="
					+ calId + SQL_AND_OPR
					+ BUSINESS_HOURS_DAY_OF_THE_WEEK + "=" + day; 
			statement = connection.createStatement();
			rs = statement.executeQuery(selectStmt);
			String stmt=null;
			// index of the first time parameter (start hour) in the chosen statement
			int hoursIndex = 0;
			// For update, the keys go at 5 and 6 and the times start at 1. For insert, the keys go
			// at 1 and 2 and the times start at 3.
			if( rs.next()){	// exists
				stmt = UPDATE_BUSINESS_HOURS;
				logger.logDebug2("BusinessCalendarHelper.updateBusinessHours(): Record already exists. Using the sql- " + stmt);
				parameterIndex = 5;
				hoursIndex = 1;
			}
			else{ // does not exist
				stmt = INSERT_BUSINESS_HOURS;
				logger.logDebug2("BusinessCalendarHelper.updateBusinessHours(): Record does not exist. Using the sql- " + stmt);
				parameterIndex = 1;
				hoursIndex = parameterIndex + 2;
			}
			rs.close();
			statement.close();
			
			List<Calendar> timeDuration = buziHours.get(day);
			Calendar start;
			Calendar end;
			if (timeDuration != null && timeDuration.size() == 2){
				start = timeDuration.get(0);
				end = timeDuration.get(1);
			}else{
				throw new BusinessCalendarException(MessageFormat.format(MsgHandler.getString("248","Invalid business hours specified."), new Object[] {}));
			}
			// Only hour of day and minute are stored; the date, seconds and milliseconds of the
			// Calendars are dropped.
			int startHr = start.get(Calendar.HOUR_OF_DAY);
			int startMin = start.get(Calendar.MINUTE);
			int endHr = end.get(Calendar.HOUR_OF_DAY);
			int endMin = end.get(Calendar.MINUTE);
			preparedStatement = connection.prepareStatement(stmt);

			// Trace for update: calId at 5, day at 6, start hour at 1, start minute at 2, end hour
			// at 3, end minute at 4. For insert: calId at 1, day at 2, then the times at 3 to 6.
			int startHourIndex = hoursIndex;
			int endHourIndex = hoursIndex + 2;
			
			preparedStatement.setInt(parameterIndex, calId); // calendar id
			parameterIndex++;
			preparedStatement.setInt(parameterIndex, day); // day of the week
			preparedStatement.setInt(startHourIndex, startHr); //start hr
			startHourIndex++;
			preparedStatement.setInt(startHourIndex, startMin); // start of min
			preparedStatement.setInt(endHourIndex, endHr); // end hr
			endHourIndex++;
			preparedStatement.setInt(endHourIndex, endMin); // end min
			preparedStatement.executeUpdate();
			preparedStatement.close();
		}
	}

	/**
	 * Method to cleanup all calendars in the database for the specified list of years.
	 * @param connection
	 * @param years
	 * @throws BusinessCalendarException
	 * @throws SQLException
	 */
	public void cleanupYearlyHolidays(Connection connection, List<Integer> years)throws BusinessCalendarException, SQLException{
		logger.logDebug2("BusinessCalendarHelper.cleanupYearlyHolidays(): Cleaning up the calendars for the years- " + years);
		
		// Without years the method throws instead of running an unfiltered delete. With years, for
		// example [1, 2], the SQL is "delete from holidays b  where  b.LEAVE_YEAR IN (1,2)", which
		// hits every calendar. Recurring holidays are not touched.
		StringBuilder deleteStmt = new StringBuilder(HOLIDAYS_DELETE_DML );
		String yearClause = getYearClause(years);
		logger.logDebug2("BusinessCalendarHelper.cleanupYearlyHolidays(): Year clause- " + yearClause);
		if (null != yearClause && !"".equals(yearClause)){
			deleteStmt.append(SQL_WHERE_OPR);
			deleteStmt.append(yearClause);
			logger.logDebug2("BusinessCalendarHelper.cleanupYearlyHolidays(): SQL used- " + deleteStmt);
			Statement statement = connection.createStatement();
			statement.executeUpdate(deleteStmt.toString());
			statement.close();
		}else{
			throw new BusinessCalendarException("List of years for which holidays have to be deleted have to be specified.");
		}
	}
	/**
	 * Method used to cleanup the calendar. This method will cleanup the holidays other than the recurring holidays.
	 * @param connection
	 * @param calendarName
	 * @param years
	 * @throws BusinessCalendarException
	 * @throws SQLException
	 */
	public void cleanupYearlyHolidays(Connection connection,String calendarName, List<Integer> years)throws BusinessCalendarException, SQLException{
		logger.logDebug2("BusinessCalendarHelper.cleanupYearlyHolidays(): Cleaning up of yearly holidays for the calendar- " + years);
		String yearClause = getYearClause(years);
		StringBuilder deleteStmt = new StringBuilder( HOLIDAYS_DELETE_DML);
		logger.logDebug2("BusinessCalendarHelper.cleanupYearlyHolidays(): Year clause- " + yearClause);
		// The years are checked before the calendar lookup, so a missing list fails without
		// running any query.
		if (null != yearClause && !"".equals(yearClause)){
			int calId = getCalendarId(connection,calendarName);
			logger.logDebug2("BusinessCalendarHelper.cleanupYearlyHolidays(): Calendar id- " + calId);
			if (calId == -1){
				throw new BusinessCalendarException(MessageFormat.format(MsgHandler.getString("244","The specified calendar- {0} does not exist."), new Object[] { calendarName }));
			}
			
			deleteStmt.append(SQL_WHERE_OPR);
			// The calendar_id filter is unprefixed while the year clause uses the alias b; both
			// refer to the single holidays table.
			deleteStmt.append(FK_CALENDAR_ID + "="+ calId);
			deleteStmt.append(SQL_AND_OPR + yearClause);
			logger.logDebug2("BusinessCalendarHelper.cleanupYearlyHolidays(): SQL used- " + deleteStmt);
			Statement statement = connection.createStatement();
			statement.executeUpdate(deleteStmt.toString());
			statement.close();
		}else{
			throw new BusinessCalendarException(MessageFormat.format(MsgHandler.getString("249","List of years for which holidays have to be deleted have to be specified."), new Object[] {}));
		}
	}
	
	/**
	 * Returns the id of the calendar with this name, or -1 when none exists. If several rows share
	 * the name, the loop keeps the last one returned.
	 */
	private int getCalendarId(Connection connection, String calendarName)throws BusinessCalendarException,SQLException{
		logger.logDebug2("BusinessCalendarHelper.getCalendarId(): Getting the calendar id for the calendar- " + calendarName);
		int calId=-1;
		String sql = "select " +CALENDAR_ID + " from " + CALENDAR + " where " + CALENDAR_NAME + "=?";
		logger.logDebug2("BusinessCalendarHelper.getCalendarId(): SQL for calendar id - " + sql);
		// An empty name throws BusinessCalendarException here. The public readers throw
		// IllegalArgumentException for an empty name before ever reaching this check.
		if (null == calendarName || "".equals(calendarName)){
			throw new BusinessCalendarException(MessageFormat.format(MsgHandler.getString("250","Calendar name need to be specified."), new Object[] {}));
		}
		PreparedStatement statement = connection.prepareStatement(sql);
		statement.setString(1, calendarName);
		ResultSet rs = statement.executeQuery();
		while(rs.next()){
			calId = rs.getInt(CALENDAR_ID);
		}
		rs.close();
		statement.close();
		logger.logDebug2("BusinessCalendarHelper.getCalendarId(): calendar id - " + calId);
		return calId;
	}
	
	/**
	 * Fills the map with the hours and weekly holidays of every calendar that has business_hours
	 * rows, creating each CalendarData on its first row.
	 */
	private HashMap<String,CalendarData> getBusinessHours(Connection connection, HashMap<String,CalendarData>calendarDataHashMap)throws SQLException{
		logger.logDebug2("BusinessCalendarHelper.getBusinessHours(): Getting the business hours");
		Statement statement = connection.createStatement();
		ResultSet rs = statement.executeQuery(BUSINESS_HRS_SELECT_SQL);
		logger.logDebug2("BusinessCalendarHelper.getBusinessHours(): Getting the data from the table using the sql-" + BUSINESS_HRS_SELECT_SQL);
		while(rs.next()){
			String calendarName = rs.getString(CALENDAR_NAME);
			logger.logDebug2("BusinessCalendarHelper.getBusinessHours(): Calendar Name-" + calendarName);
			String timezone = rs.getString(CALENDAR_TIMEZONE);
			logger.logDebug2("BusinessCalendarHelper.getBusinessHours(): timezone-" + timezone);
			Integer dayOfTheWeek = rs.getInt(BUSINESS_HOURS_DAY_OF_THE_WEEK);
			logger.logDebug2("BusinessCalendarHelper.getBusinessHours(): dayOfWeek-" + dayOfTheWeek);
			int startHr = rs.getInt(BUSINESS_HOURS_START_HR);
			logger.logDebug2("BusinessCalendarHelper.getBusinessHours(): startHr-" + startHr);
			int startMin = rs.getInt(BUSINESS_HOURS_START_MIN);
			logger.logDebug2("BusinessCalendarHelper.getBusinessHours(): startMin-" + startMin);
			int endHr = rs.getInt(BUSINESS_HOURS_END_HR);
			logger.logDebug2("BusinessCalendarHelper.getBusinessHours(): endHr-" + endHr);	
			int endMin = rs.getInt(BUSINESS_HOURS_END_MIN);
			logger.logDebug2("BusinessCalendarHelper.getBusinessHours(): endMin-" + endMin);
			int isHoliday = rs.getInt(BUSINESS_HOURS_IS_HOLIDAY);
			logger.logDebug2("BusinessCalendarHelper.getBusinessHours(): isHoliday-" + isHoliday);
											
			CalendarData calendarData = calendarDataHashMap.get(calendarName);
			if (calendarData == null){ //1st time , so initialize.
				logger.logDebug2("BusinessCalendarHelper.getBusinessHours(): CalendarData object does not exist. Creating new.");
				calendarData = new CalendarData();
				calendarData.setCalendarName(calendarName);
			}

			if (calendarData.getTimezone() == null){
				logger.logDebug2("BusinessCalendarHelper.getBusinessHours(): Setting the timezone.");
				calendarData.setTimezone(timezone);
				
			}
			
			// The existing list is reused, so weekly holidays accumulate across rows of the same
			// calendar; it is stored back only when a holiday is added.
			List<Integer> weeklyHolidays = calendarData.getWeeklyHolidays();
			if(weeklyHolidays == null){
				weeklyHolidays = new ArrayList<Integer>();
			}
			
			if (isHoliday == BUSINESS_HOURS_VALUE_HOLIDAY){
				logger.logDebug2("BusinessCalendarHelper.getBusinessHours(): Adding the weekly holiday -" + dayOfTheWeek);
				weeklyHolidays.add(dayOfTheWeek);
				calendarData.setWeeklyHolidays(weeklyHolidays);
			}else{
				// Unlike the single-calendar reader, seconds are not cleared here, so start and
				// end keep today's date and the current seconds and milliseconds.
				Calendar start = new GregorianCalendar();
				start.set(Calendar.HOUR_OF_DAY, startHr);
				start.set(Calendar.MINUTE, startMin);
				
				Calendar end = new GregorianCalendar();
				end.set(Calendar.HOUR_OF_DAY, endHr);
				end.set(Calendar.MINUTE, endMin);
				
				// The hours map is created on the first working row of a calendar, and a later row
				// for the same day replaces the earlier pair.
				HashMap<Integer,List<Calendar>> businessHours = calendarData.getBusinessHours();
				if (businessHours == null){
					businessHours = new HashMap<Integer, List<Calendar>>();
				}
				businessHours.put(dayOfTheWeek, Arrays.asList(start,end));
				calendarData.setBusinessHours(businessHours);
			}
			// Putting the object back is what adds newly created objects to the map.
			calendarDataHashMap.put(calendarName, calendarData);
		}
		rs.close();
		statement.close();
		return calendarDataHashMap;
	}
	
	/**
	 * Builds " b.LEAVE_YEAR IN (...)" from the list, comma-separated with no trailing comma. For
	 * example, [1, 2] gives " b.LEAVE_YEAR IN (1,2)". Null or empty input gives an empty string,
	 * which callers check before appending.
	 */
	private String getYearClause(List<Integer> years) {
		StringBuilder yearClause = new StringBuilder();
		if (null != years && !years.isEmpty()) {
			yearClause = yearClause.append(" b." + HOLIDAYS_YEAR + " IN (");
			for (int i = 0; i < years.size(); i++) {
				yearClause.append(years.get(i).intValue());
				if (i != (years.size() - 1)) {
					yearClause.append(",");
				}
			}
			yearClause.append(")");
		}

		return yearClause.toString();
	}
}
