/*
 * Shows the device call history, newest first, as a list, and turns a tapped entry into a contact
 * lookup on the Velviza server. onViewCreated reads every call-log row through a cursor and copies
 * the number, cached name, formatted time, type and duration into DropDown items for
 * callLogAdapter. It keeps the cursor open so a tap at position n can reread row n. A tap posts an
 * advanced contact search through executeHttpCall and the HttpConnectionUtil task, whose reply
 * either retries after a settings update, offers to create the contact through a dialog answered
 * in onAlertResponse, or opens a new follow-up for the first match. onDestroyView closes the
 * cursor, after which taps do nothing.
 */
package com.velviza.activities.followups;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.common.ConfigHelper;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.contacts.ContactCreate;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceCallLog extends Fragment implements OnAlertResponse {

	/**
	 * Host activity captured in onViewCreated; executeHttpCall, the dialogs and the contact switch
	 * all use it, so they depend on the view having been created first.
	 */
	private Context context;
	ListView callLogListView;
	ContentResolver contentResolver;
	/**
	 * Left open after the list is built so the click handler can move to the tapped row; closed
	 * and cleared in onDestroyView.
	 */
	Cursor cursor;
	ArrayList<DropDown> callLogList;
	TextView tvNoDataFound;
	/**
	 * Set on each tap and read later in onAlertResponse to prefill the new contact's phone number,
	 * so it always reflects the most recently tapped entry.
	 */
	String callerNumber;
	String callerName;
	AppCommonUtil commonUtil;
	/**
	 * How long the list stays disabled after a tap.
	 */
	final int delay = 1000; //milliseconds
	MessageLogger logger;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.common_list, container, false);
		// onHiddenChanged fires only on later show and hide changes, so it is called here once to
		// set the action bar title when the view is first built.
		onHiddenChanged(false);
		
		return view;
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		context = getActivity();
		
		callLogList =  new ArrayList<DropDown>();
		commonUtil = new AppCommonUtil(context);
		callLogListView = (ListView) view.findViewById(R.id.common_list);
		tvNoDataFound = (TextView) view.findViewById(R.id.no_data);
        contentResolver = context.getContentResolver();
        logger = MessageLogger.getLoggerInstance();
				
		// Sorted by call date descending, so row 0 is the most recent call; the list positions
		// built below follow this order one to one.
		String strOrder = android.provider.CallLog.Calls.DATE + " DESC";		
		Uri callUri = Uri.parse("content://call_log/calls");
		cursor = contentResolver.query(callUri, null, null, null, strOrder);
		if (cursor != null) {
		
			while (cursor.moveToNext()) {
				
				String callLogNumber = cursor.getString(cursor.getColumnIndex(android.provider.CallLog.Calls.NUMBER));
				String callLogName = cursor.getString(cursor.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME));
				String callLogDate = cursor.getString(cursor.getColumnIndex(android.provider.CallLog.Calls.DATE));
				int timeFormat = 0;

				try {
					// TIME_12_24 holds 12 or 24; when the setting is absent the exception leaves
					// timeFormat at 0, and the 24-hour pattern below is used.
					timeFormat = Settings.System.getInt(contentResolver, Settings.System.TIME_12_24);

				} catch (Settings.SettingNotFoundException e) {
					Log.d("DeviceCallLog", "onViewCreated: " + e.getMessage());
				}
				SimpleDateFormat dateFormat;
				if (timeFormat == 12) {
					dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a",
							Locale.ENGLISH);
				} else {
					dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm",
							Locale.ENGLISH);
				}
				// DATE is epoch milliseconds, so it is parsed as a long for Date and formatted in
				// the device's default time zone; the format object is rebuilt for every row.
				String dateTime = dateFormat.format(new Date(Long.parseLong(callLogDate)));

				String callLogType = cursor.getString(cursor.getColumnIndex(android.provider.CallLog.Calls.TYPE));
				cursor.getString(cursor.getColumnIndex(android.provider.CallLog.Calls.NEW));
				String callDuration = cursor.getString(cursor.getColumnIndex(android.provider.CallLog.Calls.DURATION));
				
				// Call types other than outgoing and missed are shown as incoming
				String callType = "Incoming";
				int dircode = Integer.parseInt(callLogType);
				switch (dircode) {

				case CallLog.Calls.OUTGOING_TYPE:
					callType = "Outgoing";
					break;
	
				case CallLog.Calls.INCOMING_TYPE:
					callType = "Incoming";
					break;
	
				case CallLog.Calls.MISSED_TYPE:
					callType = "Missed";
					break;
				}

				// DropDown is reused as a row holder: id carries the number, type the direction
				// label, customMessage the duration in seconds and typeCode the formatted time,
				// and callLogAdapter reads them back through the matching getters.
				DropDown dropDown = new DropDown();
				dropDown.setId(callLogNumber);
				dropDown.setName(callLogName);
				dropDown.setType(callType);
				dropDown.setCustomMessage(callDuration);
				dropDown.setTypeCode(dateTime);

				callLogList.add(dropDown);
			}
		}
		callLogListView.setAdapter(new callLogAdapter(context, R.layout.list_item_row, callLogList));
		// The message appears when the cursor was null or returned no rows; the list keeps an
		// empty adapter.
		if( callLogList != null && callLogList.size() <= 0){
			tvNoDataFound.setVisibility(View.VISIBLE);
			tvNoDataFound.setText(getResources().getString(R.string.no_calllog_found));
		} 
		callLogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
			{	
				// cursor is null once onDestroyView has run, so late taps are ignored.
				if(cursor != null){
					// Disabling the list stops repeated taps from starting several lookups at
					// once; the handler below re-enables it after delay milliseconds whether or
					// not the request has finished.
					callLogListView.setEnabled(false);
					// Positions match cursor rows because each row added exactly one item, in the
					// same order.
					cursor.moveToPosition(position);
					callerNumber = cursor.getString(cursor.getColumnIndex(android.provider.CallLog.Calls.NUMBER));
					callerName = cursor.getString(cursor.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME));
					String mobileNumber = cursor.getString(cursor.getColumnIndex(android.provider.CallLog.Calls.NUMBER));
					
					// Without a connection no request is made: the list is re-enabled at once and
					// a confirmation is shown instead.
					if(commonUtil.isConnectingToInternet()){
						// Only the number is supplied; the duration, time and type arguments are
						// empty strings that pass unchanged through to the retry path.
						getContactListByNumber("",mobileNumber,"","","");
					}else{
						callLogListView.setEnabled(true);
						commonUtil.showConfirmation(null);
					}
					Handler handler = new Handler();
					handler.postDelayed(new Runnable()
					{
				        public void run() {
				        	callLogListView.setEnabled(true);
				        }
					}, delay);
				}
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needed so onOptionsItemSelected receives the action bar home item, which navigates back.
		setHasOptionsMenu(true);
	}

	@Override
	public void onDestroyView() {
		// Releases the cursor held for the click handler; setting it to null makes the handler's
		// guard skip any click that still arrives.
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		super.onDestroyView();
	}

	/**
	 * Binds DropDown items to list_item_row: top-left shows the cached name or the number,
	 * top-right the direction, bottom-left the time and bottom-right the duration.
	 */
	public class callLogAdapter extends BaseAdapter {

		LayoutInflater inflater;
		Context context;
		int resource;
		ArrayList<DropDown> callLogList = new ArrayList<DropDown>();
		TextView tvField1,tvField2,tvField3,tvField4;

		callLogAdapter(Context cont, int resourceId,ArrayList<DropDown> list) {
			context = cont;
			callLogList = list;
			resource = resourceId;
			inflater = LayoutInflater.from(context);
		}

		// Gets number of rows.
		public int getCount() {
			return callLogList.size();
		}

		// Gets the data associated with the specified position.
		public Object getItem(int position) {
			return callLogList.get(position);
		}

		// get the row id associated with the specified position.
		public long getItemId(int position) {
			return 0;
		}

		// Get a view that displays the data at the specified position.
		public View getView(int position, View convertView, ViewGroup parent) {
			View view =  inflater.inflate(R.layout.list_item_row, null);
			DropDown dropDowns = (DropDown) getItem(position);

			tvField1 = (TextView) view.findViewById(R.id.item_top_left);
			tvField2 = (TextView) view.findViewById(R.id.item_top_right);
			tvField3 = (TextView) view.findViewById(R.id.item_bottom_left);
			tvField4 = (TextView) view.findViewById(R.id.item_bottom_right);

			if (dropDowns != null) {
				
				String name = dropDowns.getName();
				String number = dropDowns.getId();
				String callType = dropDowns.getType();
				String dateTime = dropDowns.getTypeCode();
				// The log stores duration in seconds, so a stored 75 shows as "75 sec".
				String callDuration = dropDowns.getCustomMessage()+" sec";
				// A missing or empty cached name falls back to the number.
				if(name != null && !"".equals(name)){
					tvField1.setText(name);
				} else {
					tvField1.setText(number);
				}
				
				tvField2.setText(callType);
				tvField3.setText(dateTime);
				tvField4.setText(callDuration);

			}
			return view;
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hide) {
        super.onHiddenChanged(hide);
        // Restores the title whenever the fragment becomes visible again; it is skipped when the
        // activity is gone.
        if(!hide){
        	VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
			if(velvizaHomePage != null){
				velvizaHomePage.updateActionBarDetails("Call Log", "");
			}
        }
		
    }
	
	/**
	 * This method is used to get the List of Contact details by Phone Number.
	 * @param phoneNumber
	 */
	private void getContactListByNumber(String otherFlag, String phoneNumber, String callduration, String time, String type){

		// Builds a phoneNumbers array of number variants so the server search can match a contact
		// however the number was saved; for example, +447911123456 yields +447911123456, the
		// national 7911123456, 07911123456, and then the form left after replacing "+" with "".
		JSONObject searchData = new JSONObject();
		String dialledNumber = phoneNumber;
		try {
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("phoneNumber", phoneNumber);
			jsonObject.put("phoneType", "Select One");
			jsonObject.put("phoneTypeCode", "-1");
			jsonArray.put(jsonObject);
			
			// removeCountryCode returns "" only for a null number; on a parse failure it returns
			// the input, so the national and 0-prefixed entries then repeat the given number.
			String phone = removeCountryCode(phoneNumber);
			if(!"".equals(phone)){
				JSONObject jsonObject1 = new JSONObject();
				jsonObject1.put("phoneNumber", phone);
				jsonObject1.put("phoneType", "Select One");
				jsonObject1.put("phoneTypeCode", "-1");
				jsonArray.put(jsonObject1);
				
				String phoneFour = "0"+phone;
				JSONObject jsonObject4 = new JSONObject();
				jsonObject4.put("phoneNumber", phoneFour);
				jsonObject4.put("phoneType", "Select One");
				jsonObject4.put("phoneTypeCode", "-1");
				jsonArray.put(jsonObject4);
			}
			
			// From here phoneNumber holds this stripped form. executeHttpCall receives the number
			// as given, so a retry after a settings update searches all its forms again.
			phoneNumber = commonUtil.replaceOneCharacter(phoneNumber,"+","");
			JSONObject jsonObject2 = new JSONObject();
			jsonObject2.put("phoneNumber", phoneNumber);
			jsonObject2.put("phoneType", "Select One");
			jsonObject2.put("phoneTypeCode", "-1");
			jsonArray.put(jsonObject2);
			

			searchData.put("phoneNumbers", jsonArray);
		} catch (JSONException e) {
			Log.e("getContactListByNumber",e.getMessage());
		} 

		
		// Without a non-empty session key the method returns without sending anything.
		if (VelvizaGlobalConfigData.getSessionKey() != null && !"".equals(VelvizaGlobalConfigData.getSessionKey())) {
			String urlSuffix = "dao/v6/contacts?a=getAllByAdvancedSearch";
			// The SettingUpdated flag, passed only by the retry in onPostExecute, adds
			// actionType=settingsUpdated to the query.
			if("SettingUpdated".equals(otherFlag)){
				urlSuffix = "dao/v6/contacts?a=getAllByAdvancedSearch&actionType=settingsUpdated";
			}
			ConnectionList urlParams = new ConnectionList();

			urlParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			urlParams.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CONTACTS.toString()));
			urlParams.add(new VelvizaNameValuePair("searchData",searchData.toString()));

			// phoneNumber only gates the call here: if it is empty after the "+" replacement,
			// nothing is sent.
			if(phoneNumber != null && !"".equals(phoneNumber)){
				executeHttpCall(URLConstants.BASE_URL+urlSuffix, urlParams, "AdvancedSearch", dialledNumber, callduration, time, type);
			}
		}
	}
	
	/**
	 * This method is used to execute the HTTP network connection.
	 * @param url
	 * @param urlParams
	 */
	public void executeHttpCall(String url, ConnectionList urlParams, String fromObject, String mobileNumber, String callduration, String time, String type) {
		
		ConnectivityManager connectionManager;
		NetworkInfo networkInfo;
		
		// Checks the active network again; with no network, or one that is not connected, the
		// request is dropped silently, and the list comes back through the click handler's timer.
		connectionManager = (ConnectivityManager) context .getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = connectionManager.getActiveNetworkInfo();
		
		if (networkInfo != null) {
			if (networkInfo.isConnected()) {
				new HttpConnectionUtil(url, urlParams, fromObject,mobileNumber,callduration,time,type).execute((Void[]) null);
			}
		}
	}
	
