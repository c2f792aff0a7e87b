/*
 * Checks VelocityHelper: it renders templates from a configured directory and from the class path,
 * and a missing template gives empty text with isExist false.
 */
package com.peltalia.pagination.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VelocityHelperTest {

	@Test
	public void rendersATemplateFromAConfiguredDirectory() {
		assertTrue(VelocityHelper.isExist("configured.vm"));
		assertEquals("Hello world!", VelocityHelper.getHTML("configured.vm", "who", "world"));
	}

	@Test
	public void rendersATemplateFromTheClassPathPairingNamesByIndex() {
		// There are only two values for three names, so "c" gets none and the output holds 1 and
		// 2.
		assertEquals("1,2,", VelocityHelper.getHTML("classpath.vm", new String[] { "a", "b", "c" },
				new Object[] { "1", "2" }));
	}

	@Test
	public void aMissingTemplateGivesEmptyText() {
		assertFalse(VelocityHelper.isExist("missing.vm"));
		assertEquals("", VelocityHelper.getHTML("missing.vm", "who", "world"));
	}
}
