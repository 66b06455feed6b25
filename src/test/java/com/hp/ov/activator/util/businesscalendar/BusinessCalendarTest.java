/*
 * Exercises the business-calendar code in two ways: stored calendars through a helper on a
 * database connection, and an in-memory calendar built by the factory. The first test walks one
 * calendar through its lifecycle. It writes the calendar, reads it back, applies a partial update,
 * prunes a year of holidays and then deletes it, checking the stored state after each step. The
 * other tests check that out-of-range weekdays are rejected and trace the quartz calendar's
 * working-time arithmetic across a weekly holiday. Each database test opens its own connection and
 * turns auto-commit off first.
 */
package com.hp.ov.activator.util.businesscalendar;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import com.hp.ov.activator.util.DatabaseTestSupport;

public class BusinessCalendarTest {

	/**
	 * Builds today's date with only hour and minute set, so seconds and milliseconds keep their
	 * current values; the tests compare hour and minute alone.
	 */
	private static Calendar time(int hour, int minute) {
		Calendar c = new GregorianCalendar();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return c;
	}

	/**
	 * Formats to minute precision in the default time zone, so leftover seconds never affect the
	 * string comparisons.
	 */
	private static String minutes(Calendar c) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getTime());
	}

	/**
	 * Months are zero-based as in GregorianCalendar, so date(2030, 0, 1) is 1 January 2030 and
	 * date(2031, 4, 1) is 1 May 2031.
	 */
	private static Calendar date(int year, int month, int day) {
		return new GregorianCalendar(year, month, day);
	}

	@Test
	public void calendarIsCreatedReadUpdatedAndCleaned() throws Exception {
		try (Connection con = DatabaseTestSupport.open()) {
			con.setAutoCommit(false);
			BusinessCalendarHelper helper = new BusinessCalendarHelper(null);
			CalendarData data = new CalendarData();
			data.setCalendarName("office");
			data.setTimezone("UTC");
			HashMap<Integer, List<Calendar>> hours = new HashMap<Integer, List<Calendar>>();
			hours.put(Calendar.MONDAY, Arrays.asList(time(9, 0), time(17, 30)));
			data.setBusinessHours(hours);
			data.setWeeklyHolidays(Arrays.asList(Calendar.SUNDAY));
			// Both holiday lists carry a duplicate date. The reads below expect 2 yearly and 1
			// recurring entry, so the duplicates must collapse when stored.
			data.setYearlyHolidays(Arrays.asList(date(2030, 0, 1), date(2030, 0, 1), date(2031, 4, 1)));
			data.setRecurringHolidays(Arrays.asList(date(2000, 11, 25), date(2000, 11, 25)));
			helper.updateCalendarData(con, data);

			CalendarData read = helper.retrieveCalendarData(con, "office");
			assertEquals("UTC", read.getTimezone());
			assertEquals(Arrays.asList(Calendar.SUNDAY), read.getWeeklyHolidays());
			// Each day's list holds the opening time at index 0 and the closing time at index 1,
			// so this reads back the 17:30 close.
			assertEquals(17, read.getBusinessHours().get(Calendar.MONDAY).get(1).get(Calendar.HOUR_OF_DAY));
			assertEquals(30, read.getBusinessHours().get(Calendar.MONDAY).get(1).get(Calendar.MINUTE));
			assertEquals(2, read.getYearlyHolidays().size());
			assertEquals(1, read.getRecurringHolidays().size());
			assertEquals(Arrays.asList("office"), helper.getCalendarNames(con));

			// The update carries only the name, new Monday hours and a weekly holiday to delete.
			// It is expected to replace Monday with 8:00 and drop Sunday.
			CalendarData change = new CalendarData();
			change.setCalendarName("office");
			hours = new HashMap<Integer, List<Calendar>>();
			hours.put(Calendar.MONDAY, Arrays.asList(time(8, 0), time(16, 0)));
			change.setBusinessHours(hours);
			change.setDeletedWeeklyHolidays(Arrays.asList(Calendar.SUNDAY));
			helper.updateCalendarData(con, change);
			read = helper.retrieveCalendarData(con, "office");
			assertEquals(8, read.getBusinessHours().get(Calendar.MONDAY).get(0).get(Calendar.HOUR_OF_DAY));
			assertTrue(read.getWeeklyHolidays() == null || read.getWeeklyHolidays().isEmpty());

			// Pruning 2030 removes 1 January 2030 and leaves 1 May 2031, so the yearly count drops
			// from 2 to 1.
			helper.cleanupYearlyHolidays(con, "office", Arrays.asList(2030));
			assertEquals(1, helper.retrieveCalendarData(con, "office").getYearlyHolidays().size());
			// Once the calendar is deleted, reading it by name must throw
			// BusinessCalendarException.
			helper.deleteCalendar(con, "office");
			try {
				helper.retrieveCalendarData(con, "office");
				fail();
			} catch (BusinessCalendarException expected) {
			}
		}
	}

	@Test
	public void invalidWeekdayIsRejected() throws Exception {
		try (Connection con = DatabaseTestSupport.open()) {
			con.setAutoCommit(false);
			CalendarData data = new CalendarData();
			data.setCalendarName("bad");
			// Calendar weekdays run from SUNDAY (1) to SATURDAY (7), so 8 is out of range, and the
			// error message must name the bad value.
			data.setWeeklyHolidays(Arrays.asList(8));
			try {
				new BusinessCalendarHelper(null).updateCalendarData(con, data);
				fail();
			} catch (BusinessCalendarException e) {
				assertTrue(e.getMessage().contains("8"));
			}
		}
	}

	@Test
	public void quartzCalendarSkipsHolidaysAndClosedHours() throws Exception {
		// The name "quartz" selects QuartzBusinessCalendar, while an unknown name such as "other"
		// throws.
		BusinessCalendar calendar = BusinessCalendarFactory.getCalendar("quartz", null);
		assertTrue(calendar instanceof QuartzBusinessCalendar);
		calendar.setWeeklyHolidays(new ArrayList<Integer>(Arrays.asList(Calendar.WEDNESDAY)));
		for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
			// Every weekday from SUNDAY to SATURDAY gets the same 9:00 to 17:00 window, so only
			// the Wednesday holiday breaks the schedule.
			calendar.setBusinessHours(day, 9, 0, 0, 0, 17, 0, 0, 0);
		}
		Calendar tuesday = new GregorianCalendar(2024, Calendar.JANUARY, 2, 16, 0);
		// Trace: Tuesday 2 January at 16:00 uses one hour up to the 17:00 close. Wednesday 3
		// January is skipped as a holiday. The remaining two hours start Thursday at 9:00, ending
		// at 11:00.
		Calendar end = calendar.getBusinessHourAfterDuration(tuesday, 3, Calendar.HOUR_OF_DAY);
		assertEquals("2024-01-04 11:00", minutes(end));
		// Noon on the Wednesday holiday moves forward to Thursday's 9:00 opening.
		Calendar next = calendar.getNextIncludedTime(new GregorianCalendar(2024, Calendar.JANUARY, 3, 12, 0));
		assertEquals("2024-01-04 09:00", minutes(next));
		// 18:00 falls after the 17:00 close, so it is outside business hours.
		assertFalse(calendar.isTimeInBusinessHour(new GregorianCalendar(2024, Calendar.JANUARY, 2, 18, 0)));
		try {
			BusinessCalendarFactory.getCalendar("other", null);
			fail();
		} catch (BusinessCalendarException expected) {
		}
		try {
			// Day 9 is outside the 1 to 7 weekday range and must be rejected.
			calendar.setBusinessHours(9, 9, 0, 0, 0, 17, 0, 0, 0);
			fail();
		} catch (BusinessCalendarException expected) {
		}
	}
}
