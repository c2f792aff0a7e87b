/*
 * Tests Page.paginate against a 25-row H2 table that is rebuilt before each test and closed after
 * it. Each case sets page size and current page, paginates through SQLCounter or JDBCCounter, and
 * then checks record count, page count, current page, first row and max rows together through
 * assertPage.
 */
package com.peltalia.pagination;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PageTest {

	private Connection conn;

	@Before
	public void createTable() throws Exception {
		// An unnamed H2 in-memory database is private to its connection, so each test starts with
		// a fresh table.
		conn = DriverManager.getConnection("jdbc:h2:mem:");
		Statement stmt = conn.createStatement();
		// ids 1..25, price = id % 5
		stmt.execute("create table item(id int primary key, price int)");
		stmt.execute("insert into item select x, mod(x, 5) from system_range(1, 25)");
		stmt.close();
	}

	@After
	public void close() throws Exception {
		conn.close();
	}

	private Page paginate(String sql, int pageSize, int currentPage) {
		Page page = new Page();
		page.setPageSize(pageSize);
		page.setCurrentPage(currentPage);
		page.paginate(new SQLCounter(conn, sql));
		return page;
	}

	private void assertPage(Page page, int records, int pages, int current, int firstRow, int maxRows) {
		assertEquals(records, page.getRecordCount());
		assertEquals(pages, page.getPageCount());
		assertEquals(current, page.getCurrentPage());
		assertEquals(firstRow, page.getFirstRow());
		assertEquals(maxRows, page.getMaxRows());
	}

	@Test
	public void paginatesWithPositionalParameters() {
		Page page = new Page();
		page.setPageSize(10);
		page.setCurrentPage(2);
		// ids 4..25 less the five with price 0: 17 rows
		page.paginate(new JDBCCounter(conn, "select id, price from item where id > ? and price <> ? order by id",
				new Object[] { new Integer(3), new Integer(0) }));
		assertPage(page, 17, 2, 2, 10, 10);
	}

	@Test
	public void paginatesWithoutParameters() {
		// 25 rows at 10 a page give 3 pages, and page 3 starts at zero-based row 20.
		assertPage(paginate("select id from item order by id", 10, 3), 25, 3, 3, 20, 10);
	}

	@Test
	public void countsThroughTheFallbacks() {
		// getCountSql refuses both of these queries, yet the count still comes out as 5, the
		// number of prices 0..4.
		assertEquals(5, paginate("select distinct price from item", 10, 1).getRecordCount());
		assertEquals(5, paginate("select price, count(*) from item group by price", 10, 1).getRecordCount());

		JDBCCounter missing = new JDBCCounter(conn, "select id from missing");
		// The table does not exist, so the counter returns -1; the page then shows 0 records, 0
		// pages and current page 0, while max rows stays 10.
		assertEquals(-1, missing.getRecordCount());
		Page page = new Page();
		page.setPageSize(10);
		page.setCurrentPage(1);
		page.paginate(missing);
		assertPage(page, 0, 0, 0, 0, 10);
	}

	@Test
	public void setsUpThePageRules() {
		// A page size of 0 falls back to DEFAULT_PAGESIZE. With -1 the page is one page holding
		// all 25 rows. Page 5 and page 9 are cut back to the last page, and page 0 is raised to 1.
		assertPage(paginate("select id from item where id < 0", 0, 1), 0, 0, 0, 0, Page.DEFAULT_PAGESIZE);
		assertPage(paginate("select id from item", 0, 5), 25, 3, 3, 20, Page.DEFAULT_PAGESIZE);
		assertPage(paginate("select id from item", -1, 2), 25, 1, 1, 0, 25);
		assertPage(paginate("select id from item", 10, 9), 25, 3, 3, 20, 10);
		assertPage(paginate("select id from item", 10, 0), 25, 3, 1, 0, 10);
		assertEquals(0, new Page().getPageCount());
	}
}
