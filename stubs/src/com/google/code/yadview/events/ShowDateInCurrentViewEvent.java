/*
 * Stand-in for yadview's ShowDateInCurrentViewEvent (com.google.code.yadview is not served):
 * posted on the day view's event bus when the view shows another day (showDate and showTime
 * both the start of that day), or when an empty hour is tapped (showDate its start, showTime its
 * end).
 */
package com.google.code.yadview.events;

import android.text.format.Time;

public class ShowDateInCurrentViewEvent {

	private final Time showDate;
	private final Time showTime;

	public ShowDateInCurrentViewEvent(Time showDate, Time showTime) {
		this.showDate = showDate;
		this.showTime = showTime;
	}

	public Time getShowDate() {
		return showDate;
	}

	public Time getShowTime() {
		return showTime;
	}
}
