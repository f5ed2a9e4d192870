/*
 * Pairs each HBase mode with a numeric index and the mode string used when the setting is
 * formatted. getModeByIndex turns an index into that string, e.g. 2 gives multiVersionFixedColumn,
 * and returns null for any other index than 1 or 2.
 */
package com.obvono.dipper.dubhe.common.constant;

/**
 * 记录hbase 的mode类型，用于格式处理该参数
 */
public enum HbaseModeEnum {
    NORMAL(1, "normal"),
    MULTI_COLUMN(2, "multiVersionFixedColumn");

    // 下标
    private int index;

    private String mode;

    HbaseModeEnum(int index, String mode) {
        this.index = index;
        this.mode = mode;
    }

    /**
     * 根据index获取mode名称
     *
     * @param index 下标
     * @return mode名称
     */
    public static String getModeByIndex(int index) {
        for (HbaseModeEnum it : HbaseModeEnum.values()) {
            if (it.getIndex() == index) {
                return it.getMode();
            }
        }
        return null;
    }

    public int getIndex() {
        return index;
    }

    public String getMode() {
        return mode;
    }


}
