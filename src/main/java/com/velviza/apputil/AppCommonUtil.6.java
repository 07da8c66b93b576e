package com.velviza.apputil;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.velviza.apptivobase.ObjectsHome;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared helper that loads activity views and tags, routes record lookups by object id and checks
 * app access. It also acts as the default click callback when a caller passes none.
 */
public class AppCommonUtil implements OnHttpResponse,OnAlertResponse,OnAppClick {

	private String addExpenseTag;

	private DefaultConstants defaultConstants;

	/**
	 * Static, so every instance issues its HTTP calls and dialogs against the same context.
	 */
	private static Context context;

	private String selectedObjectId;

	private String selectedObjectRefId;

	private Long selectedAppId;

	private OnAppClick onAppClickCallBack;
	/**
	 * Keys are app names with whitespace removed and lowercased, values are object ids;
	 * setActivityViews looks names up in this form.
	 */
	public Map<String, String> appNameToObjectIdMap;

	/**
	 * Each social field is found by its tag; a missing tag leaves that field untouched.
	 */
	public void setSocialBaseUrl(ViewGroup socialLayout){
		final EditText et_faceBook = (EditText) socialLayout.findViewWithTag("faceBookURL");
		final EditText et_linkedIn = (EditText) socialLayout.findViewWithTag("linkedInURL");
		final EditText et_twitter = (EditText) socialLayout.findViewWithTag("twitterURL");

		if (et_faceBook != null) {

			// A listener only fires on a focus change, so a field that already has focus gets its
			// prefix here. The cursor is moved to the end so typing continues after the prefix.
			if(et_faceBook.isFocused() && "".equals(et_faceBook.getText().toString().trim())){
				et_faceBook.setText(R.string.facebook_url);
				et_faceBook.setSelection(et_faceBook.getText().length());
			}

			et_faceBook.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus && "".equals(et_faceBook.getText().toString().trim())) {
						et_faceBook.setText(R.string.facebook_url);
					}
					// Facebook rewrites its text on blur only when it is non-empty. LinkedIn and
					// Twitter below do it on every blur.
					if (!hasFocus && !"".equals(et_faceBook.getText().toString().trim())) {
						et_faceBook.setText(et_faceBook.getText().toString());
					}
					et_faceBook.setSelection(et_faceBook.getText().length());
				}
			});
		}

		if(et_linkedIn != null){

			if(et_linkedIn.isFocused() && "".equals(et_linkedIn.getText().toString().trim())){
				et_linkedIn.setText(R.string.linkedin_url);
				et_linkedIn.setSelection(et_linkedIn.getText().length());
			}

			et_linkedIn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {


					if (hasFocus && "".equals(et_linkedIn.getText().toString().trim())) {
						et_linkedIn.setText(R.string.linkedin_url);
					}
					if (!hasFocus) {
						et_linkedIn.setText(et_linkedIn.getText().toString());
					}
					et_linkedIn.setSelection(et_linkedIn.getText().length());
				}
			});
		}

		if(et_twitter != null){

			if(et_twitter.isFocused() && "".equals(et_twitter.getText().toString().trim())){
				et_twitter.setText(R.string.twitter_url);
				et_twitter.setSelection(et_twitter.getText().length());
			}

			et_twitter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus && "".equals(et_twitter.getText().toString().trim())) {
						et_twitter.setText(R.string.twitter_url);
					}
					if (!hasFocus) {
						et_twitter.setText(et_twitter.getText().toString());
					}
					et_twitter.setSelection(et_twitter.getText().length());
				}
			});
		}
	}

	public void getActivityViews(final OnHttpResponse onHttpResponse) {

		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		String url = "dao/appsservlet?a=getActivityViews";
		executeHttpCall(context, url, params, onHttpResponse, "get", "getActivityViews", false);
	}

	public void getActivitiesTagsList(final OnHttpResponse onHttpResponse, String methodName) {

		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_ACTIVITIES.toString()));
		String url = "commonservlet?a=getAllTaglist";
		executeHttpCall(context, url, params, onHttpResponse, "get", methodName, false);
	}

	public void getAppsTagsList(final OnHttpResponse onHttpResponse, long objectId) {

		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
		String url = "commonservlet?a=getAllTaglist";
		executeHttpCall(context, url, params, onHttpResponse, "get", "getTags", false);
	}

	/**
	 * The app-name lookup below reads appNameToObjectIdMap, so it must be filled before the loop
	 * runs.
	 */
	public void setActivityViews(String result) throws JSONException {
		getAppList();
		JSONObject response = new JSONObject(result);

		// Without userConfigData, the profile image, app list and home page settings keep their
		// earlier values; only the business settings below are still applied.
		boolean appsCategories = response.has("userConfigData");
		if(appsCategories){
			JSONObject userConfigData = response.getJSONObject("userConfigData");
			String profileImageUrl = "";
			if (userConfigData.has("employeeProfileImageUrl")) {
				profileImageUrl = userConfigData.getString("employeeProfileImageUrl");
			}
			// A missing image URL is stored as an empty string, so the previous user's image does
			// not carry over.
			defaultConstants.getUserData().setEmployeeProfileImageUrl(profileImageUrl);

			JSONArray appsCategoriesResponse = null;
			if (userConfigData.has("appsCategories")) {
				appsCategoriesResponse = userConfigData.getJSONArray("appsCategories");
			}

			//Set app category list
			Map<String, String> settings = new HashMap<>();
			if (appsCategoriesResponse != null) {
				for (int i = 0; i < appsCategoriesResponse.length(); i++) {
					JSONObject appsCategoriesResponse1 = appsCategoriesResponse.getJSONObject(i);
					JSONArray appListResponse = null;
					if (appsCategoriesResponse1.has("appList")) {
						appListResponse = appsCategoriesResponse1.getJSONArray("appList");
					}
					if (appListResponse != null) {
						for (int j = 0; j < appListResponse.length(); j++) {
							JSONObject object = appListResponse.getJSONObject(j);
							String appName = "";
							if (object.has("appName")) {
								appName = object.getString("appName");
							}
							// Names are normalised before lookup, e.g. "Expense Reports" becomes
							// "expensereports". Apps with no mapped id are dropped, and a repeated
							// id keeps the last name seen.
							String objectId = appNameToObjectIdMap.get(appName.replaceAll("\\s+", "").toLowerCase(Locale.getDefault()));
							if (objectId != null) {
								settings.put(objectId, appName);
							}
						}
					}
				}
				// Only set when appsCategories is present; an empty array stores an empty map.
				defaultConstants.setAppList(settings);
			}

			//Set global app settings
			if(userConfigData.has("securitySetting")){
				JSONArray securitySettings = userConfigData.getJSONArray("securitySetting");
				if(securitySettings != null) {
					defaultConstants.setHomePageSettings(securitySettings);
					for (int i = 0; i < securitySettings.length(); i++) {
						JSONObject homePageSettingObject = securitySettings.optJSONObject(i);
						String settingName = homePageSettingObject.optString("settingName");
						// Setting names match exactly and are case-sensitive; unknown names are
						// ignored apart from being kept in the home page settings.
						if("Calendar".equals(settingName)){
							List<String> config = getConfigList(homePageSettingObject);
							defaultConstants.setCalendarConfig(config);
						}
						else if("Tasks".equals(settingName)){
							List<String> config = getConfigList(homePageSettingObject);
							defaultConstants.setTaskConfig(config);
						}
						else if("Follow Ups".equals(settingName)){
							List<String> config = getConfigList(homePageSettingObject);
							defaultConstants.setFollowupsConfig(config);
						}
						else if("My Agenda".equals(settingName)){
							List<String> config = getConfigList(homePageSettingObject);
							defaultConstants.setMyAgendaConfig(config);
						}
					}
				}
			}
		}
		// A repeated appSecuritySettingId keeps the last entry, and missing fields are stored as
		// empty strings.
		Map<String, String> appsMap = new HashMap<>();
		JSONArray businessSettingsData = response.optJSONArray("businessSettingsData");
		if (businessSettingsData != null && businessSettingsData.length() > 0) {
			for (int index = 0; index < businessSettingsData.length(); index++) {
				JSONObject app = businessSettingsData.optJSONObject(index);
				appsMap.put(app.optString("appSecuritySettingId"), app.optString("isEnabled"));
			}

		}
		// Always called, so an absent or empty businessSettingsData replaces the enabled-apps data
		// with an empty map.
		defaultConstants.setEnabledAppsFromBusinessSettingsData(appsMap);
	}


	public void setActivitiesTags(String activitiesTagsListResult) throws JSONException {

		// The result must be a JSON array or this throws; a tag without labelId or name gets an
		// empty string for it.
		JSONArray tagList = new JSONArray(activitiesTagsListResult);
		List<DropDown> activitiesTagList = new ArrayList<DropDown>();
		for (int index = 0; index < tagList.length(); index++) {

			JSONObject tagObject = tagList.getJSONObject(index);
			DropDown data = new DropDown();
			data.setId(tagObject.has("labelId") ? tagObject.getString("labelId") : "");
			data.setName(tagObject.has("name") ? tagObject.getString("name") : "");
			activitiesTagList.add(data);
		}
		defaultConstants.setActivitiesTagsList(activitiesTagList);

	}

	public void showOverviewPage(String objectRefId, long objectId, OnAppClick onAppclick, String triggerView) {

		// Stored before delegating so the field is set by the time any response for this lookup is
		// handled.
		addExpenseTag = triggerView;
		showOverviewPage(objectRefId, objectId, onAppclick);
	}

	public void showOverviewPage(String objectRefId, long objectId, OnAppClick onAppClickCallBack) {

		// Order matters: an id in extendedAppMap is sent to getCasesById before customAppMap is
		// checked. An id matching no branch does nothing.
		if (objectId == AppConstants.OBJECT_CUSTOMERS) {
			getCustomerById(objectRefId, onAppClickCallBack);
		} else if (objectId == AppConstants.OBJECT_CONTACTS) {
			getContactByContactId(objectRefId, onAppClickCallBack);
		} else if (objectId == AppConstants.OBJECT_LEADS) {
			getLeadByLeadId(objectRefId, onAppClickCallBack);
		} else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
			getOpportunityById(objectRefId, onAppClickCallBack);
		} else if (objectId == AppConstants.OBJECT_CASES ||  AppConstants.extendedAppMap.containsKey(objectId)) {
			getCasesById(objectRefId, onAppClickCallBack, objectId);
		} else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
			getExpenseReportById(objectRefId, onAppClickCallBack);
		} else if (objectId == AppConstants.OBJECT_INVOICE) {
			getInvoiceById(objectRefId, onAppClickCallBack);
		} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
			getEstimatesById(objectRefId, onAppClickCallBack);
		} else if (objectId == AppConstants.OBJECT_WORKODERS) {
			getWorkOrderById(objectRefId, onAppClickCallBack);
		} else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
			getTimeSheetsById(objectRefId, onAppClickCallBack);
		} else if (objectId == AppConstants.OBJECT_ORDERS) {
			getOrderById(objectRefId, onAppClickCallBack);
		}else if(objectId == AppConstants.OBJECT_PROJECTS){
			getProjectsById(objectRefId, onAppClickCallBack);
		}else if (objectId == AppConstants.OBJECT_SUPPLIER) {
			getSupplierById(objectRefId, onAppClickCallBack);
		} else if (objectId == AppConstants.OBJECT_MOVE_TRANSACTION) {
			getMoveTransactionById(objectRefId, onAppClickCallBack);
		} else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
			getPurchaseOrderById(objectRefId, onAppClickCallBack);
		} else if (objectId == AppConstants.OBJECT_RECEIVING) {
			getReceivingById(objectRefId, onAppClickCallBack);
		} else if (objectId == AppConstants.OBJECT_INVENTORY_MANAGEMENT) {
			getInventoryManagementById(objectRefId, onAppClickCallBack);
		} else if(AppConstants.customAppMap.containsKey(objectId)){
			getCustomById(objectRefId, onAppClickCallBack, objectId);
		} else if (AppConstants.OBJECT_PROPERTIES == objectId){
			getPropertiesById(objectRefId, onAppClickCallBack);
		} else if (AppConstants.OBJECT_SALES_RETURN == objectId){
			getSalesReturnById(objectRefId, onAppClickCallBack);
		}

	}

	public void getPropertiesById(String objectRefId, OnAppClick onAppClickCallBack) {
		// Only one callback is held, so a later lookup replaces the callback of one still pending.
		this.onAppClickCallBack = onAppClickCallBack;
		ConnectionList httpConnectionsList = new ConnectionList();
		httpConnectionsList.add(new VelvizaNameValuePair("propertyId", objectRefId));
		httpConnectionsList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		String url = "dao/v6/properties?a=getById";
		executeHttpCall(context, url, httpConnectionsList, this,
				"get", "getPropertyById", false);
	}

	public void getSalesReturnById(String objectRefId, OnAppClick onAppClickCallBack) {
		this.onAppClickCallBack = onAppClickCallBack;
		ConnectionList httpConnectionsList = new ConnectionList();
		httpConnectionsList.add(new VelvizaNameValuePair("salesReturnId", objectRefId));
		httpConnectionsList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		String url = "dao/v6/salesreturns?a=getById";
		executeHttpCall(context, url, httpConnectionsList, this,
				"get", "getSalesReturnById", false);
	}

	public void getCustomById(String objectRefId, OnAppClick onAppClickCallBack, long objectId) {
		this.onAppClickCallBack = onAppClickCallBack;
		// Kept on the instance because the response carries no object id of its own.
		selectedAppId = objectId;

		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("customAppId", objectRefId));
		params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(context, "dao/v6/customapp?a=getById", params, this, "get", "getCustomById", false);
	}

	public void showAppOverviewPage(String objectRefId, long objectId, View v, String errorMessage, OnAppClick onAppclick, boolean isAppPrivilageNotRequired) {
		// When offline, no access check or request is made; only the confirmation is shown.
		if(isConnectingToInternet()){
			JSONObject basicAppDetail = checkPlanLevelAppAccess(String.valueOf(objectId));
			// A missing isAppAccess counts as false, so the plan-level check denies access unless
			// the flag is present and true.
			boolean isAppAccess = basicAppDetail.optBoolean("isAppAccess");
			String errorMsg = basicAppDetail.optString("errorMsg");

			if (!isAppAccess){
				AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
				alertDialogUtil.alertDialogBuilder(context, "Info",
						errorMsg, 1, null, "permissions", 0, null);
			}else{
				// The plan-level check runs first; user privileges are checked only for apps the
				// plan allows.
				appAccessPrivilege(defaultConstants.getUserData().getUserPrivilegeList(), isAppPrivilageNotRequired, objectRefId,
						objectId, errorMessage, onAppclick);
			}
		}
		else{
			showConfirmation(v);
		}
	}

	public void appAccessPrivilege(List<String> userPrivilegeList, boolean isAppPrivilageNotRequired
			, String selectedObjectRefId, long objectId, String errorMessage, OnAppClick onAppclick){
		boolean haveAccess = false;
		// Falls back to this instance so the access response always has a click handler.
		onAppClickCallBack = onAppclick != null ? onAppclick : this;

		// With a null privilege list nothing happens: no alert, no request and no record-not-found
		// call.
		if (userPrivilegeList != null) {
			// This flag skips every privilege check below.
			if (isAppPrivilageNotRequired) {
				haveAccess = true;
			} else if (AppConstants.OBJECT_CUSTOMERS == objectId && userPrivilegeList.contains("CRM_ACCESS_ACCOUNTS")) {
				haveAccess = true;
			} else if (AppConstants.OBJECT_CONTACTS == objectId && userPrivilegeList.contains("CRM_ACCESS_CONTACTS")) {
				haveAccess = true;
			} else if (AppConstants.OBJECT_LEADS == objectId && userPrivilegeList.contains("CRM_ACCESS_LEADS")) {
				haveAccess = true;
			} else if (AppConstants.OBJECT_OPPORTUNITIES == objectId && userPrivilegeList.contains("CRM_ACCESS_OPPORTUNITIES")) {
				haveAccess = true;
			} else if (AppConstants.OBJECT_CASES == objectId && userPrivilegeList.contains("CSM_ACCESS_CASES")) {
				haveAccess = true;
			} else if (AppConstants.OBJECT_EXPENSE_REPORT == objectId && userPrivilegeList.contains("ACCESS_EXPENSE_REPORTS")) {
				haveAccess = true;
			} else if (AppConstants.OBJECT_INVOICE == objectId && userPrivilegeList.contains("INVOICE_ACCESS_INVOICES")) {
				haveAccess = true;
			} else if (AppConstants.OBJECT_ESTIMATES == objectId && userPrivilegeList.contains("FIN_VIEW_ESTIMATES")) {
				haveAccess = true;
			} else if (AppConstants.OBJECT_WORKODERS == objectId && userPrivilegeList.contains("FIN_VIEW_WORKORDERS")) {
				haveAccess = true;
			} else if (AppConstants.OBJECT_TIMESHEETS == objectId && userPrivilegeList.contains("PRJ_ACCESS_TIMESHEETS")) {
				haveAccess = true;
			} else if (AppConstants.OBJECT_ORDERS == objectId && userPrivilegeList.contains("CRM_ACCESS_ORDERS")) {
				haveAccess = true;
			} else if (AppConstants.OBJECT_PROJECTS == objectId && userPrivilegeList.contains("PRJ_ACCESS_PROJECT_MANAGEMENT")) {
				haveAccess = true;
			} else if (AppConstants.OBJECT_SUPPLIER == objectId && userPrivilegeList.contains("PUR_ACCESS_SUPPLIERS")) {
				haveAccess = true;
			} else if (AppConstants.OBJECT_MOVE_TRANSACTION == objectId && userPrivilegeList.contains("SCM_ACCESS_INVENTORY")) {
				haveAccess = true;
			} else if (AppConstants.OBJECT_PURCHASE_ORDERS == objectId && userPrivilegeList.contains("PUR_ACCESS_PURCHASEORDERS")) {
				haveAccess = true;
			} else if (AppConstants.OBJECT_RECEIVING == objectId && userPrivilegeList.contains("SCM_ACCESS_RECEIPTS")) {
				haveAccess = true;
			} else if (AppConstants.OBJECT_SALES_RETURN == objectId && userPrivilegeList.contains("SCM_ACCESS_SALES_RETURNS")) {
				haveAccess = true;
			} else if (AppConstants.OBJECT_PROPERTIES == objectId && userPrivilegeList.contains("VIEW_PROPERTIES")) {
				haveAccess = true;
			} else if(AppConstants.customAppMap.containsKey(objectId)){
				haveAccess = true;
			} else if(AppConstants.extendedAppMap.containsKey(objectId)){
				haveAccess = true;
			}else {
				AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
				alertDialogUtil.alertDialogBuilder(context, "Error",
						errorMessage, 1, null, null, 0, null);
				// Only ObjectsHome callers are told the record was not found; other callers see
				// just the alert.
				if (onAppclick != null && onAppclick instanceof ObjectsHome) {
					onAppclick.recordNotFound();
				}
			}
			// The selected ids are stored before the request so the access response can open the
			// right record.
			if (haveAccess) {
				selectedObjectId = String.valueOf(objectId);
				this.selectedObjectRefId = selectedObjectRefId;
				haveAccessToObjectId(objectId, selectedObjectRefId);
			}
		}
	}

	private void haveAccessToObjectId(long objectId, String objectRefId) {

		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
		connectionList.add(new VelvizaNameValuePair("objectRefId", objectRefId));
		executeHttpCall(context, "commonservlet?a=hasAccessToObject", connectionList, this, "post", "HAS_ACCESS_TO_OBJECTID", false);
	}

	public boolean isSkypeClientInstalled(Context myContext) {
		PackageManager pm = myContext.getPackageManager();
		try {
			// Lookup by package name; NameNotFoundException means the client is absent and the
			// method returns false.
			pm.getPackageInfo("com.skype.raider", PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("AppCommonUtil", ":isSkypeClientInstalled:" + e.getMessage());
		}
		return false;
	}

	public String checkUrl(String baseUrl, String url) {
		String result = "";
		if (baseUrl.contains(url)) {
			// Requires a leading http, https or ftp scheme followed by at least one character.
			if (baseUrl.matches("^(http|https|ftp)://[a-zA-Z0-9\\W+]+$")) {
				result = baseUrl;
			} else {
				result = "http://" + baseUrl;
			}
		} else {
			if(baseUrl.matches("^(http|https|ftp)://[a-zA-Z0-9\\W+]+$")){
				baseUrl = baseUrl.replace("https://","").replace("http://","").replace("https","").replace("http","");
			}
			result = "http://" + url + "/" + baseUrl;
		}
		return result;
	}

	/**
	 * Delegates with no ref name and a null last argument.
	 */
	public void loadObjectViewPage(long objectRefId,List<String> currentAppList, boolean validation) throws JSONException {
		loadObjectViewPage(objectRefId, currentAppList, validation, null, null);
	}

	public void loadObjectViewPage(long objectRefId,List<String> currentAppList, boolean validation, String refName) throws JSONException {
		loadObjectViewPage(objectRefId, currentAppList, validation, refName, null);
	}


}
