/*
 * Shows one module's records split into swipeable tabs, one tab per status, type, priority,
 * recurring option or billing method, chosen by the "title" argument. onViewCreated reads the
 * arguments and builds statusList through getListBasedOnUserOption, which may call setList. It
 * then turns each entry into a child ObjectList fragment whose argument Bundle comes from
 * getFragmentList and getObjectListBundle. Both the tab names and the fragments are built from
 * statusList in the same order, so tab i always shows page i. setCountInTab writes a count onto a
 * tab by index and needs onViewCreated to have run first, because it uses stlEmail.
 */
package com.velviza.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.customviews.SlidingTabLayout;
import com.velviza.estimate.EstimateConstants;
import com.velviza.interfaces.HomeViewsObject;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.orders.OrderConstants;
import com.velviza.project.ProjectConstants;
import com.velviza.workorder.WorkOrderConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListOptionTabList extends Fragment {

    /**
     * Module id from the "objectId" argument, 0 when absent; it selects the branches in the list
     * builders and the home view settings.
     */
    private long objectId;
    /**
     * Passed unchanged to each child page under "extendsAppId".
     */
    private long extendedObjectId;
    private String actionBarTitle;
    private HomeViewsObject homeViewsObject;
    private InvoiceConstants invoiceConstants;
    private SlidingTabLayout stlEmail;
    private VelvizaHomePage velvizaHomePage;
    private Context context;
    private AppCommonUtil commonUtil;
    /**
     * Entries that become tabs, one per DropDown; each getListBasedOnUserOption call replaces it
     * with a fresh list.
     */
    private List<DropDown> statusList;
    private ProjectConstants projectConstants;
    private boolean isExtendedApp;
    private boolean isCustomApp;
    private String appName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is captured here because onViewCreated uses it right away to build
        // AppCommonUtil and AppUtil.
        context = getActivity();
        return inflater.inflate(R.layout.app_tab_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        commonUtil = new AppCommonUtil(context);
        // Assigned before the onHiddenChanged call below, which skips the action bar update while
        // this is null.
        velvizaHomePage = (VelvizaHomePage) getActivity();
        // A missing title leaves an empty string, which matches no option, so statusList stays
        // empty and no tabs are created.
        actionBarTitle = getArguments().containsKey("title") ? getArguments().getString("title") : "";
        // Called directly so the action bar shows this title on first display, not only when the
        // fragment is later unhidden.
        onHiddenChanged(false);
        objectId = getArguments().containsKey("objectId") ? getArguments().getLong("objectId") : 0;
        extendedObjectId = getArguments().containsKey("extendsAppId") ? getArguments().getLong("extendsAppId") : 0;
        isCustomApp = getArguments().containsKey("isCustomApp") && getArguments().getBoolean("isCustomApp");
        isExtendedApp = getArguments().containsKey("isExtendedApp") && getArguments().getBoolean("isExtendedApp");
        // homeViewsObject and appName must be set before getListBasedOnUserOption and
        // getFragmentList run, since both read them.
        homeViewsObject = new AppUtil(context).getHomeViewsInstance(objectId);
        invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
        projectConstants = ProjectConstants.getProjectConstantsInstance();
        appName = commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId));
        getListBasedOnUserOption(actionBarTitle);

        ViewPager viewPager = view.findViewById(R.id.vp_activities);
        View llTabContainer = view.findViewById(R.id.ll_tab_list_container);
        stlEmail = view.findViewById(R.id.stl_activities);

        // Keeps three pages on each side of the current one alive, so nearby tabs are not rebuilt
        // on every swipe.
        viewPager.setOffscreenPageLimit(3);
        llTabContainer.setVisibility(View.VISIBLE);
        List<String> tabNameList = new ArrayList<>();
        // Tab names follow statusList order, the same order getFragmentList uses, which keeps
        // titles and pages aligned.
        for (int i = 0; i < statusList.size(); i++) {
            tabNameList.add(statusList.get(i).getName());
        }
        // The child fragment manager is used because the pages live inside this fragment.
        viewPager.setAdapter(new ListPagerAdapter(getChildFragmentManager(), getFragmentList(statusList), tabNameList));
        stlEmail.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        stlEmail.setSelectedIndicatorColors(AppCommonUtil.getColor(context, android.R.color.white));
        stlEmail.setDistributeEvenly(true);
        // Bound last so the tab strip reads the adapter's count and page titles, which are both
        // set above.
        stlEmail.setViewPager(viewPager);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The action bar is updated only when the fragment becomes visible and the host activity
        // is known; the subtitle is cleared.
        if (!hidden && velvizaHomePage != null) {
            velvizaHomePage.updateActionBarDetails(actionBarTitle, "");
        }
    }

    /**
     * Serves a fixed list of prebuilt fragments; fragments and tabNames must have the same length,
     * since getPageTitle indexes tabNames by page position.
     */
    public static class ListPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments;
        private final List<String> tabNames;

        public ListPagerAdapter(FragmentManager fm,
                                List<Fragment> fragments, List<String> tabNames) {
            super(fm);
            this.fragments = fragments;
            this.tabNames = tabNames;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabNames.get(position);
        }

        /**
         * Returning POSITION_NONE makes the pager drop and re-add every page after a data-set
         * change instead of keeping the old ones.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Fills statusList for the chosen option, and any other title leaves it empty. For "By
     * Status", work orders, timesheets, orders and projects get a leading "All" entry with id
     * "-1". Cases and extended apps instead take their entries from setList, including any "All"
     * entry with id "-2".
     */
    private void getListBasedOnUserOption(String actionBarTitle) {
        statusList = new ArrayList<>();
        if ("By Status".equals(actionBarTitle)) {
            if (objectId == AppConstants.OBJECT_WORKODERS || objectId == AppConstants.OBJECT_TIMESHEETS
                    || objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_PROJECTS) {
                DropDown aDropDow = new DropDown();
                aDropDow.setName("All");
                aDropDow.setId("-1");
                statusList.add(aDropDow);
            }
            if (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
                List<DropDown> statusListEn = setList(actionBarTitle);
                statusList.addAll(statusListEn);
            } else {
                List<DropDown> statusesEnabled = homeViewsObject.getStatusesEnabled();
                // For work orders, estimates and orders, a non-empty status list from the module's
                // constants replaces the home view list; a null or empty one leaves the home view
                // list in place.
                if (objectId == AppConstants.OBJECT_WORKODERS) {
                    WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
                    if (workOrderConstants.getStatuses() != null && workOrderConstants.getStatuses().size() > 0) {
                        statusesEnabled = workOrderConstants.getStatuses();
                    }
                } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                    EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
                    if (estimateConstants.getStatuses() != null && estimateConstants.getStatuses().size() > 0) {
                        statusesEnabled = estimateConstants.getStatuses();
                    }
                } else if (objectId == AppConstants.OBJECT_ORDERS) {
                    OrderConstants ordersConstants = OrderConstants.getOrdersConstantsInstance();
                    if (ordersConstants.getStatusesList() != null && ordersConstants.getStatusesList().size() > 0) {
                        statusesEnabled = ordersConstants.getStatusesList();
                    }
                }
                // Skipped when statusesEnabled is null, which leaves at most the "All" entry added
                // above.
                if (statusesEnabled != null) {
                    statusList.addAll(statusesEnabled);
                }
            }
        } else if ("Recurring Billing".equals(actionBarTitle)) {
            List<DropDown> recurringBillingListEnabled = invoiceConstants.getRecurringBillingListEnabled();
            statusList.addAll(recurringBillingListEnabled);
        } else if ("Recurring Invoices".equals(actionBarTitle)) {
            List<DropDown> recurringInvoicesListEnabled = invoiceConstants.getRecurringInvoicesListEnabled();
            statusList.addAll(recurringInvoicesListEnabled);
        } else if ("By Type".equals(actionBarTitle)) {
            List<DropDown> listEnabled = setList(actionBarTitle);
            statusList.addAll(listEnabled);
        } else if ("By Priority".equals(actionBarTitle)) {
            List<DropDown> listEnabled = setList(actionBarTitle);
            statusList.addAll(listEnabled);
        } else if ("By Billing Method".equals(actionBarTitle)) {
            List<DropDown> methodList = projectConstants.getProjectBillingMethod();
            List<DropDown> billingMethodList = new ArrayList<>();
            billingMethodList.addAll(methodList);
            statusList.addAll(billingMethodList);
        }
    }

    /**
     * Builds one ObjectList per entry, in entry order. keys and values are separate lists handed
     * to the child. Most branches pair the "tab" key with a marker value such as "by-status", then
     * add the entry's id or type code. For example, an invoice status gives keys [tab, tabId] and
     * values [by-status, its type code].
     */
    private List<Fragment> getFragmentList(List<DropDown> statusList) {
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < statusList.size(); i++) {
            Fragment objectList = new ObjectList();
            ((ObjectList)objectList).initCalendarView(this);
            List<String> keys = new ArrayList<>();
            // Cases get no "tab" key, so their keys start with the filter key itself, e.g. keys
            // [caseStatusId] with values [the entry id].
            if (objectId != AppConstants.OBJECT_CASES) {
                keys.add("tab");
            }
            List<String> values = new ArrayList<>();
            // Identifies this list by option and entry, e.g. "By Status : 5" for an entry whose id
            // is 5.
            String listIdentifierId = actionBarTitle + " : " + statusList.get(i).getId();
            if ("By Status".equals(actionBarTitle)) {
                if (objectId == AppConstants.OBJECT_INVOICE) {
                    keys.add("tabId");
                    values.add("by-status");
                    values.add(statusList.get(i).getTypeCode());
                } else if (objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_PROJECTS) {
                    keys.add("statusId");
                    values.add("by-status");
                    values.add(statusList.get(i).getId());
                    // Only estimates add the objectStatus pair; archived project statuses do not.
                    if ("ARCHIVED".equals(statusList.get(i).getTypeCode()) && objectId == AppConstants.OBJECT_ESTIMATES) {
                        keys.add("objectStatus");
                        values.add("2");
                    }
                } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                    keys.add("statusId");
                    values.add("by-status");
                    values.add(statusList.get(i).getId());
                } else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
                    keys.add("statusId");
                    values.add("BY_STATUS");
                    values.add(statusList.get(i).getId());
                } else if (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
                    keys.add("caseStatusId");
                    values.add(statusList.get(i).getId());
                } else if (objectId == AppConstants.OBJECT_ORDERS) {
                    keys.add("selectedTab");
                    values.add("BY-STATUS");
                    keys.add("statusId");
                    values.add(statusList.get(i).getId());
                    keys.add("statusName");
                    values.add(statusList.get(i).getName());
                }
            } else if ("Recurring Invoices".equals(actionBarTitle)) {
                keys.add("tabId");
                values.add("recurring-invoices");
                values.add(statusList.get(i).getTypeCode());
            } else if ("Recurring Billing".equals(actionBarTitle)) {
                keys.add("tabId");
                values.add("recurring-billing");
                values.add(statusList.get(i).getTypeCode());
            } else if ("By Priority".equals((actionBarTitle))) {
                // Cases filter by casePriorityId alone; other modules also send selectedTab with
                // "by-priority".
                if (objectId == AppConstants.OBJECT_CASES) {
                    keys.add("casePriorityId");
                    values.add(statusList.get(i).getId());
                } else {
                    keys.add("selectedTab");
                    values.add("by-priority");
                    keys.add("priorityId");
                    values.add(statusList.get(i).getId());
                }
            } else if ("By Type".equals((actionBarTitle))) {
                keys.add("typeId");
                values.add(statusList.get(i).getId());
            } else if ("By Billing Method".equals((actionBarTitle))) {
                keys.add("billingMethodId");
                values.add("by-billing-method");
                values.add(statusList.get(i).getId());
            }
            Bundle bundle = getObjectListBundle(keys, values, actionBarTitle, null, listIdentifierId);
            if (bundle != null) {
                // Equals the loop index, since the fragment is appended to fragments only after
                // this line.
                bundle.putInt("tabIndex", fragments.size());
            }
            objectList.setArguments(bundle);
            fragments.add(objectList);
        }
        return fragments;
    }

    /**
     * Packs everything an ObjectList page needs. hasEmailPrivilege and hasCallPrivilege are true
     * only when the collaboration options contain "Emails" or "Call Logs"; a null option list
     * leaves both false. noDataMessage and associationType are built from appName, which must be
     * non-null here, so an appName of "Cases" gives "No cases found." and "cases".
     */
    private Bundle getObjectListBundle(List<String> keys, List<String> values,
                                       String actionBarTitle, String actionBarSubTitle, String listIdentifierId) {
        List<String> collaborationSetting = homeViewsObject.getCollaborationOptions();
        boolean hasEmailPrivilege = false;
        boolean hasCallPrivilege = false;
        if (collaborationSetting != null) {
            hasEmailPrivilege = collaborationSetting.contains("Emails");
            hasCallPrivilege = collaborationSetting.contains("Call Logs");
        }
        Bundle privilegeData = new Bundle();
        privilegeData.putBoolean("hasEmailPrivilege", hasEmailPrivilege);
        privilegeData.putBoolean("hasCallPrivilege", hasCallPrivilege);
        Bundle bundle = new Bundle();
        bundle.putLong("objectId", objectId);
        // These casts hold because getFragmentList builds keys and values as ArrayList.
        bundle.putStringArrayList("keys", (ArrayList<String>) keys);
        bundle.putStringArrayList("values", (ArrayList<String>) values);
        bundle.putString("actionBarTitle", actionBarTitle);
        bundle.putString("actionBarSubTitle", actionBarSubTitle);
        bundle.putString("listIdentifierId", listIdentifierId);
        bundle.putString("noDataMessage", "No " + appName.toLowerCase(Locale.getDefault()) + " found.");
        bundle.putString("associationType", appName.toLowerCase(Locale.getDefault()));
        bundle.putString("objectRefIdKey",
                homeViewsObject.getObjectRefIdKey());
        bundle.putInt("noDataIcon", homeViewsObject.getNoDataIcon());
        bundle.putString("search_query_hint",
                homeViewsObject.getSearchTextHint());
        bundle.putString("search_result_hint",
                homeViewsObject.getSearchTextResultHint());
        bundle.putStringArrayList("collaborationSetting",
                (ArrayList<String>) collaborationSetting);
        bundle.putBundle("privilagedata", privilegeData);
        bundle.putBoolean("isFromTabList", true);
        bundle.putLong("extendsAppId", extendedObjectId);
        bundle.putBoolean("isExtendedApp", isExtendedApp);
        bundle.putBoolean("isCustomApp", isCustomApp);
        bundle.putString("mobile_view", actionBarTitle);
        return bundle;
    }

    /**
     * Builds the entries for one option from the home view settings, with an "All" entry (id "-2")
     * placed first. That entry is left out for estimates and invoices under status, for projects
     * under priority, and for contacts under type. Any other option returns an empty list.
     */
    private List<DropDown> setList(String userOption) {
        List<DropDown> statusList = new ArrayList<>();
        if ("By Status".equals(userOption)) {
            List<DropDown> statusesEnabled = homeViewsObject.getStatusesEnabled();
            if (objectId != AppConstants.OBJECT_ESTIMATES && objectId != AppConstants.OBJECT_INVOICE) {
                DropDown aDropDow = new DropDown();
                aDropDow.setName("All");
                aDropDow.setId("-2");
                statusList.add(aDropDow);
            }
            statusList.addAll(statusesEnabled);
        } else if ("By Priority".equals(userOption)) {
            List<DropDown> prioritiesEnabled = homeViewsObject.getPrioritiesEnabled();
            if (objectId != AppConstants.OBJECT_PROJECTS) {
                DropDown aDropDow = new DropDown();
                aDropDow.setName("All");
                aDropDow.setId("-2");
                statusList.add(aDropDow);
            }
            statusList.addAll(prioritiesEnabled);
        } else if ("By Type".equals(userOption)) {
            List<DropDown> typeEnabled = homeViewsObject.getTypeEnabled();
            if (AppConstants.OBJECT_CONTACTS != objectId) {
                DropDown aDropDow = new DropDown();
                aDropDow.setName("All");
                aDropDow.setId("-2");
                statusList.add(aDropDow);
            }
            statusList.addAll(typeEnabled);
        }
        return statusList;
    }

    /**
     * Shows countResponse as text on the tab at tabIndex, the same index each child received as
     * its "tabIndex" argument; stlEmail is null until onViewCreated has run.
     */
    public void setCountInTab(int tabIndex, int countResponse) {
        stlEmail.setCountWithText(tabIndex, String.valueOf(countResponse));
    }
}
