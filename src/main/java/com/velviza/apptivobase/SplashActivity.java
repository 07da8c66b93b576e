/*
 * Startup screen that, once a session key exists, loads the signed-in firm's configuration and
 * then opens the home screen, or shows a plan warning or a retry view instead. When online, a
 * single wrapper request runs first; its response fills the offline cache and shared settings,
 * then setAllConfigDetails applies cached config or sends one request per missing piece. The
 * position counter tracks requests still in flight: senders raise it, onHttpResponse lowers it,
 * and home opens when a handled response brings it back to zero. When offline, cached plan access,
 * plan alert and earlier wrapper data are read from the offline database instead. The boolean
 * flags, the DefaultConstants singleton and the static config holders are the state these paths
 * share.
 */
package com.velviza.apptivobase;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velviza.apptivobase.data.AppComCountry;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.PageNavigation;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.cases.CasesListSortHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.InvoiceConfigData;
import com.velviza.contacts.ContactListSortHelper;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customers.CustomerListSortHelper;
import com.velviza.dbhelper.ActivityConfigDBHandler;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.dbhelper.CountryDBHandler;
import com.velviza.dbhelper.OfflineDBHelper;
import com.velviza.dbhelper.SubOrdinatesHelper;
import com.velviza.gMap.GMapIntegration;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.leads.LeadListSortHelper;
import com.velviza.opportunities.OpportunitySortHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displayed on startup and used to perform initial checks and configurations based on the database.
 */

public class SplashActivity extends AppCompatActivity implements OnHttpResponse {

