/*
 * Static helpers that parse user-entered date and time strings against caller-supplied formats,
 * and adjust timestamps. Both convertCheckDate variants require the whole input to be consumed and
 * return null otherwise. The second variant also moves the parsed time to the start or end of a
 * chosen calendar unit. The millisecond helpers set the millisecond field to 0 or 999, and their
 * Date overloads pass null through.
 */
package com.hp.ov.activator.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Dates {
	
    /**
     * fromTimeStr must be non-null whenever fromDateStr is. A null date returns null, and an empty
     * time parses the date alone. A time of one or two characters matches neither branch, so the
     * result is null.
     */
    public static Date convertCheckDate(SimpleDateFormat dateFormat, String fromDateStr, SimpleDateFormat timeFormat,
            String fromTimeStr, boolean addHoursMinutesSeconds) {
        ParsePosition position = new ParsePosition(0);
        Date from = null;
        if (fromDateStr != null) {
            if (fromTimeStr.length() == 0) {
                from = dateFormat.parse(fromDateStr, position);
                // If parsing stopped early or flagged an error, the input has trailing or
                // malformed text. A valid date followed by extra characters is therefore rejected
                // rather than silently truncated.
                if (position.getErrorIndex() != -1 || position.getIndex() != fromDateStr.length()) {
                    return null;
                }
                if (addHoursMinutesSeconds) {
                    ParsePosition finalPosition = new ParsePosition(0);
                    // Parsing again with an appended time of 23:59:59:999 gives the last
                    // millisecond of the parsed day. The new formatter uses the default time zone
                    // and locale rather than those of dateFormat, and its parse position is not
                    // checked.
                    SimpleDateFormat finalDateFormat = new SimpleDateFormat(
                            dateFormat.toPattern() + " HH:mm:ss:SSS");
                    from = finalDateFormat.parse(fromDateStr + " 23:59:59:999", finalPosition);
                }
            } else if (fromTimeStr.length() > 2) {
                // The date and time patterns are joined with one space, and the input is joined
                // the same way, so both parts must match exactly.
                SimpleDateFormat format = new SimpleDateFormat(dateFormat.toPattern() + " " + timeFormat.toPattern());
                from = format.parse(fromDateStr + " " + fromTimeStr, position);
                if (position.getErrorIndex() != -1 || position.getIndex() != (fromDateStr + " " + fromTimeStr).length()) {
                    return null;
                }
            }
        }
        return from;
    }

    public static Date convertCheckDate(SimpleDateFormat dateFormat, String fromDateStr, SimpleDateFormat timeFormat,
            String fromTimeStr, boolean addHoursMinutesSeconds, int addToCalendar) {
        ParsePosition position = new ParsePosition(0);
        Date from = null;
        if (fromDateStr != null) {
            if (fromTimeStr.length() == 0) {
                from = dateFormat.parse(fromDateStr, position);
                if (position.getErrorIndex() != -1 || position.getIndex() != fromDateStr.length()) {
                    return null;
                }
                if (addHoursMinutesSeconds) {
                    ParsePosition finalPosition = new ParsePosition(0);
                    SimpleDateFormat finalDateFormat = new SimpleDateFormat(
                            dateFormat.toPattern() + " HH:mm:ss:SSS");
                    from = finalDateFormat.parse(fromDateStr + " 23:59:59:999", finalPosition);
                }
            } else {
                // Unlike the first variant, any non-empty time goes to the combined parse,
                // including one of one or two characters.
                SimpleDateFormat format = new SimpleDateFormat(dateFormat.toPattern() + " " + timeFormat.toPattern());
                from = format.parse(fromDateStr + " " + fromTimeStr, position);
                if (position.getErrorIndex() != -1 || position.getIndex() != (fromDateStr + " " + fromTimeStr).length()) {
                    return null;
                }
            }
        }
        if (from == null) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(from);
        // With the flag false, the result moves to the start of the unit: the fields below it are
        // zeroed down to the minute. Seconds and milliseconds keep their parsed values, and a unit
        // not listed leaves the time unchanged.
        if (addHoursMinutesSeconds == false) {
            switch (addToCalendar) {
            case Calendar.YEAR:
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.MONTH, 0);
                break;
            case Calendar.MONTH:
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.DAY_OF_MONTH, 1);
                break;
            case Calendar.DAY_OF_MONTH:
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                break;
            case Calendar.HOUR_OF_DAY:
                cal.set(Calendar.MINUTE, 0);
                break;
            default:
                break;
            }
        } else {
            // With the flag true, the result moves to the end of the unit down to the second.
            // Milliseconds stay as parsed, which is 999 when the date-only branch appended the
            // end-of-day time.
            switch (addToCalendar) {
            case Calendar.YEAR:
                cal.set(Calendar.SECOND, 59);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.DAY_OF_MONTH, 31);
                cal.set(Calendar.MONTH, 11);
                break;
            case Calendar.MONTH:
                cal.set(Calendar.SECOND, 59);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.HOUR_OF_DAY, 23);
                // Setting day 1 before adding a month and stepping back one day lands on the last
                // day of the current month, whatever its length. For example, any day of a 30-day
                // month goes to the 1st, then to the 1st of the next month, then back to day 30.
                cal.set(Calendar.DAY_OF_MONTH, 1);
                // Add month;
                cal.add(Calendar.MONTH, 1);
                // Remove day :
                cal.add(Calendar.DAY_OF_MONTH, -1);
                break;
            case Calendar.DAY_OF_MONTH:
                cal.set(Calendar.SECOND, 59);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.HOUR_OF_DAY, 23);
                break;
            case Calendar.HOUR_OF_DAY:
                cal.set(Calendar.SECOND, 59);
                cal.set(Calendar.MINUTE, 59);
                break;
            case Calendar.MINUTE:
                cal.set(Calendar.SECOND, 59);
                break;
            default:
                break;
            }
        }
        return cal.getTime();
    }

    /**
     * Works through Calendar in the default time zone. For example, 1234567 becomes 1234000 here
     * and 1234999 in replaceMillisecondsTo999.
     */
    public static long clearMilliseconds(final long date) {
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(new Date(date));
        dateCal.set(Calendar.MILLISECOND, 0);
        return dateCal.getTime().getTime();
    }

    public static Date clearMilliseconds(final Date date) {
        return (date == null ? null : new Date(clearMilliseconds(date.getTime())));
    }

    public static long replaceMillisecondsTo999(final long date) {
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(new Date(date));
        dateCal.set(Calendar.MILLISECOND, 999);
        return dateCal.getTime().getTime();
    }

    public static Date replaceMillisecondsTo999(final Date date) {
        return (date == null ? null : new Date(replaceMillisecondsTo999(date.getTime())));
    }
}
