/*
 * Holds the Hive JDBC driver class, the SQL templates filled in with String.format, and the result
 * column names and section headers read back from DESC FORMATTED and SHOW CREATE TABLE. It also
 * holds the symbols used to split or build statements.
 */
package com.alibaba.datax.plugin.unstructuredstorage;

public class HiveConstant {
    public final static String DRIVER_CLASS_NAME = "org.apache.hive.jdbc.HiveDriver";
    public final static String SQL_COMMAND_SET = "SET";
    /**
     * The first placeholder takes the table name inside backquotes, and the second takes whatever
     * follows the name in the statement.
     */
    public final static String SQL_COMMAND_DESCRIBE_TABLE = "DESC FORMATTED `%s` %s";
    /**
     * Keys for the name, type and comment columns of a DESC FORMATTED result row.
     */
    public final static String SQL_RESULT_KEY_COLNAME = "col_name";
    public final static String SQL_RESULT_KEY_DATATYPE = "data_type";
    public final static String SQL_RESULT_KEY_COMMENT = "comment";
    /**
     * Section headers are recognised in the result rows: DESC FORMATTED headers ignoring case,
     * SHOW CREATE TABLE headers where a line holds them; the column list opens with CREATE TABLE
     * or CREATE EXTERNAL TABLE.
     */
    public final static String SQL_RESULT_DESCRIBE_TABLE_SEGMENT_COLUMN = "#column";
    public final static String SQL_RESULT_DESCRIBE_TABLE_SEGMENT_PARTITION_COLUMN = "# Partition Information";
    //Detailed Table Information
    public final static String SQL_RESULT_DESCRIBE_TABLE_SEGMENT_TABLE_DETAIL = "# Detailed Table Information";
    public final static String SQL_RESULT_DESCRIBE_TABLE_SEGMENT_PARTITION_DETAIL = "# Detailed Partition Information";
    public final static String SQL_RESULT_DESCRIBE_TABLE_SEGMENT_STORAGE = "# Storage Information";
    public final static String SQL_COMMAND_SHOW_CREATE_TABLE = "show create table `%s`";
    /**
     * Result column that holds the SHOW CREATE TABLE text; the values that follow are clause
     * keywords and SerDe property keys found in that text.
     */
    public final static String SQL_RESULT_SHOW_CREATE_TABLE_COLUMN_NAME = "createtab_stmt";
    public final static String SQL_RESULT_SHOW_CREATE_TABLE_VALUE_CREATE_TABLE = "CREATE TABLE";
    public final static String SQL_RESULT_SHOW_CREATE_TABLE_VALUE_PARTITIONED_BY = "PARTITIONED BY";
    public final static String SQL_RESULT_SHOW_CREATE_TABLE_VALUE_ROW_FORMAT_SER_DE = "ROW FORMAT SERDE";
    public final static String SQL_RESULT_SHOW_CREATE_TABLE_VALUE_WITH_SER_DE_PROPERTIES = "WITH SERDEPROPERTIES";
    public final static String SQL_RESULT_SHOW_CREATE_TABLE_VALUE_STORED_AS_INPUT_FORMAT = "STORED AS INPUTFORMAT";
    public final static String SQL_RESULT_SHOW_CREATE_TABLE_VALUE_OUTPUT_FORMAT = "OUTPUTFORMAT";
    public final static String SQL_RESULT_SHOW_CREATE_TABLE_VALUE_LOCATION = "LOCATION";
    public final static String SQL_RESULT_SHOW_CREATE_TABLE_VALUE_FIELD_DELIM = "field.delim";
    public final static String SQL_RESULT_SHOW_CREATE_TABLE_VALUE_LINE_DELIM = "line.delim";
    public final static String SQL_RESULT_SHOW_CREATE_TABLE_VALUE_SERIALIZATION_FORMAT = "serialization.format";
    /**
     * IF NOT EXISTS keeps the statement from failing when the partition already exists; the second
     * placeholder takes the partition spec list, such as p='a'.
     */
    public final static String SQL_RESULT_CREATE_TABLE_PARTITION = "alter table `%s` add if not exists partition (%s)";
    public final static String SYMBOL_EQUAL = "=";
    public final static String SYMBOL_COMMA = ",";
    public final static String SYMBOL_RIGHT_BRACKET = ")";
    public final static String SYMBOL_ANTI_SINGLE_QUOTA = "`";
    public final static String SYMBOL_SINGLE_QUOTA = "'";
    public final static String EMPTY_STRING = "";
    public final static String WHITE_SPACE = " ";
    /**
     * Escaped closing parenthesis for regex-based calls such as split or replaceAll, where a bare
     * ")" is not a valid pattern.
     */
    public final static String REGEX_RIGHT_BRACKET = "\\)";

    /**
     * Unlike the templates above, these leave the table name unquoted, so the caller must supply
     * any quoting.
     */
    public final static String ANALYZE_TABLE_STATISTICS = "ANALYZE TABLE %s COMPUTE STATISTICS";
    public final static String ANALYZE_PARTITION_STATISTICS = "ANALYZE TABLE %s PARTITION (%s) COMPUTE STATISTICS";

}
