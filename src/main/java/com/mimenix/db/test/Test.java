/*
 * Manual driver for the database layer. test() configures log4j, runs a parameterized ranking
 * query through the shared DBManager pool and prints each row as key->value pairs. rollBackEpub()
 * and rollBackDocx() walk temp_contents with an updatable result set and rewrite file_src in
 * place, removing a numeric suffix from the file name. Each method borrows one pooled connection
 * and passes the result set, statement and connection to SqlTool.freeConnection in finally.
 */
package com.mimenix.db.test;

import com.mimenix.db.ConnectionPool;
import com.mimenix.db.DBManager;
import com.mimenix.db.SqlTool;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.apache.log4j.PropertyConfigurator;

public class Test {

	/**
	 * The working directory as an absolute path with backslashes turned into forward slashes, so
	 * the log4j path built from it uses one separator style.
	 */
	static final String prefix = new File("").getAbsolutePath()
			.replaceAll("\\\\", "/");

	public Test() {
	}

	public static void main(String[] args) {
		test();
	}
	
	public static void test() {
		// The query uses MySQL user variables. Rows are sorted by category and display_order, and
		// @id_rank counts up while @current_id stays on the same category and resets to 1 when it
		// changes. The outer filter therefore keeps at most 10 rows for each of the three
		// requested categories.
		String sql = "SELECT  id," + 
				" category_id, title," + 
				"our_price, thumb,  description," + 
				"publishing_house_id,display_order,author_idea,  id_rank  " + 
				"FROM  ( " + 
				" SELECT g.content_id id, g.content_name title, g.our_price, g.thumbnail thumb, " + 
				" g.description,b.category_id,g.publishing_house_id,b.display_order,g.author_idea  " + 
				",@id_rank := IF (@current_id = b.category_id, @id_rank + 1,1) AS id_rank ," + 
				" @current_id :=b.category_id  FROM (SELECT @current_id := 0, @id_rank := 0) v, contents g  INNER JOIN " + 
				" ( " + 
				" SELECT content_id,display_order,category_id  FROM content_category WHERE category_id IN (?,?,?) " + 
				" ) b ON g.content_id = b.content_id " + 
				" WHERE g.status = 1 AND g.deleted = 0 " + 
				" ORDER BY b.category_id, b.display_order " + 
				" ) ranked WHERE id_rank <=10";
		PropertyConfigurator.configure(prefix + "/config/log4j.properties");
		DBManager dbManager = DBManager.getInstance();
		ConnectionPool dbPool = dbManager.getDBPool();
		// The three strings bind in order to the three placeholders of IN (?,?,?).
		List<Map<String, String>> result = SqlTool.executeQuery(dbPool, sql, new Object[] { "12", "13", "14" });
		for (Map<String, String> rs : result) {
			StringBuilder builder = new StringBuilder();
			for (String key : rs.keySet()) {
				builder.append(key + "->" + rs.get(key) + ";");
			}
			System.out.println(builder);
		}
	}
	
	public static void rollBackEpub() {
		DBManager dbManager = DBManager.getInstance();
		ConnectionPool dbPool = dbManager.getDBPool();
		String result = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = dbPool.getConnection();
			// A scroll-sensitive, updatable cursor lets updateRow write the changed file_src back
			// to the current row.
			stmt = conn.prepareStatement("SELECT `content_id`, `file_src` FROM `temp_contents`",
					ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			rs = stmt.executeQuery();
			while (rs.next()) {
				int id = rs.getInt(1);
				String file_src = rs.getString(2);
				System.out.println(id + " : " + file_src);
				if (id > 0 && file_src != null) {
					int lastIndexOf = file_src.lastIndexOf("_");
					int lastIndexOf2 = file_src.lastIndexOf(".");
					// only rewrite when a numeric suffix sits before the extension
					if (lastIndexOf > -1 && lastIndexOf2 > lastIndexOf
							&& file_src.substring(lastIndexOf + 1, lastIndexOf2).matches("\\d+")) {
						// For "book_12.epub" the underscore is at 4 and the dot at 7, and "12" is
						// all digits, so newSrc is "book.epub".
						String newSrc = file_src.substring(0, lastIndexOf)
								+ file_src.substring(lastIndexOf2);
						System.out.println("src: " + file_src + " --> "
								+ newSrc);
						rs.updateString(2, newSrc);
						// Changes made with updateString are lost if the cursor moves before
						// updateRow sends them.
						rs.updateRow();
					}
				}
			}
		} catch (SQLException ex) {
			// The exception is only printed, so callers get no sign that the loop stopped partway.
			ex.printStackTrace();
		} finally {
			SqlTool.freeConnection(dbPool, rs, stmt, conn);
		}	
	}
	
	public void rollBackDocx() {
		DBManager dbManager = DBManager.getInstance();
		ConnectionPool dbPool = dbManager.getDBPool();
		String result = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = dbPool.getConnection();
			stmt = conn.prepareStatement("SELECT `content_id`, `file_src` FROM `temp_contents`",
					ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			rs = stmt.executeQuery();
			while (rs.next()) {
				int id = rs.getInt(1);
				String file_src = rs.getString(2);
				System.out.println(id + " : " + file_src);
				if (id > 0 && file_src != null) {
					// The underscore check only gates the rewrite. replaceAll then strips every
					// underscore followed by four or more digits, so "a_2021_x_12.docx" becomes
					// "a_x_12.docx". A name with an underscore but no such run is still written
					// back unchanged.
					int lastIndexOf = file_src.indexOf("_");
					if (lastIndexOf > -1) {
						String regex = "_\\d{4,}";
						String newSrc = file_src.replaceAll(regex, "");
						System.out.println("src: " + file_src + " --> "
								+ newSrc);
						rs.updateString(2, newSrc);
						rs.updateRow();
					}
				}
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			SqlTool.freeConnection(dbPool, rs, stmt, conn);
		}	
	}
}
