/*
 * Shows one app's records as a list, either from a local content provider (normal lists) or from
 * an in-memory list of JSON strings (search, advanced search and the invoice-from-timesheet
 * picker). Each load runs through ObjectListAsync, which calls the API service chosen in
 * onCreateView and then either restarts the cursor loader or merges the page into objectsList.
 * ScrollListener, PullToRefresh, the retry snackbar, sorting and search submission all start that
 * same task with different start indexes and query state, and they share staleCount and isCalled
 * to avoid duplicate page requests. The fragment also drives the options menu, analytics naming,
 * the action bar record count and two invoice flows: invoicing checked timesheets, and creating a
 * project then invoicing it.
 */
package com.velviza.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velviza.apiservicelayer.APIService;
import com.velviza.apiservicelayer.OrdersAPIService;
import com.velviza.apiservicelayer.TimeSheetsAPIService;
import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.adapters.ListAdapter;
import com.velviza.apptivobase.adapters.SearchListAdapter;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.customviews.FloatingActionButton;
import com.velviza.gMap.mapViewApiCall;
import com.velviza.gMap.parentViewPagerCallBack;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.listener.ListClickListener;
import com.velviza.listener.ListLongClickListener;
import com.velviza.myworkqueue.MyWorkQueue;
import com.velviza.project.ProjectHelper;
import com.github.mrengineer13.snackbar.SnackBar;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves a single list mode, fixed by the actionType argument: null or other for a
 * cursor-backed list, "search" for a text search, "advancedsearch" for a form-driven search. Many
 * branches below test those two strings, so a new mode must be added to each of those checks.
 */
