/*
 * Fills an H2 in-memory table with 42 rows, paginates a parameterized query through JDBCCounter
 * into a Page, and prints the page figures before rendering them with VelocityHelper. Page size
 * and current page are set before paginate is called.
 */
package com.peltalia.pagination;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import com.peltalia.pagination.util.VelocityHelper;

/**
 * The README's example: paginates a parameterized query on an H2 in-memory table and renders the
 * page figures through resource/vms/page.vm.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:");
		conn.createStatement().execute("create table item(id int primary key, name varchar(20), price int)");
		PreparedStatement insert = conn.prepareStatement("insert into item values(?, ?, ?)");
		// Price is i * 10, so the filter price > 50 leaves ids 6..42, which is 37 rows.
		for (int i = 1; i <= 42; i++) {
			insert.setInt(1, i);
			insert.setString(2, "item " + i);
			insert.setInt(3, i * 10);
			insert.executeUpdate();
		}

		Page page = new Page();
		page.setPageSize(10);
		page.setCurrentPage(2);
		page.paginate(new JDBCCounter(conn, "select id, name from item where price > ? order by id",
				new Object[] { new Integer(50) }));
		System.out.println("records " + page.getRecordCount() + ", pages " + page.getPageCount() + ", page "
				+ page.getCurrentPage() + ", first row " + page.getFirstRow() + ", max rows " + page.getMaxRows());
		// The template reads the page under the name "page".
		System.out.print(VelocityHelper.getHTML("page.vm", "page", page));
		conn.close();
	}
}
