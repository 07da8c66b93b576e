package com.velviza.chartslibrary.formatter;

import com.velviza.chartslibrary.charts.PieChart.PieEntry;
import com.velviza.chartslibrary.data.Entry;
import com.velviza.chartslibrary.utils.ViewPortHandler;

/**
 * Turns a data value into the text drawn beside it: bar values (one call per stack segment of a
 * stacked bar) through getFormattedValue, pie slice values through getPieLabel.
 */
public interface IValueFormatter {

	String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);

	String getPieLabel(float value, PieEntry pieEntry);
}
