package com.velviza.activities.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import com.velviza.apphelper.EmployeeWorkShift;
import com.velviza.apptivobase.ActivitiesFragment;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.ViewActivityObject;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.CollaborationAutoAssoication;
import com.velviza.apputil.OnUpdateAssociate;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ActivitiesCreate;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TaskCreate Activity is one of the fragment and used to
 * create task, edit task.
 ********************************
 */
public class TaskCreate extends ActivitiesCreate implements OnUpdateAssociate {

    /**
     * Holds the context.
     */
    private Context context;
    /**
     * Holds the objectRefName, activityAction, isFrom, userDateFormat, associationType.
     */
    private String objectRefName, activityAction, isFrom, userDateFormat, associationType;
    /**
     * Holds the objectRefId, objectId, activityId.
     */
    private long objectRefId, objectId, activityId;
    /**
     * Holds the isOnSetDateTime, isProjectAssociated, onSetStartDate.
     */
    private boolean isOnSetDateTime = false, isProjectAssociated = false, onSetStartDate = false;
    /**
     * Holds the indexTaskData.
     */
    private JSONArray indexTaskData;
    /**
     * Holds the pagecontainer.
     */
    ViewGroup pageContainer;
    /**
     * Holds the simpleDataFormat
     */
    private SimpleDateFormat displayedFormat, displayDateFormat, displayTimeFormat;
    /**
     * holds the dependentTaskIds.
     */
    private List<String> dependentTaskIds = null;
    private AppCommonUtil commonUtil;
    /**
     * Holds the taskposition.
     */
    private int indexPosition = 0;
    private DefaultConstants defaultConstants;
    private TextView tvStartDate = null, tvStartTime = null, tvEndDate = null, tvEndTime = null;
    private EditText etEstimatedDuration = null;
    /**
     * Null until the holidays response arrives, and passed as it is to the work-shift
     * calculations.
     */
    private List<Calendar> holidaysList = null;
    private JSONObject taskJson = null;
    private TimeZone userTimeZone = null;

    /**
     * The log tag is the runtime simple class name.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Set End Date and Time
     *
     * @param setDate forces the end date to be recalculated from the start date
     * @throws ParseException
     */
    private void setEndDateAndTime(boolean setDate) throws ParseException {
        Date startDate = null, endDate = null;
        // Either date stays null when its date or time text is empty. The field format parses the
        // date and time text joined with no separator.
        if (tvStartDate != null && tvStartTime != null && !"".equals(tvStartDate.getText().toString()) && !"".equals(tvStartTime.getText().toString())) {
            startDate = displayedFormat.parse(tvStartDate.getText().toString() + tvStartTime.getText().toString());
        }
        if (tvEndDate != null && tvEndTime != null && !"".equals(tvEndDate.getText().toString()) && !"".equals(tvEndTime.getText().toString())) {
            endDate = displayedFormat.parse(tvEndDate.getText().toString() + tvEndTime.getText().toString());
        }
        // The end is rewritten only when the range is empty or inverted and no automatic
        // adjustment is already in effect, or when the caller forces it with setDate. The
        // isOnSetDateTime flag stays set until a later call finds start strictly before end, so
        // one invalid range leads to at most one automatic rewrite.
        if (((startDate != null && endDate != null && (startDate.after(endDate) || startDate.equals(endDate)) && !isOnSetDateTime) || setDate)) {
            isOnSetDateTime = true;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            if (etEstimatedDuration != null && !"".equals(etEstimatedDuration.getText().toString()) && isProjectAssociated) {
                // Hours become whole minutes, truncated: 1.5 gives 90 and 0.999 gives 59. A
                // non-numeric entry throws NumberFormatException.
                int duration = (int) (Double.valueOf(Double.parseDouble(etEstimatedDuration.getText().toString())) * 60);
                calendar.add(Calendar.MINUTE, duration);
            } else {
                // Without a project estimate, an inverted range puts the end 30 minutes after the
                // start. An equal range keeps the end equal to the start.
                if (endDate != null && endDate.before(startDate)) {
                    calendar.add(Calendar.MINUTE, 30);
                }
            }
            tvEndDate.setText(displayDateFormat.format(calendar.getTime()));
            tvEndTime.setText(displayTimeFormat.format(calendar.getTime()).toUpperCase(Locale.getDefault()));
        } else if (startDate != null && endDate != null && startDate.before(endDate) && isOnSetDateTime) {
            isOnSetDateTime = false;
        }
        // This local format shadows the field and expects a space between the date and time text.
        // The text views are read again instead of reusing startDate and endDate, because the
        // block above may have just rewritten one side.
        SimpleDateFormat displayedFormat = new SimpleDateFormat(userDateFormat + " h:m a", Locale.ENGLISH);
        // The estimate is recomputed only when both sides were filled in on entry, so a
        // half-filled form leaves it untouched.
        if (startDate != null && endDate != null) {
            setEstimatedDurationData(displayedFormat.parse(tvStartDate.getText().toString() + " " + tvStartTime.getText().toString()), displayedFormat.parse(tvEndDate.getText().toString() + " " + tvEndTime.getText().toString()));
        }
    }

