/*
 * Formats epoch milliseconds as date strings and parses them back with Joda-Time, in the default
 * time zone. Parsing goes through a cache of formatters keyed by pattern, which starts with three
 * patterns and grows as new ones are seen.
 */
package com.obvono.common.util;

import java.text.ParseException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtil {

    public static String defaultPattern = "yyyy-MM-dd HH:mm:ss";
    public static String yyyyMMddHHmmss = "yyyyMMddHHmmss" ;
    public static String yyyyMMdd = "yyyyMMdd" ;

    /**
     * A concurrent map, so parsing threads can look up and add formatters without extra locking.
     */
    private static Map<String, DateTimeFormatter> dateFormatMap = new ConcurrentHashMap<>();

    static {
        dateFormatMap.put(defaultPattern, DateTimeFormat.forPattern(defaultPattern));
        dateFormatMap.put(yyyyMMddHHmmss, DateTimeFormat.forPattern(yyyyMMddHHmmss)) ;
        dateFormatMap.put(yyyyMMdd, DateTimeFormat.forPattern(yyyyMMdd)) ;
    }

    public static String getCurrentTime () {
        return getCurrentTime(defaultPattern);
    }

    public static String getCurrentTime (String pattern) {
        DateTime dateTime = new DateTime(new Date());
        // Formatting passes the pattern straight to Joda and does not use the formatter cache.
        return dateTime.toString(pattern);
    }

    public static String parseLongToString(long time) {
        return parseLongToString(time, defaultPattern) ;
    }

    public static long parseStringToLong (String time) throws ParseException {
        return parseStringToLong(time, defaultPattern) ;
    }

    public static String parseLongToString(long time, String pattern) {
        DateTime dateTime = new DateTime(new Date(time));
        return dateTime.toString(pattern) ;
    }

    public static long parseStringToLong (String time, String pattern) throws ParseException {
        DateTimeFormatter dateFormat = getDateFormat(pattern) ;
        // Joda reports text that does not match the pattern as an IllegalArgumentException.
        return dateFormat.parseDateTime(time).toDate().getTime();
    }

    private static DateTimeFormatter getDateFormat (String pattern) {
        DateTimeFormatter dateFormat = dateFormatMap.get(pattern);
        // Two threads may both build a formatter for a new pattern; formatters are immutable, so
        // whichever put lands last is equally usable.
        if (dateFormat == null) {
            dateFormat = DateTimeFormat.forPattern(pattern);
            dateFormatMap.put(pattern, dateFormat);
        }
        return dateFormat ;
    }

    public static long getCurrentDiff(String time) throws ParseException {
        // The result is signed: a time one minute ahead gives about 60000, and one minute behind
        // gives about -60000.
        return parseStringToLong(time) - new Date().getTime();
    }

    public static long getCurrentDiff(long time) {
        // The result is absolute, so 5000 ms in the past and 5000 ms in the future both give 5000.
        return Math.abs(time - new Date().getTime()) ;
    }

}
