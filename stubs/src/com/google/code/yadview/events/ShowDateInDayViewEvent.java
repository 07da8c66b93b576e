/*
 * Stand-in for yadview's ShowDateInDayViewEvent (com.google.code.yadview is not served): posted
 * on the day view's event bus when a swipe asks for the day before or after.
 */
package com.google.code.yadview.events;

import android.text.format.Time;

public class ShowDateInDayViewEvent {

	private final Time selectedTime;

	public ShowDateInDayViewEvent(Time selectedTime) {
		this.selectedTime = selectedTime;
	}

	public Time getSelectedTime() {
		return selectedTime;
	}
}
