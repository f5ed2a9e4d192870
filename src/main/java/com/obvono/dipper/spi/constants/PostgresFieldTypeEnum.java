package com.obvono.dipper.spi.constants;

/**
 * PostgreSQL type names as the catalog spells them (origin) and the short names used in DDL
 * (target). Matching takes the first origin found in a type, so longer names come before the
 * shorter names they contain.
 */
public enum PostgresFieldTypeEnum {

    CHARACTER_VARYING("character varying", "varchar"),
    CHARACTER("character", "char"),
    BIT_VARYING("bit varying", "varbit"),
    TIMESTAMP_WITHOUT_TIME_ZONE("timestamp without time zone", "timestamp"),
    TIMESTAMP_WITH_TIME_ZONE("timestamp with time zone", "timestamptz"),
    TIME_WITHOUT_TIME_ZONE("time without time zone", "time"),
    TIME_WITH_TIME_ZONE("time with time zone", "timetz"),
    DOUBLE_PRECISION("double precision", "float8");

    private final String origin;

    private final String target;

    PostgresFieldTypeEnum(String origin, String target) {
        this.origin = origin;
        this.target = target;
    }

    public String getOrigin() {
        return origin;
    }

    public String getTarget() {
        return target;
    }
}
