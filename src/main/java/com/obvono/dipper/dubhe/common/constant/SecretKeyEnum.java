/*
 * Holds one key string for the encryption utility, read through getScertKey.
 */
package com.obvono.dipper.dubhe.common.constant;

/**
 * 加密工具使用的Key
 */
public enum SecretKeyEnum {
    DATA_SOURCE_KEY("<DATA_SOURCE_SECRET_KEY>");

    private String scertKey;

    SecretKeyEnum(String scertKey) {
        this.scertKey = scertKey;
    }

    public String getScertKey() {
        return scertKey;
    }
}
