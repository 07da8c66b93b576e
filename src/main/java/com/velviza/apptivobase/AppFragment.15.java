package com.velviza.apptivobase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import androidx.fragment.app.Fragment;

import com.velviza.activities.email.ComposeMail;
import com.velviza.apiservicelayer.APIService;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.eSign.EsignFragment;
import com.velviza.estimate.EstimateConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.purchaseorders.PurchaseOrdersConstants;
import com.velviza.workorder.WorkOrderConstants;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base fragment that receives alert, HTTP and selection callbacks. State set by the send and load
 * methods (objectId, objectRefId, listIdentifier, reminderLineId and others) is read later when a
 * dialog callback fires, so one instance handles one flow at a time.
 */
public class AppFragment extends Fragment implements OnAlertResponse, OnHttpResponse, OnAppClick, OnObjectSelect {
	String alertDetailData;
	VelvizaHomePage velvizaHomePage;
	String associationType;
	private AppCommonUtil commonUtil;
	/** The context. */
	private Context context;
	private String customMessage;
	/** The fragment name. */
	private String fragmentName;
	List<String> indexData;
	String isFrom;
	String listIdentifier;
	long objectId;
	private Map<Long, String> objectIdToObjectName;
	long objectRefId;
	String objectRefName;
	String reminderLineId;

	private String sendWorkOrderEmailStr;

	private String sendEstimateEmailStr;

	private String sendPurchaseEmailStr;

	private String sendInvoiceEmailStr;

	int indexPosition;
	String errorMessage;
	Boolean isRate;
	Boolean isLevel;
	Boolean isDoublePopup;
	Boolean isFromCreate;
	boolean isCustomConversion;

	/**
	 * Asks for confirmation and then requests the invoice data for the given timesheet
	 */
	public void invoiceGenerateFromTimeSheet(final Context context1, final JSONObject timesheetObject) {
		commonUtil = new AppCommonUtil(context1);
		// Falls back to "Invoice" when no singular name is configured for the invoice object.
		String invoiceAppName = getSingularAppName(AppConstants.OBJECT_INVOICE.toString()) != null
				? getSingularAppName(AppConstants.OBJECT_INVOICE.toString()) : "Invoice";
		AlertDialog.Builder builder = new AlertDialog.Builder(context1);
		builder.setMessage("Generate " + invoiceAppName);
		builder.setPositiveButton(getResources().getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Without plan access the dialog closes and nothing else happens.
				if (isAppPlanAccess(AppConstants.OBJECT_INVOICE)) {
					if (InvoiceConstants.getInvoiceConstantsInstance().isHasManagePrivilege()) {
						String customerId = timesheetObject.optString("customerId");
						String customerName = timesheetObject.optString("customerName");
						String timesheetId = timesheetObject.optString("timesheetId");
						JSONArray timesheetIds = new JSONArray();
						// A single timesheet is still wrapped in an array under "id". For example,
						// timesheetId 42 is sent as {"id":["42"]}. A missing key gives "" through
						// optString.
						timesheetIds.put(timesheetId);
						JSONObject invoiceNos = new JSONObject();
						try {
							invoiceNos.put("id", timesheetIds);
							ConnectionList connectionList = new ConnectionList();
							connectionList.add(new VelvizaNameValuePair("objectType", "Invoice"));
							connectionList.add(new VelvizaNameValuePair("invoiceNos", invoiceNos.toString()));
							connectionList.add(new VelvizaNameValuePair("customerId", customerId));
							connectionList.add(new VelvizaNameValuePair("customerName", customerName));
							connectionList.add(new VelvizaNameValuePair("sessionKey",
									VelvizaGlobalConfigData.getSessionKey()));
							// The reply comes back to this fragment tagged "convertInvoiceFromTs".
							commonUtil.executeHttpCall(context1,
									"dao/invoiceweb?a=getSelectedTimesheetDetails", connectionList, AppFragment.this,
									"get", "convertInvoiceFromTs", false);
						} catch (JSONException e) {
							Log.d("AppFragment", "onClick: " + e.getMessage());
						}
					} else {
						AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
						alertDialogUtil.alertDialogBuilder(context1, "Error",
								context1.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
					}
				}
			}
		});
		builder.setNegativeButton(getResources().getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create();
		builder.show();
	}

