package com.hp.ov.activator.util.businesscalendar;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.quartz.impl.calendar.BaseCalendar;

/**
 * This calendar excludes (or includes) a time range on each day, where the time range
 * can differ per day of the week.
 */
public class VariableRangeDailyCalendar extends BaseCalendar {

    private static final long serialVersionUID = -6187269396403096373L;

    private static final String invalidHourOfDay = "Invalid hour of day: ";
    private static final String invalidMinute = "Invalid minute: ";
    private static final String invalidSecond = "Invalid second: ";
    private static final String invalidMillis = "Invalid millis: ";
    private static final String invalidTimeRange = "Invalid time range: ";
    private static final String invalidDayOfWeek = "Invalid day of the week: ";
    private static final String separator = " - ";
    private static final long oneMillis = 1;

    private static final List<Integer> DAYS_OF_THE_WEEK = Arrays.asList(Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY,
            Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY);

    private HashMap<Integer, List<Calendar>> dayTimeRangeMap = new HashMap<Integer, List<Calendar>>();
    private boolean invertTimeRange = false;

    /**
     * The constructor fills every day from SUNDAY (1) to SATURDAY (7) with 00:00:00.000 to
     * 23:59:00.000, so each day always has a range and the lookups below never find a missing key
     * unless a caller replaces one.
     */
    public VariableRangeDailyCalendar(BaseCalendar baseCalendar) {
        super(baseCalendar);
        setWorkHours(Calendar.SUNDAY, Calendar.SATURDAY, 0, 0, 0, 0, 23, 59, 0, 0);
    }

    /**
     * Define the time range for a specific day during which this calendar will exclude all times from scheduling.
     *
     * Note: Hours are specified using the <code>24-Hour</code> clock format.
     * @param dayOfWeek
     *          The day of the week for which the time range is specified
     * @param startingHour
     *          The hour of the time range start
     * @param startingMinute
     *          The minute of the time range start
     * @param startingSecond
     *          The second of the time range start
     * @param startingMillis
     *          The millisecond of the time range start
     * @param endingHour
     *          The hour of the time range end
     * @param endingMinute
     *          The minute of the time range end
     * @param endingSecond
     *          The second of the time range end
     * @param endingMillis
     *          The millisecond of the time range end
     * @throws IllegalArgumentException
     * @see java.util.Calendar
     */
    public void setWorkHours(final int dayOfWeek, final int startingHour, final int startingMinute, final int startingSecond,
            final int startingMillis, final int endingHour, final int endingMinute, final int endingSecond, final int endingMillis) {
        // Validation happens before any Calendar is built, so an out-of-range field throws instead
        // of being rolled over by a lenient Calendar.
        validateDay(dayOfWeek);
        validateTime(startingHour, startingMinute, startingSecond, startingMillis);
        validateTime(endingHour, endingMinute, endingSecond, endingMillis);

        /* Create and set the starting time */
        Calendar startingTime = createJavaCalendar();
        startingTime.set(Calendar.HOUR_OF_DAY, startingHour);
        startingTime.set(Calendar.MINUTE, startingMinute);
        startingTime.set(Calendar.SECOND, startingSecond);
        startingTime.set(Calendar.MILLISECOND, startingMillis);

        /* Create and set the ending time */
        Calendar endingTime = createJavaCalendar();
        endingTime.set(Calendar.HOUR_OF_DAY, endingHour);
        endingTime.set(Calendar.MINUTE, endingMinute);
        endingTime.set(Calendar.SECOND, endingSecond);
        endingTime.set(Calendar.MILLISECOND, endingMillis);

        /* Make sure that the starting hour is before the ending hour */
        if (!startingTime.before(endingTime)) {
            throw new IllegalArgumentException(invalidTimeRange +
                    startingHour + ":" +
                    startingMinute + ":" +
                    startingSecond + ":" +
                    startingMillis + separator +
                    endingHour + ":" +
                    endingMinute + ":" +
                    endingSecond + ":" +
                    endingMillis);
        }

        /* Add this time range for the day */
        dayTimeRangeMap.put(dayOfWeek, Arrays.asList(startingTime, endingTime));
    }

