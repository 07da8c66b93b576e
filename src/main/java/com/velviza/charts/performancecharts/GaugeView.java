package com.velviza.charts.performancecharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * A half-circle gauge shared by the performance chart's gauges. The scale runs from 0 to the end
 * value in coloured bands; an inner arc shows the target value against it, and the value is
 * written below with the currency symbol and the amount symbol (K, M, ...).
 */
abstract class GaugeView extends View {
    public static String currencySymbol;
    private float endValue;
    private float[] rangeValues;
    private int[] rangeColors;
    private int divisions;
    private int subdivisions;
    private float targetValue;
    private String amtSymbol = "";
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    GaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the scale of this gauge from the chart's statics, which the chart sets just before
     * the call. The attributes are not read.
     */
    public abstract void readAttrs(Context context, AttributeSet attrs, int defStyle);

    /**
     * Copies the given scale; the arrays are copied because the chart rewrites its statics for
     * the next gauge.
     */
    void setScale(float endValue, float[] rangeValues, int[] rangeColors) {
        this.endValue = endValue;
        this.rangeValues = rangeValues.clone();
        this.rangeColors = rangeColors.clone();
        this.divisions = PerformanceChart.SCALE_DIVISIONS;
        this.subdivisions = PerformanceChart.SCALE_SUBDIVISIONS;
    }

    /**
     * Sets up the paints for the screen density and redraws.
     */
    public void init() {
        float density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(density);
        tickPaint.setColor(Color.DKGRAY);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
        requestLayout();
        invalidate();
    }

    public void setAmtSymbol(String amtSymbol) {
        this.amtSymbol = amtSymbol;
        invalidate();
    }

    public void setTargetValue(float targetValue) {
        this.targetValue = targetValue;
        invalidate();
    }

    /**
     * Twice as wide as high, plus a line for the value text.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (200 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        int height = resolveSize(width / 2 + (int) (textPaint.getTextSize() * 2), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rangeValues == null || endValue <= 0) {
            return;
        }
        float textSize = textPaint.getTextSize();
        float band = textSize;
        // The half circle fits the width and the height left over by the value text.
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                2 * (getHeight() - getPaddingTop() - getPaddingBottom() - 2 * textSize)) / 2f - band;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + band + radius;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // Outer bands: each range value ends a band in its colour.
        arcPaint.setStrokeWidth(band / 2);
        float start = 0;
        int targetColor = rangeColors[rangeColors.length - 1];
        for (int i = 0; i < rangeValues.length; i++) {
            float end = Math.min(rangeValues[i], endValue);
            arcPaint.setColor(rangeColors[i]);
            canvas.drawArc(oval, 180 + 180 * start / endValue, 180 * (end - start) / endValue, false, arcPaint);
            if (targetValue >= start && targetValue < end) {
                targetColor = rangeColors[i];
            }
            start = end;
        }

        // Ticks: long ones at the divisions, with their values, short ones between.
        int steps = divisions * subdivisions;
        for (int i = 0; i <= steps; i++) {
            double angle = Math.PI + Math.PI * i / steps;
            boolean major = i % subdivisions == 0;
            float inner = radius - band / 4 - (major ? band : band / 2);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            canvas.drawLine(cx + cos * inner, cy + sin * inner, cx + cos * (radius - band / 4),
                    cy + sin * (radius - band / 4), tickPaint);
            if (major) {
                float label = radius - 2 * band - textSize / 2;
                canvas.drawText(format(endValue * i / steps), cx + cos * label,
                        cy + sin * label + textSize / 3, textPaint);
            }
        }

        // The value arc, from 0 to the target, inside the labels.
        float valueRadius = radius - 4 * band - textSize / 2;
        if (valueRadius > 0) {
            oval.set(cx - valueRadius, cy - valueRadius, cx + valueRadius, cy + valueRadius);
            arcPaint.setStrokeWidth(band);
            arcPaint.setColor(targetColor);
            canvas.drawArc(oval, 180, 180 * Math.min(Math.max(targetValue, 0), endValue) / endValue, false, arcPaint);
        }
        canvas.drawText(currencySymbol + format(targetValue) + amtSymbol, cx, cy + textSize * 1.5f, textPaint);
    }

    /**
     * Whole amounts below a thousand, else one decimal of the scaled amount.
     */
    private String format(float value) {
        return String.format(Locale.ENGLISH, amtSymbol.isEmpty() ? "%.0f" : "%.1f", value);
    }
}
