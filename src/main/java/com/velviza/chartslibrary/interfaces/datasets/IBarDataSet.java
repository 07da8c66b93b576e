package com.velviza.chartslibrary.interfaces.datasets;

import com.velviza.chartslibrary.data.BarEntry;

/**
 * A data set of bars, with a legend label per stack segment and an outline width.
 */
public interface IBarDataSet extends IDataSet<BarEntry> {

	String[] getStackLabels();

	/** True when its bars are stacks. */
	boolean isStacked();

	float getBarBorderWidth();
}
