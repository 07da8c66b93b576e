package com.velviza.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One entry of a {@link FloatingActionsMenu}: a label (android:text) beside a small round button
 * (android:src). A click anywhere on the entry goes to the entry's own click listener; the label
 * takes clicks itself once it is given a listener.
 */
public class FloatingAction extends LinearLayout {
    private final TextView labelView;
    private final FloatingActionButton button;

    public FloatingAction(Context context) {
        this(context, null);
    }

    public FloatingAction(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        float density = getResources().getDisplayMetrics().density;
        // android.R.attr.src (0x01010119) sorts before android.R.attr.text (0x0101014f).
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});

        labelView = new TextView(context);
        labelView.setText(a.getText(1));
        int padding = Math.round(6 * density);
        labelView.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable labelBackground = new GradientDrawable();
        labelBackground.setColor(0xFFFFFFFF);
        labelBackground.setCornerRadius(3 * density);
        labelView.setBackground(labelBackground);
        labelView.setElevation(2 * density);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.rightMargin = Math.round(12 * density);
        addView(labelView, labelParams);

        button = new FloatingActionButton(context);
        button.setImageDrawable(a.getDrawable(0));
        // The entry handles the click, so the button only shows the pressed state.
        button.setClickable(false);
        button.setFocusable(false);
        button.setDuplicateParentStateEnabled(true);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        a.recycle();
    }

    public TextView getLabelView() {
        return labelView;
    }

    public void setTitle(String title) {
        labelView.setText(title);
    }

    public void setColorNormal(int color) {
        button.setColor(color);
    }

    public void setIcon(int iconResId) {
        button.setImageResource(iconResId);
    }
}
