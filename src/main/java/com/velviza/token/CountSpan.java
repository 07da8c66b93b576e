/*
 * Span that draws a TextView showing "+count", for example "+3", in the given color and pixel text
 * size, limited to maxWidth. setCount updates both the view and the text field.
 */
package com.velviza.token;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

class CountSpan extends ViewSpan {
    public String text = "";

    CountSpan(int count, Context context, int textColor, int textSize, int maxWidth) {
        super(new TextView(context), maxWidth);
        TextView tv = (TextView)view;
        tv.setTextColor(textColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setCount(count);
    }

    public void setCount(int count) {
        text = "+"+count;
        ((TextView)view).setText(text);
    }
}
