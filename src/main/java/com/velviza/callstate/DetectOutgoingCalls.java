/*
 * Reacts to the end of a phone call by offering a screen where the user can record the call. The
 * incoming and outgoing call-end callbacks store the duration and dates in instance fields and
 * load the session key and ids from shared preferences. They then post a Runnable, delayed by one
 * second, that reads those fields. If a call-type marker in DefaultConstants was set and a dialled
 * number is known, CallRecordPage opens at once, through a notification on API 29 and later.
 * Otherwise a contact search is POSTed in the background, and its response, plus a contact config
 * fetch when the config is empty, feeds isCalllogEnabled, which opens the page only when the
 * search matched records.
 */
package com.velviza.callstate;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.MessageLogger;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.ContactConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.net.HttpURLConnection;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import net.sqlcipher.database.SQLiteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All per-call state lives in instance fields shared by the callbacks, the delayed Runnable and
 * the AsyncTask, so each later step reads whatever value was written last.
 */
public class DetectOutgoingCalls extends PhonecallReceiver {
    Context context = null;
    AppCommonUtil commonUtil = null;
    /**
     * Call length in whole seconds as text; getCallDuration writes it and getContactListByNumber
     * overwrites it, and the value "0" makes the delayed step skip the call.
     */
    String callDuration = "";
    /**
     * Call start as epoch milliseconds in text form, copied in by getContactListByNumber.
     */
    String time = "";
    /**
     * Raw JSON of the latest contact search response; isCalllogEnabled parses it for
     * countOfRecords, so it must be set before that method gets past the config check.
     */
    String contactDetail;
    String mobileNumber;
    /**
     * "Incoming" or "Outgoing", as passed by the call-end callbacks; it is forwarded to the record
     * page and to the contact search.
     */
    String callType;
    DefaultConstants defaultConstants;
    MessageLogger logger;
    Date startDate;
    Date endDate;
    /**
     * Set from the DefaultConstants call-type marker; when true, the delayed step sends a known
     * dialled number straight to the record page instead of searching contacts.
     */
    boolean isFromVelviza = false;

    /**
     * Call starts are not acted on; all work happens when a call ends.
     */
    @Override
    protected void onIncomingCallStarted(Context ctx, String number, Date start) {

    }

    @Override
    protected void onOutgoingCallStarted(Context ctx, String number, Date start) {

    }

    /**
     * The duration and dates must be stored before onInitiateCallEndActivity, because the delayed
     * work it schedules reads those fields rather than taking them as arguments.
     */
    @Override
    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {
        Log.d("Test", "onIncomingCallEnded: "+number);
         getCallDuration(start, end);
         startDate=start;
         endDate=end;
        onInitiateCallEndActivity(ctx,number,"Incoming");
    }

    /**
     * Same sequence as the incoming case, with the "Outgoing" label.
     */
    @Override
    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {
        getCallDuration(start, end);
        startDate=start;
        endDate=end;
            onInitiateCallEndActivity(ctx,number,"Outgoing");
        Log.d("Test", "onOutgoingCallEnded: "+number);

    }

    /**
     * Missed calls are only logged, so no record page or contact search follows.
     */
    @Override
    protected void onMissedCall(Context ctx, String number, Date start) {
        Log.d("Test", "onMissedCall: "+number);

    }

