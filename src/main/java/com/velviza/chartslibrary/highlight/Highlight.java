package com.velviza.chartslibrary.highlight;

/**
 * A selected value: the data set, the entry in it and, for a stacked bar, the segment (stack
 * index -1 when the whole bar is meant).
 */
public class Highlight {

	private final int dataSetIndex;
	private final int entryIndex;
	private final int stackIndex;

	public Highlight(int dataSetIndex, int entryIndex, int stackIndex) {
		this.dataSetIndex = dataSetIndex;
		this.entryIndex = entryIndex;
		this.stackIndex = stackIndex;
	}

	public int getDataSetIndex() {
		return dataSetIndex;
	}

	public int getEntryIndex() {
		return entryIndex;
	}

	public int getStackIndex() {
		return stackIndex;
	}
}
