/*
 * Stand-in for yadview's DayViewResources (com.google.code.yadview is not served): the sizes and
 * colours the day view is drawn with. A subclass may change any of them.
 */
package com.google.code.yadview;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes are in pixels, worked out from dp (text sizes from sp) for the screen.
 */
public class DayViewResources {

	private final DisplayMetrics metrics;

	public DayViewResources(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}

	public int getHourHeight() {
		return dp(48);
	}

	/** The width of the hour labels' column on the left. */
	public int getHoursWidth() {
		return dp(56);
	}

	/** The height of one all-day event's row at the top. */
	public int getAllDayEventHeight() {
		return dp(24);
	}

	/** The gap around each event's box. */
	public int getEventMargin() {
		return dp(1);
	}

	public float getHoursTextSize() {
		return 12 * metrics.scaledDensity;
	}

	public float getEventTextSize() {
		return 12 * metrics.scaledDensity;
	}

	public int getBackgroundColor() {
		return 0xFFFFFFFF;
	}

	public int getGridLineColor() {
		return 0xFFDDDDDD;
	}

	public int getHourLabelColor() {
		return 0xFF666666;
	}

	public int getCurrentTimeLineColor() {
		return 0xFFE53935;
	}

	protected int dp(float value) {
		return Math.round(value * metrics.density);
	}
}
