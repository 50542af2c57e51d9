/*
 * Tests the Test program against the database. content adds a row and links it to a category with
 * a display order, and src reads a temp_contents path back. clear empties all three tables before
 * each test, and main's output is captured by swapping System.out.
 */
package com.mimenix.db.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;

import com.mimenix.db.DBManager;

public class TestTest {

	private final DBManager manager = DBManager.getInstance();

	@Before
	public void clear() {
		manager.insert("DELETE FROM contents");
		manager.insert("DELETE FROM content_category");
		manager.insert("DELETE FROM temp_contents");
	}

	@org.junit.Test
	public void mainListsLiveContentsOfCategories12To14() {
		int a = content("a", 1, 0, 13, 2);
		int b = content("b", 1, 0, 12, 1);
		content("deleted", 1, 1, 12, 3);
		content("hidden", 0, 0, 14, 1);
		content("other", 1, 0, 20, 1);
		// With a and b, this makes 13 live rows in categories 12 to 14. The deleted, hidden and
		// category 20 rows are left out, yet 12 lines are expected.
		for (int i = 1; i <= 11; i++) {
			content("c" + i, 1, 0, 14, i);
		}
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			Test.main(new String[0]);
		} finally {
			// Restored in finally so a failing main leaves no later output captured.
			System.setOut(out);
		}
		String[] lines = printed.toString().split(System.lineSeparator());
		assertEquals(12, lines.length);
		// b, in category 12, comes before a, in category 13, although a was added first.
		assertTrue(lines[0], lines[0].startsWith("id->" + b + ";category_id->12;title->b;"));
		assertTrue(lines[0], lines[0].contains(";display_order->1;author_idea->idea b;id_rank->"));
		assertTrue(lines[1], lines[1].startsWith("id->" + a + ";category_id->13;"));
	}

	@org.junit.Test
	public void rollBackEpubDropsTheSuffixBeforeTheExtension() {
		// Only _2 before the extension is dropped. books_new/my_book.epub and a path ending after
		// the extension stay unchanged.
		manager.insert("INSERT INTO temp_contents VALUES (1, 'books/alpha_2.epub'), (2, 'books/beta.epub_old'), (3, 'books_new/my_book.epub')");
		Test.rollBackEpub();
		assertEquals("books/alpha.epub", src(1));
		assertEquals("books/beta.epub_old", src(2));
		assertEquals("books_new/my_book.epub", src(3));
	}

	@org.junit.Test
	public void rollBackDocxDropsADateSuffix() {
		// The eight-digit suffix is removed, while my_doc.docx keeps its underscore part.
		manager.insert("INSERT INTO temp_contents VALUES (1, 'docs/report_20190512.docx'), (2, 'my_doc.docx')");
		new Test().rollBackDocx();
		assertEquals("docs/report.docx", src(1));
		assertEquals("my_doc.docx", src(2));
	}

	private int content(String name, int status, int deleted, int category, int order) {
		int id = manager.insert("INSERT INTO contents (content_name, author_idea, status, deleted) VALUES (?, ?, ?, ?)",
				name, "idea " + name, status, deleted);
		manager.insert("INSERT INTO content_category VALUES (?, ?, ?)", id, category, order);
		return id;
	}

	private String src(int id) {
		return manager.executeQuery("SELECT file_src FROM temp_contents WHERE content_id = ?", id);
	}
}
