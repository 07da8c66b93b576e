/*
 * Reads the device SMS inbox into a list of rows and, when a row is tapped, looks up the sender's
 * number on the server to open a follow-up or contact form. onViewCreated queries the inbox,
 * builds one DropDown per message and keeps the cursor open so a tap can read the same row by
 * position. getContactListByNumber sends several spellings of the number to an advanced-search
 * endpoint through HttpConnectionUtil. onPostExecute then opens FollowupCreate for the first
 * match, or asks whether to create a contact. A yes answer arrives in onAlertResponse, which opens
 * ContactCreate with the number and text saved at tap time.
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
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used for showing the SMS for the Followups. Lists all the contents
 * from the inbox folder of the mobile.
 */
public class InboxSmsList extends Fragment implements OnAlertResponse {

	/**
	 * One entry per inbox message, in cursor order, so list position N matches cursor row N when a
	 * row is tapped.
	 */
	ArrayList<DropDown> smsList;
	AppCommonUtil commonUtil;
	ListView inboxSmsListView;
	ContentResolver contentResolver;
	private Context context;
	TextView tvNoDataFound;
	/**
	 * Milliseconds the list stays disabled after a tap before it is enabled again.
	 */
	final int delay = 1000;
    /**
     * Address of the last tapped message, kept so onAlertResponse can prefill a new contact after
     * the dialog closes.
     */
    String callerNumber;
    String callerMessage;
	MessageLogger logger;
	/**
	 * Same cursor as the local smsInboxCursor, held as a field so onDestroyView can close it; it
	 * must stay open while the list is shown because taps read rows from it.
	 */
	Cursor inboxCursor;

	public InboxSmsList() {

	}

    /**
     * The overridden method for the onCreateview for the inbox list.
     * @param inflater LayoutInflater.
     * @param container ViewGroup.
     * @param savedInstanceState Bundle.
     * @return the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflatedView = inflater.inflate(R.layout.common_list, container,
				false);
		// Sets the action bar title on first display, since onHiddenChanged is only called by the
		// framework on later show or hide changes.
		onHiddenChanged(false);
		return inflatedView;
	}

    /**
     * The overridden methodfor viewCreated for retrieve inbox list
     * @param view View.
     * @param savedInstanceState Bundle.
     */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
		smsList = new ArrayList<DropDown>();
		commonUtil = new AppCommonUtil(context);
		// get reference to the views
		inboxSmsListView = (ListView) view.findViewById(R.id.common_list);
		tvNoDataFound = (TextView) view.findViewById(R.id.no_data);
		contentResolver = context.getContentResolver();
		logger = MessageLogger.getLoggerInstance();

