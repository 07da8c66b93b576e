package com.velviza.apptivobase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import com.velviza.activities.email.EmailList;
import com.velviza.activities.event.CalendarViewEventList;
import com.velviza.activities.followups.CalendarViewFollowupsList;
import com.velviza.activities.task.CalendarViewTaskList;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.common.ViewPagePagerAdapter;
import com.velviza.customviews.RevealFrameLayout;
import com.velviza.eSign.EsignHistoryFragment;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.RecordPaymentTab;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class AppFragment extends Fragment implements OnAlertResponse,
         OnHttpResponse, OnAppClick,
        OnObjectSelect {
    private Context context;
    private AppCommonUtil commonUtil;
    private ViewPager vpListViewPager;
    private Spinner spNavigation;
    private View spView;
    String addExpense;
    /** Identifier of specific object */
    long objectId;
    /** Identifier of navigation item */
    long appId;
    /** Name of navigation item */
    String appName;
    VelvizaHomePage velvizaHomePage;
    /** Object IdName */
    String objectRefName;
    /** Object IdValue */
    long objectRefId;
    /** Object API Name */
    String objectName;
    /** Type of association between two object to be linked*/
    String associationType;
    int indexPosition;
    int navigationPosition;
    String listIdentifier;
    boolean isFromOtherApp;
    private boolean refreshPage;
    private boolean isRefresh;
    private boolean isResetFragment;
    /**
     * Current Fragment name
     */
    private String currentFragmentTag;
    /**
     * Fragment name to load initially
     */
    private String fragmentName;
    /**
     * List of sub navigation items
     */
    private List<String> navigationOptions;
    /**
     * A PagerAdapter that returns a fragment corresponding to one of the sections/tabs/pages.
     */
    private ViewPagePagerAdapter listPagerAdapter;
    private String objectRefIdKey;
    List<String> objectRefNameKeys;
    List<String> indexData;
    private AppUtil appUtil;
    List<String> collaborationSetting;
    private RevealFrameLayout revealFrameLayout;
    /**
     * This field is static, so all instances share one reference. It holds the layout of whichever
     * instance was shown last.
     */
    public static LinearLayout revealViewLayout;

    /**
     * This method is used to redirect to the corresponding fragment
     *
     * @param currentFragmentTag
     * @param bundle
     */
    public void setNavigationItemSelectListener(String currentFragmentTag,
                                                Bundle bundle) {
        Fragment newFragment = null;
        FragmentTransaction fragmentTransaction = this
                .getChildFragmentManager().beginTransaction();
        // This is computed once per call and used only by the project option cases. The local
        // variable hides the field of the same name.
        String objectName = getDetailData();

        switch (currentFragmentTag) {
            case "NEWS_FEED":
            case "News Feed":
                newFragment = new NewsFeedList();
                break;
            case "ITEMS_OF_INTEREST":
                newFragment = new ItemOfInterest();
                break;
            case "FOLLOWUPS":
            case "Follow Ups":
                newFragment = new CalendarViewFollowupsList();
                break;
            case "TASKS":
            case "Tasks":
                newFragment = new CalendarViewTaskList();
                break;
            case "Calendar":
            case "CALENDAR":
                newFragment = new CalendarViewEventList();
                break;
            case "NOTES":
            case "Notes":
                newFragment = new NotesList();
                break;
            case "EMAILS":
            case "Emails":
                newFragment = new EmailList();
                // The email list is added and later looked up under the tag "EmailList", not under
                // "EMAILS" or "Emails". A later remove therefore has to use this tag.
                currentFragmentTag = "EmailList";
                break;
            case "Documents":
            case "DOCUMENTS":
                newFragment = new DocumentsList();
                break;
            case "OPPORTUNITY":
                newFragment = new OpportunityCanvas();
                break;
            case "360_View":
                newFragment = new ThreeSixtyView();
                break;
            case "CALLLOGS":
            case "Call Logs":
                newFragment = new CallLogsList();
                break;
            case "My Follow Ups":
                newFragment = new CalendarViewFollowupsList();
                break;
            case "PAYMENTS":
                newFragment = new RecordPaymentTab();
                break;
            case "ESIGN HISTORY":
                newFragment = new EsignHistoryFragment();
                break;
            case "PROPERTY":
                newFragment = new OpportunityCanvas();
                break;
            case "TEAM":
                newFragment = this.getProjectOptionFragments(objectName, "Team");
                break;
            case "SCOPE":
                newFragment = this.getProjectOptionFragments(objectName, "Scope");
                break;
            case "SUB_PROJECT":
                newFragment = this.getProjectOptionFragments(objectName, "Sub Project");
                break;
            case "GANTT_CHART":
                newFragment = this.getProjectOptionFragments(objectName, "Gantt Chart");
                break;
            case "BUDGET":
                newFragment = this.getProjectOptionFragments(objectName, "Budget");
                break;
            case "MILE_STONE":
                newFragment = this.getProjectOptionFragments(objectName, "Milestone");
                break;
            default:
                break;
        }
        if (newFragment != null) {
            // This looks up the field, which still holds the previous tag, so the fragment shown
            // before is the one removed before the new one is added.
            Fragment fragment = this.getChildFragmentManager()
                    .findFragmentByTag(this.currentFragmentTag);
            if (fragment != null) {
                fragmentTransaction.remove(fragment);
            }
            // Only the project option tags (SCOPE, MILE_STONE, SUB_PROJECT, TEAM, GANTT_CHART,
            // BUDGET) skip the caller's bundle. Every other fragment gets it as its arguments. The
            // check reads the parameter, so for emails it tests "EmailList", not "EMAILS".
            if (!("SCOPE".equals(currentFragmentTag) || "MILE_STONE".equals(currentFragmentTag)
                    || "SUB_PROJECT".equals(currentFragmentTag) || "TEAM".equals(currentFragmentTag)
            || "GANTT_CHART".equals(currentFragmentTag) || "BUDGET".equals(currentFragmentTag))) {
                newFragment.setArguments(bundle);
            }
            fragmentTransaction.add(R.id.fl_convert_container, newFragment, currentFragmentTag);
            // The field is updated only once a fragment was built. For an unknown tag nothing is
            // removed or added, and the transaction is never committed.
            this.currentFragmentTag = currentFragmentTag;
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onAppClick(List<String> objectRefIdNameDetails,
                           long appId) throws JSONException {
        // A new AppCommonUtil is built for every click, bound to the stored context.
        this.commonUtil = new AppCommonUtil(this.context);
        this.commonUtil.loadObjectViewPage(appId, objectRefIdNameDetails, false);
    }

    @Override
    public void onObjectSelect(String moduleName, String componentName, String selectType,
                               String propertyName, boolean isMultiSelect,
                               String selectedValues, ViewGroup parentView) {
        // Only "FromTaskList" selections are handled. Other select types are ignored.
        if ("FromTaskList".equals(selectType)) {
            this.switchInvoiceCreate(selectedValues, componentName);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The spinner view added to the toolbar in onHiddenChanged is taken out here, and the
        // activity title is turned back on.
        Toolbar toolbar = (Toolbar) ((Activity) this.context).findViewById(R.id.tb_toolbar);
        toolbar.removeView(this.spView);
        VelvizaHomePage velvizaHomePage = ((VelvizaHomePage) this.getActivity());
        if (velvizaHomePage != null) {
            velvizaHomePage.updateIsActionBarTitleEnabled(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The block runs only when the fragment becomes visible and either a child tag exists or
        // the device is a tablet.
        if (!hidden && (this.currentFragmentTag != null || this.velvizaHomePage.isTablet())) {
            updateActionBarMenu();
            if (this.velvizaHomePage != null) {
                if (this.velvizaHomePage.isTablet()) {
                    this.velvizaHomePage.updateActionBarDetails(objectRefName, null);
                } else if (this.navigationOptions.size() > 1) {
                    this.velvizaHomePage.updateIsActionBarTitleEnabled(false);
                } else {
                    this.velvizaHomePage.updateIsActionBarTitleEnabled(true);
                }
            }
            // These argument flags are one-shot signals. Each is read here and then reset below,
            // so showing this fragment again does not repeat a refresh, convert, duplicate or
            // edit.
            boolean isRefresh = getArguments().getBoolean("isRefresh", false);
            boolean onBackNavigation = getArguments().getBoolean("onBackNavigation", false);
            boolean isConvert = getArguments().getBoolean("isConvert", false);
            boolean refreshPage = getArguments().getBoolean("refresh_page", false);
            boolean isDuplicated = this.getArguments().getBoolean("isDuplicated", false);
            boolean isEdit = this.getArguments().getBoolean("isEdit", false);
            boolean isFilterRefresh = getArguments().getBoolean("isFilterRefresh", false);
            boolean isCreate = this.getArguments().getBoolean("isCreate", false);
            String fragmentTag = getArguments().getString("fragmentName", null);
            String refreshTo = this.getArguments().getString("refreshTo", null);
            ArrayList<String> jsonData = this.getArguments().getStringArrayList("editedIndexData");
            this.getArguments().putBoolean("isConvert", false);
            this.getArguments().putBoolean("isRefresh", false);
            this.getArguments().putBoolean("onBackNavigation", false);
            this.getArguments().putBoolean("refresh_page", false);
            this.getArguments().putBoolean("isDuplicated", false);
            this.getArguments().putString("refreshTo", null);
            this.getArguments().putStringArrayList("editedIndexData", null);
            this.getArguments().putBoolean("isFilterRefresh", false);
            this.getArguments().putBoolean("isEdit", false);
            this.getArguments().putBoolean("isCreate", false);
            // The "createExpenseReport" marker is written back to the arguments so it outlives the
            // reset above.
            if ("createExpenseReport".equals(this.addExpense)) {
                this.getArguments().putString("addExpense", this.addExpense);
            }
            // After a plain refresh (not a duplicate or an edit), the title name is taken again
            // from the first edited item.
            if ((jsonData != null) && !isDuplicated && !isEdit) {
                JSONObject element = null;
                try {
                    element = new JSONObject(jsonData.get(0));
                } catch (JSONException e) {
                    Log.d("AppFragment",
                            "onHiddenChanged : " + e.getLocalizedMessage());
                }
                this.objectRefName = this.appUtil.getObjectRefNameAndId(this.objectRefNameKeys,
                        element, this.objectRefIdKey, this.objectId).getString("objectRefName");
            }
            int navCurrentItem;
            Fragment currentFragment;
            // Tablets track pages through the ViewPager and its adapter. Phones use the spinner
            // position and the child fragment stored under the current tag.
            if (this.velvizaHomePage.isTablet()) {
                navCurrentItem = this.vpListViewPager.getCurrentItem();
                currentFragment = this.listPagerAdapter.getItem(navCurrentItem);
            } else {
                navCurrentItem = this.spNavigation.getSelectedItemPosition();
                currentFragment = this.getChildFragmentManager().findFragmentByTag(this.currentFragmentTag);
            }
            // The fragment named by the "fragmentName" argument lives in the outer fragment
            // manager. It is flagged so it refreshes the next time it is shown.
            Fragment parentFragment = this.getFragmentManager().findFragmentByTag(fragmentTag);

            if (parentFragment != null && parentFragment.getArguments() != null) {
                if (refreshPage) {
                    parentFragment.getArguments().putBoolean("refresh_page", refreshPage);
                }
                parentFragment.getArguments().putBoolean("isRefresh", true);
            }
            revealViewLayout = (LinearLayout)revealFrameLayout.findViewById(R.id.reveal_items);
            if (isRefresh && currentFragment != null) {
                // A return by back navigation skips passing the refresh down.
                if (!onBackNavigation) {
                    // The refresh state is kept in fields only when a tab other than the first is
                    // showing.
                    if (navCurrentItem != 0) {
                        this.refreshPage = refreshPage;
                        this.isRefresh = isRefresh;
                    }
                    // A duplicate or an edit starts over at the first item. The edited list
                    // becomes the index data and the list identifier is cleared, both here and in
                    // the arguments.
                    if (isDuplicated || isEdit) {
                        this.navigationPosition = 0;
                        this.indexPosition = 0;
                        this.listIdentifier = null;
                        this.indexData = jsonData;
                        this.getArguments().putInt("indexPosition",0);
                        this.getArguments().putStringArrayList("indexData",jsonData);
                        this.getArguments().putString("listIdentifierId",null);
                        if (this.velvizaHomePage.isTablet() && ((jsonData != null) && jsonData.size() > 0)) {
                            try {
                                JSONObject itemObject = new JSONObject(jsonData.get(this.indexPosition));
                                Bundle objectRefData = this.appUtil.getObjectRefNameAndId(objectRefNameKeys,itemObject,
                                        objectRefIdKey, this.objectId);
                                this.objectRefName = objectRefData.getString("objectRefName");
                                this.objectRefId = objectRefData.getLong("objectRefId");
                                this.getArguments().putLong("objectRefId",objectRefId);
                                this.getArguments().putString("objectRefName",objectRefName);
                            } catch (JSONException e) {
                                Log.d("AppFragment","onHiddenChanged :: "+e.getLocalizedMessage());
                            }
                        }
                    }
                    // A duplicate, convert or edit made while off the first tab moves back to tab
                    // 0. On tablets that page is flagged and refreshed at once. On phones the
                    // first spinner option is selected.
                    if ((isDuplicated || isConvert || isEdit) && (navCurrentItem != 0)) {
                        if (isConvert) {
                            this.navigationPosition = 0;
                        }
                        if (this.velvizaHomePage.isTablet()) {
                            this.vpListViewPager.setCurrentItem(0, true);
                            currentFragment = this.listPagerAdapter.getItem(0);
                            currentFragment.getArguments().putBoolean("isRefresh", true);
                            if (isConvert) {
                                currentFragment.getArguments().putBoolean("refresh_page", true);
                            } else {
                                currentFragment.getArguments().putBoolean("isDuplicated", isDuplicated);
                                currentFragment.getArguments().putBoolean("isEdit", isEdit);
                                currentFragment.getArguments().putString("listIdentifierId",null);
                                currentFragment.getArguments().putInt("indexPosition", 0);
                                currentFragment.getArguments().putStringArrayList("editedIndexData", jsonData);
                            }
                            currentFragment.onHiddenChanged(false);
                        } else {
                            this.spNavigation.setSelection(0);
                        }
                    }
                    // Tablets refresh every page of the pager, while phones refresh only the
                    // fragment that is showing.
                    if (this.velvizaHomePage.isTablet()) {
                        int fragmentCount = this.listPagerAdapter.getCount();
                        for (int position = 0; position < fragmentCount; position++) {
                            currentFragment = this.listPagerAdapter.getItem(position);
                            refreshFragments(currentFragment, refreshPage, jsonData, isDuplicated,
                                    refreshTo, isCreate, isEdit);
                        }
                    } else {
                        this.refreshFragments(currentFragment, refreshPage, jsonData, isDuplicated,
                                refreshTo, isCreate, isEdit);
                    }
                }
            } else if (currentFragment != null && !this.isResetFragment) {
                if (this.velvizaHomePage.isTablet()) {
                    int fragmentCount = this.listPagerAdapter.getCount();
                    for (int position = 0; position < fragmentCount; position++) {
                        currentFragment = this.listPagerAdapter.getItem(position);
                        currentFragment.getArguments().putBoolean("isFilterRefresh", isFilterRefresh);
                        currentFragment.onHiddenChanged(false);
                    }
                } else {
                    currentFragment.getArguments().putBoolean("isFilterRefresh", isFilterRefresh);
                    currentFragment.onHiddenChanged(false);
                }
            }
            // A reset requested by updateFragmentBundle sends the view back to the first tab. It
            // is cleared right after, so it applies to one show only.
            if (this.isResetFragment) {
                if (this.velvizaHomePage.isTablet()) {
                    this.vpListViewPager.setCurrentItem(0, true);
                } else {
                    this.spNavigation.setSelection(0);
                }
            }
            this.isResetFragment = false;
        }
        // On phones the navigation spinner sits in the activity toolbar. It is taken out while
        // this fragment is hidden and put back when it is shown.
        if (!this.velvizaHomePage.isTablet()) {
            Toolbar toolbar = (Toolbar) ((Activity) this.context).findViewById(R.id.tb_toolbar);
            if (hidden) {
                toolbar.removeView(this.spView);
            } else {
                // The spinner view is removed before it is added again. Adding a view that already
                // has a parent throws IllegalStateException.
                toolbar.removeView(this.spView);
                ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                toolbar.addView(this.spView, lp);
            }
        }
    }

    /**
     * The refresh signals are written into the target's arguments, and then onHiddenChanged(false)
     * is called directly so the target acts on them now. objectRefId is passed only for
     * duplicates.
     */
    private void refreshFragments(Fragment currentFragment, boolean refreshPage,
                                  ArrayList<String> jsonData, boolean isDuplicated, String refreshTo,
                                  boolean isCreate, boolean isEdit) {
        if (isDuplicated) {
            currentFragment.getArguments().putLong("objectRefId", objectRefId);
        }
        currentFragment.getArguments().putString("objectRefName", this.objectRefName);
        currentFragment.getArguments().putBoolean("isRefresh", true);
        currentFragment.getArguments().putBoolean("refresh_page", refreshPage);
        currentFragment.getArguments().putStringArrayList("editedIndexData", jsonData);
        currentFragment.getArguments().putBoolean("isDuplicated", isDuplicated);
        currentFragment.getArguments().putString("refreshTo", refreshTo);
        currentFragment.getArguments().putBoolean("isCreate", isCreate);
        currentFragment.getArguments().putBoolean("isEdit", isEdit);
        currentFragment.onHiddenChanged(false);
    }

    /**
     * This method is used to update bundle values in the fragment
     */
    public void updateFragmentBundle() {
        // This sets isResetFragment, so the next show returns to the first tab. Missing keys fall
        // back to defaults: objectRefName, associationType, indexData and objectName become null,
        // indexPosition becomes 0 and appId becomes -1. objectId and objectRefId become 0, as
        // Bundle.getLong does.
        this.navigationPosition = 0;
        this.isResetFragment = true;
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.objectId = bundle.getLong("objectId");
            this.objectRefId = bundle.getLong("objectRefId");
            this.objectRefName = bundle.containsKey("objectRefName") ?
                    bundle.getString("objectRefName") : null;
            this.associationType = bundle.containsKey("associationType") ?
                    bundle.getString("associationType") : null;
            this.indexPosition = bundle.containsKey("indexPosition") ?
                    bundle.getInt("indexPosition") : 0;
            this.indexData = bundle.containsKey("indexData") ?
                    bundle.getStringArrayList("indexData") : null;
            this.collaborationSetting = bundle.containsKey("collaborationSetting") ?
                    bundle.getStringArrayList("collaborationSetting") : null;
            this.isFromOtherApp = bundle.getBoolean("isFromOtherApp", false);
            // fragmentName is copied into the arguments only when it is non-empty, so an existing
            // value is not overwritten with null or "".
            if (this.fragmentName != null && !"".equals(this.fragmentName)) {
                bundle.putString("fragmentName", this.fragmentName);
            }
            this.objectName = bundle.containsKey("objectName") ?
                    this.getArguments().getString("objectName") : null;
            this.appName = bundle.containsKey("appName") ?
                    this.getArguments().getString("appName") : null;
            this.appId = bundle.containsKey("appId") ? this.getArguments().getLong("appId")
                    : -1;
            this.listIdentifier = null;
        }
    }

    /**
     * This method is used to update the index data and to mark the
     * fragment named in the arguments for refresh
     *
     * @param jsonObjects
     */
    public void updateIndexObject(List<String> jsonObjects) {
        // A null list keeps the current index data.
        if (jsonObjects != null) {
            this.indexData = jsonObjects;
        }

        // The empty default means no lookup happens when the key is missing.
        String currentFragmentName = "";
        if (this.getArguments().containsKey("fragmentName")) {
            currentFragmentName = this.getArguments().getString("fragmentName");
        }
        if ((currentFragmentName != null && !"".equals(currentFragmentName))) {
            // The named fragment is looked up in the outer fragment manager, not among the child
            // fragments.
            Fragment fragment = this.getFragmentManager().findFragmentByTag(
                    currentFragmentName);
            if (fragment != null && fragment.getArguments() != null) {
                fragment.getArguments().putBoolean("isRefresh", true);
            }
        }
    }
}
