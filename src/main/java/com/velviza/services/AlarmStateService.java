/*
 * Schedules local reminder alarms for the user's upcoming activities by paging through the
 * server's activity report. onCreate loads the session key, the user's time zone and today's date
 * in the user's date format. Each start fetches page 0 through setNotificationData, whose inner
 * ListAsync task downloads a page on a background thread, hands every record to setReminder and,
 * while more records remain, requests the next page itself. setReminder turns each open Event,
 * Task or Follow Up into AlarmManager alarms that broadcast to ReminderReceiver. lastStartId is
 * shared by all of these so that the last page can end the service with stopSelf.
 */
package com.velviza.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.velviza.activities.followups.ReminderReceiver;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.MessageLogger;
import com.velviza.constants.URLConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AlarmStateService extends Service {
    private DefaultConstants defaultConstants;
    private Context context;
    private String sessionKey = null;
    MessageLogger logger;
    /**
     * Written by each onStart on the main thread and read by stopSelf calls that may run on a
     * background thread, hence volatile. stopSelf(int) stops the service only if this is still the
     * newest start id, so a newer start keeps the service alive for its own chain of pages.
     */
    private volatile int lastStartId;
    /**
     * userDateFormat builds the pattern used to parse activity start dates. currentDate is today
     * in that format and is sent as fromModifiedDate; a null value stops any request.
     */
    private String userDateFormat,currentDate;
    /**
     * Zone that the server's wall-clock times belong to. It falls back to the device zone when the
     * user data has no zone code.
     */
    TimeZone userTimeZone;

    public AlarmStateService() {
    }

    @Override
    public void onCreate() {
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        logger = MessageLogger.getLoggerInstance();
        context = this;
        // Session and ids are copied from the stored preferences into the shared DefaultConstants
        // instance. A missing session becomes an empty string, which setNotificationData treats as
        // not logged in.
        SharedPreferences sharedpreferences = getSharedPreferences(
                "USER_PREFERENCE", Context.MODE_PRIVATE);
        sessionKey = sharedpreferences.getString("VelvizaSession", "");
        defaultConstants.setFirmId(sharedpreferences.getString("firmId", ""));
        defaultConstants.setUserId(sharedpreferences.getString("userId", ""));
        userDateFormat = defaultConstants.getUserData().getDateFormat();
        String userTimeZoneString = defaultConstants.getUserData().getTimeZoneCode();
        if(userTimeZoneString !=null) {
            // An unrecognised zone code makes TimeZone.getTimeZone return GMT rather than fail.
            userTimeZone = TimeZone.getTimeZone(userTimeZoneString);
        } else {
            userTimeZone = TimeZone.getDefault();
        }
        // currentDate stays null when no date format is known, and then every later request is
        // skipped.
        if (DefaultConstants.getDefaultConstantsInstance().getUserData()
                .getDateFormat() != null) {
            currentDate = AppCommonUtil
                    .getUserFirmCurrentDate(DefaultConstants
                            .getDefaultConstantsInstance().getUserData()
                            .getDateFormat());
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The service stops itself once the last page has been handled or no request is made.
        lastStartId = startId;
        // Each start begins again from the first page of upcoming follow-ups.
        setNotificationData("upcoming", "followup", 0);
    }

    /**
     * Builds the activity-report request for the page that begins at startIndex and runs it
     * asynchronously. Without a connection, a session key or a current date it ends the service
     * instead. onStart calls it for page 0 and ListAsync.doInBackground calls it for later pages.
     */
    private void setNotificationData(String callType, String actType,
                                     int startIndex) {
        // Page size. ListAsync advances startIndex by the same 25, so changing one without the
        // other would skip or refetch records.
        int numOfResults = 25;
        int displayLimit = 25;
        final ConnectionList param = new ConnectionList();
        param.add(new VelvizaNameValuePair("startIndex", String
                .valueOf(startIndex)));
        param.add(new VelvizaNameValuePair("numOfResults", String
                .valueOf(numOfResults)));
        param.add(new VelvizaNameValuePair("iDisplayStart", String
                .valueOf(startIndex)));
        param.add(new VelvizaNameValuePair("iDisplayLength", String
                .valueOf(displayLimit)));
        param.add(new VelvizaNameValuePair("sessionKey", sessionKey));
        param.add(new VelvizaNameValuePair("fromModifiedDate", currentDate));
        param.add(new VelvizaNameValuePair("sortColumn", "creationDate"));
        param.add(new VelvizaNameValuePair("sortDir", "desc"));
        param.add(new VelvizaNameValuePair("isFromViewReport", "Y"));
        param.add(new VelvizaNameValuePair("empId", defaultConstants
                .getUserData().getEmployeeId()));
        param.add(new VelvizaNameValuePair("sSortDir_0", "desc"));
        param.add(new VelvizaNameValuePair("iSortCol_0", ""));
        param.add(new VelvizaNameValuePair("sortColumnType", ""));
        param.add(new VelvizaNameValuePair("sortFieldType", ""));
        param.add(new VelvizaNameValuePair("startDateStr", ""));
        param.add(new VelvizaNameValuePair("endDateStr", ""));
        param.add(new VelvizaNameValuePair("accountId", ""));
        param.add(new VelvizaNameValuePair("b", "1"));
        // The task starts only when all checks pass, and the return keeps stopSelf from running
        // while it is pending. Every other path falls through to stopSelf, so the service does not
        // stay running idle.
        if (AppCommonUtil.isConnectingToInternet(context)) {
            if (sessionKey != null && !"".equals(sessionKey) && currentDate != null && !"".equals(currentDate)) {
                ListAsync listAsync = new ListAsync(context, URLConstants.BASE_URL
                        + "dao/activities?a=getActivityReport", param,
                        startIndex, actType, callType);
                listAsync.execute();
                return;
            }
        }
        stopSelf(lastStartId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Fetches one report page off the main thread and schedules its reminders. startIndex is
     * mutable because a page that finds more records advances it before asking for the next page.
     */
    private class ListAsync extends AsyncTask<Void, Void, Bundle> {
        private final Context context;
        private final String url;
        private final ConnectionList params;
        private int startIndex;
        private final String actType, callType;
        /**
         * Set only when this page started the next one, so onPostExecute leaves stopping the
         * service to the task of the last page.
         */
        private boolean hasNextPage;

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
            HttpRequest uploadRequest = new HttpRequest();
            uploadRequest.setUrl(url);
            uploadRequest.setParam(params);
            uploadRequest.setContext(context);
            Bundle result = null;
            result = HTTPHandler.execute(uploadRequest);
            // Only an HTTP 200 response is parsed. Any other code returns the bundle unchanged
            // and, since hasNextPage stays false, the service stops.
            if (result.getInt("response_code") == HttpURLConnection.HTTP_OK) {
                String response = null;
                if (result.containsKey("data")) {
                    response = result
                            .getString("data");
                }
                try {
                    JSONArray rootJsonArray = null;
                    int countOfRecords = 0;
                    // The Appointment branch accepts either a bare array or an object whose data
                    // field holds the array as a string, and it reads no record count, so it
                    // yields a single page. Every other actType, including the followup type sent
                    // from onStart, expects an object with a data array and countOfRecords.
                    if ("Appointment".equals(actType)) {
                        if (response != null) {
                            Object json = new JSONTokener(
                                    response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject rootJsonObject = new JSONObject(
                                        response);
                                String data = rootJsonObject
                                        .optString("data");
                                rootJsonArray = new JSONArray(data);
                            } else if (json instanceof JSONArray) {
                                rootJsonArray = new JSONArray(response);
                            }
                        }
                    } else {
                        JSONObject rootJsonObject = new JSONObject(response);
                        rootJsonArray = rootJsonObject
                                .optJSONArray("data");
                        countOfRecords = rootJsonObject
                                .optInt("countOfRecords");
                    }

                    // Each record is handled on its own; setReminder catches its own parse
                    // failures, so one bad record does not stop the rest of the page.
                    if (rootJsonArray != null && rootJsonArray.length() > 0) {
                        for (int count = 0; count < rootJsonArray.length(); count++) {
                            setReminder(rootJsonArray.optJSONObject(count), context);
                        }
                    }
                    // Example: with countOfRecords 60, pages start at 0, 25 and 50. From 50 the
                    // next index, 75, is not below 60, so that third task stops the service.
                    int newIndex = startIndex + 25;
                    if (newIndex < countOfRecords) {
                        startIndex = newIndex;
                        hasNextPage = true;
                        // The next page is requested while this task is still in doInBackground,
                        // so its task starts before this one's onPostExecute runs.
                        setNotificationData(callType, actType, startIndex);
                    }
                } catch (JSONException e) {
                    // A malformed page ends the chain: hasNextPage is still false, so
                    // onPostExecute stops the service.
                    Log.d("ActivityNotification", e.getMessage());
                    return result;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Bundle result) {
            super.onPostExecute(result);
            // Runs on the main thread after doInBackground. A page that started another page
            // leaves the service running.
            if (!hasNextPage) {
                stopSelf(lastStartId);
            }
        }
    }

    /**
     * Schedules alarms for one activity record. All-day events and types other than Event, Task
     * and Follow Up are ignored, as are Completed activities and records without reminders. Only
     * the first associated object is passed on to the receiver.
     */
    private void setReminder(JSONObject reminder, Context context) {
        if (reminder != null) {
            String subject = reminder.optString("subject");
            String allDayEvent = reminder.optString("allDayEvent");
            String activityType = reminder.optString("activityType");
            if (!("Event".equals(activityType) && "Y".equals(allDayEvent))) {
                if ("Event".equals(activityType) || "Task".equals(activityType) || "Follow Up".equals(activityType)) {
                    try {
                        int activityId = reminder.optInt("activityId");
                        JSONArray reminderArray = reminder.optJSONArray("reminders");
                        JSONArray associatedObjectsArray = reminder.optJSONArray("associatedObjects");
                        String objectName = null;
                        String objectRefName = null;
                        long objectId = 0;
                        long objectRefId = 0;
                        if (associatedObjectsArray != null && associatedObjectsArray.length() > 0) {
                            JSONObject associatedObj = associatedObjectsArray
                                    .getJSONObject(0);
                            objectRefName = associatedObj.optString("objectRefName");
                            objectId = associatedObj.optLong("objectId");
                            objectName = associatedObj.optString("objectName");
                            objectRefId = associatedObj.optLong("objectRefId");
                        }
                        if(!"Completed".equals(reminder.optString("statusName"))) {
                            if (reminderArray != null && reminderArray.length() != 0) {
                                // LinkedHashSet keeps the reminders' order while dropping equal
                                // timings, so two reminders that land on the same instant yield
                                // one alarm and one request code.
                                Set<Long> reminderTimings = new LinkedHashSet<Long>();
                                // A Follow Up carries an absolute reminderTime, and only its first
                                // reminder is used. The parse uses the device's default time zone,
                                // which the shift further down corrects.
                                if ("Follow Up".equals(activityType)) {
                                    String actReminderTime = reminderArray.optJSONObject(0).optString("reminderTime");
                                    SimpleDateFormat actReminderTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                                    Calendar remindercalendar = Calendar.getInstance();
                                    remindercalendar.setTime(actReminderTimeFormat.parse(actReminderTime));
                                    reminderTimings.add(remindercalendar.getTimeInMillis());
                                } else {
                                    // Other types store offsets before the activity's startDate.
                                    // Entries with a zero or missing duration are skipped.
                                    for (int i = 0; i < reminderArray.length(); i++) {
                                        JSONObject reminderObj = reminderArray.optJSONObject(i);
                                        int duration = reminderObj.optInt("duration", 0);
                                        if (duration != 0) {
                                            String activityStartDate = reminder.optString("startDate");
                                            String durationType = reminderObj.optString("durationType");
                                            // The start date is parsed with the user's date format
                                            // plus a 12-hour clock, so userDateFormat must match
                                            // how the server formats startDate.
                                            SimpleDateFormat actStartDateFormat = new SimpleDateFormat(userDateFormat + " " + "hh:mm aa", Locale.ENGLISH);
                                            Calendar calendar = Calendar.getInstance();
                                            calendar.setTime(actStartDateFormat
                                                    .parse(activityStartDate));
                                            // A missing durationType reads as an empty string and
                                            // falls to the minutes case. Example: a start of 09:30
                                            // AM with duration 2 gives 07:30 AM for hours, 09:28
                                            // AM for minutes, and 14 days earlier for weeks.
                                            switch (durationType.toLowerCase()) {
                                                case "hours":
                                                    calendar.add(Calendar.HOUR_OF_DAY,
                                                            -duration);
                                                    break;
                                                case "days":
                                                    calendar.add(Calendar.DAY_OF_YEAR,
                                                            -duration);
                                                    break;
                                                case "weeks":
                                                    calendar.add(Calendar.DAY_OF_YEAR, -(duration * 7));
                                                    break;
                                                default:
                                                    calendar.add(Calendar.MINUTE, -duration);
                                            }
                                            reminderTimings.add(calendar
                                                    .getTimeInMillis());
                                        }
                                    }
                                }
                                // requestCode numbers the distinct timings from 1 in iteration
                                // order, so each alarm of an activity gets its own PendingIntent.
                                int requestCode = 0;
                                Iterator<Long> longIterator = reminderTimings.iterator();
                                while (longIterator.hasNext()) {
                                    requestCode++;
                                    // This is a decimal concatenation: activityId 4521 and the
                                    // second timing give 45212. A result above Integer.MAX_VALUE
                                    // keeps the low 32 bits of its long value, as ReminderReceiver
                                    // builds the same code.
                                    int reminderId = (int) Long.parseLong(String.valueOf(activityId) + String.valueOf(requestCode));
                                    long reminderTimeInMillis = longIterator.next();

                                    Calendar currentCalendarTime = Calendar.getInstance();
                                    TimeZone currentTimeZone = currentCalendarTime.getTimeZone();
                                    // Shift the reminder time from the user's time zone to the device's time zone
                                    long someDateTimeInCurrentTimeZone = reminderTimeInMillis - ((long) userTimeZone.getOffset(reminderTimeInMillis) - currentTimeZone.getOffset(reminderTimeInMillis));
                                    String formattedDateTimeInCurrentTimeZone = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(someDateTimeInCurrentTimeZone));
                                    // Reminders whose instant has already passed are dropped
                                    // without an alarm.
                                    if (currentCalendarTime.getTimeInMillis() <= someDateTimeInCurrentTimeZone) {
                                        Intent intent = new Intent(context, ReminderReceiver.class);
                                        intent.putExtra("EventContent", subject);
                                        intent.putExtra("notificationId", activityId);
                                        intent.putExtra("objectId", objectId);
                                        intent.putExtra("objectRefId", objectRefId);
                                        intent.putExtra("objectName", objectName);
                                        intent.putExtra("objectRefName",
                                                objectRefName);
                                        intent.putExtra("reminderTime", someDateTimeInCurrentTimeZone);
                                        if ("Event".equals(activityType)) {
                                            intent.putExtra("isFrom",
                                                    "Events");
                                        } else if ("Task"
                                                .equals(activityType)) {
                                            intent.putExtra("isFrom",
                                                    "Tasks");
                                        } else {
                                            intent.putExtra("isFrom",
                                                    "followup");
                                        }

                                        // FLAG_UPDATE_CURRENT with the same reminderId replaces
                                        // the extras of an existing PendingIntent, and
                                        // AlarmManager.set cancels any earlier alarm for an equal
                                        // PendingIntent. A rerun of the service therefore
                                        // reschedules an activity's reminders rather than
                                        // duplicating them.
                                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reminderId,
                                                intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                        if (context != null) {
                                            AlarmManager alarmManager = (AlarmManager) context
                                                    .getSystemService(Context.ALARM_SERVICE);
                                            // RTC_WAKEUP fires at the wall-clock instant and wakes
                                            // the device if it is asleep.
                                            alarmManager
                                                    .set(AlarmManager.RTC_WAKEUP,
                                                            someDateTimeInCurrentTimeZone, pendingIntent);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException | ParseException | IllegalArgumentException e) {
                        // Reached when the associated object, a date or the date pattern cannot be
                        // read or parsed. Every timing is computed before the first alarm is set,
                        // so a parse failure leaves this activity without alarms while later
                        // records still go ahead.
                        Log.d("ActivityNotification", e.getMessage());
                    }


                }
            }
        }
    }
}
