package com.velviza.ganttchartlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.velviza.ganttchartlibrary.model.Milestone;

import org.joda.time.DateTime;

import java.util.Locale;

/**
 * The header over the Gantt bars: month names in the upper half, starting where each month
 * starts, and the day of the month over each day column in the lower half. Milestones show as a
 * diamond over their day.
 */
public class CalendarView extends TimeLineView {

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (minDate == null) {
			return;
		}
		float middle = getHeight() / 2f;
		paint.setTextSize(Math.min(middle * 0.6f, 11 * density));
		paint.setStrokeWidth(density);
		for (int i = 0; i < dayCount; i++) {
			DateTime day = minDate.plusDays(i);
			float left = i * dayWidth;
			paint.setColor(Color.DKGRAY);
			if (i == 0 || day.getDayOfMonth() == 1) {
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(day.toString("MMM yyyy", Locale.ENGLISH), left + 2 * density, middle * 0.7f, paint);
				paint.setColor(Color.GRAY);
				canvas.drawLine(left, 0, left, getHeight(), paint);
			}
			paint.setColor(Color.DKGRAY);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(String.valueOf(day.getDayOfMonth()), left + dayWidth / 2f, middle * 1.7f, paint);
		}
		paint.setColor(Color.GRAY);
		canvas.drawLine(0, middle, dayCount * dayWidth, middle, paint);
		canvas.drawLine(0, getHeight() - density, dayCount * dayWidth, getHeight() - density, paint);
		if (milestones != null) {
			paint.setColor(0xFFF0AD4E);
			float size = middle / 3f;
			for (Milestone milestone : milestones) {
				float x = columnOf(milestone.getDate()) * dayWidth + dayWidth / 2f;
				canvas.save();
				canvas.rotate(45, x, middle / 2f);
				canvas.drawRect(x - size / 2f, middle / 2f - size / 2f, x + size / 2f, middle / 2f + size / 2f, paint);
				canvas.restore();
			}
		}
	}
}
