/*
 * Shows a project's tasks and milestones as a Gantt chart inside a fragment and lets the user open
 * or remove them. Each time the fragment becomes visible it requests the chart data over HTTP, and
 * onHttpResponse parses the reply into the shared GanttData and hands it to the inner
 * GanttTableAdapter. The adapter lays out a fixed title column, a calendar header and one bar per
 * task. Tapping a title or bar opens a detail popup that records the tapped item in
 * taskMileStoneObject. Its View button fetches the full task or milestone and switches fragments,
 * while Remove goes through confirmation alerts whose onAlertResponse sends the delete call, and a
 * successful delete reply reloads the chart. Phones are held in landscape while the chart is shown
 * and set back to portrait before a detail view opens.
 */
package com.velviza.project;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velviza.activities.task.TaskViewFragment;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.ganttchartlibrary.adapter.BaseTableAdapter;
import com.velviza.ganttchartlibrary.model.GanttData;
import com.velviza.ganttchartlibrary.model.Milestone;
import com.velviza.ganttchartlibrary.model.Task;
import com.velviza.ganttchartlibrary.view.BarView;
import com.velviza.ganttchartlibrary.view.CalendarView;
import com.velviza.ganttchartlibrary.view.ScaleView;
import com.velviza.ganttchartlibrary.view.TableFixHeaders;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnHttpResponse so it can be the callback for its own requests, and OnAlertResponse so
 * its confirmation dialogs report back here; the host activity must be a VelvizaHomePage because
 * it is cast to one.
 */
public class GanttChart extends Fragment implements OnHttpResponse,OnAlertResponse {

    /**
     * Taken from the objectRefId argument and null when the arguments lack it; sent with the chart
     * request, the milestone delete and the milestone lookup.
     */
    private Long projectId;
    private String  objectRefName;
    private Context context;
    /**
     * Filled from GanttData.getGanttData after a chart reply; setGanttTable builds an adapter only
     * when it is non-null.
     */
    private GanttData ganttData;
    private TextView noViewsFound;
    private AppCommonUtil commonUtil;
    private TableFixHeaders tableFixHeaders;
    private  View ganttChart;
    /**
     * JSON text of the project set through initGanttChart; switchMileStoneView reads its id and
     * billingMethodName and does nothing while it is null.
     */
    String detailData;
    /**
     * JSON of the item last tapped in the chart, set by openAlertPopup and read by onAlertResponse
     * for the id to delete, so a confirmation acts on the most recently opened popup.
     */
    public JSONObject taskMileStoneObject;
    VelvizaHomePage velvizaHomePage;
    FragmentManager fragmentManager;

