package com.velviza.chartslibrary.components;

/**
 * A value axis. A chart has two, left and right, and each data set is drawn against the one its
 * AxisDependency names. Labels sit outside the content area.
 */
public class YAxis extends AxisBase {

	public enum AxisDependency {
		LEFT, RIGHT
	}

	public enum YAxisLabelPosition {
		OUTSIDE_CHART
	}

	private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
	private float spaceTop = 10f;
	private boolean drawZeroLine = false;

	public void setPosition(YAxisLabelPosition position) {
		this.position = position;
	}

	/** Room left above the highest value (and under a negative lowest one), in percent of the range. */
	public void setSpaceTop(float percent) {
		spaceTop = percent;
	}

	public void setDrawZeroLine(boolean enabled) {
		drawZeroLine = enabled;
	}

	public boolean isDrawZeroLineEnabled() {
		return drawZeroLine;
	}

	@Override
	public void calculate(float dataMin, float dataMax) {
		float range = dataMax - dataMin;
		if (range == 0) {
			range = dataMax == 0 ? 1f : Math.abs(dataMax);
		}
		// Below zero the same room is left under the lowest value.
		super.calculate(dataMin < 0 ? dataMin - range * spaceTop / 100f : dataMin, dataMax + range * spaceTop / 100f);
		if (maximum <= minimum) {
			maximum = minimum + range;
		}
	}
}