@SuppressWarnings("ALL")
/*
 Fragment which lists the objects of an app from the local content provider.
 Pagination (view more) and search / advanced search results are handled here as well.

*/
public class ObjectList extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, SnackBar.OnMessageClickListener,
                          MenuItemCompat.OnActionExpandListener, OnHttpResponse, OnAlertResponse, OnObjectSelect{

    /**
     * Chosen per objectId and the work-queue flag in onCreateView; every ObjectListAsync fetch
     * goes through it.
     */
    private APIService apiService;//APIInterface

    /**
     * Loader id used both by initLoader in onActivityCreated and restartLoader after each
     * non-search fetch, so both calls address the same CursorLoader.
     */
    private int loaderId;

    private long objectId;

    private Context context;

    /**
     * App id used to build the content URI in onCreateLoader. It equals objectId, except for
     * extended apps (the extendsAppId argument) and custom apps (OBJECT_CUSTOM), whose rows share
     * a parent store.
     */
    private long appCommonId;

    private String actionType;

    /**
     * Item position past which a scroll triggers the next page. It starts at 26, that is 25 rows
     * plus one for the footer, and grows by 25 for each page requested, so one threshold crossing
     * sends one request.
     */
    private int staleCount ;//value which is responsible to differentiate pagination and indexing.

    /**
     * Counts the view-more footer row that ListView includes in its item totals.
     */
    private static final int PROGRESS_INDICATOR_COUNT = 1;

    /**
     * Position of this list's tab in a MyWorkQueue or ListOptionTabList host, used to put the
     * record count on the right tab.
     */
    private int tabIndex;

    /**
     * Parallel to values: index i of keys names the request parameter whose value is at index i of
     * values. getKeyValues keeps the two lists the same length.
     */
    private List<String> keys;

    private List<String> values;

    private long extendedObjectId;

    /**
     * Customer picked in the CommonSearchSelect screen; read by the InvoiceFromTimesheet fetch
     * branch.
     */
    private String customerIdForInvoiceFromTimesheets;

    /**
     * Cursor adapter for the non-search modes; null in search modes, where searchAdapter is used
     * instead.
     */
    private ListAdapter listAdapter;

    private String addExpense;

    private String actionBarTitle;

    private String expenseData;

    private String actionBarSubTitle;

    private String mobileView, actualViewName;

    private String tagName;

    private ListView lvObject;

    /**
     * Identifies which stored list to show; used as the loader selection argument and compared
     * against fixed names such as "Reminders" to adjust messages and behaviour.
     */
    private String listIdentifier;

    /**
     * Query for "search" mode; updated on each submit and read at fetch time by the running task.
     */
    private String searchText;

    private MenuItem miSearch;

    private boolean isFromTabList;

    private boolean isFromChart;

    /**
     * Guard against overlapping view-more loads. It is set before a load and cleared in
     * onPostExecute only when the loaded row count still differs from the server total, which
     * re-arms paging.
     */
    private boolean isCalled = false;

    private SearchListAdapter searchAdapter;

    private boolean isFromMyWorkQueue;

    private boolean isCustomApp;

    private boolean isExtendedApp;

    private boolean isParentViewPagerEnabled;

    private String appName;

    private TextView tvSearchLabel;

    /**
     * Form rendered into the advanced search container; supplies advancedSearchParams when the
     * user runs the search.
     */
    private ObjectCreate objectCreate;

    private SwipeRefreshLayout srlNoDataFound;

    private SwipeRefreshLayout srlObjectList;

    private RenderHelper renderHelper;

    private View searchHeaderDivider;

    /**
     * Parameters of the last advanced search, kept so retries and the map view callback can reuse
     * them.
     */
    private ConnectionList advancedSearchParams;

    private ScrollView svAdvancedSearch;

    /**
     * Search results, one JSON object string per row, indexed by list position. It is created only
     * in search modes and afterwards changed in place (clear, set, add, remove). The same
     * reference goes to the click bundle and to the search adapter, and the timesheet checkbox map
     * uses its indexes.
     */
    private List<String> objectsList;

    private MyWorkQueue myWorkQueue;

    private ListOptionTabList listOptionTabList;

    private mapViewApiCall mapViewApiCallBack;

    private parentViewPagerCallBack parentViewPagerCallBackInstance;

    private View vAdvancedSearchContainer, progressView, listContainer, pbViewMore;

    /**
     * Last total reported by the server; onHiddenChanged appends it to the title when non-zero.
     */
    private int totalRecordCount;

    /**
     * Set when the create-project dialog submits, so the createInvoiceProject response shows a
     * "Project created." toast.
     */
    private boolean isProjectCreated = false;

    private Button btOk;

    /**
     * Raw JSON response from project creation, stored for onAlertResponse to open the invoice
     * screen.
     */
    private String projectData;

    Dialog dialog;


    /**
     * Reads every launch option from the arguments and resolves the render helper and API service
     * for this objectId. The layout is inflated here, but views are looked up in onViewCreated.
     * When arguments are missing, fields keep their Java defaults, for example an objectId of 0
     * and a null actionType.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        context = getActivity();
        Bundle bundleData = getArguments();
        if (bundleData != null) {
            isFromMyWorkQueue = bundleData.getBoolean("isFromMyWorkQueue", false);
            isFromTabList = bundleData.getBoolean("isFromTabList", false);
            isFromChart = bundleData.getBoolean("isFromChart", false);
            keys = bundleData.getStringArrayList("keys");
            values = bundleData.getStringArrayList("values");
            objectId = bundleData.getLong("objectId", 0L);
            actionBarTitle = bundleData.getString("actionBarTitle", null);
            actionBarSubTitle = bundleData.getString("actionBarSubTitle", null);
            listIdentifier = bundleData.getString("listIdentifierId", null);
            loaderId = bundleData.getInt("loaderId", 0);
            actionType = bundleData.getString("actionType", null);
            searchText = bundleData.getString("searchText", null);
            addExpense = bundleData.getString("addExpense", null);
            expenseData = bundleData.getString("expenseData", null);
            tagName = bundleData.getString("tagName", "");
            appName = bundleData.getString("appName", "");
            mobileView = bundleData.getString("mobile_view", "Show All");
            actualViewName = bundleData.getString("actualViewName", "Show All");
            tabIndex = bundleData.getInt("tabIndex", 0);
            extendedObjectId = bundleData.containsKey("extendsAppId") ? bundleData.getLong("extendsAppId") : 0L;
            isCustomApp = bundleData.containsKey("isCustomApp") && bundleData.getBoolean("isCustomApp");
            isExtendedApp = bundleData.containsKey("isExtendedApp") && bundleData.getBoolean("isExtendedApp");
            isParentViewPagerEnabled = bundleData.containsKey("isViewPagerEnabled") && bundleData.getBoolean("isViewPagerEnabled");
            // appCommonId defaults to the object's own id and is overridden below only for
            // extended or custom apps with a list identifier.
            appCommonId = objectId;
            // For extended and custom apps the identifier gets the app id appended so that lists
            // of different apps sharing one store stay apart. Example: listIdentifier "Show All"
            // with objectId 5012 becomes "Show All_5012", and the loader then filters on that
            // string.
            if (listIdentifier != null
                    && AppConstants.extendedAppMap.containsKey(objectId)) {
                listIdentifier = listIdentifier + "_" + objectId;
                appCommonId = extendedObjectId;
            } else if(listIdentifier != null
                    && AppConstants.customAppMap.containsKey(objectId)) {
                listIdentifier = listIdentifier + "_" + objectId;
                appCommonId = AppConstants.OBJECT_CUSTOM;
            }
        }

        renderHelper = AppUtil.getRenderHelperInstance(objectId, context, null);

        apiService = AppAnalyticsUtil.getAPIServiceFactory().getAPIService(objectId, isFromMyWorkQueue);
        return inflater.inflate(R.layout.objects_list_page, container, false);
    }

    /**
     * Binds views and configures them for the current mode: advanced search form, empty message,
     * pull-to-refresh, the view-more footer, click listeners and the create button or floating
     * menu. The list container starts hidden until the first load finishes.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lvObject =  view.findViewById(R.id.lv_object_list);
        TextView tvEmptyMessage = view.findViewById(R.id.no_messages);
        tvSearchLabel = view.findViewById(R.id.tv_search_label);
        searchHeaderDivider = view.findViewById(R.id.search_header_divider);
        svAdvancedSearch = view.findViewById(R.id.sv_advanced_search);
        vAdvancedSearchContainer = view.findViewById(R.id.ll_advanced_search_container);
        progressView = view.findViewById(R.id.rl_progressContainer);
        listContainer= view.findViewById(R.id.ll_list_container);
        srlObjectList= view.findViewById(R.id.srl_object_list);
        srlNoDataFound= view.findViewById(R.id.srl_object_no_message);
        btOk = view.findViewById(R.id.bt_ok);



        // The OK button, which invoices the checked timesheets, is shown only in the
        // InvoiceFromTimesheet flow.
        if(tagName != null && "InvoiceFromTimesheet".equals(tagName))
        {
        btOk.setVisibility(View.VISIBLE);
        }
        listContainer.setVisibility(View.GONE);


        // Advanced search opens on the form rather than the list. isCalled is set to true so the
        // scroll listener cannot request pages before any search has run.
        if("advancedsearch".equals(actionType)) {
            actionBarSubTitle = context.getResources().getString(R.string.advanced_search);
            svAdvancedSearch.setVisibility(View.VISIBLE);
            lvObject.setVisibility(View.GONE);
            isCalled= true;
            Bundle args = new Bundle();
            args.putLong("objectId", objectId);
            args.putString("actionType", "AdvancedSearch");
            args.putBoolean("isCreate", false);
            objectCreate = (ObjectCreate) AppUtil.getRenderInstance(objectId, context,
                    getFragmentManager(), args);
            objectCreate.renderView((ViewGroup) vAdvancedSearchContainer);
            tvSearchLabel.setVisibility(View.GONE);
            searchHeaderDivider.setVisibility(View.GONE);
            // The view pager's tab strip is hidden while the form is on screen; it is shown again
            // once the search runs.
            if (isParentViewPagerEnabled && parentViewPagerCallBackInstance != null) {
                parentViewPagerCallBackInstance.handleVisibilityForSlidingTabLayout(false);
            }
        }

        // Search results have no pull-to-refresh; they are refreshed only by a new query.
        if("search".equals(actionType)||"advancedsearch".equals(actionType))
        {
            srlNoDataFound.setEnabled(false);
            srlObjectList.setEnabled(false);
        }

        if(!isFromMyWorkQueue) {
            setAnalyticsName(objectId, actionType);
        }

        // Runs the on-show logic once at creation, which sets the action bar title and handles any
        // pending refresh flag.
        onHiddenChanged(false);

        tvSearchLabel.setText(renderHelper.getSearchResultTitle());

        tvEmptyMessage.setCompoundDrawablesWithIntrinsicBounds(0, renderHelper.getEmptyDataIcon(),0,0);
        // The empty-state text depends on the app, and for some apps on the specific list
        // identifier or title, with the render helper's message as the fallback.
        if(objectId == AppConstants.OBJECT_EXPENSE_REPORT){
            String emptyMsg =  renderHelper.getEmptyMessage();
            if(listIdentifier!=null && listIdentifier.contains("Expense Log")) {
                emptyMsg = "No expense found.";
            }
            else if(listIdentifier !=null && "My Credit Cards".equals(listIdentifier)) {
                emptyMsg = "No account found.";
            }
            tvEmptyMessage.setText(emptyMsg);
        }
        else if(objectId == AppConstants.OBJECT_INVOICE){//empty message(no data) Reminders.
            String emptyMsg = renderHelper.getEmptyMessage();
            if(listIdentifier != null &&
                    "Payment Reminders".equals(listIdentifier)){
                emptyMsg = "No reminders found.";
            }
            tvEmptyMessage.setText(emptyMsg);
        }else if(objectId == AppConstants.OBJECT_ESTIMATES){//empty message(no data) Reminders.
            String emptyMsg = renderHelper.getEmptyMessage();
            if(listIdentifier != null &&
                    "Reminders".equals(listIdentifier)){
                emptyMsg = "No reminders found.";
            }
            tvEmptyMessage.setText(emptyMsg);
        }else if(objectId == AppConstants.OBJECT_MOVE_TRANSACTION){//empty message(no data) Reminders.
            String emptyMsg = renderHelper.getEmptyMessage();
            if(listIdentifier != null &&
                    "Reminders".equals(listIdentifier)){
                emptyMsg = "No Move Transactions found.";
            }
            tvEmptyMessage.setText(emptyMsg);
        }
        else if(objectId == AppConstants.OBJECT_PURCHASE_ORDERS){
            String emptyMsg = renderHelper.getEmptyMessage();
            if(listIdentifier != null && "PO Queue".equals(actionBarTitle)) {
                emptyMsg = "No purchase requisitions found.";
            }
            tvEmptyMessage.setText(emptyMsg);
        }
        else
            tvEmptyMessage.setText(renderHelper.getEmptyMessage());
        //Empty list message.
        lvObject.setEmptyView(srlNoDataFound);
        //Pull to refresh
        srlObjectList.setColorSchemeResources(android.R.color.holo_green_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_purple);
        srlNoDataFound.setColorSchemeResources(android.R.color.holo_green_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_purple);
        // One listener instance serves both swipe layouts, so pulling on the empty view refreshes
        // the same way as pulling on the list.
        PullToRefresh pullToRefresh = new PullToRefresh();
        srlObjectList.setOnRefreshListener(pullToRefresh);
        srlNoDataFound.setOnRefreshListener(pullToRefresh);

        //Show more button
        final View footer =  LayoutInflater.from(context).inflate(R.layout.view_more_footer, lvObject, false);
        pbViewMore = footer.findViewById(R.id.pb_view_more);
        // In search, work-queue and chart modes the footer collapses to zero minimum height,
        // leaving only the progress bar space when it is shown.
        if("search".equals(actionType) || "advancedsearch".equals(actionType) || isFromMyWorkQueue || isFromChart)
            footer.findViewById(R.id.container).setMinimumHeight(0);

        pbViewMore.setVisibility(View.GONE);
        // The footer is added as a non-selectable item. It still counts in totalItemCount, which
        // is why ScrollListener subtracts one to get the data row count.
        lvObject.addFooterView(footer, null, false);
        lvObject.setFooterDividersEnabled(false);

        final Bundle listClickListenerBundle = new Bundle();
        listClickListenerBundle.putLong("objectId", objectId);
        listClickListenerBundle.putString("listIdentifierId", listIdentifier);
        // fragmentName tells the click listener which fragment to return to: the parent's tag when
        // nested (tablet split, tab list, work queue, view pager), otherwise this fragment's own
        // tag.
        if(!isFromMyWorkQueue && !isParentViewPagerEnabled) {
            if (((VelvizaHomePage) context).isTablet() && !"search".equals(actionType) && !"advancedsearch".equals(actionType)) {
                if (listIdentifier != null && !"From another timesheet".equals(listIdentifier) && !isFromChart) {
                    listClickListenerBundle.putString("fragmentName", getParentFragment().getTag());
                } else {
                    listClickListenerBundle.putString("fragmentName", getTag());
                }
            } else {//Not a Tablet, or a search list.
                listClickListenerBundle.putString("fragmentName", getTag());
            }
        }else{
            listClickListenerBundle.putString("fragmentName", getParentFragment().getTag());
        }
        listClickListenerBundle.putString("fragmentTagName", "viewObject_");
        listClickListenerBundle.putString("tagName", tagName);
        listClickListenerBundle.putBoolean("isFromMyWorkQueue", isFromMyWorkQueue);
        listClickListenerBundle.putString("addExpense", addExpense);
        listClickListenerBundle.putString("expenseData", expenseData);
        listClickListenerBundle.putString("mobile_view", mobileView);
        listClickListenerBundle.putLong("extendsAppId", extendedObjectId);
        listClickListenerBundle.putBoolean("isExtendedApp",  isExtendedApp);
        listClickListenerBundle.putBoolean("isCustomApp",  isCustomApp);

        // Search click handling gets the live objectsList as indexData, and the default mobile
        // view, in place of the list's own view.
        if("search".equals(actionType) || "advancedsearch".equals(actionType)) {
            //Here we are creating new List for further manipulation of search result.
            objectsList = new ArrayList<>();
            listClickListenerBundle.putBoolean("isSearch", true);
            listClickListenerBundle.putStringArrayList("indexData", (ArrayList<String>) objectsList);
            listClickListenerBundle.putString("mobile_view", getDefaultMobileView());
        }
        lvObject.setOnItemClickListener(new ListClickListener(context, listClickListenerBundle,
                renderHelper, this, null));
        // Custom apps get no long-press actions.
        if( !AppConstants.customAppMap.containsKey(objectId)) {
            lvObject.setOnItemLongClickListener(new ListLongClickListener(context, listClickListenerBundle, this, renderHelper));
        }

        // Timesheets are treated like the listed objects below and therefore get the floating
        // menu, not the single create button.
        boolean isPendingTimeCard= objectId==AppConstants.OBJECT_TIMESHEETS;

        FloatingActionButton floatingActionButton;
        // The plain create button is used for objects outside the listed set (projects only when
        // tagged InvoiceFromProject). The listed objects get the floating menu, and only with the
        // CREATE privilege.
        if((AppConstants.OBJECT_EXPENSE_REPORT != objectId
                && AppConstants.OBJECT_ESTIMATES != objectId
                && AppConstants.OBJECT_INVENTORY_MANAGEMENT != objectId
                && !isPendingTimeCard
                && (AppConstants.OBJECT_PROJECTS != objectId || "InvoiceFromProject".equals(tagName)))){
            floatingActionButton = view.findViewById(R.id.fab_createaction);
            floatingActionButton.setColor(getResources().getColor(R.color.primary));
            if(!"search".equals(actionType) && !"advancedsearch".equals(actionType) && !isFromMyWorkQueue && !isFromChart)
                floatingActionButton.setVisibility(View.VISIBLE);
            if("InvoiceFromProject".equals(tagName)) {
                floatingActionButton.setVisibility(View.VISIBLE);
            }
            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both arms of the tablet test compute the same thing: this fragment's tag
                    // when it stands alone, otherwise its parent's tag when it sits inside a tab
                    // list or view pager.
                    String tagName = ((VelvizaHomePage) context).isTablet() && !isFromChart?  (!isFromTabList && !isParentViewPagerEnabled? getTag():getParentFragment().getTag()) : (!isFromTabList && !isParentViewPagerEnabled? getTag():getParentFragment().getTag());
                    if(objectId == AppConstants.OBJECT_INVOICE) {
                        AppUtil.showInvoiceCreateOption(context, tagName);
                    }
                    else if("InvoiceFromProject".equals(ObjectList.this.tagName)){
                        showCreteProjectDialog();
                    }
                    else
                        AppUtil.switchObjectCreate(objectId, context, tagName , null,null);
                }
            });
        }else if (AppUtil.checkPrivilege(objectId, "CREATE",null)) {
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
            if(!"search".equals(actionType) && !"advancedsearch".equals(actionType) && !isFromMyWorkQueue && !isFromChart) {
                // The floating menu is loaded only for a plain list with a known identifier, and
                // not for the timesheet-copy list "From another timesheet".
                if (listIdentifier != null && !"From another timesheet".equals(listIdentifier)) {
                    String tagName;
                    if (velvizaHomePage.isTablet()) {
                        tagName = getParentFragment().getTag();
                    } else {
                        tagName = !isFromTabList && !isParentViewPagerEnabled? getTag() : getParentFragment().getTag();

                    }
                    AppUtil.loadFloatingMenu(context, view, objectId, tagName, null);
                }
            }
        }

        // The OK button passes the click bundle so the invoice screen knows which list and
        // fragment to go back to.
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    createInvoiceFromTimesheet(listClickListenerBundle);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Builds an invoice request from the timesheets checked in the search adapter. The checked
     * map's keys are positions in objectsList, and its values tell whether the row is currently
     * checked. A null or empty map shows the "No timesheets available" error. A map whose entries
     * are all false shows "Please select atleast one timesheet." Otherwise the selected rows go as
     * JSON to AppCommonUtil.listClickPopulation to open the invoice screen.
     */
    private void createInvoiceFromTimesheet(Bundle listClickListenerBundle) throws JSONException {
        Map<Integer,Boolean> checkedItem= InvoiceConstants.getInvoiceConstantsInstance().getCheckedTimesheetData();

        if(checkedItem!= null) {
            if (checkedItem.size() == 0) {
                AlertDialogUtil alertDialog = new AlertDialogUtil();
                alertDialog.alertDialogBuilder(context, "Error", "No timesheets available for invoice.", 1, null, null, 0, null);
            } else {

                JSONObject dataObject = new JSONObject();
                JSONArray dataArray = new JSONArray();
                Map<String, String> customerIdNameMap = new HashMap<String, String>();
                boolean selectedDataStatus = true;

                // Example: a map {0=true, 3=false, 5=true} sends objectsList rows 0 and 5.
                // selectedDataStatus turns false at the first true entry, which marks that
                // something was selected.
                for (Map.Entry<Integer, Boolean> selectedItem : checkedItem.entrySet()) {
                    if (selectedItem.getValue() == true) {
                        selectedDataStatus = false;
                        if (objectsList != null) {
                            String selectedTimesheetdata = objectsList.get(selectedItem.getKey());

                            JSONObject selectedTimesheetObject = new JSONObject(selectedTimesheetdata);
                            // Customers are collected by id, so two rows of the same customer
                            // count once. Rows without a customerId all fall under the
                            // empty-string key.
                            customerIdNameMap.put(selectedTimesheetObject.optString("customerId", ""), selectedTimesheetObject.optString("customerName", ""));
                            dataArray.put(selectedTimesheetObject);
                        }
                    }

                }

                dataObject.put("timesheets", dataArray);

                // Customer id and name are added only when every selected row has the same
                // customer. A mixed selection sends the timesheets without a customer.
                if (customerIdNameMap.size() == 1) {
                    Set<Map.Entry<String, String>> customerSet = customerIdNameMap.entrySet();
                    for (Map.Entry<String, String> customerDetails : customerSet) {
                        dataObject.put("customerId", customerDetails.getKey());
                        dataObject.put("customerName", customerDetails.getValue());
                    }
                }
                if (selectedDataStatus) {
                    AlertDialogUtil alertDialog = new AlertDialogUtil();
                    alertDialog.alertDialogBuilder(context, "Error", "Please select atleast one timesheet.", 1, null, null, 0, null);
                } else {
                    String dataString = dataObject.toString();
                    if (dataString != null) {
                        Bundle fragmentBundle = new Bundle();
                        fragmentBundle.putLong("objectId", AppConstants.OBJECT_INVOICE);
                        fragmentBundle.putString("tagName", tagName);
                        // fragmentBundle is never null here; the check only matters for
                        // listClickListenerBundle, whose identifier and tag may be absent and are
                        // then passed on as null.
                        if (listClickListenerBundle != null && fragmentBundle != null) {
                            String listIdentifier = listClickListenerBundle.containsKey("listIdentifierId") ? listClickListenerBundle.getString("listIdentifierId") : null;
                            fragmentBundle.putString("listIdentifier", listIdentifier);
                            String fragmentTagName = listClickListenerBundle.containsKey("fragmentTagName") ? listClickListenerBundle.getString("fragmentTagName") : null;
                            fragmentBundle.putString("fragmentTagName", fragmentTagName);
                        }
                        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
                        appCommonUtil.listClickPopulation((VelvizaHomePage) context, fragmentBundle, "", dataString, "");
                    }

                }

            }

        }else{
            AlertDialogUtil alertDialog = new AlertDialogUtil();
            alertDialog.alertDialogBuilder(context, "Error", "No timesheets available for invoice.", 1, null, null, 0, null);
        }

    }

    /**
     * Starts the first load and attaches the matching adapter. The progress view is shown and the
     * list hidden until data arrives. Advanced search skips the initial fetch because it waits for
     * the form. Only the cursor path starts the loader, which then feeds onLoadFinished.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(!isFromMyWorkQueue)
            setHasOptionsMenu(true);
        progressView.setVisibility(View.VISIBLE);
        lvObject.setVisibility(View.GONE);
        lvObject.setOnScrollListener(new ScrollListener());
        if(!"advancedsearch".equals(actionType)) {
            new ObjectListAsync(context, listIdentifier, objectId, 0, keys, values, null, null).execute();
        }
        if("search".equals(actionType) || "advancedsearch".equals(actionType)){
            if("InvoiceFromTimesheet".equals(tagName)) {

                // The checkbox map is emptied before the search adapter is built, so no checks
                // from an earlier screen carry over.
                InvoiceConstants.getInvoiceConstantsInstance().setCheckedTimesheetData(new HashMap<Integer, Boolean>());
            }
            searchAdapter = new SearchListAdapter(context, objectsList, objectId, "", renderHelper, getDefaultMobileView(),tagName);
            lvObject.setAdapter(searchAdapter);
        }else {
            // The adapter starts with no cursor; onLoadFinished swaps one in.
            listAdapter = new ListAdapter(getActivity(), null, false,//listAdapter refers cursorAdapter.
                    objectId, "", renderHelper, mobileView, actualViewName);
            lvObject.setAdapter(listAdapter);
            getLoaderManager().initLoader(loaderId, null, this);
        }
    }

    /**
     * Runs whenever the fragment is shown again (and once from onViewCreated). It restores the
     * action bar title with the count, clears timesheet checks, acts on a pending isRefresh flag
     * set by other screens, and reloads the reminder and queue lists every time they are shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            AppCommonUtil.hideSoftKeyboard(context, getView());
            if(!isFromMyWorkQueue) {
                VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                if(velvizaHomePage != null) {
                    String actionTitle = actionBarTitle;
                    // Example: title "Invoices" with 42 records gives "Invoices (42)". A zero
                    // count and tab-list mode both leave the bare title.
                    if (totalRecordCount != 0 && !isFromTabList) {
                        actionTitle += " (" + totalRecordCount + ")";
                    }
                    velvizaHomePage.updateActionBarDetails(actionTitle, actionBarSubTitle);
                    if(isParentViewPagerEnabled && parentViewPagerCallBackInstance != null) {
                        parentViewPagerCallBackInstance.updateActionBarDetails(actionTitle, actionBarSubTitle);
                    }
                }
            }

            if (tagName != null && "InvoiceFromTimesheet".equals(tagName) ) {

                InvoiceConstants.getInvoiceConstantsInstance().setCheckedTimesheetData(new HashMap<Integer, Boolean>());
                if(searchAdapter!=null){
                    searchAdapter.notifyDataSetChanged();
                }

            }

            // isRefresh is consumed once: it is passed on to the fragment named by fragmentName,
            // then cleared here, so showing this list again does not reload it a second time.
            if(getArguments() != null) {
                if (getArguments().getBoolean("isRefresh", false) ) {
                    boolean isCreate = getArguments().getBoolean("isCreate" , false);
                    String fragmentName = getArguments().getString("fragmentName", "");
                    if(getFragmentManager() != null) {
                        Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                        if(fragment != null && fragment.getArguments() != null){
                            fragment.getArguments().putBoolean("isRefresh", true);
                            fragment.getArguments().putBoolean("isCreate", isCreate);
                        }
                    }
                    getArguments().putBoolean("isRefresh", false);
                    // The reload is posted 100 ms later rather than run at once. After a create
                    // (isCreate) the list is scrolled to the top.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            refreshObjectListPage();
                        }
                    }, 100);
                    if(isCreate){
                        lvObject.setSelection(0);
                    }
                }
            }
            if(listIdentifier != null && ("Payment Reminders".equals(listIdentifier)
                        || "Reminders".equals(listIdentifier)
                        || "PO Queue".startsWith(listIdentifier)) ) {
                    refreshObjectListPage();
            }
        }

        // Clears any progress overlay left by an action from another screen.
        if(ProgressOverlay.isProgressShowing())
            ProgressOverlay.removeProgress();
    }

    /**
     * Phones always inflate the shared home menu. Tablets inflate it only when one of the three
     * key items is missing. Once it exists in a plain list, only the sort item is changed, and the
     * search listeners set up further down are kept as they were.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (!((VelvizaHomePage) context).isTablet()) {
            inflater.inflate(R.menu.home_page_menu, menu);
        }else if(menu.findItem(R.id.action_search) == null||
                menu.findItem(R.id.action_create) == null||
                menu.findItem(R.id.action_advanced_search) == null){
            inflater.inflate(R.menu.home_page_menu, menu);
        }else if(!"search".equals(actionType) && !"advancedsearch".equals(actionType) && !isFromChart){
            // Tablet list with the menu already present: only the sort item is updated.
            if(!"Recently Created".equals(listIdentifier) ) {
                menu.findItem(R.id.action_sort).setVisible(true);
                if(objectId == AppConstants.OBJECT_EXPENSE_REPORT
                   ||objectId == AppConstants.OBJECT_INVOICE
                   || objectId ==AppConstants.OBJECT_ESTIMATES
                   || objectId ==AppConstants.OBJECT_WORKODERS
                   || objectId ==AppConstants.OBJECT_TIMESHEETS
                        || objectId == AppConstants.OBJECT_ORDERS
                        || objectId == AppConstants.OBJECT_PROJECTS
                        || AppConstants.customAppMap.containsKey(objectId)
                        || AppConstants.extendedAppMap.containsKey(objectId)
                        || objectId == AppConstants.OBJECT_INVENTORY_MANAGEMENT
                        || objectId == AppConstants.OBJECT_MOVE_TRANSACTION
                        || objectId == AppConstants.OBJECT_PURCHASE_ORDERS
                        || objectId == AppConstants.OBJECT_RECEIVING
                        || objectId == AppConstants.OBJECT_PROPERTIES
                        || objectId == AppConstants.OBJECT_SUPPLIER
                        || objectId == AppConstants.OBJECT_SALES_RETURN) {
                    menu.findItem(R.id.action_sort).setVisible(false);

                }
            }
            return;
        }
        // From here on search and advanced search start visible and create is hidden. The later
        // checks only turn items off, or change an item's title.
        miSearch = menu.findItem(R.id.action_search);
        miSearch.setVisible(true);
        MenuItem miCreate =  menu.findItem(R.id.action_create);
        final MenuItem miAdvancedSearch = menu.findItem(R.id.action_advanced_search);
        miAdvancedSearch.setVisible(true);
        miCreate.setVisible(false);

        // Without the SEARCH privilege both search entries are hidden, whatever the mode.
        boolean isPrivilegeExists = AppUtil.checkPrivilege(objectId,"SEARCH",null);
        if(!isPrivilegeExists){
            miAdvancedSearch.setVisible(isPrivilegeExists);
            miSearch.setVisible(isPrivilegeExists);
        }
        if(AppConstants.OBJECT_INVOICE == objectId
                || AppConstants.OBJECT_INVENTORY_MANAGEMENT == objectId
                ||AppConstants.OBJECT_RECEIVING == objectId)
            miAdvancedSearch.setVisible(false);

        // Each search screen hides the other search type: text search hides advanced search, and
        // advanced search or chart mode hides the search box.
        if("search".equals(actionType)||"advancedsearch".equals(actionType) || isFromChart){
            if("search".equals(actionType))
                miAdvancedSearch.setVisible(false);
            else
                miSearch.setVisible(false);
        }else if(!"Recently Created".equals(listIdentifier) ) {
            menu.findItem(R.id.action_sort).setVisible(true);
            if(objectId == AppConstants.OBJECT_EXPENSE_REPORT
                    ||objectId == AppConstants.OBJECT_INVOICE
                    || objectId ==AppConstants.OBJECT_ESTIMATES
                    || objectId ==AppConstants.OBJECT_WORKODERS
                    || objectId ==AppConstants.OBJECT_TIMESHEETS
                    || objectId == AppConstants.OBJECT_ORDERS
                    || objectId == AppConstants.OBJECT_PROJECTS
                    || objectId == AppConstants.OBJECT_SUPPLIER
                    || AppConstants.customAppMap.containsKey(objectId)
                    || objectId == AppConstants.OBJECT_INVENTORY_MANAGEMENT
                    || objectId == AppConstants.OBJECT_MOVE_TRANSACTION
                    || objectId == AppConstants.OBJECT_PURCHASE_ORDERS
                    || objectId == AppConstants.OBJECT_RECEIVING
                    || objectId == AppConstants.OBJECT_PROPERTIES
                    || objectId == AppConstants.OBJECT_SALES_RETURN
                    || AppConstants.extendedAppNameMap.containsKey(objectId)) {
                // For these apps the sort item stays hidden unless the helper below finds sort
                // ranges for the app.
                menu.findItem(R.id.action_sort).setVisible(false);
                MenuItem miSort = menu.findItem(R.id.action_sort);
                setSortMenuVisibileBasedOnSortRanges(miSort);
            }
        }

        // While the advanced form is visible, the advanced search action is relabelled "Search"
        // and pinned to the bar, so pressing it submits the form (see onOptionsItemSelected).
        if("advancedsearch".equals(actionType) && svAdvancedSearch.getVisibility() == View.VISIBLE) {
            miAdvancedSearch.setTitle(getResources().getString(R.string.search));
            miAdvancedSearch.setShowAsAction(MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
            miSearch.setVisible(false);
        }else {
            miAdvancedSearch.setShowAsAction(MenuItemCompat.SHOW_AS_ACTION_NEVER);
            miAdvancedSearch.setTitle(getResources().getString(R.string.advanced_search));

            String searchHint = renderHelper.getSearchHint();
            miSearch.setTitle(searchHint);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(miSearch);
            searchView.setQueryHint(searchHint);

            //Initiating the SearchView
            MenuItemCompat.setOnActionExpandListener(miSearch, this);
            MenuItemCompat.setActionView(miSearch, searchView);
            // A search list opens with its box expanded and filled with the query, but with focus
            // and keyboard removed, so the results are visible at once.
            if("search".equals(actionType) && !"InvoiceFromTimesheet".equals(tagName)) {

                searchView.setIconified(false);
                miSearch.expandActionView();
                searchView.setQuery(searchText, false);
                searchView.clearFocus();
                AppCommonUtil.hideSoftKeyboard(context, searchView);

            }

            SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
                public boolean onQueryTextChange(String newText) {
                    return false;
                }

                // Inside a search list a submit reruns the search in place from index 0. From any
                // other list it opens a new search fragment. Returning false lets the SearchView
                // keep its default handling.
                public boolean onQueryTextSubmit(String query) {
                    if ("search".equals(actionType)) {
                        tvSearchLabel.setVisibility(View.GONE);
                        searchHeaderDivider.setVisibility(View.GONE);
                        progressView.setVisibility(View.VISIBLE);
                        lvObject.setVisibility(View.GONE);
                        // The shared list is emptied in place so the adapter and click bundle keep
                        // pointing at the same instance.
                        objectsList.clear();
                        searchText = query.trim();
                        isCalled= true;
                        new ObjectListAsync(context, listIdentifier, objectId, 0, null, null, null, null).execute();
                        callApiInMapViewFragment(null,null, searchText,null);
                    }else {
                        switchObjectList("search", query.trim());
                    }
                    return false;
                }

            };
            searchView.setOnQueryTextListener(queryTextListener);
            // The timesheet-copy list offers no search.
            if(listIdentifier != null && "From another timesheet".equals(listIdentifier)){
                miSearch.setVisible(false);
                miAdvancedSearch.setVisible(false);
            }
        }
        // In the InvoiceFromTimesheet flow advanced search is relabelled "Search Customer";
        // switchObjectList then sends it to the customer picker.
        if("InvoiceFromTimesheet".equals(tagName)){
            miSearch.setVisible(false);
            miAdvancedSearch.setVisible(true);
            miAdvancedSearch.setTitle("Search Customer");
        }

        if(AppConstants.OBJECT_SALES_RETURN.equals(objectId)){
            miAdvancedSearch.setVisible(false);
        }

        if(isFromChart)
        {
            miAdvancedSearch.setVisible(false);
            miSearch.setVisible(false);
        }
    }

    /**
     * Shows the sort item for projects, orders, estimates, invoices and extended apps only when
     * there are sort ranges: the render helper's list, or for extended apps the global
     * extended-app list. A null or empty list leaves the item as it is.
     */
    private void setSortMenuVisibileBasedOnSortRanges(MenuItem miSort) {
        if(objectId == AppConstants.OBJECT_PROJECTS
                ||objectId == AppConstants.OBJECT_ORDERS
                || objectId ==AppConstants.OBJECT_ESTIMATES
                ||objectId == AppConstants.OBJECT_INVOICE
                || AppConstants.extendedAppNameMap.containsKey(objectId)){
            RenderHelper renderHelper = AppUtil.getRenderHelperInstance(objectId, context, null);
            List<DropDown> sortRangeDropDownList = renderHelper.getSortRangeDropDownList();
            if(AppConstants.extendedAppNameMap.containsKey(objectId)) {
                sortRangeDropDownList = VelvizaGlobalConfigData.extendedAppConfigData.getSortRangeDropDownList();
            }
            if(sortRangeDropDownList != null && sortRangeDropDownList.size() > 0) {
                miSort.setVisible(true);
            }
        }
    }


    /**
     * A nested list ignores everything but sort when it sits directly in a parent fragment, so the
     * parent handles those items. Tab-list and view-pager children handle them here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(getParentFragment() != null && item.getItemId() != R.id.action_sort
                && !isFromTabList && !isParentViewPagerEnabled)
            return false;
         if(miSearch != null && miSearch.isActionViewExpanded())
             miSearch.collapseActionView();
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            getActivity().onBackPressed();
        } else if (itemId == R.id.action_advanced_search) {
            if("advancedsearch".equals(actionType)) {
                tvSearchLabel.setVisibility(View.GONE);
                searchHeaderDivider.setVisibility(View.GONE);
                // The advanced search item toggles: with the form visible it runs the search,
                // otherwise it brings the form back, scrolled to the top. A null parameter set
                // (form not filled) runs nothing.
                if (svAdvancedSearch.getVisibility() == View.VISIBLE) {
                    advancedSearchParams = objectCreate.getAdvancedSearchParams();
                    if(advancedSearchParams != null) {
                        progressView.setVisibility(View.VISIBLE);
                        lvObject.setVisibility(View.GONE);
                        objectsList.clear();
                        isCalled = true;
                        new ObjectListAsync(context, listIdentifier, objectId, 0, null, null, pbViewMore, svAdvancedSearch).execute();
                        callApiInMapViewFragment(null, null, null, advancedSearchParams);
                    }
                    if(isParentViewPagerEnabled && parentViewPagerCallBackInstance != null) {
                        parentViewPagerCallBackInstance.handleVisibilityForSlidingTabLayout(true);
                    }
                } else {
                    // Invalidating the menu reruns onCreateOptionsMenu, which relabels the item
                    // "Search" now that the form is visible.
                    objectCreate.renderView((ViewGroup) vAdvancedSearchContainer);
                    svAdvancedSearch.scrollTo(0, 0);
                    svAdvancedSearch.setVisibility(View.VISIBLE);
                    getActivity().invalidateOptionsMenu();
                    if(isParentViewPagerEnabled && parentViewPagerCallBackInstance != null) {
                        parentViewPagerCallBackInstance.handleVisibilityForSlidingTabLayout(false);
                    }
                }
            }else{
                switchObjectList("advancedsearch", null);
            }
        } else if (itemId == R.id.action_sort) {
            // The sort dialog gets this fragment as its callback target, plus the current view and
            // list.
            ObjectSortDialog objectSortDialog = new ObjectSortDialog();
            objectSortDialog.initCallBack(this, getActivity(), mobileView, objectId, listIdentifier );
            Bundle sortBaseArguments = new Bundle();
            sortBaseArguments.putLong("objectId", objectId);
            objectSortDialog.setArguments(sortBaseArguments);
            objectSortDialog.show(getFragmentManager(), "ObjectSortDialog");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method is responsible for setting the Fragment names for analytics purpose.
     * @param objectId
     * @param actionType
     */
    private void setAnalyticsName(long objectId, String actionType) {
        String analyticsName = "";

        if("search".equals(actionType)){
            if (objectId == AppConstants.OBJECT_CONTACTS) {
                analyticsName = "Contacts: Search Results";
            } else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
                analyticsName = "Customers: Search Results";
            } else if (objectId == AppConstants.OBJECT_LEADS) {
                analyticsName = "Leads: Search Results";
            } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                analyticsName = "Opportunities: Search Results";
            } else if (objectId == AppConstants.OBJECT_CASES) {
                analyticsName = "Cases: Search Results";
            } else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                analyticsName = "Expense Reports: Search Results";
            } else if (objectId == AppConstants.OBJECT_INVOICE) {
                analyticsName = "Invoices: Search Results";
            } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                analyticsName = "Estimates: Search Results";
            } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                analyticsName = "Work Orders: Search Results";
            } else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
                analyticsName = "Timesheets: Search Results";
            } else if (objectId == AppConstants.OBJECT_INVENTORY_MANAGEMENT) {
                analyticsName = "Inventory: Search Results";
            } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                analyticsName = "Purchase Orders: Search Results";
            } else if (objectId == AppConstants.OBJECT_MOVE_TRANSACTION) {
                analyticsName = "Move Transactions: Search Results";
            } else if (objectId == AppConstants.OBJECT_PROPERTIES) {
                analyticsName = "Properties: Search Results";
            }
        } else if("advancedsearch".equals(actionType)){
            if (objectId == AppConstants.OBJECT_CONTACTS) {
                analyticsName = "Contacts: Advanced Search";
            } else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
                analyticsName = "Customers: Advanced Search";
            } else if (objectId == AppConstants.OBJECT_LEADS) {
                analyticsName = "Leads: Advanced Search";
            } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                analyticsName = "Opportunities: Advanced Search";
            } else if (objectId == AppConstants.OBJECT_CASES) {
                analyticsName = "Cases: Advanced Search";
            } else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                analyticsName = "Expense Reports: Advanced Search";
            } else if (objectId == AppConstants.OBJECT_INVOICE) {
                analyticsName = "Invoices: Advanced Search";
            } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                analyticsName = "Estimates: Advanced Search";
            } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                analyticsName = "Work Orders: Advanced Search";
            } else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
                analyticsName = "Timesheets: Advanced Search";
            } else if (objectId == AppConstants.OBJECT_INVENTORY_MANAGEMENT) {
                analyticsName = "Inventory: Advanced Search";
            } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                analyticsName = "Purchase Orders: Advanced Search";
            } else if (objectId == AppConstants.OBJECT_MOVE_TRANSACTION) {
                analyticsName = "Move Transactions: Advanced Search";
            } else if (objectId == AppConstants.OBJECT_PROPERTIES) {
                analyticsName = "Properties: Advanced Search";
            }
        }else {
            if (objectId == AppConstants.OBJECT_CONTACTS) {
                analyticsName = actionBarSubTitle != null ? "Contacts: " + actionBarTitle + ": " + actionBarSubTitle :
                        "Contacts: " + actionBarTitle;
            } else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
                analyticsName = actionBarSubTitle != null ? "Customers: " + actionBarTitle + ": " + actionBarSubTitle :
                        "Customers: " + actionBarTitle;
            } else if (objectId == AppConstants.OBJECT_LEADS) {
                analyticsName = actionBarSubTitle != null ? "Leads: " + actionBarTitle + ": " + actionBarSubTitle :
                        "Leads: " + actionBarTitle;
            } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                analyticsName = actionBarSubTitle != null ? "Opportunities: " + actionBarTitle + ": " + actionBarSubTitle :
                        "Opportunities: " + actionBarTitle;
            } else if (objectId == AppConstants.OBJECT_CASES) {
                analyticsName = actionBarSubTitle != null ? "Cases: " + actionBarTitle + ": " + actionBarSubTitle :
                        "Cases: " + actionBarTitle;
            } else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                analyticsName = actionBarSubTitle != null ? "Expense Reports: " + actionBarTitle + ": " + actionBarSubTitle :
                        "Expense Reports: " + actionBarTitle;
            } else if (objectId == AppConstants.OBJECT_INVOICE) {
                analyticsName = actionBarSubTitle != null ? "Invoices: " + actionBarTitle + ": " + actionBarSubTitle :
                        "Invoices: " + actionBarTitle;
            } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                analyticsName = actionBarSubTitle != null ? "Estimates: " + actionBarTitle + ": " + actionBarSubTitle :
                        "Estimates: " + actionBarTitle;
            } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                analyticsName = actionBarSubTitle != null ? "Work Orders: " + actionBarTitle + ": " + actionBarSubTitle :
                        "Work Orders: " + actionBarTitle;
            } else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
                analyticsName = actionBarSubTitle != null ? "TimeSheets: " + actionBarTitle + ": " + actionBarSubTitle :
                        "TimeSheets: " + actionBarTitle;
            } else if (objectId == AppConstants.OBJECT_INVENTORY_MANAGEMENT) {
                analyticsName = actionBarTitle != null ? "Inventory Management: " + actionBarTitle + ": " + actionBarSubTitle :
                        "Inventory Management: " + actionBarTitle;
            } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                analyticsName = actionBarTitle != null? "Purchase Orders: " + actionBarTitle + ": " + actionBarSubTitle :
                        "Purchase Orders: " + actionBarTitle;
            } else if (objectId == AppConstants.OBJECT_PROPERTIES) {
                analyticsName = actionBarTitle != null ? "Properties: " + actionBarTitle + ": " + actionBarSubTitle :
                        "Properties: " + actionBarTitle;
            } else if (objectId == AppConstants.OBJECT_MOVE_TRANSACTION) {
                analyticsName = actionBarTitle != null ? "Move Transactions: " + actionBarTitle + ": " + actionBarSubTitle :
                        "Move Transactions: " + actionBarTitle;
            } else if (objectId == AppConstants.OBJECT_SALES_RETURN) {
                analyticsName = actionBarTitle != null ? "Sales Returns: " + actionBarTitle + ": " + actionBarSubTitle :
                        "Sales Returns: " + actionBarTitle;
            }
        }
        AppAnalyticsUtil.setAnalytics(analyticsName);
    }

    /**
     * Adds or replaces one request parameter while keeping keys and values aligned. Note that the
     * value comes first. An existing key is removed at its index from both lists and then
     * appended, so it moves to the end. Null lists are first replaced by empty ones, which also
     * affects pages loaded afterwards.
     */
    private void getKeyValues(String value,String key) {
        if(keys == null || values == null){
            keys = new ArrayList<>();
            values = new ArrayList<>();
        }else
        {
            if(keys.contains(key)){
                int keyIndex = keys.indexOf(key);
                keys.remove(keyIndex);
                values.remove(keyIndex);
            }
        }
        keys.add(key);
        values.add(value);
    }

    /**
     * Queries the rows of this list only, sorted ascending by sort_field_value, from the URI for
     * appCommonId, so extended and custom apps read their parent's store.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(),
                com.velviza.contentproviders.ListHelper.getContentListUri(appCommonId),
                null, "list_identifier=?",
                new String[]{listIdentifier}, "sort_field_value ASC");
    }

    /**
     * The progress view is hidden here only when rows exist. An empty cursor leaves it to
     * ObjectListAsync's onPostExecute, which hides it after the fetch.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        listContainer.setVisibility(View.VISIBLE);
        if (data != null && data.getCount() > 0) {
            progressView.setVisibility(View.GONE);
            lvObject.setVisibility(View.VISIBLE);
        }
        listAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        listAdapter.swapCursor(null);
    }

    /**
     * Retry handler for the connection-error snackbar. The bundle written in onPostExecute or the
     * scroll listener gives the failed start index, whether the view-more footer should spin
     * again, and whether the advanced form should be hidden on success. The page is then reloaded
     * with the current keys and values.
     */
    @Override
    public void onMessageClick(Parcelable token, Bundle bundle) {
        int startIndex=0;
        boolean isViewMore= false;
        boolean isAdvancedSearch = false;
        startIndex= bundle.getInt("startIndex", 0);
        isViewMore= bundle.getBoolean("isViewMore", false);
        View footer =null;
        if(isViewMore && pbViewMore!=null){
            footer = pbViewMore;
            footer.setVisibility(View.VISIBLE);
        }
        isAdvancedSearch = bundle.getBoolean("isAdvancedSearch", false);
        View searchView =null;
        if(isAdvancedSearch && svAdvancedSearch!=null){
            searchView = svAdvancedSearch;
        }

        new ObjectListAsync(context, listIdentifier, objectId, startIndex, keys, values,footer, searchView ).execute();
        callApiInMapViewFragment(keys, values, searchText, advancedSearchParams);
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    /**
     * Collapsing the search box on a search list pops that list off the back stack and returns to
     * the list it came from.
     */
    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        if("search".equals(actionType)) {
            FragmentManager fragManager = getFragmentManager();
            fragManager.popBackStackImmediate();
        }
        return true;
    }

    /**
     * Handles results of list actions such as approve, void, archive, order status changes and
     * project creation, keyed by fromObject. Work runs 1000 ms later on the main thread.
     * Afterwards the progress overlay is always removed and the list reloaded, also after a JSON
     * error. A null response does nothing.
     */
    @Override
    public void onHttpResponse(final String response, final String fromObject) throws JSONException, ParseException {
        if(response != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        String reportName = "invoice";
                        if(objectId == AppConstants.OBJECT_ESTIMATES) {
                            reportName = "estimate";
                        }
                        // The app's singular name, when known, overrides the invoice or estimate
                        // default used in the void and archive messages.
                        if(AppCommonUtil.getSingularAppName(String.valueOf(objectId)) != null){
                            reportName = AppCommonUtil.getSingularAppName(String.valueOf(objectId));
                        }
                        if ("getSyncTransactions".equals(fromObject)) {
                            JSONObject resultObject = new JSONObject(response);
                            String status = resultObject.optString("status");
                            if("SUCCESS".equals(status)) {
                                Toast.makeText(context, "Transactions imported.", Toast.LENGTH_LONG).show();
                            }
                        }else if ("getRemoveAccount".equals(fromObject)) {
                            JSONObject resultObject = new JSONObject(response);
                            String status = resultObject.optString("status");
                            if("SUCCESS".equals(status)) {
                                JSONObject dataObject = resultObject.optJSONObject("idxExpenseAccount");
                                String accountId = dataObject.optString("expenseAccountId");
                                context.getContentResolver().delete(com.velviza.contentproviders.ListHelper.getContentListUri(objectId),
                                        "_id=?", new String[]{String.valueOf(accountId)});
                                Toast.makeText(context, "Account deleted.", Toast.LENGTH_LONG).show();
                            }
                        }else if ("WorkOrderApproveReject".equals(fromObject)) {
                            JSONObject resultObject = new JSONObject(response);
                            String status = resultObject.optString("status");
                            JSONObject dataObject = resultObject.optJSONObject("data");
                            String statusName = dataObject.optString("statusName");
                             if("SUCCESS".equals(status)) {
                                Toast.makeText(context, "WorkOrder "+statusName+".", Toast.LENGTH_LONG).show();
                            }
                        }else if("WorkOrderSubmit".equals(fromObject)|| "timesheetsRejectApprove".equals(fromObject)) {

                            JSONObject resultObject = new JSONObject(response);
                            String status = resultObject.optString("status");
                             if("SUCCESS".equals(status)) {
                                Toast.makeText(context, "WorkOrder submitted .", Toast.LENGTH_LONG).show();
                            }
                         } else if("timesheetsApprove".equals(fromObject) || "timesheetsReject".equals(fromObject)
                                 || "submitTimesheet".equals(fromObject) || "autoApproveTimesheet".equals(fromObject)){
                            JSONObject resultObject = new JSONObject(response);
                            String status = resultObject.optString("status");
                             if("SUCCESS".equals(status)) {
                                if("timesheetsApprove".equals(fromObject) || "autoApproveTimesheet".equals(fromObject))
                                    Toast.makeText(context, "Timesheet approved.", Toast.LENGTH_LONG).show();
                                 else  if( "timesheetsReject".equals(fromObject))
                                     Toast.makeText(context, "Timesheet rejected.", Toast.LENGTH_LONG).show();
                                 else
                                    Toast.makeText(context, "Timesheet approved.", Toast.LENGTH_LONG).show();
                             }
                        }  else if("void".equals(fromObject)){
                             String msg = reportName+ " void.";
                            if(objectId == AppConstants.OBJECT_ESTIMATES)
                                msg = reportName + " voided";
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        }else if("archive".equals(fromObject)){
                             String msg = reportName+ " archived.";
                            if(objectId == AppConstants.OBJECT_ESTIMATES)
                                msg = reportName +" archived.";
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        }
                        else if ("Review".equals(fromObject) || "CancelOrder".equals(fromObject)
                                || "PickRelease".equals(fromObject) || "bookOrder".equals(fromObject)) {
                            JSONObject resultObject = new JSONObject(response);
                            String status = resultObject.optString("status");
                            String msg ="Order status updated.";
                            if("PickRelease".equals(fromObject)) {
                                msg = "Order pick released.";
                            }
                            // PickRelease shows its message whatever the status. The other order
                            // actions show it only on SUCCESS.
                            if("SUCCESS".equals(status) || "PickRelease".equals(fromObject)) {
                                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                            }

                        } else if ("createInvoiceProject".equals(fromObject)) {
                            // Project creation leads to a two-button prompt. Its positive answer
                            // reaches onAlertResponse with tag "invoiceProject", which reads the
                            // projectData stored here.
                            if(isProjectCreated) {
                                Toast.makeText(context, "Project created.", Toast.LENGTH_SHORT).show();
                            }
                            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                            projectData = response;
                            alertDialogUtil.alertDialogBuilder(context,"","You have not marked any tasks as billable.",2,ObjectList.this,"invoiceProject",1,null);
                        }

                    } catch (JSONException e) {
                        Log.d("ObjectList", "onHttpResponse: " + e.getMessage());
                    }
                    ProgressOverlay.removeProgress();
                    refreshObjectListPage();
                }
            }, 1000);
        }
    }

    /**
     * Loads a page of objects through the API service and updates the list state with the result.
     */
    private class ObjectListAsync extends AsyncTask<Void, Void, Bundle> {

        /**
         * Copies of the outer fields taken at construction. actionType, tagName, searchText and
         * advancedSearchParams are instead read from the fragment when the task runs, so a submit
         * made meanwhile affects this fetch.
         */
        private long objectId ;
        private String listIdentifier;
        private int startIndex;
        private List<String> keys;
        private List<String> values;
        private Context context;
        private View pbAsyncViewMore;
        private View advancedSearchView;

        /**
         * In search modes the constructor shows the global progress overlay. A first page
         * (startIndex 0) makes the progress view invisible, which keeps its space, instead of
         * gone.
         */
        ObjectListAsync(Context context, String identifier, long objectId, int startIndex, List<String> keys,
                        List<String> values, View pbViewMore, View svAdvancedSearch) {
            this.context = context;
            this.objectId = objectId;
            this.startIndex = startIndex;
            this.listIdentifier = identifier;
            this.keys = keys;
            this.values = values;
            this.pbAsyncViewMore= pbViewMore;
            this.advancedSearchView = svAdvancedSearch;
            if ("search".equals(actionType) || "advancedsearch".equals(actionType)) {
                ProgressOverlay.getInstance(context);
                ProgressOverlay.showProgress("");
                if(pbViewMore!=null)
                pbViewMore.setVisibility(View.GONE);
                if(startIndex==0)
                progressView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Branches are tried in order, so the FromOrder and InvoiceFromTimesheet tags win over the
         * search modes. Every branch returns the service's result Bundle, read by onPostExecute.
         */
        @Override
        protected Bundle doInBackground(Void... params) {
            if(objectId == AppConstants.OBJECT_ORDERS
                    && "FromOrder".equals(tagName) && apiService instanceof OrdersAPIService) {
                return ((OrdersAPIService)apiService).getObjectListInvoice(context, this.startIndex, searchText);
            } else if ("InvoiceFromTimesheet".equals(tagName)) {
                return ((TimeSheetsAPIService)apiService).getTimesheetsByCustomer(context, getCustomerIdForInvoiceFromTimesheets() );
            } else if("search".equals(actionType)){
                return apiService.getObjectListBySearchText(context, objectId, startIndex, searchText);
            } else if("advancedsearch".equals(actionType)){
                return apiService.getObjectListByAdvancedSearch(context, objectId, startIndex, advancedSearchParams);
            }else {
                return apiService.getListObjects(context, objectId, listIdentifier,
                        startIndex, keys, values);
            }

        }

        /**
         * Runs for every page load. A cursor list restarts the loader and updates the title and
         * tab counts. Search merges the page into objectsList. Failures offer a retry snackbar.
         * Settings changes reset config and mark parents for refresh. The last part always
         * restores the list views and stops swipe spinners.
         */
        @Override
        protected void onPostExecute(final Bundle result) {
            super.onPostExecute(result);
            // Restarting the loader re-queries the content provider after the fetch. It is skipped
            // once the fragment is detached, since getLoaderManager needs an attached fragment.
            if(isAdded() && !"search".equals(actionType)&& !"advancedsearch".equals(actionType)) {
                getLoaderManager().restartLoader(loaderId, null, ObjectList.this);
            }
            if(result !=null) {
                final int errorCode = result.getInt("response_code", 0);
                final String errorStatus = result.getString("error_status", "");
                final boolean isSettingUpdate = result.getBoolean("isSettingUpdate", false);
                // A missing response_code reads as 0 and so counts as a failure, as does any
                // non-empty error_status.
                if (!"".equals(errorStatus) || errorCode != HttpURLConnection.HTTP_OK) {
                    Bundle bundle =new Bundle();
                    bundle.putInt("startIndex", startIndex);
                    if(pbAsyncViewMore!=null){
                        bundle.putBoolean("isViewMore", true);
                    }

                    if(advancedSearchView!= null)
                    {
                        bundle.putBoolean("isAdvancedSearch", true);
                    }
                    // The snackbar is shown only for the page the user is looking at, so hidden
                    // tabs fail without showing it.
                    if(getUserVisibleHint())
                    {
                        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), errorCode,ObjectList.this,
                                errorStatus, true, bundle);
                    }
                }
                else{//Success response
                if(!"search".equals(actionType)&& !"advancedsearch".equals(actionType)) {
                    String data = result.getString("data", null);
                    if (data!=null) {
                        JSONObject listObjectsJsonData = null;
                        try {
                            listObjectsJsonData = new JSONObject(data);
                        } catch (JSONException e) {
                            Log.d("ObjectList", "OnPostExecute : " + e.getLocalizedMessage());
                        }
                        if(listObjectsJsonData!=null) {
                            // The total comes from the first field present: countOfRecords, then
                            // iTotalRecords, then iTotalDisplayRecords. If none is present it
                            // stays 0.
                            int totalCount = 0;
                            if(listObjectsJsonData.has("countOfRecords")) {
                                totalCount = listObjectsJsonData.optInt("countOfRecords");
                            }else if(listObjectsJsonData.has("iTotalRecords")) {
                                totalCount = listObjectsJsonData.optInt("iTotalRecords");
                            } else if(listObjectsJsonData.has("iTotalDisplayRecords")){
                                totalCount = listObjectsJsonData.optInt("iTotalDisplayRecords");
                            }
                                if (!isFromMyWorkQueue && !isFromTabList) {
                                    String actionBarTitleCount = actionBarTitle +
                                            (" (" + totalCount + ")");
                                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                                    if (velvizaHomePage != null && isVisible()) {
                                        velvizaHomePage.updateActionBarDetails(actionBarTitleCount, actionBarSubTitle);
                                        if(isParentViewPagerEnabled && parentViewPagerCallBackInstance != null) {
                                            parentViewPagerCallBackInstance.updateActionBarDetails(actionBarTitleCount, actionBarSubTitle);
                                        }
                                    }
                                }

                            // Tab hosts get the count whether or not the title was updated.
                            if (isFromMyWorkQueue && myWorkQueue != null) {
                                myWorkQueue.setCountInTab(tabIndex, totalCount);
                            }
                            if (listOptionTabList != null) {
                                listOptionTabList.setCountInTab(tabIndex, totalCount);
                            }
                            setTotalRecordCount(totalCount);
                        }
                    }
                }else {
                    String data = result.getString("data", null);
                    if (data!=null){
                        JSONObject listObjectsJsonData = null;
                        try {
                            listObjectsJsonData= new JSONObject(data);
                        } catch (JSONException e) {
                            Log.d("ObjectList", "OnPostExecute : " + e.getLocalizedMessage());
                        }

                        if (listObjectsJsonData != null) {

                            // Search totals come from countOfRecords only and are written back
                            // into result, where the view-more check below reads them.
                            final int totalCount = listObjectsJsonData.optInt("countOfRecords");
                            result.putInt("countOfRecords", totalCount);
                            final JSONArray listObjectsJsonArray = AppUtil.getObjectArray(objectId, listObjectsJsonData, null);
                            if (listObjectsJsonArray != null) {
                                int arrayLength = listObjectsJsonArray.length();
                                // The page is written from startIndex on: existing slots are
                                // overwritten and the rest appended. Example: 30 rows held,
                                // startIndex 25, 10 new items give 5 overwritten (25 to 29) and 5
                                // appended, 35 in all.
                                int pageCount = this.startIndex;
                                int existListLength = objectsList.size();
                                if (arrayLength>0) {

                                    for (int index = 0; index < arrayLength; index++) {
                                        if (existListLength > pageCount) {
                                            objectsList.set(pageCount, listObjectsJsonArray.optJSONObject(index).toString());
                                        } else {
                                            objectsList.add(listObjectsJsonArray.optJSONObject(index).toString());
                                        }
                                        pageCount++;
                                    }
                                    existListLength = objectsList.size();
                                }
                                // The list is then cut down to the server total, which drops stale
                                // rows after a refresh. Continuing the example, a total of 33
                                // removes the last 2.
                                if (existListLength > totalCount) {
                                    while (existListLength > totalCount) {
                                        objectsList.remove(existListLength - 1);
                                        existListLength = objectsList.size();
                                    }
                                }

                                String searchTitle = renderHelper.getSearchResultTitle() + " (" + totalCount + ")";
                                tvSearchLabel.setText(searchTitle);

                            }
                        }
                    }
                    if(isAdded()) {
                        searchAdapter.notifyDataSetChanged();
                        tvSearchLabel.setVisibility(View.VISIBLE);
                        searchHeaderDivider.setVisibility(View.VISIBLE);
                    }
                    }
                }
                // A settings change reported by the server resets this app's config. The parent is
                // refreshed at once on tablets; on phones the fragment named by fragmentName is
                // only flagged with isRefresh for its next show.
                if (isSettingUpdate) {
                    AppUtil.resetConfigData(objectId, context);
                    if (!isFromMyWorkQueue) {
                        if (context.getResources().getBoolean(R.bool.is_tablet) && getParentFragment() != null) {
                            getParentFragment().getArguments().putBoolean("isRefresh", true);
                            getParentFragment().onHiddenChanged(false);
                        } else {
                            String fragmentName = getArguments().getString("fragmentName", null);
                            if (fragmentName != null && getFragmentManager() != null) {
                                Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                                if (fragment != null && fragment.getArguments() != null) {
                                    fragment.getArguments().putBoolean("isRefresh", true);
                                }
                            }
                        }
                    }
                }
                // After an advanced search returns, the form is hidden and the menu rebuilt, so
                // the action goes back to "Advanced Search".
                if(advancedSearchView !=null) {
                    advancedSearchView.setVisibility(View.GONE);
                    ((Activity) context).invalidateOptionsMenu();
                }
                // Only loads that came with a footer can re-arm paging. Example: 25 rows shown
                // against a total of 60 clear isCalled, while 60 of 60 keep it set, so no further
                // page is requested.
                if (pbAsyncViewMore != null && isAdded() ) {
                    pbAsyncViewMore.setVisibility(View.GONE);
                    final int totalCount = result.getInt("countOfRecords", 0);
                    int dataCount =  0;
                     if("search".equals(actionType)|| "advancedsearch".equals(actionType)) {
                         dataCount = searchAdapter.getCount();
                     }
                    else if(listAdapter != null && listAdapter.getCursor() != null)
                        dataCount= listAdapter.getCursor().getCount();
                     if (dataCount != totalCount) {
                         // More records remain, so the next scroll to the end may load again.
                         isCalled = false;
                    }
                }
                if("search".equals(actionType) || "advancedsearch".equals(actionType)) {
                    ProgressOverlay.removeProgress();
                }
            }

                // These steps run even when result is null, so the views never stay on the
                // spinner.
                listContainer.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                lvObject.setVisibility(View.VISIBLE);
                if (srlObjectList != null && srlObjectList.isRefreshing()) {
                    srlObjectList.setRefreshing(false);
                }
                if (srlNoDataFound != null && srlNoDataFound.isRefreshing()) {
                    srlNoDataFound.setRefreshing(false);
                }

            }
        }

    /**
     * Drives paging. A crossing of the staleCount threshold prefetches the next 25 rows. Reaching
     * the very end of a list longer than 25 rows requests a view-more page, showing the footer
     * spinner, or a retry snackbar when offline.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {


        ScrollListener(){
            // Every new listener starts the threshold again at 26; refreshObjectListPage resets it
            // the same way.
            staleCount = 25+PROGRESS_INDICATOR_COUNT;
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: with staleCount 26, showing items 20 to 27 gives 28 > 26, so rows are
            // requested from index 25 and staleCount becomes 51. This path does not check
            // isCalled.
            if((firstVisibleItem+visibleItemCount)>staleCount){
                new ObjectListAsync(context,listIdentifier,objectId,staleCount-1,keys,values,null, null).execute();
                staleCount+=25;//ensures that query is  not sent again and again with the 25 offset
            }
            else if(totalItemCount>25 && firstVisibleItem + visibleItemCount == totalItemCount  && !isCalled ){
                // The footer is not a data row. Example: 51 items including the footer give 50
                // rows, a request from index 50 and a new threshold of 76.
                int remainFragmentCount = totalItemCount==0 ?totalItemCount:totalItemCount-1;
                staleCount= remainFragmentCount+25+PROGRESS_INDICATOR_COUNT;
                // isCalled is set before the request so later scroll callbacks at the end do not
                // queue another page.
                if(AppCommonUtil.isConnectingToInternet(context)) {
                    isCalled = true;
                    if (remainFragmentCount != 0)
                        pbViewMore.setVisibility(View.VISIBLE);

                    new ObjectListAsync(context, listIdentifier, objectId, remainFragmentCount,keys,values, pbViewMore, null).execute();
                }else{
                    pbViewMore.setVisibility(View.GONE);
                    // The snackbar's bundle holds the same start index, so onMessageClick retries
                    // exactly this page.
                    Bundle bundle =new Bundle();
                    bundle.putBoolean("isViewMore", true);
                    bundle.putInt("startIndex", remainFragmentCount);
                    //The below method is for showing the no internet and pagination functionality
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0,
                            ObjectList.this, "Unable to connect. Try again after enabling the network connection. ", true, bundle);
                }
            }

        }
    }

    /**
     * Reloads from index 0 with the current parameters and updates the map view, if present, with
     * the same query.
     */
    private class PullToRefresh implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {

            new ObjectListAsync(context,listIdentifier,objectId,0,keys,values, null, null).execute();
            callApiInMapViewFragment(keys, values, searchText,null );
        }
    }

    /**
     * Reloads from the first page, optionally with new sort parameters added to keys/values. Null
     * arguments leave the stored sort unchanged. A sortRangeId of 0 or -1 adds no range, and a
     * selection of -1 keeps the scroll position. Later pages and retries reuse the stored
     * parameters.
     */
    public void refreshObjectListPage(int selection,String columnName,String sortOrder,
                                      String sortFieldType,String sortFieldValue, int sortRangeId){
        if(columnName != null)
        getKeyValues(columnName,"sortColumn");
        if(sortOrder!=null)
        getKeyValues(sortOrder,"sortDir");
        if(sortFieldType!=null)
        getKeyValues(sortFieldType,"sortColumnType");
        if(sortFieldValue!=null)
        getKeyValues(sortFieldValue,"sortFieldType");
        if(sortRangeId !=0 && sortRangeId !=-1)
        getKeyValues(String.valueOf(sortRangeId),"sortRangeId");
        if(selection!= -1)
            lvObject.setSelection(selection);
        // The paging threshold is reset to 26 because the list is reloaded from the start.
        staleCount= 25+PROGRESS_INDICATOR_COUNT;
        View footer = null;
        // objectsList exists only in search modes, so a search refresh gets the footer; that lets
        // onPostExecute clear isCalled once results remain.
        if(objectsList!=null){
            isCalled= true;
            footer = pbViewMore;
        }
        new ObjectListAsync(context, listIdentifier, objectId, 0, keys, values, footer, null).execute();
        callApiInMapViewFragment(keys, values, searchText,null );
    }

    /**
     * Plain reload that keeps the current sort, selection and range.
     */
    public void refreshObjectListPage(){
        refreshObjectListPage(-1,null,null,null,null, 0);
    }

    /**
     * Opens a new ObjectList in the given search mode, titled with the app name. In the
     * InvoiceFromTimesheet flow it opens the customer picker instead, whose choice returns through
     * onObjectSelect.
     */
    private void switchObjectList(String actionType, String searchText) {

        Bundle bundle = new Bundle();
        Fragment objectList = new ObjectList();

        bundle.putLong("objectId", objectId);
        String appName = renderHelper.getAppName();
        if(appName != null && !AppConstants.extendedAppNameMap.containsKey(objectId)) {
            // Example: an app name "invoices" becomes "Invoices". Extended apps take their name
            // from extendedAppNameMap.
            appName = appName.substring(0, 1).toUpperCase(Locale.ENGLISH) + appName.substring(1);
        }else if(AppConstants.extendedAppNameMap.containsKey(objectId)){
            appName = AppConstants.extendedAppNameMap.get(objectId);
        }
        bundle.putString("actionBarTitle", appName);
        bundle.putString("actionType", actionType);
        if (isParentViewPagerEnabled)
            bundle.putString("fragmentName", getParentFragment().getTag());
        else
            bundle.putString("fragmentName", getTag());
        bundle.putString("searchText", searchText);
        objectList.setArguments(bundle);

        VelvizaHomePage homePage = (VelvizaHomePage) context;
        if( !"InvoiceFromTimesheet".equals(tagName)){
            if (homePage != null) {
                AppCommonUtil appCommonUtil = new AppCommonUtil(context);
                Fragment fragment = appCommonUtil.getBaseFragment(objectList, bundle, actionType,objectId);
                homePage.switchFragment(fragment, String.valueOf(objectId) + "_" + "ObjectListSearch");
            }
        }else{
            CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
            commonSearchSelect.initCommonSearchSelect((OnObjectSelect) this, "Select CustomerName", null);
            Bundle searchBundle = new Bundle();
            searchBundle.putString("tagName", "Select CustomerName");
            commonSearchSelect.setArguments(searchBundle);
            if (homePage != null) {
                homePage.switchFragment(commonSearchSelect, String.valueOf(objectId) + "_" + "CommonSearchSelect");
            }
        }

    }

    /**
     * Customer chosen in the picker: clears timesheet checks, stores the id and reloads from index
     * 0. The InvoiceFromTimesheet branch of doInBackground then fetches that customer's
     * timesheets.
     */
    @Override
    public void onObjectSelect(String refId, String refName, String retrieveField, String retrieveResultField, boolean retrieveReturnField, String retrieveFieldOpt, ViewGroup viewLayout) {
        InvoiceConstants.getInvoiceConstantsInstance().setCheckedTimesheetData(new HashMap<Integer, Boolean>());
        setCustomerIdForInvoiceFromTimesheets(refId);
        new ObjectListAsync(context,listIdentifier,objectId,0,keys,values,null, null).execute();

    }
    private void setCustomerIdForInvoiceFromTimesheets(String customerId) {
            customerIdForInvoiceFromTimesheets=customerId;
    }

    private String getCustomerIdForInvoiceFromTimesheets() {
       return customerIdForInvoiceFromTimesheets;
    }
    
    /**
     * Work-queue host whose tab at tabIndex receives the record count after each load.
     */
    public void initCalendarView(MyWorkQueue myWorkQueue){
        this.myWorkQueue = myWorkQueue;
    }

    /**
     * Tab-list host, updated with the count the same way as the work queue.
     */
    public void initCalendarView(ListOptionTabList listOptionTabList){
        this.listOptionTabList = listOptionTabList;
    }

    /**
     * Callback that callApiInMapViewFragment uses when the list sits in a view pager.
     */
    public void setMapViewApiCallBack(mapViewApiCall callBack) {
        this.mapViewApiCallBack = callBack;
    }

    public mapViewApiCall getMapViewApiCallBack() {
        return this.mapViewApiCallBack;
    }

    public void setParentViewPagerCallBackInstance(parentViewPagerCallBack parentViewPagerCallBackInstance) {
        this.parentViewPagerCallBackInstance = parentViewPagerCallBackInstance;
    }

    private void setTotalRecordCount(int totalCount) {
        this.totalRecordCount = totalCount;
    }

    /**
     * Only a positive answer to the "invoiceProject" prompt acts: it opens invoice creation for
     * the created project, using the projectId and the raw JSON kept in projectData. The same JSON
     * is also nested as a string under projectObject.
     */
    @Override
    public void onAlertResponse(int which, String tag, View view) {
       if("invoiceProject".equals(tag)){
           if(which == DialogInterface.BUTTON_POSITIVE){
               Bundle bundle = new Bundle();
               bundle.putLong("objectId",AppConstants.OBJECT_INVOICE);
               try {
                   JSONObject projectDataObj = new JSONObject(projectData);
                   long projectId = projectDataObj.optLong("projectId");
                   projectDataObj.put("projectObject" , projectData);
                   bundle.putLong("objectRefId", projectId);
                   bundle.putString("listIdentifier", listIdentifier);
                   bundle.putString("tagName", tagName);
                   bundle.putString("fragmentTagName", this.getTag());
                   bundle.putString("projectData", String.valueOf(projectDataObj));
                   VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
                   AppCommonUtil appCommonUtil = new AppCommonUtil(context);
                   appCommonUtil.listClickPopulation(velvizaHomePage ,bundle,"",projectData,"");
               } catch (JSONException e) {
                   Log.d("ObjectList:", "onAlertResponse: "+e.getMessage());
               }
           }

       }
    }

  /**
   * Shows a dialog to create a project for an invoice. Project name and start date are required. A
   * given end date must pass the start/end date check. Valid input is posted as createProject, and
   * the dialog is dismissed before the request goes out. The response comes back to onHttpResponse
   * as "createInvoiceProject".
   */
  private void showCreteProjectDialog(){
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      LayoutInflater inflater = LayoutInflater.from(context);
      View view = inflater.inflate(R.layout.create_new_project,null);
      builder.setView(view);
      dialog = builder.create();
      dialog.setCanceledOnTouchOutside(true);

      EditText etProjectName =  view.findViewById(R.id.et_project_name);
      EditText etDescription =  view.findViewById(R.id.et_description);
      TextView tvStartDate =  view.findViewById(R.id.tv_start_date);
      TextView tvEndDate =  view.findViewById(R.id.tv_end_date);
      Spinner spStatus =  view.findViewById(R.id.sp_status);
      Spinner spPriority =  view.findViewById(R.id.sp_priority);
      Button btCreate =  view.findViewById(R.id.bt_create);
      ImageView ivClose = view.findViewById(R.id.iv_close);

      // Date pickers go through the child fragment manager, so they belong to this fragment.
      final FragmentManager fm = getChildFragmentManager();
      final String dateFormat = DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat();
      tvEndDate.setHint(dateFormat);
      tvStartDate.setHint(dateFormat);

      ivClose.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              dialog.dismiss();
          }
      });

      tvStartDate.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              AppCommonUtil.hideSoftKeyboard(context, view);
              //to handle the double click issue in emulator.
              tvStartDate.setEnabled(false);
              new DatePicker(tvStartDate, true, null).show(fm, "datePicker");
              Handler ha = new Handler();
              // The date field is re-enabled 100 ms after the picker opens.
              ha.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                      tvStartDate.setEnabled(true);
                  }
              }, 100);
          }
      });

      tvEndDate.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              AppCommonUtil.hideSoftKeyboard(context, view);
              //to handle the double click issue in emulator.
              tvEndDate.setEnabled(false);
              new DatePicker(tvEndDate, true, null).show(fm, "datePicker");
              Handler ha = new Handler();
              ha.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                      tvEndDate.setEnabled(true);
                  }
              }, 100);
          }
      });

      ProjectHelper helper = new ProjectHelper(context);

      // Spinner positions map to these lists by index, because the name lists are built from them
      // in the same order.
      final List<DropDown> statusList = helper.getStatusList();
      final List<DropDown> priorityList = helper.getPriorities();

      List<String> statusNameList =  new ArrayList<>();
      extractNameFromDropDown(statusList,statusNameList);
      ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, statusNameList) ;
      statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spStatus.setAdapter(statusAdapter);

      List<String> priorityNameList =  new ArrayList<>();
      extractNameFromDropDown(priorityList,priorityNameList);
      ArrayAdapter<String> priorityAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, priorityNameList) ;
      priorityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spPriority.setAdapter(priorityAdapter);

      btCreate.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              String projectName = etProjectName.getText().toString();
              String startDate = tvStartDate.getText().toString();
              final AppCommonUtil appCommonUtil = new AppCommonUtil(context);
              AlertDialogUtil alertDialogUtil = new AlertDialogUtil();

              if ("".equals(projectName)){
                  alertDialogUtil.alertDialogBuilder(context,"","Please enter project name",1,null,"check",0,null);
              }else if("".equals(startDate)){
                  alertDialogUtil.alertDialogBuilder(context,"","Please enter start date",1,null,"check",0,null);
              }else {
                  String endDate = tvEndDate.getText().toString();
                  String description = etDescription.getText().toString();
                  int statusSpinnerSelectedPosition = spStatus.getSelectedItemPosition();
                  int prioritySpinnerSelectedPosition = spPriority.getSelectedItemPosition();
                  String statusId = statusList.get(statusSpinnerSelectedPosition).getId();
                  String priorityId = priorityList.get(prioritySpinnerSelectedPosition).getId();

                  boolean isValidDates = true;
                  // An empty end date skips the date check.
                  if(!"".equals(endDate))
                      isValidDates =  appCommonUtil.isEndDateValidation(dateFormat, startDate, endDate, "invoiceDataRetrieval");

                  if (isValidDates) {
                      JSONObject projectDetails = new JSONObject();
                      try {
                          projectDetails.put("name", "");
                          projectDetails.put("description", description);
                          projectDetails.put("projectPriority", priorityId);
                          projectDetails.put("isAddNew", "Y");
                          projectDetails.put("endDate", endDate);
                          projectDetails.put("startDate", startDate);
                          projectDetails.put("projectStatus", statusId);
                          projectDetails.put("projectName", projectName);

                      } catch (JSONException e) {
                          Log.d("ObjectList:", "onClick: "+e.getMessage());
                      }
                   // Flag set before the request, so the response handler adds the "Project
                   // created." toast.
                   isProjectCreated = true;
                      ConnectionList args = new ConnectionList();
                      dialog.dismiss();
                      args.add(new VelvizaNameValuePair("projectDetails", projectDetails.toString()));
                      args.add(new VelvizaNameValuePair("projectType", "PROJECT"));
                      args.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_PROJECTS)));
                      args.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

                      // Create the project; the response is handled in onHttpResponse.
                      appCommonUtil.executeHttpCall(context, "dao/invoiceweb?a=createProject", args,
                              ObjectList.this, "post", "createInvoiceProject", false, true);
                  }else {
                      alertDialogUtil.alertDialogBuilder(context, "", "End date should be greater than or equal to start date.", 1, null, "check", 0, null);
                  }

              }
          }
      });
      dialog.show();
  }

    /**
     * Appends each entry's name to nameList in list order; a null list adds nothing.
     */
    private void extractNameFromDropDown(List<DropDown> DropDownList,List<String> nameList) {
        if(DropDownList!=null) {
            for (int i = 0; i < DropDownList.size(); i++) {
                nameList.add(DropDownList.get(i).getName());
            }
        }
    }

    /**
     * Forwards the current query to the sibling map view only when the list sits in a view pager
     * and a callback was set; otherwise it does nothing.
     */
    private void callApiInMapViewFragment(List<String> keys, List<String> values, String searchText, ConnectionList advancedSearchParams) {
        if(isParentViewPagerEnabled) {
            mapViewApiCall callBackInstance = getMapViewApiCallBack();
            if (callBackInstance != null)
                callBackInstance.callApi(keys, values, searchText, advancedSearchParams);
        }
    }

    /**
     * Mobile view used for search results: the list's own view, except timesheets, which always
     * use "My Timesheets".
     */
    private String getDefaultMobileView()
    {
        String defaultMobileView = mobileView;
        //Need to set the mobile view as "My Timesheets " for timesheets default(startup) mobile view.
        if(objectId ==  AppConstants.OBJECT_TIMESHEETS)
        {
            defaultMobileView ="My Timesheets";
        }

        return defaultMobileView;
    }

}