/**
 * Posts the search off the main thread and handles the reply on it; it carries the tapped number
 * and the pass-through arguments so that a retry can rebuild the same search.
 */
private class HttpConnectionUtil extends AsyncTask<Void, Void, String> {
		
		private final String url;
		private ConnectionList urlParams;
		private String responseData;
		private String fromObject;
		private String mobileNumber;
		private String callduration;
		private String time;
		private String type;
		
		public HttpConnectionUtil(String url, ConnectionList urlParams, String fromObject, String mobileNumber, 
				String callduration, String time, String type) {
			this.url = url;
			this.urlParams = urlParams;
			this.fromObject = fromObject;
			this.mobileNumber = mobileNumber;
			this.callduration = callduration;
			this.time = time;
			this.type = type;
		}
		
		@Override
		protected String doInBackground(Void... params) {
			HttpRequest httpRequest = new HttpRequest();
			httpRequest.setUrl(url);
			httpRequest.setParam(urlParams);
			httpRequest.setHttpRequestType(HttpRequestType.POST);

			Bundle responseBundle = HTTPHandler.execute(httpRequest);
			// Only an HTTP 200 yields data; any other code or a null bundle leaves responseData
			// null, which onPostExecute ignores.
			if (responseBundle != null && responseBundle.getInt("response_code", 0) == HttpURLConnection.HTTP_OK) {
				responseData = responseBundle.getString("data", null);
			}
			return responseData;
		}
		@Override
		protected void onPostExecute(String responseData) {
			if (responseData != null) {
				if (!"".equals(responseData)) {
					if("AdvancedSearch".equals(fromObject)){
						try {
							JSONObject responseJsonObject = new JSONObject(
									responseData);
							String responseMessage = "";
							String responseCode = "";
							if(responseJsonObject.has("responseMessage")){
								responseMessage = responseJsonObject.getString("responseMessage");
							}
							if(responseJsonObject.has("responseCode")){
								responseCode = responseJsonObject.getString("responseCode");
							}
							// On code 109 with the message "Settings Updated", the contact config
							// is cleared and the same search is sent again with the SettingUpdated
							// flag; each such reply triggers another pass.
							if("109".equals(responseCode) && "Settings Updated".equals(responseMessage)){
								VelvizaGlobalConfigData.clearContactConfigDataInstance();
								getContactListByNumber("SettingUpdated",mobileNumber,callduration,time,type);
							} else if ("0".equals(responseJsonObject.optString("countOfRecords"))) {
								AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
								alertDialogUtil.alertDialogBuilder(context,"Contact is not available in Velviza. Do you want to create this contact in Velviza?",
										2,DeviceCallLog.this,"contactSearch",1,null);
							}else {
								
								JSONArray dataArray = responseJsonObject.optJSONArray("data");
								// Without a usable first record, handling ends with no message.
								if (dataArray == null || dataArray.optJSONObject(0) == null) {
									return;
								}
								// Only the first match is used; with access "Y" a FollowupCreate
								// opens for it in New mode, carrying its contactId and fullName as
								// the referenced object.
								String objectAccess = commonUtil.checkAccessForObject(AppConstants.OBJECT_CONTACTS);
								if("Y".equals(objectAccess)){
									JSONObject jsonObject = dataArray.optJSONObject(0);
									Bundle bundleData = new Bundle();
									bundleData.putString("actionType", "New");
									bundleData.putString("isFrom", "From_CallLog");
									bundleData.putLong("objectId", AppConstants.OBJECT_CONTACTS);
									bundleData.putLong("objectRefId", jsonObject.optLong("contactId"));
									bundleData.putString("objectRefName", jsonObject.optString("fullName"));
									bundleData.putString("fragmentName", "Follow Ups");
									FollowupCreate followupCreate = new FollowupCreate();
									followupCreate.setArguments(bundleData);
									
									VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
									if(velvizaHomePage != null){
										velvizaHomePage.switchFragment(followupCreate, "Followups_New");
									}
								}
								else{
									AlertDialogUtil  alertDialogUtil = new AlertDialogUtil();
									alertDialogUtil.alertDialogBuilder(context, "Error",  context.getResources().getString(R.string.no_app_access_warning), 1, null, null, 0, null);	
								}
							}
						}catch (JSONException exception) {
							logger.log("CallStateService"+" :: "+"HttpConnectionUtil", "onPostExecute", exception.getMessage());
						}
					}
				}
			}
		}		
	}

