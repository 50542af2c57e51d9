/*
 * Contract for a pool that lends out JDBC connections, takes them back and can be shut down.
 */
package com.mimenix.db;

import java.sql.Connection;
import java.sql.SQLException;

public interface ConnectionPool {

	public Connection getConnection() throws SQLException;

	public void freeConnection(Connection c) throws SQLException;

	public void shutdownConnectionPool();
}
