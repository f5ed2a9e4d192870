/*
 * Static helpers that format, parse, shift and compare dates using java.text SimpleDateFormat,
 * java.util Calendar and Joda-Time side by side. The fixed patterns live in a per-thread Formats
 * bundle that getFormats creates on a thread's first call, while methods taking a caller-supplied
 * pattern build a fresh formatter on every call. Many helpers chain through string2Date and
 * dtSimpleFormat, the "yyyy-MM-dd" parse and format pair, so their null and leniency behaviour
 * carries into the week, month and day-shift methods. Failure handling differs per method: some
 * log and return null or an empty string, one falls back to the current time, and others let the
 * exception reach the caller. Calendar-based week numbers follow the JVM default locale's week
 * rules, whereas Joda-based ones use ISO Monday-to-Sunday weeks.
 */
package com.obvono.dipper.spi.util;

import com.google.common.collect.Lists;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import javax.annotation.PreDestroy;

import org.apache.commons.collections.ListUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.Months;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 提供各种时间日期格式转换、计算、解析
 */
public class DateUtils {
    private static final Logger log = LoggerFactory.getLogger(DateUtils.class);

    /**
     * Month pattern shared by isBigThanCurrentMonth, which parses it with Joda, and
     * getBetweenTimeMonths, which parses it with SimpleDateFormat.
     */
    private static final String FORMAT_YYYY_MM = "yyyy-MM";

    private static final String FORMAT_MM_DD = "MM-dd";

    private static final String SDF = "yyyy-MM-dd";

    // 每个线程各持有一份，避免共享非线程安全的格式化对象
    private static class Formats {
        private final DateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        private final DateFormat dtSimple = new SimpleDateFormat("yyyy-MM-dd");
        private final DateFormat mtSimple = new SimpleDateFormat("yyyy-MM");
        private final DateFormat dtshortChinese = new SimpleDateFormat("MM-dd");
        private final DateFormat dtSimpleChinese = new SimpleDateFormat("yyyy年MM月dd日");
        private final DateFormat dtFullChinese = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
        private final DateFormat dtSimpleChineseMD = new SimpleDateFormat("MM月dd日");
        private final DateFormat dtFullChineseMD = new SimpleDateFormat("MM月dd日 HH时mm分");
        private final DateFormat dtShort = new SimpleDateFormat("yyyyMMdd");
        private final DateFormat hmsFormat = new SimpleDateFormat("HH:mm:ss");
        private final DateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        /**
         * Matches the text Date.toString produces, such as "Sat Dec 24 10:00:00 UTC 2016"; the
         * English locale keeps day and month names parseable whatever the default locale is.
         */
        private final DateFormat gmtFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
        private final DateFormat llFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        /**按"MM-dd"格式输出时间*/
        private final DateFormat mmddFormat = new SimpleDateFormat("MM-dd");
    }

    /**
     * Empty for a thread until getFormats first runs there; an entry stays until the thread ends
     * or destroy runs on that same thread.
     */
    private static final ThreadLocal<Formats> FORMAT_LOCAL = new ThreadLocal<Formats>();

    /**
     * 将时间转换为"yyyyMMddHHmmss"格式
     * @param date
     * @return
     */
    public static final String llFormat(Date date) {
        if (date == null) {
            return "";
        }
        return getFormats().llFormat.format(date);
    }

    /**
     * 将时间转换为"MM-dd"格式
     * @param date
     * @return
     */
    public static final String mmddFormat(Date date) {
        if (date == null) {
            return "";
        }
        return getFormats().mmddFormat.format(date);
    }

    /**
     * 获取当前ThreadLocal线程格式化对象
     * @return
     */
    private static final Formats getFormats() {
        // Lazily creates the bundle on a thread's first call and caches it, so later calls on that
        // thread reuse the same formatters instead of building fourteen new ones.
        Formats f = FORMAT_LOCAL.get();
        if (f == null) {
            f = new Formats();
            FORMAT_LOCAL.set(f);
        }
        return f;
    }

    /**
	 *由时间表达式的字符串和格式字符串，获取下个月日期
	 *如：传入（“2016-12-24”，"yyyy-MM-dd",1）或（"2016-02",“yyyy-MM",1），得到相应的下个月的日期，得到"2017-01-24"或“2016-03”
     *          传入（“2016-12-24”，"yyyy-MM-dd",2）或（"2016-02",“yyyy-MM",2），得到相应下两个月的日期，得到"2017-02-24"或“2016-04”
	 *...
	 */
	public static String operationDateMonth(String myDate,String format,int month){
        // Joda's plusMonths clamps to the last valid day, e.g. ("2016-01-31", "yyyy-MM-dd", 1)
        // gives "2016-02-29" rather than rolling into March; an input not matching format throws
        // IllegalArgumentException.
        DateTimeFormatter formatMonth = DateTimeFormat.forPattern(format);
	    return formatMonth.parseDateTime(myDate).plusMonths(month).toString(format);
    }

	/**
	 * 时间相减
	 * @param minuend 被减数
	 * @param reduction 减数
	 * @return 两个时间相差的毫秒数
	 */
	public static final long operationSubtractionTime(Date minuend, Date reduction){
	    // Positive when minuend is later; a null argument fails inside conversionDataToMs.
	    return conversionDataToMs(minuend)-conversionDataToMs(reduction);
	}

