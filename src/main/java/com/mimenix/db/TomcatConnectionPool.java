/*
 * Wraps a Tomcat JDBC DataSource as a ConnectionPool: the constructor sets driver, credentials and
 * pool sizes, connections are borrowed from and closed back to that pool, and
 * shutdownConnectionPool closes the whole pool.
 */
package com.mimenix.db;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.tomcat.jdbc.pool.DataSource;

public class TomcatConnectionPool implements ConnectionPool {

	private DataSource dataSource;

	public TomcatConnectionPool(String driver, String url, String user,
			String password, int minConnections, int maxConnections) {
		dataSource = new DataSource();
		dataSource.setDriverClassName(driver);
		dataSource.setUrl(url);
		dataSource.setUsername(user);
		dataSource.setPassword(password);
		// minConnections sets both the initial and minimum idle count, and maxConnections caps
		// idle and active alike; with 2 and 10, two connections open at start and at most ten
		// exist.
		dataSource.setInitialSize(minConnections);
		dataSource.setMinIdle(minConnections);
		dataSource.setMaxIdle(maxConnections);
		dataSource.setMaxActive(maxConnections);
	}

	public Connection getConnection() throws SQLException {
		return dataSource.getConnection();
	}

	public void freeConnection(Connection c) throws SQLException {
		c.close();
	}

	public void shutdownConnectionPool() {
		dataSource.close();
	}
}