    /**
     * Inflates the chart layout and reads objectRefId and objectRefName from the arguments before
     * the first load, since getGanttChartData and the action bar update read those fields.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ganttChart = inflater.inflate(R.layout.gantt_chart, container, false);
        context = getActivity();
        noViewsFound = ganttChart.findViewById(R.id.no_task_found);
        tableFixHeaders = (TableFixHeaders) ganttChart.findViewById(R.id.table);
        velvizaHomePage = (VelvizaHomePage) getActivity();
        if(!velvizaHomePage.isTablet()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Created before onHiddenChanged below, which needs it to send the chart request.
        commonUtil = new AppCommonUtil(context);
        Bundle bundle = getArguments();
        if(bundle != null){
            projectId = bundle.containsKey("objectRefId") ? bundle.getLong("objectRefId") : null;
            objectRefName = bundle.containsKey("objectRefName") ? bundle.getString("objectRefName") : null;
        }
        // The system calls onHiddenChanged only when show or hide changes the state, not on first
        // display. It is called here so the first load and the landscape request run. This path
        // requests landscape on phones only.
        onHiddenChanged(false);

        return ganttChart;
    }

    /**
     * Turns on option menu callbacks so the home button reaches onOptionsItemSelected.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Has to be called before the user opens a milestone, because switchMileStoneView needs
     * detailData; the fragment manager is only stored.
     */
    public void initGanttChart(FragmentManager fragmentManager,String detailData){
        this.detailData = detailData;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Posts the session key, the projects object id and projectId to the Gantt data endpoint under
     * the tag ganttChartData, so the reply reaches onHttpResponse of the given callback. With
     * projectId null, String.valueOf sends the text null.
     */
    public void getGanttChartData(OnHttpResponse onHttpResponse){
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_PROJECTS)));
        connectionList.add(new VelvizaNameValuePair("projectId", String.valueOf(projectId)));
        commonUtil.executeHttpCall(context,"dao/v5/project?a=getProjectGanttChartData",connectionList,onHttpResponse,"get","ganttChartData",false,0);

    }

    /**
     * Builds a fresh adapter on every reply, with the user's date format, so the table is redrawn
     * in full after each reload; the context has to be an AppCompatActivity for the cast.
     */
    private void setGanttTable() {
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        TableFixHeaders tableFixHeaders = ganttChart.findViewById(R.id.table);
        if(ganttData != null){
            tableFixHeaders.setAdapter(new GanttTableAdapter((AppCompatActivity) context, ganttData, defaultConstants.getUserData().getDateFormat()));
        }

    }

    /**
     * Dispatches each reply by responseTag. Only a non-null response is handled, and the progress
     * overlay is removed after any non-null reply whatever its tag.
     */
    @Override
    public void onHttpResponse(@Nullable String response, String responseTag) throws JSONException, ParseException {
        if(response != null) {
            if ("ganttChartData".equals(responseTag)){
                JSONObject jsonObject = new JSONObject(response);
                // The table is shown first and hidden again only when the project has an empty
                // task list; an empty or missing projectData array leaves the table visible with
                // its previous content.
                tableFixHeaders.setVisibility(View.VISIBLE);
                noViewsFound.setVisibility(View.GONE);
                JSONArray projectData = jsonObject.optJSONArray("projectData");
                if(projectData != null && projectData.length() > 0){
                    JSONObject projectObject = (JSONObject) projectData.get(0);
                    if(projectObject != null){
                        JSONArray taskArray = projectObject.optJSONArray("tasks");
                        // A missing tasks array is not treated as empty: it falls through to
                        // parsing the whole reply.
                        if(taskArray != null && taskArray.length() == 0){
                            noViewsFound.setVisibility(View.VISIBLE);
                            tableFixHeaders.setVisibility(View.GONE);
                        } else {
                            // GanttData keeps the parsed chart in a static instance, so the result
                            // is read back through getGanttData instead of being returned.
                            GanttData.initGanttData(jsonObject);
                            ganttData = GanttData.getGanttData();
                            if (ganttData != null) {
                                setGanttTable();
                            }
                        }
                    }
                }
            } else if ("getTaskData".equals(responseTag)) {
                // The task sits under indexActivity; a missing key gives null, and switchTaskView
                // then does nothing.
                switchTaskView(new JSONObject(response).optJSONObject("indexActivity"));
            }else if ("getMileStoneById".equals(responseTag)) {
                switchMileStoneView(new JSONObject(response));
            }else if ("deleteActivity".equals(responseTag)) {
                // Reloads only when the server reports results as success, compared without regard
                // to case.
                if ("success".equalsIgnoreCase(new JSONObject(response).optString("results"))) {
                    Toast.makeText(context, "Task deleted.", Toast.LENGTH_LONG).show();
                    // Reloading re-runs the whole chart request, so the chart changes only once
                    // that reply arrives.
                    getGanttChartData(this);
                }
            }else if ("deleteMilestoneTask".equals(responseTag)) {
                    // The reply body is not checked here; any non-null reply shows the toast and
                    // reloads.
                    Toast.makeText(context, "Milestone task removed.", Toast.LENGTH_LONG).show();
                    getGanttChartData(this);
            }else if ("deleteMileStone".equals(responseTag)) {
                // Milestone deletion counts as done only when isDeleted equals Y, in any case.
                if ("Y".equalsIgnoreCase(new JSONObject(response).optString("isDeleted"))) {
                    Toast.makeText(context, "Milestone deleted.", Toast.LENGTH_LONG).show();
                    getGanttChartData(this);
                }
            }
            ProgressOverlay.removeProgress();
        }
    }

    /**
     * Runs on every show and not only the first, so coming back to the chart from a detail view
     * fetches the data again and restores landscape and the action bar title.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            getGanttChartData(this);
            if(!velvizaHomePage.isTablet()) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            velvizaHomePage.updateActionBarDetails(objectRefName, "Gantt Chart");
        }
    }

    /**
     * On the home button, commonUtil.setOrientation is called with the activity before the default
     * handling returns its result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        if(menuItem.getItemId() == android.R.id.home) {
            commonUtil.setOrientation(getActivity());

        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Opens TaskViewFragment for one task, wrapped in a one-element activity list with
     * indexPosition 0 so the view opens on that task. A null task leaves the screen as it is.
     */
    public void switchTaskView(JSONObject jsResult) {

        Bundle bundle = new Bundle();
        bundle.putString("objectRefName", objectRefName);
        bundle.putLong("objectRefId", projectId);
        bundle.putLong("objectId", AppConstants.OBJECT_PROJECTS);
        bundle.putString("isFrom", "app");
        bundle.putBoolean("isAdvancedSearch", false);
        bundle.putBoolean("isSearch", false);
        TaskViewFragment taskViewFragment;
        String taskViewName = this.getTag();
        JSONArray activityJsonArray = new JSONArray();
        if(jsResult != null) {
            if(!velvizaHomePage.isTablet()){
                // Phones go back to portrait before leaving, undoing the landscape request this
                // fragment made.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            activityJsonArray.put(jsResult);
            bundle.putLong("activityId", jsResult.optLong("id"));
            bundle.putString("associationType", "Task");
            // When this fragment is nested, the parent's tag is passed as fragmentName instead of
            // this fragment's own tag.
            bundle.putString("fragmentName", getParentFragment() != null ? getParentFragment().getTag() : taskViewName);
            bundle.putString("activityType","Tasks");
            bundle.putInt("indexPosition", 0);
            bundle.putString("activityList", activityJsonArray.toString());
            taskViewFragment = new TaskViewFragment();
            taskViewFragment.setArguments(bundle);
            velvizaHomePage.switchFragment(taskViewFragment,"AppViewTasks");
        }
    }

    /**
     * Opens ViewMileStone with the milestone reply as detailData and the project's id and billing
     * method from detailData. Nothing happens if detailData was never set, if jsResult is null, or
     * if detailData is not valid JSON, in which last case the error is only logged.
     */
    private void switchMileStoneView(JSONObject jsResult) {
        if (detailData != null) {
            try {
                JSONObject detailDataObject = new JSONObject(detailData);
                if (jsResult != null) {
                    ViewMileStone viewMileStone = new ViewMileStone();
                    viewMileStone.initViewMileStone(null);
                    Bundle bundle = new Bundle();
                    if (!velvizaHomePage.isTablet()) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    bundle.putString("isFrom", "Create");
                    // This project id comes from the id in detailData and is passed as a string,
                    // not from the projectId field.
                    bundle.putString("projectId", detailDataObject.optString("id"));
                    bundle.putString("billingMethodName", detailDataObject.optString("billingMethodName"));
                    bundle.putString("detailData", jsResult.toString());
                    bundle.putString("fragmentName", getTag());
                    viewMileStone.setArguments(bundle);
                    velvizaHomePage.switchFragment(viewMileStone,"MileStoneView");
                }
            } catch (JSONException e) {
                Log.d("GanttChart", "switchMileStoneView: "+e.getMessage());

            }
        }
    }

    /**
     * Handles the positive button of each confirmation; any other button, or no tapped item, does
     * nothing. Removing a plain task takes two confirmations: taskDelete raises a second alert
     * tagged deleteTask, and only that one calls deleteTask.
     */
    @Override
    public void onAlertResponse(int result, String responseTag, View view) {
        if(result == DialogInterface.BUTTON_POSITIVE && taskMileStoneObject != null){
            // The same id field serves as the task id or, for a milestone, as the milestone id
            // passed to deleteMilestone.
            String taskId = taskMileStoneObject.optString("id");
            if("taskDelete".equals(responseTag)){
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                alertDialogUtil.alertDialogBuilder(context, "Alert", "This task has related dependencies. Do you want to remove them (will impact project schedule).?", 2, this, "deleteTask", 0, null);
            }else if("deleteTask".equals(responseTag)) {
                deleteTask(taskId);
            }else if("mileStoneTask".equals(responseTag)){
                // Removes the task only from its milestone, using the milestoneId the task object
                // carries.
                deleteMilestoneTask(taskId,taskMileStoneObject.optString("milestoneId"));
            }else if("milestoneDelete".equals(responseTag)){
                deleteMilestone(taskId);
            }
        }
    }

    /**
     * Posts the task id with the activities object id and the task type id; the reply comes back
     * under deleteActivity.
     */
    public void deleteTask(String taskId){
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("activityId",String.valueOf(taskId)));
        connectionList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_ACTIVITIES.toString()));
        connectionList.add(new VelvizaNameValuePair("activtyTypeObject", AppConstants.ACTIVITY_TASK.toString().toString()));
        commonUtil.executeHttpCall(context, "dao/activities?a=deleteActivity", connectionList,  this, "POST", "deleteActivity", false);
    }

    /**
     * Detaches a task from a milestone without deleting it; the reply comes back under
     * deleteMilestoneTask.
     */
    public void deleteMilestoneTask(String taskId,String milestoneId){
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("activityId",taskId));
        connectionList.add(new VelvizaNameValuePair("milestoneId", milestoneId));
        connectionList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_PROJECTS.toString()));

        commonUtil.executeHttpCall(context, "dao/v5/projects?a=deleteMilestoneTask", connectionList,  this, "POST", "deleteMilestoneTask", false);
    }

    /**
     * Its reply tag is deleteMileStone with a capital S, the spelling onHttpResponse matches.
     */
    public void deleteMilestone(String milestoneId){
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("projectId", String.valueOf(projectId)));
        connectionList.add(new VelvizaNameValuePair("milestoneId",milestoneId));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        commonUtil.executeHttpCall(context, "dao/v5/project?a=deleteMilestone", connectionList,  this, "post", "deleteMileStone", false);
    }


    /**
     * Adapter for TableFixHeaders with one body cell and one header on each axis: row -1 and
     * column -1 are the headers, so the table has four cells, each drawn by its own view type. All
     * task titles go into the single fixed-column cell and all bars into the single body cell,
     * stacked in task order.
     */
    private class GanttTableAdapter extends BaseTableAdapter {

        /**
         * Number of day columns from minDate to maxDate, both included; stays 0 when no task has
         * type PROJECT.
         */
        private int dayCount = 0;
        private int dayWidth = 15; // layout width of each day
        private AppCompatActivity compatActivity;
        private List<Task> tasks = null;
        private List<Milestone> milestones = null;
        private String userDateFormat;


        /**
         * Twice the task count; used only to size the body height in getHeight.
         */
        private int taskRowCount = 0;
        private int rowHeight = 30; // layout height of each row

        /**
         * Start and end of the timeline, taken from the dates of the PROJECT task and widened in
         * the constructor; they stay null when there is no such task.
         */
        private DateTime minDate;
        private DateTime maxDate;
        /**
         * Display density, used to turn the dp sizes into pixels.
         */
        float scale = 0f;


        /**
         * Converts dayWidth and rowHeight from dp to pixels, then derives the date range from the
         * task whose type is PROJECT; if several tasks have that type, the last one sets the
         * range.
         */
        private GanttTableAdapter(AppCompatActivity aCtivity, GanttData ganttData, String userDateFormat) {
            this.compatActivity = aCtivity;
            scale = aCtivity.getResources().getDisplayMetrics().density;
            // At density 2.0, 15 dp per day becomes 30 px and the 30 dp row becomes 60 px; the
            // cast truncates, so density 1.5 gives 22 px per day.
            dayWidth = (int) (dayWidth * scale);
            rowHeight = (int) (rowHeight * scale);
            this.userDateFormat = userDateFormat;
            tasks = ganttData.getTasks();
            int taskCount = this.tasks.size();
            taskRowCount = taskCount * 2;
            if(taskCount > 0) {
                for (int i = 0; i < taskCount; ++i) {
                    if("PROJECT".equals(this.tasks.get(i).getType())) {
                        // Dates are parsed as yyyy-MM-dd; any other text makes DateTime.parse
                        // throw.
                        DateTime time = DateTime.parse(this.tasks.get(i).getStartDate(), DateTimeFormat.forPattern("yyyy-MM-dd"));
                        int dayOfWeek = time.getDayOfWeek() + 20;
                        if (dayOfWeek == 0) {
                            minDate = time;
                        } else {
                            // The start moves back by the day of week plus 20 days; for a start on
                            // a Wednesday, day 3 in Joda-Time, that is 23 days back.
                            minDate = time.minusDays(dayOfWeek);
                            // If the moved start lands after the 23rd of its month, one more week
                            // is taken off.
                            if (minDate.getDayOfMonth() > 23) {
                                minDate = minDate.minusWeeks(1);
                            }
                        }
                        time = DateTime.parse(this.tasks.get(i).getEndDate(), DateTimeFormat.forPattern("yyyy-MM-dd"));
                        // The end moves forward by 7 minus (day of week minus 20) days; for a
                        // Thursday, day 4, that is 7 - (4 - 20) = 23 days.
                        dayOfWeek = 7 - (time.getDayOfWeek() - 20);
                        if (dayOfWeek == 0) {
                            maxDate = time;
                        } else {
                            maxDate = time.plusDays(dayOfWeek);
                            // If the moved end lands before the 5th of its month, one more week is
                            // added.
                            if (maxDate.getDayOfMonth() < 5) {
                                maxDate = maxDate.plusWeeks(1);
                            }
                        }
                        // Counts whole days between the two local dates, ignoring the time of day.
                        long days = Days.daysBetween(minDate.toLocalDate(), maxDate.toLocalDate()).getDays();
                        // Both ends count, so a range from the 1st to the 31st gives 30 calendar
                        // days plus one, 31 day columns.
                        dayCount = (int) days + 1;
                    }
                }
            }
        }

        /**
         * The single body column holds the whole timeline; its width comes from getWidth(0).
         */
        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public int getRowCount() {
            return 1;
        }

        /**
         * Picks the builder for each cell from getItemViewType; any other type throws.
         */
        @Override
        public View getView(int row, int column, View convertView, ViewGroup parent) {
            switch (getItemViewType(row, column)) {
                case 0:
                    return getProjectView(convertView);
                case 1:
                    return getCalendarView(convertView);
                case 2:
                    return getListView(convertView);
                case 3:

                    return getGanttView(convertView);
            }
            throw new RuntimeException("wtf?");
        }

        /**
         * Top-left header cell showing only the fixed title string; a recycled view is reused as
         * it is.
         */
        private View getProjectView(View convertView) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(compatActivity).inflate(R.layout.item_table_pj, null);
            }
            TextView title = (TextView) view.findViewById(R.id.project_name);
            title.setText(R.string.text_gantt_task_title);
            return view;
        }

        /**
         * Top header cell: the calendar receives the start date, the day count, the day width and
         * the milestones list.
         */
        private View getCalendarView(View convertView) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(compatActivity).inflate(R.layout.item_table_cal, null);
            }
            CalendarView calendarView = (CalendarView) view.findViewById(R.id.calendar);
            calendarView.setRange(minDate);
            calendarView.setXAxis(dayCount,dayWidth);
            calendarView.setMilestones(milestones);
            return view;
        }

        /**
         * Fixed-column cell listing every task title. A ViewHolder on the view tag keeps the
         * container, and the container is cleared before refilling, so a recycled view never keeps
         * rows from an earlier bind.
         */
        private View getListView(View convertView) {
            View view;
            ViewHolder tag;
            if (convertView == null || convertView.getTag() == null) {
                view = LayoutInflater.from(compatActivity).inflate(R.layout.item_table_list, null);
                LinearLayout lytBody = (LinearLayout) view.findViewById(R.id.project_name);
                tag = new ViewHolder();
                tag.addView(lytBody);
                view.setTag(tag);
            } else {
                view = convertView;
                tag = (ViewHolder) convertView.getTag();
            }
            LinearLayout lytBody = (LinearLayout) tag.getView(R.id.project_name);
            lytBody.removeAllViews();
            for(int i = 0; i < tasks.size(); ++i) {
                final Task task = tasks.get(i);
                // Each row gets rowHeight, the same height the bars use, with the task's resource
                // drawable on its left; a tap opens the same popup as the bar.
                TextView textViewGroup = (TextView) LayoutInflater.from(compatActivity).inflate(R.layout.division_group, null);
                textViewGroup.setText(task.getTitle());
                textViewGroup.setHeight(rowHeight);
                    textViewGroup.setCompoundDrawablesWithIntrinsicBounds(getDrawable(compatActivity,task.getResource()),
                            null,null,null);
                textViewGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAlertPopup(task);
                    }
                });
                lytBody.addView(textViewGroup);
            }
            return view;
        }

        /**
         * From Android M on the drawable comes through ContextCompat; older versions call the
         * Resources method directly.
         */
        public Drawable getDrawable(Context context, int resourceId) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return ContextCompat.getDrawable(context, resourceId);
            } else {
                return context.getResources().getDrawable(resourceId);
            }
        }

        /**
         * Body cell: a scale behind one BarView per task, in task order, each rowHeight tall and
         * spanning minDate to maxDate at dayWidth pixels per day. As in getListView, the holder
         * keeps the two children and the bar container is emptied before each bind.
         */
        private View getGanttView(View convertView) {
            final View view;
            ViewHolder tag;
            if (convertView != null && convertView.getTag() != null) {
                view = convertView;
                tag = (ViewHolder) convertView.getTag();
            } else {
                view = LayoutInflater.from(compatActivity).inflate(R.layout.item_table_gantt, null);
                ScaleView scaleView = (ScaleView) view.findViewById(com.stripe.android.R.id.scale);
                LinearLayout lytGroup = (LinearLayout) view.findViewById(R.id.group_bars);
                tag = new ViewHolder();
                tag.addView(scaleView);
                tag.addView(lytGroup);
                view.setTag(tag);
            }
            ScaleView scaleView = (ScaleView) tag.getView(com.stripe.android.R.id.scale);
            scaleView.setRange(minDate);
            scaleView.setXAxis(dayCount, dayWidth);
            scaleView.setMilestones(milestones);
            LinearLayout lytGroup = (LinearLayout) tag.getView(R.id.group_bars);
            lytGroup.removeAllViews();
            // One params object is shared by all bars: full width, rowHeight tall.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
                if (tasks.size() > 0) {
                    for (int i = 0; i < tasks.size(); ++i) {
                        final Task task = tasks.get(i);
                        BarView barView = new BarView(compatActivity, task.getType());
                        barView.setMinimumHeight(rowHeight);
                        barView.setRange(minDate, maxDate);
                        barView.setDimen(dayWidth, rowHeight);
                        barView.setTaskAndStatus(true, task);

                        barView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openAlertPopup(task);
                            }
                        });
                        lytGroup.addView(barView, layoutParams);
                    }
                }
                // The item_motion animation is set on the bar container on every bind, including
                // rebinds of a recycled view.
                Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.item_motion);
                lytGroup.setAnimation(animation);
            return view;
        }

        /**
         * The fixed column is 160 dp and the body is as wide as all day columns together; 60 days
         * at 30 px gives 1800 px. Any other column throws.
         */
        @Override
        public int getWidth(int column) {
            switch (column) {
                case -1:
                    // compute project view width.
                    return Math.round(160 * scale);
                case 0:
                    return this.dayCount * this.dayWidth;
            }
            throw new RuntimeException("wtf?");
        }

        /**
         * The header row is 32 dp. The body takes two row slots per task, each rowHeight plus 1
         * px, but never less than the screen height minus the header; at density 2.0 with 10 tasks
         * that is 20 × 61 = 1220 px, so on a 1920 px tall screen 1920 − 64 = 1856 px is used.
         */
        @Override
        public int getHeight(int row) {
            int wh = 0;
            switch (row) {
                case -1:
                    wh = Math.round(32 * scale);
                    break;
                case 0:
                    wh = Math.round(this.taskRowCount * (this.rowHeight + 1));
                    WindowManager wm = compatActivity.getWindowManager();
                    Display display = wm.getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int height = size.y - Math.round(32 * scale);
                    if (height > wh) wh = height;
                    break;
                default:
                    throw new RuntimeException("wtf?");
            }
            return wh;
        }

        /**
         * Four view types, one per cell, matching the values getItemViewType returns.
         */
        @Override
        public int getViewTypeCount() {
            return 4;
        }

        /**
         * Maps the four cells to types 0 to 3: corner, calendar header, title column, bars; any
         * other position throws.
         */
        @Override
        public int getItemViewType(int row, int column) {
            if (row == -1 && column == -1) {
                return 0;
            } else if (row == -1 && column == 0) {
                return 1;
            } else if (row == 0 && column == -1) {
                return 2;
            } else if (row == 0 && column == 0) {
                return 3;
            }
            throw new RuntimeException("wtf?");
        }

        /**
         * Holds the child views of a recycled cell keyed by their id, so binds skip findViewById;
         * a view added under an id already stored replaces the earlier one.
         */
        private class ViewHolder
        {
            private HashMap<Integer, View> storedViews = new HashMap();

            ViewHolder addView(View view)
            {
                int viewId = view.getId();
                this.storedViews.put(viewId, view);
                return this;
            }

            View getView(int viewId)
            {
                return this.storedViews.get(viewId);
            }
        }

        /**
         * Shows a detail popup for a tapped task, milestone or project and stores its JSON in
         * taskMileStoneObject for the later confirmation; the fields are filled and the buttons
         * wired only when the task has a JSON object.
         */
        private void openAlertPopup(Task task){
            AlertDialog.Builder builder = new AlertDialog.Builder(compatActivity);
            LayoutInflater inflater = LayoutInflater.from(compatActivity);
            View popupLayout = inflater.inflate(R.layout.project_task_popup, null);
            builder.setView(popupLayout);
            final JSONObject taskObject = task.getTaskObject();
            TextView tvProjectManager = popupLayout.findViewById(R.id.tv_project_manager);
            TextView tvTitle = popupLayout.findViewById(androidx.media.R.id.title);
            TextView tvStart = popupLayout.findViewById(R.id.tv_start);
            TextView tvFinish = popupLayout.findViewById(R.id.tv_finish);
            TextView tvStatus = popupLayout.findViewById(R.id.tv_status_value);
            TextView tvName = popupLayout.findViewById(R.id.tv_name_value);
            TextView tvLabelProjectManager = popupLayout.findViewById(R.id.tv_label_project_manager);
            Button btnView = popupLayout.findViewById(R.id.btnView);
            LinearLayout actionContainer = popupLayout.findViewById(androidx.media.R.id.action_container);
            Button btnRemove = popupLayout.findViewById(R.id.btnRemove);
            ImageView ivPopupClose = popupLayout.findViewById(R.id.iv_close);
            Drawable background = btnView.getBackground();
            // Tints the View button with the accent colour and Remove with token_color through
            // SRC_IN filters on their backgrounds.
            background.setColorFilter(context.getResources().getColor(R.color.accent), PorterDuff.Mode.SRC_IN);
            Drawable btnBackground = btnRemove.getBackground();
            btnBackground.setColorFilter(context.getResources().getColor(R.color.token_color), PorterDuff.Mode.SRC_IN);
            final Dialog dialog = builder.create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);
            // The dialog is shown before its fields are filled; a tap outside closes it.
            dialog.show();
            if(taskObject != null) {
                taskMileStoneObject = taskObject;
                JSONArray assignFromArray = taskObject.optJSONArray("assignees");
                // Assignee names are joined with a space and comma after every entry except the
                // last, so A, B and C read A ,B ,C; the text can scroll.
                if (assignFromArray != null && assignFromArray.length() > 0) {
                    String assignedToNames = "";
                    for (int index = 0; index < assignFromArray.length(); index++) {
                        JSONObject projectManagerObject = assignFromArray.optJSONObject(index);
                        if (projectManagerObject != null) {
                            assignedToNames = assignedToNames + projectManagerObject.optString("objectRefName");
                            if (!"".equals(assignedToNames) && index != assignFromArray.length() - 1) {
                                assignedToNames = assignedToNames + " ,";
                            }
                        }
                    }
                    tvProjectManager.setText(assignedToNames);
                    tvProjectManager.setMovementMethod(new ScrollingMovementMethod());
                }
                // Tasks, subtasks and milestones get the assigned-to label and the action buttons;
                // any other type, such as PROJECT, gets the project manager label and hides the
                // actions.
                switch (task.getType()){
                    case "SUB_TASK":
                    case "TASK":
                    case "MILESTONE":
                            if("TASK".equals(task.getType()) || "SUB_TASK".equals(task.getType())){
                                tvTitle.setText(R.string.task_detail_title);
                            }else{
                                tvTitle.setText(R.string.milestone_detail);
                            }
                            tvLabelProjectManager.setText(R.string.assingedto);
                            actionContainer.setVisibility(View.VISIBLE);
                        break;
                    default:
                            tvLabelProjectManager.setText(R.string.lbl_proj_manager);
                            tvTitle.setText(R.string.proj_detail_title);
                            actionContainer.setVisibility(View.GONE);
                        break;
                }
            // A missing key yields no text, which getDateFormat shows as a dash.
            String startMillis = taskObject.optString("startMillis");
            String endMillis = taskObject.optString("endMillis");
            String statusValue = taskObject.optString("status");

            String startDate = getDateFormat(startMillis);
            String endDate = getDateFormat(endMillis);
            tvStart.setText(startDate);
            tvFinish.setText(endDate);
            tvName.setText(task.getTitle());
            tvStatus.setText(statusValue);
            // View fetches full details: tasks and subtasks through getTaskData, milestones
            // through getMileStoneById; onHttpResponse routes a getTaskData reply to
            // switchTaskView and a getMileStoneById reply to switchMileStoneView. Other types do
            // nothing.
            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    long taskId = taskObject.optLong("id");
                    String taskType = task.getType();
                        if("TASK".equals(taskType) || "SUB_TASK".equals(taskType)){
                            commonUtil.getTaskData(taskId, GanttChart.this);
                        }else if("MILESTONE".equals(taskType)){
                            commonUtil.getMileStoneById(String.valueOf(taskId), String.valueOf(projectId),GanttChart.this,"getMileStoneById");
                        }
                }
            });
            // Remove picks the confirmation text and tag by type: a task or subtask with a
            // milestoneId is removed from the milestone, a milestone is deleted, and any other
            // item keeps the taskDelete tag, which needs a second confirmation in onAlertResponse.
            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    String taskType = task.getType();
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    String alertMessage = "Are you sure you want to delete this task?";
                    String customConstant = "taskDelete";
                    if("TASK".equals(taskType) || "SUB_TASK".equals(taskType)){
                        if(taskObject.has("milestoneId")) {
                            alertMessage = "Are you sure you want to remove this task from the milestone ?";
                            customConstant = "mileStoneTask";
                        }
                    }else if("MILESTONE".equals(taskType)){
                        alertMessage = "Are you sure you want to delete this milestone?";
                        customConstant = "milestoneDelete";
                    }
                    alertDialogUtil.alertDialogBuilder(context, "Alert",alertMessage , 2, GanttChart.this, customConstant, 0, null);
                }
            });

            ivPopupClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            }
        }

        /**
         * Formats epoch milliseconds with the user's date pattern in the English locale, and empty
         * input gives a dash; non-numeric input makes Long.parseLong throw NumberFormatException.
         */
        public String getDateFormat(String millis) {

            DateFormat dateFormat = new SimpleDateFormat(userDateFormat, Locale.ENGLISH);
            if(!"".equals(millis)) {
                long longTime = Long.parseLong(millis);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(longTime);
                return dateFormat.format(cal.getTime());
            }
            return "-";
        }
    }
}