	/**
	 * 时间相加
	 * @param myDate 时间字符串
	 * @param format 与时间字符串对应的格式，如 yyyy-MM-dd
	 * @param yearNum 年加减量
	 * @param monthNum 月加减量
	 * @param dayNum 日加减量
	 * @return 真实时间
	 * @throws ParseException
	 */
	public static final String operationDate(String myDate,String format,int yearNum,int monthNum,int dayNum)
			throws ParseException{
		// Shifts are applied in order year, month, then day, and each Calendar.add clamps or
		// carries on its own: "2016-01-31" with monthNum 1 and dayNum 1 becomes Feb 29 and then
		// Mar 1. The result is reformatted with the input pattern, so parts the pattern lacks are
		// dropped.
		SimpleDateFormat sdf=new SimpleDateFormat(format);
		Date dt=sdf.parse(myDate);
	    Calendar rightNow = Calendar.getInstance();
	    rightNow.setTime(dt);
	    rightNow.add(Calendar.YEAR,yearNum);
	    rightNow.add(Calendar.MONTH,monthNum);
	    // For GregorianCalendar, adding to DAY_OF_YEAR moves by whole days and carries across year
	    // ends just like DATE.
	    rightNow.add(Calendar.DAY_OF_YEAR,dayNum);
	    Date dt1=rightNow.getTime();
	    return sdf.format(dt1);
	}

	
	/**
	 * 将时间转换成时间长度
	 * @param date 时间
	 * @return 长度（毫秒）
	 */
	public static final long conversionDataToMs(Date date){
		return date.getTime();
	}
	/**
	 * Integer division truncates toward zero, e.g. 90500 ms gives 90 seconds, 1 minute and 0
	 * hours; a null Long fails on unboxing.
	 */
	public static final long conversionMsToSeconds(Long ms){
		return ms/1000L;
	}
	public static final long conversionMsToMinutes(Long ms){
		return ms/(1000L*60);
	}
	public static final long conversionMsToHour(Long ms){
		return ms/(1000L*60*60);
	}
    /**
     * timestamp 转换成字符串
     * @param timestamp
     * @param format
     * @return
     */
    public static final String conversionTimestampToString(Timestamp timestamp, String format){
        String tsStr = "";
        // An empty or null format falls back to "yyyy/MM/dd HH:mm:ss"; any formatting error,
        // including a null timestamp, is logged and leaves the empty string.
        format = StringUtils.isEmpty(format) ? "yyyy/MM/dd HH:mm:ss" : format;
        DateFormat sdf = new SimpleDateFormat(format);
        try {
            tsStr = sdf.format(timestamp);
        } catch (Exception e) {
            log.error("{}", e);
        }
        return tsStr;
    }

    /**
     * 字符串转换成Timesamp
     * @param timestampString
     * @return
     */
    public static final Timestamp conversionStringToTimestamp(String timestampString){
        // Starts from the current time so a string Timestamp.valueOf rejects (it expects
        // "yyyy-[m]m-[d]d hh:mm:ss[.f...]") yields "now" instead of null; the error is only
        // logged.
        Timestamp ts = new Timestamp(System.currentTimeMillis());
        try {
            ts = Timestamp.valueOf(timestampString);
        } catch (Exception e) {
            log.error("{}",e);
        }
        return ts;
    }

    /**
	 * 截取时间表达式字符串myDateStr从start到end位的内容并转为int（如 yyyy-MM-dd 表达式中，0-4表示年）
	 * @param myDateStr	任意时间表达式字符串
	 * @param start 起始位，从0开始，包括该位
	 * @param end 末尾位，从0开始，不包括该位。始终记得start<end
	 * @return 比start到比end位的（左闭右开区间）值（int型）
	 */
	public static final int splitString(String myDateStr,int start,int end){
		// Example: ("2016-12-24", 5, 7) takes "12" and returns 12; out-of-range indexes or
		// non-digit text throw.
		return Integer.parseInt(myDateStr.substring(start, end));
	}

	public static final String simpleFormat(Date date) {
		if (date == null) {
			return "";
		}
		return getFormats().simple.format(date);
	}

	/**
	 * A string not matching the Date.toString layout returns null instead of throwing.
	 */
	public static final Date gmtFormatStringDate(String strDate){
		try {
			return getFormats().gmtFormat.parse(strDate);
		} catch (ParseException e) {
			return null;
		}
	}


	/**
	 * 将时间转换成"yyyy-MM-dd"输出
	 * @param date
	 * @return
	 */
	public static final String dtSimpleFormat(Date date) {
		if (date == null) {
			return "";
		}
		return getFormats().dtSimple.format(date);
	}

	/**
	 * 将时间转换成"yyyy-MM"输出
	 * @param date
	 * @return
	 */
	public static final String mtSimpleFormat(Date date) {
		if (date == null) {
			return "";
		}
		return getFormats().mtSimple.format(date);
	}

