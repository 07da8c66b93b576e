/*
 * Shows the second-level choices for one module's home view, either as a dialog or in place, and
 * turns the user's pick into a filtered object list, a chart screen or a deeper level of the same
 * list. The "title" argument picks which rows getHierarchyListBasedOnUserOption builds and which
 * branch of the click handlers applies, while "objectId" picks the module and its option provider.
 * Each click fills two parallel lists of filter keys and values, and switchObjectsList packs them
 * into the arguments of a new list fragment. Nested levels are new instances of this class, filled
 * through initHierarchyList and initData before they are shown, because the rows and the callback
 * are not carried in the arguments.
 */
package com.velviza.common;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.adapters.HierarchyAdapter;
import com.velviza.apptivobase.adapters.ObjectMenuExpandableAdapter;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.HierarchyItem;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnLetterSelected;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.charts.ChartTabList;
import com.velviza.charts.customdashboard.IntelligenceChartsFragment;
import com.velviza.charts.twelvemonthcharts.TwelveMothsChart;
import com.velviza.customviews.FloatingActionButton;
import com.velviza.dbhelper.SubOrdinatesHelper;
import com.velviza.estimate.EstimateConstants;
import com.velviza.interfaces.HomeViewsObject;
import com.velviza.interfaces.OnDialogClosed;
import com.velviza.interfaces.OnHierarchySelect;
import com.velviza.inventory.InventoryConstants;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.movetransaction.MoveTransactionConstants;
import com.velviza.orders.OrderConstants;
import com.velviza.project.ProjectConstants;
import com.velviza.properties.PropertiesConstants;
import com.velviza.receiving.ReceivingConstants;
import com.velviza.suppliers.SupplierConstants;
import com.velviza.timesheet.TimeSheetsConstants;
import com.velviza.workorder.DispatchCalender;
import com.velviza.workorder.WorkOrderConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This List class is used to show the hierarchical data list for all
 * Objects. User will move to next hierarchy based on the selection of first
 * list data.
 */
public class HierarchyList extends DialogFragment implements OnLetterSelected, OnHierarchySelect {

    /**
     * Set from getActivity() in onCreateView and used by every later step, so nothing here works
     * before the view is created.
     */
    private Context context;

    /**
     * Module option singletons, fetched in onViewCreated and read by the list builders for
     * markets, warehouses, categories, recurring invoices, dispatch views, timesheets and billing
     * methods.
     */
    private DefaultConstants defaultConstants;
    private WorkOrderConstants workOrderConstants;
    private TimeSheetsConstants timeSheetsConstants;
    private InvoiceConstants invoiceConstants;
    private InventoryConstants inventoryConstants;
    private PropertiesConstants propertiesConstants;
    private ProjectConstants projectConstants;
    private AppCommonUtil commonUtil;
    /**
     * Text of the "title" argument, or empty when absent. It selects the rows to build and the
     * click branch, and it is the prefix of most list identifiers, for example "By Status : 5".
     */
    private String actionBarTitle;
    /**
     * Starts as the resolved app name and is replaced by the "subTitle" argument on nested levels.
     * It is set to null when it equals appName, so the action bar does not repeat the module name.
     */
    private String actionBarSubTitle;
    /**
     * Supplied only through initData and never stored in the arguments, so every new instance made
     * by this class is handed the parent's callback explicitly.
     */
    private OnDialogClosed onDialogClosed;
    private RenderHelper renderHelper;
    /**
     * Display name from the render helper. The group titles the builders create, such as "My "
     * plus this name, must match the strings the click handlers compare, so both sides use this
     * same field.
     */
    private String dynamicAppName;
    /**
     * Hosting home page activity. It decides tablet versus phone layout, swaps fragments and
     * receives action bar titles, so any path that calls it needs the fragment to be attached.
     */
    private VelvizaHomePage velvizaHomePage;
    /**
     * Per-module provider of option lists, team lists, privileges and list display settings.
     * switchObjectsList reads it without a null check, so it must resolve for the objectId.
     */
    private HomeViewsObject homeViewsObject;
    /**
     * Manager supplied through initData. The methods that switch fragments fall back to
     * getFragmentManager() when it is still null.
     */
    private FragmentManager fragmentManager;
    /**
     * -1 when the argument is missing. onViewCreated then returns before it resolves names, builds
     * rows or attaches any listener.
     */
    private long objectId;
    /**
     * Parent territory id for nested territory levels. A value above 0 makes the "By Territory"
     * query load that parent's children instead of the enabled root territories.
     */
    private long dependentId;
    /**
     * Rows handed down by the parent level. When present together with "isSubList", they are shown
     * as they are and no list is built from the title.
     */
    private List<HierarchyItem> subList;
    private long objectRefId;
    /**
     * Value of the "mobile_view" argument. It is forwarded to every object list and nested level
     * and is compared against "Unresponded " plus the app name in the employee branch.
     */
    private String mobileView;
    private String objectSpecific;
    private String employeeList;
    /**
     * Extended and custom app markers, read from the arguments and passed unchanged to object
     * lists and nested levels.
     */
    private long extendedObjectId;
    private boolean isExtendedApp;
    private boolean isCustomApp;
    /**
     * Disabled on each item click so that a second tap cannot start a second transaction.
     * onHiddenChanged enables it again.
     */
    ListView lvMenu;
    /**
     * Module name resolved in onViewCreated. switchObjectsList lowercases it for the empty-list
     * message and the association type, so it must be non-null by the time any row is picked.
     */
    private String appName;
    /**
     * Chart family of a chart level, for example "Funnel" or "Win Analysis", or empty. It forms
     * the chart group titles, as in "My Employee " plus this value, and selects the chart screen
     * to open.
     */
    private String chartType;

    /**
     * Stores the rows for a nested level. It must be called before the fragment's view is created,
     * because onViewCreated reads the field only once.
     */
    private void initHierarchyList(List<HierarchyItem> subList) {
        this.subList = subList;
    }

