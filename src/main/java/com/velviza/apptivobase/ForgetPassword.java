/*
 * Screen where a user asks for a password-reset email. initPage wires three listeners: a tap on
 * the background layout hides the keyboard, the send button validates the trimmed email and posts
 * it without a session, and the create-account text opens plan selection. The reply comes back
 * through onHttpResponse under the source tag forgotPassword, which re-enables the button and
 * shows a notice whose tag, passwordSent, routes its button press to onAlertResponse. The click
 * handler and the response callback share the send button's clickable state.
 */
package com.velviza.apptivobase;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.PageNavigation;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Validation;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import org.json.JSONException;

public class ForgetPassword extends AppCompatActivity implements OnHttpResponse, OnAlertResponse {

    Context context;
    private Button sendPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation resource picks the lock: 0 forces landscape, 1 forces portrait, and any
        // other value leaves the orientation unrequested. It runs before super.onCreate, so the
        // request is in place before the layout is set.
        int orientation = getResources().getInteger(R.integer.orientation);
        if (orientation == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initPage();
    }

    private void initPage() {
        final EditText emailId = (EditText) findViewById(R.id.user_email_id);
        final LinearLayout llayForgetPassword = (LinearLayout)findViewById(R.id.llay_forgetpassword);
        TextView tvCreateAccount = (TextView)findViewById(R.id.tv_create_account);
        sendPassword = (Button) findViewById(R.id.send_password);
        context = this;

        final AppCommonUtil commonUtil = new AppCommonUtil(context);
        AppAnalyticsUtil.setAnalytics(getResources().getString(R.string.forgotpassword));

        // A caller may pass an address under the EmailId extra; setting the selection puts the
        // cursor after it.
        String userEmail = getIntent().getStringExtra("EmailId");
        if (userEmail != null){
            emailId.setText(userEmail);
            emailId.setSelection(userEmail.length());
        }

        llayForgetPassword.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm !=null){
                    imm.hideSoftInputFromWindow(llayForgetPassword.getWindowToken(), 0);
                }
            }
        });
        sendPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocking further taps until the request finishes keeps a double tap from sending
                // two reset requests.
                sendPassword.setClickable(false);

                Validation validation = new Validation(context);
                String email = emailId.getText().toString().trim();

                if(validation.isValidEmail(email, emailId, "Please enter a valid email.")){
                    ConnectionList nameValuePairs = new ConnectionList();
                    nameValuePairs.add(new VelvizaNameValuePair("emailId", email));
                    // The source tag forgotPassword is what onHttpResponse matches to show the
                    // notice.
                    commonUtil.callApiWithoutSession(context,"login?a=forgotPassword", nameValuePairs,
                            ForgetPassword.this, "post", "forgotPassword", false);

                }else{
                    // On an invalid address the button unlocks after 500 ms rather than at once.
                    Handler handler  = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendPassword.setClickable(true);
                        }
                    }, 500);
                }

            }
        });
        tvCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppCommonUtil.hideSoftKeyboard(context, view);
                PageNavigation.showPlanSelection(ForgetPassword.this);
            }
        });
    }

    @Override
    public void onAlertResponse(int buttonPressed, String source, View v) {
        // Only the notice shown after the reset request is handled; when the fragment back stack
        // holds more than one entry, the top one is popped.
        if ("passwordSent".equals(source)) {
            if(getFragmentManager().getBackStackEntryCount()>1){
                getFragmentManager().popBackStackImmediate();
            }
        }
    }

    @Override
    public void onHttpResponse(String response, String source) throws JSONException {

        // The button is unlocked for every response, whatever its source, so a later tap can
        // retry.
        if(sendPassword != null){
            sendPassword.setClickable(true);
        }

        if ("forgotPassword".equals(source)) {
            AlertDialogUtil mAlertDialogUtil =new AlertDialogUtil();
            // The same wording is shown whatever the reply says, since the response string is not
            // inspected.
            mAlertDialogUtil.alertDialogBuilder(context, "Forgot Password",
                    "If the email address provided is registered with us, we have sent an email to reset your password. " +
                            "Please ensure that you have entered the correct email address. " +
                            "Check your spam folder or contact your admin if you have not received the email.",
                    1, this, "passwordSent", 0, null);
        }

        ProgressOverlay.removeProgress();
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
