/*
 * Stand-in for yadview's Predicate (com.google.code.yadview is not served).
 */
package com.google.code.yadview;

/**
 * Says which access levels (see {@link EventResource#getEventAccessLevel}) the day view shows.
 */
public interface Predicate {
	boolean apply(int accessLevel);
}
