package com.velviza.chartslibrary.data;

/**
 * A bar: a single value, or a stack of segment values (y is then their sum). In a stack,
 * positive segments pile up from zero and negative ones down from it, each in array order.
 */
public class BarEntry extends Entry {

	private final float[] yVals;

	public BarEntry(float x, float[] yVals, String label, String seriesName, String chartId,
					String columnId, String chartTitle, String attributeTag) {
		super(x, sum(yVals), label, seriesName, chartId, columnId, chartTitle, attributeTag);
		this.yVals = yVals;
	}

	public BarEntry(float x, String attributeTag, float y, String label, String seriesName,
					String chartId, String columnId, String chartTitle) {
		super(x, y, label, seriesName, chartId, columnId, chartTitle, attributeTag);
		this.yVals = null;
	}

	/** The segment values of a stacked bar, null for a single value. */
	public float[] getYVals() {
		return yVals;
	}

	/** The value range the bar covers: from the sum of its negative parts to that of its positive ones. */
	public float getLow() {
		return yVals == null ? Math.min(getY(), 0f) : sumOf(yVals, false);
	}

	public float getHigh() {
		return yVals == null ? Math.max(getY(), 0f) : sumOf(yVals, true);
	}

	private static float sum(float[] values) {
		float sum = 0f;
		for (float value : values) {
			sum += value;
		}
		return sum;
	}

	private static float sumOf(float[] values, boolean positive) {
		float sum = 0f;
		for (float value : values) {
			if (value > 0 == positive) {
				sum += value;
			}
		}
		return sum;
	}
}