    /**
     * Set Start Date and Time
     *
     * @param setDate forces the start date to be recalculated from the end date
     * @throws ParseException
     */
    private void setStartDateAndTime(boolean setDate) throws ParseException {
        Date startDate = null, endDate = null;
        if (!"".equals(tvStartDate.getText().toString()) && !"".equals(tvStartTime.getText().toString())) {

            startDate = displayedFormat.parse(tvStartDate.getText().toString() + tvStartTime.getText().toString());
        }
        if (!"".equals(tvEndDate.getText().toString()) && !"".equals(tvEndTime.getText().toString())) {
            endDate = displayedFormat.parse(tvEndDate.getText().toString() + tvEndTime.getText().toString());
        }
        // This mirrors setEndDateAndTime, with the end date as the anchor and the start date being
        // rewritten.
        if (((startDate != null && endDate != null && (endDate.before(startDate) || endDate.equals(startDate)) && !isOnSetDateTime) || setDate)) {
            isOnSetDateTime = true;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(endDate);
            if (etEstimatedDuration != null && !"".equals(etEstimatedDuration.getText().toString()) && isProjectAssociated
                    && startDate != null && startDate.after(endDate)) {
                int duration = (int) (Double.valueOf(Double.parseDouble(etEstimatedDuration.getText().toString())) * 60);
                EmployeeWorkShift employeeWorkShift = getEmployeeWorkShift();
                if (employeeWorkShift == null) {
                    // Falls back to the default shift when the employee has none.
                    employeeWorkShift = defaultConstants.getDefaultWorkshift();
                }
                if (employeeWorkShift != null) {
                    Calendar custStartCal = Calendar.getInstance();
                    custStartCal.setTime(endDate);
                    calendar.setTime(getStartDateByWorkShitAndDuration(custStartCal, duration, employeeWorkShift, holidaysList, true));
                } else {
                    calendar.add(Calendar.MINUTE, duration);
                }

            } else {
                if (etEstimatedDuration != null && !"".equals(etEstimatedDuration.getText().toString()) && isProjectAssociated) {
                    int duration = (int) (Double.valueOf(Double.parseDouble(etEstimatedDuration.getText().toString())) * 60);
                    calendar.add(Calendar.MINUTE, -duration);
                } else {
                    // Without a project estimate, an inverted range moves the start to 30 minutes
                    // before the end. An equal range sets the start equal to the end.
                    if (startDate != null && startDate.after(endDate)) {
                        calendar.add(Calendar.MINUTE, -30);
                    }
                }
            }
            tvStartDate.setText(displayDateFormat.format(calendar.getTime()));
            tvStartTime.setText(displayTimeFormat.format(calendar.getTime()).toUpperCase(Locale.getDefault()));
        } else if (startDate != null && endDate != null && endDate.after(startDate) && isOnSetDateTime) {
            isOnSetDateTime = false;
        }
        SimpleDateFormat displayedFormat = new SimpleDateFormat(userDateFormat + " h:m a", Locale.ENGLISH);
        if (startDate != null && endDate != null) {
            setEstimatedDurationData(displayedFormat.parse(tvStartDate.getText().toString() + " " + tvStartTime.getText().toString()), displayedFormat.parse(tvEndDate.getText().toString() + " " + tvEndTime.getText().toString()));
        }
    }

