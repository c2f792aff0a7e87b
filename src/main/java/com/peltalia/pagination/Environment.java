package com.peltalia.pagination;

import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The library's settings.
 */
public class Environment {

	private static final Log log = LogFactory.getLog(Environment.class);

	/**
	 * Read once from pagination.properties on the class path; empty when there is none.
	 */
	public static final Properties DEFAULT_CONFIGURE = new Properties();

	static {
		InputStream in = Environment.class.getResourceAsStream("/pagination.properties");
		if (in != null) {
			try {
				DEFAULT_CONFIGURE.load(in);
			} catch (Exception ex) {
				log.error("", ex);
			} finally {
				try {
					in.close();
				} catch (Exception ex) {
				}
			}
		}
	}
}
