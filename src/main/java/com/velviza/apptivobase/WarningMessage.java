/*
 * Shows an upgrade or trial-ending warning page. onCreate fixes the orientation from a resource,
 * and initPage wires the views, contact links and upgrade actions, then requests the firm's
 * pricing plan. The reply reaches onHttpResponse, which stores the plan name, code and user count
 * and calls updateMessage to choose one of three message layouts from the remaining days. The
 * upgrade-now action reads those stored fields, so before the reply arrives it passes null names
 * and zero users. Home/up either goes back or, when not opened from login, clears the session and
 * opens sign-in.
 */
package com.velviza.apptivobase;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.NonUnderlinedClickableSpan;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.PageNavigation;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Shows the plan upgrade warning and its actions.
 */
public class WarningMessage extends AppCompatActivity implements OnHttpResponse {

	/**
	 * Text views of the warning page.
	 */
	private TextView warningHeading, warningMessage, message, daysToLeft,
			alertMessage;
	private LinearLayout featuresContainer, warningMessageContainer;

	private MessageLogger logger;
	private Context context;

	private AppCommonUtil commonUtil;
	/**
	 * Whether the page was opened from the login flow.
	 */
	private boolean isFromLogin;
	/**
	 * Plan details of the firm.
	 */
	private String isPlanPurchased, isInTrail, planCode, planName;
	/**
	 * Number of users of the firm's plan.
	 */
	private int numUsers;

