package com.velviza.apptivobase;
import android.view.Menu;
import android.view.MenuItem;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.charts.BottomSheetFilter;
import com.velviza.estimate.EstimateConstants;
import com.velviza.interfaces.OnDialogClosed;
import com.velviza.interfaces.S3UploadInterface;
import com.velviza.orders.OrderConstants;
import com.velviza.project.ProjectConstants;
import com.velviza.timesheet.TimeSheetsConstants;
import com.velviza.workorder.WorkOrderConstants;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VelvizaHomePage extends AppCompatActivity implements OnAlertResponse, OnHttpResponse,
		OnDialogClosed, ActivityCompat.OnRequestPermissionsResultCallback, GoogleApiClient.OnConnectionFailedListener, BottomSheetFilter.BottomSheetListener,
		S3UploadInterface {

	/**
	 * Sets menu item visibility for one record: archive actions first by isActive, then per-object
	 * rules. Later setVisible calls override earlier ones, so the privilege checks that come last
	 * in a branch decide the final state. The menu must contain every id looked up here, because
	 * each item is used without a null check.
	 */
	public void updateMenuOnObjectStatus(long objectId, Menu menu, int isActive,
										 boolean customFlag, JSONObject propertiesObject, String approvalConfigured) {

		MenuItem actionEdit = menu.findItem(R.id.action_edit);
		MenuItem actionDelete = menu.findItem(R.id.action_delete);
		MenuItem actionDeleteForever = menu.findItem(R.id.action_delete_forever);
		MenuItem actionRestore = menu.findItem(R.id.action_restore);
		MenuItem actionEnable = menu.findItem(R.id.action_enable);
		MenuItem actionConvert = menu.findItem(R.id.action_convert);

		MenuItem actionSubmit = menu.findItem(R.id.action_submit);
		MenuItem actionResubmit = menu.findItem(R.id.action_resubmit);
		MenuItem actionApprove = menu.findItem(R.id.action_approved);
		MenuItem actionReject = menu.findItem(R.id.action_rejected);
		MenuItem actionCapture = menu.findItem(R.id.action_capture);
		MenuItem actionGenerate = menu.findItem(R.id.action_generate);
		MenuItem actionRespond = menu.findItem(R.id.action_respond);


		DefaultConstants defaultsInstance = DefaultConstants.getDefaultConstantsInstance();

		// With isActive 1, delete forever and restore are only switched on when privileged.
		// Without the privilege they keep whatever visibility they already had.
		if (isActive == 1) {
			actionDelete.setVisible(false);
			if (AppUtil.checkPrivilege(objectId, "DELETEFOREVER", propertiesObject)) {
				actionDeleteForever.setVisible(true);
			}
			if (AppUtil.checkPrivilege(objectId, "RESTORE", propertiesObject)) {
				actionRestore.setVisible(true);
			}
			actionEnable.setVisible(false);
		} else if (isActive == 2) {
			actionDelete.setVisible(false);
			actionDeleteForever.setVisible(false);
			actionRestore.setVisible(false);
			actionEnable.setVisible(true);

		} else {
			actionDelete.setVisible(true);
			actionDeleteForever.setVisible(false);
			actionRestore.setVisible(false);
			actionEnable.setVisible(false);

		}

		// Non-custom core objects and extended apps lose edit and every archive action here. The
		// branches further down can still show some of them again.
		if (!customFlag && (objectId == AppConstants.OBJECT_OPPORTUNITIES || objectId == AppConstants.OBJECT_LEADS
				|| objectId == AppConstants.OBJECT_CUSTOMERS || objectId == AppConstants.OBJECT_CONTACTS
				|| objectId == AppConstants.OBJECT_CASES || (AppConstants.extendedAppMap != null && AppConstants.extendedAppMap
				.containsKey(objectId)))) {
			actionDelete.setVisible(false);
			actionDeleteForever.setVisible(false);
			actionRestore.setVisible(false);
			actionEnable.setVisible(false);
			actionEdit.setVisible(false);
		}


		// optString returns "" for a missing key, so this branch runs only when the report has a
		// number. Otherwise control falls through to the later object checks.
		if (objectId == AppConstants.OBJECT_EXPENSE_REPORT && !"".equals(propertiesObject.optString("expenseReportNumber"))) {

			String status = propertiesObject.optString("expenseReportStatusCode", null);
			long employeeId = propertiesObject.optLong("employeeId", 0);
			String userEmployeeId = defaultsInstance.getUserData().getEmployeeId();
			JSONArray approverList = propertiesObject.optJSONArray("approverList");
			// Long.parseLong throws if the user's employee id is not numeric. A null status counts
			// as not yet submitted.
			if (userEmployeeId != null && employeeId == Long.parseLong(userEmployeeId) && (status == null || "NOT_SUBMITTED".equals(status))) {
				actionSubmit.setVisible(true);
			}

			if (approvalConfigured != null && "Y".equals(approvalConfigured)) {
				if (userEmployeeId != null && employeeId == Long.parseLong(userEmployeeId) && (status == null || "REJECTED".equals(status))) {
					actionResubmit.setVisible(true);
				}

				if (approverList != null && approverList.length() > 0) {

					// Approver ids are compared as strings. Any matching entry shows approve and
					// reject, but only while the report is SUBMITTED or RESUBMITTED.
					for (int j = 0; j < approverList.length(); j++) {
						String approverId = approverList.optString(j);
						if (userEmployeeId != null && userEmployeeId.equals(approverId) && ("SUBMITTED".equals(status) || "RESUBMITTED".equals(status))) {
							actionApprove.setVisible(true);
							actionReject.setVisible(true);
						}
					}

				}

			}

			// Submitted or approved reports stay read-only even for their owner.
			if ("SUBMITTED".equals(status) || "RESUBMITTED".equals(status) || "APPROVED".equals(status) ||
					"AUTO_APPROVED".equals(status)) {
				actionEdit.setVisible(false);
				actionDelete.setVisible(false);
			}

			// Only applies when isActive is 0, the case where delete was shown above; anyone but
			// the owner loses it.
			if (userEmployeeId != null && employeeId != Long.parseLong(userEmployeeId) && isActive==0) {
				actionDelete.setVisible(false);
			}

			// Runs last so a missing privilege hides submit and delete even if an earlier rule
			// showed them.
			if(!AppUtil.checkPrivilege(objectId, "SUBMIT", propertiesObject)){
				actionSubmit.setVisible(false);
			}
			if(!AppUtil.checkPrivilege(objectId, "DELETE", propertiesObject))
			{
				actionDelete.setVisible(false);
			}
		}	else if (objectId == AppConstants.OBJECT_INVOICE) {
			// Invoices never offer archive actions, whatever isActive is.
			actionDelete.setVisible(false);
			actionDeleteForever.setVisible(false);
			actionEnable.setVisible(false);
			actionRestore.setVisible(false);
			long employeeId = propertiesObject.optLong("employeeId", 0);
			String userEmployeeId = defaultsInstance.getUserData().getEmployeeId();
			JSONArray approverList = propertiesObject.optJSONArray("approverList");
			String statusId = propertiesObject.optString("statusId");
			String status = propertiesObject.optString("status");
			if (approvalConfigured != null && "Y".equals(approvalConfigured)) {
				// Status ids: "1" (or status SAVED) allows submit, "5" allows the owner to
				// resubmit, and "2" lets listed approvers approve or reject. Missing ids read as
				// "", so equals never sees null.
				if (statusId.equals("1") || "SAVED".equals(status)) {
					actionSubmit.setVisible(true);
				} else if (statusId.equals("5")) {
					if (userEmployeeId != null && employeeId == Long.parseLong(userEmployeeId)) {
						actionResubmit.setVisible(true);
					}
				}
			}

			if (statusId.equals("2") && approverList != null && approverList.length() > 0) {
				for (int j = 0; j < approverList.length(); j++) {
					String approverId = approverList.optString(j);
					if (userEmployeeId != null && userEmployeeId.equals(approverId)) {
						actionApprove.setVisible(true);
						actionReject.setVisible(true);
					}
				}

			}

			long fromObjectId = propertiesObject.optLong("fromObjectId");
			// A missing fromObjectId reads as 0. Canceled, approved, or delayed-invoice-sourced
			// invoices cannot be edited.
			if("CANCELED".equals(propertiesObject.optString("status")) ||
					AppConstants.OBJECT_DELAYED_INVOICE == fromObjectId || "APPROVED".equalsIgnoreCase(status) ||
              "AUTO_APPROVED".equals(status)) {

				actionEdit.setVisible(false);
			}


			// An invoice with a non-empty propertyTransactionType is never editable.
			if (propertiesObject.has("propertyTransactionType") && !"".equals(propertiesObject.optString("propertyTransactionType"))) {
				actionEdit.setVisible(false);
			}
			commonMenuVisibility(objectId, propertiesObject, actionDelete, null, actionConvert);
		} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
			EstimateConstants instance = EstimateConstants.getEstimateConstantsInstance();
			String conversionType = instance.getConversionType();

			String action = propertiesObject.optString("statusName");
			String statusCode = propertiesObject.optString("statusCode");
			String statusId = propertiesObject.optString("statusId");
			long employeeId = propertiesObject.optLong("employeeId", 0);
			String userEmployeeId = defaultsInstance.getUserData().getEmployeeId();
			JSONArray approverList = propertiesObject.optJSONArray("approverList");
			if (approvalConfigured != null && "Y".equals(approvalConfigured)) {
				if(statusId.equals("1")) {
					actionSubmit.setVisible(true);
				} else if (statusId.equals("5")) {
					if (userEmployeeId != null && employeeId == Long.parseLong(userEmployeeId)) {
						actionResubmit.setVisible(true);
					}
				}
			}

			if (statusId.equals("2") && approverList != null && approverList.length() > 0) {
				for (int j = 0; j < approverList.length(); j++) {
					String approverId = approverList.optString(j);
					if (userEmployeeId != null && userEmployeeId.equals(approverId)) {
						actionApprove.setVisible(true);
						actionReject.setVisible(true);
					}
				}

			}

			if ("Approved".equalsIgnoreCase(action) || "Accepted".equals(action) || "Canceled".equals(action) ||
					("ACCEPTED".equals(statusCode) || "CANCELED".equals(statusCode))) {
				actionDelete.setVisible(false);
			}


			boolean statusEnable = isStatusEnable(action, objectId);

			if (!statusEnable) {
				actionEdit.setVisible(false);
			}

			// Accepted or canceled estimates hide convert unless custom conversion is configured.
			// Both spellings of that setting are accepted.
			if ("Accepted".equals(action) || "Canceled".equals(action) ||
					"ACCEPTED".equals(statusCode) || "CANCELED".equals(statusCode)) {
				actionConvert.setVisible(false);
				if ("CustomConversion".equals(conversionType) || "Custom Conversion".equals(conversionType)) {
					actionConvert.setVisible(true);
				}
			}

			commonMenuVisibility(objectId, propertiesObject, actionDelete, actionRespond, actionConvert);

		} else if (objectId == AppConstants.OBJECT_WORKODERS) {
			String action = propertiesObject.optString("statusName");
			// A missing isConverted counts as "N", so convert is left alone.
			String convert = propertiesObject.optString("isConverted", "N");
			String approverObjectRefId = propertiesObject.optString("approverObjectRefId");
			String employeeId = defaultsInstance.getUserData().getEmployeeId();
			WorkOrderConstants workOrderConstantsInstance = WorkOrderConstants.getWorkOrderConstantsInstance();
			String conversionType = workOrderConstantsInstance.getConversionType();

			// Approved work orders stay deletable when the approver type is EMPLOYEE_MANAGER;
			// completed ones never are.
			if (("Approved".equals(action) && !"EMPLOYEE_MANAGER".equals(workOrderConstantsInstance.getApproverType())) || "Completed".equals(action)) {
				actionDelete.setVisible(false);
			}

			if ("Y".equals(convert)) {
				actionConvert.setVisible(false);
				if ("CustomConversion".equals(conversionType) || "Custom Conversion".equals(conversionType)) {
					actionConvert.setVisible(true);
				}
			}

			if(!AppUtil.checkPrivilege(objectId, "DELETE", propertiesObject)){
				actionDelete.setVisible(false);
			}

			if(!AppUtil.checkPrivilege(objectId, "CONVERT", propertiesObject)){
				actionConvert.setVisible(false);
			}

			String toObjectId = propertiesObject.optString("toObjectId", "0");

			JSONArray changeOrders = propertiesObject.optJSONArray("changeOrderList");

			// Hide edit when the current status is not among the enabled statuses
			boolean statusEnable = isStatusEnable(action, objectId);

			if (!statusEnable) {
				actionEdit.setVisible(false);
			}

		} else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
			boolean isLocked = "Y".equals(propertiesObject.optString("isLocked"));
			if (isLocked) {
				actionEdit.setVisible(false);
				actionDelete.setVisible(false);

			}
			commonMenuVisibility(objectId, propertiesObject, actionDelete, actionRespond, actionConvert);
		} else if (objectId == AppConstants.OBJECT_TIMESHEETS) {

			// Timesheets never show submit from this menu.
			actionSubmit.setVisible(false);

			TimeSheetsConstants timeSheetConstants = TimeSheetsConstants.getTimeSheetConstantsInstance();
			boolean isCustomConversion = timeSheetConstants.isCustomConversion();

			String statusCode = propertiesObject.optString("statusCode");
			String statusId = propertiesObject.optString("statusId");
			// Delete depends only on NOT_SUBMITTED status here, overriding the isActive-based
			// choice above.
			if ("NOT_SUBMITTED".equals(statusCode)) {
				actionDelete.setVisible(true);
			} else {
				actionDelete.setVisible(false);
			}

			// Generate needs status id "3", a customerId key and no custom conversion; the
			// privilege check below can still hide it.
			if ("3".equals(statusId) && propertiesObject.has("customerId") && !isCustomConversion) {
				actionGenerate.setVisible(true);
			}

			if(!AppUtil.checkPrivilege(objectId, "DELETE", propertiesObject)){
				actionDelete.setVisible(false);
			}
			if(!AppUtil.checkPrivilege(objectId, "GENERATE", propertiesObject)){
				actionGenerate.setVisible(false);
			}
		} else if (objectId == AppConstants.OBJECT_ORDERS) {
			actionDelete.setVisible(false);
			actionDeleteForever.setVisible(false);
			actionEnable.setVisible(false);
			actionRestore.setVisible(false);

			if (propertiesObject != null) {
				String action = propertiesObject.optString("orderStatus");
				boolean statusEnable = isStatusEnable(action, objectId);

				if (!statusEnable) {
					actionEdit.setVisible(false);
				}
			}
		} else if (objectId == AppConstants.OBJECT_CUSTOMERS || objectId == AppConstants.OBJECT_CONTACTS ||
				objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_CASES ||
				AppConstants.extendedAppMap.containsKey(objectId)) {
			commonMenuVisibility(objectId, propertiesObject, actionDelete, actionRespond, actionConvert);
		}
		else if (objectId == AppConstants.OBJECT_PROJECTS) {

			ProjectConstants instance = ProjectConstants.getProjectConstantsInstance();
			boolean projectCustomConversion = instance.isCustomConversion();
			// Generate starts from the privilege alone, and custom conversion then hides it
			// regardless.
			actionGenerate.setVisible(AppUtil.checkPrivilege(objectId, "GENERATE", propertiesObject));
			if (projectCustomConversion) {
				actionGenerate.setVisible(false);
			}

			if(!AppUtil.checkPrivilege(objectId, "DELETE", propertiesObject)){
				actionDelete.setVisible(false);
			}
			if(!AppUtil.checkPrivilege(objectId, "DELETEFOREVER", propertiesObject)){
				actionDeleteForever.setVisible(false);
			}
			if(!AppUtil.checkPrivilege(objectId, "RESTORE", propertiesObject)){
				actionRestore.setVisible(false);
			}
			if(!AppUtil.checkPrivilege(objectId, "ENABLE", propertiesObject)){
				actionEnable.setVisible(false);
			}

		} else if (AppConstants.customAppMap.containsKey(objectId)) {
			if(!AppUtil.checkPrivilege(objectId, "DELETE", propertiesObject)){
				actionDelete.setVisible(false);
			}
		}
		else if(AppConstants.OBJECT_MOVE_TRANSACTION.longValue() == objectId ||
				objectId == AppConstants.OBJECT_RECEIVING.longValue()) {
			actionDelete.setVisible(false);
			actionEdit.setVisible(false);
		}
		else if(AppConstants.OBJECT_PURCHASE_ORDERS.longValue() == objectId) {
			commonMenuVisibility(objectId, propertiesObject, null, null, actionConvert);
			actionDelete.setVisible(false);
		}
		else if(AppConstants.OBJECT_SALES_RETURN.longValue() == objectId){
			actionDelete.setVisible(false);
			String action = propertiesObject.optString("statusCode");
			actionEdit.setVisible(false);
			// Only CREATED returns can be edited, approved or cancelled. The reject item is
			// retitled "Cancel" for this object.
			if("CREATED".equals(action)){
				actionApprove.setVisible(true);
				actionReject.setVisible(true);
				actionReject.setTitle("Cancel");
				actionEdit.setVisible(true);
			}
		}
	}

	/**
	 * True when action matches, ignoring case, the name of one of the enabled statuses configured
	 * for work orders, estimates or orders. Any other object, or no configured list, gives false,
	 * and callers then hide edit. An empty list also gives false.
	 */
	private boolean isStatusEnable(String action, long activeObject) {

		List<DropDown> enableStatuses = null;
		if (activeObject == AppConstants.OBJECT_WORKODERS) {
			enableStatuses = WorkOrderConstants.getWorkOrderConstantsInstance().getStatusesEnabled();
		} else if (activeObject == AppConstants.OBJECT_ESTIMATES) {
			enableStatuses = EstimateConstants.getEstimateConstantsInstance().getStatusesEnabled();
		} else if (activeObject == AppConstants.OBJECT_ORDERS) {
			enableStatuses = OrderConstants.getOrdersConstantsInstance().getStatusesEnabled();
		}
		boolean statusEnable = false;

		if (enableStatuses != null) {
			// No early exit; one match is enough and later entries cannot reset the flag.
			for (int i = 0; i < enableStatuses.size(); i++) {
				if ((enableStatuses.get(i).getName()).equalsIgnoreCase(action)) {
					statusEnable = true;
				}
			}
		}

		return statusEnable;
	}
}