    /**
     * Applies one time range to every day from startDay to endDay inclusive, using the Calendar
     * day numbers SUNDAY=1 to SATURDAY=7, so a range cannot wrap past Saturday; for example MONDAY
     * (2) to FRIDAY (6) sets five entries.
     */
    public void setWorkHours(final int startDay, final int endDay, final int startHour, final int startMin, final int startSec, final int startMillis, final int endHour, final int endMin, final int endSec, final int endMillis) {
        validateDay(startDay);
        validateDay(endDay);

        // Days are compared as plain numbers, so SATURDAY to SUNDAY (7 to 1) is rejected instead
        // of wrapping around the week.
        if (startDay > endDay) {
            throw new IllegalArgumentException("Invalid day range specified");
        }

        validateTime(startHour, startMin, startSec, startMillis);
        validateTime(endHour, endMin, endSec, endMillis);

        /* Create and set the starting time */
        Calendar startingTime = createJavaCalendar();
        startingTime.set(Calendar.HOUR_OF_DAY, startHour);
        startingTime.set(Calendar.MINUTE, startMin);
        startingTime.set(Calendar.SECOND, startSec);
        startingTime.set(Calendar.MILLISECOND, startMillis);

        /* Create and set the ending time */
        Calendar endingTime = createJavaCalendar();
        endingTime.set(Calendar.HOUR_OF_DAY, endHour);
        endingTime.set(Calendar.MINUTE, endMin);
        endingTime.set(Calendar.SECOND, endSec);
        endingTime.set(Calendar.MILLISECOND, endMillis);

        /* Make sure that the starting hour is before the ending hour */
        if (!startingTime.before(endingTime)) {
            throw new IllegalArgumentException(invalidTimeRange +
                    startHour + ":" +
                    startMin + ":" +
                    startSec + ":" +
                    startMillis + separator +
                    endHour + ":" +
                    endMin + ":" +
                    endSec + ":" +
                    endMillis);
        }

        /* Add this time range for the day */
        for (int day = startDay; day <= endDay; day++) {
            // Every day in the range shares the same two Calendar objects, so they must not be
            // changed after they are stored.
            dayTimeRangeMap.put(day, Arrays.asList(startingTime, endingTime));
        }
    }

    @Override
    public boolean isTimeIncluded(long timeInMillis) {
        validateCalendarInitialization();

        // An exclusion from the base calendar always wins, whatever the mode.
        if (getBaseCalendar() != null && !getBaseCalendar().isTimeIncluded(timeInMillis)) {
            return false;
        }

        long startOfDayInMillis = getStartOfDayJavaCalendar(timeInMillis).getTime().getTime();
        long endOfDayInMillis = getEndOfDayJavaCalendar(timeInMillis).getTime().getTime();
        long timeRangeStartingTimeInMillis = getTimeRangeStartingTimeInMillis(timeInMillis);
        long timeRangeEndingTimeInMillis = getTimeRangeEndingTimeInMillis(timeInMillis);

        /* Check if this time range should be inverted */
        if (!invertTimeRange) {
            /* Check if you are between the start of the day and the first time range or if you are between
             * the time range endings and end of the day.
             *
             * Note: This determines what time range you are a part of. It can be a time range between the start
             * of the day and the intended time range, or it can be between the end of the day and the intended
             * time range. */
            return (timeInMillis > startOfDayInMillis && timeInMillis < timeRangeStartingTimeInMillis)
                    || (timeInMillis > timeRangeEndingTimeInMillis && timeInMillis < endOfDayInMillis);
        } else {
            // Inverted, the range itself is included with both ends inclusive, for example
            // 09:00:00.000 through 17:00:00.000.
            return (timeInMillis >= timeRangeStartingTimeInMillis && timeInMillis <= timeRangeEndingTimeInMillis);
        }
    }

