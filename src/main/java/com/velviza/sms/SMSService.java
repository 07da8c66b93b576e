/*
 * Short-lived service that looks up the sender of an incoming text among the app's contacts.
 * onCreate restores the session key, firm id and user id from the USER_PREFERENCE preferences.
 * Each onStart then stores the sender and message from its intent and starts the lookup.
 * getContactListByNumber builds the search, executeHttpCall starts PhoneNumberSearch when a
 * network is connected, and onPostExecute opens SMSPopup when a phone entry of the first returned
 * contact matches the sender. Without a saved session key no request is sent.
 */
package com.velviza.sms;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.MessageLogger;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class SMSService  extends Service {
	/**
	 * Set to the service itself in onCreate; the async task later uses it for the HTTP request and
	 * to start SMSPopup.
	 */
	Context context = null;
	
	AppCommonUtil commonUtil = null;
	
	SMSDetailsUtil smsUtil;
	
	MessageLogger logger;
	
	DefaultConstants defaultConstants;
	
	/*
	 * Holds the mobile number of sender.
	 */
	String mobileNumber = "";
	
	/*
	 * Holds the received message.
	 */
	String receivedMessage = "";
	
	@Override
	public void onCreate() {
		context = this;
		commonUtil = new AppCommonUtil(context);
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		smsUtil = new SMSDetailsUtil();
		logger = MessageLogger.getLoggerInstance();
		SharedPreferences appPreferences = this.getSharedPreferences(
				"USER_PREFERENCE", Context.MODE_PRIVATE);
		// Writes the global session key directly. getContactListByNumber sends nothing while the
		// key is empty, which it is when no session was saved.
		VelvizaGlobalConfigData.sessionKey = appPreferences.getString(
				"VelvizaSession", "");
		defaultConstants.setFirmId(appPreferences.getString("firmId", ""));
		defaultConstants.setUserId(appPreferences.getString("userId", ""));
		stopSelf();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// stopSelf(startId) stops the service only if no newer start has arrived. The rest of
		// onStart still runs, and the task keeps the outer instance through its inner-class
		// reference.
		stopSelf(startId);
		// Expects the mobileNumber and receivedMessage extras; each start overwrites both fields.
		Bundle bundle = intent.getExtras();
		mobileNumber = bundle.getString("mobileNumber");
		receivedMessage = bundle.getString("receivedMessage");
		
		getContactListByNumber(mobileNumber, receivedMessage);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	/**
	 * Based on given number to fetch the Contact Details corresponding to the number.
	 * @param phoneNumber specifies mobile number of contact.
	 * @param receivedMessage specifies the received message.
	 */
	private void getContactListByNumber(String phoneNumber, String receivedMessage) {
		ConnectionList urlParams = null;
		
		JSONObject searchData = new JSONObject();
		try {
			// The number is searched both as received and by its national part, e.g.
			// "+14155550100" and "4155550100", so a contact saved in either form can be found.
			JSONArray phoneNumbers = new JSONArray();
			JSONObject  number = new JSONObject();
			number.put("phoneNumber", phoneNumber);
			number.put("phoneType", "Select One");
			number.put("phoneTypeCode", "-1");
			phoneNumbers.put(number);
			String justPhone = removeCountryCode(phoneNumber);
			// An empty national part, from null or unparseable input, leaves only the as-received
			// entry.
			if(!"".equals(justPhone)) {
				number = new JSONObject();
				number.put("phoneNumber", justPhone);
				number.put("phoneType", "Select One");
				number.put("phoneTypeCode", "-1");
				phoneNumbers.put(number);
			}
			searchData.put("phoneNumbers", phoneNumbers);
		} catch (JSONException e) {
			logger.log("SMSService :: PhoneNumberSearch","getContactListByNumber",e.getMessage());
		}
		
		// No request is made without a non-empty session key or with a null or empty phone number,
		// though the search JSON is built anyway.
		if (VelvizaGlobalConfigData.getSessionKey() != null
				&& !"".equals(VelvizaGlobalConfigData.getSessionKey())) {
			urlParams = new ConnectionList();
			urlParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
					.getSessionKey()));
			urlParams.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CONTACTS.toString()));
			urlParams.add(new VelvizaNameValuePair("searchData", searchData.toString()));
	
			if (phoneNumber != null && !"".equals(phoneNumber)) {
				executeHttpCall(URLConstants.BASE_URL + "dao/v6/contacts?a=getAllByAdvancedSearch", urlParams, receivedMessage);
			}
		}
	}
	
	/**
	 * Based on the given phone Number returns local number.
	 * @param phoneNumber specifies the phone number.
	 * @return String localNumber.
	 */
	private String removeCountryCode(String phoneNumber) {
		// Returns an empty string on null or unparseable input; callers treat that as having no
		// national form.
		String localNumber = "";
		try {
			if (phoneNumber != null) {
				PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
				Phonenumber.PhoneNumber swissNumberProto;
				// With no default region, libphonenumber accepts only numbers written with a
				// leading + and country code; others throw and reach the catch.
				swissNumberProto = phoneUtil.parse(phoneNumber, "");
				
				// The national number is a long, so this yields plain digits with no formatting or
				// leading zeros.
				localNumber = swissNumberProto.getNationalNumber()+"";
				
			}
		} catch (NumberParseException e) {
			logger.log("SMSService :: PhoneNumberSearch","removeCountryCode",e.getMessage());
		}
		return localNumber;
	}
	
	/**
	 * Based on the connectivity, executes the Http call and get the required values.
	 * @param url specifies the url.
	 * @param urlParams specifies the urlParams.
	 * @param receivedMessage specifies the received message.
	 */
	private void executeHttpCall(String url, ConnectionList urlParams, 
			String receivedMessage){
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		
		// Without a connected network the lookup is dropped, not retried, and no popup appears.
		if (networkInfo != null && networkInfo.isConnected()) {
			new PhoneNumberSearch(url, urlParams, receivedMessage).execute();
		} 
	}
	
	/**
	 * Private class for phone number search.
	 */
	private class PhoneNumberSearch extends AsyncTask<Void, Void, String>{
		/**
		 * The inputs are fixed per task, so overlapping lookups for different messages keep their
		 * own URL, parameters and text.
		 */
		private final String url;
		private ConnectionList urlParams;
		private String receivedMessage;
		/**
		 * Captures the sender when the task is built, so a later onStart that overwrites
		 * mobileNumber cannot change which number this task compares against.
		 */
		private final String senderNumber = SMSService.this.mobileNumber;
		
		PhoneNumberSearch(String url, ConnectionList urlParams, String receivedMessage){
			this.url = url;
			this.urlParams = urlParams;
			this.receivedMessage = receivedMessage;
		}
		
		private String responseData;
		@Override
		protected String doInBackground(Void... params) {
			HttpRequest httpRequest = new HttpRequest();
			httpRequest.setContext(context);
			httpRequest.setUrl(url);
			httpRequest.setParam(urlParams);
			httpRequest.setHttpRequestType(HttpRequestType.POST);
			
			Bundle responseBundle = HTTPHandler.execute(httpRequest);
			
			if(responseBundle != null) {
				// Only HTTP 200 fills responseData; a missing response_code reads as 0. Anything
				// else returns null, and onPostExecute skips parsing.
				if(responseBundle.getInt("response_code", 0) == HttpURLConnection.HTTP_OK) {
					responseData = responseBundle.getString("data",null);
				}
			}
			return responseData;
		}

		@Override
		protected void onPostExecute(String responseData) {
			JSONObject searchObject = null;
			JSONArray phoneNumbers = null;
			JSONObject mobileObject = null;
			
			int countOfRecords = 0;
			JSONArray modifiedListObjects = null;
				
			if (responseData != null) {
				
		    	try {
					searchObject =  new JSONObject(responseData);
					if (searchObject.has("countOfRecords")) {
						// Without countOfRecords the count stays 0, and no match is attempted.
						countOfRecords = searchObject.getInt("countOfRecords");
					}
					if (searchObject.has("data")) {
						modifiedListObjects = searchObject.getJSONArray("data");
					}
					

					String mobileNumber ="";
					String isSMSEnabled = "N";
					
					if(countOfRecords!=0 && modifiedListObjects != null){
						// Only the first returned contact is checked.
						JSONObject contactDetails = modifiedListObjects.getJSONObject(0);
						if(contactDetails.has("phoneNumbers")){
							phoneNumbers = contactDetails.getJSONArray("phoneNumbers");
						}
						if(phoneNumbers != null){
							for(int i =0; i<phoneNumbers.length();i++){
								mobileObject  = phoneNumbers.getJSONObject(i);
								if(mobileObject.has("phoneNumber")){
									mobileNumber = mobileObject.getString("phoneNumber");
								}else{
									mobileNumber = "";
								}
								if(mobileObject.has("isSmsEnabled")){
									isSMSEnabled = mobileObject.getString("isSmsEnabled");
								}else{
									isSMSEnabled = "N";
								}
								
								// An exact match on the full number opens the popup whatever
								// isSmsEnabled says. A match on the national part also needs
								// isSmsEnabled "Y". E.g. sender "+14155550100" matches stored
								// "+14155550100" always, and stored "4155550100" only when flagged
								// "Y".
								if(senderNumber.equals(mobileNumber) || (removeCountryCode(senderNumber).equals(mobileNumber) && "Y".equals(isSMSEnabled))){
									Intent oAuthIntent = new Intent(context,com.velviza.sms.SMSPopup.class);
									// The full response is forwarded, not only the matched
									// contact.
									oAuthIntent.putExtra("contactDetail",responseData);
									oAuthIntent.putExtra("receivedMessage",receivedMessage);
									oAuthIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
									context.startActivity(oAuthIntent);
									 // Ends the scan at the first match, so each message opens at
									 // most one popup.
									 break;
								}
									
								
							}
						}
	
					}
					
				} catch (JSONException e) {
					// A malformed response is only logged, and nothing is shown.
					logger.log("SMSService :: PhoneNumberSearch","onPostExecute",e.getMessage());
				}
			}
		}//End of OnPost.
	}//End of Async.
}
