/*
 * Lists the kinds of ids, each with a Long code and a lowercase description. getEnumByType takes
 * an Integer and compares it as a long. For example, 3 yields TASK, while null or any code outside
 * 1 to 7 yields null.
 */
package com.obvono.dipper.dubhe.common.constant;

public enum IdTypeEnum {
    NAMESPACE(1L,  "namespace"),
    FLOW(2L,  "flow"),
    TASK(3L,  "task"),
    WORKSPACE(4L,  "workspace"),
    FUNCTION(5L,  "function"),
    RESOURCE(6L,  "resource"),
    CATA(7L,  "cata");

    private Long idType;
    private String idTypeDes;

    IdTypeEnum(Long idType,  String idTypeDes) {
        this.idType = idType;
        this.idTypeDes = idTypeDes;
    }

    public Long getIdType() {
        return idType;
    }

    public String getIdTypeDes() {
        return idTypeDes;
    }

    public static IdTypeEnum getEnumByType(Integer idType) {
        for (IdTypeEnum idTypeEnum : IdTypeEnum.values()) {
            // compare numerically: Long.equals(Integer) is never true
            if (idType != null && idTypeEnum.getIdType() == idType.longValue()) {
                return idTypeEnum;
            }
        }
        return null;
    }

}
