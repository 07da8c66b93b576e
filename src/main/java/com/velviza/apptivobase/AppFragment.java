package com.velviza.apptivobase;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.squareup.sdk.pos.ChargeRequest;
import com.velviza.activities.email.ComposeMail;
import com.velviza.activities.email.EmailList;
import com.velviza.activities.event.CalendarViewEventList;
import com.velviza.activities.followups.CalendarViewFollowupsList;
import com.velviza.activities.task.CalendarViewTaskList;
import com.velviza.apiservicelayer.APIService;
import com.velviza.apiservicelayer.EstimatesAPIService;
import com.velviza.apiservicelayer.InvoiceAPIService;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.cases.CaseConstants;
import com.velviza.common.ObjectList;
import com.velviza.common.RenderHelper;
import com.velviza.common.ViewObject;
import com.velviza.common.ViewPagePagerAdapter;
import com.velviza.configdata.EstimateConfigData;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.contacts.ContactConstants;
import com.velviza.contacts.ContactCreate;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customers.CustomerConstants;
import com.velviza.customers.CustomerCreate;
import com.velviza.customviews.RevealFrameLayout;
import com.velviza.customviews.SlidingTabLayout;
import com.velviza.customviews.ViewAnimationUtils;
import com.velviza.eSign.EsignFragment;
import com.velviza.eSign.EsignHistoryFragment;
import com.velviza.estimate.EstimateConstants;
import com.velviza.estimate.EstimateCreate;
import com.velviza.estimate.EstimateHelper;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.expensereport.ExpenseReportHelper;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.interfaces.OnAppClick;
import com.velviza.inventory.InventoryConstants;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.invoice.InvoiceRecordPayment;
import com.velviza.invoice.RecordPaymentTab;
import com.velviza.invoice.SquarePOSPay;
import com.velviza.invoice.TaskFromInvoiceProject;
import com.velviza.leads.CustomConversionMapping;
import com.velviza.leads.LeadConstants;
import com.velviza.leads.LeadCreate;
import com.velviza.movetransaction.MoveTransactionConstants;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.opportunities.OpportunityCreate;
import com.velviza.orders.OrderConstants;
import com.velviza.orders.OrderCreate;
import com.velviza.project.GanttChart;
import com.velviza.project.MileStoneList;
import com.velviza.project.ProjectBudgetView;
import com.velviza.project.ProjectConstants;
import com.velviza.project.ProjectCreate;
import com.velviza.project.ProjectHelper;
import com.velviza.project.ProjectTeam;
import com.velviza.project.SubProjects;
import com.velviza.properties.PropertiesConstants;
import com.velviza.purchaseorders.PurchaseOrdersConstants;
import com.velviza.receiving.ReceivingConstants;
import com.velviza.salesreturns.SalesReturnsConstants;
import com.velviza.suppliers.SupplierConstants;
import com.velviza.timesheet.TimeSheetsConstants;
import com.velviza.timesheet.TimeSheetsCreate;
import com.velviza.workorder.WorkOrderConstants;
import com.velviza.workorder.WorkOrderCreate;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AppFragment extends Fragment implements OnAlertResponse, OnHttpResponse, OnAppClick, OnObjectSelect {
    /**
     * Static, so one value is shared by every AppFragment instance and survives fragment
     * recreation; it starts true.
     */
    public static boolean isHidden = true;

    //App UI related members.
    /**
     * Static and shared across instances. It must be set before rippleMenuAction runs, and each
     * click handler hides it before acting.
     */
    public static LinearLayout revealViewLayout;

    //Convert related members.
    long objectId, appId, objectRefId;                  //Hold the objectId,appId and objectReferenceId values for the apps.
    String objectName, appName, tagName, objectRefName; //To hold the objectName and objectRefName.
    // indicated when the object getting created from the expense report to line item[ADD the Expense only].
    String addExpense;
    String alertDetailData, listIdentifier;
    // indicated when the object getting created from the another object
    boolean isFromOtherApp = false;
    int indexPosition = 0, navigationPosition = 0;      //To hold the indexPosition and dropDown selected values.
    /**
     * Fragment name to load initially
     */
    private String fragmentName;
    private Fragment viewFragment;
    /**
     * It has the map that contains the navigation name.
     */
    private Map<String, String> navigationMap;
    /**
     * It contains the navigation options for each object.
     */
    private List<String> navigationOptions;
    private Spinner spNavigation;
    /**
     * A PagerAdapter that returns a fragment corresponding to one of the sections/tabs/pages.
     */
    private ViewPagePagerAdapter listPagerAdapter;
    /** The layout view. */
    private View view;
    private String currentFragmentTag;                  //To get the current fragmentTag of Fragment.
    /**
     * getConversionArray uses this for the app list and for the name-to-object-id lookup of custom
     * targets.
     */
    private AppCommonUtil commonUtil;
    private AppUtil appUtil;
    private ViewPager vpListViewPager;
    private Context context;                            //To get the context of the class.
    /*VelvizaHomePage holds the reference of the application Ui/ Main screen,
     *which will be used to switch the next view.
     */
    VelvizaHomePage velvizaHomePage;
    List<String> collaborationSetting;                  //To hold the collaboration setting.
    List<String> collaborationCode, collaborationValue;
    JSONArray collaborationArray;
    List<String> projectCollaborationCode;
    private boolean isRefresh = false, refreshPage = false, isResetFragment = false, hasManagePrivilege = true, isOverViewEnabled = false;
    private String sendEstimateEmailStr, sendInvoiceEmailStr, sendWorkOrderEmailStr, sendPurchaseEmailStr; //For send estimate,invoice,workOrder email.
    private View spView;
    /**
     * Used instead of the content provider when listIdentifier is empty. indexPosition indexes
     * either source.
     */
    List<String> indexData;
    private JSONObject convertData;
    /**
     * It has the object details data
     */
    private JSONObject detailObject;
    /**
     * Defaults differ on purpose: customer, contact and lead conversion start off, while the other
     * conversions start on.
     */
    private boolean isCustomerConvertEnabled = false, isContactConvertEnabled = false, isLeadConvertEnabled = false, isOpportunityConvertEnabled = true, isInvoiceConvertEnabled = true, isEstimateConvertEnabled = true, isWorkOrderConvertEnabled = true, isOrderConversionEnabled=true, isProjectConversionEnabled =true, isPOConvertEnabled =true;       //To check whether the conversion is allowed for opportunity,invoice or estimate.
    private boolean isCustomConvert = false;                  //To get the custom convert.
    String errorMessage = "";                            //To get the error message.
    Boolean isRate = true, isLevel = true;              //To get and check isRate entry and isLevel entry.
    Boolean isDoublePopup = false, isFromCreate = false;
    private String customMessage, customSubject;        //To get the custom message and subject.
    private RevealFrameLayout revealFrameLayout;
    private String selectedRippleMenuAction;
    /**
     * It contains the object id to the object name mapping.
     */
    private Map<Long, String> objectIdToObjectName;
    // This is to hold the objectRefIdKey
    private String objectRefIdKey;
    List<String> objectRefNameKeys;                     //To hold the objectRefName list.
    boolean isCustomConversion = false, isInvoiceConvert = false, isCaseConvert = false, isMoveTransactionConvert = false, isContactConvert = false,
            isPropertyConvert = false, isPOConvert = false,  isEstimateConvert = false, isOrderConvert = false, isLeadConvert = false,
            isTimeSheetConvert = false, isReceivingConvert = false, isSupplierConvert = false, isWorkOrderConvert = false,
            isExpenseConvert = false, isCustomerConvert = false, isOpportunityConvert = false, isProjectConvert = false;

    String associationType, isFrom, reminderLineId;            //To hold the association type.

    /**
     * The framework recreates fragments through this no-argument constructor, so any state must be
     * passed in the arguments bundle rather than through constructor parameters.
     */
    public AppFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing the container still gives the root correct layout params.
        view = inflater.inflate(R.layout.convert_option, container, false);
        // The inflated root is also kept in the field so later steps can look up child views
        // without calling getView().
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this flag the host never calls this fragment's options-menu callbacks, so its
        // menu items would not appear.
        setHasOptionsMenu(true);
    }

    /**
     * It has the drop down adapter.
     */
    private NavigationAdapter navigationAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout subHeader = (LinearLayout) view.findViewById(R.id.sub_header);
        LinearLayout convertOptionsLayout = (LinearLayout) view.findViewById(R.id.llay_convertoptions);
        LinearLayout activitiesTabsContainer = (LinearLayout) view.findViewById(R.id.ll_activities_tabs_container);
        FrameLayout outerRippleContainer = (FrameLayout) view.findViewById(R.id.outer_ripple_container);
        // The Activity is fetched into context only after this line.
        commonUtil = new AppCommonUtil(context);
        View viewLine = view.findViewById(R.id.viewline);
        subHeader.setVisibility(View.GONE);
        convertOptionsLayout.setVisibility(View.GONE);
        viewLine.setVisibility(View.GONE);
        // Reset on every view creation, so entries do not carry over from a previous view.
        collaborationCode = new ArrayList<String>();
        collaborationValue = new ArrayList<String>();
        projectCollaborationCode = new ArrayList<String>();
        context = getActivity();
        velvizaHomePage = (VelvizaHomePage) getActivity();
        appUtil = new AppUtil(context);
        spView = LayoutInflater.from(context).inflate(R.layout.navigation_spinner, null,
                false);
        // Phones show navigation as a spinner added to the toolbar. Tablets hide the spinner and
        // use the tab pager below instead.
        if (!velvizaHomePage.isTablet()) {
            revealFrameLayout = (RevealFrameLayout) outerRippleContainer.findViewById(R.id.reveal_frame_layout);
            revealViewLayout = (LinearLayout) revealFrameLayout.findViewById(R.id.reveal_items);
            spNavigation = (Spinner) spView.findViewById(R.id.sp_navigation);
            Toolbar toolbar = ((Toolbar) ((Activity) context).findViewById(R.id.tb_toolbar));
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT);
            toolbar.addView(spView, params);
        } else {
            revealFrameLayout = (RevealFrameLayout) activitiesTabsContainer
                    .findViewById(R.id.reveal_frame_layout);
            revealViewLayout = (LinearLayout) revealFrameLayout
                    .findViewById(R.id.reveal_items);
            spView.setVisibility(View.GONE);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing arguments fall back to 0 for ids and null for strings. appId falls back to
            // -1 instead.
            objectId = bundle.containsKey("objectId") ? getArguments().getLong("objectId") : 0;
            objectRefId = bundle.containsKey("objectRefId") ? getArguments().getLong("objectRefId") : 0;
            objectRefName = bundle.containsKey("objectRefName") ? getArguments().getString("objectRefName") : null;
            associationType = bundle.containsKey("associationType") ? getArguments().getString("associationType") : null;
            indexPosition = bundle.containsKey("indexPosition") ? getArguments().getInt("indexPosition") : 0;
            indexData = bundle.containsKey("indexData") ? getArguments().getStringArrayList("indexData") : null;
            collaborationSetting = bundle.containsKey("collaborationSetting") ? getArguments().getStringArrayList("collaborationSetting") : null;
            String collaborationArrayString = bundle.containsKey("collaborationArray") ? getArguments().getString("collaborationArray") : null;
            isFromOtherApp = bundle.getBoolean("isFromOtherApp", false);
            fragmentName = bundle.containsKey("fragmentName") ? getArguments().getString("fragmentName") : null;
            objectName = bundle.containsKey("objectName") ? getArguments().getString("objectName") : null;
            appName = bundle.containsKey("appName") ? getArguments().getString("appName") : null;
            appId = bundle.containsKey("appId") ? getArguments().getLong("appId") : -1;
            listIdentifier = bundle.containsKey("listIdentifierId") ? getArguments().getString("listIdentifierId") : null;
            tagName = bundle.containsKey("tagName") ? getArguments().getString("tagName") : null;
            addExpense = bundle.containsKey("addExpense") ? getArguments().getString("addExpense") : null;
            isFrom = bundle.containsKey("isFrom") ? getArguments().getString("isFrom") : null;
            // Both parses share one try. If the collaboration array is absent or malformed,
            // detailObject is never parsed and stays null for the privilege checks below.
            try{
                collaborationArray = new JSONArray(collaborationArrayString);
                detailObject = new JSONObject(getDetailData());
            } catch (Exception e){
                Log.d("AppFragment::","onViewCreated: "+e.getMessage());
            }
        }
        objectIdToObjectName = new HashMap<Long, String>();
        objectIdToObjectName.put(AppConstants.OBJECT_CONTACTS, "contact");
        objectIdToObjectName.put(AppConstants.OBJECT_CUSTOMERS, "customer");
        objectIdToObjectName.put(AppConstants.OBJECT_LEADS, "lead");
        objectIdToObjectName.put(AppConstants.OBJECT_OPPORTUNITIES,	"opportunity");
        objectIdToObjectName.put(AppConstants.OBJECT_CASES, "case");
        objectIdToObjectName.put(AppConstants.OBJECT_INVOICE, "invoice");
        objectIdToObjectName.put(AppConstants.OBJECT_ESTIMATES, "estimate");
        objectIdToObjectName.put(AppConstants.OBJECT_WORKODERS, "workorder");
        objectIdToObjectName.put(AppConstants.OBJECT_TIMESHEETS, "timesheet");
        objectIdToObjectName.put(AppConstants.OBJECT_ORDERS, "order");
        objectIdToObjectName.put(AppConstants.OBJECT_PROJECTS, "project");
        objectIdToObjectName.put(AppConstants.OBJECT_PURCHASE_ORDERS,"purchaseorders");
        objectIdToObjectName.put(AppConstants.OBJECT_PROPERTIES, "property");
        objectIdToObjectName.put(AppConstants.OBJECT_SALES_RETURN,"Sales Return");
        // Expense reports are skipped here because their display name is chosen from the list and
        // tag further down.
        if (AppConstants.objectIdToAppName.containsKey(String.valueOf(objectId)) && objectId != AppConstants.OBJECT_EXPENSE_REPORT && getSingularAppName(String.valueOf(objectId)) != null) {
            objectIdToObjectName.put(objectId, getSingularAppName(String.valueOf(objectId)));
        }
        // Runs after the singular app name, so extended and custom app names take precedence.
        if (AppConstants.extendedAppMap.containsKey(objectId) || AppConstants.customAppMap.containsKey(objectId)) {
            objectIdToObjectName.put(objectId, AppConstants.extendedAppNameMap.get(objectId));
        }
        navigationOptions = new ArrayList<String>();
        navigationMap = new LinkedHashMap<String, String>();
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        // A collaboration entry is listed only when it is enabled ("Y") and the user is a super
        // user or holds its privilege code. It must also pass isAllowCollaboration. Entries are
        // keyed by code and keep insertion order.
        if (collaborationArray != null) {
            for (int index = 0; index < collaborationArray.length(); index++) {
                JSONObject collaborationObject = collaborationArray.optJSONObject(index);
                String isEnable = collaborationObject.optString("isEnabled");
                String privilegeCode = collaborationObject.optString("privilegeCode");
                if ("Y".equals(isEnable)) {
                    if ("true".equals(defaultConstants.getUserData().getIsSuperUser())
                            || (defaultConstants.getUserData().getUserPrivilegeList() != null
                            && defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode))) {
                        if (isAllowCollaboration(collaborationObject.optString("code"))) {
                            navigationMap.put(collaborationObject.optString("code"),collaborationObject.optString("name"));
                        }
                    }
                }
            }
        }
        boolean isExpenseReport = false;
        if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
            // "Expense Report" is used only outside the Expense Log list, when tagName is not
            // New_Expense and objectRefId is non-zero. Every other case is labelled "Expense".
            if (listIdentifier != null && listIdentifier.contains("Expense Log")) {
                objectIdToObjectName.put(AppConstants.OBJECT_EXPENSE_REPORT, "Expense");
            } else if (tagName == null || !"New_Expense".equals(tagName)) {
                if (objectRefId == 0) {
                    objectIdToObjectName.put(AppConstants.OBJECT_EXPENSE_REPORT, "Expense");
                } else {
                    objectIdToObjectName.put(AppConstants.OBJECT_EXPENSE_REPORT, "Expense Report");
                    isExpenseReport = true;
                }
            } else {
                objectIdToObjectName.put(AppConstants.OBJECT_EXPENSE_REPORT, "Expense");
            }
            // Expense logs and expense entries without a parent record get no collaboration tabs.
            // Everything added to navigationMap so far is discarded.
            if ((listIdentifier != null && listIdentifier.contains("Expense Log")) || objectRefId == 0) {
                collaborationSetting = null;
                navigationMap = new HashMap<String, String>();
            }
        }
        // Overview is always present, even after the expense branch replaced the map.
        navigationMap.put("OVERVIEW", "Overview");
        boolean is360ViewAdded = objectId == AppConstants.OBJECT_CONTACTS
                || objectId == AppConstants.OBJECT_CUSTOMERS
                || objectId == AppConstants.OBJECT_LEADS
                || objectId == AppConstants.OBJECT_OPPORTUNITIES
                || objectId == AppConstants.OBJECT_CASES
                || objectId == AppConstants.OBJECT_INVOICE
                || objectId == AppConstants.OBJECT_ORDERS
                || AppConstants.extendedAppMap.containsKey(objectId)
                || objectId == AppConstants.OBJECT_SUPPLIER
                || objectId == AppConstants.OBJECT_PROPERTIES
                || objectId == AppConstants.OBJECT_TIMESHEETS
                || objectId == AppConstants.OBJECT_WORKODERS
                || objectId == AppConstants.OBJECT_ESTIMATES
                || (objectId == AppConstants.OBJECT_EXPENSE_REPORT && isExpenseReport)
                || objectId == AppConstants.OBJECT_PURCHASE_ORDERS
                || objectId == AppConstants.OBJECT_RECEIVING
                || AppConstants.customAppMap.containsKey(objectId);

        // For these object types, 360° View also needs the "360" privilege on the record details,
        // in addition to the type list above.
        if (is360ViewAdded && (objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_CASES
                || (AppConstants.extendedAppMap.containsKey(objectId))
                || (AppConstants.customAppMap.containsKey(objectId))
                || objectId == AppConstants.OBJECT_CONTACTS
                || objectId == AppConstants.OBJECT_LEADS
                || objectId == AppConstants.OBJECT_CUSTOMERS
                || objectId == AppConstants.OBJECT_SUPPLIER) && !AppUtil.checkPrivilege(objectId, "360", detailObject)) {
            is360ViewAdded = false;
        }
        if (is360ViewAdded) {
            navigationMap.put("360_View", "360°" + " " + "View");
        }
        PropertiesConstants propertiesConstants = PropertiesConstants.getPropertiesConstants();
        if (collaborationSetting != null) {
            navigationOptions.addAll(collaborationSetting);
        }
        // Overview is always the first option. Each later add at index 1 pushes earlier insertions
        // down, so the last item inserted at 1 appears directly after Overview.
        navigationOptions.add(0, "Overview");
        // Properties get an Opportunity tab at index 1 only when the opportunity view setting is
        // "Y".
        if (objectId == AppConstants.OBJECT_PROPERTIES && propertiesConstants.getEnableOpportunityView().equalsIgnoreCase("Y")) {
            navigationOptions.add(1, "Opportunity");
            navigationMap.put("OPPORTUNITY", "Opportunity");
        }
        /* Used to display the Items of interest and 360°View for Leads */
        if (objectId == AppConstants.OBJECT_LEADS) {
            // Items of Interest depends on a privilege for leads. When granted it takes index 1
            // and 360° View moves to index 2.
            boolean isItemsOfInterest = AppUtil.checkPrivilege(objectId,"ITEM_OF_INTEREST", detailObject);
            if (isItemsOfInterest) {
                navigationOptions.add(1,"Items of Interest");
                navigationMap.put("ITEMS_OF_INTEREST","Items of Interest");
                navigationOptions.add(2, "360°" + " " + "View");
            } else {
                navigationOptions.add(1, "360°" + " " + "View");
            }
        } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            /* Used to display the Items of interest and 360°View for Opportunity */
            navigationOptions.add(1, "Items of Interest");
            navigationMap.put("ITEMS_OF_INTEREST", "Items of Interest");
            navigationOptions.add(2, "360°" + " " + "View");
            // Property Information follows 360° View for opportunities only when properties are
            // associated.
            if ("Y".equalsIgnoreCase(propertiesConstants.getIsPropertyAssociated())) {
                navigationMap.put("PROPERTY", "Property Information");
                navigationOptions.add(3, "Property Information");
            }
        } else if (objectId == AppConstants.OBJECT_INVOICE) {
            /* Used to display the payments for Invoices */
            navigationOptions.add(1, "Payments");
            navigationMap.put("PAYMENTS", "Payments");
            navigationOptions.add(2, "360°" + " "+ "View");
        } else if (objectId == AppConstants.OBJECT_PROJECTS) { // Navigation options for Project: Gantt Chart, Team, Scope, Sub Project and so on.
            navigationMap.put("GANTT_CHART", "Gantt Chart");
            navigationOptions.add(1, "Gantt Chart");
            navigationMap.put("MILE_STONE", "Milestone");
            navigationOptions.add(2, "Milestone");
            navigationMap.put("BUDGET", "Budget");
            navigationOptions.add(3, "Budget");
            navigationMap.put("TEAM", "Team");
            navigationOptions.add(4, "Team");
            ProjectHelper projectHelper = new ProjectHelper(context);
            List<String> projectSubTab = new ArrayList<String>();
            if ("Y".equals(projectHelper.getScopeEnabled())) {
                navigationMap.put("SCOPE", "Scope");
                projectSubTab.add("Scope");
            }//Scope
            if ("Y".equals(projectHelper.getSubProjectEnabled())) {
                navigationMap.put("SUB_PROJECT", "Sub Project");
                projectSubTab.add("Sub Project");
            }//SubProject
            navigationMap.put("360_View", "360°" + " " + "View");
            projectSubTab.add("360°" + " " + "View");//360View
            int navigation = 5;
            String projectDetails = getDetailData();
            if (projectDetails != null) {
                try {
                    JSONObject jsonObject = new JSONObject(projectDetails);
                    String billingMethodId = jsonObject.optString("billingMethodId");
                    // Budget is dropped when the project has an empty billing method and budget
                    // tracking is "N". The sub tab insert point then moves back to 4.
                    if (billingMethodId == null || ("".equals(billingMethodId)
                            && "N".equals(projectHelper.getIsBudgetTracking()))) {
                        navigationMap.remove("BUDGET");
                        navigationOptions.remove("Budget");
                        navigation = 4;
                    }
                } catch (JSONException e) {
                    Log.d("AppFragment:","onViewCreated: "+e.getMessage());
                }
            }
            // Project sub tabs go in right after the fixed tabs, starting at index 5, or 4 when
            // Budget was removed. With Scope and Sub Project enabled and Budget kept, the order is
            // Overview, Gantt Chart, Milestone, Budget, Team, Scope, Sub Project, 360° View, then
            // the collaboration settings.
            for (int subProjectNavigation = 0; subProjectNavigation < projectSubTab.size(); subProjectNavigation++) {
                navigationOptions.add(navigation, projectSubTab.get(subProjectNavigation));
                navigation++;
            }
            try {
                if (!velvizaHomePage.isTablet()) {
                    // On phones the spinner's private popup field is read by reflection so the
                    // drop down height can be capped. If the field or cast is missing, the error
                    // is logged and the default height stays.
                    Field popup = Spinner.class.getDeclaredField("mPopup");
                    popup.setAccessible(true);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    Activity activity = getActivity();
                    activity.getWindowManager().getDefaultDisplay()
                            .getMetrics(displayMetrics);
                    int length = displayMetrics.heightPixels;
                    // Get the spinner popup window instance.
                    ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spNavigation);
                    // Leaves 500 pixels of the screen uncovered. For example, a 1920 pixel tall
                    // display gives a 1420 pixel popup.
                    popupWindow.setHeight(length - 500);
                }
            } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException
                    | IllegalAccessException e) {
                Log.d("AppFragment::", "onViewCreated: " + e.getMessage());
            }
        } else if (objectId == AppConstants.OBJECT_WORKODERS || objectId == AppConstants.OBJECT_ESTIMATES
                || (objectId == AppConstants.OBJECT_EXPENSE_REPORT && isExpenseReport)
                || objectId == AppConstants.OBJECT_PURCHASE_ORDERS
                || objectId == AppConstants.OBJECT_RECEIVING) {
            navigationOptions.add(1, "360°" + " " + "View");
            navigationMap.put("360_View", "360°" + " " + "View");//360View
        } else if (AppConstants.OBJECT_MOVE_TRANSACTION != objectId
                && objectId != AppConstants.OBJECT_SALES_RETURN
                && ((objectId == AppConstants.OBJECT_EXPENSE_REPORT && isExpenseReport)
                || (objectId != AppConstants.OBJECT_EXPENSE_REPORT && navigationMap.containsKey("360_View")))) {
            navigationOptions.add(1, "360°" + " " + "View");
        }
        // Only the first "Follow Ups" entry is renamed.
        if (navigationOptions.contains("Follow Ups")) {
            navigationOptions.set(navigationOptions.indexOf("Follow Ups"), "My Follow Ups");
        }
        if (objectId == AppConstants.OBJECT_ESTIMATES) {
            EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
            if (estimateConstants.geteSignatureOption() != null
                    && !"Do not show".equals(estimateConstants.geteSignatureOption())) {
                if (defaultConstants.getIsPlanPurchased() != null && "Y".equals(defaultConstants.getIsPlanPurchased())) {
                    navigationMap.put("ESIGN HISTORY", "eSign History");
                    // eSign History is inserted after 360° View was placed at index 1, so it ends
                    // up ahead of it. It is shown only when the eSign option is set and not "Do
                    // not show", and the plan is purchased.
                    navigationOptions.add(1, "eSign History");
                }
            }
        }
        if (objectId == AppConstants.OBJECT_WORKODERS) {
            WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
            if (workOrderConstants.geteSignatureOption() != null && !"Do not show".equals(workOrderConstants.geteSignatureOption())) {
                if (defaultConstants.getIsPlanPurchased() != null && "Y".equals(defaultConstants.getIsPlanPurchased())) {
                    navigationMap.put("ESIGN HISTORY", "eSign History");
                    navigationOptions.add(1, "eSign History");
                }
            }
        }
        navigationAdapter = new NavigationAdapter(navigationMap, context);
        if (velvizaHomePage != null && navigationOptions.size() > 0) {
            if (velvizaHomePage.isTablet()) {
                vpListViewPager = (ViewPager) view.findViewById(R.id.vp_activities);
                // Keeps every navigation page alive, so swiping between tabs does not recreate
                // their fragments.
                vpListViewPager.setOffscreenPageLimit(navigationOptions.size());
                activitiesTabsContainer.setVisibility(View.VISIBLE);
                listPagerAdapter = new ViewPagePagerAdapter(getChildFragmentManager(), getFragmentList(collaborationCode), collaborationValue);
                vpListViewPager.setAdapter(listPagerAdapter);
                SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.stl_activity_tabs);
                mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(android.R.color.white));
                mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
                mSlidingTabLayout.setDistributeEvenly(true);
                mSlidingTabLayout.setViewPager(vpListViewPager);
                isOverViewEnabled = true;
                mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(final int position) {
                        // Overview is page 0. Any other page clears the flag.
                        if (position > 0) {
                            isOverViewEnabled = false;
                        } else {
                            isOverViewEnabled = true;
                        }
                    }

                    /**
                     * By page scroll status we will set visibility for reveal view layout.
                     */
                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // Any scroll state change, including idle, hides the reveal layout and
                        // marks it hidden.
                        revealViewLayout.setVisibility(View.INVISIBLE);
                        isHidden = true;
                    }
                });
            } else {
                // On phones the object info bundle supplies the keys used to read the reference
                // name and id of the record.
                Bundle objectBundle = appUtil.getObjectInfoBundle(objectId);
                objectRefNameKeys = objectBundle.getStringArrayList("objectRefNameKeys");
                objectRefIdKey = objectBundle.getString("objectRefIdKey", null);
                velvizaHomePage.updateIsActionBarTitleEnabled(false);
                spView.setVisibility(View.VISIBLE);
                setDropDownNavigationAdapter(true);
            }
        } else {
            if (velvizaHomePage != null) {
                velvizaHomePage.updateIsActionBarTitleEnabled(true);
                spView.setVisibility(View.GONE);
                isOverViewEnabled = true;
                switchOverViewFragment();
            }
        }
        if (spNavigation != null && !velvizaHomePage.isTablet()) {
            spNavigation.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (revealViewLayout != null) {
                        revealViewLayout.setVisibility(View.INVISIBLE);
                        isHidden = true;
                    }
                    // Returning false lets the spinner still open after the reveal layout is
                    // hidden.
                    return false;
                }
            });
        }
        revealViewLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (revealViewLayout != null) {
                    revealViewLayout.setVisibility(View.VISIBLE);
                    isHidden = false;
                }
                // The touch is consumed so it does not reach views beneath the reveal layout.
                return true;
            }
        });
    }

    /**
     * Both the upper-case key and the display label are accepted for each tab. Any other name
     * returns false, and a null name throws NullPointerException from the string switch.
     */
    private boolean isAllowCollaboration(String fragmentName) {
        switch (fragmentName) {
            case "FOLLOWUPS":
            case "Follow Ups":
            case "TASKS":
            case "Tasks":
            case "NOTES":
            case "Notes":
            case "Calendar":
            case "CALENDAR":
            case "News Feed":
            case "NEWS_FEED":
            case "CALLLOGS":
            case "Call Logs":
            case "Documents":
            case "DOCUMENTS":
            case "EMAILS":
            case "Emails":
                return true;
        }
        return false;
    }

    /**
     * Refreshes the object info fields and resolves the current record's JSON, then builds one tab
     * fragment per recognised name, in input order. Unrecognised names are skipped.
     */
    private List<Fragment> getFragmentList(List<String> fragments) {
        List<Fragment> fragmentList = new ArrayList<>();
        String indexDataJsonString = null;
        Bundle objectRefBundle = appUtil.getObjectInfoBundle(objectId);
        objectRefNameKeys = objectRefBundle.getStringArrayList("objectRefNameKeys");
        objectRefIdKey = objectRefBundle.getString("objectRefIdKey", null);
        hasManagePrivilege = objectRefBundle.getBoolean("hasManagePrivilege");
        isCustomerConvertEnabled = objectRefBundle.getBoolean("isCustomerConversionEnabled");
        isContactConvertEnabled = objectRefBundle.getBoolean("isContactConversionEnabled");
        isLeadConvertEnabled = objectRefBundle.getBoolean("isLeadConversionEnabled");
        isOpportunityConvertEnabled = objectRefBundle.getBoolean("isOpportunityConversionEnabled");
        isInvoiceConvertEnabled = objectRefBundle.getBoolean("isInvoiceConversionEnabled");
        isEstimateConvertEnabled = objectRefBundle.getBoolean("isEstimateConversionEnabled");
        isWorkOrderConvertEnabled = objectRefBundle.getBoolean("isWorkOrderConversionEnabled");
        isOrderConversionEnabled = objectRefBundle.getBoolean("isOrderConversionEnabled");
        isPOConvertEnabled = objectRefBundle.getBoolean("isPurchaseOrderConversionEnabled");
        isProjectConversionEnabled = objectRefBundle.getBoolean("isProjectConversionEnabled");
        isCustomConvert = objectRefBundle.getBoolean("isCustomConversionEnabled");

        try {
            // A non-blank listIdentifier reads the record from the content provider; otherwise it
            // comes from indexData at indexPosition.
            if (listIdentifier != null && !"".equals(listIdentifier.trim())) {
                Cursor listCursor;
                long currentObjectId = objectId;
                // Extended apps and custom apps share one content URI each, keyed by OBJECT_CASES
                // or OBJECT_CUSTOM. Only the local copy is replaced; objectId itself is unchanged
                // for the later calls.
                if (AppConstants.extendedAppMap.containsKey(currentObjectId)) {
                    // If it is a extended app . Set the extendedAppCode.
                    currentObjectId = AppConstants.OBJECT_CASES;
                } else if (AppConstants.customAppMap.containsKey(currentObjectId)) {
                    currentObjectId = AppConstants.OBJECT_CUSTOM;
                }
                // On tablets the record is looked up in the detail table by objectRefId, which
                // still holds the value from before this call because objectRefId is overwritten
                // further down. On phones it is located by indexPosition in the list rows sorted
                // by sort_field_value ascending, so indexPosition must follow that same order.
                if (velvizaHomePage.isTablet()) {
                    listCursor = context.getContentResolver().query(ListHelper.getContentDetailUri(currentObjectId), null,
                            "_id=?", new String[]{String.valueOf(objectRefId)}, null);
                    listCursor.moveToFirst();
                } else {
                    listCursor = context.getContentResolver().query(ListHelper.getContentListUri(currentObjectId), null,
                            "list_identifier=?", new String[]{listIdentifier}, "sort_field_value ASC");
                    listCursor.moveToPosition(indexPosition);
                }

                indexDataJsonString = listCursor.getString(listCursor.getColumnIndex("object_data"));
            } else {
                indexDataJsonString = indexData.get(indexPosition);
            }
            JSONObject indexDataJson = new JSONObject(indexDataJsonString);
            Bundle objectRefNameIdBundle = appUtil.getObjectRefNameAndId(objectRefNameKeys,
                    indexDataJson, objectRefIdKey, objectId);
            objectRefName = objectRefNameIdBundle.getString("objectRefName");
            objectRefId = objectRefNameIdBundle.getLong("objectRefId");
        } catch (JSONException e) {
            Log.d("AppFragment", e.getMessage());
        }

        for (String fragment : fragments) {
            Fragment options = null;
            switch (fragment) {
                case "OVERVIEW":
                    options = new ViewObject();
                    // viewFragment keeps the overview instance so it can be reached later.
                    viewFragment = options;
                    break;
                case "NEWS_FEED":
                case "News Feed":
                    options = new NewsFeedList();
                    break;
                case "EMAILS":
                case "Emails":
                    options = new EmailList();
                    break;
                case "CALENDAR":
                case "Calendar":
                    options = new CalendarViewEventList();
                    break;
                case "CALLLOGS":
                case "Call Logs":
                    options = new CallLogsList();
                    break;
                case "NOTES":
                case "Notes":
                    options = new NotesList();
                    break;
                case "DOCUMENTS":
                case "Documents":
                    options = new DocumentsList();
                    break;
                case "TASKS":
                case "Tasks":
                    options = new CalendarViewTaskList();
                    break;
                case "FOLLOWUPS":
                case "Follow Ups":
                    options = new CalendarViewFollowupsList();
                    break;
                case "ITEMS_OF_INTEREST":
                    options = new ItemOfInterest();
                    break;
                case "PAYMENTS":
                    options = new RecordPaymentTab();
                    break;
                case "OPPORTUNITY":
                case "PROPERTY":
                    options = new OpportunityCanvas();
                    break;
                case "360_View":
                    options = new ThreeSixtyView();
                    break;
                case "ESIGN HISTORY":
                    options = new EsignHistoryFragment();
                    break;
                // Project tabs are created from the raw record JSON, and a null result is skipped
                // by the check below.
                case "SCOPE":
                    options = getProjectOptionFragments(indexDataJsonString, "Scope");
                    break;
                case "BUDGET":
                    options = getProjectOptionFragments(indexDataJsonString, "Budget");
                    break;
                case "TEAM":
                    options = getProjectOptionFragments(indexDataJsonString, "Team");
                    break;
                case "MILE_STONE":
                    options = getProjectOptionFragments(indexDataJsonString, "Milestone");
                    break;
                case "GANTT_CHART":
                    options = getProjectOptionFragments(indexDataJsonString, "Gantt Chart");
                    break;
                case "SUB_PROJECT":
                    options = getProjectOptionFragments(indexDataJsonString, "Sub Project");
                    break;
            }
            if (options != null) {
                Bundle arguments;
                // The overview receives the whole list and position, plus the conversion flags
                // read above.
                if ("OVERVIEW".equals(fragment)) {
                    arguments = getOverviewObjectBundle();
                    arguments.putString("objectRefIdKey", objectRefIdKey);
                    arguments.putBoolean("hasManagePrivilege", hasManagePrivilege);
                    arguments.putBoolean("isCustomerConversionEnabled", isCustomerConvertEnabled);
                    arguments.putBoolean("isContactConversionEnabled", isContactConvertEnabled);
                    arguments.putBoolean("isLeadConversionEnabled", isLeadConvertEnabled);
                    arguments.putBoolean("isOpportunityConversionEnabled", isOpportunityConvertEnabled);
                    arguments.putBoolean("isInvoiceConversionEnabled", isInvoiceConvertEnabled);
                    arguments.putBoolean("isEstimateConversionEnabled", isEstimateConvertEnabled);
                    arguments.putBoolean("isWorkOrderConversionEnabled", isWorkOrderConvertEnabled);
                    arguments.putBoolean("isOrderConversionEnabled", isOrderConversionEnabled);
                    arguments.putBoolean("isPurchaseOrderConversionEnabled", isPOConvertEnabled);
                    arguments.putBoolean("isProjectConversionEnabled", isProjectConversionEnabled);
                    arguments.putBoolean("isCustomConversionEnabled", isCustomConvert);
                    options.setArguments(arguments);
                } else if ("ITEMS_OF_INTEREST".equals(fragment) || "PAYMENTS".equals(fragment)) {
                    arguments = getItemOfInterestBundle();
                    arguments.putString("indexData", indexDataJsonString);
                    options.setArguments(arguments);
                } else if ("SCOPE".equals(fragment) || "MILE_STONE".equals(fragment) || "SUB_PROJECT".equals(fragment) || "TEAM".equals(fragment) ||
                        "GANTT_CHART".equals(fragment) || "BUDGET".equals(fragment)) {
                    // Project option fragments get no arguments here
                } else {
                    arguments = getActivityBundle();
                    arguments.putString("indexData", indexDataJsonString);
                    options.setArguments(arguments);
                }
                fragmentList.add(options);
            }
        }
        return fragmentList;
    }

    private void setDropDownNavigationAdapter(final boolean isItemSelectEnabled) {
        if (spNavigation != null) {
            spNavigation.setAdapter(navigationAdapter);
            spNavigation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                boolean isItemSelect = false;

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle;
                    // When isItemSelectEnabled is false, the first onItemSelected call is
                    // swallowed. A Spinner reports its initial selection once an adapter is set,
                    // and without this the current tab would be rebuilt immediately.
                    if (!isItemSelectEnabled && !isItemSelect) {
                        isItemSelect = true;
                        return;
                    }
                    navigationPosition = position;
                    String data = getDetailData();
                    if (isAdded()) {
                        // getActivity() returns null when the fragment is detached, hence the
                        // isAdded guard.
                        commonUtil.setOrientation(getActivity());
                    }

                    // Reverse lookup from display label to navigationMap key. If no value matches,
                    // fragmentTag stays "" and the default activity branch runs.
                    String fragmentName = navigationOptions.get(position);
                    String fragmentTag = "";
                    for (Map.Entry<String, String> entry : navigationMap.entrySet()) {
                        if (fragmentName.equals(entry.getValue())) {
                            fragmentTag = entry.getKey().toString();
                            break;
                        }
                    }

                    // OVERVIEW returns early and never reaches setNavigationItemSelectListener.
                    // Its bundle comes from switchOverViewFragment instead.
                    switch (fragmentTag) {
                        case "OVERVIEW":
                            isOverViewEnabled = true;
                            switchOverViewFragment();
                            return;
                        case "ITEMS_OF_INTEREST":
                            isOverViewEnabled = false;
                            bundle = getItemOfInterestBundle();
                            bundle.putString("indexData", data);
                            break;
                        default:
                            isOverViewEnabled = false;
                            bundle = getActivityBundle();
                            bundle.putString("indexData", data);
                            break;
                    }
                    setNavigationItemSelectListener(fragmentTag, bundle);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    private Bundle getActivityBundle() {
        Bundle bundle = new Bundle();
        bundle.putLong("objectId", objectId);
        bundle.putLong("objectRefId", objectRefId);
        bundle.putString("objectRefName", objectRefName);
        bundle.putString("associationType", associationType);
        bundle.putString("fragmentName", fragmentName);
        bundle.putString("isFrom", "App");
        bundle.putBoolean("isAppViewPage", true);
        bundle.putBoolean("isFromActivitiesList", false);
        bundle.putBoolean("isFromOtherApp", isFromOtherApp);
        bundle.putString("appName", appName);
        bundle.putLong("appId", appId);
        return bundle;
    }

    private Bundle getOverviewObjectBundle() {
        Bundle bundle = new Bundle();
        // indexData must be an ArrayList or null here, otherwise the cast throws
        // ClassCastException.
        bundle.putStringArrayList("indexData", (ArrayList<String>) indexData);
        bundle.putInt("indexPosition", indexPosition);
        bundle.putBoolean("isFromOtherApp", isFromOtherApp);
        bundle.putString("fragmentName", fragmentName);
        bundle.putBoolean("isRefresh", isRefresh);
        bundle.putBoolean("refresh_page", refreshPage);
        bundle.putString("objectName", objectName);
        bundle.putLong("objectId", objectId);
        bundle.putLong("objectRefId", objectRefId);
        bundle.putString("appName", appName);
        bundle.putLong("appId", appId);
        // The key is "listIdentifierId", not the field name, and refresh state goes under
        // "refresh_page" above. Readers must use these exact keys.
        bundle.putString("listIdentifierId", listIdentifier);
        return bundle;
    }

    private Bundle getItemOfInterestBundle() {
        Bundle bundle = new Bundle();
        bundle.putLong("objectId", objectId);
        bundle.putLong("objectRefId", objectRefId);
        bundle.putString("objectRefName", objectRefName);
        bundle.putBoolean("isFromOtherApp", isFromOtherApp);
        bundle.putString("associationType", associationType);
        return bundle;
    }

    private void switchOverViewFragment(){
        updateActionBarMenu();
        switchViewFragment(associationType, getOverviewObjectBundle());
        // The flags are cleared only after the bundle has been built, so just this one switch sees
        // a pending refresh.
        isRefresh = false;
        refreshPage = false;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
            super.onConfigurationChanged(configuration);
            if (navigationAdapter != null)
                navigationAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the newly shown record's identity and conversion flags, then re-parses its detail
     * data. A parse failure leaves detailObject as it was.
     */
    public void updateActionBar(String objectRefName, long objectRefId, int indexPosition, boolean hasManagePrivilege, boolean isCustomerConvertEnabled,
                                boolean isContactConvertEnabled, boolean isLeadConvertEnabled, boolean isOpportunityConvertEnabled, boolean isInvoiceConvertEnabled,
                                boolean isEstimateConvertEnabled, boolean isWorkOrderConvertEnabled, boolean isOrderConversionEnabled,
                                boolean isProjectConversionEnabled, boolean isPOConvertEnabled, boolean isCustomConvert) {
        this.objectRefName = objectRefName;
        this.objectRefId = objectRefId;
        this.indexPosition = indexPosition;
        this.hasManagePrivilege = hasManagePrivilege;
        this.isCustomerConvertEnabled = isCustomerConvertEnabled;
        this.isContactConvertEnabled = isContactConvertEnabled;
        this.isLeadConvertEnabled = isLeadConvertEnabled;
        this.isOpportunityConvertEnabled = isOpportunityConvertEnabled;
        this.isInvoiceConvertEnabled = isInvoiceConvertEnabled;
        this.isEstimateConvertEnabled = isEstimateConvertEnabled;
        this.isWorkOrderConvertEnabled = isWorkOrderConvertEnabled;
        this.isOrderConversionEnabled = isOrderConversionEnabled;
        this.isPOConvertEnabled = isPOConvertEnabled;
        this.isProjectConversionEnabled = isProjectConversionEnabled;
        this.isCustomConvert = isCustomConvert;
        try {
            detailObject = AppCommonUtil.getJSONObjectThrowJsonProcessingException(getDetailData());
        } catch (JSONException | JsonProcessingException e) {
            Log.d("AppFragment::", "updateActionBar: " + e.getMessage());
        }

        if (velvizaHomePage != null) {
            velvizaHomePage.updateActionBarDetails(objectRefName, null);
            if (velvizaHomePage.isTablet()) {
                final String finalObjectRefName = objectRefName;
                // Handler() binds to the calling thread's Looper, so this method must run on a
                // thread that has one, normally the main thread. On tablets the title is applied
                // again 200 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                            velvizaHomePage.updateActionBarDetails(finalObjectRefName, null);
                    }
                },200);
            }
        }

        if (navigationAdapter != null)
            navigationAdapter.notifyDataSetChanged();
        updateActionBarMenu();

    }

    private void updateActionBarMenu() {
        // Guarded because getActivity() is null while the fragment is not added.
        if (isAdded()) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * If a child fragment is already registered under fragmentTag, it becomes viewFragment and
     * nothing is committed. The progress overlay is dismissed even when the fragment is not added.
     */
    private void switchViewFragment(String fragmentTag, Bundle bundle) {
        if (ProgressOverlay.isProgressShowing()) {
            ProgressOverlay.removeProgress();
        }
        if (isAdded()) {
            viewFragment = getChildFragmentManager().findFragmentByTag(fragmentTag);

            if (viewFragment == null) {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                // Removing the current child first keeps fl_convert_container down to the single
                // ViewObject added below.
                if (currentFragmentTag != null) {
                    Fragment currentFragment = getChildFragmentManager().findFragmentByTag(currentFragmentTag);
                    if (currentFragment != null) {
                        fragmentTransaction.remove(currentFragment);
                    }
                }
                viewFragment = new ViewObject();
                viewFragment.setArguments(bundle);

                fragmentTransaction.add(R.id.fl_convert_container, viewFragment, "ObjectViewPage");
                currentFragmentTag = "ObjectViewPage";
                // commitAllowingStateLoss does not throw after onSaveInstanceState, but this
                // change can be lost if the state is restored.
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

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
        // The tab shown stays when its pick is reported again; a new one would take its place
        // while its answer (a project tab's project) is still to come, and that answer would
        // then find it detached.
        if (currentFragmentTag.equals(this.currentFragmentTag)) {
            return;
        }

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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inventory management gets no options menu at all; every other object inflates the shared
        // view-page menu.
        if (objectId != AppConstants.OBJECT_INVENTORY_MANAGEMENT) {
            inflater.inflate(R.menu.app_viewpage_menu, menu);
            // commonUtil is created here because editSecurityLevel further down relies on it, so
            // it must stay before those calls.
            commonUtil = new AppCommonUtil(context);
            if(objectId == AppConstants.OBJECT_PROJECTS) {
                commonUtil.renderActionsMenu(menu, projectCollaborationCode, objectId, detailObject);
            } else {
                commonUtil.renderActionsMenu(menu, collaborationCode, objectId, detailObject);
            }

            menu.findItem(R.id.action_create).setVisible(false);
            MenuItem actionEdit = menu.findItem(R.id.action_edit);
            actionEdit.setVisible(true);

            menu.findItem(R.id.action_search).setVisible(false);
            menu.findItem(R.id.action_advanced_search).setVisible(false);
            menu.findItem(R.id.action_filter).setVisible(false);
            MenuItem capture = menu.findItem(R.id.action_capture);
            MenuItem createExpenseReport = menu.findItem(R.id.action_create_expense_report);
            createExpenseReport.setVisible(false);
            MenuItem addExpenseToReport = menu.findItem(R.id.action_from_expense_report);
            addExpenseToReport.setVisible(false);
            final MenuItem actionMenu = menu.findItem(R.id.action_menu);
            // More holds what the page's tabs offer (renderActionsMenu above); with none it is not shown.
            actionMenu.setVisible(actionMenu.getSubMenu().size() > 0);
            // The action menu starts disabled and is enabled again by the Runnable below after 200
            // ms, on the handler of the thread building the menu.
            actionMenu.setEnabled(false);

            // Re-enable the action menu shortly after the menu is built
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    actionMenu.setEnabled(true);
                }
            }, 200);

            MenuItem actionDuplicate = menu.findItem(R.id.action_duplicate);

            DefaultConstants.getDefaultConstantsInstance().getUserData().getIsSuperUser().equals("true");

            if (objectId == AppConstants.OBJECT_ORDERS
                    || objectId == AppConstants.OBJECT_OPPORTUNITIES
                    || objectId == AppConstants.OBJECT_LEADS
                    || objectId == AppConstants.OBJECT_CUSTOMERS
                    || objectId == AppConstants.OBJECT_CONTACTS
                    || AppConstants.OBJECT_CASES == objectId
                    || AppConstants.OBJECT_PURCHASE_ORDERS == objectId
                    || AppConstants.extendedAppMap.containsKey(objectId)) {
                if (AppUtil.checkPrivilege(objectId, "DUPLICATE", detailObject)) {
                    if (objectId == AppConstants.OBJECT_PROPERTIES) {
                        actionDuplicate.setTitle("Copy");
                    }
                    actionDuplicate.setVisible(true);
                } else {
                    actionDuplicate.setVisible(false);
                }
            } else if (objectId == AppConstants.OBJECT_PROPERTIES) {
                actionDuplicate.setTitle("Copy");
                actionDuplicate.setVisible(true);
            } else {
                actionDuplicate.setVisible(true);
            }
            // This runs after the privilege checks above, so for these objects Duplicate stays
            // hidden whatever those checks decided.
            if (AppConstants.customAppMap.containsKey(objectId)
                    || AppConstants.OBJECT_WORKODERS == objectId
                    || AppConstants.OBJECT_TIMESHEETS == objectId
                    || AppConstants.OBJECT_PROJECTS == objectId
                    || AppConstants.OBJECT_EXPENSE_REPORT == objectId
                    || AppConstants.OBJECT_ESTIMATES == objectId
                    || AppConstants.OBJECT_INVOICE == objectId) {
                actionDuplicate.setVisible(false);
            } else if (AppConstants.OBJECT_MOVE_TRANSACTION == objectId
                    || objectId == AppConstants.OBJECT_RECEIVING
                    || objectId == AppConstants.OBJECT_SALES_RETURN) {
                actionDuplicate.setVisible(false);
            }
            MenuItem actionConvert = menu.findItem(R.id.action_convert);
            MenuItem actionGenerate = menu.findItem(R.id.action_generate);
            try {
                if (actionConvert != null) {
                    List<List<String>> objectIdConversionArray = getConversionArray(objectId);
                    // The first list from getConversionArray holds the conversion targets. Only
                    // JSONException is caught here, so an empty outer list would propagate out of
                    // this method.
                    List<String> conversionValues = objectIdConversionArray.get(0);

                    if (conversionValues != null && conversionValues.size() >= 1) {
                        actionConvert.setVisible(true);
                        if(!isCustomConvert && (objectId == AppConstants.OBJECT_PROJECTS || objectId == AppConstants.OBJECT_TIMESHEETS)) {
                            actionConvert.setVisible(false);
                        }
                    } else {
                        actionConvert.setVisible(false);
                    }
                    // Extended apps show Convert even with no conversion targets, unless
                    // isCustomConvert is set. The privilege check below can still hide it, so that
                    // check must stay after this one.
                    if (!isCustomConvert && AppConstants.extendedAppMap != null && AppConstants.extendedAppMap.containsKey(objectId)) {
                        actionConvert.setVisible(true);
                    }
                    if((objectId == AppConstants.OBJECT_PROJECTS || objectId == AppConstants.OBJECT_TIMESHEETS) && isCustomConvert) {
                        actionGenerate.setVisible(false);
                    }
                    if (objectId == AppConstants.OBJECT_LEADS
                            || objectId == AppConstants.OBJECT_OPPORTUNITIES
                            || objectId == AppConstants.OBJECT_CASES
                            || AppConstants.extendedAppMap.containsKey(objectId)
                            || objectId == AppConstants.OBJECT_ORDERS) {
                        if (!AppUtil.checkPrivilege(objectId, "CONVERT", detailObject)) {
                            actionConvert.setVisible(false);
                        }

                    }
                }

                // This stays null for objects other than expense reports, estimates and invoices,
                // and is passed on as null.
                String isApprovalEnabled = null;
                if(AppConstants.OBJECT_EXPENSE_REPORT == objectId){
                    ExpenseReportHelper helper = new ExpenseReportHelper(context);
                    isApprovalEnabled = helper.getIsApprovalEnabled();
                }
                if(AppConstants.OBJECT_ESTIMATES == objectId){
                    EstimateHelper helper = new EstimateHelper(context);
                    isApprovalEnabled = helper.getIsApprovalEnabled();
                }
                if(AppConstants.OBJECT_INVOICE == objectId){
                    InvoiceHelper helper = new InvoiceHelper(context);
                    isApprovalEnabled = helper.getIsApprovalEnabled();
                }


                final MenuItem rippleMenuItem = menu.findItem(R.id.action_ripple_menu);
                if (AppConstants.OBJECT_INVOICE == objectId
                        || AppConstants.OBJECT_ESTIMATES == objectId
                        || AppConstants.OBJECT_WORKODERS == objectId
                        || AppConstants.OBJECT_CONTACTS == objectId
                        || AppConstants.OBJECT_CUSTOMERS == objectId
                        || AppConstants.OBJECT_CASES == objectId
                        || AppConstants.OBJECT_TIMESHEETS == objectId
                        || AppConstants.OBJECT_ORDERS == objectId
                        || AppConstants.OBJECT_PURCHASE_ORDERS == objectId) {
                    // The ripple item is only ever made visible here. It may be hidden again
                    // further down for timesheets and orders.
                    if (isOverViewEnabled) {
                        rippleMenuItem.setVisible(true);
                    }
                }

                JSONObject jDetail = null;
                // In-memory index data takes precedence. The cached list in the content provider
                // is queried only when it is null or empty.
                if (indexData != null && indexData.size() > 0) {
                    try{
                        // If parsing runs out of memory, the string is parsed again through a
                        // JSONTokener.
                        jDetail = AppCommonUtil.getJSONObjectThrowJsonException(indexData.get(indexPosition));
                    }catch(OutOfMemoryError memoryError){
                        Log.d("AppFragment.java", "OutOfMemoryError on onCreateOptionsMenu");
                        JSONTokener tokener = new JSONTokener(indexData.get(indexPosition));
                        jDetail = new JSONObject(tokener);
                    }
                    // -1 marks a missing "objectStatus". The "deleted" flag is then used instead,
                    // and it defaults to 0 when it is also missing.
                    int objectStatus = jDetail.optInt("objectStatus", -1);

                    if(objectStatus == -1){
                        objectStatus = jDetail.optInt("deleted");
                    }

                    boolean isEditable = true;
                    if (this.objectId == AppConstants.OBJECT_OPPORTUNITIES
                            || this.objectId == AppConstants.OBJECT_LEADS
                            || this.objectId == AppConstants.OBJECT_CUSTOMERS
                            || this.objectId == AppConstants.OBJECT_CONTACTS
                            || AppConstants.OBJECT_CASES == objectId
                            || (AppConstants.extendedAppMap != null
                            && AppConstants.extendedAppMap.containsKey(objectId))) {
                        isEditable = commonUtil.editSecurityLevel(jDetail,objectId);
                    }

                    velvizaHomePage.updateMenuOnObjectStatus(objectId, menu, objectStatus, isEditable, jDetail, isApprovalEnabled);

                    // This runs after updateMenuOnObjectStatus, so a record that is not editable
                    // loses Duplicate, and for leads and contacts also Convert, whatever that call
                    // set.
                    if (!isEditable && (objectId == AppConstants.OBJECT_OPPORTUNITIES
                            || objectId == AppConstants.OBJECT_LEADS
                            || objectId == AppConstants.OBJECT_CUSTOMERS
                            || objectId == AppConstants.OBJECT_CONTACTS
                            || objectId == AppConstants.OBJECT_CASES || (AppConstants.extendedAppMap != null
                            && AppConstants.extendedAppMap.containsKey(objectId)))) {
                        actionDuplicate.setVisible(false);
                        if (this.objectId == AppConstants.OBJECT_LEADS
                                || this.objectId == AppConstants.OBJECT_CONTACTS) {
                            if(actionConvert != null) {
                                actionConvert.setVisible(false);
                            }
                        }
                    }
                } else if (listIdentifier != null && !("").equals(listIdentifier)) {
                    // Cached lists of extended apps are stored under the cases table, and those of
                    // custom apps under the custom table.
                    long tableObjectId = objectId;
                    if (AppConstants.extendedAppMap.containsKey(objectId)) {
                        tableObjectId = AppConstants.OBJECT_CASES;
                    } else if (AppConstants.customAppMap.containsKey(objectId)) {
                        tableObjectId = AppConstants.OBJECT_CUSTOM;
                    }

                    Cursor query = context.getContentResolver().query(
                            ListHelper.getContentListUri(Long.valueOf(tableObjectId)), null,
                            "list_identifier=?", new String[] { listIdentifier },
                            "sort_field_value ASC");
                    String objectRecord = null;
                    // If indexPosition is past the end of the cursor, objectRecord stays null and
                    // all record-based menu changes are skipped.
                    if (query != null && query.getCount() > indexPosition) {
                        query.moveToPosition(indexPosition);
                        int objectDataColumnIndex = query.getColumnIndexOrThrow("object_data");
                        objectRecord = query.getString(objectDataColumnIndex);
                    }

                    if(objectRecord != null) {
                        jDetail = new JSONObject(objectRecord);
                        int objectStatus = jDetail.optInt("objectStatus", -1);

                        if (objectStatus == -1) {
                            objectStatus = jDetail.optInt("deleted");
                        }

                        boolean isEditable = true;
                        if (this.objectId == AppConstants.OBJECT_OPPORTUNITIES
                                || this.objectId == AppConstants.OBJECT_LEADS
                                || this.objectId == AppConstants.OBJECT_CONTACTS
                                || this.objectId == AppConstants.OBJECT_CUSTOMERS
                                || this.objectId == AppConstants.OBJECT_CASES
                                || (AppConstants.extendedAppMap != null && AppConstants.extendedAppMap.containsKey(objectId))) {
                            isEditable = commonUtil.editSecurityLevel(jDetail, objectId);
                        }
                        // Expense Log lists skip the status-based update and show the
                        // expense-report actions below instead.
                        if (!listIdentifier.contains("Expense Log")) {
                            velvizaHomePage.updateMenuOnObjectStatus(objectId, menu, objectStatus, isEditable, jDetail, isApprovalEnabled);
                        }

                        if (!isEditable && (objectId == AppConstants.OBJECT_OPPORTUNITIES
                                || objectId == AppConstants.OBJECT_LEADS
                                || objectId == AppConstants.OBJECT_CUSTOMERS
                                || objectId == AppConstants.OBJECT_CONTACTS
                                || objectId == AppConstants.OBJECT_CASES
                                || (AppConstants.extendedAppMap != null && AppConstants.extendedAppMap.containsKey(objectId)))) {
                            actionDuplicate.setVisible(false);
                            if (this.objectId == AppConstants.OBJECT_LEADS
                                    || this.objectId == AppConstants.OBJECT_CONTACTS) {
                                if(actionConvert != null) {
                                    actionConvert.setVisible(false);
                                }
                            }
                        }
                        if (listIdentifier.contains("Expense Log")) {
                            createExpenseReport.setVisible(true);
                            addExpenseToReport.setVisible(true);
                            capture.setVisible(false);
                            if (actionConvert != null) {
                                actionConvert.setVisible(false);
                            }
                        }
                        // Recurring invoices cannot be edited from this screen.
                        if (listIdentifier.contains("Recurring Invoices") && AppConstants.OBJECT_INVOICE == objectId) {
                            actionEdit.setVisible(false);
                        }
                    }
                }

                // jDetail is null when no record was found, and these status checks are then
                // skipped.
                if ((AppConstants.OBJECT_TIMESHEETS == objectId || AppConstants.OBJECT_ORDERS == objectId) && jDetail != null) {
                    if (!isRippleShown(jDetail, objectId)) {
                        rippleMenuItem.setVisible(false);
                    }
                }
                if (AppConstants.OBJECT_EXPENSE_REPORT == objectId && jDetail != null) {
                    String status = jDetail.optString("status");
                    if("SUCCESS".equals(status)) {
                        capture.setVisible(false);
                    }
                }
                if (jDetail != null && AppConstants.OBJECT_INVOICE == objectId) {
                    String status = jDetail.optString("status");
                    // These statuses lock the invoice against editing, and so does a completed
                    // approval flow.
                    if ("VOID".equals(status) || "Submitted".equals(status) || "Rejected".equals(status) || "Approved".equals(status)) {
                        actionEdit.setVisible(false);
                    }
                    boolean isApprovalFlowDone = isApprovalFlowDone(jDetail);
                    if(isApprovalFlowDone) {
                        actionEdit.setVisible(false);
                    }

                }

            } catch (JSONException e) {
                // A JSON error stops the remaining adjustments. Items already changed keep the
                // state they were given.
                Log.d("AppFragment", "OnCreateOptionMenu : "+e.getLocalizedMessage());
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The confirm dialogs for delete, approve and reject lowercase
        // objectIdToObjectName.get(objectId), so the name must be stored before any case runs.
        // Only the first name stored for an objectId is kept.
        if (!objectIdToObjectName.containsKey(objectId)) {
            objectIdToObjectName.put(objectId, objectName);
        }
        if (item.isActionViewExpanded()) {
            item.collapseActionView();
        }
        // revealViewLayout and isHidden are static, so hiding here affects every AppFragment
        // instance.
        if (revealViewLayout != null && item.getItemId() == R.id.action_menu) {
            revealViewLayout.setVisibility(View.INVISIBLE);
            isHidden = true;
        }

        ArrayList<String> keys;
        ArrayList<String> values;
        Fragment fragment;
        switch (item.getItemId()) {
        case android.R.id.home:

            // An object created from another app goes back by switching the home page to objectId
            // instead of popping the back stack. If velvizaHomePage is null, back does nothing.
            if (isFromOtherApp) {
                // If on-ther App added this object, when tap on back have to change the view.
                if (velvizaHomePage != null) {
                    velvizaHomePage.switchHomePage(objectId, null, null, 0L, null);
                }
            } else {

                if ("fromExpenseReport".equals(addExpense)) {
                    getFragmentManager().popBackStack();
                    getFragmentManager().popBackStack();
                    getFragmentManager().popBackStack();
                } else if ("createExpenseReport".equals(addExpense)) {
                    getFragmentManager().popBackStack();
                    getFragmentManager().popBackStack();
                } else {
                    getActivity().onBackPressed();
                }
            }

            break;
        case R.id.action_approved:

            if (hasManagePrivilege) {
                // Sales returns ask for confirmation first. The "approve" tag comes back to this
                // fragment through OnAlertResponse, and other objects act at once.
                if (objectId == AppConstants.OBJECT_SALES_RETURN) {
                    new AlertDialogUtil().alertDialogBuilder(context, "Warning",
                            "Are you sure you want to approve this " + objectIdToObjectName.get(objectId).toLowerCase() + "?",
                            2, this, "approve", 1, null);
                } else {
                    redirectOnActionMenuSelected("approve");
                }

            } else {
                showAccessAlert();
            }
            break;
        case R.id.action_capture:
            if (velvizaHomePage != null) {
                AppCommonUtil appCommonUtil = new AppCommonUtil(context);
                HashMap<String, String> objNameMap = appCommonUtil.objectIdToAppNameMap;
                Bundle setData = new Bundle();
                setData.putLong("objectId", objectId);
                setData.putLong("objectRefId", objectRefId);
                setData.putString("objectRefName", objectRefName);
                // The app name is looked up by objectId as a decimal string. If no entry exists,
                // associationType is null.
                setData.putString("associationType", objNameMap.get(String.valueOf(objectId)));
                setData.putBoolean("isFromQucikAction", true);
                setData.putString("isFrom", "App");
                setData.putString("fragmentName", getTag());
                velvizaHomePage.updateIsActionBarTitleEnabled(true);
                velvizaHomePage.captureMethod(null, null, setData, "Capture Image");
            }
            break;

        case R.id.action_convert:
            if (hasManagePrivilege) {

                if (viewFragment != null) {
                    if (objectId == AppConstants.OBJECT_CONTACTS) {
                        // Every branch calls equals on getConversionType(), so it must not return
                        // null. Apps below with no standard dialog do nothing unless the type is
                        // "Custom Conversion".
                        if (ContactConstants.getContactConstantsInstance().getConversionType().equals("Custom Conversion")){
                            // custom conversion
                            showCustomConversionDialog(context);
                        } else
                            showContactConvertDialog(context);

                    } else if (objectId == AppConstants.OBJECT_LEADS) {

                        if (LeadConstants.getLeadConstantsInstance().getConversionType().equals("Custom Conversion"))
                            showCustomConversionDialog(context);
                        else showLeadConvertDialog(context);

                    } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {

                        if (OpportunityConstants.getOpportunityConstantsInstance().getConversionType().equals("Custom Conversion"))
                            showCustomConversionDialog(context);
                        else showOpportunitiesConvertDialog(context);

                    } else if (objectId == AppConstants.OBJECT_ESTIMATES) {

                        if (EstimateConstants.getEstimateConstantsInstance().getConversionType().equals("Custom Conversion"))
                            showCustomConversionDialog(context);
                        else showEstimatesConvertDialog(context);

                    } else if (objectId == AppConstants.OBJECT_WORKODERS) {

                        if (WorkOrderConstants.getWorkOrderConstantsInstance().getConversionType().equals("Custom Conversion"))
                            showCustomConversionDialog(context);
                        else showWorkOrdersConvertDialog(context);

                    }
                    else if (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {

                        // Extended apps with no conversion type also use the custom conversion dialog.
                        CaseConstants caseConstants = CaseConstants.getInstance(objectId);
                        if (caseConstants.getConversionType().equals("Custom Conversion")
                                || (AppConstants.extendedAppMap.containsKey(objectId)
                                && caseConstants.getConversionType().isEmpty()))
                            showCustomConversionDialog(context);

                        else showCasesConvertDialog(context, objectId);

                    }
                    else if (objectId == AppConstants.OBJECT_ORDERS) {

                        if (OrderConstants.getOrdersConstantsInstance().getConversionType().equals("Custom Conversion"))
                            showCustomConversionDialog(context);
                        else showOrdersConvertDialog(context);

                    } else if (objectId == AppConstants.OBJECT_PROJECTS) {

                        if (ProjectConstants.getProjectConstantsInstance().getConversionType().equals("Custom Conversion"))
                            showCustomConversionDialog(context);
                        else showProjectConvertDialog(context, detailObject);

                    } else if (objectId == AppConstants.OBJECT_CUSTOMERS) {

                        if (CustomerConstants.getCustomerConstantsInstance().getConversionType().equals("Custom Conversion"))
                            showCustomConversionDialog(context);

                    } else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                        if (ExpenseReportConstants.getExpenseReportConstantsInstance().getConversionType().equals("Custom Conversion"))
                            showCustomConversionDialog(context);

                    } else if (objectId == AppConstants.OBJECT_INVOICE) {
                        if (InvoiceConstants.getInvoiceConstantsInstance().getConversionType().equals("Custom Conversion"))
                            showCustomConversionDialog(context);

                    } else if (objectId == AppConstants.OBJECT_SUPPLIER) {
                        if (SupplierConstants.getSupplierConstants().getConversionType().equals("Custom Conversion"))
                            showCustomConversionDialog(context);


                    } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                        if (PurchaseOrdersConstants.getPurchaseOrdersConstants().getConversionType().equals("Custom Conversion"))
                            showCustomConversionDialog(context);

                    } else if (objectId == AppConstants.OBJECT_MOVE_TRANSACTION) {
                        if (MoveTransactionConstants.getMoveTransactionConstants().getConversionType().equals("Custom Conversion"))
                            showCustomConversionDialog(context);

                    } else if (objectId == AppConstants.OBJECT_RECEIVING) {
                        if (ReceivingConstants.getReceivingConstants().getConversionType().equals("Custom Conversion"))
                            showCustomConversionDialog(context);

                    } else if (objectId == AppConstants.OBJECT_TIMESHEETS) {

                        if (TimeSheetsConstants.getTimeSheetConstantsInstance().getConversionType().equals("Custom Conversion"))
                            showCustomConversionDialog(context);

                    } else if (objectId == AppConstants.OBJECT_PROPERTIES) {
                        if (PropertiesConstants.getPropertiesConstants().getConversionType().equals("Custom Conversion"))
                            showCustomConversionDialog(context);

                    }
                }
            } else {
                showAccessAlert();
            }
            break;

        case R.id.action_create_expense_report:
            if (hasManagePrivilege) {
                if (velvizaHomePage != null) {
                    Bundle setData = new Bundle();
                    Fragment expenseFragment = AppUtil.getCreateFragment(objectId);
                    setData.putString("actionType", "Create");
                    JSONObject expenseReportObject = null;
                    // The detail comes from the list API helper first and falls back to indexData
                    // at indexPosition, so indexData must be non-null when the helper returns
                    // null.
                    String completeObjectDetail = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, indexPosition);
                    if (completeObjectDetail == null) {
                        completeObjectDetail = indexData.get(indexPosition);
                    }
                    if (completeObjectDetail != null) {
                        try {
                            if (!"".equals(completeObjectDetail)) {
                                expenseReportObject = new JSONObject(completeObjectDetail);
                                // A response wrapper with status "SUCCESS" is unwrapped to its
                                // "expense" object. An empty string is passed on unchanged.
                                if ("SUCCESS".equals(expenseReportObject.optString("status"))) {
                                    expenseReportObject = expenseReportObject.optJSONObject("expense");
                                }
                                completeObjectDetail = expenseReportObject.toString();
                            }
                        } catch (JSONException e) {
                            Log.d("AppFragment", "onOptionsItemSelected: " + e.getMessage());
                        }
                    }

                    setData.putLong("objectId", objectId);
                    setData.putString("expenseData", completeObjectDetail);
                    setData.putString("tagName", "New_Expense_Report");
                    setData.putBoolean("isFromOtherApp", isFromOtherApp);
                    setData.putString("addExpense", "createExpenseReport");
                    setData.putString("fragmentName", this.getTag());
                    expenseFragment.setArguments(setData);
                    // The tag is appName~create, except for expense reports.
                    String tag = appName + "~create";
                    if(objectId == AppConstants.OBJECT_EXPENSE_REPORT){
                        tag = "createExpenseReport";
                    }
                    velvizaHomePage.switchFragment(expenseFragment, tag);
                }

            } else {
                item.setEnabled(true);
                showAccessAlert();
            }
            break;

        case R.id.action_delete:
            if (hasManagePrivilege) {

                new AlertDialogUtil().alertDialogBuilder(context, "Warning",
                        "Are you sure you want to delete this " + objectIdToObjectName.get(objectId).toLowerCase() + "?",
                        2, this, "deleteObject", 1, null);
            } else {
                showAccessAlert();
            }
            break;

        case R.id.action_delete_forever:
            if (hasManagePrivilege) {
                new AlertDialogUtil().alertDialogBuilder(context, "Warning",
                        "Are you sure you want to delete this " + objectIdToObjectName.get(objectId).toLowerCase() + "?",
                        2, this, "deleteObjectForever", 1, null);
            } else {
                showAccessAlert();
            }

            break;

        case R.id.action_duplicate:
            // The item is disabled to stop repeated taps. Within this method only the denied
            // branch enables it again.
            item.setEnabled(false);
            if (hasManagePrivilege) {
                String dublicateDetailValue = null;
                if (listIdentifier != null && !"".equals(listIdentifier)) {
                    // Extended apps read their rows from the cases list table and custom apps from
                    // the custom table. The other apps use their own objectId.
                    long id = objectId;
                    if(AppConstants.extendedAppMap.containsKey(objectId)){
                        id = AppConstants.OBJECT_CASES;
                    }else if(AppConstants.customAppMap.containsKey(objectId)){
                        id = AppConstants.OBJECT_CUSTOM;
                    }
                    // indexPosition is only meaningful against this same list_identifier and
                    // "sort_field_value ASC" order. A different order would pick a different row.
                    Cursor cursor = context.getContentResolver().query(ListHelper.getContentListUri(id), null, "list_identifier=?",
                            new String[]{listIdentifier}, "sort_field_value ASC");
                    cursor.moveToPosition(indexPosition);

                    dublicateDetailValue = cursor.getString(cursor.getColumnIndexOrThrow("object_data"));
                } else {
                    dublicateDetailValue = indexData.get(indexPosition);
                }

                if (dublicateDetailValue != null) {
                    // Orders go through the tax popup before duplicating. Other objects open the
                    // duplicate view directly.
                    if (objectId == AppConstants.OBJECT_ORDERS) {
                        popupTaxChanges(dublicateDetailValue, "Duplicate");
                    } else {
                        switchDuplicateView(dublicateDetailValue, true);
                    }
                }

            } else {
                item.setEnabled(true);
                showAccessAlert();
            }
            break;
        case R.id.action_edit:
            item.setEnabled(false);
            if (hasManagePrivilege) {
                if (velvizaHomePage != null) {
                    long id = objectId;
                    if(AppConstants.extendedAppMap.containsKey(objectId)){
                        id = AppConstants.OBJECT_CASES;
                    }else if(AppConstants.customAppMap.containsKey(objectId)){
                        id = AppConstants.OBJECT_CUSTOM;
                    }
                    Cursor cursor;
                    String detailValuesAsString = null;
                    if (listIdentifier != null && !"".equals(listIdentifier)) {
                        cursor = context.getContentResolver().query(ListHelper.getContentListUri(id), null, "list_identifier=?",
                                new String[]{listIdentifier}, "sort_field_value ASC");
                        // If the cursor has no row at indexPosition, detailValuesAsString stays
                        // null and switchEdit receives null.
                        if (cursor != null && cursor.getCount() > indexPosition) {
                            cursor.moveToPosition(indexPosition);

                            detailValuesAsString = cursor.getString(cursor.getColumnIndexOrThrow("object_data"));
                        }
                    } else {

                        detailValuesAsString = indexData.get(indexPosition);
                    }
                    // A timesheet is not edited from the cached row. It is fetched again by its
                    // timesheetId, and the reply comes back to this fragment under the
                    // "getTimeSheetsById" tag.
                    if (objectId != AppConstants.OBJECT_TIMESHEETS) {
                        switchEdit(detailValuesAsString);
                    } else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
                        try {
                            JSONObject jsonObject1 = new JSONObject(detailValuesAsString);
                            String id1 = jsonObject1.optString("timesheetId");
                            ConnectionList ConnectionList = new ConnectionList();
                            ConnectionList.add(new VelvizaNameValuePair("timesheetId", id1));
                            ConnectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                            new AppCommonUtil(context).executeHttpCall(context, "dao/v6/timesheets?a=getById",
                                    ConnectionList, this, "get", "getTimeSheetsById", false);
                        } catch (JSONException e) {
                            Log.d("AppFragment", "onOptionsItemSelected: " + e.getMessage());
                        }
                    }
                }
            } else {
                item.setEnabled(true);
                showAccessAlert();
            }
            break;

        case R.id.action_enable:
            if (hasManagePrivilege) {
                redirectOnActionMenuSelected("enable");
            } else {
                showAccessAlert();
            }
            break;

        case R.id.action_from_expense_report:
            String completeObjectDetail = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, indexPosition);
            if (completeObjectDetail == null) {
                completeObjectDetail = indexData.get(indexPosition);
            }
            if (completeObjectDetail != null) {
                JSONObject expenseReportObject = null;
                try {
                    if (!"".equals(completeObjectDetail)) {
                        expenseReportObject = new JSONObject(completeObjectDetail);
                        if ("SUCCESS".equals(expenseReportObject.optString("status"))) {
                            expenseReportObject = expenseReportObject.optJSONObject("expense");
                        }
                        completeObjectDetail = expenseReportObject.toString();
                    }
                } catch (JSONException e) {
                    Log.d("AppFragment", "onOptionsItemSelected: " + e.getMessage());
                }
            }

            // This opens the expense report list on the "add-unreported" tab. keys and values are
            // parallel lists, paired by index.
            fragment = new ObjectList();
            keys = new ArrayList<>();
            values = new ArrayList<>();
            keys.add("selectedTab");
            values.add("add-unreported");
            Bundle bundle = new Bundle();
            bundle.putLong("objectId", objectId);
            bundle.putString("listIdentifierId", "Show All");
            bundle.putString("addExpense", "fromExpenseReport");
            bundle.putBoolean("fromExpenseReport", true);
            bundle.putString("expenseData", completeObjectDetail);
            bundle.putString("actionBarTitle", "Select Expense Report");
            bundle.putStringArrayList("keys", keys);
            bundle.putStringArrayList("values", values);
            fragment.setArguments(bundle);
            if (velvizaHomePage != null) {
                velvizaHomePage.switchFragment(fragment, objectId + "_ObjectListSearch", true);
            }
            break;

        case R.id.action_generate:
            if (hasManagePrivilege) {
                JSONObject detailObject = null;
                String detailValuesAsString = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, indexPosition);
                if (detailValuesAsString == null && indexData != null) {

                    detailValuesAsString = indexData.get(indexPosition);
                }
                if (detailValuesAsString != null) {
                    try {
                        detailObject = new JSONObject(detailValuesAsString);
                    } catch (JSONException jsonException) {
                        Log.d("AppFragment:", "onOptionsItemSelected: ");
                    }

                    // Generate acts only for timesheets and projects. Without the manage privilege
                    // nothing happens and no access alert is shown.
                    if (objectId == AppConstants.OBJECT_TIMESHEETS) {
                        invoiceGenerateFromTimeSheet(context, detailObject);
                    } else if (objectId == AppConstants.OBJECT_PROJECTS) {
                        showProjectConvertDialog(context, detailObject);
                    }
                }

            }

            break;

        case R.id.action_rejected:
            if (hasManagePrivilege) {
                if (objectId == AppConstants.OBJECT_SALES_RETURN) {
                    new AlertDialogUtil().alertDialogBuilder(context, "Warning",
                            "Are you sure you want to cancel this " + objectIdToObjectName.get(objectId).toLowerCase() + "?",
                            2, this, "reject", 1, null);
                } else {
                    redirectOnActionMenuSelected("reject");
                }
            } else {
                showAccessAlert();
            }
            break;
        case R.id.action_respond:
            if (hasManagePrivilege) {
                // The action is chosen by the menu title text. Any title other than "Mark as
                // Responded" sends "unresponse".
                if ("Mark as Responded".equals(item.getTitle())) {
                    redirectOnActionMenuSelected("response");
                } else {
                    redirectOnActionMenuSelected("unresponse");
                }

            } else {
                showAccessAlert();
            }
            break;

        case R.id.action_restore:
            if (hasManagePrivilege) {
                redirectOnActionMenuSelected("restore");
            } else {
                showAccessAlert();
            }
            break;
        case R.id.action_resubmit:
            if (hasManagePrivilege) {
                redirectOnActionMenuSelected("reSubmit");
            } else {
                showAccessAlert();
            }
            break;

        case R.id.action_ripple_menu: {
            JSONObject rippleObject = null;
            String detailValuesAsString = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, indexPosition);
            if (detailValuesAsString == null && indexData != null) {

                detailValuesAsString = indexData.get(indexPosition);
            }
            if (detailValuesAsString != null) {
                try {
                    rippleObject = new JSONObject(detailValuesAsString);
                } catch (JSONException jsonException) {
                    Log.d("AppFragment:", "onOptionsItemSelected: ");
                }
                rippleMenuAction(rippleObject);
            }
            break;
        }

        case R.id.action_show_as_grid:
            break;

        case R.id.action_submit:
            if (hasManagePrivilege) {
                redirectOnActionMenuSelected("submit");
            } else {
                showAccessAlert();
            }
            break;

        default:
            // These ids are no-ops here, so they never open an activity screen.
            if (R.id.action_menu == item.getItemId() || R.id.action_create == item.getItemId() ||
                    R.id.action_search == item.getItemId() || R.id.action_print == item.getItemId() ||
                    R.id.action_edit == item.getItemId() || R.id.action_advanced_search == item.getItemId() ||
                    R.id.action_filter == item.getItemId() || R.id.action_refresh == item.getItemId() ||
                    R.id.action_show_as == item.getItemId() || R.id.budget_edit == item.getItemId() || R.id.budget_delete == item.getItemId()) {

            } else {
                // Any other menu item opens the activity screen named by its title.
                AppCommonUtil appCommonUtil = new AppCommonUtil(context);
                HashMap<String, String> objNameMap = appCommonUtil.objectIdToAppNameMap;
                Bundle setData = new Bundle();
                setData.putLong("objectId", objectId);
                setData.putLong("objectRefId", objectRefId);
                setData.putString("objectRefName", objectRefName);
                setData.putString("associationType", objNameMap.get(String.valueOf(objectId)));
                setData.putBoolean("isFromQucikAction", true);
                // Only the "Send Email" title composes. Every other title opens a "New" activity
                // screen.
                if("Send Email".equals(item.getTitle().toString())){
                    setData.putString("actionType", "Compose");
                }else{
                    setData.putString("actionType", "New");
                }
                setData.putString("isFrom", "App");
                setData.putString("fragmentName", this.getTag());
                velvizaHomePage.updateIsActionBarTitleEnabled(true);
                velvizaHomePage.switchActivitiesFragment(item.getTitle().toString(), setData, null, false);
            }
            break;

        }

        // The superclass result is always returned, even when a case above handled the item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The alert is tagged "NoAccess" and reports back through this fragment's OnAlertResponse.
     */
    private void showAccessAlert() {
        new AlertDialogUtil().alertDialogBuilder(context,
                "Error", "Sorry, You do not have access to perform this action.", 1,
                this, "NoAccess", 0, null);
    }

    /**
     * True only when approvalHistory is present and has at least one entry. A missing or empty
     * array gives false.
     */
    private boolean isApprovalFlowDone(JSONObject responseData) {
        boolean isApprovalFlowDone = (responseData.optJSONArray("approvalHistory") != null
                && responseData.optJSONArray("approvalHistory").length() > 0) ? true : false;
        return isApprovalFlowDone;
    }

    private void redirectOnActionMenuSelected(String actionCode) {
        // With no viewFragment, every action code is ignored.
        if (viewFragment != null) {
            // The API service is picked by objectId, so each branch calls the same object's
            // service.
            APIService apiService = AppAnalyticsUtil.getAPIServiceFactory().getAPIService(this.objectId, false);
            if ("deleteObject".equals(actionCode)) {
                ConnectionList params = new ConnectionList();
                params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                // An expense log list or the New_Expense tag takes precedence over objectId, so
                // such rows always delete by expenseId.
                if ((listIdentifier != null && listIdentifier.contains("Expense Log")) || (tagName != null && "New_Expense".equals(tagName))) {
                    params.add(new VelvizaNameValuePair("expenseId", String.valueOf(objectRefId)));
                    apiService.deleteObject(context, params, this, "expenseId");
                } else {
                    if (objectId == AppConstants.OBJECT_ESTIMATES) {
                        params.add(new VelvizaNameValuePair("estimateId", String.valueOf(objectRefId)));
                    } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                        params.add(new VelvizaNameValuePair("workOrderId", String.valueOf(objectRefId)));
                    } else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
                        params.add(new VelvizaNameValuePair("timesheetId", String.valueOf(objectRefId)));
                    } else if (objectId == AppConstants.OBJECT_PROJECTS) {
                        params.add(new VelvizaNameValuePair("projectId", String.valueOf(objectRefId)));
                    } else if (AppConstants.customAppMap.containsKey(objectId)) {
                        params.add(new VelvizaNameValuePair("customAppId", String.valueOf(objectRefId)));
                    } else {
                        params.add(new VelvizaNameValuePair(objectRefIdKey, String.valueOf(objectRefId)));
                    }
                    apiService.deleteObject(context, params, this, objectRefIdKey);
                }
            } else if ("deleteObjectForever".equals(actionCode) || "restore".equals(actionCode)
                    || "enable".equals(actionCode)) {
                ConnectionList params = getDeleteForeverRestoreParamList(objectRefId, actionCode);
                // The selectedObjects JSON goes to the service as its own argument, e.g.
                // {"id":["42"]}. Removing it leaves only sessionKey plus any restore extras in
                // params.
                String key = params.get(0).getValue();
                params.remove(0);
                if ("deleteObjectForever".equals(actionCode)) {
                    apiService.deleteObjectsForever(context, params, key, this);
                } else {
                    if(objectId == AppConstants.OBJECT_PROJECTS) {
                        // For projects, enable restores from ARCHIVED and restore brings back from
                        // TRASH.
                        String restoreType = "enable".equals(actionCode) ? "ARCHIVED" : "TRASH";
                        params.add(new VelvizaNameValuePair("restoreType", restoreType));
                    }else if(AppConstants.customAppMap.containsKey(objectId)) {
                        params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
                    }
                    apiService.restoreEnableObjects(context, params, key, actionCode, this);
                }
            } else if ("submit".equals(actionCode) || "reSubmit".equals(actionCode)) {
                String isApprovalEnabled = "";
                if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                    isApprovalEnabled = new ExpenseReportHelper(context).getIsApprovalEnabled();
                } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                    isApprovalEnabled = new EstimateHelper(context).getIsApprovalEnabled();
                } else if (objectId == AppConstants.OBJECT_INVOICE) {
                    isApprovalEnabled = new InvoiceHelper(context).getIsApprovalEnabled();
                }
                // isApprovalEnabled stays "" for any object other than expense reports, estimates
                // and invoices. Then neither branch runs and no request is made. The same happens
                // when a helper returns anything but "Y" or "N".
                if ("Y".equals(isApprovalEnabled)) {
                    ConnectionList params = new ConnectionList();
                    params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
                    params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
                    params.add(new VelvizaNameValuePair("actionType", "VIEW"));
                    if ("submit".equals(actionCode)) {
                        params.add(new VelvizaNameValuePair("isResubmit", "N"));
                    } else if ("reSubmit".equals(actionCode)) {
                        params.add(new VelvizaNameValuePair("isResubmit", "Y"));
                    }
                    // Estimates and invoices submit through updateFollowUpStatus. Other objects
                    // submit through sideMenuActionOne.
                    if (objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_INVOICE) {
                        apiService.updateFollowUpStatus(context, params, this);
                    } else {
                        apiService.sideMenuActionOne(context, params, this);
                    }
                } else if ("N".equals(isApprovalEnabled)) {
                    // With approval turned off, submit goes straight to expenseAutoApprove instead
                    // of starting an approval flow.
                    new AppCommonUtil(context).expenseAutoApprove(String.valueOf(objectRefId), "VIEW", this);
                }

            } else if ("approve".equals(actionCode)) {
                ConnectionList params = new ConnectionList();
                params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
                params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
                // Objects outside these four types send nothing on approve.
                if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                    apiService.sideMenuActionThree(context, params, this);
                } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                    new EstimatesAPIService().approve(context, params, this);
                } else if (objectId == AppConstants.OBJECT_INVOICE) {
                    new InvoiceAPIService().approve(context, params, this);
                } else if (objectId == AppConstants.OBJECT_SALES_RETURN) {
                    // The sales-return request carries salesReturnId and statusCode instead of the
                    // objectId/objectRefId pair built above.
                    ConnectionList connectionList = new ConnectionList();
                    connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    connectionList.add(new VelvizaNameValuePair("salesReturnId", String.valueOf(objectRefId)));
                    connectionList.add(new VelvizaNameValuePair("statusCode", "APPROVED"));
                    apiService.sideMenuActionOne(context, connectionList, this);
                }

            } else if ("reject".equals(actionCode)) {
                ConnectionList params = new ConnectionList();
                params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
                params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
                // Objects outside these four types send nothing on reject.
                if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                    apiService.sideMenuActionTwo(context, params, this);
                } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                    new EstimatesAPIService().reject(context, params, this);
                } else if (objectId == AppConstants.OBJECT_INVOICE) {
                    new InvoiceAPIService().reject(context, params, this);
                } else if (objectId == AppConstants.OBJECT_SALES_RETURN) {
                    // Rejecting a sales return sets its status to CANCELED.
                    ConnectionList connectionList = new ConnectionList();
                    connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    connectionList.add(new VelvizaNameValuePair("salesReturnId", String.valueOf(objectRefId)));
                    connectionList.add(new VelvizaNameValuePair("statusCode", "CANCELED"));
                    apiService.sideMenuActionTwo(context, connectionList, this);
                }
            } else if("void".equals(actionCode)) {
                String response = "", id = "";
                ConnectionList params = new ConnectionList();
                // void and archive read the id from the stored list row, not from objectRefId.
                // Without a listIdentifier, indexData must be non-null and indexPosition in range,
                // or get throws.
                if(listIdentifier!= null && !"".equals(listIdentifier)) {
                    response = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, indexPosition);
                }else {
                    response = indexData.get(indexPosition);
                }
                // If the row fails to parse, id stays "" and the request is still sent with an
                // empty id.
                try{
                    JSONObject responseObj = new JSONObject(response);
                    id = responseObj.optString("id");
                }catch (Exception e) {
                    Log.d("AppFragment", "redirectOnActionMenuSelected: "+e.getMessage());
                }
                params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                // Objects other than invoices and estimates reach sideMenuActionTwo with only
                // sessionKey.
                if(objectId == AppConstants.OBJECT_INVOICE) {
                    params.add(new VelvizaNameValuePair("invoiceId", id));
                    params.add(new VelvizaNameValuePair("objectType", "Invoice"));
                }else if(objectId == AppConstants.OBJECT_ESTIMATES) {
                    params.add(new VelvizaNameValuePair("estimateId", id));
                }
                apiService.sideMenuActionTwo(context, params, this);

            }else if("archive".equals(actionCode)) {
                JSONArray jsonArray = new JSONArray();
                ConnectionList params = new ConnectionList();
                String response = "", id = "";
                JSONObject idno = new JSONObject();
                if(listIdentifier!= null && !"".equals(listIdentifier)) {
                    response = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, indexPosition);
                }else {
                    response = indexData.get(indexPosition);
                }
                try{
                    JSONObject responseObj = new JSONObject(response);
                    id = responseObj.optString("id");
                    // For id "7", invoices send invoiceIds=["7"]. Estimates send
                    // estimateIds={"number":["7"]} with bulkUpdateType SELECTED.
                    jsonArray.put(id);
                    idno.put("number", jsonArray);
                }catch (Exception e) {
                    Log.d("AppFragment", "redirectOnActionMenuSelected: "+e.getMessage());
                }
                params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                if(objectId == AppConstants.OBJECT_INVOICE) {
                    params.add(new VelvizaNameValuePair("invoiceIds", jsonArray.toString()));
                }else if(objectId == AppConstants.OBJECT_ESTIMATES) {
                    params.add(new VelvizaNameValuePair("estimateIds",idno.toString()));
                    params.add(new VelvizaNameValuePair("bulkUpdateType", "SELECTED"));
                }
                apiService.sideMenuActionThree(context, params, this);

            }else if("Review".equals(actionCode) || "CancelOrder".equals(actionCode)) {
                ConnectionList params = new ConnectionList();
                params.add(new VelvizaNameValuePair("actionType", actionCode));
                params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                // Purchase orders always send the Canceled status with id "4", for Review as well
                // as CancelOrder.
                if(objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                    params.add(new VelvizaNameValuePair("purchaseOrderId", String.valueOf(objectRefId)));
                    params.add(new VelvizaNameValuePair("purchaseOrderStatus", "Canceled"));
                    params.add(new VelvizaNameValuePair("purchaseOrderStatusId", "4"));
                }else {
                    params.add(new VelvizaNameValuePair("orderId", String.valueOf(objectRefId)));
                }

                apiService.sideMenuActionOne(context, params, this);
            }else if("response".equals(actionCode) || "unresponse".equals(actionCode)) {

                ConnectionList params = new ConnectionList();
                if("unresponse".equals(actionCode)) {
                    params.add(new VelvizaNameValuePair("isResponded", "N"));
                }else {
                    params.add(new VelvizaNameValuePair("isResponded", "Y"));
                }
                // Cases and extended apps identify the record by caseId. Estimates get neither id
                // here; they get estimateId below.
                if(objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
                    params.add(new VelvizaNameValuePair("caseId", String.valueOf(objectRefId)));
                }else if(objectId != AppConstants.OBJECT_ESTIMATES) {
                    params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
                    params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
                }

                params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                // Estimates skip apiService and post to the setRespondedType endpoint under the
                // "responded" tag.
                if(objectId == AppConstants.OBJECT_ESTIMATES) {
                    params.add(new VelvizaNameValuePair("estimateId", String.valueOf(objectRefId)));
                    commonUtil.executeHttpCall(context, "dao/v6/estimates?a=setRespondedType", params, this,
                            "post", "responded", false);
                }else {
                    apiService.sideMenuActionOne(context, params, this);
                }
            }
        }
    }

    // The first entry holds the selected objects; callers read and remove it before sending.
    private ConnectionList getDeleteForeverRestoreParamList(long objectRefId, String actionCode) {
        JSONObject objectJSON = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(String.valueOf(objectRefId));
            // Properties use the "number" key only for restore and enable. For objectRefId 42 that
            // gives {"number":["42"]}. Every other case, including delete-forever of properties,
            // gives {"id":["42"]}.
            if (objectId == AppConstants.OBJECT_PROPERTIES && (actionCode.equals("restore")
                    || actionCode.equals("enable"))) {
                objectJSON.put("number", jsonArray);
            } else {
                objectJSON.put("id", jsonArray);
            }
        } catch (JSONException e) {
            Log.d("AppFragment", e.getLocalizedMessage());
        }
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // Inserting at index 0 puts selectedObjects ahead of sessionKey. Appending it instead
        // would make callers' get(0) read the session key.
        params.add(0, new VelvizaNameValuePair("selectedObjects", objectJSON.toString()));
        return params;
    }

    /**
     * Two paths. A custom conversion type builds an OK/Cancel dialog of conversion targets. Any
     * other type, including null, opens ConvertOption directly. If the detail data is not a JSON
     * object, the JSONException is only logged and nothing is shown.
     */
    public void showLeadConvertDialog(final Context context) {
        final LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
        String leadConversionType = leadConstants.getConversionType();
        String leadIndexData = getDetailData();
        final JSONObject leadObject;
        try {
            leadObject = new JSONObject(leadIndexData);
            // Both spellings count as custom conversion here. Only the spaced form also adds the
            // extra targets from getConvertMap below.
            if (leadConversionType != null && ("CustomConversion".equals(leadConversionType) || "Custom Conversion".equals(leadConversionType))) {
                commonUtil = new AppCommonUtil(context);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                final List<String> convertFieldNamesList = new ArrayList<String>();
                final List<String> converApplicationNameList = new ArrayList<String>();
                // The singular name is used as the label for matching the selection. If it is
                // null, the label falls back to "Customer".
                String customerAccount = getSingularAppName(AppConstants.OBJECT_CUSTOMERS.toString());
                String customerAccountText = null;
                if (customerAccount != null) {
                    customerAccountText = getSingularAppName(AppConstants.OBJECT_CUSTOMERS.toString());
                } else {
                    customerAccountText = "Customer";
                }
                // The displayed app name defaults to "Customer". It is replaced by the
                // objectIdToAppName entry only when that entry is non-blank.
                String customerAccounttAppName = "Customer";
                // A target is offered only when its convert flag is on and its object appears in
                // objectIdToAppName. Each offered target adds one entry to both lists, in the same
                // order. Because of that, a position in the shown list maps to the same position
                // in convertFieldNamesList.
                if (leadConstants.isCustomerConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_CUSTOMERS.toString())) {
                    convertFieldNamesList.add(customerAccountText);
                    String customerAppName = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_CUSTOMERS.toString());
                    if (customerAppName != null && !customerAppName.trim().isEmpty()) {
                        converApplicationNameList.add(customerAppName);
                        customerAccounttAppName = customerAppName;
                    } else {
                        converApplicationNameList.add(customerAccountText);
                    }
                }
                String contactApp = getSingularAppName(AppConstants.OBJECT_CONTACTS.toString());
                String contactApptext = null;
                if (contactApp != null) {
                    contactApptext = getSingularAppName(AppConstants.OBJECT_CONTACTS.toString());
                } else {
                    contactApptext = "Contact";
                }
                String contactApptAppName = "Contact";
                if (leadConstants.isContactConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_CONTACTS.toString())) {
                    convertFieldNamesList.add(contactApptext);
                    String contactAppName = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_CONTACTS.toString());
                    if (contactAppName != null && !contactAppName.trim().isEmpty()) {
                        converApplicationNameList.add(contactAppName);
                        contactApptAppName = contactAppName;
                    } else {
                        converApplicationNameList.add(contactApptext);
                    }
                }
                String opportunityApp = getSingularAppName(AppConstants.OBJECT_OPPORTUNITIES.toString());
                String opportunityAppText = null;
                if (opportunityApp != null) {
                    opportunityAppText = getSingularAppName(AppConstants.OBJECT_OPPORTUNITIES.toString());
                } else {
                    opportunityAppText = "Opportunity";
                }
                String opportunityAppAppName = "Opportunity";
                if (leadConstants.isOpportunityConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_OPPORTUNITIES.toString())) {
                    convertFieldNamesList.add(opportunityAppText);
                    String opportunityAppNameValue = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_OPPORTUNITIES.toString());
                    if (opportunityAppNameValue != null && !opportunityAppNameValue.trim().isEmpty()) {
                        converApplicationNameList.add(opportunityAppNameValue);
                        opportunityAppAppName = opportunityAppNameValue;
                    } else {
                        converApplicationNameList.add(opportunityAppText);
                    }

                }
                // Map entries are added only to convertFieldNamesList, not to the displayed names.
                // They still count toward the size check below. A value matches only if it is the
                // string "true"; a Boolean true does not match.
                if (leadConstants.getConversionType().equals("Custom Conversion")) {
                    Iterator iterator = leadConstants.getConvertMap().entrySet().iterator();
                    Map.Entry pair;
                    while (iterator.hasNext()) {
                        pair = (Map.Entry) iterator.next();
                        if (pair.getValue().equals("true")) {
                            convertFieldNamesList.add(String.valueOf(pair.getKey()));
                        }
                    }
                }

                // Several targets: let the user pick one; otherwise name the single target
                if (convertFieldNamesList.size() > 1) {
                    alertDialog.setTitle("Select");
                    String[] singleStringArray;
                    final String[] appNames = converApplicationNameList.toArray(new String[converApplicationNameList.size()]);
                    singleStringArray = new String[convertFieldNamesList.size()];
                    for (int counInd = 0; counInd < convertFieldNamesList.size(); counInd++) {
                        singleStringArray[counInd] = convertFieldNamesList.get(counInd);
                    }
                    // Item 0 is preselected, so getCheckedItemPosition returns 0 if the user
                    // presses OK without tapping. The listener is empty because the choice is read
                    // only when OK is pressed.
                    alertDialog.setSingleChoiceItems(appNames, 0, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                        }
                    });
                } else if (leadConstants.isCustomerConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_CUSTOMERS.toString())) {

                    // A message is shown only for a single built-in target. A lone target coming
                    // from the convert map gets neither a list nor a message.
                    alertDialog.setMessage("Convert to " + customerAccounttAppName);

                } else if (leadConstants.isContactConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_CONTACTS.toString())) {

                    alertDialog.setMessage("Convert to " + contactApptAppName);

                } else if (leadConstants.isOpportunityConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_OPPORTUNITIES.toString())) {

                    alertDialog.setMessage("Convert to " + opportunityAppAppName);
                }

                // Final copies so the OK listener can capture them. These are the labels, not the
                // app names, which is what convertFieldNamesList holds for built-in targets.
                final String customerAccountNewText = customerAccountText;

                final String contactApptTextText = contactApptext;

                final String opportunityAppAppNameText = opportunityAppText;

                alertDialog.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        CustomConversionMapping customConversionMapping = new CustomConversionMapping();
                        // Uses the objectId field of this fragment, while the bundle below always
                        // sends OBJECT_LEADS as fromObjectId.
                        customConversionMapping.initMapping(context, objectId);
                        Fragment fragment = null;
                        JSONObject convertObject = new JSONObject();
                        Map<String, JSONObject> objectMap = leadConstants.getAttributeMap();


                        // The list sizes are fixed when the dialog is built. This repeats the same
                        // branch choice that was made for the dialog layout.
                        if (convertFieldNamesList.size() > 1) {
                            ListView lw = ((AlertDialog) dialog).getListView();
                            // The int position is boxed and later cast back to Integer for
                            // indexing convertFieldNamesList.
                            Object checkedItem = lw.getCheckedItemPosition();
                            // Matching is by label text. A selection that equals none of the three
                            // labels leaves fragment null and convertObject empty.
                            if (customerAccountNewText.equals(convertFieldNamesList.get((Integer) checkedItem))) {
                                CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();
                                // Config is requested only when no attribute map is loaded yet.
                                // The privilege and mapping steps below read customerConstants
                                // right after this call.
                                if (customerConstants.getAttributeMap() == null) {
                                    getConfigData(AppConstants.OBJECT_CUSTOMERS);
                                }
                                if (customerConstants.isHasManagePrivilege()) {
                                    JSONObject customerMapObject = leadConstants.getCustomerMapObject();

                                    convertObject = customConversionMapping.getConvertObject(leadConstants.getCustomerSectionMap(), customerMapObject, customerConstants.getAttributeMap(), objectMap, leadObject, AppConstants.OBJECT_CUSTOMERS);
                                    fragment = new CustomerCreate();
                                } else {
                                    // Without manage privilege an error dialog is shown and
                                    // fragment stays null.
                                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                    alertDialogUtil.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
                                }
                            } else if (contactApptTextText.equals(convertFieldNamesList.get((Integer) checkedItem))) {
                                ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
                                if (contactConstants.getAttributeMap() == null) {
                                    getConfigData(AppConstants.OBJECT_CONTACTS);
                                }
                                if (contactConstants.isHasManagePrivilege()) {
                                    JSONObject contactMapObject = leadConstants.getContactMapObject();
                                    convertObject = customConversionMapping.getConvertObject(leadConstants.getContactSectionMap(), contactMapObject, contactConstants.getAttributeMap(), objectMap, leadObject, AppConstants.OBJECT_CONTACTS);
                                    fragment = new ContactCreate();

                                } else {
                                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                    alertDialogUtil.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
                                }
                            } else if (opportunityAppAppNameText.equals(convertFieldNamesList.get((Integer) checkedItem))) {
                                OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
                                if (opportunityConstants.getAttributeMap() == null) {
                                    getConfigData(AppConstants.OBJECT_OPPORTUNITIES);
                                }
                                if (opportunityConstants.isHasManagePrivilege()) {
                                    JSONObject opportunityMapObject = leadConstants.getOpportunityMapObject();
                                    convertObject = customConversionMapping.getConvertObject(leadConstants.getOpportunitySectionMap(), opportunityMapObject, opportunityConstants.getAttributeMap(), objectMap, leadObject, AppConstants.OBJECT_OPPORTUNITIES);
                                    fragment = new OpportunityCreate();
                                } else {
                                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                    alertDialogUtil.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
                                }
                            }
                        } else {
                            // Single-target case. The first set flag wins, in the order customer,
                            // contact, opportunity, which is the same order as the message. These
                            // checks test only the flags, not objectIdToAppName.
                            if (leadConstants.isCustomerConvert()) {
                                CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();
                                if (customerConstants.getAttributeMap() == null) {
                                    getConfigData(AppConstants.OBJECT_CUSTOMERS);
                                }
                                if (customerConstants.isHasManagePrivilege()) {
                                    JSONObject customerMapObject = leadConstants.getCustomerMapObject();
                                    convertObject = customConversionMapping.getConvertObject(leadConstants.getCustomerSectionMap(), customerMapObject, customerConstants.getAttributeMap(), objectMap, leadObject, AppConstants.OBJECT_CUSTOMERS);
                                    fragment = new CustomerCreate();
                                } else {
                                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                    alertDialogUtil.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
                                }
                            } else if (leadConstants.isContactConvert()) {
                                ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
                                if (contactConstants.getAttributeMap() == null) {
                                    getConfigData(AppConstants.OBJECT_CONTACTS);
                                }
                                if (contactConstants.isHasManagePrivilege()) {
                                    JSONObject contactMapObject = leadConstants.getContactMapObject();
                                    convertObject = customConversionMapping.getConvertObject(leadConstants.getContactSectionMap(), contactMapObject, contactConstants.getAttributeMap(), objectMap, leadObject, AppConstants.OBJECT_CONTACTS);
                                    fragment = new ContactCreate();
                                } else {
                                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                    alertDialogUtil.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
                                }
                            } else if (leadConstants.isOpportunityConvert()) {
                                OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
                                if (opportunityConstants.getAttributeMap() == null) {
                                    getConfigData(AppConstants.OBJECT_OPPORTUNITIES);
                                }
                                if (opportunityConstants.isHasManagePrivilege()) {
                                    JSONObject opportunityMapObject = leadConstants.getOpportunityMapObject();
                                    convertObject = customConversionMapping.getConvertObject(leadConstants.getOpportunitySectionMap(), opportunityMapObject, opportunityConstants.getAttributeMap(), objectMap, leadObject, AppConstants.OBJECT_OPPORTUNITIES);
                                    fragment = new OpportunityCreate();
                                } else {
                                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                    alertDialogUtil.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
                                }
                            }
                        }

                        // The bundle is built on every OK. It is attached only when a create
                        // fragment was chosen.
                        Bundle bundle = new Bundle();
                        bundle.putString("actionType", "LeadCustomConvert");
                        bundle.putString("fromObjectId", String.valueOf(AppConstants.OBJECT_LEADS));
                        bundle.putString("fromObjectRefId", String.valueOf(objectRefId));
                        bundle.putString("objectRefName", objectRefName);
                        // If no mapping ran, this is the text of an empty JSONObject, "{}".
                        bundle.putString("indexData", String.valueOf(convertObject));
                        bundle.putBoolean("isFromOtherApp", true);
                        // The tag of this fragment is passed on as fragmentName.
                        bundle.putString("fragmentName", getTag());

                        if (fragment != null) {
                            fragment.setArguments(bundle);
                        }
                        // In this method velvizaHomePage is assigned only on the non-custom path.
                        // Here it keeps any earlier value, and while it is null nothing is
                        // switched.
                        if (velvizaHomePage != null) {
                            velvizaHomePage.switchFragment(fragment, "convertFromLead");
                        }
                    }
                });

                alertDialog.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.create();
                alertDialog.show();
            } else {

                // The context must be an VelvizaHomePage, otherwise the cast throws. The null
                // check only covers a null context.
                velvizaHomePage = (VelvizaHomePage) context;
                if (velvizaHomePage != null) {

                    // The hosting activity must be an AppCompatActivity for this cast.
                    ActionBar actionBar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();
                    if (actionBar != null) {
                        actionBar.setDisplayShowTitleEnabled(true);
                    }

                    Fragment convertFragment = new ConvertOption();
                    Bundle bundle = new Bundle();

                    // The leads object id is sent, not the objectId field.
                    bundle.putLong("objectId", AppConstants.OBJECT_LEADS);
                    bundle.putLong("objectRefId", objectRefId);
                    bundle.putString("objectRefName", objectRefName);

                    // optString yields an empty string for a missing key, so a lead without
                    // accountName makes the customer editable.
                    String accountId = leadObject.optString("accountId");
                    String accountName = leadObject.optString("accountName");
                    boolean isCustomerEditable = false;
                    // isCustomerEditable is true only when accountName is missing or blank.
                    if (accountName == null || "".equals(accountName.trim())) {
                        isCustomerEditable = true;
                    }
                    // has() is checked first so a missing follow-up date becomes "N/A" and a
                    // missing description becomes "" instead of throwing.
                    String followupDate = leadObject.has("followUpDate") ? leadObject.getString("followUpDate") : "N/A";
                    String followupDescription = leadObject.has("followUpDescription") ? leadObject.getString("followUpDescription") : "";

                    bundle.putString("customerId", accountId);
                    bundle.putString("followupDate", followupDate);
                    bundle.putString("followupDescription", followupDescription);
                    bundle.putBoolean("isCustomerEditable", isCustomerEditable);
                    bundle.putString("fragmentName", getTag());


                    convertFragment.setArguments(bundle);
                    velvizaHomePage.switchFragment(convertFragment, "LeadConversion");
                }
            }
        } catch (JSONException exp) {
            // Any JSON failure ends the method here with no dialog and no fragment switch.
            Log.d("AppFragment", "showLeadConvertDialog : " + exp.getLocalizedMessage());
        }
    }

    /**
     * This method is used for getting the configuration data of app based on the object id.
     * @param objectId The object id.
     */
    public void getConfigData(long objectId) {


        if(AppConstants.OBJECT_CUSTOMERS == objectId) {

            // A null attribute map means the configuration is not loaded yet. The fetch runs only
            // then, so repeated calls for an object that is already loaded do nothing.
            if (CustomerConstants.getCustomerConstantsInstance().getAttributeMap() == null) {

                VelvizaGlobalConfigData.customerConfigData.getCustomerConfigData(context);
            }

        } else if (AppConstants.OBJECT_CONTACTS == objectId) {
            if (ContactConstants.getContactConstantsInstance().getAttributeMap() == null) {

                VelvizaGlobalConfigData.contactConfigData.getContactConfigData(context);
            }

        } else if (AppConstants.OBJECT_OPPORTUNITIES == objectId) {

            if (OpportunityConstants.getOpportunityConstantsInstance().getAttributeMap() == null) {

                VelvizaGlobalConfigData.opportunityConfigData.getOpportunityConfigData(context);
            }

        } else if (AppConstants.OBJECT_SUPPLIER == objectId) {

            if (SupplierConstants.getSupplierConstants().getAttributeMap() == null) {

                VelvizaGlobalConfigData.supplierConfigData.getSupplierConfigData(context);
            }
        } else if(AppConstants.OBJECT_LEADS == objectId) {

            if(LeadConstants.getLeadConstantsInstance().getAttributeMap() == null) {

                VelvizaGlobalConfigData.leadConfigData.getLeadsConfigData(context);
            }
        }
        else if (AppConstants.OBJECT_CASES == objectId) {

            // Cases are tested before extendedAppMap, so the cases id always takes this branch
            // even if the map also holds it.
            if (CaseConstants.getInstance(objectId).getAttributeMap() == null) {
                VelvizaGlobalConfigData.casesConfigData.getConfigData(context);
            }
        } else if (AppConstants.extendedAppMap.containsKey(objectId)) {
            // Any id found in extendedAppMap lands here unless it already matched an earlier
            // branch, so it never reaches the branches below. Extended apps share CaseConstants,
            // keyed by their own object id, and are loaded through extendedAppConfigData with that
            // id.
            if (CaseConstants.getInstance(objectId).getAttributeMap() == null) {
                VelvizaGlobalConfigData.extendedAppConfigData.getConfigData(context, objectId);
            }
        } else if (AppConstants.OBJECT_EXPENSE_REPORT == objectId) {

            if (ExpenseReportConstants.getExpenseReportConstantsInstance().getAttributeMap() == null) {
                VelvizaGlobalConfigData.expenseConfigData.getExpenseConfigData(context);
            }
        } else if (AppConstants.OBJECT_INVOICE == objectId) {
            if (InvoiceConstants.getInvoiceConstantsInstance().getAttributeMap() == null) {

                VelvizaGlobalConfigData.invoiceConfigData.getInvoiceConfigData(context);
            }

        } else if (AppConstants.OBJECT_ESTIMATES == objectId) {
            if (EstimateConstants.getEstimateConstantsInstance().getAttributeMap() == null) {

                VelvizaGlobalConfigData.estimateConfigData.getEstimateConfigData(context);
            }

        } else if (AppConstants.OBJECT_WORKODERS == objectId) {
            if (WorkOrderConstants.getWorkOrderConstantsInstance().getAttributeMap() == null) {

                VelvizaGlobalConfigData.workOrderConfigData.getWorkOrderConfigData(context);
            }

        } else if(AppConstants.OBJECT_TIMESHEETS == objectId){
            if (TimeSheetsConstants.getTimeSheetConstantsInstance().getAttributeMap() == null) {

                VelvizaGlobalConfigData.timeSheetsConfigData.getTimeSheetConfigData(context);
            }
        } else if (AppConstants.OBJECT_ORDERS == objectId) {
            if (OrderConstants.getOrdersConstantsInstance().getAttributeMap() == null) {
                VelvizaGlobalConfigData.orderConfigData.getOrderConfigData(context);
            }
        } else if (AppConstants.OBJECT_PROJECTS == objectId) {
            if (ProjectConstants.getProjectConstantsInstance().getAttributeMap() == null) {
                VelvizaGlobalConfigData.projectConfigData.getProjectConfigData(context);
            }
        } else if (AppConstants.OBJECT_INVENTORY_MANAGEMENT == objectId) {

            // Unlike the other branches, this one only obtains the inventory constants instance.
            // It makes no attribute map check and no config fetch.
            InventoryConstants.getInventoryConstants();

        } else if (AppConstants.OBJECT_PURCHASE_ORDERS == objectId) {

            if (PurchaseOrdersConstants.getPurchaseOrdersConstants().getAttributeMap() == null) {
                VelvizaGlobalConfigData.purchaseOrderConfigData.getPurchaseConfigData(context);
            }
        }else if (AppConstants.OBJECT_MOVE_TRANSACTION == objectId) {

            if (MoveTransactionConstants.getMoveTransactionConstants().getAttributeMap() == null) {
                VelvizaGlobalConfigData.moveTransactionConfigData.getMoveTransactionConfigData(context);
            }
        }else if (AppConstants.OBJECT_RECEIVING == objectId) {

            if (ReceivingConstants.getReceivingConstants().getAttributeMap() == null) {
                VelvizaGlobalConfigData.receivingConfigData.getReceivingConfigData(context);
            }
        }else if (AppConstants.OBJECT_PROPERTIES == objectId) {

            if (PropertiesConstants.getPropertiesConstants().getAttributeMap() == null) {
                VelvizaGlobalConfigData.propertiesConfigData.getPropertiesConfigData(context);
            }
        }else if (AppConstants.OBJECT_SALES_RETURN == objectId) {

            if (SalesReturnsConstants.getSalesReturnConstance().getAttributeMap() == null) {
                VelvizaGlobalConfigData.salesReturnsConfigData.getSalesReturnsConfigData(context);
            }
        }
    }

    /**
     * The method is used to get the conversion code from object type.
     * @param objectId The object id.
     * @param name name of the object type
     * @param pluralName plural name of the object type
     * @return The string conversion code value.
     */
    public String getConversionCodeFromFromObject(long objectId, String name, String pluralName) {
        // Stays empty when the id matches no branch or when no conversion matches.
        String conversionCode = "";

        if(AppConstants.OBJECT_CUSTOMERS == objectId) {
            // Each branch reads the conversions array held by that object's constants instance. It
            // does not load configuration first, so an object that is not loaded yet can give an
            // empty result.
            conversionCode = getConversionCode(CustomerConstants.getCustomerConstantsInstance().getConversions(), name, pluralName);
        } else if (AppConstants.OBJECT_CONTACTS == objectId) {
            conversionCode = getConversionCode(ContactConstants.getContactConstantsInstance().getConversions(), name, pluralName);
        } else if (AppConstants.OBJECT_OPPORTUNITIES == objectId) {
            conversionCode = getConversionCode(OpportunityConstants.getOpportunityConstantsInstance().getConversions(), name, pluralName);
        } else if (AppConstants.OBJECT_SUPPLIER == objectId) {
            conversionCode = getConversionCode(SupplierConstants.getSupplierConstants().getConversions(), name, pluralName);
        } else if(AppConstants.OBJECT_LEADS == objectId) {
            conversionCode = getConversionCode(LeadConstants.getLeadConstantsInstance().getConversions(), name, pluralName);
        } else if (AppConstants.OBJECT_CASES == objectId) {
            conversionCode = getConversionCode(CaseConstants.getInstance(objectId).getConversions(), name, pluralName);
        } else if (AppConstants.extendedAppMap.containsKey(objectId)) {
            // Extended apps read their conversions from the CaseConstants instance for their own
            // id, the same as in getConfigData.
            conversionCode = getConversionCode(CaseConstants.getInstance(objectId).getConversions(), name, pluralName);
        }else if (AppConstants.OBJECT_EXPENSE_REPORT == objectId) {
            conversionCode = getConversionCode(ExpenseReportConstants.getExpenseReportConstantsInstance().getConversions(), name, pluralName);
        } else if (AppConstants.OBJECT_INVOICE == objectId) {
            conversionCode = getConversionCode(InvoiceConstants.getInvoiceConstantsInstance().getConversions(), name, pluralName);
        } else if (AppConstants.OBJECT_ESTIMATES == objectId) {
            conversionCode = getConversionCode(EstimateConstants.getEstimateConstantsInstance().getConversions(), name, pluralName);
        } else if (AppConstants.OBJECT_WORKODERS == objectId) {
            conversionCode = getConversionCode(WorkOrderConstants.getWorkOrderConstantsInstance().getConversions(), name, pluralName);
        } else if(AppConstants.OBJECT_TIMESHEETS == objectId){
            conversionCode = getConversionCode(TimeSheetsConstants.getTimeSheetConstantsInstance().getConversions(), name, pluralName);
        } else if (AppConstants.OBJECT_ORDERS == objectId) {
            conversionCode = getConversionCode(OrderConstants.getOrdersConstantsInstance().getConversions(), name, pluralName);
        } else if (AppConstants.OBJECT_PROJECTS == objectId) {
            conversionCode = getConversionCode(ProjectConstants.getProjectConstantsInstance().getConversions(), name, pluralName);
        } else if (AppConstants.OBJECT_INVENTORY_MANAGEMENT == objectId) {
            conversionCode = getConversionCode(InventoryConstants.getInventoryConstants().getConversions(), name, pluralName);
        } else if (AppConstants.OBJECT_PURCHASE_ORDERS == objectId) {
            conversionCode = getConversionCode(PurchaseOrdersConstants.getPurchaseOrdersConstants().getConversions(), name, pluralName);
        }else if (AppConstants.OBJECT_MOVE_TRANSACTION == objectId) {
            conversionCode = getConversionCode(MoveTransactionConstants.getMoveTransactionConstants().getConversions(), name, pluralName);
        }else if (AppConstants.OBJECT_RECEIVING == objectId) {
            conversionCode = getConversionCode(ReceivingConstants.getReceivingConstants().getConversions(), name, pluralName);
        }else if (AppConstants.OBJECT_PROPERTIES == objectId) {
            conversionCode = getConversionCode(PropertiesConstants.getPropertiesConstants().getConversions(), name, pluralName);
        }else if (AppConstants.OBJECT_SALES_RETURN == objectId) {
            conversionCode = getConversionCode(SalesReturnsConstants.getSalesReturnConstance().getConversions(), name, pluralName);
        }

        return conversionCode;
    }

    /**
     * The method is used to get the conversion code based on name.
     * @param jsonArray of conversions based on the object
     * @param name The name of the key
     * @param pluralName The plural name of the key
     * @return String value of conversion code
     */
    private String getConversionCode(JSONArray jsonArray, String name, String pluralName) {
        // Returned unchanged when the array is null or empty or when no entry matches.
        String conversionCode = "";

        if (jsonArray != null) {
            JSONObject jsonObject;
            String modifiedName;
            String code;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.optJSONObject(i);
                modifiedName = jsonObject.optString("name");
                // The code is lowercased before it is returned. For example, an entry
                // {"name":"Customer","code":"CUST"} looked up with name "Customer" gives "cust".
                code = jsonObject.optString("code").toLowerCase();
                // The match is an exact, case-sensitive equality against either the singular or
                // the plural name. An entry named "Customers" matches when pluralName is
                // "Customers" even if name is "Customer".
                if (modifiedName != null && code != null && (modifiedName.equals(name) || modifiedName.equals(pluralName))) {
                    conversionCode = code;
                    // The first matching entry wins, so later entries with the same name are never
                    // used.
                    break;
                }
            }
        }
        return conversionCode;
    }

    /**
     * Builds and shows a single-choice dialog listing the apps this object can be converted into.
     * Pressing OK checks plan access, loads that app's config and (except in the default branch)
     * checks manage privilege. It then stores a conversion code on the target app's constants
     * singleton and starts customConversion.
     */
    private void showCustomConversionDialog(Context context) {
        // Recreated on every call so it is bound to the context passed in this time.
        commonUtil = new AppCommonUtil(context);
        // All per-app conversion flags are cleared before each dialog so none carry over from an
        // earlier conversion. isCustomConversion is not part of this reset.
        isCustomerConvert = false;
        isContactConvert = false;
        isLeadConvert = false;
        isOpportunityConvert = false;
        isCaseConvert = false;
        isExpenseConvert = false;
        isEstimateConvert = false;
        isWorkOrderConvert = false;
        isTimeSheetConvert = false;
        isOrderConvert = false;
        isProjectConvert = false;
        isSupplierConvert = false;
        isMoveTransactionConvert = false;
        isPOConvert = false;
        isReceivingConvert = false;
        isInvoiceConvert = false;
        isPropertyConvert = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        List<List<String>> getConversionArr;
        // Index 0 holds the option labels and index 1 the target object ids, read in parallel by
        // position. Index 1 may be null, and then every option is filtered out below.
        getConversionArr = getConversionArray(objectId);
        List<String> getConversionoptions = getConversionArr.get(0);
        final List<String> convertOptions = new LinkedList<String>();
        final List<String> convertObjectIds = new LinkedList<String>();
        List<String> allObjectIdsForConversion = getConversionArr.get(1);
        List<String> displayOptions = new LinkedList<String>();
        // With no options the dialog has no title and no list, and OK only dismisses it because
        // convertOptions stays empty.
        if(getConversionoptions.size() >= 1) {
            builder.setTitle("Select");
            for (int i = 0; i < getConversionoptions.size(); i++) {
                // An option is kept only if its object id maps to an app name in
                // objectIdToAppName. convertOptions, convertObjectIds and displayOptions grow
                // together, so equal indexes describe the same option.
                if (allObjectIdsForConversion != null && allObjectIdsForConversion.get(i) != null && AppConstants.objectIdToAppName.get(allObjectIdsForConversion.get(i)) != null) {
                    convertOptions.add(getConversionoptions.get(i));
                    convertObjectIds.add(allObjectIdsForConversion.get(i));
                    String objectName = AppConstants.objectIdToAppName.get(allObjectIdsForConversion.get(i));
                    // A null or blank app name falls back to the raw option label, so every kept
                    // option has visible text.
                    if(objectName != null && !objectName.trim().isEmpty()) {
                        displayOptions.add(objectName);
                    }else{
                        displayOptions.add(getConversionoptions.get(i));
                    }
                }
            }
            // Sized to the filtered list, so the dialog rows line up one-to-one with
            // convertOptions.
            String[] optionsToDisplay = new String[displayOptions.size()];
            optionsToDisplay = displayOptions.toArray(optionsToDisplay);
                // Row 0 is preselected, so OK always has a checked row when the list is non-empty.
                // The listener is empty because the choice is read from the ListView only when OK
                // is pressed.
                builder.setSingleChoiceItems(optionsToDisplay, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                    }
                });
        }
        // getResources() needs the fragment to be attached to a context when the dialog is built.
        builder.setPositiveButton(getResources().getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // The dialog is dismissed first, but its ListView is still reachable
                        // through the dialog object and keeps the checked position.
                        dialog.dismiss();
                        // Guards the empty case. If every option was filtered out, the list is
                        // empty and there is nothing to convert.
                        if(convertOptions.size() >= 1) {
                            ListView lw = ((AlertDialog) dialog).getListView();
                            // Position within the filtered list, used as an index into
                            // convertOptions.
                            int getVal = lw.getCheckedItemPosition();
                            // Default code is the label in lowercase in the default locale, e.g.
                            // "Work orders" gives "work orders". A non-blank code found for the
                            // source object replaces it.
                            String convertCode = convertOptions.get(getVal).toLowerCase();
                            String convertOption = convertOptions.get(getVal);
                            // Matching is exact and case-sensitive on the raw option label, not
                            // the displayed app name. Each known app accepts its singular and
                            // plural label. Any other label falls to the default branch.
                            switch (convertOptions.get(getVal)) {
                                case "Estimate":
                                case "Estimates":
                                    // Every named branch follows the same order: plan access, then
                                    // getConfigData, then the manage-privilege check, then the
                                    // conversion code, then customConversion. Without plan access
                                    // nothing happens at all. Without manage privilege an error
                                    // message is shown instead.
                                    if (isAppPlanAccess(AppConstants.OBJECT_ESTIMATES)) {
                                        getConfigData(AppConstants.OBJECT_ESTIMATES);
                                        EstimateConstants estimateConstantsInstance = EstimateConstants.getEstimateConstantsInstance();
                                        if (estimateConstantsInstance.isHasManagePrivilege()) {
                                            // Get custom conversion code
                                            if (objectId != 0) {
                                                // The lookup is keyed by the source object and the
                                                // target app's singular and plural names. A null or
                                                // whitespace-only result keeps the lowercased label.
                                                String convertCodeForField = getConversionCodeFromFromObject(objectId, estimateConstantsInstance.getSingularAppName(), estimateConstantsInstance.getPluralAppName());
                                                if (convertCodeForField != null && !"".equals(convertCodeForField.trim())) {
                                                    convertCode = convertCodeForField;
                                                }

                                            }
                                            // The code is stored on the shared constants instance
                                            // before customConversion is called.
                                            estimateConstantsInstance.setConversionCode(convertCode);
                                            customConversion(AppConstants.OBJECT_ESTIMATES, convertOption);
                                        } else {
                                            showErrorMessage();
                                        }
                                    }
                                    break;
                                case "Contact":
                                case "Contacts":
                                    if (isAppPlanAccess(AppConstants.OBJECT_CONTACTS)) {
                                        getConfigData(AppConstants.OBJECT_CONTACTS);
                                        ContactConstants contactConstantsInstance = ContactConstants.getContactConstantsInstance();
                                        if (contactConstantsInstance.isHasManagePrivilege()) {
                                            if (objectId != 0) {
                                                String convertCodeForField = getConversionCodeFromFromObject(objectId, contactConstantsInstance.getSingularAppName(), contactConstantsInstance.getPluralAppName());
                                                if (convertCodeForField != null && !"".equals(convertCodeForField.trim())) {
                                                    convertCode = convertCodeForField;
                                                }

                                            }
                                            contactConstantsInstance.setConversionCode(convertCode);
                                            customConversion(AppConstants.OBJECT_CONTACTS, convertOption);
                                        } else {
                                            showErrorMessage();
                                        }
                                    }
                                    break;
                                case "Customers":
                                case "Customer":
                                    if (isAppPlanAccess(AppConstants.OBJECT_CUSTOMERS)) {
                                        getConfigData(AppConstants.OBJECT_CUSTOMERS);
                                        CustomerConstants customerConstantsInstance = CustomerConstants.getCustomerConstantsInstance();
                                        if (customerConstantsInstance.isHasManagePrivilege()) {
                                            if (objectId != 0) {
                                                String convertCodeForField = getConversionCodeFromFromObject(objectId, customerConstantsInstance.getSingularAppName(), customerConstantsInstance.getPluralAppName());
                                                if (convertCodeForField != null && !"".equals(convertCodeForField.trim())) {
                                                    convertCode = convertCodeForField;
                                                }

                                            }
                                            customerConstantsInstance.setConversionCode(convertCode);
                                            customConversion(AppConstants.OBJECT_CUSTOMERS, convertOption);
                                        } else {
                                            showErrorMessage();
                                        }
                                    }
                                    break;
                                case "Lead":
                                case "Leads":
                                    if (isAppPlanAccess(AppConstants.OBJECT_LEADS)) {
                                        getConfigData(AppConstants.OBJECT_LEADS);
                                        LeadConstants leadConstantsInstance = LeadConstants.getLeadConstantsInstance();
                                        if (leadConstantsInstance.isHasManagePrivilege()) {
                                            if (objectId != 0) {
                                                String convertCodeForField = getConversionCodeFromFromObject(objectId, leadConstantsInstance.getSingularAppName(), leadConstantsInstance.getPluralAppName());
                                                if (convertCodeForField != null && !"".equals(convertCodeForField.trim())) {
                                                    convertCode = convertCodeForField;
                                                }

                                            }
                                            leadConstantsInstance.setConversionCode(convertCode);
                                            customConversion(AppConstants.OBJECT_LEADS, convertOption);
                                        } else {
                                            showErrorMessage();
                                        }
                                    }
                                    break;
                                case "Opportunities":
                                case "Opportunity":
                                    if (isAppPlanAccess(AppConstants.OBJECT_OPPORTUNITIES)) {
                                        getConfigData(AppConstants.OBJECT_OPPORTUNITIES);
                                        OpportunityConstants opportunityConstantsInstance = OpportunityConstants.getOpportunityConstantsInstance();
                                        if (opportunityConstantsInstance.isHasManagePrivilege()) {
                                            if (objectId != 0) {
                                                String convertCodeForField = getConversionCodeFromFromObject(objectId, opportunityConstantsInstance.getSingularAppName(), opportunityConstantsInstance.getPluralAppName());
                                                if (convertCodeForField != null && !"".equals(convertCodeForField.trim())) {
                                                    convertCode = convertCodeForField;
                                                }

                                            }
                                            opportunityConstantsInstance.setConversionCode(convertCode);
                                            customConversion(AppConstants.OBJECT_OPPORTUNITIES, convertOption);
                                        } else {
                                            showErrorMessage();
                                        }
                                    }
                                    break;
                                case "Case":
                                case "Cases":
                                    if (isAppPlanAccess(AppConstants.OBJECT_CASES)) {
                                        getConfigData(AppConstants.OBJECT_CASES);
                                        // CaseConstants instances are obtained per object id. The
                                        // default branch reuses this class for targets that have
                                        // no dedicated constants class.
                                        CaseConstants caseConstantsInstance = CaseConstants.getInstance(AppConstants.OBJECT_CASES);
                                        if (caseConstantsInstance.isHasManagePrivilege()) {
                                            if (objectId != 0) {
                                                String convertCodeForField = getConversionCodeFromFromObject(objectId, caseConstantsInstance.getSingularAppName(), caseConstantsInstance.getPluralAppName());
                                                if (convertCodeForField != null && !"".equals(convertCodeForField.trim())) {
                                                    convertCode = convertCodeForField;
                                                }

                                            }
                                            caseConstantsInstance.setConversionCode(convertCode);
                                            customConversion(AppConstants.OBJECT_CASES, convertOption);
                                        } else {
                                            showErrorMessage();
                                        }
                                    }
                                    break;
                                case "Expense Report":
                                case "Expense Reports":
                                    if (isAppPlanAccess(AppConstants.OBJECT_EXPENSE_REPORT)) {
                                        getConfigData(AppConstants.OBJECT_EXPENSE_REPORT);
                                        ExpenseReportConstants expenseReportConstantsInstance = ExpenseReportConstants.getExpenseReportConstantsInstance();
                                        if (expenseReportConstantsInstance.isHasManagePrivilege()) {
                                            if (objectId != 0) {
                                                String convertCodeForField = getConversionCodeFromFromObject(objectId, expenseReportConstantsInstance.getSingularAppName(), expenseReportConstantsInstance.getPluralAppName());
                                                if (convertCodeForField != null && !"".equals(convertCodeForField.trim())) {
                                                    convertCode = convertCodeForField;
                                                }

                                            }
                                            expenseReportConstantsInstance.setConversionCode(convertCode);
                                            customConversion(AppConstants.OBJECT_EXPENSE_REPORT, convertOption);
                                        } else {
                                            showErrorMessage();
                                        }
                                    }
                                    break;
                                case "Orders":
                                case "Order":
                                    if (isAppPlanAccess(AppConstants.OBJECT_ORDERS)) {
                                        getConfigData(AppConstants.OBJECT_ORDERS);
                                        OrderConstants orderConstantsInstance = OrderConstants.getOrdersConstantsInstance();
                                        if (orderConstantsInstance.isHasManagePrivilege()) {
                                            if (objectId != 0) {
                                                String convertCodeForField = getConversionCodeFromFromObject(objectId, orderConstantsInstance.getSingularAppName(), orderConstantsInstance.getPluralAppName());
                                                if (convertCodeForField != null && !"".equals(convertCodeForField.trim())) {
                                                    convertCode = convertCodeForField;
                                                }
                                            }
                                            orderConstantsInstance.setConversionCode(convertCode);
                                            // Marks that the Orders conversion was started from
                                            // this custom dialog, set before either path below
                                            // runs.
                                            isCustomConversion = true;
                                            // Converting an Estimate into an Order goes through
                                            // the tax-changes popup with the "convert" action
                                            // instead of calling customConversion directly.
                                            if(objectId == AppConstants.OBJECT_ESTIMATES){
                                                // String.valueOf turns a null detailObject into the
                                                // text "null" rather than throwing.
                                                popupTaxChanges(String.valueOf(detailObject), "convert");
                                            }else {
                                                customConversion(AppConstants.OBJECT_ORDERS, convertOption);
                                            }
                                        } else {
                                            showErrorMessage();
                                        }
                                    }
                                    break;
                                case "Work order":
                                case "Work orders":
                                    if (isAppPlanAccess(AppConstants.OBJECT_WORKODERS)) {
                                        getConfigData(AppConstants.OBJECT_WORKODERS);
                                        WorkOrderConstants workOrderConstantsInstance = WorkOrderConstants.getWorkOrderConstantsInstance();
                                        if (workOrderConstantsInstance.isHasManagePrivilege()) {
                                            if (objectId != 0) {
                                                String convertCodeForField = getConversionCodeFromFromObject(objectId, workOrderConstantsInstance.getSingularAppName(), workOrderConstantsInstance.getPluralAppName());
                                                if (convertCodeForField != null && !"".equals(convertCodeForField.trim())) {
                                                    convertCode = convertCodeForField;
                                                }
                                            }
                                            workOrderConstantsInstance.setConversionCode(convertCode);
                                            customConversion(AppConstants.OBJECT_WORKODERS, convertOption);
                                        } else {
                                            showErrorMessage();
                                        }
                                    }
                                    break;
                                case "Timesheets":
                                case "Timesheet":
                                    if (isAppPlanAccess(AppConstants.OBJECT_TIMESHEETS)) {
                                        getConfigData(AppConstants.OBJECT_TIMESHEETS);
                                        TimeSheetsConstants timeSheetsConstantsInstance = TimeSheetsConstants.getTimeSheetConstantsInstance();
                                        if (timeSheetsConstantsInstance.isHasManagePrivilege()) {
                                            if (objectId != 0) {
                                                String convertCodeForField = getConversionCodeFromFromObject(objectId, timeSheetsConstantsInstance.getSingularAppName(), timeSheetsConstantsInstance.getPluralAppName());
                                                if (convertCodeForField != null && !"".equals(convertCodeForField.trim())) {
                                                    convertCode = convertCodeForField;
                                                }
                                            }
                                            timeSheetsConstantsInstance.setConversionCode(convertCode);
                                            customConversion(AppConstants.OBJECT_TIMESHEETS, convertOption);
                                        } else {
                                            showErrorMessage();
                                        }
                                    }
                                    break;
                                case "Supplier":
                                case "Suppliers":
                                    if (isAppPlanAccess(AppConstants.OBJECT_SUPPLIER)) {
                                        getConfigData(AppConstants.OBJECT_SUPPLIER);
                                        SupplierConstants supplierConstants = SupplierConstants.getSupplierConstants();
                                        if (supplierConstants.isHasManagePrivilege()) {
                                            if (objectId != 0) {
                                                String convertCodeForField = getConversionCodeFromFromObject(objectId, supplierConstants.getSingularAppName(), supplierConstants.getPluralAppName());
                                                if (convertCodeForField != null && !"".equals(convertCodeForField.trim())) {
                                                    convertCode = convertCodeForField;
                                                }
                                            }
                                            supplierConstants.setConversionCode(convertCode);
                                            customConversion(AppConstants.OBJECT_SUPPLIER, convertOption);
                                        } else {
                                            showErrorMessage();
                                        }
                                    }
                                    break;
                                case "Move Transactions":
                                case "Move Transaction":
                                    if (isAppPlanAccess(AppConstants.OBJECT_MOVE_TRANSACTION)) {
                                        getConfigData(AppConstants.OBJECT_MOVE_TRANSACTION);
                                        MoveTransactionConstants moveTransactionConstants = MoveTransactionConstants.getMoveTransactionConstants();
                                        if (moveTransactionConstants.isHasManagePrivilege()) {
                                            if (objectId != 0) {
                                                String convertCodeForField = getConversionCodeFromFromObject(objectId, moveTransactionConstants.getSingularAppName(), moveTransactionConstants.getPluralAppName());
                                                if (convertCodeForField != null && !"".equals(convertCodeForField.trim())) {
                                                    convertCode = convertCodeForField;
                                                }
                                            }
                                            moveTransactionConstants.setConversionCode(convertCode);
                                            customConversion(AppConstants.OBJECT_MOVE_TRANSACTION, convertOption);
                                        } else {
                                            showErrorMessage();
                                        }
                                    }
                                    break;
                                case "Projects":
                                case "Project":
                                    if (isAppPlanAccess(AppConstants.OBJECT_PROJECTS)) {
                                        getConfigData(AppConstants.OBJECT_PROJECTS);
                                        ProjectConstants projectConstants = ProjectConstants.getProjectConstantsInstance();
                                        if (projectConstants.isHasManagePrivilege()) {
                                            if (objectId != 0) {
                                                String convertCodeForField = getConversionCodeFromFromObject(objectId, projectConstants.getSingularAppName(), projectConstants.getPluralAppName());
                                                if (convertCodeForField != null && !"".equals(convertCodeForField.trim())) {
                                                    convertCode = convertCodeForField;
                                                }
                                            }
                                            projectConstants.setConversionCode(convertCode);
                                            customConversion(AppConstants.OBJECT_PROJECTS, convertOption);
                                        } else {
                                            showErrorMessage();
                                        }
                                    }
                                    break;
                                case "Invoice":
                                case "Invoices":
                                    if (isAppPlanAccess(AppConstants.OBJECT_INVOICE)) {
                                        getConfigData(AppConstants.OBJECT_INVOICE);
                                        InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
                                        if (invoiceConstants.isHasManagePrivilege()) {
                                            if (objectId != 0) {
                                                String convertCodeForField = getConversionCodeFromFromObject(objectId, invoiceConstants.getSingularAppName(), invoiceConstants.getPluralAppName());
                                                if (convertCodeForField != null && !"".equals(convertCodeForField.trim())) {
                                                    convertCode = convertCodeForField;
                                                }
                                            }
                                            invoiceConstants.setConversionCode(convertCode);
                                            customConversion(AppConstants.OBJECT_INVOICE, convertOption);
                                        } else {
                                            showErrorMessage();
                                        }
                                    }
                                    break;
                                // Only the singular label "Receiving" is matched. Any other
                                // spelling goes to the default branch.
                                case "Receiving":
                                    if (isAppPlanAccess(AppConstants.OBJECT_RECEIVING)) {
                                        getConfigData(AppConstants.OBJECT_RECEIVING);
                                        ReceivingConstants receivingConstants = ReceivingConstants.getReceivingConstants();
                                        if (receivingConstants.isHasManagePrivilege()) {
                                            if (objectId != 0) {
                                                String convertCodeForField = getConversionCodeFromFromObject(objectId, receivingConstants.getSingularAppName(), receivingConstants.getPluralAppName());
                                                if (convertCodeForField != null && !"".equals(convertCodeForField.trim())) {
                                                    convertCode = convertCodeForField;
                                                }
                                            }
                                            receivingConstants.setConversionCode(convertCode);
                                            customConversion(AppConstants.OBJECT_RECEIVING, convertOption);
                                        } else {
                                            showErrorMessage();
                                        }
                                    }
                                    break;
                                case "Purchase Order":
                                case "Purchase Orders":
                                    if (isAppPlanAccess(AppConstants.OBJECT_PURCHASE_ORDERS)) {
                                        getConfigData(AppConstants.OBJECT_PURCHASE_ORDERS);
                                        PurchaseOrdersConstants purchaseOrdersConstants = PurchaseOrdersConstants.getPurchaseOrdersConstants();
                                        if (purchaseOrdersConstants.isHasManagePrivilege()) {
                                            if (objectId != 0) {
                                                String convertCodeForField = getConversionCodeFromFromObject(objectId, purchaseOrdersConstants.getSingularAppName(), purchaseOrdersConstants.getPluralAppName());
                                                if (convertCodeForField != null && !"".equals(convertCodeForField.trim())) {
                                                    convertCode = convertCodeForField;
                                                }
                                            }
                                            purchaseOrdersConstants.setConversionCode(convertCode);
                                            customConversion(AppConstants.OBJECT_PURCHASE_ORDERS, convertOption);
                                        } else {
                                            showErrorMessage();
                                        }
                                    }
                                    break;
                                case "Property":
                                case "Properties":
                                    if (isAppPlanAccess(AppConstants.OBJECT_PROPERTIES)) {
                                        getConfigData(AppConstants.OBJECT_PROPERTIES);
                                        PropertiesConstants propertiesConstantsInstnance = PropertiesConstants.getPropertiesConstants();
                                        if (propertiesConstantsInstnance.isHasManagePrivilege()) {
                                            if (objectId != 0) {
                                                String convertCodeForField = getConversionCodeFromFromObject(objectId, propertiesConstantsInstnance.getSingularAppName(), propertiesConstantsInstnance.getPluralAppName());
                                                if (convertCodeForField != null && !"".equals(convertCodeForField.trim())) {
                                                    convertCode = convertCodeForField;
                                                }
                                            }
                                            propertiesConstantsInstnance.setConversionCode(convertCode);
                                            customConversion(AppConstants.OBJECT_PROPERTIES, convertOption);
                                        } else {
                                            showErrorMessage();
                                        }
                                    }
                                    break;
                                // Targets with no named case are resolved by their object id. This
                                // branch has no manage-privilege check and no error message:
                                // without plan access it does nothing.
                                default:
                                    // getConversionArray is called again here, but the id is
                                    // read from the filtered list that the dialog rows match.
                                    if (getConversionArray(objectId).get(1) != null) {
                                        // The id string must be a decimal long. Otherwise
                                        // Long.parseLong throws NumberFormatException inside the
                                        // click handler.
                                        long caseConvertObjectId = Long.parseLong(convertObjectIds.get(getVal));
                                        if (isAppPlanAccess(caseConvertObjectId)) {
                                            getConfigData(caseConvertObjectId);
                                            CaseConstants caseConstantsInstance = CaseConstants.getInstance(caseConvertObjectId);
                                            if (objectId != 0) {
                                                String convertCodeForField = getConversionCodeFromFromObject(objectId, caseConstantsInstance.getSingularAppName(), caseConstantsInstance.getPluralAppName());
                                                if (convertCodeForField != null && !"".equals(convertCodeForField.trim())) {
                                                    convertCode = convertCodeForField;
                                                }
                                            }
                                            // As in the named branches, the code is set on the
                                            // per-id CaseConstants instance before
                                            // customConversion runs for that id.
                                            caseConstantsInstance.setConversionCode(convertCode);
                                            customConversion(caseConvertObjectId, convertOption);
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                });
        // Cancel only dismisses the dialog. The flags cleared at the start stay cleared, and no
        // conversion code is stored.
        builder.setNegativeButton(getResources().getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                    }
                });
        builder.create();
        // show() builds its own dialog from the builder and displays it, so the dialog passed to
        // the button listeners is the one shown here.
        builder.show();
    }

    /**
     * This function is used to get the conversion list based on the object to be converted.
     *
     * @param objectId : the object whose conversion targets are listed
     * @return two lists: the conversion labels and the matching target object ids
     */
    private List<List<String>> getConversionArray(long objectId) {
        // The custom conversion branches below read commonUtil.appNameToObjectIdMap after this
        // call.
        commonUtil.getAppList();
        // valuesList and objectValueList are always appended together, one entry each per offered
        // target, so index n of both lists describes the same target.
        List<String> valuesList = new LinkedList<>();
        List<String> objectValueList = new LinkedList<>();
        JSONArray toObjectIds = null;
        String jsonString = getDetailData();
        // With null or empty detail data, toObjectIds stays null and every isConverted call below
        // receives null.
        if (jsonString != null && !("").equals(jsonString)){
            try {
                JsonNode detailDataNode = AppCommonUtil.getJsonNode(jsonString);
                // The toObjectIds node is turned back into text so it can be parsed again as an
                // org.json JSONArray for isConverted.
                JsonNode valueDataArrayWithID= AppCommonUtil.getJsonNode(String.valueOf(detailDataNode.get("toObjectIds")));
                toObjectIds =new JSONArray(valueDataArrayWithID.toString());
            } catch (JSONException | JsonProcessingException e) {
                // Parse errors are only logged. toObjectIds stays null and the list is still built
                // from the settings alone.
                e.printStackTrace();
            }
        }

        // The id is matched as text, so 4 selects case "4". An id with no case that is also not in
        // AppConstants.extendedAppMap returns two empty lists.
        switch (String.valueOf(objectId)) {
            case "4":
                LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
                Map<String, String> multipleConvert = leadConstants.getMultipleConversionMap();
                // The order of these blocks fixes the order of built-in targets in the returned
                // lists: Customer, then Contact, then Opportunity.
                if (leadConstants.isCustomerConvert()) {
                    boolean multipleFlag = false;
                    if (multipleConvert != null && multipleConvert.size() > 0) {
                        // Map.get is case-sensitive. The lead map is read with "Customer",
                        // "Contact" and "Opportunity", while other objects use upper-case or
                        // longer keys, so each block must use the key its own map holds.
                        multipleFlag = "N".equals(multipleConvert.get("Customer"));
                    }
                    // A target is hidden only when it is already in toObjectIds and the map holds
                    // "N" for its key. With a null or empty map, a missing key or any other value,
                    // multipleFlag stays false and the target is offered even if the record was
                    // converted to it before.
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_CUSTOMERS))|| !multipleFlag) {
                        valuesList.add("Customer");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_CUSTOMERS));
                        // Set only when the built-in target is offered. These flags are never
                        // cleared in this method, so a true value from an earlier call stays true.
                        // Custom targets never set them.
                        isCustomerConvert = true;
                    }
                }
                if (leadConstants.isContactConvert()) {
                    boolean multipleFlag = false;
                    if (multipleConvert != null && multipleConvert.size() > 0) {
                        multipleFlag = "N".equals(multipleConvert.get("Contact"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_CONTACTS)) || !multipleFlag) {
                        valuesList.add("Contact");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_CONTACTS));
                        isContactConvert = true;
                    }
                }
                if (leadConstants.isOpportunityConvert()) {
                    boolean multipleFlag = false;
                    if (multipleConvert != null && multipleConvert.size() > 0) {
                        multipleFlag = "N".equals(multipleConvert.get("Opportunity"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_OPPORTUNITIES))|| !multipleFlag) {
                        valuesList.add("Opportunity");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_OPPORTUNITIES));
                        isOpportunityConvert = true;
                    }
                }
                // Custom targets are added after the built-in ones, so they always come last in
                // the returned lists. Here the type must equal "Custom Conversion" exactly, while
                // the default branch also accepts "CustomConversion" and an empty type.
                if (leadConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = leadConstants.getConvertMap();
                    List<String> conversionObjectIds = leadConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        // i counts every entry of the convert map, enabled or not, so position i
                        // in getConvertToObjectIds must belong to the same entry. This pairing
                        // holds only while the map and the list come back in the same order. For
                        // example, an enabled entry at position 3 whose name has no match takes
                        // conversionObjectIds.get(3), and a list shorter than that throws
                        // IndexOutOfBoundsException.
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            // Only the exact string "true" enables an entry. Any other value skips
                            // it, but it still counts toward i.
                            if (object.getValue().equals("true")) {
                                // The display name is stripped of all whitespace and lowercased
                                // with the default locale before lookup, so "Work Order" is looked
                                // up as "workorder". The untouched key is still used as the label
                                // below.
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",""
                                ).toLowerCase(Locale.getDefault()));
                                // A missing or blank name match falls back to the id at the same
                                // position in getConvertToObjectIds.
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }
                                // The fallback list may itself hold null at this position. Such an
                                // entry adds nothing to either list.
                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert != null && multipleConvert.size() > 0) {
                                        // For custom targets the multiple-conversion map is looked
                                        // up by the object id string, not by a name key as in the
                                        // built-in blocks above.
                                        multipleFlag = "N".equals(multipleConvert.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject)
                                            ||!multipleFlag) {
                                        // Custom labels are the raw map keys with their spaces,
                                        // unlike the fixed labels of the built-in targets. Nothing
                                        // removes duplicates, so a custom target that resolves to
                                        // an id already added above appears twice.
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            // Advance for every entry, including those not set to "true". Moving
                            // this inside the if would shift the fallback id of every later entry
                            // onto the wrong target.
                            i++;
                        }
                    }
                }
                break;
            case "2":
                ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
                Map<String, String> multipleConvert1 = contactConstants.getMultipleConversionMap();
                if (contactConstants.isCustomerConversion()) {
                    boolean multipleFlag = false;
                    if (multipleConvert1 != null && multipleConvert1.size() > 0) {
                        // Contact keys are upper case. A "Customer" entry in this map would not
                        // match, and the target would always be offered.
                        multipleFlag = "N".equals(multipleConvert1.get("CUSTOMER"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_CUSTOMERS)) || !multipleFlag) {
                        valuesList.add("Customer");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_CUSTOMERS));
                        isCustomerConvert = true;
                    }
                }
                if (contactConstants.isLeadConversion()) {
                    boolean multipleFlag = false;
                    if (multipleConvert1 != null && multipleConvert1.size() > 0) {
                        multipleFlag = "N".equals(multipleConvert1.get("LEAD"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_LEADS))|| !multipleFlag) {
                        valuesList.add("Lead");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_LEADS));
                        isLeadConvert = true;
                    }
                }
                if (contactConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = contactConstants.getConvertMap();
                    List<String> conversionObjectIds = contactConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+","").
                                        toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert1 != null && multipleConvert1.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert1.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject)
                                            || !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }
                break;
            case "11":
                OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();

                Map<String, String> multipleConvert2 = opportunityConstants.getMultipleConversionMap();
                if (opportunityConstants.isOrderConvert()) {

                    boolean multipleFlag = false;
                    if (multipleConvert2 != null && multipleConvert2.size() > 0) {
                        // Opportunity keys are upper case: "ORDER", "ESTIMATE", "INVOICE" and
                        // "PROJECT".
                        multipleFlag = "N".equals(multipleConvert2.get("ORDER"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_ORDERS)) || !multipleFlag) {
                        valuesList.add("Order");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_ORDERS));
                        isOrderConvert = true;
                    }
                }


                if (opportunityConstants.isEstimateConvert()) {

                    boolean multipleFlag = false;
                    if (multipleConvert2 != null && multipleConvert2.size() > 0) {
                        multipleFlag = "N".equals(multipleConvert2.get("ESTIMATE"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_ESTIMATES)) || !multipleFlag) {
                        valuesList.add("Estimate");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_ESTIMATES));
                        isEstimateConvert = true;
                    }
                }


                if (opportunityConstants.isInvoiceConvert()) {
                    boolean multipleFlag = false;
                    if (multipleConvert2 != null && multipleConvert2.size() > 0) {
                        multipleFlag = "N".equals(multipleConvert2.get("INVOICE"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_INVOICE)) || !multipleFlag) {
                        valuesList.add("Invoice");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_INVOICE));
                        isInvoiceConvert = true;
                    }
                }
                if (opportunityConstants.isProjectConvert()) {

                    boolean multipleFlag = false;
                    if (multipleConvert2 != null && multipleConvert2.size() > 0) {
                        multipleFlag = "N".equals(multipleConvert2.get("PROJECT"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_PROJECTS)) || !multipleFlag) {
                        valuesList.add("Project");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_PROJECTS));
                        isProjectConvert = true;
                    }
                }
                if (opportunityConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = opportunityConstants.getConvertMap();
                    List<String> conversionObjectIds = opportunityConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                        "").toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert2 != null && multipleConvert2.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert2.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject)
                                            || !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }
                break;

            case "12":
                OrderConstants ordersConstants = OrderConstants.getOrdersConstantsInstance();
                Map<String, String> multipleConvert4 = ordersConstants.getMultipleConversionMap();
                if (ordersConstants.isInvoiceConvert()) {
                    boolean multipleFlag = false;
                    if (multipleConvert4 != null && multipleConvert4.size() > 0) {
                        // Orders read their invoice setting as "INVOICE".
                        multipleFlag = "N".equals(multipleConvert4.get("INVOICE"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_INVOICE)) || !multipleFlag) {
                        valuesList.add("Invoice");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_INVOICE));
                        isInvoiceConvert = true;
                    }
                }

                if (ordersConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = ordersConstants.getConvertMap();
                    List<String> conversionObjectIds = ordersConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                        "").toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert4 != null && multipleConvert4.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert4.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject) ||
                                            !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }
                break;
            // Invoice offers only custom targets. With any conversion type other than "Custom
            // Conversion" it returns two empty lists.
            case "33":
                InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
                Map<String, String> multipleConvert5 = invoiceConstants.getMultipleConversionMap();
                if (invoiceConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = invoiceConstants.getConvertMap();
                    List<String> conversionObjectIds = invoiceConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                        "").toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert5 != null && multipleConvert5.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert5.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject) ||
                                            !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }
                break;
            // Expense reports offer only custom targets, so they are empty unless the type is
            // "Custom Conversion".
            case "16":
                ExpenseReportConstants expenseReportConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();
                Map<String, String> multipleConvert6 = expenseReportConstants.getMultipleConversionMap();
                if (expenseReportConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = expenseReportConstants.getConvertMap();
                    List<String> conversionObjectIds = expenseReportConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                        "").toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert6 != null && multipleConvert6.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert6.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject) ||
                                            !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }
                break;
            case "88":
                ProjectConstants projectConstants = ProjectConstants.getProjectConstantsInstance();
                Map<String, String> multipleConvert7 = projectConstants.getMultipleConversionMap();
                if (projectConstants.isTimeSheetConvert()) {
                    boolean multipleFlag = false;
                    if (multipleConvert7 != null && multipleConvert7.size() > 0) {
                        // Project keys name both the source and the target, unlike the plain
                        // target keys used by the other objects.
                        multipleFlag = "N".equals(multipleConvert7.get("PROJECT_CONVERT_TO_TIMESHEET"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_TIMESHEETS)) || !multipleFlag) {
                        valuesList.add("Timesheet");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_TIMESHEETS));
                        isTimeSheetConvert = true;
                    }
                }
                if (projectConstants.isInvoiceConvert()) {
                    boolean multipleFlag = false;
                    if (multipleConvert7 != null && multipleConvert7.size() > 0) {
                        multipleFlag = "N".equals(multipleConvert7.get("PROJECT_CONVERT_TO_INVOICE"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_INVOICE)) || !multipleFlag) {
                        valuesList.add("Invoice");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_INVOICE));
                        isInvoiceConvert = true;
                    }
                }
                if (projectConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = projectConstants.getConvertMap();
                    List<String> conversionObjectIds = projectConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                        "").toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert7 != null && multipleConvert7.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert7.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject) ||
                                            !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }
                break;
            // Suppliers offer only custom targets, so they are empty unless the type is "Custom
            // Conversion".
            case "37":
                SupplierConstants supplierConstants = SupplierConstants.getSupplierConstants();
                Map<String, String> multipleConvert11 = supplierConstants.getMultipleConversionMap();
                if (supplierConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = supplierConstants.getConvertMap();
                    List<String> conversionObjectIds = supplierConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                        "").toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert11 != null && multipleConvert11.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert11.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject) ||
                                            !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }
                break;
            case "3":
                CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();
                Map<String, String> multipleConvert8 = customerConstants.getMultipleConversionMap();
                if (customerConstants.isContactConvert()) {
                    boolean multipleFlag = false;
                    if (multipleConvert8 != null && multipleConvert8.size() > 0) {
                        // Customer reads its contact setting as "Contact" in mixed case, like the
                        // lead map.
                        multipleFlag = "N".equals(multipleConvert8.get("Contact"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_CONTACTS)) || !multipleFlag) {
                        valuesList.add("Contact");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_CONTACTS));
                        isContactConvert = true;
                    }
                }
                if (customerConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = customerConstants.getConvertMap();
                    List<String> conversionObjectIds = customerConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                        "").toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert8 != null && multipleConvert8.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert8.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject)||
                                            !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }
                break;

            case "57":
                WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
                Map<String, String> multipleConvert9 = workOrderConstants.getMultipleConversionMap();
                if (workOrderConstants.isInvoiceConvert()) {
                    boolean multipleFlag = false;
                    if (multipleConvert9 != null && multipleConvert9.size() > 0) {
                        // Work orders read their invoice setting as "INVOICE".
                        multipleFlag = "N".equals(multipleConvert9.get("INVOICE"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_INVOICE)) || !multipleFlag) {
                        valuesList.add("Invoice");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_INVOICE));
                        isInvoiceConvert = true;
                    }
                }
                if (workOrderConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = workOrderConstants.getConvertMap();
                    List<String> conversionObjectIds = workOrderConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                        "").toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert9 != null && multipleConvert9.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert9.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject) ||
                                            !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }
                break;
            case "59":
                // Case settings are fetched by object id, the same call the default branch uses
                // for extended apps.
                CaseConstants caseConstants = CaseConstants.getInstance(objectId);
                Map<String, String> multipleConvert10 = caseConstants.getMultipleConversionMap();
                if (caseConstants.isWorkOrderConvert()) {
                    boolean multipleFlag = false;
                    if (multipleConvert10 != null && multipleConvert10.size() > 0) {
                        // Case reads the work order setting as "WORKORDER", while the estimate
                        // block reads "WORK_ORDER". Each must match its own map.
                        multipleFlag = "N".equals(multipleConvert10.get("WORKORDER"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_WORKODERS)) || !multipleFlag) {
                        valuesList.add("Work order");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_WORKODERS));
                        isWorkOrderConvert = true;
                    }
                }
                if (caseConstants.isProjectConvert()) {
                    boolean multipleFlag = false;
                    if (multipleConvert10 != null && multipleConvert10.size() > 0) {
                        multipleFlag = "N".equals(multipleConvert10.get("PROJECT"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_PROJECTS)) || !multipleFlag) {
                        valuesList.add("Project");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_PROJECTS));
                        isProjectConvert = true;
                    }
                }
                if (caseConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = caseConstants.getConvertMap();
                    List<String> conversionObjectIds = caseConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                        "").toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert10 != null && multipleConvert10.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert10.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject) ||
                                            !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }
                break;
            case "155":
                EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
                Map<String, String> multipleConvert12 = estimateConstants.getMultipleConversionMap();

                if (estimateConstants.isInvoiceConvert()) {

                    boolean multipleFlag = false;
                    if (multipleConvert12 != null && multipleConvert12.size() > 0) {
                        // Estimate keys are upper case: "INVOICE", "ORDER", "WORK_ORDER" and
                        // "PROJECT".
                        multipleFlag = "N".equals(multipleConvert12.get("INVOICE"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_INVOICE)) || !multipleFlag) {
                        valuesList.add("Invoice");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_INVOICE));
                        isInvoiceConvert = true;
                    }
                }

                if (estimateConstants.isOrderConvert()) {
                    boolean multipleFlag = false;
                    if (multipleConvert12 != null && multipleConvert12.size() > 0) {
                        multipleFlag = "N".equals(multipleConvert12.get("ORDER"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_ORDERS)) || !multipleFlag) {
                        valuesList.add("Order");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_ORDERS));
                        isOrderConvert = true;
                    }
                }

                if (estimateConstants.isWorkOrderConvert()) {
                    boolean multipleFlag = false;
                    if (multipleConvert12 != null && multipleConvert12.size() > 0) {
                        // Estimate uses "WORK_ORDER" with an underscore, unlike the case block.
                        multipleFlag = "N".equals(multipleConvert12.get("WORK_ORDER"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_WORKODERS)) || !multipleFlag) {
                        valuesList.add("Work order");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_WORKODERS));
                        isWorkOrderConvert = true;
                    }
                }
                if (estimateConstants.isProjectConvert()) {
                    boolean multipleFlag = false;
                    if (multipleConvert12 != null && multipleConvert12.size() > 0) {
                        multipleFlag = "N".equals(multipleConvert12.get("PROJECT"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_PROJECTS)) || !multipleFlag) {
                        valuesList.add("Project");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_PROJECTS));
                        isProjectConvert = true;
                    }
                }
                if (estimateConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = estimateConstants.getConvertMap();
                    List<String> conversionObjectIds = estimateConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                "").toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert12 != null && multipleConvert12.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert12.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject) ||
                                            !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }

                break;
            case "121":
                TimeSheetsConstants timeSheetsConstants = TimeSheetsConstants.getTimeSheetConstantsInstance();
                Map<String, String> multipleConvert13 = timeSheetsConstants.getMultipleConversionMap();
                if (timeSheetsConstants.isInvoiceConvert()) {
                    boolean multipleFlag = false;
                    if (multipleConvert13 != null && multipleConvert13.size() > 0) {
                        // Timesheets read their invoice setting as "INVOICE".
                        multipleFlag = "N".equals(multipleConvert13.get("INVOICE"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_INVOICE)) || !multipleFlag) {
                        valuesList.add("Invoice");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_INVOICE));
                        isInvoiceConvert = true;
                    }
                }
                if (timeSheetsConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = timeSheetsConstants.getConvertMap();
                    List<String> conversionObjectIds = timeSheetsConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                "").toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert13 != null && multipleConvert13.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert13.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject) ||
                                            !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }
                break;
            // Properties offer only custom targets, so they are empty unless the type is "Custom
            // Conversion".
            case "160":
                PropertiesConstants propertiesConstants = PropertiesConstants.getPropertiesConstants();
                Map<String, String> multipleConvert14 = propertiesConstants.getMultipleConversionMap();
                if (propertiesConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = propertiesConstants.getConvertMap();
                    List<String> conversionObjectIds = propertiesConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                        "").toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert14 != null && multipleConvert14.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert14.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject) ||
                                            !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }
                break;
            // Purchase orders offer only custom targets, so they are empty unless the type is
            // "Custom Conversion".
            case "162":
                PurchaseOrdersConstants purchaseOrdersConstants = PurchaseOrdersConstants.getPurchaseOrdersConstants();
                Map<String, String> multipleConvert15 = purchaseOrdersConstants.getMultipleConversionMap();
                if (purchaseOrdersConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = purchaseOrdersConstants.getConvertMap();
                    List<String> conversionObjectIds = purchaseOrdersConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                "").toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert15 != null && multipleConvert15.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert15.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject) ||
                                            !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }
                break;
            // Move transactions offer only custom targets, so they are empty unless the type is
            // "Custom Conversion".
            case "173":
                MoveTransactionConstants moveTransactionConstants = MoveTransactionConstants.getMoveTransactionConstants();
                Map<String, String> multipleConvert16 = moveTransactionConstants.getMultipleConversionMap();
                if (moveTransactionConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = moveTransactionConstants.getConvertMap();
                    List<String> conversionObjectIds = moveTransactionConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                "").toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert16 != null && multipleConvert16.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert16.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject) ||
                                            !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }
                break;
            case "171":
                ReceivingConstants receivingConstants = ReceivingConstants.getReceivingConstants();
                Map<String, String> multipleConvert17 = receivingConstants.getMultipleConversionMap();
                // The id list is read before the type check here, but it is used only inside it,
                // as in the other cases.
                List<String> conversionObjectIds1 = receivingConstants.getConvertToObjectIds();
                if (receivingConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = receivingConstants.getConvertMap();
                    if (convert != null && conversionObjectIds1 != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                "").toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds1.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert17 != null && multipleConvert17.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert17.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject) ||
                                            !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }
                break;
            default:
                // Only apps registered in AppConstants.extendedAppMap get targets here. Any other
                // id falls through with both lists empty.
                if (AppConstants.extendedAppMap.containsKey(objectId)) {
                    // Extended apps reuse CaseConstants, keyed by their own object id as in the
                    // case branch.
                    CaseConstants extendConstants = CaseConstants.getInstance(objectId);
                    Map<String, String> multipleConvertExtend = extendConstants.getMultipleConversionMap();
                    String conversionType = extendConstants.getConversionType();
                    // Both spellings and an empty type count as custom conversion
                    if("CustomConversion".equals(conversionType) || "Custom Conversion".equals(conversionType) || conversionType.isEmpty()) {
                        Map<String, String> convert = extendConstants.getConvertMap();
                        List<String> conversionObjectIds = extendConstants.getConvertToObjectIds();
                        if (convert != null && conversionObjectIds != null) {
                            // Same positional rule as the other loops: i must advance for every
                            // entry so the fallback id stays aligned with its map entry.
                            int i = 0;
                            for (Map.Entry<String, String> object : convert.entrySet()) {
                                if (object.getValue().equals("true")) {
                                    String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                            "").toLowerCase(Locale.getDefault()));
                                    if (IdObject == null || ("").equals(IdObject.trim())) {
                                        IdObject = conversionObjectIds.get(i);
                                    }

                                    if (IdObject != null) {
                                        boolean multipleFlag = false;
                                        if (multipleConvertExtend != null && multipleConvertExtend.size() > 0) {
                                            multipleFlag = "N".equals(multipleConvertExtend.get(IdObject));
                                        }
                                        if (!isConverted(toObjectIds,IdObject) ||
                                                !multipleFlag) {
                                            valuesList.add(String.valueOf(object.getKey()));
                                            objectValueList.add(IdObject);
                                        }
                                    }
                                }
                                i++;
                            }
                        }
                    }
                }
                break;
        }
        // Index 0 holds the labels and index 1 the matching object ids. Both lists always have the
        // same length and may both be empty.
        List<List<String>> conversionList=new LinkedList<>();
        conversionList.add(valuesList);
        conversionList.add(objectValueList);
        return conversionList;
    }

    /**
     * Checks whether an entry of the given array has the given tag as its whole objectId.
     * @param widgetAccess
     * @param widgetTag
     * @return
     */
    private boolean isConverted(JSONArray widgetAccess, String widgetTag){
        // Each entry names a target as {"objectId", "objectRefId"}; only its objectId is matched,
        // and only whole. A null or empty array is never converted.
        for (int i = 0; widgetAccess != null && i < widgetAccess.length(); i++) {
            JSONObject converted = widgetAccess.optJSONObject(i);
            if (converted != null && widgetTag.equals(converted.optString("objectId"))) {
                return true;
            }
        }
        return false;
    }
    
    /** 
     * Shows the dialog for converting a contact to a customer or a lead.
     * @param context
     */

    public void showContactConvertDialog(final Context context) {
        commonUtil=new AppCommonUtil(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(
                context);
        final ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();

        // Names shown in the confirmation message
        String customer = "Customer";
        String lead = "Lead";
        String singularCustomer = "Customer";
        if(getSingularAppName(AppConstants.OBJECT_CUSTOMERS.toString()) != null){
            singularCustomer = getSingularAppName(AppConstants.OBJECT_CUSTOMERS.toString());
        }
        String singularLead = "Lead";
        if(getSingularAppName(AppConstants.OBJECT_LEADS.toString()) != null){
            singularLead = getSingularAppName(AppConstants.OBJECT_LEADS.toString());
        }

        final String[] options;
        final String[] displayOptions;

        // Customer is added before Lead, so when both are present, row 0 of the dialog is
        // Customer. options and displayOptions stay index-aligned.
        List<String> optionEntryList = new LinkedList<String>();
        List<String> optionDisplayList = new LinkedList<String>();
        if(AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_CUSTOMERS.toString())){
            optionEntryList.add(singularCustomer);
            String displayName = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_CUSTOMERS.toString());
            // A blank or null display name falls back to the singular name, and the confirmation
            // text keeps its default.
            if(displayName == null || displayName.trim().isEmpty()) {
                optionDisplayList.add(singularCustomer);
            } else {
                optionDisplayList.add(displayName);
                customer = displayName;
            }
        }
        if(AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_LEADS.toString())){
            optionEntryList.add(singularLead);
            String displayName = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_LEADS.toString());
            if(displayName == null || displayName.trim().isEmpty()) {
                optionDisplayList.add(singularLead);
            } else {
                optionDisplayList.add(displayName);
                lead = displayName;
            }
        }
        options = optionEntryList.toArray(new String[optionEntryList.size()]);
        displayOptions = optionDisplayList.toArray(new String[optionDisplayList.size()]);

        // The choice list appears only when both conversions are enabled. Otherwise a plain
        // message names the single target, e.g. a display name "Clients" gives "Convert to
        // clients".
        if (contactConstants.isCustomerConversion()
                && contactConstants.isLeadConversion()) {
            builder.setTitle("Select");
            // Row 0 starts checked, so pressing OK without touching the list converts to the first
            // option.
            builder.setSingleChoiceItems(displayOptions, 0,
                    new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The selection is read when the positive button is pressed

                }
            });

        } else if (contactConstants.isCustomerConversion()) {

            builder.setMessage("Convert to " + customer.toLowerCase());
        } else {
            builder.setMessage("Convert to "+ lead.toLowerCase());
        }
        final String toAppCustomer = singularCustomer;
        builder.setPositiveButton(getResources().getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                    int which) {
                        dialog.dismiss();
                        if (contactConstants.isCustomerConversion()
                                && contactConstants.isLeadConversion()) {
                            int selectedItemPosition = ((AlertDialog) dialog)
                                    .getListView().getCheckedItemPosition();
                            // The checked position indexes the parallel options array, not
                            // displayOptions, so the comparison below uses the singular name. It
                            // is 0 unless the user picks another row, because the list is built
                            // with item 0 preselected.
                            String selectedIntent = options[selectedItemPosition ];

                            // Any selection other than the customer name goes down the lead path.
                            if (toAppCustomer.equals(selectedIntent)) {

                                // Each conversion requires manage privilege on the target app.
                                // Without it, an error dialog is shown and no request is made.
                                if (CustomerConstants.getCustomerConstantsInstance().isHasManagePrivilege()) {

                                    // The conversion data is fetched asynchronously, and this
                                    // fragment receives the response.
                                    commonUtil.getCustomerJSONForConversion(AppConstants.OBJECT_CONTACTS,
                                            objectRefId, AppFragment.this);

                                } else {
                                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                    alertDialogUtil.alertDialogBuilder(context,
                                    "Error", context.getResources().getString(R.string.privilege_warning),
                                    1, null, null,
                                    0, null);
                                }

                            }

                            else if (LeadConstants.getLeadConstantsInstance().isHasManagePrivilege()) {

                                commonUtil.getLeadsJSONForConversion(AppConstants.OBJECT_CONTACTS,
                                        objectRefId,
                                        AppFragment.this);
                            }

                            else {

                                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                alertDialogUtil.alertDialogBuilder(context,
                                "Error", context.getResources().getString(R.string.privilege_warning),
                                1, null, null,
                                0, null);
                            }
                        } else if (contactConstants.isCustomerConversion()) {
                            if (CustomerConstants.getCustomerConstantsInstance().isHasManagePrivilege()) {

                                commonUtil.getCustomerJSONForConversion(AppConstants.OBJECT_CONTACTS,
                                        objectRefId, AppFragment.this);


                            } else {
                                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                alertDialogUtil.alertDialogBuilder(context,
                                "Error", context.getResources().getString(R.string.privilege_warning),
                                1, null, null,
                                0, null);
                            }



                        } else {

                            if (LeadConstants.getLeadConstantsInstance().isHasManagePrivilege()) {

                            commonUtil.getLeadsJSONForConversion(AppConstants.OBJECT_CONTACTS,
                                        objectRefId,
                                        AppFragment.this);
                            }

                            else {
                                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                alertDialogUtil.alertDialogBuilder(context,
                                "Error", context.getResources().getString(R.string.privilege_warning),
                                1, null, null,
                                0, null);
                            }


                        }

                    }

                });
        builder.setNegativeButton(getResources().getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                        dialog.dismiss();
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * <p>
     * This method will display privilege error when no privileges are present.
     */
    private void showErrorMessage(){
        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
        alertDialogUtil.alertDialogBuilder(context,
        "Error", context.getResources().getString(R.string.privilege_warning),
        1, null, null,
        0, null);
    }

    /**
     * Builds prefilled data for creating a record of convertToWidgetId from the current object's
     * detail data and opens that app's create screen.
     */
    private void customConversion(long convertToWidgetId,String toAppName){
        String jsonString = getDetailData();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            CustomConversionMapping customConversionMapping = new CustomConversionMapping();
            customConversionMapping.initMapping(context,objectId);
            JSONObject customConversonJSONObj = new JSONObject();
            List<Object> objectList = getMappingDetails(objectId);
            // getMappingDetails returns [attribute map, mapping data] for the object ids it knows
            // and an empty list otherwise, so objectId must be one of those ids or get(0) throws.
            Map<String, JSONObject> fromAttributeMap = (Map<String, JSONObject>) objectList.get(0);
            Map<String, List<JSONObject>> objectToAppNameMap =(Map<String, List<JSONObject>>) objectList.get(1);

            List<JSONObject> fromAttributeList = new ArrayList<JSONObject>();
            AppCommonUtil appCommonUtil = new AppCommonUtil(context);
            // An exact singular-name match on toAppName is used directly. Every other case
            // resolves the mapping key from the target id.
            if(toAppName != null && toAppName.equalsIgnoreCase(AppCommonUtil.getSingularAppName(String.valueOf(convertToWidgetId))) && objectToAppNameMap.containsKey(toAppName)){
                fromAttributeList = objectToAppNameMap.get(toAppName);
            } else {
                String appRef = appCommonUtil.getObjectToApp(String.valueOf(convertToWidgetId));
                String lastcharacter = null;
                // Falls back to the display name, dropping a trailing "s" to match singular
                // mapping keys, e.g. "Contacts" becomes "Contact". "Opportunities" is kept whole
                // and handled below.
                if(!objectToAppNameMap.containsKey(appRef)) {
                    if (AppConstants.objectIdToAppName.containsKey(String.valueOf(convertToWidgetId)))
                        appRef = AppConstants.objectIdToAppName.get(String.valueOf(convertToWidgetId));
                    // Requires appRef to be non-empty.
                    lastcharacter = String.valueOf(appRef.charAt(appRef.length() - 1));
                    if (lastcharacter.equals("s")&&!"Opportunities".equals(appRef)) {
                        appRef = appRef.substring(0, appRef.length() - 1);
                    }
                }
                // Tries the singular key first, then the plural form, then "Opportunity" for
                // "Opportunities", and last the reference name with its trailing "s" removed.
                if(objectToAppNameMap.containsKey(appRef) ) {

                        fromAttributeList = objectToAppNameMap.get(appRef);

                }
                else if (objectToAppNameMap.containsKey(appRef.concat("s")) ){
                    {
                         fromAttributeList = objectToAppNameMap.get(appRef.concat("s"));

                    }
                }
                else if(!objectToAppNameMap.containsKey(appRef)&&"Opportunities".equals(appRef)){
                    fromAttributeList = objectToAppNameMap.get("Opportunity");
                }

                else {
                    String toAppname = appCommonUtil.getObjectToApp(String.valueOf(convertToWidgetId));
                    //Retrieves the list for the given target object, trying its singular name
                    fromAttributeList = objectToAppNameMap.get(String.valueOf((toAppname.charAt(toAppname.length() - 1)) == 's'&&!"Opportunities".equals(toAppname) ? toAppname.substring(0, toAppname.length() - 1)
                            : toAppname));
                }
            }

            boolean processNextPage = true;
            // Each mapping list holds the source screen at index 0 and the target screen at index
            // 1, so a non-empty list must have both entries. With no list, an empty conversion
            // object is passed on.
            if(fromAttributeList !=null && fromAttributeList.size() > 0) {
                JSONObject fromScreenObjectJSONObj = fromAttributeList.get(0);
                JSONObject toScreenObjectJSONObj = fromAttributeList.get(1);
                // Target attributes come from convertToWidgetId, and source attributes come from
                // the current object's mapping details.
                customConversonJSONObj = customConversionMapping.getConvertObject(toScreenObjectJSONObj, fromScreenObjectJSONObj, getAttributeMap(convertToWidgetId), fromAttributeMap, jsonObject,convertToWidgetId);
            }
            Fragment fragment = AppUtil.getCreateFragment(convertToWidgetId);
            Bundle bundle = new Bundle();
            bundle.putString("actionType", "CustomConversion");
            bundle.putString("indexData",
                    String.valueOf(customConversonJSONObj));
            bundle.putString("fromObjectId",
                    String.valueOf(objectId));
            bundle.putString("fromObjectRefId",
                    String.valueOf(objectRefId));
            bundle.putString("objectRefName", objectRefName);
            bundle.putBoolean("isFromOtherApp", true);
            // The current fragment's tag is passed along with the source ids.
            bundle.putString("fragmentName", getTag());
            bundle.putBoolean("custom_conversion",true);
            // Converting an opportunity to an estimate marks it as a fixed estimate only when the
            // user may create new estimates and that create-new option is disabled.
            if (convertToWidgetId == AppConstants.OBJECT_ESTIMATES
                    && objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                EstimateConstants estimateConstants = EstimateConstants
                        .getEstimateConstantsInstance();
                if (estimateConstants.getCreateNewEstimateData() != null
                        && AppUtil.checkPrivilege(objectId,
                        "CREATE_NEW_ESTIMATES", jsonObject)
                        && !estimateConstants.getCreateNewEstimateData()
                        .isEnabled()) {
                    bundle.putString("tagName", "Fixed_Estimate");

                }
            }
            // Extended apps share one create fragment, so the target object id must travel in the
            // bundle.
            if(AppConstants.extendedAppMap.containsKey(convertToWidgetId)){
                bundle.putLong("objectId",convertToWidgetId);
            }
            fragment.setArguments(bundle);
            // A project-to-invoice conversion keeps the mapped data in convertData and hands off
            // to checkInvoiceToProject instead of opening the create screen here.
            if (objectId == AppConstants.OBJECT_PROJECTS
                    && convertToWidgetId == AppConstants.OBJECT_INVOICE) {
                convertData = customConversonJSONObj;
                checkInvoiceToProject(jsonObject);
                processNextPage = false;
            }
            if (velvizaHomePage != null && processNextPage) {
                // The random suffix gives each conversion its own fragment tag, so repeated
                // conversions from the same object do not share a tag.
                velvizaHomePage.switchFragment(fragment, "CustomConversion"+objectId+appCommonUtil.getRandomNumber());

            }
        }catch(JSONException e){
            // Invalid detail JSON ends the conversion without opening any screen.
            e.printStackTrace();
        }

    }


    /**
     * Returns the attribute map for the given object id. Ids not listed and not extended apps get
     * an empty map, never null.
     */
    private Map<String,JSONObject> getAttributeMap(long fromObjectId){

        Map<String, JSONObject> fromAttributeMap = new HashMap<String, JSONObject>();

        // The long id is switched on as its decimal string, so the case labels must match that
        // exact text.
        switch(String.valueOf(fromObjectId)){

            case "2" : fromAttributeMap = ContactConstants.getContactConstantsInstance().getAttributeMap(); break;
            case "3" : fromAttributeMap = CustomerConstants.getCustomerConstantsInstance().getAttributeMap(); break;
            case "4" : fromAttributeMap = LeadConstants.getLeadConstantsInstance().getAttributeMap(); break;
            case "11" : fromAttributeMap = OpportunityConstants.getOpportunityConstantsInstance().getAttributeMap(); break;
            case "155" : fromAttributeMap = EstimateConstants.getEstimateConstantsInstance().getAttributeMap(); break;
            case "12" : fromAttributeMap = OrderConstants.getOrdersConstantsInstance().getAttributeMap(); break;
            case "33" : fromAttributeMap = InvoiceConstants.getInvoiceConstantsInstance().getAttributeMap(); break;
            case "88" : fromAttributeMap = ProjectConstants.getProjectConstantsInstance().getAttributeMap(); break;
            case "57" : fromAttributeMap = WorkOrderConstants.getWorkOrderConstantsInstance().getAttributeMap(); break;
            case "37" : fromAttributeMap = SupplierConstants.getSupplierConstants().getAttributeMap();break;
            case "162" : fromAttributeMap = PurchaseOrdersConstants.getPurchaseOrdersConstants().getAttributeMap();break;
            case "16" : fromAttributeMap = ExpenseReportConstants.getExpenseReportConstantsInstance().getAttributeMap();break;
            case "121" : fromAttributeMap = TimeSheetsConstants.getTimeSheetConstantsInstance().getAttributeMap(); break;
            case "160" : fromAttributeMap = PropertiesConstants.getPropertiesConstants().getAttributeMap(); break;
            case "173" : fromAttributeMap = MoveTransactionConstants.getMoveTransactionConstants().getAttributeMap(); break;
            case "171" : fromAttributeMap = ReceivingConstants.getReceivingConstants().getAttributeMap(); break;
            // Cases and extended apps both take their attributes from CaseConstants, keyed by the
            // id.
            case "59" : fromAttributeMap = CaseConstants.getInstance(fromObjectId).getAttributeMap(); break;
            default:
                if(AppConstants.extendedAppMap.containsKey(fromObjectId)){
                    fromAttributeMap= CaseConstants.getInstance(fromObjectId).getAttributeMap();
                }
                break;

        }
        return fromAttributeMap;
    }

    /**
     * Returns a two-element list, [attribute map, mapping data keyed by target app name], for
     * supported ids, or an empty list for any other id. Callers cast the elements by position.
     */
    public static List<Object> getMappingDetails(long fromObjectId){
        Map<String ,JSONObject> fromAttributeMap = null;
        Map<String ,List<JSONObject>> objectToAppNameMap = null;
        List<Object> objectList = new ArrayList<Object>();
         fromAttributeMap = new HashMap<String ,JSONObject>();
         objectToAppNameMap = new HashMap<String ,List<JSONObject>>();
        switch(String.valueOf(fromObjectId)){

            case "2" : ContactConstants cc = ContactConstants.getContactConstantsInstance(); fromAttributeMap = cc.getAttributeMap(); objectToAppNameMap = cc.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap);break;
            case "3" : CustomerConstants custConstants = CustomerConstants.getCustomerConstantsInstance(); fromAttributeMap = custConstants.getAttributeMap(); objectToAppNameMap = custConstants.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap);break;
            case "4" : LeadConstants lc = LeadConstants.getLeadConstantsInstance(); fromAttributeMap = lc.getAttributeMap(); objectToAppNameMap = lc.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap); break;
            case "11" : OpportunityConstants oc = OpportunityConstants.getOpportunityConstantsInstance(); fromAttributeMap = oc.getAttributeMap(); objectToAppNameMap = oc.getMappingData();  objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap);break;
            case "155" : EstimateConstants ec = EstimateConstants.getEstimateConstantsInstance(); fromAttributeMap = ec.getAttributeMap(); objectToAppNameMap = ec.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap);break;
            case "12" : OrderConstants orc = OrderConstants.getOrdersConstantsInstance(); fromAttributeMap = orc.getAttributeMap(); objectToAppNameMap = orc.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap);break;
            case "33" : InvoiceConstants ic = InvoiceConstants.getInvoiceConstantsInstance(); fromAttributeMap = ic.getAttributeMap(); objectToAppNameMap = ic.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap);break;
            case "88" : ProjectConstants pc = ProjectConstants.getProjectConstantsInstance(); fromAttributeMap = pc.getAttributeMap(); objectToAppNameMap = pc.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap);break;
            case "57" : WorkOrderConstants wrc = WorkOrderConstants.getWorkOrderConstantsInstance(); fromAttributeMap = wrc.getAttributeMap(); objectToAppNameMap = wrc.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap);break;
            case "37" : SupplierConstants suc = SupplierConstants.getSupplierConstants(); fromAttributeMap = suc.getAttributeMap(); objectToAppNameMap = suc.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap); break;
            case "162" : PurchaseOrdersConstants pos = PurchaseOrdersConstants.getPurchaseOrdersConstants(); fromAttributeMap = pos.getAttributeMap(); objectToAppNameMap = pos.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap); break;
            case "16" : ExpenseReportConstants ers = ExpenseReportConstants.getExpenseReportConstantsInstance(); fromAttributeMap = ers.getAttributeMap(); objectToAppNameMap = ers.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap); break;
            case "173" : MoveTransactionConstants mtc = MoveTransactionConstants.getMoveTransactionConstants(); fromAttributeMap =mtc.getAttributeMap(); objectToAppNameMap = mtc.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap); break;
            case "171" : ReceivingConstants rcs = ReceivingConstants.getReceivingConstants(); fromAttributeMap = rcs.getAttributeMap(); objectToAppNameMap= rcs.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap); break;
            case "160" : PropertiesConstants pcs = PropertiesConstants.getPropertiesConstants(); fromAttributeMap = pcs.getAttributeMap(); objectToAppNameMap= pcs.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap); break;
            case "121" : TimeSheetsConstants tsc = TimeSheetsConstants.getTimeSheetConstantsInstance(); fromAttributeMap = tsc.getAttributeMap(); objectToAppNameMap= tsc.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap);break;
            case "59" : CaseConstants cs=CaseConstants.getInstance(fromObjectId); fromAttributeMap = cs.getAttributeMap(); objectToAppNameMap= cs.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap);break;
            default:
                // Any id found in extendedAppMap is served by CaseConstants for that id.
                if(AppConstants.extendedAppMap.containsKey(fromObjectId)){
                    CaseConstants extendedCs=CaseConstants.getInstance(fromObjectId); fromAttributeMap = extendedCs.getAttributeMap(); objectToAppNameMap= extendedCs.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap);
                }
                break;
        }
        return objectList;
    }

    /**
     * Builds the opportunity conversion dialog. With more than one target it shows a single-choice
     * list; otherwise it shows a one-line "Convert to ..." message. Nothing is converted until OK
     * is pressed.
     */
    public void showOpportunitiesConvertDialog(final Context context){
        commonUtil = new AppCommonUtil(context);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
        // conversionArray holds the keys that OK matches on: the singular estimate and invoice
        // names, or the literals "Order" and "Project". conversionList holds the labels shown to
        // the user. Both are appended together, so index i in one matches index i in the other.
        List<String> conversionArray = new ArrayList<>();
        List<String> conversionList = new ArrayList<>();
        String objectName = "Estimate";
        String dynamicEstimate;
        String dynamicInvoice;
        String dynamicOrder;
        String dynamicProject;
        String invoiceObject = "Invoice";

        // Falls back to the fixed name when no singular app name is returned. The result stays
        // assigned once because the OK listener reads it.
        String estimateDynamicName = getSingularAppName(AppConstants.OBJECT_ESTIMATES.toString());
        if (estimateDynamicName != null) {
            dynamicEstimate = getSingularAppName(AppConstants.OBJECT_ESTIMATES.toString());
        } else {
            dynamicEstimate = objectName;
        }

        String invoiceName = getSingularAppName(AppConstants.OBJECT_INVOICE.toString());
        if (invoiceName != null) {
            dynamicInvoice = getSingularAppName(AppConstants.OBJECT_INVOICE.toString());
        } else {
            dynamicInvoice = invoiceObject;
        }

        // A target is listed only when its flag is on and its app has an entry in
        // objectIdToAppName. A blank display name falls back to the fixed label.
        if (opportunityConstants.isOrderConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_ORDERS.toString())) {
            conversionArray.add("Order");
            dynamicOrder = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_ORDERS.toString());
            // The lower-case fallback is used only in the single-target message. The list label
            // stays capitalized.
            if (dynamicOrder != null && !dynamicOrder.trim().isEmpty()) {
                conversionList.add(dynamicOrder);
            } else {
                conversionList.add("Order");
                dynamicOrder = "order";
            }
        }else{
            dynamicOrder = "order";
        }

        if (opportunityConstants.isEstimateConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_ESTIMATES.toString())) {
            conversionArray.add(dynamicEstimate);
            String estimateAppName = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_ESTIMATES.toString());
            if (estimateAppName != null && !estimateAppName.trim().isEmpty()) {
                conversionList.add(estimateAppName);
                objectName = estimateAppName;
            } else {
                conversionList.add(dynamicEstimate);
            }
        }

        if (opportunityConstants.isInvoiceConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_INVOICE.toString())) {
            conversionArray.add(dynamicInvoice);
            String invoiceAppName = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_INVOICE.toString());
            if (invoiceAppName != null && !invoiceAppName.trim().isEmpty()) {
                conversionList.add(invoiceAppName);
                invoiceObject = invoiceAppName;
            } else {
                conversionList.add(dynamicInvoice);
            }
        }

        if (opportunityConstants.isProjectConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_PROJECTS.toString())) {
            conversionArray.add("Project");
            dynamicProject = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_PROJECTS.toString());
            if (dynamicProject != null && !dynamicProject.trim().isEmpty()) {
                conversionList.add(dynamicProject);
            } else {
                conversionList.add("Project");
                dynamicProject = "project";
            }
        }else{
            dynamicProject = "project";
        }
        // The list is built only for two or more targets. With zero or one, no list exists and OK
        // takes the flag-priority path below.
        if (conversionArray.size() > 1) {
            builder.setTitle("Select");

            String arr[] = new String[conversionArray.size()];
            for (int i = 0; i < conversionArray.size(); i++) {
                arr[i] = conversionArray.get(i);
            }

            // Item 0 is pre-checked, so getCheckedItemPosition on OK returns a valid index into
            // conversionArray. The empty item listener only satisfies the builder. The choice is
            // read when OK is pressed.
            builder.setSingleChoiceItems(conversionList.toArray(new String[conversionList.size()]), 0,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {

                        }
                    });
        } else {

            // Message priority is invoice, estimate, order, project. The OK handler's
            // single-target branch uses the same order, so the message names the type that gets
            // converted. If no flag is set, no message is shown and OK does nothing.
            if (opportunityConstants.isInvoiceConvert()) {
                builder.setMessage("Convert to " + invoiceObject.toLowerCase());
            } else if (opportunityConstants.isEstimateConvert()) {
                builder.setMessage("Convert to " + objectName.toLowerCase());
            } else if (opportunityConstants.isOrderConvert()) {
                builder.setMessage("Convert to " + dynamicOrder.toLowerCase());
            } else if (opportunityConstants.isProjectConvert()) {
                builder.setMessage("Convert to " + dynamicProject.toLowerCase());
            }
        }

        // The click listener reads commonUtil, which each call to a show method replaces with the
        // newest context.
        builder.setPositiveButton(getResources().getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();

                        // The dialog's ListView can still be read after dismiss(), so the checked
                        // position is taken here.
                        if (conversionArray.size() > 1) {
                            AlertDialog alert = (AlertDialog) dialogInterface;
                            ListView listView = alert.getListView();
                            int position = listView.getCheckedItemPosition();

                            // Matches by key, not by the label shown. Renaming an app therefore
                            // does not change which branch runs.
                            if (dynamicInvoice.equals(conversionArray.get(position))) {
                                // When plan access is missing, nothing happens here. When plan
                                // access is present but manage privilege is missing, an error is
                                // shown. The type string passed on is fixed and does not depend on
                                // the display name.
                                if(isAppPlanAccess(AppConstants.OBJECT_INVOICE)){
                                    InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
                                    if(invoiceConstants.isHasManagePrivilege())
                                        commonUtil.getOpportunityDataForConversion(objectRefId,AppFragment.this,"Invoice");
                                    else
                                        showErrorMessage();
                                }

                            } else if (dynamicEstimate.equals(conversionArray.get(position))) {
                                if(isAppPlanAccess(AppConstants.OBJECT_ESTIMATES)) {
                                    EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
                                    // Estimate configuration is requested when the attribute map
                                    // is not loaded yet. This happens before the privilege check.
                                    if(estimateConstants.getAttributeMap()==null){
                                        new EstimateConfigData().getEstimateConfigData(context);
                                    }
                                    if(estimateConstants.isHasManagePrivilege())
                                        commonUtil.getOpportunityDataForConversion(objectRefId, AppFragment.this, "Estimate");
                                    else
                                    showErrorMessage();
                                }
                            } else if ("Order".equals(conversionArray.get(position))) {
                                if(isAppPlanAccess(AppConstants.OBJECT_ORDERS)){
                                    OrderConstants ordersConstants = OrderConstants.getOrdersConstantsInstance();
                                    if(ordersConstants.isHasManagePrivilege())
                                        commonUtil.getOpportunityDataForConversion(objectRefId, AppFragment.this, "Order");
                                    else
                                    showErrorMessage();
                                }
                            } else if ("Project".equals(conversionArray.get(position))) {
                                // Project conversion does not fetch data through commonUtil. It
                                // switches to project creation with the source object type.
                                if(isAppPlanAccess(AppConstants.OBJECT_PROJECTS)){
                                    ProjectConstants projectConstants = ProjectConstants.getProjectConstantsInstance();
                                    if(projectConstants.isHasManagePrivilege())
                                        switchProjcetCreate(AppConstants.OBJECT_OPPORTUNITIES);
                                    else
                                    showErrorMessage();
                                }
                            }
                        } else {
                            if (opportunityConstants.isInvoiceConvert()) {
                                if(isAppPlanAccess(AppConstants.OBJECT_INVOICE)) {
                                    InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
                                    if(invoiceConstants.isHasManagePrivilege())
                                        commonUtil.getOpportunityDataForConversion(objectRefId, AppFragment.this, "Invoice");
                                    else
                                        showErrorMessage();
                                }
                            } else if (opportunityConstants.isEstimateConvert()) {
                                if(isAppPlanAccess(AppConstants.OBJECT_ESTIMATES)){
                                    EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
                                    if(estimateConstants.getAttributeMap()==null){
                                        new EstimateConfigData().getEstimateConfigData(context);
                                    }
                                    if(estimateConstants.isHasManagePrivilege())
                                        commonUtil.getOpportunityDataForConversion(objectRefId, AppFragment.this, "Estimate");
                                    else
                                        showErrorMessage();
                                }
                            } else if (opportunityConstants.isOrderConvert()) {
                                if(isAppPlanAccess(AppConstants.OBJECT_ORDERS)) {
                                    OrderConstants ordersConstants = OrderConstants.getOrdersConstantsInstance();
                                    if(ordersConstants.isHasManagePrivilege())
                                        commonUtil.getOpportunityDataForConversion(objectRefId, AppFragment.this, "Order");
                                    else
                                        showErrorMessage();
                                }
                            } else if (opportunityConstants.isProjectConvert()) {
                                if(isAppPlanAccess(AppConstants.OBJECT_PROJECTS)){
                                    ProjectConstants projectConstants = ProjectConstants.getProjectConstantsInstance();
                                    if(projectConstants.isHasManagePrivilege())
                                        switchProjcetCreate(AppConstants.OBJECT_OPPORTUNITIES);
                                    else
                                        showErrorMessage();
                                }
                            }
                        }
                    }
                });
        builder.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create();
        builder.show();

    }

    /**
     * Builds the estimate conversion dialog. The targets are invoice, order, work order and
     * project, and the layout follows the opportunity dialog.
     */
    public void showEstimatesConvertDialog(final Context context){
        commonUtil = new AppCommonUtil(context);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
        // Like conversionArray above: keys are the singular invoice name or the literals "Order",
        // "Work Order" and "Project". conversionList holds the matching display labels at the same
        // indices.
        List<String> estimateconversionArrayList = new ArrayList<>();
        List<String> conversionList = new ArrayList<>();
        String dynamicInvoice;
        String invoiceObject = "Invoice";
        String dynamicOrder;
        String dynamicWorkOrder;
        String dynamicProject;
        String invoiceName = getSingularAppName(AppConstants.OBJECT_INVOICE.toString());
        if(invoiceName != null){
            dynamicInvoice = getSingularAppName(AppConstants.OBJECT_INVOICE.toString());
        }else{
            dynamicInvoice = invoiceObject;
        }

        if(estimateConstants.isInvoiceConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_INVOICE.toString())) {
            estimateconversionArrayList.add(dynamicInvoice);
            String invoiceAppName = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_INVOICE.toString());
            if (invoiceAppName != null && !invoiceAppName.trim().isEmpty()) {
                conversionList.add(invoiceAppName);
                invoiceObject = invoiceAppName;
            }else{
                conversionList.add(dynamicInvoice);
            }
        }
        if (estimateConstants.isOrderConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_ORDERS.toString())) {
            estimateconversionArrayList.add("Order");
            dynamicOrder = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_ORDERS.toString());
            if (dynamicOrder != null && !dynamicOrder.trim().isEmpty()) {
                conversionList.add(dynamicOrder);
            } else {
                conversionList.add("Order");
                dynamicOrder = "order";
            }
        }else{
            dynamicOrder = "order";
        }
        // Work order is added to the list after order. The single-target message and action check
        // work order before order.
        if(estimateConstants.isWorkOrderConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_WORKODERS.toString())) {
            estimateconversionArrayList.add("Work Order");
            dynamicWorkOrder = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_WORKODERS.toString());
            if (dynamicWorkOrder != null && !dynamicWorkOrder.trim().isEmpty()) {
                conversionList.add(dynamicWorkOrder);
            } else {
                conversionList.add("Work Order");
                dynamicWorkOrder = "work order";
            }
        }else{
            dynamicWorkOrder = "work order";
        }
        if(estimateConstants.isProjectConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_PROJECTS.toString())) {
            estimateconversionArrayList.add("Project");
            dynamicProject = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_PROJECTS.toString());
            if (dynamicProject != null && !dynamicProject.trim().isEmpty()) {
                conversionList.add(dynamicProject);
            } else {
                conversionList.add("Project");
                dynamicProject = "project";
            }
        }else{
            dynamicProject = "project";
        }

        // The list is shown only for two or more targets.
        if (estimateconversionArrayList.size() > 1) {
            builder.setTitle("Select");

            String estimateObj[] = new String[estimateconversionArrayList.size()];
            for (int i = 0; i < estimateconversionArrayList.size(); i++) {
                estimateObj[i] = estimateconversionArrayList.get(i);
            }

            builder.setSingleChoiceItems(conversionList.toArray(new String[conversionList.size()]), 0,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {

                        }
                    });
        } else {
            // Message priority is invoice, work order, order, project. Each check also requires
            // the app to be in objectIdToAppName, which matches the else-branch of the OK handler.
            if(estimateConstants.isInvoiceConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_INVOICE.toString())){
                builder.setMessage("Convert to " + invoiceObject.toLowerCase());
            }else if(estimateConstants.isWorkOrderConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_WORKODERS.toString())){
                builder.setMessage("Convert to " + dynamicWorkOrder.toLowerCase());
            }else if(estimateConstants.isOrderConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_ORDERS.toString())){
                builder.setMessage("Convert to " + dynamicOrder.toLowerCase());
            }else if(estimateConstants.isProjectConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_PROJECTS.toString())){
                builder.setMessage("Convert to " + dynamicProject.toLowerCase());
            }
        }

        builder.setPositiveButton(getResources().getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();

                        // The checked list position is read whenever the list was shown, that is
                        // for two or more targets. A single target goes to the priority branch
                        // below.
                        if (estimateconversionArrayList.size() > 1) {

                            AlertDialog alert = (AlertDialog) dialogInterface;
                            ListView listView = alert.getListView();
                            int position = listView.getCheckedItemPosition();

                            // estimateconversionArrayList holds keys, and "Work Order" with a
                            // space is the list key. The type passed to the fetch is "WorkOrder".
                            if (dynamicInvoice.equals(estimateconversionArrayList.get(position))) {
                                if(isAppPlanAccess(AppConstants.OBJECT_INVOICE)){
                                    InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
                                    if(invoiceConstants.isHasManagePrivilege())
                                        commonUtil.getEstimateDataForConversion(objectRefId,AppFragment.this,"Invoice");
                                    else
                                        showErrorMessage();										
                                }

                            } else if ("Work Order".equals(estimateconversionArrayList.get(position))) {
                                if(isAppPlanAccess(AppConstants.OBJECT_WORKODERS)) {
                                    WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
                                    if(workOrderConstants.isHasManagePrivilege())
                                    commonUtil.getEstimateDataForConversion(objectRefId, AppFragment.this, "WorkOrder");
                                    else
                                        showErrorMessage();									
                                }
                            } else if ("Order".equals(estimateconversionArrayList.get(position))) {
                                if(isAppPlanAccess(AppConstants.OBJECT_ORDERS)){
                                    OrderConstants ordersConstants = OrderConstants.getOrdersConstantsInstance();
                                    if(ordersConstants.isHasManagePrivilege())
                                    commonUtil.getEstimateDataForConversion(objectRefId, AppFragment.this, "Order");
                                    else
                                        showErrorMessage();									
                                }
                            } else if ("Project".equals(estimateconversionArrayList.get(position))) {
                                // Project again switches to project creation, this time from the
                                // estimate object type.
                                if(isAppPlanAccess(AppConstants.OBJECT_PROJECTS)){
                                    ProjectConstants projectConstants = ProjectConstants.getProjectConstantsInstance();
                                    if(projectConstants.isHasManagePrivilege())
                                    switchProjcetCreate(AppConstants.OBJECT_ESTIMATES);
                                    else
                                        showErrorMessage();
                                }
                            }
                        } else {
                            // Same priority as the single-target message: invoice, work order,
                            // order, project. Only the first available target is converted.
                            if(estimateConstants.isInvoiceConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_INVOICE.toString())) {
                                if(isAppPlanAccess(AppConstants.OBJECT_INVOICE)){
                                    InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
                                    if(invoiceConstants.isHasManagePrivilege())
                                    commonUtil.getEstimateDataForConversion(objectRefId,AppFragment.this,"Invoice");
                                    else
                                        showErrorMessage();									
                                }
                            } else if(estimateConstants.isWorkOrderConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_WORKODERS.toString())){
                                if(isAppPlanAccess(AppConstants.OBJECT_WORKODERS)){
                                    WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
                                    if(workOrderConstants.isHasManagePrivilege())
                                    commonUtil.getEstimateDataForConversion(objectRefId,AppFragment.this,"WorkOrder");
                                    else
                                        showErrorMessage();									
                                }
                            } else if(estimateConstants.isOrderConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_ORDERS.toString())){
                                if(isAppPlanAccess(AppConstants.OBJECT_ORDERS)){
                                    OrderConstants ordersConstants = OrderConstants.getOrdersConstantsInstance();
                                    if(ordersConstants.isHasManagePrivilege())
                                    commonUtil.getEstimateDataForConversion(objectRefId,AppFragment.this,"Order");
                                    else
                                        showErrorMessage();									
                                }
                            }else if(estimateConstants.isProjectConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_PROJECTS.toString())){
                                if(isAppPlanAccess(AppConstants.OBJECT_PROJECTS)){
                                    ProjectConstants projectConstants = ProjectConstants.getProjectConstantsInstance();
                                    if(projectConstants.isHasManagePrivilege())
                                    switchProjcetCreate(AppConstants.OBJECT_ESTIMATES);
                                    else
                                        showErrorMessage();									
                                }
                            }
                        }
                    }
                });
        builder.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create();
        builder.show();
    }

    /**
     * This method is used to show different conversion options if any
     * available and used to call respective methods if the conversion options
     * are selected.
     * 
     * @param context
     *            - instance of context
     * @param objectId
     *            - object id
     *
     */
    public void showCasesConvertDialog(Context context, long objectId) {

        // The OK handlers use commonUtil, so it is recreated with each dialog's context before any
        // button can be pressed.
        commonUtil = new AppCommonUtil(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final CaseConstants caseConstants = CaseConstants.getInstance(objectId);

        final List<String> conversionArray = new ArrayList<String>();
        final List<String> conversionObjectList = new ArrayList<String>();
        String dynamicWorkOrder = null, dynamicProject = null;
        if (caseConstants.isWorkOrderConvert()
                && AppConstants.objectIdToAppName
                        .containsKey(AppConstants.OBJECT_WORKODERS.toString())) {
            conversionArray.add("Work Order");
            dynamicWorkOrder = AppConstants.objectIdToAppName
                    .get(AppConstants.OBJECT_WORKODERS.toString());
            // A null or blank configured name falls back to the literal, so the list row and the
            // later lowercased message are never empty.
            if (dynamicWorkOrder != null && !dynamicWorkOrder.trim().isEmpty()){
                conversionObjectList.add(dynamicWorkOrder);
            }else{
                dynamicWorkOrder = "Work Order";
                conversionObjectList.add("Work Order");
            }
        }
        if (caseConstants.isProjectConvert()
                && AppConstants.objectIdToAppName
                        .containsKey(AppConstants.OBJECT_PROJECTS.toString())) {
            conversionArray.add("Project");
            dynamicProject = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_PROJECTS
                    .toString());
            if (dynamicProject != null && !dynamicProject.trim().isEmpty()){
                conversionObjectList.add(dynamicProject);
            }else{
                dynamicProject = "Project";
                conversionObjectList.add("Project");
            }
        }
        if (conversionArray.size() > 1) {
            builder.setTitle("Select");
            String[] conversion = new String[conversionArray.size()];
            for (int i = 0; i < conversionArray.size(); i++) {
                conversion[i] = conversionArray.get(i);
            }

            // The first row is preselected (index 0), so OK without touching the list still yields
            // a valid checked position. The item listener is intentionally empty; the choice is
            // read when OK is pressed.
            builder.setSingleChoiceItems(conversionObjectList
                    .toArray(new String[conversionObjectList.size()]), 0,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        } else if (caseConstants.isProjectConvert()
                && AppConstants.objectIdToAppName
                        .containsKey(AppConstants.OBJECT_PROJECTS.toString())) {
            // Reached only when the project option alone was added above, so dynamicProject was
            // already assigned in that block.
            builder.setMessage("Convert to " + dynamicProject.toLowerCase());
        } else if (caseConstants.isWorkOrderConvert()
                && AppConstants.objectIdToAppName
                        .containsKey(AppConstants.OBJECT_WORKODERS.toString())) {
            builder.setMessage("Convert to " + dynamicWorkOrder.toLowerCase());
        }

        // getResources() requires this fragment to be attached to an activity when the dialog is
        // built.
        builder.setPositiveButton(getResources().getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (caseConstants.isWorkOrderConvert()
                                && caseConstants.isProjectConvert()) {
                            // getListView() is non-null only when setSingleChoiceItems was used,
                            // which happens only when both options were offered. With a
                            // message-only dialog this is skipped and the single-option branches
                            // below decide.
                            if (((AlertDialog) dialog).getListView() != null) {
                                int selectedPos = ((AlertDialog) dialog)
                                        .getListView()
                                        .getCheckedItemPosition();
                                // conversionArray holds fixed keys ("Work Order", "Project") while
                                // the list shows the names from conversionObjectList. Both lists
                                // are appended in the same order, so the checked index picks the
                                // same entry in each. For example, if work orders are named
                                // "Jobs", the row "Jobs" at index 0 still matches the key "Work
                                // Order".
                                if ("Work Order"
                                        .equals(conversionArray.get(selectedPos))) {
                                    if (isAppPlanAccess(AppConstants.OBJECT_WORKODERS)) {
                                        if(WorkOrderConstants.getWorkOrderConstantsInstance().isHasManagePrivilege())
                                            commonUtil
                                                    .getCaseToWorkOrderData(
                                                            objectRefId,
                                                            AppFragment.this);
                                        else showErrorMessage();
                                    }
                                } else if ("Project"
                                        .equals(conversionArray.get(selectedPos))) {
                                    if (isAppPlanAccess(AppConstants.OBJECT_PROJECTS)) {
                                        if(ProjectConstants.getProjectConstantsInstance().isHasManagePrivilege())
                                            switchProjcetCreate(objectId);
                                        else showErrorMessage();
                                    }
                                }
                                     // Stops the choice-list path from also running the
                                     // single-option branches below.
                                     return;
                            }
                        }
                        // Reached when no choice list was shown. The convert flags decide here,
                        // and the work-order flag is tested first.
                        if (caseConstants.isWorkOrderConvert()) {
                            if (isAppPlanAccess(AppConstants.OBJECT_WORKODERS)) {
                                if(WorkOrderConstants.getWorkOrderConstantsInstance().isHasManagePrivilege())
                                    commonUtil.getCaseToWorkOrderData(
                                            objectRefId,
                                            AppFragment.this);else showErrorMessage();
                            }
                        } else if (caseConstants.isProjectConvert()) {
                            if (isAppPlanAccess(AppConstants.OBJECT_PROJECTS)) {
                                if(ProjectConstants.getProjectConstantsInstance().isHasManagePrivilege())
                                    switchProjcetCreate(objectId);else showErrorMessage();
                            }
                        }
                        }
                });

        builder.setNegativeButton(getResources().getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Offers timesheet and/or invoice generation from a project. A choice list appears only when
     * both are available.
     */
    public void showProjectConvertDialog(Context context, JSONObject detailObject) {
        commonUtil = new AppCommonUtil(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final ProjectConstants projectConstants = ProjectConstants.getProjectConstantsInstance();
        final List<String> conversionArray = new ArrayList<String>();
        final List<String> conversionObjectList = new ArrayList<>();
        String dynamicTimeSheet = null, dynamicInvoice = null;
        if (projectConstants.isTimeSheetConvert()
                && AppConstants.objectIdToAppName
                .containsKey(AppConstants.OBJECT_TIMESHEETS.toString())) {
            conversionArray.add("Timesheet");
            dynamicTimeSheet = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_TIMESHEETS
                    .toString());
            if (dynamicTimeSheet != null && !dynamicTimeSheet.trim().isEmpty()){
                conversionObjectList.add(dynamicTimeSheet);
            }else{
                conversionObjectList.add("Timesheet");
            }
        }
        // Uses the singular app name when one exists, otherwise "Invoice". The same value serves
        // as the option key and as the fallback display label.
        dynamicInvoice = getSingularAppName(AppConstants.OBJECT_INVOICE.toString()) != null ?
                getSingularAppName(AppConstants.OBJECT_INVOICE.toString()) : "Invoice";
        if (projectConstants.isInvoiceConvert()
                && AppConstants.objectIdToAppName
                .containsKey(AppConstants.OBJECT_INVOICE.toString())) {
            conversionArray.add(dynamicInvoice);
            String invoiceObject = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_INVOICE
                    .toString());
            if (invoiceObject != null && !invoiceObject.trim().isEmpty()){
                conversionObjectList.add(invoiceObject);
            }else{
                conversionObjectList.add(dynamicInvoice);
            }
        }
        if (conversionArray.size() > 1) {
            builder.setTitle("Select Convert Option");
            String[] conversion = new String[conversionArray.size()];
            for (int i = 0; i < conversionArray.size(); i++) {
                conversion[i] = conversionArray.get(i);
            }

            builder.setSingleChoiceItems(conversionObjectList
                            .toArray(new String[conversionObjectList.size()]), 0,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        } else if (projectConstants.isTimeSheetConvert()
                && AppConstants.objectIdToAppName
                .containsKey(AppConstants.OBJECT_TIMESHEETS.toString())) {
            // This message is a fixed literal and does not use the configured timesheet name.
            builder.setMessage("Generate TimeSheet");
        } else if (projectConstants.isInvoiceConvert()
                && AppConstants.objectIdToAppName
                .containsKey(AppConstants.OBJECT_INVOICE.toString())) {
            // The invoice name is shown as configured, without lowercasing.
            builder.setMessage("Generate " + dynamicInvoice);
        }

        final String finalDynamicInvoice = dynamicInvoice;
        builder.setPositiveButton(getResources().getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Unlike the case dialog, this checks the option count rather than the
                        // list view, so the two-option path is chosen only when a choice list was
                        // built.
                        if (conversionArray.size() > 1) {
                            int selectedPos = ((AlertDialog) dialog)
                                    .getListView()
                                    .getCheckedItemPosition();
                            if ("Timesheet"
                                    .equals(conversionArray.get(selectedPos))) {
                                if (isAppPlanAccess(AppConstants.OBJECT_TIMESHEETS)) {
                                    if(TimeSheetsConstants.getTimeSheetConstantsInstance().isHasManagePrivilege())
                                        switchTimeSheetCreate(detailObject);else showErrorMessage();
                                }
                            } else if (finalDynamicInvoice.equals(conversionArray.get(selectedPos))) {
                                if (isAppPlanAccess(AppConstants.OBJECT_INVOICE)) {
                                    if(InvoiceConstants.getInvoiceConstantsInstance().isHasManagePrivilege())
                                        checkInvoiceToProject(detailObject);else showErrorMessage();
                                }
                            }
                        } else if (projectConstants.isTimeSheetConvert()) {
                            if (isAppPlanAccess(AppConstants.OBJECT_TIMESHEETS)) {
                                if(TimeSheetsConstants.getTimeSheetConstantsInstance().isHasManagePrivilege())
                                    switchTimeSheetCreate(detailObject);else showErrorMessage();
                            }
                        } else if (projectConstants.isInvoiceConvert()) {
                            if (isAppPlanAccess(AppConstants.OBJECT_INVOICE)) {
                                if(InvoiceConstants.getInvoiceConstantsInstance().isHasManagePrivilege())
                                    checkInvoiceToProject(detailObject);else showErrorMessage();
                            }
                        }
                    }
                });

        builder.setNegativeButton(getResources().getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Chooses how invoice creation starts based on the project's billing method.
     */
    private void checkInvoiceToProject(JSONObject detailObject){
        String billingMethodCode = detailObject.optString("billingMethodCode");
        String projectId = detailObject.optString("id");
        ConnectionList connectionList = new ConnectionList();
        try {
            // optString returns "" for a missing key, so a project with no billing method takes
            // the final branch. Flat-fee projects open the invoice form directly. Milestone
            // projects first fetch the project with its milestones. All others post a create
            // request.
            if ("PROJECT_FLAT_FEE".equals(billingMethodCode)) {
                switchInvoiceCreate(detailObject.toString(), null);
            } else if ("MILESTONE_BILLING".equals(billingMethodCode)) {
                connectionList.add(new VelvizaNameValuePair("projectId", projectId));
                connectionList.add(new VelvizaNameValuePair("includeMilestones", "true"));
                connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

                // This fragment is the response listener. The result arrives tagged
                // "projectViewDetails".
                commonUtil.executeHttpCall(context, "dao/v6/projects?a=getById", connectionList,
                        this, "get", "projectViewDetails", false);
            } else {
                JSONObject projectDetails = new JSONObject();
                projectDetails.put("projectId", projectId);
                connectionList.add(new VelvizaNameValuePair("projectDetails", projectDetails.toString()));
                connectionList.add(new VelvizaNameValuePair("projectType", "PROJECT"));
                connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

                // The body carries projectDetails as a JSON string containing only projectId. The
                // response arrives tagged "createInvoiceProject".
                commonUtil.executeHttpCall(context, "dao/invoiceweb?a=createProject", connectionList,
                        this, "post", "createInvoiceProject", false, true);
            }
        } catch (JSONException jsonException) {
            Log.d("ListClickListener::", "onItemClick: " + jsonException.getMessage());
        }
    }

    /**
     * Builds invoice-create arguments from a project JSON string and opens the invoice form. A
     * JSON error is logged and no navigation happens.
     */
    public void switchInvoiceCreate(String detailObjectStructure, String contactObject) {
        try {
            JSONObject projectJsonObject = new JSONObject(detailObjectStructure);
            String projectId = projectJsonObject.optString("projectId");
            // optString returns "" when "projectId" is absent, so a raw project object falls back
            // to its "id". The value is then written back as "id" so both shapes end up with the
            // same field.
            if("".equals(projectId)) {
                projectId = projectJsonObject.optString("id");
            }
            projectJsonObject.put("id", projectId);
            JSONArray tasksListArray = projectJsonObject.optJSONArray("tasksList");
            JSONArray projectArray = new JSONArray();
            JSONObject projectObject = new JSONObject();
            projectObject.put("itemProjectName", projectJsonObject.optString("name"));
            projectObject.put("projectId", projectId);
            String amountRemaining = projectJsonObject.optString("amountRemaining");
            // The invoice amount prefers what is still owed. For example, with no
            // "amountRemaining" and "projectFee" of "500", projectAmount becomes "500".
            projectObject.put("projectAmount", "".equals(amountRemaining) ? projectJsonObject.optString("projectFee") : amountRemaining);
            projectArray.put(projectObject);
            projectJsonObject.put("projects", projectArray);
            if (tasksListArray != null) {
                if (tasksListArray.length() > 0) {
                    JSONObject dataObject;
                    // Each task is rewritten in place to invoice line fields: serviceTaskId
                    // becomes id, serviceTaskName becomes itemName, serviceTaskHours becomes
                    // quantity, and serviceLineId becomes lineNumber. The array is then moved from
                    // "tasksList" to "serviceLines".
                    for (int index = 0; index < tasksListArray.length(); index++) {
                        dataObject = tasksListArray.optJSONObject(index);
                        String serviceTaskId = dataObject.optString("serviceTaskId");
                        String serviceTaskName = dataObject.optString("serviceTaskName");
                        String serviceTaskHours = dataObject.optString("serviceTaskHours");
                        String serviceLineId = dataObject.optString("serviceLineId");
                        dataObject.put("id", serviceTaskId);
                        dataObject.put("itemName", serviceTaskName);
                        dataObject.put("quantity", serviceTaskHours);
                        dataObject.put("lineNumber", serviceLineId);
                    }
                }
                projectJsonObject.put("serviceLines", tasksListArray);
                projectJsonObject.remove("tasksList");
            }

            if (detailObjectStructure != null && !"".equals(detailObjectStructure)) {
                // This is a fresh parse of the input string, so the nested projectObject carries
                // the original fields without the id, projects and serviceLines changes made
                // above. A non-empty contactObject replaces it.
                JSONObject projectObject1 = new JSONObject(detailObjectStructure);
                projectJsonObject.put("projectObject", contactObject != null && !"".equals(contactObject)
                        ?new JSONObject(contactObject) : projectObject1);
            }

            Fragment invoiceCreateFragment = new InvoiceCreate();
            Bundle invoiceCreateBundle = new Bundle();

            // Keys from convertData are copied last, so they overwrite any same-named field built
            // above. The custom_conversion flag tells the invoice form that this data was merged
            // in.
            if (convertData != null) {
                Iterator<String> keys = convertData.keys();
                while(keys.hasNext()) {
                    String key = keys.next();
                    projectJsonObject.put(key, convertData.get(key));
                }
                invoiceCreateBundle.putBoolean("custom_conversion", true);
            }

            invoiceCreateBundle.putString("tagName", "InvoiceFromProject");
            invoiceCreateBundle.putString("actionType", "InvoiceFromProject");
            invoiceCreateBundle.putLong("objectId", AppConstants.OBJECT_INVOICE);
            invoiceCreateBundle.putString("indexData", projectJsonObject.toString());
            invoiceCreateBundle.putString("fromObjectId", String.valueOf(AppConstants.OBJECT_PROJECTS));
            // The project id must be a numeric string, because it is parsed into a long after
            // trimming. The source reference is passed separately as a string in fromObjectRefId.
            invoiceCreateBundle.putLong("objectRefId", Long.parseLong(projectId.trim()));
            invoiceCreateBundle.putString("fromObjectRefId", String.valueOf(objectRefId));
            invoiceCreateBundle.putString("objectRefName", objectRefName);
            invoiceCreateBundle.putBoolean("isFromOtherApp", true);
            invoiceCreateBundle.putString("fragmentName", getTag());
            invoiceCreateFragment.setArguments(invoiceCreateBundle);
            // Navigation happens only when a home page is set; otherwise the built fragment is
            // dropped without being shown.
            if (velvizaHomePage != null) {
                velvizaHomePage.switchFragment(invoiceCreateFragment, "InvoiceFromProject");
            }

        } catch (JSONException jsonException) {
            Log.d("AppFragment", "switchInvoiceCreate: " + jsonException.getMessage());
        }
    }

    /**
     * Opens the timesheet form with the whole project detail as its index data.
     */
    private void switchTimeSheetCreate(JSONObject detailObject) {
        Fragment timeSheetCreateFragment = new TimeSheetsCreate();
        Bundle timeSheetCreateBundle = new Bundle();
        timeSheetCreateBundle.putString("tagName", "from_project");
        timeSheetCreateBundle.putString("actionType", "TimeSheetFromProject");
        timeSheetCreateBundle.putString("indexData", detailObject.toString());
        timeSheetCreateBundle.putString("fromObjectId", String.valueOf(AppConstants.OBJECT_PROJECTS));
        timeSheetCreateBundle.putString("fromObjectRefId", String.valueOf(objectRefId));
        timeSheetCreateBundle.putString("objectRefName", objectRefName);
        timeSheetCreateBundle.putBoolean("isFromOtherApp", true);
        timeSheetCreateBundle.putString("fragmentName", getTag());
        timeSheetCreateFragment.setArguments(timeSheetCreateBundle);
        if (velvizaHomePage != null) {
            velvizaHomePage.switchFragment(timeSheetCreateFragment, "TimeSheetFromProject");
        }
    }

    /**
     * This method is used to switch from one app to project.
     */
    private void switchProjcetCreate(long caseId) {
        // Opens the project form to convert the current record. The caller passes the case object
        // id, which becomes fromObjectId.
        Fragment projectCreateFragment = new ProjectCreate();
        Bundle projectBundle = new Bundle();
        projectBundle.putString("actionType", "ProjectConvert");
        projectBundle.putString("indexData", String.valueOf(detailObject));
        projectBundle.putString("fromObjectId", String.valueOf(caseId));
        projectBundle.putString("fromObjectRefId", String.valueOf(objectRefId));
        projectBundle.putBoolean("isFromOtherApp", true);
        projectBundle.putString("fragmentName", getTag());
        projectCreateFragment.setArguments(projectBundle);
        if (velvizaHomePage != null) {
            velvizaHomePage.switchFragment(projectCreateFragment, "ProjectConvert");
        }
    }

    /**
     * Offers invoice conversion for the current work order. A message appears only when the
     * invoice app is enabled and mapped; OK still checks plan access and manage privilege.
     */
    public void showWorkOrdersConvertDialog(Context context) {

        commonUtil = new AppCommonUtil(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
        String dynamicObjectName = getSingularAppName(AppConstants.OBJECT_INVOICE.toString()) != null ?
                getSingularAppName(AppConstants.OBJECT_INVOICE.toString()) : "Invoice";
        // The invoice label is chosen in this order: the non-blank app name from
        // objectIdToAppName, then the singular app name, then "Invoice". For example, with a map
        // value "Bills" the message reads "Convert to bills".
        String objectName = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_INVOICE
                .toString());
        if(objectName != null && !objectName.trim().isEmpty()){
            dynamicObjectName = objectName;
        }
        if (workOrderConstants.isInvoiceConvert()
                && AppConstants.objectIdToAppName
                .containsKey(AppConstants.OBJECT_INVOICE.toString())) {
            builder.setMessage("Convert to " + dynamicObjectName.toLowerCase());
        }

        builder.setPositiveButton(getResources().getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (workOrderConstants.isInvoiceConvert() && isAppPlanAccess(AppConstants.OBJECT_INVOICE)) {
                            if(InvoiceConstants.getInvoiceConstantsInstance().isHasManagePrivilege())
                                commonUtil.getWorkOrdersDataForConversion(objectRefId, AppFragment.this);
                            else {
                                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                // The privilege warning is built from the context passed into this
                                // method.
                                alertDialogUtil.alertDialogBuilder(context, "Error",
                                        context.getResources().getString(R.string.privilege_warning),
                                        1, null, null, 0, null);
                            }
                        }
                    }
                });

        builder.setNegativeButton(getResources().getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * This method is used to show different conversion options if any
     * available and used to call respective methods if the conversion options
     * are selected.
     *
     * @param context - instance of context
     *
     */
    public void showOrdersConvertDialog(Context context) {

        commonUtil = new AppCommonUtil(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final OrderConstants ordersConstants = OrderConstants.getOrdersConstantsInstance();
        // Same label order as the work-order dialog: a non-blank objectIdToAppName entry, then the
        // singular name, then "Invoice".
        String dynamicObjectName = getSingularAppName(AppConstants.OBJECT_INVOICE.toString()) != null ?
                getSingularAppName(AppConstants.OBJECT_INVOICE.toString()) : "Invoice";
        String objectName = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_INVOICE
                .toString());
        if(objectName != null && !objectName.trim().isEmpty()){
            dynamicObjectName = objectName;
        }
        if (ordersConstants.isInvoiceConvert()
                && AppConstants.objectIdToAppName
                .containsKey(AppConstants.OBJECT_INVOICE.toString())) {
            builder.setMessage("Convert to " + dynamicObjectName.toLowerCase());
        }

        builder.setPositiveButton(getResources().getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (ordersConstants.isInvoiceConvert() && isAppPlanAccess(AppConstants.OBJECT_INVOICE)) {
                            if(InvoiceConstants.getInvoiceConstantsInstance().isHasManagePrivilege())
                                commonUtil.getOrdersDataForConversion(objectRefId, AppFragment.this);
                            else {
                                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                alertDialogUtil.alertDialogBuilder(context, "Error",
                                        context.getResources().getString(R.string.privilege_warning),
                                        1, null, null, 0, null);
                            }
                        }
                    }
                });

        builder.setNegativeButton(getResources().getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Asks for confirmation and then requests the invoice data for the given timesheet
     */
    public void invoiceGenerateFromTimeSheet(final Context context1, final JSONObject timesheetObject) {
        commonUtil = new AppCommonUtil(context1);
        // Falls back to "Invoice" when no singular name is configured for the invoice object.
        String invoiceAppName = getSingularAppName(AppConstants.OBJECT_INVOICE.toString()) != null
                ? getSingularAppName(AppConstants.OBJECT_INVOICE.toString()) : "Invoice";
        AlertDialog.Builder builder = new AlertDialog.Builder(context1);
        builder.setMessage("Generate " + invoiceAppName);
        builder.setPositiveButton(getResources().getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Without plan access the dialog closes and nothing else happens.
                if (isAppPlanAccess(AppConstants.OBJECT_INVOICE)) {
                    if (InvoiceConstants.getInvoiceConstantsInstance().isHasManagePrivilege()) {
                        String customerId = timesheetObject.optString("customerId");
                        String customerName = timesheetObject.optString("customerName");
                        String timesheetId = timesheetObject.optString("timesheetId");
                        JSONArray timesheetIds = new JSONArray();
                        // A single timesheet is still wrapped in an array under "id". For example,
                        // timesheetId 42 is sent as {"id":["42"]}. A missing key gives "" through
                        // optString.
                        timesheetIds.put(timesheetId);
                        JSONObject invoiceNos = new JSONObject();
                        try {
                            invoiceNos.put("id", timesheetIds);
                            ConnectionList connectionList = new ConnectionList();
                            connectionList.add(new VelvizaNameValuePair("objectType", "Invoice"));
                            connectionList.add(new VelvizaNameValuePair("invoiceNos", invoiceNos.toString()));
                            connectionList.add(new VelvizaNameValuePair("customerId", customerId));
                            connectionList.add(new VelvizaNameValuePair("customerName", customerName));
                            connectionList.add(new VelvizaNameValuePair("sessionKey",
                                    VelvizaGlobalConfigData.getSessionKey()));
                            // The reply comes back to this fragment tagged "convertInvoiceFromTs".
                            commonUtil.executeHttpCall(context1,
                                    "dao/invoiceweb?a=getSelectedTimesheetDetails", connectionList, AppFragment.this,
                                    "get", "convertInvoiceFromTs", false);
                        } catch (JSONException e) {
                            Log.d("AppFragment", "onClick: " + e.getMessage());
                        }
                    } else {
                        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                        alertDialogUtil.alertDialogBuilder(context1, "Error",
                                context1.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
                    }
                }
            }
        });
        builder.setNegativeButton(getResources().getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    private void refreshListPage(){
        try{
            Fragment listingFragment = null;
            // With no fragmentName, no listing fragment is flagged for refresh, but the current
            // page is still popped.
            if (fragmentName != null && !"".equals(fragmentName)) {
                listingFragment = getFragmentManager().findFragmentByTag(fragmentName);
            }
            if (listingFragment != null) {
                // A listing fragment with no arguments bundle fails here. The outer catch logs it,
                // and the back stack is then not popped.
                listingFragment.getArguments().putBoolean("refresh_page", true);
                listingFragment.getArguments().putBoolean("isRefresh", true);
            }
            try {
                // popBackStackImmediate throws IllegalStateException once the fragment state is
                // saved. It is caught here so the refresh is skipped instead of crashing.
                getFragmentManager().popBackStackImmediate();
            } catch (IllegalStateException ise) {
                Log.d("AppFragment", "refreshListPage: " + ise.getMessage());
            }
        } catch(Exception e){
            Log.d("AppFragment", "refreshListPage: " + e.getMessage());
        }
    }

    /**
     * This method will be called when an alert dialog removed from the screen
     * with response by user
     */
    @Override
    public void onAlertResponse(int which, String callbackName, View view) {
        // "refresh" refreshes the list whichever button was pressed.
        if ("refresh".equals(callbackName)) {
            refreshListPage();
        } else if("sendInvoiceEmail".equals(callbackName) && which == DialogInterface.BUTTON_POSITIVE ){
            switchComposeMail("sendInvoiceEmail");
        } else if("sendEstimateEmail".equals(callbackName) && which == DialogInterface.BUTTON_POSITIVE ){
            switchComposeMail("sendEstimateEmail");
        } else if("sendWorkOrderEmail".equals(callbackName) && which == DialogInterface.BUTTON_POSITIVE ){
            switchComposeMail("sendWorkOrderEmail");
         } else if("sendPurchaseEmail".equals(callbackName) && which == DialogInterface.BUTTON_POSITIVE ){
            switchComposeMail("sendPurchaseEmail");
        } else if ("OrderError".equals(callbackName)) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                String dupIndexData = getDetailData();
                if (dupIndexData != null) {
                    switchDuplicateView(dupIndexData, true);
                }
            } else {
                refreshListPage();
            }
        } else if ("orderErrorConvert".equals(callbackName)) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // On the first positive press this shows a second dialog with errorMessage under
                // the same callback name and clears the flag. The next positive press then runs
                // the conversion.
                if(isDoublePopup){
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    isDoublePopup = false;
                    alertDialogUtil.alertDialogBuilder(context, "Error",
                            errorMessage, 2, this,"orderErrorConvert",1,null);
                } else{
                    if (alertDetailData != null) {
                        if(isCustomConversion){
                            customConversion(AppConstants.OBJECT_ORDERS,null);
                        } else{
                            switchOrderConvert(alertDetailData, true);
                        }
                    }
                }
            } else{
                // Any button other than positive resets the conversion state to its defaults, so
                // the next attempt starts over.
                isDoublePopup = false;
                isRate = true;
                isLevel = true;
                errorMessage = "";
            }
        } else if ("invoiceProject".equals(callbackName)){
            if (which == DialogInterface.BUTTON_POSITIVE) {
                switchInvoiceCreate(alertDetailData,null);
            }

        }else if ("getEmailIdsForESign".equals(callbackName)){
            if (which == DialogInterface.BUTTON_POSITIVE) {
                sendEsignFragment(null);
            }
        } else {

            // Any other callback name is treated as an action menu item, and only on a positive
            // press.
            if (which == DialogInterface.BUTTON_POSITIVE)
                redirectOnActionMenuSelected(callbackName);
        }

    }

    private void sendEsignFragment(String emailId){
        EsignFragment esignFragment = new EsignFragment();
        // Detail data cached from the list API is tried first, then indexData at indexPosition. If
        // neither parses as JSON, "indexData" is left out of the bundle.
        String detailData = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, indexPosition);
        if (detailData == null) {
            if (indexData != null) {
                detailData = indexData.get(indexPosition);
            }
        }
        JSONObject jsonObject = null;
        if (detailData != null) {
            try {
                jsonObject = new JSONObject(detailData);
            } catch (JSONException e) {
                Log.d("AppFragment:", "onOptionsItemSelected: ");
            }
        }
        Bundle bundle = new Bundle();
        bundle.putLong("objectId", objectId);
        bundle.putLong("objectRefId", objectRefId);
        bundle.putString("objectRefName", objectRefName);
        if (emailId != null) {
            bundle.putString("emailId", emailId);
        }
        if (jsonObject != null) {
            bundle.putString("indexData", jsonObject.toString());
        }
        String tag = getTag();
        // When nested, the parent's tag is passed so the next screen returns to the hosting page.
        bundle.putString("fragmentName", getParentFragment() != null ? getParentFragment().getTag() : tag);
        bundle.putString("isFrom",isFrom);
        String actionType = getSelectedRippleMenuAction();
        bundle.putString("ripple_menu_action", actionType);
        String customSubject = getCustomSubject();
        bundle.putString("Custom Subject", customSubject);
        String customMessage = getCustomMessage();
        bundle.putString("Custom Message", customMessage);
        esignFragment.setArguments(bundle);
        velvizaHomePage.switchFragment(esignFragment, "eSignFragment");
    }





    /**
     * Stores the context and requests the expense report. The reply is delivered to this fragment
     * tagged with fromIndex.
     */
    public void loadExpenseViewPage(String expenseId,Context context1,String fromIndex) {
        context = context1;
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        ConnectionList connectionList = new ConnectionList();
        connectionList
                .add(new VelvizaNameValuePair("expenseReportId", expenseId));
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        appCommonUtil.executeHttpCall(context1, "dao/v6/expensereports?a=getById",
                connectionList, this, "get", fromIndex, false);
    }

    /**
     * Same pattern for an estimate. The reply is tagged with callBackName.
     */
    public void loadEstimateViewPage(String estimateId,Context context1,String callBackName) {
        context = context1;
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        ConnectionList connectionList = new ConnectionList();
        connectionList
                .add(new VelvizaNameValuePair("estimateId", estimateId));
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        appCommonUtil.executeHttpCall(context1, "dao/v6/estimates?a=getById",
                connectionList, this, "get", callBackName, false);
    }

    /**
     * Same pattern for an invoice, with customer dependency data included.
     */
    public void loadInvoiceViewPage(String invoiceId,Context context1,String callBackNanme) {
        context = context1;
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        ConnectionList connectionList = new ConnectionList();
        connectionList
                .add(new VelvizaNameValuePair("customerDependencyData", "true"));
        connectionList
                .add(new VelvizaNameValuePair("id", invoiceId));
        connectionList
                .add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_INVOICE.toString()));
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        appCommonUtil.executeHttpCall(context1, "dao/v6/invoice?a=getById",
                connectionList, this, "get", callBackNanme, false);
    }



    // ------------------------------------ Webservice calls -----------------------------------//

    /**
     * switch to send the email from other fragments/adapters
     */
    public void sendEmailFromApp(Context context1, long obejctId, Long objectRefId,
                                 String objectRefName, String listIndexData, String listIdentifier,
                                 boolean isCreatePage) {
        // These are stored for switchComposeMail, which runs later from an alert callback.
        context = context1;
        this.objectId = obejctId;
        this.objectRefId = objectRefId;
        this.objectRefName = objectRefName;
        this.listIdentifier = listIdentifier;
        this.isFromCreate = isCreatePage;
        APIService apiService = AppAnalyticsUtil.getAPIServiceFactory().getAPIService(obejctId, false);
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        AppCommonUtil appCommonUtil = new AppCommonUtil(context1);
        // Rebuilt on every call. It holds at most the current object's singular name and stays
        // empty when none is configured.
        objectIdToObjectName = new HashMap<>();
        if (AppConstants.objectIdToAppName.containsKey(String.valueOf(obejctId)) && getSingularAppName(String
                .valueOf(obejctId)) != null) {
            objectIdToObjectName.put(obejctId, getSingularAppName(String.valueOf(obejctId)));
        }
        // With no list data, no request is made.
        if (listIndexData != null) {
            try {
                JSONObject jsonObject = new JSONObject(listIndexData);
                String emailInvoiceId = "";
                String emailInvoiceNumber = "";
                String emailEstimateId = "";
                String emailWorOrderId = "";
                String emailPurchaseOrderId = "";
                boolean isZohoV4Errror = false;

                // Reminder lists read the objectref* keys instead of "id". reminderLineId is
                // assigned only in these two branches and otherwise keeps its earlier value, which
                // switchComposeMail still passes on.
                if(objectId == AppConstants.OBJECT_INVOICE && !"".equals(listIdentifier) &&
                        "Payment Reminders".equals(listIdentifier)){
                    emailInvoiceId = jsonObject.optString("objectrefid");
                    emailInvoiceNumber = jsonObject.optString("objectrefnumber");
                    reminderLineId = jsonObject.optString("reminderconfiglineid");
                    connectionList.add(new VelvizaNameValuePair("invoiceId", emailInvoiceId));
                    connectionList.add(new VelvizaNameValuePair("invoiceNumber", emailInvoiceNumber));
                }  else if(objectId == AppConstants.OBJECT_ESTIMATES && !"".equals(listIdentifier) &&
                        "Reminders".equals(listIdentifier)){
                    emailInvoiceId = jsonObject.optString("objectrefid");
                    reminderLineId = jsonObject.optString("reminderconfiglineid");
                    connectionList.add(new VelvizaNameValuePair("estimateId", emailInvoiceId));
                } else {
                    String objectDetailId = jsonObject.optString("id");
                    if(objectId == AppConstants.OBJECT_INVOICE){
                        emailInvoiceNumber = jsonObject.optString("invoiceNumber");
                        connectionList.add(new VelvizaNameValuePair("invoiceId", objectDetailId));
                        connectionList.add(new VelvizaNameValuePair("invoiceNumber", emailInvoiceNumber));
                    } else if(objectId == AppConstants.OBJECT_ESTIMATES){
                        emailEstimateId = objectDetailId;
                        connectionList.add(new VelvizaNameValuePair("estimateId", emailEstimateId));
                        EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
                        // With a default template, its message and subject are sent. Without one,
                        // neither key is added.
                        if(estimateConstants.getDefaultEmailTemplate() != null){
                            DropDown dropDown = estimateConstants.getDefaultEmailTemplate();
                            String customMessage = dropDown.getCustomMessage();
                            String subjectLine = dropDown.getSubject();
                            connectionList.add(new VelvizaNameValuePair("customMessage", customMessage));
                            connectionList.add(new VelvizaNameValuePair("subjectLine", subjectLine));
                        }

                    } else if(objectId == AppConstants.OBJECT_WORKODERS){
                        emailWorOrderId = objectDetailId;
                        connectionList.add(new VelvizaNameValuePair("workOrderId", emailWorOrderId));
                        WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
                        if(workOrderConstants.getDefaultEmailTemplate() != null){
                            DropDown dropDown = workOrderConstants.getDefaultEmailTemplate();
                            String customMessage = dropDown.getCustomMessage();
                            String subjectLine = dropDown.getSubject();
                            connectionList.add(new VelvizaNameValuePair("customMessage",customMessage));
                            connectionList.add(new VelvizaNameValuePair("subjectLine",subjectLine));
                        }
                    } else if(objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                        emailPurchaseOrderId = objectDetailId;
                        connectionList.add(new VelvizaNameValuePair("purchaseOrderId", emailPurchaseOrderId));
                        // The same id goes out under both purchaseOrderId and objectRefId.
                        connectionList.add(new VelvizaNameValuePair("objectRefId", emailPurchaseOrderId));
                        PurchaseOrdersConstants purchaseOrdersConstants = PurchaseOrdersConstants.getPurchaseOrdersConstants();
                        if (purchaseOrdersConstants.getDefaultEmailTemplate() != null) {
                            DropDown dropDown = purchaseOrdersConstants.getDefaultEmailTemplate();
                            String customMessage = dropDown.getCustomMessage();
                            String subjectLine = dropDown.getSubject();
                            connectionList.add(new VelvizaNameValuePair("customMessage", customMessage));
                            connectionList.add(new VelvizaNameValuePair("subjectLine", subjectLine));
                        }

                    }
                }

                // Only estimates and invoices are checked. A blank templateId falls back to
                // pdfTemplateId.
                if (objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_INVOICE) {
                    String templateId = jsonObject.optString("templateId");
                    if("".equals(templateId.trim())){
                        templateId = jsonObject.optString("pdfTemplateId");
                    }
                   isZohoV4Errror = appCommonUtil.checkV4Template(objectId,templateId);

                }
                // When the template check flags the record, no request is sent. The alert uses
                // callback "pdfAlert", which onAlertResponse passes to
                // redirectOnActionMenuSelected on a positive press.
                if(!isZohoV4Errror){
                    apiService.sideMenuActionOne(context1, connectionList, this);
                } else{
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    alertDialogUtil.alertDialogBuilder(context1, "Note: V4 PDF templates will not be supported. Please select V6 PDF templates.",
                            1, this, "pdfAlert", 0, null);

                }

            } catch (JSONException jsonException) {
                Log.d("AppFragment", "::redirectOnActionMenuSelected::" + jsonException.getMessage());
            }
        }
    }

    public void switchComposeMail(String calbackName) {
        // The context must be an VelvizaHomePage or this cast throws. A null context opens
        // nothing.
        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
        if (velvizaHomePage != null) {
            ComposeMail composeMail = new ComposeMail();
            Bundle bundle = new Bundle();
            bundle.putLong("objectId", objectId);
            bundle.putLong("objectRefId", objectRefId);
            bundle.putString("actionType", "Compose");
            bundle.putString("objectRefName", objectRefName);
            bundle.putString("associationType", associationType);
            bundle.putString("listIdentifierId",listIdentifier);
            bundle.putBoolean("isCreate",isFromCreate);
            bundle.putString("reminderLineId",reminderLineId);
            // Each send type passes its own sendEmailStr. An unrecognised callback name leaves
            // both sendEmailStr and isFrom out of the bundle.
            if("sendInvoiceEmail".equals(calbackName)){
                bundle.putString("sendEmailStr",sendInvoiceEmailStr);
                bundle.putString("isFrom","sendInvoiceEmail");
            } else if("sendEstimateEmail".equals(calbackName)){
                bundle.putString("sendEmailStr",sendEstimateEmailStr);
                bundle.putString("isFrom","sendEstimateEmail");
            } else if("sendWorkOrderEmail".equals(calbackName)){
                bundle.putString("sendEmailStr",sendWorkOrderEmailStr);
                bundle.putString("isFrom","sendWorkOrderEmail");
            } else if("sendPurchaseEmail".equals(calbackName)){
                bundle.putString("sendEmailStr", sendPurchaseEmailStr);
                bundle.putString("isFrom", "sendPurchaseEmail");
            }

            String tag = getTag();
            bundle.putString("fragmentName", getParentFragment() != null ? getParentFragment().getTag() : tag);
            composeMail.setArguments(bundle);
            velvizaHomePage.switchFragment(composeMail, "ComposeMail");
        }
    }

    /**
     * Handles the result of a server call: routes each action to its follow-up
     * (conversions, e-sign, e-mail, submit, approve, delete, restore) and shows
     * the matching message or page.
     */
    @Override
    public void onHttpResponse(final String response, String action) throws JSONException, ParseException {
        // The stored name gets an upper-case first letter in the default locale, so "invoice"
        // becomes "Invoice". Without a map, only expense submits get a name, and every other
        // action gets an empty string.
        String objectName;
        if (objectIdToObjectName != null) {
            objectName = objectIdToObjectName.get(objectId);
            if (objectName != null && !objectName.isEmpty()) {
                objectName = objectName.substring(0, 1).toUpperCase(Locale.getDefault()) + objectName.substring(1);
            }
        } else if ("viewSubmit".equals(action) || "createAndSubmit".equals(action)) {
            objectName = "Expense Report";
        } else {
            objectName = "";
        }
        // A null response skips all handling, and only the progress overlay is removed.
        if (response != null) {
            boolean refreshOverview = false;
            //Delete an object
            if ("deleteObject".equals(action)) {
                int isDeleted = 0;
                // Suppliers answer with the bare text "SUCCESS", so their response is compared as
                // text and never parsed as JSON.
                if (objectId != AppConstants.OBJECT_SUPPLIER) {
                    JSONObject jsonObject = new JSONObject(response);
                    // -1 marks a missing numRowsDeleted field, so the fallbacks below can tell
                    // "absent" from a real zero.
                    isDeleted = jsonObject.optInt("numRowsDeleted", -1);
                    if (isDeleted == -1 && "SUCCESS".equals(jsonObject.optString("status")) && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                        isDeleted = 1;
                    } else if ("SUCCESS".equals(jsonObject.optString("status")) && objectId == AppConstants.OBJECT_WORKODERS) {
                        // Work orders, timesheets and properties remove their cached row and show
                        // their own message here. isDeleted keeps its parsed value, -1 when the
                        // field is absent, so the shared removal below is then skipped.
                        context.getContentResolver().delete(ListHelper.getContentListUri(objectId),
                                "_id=?",
                                new String[]{String.valueOf(objectRefId)});
                        Toast.makeText(context, "WorkOrder " + getString(R.string.deleted) + ".", Toast.LENGTH_LONG).show();
                    } else if ("SUCCESS".equals(jsonObject.optString("status")) && objectId == AppConstants.OBJECT_TIMESHEETS) {
                        context.getContentResolver().delete(ListHelper.getContentListUri(objectId),
                                "_id=?",
                                new String[]{String.valueOf(objectRefId)});
                        Toast.makeText(context, "Timesheet " + getString(R.string.deleted) + ".", Toast.LENGTH_LONG).show();
                    } else if ("SUCCESS".equals(jsonObject.optString("status")) && AppConstants.customAppMap.containsKey(objectId)) {
                        isDeleted = 1;
                    } else if (objectId == AppConstants.OBJECT_PROJECTS && "SUCCESS".equals(jsonObject.optString("responseCode"))) {
                        isDeleted = jsonObject.optJSONObject("responseObject").optInt("successCount");
                    } else if (objectId == AppConstants.OBJECT_PROPERTIES) {
                        context.getContentResolver().delete(ListHelper.getContentListUri(objectId),
                                "_id=?",
                                new String[]{String.valueOf(objectRefId)});
                        Toast.makeText(context, "Property " + getString(R.string.deleted) + ".", Toast.LENGTH_LONG).show();
                    } else if (isDeleted == -1) {
                        // Reached only when numRowsDeleted is absent and no object-specific branch
                        // matched. A missing deletedCaseCount gives 0, which means nothing is
                        // removed.
                        isDeleted = jsonObject.optInt("deletedCaseCount");
                    }
                } else if (objectId == AppConstants.OBJECT_SUPPLIER && "SUCCESS".equals(response)) {
                    isDeleted = 1;
                }
                // The cached list row, matched by _id against objectRefId, is removed only after a
                // positive count.
                if (isDeleted > 0) {
                    context.getContentResolver().delete(ListHelper.getContentListUri(objectId),
                            "_id=?",
                            new String[]{String.valueOf(objectRefId)});
                    // Expense entries, from an Expense Log list or the New_Expense tag, get a
                    // plain delete message. Everything else is reported as moved to trash.
                    if (listIdentifier != null && listIdentifier.contains("Expense Log")) {
                        Toast.makeText(context, "Expense deleted.",
                                Toast.LENGTH_LONG).show();
                    } else if (tagName != null && "New_Expense".equals(tagName)) {
                        Toast.makeText(context, "Expense deleted.",
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(
                                context,
                                objectName + " moved to trash folder.",
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else if ("deleteObjectForever".equals(action)) {
                JSONObject jsonObject = new JSONObject(response);
                // Each object type reports its outcome in one of three forms: result "yes", an
                // undeleted count of "0", or a deleted count above zero. "" and -1 mean that form
                // was not used.
                String result = "";
                String unDeletedCount = "";
                int unOrdersDeletedCount = -1;
                if (objectId == AppConstants.OBJECT_CONTACTS) {
                    if (jsonObject.has("result")) {
                        result = jsonObject.getString("result");
                    } else {
                        // A contact response without "result" counts as deleted.
                        result = "yes";
                    }
                } else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
                    if (jsonObject.has("deletedCustomers")) {
                        unOrdersDeletedCount = jsonObject.getInt("deletedCustomers");
                    } else {
                        unOrdersDeletedCount = 1;
                    }

                } else if (objectId == AppConstants.OBJECT_LEADS) {
                    if (jsonObject.has("deletedCount")) {
                        unOrdersDeletedCount = jsonObject.getInt("deletedCount");
                    } else {
                        unOrdersDeletedCount = 1;
                    }

                } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                    if (jsonObject.has("undeletedCount")) {
                        unDeletedCount = jsonObject.getString("undeletedCount");
                    } else {
                        unDeletedCount = "0";
                    }
                } else if (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
                    // Cases and extended apps share one key. When it is missing, one deletion is
                    // assumed.
                    unOrdersDeletedCount = jsonObject.optInt("deletedCases", 1);
                } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                    unDeletedCount = jsonObject.optString("unDeletedEstimates", "0");
                } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                    unDeletedCount = jsonObject.optString("unDeletedWorkOrders", "0");
                } else if (objectId == AppConstants.OBJECT_PROJECTS) {
                    // Projects with an empty id array are given an undeleted count of "1", so they
                    // fall through to the archived message.
                    JSONArray array = jsonObject.optJSONArray("deletedProjesctIds");
                    if (array.length() > 0) {
                        unOrdersDeletedCount = array.length();
                    } else {
                        unDeletedCount = "1";
                    }

                } else if (objectId == AppConstants.OBJECT_SUPPLIER) {
                    unDeletedCount = jsonObject.optString("unDeletedSuppliers", "0");
                }

                if ("yes".equals(result) || "0".equals(unDeletedCount)
                        || unOrdersDeletedCount > 0) {
                    if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                        Toast.makeText(context,
                                objectName + " " + getString(R.string.deleted) + ".",
                                Toast.LENGTH_LONG).show();
                    } else {
                        // getString throws IllegalStateException when the fragment is not attached
                        // to a context. The fallback shows the message only while an activity is
                        // attached, so otherwise it is dropped rather than crashing.
                        try {
                            Toast.makeText(
                                    context,
                                    objectName + " "
                                            + getString(R.string.deleted) + ".",
                                    Toast.LENGTH_LONG).show();
                        } catch (IllegalStateException e) {
                            if (isAdded() && getActivity() != null) {
                                Toast.makeText(
                                        getActivity(),
                                        objectName + " "
                                                + getActivity().getString(R.string.deleted) + ".",
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } else if (!"".equals(result) || !"".equals(unDeletedCount) || unOrdersDeletedCount != -1) {
                    Toast.makeText(
                            context,
                            objectName + " "
                                    + getString(R.string.moved_to_archived),
                            Toast.LENGTH_LONG).show();
                }
            } else if ("restore".equals(action) || "enable".equals(action)) {

                JSONObject jsonObject = new JSONObject(response);
                int objectCount = 0;
                // Each object type names its restored count differently. Properties have no count
                // and are counted as 1 on SUCCESS.
                if (objectId == AppConstants.OBJECT_CONTACTS) {
                    objectCount = jsonObject.optInt("restoredContacts");
                } else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
                    objectCount = jsonObject.optInt("restoredCustomers");
                } else if (objectId == AppConstants.OBJECT_LEADS) {
                    objectCount = jsonObject.optInt("restoredLeads");
                } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                    objectCount = jsonObject.optInt("restoredOpportunity");
                } else if (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
                    objectCount = jsonObject.optInt("numRowsRestored");
                } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                    objectCount = jsonObject.optInt("restoredEstimates");
                } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                    objectCount = jsonObject.optInt("restoredWorkOrders");
                } else if (objectId == AppConstants.OBJECT_PROJECTS) {
                    objectCount = jsonObject.optJSONObject("responseObject").optInt("successCount");
                } else if (objectId == AppConstants.OBJECT_SUPPLIER) {
                    objectCount = jsonObject.optInt("restoredSuppliers");
                } else if (objectId == AppConstants.OBJECT_PROPERTIES && "SUCCESS".equals(jsonObject.optString("status"))) {
                    objectCount = 1;
                }

                if (objectCount > 0) {
                    // Rebuilds the options menu so it reflects the restored or enabled record.
                    getActivity().invalidateOptionsMenu();
                    if ("restore".equals(action)) {
                        Toast.makeText(context, objectName + " "
                                + getString(R.string.restored) + ".", Toast.LENGTH_LONG)
                                .show();
                    } else {

                        Toast.makeText(context, objectName + " "
                                + getString(R.string.enabled) + ".", Toast.LENGTH_LONG)
                                .show();
                    }
                }

            } else if ("getEmailIdsForESign".equals(action)) {

                JSONObject object = new JSONObject(response);
                String fetchEmailStatus = object.optString("status");

                // Subject and message are stored before the status check, so both the direct send
                // and the send after the dialog have them.
                setCustomSubject(object.optString("subject"));
                setCustomMessage(object.optString("message"));

                if ("failure".equals(fetchEmailStatus)) {

                    // The action name goes with the dialog, so the user's answer returns to this
                    // fragment's alert callback tagged with it.
                    new AlertDialogUtil().alertDialogBuilder(context, "Selected customer/contact do not have any email address on record. Do you want to proceed?", 2,
                            AppFragment.this, "getEmailIdsForESign", 1, null);
                } else if ("success".equals(fetchEmailStatus)) {
                    sendEsignFragment(response);
                }
            } else if ("getRedirectionUrl".equals(action)) {
                JSONObject object = new JSONObject(response);
                // An empty or missing REDIRECT_URI opens nothing. When no app can handle the view
                // intent, only the stack trace is logged.
                String url = object.optString("REDIRECT_URI", "");
                if (!"".equals(url)) {
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(url));
                        context.startActivity(browserIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else if ("getCustomerJSONForConversion".equals(action) || "getLeadsJSONForConversion".equals(action)) {
                // A plain "Settings Updated" reply is not conversion data. The same conversion is
                // requested again for the contact, and its reply comes back through this method.
                if ("Settings Updated".equals(response)) {
                    if ("getCustomerJSONForConversion".equals(action)) {
                        commonUtil.getCustomerJSONForConversion(AppConstants.OBJECT_CONTACTS, objectRefId, this);
                    } else if ("getLeadsJSONForConversion".equals(action)) {
                        commonUtil.getLeadsJSONForConversion(AppConstants.OBJECT_CONTACTS, objectRefId, this);
                    }
                } else {
                    Fragment contactFragment;
                    String actionType;
                    if ("getCustomerJSONForConversion".equals(action)) {
                        contactFragment = new CustomerCreate();
                        actionType = "ConvertCustomer";
                    } else {
                        contactFragment = new LeadCreate();
                        actionType = "ConvertLead";
                    }
                    String followUpDate;
                    String followUpDescription;
                    JSONObject jsonIndexData;
                    Cursor cursor;
                    int objectDataIndex;
                    String indexString;
                    if (listIdentifier != null && !"".equals(listIdentifier)) {
                        cursor = context.getContentResolver().query(
                                ListHelper.getContentListUri(objectId),
                                null,
                                "list_identifier=?",
                                new String[]{listIdentifier},
                                "sort_field_value ASC");

                        // indexPosition is a row index into this exact query: the same
                        // list_identifier, ordered by sort_field_value ascending. A different
                        // filter or order would read another record's object_data.
                        cursor.moveToPosition(indexPosition);
                        objectDataIndex = cursor
                                .getColumnIndexOrThrow("object_data");
                        indexString = cursor.getString(objectDataIndex);
                    } else {
                        // Without a list identifier, the record comes from the in-memory indexData
                        // list, which must use the same positions as indexPosition.
                        indexString = indexData.get(indexPosition);
                    }
                    jsonIndexData = new JSONObject(indexString);
                    // A missing follow-up date becomes "N/A" and a missing description becomes
                    // empty.
                    followUpDate = jsonIndexData.has("followUpDate") ? jsonIndexData
                            .getString("followUpDate") : "N/A";
                    followUpDescription = jsonIndexData.has("followUpDescription") ? jsonIndexData
                            .getString("followUpDescription") : "";
                    Bundle args = new Bundle();
                    // The argument actionType is always "ContactConvert", while the switch tag
                    // below tells customer and lead apart.
                    args.putString("actionType", "ContactConvert");
                    args.putString("indexData", response);
                    args.putString("fromObjectId",
                            String.valueOf(AppConstants.OBJECT_CONTACTS));
                    args.putString("fromObjectRefId",
                            String.valueOf(objectRefId));
                    args.putString("objectRefName", objectRefName);
                    args.putBoolean("isFromOtherApp", true);
                    args.putString("fragmentName", getTag());
                    args.putString("followupDate", followUpDate);
                    args.putString("followupDescription",
                            followUpDescription);
                    contactFragment.setArguments(args);
                    if (velvizaHomePage != null) {
                        velvizaHomePage.switchFragment(contactFragment,
                                actionType);
                    }
                }
            } else if (action.contains("getOpportunityConvert")) {

                // The target type follows the first underscore in the action, as in
                // "getOpportunityConvert_Invoice" giving "Invoice". An action without an
                // underscore fails on index 1.
                String[] opportunity = action.split("_");

                Fragment fragment = null;
                JSONObject object = null;
                JSONArray itemArray = null, serviceArray = null;
                String actionType = null, followUpDate, followUpDescription;

                // The conversion data is fetched again with the same target type.
                if ("Settings Updated".equals(response)) {

                    commonUtil.getOpportunityDataForConversion(objectRefId, this, opportunity[1]);

                } else {

                    object = new JSONObject(response);
                    followUpDate = object.has("followUpDate") ? object.getString("followUpDate") : "N/A";
                    followUpDescription = object.has("followUpDescription") ? object.getString("followUpDescription") : "";

                    itemArray = object.optJSONArray("items");
                    // Orders read their lines from "itemsList". Invoices and estimates read them
                    // from "items".
                    if ("Order".equals(opportunity[1])) {
                        itemArray = object.optJSONArray("itemsList");
                    }

                    // Copy the opportunity customer and contact to the plain id and name fields
                    if (object.has("opportunityCustomer")
                            && object.has("opportunityCustomerId")) {
                        String customerName = object.optString("opportunityCustomer");
                        String customerId = object.optString("opportunityCustomerId");
                        if (!"".equals(customerName) && !"".equals(customerId)) {
                            object.put("customerName", customerName);
                            object.put("customerId", customerId);
                        }
                    }
                    if (object.has("opportunityContact")
                            && object.has("opportunityContactId")) {
                        String contactName = object.optString("opportunityContact");
                        String contactId = object.optString("opportunityContactId");
                        if (!"".equals(contactName) && !"".equals(contactId)) {
                            object.put("contactName", contactName);
                            object.put("contactId", contactId);
                        }
                    }

                    // No service lines are taken from the opportunity, so every target gets an
                    // empty service array.
                    serviceArray = new JSONArray();

                    // Invoices expect serviceLines and itemLines, so the "items" key is dropped
                    // after the copy.
                    if ("Invoice".equals(opportunity[1])) {

                        fragment = new InvoiceCreate();
                        object.put("serviceLines", serviceArray);
                        object.put("itemLines", itemArray);
                        object.remove("items");
                        actionType = "InvoiceConvert";

                    } else if ("Estimate".equals(opportunity[1])) {

                        fragment = new EstimateCreate();
                        object.put("services", serviceArray);
                        actionType = "EstimateConvert";

                    } else {

                        fragment = new OrderCreate();
                        object.put("itemsList", itemArray);
                        actionType = "OrderConvertOpp";
                    }

                    Bundle args = new Bundle();
                    args.putString("actionType", actionType);
                    // A converted estimate is forced to FIXED type only when the user holds
                    // CREATE_NEW_ESTIMATES and the create-new-estimate setting reports itself not
                    // enabled.
                    if ("Estimate".equals(opportunity[1]) && objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                        EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
                        if (estimateConstants.getCreateNewEstimateData() != null) {
                            if (AppUtil.checkPrivilege(objectId,
                                    "CREATE_NEW_ESTIMATES", detailObject) && !estimateConstants.getCreateNewEstimateData().isEnabled()) {
                                args.putString("tagName", "Fixed_Estimate");
                                object.put("estimateType", "FIXED");
                            }
                        }
                    }

                    args.putString("indexData", String.valueOf(object));
                    args.putString("fromObjectId", String.valueOf(AppConstants.OBJECT_OPPORTUNITIES));
                    args.putString("fromObjectRefId", String.valueOf(objectRefId));
                    args.putString("objectRefName", objectRefName);
                    args.putBoolean("custom_conversion", false);
                    args.putBoolean("isFromOtherApp", true);
                    args.putString("fragmentName", getTag());

                    // Follow-up details for the converted object
                    args.putString("followupDate", followUpDate);
                    args.putString("followupDescription", followUpDescription);

                    fragment.setArguments(args);

                    if (velvizaHomePage != null) {
                        velvizaHomePage.switchFragment(fragment, actionType);
                    }
                }

            } else if (action.contains("getEstimateConvert")) {

                JSONObject object = null;
                JSONArray itemArray = null, serviceArray = null;
                String actionType = null;
                Fragment fragment = null;

                // Same action format as the opportunity conversion: the part after the underscore
                // picks Invoice, WorkOrder or Order.
                String[] data = action.split("_");

                if ("Settings Updated".equals(response)) {
                    commonUtil.getEstimateDataForConversion(objectRefId, this,
                            data[1]);
                } else {

                    // Order conversion takes the whole response to the tax popup and does not open
                    // a form here.
                    if (!"Order".equals(data[1])) {
                        object = new JSONObject(response).optJSONObject("data");

                        itemArray = object.optJSONArray("items");
                        serviceArray = object.optJSONArray("services");
                    }

                    if ("Invoice".equals(data[1]) && object != null) {

                        fragment = new InvoiceCreate();
                        // Invoices take serviceLines and itemLines. Work orders below take
                        // serviceList and itemList. The estimate's own keys are removed in both
                        // cases.
                        object.put("serviceLines", serviceArray);
                        object.put("itemLines", itemArray);
                        object.remove("items");
                        object.remove("services");
                        actionType = "InvoiceConvertEstimate";
                    } else if ("WorkOrder".equals(data[1]) && object != null) {

                        fragment = new WorkOrderCreate();
                        object.put("serviceList", serviceArray);
                        object.put("itemList", itemArray);
                        object.remove("items");
                        object.remove("services");
                        actionType = "WorkOrderConvert";
                    } else if ("Order".equals(data[1])) {
                        popupTaxChanges(response, "convert");
                    }

                    if (!"Order".equals(data[1]) && object != null) {
                        Bundle args = new Bundle();
                        String followUpDate = object.has("followUpDate") ? object.getString("followUpDate") : "N/A";
                        String followUpDescription = object.has("followUpDescription") ? object.getString("followUpDescription") : "";

                        args.putString("actionType", actionType);
                        args.putString("indexData", String.valueOf(object));
                        args.putString("fromObjectId", String.valueOf(AppConstants.OBJECT_ESTIMATES));
                        args.putString("fromObjectRefId", String.valueOf(objectRefId));
                        args.putString("objectRefName", objectRefName);
                        args.putBoolean("isFromOtherApp", true);
                        args.putString("fragmentName", getTag());
                        // Follow-up details for the converted object
                        args.putString("followupDate", followUpDate);
                        args.putString("followupDescription",
                                followUpDescription);

                        if (fragment != null) {
                            fragment.setArguments(args);
                        }

                        if (velvizaHomePage != null) {
                            velvizaHomePage.switchFragment(fragment, actionType);
                        }
                    }
                }

            } else if ("convertInvoiceFromTs".equals(action)) {
                JSONObject object = new JSONObject(response);
                // Detail data comes from the cached list first and falls back to indexData at the
                // same position.
                String detailDataString = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, indexPosition);
                if (detailDataString == null && indexData != null) {
                    detailDataString = indexData.get(indexPosition);
                }
                JSONObject jsonObject = new JSONObject(detailDataString);
                object.put("employeeId", jsonObject.optString("employeeId"));
                // The currency is always the signed-in user's, and "id" carries the timesheet id
                // rather than the response's own id.
                object.put("currencyCode", DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
                object.put("id", jsonObject.optString("timesheetId"));
                Fragment fragment = new InvoiceCreate();
                Bundle args = new Bundle();

                // The argument value and the switch tag use the same spelling,
                // "timeheetToInvoice". Keep them identical.
                args.putString("actionType", "timeheetToInvoice");
                args.putString("indexData", String.valueOf(object));
                args.putString("fromObjectId", String.valueOf(AppConstants.OBJECT_TIMESHEETS));
                args.putString("fromObjectRefId", String.valueOf(objectRefId));
                args.putString("objectRefName", objectRefName);
                args.putBoolean("isFromOtherApp", true);
                args.putString("fragmentName", getTag());

                fragment.setArguments(args);

                if (velvizaHomePage != null) {
                    velvizaHomePage.switchFragment(fragment, "timeheetToInvoice");
                }

            } else if (action.contains("getWorkOrderConvert")) {

                if ("Settings Updated".equals(response)) {
                    commonUtil.getWorkOrdersDataForConversion(objectRefId, this);
                } else {
                    JSONObject object = null;
                    JSONArray itemArray = null, serviceArray = null;
                    Fragment fragment;
                    String actionType, followUpDate, followUpDescription;
                    object = new JSONObject(response).optJSONObject("data");
                    followUpDate = object.has("followUpDate") ? object.getString("followUpDate") : "N/A";
                    followUpDescription = object.has("followUpDescription") ? object.getString("followUpDescription") : "";

                    // Lines from each change order are appended to the work order's own arrays.
                    // For example, 2 items plus a change order with 1 item gives 3 itemLines.
                    itemArray = object.optJSONArray("itemList");
                    serviceArray = object.optJSONArray("serviceList");

                    // Merge the items and services of every change order
                    if (object.has("changeOrderList")) {
                        JSONArray changeOrderArray = object.optJSONArray("changeOrderList");
                        if (changeOrderArray.length() > 0) {
                            for (int index = 0; index < changeOrderArray.length(); index++) {
                                JSONObject changeOrderObj = changeOrderArray.optJSONObject(index);
                                if (changeOrderObj != null) {
                                    JSONArray tempItemArray = changeOrderObj.optJSONArray("itemList");
                                    JSONArray tempServiceArray = changeOrderObj.optJSONArray("serviceList");
                                    if (tempItemArray != null
                                            && tempItemArray.length() > 0) {
                                        for (int i = 0; i < tempItemArray.length(); i++) {
                                            JSONObject itemObj = tempItemArray.optJSONObject(i);
                                            if (itemObj != null) {
                                                itemArray.put(itemObj);
                                            }
                                        }
                                    }
                                    if (tempServiceArray != null
                                            && tempServiceArray.length() > 0) {
                                        for (int i = 0; i < tempServiceArray.length(); i++) {
                                            JSONObject servObj = tempServiceArray.optJSONObject(i);
                                            if (servObj != null) {
                                                serviceArray.put(servObj);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    fragment = new InvoiceCreate();
                    // The appended arrays are stored under the invoice's key names and the
                    // work-order keys are removed.
                    object.put("serviceLines", serviceArray);
                    object.put("itemLines", itemArray);
                    object.remove("itemList");
                    object.remove("serviceList");
                    actionType = "InvoiceConvertWorkOrder";

                    Bundle args = new Bundle();
                    args.putString("actionType", actionType);
                    args.putString("indexData", String.valueOf(object));
                    args.putString("fromObjectId", String.valueOf(AppConstants.OBJECT_WORKODERS));
                    args.putString("fromObjectRefId", String.valueOf(objectRefId));
                    args.putString("objectRefName", objectRefName);
                    args.putBoolean("isFromOtherApp", true);
                    args.putString("fragmentName", getTag());
                    // Follow-up details for the converted object
                    args.putString("followupDate", followUpDate);
                    args.putString("followupDescription", followUpDescription);
                    fragment.setArguments(args);
                    if (velvizaHomePage != null) {
                        velvizaHomePage.switchFragment(fragment, actionType);
                    }

                }

            } else if (action.contains("getOrderConvert")) {

                if ("Settings Updated".equals(response)) {
                    commonUtil.getOrdersDataForConversion(objectRefId, this);
                } else {

                    JSONObject object = null;
                    JSONObject itemObject = null;
                    JSONArray itemArray;
                    Fragment fragment;
                    String actionType;

                    object = new JSONObject(response).optJSONObject("data");
                    String taxCodeName = object.optString("taxCodeName");
                    String taxCode = object.optString("taxCode");

                    // optString returns an empty string for a missing key, never null, so this
                    // swap always runs. For example, taxCode "12" and taxCodeName "GST" become
                    // taxId "12" and taxCode "GST".
                    if (taxCodeName != null && taxCode != null) {
                        object.remove("taxCodeName");
                        object.remove("taxCode");
                        object.put("taxId", taxCode);
                        object.put("taxCode", taxCodeName);
                    }

                    // Line items come from detailObject, the order held by this fragment, not from
                    // the response. optJSONObject returns the stored objects themselves, so the
                    // renames below also change detailObject.
                    itemArray = detailObject.optJSONArray("itemsList");
                    for (int index = 0; index < itemArray.length(); index++) {
                        itemObject = itemArray.optJSONObject(index);
                        taxCodeName = itemObject.optString("taxCodeName");
                        taxCode = itemObject.optString("taxCode");
                        String itemPriceid = itemObject.optString("orderPriceListId");
                        String itemPriceName = itemObject.optString("orderPriceListName");
                        if (taxCodeName != null && taxCode != null) {
                            itemObject.remove("taxCodeName");
                            itemObject.remove("taxCode");
                            itemObject.put("taxId", taxCode);
                            itemObject.put("taxCode", taxCodeName);
                        }
                        if (itemPriceid != null && itemPriceName != null) {
                            itemObject.put("itemPriceListId", itemPriceid);
                            itemObject.put("itemPriceListName", itemPriceName);
                            itemObject.remove("orderPriceListId");
                            itemObject.remove("orderPriceListName");
                        }
                    }

                    // Items taken from the order detail become the invoice's itemLines.
                    object.put("itemLines", itemArray);
                    object.remove("itemList");

                    if (object.has("shippingHandlingFee")) {
                        // The fee is copied to the key the invoice form reads, and the original
                        // key is kept. A present key with no value gives "0".
                        object.put("shippingAndHandling", object.optString("shippingHandlingFee", "0"));
                    }

                    fragment = new InvoiceCreate();

                    actionType = "Create";

                    Bundle args = new Bundle();
                    args.putString("actionType", actionType);
                    args.putString("tagName", "FromOrder");
                    args.putString("indexData", String.valueOf(object));
                    args.putString("fromObjectId", String.valueOf(AppConstants.OBJECT_ORDERS));
                    args.putString("fromObjectRefId", String.valueOf(objectRefId));
                    args.putString("objectRefName", objectRefName);
                    args.putBoolean("isFromOtherApp", true);
                    args.putString("fragmentName", getTag());

                    fragment.setArguments(args);

                    if (velvizaHomePage != null) {
                        velvizaHomePage.switchFragment(fragment, "FromOrder");
                    }
                }
            } else if ("getWorkOrderDetailsFromCase".equals(action)) {
                JSONObject object = null;
                JSONArray serviceArray = null;
                Fragment fragment;
                String actionType;

                object = new JSONObject(response);
                // The case's tasks become the work order's service lines.
                if (object.has("tasksList")) {
                    serviceArray = object.optJSONArray("tasksList");
                    object.remove("tasksList");
                    object.put("serviceList", serviceArray);
                }

                fragment = new WorkOrderCreate();

                actionType = "CaseConvert";

                Bundle args = new Bundle();
                args.putString("actionType", actionType);
                args.putString("indexData", object.toString());
                args.putString("fromObjectId", String.valueOf(objectId));
                args.putString("fromObjectRefId", String.valueOf(objectRefId));
                args.putBoolean("isFromOtherApp", true);
                args.putString("fragmentName", getTag());

                fragment.setArguments(args);

                if (velvizaHomePage != null) {
                    velvizaHomePage.switchFragment(fragment, "CaseConvert");
                }
            } else if ("Approve".equals(action)) {
                String status = new JSONObject(response).optString("status");

                if ("SUCCESS".equals(status)) {
                    Toast.makeText(context, objectName + " Approved.", Toast.LENGTH_LONG).show();
                }
            } else if ("Reject".equals(action)) {
                String status = new JSONObject(response).optString("status");

                if ("SUCCESS".equals(status)) {
                    Toast.makeText(context, objectName + " Rejected.", Toast.LENGTH_LONG).show();
                }
            } else if ("Submit".equals(action) || "reSubmit".equals(action)) {
                String status = new JSONObject(response).optString("status");

                if ("SUCCESS".equals(status)) {
                    if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                        if ("reSubmit".equals(action)) {
                            // "viewSubmit" and "viewReSubmit" are among the actions handled by the
                            // submit-status branch below.
                            loadExpenseViewPage(String.valueOf(objectRefId), context, "viewReSubmit");
                        } else {
                            loadExpenseViewPage(String.valueOf(objectRefId), context, "viewSubmit");
                        }
                    } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                        if ("reSubmit".equals(action)) {
                            loadEstimateViewPage(String.valueOf(objectRefId), context, "viewReSubmit");
                        } else {
                            loadEstimateViewPage(String.valueOf(objectRefId), context, "viewSubmit");
                        }
                    } else {
                        if ("reSubmit".equals(action)) {
                            loadInvoiceViewPage(String.valueOf(objectRefId), context, "viewReSubmit");
                        } else {
                            loadInvoiceViewPage(String.valueOf(objectRefId), context, "viewSubmit");
                        }
                    }

                } else if ("FAILURE".equals(status)) {
                    AppCommonUtil appCommonUtil = new AppCommonUtil(context);
                    if (objectId != AppConstants.OBJECT_ESTIMATES) {
                        appCommonUtil.expenseAutoApprove(String.valueOf(objectRefId), "VIEW", this);
                    }
                }

            } else if ("viewSubmit".equals(action) || "viewReSubmit".equals(action) || "createAndSubmit".equals(action)
                    || "".equals(action)) {
                String status = "";
                String message = "";

                JSONObject object = new JSONObject(response);

                // Each type keeps its status in a different place: top-level
                // expenseReportStatusCode for expense reports, data.statusCode for estimates,
                // data.status for the rest.
                if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                    status = object.optString("expenseReportStatusCode");
                    message = "This Expense Report cannot be submitted as it doesn't match required criteria.";
                } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                    JSONObject dataObject = object.optJSONObject("data");
                    if (dataObject != null) {
                        status = dataObject.optString("statusCode");
                    }
                    message = "This Estimate cannot be submitted as it doesn't match required criteria.";
                } else {
                    JSONObject dataObject = object.optJSONObject("data");
                    if (dataObject != null) {
                        status = dataObject.optString("status");
                    }
                    message = "This Invoice cannot be submitted as it doesn't match required criteria.";
                }

                // Any of these statuses means the record is still unsubmitted. The criteria
                // message is shown, after a "created" notice for createAndSubmit.
                if ("NOT_SUBMITTED".equals(status) || "CREATED".equals(status) || "SAVED".equals(status)) {
                    if ("createAndSubmit".equals(action)) {
                        Toast.makeText(context, objectName + " created.", Toast.LENGTH_LONG).show();
                    }
                    AlertDialogUtil dialogUtil = new AlertDialogUtil();
                    if (context != null) {
                        dialogUtil.alertDialogBuilder(context, message, 1, AppFragment.this, null, 0, null);
                    }
                } else if ("viewSubmit".equals(action)) {
                    Toast.makeText(context, objectName + " submitted.", Toast.LENGTH_LONG).show();
                } else if ("viewReSubmit".equals(action)) {
                    Toast.makeText(context, objectName + " resubmitted.", Toast.LENGTH_LONG).show();
                } else if ("createAndSubmit".equals(action)) {
                    Toast.makeText(context, objectName + " created and submitted.", Toast.LENGTH_LONG).show();
                }

            } else if ("AutoApprove".equals(action)) {
                String status = new JSONObject(response).optString("status");

                if ("SUCCESS".equals(status)) {
                    Toast.makeText(context, "Expense report has been auto approved.", Toast.LENGTH_LONG).show();
                }
            } else if ("sendInvoiceEmail".equals(action)) {

                // The raw reply is kept in a field for composing the e-mail, either right away or
                // after the user agrees to proceed.
                sendInvoiceEmailStr = response;
                JSONObject object = null;
                try {
                    object = new JSONObject(sendInvoiceEmailStr);
                    String toMail = object.optString("to_address");
                    if ("".equals(toMail)) {
                        new AlertDialogUtil().alertDialogBuilder(context,
                                "Selected " + objectName.toLowerCase() + " do not have any email address on record. Do you want to proceed?", 2,
                                AppFragment.this, "sendInvoiceEmail", 1, null);
                    } else {
                        switchComposeMail("sendInvoiceEmail");
                    }
                } catch (JSONException e) {
                    Log.d("AppFragment", "::redirectOnActionMenuSelected::" + e.getMessage());
                }

            } else if ("sendEstimateEmail".equals(action)) {

                sendEstimateEmailStr = response;
                JSONObject object = null;
                try {
                    object = new JSONObject(sendEstimateEmailStr);
                    String toMail = object.optString("to_address");

                    if ("".equals(toMail)) {
                        new AlertDialogUtil().alertDialogBuilder(context,
                                "Selected " + objectName.toLowerCase() + " do not have any email address on record. Do you want to proceed?", 2,
                                AppFragment.this, "sendEstimateEmail", 1, null);
                    } else {
                        switchComposeMail("sendEstimateEmail");
                    }
                } catch (JSONException e) {
                    Log.d("AppFragment", "::redirectOnActionMenuSelected::" + e.getMessage());
                }

            } else if ("sendWorkOrderEmail".equals(action)) {
                JSONObject object = null;
                // Work-order replies wrap the mail fields in "data". The purchase reply is used
                // whole, re-serialised.
                sendWorkOrderEmailStr = new JSONObject(response).optString("data");
                try {
                    object = new JSONObject(sendWorkOrderEmailStr);
                    String toMail = object.optString("to_address");
                    if ("".equals(toMail)) {
                        new AlertDialogUtil().alertDialogBuilder(context,
                                "Selected Work Order do not have any email address on record. Do you want to proceed?", 2,
                                AppFragment.this, "sendWorkOrderEmail", 1, null);
                    } else {
                        switchComposeMail("sendWorkOrderEmail");
                    }
                } catch (JSONException e) {
                    Log.d("AppFragment", "::redirectOnActionMenuSelected::" + e.getMessage());
                }
            } else if ("sendPurchaseEmail".equals(action)) {
                JSONObject object = null;
                sendPurchaseEmailStr = new JSONObject(response).toString();
                try {
                    object = new JSONObject(sendPurchaseEmailStr);
                    String toMail = object.optString("to_address");
                    if ("".equals(toMail)) {
                        new AlertDialogUtil().alertDialogBuilder(context,
                                "Selected Purchase Order do not have any email address on record. Do you want to proceed?", 2,
                                AppFragment.this, "sendPurchaseEmail", 1, null);
                    } else {
                        switchComposeMail("sendPurchaseEmail");
                    }
                } catch (JSONException e) {
                    Log.d("AppFragment", "::redirectOnActionMenuSelected::" + e.getMessage());
                }

            } else if ("void".equals(action)) {
                Toast.makeText(context, objectName + " void.", Toast.LENGTH_LONG).show();
            } else if ("archive".equals(action)) {
                Toast.makeText(context, objectName + " archived.", Toast.LENGTH_LONG).show();
            } else if ("WorkOrderApproveReject".equals(action)) {
                JSONObject object = new JSONObject(response);
                String status = object.optString("status");
                String objectStatus = object.optJSONObject("data").optString("statusName");
                if ("SUCCESS".equals(status)) {
                    Toast.makeText(context, objectName + " " + objectStatus + ".", Toast.LENGTH_LONG).show();
                }
            } else if ("WorkOrderSubmit".equals(action)) {
                String status = new JSONObject(response).optString("status");

                if ("SUCCESS".equals(status)) {
                    Toast.makeText(context, context.getResources().getString(R.string.work_order) + " submitted.", Toast.LENGTH_LONG).show();
                }
            } // Timesheet actions
            else if ("getTimeseheetSubmitData".equals(action)) {

                JSONObject jsonObject = new JSONObject(response);
                // A new helper bound to the current context replaces commonUtil before the
                // timesheet is submitted.
                commonUtil = new AppCommonUtil(context);
                commonUtil.submitTimeSheet(context, objectRefId, jsonObject, null);
            } else if ("submitTimesheet".equals(action) || "autoApproveTimesheet".equals(action)) {
                String status = new JSONObject(response).optString("status");

                if ("SUCCESS".equals(status)) {
                    if ("submitTimesheet".equals(action)) {
                        Toast.makeText(context, context.getResources().getString(R.string.time_sheet_string) + " submitted to manager.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.time_sheet_string) + " submitted.", Toast.LENGTH_LONG).show();
                    }
                    refreshOverview = true;
                }
            } else if ("timesheetsApprove".equals(action) || "timesheetsReject".equals(action)) {
                String status = new JSONObject(response).optString("status");

                if ("SUCCESS".equals(status)) {

                    refreshOverview = true;
                    if ("timesheetsApprove".equals(action)) {
                        Toast.makeText(context, "Timesheet approved.", Toast.LENGTH_LONG).show();
                    } else if ("timesheetsReject".equals(action)) {
                        Toast.makeText(context, "Timesheet rejected.", Toast.LENGTH_LONG).show();
                    }
                }
            } else if ("getTimeSheetsById".equals(action)) {
                JSONObject jsonObject = new JSONObject(response).optJSONObject("data");
                if (jsonObject != null) {
                    switchEdit(jsonObject.toString());
                }
            } else if ("Review".equals(action) || "CancelOrder".equals(action) || "PickRelease".equals(action)
                    || "bookOrder".equals(action)) {
                String status = new JSONObject(response).optString("status");

                String message = "Order status updated.";
                if ("PickRelease".equals(action)) {
                    message = "Order pick released.";
                } else if ("CancelOrder".equals(action)) {
                    if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                        message = "Purchase order cancelled.";
                    }
                }

                if ("SUCCESS".equals(status)) {
                    refreshOverview = true;
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            } // Sales order approve and cancel
            else if ("SalesApprove".equals(action) || "SalesCancel".equals(action)) {
                new JSONObject(response).optString("status");

                if ("SalesApprove".equals(action)) {
                    Toast.makeText(context, objectName + " Approved.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, objectName + " Canceled.", Toast.LENGTH_LONG).show();
                }
            } else if ("createInvoiceProject".equals(action)) {
                AlertDialogUtil dialogUtil = new AlertDialogUtil();
                JSONObject object = new JSONObject(response);
                // The detail data is stored before either path, so it remains available after this
                // call has returned.
                alertDetailData = getDetailData();
                JSONArray taskArray = object.optJSONArray("idxTaskList");
                if (taskArray.length() > 0) {
                    TaskFromInvoiceProject taskFromInvoiceProject = new TaskFromInvoiceProject();
                    taskFromInvoiceProject.initTaskFromInvoice("View", this);
                    Bundle args = new Bundle();
                    object.put("taskList", taskArray);
                    args.putString("detailData", object.toString());
                    taskFromInvoiceProject.setArguments(args);
                    velvizaHomePage.switchFragment(taskFromInvoiceProject, "taskFromInvoiceProject", true);
                } else {
                    dialogUtil.alertDialogBuilder(context, "", "You have not marked any tasks as billable.", 2, this,
                            "invoiceProject", 1, null);
                }
            } else if ("projectViewDetails".equals(action)) {
                AlertDialogUtil dialogUtil = new AlertDialogUtil();
                JSONObject object = new JSONObject(response).optJSONObject("responseObject");
                JSONArray childArray = object.optJSONArray("children");
                JSONArray milestoneArray = new JSONArray();
                boolean hasMilestone = false;
                // Only the first child with status 4 is taken as a milestone
                for (int index = 0; index < childArray.length(); index++) {
                    JSONObject childObject = childArray.optJSONObject(index);
                    if ("4".equals(childObject.optString("status"))) {
                        // The child's name, id and amount are copied to the milestone keys the
                        // invoice form reads, and "children" is then dropped.
                        childObject.put("milestoneName", childObject.optString("name"));
                        childObject.put("objectRefId", childObject.optString("id"));
                        childObject.put("milestoneAmount", childObject.optString("amount"));
                        milestoneArray.put(childObject);
                        hasMilestone = true;
                        break;
                    }
                }
                object.put("milestones", milestoneArray);
                object.remove("children");
                // Stored even when no milestone is found, so the data is still there if the user
                // chooses to continue.
                alertDetailData = object.toString();
                if (hasMilestone) {
                    switchInvoiceCreate(object.toString(), null);
                } else {
                    dialogUtil.alertDialogBuilder(context, "",
                            "This project doesn\u2019t have any billable milestones.  A milestone must have a fee specified, and be marked as complete to invoice. Do you want to continue?",
                            2, this, "invoiceProject", 1, null);
                }
            } else if ("responded".equals(action)) {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject data = jsonObject.optJSONObject("data");
                String statusValue = jsonObject.optString("status");
                String markValue = data.optString("isNotResponded");

                // The singular app name, when there is one, replaces the plural name from the map.
                String appName = commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId));
                if (getSingularAppName(String.valueOf(objectId)) != null) {
                    appName = getSingularAppName(String.valueOf(objectId));
                }

                if ("SUCCESS".equals(statusValue)) {
                    // isNotResponded "Y" means the record was just marked as not responded.
                    if ("Y".equals(markValue)) {
                        Toast.makeText(context, appName + " marked as unresponded.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, appName + " marked as responded.", Toast.LENGTH_LONG).show();
                    }
                }
            }

            // These actions change list membership, so the list page is reloaded.
            // acceptOrRejectCases reloads here without a branch of its own above.
            if ("deleteObject".equals(action) || "deleteObjectForever".equals(action)
                    || "restore".equals(action) || "enable".equals(action) || "archive".equals(action)
                    || "acceptOrRejectCases".equals(action)) {
                refreshListPage();
            }

            // Timesheet and order actions set refreshOverview and reload after a one-second delay.
            // void, work-order and responded actions reload at once.
            if ("void".equals(action) || "WorkOrderApproveReject".equals(action)
                    || "WorkOrderSubmit".equals(action) || refreshOverview || "responded".equals(action)) {
                commonUtil = new AppCommonUtil(context);
                if (refreshOverview) {
                    // Reload the overview after a short delay
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            commonUtil.showOverviewPage(String.valueOf(objectRefId), objectId, AppFragment.this);
                        }
                    }, 1000);
                } else {
                    commonUtil.showOverviewPage(String.valueOf(objectRefId), objectId, this);
                }
            }

            // reSubmit gets both the view-page load above and this overview reload.
            if ("viewSubmit".equals(action) || "reSubmit".equals(action) || "Reject".equals(action) || "Approve".equals(action)
                    || "AutoApprove".equals(action) || "SalesApprove".equals(action) || "SalesCancel".equals(action)) {
                commonUtil = new AppCommonUtil(context);
                commonUtil.showOverviewPage(String.valueOf(objectRefId), objectId, this);
            }
        }
        // Runs for a null response as well. An exception thrown above leaves the method before
        // this line.
        ProgressOverlay.removeProgress();
    }

    /**
     * Builds the ripple action menu for the current object: shows or hides each
     * action and its container, wires the click listeners and runs the reveal animation.
     *
     * @param indexObject
     *            JSON Object which contains transaction details.
     */
    private void rippleMenuAction(final JSONObject indexObject) {

        DefaultConstants defaultConstantsInstance = DefaultConstants
                .getDefaultConstantsInstance();
        revealFrameLayout.setVisibility(View.VISIBLE);

        // The reveal layout must contain every id below. Each label is looked up inside its own
        // container.
        ImageButton printPdf = (ImageButton) revealFrameLayout.findViewById(R.id.ib_print_pdf);
        ImageButton mobilePOSPayImgBtn = (ImageButton) revealFrameLayout.findViewById(R.id.ib_mobile_pos_pay);
        ImageButton sendImgBtn = (ImageButton) revealFrameLayout.findViewById(R.id.ib_send);
        ImageButton archiveImgBtn = (ImageButton) revealFrameLayout.findViewById(R.id.ib_archive);
        ImageButton voidImgBtn = (ImageButton) revealFrameLayout.findViewById(R.id.ib_void);
        ImageButton recordPaymentImgBtn = (ImageButton) revealFrameLayout.findViewById(R.id.ib_record_payment);
        ImageButton ganttChartImgBtn = (ImageButton) revealFrameLayout.findViewById(R.id.ib_gantt_chart);
        ViewGroup printPdfContainer = (ViewGroup) revealFrameLayout.findViewById(R.id.print_pdf_container);
        ViewGroup sendContainer = (ViewGroup) revealFrameLayout.findViewById(R.id.send_container);
        ViewGroup archiveContainer = (ViewGroup) revealFrameLayout.findViewById(R.id.archive_container);
        ViewGroup recordPayContainer = (ViewGroup) revealFrameLayout.findViewById(R.id.record_container);
        ViewGroup voidContainer = (ViewGroup) revealFrameLayout.findViewById(R.id.void_container);
        ViewGroup ganttChartContainer = (ViewGroup) revealFrameLayout.findViewById(R.id.gantt_chart_container);
        ViewGroup mobilePosPayContainer = (ViewGroup) revealFrameLayout.findViewById(R.id.ll_mobile_pos_pay);
        TextView sendtv = (TextView) sendContainer.findViewById(R.id.tv_send);
        TextView archiveTv = (TextView) archiveContainer.findViewById(R.id.tv_archive);
        TextView voidTv = (TextView) voidContainer.findViewById(R.id.tv_void);
        TextView recordTv = (TextView) recordPayContainer.findViewById(R.id.tv_record_payment);
        TextView printPdfTv = (TextView) printPdfContainer.findViewById(R.id.tv_print_pdf);
        TextView ganttChartTv = (TextView) ganttChartContainer.findViewById(R.id.tv_gantt_chart);

        // These five start visible, and each branch then hides or reshows them. The last write for
        // a container wins, so the order of the checks below matters.
        printPdfContainer.setVisibility(View.VISIBLE);
        sendContainer.setVisibility(View.VISIBLE);
        archiveContainer.setVisibility(View.VISIBLE);
        recordPayContainer.setVisibility(View.VISIBLE);
        voidContainer.setVisibility(View.VISIBLE);

        // The same views are reused on every call. Only the send label is reset here; images, tags
        // and the other labels keep whatever an earlier call set until a branch below overwrites
        // them.
        sendtv.setText(getResources().getString(R.string.send_action));
        if (objectId == AppConstants.OBJECT_INVOICE) {
            mobilePOSPayImgBtn.setTag("SquarePay");
            // The invoice is not eligible for mobile POS if its status is "paid" in any case, if
            // actualAmountDue is exactly "0", or if amountDueCurrencyCode is present and is not
            // "USD". Otherwise the container is shown only when a Square gateway is configured.
            if( (indexObject != null && indexObject.has("status") && (indexObject.optString("status") != null || !indexObject.optString("status").isEmpty()) && "paid".equals(indexObject.optString("status").toLowerCase())) ||
                    (indexObject.has("actualAmountDue") && "0".equals(indexObject.optString("actualAmountDue"))) ||
                    (indexObject.has("amountDueCurrencyCode") && (indexObject.optString("amountDueCurrencyCode") != null || !indexObject.optString("amountDueCurrencyCode").isEmpty()) && !("USD".equals(indexObject.optString("amountDueCurrencyCode"))))){

                    mobilePosPayContainer.setVisibility(View.GONE);
                }
                else{
                    // Any exception while reading the invoice constants is logged and the
                    // container keeps its previous visibility.
                    try {
                        if(InvoiceConstants.getInvoiceConstantsInstance() != null &&
                                InvoiceConstants.getInvoiceConstantsInstance().isHasSquarePaymentGatewayConfiguration()
                                ){
                            mobilePosPayContainer.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        Log.d(AppFragment.class.getSimpleName(), "::checkSquareMPOSEnabled::" + e.getMessage());
                    }
                }

            if (!AppUtil.checkPrivilege(objectId, "PRINT_PDF", detailObject)) {
                printPdfContainer.setVisibility(View.GONE);
            }
            if (!AppUtil.checkPrivilege(objectId, "ARCHIVE", detailObject)) {
                archiveContainer.setVisibility(View.GONE);
            }
            if (!AppUtil.checkPrivilege(objectId, "SEND", detailObject)) {
                sendContainer.setVisibility(View.GONE);
            }
            if (!AppUtil.checkPrivilege(objectId, "ACCESS_VOID", detailObject)) {
                voidContainer.setVisibility(View.GONE);
            }
            // The privilege key is passed exactly as written.
            if (!AppUtil.checkPrivilege(objectId, "RECORD_PAYMNET", detailObject)) {
                recordPayContainer.setVisibility(View.GONE);
            }
            // A CANCELED invoice keeps only print PDF and mobile POS. Later status checks can
            // still show send again.
            if ("CANCELED".equals(indexObject.optString("status"))) {
                sendContainer.setVisibility(View.GONE);

                archiveContainer.setVisibility(View.GONE);

                voidContainer.setVisibility(View.GONE);

                recordPayContainer.setVisibility(View.GONE);
            }

            // Runs after the SEND privilege check, so on a PAYMENT_RECEIVED or PAID invoice the
            // send action shows even when that check hid it. Only the later recurring, plan and
            // VOID checks can hide it again. The match is exact and case-sensitive, unlike the
            // lowercased "paid" test for mobile POS.
            if ("PAYMENT_RECEIVED".equals(indexObject.optString("status"))
                    || "PAID".equals(indexObject.optString("status"))) {
                sendContainer.setVisibility(View.VISIBLE);
                voidContainer.setVisibility(View.GONE);
                sendtv.setText(getResources().getString(R.string.send_payment_notification));
                sendtv.setGravity(1);
            }

            if ("SENT".equals(indexObject.optString("status"))) {
                sendtv.setText(getResources().getString(R.string.re_send));
            }

            // optInt returns -1 when objectStatus is missing, so only an explicit 2 hides archive.
            if (indexObject.optInt("objectStatus", -1) == 2) {
                archiveContainer.setVisibility(View.GONE);
            }

            // If both kinds of recurring keys are present, only the first rule applies.
            if (indexObject.has("recurringChargePeriod")
                    && indexObject.has("recurringChargeStartDate")) {
                archiveContainer.setVisibility(View.GONE);
                voidContainer.setVisibility(View.GONE);
                recordPayContainer.setVisibility(View.GONE);
            } else if (indexObject.has("recurringPeriod")
                    && indexObject.has("recurringPeriodUnits")) {
                sendContainer.setVisibility(View.GONE);
                archiveContainer.setVisibility(View.GONE);
                recordPayContainer.setVisibility(View.GONE);
                voidContainer.setVisibility(View.GONE);
            }
            // Only the exact value "N" hides send; null or any other value leaves it as it is.
            if (defaultConstantsInstance.getIsPlanPurchased() != null && ("N".equals(defaultConstantsInstance.getIsPlanPurchased()))) {
                sendContainer.setVisibility(View.GONE);
            }
            // This comes last in the invoice branch, so a VOID status hides send, archive, void
            // and record payment whatever the earlier status and privilege checks decided.
            if ("VOID".equals(indexObject.optString("status"))) {
                sendContainer.setVisibility(View.GONE);
                archiveContainer.setVisibility(View.GONE);
                voidContainer.setVisibility(View.GONE);
                recordPayContainer.setVisibility(View.GONE);
            }
        } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
            // In estimates, record payment and gantt chart are hidden first and are shown again
            // only as the eSign and in-person sign actions below.
            recordPayContainer.setVisibility(View.GONE);
            ganttChartContainer.setVisibility(View.GONE);
            String statusCode = indexObject.optString("statusCode");
            String statusName = indexObject.optString("statusName");
            if (!AppUtil.checkPrivilege(objectId, "PRINT_PDF", detailObject)) {
                printPdfContainer.setVisibility(View.GONE);
            }

            if (!AppUtil.checkPrivilege(objectId, "ACCESS_VOID", detailObject)) {
                voidContainer.setVisibility(View.GONE);
            }
            if (!AppUtil.checkPrivilege(objectId, "ARCHIVE", detailObject)) {
                archiveContainer.setVisibility(View.GONE);
            }
            if (!AppUtil.checkPrivilege(objectId, "SEND", detailObject)) {
                sendContainer.setVisibility(View.GONE);
            }

            // Each rule needs statusCode and statusName to match as a pair. A code with a
            // different name, such as CANCELED with another name, does not hide anything.
            if (("CANCELED".equals(statusCode)
                    && ("Void".equals(statusName) || "Canceled".equals(statusName)))
                    || ("APPROVED".equals(statusCode) && "Approved"
                    .equals(statusName))
                    || ("ACCEPTED".equals(statusCode) && ("Converted"
                    .equals(statusName) || "Accepted".equals(statusName)))) {
                sendContainer.setVisibility(View.GONE);

                archiveContainer.setVisibility(View.GONE);
                voidContainer.setVisibility(View.GONE);

            }

            // optInt returns -1 when objectStatus is missing, so archive is hidden only for an
            // explicit 1 or 2.
            int objectStatus = indexObject.optInt("objectStatus", -1);

            if (objectStatus == 2 || objectStatus == 1) {
                archiveContainer.setVisibility(View.GONE);
            }

            if (indexObject.optBoolean("isArchived")) {
                archiveContainer.setVisibility(View.GONE);
            }

            if ("SUBMITTED".equals(statusCode)
                    && "Submitted".equals(statusName)) {
                sendtv.setText(getResources().getString(R.string.re_send));
                if (!AppUtil.checkPrivilege(objectId, "RESEND", detailObject)) {
                    sendContainer.setVisibility(View.GONE);
                }
            }



            String esignEnabledValue = defaultConstantsInstance.isEsignEnabled();
            if(esignEnabledValue != null && "Y".equals(esignEnabledValue)){
                //for send esign
                String criteriaEnabledValue = AppUtil.isCriteriaEnabled(objectId, "SEND_SIGN");
                // With the criteria flag "Y", the SEND_SIGN privilege alone decides. Otherwise the
                // action shows unless statusName is exactly "Approved".
                if("Y".equals(criteriaEnabledValue)){
                    if (AppUtil.checkPrivilege(objectId, "SEND_SIGN", detailObject)) {
                        recordPayContainer.setVisibility(View.VISIBLE);
                        recordPaymentImgBtn.setImageResource(R.drawable.ic_action_esign);
                        recordPaymentImgBtn.setTag("Send eSign");
                        recordTv.setText("Send eSign");
                    }
                }else{
                    if (!"Approved".equals(statusName)) {
                        recordPayContainer.setVisibility(View.VISIBLE);
                        recordPaymentImgBtn.setImageResource(R.drawable.ic_action_esign);
                        recordPaymentImgBtn.setTag("Send eSign");
                        recordTv.setText("Send eSign");
                    }
                }

                //for in-person Sign
                String inPersonCriteriaEnabledValue = AppUtil.isCriteriaEnabled(objectId, "IN_PERSON");
                if("Y".equals(inPersonCriteriaEnabledValue)){
                    if (AppUtil.checkPrivilege(objectId, "IN_PERSON", detailObject)) {
                        ganttChartContainer.setVisibility(View.VISIBLE);
                        ganttChartImgBtn.setImageResource(R.drawable.ic_action_inperson);
                        ganttChartImgBtn.setTag("In-Person Sign");
                        ganttChartTv.setText("In-Person Sign");
                    }
                }else{
                    if (!"Approved".equals(statusName)) {
                        ganttChartContainer.setVisibility(View.VISIBLE);
                        ganttChartImgBtn.setImageResource(R.drawable.ic_action_inperson);
                        ganttChartImgBtn.setTag("In-Person Sign");
                        ganttChartTv.setText("In-Person Sign");
                    }
                }

                // If the template is missing from the map, or is not both isEsignEnabled and
                // enabled, record payment becomes "Send eSign Disabled" and in-person signing is
                // hidden.
                Map<String, JSONObject> esignPdfMap = EstimateConstants.getEstimateConstantsInstance().getPdfMapObject();
                String templateId = indexObject.optString("templateId");
                if (esignPdfMap.containsKey(templateId)) {
                    JSONObject pdfEsignJson = esignPdfMap.get(templateId);
                    if (!(pdfEsignJson.optBoolean("isEsignEnabled", false) && pdfEsignJson.optBoolean("enabled", false))) {
                        recordPayContainer.setVisibility(View.VISIBLE);
                        recordPaymentImgBtn.setImageResource(R.drawable.ic_action_esign);
                        recordPaymentImgBtn.setTag("Send eSign Disabled");
                        recordTv.setText("Send eSign");
                        ganttChartContainer.setVisibility(View.GONE);
                    }
                } else {
                    recordPayContainer.setVisibility(View.VISIBLE);
                    recordPaymentImgBtn.setImageResource(R.drawable.ic_action_esign);
                    recordPaymentImgBtn.setTag("Send eSign Disabled");
                    recordTv.setText("Send eSign");
                    ganttChartContainer.setVisibility(View.GONE);
                }

                // A documentId overrides the template check above. It hides the record container
                // and shows it again as "Resend eSign" under the same criteria-or-not-Approved
                // rule, so a "Send eSign Disabled" tag set just before is replaced.
                if (indexObject.has("documentId")) {
                    recordPayContainer.setVisibility(View.GONE);
                    //for resend eSign
                    String resendSignCriteriaValue = AppUtil.isCriteriaEnabled(objectId, "RESEND_SIGN");
                    if("Y".equals(resendSignCriteriaValue)){
                        if (AppUtil.checkPrivilege(objectId, "RESEND_SIGN", detailObject)) {
                            recordPayContainer.setVisibility(View.VISIBLE);
                            recordPaymentImgBtn.setImageResource(R.drawable.ic_action_esign);
                            recordPaymentImgBtn.setTag("Resend eSign");
                            recordTv.setText("Resend eSign");
                        }
                    } else{
                        if (!"Approved".equals(statusName)) {
                            recordPayContainer.setVisibility(View.VISIBLE);
                            recordPaymentImgBtn.setImageResource(R.drawable.ic_action_esign);
                            recordPaymentImgBtn.setTag("Resend eSign");
                            recordTv.setText("Resend eSign");
                        }
                    }
                }

                // The key must be present for this check to act. True hides in-person signing.
                // False with a documentId shows it tagged "Need to Sign", while the label stays
                // "In-Person Sign", so the tag, not the label, tells the two apart.
                if(indexObject.has("isESignCompleted")){
                    if(indexObject.optBoolean("isESignCompleted", false)){
                        ganttChartContainer.setVisibility(View.GONE);
                    }else {
                        if(indexObject.has("documentId")){
                            ganttChartContainer.setVisibility(View.VISIBLE);
                            ganttChartImgBtn.setImageResource(R.drawable.ic_action_inperson);
                            ganttChartImgBtn.setTag("Need to Sign");
                            ganttChartTv.setText("In-Person Sign");
                        }
                    }
                }

            }else{
                recordPayContainer.setVisibility(View.GONE);
                ganttChartContainer.setVisibility(View.GONE);
            }

            // Checked after the eSign block, so "N" hides send and both eSign actions even when
            // the rules above showed them.
            if (defaultConstantsInstance.getIsPlanPurchased() != null && ("N".equals(defaultConstantsInstance.getIsPlanPurchased()))) {
                sendContainer.setVisibility(View.GONE);
                recordPayContainer.setVisibility(View.GONE);
                ganttChartContainer.setVisibility(View.GONE);
            }
        } else if (objectId == AppConstants.OBJECT_WORKODERS) {
            String statusCode = indexObject.optString("statusCode");
            String statusName = indexObject.optString("statusName");
            recordPayContainer.setVisibility(View.GONE);
            archiveContainer.setVisibility(View.GONE);
            voidContainer.setVisibility(View.GONE);
            sendContainer.setVisibility(View.GONE);
            ganttChartContainer.setVisibility(View.GONE);
            String status = indexObject.optString("statusName");
            // The object type compared with OBJECT_EMPLOYEE and OBJECT_CUSTOMERS is read from
            // approverObjectId. When the key is missing it is 0.
            long assigneeObjectId = indexObject.optLong("approverObjectId", 0);
            String approverObjectRefId = indexObject.optString("approverObjectRefId");
            String assigneeObjectobjectRefId = indexObject.optString("assigneeObjectRefId");
            WorkOrderConstants workOrderConstantsInstance = WorkOrderConstants.getWorkOrderConstantsInstance();
            // The user data and its employee id must be non-null, since equals is called on the
            // id.
            String loginUserId = defaultConstantsInstance.getUserData().getEmployeeId();
            boolean workOrderApproverFlag = loginUserId.equals(approverObjectRefId)
                                            && !(assigneeObjectobjectRefId.equals(loginUserId))
                                            && ("Submitted".equals(status));


            if (!AppUtil.checkPrivilege(objectId, "PRINT_PDF", detailObject)) {
                printPdfContainer.setVisibility(View.GONE);
            }

            // The approver flag needs the logged-in user to be the approver, not the assignee, and
            // status to be "Submitted". While it is set, both send branches below are skipped, so
            // the approver sees approve and reject but no send.
            if (workOrderApproverFlag) {
                //for approve
                archiveContainer.setVisibility(View.VISIBLE);
                archiveTv.setText(getResources().getString(R.string.approved_string));
                archiveImgBtn.setTag(getResources().getString(R.string.approved_string));
                archiveImgBtn.setImageResource(R.drawable.ic_ripple_action_approve);

                //for reject
                voidContainer.setVisibility(View.VISIBLE);
                voidImgBtn.setTag(getResources().getString(R.string.rejected_string));
                voidTv.setText(getResources().getString(R.string.rejected_string));
                voidImgBtn.setImageResource(R.drawable.ic_ripple_action_reject);

                if (!AppUtil.checkPrivilege(objectId, "APPROVE", detailObject)) {
                    archiveContainer.setVisibility(View.GONE);
                }
                if (!AppUtil.checkPrivilege(objectId, "REJECT", detailObject)) {
                    voidContainer.setVisibility(View.GONE);
                }
            }

            if(assigneeObjectId != AppConstants.OBJECT_EMPLOYEE && !workOrderApproverFlag){
                    sendContainer.setVisibility(View.VISIBLE);
                    sendtv.setText(getResources().getString(R.string.send_action));
                    sendImgBtn.setTag(getResources().getString(R.string.send_action));
                    if ("Approved".equals(status) || "Completed".equals(status))  {
                        sendContainer.setVisibility(View.GONE);
                    }
                    if (!AppUtil.checkPrivilege(objectId, "SEND", detailObject)) {
                        sendContainer.setVisibility(View.GONE);
                    }
                    if ("Submitted".equals(status) || "Change Requested".equals(status)) {
                        sendtv.setText(getResources().getString(R.string.re_send));
                        if (!AppUtil.checkPrivilege(objectId, "RESEND", detailObject)) {
                            sendContainer.setVisibility(View.GONE);
                        }
                    }

                // This runs after the SEND and RESEND privilege checks, so a completed work order
                // for a customer with approver type CUSTOMER_MANAGER always shows send.
                if("Completed".equals(status) && (assigneeObjectId == AppConstants.OBJECT_CUSTOMERS)
                        && "CUSTOMER_MANAGER".equals(workOrderConstantsInstance.getApproverType())){
                    sendContainer.setVisibility(View.VISIBLE);
                }
            }else if(assigneeObjectId == AppConstants.OBJECT_EMPLOYEE && !workOrderApproverFlag){
                // Employee assignees get Submit or Resubmit instead of Send, and no privilege is
                // checked here.
                sendContainer.setVisibility(View.VISIBLE);
                sendtv.setText(getResources().getString(R.string.submit_string));
                sendImgBtn.setTag(getResources().getString(R.string.submit_string));
                sendImgBtn.setImageResource(R.drawable.ic_ripple_action_submit);

                if ("Approved".equals(status) || "Completed".equals(status))  {
                    sendContainer.setVisibility(View.GONE);
                }

                if ("Submitted".equals(status)) {
                    sendtv.setText(getResources().getString(R.string.resubmit_string));
                    sendImgBtn.setImageResource(R.drawable.ic_ripple_action_resubmit);
                }
            }

            String esignEnabledValue = defaultConstantsInstance.isEsignEnabled();
            if(esignEnabledValue != null && "Y".equals(esignEnabledValue)){
                // Work order eSign actions depend only on status, not on criteria or privileges.
                // Canceled or Approved work orders do not get them.
                if(!("CANCELED".equals(statusCode) || "Canceled".equals(statusName) || "Approved".equals(statusName))) {
                    //for send esign
                    recordPayContainer.setVisibility(View.VISIBLE);
                    recordPaymentImgBtn.setImageResource(R.drawable.ic_action_esign);
                    recordPaymentImgBtn.setTag("Send eSign");
                    recordTv.setText("Send eSign");

                    //for in-person Sign
                    ganttChartContainer.setVisibility(View.VISIBLE);
                    ganttChartImgBtn.setImageResource(R.drawable.ic_action_inperson);
                    ganttChartImgBtn.setTag("In-Person Sign");
                    ganttChartTv.setText("In-Person Sign");
                }

                workOrderConstantsInstance.getEsignFields();
                Map<String, JSONObject> esignPdfMap = workOrderConstantsInstance.getPdfMapObject();
                indexObject.optString("templateName");
                String templateId = indexObject.optString("templateId");

                if (esignPdfMap.containsKey(templateId)) {
                    JSONObject pdfEsignJson = esignPdfMap.get(templateId);
                    if (!(pdfEsignJson.optBoolean("isEsignEnabled", false) && pdfEsignJson.optBoolean("enabled", false))) {
                        recordPayContainer.setVisibility(View.VISIBLE);
                        recordPaymentImgBtn.setImageResource(R.drawable.ic_action_esign);
                        recordPaymentImgBtn.setTag("Send eSign Disabled");
                        recordTv.setText("Send eSign");
                        ganttChartContainer.setVisibility(View.GONE);
                    }
                }else{
                    recordPayContainer.setVisibility(View.VISIBLE);
                    recordPaymentImgBtn.setImageResource(R.drawable.ic_action_esign);
                    recordPaymentImgBtn.setTag("Send eSign Disabled");
                    recordTv.setText("Send eSign");
                    ganttChartContainer.setVisibility(View.GONE);
                }

                if (indexObject.has("documentId")) {
                        recordPayContainer.setVisibility(View.GONE);
                    if(!("CANCELED".equals(statusCode) || "Canceled".equals(statusName) || "Approved".equals(statusName))) {

                        //for resend eSign
                        recordPayContainer.setVisibility(View.VISIBLE);
                        recordPaymentImgBtn.setImageResource(R.drawable.ic_action_esign);
                        recordPaymentImgBtn.setTag("Resend eSign");
                        recordTv.setText("Resend eSign");
                    }
                }

                if(indexObject.has("isESignCompleted")){
                    if(indexObject.optBoolean("isESignCompleted", false)){
                        ganttChartContainer.setVisibility(View.GONE);
                    }else {
                        if(indexObject.has("documentId")){
                            ganttChartContainer.setVisibility(View.VISIBLE);
                            ganttChartImgBtn.setImageResource(R.drawable.ic_action_inperson);
                            ganttChartImgBtn.setTag("Need to Sign");
                            ganttChartTv.setText("In-Person Sign");
                        }
                    }
                }

            }else{
                recordPayContainer.setVisibility(View.GONE);
                ganttChartContainer.setVisibility(View.GONE);
            }

            if (defaultConstantsInstance.getIsPlanPurchased() != null && ("N".equals(defaultConstantsInstance.getIsPlanPurchased()))) {
                sendContainer.setVisibility(View.GONE);
                recordPayContainer.setVisibility(View.GONE);
                ganttChartContainer.setVisibility(View.GONE);
            }
        } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
            printPdfContainer.setVisibility(View.GONE);
            recordPayContainer.setVisibility(View.GONE);
            archiveContainer.setVisibility(View.GONE);
            voidContainer.setVisibility(View.GONE);
            sendContainer.setVisibility(View.GONE);
            String status = indexObject.optString("purchaseOrderStatus");
            String statusId = indexObject.optString("purchaseOrderStatusId");

            // A status counts when either its name or its numeric id string matches, so "Sent" or
            // "2" alone is enough.
            if ("Created".equals(status)
                    || "1".equals(statusId)
                    || "Sent".equals(status)
                    || "2".equals(statusId)) {
                if (AppUtil.checkPrivilege(objectId, "PRINT_PDF", detailObject)) {
                    printPdfContainer.setVisibility(View.VISIBLE);
                }
                if ("Sent".equals(status) || "2".equals(statusId)) {
                    if (AppUtil.checkPrivilege(objectId, "RESEND", detailObject)) {
                        sendContainer.setVisibility(View.VISIBLE);
                    }
                    sendtv.setText(getResources().getString(R.string.re_send));
                } else {
                    if (AppUtil.checkPrivilege(objectId, "SEND", detailObject)) {
                        sendContainer.setVisibility(View.VISIBLE);
                    }
                }
                // Cancel reuses the void container and is offered only for Created or Sent orders.
                if (AppUtil.checkPrivilege(objectId, "CANCEL", detailObject)) {
                    voidContainer.setVisibility(View.VISIBLE);
                    voidImgBtn.setTag(getResources().getString(R.string.cancel));
                    voidImgBtn.setImageResource(R.drawable.ic_ripple_po_cancel);
                    voidTv.setText(getResources().getString(R.string.cancel));
                }
            } else if ("Closed".equals(status)
                    || "Canceled".equals(status)
                    || "3".equals(statusId)
                    || "4".equals(statusId)) {
                if (AppUtil.checkPrivilege(objectId, "PRINT_PDF", detailObject)) {
                    printPdfContainer.setVisibility(View.VISIBLE);
                }
            }
            if (defaultConstantsInstance.getIsPlanPurchased() != null && ("N".equals(defaultConstantsInstance.getIsPlanPurchased()))) {
                sendContainer.setVisibility(View.GONE);
            }

        } else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
            printPdfContainer.setVisibility(View.GONE);
            recordPayContainer.setVisibility(View.GONE);
            archiveContainer.setVisibility(View.GONE);
            voidContainer.setVisibility(View.GONE);
            sendContainer.setVisibility(View.GONE);
            String statusName = indexObject.optString("statusName");
            String statusCode = indexObject.optString("statusCode");
            String approverEmployeeId = indexObject.optString("approvedByEmailId");
            String loginUserEmployeeId = defaultConstantsInstance.getUserData().getEmployeeEmailid();

            if ("Not Submitted".equals(statusName) && "NOT_SUBMITTED".equals(statusCode)) {
                sendContainer.setVisibility(View.VISIBLE);
                sendImgBtn.setTag(getResources().getString(R.string.submit_string));
                sendtv.setText(getResources().getString(R.string.submit_string));
                sendImgBtn.setImageResource(R.drawable.ic_ripple_action_submit);
                if (!AppUtil.checkPrivilege(objectId, "SUBMIT", detailObject)) {
                    sendContainer.setVisibility(View.GONE);
                }
            }

            // The approver is matched by email id. Approve and reject are shown with no privilege
            // check.
            if (approverEmployeeId.equals(loginUserEmployeeId)) {
                if (("Submitted".equals(statusName) && "SUBMITTED"
                        .equals(statusCode))
                        || ("Re Submitted".equals(statusName) && "RESUBMITTED"
                        .equals(statusCode))) {
                    archiveContainer.setVisibility(View.VISIBLE);
                    archiveTv.setText(getResources().getString(R.string.approved_string));
                    archiveImgBtn.setTag(getResources().getString(R.string.approved_string));
                    archiveImgBtn.setImageResource(R.drawable.ic_ripple_action_approve);
                    voidContainer.setVisibility(View.VISIBLE);
                    voidImgBtn.setTag(getResources().getString(R.string.rejected_string));
                    voidTv.setText(getResources().getString(R.string.rejected_string));
                    voidImgBtn.setImageResource(R.drawable.ic_ripple_action_reject);
                }
            } else if (!(approverEmployeeId.equals(loginUserEmployeeId))) {
                if (("Submitted".equals(statusName) && "SUBMITTED"
                        .equals(statusCode))
                        || ("Rejected".equals(statusName) && "REJECTED"
                        .equals(statusCode))
                        || ("Re Submitted".equals(statusName) && "RESUBMITTED"
                        .equals(statusCode))) {
                    // The tag stays submit_string while the label says resubmit, so the click runs
                    // the submit action.
                    sendContainer.setVisibility(View.VISIBLE);
                    sendtv.setText(getResources().getString(R.string.resubmit_string));
                    sendImgBtn.setTag(getResources().getString(R.string.submit_string));
                    sendImgBtn.setImageResource(R.drawable.ic_ripple_action_resubmit);
                    if (!AppUtil.checkPrivilege(objectId, "SUBMIT", detailObject)) {
                        sendContainer.setVisibility(View.GONE);
                    }
                }
            }
        } else if (objectId == AppConstants.OBJECT_CASES || objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_CUSTOMERS) {
            // Cases, contacts and customers offer only print PDF, and only with the PRINT_PDF
            // privilege.
            sendContainer.setVisibility(View.GONE);
            if (!AppUtil.checkPrivilege(objectId, "PRINT_PDF", detailObject)) {
                printPdfContainer.setVisibility(View.GONE);
            }
            archiveContainer.setVisibility(View.GONE);
            recordPayContainer.setVisibility(View.GONE);
            voidContainer.setVisibility(View.GONE);

        } else if (objectId == AppConstants.OBJECT_ORDERS) {
            // Order actions reuse the ripple containers: print is Book, send is Packing Slip,
            // archive is Pick Release, void is Review, and record payment is Cancel. Each is shown
            // only when its privilege allows it.
            printPdfContainer.setVisibility(View.GONE);
            sendContainer.setVisibility(View.GONE);
            archiveContainer.setVisibility(View.GONE);
            recordPayContainer.setVisibility(View.GONE);
            voidContainer.setVisibility(View.GONE);
            boolean isPacking = AppUtil.checkPrivilege(objectId, "PACKING_SLIP", detailObject);
            boolean isPickRelease = AppUtil.checkPrivilege(objectId, "PICK_RELEASE", detailObject);
            boolean isReview = AppUtil.checkPrivilege(objectId, "REVIEW", detailObject);
            boolean isCancel = AppUtil.checkPrivilege(objectId, "CANCEL", detailObject);
            printPdf.setImageResource(R.drawable.ic_ripple_book);
            printPdf.setTag("Book");
            printPdfTv.setText("Book Order");
            if (isPacking) {
                sendContainer.setVisibility(View.VISIBLE);
                sendImgBtn.setImageResource(R.drawable.ic_ripple_packing);
                sendImgBtn.setTag("Packing Slip");
                sendtv.setText("Packing Slip");
            }
            if (isPickRelease) {
                archiveContainer.setVisibility(View.VISIBLE);
                archiveImgBtn.setImageResource(R.drawable.ic_ripple_pick);
                archiveImgBtn.setTag("Pick Release");
                archiveTv.setText("Pick Release");
            }
            if (isReview) {
                voidContainer.setVisibility(View.VISIBLE);
                voidImgBtn.setImageResource(R.drawable.ic_ripple_review);
                voidImgBtn.setTag("Review");
                voidTv.setText("Review");
            }
            if (isCancel) {
                recordPayContainer.setVisibility(View.VISIBLE);
                recordPaymentImgBtn.setImageResource(R.drawable.ic_ripple_cancel);
                recordPaymentImgBtn.setTag("Cancel");
                recordTv.setText("Cancel Order");
            }
            String orderStatus = indexObject.optString("orderStatus");
            String orderStatusCode = indexObject.optString("orderStatusCode");
            JSONObject transactionObject = indexObject.optJSONObject("transaction");
            String invoiceStatus = indexObject.optString("invoiceStatus");
            // Book Order is shown only for CREATED orders. Every other status leaves the print
            // container hidden from the step above.
            if ("CANCELLED".equals(orderStatusCode) || "CLOSED".equals(orderStatusCode)) {
                printPdfContainer.setVisibility(View.GONE);
                archiveContainer.setVisibility(View.GONE);
                recordPayContainer.setVisibility(View.GONE);
                voidContainer.setVisibility(View.GONE);
            } else if ("CREATED".equals(orderStatusCode) || "Created".equals(orderStatus)) {
                printPdfContainer.setVisibility(View.VISIBLE);
                archiveContainer.setVisibility(View.GONE);
            } else if ("BACK_ORDER".equals(orderStatusCode) || "PARTIALLY_SHIPPED".equals(orderStatusCode) || "SCHEDULED".equals(orderStatusCode) || "UNDER_REVIEW".equals(orderStatusCode)) {
                printPdfContainer.setVisibility(View.GONE);
                voidContainer.setVisibility(View.GONE);
            } else if ("BOOKED".equals(orderStatusCode)) {
                printPdfContainer.setVisibility(View.GONE);
            }
            // Runs after the status rules and the privilege flags, so a PAYMENT_PENDING invoice
            // shows Review and Cancel even when the REVIEW or CANCEL privilege is missing.
            if ("PAYMENT_PENDING".equals(invoiceStatus)) {
                archiveContainer.setVisibility(View.GONE);
                voidContainer.setVisibility(View.VISIBLE);
                recordPayContainer.setVisibility(View.VISIBLE);
                printPdfContainer.setVisibility(View.GONE);
            }

            // Checked last, so a transaction that is not BOOKED hides Pick Release and Review
            // regardless of the order or invoice status.
            if (transactionObject != null) {
                String transactionStatus = transactionObject.optString("transactionStatus");

                if (!"BOOKED".equals(transactionStatus)) {
                    archiveContainer.setVisibility(View.GONE);
                    voidContainer.setVisibility(View.GONE);
                }
            }
        }else{
            // Only object types that match none of the branches hide mobile POS. The listed
            // branches other than invoices leave it as it was.
            mobilePosPayContainer.setVisibility(View.GONE);
        }

        // The tag is read at click time, so the action sent to rippleItemAction is whatever tag
        // the branches above set last. The print, send, record payment and gantt buttons require
        // hasManagePrivilege; archive, void and mobile POS do not check it.
        printPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewObject) {
                if (hasManagePrivilege) {
                    revealViewLayout.setVisibility(View.INVISIBLE);
                    isHidden = true;
                    String tag = (String) viewObject.getTag();
                    rippleItemAction(tag, indexObject.toString());
                } else {
                    showAccessAlert();
                }
            }
        });

        sendImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewObject) {
                if (hasManagePrivilege) {
                    revealViewLayout.setVisibility(View.INVISIBLE);
                    isHidden = true;
                    String tag = (String) viewObject.getTag();
                    rippleItemAction(tag, indexObject.toString());
                } else {
                    showAccessAlert();
                }
            }
        });

        archiveImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewObject) {
                revealViewLayout.setVisibility(View.INVISIBLE);
                isHidden = true;
                String tag = (String) viewObject.getTag();
                rippleItemAction(tag, indexObject.toString());
            }
        });

        voidImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewObject) {
                revealViewLayout.setVisibility(View.INVISIBLE);
                isHidden = true;
                String tag = (String) viewObject.getTag();
                rippleItemAction(tag, indexObject.toString());
            }
        });

        recordPaymentImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewObject) {
                if (hasManagePrivilege) {
                    isHidden = true;
                    revealViewLayout.setVisibility(View.INVISIBLE);
                    String tag = (String) viewObject.getTag();
                    rippleItemAction(tag, indexObject.toString());
                } else {
                    showAccessAlert();
                }
            }
        });

        ganttChartImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewObject) {
                if (hasManagePrivilege) {
                    isHidden = true;
                    revealViewLayout.setVisibility(View.INVISIBLE);
                    String tag = (String) viewObject.getTag();
                    rippleItemAction(tag, indexObject.toString());
                } else {
                    showAccessAlert();
                }
            }
        });

        mobilePOSPayImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewObject) {
                Log.d(getClass().getName(), "Pay with mobile POS");
                revealViewLayout.setVisibility(View.INVISIBLE);
                isHidden = true;
                String tag = (String) viewObject.getTag();
                rippleItemAction(tag, indexObject.toString());
            }
        });


        // The menu is made invisible first so the reveal starts from an empty circle. Its current
        // bounds give the centre and radius; if it has not been laid out yet they are 0.
        revealViewLayout.setVisibility(View.INVISIBLE);
        int cx = (revealViewLayout.getLeft() + revealViewLayout.getRight());
        int cy = revealViewLayout.getTop();
        int radius = Math.max(revealViewLayout.getWidth(), revealViewLayout.getHeight());

        Animator viewReveal = ViewAnimationUtils.createCircularReveal(revealViewLayout, cx, cy, 0, radius);
        viewReveal.setInterpolator(new AccelerateDecelerateInterpolator());
        // Only the reveal is given 400 ms; the hide animation keeps the default duration.
        viewReveal.setDuration(400);

        int revealradius = Math.max(revealViewLayout.getWidth(), revealViewLayout.getHeight());

        Animator viewHide = ViewAnimationUtils.createCircularReveal(revealViewLayout, cx, cy, revealradius, 0);

        // isHidden is static, so the reveal state is shared by all instances of this fragment.
        // Hidden plays the reveal; otherwise the hide runs and marks the menu hidden when it ends.
        if (isHidden) {
            revealViewLayout.setVisibility(View.VISIBLE);
            viewReveal.start();
            isHidden = false;
        } else {
            // The menu must be visible while the circle shrinks, and it is set invisible only once
            // the animation ends.
            revealViewLayout.setVisibility(View.VISIBLE);
            viewHide.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    revealViewLayout.setVisibility(View.INVISIBLE);
                    isHidden = true;
                }
            });
            viewHide.start();
        }


    }

    /**
     * Dispatches on the exact, case-sensitive action label. An unmatched label does nothing after
     * the selection is recorded. detailData is the selected record as a JSON string; each branch
     * reads different keys from it.
     */
    private void rippleItemAction(String rippleAction, String detailData) {
        // Recorded before any branching, so it is set even for actions that end with no request or
        // dialog.
        setSelectedRippleMenuAction(rippleAction);
        // Fetched for every action, but only Approve/Reject, Submit and Pick Release/Book use it.
        APIService apiService = AppAnalyticsUtil.getAPIServiceFactory().getAPIService(objectId, false);
        JSONObject detailsJSONObject = null;
        if ("Print PDF".equals(rippleAction) || "Packing Slip".equals(rippleAction)) {
            String templateId = "";
            String orderNumber = "";
            String caseNumber = "";
            JSONObject pdfRequestJsonObject = new JSONObject();
            String pdfUrl = "";
            try {
                // If detailData is not valid JSON, the error is only logged. pdfRequestJsonObject
                // then stays {} and templateId stays "", and the URL below is still built from
                // them.
                detailsJSONObject = new JSONObject(detailData);
                String id = detailsJSONObject.optString("id");
                // Orders carry their key in orderId, not id. orderNumber is kept for the packing
                // slip download.
                if (objectId == AppConstants.OBJECT_ORDERS) {
                    id = detailsJSONObject.optString("orderId");
                    orderNumber = detailsJSONObject.optString("orderNumber");
                }
                if (objectId == AppConstants.OBJECT_CASES) {
                    caseNumber = detailsJSONObject.optString("caseNumber");
                }
                templateId = detailsJSONObject.optString("templateId");
                // An empty or whitespace-only templateId falls back to pdfTemplateId. The result
                // decides V4 versus V6 handling for work orders, estimates and invoices.
                if ("".equals(templateId.trim())) {
                    templateId = detailsJSONObject.optString("pdfTemplateId");
                }
                // The server expects a one-element array, e.g. id "123" becomes {"id":["123"]}.
                JSONArray array = new JSONArray();
                array.put(id);
                pdfRequestJsonObject.put("id", array);
            } catch (JSONException jsonException) {
                Log.d("AppFragment","::redirectOnActionMenuSelected::" + jsonException.getMessage());
            }
            // Rebuilt with the current context because checkV4Template is used below.
            commonUtil = new AppCommonUtil(context);
            if (objectId == AppConstants.OBJECT_INVOICE) {
                ConnectionList connectionParameters = new ConnectionList();
                connectionParameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                connectionParameters.add(new VelvizaNameValuePair("objectType", "Invoice"));
                connectionParameters.add(new VelvizaNameValuePair("selectedInvoices", pdfRequestJsonObject.toString()));
                // Current epoch milliseconds, so every download URL is distinct.
                Long tsLong = new Date().getTime();
                connectionParameters.add(new VelvizaNameValuePair("downloadToken", String.valueOf(tsLong)));
                // The parameter list is appended to the endpoint through its string form.
                pdfUrl = URLConstants.BASE_URL + "dao/v6/invoice?a=invoicesPrintPdf" + connectionParameters;
            } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                ConnectionList connectionParameters = new ConnectionList();
                connectionParameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                connectionParameters.add(new VelvizaNameValuePair("objectType", "Estimates"));
                connectionParameters.add(new VelvizaNameValuePair("estimateIds", pdfRequestJsonObject.toString()));
                connectionParameters.add(new VelvizaNameValuePair("csrfToken", "q0+usKcFwrO6YUvnJWOseh8LdGM8xtK4trBOwhkiFxoyFndWwm1KOYlVq0IHVUmE"));
                Long tsLong = new Date().getTime();
                connectionParameters.add(new VelvizaNameValuePair("downloadToken", String.valueOf(tsLong)));
                pdfUrl = URLConstants.BASE_URL + "dao/v6/estimates?a=estimatePrintPDF" + connectionParameters;
            } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                String url = "";
                ConnectionList connectionParameters = new ConnectionList();
                // V4 templates use the older service work order endpoint with the selectedswo key.
                // Other templates use the v6 endpoint with workOrderIds.
                if (commonUtil.checkV4Template(objectId, templateId)) {
                    connectionParameters.add(new VelvizaNameValuePair("selectedswo", pdfRequestJsonObject.toString()));
                    url = "dao/serviceworkorders?a=printSWO";
                } else {
                    connectionParameters.add(new VelvizaNameValuePair("workOrderIds", pdfRequestJsonObject.toString()));
                    url = "dao/v6/workorders?a=workOrderPrintPdf";
                }
                // Only the base is set here; the parameters added below are appended after they
                // are all in the list.
                pdfUrl = URLConstants.BASE_URL + url;
                connectionParameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                connectionParameters.add(new VelvizaNameValuePair("objectType", "workorders"));
                connectionParameters.add(new VelvizaNameValuePair("csrfToken", "bye1nc1xj%2BOnfKL3nyP%2FKzGEtF9qdpeDe4RMEiS01BVF2Qg3sC9bEQRbE5%2B0ctka"));
                Long tsLong = new Date().getTime();
                connectionParameters.add(new VelvizaNameValuePair("downloadToken", String.valueOf(tsLong)));
                pdfUrl = pdfUrl + connectionParameters;
            } else if (objectId == AppConstants.OBJECT_CASES) {
                ConnectionList connectionParameters = new ConnectionList();
                pdfUrl = URLConstants.BASE_URL + "dao/v6/cases?a=printCases";
                connectionParameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                connectionParameters.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
                connectionParameters.add(new VelvizaNameValuePair("objectType", "Cases"));
                connectionParameters.add(new VelvizaNameValuePair("csrfToken", "WAX4NfocRCGA2NRxIR04/w6hZ7mmtH1Nok3D7O6EcMqDU22+mnxpoa1UgoTwErPB"));
                Long tsLong = new Date().getTime();
                connectionParameters.add(new VelvizaNameValuePair("downloadToken", String.valueOf(tsLong)));
                // Case PDFs ask for attachments and also send the case number.
                connectionParameters.add(new VelvizaNameValuePair("isWithAttachment", "true"));
                connectionParameters.add(new VelvizaNameValuePair("selectedCases", pdfRequestJsonObject.toString()));
                connectionParameters.add(new VelvizaNameValuePair("caseNumber", caseNumber));
                pdfUrl = pdfUrl + connectionParameters;
            } else if ((objectId == AppConstants.OBJECT_CONTACTS) || (objectId == AppConstants.OBJECT_CUSTOMERS)) {
                List<DropDown> templateList;
                if (objectId == AppConstants.OBJECT_CONTACTS) {
                    templateList = ContactConstants.getContactConstantsInstance().getPdfTemplatesList();
                } else {
                    templateList = CustomerConstants.getCustomerConstantsInstance().getPdfTemplatesList();
                }
                if (templateList != null && templateList.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Choose pdf template");
                    DropDown templateObject;
                    // Parallel arrays: index i holds the same template's name and id.
                    String[] templateNames = new String[templateList.size()];
                    final String[] pdfTemplateIdArray = new String[templateList.size()];

                    for (int i = 0; i < templateList.size(); i++) {
                        templateObject = templateList.get(i);
                        templateNames[i] = templateObject.getName();
                        pdfTemplateIdArray[i] = templateObject.getId();
                    }


                    // Item 0 starts checked, so OK always has a valid position. The listener is
                    // empty because the choice is read when OK is pressed.
                    builder.setSingleChoiceItems(templateNames, 0, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }

                    });


                    builder.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Read from the dialog's list at OK time. It cannot be -1 because item
                            // 0 was preselected.
                            int position = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                            String pTemplateId = pdfTemplateIdArray[position];
                            ConnectionList params = new ConnectionList();
                            // Default for contacts; the customer branch replaces it.
                            String contactPdfUrl = URLConstants.BASE_URL + "dao/v6/contacts?a=PrintContact";
                            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                            Long tsLong = new Date().getTime();
                            params.add(new VelvizaNameValuePair("downloadToken", String.valueOf(tsLong)));
                            params.add(new VelvizaNameValuePair("pdfTemplateId", pTemplateId));
                            try {
                                if (objectId == AppConstants.OBJECT_CONTACTS) {
                                    // detailData is parsed again inside the handler. A parse
                                    // failure skips the download, but the dialog is still
                                    // dismissed.
                                    JSONObject contactJsonObject = new JSONObject(detailData);
                                    params.add(new VelvizaNameValuePair("ContactId", contactJsonObject.optString("contactId")));
                                    params.add(new VelvizaNameValuePair("LastName", contactJsonObject.optString("lastName")));
                                    params.add(new VelvizaNameValuePair("objectType", "Contacts"));
                                    params.add(new VelvizaNameValuePair("csrfToken", "fzK0XyE1ZsFE6zlLSKVF1YJztj8QQObMB0NOsLb76L7C4QMZx9W/GOLfmQ9mEKpq"));
                                } else {
                                    contactPdfUrl = URLConstants.BASE_URL + "dao/v6/customers?a=printCustomer";
                                    JSONObject customerJsonObject = new JSONObject(detailData);
                                    params.add(new VelvizaNameValuePair("customerId", customerJsonObject.optString("customerId")));
                                    params.add(new VelvizaNameValuePair("name", customerJsonObject.optString("customerName")));
                                    params.add(new VelvizaNameValuePair("objectType", "Customers"));
                                    params.add(new VelvizaNameValuePair("csrfToken", "w5KcFyh++2GvPdPGGHL1l4Dgzuun3FqS481ZnXg9iAcdUkOCcllhW+hE51FU95dx"));
                                }
                                AppFragment.this.velvizaHomePage.downloadFile(contactPdfUrl + params, context, objectId, "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }

                    });
                    builder.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }

                    });
                    builder.create();
                    builder.show();
                }

            } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                ConnectionList connectionParameters = new ConnectionList();
                connectionParameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                connectionParameters.add(new VelvizaNameValuePair("objectType", "Purchase Order"));
                connectionParameters.add(new VelvizaNameValuePair("isFromV6", "true"));
                connectionParameters.add(new VelvizaNameValuePair("purchaseOrderIds", pdfRequestJsonObject.toString()));
                connectionParameters.add(new VelvizaNameValuePair("csrfToken", "zJ2K0C/vP/QoA7ZFH0gSY0dfGgt2tijKtbIJYzrE4uDtIdNmzpA9Syj+FOCMGMm0+oDvCULQ"));
                Long tsLong = new Date().getTime();
                connectionParameters.add(new VelvizaNameValuePair("downloadToken", String.valueOf(tsLong)));
                pdfUrl = URLConstants.BASE_URL + "dao/v6/purchaseorders?a=purchaseOrdersPrintPDF" + connectionParameters;
            } else if (objectId == AppConstants.OBJECT_ORDERS) {
                ConnectionList connectionParameters = new ConnectionList();
                connectionParameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                connectionParameters.add(new VelvizaNameValuePair("objectType", "Order"));
                connectionParameters.add(new VelvizaNameValuePair("isFromV6", "true"));
                connectionParameters.add(new VelvizaNameValuePair("orderIds", pdfRequestJsonObject.toString()));
                connectionParameters.add(new VelvizaNameValuePair("csrfToken", "qLobgPGh9vj9yaQBQhRnsOSrfnRl3xktqum9fdctUfCOaRduw79i604P+oDvCULQ"));
                Long tsLong = new Date().getTime();
                connectionParameters.add(new VelvizaNameValuePair("downloadToken", String.valueOf(tsLong)));
                pdfUrl = URLConstants.BASE_URL + "dao/v6/orders?a=ordersPackingSlip" + connectionParameters;
            }
            // The progress overlay is removed before either the download or the alert starts.
            ProgressOverlay.removeProgress();

            try {
                // Packing slip downloads whatever pdfUrl was built and passes orderNumber. That
                // value is empty for non-order objects.
                if ("Packing Slip".equals(rippleAction)) {
                  velvizaHomePage.downloadFile(pdfUrl, context,objectId,orderNumber);

                } else if ((AppConstants.OBJECT_CONTACTS != objectId) && (AppConstants.OBJECT_CUSTOMERS != objectId)) {
                    if ((objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_INVOICE) && commonUtil.checkV4Template(objectId, templateId)) {
                        // Print PDF is not supported for Estimates and Invoice with V4 templates, so show an alert instead.
                        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                        alertDialogUtil.alertDialogBuilder(context, "Note: V4 PDF templates will not be supported. Please select V6 PDF templates.", 1, AppFragment.this, "pdfAlert", 0, null);
                    } else {
                        velvizaHomePage.downloadFile(pdfUrl, context,objectId,"");

                    }
                }
            } catch (JSONException e) {
                Log.d("AppFragment", ":rippleItemAction:" + e.getMessage());
            }
        } else if ("Send".equals(rippleAction)) {

            // Sending is handled as an email from the app. The last argument is passed as false.
            sendEmailFromApp(context, objectId, objectRefId, objectRefName, detailData, listIdentifier, false);

        } else if ("Send eSign".equals(rippleAction) || "Resend eSign".equals(rippleAction) || "In-Person Sign".equals(rippleAction)) {
            // All three signing actions share one flow, and the action label tells them apart.
            getEmailIdsForESign(context, objectRefId, objectId, listIdentifier, indexPosition, indexData, objectRefName, isFrom, rippleAction);
        } else if ("Send eSign Disabled".equals(rippleAction)) {
            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
            // The alert is skipped when no context is attached.
            if (context != null) {
                alertDialogUtil.alertDialogBuilder(context, "You have not yet configured the eSign services.Please contact your administrator for configuration", 1, AppFragment.this, null, 0, null);
            }
        } else if ("Need to Sign".equals(rippleAction)) {

            try {
                getRedirectionUrl(detailData, context, rippleAction, isFrom, objectId, objectRefId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if ("Archive".equals(rippleAction)) {
            //Archive needs manage privilege and is not available for projects
            if (hasManagePrivilege && objectId != AppConstants.OBJECT_PROJECTS) {
                AlertDialogUtil customerAlertDialogUtil = new AlertDialogUtil();
                // The dialog tag "archive" lets the alert callback tell this confirmation apart
                // from the others. Projects always get the access alert, even with manage
                // privilege.
                customerAlertDialogUtil.alertDialogBuilder(context, "Warning", "Are you sure you want archive the " + objectIdToObjectName.get(objectId) + "?", 2, AppFragment.this, "archive", 1, null);
            } else {
                showAccessAlert();
            }
        } else if ("Void".equals(rippleAction)) {

            //Void needs manage privilege
            if (hasManagePrivilege) {
                AlertDialogUtil customerAlertDialogUtil = new AlertDialogUtil();
                customerAlertDialogUtil.alertDialogBuilder(context, "Warning", "Are you sure you want to void this " + objectIdToObjectName.get(objectId) + "?", 2, AppFragment.this, "void", 1, null);
            } else {
                showAccessAlert();
            }
        } else if ("Record Payment".equals(rippleAction)) {

            commonUtil = new AppCommonUtil(context);
            boolean isInternetAvailable = commonUtil.isConnectingToInternet();
            // Proceeds only when online and detailData is non-null; otherwise nothing happens.
            if ((isInternetAvailable) & (detailData != null)) {
                FragmentManager fragmentManager = getChildFragmentManager();
                // This runs before the object check, so for non-invoice objects the title flag
                // changes but no screen opens.
                velvizaHomePage.updateIsActionBarTitleEnabled(true);
                if (objectId == AppConstants.OBJECT_INVOICE) {
                    InvoiceRecordPayment invoiceRecordPayment = new InvoiceRecordPayment();
                    Bundle argument = new Bundle();
                    // Opened without a refresh flag.
                    argument.putBoolean("isRefresh", false);
                    invoiceRecordPayment.setArguments(argument);
                    invoiceRecordPayment.intInvoiceRecordPayment(fragmentManager, detailData);
                    // The back-stack tag is the object id followed by RecordPayment.
                    velvizaHomePage.switchFragment(invoiceRecordPayment, String.valueOf(objectId) + "RecordPayment");
                }
            }
        } else if ("Approve".equals(rippleAction) || "Reject".equals(rippleAction)) {

            //Approve and Reject need manage privilege
            if (hasManagePrivilege) {

                ConnectionList connectionParameters = new ConnectionList();

                connectionParameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

                // Timesheets are keyed by timesheetId. Other objects send the generic
                // objectId/objectRefId pair with actionType VIEW.
                if (objectId == AppConstants.OBJECT_TIMESHEETS) {
                    connectionParameters.add(new VelvizaNameValuePair("timesheetId", String.valueOf(objectRefId)));
                } else {
                    connectionParameters.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
                    connectionParameters.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
                    connectionParameters.add(new VelvizaNameValuePair("actionType", "VIEW"));
                }
                // Approve and Reject use the same request and differ only in isApprove.
                if ("Approve".equals(rippleAction)) {
                    connectionParameters.add(new VelvizaNameValuePair("isApprove", "true"));
                } else if ("Reject".equals(rippleAction)) {
                    connectionParameters.add(new VelvizaNameValuePair("isApprove", "false"));
                }

                apiService.sideMenuActionTwo( context, connectionParameters,  this);

            } else {
                showAccessAlert();
            }

        } else if ("Submit".equals(rippleAction)) {
            //Submit needs manage privilege
            if (hasManagePrivilege) {
                ConnectionList connectionParameters = new ConnectionList();

                connectionParameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

                // Timesheets send timesheetId; other objects send only objectRefId.
                if (objectId == AppConstants.OBJECT_TIMESHEETS) {
                    connectionParameters.add(new VelvizaNameValuePair("timesheetId", String.valueOf(objectRefId)));
                } else {
                    connectionParameters.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
                }
                apiService.sideMenuActionThree( context, connectionParameters,  this);
            } else {
                showAccessAlert();
            }

        } else if ("Review".equals(rippleAction) || "Cancel".equals(rippleAction)) {

            AlertDialogUtil customerAlertDialogUtil = new AlertDialogUtil();
            try {
                // detailData is parsed before the privilege check. A parse failure logs and shows
                // no dialog, not even the access alert.
                JSONObject orderJSONObject = new JSONObject(detailData);
                String orderNumber = orderJSONObject.optString("orderNumber");
                String message = "Are you sure you want to review the " + objectIdToObjectName.get(objectId) + "?";
                // The tag sent with the confirmation is Review, or CancelOrder for Cancel.
                String rippleMenuTag = "Review";
                if ("Cancel".equals(rippleAction)) {
                    rippleMenuTag = "CancelOrder";
                    message = "Are you sure you want to cancel this " + objectIdToObjectName.get(objectId) + ":" + orderNumber + "?";
                    // Purchase orders get a fixed message without a number.
                    if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                        message = "Are you sure you want to cancel this purchase order?";
                    }
                }
                if (hasManagePrivilege) {
                    customerAlertDialogUtil.alertDialogBuilder(context, "Warning", message, 2, AppFragment.this, rippleMenuTag, 2, null);
                } else {
                    showAccessAlert();
                }
            } catch (JSONException e) {
                Log.d("AppFragment", "::redirectOnActionMenuSelected:: Cancel" + e.getMessage());
            }
        } else if ("Pick Release".equals(rippleAction) || "Book".equals(rippleAction)) {

            if (hasManagePrivilege) {
                // The action label maps to the server action: Book becomes bookOrder, Pick Release
                // becomes PickRelease.
                String actionMenu = "Book".equals(rippleAction) ? "bookOrder" : "PickRelease";
                ConnectionList connectionParameters = new ConnectionList();
                connectionParameters.add(new VelvizaNameValuePair("actionType", actionMenu));
                connectionParameters.add(new VelvizaNameValuePair("orderId", String.valueOf(objectRefId)));
                connectionParameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                apiService.sideMenuActionOne( context, connectionParameters,  this);
            } else {
                showAccessAlert();
            }
        } else if ("SquarePay".equals(rippleAction)) {

            try {

                // Uses the Square application id held in the invoice constants.
                SquarePOSPay posPay = new SquarePOSPay(context, InvoiceConstants.getInvoiceConstantsInstance().getSquareApplicationId());

                // When Point of Sale is not installed, the action is only logged.
                if (!posPay.isPointOfSaleInstalled()) {
                    Log.d("AppFragment", "::SquarePOSpay::Square Point of Sale was just uninstalled.");
                } else if (AppCommonUtil.isConnectingToInternet(context)) {
                    ChargeRequest request = null;
                    // Builds the charge request from the invoice JSON in detailData.
                    request = posPay.startTransaction(detailData);
                    try {
                        Intent intent = posPay.getPosClient().createChargeIntent(request);
                        // The result comes back through the activity's onActivityResult with
                        // request code 161, so the handler there must check the same code.
                        getActivity().startActivityForResult(intent, 161);
                    } catch (ActivityNotFoundException e) {
                        Log.d("AppFragment", "::SquarePOSpay::Square Point of Sale was just uninstalled." + e.getLocalizedMessage());
                    }
                } else {
                    // Offline case: a confirmation is shown instead of starting a charge.
                    commonUtil.showConfirmation(null);
                }
            } catch (Exception e) {
                Log.d("AppFragment", "::SquarePOSpay::Square Pay option selected" + e.getLocalizedMessage());
            }
        }

    }

    /**
     * Requests the e-signature redirection url for the document of the given object data.
     *
     * @param objectData       json object data holding the documentId
     * @param context          context
     * @param rippleMenuAction selected ripple menu action
     * @param isFrom           identifies the calling page
     */
    public void getRedirectionUrl(String objectData, Context context, String rippleMenuAction,
                                  String isFrom, long objectId, long objectRefId) throws JSONException {
        // State is stored before the request is sent, so the response handler sees this call's
        // values.
        setSelectedRippleMenuAction(rippleMenuAction);
        this.context = context;
        commonUtil = new AppCommonUtil(this.context);
        this.isFrom = isFrom;
        this.objectId = objectId;
        this.objectRefId = objectRefId;
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // A null objectData sends no request. A missing documentId becomes an empty string, and
        // the request is still sent.
        if (objectData != null) {
            JSONObject jsonData = new JSONObject(objectData);

            String documentId = jsonData.optString("documentId");

            connectionList.add(new VelvizaNameValuePair("documentId", documentId));
            commonUtil.executeHttpCall(this.context, "dao/v6/esignature?a=getRedirectionUrl", connectionList, this, "get", "getRedirectionUrl", false);
        }
    }

    private void setSelectedRippleMenuAction(String selectedRippleMenuAction) {
        this.selectedRippleMenuAction = selectedRippleMenuAction;
    }

    private String getSelectedRippleMenuAction() {
        return selectedRippleMenuAction;
    }

    private void setCustomSubject(String customSubject) {
        this.customSubject = customSubject;
    }

    private String getCustomSubject() {
        return customSubject;
    }

    private void setCustomMessage(String customMessage) {
        this.customMessage = customMessage;
    }

    private String getCustomMessage() {
        return customMessage;
    }

    /**
     * Get Email Id and name for eSignature
     *
     * @param context               context
     * @param objectRefId           Estimate or work order Id
     * @param objectId              Id, Estimate or work order ObjectId
     * @param listIdentifier        string, Identifies list
     * @param indexPosition         int, position of the object in the list
     * @param indexData             JSON Object Data
     * @param objectRefName         string, object reference name
     * @param isFrom                string, identifies the calling page
     * @param selectedRippleAction, string - Ripple menu action
     */
    public void getEmailIdsForESign(Context context, long objectRefId, long objectId, String listIdentifier, int indexPosition,
                                    List<String> indexData, String objectRefName, String isFrom, String selectedRippleAction) {
        this.context = context;
        commonUtil = new AppCommonUtil(this.context);
        // The context must be an VelvizaHomePage, or this cast throws ClassCastException.
        velvizaHomePage = (VelvizaHomePage) this.context;
        this.objectId = objectId;
        this.objectRefId = objectRefId;
        this.listIdentifier = listIdentifier;
        this.indexPosition = indexPosition;
        this.indexData = indexData;
        this.objectRefName = objectRefName;
        this.isFrom = isFrom;
        setSelectedRippleMenuAction(selectedRippleAction);
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        String subUrl = "";
        String idFiled = "";
        //checking for work Orders object
        if (this.objectId == AppConstants.OBJECT_WORKODERS) {
            subUrl = "dao/v6/workorders?a=getEmailIdsForEsign";
            idFiled = "workOrderId";
        } else {
            subUrl = "dao/v6/estimates?a=getEmailIdsForEsign";
            idFiled = "estimateId";
        }
        connectionList.add(new VelvizaNameValuePair(idFiled, String.valueOf(objectRefId)));
        commonUtil.executeHttpCall(this.context, subUrl, connectionList, this, "post", "getEmailIdsForESign", false);
    }

    /**
     * Timesheets show the menu when Not Submitted. Submitted and Re Submitted also show it in both
     * cases; Rejected shows it only when the approver email differs from the user's. Both the
     * status name and the code must match. Orders show it unless SHIPPED, and cases, contacts and
     * customers need PRINT_PDF. All other objects return false.
     */
    private boolean isRippleShown(JSONObject objectData, long objectId) {
        boolean isRippleShown = true;
        if (objectId == AppConstants.OBJECT_TIMESHEETS) {
            DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
            String statusName = objectData.optString("statusName");
            String objectDataStatusCode = objectData.optString("statusCode");
            String approvedByEmailId = objectData.optString("approvedByEmailId");
            String employeeContactEmail = defaultConstants.getUserData().getEmployeeEmailid();
            isRippleShown = ("Not Submitted".equals(statusName) && "NOT_SUBMITTED".equals(objectDataStatusCode));
            if (approvedByEmailId.equals(employeeContactEmail)) {
                isRippleShown = isRippleShown || (("Submitted".equals(statusName) && "SUBMITTED".equals(objectDataStatusCode)) ||
                        ("Re Submitted".equals(statusName) && "RESUBMITTED".equals(objectDataStatusCode)));
            } else if (!approvedByEmailId.equals(employeeContactEmail)) {
                isRippleShown = isRippleShown || ("Submitted".equals(statusName) && "SUBMITTED".equals(objectDataStatusCode) ||
                        ("Rejected".equals(statusName) && "REJECTED".equals(objectDataStatusCode)) ||
                        ("Re Submitted".equals(statusName) && "RESUBMITTED".equals(objectDataStatusCode)));
            }
        } else if (objectId == AppConstants.OBJECT_ORDERS) {
            isRippleShown = !"SHIPPED".equals(objectData.optString("orderStatusCode"));
        } else if (objectId == AppConstants.OBJECT_CASES || objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_CUSTOMERS) {
            isRippleShown = AppUtil.checkPrivilege(objectId, "PRINT_PDF", objectData);
        } else {
            isRippleShown = false;
        }
        return isRippleShown;
    }

    /**
     * Switch to editPage fragment from another object
     *
     * @param detailData Index data
     */
    private void switchEdit(String detailData) {
        Fragment fragment = AppUtil.getCreateFragment(objectId);
        Bundle arguments = new Bundle();
        try {
            arguments.putString("actionType", "Edit");
            if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                JSONObject dataObject = new JSONObject(detailData);
                // Lists whose identifier contains "Expense Log" always edit a single expense.
                // Elsewhere, a non-empty expenseReportNumber selects report editing.
                if (listIdentifier != null && !("".equals(listIdentifier)) && listIdentifier.contains("Expense Log")) {
                    arguments.putString("tagName", "New_Expense");
                } else {
                    if (!"".equals(dataObject.optString("expenseReportNumber")) && dataObject.optString("expenseReportNumber") != null) {
                        arguments.putString("tagName", "New_Expense_Report");
                    } else {
                        arguments.putString("tagName", "New_Expense");
                    }
                }
            } else if (objectId == AppConstants.OBJECT_INVOICE) {
                // Only the "Show All" invoice list sets a tagName. Other invoice lists pass none.
                if (listIdentifier != null && !("".equals(listIdentifier)) && listIdentifier.equals("Show All")) {
                    arguments.putString("tagName", "Create_Invoice");
                }
            } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                JSONObject dataObject = new JSONObject(detailData);
                // A missing or non-FIXED estimateType edits as a new estimate.
                if (dataObject.has("estimateType") && "FIXED".equals(dataObject.optString("estimateType"))) {
                    arguments.putString("tagName", "Fixed_Estimate");
                } else {
                    arguments.putString("tagName", "New_Estimate");
                }
            } else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
                JSONObject dataObject = new JSONObject(detailData);
                // Any result other than "noProject" opens the editor in project mode.
                if (!("noProject".equals(new AppCommonUtil(context).isFromProject(dataObject)))) {
                    arguments.putString("tagName", "from_project");
                } else {
                    arguments.putString("tagName", "New_Timesheet");
                }
            }
        } catch (JSONException je) {
            Log.d("AppFragment", je.getLocalizedMessage());
        }
        arguments.putLong("objectId", objectId);
        arguments.putString("indexData", detailData);
        arguments.putBoolean("isFromOtherApp", isFromOtherApp);
        arguments.putString("fragmentName", getTag());
        if (fragment != null) {
            fragment.setArguments(arguments);
        } else {
            fragment = AppUtil.getCreateFragment(objectId);
            fragment.setArguments(arguments);
        }
        // Earlier branches win, so an id listed in extendedAppMap gets "EditCase" only if no
        // specific object matched first. Unknown objects get appName + "~edit", which is
        // "null~edit" while appName is null.
        String tag = "";
        if (objectId == AppConstants.OBJECT_CONTACTS) {
            tag = "EditContact";
        } else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
            tag = "EditCustomer";
        } else if (objectId == AppConstants.OBJECT_LEADS) {
            tag = "EditLead";
        } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            tag = "EditOpportunity";
        } else if (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
            tag = "EditCase";
        } else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
            tag = "EditExpenseReport";
        } else if (objectId == AppConstants.OBJECT_INVOICE) {
            tag = "EditInvoice";
        } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
            tag = "EditEstimates";
        } else if (objectId == AppConstants.OBJECT_WORKODERS) {
            tag = "EditWorkOrders";
        } else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
            tag = "EditTimeSheets";
        } else if (objectId == AppConstants.OBJECT_PROJECTS) {
            tag = "EditProjects";
        } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
            tag = "EditPurchaseOrders";
        } else if (objectId == AppConstants.OBJECT_PROPERTIES) {
            tag = "EditProperty";
        } else {
            tag = appName + "~edit";
        }
        velvizaHomePage.switchFragment(fragment, tag);
    }

    /**
     * To get the detail data from list table based on the list identifier.
     */
    private String getDetailData() {
        // Extended apps read the cases table and custom apps read the custom table. Extended is
        // checked first, so an id in both maps reads cases.
        Cursor detailCur = null;
        long objId = objectId;
        // Check for custom object and Extended objects to get the data from the list table.
        if (AppConstants.extendedAppMap.containsKey(objId)) {
            objId = AppConstants.OBJECT_CASES;
        } else if (AppConstants.customAppMap.containsKey(objId)) {
            objId = AppConstants.OBJECT_CUSTOM;
        }
        String detailData = "";
        // Without a list identifier the in-memory rows are used, and indexPosition must be within
        // indexData.
        if (listIdentifier == null || "".equals(listIdentifier.trim())) {
            // getting data from the list view.
            if (indexData != null) {
                detailData = indexData.get(indexPosition);
            }
        } else {
            // Tablets look the record up by _id = objectRefId. Phones take the row at
            // indexPosition from the list sorted by sort_field_value.
            if (velvizaHomePage.isTablet()) {
                Uri CONTENT_URI = ListHelper.getContentDetailUri(objId);
                detailCur = context.getContentResolver().query(CONTENT_URI, null, "_id=?",
                        new String[]{String.valueOf(objectRefId)}, null);
                if (detailCur != null) {
                    if (detailCur.moveToFirst()) {
                        detailCur.moveToFirst();
                    }
                }
            } else {
                Uri CONTENT_URI = ListHelper.getContentListUri(objId);
                detailCur = context.getContentResolver().query(CONTENT_URI, null, "list_identifier=?",
                        new String[]{listIdentifier}, "sort_field_value ASC");
                if (detailCur != null) {
                    // If indexPosition is past the last row, the cursor stays before the first
                    // row. getString then throws, and the catch falls back to indexData.
                    if (detailCur.getCount() > indexPosition) {
                        detailCur.moveToPosition(indexPosition);
                    }
                }

            }
            // Both an empty cursor and a failed read fall back to indexData at indexPosition. Only
            // emptiness is checked, not the position.
            if (detailCur != null && detailCur.getCount() > 0) {
                try {
                    detailData = detailCur.getString(detailCur.getColumnIndex("object_data"));
                    detailCur.close();
                } catch (Exception e) {
                    if (indexData != null && indexData.size() > 0) {
                        detailData = indexData.get(indexPosition);
                    }
                }
            } else {
                if (indexData != null && indexData.size() > 0) {
                    detailData = indexData.get(indexPosition);
                }
            }
        }
        return detailData;
    }

    //---------- Order convert & Duplicate Data--------------------

    /**
     * Switch to duplicate screen
     *
     * @param indexData Index Data
     */
    private void switchDuplicateView(String indexData, boolean taxClear) {
        // Does nothing until velvizaHomePage is set. The tag includes the id, so an objectId of 42
        // gives "Duplicate42".
        if (velvizaHomePage != null) {
            Fragment fragment = AppUtil.getCreateFragment(objectId);
            Bundle arguments = new Bundle();
            arguments.putString("actionType", "Duplicate");
            arguments.putLong("objectId", objectId);
            arguments.putString("indexData", indexData);
            arguments.putBoolean("isFromOtherApp", isFromOtherApp);
            arguments.putBoolean("taxClear", taxClear);
            arguments.putString("fragmentName", getTag());
            fragment.setArguments(arguments);
            velvizaHomePage.switchFragment(fragment, "Duplicate" + objectId);
        }
    }

    /**
     * Switch to estimates convert
     *
     * @param indexData Index Data
     */
    private void switchOrderConvert(String indexData, boolean taxClear) {
        // indexData must hold an "estimate" object. The top-level itemsList replaces that
        // estimate's "items" before it is passed on.
        try {
            JSONObject orderJson = new JSONObject(indexData);
            JSONObject estimateJson = orderJson.optJSONObject("estimate");
            JSONArray itemsList = orderJson.optJSONArray("itemsList");
            estimateJson.put("itemsList", itemsList);
            estimateJson.remove("items");
            if (velvizaHomePage != null) {
                Fragment fragment = new OrderCreate();
                Bundle arguments = new Bundle();
                arguments.putString("actionType", "OrderConvert");
                arguments.putString("indexData", String.valueOf(String.valueOf(estimateJson)));
                arguments.putString("fromObjectId", String.valueOf(AppConstants.OBJECT_ESTIMATES));
                arguments.putString("fromObjectRefId", String.valueOf(objectRefId));
                arguments.putString("objectRefName", objectRefName);
                // Conversion always opens OrderCreate as from another app, with the estimate as
                // the source object.
                arguments.putBoolean("isFromOtherApp", true);
                arguments.putBoolean("taxClear", taxClear);
                arguments.putString("fragmentName", getTag());
                fragment.setArguments(arguments);
                velvizaHomePage.switchFragment(fragment, "OrderConvert");
            }
        } catch (JSONException jse) {
            Log.d("AppFragment", "switchOrderConvert: " + jse.getMessage());
        }
    }

    /**
     * @param detailData : JSON Object, Estimate/Order
     * @param from       : String, Duplicate/Convert
     */
    private void popupTaxChanges(String detailData, String from) {
        // "Duplicate" checks the copy against the order tax configuration. Any other value runs
        // the estimate-to-order conversion checks.
        try {
            OrderConstants orderConstantsInstance = OrderConstants.getOrdersConstantsInstance();
            String taxType = orderConstantsInstance.getTaxationType();
            String taxLevel = orderConstantsInstance.getTaxationLevel();
            JSONObject detailObject = new JSONObject(detailData);
            commonUtil = new AppCommonUtil(context);
            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
            String taxOrders = "Multi - Rate Taxes";
            String taxOrders1 = "Single - Rate Taxes";
            String taxdData = "Multi - Rate Taxes";//Multi-rate taxes
            String taxdData1 = "Single - Rate Taxes";//Single rate taxes
            String taxCodeDataAt = "Line - Level Tax Codes";//Line-level tax codes
            boolean ratePopup = false;
            boolean taxCodePopup = false;
            int dupTaxRate = 0;
            // taxOrders/taxdData name the configured rate type and taxOrders1/taxdData1 the
            // opposite one. Any type other than MULTI_TAX, including NO_TAX, counts as
            // single-rate.
            if ("MULTI_TAX".equals(taxType)) {
                taxOrders = "Multi - Rate Taxes";
                taxdData = "Multi - Rate Taxes";
                taxOrders1 = "Single - Rate Taxes";
                taxdData1 = "Single - Rate Taxes";
            } else {
                taxOrders = "Single - Rate Taxes";
                taxdData = "Single - Rate Taxes";
                taxOrders1 = "Multi - Rate Taxes";
                taxdData1 = "Multi - Rate Taxes";
            }
            if ("HEADER_LEVEL".equals(taxLevel)) {
                taxCodeDataAt = "Header - Level Tax Codes";
            } else {
                taxCodeDataAt = "Line - Level Tax Codes";
            }
            // taxCodeLevel reports HeaderLevel, LineLevel or NoTax. taxLevelStatus keeps NoTax as
            // is and maps the others to the configuration's constants.
            if ("Duplicate".equals(from)) {
                boolean duplicateStatus = true;
                int headerTaxLevelCount = 0;
                String dupTaxCode = commonUtil.taxCodeLevel(detailObject, objectId);
                String taxLevelStatus = dupTaxCode;
                String taxCode = "";
                if ("HeaderLevel".equals(dupTaxCode)) {
                    String taxCodeH = detailObject.optString("taxCode");
                    String taxTypeH = commonUtil.setTaxationType(taxCodeH, objectId);
                    // A multi-rate configuration accepts any header code. A single-rate one
                    // rejects a header code of a different type.
                    duplicateStatus = ("MULTI_TAX".equals(taxType) || taxTypeH.equals(taxType));
                    taxLevelStatus = "HEADER_LEVEL";
                    taxCode = "Header - Level Tax Codes";
                } else if ("LineLevel".equals(dupTaxCode)) {
                    JSONArray itemsJsonArray = detailObject.optJSONArray("itemsList");
                    if (itemsJsonArray != null && itemsJsonArray.length() > 0) {
                        // Lines with empty tax codes are skipped. Under a multi-rate configuration
                        // the count always stays 0.
                        for (int i = 0; i < itemsJsonArray.length(); i++) {
                            JSONObject itemObject = itemsJsonArray.optJSONObject(i);
                            if (itemObject != null) {
                                String taxCodeL = itemObject.optString("taxCode");
                                if (taxCodeL != null && !"".equals(taxCodeL)) {
                                    String taxTypeH = commonUtil.setTaxationType(taxCodeL, objectId);
                                    boolean isMulti = ("MULTI_TAX".equals(taxType) || taxTypeH.equals(taxType));
                                    if (!isMulti) {
                                        headerTaxLevelCount++;
                                    }
                                }
                            }
                        }
                    }
                    taxLevelStatus = "LINE_LEVEL";
                    taxCode = "Line - Level Tax Codes";
                }
                // A rate mismatch is reported only when the levels match or the copy has no tax. A
                // level mismatch is reported even when the configuration is NO_TAX.
                if (("NoTax".equals(taxLevelStatus) || (taxLevel.equals(taxLevelStatus)))) {
                    if ((!duplicateStatus || headerTaxLevelCount > dupTaxRate) && !"NO_TAX".equals(taxType)) {
                        ratePopup = true;
                        String message;
                        // dupTaxRate is 0, so any mismatched line triggers this message. Three
                        // such lines under a single-rate configuration read "uses 3 Multi - Rate
                        // Taxes".
                        if (headerTaxLevelCount > dupTaxRate) {
                            message = "Your Orders are configured to use " + taxOrders + ", but the Order you are duplicating uses " + headerTaxLevelCount + " " + taxOrders1 + ".  If you proceed, all tax codes will be removed, and you must re-select them.";
                        } else {
                            message = "Your Orders are configured to use " + taxdData + ", but the Order you are duplicating uses " + taxdData1 + ".  If you proceed, all tax codes will be removed, and you must re-select them.";
                        }
                        alertDialogUtil.alertDialogBuilder(context, "Error", message, 2, this, "OrderError", 0, null);
                    }
                } else {
                    String message = "Your Orders are configured to use " + taxCodeDataAt + ", but the Order you are duplicating uses " + taxCode + ".  "
                            + "If you proceed, all tax codes will be removed, and you must re-select them.";
                    taxCodePopup = true;
                    alertDialogUtil.alertDialogBuilder(context, "Error", message, 2, this, "OrderError", 0, null);
                }
                // When a dialog is shown, the duplicate screen is not opened here.
                if (!ratePopup && !taxCodePopup) {
                    switchDuplicateView(detailData, false);
                }
            } else {
                alertDetailData = detailData;
                // When tax Type is none don't get the tax values
                if (!"NO_TAX".equals(taxType)) {
                    boolean isTaxExist;
                    String taxDataAt = detailObject.optString("orderTaxCodesAt");
                    String taxCodeLevel = detailObject.optString("estimateTaxCodesAt");
                    isTaxExist = detailObject.optBoolean("headerTaxAvailable");
                    JSONArray taxItemsArray = detailObject.optJSONArray("unavailableTaxItemLines");
                    String rateMessage = "";
                    String estimateTaxItemType = "";
                    // Custom conversion uses the configured level and derives tax availability
                    // itself, instead of the server's orderTaxCodesAt, estimateTaxCodesAt and
                    // headerTaxAvailable fields.
                    if (isCustomConversion) {
                        taxCodeLevel = commonUtil.taxCodeLevel(detailObject, objectId);    //HeaderLevel, LineLevel or NoTax
                        taxDataAt = orderConstantsInstance.getTaxationLevel();
                        boolean hasTaxCode = detailObject.has("taxId");
                        if (hasTaxCode) {
                            estimateTaxItemType = commonUtil.setTaxationType(detailObject.optString("taxId"), objectId);
                        } else {
                            estimateTaxItemType = commonUtil.getLineTaxType(detailObject, objectId);
                        }
                        // A multi-rate estimate under a single-rate configuration is treated as
                        // having no tax, which forces the rate message.
                        boolean isEstHasItemAmount = ("SINGLE_TAX".equals(taxType) && "MULTI_TAX".equals(estimateTaxItemType));
                        if (!isEstHasItemAmount) {
                            isTaxExist = hasTaxCode;
                        } else {
                            isTaxExist = false;
                        }
                        // An object without tax never triggers the rate message on this path.
                        if ("NoTax".equals(taxCodeLevel)) {
                            isTaxExist = true;
                        }
                    }
                    // Maps the helper's names to the configuration constants, so the level
                    // comparison below compares like with like.
                    if ("HeaderLevel".equals(taxCodeLevel)) {
                        taxCodeLevel = "HEADER_LEVEL";
                    } else if ("LineLevel".equals(taxCodeLevel)) {
                        taxCodeLevel = "LINE_LEVEL";
                    }
                    String taxCodeTypeFamily = "";
                    if ("HEADER_LEVEL".equals(taxCodeLevel)) {
                        taxCodeTypeFamily = "Header - Level Tax Codes";
                    } else if ("LINE_LEVEL".equals(taxCodeLevel)) {
                        taxCodeTypeFamily = "Line - Level Tax Codes";
                    }

                    //First Check for the tax rate type of the estimate against the order configuration
                    if (!isTaxExist || ((taxItemsArray != null) && (taxItemsArray.length() > 0))) {
                        isRate = false;
                        rateMessage = "Your Orders are configured to use " + taxOrders + ", but the Estimate you are converting from uses " + taxdData1 + ".  "
                                + "If you proceed, all tax codes will be removed, and you must re-select them.";
                    }
                    //Tax at Level
                    if (!("NoTax".equals(taxCodeLevel)) && (!(taxDataAt.equals(taxCodeLevel)))) {
                        isLevel = false;
                        errorMessage = "Your Orders are configured to use " + taxCodeDataAt + ", but the Estimate you are converting from uses " + taxCodeTypeFamily + ".  "
                                + "If you proceed, all tax codes will be removed, and you must re-select them.";
                    }
                    // When both checks fail, only the rate message is shown here. errorMessage
                    // stays in its field, and isDoublePopup is set to true.
                    if (!isLevel && !isRate) {
                        isDoublePopup = true;
                        alertDialogUtil.alertDialogBuilder(context, "Error", rateMessage, 2, this, "orderErrorConvert", 1, null);
                    } else if (!isRate) {

                        isDoublePopup = false;
                        alertDialogUtil.alertDialogBuilder(context, "Error", rateMessage, 2, this, "orderErrorConvert", 1, null);
                    } else if (!isLevel) {
                        isDoublePopup = false;
                        alertDialogUtil.alertDialogBuilder(context, "Error", errorMessage, 2, this, "orderErrorConvert", 1, null);
                    }
                }
                // Only when both checks pass is the target opened directly, without a dialog.
                if (isLevel && isRate) {
                    if (isCustomConversion) {
                        customConversion(AppConstants.OBJECT_ORDERS, null);
                    } else {
                        switchOrderConvert(detailData, false);
                    }
                }
            }
        } catch (JSONException jse) {
            Log.d("AppFragment", "popupTaxChanges: " + jse.getMessage());
        }
    }

    @Override
    public void recordNotFound() {

    }


    /**
     * Builds the child fragment for a project option label. It returns null for an unknown label,
     * or when response is not valid JSON, because parsing happens before the switch.
     */
    private Fragment getProjectOptionFragments(String response,String key){
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonResponse = new JSONObject(response);
                switch (key){
                    case "Sub Project":
                        SubProjects subProject = new SubProjects();
                        fragment = subProject;
                        bundle.putString("objectRefName", objectRefName);
                        bundle.putLong("objectRefId", objectRefId);
                        bundle.putString("fragmentName",getTag());
                        subProject.setArguments(bundle);
                        break;
                    case "Budget":
                        ProjectBudgetView projectBudgetView = new ProjectBudgetView();
                        fragment = projectBudgetView;
                        bundle.putString("objectRefName", objectRefName);
                        bundle.putLong("objectRefId", objectRefId);
                        bundle.putString("isFrom", isFrom);
                        projectBudgetView.setArguments(bundle);
                        projectBudgetView.initProjectBudget(fragmentManager,response);
                        break;
                    case "Gantt Chart":
                        GanttChart ganttChart = new GanttChart();
                        fragment = ganttChart;
                        JSONObject payloadJo = new JSONObject();
                        try {
                            payloadJo = new JSONObject(response);
                        } catch (JSONException e) {
                             Log.d("AppFragment", "rippleItemAction: " + e.getMessage());
                        }
                        // The Gantt chart takes its project id from the response's "id" rather
                        // than from objectRefId. A missing or non-numeric id makes parseLong throw
                        // NumberFormatException, which neither JSONException handler catches.
                        bundle.putLong("objectRefId",Long.parseLong(payloadJo.optString("id")));
                        bundle.putString("objectRefName", objectRefName);
                        ganttChart.setArguments(bundle);
                        ganttChart.initGanttChart(fragmentManager, response);
                        break;
                    case "Scope":
                        // velvizaHomePage must be set before the Scope option is chosen. The
                        // action bar title is enabled before the scope view is built.
                        velvizaHomePage.updateIsActionBarTitleEnabled(true);
                        ProjectTeam projectScope = new ProjectTeam();
                        fragment = projectScope;
                        // Scope and Team share ProjectTeam and differ only in the mode string
                        // passed here.
                        projectScope.initProjectTeam(jsonResponse,"scope");
                        projectScope.setArguments(new Bundle());
                        break;
                    case "Team":
                        ProjectTeam projectTeam = new ProjectTeam();
                        fragment = projectTeam;
                        projectTeam.initProjectTeam(jsonResponse,"team");
                        projectTeam.setArguments(new Bundle());
                        break;
                    case "Milestone":
                        MileStoneList mileStoneListFragment = new MileStoneList();
                        fragment = mileStoneListFragment;
                        mileStoneListFragment.initMileStoneList(jsonResponse);
                        Bundle args = new Bundle();
                        args.putString("fragmentName",getTag());
                        mileStoneListFragment.setArguments(args);
                        break;
                }
        } catch (JSONException e) {
            Log.d("AppFragment:", "getProjectOptionFragments: "+e.getMessage());
        }
        return fragment;
    }

    /**
     * Returns the default name for the object id, or null when none is mapped. The name is made
     * singular only when a custom display name exists and equals it ignoring case. For example,
     * "contacts" becomes "contact". "opportunities" is special-cased because dropping the final s
     * would give "opportunitie".
     */
    private String getAppName(String objectIdString) {
        // For Custom App Name
        String customAppName = commonUtil.objectIdToAppNameMap.get(objectIdString);

        // For Default App Name based On Object Id
        String appName = AppConstants.objectIdToAppName.get(objectIdString);

        if (appName != null && customAppName != null) {
            String singularName = appName;
            if (appName.length() > 0) {
                if ("opportunities".equals(appName)) {
                    singularName = "Opportunity";
                } else if (appName.charAt(appName.length() - 1) == 's') {
                    singularName = appName.substring(0, appName.length() - 1);
                }
            }

            // if display name is same as app name, display singular form of the app name
            if (appName.equalsIgnoreCase(customAppName)) {
                appName = singularName;
            }
        }
        return appName;
    }

    /**
     * Get the Singular Name of the App Using Render instance.
     *
     * @return The Singular name of the App.
     */
    private String getSingularAppName(String objectId) {
        // objectId must be a numeric string, otherwise Long.parseLong throws
        // NumberFormatException. The method returns null when the render helper has no singular
        // name.
        RenderHelper renderHelperInstance = AppUtil.getRenderHelperInstance(Long.parseLong(objectId), context, null);
        String singularName = null;
        if (renderHelperInstance.getSingularAppName() != null) {
            singularName = renderHelperInstance.getSingularAppName();
        }
        return singularName;
    }

    private boolean isAppPlanAccess(long objectId){
        String appId = String.valueOf(objectId);
        JSONObject planAccessResponse = commonUtil.checkPlanLevelAppAccess(appId);
        // optBoolean yields false when isAppAccess is absent, so a response without the flag
        // counts as no access and shows the error dialog.
        boolean appPlanAccess = planAccessResponse.optBoolean("isAppAccess");
        String appPlanErrorMsg = planAccessResponse.optString("errorMsg");
        if (!appPlanAccess){
            new AlertDialogUtil().alertDialogBuilder(context,"Info",appPlanErrorMsg, 1,null,"permissions",0,null);
        }
        return appPlanAccess;
    }


    /**
     * Adapter for the action-bar navigation spinner. It fills collaborationCode and
     * collaborationValue in step with its own list, so those lists must start empty for their
     * positions to match.
     */
    private class  NavigationAdapter extends BaseAdapter{
        private  Map<String,String> map;
        private Context context;
        private List<String> list = new ArrayList<>();

        public NavigationAdapter(Map<String, String> map, Context context) {
            this.map = map;
            this.context = context;
            // Offset for project entries placed after the team entry
            int searchIndex=1;
            boolean isFollowUpadded = false;
            // Entries are placed by inserting at fixed positions, so the final order depends on
            // the map's iteration order. List.add(index) throws IndexOutOfBoundsException when the
            // index exceeds the current size, so a fixed slot such as 3 needs three earlier
            // entries already in place.
            for(String key: map.keySet()){
                String val = map.get(key);
                if("Overview".equals(val)){
                    list.add(0,val);
                    collaborationCode.add(0,key);
                    collaborationValue.add(0,val);
                }else if("360_View".equals(key) && objectId != AppConstants.OBJECT_PROJECTS.longValue()){
                    list.add(searchIndex,val);
                    collaborationCode.add(searchIndex,key);
                    collaborationValue.add(searchIndex,val);
                    if(projectCollaborationCode.size()>0){
                        projectCollaborationCode.add(searchIndex,val);
                    }
                }else if("Items of Interest".equals(val)){
                    list.add(1,val);
                    collaborationCode.add(1,key);
                    collaborationValue.add(1,val);
                }
                else if("Payments".equals(val)){
                    list.add(1,val);
                    collaborationCode.add(1,key);
                    collaborationValue.add(1,val);
                }else if("Follow Ups".equals(val)){
                    // The follow-up entry is relabelled "My Follow Ups" in the list and the
                    // labels, while the code list keeps the original key.
                    list.add("My Follow Ups");
                    collaborationCode.add(key);
                    collaborationValue.add("My Follow Ups");
                    projectCollaborationCode.add(key);
                    isFollowUpadded = true;
                }else if(key.equals("NOTES") || key.equals("Notes") ){
                    // For contacts, the note key depends on the contact note-create setting. When
                    // that setting is off, the label is still listed but the key is not added to
                    // the code lists.
                    boolean isNote = true;
                    if(objectId == AppConstants.OBJECT_CONTACTS.longValue()){
                        ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
                        isNote = contactConstants.getIsNoteCreate();
                    }
                    list.add(val);
                    collaborationValue.add(val);
                    if(isNote) {
                        collaborationCode.add(key);
                        projectCollaborationCode.add(key);
                    }
                }
                else if( objectId==AppConstants.OBJECT_PROJECTS.longValue()){
                    // A BUDGET key anywhere in the map reserves slot 3, which pushes TEAM and the
                    // entries after it one place further.
                    boolean isBudget;
                    if (!map.containsKey("BUDGET")) {
                        isBudget = false;
                    }
                    else {
                        isBudget = true;
                    }
                    if("GANTT_CHART".equals(key)){

                        list.add(1, val);
                        collaborationCode.add(1, key);
                        collaborationValue.add(1, val);

                    }else if("MILE_STONE".equals(key)){

                        list.add(2, val);
                        collaborationCode.add(2, key);
                        collaborationValue.add(2, val);

                    }
                    else if("BUDGET".equals(key)){

                        list.add(3, val);
                        collaborationCode.add(3, key);
                        collaborationValue.add(3, val);

                    }
                    else if("TEAM".equals(key)){

                        list.add(isBudget ? 4 : 3, val);
                        collaborationCode.add(isBudget ? 4 : 3, key);
                        collaborationValue.add(isBudget ? 4 : 3, val);

                    }
                    else if("SCOPE".equals(key)){

                        // Scope, sub project and 360 view follow the team slot. Each insertion
                        // bumps searchIndex so the next one lands after it. With a budget entry
                        // the first goes to 5 and the next to 6; without one, they go to 4 and
                        // then 5.
                        list.add(isBudget ? (searchIndex + 4) : (searchIndex + 3), val);
                        collaborationCode.add(isBudget ? (searchIndex + 4) : (searchIndex + 3), key);
                        collaborationValue.add(isBudget ? (searchIndex + 4) : (searchIndex + 3), val);
                        searchIndex +=1;

                    }
                    else if("SUB_PROJECT".equals(key)){

                        list.add(isBudget ? (searchIndex + 4) : (searchIndex + 3), val);
                        collaborationCode.add(isBudget ? (searchIndex + 4) : (searchIndex + 3), key);
                        collaborationValue.add(isBudget ? (searchIndex + 4) : (searchIndex + 3), val);
                        searchIndex +=1;
                    }
                    else if("360_View".equals(key)){
                        list.add(isBudget ? (searchIndex + 4) : (searchIndex + 3), val);
                        collaborationCode.add(isBudget ? (searchIndex + 4) : (searchIndex + 3), key);
                        collaborationValue.add(isBudget ? (searchIndex + 4) : (searchIndex + 3), val);
                        searchIndex +=1;
                    }
                    else{
                        list.add(val);
                        collaborationCode.add(key);
                        collaborationValue.add(val);
                        projectCollaborationCode.add(key);
                    }
                }
                else if("ESIGN HISTORY".equals(key)){
                    list.add(1,val);
                    collaborationCode.add(1,key);
                    collaborationValue.add(1,val);
                    if(projectCollaborationCode.size()>0){
                        projectCollaborationCode.add(1,val);
                    }
                }else if("OPPORTUNITY".equals(key)){
                    list.add(2,val);
                    collaborationCode.add(2,key);
                    collaborationValue.add(2,val);
                }else if("PROPERTY".equals(key)){
                    list.add(3,val);
                    collaborationCode.add(3,key);
                    collaborationValue.add(3,val);
                }
                else{
                    list.add(val);
                    collaborationCode.add(key);
                    collaborationValue.add(val);

                }
            }

            // The same relabelling is applied to navigationMap so its values match the adapter
            // labels.
            if(isFollowUpadded){
                Iterator<Map.Entry<String, String>> its = navigationMap.entrySet().iterator();
                while (its.hasNext()) {
                    Map.Entry<String, String> entry = its.next();
                    String key = entry.getKey();
                    if(key.equals("FOLLOWUPS")){
                        // put only replaces the value of the key being visited, so the key set
                        // does not change while the iterator walks it.
                        navigationMap.put("FOLLOWUPS","My Follow Ups");
                        continue;
                    }
                    if(key.equals("Follow Ups")){
                        navigationMap.put("Follow Ups","My Follow Ups");
                    }

                }
            }


        }

        /**
         * Every map entry adds exactly one label to list in the constructor, so map.size() equals
         * list.size() here.
         */
        @Override
        public int getCount() {
            return map.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view =
                        LayoutInflater.from(context).inflate(R.layout.actionbar_navigation_item, viewGroup, false);
            }
            TextView tvTitle = view.findViewById(R.id.tv_title);
            TextView tvSubTitle = view.findViewById(R.id.tv_subTitle);
            // The closed spinner shows the record name as the title and the selected option as the
            // subtitle.
            tvTitle.setText(objectRefName);
            tvSubTitle.setText(list.get(i));

            return view;
        }

        @Override
        public View getDropDownView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view =
                        LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, viewGroup, false);
            }
            TextView text = (TextView) view;
            text.setText(list.get(i));

            return view;
        }


    }
}
