/*
 * Keeps a data set's entries and drawing style in fields that the IDataSet getters read back, and
 * ChartData's setters write on every set. getColor wraps its index round the colour list, so a
 * short list repeats over many entries. A new set starts with one colour, the left axis, values,
 * icons and highlighting on, and no value formatter.
 */
package com.velviza.chartslibrary.data;

import android.graphics.Color;

import com.velviza.chartslibrary.components.YAxis;
import com.velviza.chartslibrary.formatter.IValueFormatter;
import com.velviza.chartslibrary.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * What bar and pie data sets share: the entries, a label for the legend, the colours and the value
 * text. Text sizes are in dp.
 */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {

	/**
	 * Held by reference: entries the caller adds to or removes from this list change getEntryCount
	 * and what getEntryForIndex returns.
	 */
	private final List<T> entries;
	private String label;
	private List<Integer> colors = new ArrayList<>();
	private IValueFormatter valueFormatter;
	private float valueTextSize = 10f;
	private int valueTextColor = Color.BLACK;
	private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
	private boolean drawValues = true;
	private boolean drawIcons = true;
	private boolean highlightEnabled = true;

	public DataSet(List<T> entries, String label) {
		this.entries = entries;
		this.label = label;
		// Seeds the list with one colour, so getColor has a non-zero size to wrap by before any
		// setColors call.
		colors.add(Color.rgb(49, 95, 187));
	}

	@Override
	public int getEntryCount() {
		return entries.size();
	}

	@Override
	public T getEntryForIndex(int index) {
		// An index outside 0 to getEntryCount() - 1 throws from the list's get.
		return entries.get(index);
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String getLabel() {
		return label;
	}

	/**
	 * Builds a new list from the values. A call with no values leaves it empty.
	 */
	public void setColors(int... colors) {
		this.colors = new ArrayList<>();
		for (int color : colors) {
			this.colors.add(color);
		}
	}

	/**
	 * Keeps the caller's list itself, so later changes to it change the colours drawn.
	 */
	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	@Override
	public int getColor(int index) {
		// With three colours, index 4 gives 4 % 3 = 1, the second colour. An empty list makes the
		// modulo throw ArithmeticException.
		return colors.get(index % colors.size());
	}

	@Override
	public int getColorCount() {
		return colors.size();
	}

	@Override
	public IValueFormatter getValueFormatter() {
		return valueFormatter;
	}

	@Override
	public void setValueFormatter(IValueFormatter formatter) {
		valueFormatter = formatter;
	}

	@Override
	public float getValueTextSize() {
		return valueTextSize;
	}

	@Override
	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	@Override
	public int getValueTextColor() {
		return valueTextColor;
	}

	@Override
	public void setValueTextColor(int color) {
		valueTextColor = color;
	}

	public void setAxisDependency(YAxis.AxisDependency dependency) {
		axisDependency = dependency;
	}

	@Override
	public YAxis.AxisDependency getAxisDependency() {
		return axisDependency;
	}

	@Override
	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}

	@Override
	public boolean isDrawValuesEnabled() {
		return drawValues;
	}

	/** Entries here carry no icons, so this only records the choice. */
	@Override
	public void setDrawIcons(boolean enabled) {
		drawIcons = enabled;
	}

	@Override
	public boolean isDrawIconsEnabled() {
		return drawIcons;
	}

	@Override
	public void setHighlightEnabled(boolean enabled) {
		highlightEnabled = enabled;
	}

	@Override
	public boolean isHighlightEnabled() {
		return highlightEnabled;
	}
}