    /**
     * Subtracts the epoch milliseconds and truncates to whole seconds, e.g. start 10:00:00.000 and
     * end 10:01:05.900 give 65900 ms and "65"; any call shorter than one second gives "0". The
     * result is also kept in callDuration.
     */
    public String getCallDuration(Date startDate, Date endDate) {
        long different = endDate.getTime() - startDate.getTime();

        callDuration = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(different));
        return callDuration;
    }

    /**
     * Prepares the shared state that the delayed step needs, then schedules it. The application
     * context is kept because the receiver's own context does not outlive the callback.
     */
    private void onInitiateCallEndActivity(Context ctx ,String number, String callType) {
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        logger = MessageLogger.getLoggerInstance();
        mobileNumber = number;
        this.callType = callType;
        context = ctx.getApplicationContext();
        commonUtil = new AppCommonUtil(ctx.getApplicationContext());
        SharedPreferences userPreference = ctx.getApplicationContext().getSharedPreferences("USER_PREFERENCE", 0);
        // The session key is copied into the global config; getContactListByNumber sends a search
        // only when this key is non-empty.
        VelvizaGlobalConfigData.sessionKey = userPreference.getString("VelvizaSession", "");
        Log.d("CallStateService", "VelvizaSession " + (VelvizaGlobalConfigData.sessionKey != null && !"".equals(VelvizaGlobalConfigData.sessionKey) ? "present" : "empty"));
        defaultConstants.setFirmId(userPreference.getString("firmId", ""));
        defaultConstants.setUserId(userPreference.getString("userId", ""));
        // The marker is read once per call end and then cleared, so a later call does not see it
        // unless it is set again.
        if ("isFromVelviza".equals(defaultConstants.getCallType())) {
            isFromVelviza = true;
        }
        Log.d("Test", "onIncomingCallEnded: " + isFromVelviza);
        defaultConstants.setCallType("");
        onCallEndNew();
    }

    /**
     * Schedules the main call-end work to run one second later. Duration "0" drops the call. With
     * the marker set and a dialled number in DefaultConstants, the record page opens. Otherwise
     * the number is searched among the server's contacts.
     */
    private void onCallEndNew() throws SQLiteException {
        // The no-argument Handler is bound to the Looper of the thread running this code, and the
        // Runnable reads the fields as they stand when it runs, not as they were when it was
        // posted.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("CallStateService", "type && number: " + mobileNumber);
                logger.log("CallStateService", "type && number :: ", callType + " :: " + mobileNumber);
                try {
                    Log.d("CallStateService", "type && number: ");
                    if (!"0".equals(callDuration)) {
                        String date1 = String.valueOf(startDate.getTime());
                        String number = "";
                        if (defaultConstants.getPhoneNumber() != null) {
                            // The stored number is passed the pattern [^0-9+] with an empty
                            // replacement, which names every character other than digits and the
                            // plus sign.
                            number = AppCommonUtil.replaceAllCharacters(defaultConstants.getPhoneNumber(), "[^0-9+]", "");
                            logger.log("CallStateService", "numberReplaced", number);
                            Log.d("CallStateService", "numberReplaced " + number);
                        }

                        // The direct path needs both the marker and a non-empty cleaned number; if
                        // either is missing, the contact search runs instead.
                        if (isFromVelviza && !"".equals(number)) {
                            Log.d("CallStateService", "number while calling CommonActivities " + number);
                            logger.log("CallStateService", "number while calling CommonActivities", number);
                            // Formats the call start with the pattern hh:mm a; a null or empty
                            // result skips opening the page, but the object ids are still logged.
                            String date = commonUtil.getDate(String.valueOf(startDate.getTime()), "hh:mm a");
                            if (date != null) {
                                try {
                                    if (!"".equals(date)) {
                                        Log.d("CallStateService", "Calling CommonActivities " + date);
                                        redirectToCallRecordPage(context,date);
                                    }
                                } catch (Exception e) {
                                    Log.d("CallStateService", "Calling CommonActivities " + e.getMessage());
                                    logger.log("CallStateService", "Calling CommonActivities", e.getMessage());
                                }
                            }
                            logger.log("CallStateService", "objectId", defaultConstants.getFromObjectId());
                            logger.log("CallStateService", "objectRefId", defaultConstants.getFromObjectRefId());
                            logger.log("CallStateService", "objectRefName", defaultConstants.getFromObjectRefName());
                            logger.log("CallStateService", "callDuration", callDuration);
                            logger.log("CallStateService", "CallDate", date);
                        } else {
                            // An empty phoneNumber is passed as the search action, and because it
                            // is not "SettingUpdated" the plain search URL is used.
                            if (!"".equals(date1) && date1 != null && callType != null) {
                                String phoneNumber = "";
                                getContactListByNumber(phoneNumber, mobileNumber, callDuration, date1, callType);
                                logger.log("CallStateService", "mobileNumber in else if", mobileNumber);
                                Log.d("CallStateService", "mobileNumber in else if " + mobileNumber);
                            }
                        }
                    }
                } catch (IllegalArgumentException e) {
                    Log.d("detectOutGoingCalls", "" + e.getMessage());
                }
            }
        }, 1000);
    }

    /**
     * On API levels above 28 the page is offered through a high-importance notification; on older
     * levels the activity is started directly.
     */
    private void redirectToCallRecordPage(Context context, String time) {
        if(Build.VERSION.SDK_INT>28) {
            Uri uri = null;


            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationManager nm=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only if it does not exist yet, so repeated calls reuse it.
            if(nm.getNotificationChannel("VelvizaNotification")==null){
                NotificationChannel channel=new NotificationChannel("VelvizaNotification","Click to record the call to Velviza",NotificationManager.IMPORTANCE_HIGH);
                channel.enableVibration(true);
                nm.createNotificationChannel(channel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "VelvizaNotification");
            builder.setContentTitle("Velviza\n").setSmallIcon(R.drawable.ic_app_launcher)
                    .setContentText("Click to record the call to velviza").setDefaults(Notification.DEFAULT_ALL).setSound(uri).setAutoCancel(true).setTicker("Click to record the call to velviza")
                    .setPriority(1).setCategory(Notification.CATEGORY_CALL).setContentIntent(pendingIntentForCallRecordPage(context,time)).setOngoing(true);

            // The fixed id 1 makes each new prompt replace the previous one instead of stacking.
            nm.notify(1, builder.build());
        }
        else{
            // The extras match those in pendingIntentForCallRecordPage, so the page receives the
            // same data on both paths.
            Intent intent = new Intent(context, CallRecordPage.class);
            intent.putExtra("objectId", defaultConstants.getFromObjectId());
            intent.putExtra("objectRefId", defaultConstants.getFromObjectRefId());
            intent.putExtra("objectRefName", defaultConstants.getFromObjectRefName());
            intent.putExtra("isFrom", "dialler");
            intent.putExtra("durationPeriod", callDuration);
            intent.putExtra("incomingTime", time);
            intent.putExtra("callType", callType);
            // FLAG_ACTIVITY_NEW_TASK is required because the context here is the application
            // context, not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Wraps the CallRecordPage intent with the object ids, duration, time and call type. Request
     * code 0 with FLAG_UPDATE_CURRENT means a pending intent that already exists gets the latest
     * extras.
     */
    private PendingIntent pendingIntentForCallRecordPage(Context context, String time) {
        Intent intent = new Intent(context, CallRecordPage.class);
        intent.putExtra("objectId", defaultConstants.getFromObjectId());
        intent.putExtra("objectRefId", defaultConstants.getFromObjectRefId());
        intent.putExtra("objectRefName", defaultConstants.getFromObjectRefName());
        intent.putExtra("isFrom", "dialler");
        intent.putExtra("durationPeriod", callDuration);
        intent.putExtra("incomingTime", time);
        intent.putExtra("callType", callType);
        return PendingIntent.getActivity(context,0,intent, AppCommonUtil.getPendingIntentFlag(PendingIntent.FLAG_IMMUTABLE,PendingIntent.FLAG_UPDATE_CURRENT));

    }

    /**
     * Call-log variant of the call-end work. It reads the newest call-log row for the number and
     * uses that row's duration, date and type instead of the values measured by this receiver.
     * Nothing happens without READ_CALL_LOG.
     */
    private void onCallEnd() throws SQLiteException{
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {

                    if ("Outgoing".equals(callType)) {
                        // For outgoing calls the number is replaced with the one the system call
                        // log reports as last dialled.
                        mobileNumber = android.provider.CallLog.Calls.getLastOutgoingCall(context);
                    }

                    Log.d("CallStateService", "type && number: " + mobileNumber);
                    logger.log("CallStateService", "type && number :: ", callType + " :: " + mobileNumber);
                    String strSearchData = mobileNumber;
                    try {
                        Uri callUri = android.provider.CallLog.Calls.CONTENT_URI;
                        String strOrder = android.provider.CallLog.Calls.DATE + " DESC";
                        // Exact match on the NUMBER column, newest first, so moveToFirst lands on
                        // the most recent entry for this number.
                        Cursor cur = context.getContentResolver().query(callUri, null, android.provider.CallLog.Calls.NUMBER + "=? ", new String[]{
                                strSearchData
                        }, strOrder);
                        if (cur != null) {
                            boolean numberAlreadyExist = cur.moveToFirst();
                            Log.d("CallStateService", "type && number: " + numberAlreadyExist);

                            if (numberAlreadyExist) {
                                // The DURATION column holds seconds as text; a value of "0" skips
                                // the row, just as in onCallEndNew.
                                String number1 = cur.getString(cur.getColumnIndex(android.provider.CallLog.Calls.DURATION));
                                String type1 = cur.getString(cur.getColumnIndex(android.provider.CallLog.Calls.TYPE));
                                if (!"0".equals(number1)) {
                                    String date1 = cur.getString(cur.getColumnIndex(android.provider.CallLog.Calls.DATE));
                                    String number = "";
                                    if (defaultConstants.getPhoneNumber() != null) {
                                        number = AppCommonUtil.replaceAllCharacters(defaultConstants.getPhoneNumber(), "[^0-9+]", "");
                                        logger.log("CallStateService", "numberReplaced", number);
                                        Log.d("CallStateService", "numberReplaced " + number);
                                    }
                                    // Besides the marker and a non-empty cleaned number, the
                                    // logged number must contain the cleaned number, e.g.
                                    // "+14155550123" contains "4155550123".
                                    if (isFromVelviza && !"".equals(number) && mobileNumber.contains(number)) {
                                        Log.d("CallStateService", "number while calling CommonActivities " + number);
                                        logger.log("CallStateService", "number while calling CommonActivities", number);
                                        String date = commonUtil.getDate(cur.getString(cur.getColumnIndex(android.provider.CallLog.Calls.DATE)), "hh:mm a");
                                        if (date != null) {
                                            try {
                                                if (!"".equals(date)) {
                                                    Log.d("CallStateService", "Calling CommonActivities " + date);
                                                    Intent intent = new Intent(context, CallRecordPage.class);
                                                    intent.putExtra("objectId", defaultConstants.getFromObjectId());
                                                    intent.putExtra("objectRefId", defaultConstants.getFromObjectRefId());
                                                    intent.putExtra("objectRefName", defaultConstants.getFromObjectRefName());
                                                    intent.putExtra("isFrom", "dialler");
                                                    // Unlike redirectToCallRecordPage, the duration and
                                                    // type extras here come from the call-log row, and
                                                    // the type is the log's type code as text.
                                                    intent.putExtra("durationPeriod", number1);
                                                    intent.putExtra("incomingTime", date);
                                                    intent.putExtra("callType", type1);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    context.startActivity(intent);
                                                }
                                            } catch (Exception e) {
                                                Log.d("CallStateService", "Calling CommonActivities " + e.getMessage());
                                                logger.log("CallStateService", "Calling CommonActivities", e.getMessage());
                                            }
                                        }
                                        logger.log("CallStateService", "objectId", defaultConstants.getFromObjectId());
                                        logger.log("CallStateService", "objectRefId", defaultConstants.getFromObjectRefId());
                                        logger.log("CallStateService", "objectRefName", defaultConstants.getFromObjectRefName());
                                        logger.log("CallStateService", "callDuration", number1);
                                        logger.log("CallStateService", "CallDate", date);
                                    } else {
                                        if (!"".equals(date1) && date1 != null && type1 != null) {
                                            String phoneNumber = "";
                                            getContactListByNumber(phoneNumber, mobileNumber, number1, date1, type1);
                                            logger.log("CallStateService", "mobileNumber in else if", mobileNumber);
                                            Log.d("CallStateService", "mobileNumber in else if " + mobileNumber);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        Log.d("detectOutGoingCalls", "" + e.getMessage());
                    }
                }
            }
        }, 1000);
    }

    /**
     * The number parameter carries the call duration, which is forwarded as durationPeriod. It
     * opens the record page only when the contact config is loaded and the stored search response
     * reports a non-zero countOfRecords.
     */
    private void isCalllogEnabled(String number, String type, String time) throws JSONException {
        if (VelvizaGlobalConfigData.contactConfigData == null) {
            VelvizaGlobalConfigData.getContactConfigDataInstance();
        }
        String contactConfig = VelvizaGlobalConfigData.contactConfigData.contactConfigData;
        if (contactConfig == null || "".equals(contactConfig)) {
            // The fetch is asynchronous. When the config arrives, onPostExecute calls this method
            // again.
            getContactConfig(number, type, time);
            return;
        }
        // A missing countOfRecords counts as 0, which means no page and no notification.
        JSONObject dataObject = new JSONObject(contactDetail);
        int countOfRecords = 0;
        if (dataObject.has("countOfRecords")) {
            countOfRecords = dataObject.getInt("countOfRecords");
        }
        if (countOfRecords != 0) {
            Intent intent = new Intent(context, CallRecordPage.class);
            intent.putExtra("contactDetail", contactDetail);
            intent.putExtra("callType", type);
            intent.putExtra("durationPeriod", number);
            intent.putExtra("incomingTime", time);
            intent.putExtra("isFrom", "incoming");
            // NEW_TASK is needed from the application context; MULTIPLE_TASK lets the page start
            // in a new task even when one for it already exists.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // Android 10 (API 29) and later restrict starting activities from the background, so
            // a notification carries the record page there while no screen of the app is shown.
            if (Build.VERSION.SDK_INT > 28 && !AppAnalyticsUtil.isActivityVisible()) {
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (nm.getNotificationChannel("VelvizaNotification") == null) {
                    NotificationChannel channel = new NotificationChannel("VelvizaNotification", "Click to record the call to Velviza", NotificationManager.IMPORTANCE_HIGH);
                    channel.enableVibration(true);
                    nm.createNotificationChannel(channel);
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "VelvizaNotification");
                builder.setContentTitle("Velviza\n").setSmallIcon(R.drawable.ic_app_launcher)
                        .setContentText("Click to record the call to velviza").setDefaults(Notification.DEFAULT_ALL).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setAutoCancel(true).setTicker("Click to record the call to velviza")
                        .setPriority(1).setCategory(Notification.CATEGORY_CALL).setContentIntent(PendingIntent.getActivity(context, 0, intent, AppCommonUtil.getPendingIntentFlag(PendingIntent.FLAG_IMMUTABLE, PendingIntent.FLAG_UPDATE_CURRENT))).setOngoing(true);
                // Uses the same channel and notification id 1 as redirectToCallRecordPage, so
                // either prompt replaces the other.
                nm.notify(1, builder.build());
            } else {
                context.startActivity(intent);
            }
        }
    }

    /**
     * POSTs the session key to the contacts config endpoint with the tag "ContactConfig". The
     * duration, time and type ride along in the task so that onPostExecute can resume
     * isCalllogEnabled. Unlike executeHttpCall, it does not check for a network first.
     */
    private void getContactConfig(String number, String type, String time) {
        ConnectionList urlParams;
        urlParams = new ConnectionList();
        urlParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        String url = URLConstants.BASE_URL + "dao/v6/contacts?a=getConfigData&ac=contacts";
        new HttpConnectionUtil(url, urlParams, "ContactConfig", null, number, time, type).execute();

    }

    /**
     * Builds a searchData JSON whose phoneNumbers array holds several forms of the number, then
     * POSTs an advanced contact search. action "SettingUpdated" adds actionType=settingsUpdated to
     * the URL. The duration and time are stored in the fields before any request is made.
     */
    private void getContactListByNumber(String action, String number, String duration, String callTime, String tooltype) {
        logger.log("CallStateService", "getContactListByNumber--", number);
        Log.d("CallStateService", "getContactListByNumber " + number);

        JSONObject searchData;
        String url;
        String mobileNumber = number;
        // This local value is the character pattern handed to replaceOneCharacter; it shadows the
        // callType field, which the search does not use.
        String callType = "+";

        ConnectionList urlParams;
        callDuration = duration;
        time = callTime;
        searchData = new JSONObject();
        try {
            JSONArray phoneNumbers = new JSONArray();
            JSONObject object = new JSONObject();
            // The first entry is the number exactly as received.
            object.put("phoneNumber", number);
            object.put("phoneType", "Select One");
            object.put("phoneTypeCode", "-1");
            phoneNumbers.put(object);
            // For "+14155550123" this adds "4155550123" and "04155550123" as further entries. A
            // number without a leading plus fails to parse and comes back unchanged, so it is
            // listed again, also with a leading 0.
            number = removeCountryCode(number);
            if (!"".equals(number)) {
                object = new JSONObject();
                object.put("phoneNumber", number);
                object.put("phoneType", "Select One");
                object.put("phoneTypeCode", "-1");
                phoneNumbers.put(object);
                number = "0" + number;
                object = new JSONObject();
                object.put("phoneNumber", number);
                object.put("phoneType", "Select One");
                object.put("phoneTypeCode", "-1");
                phoneNumbers.put(object);
            }
            // The last entry is the original number passed through replaceOneCharacter with the
            // "+" pattern; this same value later decides whether the request is sent at all.
            number = commonUtil.replaceOneCharacter(mobileNumber, callType, "");
            object = new JSONObject();
            object.put("phoneNumber", number);
            object.put("phoneType", "Select One");
            object.put("phoneTypeCode", "-1");
            phoneNumbers.put(object);
            searchData.put("phoneNumbers", phoneNumbers);
        } catch (JSONException e) {
            Log.d("CallStateService", "getContactListByNumber " + e.getMessage());
            logger.log("CallStateService", "onCallEnd", e.getMessage());
        }
        // Without a session key nothing is sent and the call is only logged as skipped.
        if (VelvizaGlobalConfigData.getSessionKey() != null && !"".equals(VelvizaGlobalConfigData.getSessionKey())) {
            url = "dao/v6/contacts?a=getAllByAdvancedSearch";
            if ("SettingUpdated".equals(action)) {
                url = "dao/v6/contacts?a=getAllByAdvancedSearch&actionType=settingsUpdated";
            }
            urlParams = new ConnectionList();
            urlParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            urlParams.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CONTACTS.toString()));
            urlParams.add(new VelvizaNameValuePair("searchData", searchData.toString()));
            // number now holds the replaceOneCharacter result, so an empty result drops the
            // search.
            if (number != null && !"".equals(number)) {
                Log.d("CallStateService", "mobileNumber in calling executeHttpCall: " + number);
                logger.log("CallStateService", "mobileNumber in calling executeHttpCall", number);
                // The original number and the duration go into the task, so that a
                // settings-updated response can repeat the same search.
                executeHttpCall(URLConstants.BASE_URL + url, urlParams, "AdvancedSearch", mobileNumber, duration, callTime, tooltype);
            }
        } else {
            Log.d("Session Empty", "getContactListByNumber: ");
        }
    }

    /**
     * Parsing with an empty default region succeeds only for numbers in international form with a
     * leading plus. On success the national significant number is returned, e.g. "+14155550123"
     * gives "4155550123". A parse failure is logged and the input comes back unchanged, and null
     * becomes "".
     */
    public String removeCountryCode(String number) {
        if (number != null) {
            try {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                Phonenumber.PhoneNumber parsedInputNumber = phoneUtil.parse(number, "");
                number = String.valueOf(parsedInputNumber.getNationalNumber());

            } catch (NumberParseException e) {
                logger.log("CallStateService", "onCallEnd", e.getMessage());
            }
        } else {
            number = "";
        }
        return number;
    }

    /**
     * The number parameter carries the call duration. The request starts only while the active
     * network is connected or connecting; otherwise it is dropped without a retry.
     */
    public void executeHttpCall(String url, ConnectionList urlParams, String fromObjectType, String
            mobileNumber, String number, String time, String toolType) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            Log.d("CallStateService", "Inside executeHttpCall: " + mobileNumber);
            new HttpConnectionUtil(url, urlParams, fromObjectType, mobileNumber, number, time, toolType).execute((Void[]) null);
        }
    }

    /**
     * Background POST whose response is dispatched on the main thread by the fromObject tag:
     * "ContactConfig" stores the config, and "AdvancedSearch" stores the search result or repeats
     * the search. Both branches then continue in isCalllogEnabled with the duration, type and time
     * they carry.
     */
    private class HttpConnectionUtil extends AsyncTask<Void, Void, String> {

        private final String url;
        private ConnectionList urlParams;
        private String fromObject;
        private String mobileNumber;
        private String callduration;
        private String time;
        private String type;
        /**
         * Stays null unless the server answers with HTTP 200, and a null value makes onPostExecute
         * do nothing.
         */
        private String responseData;
        HttpConnectionUtil(String url, ConnectionList urlParams, String fromObject, String mobileNumber, String callduration, String
                time, String type) {
            this.url = url;
            this.urlParams = urlParams;
            this.fromObject = fromObject;
            this.mobileNumber = mobileNumber;
            this.callduration = callduration;
            this.time = time;
            this.type = type;

        }

        @Override
        protected String doInBackground(Void... params) {
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setContext(context);
            httpRequest.setUrl(url);
            httpRequest.setParam(urlParams);
            httpRequest.setHttpRequestType(HttpRequestType.POST);
            // HTTPHandler returns a Bundle that holds the status under "response_code" and the
            // body under "data"; a missing code reads as 0.
            Bundle data = HTTPHandler.execute(httpRequest);
            int response_code;
            if (data != null) {
                response_code = data.getInt("response_code", 0);
                // Checking whether the response code is valid or not.
                if (response_code == HttpURLConnection.HTTP_OK) {
                    // We got the data from the server
                    responseData = data.getString("data", null);
                }
            }
            Log.d("CallStateService", "Data: " + responseData);
            return responseData;
        }

        /**
         * Empty or null results are ignored, so a failed request ends the chain without showing
         * any page.
         */
        @Override
        protected void onPostExecute(String result) {
            if (result != null && !"".equals(result)) {
                String responseMessage = "";
                String responseCode = "";
                // The fetched config is stored in the global ContactConfigData; the re-check in
                // isCalllogEnabled then reads it, and if it is still empty another fetch starts.
                if ("ContactConfig".equals(fromObject)) {
                    if (VelvizaGlobalConfigData.contactConfigData == null) {
                        VelvizaGlobalConfigData.getContactConfigDataInstance();
                    }
                    ContactConfigData contactConfig = VelvizaGlobalConfigData.contactConfigData;
                    contactConfig.setContactConfigData(result);
                    contactConfig.setContactConfigDataValues(context, result);
                    try {
                        // The callduration field feeds the number parameter of isCalllogEnabled,
                        // which it uses as the duration.
                        isCalllogEnabled(callduration, type, time);
                    } catch (JSONException e) {
                        logger.log("CallStateService :: HttpConnectionUtil", "onPostExecute", e.getMessage());
                    }
                } else if ("AdvancedSearch".equals(fromObject)) {
                    try {
                        JSONObject dataObject = new JSONObject(result);
                        if (dataObject.has("responseMessage")) {
                            responseMessage = dataObject.getString("responseMessage");
                        }
                        if (dataObject.has("responseCode")) {
                            responseCode = dataObject.getString("responseCode");
                        }
                        // Response code "109" together with the message "Settings Updated"
                        // discards the cached contact config and reruns the same search with the
                        // settings-updated action; any other response is kept as contactDetail.
                        if ("109".equals(responseCode) && "Settings Updated".equals(responseMessage)) {
                            VelvizaGlobalConfigData.clearContactConfigDataInstance();
                            getContactListByNumber("SettingUpdated", mobileNumber, callduration, time, type);
                        } else {
                            // contactDetail must be assigned before isCalllogEnabled, which parses
                            // it.
                            contactDetail = result;
                            isCalllogEnabled(callduration, type, time);
                        }
                    } catch (JSONException e) {
                        logger.log("CallStateService :: HttpConnectionUtil", "onPostExecute", e.getMessage());
                    }

                }
            }
        }

    }


}
