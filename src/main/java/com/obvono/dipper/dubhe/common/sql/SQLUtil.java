/*
 * Prepares a semicolon-separated SQL script for execution. split cuts the script into statements,
 * using REPLACEMENT to protect semicolons inside quoted literals. process then turns double quotes
 * into single quotes in each statement and caps the row limit of each SELECT. isQueryType
 * separately classifies a statement by its leading keyword.
 */
package com.obvono.dipper.dubhe.common.sql;

import com.obvono.common.util.RegexUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * 批量运行多条SQL.  使用分号分隔多条SQL
 *
 */
public class SQLUtil {

    /**
     * 使用分号作为分隔符时，将SQL中包含分号的地方替换掉. 然后在运行时, 再将此分号替换回来.
     */
    public final static String REPLACEMENT = "@@@@@@@@@@";

    /**
     * 查询类型SQL前缀列表
     */
    private final static List<String> QUERY_PREFIX_LIST = new ArrayList<String>(){{
        add("SELECT");
        add("SHOW");
        add("DESC");
        add("WITH");
    }};

    /**
     * 将SQL语句中的双引号替换为单引号.
     *
     * @param sql
     * @return
     */
    public static String replaceDoubleQuotes(String sql) {

        StringBuilder sb = new StringBuilder();

        int offset = 0;
        int i = 0;

        // Copies the text before each double quote and writes a single quote in its place. A quote
        // preceded by a backslash is copied unchanged. For example, a"b\"c" becomes a'b\"c'.
        while ((i = sql.indexOf("\"", offset)) != -1) {
            if (i == 0) {
                sb.append("'");            // 如果第一个字符就是", 直接把offset的计数向后移动一个.
            } else if (sql.charAt(i - 1) == '\\') {
                sb.append(sql.substring(offset, i + 1));
            } else {
                sb.append(sql.substring(offset, i) + "'");
            }

            i++;
            offset = i;

            if (i > sql.length()) {
                break;
            }
        }

        // Appends whatever follows the last quote. With no quotes at all, the input comes back
        // unchanged.
        sb.append(sql.substring(offset));
        return sb.toString();
    }

    /**
     * 对于SELECT语句，若含有FROM关键字，若没有limit或limit大于最大limit，则向SQL添加max-query-rows或替换大的limit
     *
     * @param sql
     * @param maxQueryRows
     * @return
     */
    public static String addOrReplaceLimit(String sql, int maxQueryRows) {

        // Trimming first lets a LIMIT followed by trailing spaces still sit at the end of the
        // string. The caller always gets the trimmed text back.
        sql = sql.trim();

        // Only statements that start with SELECT and contain FROM anywhere are touched, regardless
        // of case. "select 1" and "show tables" pass through as they are.
        if (!sql.toUpperCase().startsWith("SELECT") || !sql.toUpperCase().contains("FROM")) {
            return sql;
        }

        // Looks only for a LIMIT with a number at the very end of the upper-cased text. A null
        // result is treated as having no trailing limit.
        String regexString = RegexUtil.regexSelect(sql.toUpperCase(), "LIMIT\\s+\\d+$");
        if (regexString == null) {
            // For example, "select * from t" with 1000 becomes "select * from t LIMIT 1000".
            return sql + " LIMIT " + maxQueryRows;
        } else {
            // Reads the number after the whitespace in the matched "LIMIT n" text.
            int limitRows = Integer.parseInt(regexString.split("\\s+")[1]);
            if (limitRows > maxQueryRows) {
                // Rewrites only the trailing digits, so "select * from t limit 5000" with 1000
                // becomes "... limit 1000". A limit of 10 is kept.
                return sql.replaceAll("\\d+$", String.valueOf(maxQueryRows));
            }
        }
        return sql;
    }

    /**
     * 以分号拆分sql
     *
     * @param sqlStr
     * @return 拆分后的SQL列表
     */
    public static List<String> split(String sqlStr) {

        List<String> listSql = new ArrayList<>();

        // A null or empty script gives an empty list.
        if (StringUtils.isEmpty(sqlStr)) {
            return listSql;
        }

        // 引号内的分号先替换成REPLACEMENT, 再按分号split
        String regexp = "'[^']*'|\"[^\"]*\"";
        StringBuilder stringBuilder = new StringBuilder();
        int start = 0;

        Pattern p = Pattern.compile(regexp);
        Matcher m = p.matcher(sqlStr);

        // Copies the text between literals verbatim, and copies each quoted literal with its
        // semicolons swapped for REPLACEMENT. Only these unquoted semicolons then act as
        // separators.
        while (m.find()) {
            stringBuilder.append(sqlStr.substring(start, m.start()))
                    .append(m.group().replaceAll(";", REPLACEMENT));
            start = m.end();
        }

        stringBuilder.append(sqlStr.substring(start));
        // For example, "select ';' ; show tables;" splits into "select @@@@@@@@@@ " and " show
        // tables". String.split drops the trailing empty piece.
        String[] sqlStrSplit = stringBuilder.toString().split(";");

        for (int i = 0; i < sqlStrSplit.length; i++) {
            // Blank pieces from doubled or trailing semicolons are skipped. Each kept statement is
            // trimmed, and its placeholders are turned back into semicolons.
            if (!sqlStrSplit[i].trim().isEmpty()) {
                listSql.add(sqlStrSplit[i].trim().replaceAll(REPLACEMENT, ";"));
            }
        }

        return listSql;
    }


    /**
     * 拆分SQL
     *
     * @param sql
     * @param maxQueryRows
     * @return 最终用来执行的SQL
     */
    public static List<String> process(String sql, int maxQueryRows) {

        // Splitting comes first, while quotes are still in their original form, so semicolons
        // inside double-quoted literals are protected before those quotes become single quotes.
        List<String> sqlList = split(sql);

        return sqlList.stream()

                // 将SQL中的双引号替换为单引号
                .map(SQLUtil::replaceDoubleQuotes)

                // SELECT语句增加或替换limit字句
                .map(sqlString -> {
                    // Runs after quote replacement on each statement. Non-SELECT statements come
                    // back only trimmed.
                    return addOrReplaceLimit(sqlString, maxQueryRows);
                })

                .collect(Collectors.toList());
    }

    /**
     * 判断是否为查询类型语句
     *
     * @param sqlText SQL
     * @return true 为查询类语句 ，false 否
     */
    public static boolean isQueryType(String sqlText) {
        // A prefix test on the trimmed, upper-cased text. Any statement starting with SELECT,
        // SHOW, DESC or WITH counts, including DESCRIBE, which begins with DESC.
        for (String key : QUERY_PREFIX_LIST) {
            if (sqlText.trim().toUpperCase().startsWith(key)) {
                return true;
            }
        }
        return false;
    }
}
