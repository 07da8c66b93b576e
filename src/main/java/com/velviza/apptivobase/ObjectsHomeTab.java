/*
 * Subclass of ObjectsHome that puts the objects menu inside a tab layout and toggles that wrapper
 * and the action bar together. When VelvizaUrlInfo says the screen was reached through a new
 * intent for a view page URL, the wrapper and action bar start hidden, and resetToMenuPage shows
 * both again. When the tab becomes visible, its refresh and create flags are passed to the child
 * fragment the activity reports as current.
 */
package com.velviza.apptivobase;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.velviza.apputil.AppConstants;
import com.velviza.common.VelvizaUrlInfo;

/**
 * A Class that handles the objects page in Tab container.
 */
public class ObjectsHomeTab extends ObjectsHome {

    VelvizaHomePage velvizaHomePage;

    private LinearLayout llTabletWholeContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.velviza_home_tab, container, false);
        // Inflated against mainView only for layout parameters, then added to the left frame
        // below.
        View view = inflater.inflate(R.layout.objects_menu_list_page, (ViewGroup) mainView, false);
        llTabletWholeContainer = (LinearLayout)mainView.findViewById(R.id.ll_tablet_whole_container);
        if (VelvizaUrlInfo.isFromOnNewIntent && VelvizaUrlInfo.isViewPageUrl) {
            llTabletWholeContainer.setVisibility(View.GONE);
            setActionBarInTabletView("hide");
        }else{
            setActionBarInTabletView("show");
            llTabletWholeContainer.setVisibility(View.VISIBLE);
        }
        // Kept for onHiddenChanged, which asks it for the current fragment tag; the cast assumes
        // the host is VelvizaHomePage.
        velvizaHomePage = (VelvizaHomePage) getActivity();
        FrameLayout flHomeContainer = (FrameLayout)mainView.findViewById(R.id.fl_home_left_container);
        flHomeContainer.addView(view);

        return mainView;
    }

    public void resetToMenuPage(){
        setActionBarInTabletView("show");
        if(llTabletWholeContainer != null){
            llTabletWholeContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home_page_menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        MenuItem createItem = menu.findItem(R.id.action_create);
        item.setVisible(true);
        createItem.setVisible(true);
        // Invoice and inventory management screens hide advanced search; objectId comes from
        // ObjectsHome.
        if(objectId == AppConstants.OBJECT_INVOICE.longValue() || objectId == AppConstants.OBJECT_INVENTORY_MANAGEMENT.longValue()){
            MenuItem advancedSearch = menu.findItem(R.id.action_advanced_search);
            advancedSearch.setVisible(false);

        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if(!hidden) {
            try {
                String fragmentName = velvizaHomePage.getCurrentFragmentTag();
                Fragment fragment = getChildFragmentManager().findFragmentByTag(fragmentName);
                if (fragment != null) {
                    // Missing flags default to false; the child's own arguments must be set, as
                    // they are written without a check.
                    boolean isRefresh = getArguments().getBoolean("isRefresh", false);
                    boolean isCreate = getArguments().getBoolean("isCreate", false);
                    fragment.getArguments().putBoolean("isRefresh", isRefresh);
                    fragment.getArguments().putBoolean("isCreate", isCreate);
                    // The child is told it is visible right after its flags are copied, so it
                    // reads the new values.
                    fragment.onHiddenChanged(false);
                }
            }catch (IllegalStateException e){
                Log.d("ObjectsHomeTab", "onHiddenChanged: "+e.getMessage());
            }
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Accepts only "show" or "hide"; any other value, or a missing activity or action bar, does
     * nothing.
     */
    private void setActionBarInTabletView(String showHide) {
        if (getActivity() != null) {
            VelvizaHomePage activity = (VelvizaHomePage) getActivity();
            if (activity != null && activity.getSupportActionBar() != null) {
                if ("show".equals(showHide)) {
                    activity.getSupportActionBar().show();
                } else if("hide".equals(showHide)) {
                    activity.getSupportActionBar().hide();
                }
            }
        }
    }
}
