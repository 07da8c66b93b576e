/*
 * Draws a pie from the single data set of PieData. Each slice's sweep is its absolute value over
 * the sum of absolute values, scaled by the Y animation phase, and slices are laid clockwise from
 * the rotation angle. drawChart stores the centre and radius in fields, and tap hit-testing and
 * drag rotation read those fields, so both work from the last drawn layout. A tap is matched to a
 * slice by walking the same running sweeps in the same order.
 */
package com.velviza.chartslibrary.charts.PieChart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velviza.chartslibrary.charts.Chart;
import com.velviza.chartslibrary.components.LegendEntry;
import com.velviza.chartslibrary.highlight.Highlight;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A pie: one slice per entry, its angle the entry's share of the total, clockwise from the
 * rotation angle (0 is three o'clock). A selected slice stands out by the data set's selection
 * shift; dragging turns the pie when rotation is enabled.
 */
public class PieChart extends Chart<PieData> {

	private static final float HOLE_RADIUS = 0.5f;

	/**
	 * 270 starts the first slice at twelve o'clock, because angles grow clockwise from three
	 * o'clock.
	 */
	private float rotationAngle = 270f;
	private boolean rotationEnabled = true;
	private boolean drawHole = true;
	private boolean drawEntryLabels = true;
	/**
	 * These three are written on each draw and are zero until the first draw.
	 */
	private float centerX;
	private float centerY;
	private float radius;
	private final RectF oval = new RectF();

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRotationAngle(float angle) {
		rotationAngle = angle;
		invalidate();
	}

	public void setRotationEnabled(boolean enabled) {
		rotationEnabled = enabled;
	}

	/** A hole of half the radius in the middle, as in a doughnut. */
	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
	}

	/** Draws each slice's label on it. */
	public void setDrawEntryLabels(boolean enabled) {
		drawEntryLabels = enabled;
	}

	private float total() {
		float total = 0;
		PieDataSet set = data.getDataSet();
		for (int i = 0; i < set.getEntryCount(); i++) {
			// Absolute values let a negative entry still take a positive share.
			total += Math.abs(set.getEntryForIndex(i).getY());
		}
		return total;
	}

	private float sweep(int index, float total) {
		// With values 1 and 3 the total is 4, so at phaseY 1 the sweeps are 90 and 270 degrees. A
		// zero total gives every slice 0 instead of dividing by zero.
		return total == 0 ? 0 : Math.abs(data.getDataSet().getEntryForIndex(index).getY()) / total * 360f * phaseY;
	}

	@Override
	protected void drawChart(Canvas canvas, RectF content) {
		PieDataSet set = data.getDataSet();
		float shift = set.getSelectionShift() * density;
		float space = set.getSliceSpace() * density;
		centerX = content.centerX();
		centerY = content.centerY();
		// Leaves the selection shift free so that an enlarged slice stays inside content.
		radius = Math.max(0, Math.min(content.width(), content.height()) / 2f - shift);
		float total = total();
		float angle = rotationAngle;
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < set.getEntryCount(); i++) {
			float sweep = sweep(i, total);
			float r = radius + (highlighted != null && highlighted.getEntryIndex() == i ? shift : 0);
			// Turns the gap in pixels into degrees at this radius, using arc length over radius.
			// For example, 10 px at r 200 gives about 2.9 degrees, and half of it is taken from
			// each end of the slice.
			float gap = r > 0 ? (float) Math.toDegrees(space / r) : 0;
			// A slice no wider than its gap is not drawn, but its sweep still advances the angle.
			if (sweep > gap) {
				oval.set(centerX - r, centerY - r, centerX + r, centerY + r);
				paint.setColor(set.getColor(i));
				canvas.drawArc(oval, angle + gap / 2f, sweep - gap, true, paint);
			}
			angle += sweep;
		}
		if (drawHole) {
			paint.setColor(Color.WHITE);
			canvas.drawCircle(centerX, centerY, radius * HOLE_RADIUS, paint);
		}

		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(set.getValueTextSize() * density);
		float lineHeight = textPaint.getFontSpacing();
		// With the hole, labels sit at 0.75 of the radius, midway between the hole edge and the
		// rim.
		float labelRadius = drawHole ? radius * (1 + HOLE_RADIUS) / 2f : radius * 0.65f;
		angle = rotationAngle;
		for (int i = 0; i < set.getEntryCount(); i++) {
			PieEntry entry = set.getEntryForIndex(i);
			float sweep = sweep(i, total);
			double middle = Math.toRadians(angle + sweep / 2f);
			float x = centerX + labelRadius * (float) Math.cos(middle);
			float y = centerY + labelRadius * (float) Math.sin(middle);
			angle += sweep;
			boolean label = drawEntryLabels && entry.label != null && !entry.label.isEmpty();
			if (label) {
				textPaint.setColor(Color.WHITE);
				canvas.drawText(entry.label, x, y, textPaint);
			}
			if (set.isDrawValuesEnabled()) {
				String text = set.getValueFormatter() != null ? set.getValueFormatter().getPieLabel(entry.getY(), entry)
						: new DecimalFormat("###,###,##0.0").format(entry.getY());
				textPaint.setColor(set.getValueTextColor());
				// When both are drawn, the value goes one line below the label.
				canvas.drawText(text, x, label ? y + lineHeight : y, textPaint);
			}
		}
	}

	@Override
	protected Highlight getHighlightByTouchPoint(float x, float y) {
		float distance = (float) Math.hypot(x - centerX, y - centerY);
		float shift = data.getDataSet().getSelectionShift() * density;
		// A tap beyond the shifted rim or inside the hole selects nothing.
		if (distance > radius + shift || (drawHole && distance < radius * HOLE_RADIUS)) {
			return null;
		}
		float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX)) - rotationAngle;
		// Normalises the angle into 0 to 360. With rotation 270, a tap straight below the centre
		// gives 90 - 270 = -180, which becomes 180.
		angle = (angle % 360 + 360) % 360;
		float total = total();
		float end = 0;
		for (int i = 0; i < data.getDataSet().getEntryCount(); i++) {
			end += sweep(i, total);
			// While phaseY is below 1 the sweeps add up to less than 360, so a tap past the last
			// slice returns null.
			if (angle < end) {
				return new Highlight(0, i, -1);
			}
		}
		return null;
	}

	@Override
	protected List<LegendEntry> computeLegendEntries() {
		List<LegendEntry> entries = new ArrayList<>();
		PieDataSet set = data.getDataSet();
		for (int i = 0; i < set.getEntryCount(); i++) {
			entries.add(new LegendEntry(set.getEntryForIndex(i).label, null, Float.NaN, Float.NaN, null, set.getColor(i)));
		}
		return entries;
	}

	/** Turns the pie by the angle the finger moved round its centre. */
	@Override
	protected boolean onDrag(MotionEvent event, float distanceX, float distanceY) {
		if (!rotationEnabled) {
			return false;
		}
		// GestureDetector reports distance as previous minus current position, so adding it back
		// gives the earlier point.
		double before = Math.atan2(event.getY() + distanceY - centerY, event.getX() + distanceX - centerX);
		double now = Math.atan2(event.getY() - centerY, event.getX() - centerX);
		// Adding 360 before the modulo keeps the angle non-negative for turns smaller than a full
		// turn backwards.
		rotationAngle = (rotationAngle + (float) Math.toDegrees(now - before) + 360) % 360;
		invalidate();
		return true;
	}
}
