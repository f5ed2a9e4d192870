/*
 * Pairs storage kinds with an Integer code and a display name, with a lookup in each direction.
 * Code 5 is not assigned, so getEnumByType(5) returns null.
 */
package com.obvono.dipper.dubhe.common.constant;

public enum StorageTypeEnum {
    HIVE(1,  "Hive"),
    MYSQL(2,  "Mysql"),
    GREENPLUM(3,  "Greenplum"),
    PRESTO(4,"Presto"),
    LIBRA(6,"LibrA"),
    ORACLE(7,"Oracle"),
    ;

    private Integer storageType;
    private String storageTypeCn;

    StorageTypeEnum(Integer storageType,  String storageTypeCn) {
        this.storageType = storageType;
        this.storageTypeCn = storageTypeCn;
    }

    public Integer getStorageType() {
        return storageType;
    }

    public String getStorageTypeCn() {
        return storageTypeCn;
    }

    /**
     * Uses Integer.equals, so a null argument matches nothing and returns null. A bare literal
     * null will not compile here, because it fits both overloads, so it has to be cast.
     */
    public static StorageTypeEnum getEnumByType(Integer storageType) {
        for (StorageTypeEnum storageTypeEnum : StorageTypeEnum.values()) {
            if (storageTypeEnum.getStorageType().equals(storageType)) {
                return storageTypeEnum;
            }
        }
        return null;
    }

    /**
     * Matches the display name case-sensitively, so "Mysql" returns MYSQL but "mysql" returns
     * null.
     */
    public static StorageTypeEnum getEnumByType(String storageTypeCn) {
        for (StorageTypeEnum storageTypeEnum : StorageTypeEnum.values()) {
            if (storageTypeEnum.getStorageTypeCn().equals(storageTypeCn)) {
                return storageTypeEnum;
            }
        }
        return null;
    }
}
