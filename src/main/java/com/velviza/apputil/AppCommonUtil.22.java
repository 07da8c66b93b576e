package com.velviza.apputil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velviza.activities.email.ComposeMail;
import com.velviza.apptivobase.ActivityViewPageMenuActions;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.common.UploadDetails;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandlerAsync;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.interfaces.OnAppClick;
import com.bradavo.enterprises.multimediapicker.MultimediaPicker;
import com.bradavo.enterprises.multimediapicker.model.Image;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {

	/**
	 * This is shared by all instances and used for dialogs, content queries and HTTP calls, so it
	 * must be set before any of these methods run.
	 */
	private static Context context;

	private DefaultConstants defaultConstants;

	public HashMap<String, String> appAccessFeatureCode = new HashMap<String, String>();

    public void getRecurringAlertPopUp(final OnObjectSelect callback,
									   final  String type, final long activityId ,
									   final String isFrom, final String associationType,
									   final Fragment fragment, final long exceptionObjectId) {

		LayoutInflater li = LayoutInflater.from(context);
		View recurringPopUpViews = li.inflate(
				R.layout.recurring_alert_popup, null);

		AlertDialog.Builder dialogs = new AlertDialog.Builder(context);
		dialogs.setView(recurringPopUpViews);
		// The dialog cannot be cancelled, so the user must pick an option or press close.
		dialogs.setCancelable(false);

		final AlertDialog alertDialog = dialogs.show();

		Button close = (Button) recurringPopUpViews
				.findViewById(R.id.bt_cancel_change);

		Button onlyOccuranceButton = (Button) recurringPopUpViews
				.findViewById(R.id.bt_only_this);

		Button onlyFollowingButton = (Button) recurringPopUpViews
				.findViewById(R.id.bt_following);

		Button allSeriesButton = (Button) recurringPopUpViews
				.findViewById(R.id.bt_all_in_series);

		TextView alertTitle = (TextView) recurringPopUpViews
				.findViewById(R.id.alert_title);

		TextView title = (TextView) recurringPopUpViews
				.findViewById(R.id.tv_title);


		TextView onlyThisTextView = (TextView) recurringPopUpViews.findViewById(R.id.only_this);
		TextView textViewFollowing = (TextView) recurringPopUpViews.findViewById(R.id.txt_following);
		TextView textViewAllInSeries = (TextView) recurringPopUpViews.findViewById(R.id.all_series);

		// Only tasks set the "following" button and text visible; other object ids keep the
		// layout's default visibility. For events, only the Edit popup relabels views, so an event
		// delete or any other id shows the layout's own texts.
		if (exceptionObjectId == AppConstants.ACTIVITY_TASK) {
			onlyOccuranceButton.setText(R.string.only_this_task);
			onlyFollowingButton.setVisibility(View.VISIBLE);
			textViewFollowing.setVisibility(View.VISIBLE);
			onlyFollowingButton.setText(R.string.following_task);
			allSeriesButton.setText(context.getResources().getString(R.string.all_tasks_in_the_series));
			title.setText(context.getResources().getString(R.string.delete_task_question));
			if(type.equals("Edit")){
				alertTitle.setText(context.getResources().getString(R.string.edit_recurring_task));
				onlyThisTextView.setText(context.getResources().getString(R.string.update_only_task));
				textViewFollowing.setText(context.getResources().getString(R.string.update_following_task));
				textViewAllInSeries.setText(context.getResources().getString(R.string.update_all_series_task));
			}else{
				alertTitle.setText(context.getResources().getString(R.string.delete_recurring_task));
				onlyThisTextView.setText(context.getResources().getString(R.string.only_task_description));
				textViewFollowing.setText(context.getResources().getString(R.string.following_task_description));
				textViewAllInSeries.setText(context.getResources().getString(R.string.all_series_task_description));
			}


		} else if (exceptionObjectId == AppConstants.ACTIVITY_EVENT && type.equals("Edit")) {
			onlyOccuranceButton.setText(R.string.only_this_event);
			alertTitle.setText(context.getResources().getString(R.string.edit_recurring_event));
			title.setText(context.getResources().getString(R.string.delete_event_question));
			onlyThisTextView.setText(context.getResources().getString(R.string.update_only_event));
			textViewFollowing.setText(context.getResources().getString(R.string.update_following_event));
			textViewAllInSeries.setText(context.getResources().getString(R.string.update_all_series_event));
			allSeriesButton.setText(context.getResources().getString(R.string.all_events_in_the_series));
		}

		// The cast requires the static context to be a FragmentActivity; any other context throws
		// ClassCastException before the buttons are wired.
		final ActivityViewPageMenuActions activityViewPageMenuActions = new ActivityViewPageMenuActions(context, ((FragmentActivity) context).getSupportFragmentManager());
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		onlyOccuranceButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the choice is handed on, so it is gone before any
				// follow-up UI appears.
				alertDialog.dismiss();
				// A non-null callback takes precedence and receives the choice as "onlyThis",
				// "following" or "allSeries". Without one, the same string goes to setDeleteType.
				if (callback != null){
					callback.onObjectSelect(null,null,"onlyThis", null, false, null, null);
				} else {
					activityViewPageMenuActions.setDeleteType("onlyThis", activityId,
							isFrom,associationType,fragment);
				}
			}
		});

		onlyFollowingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				if(callback != null){
					callback.onObjectSelect(null, null, "following", null, false, null, null);
				} else {
					activityViewPageMenuActions.setDeleteType("following",
							activityId, isFrom, associationType, fragment);
				}
			}
		});

		allSeriesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				if(callback != null){
					callback.onObjectSelect(null, null, "allSeries", null, false, null, null);
				} else {
					activityViewPageMenuActions.setDeleteType("allSeries",
							activityId, isFrom, associationType,fragment);
				}

			}
		});
	}

	/**
	 * Check and return whether the given date is in correct format or not
	 *
	 * @param inputDate date from user input
	 * @param dateFormat date format received from server
	 * @return true or false
	 */
	public boolean isValidDateFormat(String inputDate, String dateFormat) {

		// Locale.ENGLISH makes month and day names parse the same on every device. Parsing is
		// lenient and reads only a leading match, so text accepted here need not match the pattern
		// exactly. An invalid pattern throws IllegalArgumentException, which is not caught.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
		try {
			simpleDateFormat.parse(inputDate);
		} catch (ParseException pe) {
			return false;
		}
		return true;
	}

	/**
	 * Creating image path and return
	 *
	 * @param inContext current activity
	 * @param bmp bitmap
	 * @return string image path
	 */
	public Uri getImageUri(Context inContext, Bitmap bmp) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
			// insertImage adds the bitmap to the shared gallery under the title "Title". On
			// failure it returns null, Uri.parse then throws, and the catch returns null.
			String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), bmp, "Title", null);
			return Uri.parse(path);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Creating image full path and return
	 *
	 * @param contentUri image uri
	 * @return string full image path
	 */
	public String getRealPathFromURI(Uri contentUri) {
		Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
		// Only the first row's DATA column is read.
		cursor.moveToFirst();
		int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
		return cursor.getString(idx);
	}

	public void changeCurrenyCode(int position, String currencySymbol,String attributeId, boolean isGlobal, String tag, Map<String, List<String>> currencyFields,ViewGroup parent) {
		LinearLayout fieldLayout = null;
		TextView currencyTextView;
		Spinner mSpinner;
		String viewTag;

		if(currencyFields != null) {

			// Every view tag registered for attributeId is updated. Tags not found under parent
			// are skipped.
			List<String> tags = currencyFields.get(attributeId);
			if(tags != null) {
				for(int i = 0; i < tags.size(); i++){
					viewTag = tags.get(i);
					if(parent != null) {
						fieldLayout = parent.findViewWithTag(viewTag);
					}
					if(fieldLayout != null) {
						mSpinner = (Spinner) fieldLayout
								.findViewById(R.id.sp_currency);
						if(mSpinner != null) {
							mSpinner.setSelection(position);
						}
						currencyTextView = (TextView) fieldLayout
								.findViewById(R.id.tv_currency);
						if(currencyTextView != null) {
							currencyTextView.setText(currencySymbol);
						}
					}
				}
			}
		}
	}

	/**
	 * getting item configuration details from server
	 * @param callBack response from server
	 * @param paramContext current activity
	 *
	 */
	public void getItemConfig(OnHttpResponse callBack, Context paramContext) {
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.sessionKey));

		HttpRequest request = new HttpRequest();
		request.setContext(paramContext);
		request.setUrl(URLConstants.BASE_URL + "dao/v6/items?a=getConfigData");
		request.setParam(connectionList);
		request.setHttpRequestType(HttpRequestType.POST);
		request.setCallBack(callBack);
		request.setShowProgress(false);
		// The callback uses this name to tell this response apart from others.
		request.setCallBackReferenceName("getItemConfig");
		// When offline, no request is sent and the callback is never called.
		if (isConnectingToInternet(paramContext)) {
			new HTTPHandlerAsync().execute(request);
		}
	}

	public String getHTMLTextForAlertMsgForMultipleFiles(List<String> failureMessageWithFileName,
														 String alertMessage) {
		// Each message becomes "<br>message</br>" after the title. For example, title "Failed"
		// with ["a.txt"] gives "<html>Failed<br></br><br>a.txt</br></html>". A null or empty list
		// gives just the title.
		String htmlText = "<html>".concat(alertMessage).concat("<br></br>");
		String splitAlertMessage = "";
		if (failureMessageWithFileName != null && failureMessageWithFileName.size() > 0) {
			for(int i = 0; i < failureMessageWithFileName.size(); i++){
				splitAlertMessage = splitAlertMessage.concat("<br>"
						.concat(failureMessageWithFileName.get(i))
						.concat("</br>"));
			}
			htmlText = htmlText.concat(splitAlertMessage);
		}
		htmlText = htmlText.concat("</html>");
		return  htmlText;
	}

	/**
	 * This returns two separate html blocks, each with its own title, separated by two breaks.
	 * Both titles appear even when their lists are empty.
	 */
	public String getAlertMsgForMultipleFilesForBothKindOfError(List<String> failureMessageWithFileName, List<String> failureMessageWithSystemError, String failureMessageWithFileNameTitle, String failureMessageWithSystemErrorTitle) {
		String alertMessage = "";
		String failureMessageWithFileNameText = "<html>".concat(failureMessageWithFileNameTitle).concat("<br></br>");
		String failureMessageWithSystemErrorText = "<html>".concat(failureMessageWithSystemErrorTitle).concat("<br></br>");

		if (failureMessageWithFileName != null && failureMessageWithFileName.size() > 0) {
			for(int i = 0; i < failureMessageWithFileName.size(); i++){
				alertMessage = alertMessage.concat("<br>"
						.concat(failureMessageWithFileName.get(i))
						.concat("</br>"));
			}
			failureMessageWithFileNameText = failureMessageWithFileNameText.concat(alertMessage);
		}
		failureMessageWithFileNameText = failureMessageWithFileNameText.concat("</html><br></br><br></br>");
		// The buffer is reset so the second block does not repeat the first list's messages.
		alertMessage = "";
		if (failureMessageWithSystemError != null && failureMessageWithSystemError.size() > 0) {
			for(int i = 0; i < failureMessageWithSystemError.size(); i++){
				alertMessage = alertMessage.concat("<br>"
						.concat(failureMessageWithSystemError.get(i))
						.concat("</br>"));
			}
			failureMessageWithSystemErrorText = failureMessageWithSystemErrorText.concat(alertMessage);
		}
		failureMessageWithSystemErrorText = failureMessageWithSystemErrorText.concat("</html>");
		return failureMessageWithFileNameText.concat(failureMessageWithSystemErrorText);
	}

	public void openCustomGallery(boolean multiSelect, Activity activity, Fragment fragment, ArrayList<Image> paramImages, int paramRequestCode) {
		if(activity != null) {
			// An activity takes precedence over a fragment, and when both are null nothing opens.
			// The multi branch calls single() and then multi(), and the later call sets the mode.
			// Results return under paramRequestCode to whichever host started the picker.
			if (multiSelect) {
				MultimediaPicker.create(activity)
						.folderMode(true)
						.folderTitle("Folder")
						.imageTitle("Tap to select")
						.single()
						.multi() // multi images mode
						.showCamera(false)
						.imageDirectory("Camera") // give a specific name to the folder of the images returned
						.origin(paramImages)
						.setOnlyImages(true)
						.start(paramRequestCode); // Starting the gallery activity
			} else {
				MultimediaPicker.create(activity)
						.folderMode(true)
						.folderTitle("Folder")
						.imageTitle("Tap to select")
						.single()
						.showCamera(false)
						.imageDirectory("Camera") // give a specific name to the folder of the images returned
						.origin(paramImages)
						.setOnlyImages(true)
						.start(paramRequestCode); // Starting the gallery activity
			}
		} else if(fragment != null) {
			if (multiSelect) {
				MultimediaPicker.create(fragment)
						.folderMode(true)
						.folderTitle("Folder")
						.imageTitle("Tap to select")
						.single()
						.multi() // multi images mode
						.showCamera(false)
						.imageDirectory("Camera") // give a specific name to the folder of the images returned
						.origin(paramImages)
						.setOnlyImages(true)
						.start(paramRequestCode); // Starting the gallery activity
			} else {
				MultimediaPicker.create(fragment)
						.folderMode(true)
						.folderTitle("Folder")
						.imageTitle("Tap to select")
						.single()
						.showCamera(false)
						.imageDirectory("Camera") // give a specific name to the folder of the images returned
						.origin(paramImages)
						.setOnlyImages(true)
						.start(paramRequestCode); // Starting the gallery activity
			}
		}
	 }

	/**
	 * Preparing a array for the BOM tab(Bill of materials conversion tab)
	 *
	 * @param standardAndReferenceFields item's standard and reference field data
	 * @param componentArray array
	 *
	 **/
	public JSONArray replaceReferenceFieldDataForConversionInBOM(JSONObject standardAndReferenceFields, JSONArray componentArray, JSONArray referenceFields) throws JSONException {
		JSONArray componentArrayWithReferenceFields = new JSONArray();
		if(componentArray != null && componentArray.length() > 0) {
			for(int k = 0; k < componentArray.length(); k++){
				JSONObject component = componentArray.optJSONObject(k);
				// Components whose componentItemId is not a key of standardAndReferenceFields are
				// left out of the result, not copied. Kept components are modified in place.
				if(standardAndReferenceFields.has(component.optString("componentItemId"))){
					JSONArray dealCustomAttributes = component.optJSONArray("customAttributes");
					JSONArray modifiedCustomAttributes = new JSONArray();
					if(dealCustomAttributes != null && dealCustomAttributes.length() > 0) {
						for(int j = 0; j < dealCustomAttributes.length(); j++){
							JSONObject dealCustomAttributeObject = dealCustomAttributes.optJSONObject(j);
							// Existing referenceField attributes are removed before
							// getReferenceFieldArray appends freshly built ones, so they do not
							// appear twice.
							if(!"referenceField".equals(dealCustomAttributeObject.optString("customAttributeType"))){
								modifiedCustomAttributes.put(dealCustomAttributeObject);
							}
						}
					}
					component.put("customAttributes", getReferenceFieldArray(modifiedCustomAttributes, standardAndReferenceFields.optJSONObject(component.optString("componentItemId")), referenceFields));
					componentArrayWithReferenceFields.put(component);
				}
			}
		}
		return componentArrayWithReferenceFields;
	}

	/**
	 * updating array with reference field value
	 *
	 * @param openOppurtinityData data which is modified
	 * @param referenceFieldData array
	 * @param associationReferenceFields reference field
	 *
	 * @return array
	 */
	public JSONArray getReferenceFieldArray(JSONArray openOppurtinityData, JSONObject referenceFieldData, JSONArray associationReferenceFields) throws JSONException {
		if(associationReferenceFields != null && associationReferenceFields.length() > 0) {
			JSONObject assoicatedField;
			for(int j = 0; j < associationReferenceFields.length(); j++){
				JSONObject referenceField = new JSONObject();
				JSONObject associationObject = associationReferenceFields.optJSONObject(j);
				referenceField.put("customAttributeId", associationObject.optString("attributeId"));
				referenceField.put("customAttributeType", associationObject.optString("attributeTag"));
				referenceField.put("customAttributeTagName", associationObject.optString("tagName"));
				referenceField.put("customAttributeName", associationObject.optString("tagName"));
				referenceField.put("isNew", true);
				assoicatedField = associationObject.optJSONObject("associatedField");
				if(assoicatedField != null){
					referenceField.put("attributeId", assoicatedField.optString("referenceAttributeId"));
					referenceField.put("fieldType", assoicatedField.optString("referenceAttributeTag"));
					// The value is null when no source matches. org.json removes a key that is put
					// with a null value, so the next three keys are then absent.
					String value = getStandardAndCustomAttributeValue(referenceFieldData, assoicatedField);
					referenceField.put("customAttributeValue", value);
					referenceField.put("refFieldObjectRefName", value);
					// The value is also stored under the association's own tagName as a key.
					referenceField.put(associationObject.optString("tagName"), value);
				}
				if (referenceFieldData != null)  {
					// When the reference data has no objectId, OBJECT_ITEMS is used.
					referenceField.put("objectId", referenceFieldData.optString("objectId", String.valueOf(AppConstants.OBJECT_ITEMS)));
					referenceField.put("objectRefId", referenceFieldData.optString("id"));
				}
				// This appends to the caller's array and returns the same array. A null or empty
				// associationReferenceFields returns it unchanged.
				openOppurtinityData.put(referenceField);
			}
		}
		return openOppurtinityData;
	}

	/**
	 * Lookup order is: top-level key, then customAttributes by customAttributeName, then addresses
	 * matched on addressAttributeId. A top-level key wins even when its value is empty.
	 */
	private String getStandardAndCustomAttributeValue(JSONObject openOppurtinityData, JSONObject assoicatedField) {
		if(openOppurtinityData != null && assoicatedField != null) {
			String tagName = assoicatedField.optString("referenceTagName");

			if(openOppurtinityData.has(tagName)) {
				return openOppurtinityData.optString(tagName);
			} else {
				JSONArray customAttributeArray = openOppurtinityData.optJSONArray("customAttributes");
				if(customAttributeArray != null && customAttributeArray.length() > 0) {
					JSONObject customAttributeObject;
					for(int i = 0; i < customAttributeArray.length(); i++){
						customAttributeObject = customAttributeArray.optJSONObject(i);
						if(tagName.equals(customAttributeObject.optString("customAttributeName"))){
							return customAttributeObject.optString("customAttributeValue");
						}
					}

				}
				// No matching custom attribute: look the value up in the addresses
				JSONArray addressArray = openOppurtinityData.optJSONArray("addresses");
				if(addressArray != null && addressArray.length() > 0){
					JSONObject addressObject;
					// "fullAddress" joins the parts of the matching address. Any other tag must
					// exist on that address object itself.
					if("fullAddress".equals(tagName)){
						for(int l = 0; l < addressArray.length(); l++){
							addressObject = addressArray.optJSONObject(l);
							if(assoicatedField.optString("referenceAttributeId").equals(addressObject.optString("addressAttributeId"))){
								return getFullAddressValue(addressObject);
							}
						}
					} else {
						for(int l = 0; l < addressArray.length(); l++){
							addressObject = addressArray.optJSONObject(l);
							if(addressObject.has(tagName) && assoicatedField.optString("referenceAttributeId").equals(addressObject.optString("addressAttributeId"))){
								return addressObject.optString(tagName);
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Non-blank parts are joined with "," in a fixed order and no space, and blank parts are
	 * skipped so no comma is doubled. For example, addressLine1 "12 Main St", city "Springfield"
	 * and zipCode "12345" give "12 Main St,Springfield,12345". A null or empty object gives "".
	 */
	private String getFullAddressValue(JSONObject addressObject) {
		String address = "";
		if(addressObject != null){
			if(!addressObject.optString("addressLine1").trim().isEmpty()){
				address = address.concat(addressObject.optString("addressLine1"));
			}
			if(!addressObject.optString("addressLine2").trim().isEmpty()){
				if(!address.trim().isEmpty()){
					address = address.concat(",");
				}
				address = address.concat(addressObject.optString("addressLine2"));
			}
			if(!addressObject.optString("city").trim().isEmpty()){
				if(!address.trim().isEmpty()){
					address = address.concat(",");
				}
				address = address.concat(addressObject.optString("city"));
			}
			if(!addressObject.optString("county").trim().isEmpty()){
				if(!address.trim().isEmpty()){
					address = address.concat(",");
				}
				address = address.concat(addressObject.optString("county"));
			}
			if(!addressObject.optString("state").trim().isEmpty()){
				if(!address.trim().isEmpty()){
					address = address.concat(",");
				}
				address = address.concat(addressObject.optString("state"));
			}
			if(!addressObject.optString("countryName").trim().isEmpty()){
				if(!address.trim().isEmpty()){
					address = address.concat(",");
				}
				address = address.concat(addressObject.optString("countryName"));
			}
			if(!addressObject.optString("zipCode").trim().isEmpty()){
				if(!address.trim().isEmpty()){
					address = address.concat(",");
				}
				address = address.concat(addressObject.optString("zipCode"));
			}

			if(!addressObject.optString("deliveryInstructions").trim().isEmpty()){
				if(!address.trim().isEmpty()){
					address = address.concat(",");
				}
				address = address.concat(addressObject.optString("deliveryInstructions"));
			}
		}
		return address;
	}

	/**
	 * Checking the current plan has access for the current app or not
	 *
	 * @param objectName app name
	 * @return object holding the access flag and the error message
	 */
	public JSONObject checkPlanLevelAppAccess(String objectName) {
		boolean isAppAccess = true;
		getAccessCodeList();
		String errorMsg;
		String plan = "Premium/ Ultimate";
		String planCode = defaultConstants.getUserData().getPlanCode();
		JSONObject response = new JSONObject();
		// Only these four plan codes are checked against the plan map. Any other plan code keeps
		// access granted, and its message names Ultimate.
		if("PLAN_LT".equals(planCode) || "PLAN_20".equals(planCode) || "PLAN_15".equals(planCode) || "PLAN_30".equals(planCode)) {

			String appObjectId = appAccessFeatureCode.get(objectName);
			HashMap<String, List<String>> planAppMap = (HashMap<String, List<String>>) defaultConstants.getPlanAppMap();
			// With no plan map at all, access is denied and Ultimate is suggested.
			if(planAppMap == null){
				plan = "Ultimate";
				isAppAccess = false;
			} else {
				List<String> appAccessList = planAppMap.get(planCode);
				// An object name missing from appAccessFeatureCode gives a null id, which always
				// denies access.
				if(appObjectId == null || !appAccessList.contains(appObjectId)){
					isAppAccess = false;
				}
				// This only decides which upgrade the message suggests. A PLAN_LT user whose app
				// is in the PLAN_15 list keeps "Premium/ Ultimate"; otherwise "Ultimate" is
				// suggested. PLAN_20 is handled the same way against PLAN_30, and PLAN_15 or
				// PLAN_30 always suggest Ultimate.
				if("PLAN_LT".equals(planCode)){
					appAccessList = planAppMap.get("PLAN_15");
					if(appObjectId == null || !appAccessList.contains(appObjectId)){
						plan = "Ultimate";
					}
				} else if("PLAN_20".equals(planCode)){
					appAccessList = planAppMap.get("PLAN_30");
					if(appObjectId == null || !appAccessList.contains(appObjectId)){
						plan = "Ultimate";
					}
				} else {
					plan = "Ultimate";
				}
			}
		} else {
			plan = "Ultimate";
		}
		// The message is built even when access is granted, so callers must check isAppAccess
		// before showing it.
		errorMsg = "You need " + plan + " plan to access this App. Please contact your administrator to upgrade your account from our web version";

		// Both keys are non-null constants, so put cannot fail here and the empty catch is never
		// reached.
		try {
			response.put("isAppAccess", isAppAccess);
			response.put("errorMsg", errorMsg);
		} catch (JSONException e){
		}
		return response;
	}

	/**
	 * Rendering upload file details
	 * @param uploadedFile file
	 * @param index which number file
	 * @param filesArrayMap file array
	 * @return array
	 */
	public Map<String, UploadDetails> renderUploadFileMap(File uploadedFile, int index, Map<String, UploadDetails> filesArrayMap) {
		String extension = "*";
		// The extension is the text after the last dot, so "report.final.pdf" gives "pdf". A name
		// with no dot keeps "*", which MimeTypeMap does not know, so mime becomes "".
		int fileTypeLastIndex = uploadedFile.getName().lastIndexOf(".");
		if(fileTypeLastIndex != -1) {
			extension = uploadedFile.getName().substring(fileTypeLastIndex + 1);
		}
		UploadDetails uploadObject = new UploadDetails();
		uploadObject.setFileName(uploadedFile.getName());
		uploadObject.setFileSize(String.valueOf(uploadedFile.length()));
		uploadObject.setFileExtension(extension);
		uploadObject.setFile(uploadedFile);
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(uploadObject.getFileExtension());
		mime = mime != null ? mime : "";
		String contentDispositionText = "attachment; filename=";
		contentDispositionText = contentDispositionText.concat("\"").concat(uploadedFile.getName()).concat("\"");
		// Only lowercase "pdf" is sent inline so it can be displayed. Every other extension,
		// including "PDF", is sent as an attachment.
		if("pdf".equals(uploadObject.getFileExtension())) {
			contentDispositionText = "inline; filename=";
			contentDispositionText = contentDispositionText.concat("\"").concat(uploadObject.getFileName()).concat("\"");
		}
		uploadObject.setMime(mime);
		uploadObject.setContentDisposition(contentDispositionText);
		// The key is the index as text, such as "0". A repeated index replaces the earlier file.
		// The caller's map is changed and returned.
		filesArrayMap.put(String.valueOf(index), uploadObject);
		return filesArrayMap;
	}

	public void getUploadDetailsByBucketNameForMultipleFiles(Map<String, UploadDetails> filesArrayMap,
															  OnHttpResponse onHttpResponse) {
		if (filesArrayMap != null && filesArrayMap.size() > 0) {
			UploadDetails uploadObject;
			for (Map.Entry<String, UploadDetails> entry : filesArrayMap.entrySet()) {
				uploadObject = entry.getValue();
				// The reference name is "getUploadDetailsByBucketName-" plus the map key, for
				// example "getUploadDetailsByBucketName-2", so one shared callback can tell which
				// file each response belongs to. One request is sent per entry, and responses may
				// arrive in any order.
				getUploadDetailsByBucketName("getUploadDetailsByBucketName".concat("-").concat(entry.getKey())
						, uploadObject.getFileName(), onHttpResponse);
			}
		}
	}

	/**
	 * getting upload details by bucket name
	 * @param muptipleServiceName service name
	 * @param fileName file name
	 * @param onHttpResponse response
	 */
	private void getUploadDetailsByBucketName(String muptipleServiceName,
												  String fileName, OnHttpResponse onHttpResponse) {
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("bucketName", "DMS"));
		connectionList.add(new VelvizaNameValuePair("fileName", fileName));
		executeHttpCall(context,
				"dao/document?a=getUploadDetailsByBucketName",
				connectionList, onHttpResponse, "get", muptipleServiceName, false, 0);
	}

	/**
	 * Creating document after getting response from upload details by bucket name API in a service named muptipleServiceName
	 *
	 * @param muptipleServiceName service name from which this api is called
	 * @param filesArrayMap upload details by file key
	 * @param id folder id
	 * @param onHttpResponse response
	 * @throws JSONException
	 */
	public void createDocument(String muptipleServiceName, Map<String, UploadDetails> filesArrayMap, String id, OnHttpResponse onHttpResponse) throws JSONException {
		if(filesArrayMap != null && filesArrayMap.size() > 0){
			// The lookup uses muptipleServiceName directly as the map key, so the caller must pass
			// the bare key (for example "2") rather than the full reference name. The follow-up
			// response then arrives as "createDocument-2".
			UploadDetails uploadObject = filesArrayMap.get(muptipleServiceName);
			if(uploadObject != null){
				String uploadDetails = uploadObject.getUploadDetailsResponse();
				// getUploadDetailsResponse must already hold the bucket call's JSON text.
				// Malformed text throws JSONException out of this method.
				JSONObject uploadDetailsJSON = new JSONObject(uploadDetails);
				ConnectionList connectionList = new ConnectionList();
				connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
				connectionList.add(new VelvizaNameValuePair("name", uploadObject.getFileName()));
				connectionList.add(new VelvizaNameValuePair("size", uploadObject.getFileSize()));
				connectionList.add(new VelvizaNameValuePair("type", uploadObject.getMime()));
				connectionList.add(new VelvizaNameValuePair("key", uploadDetailsJSON.optString("docKey")));
				connectionList.add(new VelvizaNameValuePair("firmId", defaultConstants.getFirmId()));
				connectionList.add(new VelvizaNameValuePair("userId", defaultConstants.getUserId()));
				connectionList.add(new VelvizaNameValuePair("documentNumber", uploadDetailsJSON.optString("docNumber")));
				connectionList.add(new VelvizaNameValuePair("folderId", id));
				// Only ComposeMail callers send isFromDocTab and contentDisposition, using the
				// same pdf rule as renderUploadFileMap.
				if(onHttpResponse instanceof ComposeMail) {
					connectionList.add(new VelvizaNameValuePair("isFromDocTab", "true"));
					String contentDisposition = "attachment";
					if("pdf".equals(uploadObject.getFileExtension())) {
						contentDisposition = "inline";
					}
					connectionList.add(new VelvizaNameValuePair("contentDisposition", contentDisposition));
				}
				executeHttpCall(context, "dao/document?a=createDocument",
						connectionList, onHttpResponse, "post", "createDocument".concat("-").concat(muptipleServiceName), false, 0);

			}
		}
	}

	/**
	 * Creating multiple document using this API
	 * @param objectId object id
	 * @param objectRefId object reference id
	 * @param filesArrayMap upload details by file key
	 * @param relatedId related id
	 * @param onHttpResponse response
	 * @throws JSONException
	 */
	public void createMultipleDocument(String objectId, String objectRefId, Map<String, UploadDetails>
			filesArrayMap, String relatedId, OnHttpResponse onHttpResponse) throws JSONException {
		// All files are sent in one createMultipleDocuments request, with one docArray entry per
		// file.
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("objectId", objectId));
		connectionList.add(new VelvizaNameValuePair("objectRefId", objectRefId));
		connectionList.add(new VelvizaNameValuePair("isFromDocTab", "true"));
		connectionList.add(new VelvizaNameValuePair("docArray", getDocArray(objectId, objectRefId, filesArrayMap, relatedId, onHttpResponse)));
		executeHttpCall(context, "dao/document?a=createMultipleDocuments", connectionList, onHttpResponse, "post",
				"createMultipleDocuments", false, 0);
	}
}
