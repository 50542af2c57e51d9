package com.mimenix.db;

import java.io.File;

import org.apache.log4j.Logger;
import org.jconfig.Configuration;
import org.jconfig.ConfigurationManager;
import org.jconfig.ConfigurationManagerException;
import org.jconfig.handler.XMLFileHandler;

public class ConfigUtils {

	private static final Logger logger = Logger.getLogger(ConfigUtils.class);

	public static String getCurrentDirPath() {
		// new File("") resolves to the working directory. Backslashes become "/" so callers can
		// append paths like "/config/db.xml" on any platform.
		return new File("").getAbsolutePath().replaceAll("\\\\", "/");
	}

	/**
	 * Loads the jConfig XML file at path under the given name. A file that
	 * can't be read is reported, and the configuration under that name is
	 * returned all the same.
	 */
	public static Configuration loadConfig(String name, String path) {
		try {
			ConfigurationManager.getInstance().load(new XMLFileHandler(path),
					name);
		} catch (ConfigurationManagerException ex) {
			logger.error("Cannot load " + path, ex);
		}
		return ConfigurationManager.getConfiguration(name);
	}
}
