/*
 * Builds the per-app menu screen: a list of views the user may open for one business app, such as
 * Customers, Invoices, or a custom or extended app. onViewCreated reads the app identity from the
 * fragment arguments, refreshes that app's config, and calls resetList. resetList picks a builder
 * that turns the app's view-security settings and the user's privileges into DropDown rows for a
 * HierarchyAdapter, and sets actionBarTitle and searchHint as a side effect. Row taps, search and
 * advanced search hand off to the home-page activity or to an ObjectList fragment. A pending deep
 * link hides the menu until haveAccessToObjectId opens a record or falls back through
 * resetToMenuPage.
 */
package com.velviza.apptivobase;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velviza.apptivobase.adapters.HierarchyAdapter;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.HierarchyItem;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.cases.CaseConstants;
import com.velviza.common.VelvizaUrlInfo;
import com.velviza.common.ObjectList;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.customapp.DynamicAppConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.customviews.FloatingActionButton;
import com.velviza.estimate.EstimateConstants;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.interfaces.OnDialogClosed;
import com.velviza.interfaces.OnHierarchySelect;
import com.velviza.inventory.InventoryConstants;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.leads.LeadConstants;
import com.velviza.movetransaction.MoveTransactionConstants;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.orders.OrderConstants;
import com.velviza.project.ProjectConstants;
import com.velviza.properties.PropertiesConstants;
import com.velviza.purchaseorders.PurchaseOrdersConstants;
import com.velviza.receiving.ReceivingConstants;
import com.velviza.salesreturns.SalesReturnsConstants;
import com.velviza.suppliers.SupplierConstants;
import com.velviza.timesheet.TimeSheetsConstants;
import com.velviza.workorder.WorkOrderConstants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The four interfaces are small hooks. onHierarchySubList is empty. onHttpResponse logs the reply
 * and removes the progress overlay. onDialogCancelled and onDialogClosed keep the checked row in
 * step with a dialog's outcome. onAppClick and recordNotFound end a record-opening flow by
 * restoring the menu. The fragment casts its activity to the home-page activity in several places,
 * so it can only be hosted there.
 */
public class ObjectsHome extends Fragment implements OnHierarchySelect, OnHttpResponse, OnDialogClosed, OnAppClick {

    /*
       ** local Id name of the object, ex: Invoices
       */
    private String objectName;

    /*
       ** local Id name of the object, ex: Invoices
       */
    private String appName;
    /* Application Id of the specific object */
    protected long appId;

    /*
    ** Object Id or the Application Id
    */
    protected long objectId;

    /*
    ** tag name of the ObjectsHome fragment
    */
    private String tagName;

    /* List View to display the  List defined for a given object */
    private ListView lvMenu;

    /* Object to access the common utilities of the Object */
    private AppCommonUtil commonUtil;

    // Object to access the Activity Context.
    private Context context;

    /**
     * Rows shown in lvMenu, replaced by resetList. The click listener, indexOfMenuName and the
     * selection restore index into it by list position, which matches adapter position because the
     * adapter is built from this same list. It stays at its previous value (null before the first
     * successful build) when a builder throws or the custom-app branch builds nothing.
     */
    private List<DropDown> objectsList;

    /**
     * Search action found in onCreateOptionsMenu. onOptionsItemSelected collapses it when expanded
     * before handling any item. It is null until the options menu has been created, hence the null
     * check there.
     */
    private MenuItem searchItem;

    /**
     * Last confirmed row. resetList reads the adapter item at this position to remember the old
     * selection, onDialogCancelled re-checks it, and onDialogClosed overwrites it with
     * currSelectedPos. It starts at 0, the first row.
     */
    private int prevSelectedPos = 0;

    /**
     * Row most recently tapped, or picked as default by resetList. It becomes prevSelectedPos only
     * when a dialog reports it was closed, so a cancelled dialog can roll the check mark back to
     * the earlier row.
     */
    private int currSelectedPos = 0;
    /*
    ** Title to be shown on the action bar
    */
    private String actionBarTitle;

    /*
    ** hint to be shown on the search bar
    */
    private String searchHint;

    /**
     * Read from the is_tablet boolean resource in onViewCreated. On tablets the list uses
     * single-choice mode, this class does not make the floating button visible, and
     * resetToMenuPage delegates to resetToMenuPageInTablet instead of touching the action bar.
     */
    private boolean isTablet;

    /**
     * Taken from the isCustomApp argument. Together with isExtendedApp it chooses which builder
     * resetList uses for ids that match no built-in object, and it is forwarded to ObjectList on
     * search.
     */
    private boolean isCustomApp;
    /**
     * Has an effect in resetList only when isCustomApp is also true; then the Cases-style builder
     * getCasesList is used. It is also forwarded to ObjectList on search.
     */
    private boolean isExtendedApp;

    private RelativeLayout rlAppSplash;

    //Accesing default constants
    private DefaultConstants defaultConstants;

    //Extended Object Id to hold the extended Objects
    protected long extendedObjectId;
    /* The Action Button initialized to show the floating action menu */
    private FloatingActionButton floatingActionButton;

    /**
     * Inflates objects_menu_list_page without attaching it to the container. All wiring waits for
     * onViewCreated, which looks up the lv_menu list and the fab_createaction button inside this
     * layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.objects_menu_list_page, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Turns on the options menu so onCreateOptionsMenu runs and adds the search items.
        // onViewCreated sets the same flag again; both calls pass true.
        setHasOptionsMenu(true);
    }

    /**
     * To initialise the objects List.
     *
     * @param view the view
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity context is stored once and reused by the builders, dialogs and casts to the
        // home-page activity. It is used throughout the rest of this method, so it must be set
        // first.
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        lvMenu = view.findViewById(R.id.lv_menu);

        Bundle eventBundle = getArguments();
        // getArguments must not be null, because every key is read from it. Absent keys fall back
        // to objectId 0, names null, appId -1, extendsAppId 0 and both flags false.
        objectId = eventBundle.containsKey("objectId") ? eventBundle.getLong("objectId") : 0;
        appName = eventBundle.containsKey("appName") ? eventBundle.getString("appName") : null;
        objectName = eventBundle.containsKey("objectName") ? eventBundle.getString("objectName") : null;
        // appId is used only to build the getConfigData request in getCustomAppConfig. Without an
        // appId argument, that request would carry "-1".
        appId = eventBundle.containsKey("appId") ? eventBundle.getLong("appId") : -1;
        isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        extendedObjectId = eventBundle.containsKey("extendsAppId") ? eventBundle.getLong("extendsAppId") : 0;
        // containsKey plus getBoolean yields false both when the key is absent and when it is
        // stored as false.
        isCustomApp = eventBundle.containsKey("isCustomApp") && eventBundle.getBoolean("isCustomApp");
        isExtendedApp = eventBundle.containsKey("isExtendedApp") && eventBundle.getBoolean("isExtendedApp");

        // Shared singleton that the menu builders consult for the user's privilege list when
        // deciding which view rows to show.
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        // Single-choice mode lets setItemChecked keep one highlighted row on tablets, where the
        // chosen view is hosted by this fragment's child fragment manager next to the list. On
        // phones the list stays in the ListView default mode, where setItemChecked marks nothing.
        if (isTablet) {
            //Set the Choice mode to SINGLE
            lvMenu.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }

        //Initialize the Object List and set the Adapter
        resetList(true);

        //Set up the floating action button
        floatingActionButton = view.findViewById(R.id.fab_createaction);

        //Check privilege for CREATE for these objects
        if (AppConstants.OBJECT_EXPENSE_REPORT == objectId || AppConstants.OBJECT_ESTIMATES == objectId || AppConstants.OBJECT_TIMESHEETS == objectId || AppConstants.OBJECT_PROJECTS == objectId
                || AppConstants.OBJECT_INVENTORY_MANAGEMENT == objectId) {
            //CHECK PRIVILEGE FOR CREATE
            if (AppUtil.checkPrivilege(objectId, "CREATE", null)) {
                // With the CREATE privilege, phones get the app-specific floating menu built by
                // AppUtil. On tablets this branch does nothing, and the button keeps the
                // visibility it already has.
                if (!isTablet) {
                    //loads the floating menu for the objects
                    AppUtil.loadFloatingMenu(context, view, objectId, getTag(), null);
                }
            } else {
                //no create button without the privilege
                floatingActionButton.setVisibility(View.GONE);
            }
        } else {
            // Every other object id gets a primary-colored button wired to a create action. Only
            // phones make it visible here; on tablets its visibility is left unchanged.
            final int primaryColor = getResources().getColor(R.color.primary);
            floatingActionButton.setColor(primaryColor);
            if (!isTablet) {
                floatingActionButton.setVisibility(View.VISIBLE);
            }
            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The create screen is attached to the parent fragment's tag on tablets and to
                    // this fragment's own tag on phones. On tablets getParentFragment must
                    // therefore be non-null. This local tagName hides the field of the same name.
                    String tagName = ((VelvizaHomePage) context).isTablet() ? getParentFragment().getTag() : getTag();
                    // Invoices first show a chooser of invoice types. Every other object goes
                    // straight to switchObjectCreate with no extra data.
                    if (objectId == AppConstants.OBJECT_INVOICE) {
                        //open the type of invoice create screen
                        AppUtil.showInvoiceCreateOption(context, tagName);
                    } else {
                        AppUtil.switchObjectCreate(objectId, context, tagName, null, null);
                    }
                }
            });
        }


        //Set the on hidden chnaged
        onHiddenChanged(false);
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before anything opens, so that onDialogClosed can promote it to
                // prevSelectedPos or onDialogCancelled can discard it.
                currSelectedPos = position;
                //Disable the list to avoid multiple item clicks
                parent.setEnabled(false);
                // Positions map one-to-one onto objectsList because resetList built the adapter
                // from that list. The row's name drives the Map View test below, and its id is
                // what switchObjectHome receives.
                DropDown menuItem = objectsList.get(position);
                String menuName = menuItem.getName();
                VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
                FragmentManager fm = null;
                // Tablets host the chosen view in this fragment's child fragment manager and
                // re-enable the list at once. Phones use the outer manager and keep the list
                // disabled until the one-second handler below, or onHiddenChanged, re-enables it.
                if (velvizaHomePage.isTablet()) {
                    //If tablet get the child fragment manager
                    fm = getChildFragmentManager();
                    //enable the listView immediately on tablets
                    parent.setEnabled(true);
                } else {
                    //if phone get the  fragment manager
                    fm = getFragmentManager();
                }
                //If Menu item is not Map view and the object is not Work Orders
                if (!"Map View".equals(menuName) && objectId != AppConstants.OBJECT_WORKODERS) {

                    // The Map View row, and any row of Work Orders, is not marked as checked, so
                    // the highlight stays on the earlier row for those taps.
                    lvMenu.setItemChecked(position, true);
                }
                //Switch to the selected home page
                velvizaHomePage.switchObjectHome(fm, objectId, menuName, menuItem.getId(), null, ObjectsHome.this, "", "");
                //Enable the List again after 1 sec
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 1000 ms later on the looper of the thread that posted it, here the
                        // main thread. If the user leaves sooner, onHiddenChanged re-enables the
                        // list when the fragment is shown again.
                        parent.setEnabled(true);
                    }
                }, 1000);
            }
        });

        // Refreshes the opened app's config. Some apps also refresh other apps' configs: Orders
        // adds Receiving, Invoices adds Work Orders and Projects, Opportunities adds Properties,
        // Properties adds Opportunities and Customers, and Sales Returns adds Receiving. The
        // extendedAppMap and customAppMap checks sit mid-chain, so an id found in either map is
        // handled there before the remaining built-in ids are compared.
        if (objectId == AppConstants.OBJECT_PROJECTS) {
            VelvizaGlobalConfigData.projectConfigData.getUpdatedConfig(context);
        } else if (objectId == AppConstants.OBJECT_ORDERS) {
            VelvizaGlobalConfigData.orderConfigData.getUpdateConfig(context);
            VelvizaGlobalConfigData.receivingConfigData.getUpdatedConfig(context);
        } else if (objectId == AppConstants.OBJECT_WORKODERS) {
            VelvizaGlobalConfigData.workOrderConfigData.getUpdateConfig(context);
        } else if (objectId == AppConstants.OBJECT_SUPPLIER) {
            VelvizaGlobalConfigData.supplierConfigData.getUpdatedConfig(context);
        } else if (objectId == AppConstants.OBJECT_INVENTORY_MANAGEMENT) {
            VelvizaGlobalConfigData.inventoryConfigData.getUpdatedConfig(context);
        } else if (AppConstants.extendedAppMap.containsKey(objectId)) {
            VelvizaGlobalConfigData.extendedAppConfigData.getUpdatedConfig(objectId, context);
        } else if (AppConstants.customAppMap.containsKey(objectId)) {
            VelvizaGlobalConfigData.dynamicAppConfigData.getUpdatedConfig(objectId, context);
        } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
            VelvizaGlobalConfigData.purchaseOrderConfigData.getUpdatedConfig(context);
        } else if (objectId == AppConstants.OBJECT_MOVE_TRANSACTION) {
            VelvizaGlobalConfigData.moveTransactionConfigData.getUpdatedConfig(context);
        } else if (objectId == AppConstants.OBJECT_RECEIVING) {
            VelvizaGlobalConfigData.receivingConfigData.getUpdatedConfig(context);
        } else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
            VelvizaGlobalConfigData.customerConfigData.getUpdatedConfig(context);
        } else if (objectId == AppConstants.OBJECT_CONTACTS) {
            VelvizaGlobalConfigData.contactConfigData.getUpdatedConfig(context);
        } else if (objectId == AppConstants.OBJECT_LEADS) {
            VelvizaGlobalConfigData.leadConfigData.getUpdatedConfig(context);
        } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            VelvizaGlobalConfigData.propertiesConfigData.getUpdatedConfig(context);
            VelvizaGlobalConfigData.opportunityConfigData.getUpdatedConfig(context);
        } else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
            VelvizaGlobalConfigData.expenseConfigData.getUpdatedConfig(context);
        } else if (objectId == AppConstants.OBJECT_INVOICE) {
            VelvizaGlobalConfigData.invoiceConfigData.getUpdatedConfig(context);
            VelvizaGlobalConfigData.workOrderConfigData.getUpdateConfig(context);
            VelvizaGlobalConfigData.projectConfigData.getUpdatedConfig(context);
        } else if (objectId == AppConstants.OBJECT_CASES) {
            VelvizaGlobalConfigData.casesConfigData.getUpdatedConfig(context);
        } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
            VelvizaGlobalConfigData.estimateConfigData.getUpdatedConfig(context);
        } else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
            VelvizaGlobalConfigData.timeSheetsConfigData.getUpdatedConfig(context);
        } else if (objectId == AppConstants.OBJECT_PROPERTIES) {
            VelvizaGlobalConfigData.opportunityConfigData.getUpdatedConfig(context);
            VelvizaGlobalConfigData.propertiesConfigData.getUpdatedConfig(context);
            VelvizaGlobalConfigData.customerConfigData.getUpdatedConfig(context);
        } else if (objectId == AppConstants.OBJECT_SALES_RETURN) {
            VelvizaGlobalConfigData.salesReturnsConfigData.getUpdatedConfig(context);
            VelvizaGlobalConfigData.receivingConfigData.getUpdatedConfig(context);
        }
        // Sets the same options-menu flag as onActivityCreated; a second call with true changes
        // nothing.
        setHasOptionsMenu(true);
        //if VelvizaUrlInfo is set
        if (VelvizaUrlInfo.isFromOnNewIntent && VelvizaUrlInfo.isViewPageUrl && VelvizaUrlInfo.isAppMenuPageLaunched) {
            //hide the floating menu and the list view
            floatingActionButton.setVisibility(View.GONE);
            // Deep-link case, entered only when all three URL-info flags are set. The list, the
            // button and the action bar are hidden before the access check, so only the record
            // page appears. Each failure path brings them back through resetToMenuPage.
            lvMenu.setVisibility(View.GONE);
            //hide the action bar
            setActionBar("hide");
            //get the app permission for object and show the view page
            haveAccessToObjectId(VelvizaUrlInfo.objectIdFromUrl, VelvizaUrlInfo.objectRefIdFromUrl);
        } else {
            // Without a pending deep link, resetToMenuPage still runs. It clears the shared URL
            // info and shows the list; on phones it also shows the action bar and the button.
            resetToMenuPage();
        }
    }

    /**
     * Show search view in the action bar.
     *
     * @param menu     the menu
     * @param inflater the inflater
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // home_page_menu is inflated only on phones. On tablets the search, create and
        // advanced-search items must already be in the menu passed in, because their findItem
        // results are used without null checks.
        if (!(((VelvizaHomePage) getActivity()).isTablet())) {
            inflater.inflate(R.menu.home_page_menu, menu);
        }
        // Kept in a field so that onOptionsItemSelected can collapse the search box before acting
        // on another item.
        searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(true);
        MenuItem menuItemCreate = menu.findItem(R.id.action_create);
        // The action-bar create item is hidden on this screen; creating records goes through the
        // floating button set up in onViewCreated.
        menuItemCreate.setVisible(false);
        // Invoices, Inventory and Receiving have advanced search hidden here whatever their
        // privileges. For other apps it depends on the SEARCH privilege checked below.
        if (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_INVENTORY_MANAGEMENT || objectId == AppConstants.OBJECT_RECEIVING) {
            MenuItem advancedSearchMenuItem = menu.findItem(R.id.action_advanced_search);
            advancedSearchMenuItem.setVisible(false);
        }
        if (objectId == AppConstants.OBJECT_SALES_RETURN) {
            // For Sales Returns the fragment withdraws its options menu for later menu builds. The
            // rest of this method still configures the current menu.
            setHasOptionsMenu(false);
        }
        // searchHint was set by resetList or its builder; if no branch set it, the title and query
        // hint are null.
        searchItem.setTitle(searchHint);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint(searchHint);
        MenuItemCompat.setActionView(searchItem, searchView);
        // Without the SEARCH privilege, both search entries are hidden, overriding the visibility
        // set earlier in this method.
        boolean isAppSearchEnabled = AppUtil.checkPrivilege(objectId, "SEARCH", null);
        if (!isAppSearchEnabled) {
            MenuItem hideAdvancedSearch = menu.findItem(R.id.action_advanced_search);
            hideAdvancedSearch.setVisible(false);
            MenuItem hideSearch = menu.findItem(R.id.action_search);
            hideSearch.setVisible(false);

        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query opens an ObjectList only for implemented objects or ids in the
                // extended or custom app maps; other submits are ignored. The query is trimmed
                // first, so "  north " searches "north". Returning false lets SearchView also run
                // its default submit handling.
                if (commonUtil.implementedObjects.contains(objectId) || AppConstants.extendedAppMap.containsKey(objectId) || AppConstants.customAppMap.containsKey(objectId)) {
                    //switch to Fragment List View with the input text
                    switchObjectsList(objectId, "search", query.trim());
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone starts nothing; a search runs only when the query is submitted.
                return false;
            }
        });
    }

    /**
     * Show advanced search page view.
     *
     * @param item the item
     * @return true, if successful
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //On tablets only the advanced search item is handled here
        if (((VelvizaHomePage) getActivity()).isTablet() && item.getItemId() != R.id.action_advanced_search) {
            // On tablets every item except advanced search returns false at once, so other menu
            // handlers can take it.
            return false;
        }
        if (searchItem != null && searchItem.isActionViewExpanded()) {
            // Closes an expanded search box first, so that the search field does not stay open
            // while the next screen replaces this one.
            searchItem.collapseActionView();
        }
        // Uses the same gate as a search submit: implemented objects, or ids in the extended or
        // custom app maps. Advanced search passes a null query.
        if (item.getItemId() == R.id.action_advanced_search && (commonUtil.implementedObjects.contains(objectId) || AppConstants.extendedAppMap.containsKey(objectId) || AppConstants.customAppMap.containsKey(objectId))) {
            //switch to Fragment List View for advanced search
            switchObjectsList(objectId, "advancedsearch", null);
        }

        // Returns the Fragment default result, which is false, even when advanced search was
        // handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Switch Objects List.
     *
     * @param objectId the object id
     */
    private void switchObjectsList(long objectId, String actionType, String searchText) {
        // Packs what ObjectList reads: the object id, the current title, the action type ("search"
        // or "advancedsearch"), the query (null for advanced search), this fragment's tag as
        // fragmentName, the extends id and both app flags.
        Bundle bundle = new Bundle();
        Fragment fragment = new ObjectList();
        bundle.putLong("objectId", objectId);
        bundle.putString("actionBarTitle", actionBarTitle);
        bundle.putString("actionType", actionType);
        bundle.putString("searchText", searchText);
        bundle.putString("fragmentName", getTag());
        bundle.putLong("extendsAppId", extendedObjectId);
        bundle.putBoolean("isExtendedApp", isExtendedApp);
        bundle.putBoolean("isCustomApp", isCustomApp);
        fragment.setArguments(bundle);
        // If the fragment is already detached, getActivity returns null and nothing is opened.
        VelvizaHomePage fKiksMainActivity = (VelvizaHomePage) getActivity();
        if (fKiksMainActivity != null) {
            // The ObjectList is wrapped by getBaseFragment and switched in under a tag built from
            // the object id; for example, id 12 gives "12_ObjectListSearch". The final argument is
            // passed as true.
            fKiksMainActivity.switchFragment(commonUtil.getBaseFragment(fragment, bundle, actionType, objectId), objectId + "_ObjectListSearch", true);
        }
    }

