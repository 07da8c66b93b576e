package com.velviza.activities.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.UserData;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnUpdateAssociate;
import com.velviza.common.ActivitiesCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dependency.DependencyUtil;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;
import java.text.ParseException;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task create and edit screen; passes itself as the callback for attendee, association and HTTP
 * results.
 */
public class TaskCreate extends ActivitiesCreate implements OnUpdateAssociate {

    private final String TAG = getClass().getSimpleName();
    private long objectId;
    private AppCommonUtil commonUtil;
    /* Holds the default constants of the app. */
    private DefaultConstants defaultConstants;
    /* Used to hold the container view. */
    ViewGroup pageContainer;

    /*used for holding the dependency attribute container */
    ViewGroup dependency;
    /* Variable used to check whether the task is associated with a project. */
    private boolean isProjectAssociated = false;
    /* Variable used to check the anything changed in the duration or not. */
    private boolean onDurationChanged = false;
    /* Variables used to hold start date and time to assign the values. */
    private TextView tvStartDate = null, tvStartTime = null;
    /* Variables used to hold end date and time to assign the values. */
    private TextView tvEndDate = null, tvEndTime = null;
    /* EditText which hold estimated duration. */
    private EditText etEstimatedDuration = null;
    /* Object which hold the task data. */
    private JSONObject taskJson = null;

    private String activityAction;
    private long activityId;
    private long objectRefId;
    private String objectRefName;
    private String mileStoneData;
    private ViewGroup repeatTask;
    private JSONObject recurringTaskData;
    private Switch repeat;
    private JSONObject taskDetailData;
    private View view;
    private LinearLayout llAttendeesContainer, llRemindMeContainer;
    private Context context;
    private LinearLayout llDependencyContainer;
    private String analyticsScreenName;

