/*
 * Checks TagHelper's counters. getIndex numbers its calls from 1, per tag class and per
 * PageContext. getNestingLevel counts the tag's ancestors.
 */
package com.peltalia.pagination.util;

import static org.junit.Assert.assertEquals;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.junit.Test;
import org.springframework.mock.web.MockPageContext;

public class TagHelperTest {

	public static class TagA extends TagSupport {
	}

	public static class TagB extends TagSupport {
	}

	@Test
	public void countsIndexPerTagClassWithinAPage() {
		PageContext pageContext = new MockPageContext();
		assertEquals(1, TagHelper.getIndex(new TagA(), pageContext));
		assertEquals(2, TagHelper.getIndex(new TagA(), pageContext));
		// Passing the class counts toward the same sequence as passing an instance.
		assertEquals(3, TagHelper.getIndex(TagA.class, pageContext));
		assertEquals(1, TagHelper.getIndex(new TagB(), pageContext));
		// A fresh page context starts again at 1.
		assertEquals(1, TagHelper.getIndex(new TagA(), new MockPageContext()));
	}

	@Test
	public void countsNestingLevel() {
		TagA outer = new TagA();
		TagB middle = new TagB();
		TagA inner = new TagA();
		middle.setParent(outer);
		inner.setParent(middle);
		assertEquals(0, TagHelper.getNestingLevel(outer));
		// Only outer is of inner's class, giving 1; with false, middle counts too, giving 2.
		assertEquals(1, TagHelper.getNestingLevel(inner));
		assertEquals(2, TagHelper.getNestingLevel(inner, false));
	}
}
