package com.velviza.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Round action button: a filled circle (56dp) with the icon of android:src in its centre.
 * The circle takes the theme's accent colour until {@link #setColor(int)} sets another.
 */
public class FloatingActionButton extends ImageButton {
    private final ShapeDrawable circle = new ShapeDrawable(new OvalShape());

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray accent = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        circle.getPaint().setColor(accent.getColor(0, 0xFF3F51B5));
        accent.recycle();
        setBackground(circle);
        setScaleType(ScaleType.CENTER);
        setElevation(6 * getResources().getDisplayMetrics().density);
    }

    /**
     * @param color fill colour of the circle
     */
    public void setColor(int color) {
        circle.getPaint().setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(size, size);
    }
}