    /**
     * Writes the work-shift-aware length of the range into the estimate field, in hours with two
     * decimals.
     */
    private void setEstimatedDurationData(Date startDate, Date endDate) {
        if (startDate != null && endDate != null) {
            EmployeeWorkShift employeeWorkShift = getEmployeeWorkShift();
            if (employeeWorkShift == null) {
                employeeWorkShift = defaultConstants.getDefaultWorkshift();
            }
            // Shifts are tried in order: employee, then default, then standard.
            if (employeeWorkShift == null) {
                employeeWorkShift = getStandardWorkShift();
            }
            long calculatedDuration = calculateDurationBetweenTwoDatesWithWorkShift(startDate, endDate, userTimeZone, employeeWorkShift, holidaysList);
            BigDecimal bigDecimalTotalDuration = null;
            bigDecimalTotalDuration = new BigDecimal(calculatedDuration);
            // The duration is in minutes. Dividing by 60 with HALF_UP to two places turns 135 into
            // 2.25 and 100 into 1.67.
            BigDecimal calculatedExpHrs = bigDecimalTotalDuration.divide(new BigDecimal(60), 2, RoundingMode.HALF_UP);
            // This is set before the field is rewritten, so the next date adjustment treats the
            // range as already adjusted until the start is found strictly before the end.
            isOnSetDateTime = true;
            if (etEstimatedDuration != null) {
                etEstimatedDuration.setText(String.valueOf(calculatedExpHrs));
                // Keeps the cursor after the new text.
                etEstimatedDuration.setSelection(etEstimatedDuration.getText().length());
            }
        }
    }