    /**
     * This method will set the default data to the layout structure.
     */
    @Override
    public ViewGroup setDefaultData() {
        // A null container from the base class means there is no layout; it is returned unchanged
        // with nothing set up.
        pageContainer = super.setDefaultData();
        if (pageContainer != null) {
            String employeeName = "";
            String employeeId = "";
            /* Holds the user data. */
            UserData userData = defaultConstants.getUserData();
            if (userData != null) {
                employeeId = userData.getEmployeeId();
                employeeName = userData.getEmployeeName();
            }

            /* code for initialising containers */
            ViewGroup vgShowNameContainer = pageContainer.findViewWithTag("showName~container");
            ViewGroup vgEmplyeeNameContainer = pageContainer.findViewWithTag("emplyeeName~container");
            ViewGroup vgObjectNameContainer = pageContainer.findViewWithTag("objectName~container");

            ViewGroup vgStatusContainer = pageContainer.findViewWithTag("statusName~container");
            ViewGroup vgPriorityContainer = pageContainer.findViewWithTag("priorityName~container");
            ViewGroup vgCategoryContainer = pageContainer.findViewWithTag("categoryName~container");
            ViewGroup vgAttendeesContainer = pageContainer.findViewWithTag("assignedToList~container");
            ViewGroup vgAssociationsContainer = pageContainer.findViewWithTag("associatedWithList~container");
            ViewGroup vgEstimatedDurationContainer = pageContainer.findViewWithTag("duration~container");
            ViewGroup vgActualDurationContainer = pageContainer.findViewWithTag("actualDuration~container");

            ViewGroup vgStartDateContainer = pageContainer.findViewWithTag("startDate~container");
            ViewGroup vgEndDateContainer = pageContainer.findViewWithTag("endDate~container");
            dependency = pageContainer.findViewWithTag("dependency~container");
            ViewGroup vgRemindMe = pageContainer.findViewWithTag("reminders~container");
            repeatTask =  pageContainer.findViewWithTag("isRecurring~container");
            TextView modify = null;
            if (repeatTask != null)
                modify = (TextView) repeatTask.findViewById(R.id.txt_modify);
            ViewGroup vgDueDate = pageContainer.findViewWithTag("dueDate~container");
            repeat = (Switch)pageContainer.findViewWithTag("isRecurring");
            if (modify != null){
                modify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the repeat popup in "existing" mode and passes in the previous
                        // recurringTaskData, so later edits start from the earlier choices. The
                        // popup's result replaces the field.
                        recurringTaskData = commonUtil.getTaskRepeatPopUp("existing", getContext(), repeat, repeatTask, fragmentManager, taskDetailData, getResources(), recurringTaskData);
                    }
                });
            }
            if (repeat != null){
                repeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Switching repeat on opens the popup in "new" mode. Switching it off only
                        // hides the link container and leaves recurringTaskData as it was.
                        if (b){
                            recurringTaskData = commonUtil.getTaskRepeatPopUp("new", getContext(), repeat, repeatTask, fragmentManager, taskDetailData, getResources(), recurringTaskData);
                        }else{
                            if (repeatTask != null)
                                ((LinearLayout)repeatTask.findViewById(R.id.ll_link_container)).setVisibility(View.GONE);
                        }
                    }
                });
            }

            /* Code to handle/hide container. */
            if (vgEmplyeeNameContainer != null) {
                vgEmplyeeNameContainer.setVisibility(View.GONE);
            }

            /* code for reminders */
            if(vgRemindMe != null)
            {
                LinearLayout reminderContainer = (LinearLayout) vgRemindMe.findViewById(R.id.ll_value_container);
                reminderContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        llRemindMeContainer = (LinearLayout) vgRemindMe.findViewById(R.id.ll_container);

                        try
                        {
                            commonUtil.renderReminderView(llRemindMeContainer,null);
                        }
                        catch (JSONException e)
                        {
                            Log.d(TAG, "onClick: " + e.getMessage());
                        }
                    }
                });
            }

            /* Hide the actual duration container. */
            if (vgActualDurationContainer != null) {
                vgActualDurationContainer.setVisibility(View.GONE);
            }

            if (vgStatusContainer != null){
                AppCommonUtil.updateSelectListValues(vgStatusContainer, defaultConstants.getStatusEnabled());
            }
            if (vgPriorityContainer != null ){
                AppCommonUtil.updateSelectListValues(vgPriorityContainer, defaultConstants.getPrioritiesEnabled());
            }
            if (vgCategoryContainer != null ) {
                AppCommonUtil.updateSelectListValues(vgCategoryContainer, defaultConstants.getCategoriesEnabled());

            }
            if (vgStartDateContainer != null ) {
            	 /* code for initialising text views for date and time */
                tvStartDate = (TextView) vgStartDateContainer.findViewById(R.id.tv_date);
                tvStartTime = (TextView) vgStartDateContainer.findViewById(R.id.tv_time);
            }
            if (vgEndDateContainer != null ) {
            	 /* code for initialising text views for date and time */
                tvEndDate = (TextView) vgEndDateContainer.findViewById(R.id.tv_date);
                tvEndTime = (TextView) vgEndDateContainer.findViewById(R.id.tv_time);
            }
            if (vgEstimatedDurationContainer != null){
                /* code for initialising container to calculate estimated time. */
                TextView tvCurrency = (TextView) vgEstimatedDurationContainer.findViewById(R.id.tv_currency);
                etEstimatedDuration = (EditText) vgEstimatedDurationContainer.findViewById(R.id.et_value);


                if (etEstimatedDuration != null) {
                    // The field starts at "0" rather than empty, so a focus loss without edits
                    // takes the end-date branch, not the duration-from-dates branch.
                    etEstimatedDuration.setHint("0");
                    etEstimatedDuration.setText("0");
                    etEstimatedDuration.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                        public void onFocusChange(View arg0, boolean arg1) {
                            // Recalculation runs only when focus is lost, and only for a
                            // project-associated task assigned to an employee. An empty duration
                            // is derived from the start and end dates; otherwise the end date is
                            // derived from the start date plus the duration.
                            if (!arg1) {
                                if (isProjectAssociated  && checkEmployeeAssignee()) {
                                    onDurationChanged = true;
                                    try {
                                        if ("".equals(etEstimatedDuration.getText().toString().trim()))
                                            setDurationWithStartAndEndDate();
                                        else
                                            setEndDateByStartDateAndDuration();

                                    } catch (ParseException e) {
                                        Log.d(TAG, "etEstimatedDuration setOnFocusChangeListener" + e.getLocalizedMessage());
                                    }
                                }
                            }
                        }

                    });
                }
                if (tvCurrency != null){
                    // The estimated duration is entered in hours.
                    tvCurrency.setText(context.getResources().getString(R.string.hours_string));
                }
            }

            if (vgStatusContainer != null && !"AdvancedSearch".equals(actionType)) {
                List<DropDown> statusEnabled = defaultConstants.getStatusEnabled();
                TextView vgStatusValueView = (TextView) vgStatusContainer.findViewById(R.id.tv_value);
                ImageView vgStatusRemove = (ImageView) vgStatusContainer.findViewById(R.id.iv_remove);
                // The first enabled status becomes the default only when no value is shown yet.
                // The remove icon is disabled, so the defaulted status cannot be cleared. The list
                // was already narrowed to enabled statuses above.
                if (statusEnabled != null && statusEnabled.size() > 0 && "".equals(vgStatusValueView.getText())) {
                    DropDown status = statusEnabled.get(0);
                    vgStatusValueView.setTag(status);
                    vgStatusValueView.setText(status.getName());
                    vgStatusRemove.setClickable(false);
                    vgStatusRemove.setEnabled(false);
                }
            }
            if (vgPriorityContainer != null && !"AdvancedSearch".equals(actionType)){
                commonUtil.setDefaultValueToSelectField(vgPriorityContainer, defaultConstants.getPrioritiesEnabled());
            }
            if(dependency != null)
            {
                dependency.setVisibility(View.GONE);
                llDependencyContainer = (LinearLayout)dependency.findViewById(R.id.ll_value_container);
                llDependencyContainer.setVisibility(View.GONE);
            }
            // The logged-in employee is pre-added as an attendee. The same employee id and "8" are
            // then passed to callAppObjectIdForDefaultData to resolve its app object id.
            if (vgAttendeesContainer != null && !"AdvancedSearch".equals(actionType)){
                llAttendeesContainer = (LinearLayout) vgAttendeesContainer.findViewById(R.id.ll_value_container);
                DropDown ownerDropDown = new DropDown();
                ownerDropDown.setId(employeeId);
                ownerDropDown.setDependentId("8");
                ownerDropDown.setType("Employee");
                ownerDropDown.setName(employeeName);
                ownerDropDown.setFrom("Attendees");
                commonUtil.updateAttendeesAndAssociations(context,ownerDropDown, llAttendeesContainer, R.drawable.employee, true, this,"Attendees",null, false, false);
                callAppObjectIdForDefaultData("Attendees", "8", employeeId);
            }

            Bundle arguments = getArguments();
            // Both millisecond arguments must be present to preset the range; with either one
            // missing, the default date and time are used. The TextViews stay null when their
            // containers are absent.
            if(arguments != null && arguments.containsKey("startTimeInMilliseconds") && arguments.containsKey("endTimeInMilliseconds"))
            {
                long startTimeInMills = arguments.getLong("startTimeInMilliseconds");
                long endTimeInMills = arguments.getLong("endTimeInMilliseconds");
                commonUtil.setStartAndEndTime(startTimeInMills, endTimeInMills, tvStartDate, tvStartTime, tvEndDate,
                        tvEndTime);
            }
            else
            {
                /* Method call to set the default date and time field of that object. */
                commonUtil.setDefaultDateTime(tvStartDate, tvStartTime, tvEndDate,
                        tvEndTime);
            }
            if (vgAssociationsContainer != null) {
                 /*  Method call to set the associations. */
                setAssociatedObjects(vgAssociationsContainer, employeeName, objectRefName, objectId, objectRefId, "");
                if (mileStoneData != null) {
                    commonUtil.getAppList();
                    // mileStoneData is read as "<id>_<name>": part 0 is parsed as the milestone
                    // record id and part 1 is the display name. Without an underscore the [1]
                    // index throws; a non-numeric id throws NumberFormatException; a name that
                    // itself contains "_" keeps only its first segment. getAppList runs first so
                    // that appNameToObjectIdMap can resolve "milestone"; if that key is absent,
                    // Long.parseLong(null) throws.
                    setAssociatedObjects(vgAssociationsContainer, employeeName, mileStoneData.split("_")[1], Long.parseLong(commonUtil.appNameToObjectIdMap.get("milestone")), Long.parseLong(mileStoneData.split("_")[0]), "");
                }
                // The app object id is looked up only for objects listed as implemented, extended
                // or custom.
                if (commonUtil.implementedObjects.contains(objectId) || AppConstants.extendedAppMap.containsKey(objectId) || AppConstants.customAppMap.containsKey(objectId)) {
                    getAppObjectId(objectId, objectRefId, this, "appByObject");
                }
            }

            if (!"AdvancedSearch".equals(actionType)) {
                if (vgObjectNameContainer != null) {
                    vgObjectNameContainer.setVisibility(View.GONE);
                }
                if (vgShowNameContainer != null) {
                    vgShowNameContainer.setVisibility(View.GONE);
                }
                if (layoutGeneration != null) {
                    DependencyUtil dependencyUtil = new DependencyUtil(context, pageContainer,
                            layoutGeneration.attributeIdToTagName, layoutGeneration.attrIdToAttribute,
                            layoutGeneration.drivingAttrIdToAttrId, layoutGeneration.drivingAttrIdToValueAttrId,
                            false, actionType);
                    if (objectId != 0) {
                        dependencyUtil.setObjectDetail(objectId, indexObject, actionType);
                    }
                    // The initial-dependency flag is set before the criteria maps are applied, so
                    // the first pass evaluates rules against the default values set above.
                    dependencyUtil.setInitialDependency(true);
                    dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
                    dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
                    dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
                    dependencyUtil.getVisibilityBySectionId(layoutGeneration.sectionIdToVisibleCriteriaArray);
                }
            }

            /* Code to handle the visibility of container. */
            if ("AdvancedSearch".equals(actionType)) {
                if (vgAttendeesContainer != null) {
                    vgAttendeesContainer.setVisibility(View.GONE);
                }
                if (vgAssociationsContainer != null) {
                    vgAssociationsContainer.setVisibility(View.GONE);
                }
                if (vgShowNameContainer != null) {
                    if (commonUtil != null)
                        DataPopulation.populateSelectField(vgShowNameContainer, commonUtil.getShowList(AppConstants.ACTIVITY_TASK), "My Tasks", false);
                }
            }
            /* Marks the task as project associated when a task is added from a project. */
            if("AddTask".equals(activityAction))
            {
                // A task added from a project is flagged as project-associated; this enables the
                // duration recalculation and the dependency check on edit.
                setProjectAssociated(String.valueOf(objectRefId));
            }
            // Runs last, after every container has its defaults and listeners.
            handleSearchSelectClickEvent(pageContainer, analyticsScreenName, false);
        }
        return pageContainer;
    }

    @Override
    public JSONObject activityCreate(String actionType) {
        try {
            JSONObject tasksJsonObj = super.retrieveData(actionType);
            // Saving while the duration field still has focus means its focus-loss listener has
            // not fired yet, so the end-date or duration recalculation is run here instead. Unlike
            // the listener, this path does not check for an employee assignee.
            if(etEstimatedDuration != null && (etEstimatedDuration.hasFocus()) && (isProjectAssociated)){
                onDurationChanged = true;
                try {
                    if ("".equals(etEstimatedDuration.getText().toString().trim()))
                        setDurationWithStartAndEndDate();
                    else
                        setEndDateByStartDateAndDuration();
                } catch (ParseException e) {
                    Log.d("CreateTasks", "etEstimatedDuration setOnFocusChangeListener" + e.getMessage());
                }
            }
            // A null from createTaskJson or from the due-date check means nothing is sent.
            taskJson = createTaskJson(tasksJsonObj);
            if(taskJson != null){
                taskJson = dueDateValidation(taskJson);
            }
            if (taskJson != null) {
                // These four action types all create a new task; only "Edit" updates. Any other
                // type sends nothing.
                if ("Create".equals(actionType) || "Add".equals(actionType) || "New".equals(actionType) || "AddTask".equals(actionType)) {
                    createTask(taskJson);
                } else if ("Edit".equals(actionType)) {
                    // For a project task being edited with status code "4", the server is asked
                    // first whether the dependency tasks are completed. updateTask is not called
                    // here; the outcome arrives asynchronously under the
                    // "isDependencyTasksCompleted" tag.
                    if(taskJson.has("statusCode") && "4".equals(taskJson.getString("statusCode")) && isProjectAssociated){
                        isDependencyTasksCompleted(String.valueOf(activityId));
                    }else{
                        updateTask(taskJson, "update");
                    }
                }
            }
        } catch (JSONException e) {
            Log.d(TAG,"activityCreate"+e.getLocalizedMessage());
        }
        // Always returns null; the create or update result is delivered through the HTTP
        // callbacks.
        return null;
    }
    /**
     * Returns null after showing a warning when the due date falls before the start date; a null
     * result stops the save. An absent due date or start date skips the check, because optString
     * gives "" for a missing key.
     */
    private JSONObject dueDateValidation(JSONObject tasksJsonObj){
        String dueDate = tasksJsonObj.optString("dueDate");
        if(!"".equals(dueDate)){
          String startDate = tasksJsonObj.optString("startDate");
          if(startDate != null && !"".equals(startDate)){
             boolean isValidDueDate =  commonUtil.isEndDateValidation(defaultConstants.getUserData().getDateFormat(),startDate,dueDate,"followUp");
             if(!isValidDueDate){
                 new AlertDialogUtil().alertDialogBuilder(context, "Warning", "Due date should not be less than start date.", 1, null, null, 0, null);
                 tasksJsonObj = null;
             }
          }
        }
        return  tasksJsonObj;

    }
    /*Is dependency tasks completed while save.*/
    private void isDependencyTasksCompleted(String activityId){
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("taskId", activityId));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v5/projects?a=isDependencyTasksCompleted", connectionList, this, "get", "isDependencyTasksCompleted", false);
    }

}
