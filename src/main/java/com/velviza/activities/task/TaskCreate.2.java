package com.velviza.activities.task;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnUpdateAssociate;
import com.velviza.common.ActivitiesCreate;
import com.velviza.dependency.DependencyUtil;
import com.velviza.layoutgeneration.DataPopulation;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskCreate extends ActivitiesCreate implements OnUpdateAssociate {
    private final String TAG = getClass().getSimpleName();
    private long activityId;
    private JSONObject recurringTaskData;
    private boolean isEditRecurring;
    private Switch repeat;
    private ViewGroup repeatTask;
    private String analyticsScreenName;
    private JSONObject taskDetailData;
    private long objectId;
    private View view;
    private Context context;
    private AppCommonUtil commonUtil;
    private DefaultConstants defaultConstants;
    private LinearLayout llAssociateContainer;
    private LinearLayout llRemindMeContainer;
    private LinearLayout llAttendeesContainer;
    private LinearLayout llDependencyContainer;
    private Resources activityResources = null;
    private String packageName = "";
    private boolean isProjectAssociated = false;
    private boolean onDurationChanged = false;
    private boolean isMileStoneAssociated = false;
    private List<DropDown> addedDependentTasks = null;
    private List<String> dependentTaskIds = null;
    private Map<String, DropDown> removedDependentTasks = null;
    private TextView tvStartDate = null, tvStartTime = null, tvEndDate = null, tvEndTime = null;
    private EditText etEstimatedDuration = null;
    private List<Calendar> holidaysList = null;
    ViewGroup dependency;
    ViewGroup pageContainer;
    private String projectId;

    @Override
    public ViewGroup setDuplicateOrConvertData() throws JSONException {
        // Without an index object nothing is built and null is returned. The field is set before
        // the layout is built because the listeners below read TaskCreate.this.taskDetailData, not
        // this local.
        JSONObject taskDetailData = getIndexObject();
        if (taskDetailData == null) {
            return null;
        } else {
            this.taskDetailData = taskDetailData;
        }
        pageContainer = super.setDuplicateOrConvertData();
        if (pageContainer != null) {
            ViewGroup objectNameContainer = (ViewGroup) pageContainer.findViewWithTag("showName~container");
            ViewGroup employeeNameContainer = (ViewGroup) pageContainer.findViewWithTag("emplyeeName~container");
            ViewGroup objectName = (ViewGroup) pageContainer.findViewWithTag("objectName~container");
            ViewGroup assignedToList = (ViewGroup) pageContainer.findViewWithTag("assignedToList~container");
            ViewGroup associatedWithList = (ViewGroup) pageContainer.findViewWithTag("associatedWithList~container");
            ViewGroup startDateContainer = (ViewGroup) pageContainer.findViewWithTag("startDate~container");
            ViewGroup endDateContainer = (ViewGroup) pageContainer.findViewWithTag("endDate~container");
            ViewGroup actualDurationContainer = (ViewGroup) pageContainer.findViewWithTag("actualDuration~container");
            ViewGroup durationContainer = (ViewGroup) pageContainer.findViewWithTag("duration~container");
            ViewGroup statusContainer = (ViewGroup) pageContainer.findViewWithTag("statusName~container");
            ViewGroup priorityContainer = (ViewGroup) pageContainer.findViewWithTag("priorityName~container");
            ViewGroup categoryContainer = (ViewGroup) pageContainer.findViewWithTag("categoryName~container");
            ViewGroup remindMeContainer = (ViewGroup) pageContainer.findViewWithTag("reminders~container");
            ViewGroup dueDateContainer = (ViewGroup) pageContainer.findViewWithTag("dueDate~container");
            dependency = (ViewGroup) pageContainer.findViewWithTag("dependency~container");
            // optLong returns 0 when "activityId" is absent.
            activityId = taskDetailData.optLong("activityId");
            repeatTask = (ViewGroup) pageContainer.findViewWithTag("isRecurring~container");
            if (repeatTask != null) {
                TextView txtModify = (TextView) repeatTask.findViewById(R.id.txt_modify);
                TextView recurringType = (TextView) repeatTask.findViewById(R.id.recurringType);
                repeat = (Switch) pageContainer.findViewWithTag("isRecurring");
                LinearLayout linkContainer = (LinearLayout) repeatTask.findViewById(R.id.ll_link_container);
                // Only the literal "Y" marks an existing recurring task. That shows the modify
                // link and the stored recurrence type.
                if (taskDetailData.optString("isRecurring").equals("Y")) {
                    isEditRecurring = true;
                    linkContainer.setVisibility(View.VISIBLE);
                    recurringType.setText(taskDetailData.optString("recurringType"));
                }
                if (txtModify != null) {
                    txtModify.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The "existing" mode gets the current field data and the previous
                            // recurrence result, and its return value replaces recurringTaskData.
                            recurringTaskData = commonUtil.getTaskRepeatPopUp("existing", getContext(), repeat, repeatTask, fragmentManager, TaskCreate.this.taskDetailData, getResources(), recurringTaskData);
                        }
                    });
                }
                if (repeat != null) {
                    repeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                // Turning the switch on opens the popup in "new" mode, and its
                                // result replaces recurringTaskData.
                                recurringTaskData = commonUtil.getTaskRepeatPopUp("new", getContext(), repeat, repeatTask, fragmentManager, TaskCreate.this.taskDetailData, getResources(), recurringTaskData);
                            } else {
                                if (repeatTask != null) {
                                    linkContainer.setVisibility(View.GONE);
                                }
                                // Unchecking replaces the field, not the local copy this method
                                // keeps reading. After that, a later "existing" popup from
                                // txtModify gets an empty object.
                                TaskCreate.this.taskDetailData = new JSONObject();
                            }
                        }
                    });
                }
                // If a task has a recurringType but isRecurring is not "Y", the repeat switch and
                // the modify link are both disabled, so recurrence cannot be turned on or edited
                // here.
                if (!(taskDetailData.optString("isRecurring").equals("Y")) && (taskDetailData.has("recurringType"))) {
                    if (repeat != null)
                        repeat.setEnabled(false);
                    if (txtModify != null)
                        txtModify.setEnabled(false);
                }
            }
            if (objectName != null) {
                objectName.setVisibility(View.GONE);
            }
            if (objectNameContainer != null) {
                objectNameContainer.setVisibility(View.GONE);
            }
            if (employeeNameContainer != null) {
                employeeNameContainer.setVisibility(View.GONE);
            }
            if (dependency != null) {
                dependency.setVisibility(View.GONE);
                // The dependency section starts hidden. It becomes visible only when dependees
                // exist or a project association is found below.
                llDependencyContainer = (LinearLayout) dependency.findViewById(R.id.ll_value_container);
                llDependencyContainer.setVisibility(View.GONE);
            }
            if (assignedToList != null) {
                llAttendeesContainer = (LinearLayout) assignedToList.findViewById(R.id.ll_value_container);
            }
            if (durationContainer != null) {
                TextView tvCurrency = (TextView) durationContainer.findViewById(R.id.tv_currency);
                etEstimatedDuration = (EditText) durationContainer.findViewById(R.id.et_value);
                if (tvCurrency != null) {
                    tvCurrency.setText(context.getResources().getString(R.string.hours_string));
                }
            }

            if (associatedWithList != null) {
                llAssociateContainer = (LinearLayout) associatedWithList.findViewById(R.id.ll_value_container);
            }
            if (remindMeContainer != null) {
                JSONArray reminders = null;
                if (taskDetailData.has("reminders")) {
                    reminders = taskDetailData.getJSONArray("reminders");
                }
                llRemindMeContainer = (LinearLayout) remindMeContainer.findViewById(R.id.ll_container);

                // Each stored reminder gets its own row. Passing null in the add-more click adds a
                // blank row.
                if (reminders != null)
                    for (int i = 0; i < reminders.length(); i++) {
                        JSONObject reminder = reminders.getJSONObject(i);
                        commonUtil.renderReminderView(llRemindMeContainer, reminder);
                    }

                LinearLayout addMore = (LinearLayout) remindMeContainer.findViewById(R.id.ll_value_container);
                addMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            commonUtil.renderReminderView(llRemindMeContainer, null);
                        } catch (JSONException jsonExe) {
                            Log.d(TAG, "onClick: " + jsonExe.getMessage());
                        }
                    }
                });
            }
            if (statusContainer != null) {
                String taskStatus = taskDetailData.optString("statusId");
                String statusValue = taskDetailData.optString("statusName");
                // If getUpdatedSetting returns a value, that value is selected; if it returns
                // null, the raw statusId is used. Priority and category below follow the same
                // rule.
                String editStatus = commonUtil.getUpdatedSetting(taskStatus, statusValue, defaultConstants.getStatusList());
                if (editStatus != null) {
                    DataPopulation.populateSelectField(statusContainer, defaultConstants.getStatusList(), editStatus, false);
                } else {
                    DataPopulation.populateSelectField(statusContainer, defaultConstants.getStatusList(), taskStatus, false);
                }
            }
            if (priorityContainer != null) {
                String priorityId = taskDetailData.optString("priorityId");
                // If priorityId is empty, priorityCode is used instead.
                if (!priorityId.equals("")) {
                    priorityId = taskDetailData.optString("priorityId");
                } else {
                    priorityId = taskDetailData.optString("priorityCode");
                }
                String priorityValue = taskDetailData.optString("priorityName");
                String editPriority = commonUtil.getUpdatedSetting(priorityId, priorityValue, defaultConstants.getPriorityList());
                if (editPriority != null) {
                    DataPopulation.populateSelectField(priorityContainer, defaultConstants.getPriorityList(), editPriority, false);
                } else {
                    DataPopulation.populateSelectField(priorityContainer, defaultConstants.getPriorityList(), priorityId, false);
                }

            }
            if (categoryContainer != null) {
                String categoryId = taskDetailData.optString("categoryId");
                String categoryValue = taskDetailData.optString("categoryName");
                String categoryEdit = commonUtil.getUpdatedSetting(categoryId, categoryValue, defaultConstants.getCategoryList());
                if (categoryEdit != null) {
                    DataPopulation.populateSelectField(categoryContainer, defaultConstants.getCategoryList(), categoryEdit, true);
                } else {
                    DataPopulation.populateSelectField(categoryContainer, defaultConstants.getCategoryList(), categoryId, true);
                }
            }
            if (llDependencyContainer != null) {

                JSONArray dependees = null;
                if (taskDetailData.has("dependees")) {
                    dependees = taskDetailData.getJSONArray("dependees");
                }
                if (dependees != null && dependees.length() > 0) {
                    if (dependency != null) {
                        dependency.setVisibility(View.VISIBLE);
                        llDependencyContainer.setVisibility(View.VISIBLE);
                        // Every child except the last one is removed, so the trailing child is
                        // kept. Each tag below is inserted at getChildCount() - 1, which keeps
                        // that trailing child last.
                        llDependencyContainer.removeViews(0, llDependencyContainer.getChildCount() - 1);
                    }
                    dependentTaskIds = new ArrayList<>();

                    for (int i = 0; i < dependees.length(); i++) {
                        JSONObject dependent = dependees.getJSONObject(i);
                        int level = 0;
                        String dependentTaskId = "";
                        if (dependent.has("level")) {
                            level = dependent.getInt("level");
                        }
                        // Only entries with level 0 or 1 become tags. An entry with no "level"
                        // counts as 0, and an entry with no "taskId" is added with an empty id.
                        if (level <= 1) {
                            if (dependent.has("taskId")) {
                                dependentTaskId = dependent.getString("taskId");
                            }
                            dependentTaskIds.add(dependentTaskId);
                            DropDown dependentTasks = new DropDown();
                            if (dependent.has("taskName")) {
                                dependentTasks.setName(dependent.getString("taskName").trim());
                            } else {
                                dependentTasks.setName("");
                            }
                            dependentTasks.setId(dependentTaskId);
                            dependentTasks.setChecked(true);
                            // The same DropDown goes into addedDependentTasks and into the tag
                            // view. getTagsView also receives removedDependentTasks and
                            // addedDependentTasks, so the tag works with both lists.
                            addedDependentTasks.add(dependentTasks);

                            if (llDependencyContainer != null) {
                                View tagView = commonUtil.getTagsView(llDependencyContainer, dependentTasks, removedDependentTasks, addedDependentTasks, this, "DependencyTasks");
                                llDependencyContainer.addView(tagView, llDependencyContainer.getChildCount() - 1);
                            }
                        }
                    }
                }

            }
            if (llAttendeesContainer != null) {
                JSONArray assigneeDetails = null;
                if (taskDetailData.has("assigneeDetails")) {
                    assigneeDetails = taskDetailData.getJSONArray("assigneeDetails");
                }
                if (assigneeDetails != null) {
                    for (int i = 0; i < assigneeDetails.length(); i++) {
                        JSONObject assigneeDetail = assigneeDetails.getJSONObject(i);
                        DropDown assignees = new DropDown();
                        assignees.setName(assigneeDetail.optString("objectRefName").trim());
                        assignees.setId(assigneeDetail.optString("objectRefId"));
                        String assigneeObjectId = assigneeDetail.optString("objectId");
                        assignees.setDependentId(assigneeObjectId);
                        assignees.setChecked(true);
                        assignees.setFrom("Attendees");
                        String assigneeAppName = "";
                        int attendeesObjectId;
                        if (commonUtil.objectIdToAppNameMap.get(assigneeObjectId) != null) {
                            assigneeAppName = commonUtil.objectIdToAppNameMap.get(assigneeObjectId);
                        }
                        // The drawable name is the app name in lower case with its first space
                        // replaced by "_". An unknown objectId gives an empty name, and an empty
                        // name or missing resources gives icon id 0.
                        String selectedAttendeesIconName = commonUtil.replaceOneCharacter(assigneeAppName.toLowerCase(Locale.getDefault()), " ", "_");
                        if (!"".equals(selectedAttendeesIconName) && activityResources != null) {
                            attendeesObjectId = activityResources.getIdentifier(selectedAttendeesIconName, "drawable", getActivity().getPackageName());
                        } else {
                            attendeesObjectId = 0;
                        }
                        commonUtil.updateAttendeesAndAssociations(context, assignees, llAttendeesContainer, attendeesObjectId, true, this, "Assignee", null, false, false);
                    }
                }
            }
            if (assignedToList != null) {
                TextView label = (TextView) assignedToList.findViewById(R.id.tv_label);
                Attribute attArray = (Attribute) label.getTag(R.string.attribute_tag);
                String editPermission = commonUtil.editFieldPrivilege(attArray.getSelectedEditPrivilege(), attArray.getSelectedViewPrivilege());
                // The container always keeps one trailing child, so a count above 1 means at least
                // one assignee tag exists. Tags are locked only when there is a tag and the
                // permission is view-only.
                if ((llAttendeesContainer.getChildCount() - 1) > 0) {
                    if ("viewOnly".equals(editPermission)) {
                        commonUtil.setViewOnlyTags(llAttendeesContainer);
                    }
                }
            }
            if (remindMeContainer != null) {
                llRemindMeContainer = (LinearLayout) remindMeContainer.findViewById(R.id.ll_container);
                LinearLayout addOrDelete = (LinearLayout) remindMeContainer.findViewById(R.id.ll_value_container);
                TextView label = (TextView) remindMeContainer.findViewById(R.id.tv_label);
                Attribute attArray = (Attribute) label.getTag(R.string.attribute_tag);
                String editPermission = commonUtil.editFieldPrivilege(attArray.getSelectedEditPrivilege(), attArray.getSelectedViewPrivilege());
                // When view-only, adding is disabled, and every reminder row has its time and
                // period inputs disabled and its delete icon hidden. This applies only when at
                // least one reminder row exists.
                if ((llRemindMeContainer.getChildCount() - 1) > 0) {
                    if ("viewOnly".equals(editPermission)) {
                        addOrDelete.setEnabled(false);
                        for (int remindMe = 0; remindMe < llRemindMeContainer.getChildCount(); remindMe++) {
                            View view = llRemindMeContainer.getChildAt(remindMe);
                            if (view != null) {
                                EditText etTime = (EditText) view.findViewById(R.id.et_time);
                                Spinner spTimePeriod = (Spinner) view.findViewById(R.id.sp_timePeriod);
                                ImageView ivAddorDelete = (ImageView) view.findViewById(R.id.iv_addorDelete);
                                if (etTime != null) {
                                    etTime.setEnabled(false);
                                }
                                if (spTimePeriod != null) {
                                    spTimePeriod.setEnabled(false);
                                }
                                if (ivAddorDelete != null) {
                                    ivAddorDelete.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
            /**
             * This Code is to get the date and time for duplicate or convert
             * page .
             */

            String startDate = null, endDate = null;
            if (taskDetailData.has("startDate")) {
                startDate = taskDetailData.optString("startDate");
            }
            if (taskDetailData.has("endDate")) {
                endDate = taskDetailData.optString("endDate");
            }
            if (startDateContainer != null) {
                tvStartDate = startDateContainer.findViewById(R.id.tv_date);
                tvStartTime = startDateContainer.findViewById(R.id.tv_time);
                if (startDate != null && !"".equals(startDate)) {
                    // The stored value is split on spaces: token 0 is the date, and tokens 1 and 2
                    // are the time and its AM/PM marker, shown in upper case. A value with fewer
                    // than three tokens throws ArrayIndexOutOfBoundsException.
                    String dateTimeList[] = startDate.split(" ");

                    tvStartDate.setText(dateTimeList[0]);
                    tvStartTime.setText((dateTimeList[1] + " " + dateTimeList[2]).toUpperCase(Locale.getDefault()));
                } else {
                    commonUtil.setDefaultDateTime(tvStartDate, tvStartTime, null, null);
                }
            }

            if (startDateContainer != null) {
                TextView label = (TextView) startDateContainer.findViewById(R.id.tv_label);
                tvStartDate = startDateContainer.findViewById(R.id.tv_date);
                tvStartTime = startDateContainer.findViewById(R.id.tv_time);
                Attribute attArray = (Attribute) label.getTag(R.string.attribute_tag);
                String editPermission = commonUtil.editFieldPrivilege(attArray.getSelectedEditPrivilege(), attArray.getSelectedViewPrivilege());
                if ("viewOnly".equals(editPermission)) {
                    tvStartDate.setEnabled(false);
                    tvStartTime.setEnabled(false);
                }
            }

            if (endDateContainer != null) {
                tvEndDate = endDateContainer.findViewById(R.id.tv_date);
                tvEndTime = endDateContainer.findViewById(R.id.tv_time);

                if (endDate != null && !"".equals(endDate)) {
                    // This uses the same three-token "date time marker" layout as the start date,
                    // so a value with fewer tokens throws here too.
                    String dateTimeList[] = endDate.split(" ");
                    tvEndDate.setText(dateTimeList[0]);
                    tvEndTime.setText((dateTimeList[1] + " " + dateTimeList[2]).toUpperCase(Locale.getDefault()));
                } else {
                    commonUtil.setDefaultDateTime(null, null, tvEndDate, tvEndTime);
                }
            }

            if (dueDateContainer != null) {
                TextView tvDuedate = dueDateContainer.findViewById(R.id.tv_value);
                // This must run after the end date is filled. When the record has no dueDate, the
                // due date copies the end date text that was just set.
                if (!taskDetailData.has("dueDate") && tvEndDate != null) {
                    tvDuedate.setText(tvEndDate.getText().toString());
                }
            }

            if (endDateContainer != null) {
                TextView label = (TextView) endDateContainer.findViewById(R.id.tv_label);
                tvEndDate = endDateContainer.findViewById(R.id.tv_date);
                tvEndTime = endDateContainer.findViewById(R.id.tv_time);
                Attribute attArray = (Attribute) label.getTag(R.string.attribute_tag);
                String editPermission = commonUtil.editFieldPrivilege(attArray.getSelectedEditPrivilege(), attArray.getSelectedViewPrivilege());
                if ("viewOnly".equals(editPermission)) {
                    tvEndDate.setEnabled(false);
                    tvEndTime.setEnabled(false);
                }
            }
            if (etEstimatedDuration != null) {
                etEstimatedDuration.setHint("0");
                String estimateDuration = "";
                // If "duration" is present but not a string, getString throws JSONException, which
                // leaves this method.
                if (taskDetailData.has("duration")) {
                    estimateDuration = taskDetailData.getString("duration");
                }
                estimateDuration = "".equals(estimateDuration.trim()) ? "0" : estimateDuration;
                // The stored duration is in minutes and the field shows hours, so 90 becomes 1.50
                // and 45 becomes 0.75. A blank value was turned into "0" just above, so
                // parseDouble does not throw here.
                double estimatedTime = Double.parseDouble(estimateDuration) / 60;
                if (estimatedTime == 0) {
                    etEstimatedDuration.setText("0");
                } else {
                    // The value is formatted with Locale.ENGLISH so the decimal separator is
                    // always '.', which Double.parseDouble in the focus listener can read back. In
                    // a locale that uses a comma, that parse would fail.
                    etEstimatedDuration.setText(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(BigDecimal.valueOf(estimatedTime).toPlainString())));
                }
                etEstimatedDuration.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        String duration = etEstimatedDuration.getText().toString().trim();
                        try {
                            // A duration that rounds to 0, such as 0.4, recomputes the end date
                            // from the start date. Text that is not a number throws
                            // NumberFormatException, and the outer catch logs it.
                            if (Math.round(Double.parseDouble(duration)) == 0) {
                                try {
                                    setEndDateByStartDateAndDuration();
                                } catch (ParseException e) {
                                    Log.d(TAG, "setDuplicateOrConvertData :: etEstimatedDuration :: onFocusChange :: " + e.getLocalizedMessage());
                                }
                            }
                        } catch (Exception exe) {
                            Log.d(TAG, "setDuplicateOrConvertData :: etEstimatedDuration :: onFocusChange :: " + exe.getLocalizedMessage());
                        }
                        // This runs only when focus leaves the field, a project is associated and
                        // checkEmployeeAssignee() passes. An empty duration is then worked out
                        // from the start and end dates, and any other value moves the end date.
                        if (!hasFocus && isProjectAssociated) {
                            if (checkEmployeeAssignee()) {
                                onDurationChanged = true;
                                try {
                                    if ("".equals(duration)) {
                                        setDurationWithStartAndEndDate();
                                    } else {
                                        setEndDateByStartDateAndDuration();
                                    }
                                } catch (ParseException e) {
                                    Log.d(TAG, "etEstimatedDuration setOnFocusChangeListener" + e.getLocalizedMessage());
                                }
                            }
                        }
                    }
                });
            }
            // Actual duration is read-only and is worked out from the work logs, not from a stored
            // value.
            if (actualDurationContainer != null) {
                EditText etActualDuration = (EditText) actualDurationContainer.findViewById(R.id.et_value);
                TextView tvCurrency = (TextView) actualDurationContainer.findViewById(R.id.tv_currency);
                if (tvCurrency != null) {
                    tvCurrency.setText(context.getResources().getString(R.string.hours_string));
                }
                if (etActualDuration != null) {
                    etActualDuration.setEnabled(false);
                    JSONArray actualDurationList = null;
                    if (taskDetailData.has("workLogs")) {
                        actualDurationList = taskDetailData.getJSONArray("workLogs");
                    }
                    double timeDiff = 0;
                    if (actualDurationList != null && actualDurationList.length() != 0) {
                        for (int actualList = 0; actualList < actualDurationList.length(); actualList++) {
                            JSONObject actualDurationObj = actualDurationList.getJSONObject(actualList);
                            double temppTimeDiff = 0;
                            if (actualDurationObj.has("numberOfHours")) {
                                temppTimeDiff = actualDurationObj.getDouble("numberOfHours");
                            }
                            timeDiff = timeDiff + temppTimeDiff;
                        }
                    }
                    // The numberOfHours values from every work log are added up, and the total is
                    // split by 60. A total of 135 shows as "2 hour(s) 15 minute(s)". With no work
                    // logs the total stays 0 and shows "0 hour(s) 0 minute(s)".
                    int hours = (int) (timeDiff / 60);
                    int minutes = (int) (timeDiff % 60);
                    etActualDuration.setText((hours + " hour(s) " + minutes + " minute(s)"));

                }
            }
            if (llAssociateContainer != null) {
                JSONArray associatedObjects = null;
                if (taskDetailData.has("associatedObjects")) {
                    associatedObjects = taskDetailData.getJSONArray("associatedObjects");
                }
                if (associatedObjects != null) {
                    for (int i = 0; i < associatedObjects.length(); i++) {
                        JSONObject associatedObject = associatedObjects.getJSONObject(i);
                        DropDown associatedWith = new DropDown();
                        associatedWith.setId(associatedObject.optString("objectRefId"));
                        associatedWith.setName(associatedObject.optString("objectRefName").trim());
                        associatedWith.setChecked(true);
                        String assoicatedObjId = associatedObject.optString("objectId");
                        String associatedWithType = associatedObject.optString("objectName");
                        associatedWith.setType(associatedWithType);
                        associatedWith.setDependentId(assoicatedObjId);
                        associatedWith.setJsonObject(associatedObject);
                        associatedWith.setFrom("Associated With");
                        String selectedAssociationIconName = "";
                        if ("6".equals(assoicatedObjId)) {
                            if ("Task".equals(associatedWithType)) {
                                selectedAssociationIconName = "task";
                            } else if ("Appointment".equals(associatedWithType)) {
                                selectedAssociationIconName = "calendar";
                            } else if ("Call Log".equals(associatedWithType)) {
                                selectedAssociationIconName = "call_logs";
                            }
                        } else if ("177".equals(assoicatedObjId) && "email".equals(associatedWithType)) {
                            selectedAssociationIconName = "emails";
                        } else if ("172".equals(assoicatedObjId)) {
                            selectedAssociationIconName = "shipments";
                        } else {
                            // An association with objectId "88" records projectId, shows the
                            // dependency section and flags the task as project-associated.
                            // Holidays are loaded only on the first such association.
                            if ("88".equals(assoicatedObjId)) {
                                projectId = associatedWith.getId();
                                if (dependency != null) {
                                    dependency.setVisibility(View.VISIBLE);
                                    llDependencyContainer.setVisibility(View.VISIBLE);
                                }
                                isProjectAssociated = true;
                                if (holidaysList == null) {
                                    getAllHolidays();
                                }
                            } else if ("149".equals(assoicatedObjId)) {
                                isMileStoneAssociated = true;
                            }
                            String appName = "";
                            if (commonUtil.objectIdToAppNameMap.get(assoicatedObjId) != null) {
                                appName = commonUtil.objectIdToAppNameMap.get(assoicatedObjId);
                            }
                            // These app names have no space to replace, so their underscored
                            // drawable names are mapped by hand. Every other name is lowercased
                            // and gets its first space replaced with "_".
                            if ("workorders".equals(appName)) {
                                appName = "work_orders";
                            } else if ("inventorymanagement".equals(appName)) {
                                appName = "inventory_management";
                            } else if ("expensereports".equals(appName)) {
                                appName = "expense_reports";
                            } else if ("salesreturns".equals(appName)) {
                                appName = "sales_returns";
                            } else {
                                appName = commonUtil.replaceOneCharacter(appName.toLowerCase(Locale.getDefault()), " ", "_");
                            }
                            selectedAssociationIconName = getExtendedAppAssociation(Long.parseLong(assoicatedObjId), appName);
                        }
                        int associatedObjectId;
                        // The "case" icon name maps to the drawable "cases". getIdentifier returns
                        // 0 when no drawable matches, and 0 is also used when activityResources is
                        // null.
                        if ("case".equals(selectedAssociationIconName) && activityResources != null) {
                            associatedObjectId = activityResources.getIdentifier(selectedAssociationIconName.concat("s"), "drawable", packageName);
                        } else {
                            associatedObjectId = activityResources != null ? activityResources.getIdentifier(selectedAssociationIconName, "drawable", packageName) : 0;
                        }
                        commonUtil.updateAttendeesAndAssociations(context, associatedWith, llAssociateContainer, associatedObjectId, true, this, "TaskAssociation", null, false, false);
                    }
                }
            }
            if (associatedWithList != null) {
                TextView label = (TextView) associatedWithList.findViewById(R.id.tv_label);
                Attribute attArray = (Attribute) label.getTag(R.string.attribute_tag);
                String editPermission = commonUtil.editFieldPrivilege(attArray.getSelectedEditPrivilege(), attArray.getSelectedViewPrivilege());
                // The trailing child is excluded, so tags are locked only when at least one
                // association tag exists.
                if ((llAssociateContainer.getChildCount() - 1) > 0) {
                    if ("viewOnly".equals(editPermission)) {
                        commonUtil.setViewOnlyTags(llAssociateContainer);
                    }
                }
            }
            String projectStatus = taskDetailData.optString("statusName");
            // A completed task with a project association always gets its dates, times and
            // duration locked, whatever the field permissions say.
            if (isProjectAssociated && projectStatus.equals("Completed")) {
                if (startDateContainer != null) {
                    tvStartDate = startDateContainer.findViewById(R.id.tv_date);
                    tvStartTime = startDateContainer.findViewById(R.id.tv_time);
                    tvStartDate.setEnabled(false);
                    tvStartTime.setEnabled(false);
                }
                if (endDateContainer != null) {
                    tvEndDate = endDateContainer.findViewById(R.id.tv_date);
                    tvEndTime = endDateContainer.findViewById(R.id.tv_time);
                    tvEndDate.setEnabled(false);
                    tvEndTime.setEnabled(false);
                }
                if (etEstimatedDuration != null) {
                    etEstimatedDuration.setEnabled(false);
                }
            }
            // These run after the association and assignee tags have been added.
            callAppObjectId("Associated With");
            callAppObjectId("Attendees");
            // Field dependency rules are applied last, after every field has been filled.
            // setObjectDetail is skipped when objectId is 0.
            if (layoutGeneration != null) {
                final DependencyUtil dependencyUtil = new DependencyUtil(context, pageContainer, layoutGeneration.attributeIdToTagName,
                        layoutGeneration.attrIdToAttribute, layoutGeneration.drivingAttrIdToAttrId, layoutGeneration.drivingAttrIdToValueAttrId,
                        false, actionType);
                if (objectId != 0) {
                    dependencyUtil.setObjectDetail(objectId, taskDetailData, actionType);
                }
                dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
                dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
                dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
                dependencyUtil.getVisibilityBySectionId(layoutGeneration.sectionIdToVisibleCriteriaArray);
            }
            // Search-select click handling is attached once the container is fully filled.
            handleSearchSelectClickEvent(pageContainer, analyticsScreenName, false);
        }
        return pageContainer;
    }

}
