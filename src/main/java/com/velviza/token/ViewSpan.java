/*
 * Span that replaces a run of text with a View. The view is measured and laid out before each size
 * query and each draw. It reserves the view's width and enough line height, and it is drawn
 * centred vertically in the line.
 */
package com.velviza.token;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.view.ViewGroup;

class ViewSpan extends ReplacementSpan {
    protected View view;
    private int maxWidth;

    ViewSpan(View view, int maxWidth) {
        this.maxWidth = maxWidth;
        this.view = view;
        this.view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Measure and layout of the dummy view.
     * It is equivalent to the measure and layout required in a custom view.
     */
    private void prepView() {
        int wSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
        int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        view.measure(wSpec, hSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                                   int top, int y, int bottom, Paint paint) {
        prepView();
        canvas.save();
        // Centres the view: with top 0, bottom 60 and a view 40 high, transY is 10 and the view is
        // drawn from 10 to 50.
        int transY = (bottom-top-view.getBottom())/2;
        canvas.translate(x, bottom-view.getBottom()-transY);
        view.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        prepView();
        if (fm != null) {
            // Grow the font metrics so the line is tall enough for the view.
            int previewH = view.getMeasuredHeight();
            int prevh = fm.descent-fm.ascent;
            int diff = previewH - prevh;
            if (diff > 0) {
                // An odd difference puts the extra pixel below. With ascent -30, descent 10 and a
                // view 51 high, diff is 11, so descent becomes 16 and ascent becomes -35.
                fm.descent += diff-diff/2;
                fm.bottom += diff-diff/2;
                fm.ascent -= diff/2;
                fm.top -= diff/2;
            }
        }
        // The view was laid out at x 0, so getRight() equals its measured width.
        return view.getRight();
    }
}
