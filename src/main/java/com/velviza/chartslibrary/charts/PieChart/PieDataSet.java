package com.velviza.chartslibrary.charts.PieChart;

import com.velviza.chartslibrary.data.DataSet;

import java.util.List;

/**
 * The slices of a pie, slice i in the colour at index i. Sizes are in dp.
 */
public class PieDataSet extends DataSet<PieEntry> {

	private float sliceSpace = 0f;
	private float selectionShift = 12f;

	public PieDataSet(List<PieEntry> entries, String label) {
		super(entries, label);
	}

	/** The gap left between two slices. */
	public void setSliceSpace(float space) {
		sliceSpace = space;
	}

	public float getSliceSpace() {
		return sliceSpace;
	}

	/** How far a selected slice stands out from the others. */
	public void setSelectionShift(float shift) {
		selectionShift = shift;
	}

	public float getSelectionShift() {
		return selectionShift;
	}
}
