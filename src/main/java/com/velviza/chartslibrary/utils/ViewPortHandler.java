package com.velviza.chartslibrary.utils;

import android.graphics.RectF;

/**
 * Holds a chart's content area: the rectangle, in pixels, inside the axis labels and the legend
 * where the data is drawn. Value formatters receive it with each value.
 */
public class ViewPortHandler {

	private final RectF contentRect = new RectF();

	public RectF getContentRect() {
		return contentRect;
	}
}
