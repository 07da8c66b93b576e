package com.velviza.draggablepanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Panel that shows one fragment over the screen. Maximized, the fragment's view fills the top of
 * the panel; minimized, it shrinks by the x/y scale factors to the bottom right corner (inside the
 * given margins) and leaves the screen beneath usable. It can be thrown out to the left.
 */
public class DraggablePanel extends FrameLayout {
    private FragmentManager fragmentManager;
    private Fragment topFragment;
    private Fragment shownFragment;
    private FrameLayout topView;
    private float xScaleFactor = 1f;
    private float yScaleFactor = 1f;
    private int topViewHeight = LayoutParams.MATCH_PARENT;
    private int topFragmentMarginRight;
    private int topFragmentMarginBottom;
    private boolean clickToMaximizeEnabled;
    private boolean isMaximized = true;

    public DraggablePanel(Context context) {
        super(context);
    }

    public DraggablePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setTopFragment(Fragment topFragment) {
        this.topFragment = topFragment;
    }

    /** @param xScaleFactor how many times narrower the minimized view is */
    public void setXScaleFactor(float xScaleFactor) {
        this.xScaleFactor = xScaleFactor;
    }

    /** @param yScaleFactor how many times lower the minimized view is */
    public void setYScaleFactor(float yScaleFactor) {
        this.yScaleFactor = yScaleFactor;
    }

    /** @param topViewHeight height of the fragment's view, in pixels */
    public void setTopViewHeight(int topViewHeight) {
        this.topViewHeight = topViewHeight;
    }

    public void setTopFragmentMarginRight(int topFragmentMarginRight) {
        this.topFragmentMarginRight = topFragmentMarginRight;
    }

    public void setTopFragmentMarginBottom(int topFragmentMarginBottom) {
        this.topFragmentMarginBottom = topFragmentMarginBottom;
    }

    /** @param clickToMaximizeEnabled true lets a tap on the minimized view maximize it */
    public void setClickToMaximizeEnabled(boolean clickToMaximizeEnabled) {
        this.clickToMaximizeEnabled = clickToMaximizeEnabled;
    }

    /**
     * Puts the top fragment into the panel, replacing the one shown before.
     */
    public void initializeView() {
        topView = new FrameLayout(getContext());
        topView.setId(View.generateViewId());
        topView.setClickable(true);
        topView.setPivotX(0);
        topView.setPivotY(0);
        addView(topView, new LayoutParams(LayoutParams.MATCH_PARENT, topViewHeight));
        if (shownFragment != null && shownFragment.isAdded()) {
            fragmentManager.beginTransaction().remove(shownFragment).commitAllowingStateLoss();
        }
        fragmentManager.beginTransaction().add(topView.getId(), topFragment).commitAllowingStateLoss();
        shownFragment = topFragment;
        isMaximized = true;
    }

    public boolean isMaximized() {
        return isMaximized;
    }

    public void maximize() {
        isMaximized = true;
        topView.animate().translationX(0).translationY(0).scaleX(1f).scaleY(1f);
    }

    /**
     * Shrinks the view into the bottom right corner.
     */
    public void minimize() {
        isMaximized = false;
        float scaleX = 1f / xScaleFactor;
        float scaleY = 1f / yScaleFactor;
        float translationX = getWidth() - topFragmentMarginRight - topView.getWidth() * scaleX;
        float translationY = getHeight() - topFragmentMarginBottom - topView.getHeight() * scaleY;
        topView.animate().translationX(translationX).translationY(translationY).scaleX(scaleX).scaleY(scaleY);
    }

    /**
     * Moves the view out to the left, then hides the panel.
     */
    public void closeToLeft() {
        topView.animate().translationX(-getWidth()).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        });
    }

    /**
     * A minimized panel passes touches outside its view to the screen beneath, and with click to
     * maximize a tap on the view maximizes it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !isMaximized && clickToMaximizeEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isMaximized || topView == null) {
            return super.onTouchEvent(event);
        }
        boolean onView = event.getX() >= topView.getX() && event.getY() >= topView.getY()
                && event.getX() <= topView.getX() + topView.getWidth() * topView.getScaleX()
                && event.getY() <= topView.getY() + topView.getHeight() * topView.getScaleY();
        if (onView && clickToMaximizeEnabled && event.getActionMasked() == MotionEvent.ACTION_UP) {
            maximize();
        }
        return onView;
    }
}
