package com.velviza.apptivobase;

import android.content.Context;
import android.util.Log;
import androidx.fragment.app.Fragment;
import com.velviza.apiservicelayer.APIService;
import com.velviza.apiservicelayer.EstimatesAPIService;
import com.velviza.apiservicelayer.InvoiceAPIService;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.estimate.EstimateHelper;
import com.velviza.expensereport.ExpenseReportHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.InvoiceHelper;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that turns action-menu codes into API requests. It is the callback for alerts, HTTP
 * responses and object selection.
 */
public class AppFragment extends Fragment implements OnAlertResponse, OnHttpResponse, OnAppClick, OnObjectSelect {
    private Context context;
    String listIdentifier;
    String tagName;
    List<String> indexData;
    int indexPosition;
    private AppCommonUtil commonUtil;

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

    long objectId;
    long objectRefId;
    private String objectRefIdKey;
    private Fragment viewFragment;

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
}
