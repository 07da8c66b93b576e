package com.velviza.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Rich text field: the editor page tinyRTE.html in a WebView. Settings go to the page through its
 * script functions (held back until the page has loaded); the page reports every change of its
 * content to {@code RichEditorBridge.onTextChange(html)}, so {@link #getText()} always has the
 * current HTML.
 */
@SuppressLint("SetJavaScriptEnabled")
public class RichEditor extends WebView {
    private static final String EDITOR_PAGE = "file:///android_asset/tinyRTE.html";
    private final List<String> pendingScripts = new ArrayList<>();
    private boolean isPageLoaded;
    private String contents = "";
    private OnTextChangeListener onTextChangeListener;

    /**
     * Listener for changes of the editor's HTML.
     */
    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new EditorBridge(), "RichEditorBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                isPageLoaded = true;
                for (String script : pendingScripts) {
                    evaluateJavascript(script, null);
                }
                pendingScripts.clear();
            }
        });
        loadUrl(EDITOR_PAGE);
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        onTextChangeListener = listener;
    }

    /**
     * @param html new content of the editor
     */
    public void setText(String html) {
        contents = html;
        exec("setTvalue('" + encode(html) + "')");
    }

    /**
     * @return the editor's current HTML
     */
    public String getText() {
        return contents;
    }

    public void setPlaceholder(String placeholder) {
        exec("setPlaceholder('" + encode(placeholder) + "')");
    }

    /**
     * @param height minimum height of the editing area, in CSS pixels
     */
    public void setEditorHeight(int height) {
        exec("setEditorHeight(" + height + ")");
    }

    /**
     * @param fontSize font size of the content, in CSS pixels
     */
    public void setEditorFontSize(int fontSize) {
        exec("setEditorFontSize(" + fontSize + ")");
    }

    /**
     * Pads the editing area inside the page (CSS pixels).
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        exec("setPadding(" + left + "," + top + "," + right + "," + bottom + ")");
    }

    public void setTextColor(int color) {
        exec("setTextColor('" + String.format("#%06X", 0xFFFFFF & color) + "')");
    }

    /**
     * @param inputEnabled false makes the content read-only
     */
    public void setInputEnabled(boolean inputEnabled) {
        exec("setInputEnabled(" + inputEnabled + ")");
    }

    /**
     * Takes the caret and focus out of the editor.
     */
    public void clearFocusEditor() {
        exec("blurFocus()");
        clearFocus();
    }

    private void exec(String script) {
        if (isPageLoaded) {
            evaluateJavascript(script, null);
        } else {
            pendingScripts.add(script);
        }
    }

    /**
     * URL-encodes a value for a single-quoted script string, as the page's setTvalue expects
     * (spaces become "+").
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Called by the page on its own thread; the change is handed to the UI thread.
     */
    private class EditorBridge {
        @JavascriptInterface
        public void onTextChange(final String html) {
            post(new Runnable() {
                @Override
                public void run() {
                    contents = html;
                    if (onTextChangeListener != null) {
                        onTextChangeListener.onTextChange(html);
                    }
                }
            });
        }
    }
}