	/**
	 * This method is called when an activity is first created.
	 * 
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger = MessageLogger.getLoggerInstance();
		// Resource value 0 forces landscape and 1 forces portrait; any other value leaves the
		// orientation unset.
		int orientation = getResources().getInteger(R.integer.orientation);
		if (orientation == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (orientation == 1) {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.warning_message);
		initPage();
	}

	/**
	 * Initializes the views and actions of the page.
	 * 
	 */
	private void initPage() {

		/** This will handle the upgrade now action */
		final TextView accessFeatures = (TextView) findViewById(R.id.upgrade_now_action);
		/** This will handle the upgrade later action */
		final TextView upgradeLater = (TextView) findViewById(R.id.upgrade_later_action);
		warningHeading = (TextView) findViewById(R.id.warning_message_heading);
		warningMessage = (TextView) findViewById(R.id.warning_message);
		message = (TextView) findViewById(R.id.message);
		final TextView callUs = (TextView) findViewById(R.id.call_us);
		final TextView emailUs = (TextView) findViewById(R.id.email_us);
		featuresContainer = (LinearLayout) findViewById(R.id.features_container);
		warningMessageContainer = (LinearLayout) findViewById(R.id.warning_message_container);
		daysToLeft = (TextView) findViewById(R.id.days_left);
		final TextView youHave = (TextView) findViewById(R.id.you_have);
		final TextView leftTrail = (TextView) findViewById(R.id.left_trail);
		alertMessage = (TextView) findViewById(R.id.alert_message);
		final String accessFeatureText = getIntent().getStringExtra(
				"accessFeatures");
		// Defaults to true, so without the extra, home/up just goes back.
		isFromLogin = getIntent().getBooleanExtra("isFromLogin", true);
		// Must be set before commonUtil is built and before any listener or the HTTP call uses
		// context.
		context = this;
		commonUtil = new AppCommonUtil(context);
		
		final Toolbar toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
		setSupportActionBar(toolbar);
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			//To show the back button
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
		AppAnalyticsUtil.setAnalytics("Upgrade Warning");
		warningHeading.setTypeface(null, Typeface.BOLD);
		daysToLeft.setTypeface(null, Typeface.BOLD);
		youHave.setTypeface(null, Typeface.BOLD);
		leftTrail.setTypeface(null, Typeface.BOLD);
		warningMessage.setTypeface(null, Typeface.BOLD);

		/* Hide the upgrade later action when features can't be accessed */
		if ("N".equals(accessFeatureText)) {
			upgradeLater.setVisibility(View.GONE);
		}

		// The reply is handled in onHttpResponse under the request id "getFirmPricingPlanDetails".
		getFirmPricingPlanDetails();
		SpannableStringBuilder phoneNumber = new SpannableStringBuilder();
		String phoneNo = "1-555-010-0199";
		phoneNumber.append("Questions? Call us at ");
		phoneNumber.append(phoneNo);
		// Offset 22 is the length of "Questions? Call us at ", so the span runs from the first
		// digit to the end and only the number is clickable.
		phoneNumber.setSpan(new NonUnderlinedClickableSpan() {
			@Override
			public void onClick(View view) {

				Intent dial = new Intent();
				dial.setAction(Intent.ACTION_DIAL);
				dial.setData(Uri.parse("tel:" + phoneNo));
				// With no app able to handle ACTION_DIAL, startActivity throws
				// ActivityNotFoundException, which shows a toast and is logged instead of
				// crashing.
				try {

					startActivity(dial);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(context, "This feature not available for your device.",
							Toast.LENGTH_LONG).show();
					logger.log("App Common Util", "Out Going Dialler Pad",
							e.getMessage());
				}

			}
		}, 22, phoneNumber.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		callUs.setText(phoneNumber);
		callUs.setMovementMethod(LinkMovementMethod.getInstance());
		callUs.setLinkTextColor(Color.BLUE);
		emailUs.setTextColor(Color.BLUE);
		emailUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The message/rfc822 type limits the chooser to apps that handle email, with the
				// support address prefilled as recipient.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("message/rfc822");
				intent.putExtra(Intent.EXTRA_EMAIL,
						new String[] { "support@company.example" });
				startActivity(Intent.createChooser(intent,// To select email client to send email
						"Choose an email client"));

			}
		});

		accessFeatures.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Passes the accessFeatures extra and the plan fields filled in by onHttpResponse.
				PageNavigation.showUpgradeMembership(context,
						accessFeatureText, planName, planCode, numUsers);
			}
		});

		upgradeLater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving for later goes to the splash page with both flags true.
				PageNavigation.showSplash(context, true, true);

			}
		});
	}

	/**
	 * This will get firm pricing plan details.
	 * 
	 */
	private void getFirmPricingPlanDetails() {

		ConnectionList nameValuePairs = new ConnectionList();
		nameValuePairs.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		// Sent as a POST with the session key; the last argument false is passed through to
		// executeHttpCall.
		commonUtil.executeHttpCall(context, "dao/appsservlet?a=getFirmPricingPlanDetails",
				nameValuePairs, this, "post", "getFirmPricingPlanDetails",
				false);
	}

	/**
	 * Three cases for any plan code other than PLAN_0: 1 to 5 days left shows the countdown, for
	 * example 3; 0 down to -4 shows the grace period; everything else, and PLAN_0 always, shows
	 * the starter-plan upgrade text.
	 */
	private void updateMessage(String planName, Long noOfRemainingDays) {
		if (!"PLAN_0".equals(planCode) && noOfRemainingDays <= 5
				&& noOfRemainingDays > 0) {
			warningHeading
					.setText("Time flies. Your trial is almost getting over.");
			warningMessage.setVisibility(View.GONE);
			featuresContainer.setVisibility(View.VISIBLE);
			warningMessageContainer.setVisibility(View.VISIBLE);
			daysToLeft.setText(noOfRemainingDays + "");
			message.setText("Thank you for trying us. We hope you enjoyed your trial and got to know our "
					+ planName
					+ " features really well. To continue using these great features:");
			alertMessage
					.setText("* Once your trial expires, you'll be downgraded to the starter free plan.");
		} else if (!"PLAN_0".equals(planCode) && noOfRemainingDays > -5
				&& noOfRemainingDays <= 0) {
			// Grace period: with -2 remaining days the text reads "within 3 day(s)", since 5 is
			// added to the remaining days.
			warningHeading.setText("30 day trial flew by so fast.");
			warningMessage.setText("We hope you enjoyed your trial.");
			warningMessage.setTextColor(Color.parseColor("#36854e"));
			featuresContainer.setVisibility(View.VISIBLE);
			warningMessageContainer.setVisibility(View.GONE);
			message.setText("Thank you for trying us. We hope you enjoyed your trial and got to know our "
					+ planName
					+ " features really well. To continue using these great features:");
			alertMessage
					.setText("* Your trial expired, you are in grace period now, you'll be downgraded to starter plan within "
							+ (noOfRemainingDays + 5) + " day(s).");
		} else {
			// Reached for PLAN_0, more than 5 days left, or 5 or more days past expiry; the
			// feature list, message and days box are hidden.
			warningHeading.setText("Upgrade for Mobile Access");
			featuresContainer.setVisibility(View.GONE);
			warningMessage
					.setText("You're on the starter plan. Please upgrade to Lite/ Premium/ Ultimate plan to access the mobile app.");
			message.setVisibility(View.GONE);
			warningMessageContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onHttpResponse(String httpResponse, String requestId)
			throws JSONException {

		// A null response skips parsing, but the progress overlay is still removed below.
		if (httpResponse != null) {

			if ("getFirmPricingPlanDetails".equals(requestId)) {
				JSONObject json = new JSONObject(httpResponse);
				planName = json.has("planName") ? json.getString("planName")
						: "";
				planCode = json.has("planCode") ? json.getString("planCode")
						: "";
				numUsers = json.has("numUsers") ? json.getInt("numUsers") : 0;
				// A missing "noOfRemainingDays" counts as 0, which for any plan but PLAN_0 lands
				// in the grace branch and says "within 5 day(s)".
				Long noOfRemainingDays = json.has("noOfRemainingDays") ? json
						.getLong("noOfRemainingDays") : 0;

				updateMessage(planName, noOfRemainingDays);
			}
		}
		ProgressOverlay.removeProgress();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home/up button
		switch (item.getItemId()) {
		case android.R.id.home:
			if (isFromLogin) {
				onBackPressed();
			} else {
				// Clearing the session key and user cache before starting SignIn with
				// FLAG_ACTIVITY_CLEAR_TOP makes the user sign in again.
				VelvizaGlobalConfigData.sessionKey = null;
				commonUtil.clearUserCache(context);
				Intent intent = new Intent(context, SignIn.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
		return super.onOptionsItemSelected(item);
	}
}
