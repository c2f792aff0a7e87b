package com.peltalia.pagination;

/**
 * The implementation for Toplink.
 */
public class ToplinkCounter {
}
