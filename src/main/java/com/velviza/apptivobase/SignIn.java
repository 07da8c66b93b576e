package com.velviza.apptivobase;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.PageNavigation;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Validation;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sign-in screen, opened whenever no session is held. A session stored by an earlier sign-in
 * is taken up again without asking. Otherwise the email and password are posted to the server,
 * and the session it returns is kept where SplashActivity, VelvizaGlobalConfigData and
 * DefaultConstants read it. Other screens also sign in through a plain new SignIn() and login().
 */
public class SignIn extends AppCompatActivity implements OnHttpResponse {

	private Context context;
	private String userName;
	private String password;
	private String accessToken;
	private String firmId;
	private String isFromLogin;
	private String verificationCode;
	/**
	 * Set when AccountManager opened this screen (AccountAuthenticator); the signed-in account is
	 * reported back to it.
	 */
	private AccountAuthenticatorResponse authenticatorResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 0 forces landscape and 1 forces portrait; any other value leaves orientation free.
		int orientation = getResources().getInteger(R.integer.orientation);
		if (orientation == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (orientation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		context = this;
		authenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);

		// As in AppCommonUtil.checkSessionConfig: when the process holds no session, one stored in
		// USER_PREFERENCE is restored if all three values are there, and the start goes on from it.
		// Sign-out clears the stored session key, so the form shows then.
		if (VelvizaGlobalConfigData.sessionKey == null) {
			SharedPreferences settings = getSharedPreferences("USER_PREFERENCE", Context.MODE_PRIVATE);
			String sessionKey = settings.getString("VelvizaSession", "").trim();
			String storedFirmId = settings.getString("firmId", "").trim();
			String storedUserId = settings.getString("userId", "").trim();
			if (!"".equals(sessionKey) && !"".equals(storedFirmId) && !"".equals(storedUserId)) {
				VelvizaGlobalConfigData.sessionKey = sessionKey;
				DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
				defaultConstants.setFirmId(storedFirmId);
				defaultConstants.setUserId(storedUserId);
				PageNavigation.showSplash(context, false, false);
				finish();
				return;
			}
		}
		setContentView(R.layout.activity_sign_in);
		initPage();
	}

	private void initPage() {
		final EditText email = (EditText) findViewById(R.id.et_email);
		final EditText passwordField = (EditText) findViewById(R.id.et_password);
		Button signIn = (Button) findViewById(R.id.btn_sign_in);
		TextView forgotPassword = (TextView) findViewById(R.id.tv_forgot_password);
		TextView signUp = (TextView) findViewById(R.id.tv_sign_up);
		AppAnalyticsUtil.setAnalytics("Sign In");

		signIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty or malformed field gets the app's own alert; only a complete form is
				// sent.
				Validation validation = new Validation(context);
				String emailId = email.getText().toString().trim();
				String pass = passwordField.getText().toString();
				if (validation.isValidEmail(emailId, email, "Please enter a valid email.")
						&& validation.isValidPassword(pass, passwordField)) {
					login(emailId, pass, context, null);
				}
			}
		});
		forgotPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PageNavigation.showForgetPassword(context, email.getText().toString().trim());
			}
		});
		signUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PageNavigation.showPlanSelection(context);
			}
		});
	}

	/**
	 * Signs in without a chosen business; an account with several is sent to SelectFirm.
	 */
	public void login(String userName, String password, Context context, String accessToken) {
		login(context, userName, password, accessToken, null, "true", null);
	}

	/**
	 * Posts the credentials to the server without a session. firmId is the business picked in
	 * SelectFirm, null before; isFromLogin is handed on to SelectFirm and the splash. The answer
	 * comes back to onHttpResponse under "login", shown on the given context.
	 */
	public void login(Context context, String userName, String password, String accessToken,
			String firmId, String isFromLogin, String verificationCode) {
		this.context = context;
		this.userName = userName;
		this.password = password;
		this.accessToken = accessToken;
		this.firmId = firmId;
		this.isFromLogin = isFromLogin;
		this.verificationCode = verificationCode;
		// A null value goes as an empty one.
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("emailId", userName));
		params.add(new VelvizaNameValuePair("password", password));
		params.add(new VelvizaNameValuePair("firmId", firmId));
		params.add(new VelvizaNameValuePair("accessToken", accessToken));
		params.add(new VelvizaNameValuePair("verificationCode", verificationCode));
		new AppCommonUtil(context).callApiWithoutSession(context,
				"login?a=login&generateSessionkey=true&sessionType=mobile", params, this, "post", "login", false);
	}

	/**
	 * Response code "0" signs in: with several businesses and none chosen yet SelectFirm opens,
	 * otherwise the session is stored and the splash starts the app. Any other code shows the
	 * server's message.
	 */
	@Override
	public void onHttpResponse(String response, String requestTag) throws JSONException {
		ProgressOverlay.removeProgress();
		if (response != null && "login".equals(requestTag)) {
			JSONObject respObject = new JSONObject(response);
			JSONObject responseObject = respObject.getJSONObject("responseObject");
			if ("0".equals(respObject.optString("responseCode"))) {
				JSONArray firms = responseObject.optJSONArray("firms");
				if (firmId == null && firms != null && firms.length() > 1) {
					PageNavigation.showFirmSelection(context, firms.toString(), userName, password,
							accessToken, isFromLogin, verificationCode);
				} else {
					String newFirmId = responseObject.getString("firmId");
					String userId = responseObject.getString("userId");
					// Records of another firm or user are removed before the new ids are stored.
					AppUtil.removeRecOnDiffUser(context, newFirmId, userId);
					VelvizaGlobalConfigData.sessionKey = responseObject.getString("authenticationKey");
					DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
					defaultConstants.setFirmId(newFirmId);
					defaultConstants.setUserId(userId);
					AppUtil.storeSessionData((Activity) context);
					if (authenticatorResponse != null) {
						addNewAccount(userName, context);
						Bundle result = new Bundle();
						result.putString(AccountManager.KEY_ACCOUNT_NAME, userName);
						result.putString(AccountManager.KEY_ACCOUNT_TYPE, AppConstants.ACCOUNT_TYPE);
						authenticatorResponse.onResult(result);
					}
					PageNavigation.showSplash(context, false, "true".equals(isFromLogin));
				}
			} else {
				new AlertDialogUtil().alertDialogBuilder(context, "Alert",
						responseObject.optString("responseMessage"), 1, null, null, 0, null);
			}
		}
	}

	/**
	 * Adds the device account, named by the email, under which the contacts sync adapter runs,
	 * and lets the system sync its contacts automatically.
	 */
	public void addNewAccount(String email, Context context) {
		Account account = new Account(email, AppConstants.ACCOUNT_TYPE);
		AccountManager.get(context).addAccountExplicitly(account, null, null);
		ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppAnalyticsUtil.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppAnalyticsUtil.activityPaused();
	}

}