    /**
     * Reset List.
     */
    private void resetList(boolean isRefresh) {
        Log.d("ObjectsHome", "Reset List " + objectId);
        // Tries to remember the row selected before this rebuild by reading the adapter item at
        // prevSelectedPos. It keeps that item only when it is a String; otherwise selectedMenuItem
        // stays null, which the tablet restore below treats as a first load.
        String selectedMenuItem = null;
        if (lvMenu.getAdapter() != null && lvMenu.getAdapter().getCount() != 0) {
            Object clickedItem = lvMenu.getAdapter().getItem(prevSelectedPos);
            if (null != clickedItem && clickedItem instanceof String) {
                selectedMenuItem = clickedItem.toString();
            }
        }

        // prevAndNxtName is the screen name sent to analytics, shaped "<App>: Home". Each branch
        // below builds objectsList for one built-in object. It sets actionBarTitle and searchHint
        // either here or inside its builder.
        String prevAndNxtName = null;
        if (objectId == AppConstants.OBJECT_CUSTOMERS) {
            // A JSONException from a builder is only printed. objectsList then keeps its earlier
            // value, null on first build, so the adapter step below is skipped or reuses the old
            // rows.
            try {
                objectsList = getCustomersList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            prevAndNxtName = "Customers: Home";
        } else if (objectId == AppConstants.OBJECT_CONTACTS) {
            try {
                objectsList = getContactsList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            prevAndNxtName = "Contacts: Home";
        } else if (objectId == AppConstants.OBJECT_LEADS) {
            try {
                objectsList = getLeadsList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            prevAndNxtName = "Leads: Home";
        } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            try {
                objectsList = getOpportunitiesList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            prevAndNxtName = "Opportunities: Home";
        } else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
            // Expense Reports takes its title and hint from string resources because
            // getExpenseReportList does not set them; Timesheets does the same below.
            actionBarTitle = context.getResources().getString(R.string.expense_report);
            searchHint = context.getResources().getString(R.string.search_expense_report);
            try {
                objectsList = getExpenseReportList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            prevAndNxtName = "Expense Report: Home";
        } else if (objectId == AppConstants.OBJECT_INVOICE) {
            try {
                objectsList = getInvoiceList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            prevAndNxtName = "Invoice: Home";
        } else if (objectId == AppConstants.OBJECT_CASES) {
            // For Cases, Estimates, Work Orders and Orders, the builder sets actionBarTitle before
            // it is read here. For an app named "Tickets" the analytics name is "Tickets: Home".
            // If the builder found no config, the title keeps its earlier value.
            objectsList = getCasesList(objectId);
            prevAndNxtName = actionBarTitle + ": Home";
        } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
            objectsList = getEstimatesList();
            prevAndNxtName = actionBarTitle + ": Home";
        } else if (objectId == AppConstants.OBJECT_WORKODERS) {
            objectsList = getWorkOrderList();
            prevAndNxtName = actionBarTitle + ": Home";
        } else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
            // The title is set before prevAndNxtName is built, so the analytics name uses the
            // time_sheets resource string.
            actionBarTitle = context.getResources().getString(R.string.time_sheets);
            searchHint = context.getResources().getString(R.string.search_timesheets);
            prevAndNxtName = actionBarTitle + ": Home";
            objectsList = getTimeSheetList();
        } else if (objectId == AppConstants.OBJECT_ORDERS) {
            objectsList = getOrderList();
            prevAndNxtName = actionBarTitle + ": Home";
        } else if (objectId == AppConstants.OBJECT_PROJECTS) {
            objectsList = getProjectListDropDown();
            prevAndNxtName = "Projects: Home";
        } else if (objectId == AppConstants.OBJECT_SUPPLIER) {
            objectsList = getSupplierList();
            prevAndNxtName = "Suppliers: Home";
        } else if (objectId == AppConstants.OBJECT_INVENTORY_MANAGEMENT) {
            // A fixed title is set first, but getInventoryList overwrites it with the configured
            // app name whenever its config data is present. The same holds for Purchase Orders,
            // Properties and Move Transactions below.
            actionBarTitle = "Inventory Management";
            objectsList = getInventoryList();
            prevAndNxtName = "Inventory: Home";
        } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
            actionBarTitle = "Purchase Orders";
            objectsList = getPurchaseOrderList();
            prevAndNxtName = "Purchase Orders: Home";
        } else if (objectId == AppConstants.OBJECT_PROPERTIES) {
            actionBarTitle = "Properties";
            objectsList = getPropertiesList();
            prevAndNxtName = "Properties: Home";
        } else if (objectId == AppConstants.OBJECT_MOVE_TRANSACTION) {
            actionBarTitle = "Move Transactions";
            objectsList = getMoveTransactionList();
            prevAndNxtName = "Move Transaction: Home";
        } else if (objectId == AppConstants.OBJECT_RECEIVING) {
            // Receiving and Sales Returns leave title and hint to their builders; prevAndNxtName
            // is fixed.
            objectsList = getReceivingList();
            prevAndNxtName = "Receiving: Home";
        } else if (objectId == AppConstants.OBJECT_SALES_RETURN) {
            objectsList = getSalesReturnsHomeViews();
            prevAndNxtName = "Sales Returns: Home";
        } else {
            // Any other id is treated as a custom or extended app. With both flags set, the
            // Cases-style builder is used; with only isCustomApp, the custom-app builder; with
            // neither, objectsList is not rebuilt. appName then comes from extendedAppNameMap or,
            // failing that, from the render helper.
            if (isCustomApp && isExtendedApp) {
                objectsList = getCasesList(objectId);
                appName = AppConstants.extendedAppNameMap.get(objectId);
            } else if (isCustomApp) {
                objectsList = getCustomAppList(objectId);
                appName = AppConstants.extendedAppNameMap.get(objectId);
            }
            // Fallback to the render helper's singular name. If there is no helper either, appName
            // stays as read from the arguments.
            if (appName == null) {
                RenderHelper renderHelper = AppUtil.getRenderHelperInstance(objectId, context, null);
                if (renderHelper != null) {
                    appName = renderHelper.getSingularAppName();
                }
            }
            actionBarTitle = appName;
            // appName must be non-null here, because toLowerCase is called on it. For "Assets" the
            // hint becomes "search assets" and the analytics name becomes "Assets: Home".
            searchHint = "search " + appName.toLowerCase();
            prevAndNxtName = actionBarTitle + ": Home";
        }
        // Sends the screen name on every rebuild, including refreshes triggered from
        // onHiddenChanged.
        AppAnalyticsUtil.setAnalytics(prevAndNxtName);
        // A null or empty list leaves the previous adapter in place. Otherwise a new
        // HierarchyAdapter replaces it, and this fragment is passed to it along with the rows.
        if (objectsList != null && objectsList.size() > 0) {
            HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context, this, objectsList);
            lvMenu.setAdapter(hierarchyAdapter);
            // Nothing below runs on phones or when isRefresh is false. On tablets there are three
            // cases. If the old selection is still listed, it is rechecked. If there was an old
            // selection that is gone, the configured default page is looked up and opened when
            // found. With no old selection, as on first load, the default row is checked when
            // found and its page is opened.
            if (((VelvizaHomePage) context).isTablet() && isRefresh) {
                if (null != selectedMenuItem && objectsList.contains(selectedMenuItem)) {
                    lvMenu.setItemChecked(objectsList.indexOf(selectedMenuItem), true);
                } else if (0 != lvMenu.getAdapter().getCount() && null != selectedMenuItem) {
                    // The render helper's default home page is normalised to a row name before the
                    // lookup, following the same renaming the builders apply to row names.
                    RenderHelper renderHelper = AppUtil.getRenderHelperInstance(objectId, context, null);
                    String defaultHomePage = renderHelper.getDefaultHomePage();
                    String appName = renderHelper.getAppName();
                    // A default of the form "<App> Home" means no specific view was chosen, which
                    // the menu shows as "News Feed". For example, app name "Deals" with default
                    // "Deals Home" gives "News Feed".
                    if (defaultHomePage.contains(appName + " Home")) {
                        defaultHomePage = "News Feed";
                    }
                    // For Opportunities in DASHBOARD view mode, any of the seven analytics pages
                    // maps to the single "Dashboard" row that getOpportunitiesList puts at the
                    // top.
                    if (objectId == AppConstants.OBJECT_OPPORTUNITIES && "DASHBOARD".equals(OpportunityConstants.getOpportunityConstantsInstance().getDefaultViewType()) &&
                            (defaultHomePage.equals("Sales Funnel") || (defaultHomePage.equals("12 Months Pipeline")) || (defaultHomePage.equals("Pipeline by Stage")) || (defaultHomePage.equals("Performance")) || (defaultHomePage.equals("Loss Analysis")) || defaultHomePage.equals("Win Analysis") || (defaultHomePage.equals("Lead Analysis")))) {
                        defaultHomePage = "Dashboard";
                    }
                    // Defaults that carry a stock plural are rebuilt with the configured app name,
                    // as the builders do for their rows. For app name "Prospects", "Unresponded
                    // Leads" becomes "Unresponded Prospects", "Recent opportunities" becomes
                    // "Recent Prospects", and any name containing "Bounced" becomes "Bounced
                    // Prospects".
                    if (defaultHomePage.equals("Unresponded Contacts") || defaultHomePage.equals("Unresponded Cases") || defaultHomePage.equals("Unresponded Customers") || (defaultHomePage.equals("Unresponded Estimates")) || (defaultHomePage.equals("Unresponded Leads")) || (defaultHomePage.equals("Unresponded Opportunities"))) {
                        defaultHomePage = "Unresponded " + appName;
                    } else if (defaultHomePage.equals("Recent opportunities")) {
                        defaultHomePage = "Recent " + appName;
                    } else if (defaultHomePage.contains("Bounced")) {
                        defaultHomePage = "Bounced " + appName;
                    }
                    // A result of -1 leaves the check mark and both stored positions unchanged and
                    // skips opening the default page.
                    int position = objectsList.indexOf(defaultHomePage);
                    if (position != -1) {
                        // Both positions are set so that a later dialog cancel restores this row
                        // instead of an older one.
                        lvMenu.setItemChecked(position, true);
                        //Updating the prevSelectedPosition
                        prevSelectedPos = position;
                        currSelectedPos = position;
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        try {
                            // Asks the activity to open the default page in this fragment's child
                            // fragment manager. objectIdToAppNameMap is keyed by the id as a
                            // decimal string, for example "12". A JSONException is only logged.
                            velvizaHomePage.setDefaultHomePage(getChildFragmentManager(), commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)), objectId);
                        } catch (JSONException e) {
                            Log.d("ObjectsHome", "onCreateView : " + e.getLocalizedMessage());
                        }
                    }
                } else {
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                    RenderHelper renderHelper = AppUtil.getRenderHelperInstance(objectId, context, null);
                    String defaultHomePage = renderHelper.getDefaultHomePage();
                    String appName = renderHelper.getAppName();
                    // This branch maps any default containing "Home" to "News Feed", which is
                    // looser than the "<App> Home" test in the branch above.
                    if (defaultHomePage.contains("Home")) {
                        defaultHomePage = "News Feed";
                    }
                    if (objectId == AppConstants.OBJECT_OPPORTUNITIES && "DASHBOARD".equals(OpportunityConstants.getOpportunityConstantsInstance().getDefaultViewType()) &&
                            (defaultHomePage.equals("Sales Funnel") || (defaultHomePage.equals("12 Months Pipeline")) || (defaultHomePage.equals("Pipeline by Stage")) || (defaultHomePage.equals("Performance")) || (defaultHomePage.equals("Loss Analysis")) || defaultHomePage.equals("Win Analysis") || (defaultHomePage.equals("Lead Analysis")))) {
                        defaultHomePage = "Dashboard";
                    }
                    if (defaultHomePage.equals("Unresponded Contacts") || defaultHomePage.equals("Unresponded Cases") || defaultHomePage.equals("Unresponded Customers") || (defaultHomePage.equals("Unresponded Estimates")) || (defaultHomePage.equals("Unresponded Leads")) || (defaultHomePage.equals("Unresponded Opportunities"))) {
                        defaultHomePage = "Unresponded " + appName;
                    } else if (defaultHomePage.equals("Recent opportunities")) {
                        defaultHomePage = "Recent " + appName;
                    } else if (defaultHomePage.contains("Bounced")) {
                        defaultHomePage = "Bounced " + appName;
                    }
                    // indexOfMenuName compares row names, so it finds the row whose name equals
                    // the normalised default, for example "News Feed" at position 0.
                    int position = indexOfMenuName(defaultHomePage);
                    if (position != -1) {
                        lvMenu.setItemChecked(position, true);
                        //Updating the prevSelectedPosition
                        prevSelectedPos = position;
                        currSelectedPos = position;
                    }
                    try {
                        // The default page is opened on this first-load path whether or not its
                        // row was found in the list.
                        velvizaHomePage.setDefaultHomePage(getChildFragmentManager(), commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)), objectId);
                    } catch (JSONException e) {
                        Log.d("ObjectsHome", "onCreateView : " + e.getLocalizedMessage());
                    }
                }
            }
        }
    }

    /**
     * Refreshes the page when the fragment becomes visible.
     *
     * @param hidden the hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs from onViewCreated with false, and whenever a fragment transaction shows or hides
        // this fragment; all the work is done only when the fragment becomes visible.
        if (!hidden) {
            //hide the Soft Key Board on the view
            AppCommonUtil.hideSoftKeyboard(context, getView());
            //If the list clicked multiple times and the fragment is left with out staying in for 1 sec, the List seems to be disabled, So setting it manually again
            if (lvMenu != null) {
                // Guarded because onHiddenChanged can run before onViewCreated has found the list.
                lvMenu.setEnabled(true);
            }
            VelvizaHomePage fKiksMainActivity = (VelvizaHomePage) getActivity();
            //Update the Action Bar title on phones
            if (fKiksMainActivity != null && !(fKiksMainActivity.isTablet())) {
                // Tablets keep their own title handling. On phones the bar shows actionBarTitle as
                // last set by resetList, so returning to this screen restores the app name.
                fKiksMainActivity.updateActionBarDetails(actionBarTitle, null);
            }
            // isRefresh is a one-shot request carried in the arguments bundle. It is cleared
            // before resetList runs so that the next show without a new request does not rebuild
            // the list again. isCreate is cleared on every show, and getArguments must be
            // non-null.
            boolean isRefresh = getArguments().getBoolean("isRefresh", false);
            getArguments().putBoolean("isCreate", false);
            if (isRefresh) {
                //reset the isRefresh flag to false to avoid unnecessary resetList() call when back click to call onHiddenChanged() fun
                getArguments().putBoolean("isRefresh", false);
                resetList(isRefresh);
            }
        }

    }

    /**
     * Requests the custom app config data.
     */
    private void getCustomAppConfig() {
        // Posts sessionKey, appId and objectId to the getConfigData endpoint with this fragment as
        // the listener. The reply arrives in onHttpResponse, which logs it and removes the
        // progress overlay. The final argument is passed as false.
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("appId", String.valueOf(appId)));
        connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        String urlToMatch = "dao/appobject?a=getConfigData";
        String tag = "getConfigData";
        commonUtil.executeHttpCall(context, urlToMatch, connectionList, this, "POST", tag, false);

    }

    /**
     * Build objects list menu item titles for Customers.
     *
     * @return The menu item titles.
     */
    private List<DropDown> getCustomersList() throws JSONException {
        VelvizaGlobalConfigData velvizaGlobalConfigData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // The config string is only checked for null. The settings themselves are read from the
        // CustomerConstants singleton, and a null config yields an empty list, which makes
        // resetList keep its old adapter. The same pattern holds in every builder below.
        String customerConfigData = VelvizaGlobalConfigData.customerConfigData.getCustomerConfigData(context);
        List<DropDown> menuItems = new ArrayList<DropDown>();

        if (customerConfigData != null) {
            CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();
            //Get Default Home page from the Global config settings
            String defaultHomePageMenu = customerConstants.getDefaultHomePage();
            // News Feed goes first when the configured default is the app's own home page or is
            // empty, so it becomes row 0.
            if ("Customers Home".equalsIgnoreCase(defaultHomePageMenu) || "".equals(defaultHomePageMenu)) {
                //No defaultHomePageMenu is chosen, then news feed is shown
                menuItems.add(getAppMenuDropDown("News Feed", "News Feed"));
            }
            //To add the Application Name
            actionBarTitle = customerConstants.getAppName();
            // The title and hint are set here as a side effect. For app name "Clients" the hint is
            // "search clients".
            searchHint = "search " + actionBarTitle.toLowerCase();

            customerConstants.getCustomViews();
            // The privilege settings are read for the quick-links switch scanned after the views.
            JSONArray privilegeSettings = customerConstants.getPrivilegeSetting();
            boolean isEnabled = false;
            boolean isSectionExists = false;
            JSONArray viewSecuritySettings = customerConstants.getViewSettingsArray();
            if (viewSecuritySettings != null) {
                // A view becomes a row when its code is a built-in customer home view or it is a
                // custom view, it is enabled with "Y", and the user holds its privilegeCode. An
                // empty privilegeCode counts as held. getJSONObject throws JSONException for a
                // non-object entry, which resetList catches.
                for (int j = 0; j < viewSecuritySettings.length(); j++) {
                    JSONObject jsonObject = viewSecuritySettings.getJSONObject(j);
                    String viewSettingIsEnabled = jsonObject.optString("isEnabled");
                    String viewName = jsonObject.optString("name");
                    String code = jsonObject.optString("code");
                    String privilegeCode = jsonObject.optString("privilegeCode");
                    String isCustomViewProp = jsonObject.optString("isCustomView");
                    if (customerConstants.getCustomerHomeViews().contains(code) || ("Y".equals(isCustomViewProp))) {
                        //Get the High level, Sub Level items, also do not add items which have show in Home page settings
                        if ("Y".equals(viewSettingIsEnabled)) {
                            //Adding Menu item only if priviledge exists.
                            if (defaultConstants.getUserData().getUserPrivilegeList() != null && (defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode) || "".equals(privilegeCode))) {
                                // Bounced and unresponded views are renamed with the configured
                                // app name, replacing every "Customers". For example, "Bounced
                                // Customers" with title "Clients" becomes "Bounced Clients".
                                if ("BOUNCED_CUSTOMERS".equals(code) || "BOUNCED CUSTOMERS".equals(code)) {
                                    viewName = viewName.replace("Customers", actionBarTitle);
                                } else if ("UNRESPONDED_CUSTOMERS".equals(code)) {
                                    viewName = viewName.replace("Customers", actionBarTitle);
                                }
                                menuItems.add(getAppMenuDropDown(viewName, viewName));
                            }
                        }
                    }
                }
            }
            if (privilegeSettings != null && privilegeSettings.length() != 0) {
                // Looks for the quick-links section switch, CUSTOMERS_ACCESS_QUICK_LINKS named
                // "Quick Links". The first matching entry decides, and the scan stops there.
                for (int i = 0; i < privilegeSettings.length(); i++) {
                    JSONObject jsonObject = privilegeSettings.optJSONObject(i);
                    String actionCode = jsonObject.optString("actionCode");
                    String actionName = jsonObject.optString("actionName");
                    String isEnabledProp = jsonObject.optString("isEnabled");
                    if ("CUSTOMERS_ACCESS_QUICK_LINKS".equals(actionCode) && "Quick Links".equals(actionName)) {
                        isSectionExists = true;
                        if ("Y".equals(isEnabledProp)) {
                            isEnabled = true;
                        }
                        break;
                    }
                }
            }
            // Quick Links is added when the section exists and is enabled, or when no such section
            // exists at all. A section that exists but is disabled suppresses it. In both adding
            // cases the USEFUL_LINKS privilege is still required.
            if (isEnabled) {
                if (AppUtil.checkPrivilege(AppConstants.OBJECT_CUSTOMERS, "USEFUL_LINKS", null)) {
                    menuItems.add(getAppMenuDropDown("Quick Links", "Quick Links"));
                }
            } else if (!isSectionExists) {
                if (AppUtil.checkPrivilege(AppConstants.OBJECT_CUSTOMERS, "USEFUL_LINKS", null)) {
                    menuItems.add(getAppMenuDropDown("Quick Links", "Quick Links"));
                }
            }
            // Nearby Customers is appended last whenever config data is present, even if no view
            // passed the filters. Customers gets no "Show All" fallback.
            menuItems.add(getAppMenuDropDown("Nearby Customers", "Nearby Customers"));
        }
        return menuItems;
    }

    /**
     * Build a menu item with the given id and name.
     *
     * @return The menu item.
     */
    private DropDown getAppMenuDropDown(String nameId, String name) {
        // Rows made here carry the same string as id and name. The click listener passes the id to
        // switchObjectHome and checks the name for "Map View".
        DropDown menuList = new DropDown();
        menuList.setId(nameId);
        menuList.setName(name);
        return menuList;
    }

    /**
     * Position of the first row in objectsList with the given name, or -1 if there is none.
     */
    private int indexOfMenuName(String name) {
        // Linear scan returning the first match; name must be non-null because equals is called on
        // it. For rows [News Feed, My Leads, Quick Links], "My Leads" gives 1 and "Archive" gives
        // -1.
        for (int i = 0; i < objectsList.size(); i++) {
            if (name.equals(objectsList.get(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Build objects list menu item titles for Contacts.
     *
     * @return The menu item titles.
     */
    private List<DropDown> getContactsList() throws JSONException {
        VelvizaGlobalConfigData velvizaGlobalConfigData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // Follows the same steps as getCustomersList. The enabled test is folded into the first
        // condition, the section code is CONTACT_ACCESS_QUICK_LINKS, and there is no Nearby row or
        // Show All fallback.
        String contactConfigData = VelvizaGlobalConfigData.contactConfigData.getContactConfigData(context);
        List<DropDown> menuItems = new ArrayList<DropDown>();

        if (contactConfigData != null) {
            ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
            //Get Default Home page from the Global config settings
            String defaultHomePageMenu = contactConstants.getDefaultHomePage();
            // News Feed is added when the configured default is "Contacts Home", in any case, or
            // is empty.
            if ("Contacts Home".equalsIgnoreCase(defaultHomePageMenu) || "".equals(defaultHomePageMenu)) {
                //No defaultHomePageMenu is chosen, then news feed is shown
                menuItems.add(getAppMenuDropDown("News Feed", "News Feed"));
            }
            //To add the Application Name
            actionBarTitle = contactConstants.getAppName();
            searchHint = "search " + actionBarTitle.toLowerCase();
            JSONArray privilegeSettings = contactConstants.getPrivilegeSetting();
            boolean isSectionExists = false;
            boolean isEnabled = false;
            JSONArray viewSecuritySettings = contactConstants.getViewSettingsArray();
            if (viewSecuritySettings != null) {
                for (int j = 0; j < viewSecuritySettings.length(); j++) {
                    JSONObject jsonObject = viewSecuritySettings.getJSONObject(j);
                    String viewName = jsonObject.optString("name");
                    String code = jsonObject.optString("code");
                    String privilegeCode = jsonObject.optString("privilegeCode");
                    String isCustomViewProp = jsonObject.optString("isCustomView");
                    // Adding item only if isEnabled is Y
                    if ((contactConstants.getContactHomeViews().contains(code) || "Y".equals(isCustomViewProp)) && ("Y".equals(jsonObject.optString("isEnabled")))) {
                        //Adding Menu item only if priviledge exists.
                        if (defaultConstants.getUserData().getUserPrivilegeList() != null && (defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode) || "".equals(privilegeCode))) {
                            if ("BOUNCED_CONTACTS".equals(code) || "BOUNCED CONTACTS".equals(code)) {
                                viewName = viewName.replace("Contacts", actionBarTitle);
                            } else if ("UNRESPONDED_CONTACTS".equals(code)) {
                                viewName = viewName.replace("Contacts", actionBarTitle);
                            }
                            menuItems.add(getAppMenuDropDown(viewName, viewName));
                        }

                    }
                }
            }
            if (privilegeSettings != null && privilegeSettings.length() != 0) {
                for (int i = 0; i < privilegeSettings.length(); i++) {
                    JSONObject jsonObject = privilegeSettings.optJSONObject(i);
                    String actionCode = jsonObject.optString("actionCode");
                    String actionName = jsonObject.optString("actionName");
                    String isEnabledProp = jsonObject.optString("isEnabled");
                    if ("CONTACT_ACCESS_QUICK_LINKS".equals(actionCode) && "Quick Links".equals(actionName)) {
                        isSectionExists = true;
                        if ("Y".equals(isEnabledProp)) {
                            isEnabled = true;
                        }
                        break;
                    }
                }
            }
            // Quick Links is suppressed only when the Contacts quick-links section exists and is
            // disabled; otherwise it depends on the USEFUL_LINKS privilege.
            if (isEnabled) {
                if (AppUtil.checkPrivilege(AppConstants.OBJECT_CONTACTS, "USEFUL_LINKS", null)) {
                    menuItems.add(getAppMenuDropDown("Quick Links", "Quick Links"));
                }
            } else if (!isSectionExists) {
                if (AppUtil.checkPrivilege(AppConstants.OBJECT_CONTACTS, "USEFUL_LINKS", null)) {
                    menuItems.add(getAppMenuDropDown("Quick Links", "Quick Links"));
                }
            }
        }
        return menuItems;
    }

    /**
     * Build objects list menu item titles for Leads.
     *
     * @return The menu item titles.
     */
    private List<DropDown> getLeadsList() throws JSONException {
        VelvizaGlobalConfigData velvizaGlobalConfigData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // Uses the same view filter as Customers, reading getViewSecuriSettings. Quick Links here
        // depends only on the USEFUL_LINKS privilege, with no section switch, and there is no Show
        // All fallback.
        String leadConfigData = VelvizaGlobalConfigData.leadConfigData.getLeadsConfigData(context);
        List<DropDown> menuItems = new ArrayList<DropDown>();

        if (leadConfigData != null) {
            LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
            //Get Default Home page from the Global config settings
            String defaultHomePageMenu = leadConstants.getDefaultHomePage();
            if ("Leads Home".equalsIgnoreCase(defaultHomePageMenu) || "".equals(defaultHomePageMenu)) {
                //No defaultHomePageMenu is chosen, then news feed is shown
                menuItems.add(getAppMenuDropDown("News Feed", "News Feed"));
            }
            //To add the Application Name
            actionBarTitle = leadConstants.getAppName();
            searchHint = "search " + actionBarTitle.toLowerCase();
            // The results of these two calls are not used by this method.
            leadConstants.getCustomViews();
            leadConstants.getPrivilegeSetting();

            JSONArray viewSecuritySettings = leadConstants.getViewSecuriSettings();
            if (viewSecuritySettings != null) {
                for (int j = 0; j < viewSecuritySettings.length(); j++) {
                    JSONObject jsonObject = viewSecuritySettings.getJSONObject(j);
                    String isEnabledProp = jsonObject.optString("isEnabled");
                    String viewName = jsonObject.optString("name");
                    String code = jsonObject.optString("code");
                    String privilegeCode = jsonObject.optString("privilegeCode");
                    String isCustomViewProp = jsonObject.optString("isCustomView");
                    // Adding item only if isEnabled is Y
                    if ((leadConstants.getLeadsHomeViews().contains(code) || "Y".equals(isCustomViewProp)) && ("Y".equals(isEnabledProp))) {
                        //Adding Menu item only if priviledge exists.
                        if (defaultConstants.getUserData().getUserPrivilegeList() != null && (defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode) || "".equals(privilegeCode))) {
                            // Bounced and unresponded lead views swap "Leads" for the configured
                            // app name, for example "Unresponded Leads" becomes "Unresponded
                            // Prospects".
                            if ("BOUNCED_LEADS".equals(code) || "BOUNCED LEADS".equals(code)) {
                                viewName = viewName.replace("Leads", actionBarTitle);
                            } else if ("UNRESPONDED_LEADS".equals(code)) {
                                viewName = viewName.replace("Leads", actionBarTitle);
                            }
                            menuItems.add(getAppMenuDropDown(viewName, viewName));
                        }
                    }
                }

            }
            if (AppUtil.checkPrivilege(AppConstants.OBJECT_LEADS, "USEFUL_LINKS", null)) {
                menuItems.add(getAppMenuDropDown("Quick Links", "Quick Links"));
            }
        }
        return menuItems;
    }

    /**
     * Build objects list menu item titles for Opportunities.
     *
     * @return The menu item titles.
     */
    private List<DropDown> getOpportunitiesList() throws JSONException {
        VelvizaGlobalConfigData velvizaGlobalConfigData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        String opportunityConfigData = VelvizaGlobalConfigData.opportunityConfigData.getOpportunityConfigData(context);
        List<DropDown> menuItems = new ArrayList<DropDown>();
        // The default page and the dashboard switch are read from the singleton before the config
        // null check, so they reflect whatever state it already holds.
        OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
        String defaultHomePageMenu = opportunityConstants.getDefaultHomePage();
        String dashBoardEnabled = opportunityConstants.getIsDashBoardEnable();

        if (opportunityConfigData != null) {
            //Get Default Home page from the Global config settings
            opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
            if ("Opportunities Home".equalsIgnoreCase(defaultHomePageMenu) || "".equals(defaultHomePageMenu)) {
                //No defaultHomePageMenu is chosen, then news feed is shown
                menuItems.add(getAppMenuDropDown("News Feed", "News Feed"));
            }
            //To add the Application Name
            actionBarTitle = opportunityConstants.getAppName();
            searchHint = "search " + actionBarTitle.toLowerCase();
            JSONArray viewSecuritySettings = opportunityConstants.getViewSecuritySettings();
            boolean dashboopardFound = false;
            opportunityConstants.getCustomViews();
            opportunityConstants.getPrivilegeSetting();
            boolean isEnabled;
            List<DropDown> dashBoardList = new ArrayList<DropDown>();
            if (viewSecuritySettings != null) {
                for (int j = 0; j < viewSecuritySettings.length(); j++) {
                    JSONObject jsonObject = viewSecuritySettings.getJSONObject(j);
                    String isEnabledProp = jsonObject.optString("isEnabled");
                    String viewName = jsonObject.optString("name");
                    String code = jsonObject.optString("code");
                    String privilegeCode = jsonObject.optString("privilegeCode");
                    String isCustomViewProp = jsonObject.optString("isCustomView");

                    // Entries that are neither built-in home views nor custom views are checked
                    // against the seven analytics codes. Enabled ones are collected into
                    // dashBoardList instead of the menu, with no privilege check, and they set
                    // dashboopardFound.
                    if (!(opportunityConstants.getOpportunityHomeViews().contains(code)) && !"Y".equals(isCustomViewProp)) {
                        if ("SALES_FUNNEL".equals(code) || "12_MONTHS_PIPELINE".equals(code) || "PIPELINE_BY_STAGE".equals(code) || "PERFORMANCE".equals(code) || "LOSS ANALYSIS".equals(code) || "WIN ANALYSIS".equals(code) || "LEAD ANALYSIS".equals(code)) {
                            DropDown opportunityView = new DropDown();
                            isEnabled = "Y".equals(isEnabledProp);
                            if (isEnabled) {
                                opportunityView.setName(viewName);
                                dashBoardList.add(opportunityView);
                                dashboopardFound = true;
                            }
                        }
                    } else {
                        //Get the High level, Sub Level items, also do not add items which have show in Home page settings
                        if ("Y".equals(isEnabledProp)) {
                            //Adding Menu item only if priviledge exists.
                            if (defaultConstants.getUserData().getUserPrivilegeList() != null && (defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode) || "".equals(privilegeCode))) {
                                // Recent and unresponded views, matched case-insensitively, swap
                                // "Opportunities" for the app name. For example, "Recent
                                // Opportunities" with title "Deals" becomes "Recent Deals".
                                if ("RECENT_OPPORTUNITIES".equalsIgnoreCase(code) || "UNRESPONDED_OPPORTUNITIES".equalsIgnoreCase(code)) {
                                    viewName = viewName.replace("Opportunities", actionBarTitle);
                                }
                                menuItems.add(getAppMenuDropDown(viewName, viewName));
                            }
                        }
                    }
                }
                // Show All is added only when neither News Feed nor any view row was added, so the
                // list is never empty at this point.
                if (menuItems.size() == 0) {
                    menuItems.add(getAppMenuDropDown("Show All", "Show All"));
                }
                if (dashboopardFound && "Y".equals(dashBoardEnabled)) {
                    // Dashboard is inserted at index 0, ahead of News Feed, only when at least one
                    // analytics view was enabled and the dashboard switch reads "Y". Config
                    // dashboards gathered below do not affect this test.
                    menuItems.add(0, getAppMenuDropDown("Dashboard", "Dashboard"));
                }
                // Enabled config dashboards go into dashBoardList with their own dashBoardId,
                // name, JSON and type "Custom Dashboard"; they never become menu rows here.
                JSONArray configDashboards = opportunityConstants.getConfigDashboards();
                if (configDashboards != null && configDashboards.length() > 0) {
                    for (int i = 0; i < configDashboards.length(); i++) {
                        JSONObject dashBoard = configDashboards.optJSONObject(i);
                        if (dashBoard.optBoolean("isEnabled")) {
                            DropDown opportunityView = new DropDown();
                            opportunityView.setId(dashBoard.optString("dashBoardId"));
                            opportunityView.setName(dashBoard.optString("name"));
                            opportunityView.setJsonObject(dashBoard);
                            opportunityView.setType("Custom Dashboard");
                            dashBoardList.add(opportunityView);
                        }
                    }
                }
                // Stores the collected dashboards on the shared OpportunityConstants instance,
                // replacing any earlier list. This happens only when the view settings array is
                // non-null.
                opportunityConstants.setDashBoardList(dashBoardList);
            }
            // Quick Links depends only on USEFUL_LINKS and is checked even when the view settings
            // array is null.
            if (AppUtil.checkPrivilege(AppConstants.OBJECT_OPPORTUNITIES, "USEFUL_LINKS", null)) {
                menuItems.add(getAppMenuDropDown("Quick Links", "Quick Links"));
            }
        }
        return menuItems;
    }

    /**
     * Build objects list menu item titles for Expense Report.
     *
     * @return The menu item titles.
     */
    private List<DropDown> getExpenseReportList() throws JSONException {
        VelvizaGlobalConfigData velvizaGlobalConfigData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // The title and hint are not set here; resetList takes them from string resources. Rows
        // need only a built-in home-view code and "Y", with no privilege or custom-view test.
        String expenseReportConfig = VelvizaGlobalConfigData.expenseConfigData.getExpenseConfigData(context);
        List<DropDown> menuItems = new ArrayList<DropDown>();
        ExpenseReportConstants expenseReportConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();
        String defaultHomePageMenu = expenseReportConstants.getDefaultHomePage();

        if (expenseReportConfig != null) {
            ExpenseReportConstants expenseConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();
            if ("Expense Reports Home".equalsIgnoreCase(defaultHomePageMenu) || "".equals(defaultHomePageMenu)) {
                //No defaultHomePageMenu is chosen, then news feed is shown
                menuItems.add(getAppMenuDropDown("News Feed", "News Feed"));
            }
            JSONArray viewSecuritySettings = expenseConstants.getViewSecuritySettings();
            if (viewSecuritySettings != null) {
                for (int j = 0; j < viewSecuritySettings.length(); j++) {
                    JSONObject jsonObject = viewSecuritySettings.getJSONObject(j);
                    String isEnabledProp = jsonObject.optString("isEnabled");
                    String viewName = jsonObject.optString("name");
                    String code = jsonObject.optString("code");
                    // The privilege code is read but not used in this builder.
                    jsonObject.optString("privilegeCode");
                    if (expenseReportConstants.getExpenseHomeViews().contains(code)) {
                        if ("Y".equals(isEnabledProp)) {
                            menuItems.add(getAppMenuDropDown(viewName, viewName));
                        }
                    }
                }
                if (menuItems.size() == 0) {
                    menuItems.add(getAppMenuDropDown("Show All", "Show All"));
                }
                // Quick Links is appended unconditionally once the view settings are present, with
                // no privilege check.
                menuItems.add(getAppMenuDropDown("Quick Links", "Quick Links"));
            }
        }
        return menuItems;
    }

    /**
     * Build objects list menu item titles for Invoice.
     *
     * @return The menu item titles.
     */
    private List<DropDown> getInvoiceList() throws JSONException {
        VelvizaGlobalConfigData velvizaGlobalConfigData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        String invoiceConfigData = VelvizaGlobalConfigData.invoiceConfigData.getInvoiceConfigData(context);
        List<DropDown> menuItems = new ArrayList<DropDown>();
        InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
        String defaultHomePageMenu = invoiceConstants.getDefaultHomePage();

        if (invoiceConfigData != null) {
            if ("Invoices Home".equalsIgnoreCase(defaultHomePageMenu) || "".equals(defaultHomePageMenu)) {
                //No defaultHomePageMenu is chosen, then news feed is shown
                menuItems.add(getAppMenuDropDown("News Feed", "News Feed"));
            }
            JSONArray viewSecuritySettings = invoiceConstants.getViewSecuritySettings();
            // The title and hint are set before the view settings null check, so they change even
            // when no rows can be built.
            actionBarTitle = invoiceConstants.getAppName();
            searchHint = "search " + actionBarTitle.toLowerCase();
            if (viewSecuritySettings != null) {
                for (int j = 0; j < viewSecuritySettings.length(); j++) {
                    JSONObject jsonObject = viewSecuritySettings.getJSONObject(j);
                    String isEnabledProp = jsonObject.optString("isEnabled");
                    String viewName = jsonObject.optString("name");
                    String code = jsonObject.optString("code");
                    String privilegeCode = jsonObject.optString("privilegeCode");
                    String isCustomViewProp = jsonObject.optString("isCustomView");
                    if (invoiceConstants.getInvoiceHomeViews().contains(code) || "Y".equals(isCustomViewProp)) {
                        //Get the High level, Sub Level items, also do not add items which have show in Home page settings
                        if ("Y".equals(isEnabledProp)) {
                            //Adding Menu item only if priviledge exists.
                            if (defaultConstants.getUserData().getUserPrivilegeList() != null && (defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode) || "".equals(privilegeCode))) {
                                menuItems.add(getAppMenuDropDown(viewName, viewName));
                            }
                        }
                    }
                }
                if (menuItems.size() == 0) {
                    menuItems.add(getAppMenuDropDown("Show All", "Show All"));
                }

                //check privilege for Invoice
                if (AppUtil.checkPrivilege(AppConstants.OBJECT_INVOICE, "QUICK_LINKS", null)) {
                    //check privilege for user with read or edit priviledge.
                    if (AppUtil.checkPrivilege(AppConstants.OBJECT_INVOICE, "USEFUL_LINKS", null)) {
                        menuItems.add(getAppMenuDropDown("Quick Links", "Quick Links"));
                    }
                }
            }
        }
        return menuItems;
    }

    /**
     * Build objects list menu item titles for a custom app.
     *
     * @return The menu item titles.
     */
    private List<DropDown> getCustomAppList(long currentObjectId) {
        VelvizaGlobalConfigData velvizaGlobalConfigData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        String appConfigData = null;
        // Config is fetched only for ids in customAppMap. Any other id leaves it null, and the
        // method returns an empty list after still creating the per-id constants instance.
        if (AppConstants.customAppMap.containsKey(currentObjectId)) {
            appConfigData = VelvizaGlobalConfigData.dynamicAppConfigData.getConfigData(context, currentObjectId);
        }
        List<DropDown> menuItems = new ArrayList<DropDown>();

        // Constants are kept per object id here, unlike the singletons used by the built-in apps.
        DynamicAppConstants dynamicAppConstants = DynamicAppConstants.getInstance(currentObjectId);
        String defaultHomePageMenu = dynamicAppConstants.getDefaultHomePage();
        if (appConfigData != null) {
            if ("Custom Home".equalsIgnoreCase(defaultHomePageMenu) || "".equals(defaultHomePageMenu)) {
                //No defaultHomePageMenu is chosen, then news feed is shown
                menuItems.add(getAppMenuDropDown("News Feed", "News Feed"));
            }
            //To add the Application Name
            appName = AppConstants.extendedAppNameMap.get(currentObjectId);
            if (appName == null) {
                RenderHelper renderHelper = AppUtil.getRenderHelperInstance(currentObjectId, context, null);
                if (renderHelper != null) {
                    appName = renderHelper.getSingularAppName();
                }
            }
            actionBarTitle = appName;
            // actionBarTitle must be non-null here, because toLowerCase is called on it; the
            // render-helper fallback above is the only guard.
            searchHint = "search " + actionBarTitle.toLowerCase();

            JSONArray viewSecuritySettings = dynamicAppConstants.getViewSettingsArray();
            if (viewSecuritySettings != null) {
                for (int j = 0; j < viewSecuritySettings.length(); j++) {
                    JSONObject jsonObject = viewSecuritySettings.optJSONObject(j);
                    String isEnabledProp = jsonObject.optString("isEnabled");
                    String viewName = jsonObject.optString("name");
                    String code = jsonObject.optString("code");
                    String privilegeCode = jsonObject.optString("privilegeCode");
                    String isCustomViewProp = jsonObject.optString("isCustomView");

                    if (dynamicAppConstants.getCasesHomeViews().contains(code) || "Y".equals(isCustomViewProp)) {
                        //Get the High level, Sub Level items, also do not add items which have show in Home page settings
                        if ("Y".equals(isEnabledProp)) {
                            //Adding Menu item only if priviledge exists.
                            if (defaultConstants.getUserData().getUserPrivilegeList() != null && (defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode) || "".equals(privilegeCode))) {
                                menuItems.add(getAppMenuDropDown(viewName, viewName));
                            }
                        }
                    }
                }
                if (menuItems.size() == 0) {
                    menuItems.add(getAppMenuDropDown("Show All", "Show All"));
                }
                // The USEFUL_LINKS privilege is checked against this app's own id, not a fixed
                // object constant.
                if (AppUtil.checkPrivilege(currentObjectId, "USEFUL_LINKS", null)) {
                    menuItems.add(getAppMenuDropDown("Quick Links", "Quick Links"));
                }
            }
        }
        return menuItems;
    }

    /**
     * Build objects list menu item titles for Cases and extended apps.
     *
     * @return The menu item titles.
     */
    private List<DropDown> getCasesList(long currentObjectId) {
        VelvizaGlobalConfigData velvizaGlobalConfigData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        String casesConfigData = null;
        // Config comes from Cases or from the extended-app config for ids in extendedAppMap. Other
        // ids yield null and an empty list.
        if (currentObjectId == AppConstants.OBJECT_CASES) {
            casesConfigData = VelvizaGlobalConfigData.casesConfigData.getConfigData(context);
        } else if (AppConstants.extendedAppMap.containsKey(currentObjectId)) {
            casesConfigData = VelvizaGlobalConfigData.extendedAppConfigData.getConfigData(context, currentObjectId);
        }
        List<DropDown> menuItems = new ArrayList<DropDown>();

        CaseConstants caseConstants = CaseConstants.getInstance(currentObjectId);
        String defaultHomePageMenu = caseConstants.getDefaultHomePage();
        if (casesConfigData != null) {
            // The literal "Cases Home" is compared even for extended apps; an empty default also
            // adds News Feed.
            if ("Cases Home".equalsIgnoreCase(defaultHomePageMenu) || "".equals(defaultHomePageMenu)) {
                //No defaultHomePageMenu is chosen, then news feed is shown
                menuItems.add(getAppMenuDropDown("News Feed", "News Feed"));
            }
            //To add the Application Name
            actionBarTitle = caseConstants.getAppName();
            searchHint = "search " + actionBarTitle.toLowerCase();
            JSONArray viewSecuritySettings = caseConstants.getViewSettingsArray();
            if (viewSecuritySettings != null) {
                for (int j = 0; j < viewSecuritySettings.length(); j++) {
                    JSONObject jsonObject = viewSecuritySettings.optJSONObject(j);
                    String isEnabledProp = jsonObject.optString("isEnabled");
                    String viewName = jsonObject.optString("name");
                    String code = jsonObject.optString("code");
                    String privilegeCode = jsonObject.optString("privilegeCode");
                    String isCustomViewProp = jsonObject.optString("isCustomView");

                    if (caseConstants.getCasesHomeViews().contains(code) || "Y".equals(isCustomViewProp)) {
                        //Get the High level, Sub Level items, also do not add items which have show in Home page settings
                        if ("Y".equals(isEnabledProp)) {
                            //Adding Menu item only if priviledge exists.
                            if (defaultConstants.getUserData().getUserPrivilegeList() != null && (defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode) || "".equals(privilegeCode))) {
                                if ("UNRESPONDED_CASES".equalsIgnoreCase(code)) {
                                    // The whole name is replaced rather than one word. With title
                                    // "Tickets", the unresponded view becomes "Unresponded
                                    // Tickets" whatever its configured name.
                                    viewName = "Unresponded " + actionBarTitle;
                                }
                                menuItems.add(getAppMenuDropDown(viewName, viewName));
                            }
                        }
                    }
                }
                if (menuItems.size() == 0) {
                    menuItems.add(getAppMenuDropDown("Show All", "Show All"));
                }
                // The USEFUL_LINKS privilege is checked against OBJECT_CASES, for extended apps as
                // well.
                if (AppUtil.checkPrivilege(AppConstants.OBJECT_CASES, "USEFUL_LINKS", null)) {
                    menuItems.add(getAppMenuDropDown("Quick Links", "Quick Links"));
                }
            }
        }
        return menuItems;
    }

    /**
     * Build objects list menu item titles for estimates.
     *
     * @return The menu item titles.
     */
    private List<DropDown> getEstimatesList() {
        VelvizaGlobalConfigData velvizaGlobalConfigData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        String estimateConfigData = VelvizaGlobalConfigData.estimateConfigData.getEstimateConfigData(context);
        List<DropDown> menuItems = new ArrayList<DropDown>();
        EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
        String defaultHomePageMenu = estimateConstants.getDefaultHomePage();

        if (estimateConfigData != null) {
            // The title is set before the News Feed test because that test uses it.
            actionBarTitle = estimateConstants.getAppName();
            searchHint = "search " + actionBarTitle.toLowerCase();
            // Besides "Estimates Home" and empty, any default containing "<App> Home" counts as no
            // choice. For example, title "Quotes" with default "Quotes Home" adds News Feed.
            // defaultHomePageMenu must be non-null for contains.
            if ("Estimates Home".equalsIgnoreCase(defaultHomePageMenu) || "".equals(defaultHomePageMenu) || defaultHomePageMenu.contains(actionBarTitle + " Home")) {
                //No defaultHomePageMenu is chosen, then news feed is shown
                menuItems.add(getAppMenuDropDown("News Feed", "News Feed"));
            }
            // The quick-links call's result is not used by this method.
            estimateConstants.getQuickLinks();
            JSONArray viewSecuritySettings = estimateConstants.getViewSecuritySettings();
            if (viewSecuritySettings != null) {
                for (int j = 0; j < viewSecuritySettings.length(); j++) {
                    JSONObject jsonObject = viewSecuritySettings.optJSONObject(j);
                    String isEnabledProp = jsonObject.optString("isEnabled");
                    String viewName = jsonObject.optString("name");
                    String code = jsonObject.optString("code");
                    String privilegeCode = jsonObject.optString("privilegeCode");
                    String isCustomViewProp = jsonObject.optString("isCustomView");
                    if (estimateConstants.getEstimateHomeViews().contains(code) || "Y".equals(isCustomViewProp)) {
                        //Get the High level, Sub Level items, also do not add items which have show in Home page settings
                        if ("Y".equals(isEnabledProp)) {
                            //Adding Menu item only if priviledge exists.
                            if (defaultConstants.getUserData().getUserPrivilegeList() != null && (defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode) || "".equals(privilegeCode))) {
                                // The unresponded view swaps "Estimates" for the app name, for
                                // example "Unresponded Quotes".
                                if ("UNRESPONDED_ESTIMATES".equals(code)) {
                                    viewName = viewName.replace("Estimates", actionBarTitle);
                                }
                                menuItems.add(getAppMenuDropDown(viewName, viewName));
                            }
                        }
                    }
                }
                if (menuItems.size() == 0) {
                    menuItems.add(getAppMenuDropDown("Show All", "Show All"));
                }
                // Estimates needs both the QUICK_LINKS and the USEFUL_LINKS privileges before
                // Quick Links is added.
                if (AppUtil.checkPrivilege(AppConstants.OBJECT_ESTIMATES, "QUICK_LINKS", null)) {
                    if (AppUtil.checkPrivilege(AppConstants.OBJECT_ESTIMATES, "USEFUL_LINKS", null)) {
                        menuItems.add(getAppMenuDropDown("Quick Links", "Quick Links"));
                    }
                }
            }
        }
        return menuItems;
    }

    /**
     * Build objects list menu item titles for Work Order.
     *
     * @return The menu item titles.
     */
    private List<DropDown> getWorkOrderList() {
        VelvizaGlobalConfigData velvizaGlobalConfigData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        String workOrderConfigData = VelvizaGlobalConfigData.workOrderConfigData.getWorkOrderConfigData(context);
        List<DropDown> menuItems = new ArrayList<DropDown>();
        WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
        String defaultHomePageMenu = workOrderConstants.getDefaultHomePage();

        if (workOrderConfigData != null) {
            actionBarTitle = workOrderConstants.getAppName();
            searchHint = "search " + actionBarTitle.toLowerCase();
            if ("Work Orders Home".equalsIgnoreCase(defaultHomePageMenu) || "".equals(defaultHomePageMenu)) {
                //No defaultHomePageMenu is chosen, then news feed is shown
                menuItems.add(getAppMenuDropDown("News Feed", "News Feed"));
            }
            JSONArray viewSecuritySettings = workOrderConstants.getViewSettingsArray();
            if (viewSecuritySettings != null) {
                for (int j = 0; j < viewSecuritySettings.length(); j++) {
                    JSONObject jsonObject = viewSecuritySettings.optJSONObject(j);
                    String isEnabledProp = jsonObject.optString("isEnabled");
                    String viewName = jsonObject.optString("name");
                    String code = jsonObject.optString("code");
                    String privilegeCode = jsonObject.optString("privilegeCode");
                    String isCustomViewProp = jsonObject.optString("isCustomView");
                    if (workOrderConstants.getWorkOrderHomeViews().contains(code) || "Y".equals(isCustomViewProp)) {
                        //Get the High level, Sub Level items, also do not add items which have show in Home page settings
                        if ("Y".equals(isEnabledProp)) {
                            //Adding Menu item only if priviledge exists.
                            if (defaultConstants.getUserData().getUserPrivilegeList() != null && (defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode) || "".equals(privilegeCode))) {
                                menuItems.add(getAppMenuDropDown(viewName, viewName));
                            }
                        }
                    }
                }

                if (menuItems.size() == 0) {
                    menuItems.add(getAppMenuDropDown("Show All", "Show All"));
                }
                // Quick Links and Map View are appended with no privilege check. In the click
                // listener, Map View, like every Work Orders row, is not marked checked.
                menuItems.add(getAppMenuDropDown("Quick Links", "Quick Links"));
                menuItems.add(getAppMenuDropDown("Map View", "Map View"));
            }
        }
        return menuItems;
    }

    /**
     * Build objects list menu item titles for Time Sheet.
     *
     * @return The menu item titles.
     */
    private List<DropDown> getTimeSheetList() {
        VelvizaGlobalConfigData velvizaGlobalConfigData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // The title is not set here; resetList sets it from the time_sheets resource before
        // calling this builder.
        String timeSheetConfigData = VelvizaGlobalConfigData.timeSheetsConfigData.getTimeSheetConfigData(context);
        List<DropDown> menuItems = new ArrayList<DropDown>();
        TimeSheetsConstants timeSheetsConstants = TimeSheetsConstants.getTimeSheetConstantsInstance();
        String defaultHomePageMenu = timeSheetsConstants.getDefaultHomePage();

        if (timeSheetConfigData != null) {
            if ("Timesheets Home".equalsIgnoreCase(defaultHomePageMenu) || "".equals(defaultHomePageMenu)) {
                //No defaultHomePageMenu is chosen, then news feed is shown
                menuItems.add(getAppMenuDropDown("News Feed", "News Feed"));
            }
            JSONArray viewSecuritySettings = timeSheetsConstants.getViewSettingsArray();
            if (viewSecuritySettings != null) {
                for (int j = 0; j < viewSecuritySettings.length(); j++) {
                    JSONObject jsonObject = viewSecuritySettings.optJSONObject(j);
                    String isEnabledProp = jsonObject.optString("isEnabled");
                    String viewName = jsonObject.optString("name");
                    String code = jsonObject.optString("code");
                    String privilegeCode = jsonObject.optString("privilegeCode");
                    String isCustomViewProp = jsonObject.optString("isCustomView");
                    if (timeSheetsConstants.getTimeSheetHomeViews().contains(code) || "Y".equals(isCustomViewProp)) {
                        //Get the High level, Sub Level items, also do not add items which have show in Home page settings
                        if ("Y".equals(isEnabledProp)) {
                            //Adding Menu item only if priviledge exists.
                            if (defaultConstants.getUserData().getUserPrivilegeList() != null && (defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode) || "".equals(privilegeCode))) {
                                menuItems.add(getAppMenuDropDown(viewName, viewName));
                            }
                        }
                    }
                }
                if (menuItems.size() == 0) {
                    menuItems.add(getAppMenuDropDown("Show All", "Show All"));
                }
                // Quick Links is appended unconditionally once the view settings are present.
                menuItems.add(getAppMenuDropDown("Quick Links", "Quick Links"));
            }
        }
        return menuItems;
    }

    /**
     * Build objects list menu item titles for Order.
     *
     * @return The menu item titles.
     */
    private List<DropDown> getOrderList() {
        VelvizaGlobalConfigData velvizaGlobalConfigData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        String orderConfigData = VelvizaGlobalConfigData.orderConfigData.getOrderConfigData(context);
        List<DropDown> menuItems = new ArrayList<DropDown>();
        OrderConstants ordersConstants = OrderConstants.getOrdersConstantsInstance();
        String defaultHomePageMenu = ordersConstants.getDefaultHomePage();

        if (orderConfigData != null) {
            if ("Orders Home".equalsIgnoreCase(defaultHomePageMenu) || "".equals(defaultHomePageMenu)) {
                //No defaultHomePageMenu is chosen, then news feed is shown
                menuItems.add(getAppMenuDropDown("News Feed", "News Feed"));
            }
            actionBarTitle = ordersConstants.getAppName();
            searchHint = "search " + actionBarTitle.toLowerCase();
            JSONArray viewSecuritySettings = ordersConstants.getViewSettingsArray();
            if (viewSecuritySettings != null) {
                for (int j = 0; j < viewSecuritySettings.length(); j++) {
                    JSONObject jsonObject = viewSecuritySettings.optJSONObject(j);
                    String isEnabledProp = jsonObject.optString("isEnabled");
                    String viewName = jsonObject.optString("name");
                    String code = jsonObject.optString("code");
                    String privilegeCode = jsonObject.optString("privilegeCode");
                    String isCustomViewProp = jsonObject.optString("isCustomView");
                    if (ordersConstants.getOrderHomeViews().contains(code) || "Y".equals(isCustomViewProp)) {
                        //Get the High level, Sub Level items, also do not add items which have show in Home page settings
                        if ("Y".equals(isEnabledProp)) {
                            //Adding Menu item only if priviledge exists.
                            if (defaultConstants.getUserData().getUserPrivilegeList() != null && (defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode) || "".equals(privilegeCode))) {
                                menuItems.add(getAppMenuDropDown(viewName, viewName));
                            }
                        }
                    }
                }

                if (menuItems.size() == 0) {
                    menuItems.add(getAppMenuDropDown("Show All", "Show All"));
                }
                // Orders adds Quick Links when the USEFUL_LINKS privilege is held.
                if (AppUtil.checkPrivilege(AppConstants.OBJECT_ORDERS, "USEFUL_LINKS", null)) {
                    menuItems.add(getAppMenuDropDown("Quick Links", "Quick Links"));
                }
            }
        }
        return menuItems;
    }

    /**
     * Build objects list menu item titles for Project.
     *
     * @return The menu item titles.
     */
    protected List<String> getProjectList() {
        VelvizaGlobalConfigData velvizaGlobalConfigData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // Applies the same filtering as getProjectListDropDown but returns plain names instead of
        // DropDown rows. Its default test uses the singular "Project Home".
        String projectConfigData = VelvizaGlobalConfigData.projectConfigData.getProjectConfigData(context);
        List<String> menuItems = new ArrayList<String>();

        ProjectConstants projectConstants = ProjectConstants.getProjectConstantsInstance();
        // A local defaultConstants hides the field; both come from getDefaultConstantsInstance.
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        String defaultHomePageMenu = projectConstants.getDefaultHomePage();

        if (projectConfigData != null) {
            if ("Project Home".equalsIgnoreCase(defaultHomePageMenu) || "".equals(defaultHomePageMenu)) {
                //No defaultHomePageMenu is chosen, then news feed is shown
                menuItems.add("News Feed");
            }
            JSONArray viewSecuritySettings = projectConstants.getViewSecuritySettings();
            //To add the Application Name
            actionBarTitle = projectConstants.getAppName();
            searchHint = "search " + actionBarTitle.toLowerCase();
            if (viewSecuritySettings != null) {
                for (int j = 0; j < viewSecuritySettings.length(); j++) {
                    JSONObject jsonObject = viewSecuritySettings.optJSONObject(j);
                    String isEnabledProp = jsonObject.optString("isEnabled");
                    String viewName = jsonObject.optString("name");
                    String code = jsonObject.optString("code");
                    String privilegeCode = jsonObject.optString("privilegeCode");
                    String isCustomViewProp = jsonObject.optString("isCustomView");
                    if (projectConstants.getProjectHomeViews().contains(code) || "Y".equals(isCustomViewProp)) {
                        //Get the High level, Sub Level items, also do not add items which have show in Home page settings
                        if ("Y".equals(isEnabledProp)) {
                            //Adding Menu item only if priviledge exists.
                            if (defaultConstants.getUserData().getUserPrivilegeList() != null && (defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode) || "".equals(privilegeCode))) {
                                menuItems.add(viewName);
                            }
                        }
                    }
                }

                if (menuItems.size() == 0) {
                    menuItems.add("Show All");
                }

                if (AppUtil.checkPrivilege(AppConstants.OBJECT_PROJECTS, "USEFUL_LINKS", null)) {
                    menuItems.add("Quick Links");
                }
            }
        }
        return menuItems;
    }

    /**
     * Build objects list menu item titles for Project.
     *
     * @return The menu item titles.
     */
    protected List<DropDown> getProjectListDropDown() {
        VelvizaGlobalConfigData velvizaGlobalConfigData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // resetList builds Projects from this method. It follows getProjectList step for step but
        // wraps each name with getAppMenuDropDown.
        String projectConfigData = VelvizaGlobalConfigData.projectConfigData.getProjectConfigData(context);
        List<DropDown> menuItems = new ArrayList<DropDown>();

        ProjectConstants projectConstants = ProjectConstants.getProjectConstantsInstance();
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        String defaultHomePageMenu = projectConstants.getDefaultHomePage();

        if (projectConfigData != null) {
            if ("Project Home".equalsIgnoreCase(defaultHomePageMenu) || "".equals(defaultHomePageMenu)) {
                //No defaultHomePageMenu is chosen, then news feed is shown
                menuItems.add(getAppMenuDropDown("News Feed", "News Feed"));
            }
            JSONArray viewSecuritySettings = projectConstants.getViewSecuritySettings();
            //To add the Application Name
            actionBarTitle = projectConstants.getAppName();
            searchHint = "search " + actionBarTitle.toLowerCase();
            if (viewSecuritySettings != null) {
                for (int j = 0; j < viewSecuritySettings.length(); j++) {
                    JSONObject jsonObject = viewSecuritySettings.optJSONObject(j);
                    String isEnabledProp = jsonObject.optString("isEnabled");
                    String viewName = jsonObject.optString("name");
                    String code = jsonObject.optString("code");
                    String privilegeCode = jsonObject.optString("privilegeCode");
                    String isCustomViewProp = jsonObject.optString("isCustomView");
                    if (projectConstants.getProjectHomeViews().contains(code) || "Y".equals(isCustomViewProp)) {
                        //Get the High level, Sub Level items, also do not add items which have show in Home page settings
                        if ("Y".equals(isEnabledProp)) {
                            //Adding Menu item only if priviledge exists.
                            if (defaultConstants.getUserData().getUserPrivilegeList() != null && (defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode) || "".equals(privilegeCode))) {
                                menuItems.add(getAppMenuDropDown(viewName, viewName));
                            }
                        }
                    }
                }

                if (menuItems.size() == 0) {
                    menuItems.add(getAppMenuDropDown("Show All", "Show All"));
                }
                if (AppUtil.checkPrivilege(AppConstants.OBJECT_PROJECTS, "USEFUL_LINKS", null)) {
                    menuItems.add(getAppMenuDropDown("Quick Links", "Quick Links"));
                }
            }
        }
        return menuItems;
    }

    /**
     * Build objects list menu item titles for Supplier.
     *
     * @return The menu item titles.
     */
    protected List<DropDown> getSupplierList() {
        VelvizaGlobalConfigData velvizaGlobalConfigData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // Suppliers follows the common pattern. Quick Links needs both the QUICK_LINKS and the
        // USEFUL_LINKS privileges.
        String supplierConfigData = VelvizaGlobalConfigData.supplierConfigData.getSupplierConfigData(context);
        List<DropDown> menuItems = new ArrayList<DropDown>();
        SupplierConstants supplierConstants = SupplierConstants.getSupplierConstants();
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        String defaultHomePageMenu = supplierConstants.getDefaultHomePage();

        if (supplierConfigData != null) {
            if ("Suppliers Home".equalsIgnoreCase(defaultHomePageMenu) || "".equals(defaultHomePageMenu)) {
                //No defaultHomePageMenu is chosen, then news feed is shown
                menuItems.add(getAppMenuDropDown("News Feed", "News Feed"));
            }
            actionBarTitle = supplierConstants.getAppName();
            searchHint = "search " + actionBarTitle.toLowerCase();
            JSONArray viewSecuritySettings = supplierConstants.getViewSecuritySettings();
            if (viewSecuritySettings != null) {
                for (int j = 0; j < viewSecuritySettings.length(); j++) {
                    JSONObject jsonObject = viewSecuritySettings.optJSONObject(j);
                    String isEnabledProp = jsonObject.optString("isEnabled");
                    String viewName = jsonObject.optString("name");
                    String code = jsonObject.optString("code");
                    String privilegeCode = jsonObject.optString("privilegeCode");
                    String isCustomViewProp = jsonObject.optString("isCustomView");

                    if (supplierConstants.getSupplierHomeViews().contains(code) || "Y".equals(isCustomViewProp)) {
                        //Get the High level, Sub Level items, also do not add items which have show in Home page settings
                        if ("Y".equals(isEnabledProp)) {
                            //Adding Menu item only if priviledge exists.
                            if (defaultConstants.getUserData().getUserPrivilegeList() != null && (defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode) || "".equals(privilegeCode))) {
                                menuItems.add(getAppMenuDropDown(viewName, viewName));
                            }
                        }
                    }
                }
                if (menuItems.size() == 0) {
                    menuItems.add(getAppMenuDropDown("Show All", "Show All"));
                }

                if (AppUtil.checkPrivilege(AppConstants.OBJECT_SUPPLIER, "QUICK_LINKS", null)) {
                    if (AppUtil.checkPrivilege(AppConstants.OBJECT_SUPPLIER, "USEFUL_LINKS", null)) {
                        menuItems.add(getAppMenuDropDown("Quick Links", "Quick Links"));
                    }
                }
            }
        }
        return menuItems;
    }

    /**
     * Build objects list menu item titles for inventory.
     *
     * @return The menu item titles.
     */
    protected List<DropDown> getInventoryList() {
        VelvizaGlobalConfigData velvizaGlobalConfigData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // Inventory never adds a News Feed row, and the view settings are read before the config
        // null check. Quick Links needs only the QUICK_LINKS privilege.
        String inventoryConfigData = VelvizaGlobalConfigData.inventoryConfigData.getInventoryConfigData(context);
        List<DropDown> menuItems = new ArrayList<DropDown>();
        InventoryConstants inventoryConstants = InventoryConstants.getInventoryConstants();
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        JSONArray viewSecuritySettings = inventoryConstants.getViewSecuritySettings();

        if (inventoryConfigData != null) {
            actionBarTitle = inventoryConstants.getAppName();
            searchHint = "search " + actionBarTitle.toLowerCase();
            if (viewSecuritySettings != null) {
                for (int j = 0; j < viewSecuritySettings.length(); j++) {
                    JSONObject jsonObject = viewSecuritySettings.optJSONObject(j);
                    String isEnabledProp = jsonObject.optString("isEnabled");
                    String viewName = jsonObject.optString("name");
                    String code = jsonObject.optString("code");
                    String privilegeCode = jsonObject.optString("privilegeCode");
                    String isCustomViewProp = jsonObject.optString("isCustomView");

                    if (inventoryConstants.getInventoryHomeViews().contains(code) || "Y".equals(isCustomViewProp)) {
                        //Get the High level, Sub Level items, also do not add items which have show in Home page settings
                        if ("Y".equals(isEnabledProp)) {
                            //Adding Menu item only if priviledge exists.
                            if (defaultConstants.getUserData().getUserPrivilegeList() != null && (defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode) || "".equals(privilegeCode))) {
                                menuItems.add(getAppMenuDropDown(viewName, viewName));
                            }
                        }
                    }
                }
                if (menuItems.size() == 0) {
                    menuItems.add(getAppMenuDropDown("Show All", "Show All"));
                }

                if (AppUtil.checkPrivilege(AppConstants.OBJECT_INVENTORY_MANAGEMENT, "QUICK_LINKS", null)) {
                    menuItems.add(getAppMenuDropDown("Quick Links", "Quick Links"));
                }
            }
        }
        return menuItems;
    }

    /**
     * Build objects list menu item titles for Purchase Order.
     *
     * @return The menu item titles.
     */
    protected List<DropDown> getPurchaseOrderList() {
        VelvizaGlobalConfigData velvizaGlobalConfigData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // Purchase Orders follows the common pattern, with Quick Links needing only the
        // QUICK_LINKS privilege.
        String purchaseConfigData = VelvizaGlobalConfigData.purchaseOrderConfigData.getPurchaseConfigData(context);
        List<DropDown> menuItems = new ArrayList<DropDown>();
        PurchaseOrdersConstants purchaseOrdersConstants = PurchaseOrdersConstants.getPurchaseOrdersConstants();
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        JSONArray viewSecuritySettings = purchaseOrdersConstants.getViewSecuritySettings();
        String defaultHomePageMenu = purchaseOrdersConstants.getDefaultHomePage();

        if (purchaseConfigData != null) {
            if ("Purchase Orders Home".equalsIgnoreCase(defaultHomePageMenu) || "".equals(defaultHomePageMenu)) {
                //No defaultHomePageMenu is chosen, then news feed is shown
                menuItems.add(getAppMenuDropDown("News Feed", "News Feed"));
            }
            actionBarTitle = purchaseOrdersConstants.getAppName();
            searchHint = "search " + actionBarTitle.toLowerCase();
            if (viewSecuritySettings != null) {
                for (int j = 0; j < viewSecuritySettings.length(); j++) {
                    JSONObject jsonObject = viewSecuritySettings.optJSONObject(j);
                    String isEnabledProp = jsonObject.optString("isEnabled");
                    String viewName = jsonObject.optString("name");
                    String code = jsonObject.optString("code");
                    String privilegeCode = jsonObject.optString("privilegeCode");
                    String isCustomViewProp = jsonObject.optString("isCustomView");

                    if (purchaseOrdersConstants.getPurchaseHomeViews().contains(code) || "Y".equals(isCustomViewProp)) {
                        //Get the High level, Sub Level items, also do not add items which have show in Home page settings
                        if ("Y".equals(isEnabledProp)) {
                            //Adding Menu item only if priviledge exists.
                            if (defaultConstants.getUserData().getUserPrivilegeList() != null && (defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode) || "".equals(privilegeCode))) {
                                menuItems.add(getAppMenuDropDown(viewName, viewName));
                            }
                        }
                    }
                }
                if (menuItems.size() == 0) {
                    menuItems.add(getAppMenuDropDown("Show All", "Show All"));
                }

                if (AppUtil.checkPrivilege(AppConstants.OBJECT_PURCHASE_ORDERS, "QUICK_LINKS", null)) {
                    menuItems.add(getAppMenuDropDown("Quick Links", "Quick Links"));
                }
            }
        }
        return menuItems;
    }

    /**
     * Build objects list menu item titles for Properties.
     *
     * @return The menu item titles.
     */
    protected List<DropDown> getPropertiesList() {
        VelvizaGlobalConfigData velvizaGlobalConfigData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // Properties follows the common pattern, with Quick Links needing only the QUICK_LINKS
        // privilege.
        String propertiesConfigData = VelvizaGlobalConfigData.propertiesConfigData.getPropertiesConfigData(context);
        List<DropDown> menuItems = new ArrayList<DropDown>();
        PropertiesConstants propertiesConstants = PropertiesConstants.getPropertiesConstants();
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        JSONArray viewSecuritySettings = propertiesConstants.getViewSecuritySettings();
        String defaultHomePageMenu = propertiesConstants.getDefaultHomePage();

        if (propertiesConfigData != null) {
            if ("Properties Home".equalsIgnoreCase(defaultHomePageMenu) || "".equals(defaultHomePageMenu)) {
                //No defaultHomePageMenu is chosen, then news feed is shown
                menuItems.add(getAppMenuDropDown("News Feed", "News Feed"));
            }
            actionBarTitle = propertiesConstants.getAppName();
            searchHint = "search " + actionBarTitle.toLowerCase();
            if (viewSecuritySettings != null) {
                for (int j = 0; j < viewSecuritySettings.length(); j++) {
                    JSONObject jsonObject = viewSecuritySettings.optJSONObject(j);
                    String isEnabledProp = jsonObject.optString("isEnabled");
                    String viewName = jsonObject.optString("name");
                    String code = jsonObject.optString("code");
                    String privilegeCode = jsonObject.optString("privilegeCode");
                    String isCustomViewProp = jsonObject.optString("isCustomView");

                    if (propertiesConstants.getPropertiesHomeViews().contains(code) || "Y".equals(isCustomViewProp)) {
                        //Get the High level, Sub Level items, also do not add items which have show in Home page settings
                        if ("Y".equals(isEnabledProp)) {
                            //Adding Menu item only if priviledge exists.
                            if (defaultConstants.getUserData().getUserPrivilegeList() != null && (defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode) || "".equals(privilegeCode))) {
                                menuItems.add(getAppMenuDropDown(viewName, viewName));
                            }
                        }
                    }
                }
                if (menuItems.size() == 0) {
                    menuItems.add(getAppMenuDropDown("Show All", "Show All"));
                }

                if (AppUtil.checkPrivilege(AppConstants.OBJECT_PROPERTIES, "QUICK_LINKS", null)) {
                    menuItems.add(getAppMenuDropDown("Quick Links", "Quick Links"));
                }
            }
        }
        return menuItems;
    }

    /**
     * Build objects list menu item titles for Move Transactions.
     *
     * @return The menu item titles.
     */
    protected List<DropDown> getMoveTransactionList() {
        VelvizaGlobalConfigData velvizaGlobalConfigData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // Move Transactions follows the common pattern, with Quick Links needing only the
        // QUICK_LINKS privilege.
        String moveTransactionConfigData = VelvizaGlobalConfigData.moveTransactionConfigData.getMoveTransactionConfigData(context);
        List<DropDown> menuItems = new ArrayList<DropDown>();
        MoveTransactionConstants moveTransactionConstants = MoveTransactionConstants.getMoveTransactionConstants();
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        JSONArray viewSecuritySettings = moveTransactionConstants.getViewSecuritySettings();
        String defaultHomePageMenu = moveTransactionConstants.getDefaultHomePage();

        if (moveTransactionConfigData != null) {
            if ("Move Transactions Home".equalsIgnoreCase(defaultHomePageMenu) || "".equals(defaultHomePageMenu)) {
                //No defaultHomePageMenu is chosen, then news feed is shown
                menuItems.add(getAppMenuDropDown("News Feed", "News Feed"));
            }
            actionBarTitle = moveTransactionConstants.getAppName();
            searchHint = "search " + actionBarTitle.toLowerCase();
            if (viewSecuritySettings != null) {
                for (int j = 0; j < viewSecuritySettings.length(); j++) {
                    JSONObject jsonObject = viewSecuritySettings.optJSONObject(j);
                    String isEnabledProp = jsonObject.optString("isEnabled");
                    String viewName = jsonObject.optString("name");
                    String code = jsonObject.optString("code");
                    String privilegeCode = jsonObject.optString("privilegeCode");
                    String isCustomViewProp = jsonObject.optString("isCustomView");

                    if (moveTransactionConstants.getMoveTransactionHomeViews().contains(code) || "Y".equals(isCustomViewProp)) {
                        //Get the High level, Sub Level items, also do not add items which have show in Home page settings
                        if ("Y".equals(isEnabledProp)) {
                            //Adding Menu item only if priviledge exists.
                            if (defaultConstants.getUserData().getUserPrivilegeList() != null && (defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode) || "".equals(privilegeCode))) {
                                menuItems.add(getAppMenuDropDown(viewName, viewName));
                            }
                        }
                    }
                }
                if (menuItems.size() == 0) {
                    menuItems.add(getAppMenuDropDown("Show All", "Show All"));
                }

                if (AppUtil.checkPrivilege(AppConstants.OBJECT_MOVE_TRANSACTION, "QUICK_LINKS", null)) {
                    menuItems.add(getAppMenuDropDown("Quick Links", "Quick Links"));
                }
            }
        }
        return menuItems;
    }

    /**
     * Build objects list menu item titles for the given Receiving(Material Receipt).
     *
     * @return The menu item titles.
     */
    protected List<DropDown> getReceivingList() {
        VelvizaGlobalConfigData velvizaGlobalConfigData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // Receiving follows the common pattern, with two differences in the tail: see the fallback
        // and Quick Links below.
        String receivingConfigData = VelvizaGlobalConfigData.receivingConfigData.getReceivingConfigData(context);
        List<DropDown> menuItems = new ArrayList<DropDown>();
        ReceivingConstants receivingConstants = ReceivingConstants.getReceivingConstants();
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        JSONArray viewSecuritySettings = receivingConstants.getViewSecuritySettings();
        String defaultHomePageMenu = receivingConstants.getDefaultHomePage();

        if (receivingConfigData != null) {
            if ("Receiving Home".equalsIgnoreCase(defaultHomePageMenu) || "".equals(defaultHomePageMenu)) {
                //No defaultHomePageMenu is chosen, then news feed is shown
                menuItems.add(getAppMenuDropDown("News Feed", "News Feed"));
            }
            actionBarTitle = receivingConstants.getAppName();
            searchHint = "search " + actionBarTitle.toLowerCase();
            if (viewSecuritySettings != null) {
                for (int j = 0; j < viewSecuritySettings.length(); j++) {
                    JSONObject jsonObject = viewSecuritySettings.optJSONObject(j);
                    String isEnabledProp = jsonObject.optString("isEnabled");
                    String viewName = jsonObject.optString("name");
                    String code = jsonObject.optString("code");
                    String privilegeCode = jsonObject.optString("privilegeCode");
                    String isCustomViewProp = jsonObject.optString("isCustomView");

                    if (receivingConstants.getHomeViews().contains(code) || "Y".equals(isCustomViewProp)) {
                        //Get the High level, Sub Level items, also do not add items which have show in Home page settings
                        if ("Y".equals(isEnabledProp)) {
                            //Adding Menu item only if priviledge exists.
                            if (defaultConstants.getUserData().getUserPrivilegeList() != null && (defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode) || "".equals(privilegeCode))) {
                                menuItems.add(getAppMenuDropDown(viewName, viewName));
                            }
                        }
                    }
                }
                if (menuItems.size() == 0) {
                    // When nothing else was added, the fallback row is "Material Receipts" instead
                    // of "Show All".
                    menuItems.add(getAppMenuDropDown("Material Receipts", "Material Receipts"));
                }

                // Quick Links is appended unconditionally once the view settings are present.
                menuItems.add(getAppMenuDropDown("Quick Links", "Quick Links"));
            }
        }
        return menuItems;
    }

    /**
     * Build objects list menu item titles for Sales Returns.
     *
     * @return The menu item titles.
     */
    public List<DropDown> getSalesReturnsHomeViews() {
        VelvizaGlobalConfigData velvizaGlobalConfigData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // Public, unlike the other builders. Rows skip the per-view privilege test and need only a
        // loaded privilege list. There is no Show All fallback, and Quick Links is appended
        // unconditionally.
        String salesReturnsConfigData = VelvizaGlobalConfigData.salesReturnsConfigData.getSalesReturnsConfigData(context);
        List<DropDown> menuItems = new ArrayList<DropDown>();
        SalesReturnsConstants salesReturnConstance = SalesReturnsConstants.getSalesReturnConstance();
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        JSONArray viewSecuritySettings = salesReturnConstance.getViewSecuritySettings();
        String defaultHomePageMenu = salesReturnConstance.getDefaultHomePage();

        if (salesReturnsConfigData != null) {
            if ("Sales Returns Home".equalsIgnoreCase(defaultHomePageMenu) || "".equals(defaultHomePageMenu)) {
                //No defaultHomePageMenu is chosen, then news feed is shown
                menuItems.add(getAppMenuDropDown("News Feed", "News Feed"));
            }
            actionBarTitle = salesReturnConstance.getAppName();
            searchHint = "search " + actionBarTitle.toLowerCase();
            if (viewSecuritySettings != null) {
                for (int j = 0; j < viewSecuritySettings.length(); j++) {
                    JSONObject jsonObject = viewSecuritySettings.optJSONObject(j);
                    String isEnabledProp = jsonObject.optString("isEnabled");
                    String viewName = jsonObject.optString("name");
                    String code = jsonObject.optString("code");
                    jsonObject.optString("privilegeCode");
                    String isCustomViewProp = jsonObject.optString("isCustomView");

                    if (salesReturnConstance.getSalesReturnsHomeViews().contains(code) || "Y".equals(isCustomViewProp)) {
                        //Get the High level, Sub Level items, also do not add items which have show in Home page settings
                        if ("Y".equals(isEnabledProp)) {
                            //Adding Menu item only if the privilege list is loaded.
                            if (defaultConstants.getUserData().getUserPrivilegeList() != null) {
                                menuItems.add(getAppMenuDropDown(viewName, viewName));
                            }
                        }
                    }
                }
                menuItems.add(getAppMenuDropDown("Quick Links", "Quick Links"));
            }
        }
        return menuItems;
    }

    /**
     * On http response.
     *
     * @param response   the response
     * @param requestTag the request tag
     * @throws JSONException  the jSON exception
     * @throws ParseException the parse exception
     */
    @Override
    public void onHttpResponse(String response, String requestTag) throws JSONException,
            ParseException {

        // Logs the reply only while the fragment is visible. The progress overlay is removed for
        // every call, whatever the tag and even when the response is null.
        if (response != null && this.isVisible()) {
            Log.d("ObjectsHome", "Reponse : " + response);
        }
        //Stopping the Progress Animation View
        ProgressOverlay.removeProgress();
    }

    /**
     * Left empty: sub-list selections from the hierarchy need no handling on this screen.
     */
    @Override
    public void onHierarchySubList(List<HierarchyItem> hierarchyItemList, String parent, String child, long itemId) {
    }

    //Restores the previous selection when the dialog is cancelled
    @Override
    public void onDialogCancelled() {
        // On phones, where the list has no choice mode, this call marks nothing.
        lvMenu.setItemChecked(prevSelectedPos, true);
    }

    //Keeps the current selection as the previous one when the dialog is closed
    @Override
    public void onDialogClosed() {
        // Called when a dialog closes normally. The tapped row becomes the one a later cancel
        // falls back to.
        prevSelectedPos = currSelectedPos;
    }

    @Override
    public void onAppClick(List<String> links, long refObjectId) throws JSONException {
        // Opens the record view only when at least one link is given. The menu screen is restored
        // afterwards in every case.
        if (links != null && links.size() > 0) {
            commonUtil.loadObjectViewPage(refObjectId, links, true);
        }
        resetToMenuPage(); //set action bar and fab
    }

    @Override
    public void recordNotFound() {
        // A missing record also restores the menu screen, including the list, the action bar and
        // the button on phones.
        resetToMenuPage();
    }

    // to reset to Menu page when given objectId doesn't exist or fails
    private void resetToMenuPage() {
        // Clears the shared URL info before the list is shown again.
        VelvizaUrlInfo.clearVelvizaUrlInfo();  //clearing VelvizaUrlInfo
        lvMenu.setVisibility(View.VISIBLE);  //show listView
        // Phones show the action bar and the button again. On tablets that is left to
        // resetToMenuPageInTablet, which acts only for an ObjectsHomeTab instance.
        if (!isTablet) {
            setActionBar("show");  //show action bar
            floatingActionButton.setVisibility(View.VISIBLE);  //show fab
        } else {
            resetToMenuPageInTablet(this);
        }
    }

    //to Show/hide the Action Bar
    private void setActionBar(String menuType) {
        // Any value other than "show" or "hide" does nothing, as does a detached fragment or an
        // activity without a support action bar.
        if (getActivity() != null) {
            VelvizaHomePage velvizaBaseActivity = (VelvizaHomePage) getActivity();
            if ((velvizaBaseActivity != null) && (velvizaBaseActivity.getSupportActionBar() != null)) {
                if ("show".equals(menuType)) {
                    velvizaBaseActivity.getSupportActionBar().show();
                } else if ("hide".equals(menuType)) {
                    velvizaBaseActivity.getSupportActionBar().hide();
                }
            }
        }
    }

    //to check for cross app permission for given objectId and then show view page if exists
    private void haveAccessToObjectId(String objectId, String objectRefId) {
        DefaultConstants defaultConstantsInstance = DefaultConstants.getDefaultConstantsInstance();
        // objectId arrives as a string from VelvizaUrlInfo and must be a decimal long;
        // Long.parseLong throws NumberFormatException for anything else. The view page opens only
        // when checkAccessForObject returns exactly "Y"; null or any other value takes the
        // reset-and-alert branch.
        String haveAccessToObject = commonUtil.checkAccessForObject(Long.parseLong(objectId));
        if (haveAccessToObject != null && "Y".equals(haveAccessToObject)) {
            //Get the user data instance and check if the user have roles or privileges.
            boolean isPrivilegesSet = defaultConstantsInstance.getUserData().isCheckRoles() ? false : true;
            //have access to object id or object ref id, then we need to show the view page.
            commonUtil.showAppOverviewPage(objectRefId, Long.parseLong(objectId), null, context.getResources().getString(R.string.no_app_access_warning), this, isPrivilegesSet);
        } else {
            // Failure path: the menu is restored first, then an "Error" dialog shows
            // no_app_access_warning, and the progress overlay is removed.
            resetToMenuPage(); //reset to menu page
            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
            alertDialogUtil.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.no_app_access_warning), 1, null, null, 0, null);
            //Stop the Progress animation
            ProgressOverlay.removeProgress();
        }
    }

    //to reset to menu page in TAB
    void resetToMenuPageInTablet(ObjectsHome itemObject) {
        // Only an ObjectsHomeTab instance reacts; for a plain ObjectsHome this does nothing. It is
        // package-private, so other classes in this package can call it too.
        if (itemObject instanceof ObjectsHomeTab) {
            ((ObjectsHomeTab) itemObject).resetToMenuPage();
        }
    }

}