	/**
	 * 将"yyyyMMdd"形式的时间字符串转换成"yyyy-MM-dd"形式而输出
	 * @param time
	 * @return
	 */
	public static final String dtShortFormat(String time) {
		// Turns "20161224" into "2016-12-24" by parsing with the compact pattern and reformatting
		// with the dashed one.
		Date date = null;
		try {
			// A parse failure is only logged, so date stays null and an empty string is returned.
			date = getFormats().dtShort.parse(time);
		} catch (ParseException e) {
			log.error("{}",e);
		}
		return date == null ? "" : getFormats().dtSimple.format(date);
	}

	/**
	 * 将时间转换成"MM-dd"输出
	 * @param date
	 * @return
	 */
	public static final String dtshortChineseFormat(Date date) {
		if (date == null) {
			return "";
		}
		return getFormats().dtshortChinese.format(date);
	}

	/**
	 * 将时间转换成"yyyy年MM月dd日"输出
	 * @param date
	 * @return
	 */
	public static final String dtSimpleChineseFormat(Date date) {
		if (date == null) {
			return "";
		}
		return getFormats().dtSimpleChinese.format(date);
	}

	/**
	 * 将时间转换为"MM月dd日"格式
	 * @param date
	 */
	public static final String dtSimpleChineseMDFormat(Date date) {
		if (date == null) {
			return "";
		}
		return getFormats().dtSimpleChineseMD.format(date);
	}

	/**
	 * 输入时间，将时间转换为"yyyy年MM月dd日 HH时mm分"格式
	 * @param date
	 */
	public static final String frontFullChineseDate(Date date) {
		try {
			// Any exception thrown while formatting is swallowed and an empty string returned,
			// without logging.
			return getFormats().dtFullChinese.format(date);
		} catch (Exception e) {
			return "";
		}
	}

	public static final String frontFullChineseMDDate(Date date) {
		try {
			return getFormats().dtFullChineseMD.format(date);
		} catch (Exception e) {
			return "";
		}
	}

