/*
 * Counts the rows a JDBC query would return, for pagination, over a caller-supplied Connection and
 * an optional array of positional parameter values. getRecordCount first tries the count SQL built
 * by AbstractCounter.getCountSql, then a count(*) wrapped around the original SQL, then fetching
 * and counting every row, moving on only when the previous step throws. Each step prepares its own
 * statement, binds the same parameters in the same order, and closes its result set and statement;
 * the connection itself is never closed here. The constructor fills the named-parameter maps once
 * from the positional parameters.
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
 * The default implementation for JDBC.
 */
public class JDBCCounter extends AbstractCounter {

	private static final Log log = LogFactory.getLog(JDBCCounter.class);
	private String queryString;
	private String SQLString;
	/**
	 * Keys "unnamed1", "unnamed2" and so on to the parameter values; filled by init.
	 */
	private Map namedParameters;
	private Map namedParameterLocs;
	/**
	 * Stays -1 until a counting step succeeds; getRecordCount returns it unchanged when all three
	 * steps throw.
	 */
	private int recordCount = -1;
	private Connection connection = null;
	private Object[] parameters = null;

	/**
	 * Constructor.
	 * 
	 * @param conn
	 *            connection
	 * @param SQL
	 *            SQL
	 */
	public JDBCCounter(Connection conn, String SQL) {
		// Passing null makes the main constructor store an empty array, so no values are bound.
		this(conn, SQL, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param conn
	 *            connection
	 * @param SQL
	 *            SQL
	 * @param parameters
	 *            parameters
	 */
	public JDBCCounter(Connection conn, String SQL, Object[] parameters) {
		queryString = SQL;
		SQLString = SQL;
		connection = conn;
		if (parameters == null) {
			this.parameters = new Object[0];
		} else {
			this.parameters = parameters;
		}

		// Must run after parameters is assigned, since init reads it.
		init();
	}

	private void init() {
		try {
			// named params
			String name = "unnamed";
			namedParameters = new HashMap();
			namedParameterLocs = new HashMap();

			// Example: parameters {42, "x"} give unnamed1 -> 42 with location {1} and unnamed2 ->
			// "x" with location {2}; locations are the 1-based JDBC placeholder positions.
			for (int i = 1; i <= parameters.length; i++) {
				namedParameters.put(name + String.valueOf(i), parameters[i - 1]);
				namedParameterLocs
						.put(name + String.valueOf(i), new int[] { i });
			}

		} catch (Exception ex) {
			log.error("", ex);
		}
	}

	/**
	 * Get the query string.
	 * 
	 * @return the query string
	 */
	public String getQueryString() {
		return queryString;
	}

	/**
	 * Get the actual sql string.
	 * 
	 * @return the sql string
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
	 * Get the total record count.
	 * 
	 * @return record count
	 */
	public int getRecordCount() {
		// Each fallback is reached only through an exception; a step whose query returns no row
		// gives -1 without throwing and ends the chain there.
		try {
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

			bindParameters(stmt, parameters);

			rs = stmt.executeQuery();

			if (rs.next()) {
				// The count SQL must expose the count under the label REC_COUNT, otherwise getInt
				// throws and the sub-select step runs.
				count = rs.getInt("REC_COUNT");
			}

			log.trace("total record count is " + count);
		} catch (Exception ex) {
			log.error("", ex);
			throw ex;
		} finally {
			// The result set is closed before its statement; close errors are swallowed so they
			// replace neither the rethrown exception nor the count.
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
			// Wrapping keeps the original placeholders in the same order, so the same positional
			// binding still applies.
			String countSQL = "select count(*) AS REC_COUNT" + " from("
					+ SQLString + ")";
			stmt = connection.prepareStatement(countSQL);

			bindParameters(stmt, parameters);

			rs = stmt.executeQuery();

			if (rs.next()) {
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

			bindParameters(stmt, parameters);

			rs = stmt.executeQuery();

			// With scrolling off, every row is fetched and counted, so the cost grows with the
			// result size; an empty result yields 0.
			if (!enableScroll) {
				count = 0;
				while (rs.next()) {
					count++;
				}
			} else {
				// last moves to the final row and getRow returns its 1-based number, which equals
				// the row count.
				rs.last();
				count = rs.getRow();
			}

			log.trace("total recordcount is " + count);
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

	// Bind parameters
	private void bindParameters(PreparedStatement stmt, Object[] params)
			throws SQLException {
		if (params != null) {
			for (int i = 1; i <= params.length; i++) {
				// JDBC indexes start at 1, so params[0] binds to the first placeholder.
				stmt.setObject(i, params[i - 1]);
			}
		}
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
