/*
 * Holds shared string constants: an end-of-log marker line, regexes for ${...} and {...}
 * placeholders, and an error-code prefix.
 */
package com.obvono.dipper.dubhe.common.conf;

public class DubheConfig {

    public static final String LOG_END_LINE = "END-EOF-END-EOF";

    public static final String VARIABLE_REG = "\\$\\{[\\w-_\\.]+(.\\w+)?\\}";

    public static final String RESOURCE_REG = "\\{[\\w-_\\.]+(.\\w+)?\\}";

    public static final String ERROR_CODE_PREFIX = "IDE";

}
