package com.velviza.activities.task;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnUpdateAssociate;
import com.velviza.common.ActivitiesCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class used to create the task and manage the task.
 */
public class TaskCreate extends ActivitiesCreate implements OnUpdateAssociate {

    private AppCommonUtil commonUtil;
    private Context context;
    private View view;
    private LinearLayout llLabelContainer;
    private LinearLayout llAssociateContainer;
    private LinearLayout llRemindMeContainer;
    ViewGroup pageContainer;
    ViewGroup dependency;
    private LinearLayout llDependencyContainer;
    private LinearLayout llAttendeesContainer;
    private long activityId;
    private JSONObject tasksJsonObject;
    JSONArray attributeNames;
    private boolean isAddTag = false, isRemoveTag = false, isRemoveAssignee = false, isRemoveAssociatedObject = false,
            isProjectAssociated = false;
    private List<DropDown> removedAssignee = null;
    private List<DropDown> removedAssociates = null;
    private Map<String, DropDown> removedDependentTasks = null;
    private boolean isDependencyAdded = false, isDependencyRemoved = false;
    private EditText etEstimatedDuration = null;
    private boolean isEditRecurring;
    private JSONObject recurringTaskData, taskDetailData;
    private String isFrom;
    private String associationType;

    /**
     * This method used to create the task json object to get the values from the UI.
     */
    private JSONObject createTaskJson(JSONObject tasksObject) throws JSONException {
        // Returns null when tasksObject is null; otherwise returns a new object, and only the four
        // listed arrays are carried over from the input.
        JSONObject tasksJsonObject = null;

        if (tasksObject != null) {

            tasksJsonObject = new JSONObject();
            // Carry over the custom attributes, addresses, phone numbers and emails from the given object.
            if (tasksObject.has("customAttributes")) {
                tasksJsonObject.put("customAttributes", tasksObject.optJSONArray("customAttributes"));
            }
            if (tasksObject.has("addresses")) {
                tasksJsonObject.put("addresses", tasksObject.optJSONArray("addresses"));
            }
            if (tasksObject.has("phoneNumbers")) {
                tasksJsonObject.put("phoneNumbers", tasksObject.optJSONArray("phoneNumbers"));
            }
            if (tasksObject.has("emailAddresses")) {
                tasksJsonObject.put("emailAddresses", tasksObject.optJSONArray("emailAddresses"));
            }
            EditText etSubject = (EditText) pageContainer.findViewWithTag("subject");
            EditText etDescription = (EditText) pageContainer.findViewWithTag("description");
            ViewGroup llStatusContainer = (ViewGroup) pageContainer.findViewWithTag("statusName~container");
            ViewGroup llPriorityContainer = (ViewGroup) pageContainer.findViewWithTag("priorityName~container");
            ViewGroup llCategoryContainer = (ViewGroup) pageContainer.findViewWithTag("categoryName~container");
            Switch swIsBillable = (Switch) pageContainer.findViewWithTag("isBillable");
            ViewGroup llAttributeContainer = (ViewGroup) pageContainer.findViewWithTag("labels~container");
            ViewGroup llAttenteesContainer = (ViewGroup) pageContainer.findViewWithTag("assignedToList~container");
            ViewGroup llSubContainer = (ViewGroup) pageContainer.findViewWithTag("associatedWithList~container");
            ViewGroup llRemindMeSubContainer = (ViewGroup) pageContainer.findViewWithTag("reminders~container");
            ViewGroup llStartDateContainer = (ViewGroup) pageContainer.findViewWithTag("startDate~container");
            ViewGroup llEndDateContainer = (ViewGroup) pageContainer.findViewWithTag("endDate~container");
            dependency = (ViewGroup) pageContainer.findViewWithTag("dependency~container");
            ViewGroup llDueDateContainer = (ViewGroup) pageContainer.findViewWithTag("dueDate~container");

            String startDate = "", startTime = "", endDate = "", endTime = "", dueDate = "", subject = "", description =
                    "", isBillable = "";

            if (llStartDateContainer != null) {
                TextView tvStartDate = (TextView) llStartDateContainer.findViewById(R.id.tv_date);
                TextView tvStartTime = (TextView) llStartDateContainer.findViewById(R.id.tv_time);
                tasksJsonObject.put("startDate", tvStartDate.getText().toString().trim());
                String start = tvStartTime.getText().toString();
                String[] startTimeSplit = start.split(" ");
                startTime = startTimeSplit[0];
                // The time text is split on a space and must read like "hh:mm AM"; a value without
                // a second token throws an unchecked index exception that the JSONException clause
                // does not cover. "AM" in any case gives meridian "0", anything else gives "1".
                tasksJsonObject.put("startTimeMeridian", startTimeSplit[1].equalsIgnoreCase("AM") ? "0" : "1");
                String[] startTime1 = startTime.split(":");
                // A start hour of "12" is sent as "00", so "12:30 PM" gives startTimeHour "00",
                // startTimeMinute "30" and startTimeMeridian "1".
                if("12".equals(startTime1[0])) {
                    tasksJsonObject.put("startTimeHour", "00");
                } else {
                    tasksJsonObject.put("startTimeHour", startTime1[0]);
                }

                tasksJsonObject.put("startTimeMinute", startTime1[1]);
            } else {
                // With no start field on screen, the default date and time are used instead. The
                // time must come back in the same "hh:mm AM" shape, because it is split the same
                // way.
                startDate = commonUtil.setDefaultDateTime("", null, null, null, false);
                startTime = commonUtil.setDefaultDateTime(null, "", null, null, false);
                tasksJsonObject.put("startDate", startDate.trim());
                String[] startTimeSplit = startTime.split(" ");
                startTime = startTimeSplit[0];
                tasksJsonObject.put("startTimeMeridian", startTimeSplit[1].equalsIgnoreCase("AM") ? "0" : "1");
                String[] startTime1 = startTime.split(":");
                if("12".equals(startTime1[0])) {
                    tasksJsonObject.put("startTimeHour", "00");
                } else {
                    tasksJsonObject.put("startTimeHour", startTime1[0]);
                }
                tasksJsonObject.put("startTimeMinute", startTime1[1]);
            }
            if (etEstimatedDuration != null) {
                String estimatedDuration = etEstimatedDuration.getText().toString().trim();
                if (!"".equals(estimatedDuration)) {
                    if (!".".equals(estimatedDuration)) {
                        // The duration is entered in hours and sent in minutes, so "1.5" becomes
                        // 90.0. Empty text and a lone "." are skipped, leaving "duration" out.
                        tasksJsonObject.put("duration", (AppUtil.parseDouble(estimatedDuration) * 60.0));
                    }
                }
            }
            if (llEndDateContainer != null) {
                TextView tvEndDate = (TextView) llEndDateContainer.findViewById(R.id.tv_date);
                TextView tvEndTime = (TextView) llEndDateContainer.findViewById(R.id.tv_time);
                endDate = tvEndDate.getText().toString().trim();
                tasksJsonObject.put("endDate", endDate);
                String end = tvEndTime.getText().toString();
                String[] endTimeSplit = end.split(" ");
                endTime = endTimeSplit[0];
                tasksJsonObject.put("endTimeMeridian", endTimeSplit[1].equalsIgnoreCase("AM") ? "0" : "1");
                String[] endTime1 = endTime.split(":");
                // The end hour is sent as typed, so "12:30 PM" gives endTimeHour "12",
                // endTimeMinute "30" and endTimeMeridian "1".
                tasksJsonObject.put("endTimeHour", endTime1[0]);
                tasksJsonObject.put("endTimeMinute", endTime1[1]);
            } else {
                // The end defaults pass true as the last argument, while the start defaults pass
                // false.
                endDate = commonUtil.setDefaultDateTime(null, null, "", null, true);
                endTime = commonUtil.setDefaultDateTime(null, null, null, "", true);
                tasksJsonObject.put("endDate", endDate.trim());
                String[] endTimeSplit = endTime.split(" ");
                endTime = endTimeSplit[0];
                tasksJsonObject.put("endTimeMeridian", endTimeSplit[1].equalsIgnoreCase("AM") ? "0" : "1");
                String[] endTime1 = endTime.split(":");
                tasksJsonObject.put("endTimeHour", endTime1[0]);
                tasksJsonObject.put("endTimeMinute", endTime1[1]);
            }
            // The due date falls back to the end date unless a due date field is shown.
            dueDate = endDate;
            if (llDueDateContainer != null) {
                TextView tvDueDate = (TextView) llDueDateContainer.findViewById(R.id.tv_value);
                if (tvDueDate != null) {
                    dueDate = tvDueDate.getText().toString().trim();
                }
            }
            // An empty due date is left out of the payload rather than sent as "".
            if (!"".equals(dueDate)) {
                tasksJsonObject.put("dueDate", dueDate);
            }
            if (etSubject != null) {
                subject = etSubject.getText().toString().trim();
            }

            if (etDescription != null) {
                description = etDescription.getText().toString().trim();
            }
            if (swIsBillable != null) {
                isBillable = swIsBillable.isChecked() ? "Y" : "N";
            }
            tasksJsonObject.put("subject", subject);
            tasksJsonObject.put("description", description);
            tasksJsonObject.put("isBillable", isBillable);
            tasksJsonObject.put("activityType", "Task");
            tasksJsonObject.put("documentIds", new JSONArray());

            if (llRemindMeSubContainer != null) {
                llRemindMeContainer = (LinearLayout) llRemindMeSubContainer.findViewById(R.id.ll_container);
                // Retrieving the reminder values.
                JSONArray reminders = commonUtil.retrieveReminderData(llRemindMeContainer, actionType);
                tasksJsonObject.put("reminders", reminders);
                // isRemindMeEnabled follows the reminder count: "Y" for one or more reminders, "N"
                // for none.
                if (reminders.length() != 0) {
                    tasksJsonObject.put("isRemindMeEnabled", "Y");
                } else {
                    tasksJsonObject.put("isRemindMeEnabled", "N");
                }
            }
            if (llStatusContainer != null) {
                TextView tvStatus = (TextView) llStatusContainer.findViewById(R.id.tv_value);
                DropDown statusDropDown = (DropDown) tvStatus.getTag();
                if (statusDropDown != null) {
                    tasksJsonObject.put("statusName", statusDropDown.getName());
                    tasksJsonObject.put("statusId", statusDropDown.getId());
                    tasksJsonObject.put("statusCode", statusDropDown.getTypeCode());
                }
            }
            if (llPriorityContainer != null) {
                TextView tvPriority = (TextView) llPriorityContainer.findViewById(R.id.tv_value);
                DropDown priorityDropDown = (DropDown) tvPriority.getTag();
                if (priorityDropDown != null) {
                    tasksJsonObject.put("priorityId", priorityDropDown.getId());
                    tasksJsonObject.put("priorityCode", priorityDropDown.getTypeCode());
                    tasksJsonObject.put("priorityName", priorityDropDown.getName());
                }
            }
            if (llCategoryContainer != null) {
                TextView tvCategory = (TextView) llCategoryContainer.findViewById(R.id.tv_value);
                DropDown categoryDropDown = (DropDown) tvCategory.getTag();
                if (categoryDropDown != null) {
                    tasksJsonObject.put("categoryId", categoryDropDown.getId());
                    tasksJsonObject.put("categoryName", categoryDropDown.getName());
                } else {
                    tasksJsonObject.put("categoryName", "");
                }
            }

            // The dependency field is reassigned here on every build of the payload.
            if (dependency != null) {
                llDependencyContainer = (LinearLayout) dependency.findViewById(R.id.ll_value_container);
                if (llDependencyContainer != null) {
                    JSONArray dependencies = new JSONArray();
                    JSONArray removedDependencies = new JSONArray();
                    // Dependencies are collected only for project-linked tasks. Otherwise both
                    // dependency arrays are still sent, but empty.
                    if (isProjectAssociated) {
                        dependencies = getDependencies(llDependencyContainer);
                        if (removedDependentTasks != null && removedDependentTasks.size() != 0) {
                            for (Map.Entry<String, DropDown> entry : removedDependentTasks.entrySet()) {
                                JSONObject removeDependencyObj = new JSONObject();
                                DropDown removeDropDownObj = entry.getValue();
                                removeDependencyObj.put("taskId", removeDropDownObj.getId());
                                removeDependencyObj.put("taskName", removeDropDownObj.getName());
                                removedDependencies.put(removeDependencyObj);
                            }
                        }
                    }
                    tasksJsonObject.put("dependees", dependencies);
                    tasksJsonObject.put("removedDependees", removedDependencies);
                }
            }

            if (llAttributeContainer != null) {
                llLabelContainer = (LinearLayout) llAttributeContainer.findViewById(R.id.ll_value_container);
                // retrieveTagData returns the object that replaces the payload, so it must run
                // after the fields above have been put.
                tasksJsonObject = commonUtil.retrieveTagData(tasksJsonObject, llLabelContainer, false);
            }

            if (llAttenteesContainer != null) {
                llAttendeesContainer = (LinearLayout) llAttenteesContainer.findViewById(R.id.ll_value_container);
                JSONArray attendeesArray = new JSONArray();
                // The loop stops before the last child, so that child is never read. A container
                // with zero or one child yields an empty array. Each scanned row must contain a
                // view with the text id, or the tag lookup throws.
                for (int i = 0; i < llAttendeesContainer.getChildCount() - 1; i++) {
                    View view = llAttendeesContainer.getChildAt(i);
                    View tv = view.findViewById(androidx.media.R.id.text);
                    DropDown dropDown = (DropDown) tv.getTag();
                    if (dropDown != null) {
                        JSONObject attendee = new JSONObject();
                        attendee.put("objectId", dropDown.getDependentId());
                        attendee.put("objectName", dropDown.getType());
                        attendee.put("objectRefId", dropDown.getId());
                        // The reference name is trimmed and then prefixed with one space, so "Ann
                        // " is sent as " Ann".
                        attendee.put("objectRefName", " " + dropDown.getName().trim());
                        // Every assignee receives the task's stored reminders, but only when that
                        // array is non-empty.
                        if (taskDetailData != null && taskDetailData.has("reminders") && taskDetailData.optJSONArray("reminders")
                                .length() > 0) {
                            attendee.put("attendeeReminders", taskDetailData.optJSONArray("reminders"));
                        }
                        attendeesArray.put(attendee);
                    }
                }
                tasksJsonObject.put("assigneeDetails", attendeesArray);
                // On edit, the same assignee array is also sent as assignedToList.
                if ("Edit".equals(actionType)) {
                    tasksJsonObject.put("assignedToList", attendeesArray);
                }
            }
            if (llSubContainer != null) {
                llAssociateContainer = (LinearLayout) llSubContainer.findViewById(R.id.ll_value_container);
                JSONArray associationsArray = new JSONArray();
                for (int i = 0; i < llAssociateContainer.getChildCount() - 1; i++) {
                    View view = llAssociateContainer.getChildAt(i);
                    View tv = view.findViewById(androidx.media.R.id.text);
                    DropDown dropDown = (DropDown) tv.getTag();
                    if (dropDown != null) {
                        JSONObject associate = getAssociateObject(dropDown);
                        associationsArray.put(associate);
                    }
                }
                tasksJsonObject.put("associatedObjects", associationsArray);
                // On edit, the same association array is also sent as associatedWithList.
                if ("Edit".equals(actionType)) {
                    tasksJsonObject.put("associatedWithList", associationsArray);
                }
            }
            // The add/remove flags set below are only ever set to true, never reset, and
            // updateTaskApiCall later sends them as request parameters.
            if ("Edit".equals(actionType)) {
                // Added Tags.
                if (llAttributeContainer != null) {
                    llLabelContainer = (LinearLayout) llAttributeContainer.findViewById(R.id.ll_value_container);
                    JSONArray labelsAddArray = commonUtil.retrieveAddedTags(llLabelContainer);
                    if (labelsAddArray.length() != 0) {
                        isAddTag = true;
                        tasksJsonObject.put("labels", labelsAddArray);
                    }
                }

                // Removed Tags.
                JSONArray labelsRemoveArray = commonUtil.retrieveRemovedTags(removedList);
                if (labelsRemoveArray.length() != 0) {
                    isRemoveTag = true;
                    tasksJsonObject.put("removeLabels", labelsRemoveArray);
                }

                // Removed Associated Object.
                JSONArray removeAssociatesArray = new JSONArray();
                // The removed lists may be null, which is treated the same as empty.
                if (removedAssociates != null) {
                    for (int i = 0; i < removedAssociates.size(); i++) {
                        JSONObject object = getAssociateObject(removedAssociates.get(i));
                        removeAssociatesArray.put(object);
                    }
                }
                if (removeAssociatesArray.length() != 0) {
                    isRemoveAssociatedObject = true;
                    tasksJsonObject.put("removeAssociatedObjects", removeAssociatesArray);
                }

                // Removed Assignee.
                JSONArray removeAssigneeArray = new JSONArray();
                if (removedAssignee != null) {
                    for (int i = 0; i < removedAssignee.size(); i++) {
                        JSONObject object = getAssigneeObject(removedAssignee.get(i));
                        removeAssigneeArray.put(object);
                    }
                }
                if (removeAssigneeArray.length() != 0) {
                    isRemoveAssignee = true;
                    tasksJsonObject.put("removeAssigneeDetails", removeAssigneeArray);
                }
                // On edit, the task id is sent under both "activityId" and "id".
                tasksJsonObject.put("activityId", activityId);
                tasksJsonObject.put("id", activityId);
            }

        }
        return tasksJsonObject;
    }

