/*
 * Declares an empty class with no members or behaviour.
 */
package com.obvono.dipper.dubhe.common.sql.build;

public class CommonSqlBuildHandler {
}
