package com.velviza.ganttchartlibrary.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velviza.ganttchartlibrary.model.Milestone;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;

import java.util.List;

/**
 * A strip of day columns from a first day: what the calendar header and the scale behind the bars
 * share. Column i is day i after the first; dayWidth is in pixels.
 */
abstract class TimeLineView extends View {

	protected DateTime minDate;
	protected int dayCount;
	protected int dayWidth;
	protected List<Milestone> milestones;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final float density;

	TimeLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
	}

	public void setRange(DateTime minDate) {
		this.minDate = minDate;
		invalidate();
	}

	public void setXAxis(int dayCount, int dayWidth) {
		this.dayCount = dayCount;
		this.dayWidth = dayWidth;
		requestLayout();
	}

	public void setMilestones(List<Milestone> milestones) {
		this.milestones = milestones;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(dayCount * dayWidth, widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/** The column of a date given as yyyy-MM-dd. */
	protected int columnOf(String date) {
		return columnOf(DateTime.parse(date, DateTimeFormat.forPattern("yyyy-MM-dd")));
	}

	protected int columnOf(DateTime date) {
		return Days.daysBetween(minDate.withTimeAtStartOfDay(), date.withTimeAtStartOfDay()).getDays();
	}
}