    /**
     * Builds a taskId and taskName pair from each tagged row, skipping the container's last child
     * in the same way as the assignee loop. The parameter hides the field of the same name.
     */
    private JSONArray getDependencies(ViewGroup pageContainer) throws JSONException {
        JSONArray dependencies = new JSONArray();
        if (pageContainer != null) {
            for (int i = 0; i < pageContainer.getChildCount() - 1; i++) {
                View view = pageContainer.getChildAt(i);
                View tv = view.findViewById(androidx.media.R.id.text);
                DropDown dropDown = (DropDown) tv.getTag();
                if (dropDown != null) {
                    JSONObject dependency = new JSONObject();
                    dependency.put("taskId", dropDown.getId());
                    dependency.put("taskName", dropDown.getName());
                    dependencies.put(dependency);
                }
            }
        }
        return dependencies;
    }

    /**
     * This method used to create the task.
     */
    private void createTask(JSONObject jsonObject) {
        ConnectionList connList = new ConnectionList();
        connList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connList.add(new VelvizaNameValuePair("isCollaborationRefAppEnable", "N"));

        try {
            // Each recurrence value is copied as a string and overwrites any key of the same name
            // already in the payload. Without recurrence data the task is marked non-recurring.
            if (recurringTaskData != null && recurringTaskData.length() != 0) {
                for (Iterator<String> keys = recurringTaskData.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    jsonObject.put(key, recurringTaskData.optString(key));
                }
            } else {
                jsonObject.put("isRecurring", "N");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        connList.add(new VelvizaNameValuePair("taskData", jsonObject.toString()));
        // New tasks are sent with actType "App"; any other action uses isFrom.
        if ("Add".equals(actionType)) {
            connList.add(new VelvizaNameValuePair("actType", "App"));
        } else {
            connList.add(new VelvizaNameValuePair("actType", isFrom));
        }
        commonUtil.executeHttpCall(context, "dao/activities?a=createTask", connList, this,
                "post", "createTask", false, true);
    }

    /**
     * Merges recurrence data into the edited payload, builds the list of changed attribute names,
     * and then either asks how to apply a recurring edit or sends the update.
     */
    public void updateTask(JSONObject tasksJsonObject, String isTimeBasedAssociation) {
        // attributeNames is a snapshot of the payload's keys, taken before the recurrence fields
        // are merged in, and it tells the server which fields to update. names() returns null for
        // an empty object, so the payload must hold at least one key.
        attributeNames = tasksJsonObject.names();
        for (int i = 0; i < attributeNames.length(); i++) {
            try {
                // Only the first "addresses" entry in the name list is renamed to "address"; the
                // payload key itself stays "addresses".
                if ("addresses".equals(attributeNames.get(i))) {
                    attributeNames.put(i, "address");
                    break;
                }
            } catch (Exception e) {
                Log.d("TaskCreate::", "updateEvents: " + e.getMessage());
            }
        }
        try {

            if (recurringTaskData != null && recurringTaskData.length() != 0) {

                if (recurringTaskData.length() != 0) {
                    for (Iterator<String> keys = recurringTaskData.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        try {
                            tasksJsonObject.put(key, recurringTaskData.optString(key));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                attributeNames.put("isRecurring");
            } else if ("Y".equals(taskDetailData.optString("isRecurring"))) {

                tasksJsonObject.put("isRecurring", taskDetailData.optString("isRecurring"));
                tasksJsonObject.put("recurringType", taskDetailData.optString("recurringType"));
                tasksJsonObject.put("repeatEvery", taskDetailData.optString("repeatEvery"));
                tasksJsonObject.put("repeatOnMonday", taskDetailData.optString("repeatOnMonday"));
                tasksJsonObject.put("repeatOnTuesday", taskDetailData.optString("repeatOnTuesday"));
                tasksJsonObject.put("repeatOnWednesday", taskDetailData.optString("repeatOnWednesday"));
                tasksJsonObject.put("repeatOnThursday", taskDetailData.optString("repeatOnThursday"));
                tasksJsonObject.put("repeatOnFriday", taskDetailData.optString("repeatOnFriday"));
                tasksJsonObject.put("repeatOnSaturday", taskDetailData.optString("repeatOnSaturday"));
                tasksJsonObject.put("repeatOnSunday", taskDetailData.optString("repeatOnSunday"));
                tasksJsonObject.put("numOccurrences", taskDetailData.optString("numOccurrences"));
                if (taskDetailData.has("endOn")) {
                    String endOn = taskDetailData.optString("endOn");
                    // endOn is reformatted from "yyyy-MM-dd H:m:s" into the user's date format
                    // when it parses in that pattern; any other text is passed through unchanged.
                    tasksJsonObject.put("endOn", AppUtil.isValidDate(endOn, "yyyy-MM-dd H:m:s") ? AppUtil.getDateFormat(endOn,
                            "yyyy-MM-dd H:m:s", DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat()) : endOn);
                }
                tasksJsonObject.put("endOnType", taskDetailData.optString("endOnType"));
                tasksJsonObject.put("repeatOnMonthType", taskDetailData.optString("repeatOnMonthType"));
                tasksJsonObject.put("repeatSummary", taskDetailData.optString("repeatSummary"));
            } else {
                tasksJsonObject.put("isRecurring", "N");
                attributeNames.put("isRecurring");
            }

            // sourceRecurringId is copied only when it is present and non-empty.
            if (getIndexObject() != null) {
                JSONObject indexObject = getIndexObject();
                if (indexObject != null) {
                    if (indexObject.has("sourceRecurringId") && !"".equals(indexObject.optString("sourceRecurringId"))) {
                        tasksJsonObject.put("sourceRecurringId", indexObject.optString("sourceRecurringId"));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The payload is kept in a field because updateTaskApiCall takes no parameter and reads it
        // from here.
        this.tasksJsonObject = tasksJsonObject;
        // The recurring prompt appears only for a recurring task being edited as a recurrence with
        // a non-empty isTimeBasedAssociation. A null isTimeBasedAssociation counts as non-empty.
        // In every other case the update is sent at once.
        if ("Y".equals(this.tasksJsonObject.optString("isRecurring")) && !"".equals(isTimeBasedAssociation) && isEditRecurring) {
            commonUtil.getRecurringAlertPopUp(this, actionType, activityId, isFrom, associationType, null, AppConstants.ACTIVITY_TASK);
        } else {
            updateTaskApiCall();
        }
    }

    private void updateTaskApiCall() {
        ConnectionList connList = new ConnectionList();
        connList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // The same JSON is sent under both taskData and activityData.
        connList.add(new VelvizaNameValuePair("taskData", tasksJsonObject.toString()));
        connList.add(new VelvizaNameValuePair("activityData", tasksJsonObject.toString()));
        connList.add(new VelvizaNameValuePair("sourceObjectId", String.valueOf(AppConstants.OBJECT_ACTIVITIES)));
        connList.add(new VelvizaNameValuePair("actType", associationType));
        connList.add(new VelvizaNameValuePair("activityId", String.valueOf(activityId)));
        connList.add(new VelvizaNameValuePair("attributeName", attributeNames.toString()));
        connList.add(new VelvizaNameValuePair("isPhoneNumberUpdate", ""));
        connList.add(new VelvizaNameValuePair("isEmailAddressUpdate", ""));
        connList.add(new VelvizaNameValuePair("isEmailAddressDelete", ""));
        connList.add(new VelvizaNameValuePair("isPhoneNumberDelete", ""));
        // The project and dependency parameters are sent only for project-linked tasks.
        if (isProjectAssociated) {
            connList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_PROJECTS.toString()));
            connList.add(new VelvizaNameValuePair("hasProjectAssociation", "" + isProjectAssociated));
            connList.add(new VelvizaNameValuePair("isDependencyAdded", "" + isDependencyAdded));
            connList.add(new VelvizaNameValuePair("isDependencyRemoved", "" + isDependencyRemoved));
        }
        // The flags are sent as the strings "true" or "false".
        connList.add(new VelvizaNameValuePair("isAddTag", "" + isAddTag));
        connList.add(new VelvizaNameValuePair("isRemoveTag", "" + isRemoveTag));
        connList.add(new VelvizaNameValuePair("isRemoveAssignee", "" + isRemoveAssignee));
        connList.add(new VelvizaNameValuePair("isRemoveAssociatedObject", "" + isRemoveAssociatedObject));

        commonUtil.executeHttpCall(context, "dao/activities?a=updateTask", connList, this,
                "POST", "updateTask", false, true);
    }

}
