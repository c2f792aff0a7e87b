package com.peltalia.pagination;

/**
 * The Pagination mechanics class.
 */
public class Page {

    public static final int DEFAULT_PAGESIZE = 10;

    private int pageSize = 0; // page size
    private int currentPage = 0; // current page
    /**
     * -1 means not yet set up; getPageCount then runs setupPage lazily.
     */
    private int pageCount = -1; // total page count
    private int recordCount = -1; // total record size
    private Counter counter = null; // counter

    /**
	 * Get the current page number (1-based, 0 when there are no records).
	 * 
	 * @return int
	 */
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Set the current page number
     * 
     * @param page
     *            page
     */
    public void setCurrentPage(int page) {
        this.currentPage = page;
	}

    /**
	 * This value is the number of rows this query will be requesting.
	 * 
	 * @return int
	 */
    public int getPageSize() {
        return pageSize;
    }

    /**
     * Set page size
     * 
     * @param loadSize
     *            loadSize
     */
    public void setPageSize(int loadSize) {
        this.pageSize = loadSize;
    }

    /**
     * Get recordcount
     * 
     * @return recordCount
     */
    public int getRecordCount() {
        return recordCount;
    }

    /**
     * Get pagecount
     * 
     * @return pageCount
     */
    public int getPageCount() {
        if (this.pageCount < 0) {
            this.setupPage();
        }

        return pageCount;
    }

    /**
     * Get first row
     * 
     * @return firstRow
     */
    public int getFirstRow() {
        // Zero-based offset of the page's first row: page 3 with size 10 starts at 20.
        return (currentPage < 1) ? 0 : (currentPage - 1) * pageSize;
    }

    /**
     * Get max rows
     * 
     * @return maxRows
     */
    public int getMaxRows() {
        return pageSize;
    }

    /**
     * get counter
     * 
     * @return counter
     */
    public Counter getCounter() {
        return counter;
    }

    /**
     * Paginate setup.
     * 
     * @param counter
     *            counter
     */
    public void paginate(Counter counter) {
        // The counter gets this page before counting, and after() runs only once the page figures
        // are set.
        this.counter = counter;
        this.counter.setPage(this);
        this.recordCount = this.counter.getRecordCount();
        this.setupPage();

        this.counter.after();
    }

    /* setup pages */
    protected void setupPage() {
        // No records: page and page count become 0, and a zero or negative size falls back to
        // DEFAULT_PAGESIZE. A count of -1 from a failed counter lands here too.
        if (this.recordCount < 1) {
            if (this.pageSize < 1) {
                this.pageSize = DEFAULT_PAGESIZE;
            }

            this.currentPage = 0;
            this.pageCount = 0;
            this.recordCount = 0;
        } else if (this.pageSize < 0) {
            this.currentPage = 1;
            this.pageCount = 1;
            this.pageSize = this.recordCount;
        } else if (this.pageSize == 0) {
            this.pageSize = DEFAULT_PAGESIZE;
            this.pageCount = this.recordCount / this.pageSize;

            if ((this.recordCount % this.pageSize) > 0) {
                this.pageCount++;
            }

            if (this.currentPage < 1) {
                this.currentPage = 1;
            } else if (this.currentPage > this.pageCount) {
                this.currentPage = this.pageCount;
            }
        } else {
            // Rounds up: 25 records at size 10 give 2 full pages plus 1, so 3. The current page is
            // then clamped to 1..pageCount.
            this.pageCount = this.recordCount / this.pageSize;

            if ((this.recordCount % this.pageSize) > 0) {
                this.pageCount++;
            }

            if (this.currentPage < 1) {
                this.currentPage = 1;
            } else if (this.currentPage > this.pageCount) {
                this.currentPage = this.pageCount;
            }
        }
    }

}