    @Override
    public long getNextIncludedTime(long timeInMillis) {
        validateCalendarInitialization();
        /* Add one millisecond (1ms) to the current time. */
        long nextIncludedTime = timeInMillis + oneMillis;
        while (!isTimeIncluded(nextIncludedTime)) {

            /* Check if this time range is in inverted mode */
            if (!invertTimeRange) {
                /* Check if the next included time is within a time range that is
                 * excluded from scheduling. If it is within one of these time ranges,
                 * then get the ending time of this time range. If it is not in one of
                 * the excluded time ranges, then check whether or not the next included
                 * time is included in the base calendar. */
                if (nextIncludedTime >= getTimeRangeStartingTimeInMillis(nextIncludedTime)
                        && nextIncludedTime <= getTimeRangeEndingTimeInMillis(nextIncludedTime)) {
                    // Jumps to one millisecond past the range end; a day boundary can still be
                    // excluded, and the following else branch then advances one millisecond at a
                    // time.
                    nextIncludedTime = getTimeRangeEndingTimeInMillis(nextIncludedTime) + oneMillis;
                } else if (getBaseCalendar() != null && !getBaseCalendar().isTimeIncluded(nextIncludedTime)) {
                    nextIncludedTime = getBaseCalendar().getNextIncludedTime(nextIncludedTime);
                } else {
                    /* If you reach this point, you are in a time range that is included. Start going through
                     * the rest of the while loop. */
                    nextIncludedTime++;
                }
            } else {
                /* Check if the next included time is within a time range that should be
                 * included in scheduling. If it is not within one of these time ranges,
                 * then skip to the start of that times time range. */
                if (nextIncludedTime < getTimeRangeStartingTimeInMillis(nextIncludedTime)) {
                    nextIncludedTime = getTimeRangeStartingTimeInMillis(nextIncludedTime);
                } else if (nextIncludedTime > getTimeRangeEndingTimeInMillis(nextIncludedTime)) {
                    // Past the range end, the rest of the day is excluded, so this jumps to the
                    // millisecond after the end of the day, which lands on the next day.
                    nextIncludedTime = getEndOfDayJavaCalendar(nextIncludedTime).getTime().getTime() + 1;
                } else if (getBaseCalendar() != null && !getBaseCalendar().isTimeIncluded(nextIncludedTime)) {
                    nextIncludedTime = getBaseCalendar().getNextIncludedTime(nextIncludedTime);
                } else {
                    /* If you reach this point, you are in a time range that is included. Start going through
                     * the rest of the while loop. */
                    nextIncludedTime++;
                }
            }
        }

        return nextIncludedTime;
    }

    /**
     * Get the time in the specified time that this time range or the following time range in this day
     * will start.
     * @param timeInMillis
     *      The time whose following time range time in millis will be acquired.
     * @return
     *      The starting time of this time range or the following time range (in this day) in milliseconds.
     */
    public long getTimeRangeStartingTimeInMillis(long timeInMillis) {
        validateCalendarInitialization();
        Calendar time = createJavaCalendar(timeInMillis);
        int dayOfWeek = time.get(Calendar.DAY_OF_WEEK);
        List<Calendar> timeRangeCalendar = dayTimeRangeMap.get(dayOfWeek);
        // Index 0 is the start and index 1 is the end, as stored by setWorkHours; a day with no
        // entry gives a null list and this call throws.
        Calendar timeRangeTimeToCheck = timeRangeCalendar.get(0);

        time.set(Calendar.HOUR_OF_DAY, timeRangeTimeToCheck.get(Calendar.HOUR_OF_DAY));
        time.set(Calendar.MINUTE, timeRangeTimeToCheck.get(Calendar.MINUTE));
        time.set(Calendar.SECOND, timeRangeTimeToCheck.get(Calendar.SECOND));
        time.set(Calendar.MILLISECOND, timeRangeTimeToCheck.get(Calendar.MILLISECOND));

        return time.getTime().getTime();
    }

