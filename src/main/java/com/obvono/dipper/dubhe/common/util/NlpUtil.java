/*
 * Transliterates text to ASCII with Unidecode and removes all whitespace from the result.
 */
package com.obvono.dipper.dubhe.common.util;

import me.xuender.unidecode.Unidecode;

public class NlpUtil {
    /**
     * 中文转为拼音
     * @param text
     * @return
     */
    public static String convertToPinyin(String text){
        //将中文转为拼音，并去掉单词之间的空格
        return Unidecode.decode(text).replaceAll("\\s+", "");
    }
}
