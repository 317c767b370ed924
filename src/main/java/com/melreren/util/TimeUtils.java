/*
 * Converts between Date values, epoch millis and the server's two text forms, and turns server
 * timestamps into short relative labels. The string methods go through the private parse, which
 * tries the date-time pattern before the date-only one. When neither pattern fits, they return the
 * input unchanged. Formatted output goes through data2String, so it uses the default locale and
 * time zone.
 */
package com.melreren.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类。服务器时间格式："yyyy-MM-dd HH:mm:ss"（createdAt）或 "yyyy-MM-dd"（日期）。
 */
public class TimeUtils {

    private static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String PATTERN_DATE = "yyyy-MM-dd";

    private TimeUtils() {
    }

    public static String data2String(Date date, String pattern) {
        // A new SimpleDateFormat per call means no formatter state is shared between threads; the
        // date is rendered in the default time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Returns -1 when the text does not match the pattern.
     */
    public static long string2Millis(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 把服务器的时间或日期转成 "yyyy-MM-dd"，例如 "2018-3-5" 或 "2018-03-05 12:00:00" 都得到
     * "2018-03-05"；无法解析时原样返回。
     */
    public static String string2String(String time) {
        Date date = parse(time);
        if (date == null) {
            return time;
        }
        return data2String(date, PATTERN_DATE);
    }

    /**
     * 友好时间：刚刚、x分钟前、x小时前（同一天内）、昨天 HH:mm，更早的显示 "yyyy-MM-dd"；
     * 无法解析时原样返回。
     */
    public static String getFriendlyTimeSpanByNow(String time) {
        Date date = parse(time);
        if (date == null) {
            return time;
        }
        long millis = date.getTime();
        long now = System.currentTimeMillis();
        long span = now - millis;
        // A time later than now gets no relative label, only its date.
        if (span < 0) {
            return data2String(date, PATTERN_DATE);
        }
        if (span < 60 * 1000L) {
            return "刚刚";
        }
        if (span < 60 * 60 * 1000L) {
            return (span / (60 * 1000L)) + "分钟前";
        }
        // Local midnight of today. Example: at 00:30 a time of 23:00 yesterday has a span of 1.5
        // hours, so it fails the minute test, lies before wee and becomes "昨天 23:00".
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long wee = today.getTimeInMillis();
        if (millis >= wee) {
            // Whole hours, rounded down: a span of 150 minutes gives "2小时前".
            return (span / (60 * 60 * 1000L)) + "小时前";
        }
        if (millis >= wee - 24 * 60 * 60 * 1000L) {
            return "昨天 " + data2String(date, "HH:mm");
        }
        return data2String(date, PATTERN_DATE);
    }

    /**
     * Tries the date-time form first, then the date form; null when neither fits.
     */
    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        // Order matters: the date pattern would also accept date-time text by reading only its
        // prefix, which would drop the time part.
        String[] patterns = {PATTERN_DATE_TIME, PATTERN_DATE};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