    /**
     * Alert Response callback method.
     */
    @Override
    public void onAlertResponse(int position, String tag, View view) {
        Fragment hostFragment = null;
        String fragmentName = null;
        if (("MandatoryCheck").equals(tag)) {
            AppCommonUtil.setFocusToField(view);
        } else if (("refresh").equals(tag)) {
            if (getArguments().containsKey("fragmentName")) {
                fragmentName = getArguments().getString("fragmentName");
            }

            if (fragmentName != null && !"".equals(fragmentName)) {
                hostFragment = getFragmentManager().findFragmentByTag(fragmentName);
            }
            if (hostFragment != null && hostFragment.getArguments() != null) {
                // This branch also sets refresh_page so the host reloads its page.
                hostFragment.getArguments().putBoolean("isRefresh", true);
                hostFragment.getArguments().putBoolean("refresh_page", true);
                getFragmentManager().popBackStackImmediate();
            } else {
                if (fragmentName != null && !"".equals(fragmentName)) {
                    hostFragment = getFragmentManager().findFragmentByTag(fragmentName);
                    if (hostFragment != null) {
                        hostFragment.getArguments().putBoolean("isRefresh", true);
                    }
                }
                ProgressOverlay.removeProgress();
                getFragmentManager().popBackStackImmediate();
            }
        } else if ("DependencyDateError".equals(tag)) {
            // Dismissing a dependency-date alert derives the end date again from the start date
            // and duration.
            try {
                setEndDateByStartDateAndDuration();
            } catch (ParseException e) {
                Log.d(TAG, "onAlertResponse:: Dependency Date" + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Handles the responses of the task requests.
     */
    @Override
    public void onHttpResponse(String response, String requestName)
            throws JSONException, ParseException, IllegalStateException {
        // Base handling runs first for every request name.
        super.onHttpResponse(response, requestName);
        if (response != null) {
            try {
                if ("createTask".equals(requestName)) {
                    String createdStatus = "";
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.has("isCreated")) {
                        createdStatus = responseObject.getString("isCreated");
                    }
                    // Only an explicit "yes" counts as created. A missing key leaves the status
                    // empty.
                    if (createdStatus.equals("yes")) {
                        JSONObject activityJSONObject = null;
                        if (responseObject.has("idxTask")) {
                            activityJSONObject = responseObject.getJSONObject("idxTask");
                        }
                        indexTaskData.put(activityJSONObject);
                        if (activityJSONObject != null) {
                            // activityId falls back to 0 when the response omits it.
                            activityId = activityJSONObject.has("activityId") ? activityJSONObject.getLong("activityId") : 0L;
                            Toast.makeText(context, "Task created successfully.", Toast.LENGTH_SHORT).show();
                            Fragment hostFragment = null;
                            String fragmentName = null;
                            if (getArguments().containsKey("fragmentName")) {
                                fragmentName = getArguments().getString("fragmentName");
                            }
                            if (fragmentName != null && !"".equals(fragmentName)) {
                                hostFragment = getHostFragmentManager().findFragmentByTag(fragmentName);
                                if (hostFragment != null) {
                                    // AddTask hands the new task back to the host through its
                                    // arguments instead of asking it to refresh.
                                    if ("AddTask".equals(activityAction)) {
                                        hostFragment.getArguments().putString("taskId", String.valueOf(activityId));
                                        String taskName = "";
                                        if (activityJSONObject.has("subject")) {
                                            taskName = activityJSONObject.optString("subject");
                                        }
                                        hostFragment.getArguments().putString("taskName", taskName);
                                        hostFragment.getArguments().putString("objectType", "Task");
                                        hostFragment.getArguments().putString("taskObject", activityJSONObject.toString());
                                    } else {
                                        hostFragment.getArguments().putBoolean("isRefresh", true);
                                        hostFragment.getArguments().putBoolean("isCreate", true);
                                        // Project hosts also get refresh_page.
                                        if (objectId == AppConstants.OBJECT_PROJECTS) {
                                            hostFragment.getArguments().putBoolean("refresh_page", true);
                                        }
                                    }
                                }
                            }
                            // Add and AddTask return to the caller. Any other action opens the
                            // task view, which switchTasksView builds from indexTaskData.
                            if ("Add".equals(activityAction) || "AddTask".equals(activityAction)) {
                                ProgressOverlay.removeProgress();
                                getFragmentManager().popBackStackImmediate();
                            } else {
                                isCreated = true;
                                switchTasksView();
                            }

                        }

                    }
                    // Runs whether or not creation succeeded.
                    ProgressOverlay.removeProgress();
                } else if ("updateTask".equals(requestName)) {
                    String isCreated = "";
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.has("isCreated")) {
                        isCreated = responseObject.getString("isCreated");
                    }
                    if ("yes".equals(isCreated)) {
                        JSONObject activityJSONObject = null;
                        if (responseObject.has("idxActivity")) {
                            activityJSONObject = responseObject.getJSONObject("idxActivity");
                        }
                        Fragment hostFragment = null;
                        String fragmentName = null;
                        if (getArguments().containsKey("fragmentName")) {
                            fragmentName = getArguments().getString("fragmentName");
                        }
                        Toast.makeText(context, context.getResources().getString(R.string.task) + " " + context.getResources().getString(R.string.information) + " " + context.getResources().getString(R.string.updated) + " " + context.getResources().getString(R.string.successfully) + ".", Toast.LENGTH_SHORT).show();
                        ProgressOverlay.removeProgress();
                        // The fragment is popped only when the response carried the updated
                        // activity.
                        if (activityJSONObject != null) {
                            if (fragmentName != null && !"".equals(fragmentName)) {
                                hostFragment = getHostFragmentManager().findFragmentByTag(fragmentName);
                                if (hostFragment != null) {

                                    if (hostFragment instanceof ViewActivityObject) {
                                        ((ViewActivityObject) hostFragment).updateIndexObject(activityJSONObject.toString(), indexPosition, true);
                                    } else if (hostFragment instanceof ActivitiesFragment) {
                                        ((ActivitiesFragment) hostFragment).updateIndexObject(activityJSONObject.toString(), indexPosition);
                                        String taskName = activityJSONObject.optString("subject");
                                        String statusCode = activityJSONObject.optString("statusCode");
                                        boolean status = false;
                                        // Only status code "4" yields true for the action bar menu
                                        // update.
                                        if ("4".equals(statusCode)) {
                                            status = true;
                                        } else {
                                            status = false;
                                        }
                                        ((ActivitiesFragment) hostFragment).updateActionBar(taskName, activityId, indexPosition);
                                        ((ActivitiesFragment) hostFragment).updateActionBarMenuOnUpdate(status, true);
                                        ((ActivitiesFragment) hostFragment).setTaskDependencyStatus(isProjectAssociated, dependentTaskIds);
                                    } else if (hostFragment instanceof TaskViewFragment) {
                                        ((TaskViewFragment) hostFragment).updateIndexObject(activityJSONObject.toString(), indexPosition);
                                        ((TaskViewFragment) hostFragment).updateActionBar(objectRefName, activityId, indexPosition);
                                        ((TaskViewFragment) hostFragment).setTaskDependencyStatus(isProjectAssociated, dependentTaskIds);
                                    }

                                }

                            }
                            getFragmentManager().popBackStackImmediate();
                        }

                    }
                } else if ("getMaximumEndDateByTaskIds".equals(requestName)) {
                    String maximumEndDate = null;
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.has("maximumEndDate")) {
                        maximumEndDate = responseObject.getString("maximumEndDate");
                    }
                    // The start is taken from the dependencies' latest end date, and the end then
                    // follows from the duration. onSetStartDate is true only for the length of
                    // that call.
                    if (maximumEndDate != null) {
                        setTaskStartDate(getTaskStartDate(maximumEndDate), true);
                        onSetStartDate = true;
                        setEndDateByStartDateAndDuration();
                        onSetStartDate = false;
                    }
                    ProgressOverlay.removeProgress();
                } else if ("isDependencyTasksCompleted".equals(requestName)) {
                    // A missing key defaults to "Y", so only an explicit "N" blocks the update
                    // with an alert.
                    String hasCompletedDependency = "Y";
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.has("hasCompletedDependency")) {
                        hasCompletedDependency = responseObject.getString("hasCompletedDependency");
                    }
                    if ("N".equals(hasCompletedDependency)) {
                        ProgressOverlay.removeProgress();
                        new AlertDialogUtil().alertDialogBuilder(context, "Alert", "Dependent tasks are not yet completed.", 1, this,
                                "isDependencyTasksCompleted",
                                0,
                                null);
                    } else {
                        updateTask(taskJson, "update");
                    }
                } else if ("getAllHolidays".equals(requestName)) {
                    Date date = null;
                    // Replaces any previous holidays. Each entry must match displayDateFormat, and
                    // a parse failure on any entry propagates out of this method.
                    holidaysList = new ArrayList<>();
                    JSONArray holidayArray = new JSONArray(response);
                    for (int i = 0; i < holidayArray.length(); i++) {
                        date = displayDateFormat.parse(holidayArray.getString(i));
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        holidaysList.add(calendar);
                    }
                    ProgressOverlay.removeProgress();
                } else if("appByObject".equals(requestName)){
                    // Fails with a JSONException when the response is not a JSON object
                    new JSONObject(response);
                    CollaborationAutoAssoication collaborationAutoAssoication =  new CollaborationAutoAssoication();
                    collaborationAutoAssoication.init(context, objectId, objectRefId, response, String.valueOf(AppConstants.ACTIVITY_TASK));
                    JSONArray assoicationJsonArray = collaborationAutoAssoication.getAutoAssociateObject();
                    ViewGroup associatedWithListContainer = null;
                    // Auto-associations are added only when the form has the association list
                    // container.
                    associatedWithListContainer = (ViewGroup) pageContainer.findViewWithTag("associatedWithList~container");
                    if (associatedWithListContainer != null && assoicationJsonArray != null && assoicationJsonArray.length() > 0) {
                            for (int index = 0; index < assoicationJsonArray.length(); index++) {
                                JSONObject assoicationObject = assoicationJsonArray.optJSONObject(index);
                                if (assoicationObject != null) {
                                    String assoicatedObjectId = assoicationObject.optString("objectId");
                                    String assoicatedObjectRefName = assoicationObject.optString("objectRefName");
                                    String assoicatedObjectRefId = assoicationObject.optString("objectRefId");
                                    // Entries with an empty objectId or objectRefId are skipped.
                                    // The rest must parse as longs.
                                    if( !("").equals(assoicatedObjectId) && !("").equals(assoicatedObjectRefId)) {
                                        setAssociatedObjects(associatedWithListContainer, "", assoicatedObjectRefName,
                                                Long.parseLong(assoicatedObjectId), Long.parseLong(assoicatedObjectRefId), "autoassociate");
                                    }
                                }
                            }
                    }
                    ProgressOverlay.removeProgress();
                }
            } catch (IllegalStateException e) {
                Log.d(TAG, "onHttpResponse: " + e.getMessage());
                ProgressOverlay.removeProgress();
            }
        }
    }

