/*
 * Runs a sign-up flow on one screen that moves through three panels: personal details, an emailed
 * verification code, and password setup. Each step validates input and sends a request through
 * commonUtil.callApiWithoutSession, tagged with a string that onHttpResponse switches on to start
 * the next step. The chain goes checkExistingUser, registerAdminUser, generateResetCode, the code
 * check, and updatePassword, and it ends by opening business registration. The email, names and
 * password saved during validation are shared fields that later requests read, so validateFields
 * must run before any of them. Buttons become unclickable when tapped and become clickable again
 * after a failed check, an alert, or certain responses.
 */
package com.velviza.apptivobase;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.PageNavigation;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Validation;
import com.velviza.customviews.twofactor.OtpView;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnHttpResponse to receive every server reply, and OnAlertResponse so that closing a
 * dialog can clickable buttons again and move focus.
 */
public class Register extends AppCompatActivity implements OnHttpResponse,
		OnAlertResponse {

	private Context context;
	private Validation validation;
	/**
	 * Stays null until setupYourPassword runs, which is why onAlertResponse checks it before use.
	 */
	private Button btnContinue;
	private EditText firstName;
	private EditText lastName;
	private EditText emailId;
	/**
	 * Also null until the password panel is set up; onAlertResponse guards against that.
	 */
	private EditText password;
	private CheckBox cbTermsAndConditions;
	private Button signUpAction;
	/**
	 * These four values are set when input is validated and reused by later requests and by the
	 * final navigation, not read again from the views.
	 */
	String emailIdReg;
	String passwordReg;
	String firstNameReg;
	String lastNameReg;
	boolean isTextChanged = false;
	boolean isSignUp = false;
	boolean isBack = false;
	private TextInputLayout txtInputLayoutForConfirmPassword;
	private AppCommonUtil commonUtil = null;
	/**
	 * Rebuilt on every sign-up attempt in validateFields, before any field is checked.
	 */
	JSONObject signUpData = null;
	/**
	 * Taken from the launching intent and passed through to business registration; it is null if
	 * the extra is absent.
	 */
	String planCode;
	/**
	 * A shared dialog helper, used for the verification-code error alerts in onHttpResponse.
	 */
	AlertDialogUtil alert = new AlertDialogUtil();
	/**
	 * Only one of these three panels is shown at a time; onHttpResponse switches them as the flow
	 * moves on.
	 */
	private LinearLayout llSignUpContainer, llSetupYourPassword, llTwoFactor;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// A resource value of 0 locks landscape and 1 locks portrait; any other value leaves the
		// default orientation.
		int orientation = getResources().getInteger(R.integer.orientation);
		if (orientation == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (orientation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.activity_sign_up_new);
		initPage();

	}

	private void initPage() {

		emailId = findViewById(R.id.email_string);
		firstName = (EditText) findViewById(R.id.first_name_string);
		lastName = (EditText) findViewById(R.id.last_name_string);
		txtInputLayoutForConfirmPassword = findViewById(
				R.id.txtPassword1);
		cbTermsAndConditions = findViewById(R.id.cb_terms_and_conditions);
		signUpAction = findViewById(R.id.signup_action);
		llSignUpContainer =  findViewById(R.id.ll_sign_up_container);
		llTwoFactor =  findViewById(R.id.ll_two_factor);
		llSetupYourPassword = findViewById(R.id.ll_set_up_your_password);
		TextView login = findViewById(R.id.btn_login);
		// context must be set before the helpers below, because they are built from it.
		context = this;
		commonUtil = new AppCommonUtil(context);
		validation = new Validation(context);
		planCode = getIntent().getStringExtra("planCode");

		// The sign-in link may not be in every layout variant, so a missing view is skipped.
		if (login != null) {
			login.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					PageNavigation
							.showSignIn(context,
									Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
			});
		}

		AppAnalyticsUtil.setAnalytics(getResources().getString(R.string.sign_up_string)
				+ ": " + getResources().getString(R.string.persional_info));
		signUpAction.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Turned off first so a second tap cannot start a parallel check; every failing
				// branch in validateFields turns it back on through enableSignUp.
				signUpAction.setClickable(false);
				try {
					validateFields();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		emailId.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

			}
		});

		emailId.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {


			}
		});

		setSpannString();

	}

	/**
	 * Makes the two policy phrases in the consent text tappable, coloured and underlined, each
	 * opening its page in a browser.
	 */
	public void setSpannString() {
		try {

			TextView cntentString = findViewById(
					R.id.txtTermsAndCondition);

			String termsAndCondition = "By clicking \"Sign Up\" you confirm that you accept the Terms and Conditions and Privacy Policy";
			SpannableString spannableString = new SpannableString(
					termsAndCondition);
			String termsAndConditionsURL = "https://www.brightdesk.example/terms-and-conditions/";
			String termsAndConiditonString = "Terms and Conditions";

			ClickableSpan termsAndConditionfunction = new ClickableSpan() {
				@Override
				public void onClick(View widget) {

					openBrowser(termsAndConditionsURL);

				}
			};


			String privacyPolicyURL = "https://www.brightdesk.example/privacy-policy/";
			String privacyPolicy = "Privacy Policy";
			ClickableSpan privacyPolicyCLickable = new ClickableSpan() {

				@Override
				public void onClick(View widget) {
					openBrowser(privacyPolicyURL);
				}
			};
			// indexOf finds where each phrase sits in the sentence. Here "Terms and Conditions"
			// spans offsets 55 to 75 and "Privacy Policy" spans 80 to 94, and each range gets a
			// click span, a colour span and an underline.
			int termAndConIndex = termsAndCondition.indexOf(termsAndConiditonString);

			spannableString.setSpan(termsAndConditionfunction, termAndConIndex, (termAndConIndex + termsAndConiditonString.length()),0);

			int startPolicyIndex = termsAndCondition.indexOf(privacyPolicy);
			spannableString.setSpan(privacyPolicyCLickable, startPolicyIndex, startPolicyIndex + privacyPolicy.length(), 0);


			ForegroundColorSpan fcsHidden1 = new ForegroundColorSpan(this.context.getResources().getColor(R.color.primary_dark_bold));
			spannableString.setSpan(fcsHidden1, termAndConIndex, (termAndConIndex + termsAndConiditonString.length()), 0);

			ForegroundColorSpan fcsHidden2 = new ForegroundColorSpan(this.context.getResources().getColor(R.color.primary_dark_bold));
			spannableString.setSpan(fcsHidden2, startPolicyIndex, startPolicyIndex + privacyPolicy.length(), 0);

			spannableString.setSpan(new UnderlineSpan(), termAndConIndex,(termAndConIndex + termsAndConiditonString.length()), 0);
			spannableString.setSpan(new UnderlineSpan(), startPolicyIndex,(startPolicyIndex + privacyPolicy.length()), 0);

			// ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
			cntentString.setMovementMethod(LinkMovementMethod.getInstance());
			cntentString.setText(spannableString,BufferType.SPANNABLE);
			cntentString.setSelected(true);
		} catch (Exception e) {
			Log.e("Exception ", e.getMessage());
		}

	}

	/**
	 * Sends a VIEW intent for the URL. If no app can handle it, startActivity throws and the
	 * exception is only logged.
	 */
	private void openBrowser(String url) {
		try {

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			context.startActivity(intent);
		} catch (Exception e) {
			Log.d("ViewAdapter", e.getMessage());
		}
	}


	public void validateFields() throws JSONException {

		// The trimmed values are stored in fields because registerAdminUser, verification and
		// password setup all read them later.
		emailIdReg = emailId.getText().toString().trim();
		firstNameReg = firstName.getText().toString().trim();
		lastNameReg = lastName.getText().toString().trim();


		signUpData = new JSONObject();
		signUpData.put("adminFirstName", firstNameReg);
		signUpData.put("adminLastName", lastNameReg);
		signUpData.put("adminEmail", emailIdReg);

		// Create a Pattern object
		Pattern pattern = Pattern.compile("^[a-zA-Z0-9 ]+$");

		// Checks run in order: first name, last name, email, then consent. Only the first failure
		// is reported, with an alert that carries the field to focus.
		if (!"".equals(firstNameReg) && commonUtil.validatePattern(firstNameReg, pattern)) {
			if (!"".equals(lastNameReg) && commonUtil.validatePattern(lastNameReg, pattern)) {

				// Validation.isValidEmail receives the field and the message itself; this branch
				// only makes the button clickable again.
				if (!validation.isValidEmail(emailIdReg, emailId,
						"Please enter a valid email.")) {
					enableSignUp();
				} else if (!cbTermsAndConditions.isChecked()) {
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(context, "Alert",
							"Please agree to the terms and conditions", 1,
							this, "MandatoryCheck", 0, cbTermsAndConditions);
					enableSignUp();
				} else {
					// On success the button stays unclickable until a later alert or response
					// turns it back on.
					checkExistingUser(emailId.getText().toString().trim());
				}


			} else {

				AlertDialogUtil alert = new AlertDialogUtil();
				alert.alertDialogBuilder(context, "Alert", "Please enter a valid last name.", 1,
						this, "MandatoryCheck", 0, lastName);
				enableSignUp();

			}

		} else {

			AlertDialogUtil alert = new AlertDialogUtil();
			alert.alertDialogBuilder(context, "Alert", "Please enter a valid first name.", 1,
					this, "MandatoryCheck", 0, firstName);
			enableSignUp();
		}


	}

	/**
	 * Makes Sign Up clickable again after 500 ms rather than at once.
	 */
	private void enableSignUp() {
		new android.os.Handler().postDelayed(
				new Runnable() {
					public void run() {
						signUpAction.setClickable(true);
					}
				},
				500);
	}

	public void checkExistingUser(String emailId) {
		String apiName = "dao/signup?a=isExistingUser&userEmailId='" + Uri.encode(emailId)
				+ "'";
		commonUtil.callApiWithoutSession(context,
				apiName,
				null, this, "post", "checkExistingUser", false);
	}

	public void createAdminAccount(JSONObject signUpData) {
		ConnectionList values = new ConnectionList();
		// The whole signUpData object goes as one JSON string parameter; sourceType is the
		// lowercase "velviza".
		values.add(new VelvizaNameValuePair("adminAccount", signUpData.toString()));
		values.add(new VelvizaNameValuePair("sourceType","Velviza".toLowerCase(Locale.getDefault())));
		commonUtil.callApiWithoutSession(context,
				"dao/signup?a=createAdminAccount",
				values, this, "post", "createAdminAccount", false);
	}

	/**
	 * Sends the saved email and names as separate form values. The reply comes back tagged
	 * "registerAdminUser".
	 */
	public void registerAdminUser(String emailId, String fname, String lname) {

		ConnectionList values = new ConnectionList();
		values.add(new VelvizaNameValuePair("sessionType",
				"mobile"));
		values.add(new VelvizaNameValuePair("AdminEmail",
				emailId));
		values.add(new VelvizaNameValuePair("AdminFirstName",
				fname));
		values.add(new VelvizaNameValuePair("AdminLastName",
				lname));
		commonUtil.callApiWithoutSession(context, "dao/signup?a=registerAdminUser",
				values, this, "post", "registerAdminUser", false);
	}

	@Override
	public void onAlertResponse(int which, String tag, View view) {
		// Closing any alert that reports here makes both buttons clickable again, whichever step
		// raised it.
		signUpAction.setClickable(true);
		if (btnContinue != null) {
			btnContinue.setClickable(true);
		}
		// "MandatoryCheck" alerts focus the field passed to the dialog. Other tags such as
		// "ValidMail" and "password" focus the password field after 100 ms and open the keyboard,
		// but only once that field exists.
		if ("MandatoryCheck".equals(tag)) {
			AppCommonUtil.setFocusToField(view);
		} else {
			if (password != null) {
				password.postDelayed(new Runnable() {
					public void run() {
						password.setFocusable(true);
						password.setFocusableInTouchMode(true);
						password.requestFocusFromTouch();
						((InputMethodManager) context.getSystemService(
								Context.INPUT_METHOD_SERVICE)).showSoftInput(password,
								0);
					}
				}, 100);
			}
		}
	}

	@Override
	public void onHttpResponse(String response, String what) throws JSONException {
		// Non-empty replies are routed by tag. A null or empty reply is handled only for
		// registerAdminUser, at the bottom.
		if (response != null && !("").equals(response)) {
			if ("checkExistingUser".equals(what)) {
				JSONObject userObject = new JSONObject(response);
				// getString throws JSONException if isOldUser is missing, and that exception
				// leaves this method.
				String isOldUser = userObject.getString("isOldUser");
				// "Y" stops the flow with an alert tagged "password"; any other value goes on to
				// registration.
				if ("Y".equals(isOldUser)) {
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(
							context,
							"Alert",
							"You already have an account in Brightdesk. Please try login.",
							1, this, "password", 0, null);
				} else
					registerAdminUser(emailIdReg, firstNameReg, lastNameReg);
			} else if ("createAdminAccount".equals(what)) {
				signUpAction.setClickable(true);
				JSONObject obj = new JSONObject(response);
				// getString throws if userId is absent, so a reply without it never reaches
				// finish().
				obj.getString("userId");
				finish();
				ProgressOverlay.removeProgress();
			} else if ("registerAdminUser".equals(what)) {
				// This reply is plain text, not JSON, so it is compared before any parse; new
				// JSONObject would throw on it.
				if ("DISPOSABLEDOMAIN".equals(response)) {
					ProgressOverlay.removeProgress();
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(context, "Alert", "Please provide a valid email address.", 1, null, null, 0, null);
					signUpAction.setClickable(true);
				} else {
					JSONObject jsonObject = new JSONObject(response);
					// optString returns an empty string when emailId is absent, and that empty
					// value is still sent on.
					final String newEmailId = jsonObject.optString("emailId");
					callGenerateResetCode(newEmailId);
				}
			} else if ("generateResetCode".equals(what)) {
				JSONObject jsonObject = new JSONObject(response);
				String responseCode = jsonObject.optString("responseCode");
				// Only code "150" opens the verification panel; any other code just removes the
				// progress overlay.
				if ("150".equals(responseCode)) {
					llSignUpContainer.setVisibility(View.GONE);
					llSetupYourPassword.setVisibility(View.GONE);
					llTwoFactor.setVisibility(View.VISIBLE);
					twoFactorAuthentication(llTwoFactor);
				}
				ProgressOverlay.removeProgress();
			} else if ("generateResetCodeWithVerificationCode".equals(what)) {
				JSONObject jsonObject = new JSONObject(response);
				String responseCode = jsonObject.optString("responseCode");
				// 150 moves on to password setup, 151 means a wrong code and 152 an expired one.
				// The removeProgress call after the branches covers every code, including unknown
				// ones.
				if ("150".equals(responseCode)) {
					llSignUpContainer.setVisibility(View.GONE);
					llTwoFactor.setVisibility(View.GONE);
					llSetupYourPassword.setVisibility(View.VISIBLE);
					setupYourPassword(llSetupYourPassword);
				} else if ("151".equals(responseCode)) {
					alert.alertDialogBuilder(context, "Alert", "The verification code you entered is incorrect.", 1, null, null, 0, null);
					ProgressOverlay.removeProgress();
				} else if ("152".equals(responseCode)) {
					alert.alertDialogBuilder(context, "Alert", "The verification code expired.", 1, null, null, 0, null);
					ProgressOverlay.removeProgress();
				}
				ProgressOverlay.removeProgress();
			} else if ("updatePassword".equals(what)) {
				// The reply body is not inspected; any non-empty reply moves on, using the saved
				// values and planCode.
				PageNavigation.showBusinessRegistration(Register.this, "", emailIdReg, firstNameReg, lastNameReg, passwordReg, planCode);
				ProgressOverlay.removeProgress();
			}
		} else if("registerAdminUser".equals(what)){
			// An empty registerAdminUser reply still leads to a code request, using the email
			// saved in validateFields.
			if(response != null && "".equals(response.trim())) {
				callGenerateResetCode(emailIdReg);
			}
		}
	}

	private void callGenerateResetCode(final String emailId){
		// Waits 3000 ms on the main thread's handler before asking the server for a code.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				generateResetCode(emailId, null, "generateResetCode");
			}
		}, 3000);
	}

	private void setupYourPassword(LinearLayout llSetupYourPassword) {
		// Assigns the btnContinue and password fields, which onAlertResponse and enableContinue
		// later use.
		btnContinue = llSetupYourPassword.findViewById(R.id.btn_continue);
		TextView login = (TextView) llSetupYourPassword.findViewById(R.id.btn_login);
		password = (EditText) llSetupYourPassword.findViewById(R.id.password_string);
		EditText confirmPassword = (EditText) llSetupYourPassword.findViewById(R.id.confirm_password_string);

		// Pressing Done on either password field acts like tapping Continue. Returning false lets
		// the default handling still run.
		password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_DONE) {
					btnContinue.performClick();
				}
				return false;
			}
		});
		AppCommonUtil.hideSoftKeyboard(context, password);

		confirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					btnContinue.performClick();
				}
				return false;
			}
		});

		btnContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stays unclickable until a failed check calls enableContinue or an alert is
				// closed.
				btnContinue.setClickable(false);
				validatePasswordFields(password, confirmPassword);
			}
		});

		if (login != null) {
			login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PageNavigation.showSignIn(context,
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
			});
		}
	}

	private void validatePasswordFields(EditText password, EditText confirmPassword) {

		// Not trimmed, so leading or trailing spaces count toward length and the space check.
		passwordReg = password.getText().toString();
		String confirmPasswordReg = confirmPassword.getText().toString();

		// Twenty characters that are refused even though they count as symbols; the loop at 501
		// scans all 20.
		char ch1[] = new char[]{'?', '=', '.', '*', '[', '+', '|', '`', '{', '}', ']', '\\', ']', ':', '"', ';', '<', '>', ',', '/'};

		// Each flag becomes 1 once any character of its class appears. A character that is not
		// upper case, lower case or a digit counts as a symbol.
		int upper = 0, lower = 0, special = 0, number = 0;
		boolean isSpecialCharacterFound = false;

		for (int i = 0; i < passwordReg.length(); i++) {
			if (Character.isUpperCase(passwordReg.charAt(i))) {
				upper = 1;
			} else if (Character.isLowerCase(passwordReg.charAt(i))) {
				lower = 1;
			} else if (Character.isDigit(passwordReg.charAt(i))) {
				number = 1;
			} else {
				for (int j = 0; j < 20; j++) {
					if (ch1[j] == passwordReg.charAt(i)) {
						isSpecialCharacterFound = true;

					}
				}
				special = 1;
			}
		}

		Pattern pattern = Pattern.compile("(\\S+$)");
		//check if email id and password contains same, disallow user to enter the same
		String eMailId = "", passwordCharacters = "";
		if (emailIdReg != null && !"".equals(emailIdReg) && passwordReg != null && !"".equals(passwordReg.trim())) {
			if (emailIdReg.contains("@")) {
				String eMailLocalPart = emailIdReg.substring(0, emailIdReg.lastIndexOf("@"));
				passwordCharacters = passwordReg.replaceAll("[^A-Za-z]+", "").toLowerCase();
				if (!"".equals(eMailLocalPart)) {
					eMailId = eMailLocalPart.toLowerCase();
				}
			}
		}

		// Rules are checked in order and only the first failure is shown: empty, under 8, over
		// 100, letter case, digit and symbol, spaces or refused characters, email overlap, then
		// confirmation. Each failure makes Continue clickable again.
		if ("".equals(passwordReg.trim())) {
			AlertDialogUtil alert = new AlertDialogUtil();
			alert.alertDialogBuilder(context, "Alert", "Please enter a valid password.", 1,
					this, "ValidMail", 0, password);
			enableContinue();
		} else if (passwordReg.length() < 8) {
			AlertDialogUtil alert = new AlertDialogUtil();
			alert.alertDialogBuilder(context, "Alert", "The Password length should be 8 characters minimum.", 1,
					this, "ValidMail", 0, password);
			enableContinue();
		} else if (passwordReg.length() > 100) {
			AlertDialogUtil alert = new AlertDialogUtil();
			alert.alertDialogBuilder(context, "Alert", "The Password length should be 100 characters maximum.", 1,
					this, "ValidMail", 0, password);
			enableContinue();
		} else if (!((lower == 1) && (upper == 1))) {
			AlertDialogUtil alert = new AlertDialogUtil();
			alert.alertDialogBuilder(context, "Alert", "The Password should contain at least one Upper case and one Lower case.", 1,
					this, "ValidMail", 0, password);
			enableContinue();
		} else if (!((number == 1) && (special == 1))) {
			AlertDialogUtil alert = new AlertDialogUtil();
			alert.alertDialogBuilder(context, "Alert", "The Password should contain at least one digit and one symbol.", 1,
					this, "ValidMail", 0, password);
			enableContinue();
		} else if (!commonUtil.validatePattern(passwordReg, pattern) || isSpecialCharacterFound) {
			AlertDialogUtil alert = new AlertDialogUtil();
			alert.alertDialogBuilder(context, "Alert", "Cannot contain spaces or Invalid Character.", 1,
					this, "ValidMail", 0, password);
			enableContinue();
		} else if (!"".equals(eMailId) && passwordCharacters.contains(eMailId)) {
			AlertDialogUtil alert = new AlertDialogUtil();
			alert.alertDialogBuilder(context, "Alert", "The Password should not contain your email address.", 1,
					this, "ValidMail", 0, password);
			enableContinue();
		} else if ("".equals(confirmPasswordReg.trim())) {
			AlertDialogUtil alert = new AlertDialogUtil();
			alert.alertDialogBuilder(context, "Alert",
					"Please enter the confirm password.", 1, this,
					"MandatoryCheck", 0, confirmPassword);
			enableContinue();
		} else if (!passwordReg.equals(confirmPasswordReg)) {
			AlertDialogUtil alert = new AlertDialogUtil();
			alert.alertDialogBuilder(context, "Alert",
					"Password and Confirm Password not matching.", 1, this,
					"MandatoryCheck", 0, confirmPassword);
			enableContinue();
		} else {
			// Only reached when every rule passes and both entries match exactly.
			updatePassword(emailIdReg, password.getText().toString());
		}
	}

	/**
	 * Makes Continue clickable again after 500 ms.
	 */
	private void enableContinue() {
		new android.os.Handler().postDelayed(
				new Runnable() {
					public void run() {
						btnContinue.setClickable(true);
					}
				},
				500);
	}

	public void updatePassword(String EmailId, String password) {
		ConnectionList value = new ConnectionList();
		value.add(new VelvizaNameValuePair("isFrom", "setpassword"));
		value.add(new VelvizaNameValuePair("emailId", EmailId));
		value.add(new VelvizaNameValuePair("password", password));
		// Builds its own helper from the application context instead of using the field. The reply
		// comes back tagged "updatePassword".
		AppCommonUtil commonUtil = new AppCommonUtil(getApplicationContext());
		commonUtil.callApiWithoutSession(
				getApplicationContext(),
				"login?a=updatePassword",
				value, this, "post", "updatePassword", false);
	}

	/**
	 * Sets up the verification panel: it shows the target email, focuses the code input, and
	 * handles continue and resend.
	 */
	private void twoFactorAuthentication(LinearLayout llTwoFactor) {
		TextView txtEmail = (TextView) llTwoFactor.findViewById(R.id.tv_txt_email);
		OtpView otpview = (OtpView) llTwoFactor.findViewById(R.id.otp_view);
		TextView txt_continue = (TextView) llTwoFactor.findViewById(R.id.txt_continue);
		TextView txt_resend = (TextView) llTwoFactor.findViewById(R.id.txt_resend);
		TextView tv_code_err = (TextView) llTwoFactor.findViewById(R.id.tv_code_err);
		TextView tv_email_verification_text = (TextView) llTwoFactor.findViewById(R.id.tv_email_verification_text);
		tv_email_verification_text.setText("Email Verification");
		// Continue stays off until the code box is full.
		txt_continue.setEnabled(false);

		txtEmail.setText(context.getResources().getString(R.string.email_verification_code_subtext) + " " + emailIdReg + ". " + context.getResources().getString(R.string.check_your_spam_folder));

		otpview.setText("");
		otpview.requestFocus();
		commonUtil.showSoftKeyboard(otpview, context);
		otpview.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// getItemCount is the number of code cells. Continue turns on only when the text
				// length equals it, and turns off again when the length drops below it.
				if (otpview.getText().length() == otpview.getItemCount()) {
					txt_continue.setEnabled(true);
				} else if (otpview.getText().length() < otpview.getItemCount()) {
					txt_continue.setEnabled(false);
				}
			}
		});

		txt_continue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Continue turns back on after 500 ms whatever the reply is; errors come back as
				// alerts from onHttpResponse.
				txt_continue.setEnabled(false);
				tv_code_err.setVisibility(View.GONE);
				generateResetCode(emailIdReg, otpview.getText().toString(), "generateResetCodeWithVerificationCode");
				new android.os.Handler().postDelayed(
						new Runnable() {
							public void run() {
								txt_continue.setEnabled(true);
							}
						},
						500);
			}
		});

		txt_resend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				txt_resend.setEnabled(false);
				tv_code_err.setVisibility(View.GONE);
				// Asks for a new code without a verification code. The toast appears at once,
				// before any reply arrives.
				generateResetCode(emailIdReg, null, "generateResetCode");
				Toast.makeText(context, "Verification code has been sent again",Toast.LENGTH_LONG).show();
				new android.os.Handler().postDelayed(
						new Runnable() {
							public void run() {
								txt_resend.setEnabled(true);
							}
						},
						500);

			}
		});
	}

	private void generateResetCode(String emailId, String verificationCode, String requestType) {
		ConnectionList value = new ConnectionList();
		value.add(new VelvizaNameValuePair("sessionType", "mobile"));
		value.add(new VelvizaNameValuePair("emailId", emailId));
		// The verification code is sent only for the check request. requestType also becomes the
		// reply tag that onHttpResponse switches on.
		if("generateResetCodeWithVerificationCode".equals(requestType)) {
			value.add(new VelvizaNameValuePair("verificationCode", verificationCode));
		}
		commonUtil.callApiWithoutSession(context, "dao/signup?a=generateResetCode",
				value, this, "post", requestType, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports resume and pause to the analytics helper, to match the screen name set in
		// initPage.
		AppAnalyticsUtil.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppAnalyticsUtil.activityPaused();
	}
}
