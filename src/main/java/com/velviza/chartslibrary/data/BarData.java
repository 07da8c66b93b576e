package com.velviza.chartslibrary.data;

import com.velviza.chartslibrary.interfaces.datasets.IBarDataSet;

import java.util.Arrays;
import java.util.List;

/**
 * The bar data sets of a chart and the width of a bar, in x units (1 is the distance between two
 * positions).
 */
public class BarData extends ChartData<IBarDataSet> {

	private float barWidth = 0.85f;

	public BarData(List<IBarDataSet> dataSets) {
		super(dataSets);
	}

	public BarData(IBarDataSet... dataSets) {
		super(Arrays.asList(dataSets));
	}

	public void setBarWidth(float width) {
		barWidth = width;
	}

	public float getBarWidth() {
		return barWidth;
	}

	/** The width of one group of bars, one bar per data set, with barSpace after each bar and groupSpace after the group. */
	public float getGroupWidth(float groupSpace, float barSpace) {
		return getDataSets().size() * (barWidth + barSpace) + groupSpace;
	}

	/**
	 * Places the bars of position i side by side, one per data set in set order, in the group
	 * that starts at fromX + i * group width. Changes the entries' x positions.
	 */
	public void groupBars(float fromX, float groupSpace, float barSpace) {
		float groupWidth = getGroupWidth(groupSpace, barSpace);
		List<IBarDataSet> sets = getDataSets();
		for (int j = 0; j < sets.size(); j++) {
			IBarDataSet set = sets.get(j);
			for (int i = 0; i < set.getEntryCount(); i++) {
				BarEntry entry = set.getEntryForIndex(i);
				int group = Math.round(entry.getX());
				entry.setX(fromX + group * groupWidth + groupSpace / 2f + j * (barWidth + barSpace)
						+ barSpace / 2f + barWidth / 2f);
			}
		}
	}
}
