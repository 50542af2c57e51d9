/*
 * Lazily creates one shared manager that owns a TomcatConnectionPool built from DBConfig's static
 * values, and routes query and insert calls to SqlTool with that pool. Calling loadConfig(path)
 * before the first getInstance() sets init, so the constructor skips loading the default
 * config/db.xml. reload() shuts down the current pool and replaces the instance with a fresh one.
 */
package com.mimenix.db;

import java.util.List;

public class DBManager {

	private static boolean init = false;
	public static DBManager instance = null;
	private ConnectionPool dbPool;

	public static DBManager getInstance() {
		if (instance == null) {
			instance = new DBManager();
		}
		return instance;
	}

	/**
	 * The pool copies the DBConfig values once, here, so later changes to DBConfig reach it only
	 * when a new instance is built, as reload() does.
	 */
	private DBManager() {
		if (!init) {
			DBConfig.loadConfig();
		}
		dbPool = new TomcatConnectionPool(DBConfig.jdbcDriver, DBConfig.jdbcUrl,
				DBConfig.user, DBConfig.password, DBConfig.minConnections,
				DBConfig.maxConnections);
	}

	public static void loadConfig(String configPath) {
		DBConfig.loadConfig(configPath);
		init = true;
	}

	public static void reload() {
		// Once loadConfig(path) has run, reload keeps the values already in DBConfig and does not
		// re-read that file.
		if(!init){
			DBConfig.loadConfig();
		}
		// The old pool is shut down before its replacement is created, so both never hold
		// connections at once.
		if (instance != null) {
			instance.close();
		}
		instance = new DBManager();
	}

	public ConnectionPool getDBPool() {
		return dbPool;
	}

	public String executeQuery(String sql) {
		return SqlTool.getString(dbPool, sql);
	}

	public String executeQuery(String sql, Object... parameters) {
		return SqlTool.getString(dbPool, sql, parameters);
	}

	public String executeQuery(String sql, List parameters) {
		return SqlTool.getString(dbPool, sql, parameters);
	}

	/**
	 * Closes the dbPool shutting down its pool of connections.
	 */
	public void close() {
		if (dbPool != null) {
			dbPool.shutdownConnectionPool();
		}
	}

	/**
	 * Insert into DB
	 * 
	 * @param query
	 * @param parameters
	 */
	public int insert(String query, Object... parameters) {
		return SqlTool.insert(this.dbPool, query, parameters);
	}
}
