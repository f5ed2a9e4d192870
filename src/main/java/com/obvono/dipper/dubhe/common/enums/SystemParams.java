package com.obvono.dipper.dubhe.common.enums;

/**
 * System variables a task's code may use as ${name}, ${name+N} or ${name-N}.
 */
public enum SystemParams {
    BIZ_DATE("bizDate"),
    BIZ_MONTH("bizMonth"),
    LAST_DAY_OF_MON("lastDayofMon"),
    BIZ_QUAR("bizQuar");

    private final String systemName;

    SystemParams(String systemName) {
        this.systemName = systemName;
    }

    public String getSystemName() {
        return systemName;
    }
}
