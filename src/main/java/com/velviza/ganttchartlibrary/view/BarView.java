/*
 * Needs setRange and setDimen before a bar can appear. setRange gives the day of column 0 and the
 * last day a bar may reach. setDimen gives one day's pixel width and the row height used in
 * onMeasure, and setTaskAndStatus gives the row to paint. column turns a yyyy-MM-dd date into a
 * day index from minDate, and onDraw places the bar or diamond from those indices.
 */
package com.velviza.ganttchartlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.velviza.ganttchartlibrary.model.Task;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;

/**
 * One row of the Gantt body: the task's bar from its start day to the end of its end day, in the
 * colour of its type; a milestone is a diamond on its end day. With status shown, the task's
 * status follows the bar.
 */
public class BarView extends View {

	/**
	 * Fixed at construction, this type, not the task's own type, picks the shape and colour.
	 */
	private final String type;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bar = new RectF();
	private DateTime minDate;
	private DateTime maxDate;
	private int dayWidth;
	private int rowHeight;
	private boolean showStatus;
	private Task task;

	public BarView(Context context, String type) {
		super(context);
		this.type = type;
	}

	public void setRange(DateTime minDate, DateTime maxDate) {
		this.minDate = minDate;
		this.maxDate = maxDate;
	}

	public void setDimen(int dayWidth, int rowHeight) {
		this.dayWidth = dayWidth;
		this.rowHeight = rowHeight;
		requestLayout();
	}

	public void setTaskAndStatus(boolean showStatus, Task task) {
		this.showStatus = showStatus;
		this.task = task;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width follows the parent's spec; height asks for rowHeight.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(rowHeight, heightMeasureSpec));
	}

	private int column(String date) {
		DateTime day = DateTime.parse(date, DateTimeFormat.forPattern("yyyy-MM-dd"));
		// Only later dates are clamped; a date before minDate gives a negative column, left of the
		// view's start.
		if (maxDate != null && day.isAfter(maxDate)) {
			day = maxDate;
		}
		// Times of day are dropped, so a date three days after minDate is column 3.
		return Days.daysBetween(minDate.withTimeAtStartOfDay(), day.withTimeAtStartOfDay()).getDays();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (task == null || minDate == null || task.getStartDate().isEmpty() || task.getEndDate().isEmpty()) {
			return;
		}
		float left = column(task.getStartDate()) * dayWidth;
		// Adding one column makes the bar cover its whole end day: start and end both in column 5
		// with dayWidth 20 give left 100 and right 120.
		float right = (column(task.getEndDate()) + 1) * dayWidth;
		float middle = getHeight() / 2f;
		float half = getHeight() / 4f;
		paint.setStyle(Paint.Style.FILL);
		if ("MILESTONE".equals(type)) {
			// The diamond is centred in the end day's column.
			float x = right - dayWidth / 2f;
			paint.setColor(0xFFF0AD4E);
			canvas.save();
			canvas.rotate(45, x, middle);
			// A square with side 1.4 × half, turned 45 degrees about its centre, draws the
			// diamond.
			canvas.drawRect(x - half * 0.7f, middle - half * 0.7f, x + half * 0.7f, middle + half * 0.7f, paint);
			canvas.restore();
			// Moving right next to the diamond makes the status text start just beside it rather
			// than at the column's end.
			right = x + half;
		} else {
			paint.setColor("PROJECT".equals(type) ? 0xFF315FBB : "SUB_TASK".equals(type) ? 0xFF8AB6EA : 0xFF4A90E2);
			bar.set(left, middle - half, right, middle + half);
			float corner = 3 * getResources().getDisplayMetrics().density;
			canvas.drawRoundRect(bar, corner, corner, paint);
		}
		if (showStatus && !task.getStatus().isEmpty()) {
			paint.setColor(Color.DKGRAY);
			paint.setTextSize(half * 1.4f);
			paint.setTextAlign(Paint.Align.LEFT);
			// The text starts half a bar height past the shape, with its middle on the row's
			// centre line.
			canvas.drawText(task.getStatus(), right + half, middle - (paint.ascent() + paint.descent()) / 2f, paint);
		}
	}
}
