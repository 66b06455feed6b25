/*
 * Holds one business calendar's name, time zone, business hours, weekly, yearly and recurring
 * holidays, and three lists of deleted holidays, as a serializable value object. Setters store the
 * given collections and getters return those same references, so a caller that changes a list
 * after handing it over changes this object too. equals and hashCode both cover all nine fields,
 * with a null field matching only null. Instances therefore work as hash keys only while none of
 * their collections change.
 */
package com.hp.ov.activator.util.businesscalendar;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * POJO class to hold the holiday information of a business calendar
 * 
 */
public class CalendarData implements Serializable {

	/**
	 * A fixed serialVersionUID stops Java serialization from deriving one from the class shape;
	 * serializing also needs the list objects passed to the setters to be serializable, since only
	 * the List interface is declared.
	 */
	private static final long serialVersionUID = -1678570677006744740L;

	private String calendarName;

	private String timezone;

	/**
	 * Compared with HashMap.equals, which ignores the order in which Integer keys were added.
	 */
	private HashMap<Integer,List<Calendar>> businessHours;

	/**
	 * Compared with List.equals, so order counts: [1, 7] and [7, 1] are unequal, and their list
	 * hashes are 999 and 1179.
	 */
	private List<Integer> weeklyHolidays;

	private List<Calendar> yearlyHolidays;

	private List<Calendar> recurringHolidays;

	private List<Calendar> deletedYearlyHolidays;
	
	private List<Calendar> deletedRecurringHolidays;
	
	private List<Integer> deletedWeeklyHolidays;
	
