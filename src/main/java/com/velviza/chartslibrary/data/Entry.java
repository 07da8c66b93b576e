package com.velviza.chartslibrary.data;

/**
 * One value of a chart at position x, with the names a tap on it reports back: its category label,
 * series, chart, column, chart title and attribute tag.
 */
public class Entry {

	private float x;
	private float y;
	public String label;
	public String seriesName;
	public String chartId;
	public String columnId;
	public String chartTitle;
	public String attributeTag;

	public Entry(float x, float y, String label, String seriesName, String chartId, String columnId,
				 String chartTitle, String attributeTag) {
		this.x = x;
		this.y = y;
		this.label = label;
		this.seriesName = seriesName;
		this.chartId = chartId;
		this.columnId = columnId;
		this.chartTitle = chartTitle;
		this.attributeTag = attributeTag;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}
}
