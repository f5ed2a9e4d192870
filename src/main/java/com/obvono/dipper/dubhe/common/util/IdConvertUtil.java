package com.obvono.dipper.dubhe.common.util;

import java.text.DecimalFormat;

/**
 * ID转换工具类
 *
 */
public class IdConvertUtil {
    /**
     * 将原ID转换新ID
     *
     * @param type 类型
     * @param id   ID
     * @return 新ID
     */
    public static Long encodeId(Integer type, Integer id) {
        DecimalFormat idFormat = new DecimalFormat("0000000000");
        String idPart = idFormat.format(id);
        DecimalFormat typeFormat = new DecimalFormat("000000000");
        // For type 123 and id 5, typePart is 000000123 and idPart is 0000000005, giving
        // 1230000000005. decodeId reads the last 10 digits.
        String typePart = typeFormat.format(type);
        StringBuffer encodeId = new StringBuffer();
        encodeId.append(typePart).append(idPart);
        return Long.parseLong(encodeId.toString());
    }

    /**
     * 将新ID反转换原ID
     *
     * @param id 新ID
     * @return 原ID
     */
    public static Integer decodeId(Long id) {
        return Integer.parseInt(new DecimalFormat("0000000000000000000").format(id).substring(9));
    }

    public static void main(String[] args) {
        Long l = encodeId(123,1234567891);
        System.out.println(l);
    }
}
