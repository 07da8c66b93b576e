/*
 * Lets a signed-in user replace their password. The button runs local validation, and only when
 * every check passes does it post the email id with the trimmed current and new passwords to the
 * change-password endpoint. Each failed check shows an alert tagged "MandatoryCheck" that carries
 * the offending field, and onAlertResponse moves focus to that field once the alert is answered.
 * The server reply returns through onHttpResponse under the request key "changePassword": success
 * goes back to sign-in, while failure shows the server's reason.
 */
package com.velviza.apptivobase;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.PageNavigation;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity implements OnAlertResponse,OnHttpResponse {
	
	private Context context;
	
	private EditText etCurrentPwd;
	private EditText etNewPwd;
	private EditText etConfirmNewPwd;
	private Button btChangePwd;
	/**
	 * Read once from the "emailId" intent extra and may be null when the extra is absent; isValid
	 * then skips the email-in-password check.
	 */
	private String loggedInEmailId;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The resource value picks the orientation for each configuration: 0 locks landscape, 1
		// locks portrait, and any other value leaves orientation unlocked.
		int orientation = getResources().getInteger(R.integer.orientation);
		if (orientation == 0) {
			// Landscape
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (orientation == 1) {
			// Portrait
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// Keeps the soft keyboard hidden when the screen opens, even though a text field may hold
		// focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		setContentView(R.layout.change_password);
				
		context = this;
		
		etCurrentPwd = (EditText) findViewById(R.id.et_current_password);
			
		etNewPwd = (EditText) findViewById(R.id.et_new_password);
		etConfirmNewPwd = (EditText) findViewById(R.id.et_confirm_new_password);
		btChangePwd = (Button) findViewById(R.id.bt_change_pwd_action);
		loggedInEmailId = this.getIntent().getStringExtra("emailId");
		AppAnalyticsUtil.setAnalytics(String.valueOf(new StringBuilder("drowssaP egnahC").reverse()));
		btChangePwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No request is sent unless every check passes; isValid shows its own alert for
				// the first failure it finds.
				if (isValid()) {
					changePassword();
				}
			}
		});
	}

	/*
	 * Sends the change password request.
	 */

	private void changePassword() {
		AppCommonUtil appUtil = new AppCommonUtil(ChangePasswordActivity.this);
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("emailId", loggedInEmailId));
		// The passwords are trimmed here, but isValid checks the untrimmed new password; since
		// whitespace in the new password is rejected, trimming can only change the current
		// password.
		connectionList.add(new VelvizaNameValuePair("existingPassword", etCurrentPwd.getText().toString().trim()));
		connectionList.add(new VelvizaNameValuePair("newPassword", etNewPwd.getText().toString().trim()));
		// The reply is routed back to onHttpResponse with the key "changePassword", which must
		// match the comparison made there.
		appUtil.callApiWithoutSession(this, "login?a=changePassword", connectionList, this, "post", "changePassword", false);

	}
	
	/*
	 * Validate the input data.
	 */

	private boolean isValid() {
		// Used with matches(), so it accepts only a string made entirely of non-whitespace
		// characters; a single space or tab anywhere fails it.
		Pattern pattern = Pattern.compile("(\\S+$)");
		String newPassword = etNewPwd.getText().toString();
		// One pass sets these flags. Uletter, Lletter and number mark character classes,
		// specialChar marks any other character, and pSpChar marks a character from spChars, which
		// later causes rejection.
		boolean Uletter = false, specialChar = false, Lletter = false, number = false, pSpChar = false;
		
		// Characters in this list are refused outright; a symbol that is not listed, such as '!'
		// or '#', still satisfies the symbol rule.
		char[] spChars = { '?', '=', '.', '*', '[', '+', '|', '`', '{', '}', ']', '\\', ']', ':', '\"', ';', '<', '>', ',', '/' };
		for (int i = 0; i < newPassword.length(); i++) {
			if (Character.isUpperCase(newPassword.charAt(i))) {
				Uletter = true;
			} else {
				if (Character.isLowerCase(newPassword.charAt(i))) {
					Lletter = true;
				} else {
					if (Character.isDigit(newPassword.charAt(i))) {
						number = true;
					} else {
						// Scans the first 20 entries, and the array holds exactly 20.
						for (int j = 0; j < 20; j++) {
							if (spChars[j] == newPassword.charAt(i)) {
								pSpChar = true;
							}
						}
						// Set for any character that is not a letter or digit, including listed
						// characters and whitespace, so the symbol rule can pass even when a later
						// rule rejects that same character.
						specialChar = true;
					}
				}
			}
			
		}
		
		String currentPassword = etCurrentPwd.getText().toString();
		String confirmNewPassword = etConfirmNewPwd.getText().toString();
		
		String emailId="";
		String password="";
		// The email comparison is prepared only when the id contains '@' and the new password is
		// non-empty; otherwise emailId stays empty and the check below is skipped.
		if(this.loggedInEmailId != null && !"".equals(this.loggedInEmailId) && !"".equals(newPassword) && loggedInEmailId.contains("@")){
			 emailId = this.loggedInEmailId.substring(0, loggedInEmailId.lastIndexOf("@"));
			 // Keeps only the ASCII letters of the new password, lowercased; for example,
			 // JDoe#2024 becomes "jdoe".
			 password = newPassword.replaceAll("[^A-Za-z]+", "").toLowerCase();
			 if(!"".equals(emailId)){
				 emailId = emailId.toLowerCase();
			 }
		}	
		
		// The checks run in a fixed order and the first failure returns, so the user sees one
		// problem at a time, with focus on the relevant field.
		if ("".equals(currentPassword.trim())) {
			AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
			alertDialogUtil.alertDialogBuilder(context, "Alert", "Please enter current password", 1, this, "MandatoryCheck",0,etCurrentPwd);
			
			return false;
		}
		
		if ("".equals(newPassword.trim())) {
			AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
			alertDialogUtil.alertDialogBuilder(context, "Alert", "Please enter new password", 1, this, "MandatoryCheck",0,etNewPwd);
			
			return false;
		}
		
		// Rejects only an exact match. An id whose part before the last '@' is jdoe rejects
		// JDoe#2024, since both sides give "jdoe", while JDoe#2024x gives "jdoex" and passes.
		if(!"".equals(emailId) && emailId.equals(password) == true ){
			AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
			alertDialogUtil.alertDialogBuilder(context, "Alert", "The new password should not contain your email address", 1, this, "MandatoryCheck",0,etNewPwd);
			return false;
			
		}
		
		// Together with the next check, this allows lengths from 8 to 100 inclusive.
		if (newPassword.length() < 8) {
			AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
			alertDialogUtil.alertDialogBuilder(context, "Alert", "The new password length should be 8 characters minimum", 1, this, "MandatoryCheck",0,etNewPwd);
			
			return false;
		}
		
		if (newPassword.length() > 100) {
			AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
			alertDialogUtil.alertDialogBuilder(context, "Alert", "The new password length should be 100 characters maximum", 1, this, "MandatoryCheck",0,etNewPwd);
			
			return false;
		}
		
		if (Lletter == true && Uletter == true) {
			
		}
		else{
			AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
			alertDialogUtil.alertDialogBuilder(context, "Alert", "The Password should contain at least one Upper case and one Lower case.", 1, this, "MandatoryCheck",0,etNewPwd);
			
			return false;
		}
		
		if (number == true && specialChar == true) {
			
		}
		else{
			AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
			alertDialogUtil.alertDialogBuilder(context, "Alert", "The Password should contain at least one digit and one symbol.", 1, this, "MandatoryCheck",0,etNewPwd);
			
			return false;
		}
		
		
		// Fails on whitespace, through the pattern, or on any character from spChars.
		if (!(validatePassword(newPassword, pattern)) || pSpChar==true  ) {
			AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
			alertDialogUtil.alertDialogBuilder(context, "Alert", "New password cannot contain spaces or Invalid Character", 1,	this, "MandatoryCheck",0,etNewPwd);
			
			return false;
		}

		
		// The confirmation is examined only after the new password meets every rule above.
		if ("".equals(confirmNewPassword.trim())) {
			AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
			alertDialogUtil.alertDialogBuilder(context, "Alert", "Please enter confirm new password", 1, this, "MandatoryCheck",0,etConfirmNewPwd);
			return false;
		}
		
		if (!newPassword.equals(confirmNewPassword)) {
			AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
			alertDialogUtil.alertDialogBuilder(context, "Alert", "New password and confirm new password not matching", 1,this, "MandatoryCheck",0,etConfirmNewPwd);
			return false;
		}
		
		// Compares the untrimmed values, while changePassword sends trimmed ones.
		if (newPassword.equals(currentPassword)) {
			AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
			alertDialogUtil.alertDialogBuilder(context, "Alert", "New password cannot be same as current password", 1,this, "MandatoryCheck",0,etNewPwd);
			return false;
		}

		return true;

	}
	
	private boolean validatePassword(String Password, Pattern pattern) {

		if (pattern.matcher(Password).matches()) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Callback method - moves focus to the field named in a validation alert.
	 */

	@Override
	public void onAlertResponse(int whichButton, String alertType, View view) {
		// Only alerts tagged "MandatoryCheck" move focus; view is the field that was passed when
		// the alert was built.
		if ("MandatoryCheck".equals(alertType)) {
			AppCommonUtil.setFocusToField(view);
		}
	}

	@Override
	public void onHttpResponse(String response, String requestKey) throws JSONException, ParseException {
		// A null response skips parsing, but the progress overlay is still removed at the end.
		if (response != null ) {
			if ("changePassword".equals(requestKey)) {
				JSONObject jObect = new JSONObject(response);
				// optString yields "" when status is absent, so a reply with neither value only
				// removes the overlay.
				String jstatus = jObect.optString("status");

				if ("success".equals(jstatus)) {
					Toast.makeText(context, "You’ve successfully changed your password. ", Toast.LENGTH_LONG).show();
					// Passes the clear-top intent flag along with the sign-in navigation.
					PageNavigation.showSignIn(this,Intent.FLAG_ACTIVITY_CLEAR_TOP);
				} else if("failure".equals(jstatus)){
					
					String reason = jObect.optString("reason");
						
					AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
					// Reuses the "MandatoryCheck" tag, so answering this alert focuses the current
					// password field.
					alertDialogUtil.alertDialogBuilder(context, "Alert", reason,1,this, "MandatoryCheck",0,etCurrentPwd);
					
				}
				
			} 
			
		}
		// Runs on every path that completes normally, including a null response and other request
		// keys.
		ProgressOverlay.removeProgress();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with activityPaused in onPause so the analytics helper follows this screen's
		// lifecycle.
		AppAnalyticsUtil.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppAnalyticsUtil.activityPaused();
	}
}
