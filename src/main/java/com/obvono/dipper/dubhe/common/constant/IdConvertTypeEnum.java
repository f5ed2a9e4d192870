/*
 * Maps a numeric convert type to its constant. getEnumByConvertType compares with Integer.equals,
 * so 1 finds AI, and null or any other number gives null.
 */
package com.obvono.dipper.dubhe.common.constant;

public enum IdConvertTypeEnum {
    AI(1,  "AI");

    private Integer idConvertType;
    private String idConvertTypeDes;

    IdConvertTypeEnum(Integer idConvertType,  String idConvertTypeDes) {
        this.idConvertType = idConvertType;
        this.idConvertTypeDes = idConvertTypeDes;
    }


    public Integer getIdType() {
        return idConvertType;
    }

    /**
     * These setters change the fields of a shared enum constant. Every user of AI then sees the
     * new value, and the new value also changes what getEnumByConvertType matches.
     */
    public void setIdType(Integer idConvertType) {
        this.idConvertType = idConvertType;
    }

    public String getIdTypeDes() {
        return idConvertTypeDes;
    }

    public void setIdTypeDes(String idConvertTypeDes) {
        this.idConvertTypeDes = idConvertTypeDes;
    }


    public static IdConvertTypeEnum getEnumByConvertType(Integer idConvertType) {
        for (IdConvertTypeEnum idConvertTypeEnum : IdConvertTypeEnum.values()) {
            if (idConvertTypeEnum.getIdType().equals(idConvertType)) {
                return idConvertTypeEnum;
            }
        }
        return null;
    }

}
