/*
 * Shows a settings screen that loads per-user toggles and a reminder duration from a private
 * preferences file and writes them back, manages the device account behind contact sync, and lets
 * the user re-download one activity type's configuration. onCreateView wires every control: each
 * switch gets its stored value first and only then a listener that writes changes back. Contact
 * sync goes through confirmation dialogs whose answers come back through onAlertResponse, keyed by
 * tag, which adds or removes the account and realigns the switch. Refreshing takes two steps:
 * showActivityPopupToRefresh fills the label tvChooseActivity, then the refresh icon sends a
 * request chosen by that label. onHttpResponse stores the returned JSON in the database and in the
 * global config holders.
 */
package com.velviza.apptivobase;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velviza.activities.followups.ReminderReceiver;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.PageNavigation;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dbhelper.ActivityConfigDBHandler;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the alert callback and the HTTP callback, so dialogs and config requests started
 * here report back to this instance through onAlertResponse and onHttpResponse.
 */
public class Settings extends Fragment implements OnAlertResponse, OnHttpResponse {
    /**
     * Set in onCreateView from getContext(); click handlers created before that assignment read it
     * only when clicked, and by then it is set.
     */
    Context context;
    /**
     * Private preferences file SETTING_PREFERENCE; keys used here are contactSync, callLog, sms,
     * taskNotification, eventNotification, followupNotification and notificationDuration.
     */
    SharedPreferences cache;
    DefaultConstants defaultConstants;
    /**
     * Holds the most recently built dialog, either the duration editor or the activity chooser;
     * both dialogs' buttons dismiss through this field, so they share it.
     */
    Dialog dialog;
    /**
     * Kept as a field because onAlertResponse and resetToggleForContactSync must move it after a
     * dialog answer.
     */
    Switch syncSwitch;
    /**
     * Shows the chosen activity's display text; the refresh icon switches on this text, so its
     * values must match the case labels there, for example My Follow Ups.
     */
    private TextView tvChooseActivity;
    /**
     * Names a home-menu entry must carry to be offered in the activity chooser.
     */
    private List<String> appList;
    /**
     * Chooser selection in display form; reset to null each time the chooser opens and read back
     * by its OK button.
     */
    String activitySelected;

    /**
     * Builds the view and wires all controls. Each switch gets its stored value through setChecked
     * before its listener is attached, so loading never fires a listener or opens a dialog.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        @SuppressLint("InflateParams")
        View settingsView = inflater.inflate(R.layout.settings, container, false);
        TextView linkView = settingsView.findViewById(R.id.settings_text1);
        TextView settingsTextView = settingsView.findViewById(R.id.settings_text);
        TextView deleteAccountTextView = settingsView.findViewById(R.id.txtView_deleteAccount);
        TextView appVersionTextView = settingsView.findViewById(R.id.tv_app_version);
        LinearLayout licenseView = settingsView.findViewById(R.id.ll_open_source_license);
        syncSwitch = settingsView.findViewById(R.id.contact_sync);
        Switch callLog = settingsView.findViewById(R.id.call_log);
        Switch sms = settingsView.findViewById(R.id.sms);
        Switch task = settingsView.findViewById(R.id.task_notification);
        Switch event = settingsView.findViewById(R.id.event_notification);
        Switch followup = settingsView.findViewById(R.id.followup_notification);
        TextView notifyDuration = settingsView.findViewById(R.id.tv_notify_duration);
        // Entries are settingName values from the home-menu settings; Follow Ups is the stored
        // form, shown to the user as My Follow Ups.
        appList = new ArrayList<>();
        appList.add("Call Logs");
        appList.add("Notes");
        appList.add("Tasks");
        appList.add("Follow Ups");
        appList.add("Calendar");
        tvChooseActivity = settingsView.findViewById(R.id.txtPleaseChoose);
        ImageView ivRefresh = settingsView.findViewById(R.id.iv_refresh);
        // Opens the chooser, which only updates the label; no request is sent until the refresh
        // icon is tapped.
        tvChooseActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActivityPopupToRefresh();
            }
        });

        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses the request by the label's text; the placeholder Please Choose, or any
                // other text, matches no case and nothing is sent. Each request passes this
                // fragment as the callback and a request identifier that onHttpResponse switches
                // on.
                switch (tvChooseActivity.getText().toString()) {
                    case "Call Logs":
                        VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllActivity(context, Settings.this, false,
                                AppConstants.ACTIVITY_CALLLOG, "getAllCalllogConfigData");
                        break;

                        case "Notes":
                            VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllNoteConfigData(context, Settings.this, false);
                            break;

                        case "Tasks":
                            VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllActivity(context, Settings.this, false,
                                    AppConstants.ACTIVITY_TASK, "getAllTaskConfigData");
                            break;

                        // The label holds the display form, so follow-ups are matched as My Follow
                        // Ups, not the stored Follow Ups.
                        case "My Follow Ups":
                            VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllActivity(context, Settings.this, false,
                                    AppConstants.ACTIVITY_FOLLOWUP, "getAllFollowupConfigData");
                            break;

                        case "Calendar":
                            VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllActivity(context, Settings.this, false,
                                    AppConstants.ACTIVITY_EVENT, "getAllEventConfigData");
                            break;
                    }
                }
        });
        deleteAccountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageNavigation.showDeleteAccountPage(context);
            }
        });
        LinearLayout hideInvoiceView = settingsView.findViewById(R.id.hide_invoice);

        context = getContext();
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        cache = getContext().getSharedPreferences("SETTING_PREFERENCE", Context.MODE_PRIVATE);
        // Shows the installed versionName; if the package lookup fails, the label keeps its layout
        // text.
        try {
            Activity activity = getActivity();
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            String version = pInfo.versionName;
            appVersionTextView.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.d("Settings", "NameNotFoundException" + e.getMessage());
        }

        settingsTextView.setText(R.string.settings_page_text);
        // This fragment must be hosted by VelvizaHomePage; any other host makes this cast throw
        // ClassCastException.
        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
        velvizaHomePage.updateActionBarDetails("Velviza Apps Settings", null);

        /*
         * Analytics.
         */
        AppAnalyticsUtil.setAnalytics("Velviza Apps Apps: Settings");