	/**
	 * Set to this activity in onCreate and used as the Context for HTTP calls, resources,
	 * preferences and the content resolver; setAllConfigDetails also checks it for null before
	 * firm-scoped loading.
	 */
	private Context context = null;
	private AppCommonUtil commonUtil;
	/**
	 * Shared singleton that collects what this screen parses: currencies, country and territory
	 * lists, plan and e-sign flags, plan app lists and common content.
	 */
	private DefaultConstants defaultConstants;
	/**
	 * Read from the launch intent; it picks the loading text and is passed on to the plan warning
	 * screen.
	 */
	boolean isFromLogin = false;
	/**
	 * When true, the wrapper response skips plan-access and plan-alert handling, and an offline
	 * start applies cached config directly instead of checking cached plan data.
	 */
	private boolean isFromUpgrade = false;
	/**
	 * Each flag records that one piece of data is already applied in this activity instance.
	 * setAllConfigDetails runs again on every retry and checks these flags, so cached data is
	 * applied once and is not requested again after a response delivered it. No shown code resets
	 * a flag to false.
	 */
	private boolean isGetPlanAlertCompleted;
	private boolean isGetAccessForFeatureCompleted;
	private boolean isGetUserDataCompleted;
	/**
	 * Set only after the wrapper response is fully processed; until then checkInitialCheck sends
	 * the wrapper request instead of loading config.
	 */
	private boolean isWrapperApi;
	private boolean isAddress;
	private boolean isSubOrdinatesCompleted;
	private boolean isActivityConfig;
	private boolean isActivityView;
	private boolean isActivityLabel;
	private boolean isLeadConfig;
	private boolean isCaseConfig;
	private boolean isInvoiceConfig;
	private boolean isOpportunityConfig;
	private boolean isTimeSheetConfig;
	private boolean isCustomerConfig;
	private boolean isOrderConfig;
	private boolean isFollowUpConfig;
	private boolean isCommonContentCompleted;
	private boolean isExpenseConfig;
	private boolean isSupplierConfig;
	private boolean isEstimateConfig;
	private boolean isProjectConfig;
	private boolean isNoteConfig;
	private boolean isTaskConfig;
	private boolean isEmailConfig;
	private boolean isEventConfig;
	private boolean isCallLogConfig;
	private boolean isWorkOrderConfig;
	private boolean isContactConfig;
	/**
	 * Count of HTTP requests still in flight. Senders raise it before sending and onHttpResponse
	 * lowers it first. Example: the wrapper request raises it to 1 and its response lowers it to
	 * 0; setAllConfigDetails then raises it to at least 3 (territories, payment gateway, firm
	 * config), and home opens after the last of those responses. It is reset to 0 before each
	 * fresh start or retry.
	 */
	private int position = 0;
	ViewGroup toolbarContainer;
	/**
	 * Delay in milliseconds before the connectivity check and first network work, posted on a
	 * main-thread Handler after the splash layout is set.
	 */
	int API_DELAY_TIME_MILLIS = 100;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Resource value 0 forces landscape and 1 forces portrait; any other value leaves the
		// orientation unchanged.
		int orientation = getResources().getInteger(R.integer.orientation);
		if (orientation == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (orientation == 1){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.app_splash);
		// Assigned before the session check because the last statement of onCreate uses it on the
		// sign-in path too.
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		context = this;
		commonUtil = new AppCommonUtil(this);
		// The custom font and tagline are shown only when the app name is exactly "Velviza".
		if("Velviza".equals(context.getResources().getString(R.string.app_name))){
			TextView tvSoftwareGrows = (TextView) findViewById(R.id.tv_software_grows);
			Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/arsmaquettepro_bold_webfont.ttf");
			tvSoftwareGrows.setTypeface(myfont);
			tvSoftwareGrows.setVisibility(View.VISIBLE);
		}

		// A non-null, non-empty session key counts as signed in; otherwise the else branch opens
		// sign-in and finishes, so back navigation does not return to the splash.
		if(VelvizaGlobalConfigData.sessionKey != null && !"".equals(VelvizaGlobalConfigData.sessionKey)) {
			// The return value of this call is discarded.
			VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
			isFromLogin = getIntent().getBooleanExtra("isFromLogin",false);
			isFromUpgrade = getIntent().getBooleanExtra("isFromUpgrade",false);
			// Any launch not from the login screen shows the second loading string instead of the
			// layout's default text.
			if(!isFromLogin){
				TextView textView = (TextView) findViewById(R.id.tv_loading);
				textView.setText(context.getResources().getString(R.string.loading_second));
			}
			// The Handler is created on the main thread, so run() executes there after the delay,
			// and the UI calls inside it are made on the UI thread.
			Handler delayHandler = new Handler();
			delayHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Connectivity picks the path. When online, the counter is reset and loading
					// starts with the wrapper request. When offline, only cached database data can
					// be used.
					if(commonUtil.isConnectingToInternet()){
						position = 0;
						checkInitialCheck();
					}else{
						// Reads the same intent extra as the field; this local shadows it inside
						// the runnable.
						boolean isFromUpgrade = getIntent().getBooleanExtra("isFromUpgrade", false);
						if(!isFromUpgrade) {
							checkOfflinePlanFeature();
						}else{
							// After an upgrade with no network, plan checks are skipped. Home
							// opens if setOfflineConfig reports that any cached response was
							// applied; otherwise the retry view shows the network message.
							boolean isDBUpdated = setOfflineConfig();
							if(isDBUpdated){
								PageNavigation.showHome(SplashActivity.this);
								SplashActivity.this.finish();
							}else {
								showRetryView("NetworkError");
							}
						}

					}

				}
			}, API_DELAY_TIME_MILLIS);
		}else{
			// No session: go to sign-in and close this screen.
			Intent intent = new Intent(context,SignIn.class);
			startActivity(intent);
			this.finish();
		}
		// Runs on both branches; on the sign-in path finish() only schedules destruction, so this
		// call still happens.
		defaultConstants.setWebViewForAdvancedFormula(this);
	}

	/**
	 * POSTs the session key with featureName MOBILE under the tag "getAccessForFeature".
	 * onHttpResponse has no case for that tag, so its response only lowers the counter and can
	 * trigger the home check. checkPlanFeature raises the counter before calling this.
	 */
	public void getAccessForFeature() {
		ConnectionList urlConnectionList = new ConnectionList();
		urlConnectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));

		String delimitedServletName = "commonservlet?a=getAccessForPlanFeature";
		String methodType = "post";
		String requestTag = "getAccessForFeature";
		urlConnectionList.add(new VelvizaNameValuePair("featureName","MOBILE"));
		commonUtil.executeHttpCall(context,delimitedServletName,urlConnectionList,this,methodType,requestTag, false);
	}

	/**
	 * GETs the plan alert with isAdmin set to true under the tag "getPlanAlert". No switch case
	 * matches that tag, and this method does not touch the counter itself; checkPlanAlert does.
	 */
	public void getPlanAlert() {
		ConnectionList urlConnectionList = new ConnectionList();
		urlConnectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));

		String delimitedServletName = "commonservlet?a=getPlanAlert";
		String methodType = "get";
		String requestTag = "getPlanAlert";
		urlConnectionList.add(new VelvizaNameValuePair("isAdmin","true"));

		commonUtil.executeHttpCall(context,delimitedServletName,urlConnectionList,this,methodType,requestTag, false);
	}

	/**
	 * Marks user data as requested in DefaultConstants before sending. The "getUserData" tag has
	 * no switch case, and this method does not raise the counter, so a caller must count the
	 * request.
	 */
	public void getUserData() {
		defaultConstants.setUserDataCalled(true);
		ConnectionList urlConnectionList = new ConnectionList();
		urlConnectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
		String servletName ="commonservlet?a=getUserData";
		String methodType = "post";
		String requestTag = "getUserData";
		commonUtil.executeHttpCall(context,servletName,urlConnectionList,this,methodType,requestTag, false);
	}

	/**
	 * Replaces the splash content with the error container and clears any progress overlay. The
	 * tag picks the message, and the container becomes a tap target that restarts loading.
	 */
	private void showRetryView(String requestTag){
		ProgressOverlay.removeProgress();
		final FrameLayout flSplashConatiner = (FrameLayout) findViewById(R.id.rl_splash_container);
		final View errorContainer = findViewById(R.id.ll_connection_error_container);
		final ImageView towerImage=(ImageView) findViewById(R.id.iv_tower);
		TextView warningMessage = (TextView) findViewById(R.id.tv_warning_message);
		errorContainer.setVisibility(View.VISIBLE);
		flSplashConatiner.setVisibility(View.INVISIBLE);
		// A network error also shows the tower image. Each of the four failure strings gets its
		// own message; any other tag leaves the warning text set by the layout.
		if("NetworkError".equals(requestTag)){
			towerImage.setVisibility(View.VISIBLE);
			warningMessage.setText("Unable to connect. " +
					"Try again after enabling the network connection. ");
		}else if("500".equals(requestTag) || "404".equals(requestTag) || "503".equals(requestTag) || "Connection Timeout".equals(requestTag)){
			// The map is built per call and looked up with the same tag that passed the condition
			// above, so get always finds a message here.
			Map<String,String> errorMap = new HashMap<>();
			errorMap.put("500","Something went wrong on the server. Try again?");
			errorMap.put("404","Unable to find the requested data.");
			errorMap.put("503","Service is temporarily unavailable. Try again after some time.");
			errorMap.put("Connection Timeout","Its taking too long while connecting to Velviza. Try again?");
			warningMessage.setText(errorMap.get(requestTag));
		}

		// Tapping anywhere on the error container restores the splash, resets the counter and
		// restarts. Counts from requests still pending are discarded. Because the flags persist, a
		// wrapper that already succeeded is skipped and applied config is not applied again.
		errorContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				flSplashConatiner.setVisibility(View.VISIBLE);
				errorContainer.setVisibility(View.GONE);
				position = 0;
				checkInitialCheck();
			}
		});
	}

	/**
	 * Lowers the counter when it is positive and opens home only when it is already 0 on entry.
	 * Example: with position 1, the first call leaves it at 0 without navigating, and a second
	 * call opens home and finishes.
	 */
	public void updateAPICount() {
		if(position > 0){
			position--;
		}else if(position == 0){
			ProgressOverlay.removeProgress();
			PageNavigation.showHome(this);
			this.finish();
		}

	}
	/**
	 * Counts and sends the plan-feature request unless the flag is set; the offline path sets that
	 * flag from a cached "Y".
	 */
	private void checkPlanFeature(){
		if(!isGetAccessForFeatureCompleted) {
			position++;
			getAccessForFeature();
		}
	}
	/**
	 * Counts and sends the plan-alert request unless an earlier step marked the alert as handled.
	 */
	private void checkPlanAlert(){
		if(!isGetPlanAlertCompleted) {
			position++;
			getPlanAlert();
		}
	}

	/**
	 * One GET whose response carries plan access, plan alert, subordinates, common content, user
	 * data, activity views and per-plan app lists, all parsed in the "getCommonContent" case. It
	 * sends the session key, isAdmin true and featureName MOBILE.
	 */
	private void callWrapperApis()	{
		final ConnectionList urlConnectionList = new ConnectionList();
		urlConnectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
		urlConnectionList.add(new VelvizaNameValuePair("isAdmin","true"));
		urlConnectionList.add(new VelvizaNameValuePair("featureName","MOBILE"));
		String delimitedServletName = "commonservlet?a=getInitCommonContent";
		String methodType = "get";
		String requestTag = "getCommonContent";
		commonUtil.executeHttpCall(context,delimitedServletName,urlConnectionList,this,methodType,requestTag, false);

	}

	/**
	 * Entry point for online loading and for retries. Until the wrapper succeeds it only sends
	 * that request, and the return keeps config loading from starting early. The wrapper case in
	 * onHttpResponse ends by calling setAllConfigDetails, so config always loads after the wrapper
	 * data is in place.
	 */
	private void checkInitialCheck(){
		if(!isWrapperApi){
			position++;
			callWrapperApis();
			return;
		}
		setAllConfigDetails();
	}

	/**
	 * For each remaining piece of configuration, applies the cached database value once or sends a
	 * counted request. It runs after the wrapper response and again on every retry.
	 */
	private void setAllConfigDetails() {

		CountryDBHandler countryDBHandler = new CountryDBHandler();
		List<AppComCountry> countryList = countryDBHandler.getAllCountries();
		// Only null triggers the address request; an empty list counts as cached and is stored as
		// is. The address response fills the country table and then the list.
		if(countryList == null){
			position++;
			getAddress();
		}else {
			if(!isAddress){
				defaultConstants.setCountryList(countryList);
				isAddress = true;
			}
		}


		// Territories, payment gateway and firm config are requested on every run whatever the
		// cache holds, and each of these methods raises the counter itself.
		getAllTerritories();

		getSquarePaymentConfigData();
		getFirmsConfigData();

		ConfigDBHandler configDBHandler = new ConfigDBHandler();
		ActivityConfigDBHandler activityConfigDBHandler = new ActivityConfigDBHandler();

		// Without a firm id or context, all firm-scoped loading and the final home check are
		// skipped, so navigation is left to the responses already counted.
		String firmId = defaultConstants.getFirmId();
		if(firmId != null && context != null) {
			// Each activity type follows one pattern: read config_data for the type and firm from
			// the activity config table. If it is null or empty, send a counted request whose tag
			// names the matching switch case. Otherwise load both the raw and the parsed values
			// into the static holder once, guarded by the flag.
			String activityTaskView = activityConfigDBHandler.getDataByObjectIdFirmId(
					AppConstants.ACTIVITY_TASK, Long.parseLong(firmId), "config_data");

			if (activityTaskView == null || "".equals(activityTaskView)) {
				position++;
				VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllActivity(context, this, false, AppConstants.ACTIVITY_TASK, "getAllTaskConfigData");
			} else {
				if (!isTaskConfig) {
					VelvizaGlobalConfigData.taskConfigData.setTaskConfigData(activityTaskView);
					VelvizaGlobalConfigData.taskConfigData.setTaskConfigDataValues(activityTaskView);
					isTaskConfig = true;
				}
			}

			String activityEventView = activityConfigDBHandler.getDataByObjectIdFirmId(
					AppConstants.ACTIVITY_EVENT, Long.parseLong(firmId), "config_data");

			if (activityEventView == null || "".equals(activityEventView)) {
				position++;
				VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllActivity(context, this, false, AppConstants.ACTIVITY_EVENT, "getAllEventConfigData");
			} else {
				if (!isEventConfig) {
					VelvizaGlobalConfigData.eventConfigData.setEventConfigData(activityEventView);
					VelvizaGlobalConfigData.eventConfigData.setEventConfigDataValues(activityEventView);
					isEventConfig = true;
				}
			}

			String activityCalllogView = activityConfigDBHandler.getDataByObjectIdFirmId(
					AppConstants.ACTIVITY_CALLLOG, Long.parseLong(firmId), "config_data");

			if (activityCalllogView == null || "".equals(activityCalllogView)) {
				position++;
				VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllActivity(context, this, false, AppConstants.ACTIVITY_CALLLOG, "getAllCalllogConfigData");
			} else {
				if (!isCallLogConfig) {
					VelvizaGlobalConfigData.callLogConfigData.setCallLogConfigData(activityCalllogView);
					VelvizaGlobalConfigData.callLogConfigData.setCallLogConfigDataValues(activityCalllogView);
					isCallLogConfig = true;
				}
			}

			String activityFolloupView = activityConfigDBHandler.getDataByObjectIdFirmId(
					AppConstants.ACTIVITY_FOLLOWUP, Long.parseLong(firmId), "config_data");

			if (activityFolloupView == null || "".equals(activityFolloupView)) {
				position++;
				VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllActivity(context, this, false, AppConstants.ACTIVITY_FOLLOWUP, "getAllFollowupConfigData");
			} else {
				if (!isFollowUpConfig) {
					VelvizaGlobalConfigData.followupConfigData.setFollowupConfigData(activityFolloupView);
					VelvizaGlobalConfigData.followupConfigData.setFollowupConfigDataValues(activityFolloupView);
					isFollowUpConfig = true;
				}
			}

			String activityNoteView = activityConfigDBHandler.getDataByObjectIdFirmId(
					AppConstants.ACTIVITY_NOTE, Long.parseLong(firmId), "config_data");

			// Notes use their own request method instead of getAllActivity; the switch handles the
			// notes config under "getAllNoteConfigData".
			if (activityNoteView == null || "".equals(activityNoteView)) {
				position++;
				VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllNoteConfigData(context, this, false);
			} else {
				if (!isNoteConfig) {
					VelvizaGlobalConfigData.noteConfigData.setNoteConfigData(activityNoteView);
					VelvizaGlobalConfigData.noteConfigData.setNoteConfigDataValues(activityNoteView);
					isNoteConfig = true;
				}
			}

			// Email config is not read from the database, and its switch case does not store it,
			// so a new activity instance always requests it on its first run.
			if (!isEmailConfig) {
				position++;
				VelvizaGlobalConfigData.velvizaGlobalConfigData.getEmailConfigData(context, this, false);
			}

			// Activities-object config loads only when the app list contains the activities string
			// resource. It uses the general config table rather than the activity one, and the
			// object's row has two columns: config_data for config and label_data for tags.
			if (AppConstants.appList.contains(getResources().getString(R.string.activities_string))) {


				String activityConfigView = configDBHandler.getDataByObjectIdFirmId(
						AppConstants.OBJECT_ACTIVITIES, Long.parseLong(firmId), "config_data");

				if (activityConfigView == null || "".equals(activityConfigView)) {
					position++;
					VelvizaGlobalConfigData.velvizaGlobalConfigData.getActivityConfigData(context, this, false);
				} else {
					if (!isActivityConfig) {
						VelvizaGlobalConfigData.activityConfigData.setActivityConfigData(activityConfigView, false);
						isActivityConfig = true;
					}
				}

				// The "getTags_6" switch case writes this same label_data column, so after the
				// first response the tags come from the cache.
				String activityDataView = configDBHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_ACTIVITIES, Long.parseLong(firmId), "label_data");
				if (activityDataView == null || "".equals(activityDataView)) {
					position++;
					VelvizaGlobalConfigData.velvizaGlobalConfigData.getActivitiesTagsList(context, false, this);
				} else {
					if (!isActivityLabel) {
						VelvizaGlobalConfigData.activityConfigData.setActivityTagsData(activityDataView);
						isActivityLabel = true;
					}
				}



			}

			// Opens home right away only when nothing is still counted as in flight at this point.
			if(position == 0){
				PageNavigation.showHome(this);
				this.finish();
			}
		}

	}


	/**
	 * POSTs for the subordinate tree under the tag "getSubOrdinates". No switch case matches it,
	 * and the counter is not raised here; the wrapper response is where subordinates are otherwise
	 * cached.
	 */
	private void getSubOrdinates() {
		ConnectionList urlConnectionList = new ConnectionList();
		urlConnectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

		String delimitedServletName = "dao/employee?a=getSubOrdinates&ac=common";
		String methodType = "post";
		String requestTag = "getSubOrdinates";
		commonUtil.executeHttpCall(context, delimitedServletName, urlConnectionList, this, methodType, requestTag, false);
		
	}

	
	/**
	 * Flattens the nested subordinate JSON into the local table depth first. Each row stores the
	 * employee id, first and last name, and the id of the employee whose subList contained it;
	 * rows from the top-level array get a null parent.
	 */
	private void setSubOrdinates(SubOrdinatesHelper subOrdinatesHelper, JSONArray subOrdinateArray,String employeeParentId){
		
		String firstName;
		String lastName;
		int employeeId;
		String parentEmployeeId=employeeParentId;
		JSONArray subList;
		ContentValues contentValues=new ContentValues();
		JSONObject subOrdinatesJsonObject;
		for(int j=0;j<subOrdinateArray.length();j++){
			subOrdinatesJsonObject=subOrdinateArray.optJSONObject(j);
			// Missing fields fall back to the opt defaults: 0 for employeeId and "" for the names.
			employeeId=subOrdinatesJsonObject.optInt("employeeId");
			firstName=subOrdinatesJsonObject.optString("firstName");
			lastName=subOrdinatesJsonObject.optString("lastName");
			subList=subOrdinatesJsonObject.optJSONArray("subList");
			// Recursion happens before the current row is inserted, so children are stored before
			// their parent. Example: [{employeeId:1, subList:[{employeeId:2}]}] inserts (2, parent
			// "1") first, then (1, parent null).
			if(subList!=null && subList.length()>0){
				setSubOrdinates(subOrdinatesHelper,subList,String.valueOf(employeeId));

			}

			// One ContentValues is reused across loop iterations; clear drops the previous row's
			// keys. Recursive calls create their own instance, so they do not disturb this one.
			contentValues.clear();
			contentValues.put("employee_id", employeeId);
			contentValues.put("first_name", firstName);
			contentValues.put("last_name", lastName);
			contentValues.put("parent_employee_id", parentEmployeeId);

			subOrdinatesHelper.insertSubOrdinates(contentValues);
		}	
		
	}

	/**
	 * POSTs for address formats under the tag "getAddress"; setAllConfigDetails raises the counter
	 * before calling this.
	 */
	public void getAddress() {
		ConnectionList urlConnectionList = new ConnectionList();
		urlConnectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
		
		String delimitedServletName = "commonservlet?a=getAddress";
		String methodType = "post";
		String requestTag = "getAddress";
		commonUtil.executeHttpCall(context, delimitedServletName, urlConnectionList, this, methodType, requestTag, false);
		
	}

	/**
	 * Raises the counter itself and GETs all territories; the response replaces the whole local
	 * territory table.
	 */
	public void getAllTerritories(){
		position ++;
		ConnectionList urlConnectionList = new ConnectionList();
		urlConnectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));

		String delimitedServletName = "dao/v6/territories?a=getAllTerritories";
		String methodType = "get";
		String requestTag = "getAllTerritories";
		commonUtil.executeHttpCall(context, delimitedServletName, urlConnectionList, this, methodType, requestTag, false);

	}

	/**
	 * Raises the counter for the payment gateway request made through AppCommonUtil with this
	 * activity as listener. The switch's "getSquarePaymentGatewayData" case stores such responses
	 * in InvoiceConfigData.
	 */
	public void getSquarePaymentConfigData(){
		position++;
		commonUtil.getPaymentGatewayData(this,context);
	}


	/**
	 * Parses an address response into the country table. Without an appComAddressFormat object it
	 * returns and leaves the table as it is. Otherwise each country is mapped with Gson and added,
	 * and the list is then reloaded from the database so DefaultConstants holds the stored rows.
	 * Malformed JSON throws JSONException up to onHttpResponse.
	 */
	private void setAddressData(String addressData) throws JSONException {
		 
		CountryDBHandler countryDBHandler = new CountryDBHandler();
		
		//Response
			JSONObject addressDataObj =new JSONObject(addressData);
			//AppComAddressFormat
			JSONObject appComAddressFormatObj = addressDataObj.has("appComAddressFormat") ? addressDataObj.getJSONObject("appComAddressFormat") : null;
			if(appComAddressFormatObj == null) return;
			//countryList
			JSONArray countryListArray = appComAddressFormatObj.has("countryList") ? appComAddressFormatObj.getJSONArray("countryList") : null;	
			if(appComAddressFormatObj.has("countryList") && countryListArray != null){
				Gson gson = new Gson();
				for(int i=0;i<countryListArray.length();i++){
					JSONObject jsonObject = countryListArray.getJSONObject(i);
					AppComCountry appComCountry = gson.fromJson(jsonObject.toString(), AppComCountry.class);
					countryDBHandler.addCountry(appComCountry);
				}
				defaultConstants.setCountryList(countryDBHandler.getAllCountries());
			}
			
			
		}
	
	

