package com.peltalia.pagination;

/**
 * The default counter implementation for OJB.
 */
public class OJBCounter {
}