		// A null projection returns every column; the inbox provider returns its rows in its own
		// order, and that order fixes list positions.
		Cursor smsInboxCursor = contentResolver.query(Uri.parse("content://sms/inbox"),
						null, null, null, null);
		inboxCursor = smsInboxCursor;
		if (smsInboxCursor != null) {
			int indexBody = smsInboxCursor.getColumnIndex("body");
			int indexAddress = smsInboxCursor.getColumnIndex("address");
			int indexPersonName = smsInboxCursor.getColumnIndex("person");
			// An inbox without a body column, or with no rows, shows the empty message and returns
			// early, so no adapter or click listener is set.
			if (indexBody < 0 || !smsInboxCursor.moveToFirst()) {
				tvNoDataFound.setVisibility(View.VISIBLE);
				tvNoDataFound.setText(getResources().getString(R.string.no_sms_found));
				smsInboxCursor.close();
				return;
            } else {
				do {
					String number = smsInboxCursor.getString(indexAddress);
					String contactName = smsInboxCursor.getString(indexPersonName);
					String message = smsInboxCursor.getString(indexBody);
					// The SMS date column holds milliseconds since the epoch as text, which is why
					// it is passed through Long.parseLong below.
					String smsDate = smsInboxCursor.getString(smsInboxCursor.getColumnIndex("date"));

					int timeFormate = 0;

					try{
						// The system setting holds 12 or 24; if it is missing the value stays 0
						// and the 24-hour pattern is used.
						timeFormate = Settings.System.getInt(contentResolver, Settings.System.TIME_12_24);
					} catch (Settings.SettingNotFoundException smsException){
						Log.d("InboxSmsList:", "onViewCreated: "+smsException.getMessage());
					}

					Calendar calendar = Calendar.getInstance();
					SimpleDateFormat dateFormate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
					// Today's date in the same dd-MM-yyyy pattern, so a plain string compare tells
					// whether a message arrived today.
					String systemDate = dateFormate.format(calendar.getTime());

					SimpleDateFormat timeFormateType;
					if(timeFormate == 12){
						timeFormateType = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
					} else {
						timeFormateType = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
					}

					String smsDateValue = dateFormate.format(new Date(Long.parseLong(smsDate)));
					String timeValue = timeFormateType.format(new Date(Long.parseLong(smsDate)));

					DropDown smsDropDown = new DropDown();
					smsDropDown.setId(number);
					smsDropDown.setName(contactName);
					smsDropDown.setSubject(message);

					// A message from today shows only its time, for example 03:05 PM with the
					// 12-hour setting or 15:05 otherwise; older ones show a date such as
					// 04-02-2023.
					if(smsDateValue.equals(systemDate)){
						smsDropDown.setTypeCode(timeValue);
					}else{
						smsDropDown.setTypeCode(smsDateValue);
					}
					smsList.add(smsDropDown);

				} while (smsInboxCursor.moveToNext());
			}
		} else {
			tvNoDataFound.setVisibility(View.VISIBLE);
			tvNoDataFound.setText(getResources().getString(R.string.no_sms_found));
		}
		// The adapter holds the same smsList instance, so its rows line up with cursor rows.
		inboxSmsListView.setAdapter(new SmsListAdapter(context, R.layout.list_item_row, smsList));
		inboxSmsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				if (smsInboxCursor != null) {
					// The list is disabled so repeated taps cannot start several searches; the
					// delayed runnable enables it again after one second.
					inboxSmsListView.setEnabled(false);
					// Relies on list position equalling cursor row, which holds because smsList
					// was filled in a single pass over the cursor.
					smsInboxCursor.moveToPosition(position);
					int addressIndex = smsInboxCursor.getColumnIndex("address");
					int messageIndex = smsInboxCursor.getColumnIndex("body");
					String phoneNumber = smsInboxCursor.getString(addressIndex);
					String message = smsInboxCursor.getString(messageIndex);
					callerMessage = message;
					callerNumber = phoneNumber;
					// Without internet, no request is sent and a confirmation is shown instead;
					// the list is enabled at once on that path.
					if (commonUtil.isConnectingToInternet()) {
						getContactListByNumber("", phoneNumber, "", "", "", message);
					} else {
						inboxSmsListView.setEnabled(true);
						commonUtil.showConfirmation(null);
					}

					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							inboxSmsListView.setEnabled(true);
						}
					}, delay);
				}
			}
		});
	}

    /**
     * This method is called once the menu is created.
     *
     * @param menu     Contextual menu.
     * @param inflater Menu inflater.
     */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

    /**
     * This method is called for the option items selected and gives an option for
     * selecting the option.
     *
     * @param item Menu item.
     * @return if the itemId is android.R.id.home then triggers back navigation.
     */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home case and the default case both return the superclass result; home also triggers
		// back navigation first.
		switch (item.getItemId()) {
        case android.R.id.home:
			getActivity().onBackPressed();
			return super.onOptionsItemSelected(item);
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needed so the host delivers menu events, including the home button, to
		// onOptionsItemSelected.
		setHasOptionsMenu(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The isClosed check matters because the empty-inbox path in onViewCreated already closed
		// this cursor.
		if (inboxCursor != null && !inboxCursor.isClosed()) {
			inboxCursor.close();
		}
	}

    /**
     * Default method called which get called when the fragment gets hidden.
     * @param hidden boolean, true if the fragment gets hidden, false if fragment gets returned.
     */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			VelvizaHomePage aptivityActivity = (VelvizaHomePage) getActivity();
			if (aptivityActivity != null) {
				aptivityActivity.updateActionBarDetails("SMS", "");
			}
		}
	}

    /**
     * The overridden method for the onAlertResponse for the alert dialog.
     * @param which positive or negative button type.
     * @param tag for which dialog response.
     * @param anchor anchor view.
     */
    @Override
    public void onAlertResponse(int which, String tag, View anchor) {
        // Only the contact-not-found dialog uses this tag, so any other dialog response is
        // ignored.
        if("contactSearch".equals(tag)) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Without manage privilege on contacts, an error alert is shown instead of the
                // create screen.
                if (ConfigHelper
                        .hasManagePrivilege(AppConstants.OBJECT_CONTACTS)) {
                    ObjectCreate objectCreate = new ContactCreate();
                    Bundle bundle = new Bundle();
                    bundle.putLong("objectId", AppConstants.OBJECT_CONTACTS);
                    bundle.putString("fragmentName", "ObjectHome_2");
                    bundle.putString("tagName", "FromSMSList");
                    bundle.putString("Phone Number",callerNumber);
                    bundle.putString("message", callerMessage);
                    bundle.putString("actionType", "AddContact");
                    objectCreate.setArguments(bundle);
                    // Navigation only happens when the context is the home activity; otherwise the
                    // positive answer does nothing.
                    if (context instanceof VelvizaHomePage) {
                        VelvizaHomePage activity = (VelvizaHomePage) context;
                        activity.switchFragment(objectCreate, AppConstants.OBJECT_CONTACTS + "Object_Create");
                    }
                } else {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Error",
                            context.getResources().getString(R.string.privilege_warning),
                            1, null, null, 0, null);
                }
            }
        }
    }

	/**
	 * this method is used to get contact list by searching the phone number from DB.
	 * @param phoneNumber String.
	 */
	private void getContactListByNumber(String requestedFrom, String phoneNumber, String durationValue, String dateValue, String callType, String message) {
		// Built as searchData: a phoneNumbers array of several spellings of one number, so a
		// stored contact matches however its number was saved.
		JSONObject requestParams = new JSONObject();
		String zeroMobileNum = phoneNumber;

		try {
			JSONArray phoneNumberArray = new JSONArray();
			JSONObject phoneObject = new JSONObject();
			phoneObject.put("phoneNumber", phoneNumber);
			phoneObject.put("phoneType", "Select One");
			phoneObject.put("phoneTypeCode", "-1");
			phoneNumberArray.put(phoneObject);

			// For +15550001234 this gives 5550001234, which adds 5550001234 and 05550001234 to the
			// array after the raw entry; if parsing fails the raw number comes back and is added
			// again, plus a 0-prefixed copy.
			String coutryCode = removeCountryCode(phoneNumber);

			// An empty result only comes from a null number, in which case the national and
			// 0-prefixed entries are skipped.
			if(!"".equals(coutryCode)){
				JSONObject countryCodeObject = new JSONObject();
				countryCodeObject.put("phoneNumber", coutryCode);
				countryCodeObject.put("phoneType", "Select One");
				countryCodeObject.put("phoneTypeCode", "-1");
				phoneNumberArray.put(countryCodeObject);
				/*National number with leading "0"*/
				String addZeroCountryNum = "0" + coutryCode;
				JSONObject addZeroCountryObject = new JSONObject();
				addZeroCountryObject.put("phoneNumber", addZeroCountryNum);
				addZeroCountryObject.put("phoneType", "Select One");
				addZeroCountryObject.put("phoneTypeCode", "-1");
				phoneNumberArray.put(addZeroCountryObject);
			}
			// The last entry is whatever replaceOneCharacter returns for the raw number with "+"
			// and ""; that value also gates the request below.
			zeroMobileNum = commonUtil.replaceOneCharacter(phoneNumber, "+", "");
			JSONObject replaceZeroObject = new JSONObject();
			replaceZeroObject.put("phoneNumber", zeroMobileNum);
			replaceZeroObject.put("phoneType", "Select One");
			replaceZeroObject.put("phoneTypeCode", "-1");

			phoneNumberArray.put(replaceZeroObject);

			requestParams.put("phoneNumbers", phoneNumberArray);
		} catch (JSONException je) {
			// On a JSON error the request still goes out with whatever parts of requestParams were
			// built before the failure.
			Log.e("getContactListByNumber", je.getMessage());
		}

		// With no session key, nothing is sent and the tap has no visible result apart from the
		// list being disabled for a moment.
		if (VelvizaGlobalConfigData.getSessionKey() != null
				&& !"".equals(VelvizaGlobalConfigData.getSessionKey())) {
			String velvizaUrl;
			// The retry after a settings update uses the same search with
			// actionType=settingsUpdated added.
			if("SettingUpdated".equals(requestedFrom)){
				velvizaUrl = "dao/v6/contacts?a=getAllByAdvancedSearch&actionType=settingsUpdated";
			} else {
				velvizaUrl = "dao/v6/contacts?a=getAllByAdvancedSearch";
			}
			ConnectionList connectionList = new ConnectionList();
			connectionList.add(new VelvizaNameValuePair("sessionKey",
					VelvizaGlobalConfigData.getSessionKey()));
			connectionList.add(new VelvizaNameValuePair("objectId",
					AppConstants.OBJECT_CONTACTS.toString()));
			connectionList.add(new VelvizaNameValuePair("searchData",
					requestParams.toString()));

			if(zeroMobileNum != null && !"".equals(zeroMobileNum)){
				// The raw address is passed on, so a retry from onPostExecute searches all its
				// variants again.
				executeHttpCall((URLConstants.BASE_URL+velvizaUrl), connectionList, "AdvancedSearch", phoneNumber, durationValue, dateValue, callType, message);
			}

		}

	}

	/**
	 * this method is used for http call
	 * @param url String
	 * @param requestParams request params.
	 */
	public void executeHttpCall(String url, ConnectionList requestParams, String requestType, String phoneNumber, String durationValue, String dateValue, String callType, String message) {
		// Checks the active network again; with no connected network the call is dropped silently.
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
		if (null != ni && ni.isConnected()) {
			HttpConnectionUtil httpConnectionUtil = new HttpConnectionUtil(url,	requestParams, requestType, phoneNumber, durationValue, dateValue, callType, message);
			// Runs doInBackground off the main thread, then onPostExecute on it, where the
			// fragment's views and dialogs are used.
			httpConnectionUtil.execute((Void[]) null);
		}
	}

	/**
	 * Inner AsyncTask class to get data from network.
	 */
	private class HttpConnectionUtil extends AsyncTask<Void, Void, String> {
		/**
		 * The remaining fields carry the tap's data through the task so a retry or the follow-up
		 * form can reuse it.
		 */
		private final String url;
		private ConnectionList urlParams;
		private String responseData;
		private String fromObject;
		private String mobileNumber;
		private String callduration;
		private String time;
		private String type;
		private String message;

		public HttpConnectionUtil(String url, ConnectionList urlParams, String fromfObject, String mobileNumber, String callduration,
								  String time, String type, String message) {
			this.url = url;
			this.urlParams = urlParams;
			this.fromObject = fromfObject;
			this.mobileNumber = mobileNumber;
			this.callduration = callduration;
			this.time = time;
			this.type = type;
			this.message = message;
		}

		@Override
		protected String doInBackground(Void... params) {
			HttpRequest httpRequest = new HttpRequest();
			httpRequest.setUrl(url);
			httpRequest.setParam(urlParams);
			httpRequest.setHttpRequestType(HttpRequestType.POST);
			Bundle data = HTTPHandler.execute(httpRequest);
			// Any response other than HTTP 200, or a missing bundle, leaves responseData null, and
			// onPostExecute then does nothing.
			if (null != data
					&& data.getInt("response_code", 0) == HttpURLConnection.HTTP_OK) {
				responseData = data.getString("data", null);
			}
			return responseData;
		}

		@Override
		protected void onPostExecute(String response) {
			// Only AdvancedSearch results are handled here; an empty or null body is ignored.
			if (null != response && !"".equals(response)
					&& "AdvancedSearch".equals(fromObject)) {
				try {
					JSONObject responseObj = new JSONObject(response);
					String responseMessage = "";
					String responseCode = "";
					if(responseObj.has("responseMessage")){
						responseMessage = responseObj.getString("responseMessage");
					}
					if(responseObj.has("responseCode")){
						responseCode = responseObj.getString("responseCode");
					}
					// A 109 code with Settings Updated clears cached contact config and repeats
					// the search once in settings-updated mode with the same number and message.
					if("109".equals(responseCode) && "Settings Updated".equals(responseMessage)){
						VelvizaGlobalConfigData.clearContactConfigDataInstance();
						getContactListByNumber("SettingUpdated", mobileNumber,callduration, time, type, message);
					} else{
						// A count of 0 opens a two-button dialog tagged contactSearch; the answer
						// is handled in onAlertResponse.
						if("0".equals(responseObj.optString("countOfRecords"))){
							AlertDialogUtil alert = new AlertDialogUtil();
							alert.alertDialogBuilder(context,
									"Contact is not available in Velviza. Do you want to create this contact in Velviza?",
									2,
									InboxSmsList.this,
									"contactSearch", 1, null);
						} else {
							JSONArray dataArray = responseObj.optJSONArray("data");
							// A response with records but no data array, or no first object, ends
							// handling without any message.
							if (dataArray == null || dataArray.optJSONObject(0) == null) {
								return;
							}
							// Only the first matching contact is used; its contactId and fullName
							// prefill a new follow-up, and the SMS text becomes its description.
							if("Y".equals(commonUtil.checkAccessForObject(AppConstants.OBJECT_CONTACTS))){
								FollowupCreate objectCreate;
								JSONObject dataObject = dataArray.optJSONObject(0);
								Bundle bundle = new Bundle();
								bundle.putString("actionType", "New");
								bundle.putString("isFrom", "From_SMS");
								bundle.putLong("objectId", AppConstants.OBJECT_CONTACTS);
								bundle.putLong("objectRefId", dataObject.optLong("contactId"));
								bundle.putString("objectRefName", dataObject.optString("fullName"));
                                bundle.putString("followupDescription",message);
                                bundle.putString("fragmentName", "Follow Ups");
								objectCreate = new FollowupCreate();
								objectCreate.setArguments(bundle);
								VelvizaHomePage activity = (VelvizaHomePage) getActivity();
								if (activity != null) {
									activity.switchFragment(objectCreate,
											"Followups_New");
								}

							} else {
								AlertDialogUtil alert = new AlertDialogUtil();
								alert.alertDialogBuilder(context, "Error",
										context.getResources().getString(
												R.string.no_app_access_warning),
										1, null, null, 0, null);
							}
						}
					}
				} catch (JSONException e) {
					// Parse errors are only logged, so the user sees no feedback for a malformed
					// response.
					logger.log("CallStateService :: HttpConnectionUtil","onPostExecute", e.getMessage());
				}
			}
		}
	}

	/**
	 * The inner class which extends the baseAdapter, to show the contents in the
	 * sms List Adapter.
	 */
	public class SmsListAdapter extends BaseAdapter {
		/**
		 * Shadows the fragment's context field inside the adapter; both refer to the same
		 * activity.
		 */
		Context context;
		int resource;
		TextView tvField1, tvField2, tvField3, tvField4;
		LayoutInflater inflater;
		/**
		 * Replaced by the constructor argument, so the adapter shares the fragment's smsList.
		 */
		ArrayList<DropDown> callLogList = new ArrayList<>();

		SmsListAdapter(Context context, int resourceId, ArrayList<DropDown> callLogList) {
			this.context = context;
			this.callLogList = callLogList;
			resource = resourceId;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return callLogList.size();
		}

		@Override
		public Object getItem(int position) {
			return callLogList.get(position);
		}

		@Override
		public long getItemId(int itemIndex) {
			// Every row reports id 0; the click handler uses position, not id.
			return 0;
		}

		@Override
		public View getView(final int index, View view, ViewGroup parent) {
			// A fresh row is inflated on every call and the recycled view passed in is not reused.
			view = inflater.inflate(R.layout.list_item_row, null);
			DropDown data = (DropDown) getItem(index);
			tvField1 = (TextView) view.findViewById(R.id.item_top_left);
			tvField2 = (TextView) view.findViewById(R.id.item_top_right);
			tvField3 = (TextView) view.findViewById(R.id.item_bottom_left);
			tvField4 = (TextView) view.findViewById(R.id.item_bottom_right);
			if (data != null) {
				String name = data.getName();
				String id = data.getId();
				String message = data.getSubject();
				String date = data.getTypeCode();
				// Shows the person value when present, otherwise the sender address; the fourth
				// field is left empty.
				if(name != null && !"".equals(name)){
					tvField1.setText(name);
				}else{
					tvField1.setText(id);
				}
				// Holds either today's time or an older date, chosen in onViewCreated.
				tvField2.setText(date);
				tvField3.setText(message);
			}
			return view;
		}
	}

	/**
	 * this method is used to remove the country code from the Contact Number.
	 * If the number cannot be parsed, it is returned unchanged.
	 * @param phoneNumber phoneNumber.
	 */
	public String removeCountryCode(final String phoneNumber){
		// A null input yields an empty string, which getContactListByNumber treats as no national
		// number.
		String number="";
		if(phoneNumber!=null){
			number = phoneNumber;
			PhoneNumberUtil phoneUtil;
			phoneUtil = PhoneNumberUtil.getInstance();
			try {
				// With an empty region, parsing succeeds only for numbers in international form
				// with a leading plus; local numbers throw and fall back to the raw input.
				PhoneNumber phNumberProto = phoneUtil.parse(phoneNumber, "");
				// Only the national part is kept, so the country code and any leading zero are
				// dropped, and the result is all digits.
				number=String.valueOf(phNumberProto.getNationalNumber());
			} catch (NumberParseException e) {
				logger.log("CallStateService", "onCallEnd", e.getMessage());
			}
		}
		return number;
	}

}
