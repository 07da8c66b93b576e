package com.velviza.chartslibrary.components;

/**
 * The axis of the entries' x positions. On a bar chart its labels run under (BOTTOM) or over
 * (TOP) the bars; on a horizontal bar chart, left of (BOTTOM) or right of (TOP) them.
 */
public class XAxis extends AxisBase {

	public enum XAxisPosition {
		TOP, BOTTOM
	}

	private XAxisPosition position = XAxisPosition.TOP;
	private float labelRotationAngle = 0f;

	public void setPosition(XAxisPosition position) {
		this.position = position;
	}

	public XAxisPosition getPosition() {
		return position;
	}

	/** Turns each label by this many degrees around its anchor (negative is anticlockwise). */
	public void setLabelRotationAngle(float angle) {
		labelRotationAngle = angle;
	}

	public float getLabelRotationAngle() {
		return labelRotationAngle;
	}
}
