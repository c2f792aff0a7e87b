package com.peltalia.pagination;

/**
 * The implementation for ibatis sqlmap.
 */
public class SqlMapCounter {
}
