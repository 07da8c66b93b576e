package com.velviza.chartslibrary.charts;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A bar chart turned sideways: entries run down the chart from the first x position at the top,
 * bars grow to the right by their value. The x axis labels sit left of the bars (BOTTOM) or right
 * of them (TOP), the left axis labels above, the right axis labels below.
 */
public class HorizontalBarChart extends BarChart {

	public HorizontalBarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean isHorizontal() {
		return true;
	}
}
