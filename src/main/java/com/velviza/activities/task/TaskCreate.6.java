package com.velviza.activities.task;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velviza.apphelper.Employee;
import com.velviza.apphelper.EmployeeWorkShift;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnUpdateAssociate;
import com.velviza.common.ActivitiesCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskCreate extends ActivitiesCreate implements OnUpdateAssociate {

    private Context context;
    private AppCommonUtil commonUtil;
    private String activityAction;
    private String isFrom;
    private LinearLayout llAssociateContainer;
    private LinearLayout llAttendeesContainer;
    private boolean isOnSetDateTime = false;
    private SimpleDateFormat displayDateFormat;
    private SimpleDateFormat displayTimeFormat;
    private String userDateFormat;
    private boolean isProjectAssociated = false;
    private boolean isMileStoneAssociated = false;
    private List<DropDown> removedAssignee = null;
    private List<DropDown> removedAssociates = null;
    private List<DropDown> addedDependentTasks = null;
    private List<String> dependentTaskIds = null;
    private LinearLayout llDependencyContainer;
    ViewGroup dependency;
    private Map<String, DropDown> removedDependentTasks = null;
    private boolean isDependencyAdded = false;
    private boolean isDependencyRemoved = false;
    private TextView tvStartDate = null;
    private TextView tvStartTime = null;
    private TextView tvEndDate = null;
    private TextView tvEndTime = null;
    private DefaultConstants defaultConstants;
    private EditText etEstimatedDuration = null;
    private List<Calendar> holidaysList = null;
    private Date taskEndDate = null;
    private String objectRefName;
    private final String TAG = this.getClass().getSimpleName();

    private boolean checkEmployeeAssignee() {
        boolean isEmployeeAssignee = false;
        // The last child of the container is skipped because it is not an assignee row. Each row
        // keeps its DropDown as the tag of child 1.
        for (int assigneeCount = 0; assigneeCount < llAttendeesContainer.getChildCount() - 1; assigneeCount++) {
            LinearLayout llContainer = (LinearLayout) llAttendeesContainer.getChildAt(assigneeCount);
            TextView tvAssignee = (TextView) llContainer.getChildAt(1);
            DropDown assigneeDd = (DropDown) tvAssignee.getTag();
            if ("8".equals(assigneeDd.getDependentId())) {
                isEmployeeAssignee = true;
                break;
            }
        }
        return isEmployeeAssignee;
    }

    @Override
    public void updateAssociate(DropDown associate, String associationType) {
        super.updateAssociate(associate, associationType);
        // Associating a "88" record marks the task as project-associated with that id.
        if ("88".equals(associate.getDependentId())) {
            setProjectAssociated(associate.getId());
        }
    }

    @Override
    public void onRemoveTag(String removedTagType, Object selectedValue) {
        super.onRemoveTag(removedTagType, selectedValue);
        if ("DependencyTasks".equals(removedTagType)) {
            isDependencyRemoved = true;
            // dependentTaskIds and removedDependentTasks must be non-null here. Only the first
            // removed id still present is dropped, because the loop breaks after one.
            if (dependentTaskIds.size() > 0) {
                if (removedDependentTasks.size() > 0) {
                    for (Map.Entry<String, DropDown> dependencyEntry : removedDependentTasks.entrySet()) {
                        String taskId = dependencyEntry.getKey();
                        if (dependentTaskIds.contains(taskId)) {
                            dependentTaskIds.remove(taskId);
                            break;
                        }
                    }

                    // With no dependencies left, nothing constrains the start, so the user may
                    // edit it again. Otherwise the latest end among the remaining dependencies is
                    // fetched again.
                    if (dependentTaskIds.size() == 0) {
                        tvStartDate.setEnabled(true);
                        tvStartTime.setEnabled(true);
                    } else {
                        getMaximumEndDateByTaskIds();
                    }
                }
            }
        }
    }

    @Override
    public void onTagSelect(List<DropDown> selectedDropDowns, Map<String, DropDown> removedDropDownsList, String actionType,
                            boolean isGroupedByType) {
        super.onTagSelect(selectedDropDowns, removedDropDownsList, actionType, isGroupedByType);
        if ("Tasks".equals(actionType)) {
            isDependencyAdded = true;
            if (selectedDropDowns != null) {
                if (selectedDropDowns.size() > 0) {
                    for (int depCount = 0; depCount < selectedDropDowns.size(); depCount++) {
                        String depTaskId = selectedDropDowns.get(depCount).getId();
                        // Ids already in the list are skipped, so repeated selections do not
                        // duplicate them.
                        if (!dependentTaskIds.contains(depTaskId)) {
                            dependentTaskIds.add(depTaskId);
                        }
                    }
                }
                commonUtil.updateTagsView(llDependencyContainer, selectedDropDowns, removedDropDownsList, this, "DependencyTasks");
            }
            // Runs even when the selection is null, so the maximum end date is refreshed after
            // every "Tasks" selection.
            getMaximumEndDateByTaskIds();
        }
    }

    @Override
    public void deleteAssociate(DropDown associate) {
        super.deleteAssociate(associate);
        // Removal is refused while a "149" association is present. The timesheet rule applies only
        // when editing.
        if ("88".equals(associate.getDependentId()) && isMileStoneAssociated) {
            AlertDialogUtil alertUtil = new AlertDialogUtil();
            alertUtil.alertDialogBuilder(context, "Alert", "Association can't be removed , at least one association must be present." , 1, null, null, 0, null);
        } else if ("Edit".equals(activityAction) && String.valueOf(AppConstants.OBJECT_TIMESHEETS).equals(associate.getDependentId())) {
            AlertDialogUtil alertUtil = new AlertDialogUtil();
            alertUtil.alertDialogBuilder(context, "Alert", "Timesheet association cannot be removed.", 1, null, null, 0, null);
        } else {
            // Dropping the "88" association clears every dependency, unlocks the start fields and
            // recomputes the start without a project.
            if ("88".equals(associate.getDependentId())) {
                isProjectAssociated = false;
                addedDependentTasks = new ArrayList<>();
                if (dependency != null) {
                    dependency.setVisibility(View.GONE);
                    llDependencyContainer.setVisibility(View.GONE);
                    // Keeps the container's last child and removes all tag views before it.
                    llDependencyContainer.removeViews(0, llDependencyContainer.getChildCount() - 1);
                }
                dependentTaskIds = new ArrayList<>();
                if (tvStartDate != null && tvStartTime != null) {
                    tvStartDate.setEnabled(true);
                    tvStartTime.setEnabled(true);
                }
                try {
                    setStartDateAndTime(isProjectAssociated);
                } catch (ParseException ex) {
                    Log.d(TAG, "deleteAssociate" + ex.getLocalizedMessage());
                }

            } else if ("149".equals(associate.getDependentId())) {
                isMileStoneAssociated = false;
            }
            if (removedAssociates == null) {
                removedAssociates = new ArrayList<>();
            }
            // Removed associates are collected so they can be sent with the save.
            removedAssociates.add(associate);
            if (llAssociateContainer != null) {
                // Removes only the first row whose DropDown id matches. The last child is skipped
                // as it is not an associate row.
                for (int associateCount = 0; associateCount < llAssociateContainer.getChildCount() - 1; associateCount++) {
                    ViewGroup associateVg = (ViewGroup) llAssociateContainer.getChildAt(associateCount);
                    TextView tvAssociate = (TextView) associateVg.getChildAt(1);
                    DropDown associateDd = (DropDown) tvAssociate.getTag();
                    if (associateDd.getId().equals(associate.getId())) {
                        llAssociateContainer.removeView(associateVg);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void deleteAssignee(DropDown assignee) {
        super.deleteAssignee(assignee);
        if (removedAssignee == null) {
            removedAssignee = new ArrayList<>();
        }
        // The list is created on first use and keeps every removed assignee.
        removedAssignee.add(assignee);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!this.isCreated) {
                String actionBarTitle = objectRefName;
                String actionBarSubTitle = null;
                // An "Add" action uses the title-and-subtitle form even when opened from "home".
                if (!"home".equals(isFrom) || "Add".equals(activityAction)) {
                    if ("Edit".equals(activityAction)) {
                        actionBarTitle = objectRefName;
                        actionBarSubTitle = "Edit Task";
                    } else {
                        actionBarTitle = objectRefName;
                        actionBarSubTitle = "Create Task";
                    }
                } else {
                    if ("Edit".equals(activityAction)) {
                        actionBarTitle = "Edit Task";
                    } else {
                        actionBarTitle = "Create Task";
                    }
                }
                VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
                if (velvizaHomePage != null) {
                    velvizaHomePage.updateActionBarDetails(actionBarTitle, actionBarSubTitle);
                }
            } else {
                // Passes the back-navigation flag on to the previous fragment before this one is
                // popped. getArguments() must be non-null.
                if (getArguments().containsKey("onBackNavigation") && getArguments().getBoolean("onBackNavigation")) {
                    String tagName = "";
                    if (getArguments().containsKey("fragmentName")) {
                        tagName = getArguments().getString("fragmentName");
                    }
                    Fragment prev = getFragmentManager().findFragmentByTag(tagName);
                    if (prev != null) {
                        prev.getArguments().putBoolean("onBackNavigation", true);
                    }
                }
                AppCommonUtil.fragmentBackStackImmediate(getFragmentManager());
            }
        }
    }

    private void getAllHolidays() {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // The reply arrives asynchronously under the tag "getAllHolidays" and is passed to the
        // shift walks as holidaysList.
        commonUtil.executeHttpCall(context, "dao/holidays?a=getAllHolidays", connectionList, this, "post", "getAllHolidays",
                false, true);
    }

    private void getMaximumEndDateByTaskIds() {
        try {
            ConnectionList connectionList = new ConnectionList();
            JSONObject json = new JSONObject();
            // Sent as {"id":[...]} in the taskIds parameter. An empty list sends an empty array.
            // The reply arrives asynchronously under the tag "getMaximumEndDateByTaskIds".
            json.put("id", new JSONArray(dependentTaskIds));
            connectionList.add(new VelvizaNameValuePair("taskIds", json.toString()));
            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            commonUtil.executeHttpCall(context, "dao/v5/projects?a=getMaximumEndDateByTaskIds", connectionList, this, "post",
                    "getMaximumEndDateByTaskIds", false, true);
        } catch (JSONException ex) {
            Log.d(TAG, "getMaximumEndDateByTaskIds" + ex.getLocalizedMessage());
        }
    }

    /**
     * Parses a "userDateFormat hh:mm a" end date and stores it in taskEndDate as a side effect.
     * With a zero chunk, the result is the first working moment at or after that end. Null input
     * returns null and leaves taskEndDate untouched.
     */
    private Date getTaskStartDate(String taskEndDateStr) throws ParseException {
        Date taskStartDate = null;
        SimpleDateFormat tempDateFormat = new SimpleDateFormat(userDateFormat + " hh:mm a", Locale.ENGLISH);
        if (taskEndDateStr != null) {
            Date endDate = tempDateFormat.parse(taskEndDateStr);
            taskEndDate = endDate;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(endDate);
            EmployeeWorkShift employeeWorkShift = getEmployeeWorkShift();
            EmployeeWorkShift shift = employeeWorkShift == null ? defaultConstants.getDefaultWorkshift() : employeeWorkShift;
            taskStartDate = getDateByWorkShitAndDuration(calendar, 0, shift, holidaysList, true);
        }
        return taskStartDate;
    }

    /**
     * Uses only the first assignee row. The count must exceed 1 because the container's last child
     * is not an assignee row. If the Employee object carries no shift, the shift is looked up in
     * the employees map, but only for dependent id "8". Returns null if neither source has one.
     */
    private EmployeeWorkShift getEmployeeWorkShift() {

        EmployeeWorkShift employeeWorkShift = null;
        if (llAttendeesContainer.getChildCount() > 1) {
            LinearLayout llChild = (LinearLayout) llAttendeesContainer.getChildAt(0);
            TextView tvAssignee = (TextView) llChild.getChildAt(1);
            if (tvAssignee.getTag() != null) {
                DropDown assignedTo = (DropDown) tvAssignee.getTag();
                if (assignedTo != null) {
                    Object assigneeObject = assignedTo.getObjectData();
                    if (assigneeObject instanceof Employee) {
                        Employee assignedToEmp = (Employee) assigneeObject;
                        employeeWorkShift = assignedToEmp.getAppHrWorkShift();
                    }

                    if (employeeWorkShift == null) {
                        Map<String, Employee> empMap = defaultConstants.getEmployeesMap();
                        if (assignedTo.getId() != null && "8".equals(assignedTo.getDependentId())) {
                            Employee emp = empMap.get(assignedTo.getId());
                            if (emp != null) {
                                employeeWorkShift = emp.getAppHrWorkShift();
                            }
                        }
                    }
                }
            }
        }

        return employeeWorkShift;
    }

    private void setTaskStartDate(Date startDate, boolean isDisable) {
        isOnSetDateTime = true;
        if (tvStartDate != null && tvStartTime != null) {
            tvStartDate.setText(displayDateFormat.format(startDate).toUpperCase(Locale.getDefault()));
            tvStartTime.setText(displayTimeFormat.format(startDate).toUpperCase(Locale.getDefault()));
            // Disabling locks the start fields. Re-enabling is done only by the dependency and
            // association handlers.
            if (isDisable) {
                tvStartDate.setEnabled(false);
                tvStartTime.setEnabled(false);
            }
        }
    }

    private void setEndDateByStartDateAndDuration() throws ParseException {
        Date endDate;
        // The start text is rebuilt from the displayed date and time. displayDateFormat must
        // therefore give text that userDateFormat parses, and the AM/PM marker is read in English.
        SimpleDateFormat tempSdf = new SimpleDateFormat(userDateFormat + " h:m a", Locale.ENGLISH);
        String startTime = "";
        String duration = "";
        if (tvStartDate != null && tvStartTime != null) {
            startTime = tvStartDate.getText().toString() + " " + tvStartTime.getText().toString();
        }
        if (etEstimatedDuration != null) {
            duration = etEstimatedDuration.getText().toString();
            try {
                // Math.round gives 0 for any value under 0.5, such as 0.4, so short durations are
                // raised to half an hour. Text that does not parse is only logged here.
                if (Math.round(Double.parseDouble(duration)) == 0) {
                    duration = "0.50";
                    etEstimatedDuration.setText("0.50");
                    etEstimatedDuration.setSelection(etEstimatedDuration.getText().length());
                }
            } catch (Exception e) {
                Log.d(TAG, "setEndDateByStartDateAndDuration :: " + e.getLocalizedMessage());
            }
        }
        if (!startTime.trim().isEmpty() && !duration.trim().isEmpty()) {
            Date startDate = tempSdf.parse(startTime);
            // Hours become whole minutes, with the fraction cut off. For example, 1.75 becomes 105
            // and 0.50 becomes 30.
            double dblDuration = Double.parseDouble(duration);
            dblDuration = dblDuration * 60;
            int calculatedOccurrence = (int) dblDuration;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            EmployeeWorkShift employeeWorkShift = getEmployeeWorkShift();
            EmployeeWorkShift shift = employeeWorkShift;
            if (shift == null) {
                shift = defaultConstants.getDefaultWorkshift();
            }
            if (shift != null) {
                endDate = getDateByWorkShitAndDuration(calendar, calculatedOccurrence, shift, holidaysList, false);
            } else {
                calendar.add(Calendar.MINUTE, calculatedOccurrence);
                endDate = calendar.getTime();
            }
            // The end shown on screen is always this shift walk's result.
            Date calculatedEndDate = getDateByWorkShitAndDuration(calendar, calculatedOccurrence, shift, holidaysList, false);
            isOnSetDateTime = true;
            if (tvEndDate != null) {
                tvEndDate.setText(displayDateFormat.format(calculatedEndDate));
            }
            if (tvEndTime != null) {
                tvEndTime.setText(displayTimeFormat.format(calculatedEndDate).toUpperCase(Locale.getDefault()));
            }
        }
    }

    /**
     * Walks forward through work shifts from the given start until chunkInMinutes of shift time is
     * used up, and returns that moment. A null shift returns the start unchanged. A chunk of 0
     * returns the first working moment the walk reaches.
     */
    private Date getDateByWorkShitAndDuration(Calendar startCalendar, int chunkInMinutes, EmployeeWorkShift workShift, List<Calendar> holidays, boolean isLastShift) {
        Calendar startCalendarClone = (Calendar) startCalendar.clone();
        if (workShift == null) {
            return startCalendarClone.getTime();
        }

        boolean isFirstShiftEndDay = true;
        Calendar prevShiftStart = getShiftStartTime(workShift, startCalendarClone, holidays, isLastShift, false);
        Calendar prevShiftEnd = getShiftEndTime(workShift, prevShiftStart);

        while (true) {
            long minsToShiftEnd;
            if (prevShiftEnd.get(Calendar.DAY_OF_MONTH) == prevShiftStart.get(Calendar.DAY_OF_MONTH)) {
                // Without dependencies, only the first shift counts from the given start and later
                // shifts count from their shift start. With dependencies, the given point is used
                // whenever it lies after the shift start.
                if ((isFirstShiftEndDay && dependentTaskIds.size() == 0) || (dependentTaskIds.size() > 0 && startCalendarClone.getTime().after(prevShiftStart.getTime()))) {
                    minsToShiftEnd = ((prevShiftEnd.getTimeInMillis() - startCalendarClone.getTimeInMillis()) / (1000 * 60));
                } else {
                    minsToShiftEnd = ((prevShiftEnd.getTimeInMillis() - prevShiftStart.getTimeInMillis()) / (1000 * 60));
                }
            } else {
                // A start that compares greater than the end is treated as a shift that runs past
                // midnight. Any other shift spanning two days counts as a full day of 24 * 60 =
                // 1440 minutes.
                if (workShift.getShiftStartTime().compareTo(workShift.getShiftEndTime()) > 0) {
                    if ((isFirstShiftEndDay && dependentTaskIds.size() == 0) || (dependentTaskIds.size() > 0 && startCalendarClone.getTime().after(prevShiftStart.getTime()))) {
                        minsToShiftEnd = ((prevShiftEnd.getTimeInMillis() - startCalendarClone.getTimeInMillis()) / (1000 * 60));
                    } else {
                        minsToShiftEnd = ((prevShiftEnd.getTimeInMillis() - prevShiftStart.getTimeInMillis()) / (1000 * 60));
                    }
                } else {
                    minsToShiftEnd = ((24 * 3600 * 1000) / (1000 * 60));
                }
            }

            if (minsToShiftEnd >= chunkInMinutes) {
                Calendar lastEndTime;
                if ((isFirstShiftEndDay && dependentTaskIds.size() == 0) || (dependentTaskIds.size() > 0 && startCalendarClone.getTime().after(prevShiftStart.getTime()))) {
                    lastEndTime = (Calendar) startCalendarClone.clone();
                } else {
                    lastEndTime = (Calendar) prevShiftStart.clone();
                }
                lastEndTime.add(Calendar.MINUTE, chunkInMinutes);
                return lastEndTime.getTime();
            }

            // Order matters: the next shift is looked up from the end of the current one, and only
            // that shift's remaining minutes are subtracted. Example: with a 9:00–17:00 shift, a
            // 15:00 start and 180 minutes, 120 are used today and 60 remain. If the next shift
            // starts at 9:00, the walk ends at 10:00.
            startCalendarClone = prevShiftEnd;
            prevShiftStart = getShiftStartTime(workShift, prevShiftEnd, holidays, true, false);
            prevShiftEnd = getShiftEndTime(workShift, prevShiftStart);
            isFirstShiftEndDay = false;
            chunkInMinutes = chunkInMinutes - (int) minsToShiftEnd;
        }
    }

    /**
     * Mirror of getDateByWorkShitAndDuration that walks backwards from an end moment. It returns
     * the moment chunkInMinutes of shift time before it.
     */
    private Date getStartDateByWorkShitAndDuration(Calendar endCalendar, int chunkInMinutes, EmployeeWorkShift workShift, List<Calendar> holidays, boolean isLastShift) {
        Calendar endCalendarClone = (Calendar) endCalendar.clone();
        if (workShift == null) {
            return endCalendarClone.getTime();
        }
        boolean isLastShiftEndDay = true;
        Calendar prevShiftStart = getShiftStartTime(workShift, endCalendarClone, holidays, isLastShift, false);
        Calendar prevShiftEnd = getShiftEndTime(workShift, prevShiftStart);

        while (true) {
            long minsFromShiftStart;
            if (prevShiftEnd.get(Calendar.DAY_OF_MONTH) == prevShiftStart.get(Calendar.DAY_OF_MONTH) && endCalendarClone.getTime().after(prevShiftStart.getTime())) {
                if ((isLastShiftEndDay && dependentTaskIds.size() == 0) || (dependentTaskIds.size() > 0 && endCalendarClone.getTime().after(prevShiftStart.getTime()))) {
                    minsFromShiftStart = ((endCalendarClone.getTimeInMillis() - prevShiftStart.getTimeInMillis()) / (1000 * 60));
                } else {
                    minsFromShiftStart = ((prevShiftEnd.getTimeInMillis() - prevShiftStart.getTimeInMillis()) / (1000 * 60));
                }
            } else {
                if (workShift.getShiftStartTime().compareTo(workShift.getShiftEndTime()) > 0) {
                    if ((isLastShiftEndDay && dependentTaskIds.size() == 0) || (dependentTaskIds.size() > 0 && endCalendarClone.getTime().after(prevShiftStart.getTime()))) {
                        minsFromShiftStart = ((endCalendarClone.getTimeInMillis() - prevShiftStart.getTimeInMillis()) / (1000 * 60));
                    } else {
                        minsFromShiftStart = ((prevShiftEnd.getTimeInMillis() - prevShiftStart.getTimeInMillis()) / (1000 * 60));
                    }
                } else {
                    minsFromShiftStart = ((24 * 3600 * 1000) / (1000 * 60));
                }
            }

            if (minsFromShiftStart >= chunkInMinutes) {
                Calendar lastStartTime;
                // Only the last day measures back from the given end. Earlier days measure back
                // from their shift end.
                if (isLastShiftEndDay) {
                    lastStartTime = (Calendar) endCalendarClone.clone();
                } else {
                    lastStartTime = (Calendar) prevShiftEnd.clone();
                }
                lastStartTime.add(Calendar.MINUTE, -chunkInMinutes);
                return lastStartTime.getTime();
            }

            // Step back one day and move to the previous working shift
            prevShiftStart.add(Calendar.DAY_OF_MONTH, -1);
            Calendar nextShiftStart = getShiftStartTime(workShift, prevShiftStart, holidays, true, true);
            prevShiftEnd = getShiftEndTime(workShift, nextShiftStart);
            endCalendarClone = prevShiftStart;
            prevShiftStart = nextShiftStart;
            isLastShiftEndDay = false;
            chunkInMinutes = chunkInMinutes - (int) minsFromShiftStart;
        }
    }

}
