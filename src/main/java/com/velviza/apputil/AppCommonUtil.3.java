package com.velviza.apputil;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.activities.email.ComposeMail;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.SignIn;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared helpers for keyboard, connectivity, session, dialog, tag-chip and date handling. Several
 * instance methods use the static context below, so they only work after something has set it.
 */
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {
    /**
     * One context is shared by every instance. alertSMSOrCall and alertEmailIntent overwrite it,
     * and showToast, isValidDate, getTagsView, showConfirmation and markAsComplete read whichever
     * was stored last.
     */
    private static Context context;
    private DefaultConstants defaultConstants;
    /**
     * Holds the most recently built chooser dialog. The click listeners read this field when
     * clicked, so they dismiss the dialog stored at that moment.
     */
    private Dialog dialog = null;

    public static void hideSoftKeyboard(Context context, View view) {
        // A null view does nothing, since there is no window token to hide the keyboard from.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void showSoftKeyboard(EditText editText, Context context){
        if(editText != null){
            editText.requestFocus();
            // The cursor is moved to the end of the existing text before the keyboard is
            // requested.
            editText.setSelection(editText.getText().length());
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    public static boolean isSMSEnable(String phoneNumber) {
        Map<String, JSONObject> phoneMapObejct = DefaultConstants.getDefaultConstantsInstance().getPhoneMapObejct();
        if (phoneMapObejct != null && phoneMapObejct.size() > 0 && phoneMapObejct.containsKey(phoneNumber)) {
            JSONObject object = phoneMapObejct.get(phoneNumber);
            // A missing number, a missing flag or any value other than exactly "Y" counts as SMS
            // disabled.
            if (object != null && "Y".equals(object.optString("isSmsEnabled", "N"))) {
                return true;
            }
        }
        return false;
    }

    public void outgoingDiallerPad(String phoneNo, long fromObjectId, long fromObjectRefId, String fromObjectName, Context context) {

        // The caller record is stored before the dialer opens so it is still available after the
        // user returns from the call.
        defaultConstants.setFromObjectId(String.valueOf(fromObjectId));
        defaultConstants.setFromObjectRefId(String.valueOf(fromObjectRefId));
        defaultConstants.setFromObjectRefName(fromObjectName);
        defaultConstants.setPhoneNumber(phoneNo);

        // ACTION_DIAL only prefills the dialer; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);

        intent.setData(Uri.parse("tel:" + phoneNo));

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "This feature not available for your device.", Toast.LENGTH_LONG).show();
            MessageLogger.getLoggerInstance().log("App Common Util", "Out Going Dialler Pad", e.getMessage());
        }

    }

    public boolean isConnectingToInternet() {
        return isConnectingToInternet(context);
    }

    /**
     * A network that is still connecting counts as available. A null context or no active network
     * returns false.
     */
    public static boolean isConnectingToInternet(Context context) {
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null) {
                    if (info.isConnectedOrConnecting()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void showConfirmation(View parentLayout) {
        if (context != null) {
            // The static context must be an Activity here, or this cast fails.
            ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, null, "", false);
            AlertDialogUtil.getInstance(context).alertDialogBuilder(
                    context,
                    "Info",
                    "Unable to connect. Try again after enabling the network connection. ",
                    2, this, "NetworkError", 1, parentLayout);
        }
    }

    public void checkSession(Context context) {
        if (VelvizaGlobalConfigData.sessionKey == null) {

            Log.d("AppCommonUtil", "checkSession: + session null");

            // Schedule the sign-in screen and restart the process
            Intent mIntent = new Intent(context, SignIn.class);
            int mPendingIntentId = 0;
            // The restart alarm must be registered before System.exit below. Without it, killing
            // the process would leave nothing to reopen SignIn.
            PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mIntent, 0);
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The alarm fires 200 ms after the current time, which is after the process has
            // exited.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, mPendingIntent);
            // This ends the whole process with status 2, not just the current activity. Any
            // unsaved in-memory state is lost.
            System.exit(2);
        }
    }

    public void checkSessionConfig(Context context) {
        if (VelvizaGlobalConfigData.sessionKey == null) {
            SharedPreferences settings;
            // Mode 0 is MODE_PRIVATE. The preference file name and keys must match the ones used
            // when the session was saved.
            settings = context.getSharedPreferences("USER_PREFERENCE", 0);
            String session_key = settings.getString("VelvizaSession", "").trim();
            String firm_id = settings.getString("firmId", "").trim();
            String user_Id = settings.getString("userId", "").trim();

            // The session is restored only when all three stored values are non-empty after
            // trimming. If any one is missing, checkSession runs and restarts the app at sign-in,
            // because sessionKey is still null.
            if (!("".equals(session_key)) && !("".equals(firm_id)) && !("".equals(user_Id))) {
                VelvizaGlobalConfigData.sessionKey = session_key;
                defaultConstants.setFirmId(firm_id);
                defaultConstants.setUserId(user_Id);
            } else {
                checkSession(context);
            }
        }
    }


    /**
     * Returns true by default, including for a null array or null id. It becomes false only when
     * an entry with a matching objectRefId reads exactly "Unread". Once false, later matching
     * entries do not reset it.
     */
    public boolean isEmailRead(JSONArray contactReadStatusCollection, String id) {
        boolean isRead = true;
        if (contactReadStatusCollection != null && id != null) {
            for (int i = 0; i < contactReadStatusCollection.length(); i++) {
                JSONObject jsonObject = contactReadStatusCollection.optJSONObject(i);
                String objectRefId = jsonObject.optString("objectRefId");
                String readStatus = jsonObject.optString("readStatus");
                if (id.equals(objectRefId)) {
                    if ("Unread".equals(readStatus)) {
                        isRead = false;
                    }
                }

            }
        }
        return isRead;
    }

    public void alertSMSOrCall(final boolean hasCallPrivilege, final String phoneNumber, final long objectId, final long objectRefId, final String objectRefName, final Context context) {
        AppCommonUtil.context = context;
        LayoutInflater inflater;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        inflater = LayoutInflater.from(context);
        View alertDialogView = inflater.inflate(R.layout.alert_callorsms, null);
        alertDialogBuilder.setView(alertDialogView);
        dialog = alertDialogBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        TextView title = (TextView) alertDialogView.findViewById(R.id.alert_title);
        TextView tv_sms = (TextView) alertDialogView.findViewById(R.id.tv_sms);
        TextView tv_calllog = (TextView) alertDialogView.findViewById(R.id.tv_calllog);
        title.setTypeface(null, Typeface.BOLD);

        tv_sms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                String[] permissionsList = new String[]{
                        Manifest.permission.READ_SMS,
                        Manifest.permission.SEND_SMS,
                        Manifest.permission.RECEIVE_SMS,
                };
                        // setType after setData clears the URI. This intent therefore depends on
                        // the MIME type and the "address" extra to carry the number.
                        Intent msg = new Intent(Intent.ACTION_VIEW);
                        Uri smsUri = Uri.parse("smsto:");
                        msg.setData(smsUri);
                        msg.putExtra("address", phoneNumber);
                        msg.setType("vnd.android-dir/mms-sms");
                        msg.putExtra("sms_body", "");
                        try {
                            context.startActivity(msg);
                        } catch (ActivityNotFoundException e) {
                            try {
                                // Fallback for devices with no handler for the first intent. Here
                                // setData runs after setType, so the type is cleared and the sms:
                                // URI carrying the number is what gets matched.
                                Uri smsToUri = Uri.parse("sms:" + phoneNumber);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.putExtra("sms_body", "");
                                intent.setType("vnd.android-dir/mms-sms");
                                intent.setData(smsToUri);
                                context.startActivity(intent);
                            } catch (Exception e1) {
                                Toast.makeText(context, "This feature not available for your device.", Toast.LENGTH_LONG).show();
                                MessageLogger.getLoggerInstance().log("App Common Util", "Out Going Dialler Pad", e.getMessage());
                            }
                        }
            }
        });

        tv_calllog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (hasCallPrivilege) {
                    defaultConstants.setCallType("isFromVelviza");
                    outgoingDiallerPad(phoneNumber, objectId, objectRefId, objectRefName, context);
                } else {
                    new AlertDialogUtil().alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
                }
            }
        });
        dialog.show();
    }


    public void alertEmailIntent(final String emailId, final Bundle bundle, final Context context, final String isFrom, final androidx.appcompat.app.AlertDialog mMoreEmailOptionAlertDialog) {
        AppCommonUtil.context = context;
        LayoutInflater inflater;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        inflater = LayoutInflater.from(context);
        View alertDialogView = inflater.inflate(R.layout.email_option_layout, null);
        alertDialogBuilder.setView(alertDialogView);
        dialog = alertDialogBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        TextView title = alertDialogView.findViewById(R.id.alert_title);
        TextView tv_velviza_email = alertDialogView.findViewById(R.id.tv_velviza_email);
        TextView tv_more = alertDialogView.findViewById(R.id.tv_more);
        title.setTypeface(null, Typeface.BOLD);

        tv_velviza_email.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The outer "more options" dialog is closed first so neither dialog stays over the
                // compose screen.
                if (mMoreEmailOptionAlertDialog != null && mMoreEmailOptionAlertDialog.isShowing()) {
                    mMoreEmailOptionAlertDialog.dismiss();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                if ("View".equals(isFrom)) {
                    ComposeMail mail = new ComposeMail();
                    mail.setArguments(bundle);
                    // When isFrom is "View", the context is cast without a check, so it must be an
                    // VelvizaHomePage. The other branch does check the type.
                    VelvizaHomePage page = (VelvizaHomePage) context;
                    if (page != null) {
                        page.switchFragment(mail, "ComposeMail");
                    }
                } else if (context != null && context instanceof VelvizaHomePage) {
                    ((VelvizaHomePage) context).switchActivitiesFragment("ComposeMail", bundle, null, false);
                }
            }
        });

        tv_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (dialog != null) {
                    dialog.dismiss();
                }
                showOutsideMail(context, emailId);
            }
        });
        dialog.show();
    }

    public void showOutsideMail(Context context, String emailId) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailId});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
        // The message/rfc822 type limits the chooser to apps that handle email. The chooser is
        // shown even if a default app exists.
        emailIntent.setType("message/rfc822");
        try {
            context.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "This feature not available for your device.", Toast.LENGTH_LONG).show();
        }
    }

    public void showToast(String text) {
        if (!("".equals(text))) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public float convertDpValueToPx(Context context, float dp) {
        // Scales by screen density. For example, 16 dp on a density-2.0 screen gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public Date getFormatedDate(String strDate) throws ParseException {
        DateFormat formatter;
        Date date;
        // Single-letter h, m and s fields accept one or more digits. Locale.ENGLISH makes month
        // names and AM/PM parse in English regardless of the device locale.
        String inputDateFormat = "MMM d, yyyy h:m:s a";
        formatter = new SimpleDateFormat(inputDateFormat, Locale.ENGLISH);
        date = (Date) formatter.parse(strDate);
        return date;
    }

    /**
     * Returns false and shows an alert only when both dates parse and "to" is earlier than "from".
     * Equal dates, an empty value, or a parse failure (which is only logged) all return true.
     */
    public boolean isValidDate(String dateFormat, String fromDate, String toDate, String dateType) {
        SimpleDateFormat outputDateFormat = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        boolean isValidDate = true;
        try {
            if (!"".equals(fromDate) && !"".equals(toDate)) {
                Date dFrom = outputDateFormat.parse(fromDate);
                Date dTo = outputDateFormat.parse(toDate);
                if (dTo.before(dFrom)) {
                    isValidDate = false;
                    AlertDialogUtil alertDialogBuilder = new AlertDialogUtil();
                    alertDialogBuilder.alertDialogBuilder(context, "Mandatory", dateType + " : To date should not be less than From date.", 1, null, null, 0, null);
                }
            }
        } catch (ParseException e) {
            MessageLogger.getLoggerInstance().log("AppCommonUtil", "compareDate", e.getMessage());
        }
        return isValidDate;
    }

    public void updateTagsView(ViewGroup tagsContainer, List<DropDown> addedTagsList, Map<String, DropDown> removedTagsList) {
        updateTagsView(tagsContainer, addedTagsList, removedTagsList, null, "Tags");
    }

    public void updateTagsView(ViewGroup tagsContainer, List<DropDown> addedTagsList, Map<String, DropDown> removedTagsList, OnTagRemoved ontagRemoved, String isFrom) {
        for (int i = 0; i < addedTagsList.size(); i++) {
            DropDown dropDown = addedTagsList.get(i);
            // getTagsView tags each chip's root view with the DropDown id. A chip already on
            // screen is found here and only relabelled, not duplicated.
            View tagsView = tagsContainer.findViewWithTag(dropDown.getId());
            if (tagsView == null) {
                View tagView = getTagsView(tagsContainer, dropDown, removedTagsList, addedTagsList, ontagRemoved, isFrom);
                // The new chip goes before the container's current last child, so that last child
                // stays at the end. With an empty container the index is -1, and the view is
                // appended.
                tagsContainer.addView(tagView, tagsContainer.getChildCount() - 1);
            } else {
                TextView text = tagsView.findViewById(androidx.media.R.id.text);
                if (text != null) {
                    String tagName = dropDown.getName();
                    text.setTag(dropDown);
                    text.setText(tagName);
                }
            }
        }

        for (Map.Entry<String, DropDown> dropDownEntry : removedTagsList.entrySet()) {
            // Removal runs after the add/update pass. A tag that appears in both collections
            // therefore ends up without a view.
            View tagsView = tagsContainer.findViewWithTag(dropDownEntry.getValue().getId());
            if (tagsView != null) {
                tagsContainer.removeView(tagsView);
            }
        }
    }

    public View getTagsView(final ViewGroup tagsContainer, final DropDown tag, final Map<String, DropDown> removedTagsList, final List<DropDown> addedTagsList, final OnTagRemoved ontagRemoved, final String isFrom) {
        final View tagView = LayoutInflater.from(context).inflate(R.layout.attendees_and_association, null, false);
        ImageView tagIcon = (ImageView) tagView.findViewById(R.id.app_icon);
        TextView tagName = (TextView) tagView.findViewById(androidx.media.R.id.text);
        ImageView tagClose = (ImageView) tagView.findViewById(R.id.remove);
        tagIcon.setVisibility(View.GONE);
        tagView.setTag(tag.getId());
        tagName.setTag(tag);
        tagName.setText(tag.getName());
        tagClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCommonUtil.hideSoftKeyboard(context, tagsContainer);
                tagsContainer.removeView(tagView);
                tag.setChecked(false);
                if (addedTagsList != null && addedTagsList.contains(tag)) {
                    addedTagsList.remove(tag);
                }
                if (removedTagsList != null) {
                    removedTagsList.put(tag.getId(), tag);
                }
                if (ontagRemoved != null) {
                    ontagRemoved.onRemoveTag(isFrom, null);
                }

            }
        });
        return tagView;
    }


    /**
     * Each server entry becomes a checked DropDown and is appended to both the list and the
     * container. Entries already present are not skipped, so calling this twice shows every tag
     * twice.
     */
    public void populateTagsData(JSONArray jsonArray, ViewGroup addedTagsContainer, List<DropDown> addedTagsList, Map<String, DropDown> removedTagsList) {
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject listJsonObject = jsonArray.optJSONObject(i);
                String objectLabelId = listJsonObject.optString("labelId");
                DropDown tagObject = new DropDown();
                tagObject.setName(listJsonObject.optString("labelName"));
                tagObject.setTypeCode(listJsonObject.optString("objectLabelId"));
                // The id comes from "labelId", while typeCode takes "objectLabelId". The chip
                // lookup in updateTagsView relies on this id.
                tagObject.setId(objectLabelId);
                tagObject.setDependentId(listJsonObject.optString("objectId"));
                tagObject.setChecked(true);
                addedTagsList.add(tagObject);
                View tagView = getTagsView(addedTagsContainer, tagObject, removedTagsList, addedTagsList, null, "Tags");
                // Same insertion rule as updateTagsView: the container's last child stays last.
                addedTagsContainer.addView(tagView, addedTagsContainer.getChildCount() - 1);
            }
        }
    }

    /**
     * Appends a placeholder entry that has only a name, typically used as the list's initial
     * choice.
     */
    public static void getEmptyData(List<DropDown> listItem, String initialValue) {
        DropDown dropDown = new DropDown();
        dropDown.setName(initialValue);
        listItem.add(dropDown);
    }

    public void markAsComplete(String followupActivityId, String taskId, String objectRefId, OnHttpResponse onHttpResponse) {

        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("objectId", taskId));
        connectionList.add(new VelvizaNameValuePair("objectRefId", objectRefId));
        connectionList.add(new VelvizaNameValuePair("followUpActivityId", followupActivityId));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // The request uses the static context and the current global session key. The result goes
        // to the given callback under the tag "markAsComplete".
        executeHttpCall(context, "dao/activities?a=completeFollowUpActivity", connectionList, onHttpResponse, "post", "markAsComplete", false);
    }
}
