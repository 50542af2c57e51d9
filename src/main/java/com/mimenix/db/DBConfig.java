/*
 * Keeps the database settings in static fields, filled from the "database" section of an XML file
 * read through jconfig. loadConfig() builds the path config/db.xml under the current directory and
 * hands it to loadConfig(path). That method stores the path and the loaded Configuration, then
 * calls loadDBConfig(). loadDBConfig() reads from config, so config has to be set before it runs.
 */
package com.mimenix.db;

import org.jconfig.Configuration;

public class DBConfig {

	public static String configPath = null;
	public static Configuration config = null;
	// database
	public static String jdbcDriver;
	public static String jdbcUrl;
	public static String user;
	public static int timeout = 0;
	public static String password;
	public static int minConnections;
	public static int maxConnections;
	public static long maxConnTime;
	public static int expireTime = 0;
	public static int reconnect_time = 0;

	/**
	 * Loads the configuration from config/db.xml under the current directory.
	 */
	public static void loadConfig() {
		// The directory comes from ConfigUtils, so the file is found relative to it and not to the
		// classpath.
		String prefix = ConfigUtils.getCurrentDirPath();
		configPath = prefix + "/config/db.xml";
		loadConfig(configPath);
	}

	/**
	 * @param path
	 */
	public static void loadConfig(String path) {
		configPath = path;
		config = ConfigUtils.loadConfig("report_config", configPath);
		loadDBConfig();
	}

	/**
	 * Load Database configuration
	 */
	public static void loadDBConfig() {
		jdbcDriver = config.getProperty("jdbcDriver", "", "database");
		jdbcUrl = config.getProperty("jdbcUrl", "", "database");
		user = config.getProperty("username", "", "database");
		password = config.getProperty("password", "", "database");
		// Each read passes a default for a missing key, so an empty database section still gives a
		// timeout of 5000, 10 to 32 connections, maxConnTime 30, reconnect_time 5000 and
		// expireTime 2.
		timeout = config.getIntProperty("timeout", 5000, "database");
		minConnections = config.getIntProperty("minConnections", 10, "database");
		maxConnections = config.getIntProperty("maxConnections", 32, "database");
		maxConnTime = config.getLongProperty("maxConnTime", 30, "database");
		reconnect_time = config.getIntProperty("reconnect_time", 5000,
				"database");
		expireTime = config.getIntProperty("expireTime", 2, "database");
	}
}