    /**
     * Method to show tasks fragment
     */
    private void switchTasksView() {
        // Does nothing if a "Tasks_View" fragment is already present.
        if (getFragmentManager().findFragmentByTag("Tasks_View") == null) {
            Bundle bundle = new Bundle();
            bundle.putString("objectRefName", objectRefName);
            bundle.putLong("objectRefId", objectRefId);
            bundle.putLong("objectId", objectId);
            bundle.putString("activityList", indexTaskData.toString());
            bundle.putInt("indexPosition", 0);
            bundle.putString("isFrom", isFrom);
            bundle.putString("associationType", associationType);
            bundle.putString("fragmentName", getTag());
            bundle.putString("activityType", "Tasks");
            // Opens on the first task in indexTaskData, which must hold at least one object.
            bundle.putLong("activityId", indexTaskData.optJSONObject(0).optLong("id"));
            // The home view overrides associationType with "Task". The later put replaces the
            // value written above.
            String associatedOBjectType = associationType;
            Fragment taskViewFragment = new TaskViewFragment();
            if ("home".equals(isFrom)) {
                taskViewFragment = new ActivitiesFragment();
                // The home view shows the collaboration menu for Tasks plus Documents and Work
                // Log.
                ArrayList<String> menu = commonUtil.getCollaborationSetting("Tasks");
                menu.add("Documents");
                menu.add("Work Log");
                bundle.putStringArrayList("rightMenuList", menu);
                associatedOBjectType = "Task";
            }
            bundle.putString("associationType", associatedOBjectType);
            taskViewFragment.setArguments(bundle);
            VelvizaHomePage instance = (VelvizaHomePage) getActivity();
            if(instance != null) {
                // Example tag: from home with objectId 5 and objectRefId 7 the tag is
                // "ViewTasks_5_7".
                instance.switchFragment(taskViewFragment, (("home".equals(isFrom)) ? "ViewTasks" :
                            ((objectId == AppConstants.OBJECT_EMAIL) ? "ActivityViewViewTasks" : "AppViewTasks")) + "_" + objectId + "_" + objectRefId);
            }

        }
    }
}
