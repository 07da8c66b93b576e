package com.velviza.chartslibrary.components;

import android.graphics.DashPathEffect;

import java.util.List;

/**
 * The legend under a chart: one entry per data set colour (or per stack label, or per pie slice),
 * or the custom entries given. Entries run in a row, wrapped to more rows when word wrap is on.
 * Sizes are in dp.
 */
public class Legend extends ComponentBase {

	public enum LegendForm {
		NONE, SQUARE, CIRCLE
	}

	public enum LegendHorizontalAlignment {
		LEFT, CENTER, RIGHT
	}

	public enum LegendVerticalAlignment {
		BOTTOM
	}

	public enum LegendOrientation {
		HORIZONTAL
	}

	private LegendForm form = LegendForm.SQUARE;
	private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
	private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
	private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
	private boolean drawInside = false;
	private boolean wordWrapEnabled = false;
	private float formSize = 8f;
	private float formLineWidth = 3f;
	private DashPathEffect formLineDashEffect;
	private float formToTextSpace = 5f;
	private float xEntrySpace = 6f;
	private List<LegendEntry> customEntries;

	public void setForm(LegendForm form) {
		this.form = form;
	}

	public LegendForm getForm() {
		return form;
	}

	public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
		horizontalAlignment = alignment;
	}

	public LegendHorizontalAlignment getHorizontalAlignment() {
		return horizontalAlignment;
	}

	public void setVerticalAlignment(LegendVerticalAlignment alignment) {
		verticalAlignment = alignment;
	}

	public void setOrientation(LegendOrientation orientation) {
		this.orientation = orientation;
	}

	/** Inside, the legend is drawn over the bottom of the content area instead of below it. */
	public void setDrawInside(boolean drawInside) {
		this.drawInside = drawInside;
	}

	public boolean isDrawInsideEnabled() {
		return drawInside;
	}

	public void setWordWrapEnabled(boolean enabled) {
		wordWrapEnabled = enabled;
	}

	public boolean isWordWrapEnabled() {
		return wordWrapEnabled;
	}

	public void setFormSize(float size) {
		formSize = size;
	}

	public float getFormSize() {
		return formSize;
	}

	public float getFormLineWidth() {
		return formLineWidth;
	}

	public DashPathEffect getFormLineDashEffect() {
		return formLineDashEffect;
	}

	public void setFormToTextSpace(float space) {
		formToTextSpace = space;
	}

	public float getFormToTextSpace() {
		return formToTextSpace;
	}

	public void setXEntrySpace(float space) {
		xEntrySpace = space;
	}

	public float getXEntrySpace() {
		return xEntrySpace;
	}

	/** Shows these entries instead of the ones computed from the data. */
	public void setCustom(List<LegendEntry> entries) {
		customEntries = entries;
	}

	public List<LegendEntry> getCustomEntries() {
		return customEntries;
	}
}
