package com.velviza.chartslibrary.interfaces.datasets;

import com.velviza.chartslibrary.components.YAxis;
import com.velviza.chartslibrary.data.Entry;
import com.velviza.chartslibrary.formatter.IValueFormatter;

/**
 * A series of entries drawn in the same style: colours used in turn, value text, the axis they are
 * measured on, and whether values, icons and highlights show.
 */
public interface IDataSet<T extends Entry> {

	int getEntryCount();

	T getEntryForIndex(int index);

	String getLabel();

	/** The colour at index, counting round the colour list. */
	int getColor(int index);

	int getColorCount();

	IValueFormatter getValueFormatter();

	void setValueFormatter(IValueFormatter formatter);

	float getValueTextSize();

	void setValueTextSize(float size);

	int getValueTextColor();

	void setValueTextColor(int color);

	YAxis.AxisDependency getAxisDependency();

	void setDrawValues(boolean enabled);

	boolean isDrawValuesEnabled();

	void setDrawIcons(boolean enabled);

	boolean isDrawIconsEnabled();

	void setHighlightEnabled(boolean enabled);

	boolean isHighlightEnabled();
}
