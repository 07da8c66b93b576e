package com.velviza.apptivobase;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import androidx.fragment.app.Fragment;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.orders.OrderConstants;
import com.velviza.orders.OrderCreate;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base fragment that keeps the selected object's state in fields, so the HTTP and alert callbacks
 * it implements can act on it after the request or dialog returns.
 */
public class AppFragment extends Fragment implements OnAlertResponse, OnHttpResponse, OnAppClick, OnObjectSelect {

    /**
     * App type of the selected object, compared against the AppConstants.OBJECT_* values to choose
     * endpoints, fragments and tags.
     */
    long objectId;
    // Position of the selected object in the list.
    int indexPosition;
    // Object data of the list rows as json strings.
    List<String> indexData;
    String appName;
    // Identifies the list the data is read from.
    String listIdentifier;
    private AppCommonUtil commonUtil;
    // Base activity used to replace fragments.
    VelvizaHomePage velvizaHomePage;

    /**
     * Record id, sent as workOrderId or estimateId, and matched against _id in the tablet detail
     * query.
     */
    long objectRefId;
    String objectRefName;
    String isFrom;
    boolean isFromOtherApp;
    private Context context;
    String errorMessage;
    /**
     * Conversion check results. Mismatches only ever set these to false, and they are unboxed in
     * popupTaxChanges, so they must be non-null before a conversion runs.
     */
    Boolean isRate;
    Boolean isLevel;
    Boolean isDoublePopup;
    /**
     * Conversion detail data, kept in a field so it outlives the popupTaxChanges call.
     */
    String alertDetailData;
    /**
     * When true, conversion recomputes tax level and availability from the object data and ends in
     * customConversion instead of switchOrderConvert.
     */
    boolean isCustomConversion;
    private String selectedRippleMenuAction;
    private String customSubject;
    private String customMessage;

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
}