	private void refreshListPage(){
		try{
			Fragment listingFragment = null;
			// With no fragmentName, no listing fragment is flagged for refresh, but the current
			// page is still popped.
			if (fragmentName != null && !"".equals(fragmentName)) {
				listingFragment = getFragmentManager().findFragmentByTag(fragmentName);
			}
			if (listingFragment != null) {
				// A listing fragment with no arguments bundle fails here. The outer catch logs it,
				// and the back stack is then not popped.
				listingFragment.getArguments().putBoolean("refresh_page", true);
				listingFragment.getArguments().putBoolean("isRefresh", true);
			}
			try {
				// popBackStackImmediate throws IllegalStateException once the fragment state is
				// saved. It is caught here so the refresh is skipped instead of crashing.
				getFragmentManager().popBackStackImmediate();
			} catch (IllegalStateException ise) {
				Log.d("AppFragment", "refreshListPage: " + ise.getMessage());
			}
		} catch(Exception e){
			Log.d("AppFragment", "refreshListPage: " + e.getMessage());
		}
	}

	/**
	 * This method will be called when an alert dialog removed from the screen
	 * with response by user
	 */
	@Override
	public void onAlertResponse(int which, String callbackName, View idView) {
		// "refresh" refreshes the list whichever button was pressed.
		if ("refresh".equals(callbackName)) {
			refreshListPage();
		} else if("sendInvoiceEmail".equals(callbackName) && which == DialogInterface.BUTTON_POSITIVE ){
			switchComposeMail("sendInvoiceEmail");
		} else if("sendEstimateEmail".equals(callbackName) && which == DialogInterface.BUTTON_POSITIVE ){
			switchComposeMail("sendEstimateEmail");
		} else if("sendWorkOrderEmail".equals(callbackName) && which == DialogInterface.BUTTON_POSITIVE ){
			switchComposeMail("sendWorkOrderEmail");
         } else if("sendPurchaseEmail".equals(callbackName) && which == DialogInterface.BUTTON_POSITIVE ){
            switchComposeMail("sendPurchaseEmail");
        } else if ("OrderError".equals(callbackName)) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				String dupIndexData = getDetailData();
				if (dupIndexData != null) {
					switchDuplicateView(dupIndexData, true);
				}
			} else {
				refreshListPage();
			}
		} else if ("orderErrorConvert".equals(callbackName)) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// On the first positive press this shows a second dialog with errorMessage under
				// the same callback name and clears the flag. The next positive press then runs
				// the conversion.
				if(isDoublePopup){
					AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
					isDoublePopup = false;
					alertDialogUtil.alertDialogBuilder(context, "Error",
							errorMessage, 2, this,"orderErrorConvert",1,null);
				} else{
					if (alertDetailData != null) {
						if(isCustomConversion){
							customConversion(AppConstants.OBJECT_ORDERS,null);
						} else{
							switchOrderConvert(alertDetailData, true);
						}
					}
				}
			} else{
				// Any button other than positive resets the conversion state to its defaults, so
				// the next attempt starts over.
				isDoublePopup = false;
				isRate = true;
				isLevel = true;
				errorMessage = "";
			}
		} else if ("invoiceProject".equals(callbackName)){
			if (which == DialogInterface.BUTTON_POSITIVE) {
				switchInvoiceCreate(alertDetailData,null);
			}

		}else if ("getEmailIdsForESign".equals(callbackName)){
			if (which == DialogInterface.BUTTON_POSITIVE) {
				sendEsignFragment(null);
			}
		} else {

			// Any other callback name is treated as an action menu item, and only on a positive
			// press.
			if (which == DialogInterface.BUTTON_POSITIVE)
				redirectOnActionMenuSelected(callbackName);
		}

	}

	private void sendEsignFragment(String emailId){
		EsignFragment esignFragment = new EsignFragment();
		// Detail data cached from the list API is tried first, then indexData at indexPosition. If
		// neither parses as JSON, "indexData" is left out of the bundle.
		String detailData = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, indexPosition);
		if (detailData == null) {
			if (indexData != null) {
				detailData = indexData.get(indexPosition);
			}
		}
		JSONObject jsonObject = null;
		if (detailData != null) {
			try {
				jsonObject = new JSONObject(detailData);
			} catch (JSONException e) {
				Log.d("AppFragment:", "onOptionsItemSelected: ");
			}
		}
		Bundle bundle = new Bundle();
		bundle.putLong("objectId", objectId);
		bundle.putLong("objectRefId", objectRefId);
		bundle.putString("objectRefName", objectRefName);
		if (emailId != null) {
			bundle.putString("emailId", emailId);
		}
		if (jsonObject != null) {
			bundle.putString("indexData", jsonObject.toString());
		}
		String tag = getTag();
		// When nested, the parent's tag is passed so the next screen returns to the hosting page.
		bundle.putString("fragmentName", getParentFragment() != null ? getParentFragment().getTag() : tag);
		bundle.putString("isFrom",isFrom);
		String actionType = getSelectedRippleMenuAction();
		bundle.putString("ripple_menu_action", actionType);
		String customSubject = getCustomSubject();
		bundle.putString("Custom Subject", customSubject);
		String customMessage = getCustomMessage();
		bundle.putString("Custom Message", customMessage);
		esignFragment.setArguments(bundle);
		velvizaHomePage.switchFragment(esignFragment, "eSignFragment");
	}





	/**
	 * Stores the context and requests the expense report. The reply is delivered to this fragment
	 * tagged with fromIndex.
	 */
	public void loadExpenseViewPage(String expenseId,Context context1,String fromIndex) {
		context = context1;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		ConnectionList connectionList = new ConnectionList();
		connectionList
				.add(new VelvizaNameValuePair("expenseReportId", expenseId));
		connectionList.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		appCommonUtil.executeHttpCall(context1, "dao/v6/expensereports?a=getById",
				connectionList, this, "get", fromIndex, false);
	}

	/**
	 * Same pattern for an estimate. The reply is tagged with callBackName.
	 */
	public void loadEstimateViewPage(String estimateId,Context context1,String callBackName) {
		context = context1;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		ConnectionList connectionList = new ConnectionList();
		connectionList
				.add(new VelvizaNameValuePair("estimateId", estimateId));
		connectionList.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		appCommonUtil.executeHttpCall(context1, "dao/v6/estimates?a=getById",
				connectionList, this, "get", callBackName, false);
	}

	/**
	 * Same pattern for an invoice, with customer dependency data included.
	 */
	public void loadInvoiceViewPage(String invoiceId,Context context1,String callBackNanme) {
		context = context1;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		ConnectionList connectionList = new ConnectionList();
		connectionList
				.add(new VelvizaNameValuePair("customerDependencyData", "true"));
		connectionList
				.add(new VelvizaNameValuePair("id", invoiceId));
		connectionList
				.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_INVOICE.toString()));
		connectionList.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		appCommonUtil.executeHttpCall(context1, "dao/v6/invoice?a=getById",
				connectionList, this, "get", callBackNanme, false);
	}



	// ------------------------------------ Webservice calls -----------------------------------//

	/**
	 * switch to send the email from other fragments/adapters
	 */
	public void sendEmailFromApp(Context context1, long obejctId, Long objectRefId,
								 String objectRefName, String listIndexData, String listIdentifier,
								 boolean isCreatePage) {
		// These are stored for switchComposeMail, which runs later from an alert callback.
		context = context1;
		this.objectId = obejctId;
		this.objectRefId = objectRefId;
		this.objectRefName = objectRefName;
		this.listIdentifier = listIdentifier;
		this.isFromCreate = isCreatePage;
		APIService apiService = AppAnalyticsUtil.getAPIServiceFactory().getAPIService(obejctId, false);
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		AppCommonUtil appCommonUtil = new AppCommonUtil(context1);
		// Rebuilt on every call. It holds at most the current object's singular name and stays
		// empty when none is configured.
		objectIdToObjectName = new HashMap<>();
		if (AppConstants.objectIdToAppName.containsKey(String.valueOf(obejctId)) && getSingularAppName(String
				.valueOf(obejctId)) != null) {
			objectIdToObjectName.put(obejctId, getSingularAppName(String.valueOf(obejctId)));
		}
		// With no list data, no request is made.
		if (listIndexData != null) {
			try {
				JSONObject jsonObject = new JSONObject(listIndexData);
				String emailInvoiceId = "";
				String emailInvoiceNumber = "";
				String emailEstimateId = "";
				String emailWorOrderId = "";
				String emailPurchaseOrderId = "";
				boolean isZohoV4Errror = false;

				// Reminder lists read the objectref* keys instead of "id". reminderLineId is
				// assigned only in these two branches and otherwise keeps its earlier value, which
				// switchComposeMail still passes on.
				if(objectId == AppConstants.OBJECT_INVOICE && !"".equals(listIdentifier) &&
                        "Payment Reminders".equals(listIdentifier)){
					emailInvoiceId = jsonObject.optString("objectrefid");
					emailInvoiceNumber = jsonObject.optString("objectrefnumber");
					reminderLineId = jsonObject.optString("reminderconfiglineid");
					connectionList.add(new VelvizaNameValuePair("invoiceId", emailInvoiceId));
					connectionList.add(new VelvizaNameValuePair("invoiceNumber", emailInvoiceNumber));
				}  else if(objectId == AppConstants.OBJECT_ESTIMATES && !"".equals(listIdentifier) &&
						"Reminders".equals(listIdentifier)){
					emailInvoiceId = jsonObject.optString("objectrefid");
					reminderLineId = jsonObject.optString("reminderconfiglineid");
					connectionList.add(new VelvizaNameValuePair("estimateId", emailInvoiceId));
				} else {
					String objectDetailId = jsonObject.optString("id");
					if(objectId == AppConstants.OBJECT_INVOICE){
						emailInvoiceNumber = jsonObject.optString("invoiceNumber");
                        connectionList.add(new VelvizaNameValuePair("invoiceId", objectDetailId));
                        connectionList.add(new VelvizaNameValuePair("invoiceNumber", emailInvoiceNumber));
					} else if(objectId == AppConstants.OBJECT_ESTIMATES){
						emailEstimateId = objectDetailId;
						connectionList.add(new VelvizaNameValuePair("estimateId", emailEstimateId));
						EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
						// With a default template, its message and subject are sent. Without one,
						// neither key is added.
						if(estimateConstants.getDefaultEmailTemplate() != null){
							DropDown dropDown = estimateConstants.getDefaultEmailTemplate();
							String customMessage = dropDown.getCustomMessage();
							String subjectLine = dropDown.getSubject();
							connectionList.add(new VelvizaNameValuePair("customMessage", customMessage));
							connectionList.add(new VelvizaNameValuePair("subjectLine", subjectLine));
						}

					} else if(objectId == AppConstants.OBJECT_WORKODERS){
						emailWorOrderId = objectDetailId;
						connectionList.add(new VelvizaNameValuePair("workOrderId", emailWorOrderId));
						WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
						if(workOrderConstants.getDefaultEmailTemplate() != null){
							DropDown dropDown = workOrderConstants.getDefaultEmailTemplate();
							String customMessage = dropDown.getCustomMessage();
							String subjectLine = dropDown.getSubject();
							connectionList.add(new VelvizaNameValuePair("customMessage",customMessage));
							connectionList.add(new VelvizaNameValuePair("subjectLine",subjectLine));
						}
					} else if(objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                        emailPurchaseOrderId = objectDetailId;
                        connectionList.add(new VelvizaNameValuePair("purchaseOrderId", emailPurchaseOrderId));
                        // The same id goes out under both purchaseOrderId and objectRefId.
                        connectionList.add(new VelvizaNameValuePair("objectRefId", emailPurchaseOrderId));
                        PurchaseOrdersConstants purchaseOrdersConstants = PurchaseOrdersConstants.getPurchaseOrdersConstants();
                        if (purchaseOrdersConstants.getDefaultEmailTemplate() != null) {
                            DropDown dropDown = purchaseOrdersConstants.getDefaultEmailTemplate();
                            String customMessage = dropDown.getCustomMessage();
                            String subjectLine = dropDown.getSubject();
                            connectionList.add(new VelvizaNameValuePair("customMessage", customMessage));
                            connectionList.add(new VelvizaNameValuePair("subjectLine", subjectLine));
                        }

                    }
				}

				// Only estimates and invoices are checked. A blank templateId falls back to
				// pdfTemplateId.
				if (objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_INVOICE) {
					String templateId = jsonObject.optString("templateId");
					if("".equals(templateId.trim())){
						templateId = jsonObject.optString("pdfTemplateId");
					}
				   isZohoV4Errror = appCommonUtil.checkV4Template(objectId,templateId);

				}
				// When the template check flags the record, no request is sent. The alert uses
				// callback "pdfAlert", which onAlertResponse passes to
				// redirectOnActionMenuSelected on a positive press.
				if(!isZohoV4Errror){
					apiService.sideMenuActionOne(context1, connectionList, this);
				} else{
					AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
					alertDialogUtil.alertDialogBuilder(context1, "Note: V4 PDF templates will not be supported. Please select V6 PDF templates.",
							1, this, "pdfAlert", 0, null);

				}

			} catch (JSONException jsonException) {
				Log.d("AppFragment", "::redirectOnActionMenuSelected::" + jsonException.getMessage());
			}
		}
	}

	public void switchComposeMail(String calbackName) {
		// The context must be an VelvizaHomePage or this cast throws. A null context opens
		// nothing.
		VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
		if (velvizaHomePage != null) {
			ComposeMail composeMail = new ComposeMail();
			Bundle bundle = new Bundle();
			bundle.putLong("objectId", objectId);
			bundle.putLong("objectRefId", objectRefId);
			bundle.putString("actionType", "Compose");
			bundle.putString("objectRefName", objectRefName);
			bundle.putString("associationType", associationType);
			bundle.putString("listIdentifierId",listIdentifier);
			bundle.putBoolean("isCreate",isFromCreate);
			bundle.putString("reminderLineId",reminderLineId);
			// Each send type passes its own sendEmailStr. An unrecognised callback name leaves
			// both sendEmailStr and isFrom out of the bundle.
			if("sendInvoiceEmail".equals(calbackName)){
				bundle.putString("sendEmailStr",sendInvoiceEmailStr);
				bundle.putString("isFrom","sendInvoiceEmail");
			} else if("sendEstimateEmail".equals(calbackName)){
				bundle.putString("sendEmailStr",sendEstimateEmailStr);
				bundle.putString("isFrom","sendEstimateEmail");
			} else if("sendWorkOrderEmail".equals(calbackName)){
				bundle.putString("sendEmailStr",sendWorkOrderEmailStr);
				bundle.putString("isFrom","sendWorkOrderEmail");
			} else if("sendPurchaseEmail".equals(calbackName)){
                bundle.putString("sendEmailStr", sendPurchaseEmailStr);
                bundle.putString("isFrom", "sendPurchaseEmail");
            }

			String tag = getTag();
			bundle.putString("fragmentName", getParentFragment() != null ? getParentFragment().getTag() : tag);
			composeMail.setArguments(bundle);
			velvizaHomePage.switchFragment(composeMail, "ComposeMail");
		}
	}

}
