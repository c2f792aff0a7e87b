/*
 * Checks StringHelper.normalizePath: separators and dot segments are resolved, %20 is decoded, a
 * leading slash is added, and climbing above the root gives null.
 */
package com.peltalia.pagination.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StringHelperTest {

	@Test
	public void normalizesPaths() {
		assertEquals("/a/b/d", StringHelper.normalizePath("a\\b//./c/../d"));
		assertEquals("/my dir/x", StringHelper.normalizePath("my%20dir/x"));
	}

	@Test
	public void climbingAboveTheRootGivesNull() {
		assertNull(StringHelper.normalizePath("/a/../../b"));
	}
}
