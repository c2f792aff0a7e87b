package com.peltalia.pagination;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The base of the counters: keeps the page and builds the count(*) statement.
 */
public abstract class AbstractCounter implements Counter {

	private static final Pattern DISTINCT = Pattern.compile(
			"^\\s*select\\s+distinct\\b", Pattern.CASE_INSENSITIVE);
	private static final Pattern KEYWORDS = Pattern.compile(
			"\\(|\\)|\\b(from|order\\s+by|group\\s+by|union)\\b",
			Pattern.CASE_INSENSITIVE);
	protected Page page = null;

	/**
	 * Set the page this counter counts for.
	 * 
	 * @param page
	 *            page
	 */
	public void setPage(Page page) {
		this.page = page;
	}

	/**
	 * Rewrite a query as "select count(*) AS REC_COUNT from ...", from its first top-level from to
	 * the end, less a trailing top-level order by clause, which is added to orderParams.
	 * 
	 * @param sql
	 *            the query
	 * @param orderParams
	 *            receives the cut order by clause
	 * @return the count statement
	 * @throws IllegalArgumentException
	 *             for select distinct, a top-level group by or union, or no top-level from, whose
	 *             count(*) would be wrong
	 */
	public static String getCountSql(String sql, List orderParams) {
		if (DISTINCT.matcher(sql).find()) {
			throw new IllegalArgumentException("select distinct: " + sql);
		}
		int depth = 0;
		int from = -1;
		int orderBy = sql.length();
		Matcher matcher = KEYWORDS.matcher(sql);
		while (matcher.find()) {
			String keyword = matcher.group().toLowerCase();
			if (keyword.equals("(")) {
				depth++;
			} else if (keyword.equals(")")) {
				depth--;
			} else if (depth > 0) {
				continue;
			} else if (keyword.equals("from")) {
				if (from < 0) {
					from = matcher.start();
				}
			} else if (keyword.startsWith("order")) {
				orderBy = matcher.start();
			} else {
				throw new IllegalArgumentException(keyword + ": " + sql);
			}
		}
		if (from < 0) {
			throw new IllegalArgumentException("no from: " + sql);
		}
		if (orderBy < sql.length()) {
			orderParams.add(sql.substring(orderBy).trim());
		}
		return "select count(*) AS REC_COUNT " + sql.substring(from, orderBy).trim();
	}
}
