/*
 * Keeps one list of data sets and, for each value-text, formatter or highlight setting, loops over
 * that list when the setter is called. Sets added to the list after a call keep their own
 * settings.
 */
package com.velviza.chartslibrary.data;

import com.velviza.chartslibrary.formatter.IValueFormatter;
import com.velviza.chartslibrary.interfaces.datasets.IDataSet;

import java.util.List;

/**
 * The data sets a chart draws. The value settings here apply to every set.
 */
public class ChartData<T extends IDataSet<? extends Entry>> {

	private final List<T> dataSets;

	public ChartData(List<T> dataSets) {
		// The list is kept, not copied, so later changes the caller makes to it show through
		// getDataSets and the setters.
		this.dataSets = dataSets;
	}

	public List<T> getDataSets() {
		return dataSets;
	}

	public void setValueFormatter(IValueFormatter formatter) {
		for (T set : dataSets) {
			set.setValueFormatter(formatter);
		}
	}

	public void setValueTextColor(int color) {
		for (T set : dataSets) {
			set.setValueTextColor(color);
		}
	}

	public void setValueTextSize(float size) {
		for (T set : dataSets) {
			set.setValueTextSize(size);
		}
	}

	public void setHighlightEnabled(boolean enabled) {
		for (T set : dataSets) {
			set.setHighlightEnabled(enabled);
		}
	}

	/** True when any set can be highlighted. */
	public boolean isHighlightEnabled() {
		// Stops at the first set with highlighting on. An empty list gives false.
		for (T set : dataSets) {
			if (set.isHighlightEnabled()) {
				return true;
			}
		}
		return false;
	}
}
