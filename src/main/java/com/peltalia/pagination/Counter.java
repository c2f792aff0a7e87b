package com.peltalia.pagination;

/**
 * Counts the records of a query for a {@link Page}.
 */
public interface Counter {

	/**
	 * Hand the counter the page it counts for; called before getRecordCount.
	 * 
	 * @param page
	 *            page
	 */
	void setPage(Page page);

	/**
	 * Get the total record count, -1 when it cannot be counted.
	 * 
	 * @return record count
	 */
	int getRecordCount();

	/**
	 * Called once the page figures are set.
	 */
	void after();
}
