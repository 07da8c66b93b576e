/*
 * Callback that ParentViewPager implements to toggle its tab strip and swiping, and to set action
 * bar text.
 */
package com.velviza.gMap;

public interface parentViewPagerCallBack {
    void handleVisibilityForSlidingTabLayout(boolean isShow);
    void updateActionBarDetails(String actionBarTitle,
                                String actionBarSubTitle);
}