        // The span offsets below are fixed: 34 is the length of the prefix appended first, and the
        // span ends 11 characters later. It covers exactly the URL only when url_velviza is 11
        // characters long, so changing the prefix or that resource shifts the range.
        SpannableStringBuilder spannableText = new SpannableStringBuilder();

        String url = context.getResources().getString(R.string.url_velviza);

        spannableText.append("Please use our web application at ");
        spannableText.append(url);
        spannableText.append(" to modify the default behavior of this app.");

        // Makes the URL part of the text a clickable link
        spannableText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                // The link opens url_https_velviza, not the displayed url_velviza text.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getResources().getString(R.string.url_https_velviza)));
                startActivity(intent);
            }

        }, 34, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Colours the same range blue so the clickable part stands out.
        spannableText.setSpan(new ForegroundColorSpan(Color.BLUE), 34, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        linkView.setText(spannableText);

        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        linkView.setMovementMethod(LinkMovementMethod.getInstance());

        licenseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LicenseDailog licenseDailog = new LicenseDailog();
                // switchPopUpFragment skips the add while a fragment with this tag is attached, so
                // repeated taps open only one license dialog.
                switchPopUpFragment(licenseDailog, "licenseDailog");
            }
        });


        // When a key is absent, every toggle defaults to off and the duration to 5 minutes.
        boolean isContactSyncEnable = cache.getBoolean("contactSync", false);
        boolean isCallLogEnable = cache.getBoolean("callLog", false);
        boolean isSMSEnable = cache.getBoolean("sms", false);
        boolean isTaskEnable = cache.getBoolean("taskNotification", false);
        boolean isEventEnable = cache.getBoolean("eventNotification", false);
        boolean isFollowUpEnable = cache.getBoolean("followupNotification", false);
        String notifyDurationVal = cache.getString("notificationDuration", "5");
        // The device account, not the preference, decides contact sync: if the account exists, the
        // switch is on and the preference is forced to true. Otherwise the switch shows the stored
        // value, but the preference is rewritten as false, so a stored true never outlives the
        // account.
        if (syncSwitch != null) {
            final SharedPreferences.Editor editor = cache.edit();
            if (isAccountAdded()) {
                syncSwitch.setChecked(true);
                editor.putBoolean("contactSync", true);
            } else {
                syncSwitch.setChecked(isContactSyncEnable);
                editor.putBoolean("contactSync", false);
            }
            editor.apply();
            // Turning the switch on while the account exists does nothing here.
            syncSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    final SharedPreferences.Editor editor = cache.edit();
                    // With the account present, switching off only opens a confirmation tagged
                    // removeAccount; the account and preference change later in onAlertResponse.
                    if (isAccountAdded()) {
                        if (!isChecked) {
                            AlertDialogUtil util = new AlertDialogUtil();
                            util.alertDialogBuilder(context, "", "Are you sure you want to disable the Contacts sync?", 2,
                                    Settings.this, "removeAccount", 1, null);
                        }
                    } else {
                        // Without an account the user needs contacts access; lacking it, the
                        // switch is forced off, false is stored and a privilege warning is shown.
                        if (!isContactAppAccess()) {
                            syncSwitch.setChecked(false);
                            editor.putBoolean("contactSync", false);
                            AlertDialogUtil util = new AlertDialogUtil();
                            util.alertDialogBuilder(context, null, context.getResources().getString(R.string.privilege_warning), 1, null, "",
                                    0, null);
                        } else {
                            // With access, switching on stores true at once and opens a dialog
                            // tagged allowContact, whose answer adds the account or turns the
                            // switch back off.
                            if (isChecked) {
                                editor.putBoolean("contactSync", true);
                                AlertDialogUtil util = new AlertDialogUtil();
                                util.alertDialogBuilder(context, "", null, 2, Settings.this, "allowContact", 1, null);
                            } else {
                                syncSwitch.setChecked(false);
                                editor.putBoolean("contactSync", false);
                            }
                        }
                    }
                    // One apply covers every branch above; branches that only open a dialog leave
                    // the preference as it was.
                    editor.apply();
                }
            });
        }

        // The call log, SMS, task, event and follow-up switches share one pattern: the stored flag
        // sets the initial state, and each change writes the new state straight back under its own
        // key.
        if (callLog != null) {
            callLog.setChecked(isCallLogEnable);
            callLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Both branches store the same value as isChecked.
                    SharedPreferences.Editor editor = cache.edit();
                    if (isChecked) {
                        editor.putBoolean("callLog", true);
                    } else {
                        editor.putBoolean("callLog", false);
                    }
                    editor.apply();

                }
            });
        }

        // Same pattern as the call log switch, under key sms.
        if (sms != null) {
            sms.setChecked(isSMSEnable);
            sms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SharedPreferences.Editor editor = cache.edit();
                    if (isChecked) {
                        editor.putBoolean("sms", true);
                    } else {
                        editor.putBoolean("sms", false);
                    }
                    editor.apply();
                }
            });
        }

        // Same pattern, under key taskNotification.
        if (task != null) {
            task.setChecked(isTaskEnable);
            task.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SharedPreferences.Editor editor = cache.edit();
                    if (isChecked) {
                        editor.putBoolean("taskNotification", true);
                    } else {
                        editor.putBoolean("taskNotification", false);
                    }
                    editor.apply();
                }
            });
        }

        // Same pattern, under key eventNotification.
        if (event != null) {
            event.setChecked(isEventEnable);
            event.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SharedPreferences.Editor editor = cache.edit();
                    if (isChecked) {
                        editor.putBoolean("eventNotification", true);
                    } else {
                        editor.putBoolean("eventNotification", false);
                    }
                    editor.apply();
                }
            });
        }

        // Same pattern, under key followupNotification.
        if (followup != null) {
            followup.setChecked(isFollowUpEnable);
            followup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SharedPreferences.Editor editor = cache.edit();
                    if (isChecked) {
                        editor.putBoolean("followupNotification", true);
                    } else {
                        editor.putBoolean("followupNotification", false);
                    }
                    editor.apply();
                }
            });
        }

        // Shows the stored duration with a trailing arrow icon; tapping it opens an editor filled
        // from preferences, not from the label.
        if (notifyDuration != null) {
            String notificationDuration = notifyDurationVal + " Minute(s)";
            final TextView tvNotifyDuration = notifyDuration;
            tvNotifyDuration.setText(notificationDuration);
            tvNotifyDuration.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_action_next_item, 0);
            tvNotifyDuration.setCompoundDrawablePadding(10);
            tvNotifyDuration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View alert = inflater.inflate(R.layout.notification_duration_popup, null);
                    dialogBuilder.setView(alert);
                    dialog = dialogBuilder.create();
                    dialog.setCanceledOnTouchOutside(true);
                    final EditText etDuration = alert.findViewById(R.id.et_duration);
                    Button btnOk = alert.findViewById(R.id.bt_ok);
                    Button btnCancel = alert.findViewById(R.id.bt_cancel);
                    // Re-read on each tap so the editor shows the last saved value, even after
                    // earlier edits on this screen.
                    String notifyDurationVal = cache.getString("notificationDuration", "5");
                    etDuration.setText(notifyDurationVal);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String duration = etDuration.getText().toString();
                            // Empty input and a lone dot become 0, which then fails the range
                            // check and shows the warning rather than a parse error.
                            if ("".equals(duration) || ".".equals(duration)) {
                                duration = "0";
                            }
                            try {
                                int intDuration = Integer.parseInt(duration);
                                // Accepts whole minutes from 5 to 59 inclusive: 30 is saved as 30,
                                // 4 and 60 are rejected, and 07 parses to 7 and is saved as 7.
                                // Text such as 2.5 throws NumberFormatException and gets the same
                                // warning.
                                if (intDuration > 4 && intDuration <= 59) {
                                    SharedPreferences.Editor editor = cache.edit();
                                    editor.putString("notificationDuration", String.valueOf(intDuration));
                                    editor.apply();
                                    editor.commit();
                                    String notificationDuration = intDuration + " Minute(s)";
                                    tvNotifyDuration.setText(notificationDuration);
                                    // Runs only after a valid value is saved and the label is
                                    // updated. The dialog closes only on success, so an invalid
                                    // entry leaves it open for another try.
                                    AppCommonUtil.setApiInterval(context, ReminderReceiver.class);
                                    dialog.dismiss();
                                } else {
                                    AlertDialogUtil util = new AlertDialogUtil();
                                    util.alertDialogBuilder(context, null, context.getResources().getString(R.string.duration_warning), 1, null, "",
                                            0, null);
                                }
                            } catch (NumberFormatException exc) {
                                AlertDialogUtil util = new AlertDialogUtil();
                                util.alertDialogBuilder(context, null, context.getResources().getString(R.string.duration_warning), 1, null, "",
                                        0, null);
                            }
                        }
                    });
                    dialog.show();
                }
            });

        }

        return settingsView;
    }

    /**
     * Opens a single-choice list of activity types the user may refresh, reusing the duration
     * popup layout with its minutes row hidden and a new title. The chosen display name reaches
     * tvChooseActivity only when OK is pressed; cancel or an outside tap leaves the label as it
     * was.
     */
    private void showActivityPopupToRefresh() {
        // Cleared so an earlier pick is not taken as the answer; it is set again below only if the
        // current label matches an offered entry.
        activitySelected = null;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View alert = inflater.inflate(R.layout.notification_duration_popup, null);
        dialogBuilder.setView(alert);
        dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        Button btnOk = alert.findViewById(R.id.bt_ok);
        Button btnCancel = alert.findViewById(R.id.bt_cancel);
        TextView title = alert.findViewById(R.id.alert_title);
        TextView tvAppAvailability = alert.findViewById(R.id.tv_no_apps);
        LinearLayout llMinutes = alert.findViewById(R.id.ll_minutes);
        ListView listView = alert.findViewById(R.id.lv_activities);
        // Index within the filtered list, not the home-menu array, of the entry matching the
        // current label; -1 means none.
        int itemIndex = -1;
        JSONArray homeMenuData = defaultConstants.getHomePageSettings();
        Map<String, String> appSecurityMap = defaultConstants.getEnabledAppsFromBusinessSettingsData();
        final List<String> appListToRefresh = new ArrayList<>();
        if (homeMenuData != null && homeMenuData.length() > 0){
            for (int index = 0; index < homeMenuData.length(); index++) {
                JSONObject object = homeMenuData.optJSONObject(index);
                String appName = object.optString("settingName", "");
                String isAppEnabled = object.optString("isEnabled", "");
                String appEnabledInSecurity;
                String appId = object.optString("appSecuritySettingId");
                appEnabledInSecurity = appSecurityMap != null && appSecurityMap.containsKey(appId) ? appSecurityMap.get(appId) : "";
                // An entry is offered when isEnabled is Y, either the user is a super user or the
                // security map holds Y for its appSecuritySettingId, and its name is in appList.
                // Because && binds tighter than ||, both sides of the OR carry the isEnabled test.
                // For a non-super user, an id missing from the map, or a null map, counts as
                // disabled.
                if( ( "true".equals(defaultConstants.getUserData().getIsSuperUser()) && "Y".equals(isAppEnabled) ||
                        (("Y".equals(appEnabledInSecurity)) && "Y".equals(isAppEnabled)))
                        && appList.contains(appName)) {
                    // Added in its settingName form; the rename below affects only the comparison
                    // with the label.
                    appListToRefresh.add(appName);
                    String selectedAppName = tvChooseActivity.getText().toString();
                    if ("Follow Ups".equals(appName)) {
                        appName = "My Follow Ups";
                    }
                    // Example: with offered entries Call Logs, Tasks and Follow Ups and the label
                    // reading My Follow Ups, the third entry matches. itemIndex becomes 2 and
                    // activitySelected becomes My Follow Ups, so pressing OK without a new tap
                    // keeps that choice.
                    if (!"Please Choose".equals(selectedAppName) && selectedAppName.equals(appName)) {
                        itemIndex = appListToRefresh.size() - 1;
                        setActivitySelected(appName);
                    }
                }
            }
        }
        // With no offered entries, the list is hidden and a no-apps message is shown instead.
        if(appListToRefresh.size() > 0) {
            tvAppAvailability.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            final ActivitiesListAdapter activitiesListAdapter = new ActivitiesListAdapter(appListToRefresh);
            listView.setAdapter(activitiesListAdapter);
            if(itemIndex != -1) {
                activitiesListAdapter.setSelectedPostion(itemIndex);
            }
            // Reads the row's displayed text, so the selection is the display form, such as My
            // Follow Ups, which matches the refresh switch's cases.
            listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CheckedTextView tvCheckedTextView = (CheckedTextView) view;
                    activitiesListAdapter.setSelectedPostion(position);
                    setActivitySelected(tvCheckedTextView.getText().toString());
                }
            });
        } else {
            listView.setVisibility(View.GONE);
            tvAppAvailability.setVisibility(View.VISIBLE);
        }
        llMinutes.setVisibility(View.GONE);
        title.setText("Choose Activity");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String activitySelected = getActivitySelected();
                // Blocks OK while entries exist but none is chosen; with an empty list, OK just
                // closes the dialog.
                if(appListToRefresh != null && appListToRefresh.size() > 0 &&  activitySelected == null) {
                    AlertDialogUtil.getInstance(context).alertDialogBuilder(context, "Alert", "Please choose atleast one activity.", 1, null,
                            "Settings", 0, null);
                } else{
                    if(activitySelected != null) {
                        tvChooseActivity.setText(activitySelected);
                        // Sets the label text to black once a choice is copied in.
                        tvChooseActivity.setTextColor(getResources().getColor(android.R.color.black));
                    }
                    dialog.dismiss();
                }

            }
        });
        dialog.show();
    }

    public String getActivitySelected() {
        return activitySelected;
    }

    /**
     * Called from both the preselection loop and the list's click handler.
     */
    public void setActivitySelected(String activitySelected) {
        this.activitySelected = activitySelected;
    }

    /**
     * Handles the config responses requested by the refresh icon. For each known identifier, it
     * updates the stored config row for that activity type and firm, or inserts one when the
     * update touched zero rows. It then loads the same JSON into the matching in-memory holder. A
     * null result skips storage and the toast, but the progress overlay is removed in every case.
     */
    @Override
    public void onHttpResponse(String result, String requestIdentifier)  throws JSONException, ParseException {
        if (result != null) {
            ActivityConfigDBHandler activityConfigDBHandler;
            switch (requestIdentifier){
                case "getAllCalllogConfigData":
                    activityConfigDBHandler = new ActivityConfigDBHandler();
                    // The firm id must be a numeric string; otherwise Long.parseLong throws
                    // NumberFormatException, which this method does not catch.
                    String callLogFirmId = defaultConstants.getFirmId();
                    ContentValues callLogContentValues = new ContentValues();
                    callLogContentValues.put("config_data", result);
                    int callLogUpdateResult = activityConfigDBHandler.updateConfigData(AppConstants.ACTIVITY_CALLLOG, Long.parseLong(callLogFirmId), callLogContentValues);
                    // Zero rows updated means no row exists yet for this type and firm, so one is
                    // inserted with the raw JSON.
                    if (callLogUpdateResult == 0) {
                        activityConfigDBHandler.setConfigData(AppConstants.ACTIVITY_CALLLOG, Long.parseLong(callLogFirmId), result);
                    }
                    // The in-memory holder is updated after the database, so both carry the same
                    // JSON.
                    VelvizaGlobalConfigData.callLogConfigData.setCallLogConfigData(result);
                    VelvizaGlobalConfigData.callLogConfigData.setCallLogConfigDataValues(result);
                    break;

                case "getAllNoteConfigData":
                    activityConfigDBHandler = new ActivityConfigDBHandler();
                    String noteFirmId = defaultConstants.getFirmId();
                    ContentValues noteContentValues = new ContentValues();
                    noteContentValues.put("config_data", result);
                    int noteUpdateResult = activityConfigDBHandler.updateConfigData(AppConstants.ACTIVITY_NOTE, Long.parseLong(noteFirmId), noteContentValues);
                    if (noteUpdateResult == 0) {
                        activityConfigDBHandler.setConfigData(AppConstants.ACTIVITY_NOTE, Long.parseLong(noteFirmId), result);
                    }
                    VelvizaGlobalConfigData.noteConfigData.setNoteConfigData(result);
                    VelvizaGlobalConfigData.noteConfigData.setNoteConfigDataValues(result);
                    break;

                case "getAllTaskConfigData":
                    activityConfigDBHandler = new ActivityConfigDBHandler();
                    String taskFirmId = defaultConstants.getFirmId();
                    ContentValues taskContentValues = new ContentValues();
                    taskContentValues.put("config_data", result);
                    int taskUpdateResult = activityConfigDBHandler.updateConfigData(AppConstants.ACTIVITY_TASK, Long.parseLong(taskFirmId), taskContentValues);
                    if (taskUpdateResult == 0) {
                        activityConfigDBHandler.setConfigData(AppConstants.ACTIVITY_TASK, Long.parseLong(taskFirmId), result);
                    }
                    VelvizaGlobalConfigData.taskConfigData.setTaskConfigData(result);
                    VelvizaGlobalConfigData.taskConfigData.setTaskConfigDataValues(result);
                    break;

                case "getAllFollowupConfigData":
                    activityConfigDBHandler = new ActivityConfigDBHandler();
                    String followupFirmId = defaultConstants.getFirmId();
                    ContentValues followupContentValues = new ContentValues();
                    followupContentValues.put("config_data", result);
                    int followupUpdateResult = activityConfigDBHandler.updateConfigData(AppConstants.ACTIVITY_FOLLOWUP, Long.parseLong(followupFirmId), followupContentValues);
                    if (followupUpdateResult == 0) {
                        activityConfigDBHandler.setConfigData(AppConstants.ACTIVITY_FOLLOWUP, Long.parseLong(followupFirmId), result);
                    }
                    VelvizaGlobalConfigData.followupConfigData.setFollowupConfigData(result);
                    VelvizaGlobalConfigData.followupConfigData.setFollowupConfigDataValues(result);
                    break;

                case "getAllEventConfigData":
                    activityConfigDBHandler = new ActivityConfigDBHandler();
                    String eventFirmId = defaultConstants.getFirmId();
                    ContentValues eventContentValues = new ContentValues();
                    eventContentValues.put("config_data", result);
                    int eventUpdateResult = activityConfigDBHandler.updateConfigData(AppConstants.ACTIVITY_EVENT, Long.parseLong(eventFirmId), eventContentValues);
                    if (eventUpdateResult == 0) {
                        activityConfigDBHandler.setConfigData(AppConstants.ACTIVITY_EVENT, Long.parseLong(eventFirmId), result);
                    }
                    VelvizaGlobalConfigData.eventConfigData.setEventConfigData(result);
                    VelvizaGlobalConfigData.eventConfigData.setEventConfigDataValues(result);
                    break;
            }
            // The toast names the label text, which is the activity that was requested; it is
            // skipped when the fragment is detached. An identifier matching no case still reaches
            // this toast without storing anything.
            if(getContext() != null) {
                Toast.makeText(getContext(), tvChooseActivity.getText().toString()+ " configuration updated.",
                        Toast.LENGTH_SHORT).show();
            }
        }
        ProgressOverlay.removeProgress();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, the host does not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Adds the fragment without a container, under tag, only when the fragment manager holds none
     * with that tag.
     */
    private void switchPopUpFragment(Fragment fragment, String tag) {
        FragmentManager fMgr = getFragmentManager();
        FragmentTransaction ft;
        Fragment newfragment = fMgr.findFragmentByTag(tag);
        if (newfragment == null) {
            ft = getFragmentManager().beginTransaction();
            ft.add(fragment, tag);
            ft.commit();

        }

    }

    /**
     * Hides the search, create, filter and advanced search items of the shared activities menu on
     * this screen.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activities_menu, menu);
        MenuItem simpleSearch = menu.findItem(R.id.action_search);
        MenuItem actionCreate = menu.findItem(R.id.action_create);
        MenuItem filter = menu.findItem(R.id.action_filter);
        MenuItem advancedSearch = menu.findItem(R.id.action_advanced_search);
        filter.setVisible(false);
        advancedSearch.setVisible(false);
        actionCreate.setVisible(false);
        simpleSearch.setVisible(false);
    }

    /**
     * Receives answers from the two contact-sync dialogs by tag. For allowContact, positive stores
     * true and adds the account with the employee email, and negative turns the switch off and
     * stores false. For removeAccount, positive removes the account and stores false, while a
     * failed removal or any other answer calls resetToggleForContactSync.
     */
    @Override
    public void onAlertResponse(int response, String tag, View view) {
        if ("allowContact".equals(tag)) {
            SharedPreferences.Editor editor = cache.edit();
            if (response == DialogInterface.BUTTON_POSITIVE) {
                editor.putBoolean("contactSync", true);
                new SignIn().addNewAccount(defaultConstants.getUserData().getEmployeeEmailid(), context);
            } else if (response == DialogInterface.BUTTON_NEGATIVE) {
                if (syncSwitch != null) {
                    syncSwitch.setChecked(false);
                }
                editor.putBoolean("contactSync", false);
            }
            editor.apply();
        } else if ("removeAccount".equals(tag)) {
            final SharedPreferences.Editor editor = cache.edit();
            if (response == DialogInterface.BUTTON_POSITIVE) {
                boolean isRemoved = removeAccount();
                if (isRemoved) {
                    editor.putBoolean("contactSync", false);
                    editor.apply();
                    Toast.makeText(getContext(), "Sync stopped successfully.", Toast.LENGTH_LONG).show();
                } else {
                    resetToggleForContactSync();
                }

            } else {
                resetToggleForContactSync();
            }
        }
    }

    /**
     * Makes the switch and the preference agree with isAccountAdded. When the account exists,
     * setting the switch on re-enters its listener, which takes no action for on with an account
     * present.
     */
    private void resetToggleForContactSync() {
        final SharedPreferences.Editor editor = cache.edit();
        if (isAccountAdded()) {
            if (syncSwitch != null) {
                syncSwitch.setChecked(true);
            }
            editor.putBoolean("contactSync", true);
        } else {
            if (syncSwitch != null) {
                syncSwitch.setChecked(false);
            }
            editor.putBoolean("contactSync", false);
        }
        editor.apply();
    }

    /**
     * True only when an account of type "com.velviza.apptivobase" exists whose name equals the
     * employee email. The email must be non-null, or equals throws NullPointerException.
     */
    @SuppressLint("MissingPermission")
    public boolean isAccountAdded() {
        // The loop does not stop at the first match; the result is still true if any account of
        // this type carries the employee email.
        String accountType = "com.velviza.apptivobase";
        String accountName = defaultConstants.getUserData().getEmployeeEmailid();
        boolean isAdded = false;
        AccountManager manager = AccountManager.get(getContext());
        Account[] accounts = manager.getAccounts();
        if (accounts.length > 0) {
            for (Account account : accounts) {
                if (accountType.equals(account.type)) {
                    if (accountName.equals(account.name)) {
                        isAdded = true;
                    }
                }
            }
        }
        return isAdded;
    }

    /**
     * Removes the first account of the app's type whose name is the employee email. True is
     * returned as soon as a match is passed to removeAccountExplicitly, whatever that call
     * returns; false when no account matches.
     */
    @SuppressLint("MissingPermission")
    private boolean removeAccount() {
        String accountType = "com.velviza.apptivobase";
        String accountName = defaultConstants.getUserData().getEmployeeEmailid();
        AccountManager manager = AccountManager.get(getContext());
        boolean isRemoved = false;
        Account[] accounts = manager.getAccounts();
        if (accounts.length > 0) {
            for (Account account : accounts) {
                if (accountType.equals(account.type)) {
                    if (accountName.equals(account.name)) {
                        manager.removeAccountExplicitly(account);
                        isRemoved = true;
                        break;
                    }
                }
            }
        }
        return isRemoved;
    }


    /**
     * True when AppConstants.appList holds the contacts name, the user has the CRM_ACCESS_CONTACTS
     * privilege, and the app common JSON lists, under apps, an entry with an appCategory object
     * whose appList has an item named like the contacts string or coded like the contacts code.
     * Null content, a missing apps array, or entries lacking appCategory or appList give false.
     * Any exception, such as malformed JSON or a null privilege list, is logged and the value
     * found so far is returned.
     */
    public boolean isContactAppAccess() {
        boolean isContactsAccess = false;
        final DefaultConstants constants = DefaultConstants.getDefaultConstantsInstance();
        String appCommonContent = constants.getAppCommonContent();
        try {
            if(appCommonContent != null){
                final List<String> privilegeContent = constants.getUserData().getUserPrivilegeList();
                final JSONObject appCommon = new JSONObject(appCommonContent);
                JSONArray appsArray = appCommon.optJSONArray("apps");
                if(appsArray != null){
                    for(int index = 0; index < appsArray.length(); index++) {
                        final JSONObject appsObject = appsArray.optJSONObject(index);
                        if(appsObject != null){
                            final JSONObject appCategoryObject = appsObject.optJSONObject("appCategory");
                            final JSONArray appListArray = appsObject.optJSONArray("appList");
                            if(appCategoryObject != null && appListArray != null && appListArray.length() > 0){
                                for(int appListIndex = 0; appListIndex < appListArray.length(); appListIndex++) {
                                    final JSONObject appListObject = appListArray.optJSONObject(appListIndex);
                                    // optString gives an empty string for a missing key, so a
                                    // missing name or code simply fails to match; a null item in
                                    // appList makes this line throw, which ends the search through
                                    // the catch below.
                                    final String appName = appListObject.optString("appName");
                                    final String appCode = appListObject.optString("appCode");
                                    // The list and privilege tests do not depend on the item but
                                    // are checked for each one; if either fails, no item can
                                    // match.
                                    if(AppConstants.appList.contains(getResources().getString(R.string.contacts_string)) && privilegeContent.contains("CRM_ACCESS_CONTACTS")){
                                        if(appName.equals(getResources().getString(R.string.contacts_string)) ||
                                                appCode.equals(getResources().getString(R.string.contacts_code_string))) {
                                            isContactsAccess = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e){
            Log.d("Settings :", "isContactAppAccess : " + e.getMessage());
        }
        return isContactsAccess;
    }

    /**
     * Single-choice adapter for the chooser over raw settingName values; rows show Follow Ups as
     * My Follow Ups, while each view's tag keeps the raw name.
     */
    public class ActivitiesListAdapter extends BaseAdapter {
        List<String> list;
        /**
         * -1 means no row has been marked; while it stays -1, getView leaves each row's checked
         * state untouched.
         */
        int selectedPosition = -1;

        ActivitiesListAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since the list has no other key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows; the row layout's root must be a CheckedTextView for the cast
            // below.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                convertView = inflater.inflate(
                        R.layout.list_item_single_choice, parent, false);
            }
            String appName = list.get(position);
            CheckedTextView checkedTextView = (CheckedTextView) convertView;
            checkedTextView.setTextColor(Color.BLACK);
            if (!"Follow Ups".equals(appName)) {
                checkedTextView.setText(appName);
            } else {
                checkedTextView.setText("My Follow Ups");
            }
            convertView.setTag(appName);

            // Checks only the selected row and unchecks the rest, so a recycled row never keeps a
            // stale check once a selection exists.
            if (selectedPosition != -1) {
                if (selectedPosition == position) {
                    ((CheckedTextView) convertView).setChecked(true);
                } else {
                    ((CheckedTextView) convertView).setChecked(false);
                }
            }
            return convertView;
        }

        /**
         * Redraws the list so getView applies the new check marks.
         */
        public void setSelectedPostion(int position) {
            this.selectedPosition = position;
            notifyDataSetChanged();
        }
    }
}
