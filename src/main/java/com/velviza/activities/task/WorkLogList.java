/*
 * Shows the work logs of one activity in a list and lets the user create, edit, delete, pause,
 * resume and stop them. Every server call goes through commonUtil.executeHttpCall with a context
 * string, and the reply comes back to onHttpResponse, which branches on that string. Each
 * successful change reloads the list. Every reload after the first also fetches the activity's
 * task data, and uses it to mark, and sometimes re-show, the fragment tagged fragmentName and a
 * timesheet fragment. Rows for running logs show a counter that ticks every second. intWorkLogList
 * must supply the FragmentManager before the date and time pickers or refreshViewPage can use it.
 */
package com.velviza.activities.task;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velviza.apptivobase.ActivitiesFragment;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.TimePicker;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.FloatingAction;
import com.velviza.customviews.FloatingActionButton;
import com.velviza.customviews.FloatingActionsMenu;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment displays the work logs of an activity and lets the user
 * create, edit, delete, pause, resume and stop them.
 */
public class WorkLogList extends Fragment implements OnHttpResponse, OnAlertResponse, View.OnClickListener {

    /**
     * List bound to a fresh WorkLogAdapter each time a non-empty list arrives; the counter
     * runnables compare against its current adapter to know when to stop.
     */
    ListView lvWorkLog;
    TextView tvNoItemsFound;
    Context context;
    /**
     * String form of the objectRefId argument; it is sent as activityId with the list, delete,
     * stop and create requests, and parsed back to a long for the task-data request.
     */
    String activityId;
    AppCommonUtil commonUtil;
    AlertDialogUtil alertDialogUtil;
    /**
     * Last list received from the server. The long-click handler indexes into it by row position,
     * and an empty response replaces it with an empty array.
     */
    JSONArray workLogArray;
    /**
     * Work log picked from the long-click menu; onAlertResponse reads its activityWorkLogId when
     * the delete is confirmed.
     */
    JSONObject worklogObject;
    FloatingActionsMenu floatingActionsMenu;
    FloatingActionButton floatingActionButton;
    /**
     * Origin marker from the isAppFrom argument; the value "App" makes onCreateOptionsMenu clear
     * the menu.
     */
    String isFrom;
    /**
     * Compared with AppConstants.OBJECT_TIMESHEETS in refreshViewPage to decide whether the
     * timesheet fragment must be flagged too.
     */
    long fromAppObjectId;
    String viewObjectFragmentName;    //  This fragment name is to refresh the data from timesheet if the created work log

    int indexPosition = 0;
    String fragmentName;    // Tag of the fragment to refresh after work log changes
    FragmentManager fragmentManager;    // Fragment manager used to find fragments and show pickers
    /**
     * True only until the first list response is handled, so the initial load does not trigger the
     * task-data refresh.
     */
    boolean isFirst = false;
    /**
     * Set when the list is shown from the right pane; it controls the back action, the action bar
     * title, and whether the parent fragment is re-shown directly.
     */
    boolean isFromRight = false;
    /**
     * String form of the objectId argument (0 when absent); it is sent only in the body of a new
     * work log.
     */
    String objectId;

    /**
     * Must be called before the user opens a date or time picker or a reload finishes, because
     * both the pickers and refreshViewPage look fragments up through this manager.
     */
    public void intWorkLogList(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_of_interest, container, false);
        context = getActivity();
        /* Setting FAB variable */
        floatingActionButton = (FloatingActionButton) view.findViewById(R.id.fab_createaction);
        int color = AppCommonUtil.getColor(context, R.color.primary);
        lvWorkLog = (ListView) view.findViewById(R.id.item_of_interest_list);
        tvNoItemsFound = (TextView) view.findViewById(R.id.no_items_found);
        LinearLayout viewContainer = (LinearLayout) view.findViewById(R.id.view_container);
        lvWorkLog.setDividerHeight(5);
        commonUtil = new AppCommonUtil(context);
        alertDialogUtil = new AlertDialogUtil();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // getLong returns 0 when objectRefId is missing, so activityId becomes "0" rather than
            // null whenever a bundle exists.
            activityId = String.valueOf(bundle.getLong("objectRefId"));
            objectId = String.valueOf(bundle.getLong("objectId", 0));
            fromAppObjectId = bundle.getLong("fromAppObjectId", 0);
            isFrom = bundle.getString("isAppFrom");
            indexPosition = getArguments().containsKey("indexPosition") ?
                    getArguments().getInt("indexPosition") : 0;      // Getting  index position
            fragmentName = getArguments().containsKey("fragmentName") ?
                    getArguments().getString("fragmentName") : "";  // Getting fragment name
            viewObjectFragmentName = getArguments().containsKey("viewObjectFragmentName") ?
                    getArguments().getString("viewObjectFragmentName") : ""; // getting fragment name..

