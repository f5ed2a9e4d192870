/*
 * Converts between Java class names returned by a data source and the short type names used inside
 * this component. Each direction scans the nested enum case-insensitively and returns null when
 * nothing matches.
 */
package com.obvono.dipper.executor.proxy.api.enums;

/**
 * 数据源返回字段与该组件内部映射类型之间的转换
 *
 */
public class DbFieldType {

    /** mapType值应该是下列值中的一个 {"decimal", "float", "double", "int", "long", "string"} */
    public enum DbFieldTypeEnum {
        DECIMAL("java.math.BigDecimal", "decimal"),
        FLOAT("java.lang.Float", "float"),
        DOUBLE("java.lang.Double", "double"),
        INTEGER("java.lang.Integer", "int"),
        LONG("java.lang.Long", "long"),
        STRING("java.lang.String", "string");
        private String originType;
        private String mapType;

        DbFieldTypeEnum(String originType, String mapType) {
            this.originType = originType;
            this.mapType = mapType;
        }

        public String getOriginType() {
            return originType;
        }

        public String getMapType() {
            return mapType;
        }
    }

    /** 根据originType获取mapType */
    public static String getMapType(String originType) {
        for (DbFieldTypeEnum type : DbFieldTypeEnum.values()) {
            if (type.originType.equalsIgnoreCase(originType)) {
                return type.mapType;
            }
        }
        return null;
    }

    /** 根据mapType获取 originType */
    public static String getOriginType(String mapType) {
        for (DbFieldTypeEnum type : DbFieldTypeEnum.values()) {
            if (type.mapType.equalsIgnoreCase(mapType)) {
                return type.originType;
            }
        }
        return null;
    }
}
