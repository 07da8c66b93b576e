/*
 * Shows one activity record, picked by objectPosition, on an Overview page with related lists:
 * News Feed, Documents, Notes, Work Log or Emails. onViewCreated reads the arguments. When isFrom
 * is "home", it puts "Overview" in front of rightMenuList to make the navigation options. On
 * tablets every option becomes a ViewPager page; on phones a toolbar spinner swaps one child at a
 * time into fl_convert_container, tracked by currentFragmentTag. activityId, actionBarTitle,
 * objectPosition and activityList feed both the child bundles and the options menu. Refresh
 * requests travel as isRefresh, refreshTo and refresh_page flags in argument bundles, and
 * onHiddenChanged consumes them.
 */
package com.velviza.apptivobase;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.velviza.activities.email.EmailList;
import com.velviza.activities.notes.NoteConstants;
import com.velviza.activities.task.WorkLogList;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.MessageLogger;
import com.velviza.common.ViewPagePagerAdapter;
import com.velviza.customviews.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesFragment extends Fragment {
    protected String fragmentName, listIdentifier;
    protected List<String> navigationOptions;
    protected NavigationAdapter navigationAdapter;
    /**
     * Index of the shown record, either in the activityList JSON array or in the provider rows of
     * listUri. Child bundles carry it as "indexPosition".
     */
    protected int objectPosition = 0;
    protected String activityType, activityList, folderType;
    /**
     * isRefresh is a one-shot flag: refreshFragments sets it and getOverviewBundle clears it after
     * adding refresh_page.
     */
    protected boolean isFromOtherApp = false, isRefresh;
    protected String isFrom;
    /**
     * Set by updateFragmentBundle so that the next visible onHiddenChanged skips the refresh path
     * once; onHiddenChanged then clears it.
     */
    protected boolean isResetFragment = false;
    protected long objectId, objectRefId, activityId;
    protected String objectRefName, listUri;
    protected View spView;
    protected String actionBarTitle;
    protected boolean isFromNewsFeedList;
    protected String activityDataFromNewsFeed;
    MessageLogger logger = MessageLogger.getLoggerInstance();
    /**
     * Tag of the child now in fl_convert_container on phones. It stays null until the spinner
     * first switches a child in, and while it is null onHiddenChanged does no phone-side work.
     */
    protected String currentFragmentTag;
    protected ViewPager vpListViewPager;
    protected ViewPagePagerAdapter listPagerAdapter;
    protected boolean isCompleteItemVisible = false, isCompleted = false;
    protected Spinner spNavigation;
    /**
     * Non-null while a list child (not Overview) is shown on phones; onOptionsItemSelected only
     * dispatches menu actions in that state or on a non-Overview tablet page.
     */
    protected Fragment activityListFragment = null;
    protected VelvizaHomePage velvizaHomePage;
    protected boolean hasProjectAssociation = false;
    protected List<String> dependentTaskIds;
    protected String associationType;
    protected int navigationPosition;
    protected LinearLayout llayActivityTabContainer;
    protected View viewLine;
    protected LinearLayout llay_convertOption, llay_subHeader;
    protected List<String> rightMenuList;
    /**
     * isPageRefresh and updatedTaskObject are set when a WorkLogList child is refreshed. They are
     * used up the next time Overview is applied: after the 1000 ms post on phones, and at once in
     * onHiddenChanged on tablets.
     */
    protected boolean isPageRefresh = false;
    protected String updatedTaskObject = null;
    protected Context context;
    protected boolean isSharedNotes;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; all view lookups and setup wait until onViewCreated.
        return inflater.inflate(R.layout.convert_option, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this the host would never call onCreateOptionsMenu or onOptionsItemSelected on
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        llay_subHeader = view.findViewById(R.id.sub_header);
        llay_convertOption = view.findViewById(R.id.llay_convertoptions);
        llayActivityTabContainer = view.findViewById(R.id.ll_activities_tabs_container);
        viewLine = view.findViewById(R.id.viewline);
        // The sub-header, convert options and divider of the shared layout are always hidden here.
        llay_subHeader.setVisibility(View.GONE);
        llay_convertOption.setVisibility(View.GONE);
        viewLine.setVisibility(View.GONE);

        context = getActivity();
        // The cast throws ClassCastException if the host activity is not a VelvizaHomePage; a null
        // context passes the cast and is caught by the null check below.
        velvizaHomePage = (VelvizaHomePage) context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with no parent so it can be attached to the toolbar. On tablets it is only
        // hidden, and spNavigation stays null.
        spView = layoutInflater.inflate(R.layout.navigation_spinner, null, false);
        if (velvizaHomePage != null && !velvizaHomePage.isTablet()) {
            spNavigation = spView.findViewById(R.id.sp_navigation);
            Toolbar toolbar = (Toolbar) ((Activity) context).findViewById(R.id.tb_toolbar);
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            // The spinner view is removed again in onHiddenChanged(true) and in onDestroy.
            toolbar.addView(spView, layoutParams);
        } else {
            spView.setVisibility(View.GONE);
        }

        // Every value falls back to 0L, 0, null or false when its key is absent, but
        // getArguments() itself must be non-null.
        objectId = getArguments().containsKey("objectId") ? getArguments().getLong("objectId") : 0L;
        objectRefId = getArguments().containsKey("objectRefId") ? getArguments().getLong("objectRefId") : 0L;
        objectRefName = getArguments().containsKey("objectRefName") ? getArguments().getString("objectRefName") : null;
        associationType = getArguments().containsKey("associationType") ? getArguments().getString("associationType") : null;
        objectPosition = getArguments().containsKey("indexPosition") ? getArguments().getInt("indexPosition") : 0;
        isFrom = getArguments().containsKey("isFrom") ? getArguments().getString("isFrom") : null;
        activityType = getArguments().containsKey("activityType") ? getArguments().getString("activityType") : null;
        activityList = getArguments().containsKey("activityList") ? getArguments().getString("activityList") : null;
        rightMenuList = getArguments().containsKey("rightMenuList") ? getArguments().getStringArrayList("rightMenuList") : null;
        fragmentName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : null;
        folderType = getArguments().containsKey("folderType") ? getArguments().getString("folderType") : null;
        activityId = getArguments().containsKey("activityId") ? getArguments().getLong("activityId") : 0L;
        listIdentifier = getArguments().containsKey("listIdentifierId") ? getArguments().getString("listIdentifierId") : null;
        listUri = getArguments().containsKey("providerURIList") ? getArguments().getString("providerURIList") : null;
        isFromNewsFeedList = getArguments().containsKey("isFromNewsFeedList") ? getArguments().getBoolean("isFromNewsFeedList") : false;
        activityDataFromNewsFeed = getArguments().containsKey("activityDataFromNewsFeed") ? getArguments().getString("activityDataFromNewsFeed") : null;
        isSharedNotes = getArguments().containsKey("IS_SHARED_NOTES") ? getArguments().getBoolean("IS_SHARED_NOTES") : false;

        // Navigation is built only for "home". Otherwise no pager is created and the spinner gets
        // no adapter.
        if ("home".equals(isFrom)) {
            navigationOptions = new ArrayList<>();
            // rightMenuList must be non-null here, since addAll(null) throws. For example
            // ["Notes","Documents"] becomes ["Overview","Notes","Documents"], so Overview is
            // always page or position 0.
            navigationOptions.addAll(rightMenuList);
            navigationOptions.add(0, "Overview");
            if (velvizaHomePage != null) {
                velvizaHomePage.updateIsActionBarTitleEnabled(true);
                navigationAdapter = new NavigationAdapter(navigationOptions, context);
                if (velvizaHomePage.isTablet()) {
                    vpListViewPager = view.findViewById(R.id.vp_activities);
                    // A limit equal to the page count keeps every page alive while it is off
                    // screen.
                    vpListViewPager.setOffscreenPageLimit(navigationOptions.size());
                    llayActivityTabContainer.setVisibility(View.VISIBLE);
                    listPagerAdapter = new ViewPagePagerAdapter(getChildFragmentManager(), getFragmentList(navigationOptions),
                            navigationOptions);
                    vpListViewPager.setAdapter(listPagerAdapter);
                    SlidingTabLayout slidingTabLayout = view.findViewById(R.id.stl_activity_tabs);
                    slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(android.R.color.white));
                    slidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
                    slidingTabLayout.setDistributeEvenly(true);
                    slidingTabLayout.setViewPager(vpListViewPager);
                } else {
                    // Phones hide the action bar title because the spinner's closed view shows the
                    // record title instead.
                    velvizaHomePage.updateIsActionBarTitleEnabled(false);
                    spView.setVisibility(View.VISIBLE);
                    setDropDownNavigationAdapter(true);
                }
            }
            // On tablets spNavigation is null, so this call does nothing there.
            setDropDownNavigationAdapter(true);
        }
    }

    /**
     * First resolves the record: the JSON element at objectPosition, or provider rows matching
     * listIdentifier in sort_field_value order. AppUtil.getObjectInfo turns it into activityId and
     * the title, and these must be set before the loop because getActivityBundle reads both. Then
     * one child is built per option name; unknown names are skipped.
     */
    private List<Fragment> getFragmentList(List<String> options) {
        List<Fragment> fragments = new ArrayList<>();
        VelvizaHomePage velvizaHomePageReference = (VelvizaHomePage) context;
        JSONArray arrayActivitySelected;
        JSONObject activityObjectSelected;
        Cursor listCursor = null;
        try { // JSon Exception
            AppUtil appUtil = new AppUtil(context);
            arrayActivitySelected = null;
            activityObjectSelected = null;
            int activitySelectedPosition = objectPosition;
            if (activityList != null) {
                arrayActivitySelected = new JSONArray(activityList);
                activityObjectSelected = arrayActivitySelected.optJSONObject(objectPosition);
            } else {
                Uri listUriValue = Uri.parse(listUri);
                listCursor = context.getContentResolver().query(listUriValue, null, "list_identifier=?", new String[]{listIdentifier}, "sort_field_value ASC");
                listCursor.moveToPosition(objectPosition);
                // On tablets the row found at objectPosition is re-queried by its _id, so the
                // cursor handed on holds one row and the position becomes 0. If the move fails,
                // the list cursor and the original position are used.
                if (velvizaHomePageReference.isTablet()) {
                    if (listCursor.moveToPosition(objectPosition)) {
                        activityId = listCursor.getLong(listCursor.getColumnIndex("_id"));
                        Uri uriValue = Uri.parse(listUri);
                        // Closing before reassigning keeps the first cursor from leaking; the
                        // finally block closes whichever cursor is current.
                        listCursor.close();
                        listCursor = context.getContentResolver().query(uriValue, null, "_id=?", new String[]{String.valueOf(activityId)}, null);
                        listCursor.moveToFirst();
                        activitySelectedPosition = 0;
                    }
                }
            }
            Bundle bundle = appUtil.getObjectInfo(activityType, arrayActivitySelected, activityObjectSelected, listCursor, activitySelectedPosition);
            activityId = bundle.getLong("activityId");
            actionBarTitle = bundle.getString("objectRefName");
        } catch (JSONException je) {
            je.printStackTrace();
        } finally {
            if (listCursor != null) {
                listCursor.close();
            }
        }
        for (String fragmentName : options) {
            Fragment listFragment = null;
            switch (fragmentName) {
                case "News Feed":
                    listFragment = new NewsFeedList();
                    break;
                case "Documents":
                    listFragment = new DocumentsList();
                    break;
                case "Notes":
                    listFragment = new NotesList();
                    break;
                case "Work Log":
                    listFragment = new WorkLogList();
                    ((WorkLogList) listFragment).intWorkLogList(getFragmentManager());
                    break;
                case "Overview":
                    listFragment = new ViewActivityObject();
                    break;
                case "Emails":
                    listFragment = new EmailList();
                    break;
            }
            if (listFragment != null) {
                if ("Overview".equals(fragmentName)) {
                    listFragment.setArguments(getOverviewBundle());
                } else if ("Work Log".equals(fragmentName)) {
                    Bundle bundle = getActivityBundle();
                    bundle.putString("isAppFrom", isFrom);
                    // Gives the work log this fragment's own tag, the same "fragmentName" key that
                    // updateIndexObject and onHiddenChanged use to find a fragment for refresh.
                    bundle.putString("fragmentName", this.getTag());
                    listFragment.setArguments(bundle);
                } else {
                    listFragment.setArguments(getActivityBundle());
                }
                fragments.add(listFragment);
            }
        }
        return fragments;
    }

    /**
     * Stores the new title, id and position. It redraws the spinner, whose closed view reads
     * actionBarTitle, and writes the title into each child's arguments. On tablets it expects
     * listPagerAdapter, which exists only when isFrom is "home".
     */
    public void updateActionBar(final String activityName, long activityId, int objectPosition) {
        this.actionBarTitle = activityName;
        this.activityId = activityId;
        this.objectPosition = objectPosition;
        final VelvizaHomePage velvizaHomePageReference = (VelvizaHomePage) context;
        if (velvizaHomePageReference.isTablet() && "home".equals(isFrom)) {
            velvizaHomePageReference.updateActionBarDetails(actionBarTitle, null);
            // Repeats the title update 200 ms later, and only if this fragment is still visible
            // then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isVisible()) {
                        velvizaHomePageReference.updateActionBarDetails(actionBarTitle, null);
                    }
                }
            }, 200);
        }
        if (navigationAdapter != null) {
            navigationAdapter.notifyDataSetChanged();
        }
        if (velvizaHomePageReference.isTablet()) {
            int count = listPagerAdapter.getCount();
            Fragment chatFragment;
            for (int index = 0; index < count; index++) {
                chatFragment = listPagerAdapter.getItem(index);
                updateObjectRefName(chatFragment, actionBarTitle);
            }
        } else {
            Fragment chatFragment = getChildFragmentManager().findFragmentByTag(currentFragmentTag);
            updateObjectRefName(chatFragment, actionBarTitle);
        }
    }

    /**
     * The title goes into the child's own arguments, so the child must already have a Bundle;
     * onHiddenChanged(false) then lets it re-read it. Overview is skipped.
     */
    protected void updateObjectRefName(Fragment chatFragment, String pageTitle) {
        if (chatFragment != null && !(chatFragment instanceof ViewActivityObject)) {
            chatFragment.getArguments().putString("objectRefName", pageTitle);
            chatFragment.onHiddenChanged(false);
        }
    }

    /**
     * Unlike setCompleteStatus, this also invalidates the menu, so the complete item is
     * re-rendered at once.
     */
    public void updateActionBarMenuOnUpdate(boolean isCompleted, boolean isCompleteItemVisible) {
        this.isCompleted = isCompleted;
        this.isCompleteItemVisible = isCompleteItemVisible;
        updateActionBarMenu();
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    /**
     * Only stores the state; the complete item changes the next time the options menu is rebuilt.
     */
    public void setCompleteStatus(boolean isCompleteItemVisible, boolean isCompleted) {
        this.isCompleteItemVisible = isCompleteItemVisible;
        this.isCompleted = isCompleted;
    }

    /**
     * Both values are passed on untouched to ActivityViewPageMenuActions in onOptionsItemSelected.
     */
    public void setTaskDependencyStatus(boolean dependencyStatus, List<String> dependentTasks) {
        this.hasProjectAssociation = dependencyStatus;
        this.dependentTaskIds = dependentTasks;
    }

    private void setDropDownNavigationAdapter(final boolean isItemSelectEnabled) {
        if (spNavigation != null) {
            spNavigation.setVisibility(View.VISIBLE);
            spNavigation.setAdapter(navigationAdapter);
            spNavigation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Belongs to this listener only; it flips to true after the first skipped
                // callback, so later selections are handled.
                boolean isItemSelect = false;

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // When selection is disabled, the first callback (fired on setting the adapter) is skipped
                    if (isItemSelectEnabled || isItemSelect) {
                        navigationPosition = position;
                        // Spinner positions match navigationOptions indexes because the adapter
                        // wraps the same list.
                        Object selectedOption = navigationOptions.get(position);
                        switch (selectedOption.toString()) {
                            case "Overview":
                                switchViewFragment("ViewActivityObject", getOverviewBundle());

                                // Applies a pending work-log update to the record 1000 ms after
                                // Overview is switched in. It then re-runs this fragment's shown
                                // logic and clears the flag so it runs once.
                                if (isPageRefresh) {
                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            updateIndexObject(updatedTaskObject, objectPosition);
                                            onHiddenChanged(false);
                                            isPageRefresh = false;
                                        }
                                    }, 1000);
                                }
                                break;
                            default:
                                // The option name doubles as the child's tag; "Emails" is renamed
                                // to "EmailList" inside switchActivityView.
                                switchActivityView(String.valueOf(selectedOption), getActivityBundle());
                                break;
                        }
                    } else {
                        isItemSelect = true;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    /**
     * Passes the Overview child the same record context this fragment received. refresh_page is
     * one-shot: after refreshFragments sets isRefresh, the next call adds refresh_page=true and
     * clears isRefresh, so later calls leave it out.
     */
    protected Bundle getOverviewBundle() {
        Bundle bundle = new Bundle();
        bundle.putLong("objectId", objectId);
        bundle.putLong("objectRefId", objectRefId);
        bundle.putString("objectRefName", objectRefName);
        bundle.putString("isFrom", isFrom);
        bundle.putString("activityList", activityList);
        bundle.putInt("indexPosition", objectPosition);
        bundle.putString("associationType", associationType);
        bundle.putString("activityType", activityType);
        bundle.putString("fragmentName", fragmentName);
        bundle.putString("folderType", folderType);
        bundle.putString("listIdentifierId", this.listIdentifier);
        bundle.putString("providerURIList", listUri);
        bundle.putLong("activityId", this.activityId);
        bundle.putBoolean("isFromNewsFeedList", this.isFromNewsFeedList);
        if (isRefresh){
            bundle.putBoolean("refresh_page", true);
            this.isRefresh = false;
        }
        return bundle;
    }

    /**
     * List children point at the record itself: objectRefId is activityId and objectRefName is the
     * title, with isFrom forced to "App". Emails use OBJECT_EMAIL and association "Emails"; other
     * types use OBJECT_ACTIVITIES and the received association.
     */
    protected Bundle getActivityBundle() {
        Bundle bundle = new Bundle();
        if ("Emails".equals(activityType)) {
            bundle.putLong("objectId", AppConstants.OBJECT_EMAIL);
            bundle.putString("associationType", "Emails");
        } else {
            bundle.putLong("objectId", AppConstants.OBJECT_ACTIVITIES);
            bundle.putString("associationType", associationType);
        }
        bundle.putLong("objectRefId", activityId);
        bundle.putString("objectRefName", actionBarTitle);
        bundle.putString("isFrom", "App");
        bundle.putBoolean("isActivityViewPage", true);
        bundle.putString("activityType", activityType);
        bundle.putBoolean("isFromActivitiesList", false);
        bundle.putInt("indexPosition", objectPosition);
        return bundle;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (navigationAdapter != null) {
            // Makes the spinner redraw its views after the configuration change.
            navigationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VelvizaHomePage velvizaHomePageReference = (VelvizaHomePage) context;
        // The shown-branch runs on tablets, or on phones only once a child has been switched in.
        if (!hidden && (currentFragmentTag != null || velvizaHomePageReference.isTablet())) {
            updateActionBarMenu();
            if (velvizaHomePageReference.isTablet()) {
                if ("home".equals(isFrom)) {
                    velvizaHomePageReference.updateActionBarDetails(actionBarTitle, null);
                }
                velvizaHomePageReference.updateIsActionBarTitleEnabled(true);
            } else {
                velvizaHomePageReference.updateIsActionBarTitleEnabled(false);
            }
            // The refresh request is read from this fragment's own arguments and cleared at once,
            // so showing it again does not repeat the refresh.
            final boolean isRefreshRequired = getArguments().getBoolean("isRefresh", false);
            final String refreshTo = getArguments().getString("refreshTo", null);
            final String fragmentName = getArguments().getString("fragmentName", null);
            getArguments().putBoolean("isRefresh", false);
            getArguments().putString("refreshTo", null);

            if (isRefreshRequired) {
                // The fragment named by this fragment's "fragmentName" argument, looked up in the
                // parent manager, receives the same refresh flags.
                Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                if (fragment != null) {
                    fragment.getArguments().putBoolean("isRefresh", isRefreshRequired);
                    fragment.getArguments().putString("refreshTo", refreshTo);
                }
            }

            final Fragment chatFragment;
            if (velvizaHomePageReference.isTablet()) {
                // On tablets the current pager page counts as the active child.
                chatFragment = listPagerAdapter != null ? listPagerAdapter.getItem(vpListViewPager.getCurrentItem()) : null;
            } else {
                chatFragment = getChildFragmentManager().findFragmentByTag(currentFragmentTag);
            }
            if (chatFragment != null) {
                // While isResetFragment is set, a pending refresh is dropped and the child is only
                // told it is shown.
                if (isRefreshRequired && !isResetFragment) {
                    if (velvizaHomePageReference.isTablet()) {
                        // Every tablet page is refreshed, not only the visible one. If a
                        // WorkLogList was among them, the pending record update is applied
                        // straight away.
                        int count = listPagerAdapter.getCount();
                        Fragment childFrag = null;
                        for (int i = 0; i < count; i++) {
                            childFrag = listPagerAdapter.getItem(i);
                            this.refreshFragments(childFrag, isRefreshRequired, refreshTo);
                        }
                        if (isPageRefresh) {
                            updateIndexObject(updatedTaskObject, objectPosition);
                            isPageRefresh = false;
                        }
                    } else {
                        this.refreshFragments(chatFragment, isRefreshRequired, refreshTo);
                    }
                } else {
                    chatFragment.onHiddenChanged(false);
                }
            }
            // Whichever path ran, the reset request only suppresses one refresh.
            isResetFragment = false;
            updateActionBarMenu();
        }
        if (!velvizaHomePageReference.isTablet()) {
            if (hidden) {
                Toolbar toolbar = (Toolbar) ((Activity) context).findViewById(R.id.tb_toolbar);
                // Hiding takes the spinner out of the shared toolbar so other screens do not show
                // it.
                toolbar.removeView(spView);
            } else {
                Toolbar toolbar = (Toolbar) ((Activity) context).findViewById(R.id.tb_toolbar);
                // Removing first keeps addView from throwing IllegalStateException when the
                // spinner already has a parent.
                toolbar.removeView(spView);
                ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
                toolbar.addView(spView, layoutParams);
            }
        }
    }

    /**
     * Example: a ViewActivityObject gets refresh_page=true. A WorkLogList sets isRefresh and
     * isPageRefresh here and copies "activityObject" from this fragment's arguments as the pending
     * update. Any other list sets only isRefresh. In every case the child is then told it is
     * shown.
     */
    private void refreshFragments(Fragment fragment, boolean isRefreshRequired, String refreshTo) {
        fragment.getArguments().putBoolean("isRefresh", isRefreshRequired);
        fragment.getArguments().putString("refreshTo", refreshTo);
        if (fragment instanceof ViewActivityObject) {
            fragment.getArguments().putBoolean("refresh_page", true);
        } else if (fragment instanceof WorkLogList) {
            this.isRefresh = true;
            isPageRefresh  = true;
            updatedTaskObject = getArguments().getString("activityObject");
        } else {
            this.isRefresh = true;
        }
        fragment.onHiddenChanged(false);
    }

    public void updateActionBarMenu() {
        // Makes the host call onCreateOptionsMenu again; getActivity() must be non-null.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Acts only when no child with fragTag exists: it removes the current child and adds a
     * ViewActivityObject only when fragTag is "ViewActivityObject". currentFragmentTag becomes
     * "ViewActivityObject" whatever fragTag is. If the tag is already present, an empty
     * transaction is committed and the state is left alone.
     */
    public void switchViewFragment(String fragTag, Bundle bundle) {

        Fragment fragment = getChildFragmentManager().findFragmentByTag(fragTag);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (fragment == null) {
            if (currentFragmentTag != null) {
                Fragment fragmentToChange = getChildFragmentManager().findFragmentByTag(currentFragmentTag);
                if (fragmentToChange != null) {
                    fragmentTransaction.remove(fragmentToChange);
                }
            }
            currentFragmentTag = "ViewActivityObject";
            activityListFragment = null;
            if ("ViewActivityObject".equals(fragTag)) {
                fragment = new ViewActivityObject();
                fragment.setArguments(bundle);
                fragmentTransaction.add(R.id.fl_convert_container, fragment, "ViewActivityObject");
            }
        }
        // commitAllowingStateLoss does not throw after state is saved, but the change may be lost
        // if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void updateFragmentBundle() {
        // The reset takes effect on the next visible onHiddenChanged.
        navigationPosition = 0;
        isResetFragment = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the stored context, not getActivity(), to reach the toolbar; the host page's title
        // flag is restored only if the activity is still attached.
        Toolbar toolbar = (Toolbar) ((Activity) context).findViewById(R.id.tb_toolbar);
        toolbar.removeView(spView);
        VelvizaHomePage velvizaHomePageReference = (VelvizaHomePage) getActivity();
        if (velvizaHomePageReference != null) {
            velvizaHomePageReference.updateIsActionBarTitleEnabled(true);
        }
    }

    public void updateIndexObject(String objectData) {
        // Passing -1 skips the storage write, so this only replaces the whole activityList when
        // one is held.
        updateIndexObject(objectData, -1);
    }

    /**
     * With a position, it saves one record. With no JSON list it writes object_data to the
     * provider row whose _id is activityId, and Emails are skipped. Otherwise it replaces one
     * array element, e.g. position 1 turns "[{a},{b}]" into "[{a},{new}]". The Overview child is
     * then notified, and tempArray stays null on the provider path.
     */
    public void updateIndexObject(String objectData, int position) {
        JSONArray tempArray = null;
        if (position != -1 && objectData != null) {
            if (activityList == null || "".equals(activityList)) {
                ContentValues contentValues = new ContentValues();
                if (!"Emails".equals(activityType)) {
                    contentValues.put("object_data", objectData);
                    Uri uri = Uri.parse(listUri);
                    if (getActivity() != null && getActivity().getContentResolver() != null) {
                        getActivity().getContentResolver().update(uri, contentValues, "_id=?", new String[]{String.valueOf(activityId)});
                    }
                }
            } else {
                try {
                    tempArray = new JSONArray(activityList);
                    JSONObject tempJsonObject = new JSONObject(objectData);
                    tempArray.put(position, tempJsonObject);
                    activityList = tempArray.toString();
                } catch (JSONException e) {
                    // On a JSON failure activityList is left unchanged; the error is logged and
                    // the method carries on.
                    logger.log("Activities Fragment", "Json Exception Activities Fragment ::: updateIndexObject", e.getMessage());
                }
            }
            final Fragment chatFragment;
            if (((VelvizaHomePage) context).isTablet()) {
                // Page 0 is Overview because "Overview" was inserted at index 0; this assumes the
                // tablet pager was built.
                chatFragment = listPagerAdapter.getItem(0);
            } else {
                chatFragment = getChildFragmentManager().findFragmentByTag(currentFragmentTag);
            }
            if (chatFragment != null && chatFragment instanceof ViewActivityObject) {
                ((ViewActivityObject) chatFragment).notifyPagerAdapter(tempArray, position);
            }
        } else if (activityList != null && objectData != null) {
            activityList = objectData;
        }

        // The fragment named in this fragment's arguments is flagged to refresh the next time it
        // handles being shown.
        String fragName = getArguments().getString("fragmentName", null);
        if (fragName != null && !"".equals(fragName) && getFragmentManager() != null) {
            Fragment fragment = getFragmentManager().findFragmentByTag(fragName);
            if (fragment != null) {
                fragment.getArguments().putBoolean("refresh_page", true);
                fragment.getArguments().putBoolean("isRefresh", true);
            }
        }
    }

    /**
     * Builds the list child for the chosen option, then removes the current child and adds the new
     * one under fragmentTag. currentFragmentTag is updated to match. Unlike switchViewFragment it
     * uses commit(), which throws IllegalStateException after state is saved.
     */
    private void switchActivityView(String fragmentTag, Bundle args) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        switch (fragmentTag) {
            case "News Feed":
                activityListFragment = new NewsFeedList();
                break;
            case "Documents":
                activityListFragment = new DocumentsList();
                break;
            case "Notes":
                activityListFragment = new NotesList();
                break;
            case "Work Log":
                activityListFragment = new WorkLogList();
                // args is the fresh bundle from getActivityBundle, so these extra keys reach only
                // this work log.
                args.putString("isAppFrom", isFrom);
                args.putString("fragmentName", this.getTag());
                ((WorkLogList) activityListFragment).intWorkLogList(getFragmentManager());
                break;
            case "Emails":
                activityListFragment = new EmailList();
                fragmentTag = "EmailList";
                break;
        }

        if (activityListFragment != null) {
            Fragment tempFragment = getChildFragmentManager().findFragmentByTag(currentFragmentTag);
            if (tempFragment != null) {
                fragmentTransaction.remove(tempFragment);
            }
            activityListFragment.setArguments(args);
            fragmentTransaction.add(R.id.fl_convert_container, activityListFragment, fragmentTag);
            currentFragmentTag = fragmentTag;
            fragmentTransaction.commit();
        }
    }

    public void updateAcitivitiesList(String activityList) {
        // Replaces the JSON list that later reads use together with objectPosition.
        this.activityList = activityList;
    }

    /**
     * Drops the quick action that would add the record's own kind. Example: activityType "Tasks"
     * with options ["Call Logs","Tasks","Calendar"] gives ["Call Logs","Calendar"]. "Call Logs" is
     * matched against type "Call Log" and "Calendar" against "Events"; options not listed here are
     * always kept.
     */
    private ArrayList<String> getActivitiesQuickActions() {
        ArrayList<String> quickActionList = new ArrayList<>();
        AppCommonUtil appUtils = new AppCommonUtil(context);
        String[] rightSideOptions = appUtils.getActivitiesRightSideOption();
        for (int index = 0; index < rightSideOptions.length; index++) {
            String option = rightSideOptions[index];
            switch (option) {
                case "Call Logs":
                    if (!"Call Log".equals(activityType)) {
                        quickActionList.add(option);
                    }
                    break;
                case "Tasks":
                    if (!"Tasks".equals(activityType)) {
                        quickActionList.add(option);
                    }
                    break;
                case "Calendar":
                    if (!"Events".equals(activityType)) {
                        quickActionList.add(option);
                    }
                    break;
                case "Emails":
                    if (!"Emails".equals(activityType)) {
                        quickActionList.add(option);
                    }
                    break;
                default:
                    quickActionList.add(option);
                    break;
            }
        }

        return quickActionList;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.app_viewpage_menu, menu);
        ArrayList<String> quickActionList = getActivitiesQuickActions();
        final MenuItem actionMenu = menu.findItem(R.id.action_menu);
        // The action menu stays disabled for 200 ms after each menu build.
        actionMenu.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                actionMenu.setEnabled(true);
            }
        }, 200);
        MenuItem menuEdit = menu.findItem(R.id.action_edit);
        MenuItem menuDelete = menu.findItem(R.id.action_delete);
        // FollowUps and Notes get no quick actions, so no More, which would open empty. For
        // FollowUps the ternary always yields "N", so delete is always hidden. For Notes it is
        // hidden only when getIsDeleteNotes() returns "N".
        if ("FollowUps".equals(activityType) || "Notes".equals(activityType)) {
            quickActionList = new ArrayList<>();
            actionMenu.setVisible(false);
            if ("N".equals("Notes".equals(activityType) ? NoteConstants.getNoteConstantsInstance().getIsDeleteNotes() : "N")) {
                menuDelete.setVisible(false);
            }
        }
        if ("FollowUps".equals(activityType)) {
            menu.findItem(R.id.action_follow_up_notes).setVisible(true);
        }
        // Receives the filtered list, which is empty for FollowUps and Notes.
        AppCommonUtil appUtils = new AppCommonUtil(context);
        appUtils.renderActionsMenu(menu, quickActionList, objectId, null);
        // The work log item is shown for both "Tasks" and "Task", case-insensitively.
        if ("Tasks".equalsIgnoreCase(activityType) ||
                "Task".equalsIgnoreCase(activityType)) {
            MenuItem workLogListItem = menu.findItem(R.id.action_worklog);
            if (workLogListItem != null) {
                workLogListItem.setVisible(true);
            }
        }
        if ("Notes".equals(activityType)) {
            MenuItem printItem = menu.findItem(R.id.action_print);
            printItem.setVisible(true);
            // Shared notes also lose the action menu, on top of the FollowUps and Notes rule
            // above.
            if (isSharedNotes){
                actionMenu.setVisible(false);
            }
        }
        // Edit is shown for every type but Emails; Emails instead hide the unread item.
        if (!"Emails".equals(activityType)) {
            menuEdit.setVisible(true);
        } else {
            menu.findItem(R.id.action_unread).setVisible(false);
        }
        MenuItem menuItem = menu.findItem(R.id.action_complete);
        // The complete item is shown only when allowed and is disabled once the record is
        // completed; otherwise the menu resource decides.
        if (isCompleteItemVisible) {
            menuItem.setVisible(true);
            menuItem.setEnabled(!isCompleted);
        }
        MenuItem captureItem = menu.findItem(R.id.action_capture);
        // The capture item is hidden for every activity type.
        captureItem.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        VelvizaHomePage velvizaHomePageReference = ((VelvizaHomePage) context);
        // Menu actions are dispatched only when a list child is shown on phones, or on a tablet
        // home pager that is off page 0 (Overview). In every case the method returns the
        // superclass result.
        if (activityListFragment != null || ("home".equals(isFrom) && velvizaHomePageReference.isTablet() && vpListViewPager.getCurrentItem() != 0)) {
            ActivityViewPageMenuActions menuActions = new ActivityViewPageMenuActions(context, getFragmentManager());
            Bundle bundle = new Bundle();
            bundle.putLong("objectId", AppConstants.OBJECT_ACTIVITIES);
            bundle.putLong("objectRefId", activityId);
            bundle.putString("objectRefName", actionBarTitle);
            bundle.putString("activityType", activityType);
            bundle.putString("actionType", "Add");
            bundle.putString("isFrom", isFrom);
            bundle.putString("fragmentName", getTag().toString());
            if ("Emails".equals(activityType)) {
                bundle.putString("associationType", "Emails");
                bundle.putLong("objectId", AppConstants.OBJECT_EMAIL);
            } else {
                bundle.putString("associationType", associationType);
            }
            if (activityList != null) {
                try {
                    JSONArray activityArray = new JSONArray(activityList);
                    // optString returns an empty string when objectPosition is outside the array.
                    String activityData = activityArray.optString(objectPosition);
                    bundle.putString("activityObject", activityData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Without a JSON list the record is read from the provider by activityId, but only
                // for non-Email types with a list identifier.
                if (this.listIdentifier != null && !"".equals(this.listIdentifier) && !"Emails".equals(this.activityType)) {
                    Uri uri = Uri.parse(listUri);
                    Cursor c = getActivity().getContentResolver().query(uri, null, "_id=?", new String[]{String.valueOf(this.activityId)}, null);
                    // activityObject is added only when the row exists; the cursor is closed
                    // whether or not it held rows.
                    if (c != null && c.getCount() > 0) {
                        c.moveToFirst();
                        String activityData = c.getString(c.getColumnIndex("object_data"));
                        bundle.putString("activityObject", activityData);
                    }
                    if (c != null) {
                        c.close();
                    }
                }
            }
            menuActions.onOptionsItemSelected(item, activityId, this, bundle, objectPosition,
                    hasProjectAssociation, dependentTaskIds, null, this.isFromNewsFeedList);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Displays Overview and Activities in the ActionBar navigation.
     */
    public class NavigationAdapter extends BaseAdapter {
        /**
         * The same list object as navigationOptions, so positions match the spinner listener's
         * lookups.
         */
        private List<String> list;
        private Context context;

        public NavigationAdapter(List<String> list, Context context) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The closed spinner shows the outer actionBarTitle above the option name, so callers must
         * notify the adapter after the title changes.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.actionbar_navigation_item, parent, false);
            }
            TextView tvTitle = convertView.findViewById(R.id.tv_title);
            TextView tvSubTitle = convertView.findViewById(R.id.tv_subTitle);
            tvTitle.setText(actionBarTitle);
            tvSubTitle.setText(list.get(position));
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The open drop-down rows show only the option name, using the platform's simple
            // spinner item.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }
            ((TextView) convertView).setText(list.get(position));
            return convertView;
        }
    }
}
