package com.velviza.chartslibrary.formatter;

import com.velviza.chartslibrary.components.AxisBase;

/**
 * Turns a position on an axis into the label drawn there.
 */
public interface IAxisValueFormatter {

	String getFormattedValue(float value, AxisBase axis);
}
