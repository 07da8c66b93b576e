/*
 * Shows one business record at a time in a swipeable pager and keeps it in step with the server
 * and the local list cache. onViewCreated picks the data source: rows from the ListHelper content
 * provider when a list identifier is given, otherwise the JSON strings passed in as indexData. It
 * also reads config and privilege flags and hands all of this to ViewPageAdapter, while swipes and
 * edits go through updateObjectDetails to refresh the title and action bar. onHttpResponse is the
 * single callback for chained requests: follow-up completion, deletion, and a contact image upload
 * that runs getUploadKey, getUploadDetail, propertyUpload and saveImage in that order. Fragments
 * ask each other to reload by setting isRefresh and refresh_page flags in their argument bundles.
 */
package com.velviza.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velviza.apiservicelayer.APIService;
import com.velviza.apiservicelayer.APIServiceFactory;
import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.AppFragment;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.FileFromUri;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.cases.CaseCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactCreate;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customers.CustomerCreate;
import com.velviza.expensereport.ExpenseReportCreate;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.leads.LeadCreate;
import com.velviza.opportunities.OpportunityCreate;
import com.velviza.timesheet.TimeSheetsCreate;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for a single record. It acts as the HTTP callback for its own requests, as the
 * click callback that receives edited or refetched data, and as the dialog callback for refresh
 * prompts.
 */
public class ViewObject extends Fragment implements OnHttpResponse, OnAppClick, OnAlertResponse {

	/**
	 * Same value as Activity.RESULT_OK, so onActivityResult can compare result codes without
	 * referring to Activity.
	 */
	public static final int RESULT_OK = -1;

	private AppCommonUtil commonUtil = null;
	private Context context = null;

