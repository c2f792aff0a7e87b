/*
 * Checks AbstractCounter.getCountSql both ways: queries it rewrites, checking the count statement
 * and the order by it cuts into orderParams, and queries it must refuse with
 * IllegalArgumentException.
 */
package com.peltalia.pagination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class AbstractCounterTest {

	@Test
	public void rewritesFromTheTopLevelFromAndCutsTheOrderBy() {
		List orderParams = new ArrayList();
		assertEquals("select count(*) AS REC_COUNT from item where price > ?",
				AbstractCounter.getCountSql("select id, name from item where price > ? order by id", orderParams));
		assertEquals(Collections.singletonList("order by id"), orderParams);

		// The select-list subquery holds a from and the where subquery a group by, but both sit
		// inside parentheses, so neither is refused and the rewrite starts at the top-level
		// "FROM", kept in its own case.
		assertEquals("select count(*) AS REC_COUNT FROM item i where i.id in (select id from item group by id)",
				AbstractCounter.getCountSql("select i.id, (select max(price) from item) m FROM item i"
						+ " where i.id in (select id from item group by id)", new ArrayList()));
	}

	@Test
	public void refusesWhatCountStarWouldCountWrong() {
		// Refused in turn for the distinct prefix, a top-level group by, a top-level union, and no
		// from at all.
		String[] queries = { "select distinct price from item", "select price from item group by price",
				"select id from item union select id from other", "select 1" };
		for (int i = 0; i < queries.length; i++) {
			try {
				AbstractCounter.getCountSql(queries[i], new ArrayList());
				fail(queries[i]);
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
