package com.velviza.layoutgeneration;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectReference;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.common.ObjectCreate;
import com.velviza.timesheet.LoadTasksHoursView;
import com.velviza.timesheet.TimeSheetsHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the time sheet task rows and opens the task hours screen for a tapped row. Row state is
 * kept in view tags: rowId on the remove icon, rowId + "~container" on the row root, and the row's
 * JSON on the clickable container.
 */
public class LayoutGeneration implements  OnHttpResponse,
        OnObjectSelect ,OnAlertResponse, OnObjectReference {
    protected Context context;
    private String createTagName = null;
    protected AppCommonUtil commonUtil;
    private String optionIsFrom;
    private TimeSheetsHelper timeSheetHelper;

    /**
     * Builds or updates the task rows of the time sheet table. The type is "select" (add or edit
     * one row from taskRowData as a JSON object), "populate" (rows from expandData), or "template"
     * / "project" (rows from taskRowData as a JSON array). Any other type changes nothing. A
     * JSONException is logged, and any rows added before it stay in the table.
     */
    private void populateTimeSheetRow(String taskRowData, ViewGroup vgPageContainer, Context ctx,
                                      String type, JSONObject expandData) {
        LinearLayout tableContainer = vgPageContainer.findViewById(R.id.ll_task_container);
        EditText etTotal = vgPageContainer.findViewById(R.id.et_total);
        try {
            if ("select".equals(type)) {
                JSONObject taskListObject = new JSONObject(taskRowData);
                String isFrom = taskListObject.optString("isFrom", "Add");
                String rowId = taskListObject.optString("rowId");
                View taskRowContainer;
                // isFrom defaults to "Add", which inflates a new row. Any other value updates the
                // existing row that carries the same rowId tag, so that row must already be in the
                // table.
                if (isFrom != null && "Add".equals(isFrom)) {
                    taskRowContainer = LayoutInflater.from(ctx).inflate(R.layout.time_sheet_task_row, null);
                    taskRowContainer.setTag(rowId + "~container");
                    tableContainer.addView(taskRowContainer);
                } else {
                    taskRowContainer = tableContainer.findViewWithTag(rowId + "~container");
                }

                TextView tvTaskTitle = taskRowContainer.findViewById(R.id.tv_task_name);
                final TextView tvProject = taskRowContainer.findViewById(R.id.tv_project);
                TextView tvSubTotal = taskRowContainer.findViewById(R.id.tv_sub_total);
                ImageView ivRemove = taskRowContainer.findViewById(R.id.iv_remove);
                LinearLayout taskContainer = taskRowContainer.findViewById(R.id.task_container);

                // The remove icon is hidden only when coming from a project and both multi-project
                // creation and deletion are "N".
                if ("from_project".equals(createTagName) && ("N".equals(timeSheetHelper.getIsCreateMultiProject())) &&
                        ("N".equals(timeSheetHelper.getIsAllowDelete()))){
                    ivRemove.setVisibility(View.GONE);
                }
                String taskName = taskListObject.optString("taskName");
                String subTotal = taskListObject.optString("subtotal");
                JSONObject taskObject = taskListObject.optJSONObject("taskObject");
                String projectId = taskObject.optString("projectId");
                String projectName = taskObject.optString("projectName");
                if (projectId != null && !"".equals(projectId)) {
                    tvProject.setText(projectName);
                    tvProject.setVisibility(View.VISIBLE);
                }
                tvTaskTitle.setText(taskName);
                tvSubTotal.setText(subTotal);


                double tempTotal = 0.0;
                ivRemove.setTag(rowId);
                // The row's full JSON is kept as a string tag on the clickable container.
                // timeSheetRowPopulation sends it on as "data", so this tag must always hold the
                // current row state.
                taskContainer.setTag(taskRowData);

                // The grand total is recomputed from every row's subtotal text, including the one
                // just set above, so this loop must stay after tvSubTotal.setText. For example,
                // rows showing 2.5 and 3 give "5.50". Each child of the table is cast to
                // LinearLayout, so only inflated task rows may be added to it.
                for (int row = 0; row < tableContainer.getChildCount(); row++) {
                    LinearLayout childView = (LinearLayout) tableContainer.getChildAt(row);
                    TextView tvTotal = childView.findViewById(R.id.tv_sub_total);
                    tempTotal = tempTotal + AppUtil.parseDouble(tvTotal.getText().toString());
                }
                if (etTotal != null) {
                    etTotal.setText(String.format(Locale.ENGLISH, "%.2f", tempTotal));
                }

                taskContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        timeSheetRowPopulation(view, vgPageContainer);
                    }
                });

                ivRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                     removeTimeSheetRow(view, tableContainer, vgPageContainer);

                    }
                });
            } else if ("populate".equals(type)) {
                if (expandData != null) {
                    JSONArray taskWorkLogArray = expandData.optJSONArray("taskWorkLogList");
                    JSONArray taskHoursArray = expandData.optJSONArray("taskHoursList");
                    JSONArray taskDataList = expandData.optJSONArray("taskList");
                    String startDate = expandData.optString("startDate");
                    String endDate = expandData.optString("endDate");
                    String format = DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat();
                    // The total field's tag holds the periods array for the date range, and it is
                    // reset on every full rebuild.
                    etTotal.setTag(commonUtil.formPeriodsArray(startDate, endDate, format));
                    ArrayList<String> dateArrayToShow = new ArrayList<>();
                    List<String> dateList = commonUtil.getDateList(dateArrayToShow, startDate, endDate, DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat(), "EEE dd MMM");

                    int row = 0;
                    if (taskDataList != null && taskDataList.length() > 0) {
                        while (row < taskDataList.length()) {
                            View taskRowContainer = LayoutInflater.from(ctx).inflate(R.layout.time_sheet_task_row, null);
                            String rowId = "velviza_table_attribute_row" + commonUtil.getRandomNumber();

                            LinearLayout taskContainer = taskRowContainer.findViewById(R.id.task_container);

                            TextView tvTaskTitle = taskRowContainer.findViewById(R.id.tv_task_name);
                            TextView tvProject = taskRowContainer.findViewById(R.id.tv_project);
                            TextView tvSubTotal = taskRowContainer.findViewById(R.id.tv_sub_total);
                            ImageView ivRemove = taskRowContainer.findViewById(R.id.iv_remove);
                            //check for removing the row
                            if (("from_project".equals(createTagName)||"from_another_timesheet".equals(createTagName)) && ("N".equals(timeSheetHelper.getIsEditMultiProject())
                                    && !"noProject".equals(commonUtil.isFromProject(expandData)) && "N".equals(timeSheetHelper.getIsAllowDelete()))){
                                ivRemove.setVisibility(View.GONE);
                            }

                            JSONObject taskObj = taskDataList.optJSONObject(row);

                            JSONObject hoursObject = new JSONObject();
                            JSONObject taskObject = new JSONObject();
                            String taskHoursList;
                            // If work logs come with the data, entry "row" of taskWorkLogList
                            // pairs with entry "row" of taskHoursList. Otherwise the logs are
                            // rebuilt from the task's workLogData over the visible dates, with
                            // "date" dropped, an empty description, workLogId "0" and durations
                            // joined with commas. For example, durations 2, 0 and 3 give "2,0,3".
                            if (taskWorkLogArray != null && taskWorkLogArray.length() > 0) {
                                JSONArray taskWorkLogList = taskWorkLogArray.optJSONArray(row);
                                taskHoursList = taskHoursArray.optString(row);
                                hoursObject.put("taskHoursList", taskHoursList);
                                hoursObject.put("taskWorkLogList", taskWorkLogList);
                            } else {
                                JSONArray workLogData = taskObj.optJSONArray("workLogData");
                                JSONArray workLogArray = commonUtil.formWorkLogArray(workLogData, dateList);
                                StringBuilder taskHours = new StringBuilder();
                                for (int k = 0; k < workLogArray.length(); k++) {
                                    JSONObject workLogObj = workLogArray.optJSONObject(k);
                                    workLogObj.remove("date");
                                    workLogObj.put("description", "");
                                    workLogObj.put("workLogId", "0");
                                    taskHours.append(workLogObj.optString("durations"));
                                    if (k != workLogArray.length() - 1) {
                                        taskHours.append(",");
                                    }
                                }
                                taskHoursList = taskHours.toString();
                                hoursObject.put("taskHoursList", taskHoursList);
                                hoursObject.put("taskWorkLogList", workLogArray);
                            }

                            String taskName = taskObj.optString("taskName");
                            String taskId = taskObj.optString("taskId");
                            JSONObject taskObjer = new JSONObject();
                            taskObjer.put("taskName", taskName);
                            taskObjer.put("taskId", taskId);

                            // The project fields go to different places depending on the mode. For
                            // a single project without multi-project edit, they are stored on the
                            // outer row object and are not shown on the row. Otherwise, they are
                            // stored in the inner taskObject and shown on the row when projectId
                            // is non-empty.
                            if ("from_project".equals(createTagName) || "from_another_timesheet".equals(createTagName)) {
                                if ("N".equals(timeSheetHelper.getIsEditMultiProject())){
                                    if ("singleProject".equals(commonUtil.isFromProject(expandData))){
                                        String projectName = expandData.optString("projectName");
                                        String projectId = expandData.optString("projectId");
                                        taskObject.put("projectName", projectName);
                                        taskObject.put("projectId", projectId);
                                    }
                                }else{
                                    String projectName = taskObj.optString("projectName");
                                    String projectId = taskObj.optString("projectId");
                                    taskObjer.put("projectName", projectName);
                                    taskObjer.put("projectId", projectId);
                                    if (projectId != null && !"".equals(projectId)) {
                                        tvProject.setText(projectName);
                                        tvProject.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            String subTotal = commonUtil.calculateSubTotal(taskHoursList);
                            taskObject.put("taskObject", taskObjer);
                            taskObject.put("hoursObject", hoursObject);
                            taskObject.put("rowId", rowId);
                            taskObject.put("taskName", taskName);
                            taskObject.put("subtotal", subTotal);
                            taskObject.put("type", "populate");

                            tvTaskTitle.setText(taskName);
                            tvSubTotal.setText(subTotal);
                            ivRemove.setTag(rowId);
                            taskRowContainer.setTag(rowId + "~container");
                            taskContainer.setTag(taskObject.toString());
                            tableContainer.addView(taskRowContainer);
                            taskContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    timeSheetRowPopulation(view, vgPageContainer);
                                }
                            });
                            ivRemove.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    removeTimeSheetRow(view, tableContainer, vgPageContainer);

                                }
                            });

                            row++;
                        }
                    }
                    // In populate mode, the total comes from the server's "totalHours" (defaulting
                    // to "0") and is not summed from the rows built above.
                    etTotal.setText(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(expandData.optString("totalHours", "0"))));
                }

            } else if ("template".equals(type)) {
                LinearLayout startDateContainer =  ObjectCreate.pageContainer.findViewWithTag("startDate~container");
                LinearLayout endDateContainer =   ObjectCreate.pageContainer.findViewWithTag("endDate~container");
                ArrayList<String> dateArrayToShow = new ArrayList<>();
                JSONArray taskWorkLogArray = new JSONArray(taskRowData);
                // Template and project data replace the whole table. Old rows are cleared before
                // the new ones are built, so the total below counts only the new rows.
                tableContainer.removeAllViews();
                String startDate = null;
                // The date range is read from the form's start and end date fields. If a field is
                // absent, its date stays null.
                if (startDateContainer != null) {
                    TextView tvSate = startDateContainer.findViewById(R.id.tv_value);
                    if (tvSate != null) {
                        startDate = tvSate.getText().toString().trim();
                    }
                }

                String endDate = null;
                if (endDateContainer != null) {
                    TextView tvSate = endDateContainer.findViewById(R.id.tv_value);
                    if (tvSate != null) {
                        endDate = tvSate.getText().toString().trim();
                    }
                }

                // This local commonUtil shadows the field for the rest of this branch.
                AppCommonUtil commonUtil = new AppCommonUtil(ctx);
                List<String> dateList = commonUtil.getDateList(dateArrayToShow, startDate, endDate, DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat(), "EEE dd MMM");
                int row = 0;
                double taskLength = 0.0;
                if (taskWorkLogArray.length() > 0) {
                    while (row < taskWorkLogArray.length()) {
                        View taskRowContainer = LayoutInflater.from(ctx).inflate(R.layout.time_sheet_task_row, null);
                        final String rowId = "velviza_table_attribute_row" + commonUtil.getRandomNumber();

                        LinearLayout parentContainer = taskRowContainer.findViewById(R.id.task_container);

                        TextView tvTaskTitle = taskRowContainer.findViewById(R.id.tv_task_name);
                        TextView tvSubTotal = taskRowContainer.findViewById(R.id.tv_sub_total);
                        ImageView ivRemove = taskRowContainer.findViewById(R.id.iv_remove);

                        JSONObject taskContainerObject = new JSONObject();
                        JSONObject taskObject = taskWorkLogArray.optJSONObject(row);

                        JSONObject hoursObject = formHoursObject(dateList, taskObject);

                        String taskName = taskObject.optString("name");
                        JSONObject taskObjer = new JSONObject();
                        taskObjer.put("taskName", taskName);
                        taskObjer.put("taskId", null);

                        String subTotal = commonUtil.calculateSubTotal(hoursObject.optString("taskHoursList"));

                        taskContainerObject.put("taskObject", taskObjer);
                        taskContainerObject.put("hoursObject", hoursObject);
                        taskContainerObject.put("rowId", rowId);
                        taskContainerObject.put("taskName", taskName);
                        taskContainerObject.put("subtotal", subTotal);
                        // calculateSubTotal must return a numeric string. Otherwise
                        // Double.parseDouble throws a NumberFormatException, which the
                        // JSONException handler does not catch.
                        taskLength += Double.parseDouble(subTotal);

                        tvTaskTitle.setText(taskName);
                        tvSubTotal.setText(subTotal);

                        ivRemove.setTag(rowId);
                        taskRowContainer.setTag(rowId + "~container");
                        parentContainer.setTag(taskContainerObject.toString());
                        tableContainer.addView(taskRowContainer);

                        parentContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                timeSheetRowPopulation(view, vgPageContainer);
                            }
                        });
                        ivRemove.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                               removeTimeSheetRow(view, tableContainer, vgPageContainer);

                            }
                        });
                        row++;
                    }
                }
                etTotal.setText(String.format(Locale.ENGLISH, "%.2f", taskLength));
                etTotal.setTag(commonUtil.formPeriodsArray(startDate, endDate, DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat()));
            } else if ("project".equals(type)) {
                LinearLayout startDateContainer =  ObjectCreate.pageContainer.findViewWithTag("startDate~container");
                LinearLayout endDateContainer = ObjectCreate.pageContainer.findViewWithTag("endDate~container");
                ArrayList<String> dateArrayToShow = new ArrayList<>();
                JSONArray tasks = new JSONArray(taskRowData);
                tableContainer.removeAllViews();
                String startDate = null;
                if (startDateContainer != null) {
                    TextView tvSate = startDateContainer.findViewById(R.id.tv_value);
                    if (tvSate != null) {
                        startDate = tvSate.getText().toString().trim();
                    }
                }

                String endDate = null;
                if (endDateContainer != null) {
                    TextView tvSate = endDateContainer.findViewById(R.id.tv_value);
                    if (tvSate != null) {
                        endDate = tvSate.getText().toString().trim();
                    }
                }
                AppCommonUtil commonUtil = new AppCommonUtil(ctx);
                List<String> dateList = commonUtil.getDateList(dateArrayToShow, startDate, endDate, DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat(), "EEE dd MMM");
                double taskLength = 0.0;
                if (tasks.length() > 0) {
                    for (int row = 0; row < tasks.length(); row++) {
                        View taskRowContainer = LayoutInflater.from(ctx).inflate(R.layout.time_sheet_task_row, null);
                        final String rowId = "velviza_table_attribute_row" + commonUtil.getRandomNumber();

                        LinearLayout parentContainer = taskRowContainer.findViewById(R.id.task_container);

                        TextView tvTaskTitle = taskRowContainer.findViewById(R.id.tv_task_name);
                        TextView tvSubTotal = taskRowContainer.findViewById(R.id.tv_sub_total);
                        ImageView ivRemove = taskRowContainer.findViewById(R.id.iv_remove);
                        //check for removing the row
                        if ("from_project".equals(createTagName) && ("N".equals(timeSheetHelper.getIsCreateMultiProject())
                                && "N".equals(timeSheetHelper.getIsAllowDelete()))){
                            ivRemove.setVisibility(View.GONE);
                        }

                        JSONObject taskContainerObject = new JSONObject();
                        JSONObject taskObject = tasks.optJSONObject(row);

                        JSONObject hoursObject = formHoursObject(dateList, commonUtil.getTaskHours(taskObject));

                        String taskName = taskObject.optString("taskName");
                        String taskId = taskObject.optString("taskId");
                        String projectName = taskObject.optString("projectName");
                        String projectId = taskObject.optString("projectId");

                        JSONObject taskObjer = new JSONObject();
                        taskObjer.put("taskName", taskName);
                        taskObjer.put("taskId", taskId);

                        String subTotal = commonUtil.calculateSubTotal(hoursObject.optString("taskHoursList"));
                        taskContainerObject.put("taskObject", taskObjer);
                        taskContainerObject.put("hoursObject", hoursObject);
                        taskContainerObject.put("rowId", rowId);
                        taskContainerObject.put("taskName", taskName);
                        taskContainerObject.put("subtotal", subTotal);
                        taskContainerObject.put("projectName", projectName);
                        taskContainerObject.put("projectId", projectId);

                        taskLength += Double.parseDouble(subTotal);

                        tvTaskTitle.setText(taskName);
                        tvSubTotal.setText(subTotal);

                        ivRemove.setTag(rowId);
                        taskRowContainer.setTag(rowId + "~container");
                        parentContainer.setTag(taskContainerObject.toString());
                        tableContainer.addView(taskRowContainer);

                        parentContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                timeSheetRowPopulation(view, vgPageContainer);
                            }
                        });
                        ivRemove.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                removeTimeSheetRow(view, tableContainer, vgPageContainer);

                            }
                        });
                    }
                }
                etTotal.setText(String.format(Locale.ENGLISH, "%.2f", taskLength));
                etTotal.setTag(commonUtil.formPeriodsArray(startDate, endDate, DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat()));
            }
        } catch (JSONException e) {
            Log.d("LayoutGeneration::", "populateTimeSheetRow: " + e.getMessage());
        }
    }

    private void removeTimeSheetRow(View view, LinearLayout tableContainer, ViewGroup vgPageContainer){
        // Rows are found by tag. The remove icon carries the bare rowId, and its row root carries
        // rowId + "~container". Every row builder in this class sets both tags, and this lookup
        // depends on that pairing. Because rowId comes from a random number, two rows with the
        // same id would make this lookup return whichever matches first.
        LinearLayout parentContainer = tableContainer.findViewWithTag(view.getTag() + "~container");
        TextView tvTemp = parentContainer.findViewById(R.id.tv_sub_total);
        EditText etTotal = vgPageContainer.findViewById(R.id.et_total);
        String subTotalStr = etTotal.getText().toString();
        // The row's subtotal is read before the row is removed, because the row's views are gone
        // afterwards. The result is written with String.valueOf(float), not the "%.2f" format the
        // builders use, so 5.50 minus 2.5 shows as "3.0". Both texts must parse as numbers; a
        // NumberFormatException is not caught here.
        float totalHours = Float.parseFloat(subTotalStr) - (Float.parseFloat(tvTemp.getText().toString()));
        etTotal.setText(String.valueOf(totalHours));
        tableContainer.removeView(parentContainer);
    }

    /**
     * To load fragment to render task with filtered dates
     *
     * @param view , the clicked view
     */
    private void timeSheetRowPopulation(View view, ViewGroup vgPageContainer) {
        ImageView ivRemove = view.findViewById(R.id.iv_remove);
        LoadTasksHoursView taskHoursView = new LoadTasksHoursView();
        LinearLayout startDateContainer =  ObjectCreate.pageContainer.findViewWithTag("startDate~container");
        String startDate = null;
        if (startDateContainer != null) {
            TextView tvSate = startDateContainer.findViewById(R.id.tv_value);
            if (tvSate != null) {
                startDate = tvSate.getText().toString().trim();
            }
        }
        LinearLayout endDateContainer =  ObjectCreate.pageContainer.findViewWithTag("endDate~container");
        String endDate = null;
        if (endDateContainer != null) {
            TextView tvSate = endDateContainer.findViewById(R.id.tv_value);
            if (tvSate != null) {
                endDate = tvSate.getText().toString().trim();
            }
        }
        ViewGroup customerContainer = ObjectCreate.pageContainer.findViewWithTag("customerName~container");
        String customerId = "";
        if(customerContainer != null) {
            TextView tvCustomer = customerContainer.findViewById(R.id.tv_value);
            if (tvCustomer != null) {
                if (tvCustomer.getTag() instanceof DropDown) {
                    DropDown customerDrop = (DropDown) tvCustomer.getTag();
                    customerId = customerDrop.getId();
                }
            }
        }
        // For "from_another_timesheet", initTaskHour is called further down with a tag that may be
        // changed to "from_project". Every other case calls it once here with the unchanged tag.
        if (!"from_another_timesheet".equals(createTagName)){
            taskHoursView.initTaskHour(this,vgPageContainer,"Edit",createTagName, ObjectCreate.pageContainer);
        }
        Bundle args = new Bundle();
        args.putString("startDate",startDate);
        args.putString("endDate",endDate);
        // Every row builder tags the remove icon with the rowId, which identifies the row to the
        // task hours screen.
        args.putString("rowId",ivRemove.getTag().toString());
        args.putString("data",view.getTag().toString());
        // customerId is sent only when the customer field holds a DropDown tag.
        if(!"".equals(customerId)){
            args.putString("customerId",customerId);
        }
        // isMultiProject stays "N" unless the option is "Create" or "Edit", which read the create
        // or edit setting respectively.
        if ("from_project".equals(createTagName)) {
            String isMultiProject = "N";
            if ("Create".equals(optionIsFrom)){
                isMultiProject = timeSheetHelper.getIsCreateMultiProject();
            }
            else if("Edit".equals(optionIsFrom)){
                isMultiProject = timeSheetHelper.getIsEditMultiProject();
            }
            args.putString("isMultiProject", isMultiProject);
        } else if ("from_another_timesheet".equals(createTagName)) {
            String editMultiProject = timeSheetHelper.getIsEditMultiProject();
            String fromTag = "from_another_timesheet";
            // With multi-project edit "N", the screen is treated as a project time sheet only when
            // the indexed data holds a single project. Otherwise, the tag stays
            // "from_another_timesheet" and isMultiProject is not set.
            if ("N".equals(editMultiProject)) {
                JSONObject expandData = timeSheetHelper.getIndexObject();
                if ("singleProject".equals(commonUtil.isFromProject(expandData))) {
                    args.putString("isMultiProject", editMultiProject);
                    fromTag = "from_project";
                }

            } else {
                args.putString("isMultiProject", editMultiProject);
                fromTag = "from_project";
            }
            taskHoursView.initTaskHour(this,vgPageContainer,"Edit",fromTag, ObjectCreate.pageContainer);
        }
        taskHoursView.setArguments(args);
        // The context must be the VelvizaHomePage activity, or this cast throws.
        VelvizaHomePage fragmenTransition = (VelvizaHomePage) context;
        AppCommonUtil.hideSoftKeyboard(context, view);
        fragmenTransition.switchFragment(taskHoursView, "populateTask");
    }

    /**
     * Builds one work log entry per visible date, each with workLogId "0" and an empty
     * description, together with the comma-joined hours string. An empty dateList gives "" and an
     * empty array.
     */
    private JSONObject formHoursObject(List<String> dateList, JSONObject taskObject) {
        JSONObject hoursObject = new JSONObject();
        JSONArray taskWorkLog = new JSONArray();
        StringBuilder taskHours = new StringBuilder();
        try {
            int i = 0;
            while (i < dateList.size()) {
                // The hour lookup key is the first three characters of each "EEE dd MMM" label,
                // which is the weekday name, so "Mon 05 Feb" reads taskObject's "Mon". A missing
                // key yields "", so Mon=2, no Tue, Wed=1.5 gives "2,,1.5". In a range longer than
                // seven days, the same weekday key is read again for each repeat.
                String dateKey = dateList.get(i).substring(0, 3);
                String taskHour = taskObject.optString(dateKey);
                taskHours.append(taskHour);
                JSONObject workLogText = new JSONObject();
                workLogText.put("durations", taskHour);
                workLogText.put("workLogId", "0");
                workLogText.put("description", "");
                taskWorkLog.put(workLogText);

                if (i != dateList.size() - 1) {
                    taskHours.append(",");
                }
                i++;
            }
            hoursObject.put("taskHoursList", taskHours.toString());
            hoursObject.put("taskWorkLogList", taskWorkLog);

        } catch (JSONException e) {
            Log.d("LoadTasksHoursView", "retrieveDateAndHours: " + e.getMessage());
        }
        return hoursObject;
    }

}
