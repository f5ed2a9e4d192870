package com.obvono.dipper.dubhe.common.constant;

/**
 * 清洗方式 1:REPLACE 2:INSERT 3:CLEAN 4:notClean 5:UPDATE
 */
public enum CleanRuleEnum {
    /**
     * Only the OTS and ADS entries below carry a rule name.
     */
    REPLACE(1, ""),
    INSERT(2, ""),
    CLEAN(3, ""),
    NOT_CLEAN(4, ""),
    UPDATE(5, ""),

    OTS_PUT_ROW(5,"PutRow"),
    OTS_UPDATE_ROW(6,"UpdateRow"),
    OTS_DELETE_ROW(7,"DeleteRow"),
    ADS_INSERT(8,"insert"),
    ADS_LOAD(9,"load");

    // 下标
    private int index;

    private String cleanRule;


    CleanRuleEnum(int index, String cleanRule) {
        this.index = index;
        this.cleanRule = cleanRule;
    }

    /**
     * 根据index获取清洗规则
     *
     * @param index 下标
     * @return 清洗规则名称
     */
    public static String getCleanRuleByIndex(int index) {
        // Index 5 is declared twice. UPDATE carries no rule name, so 5 returns OTS_PUT_ROW's PutRow.
        for (CleanRuleEnum it : CleanRuleEnum.values()) {
            if (it.getIndex() == index && it != UPDATE) {
                return it.getCleanRule();
            }
        }
        // Unknown indexes return null.
        return null;
    }

    public int getIndex() {
        return index;
    }

    public String getCleanRule() {
        return cleanRule;
    }

}
