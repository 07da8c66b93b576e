package com.velviza.chartslibrary.components;

import android.graphics.Color;

/**
 * What every part of a chart (axis, legend, description) has: whether it is drawn, and its text
 * size (in dp) and colour.
 */
public class ComponentBase {

	protected boolean enabled = true;
	protected float textSize = 10f;
	protected int textColor = Color.BLACK;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	public float getTextSize() {
		return textSize;
	}

	public int getTextColor() {
		return textColor;
	}
}
