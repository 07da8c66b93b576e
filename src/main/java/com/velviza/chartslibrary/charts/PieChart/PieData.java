package com.velviza.chartslibrary.charts.PieChart;

import com.velviza.chartslibrary.data.ChartData;

import java.util.Collections;

/**
 * The one data set a pie chart draws.
 */
public class PieData extends ChartData<PieDataSet> {

	public PieData(PieDataSet dataSet) {
		super(Collections.singletonList(dataSet));
	}

	public PieDataSet getDataSet() {
		return getDataSets().get(0);
	}
}
