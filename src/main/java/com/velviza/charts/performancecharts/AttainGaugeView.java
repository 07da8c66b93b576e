package com.velviza.charts.performancecharts;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The gauge at projection_gauge_view. PerformanceChart keeps it in its projectionGaugeView field
 * and sets the projection statics just before calling readAttrs on it, so it takes those.
 */
public class AttainGaugeView extends GaugeView {

    public AttainGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void readAttrs(Context context, AttributeSet attrs, int defStyle) {
        setScale(PerformanceChart.PROJECTION_END_VALUE, PerformanceChart.PROJECTION_GAUGE_RANGE_VALUES,
                PerformanceChart.PROJECTION_RANGE_COLORS);
    }
}
