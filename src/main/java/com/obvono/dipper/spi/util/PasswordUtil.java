/*
 * Decrypts stored data-source passwords with the shared data-source key.
 */
package com.obvono.dipper.spi.util;

import com.obvono.dipper.dubhe.common.constant.SecretKeyEnum;
import com.obvono.wolf.utils.BlowfishUtils;

import org.apache.commons.lang3.StringUtils;

public class PasswordUtil {

    private PasswordUtil(){}

    /**
     * Null or empty input is returned unchanged; any other value is replaced by what
     * BlowfishUtils.decryptBlowfish returns for it.
     */
    public static String decryptPassword(String pwd){
        if (!StringUtils.isEmpty(pwd)) {
            pwd = BlowfishUtils.decryptBlowfish(pwd, SecretKeyEnum.DATA_SOURCE_KEY.getScertKey());
        }
        return pwd;
    }

}
