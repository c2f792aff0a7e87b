package com.peltalia.pagination.util;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class TagHelper {

    private static final String INDEX_NAME_POSTFIX = ".index";

    /**
     * Answers the next sequence number for the class of the given tag within
     * the page, starting at 1. The counter is kept as a page attribute.
     * 
     * @param p_pageContext the PageContext object for the JSP. Usually the
     *            "pageContext" implicit object.
     * @return the incremented index
     */
    public static final int getIndex(TagSupport p_tag, PageContext p_pageContext) {
        return getIndex(p_tag, p_pageContext, true);
    }
    
    /**
     * Answers the next sequence number for the class of the given tag within
     * the page, starting at 1. The counter is kept as a page attribute. The
     * boolean argument is not used.
     * 
     * @param p_pageContext the PageContext object for the JSP. Usually the
     *            "pageContext" implicit object.
     * @return the incremented index
     */
    public static final int getIndex(TagSupport p_tag, PageContext p_pageContext, boolean spoof) {
        // The counter key is per concrete class, so subclasses keep separate counters. It matches
        // the key built from a Class argument, so both overloads share one counter for the same
        // class.
        String nameOfProperty = p_tag.getClass().getName() + INDEX_NAME_POSTFIX;
        Object tmp = p_pageContext.getAttribute(nameOfProperty);
        Integer currentIndex;
        if (tmp != null) {
            // Throws ClassCastException if another value is stored under this key.
            currentIndex = (Integer) tmp;
            currentIndex = new Integer(currentIndex.intValue() + 1);
        } else {
            // The first call for a class on a page yields 1.
            currentIndex = new Integer(1);
        }
        // The value is stored in page scope, so numbering restarts with each page.
        p_pageContext.setAttribute(nameOfProperty, currentIndex);
        return currentIndex.intValue();
    }
    
    /**
     * Answers the next sequence number for the given class within the page,
     * starting at 1. The counter is kept as a page attribute.
     * 
     * @param p_pageContext the PageContext object for the JSP. Usually the
     *            "pageContext" implicit object.
     * @return the incremented index
     */
    public static final int getIndex(Class p_class, PageContext p_pageContext) {
        return getIndex(p_class, p_pageContext, true);
    }
    
    /**
     * Answers the next sequence number for the given class within the page,
     * starting at 1. The counter is kept as a page attribute. The boolean
     * argument is not used.
     * 
     * @param p_pageContext the PageContext object for the JSP. Usually the
     *            "pageContext" implicit object.
     * @return the incremented index
     */
    public static final int getIndex(Class p_class, PageContext p_pageContext, boolean spoof) {
        // This key is the same one the TagSupport overload uses for the same class.
        String nameOfProperty = p_class.getName() + INDEX_NAME_POSTFIX;
        Object tmp = p_pageContext.getAttribute(nameOfProperty);
        Integer currentIndex;
        if (tmp != null) {
            currentIndex = (Integer) tmp;
            currentIndex = new Integer(currentIndex.intValue() + 1);
        } else {
            currentIndex = new Integer(1);
        }
        p_pageContext.setAttribute(nameOfProperty, currentIndex);
        return currentIndex.intValue();
    }
    
    /**
     * Answers the number of instances of this tag type that are currently
     * nested within one another. For example, "0" denotes this this is the
     * outer-most instance of this tag. Notice that this implies the value will
     * not count tags of other types in the ancestor chain.
     * 
     * @return number of nested levels
     */
    public static final int getNestingLevel(TagSupport p_tag) {
        // Defaults to counting only ancestors of exactly the same class.
        return getNestingLevel(p_tag, true);
    }
    
    
    
    /**
     * Answers the number of ancestors of the given tag. If p_matchClass is
     * true, only ancestors of the same class as the tag are counted, so "0"
     * denotes the outer-most instance of this tag type.
     * 
     * @param p_matchClass whether only ancestors of the tag's own class count
     * @return number of nested levels
     */
    public static final int getNestingLevel(TagSupport p_tag, boolean p_matchClass) {
        int result = 0;
        Tag ancestor = p_tag.getParent();
        while (ancestor != null) {
            // equals on Class matches exact classes only, so subclasses and superclasses of the
            // tag are not counted. With p_matchClass false, every ancestor counts.
            if (!p_matchClass || p_tag.getClass().equals(ancestor.getClass()))
                result++;
            // The walk ends when the outermost tag returns a null parent.
            ancestor = ancestor.getParent();
        }
        return result;
    }
}
