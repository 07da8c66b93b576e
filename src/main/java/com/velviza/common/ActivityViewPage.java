/*
 * Fills view-page fields for activity records by overriding
 * LoadIndexObject.setStandardFieldDetails. After the parent runs, the field's tag name (from
 * fieldProp, or else the first entry of fields) picks one branch, which reads the server response
 * and writes a display string or a list into ObjectViewData. The list branches use the inherited
 * objectRefId and isFrom, and the reminder branch uses the inherited defaultConstants. Some
 * branches return true and others return false even after setting a value; unknown tags and JSON
 * errors return false.
 */
package com.velviza.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.velviza.apptivobase.ViewActivityObject;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.ObjectViewData;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to handle the general activity view page.
 */
class ActivityViewPage extends LoadIndexObject {

    /**
     * Used only by the followupDate branch to test the stored date text against a pattern.
     */
    AppCommonUtil commonUtil;
    /**
     * A single constructor to initialize the general activity needed value.
     *
     * @param context
     * @param bundle
     * @param progressBar
     * @param viewLayout
     * @param activity
     */
    ActivityViewPage(Context context, Bundle bundle,
                     ProgressBar progressBar, ListView viewLayout,
                     ViewActivityObject activity) {
        super(context, bundle, progressBar, viewLayout, activity);
        commonUtil = new AppCommonUtil(context);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.velviza.common.LoadIndexObject#setStandardFieldDetails(com.velviza
     * .apputil.ObjectViewData, org.json.JSONObject, org.json.JSONArray,
     * org.json.JSONObject, java.lang.String, long)
     */
    @Override
    protected boolean setStandardFieldDetails(ObjectViewData viewData,
                                              JSONObject fieldProp, JSONArray fields, JSONObject responseObj,
                                              String standardtagName, long activityType) {
        // The parent's return value is ignored; the result comes only from the branches below.
        super.setStandardFieldDetails(viewData, fieldProp, fields, responseObj,
                standardtagName, activityType);

        try {
            // Empty defaults let a null fieldProp fall through to the fields lookup.
            String tagName = "";
            String attributeId = "";

            if (fieldProp != null) {
                tagName = fieldProp.optString("tagName");
                attributeId = fieldProp.optString("attributeId");
            }
            // When fieldProp gives no tag name, the first entry of fields supplies it; if fields
            // is empty, tagName stays empty and the final else returns false.
            if ("".equals(tagName)) {
                if (fields != null && fields.length() > 0) {
                    JSONObject fieldobj1 = fields.optJSONObject(0);
                    tagName = fieldobj1.optString("tagName");
                }
            }
            // List-valued fields (assignees, associations, the follow-up app name, sharedWith)
            // enter here only when the response holds the matching key.
            if (("assignedToList".equals(tagName) && responseObj
					.has("assigneeDetails"))
                    || ("associatedWithList".equals(tagName) && (responseObj
                    .has("associatedObjects") || responseObj
                    .has("associations")))
                    || (activityType == AppConstants.ACTIVITY_FOLLOWUP
                    && "appName".equals(tagName) && responseObj
                    .has("associatedObjects"))
                    || ("sharedWith".equals(tagName) && responseObj.has("sharedWith"))) {
                JSONArray array;
                // associatedObjects is tried before associations, and associations is read only
                // for note activities; the last branch reads assigneeDetails.
                if ("associatedWithList".equals(tagName)
                        && responseObj.has("associatedObjects")
                        || (activityType == AppConstants.ACTIVITY_FOLLOWUP
                        && "appName".equals(tagName) && responseObj
                        .has("associatedObjects"))) {
                    array = responseObj.optJSONArray("associatedObjects");
                } else if (activityType == AppConstants.ACTIVITY_NOTE
                        && "associatedWithList".equals(tagName)
                        && responseObj.has("associations")) {
                    array = responseObj.optJSONArray("associations");
                } else if ("sharedWith".equals(tagName) && responseObj.has("sharedWith")) {
                    array = responseObj.optJSONArray("sharedWith");
                } else {
                    array = responseObj.optJSONArray("assigneeDetails");
                }
                // optJSONArray gives null when the key holds no array; viewData is then left
                // untouched, but the method still returns true.
                if (array != null) {
                    viewData.setValueArray(array);
                    viewData.setValueKey("objectRefName");
                    viewData.setActionType("AttendeeAndAssociate");
                    viewData.setAssociationObjectRefId(objectRefId);
                    viewData.setColumn(isFrom);
                }
            } else if ("dependency".equals(tagName)
                    && responseObj.has("dependees")) {
                // Dependencies are listed by taskName; an empty array leaves viewData unset.
                JSONArray array = responseObj.optJSONArray("dependees");
                if (array != null && array.length() > 0) {
                    viewData.setValueArray(array);
                    viewData.setValueKey("taskName");
                    viewData.setActionType("AttendeeAndAssociate");
                }
            } else if (("duration".equals(tagName) && "task_actual_duration_attr"
                    .equals(attributeId))) {
                // Actual duration adds numberOfHours over all workLogs, then splits the total as
                // minutes: 135 gives "2 hour(s) 15 minute(s)", and 90.5 gives "1 hour(s) 30
                // minute(s)" because the int casts truncate.
                double totalTimeSpent = 0;
                JSONArray workLogs = null;
                if (responseObj.has("workLogs")) {
                    workLogs = responseObj.getJSONArray("workLogs");
                }
                if (workLogs != null && workLogs.length() != 0) {
                    for (int j = 0; j < workLogs.length(); j++) {

                        JSONObject timeLog = workLogs.getJSONObject(j);
                        double timeSpent = timeLog.has("numberOfHours") ? timeLog
                                .getDouble("numberOfHours") : 0.0;
                        totalTimeSpent = totalTimeSpent + timeSpent;
                    }
                }

                viewData.setValue(((int) (totalTimeSpent / 60)
                        + " hour(s) " + (int) (totalTimeSpent % 60) + " minute(s)")
                        .trim());

            } else if (AppConstants.ACTIVITY_TASK.equals(activityType)
                    && "duration".equals(tagName)
                    && "task_estimated_duration_attr"
                    .equals(attributeId)) {

                // Estimated duration comes from "duration"; a blank or missing value becomes "0",
                // giving "0 hour(s) 0 minute(s)", and "150" gives "2 hour(s) 30 minute(s)".
                // Non-numeric text throws NumberFormatException, which the JSONException handler
                // below does not catch.
                String duration = responseObj.has("duration") ? responseObj
                        .optString("duration") : "";
                if ("".equals(duration.trim())) {
                    duration = "0";

                }
                viewData.setValue((int) (Double.parseDouble(duration) / 60)
                        + " hour(s) "
                        + (int) (Double.parseDouble(duration) % 60) + " minute(s)");

            } else if ("duration".equals(tagName)
                    && AppConstants.ACTIVITY_CALLLOG.equals(activityType)) {

                // Call-log duration is shown as the raw value followed by its durationTypeName.
                // Both exits return false, including after the value is set.
                String duration = responseObj.has("duration") ? responseObj
                        .getString("duration") : "";
                String time = responseObj.has("durationTypeName") ? responseObj
                        .getString("durationTypeName") : "";
                if ("".equals(duration.trim())
                        || "null".equalsIgnoreCase(duration.trim())) {
                    return false;
                }
                viewData.setValue(duration + " " + time);
                return false;
            } else if ("startTimeHour".equals(tagName)) {
                // isNull treats a missing key and a JSON null alike. Hour and minute are padded to
                // two digits, and the meridian maps 1 to PM and 0 to AM, so "9", "5", "1" become
                // "09:05 PM".
                String todHour = !responseObj.isNull("startTimeHour") ? responseObj
                        .getString("startTimeHour") : "";
                String todminute = !responseObj.isNull("startTimeMinute") ? responseObj
                        .getString("startTimeMinute") : "";
                String todMeridian = responseObj
                        .has("startTimeMeridian") ? responseObj
                        .getString("startTimeMeridian") : "";
                // Locale.ENGLISH keeps ASCII digits whatever the device locale.
                DecimalFormat decimalFormat = (DecimalFormat) NumberFormat
                        .getNumberInstance(Locale.ENGLISH);
                decimalFormat.applyPattern("00");
                todHour = "".equals(todHour) ? todHour : decimalFormat
                        .format(Double.parseDouble(todHour)) + "";
                todminute = "".equals(todminute) ? todminute : decimalFormat
                        .format(Double.parseDouble(todminute))
                        + "";
                todMeridian = "1".equals(todMeridian) ? "PM"
                        : "0".equals(todMeridian) ? "AM" : todMeridian;

                viewData.setValue(todHour + ":" + todminute + " "
                        + todMeridian);
            } else if ("startDate".equals(tagName)) {
                String startDate = responseObj.has("startDate") ? responseObj
                        .optString("startDate") : "";

                if (AppConstants.ACTIVITY_CALLLOG.equals(activityType)) {
                    // Call logs keep only the text before the first space, which is the date part
                    // of a date-time value.
                    viewData.setValue(startDate.split(" ")[0]);
                } else {
                    viewData.setValue(startDate);
                }
            } else if ("allDayEvent".equals(tagName)
                    || "isBillable".equals(tagName)) {
                // Only an exact "Y" shows Yes; any other value, including a missing key, shows No.
                String value = responseObj.optString(tagName);
                if ("Y".equals(value)) {
                    viewData.setValue("Yes");
                } else {
                    viewData.setValue("No");
                }
                return false;
            } else if ("isRecurring".equals(tagName)) {
                String value = responseObj.optString(tagName);
                if ("Y".equals(value)) {
                    // A recurring activity shows its recurringType text in place of Yes.
                    String recurringType = responseObj
                            .optString("recurringType");
                    viewData.setValue(recurringType);
                } else {
                    viewData.setValue("No");
                }
                return false;
            } else if ("followupDate".equals(tagName)) {
                // The follow-up date is read from startDate, not from a followupDate key.
                String startDate = responseObj.optString("startDate");
                if (startDate == null || "".equals(startDate)) {
                    return false;
                }
                // Text not already in "dd/MM/yyyy hh:mm a" is reparsed from the "E, MMM dd, yyyy
                // hh:mm a" pattern and reformatted to it. On a ParseException, startDate keeps its
                // original text.
                if (!commonUtil.isValidDateFormat(startDate,
                        "dd/MM/yyyy hh:mm a")) {
                    String pattern = "E, MMM dd, yyyy hh:mm a";
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                            pattern, Locale.ENGLISH);
                    try {
                        Date date = simpleDateFormat.parse(startDate);
                        simpleDateFormat = new SimpleDateFormat(
                                "dd/MM/yyyy hh:mm a", Locale.ENGLISH);
                        startDate = simpleDateFormat.format(date);
                    } catch (ParseException e) {
                        Log.e("ParseException", e.getMessage());
                    }
                }
                // Only the text before the first space is shown, which drops the time.
                startDate = startDate.split(" ")[0];
                viewData.setValue(startDate);
            } else if ("followupRemindar".equals(tagName)) {
                JSONArray reminders = responseObj.optJSONArray("reminders");
                if (reminders == null || reminders.length() == 0) {
                    return false;
                }
                // The first reminder's reminderTime is converted from "yyyy-MM-dd HH:mm:ss" to the
                // user's date format plus 12-hour time.
                viewData.setValue(AppUtil.getDateFormat(reminders
                        .optJSONObject(0).optString("reminderTime"),
                        "yyyy-MM-dd HH:mm:ss",
                        defaultConstants.getUserData().getDateFormat()
                                + " hh:mm a"));
            } else {
                // Tags with no branch here return false.
                return false;
            }
            return true;
        } catch (JSONException e) {
            // JSON access errors are logged at debug level, and the method falls through to return
            // false.
            Log.d("ActivityViewPage", "setStandardFieldDetails : "
                    + e.getLocalizedMessage());
        }
        return false;
    }
}
