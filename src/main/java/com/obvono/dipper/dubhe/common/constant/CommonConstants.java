/*
 * Groups plain string constants in one place: a root path prefix for DataX file uploads, file
 * suffixes with their leading dot, and separators and URL scheme prefixes. The nested interfaces
 * need no modifiers, because interface fields are always public static final.
 */
package com.obvono.dipper.dubhe.common.constant;

public class CommonConstants {
    /**
     * datax文件上传的根目录
     */
    public static final String DATAX_FILE_UPLOAD_PATH_PREFIX = "/midware/fs/datax/tenant_";
    /**
     * 文件类型
     */
    public interface FileSuffix {

        String CSV = ".csv";

        String TXT = ".txt";

        String XLS = ".xls";

        String XLSX = ".xlsx";
    }

    public interface Separator {
        String COLON = ":";

        String LEFT_PARENTHESIS = "(";

        String RIGHT_PARENTHESIS = ")";

        String SLASH = "/";

        String DOUBLE_SLASH = "//";

        String HTTP = "http://";

        String HTTPS = "https://";

        String SEMICOLON = ";";

        String SPACE = "";

        String LINE_BREAK = "\n";

        String EQUAL_SIGN = "=";

        String COMMA = ",";

        String TAB = "\t";

        String SINGLE_QUOTE = "'";
    }
}
