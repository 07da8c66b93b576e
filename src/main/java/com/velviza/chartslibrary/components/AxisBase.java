package com.velviza.chartslibrary.components;

import com.velviza.chartslibrary.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * An axis: its range, where its labels go and how they read, and whether its line and grid lines
 * are drawn. The chart sets the range from the data with calculate, then asks for the label
 * positions.
 */
public class AxisBase extends ComponentBase {

	private IAxisValueFormatter valueFormatter;
	private boolean drawGridLines = true;
	private boolean drawAxisLine = true;
	private boolean granularityEnabled = false;
	private float granularity = 1f;
	private int labelCount = 6;
	private boolean forceLabelCount = false;
	private boolean customMinimum = false;
	private boolean customMaximum = false;
	private boolean centerAxisLabels = false;
	protected float minimum = 0f;
	protected float maximum = 0f;
	private float interval = 1f;

	public void setValueFormatter(IAxisValueFormatter formatter) {
		valueFormatter = formatter;
	}

	/** The label for a position: from the formatter, or the number itself with up to two decimals. */
	public String getFormattedLabel(float value) {
		if (valueFormatter != null) {
			return valueFormatter.getFormattedValue(value, this);
		}
		return new DecimalFormat("###,###,##0.##").format(value);
	}

	public void setDrawGridLines(boolean enabled) {
		drawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return drawGridLines;
	}

	/** Grid lines are drawn solid; this keeps them so. */
	public void disableGridDashedLine() {
	}

	public void setDrawAxisLine(boolean enabled) {
		drawAxisLine = enabled;
	}

	public boolean isDrawAxisLineEnabled() {
		return drawAxisLine;
	}

	/** The smallest step between two labels. Setting it turns the limit on. */
	public void setGranularity(float granularity) {
		this.granularity = granularity;
		granularityEnabled = true;
	}

	public void setGranularityEnabled(boolean enabled) {
		granularityEnabled = enabled;
	}

	public void setLabelCount(int count) {
		setLabelCount(count, false);
	}

	/**
	 * About how many labels to draw. Forced, exactly that many are spread evenly over the range;
	 * otherwise the range is split in that many steps, each rounded up to 1, 2 or 5 times a power
	 * of ten.
	 */
	public void setLabelCount(int count, boolean force) {
		labelCount = count;
		forceLabelCount = force;
	}

	public void setAxisMinimum(float min) {
		customMinimum = true;
		minimum = min;
	}

	public void setAxisMaximum(float max) {
		customMaximum = true;
		maximum = max;
	}

	public void resetAxisMinimum() {
		customMinimum = false;
	}

	public void resetAxisMaximum() {
		customMaximum = false;
	}

	/** Draws each label in the middle of its step instead of at its position. */
	public void setCenterAxisLabels(boolean enabled) {
		centerAxisLabels = enabled;
	}

	public boolean isCenterAxisLabelsEnabled() {
		return centerAxisLabels;
	}

	/** Sets the range from the data, keeping any minimum or maximum given by the caller. */
	public void calculate(float dataMin, float dataMax) {
		if (!customMinimum) {
			minimum = dataMin;
		}
		if (!customMaximum) {
			maximum = dataMax;
		}
	}

	public float getAxisMinimum() {
		return minimum;
	}

	public float getAxisMaximum() {
		return maximum;
	}

	/** The step between labels, as last computed by getLabelValues. */
	public float getInterval() {
		return interval;
	}

	/** The positions that get a label, from low to high, within the given range. */
	public float[] getLabelValues(float from, float to) {
		int count = Math.max(labelCount, 2);
		float range = to - from;
		if (range <= 0) {
			return new float[]{from};
		}
		if (forceLabelCount) {
			interval = range / (count - 1);
			float[] values = new float[count];
			for (int i = 0; i < count; i++) {
				values[i] = from + i * interval;
			}
			return values;
		}
		double raw = range / count;
		double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
		double normal = raw / magnitude;
		interval = (float) ((normal <= 1 ? 1 : normal <= 2 ? 2 : normal <= 5 ? 5 : 10) * magnitude);
		if (granularityEnabled && interval < granularity) {
			interval = granularity;
		}
		float first = (float) Math.ceil(from / interval) * interval;
		int n = (int) Math.floor((to - first) / interval + 0.001) + 1;
		float[] values = new float[Math.max(n, 0)];
		for (int i = 0; i < values.length; i++) {
			values[i] = first + i * interval;
		}
		return values;
	}
}