	@Override
	public int hashCode() {
		// Each field is folded in as result = 31 * result + hash, with null counting as 0, so
		// field order shapes the value and int overflow simply wraps.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((businessHours == null) ? 0 : businessHours.hashCode());
		result = prime * result + ((calendarName == null) ? 0 : calendarName.hashCode());
		result = prime * result + ((deletedRecurringHolidays == null) ? 0 : deletedRecurringHolidays.hashCode());
		result = prime * result + ((deletedWeeklyHolidays == null) ? 0 : deletedWeeklyHolidays.hashCode());
		result = prime * result + ((deletedYearlyHolidays == null) ? 0 : deletedYearlyHolidays.hashCode());
		result = prime * result + ((recurringHolidays == null) ? 0 : recurringHolidays.hashCode());
		result = prime * result + ((timezone == null) ? 0 : timezone.hashCode());
		result = prime * result + ((weeklyHolidays == null) ? 0 : weeklyHolidays.hashCode());
		result = prime * result + ((yearlyHolidays == null) ? 0 : yearlyHolidays.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means a subclass instance never equals a CalendarData even with
		// identical fields, which keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		CalendarData other = (CalendarData) obj;
		// Every field is checked the same null-aware way: null equals only null, otherwise the
		// field's own equals decides, and the first mismatch returns false.
		if (businessHours == null) {
			if (other.businessHours != null)
				return false;
		} else if (!businessHours.equals(other.businessHours))
			return false;
		if (calendarName == null) {
			if (other.calendarName != null)
				return false;
		} else if (!calendarName.equals(other.calendarName))
			return false;
		if (deletedRecurringHolidays == null) {
			if (other.deletedRecurringHolidays != null)
				return false;
		} else if (!deletedRecurringHolidays.equals(other.deletedRecurringHolidays))
			return false;
		if (deletedWeeklyHolidays == null) {
			if (other.deletedWeeklyHolidays != null)
				return false;
		} else if (!deletedWeeklyHolidays.equals(other.deletedWeeklyHolidays))
			return false;
		if (deletedYearlyHolidays == null) {
			if (other.deletedYearlyHolidays != null)
				return false;
		} else if (!deletedYearlyHolidays.equals(other.deletedYearlyHolidays))
			return false;
		if (recurringHolidays == null) {
			if (other.recurringHolidays != null)
				return false;
		} else if (!recurringHolidays.equals(other.recurringHolidays))
			return false;
		if (timezone == null) {
			if (other.timezone != null)
				return false;
		} else if (!timezone.equals(other.timezone))
			return false;
		if (weeklyHolidays == null) {
			if (other.weeklyHolidays != null)
				return false;
		} else if (!weeklyHolidays.equals(other.weeklyHolidays))
			return false;
		if (yearlyHolidays == null) {
			if (other.yearlyHolidays != null)
				return false;
		} else if (!yearlyHolidays.equals(other.yearlyHolidays))
			return false;
		// Reached only after all nine fields, the same set hashCode uses, have matched.
		return true;
	}

	/**
	 * @return the deletedRecurringHolidays
	 */
	public List<Calendar> getDeletedRecurringHolidays() {
		// Returns the stored list itself, so changes made through it alter this object's equals
		// and hashCode results.
		return deletedRecurringHolidays;
	}

	/**
	 * @param deletedRecurringHolidays the deletedRecurringHolidays to set
	 */
	public void setDeletedRecurringHolidays(List<Calendar> deletedRecurringHolidays) {
		// Stores the reference as given; null is allowed and handled by equals and hashCode.
		this.deletedRecurringHolidays = deletedRecurringHolidays;
	}

	/**
	 * @return the deletedWeeklyHolidays
	 */
	public List<Integer> getDeletedWeeklyHolidays() {
		return deletedWeeklyHolidays;
	}

	/**
	 * @param deletedWeeklyHolidays the deletedWeeklyHolidays to set
	 */
	public void setDeletedWeeklyHolidays(List<Integer> deletedWeeklyHolidays) {
		this.deletedWeeklyHolidays = deletedWeeklyHolidays;
	}

	/**
	 * @return the calendarName
	 */
	public String getCalendarName() {
		return calendarName;
	}

	/**
	 * @param calendarName the calendarName to set
	 */
	public void setCalendarName(String calendarName) {
		this.calendarName = calendarName;
	}

	/**
	 * @return the timezone
	 */
	public String getTimezone() {
		return timezone;
	}

	/**
	 * @param timezone the timezone to set
	 */
	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	/**
	 * @return the businessHours
	 */
	public HashMap<Integer,List<Calendar>> getBusinessHours() {
		return businessHours;
	}

	/**
	 * @param businessHours the businessHours to set
	 */
	public void setBusinessHours(HashMap<Integer,List<Calendar>> businessHours) {
		this.businessHours = businessHours;
	}

	/**
	 * @return the weeklyHolidays
	 */
	public List<Integer> getWeeklyHolidays() {
		return weeklyHolidays;
	}

	/**
	 * @param weeklyHolidays the weeklyHolidays to set
	 */
	public void setWeeklyHolidays(List<Integer> weeklyHolidays) {
		this.weeklyHolidays = weeklyHolidays;
	}

	/**
	 * @return the yearlyHolidays
	 */
	public List<Calendar> getYearlyHolidays() {
		return yearlyHolidays;
	}

	/**
	 * @param yearlyHolidays the yearlyHolidays to set
	 */
	public void setYearlyHolidays(List<Calendar> yearlyHolidays) {
		this.yearlyHolidays = yearlyHolidays;
	}

	/**
	 * @return the recurringHolidays
	 */
	public List<Calendar> getRecurringHolidays() {
		return recurringHolidays;
	}

	/**
	 * @param recurringHolidays the recurringHolidays to set
	 */
	public void setRecurringHolidays(List<Calendar> recurringHolidays) {
		this.recurringHolidays = recurringHolidays;
	}

	/**
	 * @return the deletedYearlyHolidays
	 */
	public List<Calendar> getDeletedYearlyHolidays() {
		return deletedYearlyHolidays;
	}

	/**
	 * @param deletedYearlyHolidays the deletedYearlyHolidays to set
	 */
	public void setDeletedYearlyHolidays(List<Calendar> deletedYearlyHolidays) {
		this.deletedYearlyHolidays = deletedYearlyHolidays;
	}

	@Override
	public String toString() {
		String separator = "    ";
		StringBuilder builder = new StringBuilder();
		builder.append("CalendarData ( ");
		// super.toString() is Object's form, the class name plus the hex of hashCode(), and
		// because hashCode is overridden that hex reflects field contents, not identity. The
		// output then lists name, timezone, businessHours, weeklyHolidays, yearlyHolidays,
		// recurringHolidays and deletedYearlyHolidays, each separated by four spaces.
		builder.append(super.toString())
				.append(separator)
				.append("name = ").append(this.calendarName)
				.append(separator)
				.append("timezone = ").append(this.timezone)
				.append(separator)
				.append("businessHours = ").append(this.businessHours)
				.append(separator).append("weeklyHolidays = ")
				.append(this.weeklyHolidays)
				.append(separator)
				.append("yearlyHolidays = ").append(this.yearlyHolidays)
				.append(separator)
				.append("recurringHolidays = ").append(this.recurringHolidays)
				.append(separator)
				.append("deletedYearlyHolidays = ").append(this.deletedYearlyHolidays)
				.append(separator)
				.append(" )");
		return builder.toString();
	}
}
