/*
 * Inherits everything from PostgresqlDataSourceParser and adds no members of its own.
 */
package com.obvono.dipper.spi.datasource;

public class GreenplumDataSourceParser extends PostgresqlDataSourceParser {

}
