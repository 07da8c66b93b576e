/*
 * Shows a contact-sync prompt as soon as the activity is created and acts on the answer. The
 * dialog is built with this activity as its listener and the type "allowContact", so the choice
 * comes back through onAlertResponse. A positive answer registers an account for the signed-in
 * employee's email through SignIn.addNewAccount, and any answer then opens VelvizaHomePage.
 */
package com.velviza.apptivobase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.OnAlertResponse;

/**
 * Asks whether to sync the account's contacts, then opens the home page.
 */
public class SyncActivity extends AppCompatActivity implements OnAlertResponse {

    Context context;
    DefaultConstants defaultConstants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same orientation rule as the other screens: 0 means landscape, 1 portrait, anything else
        // the default.
        int orientation = getResources().getInteger(R.integer.orientation);
        if (orientation == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.sync_message);
        context = this;
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        AppAnalyticsUtil.activityResumed();
        AppAnalyticsUtil.setAnalytics("Sync Popup");
        AlertDialogUtil alert =	new AlertDialogUtil();
        // The "allowContact" string here must match the check in onAlertResponse, or the answer is
        // ignored and the home page never opens.
        alert.alertDialogBuilder(context, "",
                null, 2, this, "allowContact",
                1, null);
    }

    @Override
    public void onAlertResponse(int whichButton, String alertDialogType, View v) {

        // Responses carrying any other dialog type are dropped.
        if ("allowContact".equals(alertDialogType)) {
            if (whichButton == AlertDialog.BUTTON_POSITIVE) {
                SignIn accountSync = new SignIn();
                // The email comes from the user data held by the DefaultConstants instance fetched
                // in onCreate.
                accountSync.addNewAccount(defaultConstants.getUserData()
                        .getEmployeeEmailid(), context);
            }
            // Runs for every button, so declining only skips the account step.
            Intent homeActivity = new Intent(context, VelvizaHomePage.class);
            context.startActivity(homeActivity);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        AppAnalyticsUtil.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppAnalyticsUtil.activityResumed();
    }
}
