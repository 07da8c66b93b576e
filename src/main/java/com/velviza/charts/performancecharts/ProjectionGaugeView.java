package com.velviza.charts.performancecharts;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The gauge at attain_gauge_view. PerformanceChart keeps it in its attainGaugeView field and sets
 * the attainment statics just before calling readAttrs on it, so it takes those.
 */
public class ProjectionGaugeView extends GaugeView {

    public ProjectionGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void readAttrs(Context context, AttributeSet attrs, int defStyle) {
        setScale(PerformanceChart.ATTAIN_END_VALUE, PerformanceChart.ATTAIN_GAUGE_RANGE_VALUES,
                PerformanceChart.ATTAIN_RANGE_COLORS);
    }
}
