/*
 * Schedules and shows reminder notifications for activities, with one broadcast receiver handling
 * two kinds of intent, told apart by the "isFrom" extra. A polling intent re-arms a repeating
 * alarm back to this receiver, loads session and user settings into the instance fields, then
 * pages through upcoming activities from the server on a background task. For each reminder still
 * in the future, setReminder arms an exact-time alarm whose intent carries the activity details
 * and comes back to onReceive. That delivery intent posts a notification when its category is
 * enabled in settings and it is not late. setNotification must fill the fields before
 * setNotificationData or setReminder read them.
 */
package com.velviza.activities.followups;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.constants.URLConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ReminderReceiver extends WakefulBroadcastReceiver {
    private DefaultConstants defaultConstants;
    /**
     * Stays null until setNotification reads it from USER_PREFERENCE; an empty session stops the
     * server request before it is sent.
     */
    private String sessionKey = null;
    private Context context;
    /**
     * User date pattern that setReminder joins with " hh:mm aa" to parse an activity's startDate.
     */
    private String userDateFormat;
    /**
     * Left null when the user has no date format, which also stops the request in
     * setNotificationData.
     */
    private String currentDate;
    /**
     * Zone the server times are read in; setReminder shifts alarm times from it to the device
     * zone.
     */
    TimeZone userTimeZone;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Extras are read without a null check, so every intent sent to this receiver must carry
        // them.
        Bundle extras = intent.getExtras();
        String isFrom = extras.getString("isFrom");

        // Polling branch: re-arm the next poll first, then fetch activities.
        if ("isWakefulService".equals(isFrom)) {
            Intent serviceIntent = new Intent(context, ReminderReceiver.class);

            Calendar nextAlarm = Calendar.getInstance();
            serviceIntent.putExtra("isFrom", "isWakefulService");
            SharedPreferences settingPref = context.getSharedPreferences("SETTING_PREFERENCE", Context.MODE_PRIVATE);
            // Minutes between polls, "5" when unset; a stored value that is not an integer makes
            // parseInt throw before any alarm is set.
            String durationTest = settingPref.getString("notificationDuration", "5");
            int duration = Integer.parseInt(durationTest);
            nextAlarm.add(Calendar.MINUTE, duration);
            // The request code is always 101 and the intent the same, so each poll returns the
            // same PendingIntent and replaces the pending poll alarm rather than adding a second
            // one.
            final PendingIntent pIntent = PendingIntent.getBroadcast(context, 101, serviceIntent, AppCommonUtil.getPendingIntentFlag(PendingIntent.FLAG_MUTABLE,PendingIntent.FLAG_UPDATE_CURRENT));
            final AlarmManager nextAlarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // From API 19 on, set() lets the system batch the alarm, so the next poll can come
            // somewhat after the set minute.
            nextAlarmMgr.set(AlarmManager.RTC_WAKEUP, nextAlarm.getTimeInMillis(), pIntent);

            setNotification(context);

        } else {
            // Delivery branch: the extras here come from an alarm armed in setReminder.
            String msg = extras.getString("EventContent");

            int notificationId = extras.getInt("notificationId");

            String objectRefName = extras.getString("objectRefName");
            long objectId = extras.getLong("objectId");
            long objectRefId = extras.getLong("objectRefId");
            long reminderTime = extras.getLong("reminderTime");
            String objectName = extras.getString("objectName");



            Calendar reminder = Calendar.getInstance();
            reminder.setTimeInMillis(reminderTime);
            Calendar now = Calendar.getInstance();
            long current = now.getTimeInMillis();

            // Positive when the alarm fired after the reminder time, negative when it fired early.
            long diffInmilis = current - reminderTime;
            Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            SharedPreferences settingPref = context.getSharedPreferences("SETTING_PREFERENCE", Context.MODE_PRIVATE);

            // All three switches default to false, so no notification is shown until the user
            // enables a category.
            boolean taskNotification = settingPref.getBoolean("taskNotification",false);
            boolean eventNotification = settingPref.getBoolean("eventNotification",false);
            boolean followupNotification = settingPref.getBoolean("followupNotification",false);

            // "Calendar" is not a category here, so an intent marked "Calendar" gives false.
            boolean isNotify = (("Tasks".equals(isFrom) && taskNotification) ||  ("Events".equals(isFrom) && eventNotification) ||  ("followup".equals(isFrom) && followupNotification) );



            // Follow-ups are shown however late they are; tasks and events only when at most one
            // whole minute late. toMinutes truncates, so a 119,999 ms delay gives 1 and is shown,
            // while 120,000 ms gives 2 and is dropped.
            if (isNotify
                    && ("followup".equals(isFrom) || (("Tasks".equals(isFrom) || "Events".equals(isFrom) || "Calendar".equals(isFrom))
                    && TimeUnit.MILLISECONDS.toMinutes(diffInmilis) <= 1 ))) {

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // Tapping opens the home page with the associated object's ids so it can go to
                // that record.
                Intent intent1 = new Intent(context, VelvizaHomePage.class);
                intent1.putExtra("isFrom", "ReminderReceiver");
                intent1.putExtra("objectRefName", objectRefName);
                intent1.putExtra("objectId", objectId);
                intent1.putExtra("objectRefId", objectRefId);
                intent1.putExtra("objectName", objectName);
                intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The activity id is the request code, so taps from different activities keep
                // their own extras.
                PendingIntent notificationIntent = PendingIntent.getActivity(context, notificationId, intent1, AppCommonUtil.getPendingIntentFlag(PendingIntent.FLAG_IMMUTABLE,0));
                // Follow-up icon unless the category is a task or an event.
                int icon = R.drawable.follow_up;

                if("Tasks".equals(isFrom)) {
                    icon = R.drawable.ic_action_task_white;
                } else if("Events".equals(isFrom) || "Calendar".equals(isFrom)) {
                    icon = R.drawable.ic_calendar_white;
                }

                NotificationCompat.Builder notificationBuilder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    // The channel is created only once; later notifications reuse it, and its name
                    // keeps the objectRefName of the first notification that created it.
                    NotificationChannel mChannel = notificationManager.getNotificationChannel("VelvizaNotification");
                    if (mChannel == null) {
                        int importance = NotificationManager.IMPORTANCE_HIGH;
                        mChannel = new NotificationChannel("VelvizaNotification", "Velviza: " + objectRefName, importance);
                        mChannel.enableVibration(true);
                        notificationManager.createNotificationChannel(mChannel);
                    }

                    notificationBuilder = new NotificationCompat.Builder(context, "VelvizaNotification")
                            .setContentTitle("Velviza: " + objectRefName)
                            .setSmallIcon(icon)
                            .setContentText(msg)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setSound(notificationUri).setAutoCancel(true)
                            .setContentIntent(notificationIntent)
                            .setTicker("Velviza: " + objectRefName);
                } else {
                    // Before API 26 there are no channels, so importance is set through the
                    // notification priority instead.
                    notificationBuilder = new NotificationCompat.Builder(context, "VelvizaNotification")
                            .setContentTitle("Velviza: " + objectRefName)
                            .setSmallIcon(icon)
                            .setContentText(msg)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setAutoCancel(true)
                            .setSound(notificationUri)
                            .setContentIntent(notificationIntent)
                            .setTicker("Velviza: " + objectRefName).setPriority(Notification.PRIORITY_HIGH);
                }

                Notification notification = notificationBuilder.build();
                // Posting under the activity id replaces a shown notification for the same
                // activity, so several reminders of one activity leave only the latest visible.
                notificationManager.notify(notificationId, notification);

            }

        }

    }

    /**
     * Fills the shared fields for this receiver instance and then starts paging at index 0.
     */
    private void setNotification(Context context) {
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        this.context = context;
        SharedPreferences preferences = context.getSharedPreferences(
                "USER_PREFERENCE", Context.MODE_PRIVATE);
        sessionKey = preferences.getString("VelvizaSession", "");
        defaultConstants.setFirmId(preferences.getString("firmId", ""));
        defaultConstants.setUserId(preferences.getString("userId", ""));
        // getUserData() is dereferenced without a check here and in setNotificationData.
        userDateFormat = defaultConstants.getUserData().getDateFormat();

        String timeZone = defaultConstants.getUserData().getTimeZoneCode();
        // A missing zone code falls back to the device zone, so the later zone shift becomes zero.
        if(timeZone != null) {
            userTimeZone = TimeZone.getTimeZone(timeZone);
        } else {
            userTimeZone = TimeZone.getDefault();
        }


        // currentDate is only set when a date format exists; otherwise the request is skipped
        // later.
        if (defaultConstants.getUserData().getDateFormat() != null)
            currentDate = AppCommonUtil.getUserFirmCurrentDate(defaultConstants.getUserData().getDateFormat());

        // Only upcoming follow-ups are requested here; the action type decides how ListAsync
        // parses the reply.
        setNotificationData("upcoming","followup",0);
    }

    /**
     * Builds one page request of 25 records starting at startIndex; ListAsync calls it again with
     * a larger index to fetch later pages.
     */
    private void setNotificationData(String callType, String actType, int startIndex) {
        ConnectionList params = new ConnectionList();
        // The page is sent in two parameter styles, startIndex/numOfResults and
        // iDisplayStart/iDisplayLength, both with the same values.
        params.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        params.add(new VelvizaNameValuePair("numOfResults", String.valueOf(25)));
        params.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
        params.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
        params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
        // Limits the report to activities from the user's current firm date onward.
        params.add(new VelvizaNameValuePair("fromModifiedDate", currentDate));
        params.add(new VelvizaNameValuePair("sortColumn", "creationDate"));
        params.add(new VelvizaNameValuePair("sortDir", "desc"));
        params.add(new VelvizaNameValuePair("isFromViewReport", "Y"));
        params.add(new VelvizaNameValuePair("empId", defaultConstants.getUserData().getEmployeeId()));
        params.add(new VelvizaNameValuePair("sSortDir_0", "desc"));
        params.add(new VelvizaNameValuePair("iSortCol_0", ""));
        params.add(new VelvizaNameValuePair("sortColumnType", ""));
        params.add(new VelvizaNameValuePair("sortFieldType", ""));
        params.add(new VelvizaNameValuePair("startDateStr", ""));
        params.add(new VelvizaNameValuePair("endDateStr", ""));
        params.add(new VelvizaNameValuePair("accountId", ""));
        params.add(new VelvizaNameValuePair("b", "1"));


        // With no connection, or no session key or current date, nothing is sent and no reminders
        // are armed in this poll.
        if (AppCommonUtil.isConnectingToInternet(context)) {
            if (sessionKey != null && !"".equals(sessionKey) && currentDate != null && !"".equals(currentDate)) {
                String activityNotificationURL = URLConstants.BASE_URL + "dao/activities?a=getActivityReport";
                new ListAsync(context, activityNotificationURL, params, startIndex, actType, callType).execute();
            }
        }
    }

    /**
     * Runs one page request off the main thread, arms reminders for each record returned and
     * starts the next page itself.
     */
    private class ListAsync extends AsyncTask<Void, Void, Bundle> {
        private final Context context;
        private final String url;
        private final ConnectionList params;
        /**
         * Not final because the page index moves forward by 25 before the next request.
         */
        private int startIndex;
        private final  String actType;
        private final String callType;

        ListAsync(Context context, String url, ConnectionList params, int startIndex, String actType, String callType) {
            this.context = context;
            this.url = url;
            this.params = params;
            this.startIndex = startIndex;
            this.actType = actType;
            this.callType = callType;
        }

        @Override
        protected Bundle doInBackground(Void... voids) {
            final HttpRequest httpRequest = new HttpRequest();
            //Set HTTP URL
            httpRequest.setUrl(url);
            //Set Request Parameter
            httpRequest.setParam(params);
            //Set Context
            httpRequest.setContext(context);

            // Blocking network call; the result bundle carries "response_code" and, when present,
            // the body under "data".
            Bundle resultBundle = HTTPHandler.execute(httpRequest);

            // getInt gives 0 when the code is missing, so only an explicit 200 reply is parsed.
            if (resultBundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {

                int recordCount = 0;
                String responseString = null;
                JSONArray activityData = null;
                JSONObject response = null;
                if (resultBundle.containsKey("data")) {
                    responseString = resultBundle.getString("data");
                }

                try {
                    // Appointment replies may be an array or an object wrapping an array in
                    // "data"; the tokener's first value picks the shape. This receiver only sends
                    // "followup".
                    if("Appointment".equals(actType)) {

                        if(responseString != null) {
                            Object json = new JSONTokener(responseString).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject appointmentDate = new JSONObject(responseString);
                                String appointmentData = appointmentDate.optString("data");
                                activityData = new JSONArray(appointmentData);
                            } else if(json instanceof JSONArray) {
                                activityData = new JSONArray(responseString);

                            }
                        }

                    }else {

                    // Other types expect an object holding the page in "data" and the total in
                    // "countOfRecords".
                    response = new JSONObject(responseString);
                    activityData = response.optJSONArray("data");
                    // A missing total reads as 0, so no further page is fetched.
                    recordCount = response.optInt("countOfRecords");

                    }

                    if (activityData != null && activityData.length() > 0) {
                        for (int index = 0; index < activityData.length(); index++) {
                            // Null entries are passed on and ignored inside setReminder.
                            setReminder(activityData.optJSONObject(index),context);
                        }
                    }

                    // Fetch the next page while more records remain
                    if ((startIndex + 25) < recordCount) {
                        startIndex = startIndex + 25;
                        // With 60 records: page 0 checks 25 < 60 and fetches 25, which checks 50 <
                        // 60 and fetches 50, which checks 75 < 60 and stops.
                        setNotificationData(callType, actType, startIndex);

                    }
                } catch (JSONException e) {
                    // A parse failure ends paging for this poll; reminders already armed from the
                    // page stay armed.
                    Log.d("ActivityNotification",e.getMessage());
                }

                }

            // The bundle is passed on untouched; the post-execute step does nothing with it.
            return resultBundle;

        }

        @Override
        protected void onPostExecute(Bundle result) {
            super.onPostExecute(result);

                //Code Intentionally Left Blank

        }
    }

    /**
     * Works out each future reminder time of one activity and arms an alarm for it; any parse
     * failure skips the rest of that activity.
     */
    private void setReminder(JSONObject jsonObject,Context context) {
        if (jsonObject != null) {
            String subject = jsonObject.optString("subject");
            String allDayEvent = jsonObject.optString("allDayEvent");
            String activityType = jsonObject.optString("activityType");

            // Only timed events, tasks and follow-ups get reminders; all-day events are skipped.
            if(("Event".equals(activityType)  && !"Y".equals(allDayEvent)) || "Task".equals(activityType) || "Follow Up".equals(activityType)) {
                try {


                    // The activity id is both the notification id and the prefix of the alarm
                    // request codes; it is 0 when missing.
                    int notificationId = jsonObject.optInt("activityId");
                    JSONArray reminders = jsonObject.optJSONArray("reminders");
                    String objectRefName = null;
                    long objectId = 0;
                    String objectName = null;
                    long objectRefId = 0;

                    JSONArray associatedObjects = jsonObject.optJSONArray("associatedObjects");

                    // Only the first associated object is carried into the notification; with
                    // none, the ids stay 0 and the names null.
                    if(associatedObjects != null && associatedObjects.length() > 0) {
                        JSONObject associatedObjectDetails = associatedObjects.getJSONObject(0);
                        objectRefName = associatedObjectDetails.optString("objectRefName");
                        objectId = associatedObjectDetails.optLong("objectId");
                        objectName = associatedObjectDetails.optString("objectName");
                        objectRefId = associatedObjectDetails.optLong("objectRefId");

                    }


                    // Completed activities and activities without reminders arm nothing.
                    if(( !"Completed".equals(jsonObject.optString("statusName"))) && reminders != null && reminders.length() != 0) {

                        // A set drops reminders that fall at the same time, and its insertion
                        // order fixes each reminder's position in the request code.
                        Set<Long> notificationTimeList = new LinkedHashSet<Long>();

                        if("Follow Up".equals(activityType)) {
                            // A follow-up uses only its first reminder, whose time is absolute and
                            // uses a fixed pattern, not the user format.
                            JSONObject reminder = reminders.optJSONObject(0);
                            String reminderTime = reminder.optString("reminderTime");
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                            Calendar reminderDate = Calendar.getInstance();
                            reminderDate.setTime(simpleDateFormat.parse(reminderTime));
                            notificationTimeList.add(reminderDate.getTimeInMillis());


                        }else {



                            for (int index = 0; index < reminders.length(); index++) {
                                JSONObject remindertoSetObject = reminders.optJSONObject(index);
                                int duration =  remindertoSetObject.optInt("duration",0);
                                String reminderType = remindertoSetObject.optString("reminderType");
                                // Only non-zero pop-up reminders count; other reminder types
                                // produce no alarm.
                                if (duration != 0 &&  "Pop-up".equals(reminderType) ){
                                    String startDate = jsonObject.optString("startDate");

                                    // The start date is read in the user's own date pattern with a
                                    // 12-hour clock and AM/PM marker.
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(userDateFormat + " hh:mm aa", Locale.ENGLISH);
                                    Calendar startDates = Calendar.getInstance();
                                    startDates.setTime(simpleDateFormat.parse(startDate));

                                    String durationType = remindertoSetObject.optString("durationType");
                                    // The reminder fires that far before the start: a 09:30 start
                                    // with duration 2 and "hours" gives 07:30, and "weeks" with 1
                                    // moves back 7 days.
                                    switch (durationType.toLowerCase()) {
                                        case "hours":
                                            startDates.add(Calendar.HOUR_OF_DAY, -duration);
                                            break;
                                        case "days":
                                            startDates.add(Calendar.DAY_OF_YEAR, -duration);
                                            break;
                                        case "weeks":
                                            startDates.add(Calendar.DAY_OF_YEAR, -duration * 7);
                                            break;
                                        // Any other or empty type, "minutes" included, is taken as
                                        // minutes.
                                        default: startDates.add(Calendar.MINUTE,-duration) ;
                                    }

                                    notificationTimeList.add(startDates.getTimeInMillis());

                                }
                            }
                        }


                        int i = 0;
                        // The request code appends the 1-based position to the activity id, so
                        // activity 1234 gets 12341, 12342 and so on. Codes too long for an int
                        // keep the low 32 bits of their long value, so they stay stable between
                        // polls.
                        for(long notificationTime : notificationTimeList) {
                            // Positions start at 1 and follow the set's order.
                            i++;
                            String msg = subject;

                            // Request code built from the activity id followed by the reminder's position
                            int uniquNotificationId = (int) Long.parseLong(String.valueOf(notificationId) + String.valueOf(i));
                            Calendar notificationTimeDate = Calendar.getInstance();
                            TimeZone calendarTimeZone = notificationTimeDate.getTimeZone();

                            // Shift the reminder from the user's time zone into the device time zone
                            long userTime = notificationTime - (userTimeZone.getOffset(notificationTime) - calendarTimeZone.getOffset(notificationTime));
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                            String formattedRef = simpleDateFormat.format(new Date(userTime));

                            // Reminder times already past are not armed, so reminders whose time
                            // has gone by are skipped.
                            if (notificationTimeDate.getTimeInMillis() <= userTime) {
                                Intent notificationServivce = new Intent(context, ReminderReceiver.class);
                                notificationServivce.putExtra("EventContent", msg);
                                notificationServivce.putExtra("notificationId", notificationId);
                                notificationServivce.putExtra("objectId", objectId);
                                notificationServivce.putExtra("objectRefId", objectRefId);
                                notificationServivce.putExtra("objectName", objectName);
                                notificationServivce.putExtra("objectRefName", objectRefName);
                                notificationServivce.putExtra("reminderTime", userTime);
                                // The category tag must match the names onReceive checks against
                                // the settings switches.
                                if("Event".equals(activityType)) {
                                    notificationServivce.putExtra("isFrom","Events");

                                } else if("Task".equals(activityType)) {
                                    notificationServivce.putExtra("isFrom","Tasks");

                                } else {
                                    notificationServivce.putExtra("isFrom","followup");

                                }

                                 // Re-polling the same activity rebuilds the same request code and
                                 // intent, so the flag updates the existing PendingIntent and its
                                 // alarm rather than adding one.
                                 PendingIntent pIntentlogin = PendingIntent.getBroadcast(context, uniquNotificationId, notificationServivce, AppCommonUtil.getPendingIntentFlag(PendingIntent.FLAG_MUTABLE,PendingIntent.FLAG_UPDATE_CURRENT));


                                if(context != null) {
                                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                                    // Fires at the shifted device time and brings the intent back
                                    // to onReceive's delivery branch.
                                    alarmManager.set(AlarmManager.RTC_WAKEUP, userTime, pIntentlogin);
                                }

                            }


                        }
                    }
                }catch (JSONException e) {
                    // Each failure is logged and ends this activity only; the caller goes on with
                    // the next record.
                    Log.d("ActivityNotification",e.getMessage());
                }catch(java.text.ParseException e){
                    // Thrown when a reminder or start date does not match its pattern.
                    Log.d("ActivityNotification",e.getMessage());
                } catch (IllegalArgumentException e) {
                    // Also raised when the user date format makes an invalid SimpleDateFormat
                    // pattern.
                    Log.d("ActivityNotification",e.getMessage());
                }
            }
        }
    }

}
