/*
 * Lets the user pick a pricing plan and a licence count for the current business and hands the
 * choice to the payment screen. initPage reads the current plan from the intent, pre-checks a
 * radio button, prefills the count, and builds a sentence with the count in bold and a tappable
 * web link. It then requests the plan list from the server, and onHttpResponse uses that list to
 * relabel the three radio buttons with name and price. The upgrade button maps the checked button
 * to a plan code and, if the count is non-zero, sends both as a JSON string to
 * PageNavigation.showPayment.
 */
package com.velviza.apptivobase;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.NonUnderlinedClickableSpan;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.PageNavigation;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class extends Activity to provide additional methods for upgrading
 * membership for this current business.
 */
public class UpgradeMembership extends AppCompatActivity implements
		OnHttpResponse {

	private Context context;
	private RadioButton premiumRadioButton;
	private RadioButton liteRadioButton;
	private RadioButton enterpriseRadioButton;
	private AppCommonUtil commonUtil = null;
	/**
	 * Set by the upgrade click: PLAN_30 for premium, PLAN_20 for lite, PLAN_50 for any other
	 * checked id.
	 */
	private String purchasePlanCode;
	/**
	 * Parsed as a double from the count field; 0 stands for an empty field and blocks the
	 * purchase.
	 */
	private double purchasePlanUsers;

		/**
	 * This method is called when the activity is first created. It is
	 * responsible to call the initPage() method.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same orientation rule: 0 landscape, 1 portrait, otherwise the default.
		int orientation = getResources().getInteger(
				R.integer.orientation);
		if (orientation == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (orientation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.upgrade_membership_plan);
		initPage();
	}

	/**
	 * This method is called when the activity is first created. It is
	 * responsible to initialize the views.
	 */
	private void initPage() {
		final RadioGroup planSelectRadioGroup = (RadioGroup) findViewById(R.id.plan_select_radio);
		final EditText numberOfUsers = (EditText) findViewById(R.id.number_of_users);
		final TextView upgradeNowAction = (TextView) findViewById(R.id.upgrade_now_action);
		final TextView upgradeLaterAction = (TextView) findViewById(R.id.upgrade_later_action);
		final TextView currentPlanText = (TextView) findViewById(R.id.current_plan_text);
		final TextView licenseCountWarning = (TextView) findViewById(R.id.license_count_warning);
		TextView planLabel = (TextView) findViewById(R.id.plan_label);
		TextView licensesLabel = (TextView) findViewById(R.id.licenses_label);
		premiumRadioButton = (RadioButton) findViewById(R.id.premium_radio);
		enterpriseRadioButton = (RadioButton) findViewById(R.id.enterprise_radio);
		liteRadioButton = (RadioButton) findViewById(R.id.lite_radio);
		// accessFeatures controls the later button, the plan code picks the pre-checked radio, and
		// the user count defaults to 0 when the extra is absent.
		String accessFeatures = getIntent().getStringExtra("accessFeatures");
		String currentPlanName = getIntent().getStringExtra("currentPlanName");
		String currentPlanCode = getIntent().getStringExtra("currentPlanCode");
		int currentPlanNumUsers = getIntent().getIntExtra("currentPlanNumUsers", 0);
		context = this;
		commonUtil = new AppCommonUtil(context);
		Toolbar toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
		AppAnalyticsUtil.setAnalytics("Upgrade Membership");
		planLabel.setTypeface(null, Typeface.BOLD);
		licensesLabel.setTypeface(null, Typeface.BOLD);
		// Only an exact "N" hides the later action; null or any other value leaves it shown.
		if ("N".equals(accessFeatures)) {
			upgradeLaterAction.setVisibility(View.GONE);
		}


		// Codes are matched in pairs: PLAN_25 or PLAN_50 checks enterprise, PLAN_15 or PLAN_30
		// checks premium, and anything else, including a null code, checks lite. The purchase
		// mapping below only ever sends PLAN_20, PLAN_30 or PLAN_50.
		if ("PLAN_25".equals(currentPlanCode) || "PLAN_50".equals(currentPlanCode)) {
			enterpriseRadioButton.setChecked(true);
		} else if ("PLAN_15".equals(currentPlanCode) || "PLAN_30".equals(currentPlanCode)) {
			premiumRadioButton.setChecked(true);
		} else {
			liteRadioButton.setChecked(true);
		}

		currentPlanText.setText(currentPlanName);
		// When the count extra is absent the field shows 0, which the upgrade click rejects until
		// the user types another number.
		numberOfUsers.setText(""+currentPlanNumUsers);
		SpannableStringBuilder currentUsersPlanBuilder = new SpannableStringBuilder();
		String noOfUsersCount = ""+currentPlanNumUsers;
		String urlVelviza = context.getResources().getString(R.string.url_velviza);
		currentUsersPlanBuilder.append("You have ").append(noOfUsersCount).append(" user(s) now. you can increase license count above if you need to buy more licenses. " +
				"If you need to add/remove licenses later, you can use our web application at ").append(urlVelviza).append(".");
		// 162 is the length of the text between the user count and the URL
		currentUsersPlanBuilder.setSpan(new StyleSpan(Typeface.BOLD), 9, currentUsersPlanBuilder.length()-(162 + urlVelviza.length()), 0);
		// Tapping the link opens the url_https_velviza resource in a browser. The displayed text
		// comes from url_velviza.
		currentUsersPlanBuilder.setSpan(new NonUnderlinedClickableSpan() {
			                            @Override
			                            public void onClick(View widget) {
				                            Intent browserIntent = new Intent(
						                            Intent.ACTION_VIEW,
						                            Uri.parse(context.getResources().getString(R.string.url_https_velviza)));
				                            context.startActivity(browserIntent);
			                            }
		                            },
				currentUsersPlanBuilder.length() - urlVelviza.length() - 1, currentUsersPlanBuilder.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The link span runs from length - url - 1 to length - 1, which is exactly the URL text,
		// leaving the closing period outside it.
		licenseCountWarning.setText(currentUsersPlanBuilder);
		// LinkMovementMethod is what makes the clickable span respond to taps in this TextView.
		licenseCountWarning.setMovementMethod(LinkMovementMethod.getInstance());
		licenseCountWarning.setLinkTextColor(Color.BLUE);
		// Sent after the defaults are on screen; until the response arrives the radio buttons keep
		// their layout labels.
		getAllPricingPlanFromVelviza();

		upgradeNowAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int selectPricingPlan = planSelectRadioGroup.getCheckedRadioButtonId();
				if (selectPricingPlan == premiumRadioButton.getId()) {
					purchasePlanCode = "PLAN_30";
				} else if (selectPricingPlan == liteRadioButton.getId()) {
					purchasePlanCode = "PLAN_20";
				} else {
					// Enterprise and a group with nothing checked both fall to PLAN_50.
					purchasePlanCode = "PLAN_50";
				}

				// A blank or whitespace-only field counts as 0 users; otherwise the untrimmed text
				// is parsed, so "12" gives 12.0.
				if ("".equals(numberOfUsers.getText().toString().trim())) {
					purchasePlanUsers = 0;
				} else {
					purchasePlanUsers = Double.parseDouble(numberOfUsers.getText().toString());
				}

				// Zero, whether typed or from a blank field, shows an alert and sends nothing to
				// payment.
				if (purchasePlanUsers == 0) {
					AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
					alertDialogUtil.alertDialogBuilder(context,
							"Alert", "Please enter valid number of users.",
							1, null, null,
							0, null);

				} else {
					JSONObject pricingPlanObject = new JSONObject();
					try {
						pricingPlanObject.put("selectedPlan", purchasePlanCode);
						pricingPlanObject.put("numOfUsers", purchasePlanUsers);
					} catch (JSONException jsonException) {
						MessageLogger.getLoggerInstance().log("UpgradeMembership",
								"onCreateView", jsonException.getMessage());
					}
					// For premium with "12" typed, the JSON carries selectedPlan PLAN_30 and
					// numOfUsers 12.0.
					PageNavigation.showPayment(context, pricingPlanObject.toString());
				}
			}
		});

		upgradeLaterAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PageNavigation.showSplash(context, true, true);
			}
		});
	}

	/**
	 * This method is responsible for fetching all pricing plan available from
	 * the velviza server.
	 */
	private void getAllPricingPlanFromVelviza() {
		ConnectionList connectionList = new ConnectionList();
		// The request carries only the session key from the global config.
		connectionList.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		// The tag "getAllPricingPlanFromVelviza" must match the check in onHttpResponse, or the
		// labels are never set.
		commonUtil.executeHttpCall(context, "dao/appsservlet?a=getAllPricePlansFromVelviza",
				connectionList, this, "post", "getAllPricingPlanFromVelviza", false);
	}


	@Override
	public void onHttpResponse(String response, String tag) throws JSONException {
		// The body is parsed only for this tag and when it is non-null; in every other case the
		// method goes straight to removeProgress.
		if (response != null && "getAllPricingPlanFromVelviza".equals(tag)) {
			final JSONObject responseObject = new JSONObject(response);
			// A response without planList, or an entry without planCode, throws JSONException out
			// of this method before removeProgress is reached.
			JSONArray planJSONArray = responseObject.getJSONArray("planList");
			for (int i = 0; i < planJSONArray.length(); i++) {
				JSONObject planObject = planJSONArray
						.getJSONObject(i);
				// Each of PLAN_50, PLAN_30 and PLAN_20 relabels its own radio button; other codes
				// are ignored, and if a code appears twice the later entry's label wins.
				if ("PLAN_50".equals(planObject.getString("planCode"))) {
					SpannableStringBuilder enterprisePlanSpan = new SpannableStringBuilder();
					// A missing name leaves only the newline in bold, and a missing price shows
					// "($ per user per month)".
					String planName = (planObject.has("planName") ? planObject
							.getString("planName") : "")
							+ "\n";
					String planPrice = "($"
							+ (planObject.has("planPrice") ? planObject
							.getString("planPrice") : "") + " per user per month)";
					enterprisePlanSpan.append(planName);
					enterprisePlanSpan.append(planPrice);
					// Bold covers the name and its newline. For a name "Pro" and price "9" the
					// label reads "Pro" over "($9 per user per month)", with the first 4
					// characters bold.
					enterprisePlanSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, planName.length(), 0);
					enterpriseRadioButton.setText(enterprisePlanSpan);
				} else if ("PLAN_30".equals(planObject.getString("planCode"))) {
					SpannableStringBuilder premiumPlanSpan = new SpannableStringBuilder();
					String planName = (planObject.has("planName") ? planObject
							.getString("planName") : "")
							+ "\n";
					String planPrice = "($"
							+ (planObject.has("planPrice") ? planObject
							.getString("planPrice") : "") + " per user per month)";
					premiumPlanSpan.append(planName);
					premiumPlanSpan.append(planPrice);
					premiumPlanSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, planName.length(), 0);
					premiumRadioButton.setText(premiumPlanSpan);
				} else if ("PLAN_20".equals(planObject.getString("planCode"))) {
					SpannableStringBuilder litePlanSpan = new SpannableStringBuilder();
					String planName = (planObject.has("planName") ? planObject
							.getString("planName") : "")
							+ "\n";
					String planPrice = "($"
							+ (planObject.has("planPrice") ? planObject
							.getString("planPrice") : "") + " per user per month)";
					litePlanSpan.append(planName);
					litePlanSpan.append(planPrice);
					litePlanSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, planName.length(), 0);
					liteRadioButton.setText(litePlanSpan);
				}
			}
		}
		ProgressOverlay.removeProgress();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow acts as back, and super still runs and supplies the returned value.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}


}
