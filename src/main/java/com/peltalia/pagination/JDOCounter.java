package com.peltalia.pagination;

/**
 * The implementation for JDO.
 */
public class JDOCounter {
}
