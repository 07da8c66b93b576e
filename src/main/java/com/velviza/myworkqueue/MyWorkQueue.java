/*
 * Shows one tab per app the user can work in, each tab being an ObjectList fragment opened in
 * work-queue mode. onCreateView caches the context, the host page and the default constants.
 * onViewCreated finds and styles the tab strip, then requests the user's app list with this
 * fragment as the callback. onHttpResponse filters that list, builds an argument bundle per
 * accepted app, and hands the fragments and their names to MyPageAdapter, which backs the
 * ViewPager linked to the SlidingTabLayout. fragmentList is shared with onHiddenChanged, which
 * uses it to refresh the selected tab, and views found in onViewCreated are used by later calls.
 */
package com.velviza.myworkqueue;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velviza.apiservicelayer.MyWorkQueueAPIService;
import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ObjectList;
import com.velviza.common.RenderHelper;
import com.velviza.customviews.SlidingTabLayout;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWorkQueue extends Fragment implements OnHttpResponse {
    private Context context;
    private VelvizaHomePage velvizaHomePage;
    private ViewPager mViewPager;
    /**
     * Null until the app list reply arrives. Its positions match the adapter pages and the
     * tabIndex stored in each tab's arguments.
     */
    private List<Fragment> fragmentList;
    private SlidingTabLayout stlTabView;
    DefaultConstants defaultConstants;
    private AppCommonUtil commonUtil;
    private LinearLayout llTabListContainer;
    private TextView tvNoDataFound;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the container is used only for layout parameters and the
        // fragment system attaches the view.
        View view = inflater.inflate(R.layout.activities_myworkqueue_list, container, false);
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        // The host activity must be an VelvizaHomePage, or this cast throws ClassCastException.
        velvizaHomePage = (VelvizaHomePage) context;
        // Records an analytics label of the form "<homepage>: <my work queue>", built from string
        // resources.
        AppAnalyticsUtil.setAnalytics(getResources().getString(R.string.homepage) + ": " + getResources().getString(R.string.my_work_queue));
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        llTabListContainer = view.findViewById(R.id.ll_tab_list_container);
        tvNoDataFound = view.findViewById(R.id.no_data_found);
        stlTabView = view.findViewById(R.id.stl_tabs);
        stlTabView.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        stlTabView.setSelectedIndicatorColors(AppCommonUtil.getColor(context, android.R.color.white));
        stlTabView.setDistributeEvenly(true);
        // Invoked directly so the action bar title is set and any pending refresh flag is handled
        // on first display. At this point fragmentList is still null, so no tab can be refreshed
        // yet.
        onHiddenChanged(false);
        MyWorkQueueAPIService myWorkQueueAPIService = new MyWorkQueueAPIService();
        // The reply comes back through onHttpResponse on this fragment.
        myWorkQueueAPIService.getAllAppByUsers(context, this);
    }

    @Override
    public void onHttpResponse(String response, String serviceName)
            throws JSONException, ParseException {
        // A null reply, or one that arrives after the fragment's view is gone, is ignored. A reply
        // that arrives while the fragment is hidden still builds the tabs. The progress overlay is
        // removed only inside this branch.
        if(response != null && getView() != null)
        {
            if("getAllAppsByUser".equals(serviceName)) {
                // The lists are rebuilt on every reply. objectList records the ids already given a
                // tab, so a repeated id in the reply is skipped.
                fragmentList = new ArrayList<>();
                List<String> fragmentNames = new ArrayList<>();
                JSONArray objectArray = new JSONArray(response);
                List<Long> objectList = new ArrayList<>();
                Map<String, String> appList = defaultConstants.getAppList();
                for(int i = 0; i < objectArray.length(); i++) {
                    JSONObject object = objectArray.getJSONObject(i);
                    // optLong yields 0 when the entry has no objectId.
                    long objectId = object.optLong("objectId");

                    String appName;
                    String objectIdKey = String.valueOf(objectId);

                    // Custom and extended apps are checked against the custom app plan access
                    if(AppConstants.customAppMap.containsKey(objectId) || AppConstants.extendedAppMap.containsKey(objectId)) {
                        objectIdKey = String.valueOf(AppConstants.OBJECT_CUSTOM_APP);
                    }
                    JSONObject planLevelAppAccessObject = commonUtil.checkPlanLevelAppAccess(objectIdKey);
                    // optBoolean yields false when the flag is absent, so that app gets no tab.
                    boolean isAppAccess = planLevelAppAccessObject.optBoolean("isAppAccess");

                    // An app needs all four conditions to get a tab: plan access, being in the
                    // implemented set, not already added, and being listed in the default app
                    // list.
                    if(isAppAccess && commonUtil.implementedObjects.contains(objectId) && !objectList.contains(objectId) && appList.containsKey(String.valueOf(objectId))) {
                        // These object types get no tab even when they pass every check above.
                        if(objectId != AppConstants.OBJECT_EXPENSE_REPORT && objectId != AppConstants.OBJECT_TIMESHEETS
                                && objectId != AppConstants.OBJECT_ORDERS && objectId != AppConstants.OBJECT_INVENTORY_MANAGEMENT
                                && objectId != AppConstants.OBJECT_MOVE_TRANSACTION && objectId != AppConstants.OBJECT_RECEIVING
                                && objectId != AppConstants.OBJECT_PROPERTIES && objectId != AppConstants.OBJECT_SALES_RETURN) {

                            AppUtil appUtil = new AppUtil(context);
                            String objectRefIdKey = AppUtil.getObjectRefIdKey(objectId, null);
                            // The name comes from the common util map, or "" if that has none. An
                            // entry in AppConstants.objectIdToAppName then overrides it. The
                            // result labels the tab and forms the list identifier.
                            appName = commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId));
                            if(appName==null){
                                appName = "";
                            }
                            if(AppConstants.objectIdToAppName.containsKey(String.valueOf(objectId))){
                                appName = AppConstants.objectIdToAppName.get(String.valueOf(objectId));
                            }
                            RenderHelper renderHelper = AppUtil.getRenderHelperInstance(objectId, context, null);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isFromMyWorkQueue", true);
                            bundle.putString("listIdentifierId", "MyWorkQueue : "+ appName);
                            // Equals the position this fragment is about to take. For example, the
                            // third accepted app gets 2, which setCountInTab later uses to address
                            // its tab.
                            bundle.putInt("tabIndex", fragmentList.size());
                            bundle.putString("appName", appName);
                            // The object id is narrowed to int for use as the loader id.
                            bundle.putInt("loaderId", (int)objectId);
                            bundle.putString("noDataMessage", renderHelper.getEmptyMessage());
                            bundle.putInt("noDataIcon", 0);
                            bundle.putLong("objectId", objectId);
                            // Leads and opportunities show the top-right item. Opportunities also
                            // get a blue top-right and light-grey bottom colours. Every other
                            // type, leads included, gets blue bottom colours from the next branch.
                            if(objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                                bundle.putBoolean("itemTopRightVisibility", true);
                                if(objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                                    bundle.putInt("itemTopRightColor", AppCommonUtil.getColor(context, R.color.blue));
                                    bundle.putInt("itemBottomRightColor", AppCommonUtil.getColor(context, R.color.light_grey));
                                    bundle.putInt("itemBottomLeftColor", AppCommonUtil.getColor(context, R.color.light_grey));
                                }
                            }
                            if(objectId != AppConstants.OBJECT_OPPORTUNITIES) {
                                bundle.putInt("itemBottomRightColor", AppCommonUtil.getColor(context, R.color.blue));
                                bundle.putInt("itemBottomLeftColor", AppCommonUtil.getColor(context, R.color.blue));
                            }
                            // Carries the tag this fragment was added with.
                            bundle.putString("fragmentName", this.getTag());
                            bundle.putString("objectRefIdKey", objectRefIdKey);

                            boolean hasEmailPrivilage = false;
                            boolean hasCallPrivilage = false;
                            // Both privileges stay false when there are no collaboration settings.
                            // Otherwise they depend on the "Emails" and "Call Logs" entries.
                            List<String> collaborationSettings = appUtil.getCollaborationSettings(objectId);
                            if(collaborationSettings != null) {
                                hasEmailPrivilage = collaborationSettings.contains("Emails");
                                hasCallPrivilage = collaborationSettings.contains("Call Logs");
                            }
                            Bundle privilageBundle = new Bundle();
                            privilageBundle.putBoolean("hasEmailPrivilege", hasEmailPrivilage);
                            privilageBundle.putBoolean("hasCallPrivilege", hasCallPrivilage);
                            bundle.putBundle("privilagedata",privilageBundle);
                            bundle.putStringArrayList("collaborationSetting", (ArrayList<String>) collaborationSettings);
                            bundle.putString("mobile_view", "Show All");
                            ObjectList objectListFragment = new ObjectList();
                            objectListFragment.initCalendarView(this);
                            objectListFragment.setArguments(bundle);
                            // All three lists grow together, keeping fragment, name and id at the
                            // same index.
                            objectList.add(objectId);
                            fragmentList.add(objectListFragment);
                            fragmentNames.add(appName);
                        }
                    }
                }
                if(objectList.size() > 0) {
                    MyPageAdapter adapterViewPager = new MyPageAdapter(getChildFragmentManager(), fragmentList, fragmentNames);
                    mViewPager.setAdapter(adapterViewPager);
                    // The limit equals the tab count, so the ViewPager keeps every tab's fragment
                    // alive instead of recreating pages on swipe.
                    mViewPager.setOffscreenPageLimit(objectList.size());
                    stlTabView.setDistributeEvenly(true);
                    stlTabView.setViewPager(mViewPager);

                } else {
                    // When no app qualified, the tab area is hidden and the no-data message is
                    // shown.
                    llTabListContainer.setVisibility(View.GONE);
                    tvNoDataFound.setVisibility(View.VISIBLE);
                }
                ProgressOverlay.removeProgress();
            }

        }
    }

    public void setCountInTab(int tabIndex, int totalCount) {
        // Shows the total as text on the tab at tabIndex, the index each child received in its
        // arguments.
        stlTabView.setCountWithText(tabIndex, String.valueOf(totalCount));
    }

    /**
     * Serves the pre-built fragments and names from the parallel lists by position, rather than
     * creating new fragments.
     */
    private class MyPageAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments;
        private final List<String> fragmentNames;
        MyPageAdapter(FragmentManager fragmentManager, List<Fragment> fragmentTabList, List<String> fragmentNameList) {
            super(fragmentManager);
            this.fragments = fragmentTabList;
            this.fragmentNames = fragmentNameList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The base result is discarded, and the tab title comes from fragmentNames.
            super.getPageTitle(position);
            return fragmentNames.get(position);
        }
    }

    /**
     * On becoming visible it sets the title, rebuilds the menu and, if asked through the
     * arguments, refreshes the selected tab.
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            // Null only if this runs before onCreateView has cast the host.
            if(velvizaHomePage != null) {
                velvizaHomePage.updateActionBarDetails(getResources().getString(R.string.my_work_queue), null);
                getActivity().invalidateOptionsMenu();
            }

            boolean isRefresh;
            if(getArguments() != null) {
                // A refresh happens only when the key is present and true.
                isRefresh = getArguments().containsKey("isRefresh") && getArguments().getBoolean("isRefresh");
                if(isRefresh) {
                    // The flag is cleared before the tab is looked up, so each request is consumed
                    // once even when no tab receives it.
                    getArguments().putBoolean("isRefresh", false);
                    int currentPosiotion = mViewPager.getCurrentItem();
                    // Only the selected tab is refreshed. Its isCreate flag is copied from this
                    // fragment's arguments, then reset here. Before the app list reply has built
                    // the tabs, or when it built none, there is no tab to refresh.
                    Fragment fragment = fragmentList != null && currentPosiotion < fragmentList.size() ? fragmentList.get(currentPosiotion) : null;
                    if(fragment != null && fragment.getArguments() != null) {
                        fragment.getArguments().putBoolean("isRefresh", true);
                        fragment.getArguments().putBoolean("isCreate", getArguments().getBoolean("isCreate", false));
                        fragment.onHiddenChanged(false);
                        getArguments().putBoolean("isCreate", false);
                    }
                }
            }
        }
    }
}
