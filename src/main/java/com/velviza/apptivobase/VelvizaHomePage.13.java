package com.velviza.apptivobase;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.charts.BottomSheetFilter;
import com.velviza.common.ActivityHierarchyList;
import com.velviza.common.UploadDetails;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.TouchyWebView;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnDialogClosed;
import com.velviza.interfaces.S3UploadInterface;
import com.velviza.layoutgeneration.LayoutGeneration;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * VelvizaHomePage Activity is the primary Activity that is the Home Page for the Velviza for Android.
 * 
 */
public class VelvizaHomePage extends AppCompatActivity implements OnAlertResponse,
		OnHttpResponse, OnDialogClosed, ActivityCompat.OnRequestPermissionsResultCallback,
		GoogleApiClient.OnConnectionFailedListener, BottomSheetFilter.BottomSheetListener, S3UploadInterface{
	
	/*
	* An instance of the Fragment manager which is used to
	*switch between the fragments. */
	private FragmentManager fragmentManager;
	private FragmentTransaction appFragment;
	private FragmentManager appFragmentManager;
	private String appView, appActivityName;
	private String selectedObject, actualObject;
	private String objectRefId;
	private long homePageActivityObjectId;
	private OnDialogClosed appOnDialogClosed;

	/*
	 * An instance of DefaultConstants to store the default constants.
	 */
	private DefaultConstants defaultConstants;

	/*
	 * An instance of AppCommonUtil which holds the most common functions used
	 * are created in the class AppCommonUtil.
	 */
	private AppCommonUtil commonUtil;

	/* An instance of Context iis used to get the context from the other Classes.*/
	private Context context;
	private Bundle quickActionBundle = null;
	private boolean isFromQuickAction;
	private OnDialogClosed onDialogClosed;
	
	/* A boolean variable to check the deviceType. */
	private boolean isTablet = false;

	public String currentFragmentTag;

	String mCurrentPhotoPath = "";
	private Uri photoURI;
	String rowId,uploadTagName;
	RelativeLayout rlTicker;
	private Bundle dataBundle = null;
	String isFromTag = "";
	private Map<String, UploadDetails> uploadFileMap;
	private PopupWindow popupWindow;
	private TouchyWebView webViewForFileUpload;

	/**
	 * Routes each HTTP result by its `from` tag. A null response is ignored. Only
	 * IllegalStateException is caught here; JSONException, ParseException and number-parse
	 * failures reach the caller.
	 */
	@Override
	public void onHttpResponse(String response, String from) throws JSONException, ParseException,
			IllegalStateException {

		if (response != null) {
			try {
				if ("logOff".equals(from)) {
					// Clears the ids, cached instances, session key and user cache before SignIn
					// starts, so nothing from this session outlives the logout.
					defaultConstants.setUserId(null);
					defaultConstants.setFirmId(null);
					commonUtil.clearAllInstance();
					VelvizaGlobalConfigData.sessionKey = null;

					commonUtil.clearUserCache(context);

					Intent intent = new Intent(context, SignIn.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					ProgressOverlay.removeProgress();
				}else if (from.startsWith("uploadDoc")){
					// A tag ending in "removeProgress" also dismisses the overlay; other upload
					// tags leave it showing.
					if(from.endsWith("removeProgress")){
						ProgressOverlay.removeProgress();
					}

					// For camera captures the response body is not read; the toast and overview
					// page rely only on the saved dataBundle ids.
					if ("Capture Image".equals(isFromTag)) {
						if(dataBundle != null) {
							showToast(context.getResources().getString(R.string.image) + " " + getString(R.string.uploaded) + " " + getString(R.string.successfully) + ".");
							commonUtil.showOverViewPage(dataBundle.getLong("objectId"), dataBundle.getLong("objectRefId"));
						}
					}else {
						JSONObject responseObject = new JSONObject(response);
						LayoutGeneration.setAttachedDocumentView(context, responseObject, rowId, uploadTagName);
					}

				}else if ("taskAssociatedObjects".equals(from)) {
					JSONObject jsonObject = new JSONObject(response);

					JSONArray associatedObjects = jsonObject.optJSONArray("data");
					String taskObjectId = null;
					DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
					List<DropDown> crmList = new ArrayList<DropDown>();
					// The loop keeps the objectId of the last entry as taskObjectId. With no
					// entries it stays null and typeId falls back to ACTIVITY_TASK.
					if (associatedObjects != null && associatedObjects.length() > 0) {
						for (int i = 0; i < associatedObjects.length(); i++) {
							JSONObject taskObj = associatedObjects.getJSONObject(i);
							DropDown dropDown = new DropDown();
							String objectName = taskObj.optString("objectRefName");
							String objectId = taskObj.optString("objectRefId");
							taskObjectId = taskObj.optString("objectId");
							dropDown.setId(objectId);
							dropDown.setName(objectName);
							crmList.add(dropDown);
						}
					}

					// The CRM list is replaced even when empty, so stale entries from an earlier
					// task never remain.
					defaultConstants.setCRMList(crmList);

					ActivityHierarchyList activitiesFragment = new ActivityHierarchyList();
					Bundle args = new Bundle();
					if (taskObjectId != null) {
						args.putLong("typeId", Long.parseLong(taskObjectId));
					} else {
						args.putLong("typeId", AppConstants.ACTIVITY_TASK);
					}
					args.putLong("objectId", AppConstants.ACTIVITY_TASK);
					args.putString("title", actualObject);
					args.putString("selectedObject", selectedObject);
					// objectRefId must hold a decimal long here, or parsing throws before any
					// fragment is shown.
					args.putLong("objectRefId", Long.parseLong(objectRefId));
					args.putString("objectSpecific", "task");
					args.putString("appActivityName", appActivityName);

					activitiesFragment.setArguments(args);
					// Tablets show the list as a dialog tagged "<view>_<activity>". Phones hide
					// the top back-stack fragment and switch to the list under the same tag.
					if (isTablet) {

						activitiesFragment.initData(appFragmentManager, appOnDialogClosed);

						activitiesFragment.show(appFragment, appView + "_" + appActivityName);
					} else {
						hideLastFragment(appFragment);
						switchFragment(activitiesFragment, appView + "_" + appActivityName);
					}
					ProgressOverlay.removeProgress();
				}else if ("Employee".equals(from)) {

					ActivityHierarchyList employeeHierarchyList =
							new ActivityHierarchyList();
					Bundle employeeHierarchyBundle = new Bundle();
					employeeHierarchyBundle.putString("title",
							selectedObject);
					employeeHierarchyBundle.putLong("objectId",
							homePageActivityObjectId);
					employeeHierarchyBundle.putString("employeeDetails",
							response);
					employeeHierarchyBundle.putString("appActivityName",
							appActivityName);
					employeeHierarchyBundle.putLong("objectRefId",
							Long.parseLong(objectRefId));
					employeeHierarchyList.setArguments(employeeHierarchyBundle);
					if (isTablet) {
						employeeHierarchyList.initData(appFragmentManager,
								appOnDialogClosed);
						employeeHierarchyList.show(appFragment, appView + "_"
								+ appActivityName);
					} else {
						hideLastFragment(appFragment);
						switchFragment(employeeHierarchyList, appView + "_"
								+ appActivityName);
					}
					ProgressOverlay.removeProgress();

				}else if ("ByTeam".equals(from)) {
					ActivityHierarchyList byTeamFragment = new ActivityHierarchyList();
					Bundle byTeamBundle = new Bundle();
					byTeamBundle.putString("title", selectedObject);
					byTeamBundle.putLong("objectId", 	homePageActivityObjectId);
					byTeamBundle.putString("employeeDetails", response);
					byTeamBundle.putString("appActivityName", appActivityName);
					byTeamBundle.putLong("objectRefId", Long.parseLong(objectRefId));
					byTeamFragment.setArguments(byTeamBundle);
					if (isTablet) {
						byTeamFragment.initData(appFragmentManager, appOnDialogClosed);
						byTeamFragment.show(appFragment, appView + "_" + appActivityName);
					} else {
						hideLastFragment(appFragment);
						switchFragment(byTeamFragment, appView + "_" + appActivityName);
					}
					ProgressOverlay.removeProgress();
				}

				else if("getTagForNotes".equals(from)) {
					ProgressOverlay.removeProgress();
					// These literal strings mark a failed call. Tags are stored and the view
					// opened only for any other response, though the overlay is removed in both
					// cases.
					if (!"NetworkError".equals(response) && !"500".equals(response) && !"404".equals(response) && !"503".equals(response)) {
						commonUtil.setActivitiesTags(response);
						byTagForNotes();
					}
				}else if("getTagsForOtherActivities".equals(from)){
					ProgressOverlay.removeProgress();
					if(!"NetworkError".equals(response) && !"500".equals(response) && !"404".equals(response) && !"503".equals(response)) {
						commonUtil.setActivitiesTags(response);
						byTagsOrStatusOrPriorityView("By Tags");
					}
				}
				else if(from!= null && from.startsWith("getUploadDetailsByBucketName")){
					// Tags look like "getUploadDetailsByBucketName-<index>". uploadFileMap keys
					// are the indexes as strings, "0" to size-1.
					String[] splitArray = from.split("-");
					if(splitArray != null && splitArray.length == 2){
						String position = splitArray[1];

						UploadDetails uploadDetails = uploadFileMap.get(position);
						if(uploadDetails != null) {
							uploadDetails.setUploadDetailsResponse(response);
							uploadFileMap.put(position, uploadDetails);
						}
						// Document creation fires when the response for the highest index arrives.
						// With three files that is "-2", since 2 == 3 - 1.
						if(Integer.parseInt(position) == uploadFileMap.size()-1) {
							// Object ids go along only for camera captures whose bundle has both
							// ids. All other uploads pass empty strings.
							if (dataBundle != null && dataBundle.containsKey("objectId") && dataBundle.containsKey("objectRefId") && "Capture Image".equals(isFromTag)) {
								commonUtil.createMultipleDocument(String.valueOf(dataBundle.getLong("objectId")), String.valueOf(dataBundle.getLong("objectRefId")), uploadFileMap, isFromTag, this);
							} else {
								commonUtil.createMultipleDocument("", "", uploadFileMap, isFromTag, this);
							}
						}
					}
				}else if("createMultipleDocuments".equals(from)){
					JSONObject jsonObject = new JSONObject(response);
					JSONArray documentList = jsonObject.optJSONArray("DocumentList");
					if(documentList != null && documentList.length() > 0) {
						uploadFileMap = commonUtil.storeDocIdInUpLoadDetails(uploadFileMap, documentList);
					}

					// The upload is posted 10 ms later on this thread's Handler. Only the entry at
					// key "0" is started here.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							commonUtil.fileUploadToS3Bucket(VelvizaHomePage.this, webViewForFileUpload, uploadFileMap.get("0"), "0");
						}
					}, 10);
				} else if ("renewalStatus".equals(from)) {
					ProgressOverlay.removeProgress();
					try {
						// The ticker is hidden first, so it stays visible only while the latest
						// status says "showticker".
						rlTicker.setVisibility(View.GONE);
						// nextValue lets a non-object reply, such as a plain string, fall through
						// silently instead of failing as a JSONObject parse would.
						Object json = new JSONTokener(response).nextValue();
						if (json instanceof JSONObject) {
							JSONObject jsonObject = (JSONObject) json;
							if (jsonObject.optString("message").equals("block")) {
								showRenewalPopUp();
							} else if (jsonObject.optString("message").equals("showticker")) {
								showRenewalTicker();
							}
						}
					} catch (JSONException jsonException) {
						jsonException.printStackTrace();
					}

				}
			} catch(IllegalStateException e) {
				Log.d("VelvizaHomePage", "onHttpResponse: "+e.getMessage());
				ProgressOverlay.removeProgress();
			}
		}
	}

	/**
	 * Opens the By Tag list for object id 7. It does nothing unless both fragmentManager and
	 * onDialogClosed are set.
	 */
	private void byTagForNotes() {

		if (fragmentManager != null && onDialogClosed != null) {
			FragmentTransaction tagFragment = fragmentManager.beginTransaction();
			String streamName = null;
			if(commonUtil != null){
				// The stream name may be null; the tag is then "By Tag_null".
				streamName = commonUtil.objectIdToAppNameMap.get(String.valueOf(7));
			}
			ActivityHierarchyList byTag = new ActivityHierarchyList();
			Bundle args = new Bundle();
			args.putString("title", "By Tag");
			args.putLong("objectId", 7);
			args.putLong("objectRefId", Long.parseLong(objectRefId));
			args.putString("appActivityName", "Notes");
			byTag.setArguments(args);
			if (isTablet) {
				byTag.initData(fragmentManager, onDialogClosed);
				byTag.show(tagFragment, "By Tag" + "_" + streamName);
			} else {
				hideLastFragment(tagFragment);
				switchFragment(byTag, "By Tag" + "_" + streamName);

			}
		}
	}

	@Override
	public void onAlertResponse(int which, String title, View customView) {
		// -1 is DialogInterface.BUTTON_POSITIVE. The rating prompt is marked done (-1) only if the
		// store activity launched without throwing.
		if ("Rate".equals(title) && which == -1) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + context.getPackageName())));
				SharedPreferences prefs = getSharedPreferences("USER_PREFERENCE",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putInt("ratingCount", -1);
				edit.apply();
			} catch (ActivityNotFoundException e) {
				Log.d("VelvizaHomePage", "onAlertResponse : "
						+ e.getLocalizedMessage());
			}
		} else if ("logOff".equals(title) && which == -1) {
			// The logout call reports back under "logOff", which triggers the cleanup in
			// onHttpResponse.
			ConnectionList httpConnections = new ConnectionList();
			httpConnections.add(new VelvizaNameValuePair("sessionKey",
					VelvizaGlobalConfigData.getSessionKey()));
			commonUtil.executeHttpCall(context, "logout",
					httpConnections,this,  "post", "logOff",false);
		}else if ("uploadValidFiles".equals(title) && which == -1) {
			commonUtil.getUploadDetailsByBucketNameForMultipleFiles(uploadFileMap, this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppAnalyticsUtil.activityResumed();
		AppCommonUtil appCommonUtil = new AppCommonUtil(this);
		appCommonUtil.checkSessionConfig(this);

		// A quick action is handled on one resume only; the flag is cleared so later resumes do
		// not navigate again.
		if (isFromQuickAction && quickActionBundle != null) {
			String quickActionView = quickActionBundle.getString("quickActionView");
			updateIsActionBarTitleEnabled(true);
			setIsRedirectedToDefaultApp(true);
			switchActivitiesFragment(quickActionView, quickActionBundle, null, false);
			isFromQuickAction = false;
		}
		// Runs on every resume, so the renewal ticker or popup reflects the latest status each
		// time.
		getRenewalPaymentStatus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppAnalyticsUtil.activityPaused();
		try {
			// commit writes synchronously, so the photo path is on disk before the activity may be
			// stopped while the camera app runs.
			SharedPreferences.Editor editor = getSharedPreferences("PATH_PREFERENCE", MODE_PRIVATE).edit();
			editor.putString("photoPath", mCurrentPhotoPath);
			editor.commit();
		} catch (Exception e){
			Log.d("SavePhotoPath", "onPause: "+e.getMessage());
		}
		// The overlay is removed only when the popup was actually showing.
		if(popupWindow != null){
			if(popupWindow.isShowing()) {
				popupWindow.dismiss();
				removeOverlay();
			}
		}
	}
	
	/* 
	* getter and setter for the device type.
	* @return - returns true for the tablet and false for the mobile. */
	public boolean isTablet() {
		return isTablet;
	}

	/**
	 * Used to set the device type tablet or Mobile.
	 * 
	 * @param isTablet
	 *            set <code>true</code> if the device is tablet else
	 *            <code>false</code>.
	 * 
	 */
	public void setIsTablet(boolean isTablet) {
		this.isTablet = isTablet;
	}


	/**
	 * This method is to set the current fragment or current view of layout.
	 *
	 * @param currentFragmentTag
	 *            The tag of the current fragment.
	 */
	public void setCurrentFragmentTag(String currentFragmentTag) {
		this.currentFragmentTag = currentFragmentTag;
	}

	/**
	 * This method is to retrieve the current view of the layout.
	 *
	 * @return - returns the tag of the current view as a String.
	 */
	public String getCurrentFragmentTag() {
		return currentFragmentTag;
	}

	/**
	 * Removes the fragment with the current fragment tag in the given transaction.
	 *
	 * @param fragmentTransaction
	 *            This is the object of FragmentTransaction of current view.
	 * @param appFragmentManager
	 *            This is an object to get the fragment of the current view.
	 */
	public void removeTabRightContainerViews(
			FragmentTransaction fragmentTransaction,
			FragmentManager appFragmentManager) {
		// Only queues the removal. The caller must commit the transaction.
		Fragment fragment = appFragmentManager
				.findFragmentByTag(currentFragmentTag);
		if (fragment != null) {
			fragmentTransaction.remove(fragment);
		}
	}

	/**
	 * This method is to hide the last fragment which is currently opened.
	 *
	 * @param fragmentTransaction
	 *            current fragmentTransaction
	 */
	public void hideLastFragment(FragmentTransaction fragmentTransaction) {

		// Index of the top back-stack entry, or -1 when the stack is empty, in which case nothing
		// is hidden.
		int fragmentBackCount = getSupportFragmentManager()
				.getBackStackEntryCount() - 1;
		if (fragmentBackCount >= 0) {
			// The entry name is used as the fragment tag, so this works only when fragments are
			// pushed with matching names.
			String fragmentTag = getSupportFragmentManager()
					.getBackStackEntryAt(fragmentBackCount).getName();
			try {
				Fragment currentFragment = getSupportFragmentManager()
						.findFragmentByTag(fragmentTag);
				if (currentFragment != null && fragmentTransaction != null) {
					fragmentTransaction.hide(currentFragment);
				}
			} catch (Exception e) {
				Log.d("VelvizaHomePage", "hideLastFragment : "+e.getLocalizedMessage());
			}
		}
	}

	public void captureMethod(String rowId, String uploadTagName, Bundle dataBundle, String isFromTag) {
		this.rowId = rowId;
		this.uploadTagName = uploadTagName;
		this.isFromTag = isFromTag;
		// A null bundle keeps the previous dataBundle rather than clearing it.
		if(dataBundle != null){
			this.dataBundle = dataBundle;
		}
		captureImageIntentForAnyCameraApps();
	}

	private void captureImageIntentForAnyCameraApps(){
		Intent caameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		File file = null;
		try {
			file = createTempImageFile();
		} catch (IOException e) {
			Log.e("IOException ", e.getMessage());
		}
		if (file != null) {// file stays null if it could not be created

			// The authority must match the FileProvider declared for this app, or getUriForFile
			// throws.
			photoURI = FileProvider.getUriForFile(context, "com.velviza.apptivobase.provider", file);
			caameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

			// Lets the camera app reach the content URI it writes the photo to.
			caameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// The result comes back with request code 12.
			startActivityForResult(caameraIntent, 12);
		}

	}

	public void FileIntentMethod(String rowId, String uploadTagName, Bundle dataBundle, String isFromTag, boolean isMultipleFilesAdded){
		this.rowId = rowId;
		this.uploadTagName = uploadTagName;
		this.isFromTag = isFromTag;
		// As in captureMethod, a null bundle leaves the earlier one in place.
		if(dataBundle != null){
			this.dataBundle = dataBundle;
		}

		String[] permissions = {};
		// From Android 13 (TIRAMISU) media access is split into audio, video and image
		// permissions; older versions use READ_EXTERNAL_STORAGE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			permissions = new String[] { Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES};
		} else {
			permissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE };
		}

		// When access is missing, only an info alert is shown. No permission request is made here.
		if(!(AppCommonUtil.hasPermissions(context, permissions))){
			AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
			alertDialogUtil.alertDialogBuilder(context, "Info", "Sorry, you don't have access to perform this action.",
					1, VelvizaHomePage.this, "permissions", 0, null);
		}else {

			openBottomSheetForFileUploadOptions(isMultipleFilesAdded);
		}
	}

	private void openBottomSheetForFileUploadOptions(boolean isMultipleFilesAdded) {
		BottomSheetFilter bottomSheetFilter = new BottomSheetFilter();
		if (!bottomSheetFilter.isAdded() && getFragmentManager() != null ) {

			bottomSheetFilter.initFileUpload(context, VelvizaHomePage.this, "fileUploadOptions", isMultipleFilesAdded);
			bottomSheetFilter.setTargetFragment(null, 0);
			bottomSheetFilter.show(getSupportFragmentManager(), "fileUploadOptions");
		}
	}
}
