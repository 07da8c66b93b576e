package com.velviza.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Floating menu: a round toggle button (icon from android:src) that opens the
 * {@link FloatingAction} entries declared inside this layout above it, and closes them again.
 * Each entry keeps the visibility its screen gives it; collapsing hides them together.
 */
public class FloatingActionsMenu extends LinearLayout {
    private final LinearLayout actionsLayout;
    private final FloatingActionButton toggleButton;
    private boolean expanded;
    private View transparentView;
    private FrameLayout menuContainer;

    public FloatingActionsMenu(Context context) {
        this(context, null);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
        Drawable icon = a.getDrawable(0);
        a.recycle();

        actionsLayout = new LinearLayout(context);
        actionsLayout.setOrientation(VERTICAL);
        actionsLayout.setGravity(Gravity.END);
        actionsLayout.setVisibility(GONE);
        toggleButton = new FloatingActionButton(context);
        toggleButton.setImageDrawable(icon);
        toggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expanded) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
    }

    /**
     * Moves the declared entries into the part that opens and closes, and puts the toggle
     * button below them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int spacing = Math.round(16 * getResources().getDisplayMetrics().density);
        while (getChildCount() > 0) {
            View action = getChildAt(0);
            removeViewAt(0);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.bottomMargin = spacing;
            actionsLayout.addView(action, params);
        }
        addView(actionsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(toggleButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * While the menu is open, the content view is dimmed and a tap on the menu's container
     * (the frame over the content) closes the menu.
     *
     * @param transparentView content behind the menu
     * @param frameLayout     frame holding this menu, laid over the content
     */
    public void setTransparentView(View transparentView, FrameLayout frameLayout) {
        this.transparentView = transparentView;
        this.menuContainer = frameLayout;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        actionsLayout.setVisibility(VISIBLE);
        toggleButton.animate().rotation(45);
        if (transparentView != null) {
            transparentView.setAlpha(0.3f);
        }
        if (menuContainer != null) {
            menuContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    collapse();
                }
            });
        }
    }

    public void collapse() {
        expanded = false;
        actionsLayout.setVisibility(GONE);
        toggleButton.animate().rotation(0);
        if (transparentView != null) {
            transparentView.setAlpha(1f);
        }
        if (menuContainer != null) {
            menuContainer.setOnClickListener(null);
            menuContainer.setClickable(false);
        }
    }
}
