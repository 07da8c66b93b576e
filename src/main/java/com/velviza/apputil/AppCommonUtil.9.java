package com.velviza.apputil;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.CommonActivities;
import com.velviza.apptivobase.ObjectsHome;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.common.ViewObject;
import com.velviza.interfaces.OnAppClick;
import com.fasterxml.jackson.core.JsonProcessingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives HTTP responses for "get record by id" and related requests and routes each one by
 * request name. A found record is forwarded to the click callback with its object constant. A
 * missing record is reported through showObjectUnavailableAlert.
 */
public class AppCommonUtil implements OnHttpResponse,OnAlertResponse,OnAppClick {

	/**
	 * This field is static, so every instance shares the context set last. Dialogs, toasts and
	 * downloads all use that context.
	 */
	private static Context context;
	private OnAppClick onAppClickCallBack;
	private String selectedObjectId;
	private String selectedObjectRefId;
	private Long selectedAppId;
	private String addExpenseTag;
	private DefaultConstants defaultConstants;
	private String previousPlanCode;

	/**
	 * Reports that the record fetched by requestName cannot be found. The message text depends on
	 * the request name.
	 */
	private void showObjectUnavailableAlert(String requestName) {
		// ObjectsHome handles a missing record itself. Any other callback gets a dialog. The
		// callback is passed as the dialog's listener, with tag "updateViewObject", only when it
		// is a ViewObject. A request name not listed below shows no dialog at all.
		if (onAppClickCallBack instanceof ObjectsHome) {
			((ObjectsHome) onAppClickCallBack).recordNotFound();
		} else {
			AlertDialogUtil alertDialog = new AlertDialogUtil();
			if ("getCustomerById".equals(requestName)) {
				alertDialog.alertDialogBuilder(context, "Alert", "This customer is not available.", 1, onAppClickCallBack instanceof ViewObject ? (OnAlertResponse) onAppClickCallBack : null, "updateViewObject" ,0, null);
			} else if ("getContactByContactId".equals(requestName)) {
				alertDialog.alertDialogBuilder(context, "Alert", "This contact is not available.", 1, onAppClickCallBack instanceof ViewObject ? (OnAlertResponse) onAppClickCallBack : null, "updateViewObject" ,0, null);
			} else if ("getLeadByLeadId".equals(requestName)) {
				alertDialog.alertDialogBuilder(context, "Alert", "This lead is not available.", 1, onAppClickCallBack instanceof ViewObject ? (OnAlertResponse) onAppClickCallBack : null, "updateViewObject" ,0, null);
			} else if ("getOpportunityById".equals(requestName)) {
				alertDialog.alertDialogBuilder(context, "Alert", "This opportunity is not available.", 1, onAppClickCallBack instanceof ViewObject ? (OnAlertResponse) onAppClickCallBack : null, "updateViewObject" ,0, null);
			} else if ("getCasesById".equals(requestName)) {
				alertDialog.alertDialogBuilder(context, "Alert", "This case is not available.", 1,onAppClickCallBack instanceof ViewObject ?  (OnAlertResponse) onAppClickCallBack : null, "updateViewObject" ,0, null);
			} else if ("getCustomById".equals(requestName)) {
				alertDialog.alertDialogBuilder(context, "Alert", "Record Not available", 1,onAppClickCallBack instanceof ViewObject ?  (OnAlertResponse) onAppClickCallBack : null, "updateViewObject" ,0, null);
			} else if ("getExpenseReportById".equals(requestName)) {
				alertDialog.alertDialogBuilder(context, "Alert", "This expense report is not available.", 1,onAppClickCallBack instanceof ViewObject ?  (OnAlertResponse) onAppClickCallBack : null, "updateViewObject" ,0, null);
			} else if ("getEstimatesById".equals(requestName)) {
				alertDialog.alertDialogBuilder(context, "Alert", "This Estimate is not available", 1,onAppClickCallBack instanceof ViewObject ?  (OnAlertResponse) onAppClickCallBack : null, "updateViewObject" ,0, null);
			} else if ("getProjectsById".equals(requestName)) {
				alertDialog.alertDialogBuilder(context, "Alert", "This Project is not available", 1,onAppClickCallBack instanceof ViewObject ?  (OnAlertResponse) onAppClickCallBack : null, "updateViewObject" ,0, null);
			} else if ("getSupplierById".equals(requestName)) {
				alertDialog.alertDialogBuilder(context, "Alert", "This Supplier is not available", 1,onAppClickCallBack instanceof ViewObject ?  (OnAlertResponse) onAppClickCallBack : null, "updateViewObject" ,0, null);
			}else if ("getPurchaseOrderById".equals(requestName)) {
				alertDialog.alertDialogBuilder(context, "Alert", "This Purchase Order is not available", 1,onAppClickCallBack instanceof ViewObject ?  (OnAlertResponse) onAppClickCallBack : null, "updateViewObject" ,0, null);
			}else if ("getPropertyById".equals(requestName)) {
				alertDialog.alertDialogBuilder(context, "Alert", "You are trying to access the deleted record", 1,onAppClickCallBack instanceof ViewObject ?  (OnAlertResponse) onAppClickCallBack : null, "updateViewObject" ,0, null);
			}
		}
		// The progress overlay is removed on every path, even when no dialog is shown.
		ProgressOverlay.removeProgress();
	}

