package com.peltalia.pagination;

/**
 * The implementation for JTA.
 */
public class JtaCounter {
}
