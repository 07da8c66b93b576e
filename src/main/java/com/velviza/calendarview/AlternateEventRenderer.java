package com.velviza.calendarview;

import android.content.Context;

import com.google.code.yadview.DayViewResources;
import com.google.code.yadview.EventRenderer;

/**
 * Draws the calendar's events on the day view, with the sizes and colours of
 * {@link AlternateRendererDayViewResources}.
 */
public class AlternateEventRenderer extends EventRenderer {

	public AlternateEventRenderer(Context context, DayViewResources resources) {
		super(resources);
	}

	/**
	 * The sizes and colours of the calendar's day view.
	 */
	public static class AlternateRendererDayViewResources extends DayViewResources {

		public AlternateRendererDayViewResources(Context context) {
			super(context);
		}
	}
}
