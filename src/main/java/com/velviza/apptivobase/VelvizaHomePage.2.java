package com.velviza.apptivobase;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import com.velviza.apptivobase.adapters.GridViewListAdapter;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.NavigationItem;
import com.velviza.apptivobase.data.NonScrollableGridView;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.cases.CaseConstants;
import com.velviza.charts.BottomSheetFilter;
import com.velviza.common.VelvizaUrlInfo;
import com.velviza.common.ForceUpdate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnDialogClosed;
import com.velviza.interfaces.S3UploadInterface;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p> Main landing page of the application. It holds the fragments and renders the menu sections.</p>
 *
 */
public class VelvizaHomePage extends AppCompatActivity implements OnAlertResponse, OnHttpResponse, OnDialogClosed,
		ActivityCompat.OnRequestPermissionsResultCallback,
		GoogleApiClient.OnConnectionFailedListener,
		BottomSheetFilter.BottomSheetListener,
		S3UploadInterface {

	private GridViewListAdapter gridAdapter;
	private NonScrollableGridView nGVActivities;
	FrameLayout overlay;
	private PopupWindow popupWindow;
	private Context context;

	private DefaultConstants defaultConstants;
	private AppCommonUtil commonUtil;
	private LayoutInflater inflater = null;
	private Resources activityResources = null;
	private boolean noAppAccess = true;
	private String defaultAppCode = "";
	List<String> customApps = new ArrayList<String>();
	private boolean isRedirectedToDefaultApp = false;
	private LinearLayout menuViewContainer;
	RelativeLayout rlTicker;
	private String packageName;
	private ArrayList<NavigationItem> gridViewActivities;

	/**
	 * Waits until no progress is showing, then opens the downloaded file or shows the rating prompt.
	 */
	private class OpenFile extends CountDownTimer{
           Bundle bundle;
		   boolean isDownload;
		public OpenFile(Bundle bundle,boolean isDownload) {
			// Fires onFinish after 2000 ms. The 500 ms ticks are ignored because onTick is empty.
			super(2000,500);
			this.bundle = bundle;
			this.isDownload = isDownload;
		}

		@Override
		public void onFinish() {
			// While a progress overlay is showing, a fresh 2-second timer is started, so this
			// polls every 2 s with no retry limit until the overlay is gone.
			if(ProgressOverlay.isProgressShowing())
				new OpenFile(bundle,isDownload).start();
			else{
                // The bundle is only read on the download path; the rating path passes null.
                if(isDownload)
					openDownloadedFile(bundle);
				else
					new AlertDialogUtil().alertDialogBuilder(context, "Love the App?\n \nClick OK to leave a review and share your experience.", 2, VelvizaHomePage.this, "Rate", 3, null);
			}
		}
		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	protected void showRenewalPopUp() {
		try {
			// Posting to the main looper lets this be called from any thread, since the popup and
			// window views must be created on the UI thread.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					addOverlay();
					LayoutInflater layoutInflater
							= (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					View popupView = layoutInflater.inflate(R.layout.renewal_payment_overdue_pop_up, null);
					popupWindow = new PopupWindow(
							popupView,
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT,
							false);
					popupWindow.showAtLocation(popupView, Gravity.TOP, 0, 0);

					TextView renewalMsg = (TextView) popupView.findViewById(R.id.alert_renew_message);
					String isSuperUser = defaultConstants.getUserData().getIsSuperUser();

					// Only the exact string "true" counts; null or any other value shows the plain
					// message.
					if("true".equals(isSuperUser)){
						String message = getResources().getString(R.string.renewal_text1);
						SpannableString spannableString = new SpannableString(message);
						ClickableSpan clickableSpan = new ClickableSpan() {
							@Override
							public void onClick(@NonNull View widget) {
								try{
									Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","support@vendor.example", null));
									startActivity(Intent.createChooser(Email, "Send email..."));
								}catch (Exception e){
									Log.d("onLinkClick",e.toString());
								}
							}
						};
						// The resource string must contain the address text. Otherwise indexOf
						// returns -1 and setSpan rejects the negative start.
						int startIndexToBeClickable = message.indexOf("support@vendor.example");
						int endIndexToBeClickable = startIndexToBeClickable + "support@vendor.example".length();
						spannableString.setSpan(clickableSpan, startIndexToBeClickable, endIndexToBeClickable, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						renewalMsg.setText(spannableString);
						// Without LinkMovementMethod the TextView does not deliver touches to the
						// ClickableSpan.
						renewalMsg.setMovementMethod(LinkMovementMethod.getInstance());
					}else{
						renewalMsg.setText(getResources().getString(R.string.renewal_text2));
					}
				}
			});
		} catch (Exception e) {
			// Only errors raised while posting reach this catch; the runnable runs later on the
			// main thread, outside this try block.
			Log.d("showRenewalPopup", e.getMessage());
		}
	}

	protected void showRenewalTicker() {
		try{
			// rlTicker must already be bound to its view before this is called.
			rlTicker.setVisibility(View.VISIBLE);
			TextView textTicker = (TextView)findViewById(R.id.ticker_message);

			String isSuperUser = defaultConstants.getUserData().getIsSuperUser();

			if("true".equals(isSuperUser)){
				String message = getResources().getString(R.string.ticker_text1);
				SpannableString spannableString = new SpannableString(message);
				ClickableSpan clickableSpan = new ClickableSpan() {
					@Override
					public void onClick(@NonNull View widget) {
						try{
							Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","support@vendor.example", null));
							startActivity(Intent.createChooser(Email, "Send email..."));
						}catch (Exception e){
							Log.d("onLinkClick",e.toString());
						}
					}
				};
				// The same rule applies as in the popup: the ticker text must contain the address,
				// or setSpan throws and the catch below logs it.
				int startIndexToBeClickable = message.indexOf("support@vendor.example");
				int endIndexToBeClickable = startIndexToBeClickable + "support@vendor.example".length();
				spannableString.setSpan(clickableSpan, startIndexToBeClickable, endIndexToBeClickable, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textTicker.setText(spannableString);
				textTicker.setMovementMethod(LinkMovementMethod.getInstance());
			}else{
				textTicker.setText(getResources().getString(R.string.ticker_text2));
			}

		}catch (Exception e){
			Log.d("showRenewalTicker", e.getMessage().toString());
		}

	}

	protected void getRenewalPaymentStatus(){
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		// The result comes back through the OnHttpResponse callback tagged "renewalStatus".
		commonUtil.executeHttpCall(context, "dao/activities?a=getNotificationAlerts", connectionList,
				VelvizaHomePage.this, "GET", "renewalStatus", false);
	}

	private void addOverlay() {
		try {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			overlay = (FrameLayout) inflater.inflate(R.layout.overlay_layout, null);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT, //width of the overlay layout
					WindowManager.LayoutParams.MATCH_PARENT, //height of the overlay layout
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					8);

			params.dimAmount = 0.1f;
			WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
			// Each call attaches a new view and overwrites the field, so every call should be
			// paired with exactly one removeOverlay.
			windowManager.addView(overlay, params);
		} catch (Exception e) {
			Log.d("removeOverlay", e.getMessage());
		}
	}
	private void removeOverlay() {
		try {
			if (overlay != null) {
				WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
				windowManager.removeView(overlay);
				// Clearing the field makes a second removeOverlay call a no-op.
				overlay = null;
			}
		} catch (Exception e) {
			Log.d("removeOverlay", Objects.requireNonNull(e.getMessage()));
		}
	}

	// invoke force update popup if app is in outdated version
	public void forceUpdateDialog(){

		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		try {
			// Flags 0 is enough, since only versionName is read.
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("NameNotFoundException ", e.getMessage());
		}
		String version = info.versionName;

		new ForceUpdate(version,VelvizaHomePage.this, ForceUpdate.isAlertVisible).execute();


	}

	/*invoke rating popup if this app is opened 10 times, otherwise it increments the count.*/
	private void checkRatingStatus(){
		SharedPreferences userDataPrefs = getSharedPreferences("USER_PREFERENCE", MODE_PRIVATE);
		// A stored -1 switches the prompt off for good; this method never writes -1 itself.
		// Example: the stored count goes 0→1 on the first call and 9→10 on the tenth. The eleventh
		// call reads 10, shows the prompt and stores 0.
		int ratingStatus = userDataPrefs.getInt("ratingCount", 0);
		if(ratingStatus != -1){
			SharedPreferences.Editor editor = userDataPrefs.edit();
			// After the rating popup is shown the count starts again from zero.
			if(ratingStatus >= 10){
				// The prompt is deferred through OpenFile so it does not appear while a progress
				// overlay is showing.
				new OpenFile(null,false).start();
				ratingStatus = 0;
			}else
				ratingStatus += 1;

			editor.putInt("ratingCount", ratingStatus);
			editor.apply();
		}
	}

	public void switchLandingPage(){

		try{
			String appCode = getLandingHomePage();
			// Given setDefaultAppCode, this holds only for the notes, emails and documents codes,
			// or for the initial empty string. Known app codes and custom app ids are not
			// redirected here.
			if(appCode != null && defaultAppCode != null && !AppConstants.appCodeList.contains(defaultAppCode) && !customApps.contains(defaultAppCode)){
				// This is skipped only when the call came from onNewIntent and the app menu page
				// was already launched.
				if(!VelvizaUrlInfo.isFromOnNewIntent || !VelvizaUrlInfo.isAppMenuPageLaunched){
					setIsRedirectedToDefaultApp(true);
					switchActivitiesFragment(appCode,null ,null ,false);
				}
			}
		}catch(Exception e){
			Log.d("Error",e.getMessage());
		}
	}

	/**
	 * If TRUE implies, home page is already switched and the landing page has not to be switched again.
	 * @param value true once the landing page has been switched to the default app.
	 */
	private void setIsRedirectedToDefaultApp(boolean value){
		isRedirectedToDefaultApp = value;
	}

	/**
	 * Retrieves the isRedirectedToDefaultApp value.
	 * @return isRedirectedToDefaultApp value.
	 */
	private boolean getIsRedirectedToDefaultApp(){
		return isRedirectedToDefaultApp;
	}

	public void refreshNavigationDrawer() {
		if(gridAdapter != null) {
			gridAdapter.notifyDataSetChanged();
		}
	}

	public void setDefaultAppCode(){
		// These maps are rebuilt on every call, but customApps is not cleared, so repeated calls
		// append the same ids again.
		AppConstants.customAppMap = new LinkedHashMap<>();
		AppConstants.extendedAppMap = new LinkedHashMap<>();
		AppConstants.objectIdToAppName = new HashMap<>();
		AppConstants.extendedAppNameMap = new LinkedHashMap<>();
		String content = defaultConstants.getAppCommonContent();
		if(content != null){
			try {
				JSONObject appCommonObject = new JSONObject(content);
				JSONObject firmObject = appCommonObject.optJSONObject("firm");
				JSONArray extensionApps = appCommonObject.optJSONArray("extensionApps");
				if(extensionApps != null){
					if(extensionApps.length() >= 0){
						for(int i =0 ; i < extensionApps.length(); i ++){
							JSONObject extensionApp = extensionApps.optJSONObject(i);
							if(extensionApp != null){
								// optLong yields 0 when objectId is missing.
								long appObjectId = extensionApp.optLong("objectId");
								// Entries that carry both extends keys are kept only when
								// extendsAppId is "59". optString also turns a numeric 59 into
								// "59". Entries that carry only one of the keys count as custom
								// apps.
								if(extensionApp.has("extendsApp") && extensionApp.has("extendsAppId")){
									if("59".equals(extensionApp.optString("extendsAppId"))){
										customApps.add(String.valueOf(appObjectId));
										AppConstants.extendedAppMap.put(appObjectId,extensionApp);
										CaseConstants.getInstance(appObjectId).setHasManagePrivilege(true);
									}
								}
								else {
									customApps.add(String.valueOf(appObjectId));
									AppConstants.customAppMap.put(appObjectId, extensionApp);
								}
							}
						}
					}
				}
				if(firmObject != null){
					String appCode = firmObject.optString("defaultHomeAppCode");
					// optString returns "" for a missing key. A default is accepted only if it is
					// a known app code or a custom app id collected above.
					if(appCode != null && !"".equals(appCode) && (AppConstants.appCodeList.contains(appCode)|| customApps.contains(appCode)) ){
						defaultAppCode = appCode;
					}else{
							// These three codes are accepted even though they are in neither list.
							if("notes".equals(appCode) || "emails".equals(appCode) || "documents".equals(appCode))
								defaultAppCode = appCode;
					}
				}
			} catch (JSONException e) {
				// On a parse error the maps stay as far as they were filled, and defaultAppCode
				// keeps its previous value.
				Log.d("VelvizaHomePage", "setDefaultAppCode: "+e.getMessage());
			}
		}
	}

	/**
	 * Creates the Activities menu with the enabled apps from business settings data.
	 */
	private void activitiesMenuList(){
		if(defaultConstants.getHomePageSettings()!=null) {
			JSONArray appSettingsDataJsonArray = defaultConstants.getHomePageSettings();
			gridViewActivities = new ArrayList<NavigationItem>();
			try {
				String settingsName;
				Map<String,String> enabledAppsFromBusinessSettingsData = defaultConstants.getEnabledAppsFromBusinessSettingsData();
				for (int i = 0; i < appSettingsDataJsonArray.length(); i++) {
					JSONObject appSettingsDataJsonObject = appSettingsDataJsonArray.getJSONObject(i);
					settingsName = appSettingsDataJsonObject.optString("settingName");
					String isEnabled = appSettingsDataJsonObject.optString("isEnabled");
					String appSecuritySettingId = appSettingsDataJsonObject.optString("appSecuritySettingId");
					String defaultSetting = "";
					if(enabledAppsFromBusinessSettingsData != null && enabledAppsFromBusinessSettingsData.containsKey(appSecuritySettingId)){
						defaultSetting = enabledAppsFromBusinessSettingsData.get(appSecuritySettingId);
					}
					if("Follow Ups".equals(settingsName)) {
						// The rename uses the same visibility test as below, so only a shown item
						// is renamed.
						if (("true".equals(defaultConstants.getUserData().getIsSuperUser()) && "Y".equals(isEnabled)) || ("Y".equals(defaultSetting) && "Y".equals(isEnabled)))
							settingsName = "My Follow Ups";
					}
					// An item is shown when isEnabled is "Y" and either the user is a super user
					// or the business settings give "Y" for its appSecuritySettingId. Empty names
					// are skipped.
					if((("true".equals(defaultConstants.getUserData().getIsSuperUser()) && "Y".equals(isEnabled)) || ("Y".equals(defaultSetting) && "Y".equals(isEnabled))) && !"".equals(settingsName)) {
						if(activityResources != null){
							NavigationItem item = new NavigationItem();
							// Example: "My Follow Ups" looks up drawable "ic_menu_my_follow_ups".
							// getIdentifier returns 0 when no such drawable exists.
							String iconName = settingsName.toLowerCase(Locale.getDefault()).replace(" ", "_");
							item.setListIcon(activityResources.getIdentifier("ic_menu_"+iconName,"drawable",packageName));
							item.setName(settingsName);
							item.setObjectId(AppConstants.OBJECT_ACTIVITIES);
							// Documents passes the checks but is never placed in this grid.
							if(!"Documents".equals(settingsName))
								gridViewActivities.add(item);
						}
					}
				}

				// The Activities section and the noAppAccess reset happen only when at least one
				// item qualified.
				if(gridViewActivities.size()>0) {
					noAppAccess = false;
					// The highlight is applied to the items before the adapter is built from them.
					highlightDefaultActivityInGridMenu();
					View sectionView = inflater.inflate(R.layout.grid_menu_view, null, false);
					menuViewContainer.addView(sectionView);
					nGVActivities = (NonScrollableGridView) sectionView.findViewById(R.id.grid_list);
					TextView sectionHeading = (TextView) sectionView.findViewById(R.id.tv_section_header);
					sectionHeading.setText(getResources().getString(R.string.activities_string));
					// gridAdapter keeps only the last grid built, and setDefaultMenu overwrites it
					// too. refreshNavigationDrawer refreshes just that one.
					gridAdapter = new GridViewListAdapter(this,R.layout.grid_menu_list, gridViewActivities);
					nGVActivities.setAdapter(gridAdapter);
					MenuListClickListener menuListClickListener = new MenuListClickListener(gridViewActivities);
					nGVActivities.setOnItemClickListener(menuListClickListener);
				}
			}catch(JSONException jSONException){
				Log.d("Error",jSONException.getMessage());
			}

		}
	}

	/**
	 * Creates the default menu items if the menu is not created.
	 */
	private void setDefaultMenu(){
		NavigationItem item;
		ArrayList<NavigationItem> apps = new ArrayList<>();
		List<JSONObject> velvizaExtendedApps = new ArrayList<>();

		item = new NavigationItem();
		item.setName("Project");
		item.setAppCode("project");
		item.setAppId(124545);
		item.setListIcon(R.drawable.ic_app_launcher);
		item.setObjectId(AppConstants.OBJECT_PROJECTS);
		// This replaces the launcher icon set above.
		item.setListIcon(R.drawable.ic_menu_projects);
		apps.add(item);

		JSONObject projectJsonObject = new JSONObject();
		try {
			projectJsonObject.put("appName", getResources().getString(R.string.projects));
			projectJsonObject.put("modifiedAppName",getResources().getString(R.string.projects));
			projectJsonObject.put("iconId", R.drawable.ic_action_projects);
			projectJsonObject.put("objectId", AppConstants.OBJECT_PROJECTS);
			velvizaExtendedApps.add(projectJsonObject);
		} catch (JSONException e) {
		}

		// apps always holds the Project item at this point, so this block always runs.
		if(apps.size()>0) {
			noAppAccess = false;
			View sectionView = inflater.inflate(R.layout.grid_menu_view, null, false);
			menuViewContainer.addView(sectionView);
			NonScrollableGridView nGVApps = (NonScrollableGridView) sectionView.findViewById(R.id.grid_list);
			MenuListClickListener menuListClickListener = new MenuListClickListener(apps);
			nGVApps.setOnItemClickListener(menuListClickListener);
			TextView sectionHeading = (TextView) sectionView.findViewById(R.id.tv_section_header);
			sectionHeading.setText("Project");
			gridAdapter = new GridViewListAdapter(this,R.layout.grid_menu_list, apps);
			nGVApps.setAdapter(gridAdapter);
			// The default app may match either by app code or by object id written as a string.
			if(defaultAppCode != null && !"".equals(defaultAppCode)) {
				for (NavigationItem item1 : apps) {
					String defaultAppName = item1.getAppCode();
					String defaultAppObjectId = String.valueOf(item1.getObjectId());
					if (defaultAppCode.equals(defaultAppName)) {
						highLightSelected(item1);
						switchHomePage(item1.getObjectId(), item1.getObjectName(), null, item1.getAppId(), item1.getName());
					}
					else {
						if (defaultAppCode.equals(defaultAppObjectId)) {
							highLightSelected(item1);
							switchHomePage(item1.getObjectId(), item1.getObjectName(), null, item1.getAppId(), item1.getName());
						}
					}
				}
			}
		}
	}
}
