/*
 * Converts between the app's day texts, epoch-second stamps for the server and millisecond stamps
 * on the device, and finds the start of the current week or month and days a few months back.
 * Every parse goes through parse, which turns blank or unreadable text into null, and each public
 * method maps that null to its own fallback: "", null or 0.
 */
package com.lorvivo.copd.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date conversions, all in local time. Day texts are "yyyy-MM-dd"; stamps sent to the server are
 * epoch seconds, stamps used on the device (DatePicker, System.currentTimeMillis) milliseconds.
 */
public class DateUtils {
    private static final String DAY = "yyyy-MM-dd";
    private static final String DAY_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * A new SimpleDateFormat on each call, since one instance must not be shared between threads.
     * It is lenient, so a month 13 rolls into the next year, and it reads only a leading match,
     * ignoring trailing text.
     */
    private static Date parse(String text, String pattern) {
        if (StringUtils.isEmptyWithTrim(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * "yyyy-MM-dd" to the epoch seconds of that day's start, as text. Empty or unparseable input
     * gives "".
     */
    public static String Date2Stamp(String day) {
        Date date = parse(day, DAY);
        // The parsed time is local midnight, so the division by 1000 is exact.
        return date == null ? "" : String.valueOf(date.getTime() / 1000);
    }

    /**
     * "yyyy-MM-dd" to the milliseconds of that day's end (23:59:59), as text; null on failure.
     */
    public static String getAllDayTime(String day) {
        Date date = parse(day, DAY);
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Milliseconds keep the parse's zero, so the value is 1000 ms before the next day's start.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return String.valueOf(calendar.getTimeInMillis());
    }

    /**
     * "yyyy-MM-dd" to the milliseconds of that day's start, as text; null on failure.
     */
    public static String getTime(String day) {
        Date date = parse(day, DAY);
        return date == null ? null : String.valueOf(date.getTime());
    }

    /**
     * Whole days from start to end, both in seconds; negative as soon as end is before start.
     */
    public static int daysBetween(long startTime, long endTime) {
        // Floors, so 1.5 days (129600 s) gives 1 and one second backwards gives -1, not 0.
        return (int) Math.floor((endTime - startTime) / 86400d);
    }

    /**
     * Monday 00:00 of the current week.
     */
    public static Date getBeginDayOfWeek() {
        Calendar calendar = startOfToday();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. (d + 5) % 7 counts days since
        // Monday: Monday 2 gives 0, Saturday 7 gives 5, Sunday 1 gives 6, so a Sunday belongs to
        // the week that began six days before.
        int sinceMonday = (dayOfWeek + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -sinceMonday);
        return calendar.getTime();
    }

    /**
     * The 1st of the current month, 00:00.
     */
    public static Date getBeginDayOfMonth() {
        Calendar calendar = startOfToday();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    private static Calendar startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Milliseconds are cleared too, so results equal the midnights that parse produces.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static String monthsAgo(int months) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add keeps the day of month where it can and otherwise takes the month's last
        // day, so the 31st three months back into a 30-day month becomes the 30th; format then
        // drops the time.
        calendar.add(Calendar.MONTH, -months);
        return format(calendar.getTime(), DAY);
    }

    public static String getThreeMonthDate() {
        return monthsAgo(3);
    }

    public static String getSixMonthDate() {
        return monthsAgo(6);
    }

    public static String getOneYearDate() {
        return monthsAgo(12);
    }

    /**
     * Milliseconds to "yyyy-MM-dd".
     */
    public static String getDateToString(long time) {
        return format(new Date(time), DAY);
    }

    /**
     * Milliseconds to "yyyy-MM-dd HH:mm:ss".
     */
    public static String getDatetoSecondToString(long time) {
        return format(new Date(time), DAY_TIME);
    }

    /**
     * A date with or without time ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd",
     * "/" also taken as separator) to epoch seconds as text; "" on failure.
     */
    public static String dateToStampS(String dateTime) {
        if (StringUtils.isEmptyWithTrim(dateTime)) {
            return "";
        }
        String text = dateTime.replace('/', '-');
        // Longest pattern first: DAY would also accept a text with a time, drop the time and give
        // midnight.
        String[] patterns = {DAY_TIME, "yyyy-MM-dd HH:mm", DAY};
        for (String pattern : patterns) {
            Date date = parse(text, pattern);
            if (date != null) {
                return String.valueOf(date.getTime() / 1000);
            }
        }
        return "";
    }

    /**
     * Epoch seconds (as text) to "yyyy-MM-dd"; "" for a missing or non-numeric stamp.
     */
    public static String stampToDateD(String seconds) {
        if (StringUtils.isEmptyWithTrim(seconds)) {
            return "";
        }
        try {
            // Seconds times 1000 give milliseconds; the trimmed text must be a whole number, so
            // "1.5" gives "".
            return getDateToString(Long.parseLong(seconds.trim()) * 1000);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Compares two "yyyy-MM-dd" days: 3 when begin is on or before end, 1 when begin is after
     * end, 0 when either cannot be read.
     */
    public static int DateCompareNoTime(String begin, String end) {
        Date b = parse(begin, DAY);
        Date e = parse(end, DAY);
        if (b == null || e == null) {
            return 0;
        }
        // Equal days count as in order and give 3.
        return b.after(e) ? 1 : 3;
    }

    /**
     * Slashes to dashes: "1950/3/2" becomes "1950-3-2". Null stays null.
     */
    public static String xiehangbianhenggang(String date) {
        return date == null ? null : date.replace('/', '-');
    }
}
