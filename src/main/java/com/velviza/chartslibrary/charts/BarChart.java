/*
 * Renders a bar chart on top of Chart and recomputes its layout on every draw. drawChart first
 * calls calculate, which sets the x axis extent, the visible x window (lowestVisibleX and
 * visibleRange) and both value axis ranges. The visible window depends on zoom and the maximum
 * visible range. toPixel and toValue then map between values and the content rectangle, swapping
 * directions when isHorizontal is true. After reserving room for labels it draws the grid, bars,
 * zero lines, values, axis lines and labels in that order, so each layer covers the ones before
 * it. Touches go back through toValue to pick a Highlight; drag, double tap and pinch change
 * lowestVisibleX and zoom, and the next calculate clamps them.
 */
package com.velviza.chartslibrary.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.velviza.chartslibrary.components.AxisBase;
import com.velviza.chartslibrary.components.LegendEntry;
import com.velviza.chartslibrary.components.XAxis;
import com.velviza.chartslibrary.components.YAxis;
import com.velviza.chartslibrary.data.BarData;
import com.velviza.chartslibrary.data.BarEntry;
import com.velviza.chartslibrary.data.Entry;
import com.velviza.chartslibrary.highlight.Highlight;
import com.velviza.chartslibrary.interfaces.datasets.IBarDataSet;
import com.velviza.chartslibrary.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical bars, one per entry at its x position and as tall as its value on the axis its data
 * set depends on; stacked entries draw their segments on top of each other. The x axis labels
 * run along the bottom or top, the left and right axes label the values. When fewer x units are
 * visible than the data spans (setVisibleXRangeMaximum, double tap or pinch zoom), dragging
 * moves along x.
 */
public class BarChart extends Chart<BarData> {

