package com.velviza.apptivobase;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.NavigationItem;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.charts.BottomSheetFilter;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.estimate.EstimateConstants;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.interfaces.OnDialogClosed;
import com.velviza.interfaces.S3UploadInterface;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.project.ProjectConstants;
import com.velviza.timesheet.TimeSheetsConstants;
import com.velviza.workorder.WorkOrderConstants;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen activity that fills the navigation drawer with one header and list of views per
 * permitted finance or project app. Picking a view switches the object home.
 */
public class VelvizaHomePage extends AppCompatActivity implements OnAlertResponse,  OnHttpResponse ,  OnDialogClosed, ActivityCompat.OnRequestPermissionsResultCallback,
        GoogleApiClient.OnConnectionFailedListener, BottomSheetFilter.BottomSheetListener, S3UploadInterface {

    private Context context;
    private DefaultConstants defaultConstants;
    private DrawerLayout dlNavigationView;
    private LinearLayout menuViewContainer;
    private List<String> detailList;
    private ListView homePageList;
    private LayoutInflater inflater = null;
    /**
     * Object id of the most recent header built; drives both the default home page and row clicks.
     */
    long implementObjectId ;
    /**
     * Stays true until at least one header is added; then the no-access message is not shown.
     */
    private boolean noAppAccess = true;

    /**
     * Builds one header per app category from the "apps" array of the response. Each category
     * needs both "appCategory" and a non-empty "appList". The header shows the last invoice,
     * estimates, work orders or timesheets app in the category that the user may open. Categories
     * with no such app are skipped.
     */
    private  void appsMenuListforMobile(String response) throws JSONException {
        String appCode ;
        String appName;
        JSONObject jsonObject  = new JSONObject(response);
        JSONArray appJSONArray = jsonObject.optJSONArray("apps");

        if(appJSONArray != null ){
            for(int i = 0 ; i < appJSONArray.length(); i ++) {
                JSONObject secondjsonObject = appJSONArray.optJSONObject(i);
                  if (secondjsonObject != null) {

                    JSONObject appCategories = secondjsonObject.optJSONObject("appCategory");
                    JSONArray appsCategoryList = secondjsonObject.optJSONArray("appList");
                    if (appCategories != null && appsCategoryList != null && appsCategoryList.length() > 0 ) {
                        // Both values are reset for each category and overwritten by every
                        // matching app in it, so a category yields at most one header.
                        String appsCodeName = "";
                        int imageResourceId = 0;
                        for (int k = 0; k < appsCategoryList.length(); k++ ){
                            JSONObject appsListObject = appsCategoryList.optJSONObject(k);
                            appName = appsListObject.optString("appName");
                            appCode = appsListObject.optString("appCode");
                            // Apps whose code is not in AppConstants.appCodeList are skipped
                            // entirely.
                            if(AppConstants.appCodeList.contains(appCode)) {
                                NavigationItem data = new NavigationItem();
                                data.setName(appName);
                                data.setAppId(appsListObject.optLong("appId"));
                                data.setListIcon(R.drawable.ic_app_launcher);
                                final List<String> userPrivilegeList = defaultConstants.getUserData().getUserPrivilegeList();
                                // With no privilege list, no object id is set and the app cannot
                                // produce a header.
                                if (userPrivilegeList != null) {
                                    // The first matching branch of this chain sets the object id
                                    // and list icon. A name or code match alone is not enough: the
                                    // app's string must be in AppConstants.appList and the user
                                    // must hold the named privilege.
                                    if(AppConstants.appList.contains(getResources().getString(R.string.customers_string)) &&
                                        userPrivilegeList.contains("CRM_ACCESS_ACCOUNTS") &&(appName.equals(getResources().getString(R.string.customers_string)) ||
                                            appCode.equals(getResources().getString(R.string.customers_code_string)))) {
                                        data.setObjectId(AppConstants.OBJECT_CUSTOMERS);
                                        data.setListIcon(R.drawable.ic_menu_customers);
                                    }else if(AppConstants.appList.contains(getResources().getString(R.string.contacts_string)) &&
                                           userPrivilegeList.contains("CRM_ACCESS_CONTACTS") && (appName.equals(getResources().getString(R.string.contacts_string)) ||
                                            appCode.equals(getResources().getString(R.string.contacts_code_string)))) {
                                        data.setObjectId(AppConstants.OBJECT_CONTACTS);
                                        data.setListIcon(R.drawable.ic_menu_contacts);
                                    } else if(AppConstants.appList.contains(getResources().getString(R.string.leads_string)) &&
                                            userPrivilegeList.contains("CRM_ACCESS_LEADS") && (appName.equals(getResources().getString(R.string.leads_string)) ||
                                            appCode.equals(getResources().getString(R.string.leads_code_string)))) {
                                        data.setObjectId(AppConstants.OBJECT_LEADS);
                                        data.setListIcon(R.drawable.ic_menu_leads);
                                    } else if(AppConstants.appList.contains(getResources().getString(R.string.opportunities)) &&
                                           userPrivilegeList.contains("CRM_ACCESS_OPPORTUNITIES") && (appName.equals(getResources().getString(R.string.opportunities)) ||
                                            appCode.equals(getResources().getString(R.string.opportunities_code_string)))) {
                                        data.setObjectId(AppConstants.OBJECT_OPPORTUNITIES);
                                        data.setListIcon(R.drawable.ic_menu_opportunities);
                                    } else if(AppConstants.appList.contains(getResources().getString(R.string.cases)) &&
                                            userPrivilegeList.contains("CSM_ACCESS_CASES") && (appName.equals(getResources().getString(R.string.cases)) ||
                                            appCode.equals(getResources().getString(R.string.cases_code_string)))) {
                                        data.setObjectId(AppConstants.OBJECT_CASES);
                                        data.setListIcon(R.drawable.ic_menu_cases);
                                    } else if(AppConstants.appList.contains(getResources().getString(R.string.expense_report)) &&
                                            userPrivilegeList.contains("ACCESS_EXPENSE_REPORTS") && (appName.equals(getResources().getString(R.string.expense_report)) ||
                                            appCode.equals(getResources().getString(R.string.expense_code_string)))) {
                                        data.setObjectId(AppConstants.OBJECT_EXPENSE_REPORT);
                                        data.setListIcon(R.drawable.ic_menu_expense);
                                     }

                                   // These four checks are separate ifs, not part of the chain
                                   // above, and only they fill the header values used below.
                                   if (AppConstants.appList.contains(getResources().getString(R.string.invoice)) &&
                                           userPrivilegeList.contains("INVOICE_ACCESS_INVOICES")&& (appName.equals(getResources().getString(R.string.invoice)) ||
                                            appCode.equals(getResources().getString(R.string.invoice_code_string)))) {
                                       data.setObjectId(AppConstants.OBJECT_INVOICE);
                                       data.setListIcon(R.drawable.ic_menu_invoice);
                                       appsCodeName = getResources().getString(R.string.invoice);
                                       // This is a field, not a local, so it keeps the object id
                                       // of the last header built. The click listener and
                                       // setDefaultHomePageFromList read it from here.
                                       implementObjectId =  AppConstants.OBJECT_INVOICE;
                                       imageResourceId = R.drawable.ic_menu_invoice;
                                   }
                                   if (AppConstants.appList.contains(getResources().getString(R.string.estimates)) && userPrivilegeList.contains("FIN_VIEW_ESTIMATES") && (appName.equals(getResources().getString(R.string.estimates)) ||
                                           appCode.equals(getResources().getString(R.string.estimate_code_string)))) {
                                       data.setObjectId(AppConstants.OBJECT_ESTIMATES);
                                       data.setListIcon(R.drawable.ic_menu_estimate);
                                       appsCodeName= getResources().getString(R.string.estimates);
                                       implementObjectId =  AppConstants.OBJECT_ESTIMATES;
                                       imageResourceId = R.drawable.ic_menu_estimate;
                                   }
                                   if (AppConstants.appList.contains(getResources().getString(R.string.work_orders)) && userPrivilegeList.contains("FIN_VIEW_WORKORDERS")&& (appName.equals(getResources().getString(R.string.work_orders)) ||
                                           appCode.equals(getResources().getString(R.string.work_order_code_string)))) {
                                       data.setObjectId(AppConstants.OBJECT_WORKODERS);
                                       data.setListIcon(R.drawable.ic_menu_work_order);
                                       appsCodeName = getResources().getString(R.string.work_orders);
                                       implementObjectId =  AppConstants.OBJECT_WORKODERS;
                                       imageResourceId = R.drawable.ic_menu_work_order;
                                   }
                                   if (AppConstants.appList.contains(getResources().getString(R.string.time_sheets)) && userPrivilegeList.contains("PRJ_ACCESS_TIMESHEETS") && (appName.equals(getResources().getString(R.string.time_sheets)) ||
                                           appCode.equals(getResources().getString(R.string.time_sheet_code_string)))) {
                                       data.setObjectId(AppConstants.OBJECT_TIMESHEETS);
                                       data.setListIcon(R.drawable.ic_menu_timesheets);
                                       appsCodeName = getResources().getString(R.string.time_sheets);
                                       implementObjectId =  AppConstants.OBJECT_TIMESHEETS;
                                       imageResourceId = R.drawable.ic_menu_timesheets;
                                   }
                                }
                                }
                        }
                        // Only the invoice, estimates, work orders and timesheets checks set these
                        // two values. A category whose apps match only the customer, contact,
                        // lead, opportunity, case or expense checks gets no header.
                        if (imageResourceId != 0  && !"".equals(appsCodeName)) {
                            noAppAccess = false;
                            int color;
                            View headerView = inflater.inflate(R.layout.app_header, null, false);
                            TextView headerTitle;
                            ImageView imageView;
                            headerTitle = headerView.findViewById(R.id.tv_app_name);
                            imageView = headerView.findViewById(R.id.app_icon);
                            headerTitle.setText(appsCodeName);
                            imageView.setImageResource(imageResourceId);
                            color = AppCommonUtil.getColor(context, R.color.primary);
                            // SRC_IN tints the icon with the primary color while keeping its
                            // shape.
                            imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                            menuViewContainer.addView(headerView);
                            // Reset before the try so that a JSONException from a list builder
                            // leaves an empty list. An empty list hides the list view below
                            // instead of keeping the previous category's entries.
                            detailList = new ArrayList<>();
                            try {
                                if(implementObjectId == AppConstants.OBJECT_INVOICE) {
                                    detailList = getInvoiceList();
                                } else if( implementObjectId == AppConstants.OBJECT_ESTIMATES) {
                                    detailList = getEstimatesList();
                                }
                                else if( implementObjectId == AppConstants.OBJECT_WORKODERS){
                                    detailList = getWorkOrderList();
                                } else if( implementObjectId == AppConstants.OBJECT_EXPENSE_REPORT){
                                    detailList = getExpenseReportList();
                                } else if (implementObjectId == AppConstants.OBJECT_TIMESHEETS){
                                    detailList = getTimeSheetList();
                                } else if(implementObjectId == AppConstants.OBJECT_PROJECTS ){
                                    detailList = new ObjectsHome().getProjectList();
                                }
                            }catch(JSONException jsonException){
                                Log.d("VelvizaHomePage", "appsMenuListforMobile: "+jsonException.getMessage());
                            }
                            homePageList = menuViewContainer.findViewById(R.id.home_page_list);
                            // Single choice mode is needed for setItemChecked to mark exactly one
                            // row.
                            homePageList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                            if (detailList != null) {
                                if (detailList.size() > 0) {
                                    if (detailList.get(0) instanceof String) {
                                        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.list_item_selected, detailList);
                                        homePageList.setAdapter(adapter);
                                        homePageList.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    homePageList.setVisibility(View.GONE);
                                }
                            }

                            // Preselects row 0. That row is "News Feed" whenever the builder added
                            // it, which matches what setDefaultHomePageFromList opens for the same
                            // default home setting.
                            homePageList.setItemChecked(0, true);
                            homePageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    homePageList.setItemChecked(position, true);
                                    // detailList and implementObjectId are fields read when the
                                    // row is clicked, not the values current when this listener
                                    // was attached.
                                    String detailItem = detailList.get(position);
                                    dlNavigationView.closeDrawers();
                                    // A null name with POP_BACK_STACK_INCLUSIVE pops every back
                                    // stack entry, so Back does not return to the view shown
                                    // before this choice.
                                    getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                    switchObjectHome(getSupportFragmentManager(), implementObjectId, detailItem,detailItem, null, VelvizaHomePage.this, "", "");
                                }
                            });
                            // Runs once for every header built in this loop.
                            setDefaultHomePageFromList(getSupportFragmentManager(), implementObjectId);
                        }
                    }
                }
            }
            // Set only when no header was built. If the response has no "apps" array, this block
            // is skipped and the message stays hidden.
            if (noAppAccess) {
                TextView noAccessText = findViewById(R.id.tv_noaccess_app);
                noAccessText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the starting view for the given object. An empty default home counts as the module
     * home, so "News Feed" opens; any other value opens "Show All", or "My Timesheets" for
     * timesheets. Other object ids do nothing.
     */
    private void setDefaultHomePageFromList(FragmentManager fragmentManager, long implementObjectId){
        if(implementObjectId == AppConstants.OBJECT_ESTIMATES){
            EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
            String  defaultHome = estimateConstants.getDefaultHomePage();
           // The comparison ignores case here and for invoices, work orders and timesheets. It is
           // exact for expense reports and projects.
           if("Estimates Home".equalsIgnoreCase(defaultHome) || "".equals(defaultHome)){
                switchObjectHome(fragmentManager, implementObjectId, "News Feed", "News Feed",  null, VelvizaHomePage.this, "", "");
            } else {
               switchObjectHome(fragmentManager, implementObjectId, "Show All", "Show All",  null, VelvizaHomePage.this, "", "");
           }
        } else if(implementObjectId == AppConstants.OBJECT_INVOICE){
           InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
           String  defaultHome = invoiceConstants.getDefaultHomePage();
           if("Invoices Home".equalsIgnoreCase(defaultHome) || "".equals(defaultHome)){
               switchObjectHome(fragmentManager, implementObjectId,"News Feed", "News Feed",null, VelvizaHomePage.this, "", "");
           } else {
               switchObjectHome(fragmentManager, implementObjectId,"Show All", "Show All", null, VelvizaHomePage.this, "", "");
           }
        }
        else if(implementObjectId == AppConstants.OBJECT_WORKODERS){
            WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
            String  defaultHome = workOrderConstants.getDefaultHomePage();
            if("Work orders Home".equalsIgnoreCase(defaultHome) || "".equals(defaultHome)){
                switchObjectHome(fragmentManager, implementObjectId,"News Feed", "News Feed",null, VelvizaHomePage.this, "", "");
            }

            else {
                switchObjectHome(fragmentManager, implementObjectId,"Show All", "Show All",  null, VelvizaHomePage.this, "", "");
            }
        } else if (implementObjectId == AppConstants.OBJECT_TIMESHEETS){
            TimeSheetsConstants timeSheetsConstants = TimeSheetsConstants.getTimeSheetConstantsInstance();
            String defaultHomePage = timeSheetsConstants.getDefaultHomePage();
            if("TimeSheets Home".equalsIgnoreCase(defaultHomePage) || "".equals(defaultHomePage)){
                switchObjectHome(fragmentManager, implementObjectId,"News Feed", "News Feed",null, VelvizaHomePage.this, "", "");
            }

            else {
                switchObjectHome(fragmentManager, implementObjectId,"My Timesheets", "My Timesheets",  null, VelvizaHomePage.this, "", "");
            }

        } else if(implementObjectId == AppConstants.OBJECT_EXPENSE_REPORT){
            ExpenseReportConstants expenseReportConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();
            String defaultHomePage = expenseReportConstants.getDefaultHomePage();
            if("Expense Reports Home".equals(defaultHomePage) || "".equals(defaultHomePage)) {
                switchObjectHome(fragmentManager, implementObjectId,"News Feed", "News Feed",null, VelvizaHomePage.this, "", "");
            } else{
                switchObjectHome(fragmentManager, implementObjectId,"Show All", "Show All",  null, VelvizaHomePage.this, "", "");
            }
        } else if(implementObjectId == AppConstants.OBJECT_PROJECTS){
            ProjectConstants projectConstants = ProjectConstants.getProjectConstantsInstance();
            String defaultHomePage = projectConstants.getDefaultHomePage();
           if("Project Home".equals(defaultHomePage) || "".equals(defaultHomePage)) {
                switchObjectHome(fragmentManager, implementObjectId,"News Feed", "News Feed",null, VelvizaHomePage.this, "", "");
            } else{
                switchObjectHome(fragmentManager, implementObjectId,"Show All", "Show All",null, VelvizaHomePage.this, "", "");
            }

        }
    }

    /**
     * Lists the invoice home views shown under the header. An optional "News Feed" comes first,
     * then every permitted view. It returns an empty list when invoice settings are null.
     */
    private List<String> getInvoiceList() throws JSONException {
        String invoiceSettings = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance().invoiceConfigData.getInvoiceConfigData(context);
        List<String> invoiceHomeList = new ArrayList<>();
        InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
        String  defaultHome = invoiceConstants.getDefaultHomePage();
        if(invoiceSettings != null) {
            if("Invoices Home".equalsIgnoreCase(defaultHome) || "".equals(defaultHome)){
                invoiceHomeList.add("News Feed");
            }
            JSONArray invoiceViewSettingsArray = invoiceConstants.getViewSecuritySettings();
            if (invoiceViewSettingsArray != null) {
                for (int i = 0; i < invoiceViewSettingsArray.length(); i++) {
                    // getJSONObject throws on an entry that is not an object. The exception
                    // reaches appsMenuListforMobile, which logs it and shows an empty list.
                    JSONObject invoiceViewObject = invoiceViewSettingsArray.getJSONObject(i);
                    String isEnabled = invoiceViewObject.optString("isEnabled");
                    String name = invoiceViewObject.optString("name");
                    String code = invoiceViewObject.optString("code");
                    String privilegeCode = invoiceViewObject.optString("privilegeCode");
                    // A view is listed only when its code is one of the invoice home views,
                    // isEnabled is exactly "Y", and the user holds its privilegeCode. A null
                    // privilege list lists none.
                    if (invoiceConstants.getInvoiceHomeViews().contains(code) && "Y".equals(isEnabled)  && defaultConstants.getUserData().getUserPrivilegeList() != null &&
                            defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode)) {
                        invoiceHomeList.add(name);
                    }
                }
                // The fallback is added only when the list is still empty, so a "News Feed" entry
                // suppresses "Show All". With default home "Invoices Home" and no qualifying views
                // the list is ["News Feed"]; with any other default it is ["Show All"].
                if (invoiceHomeList.size() == 0) {
                    invoiceHomeList.add("Show All");
                }
            }
        }
            return invoiceHomeList;
    }

    /**
     * Same rules as getInvoiceList for estimates, plus a trailing "Quick Links". Entries are read
     * with optJSONObject, so no JSONException is thrown here.
     */
    private List<String> getEstimatesList(){
        String  estimateSettings = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance().estimateConfigData.getEstimateConfigData(context);
        List<String>  estimateHomeList = new ArrayList<>();
        EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
        String  defaultHome = estimateConstants.getDefaultHomePage();
        if(estimateSettings != null) {
            if ("Estimates Home".equalsIgnoreCase(defaultHome) || "".equals(defaultHome)) {
                estimateHomeList.add("News Feed");
            }
            JSONArray estimateViewSettingsArray = estimateConstants.getViewSecuritySettings();
            if (estimateViewSettingsArray != null) {
                for (int i = 0; i <estimateViewSettingsArray.length(); i++) {
                    JSONObject estimateViewObject = estimateViewSettingsArray.optJSONObject(i);
                    String isEnabled = estimateViewObject.optString("isEnabled");
                    String name = estimateViewObject.optString("name");
                    String code = estimateViewObject.optString("code");
                    String privilegeCode = estimateViewObject.optString("privilegeCode");
                    if (estimateConstants.getEstimateHomeViews().contains(code) && "Y".equals(isEnabled)  && defaultConstants.getUserData().getUserPrivilegeList() != null &&
                            defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode) ) {
                        estimateHomeList.add(name);

                    }
                }
                if(estimateHomeList.size() == 0){
                    estimateHomeList.add("Show All");
                }
                // "Quick Links" is always last and is added even after the fallback, for example
                // ["Show All", "Quick Links"]. It is skipped when the view settings array is null,
                // which can leave just ["News Feed"].
                estimateHomeList.add("Quick Links");
            }
        }
        return estimateHomeList;
    }
    /**
     * Same rules as getEstimatesList for work orders. The default home label is compared ignoring
     * case, so "Work Orders Home" here and "Work orders Home" in setDefaultHomePageFromList match
     * the same setting.
     */
    private List<String> getWorkOrderList(){
        String  workOrderSettings = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance().workOrderConfigData.getWorkOrderConfigData(context);
        List<String>  workOrderHomeList = new ArrayList<>();
        WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
        String  defaultHomePage = workOrderConstants.getDefaultHomePage();
        if(workOrderSettings != null) {
            if ("Work Orders Home".equalsIgnoreCase(defaultHomePage) || "".equals(defaultHomePage)) {
                workOrderHomeList.add("News Feed");
            }
            JSONArray workOrderViewSettingsArray = workOrderConstants.getViewSettingsArray();
            if (workOrderViewSettingsArray != null) {
                for (int i = 0; i <workOrderViewSettingsArray.length(); i++) {
                    JSONObject invoiceViewObject = workOrderViewSettingsArray.optJSONObject(i);
                    String isEnabled = invoiceViewObject.optString("isEnabled");
                    String name = invoiceViewObject.optString("name");
                    String code = invoiceViewObject.optString("code");
                    String privilegeCode = invoiceViewObject.optString("privilegeCode");
                    if (workOrderConstants.getWorkOrderHomeViews().contains(code) && "Y".equals(isEnabled)  && defaultConstants.getUserData().getUserPrivilegeList() != null &&
                            defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode) ) {
                        workOrderHomeList.add(name);
                    }
                }
                if(workOrderHomeList.size() == 0){
                    workOrderHomeList.add("Show All");
                }
                workOrderHomeList.add("Quick Links");
            }
        }
        return workOrderHomeList;
    }
    /**
     * Same rules as getEstimatesList for timesheets, read from the timesheet view settings array.
     */
    private List<String> getTimeSheetList(){
        String timeSheetSettings = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance().timeSheetsConfigData.getTimeSheetConfigData(context);
        List<String> timeSheetHomeList = new ArrayList<>();
        TimeSheetsConstants timeSheetsConstants = TimeSheetsConstants.getTimeSheetConstantsInstance();
        String defaultHomePage = timeSheetsConstants.getDefaultHomePage();
        if(timeSheetSettings != null){
            if ("Timesheets Home".equalsIgnoreCase(defaultHomePage) || "".equals(defaultHomePage)) {
                timeSheetHomeList.add("News Feed");
            }
            JSONArray timesheetViewSettingsArray = timeSheetsConstants.getViewSettingsArray();
            if(timesheetViewSettingsArray != null){
                for(int i = 0; i< timesheetViewSettingsArray.length(); i++){
                    JSONObject timeSheetViewObject = timesheetViewSettingsArray.optJSONObject(i);
                    String isEnabled = timeSheetViewObject.optString("isEnabled");
                    String name = timeSheetViewObject.optString("name");
                    String code = timeSheetViewObject.optString("code");
                    String privilegeCode =  timeSheetViewObject.optString("privilegeCode");
                    if(timeSheetsConstants.getTimeSheetHomeViews().contains(code) && "Y".equals(isEnabled) && defaultConstants.getUserData().getUserPrivilegeList() != null &&
                            defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode) ){
                        timeSheetHomeList.add(name);
                    }
                }
                if(timeSheetHomeList.size() == 0) {
                    // Timesheets fall back to "My Timesheets" instead of "Show All", matching the
                    // non-default branch of setDefaultHomePageFromList.
                    timeSheetHomeList.add("My Timesheets");
                }
                timeSheetHomeList.add("Quick Links");
            }
        }
        return timeSheetHomeList;
    }
}
