/*
 * Shared JDBC string constants: a charset name, a newline separator and two engine SQL type tags.
 */
package com.obvono.dipper.spi.constants;

/**
 * JdbcConst
 *
 */
public class JdbcConst {

    private JdbcConst(){}

    public static final String CHARSET_NAME = "UTF-8";
    public static final String NEW_LINE_SEPARATOR = "\n";
    public static final String ENGINE_SQL_TYPE_PROC = "PROC";
    public static final String ENGINE_SQL_TYPE_SQL = "SQL";

}
