package com.velviza.apputil;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.velviza.apptivobase.AppFragment;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.cases.CaseConstants;
import com.velviza.common.ViewObject;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.customapp.DynamicAppConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.estimate.EstimateConstants;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.interfaces.OnAppClick;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the detail view of a single record picked from another screen. It routes by app id, builds
 * the argument Bundle that view reads, and then either pushes a new fragment or reuses the one
 * already open for the same record.
 */
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse,OnAppClick {

    private static Context context;

    /**
     * appsData.get(0) must hold the record as JSON text. An empty list throws
     * IndexOutOfBoundsException and text that is not JSON throws JSONException. The list must be
     * an ArrayList because every branch casts it for putStringArrayList. Ids are read with
     * optLong, so a missing id key gives 0; names are read with optString, so a missing name gives
     * "".
     */
    private void loadObjectViewPage(long selectedAppId, List<String> appsData,
                                    boolean isFromOtherApp, String appNameStr, String appViewName) throws JSONException {

        // AppFragment is the default view. Only the final fallback branch replaces it, and only
        // when isFromOtherApp is true.
        Fragment displayFragment = new AppFragment();
        String tag = null;
        Fragment previousFragment = null;
        // This ends up as the index of the top back-stack entry, or -1 when the stack is empty.
        // When context is not an activity it stays 0, but the checks below also require an
        // activity, so no lookup happens then.
        int backStackCount = 0;
        if (context instanceof FragmentActivity) {
            backStackCount = ((FragmentActivity) context)
                    .getSupportFragmentManager().getBackStackEntryCount();
            backStackCount -= 1;
        } else if (context instanceof AppCompatActivity) {
            backStackCount = ((AppCompatActivity) context)
                    .getSupportFragmentManager().getBackStackEntryCount();
            backStackCount -= 1;
        }
        // The top entry's name is used as a fragment tag. This relies on back-stack entries being
        // named with the same string as the fragment's tag. The fragment found is the screen this
        // view was opened from, and its tag is passed on as "fragmentName" for back navigation.
        if (backStackCount >= 0 && context instanceof FragmentActivity) {
            tag = ((FragmentActivity) context).getSupportFragmentManager()
                    .getBackStackEntryAt(backStackCount).getName();
            previousFragment = ((FragmentActivity) context)
                    .getSupportFragmentManager().findFragmentByTag(tag);
        } else if (backStackCount >= 0 && context instanceof AppCompatActivity) {
            tag = ((AppCompatActivity) context).getSupportFragmentManager()
                    .getBackStackEntryAt(backStackCount).getName();
            previousFragment = ((AppCompatActivity) context)
                    .getSupportFragmentManager().findFragmentByTag(tag);
        }
        // Each branch below must assign both fragmentBundle and action, because both are used
        // after the chain.
        Bundle fragmentBundle;
        String action;
        // Branch order matters. The cases branch also claims every id in extendedAppMap, and
        // customAppMap is only checked after the fixed object ids. Any id that matches no branch
        // falls through to the generic view at the end.
        if (AppConstants.OBJECT_CUSTOMERS == selectedAppId) {
            JSONObject customerObj = new JSONObject(appsData.get(0));
            long customerId = customerObj.optLong("customerId");
            String name = customerObj.optString("customerName");

            CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();
            fragmentBundle = new Bundle();
            // Config for this app is loaded only when the collaboration array is still unset.
            // Further down, this branch puts null for it if it is still missing.
            if (customerConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.customerConfigData
                        .getCustomerConfigData(context);
            }
            // The casts here and below need appsData to be an ArrayList; any other List type
            // throws ClassCastException.
            fragmentBundle.putStringArrayList("indexData",
                    (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting",
                    (ArrayList<String>) customerConstants
                            .getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap",
                    (Serializable) customerConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", customerConstants
                    .getCollaborationArray() != null ? customerConstants
                    .getCollaborationArray().toString() : null);
            // The view is opened on a one-element index list, so the position is always 0.
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "customers");
            fragmentBundle.putString("objectRefName", name);
            // "fragmentName" is set only when a previous screen exists. The back-stack loop below
            // reads it to find which screen to flag for back navigation.
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName",
                        previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", customerId);
            fragmentBundle.putLong("objectId", AppConstants.OBJECT_CUSTOMERS);
            // action is both the fragment tag and the back-stack entry name, built as
            // "viewObject_" + objectId + "_" + recordId. For example, object id 3 and customerId
            // 42 give "viewObject_3_42". Opening the same record again finds the fragment already
            // open under that tag.
            action = "viewObject_" + AppConstants.OBJECT_CUSTOMERS + "_"
                    + customerId;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_CONTACTS.longValue() == selectedAppId) {
            JSONObject contactObj = new JSONObject(appsData.get(0));
            long contactId = contactObj.optLong("contactId");
            String name = contactObj.optString("firstName")
                    + " "
                    + contactObj.optString("lastName");

            ContactConstants contactConstants = ContactConstants
                    .getContactConstantsInstance();
            if (contactConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.contactConfigData
                        .getContactConfigData(context);
            }
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData",
                    (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting",
                    (ArrayList<String>) contactConstants
                            .getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap",
                    (Serializable) contactConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", contactConstants
                    .getCollaborationArray() != null ? contactConstants
                    .getCollaborationArray().toString() : null);
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "contacts");
            fragmentBundle.putString("objectRefName", name.trim());
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName",
                        previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", contactId);
            fragmentBundle.putLong("objectId", AppConstants.OBJECT_CONTACTS);
            action = "viewObject_" + AppConstants.OBJECT_CONTACTS + "_"
                    + contactId;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_LEADS.longValue() == selectedAppId) {
            LeadConstants leadConstants = LeadConstants
                    .getLeadConstantsInstance();
            JSONObject leadObj = new JSONObject(appsData.get(0));
            long leadId = leadObj.optLong("leadId");
            // The lead's display name is built by getLeadRefName from the same JSON text, not read
            // from a single field.
            String name = getLeadRefName(appsData.get(0));
            if (leadConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.leadConfigData
                        .getLeadsConfigData(context);
            }
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData",
                    (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting",
                    (ArrayList<String>) leadConstants
                            .getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap",
                    (Serializable) leadConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", leadConstants
                    .getCollaborationArray() != null ? leadConstants
                    .getCollaborationArray().toString() : null);
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "leads");
            fragmentBundle.putString("objectRefName", name.trim());
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName",
                        previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", leadId);
            fragmentBundle.putLong("objectId", AppConstants.OBJECT_LEADS);
            action = "viewObject_" + AppConstants.OBJECT_LEADS + "_" + leadId;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_OPPORTUNITIES.longValue() == selectedAppId) {
            OpportunityConstants oppConstants = OpportunityConstants.getOpportunityConstantsInstance();
            JSONObject opportunityObj = new JSONObject(appsData.get(0));
            long opportunityId = opportunityObj.optLong("opportunityId");
            String opportunityName = opportunityObj.optString("opportunityName");
            if (oppConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.opportunityConfigData.getOpportunityConfigData(context);
            }
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData", (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting", (ArrayList<String>) oppConstants.getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap", (Serializable) oppConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray",
                    oppConstants.getCollaborationArray() != null ? oppConstants
                            .getCollaborationArray().toString() : null);
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "opportunities");
            fragmentBundle.putString("objectRefName", opportunityName);
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName",
                        previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", opportunityId);
            fragmentBundle.putLong("objectId", AppConstants.OBJECT_OPPORTUNITIES);
            displayFragment.setArguments(fragmentBundle);
            action = "viewObject_" + AppConstants.OBJECT_OPPORTUNITIES + "_" + opportunityId;
        } else if (AppConstants.OBJECT_CASES.longValue() == selectedAppId || AppConstants.extendedAppMap.containsKey(selectedAppId)) {
            CaseConstants caseConstants = CaseConstants.getInstance(selectedAppId);
            JSONObject caseObj = new JSONObject(appsData.get(0));
            long caseId = caseObj.optLong("caseId");
            String caseNumber = caseObj.optString("caseNumber");
            String summary = caseObj.optString("caseSummary");
            fragmentBundle = new Bundle();
            // Cases and extended apps load their config from different sources. The extended
            // source is also keyed by selectedAppId.
            if (caseConstants.getCollaborationArray() == null) {
                if(AppConstants.OBJECT_CASES.longValue() == selectedAppId) {
                    VelvizaGlobalConfigData.casesConfigData.getConfigData(context);
                }else if(AppConstants.extendedAppMap.containsKey(selectedAppId)){
                    VelvizaGlobalConfigData.extendedAppConfigData.getConfigData(context,selectedAppId);
                }
            }
            // Unlike the first four branches, this call has no null check. The collaboration array
            // must already be set once the load above returns.
            fragmentBundle.putString("collaborationArray", caseConstants
                    .getCollaborationArray().toString());
            fragmentBundle.putStringArrayList("indexData",
                    (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting",
                    (ArrayList<String>) caseConstants
                            .getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap",
                    (Serializable) caseConstants.getCollaborationOptionsMap());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "cases");
            // The case number and summary are joined with " - ". For example, "C-12" and "Login
            // fails" give "C-12 - Login fails". With both fields missing, " - " trims to "-", not
            // "".
            fragmentBundle.putString("objectRefName", (caseNumber + " - " + summary)
                    .trim());
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName",
                        previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", caseId);
            // The actual selectedAppId is stored, not OBJECT_CASES, so an extended app's view
            // keeps its own id. The action tag uses it too.
            fragmentBundle.putLong("objectId", selectedAppId);
            action = "viewObject_" + selectedAppId + "_" + caseId;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_EXPENSE_REPORT.longValue() == selectedAppId) {
            ExpenseReportConstants expenseConstants = ExpenseReportConstants
                    .getExpenseReportConstantsInstance();
            JSONObject expenseObj = new JSONObject(appsData.get(0));
            // Expense reports, invoices, estimates, work orders, projects, purchase orders and the
            // generic view read the record id from "id". The other branches read it from their own
            // named key.
            long expenseId = expenseObj.optLong("id");
            String expenseNumber = expenseObj.optString("expenseReportNumber");
            if (expenseConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.expenseConfigData
                        .getExpenseConfigData(context);
            }
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData",
                    (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting",
                    (ArrayList<String>) expenseConstants
                            .getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap",
                    (Serializable) expenseConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", expenseConstants
                    .getCollaborationArray().toString());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "expensereports");
            fragmentBundle.putString("objectRefName", expenseNumber.trim());
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName",
                        previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", expenseId);
            fragmentBundle.putLong("objectId", AppConstants.OBJECT_EXPENSE_REPORT);
            // An optional second list element is passed through as "addExpense". Other branches
            // ignore any elements after the first.
            if (appsData.size() > 1) {
                fragmentBundle.putString("addExpense", appsData.get(1));
            }
            action = "viewObject_" + AppConstants.OBJECT_EXPENSE_REPORT + "_"
                    + expenseId;
            displayFragment.setArguments(fragmentBundle);
            // An empty or missing expense report number selects "New_Expense"; any other value
            // selects "New_Expense_Report".
            if ("".equals(expenseNumber)) {
                fragmentBundle.putString("tagName", "New_Expense");
            } else {
                fragmentBundle.putString("tagName", "New_Expense_Report");
            }
        } else if (AppConstants.OBJECT_INVOICE.longValue() == selectedAppId) {
            InvoiceConstants invoiceConstants = InvoiceConstants
                    .getInvoiceConstantsInstance();
            JSONObject invoiceObj = new JSONObject(appsData.get(0));
            long invoiceId = invoiceObj.optLong("id");
            String invoiceNumber = invoiceObj
                    .optString("invoiceNumber");
            if (invoiceConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.invoiceConfigData
                        .getInvoiceConfigData(context);
            }
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData",
                    (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting",
                    (ArrayList<String>) invoiceConstants
                            .getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap",
                    (Serializable) invoiceConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", invoiceConstants
                    .getCollaborationArray().toString());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "invoices");
            fragmentBundle.putString("objectRefName", invoiceNumber.trim());
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName",
                        previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", invoiceId);
            fragmentBundle.putLong("objectId", AppConstants.OBJECT_INVOICE);
            action = "viewObject_" + AppConstants.OBJECT_INVOICE + "_"
                    + invoiceId;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_ESTIMATES.longValue() == selectedAppId) {
            EstimateConstants estimateConstants = EstimateConstants
                    .getEstimateConstantsInstance();
            JSONObject estimateObj = new JSONObject(appsData.get(0));
            long estimateId = estimateObj
                    .optLong("id");
            String estimateNumber = estimateObj
                    .optString("estimateNumber");
            if (estimateConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.estimateConfigData
                        .getEstimateConfigData(context);
            }
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData",
                    (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting",
                    (ArrayList<String>) estimateConstants
                            .getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap",
                    (Serializable) estimateConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", estimateConstants
                    .getCollaborationArray().toString());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "estimates");
            fragmentBundle.putString("objectRefName", estimateNumber.trim());
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName",
                        previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", estimateId);
            fragmentBundle.putLong("objectId", AppConstants.OBJECT_ESTIMATES);
            action = "viewObject_" + AppConstants.OBJECT_ESTIMATES + "_"
                    + estimateId;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_WORKODERS.longValue() == selectedAppId) {
            WorkOrderConstants workorderConstants = WorkOrderConstants
                    .getWorkOrderConstantsInstance();
            JSONObject workorderObj = new JSONObject(appsData.get(0));
            long workorderId = workorderObj
                    .optLong("id");
            String workorderNumber = workorderObj
                    .optString("workOrderNumber");
            if (workorderConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.workOrderConfigData
                        .getWorkOrderConfigData(context);
            }
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData",
                    (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting",
                    (ArrayList<String>) workorderConstants
                            .getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap",
                    (Serializable) workorderConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", workorderConstants
                    .getCollaborationArray().toString());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "workorders");
            fragmentBundle.putString("objectRefName", workorderNumber.trim());
            // "isFrom" carries appNameStr only in the work order, timesheet, order, project,
            // supplier, custom app, inventory, move transaction, purchase order, receiving and
            // sales return branches.
            fragmentBundle.putString("isFrom", appNameStr);
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName",
                        previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", workorderId);
            fragmentBundle.putLong("objectId", AppConstants.OBJECT_WORKODERS);
            action = "viewObject_" + AppConstants.OBJECT_WORKODERS + "_"
                    + workorderId;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_TIMESHEETS.longValue() == selectedAppId) {
            TimeSheetsConstants timeSheetConstants = TimeSheetsConstants
                    .getTimeSheetConstantsInstance();
            JSONObject timeSheetObj = new JSONObject(appsData.get(0));
            long timeSheetId = timeSheetObj
                    .optLong("timesheetId");
            String timesheetNumber = timeSheetObj
                    .optString("name");
            if (timeSheetConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.timeSheetsConfigData
                        .getTimeSheetConfigData(context);
            }
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData",
                    (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting",
                    (ArrayList<String>) timeSheetConstants
                            .getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap",
                    (Serializable) timeSheetConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", timeSheetConstants
                    .getCollaborationArray().toString());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "timesheets");
            fragmentBundle.putString("objectRefName", timesheetNumber.trim());
            fragmentBundle.putString("isFrom", appNameStr);
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName",
                        previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", timeSheetId);
            fragmentBundle.putLong("objectId", AppConstants.OBJECT_TIMESHEETS);
            action = "viewObject_" + AppConstants.OBJECT_TIMESHEETS + "_"
                    + timeSheetId;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_ORDERS.longValue() == selectedAppId) {
            OrderConstants ordersConstants = OrderConstants
                    .getOrdersConstantsInstance();
            JSONObject ordersObj = new JSONObject(appsData.get(0));
            long orderId = ordersObj.optLong("orderId");
            String orderNumber = ordersObj
                    .optString("orderNumber");
            if (ordersConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.orderConfigData
                        .getOrderConfigData(context);
            }
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData",
                    (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting",
                    (ArrayList<String>) ordersConstants
                            .getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap",
                    (Serializable) ordersConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", ordersConstants
                    .getCollaborationArray().toString());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "orders");
            fragmentBundle.putString("objectRefName", orderNumber.trim());
            fragmentBundle.putString("isFrom", appNameStr);
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName",
                        previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", orderId);
            fragmentBundle.putLong("objectId", AppConstants.OBJECT_ORDERS);
            action = "viewObject_" + AppConstants.OBJECT_ORDERS + "_" + orderId;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_PROJECTS.longValue() == selectedAppId) {
            ProjectConstants projectConstants = ProjectConstants
                    .getProjectConstantsInstance();
            JSONObject projectObj = new JSONObject(appsData.get(0));
            long projectId = projectObj.optLong("id");
            String projectNumber = projectObj
                    .optString("name");
            if (projectConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.projectConfigData
                        .getProjectConfigData(context);
            }
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData",
                    (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting",
                    (ArrayList<String>) projectConstants
                            .getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap",
                    (Serializable) projectConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", projectConstants
                    .getCollaborationArray().toString());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            // The associationType values differ in case and spacing, e.g. "Project", "Supplier",
            // "purchase orders". Readers of this key must match each string exactly.
            fragmentBundle.putString("associationType", "Project");
            fragmentBundle.putString("objectRefName", projectNumber.trim());
            fragmentBundle.putString("isFrom", appNameStr);
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName",
                        previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", projectId);
            fragmentBundle.putLong("objectId", AppConstants.OBJECT_PROJECTS);
            action = "viewObject_" + AppConstants.OBJECT_PROJECTS + "_"
                    + projectId;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_SUPPLIER.longValue() == selectedAppId) {
            SupplierConstants supplierConstants = SupplierConstants.getSupplierConstants();
            if (supplierConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.supplierConfigData.getSupplierConfigData(context);
            }
            JSONObject supplierObj = new JSONObject(appsData.get(0));
            long supplierID = supplierObj.optLong("supplierId");
            String supplierName = supplierObj.optString("supplierName");
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData", (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting", (ArrayList<String>) supplierConstants.getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap", (Serializable) supplierConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", supplierConstants.getCollaborationArray().toString());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "Supplier");
            fragmentBundle.putString("objectRefName", supplierName.trim());
            fragmentBundle.putString("isFrom", appNameStr);
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName", previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", supplierID);
            // From here on several branches store and tag with selectedAppId itself rather than
            // the named constant. They are equal in these branches because the branch condition
            // compared them.
            fragmentBundle.putLong("objectId", selectedAppId);
            action = "viewObject_" + selectedAppId + "_" + supplierID;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.customAppMap.containsKey(selectedAppId)) {
            DynamicAppConstants dynamicAppConstants = DynamicAppConstants.getInstance(selectedAppId);
            JSONObject appObject = new JSONObject(appsData.get(0));
            long objectId = appObject.optLong("id");
            String customAppName = appObject.optString("name");
            if (dynamicAppConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.dynamicAppConfigData.getConfigData(context, selectedAppId);
            }
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData", (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting", (ArrayList<String>) dynamicAppConstants.getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap", (Serializable) dynamicAppConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", dynamicAppConstants.getCollaborationArray().toString());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "Custom");
            fragmentBundle.putString("objectRefName", customAppName.trim());
            fragmentBundle.putString("isFrom", appNameStr);
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName", previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", objectId);
            fragmentBundle.putLong("objectId", selectedAppId);
            action = "viewObject_" + selectedAppId + "_" + objectId;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_INVENTORY_MANAGEMENT.longValue() == selectedAppId) {
            InventoryConstants inventoryConstants = InventoryConstants.getInventoryConstants();
            if (inventoryConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.inventoryConfigData.getInventoryConfigData(context);
            }
            JSONObject inventoryObj = new JSONObject(appsData.get(0));
            long inventoryId = inventoryObj.optLong("itemId");
            String inventoryName = inventoryObj.optString("itemName");
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData", (ArrayList<String>) appsData);
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "inventorymanagement");
            fragmentBundle.putString("objectRefName", inventoryName.trim());
            fragmentBundle.putString("isFrom", appNameStr);
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName", previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", inventoryId);
            fragmentBundle.putLong("objectId", selectedAppId);
            action = "viewObject_" + selectedAppId + "_" + inventoryId;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_MOVE_TRANSACTION.longValue() == selectedAppId) {
            MoveTransactionConstants moveTransactionConstants = MoveTransactionConstants.getMoveTransactionConstants();
            if (moveTransactionConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.moveTransactionConfigData.getMoveTransactionConfigData(context);
            }
            JSONObject moveTransactionObj = new JSONObject(appsData.get(0));
            // Move transactions and receiving records use the same id and number keys,
            // inventoryTransactionId and inventoryTransactionNumber.
            long moveTransactionId = moveTransactionObj.optLong("inventoryTransactionId");
            String moveTransactionNumber = moveTransactionObj.optString("inventoryTransactionNumber");
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData", (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting", (ArrayList<String>) moveTransactionConstants.getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap", (Serializable) moveTransactionConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", moveTransactionConstants.getCollaborationArray().toString());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "movetransactions");
            fragmentBundle.putString("objectRefName", moveTransactionNumber.trim());
            fragmentBundle.putString("isFrom", appNameStr);
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName", previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", moveTransactionId);
            fragmentBundle.putLong("objectId", selectedAppId);
            action = "viewObject_" + selectedAppId + "_" + moveTransactionId;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_PURCHASE_ORDERS.longValue() == selectedAppId) {
            PurchaseOrdersConstants purchaseOrdersConstants = PurchaseOrdersConstants.getPurchaseOrdersConstants();
            if (purchaseOrdersConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.purchaseOrderConfigData.getPurchaseConfigData(context);
            }
            JSONObject purchaseOrderObj = new JSONObject(appsData.get(0));
            long purchaseOrderId = purchaseOrderObj.optLong("id");
            String purchaseOrderNumber = purchaseOrderObj.optString("purchaseOrderNumber");
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData", (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting", (ArrayList<String>) purchaseOrdersConstants.getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap", (Serializable) purchaseOrdersConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", purchaseOrdersConstants.getCollaborationArray().toString());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "purchase orders");
            fragmentBundle.putString("objectRefName", purchaseOrderNumber.trim());
            fragmentBundle.putString("isFrom", appNameStr);
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName", previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", purchaseOrderId);
            fragmentBundle.putLong("objectId", selectedAppId);
            action = "viewObject_" + selectedAppId + "_" + purchaseOrderId;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_RECEIVING.longValue() == selectedAppId) {
            ReceivingConstants receivingConstants = ReceivingConstants.getReceivingConstants();
            if (receivingConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.receivingConfigData.getReceivingConfigData(context);
            }
            JSONObject receivingObj = new JSONObject(appsData.get(0));
            long receivingID = receivingObj.optLong("inventoryTransactionId");
            String receivingNumber = receivingObj.optString("inventoryTransactionNumber");
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData", (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting", (ArrayList<String>) receivingConstants.getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap", (Serializable) receivingConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", receivingConstants.getCollaborationArray().toString());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "receiving");
            fragmentBundle.putString("objectRefName", receivingNumber.trim());
            fragmentBundle.putString("isFrom", appNameStr);
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName", previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", receivingID);
            fragmentBundle.putLong("objectId", selectedAppId);
            action = "viewObject_" + selectedAppId + "_" + receivingID;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_PROPERTIES.longValue() == selectedAppId) {
            PropertiesConstants propertiesConstants = PropertiesConstants.getPropertiesConstants();
            JSONObject propertyObject = new JSONObject(appsData.get(0));
            long propertyId = propertyObject.optLong("propertyId");
            String propertyName = propertyObject.optString("propertyName");
            if (propertiesConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.propertiesConfigData.getPropertiesConfigData(context);
            }
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData", (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting", (ArrayList<String>) propertiesConstants.getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap", (Serializable) propertiesConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", propertiesConstants.getCollaborationArray().toString());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "properties");
            fragmentBundle.putString("objectRefName", propertyName.trim());
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName", previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", propertyId);
            fragmentBundle.putLong("objectId", AppConstants.OBJECT_PROPERTIES);
            action = "viewObject_" + AppConstants.OBJECT_PROPERTIES + "_" + propertyId;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_SALES_RETURN.longValue() == selectedAppId) {
            SalesReturnsConstants salesReturnsConstance = SalesReturnsConstants.getSalesReturnConstance();
            if (salesReturnsConstance.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.salesReturnsConfigData.getSalesReturnsConfigData(context);
            }
            JSONObject salesReturnObj = new JSONObject(appsData.get(0));
            long returnID = salesReturnObj.optLong("srId");
            String salesReturnNumber = salesReturnObj.optString("srNumber");
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData", (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting", (ArrayList<String>) salesReturnsConstance.getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap", (Serializable) salesReturnsConstance.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", salesReturnsConstance.getCollaborationArray().toString());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "sales returns");
            fragmentBundle.putString("objectRefName", salesReturnNumber.trim());
            fragmentBundle.putString("isFrom", appNameStr);
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName", previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", returnID);
            fragmentBundle.putLong("objectId", selectedAppId);
            action = "viewObject_" + selectedAppId + "_" + returnID;
            displayFragment.setArguments(fragmentBundle);
        } else {
            if (isFromOtherApp) {
                // ViewObject replaces AppFragment only when the view is opened from another app.
                displayFragment = new ViewObject();
            }
            JSONObject objectObj = new JSONObject(appsData.get(0));
            long objectRefIdLocal = objectObj.optLong("id");
            String objectRefName = objectObj.optString("name");
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData", (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting", (ArrayList<String>) VelvizaGlobalConfigData.objectConfigData.getCollaborationOptions());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", appNameStr);
            fragmentBundle.putString("appName", appNameStr);
            fragmentBundle.putString("objectName", appViewName);
            fragmentBundle.putString("objectRefName", objectRefName);
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName", previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", objectRefIdLocal);
            fragmentBundle.putLong("objectId", selectedAppId);
            // The tag here has no record id, e.g. appNameStr "Assets" gives "Assets~view". So any
            // record of the same app reuses the one open view of that app, and its arguments are
            // overwritten.
            action = appNameStr + "~" + "view";
            displayFragment.setArguments(fragmentBundle);
        }
        // A context that is not an VelvizaHomePage throws ClassCastException here. A null context
        // skips navigation.
        VelvizaHomePage homePage = (VelvizaHomePage) context;
        if (homePage != null) {
            FragmentManager fragmentManager = ((FragmentActivity) context)
                    .getSupportFragmentManager();
            // Finding a fragment under action means a view for this record, or for this app in the
            // generic case, is already on the back stack.
            Fragment activeFragment = fragmentManager.findFragmentByTag(action);
            if (activeFragment == null) {
                homePage.switchFragment(displayFragment,
                        action);
            } else {
                // The new arguments are merged into the existing fragment's Bundle, replacing keys
                // with the same name. The existing fragment needs non-null arguments and must be
                // an AppFragment.
                activeFragment.getArguments().putAll(fragmentBundle);
                ((AppFragment) activeFragment).updateFragmentBundle();
                // Pop the back stack down to the already open view, marking fragments as it goes
                while (fragmentManager.getBackStackEntryCount() > 1) {
                    String fragmentName = fragmentManager.getBackStackEntryAt(
                            fragmentManager.getBackStackEntryCount() - 1)
                            .getName();
                    previousFragment = fragmentManager
                            .findFragmentByTag(fragmentName);
                    if (previousFragment != null) {
                        // The reused view is now on top. It is marked for refresh and the method
                        // returns without popping it, so it stays visible.
                        if (activeFragment == previousFragment) {
                            if (previousFragment.getArguments() != null) {
                                previousFragment.getArguments().putBoolean(
                                        "onBackNavigation", false);
                                previousFragment.getArguments().putBoolean(
                                        "isRefresh", true);
                                previousFragment.getArguments()
                                        .putStringArrayList(
                                                "editedIndexData",
                                                (ArrayList<String>) appsData);
                                // editedIndexData and isDuplicated tell the reused view that its
                                // data arrived through a repeated open, not through back
                                // navigation.
                                previousFragment.getArguments().putBoolean(
                                        "isDuplicated", true);
                            }
                            // This is called directly so the view runs its "shown again" handling
                            // without a real show transaction.
                            previousFragment.onHiddenChanged(false);
                            return;
                        } else if (previousFragment.getArguments() != null) {
                            Fragment returnedFragment = null;
                            String fragmentTag = null;
                            if (previousFragment.getArguments().containsKey(
                                    "fragmentName")) {
                                fragmentTag = previousFragment.getArguments()
                                        .getString("fragmentName");
                            }
                            // A missing or empty "fragmentName" means no earlier screen is
                            // recorded, so nothing is flagged.
                            if (fragmentTag != null && !"".equals(fragmentTag)) {
                                returnedFragment = fragmentManager
                                        .findFragmentByTag(fragmentTag);
                                if (returnedFragment != null
                                        && activeFragment != returnedFragment) {
                                    returnedFragment.getArguments().putBoolean(
                                            "onBackNavigation", true);
                                }
                            }
                        }
                    }
                    // The loop keeps at least one entry. If the reused view is never on top before
                    // that point, the loop ends with only the first entry left and the method
                    // returns without the refresh flags.
                    try {
                        // popBackStackImmediate can throw IllegalStateException, for example after
                        // the activity state has been saved. The exception is only logged here.
                        fragmentManager.popBackStackImmediate();
                    } catch (IllegalStateException ex) {
                        Log.d("AppCommonUtil class", "IllegalStateException in "
                                + "loadObjectViewPage method");
                    }
                }
            }
        }
    }
}
