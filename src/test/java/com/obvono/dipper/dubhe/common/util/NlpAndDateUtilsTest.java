/*
 * Checks pinyin conversion and date arithmetic on formatted date strings.
 */
package com.obvono.dipper.dubhe.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NlpAndDateUtilsTest {

    @Test
    public void convertsToPinyin() {
        // Each Chinese character becomes its capitalised syllable, and spaces are dropped.
        assertEquals("ZhongWen", NlpUtil.convertToPinyin("中文"));
        assertEquals("ab", NlpUtil.convertToPinyin(" a b "));
    }

    @Test
    public void operatesOnDates() throws Exception {
        assertEquals("20200301", DateUtils.operationDate("20200131", "yyyyMMdd", 0, 1, 1));
        assertEquals("202312", DateUtils.operationDate("202401", "yyyyMM", 0, -1, 0));
        // The last day of February 2024 is the 29th, so leap years are honoured.
        assertEquals("20240229", DateUtils.getMonthLastDay("20240210", "yyyyMMdd", "yyyyMMdd"));
    }
}
