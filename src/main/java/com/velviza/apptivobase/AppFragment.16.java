package com.velviza.apptivobase;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customers.CustomerCreate;
import com.velviza.estimate.EstimateConstants;
import com.velviza.estimate.EstimateCreate;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.invoice.TaskFromInvoiceProject;
import com.velviza.leads.LeadCreate;
import com.velviza.orders.OrderCreate;
import com.velviza.workorder.WorkOrderCreate;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base fragment for object screens. It receives server results, alert answers, app clicks and
 * object selections.
 */
public class AppFragment extends Fragment implements OnAlertResponse, OnHttpResponse, OnAppClick, OnObjectSelect {

    String listIdentifier;
    String objectRefName;
    String alertDetailData;
    /**
     * objectId selects the object type. objectRefId is the record id and also the _id of its
     * cached list row.
     */
    long objectId;
    long objectRefId;
    String tagName;
    private JSONObject detailObject;
    private Context context;
    private AppCommonUtil commonUtil;
    private Map<Long, String> objectIdToObjectName;


    private String sendInvoiceEmailStr;
    private String sendEstimateEmailStr;
    private String sendWorkOrderEmailStr;
    private String sendPurchaseEmailStr;

    VelvizaHomePage velvizaHomePage;

    /**
     * Used instead of the content provider when listIdentifier is empty. indexPosition indexes
     * either source.
     */
    List<String> indexData;
    int indexPosition;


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
                    args.putString("fromObjectId", String.valueOf(AppConstants.OBJECT_OPPORTUNITIES));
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
}