    /**
     * Get the ending time of this time range or the following time range in the same day
     * specified in the time in millis.
     * @param timeInMillis
     *      The time whose following time range end time will be acquired.
     * @return
     *      The ending time of this time range or the following time range (in this day) in milliseconds.
     */
    public long getTimeRangeEndingTimeInMillis(long timeInMillis) {
        validateCalendarInitialization();
        Calendar time = createJavaCalendar(timeInMillis);
        int dayOfWeek = time.get(Calendar.DAY_OF_WEEK);
        List<Calendar> timeRangeCalendar = dayTimeRangeMap.get(dayOfWeek);
        Calendar timeRangeTimeToCheck = timeRangeCalendar.get(1);

        time.set(Calendar.HOUR_OF_DAY, timeRangeTimeToCheck.get(Calendar.HOUR_OF_DAY));
        time.set(Calendar.MINUTE, timeRangeTimeToCheck.get(Calendar.MINUTE));
        time.set(Calendar.SECOND, timeRangeTimeToCheck.get(Calendar.SECOND));
        time.set(Calendar.MILLISECOND, timeRangeTimeToCheck.get(Calendar.MILLISECOND));

        return time.getTime().getTime();
    }

    public boolean getInvertTimeRange() {
        return invertTimeRange;
    }

    /**
     * Switches between excluding the configured range and including only that range; it affects
     * isTimeIncluded and getNextIncludedTime.
     */
    public void setInvertTimeRange(boolean invertTimeRange) {
        this.invertTimeRange = invertTimeRange;
    }

    /**
     * Limits match the 24-hour clock: hour 0-23, minute and second 0-59, millis 0-999; the first
     * bad field found is the one reported.
     */
    private void validateTime(final int hour, final int minute, final int second, final int millis) {
        if (hour < 0 || hour > 23) {
            throw new IllegalArgumentException(invalidHourOfDay + hour);
        } else if (minute < 0 || minute > 59) {
            throw new IllegalArgumentException(invalidMinute + minute);
        } else if (second < 0 || second > 59) {
            throw new IllegalArgumentException(invalidSecond + second);
        } else if (millis < 0 || millis > 999) {
            throw new IllegalArgumentException(invalidMillis + millis);
        }
    }

    /**
     * Returns the stored Calendar object itself, or null when the day has no two-element entry;
     * day must be 1 to 7.
     */
    public Calendar getStartTimeOfDay(final int day) {
        validateDay(day);

        Calendar startTimeOfDay = null;
        List<Calendar> dayTime = dayTimeRangeMap.get(day);
        if (dayTime != null && dayTime.size() == 2) {
            startTimeOfDay = dayTime.get(0);
        }
        return startTimeOfDay;
    }

    public Calendar getEndTimeOfDay(final int day) {
        validateDay(day);

        Calendar endTimeOfDay = null;
        List<Calendar> dayTime = dayTimeRangeMap.get(day);
        if (dayTime != null && dayTime.size() == 2) {
            endTimeOfDay = dayTime.get(1);
        }
        return endTimeOfDay;
    }

    private void validateDay(final int day) {
        // Only the seven Calendar day constants are accepted, so values such as 0 or 8 throw.
        if (!DAYS_OF_THE_WEEK.contains(day)) {
            throw new IllegalArgumentException(invalidDayOfWeek + day);
        }
    }

    /**
     * Only prints a warning and never throws; a day with no key at all is not detected here.
     */
    private void validateCalendarInitialization() {
        for (Integer day : dayTimeRangeMap.keySet()) {
            List<Calendar> dayTime = dayTimeRangeMap.get(day);
            if (dayTime == null || dayTime.isEmpty() || dayTime.size() != 2) {
                System.out.println("The calendar has not been initialized properly. Improper results expected.");
            }
        }
    }
}
