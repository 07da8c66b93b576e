/*
 * Builds the inherited menu inside a larger layout and keeps its child fragment in step with its
 * own flags. When shown, it copies its "isRefresh" and "isCreate" arguments to the child fragment
 * found by the host's current fragment tag and shows that child, then runs the inherited handling.
 * ActivityHome's onViewCreated receives the combined root view, so its lookups of the list and
 * create button search the added layout.
 */
package com.velviza.apptivobase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Tablet variant that places the menu list in the left container of the velviza_home_tab layout.
 */
public class ActivityHomeTab extends ActivityHome {
    /**
     * Set in onCreateView, which runs before onViewCreated calls onHiddenChanged, so it is
     * non-null when read below.
     */
    VelvizaHomePage velvizaHomePage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.velviza_home_tab, container, false);

        View expView = inflater.inflate(R.layout.objects_menu_list_page, (ViewGroup) rootView, false);
        velvizaHomePage = ((VelvizaHomePage) getActivity());
        FrameLayout layout = (FrameLayout) rootView.findViewById(R.id.fl_home_left_container);

        layout.addView(expView);
        return rootView;
    }
    /**
     * The flags must be copied before super.onHiddenChanged, which sets "isCreate" to false and
     * clears "isRefresh"; reversing the order would forward false.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            String currentFragTag = velvizaHomePage.getCurrentFragmentTag();
            FragmentManager fragmentManager = getChildFragmentManager();
            Fragment fragHome = fragmentManager.findFragmentByTag(currentFragTag);
            if (fragHome != null) {
               boolean isChildRefresh = getArguments().getBoolean("isRefresh", false);
                boolean isChildCreate = getArguments().getBoolean("isCreate", false);
                fragHome.getArguments().putBoolean("isRefresh", isChildRefresh);
                fragHome.getArguments().putBoolean("isCreate", isChildCreate);
                fragHome.onHiddenChanged(false);
            }
        }
        super.onHiddenChanged(hidden);
    }
}