    /**
     * Hands over the manager and callback that the switch methods and onCancel use. Nested
     * instances receive the parent's values through the same call.
     */
    public void initData(FragmentManager fragmentManager, OnDialogClosed onDialogClosed) {
        this.fragmentManager = fragmentManager;
        this.onDialogClosed = onDialogClosed;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.objects_menu_list_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        commonUtil = new AppCommonUtil(context);
        velvizaHomePage = (VelvizaHomePage) getActivity();
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
        workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
        timeSheetsConstants = TimeSheetsConstants.getTimeSheetConstantsInstance();
        projectConstants = ProjectConstants.getProjectConstantsInstance();
        inventoryConstants = InventoryConstants.getInventoryConstants();
        propertiesConstants = PropertiesConstants.getPropertiesConstants();
        MessageLogger loggerInstance = MessageLogger.getLoggerInstance();
        // Tablet flag from resources. It decides whether the floating create controls are shown,
        // and they are shown on phones only.
        boolean tabletModeEnabled = context.getResources().getBoolean(R.bool.is_tablet);
        LinearLayout llGridContainer = (LinearLayout) view.findViewById(R.id.ll_directory_grid);
        lvMenu = (ListView) view.findViewById(R.id.lv_menu);
        ExpandableListView evMenu = (ExpandableListView) view.findViewById(R.id.ev_menu);
        TextView tvIsNoRecordsFound = (TextView) view.findViewById(R.id.tv_no_view_found);
        // Every read checks containsKey first, so missing keys fall back to "", -1, 0 or false
        // instead of the Bundle's own defaults.
        actionBarTitle = getArguments().containsKey("title") ? getArguments().getString("title")
                : "";
        objectId = getArguments().containsKey("objectId") ? getArguments().getLong("objectId")
                : -1;
        objectRefId = getArguments().containsKey("objectRefId") ? getArguments().getLong("objectRefId")
                : -1;

        mobileView = getArguments().containsKey("mobile_view")
                ? getArguments().getString("mobile_view") : "";
        dependentId = getArguments().containsKey("dependentId")
                ? getArguments().getLong("dependentId") : -1;
        objectSpecific = getArguments().containsKey("objectSpecific")
                ? getArguments().getString("objectSpecific") : "";
        employeeList = getArguments().containsKey("employeeDetails")
                ? getArguments().getString("employeeDetails") : "";
        // Defaults to 0 rather than -1 and is forwarded as it is to object lists and nested
        // levels.
        extendedObjectId = getArguments().containsKey("extendsAppId")
                ? getArguments().getLong("extendsAppId") : 0;
        isCustomApp = getArguments().containsKey("isCustomApp")
                && getArguments().getBoolean("isCustomApp");
        isExtendedApp = getArguments().containsKey("isExtendedApp")
                && getArguments().getBoolean("isExtendedApp");
        chartType = getArguments().containsKey("chartType")
                ? getArguments().getString("chartType") : "";
        if (objectId == -1) {
            return;
        }
        // The static id-to-name map is tried first, then the instance map. An id in extendedAppMap
        // takes its name from extendedAppNameMap, overriding both.
        if (AppConstants.objectIdToAppName.containsKey(String.valueOf(objectId))) {
            appName = AppConstants.objectIdToAppName.get(String.valueOf(objectId));
        } else {
            appName = commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId));
        }
        if (AppConstants.extendedAppMap.containsKey(objectId)) {
            appName = AppConstants.extendedAppNameMap.get(objectId);
        }
        actionBarSubTitle = appName;
        // The "Select" title appears only when the fragment is shown as a dialog. In place, the
        // title goes to the action bar through onHiddenChanged instead.
        if (getShowsDialog()) {
            getDialog().setTitle("Select");
        }
        // The option provider and the render helper both come from objectId. The render helper is
        // used here only to get the display name for the group titles.
        homeViewsObject = new AppUtil(context).getHomeViewsInstance(objectId);
        renderHelper = AppUtil.getRenderHelperInstance(objectId, context, null);
        dynamicAppName = renderHelper.getAppName();

        // Nested levels pass "isSubList" true. Without prepared rows they still build from a
        // title, which is how chart levels opened from "Dashboard" get their groups.
        boolean isSubList = getArguments().getBoolean("isSubList", false);
        // Prepared rows are shown as they are, and the subtitle comes only from the "subTitle"
        // argument, becoming null when that key is absent.
        if (isSubList && subList != null) {
            if (getArguments().containsKey("subTitle")) {
                actionBarSubTitle = getArguments().getString("subTitle");
            } else {
                actionBarSubTitle = null;
            }
            lvMenu.setVisibility(View.VISIBLE);
            HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, HierarchyList.this, subList);
            lvMenu.setAdapter(hierarchyAdapter);
        } else {
            try {
                String hierarchyTitle = actionBarTitle;
                // Nested territory levels (isSubList with dependentId above 0) build their rows
                // from the "subTitle" argument rather than the title. That text then also becomes
                // the subtitle.
                if (isSubList && dependentId > 0) {
                    if (getArguments().containsKey("subTitle")) {
                        hierarchyTitle = getArguments().getString("subTitle");
                    } else {
                        hierarchyTitle = null;
                    }
                    actionBarSubTitle = hierarchyTitle;
                }

                getHierarchyListBasedOnUserOption(hierarchyTitle, lvMenu,
                        evMenu, llGridContainer, tvIsNoRecordsFound);
            } catch (JSONException e) {
                loggerInstance.log("HierarchyList", "OnViewCreated : HierarchyList ", e.getMessage());
            }
        }
        if (appName != null && appName.equals(actionBarSubTitle)) {
            actionBarSubTitle = null;
        }
        // Called directly because onHiddenChanged does not fire on first display. This pushes the
        // titles to the action bar and enables the list.
        onHiddenChanged(false);
        // Flat-list clicks. What the row's view tag holds decides the path: a DropDown option, a
        // HierarchyItem such as an employee, warehouse or category, or a territory cursor row.
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                if (getShowsDialog()) {
                    dismiss();
                }
                // Keeps further taps from starting a second transaction until onHiddenChanged
                // enables the list again when this fragment is shown.
                adapterView.setEnabled(false);
                if (commonUtil != null) {
                    String objectName = commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId));
                }
                Object object = view.getTag();

                if (object instanceof DropDown) {
                    // Keys and values are filled in step, so the value at index i belongs to key
                    // i. Every branch adds its pair in the same order, and switchObjectsList
                    // appends the objectId pair last.
                    List<String> keyList = new ArrayList<String>();
                    List<String> valeList = new ArrayList<String>();
                    String actionBarListId;
                    String fragmentId = actionBarTitle;
                    String actionBartitle = actionBarTitle;
                    DropDown dropDown = (DropDown) object;
                    // Set to 1 when the selected option opens a dashboard chart instead of an object list
                    int fragmentInteger = -1;

                    // Default identifier for the opened list, title plus option id, for example
                    // "By Market : 12". The follow-up and timesheet cases replace the id with the
                    // option name.
                    actionBarListId = fragmentId + " : " + dropDown.getId();
                    // The case labels must equal the titles that getHierarchyListBasedOnUserOption
                    // builds. A title that matches no case leaves both lists empty, so only the
                    // objectId filter reaches the object list.
                    switch (actionBartitle) {
                        case "To Follow Up":
                            // Only an option named "My Followups" gets the false flag and a
                            // name-based identifier. Any other option under this title opens with
                            // no extra keys.
                            if ("My Followups".equals(dropDown.getName())) {
                                keyList.add("isMyFollowups");
                                valeList.add("false");
                                actionBarListId = actionBarTitle + " : " + dropDown.getName();
                            }
                            break;
                        case "By Rank":
                            keyList.add("rankCode");
                            valeList.add(dropDown.getTypeCode());
                            keyList.add("selectedLetter");
                            // A null value is added on purpose so that the key stays paired by
                            // index with its value.
                            valeList.add(null);
                            break;
                        case "By Type":
                            // For properties, the "All" row, which the builder gives id "-2",
                            // becomes "ALL_TYPE". For example, tapping All sends
                            // selectedTab=BY_TYPE and typeId=ALL_TYPE, while every other module
                            // sends the raw id.
                            if (AppConstants.OBJECT_PROPERTIES.equals(objectId)) {
                                keyList.add("selectedTab");
                                valeList.add("BY_TYPE");
                                if (dropDown.getId().equals("-2")) {
                                    keyList.add("typeId");
                                    valeList.add("ALL_TYPE");
                                } else {
                                    keyList.add("typeId");
                                    valeList.add(dropDown.getId());
                                }
                            } else {
                                keyList.add("typeId");
                                valeList.add(dropDown.getId());
                            }
                            break;
                        case "By Priority":
                            keyList.add("casePriorityId");
                            valeList.add(dropDown.getId());
                            break;
                        case "By Sales Stage":
                            keyList.add("salesStageId");
                            valeList.add(dropDown.getId());
                            break;
                        case "By Source":
                            keyList.add("sourceCode");
                            valeList.add(dropDown.getTypeCode());
                            break;
                        case "By Bed":
                            keyList.add("selectedTab");
                            valeList.add("BY_BED");
                            keyList.add("bedId");

                            // The builder gives the "All" bed row id "-1", which is sent as
                            // "ALL_BED". Any other row sends its own id.
                            if (dropDown.getId().equals("-1")) {
                                valeList.add("ALL_BED");
                            } else {
                                valeList.add(dropDown.getId());
                            }
                            break;
                        case "By Market":
                            keyList.add("marketId");
                            valeList.add(dropDown.getId());
                            break;
                        case "By Category":
                            // Inventory uses a tab-style filter of three pairs (tab, selectedType,
                            // selectedValue), while every other module sends a single categoryId.
                            if (objectId != AppConstants.OBJECT_INVENTORY_MANAGEMENT) {
                                keyList.add("categoryId");
                                valeList.add(dropDown.getId());
                            } else {
                                String Id = dropDown.getId();
                                keyList.add("tab");
                                valeList.add("by-category");
                                keyList.add("selectedType");
                                valeList.add("Category");
                                keyList.add("selectedValue");
                                valeList.add(Id);
                            }
                            break;
                        case "By Tag":
                            // Invoices and properties give their "All" tag the id "all", and
                            // properties turn it into "ALL_TAG". The other modules send labelId
                            // together with a by-tag tab.
                            if (AppConstants.OBJECT_INVOICE.equals(objectId)) {
                                keyList.add("tab");
                                valeList.add("by-tag");
                                keyList.add("tabId");
                                valeList.add(dropDown.getId());
                            } else if (AppConstants.OBJECT_PROPERTIES.equals(objectId)) {
                                keyList.add("selectedTab");
                                valeList.add("BY_TAG");
                                keyList.add("tagId");
                                if (dropDown.getId().equalsIgnoreCase("all")) {
                                    valeList.add("ALL_TAG");
                                } else {
                                    valeList.add(dropDown.getId());
                                }
                            } else {
                                keyList.add("labelId");
                                valeList.add(dropDown.getId());
                                keyList.add("selectedTab");
                                valeList.add("by-tag");
                            }
                            break;
                        case "By Status":
                            // The tests run in order and the first match wins, so cases and
                            // extended apps are checked before everything else. The id or the type
                            // code is sent depending on which field the module's list filters on.
                            if (AppConstants.OBJECT_CASES.equals(objectId) || AppConstants.extendedAppMap.containsKey(objectId)) {
                                keyList.add("caseStatusId");
                                valeList.add(dropDown.getId());
                            } else if (AppConstants.OBJECT_EXPENSE_REPORT.equals(objectId)) {
                                keyList.add("expenseReportStatusId");
                                valeList.add(dropDown.getId());
                                keyList.add("selectedTab");
                                valeList.add("by-status");
                            } else if (AppConstants.OBJECT_INVOICE.equals(objectId)) {
                                keyList.add("tab");
                                valeList.add("by-status");
                                keyList.add("tabId");
                                valeList.add(dropDown.getTypeCode());
                            } else if (AppConstants.OBJECT_ESTIMATES.equals(objectId) || AppConstants.OBJECT_WORKODERS.equals(objectId) || objectId == AppConstants.OBJECT_PROJECTS) {
                                keyList.add("tab");
                                valeList.add("by-status");
                                keyList.add("statusId");
                                valeList.add(dropDown.getId());
                            } else if (AppConstants.OBJECT_TIMESHEETS.equals(objectId)) {
                                keyList.add("tab");
                                valeList.add("BY_STATUS");
                                keyList.add("statusId");
                                valeList.add(dropDown.getId());
                            } else if (AppConstants.OBJECT_CUSTOMERS.equals(objectId) || AppConstants.OBJECT_CONTACTS.equals(objectId)) {
                                keyList.add("statusId");
                                valeList.add(dropDown.getId());
                            } else if (objectId == AppConstants.OBJECT_ORDERS) {
                                keyList.add("selectedTab");
                                valeList.add("BY-STATUS");
                                keyList.add("statusId");
                                valeList.add(dropDown.getId());
                                keyList.add("statusName");
                                valeList.add(dropDown.getName());
                            } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                                keyList.add("selectedTab");
                                valeList.add("by-status");
                                keyList.add("purchaseOrderStatusId");
                                valeList.add(dropDown.getId());
                            } else if (objectId == AppConstants.OBJECT_PROPERTIES) {
                                keyList.add("selectedTab");
                                valeList.add("BY_STATUS");
                                keyList.add("statusId");
                                // For properties, the "All" row id "-2" becomes "ALL_STATUS". For
                                // purchase orders, the "All" row carries "0" and is sent as
                                // purchaseOrderStatusId "0".
                                if (dropDown.getId().equalsIgnoreCase("-2")) {
                                    valeList.add("ALL_STATUS");
                                } else {
                                    valeList.add(dropDown.getId());
                                }
                            } else if (objectId == AppConstants.OBJECT_SALES_RETURN) {
                                keyList.add("selectedTab");
                                valeList.add("by-status");
                                keyList.add("statusCode");
                                valeList.add(dropDown.getTypeCode());
                            } else if (objectId == AppConstants.OBJECT_LEADS) {
                                keyList.add("statusCode");
                                valeList.add(dropDown.getTypeCode());
                            } else {
                                keyList.add("statusCode");
                                valeList.add(dropDown.getTypeCode());
                                keyList.add("statusId");
                                valeList.add(dropDown.getId());
                            }
                            break;
                        case "By Preference Level":
                            keyList.add("preferenceLevelId");
                            valeList.add(dropDown.getId());
                            break;
                        case "By Days":
                            // Only move transactions and receiving add the duration. For other
                            // modules this title opens an unfiltered list.
                            if (AppConstants.OBJECT_MOVE_TRANSACTION.equals(objectId) || objectId == AppConstants.OBJECT_RECEIVING) {
                                keyList.add("duration");
                                valeList.add(dropDown.getId());
                            }
                            break;
                        case "Shared Views":
                            // For the listed modules the shared view opens on its own tab, sorted
                            // by creation date descending. All modules send the view id as
                            // reportId.
                            if (AppConstants.OBJECT_CASES.equals(objectId) || AppConstants.OBJECT_EXPENSE_REPORT.equals(objectId)
                                    || objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_PURCHASE_ORDERS
                                    || AppConstants.extendedAppMap.containsKey(objectId)) {
                                keyList.add("selectedTab");
                                valeList.add("shared-views");
                                keyList.add("sortColumn");
                                valeList.add("creationDate");
                                keyList.add("sortDir");
                                valeList.add("desc");
                                keyList.add("objectId");
                                valeList.add(String.valueOf(objectId));
                            }
                            keyList.add("reportId");
                            valeList.add(dropDown.getId());
                            break;
                        case "My Views":
                            // My views sort by "_score" rather than creation date. The objectId
                            // pair is added here for every module, and switchObjectsList appends
                            // it again.
                            if (AppConstants.OBJECT_CASES.equals(objectId) || AppConstants.OBJECT_EXPENSE_REPORT.equals(objectId)
                                    || objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_PURCHASE_ORDERS
                                    || AppConstants.extendedAppMap.containsKey(objectId)) {
                                keyList.add("selectedTab");
                                valeList.add("my-views");
                                keyList.add("sortColumn");
                                valeList.add("_score");
                                keyList.add("sortDir");
                                valeList.add("desc");
                            }
                            keyList.add("reportId");
                            valeList.add(dropDown.getId());
                            keyList.add("objectId");
                            valeList.add(String.valueOf(objectId));
                            break;
                        case "By Billing Method":
                            keyList.add("selectedTab");
                            keyList.add("billingMethodId");
                            valeList.add("by-billing-method");
                            valeList.add(dropDown.getId());
                            break;
                        case "Dashboard":
                            // Marks a chart selection, so the code after the switch opens a chart
                            // level instead of an object list.
                            fragmentInteger = 1;
                            break;
                        case "Expense Log":
                            keyList.add("iSortCol_0");
                            valeList.add(null);
                            break;
                        case "PO Queue":
                            if (AppConstants.OBJECT_PURCHASE_ORDERS.equals(objectId)) {
                                keyList.add("isForm");
                                valeList.add("purchaserequisitions");
                                keyList.add("selectedTab");
                                valeList.add("approved-purchase-requisitions");
                            }
                            break;
                        case "My Employees Expense Reports":
                            keyList.add("selectedTab");
                            valeList.add(dropDown.getTypeCode());
                            break;
                        case "My Employee's Invoices":
                            keyList.add("tab");
                            keyList.add("tabId");
                            valeList.add("my_employees_invoice");
                            valeList.add(dropDown.getTypeCode());
                            break;
                        case "My Employee's Estimates":
                            keyList.add("approval");
                            valeList.add(dropDown.getTypeCode());
                            break;
                        case "Recurring Invoices":
                            keyList.add("tab");
                            valeList.add("recurring-invoices");
                            keyList.add("tabId");
                            valeList.add(dropDown.getTypeCode());
                            break;
                        case "My Employees Timesheets":
                            if (objectId == AppConstants.OBJECT_TIMESHEETS) {
                                keyList.add("selectedTab");
                                valeList.add(dropDown.getTypeCode());
                                actionBarListId = actionBarTitle + " : " + dropDown.getName();
                            }
                            break;
                        case "Recurring Billing":
                            keyList.add("tab");
                            valeList.add("recurring-billing");
                            keyList.add("tabId");
                            valeList.add(dropDown.getTypeCode());
                            break;

                        // Opens the calendar right away with the row's name as the view. The check
                        // after the switch keeps this title from also opening an object list.
                        case "Dispatch Calendar":
                            DispatchCalender dispatchCalender = new DispatchCalender();
                            Bundle bundle = new Bundle();
                            bundle.putString("viewName", ((DropDown) view.getTag()).getName());
                            bundle.putString("fragmentName", getTag());
                            bundle.putLong("objectId", objectId);
                            dispatchCalender.setArguments(bundle);
                            if (velvizaHomePage != null) {
                                velvizaHomePage.switchFragment(dispatchCalender, "Dispatch_Calendar" + actionBarTitle);
                            }
                            break;
                        default:
                            break;
                    }
                    // Three outcomes follow. Ordinary titles open the filtered list, "Dashboard"
                    // opens a chart level, and "Dispatch Calendar" has already switched fragments.
                    if (!"Dispatch Calendar".equals(actionBarTitle) && fragmentInteger == -1) {
                        switchObjectsList(keyList, valeList, actionBarTitle, dropDown.getName(), actionBarListId);
                    } else if (fragmentInteger != -1) {
                        // The callback is told the dialog closed before any chart screen opens,
                        // the same way switchObjectsList does for lists.
                        if (onDialogClosed != null) {
                            onDialogClosed.onDialogClosed();
                        }
                        // Each named chart opens a nested instance whose title selects chart
                        // groups. With no prepared rows, "Sales Funnel" reaches setChartsList with
                        // "Funnel", and the "chartType" argument lets the clicks on those groups
                        // open the funnel chart.
                        if ("Sales Funnel".equals(dropDown.getName())) {
                            HierarchyList hierarchyList = new HierarchyList();
                            hierarchyList.initHierarchyList(subList);
                            hierarchyList.initData(fragmentManager, onDialogClosed);
                            Bundle bundleHiearchy = new Bundle();
                            bundleHiearchy.putString("title", "Sales Funnel");
                            bundleHiearchy.putString("chartType", "Funnel");
                            bundleHiearchy.putLong("objectId", objectId);
                            bundleHiearchy.putBoolean("isSubList", true);
                            hierarchyList.setArguments(bundleHiearchy);
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            // On tablets this dialog is dismissed and the next level is shown as a
                            // dialog, and show() commits the transaction itself. On phones this
                            // fragment is hidden, the activity switches fragments, and the hide is
                            // committed.
                            if (velvizaHomePage.isTablet()) {
                                dismiss();
                                hierarchyList.show(transaction, "Sales Funnel");
                            } else {
                                transaction.hide(HierarchyList.this);
                                velvizaHomePage.switchFragment(hierarchyList, "Sales Funnel");
                                transaction.commit();
                            }
                        } else if ("12 Months Pipeline".equals(dropDown.getName())) {
                            HierarchyList hierarchyList = new HierarchyList();
                            hierarchyList.initHierarchyList(subList);
                            hierarchyList.initData(fragmentManager, onDialogClosed);
                            Bundle bundleHiearchy = new Bundle();
                            bundleHiearchy.putString("title", "12 Months Pipeline");
                            bundleHiearchy.putString("chartType", "Pipeline");
                            bundleHiearchy.putLong("objectId", objectId);
                            bundleHiearchy.putBoolean("isSubList", true);
                            hierarchyList.setArguments(bundleHiearchy);
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            if (velvizaHomePage.isTablet()) {
                                dismiss();
                                hierarchyList.show(transaction, "12 Months Pipeline");
                            } else {
                                transaction.hide(HierarchyList.this);
                                velvizaHomePage.switchFragment(hierarchyList, "12 Months Pipeline");
                                transaction.commit();
                            }
                        } else if ("Performance".equals(dropDown.getName())) {
                            HierarchyList hierarchyList = new HierarchyList();
                            hierarchyList.initHierarchyList(subList);
                            hierarchyList.initData(fragmentManager, onDialogClosed);
                            Bundle bundleHiearchy = new Bundle();
                            bundleHiearchy.putString("title", "Performance");
                            bundleHiearchy.putString("chartType", "Performance");
                            bundleHiearchy.putLong("objectId", objectId);
                            bundleHiearchy.putBoolean("isSubList", true);
                            hierarchyList.setArguments(bundleHiearchy);
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            if (velvizaHomePage.isTablet()) {
                                dismiss();
                                hierarchyList.show(transaction, "Performance");
                            } else {
                                transaction.hide(HierarchyList.this);
                                velvizaHomePage.switchFragment(hierarchyList, "Performance");
                                transaction.commit();
                            }
                        } else if ("Pipeline By Stage".equalsIgnoreCase(dropDown.getName())) {
                            HierarchyList hierarchyList = new HierarchyList();
                            hierarchyList.initHierarchyList(subList);
                            hierarchyList.initData(fragmentManager, onDialogClosed);
                            Bundle bundleHiearchy = new Bundle();
                            bundleHiearchy.putString("title", "Pipeline By Stage");
                            bundleHiearchy.putString("chartType", "Pipeline Stage");
                            bundleHiearchy.putLong("objectId", objectId);
                            bundleHiearchy.putBoolean("isSubList", true);
                            hierarchyList.setArguments(bundleHiearchy);
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            if (velvizaHomePage.isTablet()) {
                                dismiss();
                                hierarchyList.show(transaction, "Pipeline By Stage");
                            } else {
                                transaction.hide(HierarchyList.this);
                                velvizaHomePage.switchFragment(hierarchyList, "Pipeline By Stage");
                                transaction.commit();
                            }
                        } else if ("Loss Analysis".equalsIgnoreCase(dropDown.getName())
                                || "Win Analysis".equalsIgnoreCase(dropDown.getName())
                                || "Lead Analysis".equalsIgnoreCase(dropDown.getName())) {
                            String name = dropDown.getName();
                            HierarchyList hierarchyList = new HierarchyList();
                            hierarchyList.initHierarchyList(subList);
                            hierarchyList.initData(fragmentManager, onDialogClosed);
                            Bundle bundleHiearchy = new Bundle();
                            bundleHiearchy.putString("title", name);
                            String analysisType;
                            // Matching is case-insensitive, but the chart type is set to one fixed
                            // spelling. For example, "win analysis" becomes "Win Analysis", the
                            // string the chart handlers compare with equals.
                            if (name.equalsIgnoreCase("Win Analysis")) {
                                analysisType = "Win Analysis";
                            } else if (name.equalsIgnoreCase("Lead Analysis")) {
                                analysisType = "Lead Analysis";
                            } else {
                                analysisType = "Loss Analysis";
                            }
                            bundleHiearchy.putString("chartType", analysisType);
                            bundleHiearchy.putLong("objectId", objectId);
                            bundleHiearchy.putBoolean("isSubList", true);
                            hierarchyList.setArguments(bundleHiearchy);
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            if (velvizaHomePage.isTablet()) {
                                dismiss();
                                hierarchyList.show(transaction, name);
                            } else {
                                transaction.hide(HierarchyList.this);
                                velvizaHomePage.switchFragment(hierarchyList, name);
                                transaction.commit();
                            }
                        } else {
                            // Any other dashboard row opens a chart only when its type is "Custom
                            // Dashboard" and it carries a JSON definition. Otherwise the tap does
                            // nothing.
                            String key = dropDown.getType();
                            String chartId = dropDown.getId();
                            if ("Custom Dashboard".equals(key)) {
                                JSONObject obj = dropDown.getJsonObject();
                                if (obj != null) {
                                    switchIntelligenceChartFragment(obj, chartId);
                                }
                            }
                        }
                    }
                } else if (object instanceof HierarchyItem) {
                    // The item's group name, not the fragment title, picks the filter, because one
                    // level can mix rows from different groups.
                    HierarchyItem hierarchyItem = (HierarchyItem) view.getTag();
                    String hierrachyId = actionBarTitle;
                    String hierarchyTitle = hierarchyItem.getGroupName();
                    List<String> keyList = new ArrayList<String>();
                    List<String> valeList = new ArrayList<String>();
                    String hierrachySubId = null;

                    if ("By Territory".equals(hierarchyTitle)) {
                        keyList.add("territoryId");
                        valeList.add(hierarchyItem.getId());
                        hierrachySubId = hierrachyId + " : " + hierarchyItem.getId();
                    } else if ("My Employee Followups".equals(hierarchyTitle)) {
                        if (AppConstants.OBJECT_LEADS.equals(objectId)) {
                            keyList.add("isFrom");
                            valeList.add("FollowUp");
                            keyList.add("selectedLetter");
                            valeList.add(null);
                        } else if (AppConstants.OBJECT_EXPENSE_REPORT.equals(objectId) || AppConstants.OBJECT_PURCHASE_ORDERS.equals(objectId)) {
                            keyList.add("selectedTab");
                            valeList.add("my-employees-follow-ups");
                        } else if (AppConstants.OBJECT_PROJECTS.equals(objectId)) {
                            keyList.add("isFrom");
                            valeList.add("To Follow Up");
                        }
                        keyList.add("isMyEmployeesFollowups");
                        valeList.add("true");
                        keyList.add("employeeId");
                        valeList.add(hierarchyItem.getId());
                        hierrachySubId = hierrachyId + " : " + hierarchyItem.getId();
                    } else if ("All My Employees".equals(hierarchyTitle)) {
                        // Leads, queue-based modules, work orders and purchase orders each name
                        // the employee scope differently. All of them finish with the employee id
                        // pair.
                        if (AppConstants.OBJECT_LEADS.equals(objectId)) {
                            keyList.add("isAllMyEmployees");
                            valeList.add("true");
                        } else if (AppConstants.OBJECT_OPPORTUNITIES.equals(objectId) || AppConstants.OBJECT_CASES.equals(objectId)
                                || AppConstants.extendedAppMap.containsKey(objectId)) {
                            keyList.add("byqueue");
                            valeList.add("allMyEmployees");
                            keyList.add("objectId");
                            valeList.add(String.valueOf(objectId));
                        } else if ("All My Employees".equals(hierarchyTitle) && objectId == AppConstants.OBJECT_WORKODERS) {
                            keyList.add("tab");
                            valeList.add("by-queue");
                            keyList.add("allMyEmployees");
                            valeList.add("AllMyEmployees");
                        } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                            keyList.add("isMyPurchaseOrders");
                            valeList.add("false");
                            keyList.add("isMyEmployeesPurchaseOrders");
                            valeList.add("true");
                            keyList.add("selectedTab");
                            valeList.add("by-queue");
                        } else {
                            if (AppConstants.OBJECT_CONTACTS.equals(objectId)) {
                                keyList.add("isFrom");
                                valeList.add("Queue");
                                keyList.add("selectedLetter");
                                valeList.add(null);
                            }
                            keyList.add("allMyEmployees");
                            valeList.add("true");
                        }
                        keyList.add("employeeId");
                        valeList.add(hierarchyItem.getId());
                        hierrachySubId = hierrachyId + " : " + hierarchyItem.getId();
                    } else if (objectId == AppConstants.OBJECT_INVENTORY_MANAGEMENT) {
                        if ("Warehouse".equals(hierarchyTitle)
                                || "Zone".equals(hierarchyTitle)
                                || "Locator".equals(hierarchyTitle)) {
                            keyList.add("tab");
                            valeList.add("warehouse-inventory");
                            keyList.add("selectedType");
                            valeList.add("Warehouse");
                            if ("Warehouse".equals(hierarchyTitle)) {
                                keyList.add("wareHouseId");
                                valeList.add(hierarchyItem.getId());
                            } else if ("Zone".equals(hierarchyTitle)) {
                                keyList.add("wareHouseId");
                                valeList.add(hierarchyItem.getWarehouseId());
                                keyList.add("zoneId");
                                valeList.add(hierarchyItem.getId());
                            } else if ("Locator".equals(hierarchyTitle)) {
                                keyList.add("wareHouseId");
                                valeList.add(hierarchyItem.getWarehouseId());
                                keyList.add("zoneId");
                                valeList.add(hierarchyItem.getZoneId());
                                keyList.add("locatorId");
                                valeList.add(hierarchyItem.getId());
                            }
                        } else if ("By Category".equals(hierarchyTitle)) {
                            String categoryId = hierarchyItem.getId();
                            // The category row with id "-2" adds no category pairs, so the list
                            // opens with only the objectId filter.
                            if (!"-2".equals(categoryId)) {
                                keyList.add("tab");
                                valeList.add("by-category");
                                keyList.add("selectedType");
                                valeList.add("Category");
                                keyList.add("selectedValue");
                                valeList.add(categoryId);
                            }
                        }
                        hierrachySubId = hierrachyId + " : " + hierarchyItem.getId();
                    } else if (hierarchyTitle.equals("My Employees " + dynamicAppName)) {
                        // Employee rows under an unresponded view add module-specific unresponded
                        // flags plus the employee id. The identifier has three parts, for example
                        // "Unresponded X : My Employees X : 42".
                        if (mobileView != null && mobileView.equals("Unresponded " + dynamicAppName)) {
                            if (AppConstants.OBJECT_CASES.equals(objectId) || AppConstants.extendedAppMap.containsKey(objectId)) {
                                keyList.add("isUnrespondedCases");
                                valeList.add("true");
                                keyList.add("isUnrespondedTeamCases");
                                valeList.add("false");
                                keyList.add("isUnrespondedEmployeeCases");
                                valeList.add("true");
                                keyList.add("byqueue");
                                valeList.add("allMyEmployees");
                            } else if (AppConstants.OBJECT_CUSTOMERS.equals(objectId)) {
                                keyList.add("isUnrespondedCustomers");
                                valeList.add("true");
                                keyList.add("isUnrespondedMyCustomers");
                                valeList.add("false");
                                keyList.add("isUnrespondedTeamCustomers");
                                valeList.add("false");
                                keyList.add("isUnrespondedEmployeeCustomers");
                                valeList.add("true");
                                keyList.add("byqueue");
                                valeList.add("allMyEmployees");
                            } else if (AppConstants.OBJECT_ESTIMATES.equals(objectId)) {
                                keyList.add("isUnrespondedEstimates");
                                valeList.add("true");
                                keyList.add("tab");
                                valeList.add("my-employees-estimates");
                            } else if (AppConstants.OBJECT_OPPORTUNITIES.equals(objectId)) {
                                keyList.add("isUnrespondedEmployeeOpportunities");
                                valeList.add("true");
                                keyList.add("isUnrespondedOpportunities");
                                valeList.add("true");
                            } else if (AppConstants.OBJECT_LEADS.equals(objectId)) {
                                keyList.add("isUnrespondedEmployeeLeads");
                                valeList.add("true");
                                keyList.add("isUnrespondedLeads");
                                valeList.add("true");
                            }
                            keyList.add("employeeId");
                            valeList.add(hierarchyItem.getId());
                            hierrachySubId = hierrachyId + " : " + hierarchyTitle + " : " + hierarchyItem.getId();
                        }
                    } else if (("My Employee " + chartType).equals(hierarchyTitle)) {
                        if ("Funnel".equals(chartType)) {
                            switchChartTabList("Sales Funnel", hierarchyItem.getName(), hierarchyItem.getId());
                        } else if ("Pipeline".equals(chartType)) {
                            switchChartTabList("12 Months Pipeline", hierarchyItem.getName(), hierarchyItem.getId());
                        } else if ("Performance".equals(chartType)) {
                            switchChartTabList("Performance", hierarchyItem.getName(), hierarchyItem.getId());
                        } else if ("Pipeline Stage".equals(chartType)) {
                            switchChartTabList("Pipeline By Stage", hierarchyItem.getName(), hierarchyItem.getId());
                        } else if ("Loss Analysis".equals(chartType) || "Win Analysis".equals(chartType) || "Lead Analysis".equals(chartType)) {
                            String name;
                            if ("Win Analysis".equals(chartType)) {
                                name = "Win Analysis";
                            } else if ("Lead Analysis".equals(chartType)) {
                                name = "Lead Analysis";
                            } else {
                                name = "Loss Analysis";
                            }
                            switchChartTabList(name, hierarchyItem.getName(), hierarchyItem.getId());
                        }
                    }

                    String subName = hierarchyItem.getName();
                    String listTitle = hierarchyTitle;
                    if (objectId == AppConstants.OBJECT_INVENTORY_MANAGEMENT) {
                        if (!"By Category".equals(hierarchyTitle)) {
                            String warehouse = hierarchyItem.getWarehouseName();
                            String zone = hierarchyItem.getZoneName();
                            // A warehouse row names no warehouse above it, nor a warehouse or zone row a zone (null).
                            if (warehouse != null) {
                                warehouse = warehouse.concat(" - ");
                            }
                            if (zone != null) {
                                zone = zone.concat(" - ");
                            }
                            // Builds the subtitle from the ancestors, for example a locator "L3"
                            // in zone "Z2" of warehouse "W1" becomes "W1 - Z2 - L3". Any inventory
                            // row outside "By Category" is titled "By Warehouse".
                            subName = (warehouse != null ? warehouse : "") + (zone != null ? zone : "") + hierarchyItem.getName();
                            listTitle = "By Warehouse";
                        } else {
                            listTitle = "By Category";
                        }
                    }
                    if (!("My Employee " + chartType).equals(hierarchyTitle)) {
                        switchObjectsList(keyList, valeList, listTitle, subName, hierrachySubId);
                    }
                } else if (object instanceof TerritoryCursorAdapter.ViewHolder) {
                    // Reads the name and id from the Cursor stored as the tag of the holder's
                    // value view, at whatever row that cursor is on, and filters the list by
                    // territoryId.
                    Cursor cursor = (Cursor) ((TerritoryCursorAdapter.ViewHolder) object).tvValue.getTag();
                    String hierarchyName = cursor.getString(cursor.getColumnIndexOrThrow("territory_name"));
                    long id = cursor.getLong(cursor.getColumnIndex("territory_id"));
                    List<String> keyList = new ArrayList<String>();
                    List<String> valeList = new ArrayList<String>();
                    String hierrachySubId = actionBarTitle + " : " + id;
                    keyList.add("territoryId");
                    valeList.add(String.valueOf(id));
                    switchObjectsList(keyList, valeList, actionBarTitle, hierarchyName, hierrachySubId);
                }

            }
        });

        // A group mapped to null has no children, so clicking it acts as the selection. Returning
        // false lets groups that have children still expand.
        evMenu.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                TextView valueView = (TextView) view.findViewById(R.id.tv_value);
                String hierarchyTitle = valueView.getText().toString();
                List<String> keyList = new ArrayList<String>();
                List<String> valeList = new ArrayList<String>();
                String hierrachySubId = actionBarTitle + " : " + hierarchyTitle;
                // The isFrom pair is added only for leads, contacts and properties. All modules
                // get the flag and the tab pair.
                if ("My Followups".equals(hierarchyTitle)) {
                    keyList.add("isMyFollowups");
                    valeList.add("true");
                    keyList.add("selectedTab");
                    valeList.add("my-follow-ups");
                    if (AppConstants.OBJECT_LEADS.equals(objectId) || AppConstants.OBJECT_CONTACTS.equals(objectId)) {
                        keyList.add("isFrom");
                        valeList.add("FollowUp");
                    } else if (AppConstants.OBJECT_PROPERTIES.equals(objectId)) {
                        keyList.add("isFrom");
                        valeList.add("my-followups");
                    }
                    if (getShowsDialog()) {
                        dismiss();
                    }
                    switchObjectsList(keyList, valeList, hierarchyTitle, null, hierrachySubId);
                } else if ("My Employees Followups".equals(hierarchyTitle)) {
                    // Only timesheets treat this group as a direct choice, since setFollowUpsList
                    // gives it no children there. In other modules it expands to the employee rows
                    // handled by the child listener.
                    if (AppConstants.OBJECT_TIMESHEETS.equals(objectId)) {
                        keyList.add("selectedTab");
                        valeList.add("MY_EMPLOYEE_FOLLOWUPS");
                        switchObjectsList(keyList, valeList, hierarchyTitle, null, hierrachySubId);
                        if (getShowsDialog()) {
                            dismiss();
                        }
                    }
                } else if (hierarchyTitle.equals("My " + dynamicAppName)) {
                    // The same "My " group comes from two builders. Under the unresponded title it
                    // sends unresponded flags, and under "By Queue" it sends each module's
                    // own-records filter.
                    if (actionBarTitle.equals("Unresponded " + dynamicAppName)) {
                        if (AppConstants.OBJECT_CUSTOMERS.equals(objectId)) {
                            keyList.add("isUnrespondedCustomers");
                            valeList.add("true");
                            keyList.add("isUnrespondedMyCustomers");
                            valeList.add("true");
                            keyList.add("isUnrespondedEmployeeCustomers");
                            valeList.add("false");
                            keyList.add("isUnrespondedTeamCustomers");
                            valeList.add("false");
                        } else if (AppConstants.OBJECT_CONTACTS.equals(objectId)) {
                            keyList.add("isUnrespondedContacts");
                            valeList.add("true");
                            keyList.add("isUnrespondedMyContacts");
                            valeList.add("true");
                        } else if (AppConstants.OBJECT_LEADS.equals(objectId)) {
                            keyList.add("isUnrespondedLeads");
                            valeList.add("true");
                            keyList.add("isUnrespondedMyLeads");
                            valeList.add("true");
                            keyList.add("isUnrespondedEmployeeLeads");
                            valeList.add("false");
                            keyList.add("isUnrespondedTeamLeads");
                            valeList.add("false");
                        } else if (AppConstants.OBJECT_OPPORTUNITIES.equals(objectId)) {
                            keyList.add("isUnrespondedOpportunities");
                            valeList.add("true");
                            keyList.add("isUnrespondedMyOpportunities");
                            valeList.add("true");
                            keyList.add("isUnrespondedEmployeeOpportunities");
                            valeList.add("false");
                            keyList.add("isUnrespondedTeamOpportunities");
                            valeList.add("false");
                        } else if (AppConstants.OBJECT_CASES.equals(objectId) || AppConstants.extendedAppMap.containsKey(objectId)) {
                            keyList.add("isUnrespondedCases");
                            valeList.add("true");
                            keyList.add("isUnrespondedTeamCases");
                            valeList.add("false");
                            keyList.add("isUnrespondedEmployeeCases");
                            valeList.add("false");
                            keyList.add("byqueue");
                            valeList.add("mycases");
                        } else if (AppConstants.OBJECT_ESTIMATES.equals(objectId)) {
                            keyList.add("tab");
                            valeList.add("my-estimates");
                            keyList.add("isUnrespondedEstimates");
                            valeList.add("true");
                        }
                    } else {
                        if (AppConstants.OBJECT_CONTACTS.equals(objectId)) {
                            keyList.add("myContacts");
                            valeList.add("true");
                            keyList.add("isFrom");
                            valeList.add("Queue");
                        } else if (AppConstants.OBJECT_LEADS.equals(objectId)) {
                            keyList.add("isMyLeads");
                            valeList.add("true");
                            keyList.add("isFrom");
                            valeList.add("Queue");
                        } else if (AppConstants.OBJECT_OPPORTUNITIES.equals(objectId)) {
                            keyList.add("byqueue");
                            valeList.add("myOpportunity");
                        } else if (AppConstants.OBJECT_CASES.equals(objectId) || AppConstants.extendedAppMap.containsKey(objectId)) {
                            keyList.add("byqueue");
                            valeList.add("mycases");
                        } else if (AppConstants.OBJECT_SUPPLIER.equals(objectId)) {
                            keyList.add("isMySupplier");
                            valeList.add("Y");
                        } else if (AppConstants.OBJECT_PURCHASE_ORDERS.equals(objectId)) {
                            keyList.add("isMyPurchaseOrders");
                            valeList.add("true");
                            keyList.add("selectedTab");
                            valeList.add("by-queue");
                        } else if (AppConstants.OBJECT_WORKODERS.equals(objectId)) {
                            keyList.add("tab");
                            valeList.add("by-queue");
                            keyList.add("myworkOrder");
                            valeList.add("MyWorkOrder");
                        }
                    }
                    if (getShowsDialog()) {
                        dismiss();
                    }
                    switchObjectsList(keyList, valeList, hierarchyTitle, null, hierrachySubId);

                } else if ("Pending My Approval".equals(hierarchyTitle)) {
                    keyList.add("tab");
                    valeList.add("by-queue");
                    keyList.add("pendingApproval");
                    valeList.add("PendingApproval");
                    if (getShowsDialog()) {
                        dismiss();
                    }
                    switchObjectsList(keyList, valeList, hierarchyTitle, null, hierrachySubId);

                } else if (("All " + dynamicAppName + " " + chartType).equals(hierarchyTitle)
                        || ("My " + dynamicAppName + " " + chartType).equals(hierarchyTitle)
                        || ("My Team's " + dynamicAppName + " " + chartType).equals(hierarchyTitle)) {
                    if (getShowsDialog()) {
                        dismiss();
                    }
                    // Removing the chart type leaves a trailing space. "All X Funnel" with type
                    // "Funnel" becomes "All X ", which picks "0". The "My" group picks "-2", and
                    // the team group falls through to "-1".
                    String name = hierarchyTitle.replace(chartType, "");
                    String selectedId;
                    if (name.equals("All " + dynamicAppName + " ")) {
                        selectedId = "0";
                    } else if (name.equals("My " + dynamicAppName + " ")) {
                        selectedId = "-2";
                    } else {
                        selectedId = "-1";
                    }
                    if ("Funnel".equals(chartType)) {
                        switchChartTabList("Sales Funnel", name, selectedId);
                    } else if ("Pipeline".equals(chartType)) {
                        switchChartTabList("12 Months Pipeline", name, selectedId);
                    } else if ("Performance".equals(chartType)) {
                        switchChartTabList("Performance", name, selectedId);
                    } else if ("Pipeline Stage".equals(chartType)) {
                        switchChartTabList("Pipeline By Stage", name, selectedId);
                    } else if ("Loss Analysis".equals(chartType) || "Win Analysis".equals(chartType) || "Lead Analysis".equals(chartType)) {
                        String name1;
                        if ("Win Analysis".equals(chartType)) {
                            name1 = "Win Analysis";
                        } else if ("Lead Analysis".equals(chartType)) {
                            name1 = "Lead Analysis";
                        } else {
                            name1 = "Loss Analysis";
                        }
                        switchChartTabList(name1, name, selectedId);
                    }
                } else if ("My Projects".equals(hierarchyTitle)) {
                    keyList.add("selectedTab");
                    valeList.add("by-queue");
                    keyList.add("My Projects");
                    valeList.add("my-projects");
                    if (getShowsDialog()) {
                        dismiss();
                    }
                    switchObjectsList(keyList, valeList, hierarchyTitle, null, hierrachySubId);

                }
                // Returning false also lets the list expand groups that have children.
                return false;
            }
        });


        evMenu.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            // Position of the open group for this listener, or -1 before any group has been
            // opened.
            private int lastExpandPosition = -1;

            @Override
            public void onGroupExpand(int groupPosition) {

                // Keep only one group expanded at a time
                if (lastExpandPosition != -1 && groupPosition != lastExpandPosition) {
                    evMenu.collapseGroup(lastExpandPosition);
                }
                lastExpandPosition = groupPosition;
            }
        });

        // Child clicks dismiss the dialog first. DropDown children are team rows, and
        // HierarchyItem children are employee rows.
        evMenu.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
                                        int childPosition, long id) {
                if (getShowsDialog()) {
                    dismiss();
                }
                Object object = view.getTag();
                if (object instanceof DropDown) {
                    List<String> keyList = new ArrayList<String>();
                    List<String> valeList = new ArrayList<String>();
                    TextView textView = (TextView) view.findViewById(R.id.tv_value);
                    // The tag on the value view is compared with the group titles the builders
                    // create, so it tells which group the team row belongs to.
                    String hierarchyTitle = textView.getTag().toString();
                    String hierrachySubId = null;
                    if ("My Teams Followups".equals(textView.getTag().toString())) {
                        if (AppConstants.OBJECT_OPPORTUNITIES.equals(objectId) || AppConstants.OBJECT_CASES.equals(objectId)
                                || AppConstants.extendedAppMap.containsKey(objectId)) {
                            keyList.add("isMyFollowUpTeam");
                            valeList.add("true");
                        } else if (!AppConstants.OBJECT_CUSTOMERS.equals(objectId)) {
                            if (AppConstants.OBJECT_PURCHASE_ORDERS.equals(objectId)) {
                                keyList.add("selectedTab");
                                valeList.add("to-followups-my-team-follow-ups");
                            } else {
                                keyList.add("isFrom");
                                valeList.add("FollowUp");
                            }
                        }

                        // Cases and extended apps filter team follow-ups by followUpTeamId and the
                        // others by teamId. The team id is added right after, keeping the lists
                        // paired.
                        if (AppConstants.OBJECT_CASES.equals(objectId) || AppConstants.extendedAppMap.containsKey(objectId)) {
                            keyList.add("followUpTeamId");
                        } else {
                            keyList.add("teamId");
                        }
                        DropDown dropDown = (DropDown) object;
                        valeList.add(dropDown.getId());
                        hierrachySubId = actionBarTitle + " : " + textView.getTag().toString() + " : " + dropDown.getId();
                    } else if ("My Teams".equals(textView.getTag().toString())) {
                        // Opportunities and work orders skip the isFrom pair, and work orders use
                        // a "my-teams" tab instead. Every module then filters by teamId.
                        if (!AppConstants.OBJECT_OPPORTUNITIES.equals(objectId) && !AppConstants.OBJECT_WORKODERS.equals(objectId)) {
                            keyList.add("isFrom");
                            valeList.add("Queue");
                        }
                        if (AppConstants.OBJECT_PURCHASE_ORDERS.equals(objectId)) {
                            keyList.add("selectedTab");
                            valeList.add("by-queue");
                        }
                        if (AppConstants.OBJECT_WORKODERS.equals(objectId)) {
                            keyList.add("tab");
                            valeList.add("my-teams");
                        }
                        keyList.add("teamId");
                        DropDown dropDown = (DropDown) object;
                        valeList.add(dropDown.getId());
                        hierrachySubId = actionBarTitle + " : " + textView.getTag().toString() + " : " + dropDown.getId();
                    } else if (hierarchyTitle.equals("My Teams " + dynamicAppName)) {
                        if (AppConstants.OBJECT_CASES.equals(objectId) || AppConstants.extendedAppMap.containsKey(objectId)) {
                            keyList.add("isUnrespondedCases");
                            valeList.add("true");
                            keyList.add("isUnrespondedTeamCases");
                            valeList.add("true");
                            keyList.add("isUnrespondedEmployeeCases");
                            valeList.add("false");
                        } else if (AppConstants.OBJECT_CUSTOMERS.equals(objectId) && (actionBarTitle != null)
                                && actionBarTitle.equals("Unresponded " + dynamicAppName)) {
                            keyList.add("isUnrespondedCustomers");
                            valeList.add("true");
                            keyList.add("isUnrespondedMyCustomers");
                            valeList.add("false");
                            keyList.add("isUnrespondedEmployeeCustomers");
                            valeList.add("false");
                            keyList.add("isUnrespondedTeamCustomers");
                            valeList.add("true");
                        } else if (AppConstants.OBJECT_ESTIMATES.equals(objectId)) {
                            keyList.add("isUnrespondedEstimates");
                            valeList.add("true");
                            keyList.add("tab");
                            valeList.add("my-teams-estimates");
                        } else if (AppConstants.OBJECT_OPPORTUNITIES.equals(objectId)) {
                            keyList.add("isUnrespondedOpportunities");
                            valeList.add("true");
                            keyList.add("isUnrespondedTeamOpportunities");
                            valeList.add("true");
                        } else if (AppConstants.OBJECT_LEADS.equals(objectId)) {
                            keyList.add("isUnrespondedLeads");
                            valeList.add("true");
                            keyList.add("isUnrespondedTeamLeads");
                            valeList.add("true");
                        }
                        keyList.add("teamId");
                        DropDown dropDown = (DropDown) object;
                        valeList.add(dropDown.getId());
                        hierrachySubId = actionBarTitle + " : " + textView.getTag().toString() + " : " + dropDown.getId();
                    }
                    // A team row whose group matches none of the titles above still opens a list,
                    // with only the objectId filter and a null identifier.
                    switchObjectsList(keyList, valeList, textView.getTag().toString(), ((DropDown) object).getName(), hierrachySubId);
                } else if (object instanceof HierarchyItem) {
                    HierarchyItem hierarchyItem = (HierarchyItem) view.getTag();
                    // The group name is compared with the same strings the builders pass to
                    // getSubOrdinatesList, such as "My Employee Followups" and "All My Employees".
                    String hierarchyTitle = hierarchyItem.getGroupName();
                    List<String> keyList = new ArrayList<String>();
                    List<String> valeList = new ArrayList<String>();
                    String hierrachySubId = null;
                    if ("My Employee Followups".equals(hierarchyTitle)) {
                        if (AppConstants.OBJECT_LEADS.equals(objectId) || AppConstants.OBJECT_CONTACTS.equals(objectId)) {
                            keyList.add("isFrom");
                            valeList.add("FollowUp");
                        } else if (AppConstants.OBJECT_EXPENSE_REPORT.equals(objectId) || AppConstants.OBJECT_PURCHASE_ORDERS.equals(objectId)) {
                            keyList.add("selectedTab");
                            valeList.add("my-employees-follow-ups");
                        } else if (AppConstants.OBJECT_PROPERTIES.equals(objectId)) {
                            keyList.add("isFrom");
                            valeList.add("my-employees-followups");
                        }
                        keyList.add("isMyEmployeesFollowups");
                        valeList.add("true");
                        keyList.add("employeeId");
                        valeList.add(hierarchyItem.getId());
                        hierrachySubId = actionBarTitle + " : " + hierarchyTitle + " : " + hierarchyItem.getId();
                    } else if ("All My Employees".equals(hierarchyTitle)) {
                        if (AppConstants.OBJECT_LEADS.equals(objectId)) {
                            keyList.add("isAllMyEmployees");
                            valeList.add("true");
                            keyList.add("isFrom");
                            valeList.add("Queue");
                        } else if (AppConstants.OBJECT_PURCHASE_ORDERS.equals(objectId)) {
                            keyList.add("selectedTab");
                            valeList.add("by-queue");
                            keyList.add("isMyEmployeesPurchaseOrders");
                            valeList.add("true");
                        } else if (!AppConstants.OBJECT_OPPORTUNITIES.equals(objectId) && !AppConstants.OBJECT_CASES.equals(objectId)
                                && !AppConstants.extendedAppMap.containsKey(objectId)
                                && !AppConstants.OBJECT_PROJECTS.equals(objectId)) {
                            if (AppConstants.OBJECT_WORKODERS.equals(objectId)) {
                                keyList.add("tab");
                                valeList.add("by-queue");
                                keyList.add("allMyEmployees");
                                valeList.add("AllMyEmployees");
                            } else {
                                keyList.add("allMyEmployees");
                                valeList.add("true");
                                keyList.add("isFrom");
                                valeList.add("Queue");
                            }
                        } else if (AppConstants.OBJECT_PROJECTS.equals(objectId)) {
                            keyList.add("selectedTab");
                            valeList.add("by-queue");
                            keyList.add("All My Employees");
                            valeList.add("my-employees-projects");
                        } else {
                            keyList.add("byqueue");
                            valeList.add("allMyEmployees");
                        }
                        keyList.add("employeeId");
                        valeList.add(hierarchyItem.getId());
                        hierrachySubId = actionBarTitle + " : " + hierarchyTitle + " : " + hierarchyItem.getId();
                    } else if (hierarchyTitle.equals("My Employees " + dynamicAppName)) {
                        if (AppConstants.OBJECT_CASES.equals(objectId) || AppConstants.extendedAppMap.containsKey(objectId)) {
                            keyList.add("isUnrespondedCases");
                            valeList.add("true");
                            keyList.add("isUnrespondedTeamCases");
                            valeList.add("false");
                            keyList.add("isUnrespondedEmployeeCases");
                            valeList.add("true");
                            keyList.add("byqueue");
                            valeList.add("allMyEmployees");
                        } else if (AppConstants.OBJECT_CUSTOMERS.equals(objectId)) {
                            keyList.add("isUnrespondedCustomers");
                            valeList.add("true");
                            keyList.add("isUnrespondedMyCustomers");
                            valeList.add("false");
                            keyList.add("isUnrespondedTeamCustomers");
                            valeList.add("false");
                            keyList.add("isUnrespondedEmployeeCustomers");
                            valeList.add("true");
                            keyList.add("byqueue");
                            valeList.add("allMyEmployees");
                        } else if (AppConstants.OBJECT_ESTIMATES.equals(objectId)) {
                            keyList.add("isUnrespondedEstimates");
                            valeList.add("true");
                            keyList.add("tab");
                            valeList.add("my-employees-estimates");
                        } else if (AppConstants.OBJECT_OPPORTUNITIES.equals(objectId)) {
                            keyList.add("isUnrespondedEmployeeOpportunities");
                            valeList.add("true");
                            keyList.add("isUnrespondedOpportunities");
                            valeList.add("true");
                        } else if (AppConstants.OBJECT_LEADS.equals(objectId)) {
                            keyList.add("isUnrespondedEmployeeLeads");
                            valeList.add("true");
                            keyList.add("isUnrespondedLeads");
                            valeList.add("true");
                        }
                        keyList.add("employeeId");
                        valeList.add(hierarchyItem.getId());
                        hierrachySubId = actionBarTitle + " : " + hierarchyTitle + " : " + hierarchyItem.getId();
                    } else if (("My Employee " + chartType).equals(hierarchyTitle)) {
                        if ("Funnel".equals(chartType)) {
                            switchChartTabList("Sales Funnel", hierarchyItem.getName(), hierarchyItem.getId());
                        } else if ("Pipeline".equals(chartType)) {
                            switchChartTabList("12 Months Pipeline", hierarchyItem.getName(), hierarchyItem.getId());
                        } else if ("Performance".equals(chartType)) {
                            switchChartTabList("Performance", hierarchyItem.getName(), hierarchyItem.getId());
                        } else if ("Pipeline Stage".equals(chartType)) {
                            switchChartTabList("Pipeline By Stage", hierarchyItem.getName(), hierarchyItem.getId());
                        } else if ("Loss Analysis".equals(chartType) || "Win Analysis".equals(chartType) || "Lead Analysis".equals(chartType)) {
                            String name;
                            if ("Win Analysis".equals(chartType)) {
                                name = "Win Analysis";
                            } else if ("Lead Analysis".equals(chartType)) {
                                name = "Lead Analysis";
                            } else {
                                name = "Loss Analysis";
                            }
                            switchChartTabList(name, hierarchyItem.getName(), hierarchyItem.getId());
                        }
                    }
                    // Chart employee rows have already opened a chart, so only the other groups
                    // open an object list.
                    if (!("My Employee " + chartType).equals(hierarchyTitle)) {
                        switchObjectsList(keyList, valeList, hierarchyTitle, hierarchyItem.getName(), hierrachySubId);
                    }
                }
                return false;
            }
        });

        // With CREATE privilege, these modules use the floating menu on phones, and the method
        // returns before the single create button is set up. Tablets get neither control.
        if (AppConstants.OBJECT_EXPENSE_REPORT.equals(objectId) || AppConstants.OBJECT_ESTIMATES.equals(objectId)
                || AppConstants.OBJECT_TIMESHEETS.equals(objectId)
                || AppConstants.OBJECT_INVENTORY_MANAGEMENT.equals(objectId) || AppConstants.OBJECT_PROJECTS.equals(objectId)) {
            if (AppUtil.checkPrivilege(objectId, "CREATE", null)) {
                if (!tabletModeEnabled) {
                    AppUtil.loadFloatingMenu(context, view, objectId, getTag(), null);
                }
                return;
            }
        }

        // Other modules, and the modules above without CREATE privilege, get the single create
        // button. It is shown on phones only.
        FloatingActionButton fabCreateCase = (FloatingActionButton) view.findViewById(R.id.fab_createaction);
        fabCreateCase.setColor(AppCommonUtil.getColor(context, R.color.primary));
        if (!tabletModeEnabled) {
            fabCreateCase.setVisibility(View.VISIBLE);
        }

        fabCreateCase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invoices show a choice of how to create. Other modules need manage privilege, or
                // a warning dialog is shown and the progress overlay is removed.
                if (objectId == AppConstants.OBJECT_INVOICE) {
                    String fragmentName = getTag();
                    AppUtil.showInvoiceCreateOption(context, fragmentName);
                } else {
                    if (homeViewsObject != null && homeViewsObject.isHasManagePrivilege()) {

                        AppUtil.switchObjectCreate(objectId, context,
                                getTag(), null, null);
                    } else {
                        new AlertDialogUtil().alertDialogBuilder(
                                context,
                                "Error", context.getResources().getString(R.string.privilege_warning), 1,
                                null, null, 0, null);
                        ProgressOverlay.removeProgress();
                    }
                }
            }
        });
    }

    /**
     * Opens a custom dashboard chart from its JSON. The tag has the chart id appended, for example
     * id "7" gives "IntelligenceChartsFragment_7".
     */
    private void switchIntelligenceChartFragment(JSONObject obj, String id) {
        IntelligenceChartsFragment intelligenceChartsFragment = new IntelligenceChartsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", obj.toString());
        intelligenceChartsFragment.setArguments(bundle);

        if (fragmentManager == null) {
            fragmentManager = getFragmentManager();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // This is the index of the top back-stack entry, so an empty stack gives -1 and nothing is
        // hidden. The lookup assumes the entry name equals a fragment tag, which holds for the
        // entries added here, where both use the same string.
        int count = fragmentManager.getBackStackEntryCount() - 1;
        if (count >= 0) {
            String fragmentName = fragmentManager.getBackStackEntryAt(count).getName();
            Fragment fragmentInAction = fragmentManager.findFragmentByTag(fragmentName);
            fragmentTransaction.hide(fragmentInAction);
        }
        // On tablets the right pane is cleared and the chart is added there without a back-stack
        // entry, and its tag becomes the current one. On phones the chart is added with a
        // back-stack entry.
        if (velvizaHomePage.isTablet()) {
            velvizaHomePage.removeTabRightContainerViews(fragmentTransaction, fragmentManager);
            fragmentTransaction.add(R.id.fl_home_right_container, intelligenceChartsFragment,
                    "IntelligenceChartsFragment_" + id);
            velvizaHomePage.setCurrentFragmentTag("IntelligenceChartsFragment_" + id);
        } else {
            fragmentTransaction.add(R.id.fl_right_container, intelligenceChartsFragment,
                    "IntelligenceChartsFragment_" + id).addToBackStack("IntelligenceChartsFragment_" + id);
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onDialogClosed != null) {
            onDialogClosed.onDialogCancelled();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (!velvizaHomePage.isTablet()) {
            inflater.inflate(R.menu.home_page_menu, menu);
            MenuItem searchIcon = menu.findItem(R.id.action_search);
            MenuItem createMenuItem = menu.findItem(R.id.action_create);
            createMenuItem.setVisible(false);
            MenuItem advancedSearchMenuItem = menu.findItem(R.id.action_advanced_search);
            searchIcon.setVisible(false);
            advancedSearchMenuItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The Up button is handled as a back press. The create item repeats the privilege check
        // that the floating button uses.
        if (itemId == android.R.id.home) {
            getActivity().onBackPressed();
        } else if (itemId == R.id.action_create) {
            if (homeViewsObject.isHasManagePrivilege()) {
                Fragment fragment = homeViewsObject.getCreateFragment();
                Bundle bundle = new Bundle();
                bundle.putString("fragmentName", getTag());
                fragment.setArguments(bundle);
                ((VelvizaHomePage) context).switchFragment(fragment, homeViewsObject.getCreateFragmentTagName());
            } else {
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                alertDialogUtil.alertDialogBuilder(context,
                        "Error", context.getResources().getString(R.string.privilege_warning), 1,
                        null, null, 0, null);
                ProgressOverlay.removeProgress();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (lvMenu != null) {
            lvMenu.setEnabled(true);
        }
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!getShowsDialog()) {
                String actionBarTitle = this.actionBarTitle;
                velvizaHomePage.updateActionBarDetails(actionBarTitle, actionBarSubTitle);
            }
        }
    }

    /**
     * To get the hierarchyList based on user option
     *
     * @param actionBarTitle   actionBarTitle of fragment to
     *                         identify the user selected option
     * @param lvMenu           listView to show the list data if path having any
     * @param evMenu           expandableListView to show the list data if path having
     *                         any
     * @param llGridContainer  layout to show the directory list
     * @param tvIsNoRecordFnd  textView to show no data found message
     */
    private void getHierarchyListBasedOnUserOption(String actionBarTitle, ListView lvMenu,
                                                   ExpandableListView evMenu, LinearLayout llGridContainer,
                                                   TextView tvIsNoRecordFnd) throws JSONException {

        // The three queue-style titles use the expandable list. Every other title uses the flat
        // list or the directory grid. Most checks are exact, but "By Directory", "By Bed" and the
        // analysis titles ignore case.
        if ("To Follow Up".equals(actionBarTitle)) {
            evMenu.setVisibility(View.VISIBLE);
            setFollowUpsList(evMenu);
        } else if ("By Queue".equals(actionBarTitle)) {
            evMenu.setVisibility(View.VISIBLE);
            setByQueueList(evMenu);
        } else if (actionBarTitle.equals("Unresponded " + dynamicAppName)) {
            evMenu.setVisibility(View.VISIBLE);
            setUnRespondedList(evMenu);
        } else if ("Directory".equals(actionBarTitle) || "By Directory".equalsIgnoreCase(actionBarTitle)) {
            // This fragment is passed as the letter listener, so letter taps in the grid arrive in
            // listData.
            View baseView = commonUtil.getDirectoryList(context, this);
            llGridContainer.setVisibility(View.VISIBLE);
            llGridContainer.addView(baseView);
        } else if ("By Market".equals(actionBarTitle)) {
            List<DropDown> markets = defaultConstants.getMarketsEnabled();
            List dropdownItmes = new ArrayList();
            DropDown allDropDown = new DropDown();
            // The "All" row, with id "-2", is left out for opportunities only.
            if (objectId != AppConstants.OBJECT_OPPORTUNITIES) {
                allDropDown.setName("All");
                allDropDown.setId("-2");
                dropdownItmes.add(allDropDown);
            }
            dropdownItmes.addAll(markets);
            HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, HierarchyList.this,
                    dropdownItmes);
            lvMenu.setVisibility(View.VISIBLE);
            lvMenu.setAdapter(hierarchyAdapter);
        } else if ("By Territory".equals(actionBarTitle)) {
            Cursor cursorTerritory = null;
            // Child territories are loaded by parent id. Roots are the territories with no parent
            // that are enabled.
            if (dependentId > 0) {
                cursorTerritory = context.getContentResolver().query(com.velviza.contentproviders.ListHelper.TERRITORY_LIST_URI,
                        null, "parent_territory_id=?",
                        new String[]{ String.valueOf(dependentId) }, null);
            } else {
                cursorTerritory = context.getContentResolver().query(com.velviza.contentproviders.ListHelper.TERRITORY_LIST_URI,
                        null, "parent_territory_id IS NULL AND is_enabled=?",
                        new String[]{ String.valueOf(1) }, null);
            }
            if (cursorTerritory != null && cursorTerritory.getCount() > 0) {
                // A new adapter is set only when the list has none. Otherwise the new cursor is
                // closed and the existing adapter is told to refresh.
                if (lvMenu.getAdapter() == null) {
                    TerritoryCursorAdapter territoryCursorAdapter = new TerritoryCursorAdapter(context, cursorTerritory, "territory_name", actionBarTitle, this);
                    lvMenu.setVisibility(View.VISIBLE);
                    lvMenu.setAdapter(territoryCursorAdapter);
                } else {
                    cursorTerritory.close();
                    ((TerritoryCursorAdapter) lvMenu.getAdapter()).notifyDataSetChanged();
                }
            } else {
                // The empty cursor is closed before the message is shown.
                if (cursorTerritory != null) {
                    cursorTerritory.close();
                }
                tvIsNoRecordFnd.setText(getResources().getString(R.string.no_territories_found));
                tvIsNoRecordFnd.setVisibility(View.VISIBLE);
            }
        } else if ("By Category".equals(actionBarTitle)) {
            // Other modules get an "All" row with id "-2" ahead of the enabled categories.
            // Inventory shows its category items without one, and shows a message when there are
            // none.
            if (objectId != AppConstants.OBJECT_INVENTORY_MANAGEMENT) {
                List<DropDown> categories = homeViewsObject.getCategoriesEnabled();
                List dropdownItmes = new ArrayList();
                DropDown allDropDown = new DropDown();
                allDropDown.setName("All");
                allDropDown.setId("-2");
                dropdownItmes.add(allDropDown);
                dropdownItmes.addAll(categories);
                HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(
                        context, HierarchyList.this, dropdownItmes);
                lvMenu.setVisibility(View.VISIBLE);
                lvMenu.setAdapter(hierarchyAdapter);
            } else {
                List<HierarchyItem> categoryHierachy = inventoryConstants.getInventoryCategory();
                List dropdownItmes = new ArrayList();
                dropdownItmes.addAll(categoryHierachy);

                HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, HierarchyList.this, dropdownItmes);
                if (!dropdownItmes.isEmpty()) {
                    lvMenu.setVisibility(View.VISIBLE);
                    lvMenu.setAdapter(hierarchyAdapter);
                } else {
                    tvIsNoRecordFnd.setText(getResources().getString(R.string.no_categories_found));
                    tvIsNoRecordFnd.setVisibility(View.VISIBLE);
                }
            }
        } else if ("By Type".equals(actionBarTitle)) {
            List<DropDown> types = homeViewsObject.getTypeEnabled();
            List dropdownItmes = new ArrayList();
            // Every module except contacts gets an "All" row with id "-2" at the top.
            if (AppConstants.OBJECT_CONTACTS != objectId) {
                DropDown allDropDown = new DropDown();
                allDropDown.setName("All");
                allDropDown.setId("-2");
                dropdownItmes.add(allDropDown);
            }
            dropdownItmes.addAll(types);
            HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context,
                    null, dropdownItmes);
            lvMenu.setVisibility(View.VISIBLE);
            lvMenu.setAdapter(hierarchyAdapter);
        } else if ("By Rank".equals(actionBarTitle)) {
            // The rank "All" row uses id "-1" rather than the "-2" most other titles use.
            List<DropDown> ranks = homeViewsObject.getLeadRanksEnabled();
            List dropdownItmes = new ArrayList();
            DropDown allDropDown = new DropDown();
            allDropDown.setName("All");
            allDropDown.setId("-1");
            dropdownItmes.add(allDropDown);
            dropdownItmes.addAll(ranks);
            HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context,
                    null, dropdownItmes);
            lvMenu.setVisibility(View.VISIBLE);
            lvMenu.setAdapter(hierarchyAdapter);
        } else if ("By Bed".equalsIgnoreCase(actionBarTitle)) {
            List<DropDown> bedList = propertiesConstants.getBedList();
            List dropdownItmes = new ArrayList();
            DropDown allDropDown = new DropDown();
            allDropDown.setName("All");
            allDropDown.setId("-1");
            dropdownItmes.add(allDropDown);
            dropdownItmes.addAll(bedList);
            HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context,
                    null, dropdownItmes);
            lvMenu.setVisibility(View.VISIBLE);
            lvMenu.setAdapter(hierarchyAdapter);
        } else if ("By Status".equals(actionBarTitle)) {
            List<DropDown> statuses = null;
            // Work orders, estimates and orders take their statuses from their own constants, and
            // the rest from the option provider.
            if (objectId == AppConstants.OBJECT_WORKODERS) {
                statuses = WorkOrderConstants.getWorkOrderConstantsInstance().getStatuses();
            } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                statuses = EstimateConstants.getEstimateConstantsInstance().getStatuses();
            } else if (objectId == AppConstants.OBJECT_ORDERS) {
                statuses = OrderConstants.getOrdersConstantsInstance().getStatusesList();
            } else {
                statuses = homeViewsObject.getStatusesEnabled();
            }
            List dropdownItems = new ArrayList();
            // Estimates, invoices, expense reports and contacts get no "All" row. For the rest the
            // id is "-1" for work orders, customers, projects and timesheets, "0" for purchase
            // orders (set after the ternary), and "-2" otherwise.
            if (objectId != AppConstants.OBJECT_ESTIMATES && objectId != AppConstants.OBJECT_INVOICE
                    && objectId != AppConstants.OBJECT_EXPENSE_REPORT
                    && objectId != AppConstants.OBJECT_CONTACTS) {
                DropDown dropDown = new DropDown();
                dropDown.setName("All");
                dropDown.setId(objectId == AppConstants.OBJECT_WORKODERS || objectId == AppConstants.OBJECT_CUSTOMERS
                        || objectId == AppConstants.OBJECT_PROJECTS || objectId == AppConstants.OBJECT_TIMESHEETS
                        ? "-1" : "-2");
                if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                    dropDown.setId("0");
                }
                dropdownItems.add(dropDown);
            }
            dropdownItems.addAll(statuses);
            HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, null, dropdownItems);
            lvMenu.setVisibility(View.VISIBLE);
            lvMenu.setAdapter(hierarchyAdapter);
        } else if ("By Priority".equals(actionBarTitle)) {
            List<DropDown> priorities = homeViewsObject.getPrioritiesEnabled();
            List dropdownItmes = new ArrayList();
            DropDown allDropDown = new DropDown();
            allDropDown.setName("All");
            allDropDown.setId("-2");
            dropdownItmes.add(allDropDown);
            dropdownItmes.addAll(priorities);
            HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context,
                    null, dropdownItmes);
            lvMenu.setVisibility(View.VISIBLE);
            lvMenu.setAdapter(hierarchyAdapter);
        } else if ("By Source".equals(actionBarTitle)) {
            List<DropDown> leadSources = homeViewsObject.getLeadSourcesEnabled();
            List dropdownItmes = new ArrayList();
            DropDown allDropDown = new DropDown();
            allDropDown.setName("All");
            allDropDown.setId("-2");
            dropdownItmes.add(allDropDown);
            dropdownItmes.addAll(leadSources);
            HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context,
                    null, dropdownItmes);
            lvMenu.setVisibility(View.VISIBLE);
            lvMenu.setAdapter(hierarchyAdapter);
        } else if ("By Sales Stage".equals(actionBarTitle)) {
            List<DropDown> salesStages = homeViewsObject.getSalesStagesEnabled();
            if (salesStages != null && salesStages.size() > 0) {
                HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context,
                        null, salesStages);
                lvMenu.setVisibility(View.VISIBLE);
                lvMenu.setAdapter(hierarchyAdapter);
            }
        } else if ("My Views".equals(actionBarTitle)) {
            List<DropDown> myViews = homeViewsObject.getMyViews();

            if (myViews != null && myViews.size() > 0) {
                HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, HierarchyList.this, myViews);
                lvMenu.setVisibility(View.VISIBLE);
                lvMenu.setAdapter(hierarchyAdapter);
            } else {
                tvIsNoRecordFnd.setVisibility(View.VISIBLE);
            }
        } else if ("Shared Views".equals(actionBarTitle)) {
            List<DropDown> sharedViews = homeViewsObject.getSharedViews();
            if (sharedViews != null && sharedViews.size() > 0) {
                HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, HierarchyList.this, sharedViews);
                lvMenu.setVisibility(View.VISIBLE);
                lvMenu.setAdapter(hierarchyAdapter);
            } else {
                String message = context.getResources().getString(R.string.no_shared_views_found);
                tvIsNoRecordFnd.setText(message);
                tvIsNoRecordFnd.setVisibility(View.VISIBLE);
            }

        } else if ("By Tag".equals(actionBarTitle) || "By Tags".equals(actionBarTitle)) {
            List<DropDown> tags = homeViewsObject.getTags();
            List<DropDown> dropdownItmes = new ArrayList<DropDown>();
            DropDown allDropDown = new DropDown();
            allDropDown.setName("All");
            // The "All" id is "all" for invoices, properties and projects, "-1" for orders and
            // timesheets, and "-2" for the rest. The tags are sorted ascending before "All" is put
            // at index 0, so it always stays first.
            if (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_PROPERTIES) {
                allDropDown.setId("all");
            } else {
                allDropDown.setName("All");
                if (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_PROJECTS) {
                    allDropDown.setId("all");
                } else if (objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_TIMESHEETS) {
                    allDropDown.setId("-1");
                } else {
                    allDropDown.setId("-2");
                }
            }
            dropdownItmes.addAll(tags);
            List<DropDown> dropDowns = commonUtil.sortValues(dropdownItmes, "asc");
            dropDowns.add(0, allDropDown);
            HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, HierarchyList.this,
                    dropDowns);
            lvMenu.setVisibility(View.VISIBLE);
            lvMenu.setAdapter(hierarchyAdapter);
        } else if ("By Days".equals(actionBarTitle)) {
            List<DropDown> daysList = MoveTransactionConstants.getMoveTransactionConstants().getDaysList();
            // Receiving uses its own day list in place of the move transaction list. No rows are
            // shown when the list is null.
            if (objectId == AppConstants.OBJECT_RECEIVING) {
                daysList = ReceivingConstants.getReceivingConstants().getDaysList();
            }
            if (daysList != null) {
                HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, HierarchyList.this, daysList);
                lvMenu.setVisibility(View.VISIBLE);
                lvMenu.setAdapter(hierarchyAdapter);
            }
        } else if ("PO Queue".equals(actionBarTitle)) {
            // A single fixed row with no id. Its click sends only the purchase order requisition
            // pairs.
            List dropdownItmes = new ArrayList();
            DropDown requisitions = new DropDown();
            requisitions.setName("Approved Purchase Requisitions");
            dropdownItmes.add(requisitions);
            HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, HierarchyList.this, dropdownItmes);
            lvMenu.setVisibility(View.VISIBLE);
            lvMenu.setAdapter(hierarchyAdapter);
        } else if ("Expense Log".equals(actionBarTitle)) {
            List dropdownItmes = new ArrayList();
            DropDown requisitions = new DropDown();
            requisitions.setName("Unreported");
            dropdownItmes.add(requisitions);
            HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, HierarchyList.this, dropdownItmes);
            lvMenu.setVisibility(View.VISIBLE);
            lvMenu.setAdapter(hierarchyAdapter);
        } else if ("My Employees Expense Reports".equals(actionBarTitle)
                || "My Employee's Invoices".equals(actionBarTitle)
                || "My Employee's Estimates".equals(actionBarTitle)) {
            // Names and codes are paired by index, four each. The code becomes the row's type
            // code, so "Approved" sends approval=APPROVED for estimates and tabId=approved for
            // invoices.
            List<String> showTxtNames = new ArrayList<String>();
            List options = new ArrayList();
            List<String> codes = new ArrayList<String>();

            showTxtNames.add("Pending My Approval");
            showTxtNames.add("Pending Others Approval");
            showTxtNames.add("Approved");
            showTxtNames.add("Rejected");

            if ("My Employee's Estimates".equals(actionBarTitle)) {
                codes.add("PENDING_MY_APPROVAL");
                codes.add("PENDING_OTHERS_APPROVAL");
                codes.add("APPROVED");
                codes.add("REJECTED");
            } else {
                codes.add("pending-my-approval");
                codes.add("pending-others-approval");
                codes.add("approved");
                codes.add("rejected");
            }

            for (int i = 0; i < showTxtNames.size(); i++) {
                DropDown dropDown = new DropDown();
                dropDown.setName(showTxtNames.get(i));
                dropDown.setTypeCode(codes.get(i));
                options.add(dropDown);
            }
            HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, HierarchyList.this,
                    options);
            lvMenu.setVisibility(View.VISIBLE);
            lvMenu.setAdapter(hierarchyAdapter);
        } else if ("Recurring Invoices".equals(actionBarTitle)) {
            List<DropDown> recurringInvoicesList = invoiceConstants.getRecurringInvoicesListEnabled();
            List dropdownItmes = new ArrayList();
            dropdownItmes.addAll(recurringInvoicesList);
            HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, null, dropdownItmes);
            lvMenu.setVisibility(View.VISIBLE);
            lvMenu.setAdapter(hierarchyAdapter);
        } else if ("Recurring Billing".equals(actionBarTitle)) {
            List<DropDown> recurringInvoicesList = invoiceConstants.getRecurringBillingListEnabled();
            List dropdownItmes = new ArrayList();
            dropdownItmes.addAll(recurringInvoicesList);
            HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, null, dropdownItmes);
            lvMenu.setVisibility(View.VISIBLE);
            lvMenu.setAdapter(hierarchyAdapter);
        } else if ("Invoice Queue".equals(actionBarTitle)) {
            List<DropDown> recurringInvoicesList = invoiceConstants.getInvoiceQueueListEnabled();
            List dropdownItmes = new ArrayList();
            dropdownItmes.addAll(recurringInvoicesList);
            HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, null, dropdownItmes);
            lvMenu.setVisibility(View.VISIBLE);
            lvMenu.setAdapter(hierarchyAdapter);
        } else if ("Dispatch Calendar".equals(actionBarTitle)) {
            // These rows open the dispatch calendar named by the row, through the "Dispatch
            // Calendar" case in the item click.
            List<DropDown> dispatchViewLists = workOrderConstants.getDispatchCalendarList();
            List dropDownItems = new ArrayList();
            dropDownItems.addAll(dispatchViewLists);
            HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, this, dropDownItems);
            lvMenu.setVisibility(View.VISIBLE);
            lvMenu.setAdapter(hierarchyAdapter);
        } else if ("My Employees Timesheets".equals(actionBarTitle)) {
            if (objectId == AppConstants.OBJECT_TIMESHEETS) {
                List<DropDown> timesheetList = timeSheetsConstants.getMyEmployeeTimeSheets();
                List dropDownItems = new ArrayList();
                dropDownItems.addAll(timesheetList);
                HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, this, dropDownItems);
                lvMenu.setVisibility(View.VISIBLE);
                lvMenu.setAdapter(hierarchyAdapter);
            }
        } else if ("By Billing Method".equals(actionBarTitle)) {
            if (objectId == AppConstants.OBJECT_PROJECTS) {
                List<DropDown> timesheetList = projectConstants.getProjectBillingMethod();
                List dropDownItems = new ArrayList();
                dropDownItems.addAll(timesheetList);
                HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, this, dropDownItems);
                lvMenu.setVisibility(View.VISIBLE);
                lvMenu.setAdapter(hierarchyAdapter);
            }
        } else if ("Dashboard".equals(actionBarTitle)) {
            List<DropDown> dropDowns = homeViewsObject.getDashBoardList();
            if (dropDowns != null && dropDowns.size() > 0) {
                HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, null, dropDowns);
                lvMenu.setVisibility(View.VISIBLE);
                lvMenu.setAdapter(hierarchyAdapter);
            }
        } else if ("By Preference Level".equals(actionBarTitle)) {
            // The cast assumes this module's option provider is a SupplierConstants, and it throws
            // ClassCastException for any other module.
            List<DropDown> preferenceList = ((SupplierConstants) homeViewsObject).getPreferenceList();
            List<DropDown> dropdownItmes = new ArrayList<DropDown>();
            DropDown allDropDown = new DropDown();
            allDropDown.setName("All");
            allDropDown.setId("-2");
            dropdownItmes.add(allDropDown);
            dropdownItmes.addAll(preferenceList);
            HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context,
                    HierarchyList.this, dropdownItmes);
            lvMenu.setVisibility(View.VISIBLE);
            lvMenu.setAdapter(hierarchyAdapter);
        } else if ("12 Months Pipeline".equals(actionBarTitle)) {
            // Each chart title passes the same chart type string that the group and child click
            // handlers compare against chartType.
            evMenu.setVisibility(View.VISIBLE);
            setChartsList(evMenu, "Pipeline");
        } else if ("Performance".equals(actionBarTitle)) {
            evMenu.setVisibility(View.VISIBLE);
            setChartsList(evMenu, "Performance");
        } else if ("Sales Funnel".equals(actionBarTitle)) {
            evMenu.setVisibility(View.VISIBLE);
            setChartsList(evMenu, "Funnel");
        } else if ("Pipeline By Stage".equals(actionBarTitle)) {
            evMenu.setVisibility(View.VISIBLE);
            setChartsList(evMenu, "Pipeline Stage");
        } else if ("Loss Analysis".equalsIgnoreCase(actionBarTitle)
                || "Win Analysis".equalsIgnoreCase(actionBarTitle)
                || "Lead Analysis".equalsIgnoreCase(actionBarTitle)) {
            evMenu.setVisibility(View.VISIBLE);
            // Normalises case-insensitive matches to one spelling, for example "LOSS ANALYSIS"
            // becomes "Loss Analysis".
            String chartType;
            if ("Win Analysis".equalsIgnoreCase(actionBarTitle)) {
                chartType = "Win Analysis";
            } else if ("Lead Analysis".equalsIgnoreCase(actionBarTitle)) {
                chartType = "Lead Analysis";
            } else {
                chartType = "Loss Analysis";
            }
            setChartsList(evMenu, chartType);
        } else if ("Warehouse Inventory".equals(actionBarTitle)) {
            // Warehouse rows are shown only when some exist. An empty list leaves the screen blank
            // without a message.
            List<HierarchyItem> warehouseHierarchy = inventoryConstants.getWarehouseList();
            List dropdownItmes = new ArrayList();
            dropdownItmes.addAll(warehouseHierarchy);
            if (!dropdownItmes.isEmpty()) {
                HierarchyAdapter adapter = new HierarchyAdapter(context, this, dropdownItmes);
                lvMenu.setVisibility(View.VISIBLE);
                lvMenu.setAdapter(adapter);
            }
        }

    }

    /**
     * Builds the follow-up groups in the order of hierarchyList. A null map value marks a group
     * clicked directly, and a list value gives its children.
     */
    private void setFollowUpsList(ExpandableListView evMenu) throws JSONException {
        Map hierarchyMap = new HashMap();
        List<String> hierarchyList = new ArrayList<String>();
        hierarchyMap.put("My Followups", null);
        hierarchyList.add("My Followups");
        SubOrdinatesHelper subOrdinatesHelper = new SubOrdinatesHelper();
        Cursor subordinateCur = subOrdinatesHelper.getParentSubOrdinates();
        String subOrdinateTitle = "My Employee Followups";
        if (subordinateCur != null && subordinateCur.getCount() > 0) {
            // Timesheets get the employees group with no children, so the group click handles it.
            // Other modules list each employee as a child.
            if (objectId != AppConstants.OBJECT_TIMESHEETS) {
                hierarchyMap.put("My Employees Followups",
                        commonUtil.getSubOrdinatesList(subOrdinatesHelper, subordinateCur, subOrdinateTitle));
            } else {
                hierarchyMap.put("My Employees Followups", null);
            }
            hierarchyList.add("My Employees Followups");
        }
        // The children were already built from the cursor, so closing it here does not affect the
        // adapter.
        if (subordinateCur != null) {
            subordinateCur.close();
        }
        List<DropDown> teams = homeViewsObject.getTeamList();
        if (teams != null && teams.size() > 0) {
            hierarchyMap.put("My Teams Followups", teams);
            hierarchyList.add("My Teams Followups");
        }
        ObjectMenuExpandableAdapter objectExpandableAdapter = new ObjectMenuExpandableAdapter(getActivity(), HierarchyList.this, hierarchyList, hierarchyMap);
        evMenu.setAdapter(objectExpandableAdapter);
    }

    /**
     * Builds four groups at most: the three scopes plus an employees group when subordinates
     * exist. With type "Funnel" and app name X they read "All X Funnel", "My X Funnel", "My Team's
     * X Funnel" and "My Employee Funnel".
     */
    private void setChartsList(ExpandableListView evMenu, String type) throws JSONException {
        Map hierarchyMap = new HashMap();
        List<String> hierarchyList = new ArrayList<>();
        String value = "All " + dynamicAppName + " " + type;
        hierarchyMap.put(value, null);
        hierarchyList.add(value);
        value = "My " + dynamicAppName + " " + type;
        hierarchyMap.put(value, null);
        hierarchyList.add(value);
        value = "My Team's " + dynamicAppName + " " + type;
        hierarchyMap.put(value, null);
        hierarchyList.add(value);

        SubOrdinatesHelper subOrdinatesHelper = new SubOrdinatesHelper();
        Cursor subordinateCur = subOrdinatesHelper.getParentSubOrdinates();
        String subOrdinateTitle = "My Employee " + type;
        if (subordinateCur != null && subordinateCur.getCount() > 0) {
            hierarchyMap.put(subOrdinateTitle,
                    commonUtil.getSubOrdinatesList(subOrdinatesHelper, subordinateCur, subOrdinateTitle));
            hierarchyList.add(subOrdinateTitle);
        }
        if (subordinateCur != null) {
            subordinateCur.close();
        }

        ObjectMenuExpandableAdapter objectMenuExpandableAdapter = new ObjectMenuExpandableAdapter(getActivity(),
                HierarchyList.this, hierarchyList, hierarchyMap);
        evMenu.setAdapter(objectMenuExpandableAdapter);
    }

    private void setByQueueList(ExpandableListView evMenu) throws JSONException {
        Map hierarchyMap = new HashMap();
        List<String> hierarchyList = new ArrayList<String>();
        String subOrdinateTitle;
        // Queue-based modules get a direct "My " group, work orders also get "Pending My
        // Approval", and projects get "My Projects". Other modules start with no direct group.
        if (objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_LEADS
                || objectId == AppConstants.OBJECT_OPPORTUNITIES || objectId == AppConstants.OBJECT_CASES
                || objectId == AppConstants.OBJECT_SUPPLIER || AppConstants.extendedAppMap.containsKey(objectId)
                || objectId == AppConstants.OBJECT_PURCHASE_ORDERS
                || objectId == AppConstants.OBJECT_WORKODERS) {
            subOrdinateTitle = "My " + dynamicAppName;
            hierarchyMap.put(subOrdinateTitle, null);
            hierarchyList.add(subOrdinateTitle);
            if (objectId == AppConstants.OBJECT_WORKODERS) {
                subOrdinateTitle = "Pending My Approval";
                hierarchyMap.put(subOrdinateTitle, null);
                hierarchyList.add(subOrdinateTitle);
            }
        } else if (objectId == AppConstants.OBJECT_PROJECTS) {
            subOrdinateTitle = "My Projects";
            hierarchyMap.put(subOrdinateTitle, null);
            hierarchyList.add(subOrdinateTitle);
        }
        // Suppliers get no employees group, and projects get no teams group. A group appears only
        // when it has employees or teams to list.
        if (objectId != AppConstants.OBJECT_SUPPLIER) {
            SubOrdinatesHelper subOrdinatesHelper = new SubOrdinatesHelper();
            Cursor subordinateCur = subOrdinatesHelper.getParentSubOrdinates();

            subOrdinateTitle = "All My Employees";
            if (subordinateCur != null && subordinateCur.getCount() > 0) {
                hierarchyMap.put(subOrdinateTitle, commonUtil.getSubOrdinatesList(subOrdinatesHelper, subordinateCur, subOrdinateTitle));
                hierarchyList.add(subOrdinateTitle);
            }
            if (subordinateCur != null) {
                subordinateCur.close();
            }
        }
        if (objectId != AppConstants.OBJECT_PROJECTS) {
            List<DropDown> teams = homeViewsObject.getTeamList();
            subOrdinateTitle = "My Teams";
            if (teams != null && teams.size() > 0) {
                hierarchyMap.put(subOrdinateTitle, teams);
                hierarchyList.add(subOrdinateTitle);
            }
        }
        ObjectMenuExpandableAdapter objectExpandableAdapter = new ObjectMenuExpandableAdapter(getActivity(), HierarchyList.this, hierarchyList, hierarchyMap);
        evMenu.setAdapter(objectExpandableAdapter);

    }

    /**
     * "My " plus the app name is always the first group. Contacts stop there, while other modules
     * add employee and team groups when those have entries.
     */
    private void setUnRespondedList(ExpandableListView evMenu) throws JSONException {
        Map hierarchyMap = new HashMap();
        List<String> hierarchyList = new ArrayList<String>();
        String subOrdinateTitle;
        subOrdinateTitle = "My " + dynamicAppName;
        hierarchyMap.put(subOrdinateTitle, null);
        hierarchyList.add(subOrdinateTitle);


        if (objectId != AppConstants.OBJECT_CONTACTS) {
            SubOrdinatesHelper subOrdinatesHelper = new SubOrdinatesHelper();
            Cursor subordinateCur = subOrdinatesHelper.getParentSubOrdinates();
            subOrdinateTitle = "My Employees " + dynamicAppName;
            if (subordinateCur != null && subordinateCur.getCount() > 0) {
                hierarchyMap.put(subOrdinateTitle, commonUtil.getSubOrdinatesList(subOrdinatesHelper, subordinateCur,
                        subOrdinateTitle));
                hierarchyList.add(subOrdinateTitle);
            }
            if (subordinateCur != null) {
                subordinateCur.close();
            }

            List<DropDown> teams = homeViewsObject.getTeamList();
            subOrdinateTitle = "My Teams " + dynamicAppName;
            if (teams != null && teams.size() > 0) {
                hierarchyMap.put(subOrdinateTitle, teams);
                hierarchyList.add(subOrdinateTitle);
            }

        }

        ObjectMenuExpandableAdapter objectExpandableAdapter = new ObjectMenuExpandableAdapter(getActivity(), HierarchyList.this, hierarchyList, hierarchyMap);
        evMenu.setAdapter(objectExpandableAdapter);

    }

    /**
     * Opens the object list filtered by the given keys and values.
     *
     * @param keyList        list of filter keys
     * @param valeList       list of filter values
     * @param actionBarTitle title of the object list
     * @param subTitle       subtitle of the object list
     * @param hierrachySubId identifier of the selected list
     */
    private void switchObjectsList(List<String> keyList, List<String> valeList, String actionBarTitle, String subTitle, String hierrachySubId) {
        // The callback is told first, so a parent that opened this list can react before the
        // object list takes over.
        if (onDialogClosed != null) {
            onDialogClosed.onDialogClosed();
        }
        List<String> collobrationSettings = null;
        Bundle privilegeData = new Bundle();
        boolean hasEmailPrivilege = false;
        boolean hasCallPrivilege = false;
        // Collaboration options set the email and call flags, and both flags stay false when the
        // provider returns null.
        collobrationSettings = homeViewsObject.getCollaborationOptions();
        if (collobrationSettings != null) {
            if (collobrationSettings.contains("Emails")) {
                hasEmailPrivilege = true;
            }
            if (collobrationSettings.contains("Call Logs")) {
                hasCallPrivilege = true;
            }
        }
        privilegeData.putBoolean("hasEmailPrivilege", hasEmailPrivilege);
        privilegeData.putBoolean("hasCallPrivilege", hasCallPrivilege);
        // This mutates the caller's lists. The casts below need ArrayList instances, which every
        // caller in this class creates.
        keyList.add("objectId");
        valeList.add(String.valueOf(objectId));
        Bundle bundle = new Bundle();
        bundle.putLong("objectId", objectId);
        bundle.putStringArrayList("keys", (ArrayList<String>) keyList);
        bundle.putStringArrayList("values", (ArrayList<String>) valeList);
        bundle.putString("actionBarTitle", actionBarTitle);
        bundle.putString("actionBarSubTitle", subTitle);
        bundle.putString("listIdentifierId", hierrachySubId);
        bundle.putString("mobile_view", mobileView);
        bundle.putLong("extendsAppId", extendedObjectId);
        bundle.putBoolean("isExtendedApp", isExtendedApp);
        bundle.putBoolean("isCustomApp", isCustomApp);
        // The lowercased module name forms the empty-list text, for example "No leads found." when
        // the name is "Leads".
        bundle.putString("noDataMessage", "No " + appName.toLowerCase(Locale.getDefault()) + " found.");
        bundle.putString("associationType", appName.toLowerCase(Locale.getDefault()));
        bundle.putString("objectRefIdKey", homeViewsObject.getObjectRefIdKey());
        bundle.putInt("noDataIcon", homeViewsObject.getNoDataIcon());
        bundle.putString("search_query_hint", homeViewsObject.getSearchTextHint());
        bundle.putString("search_result_hint", homeViewsObject.getSearchTextResultHint());
        bundle.putStringArrayList("collaborationSetting", (ArrayList<String>) collobrationSettings);
        bundle.putBundle("privilagedata", privilegeData);

        // The two blocks are separate, so leads also run the else branch. Leads end with the
        // top-right item visible and both bottom colors blue, while opportunities get a blue
        // top-right and grey bottoms.
        if (objectId == AppConstants.OBJECT_LEADS) {
            bundle.putBoolean("itemTopRightVisibility", true);
            bundle.putInt("itemBottomRightColor", AppCommonUtil.getColor(context, R.color.blue));
            bundle.putInt("itemBottomLeftColor", AppCommonUtil.getColor(context, R.color.blue));
        }
        if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            bundle.putBoolean("itemTopRightVisibility", true);
            bundle.putInt("itemTopRightColor", AppCommonUtil.getColor(context, R.color.blue));
            bundle.putInt("itemBottomRightColor", AppCommonUtil.getColor(context, R.color.light_grey));
            bundle.putInt("itemBottomLeftColor", AppCommonUtil.getColor(context, R.color.light_grey));
        } else {
            bundle.putInt("itemBottomRightColor", AppCommonUtil.getColor(context, R.color.blue));
            bundle.putInt("itemBottomLeftColor", AppCommonUtil.getColor(context, R.color.blue));
        }
        if (fragmentManager == null) {
            fragmentManager = getFragmentManager();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Hides the fragment named by the top back-stack entry, as in
        // switchIntelligenceChartFragment.
        int count = fragmentManager.getBackStackEntryCount() - 1;
        if (count >= 0) {
            String fragmentName = fragmentManager.getBackStackEntryAt(count).getName();
            Fragment fragmentInAction = fragmentManager.findFragmentByTag(fragmentName);
            fragmentTransaction.hide(fragmentInAction);
        }
        ObjectList homePageFragment = new ObjectList();
        homePageFragment.setArguments(bundle);
        // The list is wrapped by getBaseFragment and tagged "ObjectList_" plus the objectId. On
        // tablets it replaces the right pane without back-stack history, and on phones it is
        // pushed onto the back stack.
        if (velvizaHomePage.isTablet()) {
            velvizaHomePage.removeTabRightContainerViews(fragmentTransaction, fragmentManager);
            fragmentTransaction.add(R.id.fl_home_right_container, commonUtil.getBaseFragment(homePageFragment,
                    bundle, mobileView, objectId), "ObjectList_" + objectId);
            velvizaHomePage.setCurrentFragmentTag("ObjectList_" + objectId);
        } else {
            fragmentTransaction.add(R.id.fl_right_container, commonUtil.getBaseFragment(homePageFragment, bundle,
                    mobileView, objectId), "ObjectList_" + objectId).addToBackStack("ObjectList_" + objectId);
        }
        fragmentTransaction.commit();
    }

    @Override
    public void listData(String letter) {
        if (getShowsDialog()) {
            dismiss();
        }
        List<String> keyList = new ArrayList<String>();
        List<String> valeList = new ArrayList<String>();
        String title = objectId == AppConstants.OBJECT_INVENTORY_MANAGEMENT ? "selectedValue" : "selectedLetter";
        String selectedValue = objectId != AppConstants.OBJECT_SUPPLIER && objectId != AppConstants.OBJECT_INVENTORY_MANAGEMENT
                ? letter : letter.toLowerCase();
        keyList.add(title);
        valeList.add(selectedValue);
        String actionBarListId = actionBarTitle + " : " + letter;
        switchObjectsList(keyList, valeList, actionBarTitle, letter, actionBarListId);
    }

    @Override
    public void onHierarchySubList(List<HierarchyItem> subList, String hierarchyTitle, String actionBarTitle,
                                   long dependentId) {
        HierarchyList hierarchyList = new HierarchyList();
        hierarchyList.initHierarchyList(subList);
        hierarchyList.initData(fragmentManager, onDialogClosed);
        Bundle bundleHiearchy = new Bundle();
        bundleHiearchy.putString("title", hierarchyTitle);
        bundleHiearchy.putLong("objectId", objectId);
        bundleHiearchy.putString("subTitle", actionBarTitle);
        bundleHiearchy.putBoolean("isSubList", true);
        bundleHiearchy.putLong("dependentId", dependentId);
        bundleHiearchy.putString("mobile_view", mobileView);
        bundleHiearchy.putString("chartType", chartType);
        bundleHiearchy.putLong("extendsAppId", extendedObjectId);
        bundleHiearchy.putBoolean("isExtendedApp", isExtendedApp);
        bundleHiearchy.putBoolean("isCustomApp", isCustomApp);
        hierarchyList.setArguments(bundleHiearchy);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Tablets dismiss this dialog and show the child as a dialog, which commits the
        // transaction. Phones hide this fragment, switch in the child and commit the hide.
        if (velvizaHomePage.isTablet()) {
            dismiss();
            hierarchyList.show(transaction, hierarchyTitle);
            return;
        }
        transaction.hide(HierarchyList.this);
        velvizaHomePage.switchFragment(hierarchyList, hierarchyTitle);
        transaction.commit();
    }

    /**
     * The title doubles as the chart type, so callers pass display titles such as "Sales Funnel".
     * The screen takes the same "ObjectList_" tag that object lists use, which keeps one tag per
     * module in the right pane.
     */
    private void switchChartTabList(String actionBarTitle, String subTitle, String employeeId) {
        ChartTabList chartTabList = new ChartTabList();
        Bundle bundle = new Bundle();
        bundle.putString("title", actionBarTitle);
        bundle.putString("employeeId", employeeId);
        bundle.putString("chartType", actionBarTitle);
        bundle.putString("subTitle", subTitle);
        chartTabList.setArguments(bundle);

        if (fragmentManager == null) {
            fragmentManager = getFragmentManager();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        int count = fragmentManager.getBackStackEntryCount() - 1;
        if (count >= 0) {
            String fragmentName = fragmentManager.getBackStackEntryAt(count).getName();
            Fragment fragmentInAction = fragmentManager.findFragmentByTag(fragmentName);
            fragmentTransaction.hide(fragmentInAction);
        }
        if (velvizaHomePage.isTablet()) {
            velvizaHomePage.removeTabRightContainerViews(fragmentTransaction, fragmentManager);
            fragmentTransaction.add(R.id.fl_home_right_container, chartTabList,
                    "ObjectList_" + objectId);
            velvizaHomePage.setCurrentFragmentTag("ObjectList_" + objectId);
        } else {
            fragmentTransaction.add(R.id.fl_right_container, chartTabList,
                    "ObjectList_" + objectId).addToBackStack("ObjectList_" + objectId);
        }
        fragmentTransaction.commit();
    }

    private void switchTwelveMonthPipeline(String actionBarTitle, String subTitle, String employeeId) {
        TwelveMothsChart twelveMothsChart = new TwelveMothsChart();
        Bundle bundle = new Bundle();
        bundle.putString("title", actionBarTitle);
        bundle.putString("subTitle", subTitle);
        bundle.putLong("objectId", objectId);
        bundle.putString("chartType", "12 Months Pipeline");
        bundle.putString("employeeId", employeeId);
        twelveMothsChart.setArguments(bundle);

        if (fragmentManager == null) {
            fragmentManager = getFragmentManager();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        int count = fragmentManager.getBackStackEntryCount() - 1;
        if (count >= 0) {
            String fragmentName = fragmentManager.getBackStackEntryAt(count).getName();
            Fragment fragmentInAction = fragmentManager.findFragmentByTag(fragmentName);
            fragmentTransaction.hide(fragmentInAction);
        }
        if (velvizaHomePage.isTablet()) {
            velvizaHomePage.removeTabRightContainerViews(fragmentTransaction, fragmentManager);
            fragmentTransaction.add(R.id.fl_home_right_container, twelveMothsChart,
                    "ObjectList_" + objectId);
            velvizaHomePage.setCurrentFragmentTag("ObjectList_" + objectId);
        } else {
            fragmentTransaction.add(R.id.fl_right_container, twelveMothsChart,
                    "ObjectList_" + objectId).addToBackStack("ObjectList_" + objectId);
        }
        fragmentTransaction.commit();
    }


}
