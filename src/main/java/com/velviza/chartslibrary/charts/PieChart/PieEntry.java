package com.velviza.chartslibrary.charts.PieChart;

import com.velviza.chartslibrary.data.Entry;

/**
 * A pie slice: its value and category label, with the names a tap on it reports back.
 */
public class PieEntry extends Entry {

	public PieEntry(float value, String label, String attributeTag, String chartId, String columnId,
					String chartTitle) {
		super(0f, value, label, "", chartId, columnId, chartTitle, attributeTag);
	}
}