@Override
public void onAlertResponse(int result, String tag, View view) {
	// Only a positive answer to the contactSearch dialog acts: with manage privilege on contacts
	// it opens ContactCreate in AddContact mode, prefilled with callerNumber from the last tap,
	// and otherwise it shows the privilege warning.
	if("contactSearch".equals(tag)){
		if(result == DialogInterface.BUTTON_POSITIVE){
			if(ConfigHelper.hasManagePrivilege(AppConstants.OBJECT_CONTACTS)){
				ObjectCreate contactCreate = new ContactCreate();
				Bundle bundleData = new Bundle();
				bundleData.putLong("objectId", AppConstants.OBJECT_CONTACTS);
				bundleData.putString("fragmentName", "ObjectHome_2");
				bundleData.putString("tagName", "FromDeviceCallLog");
				bundleData.putString("Phone Number", callerNumber);
				bundleData.putString("actionType", "AddContact");
				contactCreate.setArguments(bundleData);
	
				// context comes from getActivity, and the switch happens only when it is an
				// VelvizaHomePage.
				if(context instanceof VelvizaHomePage){
					VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
					velvizaHomePage.switchFragment(contactCreate,AppConstants.OBJECT_CONTACTS+ "Object_Create");
				}
			}
			else{
				AlertDialogUtil  alertDialogUtil = new AlertDialogUtil();
				alertDialogUtil.alertDialogBuilder(context, "Error",  context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);	
			}
		}
	}
}

/**
 * Parses the number with libphonenumber and returns its national significant number, so
 * +447911123456 gives 7911123456; a null input returns "".
 */
public String removeCountryCode(String phoneNo) {
	String nationalNumber = "";
	try {
		if (phoneNo != null) {
			// Falls back to the number as given when it cannot be parsed
			nationalNumber = phoneNo;
			PhoneNumberUtil phoneUtil = PhoneNumberUtil
					.getInstance();

			com.google.i18n.phonenumbers.Phonenumber.PhoneNumber phoneNumber = phoneUtil
					.parse(phoneNo, "");
			nationalNumber = String.valueOf(phoneNumber.getNationalNumber());
		}
	} catch (NumberParseException e) {
		logger.log("CallStateService","onCallEnd", e.getMessage());

	}
	return nationalNumber;

}


}
