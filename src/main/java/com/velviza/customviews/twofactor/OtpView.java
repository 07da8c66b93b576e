/*
 * Draws a fixed row of six boxes in place of a normal edit field, while the EditText underneath
 * still holds the typed digits. A length filter caps typed input at six characters, and
 * onSelectionChanged keeps the caret at the end. onDraw paints one character of getText into each
 * box. onTextChanged calls the listener whenever the text length becomes six.
 */
package com.velviza.customviews.twofactor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Field for a one-time code: a row of boxes, one digit each, with the next box to fill outlined
 * in the text colour. Once every box holds a digit the completion listener gets the code.
 */
public class OtpView extends AppCompatEditText {
    private static final int ITEM_COUNT = 6;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF boxRect = new RectF();
    private final float boxSize;
    private final float boxSpacing;
    private OnOtpCompletionListener onOtpCompletionListener;

    public OtpView(Context context) {
        this(context, null);
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Box size and gap are dp values turned into pixels, so at density 2 a box is 88 px with
        // 16 px between boxes.
        boxSize = 44 * density;
        boxSpacing = 8 * density;
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(density);
        // Capping the text at ITEM_COUNT keeps the number of digits no larger than the number of
        // boxes onDraw paints.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(ITEM_COUNT)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        // Without a background the usual underline is gone, so the boxes drawn in onDraw are the
        // only frame.
        setBackground(null);
    }

    /**
     * @return number of digits in a complete code
     */
    public int getItemCount() {
        return ITEM_COUNT;
    }

    public void setOtpCompletionListener(OnOtpCompletionListener listener) {
        onOtpCompletionListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example at density 2: 6 × 88 + 5 × 16 = 608 px, plus left and right padding.
        int width = Math.round(ITEM_COUNT * boxSize + (ITEM_COUNT - 1) * boxSpacing) + getPaddingLeft() + getPaddingRight();
        int height = Math.round(boxSize) + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the wanted size unless the parent's spec forces or caps it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence code = getText();
        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Ascent is negative and descent positive, so this offset moves the baseline to where the
        // glyph's middle sits on the box centre.
        float baselineOffset = -(textPaint.ascent() + textPaint.descent()) / 2f;
        for (int i = 0; i < ITEM_COUNT; i++) {
            float left = getPaddingLeft() + i * (boxSize + boxSpacing);
            boxRect.set(left, getPaddingTop(), left + boxSize, getPaddingTop() + boxSize);
            // The box whose index equals the text length is the next one to fill; it is outlined
            // only while focused, and none is outlined once all six hold digits.
            boxPaint.setColor(i == code.length() && isFocused() ? getCurrentTextColor() : 0xFFBDBDBD);
            canvas.drawRoundRect(boxRect, boxSpacing / 2, boxSpacing / 2, boxPaint);
            if (i < code.length()) {
                canvas.drawText(code, i, i + 1, boxRect.centerX(), boxRect.centerY() + baselineOffset, textPaint);
            }
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The listener runs every time the length reaches six, so deleting and retyping the last
        // digit calls it again.
        if (onOtpCompletionListener != null && text.length() == ITEM_COUNT) {
            onOtpCompletionListener.onOtpCompleted(text.toString());
        }
    }

    /**
     * Keeps the caret after the last digit, so digits fill the boxes in order.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        CharSequence code = getText();
        // Any caret or selection away from the end is put back there; the setSelection call comes
        // back here with both ends at the end and reaches super.
        if (code != null && (selStart != code.length() || selEnd != code.length())) {
            setSelection(code.length());
        } else {
            super.onSelectionChanged(selStart, selEnd);
        }
    }
}