	/**
	 * Opaque light grey for grid lines; AXIS_COLOR is a darker grey used for axis lines, zero
	 * lines and borders.
	 */
	private static final int GRID_COLOR = 0xFFC0C0C0;
	private static final int AXIS_COLOR = 0xFF808080;

	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	/**
	 * Fed events only while pinch zoom is on and data is set; each scale step multiplies zoom.
	 */
	private final ScaleGestureDetector scaleDetector;
	private boolean drawGridBackground = false;
	private boolean pinchZoom = false;
	private boolean drawBarShadow = false;
	private boolean drawValueAboveBar = true;
	private boolean highlightFullBar = false;
	private boolean drawBorders = false;
	private boolean dragEnabled = true;
	private boolean doubleTapToZoom = true;
	private boolean autoScaleMinMax = false;
	private boolean fitBars = false;
	private int maxVisibleValueCount = 100;
	/**
	 * Float.MAX_VALUE means no limit, because calculate takes the smaller of this and the full x
	 * range.
	 */
	private float visibleXRangeMaximum = Float.MAX_VALUE;
	/**
	 * Divides the shown range. calculate clamps it to between 1 and the shown range, so the window
	 * is at least one x unit wide whenever the shown range is at least one unit.
	 */
	private float zoom = 1f;
	/**
	 * Starts far below any data so the first calculate clamps it to the axis minimum: the window
	 * opens at the left end.
	 */
	private float lowestVisibleX = -Float.MAX_VALUE;
	private float visibleRange = 1f;
	/**
	 * Scratch buffers reused by toPixel, toValue and barRect, so each result must be read before
	 * the next call overwrites it.
	 */
	private final float[] point = new float[2];
	private final RectF rect = new RectF();

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The lowest visible x is left as it is, so a pinch keeps the window's low end
				// fixed while its width changes.
				zoom *= detector.getScaleFactor();
				invalidate();
				return true;
			}
		});
	}

	/** True for charts whose bars grow sideways. */
	protected boolean isHorizontal() {
		// Subclasses return true to swap roles: x then runs down the content and values run to the
		// right, in mapping, label room and value placement alike.
		return false;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public BarData getBarData() {
		return data;
	}

	@Override
	public void setData(BarData data) {
		// New data starts zoomed out and at its low end, still capped by the maximum visible
		// range.
		zoom = 1f;
		lowestVisibleX = -Float.MAX_VALUE;
		super.setData(data);
	}

	public void setDrawGridBackground(boolean enabled) {
		drawGridBackground = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		pinchZoom = enabled;
	}

	public boolean isPinchZoomEnabled() {
		return pinchZoom;
	}

	public void setDrawBarShadow(boolean enabled) {
		drawBarShadow = enabled;
	}

	/** Values of single bars go past the bar's end when true, inside it when false. */
	public void setDrawValueAboveBar(boolean enabled) {
		drawValueAboveBar = enabled;
	}

	/** When true a tap selects the whole stack (stack index -1), otherwise the tapped segment. */
	public void setHighlightFullBarEnabled(boolean enabled) {
		highlightFullBar = enabled;
	}

	public void setDrawBorders(boolean enabled) {
		drawBorders = enabled;
	}

	/** Values are drawn only while fewer entries than this are visible. */
	public void setMaxVisibleValueCount(int count) {
		maxVisibleValueCount = count;
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
		doubleTapToZoom = enabled;
	}

	/** Shows at most this many x units at once; drag to see the rest. */
	public void setVisibleXRangeMaximum(float range) {
		visibleXRangeMaximum = range;
		invalidate();
	}

	/** When true the value axes fit the visible entries only. */
	public void setAutoScaleMinMaxEnabled(boolean enabled) {
		autoScaleMinMax = enabled;
	}

	public boolean isAutoScaleMinMaxEnabled() {
		return autoScaleMinMax;
	}

	/** When true the x range ends at the outer bars' edges instead of half a unit beyond their centres. */
	public void setFitBars(boolean enabled) {
		fitBars = enabled;
	}

	public void groupBars(float fromX, float groupSpace, float barSpace) {
		// Needs data to be set first, since data is used without a check.
		data.groupBars(fromX, groupSpace, barSpace);
		invalidate();
	}

	public float getLowestVisibleX() {
		return lowestVisibleX;
	}

	public float getHighestVisibleX() {
		// Both parts come from the last calculate, so this reflects the most recent draw.
		return lowestVisibleX + visibleRange;
	}

	/** The pixel bounds of an entry's whole bar. */
	public void getBarBounds(BarEntry entry, RectF outputRect) {
		// The data set is found by identity, so the entry must be the very object held in a set;
		// if it is in no set, the left axis is used. Pixels follow the window of the last draw.
		barRect(entry.getX(), entry.getLow(), entry.getHigh(), axisOf(setOf(entry)), outputRect);
	}

	/** The pixel position of an entry's value, measured on the given axis. */
	public MPPointF getPosition(Entry entry, YAxis.AxisDependency axis) {
		// The axis is the caller's choice, not the one the entry's set depends on.
		toPixel(entry.getX(), entry.getY(), axis == YAxis.AxisDependency.LEFT ? axisLeft : axisRight, point);
		return MPPointF.getInstance(point[0], point[1]);
	}

	private IBarDataSet setOf(Entry entry) {
		for (IBarDataSet set : data.getDataSets()) {
			for (int i = 0; i < set.getEntryCount(); i++) {
				if (set.getEntryForIndex(i) == entry) {
					return set;
				}
			}
		}
		return null;
	}

	private YAxis axisOf(IBarDataSet set) {
		// A null set or any dependency other than RIGHT maps to the left axis.
		return set != null && set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? axisRight : axisLeft;
	}

	/** Works out the x range, the visible window and both value ranges. */
	private void calculate() {
		float min = Float.MAX_VALUE;
		float max = -Float.MAX_VALUE;
		for (IBarDataSet set : data.getDataSets()) {
			for (int i = 0; i < set.getEntryCount(); i++) {
				min = Math.min(min, set.getEntryForIndex(i).getX());
				max = Math.max(max, set.getEntryForIndex(i).getX());
			}
		}
		// With no entries min is still above max, so both are reset to 0 and the axis spans just
		// the padding around zero.
		if (min > max) {
			min = 0;
			max = 0;
		}
		// Padding beyond the outer bar centres. For bars at x 0 to 4 with width 0.8, fitBars gives
		// an axis from -0.4 to 4.4; otherwise it runs from -0.5 to 4.5.
		float space = fitBars ? data.getBarWidth() / 2f : 0.5f;
		xAxis.calculate(min - space, max + space);
		// Floored so that visibleRange, which toPixel divides by, never becomes zero.
		float fullRange = Math.max(xAxis.getAxisMaximum() - xAxis.getAxisMinimum(), 0.001f);
		float shown = Math.min(fullRange, visibleXRangeMaximum);
		// Example: axis -0.5 to 9.5 (range 10), maximum visible 4 and zoom 8 give shown 4 and zoom
		// clamped to 4. visibleRange is then 1, and lowestVisibleX is held between -0.5 and 8.5.
		zoom = Math.max(1f, Math.min(zoom, shown));
		visibleRange = shown / zoom;
		lowestVisibleX = Math.max(xAxis.getAxisMinimum(),
				Math.min(lowestVisibleX, xAxis.getAxisMaximum() - visibleRange));

		// Minimum and maximum for the left axis, then for the right. They start at 0 so each axis
		// always includes zero, the base every bar grows from.
		float[] range = {0, 0, 0, 0};
		boolean[] used = {false, false};
		for (IBarDataSet set : data.getDataSets()) {
			int a = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? 0 : 1;
			used[a] = true;
			for (int i = 0; i < set.getEntryCount(); i++) {
				BarEntry entry = set.getEntryForIndex(i);
				// With auto scaling only entries in the current window count, which relies on the
				// window having been clamped just above.
				if (!autoScaleMinMax || isVisible(entry)) {
					range[a * 2] = Math.min(range[a * 2], entry.getLow());
					range[a * 2 + 1] = Math.max(range[a * 2 + 1], entry.getHigh());
				}
			}
		}
		// An axis that no set depends on borrows the other axis's range, so both show the same
		// scale. With no sets at all, both get 0 to 0.
		int left = used[0] || !used[1] ? 0 : 1;
		int right = used[1] || !used[0] ? 1 : 0;
		axisLeft.calculate(range[left * 2], range[left * 2 + 1]);
		axisRight.calculate(range[right * 2], range[right * 2 + 1]);
	}

	private boolean isVisible(BarEntry entry) {
		float half = data.getBarWidth() / 2f;
		// Counts a bar as visible when any part of its width overlaps the window, not only its
		// centre.
		return entry.getX() + half >= lowestVisibleX && entry.getX() - half <= lowestVisibleX + visibleRange;
	}

	/** The pixel of value (x, y) on the given axis. */
	private void toPixel(float x, float y, YAxis axis, float[] out) {
		RectF content = viewPortHandler.getContentRect();
		// fx is the fraction across the visible window and fy the fraction up the axis. For
		// example, with a window from 2 of width 4, x = 3 gives fx 0.25, a quarter of the way
		// across the content.
		float fx = (x - lowestVisibleX) / visibleRange;
		float fy = (y - axis.getAxisMinimum()) / (axis.getAxisMaximum() - axis.getAxisMinimum());
		if (isHorizontal()) {
			out[0] = content.left + fy * content.width();
			out[1] = content.top + fx * content.height();
		} else {
			out[0] = content.left + fx * content.width();
			// Screen y grows downward, so values are measured up from the bottom edge.
			out[1] = content.bottom - fy * content.height();
		}
	}

	/** The value (x, y on the given axis) at a pixel. */
	private void toValue(float px, float py, YAxis axis, float[] out) {
		RectF content = viewPortHandler.getContentRect();
		// Inverse of toPixel: the pixel is turned back into fractions of the content, then scaled
		// into the window and the axis range.
		float fx = isHorizontal() ? (py - content.top) / content.height() : (px - content.left) / content.width();
		float fy = isHorizontal() ? (px - content.left) / content.width() : (content.bottom - py) / content.height();
		out[0] = lowestVisibleX + fx * visibleRange;
		out[1] = axis.getAxisMinimum() + fy * (axis.getAxisMaximum() - axis.getAxisMinimum());
	}

	private RectF barRect(float x, float from, float to, YAxis axis, RectF out) {
		float half = data.getBarWidth() / 2f;
		toPixel(x - half, from, axis, point);
		float x1 = point[0];
		float y1 = point[1];
		toPixel(x + half, to, axis, point);
		// Corners are sorted, so bars below zero and horizontal bars still yield a rectangle with
		// left ≤ right and top ≤ bottom.
		out.set(Math.min(x1, point[0]), Math.min(y1, point[1]), Math.max(x1, point[0]), Math.max(y1, point[1]));
		return out;
	}

	/**
	 * The value ranges an entry's segments cover, as from/to pairs, grown by the animation phase:
	 * positive segments pile up from zero, negative ones down from it.
	 */
	private float[] segments(BarEntry entry) {
		// Example: yVals {3, -2, 4} at phaseY 1 give bounds {0,3, 0,-2, 3,7}. Positive parts stack
		// upward and negative ones downward, each from zero. A plain entry gives the single pair
		// {0, y}.
		float[] values = entry.getYVals() != null ? entry.getYVals() : new float[]{entry.getY()};
		float[] bounds = new float[values.length * 2];
		float positive = 0;
		float negative = 0;
		for (int k = 0; k < values.length; k++) {
			float value = values[k] * phaseY;
			if (value >= 0) {
				bounds[k * 2] = positive;
				positive += value;
				bounds[k * 2 + 1] = positive;
			} else {
				bounds[k * 2] = negative;
				negative += value;
				bounds[k * 2 + 1] = negative;
			}
		}
		return bounds;
	}

	@Override
	protected void drawChart(Canvas canvas, RectF content) {
		// Run on every frame so the ranges follow data changes, zoom and drag.
		calculate();
		float margin = 4 * density;
		// x labels cover only the visible window, while value labels cover the whole axis range.
		float[] xLabels = xAxis.isEnabled() ? xAxis.getLabelValues(lowestVisibleX, lowestVisibleX + visibleRange) : new float[0];
		float[] leftLabels = axisLeft.isEnabled() ? axisLeft.getLabelValues(axisLeft.getAxisMinimum(), axisLeft.getAxisMaximum()) : new float[0];
		float[] rightLabels = axisRight.isEnabled() ? axisRight.getLabelValues(axisRight.getAxisMinimum(), axisRight.getAxisMaximum()) : new float[0];

		// Room for the labels: x labels across the bars' base, value labels along the other side.
		float angle = (float) Math.toRadians(xAxis.getLabelRotationAngle());
		float[] xSize = labelSize(xAxis.getTextSize(), xAxis, xLabels);
		// The rotated label's extent across the bars' base. In a vertical chart a 90° rotation
		// makes this the widest label's width, and 0° makes it the line height.
		float xAcross = isHorizontal()
				? xSize[0] * Math.abs((float) Math.cos(angle)) + xSize[1] * Math.abs((float) Math.sin(angle))
				: xSize[0] * Math.abs((float) Math.sin(angle)) + xSize[1] * Math.abs((float) Math.cos(angle));
		float[] leftSize = labelSize(axisLeft.getTextSize(), axisLeft, leftLabels);
		float[] rightSize = labelSize(axisRight.getTextSize(), axisRight, rightLabels);
		// BOTTOM puts x labels under a vertical chart and to the left of a horizontal one; any
		// other position puts them on the opposite side.
		boolean xAtStart = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
		if (xLabels.length > 0) {
			float room = xAcross + margin;
			if (isHorizontal()) {
				if (xAtStart) content.left += room; else content.right -= room;
			} else {
				if (xAtStart) content.bottom -= room; else content.top += room;
			}
		}
		if (isHorizontal()) {
			content.top += leftLabels.length > 0 ? leftSize[1] + margin : 0;
			content.bottom -= rightLabels.length > 0 ? rightSize[1] + margin : 0;
		} else {
			content.left += leftLabels.length > 0 ? leftSize[0] + margin : 0;
			content.right -= rightLabels.length > 0 ? rightSize[0] + margin : 0;
			// Half a label height is kept at the top so a value label centred on the top edge is
			// not cut off.
			content.top += Math.max(leftSize[1], rightSize[1]) / 2f;
		}

		// Painted first so the grid lines and bars lie on top of it.
		if (drawGridBackground) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFFF0F0F0);
			canvas.drawRect(content, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(density);
		paint.setColor(GRID_COLOR);
		if (xAxis.isDrawGridLinesEnabled()) {
			for (float value : xLabels) {
				// Only the x pixel matters here; the axis minimum just gives toPixel a valid y.
				toPixel(value, axisLeft.getAxisMinimum(), axisLeft, point);
				line(canvas, point, content, true);
			}
		}
		for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
			if (axis.isEnabled() && axis.isDrawGridLinesEnabled()) {
				for (float value : axis == axisLeft ? leftLabels : rightLabels) {
					toPixel(lowestVisibleX, value, axis, point);
					line(canvas, point, content, false);
				}
			}
		}

		// Bars come after the grid so they cover it, and before the zero lines so those stay
		// visible across the bars.
		drawBars(canvas, content);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(density);
		paint.setColor(AXIS_COLOR);
		for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
			// Drawn only when zero lies strictly inside the axis range; otherwise it would
			// coincide with an edge or fall outside.
			if (axis.isDrawZeroLineEnabled() && axis.getAxisMinimum() < 0 && axis.getAxisMaximum() > 0) {
				toPixel(lowestVisibleX, 0, axis, point);
				line(canvas, point, content, false);
			}
		}
		drawValues(canvas);

		// Axis lines along the content edges, then the labels beyond them.
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(AXIS_COLOR);
		if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
			edge(canvas, content, isHorizontal() ? (xAtStart ? 0 : 2) : (xAtStart ? 3 : 1));
		}
		if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
			edge(canvas, content, isHorizontal() ? 1 : 0);
		}
		if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
			edge(canvas, content, isHorizontal() ? 3 : 2);
		}
		if (drawBorders) {
			canvas.drawRect(content, paint);
		}

		textPaint.setColor(xAxis.getTextColor());
		textPaint.setTextSize(xAxis.getTextSize() * density);
		// Centred labels move half an interval along x, so they sit between grid lines instead of
		// on them.
		float half = xAxis.isCenterAxisLabelsEnabled() ? xAxis.getInterval() / 2f : 0;
		float degrees = xAxis.getLabelRotationAngle();
		for (float value : xLabels) {
			toPixel(value + half, axisLeft.getAxisMinimum(), axisLeft, point);
			String text = xAxis.getFormattedLabel(value);
			if (isHorizontal()) {
				// The half-interval shift can push a label past the content, so labels more than a
				// pixel outside are skipped.
				if (point[1] < content.top - 1 || point[1] > content.bottom + 1) continue;
				drawLabel(canvas, text, xAtStart ? content.left - margin : content.right + margin, point[1],
						xAtStart ? Paint.Align.RIGHT : Paint.Align.LEFT, degrees);
			} else {
				if (point[0] < content.left - 1 || point[0] > content.right + 1) continue;
				// Rotated labels are anchored at the end nearest the axis. Below the bars a
				// negative angle right-aligns and a positive one left-aligns; above the bars this
				// is reversed.
				Paint.Align align = degrees == 0 ? Paint.Align.CENTER
						: (degrees < 0) == xAtStart ? Paint.Align.RIGHT : Paint.Align.LEFT;
				float y = xAtStart ? content.bottom + margin + xSize[1] / 2f : content.top - margin - xSize[1] / 2f;
				drawLabel(canvas, text, point[0], y, align, degrees);
			}
		}
		for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
			textPaint.setColor(axis.getTextColor());
			textPaint.setTextSize(axis.getTextSize() * density);
			boolean left = axis == axisLeft;
			for (float value : left ? leftLabels : rightLabels) {
				toPixel(lowestVisibleX, value, axis, point);
				String text = axis.getFormattedLabel(value);
				if (isHorizontal()) {
					float y = left ? content.top - margin - leftSize[1] / 2f : content.bottom + margin + rightSize[1] / 2f;
					drawLabel(canvas, text, point[0], y, Paint.Align.CENTER, 0);
				} else {
					drawLabel(canvas, text, left ? content.left - margin : content.right + margin, point[1],
							left ? Paint.Align.RIGHT : Paint.Align.LEFT, 0);
				}
			}
		}
	}

	/** The widest and tallest label of an axis, in pixels. */
	private float[] labelSize(float textSize, AxisBase axis, float[] values) {
		// Leaves textPaint at this size, so callers set the size again before drawing. Without
		// labels the height is 0 and no room is reserved.
		textPaint.setTextSize(textSize * density);
		float width = 0;
		for (float value : values) {
			width = Math.max(width, textPaint.measureText(axis.getFormattedLabel(value)));
		}
		return new float[]{width, values.length > 0 ? textPaint.getFontSpacing() : 0};
	}

	/** A grid line through the point, across the x direction (acrossX) or along it. */
	private void line(Canvas canvas, float[] at, RectF content, boolean acrossX) {
		// In a vertical chart lines across x run vertically; a horizontal chart swaps this. Lines
		// more than a pixel outside the content are not drawn.
		if (acrossX != isHorizontal()) {
			if (at[0] >= content.left - 1 && at[0] <= content.right + 1) {
				canvas.drawLine(at[0], content.top, at[0], content.bottom, paint);
			}
		} else if (at[1] >= content.top - 1 && at[1] <= content.bottom + 1) {
			canvas.drawLine(content.left, at[1], content.right, at[1], paint);
		}
	}

	/** One edge of the content area: 0 left, 1 top, 2 right, 3 bottom. */
	private void edge(Canvas canvas, RectF content, int side) {
		float x1 = side == 2 ? content.right : content.left;
		float y1 = side == 3 ? content.bottom : content.top;
		float x2 = side == 0 ? content.left : content.right;
		float y2 = side == 1 ? content.top : content.bottom;
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	/** Text whose middle height is at y, aligned at x, turned by degrees around (x, y). */
	private void drawLabel(Canvas canvas, String text, float x, float y, Paint.Align align, float degrees) {
		textPaint.setTextAlign(align);
		canvas.save();
		canvas.rotate(degrees, x, y);
		// Offsetting by half of ascent plus descent centres the glyphs vertically on y. Save and
		// restore keep the rotation from reaching later drawing.
		canvas.drawText(text, x, y - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
		canvas.restore();
	}

	private void drawBars(Canvas canvas, RectF content) {
		canvas.save();
		// Clipping cuts bars that only partly overlap the window at the content edge.
		canvas.clipRect(content);
		paint.setStyle(Paint.Style.FILL);
		List<IBarDataSet> sets = data.getDataSets();
		for (int s = 0; s < sets.size(); s++) {
			IBarDataSet set = sets.get(s);
			YAxis axis = axisOf(set);
			// The x animation shows entries in index order. For example, 10 entries at phaseX 0.25
			// draw the first 3.
			int count = (int) Math.ceil(set.getEntryCount() * phaseX);
			for (int i = 0; i < count; i++) {
				BarEntry entry = set.getEntryForIndex(i);
				if (!isVisible(entry)) continue;
				if (drawBarShadow) {
					paint.setColor(0xFFE6E6E6);
					// The shadow spans the whole axis range behind the bar, so it is drawn before
					// the segments.
					canvas.drawRect(barRect(entry.getX(), axis.getAxisMinimum(), axis.getAxisMaximum(), axis, rect), paint);
				}
				float[] bounds = segments(entry);
				for (int k = 0; k < bounds.length / 2; k++) {
					barRect(entry.getX(), bounds[k * 2], bounds[k * 2 + 1], axis, rect);
					paint.setStyle(Paint.Style.FILL);
					// Stacked entries take one colour per segment, and plain entries one per entry
					// index.
					paint.setColor(set.getColor(entry.getYVals() != null ? k : i));
					canvas.drawRect(rect, paint);
					if (set.getBarBorderWidth() > 0) {
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(set.getBarBorderWidth() * density);
						paint.setColor(0xFF000000);
						canvas.drawRect(rect, paint);
					}
					// A stack index below zero shades every segment of the entry; otherwise only
					// the matching segment gets the translucent dark overlay.
					if (highlighted != null && highlighted.getDataSetIndex() == s && highlighted.getEntryIndex() == i
							&& (highlighted.getStackIndex() < 0 || highlighted.getStackIndex() == k)) {
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(0x78000000);
						canvas.drawRect(rect, paint);
					}
				}
			}
		}
		canvas.restore();
	}

	private void drawValues(Canvas canvas) {
		List<IBarDataSet> sets = data.getDataSets();
		// Every visible entry in every set counts, including ones not yet animated in. At or above
		// the limit (100 by default), no values are drawn at all.
		int visible = 0;
		for (IBarDataSet set : sets) {
			for (int i = 0; i < set.getEntryCount(); i++) {
				if (isVisible(set.getEntryForIndex(i))) visible++;
			}
		}
		if (visible >= maxVisibleValueCount) {
			return;
		}
		float gap = 4 * density;
		for (int s = 0; s < sets.size(); s++) {
			IBarDataSet set = sets.get(s);
			if (!set.isDrawValuesEnabled()) continue;
			YAxis axis = axisOf(set);
			textPaint.setTextSize(set.getValueTextSize() * density);
			textPaint.setColor(set.getValueTextColor());
			// Uses the same animation cut as drawBars so that values appear together with their
			// bars.
			int count = (int) Math.ceil(set.getEntryCount() * phaseX);
			for (int i = 0; i < count; i++) {
				BarEntry entry = set.getEntryForIndex(i);
				if (!isVisible(entry)) continue;
				float[] bounds = segments(entry);
				// Stacked values are centred inside their segments; drawValueAboveBar applies only
				// to single bars.
				if (entry.getYVals() != null) {
					for (int k = 0; k < entry.getYVals().length; k++) {
						// An empty segment has no room for a value.
						if (entry.getYVals()[k] == 0) continue;
						String text = formatValue(set, entry.getYVals()[k], entry, s);
						if (text == null || text.isEmpty()) continue;
						barRect(entry.getX(), bounds[k * 2], bounds[k * 2 + 1], axis, rect);
						drawLabel(canvas, text, rect.centerX(), rect.centerY(), Paint.Align.CENTER, 0);
					}
				} else {
					String text = formatValue(set, entry.getY(), entry, s);
					if (text == null || text.isEmpty()) continue;
					barRect(entry.getX(), bounds[0], bounds[1], axis, rect);
					// Outward places the text a gap beyond the bar's end, inward a gap inside it.
					// Negative bars end at the bottom (or left), so their text moves to that side.
					boolean outward = drawValueAboveBar;
					float textWidth = textPaint.measureText(text);
					float textHeight = textPaint.descent() - textPaint.ascent();
					if (isHorizontal()) {
						float x = outward ? rect.right + gap + textWidth / 2f : rect.right - gap - textWidth / 2f;
						if (entry.getY() < 0) x = outward ? rect.left - gap - textWidth / 2f : rect.left + gap + textWidth / 2f;
						drawLabel(canvas, text, x, rect.centerY(), Paint.Align.CENTER, 0);
					} else {
						float y = outward ? rect.top - gap - textHeight / 2f : rect.top + gap + textHeight / 2f;
						if (entry.getY() < 0) y = outward ? rect.bottom + gap + textHeight / 2f : rect.bottom - gap - textHeight / 2f;
						drawLabel(canvas, text, rect.centerX(), y, Paint.Align.CENTER, 0);
					}
				}
			}
		}
	}

	@Override
	protected Highlight getHighlightByTouchPoint(float x, float y) {
		// Touches outside the content area select nothing.
		if (!viewPortHandler.getContentRect().contains(x, y)) {
			return null;
		}
		float half = data.getBarWidth() / 2f;
		List<IBarDataSet> sets = data.getDataSets();
		for (int s = 0; s < sets.size(); s++) {
			IBarDataSet set = sets.get(s);
			// Mapped again for each set because the value coordinate depends on the axis the set
			// uses; x is the same for all sets.
			toValue(x, y, axisOf(set), point);
			for (int i = 0; i < set.getEntryCount(); i++) {
				BarEntry entry = set.getEntryForIndex(i);
				// The first entry whose centre lies within half a bar width wins, searching sets
				// and entries in order.
				if (Math.abs(entry.getX() - point[0]) <= half) {
					if (entry.getYVals() == null || highlightFullBar) {
						// A plain bar, or a stacked one while full-bar highlighting is on, is
						// selected whole with stack index -1.
						return new Highlight(s, i, -1);
					}
					return new Highlight(s, i, stackIndexAt(entry, point[1]));
				}
			}
		}
		return null;
	}

	/** The segment holding value y, or the nearest segment with a size when none holds it. */
	private int stackIndexAt(BarEntry entry, float y) {
		// Uses the current phaseY, so hit-testing matches the bars as drawn. Example: bounds {0,3,
		// 3,7} with y = 8 lies outside both; the distances are 5 and 1, so segment 1 is chosen. If
		// every segment is empty the result is 0.
		float[] bounds = segments(entry);
		int nearest = 0;
		float best = Float.MAX_VALUE;
		for (int k = 0; k < bounds.length / 2; k++) {
			float low = Math.min(bounds[k * 2], bounds[k * 2 + 1]);
			float high = Math.max(bounds[k * 2], bounds[k * 2 + 1]);
			if (high == low) continue;
			if (y >= low && y <= high) return k;
			float distance = Math.min(Math.abs(y - low), Math.abs(y - high));
			if (distance < best) {
				best = distance;
				nearest = k;
			}
		}
		return nearest;
	}

	@Override
	protected List<LegendEntry> computeLegendEntries() {
		// A stacked set with stack labels gets one entry per non-empty label, in that segment's
		// colour. Any other set gets one entry in its first colour, and only when it has a label.
		List<LegendEntry> entries = new ArrayList<>();
		for (IBarDataSet set : data.getDataSets()) {
			String[] stackLabels = set.getStackLabels();
			if (set.isStacked() && stackLabels != null) {
				for (int k = 0; k < stackLabels.length; k++) {
					if (stackLabels[k] != null && !stackLabels[k].isEmpty()) {
						entries.add(new LegendEntry(stackLabels[k], null, Float.NaN, Float.NaN, null, set.getColor(k)));
					}
				}
			} else if (set.getLabel() != null && !set.getLabel().isEmpty()) {
				entries.add(new LegendEntry(set.getLabel(), null, Float.NaN, Float.NaN, null, set.getColor(0)));
			}
		}
		return entries;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches go to the scale detector first; the superclass still receives every event.
		if (pinchZoom && data != null) {
			scaleDetector.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected boolean onDrag(MotionEvent event, float distanceX, float distanceY) {
		RectF content = viewPortHandler.getContentRect();
		// Refused while the whole x range is already visible, since there is nothing to move to.
		if (!dragEnabled || visibleRange >= xAxis.getAxisMaximum() - xAxis.getAxisMinimum()) {
			return false;
		}
		// Pixels become x units in proportion to the window. For example, 100 px on 400 px of
		// content with a window of 4 moves it by 1. The next calculate clamps the result to the
		// axis.
		lowestVisibleX += isHorizontal() ? distanceY / content.height() * visibleRange : distanceX / content.width() * visibleRange;
		invalidate();
		return true;
	}

	@Override
	protected boolean onDoubleTapZoom(float x, float y) {
		if (!doubleTapToZoom) {
			return false;
		}
		toValue(x, y, axisLeft, point);
		// Keeps the tapped x at the same pixel. For example, a window from 0 of width 8 tapped at
		// x 4 becomes about 1.14 to 6.86, with 4 still halfway across, unless calculate then
		// clamps zoom.
		lowestVisibleX = point[0] - (point[0] - lowestVisibleX) / 1.4f;
		zoom *= 1.4f;
		invalidate();
		return true;
	}
}