//	Call Common Content -- get this information for getCommonContent.
	private void getCommonContent() {

		// Sends a GET under the same "getCommonContent" tag the wrapper uses, so the wrapper
		// switch case parses its response as the same wrapper object.
		ConnectionList urlConnectionList = new ConnectionList();
		urlConnectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		String delimitedServletName = "dao/appsservlet?a=getCommonContent&ac=common";
		String methodType = "get";
		String requestTag = "getCommonContent";
		commonUtil.executeHttpCall(context, delimitedServletName, urlConnectionList, this, methodType, requestTag, false);

	}


	/**
	 * Single callback for every request sent here. It lowers the counter first and shows the retry
	 * view for failure strings; for a body it dispatches on the request tag, and after a handled
	 * case it opens home once the counter reaches 0. The plan-warning branches return early and
	 * skip that check. JSON and parse exceptions propagate to the caller.
	 */
	@Override
	public void onHttpResponse(String response, String requestTag)
			throws JSONException, ParseException {
		// Lowered for every response, including failures and tags with no case, so each reply
		// releases its count; the floor keeps the counter from going below 0.
		if(position > 0) {
			position--;
		}
		Boolean isPosition = true;
		// A null or empty response does nothing beyond the decrement: no retry view and no
		// navigation.
		if(response != null && !"".equals(response)) {
			// Only these five exact strings count as failures; any other text is parsed as a
			// response body.
			if ("NetworkError".equals(response) || "500".equals(response) || "404".equals(response) || "503".equals(response) || "Connection Timeout".equals(response)) {
				showRetryView(response);
				ProgressOverlay.removeProgress();
			} else {
				switch (requestTag) {
					case "getCommonContent":
						// Wrapper response: every section is optional and is checked with has
						// before use.
						JSONObject commonContentObject = new JSONObject(response);
						String firmCurrencies = commonContentObject.optString("firmCurrencies");
						defaultConstants.setFirmCurrencies(firmCurrencies);
						OfflineDBHelper offlineDBHelper = new OfflineDBHelper();
						String firmId = defaultConstants.getFirmId();
						// Plan access is cached and checked only when not coming from an upgrade.
						if (commonContentObject.has("hasAccessForPlanFeature")) {

							String repsonseData = commonContentObject.optString("hasAccessForPlanFeature", "N");
							if (!isFromUpgrade) {
								ContentValues contentValues = new ContentValues();
								contentValues.put("repsonse_data", repsonseData);
								// Upsert used throughout: update the row for this key and firm,
								// and insert when no row matched. This keeps a single cached row
								// per key and firm, which the offline path reads back.
								int rowsAffected = offlineDBHelper.updateRepsonseData("AccessForPlanFeature", Long.parseLong(firmId), contentValues);
								if (rowsAffected == 0) {
									offlineDBHelper.setRepsonseData("AccessForPlanFeature", Long.parseLong(firmId), repsonseData);
								}

								// "Y" is tested first, so any value containing Y grants access; a
								// value with N but no Y opens the warning screen with code "N". A
								// value containing neither letter falls through and parsing
								// continues.
								if (repsonseData.contains("Y")) {
									defaultConstants.setAccessFeatures("Y");
									JSONObject planAlertObject = commonContentObject.optJSONObject("planAlert");
									if (planAlertObject != null) {
										ContentValues contentValue = new ContentValues();
										contentValue.put("repsonse_data", planAlertObject.toString());
										int affectedRows = offlineDBHelper.updateRepsonseData("PlanAlert", Long.parseLong(firmId), contentValue);
										if (affectedRows == 0) {
											offlineDBHelper.setRepsonseData("PlanAlert", Long.parseLong(firmId), planAlertObject.toString());
										}

										String showPlanAlert = planAlertObject.optString("showPlanAlert");
										long daystoexpire = planAlertObject.optLong("daystoexpire");
										// The alert is skipped when showPlanAlert is "NO" or more
										// than 5 days remain. Example: daystoexpire 6 stores the
										// session and continues; daystoexpire 5 with any other
										// showPlanAlert finishes and shows the warning. A missing
										// daystoexpire reads as 0, so the alert shows unless the
										// flag is "NO".
										if ("NO".equals(showPlanAlert) || daystoexpire > 5) {
											AppUtil.storeSessionData(SplashActivity.this);

										} else {
											// The return skips the rest of the wrapper parsing,
											// isWrapperApi and the home check; this screen
											// finishes and the warning screen opens in its place.
											ProgressOverlay.removeProgress();
											this.finish();
											PageNavigation.showWarningMessage(context, null, isFromLogin);
											return;
										}
									}
								} else if (repsonseData.contains("N")) {
									ProgressOverlay.removeProgress();
									this.finish();
									PageNavigation.showWarningMessage(context, "N", isFromLogin);
									return;
								}
							}
						}
						// The raw array is cached for offline starts, then the local table is
						// cleared and rebuilt from the top level with a null parent.
						if (commonContentObject.has("subOrdinates")) {
							JSONArray subOrdinatesArray = commonContentObject.optJSONArray("subOrdinates");
							ContentValues contentValues = new ContentValues();
							contentValues.put("repsonse_data", subOrdinatesArray.toString());
							int rowsAffected = offlineDBHelper.updateRepsonseData("subordinates", Long.parseLong(firmId), contentValues);
							if (rowsAffected == 0) {
								offlineDBHelper.setRepsonseData("subordinates", Long.parseLong(firmId), subOrdinatesArray.toString());
							}
							SubOrdinatesHelper subOrdinatesHelper = new SubOrdinatesHelper();
							subOrdinatesHelper.deleteAllSubOrdinatesDetails();
							setSubOrdinates(subOrdinatesHelper, subOrdinatesArray, null);
						}
						// The common content JSON is cached, handed to DefaultConstants as a
						// string, and used to derive the plan, currency-symbol and e-sign flags.
						if (commonContentObject.has("commonContent")) {
							JSONObject commonContent = commonContentObject.optJSONObject("commonContent");
							ContentValues contentValue = new ContentValues();
							contentValue.put("repsonse_data", commonContent.toString());
							int affectedRows = offlineDBHelper.updateRepsonseData("CommonContent", Long.parseLong(firmId), contentValue);
							if (affectedRows == 0) {
								offlineDBHelper.setRepsonseData("CommonContent", Long.parseLong(firmId), commonContent.toString());
							}
							defaultConstants.setAppCommonContent(commonContent.toString());
							JSONObject firm = commonContent.optJSONObject("firm");
							// A non-empty planPurchaseDate means purchased; otherwise
							// isPlanPurchased decides, and a missing firm or key means "N".
							// Example: planPurchaseDate "" with isPlanPurchased "Y" ends as "Y"
							// through the second branch.
							if (firm != null && firm.has("planPurchaseDate") && !firm.optString("planPurchaseDate", "").equals("")) {
								defaultConstants.setIsPlanPurchased("Y");
							} else if (firm != null && firm.has("isPlanPurchased")) {
								if (firm.optString("isPlanPurchased").equals("Y")) {
									defaultConstants.setIsPlanPurchased("Y");
								} else {
									defaultConstants.setIsPlanPurchased("N");
								}
							} else {
								defaultConstants.setIsPlanPurchased("N");
							}
							// Symbols are enabled by default; only the CURRENCY_FORMAT_CODE symbol
							// type turns them off.
							defaultConstants.setSymbolEnable(true);

							if (firm != null && firm.has("currencySymbolType")) {
								if (firm.optString("currencySymbolType").equals("CURRENCY_FORMAT_CODE")) {
									  defaultConstants.setSymbolEnable(false);
								}

							}
							// The firm's eSignEnabled takes precedence. Otherwise isEsignEnabled
							// comes from the top-level homeConfig, not from commonContent. If
							// neither exists, the setter is not called and the earlier value
							// stays.
							if(firm != null && firm.has("eSignEnabled")){
								String isEsignEnabled = firm.optString("eSignEnabled");
								defaultConstants.setEsignEnabled(isEsignEnabled);
							} else if(commonContentObject.has("homeConfig")) {
								JSONObject homeConfig = commonContentObject.optJSONObject("homeConfig");
								if(homeConfig != null && homeConfig.has("isEsignEnabled")) {
									defaultConstants.setEsignEnabled(homeConfig.optString("isEsignEnabled"));
								}
							}

						}

						// User data is cached, marked as called, saved through AppCommonUtil, and
						// its planCode is copied to preferences.
						if (commonContentObject.has("userData")) {
							JSONObject userDataJSon = commonContentObject.optJSONObject("userData");
							ContentValues contentValue = new ContentValues();
							contentValue.put("repsonse_data", userDataJSon.toString());
							int affectedRows = offlineDBHelper.updateRepsonseData("UserData", Long.parseLong(firmId), contentValue);
							if (affectedRows == 0) {
								offlineDBHelper.setRepsonseData("UserData", Long.parseLong(firmId), userDataJSon.toString());
							}
							defaultConstants.setUserDataCalled(true);
							commonUtil.saveUserData(userDataJSon);
							// apply() writes the preference asynchronously; the in-memory value is
							// readable right away.
							SharedPreferences preferences = context.getSharedPreferences("USER_PREFERENCE", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("planCode", userDataJSon.optString("planCode"));
							editor.apply();

						}
						// Activity views are cached and applied through AppCommonUtil, the same
						// call the offline path uses.
						if (commonContentObject.has("activityViews")) {
							JSONObject activityViewObject = commonContentObject.optJSONObject("activityViews");
							ContentValues contentValue = new ContentValues();
							contentValue.put("repsonse_data", activityViewObject.toString());
							int affectedRows = offlineDBHelper.updateRepsonseData("ActivitiesView", Long.parseLong(firmId), contentValue);
							if (affectedRows == 0) {
								offlineDBHelper.setRepsonseData("ActivitiesView", Long.parseLong(firmId), activityViewObject.toString());
							}
							commonUtil.setActivityViews(activityViewObject.toString());
						}
						// The map is rebuilt every time and set even without "pac", so a response
						// lacking it replaces the earlier map with an empty one. For each PlanList
						// constant, the array under that constant's name is read as a list of
						// strings.
						Map<String, List<String>> planAppMap = new HashMap<>();
						if (commonContentObject.has("pac")) {
							JSONObject planAppListObj = commonContentObject.optJSONObject("pac");
							for (AppConstants.PlanList appPlanList : AppConstants.PlanList.values()) {
								Gson gson = new Gson();
								Type listType = new TypeToken<List<String>>() {
								}.getType();
								List<String> planFeatures = gson.fromJson(planAppListObj.optJSONArray(String.valueOf(appPlanList)).toString(), listType);
								planAppMap.put(String.valueOf(appPlanList), planFeatures);
							}
						}
						defaultConstants.setPlanAppMap(planAppMap);

						// The flag is set before loading config so a retry skips the wrapper.
						// setAllConfigDetails raises the counter for new requests before the home
						// check below, so home waits for those responses.
						isWrapperApi = true;
						setAllConfigDetails();
						break;

					case "getAllTerritories":
						// Territory response: the table is replaced, has_child links are kept, and
						// sorted lists go to DefaultConstants.
						JSONArray territoryArray = new JSONArray(response);
						if (context.getContentResolver() != null) {
							// Deleting every row first makes the inserts below a full replacement,
							// not a merge.
							context.getContentResolver().delete(ListHelper.TERRITORY_LIST_URI, null, null);
						}
						if (territoryArray.length() > 0) {
							AppCommonUtil appCommonUtil = new AppCommonUtil(context);
							// The sorted, disabled-propagated copy feeds the in-memory lists; the
							// database rows are written from the original array order.
							JSONArray sortedArray = appCommonUtil.sortJsonArray(territoryArray, "parentTerritoryId");
							sortedArray = setTerritoryEnabling(sortedArray);

							ContentValues contentValues = new ContentValues();
							ContentValues parentValues = new ContentValues();
							List<DropDown> territories = new ArrayList<>();
							List<DropDown> enabledTerritory = new ArrayList<>();
							for (int i = 0; i < territoryArray.length(); i++) {

								contentValues.clear();
								JSONObject territoryObject = territoryArray.optJSONObject(i);
								if (territoryObject != null) {
									long territoryId = territoryObject.optLong("territoryId");
									String territoryName = territoryObject.optString("territoryName");
									contentValues.put("territory_id", territoryId);
									contentValues.put("territory_name", territoryName);
									// The parent id is stored as null when absent. is_enabled is 1
									// unless isEnabled is present and not "Y".
									contentValues.put("parent_territory_id", territoryObject.has("parentTerritoryId") ? territoryObject.optLong("parentTerritoryId") : null);
									contentValues.put("is_enabled", "Y".equals(territoryObject.optString("isEnabled", "Y")) ? 1 : 0);
									// has_child is set in both directions because children may be
									// inserted before or after their parent. If child C of P is
									// inserted first, P's insert finds C through this query. If P
									// is inserted first, C's update below marks P.
									Cursor cursor = context.getContentResolver().query(ListHelper.TERRITORY_LIST_URI, null, "parent_territory_id=?", new String[]{String.valueOf(territoryId)}, null);
									if (cursor != null && cursor.getCount() > 0) {
										contentValues.put("has_child", true);
									}
									if (cursor != null) {
										cursor.close();
									}

									context.getContentResolver().insert(ListHelper.TERRITORY_LIST_URI, contentValues);

									if (territoryObject.has("parentTerritoryId")) {
										parentValues.clear();
										parentValues.put("has_child", true);

										context.getContentResolver().update(ListHelper.TERRITORY_LIST_URI, parentValues, "territory_id=?", new String[]{String.valueOf(territoryObject.optLong("parentTerritoryId"))});

									}


								}
							}

							//Update the sorted list to the Default Constants
							for (int i = 0; i < sortedArray.length(); i++) {
								// The same two list objects are passed to the setters on each
								// iteration, so by the end they hold every territory in sorted
								// order, and the enabled list holds those whose propagated
								// isEnabled is "Y".
								JSONObject territoryObject = sortedArray.optJSONObject(i);
								if (territoryObject != null) {
									String isEnabled = territoryObject.optString("isEnabled", "Y");
									long territoryId = territoryObject.optLong("territoryId");
									String territoryName = territoryObject.optString("territoryName");
									DropDown territoryObj = new DropDown();
									territoryObj.setId(String.valueOf(territoryId));
									territoryObj.setName(territoryName);
									territoryObj.setEnabled("Y".equals(isEnabled));
									if ("Y".equals(isEnabled)) {
										enabledTerritory.add(territoryObj);
									}
									territories.add(territoryObj);
									defaultConstants.setTerritoriesEnabled(enabledTerritory);
									defaultConstants.setTerritoryList(territories);

								}
							}
						}
						break;


					case "getSquarePaymentGatewayData":
						JSONObject paymentJsonObject = new JSONObject(response);
						// Parsing first means a response that is not a JSON object throws before
						// anything is stored.
						InvoiceConfigData.setSquarePaymentConfiguration(response);

						break;


					case "getAddress": {
						// The raw address response is cached under "Address" and then parsed into
						// countries; isAddress is set only if that parsing did not throw.
						offlineDBHelper = new OfflineDBHelper();
						String id = defaultConstants.getFirmId();
						ContentValues contentValues = new ContentValues();
						contentValues.put("repsonse_data", response);
						int rowsAffected = offlineDBHelper.updateRepsonseData("Address", Long.parseLong(id), contentValues);
						if (rowsAffected == 0) {
							offlineDBHelper.setRepsonseData("Address", Long.parseLong(id), response);
						}
						setAddressData(response);
						isAddress = true;
						break;
					}

					case "getActivityConfigData":
						// Activities config is upserted into config_data for the activities object
						// and firm, then applied to the static holder.
						ConfigDBHandler configDBHandler = new ConfigDBHandler();
						String firmid1 = defaultConstants.getFirmId();
						ContentValues values1 = new ContentValues();
						values1.put("config_data", response);
						int rowsAffected1 = configDBHandler.updateConfigData(AppConstants.OBJECT_ACTIVITIES, Long.parseLong(firmid1), values1);
						if (rowsAffected1 == 0) {
							configDBHandler.setConfigData(AppConstants.OBJECT_ACTIVITIES, Long.parseLong(firmid1), response);
						}
						VelvizaGlobalConfigData.activityConfigData.setActivityConfigData(response, false);
						isActivityConfig = true;

						break;

					case "getFirmsConfigData":
						Gson gson = new Gson();
						// Gson maps the firm config into GMapIntegration, held only in
						// DefaultConstants and not in the database, which is why
						// setAllConfigDetails requests it on every run.
						GMapIntegration gMapIntegration = gson.fromJson(response, GMapIntegration.class);
						defaultConstants.setGmapIntegration(gMapIntegration);
						break;

					case "getTags_6":
						// Same row as the activities config, but the update writes the label_data
						// column.
						ConfigDBHandler configDBHandler1 = new ConfigDBHandler();
						String firmId1 = defaultConstants.getFirmId();
						ContentValues values2 = new ContentValues();
						values2.put("label_data", response);
						int rowsAffected2 = configDBHandler1.updateConfigData(AppConstants.OBJECT_ACTIVITIES, Long.parseLong(firmId1), values2);
						if (rowsAffected2 == 0) {
							configDBHandler1.setConfigData(AppConstants.OBJECT_ACTIVITIES, Long.parseLong(firmId1), response);
						}
						VelvizaGlobalConfigData.activityConfigData.setActivityTagsData(response);
						isActivityLabel = true;
						break;

					case "getAllCasesConfigData":
						// Cases config is upserted and applied, and the cases list sort columns
						// are also refreshed from the same response.
						ConfigDBHandler configDBHandler3 = new ConfigDBHandler();
						String firmId3 = defaultConstants.getFirmId();
						ContentValues values3 = new ContentValues();
						values3.put("config_data", response);
						int rowsAffected3 = configDBHandler3.updateConfigData(AppConstants.OBJECT_CASES, Long.parseLong(firmId3), values3);
						if (rowsAffected3 == 0) {
							configDBHandler3.setConfigData(AppConstants.OBJECT_CASES, Long.parseLong(firmId3), response);
						}
						VelvizaGlobalConfigData.casesConfigData.setCaseConfigData(response);
						VelvizaGlobalConfigData.casesConfigData.setCasesConfigDataValues(context, response, AppConstants.OBJECT_CASES);
						CasesListSortHelper sortHelper = new CasesListSortHelper(context);
						sortHelper.updateSortColumns(response, AppConstants.OBJECT_CASES);
						isCaseConfig = true;
						break;

					case "getAllInvoiceConfigData":
						ConfigDBHandler configDBHandler4 = new ConfigDBHandler();
						String firmId4 = defaultConstants.getFirmId();
						ContentValues values4 = new ContentValues();
						values4.put("config_data", response);
						int rowsAffected4 = configDBHandler4.updateConfigData(AppConstants.OBJECT_INVOICE, Long.parseLong(firmId4), values4);
						if (rowsAffected4 == 0) {
							configDBHandler4.setConfigData(AppConstants.OBJECT_INVOICE, Long.parseLong(firmId4), response);
						}
						VelvizaGlobalConfigData.invoiceConfigData.setInvoiceConfigData(response);
						VelvizaGlobalConfigData.invoiceConfigData.setInvoiceConfigDataValues(response, context);
						isInvoiceConfig = true;
						break;

					case "getAllTimeSheetsConfigData":
						ConfigDBHandler configDBHandler5 = new ConfigDBHandler();
						String firmId5 = defaultConstants.getFirmId();
						ContentValues values5 = new ContentValues();
						values5.put("config_data", response);
						int rowsAffected5 = configDBHandler5.updateConfigData(AppConstants.OBJECT_TIMESHEETS, Long.parseLong(firmId5), values5);
						if (rowsAffected5 == 0) {
							configDBHandler5.setConfigData(AppConstants.OBJECT_TIMESHEETS, Long.parseLong(firmId5), response);
						}
						VelvizaGlobalConfigData.timeSheetsConfigData.setTimeSheetConfigData(response);
						VelvizaGlobalConfigData.timeSheetsConfigData.setTimeSheetConfigDataValues(response, context);
						isTimeSheetConfig = true;
						break;

					case "getAllOpportunityConfigData":
						ConfigDBHandler configDBHandler6 = new ConfigDBHandler();
						String firmId6 = defaultConstants.getFirmId();
						ContentValues values6 = new ContentValues();
						values6.put("config_data", response);
						int rowsAffected6 = configDBHandler6.updateConfigData(AppConstants.OBJECT_OPPORTUNITIES, Long.parseLong(firmId6), values6);
						if (rowsAffected6 == 0) {
							configDBHandler6.setConfigData(AppConstants.OBJECT_OPPORTUNITIES, Long.parseLong(firmId6), response);
						}
						OpportunitySortHelper opportunitySortHelper = new OpportunitySortHelper(context);
						opportunitySortHelper.updateSortColumns(response, AppConstants.OBJECT_OPPORTUNITIES);
						VelvizaGlobalConfigData.opportunityConfigData.setOpportunityConfigData(response);
						VelvizaGlobalConfigData.opportunityConfigData.setOpportunityConfigDataValues(response, context);
						isOpportunityConfig = true;
						break;

					// Task config goes into the activity config table; setAllConfigDetails reads
					// it back on the next run instead of requesting it.
					case "getAllTaskConfigData":
						ActivityConfigDBHandler configDBHandler7 = new ActivityConfigDBHandler();
						String firmId7 = defaultConstants.getFirmId();
						ContentValues values7 = new ContentValues();
						values7.put("config_data", response);
						int rowsAffected7 = configDBHandler7.updateConfigData(AppConstants.ACTIVITY_TASK, Long.parseLong(firmId7), values7);
						if (rowsAffected7 == 0) {
							configDBHandler7.setConfigData(AppConstants.ACTIVITY_TASK, Long.parseLong(firmId7), response);
						}
						VelvizaGlobalConfigData.taskConfigData.setTaskConfigData(response);
						VelvizaGlobalConfigData.taskConfigData.setTaskConfigDataValues(response);
						isTaskConfig = true;
						break;

					// Customer config also refreshes the customer list sort columns before the
					// holder is filled.
					case "getAllCustomerConfigData":
						ConfigDBHandler configDBHandler9 = new ConfigDBHandler();
						String firmId9 = defaultConstants.getFirmId();
						ContentValues values9 = new ContentValues();
						values9.put("config_data", response);
						int rowsAffected9 = configDBHandler9.updateConfigData(AppConstants.OBJECT_CUSTOMERS, Long.parseLong(firmId9), values9);
						if (rowsAffected9 == 0) {
							configDBHandler9.setConfigData(AppConstants.OBJECT_CUSTOMERS, Long.parseLong(firmId9), response);
						}
						CustomerListSortHelper customerListSortHelper = new CustomerListSortHelper(context);
						customerListSortHelper.updateSortColumns(response, AppConstants.OBJECT_CUSTOMERS);
						VelvizaGlobalConfigData.customerConfigData.setCustomerConfigData(response);
						VelvizaGlobalConfigData.customerConfigData.setCustomerConfigDataValues(context, response);
						isCustomerConfig = true;
						break;
					// Contact config follows the customer pattern: upsert, sort columns, then raw
					// and parsed values.
					case "getAllContactConfigData":
						ConfigDBHandler contactDBHandler = new ConfigDBHandler();
						String contactFirmId = defaultConstants.getFirmId();
						ContentValues contactValues = new ContentValues();
						contactValues.put("config_data", response);
						int contactRowsAffected = contactDBHandler.updateConfigData(AppConstants.OBJECT_CONTACTS, Long.parseLong(contactFirmId), contactValues);
						if (contactRowsAffected == 0) {
							contactDBHandler.setConfigData(AppConstants.OBJECT_CONTACTS, Long.parseLong(contactFirmId), response);
						}
						ContactListSortHelper contactListSortHelper = new ContactListSortHelper(context);
						contactListSortHelper.updateSortColumns(response, AppConstants.OBJECT_CONTACTS);
						VelvizaGlobalConfigData.contactConfigData.setContactConfigData(response);
						VelvizaGlobalConfigData.contactConfigData.setContactConfigDataValues(context, response);
						isContactConfig = true;
						break;

					case "getAllOrdersConfigData":
						ConfigDBHandler configDBHandler10 = new ConfigDBHandler();
						String firmId10 = defaultConstants.getFirmId();
						ContentValues values10 = new ContentValues();
						values10.put("config_data", response);
						int rowsAffected10 = configDBHandler10.updateConfigData(AppConstants.OBJECT_ORDERS, Long.parseLong(firmId10), values10);
						if (rowsAffected10 == 0) {
							configDBHandler10.setConfigData(AppConstants.OBJECT_ORDERS, Long.parseLong(firmId10), response);
						}
						VelvizaGlobalConfigData.orderConfigData.setOrderConfigData(response);
						VelvizaGlobalConfigData.orderConfigData.setOrderConfigDataValues(context, response);
						isOrderConfig = true;
						break;

					case "getAllFollowupConfigData":
						ActivityConfigDBHandler configDBHandler11 = new ActivityConfigDBHandler();
						String firmId11 = defaultConstants.getFirmId();
						ContentValues values11 = new ContentValues();
						values11.put("config_data", response);
						int rowsAffected11 = configDBHandler11.updateConfigData(AppConstants.ACTIVITY_FOLLOWUP, Long.parseLong(firmId11), values11);
						if (rowsAffected11 == 0) {
							configDBHandler11.setConfigData(AppConstants.ACTIVITY_FOLLOWUP, Long.parseLong(firmId11), response);
						}
						VelvizaGlobalConfigData.followupConfigData.setFollowupConfigData(response);
						VelvizaGlobalConfigData.followupConfigData.setFollowupConfigDataValues(response);
						isFollowUpConfig = true;
						break;

					case "getAllNoteConfigData":
						ActivityConfigDBHandler configDBHandler12 = new ActivityConfigDBHandler();
						String firmId12 = defaultConstants.getFirmId();
						ContentValues values12 = new ContentValues();
						values12.put("config_data", response);
						int rowsAffected12 = configDBHandler12.updateConfigData(AppConstants.ACTIVITY_NOTE, Long.parseLong(firmId12), values12);
						if (rowsAffected12 == 0) {
							configDBHandler12.setConfigData(AppConstants.ACTIVITY_NOTE, Long.parseLong(firmId12), response);
						}
						VelvizaGlobalConfigData.noteConfigData.setNoteConfigData(response);
						VelvizaGlobalConfigData.noteConfigData.setNoteConfigDataValues(response);
						isNoteConfig = true;
						break;

					// Email config is kept only in the static holder; no database row is written.
					case "getEmailConfigData":

						VelvizaGlobalConfigData.emailConfigData.setEmailConfigData(response);
						VelvizaGlobalConfigData.emailConfigData.setEmailConfigValues(response);
						isEmailConfig = true;

						break;

					// Lead config also refreshes lead sort columns; the parsed values call takes
					// only the response.
					case "getLeadConfigData":
						ConfigDBHandler configDBHandler13 = new ConfigDBHandler();
						String firmId13 = defaultConstants.getFirmId();
						ContentValues values13 = new ContentValues();
						values13.put("config_data", response);
						int rowsAffected13 = configDBHandler13.updateConfigData(AppConstants.OBJECT_LEADS, Long.parseLong(firmId13), values13);
						if (rowsAffected13 == 0) {
							configDBHandler13.setConfigData(AppConstants.OBJECT_LEADS, Long.parseLong(firmId13), response);
						}
						LeadListSortHelper leadListSortHelper = new LeadListSortHelper(context);
						leadListSortHelper.updateSortColumns(response, AppConstants.OBJECT_LEADS);
						VelvizaGlobalConfigData.leadConfigData.setLeadConfigData(response);
						VelvizaGlobalConfigData.leadConfigData.setLeadConfigDataValues(response);
						isLeadConfig = true;
						break;

					case "getAllProjectsConfigData":
						ConfigDBHandler configDBHandler14 = new ConfigDBHandler();
						String firmId14 = defaultConstants.getFirmId();
						ContentValues values14 = new ContentValues();
						values14.put("config_data", response);
						int rowsAffected14 = configDBHandler14.updateConfigData(AppConstants.OBJECT_PROJECTS, Long.parseLong(firmId14), values14);
						if (rowsAffected14 == 0) {
							configDBHandler14.setConfigData(AppConstants.OBJECT_PROJECTS, Long.parseLong(firmId14), response);
						}
						VelvizaGlobalConfigData.projectConfigData.setProjectConfigData(response);
						VelvizaGlobalConfigData.projectConfigData.setProjectConfigDataValues(response, context);
						isProjectConfig = true;
						break;

					case "getAllEstimateConfigData":
						ConfigDBHandler configDBHandler15 = new ConfigDBHandler();
						String firmId15 = defaultConstants.getFirmId();
						ContentValues values15 = new ContentValues();
						values15.put("config_data", response);
						int rowsAffected15 = configDBHandler15.updateConfigData(AppConstants.OBJECT_ESTIMATES, Long.parseLong(firmId15), values15);
						if (rowsAffected15 == 0) {
							configDBHandler15.setConfigData(AppConstants.OBJECT_ESTIMATES, Long.parseLong(firmId15), response);
						}
						VelvizaGlobalConfigData.estimateConfigData.setEstimateConfigData(response);
						VelvizaGlobalConfigData.estimateConfigData.setEstimateConfigDataValues(response, context);
						isEstimateConfig = true;
						break;

					case "getAllSupplierConfigData":
						ConfigDBHandler configDBHandler16 = new ConfigDBHandler();
						String firmId16 = defaultConstants.getFirmId();
						ContentValues values16 = new ContentValues();
						values16.put("config_data", response);
						int rowsAffected16 = configDBHandler16.updateConfigData(AppConstants.OBJECT_SUPPLIER, Long.parseLong(firmId16), values16);
						if (rowsAffected16 == 0) {
							configDBHandler16.setConfigData(AppConstants.OBJECT_SUPPLIER, Long.parseLong(firmId16), response);
						}
						VelvizaGlobalConfigData.supplierConfigData.setSupplierConfigData(response);
						VelvizaGlobalConfigData.supplierConfigData.setSupplierConfigDataValues(response, context);
						isSupplierConfig = true;
						break;

					case "getAllExpensesConfigData":
						ConfigDBHandler configDBHandler17 = new ConfigDBHandler();
						String firmId17 = defaultConstants.getFirmId();
						ContentValues values17 = new ContentValues();
						values17.put("config_data", response);
						int rowsAffected17 = configDBHandler17.updateConfigData(AppConstants.OBJECT_EXPENSE_REPORT, Long.parseLong(firmId17), values17);
						if (rowsAffected17 == 0) {
							configDBHandler17.setConfigData(AppConstants.OBJECT_EXPENSE_REPORT, Long.parseLong(firmId17), response);
						}
						VelvizaGlobalConfigData.expenseConfigData.setExpenseConfigData(response);
						VelvizaGlobalConfigData.expenseConfigData.setExpenseConfigDataValues(response, context);
						isExpenseConfig = true;
						break;

					// Call-log config goes into the activity config table under the call-log type,
					// matching the lookup in setAllConfigDetails.
					case "getAllCalllogConfigData":
						ActivityConfigDBHandler configDBHandler18 = new ActivityConfigDBHandler();
						String firmId18 = defaultConstants.getFirmId();
						ContentValues values18 = new ContentValues();
						values18.put("config_data", response);
						int rowsAffected18 = configDBHandler18.updateConfigData(AppConstants.ACTIVITY_CALLLOG, Long.parseLong(firmId18), values18);
						if (rowsAffected18 == 0) {
							configDBHandler18.setConfigData(AppConstants.ACTIVITY_CALLLOG, Long.parseLong(firmId18), response);
						}
						VelvizaGlobalConfigData.callLogConfigData.setCallLogConfigData(response);
						VelvizaGlobalConfigData.callLogConfigData.setCallLogConfigDataValues(response);
						isCallLogConfig = true;
						break;

					case "getAllEventConfigData":
						ActivityConfigDBHandler configDBHandler19 = new ActivityConfigDBHandler();
						String firmId19 = defaultConstants.getFirmId();
						ContentValues values19 = new ContentValues();
						values19.put("config_data", response);
						int rowsAffected19 = configDBHandler19.updateConfigData(AppConstants.ACTIVITY_EVENT, Long.parseLong(firmId19), values19);
						if (rowsAffected19 == 0) {
							configDBHandler19.setConfigData(AppConstants.ACTIVITY_EVENT, Long.parseLong(firmId19), response);
						}
						VelvizaGlobalConfigData.eventConfigData.setEventConfigData(response);
						VelvizaGlobalConfigData.eventConfigData.setEventConfigDataValues(response);
						isEventConfig = true;

						break;

					// Work-order config is upserted under its object id and applied with the
					// context-taking values call.
					case "getAllWorkOrderConfigData":
						ConfigDBHandler configDBHandler20 = new ConfigDBHandler();
						String firmId20 = defaultConstants.getFirmId();
						ContentValues values20 = new ContentValues();
						values20.put("config_data", response);
						int rowsAffected20 = configDBHandler20.updateConfigData(AppConstants.OBJECT_WORKODERS, Long.parseLong(firmId20), values20);
						if (rowsAffected20 == 0) {
							configDBHandler20.setConfigData(AppConstants.OBJECT_WORKODERS, Long.parseLong(firmId20), response);
						}
						VelvizaGlobalConfigData.workOrderConfigData.setWorkOrderConfigData(response);
						VelvizaGlobalConfigData.workOrderConfigData.setWorkOrderConfigDataValues(response, context);
						isWorkOrderConfig = true;
						break;

					// Unknown tags (plan feature, plan alert, user data, subordinates) change
					// nothing beyond the earlier decrement.
					default:
						break;
				}

				// Reached after every handled body, so the last response to arrive opens home and
				// finishes this screen.
				if(position == 0 && isPosition){
					PageNavigation.showHome(this);
					this.finish();
				}
			}
				
		}
	}
	
	
	
	/**
	 * Reports the pause to the analytics helper after the framework call.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		AppAnalyticsUtil.activityPaused();
	}


	/**
	 * Reports the resume to the analytics helper, then calls registerRTE.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AppAnalyticsUtil.activityResumed();
		registerRTE();
	}
	public void registerRTE(){
	}
	/**
	 * Offline start: decides from cached plan data whether to open home, show the plan warning or
	 * show the retry view. It also applies cached wrapper data through setOfflineConfig.
	 */
	private void checkOfflinePlanFeature() {
		String id = defaultConstants.getFirmId();
		OfflineDBHelper offlineDBHelper = new OfflineDBHelper();
		boolean hasPlanAccess = true;
		boolean isPlanFeatureAvailable = false;
			try {
				// A non-empty cached access value marks plan data as available; its Y/N handling
				// matches the online wrapper case.
				String repsonseData = offlineDBHelper.getRepsonseData("AccessForPlanFeature", Long.parseLong(id), "repsonse_data");
				if (repsonseData != null && !"".equals(repsonseData)) {
					isPlanFeatureAvailable = true;
					if (repsonseData.contains("Y")) {
						defaultConstants.setAccessFeatures("Y");
						isGetAccessForFeatureCompleted = true;
					} else if (repsonseData.contains("N")) {
						ProgressOverlay.removeProgress();
						this.finish();
						PageNavigation.showWarningMessage(context, "N", isFromLogin);
						hasPlanAccess = false;
						return;
					}

				}
				boolean isDBUpdated;
				boolean canShowHome;
				// With a cached plan alert, the same 5-day threshold as the online path applies,
				// tested in negated form.
				String planAlertData = offlineDBHelper.getRepsonseData("PlanAlert", Long.parseLong(id), "repsonse_data");
				if (planAlertData != null && !"".equals(planAlertData)) {
					JSONObject planAlertObject = new JSONObject(planAlertData);
					// Unlike the online path, getString throws when showPlanAlert is missing. The
					// catch below then shows the retry view.
					String showPlanAlert = planAlertObject.getString("showPlanAlert");
					long daystoexpire = planAlertObject.optLong("daystoexpire");
					if (!"NO".equals(showPlanAlert) && daystoexpire <= 5) {
						ProgressOverlay.removeProgress();
						this.finish();
						PageNavigation.showWarningMessage(context, null, isFromLogin);
						isDBUpdated = true;
						canShowHome = false;
					}else{
						// The alert is not due: store the session, mark the alert as handled and
						// use setOfflineConfig's result to decide.
						AppUtil.storeSessionData(SplashActivity.this);
						isGetPlanAlertCompleted = true;
						isDBUpdated = setOfflineConfig();
						canShowHome = hasPlanAccess;
					}
				} else {
					// Without a stored plan alert, the cached plan feature decides
					setOfflineConfig();
					// Example: a cached "Y" access value and no cached alert leads home; with
					// neither cached value the retry view is shown.
					isDBUpdated = isPlanFeatureAvailable;
					canShowHome = hasPlanAccess;
				}
				// Home needs both cached data applied and no denial; any other outcome shows the
				// network retry view.
				if(isDBUpdated && canShowHome){
					PageNavigation.showHome(SplashActivity.this);
					this.finish();
				}else {
					showRetryView("NetworkError");
				}
			} catch (JSONException e) {
				// A malformed cached plan alert is logged and shown as a network error.
				Log.d("SplashActivity", "checkOfflinePlanFeature : " + e.getMessage());
				showRetryView("NetworkError");
			}

	}

	/**
	 * Applies cached wrapper data (subordinates, common content, activity views, user data,
	 * activities config) and returns true when at least one of the first four was applied.
	 * Activities config does not affect the result.
	 */
	private boolean setOfflineConfig(){
		String id = defaultConstants.getFirmId();
		OfflineDBHelper offlineDBHelper = new OfflineDBHelper();
		// True once any of the cached responses could be applied
		boolean isDBUpdated = false;
		try {
			// The subordinate table is rebuilt from the cached array exactly as the online path
			// does it.
			String subOrdinatesData = offlineDBHelper.getRepsonseData("subordinates",Long.parseLong(id), "repsonse_data");
			if(subOrdinatesData != null  && !"".equals(subOrdinatesData) ) {
				JSONArray subOrdinatesArray = new JSONArray(subOrdinatesData);
				SubOrdinatesHelper subOrdinatesHelper = new SubOrdinatesHelper();
				subOrdinatesHelper.deleteAllSubOrdinatesDetails();
				setSubOrdinates(subOrdinatesHelper, subOrdinatesArray, null);
				isSubOrdinatesCompleted = true;
				isDBUpdated = true;
			}
			// Only the raw common content string is restored; the plan, symbol and e-sign flags
			// derived online are not recomputed here.
			String commonContentData = offlineDBHelper.getRepsonseData("CommonContent",Long.parseLong(id), "repsonse_data");
			if (commonContentData != null  && !"".equals(commonContentData)) {
				defaultConstants.setAppCommonContent(commonContentData);
				isCommonContentCompleted = true;
				isDBUpdated = true;
			}

			String activityviewsData = offlineDBHelper.getRepsonseData("ActivitiesView",Long.parseLong(id), "repsonse_data");
			if (activityviewsData != null && !"".equals(activityviewsData)) {
				commonUtil.setActivityViews(activityviewsData);
				isActivityView = true;
				isDBUpdated = true;
			}

			// User data is read here but applied only after the activities block.
			String usrData = offlineDBHelper.getRepsonseData("UserData",Long.parseLong(id), "repsonse_data");

			if(AppConstants.appList.contains(getResources().getString(R.string.activities_string))) {
				ConfigDBHandler configDBHandler = new ConfigDBHandler();
				String activityConfigView = configDBHandler.getDataByObjectIdFirmId(
						AppConstants.OBJECT_ACTIVITIES, Long.parseLong(id), "config_data");

				// The flag checks keep values already applied during this activity's life from
				// being applied again.
				if (!isActivityConfig && activityConfigView != null && !"".equals(activityConfigView)) {
					VelvizaGlobalConfigData.activityConfigData.setActivityConfigData(activityConfigView, false);
					isActivityConfig = true;
				}
				String activityDataView = configDBHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_ACTIVITIES, Long.parseLong(id), "label_data");
				if (!isActivityLabel && activityDataView != null && !"".equals(activityDataView)) {
					VelvizaGlobalConfigData.activityConfigData.setActivityTagsData(activityDataView);
					isActivityLabel = true;
				}
			}
			if(usrData != null && !"".equals(usrData)) {
				JSONObject userData = new JSONObject(usrData);
				commonUtil.saveUserData(userData);
				isGetUserDataCompleted = true;
				SharedPreferences preferences = context.getSharedPreferences("USER_PREFERENCE", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("planCode", userData.optString("planCode"));
				editor.apply();
				isDBUpdated = true;
			}
		} catch (JSONException e) {
			Log.d("SplashActivity","setOfflineConfig : "+e.getMessage());
			// A JSONException also returns true, so a corrupt cache entry still lets the caller
			// continue; pieces applied before the exception remain in place.
			isDBUpdated = true;
		}

		return isDBUpdated;
	}

	/**
	 * Returns the territories, skipping null entries, with isEnabled forced to "N" when the direct
	 * parent is "N". The JSON objects are changed in place rather than copied.
	 */
	private JSONArray setTerritoryEnabling(JSONArray sortedArray) {
		Map<String,JSONObject> territoryMap = new HashMap<>();
		JSONArray newEnabledArray = new JSONArray();
		try {
			for(int i=0;i<sortedArray.length();i++){
				JSONObject territoryObject = sortedArray.optJSONObject(i);
				if(territoryObject !=  null) {
					// Keyed by territoryId as a string; with duplicate ids the later object wins.
					territoryMap.put(territoryObject.optString("territoryId"),territoryObject);
				}
			}
			for (int i = 0; i < sortedArray.length(); i++) {
				JSONObject territoryObject = sortedArray.optJSONObject(i);
				if (territoryObject != null) {
					// Each child looks only at its direct parent, so a disabled state passes down
					// several levels only when parents come before children in the array. Example:
					// A "N" → B → C in that order marks both B and C; if C comes before B, C keeps
					// its own value.
					if(territoryObject.has("parentTerritoryId")) {
						String parentId = territoryObject.optString("parentTerritoryId");
						if(territoryMap.containsKey(parentId)){
							JSONObject parentTerritory = territoryMap.get(parentId);
							if(parentTerritory != null && "N".equals(parentTerritory.optString("isEnabled"))) {
								territoryObject.put("isEnabled", "N");
							}

						}
					}
					newEnabledArray.put(territoryObject);
				}
			}
		} catch (JSONException e) {
			// On an exception the array built so far is returned.
			Log.d("CommonConfigData","setTerritoryEnabling: ");
		}
		return newEnabledArray;
	}

	/**
	 * Raises the counter itself, then GETs firm config with the session key and parameter b set to
	 * "1"; the "getFirmsConfigData" case maps the response into DefaultConstants.
	 */
	private void getFirmsConfigData() {
		position++;
		ConnectionList urlConnectionList = new ConnectionList();
		urlConnectionList.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		urlConnectionList.add(new VelvizaNameValuePair("b", "1"));

		String delimitedServletName = "dao/v6/firms?a=getConfigData";
		String methodType = "get";
		String requestTag = "getFirmsConfigData";

		commonUtil.executeHttpCall(context, delimitedServletName, urlConnectionList, this, methodType, requestTag,
				false);
	}


}
