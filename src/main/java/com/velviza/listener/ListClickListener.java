/*
 * Routes taps in record lists and on attribute views to an action: dialling or texting, composing
 * email, opening links or map searches, opening a record's detail fragment, or starting special
 * flows such as building an invoice from another record or managing linked card accounts. The
 * constructor copies screen settings from a Bundle into fields. Each click handler reads those
 * fields and the tapped row's data to pick a branch. Several flows span calls: a click starts an
 * HTTP request or a dialog, and onHttpResponse or onAlertResponse finishes it using state left in
 * fields such as detailData, expenseAccountId, objectRefId and listCount.
 */
package com.velviza.listener;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.velviza.apptivobase.AppFragment;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ObjectList;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.TaskFromInvoiceProject;
import com.github.mrengineer13.snackbar.SnackBar;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListClickListener implements View.OnClickListener, AdapterView.OnItemClickListener,
		SnackBar.OnMessageClickListener, OnAlertResponse, OnAppClick, OnHttpResponse{

	private final Context context;
	private RenderHelper renderHelper;
	private long objectId;
	private String fragmentTagName;
	private String fragmentName;
	private String listIdentifier;
	private boolean isSearch;
	private List<String> indexData;
	/**
	 * Attribute type, label and raw value from the last tagged view clicked; they stay in fields
	 * so onMessageClick can repeat that action later.
	 */
	private String type = "", name = "", value = "";
	/**
	 * Record id the current action works on. onClick and several onItemClick branches overwrite
	 * it, and dialogs, onAppClick and switchProjectClickPopulation read it later.
	 */
	private long objectRefId, extendedObjectId;
	private boolean hasCallPrivilege = false, hasEmailPrivilege = false,isFromMyWorkQueue,isExtendedApp, isCustomApp;
	private String isSmsEnabled = "";
	private AppCommonUtil commonUtil = null;
	private VelvizaHomePage velvizaHomePage;
	/**
	 * The card-account dialog's OK handler sets expenseAccountId, and onAlertResponse reads it
	 * when a removal is confirmed. detailData holds project JSON so a confirmed 'invoiceProject'
	 * alert can resume with it.
	 */
	private String tagName, addExpense = "", expenseData = "", expenseAccountId, detailData;
	private ObjectList objectList;
	/**
	 * Row count of the card-account list, taken when a row is tapped and passed to the plan
	 * validations for sync and remove.
	 */
	private int listCount = 0;
	private AlertDialog alertDialog;
	public ListClickListener(Context context, Bundle bundle, RenderHelper renderHelper, ObjectList objectList,AlertDialog alertDialog) {
		commonUtil = new AppCommonUtil(context);
		// The context must be an VelvizaHomePage; any other Context makes this cast throw
		// ClassCastException.
		velvizaHomePage = (VelvizaHomePage) context;
		this.context = context;
		this.renderHelper = renderHelper;
		this.objectList = objectList;
		this.alertDialog = alertDialog;
		// Absent keys yield 0, null or false. When a bundle is given, addExpense and expenseData
		// become null, not their empty-string defaults, if their keys are missing. Without a
		// bundle every field keeps its initializer.
		if(bundle != null) {
			objectId = bundle.containsKey("objectId") ? bundle.getLong("objectId") : 0;
			listIdentifier = bundle.containsKey("listIdentifierId") ? bundle.getString("listIdentifierId") : null;
			fragmentName = bundle.containsKey("fragmentName") ? bundle.getString("fragmentName") : null;
			fragmentTagName = bundle.containsKey("fragmentTagName") ? bundle.getString("fragmentTagName") : null;
			isSearch = bundle.containsKey("isSearch") && bundle.getBoolean("isSearch");
			indexData = bundle.containsKey("indexData") ? bundle.getStringArrayList("indexData") : null;
			hasCallPrivilege = bundle.containsKey("hasCallPrivilege") && bundle.getBoolean("hasCallPrivilege");
			hasEmailPrivilege = bundle.containsKey("hasEmailPrivilege") && bundle.getBoolean("hasEmailPrivilege");
			isFromMyWorkQueue = bundle.containsKey("isFromMyWorkQueue") && bundle.getBoolean("isFromMyWorkQueue");
			tagName = bundle.containsKey("tagName") ? bundle.getString("tagName") : null;
			addExpense = bundle.containsKey("addExpense") ? bundle.getString("addExpense") : null;
			expenseData = bundle.containsKey("expenseData") ? bundle.getString("expenseData") : null;
			// Read from the extendsAppId key and written back under the same key when a detail
			// fragment is opened.
			extendedObjectId = bundle.containsKey("extendsAppId") ? bundle.getLong("extendsAppId") : 0;
			isCustomApp = bundle.containsKey("isCustomApp") && bundle.getBoolean("isCustomApp");
			isExtendedApp = bundle.containsKey("isExtendedApp") && bundle.getBoolean("isExtendedApp");
		}
	}

	@Override
	public void onClick(View v) {

		String href = null;
		String typeCode = null;
		// The tag must be a JSONObject. With no tag, type, name and value keep the values from the
		// previous click, but typeCode stays null, so a stored phone type cannot fire here.
		Object obj = v.getTag();
		if (obj != null) {
			JSONObject jsonObject = (JSONObject) v.getTag();
			type = jsonObject.optString("type");
			name = jsonObject.optString("name");
			value = jsonObject.optString("value");
			objectRefId = jsonObject.optLong("objectRefId");
			isSmsEnabled = jsonObject.optString("typeEnabled");
			typeCode = jsonObject.optString("typeCode");
			href = jsonObject.optString("href");
		}
		// Phone numbers go to SMS or call unless typeCode is FAX. FAX numbers and any other type
		// fall through every branch and do nothing.
		if (!"".equals(type) && "phoneNumber".equals(type) && typeCode != null && !"FAX".equalsIgnoreCase(typeCode)) {
			showSMSOrCallLog();
		} else if (!"".equals(type) && "email".equals(type)) {
			showEmailCompose();
		} else if (!"".equals(type) && "link".equals(type)) {
			redirectToBrowserForLinkAttr(value, href);
		} else if (!"".equals(type) && "Address".equals(type)) {
			redirectToGoogleMapForAddressAttributes(value);
		}
	}

	private void redirectToGoogleMapForAddressAttributes(String value) {
		try {
			// A null or blank value does nothing. Line-break tags are removed rather than replaced
			// by spaces, so '1 Main St<br>Town' is searched as '1 Main StTown' after URL encoding.
			if (value != null && !value.trim().isEmpty()) {
				String geoUri = "geo:0,0?q=" + Uri.encode(value.replaceAll("<br>", ""));
				context.startActivity(new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse(geoUri)));
			}
		} catch (ActivityNotFoundException anf) {
			// Thrown when no installed app handles geo: URIs; the user also gets a toast.
			Log.d("ViewAdapter", anf.getMessage());
			Toast.makeText(context, "No application found.",Toast.LENGTH_LONG).show();
		}
	}

	private void showEmailCompose() {
		// When connected, the snack bar call gets an empty message and false before the email
		// action runs. When offline it gets an error message and true, and nothing else happens.
		if (commonUtil.isConnectingToInternet()) {
			ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, this, "", false);
			// Users with the email privilege get the in-app composer, with the record ids, name
			// and address in its bundle; an empty value does nothing for them. Users without the
			// privilege are sent to an outside mail app with the address.
			if (hasEmailPrivilege) {
				if (!"".equals(value)) {
					Bundle bundleVal = new Bundle();
					bundleVal.putLong("objectId", this.objectId);
					bundleVal.putLong("objectRefId", this.objectRefId);
					bundleVal.putString("objectRefName", this.name);
					bundleVal.putString("isFrom", "App");
					bundleVal.putString("actionType", "Compose");
					bundleVal.putString("emailId", this.value);
					commonUtil.alertEmailIntent(value, bundleVal, context, "List",alertDialog);
				}
			} else {
				commonUtil.showOutsideMail(context, this.value);
			}
		} else {
			ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, this,
					"Unable to connect. Try again after enabling the network connection. ", true);
		}

	}

	private void showSMSOrCallLog() {
		// Without the call privilege, only an error alert with the privilege warning is shown.
		// With it, a typeEnabled of 'Y' offers SMS or call. Otherwise the shared call type is set
		// and the dialler opens directly. An empty value does nothing.
		if (hasCallPrivilege) {
			if (!"".equals(this.value)) {
				if ("Y".equals(isSmsEnabled)) {
					commonUtil.alertSMSOrCall(this.hasCallPrivilege, this.value,this.objectId, this.objectRefId, this.name, context);
				} else {
					DefaultConstants
							.getDefaultConstantsInstance()
							.setCallType("isFromVelviza");
					commonUtil.outgoingDiallerPad(this.value, this.objectId,this.objectRefId, this.name, context);
				}
			}
		} else {
			AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
			alertDialogUtil.alertDialogBuilder(context,
					"Error", this.context.getResources()
							.getString(R.string.privilege_warning),
					1, null,
					null, 0, null);
		}
	}

	private void redirectToBrowserForLinkAttr(String value, String href) {
		// A null value does nothing, and an empty one still builds an intent.
		if (value != null) {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			// Only an href equal to the call-client scheme string takes this path. An installed
			// client is launched explicitly in a new task with the encoded value and the video
			// flag; otherwise the store page for that client is opened.
			if (href != null && "skype:".equals(href)) {
				if (commonUtil.isSkypeClientInstalled(context)) {
					Uri skypeUri = Uri.parse("skype:" + Uri.encode(value)
							+ "?call&video=true");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(new ComponentName("com.skype.raider",
							"com.skype.raider.Main"));
					intent.setData(skypeUri);
				} else {
					intent.setData(Uri
							.parse("market://details?id=com.skype.raider"));
				}
			} else if (href != null && !"".equals(href.trim()) && !"undefined".equals(href.trim())) {
				String urlVal = href.replaceFirst("www.", "");
				String checkURL = commonUtil.checkUrl(value, urlVal);
				intent.setData(Uri.parse(checkURL));
			} else if (!value.startsWith("http://") && !value.startsWith("https://")) {
				intent.setData(Uri.parse("https://" + value));
			} else {
				intent.setData(Uri.parse(value));
			}
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException anf) {
				// A missing handler is only logged here; unlike the address path, no toast is
				// shown.
				Log.d("ViewAdapter", anf.getMessage());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Branches are tested in order, keyed on objectId plus listIdentifier, tagName or
		// addExpense. The first match wins, and only the final else opens the tapped record's
		// detail page. Card-account list: the row's _id and the row count come from the content
		// provider, sorted by sort_field_value ascending, so position indexes rows in that order.
		if(objectId == AppConstants.OBJECT_EXPENSE_REPORT && listIdentifier != null && "My Credit Cards".equals(listIdentifier)) {
			Cursor cursor = context.getContentResolver().query(ListHelper.getContentListUri(objectId), null,
					"list_identifier=?", new String[]{listIdentifier}, "sort_field_value ASC");
			if (cursor != null) {
				listCount = cursor.getCount();
				cursor.moveToPosition(position);
				objectRefId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				cursor.close();
			}
			String listOption[] = {"Sync Transactions","Remove"};
			// Then a single-choice dialog offers sync or removal for that account.
			showListOptionDialog(context,listOption,position);
			commonUtil.getPlanHistoryList();
		}else if((objectId == AppConstants.OBJECT_INVOICE && "From_Another_Invoice".equals(tagName))
				||(objectId == AppConstants.OBJECT_ESTIMATES && "From_Another_Estimate".equals(tagName))) {
			// Copying lines from another invoice or estimate. Both line kinds start checked, and
			// the dialog title shows the source's estimateNumber or invoiceNumber. If AppUtil
			// returns no detail JSON, the row's indexData entry is used instead.
			String listItems[] = {"Tasks", "Items"};
			boolean checkedItems[] = {true, true};
			String detailDatafromListAPI = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, position);
			if (detailDatafromListAPI == null) {
				detailDatafromListAPI = indexData.get(position);
			}
			String estimateNumber = "";
			try {
				JSONObject object = new JSONObject(detailDatafromListAPI);
				if (objectId == AppConstants.OBJECT_ESTIMATES) {
					estimateNumber = object.optString("estimateNumber");
				} else {
					estimateNumber = object.optString("invoiceNumber");
				}
			} catch (JSONException e) {
				Log.d("ListClickListener", "showListMultipleOptionDialog: " + e.getMessage());
			}
			showListMultipleOptionDialog(context, listItems, checkedItems, position, estimateNumber);
		}else if((objectId == AppConstants.OBJECT_INVOICE && "Payment Reminders".equals(listIdentifier))
				||(objectId == AppConstants.OBJECT_ESTIMATES && "Reminders".equals(listIdentifier))) {
			// Reminder lists: the cursor gives the row id for the detail lookup, but the email is
			// sent for the objectrefid found inside the detail JSON.
			Cursor cursor = context.getContentResolver().query(ListHelper.getContentListUri(objectId), null,
					"list_identifier=?", new String[]{listIdentifier}, "sort_field_value ASC");
			if(cursor != null){
				cursor.moveToPosition(position);
				objectRefId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				cursor.close();
			}
			String detailDatafromListAPI = AppUtil.getDetailDatafromListAPI(context, objectId,objectRefId,listIdentifier,position);
			if(detailDatafromListAPI == null){
				detailDatafromListAPI = indexData.get(position);
			}if(detailDatafromListAPI != null) {
				try {
					JSONObject jsonObject = new JSONObject(detailDatafromListAPI);
					String objectRefId = jsonObject.optString("objectrefid");
					String objectRefNumber = jsonObject.optString("objectrefnumber");
					AppFragment  appFragment = new AppFragment();
					appFragment.sendEmailFromApp(context, objectId, Long.parseLong(objectRefId), objectRefNumber, detailDatafromListAPI, listIdentifier, false);
				} catch (JSONException e) {
					Log.d("ListClickListener", "RecordPayment: "+e.getMessage());
				}
			}
		}else if(objectId == AppConstants.OBJECT_EXPENSE_REPORT && "fromExpenseReport".equals(addExpense)){
			Bundle bundleVal1 = new Bundle();
			bundleVal1.putLong("objectId", objectId);
			bundleVal1.putLong("objectRefId", objectRefId);
			bundleVal1.putString("listIdentifier", listIdentifier);
			bundleVal1.putInt("position", position);
			bundleVal1.putString("tagName", tagName);
			bundleVal1.putString("fragmentTagName", fragmentTagName);
			bundleVal1.putStringArrayList("indexData", (ArrayList<String>) indexData);
			commonUtil.listClickPopulation(velvizaHomePage, bundleVal1, addExpense, expenseData, "");

		}else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS && listIdentifier != null && listIdentifier.startsWith("PO Queue")) {
			Bundle bundleVal1 = new Bundle();
			bundleVal1.putLong("objectId", objectId);
			bundleVal1.putLong("objectRefId", objectRefId);
			bundleVal1.putString("listIdentifier", listIdentifier);
			bundleVal1.putInt("position", position);
			bundleVal1.putString("tagName", "po_queue");
			bundleVal1.putString("fragmentTagName", fragmentTagName);
			bundleVal1.putStringArrayList("indexData", (ArrayList<String>) indexData);
			commonUtil.listClickPopulation(velvizaHomePage, bundleVal1, "","","");
		}else if(objectId == AppConstants.OBJECT_TIMESHEETS && listIdentifier != null && "From another timesheet".equals(listIdentifier)) {
			// Copy from another timesheet: the cursor's _id becomes objectRefId, and the timesheet
			// is fetched by that id with this listener passed as the callback.
			Cursor cursor = context.getContentResolver().query(ListHelper.getContentListUri(objectId), null,
					"list_identifier=?", new String[]{listIdentifier}, "sort_field_value ASC");
			if (cursor != null) {
				cursor.moveToPosition(position);
				objectRefId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				cursor.close();
			}
			String objectDetailPage = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, position);
			if (objectDetailPage == null) {
				objectDetailPage = indexData.get(position);
			}
			commonUtil.getTimeSheetsById(String.valueOf(objectRefId), this);
		}else if (objectId == AppConstants.OBJECT_WORKODERS && "FromWorkOrder".equals(tagName)) {
			// Work order to invoice: the row's raw indexData string is passed as the source data,
			// and objectId in the bundle is switched to the invoice object.
			String workOderDetail = indexData.get(position);
			if (workOderDetail != null) {
				Bundle bundleVal = new Bundle();
				bundleVal.putLong("objectId", AppConstants.OBJECT_INVOICE);
				bundleVal.putLong("objectRefId", objectRefId);
				bundleVal.putString("listIdentifier", listIdentifier);
				bundleVal.putString("tagName", tagName);
				bundleVal.putString("fragmentTagName", fragmentTagName);
				commonUtil.listClickPopulation(velvizaHomePage, bundleVal, "", workOderDetail, "");
			}
		}else if (objectId == AppConstants.OBJECT_TIMESHEETS && "InvoiceFromTimesheet".equals(tagName)) {
			// Nothing happens on item click for an invoice from a timesheet
			//From order, Invoice object can be created
		}else if (objectId == AppConstants.OBJECT_ORDERS && "FromOrder".equals(tagName)) {
			// Order to invoice: orderId from the row JSON replaces objectRefId, and an empty
			// orderId keeps the previous value. Invalid JSON is only logged, and population still
			// runs.
			String orderData = indexData.get(position);
			if (orderData != null) {
				try {
					JSONObject jsonObject = new JSONObject(orderData);
					String orderId = jsonObject.optString("orderId");
					if (!"".equals(orderId)) {
						objectRefId = Long.parseLong(orderId);
					}
				} catch (JSONException e) {
					Log.d("ListClickListener", "onItemClick: " + e.getMessage());
				}
				Bundle bundleVal = new Bundle();
				bundleVal.putLong("objectId", AppConstants.OBJECT_INVOICE);
				bundleVal.putLong("objectRefId", objectRefId);
				bundleVal.putString("listIdentifier", listIdentifier);
				bundleVal.putString("tagName", tagName);
				bundleVal.putString("fragmentTagName", fragmentTagName);
				commonUtil.listClickPopulation(velvizaHomePage, bundleVal, "", orderData, "");
			}
			//From Project, Invoice object can be created
		}else if (objectId == AppConstants.OBJECT_PROJECTS && "InvoiceFromProject".equals(tagName)) {
			// Project to invoice: the row JSON is kept in detailData so a later confirmation alert
			// can resume. Flat-fee projects go straight to population. Milestone projects first
			// fetch the project with milestones, answered as projectViewDetails. Every other
			// billing method posts createProject, answered as createInvoiceProject. A row that is
			// not valid JSON does nothing.
			String projectData = indexData.get(position);
			JSONObject jsonObject = jsonObjectConvert(projectData);
			detailData = projectData;
			if(jsonObject != null){
				String billingMethodCode = jsonObject.optString("billingMethodCode");
				// This local id string shadows the objectRefId field, which this branch leaves
				// unchanged.
				String objectRefId = jsonObject.optString("id");
				ConnectionList connectionList = new ConnectionList();
				//For PROJECT_FLAT_FEE billing  method code
				try {
					if("PROJECT_FLAT_FEE".equals(billingMethodCode)) {
						switchProjectClickPopulation(projectData);
						//For MILESTONE_BILLING billing method code
					}else if("MILESTONE_BILLING".equals(billingMethodCode)){
						connectionList.add( new VelvizaNameValuePair("projectId", objectRefId));
						connectionList.add(new VelvizaNameValuePair("includeMilestones", "true"));
						connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
						commonUtil.executeHttpCall(context, "dao/v6/projects?a=getById", connectionList, this, "get", "projectViewDetails", false);
					}else{
						// For id '17' the projectDetails payload is {"projectId":"17"}.
						JSONObject detailsObject = new JSONObject();
						detailsObject.put("projectId",objectRefId);
						connectionList.add(new VelvizaNameValuePair("projectDetails", detailsObject.toString()));
						connectionList.add(new VelvizaNameValuePair("projectType", "PROJECT"));
						connectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
						commonUtil.executeHttpCall(context, "dao/invoiceweb?a=createProject", connectionList, this, "post", "createInvoiceProject", false,true);
					}
				} catch (JSONException e) {
					Log.d("ListClickListener::","onItemClick: "+e.getMessage());
				}
			}
		} else {
			ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, this, "", false);
			List<String> indexDataByPosition = null;
			// Search results: id comes from the row JSON under the key supplied by renderHelper,
			// replacing the adapter's row id. On tablets only the tapped row is passed and
			// position is reset to 0 so index 0 points at it. Phones get the full list and keep
			// their position.
			if (isSearch) {
				try {
					JSONObject jsonObject = new JSONObject(indexData.get(position));
					id = jsonObject.optLong(renderHelper.getObjectRefIdKey());
				} catch (JSONException e) {
					Log.d("ListClickListener", e.getMessage());
				}
				if(context instanceof VelvizaHomePage && ((VelvizaHomePage) context).isTablet()) {
					indexDataByPosition = new ArrayList<>();
					indexDataByPosition.add(indexData.get(position));
					position = 0;
				}else{
					indexDataByPosition = indexData;
				}
			}

			// Regular lists open an AppFragment built from the list settings. indexData is
			// attached only for search results.
			if (!isFromMyWorkQueue) {
				AppFragment appFragment = new AppFragment();
				Bundle bundle = new Bundle();
				bundle.putLong("objectId", objectId);
				bundle.putBoolean("isFromOtherApp", isFromMyWorkQueue);
				bundle.putString("associationType", renderHelper.getAssociationType());
				bundle.putString("fragmentName", fragmentName);
				bundle.putString("listIdentifierId", listIdentifier);
				bundle.putLong("extendsAppId", extendedObjectId);
				bundle.putBoolean("isExtendedApp", isExtendedApp);
				bundle.putBoolean("isCustomApp",isCustomApp);
				bundle.putStringArrayList("collaborationSetting", (ArrayList<String>) renderHelper.getCollaborationOptions());
				bundle.putSerializable("collaborationSettingMap", (LinkedHashMap<String, String>)renderHelper.getCollaborationOptionsMap());
				if(renderHelper.getCollaborationArray() != null){
					bundle.putString("collaborationArray",renderHelper.getCollaborationArray().toString());
				}
				if (isSearch) {
					bundle.putStringArrayList("indexData", (ArrayList<String>) indexDataByPosition);
				}
				bundle.putInt("indexPosition", position);
				bundle.putLong("objectRefId", id);
				appFragment.setArguments(bundle);
				// Tag example: fragmentTagName 'list', objectId 5 and id 42 give 'list5_42'.
				String fragmentTag = fragmentTagName + objectId + "_" + id;
				if (context != null && context instanceof VelvizaHomePage) {
					((VelvizaHomePage) context).switchFragment(appFragment, fragmentTag);
				}
			} else {
				// From the work queue, the user's privilege list is checked against objectId
				// first. This listener is passed for the follow-up, and the no-access warning is
				// the error text.
				List<String> privilegeList = DefaultConstants.getDefaultConstantsInstance().getUserData().getUserPrivilegeList();
				String errMsg = this.context.getString(R.string.no_app_access_warning);
				commonUtil.appAccessPrivilege(privilegeList, false, String.valueOf(id), objectId, errMsg, this);
			}
		}
	}

	@Override
	public void onMessageClick(Parcelable parcelable, Bundle bundle) {
		// Repeats the phone or email action for the type stored by the last onClick; any other
		// type does nothing.
		if (!"".equals(this.type) && "phoneNumber".equals(this.type)) {
			showSMSOrCallLog();
		} else if (!"".equals(this.type) && "email".equals(this.type)) {
			showEmailCompose();
		}
	}
	/**
	 * The row's detail JSON is read once, when the dialog is built, and the OK handler uses that
	 * copy. The first option is preselected, so pressing OK without a change means 'Sync
	 * Transactions'. Sync validates the current and previous plan codes against listCount, then
	 * posts a fetch whose reply goes to objectList. Remove builds a warning message and opens a
	 * 'Warning' alert, which onAlertResponse answers.
	 */
	private void showListOptionDialog(final Context context, final String[] values, int checkPosition) {
		android.app.AlertDialog.Builder adb;
		adb = new android.app.AlertDialog.Builder(context);
		adb.setTitle("Select");
		String detailDatafromListAPI = AppUtil.getDetailDatafromListAPI(context, objectId,objectRefId,listIdentifier,checkPosition);
		adb.setSingleChoiceItems(values, 0, new DialogInterface.OnClickListener() {

			// The choice is read from the list view when OK is pressed, so this listener needs no
			// body.
			public void onClick(DialogInterface dialog, int position) {
			}
		});
		adb.setPositiveButton(context.getResources().getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						android.app.AlertDialog d = (android.app.AlertDialog) dialog;
						int position = d.getListView().getCheckedItemPosition();

						// Without detail JSON, OK only closes the dialog.
						if(detailDatafromListAPI != null) {
							try {
								JSONObject object = new JSONObject(detailDatafromListAPI);
								expenseAccountId = object.optString("expenseAccountId");
								String accountId = object.optString("accountId");
								String accountNumber = object.optString("accountNumber");
								String nextBillingDate = commonUtil.getNextMonthDate();
								String planId = DefaultConstants.getDefaultConstantsInstance().getUserData().getPlanCode();
								if ("Sync Transactions".equals(values[position])) {
									String previousPlanCode = commonUtil.getPreviousPlanCode();
									boolean validation = commonUtil.accountSyncValidation(context, planId, previousPlanCode, listCount);
									if(validation){
										ConnectionList connectionList = new ConnectionList();
										connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
										connectionList.add(new VelvizaNameValuePair("accountId", accountId));
										commonUtil.executeHttpCall(context, "dao/v6/expensereports?a=fetchAccountTransactions", connectionList, objectList, "post", "getSyncTransactions", false);
									}
								} else if ("Remove".equals(values[position])) {
									String message = commonUtil.accountDeleteValidation(accountNumber,planId,listCount,nextBillingDate);
									AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
									alertDialogUtil.alertDialogBuilder(context,message,2,ListClickListener.this, "Warning",1, null);
								}
							} catch (JSONException e) {
								Log.d("ListClickListener", ":showListOptionDialog:"+e.getMessage());
							}
						}
					}
				});
		adb.setNegativeButton(context.getResources().getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		adb.create();
		adb.show();
	}
	/**
	 * The toggle listener updates checkedItems in place. OK maps it to linesToAdd: both checked
	 * gives 'both', only Tasks gives 'tasks', only Items gives 'items' and none gives
	 * 'noSelection'. The position put in the bundle is the list row, not a dialog index.
	 */
	private void showListMultipleOptionDialog(final Context context, final String[] values, final boolean[] checkedItems, final int position, String tittleVal) {
		android.app.AlertDialog.Builder adb;
		adb = new android.app.AlertDialog.Builder(context);
		adb.setTitle("Select Lines: "+tittleVal);
		adb.setMultiChoiceItems(values, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {

			public void onClick(DialogInterface dialog, int position, boolean isChecked) {
				checkedItems[position] = isChecked;
			}
		});
		adb.setPositiveButton(context.getResources().getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						String linesToAdd;
						// Only a two-entry array, as built by onItemClick, is handled; any other
						// length makes OK do nothing.
						if(checkedItems.length == 2) {
							boolean isTasksChecked = checkedItems[0];
							boolean isItemsChecked = checkedItems[1];
							if (isTasksChecked && isItemsChecked) {
								linesToAdd = "both";
							} else if (isTasksChecked) {
								linesToAdd = "tasks";
							} else if (isItemsChecked) {
								linesToAdd = "items";
							} else {
								linesToAdd = "noSelection";
							}
							Bundle bundleVal = new Bundle();
							bundleVal.putLong("objectId", objectId);
							bundleVal.putLong("objectRefId", objectRefId);
							bundleVal.putString("listIdentifier", listIdentifier);
							bundleVal.putInt("position", position);
							bundleVal.putString("tagName", tagName);
							bundleVal.putString("fragmentTagName", fragmentTagName);
							bundleVal.putStringArrayList("indexData", (ArrayList<String>) indexData);
							commonUtil.listClickPopulation(velvizaHomePage, bundleVal, "", "", linesToAdd);
						}
					}
				});
		adb.setNegativeButton(context.getResources().getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		adb.create();
		adb.show();
	}

	@Override
	public void onAlertResponse(int whichButton, String alertTittle, View view) {
		// 'Warning' is the card-removal confirmation: positive deletes the account whose
		// expenseAccountId the option dialog stored, and objectList handles the reply.
		// 'invoiceProject' is the no-billable-lines confirmation: positive continues with
		// detailData. Other buttons and titles do nothing.
		if ("Warning".equals(alertTittle)) {
			if (whichButton == DialogInterface.BUTTON_POSITIVE) {
				ConnectionList connectionList = new ConnectionList();
				connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
				connectionList.add(new VelvizaNameValuePair("expenseAccountId", expenseAccountId));
				commonUtil.executeHttpCall(context, "dao/v6/expensereports?a=deleteExpenseAccount", connectionList, objectList, "post", "getRemoveAccount", false);
			}
		}else if("invoiceProject".equals(alertTittle)){
			if (whichButton == DialogInterface.BUTTON_POSITIVE) {
				switchProjectClickPopulation(detailData);
			}
		}
	}

	@Override
	public void recordNotFound() {

	}

	@Override
	public void onAppClick(List<String> indexData, long objectRefId) throws JSONException {
		// When data is given and the tap is not from the work queue, the first entry becomes the
		// source object, and the bundle gets the objectRefId field rather than the parameter.
		// Otherwise the progress overlay is removed and the record view page opens for the
		// parameter id.
		if(indexData != null && !isFromMyWorkQueue){
			String object = indexData.get(0);
			Bundle bundleVal = new Bundle();
			bundleVal.putLong("objectId", objectId);
			bundleVal.putLong("objectRefId", this.objectRefId);
			bundleVal.putString("listIdentifier", listIdentifier);
			bundleVal.putString("tagName", tagName);
			bundleVal.putString("fragmentTagName", fragmentTagName);
			commonUtil.listClickPopulation(velvizaHomePage, bundleVal,"", object,"");
		} else {
			ProgressOverlay.removeProgress();
			commonUtil.loadObjectViewPage(objectRefId, indexData, isFromMyWorkQueue);
		}
	}
	@Override
	public void onHttpResponse(String result, String messageCode) throws JSONException, ParseException {
		AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
		// Reply to createProject: a non-empty idxTaskList is copied to taskList, and the whole
		// response opens the task-selection fragment. An empty list asks whether to continue,
		// while detailData still holds the row JSON.
		if("createInvoiceProject".equals(messageCode)){
			JSONObject jsonObject = new JSONObject(result);
			JSONArray taskList = jsonObject.optJSONArray("idxTaskList");
			if(taskList.length() > 0) {
				TaskFromInvoiceProject invoiceProject = new TaskFromInvoiceProject();
				jsonObject.put("taskList", taskList);
				Bundle bundle = new Bundle();
				bundle.putString("detailData", jsonObject.toString());
				invoiceProject.setArguments(bundle);
				velvizaHomePage.switchFragment(invoiceProject, "taskFromInvoiceProject", true);
			}else{
				String errMsg = "You have not marked any tasks as billable.";
				alertDialogUtil.alertDialogBuilder(context, "", errMsg, 2, this, "invoiceProject", 1, null);
			}
		}else if("projectViewDetails".equals(messageCode)){
			// Reply to getById with milestones: only the first child whose status is '4' is kept,
			// with name, id and amount copied to milestoneName, objectRefId and milestoneAmount.
			// Example: statuses '1', '4', '4' keep only the second child.
			JSONObject detailObj = new JSONObject(result).optJSONObject("responseObject");
			JSONArray childrenArray = detailObj.optJSONArray("children");
			JSONArray milestones = new JSONArray();
			boolean hasBillableMilestones = false;
			if(childrenArray != null && childrenArray.length() > 0){
				for(int i = 0; i < childrenArray.length(); i++){
					JSONObject object = childrenArray.optJSONObject(i);
					String status = object.optString("status");
					if("4".equals(status)){
						hasBillableMilestones = true;
						object.put("milestoneName",object.optString("name"));
						object.put("objectRefId",object.optString("id"));
						object.put("milestoneAmount",object.optString("amount"));
						milestones.put(object);
						break;
					}
				}

			}
			// children is replaced by the milestones array, which may be empty. The result becomes
			// detailData and is used for population now, or after the user confirms.
			detailObj.put("milestones", milestones);
			detailObj.remove("children");
			detailData = String.valueOf(detailObj);
			if(hasBillableMilestones) {
				switchProjectClickPopulation(detailData);
			}else {
				alertDialogUtil.alertDialogBuilder(context, "", "This project doesn’t have any billable milestones.  A milestone must have a fee specified, and be marked as complete to invoice. Do you want to continue?", 2, this, "invoiceProject", 1, null);
			}
		}
	}

	/**
	 * Returns null instead of throwing when the text is not a JSON object; the caller then skips
	 * the project branch.
	 */
	private JSONObject jsonObjectConvert(String projectData) {
		try {
			return new JSONObject(projectData);
		} catch (JSONException e) {
			Log.d("ListClickListener::","JSONObjectConvert: "+e.getMessage());
		}
		return null;
	}

	/**
	 * Always targets the invoice object using the objectRefId field. projectData is sent both in
	 * the bundle and as the source data argument.
	 */
	private void switchProjectClickPopulation(String projectData) {
		Bundle bundleVal = new Bundle();
		bundleVal.putLong("objectId", AppConstants.OBJECT_INVOICE);
		bundleVal.putLong("objectRefId", objectRefId);
		bundleVal.putString("listIdentifier", listIdentifier);
		bundleVal.putString("tagName", tagName);
		bundleVal.putString("fragmentTagName", fragmentTagName);
		bundleVal.putString("projectData", projectData);
		commonUtil.listClickPopulation(velvizaHomePage, bundleVal, "", projectData, "");
	}
}
