package com.velviza.token;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Text field that turns what is typed into tokens: text ended by ',', ';' or a new line, a chosen
 * suggestion, or text left when the field loses focus becomes an object (through
 * {@link #defaultObject(String)}) drawn as the subclass's view for it (through
 * {@link #getViewForObject(Object)}). Tokens come first in the text, each as ",, ", and typing
 * goes after them; deleting into a token removes the whole token.
 *
 * @param <T> type of the token objects
 */
public abstract class TokenCompleteTextView<T> extends AppCompatAutoCompleteTextView {
    /** Position in this field of the token last tapped: its left edge and the bottom of its line. */
    public static float tokenPositionX;
    public static float tokenPositionY;

    /** A token's text in the field, drawn over by its view: callers remove it to find what was typed. */
    private static final String TOKEN_TEXT = ",, ";

    /**
     * What a tap on a token does: nothing, or select it (its view then shows its own actions).
     */
    public enum TokenClickStyle {
        None, Select
    }

    private final ArrayList<T> objects = new ArrayList<>();
    private final ArrayList<TokenSpan> spansToRemove = new ArrayList<>();
    private TokenClickStyle tokenClickStyle = TokenClickStyle.None;
    /** Set while this view edits its own text, so the watcher leaves those edits alone. */
    private boolean isEditingTokens;

    public TokenCompleteTextView(Context context) {
        super(context);
        init();
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TokenTextWatcher());
    }

    /**
     * @return the view that draws the token for this object
     */
    protected abstract View getViewForObject(T object);

    /**
     * @return the object for text the user typed or picked
     */
    protected abstract T defaultObject(String completionText);

    /**
     * @return the token objects in order (a copy)
     */
    public List<T> getObjects() {
        return new ArrayList<>(objects);
    }

    public void setTokenClickStyle(TokenClickStyle tokenClickStyle) {
        this.tokenClickStyle = tokenClickStyle;
    }

    /**
     * Adds a token for the object after the existing tokens.
     */
    public void addObject(T object) {
        int end = getTokensEnd();
        insertToken(object, end, end);
    }

    /**
     * Removes the object's token and its text.
     */
    public void removeObject(T object) {
        Editable text = getText();
        for (TokenSpan span : text.getSpans(0, text.length(), TokenSpan.class)) {
            if (span.token.equals(object)) {
                objects.remove(span.token);
                isEditingTokens = true;
                text.delete(text.getSpanStart(span), text.getSpanEnd(span));
                text.removeSpan(span);
                isEditingTokens = false;
                return;
            }
        }
    }

    /**
     * Removes every token and all typed text.
     */
    public void clear() {
        objects.clear();
        isEditingTokens = true;
        setText("");
        isEditingTokens = false;
    }

    /**
     * A chosen suggestion becomes a token in place of the typed text.
     */
    @Override
    protected void replaceText(CharSequence text) {
        clearComposingText();
        insertToken(defaultObject(text.toString()), getTokensEnd(), getText().length());
    }

    /**
     * Suggestions are filtered by the typed text only, not by the tokens before it.
     */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        super.performFiltering(text.subSequence(getTokensEnd(), text.length()), keyCode);
    }

    @Override
    public boolean enoughToFilter() {
        return getText().length() - getTokensEnd() >= getThreshold();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused) {
            tokenizeTypedText(getText().length());
        }
    }

    /**
     * Keeps the caret after the tokens, where typing goes.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (getText() != null && selStart < getTokensEnd()) {
            setSelection(getText().length());
        } else {
            super.onSelectionChanged(selStart, selEnd);
        }
    }

    /**
     * With {@link TokenClickStyle#Select}, a tap on a token records where it is and selects its
     * view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tokenClickStyle == TokenClickStyle.Select && event.getActionMasked() == MotionEvent.ACTION_UP
                && getLayout() != null) {
            int offset = getOffsetForPosition(event.getX(), event.getY());
            Editable text = getText();
            for (TokenSpan span : text.getSpans(offset, offset, TokenSpan.class)) {
                int start = text.getSpanStart(span);
                if (start <= offset && offset < text.getSpanEnd(span)) {
                    Layout layout = getLayout();
                    tokenPositionX = layout.getPrimaryHorizontal(start) + getTotalPaddingLeft() - getScrollX();
                    tokenPositionY = layout.getLineBottom(layout.getLineForOffset(start)) + getTotalPaddingTop() - getScrollY();
                    span.getView().setSelected(true);
                    break;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * @return end of the last token in the text, 0 without tokens
     */
    private int getTokensEnd() {
        Editable text = getText();
        int end = 0;
        for (TokenSpan span : text.getSpans(0, text.length(), TokenSpan.class)) {
            end = Math.max(end, text.getSpanEnd(span));
        }
        return end;
    }

    /**
     * Replaces the text between start and end with the object's token.
     */
    private void insertToken(T object, int start, int end) {
        View view = getViewForObject(object);
        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (maxWidth <= 0) {
            maxWidth = getResources().getDisplayMetrics().widthPixels;
        }
        SpannableStringBuilder token = new SpannableStringBuilder(TOKEN_TEXT);
        token.setSpan(new TokenSpan(view, maxWidth, object), 0, token.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        objects.add(object);
        isEditingTokens = true;
        getText().replace(start, end, token);
        isEditingTokens = false;
        setSelection(getText().length());
    }

    /**
     * Makes a token of the typed text up to the given end, when there is any.
     */
    private void tokenizeTypedText(int end) {
        int start = getTokensEnd();
        String completion = getText().subSequence(start, end).toString().trim();
        if (completion.length() > 0) {
            insertToken(defaultObject(completion), start, end);
        }
    }

    private class TokenTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Tokens whose text is about to be deleted or replaced.
            if (!isEditingTokens && count > 0 && s instanceof Spanned) {
                for (TokenSpan span : ((Spanned) s).getSpans(start, start + count, TokenSpan.class)) {
                    if (((Spanned) s).getSpanEnd(span) > start && ((Spanned) s).getSpanStart(span) < start + count) {
                        spansToRemove.add(span);
                    }
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable text) {
            if (isEditingTokens) {
                return;
            }
            // A token that lost part of its text goes completely.
            isEditingTokens = true;
            for (TokenSpan span : spansToRemove) {
                objects.remove(span.token);
                int spanStart = text.getSpanStart(span);
                if (spanStart != -1) {
                    text.delete(spanStart, text.getSpanEnd(span));
                    text.removeSpan(span);
                }
            }
            spansToRemove.clear();
            isEditingTokens = false;

            // Typed text ended by a separator becomes a token.
            int tokensEnd = getTokensEnd();
            for (int i = tokensEnd; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == ',' || c == ';' || c == '\n') {
                    isEditingTokens = true;
                    text.delete(i, i + 1);
                    isEditingTokens = false;
                    tokenizeTypedText(i);
                    i = getTokensEnd() - 1;
                }
            }
        }
    }

    /**
     * Span that draws a token's view in place of its text.
     */
    private static class TokenSpan extends ViewSpan {
        private final Object token;

        TokenSpan(View view, int maxWidth, Object token) {
            super(view, maxWidth);
            this.token = token;
        }

        View getView() {
            return view;
        }
    }
}
