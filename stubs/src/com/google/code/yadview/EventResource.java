/*
 * Stand-in for yadview's EventResource (com.google.code.yadview is not served): where the day
 * view gets its events from.
 */
package com.google.code.yadview;

import java.util.List;

public interface EventResource {

	/**
	 * The events on the Julian days from startJulianDay to endJulianDay, both included. It is
	 * called on the event loader's background thread.
	 */
	List<Event> get(int startJulianDay, int endJulianDay, Predicate accessLevelPredicate);

	int getEventAccessLevel(Event event);
}
