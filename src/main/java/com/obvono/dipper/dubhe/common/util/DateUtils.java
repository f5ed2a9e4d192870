package com.obvono.dipper.dubhe.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * 日期操作运算
     * @param myDate 日期
     * @param format 格式化
     * @param yearNum 年
     * @param monthNum 月
     * @param dayNum 天
     * @return
     * @throws Exception
     */
    public static String  operationDate(String myDate,String format,int yearNum,int monthNum,int dayNum)throws Exception{
        //按指定格式解析日期
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date dt = sdf.parse(myDate);
        Calendar rightNow = Calendar.getInstance();
        // Years, months and days are added in that order, and order matters at month ends:
        // 2020-01-31 plus 1 month is clamped to 2020-02-29, then plus 1 day gives 2020-03-01.
        rightNow.setTime(dt);
        //日期增加yearNum年
        rightNow.add(Calendar.YEAR,yearNum);
        //日期增加monthNum月
        rightNow.add(Calendar.MONTH,monthNum);
        //日期增加dayNum天
        rightNow.add(Calendar.DAY_OF_YEAR,dayNum);
        Date dt1 = rightNow.getTime();
        // The result uses the input pattern, so it has the same shape as myDate.
        return sdf.format(dt1);
    }

    /**
     * 获取月的最后一天
     * @param myDate 日期
     * @param format 格式
     * @param returnFormat 返回格式
     * @return
     * @throws ParseException
     */
    public static String getMonthLastDay(String myDate, String format, String returnFormat) throws ParseException {
        SimpleDateFormat sdf= new SimpleDateFormat(format);
        SimpleDateFormat retFormat= new SimpleDateFormat(returnFormat);
        Date dateTime = sdf.parse(myDate);
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateTime);
        //获取某月最大天数
        int last = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        //设置日历中月份的最大天数
        cal.set(Calendar.DAY_OF_MONTH, last);
        //格式化日期
        Date lastDay = cal.getTime();
        // Only the day field changes and the time of day is kept, e.g. 2024-02-10 gives
        // 2024-02-29.
        return retFormat.format(lastDay);
    }
}
