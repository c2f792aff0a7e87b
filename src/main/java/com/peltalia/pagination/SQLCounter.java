/*
 * Counts the rows a plain SQL string would return, for pagination, over a caller-supplied
 * Connection, without binding any parameter values. getRecordCount first tries the count SQL from
 * AbstractCounter.getCountSql, then a count(*) wrapped around the original SQL, then fetching and
 * counting every row, falling back only when a step throws. Each step opens and closes its own
 * statement and result set, while the connection stays open for the caller. The named-parameter
 * maps are created empty and never filled.
 */
package com.peltalia.pagination;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The default implementation for SQL.
 */
public class SQLCounter extends AbstractCounter {

	private static final Log log = LogFactory.getLog(SQLCounter.class);
	private String queryString;
	private String SQLString;
	private Map namedParameters;
	private Map namedParameterLocs;
	private int recordCount = -1;
	private Connection connection = null;

	/**
	 * Constructor.
	 * 
	 * @param conn
	 * @param SQL
	 */
	public SQLCounter(Connection conn, String SQL) {
		queryString = SQL;
		SQLString = SQL;
		connection = conn;

		// init only creates the two empty maps, so getNamedParameters and getNamedParameterLocs
		// return non-null empty maps.
		init();
	}

	private void init() {
		try {
			// named params
			namedParameters = new HashMap();
			namedParameterLocs = new HashMap();

		} catch (Exception ex) {
			log.error("", ex);
		}
	}

	/**
	 * Get the original query string.
	 * 
	 * @return queryString
	 */
	public String getQueryString() {
		return queryString;
	}

	/**
	 * Get the actual SQL string (used for counting).
	 * 
	 * @return SQLString
	 */
	public String getSQLString() {
		return SQLString;
	}

	/**
	 * Get named parameters Map.
	 * 
	 * @return namedParameters
	 */
	public Map getNamedParameters() {
		return namedParameters;
	}

	/**
	 * Get named parameter locations Map.
	 * 
	 * @return namedParameterLocs
	 */
	public Map getNamedParameterLocs() {
		return namedParameterLocs;
	}

	/**
	 * Get the total record count of the query results.
	 * 
	 * @return recordCount
	 */
	public int getRecordCount() {
		try {
			// Steps run in the order count, sub-select, scroll; recordCount keeps its previous
			// value, -1 at first, if all three throw.
			recordCount = getRecordCountByCount();
		} catch (Exception f1) {
			try {
				recordCount = getRecordCountBySubSelect();
			} catch (Exception f2) {
				try {
					recordCount = getRecordCountByScroll();
				} catch (Exception f3) {
				}
			}
		}

		return recordCount;
	}

	// count(*)
	private int getRecordCountByCount() throws Exception {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List orderParams = new ArrayList();
		int count = -1;
		try {
			log.trace("begin to get total record count " + "using count(*)");
			String countSQL = AbstractCounter.getCountSql(SQLString,
					orderParams);
			stmt = connection.prepareStatement(countSQL);

			// Executed with no values bound, so the count depends only on the literal SQL text.
			rs = stmt.executeQuery();

			if (rs.next()) {
				// Reading by label requires the count column to be named REC_COUNT.
				count = rs.getInt("REC_COUNT");
			}

			log.trace("total record count is " + count);
		} catch (Exception ex) {
			log.error("", ex);
			throw ex;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}

			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ex) {
				}
			}
		}

		return count;
	}

	// sub select
	private int getRecordCountBySubSelect() throws Exception {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int count = -1;
		try {
			log.trace("begin to get total record count " + "using sub-select");
			// Example: "select a from t" becomes "select count(*) AS REC_COUNT from(select a from
			// t)".
			String countSQL = "select count(*) AS REC_COUNT" + " from("
					+ SQLString + ")";
			stmt = connection.prepareStatement(countSQL);

			rs = stmt.executeQuery();

			if (rs.next()) {
				count = rs.getInt("REC_COUNT");
			}

			log.trace("total record count is " + count);
		} catch (Exception ex) {
			// Logged and then rethrown so that getRecordCount can try the next step.
			log.error("", ex);
			throw ex;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}

			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ex) {
				}
			}
		}

		return count;
	}

	// scroll
	private int getRecordCountByScroll() throws Exception {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int count = -1;
		try {
			log.trace("begin to get total recordcount " + "using scroll");
			boolean enableScroll = isScrollableResultSetsEnabled(connection);
			if (enableScroll) {
				stmt = connection.prepareStatement(SQLString,
						ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
			} else {
				stmt = connection.prepareStatement(SQLString);
			}

			rs = stmt.executeQuery();

			if (!enableScroll) {
				count = 0;
				// With scrolling off, every row is read, so the cost grows with the result size
				// and an empty result gives 0.
				while (rs.next()) {
					count++;
				}
			} else {
				// getRow after last gives the 1-based position of the final row, which is the row
				// count.
				rs.last();
				count = rs.getRow();
			}

			log.trace("total recordcount is " + count);
		} catch (Exception ex) {
			log.error("", ex);
			throw ex;
		} finally {
			// The result set is closed before the statement; close failures are ignored so the
			// count or the rethrown error survives.
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}

			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ex) {
				}
			}
		}

		return count;
	}

	// Whether scrollable result sets are used; always false
	private boolean isScrollableResultSetsEnabled(Connection connection)
			throws SQLException {
		return false;
	}

	/**
	 * Clean the context.
	 */
	public void after() {
	}
}
