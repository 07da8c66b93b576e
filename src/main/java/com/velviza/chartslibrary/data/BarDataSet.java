package com.velviza.chartslibrary.data;

import com.velviza.chartslibrary.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Bars in the data set's colours: a single bar takes the colour at its entry index, a stack
 * segment the colour at its segment index.
 */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

	private String[] stackLabels;
	private float barBorderWidth = 0f;

	public BarDataSet(List<BarEntry> entries, String label) {
		super(entries, label);
	}

	/** Legend labels for the stack segments, in segment order. */
	public void setStackLabels(String[] labels) {
		stackLabels = labels;
	}

	@Override
	public String[] getStackLabels() {
		return stackLabels;
	}

	@Override
	public boolean isStacked() {
		for (int i = 0; i < getEntryCount(); i++) {
			if (getEntryForIndex(i).getYVals() != null) {
				return true;
			}
		}
		return false;
	}

	/** Outline width in dp; 0 draws no outline. */
	public void setBarBorderWidth(float width) {
		barBorderWidth = width;
	}

	@Override
	public float getBarBorderWidth() {
		return barBorderWidth;
	}
}
