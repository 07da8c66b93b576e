package com.velviza.chartslibrary.listener;

import com.velviza.chartslibrary.data.Entry;
import com.velviza.chartslibrary.highlight.Highlight;

/**
 * Told when a tap on a chart selects a value, or selects nothing.
 */
public interface OnChartValueSelectedListener {

	void onValueSelected(Entry e, Highlight h);

	void onNothingSelected();
}
