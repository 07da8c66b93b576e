/*
 * Stand-in for yadview's DayViewRenderer (com.google.code.yadview is not served): draws the day
 * view's background, hour lines and labels, the all-day row and the current-time line.
 */
package com.google.code.yadview;

import android.graphics.Canvas;
import android.graphics.Paint;

public class DayViewRenderer {

	protected final DayViewResources resources;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DayViewRenderer(DayViewResources resources) {
		this.resources = resources;
	}

	/**
	 * The 24 hours from y = 0 down: a line at each hour and its label in the left column.
	 */
	public void drawHourGrid(Canvas canvas, int width) {
		int hourHeight = resources.getHourHeight();
		paint.setColor(resources.getBackgroundColor());
		canvas.drawRect(0, 0, width, 24 * hourHeight, paint);
		paint.setTextSize(resources.getHoursTextSize());
		paint.setTextAlign(Paint.Align.RIGHT);
		for (int hour = 0; hour < 24; hour++) {
			int y = hour * hourHeight;
			paint.setColor(resources.getGridLineColor());
			canvas.drawLine(resources.getHoursWidth(), y, width, y, paint);
			paint.setColor(resources.getHourLabelColor());
			canvas.drawText(hourLabel(hour), resources.getHoursWidth() - resources.dp(6), y + paint.getTextSize(), paint);
		}
		paint.setColor(resources.getGridLineColor());
		canvas.drawLine(resources.getHoursWidth(), 0, resources.getHoursWidth(), 24 * hourHeight, paint);
	}

	/**
	 * The background of the all-day row at the top, with a line under it.
	 */
	public void drawAllDayArea(Canvas canvas, int width, int height) {
		paint.setColor(resources.getBackgroundColor());
		canvas.drawRect(0, 0, width, height, paint);
		paint.setColor(resources.getGridLineColor());
		canvas.drawLine(0, height - 1, width, height - 1, paint);
	}

	public void drawCurrentTimeLine(Canvas canvas, int left, int right, int y) {
		paint.setColor(resources.getCurrentTimeLineColor());
		canvas.drawRect(left, y - resources.dp(1), right, y + resources.dp(1), paint);
	}

	/**
	 * For example 0 is "12 AM" and 13 is "1 PM".
	 */
	protected String hourLabel(int hour) {
		int twelve = hour % 12 == 0 ? 12 : hour % 12;
		return twelve + (hour < 12 ? " AM" : " PM");
	}
}