	/**
	 * Keys whose values make up the display name, taken from the object info bundle and reused on
	 * every page change.
	 */
	private List<String> objectRefNameKeys;
	private String objectRefIdKey;
	private String appName;
	private long objectId;
	private long objectRefId;
	/**
	 * JSON strings of the records, one per page. This is the page source whenever the adapter has
	 * no cursor, and it holds a single entry on tablets or after an edit or duplicate.
	 */
	private List<String> indexData;
	/**
	 * Index of the page currently shown, valid within either the cursor rows or indexData,
	 * whichever feeds the adapter.
	 */
	private int position = 0;
	private VelvizaHomePage velvizaHomePage = null;
	private boolean isFromOtherApp = false;
	/**
	 * Selects the cached list rows in the content provider; when null, every update goes to
	 * indexData instead of the provider.
	 */
	private String listIdentifier;
	private ViewPageAdapter viewPageAdapter = null;
	CustomViewPager viewPager ;
	/**
	 * JSON of the record on screen, refreshed by updateObjectDetails and used as the base that the
	 * follow-up response patches when there is no list identifier.
	 */
	private String objectDataStr;
	private String objectName;
	private boolean hasCallPrivilege = false;
	private boolean hasEmailPrivilege = false;
	/**
	 * Starts true, so a missing hasManagePrivilege key in the object info bundle leaves management
	 * actions enabled.
	 */
	private boolean hasManagePrivilege = true;
	private AppUtil appUtil;
	/**
	 * Key returned by getUploadKey; it is used in the upload URL and again when saving the image
	 * details, so it must survive the whole upload chain.
	 */
	private String documentKey;
	/**
	 * Path of the image being uploaded, set either before the camera launches or after the gallery
	 * result resolves, and read by every later step of the upload chain.
	 */
	private String imagePath;
	private String nextDocumentKey;
	/**
	 * Set from the isDuplicated argument in onHiddenChanged and cleared at the end of onAppClick;
	 * while true, onAppClick writes to indexData rather than the content provider.
	 */
	private boolean isDuplicate;
	private boolean isCustomerConversionEnabled;
	private boolean isContactConversionEnabled;
	private boolean isLeadConversionEnabled;
	private boolean isOpportunityConversionEnabled;
	private boolean isInvoiceConversionEnabled;
	private boolean isEstimateConvertsionEnabled;
	private boolean isWorkOrderConversionEnabled;
	private boolean isOrderConversionEnabled;
	private boolean isProjectConversionEnabled;
	private boolean isPOConvertionEnabled;
	private boolean isCustomConversionEnabled;
	private String objectRefName;
	/**
	 * True unless the config's isSyncEnabledFirm value is exactly the string "false"; it is passed
	 * to the pages as an argument.
	 */
	private boolean isSyncEnabledFirm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getArguments() is dereferenced without a null check, so this fragment expects to be
		// created with an arguments bundle.
		listIdentifier = getArguments().containsKey("listIdentifierId") ? getArguments().getString(
				"listIdentifierId") : null;
		return inflater.inflate(R.layout.app_view_page, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Cursor cursor = null;
		String objectData = null;
		context = getActivity();
		velvizaHomePage = (VelvizaHomePage) getActivity();
		commonUtil = new AppCommonUtil(context);
		fileFromUri = new FileFromUri(context, false);

		if (getArguments() != null) {
			indexData = new ArrayList<>();
			List<String> objectList = getArguments().containsKey("indexData") ? getArguments().getStringArrayList("indexData") : null;
			if (objectList != null) {
				indexData.addAll(objectList);
			}
			position = getArguments().containsKey("indexPosition") ? getArguments().getInt("indexPosition") : 0;
			isFromOtherApp = getArguments().getBoolean("isFromOtherApp", false);
			appName = getArguments().containsKey("appName") ? getArguments().getString("appName") : null;
			objectName = getArguments().containsKey("objectName") ? getArguments().getString("objectName") :null;
			objectId = getArguments().containsKey("objectId") ? getArguments().getLong("objectId") : 0;
			objectRefId = getArguments().containsKey("objectRefId") ? getArguments().getLong(
					"objectRefId") : 0;

		}
		// Extended apps share the cases table and custom apps share the custom table, so the
		// content provider URI is keyed by the mapped appId while objectId keeps the real type.
		long appId = objectId;
		if (AppConstants.extendedAppMap.containsKey(objectId)) {
			appId = AppConstants.OBJECT_CASES;
		} else 	if (AppConstants.customAppMap.containsKey(objectId)) {
			appId = AppConstants.OBJECT_CUSTOM;
		}
		// A blank or missing list identifier skips the provider entirely and leaves cursor null,
		// so the pages come from indexData.
		if (listIdentifier != null && !"".equals(listIdentifier.trim())) {
			// A tablet shows only the selected record, so it queries the detail URI for that one
			// _id. A phone loads the whole sorted list so swiping can move through neighbouring
			// records.
			if (velvizaHomePage.isTablet()) {
				cursor = context.getContentResolver().query(ListHelper.getContentDetailUri(appId), null, "_id=?",
						new String[] { String.valueOf(objectRefId)}, null);
				if (cursor != null && cursor.moveToFirst()) {
					cursor.moveToFirst();
				}
			} else {

				cursor = context.getContentResolver().query(ListHelper.getContentListUri(appId), null, "list_identifier=?",
						new String[] {listIdentifier}, "sort_field_value ASC");
				if (cursor != null) {
					// If position is past the last row the cursor stays before the first row. The
					// getString below then throws, and the catch falls back to indexData.
					if (cursor.getCount() > position) {
						cursor.moveToPosition(position);
					}
				}
			}
		}

		// A cursor with rows stays open and is given to the adapter below. An empty cursor is
		// closed and replaced by null so the adapter works from indexData.
		if (cursor != null && cursor.getCount() > 0) {
			try {
				objectData = cursor.getString(cursor.getColumnIndex("object_data"));
			} catch (Exception e) {
				// Fallback when reading the row fails, for example when the cursor was never moved
				// onto a row; objectData stays null if position is outside indexData.
				if (indexData != null && !indexData.isEmpty() && indexData.size() > 0 && position< indexData.size()) {
					objectData = indexData.get(position);
				}
			}
		} else {
			// If position is beyond indexData, objectData stays null and updateObjectDetails is
			// not called later, so the title is not set from this record.
			if (position < indexData.size()) {
				objectData = indexData.get(position);
			}
			if (velvizaHomePage.isTablet()) { //for tablet view only contains one object.
				indexData.clear();
				indexData.add(objectData);
				position = 0;
			}
			if (cursor != null) {
				cursor.close();
			}
			cursor = null;
		}

		String webLayout = null;
		// Only object types known to commonUtil, extended apps and custom apps have config data
		// with a web layout and collaboration settings; for any other type webLayout stays null.
		if (commonUtil.implementedObjects.contains(objectId) || AppConstants.extendedAppMap.containsKey(objectId) ||
				AppConstants.customAppMap.containsKey(objectId)) {
			String configData = null;
			// fetch the webview from configdata
			configData = ConfigHelper.getConfigData(objectId, context);
			if (configData != null && !"".equals(configData)) {
				try {
					JsonNode objectNode = AppCommonUtil.getJsonNode(configData);
					webLayout = objectNode.get("webLayout").asText();
					// A missing key counts as "false". Any other value, for example "true" or "Y",
					// turns sync on at the check below.
					String sync = objectNode.has("isSyncEnabledFirm") ? objectNode.get("isSyncEnabledFirm").asText() : "false";
					JsonNode emailNode = objectNode.has("collaborationSettings") ? AppCommonUtil.getJsonNode(objectNode.get("collaborationSettings")
							.toString()) : null;
					// Privileges keep their false defaults unless collaborationSettings exists and
					// commonUtil returns a bundle for it.
					Bundle privillegeBundle = null;
					if (emailNode != null) {
						JSONArray emailJsonArray = new JSONArray(emailNode.toString());
						privillegeBundle = commonUtil.checkEmailAndCallPrivillege(emailJsonArray);
					}
					if (privillegeBundle != null) {
						hasCallPrivilege = privillegeBundle.getBoolean("hasCallPrivilege", false);
						hasEmailPrivilege = privillegeBundle.getBoolean("hasEmailPrivilege", false);
					}

					if("false".equals(sync)){
						isSyncEnabledFirm = false;
					}else{
						isSyncEnabledFirm = true;
					}

				} catch (JSONException | JsonProcessingException e) {
					Log.d("ViewObject",e.getMessage());
				}
			}
		}
		Bundle objectBundle = null;
		appUtil = new AppUtil(context);
		// Every lookup below passes the field's current value as its default, so a key missing
		// from the bundle leaves that flag unchanged rather than resetting it.
		objectBundle = appUtil.getObjectInfoBundle(objectId);
		// Get details to display which detail is needed for title
		// field.
		objectRefNameKeys = objectBundle.getStringArrayList("objectRefNameKeys");
		// Get objectRefId for fetching the detail of the selected
		// object.
		objectRefIdKey = objectBundle.getString("objectRefIdKey", objectRefIdKey);
		String analyticsName = objectBundle.getString("anayticsName", "");
		hasManagePrivilege = objectBundle.getBoolean("hasManagePrivilege", hasManagePrivilege);
		isCustomerConversionEnabled = objectBundle.getBoolean("isCustomerConversionEnabled",
				isCustomerConversionEnabled);
		isContactConversionEnabled = objectBundle.getBoolean("isContactConversionEnabled",
				isContactConversionEnabled);
		isLeadConversionEnabled = objectBundle.getBoolean("isLeadConversionEnabled",
				isLeadConversionEnabled);
		isOpportunityConversionEnabled = objectBundle.getBoolean("isOpportunityConversionEnabled",
				isOpportunityConversionEnabled);
		isInvoiceConversionEnabled = objectBundle.getBoolean("isInvoiceConversionEnabled",
				isInvoiceConversionEnabled);
		isEstimateConvertsionEnabled = objectBundle.getBoolean("isEstimateConversionEnabled",
				isEstimateConvertsionEnabled);
		isWorkOrderConversionEnabled = objectBundle.getBoolean("isWorkOrderConversionEnabled",
				isWorkOrderConversionEnabled);
		isPOConvertionEnabled = objectBundle.getBoolean("isPurchaseOrderConversionEnabled",
				isPOConvertionEnabled);
		isOrderConversionEnabled = objectBundle.getBoolean("isOrderConversionEnabled",
				isOrderConversionEnabled);
		isProjectConversionEnabled = objectBundle.getBoolean("isProjectConversionEnabled",
				isProjectConversionEnabled);
		isCustomConversionEnabled = objectBundle.getBoolean("isCustomConversionEnabled",
				isCustomConversionEnabled);


		AppAnalyticsUtil.setAnalytics(analyticsName);
		// Sets objectRefName and objectRefId from the initial record before the pager is built, so
		// the action bar shows the right record on first display.
		if (objectData != null) {
			try {
				JSONObject objectDataJson = new JSONObject(objectData);
				updateObjectDetails(objectRefNameKeys, objectDataJson, objectRefIdKey);
			} catch(Exception e) {
				Log.e("Exception ",e.getMessage());
			}
		}

		viewPager = (CustomViewPager) view.findViewById(R.id.viewpage);
		viewPager.setOffscreenPageLimit(0);
		Bundle args = new Bundle();
		// The casts hold because indexData is built as an ArrayList above and objectRefNameKeys
		// comes from getStringArrayList.
		args.putStringArrayList("indexData", (ArrayList<String>) indexData);
		args.putStringArrayList("objectRefNameKey", (ArrayList<String>) objectRefNameKeys);
		args.putString("objectRefIdKey", objectRefIdKey);
		args.putBoolean("hasCallPrivilege", hasCallPrivilege);
		args.putBoolean("hasEmailPrivilege", hasEmailPrivilege);
		args.putBoolean("hasManagePrivilege", hasManagePrivilege);
		args.putBoolean("isSyncEnabledFirm", isSyncEnabledFirm);
		args.putString("layoutData", webLayout);
		args.putLong("objectId", objectId);
		// The adapter receives the open cursor, or null, and takes over reading from it; the
		// cursor is not closed here.
		viewPageAdapter = new ViewPageAdapter(context, getChildFragmentManager(), args, this, cursor);
		viewPager.setAdapter(viewPageAdapter);
		// Opens on the record the user picked; for tablets, or after the fallback path trimmed
		// indexData, position is 0.
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(new CustomViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				String objectData = null;
				// Reads from the adapter's current cursor, which swapCursor may have replaced
				// since creation, rather than from the local variable above.
				Cursor cursor = viewPageAdapter.getCursor();
				if (cursor != null) {
					cursor.moveToPosition(position);
					objectData = cursor.getString(cursor.getColumnIndex("object_data"));
				} else {
					if (indexData != null) {
						objectData = indexData.get(position);
					}
				}
				if (objectData != null) {
					try {
						JSONObject objectDataJson = new JSONObject(objectData);
						// The outer position changes only after the JSON parses, so a bad row
						// leaves the previous index and title in place.
						ViewObject.this.position = position;
						updateObjectDetails(objectRefNameKeys, objectDataJson, objectRefIdKey);
					} catch (JSONException e) {
						Log.d("ViewObject",e.getMessage());
					}

				}
			}
		});
		// Runs the refresh handling once at startup, so flags already in the arguments, such as
		// isRefresh or editedIndexData, are applied and the title is set.
		onHiddenChanged(false);
	}


	private void updateObjectDetails(List<String> objectRefNameKeys, JSONObject objectDataJson, String objectRefIdKey){

		// Keeps the raw JSON so a follow-up completion can patch it later, then derives the
		// display name and id through AppUtil using the keys for this object type.
		objectDataStr = objectDataJson.toString();
		Bundle bundle = appUtil.getObjectRefNameAndId(objectRefNameKeys, objectDataJson, objectRefIdKey,objectId);
		objectRefName = bundle.getString("objectRefName",null);
		// objectRefId becomes 0 when the bundle has no id; onHiddenChanged skips refetching in
		// that case.
		objectRefId = bundle.getLong("objectRefId",0);
		updateActionBar(objectRefName, objectRefId, position);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// isRefresh is a one-shot flag: it is cleared straight after being read, so the
			// refresh work runs once per request even if the fragment is shown again.
			if (getArguments() != null && getArguments().getBoolean("isRefresh", false)) {
				boolean refreshPage = getArguments().containsKey("refresh_page") && getArguments().getBoolean("refresh_page") ? true : false;
				List<String> editedObjectData = null;
				editedObjectData = getArguments().containsKey("editedIndexData") ? getArguments().getStringArrayList("editedIndexData") :null;
				isDuplicate = getArguments().getBoolean("isDuplicated",false);
				boolean isEdit = getArguments().getBoolean("isEdit",false);
				getArguments().putBoolean("isRefresh", false);
				String parentFragmentName = null;
				if (getArguments().containsKey("fragmentName")) {
					parentFragmentName = getArguments().getString("fragmentName");
				}
				// Passes the refresh on to the fragment that opened this screen, found by the tag
				// stored under fragmentName, by setting its own refresh_page and isRefresh flags.
				if (context != null && parentFragmentName != null && !"".equals(parentFragmentName)) {
					Fragment parentFrag = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(parentFragmentName);
					if (parentFrag != null) {
						if (parentFrag.getArguments() != null) {
							parentFrag.getArguments().putBoolean("refresh_page", true);
							parentFrag.getArguments().putBoolean("isRefresh", true);
						}
					}
				}
				// refresh_page refetches the record from the server by id. The branches are tested
				// in order, so extended apps take the cases call and custom apps the custom call,
				// each with objectId passed on. Types not listed here are not refetched.
				if (refreshPage) {
					getArguments().putBoolean("refresh_page", false);
					if (objectRefId != 0 && isAdded()) {
						if (objectId == AppConstants.OBJECT_CONTACTS) {
							commonUtil.getContactByContactId(String.valueOf(objectRefId), this);
						} else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
							commonUtil.getCustomerById(String.valueOf(objectRefId), this);
						} else if (objectId == AppConstants.OBJECT_LEADS) {
							commonUtil.getLeadByLeadId(String.valueOf(objectRefId), this);
						} else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
							commonUtil.getOpportunityById(String.valueOf(objectRefId), this);
						} else if (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
							commonUtil.getCasesById(String.valueOf(objectRefId), this,objectId);
						} else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
							commonUtil.getExpenseReportById(String.valueOf(objectRefId), this);
						} else if (objectId == AppConstants.OBJECT_INVOICE) {
							commonUtil.getInvoiceById(String.valueOf(objectRefId), this);
						} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
							commonUtil.getEstimatesById(String.valueOf(objectRefId), this);
						} else if (objectId == AppConstants.OBJECT_WORKODERS) {
							commonUtil.getWorkOrderById(String.valueOf(objectRefId), this);
						} else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
							commonUtil.getTimeSheetsById(String.valueOf(objectRefId), this);
						} else if (objectId == AppConstants.OBJECT_ORDERS) {
							commonUtil.getOrderById(String.valueOf(objectRefId), this);
						} else if (objectId == AppConstants.OBJECT_PROJECTS) {
							commonUtil.getProjectsById(String.valueOf(objectRefId), this);
						} else if (AppConstants.customAppMap.containsKey(objectId)) {
							commonUtil.getCustomById(String.valueOf(objectRefId), this, objectId);
						} else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
							commonUtil.getPurchaseOrderById(String.valueOf(objectRefId), this);
						} else if (objectId == AppConstants.OBJECT_MOVE_TRANSACTION) {
							commonUtil.getMoveTransactionById(String.valueOf(objectRefId), this);
						} else if (objectId == AppConstants.OBJECT_PROPERTIES) {
							commonUtil.getPropertiesById(String.valueOf(objectRefId), this);
						} else if (objectId == AppConstants.OBJECT_SALES_RETURN) {
							commonUtil.getSalesReturnById(String.valueOf(objectRefId), this);
						}
					}
				} else if(isDuplicate || isEdit){
					listIdentifier = null;
					getArguments().putBoolean("isDuplicated",false);
					getArguments().putString("listIdentifierId",null);
					getArguments().putInt("indexPosition",0);
					if(indexData!=null){
						indexData.clear();
					}else {
						indexData = new ArrayList<>();
					}
					position = 0;
					// Adds null when no edited data came back; onAppClick then does nothing
					// because it cannot parse a record.
					indexData.add(editedObjectData != null ? editedObjectData.get(0) : null);
					onAppClick(editedObjectData, objectId);

				}else if (editedObjectData != null) {
					onAppClick(editedObjectData, objectId);
				}
				// Hands the possibly rebuilt indexData to the enclosing AppFragment so its copy
				// matches what the pager shows.
				Fragment slidingTabFrag = getParentFragment();
				if (slidingTabFrag != null) {
					if (slidingTabFrag instanceof AppFragment) {
						((AppFragment) slidingTabFrag).updateIndexObject(indexData);
					}
				}
			}
			// Runs on every unhide, not only after a refresh, so the activity title always matches
			// the current record.
			velvizaHomePage.updateActionBarDetails(objectRefName, null);
		}
	}

	/**
	 * This method will be invoked when the image chosing is finished.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery result: the content URI is resolved to a file path through FileFromUri, and the
		// upload chain starts only when that resolves to a path.
		if (requestCode == FILE_CHOOSER) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Uri selectedImageUri = data.getData();
					imagePath = commonUtil.getImagePathForImageUpload(selectedImageUri, fileFromUri);
					if (imagePath != null) {
						getUploadKey();
					}
				}
			}
		} else if (requestCode == REQUEST_CAMERA) {

		} else if (REQUEST_CODE_CAPTURE == requestCode) {
			if (resultCode == RESULT_OK) {
				if (imagePath != null) {
					File imgFile = new File(imagePath);
					getUploadKey();
				}
			} else {
				fileFromUri.clear();
			}
		}
	}
	/**
	 * Get UploadKey to upload the image
	 */
	public void getUploadKey() {
		ConnectionList request = new ConnectionList();
		request.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(getContext(), "dao/appsservlet?a=getUploadKey", request, this, "POST",
				"getUploadKey", false);
	}

	/**
	 * Makes the enclosing AppFragment reload at once by setting its isRefresh flag and calling
	 * onHiddenChanged(false) directly rather than waiting until it is shown again. A parent of any
	 * other type is left alone.
	 */
	private void refreshSlidingTabFragments() {
		Fragment slidingTabFrag = getParentFragment();
		if (slidingTabFrag != null) {
			if (slidingTabFrag instanceof AppFragment) {
				// Assumes the AppFragment was created with an arguments bundle.
				slidingTabFrag.getArguments().putBoolean("isRefresh", true);
				slidingTabFrag.onHiddenChanged(false);
			}
		}
	}
	/**
	 * Shows a dialog offering camera capture or gallery pick for the record's image; each choice
	 * closes the dialog before starting its activity, so the dialog is gone when the result
	 * arrives.
	 */
	public void setOptionPopup() {
		View dialogView = LayoutInflater.from(context).inflate(R.layout.activity_popup_layout, null, false);
		TextView tvCaptureImage = dialogView.findViewById(R.id.tv_capture_image);
		TextView tvChooseFromGalary = dialogView.findViewById(R.id.tv_add_document);
		tvCaptureImage.setVisibility(View.VISIBLE);
		tvChooseFromGalary.setVisibility(View.VISIBLE);
		tvChooseFromGalary.setText(R.string.choose_galary);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(dialogView);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		tvCaptureImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
				captureImageIntentForAnyCameraApps();
			}
		});
		tvChooseFromGalary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
				setImagePicker();
			}
		});
	}

	/**
	 * Request codes that onActivityResult uses to tell the gallery, camera and capture-to-file
	 * results apart.
	 */
	private static final int FILE_CHOOSER = 1;
	private static final int REQUEST_CAMERA = 0;
	private static final int REQUEST_CODE_CAPTURE=12;
	/**
	 * Created in onViewCreated and shared by the gallery path, the temp-file camera path and the
	 * cleanup after upload or cancel.
	 */
	private FileFromUri fileFromUri;

	/**
	 * Starts the camera without an output file, under REQUEST_CAMERA; onActivityResult takes no
	 * action for that code.
	 */
	private void captureImageIntent() {
		VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
		if (velvizaHomePage != null) {
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(cameraIntent, REQUEST_CAMERA);
		}
	}

	/**
	 * Any image MIME type is accepted, and the result arrives under FILE_CHOOSER.
	 */
	private void setImagePicker() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "Select File"), FILE_CHOOSER);
	}

	@Override
	public void recordNotFound() {

	}

	@Override
	public void onHttpResponse(String responseString, String requestId) throws JSONException, ParseException {
		// A null response is ignored entirely; the remaining branches are chosen by the request id
		// that was attached when each call was sent.
		if (responseString != null) {
			if ("deleteObject".equals(requestId)) {

				// The list is marked for refresh before the result is checked, so it reloads even
				// when nothing was deleted.
				refreshListPage();
				JSONObject objectJson = new JSONObject(responseString);
				// optLong gives 0 for a missing field, so a response without numSuccess is treated
				// as a failed delete and the screen stays open.
				long numSuccess = objectJson.optLong("numSuccess");
				if (numSuccess > 0) {
					Toast.makeText(context, objectName + " deleted successfully.", Toast.LENGTH_LONG).show();
					if (getParentFragment() != null) {
						getParentFragment().getFragmentManager().popBackStackImmediate();
					}
				}
				ProgressOverlay.removeProgress();
			} else if ("updateFollowUpStatus".equals(requestId)) {

				// Each type wraps the saved record differently: timesheets under "timesheet",
				// cases and extended apps under "csCase", custom apps and purchase orders under
				// "data". All other types are read from the top level.
				JSONObject itemData = new JSONObject(responseString);
				if (objectId == AppConstants.OBJECT_TIMESHEETS) {
					String json = itemData.optString("timesheet");
					itemData = new JSONObject(json);
				} else if (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
					String json = itemData.optString("csCase");
					itemData = new JSONObject(json);
				} else if (AppConstants.customAppMap.containsKey(objectId)) {
					String json = itemData.optString("data");
					itemData = new JSONObject(json);
				} else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
					String json = itemData.optString("data");
					itemData = new JSONObject(json);
				}

				String isFollowUpComp = itemData.optString("isFollowupCompleted");
				String followUpDate = itemData.optString("followUpDateStr");

				// Prefers the formatted followUpDateStr and falls back to the raw followUpDate
				// when the former is empty or missing.
				if (followUpDate == null || "".equals(followUpDate)) {
					followUpDate = itemData.optString("followUpDate");
				}
				String followUpDesc = itemData.optString("followUpDescription");


				// Same mapping as in onViewCreated, so the update reaches the shared table used by
				// extended and custom apps.
				long appId = objectId;
				if (AppConstants.extendedAppMap.containsKey(objectId)) {
					appId = AppConstants.OBJECT_CASES;
				} else if (AppConstants.customAppMap.containsKey(objectId)) {
					appId = AppConstants.OBJECT_CUSTOM;
				}

				Cursor cursor = null;
				// When a cached list exists, the three follow-up fields are patched into the
				// stored row and the adapter gets a requeried cursor; otherwise the in-memory
				// indexData entry is patched.
				if (listIdentifier != null) {
					cursor = context.getContentResolver().query(ListHelper.getContentListUri(appId), null,
							"list_identifier=? AND _id=?",
							new String[] { listIdentifier,String.valueOf(objectRefId)}, "sort_field_value ASC");
					
					if (cursor != null) {
						cursor.moveToFirst();
						// No cached row matches this record within the current list, so the cursor
						// is closed and nothing is patched.
						if (cursor.getCount() > 0) {
							String data = cursor.getString(cursor.getColumnIndex("object_data"));
							JSONObject reportJson = new JSONObject(data);
							reportJson.put("isFollowupCompleted", isFollowUpComp);
							reportJson.put("followUpDate", followUpDate);
							reportJson.put("followUpDescription", followUpDesc);

							// update detail in db.
							ContentValues contentValues = new ContentValues();
							contentValues.put("object_data", reportJson.toString());
							context.getContentResolver().update(ListHelper.getContentDetailUri(appId), contentValues,
									"_id=?", new String[] { String.valueOf(objectRefId)});
							// query the content provider to return the updated value.
							if (velvizaHomePage.isTablet()) {
								cursor.close();
								cursor = context.getContentResolver().query(ListHelper.getContentDetailUri(appId), null, "_id=?",
										new String[] {String.valueOf(objectRefId)}, null);

								refreshSlidingTabFragments();

							} else {
								cursor.close();
								cursor = context.getContentResolver().query(ListHelper.getContentListUri(appId), null, "list_identifier=?",
										new String[] {listIdentifier}, "sort_field_value ASC");
							}
							// The old cursor is closed just above before its replacement is
							// swapped in.
							viewPageAdapter.swapCursor(cursor);
							viewPager.dataSetChanged();
						} else {
							cursor.close();
						}
					}

				} else {
					// Patches the copy kept by updateObjectDetails and writes it back at the
					// current page index.
					JSONObject reportJson = new JSONObject(objectDataStr);
					reportJson.put("isFollowupCompleted", isFollowUpComp);
					reportJson.put("followUpDate", followUpDate);
					reportJson.put("followUpDescription", followUpDesc);
					indexData.set(position, reportJson.toString());
					viewPager.dataSetChanged();
				}
				refreshListPage();
				Toast.makeText(context, context.getResources().getString(R.string.followUp) + " " +getString(R.string.completed) +" "+ getString(R.string.successfully) + ".",
						Toast.LENGTH_LONG).show();
				ProgressOverlay.removeProgress();
			} else if ("getFollowCompleted".equals(requestId)) {
				APIServiceFactory objectServiceFactory = AppAnalyticsUtil.getAPIServiceFactory();
				APIService objectService = objectServiceFactory.getAPIService(objectId, false);
				JSONObject jsonTimeSheet = new JSONObject(responseString);
				JSONObject jsonDataObject = (JSONObject) jsonTimeSheet.get("data");

				jsonDataObject.put("isFollowupCompleted", "Y");

				JSONArray arrayAttributeNames = new JSONArray();
				arrayAttributeNames.put("followupCompleted");


				ConnectionList connectionObject = new ConnectionList();
				String startDate	 = jsonDataObject.optString("startDate");
				String endDate 		= jsonDataObject.optString("endDate");
				String dateFormat	= DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat();
				// Rebuilds the periods array from the start and end dates in the user's date
				// format, so the update carries periods that match those dates.
				jsonDataObject.put("periods", commonUtil.formPeriodsArray(startDate, endDate, dateFormat).optJSONArray("periods"));

				JSONArray taskList	= jsonDataObject.optJSONArray("taskList");
				JSONArray jsonArrayTaskList 	= new JSONArray();
				JSONArray arrayTaskIds 			= new JSONArray();
				// Each task is reduced to its name and id, and the ids are collected separately.
				// For example, a task {"taskName":"Design","taskId":"7","hours":...} becomes
				// {"taskName":"Design","taskId":"7"} and adds "7" to taskIdsList.
				for (int i = 0; i < taskList.length(); i++) {
					JSONObject jsonObject = taskList.optJSONObject(i);
					JSONObject jsonObjectTimeTask = new JSONObject();
					String taskName 	= jsonObject.optString("taskName");
					String taskId 		= jsonObject.optString("taskId");
					jsonObjectTimeTask.put("taskName", taskName);
					jsonObjectTimeTask.put("taskId", taskId);

					arrayTaskIds.put(taskId);
					jsonArrayTaskList.put(jsonObjectTimeTask);
				}
				jsonDataObject.put("taskIdsList", arrayTaskIds);
				jsonDataObject.put("taskList", jsonArrayTaskList);

				connectionObject.add(new VelvizaNameValuePair("timesheetData", String.valueOf(jsonDataObject)));
				connectionObject.add(new VelvizaNameValuePair("attributeName", arrayAttributeNames.toString()));
				connectionObject.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
				connectionObject.add(new VelvizaNameValuePair("timesheetId", jsonDataObject.optString("timesheetId")));
				objectService.updateFollowUpStatus(context, connectionObject, ViewObject.this);
				ProgressOverlay.removeProgress();

			} else if ("getUploadKey".equals(requestId)) {
				JSONObject resultObject = new JSONObject(responseString);
				// optString gives an empty string if docKey is missing; the chain still goes on to
				// getUploadDetail.
				documentKey = resultObject.optString("docKey");
				getUploadDetail();
			} else if("getUploadDetail".equals(requestId)){
				JSONObject resultObject = new JSONObject(responseString);
				nextDocumentKey = resultObject.optString("docKey");
				// The URL carries the upload key from the previous step and the session key as
				// query parameters; this step needs documentKey set, which is why getUploadKey
				// must finish first.
				String propertyUploadUrl = "dao/document?a=uploadToS3-" + documentKey + "-" + "2" + "&" + "sessionKey" + "=" + VelvizaGlobalConfigData.getSessionKey();
				ConnectionList request = new ConnectionList();
				request.add(new VelvizaNameValuePair("filepath", imagePath));
				// Takes the text after the last slash as the file name, for example
				// "/a/b/photo.jpg" gives "photo.jpg".
				String fileName = imagePath.split("/")[imagePath.split("/").length - 1];
				request.add(new VelvizaNameValuePair("fileName",fileName));
				request.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
				commonUtil.executeHttpCall(getContext(), propertyUploadUrl, request, this, "UPLOAD",
						"propertyUpload", false);
			} else if("propertyUpload".equals(requestId)) {
				File imgFile = new File(imagePath);
				ConnectionList connectionList = new ConnectionList();
				String fileName = imagePath.split("/")[imagePath.split("/").length - 1];
				connectionList.add(new VelvizaNameValuePair("docKey", documentKey));
				connectionList.add(new VelvizaNameValuePair("docName", fileName));
				// docSize is the file length in bytes at this moment; File.length() returns 0 if
				// the file no longer exists.
				connectionList.add(new VelvizaNameValuePair("docSize",""+ imgFile.length()));
				// Joins the keys from both earlier steps as "documentKey/nextDocumentKey" to name
				// the stored image.
				connectionList.add(new VelvizaNameValuePair("brandImage", documentKey + "/" + nextDocumentKey));
				connectionList.add(new VelvizaNameValuePair("isFrom","Contact"));
				connectionList.add(new VelvizaNameValuePair("employeeId", String.valueOf(objectRefId)));
				connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

				commonUtil.executeHttpCall(getContext(), "dao/appsservlet?a=saveUserImageDetails", connectionList,  this,
						"POST", "saveImage", false);

			} else if("saveImage".equals(requestId)){
				// Refetches the contact so the newly saved image is displayed, then clears the
				// temp file state and removes the progress overlay, which ends the upload chain.
				commonUtil.getContactByContactId(String.valueOf(objectRefId), this);
				fileFromUri.clear();
				ProgressOverlay.removeProgress();
			}
		}
	}

	/**
	 * The camera app writes the photo into a temp file shared through a FileProvider URI. The
	 * authority string must match the provider declared for the app, or getUriForFile throws.
	 */
	private void captureImageIntentForAnyCameraApps() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File imageFile = null;
		try {
			imageFile = createTempImageFile();
		} catch (IOException e) {
			Log.e("IOException", e.getMessage());
		}
		// If the temp file cannot be created the error is only logged and no camera is started, so
		// the user sees nothing happen.
		if (imageFile != null) {
			Uri imageUri = FileProvider.getUriForFile(context, "com.velviza.apptivobase.provider", imageFile);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivityForResult(cameraIntent, REQUEST_CODE_CAPTURE);
		}
	}

	/**
	 * Also sets imagePath as a side effect; onActivityResult relies on this because a camera
	 * writing to EXTRA_OUTPUT does not return the path.
	 */
	private File createTempImageFile() throws IOException {
		File imageFile = fileFromUri.getTemporaryImageFile();
		imagePath = imageFile.getAbsolutePath();
		return imageFile;
	}

	/**
	 * Second step of the upload chain; its "getUploadDetail" response supplies nextDocumentKey and
	 * starts the file upload.
	 */
	public void getUploadDetail(){
		ConnectionList request = new ConnectionList();
		request.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(getContext(), "dao/appsservlet?a=getUploadDetails", request, this,
				"POST", "getUploadDetail", false);
	}


	/**
	 * Receives updated record data, such as an edited or refetched record, as a list whose first
	 * string is the record's JSON. Anything else in the list is ignored.
	 */
	@Override
	public void onAppClick(List<String> reportDataStr, long objectId) {
		JSONObject objectDataJson = null;
		String objectData = null;
		if (reportDataStr != null) {
			try {
				objectData = reportDataStr.get(0);
				objectDataJson = new JSONObject(objectData);
			} catch (JSONException e) {
				Log.d("ViewObject",e.getMessage());
			}
		}

		if (objectDataJson != null) {
			// Does nothing if the pager has not been built yet or the fragment is detached, so
			// data that arrives early or late is dropped.
			if (viewPageAdapter != null && isAdded()) {
				updateObjectDetails(objectRefNameKeys, objectDataJson, objectRefIdKey);
				// The layout is fetched again because an edit may have changed it; extended and
				// custom apps take their layout from their own global config instead of the home
				// view.
				String layoutview = appUtil.getHomeViewsInstance(this.objectId).getUpdatedWebLayout(context);
				if (AppConstants.extendedAppMap.containsKey(this.objectId)) {
					layoutview = VelvizaGlobalConfigData.extendedAppConfigData.getWebLayout(context,this.objectId);
				}else if(AppConstants.customAppMap.containsKey(this.objectId)){
					layoutview = VelvizaGlobalConfigData.dynamicAppConfigData.getWebLayout(context,this.objectId);
				}
				viewPageAdapter.swapWebLayout(layoutview);
				viewPager.dataSetChanged();

				long appId = this.objectId;
				if (AppConstants.extendedAppMap.containsKey(this.objectId)) {
					appId = AppConstants.OBJECT_CASES;
				} else if (AppConstants.customAppMap.containsKey(this.objectId)) {
					appId = AppConstants.OBJECT_CUSTOM;
				}

				// The cache is written only when there is a list and the change is not a
				// duplicate; a duplicate or a screen without a list updates the current indexData
				// entry instead.
				if (listIdentifier != null && !isDuplicate) {
					ContentValues contentValues = new ContentValues();
					contentValues.put("object_data", objectData);
					context.getContentResolver().update(ListHelper.getContentDetailUri(appId),
							contentValues,
							"_id=?", new String[] { String.valueOf(objectRefId) });
					// query the content provider to return the updated value.

					Cursor cursor;
					if (velvizaHomePage.isTablet()) {
						cursor = context.getContentResolver().query(ListHelper.getContentDetailUri(appId), null, "_id=?",
								new String[] {String.valueOf(objectRefId)}, null);
						// On a tablet the cursor is moved to its single row before the adapter
						// gets it, the same way onViewCreated prepares it.
						cursor.moveToFirst();

					} else {
						cursor = context.getContentResolver().query(ListHelper.getContentListUri(appId), null, "list_identifier=?",
								new String[] {listIdentifier}, "sort_field_value ASC");
					}
					viewPageAdapter.swapCursor(cursor);
					viewPager.dataSetChanged();
				}else {
					indexData.set(position, objectData);
					viewPageAdapter.swapList(indexData);
					viewPager.dataSetChanged();
				}
				// Cleared after use so a later ordinary update writes to the cache again.
				isDuplicate = false;
			}
		}
	}
