/*
 * Composes and sends an SMS to the number passed in the launching intent, then records it as an
 * outgoing newsfeed entry over HTTP. The Send menu action validates the text and number, shows a
 * progress overlay and calls sendSMS, which splits the message into parts and registers broadcast
 * receivers for the sent and delivered results. A successful delivery posts the entry through
 * createWallMessage, and onHttpResponse closes the screen. The smsReceivers list records which
 * receivers are registered, so they are cleared before each new send and again in onDestroy.
 */
package com.velviza.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.R;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Validation;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONException;

public class SendingSMS extends AppCompatActivity implements OnHttpResponse{
	AppCommonUtil commonUtil = null;
	LinearLayout view;
	EditText message;
	TextView number, minText, name;
	String phoneNumber, sendingMessage;
	long objectId;
	long objectRefId;
	String objectRefName;
	private Context context = null;
	private Validation validation;
	int headerIcon;
	/**
	 * Holds only the receivers this activity has registered and not yet unregistered.
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
	 * every unregister goes through this list.
	 */
	private final ArrayList<BroadcastReceiver> smsReceivers = new ArrayList<BroadcastReceiver>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A resource value of 0 forces landscape and 1 forces portrait; any other value leaves the
		// orientation unset.
		int orientation = getResources().getInteger(R.integer.orientation);//get the orientation value from resource file
		if(orientation == 0){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);	
		} else if(orientation == 1) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		context = this;
		setContentView(R.layout.compose_message);
		commonUtil = new AppCommonUtil(context);
		validation = new Validation(context);
		view = (LinearLayout) findViewById(R.id.compose_messagepage);
		// Get the Number, message and Sender ContactName to which message to be
		// sent.
		number = (TextView) findViewById(R.id.enter_number);
		message = (EditText) findViewById(R.id.enter_message);
		minText = (TextView) findViewById(R.id.tv_minChar);
		name = (TextView) findViewById(R.id.enter_name);
		// The extras are expected to carry phoneNumber, objectId, objectRefId, objectRefName and
		// headerIcon; a missing long or int key reads as 0.
		Bundle bundle = getIntent().getExtras();
		setSupportActionBar((Toolbar) findViewById(R.id.tb_toolbar));
		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null){
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		if (bundle.containsKey("phoneNumber")) {
			phoneNumber = bundle.getString("phoneNumber");
		} else {
			phoneNumber = null;
		}
		objectId = bundle.getLong("objectId");
		objectRefId = bundle.getLong("objectRefId");
		objectRefName = bundle.getString("objectRefName");
		headerIcon = bundle.getInt("headerIcon");
		// PhoneNumberUtils is used for display only; the raw number is what gets sent.
		String formatNumber = phoneNumber != null ? PhoneNumberUtils.formatNumber(phoneNumber) : null;
		String sSender = objectRefName;
		// The header is filled only when both a name and a number are present. A name longer than
		// 20 characters is cut to its first 20 plus "...", so a 25-character name shows as 23
		// characters.
		if(sSender != null && phoneNumber!=null) {
			if (sSender.length() > 20) {
				sSender = sSender.substring(0, 20) + "...";
			}
			name.setText(sSender);
			number.setText(" (" + formatNumber + ")");
			if(! "".equals(number.getText().toString().trim())) {
				message.requestFocus();
				AppCommonUtil.setFocusToField(message);
			}
		}
		
		message.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Shows the raw character count, not the number of SMS parts or the characters left.
			public void afterTextChanged(Editable s) {
				//display characters count while typing
				int len = s.length();
				minText.setText(String.valueOf(len));
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activities_email_compose_actions,
				menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			AppCommonUtil.hideSoftKeyboard(context, view);
			finish();
		} else if (itemId == R.id.action_send) { //Sending message and displaying status in alert
			AlertDialogUtil objAlertDialogUtil = new AlertDialogUtil();
			//composing SMS, and sending it using given message and phone number
			sendingMessage = message.getText().toString();
			// Strips everything except digits and '+', so "(555) 123-4567" becomes "5551234567"; a
			// null number becomes "" and then fails the empty check.
			phoneNumber = AppCommonUtil.replaceAllCharacters(this.phoneNumber != null ? this.phoneNumber : "", "[^0-9+]", "");
			boolean isValidPhoneNumber = validation.isValidPhoneNumber(phoneNumber);
			// Sends only with a non-empty message and a non-empty, validated number; otherwise an
			// empty message is reported before any number problem.
			if(((message).length() > 0) && (phoneNumber != null) && !"".equals(phoneNumber) && isValidPhoneNumber) {
					//start the progressOverLay creation
					ProgressOverlay.getInstance(context);
					ProgressOverlay.showProgress("");
					//end the progress overlay creation
					sendSMS(phoneNumber, sendingMessage);     // sending message to specified number.
			} else {
				if ((message).length() <= 0) {
					objAlertDialogUtil.alertDialogBuilder(context, "Alert", "Please enter message.",
							1, null, null,
							0, null);
				} else {
					objAlertDialogUtil.alertDialogBuilder(context, "Alert", "Invalid number.",
							1, null, null,
							0, null);
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Used to send compose message.
	 * @param destinationAddress - Number of the User which was fetched from intent.
	 * @param message - compose message which had to be sent.
	 */
	protected void sendSMS(final String destinationAddress, final String message) {
		// These action strings must match both the IntentFilters and the PendingIntent actions
		// below, or no result ever reaches the receivers.
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";
		// Clears receivers left from an earlier send, so a repeated send does not leave two
		// receivers reacting to the same broadcast.
		unregisterSmsReceivers();

		/**
		 * BroadCastReceiver for the sent Action.
		 */
		BroadcastReceiver sentReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent arg1) {
				AlertDialogUtil objAlertDialogUtil = new AlertDialogUtil();
				// Only these three error codes are handled. Any other code, including success,
				// leaves this receiver registered and the overlay visible while the delivery
				// report is awaited. The first error unregisters it, so reports for the remaining
				// parts are ignored.
				switch (getResultCode()) {
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						unregisterSmsReceiver(this);
						objAlertDialogUtil.alertDialogBuilder(context, "Alert", "Message sending failed.",
								1, null, null,
								0, null);
						//Removing the progress overlay
						ProgressOverlay.removeProgress();
						break;
					case SmsManager.RESULT_ERROR_NO_SERVICE:
						unregisterSmsReceiver(this);
						objAlertDialogUtil.alertDialogBuilder(context, "Alert", "No service.",
								1, null, null,
								0, null);
						//Removing the progress overlay
						ProgressOverlay.removeProgress();
						break;
					case SmsManager.RESULT_ERROR_RADIO_OFF:
						unregisterSmsReceiver(this);
						objAlertDialogUtil.alertDialogBuilder(context, "Alert", "Message sending failed.",
								1, null, null,
								0, null);
						//Removing the progress overlay
						ProgressOverlay.removeProgress();
						break;
				}
			}
		};

		/**
		 * BroadCastReceiver for the Delivered Action.
		 */
		BroadcastReceiver deliveryReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent arg1) {
				// Success shows a toast, unregisters this receiver and posts the entry. A canceled
				// delivery removes the overlay but leaves this receiver registered.
				switch (getResultCode()) {
					case Activity.RESULT_OK:

						Toast.makeText(getBaseContext(), "Message sent.", Toast.LENGTH_SHORT)
								.show();
						unregisterSmsReceiver(this);
						createWallMessage(message);
						break;
					case Activity.RESULT_CANCELED:

						Toast.makeText(getBaseContext(), "Message not delivered.", Toast.LENGTH_SHORT).show();
						//Removing the progress overlay
						ProgressOverlay.removeProgress();
				}
			}
		};

		// ---when the SMS has been sent---
		registerReceiver(sentReceiver, new IntentFilter(SENT));
		smsReceivers.add(sentReceiver);
		// ---when the SMS has been delivered---
		registerReceiver(deliveryReceiver, new IntentFilter(DELIVERED));
		smsReceivers.add(deliveryReceiver);
		SmsManager sm = SmsManager.getDefault();
		// Splits the text into parts that each fit one SMS. With the 7-bit alphabet, a single SMS
		// holds 160 characters and each part of a longer message holds 153, so 200 characters
		// become two parts.
		ArrayList<String> messageParts = sm.divideMessage(message);
		int numParts = messageParts.size();
		ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
		ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>();
		// Both PendingIntents use request code 0 and flags 0, and the same instance is reused for
		// every part. Each part therefore fires a broadcast with the same action, and only the
		// first OK delivery triggers the post.
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(
				SENT), 0);
		PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
				new Intent(DELIVERED), 0);
		// The sent and delivery lists must have one entry per message part.
		for (int i = 0; i < numParts; i++) {
			sentIntents.add(sentPI);
			deliveryIntents.add(deliveredPI);
		}
		sm.sendMultipartTextMessage(destinationAddress, null, messageParts,
				sentIntents, deliveryIntents);

	}

	private void createWallMessage(String message) {
		// Builds the form fields for the newsfeed post. objectList is sent as the literal text
		// "null", and the tag "postNewsfeedEntry" is passed to executeHttpCall together with this
		// activity as the OnHttpResponse handler.
		ConnectionList request = new ConnectionList();
		request.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		request.add(new VelvizaNameValuePair("message", message));
		request.add(new VelvizaNameValuePair("objectId", objectId + ""));
		request.add(new VelvizaNameValuePair("objectRefId", objectRefId + ""));
		request.add(new VelvizaNameValuePair("objectList", "null"));
		request.add(new VelvizaNameValuePair("commType", "SMS"));
		request.add(new VelvizaNameValuePair("commDir", "OUTGOING"));
		commonUtil.executeHttpCall(context, "dao/newsfeed?a=postNewsfeedEntry", request, this, "post", "postNewsfeedEntry", false);
	}

	/**
	 * The result and tag are not inspected; any response removes the overlay and closes the
	 * screen.
	 */
	@Override
	public void onHttpResponse(String result, String tag) throws JSONException, ParseException {
		//Removing the progress overlay
		ProgressOverlay.removeProgress();
		finish();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Reports resume and pause to analytics so visible time is paired per activity.
		AppAnalyticsUtil.activityResumed();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onPause() {
		super.onPause();
		AppAnalyticsUtil.activityPaused();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before the activity is destroyed, so no receiver stays registered on a dead
		// context.
		unregisterSmsReceivers();
		super.onDestroy();
	}

	private void unregisterSmsReceiver(BroadcastReceiver receiver) {
		// remove returns true only when the list held the receiver, so a receiver is never
		// unregistered twice.
		if (smsReceivers.remove(receiver)) {
			unregisterReceiver(receiver);
		}
	}

	private void unregisterSmsReceivers() {
		// Iterates over a copy because unregisterSmsReceiver removes from smsReceivers, and
		// changing the list during iteration would throw ConcurrentModificationException.
		for (BroadcastReceiver receiver : new ArrayList<BroadcastReceiver>(smsReceivers)) {
			unregisterSmsReceiver(receiver);
		}
	}

}
