/*
 * Shows one milestone's tasks as a list and lets the user add another task to it. The task JSON
 * and milestone details arrive as JSON text in the fragment arguments and are parsed into
 * taskArray and detailObject. Tapping a row opens TaskViewFragment through the host activity. The
 * floating button opens CommonSearchSelect with this fragment as its OnObjectSelect receiver.
 * onObjectSelect then posts the chosen task to saveMilestoneTask. The "addTask" reply triggers a
 * milestone reload, and the "getMileStoneById" reply rebuilds taskArray, keeping only open or only
 * completed tasks according to isFrom.
 */
package com.velviza.project;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velviza.activities.task.TaskViewFragment;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.FloatingActionButton;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Class contains the Task Details for the respective Projects.
 *
 */

public class ProjectTaskList extends Fragment implements OnObjectSelect,
        OnHttpResponse {

    ListView lvTask;
    TextView tvNoItemsFound;
    /**
     * Rows currently shown. Each milestone reload replaces the whole array. It stays null when
     * there are no arguments or the JSON text fails to parse.
     */
    JSONArray taskArray;
    /**
     * detailObject supplies projectId, projectName, id and name for requests and navigation, and a
     * milestone reply replaces it. taskIdObject holds the selectedTasks body of the last add
     * request.
     */
    JSONObject detailObject, taskIdObject;
    /**
     * isFrom is "openTask" or "completedTask" when ProjectTeam creates this fragment, and it picks
     * which tasks a reload keeps. fragmentName is the tag passed on to TaskViewFragment.
     */
    String isFrom, fragmentName;
    AppCommonUtil commonUtil;
    FloatingActionButton floatingActionButton;
    AlertDialogUtil alertDialogUtil;
    VelvizaHomePage velvizaHomePage;
    Context context;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_of_interest, container, false);
        context = getActivity();
        floatingActionButton = (FloatingActionButton) view.findViewById(R.id.fab_createaction);
        int accentColor = AppCommonUtil.getColor(context, R.color.primary);

        lvTask = (ListView) view.findViewById(R.id.item_of_interest_list);
        tvNoItemsFound = (TextView) view.findViewById(R.id.no_items_found);
        commonUtil = new AppCommonUtil(context);
        alertDialogUtil = new AlertDialogUtil();
        // The cast requires the host activity to be an VelvizaHomePage, because fragment switching
        // below goes through it.
        velvizaHomePage = (VelvizaHomePage) context;
        // ProjectTeam.getFragmentList writes these keys, with both arrays serialised as JSON text.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String detailArray = bundle.getString("taskArray");
            String details = bundle.getString("detailData");
            isFrom = bundle.getString("isFrom");
            fragmentName = bundle.getString("fragmentName");
            try {
                // Both values are parsed inside one try, so a bad taskArray string also leaves
                // detailObject unparsed.
                taskArray = new JSONArray(detailArray);
                detailObject = new JSONObject(details);
            } catch (JSONException e) {
                Log.d("ProjectTaskList", "onCreateView: " + e.getMessage());
            }

        }
        lvTask.setAdapter(new TaskListAdapter(context, taskArray));
        // Hands the array, the list, the empty-state view and the message to the shared helper,
        // which chooses what to display.
        commonUtil.setNoValue(taskArray, tvNoItemsFound, lvTask, "No Tasks found");

        //set FAB to be visible
        floatingActionButton.setColor(accentColor);
        floatingActionButton.setVisibility(View.VISIBLE);

        lvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

                Bundle bundle = new Bundle();
                // The task view is opened in the context of the project, using the project's name
                // and id from detailObject.
                bundle.putString("objectRefName", detailObject.optString("projectName"));
                bundle.putLong("objectRefId", detailObject.optLong("projectId"));
                bundle.putLong("objectId", AppConstants.OBJECT_PROJECTS);
                bundle.putString("isFrom", "app");
                bundle.putBoolean("isAdvancedSearch", false);
                bundle.putBoolean("isSearch", false);
                try {
                    // getView tags each row with its task JSONObject. Its toString() is JSON text,
                    // so reparsing it reads the task id. If parsing fails, activityId is simply
                    // not put.
                    bundle.putLong("activityId", new JSONObject(view.getTag().toString()).optLong("id"));
                } catch (JSONException e) {
                    Log.d("ProjectTaskList", "onItemClick: " + e.getMessage());
                }
                bundle.putString("associationType", "Task");
                // When this list is a page nested inside another fragment, the parent's tag
                // replaces the fragmentName from the arguments.
                if (getParentFragment() != null) {
                    fragmentName = getParentFragment().getTag();
                }
                bundle.putString("fragmentName", fragmentName);
                bundle.putString("activityType", "Tasks");
                // The tapped position and the full list go along as JSON text, so the task view
                // receives the whole current tab.
                bundle.putInt("indexPosition", position);
                bundle.putString("activityList", taskArray.toString());
                Fragment returnFragment = new TaskViewFragment();
                returnFragment.setArguments(bundle);
                velvizaHomePage.switchFragment(returnFragment,
                        "AppViewTasks");
            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Connectivity is checked on each tap. Without a connection no picker opens and
                // showConfirmation is shown instead.
                commonUtil = new AppCommonUtil(context);
                Boolean isConnectingToInternet = commonUtil.isConnectingToInternet();
                if (isConnectingToInternet) {
                    CommonSearchSelect select = new CommonSearchSelect();
                    // The picker key appends the project id. For example, projectId 57 gives
                    // "Select Task_57".
                    select.initCommonSearchSelect(ProjectTaskList.this, "Select Task_" + detailObject.optString("projectId"), true);
                    Bundle bundle = new Bundle();
                    VelvizaHomePage context = (VelvizaHomePage) ProjectTaskList.this.context;
                    AppCommonUtil.hideSoftKeyboard(ProjectTaskList.this.context, view);
                    bundle.putString("analytics_screenName", "Select Task :");
                    bundle.putString("dependentObjectRefId", detailObject.optString("projectId"));
                    bundle.putString("dependentObjectRefName", detailObject.optString("projectName"));
                    // Joins the milestone id and name. For example, id 12 and name "Design" give
                    // "12_Design".
                    bundle.putString("itemId", detailObject.optString("id") + "_" + detailObject.optString("name"));
                    select.setArguments(bundle);
                    // The picker is switched in under the projects object constant followed by
                    // "_CommonSearchSelect".
                    context.switchFragment(select, AppConstants.OBJECT_PROJECTS + "_" + "CommonSearchSelect");
                } else {
                    commonUtil.showConfirmation(view);
                }
            }
        });
        return view;
    }

    @Override
    public void onObjectSelect(String id, String name, String comingFrom,
                               String className, boolean showErrorMsg, String message, ViewGroup viewGroup) {
        // When className is "Y" or there is no list, nothing is added and the milestone is only
        // reloaded. Otherwise the chosen id is checked against the current list first.
        if (taskArray != null && !"Y".equals(className)) {
            boolean isAlreadyinList = false;
            for (int i = 0; i < taskArray.length(); i++) {
                JSONObject task = taskArray.optJSONObject(i);
                String taskId = task.optString("id");
                // Ids are compared as strings, so an id of "901" matches a task whose "id" reads
                // "901".
                if (id.equals(taskId)) {
                    // A duplicate only raises this alert, and no request is sent.
                    alertDialogUtil.alertDialogBuilder(context, "Selected Task already added.", 1, null, null, 0, null);
                    isAlreadyinList = true;
                    break;
                }
            }
            if (!isAlreadyinList) {
                String projectId = detailObject.optString("projectId");
                // The milestone id is detailObject's "id", so detailObject must describe the
                // milestone itself.
                String milestoneId = detailObject.optString("id");
                ConnectionList connectionList = new ConnectionList();
                try {
                    // The body wraps a single id in an array. For example, id "901" yields
                    // {"id":["901"]}.
                    taskIdObject = new JSONObject();
                    JSONArray jArray = new JSONArray();
                    jArray.put(id);
                    taskIdObject.put("id", jArray);
                } catch (JSONException e) {
                    Log.d("ProjectTaskList::", "onObjectSelect: " + e.getMessage());
                }
                connectionList.add(new VelvizaNameValuePair("projectId", projectId));
                connectionList.add(new VelvizaNameValuePair("milestoneId", milestoneId));
                connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_PROJECTS)));
                connectionList.add(new VelvizaNameValuePair("selectedTasks", String.valueOf(taskIdObject)));
                connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                        .getSessionKey()));
                // Posts with the tag "addTask", so the reply is handled by the first branch of
                // onHttpResponse.
                commonUtil.executeHttpCall(context, "dao/v5/projects?a=saveMilestoneTask", connectionList, this,
                        "post", "addTask", false);
            }
        } else {
            commonUtil.getMileStoneById(detailObject.optString("id"), detailObject.optString("projectId"), this,
                    "getMileStoneById");
        }
    }

    @Override
    public void onHttpResponse(String response, String tag) throws JSONException, ParseException {
        // Any non-null reply counts as success. The list is not patched locally but reloaded from
        // the server.
        if ("addTask".equals(tag)) {
            if (response != null) {
                Toast.makeText(context, "Task added successfully.", Toast.LENGTH_LONG).show();
                commonUtil.getMileStoneById(detailObject.optString("id"),
                        detailObject.optString("projectId"), this, "getMileStoneById");
            }
        } else if ("getMileStoneById".equals(tag)) {
            // Rebuilds the list from the milestone's "tasks". A task counts as completed only when
            // statusName is "Completed" and statusCode is "4". For example, "Completed" with code
            // "3" is kept by the "openTask" page and dropped by the "completedTask" page.
            JSONObject jsonResponse = new JSONObject(response);
            JSONArray jMilestoneTasks = jsonResponse.optJSONArray("tasks");
            taskArray = new JSONArray();
            for (int i = 0; i < jMilestoneTasks.length(); i++) {
                JSONObject task = jMilestoneTasks.optJSONObject(i);
                String statusName = task.optString("statusName");
                String statusCode = task.optString("statusCode");
                if ("Completed".equals(statusName) && "4".equals(statusCode)) {
                    if ("completedTask".equals(isFrom)) {
                        taskArray.put(task);
                    }
                } else {
                    if ("openTask".equals(isFrom)) {
                        taskArray.put(task);
                    }
                }
            }
            // The reply becomes the new detailObject, so later adds and reloads read their ids
            // from it.
            detailObject = jsonResponse;
            // A new adapter is set rather than notifying the old one, because the old adapter
            // still holds the previous array.
            lvTask.setAdapter(new TaskListAdapter(context, taskArray));
            commonUtil.setNoValue(taskArray, tvNoItemsFound, lvTask, "No tasks found.");
            // The progress overlay is cleared only here, after a reload has been drawn.
            ProgressOverlay.removeProgress();
        }
    }

    /**
     * Binds each element of a JSONArray to a row. Row ids are simply positions.
     */
    private class TaskListAdapter extends BaseAdapter {

        Context context;
        JSONArray list;

        TaskListAdapter(Context context, JSONArray list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.length();
        }

        @Override
        public Object getItem(int arg0) {
            return list.opt(arg0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflates only when the ListView offers no recycled row. A reused row is rebound
                // fully below.
                view = inflater.inflate(R.layout.scope_list_item, viewGroup, false);
            }
            TextView tvNumber = (TextView) view.findViewById(R.id.tv_number);
            TextView tvSummary = (TextView) view.findViewById(R.id.tv_summary);
            TextView tvStatus = (TextView) view.findViewById(R.id.tv_status);
            TextView tvBusinessValue = (TextView) view.findViewById(R.id.tv_business_value);
            TextView lbNumber = (TextView) view.findViewById(R.id.lb_number);
            TextView lbSummary = (TextView) view.findViewById(R.id.lb_summary);
            TextView lbStatus = (TextView) view.findViewById(R.id.lb_status);
            TextView lbBusinessValue = (TextView) view.findViewById(R.id.lb_business_value);
            // The shared scope_list_item layout is relabelled on every bind as name, status, start
            // date and end date, which do not match the view ids.
            lbNumber.setText(R.string.name_string);
            lbSummary.setText(R.string.status);
            lbStatus.setText(R.string.start_date_string);
            lbBusinessValue.setText(R.string.end_date_string);
            LinearLayout bottomRowLayout = (LinearLayout) view.findViewById(R.id.bottom_row);
            // The bottom row and the delete icon are hidden on every bind, because a recycled row
            // may come from elsewhere.
            bottomRowLayout.setVisibility(View.GONE);
            ImageView imageAction = (ImageView) view.findViewById(R.id.iv_delete);
            imageAction.setVisibility(View.GONE);
            try {
                // get throws JSONException for an index outside the array, and then the row keeps
                // whatever text it had before.
                JSONObject detail = (JSONObject) list.get(position);
                String subject = detail.optString("subject");
                String startDate = detail.optString("startDate");
                String endDate = detail.optString("endDate");
                String status = detail.optString("statusName");
                tvNumber.setText(subject);
                tvSummary.setText(status);
                tvStatus.setText(startDate);
                tvBusinessValue.setText(endDate);
                // The click listener reads the task back from this tag.
                view.setTag(detail);
            } catch (JSONException e) {
                Log.d("ProjectTaskList", ":TaskAdapter:" + e.getMessage());
            }
            return view;
        }
    }
}
