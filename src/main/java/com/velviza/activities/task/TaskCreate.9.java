package com.velviza.activities.task;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnUpdateAssociate;
import com.velviza.common.ActivitiesCreate;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import java.text.ParseException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskCreate extends ActivitiesCreate implements OnUpdateAssociate {

    private Resources activityResources = null;
    private JSONObject tasksJsonObject;
    private LinearLayout llAssociateContainer;
    private AppCommonUtil commonUtil;
    private Context context;
    private DefaultConstants defaultConstants;
    private long objectId;
    private String updateType;
    private View view;
    private boolean isProjectAssociated = false;
    private String projectId;
    private String userDateFormat;
    private String associationType;
    private List<DropDown> removedAssignee = null;
    private List<DropDown> removedAssociates = null;
    private EditText etEstimatedDuration = null;
    private List<Calendar> holidaysList = null;
    private LinearLayout llDependencyContainer;
    ViewGroup pageContainer;
    ViewGroup dependency;
    private final String TAG = getClass().getSimpleName();

    private JSONObject getAssociateObject(DropDown dropDown) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // This rewrites the associationType field itself, not a local copy. After the first call
        // it holds "email", so later calls in the same screen take the else branch and send the
        // dropdown's dependent id.
        if (objectId == AppConstants.OBJECT_EMAIL.longValue() && "Emails".equals(associationType)) {
            associationType = "email";
            jsonObject.put("objectId", "177");
        } else {
            jsonObject.put("objectId", dropDown.getDependentId());
        }
        jsonObject.put("objectRefId", dropDown.getId());
        // The trimmed name is stored with one leading space, e.g. "Acme " becomes " Acme".
        jsonObject.put("objectRefName", " " + dropDown.getName().trim());

        // This also rewrites the field: "Calendar" becomes "Appointment" and "Call Logs" becomes
        // "Call Log". The new value stays for later calls and for setAssociatedObjects.
        if ((objectId == 6 || objectId == AppConstants.OBJECT_EMAIL.longValue()) && !"Edit".equals(actionType)) {
            if ("Calendar".equals(associationType)) {
                associationType = "Appointment";
            } else if ("Call Logs".equals(associationType)) {
                associationType = "Call Log";
            }
            jsonObject.put("objectName", associationType);
        } else {
            // Dependent id "6" always takes the dropdown's own type as objectName; "177" does so
            // only in Edit mode, because && binds tighter than ||. Outside Edit, "177" falls
            // through to the later checks.
            if ("6".equals(dropDown.getDependentId()) || "177".equals(dropDown.getDependentId()) && "Edit".equals(actionType)) {
                jsonObject.put("objectName", dropDown.getType());
            } else if ("8".equals(dropDown.getDependentId())) {
                jsonObject.put("objectName", "Employee");
            } else if ("57".equals(dropDown.getDependentId())) {
                jsonObject.put("objectName", "work_orders");
            } else if (commonUtil.objectIdToAppNameMap != null && commonUtil.objectIdToAppNameMap.size() != 0) {
                jsonObject.put("objectName", commonUtil.objectIdToAppNameMap.get(dropDown.getDependentId()));
            }
        }

        // Any pending entry with this associate's id is dropped from removedAssociates while the
        // add payload is built.
        if (removedAssociates != null) {
            for (int i = 0; i < removedAssociates.size(); i++) {
                DropDown temp = removedAssociates.get(i);
                if (temp.getId().equals(dropDown.getId())) {
                    removedAssociates.remove(i);
                }
            }
        }

        JSONObject extData = dropDown.getJsonObject();
        // lineNumber is copied only when the dropdown's extra JSON has that key. It is sent as a
        // string.
        if (extData != null && extData.has("lineNumber")) {
            jsonObject.put("lineNumber", extData.optString("lineNumber"));
        }
        return jsonObject;
    }

    private JSONObject getAssigneeObject(DropDown dropDown) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("objectId", dropDown.getDependentId());
        jsonObject.put("objectRefId", dropDown.getId());
        jsonObject.put("objectRefName", dropDown.getName());

        // Same matching as for associates: entries in removedAssignee whose id equals this
        // assignee's id are dropped.
        if (removedAssignee != null) {
            for (int i = 0; i < removedAssignee.size(); i++) {
                DropDown temp = removedAssignee.get(i);
                if (temp.getId().equals(dropDown.getId())) {
                    removedAssignee.remove(temp);
                }
            }
        }

        return jsonObject;
    }

    /**
     * Method to fetch the advanced search params
     *
     * @return advancedSearch parameters
     */
    @Override
    public ConnectionList getAdvancedSearchParams() {
        JSONObject searchJson;
        ConnectionList connectionList = null;
        JSONObject searchJsonObject = retrieveData("AdvancedSearch");
        if (searchJsonObject != null) {
            try {
                searchJson = searchJsonObject.optJSONObject("data");
                JSONObject multiSelectObject = searchJsonObject.optJSONObject("multiSelectData");
                ViewGroup status = (ViewGroup) pageContainer.findViewWithTag("statusName~container");
                ViewGroup priority = (ViewGroup) pageContainer.findViewWithTag("priorityName~container");
                ViewGroup category = (ViewGroup) pageContainer.findViewWithTag("categoryName~container");

                super.advancedSearchJson(searchJson);
                // Only the one DropDown in the status, priority or category field is sent. It
                // replaces whatever multiSelectData already held under statusIds, priorityIds or
                // categoryIds.
                if (status != null) {
                    TextView tvValue = status.findViewById(R.id.tv_value);
                    Object tag = tvValue.getTag();
                    if (tag instanceof DropDown) {
                        DropDown selectedDropDown = (DropDown) tag;
                        String selectedDropDownId = selectedDropDown.getId();
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(selectedDropDownId);
                        multiSelectObject.put("statusIds", jsonArray);
                    }
                }
                if (priority != null) {
                    TextView tvValue = priority.findViewById(R.id.tv_value);
                    Object tag = tvValue.getTag();
                    if (tag instanceof DropDown) {
                        DropDown selectedDropDown = (DropDown) tag;
                        String selectedDropDownId = selectedDropDown.getId();
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(selectedDropDownId);
                        multiSelectObject.put("priorityIds", jsonArray);
                    }
                }
                if (category != null) {
                    TextView tvValue = category.findViewById(R.id.tv_value);
                    Object tag = tvValue.getTag();
                    if (tag instanceof DropDown) {
                        DropDown selectedDropDown = (DropDown) tag;
                        String selectedDropDownId = selectedDropDown.getId();
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(selectedDropDownId);
                        multiSelectObject.put("categoryIds", jsonArray);
                    }
                }

                String searchIn = "";
                String scopeType;
                String showName = searchJson.optString("showName");
                // Scope codes: My Tasks = 1, All Tasks = 0, My Team Tasks = 2, An Employee's Tasks
                // = 3, anything else = -1.
                if ("My Tasks".equals(showName)) {
                    scopeType = "1";
                } else if ("All Tasks".equals(showName)) {
                    scopeType = "0";
                } else if ("My Team Tasks".equals(showName)) {
                    scopeType = "2";
                } else if ("An Employee's Tasks".equals(showName)) {
                    scopeType = "3";
                } else {
                    scopeType = "-1";
                }
                // showName is removed before searchData is serialized, so it is sent only as the
                // scope value.
                searchJson.remove("showName");
                // A null result means one of three things: no saved "AdvancedSearch" data, a date
                // range that fails validation, or a JSONException. Callers get no list in any of
                // these cases.
                if (compareDataForInvalidSearch()) {

                    connectionList = new ConnectionList();
                    // The single dueDate value is renamed to dueDateFrom inside searchData. It
                    // must happen before the toString below and before dueDateFrom is read back.
                    if (searchJson.has("dueDate")) {
                        String dueDateFrom = searchJson.optString("dueDate");
                        searchJson.put("dueDateFrom", dueDateFrom);
                        searchJson.remove("dueDate");
                    }

                    searchJson.put("multiSelectInfo", multiSelectObject);

                    // The key is spelled "emplyeeName" as stored. Its value moves to the
                    // employeeIds parameter and is removed from searchData. If the key is absent,
                    // an empty employeeIds is still sent.
                    if (searchJson.has("emplyeeName")) {
                        String employeeNames = searchJson.optString("emplyeeName");
                        connectionList.add(new VelvizaNameValuePair("employeeIds", employeeNames));
                        searchJson.remove("emplyeeName");
                    } else {
                        connectionList.add(new VelvizaNameValuePair("employeeIds", ""));
                    }

                    // A missing searchIn defaults to "-1". The value must be a plain integer
                    // string for parseInt.
                    searchIn = searchJson.optString("searchIn", "-1");
                    searchIn = searchIn + "";
                    int searchInType = Integer.parseInt(searchIn);

                    connectionList.add(new VelvizaNameValuePair("searchIn", searchInType + ""));
                    connectionList.add(new VelvizaNameValuePair("scope", scopeType));
                    // searchData is fixed at this point. The date and multiSelect parameters added
                    // below are read from the same JSON and sent separately as well.
                    connectionList.add(new VelvizaNameValuePair("searchData", searchJson.toString()));


                    // optString gives "" for a missing key, so every date parameter is always
                    // present, possibly empty.
                    String startDateFrom = searchJson.optString("startDate");
                    String startDateTo = searchJson.optString("startDateTo");
                    String endDateFrom = searchJson.optString("endDate");
                    String endDateTo = searchJson.optString("endDateTo");

                    String creationDateFrom = searchJson.optString("creationDate");
                    String creationDateTo = searchJson.optString("creationDateTo");
                    String modifiedDateFrom = searchJson.optString("lastUpdateDate");
                    String modifiedDateTo = searchJson.optString("lastUpdateDateTo");
                    String dueDateFrom = searchJson.optString("dueDateFrom");
                    String dueDateTo = searchJson.optString("dueDateTo");

                    connectionList.add(new VelvizaNameValuePair("startDateFrom", startDateFrom));
                    connectionList.add(new VelvizaNameValuePair("startDateTo", startDateTo));
                    connectionList.add(new VelvizaNameValuePair("endDateFrom", endDateFrom));
                    connectionList.add(new VelvizaNameValuePair("endDateTo", endDateTo));

                    connectionList.add(new VelvizaNameValuePair("creationDateFrom", creationDateFrom));
                    connectionList.add(new VelvizaNameValuePair("creationDateTo", creationDateTo));
                    connectionList.add(new VelvizaNameValuePair("modifiedDateFrom", modifiedDateFrom));
                    connectionList.add(new VelvizaNameValuePair("modifiedDateTo", modifiedDateTo));
                    connectionList.add(new VelvizaNameValuePair("dueDateFrom", dueDateFrom));
                    connectionList.add(new VelvizaNameValuePair("dueDateTo", dueDateTo));
                    connectionList.add(new VelvizaNameValuePair("multiSelectData", multiSelectObject.toString()));
                }

            } catch (JSONException e) {
                Log.d(TAG, "getAdvancedSearchParams: " + e.getMessage());
            }
        }
        return connectionList;
    }

    /**
     * Returns true when the search may run and false at the first date range that fails
     * isValidDate. A range is checked only when both ends are non-blank, and nothing is checked
     * when there is no user data.
     */
    private boolean compareDataForInvalidSearch() {

        ViewGroup startDate = (ViewGroup) pageContainer.findViewWithTag("startDate~container");
        ViewGroup endDate = (ViewGroup) pageContainer.findViewWithTag("endDate~container");
        ViewGroup creationDate = (ViewGroup) pageContainer.findViewWithTag("creationDate~container");
        ViewGroup lastUpdateDate = (ViewGroup) pageContainer.findViewWithTag("lastUpdateDate~container");
        ViewGroup dueDate = (ViewGroup) pageContainer.findViewWithTag("dueDate~container");
        if (defaultConstants.getUserData() != null) {
            if (startDate != null) {
                TextView tvValue = startDate.findViewById(R.id.tv_value);
                TextView tvToValue = startDate.findViewById(R.id.tv_to_value);
                String fromDate = tvValue.getText().toString().trim();
                String toDate = tvToValue.getText().toString().trim();
                if (!"".equals(fromDate) && !"".equals(toDate)) {
                    if (!commonUtil.isValidDate(userDateFormat, fromDate, toDate, "startDate")) {
                        return false;
                    }
                }
            }
            if (endDate != null) {
                TextView tvValue = endDate.findViewById(R.id.tv_value);
                TextView tvToValue = endDate.findViewById(R.id.tv_to_value);
                String fromDate = tvValue.getText().toString().trim();
                String toDate = tvToValue.getText().toString().trim();
                if (!"".equals(fromDate) && !"".equals(toDate)) {
                    if (!commonUtil.isValidDate(userDateFormat, fromDate, toDate, "endDate")) {
                        return false;
                    }
                }
            }
            if (creationDate != null) {
                TextView tvValue = creationDate.findViewById(R.id.tv_value);
                TextView tvToValue = creationDate.findViewById(R.id.tv_to_value);
                String fromDate = tvValue.getText().toString().trim();
                String toDate = tvToValue.getText().toString().trim();
                if (!"".equals(fromDate) && !"".equals(toDate)) {
                    if (!commonUtil.isValidDate(userDateFormat, fromDate, toDate, "creationDate")) {
                        return false;
                    }
                }
            }
            if (lastUpdateDate != null) {
                TextView tvValue = lastUpdateDate.findViewById(R.id.tv_value);
                TextView tvToValue = lastUpdateDate.findViewById(R.id.tv_to_value);
                String fromDate = tvValue.getText().toString().trim();
                String toDate = tvToValue.getText().toString().trim();
                if (!"".equals(fromDate) && !"".equals(toDate)) {
                    // The last-updated range is validated under the label "modifiedDate", matching
                    // the modifiedDate request parameters.
                    if (!commonUtil.isValidDate(userDateFormat, fromDate, toDate, "modifiedDate")) {
                        return false;
                    }
                }
            }
            if (dueDate != null) {
                TextView tvValue = dueDate.findViewById(R.id.tv_value);
                TextView tvToValue = dueDate.findViewById(R.id.tv_to_value);
                String fromDate = tvValue.getText().toString().trim();
                String toDate = tvToValue.getText().toString().trim();
                if (!"".equals(fromDate) && !"".equals(toDate)) {
                    if (!commonUtil.isValidDate(userDateFormat, fromDate, toDate, "dueDate")) {
                        return false;
                    }
                }
            }
        }
        return true;

    }

    /*
     * Marks the task as associated with a project and shows the
     * dependency field.
     */
    public void setProjectAssociated(String projectId) {
        // Each call resets the estimated duration to "0.50" and then recomputes the end date from
        // the start date and that duration. Holidays are fetched only while holidaysList is still
        // null. A ParseException is only logged.
        isProjectAssociated = true;
        this.projectId = projectId;
        if (dependency != null) {
            dependency.setVisibility(View.VISIBLE);
            llDependencyContainer.setVisibility(View.VISIBLE);
        }
        if (etEstimatedDuration != null) {
            etEstimatedDuration.setText("0.50");
        }
        if (holidaysList == null) {
            getAllHolidays();
        }
        try {
            setEndDateByStartDateAndDuration();
        } catch (ParseException e) {
            Log.d(TAG,"updateAssociate" + e.getLocalizedMessage());
        }
    }

    private void setAssociatedObjects(ViewGroup associateContainer,
                                      String assignName, String associateObjectName,
                                      long associateObjectId,
                                      long associateObjectValueId, String assoicateType) {
        llAssociateContainer = associateContainer
                .findViewById(R.id.ll_value_container);
        DropDown dropDown = new DropDown();
        dropDown.setDependentId(String.valueOf(associateObjectId));
        // For "Tasks" and "My Agenda" the chip shows the assignee name with the employee icon.
        // Other sources show the object's name with an icon chosen from the association type.
        dropDown.setName("Tasks".equals(associateObjectName) || "My Agenda".equals(associateObjectName) ? assignName : associateObjectName);
        int id = 0;
        if ("Tasks".equals(associateObjectName) || "My Agenda".equals(associateObjectName)) {
            id = R.drawable.employee;
        } else {
            String associateType = "";
            // An explicit associationType is used unless the call is an auto-association.
            // Otherwise the app name for the object id is used, falling back to "employee". Spaces
            // become underscores and the text is lowercased, e.g. "Work Orders" becomes
            // "work_orders".
            if (this.associationType != null && !"".equalsIgnoreCase(this.associationType) && !"autoassociate".equals(assoicateType)) {
                associateType = commonUtil.replaceOneCharacter(this.associationType.toLowerCase(Locale.getDefault()), " ", "_");
            } else {
                if (commonUtil.objectIdToAppNameMap.size() != 0 && commonUtil.objectIdToAppNameMap.containsKey(String.valueOf(associateObjectId))) {
                    associateType = commonUtil.objectIdToAppNameMap.get(String.valueOf(associateObjectId)).toLowerCase(Locale.getDefault());
                    associateType = commonUtil.replaceOneCharacter(associateType, " ", "_");
                } else {
                    associateType = "employee";
                }
            }

            associateType = getExtendedAppAssociation(associateObjectId, associateType);
            if (activityResources != null && context != null) {

                // These aliases map type names onto drawable resource names. getIdentifier returns
                // 0 when no drawable matches, and id also stays 0 when resources or context are
                // missing.
                if ("workorders".equals(associateType)) {
                    associateType = "work_orders";
                } else if ("timesheet".equals(associateType)) {
                    associateType = "timesheets";
                } else if ("expense_report".equals(associateType) || "expensereports".equals(associateType)) {
                    associateType = "expense_reports";
                } else if ("salesreturns".equals(associateType)) {
                    associateType = "sales_returns";
                }
                id = activityResources.getIdentifier(associateType, "drawable", context.getPackageName());
            }
        }
        dropDown.setId(String.valueOf(associateObjectValueId));
        dropDown.setFrom("Associated With");
        // The id is recorded in associateIds before the chip is drawn and defaults are requested.
        associateIds.add(String.valueOf(associateObjectValueId));
        commonUtil.updateAttendeesAndAssociations(context, dropDown,
                llAssociateContainer, id, true, this, "Association",
                null, false, false);
        callAppObjectIdForDefaultData("Associated With",
                String.valueOf(associateObjectId), String.valueOf(associateObjectValueId));
        // A project association turns on the project-only fields through setProjectAssociated.
        if (associateObjectId == AppConstants.OBJECT_PROJECTS.longValue()) {
            setProjectAssociated(String.valueOf(associateObjectValueId));
        }
    }

    public FragmentManager getHostFragmentManager() {
        // Each fallback is tried only when the previous manager is null. The activity's manager is
        // used only while the fragment is added.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            fragmentManager = getParentFragmentManager();
        }
        if (fragmentManager == null && isAdded() && getActivity() != null) {
            FragmentActivity activity = getActivity();
            fragmentManager = activity.getSupportFragmentManager();
        }
        return fragmentManager;
    }

    @Override
    public void onObjectSelect(String address, String latitude, String updateType, String placeId, boolean isShowMap, String tagValue, ViewGroup rootContainer) {
        // The base handling runs first. This class then records the recurrence choice and always
        // triggers the update call, even when the put fails.
        super.onObjectSelect(address, latitude, updateType, placeId, isShowMap, tagValue, rootContainer);
        this.updateType = updateType;
        try {
            if (this.updateType != null) {
                // An unrecognised or null updateType leaves any earlier updateEventType in
                // tasksJsonObject unchanged.
                if ("onlyThis".equals(this.updateType)) {
                    tasksJsonObject.put("updateEventType", "ONLYTHISEVENT");
                } else if ("following".equals(this.updateType)) {
                    tasksJsonObject.put("updateEventType", "FOLLOWINGEVENTS");
                } else if ("allSeries".equals(this.updateType)) {
                    tasksJsonObject.put("updateEventType", "ALLEVENTS");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateTaskApiCall();
    }
}