	@Override
	public void onHttpResponse(String response, String requestName) throws JSONException {
		// A null reference, the literal text "null" and an empty body are all treated as a missing
		// record and handled by the final else branch.
		if(response!=null && !"null".equals(response) && !"".equals(response)){
			if ("HAS_ACCESS_TO_OBJECTID".endsWith(requestName)) {
				// The server returns the access flag as a JSON string literal, so the quotes are
				// part of the text being compared. A bare Y does not open the overview.
				if ("\"Y\"".equals(response)) {
					showOverviewPage(selectedObjectRefId, Long.parseLong(selectedObjectId), onAppClickCallBack);
				} else {
					AlertDialogUtil alertDialog = new AlertDialogUtil();
					alertDialog.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
					ProgressOverlay.removeProgress();
				}
			} else if ("getCustomerById".equals(requestName) && !"{}".equals(response)) {
				List<String> customerId = new ArrayList<String>();
				customerId.add(response);
				// The overlay is cleared before the callback, so a screen opened by the callback
				// does not have it removed afterwards.
				ProgressOverlay.removeProgress();
				onAppClickCallBack.onAppClick(customerId, AppConstants.OBJECT_CUSTOMERS);
			} else if ("getContactByContactId".equals(requestName) && !"{}".equals(response)) {
				List<String> contactId = new ArrayList<String>();
				contactId.add(response);
				ProgressOverlay.removeProgress();
				onAppClickCallBack.onAppClick(contactId, AppConstants.OBJECT_CONTACTS);
			} else if ("getLeadByLeadId".equals(requestName) && !"{}".equals(response)) {
				String leadId = null;
				JSONObject leadArray = new JSONObject(response);
				// The lead id is read from the "lead" key. A response without that key is treated
				// as a missing lead.
				if (leadArray.has("lead")) {
					leadId = leadArray.getString("lead");
				}
				if (leadId != null) {
					List<String> dataList = new ArrayList<String>();
					dataList.add(leadId);
					onAppClickCallBack.onAppClick(dataList, AppConstants.OBJECT_LEADS);
				} else {
					showObjectUnavailableAlert(requestName);
				}
				ProgressOverlay.removeProgress();
			} else if ("getOpportunityById".equals(requestName) && !"{}".equals(response)) {
				List<String> opportunityId = new ArrayList<String>();
				opportunityId.add(response);
				ProgressOverlay.removeProgress();
				onAppClickCallBack.onAppClick(opportunityId, AppConstants.OBJECT_OPPORTUNITIES);
			} else if ("getCasesById".equals(requestName) && !"{}".equals(response)) {
				if ("Failed".equals(response)) {
					showObjectUnavailableAlert(requestName);
					ProgressOverlay.removeProgress();
				} else {
					List<String> caseId = new ArrayList<String>();
					caseId.add(response);
					ProgressOverlay.removeProgress();
					// Cases and custom objects report selectedAppId rather than a fixed object
					// constant, so that field must be set before the request is sent.
					onAppClickCallBack.onAppClick(caseId, selectedAppId);
				}
			} else if ("getCustomById".equals(requestName) && !"{}".equals(response)) {
				List<String> id = new ArrayList<String>();
				id.add(response);
				ProgressOverlay.removeProgress();
				onAppClickCallBack.onAppClick(id, selectedAppId);
			} else if ("getExpenseReportById".equals(requestName) && !"{}".equals(response)) {
				List<String> expenseReportId = new ArrayList<String>();
				expenseReportId.add(response);
				// The tag is appended as a second list element only for these two values. Any
				// other tag sends just the report body.
				if("createExpenseReport".equals(addExpenseTag) || "fromExpenseReport".equals(addExpenseTag)){
					expenseReportId.add(addExpenseTag);
				}
				ProgressOverlay.removeProgress();
				onAppClickCallBack.onAppClick(expenseReportId, AppConstants.OBJECT_EXPENSE_REPORT);
			} else if ("getInvoiceById".equals(requestName) && !"{}".equals(response)) {
				// The record is taken from the "data" member. A missing or empty "data" object
				// means the invoice is unavailable.
				JSONObject responseJObj = (new JSONObject(response)).optJSONObject("data");
				if (responseJObj != null
						&& responseJObj.length() != 0) {
					List<String> dataList = new ArrayList<String>();
					dataList.add(responseJObj.toString());
					onAppClickCallBack.onAppClick(dataList, AppConstants.OBJECT_INVOICE);
				} else {
					showObjectUnavailableAlert(requestName);
				}
				ProgressOverlay.removeProgress();
			} else if ("getEstimatesById".equals(requestName) && !"{}".equals(response)) {
				try{
					// Estimates are parsed through a helper that can also throw
					// JsonProcessingException. A parse failure is logged and swallowed, and the
					// overlay is still removed below.
					JSONObject idxEstimatesObject = AppCommonUtil.getJSONObjectThrowJsonProcessingException(response).optJSONObject(
							"data");
					if (idxEstimatesObject != null
							&& idxEstimatesObject.length() != 0) {
						List<String> dataList = new ArrayList<String>();
						dataList.add((idxEstimatesObject).toString());
						onAppClickCallBack.onAppClick(dataList, AppConstants.OBJECT_ESTIMATES);
					}else {
						showObjectUnavailableAlert(requestName);
					}
				}catch(JSONException | JsonProcessingException e){
					Log.d("AppCommonUtil", "checkResponse : " + e.getLocalizedMessage());
				}
				ProgressOverlay.removeProgress();
			}else if ("getWorkOrderById".equals(requestName) && !"{}".equals(response)) {
				JSONObject workOrderObject = (new JSONObject(response)).optJSONObject(
						"data");
				if (workOrderObject != null
						&& workOrderObject.length() != 0) {
					List<String> dataList = new ArrayList<String>();
					dataList.add((workOrderObject).toString());
					onAppClickCallBack.onAppClick(dataList, AppConstants.OBJECT_WORKODERS);
				}else {
					showObjectUnavailableAlert(requestName);
				}
				ProgressOverlay.removeProgress();
			}else if ("getTimeSheetsById".equals(requestName)
					&& !"{}".equals(response)) {
				JSONObject timeSheetObject = (new JSONObject(response)).optJSONObject(
						"data");
				if (timeSheetObject != null
						&& timeSheetObject.length() != 0) {
					List<String> dataList = new ArrayList<String>();
					dataList.add((timeSheetObject).toString());
					onAppClickCallBack.onAppClick(dataList, AppConstants.OBJECT_TIMESHEETS);
				}else {
					showObjectUnavailableAlert(requestName);
				}
				ProgressOverlay.removeProgress();
			}else if("getOrderById".equals(requestName) && !"{}".equals(response)){
				JSONObject orderObject = new JSONObject(
						response).optJSONObject("data");
				if (orderObject != null
						&& orderObject.length() != 0) {
					List<String> dataList = new ArrayList<String>();
					dataList.add((orderObject).toString());
					onAppClickCallBack.onAppClick(dataList, AppConstants.OBJECT_ORDERS);
				}else {
					showObjectUnavailableAlert(requestName);
				}
				ProgressOverlay.removeProgress();
			}else if("getPurchaseOrderById".equals(requestName) && !"{}".equals(response)){
				JSONObject orderObject = new JSONObject(response);
				if (orderObject != null
						&& orderObject.length() != 0) {
					List<String> dataList = new ArrayList<String>();
					// The purchase order body is nested under "idxPurchaseOrder". A non-empty
					// response without that key counts as unavailable.
					JSONObject purchaseorder = orderObject.optJSONObject("idxPurchaseOrder");
					if(purchaseorder != null){
						dataList.add((purchaseorder).toString());
						onAppClickCallBack.onAppClick(dataList, AppConstants.OBJECT_PURCHASE_ORDERS);
					} else {
						showObjectUnavailableAlert(requestName);
					}
				}else {
					showObjectUnavailableAlert(requestName);
				}
				ProgressOverlay.removeProgress();
			} else if("getMoveTransactionById".equals(requestName) && !"{}".equals(response)){
				// A quoted response is a JSON string that wraps an escaped object. Stripping the
				// outer quotes and every backslash turns "{\"status\":\"failure\"}" into
				// {"status":"failure"}, which can then be parsed. Only a status of "failure" leads
				// to the unavailable alert in this branch.
				if(response.startsWith("\"") && response.endsWith("\"")) {
					String transactionValue = response.substring(1, response.length()-1);
					if(transactionValue != null && !"".equals(transactionValue.trim())){
						String trimedResponse = transactionValue.replaceAll("\\\\","");
						if(trimedResponse != null && !"".equals(trimedResponse.trim())){
							JSONObject failureObject = new JSONObject(trimedResponse);
							if("failure".equals(failureObject.optString("status"))){
								showObjectUnavailableAlert(requestName);
								ProgressOverlay.removeProgress();
							}
						}
					}
				}else if(response.startsWith("{") && response.endsWith("}")) {
					JSONObject transactionInventoryObj = new JSONObject(response);
					if (transactionInventoryObj != null
							&& transactionInventoryObj.length() != 0) {
						List<String> dataList = new ArrayList<String>();
						dataList.add((transactionInventoryObj).toString());
						onAppClickCallBack.onAppClick(dataList, AppConstants.OBJECT_MOVE_TRANSACTION);
					} else {
						showObjectUnavailableAlert(requestName);
					}
					ProgressOverlay.removeProgress();
				}
			} else if ("getInventoryManagementById".equals(requestName)
					&& !"{}".equals(response)) {
				JSONObject inventoryObject = new JSONObject(response).optJSONObject("data");
				// Emptiness here is judged by the serialised text "{}" rather than by the key
				// count.
				if (inventoryObject != null && !"{}".equals(inventoryObject.toString().trim())) {
					List<String> dataList = new ArrayList<String>();
					dataList.add((inventoryObject).toString());
					onAppClickCallBack.onAppClick(dataList, AppConstants.OBJECT_INVENTORY_MANAGEMENT);
				} else {
					showObjectUnavailableAlert(requestName);
				}
				ProgressOverlay.removeProgress();
			} else if("getReceivingById".equals(requestName) && !"{}".equals(response)){

				if(response.startsWith("\"") && response.endsWith("\"")) {
					String transactionValue = response.substring(1, response.length()-1);
					if(transactionValue != null && !"".equals(transactionValue.trim())){
						String trimedResponse = transactionValue.replaceAll("\\\\","");
						if(trimedResponse != null && !"".equals(trimedResponse.trim())){
							JSONObject failureObject = new JSONObject(trimedResponse);
							if("failure".equals(failureObject.optString("status"))){
								showObjectUnavailableAlert(requestName);
								ProgressOverlay.removeProgress();
							}
						}
					}
				}else if(response.startsWith("{") && response.endsWith("}")) {
					JSONObject transactionInventoryObj = new JSONObject(response);
					if (transactionInventoryObj != null
							&& transactionInventoryObj.length() != 0) {
						List<String> dataList = new ArrayList<String>();
						dataList.add((transactionInventoryObj).toString());
						onAppClickCallBack.onAppClick(dataList, AppConstants.OBJECT_RECEIVING);
					} else {
						showObjectUnavailableAlert(requestName);
					}
					ProgressOverlay.removeProgress();
				}
			} else if("getSupplierById".equals(requestName) && !"{}".equals(response)){
				JSONObject supplierDetails = new JSONObject(response);
				if (supplierDetails != null
						&& supplierDetails.length() != 0) {
					String status = supplierDetails.optString("status");
					// The supplier failure status is matched case-insensitively. Any other status
					// passes the whole response on as the record.
					if("failure".equalsIgnoreCase(status)){
						showObjectUnavailableAlert(requestName);
					}else{
						List<String> dataList = new ArrayList<String>();
						dataList.add((supplierDetails).toString());
						onAppClickCallBack.onAppClick(dataList, AppConstants.OBJECT_SUPPLIER);
					}
				} else {
					showObjectUnavailableAlert(requestName);
				}
				ProgressOverlay.removeProgress();
			} else if("getProjectsById".equals(requestName) && !"{}".equals(response)){
				// Projects carry their record under "responseObject" rather than "data".
				JSONObject projectDetails = new JSONObject(response).optJSONObject("responseObject");
				if (projectDetails != null
						&& projectDetails.length() != 0) {
					List<String> dataList = new ArrayList<String>();
					dataList.add((projectDetails).toString());
					ProgressOverlay.removeProgress();
					onAppClickCallBack.onAppClick(dataList, AppConstants.OBJECT_PROJECTS);
				} else {
					showObjectUnavailableAlert(requestName);
				}
				ProgressOverlay.removeProgress();
			} else if("getPropertyById".equals(requestName) && !"{}".equals(response)){
				JSONObject projectDetails = new JSONObject(response);
				if (projectDetails != null
						&& projectDetails.length() != 0) {
					List<String> dataList = new ArrayList<String>();
					dataList.add((projectDetails).toString());
					onAppClickCallBack.onAppClick(dataList, AppConstants.OBJECT_PROPERTIES);
				} else {
					showObjectUnavailableAlert(requestName);
				}
				ProgressOverlay.removeProgress();
			} else if("getSalesReturnById".equals(requestName) && !"{}".equals(response)){
				if(response.startsWith("\"") && response.endsWith("\"")) {
					String transactionValue = response.substring(1, response.length()-1);
					if(transactionValue != null && !"".equals(transactionValue.trim())){
						String trimedResponse = transactionValue.replaceAll("\\\\","");
						if(trimedResponse != null && !"".equals(trimedResponse.trim())){
							JSONObject failureObject = new JSONObject(trimedResponse);
							if("failure".equals(failureObject.optString("status"))){
								showObjectUnavailableAlert(requestName);
								ProgressOverlay.removeProgress();
							}
						}
					}
				}else if(response.startsWith("{") && response.endsWith("}")) {

					JSONObject salesReturnObj = new JSONObject(response).optJSONObject("data");
					if (salesReturnObj != null
							&& salesReturnObj.length() != 0) {
						List<String> dataList = new ArrayList<String>();
						dataList.add((salesReturnObj).toString());
						onAppClickCallBack.onAppClick(dataList, AppConstants.OBJECT_SALES_RETURN);
					} else {
						showObjectUnavailableAlert(requestName);
					}
					ProgressOverlay.removeProgress();
				}
			} else if("getDownloadFile".equalsIgnoreCase(requestName)){
				// The download is delegated only when the shared context is an VelvizaHomePage or
				// a CommonActivities. For any other activity the response is dropped and only the
				// overlay is cleared.
				Activity activity = (Activity)context;
				if(activity != null && activity instanceof VelvizaHomePage) {
					((VelvizaHomePage) activity).downloadFile(response, context);
				}else if(activity != null && activity instanceof CommonActivities) {
					((CommonActivities) activity).downloadFile(response, context);
				}
				ProgressOverlay.removeProgress();
			} else if("Payment Reminders".equals(requestName) ||
					"Reminders".equals(requestName)){
				// Reminder requests need no handling beyond clearing the overlay.
				ProgressOverlay.removeProgress();
			} else if("getPlanHistory".equals(requestName)){
				JSONObject planHistory = new JSONObject(response);
				JSONArray aaDataArray = planHistory.optJSONArray("aaData");
				String currentPlanCode = defaultConstants.getUserData().getPlanCode();

				if(aaDataArray != null) {
					for(int intex = 0; intex<aaDataArray.length(); intex++){
						JSONObject aObject = aaDataArray.getJSONObject(intex);
						String prevPlanCode = aObject.optString("planCode", null);
						String upgradStatus = aObject.optString("upgradStatus");
						// The first entry in aaData order that has a planCode, differs from the
						// current plan and has status UPGRADE_SUCCESS becomes previousPlanCode.
						// Entries without a planCode are skipped, because optString returns the
						// null default. If no entry matches, the stored value is left unchanged.
						if(prevPlanCode != null && !prevPlanCode.equals(currentPlanCode) && upgradStatus.equals("UPGRADE_SUCCESS")){
							previousPlanCode = prevPlanCode;
							break;
						}

					}
				}
				ProgressOverlay.removeProgress();
			} else if ("submitTimesheet".equals(requestName) || "autoApproveTimesheet".equals(requestName)){
				JSONObject resObj = new JSONObject(response);
				String status = resObj.optString("status");
				JSONObject dataObj = resObj.optJSONObject("data");
				String timesheetId = dataObj.optString("timesheetId");
				String statusCode = dataObj.optString("statusCode");
				String resubmitString="";
				if ("SUCCESS".equals(status)){
					if ("autoApproveTimesheet".equals(requestName)){
						Toast.makeText(context,"This Timesheet has been Approved.",Toast.LENGTH_LONG).show();
					} else if ("submitTimesheet".equals(requestName)){
						// A statusCode of RESUBMITTED selects the "resubmitted." wording. Any
						// other code reads as "submitted.".
						if("RESUBMITTED".equals(statusCode)) {
							resubmitString = "resubmitted.";
						}else{
							resubmitString = "submitted.";
						}
						Toast.makeText(context,context.getResources().getString(R.string.time_sheet_string)+" "+ resubmitString,Toast.LENGTH_LONG).show();
					}
				}
				// The overview is opened with this object as the click callback, whatever the
				// returned status. The toasts above only add a message when the status is SUCCESS.
				showOverviewPage(String.valueOf(timesheetId), AppConstants.OBJECT_TIMESHEETS, this);
			} else if ("updateApproverName".equals(requestName)){
				JSONObject success = new JSONObject(response);
				String status = success.optString("status");
			} else if ("{}".equals(response)) {
				showObjectUnavailableAlert(requestName);
				ProgressOverlay.removeProgress();
			}
		}else if(response==null || "null".equals(response) || "".equals(response)){
			showObjectUnavailableAlert(requestName);
			ProgressOverlay.removeProgress();
		}
	}


}
