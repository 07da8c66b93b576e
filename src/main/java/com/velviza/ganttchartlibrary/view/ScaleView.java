/*
 * Draws the day grid behind the Gantt bars from the state its parent class keeps: the first day
 * from setRange, the column count and width from setXAxis, and the list from setMilestones. Each
 * pass first walks every column to shade weekend days and mark the start of each week. It then
 * draws one line per milestone and a line for today, so those lines lie over the shading. Nothing
 * is drawn until a first day has been set.
 */
package com.velviza.ganttchartlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.velviza.ganttchartlibrary.model.Milestone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

/**
 * The scale behind the Gantt bars: weekend columns shaded, a line where each week starts, a line
 * at each milestone and a red line on today.
 */
public class ScaleView extends TimeLineView {

	public ScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// columnOf measures days from minDate, so nothing can be placed until setRange has given a
		// first day.
		if (minDate == null) {
			return;
		}
		// One density unit wide, so every line is about one dp on any screen.
		paint.setStrokeWidth(density);
		for (int i = 0; i < dayCount; i++) {
			int weekday = minDate.plusDays(i).getDayOfWeek();
			float left = i * dayWidth;
			if (weekday == DateTimeConstants.SATURDAY || weekday == DateTimeConstants.SUNDAY) {
				paint.setColor(0xFFF2F2F2);
				canvas.drawRect(left, 0, left + dayWidth, getHeight(), paint);
			} else if (weekday == DateTimeConstants.MONDAY) {
				paint.setColor(0xFFDDDDDD);
				canvas.drawLine(left, 0, left, getHeight(), paint);
			}
		}
		if (milestones != null) {
			paint.setColor(0xFFF0AD4E);
			for (Milestone milestone : milestones) {
				// Lines go through the middle of a day's column: with dayWidth 40, a milestone two
				// days after minDate gets x = 2 * 40 + 20 = 100.
				float x = columnOf(milestone.getDate()) * dayWidth + dayWidth / 2f;
				canvas.drawLine(x, 0, x, getHeight(), paint);
			}
		}
		int today = columnOf(DateTime.now());
		// Today is drawn only when it falls inside the strip; a date before minDate gives a
		// negative column.
		if (today >= 0 && today < dayCount) {
			paint.setColor(0xFFE53935);
			float x = today * dayWidth + dayWidth / 2f;
			canvas.drawLine(x, 0, x, getHeight(), paint);
		}
	}
}