	public static final String frontFullChineseDate() {
		try {
			// Formats the current moment, e.g. "2016年12月24日 10时05分".
			return getFormats().dtFullChinese.format(Calendar.getInstance().getTime());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 将"yyyy-MM-dd"日期字符串转为为时间类型
	 * @param stringDate
	 * @return
	 */
	public static Date string2Date(String stringDate) {
		try {
			if (stringDate == null) {
				return null;
			}
			// SimpleDateFormat is lenient by default, so overflowing fields roll forward:
			// "2016-02-31" parses as 2016-03-02, which getweeksinmonth relies on.
			return getFormats().dtSimple.parse(stringDate);
		} catch (ParseException e) {
			log.error("parse error:", e);
			return null;
		}
	}

	/**
	 * 将"yyyy-MM"日期字符串转为为时间类型
	 * @param stringDate
	 * @return
	 */
	public static final Date string2Date2(String stringDate) {
		try {
			if (stringDate == null) {
				return null;
			}
			// The time is midnight on the first day of the month; every exception, not just a
			// parse error, is logged and yields null.
			return getFormats().mtSimple.parse(stringDate);
		} catch (Exception e) {
			log.error("{}", e);
			return null;
		}
	}

	/**
	 * 将"yyyy-MM-dd HH:mm:ss"日期字符串转为为时间类型
	 * @param stringDate "yyyy-MM-dd HH:mm:ss"日期字符串
	 * @return 时间类型
	 * @throws ParseException
	 */
	public static final Date string2DateTime(String stringDate) throws ParseException {
		if (stringDate == null) {
			return null;
		}
		// Unlike string2Date, a parse failure is not caught and reaches the caller as
		// ParseException.
		return getFormats().simple.parse(stringDate);
	}

	/**
	 * 将"yyyy-MM-dd HH:mm"日期字符串转为为时间类型
	 * @param stringDate
	 * @return
	 */
	public static final Date string2DateYYYYMMDDHHMM(String stringDate) throws ParseException{
		if (stringDate == null) {
			return null;
		}
		return getFormats().simpleFormat.parse(stringDate);
	}

	/**
	 * 将"yyyy年MM月dd日"日期字符串转为为时间类型
	 * @param stringDate
	 * @return
	 */
	public static final Date chineseString2Date(String stringDate){
		if (stringDate == null) {
			return null;
		}
		try {
			// Needs the Chinese year, month and day markers literally, e.g. "2016年12月24日"; a
			// mismatch is logged and null returned.
			return getFormats().dtSimpleChinese.parse(stringDate);
		} catch (ParseException e) {
			log.error("{}",e);
		}
		return null;
	}

	/**
	 * 将时间转换成"yyyyMMdd"形式的字符串输出
	 * @param date
	 * @return
	 */
	public static final String shortDate(Date date) {
		if (date == null) {
			// Returns null for a null date, unlike most formatters here, which return an empty
			// string.
			return null;
		}
		return getFormats().dtShort.format(date);
	}


	/**
	 * 将"yyyy-MM-dd"形式的字符串转换成时间长度
	 * @param stringDate
	 * @return
	 */
	public static final Long string2DateLong(String stringDate) {
		// Null for both null and unparseable input, because string2Date maps both to null.
		Date d = string2Date(stringDate);
		if (d == null) {
			return null;
		}
		return d.getTime();
	}

	/**
	 * 将时间转换成"HH:mm:ss"输出
	 * @param date
	 * @return
	 */
	public static final String hmsFormat(Date date) {
		if (date == null) {
			return "";
		}
		return getFormats().hmsFormat.format(date);
	}

	/**
	 * 将时间转换成"yyyy-MM-dd HH:mm"输出
	 * @param date
	 * @return
	 */
	public static final String simpleDate(Date date) {
		if (date == null) {
			return "";
		}
		return getFormats().simpleFormat.format(date);
	}

	/**
	 * 获取当前时间的某一形式字符串（当前时间减1天，加2周等等操作）
	 * @param diff
	 * @return
	 */
	public static final String getDiffDate(int diff) {
		// Negative diff moves back, e.g. -1 gives yesterday as "yyyy-MM-dd"; the time of day is
		// dropped by the formatting.
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		c.add(Calendar.DATE, diff);
		return dtSimpleFormat(c.getTime());
	}

	/**
	 * 根据输入的时间获取与其相差diff天的日期
	 * @param enterDate 要添加的时间
	 * @param diff 添加的时间差
	 * @return
	 */
	public static final Date getDiffDateFromEnterDate(Date enterDate, int diff) {
		Calendar c = Calendar.getInstance();
		// Keeps the time of day; a day shift can cross month and year ends, e.g. Dec 31 plus 1
		// gives Jan 1.
		c.setTime(enterDate);
		c.add(Calendar.DATE, diff);
		return c.getTime();
	}

	/**
	 * 获取以为这个时间差距某个日期
	 * @param diff 要差距的天数
	 * @return
	 */
	public static final Date getDiffCurrentDate(int diff) {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		c.add(Calendar.DATE, diff);
		return c.getTime();
	}
	
	/**
	 * 获取某个月的第一天
	 * @param dt
	 * @param mon
	 * @return
	 */
	public static final Date getMonthFirstDay(Date dt, int mon) {
		if (dt == null) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(dt);
		// mon is an offset from dt's month, not a month number. The format-then-parse round trip
		// in the return drops the time of day, so 2016-03-15 10:20 with mon -1 yields 2016-02-01
		// 00:00.
		c.add(Calendar.MONTH, mon);
		c.set(Calendar.DAY_OF_MONTH, 1);
		return string2Date(dtSimpleFormat(c.getTime()));
	}
	
	/**
	 * 获取某个月的最后一日 
	 * @param dt  要查询的那天
	 * @param mon 月份（1-12）
	 * @return
	 */
	public static final Date getMonthLastDay(Date dt, int mon) {
		if (dt == null) {
			return null;
		}
		// Here mon is an absolute month 1 to 12 within dt's year, not an offset, and Joda rejects
		// other values; the time of day is kept, so 2016-05-10 08:00 with mon 2 gives 2016-02-29
		// 08:00.
		return (new DateTime(dt)).withMonthOfYear(mon).dayOfMonth().withMaximumValue().toDate();
	}

	/**
	 * 获取某年某月的第一天
	 * @param year
	 * @param month
	 * @return
	 */
	public static Date getMonthFirstDay(String year,String month) {
		if (year == null || month == null) {
			throw new IllegalArgumentException("输入的年 或者 月 为空");
		}
		// Null year or month is rejected up front; an unparseable combination returns null through
		// string2Date, e.g. "2016" and "2" give 2016-02-01 00:00.
		return string2Date((year + "-" + month + "-01"));
	}
	
	/**
	 * 获取某年某月的最后一天
	 * @param year
	 * @param month
	 * @return
	 */
	public static final Date getMonthLastDay(String year, String month) {
		if (year == null || month == null) {
			throw new IllegalArgumentException("year or month can not be empty");
		}
		// Example: "2016" and "2" parse to 2016-02-01, move to 2016-03-01 and step back to
		// 2016-02-29 at midnight.
		Date yearDate = string2Date((year + "-" + month + "-01"));
		Calendar ca = Calendar.getInstance();
		// 日期中的日改为1号
		ca.setTime(yearDate);
		ca.set(Calendar.DAY_OF_MONTH, 1);
		// 日期增加一个月则变为下月的1号
		ca.add(Calendar.MONTH, 1);
		// 减一天变为本月最后一天
		ca.add(Calendar.DAY_OF_MONTH, -1);
		// 此时就得到了该月的最后一天的时间
		return ca.getTime();
	}

	/**
	 * 按给出的格式将时间转换成字符串
	 * @param  myDate 时间
	 * @param  formatString 输出的时间格式
	 * @return 按formatString格式输出的myDate字符串
	 */
	public static String dateToString(Date myDate,String formatString) {
		// A new formatter per call, so any pattern can be used without touching the shared
		// thread-local ones.
		SimpleDateFormat formatter = new SimpleDateFormat(formatString);
		return formatter.format(myDate);
	}

	/**
	 * 取上或下几个月的年月，格式"yyyy.MM"（0：当前；-1：前一月；+1：后一月）
	 * @param dt
	 * @param mon
	 * @return
	 */
	public static final String getYearMon(Date dt,int mon){
		// mon is an offset, e.g. 2016-12-05 with 1 gives "2017.01".
		return (new DateTime(dt)).plusMonths(mon).toString("yyyy.MM");
	}
	public static final String getYearMonWithoutDot(Date dt,int mon){
		if (dt == null) {
			return null;
		}
		// Same month offset as getYearMon but the month is zero-padded by hand and joined with
		// "-", e.g. 2016-12-05 with 1 gives "2017-01".
		Calendar c = Calendar.getInstance();
		c.setTime(dt);
		c.add(Calendar.MONTH, mon);
		String year = String.valueOf(c.get(Calendar.YEAR));
		String month;
		int currentMonth = c.get(Calendar.MONTH) + 1;
		if (currentMonth < 10) {
			month = "0" + currentMonth;
		} else {
			month = String.valueOf(currentMonth);
		}
		return year + "-" + month;
	}

	/**
	 * 获取当前月（1-12月）
	 * @return
	 */
	public static final String getCurrentMon() {
		Calendar c = Calendar.getInstance();
		String month;
		// Calendar months are zero-based, so one is added before padding, e.g. March gives "03".
		int currentMonth = c.get(Calendar.MONTH) + 1;
		if (currentMonth < 10) {
			month = "0" + currentMonth;
		} else {
			month = String.valueOf(currentMonth);
		}
	
		return month;
	}

	/**
	 * 获取两个表达式的时间差，单位为天
	 * @param start_time
	 * @param end_time
	 * @return
	 */
	public static int getBetweenDate(Date start_time, Date end_time) {
		// Converting to LocalDate drops the time of day, so 2016-01-01 23:00 to 2016-01-02 01:00
		// counts as 1 day; the result is negative when end_time is earlier.
		return Days.daysBetween(new LocalDate(start_time), new LocalDate(end_time)).getDays();
	}

	/**
	 * 获取当前年份，用字符串表示
	 * @return
	 */
	public static String getYear() {
		return  String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
	}

	/**
	 * 获取现在时刻的年月日，用字符串表示
	 * @return
	 */
	public static String getCurday() {
		return getFormats().dtSimple.format(new Date());
	}

	/**
	 * 将"yyyy-MM-dd"形式字符串表达式的日期向后或者向前n天的日期
	 * @param time
	 * @param level
	 * @return
	 */
	public static Date addDate(String time, int level) {
		// Expects "yyyy-MM-dd"; the time of the result is midnight plus level days.
		Date date = string2Date(time);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, level);
		return cal.getTime();
	}

	/**
	 * 根据日期获取设置为该日期的Calendar对象
	 * @param date
	 * @return
	 */
	public static Calendar getCal(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}

	/**
	 * 将时间转换成"yyyy-MM-dd"输出
	 * @param date
	 * @return
	 */
	public static String date2String(Date date) {
		if (date == null) {
			return "";
		}
		// Same output as dtSimpleFormat, but built with Joda rather than the thread-local
		// formatter.
		return (new DateTime(date)).toString("yyyy-MM-dd");
	}

	/**
	 * 根据输入的"yyyy-MM-dd"时间，获取"MM-dd"形式字符串
	 * @param str
	 * @return
	 */
	public static String getMD(String str) {
		return DateTimeFormat.forPattern("yyyy-MM-dd")
				             .parseDateTime(str)
				             .toString("MM-dd");
	}

	/**
	 * 在date向前或者向后加按天算的x天
	 * @param date
	 * @param x
	 * @return
	 */
	public static Date addDay(Date date, int x) {
		return new DateTime(date).plusDays(x).toDate();
	}

	/**
	 * 根据日期判断是否周六,周日，如果是返回false
	 * @param cal
	 * @return
	 */
	public static boolean checksx(Calendar cal) {
		// Calendar numbers days from 1 for Sunday to 7 for Saturday, so only those two return
		// false.
		int i = cal.get(Calendar.DAY_OF_WEEK);
		if (i == 1 || i == 7) return false;
		return true;
	}

	/**
	 * 获取节日
	 * @return
	 */
	public static List getJr() {
		// Returns a new mutable list of "MM-dd" strings on each call, matching the output of
		// mmddFormat.
		return Lists.newArrayList("01-01", "05-01", "10-01", "10-02", "10-03");
	}

	/**
	 * 返回这个周的星期天的日期
	 * @param date
	 * @return
	 */
	public static Date getLastDayOfWeek(Date date) {
		// Joda weeks run Monday to Sunday, so a Sunday input returns itself; the time of day is
		// kept.
		return (new DateTime(date)).dayOfWeek().withMaximumValue().toDate();
	}

	/**
	 * 返回一年中的第几周，星期一做为一周第一天
	 * @param stime
	 * @return
	 */
	public static int getWeekofyear(Date stime) {
		Calendar calendar = new GregorianCalendar(); 
		calendar.setTime(stime); 
		// Only the first day of the week is set; the minimal days of week one still come from the
		// default locale.
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		return calendar.get(Calendar.WEEK_OF_YEAR);
	}

	/**
	 * 返回"yyyy-MM-dd"日期在一年中的第几周，按默认区域设置的一周第一天计算
	 * @param stime
	 * @return
	 */
	public static int getWeekofyear(String stime) {
		Date time = string2Date(stime);
		// Unlike the Date overload, the first day of the week is left at the locale default.
		Calendar calendar = new GregorianCalendar(); 
		calendar.setTime(time); 
		return calendar.get(Calendar.WEEK_OF_YEAR);
	}

	/**
	 * 根据日得到5月1号返回的是5
	 * @param date
	 * @return
	 */
	public static int getMonth(Date date) {
		Calendar calendar = new GregorianCalendar(); 
		calendar.setTime(date); 
		return calendar.get(Calendar.MONTH) + 1;
	}

	/**
	 * 输入年，返回这个年有多少周
	 * @param year
	 * @return
	 */
	public static int getweeksinyear(String year) {
		String time = year + "-12-31";
		int week = getWeekofyear(time);
		// December 31 can belong to week 1 of the following year. Stepping back seven days lands
		// in the last week of this year.
		if(week == 1) {
			Date date = string2Date(time);
			date = addDay(date, -7);
			week = getWeekofyear(dtSimpleFormat(date));
		}
		return week;
	}
	/**
	 * 输入月，返回这个月有多少周,2012-01 返回5
	 * @param ymonth
	 * @return
	 */
	public static int getweeksinmonth(String ymonth) {
		int weeks = 0;
		// Relies on lenient parsing to find the month length: "2016-02-31" rolls to 2016-03-02, so
		// days becomes 31 - 2 = 29; an April date rolls to May 1 and gives 30; a 31-day month
		// keeps 31.
		String time = ymonth + "-31";
		Date date = string2Date(time);
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		int days = calendar.get(Calendar.DAY_OF_MONTH);
		if(days != 31) {
			days = 31 - days;
		}
		String lastday = ymonth + "-" + days;
		Date lastdate = string2Date(lastday);
		calendar.setTime(lastdate);
		// With a Sunday-first week, 2012-01-31 falls in week 5 because Jan 1, 2012 was a Sunday,
		// matching the documented example.
		weeks = calendar.get(Calendar.WEEK_OF_MONTH);
		if(weeks == 1) {
			// A week number of 1 for the last day is treated as a new partial week, so the count
			// is taken a week earlier and incremented.
			lastdate = addDay(lastdate, -7);
			calendar.setTime(lastdate);
			weeks = calendar.get(Calendar.WEEK_OF_MONTH) + 1;
		}
		return weeks;
	}

	/**
	 * 得到年月对应的第一周， 2012-1  返回1
	 * @param ymonth 
	 * @return
	 */
	public static int getfirstweekofthemonthinyear(String ymonth) {
		String time = ymonth + "-1";
		// Single-digit months work because numeric pattern fields also accept one digit, so
		// "2012-1-1" parses.
		return getWeekofyear(time);
	}

	/**
	 * 获取输入时刻所处的小时（24小时制）
	 * @param date
	 * @return
	 */
	public static int getHour(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * 判断是上午还是下午1上午 2下午
	 * @return
	 */
	public static int amOrPm(){
		int hour = getHour(new Date());
		// Hours 0 to 11 count as morning, 12 to 23 as afternoon.
		if(hour < 12) {
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * 判断是上午还是下午1上午 2下午
	 * @return
	 */
	public static int amOrPm2(Date starttime){
		int hour = (new DateTime(starttime)).getHourOfDay();
		if(hour < 12) {
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * 得到下周的周一
	 * @param date
	 * @return
	 */
	public static Date getNextWeekMonday(Date date) {
		// Moves one week ahead, then to Monday of that ISO week; the time of day is kept.
		return (new DateTime(date)).plusWeeks(1).dayOfWeek().withMinimumValue().toDate();
	}

	/**
	 * 得到下周的周日
	 * @param date
	 * @return
	 */
	public static Date getNextWeekSunday(Date date) {
		return (new DateTime(date)).plusWeeks(1).dayOfWeek().withMaximumValue().toDate();
	}

	/**
	 * 判断输入的日期是否周日
	 * @param date
	 * @return
	 */
	public static boolean isSunday(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int week = c.get(Calendar.DAY_OF_WEEK);
		return week == 1;
	}

	/**
	 * 输入日期所在周（周一至周日）的星期一
	 * @param time
	 * @return
	 */
	public static String getNextWeekMon(String time) {
		Date date = string2Date(time);
		Calendar c = Calendar.getInstance();
		// Setting DAY_OF_WEEK to Monday picks a Monday in the calendar's current week; where weeks
		// start on Sunday, a Sunday would jump forward, so it first steps back a day. Example:
		// 2016-12-25, a Sunday, becomes 2016-12-24 and then 2016-12-19.
		if(isSunday(date)) {
			date = addDay(date, -1);
		}
		c.setTime(date);
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		Date monday = c.getTime();
		return dtSimpleFormat(monday);
	}

	/**
	 * 输入日期所在周（周一至周日）的星期日
	 * @param time
	 * @return
	 */
	public static String getNextWeekSun(String time) {
		Date date = string2Date(getNextWeekMon(time));
		// Sunday is always six days after the Monday found by getNextWeekMon, giving a
		// Monday-to-Sunday week.
		Date sunday = addDay(date, 6);		
		return dtSimpleFormat(sunday);
	}

	/**
	 * 输入时段序号（每天两个时段，1-2为周一，3-4为周二，依此类推），返回周几
	 * @param s
	 * @return
	 */
	public static String getWeek(String s) {
		// Two slots per day: "1" and "2" give 1, "3" gives 2, "14" gives 7; any value outside 1 to
		// 6 falls to "日".
		int i = ((Integer.parseInt(s) + 1) / 2);
		StringBuilder weekampm = new StringBuilder();
		if(i == 1) {
			weekampm.append("一");
		} else if(i == 2) {
			weekampm.append("二");
		} else if(i == 3) {
			weekampm.append("三");
		} else if(i == 4) {
			weekampm.append("四");
		} else if(i == 5) {
			weekampm.append("五");
		} else if(i == 6) {
			weekampm.append("六");
		} else {
			weekampm.append("日");
		}
		return weekampm.toString();
	}

	/**
	 * 判断当前时间是上午还是下午
	 * @return
	 */
	public static String getTodayAMPm() {
		int i = amOrPm();
		if(i == 1) {
			return "今日上午";
		}
		return "今日下午";
	}

	/**
	 * 判断当前时间是否比传入的年月晚至少一个月
	 * @param time
	 * @return
	 */
	public static boolean isBigThanCurrentMonth(String time) {
		DateTimeFormatter format = DateTimeFormat.forPattern(FORMAT_YYYY_MM);
		// The parsed value is midnight on the first of that month; Months.monthsBetween counts
		// only whole elapsed months, so "2016-11" checked on 2016-12-15 gives 1 and true.
		DateTime oldDate = format.parseDateTime(time);
		int diff = Months.monthsBetween(oldDate, new DateTime()).getMonths();
		return diff >= 1;
	}

	/**
	 * 获取输入日期加n-1天后的日期，按"MM月dd日"输出
	 * @param time
	 * @param n
	 * @return
	 */
	public static String getweekdays(String time, int n) {
		Date day = string2Date(time);
		// n counts days inclusively from the input, so n of 1 returns the input date itself:
		// "2016-12-24" with 3 gives "12月26日".
		Date date = addDay(day, n - 1);
		String[] times = date2String(date).split("-");
		return times[1] + "月" + times[2] + "日";
	}

	/**
	 * 获取输入日期的星期
	 * @param time
	 * @return
	 */
	public static String getweekdayname(String time) {
		Date day = string2Date(time);
		Calendar cal = getCal(day);
		String dayname = getWeekByCalendar(cal);
		String[] times = date2String(day).split("-");
		// Example: "2016-12-25" gives "日  (12月25日)", with two spaces before the parenthesis.
		return dayname + "  (" + times[1] + "月" + times[2] + "日" + ")";
	}

	/**
	 * 获取输入日期的时间（周几）
	 * @param time
	 * @return
	 */
	public static String getWeekBytime(String time) {
		Date day = string2Date(time);
		Calendar cal = getCal(day);
		return "周" + getWeekByCalendar(cal);
	}

	/**
	 * 获取输入的calendar类型的日期是星期几
	 * @param cal
	 * @return
	 */
	private static String getWeekByCalendar(Calendar cal) {
		// Maps Calendar's 1 (Sunday) through 7 (Saturday) to the Chinese day characters; anything
		// not 1 to 6 becomes Saturday.
		int i = cal.get(Calendar.DAY_OF_WEEK);
		String dayname = "";
		if (i == 1) {
			dayname = "日";
		} else if (i == 2) {
			dayname = "一";
		} else if (i == 3) {
			dayname = "二";
		} else if (i == 4) {
			dayname = "三";
		} else if (i == 5) {
			dayname = "四";
		} else if (i == 6) {
			dayname = "五";
		} else {
			dayname = "六";
		}
		return dayname;
	}

	/**
	 * 获取输入日期的时间（周几）
	 * @param time
	 * @return
	 */
	public static String getWeekBytime(Date time) {
		Calendar cal = getCal(time);
		return "周" + getWeekByCalendar(cal);
	}

	/**
	 * 获取输入时刻所处的分钟
	 * @param date
	 * @return
	 */
	public static int getMinute(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.MINUTE);
	}

	/**
	 * 比较某个日期和比当前时间过了d天的日期那个比较大
	 * @param time
	 * @param days
	 * @return
	 */
	public static String comAfterday(String time,int days) {
		Date afterday = (new DateTime()).plusDays(days).toDate();
		// The string comparison orders dates correctly only because both sides are zero-padded
		// "yyyy-MM-dd", so time must use that pattern; the later of the two is returned.
		if(time.compareTo(dtSimpleFormat(afterday)) > 0) return time;
		return dtSimpleFormat(afterday);
	}

	/**
	 * 获取"M.d"形式的日期字符串，如"1.5"
	 * @param date
	 * @return
	 */
	public static final String dateToStringFormmdd(Date date) {
		// Strips the zero padding by parsing each part, e.g. "01-05" becomes "1.5".
		String time = mmddFormat(date);
		String[] d = time.split("-");
		int mm = Integer.parseInt(d[0]);
		int dd = Integer.parseInt(d[1]);
		return mm + "." + dd;
	}

	
	/**
	 * 获取yyyy-MM形式的两个字符串表达式之间的月数（edate减sdate）
	 * @param sdate
	 * @param edate
	 * @return
	 */
	public static int getBetweenTimeMonths(String sdate, String edate) {	
		try {
			Date tDate =  new SimpleDateFormat(FORMAT_YYYY_MM).parse(sdate);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(tDate);
			int year1 = calendar.get(Calendar.YEAR);
			int month1 = calendar.get(Calendar.MONTH) + 1;
			
			tDate =  new SimpleDateFormat(FORMAT_YYYY_MM).parse(edate);
			calendar = Calendar.getInstance();
			calendar.setTime(tDate);
			int year2 = calendar.get(Calendar.YEAR);
			int month2 = calendar.get(Calendar.MONTH) + 1;
			
			int sum = 0;
			// The three branches all equal (year2 - year1) * 12 + (month2 - month1); e.g.
			// "2015-11" to "2016-02" gives 12 - 9 = 3. A parse failure returns 0.
			if(year1 == year2) {
				sum = month2 - month1;
			} else if(month2 >= month1) {
				sum = (year2 - year1) * 12 + (month2 - month1);
			} else {
				sum = (year2 - year1) * 12 - (month1 - month2);
			}
			return sum;
		} catch (ParseException e) {
			log.error("parse error:", e);
			return 0;
		}
	}

	public static String getNowReturnString(String formatStr){
		DateTime dateTime=new DateTime();
		// formatStr is a Joda pattern applied to the current moment in the default time zone.
		return dateTime.toString(formatStr);
	}

	/**
	 * 比较两个时间点的大小（oneTime-twoTime）
	 * @param oneTime oneTime形式字符串表达式
	 * @param twoTime twoTime形式字符串表达式
	 * @param inputFormatStr oneTime和twoTime形式字符串表达式
	 * @return （oneTime-twoTime）true的话onetime小，false表示onetime大或者等
	 */
	public static boolean compare2date(String oneTime, String twoTime,String inputFormatStr){
		SimpleDateFormat sdf = new SimpleDateFormat(inputFormatStr);
		try {
			Date bt=sdf.parse(oneTime);
			Date et=sdf.parse(twoTime);
			// Strictly earlier only; equal times and parse failures both return false.
			return bt.before(et);//否则是等于或者大于的情况
		} catch (ParseException e) {
			log.error("{}",e);
			return false;
		}
	}

	/**
	 * 时间切分(从startTime开始，每隔timeIntervalMs取一个时间点，直到endTime)
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param timeIntervalMs 切分单长度(ms为单位)
	 * @param inputFormatStr 输入时间的格式
	 * @param outFormatStr 输出时间的格式
	 * @return 根据规则返回时间切分集合
	 */
	public static List<String> timeIntervalList(String startTime,String endTime,long timeIntervalMs,String inputFormatStr,String outFormatStr){
		List<String> list = new ArrayList<>();
		SimpleDateFormat format=new SimpleDateFormat(inputFormatStr);
		Date startTimeDate;
		Date endTimeDate;
		try {
			startTimeDate=format.parse(startTime);
			endTimeDate=format.parse(endTime);
			long countTime = startTimeDate.getTime();//每次循环的时间
			long endTimes = endTimeDate.getTime();//结束时间
			SimpleDateFormat simpleDateFormat=new SimpleDateFormat(outFormatStr);
			// The end is inclusive: 10:00 to 11:00 with a 30-minute step gives 10:00, 10:30 and
			// 11:00. Each point is also logged at info level.
			while (countTime <= endTimes) {
				Date date=new Date();
				date.setTime(countTime);
				log.info(simpleDateFormat.format(date));
				list.add(simpleDateFormat.format(date));
				countTime = countTime + timeIntervalMs;
            }
		} catch (Exception e) {
			log.error("{}",e);
			// On any failure the shared empty list from commons-collections is returned instead of
			// the partly filled one.
			return ListUtils.EMPTY_LIST;
		}
		return list;
	}

	/**
	 *
	 * @param stringDate 时间string
	 * @param formatStr  格式
	 * @return date
	 */
	public static Date string2DateFormat(String stringDate,String formatStr){
		DateTimeFormatter format = DateTimeFormat.forPattern(formatStr);
		// Joda throws IllegalArgumentException when the text does not match formatStr; nothing is
		// caught here.
		return format.parseDateTime(stringDate).toDate();
	}


	public static Date getCurrentMonthLastDay(){
		Date date=new Date();
		//根据当前的日期，获得当前月最后一天的时间
		try{
			Calendar ca = Calendar.getInstance();
			// Keeps the current time of day, unlike getMonthLastDay(String, String), which returns
			// midnight.
			ca.setTime(date);
			// 日期中的日改为1号
			ca.set(Calendar.DAY_OF_MONTH, 1);
			// 日期增加一个月则变为下月的1号
			ca.add(Calendar.MONTH, 1);
			// 减一天变为本月最后一天
			ca.add(Calendar.DAY_OF_MONTH, -1);
			// 此时就得到了当月的最后一天
			return ca.getTime();
		}catch(Exception e){
			log.error("{}",e);
			return  null;
		}
	}

    @PreDestroy
    private void destroy() {
        // Removes only the calling thread's bundle; other threads keep theirs until they end.
        FORMAT_LOCAL.remove();
    }

}
