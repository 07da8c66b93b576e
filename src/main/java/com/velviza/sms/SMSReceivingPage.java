/*
 * Second confirmation screen. It shows the incoming message text and parses the contact-search
 * JSON from its intent to get the first contact's id. On Yes it posts the message to the newsfeed
 * endpoint as an incoming SMS linked to that contact. AppCommonUtil runs the request and calls
 * back onHttpResponse, which clears the progress overlay and closes the screen; No closes it
 * without posting. createWallMessage reads contactId, which onCreate parses before any click can
 * arrive.
 */
package com.velviza.sms;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.ContactInformation;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMSReceivingPage extends Activity implements OnHttpResponse{

	Context context = null;

	AppCommonUtil commonUtil = null;
	JSONArray contactDetails = null;
	String contactId;
	String contactName;
	String receivedMessage;
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Same rule as SMSPopup: 0 locks landscape, 1 locks portrait, and any other value leaves
		// the default.
		int screenOrientation = this.getResources().getInteger(R.integer.orientation);

		if(screenOrientation == 0){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else if(screenOrientation == 1){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		context = this;
		setContentView(R.layout.alert_comments);
		commonUtil = new AppCommonUtil(context);
		TextView messageView = (TextView)findViewById(R.id.alert_message);

		TextView positiveBtn = (TextView)findViewById(R.id.positive_action);
		TextView negativeBtn = (TextView)findViewById(R.id.negative_action);
		LinearLayout title = (LinearLayout) findViewById(R.id.llay_titlecontainer);
		View topViewDivider = findViewById(R.id.top_view_divider);
		View bottomViewDivider = findViewById(R.id.bottom_view_divider);
		// SMSPopup uses the same alert_comments layout; this screen also turns on its title
		// container and both dividers.
		title.setVisibility(View.VISIBLE);
		topViewDivider.setVisibility(View.VISIBLE);
		bottomViewDivider.setVisibility(View.VISIBLE);
		
		TextView receivedMessageView = (TextView)findViewById(R.id.received_message);

		positiveBtn.setVisibility(View.VISIBLE);
		negativeBtn.setVisibility(View.VISIBLE);
		positiveBtn.setText(getResources().getString(R.string.yes_string));
		negativeBtn.setText(getResources().getString(R.string.no_string));


		messageView.setText("Do you want to link received message with Velviza?");
		
		
		// Expects the contactDetail and receivedMessage extras that SMSPopup forwards.
		Bundle intentBundle = getIntent().getExtras();
		String contactDetailsJSON = intentBundle.getString("contactDetail");
		receivedMessage = intentBundle.getString("receivedMessage");
		receivedMessageView.setText(receivedMessage);
		
		positiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posts the text read from the intent, linked to the contactId parsed further down
				// in onCreate.
				createWallMessage(receivedMessage);
			}
		});

		negativeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// A JSON error is only logged. contactId then stays null, and createWallMessage sends it
		// as objectRefId.
		try {
			JSONObject contactObject = new JSONObject(contactDetailsJSON);
			if(contactObject.has("data")) {
				contactDetails = contactObject.getJSONArray("data");
			}
			
			if(contactDetails != null) {
				// Only the first contact in data is used, the same record the lookup task checked.
				JSONObject contactDetail = contactDetails.getJSONObject(0);
				JSONArray numbers = null;
				
				if (contactDetail.has("phoneNumbers")) {
					numbers = contactDetail.getJSONArray("phoneNumbers");
			    }
				
				// A missing contactId becomes an empty string, so the post is still sent, with an
				// empty objectRefId.
				contactId = contactDetail.has("contactId") ? contactDetail.getString("contactId") : "";
				
			    String firstName = contactDetail.has("firstName")
                        ? contactDetail.getString("firstName") : "";
                String lastName = contactDetail.has("lastName")
                        ? contactDetail.getString("lastName") : "";
                // Missing names become empty strings, so a contact with neither name yields a
                // single space.
                contactName = firstName + " " + lastName;
				
				ContactInformation contact = new ContactInformation();
				contact.setContactId(contactId);
				
				if (numbers != null) {
					JSONObject numberJSON = numbers.getJSONObject(0);
					// Only the first phone entry is considered, and a blank or whitespace-only
					// number is not stored.
					if (!"".equals(numberJSON.optString("phoneNumber").trim())) {
						String phoneNumber = numberJSON.optString("phoneNumber");
						contact.setPhoneNumber(phoneNumber);
					}
				}
			}
		} catch (JSONException jsonException) {
			MessageLogger.getLoggerInstance().log("CallRecordPage","onCreate",jsonException.getMessage());
		}
	}
	
	/**
	 * Based on the contactId, creates the wall message.
	 */
	protected void createWallMessage(String message) {
		// This path has no URLConstants.BASE_URL prefix, unlike the contact search; it goes to
		// AppCommonUtil as is.
		String url = "dao/newsfeed?a=postNewsfeedEntry";
		 ConnectionList urlParams = new ConnectionList();
		 urlParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
					.getSessionKey()));
			urlParams.add(new VelvizaNameValuePair("message",message));
			urlParams.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CONTACTS
					.toString()));
			urlParams.add(new VelvizaNameValuePair("objectRefId", contactId));
			// objectList is sent as the literal text "null", not as an absent value.
			urlParams.add(new VelvizaNameValuePair("objectList", "null"));
			// commType SMS and commDir INCOMING mark the post as a received text message.
			urlParams.add(new VelvizaNameValuePair("commType", "SMS"));
			urlParams.add(new VelvizaNameValuePair("commDir", "INCOMING"));
			
			commonUtil.executeHttpCall(context, url, urlParams, this, "post",
					"postNewsfeedEntry", false);
	}
	
	@Override
	public void onHttpResponse(String responseData, String requestTag)
			throws JSONException, ParseException {
		// The response body and tag are ignored, so every callback removes the overlay and closes
		// the screen.
		ProgressOverlay.removeProgress();
		finish();
	}
}
