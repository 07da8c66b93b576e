package com.velviza.chartslibrary.utils;

/**
 * Colour lists for data sets. A data set given one of them colours its bars in turn.
 */
public class ColorTemplate {

	/** Pipeline bars: blue, orange, green, red, purple, teal, then again. */
	public static final int[] PIPELINE_COLORS = {
			0xFF315FBB, 0xFFF0AD4E, 0xFF6EBF6E, 0xFFD55857, 0xFF8E6CC2, 0xFF3AA6A6
	};
}
