/*
 * Tests DBManager against a live database. Each test starts with contents and temp_contents
 * emptied through insert, and reads single values through executeQuery. The config test changes
 * DBConfig's static settings and restores config/db.xml in finally, so later tests get the usual
 * pool.
 */
package com.mimenix.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class DBManagerTest {

	@Before
	public void clear() {
		DBManager.getInstance().insert("DELETE FROM contents");
		DBManager.getInstance().insert("DELETE FROM temp_contents");
	}

	@Test
	public void readsConfigFileAndDefaultsForKeysItLeavesOut() throws IOException {
		// The default configuration points at the test database.
		assertEquals("test", DBManager.getInstance().executeQuery("SELECT DATABASE()"));
		File file = File.createTempFile("dbconfig", ".xml");
		file.deleteOnExit();
		Files.write(file.toPath(), ("<properties><category name=\"database\">"
				+ "<property name=\"jdbcDriver\" value=\"org.mariadb.jdbc.Driver\"/>"
				+ "<property name=\"jdbcUrl\" value=\"jdbc:mariadb://localhost:3306/mysql\"/>"
				+ "<property name=\"username\" value=\"root\"/>"
				+ "</category></properties>").getBytes("UTF-8"));
		DBManager.loadConfig(file.getPath());
		try {
			// The temp file sets no pool sizes, so these checks show the defaults 10 and 32.
			assertEquals(10, DBConfig.minConnections);
			assertEquals(32, DBConfig.maxConnections);
			DBManager.reload();
			// The new URL only takes effect after reload, which switches the database to mysql.
			assertEquals("mysql", DBManager.getInstance().executeQuery("SELECT DATABASE()"));
		} finally {
			DBManager.loadConfig(ConfigUtils.getCurrentDirPath() + "/config/db.xml");
			DBManager.reload();
		}
	}

	@Test
	public void executeQueryReturnsTheFirstValue() {
		DBManager manager = DBManager.getInstance();
		int id = manager.insert("INSERT INTO contents (content_name) VALUES (?)", "alpha");
		String sql = "SELECT content_name FROM contents WHERE content_id = ?";
		// Exactly one row, because clear emptied the table first.
		assertEquals("1", manager.executeQuery("SELECT COUNT(*) FROM contents"));
		assertEquals("alpha", manager.executeQuery(sql, id));
		assertEquals("alpha", manager.executeQuery(sql, Arrays.asList(id)));
		// No row has id + 1, so the first-value lookup gives null.
		assertNull(manager.executeQuery(sql, id + 1));
	}

	@Test
	public void insertReturnsTheNewIdElseTheRowCount() {
		DBManager manager = DBManager.getInstance();
		int id = manager.insert("INSERT INTO contents (content_name) VALUES (?)", "beta");
		assertEquals(String.valueOf(id), manager.executeQuery("SELECT MAX(content_id) FROM contents"));
		// The caller supplies temp_contents' key, so insert falls back to the row count of 1.
		assertEquals(1, manager.insert("INSERT INTO temp_contents VALUES (?, ?)", 5, "x"));
	}

	@Test
	public void reloadShutsTheOldPool() {
		String sql = "SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE USER = ?";
		DBManager old = DBManager.getInstance();
		// Counts server connections under the configured user. If reload left the old pool open,
		// the later count would be higher.
		String open = old.executeQuery(sql, DBConfig.user);
		DBManager.reload();
		assertNotSame(old, DBManager.getInstance());
		assertEquals(open, DBManager.getInstance().executeQuery(sql, DBConfig.user));
	}

	@Test
	public void badSqlThrowsOrGivesMinusOneAndFreesTheConnection() {
		DBManager manager = DBManager.getInstance();
		// Runs maxConnections + 1 rounds, so a failed call that kept its connection would exhaust
		// the pool before the final query.
		for (int i = 0; i <= DBConfig.maxConnections; i++) {
			try {
				manager.executeQuery("SELECT nosuch FROM contents");
				fail();
			} catch (RuntimeException expected) {
			}
			assertEquals(-1, manager.insert("INSERT INTO nosuch VALUES (1)"));
		}
		assertEquals("0", manager.executeQuery("SELECT COUNT(*) FROM contents"));
	}
}