/**
* method to update action bar.
**/
	private void updateActionBar(String updateObjectRefName, long objectRefId, int index) {
		// An enclosing AppFragment gets the full set of privilege and conversion flags for its
		// menu. With no parent only the activity title is set, and a parent of any other type gets
		// nothing.
		Fragment slidingTabFrag = getParentFragment();
		if (slidingTabFrag != null) {
			if (slidingTabFrag instanceof AppFragment) {
				((AppFragment) slidingTabFrag).updateActionBar(updateObjectRefName, objectRefId,index, hasManagePrivilege,
						isCustomerConversionEnabled,
						isContactConversionEnabled,
						isLeadConversionEnabled,
						isOpportunityConversionEnabled,
						isInvoiceConversionEnabled,
						isEstimateConvertsionEnabled,
						isWorkOrderConversionEnabled,
						isOrderConversionEnabled,
						isProjectConversionEnabled,
						isPOConvertionEnabled,
						isCustomConversionEnabled);
			}
		} else {
			if (velvizaHomePage != null) {
				velvizaHomePage.updateActionBarDetails(updateObjectRefName, null);
			}
		}
	}
	/**
	* method to edit every section information.
	**/
	public void editSectionData(Bundle bundle) {
		if (velvizaHomePage != null) {
			Fragment createFragment = null;
			// Only the eight types below have an edit screen; for any other objectId
			// createFragment stays null and nothing is opened.
			String fragName = appName + "~edit";

			if (objectId == AppConstants.OBJECT_CONTACTS) {
				// intialize contact create fragment..
				createFragment = new ContactCreate();
				fragName = "EditContact";
			} else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
				// intialize customer create fragment..
				createFragment = new CustomerCreate();
				fragName = "EditCustomer";

			} else if (objectId == AppConstants.OBJECT_LEADS) {
				// intialize lead create fragment..
				createFragment = new LeadCreate();
				fragName = "EditLead";

			} else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
				// intialize oppurtunity create fragment..
				createFragment = new OpportunityCreate();
				fragName = "EditOpportunity";

			} else if (objectId == AppConstants.OBJECT_CASES) {
				// intialize case create fragment..
				createFragment = new CaseCreate();
				fragName = "EditCase";

			} else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
				// intialize ExpenseReport create fragment.
				createFragment = new ExpenseReportCreate();
				fragName = "EditExpenseReport";

			} else if (objectId == AppConstants.OBJECT_INVOICE) {
				// intialize Invoice create fragment.
				createFragment = new InvoiceCreate();
				fragName = "EditInvoice";
			} else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
				// intialize timesheet create fragment..
				createFragment = new TimeSheetsCreate();
				fragName = "EditTimeSheets";

			}

			if (createFragment != null) {
				String fragmentName = getTag();
				// Uses the tag of the enclosing fragment, or this fragment's own tag when there is
				// none, under the same fragmentName key that onHiddenChanged and refreshListPage
				// use to find whom to refresh.
				String parentFragName = getParentFragment() != null ? getParentFragment().getTag() : fragmentName;

				bundle.putLong("objectId", objectId);
				bundle.putLong("objectRefId", objectRefId);
				bundle.putString("objectRefName", objectRefName);
				bundle.putString("objectName", objectName);
				bundle.putString("fragmentName", parentFragName);
				bundle.putBoolean("isFromOtherApp", isFromOtherApp);
				// The caller's bundle is extended in place and becomes the edit fragment's
				// arguments, so the section data it already holds goes along with the record
				// identity.
				bundle.putString("actionType", "Edit");

				createFragment.setArguments(bundle);
				velvizaHomePage.switchFragment(createFragment, fragName);
			}
		}
	}
  /**
  *  method for update follow complted status.
  */
	public void updateFollowUpStatus(long objectRefId, JSONObject jsonObjectData) throws Exception {

		// Stored first so the response handler patches the cached row and the page for this
		// record.
		this.objectRefId = objectRefId;
		String idKey = AppUtil.getObjectRefIdKey(objectId, null);

		ConnectionList objectRequest = new ConnectionList();
		objectRequest.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		// The request list starts as sessionKey at index 0 and the type's id pair at index 1.
		// Several branches later call remove(1) to drop this generic id pair because they send
		// their own id fields.
		objectRequest.add(new VelvizaNameValuePair(idKey, String.valueOf(objectRefId)));
		APIServiceFactory objectServiceFactory = AppAnalyticsUtil.getAPIServiceFactory();
		APIService objectService = objectServiceFactory.getAPIService(objectId, false);
		if(objectId == AppConstants.OBJECT_EXPENSE_REPORT && jsonObjectData != null) {

			jsonObjectData.put("isFollowupCompleted", "Y");

			// The attribute list sent is every key of the record, with isFollowupCompleted swapped
			// for followupCompleted. For example, names [id, isFollowupCompleted, amount] become
			// [id, amount, followupCompleted].
			JSONArray namesArray = jsonObjectData.names();

			for (int i = 0; i < namesArray.length(); i++) {
				String name = namesArray.optString(i);
				if ("isFollowupCompleted".equals(name)) {
					namesArray.remove(i);
					namesArray.put("followupCompleted");
				}
			}

			JSONArray expenseLineJsonArray = jsonObjectData.optJSONArray("expenseLines");

			if (expenseLineJsonArray != null && expenseLineJsonArray.length() > 0) {
				for (int i = 0; i < expenseLineJsonArray.length(); i++) {

					JSONObject expenseJsonObjectData = expenseLineJsonArray.optJSONObject(i);
					String date = expenseJsonObjectData.optString("expenseDate");

					// Converts each expense line date from "yyyy-MM-dd HH:mm:ss" to "MM/dd/yyyy";
					// empty dates and dates in any other format are left unchanged.
					if( date.length() != 0 && AppUtil.isValidDate(date, "yyyy-MM-dd HH:mm:ss")) {
						date = AppUtil.getDateFormat(date, "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy");
						expenseJsonObjectData.put("expenseDate", date);
					}

				}
			}

			objectRequest.add(new VelvizaNameValuePair("idxExpenseReport", jsonObjectData.toString()));
			objectRequest.add(new VelvizaNameValuePair("attributeName", namesArray.toString()));
			objectRequest.add(new VelvizaNameValuePair("expenseReportId",  jsonObjectData.optString("id")));
		}else if(objectId == AppConstants.OBJECT_TIMESHEETS && jsonObjectData != null) {
			// Timesheets send no update here. This fetches the full timesheet, and the
			// "getFollowCompleted" branch of onHttpResponse builds and sends the update, which is
			// why the service call at the end skips this type.
			objectRequest.add(new VelvizaNameValuePair("timesheetId",  jsonObjectData.optString("timesheetId")));
			objectRequest.add(new VelvizaNameValuePair("sessionKey",  VelvizaGlobalConfigData.getSessionKey()));
			commonUtil.executeHttpCall(context,"dao/v6/timesheets?a=getById", objectRequest, this, "get",
					"getFollowCompleted", false);
		}else if(objectId == AppConstants.OBJECT_PROJECTS && jsonObjectData != null) {
			jsonObjectData.put("isFollowupCompleted", "Y");


			JSONArray arrayAttributeNames = new JSONArray();
			arrayAttributeNames.put("followupCompleted");

			objectRequest.add(new VelvizaNameValuePair("projectInformation", jsonObjectData.toString()));
			objectRequest.add(new VelvizaNameValuePair("attributeName", arrayAttributeNames.toString()));
			objectRequest.add(new VelvizaNameValuePair("projectId",  jsonObjectData.optString("id")));
			objectRequest.add(new VelvizaNameValuePair("objectId",  jsonObjectData.optString("objectId")));
			objectRequest.add(new VelvizaNameValuePair("isAddTag", ""));
			objectRequest.add(new VelvizaNameValuePair("isRemoveTag",  ""));
			objectRequest.add(new VelvizaNameValuePair("isCustomAttributesUpdate", ""));
			// Drops the idKey pair at index 1, leaving sessionKey plus the project fields above.
			objectRequest.remove(1);
		}else if(objectId == AppConstants.OBJECT_PURCHASE_ORDERS && jsonObjectData != null) {

			jsonObjectData.put("isFollowupCompleted", "Y");
			JSONArray arrayAttributeNames = new JSONArray();
			arrayAttributeNames.put("followupCompleted");

			boolean isCustomAttrModified = false;
			// The custom attribute flag is true only when customAttributes exists and has at least
			// one entry.
			if(jsonObjectData.has("customAttributes") && jsonObjectData.optJSONArray("customAttributes").length() > 0) {
				isCustomAttrModified = true;
			}

			objectRequest.add(new VelvizaNameValuePair("purchaseOrderData", jsonObjectData.toString()));
			objectRequest.add(new VelvizaNameValuePair("purchaseOrderId",  jsonObjectData.optString("id")));
			objectRequest.add(new VelvizaNameValuePair("attributes", arrayAttributeNames.toString()));
			objectRequest.add(new VelvizaNameValuePair("isCustomAttributesUpdate", String.valueOf(isCustomAttrModified)));
			objectRequest.add(new VelvizaNameValuePair("modifiedAttributeIds", "[\"followup_date_attr\"]"));

			} else if(objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
			// With null data the case request keeps only sessionKey and the generic id pair;
			// otherwise that id pair is removed after caseId and appId are added.
			if (jsonObjectData != null) {
				jsonObjectData.put("isFollowupCompleted", "Y");
				JSONArray arrayAttributeNames = new JSONArray();
				arrayAttributeNames.put("followupCompleted");
				objectRequest.add(new VelvizaNameValuePair("attributeName", arrayAttributeNames.toString()));
				objectRequest.add(new VelvizaNameValuePair("caseId", jsonObjectData.optString("id")));
				objectRequest.add(new VelvizaNameValuePair("appId", jsonObjectData.optString("objectId")));
				objectRequest.add(new VelvizaNameValuePair("caseData", jsonObjectData.toString()));
				objectRequest.remove(1);
			}

		}else if(AppConstants.customAppMap.containsKey(objectId) && jsonObjectData != null) {
			jsonObjectData.put("isFollowupCompleted", "Y");

			JSONArray arrayAttributeNames = new JSONArray();
			arrayAttributeNames.put("followupCompleted");

			objectRequest.add(new VelvizaNameValuePair("attributeName", arrayAttributeNames.toString()));
			objectRequest.add(new VelvizaNameValuePair("customAppId",  jsonObjectData.optString("id")));
			objectRequest.add(new VelvizaNameValuePair("customAppObjectId",  jsonObjectData.optString("objectId")));
			objectRequest.add(new VelvizaNameValuePair("customAppData", jsonObjectData.toString()));
			objectRequest.remove(1);

		} else if (AppConstants.OBJECT_PROPERTIES == objectId ){
			// Unlike the branches above, this one does not check jsonObjectData for null before
			// using it.
			jsonObjectData.put("isFollowupCompleted", "Y");
			JSONArray arrayAttributeNames = new JSONArray();
			arrayAttributeNames.put("followupCompleted");

			boolean isCustomAttrModified = false;
			if(jsonObjectData.has("customAttributes") && jsonObjectData.optJSONArray("customAttributes").length() > 0) {
				isCustomAttrModified = true;
			}
			objectRequest.add(new VelvizaNameValuePair("propertyData", jsonObjectData.toString()));
			objectRequest.add(new VelvizaNameValuePair("propertyId",  jsonObjectData.optString("propertyId")));
			objectRequest.add(new VelvizaNameValuePair("attributeNames", arrayAttributeNames.toString()));
			objectRequest.add(new VelvizaNameValuePair("isDocument", "true" ));
			objectRequest.add(new VelvizaNameValuePair("isCustomAttributesUpdate", String.valueOf(isCustomAttrModified)));
			objectRequest.add(new VelvizaNameValuePair("attributeIds", "[\"followup_date_attr\"]"));

		}
		// Every type except timesheets sends the request built above. A type that matched no
		// branch sends just the session key and the generic id pair.
		if(objectId != AppConstants.OBJECT_TIMESHEETS) {
			objectService.updateFollowUpStatus(context, objectRequest, this);
		}
	}

	/**
	 * Marks the list that opened this screen for refresh by setting isRefresh, the same flag that
	 * onHiddenChanged consumes, on the fragment found by tag.
	 */
	private void refreshListPage() {

		AppUtil.updateLastFechedDate(context, objectId);

		// get parent name from stack or current.
		Fragment parentFrag = null;
		// Inside a tab container the fragmentName key is read from the container's arguments and
		// looked up in the container's fragment manager; otherwise this fragment's own arguments
		// and manager are used.
		if (getParentFragment() != null) {
			Bundle bundle = getParentFragment().getArguments();

			String parentFragmentName = null;
			if (bundle.containsKey("fragmentName")) {
				parentFragmentName = bundle.getString("fragmentName");
			}
			if (parentFragmentName != null && !"".equals(parentFragmentName)) {
				parentFrag = getParentFragment().getFragmentManager().findFragmentByTag(parentFragmentName);
			}
		} else {

			String parentFragmentName = null;

			if (getArguments().containsKey("fragmentName")) {
				parentFragmentName = getArguments().getString("fragmentName");
			}
			if (parentFragmentName != null && !"".equals(parentFragmentName)) {
				parentFrag = getFragmentManager().findFragmentByTag(parentFragmentName);
			}
		}

		if (parentFrag != null) {
			parentFrag.getArguments().putBoolean("isRefresh", true);
		}
	}

	/**
	* override the dialog button click.
	**/
	@Override
	public void onAlertResponse(int which, String dialogTag, View v) {
		// && binds tighter than ||, so the "refresh" tag acts on any button while
		// "updateViewObject" acts only on the positive button. Either way the list is marked for
		// refresh and this screen is popped.
		if ("updateViewObject".equals(dialogTag) && which == DialogInterface.BUTTON_POSITIVE || "refresh".equals(dialogTag)) {
			refreshListPage();
			if (getParentFragment() != null) {
				// Pops through the container's manager when nested, so the whole tabbed detail
				// screen closes and not only this page.
				getParentFragment().getFragmentManager().popBackStackImmediate();
			} else {
				getFragmentManager().popBackStackImmediate();
			}
		}
	}
}
