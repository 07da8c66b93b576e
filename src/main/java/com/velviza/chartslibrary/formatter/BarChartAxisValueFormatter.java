package com.velviza.chartslibrary.formatter;

import com.velviza.chartslibrary.components.AxisBase;

/**
 * Labels the x axis of a bar chart from an array: position i shows labels[i]. Positions outside
 * the array show nothing.
 */
public class BarChartAxisValueFormatter implements IAxisValueFormatter {

	private final String[] labels;

	public BarChartAxisValueFormatter(String[] labels) {
		this.labels = labels;
	}

	@Override
	public String getFormattedValue(float value, AxisBase axis) {
		int index = Math.round(value);
		if (index >= 0 && index < labels.length && labels[index] != null) {
			return labels[index];
		}
		return "";
	}
}