            isFromRight = getArguments().containsKey("isFromRight") && getArguments().getBoolean("isFromRight");
        }

        // Forces onCreateOptionsMenu to run again so the "App" menu clearing takes effect for this
        // fragment.
        getActivity().invalidateOptionsMenu();


        /* Calling a API to get the Work Log List */
        isFirst = true;
        // Runs only after isFirst is set, so the response to this first load skips the getTaskData
        // call in onHttpResponse.
        getWorkLogList();

        /* set has option menu for floating action button */
        setHasOptionsMenu(true);

        /* Setting the color to floating action button */
        floatingActionButton.setColor(color);
        // The single action button stays hidden; creating and starting a timer are offered through
        // the floating menu below instead.
        floatingActionButton.setVisibility(View.GONE);

        /* Intializing the floating action view */
        FrameLayout floatingMenuLayout = (FrameLayout) view.findViewById(R.id.fab_create_floatingmenu);
        floatingMenuLayout.setVisibility(View.VISIBLE);
        floatingActionsMenu = (FloatingActionsMenu) floatingMenuLayout
                .findViewById(R.id.fab_create_menuaction);
        FloatingAction action3 = (FloatingAction) floatingMenuLayout.findViewById(R.id.fab_action_two);
        FloatingAction action1 = (FloatingAction) floatingMenuLayout.findViewById(R.id.fab_action_one);

        /* Setting color, name and option icon for floating menu */
        action3.setColorNormal(color);
        action3.setTitle("Create");
        // The tags "create" and "timer" become the type argument of createWorkLogPopup through
        // onClick, which picks between a full entry form and a timer start.
        action3.setTag("create");
        action3.setIcon(R.drawable.ic_action_new_white);
        action3.setVisibility(View.VISIBLE);

        action1.setColorNormal(color);
        action1.setTitle("Start Timer");
        action1.setTag("timer");
        action1.setIcon(R.drawable.time);
        action1.setVisibility(View.VISIBLE);
        // Both menu actions share this fragment's onClick, which tells them apart only by their
        // tags.
        action1.setOnClickListener(this);
        action3.setOnClickListener(this);
        /*
        * Handling the transparent view (background) click event when floating menu clicked.
        * */
        floatingActionsMenu.setTransparentView(viewContainer, floatingMenuLayout);

        // A long press offers the options in R.array.worklog_options; only the delete and edit
        // strings are acted on, and any other option does nothing.
        lvWorkLog.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View v, final int position, long id) {
                commonUtil = new AppCommonUtil(context);
                final String[] arrString = context.getResources().getStringArray(R.array.worklog_options);
                /* Shows the edit/delete options for the selected work log */
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setItems(arrString,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, final int which) {
                                String option = arrString[which];
                                try {
                                    if (workLogArray != null && workLogArray.length() >= position) {
                                        // The selection is kept in a field because the delete
                                        // confirmation arrives later in onAlertResponse, outside
                                        // this listener.
                                        worklogObject = (JSONObject) workLogArray.get(position);
                                        if (context.getResources()
                                                .getString(R.string.delete_string).equals(option)) {
                                            // The tag "deleteWorkLog" passed here is what
                                            // onAlertResponse checks before it sends the delete
                                            // request.
                                            alertDialogUtil.alertDialogBuilder(context,
                                                    "Are you sure you want to delete this Work Log?"
                                                    , 2, WorkLogList.this,
                                                    "deleteWorkLog", 1, v);
                                        } else if (context.getResources()
                                                .getString(R.string.edit_string).equals(option)) {
                                            // Type "create" keeps the start-time and duration
                                            // fields in the dialog, while isFrom "edit" fills them
                                            // from this JSON and makes OK send updateWorkLog.
                                            createWorkLogPopup("create", "edit", String.valueOf(worklogObject));
                                        }
                                    }
                                } catch (JSONException e) {
                                    Log.d("WorkLog", "onClick: " + e.getMessage());
                                }
                            }
                        });
                builder.show();
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        // Called directly so that a list opened from the right pane sets its action bar title on
        // first display too.
        onHiddenChanged(false);
        return view;
    }


    /**
     * Get Work Log List to display.
     */
    private void getWorkLogList() {
        // Builds the list request sorted by creationDate; the reply arrives in onHttpResponse
        // under the context "getWorkLogList".
        final ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("activityId", activityId));
        params.add(new VelvizaNameValuePair("sSortDir_0", ""));
        params.add(new VelvizaNameValuePair("sortDir", ""));
        params.add(new VelvizaNameValuePair("iSortCol_0", ""));
        params.add(new VelvizaNameValuePair("sortColumnType", ""));
        params.add(new VelvizaNameValuePair("sortFieldType", ""));
        params.add(new VelvizaNameValuePair("sortColumn", "creationDate"));
        params.add(new VelvizaNameValuePair("numRecords", "numRecords"));
        params.add(new VelvizaNameValuePair("startIndex", "startIndex"));
        params.add(new VelvizaNameValuePair("iDisplayLength", "numRecords"));
        params.add(new VelvizaNameValuePair("iDisplayStart", "startIndex"));
        params.add(new VelvizaNameValuePair("objectId", "6"));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        /*Check whether the device is connected to network or not,
        if yes proceed the service call after a short delay else show the no items message*/
        if (AppCommonUtil.isConnectingToInternet(context)) {
            // The Handler posts to the looper of the calling thread, so the request starts about
            // one second after this method returns.
            final Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {
                    commonUtil.executeHttpCall(context, "dao/activitiesservlet?a=getActivityWorkLogs",
                            params, WorkLogList.this, "post",
                            "getWorkLogList", false);
                }
            };
            handler.postDelayed(r, 1000);

        } else {
            /* No internet connection, show the no items message */
            commonUtil.setNoValue(workLogArray, tvNoItemsFound, lvWorkLog, "No Work Log available.");
        }
    }

    /**
     * The String parameter named context hides the Android Context field, so every use of the
     * field in this method goes through this.context.
     */
    @Override
    public void onHttpResponse(String response, String context) throws JSONException, ParseException {
        /**
         * receives http response (JSON) and  parse with help of Android JSONObject,
         * handling each request by its context name.
         */
        if ("getWorkLogList".equals(context)) {
            /* if response is not null if resposne has data */
            if (response != null && !"[]".equals(response.trim()) && !"".equals(response.trim())) {
                workLogArray = new JSONArray(response);
                lvWorkLog.setAdapter(new WorkLogAdapter(this.context, workLogArray));
            } else {
                workLogArray = new JSONArray();
            }
             /*
             * If response does not have data, setting and displaying
             * the 'no item found' message.
             * */
            commonUtil.setNoValue(workLogArray, tvNoItemsFound, lvWorkLog, "No Work Log available.");

            // After a create, update, pause, resume, stop or delete, the reload fetches the
            // activity record. Its reply comes back as "getTaskData" and is passed to
            // refreshViewPage.
            if (!isFirst) {
                commonUtil.getTaskData(Long.parseLong(activityId), this);
            }
            isFirst = false;
            /*
            * Work log created
            * */
        } else if ("createWorkLog".equals(context)) {
            Toast.makeText(this.context, "Work Log created successfully.", Toast.LENGTH_LONG).show();
            getWorkLogList();
            /*
            * Work log updated, paused, resumed or stopped
            * */
        } else if ("updateWorkLog".equals(context) || "pauseWorkLog".equals(context)) {
            Toast.makeText(this.context, "Work Log updated successfully.", Toast.LENGTH_LONG).show();
            getWorkLogList();
            /**
             * delete worklogs
             */
        } else if ("deleteWorkLog".equals(context)) {
            Toast.makeText(this.context, "Work Log deleted successfully.", Toast.LENGTH_LONG).show();
            getWorkLogList();
        } else if ("getTaskData".equals(context)) {
            JSONObject jsonObject = new JSONObject(response);
            // The indexActivity object of the task data is passed on as a string, and the parent
            // fragment stores it in its arguments as activityObject.
            final String activityObject = jsonObject.optJSONObject("indexActivity").toString();
            /*
            * Updating the work log data in Actitity fragment
            * */
            refreshViewPage(activityObject);
        }
        // Runs for every context, including ones that match no branch, so any progress overlay is
        // cleared after each reply.
        ProgressOverlay.removeProgress();
    }

    /**
     * This method used to refresh the the Task Activity Header/Content
     * based on work log data
     *
     * @param activityObject JSONObject
     */
    private void refreshViewPage(String activityObject) {
        // Without a FragmentManager from intWorkLogList, neither the parent fragment nor the
        // timesheet fragment is told about the change.
        if (fragmentManager != null) {
            Fragment f = fragmentManager.findFragmentByTag(fragmentName);
            /* Activity fragment in activity class*/
            if (null != f) {
                // This writes straight into the found fragment's arguments, so the fragment must
                // have been created with an arguments bundle.
                f.getArguments().putBoolean("isRefresh", true);
                if (f instanceof TaskViewFragment
                        || f instanceof ActivitiesFragment) {
                    //creating a bundle param
                    f.getArguments().putBoolean("refresh_page", true);
                    /*
                    * Updating the Activity object newly created
                    * */
                    f.getArguments()
                            .putString("activityObject", activityObject);
                }
                if (!isFromRight) {
                    // Outside the right-pane case the parent is re-shown at once so it applies the
                    // flags just set. From the right pane it is only flagged.
                    f.onHiddenChanged(false);
                }
            }
            /*
           * If the work log was opened from a timesheet, mark the timesheet
           * fragment to be refreshed.
           * */
            if (fromAppObjectId == AppConstants.OBJECT_TIMESHEETS) {
                if (null != viewObjectFragmentName) {
                    Fragment objectFr = fragmentManager.findFragmentByTag(viewObjectFragmentName);
                    if (null != objectFr) {
                        // The timesheet fragment is only flagged here and not re-shown; it acts on
                        // the flags when its own code next checks them.
                        objectFr.getArguments().putBoolean("isRefresh", true);
                        objectFr.getArguments().putBoolean("refresh_page", true);
                    }
                }
            }
        }
    }

    @Override
    public void onAlertResponse(int result, String tag, View viewpressed) {

        if ("deleteWorkLog".equals(tag)) {
            /* Only the positive button confirms the deletion. */
            if (result == DialogInterface.BUTTON_POSITIVE) {
                final ConnectionList connectionList = new ConnectionList();
                String workLogId;
                if (null != worklogObject) {
                    // optString yields an empty string when activityWorkLogId is missing, and that
                    // empty id is still sent.
                    workLogId = worklogObject.optString("activityWorkLogId");
                    connectionList.add(new VelvizaNameValuePair("workLogId", workLogId));
                    connectionList.add(new VelvizaNameValuePair("activityId", activityId));
                    connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    commonUtil.executeHttpCall(this.context, "dao/activities?a=deleteWorkLog",
                            connectionList, this, "post", "deleteWorkLog", false);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button goes back only for the right-pane list; the call is then still
            // passed to the superclass.
            if (isFromRight) {
                this.getActivity().onBackPressed();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the options menu when opened from an app.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Runs after the superclass, so for "App" every item added before this point is removed.
        if ("App".equals(isFrom)) {
            menu.clear();
        }
    }

    /*
     * Adapter class which handles the work log list data
     * */
    private class WorkLogAdapter extends BaseAdapter {
        Context context;
        JSONArray list;

        WorkLogAdapter(Context context, JSONArray items) {
            this.context = context;
            list = items;
        }


        @Override
        public int getCount() {
            return list.length();
        }

        @Override
        public Object getItem(int position) {
            return list.opt(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, not work log ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is created on every call but is thrown away when a recycled view
            // already carries one, so each row view keeps the holder and Handler from its first
            // inflation.
            ViewHolder viewHolder = new ViewHolder();
            LayoutInflater inflater;
            if (convertView == null) {
                inflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.work_log_list_item,
                        parent, false);

                viewHolder.tvDescription = (TextView) convertView
                        .findViewById(R.id.tv_description);
                viewHolder.tvStartTime = (TextView) convertView
                        .findViewById(R.id.tv_start_time);
                viewHolder.tvTimeWorked = (TextView) convertView
                        .findViewById(R.id.tv_time_worked);
                viewHolder.tvLoggedBy = (TextView) convertView.findViewById(R.id.tv_logged_by);
                viewHolder.ivPause = (ImageView) convertView.findViewById(R.id.iv_pause);
                viewHolder.ivStop = (ImageView) convertView.findViewById(R.id.iv_stop);
                viewHolder.ivPause.setColorFilter(AppCommonUtil.getColor(context, R.color.lable_color_gray),
                        PorterDuff.Mode.MULTIPLY);
                viewHolder.ivStop.setColorFilter(AppCommonUtil.getColor(context, R.color.lable_color_gray),
                        PorterDuff.Mode.MULTIPLY);



                // The holder is stored on the view so the next recycle finds the same Handler and
                // can cancel the counter it runs.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Stops any counter left over from the item this row showed before.
            viewHolder.customHandler.removeCallbacksAndMessages(null);
            try {
                JSONObject responseObject = (JSONObject) list.get(position);
                    String description = responseObject.optString("description");
                    String startDateTime = responseObject.optString("startDateTime");
                    final String workLogDuration = responseObject.optString("workLogDuration");
                final String employeeName = responseObject.optString("employeeName");
                String workLogId = responseObject.optString("activityWorkLogId");
                /* If work log is not completed enable  pause,play and stop button*/
                if ("N".equals(responseObject.optString("isCompleted"))) {
                    viewHolder.ivPause.setVisibility(View.VISIBLE);
                    viewHolder.ivStop.setVisibility(View.VISIBLE);
                    // The tag format "stop_<id>" is split on "_" in onClick, so the id is the
                    // second part, for example "stop_42" gives "42".
                    viewHolder.ivStop.setTag("stop_" + workLogId);
                    viewHolder.ivStop.setOnClickListener(WorkLogList.this);
                    if ("Y".equals(responseObject.optString("isPaused"))) {
                        viewHolder.ivPause.setImageResource(R.drawable.ic_pause_black);
                        viewHolder.ivPause.setTag("pause_" + workLogId);

                        viewHolder.ivPause.setOnClickListener(WorkLogList.this);
                        final ViewHolder finalViewHolder = viewHolder;
                        // When isPaused is "Y", the row shows the pause icon and a pause_ tag, and
                        // it runs a live counter. The counter starts from the server's hours,
                        // minutes and seconds, ticks at once, and then reposts itself every 1000
                        // ms on this holder's handler. Rebinding the row removes the callback, and
                        // the counter stops once the list shows another adapter.
                        viewHolder.customHandler.postDelayed(new Runnable() {
                            // These fields hold this row's running count. They are set once from
                            // the row's JSON when the runnable is created and then advanced by
                            // each tick.
                            int hours = responseObject.optInt("hours");
                            int minutes = responseObject.optInt("minutes");
                            int seconds = responseObject.optInt("seconds");

                            @Override
                            public void run() {
                                if (lvWorkLog.getAdapter() != WorkLogAdapter.this) {
                                    return;
                                }
                                // Carries overflow upward. For example, 1 h 59 m 59 s becomes
                                // seconds 60, minutes 60 and hours 2, and both resets then give "2
                                // hours, 0 minutes, 0 seconds.".
                                seconds++;
                                minutes += seconds / 60;
                                hours += minutes / 60;
                                if (seconds == 60) {
                                    seconds = 0;
                                }
                                if (minutes == 60) {
                                    minutes = 0;
                                }
                                String duration = hours + " hours, " + minutes + " minutes, " + seconds + " seconds.";
                                finalViewHolder.tvTimeWorked.setText(duration);
                                /*
                                * Showing the time count at the items in Work Log
                                * */
                                finalViewHolder.customHandler.postDelayed(this, 1000);
                            }
                        }, 0);
                    } else {
                        // A log not marked "Y" for isPaused shows the server's fixed hours,
                        // minutes and seconds, with no counter.
                        int hours = responseObject.optInt("hours");
                        int minutes = responseObject.optInt("minutes");
                        int seconds = responseObject.optInt("seconds");
                        viewHolder.ivPause.setImageResource(R.drawable.ic_play_black);
                        String duration = hours + " hours, " + minutes + " minutes, " + seconds + " seconds.";
                        viewHolder.tvTimeWorked.setText(duration);
                        // The "resume_" tag sends the restartWorkLog request in onClick.
                        viewHolder.ivPause.setTag("resume_" + workLogId);
                        viewHolder.ivPause.setOnClickListener(WorkLogList.this);
                    }
                } else {
                    viewHolder.ivPause.setVisibility(View.GONE);
                    viewHolder.ivStop.setVisibility(View.GONE);

                        // Completed logs show the server's workLogDuration text as it is, not the
                        // hours, minutes and seconds fields.
                        viewHolder.tvTimeWorked.setText(workLogDuration);
                }
                /*
                * Setting the values at particular views at item layout
                * */
                viewHolder.tvDescription.setText(description);
                viewHolder.tvStartTime.setText(startDateTime);
                viewHolder.tvLoggedBy.setText(employeeName);
            } catch (JSONException e) {
                Log.d("WorkLogList", ":MileStoneAdapter:" +
                        e.getMessage());
            }
            return convertView;
        }


        private class ViewHolder {
            TextView tvDescription;
            TextView tvLoggedBy;
            TextView tvStartTime;
            TextView tvTimeWorked;
            ImageView ivPause;
            ImageView ivStop;
            /**
             * Each holder owns its own Handler, created on the thread running getView. This lets
             * removeCallbacksAndMessages(null) in getView cancel only the counter of that row.
             */
            private Handler customHandler = new Handler();
        }
    }

    /**
     * Builds the create, timer and edit dialog. type is "create" or "timer" and decides which
     * fields are kept and what is posted. isFrom is "Create" or "edit", hides the field of the
     * same name, and chooses between createWorkLog and updateWorkLog.
     */
    private void createWorkLogPopup(final String type, final String isFrom, final String workLogJson) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.work_log_create, null);
        alertDialogBuilder.setView(dialogView);
        final Dialog dialog = alertDialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        final EditText etDescription = (EditText) dialogView.findViewById(R.id.et_description);
        final TextView tvDate = (TextView) dialogView.findViewById(R.id.tv_date);
        final TextView tvTime = (TextView) dialogView.findViewById(R.id.tv_time);
        TextView tvAlertTitle = (TextView) dialogView.findViewById(R.id.alert_title);
        final EditText etDuration = (EditText) dialogView.findViewById(R.id.et_duration);
        ImageView ivCancel = (ImageView) dialogView.findViewById(R.id.iv_action_cancel);
        LinearLayout llStartTime = (LinearLayout) dialogView.findViewById(R.id.ll_start_time);
        LinearLayout llDuration = (LinearLayout) dialogView.findViewById(R.id.ll_duration);
        View startTimeView = dialogView.findViewById(R.id.start_time_view);
        View durationView = dialogView.findViewById(R.id.duration_view);
        // A timer start has no start time or duration input, so these sections are hidden and the
        // posted body later omits durations and startMeridiem.
        if ("timer".equals(type)) {
            llStartTime.setVisibility(View.GONE);
            llDuration.setVisibility(View.GONE);
            startTimeView.setVisibility(View.GONE);
            durationView.setVisibility(View.GONE);
            tvAlertTitle.setText(R.string.log_work);
        }
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        String currentTimeInMillis = String.valueOf(Calendar.getInstance().getTimeInMillis());
        // Date and time default to the current time in the user's date format and in "hh:mm a".
        // The OK handler depends on that time shape when it splits the text.
        tvDate.setText(AppCommonUtil.getUserFirmCurrentDate(defaultConstants.getUserData().getDateFormat()));
        tvTime.setText(AppCommonUtil.getUserFirmCurrentDate("hh:mm a"));
        final Button btOk = (Button) dialogView.findViewById(R.id.bt_create);
        String workLogId = null;
        if ("edit".equals(isFrom)) {
            btOk.setText(R.string.update_string);
            tvAlertTitle.setText(R.string.edit_work_log);
            try {
                JSONObject LogObject = new JSONObject(workLogJson);
                workLogId = LogObject.optString("activityWorkLogId");
                etDescription.setText(LogObject.optString("description"));
                String startDateTime = LogObject.optString("startDateTime");

                // optDouble returns NaN when numberOfHours is missing or not numeric, and this
                // check turns that into 0.
                Double duration = LogObject.optDouble("numberOfHours");
                if (duration.isNaN()) {
                    duration = 0.0;
                }
                // The text before the first "at" goes to the date field, and the text after it
                // goes to the time field.
                String[] monthAndTime = startDateTime.split("at");
                tvDate.setText(monthAndTime[0].trim());
                tvTime.setText(monthAndTime[1].trim());
                // The field shows numberOfHours divided by 60, for example 120 shows "2.0".
                etDuration.setText(String.valueOf(duration / 60));
                // An open log under edit keeps only its description editable; its start time and
                // duration sections are hidden.
                if ("N".equals(LogObject.optString("isCompleted"))
                        ) {
                    llStartTime.setVisibility(View.GONE);
                    llDuration.setVisibility(View.GONE);
                    startTimeView.setVisibility(View.GONE);
                    durationView.setVisibility(View.GONE);
                }
            } catch (JSONException se) {
                Log.d("WorkLogList::", "createWorkLogPopup: " + se.getMessage());
            }

        }

        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is disabled for 100 ms so a second tap in that window cannot open
                // another picker on top of the first.
                tvDate.setEnabled(false);
                DatePicker newFragment = new DatePicker(
                        tvDate, true, null);
                newFragment.show(fragmentManager, "datePicker");
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvDate.setEnabled(true);
                    }
                }, 100);
            }
        });
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvTime.setEnabled(false);
                TimePicker newFragment = new TimePicker(tvTime);
                newFragment.show(fragmentManager, "timePicker");
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvTime.setEnabled(true);
                    }
                }, 100);
            }
        });
        dialog.show();
        final String finalWorkLogId = workLogId;
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ConnectionList connectionList = new ConnectionList();
                AppCommonUtil commonUtil = new AppCommonUtil(context);
                JSONObject selectedMeridianObject;
                JSONObject postLog = new JSONObject();
                try {
                    // Splits the picked time into parts. For example "09:30 PM" gives startHours
                    // "09", startMinutes "30" and meridian "PM", and startMeridiem is later 1.
                    String[] startTime = tvTime.getText().toString().split(":");
                    String[] startMinute = startTime[1].split(" ");
                    selectedMeridianObject = new JSONObject();
                    selectedMeridianObject.put("type", startMinute[1]);
                    postLog.put("description", etDescription.getText().toString());
                    postLog.put("workLogStartDate", tvDate.getText().toString());
                    postLog.put("startHours", startTime[0]);
                    postLog.put("startMinutes", startMinute[0]);
                    postLog.put("meridian", startMinute[1]);
                    postLog.put("activityId", activityId);
                    postLog.put("selectedMeridian", selectedMeridianObject);
                    if ("create".equals(type)) {
                        // An empty duration is sent as the number 0, and any other text is sent as
                        // the raw string.
                        postLog.put("durations", "".equals(etDuration.getText().toString()) ? 0 : etDuration.getText().toString());
                        postLog.put("objectRefId", activityId);
                        postLog.put("objectId", objectId);
                        // Only "AM" maps to 0; any other suffix maps to 1.
                        postLog.put("startMeridiem", startMinute[1].equals("AM") ? 0 : 1);
                    } else {
                        // The timer type asks the server to start a running log; the edit path
                        // below overrides this by also adding isStartTimer "N".
                        connectionList.add(new VelvizaNameValuePair("isStartTimer", "Y"));
                    }
                    connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    // Capitalised "Create" is the value onClick passes, while the long-click edit
                    // passes "edit", which falls to the update branch.
                    if ("Create".equals(isFrom)) {
                        connectionList.add(new VelvizaNameValuePair("workLogData", String.valueOf(postLog)));
                        connectionList.add(new VelvizaNameValuePair("workLogDetails", String.valueOf(postLog)));
                        commonUtil.executeHttpCall(context, "dao/activities?a=createWorkLog", connectionList,
                                WorkLogList.this, "POST",
                                "createWorkLog", false, true);
                    } else {
                        // An update drops the ownership keys and sends the work log id in their
                        // place. durations and startMeridiem added in the create branch stay in
                        // the body.
                        postLog.remove("activityId");
                        postLog.remove("objectRefId");
                        postLog.remove("objectId");
                        postLog.put("workLogId", finalWorkLogId);
                        connectionList.add(new VelvizaNameValuePair("isStartTimer", "N"));
                        connectionList.add(new VelvizaNameValuePair("workLogData", String.valueOf(postLog)));
                        commonUtil.executeHttpCall(context, "dao/activities?a=updateWorkLog", connectionList,
                                WorkLogList.this, "POST",
                                "updateWorkLog", false, true);
                    }
                } catch (JSONException ex) {
                    Log.d("CommonSearchSelect::", "onClick: " + ex.getMessage());
                }
                // The dialog closes even when building the JSON fails, and in that case no request
                // is sent.
                dialog.dismiss();
            }
        });
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Every view registered with this listener sets a tag first: "timer", "create", or
        // "<action>_<workLogId>" on the row icons.
        String tag = view.getTag().toString();
        final ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // Only row icons carry an id after "_". The two menu tags are sent with just the session
        // key.
        if (!"timer".equals(tag) && !"create".equals(tag)) {
            String workLogId = tag.split("_")[1];
            connectionList.add(new VelvizaNameValuePair("workLogId", workLogId));
        }
        if (tag.startsWith("pause")) {
            commonUtil.executeHttpCall(context, "dao/activitiesservlet?a=pauseTimer",
                    connectionList, this, "POST",
                    "pauseWorkLog", false, true);
        } else if (tag.startsWith("resume")) {
            commonUtil.executeHttpCall(context, "dao/activitiesservlet?a=restartWorkLog",
                    connectionList, this, "POST",
                    "pauseWorkLog", false, true);
        } else if (tag.startsWith("stop")) {
            // Only the stop request also names the activity; pause and resume identify the log by
            // workLogId alone.
            connectionList.add(new VelvizaNameValuePair("activityId", activityId));
            commonUtil.executeHttpCall(context, "dao/activities?a=stopWorkLog",
                    connectionList, this, "POST",
                    "pauseWorkLog", false, true);
        } else {
            /*
            * post create the worklog
            * */
            createWorkLogPopup(tag, "Create", null);
            floatingActionsMenu.collapse();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, this fragment flags its own arguments for a refresh. When shown from the
        // right pane, it sets the action bar title, which assumes the host is VelvizaHomePage.
        if (!hidden) {
            if (isFromRight) {
                // This cast throws ClassCastException if the fragment is hosted by any other
                // activity.
                VelvizaHomePage activity = (VelvizaHomePage) context;
                activity.updateActionBarDetails("Work Log", "");
            }
        } else {
            getArguments().putBoolean("refresh_page", true);
        }
    }

}
