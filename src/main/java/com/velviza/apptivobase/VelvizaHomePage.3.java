package com.velviza.apptivobase;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import com.velviza.apptivobase.adapters.GridViewListAdapter;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.NavigationItem;
import com.velviza.apptivobase.data.NonScrollableGridView;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.charts.BottomSheetFilter;
import com.velviza.common.VelvizaUrlInfo;
import com.velviza.interfaces.OnDialogClosed;
import com.velviza.interfaces.S3UploadInterface;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This home screen builds the grouped app grid from the apps response and switches to the default
 * or first app. It also implements the dialog, HTTP, permission, connection, bottom-sheet and
 * upload callbacks.
 */
public class VelvizaHomePage extends AppCompatActivity implements OnAlertResponse,
        OnHttpResponse, OnDialogClosed,
        ActivityCompat.OnRequestPermissionsResultCallback, GoogleApiClient.OnConnectionFailedListener, BottomSheetFilter.BottomSheetListener, S3UploadInterface {
    private AppCommonUtil commonUtil;
    private DefaultConstants defaultConstants;
    private LinearLayout menuViewContainer;
    /**
     * inflater, activityResources, packageName, menuViewContainer and gridViewActivities must be
     * set before appsMenuList runs, because it uses all of them.
     */
    private LayoutInflater inflater = null;
    private NonScrollableGridView nGVActivities;
    private ArrayList<NavigationItem> gridViewActivities;
    private GridViewListAdapter gridAdapter;
    private Resources activityResources = null;
    private String packageName ;
    /**
     * Starts true. Only appsMenuList clears it, once some category shows an app.
     */
    private boolean noAppAccess = true;

    /**
     * Empty means no default app. The menu then opens Documents or the first visible app.
     */
    private String defaultAppCode = "";



    /*
     * Builds the grouped apps grid menu from the apps response and opens the default or first app.
     */

    private void appsMenuList(String response) throws JSONException {
        JSONObject jsonObj;
        jsonObj = new JSONObject(response);
        JSONArray byAppsArray = jsonObj.optJSONArray("apps");

        // The map is replaced on every call, and LinkedHashMap keeps categories in response order.
        // If two categories share a name, the later list replaces the earlier one but keeps the
        // first one's position. A malformed response throws at the line above, before this reset,
        // so the previous map stays in place.
        AppCommonUtil.byAppsList = new LinkedHashMap<String, List<JSONObject>>();
        if (byAppsArray != null) {
            boolean isFirstActivity = true;
            for (int index = 0; index < byAppsArray.length(); index++) {

                JSONObject byAppsObj = byAppsArray.optJSONObject(index);
                if (byAppsObj != null) {

                    JSONObject appCategory = byAppsObj.optJSONObject("appCategory");
                    JSONArray appList = byAppsObj.optJSONArray("appList");

                    // A category needs a category object and a non-empty app list. Otherwise it is
                    // skipped entirely.
                    if (null != appCategory && null != appList && appList.length() > 0) {

                        String appCategoryName = appCategory.optString("categoryName");
                        ArrayList<NavigationItem> listFilterApplication = new ArrayList<NavigationItem>();
                        List<JSONObject> appOrderList = new ArrayList<JSONObject>();

                        for (int appListIndex = 0; appListIndex < appList.length(); appListIndex++) {

                            JSONObject appListObj = appList.optJSONObject(appListIndex);
                            String appName = appListObj.optString("appName");
                            String appCode = appListObj.optString("appCode");
                            long appId = appListObj.optLong("appId");
                            // A missing "isNativeApp" counts as native ("Y"), so such apps go
                            // through the fixed native branches, not the custom-app lookup.
                            String nativeApp= appListObj.optString("isNativeApp", "Y");


                            // App names are recorded for every listed app, before the visibility
                            // check. An app with no "appId" gets the key "0", because optLong
                            // returns 0 when the key is missing.
                            if (commonUtil.appCodeToObjectId.containsKey(appCode)) {
                                AppConstants.objectIdToAppName.put(commonUtil.appCodeToObjectId.get(appCode), appName);
                            } else {
                                AppConstants.objectIdToAppName.put(String.valueOf(appId), appName);
                            }

                            // An app gets a tile only if its code, id or name is known to one of
                            // these lists or maps. Even then it needs a matching branch below,
                            // otherwise it is dropped silently.
                            if (AppConstants.appCodeList.contains(appCode) || AppConstants.extendedAppMap.containsKey(appId) || AppConstants.customAppMap.containsKey(appId) || AppConstants.appList.contains(appName)) {
                                NavigationItem navigationItem = new NavigationItem();
                                navigationItem.setName(appName);
                                navigationItem.setAppCode(appCode);
                                navigationItem.setAppId(appId);
                                // The launcher icon is the default. Native branches replace it
                                // with their own menu icon.
                                navigationItem.setListIcon(R.drawable.ic_app_launcher);
                                List<String> userPlanPrivileges = defaultConstants.getUserData().getUserPrivilegeList();
                                // When the privilege list is null, the item is built but never
                                // added. No app in the category becomes visible, although the app
                                // name is still recorded in objectIdToAppName.
                                if (userPlanPrivileges != null) {
                                    // In this chain the first branch that matches wins. Each
                                    // branch needs the localized app name in appList, the listed
                                    // privilege, and a match on the name or the code string. A
                                    // native app that matches no branch gets no tile.
                                    if ("Y".equals(nativeApp)) {
                                        if (AppConstants.appList.contains(getResources().getString(R.string.customers_string)) && userPlanPrivileges.contains("CRM_ACCESS_ACCOUNTS") && (appName.equals(getResources().getString(R.string.customers_string)) || appCode.equals(getResources().getString(R.string.customers_code_string)))) {
                                            navigationItem.setObjectId(AppConstants.OBJECT_CUSTOMERS);
                                            navigationItem.setListIcon(R.drawable.ic_menu_customers);
                                            listFilterApplication.add(navigationItem);

                                            JSONObject customer = new JSONObject();
                                            customer.put("appName", getResources().getString(R.string.customers_string));
                                            customer.put("modifiedAppName", appName);
                                            customer.put("iconId", R.drawable.ic_action_customers);
                                            customer.put("objectId", AppConstants.OBJECT_CUSTOMERS);
                                            appOrderList.add(customer);

                                        } else if (AppConstants.appList.contains(getResources().getString(R.string.contacts_string)) && userPlanPrivileges.contains("CRM_ACCESS_CONTACTS") && (appName.equals(getResources().getString(R.string.contacts_string)) || appCode.equals(getResources().getString(R.string.contacts_code_string)))) {
                                            navigationItem.setObjectId(AppConstants.OBJECT_CONTACTS);
                                            navigationItem.setListIcon(R.drawable.ic_menu_contacts);
                                            listFilterApplication.add(navigationItem);

                                            JSONObject contacts = new JSONObject();
                                            contacts.put("appName", getResources().getString(R.string.contacts_string));
                                            contacts.put("modifiedAppName", appName);
                                            contacts.put("iconId", R.drawable.ic_action_contacts);
                                            contacts.put("objectId", AppConstants.OBJECT_CONTACTS);
                                            appOrderList.add(contacts);

                                        } else if (AppConstants.appList.contains(getResources().getString(R.string.leads_string)) && userPlanPrivileges.contains("CRM_ACCESS_LEADS") && (appName.equals(getResources().getString(R.string.leads_string)) || appCode.equals(getResources().getString(R.string.leads_code_string)))) {
                                            navigationItem.setObjectId(AppConstants.OBJECT_LEADS);
                                            navigationItem.setListIcon(R.drawable.ic_menu_leads);
                                            listFilterApplication.add(navigationItem);

                                            JSONObject leads = new JSONObject();
                                            leads.put("appName", getResources().getString(R.string.leads_string));
                                            leads.put("modifiedAppName", appName);
                                            leads.put("iconId", R.drawable.ic_action_leads);
                                            leads.put("objectId", AppConstants.OBJECT_LEADS);
                                            appOrderList.add(leads);

                                        } else if (AppConstants.appList.contains(getResources().getString(R.string.opportunities)) && userPlanPrivileges.contains("CRM_ACCESS_OPPORTUNITIES") && (appName.equals(getResources().getString(R.string.opportunities)) || appCode.equals(getResources().getString(R.string.opportunities_code_string)))) {
                                            navigationItem.setObjectId(AppConstants.OBJECT_OPPORTUNITIES);
                                            navigationItem.setListIcon(R.drawable.ic_menu_opportunities);
                                            listFilterApplication.add(navigationItem);

                                            JSONObject opportunities = new JSONObject();
                                            opportunities.put("appName", getResources().getString(R.string.opportunities));
                                            opportunities.put("modifiedAppName", appName);
                                            opportunities.put("iconId", R.drawable.ic_action_opportunities);
                                            opportunities.put("objectId", AppConstants.OBJECT_OPPORTUNITIES);
                                            appOrderList.add(opportunities);

                                        } else if (AppConstants.appList.contains(getResources().getString(R.string.cases)) && userPlanPrivileges.contains("CSM_ACCESS_CASES") && (appName.equals(getResources().getString(R.string.cases)) || appCode.equals(getResources().getString(R.string.cases_code_string)))) {
                                            navigationItem.setObjectId(AppConstants.OBJECT_CASES);
                                            navigationItem.setListIcon(R.drawable.ic_menu_cases);
                                            listFilterApplication.add(navigationItem);

                                            JSONObject cases = new JSONObject();
                                            cases.put("appName", getResources().getString(R.string.cases));
                                            cases.put("modifiedAppName", appName);
                                            cases.put("iconId", R.drawable.cases);
                                            cases.put("objectId", AppConstants.OBJECT_CASES);
                                            appOrderList.add(cases);

                                        } else if (AppConstants.appList.contains(getResources().getString(R.string.expense_report)) && userPlanPrivileges.contains("ACCESS_EXPENSE_REPORTS") && (appName.equals(getResources().getString(R.string.expense_report)) || appCode.equals(getResources().getString(R.string.expense_code_string)))) {
                                            navigationItem.setObjectId(AppConstants.OBJECT_EXPENSE_REPORT);
                                            navigationItem.setListIcon(R.drawable.ic_menu_expense);
                                            listFilterApplication.add(navigationItem);

                                            JSONObject expense = new JSONObject();
                                            expense.put("appName", getResources().getString(R.string.expense_report));
                                            expense.put("modifiedAppName", appName);
                                            expense.put("iconId", R.drawable.expense_reports);
                                            expense.put("objectId", AppConstants.OBJECT_EXPENSE_REPORT);
                                            appOrderList.add(expense);

                                        } else if (AppConstants.appList.contains(getResources().getString(R.string.properties)) && userPlanPrivileges.contains("ACCESS_PROPERTIES") && (appName.equals(getResources().getString(R.string.properties)) || appCode.equals(getResources().getString(R.string.properties_code_string)))) {
                                            navigationItem.setObjectId(AppConstants.OBJECT_PROPERTIES);
                                            navigationItem.setListIcon(R.drawable.ic_menu_properties);
                                            listFilterApplication.add(navigationItem);

                                            JSONObject properties = new JSONObject();
                                            properties.put("appName", getResources().getString(R.string.properties));
                                            properties.put("modifiedAppName", appName);
                                            properties.put("iconId", R.drawable.properties);
                                            properties.put("objectId", AppConstants.OBJECT_PROPERTIES);
                                            appOrderList.add(properties);

                                        } else if (AppConstants.appList.contains(getResources().getString(R.string.invoice)) && userPlanPrivileges.contains("INVOICE_ACCESS_INVOICES") && (appName.equals(getResources().getString(R.string.invoice)) || appCode.equals(getResources().getString(R.string.invoice_code_string)))) {
                                            navigationItem.setObjectId(AppConstants.OBJECT_INVOICE);
                                            navigationItem.setListIcon(R.drawable.ic_menu_invoice);
                                            listFilterApplication.add(navigationItem);

                                            JSONObject invoices = new JSONObject();
                                            invoices.put("appName", getResources().getString(R.string.invoice));
                                            invoices.put("modifiedAppName", appName);
                                            invoices.put("iconId", R.drawable.invoices);
                                            invoices.put("objectId", AppConstants.OBJECT_INVOICE);
                                            appOrderList.add(invoices);

                                        } else if (AppConstants.appList.contains(getResources().getString(R.string.estimates)) && userPlanPrivileges.contains("FIN_VIEW_ESTIMATES") && (appName.equals(getResources().getString(R.string.estimates)) || appCode.equals(getResources().getString(R.string.estimate_code_string)))) {
                                            navigationItem.setObjectId(AppConstants.OBJECT_ESTIMATES);
                                            navigationItem.setListIcon(R.drawable.ic_menu_estimate);
                                            listFilterApplication.add(navigationItem);

                                            JSONObject estimates = new JSONObject();
                                            estimates.put("appName", getResources().getString(R.string.estimates));
                                            estimates.put("modifiedAppName", appName);
                                            estimates.put("iconId", R.drawable.estimates);
                                            estimates.put("objectId", AppConstants.OBJECT_ESTIMATES);
                                            appOrderList.add(estimates);

                                        } else if (AppConstants.appList.contains(getResources().getString(R.string.work_orders)) && userPlanPrivileges.contains("FIN_VIEW_WORKORDERS") && (appName.equals(getResources().getString(R.string.work_orders)) || appCode.equals(getResources().getString(R.string.work_order_code_string)))) {
                                            navigationItem.setObjectId(AppConstants.OBJECT_WORKODERS);
                                            navigationItem.setListIcon(R.drawable.ic_menu_work_order);
                                            listFilterApplication.add(navigationItem);

                                            JSONObject workOrders = new JSONObject();
                                            workOrders.put("appName", getResources().getString(R.string.work_orders));
                                            workOrders.put("modifiedAppName", appName);
                                            workOrders.put("iconId", R.drawable.work_orders);
                                            workOrders.put("objectId", AppConstants.OBJECT_WORKODERS);
                                            appOrderList.add(workOrders);

                                        } else if (AppConstants.appList.contains(getResources().getString(R.string.time_sheets)) && userPlanPrivileges.contains("PRJ_ACCESS_TIMESHEETS") && (appName.equals(getResources().getString(R.string.time_sheets)) || appCode.equals(getResources().getString(R.string.time_sheet_code_string)))) {
                                            navigationItem.setObjectId(AppConstants.OBJECT_TIMESHEETS);
                                            navigationItem.setListIcon(R.drawable.ic_menu_timesheets);
                                            listFilterApplication.add(navigationItem);

                                            JSONObject timeSheets = new JSONObject();
                                            timeSheets.put("appName", getResources().getString(R.string.time_sheets));
                                            timeSheets.put("modifiedAppName", appName);
                                            timeSheets.put("iconId", R.drawable.timesheets);
                                            timeSheets.put("objectId", AppConstants.OBJECT_TIMESHEETS);
                                            appOrderList.add(timeSheets);

                                        } else if (AppConstants.appList.contains(getResources().getString(R.string.orders)) && userPlanPrivileges.contains("CRM_ACCESS_ORDERS") && (appName.equals(getResources().getString(R.string.orders)) || appCode.equals(getResources().getString(R.string.order_code_string)))) {
                                            navigationItem.setObjectId(AppConstants.OBJECT_ORDERS);
                                            navigationItem.setListIcon(R.drawable.ic_menu_order);
                                            listFilterApplication.add(navigationItem);

                                            JSONObject orders = new JSONObject();
                                            orders.put("appName", getResources().getString(R.string.orders));
                                            orders.put("modifiedAppName", appName);
                                            orders.put("iconId", R.drawable.orders);
                                            orders.put("objectId", AppConstants.OBJECT_ORDERS);
                                            appOrderList.add(orders);

                                        } else if (AppConstants.appList.contains(getResources().getString(R.string.projects)) && userPlanPrivileges.contains("PRJ_ACCESS_PROJECT_MANAGEMENT") && (appName.equals(getResources().getString(R.string.projects)) || appCode.equals(getResources().getString(R.string.project_code_string)))) {
                                            navigationItem.setObjectId(AppConstants.OBJECT_PROJECTS);
                                            navigationItem.setListIcon(R.drawable.ic_menu_projects);
                                            listFilterApplication.add(navigationItem);

                                            JSONObject projects = new JSONObject();
                                            projects.put("appName", getResources().getString(R.string.projects));
                                            projects.put("modifiedAppName", appName);
                                            projects.put("iconId", R.drawable.ic_action_projects);
                                            projects.put("objectId", AppConstants.OBJECT_PROJECTS);
                                            appOrderList.add(projects);

                                        } else if (AppConstants.appList.contains(getResources().getString(R.string.suppliers)) && userPlanPrivileges.contains("PUR_ACCESS_SUPPLIERS") && (appName.equals(getResources().getString(R.string.suppliers)) || appCode.equals(getResources().getString(R.string.supplier_code_string)))) {
                                            navigationItem.setObjectId(AppConstants.OBJECT_SUPPLIER);
                                            navigationItem.setListIcon(R.drawable.ic_menu_suppliers);
                                            listFilterApplication.add(navigationItem);

                                            JSONObject suppliers = new JSONObject();
                                            suppliers.put("appName", getResources().getString(R.string.suppliers));
                                            suppliers.put("modifiedAppName", appName);
                                            suppliers.put("iconId", R.drawable.suppliers);
                                            suppliers.put("objectId", AppConstants.OBJECT_SUPPLIER);
                                            appOrderList.add(suppliers);
                                        }else if (AppConstants.appList.contains(getResources().getString(R.string.inventory_management)) && userPlanPrivileges.contains("SCM_ACCESS_INVENTORY") && appName.equals(getResources().getString(R.string.inventory_management))) {
                                            navigationItem.setObjectId(AppConstants.OBJECT_INVENTORY_MANAGEMENT);
                                            navigationItem.setListIcon(R.drawable.ic_menu_inventory_management);
                                            listFilterApplication.add(navigationItem);

                                            JSONObject inventoryManagement = new JSONObject();
                                            inventoryManagement.put("appName", getResources().getString(R.string.inventory_management));
                                            inventoryManagement.put("modifiedAppName", appName);
                                            inventoryManagement.put("iconId", R.drawable.inventory_management);
                                            inventoryManagement.put("objectId", AppConstants.OBJECT_INVENTORY_MANAGEMENT);
                                            appOrderList.add(inventoryManagement);
                                        } else if (AppConstants.appList.contains(getResources().getString(R.string.move_transactions)) &&  appName.equals(getResources().getString(R.string.move_transactions))) {
                                            navigationItem.setObjectId(AppConstants.OBJECT_MOVE_TRANSACTION);
                                            navigationItem.setListIcon(R.drawable.ic_menu_move_transactions);
                                            listFilterApplication.add(navigationItem);

                                            JSONObject moveTransactions = new JSONObject();
                                            moveTransactions.put("appName", getResources().getString(R.string.move_transactions));
                                            moveTransactions.put("modifiedAppName", appName);
                                            moveTransactions.put("iconId", R.drawable.move_transactions);
                                            moveTransactions.put("objectId", AppConstants.OBJECT_MOVE_TRANSACTION);
                                            appOrderList.add(moveTransactions);
                                        } else if (AppConstants.appList.contains(getResources().getString(R.string.purchase_orders)) && userPlanPrivileges.contains("PUR_ACCESS_PURCHASEORDERS") && (appName.equals(getResources().getString(R.string.purchase_orders)) || appCode.equals(getResources().getString(R.string.purchase_code_string)))) {
                                            navigationItem.setObjectId(AppConstants.OBJECT_PURCHASE_ORDERS);
                                            navigationItem.setListIcon(R.drawable.ic_menu_purchase_order);
                                            listFilterApplication.add(navigationItem);

                                            JSONObject purchaseOrders = new JSONObject();
                                            purchaseOrders.put("appName", getResources().getString(R.string.purchase_orders));
                                            purchaseOrders.put("modifiedAppName", appName);
                                            purchaseOrders.put("iconId", R.drawable.purchase_orders);
                                            purchaseOrders.put("objectId", AppConstants.OBJECT_PURCHASE_ORDERS);
                                            appOrderList.add(purchaseOrders);
                                        }else if (AppConstants.appList.contains(getResources().getString(R.string.receiving)) && userPlanPrivileges.contains("SCM_ACCESS_RECEIPTS") && (appName.equals(getResources().getString(R.string.receiving)) || appCode.equals(getResources().getString(R.string.receiving_code_string)))) {
                                            navigationItem.setObjectId(AppConstants.OBJECT_RECEIVING);
                                            navigationItem.setListIcon(R.drawable.ic_menu_receiving);
                                            listFilterApplication.add(navigationItem);

                                            JSONObject receiving = new JSONObject();
                                            receiving.put("appName", getResources().getString(R.string.receiving));
                                            receiving.put("modifiedAppName", appName);
                                            receiving.put("iconId", R.drawable.receiving);
                                            receiving.put("objectId", AppConstants.OBJECT_RECEIVING);
                                            appOrderList.add(receiving);
                                        }else if (AppConstants.appList.contains(getResources().getString(R.string.sales_return)) && userPlanPrivileges.contains("SCM_ACCESS_SALES_RETURNS") && (appName.equals(getResources().getString(R.string.sales_return)) || appCode.equals(getResources().getString(R.string.sales_return_code)))) {
                                            navigationItem.setObjectId(AppConstants.OBJECT_SALES_RETURN);
                                            navigationItem.setListIcon(R.drawable.ic_sales_return);
                                            listFilterApplication.add(navigationItem);

                                            JSONObject receiving = new JSONObject();
                                            receiving.put("appName", getResources().getString(R.string.sales_return));
                                            receiving.put("modifiedAppName", appName);
                                            receiving.put("iconId", R.drawable.sales_returns);
                                            receiving.put("objectId", AppConstants.OBJECT_SALES_RETURN);
                                            appOrderList.add(receiving);
                                        }
                                    } else if (AppConstants.extendedAppMap.containsKey(appId) || AppConstants.customAppMap.containsKey(appId)) {
                                        JSONObject object = null;
                                        if (AppConstants.extendedAppMap.containsKey(appId)) {
                                            object = AppConstants.extendedAppMap.get(appId);
                                        } else if (AppConstants.customAppMap.containsKey(appId)) {
                                            object = AppConstants.customAppMap.get(appId);
                                        }
                                        if (object != null) {
                                            String objectId = object.optString("objectId");
                                            // Long.parseLong throws NumberFormatException when
                                            // "objectId" is missing or not numeric. That exception
                                            // is unchecked and is not the declared JSONException.
                                            navigationItem.setObjectId(Long.parseLong(objectId));
                                            String customAppImagePath = appListObj.optString("appIconImagePath");
                                            // With an image path, the list icon is 0 (no
                                            // drawable), and the item carries the path through
                                            // setUrl instead. Without a path, the launcher icon is
                                            // used.
                                            int listIcon = "".equals(customAppImagePath) ? R.drawable.ic_app_launcher : 0;
                                            int logoIcon = R.drawable.ic_app_launcher;
                                            AppConstants.extendedAppNameMap.put(Long.parseLong(objectId), appName);
                                            // Both keys must be present for the app to be treated
                                            // as extended. Extended apps then use the cases icons
                                            // instead of the launcher icon.
                                            if (object.has("extendsApp") && object.has("extendsAppId")) {
                                                navigationItem.setExtendedApp(true);
                                                navigationItem.setExtendedAppId(object.optString("extendsAppId"));
                                                listIcon = "".equals(customAppImagePath) ? R.drawable.ic_menu_cases : 0;
                                                logoIcon = R.drawable.cases;
                                            }
                                            if (!"".equals(customAppImagePath)) {
                                                navigationItem.setUrl(customAppImagePath);
                                            }
                                            navigationItem.setListIcon(listIcon);
                                            navigationItem.setCustomApp(true);
                                            listFilterApplication.add(navigationItem);

                                            JSONObject customApps = new JSONObject();
                                            // All custom and extended apps share the marker name
                                            // "customExtendedApp". The real name is in
                                            // "modifiedAppName". Here the objectId is stored as a
                                            // String, while native entries store a numeric
                                            // constant.
                                            customApps.put("appName", "customExtendedApp");
                                            customApps.put("modifiedAppName", appName);
                                            customApps.put("iconId", logoIcon);
                                            customApps.put("objectId", objectId);
                                            appOrderList.add(customApps);
                                        }
                                    }
                                }

                            } else if ("documents".equals(appCode)) {
                                // Documents is listed under the Activities section
                                NavigationItem documentsItem = new NavigationItem();
                                // activityResources and packageName must be set before this method
                                // runs. An unknown drawable name makes getIdentifier return 0.
                                documentsItem.setListIcon(activityResources.getIdentifier("ic_menu_documents", "drawable", packageName));
                                documentsItem.setName("Documents");
                                documentsItem.setObjectId(AppConstants.OBJECT_ACTIVITIES);
                                gridViewActivities.add(documentsItem);
                                // The Activities grid is created once per activity instance. It
                                // goes in at index 0, so it sits above all app categories,
                                // including those already added.
                                if (nGVActivities == null) {
                                    View activitiesView = inflater.inflate(R.layout.grid_menu_view, null,
                                            false);
                                    menuViewContainer.addView(activitiesView, 0);
                                    nGVActivities = (NonScrollableGridView) activitiesView.findViewById(R.id.grid_list);
                                    TextView activitiesHeaderTV = (TextView) activitiesView.findViewById(R.id.tv_section_header);
                                    activitiesHeaderTV.setText(getResources().getString(R.string.activities_string));
                                    // Selection starts on the first Activities item, which is
                                    // Documents when the list was empty before this call.
                                    highLightSelected(gridViewActivities.get(0));
                                    if (defaultAppCode == null || "".equals(defaultAppCode)) {
                                        // The zero delay still defers the switch until after this
                                        // method returns. Documents therefore opens after any app
                                        // that the category loop below opens synchronously, and
                                        // its switch is the last one to apply.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                setIsRedirectedToDefaultApp(true);
                                                try {
                                                    // Flag 1 is
                                                    // FragmentManager.POP_BACK_STACK_INCLUSIVE. With a
                                                    // null name it clears the whole back stack. If the
                                                    // state is already saved, the IllegalStateException
                                                    // is only logged, and the Documents switch still
                                                    // runs.
                                                    getSupportFragmentManager().popBackStackImmediate(null, 1);
                                                } catch (IllegalStateException e) {
                                                    Log.d("VelvizaHomePage class", "IllegalStateException in appsMenuList method");
                                                }
                                                switchActivitiesFragment("Documents", null, null, false);
                                            }
                                        }, 0L);
                                    }
                                }
                                // This is always true right after the add. Adapter and listener
                                // are rebuilt for each Documents entry, so the grid shows the
                                // whole current list.
                                if (gridViewActivities.size() > 0) {
                                    highlightDefaultActivityInGridMenu();
                                    gridAdapter = new GridViewListAdapter(this, R.layout.grid_menu_list, gridViewActivities);
                                    nGVActivities.setAdapter(gridAdapter);
                                    MenuListClickListener activitiesClickListener = new MenuListClickListener(gridViewActivities);
                                    nGVActivities.setOnItemClickListener(activitiesClickListener);
                                }
                            }

                        }
                        // This put runs even when no app in the category passed the filters, so
                        // the category is stored with an empty list. Categories skipped by the
                        // null or empty check above are not stored at all.
                        AppCommonUtil.byAppsList.put(appCategoryName, appOrderList);
                        // noAppAccess is cleared only by a category that has at least one visible
                        // app tile. The field is never set back to true here, so after one
                        // successful call the no-access text never shows on later calls.
                        if (listFilterApplication.size() > 0) {
                            noAppAccess = false;
                            // Each category with visible apps gets its own grid, appended in
                            // response order below the Activities section.
                            View customisedView = inflater.inflate(R.layout.grid_menu_view, null,
                                    false);
                            menuViewContainer.addView(customisedView);
                            final NonScrollableGridView nGVAppView = (NonScrollableGridView) customisedView.findViewById(R.id.grid_list);
                            // Each grid's listener is bound to that grid's own list, so a tap
                            // position maps to an item in the same category.
                            MenuListClickListener appsGridClickListener = new MenuListClickListener(listFilterApplication);
                            nGVAppView.setOnItemClickListener(appsGridClickListener);
                            TextView appCarNameTV = (TextView) customisedView.findViewById(R.id.tv_section_header);
                            appCarNameTV.setText(appCategoryName);
                            // The gridAdapter field is overwritten for every category. After the
                            // loop it refers to the last grid built.
                            gridAdapter = new GridViewListAdapter(this, R.layout.grid_menu_list, listFilterApplication);
                            nGVAppView.setAdapter(gridAdapter);
                            // This condition reduces to "opened from a new intent, or a non-empty
                            // default app code is set". In that case only a matching default app
                            // opens. The first-app fallback below is skipped, even when nothing in
                            // this category matches.
                            if((defaultAppCode != null && !"".equals(defaultAppCode) && !VelvizaUrlInfo.isFromOnNewIntent) || VelvizaUrlInfo.isFromOnNewIntent) {
                                for (int viewIndex = 0; viewIndex < listFilterApplication.size(); viewIndex++) {
                                    NavigationItem navigationItem = listFilterApplication.get(viewIndex);
                                    String appCode = navigationItem.getAppCode();
                                    String objectId = String.valueOf(navigationItem.getObjectId());
                                    // defaultAppCode may hold either an app code or a numeric
                                    // object id. For example, an item with objectId 12345 matches
                                    // when defaultAppCode is "12345".
                                    if(this.defaultAppCode.equals(appCode) || this.defaultAppCode.equals(objectId)) {
                                        // On a new intent, the matching item is also stored as the
                                        // default app object, whether or not the switch below
                                        // happens.
                                        if(VelvizaUrlInfo.isFromOnNewIntent) {
                                            setNavigationItemObjForDefaultApp(navigationItem);
                                        }
                                    }
                                    // On a new intent the match comes from the URL helpers.
                                    // Otherwise it comes from the stored default. The break ends
                                    // the scan of this category only, so later categories are
                                    // still scanned and can switch again.
                                    if(getDefaultAppCodeFromUrl(appCode) || (this.defaultAppCode.equals(appCode) && !VelvizaUrlInfo.isFromOnNewIntent)) {
                                        setIsRedirectedToDefaultApp(true);
                                        highLightSelected(navigationItem);
                                        switchHomePage(navigationItem.getObjectId(), navigationItem.getObjectName(),
                                                null, navigationItem.getAppId(), navigationItem.getName());
                                        break;
                                    }else if(getDefaultNavigationAppIdFromUrl(objectId) || (this.defaultAppCode.equals(objectId) && !VelvizaUrlInfo.isFromOnNewIntent)) {
                                        setIsRedirectedToDefaultApp(true);
                                        highLightSelected(navigationItem);
                                        switchHomePage(navigationItem.getObjectId(), navigationItem.getObjectName(),
                                                null, navigationItem.getAppId(), navigationItem.getName());
                                        break;
                                    }
                                }
                            }else if(getLandingHomePage() == null && isFirstActivity) {
                                setIsRedirectedToDefaultApp(true);
                                NavigationItem navigationItem = listFilterApplication.get(0);
                                highLightSelected(navigationItem);
                                switchHomePage(navigationItem.getObjectId(), navigationItem.getObjectName(),
                                        null, navigationItem.getAppId(), navigationItem.getName());
                                isFirstActivity = false;
                            }
                        }
                    }
                }
            }

            // The no-access text appears only when the response has an "apps" array. If that key
            // is missing, no menu is built and nothing is shown.
            if(noAppAccess) {
                TextView noAccessAppTextView = (TextView) findViewById(R.id.tv_noaccess_app);
                noAccessAppTextView.setVisibility(View.VISIBLE);
            }
        }
    }

}
