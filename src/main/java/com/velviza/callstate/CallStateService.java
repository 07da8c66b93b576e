/*
 * Watches the phone state for one call, and once the call ends, finds it in the device call log
 * and opens CallRecordPage so the user can record it. A call marked as placed from inside the app
 * opens the page directly for the object that started it. Any other call first triggers a
 * server-side contact search over several forms of the number, and the page opens only when that
 * search returns records. The search and a contact config fetch run through HttpConnectionUtil,
 * whose onPostExecute continues the flow. Shared fields carry the number, type, from-app mark and
 * latest search response between these steps.
 */
package com.velviza.callstate;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.MessageLogger;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.ContactConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import net.sqlcipher.database.SQLiteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class CallStateService extends Service {

	Context context = null;
	DefaultConstants defaultConstants;
	MessageLogger logger;
	TelephonyManager telephonyManager;
	AppCommonUtil commonUtil = null;
	/**
	 * isPhoneState becomes true only on OFFHOOK and decides whether IDLE starts the call-log
	 * lookup. isRinging only decides whether IDLE unregisters the listener.
	 */
	boolean isPhoneState = false;
	boolean isRinging = false;
	/**
	 * contactDetail holds the latest contact search response text, which isCalllogEnabled parses.
	 */
	String mobileNumber,callType,contactDetail;
	long end_time;
	String callDuration = "", time = "";
	boolean isFromVelviza = false;

	@SuppressWarnings("deprecation")
	public void onCreate() {

		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		logger = MessageLogger.getLoggerInstance();

		context = CallStateService.this;
		commonUtil = new AppCommonUtil(context);
		
		// Restores the session key and the firm and user ids from preferences; the network
		// requests below send this session key.
		SharedPreferences prefs = getSharedPreferences("USER_PREFERENCE",Context.MODE_PRIVATE);
		VelvizaGlobalConfigData.sessionKey = prefs.getString("VelvizaSession", "");
		defaultConstants.setFirmId(prefs.getString("firmId", ""));
		defaultConstants.setUserId(prefs.getString("userId", ""));
		// The value "isFromVelviza" marks a call placed from inside the app. It is cleared at
		// once, so the mark covers a single call.
		String callTypeValue = defaultConstants.getCallType();
		if ("isFromVelviza".equals(callTypeValue)) {
			isFromVelviza = true;
		}
		defaultConstants.setCallType("");
		// Stopping the service does not unregister callStateListener. The call-end work runs from
		// that listener and from the Handler it posts to.
		stopSelf();
	}

	@SuppressWarnings("deprecation")
	public void onStart(Intent intent, int startId) {
		// Callers must pass extras holding "number" and "callType". A callType of "Outgoing" later
		// makes onCallEnd take the number from the call log instead.
		stopSelf(startId);
		Bundle data = intent.getExtras();
		mobileNumber = data.getString("number");
		callType = data.getString("callType");

		// Reset so that an IDLE report arriving before any OFFHOOK for this call does not start
		// onCallEnd.
		isPhoneState = false;
		telephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
		telephonyManager.listen(callStateListener,PhoneStateListener.LISTEN_CALL_STATE);
	}

	PhoneStateListener callStateListener = new PhoneStateListener() {

		// Recorded on OFFHOOK only; the duration used later comes from the call log row instead.
		long start_time = 0;

		@SuppressWarnings("deprecation")
		public void onCallStateChanged(int state, String incomingNumber) {
			// Traced sequences: an answered incoming call gives RINGING, OFFHOOK, IDLE and leads
			// to a lookup. A missed call gives RINGING, IDLE and only unregisters. An outgoing
			// call gives OFFHOOK, IDLE and leads to a lookup.
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				// phone ringing...
				isPhoneState = false;
				isRinging = true;
			} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				// one call exists that is dialing, active, or on hold
				isPhoneState = true;
				start_time = System.currentTimeMillis();
				// on call...
			} else if (state == TelephonyManager.CALL_STATE_IDLE) {
				// in initialization of the class and at the end of phone call
				// detect flag from CALL_STATE_OFFHOOK
				end_time = System.currentTimeMillis();
				if (isRinging) {
					// A ring that ends without OFFHOOK records nothing; listening simply stops.
					telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
				}
				if (isPhoneState) {
					// Unregistering before onCallEnd means later state changes cannot start a
					// second lookup for the same call.
					telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
					onCallEnd();
					logger.log("CallStateService",
							"mobileNumber in onCallStateChanged", mobileNumber);
				}
			}
		}

	};

	/**
	 * Posts the call-log lookup to run 1000 ms after the call ends, on the Handler of the calling
	 * thread, so the query runs after the finished call has had a moment to be logged.
	 */
	private void onCallEnd() throws SQLiteException {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Without READ_CALL_LOG nothing happens, and no page opens.
				if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
					if ("Outgoing".equals(callType)) {
						// For outgoing calls, the number passed in onStart is replaced with the
						// system's last dialled number.
						mobileNumber = CallLog.Calls.getLastOutgoingCall(context);
					}
					logger.log("CallStateService", "type && number :: ",
							callType + " :: " + mobileNumber);
					// Matches the exact stored number and sorts newest first, so moveToFirst lands
					// on the most recent row for that number.
					String where = "number=? ";
					String[] params = new String[] { mobileNumber };

					Cursor c = getContentResolver().query(
							CallLog.Calls.CONTENT_URI, null, where, params,
							"date DESC");
					if (c != null && c.moveToFirst()) {
						String numberReplaced = "";
						// These locals shadow the fields of the same names. callType here is the
						// call log TYPE column, not the extra read in onStart.
						String callDuration = c.getString(c
								.getColumnIndex(CallLog.Calls.DURATION));
						String callType = c.getString(c
								.getColumnIndex(CallLog.Calls.TYPE));

						// Calls with a logged duration of "0" are skipped entirely.
						if (!"0".equals(callDuration)) {
							String callDate = c.getString(c
									.getColumnIndex(CallLog.Calls.DATE));
							String phoneNumber = defaultConstants.getPhoneNumber();
							if (phoneNumber != null) {
								// Reduces the stored number to digits and "+", so "+1 (415)
								// 555-0123" becomes "+14155550123", which can then be matched
								// inside the logged number.
								numberReplaced = AppCommonUtil
										.replaceAllCharacters(phoneNumber,
												"[^0-9+]", "");
								logger.log("CallStateService", "numberReplaced",
										numberReplaced);
							}
							// Only a call marked as from the app, whose number contains the stored
							// number, opens the page for the originating object. Every other call
							// goes to the contact search.
							if (isFromVelviza && !"".equals(numberReplaced)
									&& mobileNumber.contains(numberReplaced)) {
								logger.log("CallStateService",
										"number while calling CommonActivities",
										numberReplaced);
								// CallLog DATE holds epoch milliseconds, here formatted with the
								// pattern "hh:mm a". The page is opened only when that formatting
								// yields text.
								String callTime = commonUtil.getDate(
										c.getString(c
												.getColumnIndex(CallLog.Calls.DATE)),
										"hh:mm a");
								if (callTime != null && !"".equals(callTime)) {
									try {
										Intent intent = new Intent(context,
												CallRecordPage.class);
										intent.putExtra("objectId",
												defaultConstants.getFromObjectId());
										intent.putExtra("objectRefId",defaultConstants.getFromObjectRefId());
										intent.putExtra("objectRefName",defaultConstants.getFromObjectRefName());
										intent.putExtra("isFrom", "dialler");
										intent.putExtra("durationPeriod",callDuration);
										intent.putExtra("incomingTime",callTime);
										
										intent.putExtra("callType",callType);
										 
										// Needed because the activity is started from a service
										// rather than from an activity.
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										getApplication().startActivity(intent);
									} catch (Exception exp) {
										logger.log("CallStateService","Calling CommonActivities",exp.getMessage());
									}
								}
								logger.log("CallStateService", "objectId",defaultConstants.getFromObjectId());
								logger.log("CallStateService", "objectRefId",defaultConstants.getFromObjectRefId());
								logger.log("CallStateService", "objectRefName",defaultConstants.getFromObjectRefName());
								logger.log("CallStateService", "callDuration",callDuration);
								logger.log("CallStateService", "CallDate",callTime);
									
							} else {
								// This path passes the raw DATE value as the time, not the
								// formatted clock time used in the dialler path above.
								if (callDate != null && !"".equals(callDate)
										&& callDate != null && callType != null) {
									CallStateService.this.getContactListByNumber(
											"",  mobileNumber,
											callDuration, callDate, callType);
									logger.log("CallStateService",
											"mobileNumber in else if", mobileNumber);
								}
							}
						}
					}
					// Closed whether or not a row was found.
					if (c != null) {
						c.close();
					}
				}
			}
		}, 1000);
	}

	/**
	 * Opens CallRecordPage for the latest search response once contact config is cached.
	 * contactDetail must hold that response text, and a parse failure is thrown to the caller.
	 */
	private void isCalllogEnabled(String callDuration, String callType,
			String time) throws JSONException {
		// Without cached contact config a fetch is started, and its response calls this method
		// again. This call then returns and leaves the rest to that response.
		if (VelvizaGlobalConfigData.contactConfigData == null) {
			VelvizaGlobalConfigData.getContactConfigDataInstance();
		}
		String configData = VelvizaGlobalConfigData.contactConfigData.contactConfigData;
		if (configData == null || "".equals(configData)) {
			getContactConfig(callDuration, callType, time);
			return;
		}

		JSONObject jsonContactResult = new JSONObject(contactDetail);
		int countOfRecords =jsonContactResult.has("countOfRecords") ? jsonContactResult.getInt("countOfRecords") : 0;
		// A zero or missing countOfRecords means no contact matched, so no page opens.
		if (countOfRecords != 0) {
			Intent intent = new Intent(context, CallRecordPage.class);
			intent.putExtra("contactDetail", contactDetail);
			intent.putExtra("callType", callType);
			intent.putExtra("durationPeriod", callDuration);
			intent.putExtra("incomingTime", time);
			intent.putExtra("isFrom", "incoming");
			// NEW_TASK is required to start an activity from a service. MULTIPLE_TASK lets each
			// ended call open its own task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent);
		}

	}

	/**
	 * The response arrives in HttpConnectionUtil tagged "ContactConfig", which caches it and calls
	 * isCalllogEnabled again with these same call values. This request skips the connectivity
	 * check in executeHttpCall and carries no number.
	 */
	private void getContactConfig(String callDuration, String callType,
			String time) {

		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		new HttpConnectionUtil(URLConstants.BASE_URL
				+ "dao/v6/contacts?a=getConfigData&ac=contacts",
				connectionList, "ContactConfig", null, callDuration, time,
				callType).execute();

	}

	/**
	 * Searches contacts on the server for several spellings of one number. An actionType of
	 * "SettingUpdated" selects the settings-updated search, which is used after the server reports
	 * changed settings.
	 */
	private void getContactListByNumber(String actionType, String number,
			String callDuration, String time, String callType) {

		logger.log("CallStateService", "getContactListByNumber--", number);
		String formattedPhNumber = number;
		// These call values are also passed along with the request, so the response handler can
		// continue the flow with them.
		this.callDuration = callDuration;
		this.time = time;
		JSONObject settingsObject = new JSONObject();
		try {
			// For "+14155550123", the array holds "+14155550123", the national form "4155550123",
			// "04155550123", and the raw number with "+" removed. A number without "+" fails to
			// parse without a region, so removeCountryCode returns it unchanged and that form
			// appears twice.
			JSONArray jsonPhoneArray = new JSONArray();

			JSONObject settingsWithOutCC = new JSONObject();
			settingsWithOutCC.put("phoneNumber", number);
			settingsWithOutCC.put("phoneType", "Select One");
			settingsWithOutCC.put("phoneTypeCode", "-1");
			jsonPhoneArray.put(settingsWithOutCC);
			String numberWithOutCC = removeCountryCode(number);
			if (!"".equals(numberWithOutCC)) {
				JSONObject jsonSettingsWithOutCC = new JSONObject();
				jsonSettingsWithOutCC.put("phoneNumber", numberWithOutCC);
				jsonSettingsWithOutCC.put("phoneType", "Select One");
				jsonSettingsWithOutCC.put("phoneTypeCode", "-1");
				jsonPhoneArray.put(jsonSettingsWithOutCC);

				String numberWithDefaultCC = "0" + numberWithOutCC;
				JSONObject jsonSettingsWithDefaultCC = new JSONObject();
				jsonSettingsWithDefaultCC.put("phoneNumber", numberWithDefaultCC);
				jsonSettingsWithDefaultCC.put("phoneType", "Select One");
				jsonSettingsWithDefaultCC.put("phoneTypeCode", "-1");
				jsonPhoneArray.put(jsonSettingsWithDefaultCC);
			}
			formattedPhNumber = commonUtil.replaceOneCharacter(number, "+","");
			JSONObject jsonCCRemovedSettings = new JSONObject();
			jsonCCRemovedSettings.put("phoneNumber", formattedPhNumber);
			jsonCCRemovedSettings.put("phoneType", "Select One");
			jsonCCRemovedSettings.put("phoneTypeCode", "-1");
			jsonPhoneArray.put(jsonCCRemovedSettings);

			settingsObject.put("phoneNumbers", jsonPhoneArray);
		} catch (JSONException jsExp) {
			logger.log("CallStateService", "onCallEnd", jsExp.getMessage());
		}
		String sessionKey = VelvizaGlobalConfigData.getSessionKey();
		// Without a session key no search is sent, and handling of this call ends here.
		if (sessionKey != null && !"".equals(sessionKey)) {
			String action = "dao/v6/contacts?a=getAllByAdvancedSearch";
			if ("SettingUpdated".equals(actionType)) {
				action = "dao/v6/contacts?a=getAllByAdvancedSearch&actionType=settingsUpdated";
			}
			ConnectionList connectionList = new ConnectionList();
			connectionList.add(new VelvizaNameValuePair("sessionKey",sessionKey));
			connectionList.add(new VelvizaNameValuePair("objectId",AppConstants.OBJECT_CONTACTS.toString()));
			connectionList.add(new VelvizaNameValuePair("searchData",settingsObject.toString()));
			if (formattedPhNumber != null && !"".equals(formattedPhNumber)) {
				logger.log("CallStateService",
						"mobileNumber in calling executeHttpCall",formattedPhNumber);
				executeHttpCall(URLConstants.BASE_URL + action,connectionList, "AdvancedSearch", number,callDuration, time, callType);
			}
		}
	}

	/**
	 * Returns the national number of an international number, the input unchanged when parsing
	 * fails, and "" for null. With an empty region, only numbers starting with "+" parse.
	 * Converting the long national number drops any leading zero.
	 */
	public String removeCountryCode(String number) {
		String formattedNumber = "";
		if (number != null) {
			formattedNumber = number;
			try {
				PhoneNumberUtil mobileUtil = PhoneNumberUtil.getInstance();
				PhoneNumber swissNumberProto = mobileUtil.parse(number, "");
				formattedNumber = String.valueOf(swissNumberProto
						.getNationalNumber());
			} catch (NumberParseException e) {
				logger.log("CallStateService", "onCallEnd", e.getMessage());
			}
		}
		return formattedNumber;
	}

	/**
	 * Make Http connection to server and get response from server.
	 * 
	 */

	public void executeHttpCall(String actionUrl, ConnectionList urlParams,String actionType, String mobileNumber,String callDuration, String time, String callType) {
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
		// With no connected network the request is dropped, and nothing more happens for this
		// call.
		if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
			HttpConnectionUtil httpConnect = new HttpConnectionUtil(actionUrl,urlParams, actionType, mobileNumber, callDuration,time, callType);
			httpConnect.execute((Void[]) null);
		} 
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Returns null, so the service cannot be bound and is only used through start requests.
		return null;
	}

	/**
	 * Sends one POST off the main thread. onPostExecute then runs on the main thread and routes
	 * the response by its fromObject tag.
	 */
	private class HttpConnectionUtil extends AsyncTask<Void, Void, String> {

		// Request URL
		private final String url;
		// Response text from the URL
		private String responseData;
		// Request parameters
		private ConnectionList urlParams;

		/**
		 * fromObject is the routing tag ("ContactConfig" or "AdvancedSearch"), and the other
		 * fields carry the call values on to the next step.
		 */
		private String fromObject, mobileNumber, callduration, time, type;

		/**
		 * Constructor taking the URL to connect to
		 * 
		 * @param url
		 *            URL to connect to
		 */
		HttpConnectionUtil(String url, ConnectionList urlParams,String fromObject, String mobileNumber, String callduration,String time, String type) {
			this.url = url;
			this.urlParams = urlParams;
			this.fromObject = fromObject;
			this.mobileNumber = mobileNumber;
			this.callduration = callduration;
			this.time = time;
			this.type = type;
		}

		@Override
		protected String doInBackground(Void... unused) {
			HttpRequest httpRequest = new HttpRequest();
			httpRequest.setContext(context);
			httpRequest.setUrl(url);
			httpRequest.setParam(urlParams);
			httpRequest.setHttpRequestType(HttpRequestType.POST);
			Bundle bundle = HTTPHandler.execute(httpRequest);
			// Only an HTTP 200 yields data. Any other code, or a null bundle, returns null, which
			// onPostExecute ignores.
			if (bundle != null && bundle.getInt("response_code", 0) == HttpURLConnection.HTTP_OK) {
				responseData = bundle.getString("data", null);

			}
			return responseData;
		}

		@Override
		protected void onPostExecute(String detail) {
			if (detail != null &&  !"".equals(detail)) {
				if ("ContactConfig".equals(fromObject)) {
					
					if (VelvizaGlobalConfigData.contactConfigData == null) {
						VelvizaGlobalConfigData.getContactConfigDataInstance();
					}
					ContactConfigData dataConfig = VelvizaGlobalConfigData.contactConfigData;
					dataConfig.setContactConfigData(detail);
					dataConfig.setContactConfigDataValues(context, detail);
					try {
						// Repeated now that config is cached; contactDetail already holds the
						// earlier search response.
						isCalllogEnabled(callduration, type, time);
					} catch (JSONException e) {
						logger.log(
								"CallStateService :: HttpConnectionUtil",
								"onPostExecute", e.getMessage());
					}
				} else if ("AdvancedSearch".equals(fromObject)){
					try {
						JSONObject jObject = new JSONObject(detail);
						String messageCode = jObject.has("responseCode") ? jObject
								.getString("responseCode") : "";
						String message = jObject.has("responseMessage") ? jObject
								.getString("responseMessage") : "";

						// Code "109" with "Settings Updated" drops the cached config and repeats
						// the search with the settings-updated action. The next isCalllogEnabled
						// call will therefore fetch the config again.
						if ("109".equals(messageCode)
								&& "Settings Updated".equals(message)) {
							VelvizaGlobalConfigData
									.clearContactConfigDataInstance();
							getContactListByNumber("SettingUpdated",
									mobileNumber, callduration, time, type);
						} else {
							// Stored in the field because isCalllogEnabled, and any later retry
							// after a config fetch, read the response from there.
							contactDetail = detail;
							isCalllogEnabled(callduration, type, time);
						}
					} catch (JSONException je) {
						logger.log("CallStateService :: HttpConnectionUtil",
								"onPostExecute", je.getMessage());
					}

				} 
			}

		}

	}

}
