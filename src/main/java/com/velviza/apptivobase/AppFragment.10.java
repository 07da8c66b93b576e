package com.velviza.apptivobase;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.cases.CaseConstants;
import com.velviza.contacts.ContactConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.estimate.EstimateConstants;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.leads.LeadConstants;
import com.velviza.movetransaction.MoveTransactionConstants;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.orders.OrderConstants;
import com.velviza.project.ProjectConstants;
import com.velviza.properties.PropertiesConstants;
import com.velviza.purchaseorders.PurchaseOrdersConstants;
import com.velviza.receiving.ReceivingConstants;
import com.velviza.suppliers.SupplierConstants;
import com.velviza.timesheet.TimeSheetsConstants;
import com.velviza.workorder.WorkOrderConstants;
import java.util.LinkedList;
import java.util.List;
import org.json.JSONObject;

/**
 * Fragment that offers a "convert this record" dialog and acts as the callback target for alerts,
 * HTTP responses, app clicks and object selection.
 */
public class AppFragment extends Fragment implements OnAlertResponse,OnHttpResponse, OnAppClick,OnObjectSelect {

    /**
     * Id of the source object being converted. When it is 0 the per-object conversion-code lookup
     * is skipped and the lowercased option label is used as the code.
     */
    long objectId;
    private AppCommonUtil commonUtil;
    private JSONObject detailObject;
    boolean isCaseConvert;
    boolean isContactConvert;
    boolean isCustomerConvert;
    boolean isEstimateConvert;
    boolean isExpenseConvert;
    boolean isInvoiceConvert;
    boolean isLeadConvert;
    boolean isMoveTransactionConvert;
    boolean isOpportunityConvert;
    boolean isOrderConvert;
    boolean isPOConvert;
    boolean isProjectConvert;
    boolean isPropertyConvert;
    boolean isReceivingConvert;
    boolean isSupplierConvert;
    boolean isTimeSheetConvert;
    boolean isWorkOrderConvert;
    /**
     * Only the Orders branch sets this to true, and showCustomConversionDialog does not clear it.
     * Once set it stays true for later dialogs on this fragment until other code resets it.
     */
    boolean isCustomConversion;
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
        List<String> allObjectIdsForConversion = getConversionArr.get(1);
        List<String> displayOptions = new LinkedList<String>();
        // With no options the dialog has no title and no list, and OK only dismisses it because
        // convertOptions stays empty.
        if(getConversionoptions.size() >= 1) {
            builder.setTitle("Select");
            for (int i = 0; i < getConversionoptions.size(); i++) {
                // An option is kept only if its object id maps to an app name in
                // objectIdToAppName. convertOptions and displayOptions grow together, so equal
                // indexes describe the same option.
                if (allObjectIdsForConversion != null && allObjectIdsForConversion.get(i) != null && AppConstants.objectIdToAppName.get(allObjectIdsForConversion.get(i)) != null) {
                    convertOptions.add(getConversionoptions.get(i));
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
                                    // getConversionArray is called again here rather than reusing
                                    // the lists read when the dialog was built.
                                    if (getConversionArray(objectId).get(1) != null) {
                                        // The id string must be a decimal long. Otherwise
                                        // Long.parseLong throws NumberFormatException inside the
                                        // click handler.
                                        long caseConvertObjectId = Long.parseLong(getConversionArray(objectId).get(1).get(getVal));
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
}
