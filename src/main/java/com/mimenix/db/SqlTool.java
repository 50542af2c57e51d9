/*
 * Wraps JDBC calls on a ConnectionPool. Each public call borrows a connection, binds parameters
 * through prepare and runs the statement, then frees the result set, statement and connection in
 * freeConnection from a finally block. Query failures are logged with the SQL and rethrown
 * unchecked, while insert failures are logged and give -1.
 */
package com.mimenix.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SqlTool {

	private static final Logger logger = Logger.getLogger(SqlTool.class);

	/**
	 * Runs a select, one map a row from column label to value; a failure is
	 * thrown.
	 */
	public static List<Map<String, String>> executeQuery(ConnectionPool dbPool,
			String sql, Object... parameters) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = dbPool.getConnection();
			stmt = prepare(conn, sql, Statement.NO_GENERATED_KEYS, parameters);
			rs = stmt.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				// JDBC columns start at 1. The label makes an alias such as COUNT(*) AS n the key,
				// and LinkedHashMap keeps select order for getString.
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					row.put(meta.getColumnLabel(i), rs.getString(i));
				}
				result.add(row);
			}
		} catch (SQLException ex) {
			logger.error(sql, ex);
			throw new RuntimeException(ex);
		} finally {
			// Runs on success and on the rethrow alike, so the connection goes back in both cases.
			freeConnection(dbPool, rs, stmt, conn);
		}
		return result;
	}

	/**
	 * @return the first column of the first row, null when there is none
	 */
	public static String getString(ConnectionPool dbPool, String sql,
			Object... parameters) {
		List<Map<String, String>> result = executeQuery(dbPool, sql, parameters);
		if (result.isEmpty()) {
			return null;
		}
		// The first entry in insertion order is the first selected column, and a SQL NULL there
		// also comes back as null.
		return result.get(0).values().iterator().next();
	}

	public static String getString(ConnectionPool dbPool, String sql,
			List parameters) {
		return getString(dbPool, sql, parameters.toArray());
	}

	/**
	 * @return the generated key of the new row, else the count of rows
	 *         changed; -1 when the statement fails
	 */
	public static int insert(ConnectionPool dbPool, String sql,
			Object... parameters) {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = dbPool.getConnection();
			stmt = prepare(conn, sql, Statement.RETURN_GENERATED_KEYS, parameters);
			int count = stmt.executeUpdate();
			rs = stmt.getGeneratedKeys();
			// An insert into an auto-increment table gives the new key. A statement with no
			// generated key, such as a DELETE of 3 rows, gives 3.
			return rs.next() ? rs.getInt(1) : count;
		} catch (SQLException ex) {
			logger.error(sql, ex);
			return -1;
		} finally {
			freeConnection(dbPool, rs, stmt, conn);
		}
	}

	private static PreparedStatement prepare(Connection conn, String sql,
			int generatedKeys, Object... parameters) throws SQLException {
		PreparedStatement stmt = conn.prepareStatement(sql, generatedKeys);
		// Array element i binds to placeholder i + 1.
		for (int i = 0; i < parameters.length; i++) {
			stmt.setObject(i + 1, parameters[i]);
		}
		return stmt;
	}

	public static void freeConnection(ConnectionPool dbPool, ResultSet rs,
			Statement stmt, Connection conn) {
		try {
			// These may still be null when getConnection or prepare failed first.
			if (rs != null) {
				rs.close();
			}
			if (stmt != null) {
				stmt.close();
			}
		} catch (SQLException ex) {
			logger.error("Cannot close statement", ex);
		}
		// A separate try, so the connection goes back to the pool even when closing the statement
		// failed.
		try {
			if (conn != null) {
				dbPool.freeConnection(conn);
			}
		} catch (SQLException ex) {
			logger.error("Cannot free connection", ex);
		}
	}
}
