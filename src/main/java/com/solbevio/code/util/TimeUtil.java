package com.solbevio.code.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers on "yyyy-MM-dd" / "yyyy-MM-dd HH:mm:ss" text. Weeks run Sunday to Saturday.
 */
public class TimeUtil {
    private static final String DAY = "yyyy-MM-dd";

    public static String getCurrentTime(String pattern) {
        return format(new Date(), pattern);
    }

    public static String getCurDateAndTime() {
        return getCurrentTime("yyyy-MM-dd HH:mm:ss");
    }

    /** Number of days in the month of the date. */
    public static int getDaysWithDate(String date) {
        return calendar(date).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** First (Sunday) and last (Saturday) day of the date's week. */
    public static String[] getWeekDateRange(String date) {
        Calendar c = calendar(date);
        c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
        String first = format(c.getTime(), DAY);
        c.add(Calendar.DAY_OF_MONTH, 6);
        return new String[]{first, format(c.getTime(), DAY)};
    }

    /** First and last day of the date's month. */
    public static String[] getMonthDateRange(String date) {
        Calendar c = calendar(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        String first = format(c.getTime(), DAY);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new String[]{first, format(c.getTime(), DAY)};
    }

    public static String dateFormatChange(String date, String fromPattern, String toPattern) {
        return format(parse(date, fromPattern), toPattern);
    }

    /** Index of the date's week within its quarter, counted in 7-day steps from the quarter's first day. */
    public static int getQuarterWeekIndex(String date) {
        Calendar c = calendar(date);
        Calendar start = (Calendar) c.clone();
        start.set(Calendar.MONTH, c.get(Calendar.MONTH) / 3 * 3);
        start.set(Calendar.DAY_OF_MONTH, 1);
        return (c.get(Calendar.DAY_OF_YEAR) - start.get(Calendar.DAY_OF_YEAR)) / 7;
    }

    public static boolean isSameWeek(String date1, String date2) {
        return getWeekDateRange(date1)[0].equals(getWeekDateRange(date2)[0]);
    }

    public static String parseTimes(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }

    /** True when the "yyyy-MM-dd" date lies after today. */
    public static boolean getDateSate(String date) {
        return parse(date, DAY).getTime() > System.currentTimeMillis();
    }

    private static Calendar calendar(String date) {
        Calendar c = Calendar.getInstance();
        c.setTime(parse(date, DAY));
        return c;
    }

    private static Date parse(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
