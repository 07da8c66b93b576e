/*
 * Lets a signed-in user delete their account from a screen of reason checkboxes, a
 * contact-preference checkbox, a confirmation checkbox and a free-text feedback field. Checkbox
 * listeners keep the list of chosen reason indexes and the contact flag in step, and they enable
 * the toolbar delete button only when at least one reason and the confirmation are checked.
 * Pressing the button shows a warning dialog, and its positive answer sends the delete request. A
 * "Yes" success flag from the server then shows a second dialog, whose positive answer resets the
 * local user, firm and session data and restarts at SignIn.
 */
package com.velviza.apptivobase;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteUserAccount extends AppCompatActivity implements OnHttpResponse, OnAlertResponse {

    protected Context context;
    /**
     * checkBox1 to checkBox5 are the deletion reasons, checkBox6 is the contact preference and
     * checkBoxConfirm is the required confirmation.
     */
    private CheckBox checkBox1, checkBox2, checkBox3, checkBox4, checkBox5, checkBox6, checkBoxConfirm;
    /**
     * Holds the zero-based indexes 0 to 4 of the checked reason boxes, in the order they were
     * checked and without duplicates; it becomes the deleteReason payload.
     */
    private ArrayList<Integer> checkedPositions = new ArrayList<>();
    private EditText feedBack;
    private Button button;
    private AlertDialogUtil alert;
    protected AppCommonUtil commonUtil;
    /**
     * Copied from checkBox6 by every checkbox listener, so it reflects that box once any box has
     * changed.
     */
    boolean canContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_user_account);
        checkBox1 = (CheckBox) findViewById(R.id.checkBox_reason1);
        checkBox2 = (CheckBox) findViewById(R.id.checkBox_reason2);
        checkBox3 = (CheckBox) findViewById(R.id.checkBox_reason3);
        checkBox4 = (CheckBox) findViewById(R.id.checkBox_reason4);
        checkBox5 = (CheckBox) findViewById(R.id.checkBox_reason5);
        checkBox6 = (CheckBox) findViewById(R.id.checkBox_reason6);
        checkBoxConfirm = (CheckBox) findViewById(R.id.checkBox_confirm);
        feedBack = (EditText) findViewById(R.id.et_feedback);
        // This box is checked before the listeners are attached, so no listener fires here. The
        // delete button can only be enabled through a checkbox change, so canContact is read from
        // checkBox6 before any delete request.
        checkBox6.setChecked(true);

        // Indexes 5 and 6 never enter checkedPositions because the listener only adds positions
        // below 5; those two boxes get a listener so that it still re-evaluates the button state.
        setCheckBoxListener(checkBox1, 0);
        setCheckBoxListener(checkBox2, 1);
        setCheckBoxListener(checkBox3, 2);
        setCheckBoxListener(checkBox4, 3);
        setCheckBoxListener(checkBox5, 4);
        setCheckBoxListener(checkBox6, 5);
        setCheckBoxListener(checkBoxConfirm, 6);

        context = this;
        commonUtil = new AppCommonUtil(context);
        alert = AlertDialogUtil.getInstance(context);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle("Business Settings");
        }
        // The delete action is a plain button placed at the end of the toolbar rather than a menu
        // item, and it starts disabled.
        button = new Button(this);
        button.setText(R.string.delete_account);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextSize(16f);
        button.setAllCaps(false);
        button.setPadding(0, 0, 20, 0);
        button.setEnabled(false);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = GravityCompat.END;
        toolbar.addView(button, layoutParams);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "deleteAlert" tag routes the answer back to onAlertResponse, which sends the
                // request only on the positive button.
                alert.alertDialogBuilder(context, "Warning", "Are you sure you want to delete this account?", 2, DeleteUserAccount.this, "deleteAlert", 1, null);
            }
        });
    }

    /**
     * Builds and sends the delete request. For example, with reasons 1 and 3 checked in that
     * order, checkedPositions is [0, 2] and deleteReason is {"id":["0","2"]}, and with canContact
     * false it sends "N". The reply arrives in onHttpResponse under the tag "deleteAccount".
     */
    private void deleteAccountParams() {

        ConnectionList connectionList = new ConnectionList();
        if (canContact) {
            connectionList.add(new VelvizaNameValuePair("canContact", "Y"));
        } else {
            connectionList.add(new VelvizaNameValuePair("canContact", "N"));
        }
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        connectionList.add(new VelvizaNameValuePair("reqUserId", defaultConstants.getUserId()));
        JSONObject jsonObject = new JSONObject();
        JSONArray postions = new JSONArray();
        for (Integer position : checkedPositions) {
            postions.put(String.valueOf(position));
        }
        try {
            jsonObject.put("id", postions);
        } catch (JSONException e) {
            Log.d("DeleteAccount", e.toString());
        }
        connectionList.add(new VelvizaNameValuePair("deleteReason", jsonObject.toString()));
        connectionList.add(new VelvizaNameValuePair("moreDetails", feedBack.getText().toString()));
        commonUtil.executeHttpCall(context, "/dao/appsservlet?a=deleteAccount", connectionList,
                this, "get", "deleteAccount", false);
    }

    private void setCheckBoxListener(CheckBox checkBox, final int position) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Re-reads the contact preference on every change of any box.
                canContact = checkBox6.isChecked();
                // Only reason boxes (positions 0 to 4) are recorded. An uncheck, or any change to
                // the contact or confirm box, takes the removal path, which does nothing when the
                // position is absent.
                if (isChecked && position < 5) {
                    if (!checkedPositions.contains(position)) {
                        checkedPositions.add(position);
                    }
                } else {
                    // The Integer cast selects remove(Object), which removes the value; without
                    // it, remove(int) would treat the position as a list index.
                    checkedPositions.remove((Integer) position);
                }
                // The button is enabled only when at least one of the five reasons and the
                // confirmation are checked; grey text marks it as disabled.
                if ((checkBox1.isChecked() || checkBox2.isChecked() || checkBox3.isChecked() || checkBox4.isChecked() || checkBox5.isChecked()) && checkBoxConfirm.isChecked()) {
                    button.setTextColor(Color.WHITE);
                    button.setEnabled(true);
                } else {
                    button.setTextColor(Color.GRAY);
                    button.setEnabled(false);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items; returning true still lets the activity display its options menu.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onHttpResponse(String httpResponse, String tag) throws JSONException, ParseException {
        if (httpResponse != null && !"".equals(httpResponse)) {
            if ("deleteAccount".equals(tag)) {
                JSONObject responseObject = new JSONObject(httpResponse);
                // A missing isSuccess is read as "No"; any value other than "Yes" shows nothing.
                String isSuccess = responseObject.optString("isSuccess", "No");
                if (isSuccess.equals("Yes")) {
                    // The "deletedResponse" tag makes the dialog's positive button run the local
                    // sign-out in onAlertResponse.
                    alert.alertDialogBuilder(context, "Alert", "Your account deleted successfully.", 1, this, "deletedResponse", 0, null);
                }
            }

        }
    }

    @Override
    public void onAlertResponse(int whichButton, String tag, View callerView) {
        if ("deleteAlert".equals(tag) && whichButton == DialogInterface.BUTTON_POSITIVE) {
            deleteAccountParams();
        } else if ("deletedResponse".equals(tag) && whichButton == DialogInterface.BUTTON_POSITIVE) {
            // Resets the stored user and firm ids, the session key, and the util's instances and
            // user cache before SignIn is opened.
            DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
            defaultConstants.setUserId(null);
            defaultConstants.setFirmId(null);
            commonUtil.clearAllInstance();
            VelvizaGlobalConfigData.sessionKey = null;
            commonUtil.clearUserCache(context);
            Intent signInIntent = new Intent(context, SignIn.class);
            // The task is cleared, so every earlier screen, including this one, is finished and
            // SignIn starts as the only activity.
            signInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(signInIntent);
            // Removes any progress overlay still shown before this screen goes away.
            ProgressOverlay.removeProgress();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells analytics that the screen is in the foreground; onPause reports the matching
        // pause.
        AppAnalyticsUtil.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppAnalyticsUtil.activityPaused();
    }
}
