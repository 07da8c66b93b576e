package com.velviza.customviews;

import android.animation.Animator;
import android.view.View;

/**
 * Circular reveal for the reveal menu; the platform animator clips the view to a growing or
 * shrinking circle.
 */
public class ViewAnimationUtils {

    /**
     * @param view        view to clip
     * @param centerX     x of the circle centre, in the view's coordinates
     * @param centerY     y of the circle centre, in the view's coordinates
     * @param startRadius radius at the start (0 reveals, the full size hides)
     * @param endRadius   radius at the end
     */
    public static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }
}
