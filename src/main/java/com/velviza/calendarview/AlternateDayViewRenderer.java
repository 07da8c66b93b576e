package com.velviza.calendarview;

import com.google.code.yadview.DayViewRenderer;
import com.google.code.yadview.DayViewResources;

/**
 * Draws the hours, the all-day row and the current-time line of the calendar's day view.
 */
public class AlternateDayViewRenderer extends DayViewRenderer {

	public AlternateDayViewRenderer(DayViewResources resources) {
		super(resources);
	}
}
