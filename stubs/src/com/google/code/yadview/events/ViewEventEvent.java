/*
 * Stand-in for yadview's ViewEventEvent (com.google.code.yadview is not served): posted on the
 * day view's event bus when an event is tapped.
 */
package com.google.code.yadview.events;

import com.google.code.yadview.Event;

public class ViewEventEvent {

	private final Event event;

	public ViewEventEvent(Event event) {
		this.event = event;
	}

	public Event getEvent() {
		return event;
	}
}
