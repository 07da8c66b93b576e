package com.velviza.chartslibrary.components;

import android.graphics.DashPathEffect;

/**
 * One line of a legend: a label after a form in formColor. A null form and a NaN size take the
 * legend's own.
 */
public class LegendEntry {

	public String label;
	public Legend.LegendForm form;
	public float formSize = Float.NaN;
	public float formLineWidth = Float.NaN;
	public DashPathEffect formLineDashEffect;
	public int formColor;

	public LegendEntry() {
	}

	public LegendEntry(String label, Legend.LegendForm form, float formSize, float formLineWidth,
					   DashPathEffect formLineDashEffect, int formColor) {
		this.label = label;
		this.form = form;
		this.formSize = formSize;
		this.formLineWidth = formLineWidth;
		this.formLineDashEffect = formLineDashEffect;
		this.formColor = formColor;
	}
}
