/*
 * Shows the signed-in employee's agenda as either a paged list or a calendar day view, and opens
 * create and detail screens from it. getAllActivities and getAllMyActivitiesByStartDateEndDate
 * hand a request, ListHelper.MY_AGENDA_LIST_URI and a list identifier to AppUtil.startService. The
 * results come back through onReceiveResult, which restarts the cursor loader. The loader feeds
 * MyAgendaAdapter with rows whose identifier is "objectId : objectRefId", while the calendar reads
 * rows whose identifier ends in " : Calendar". Paging state (startIndex, numRecords, staleCount,
 * countOfRecords, isCalled, isViewMore) is shared between the scroll listener, the result handler
 * and the refresh paths. Mark-as-complete calls return through onHttpResponse, which deletes the
 * cached row and reloads the list.
 */
package com.velviza.apptivobase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velviza.activities.event.EventCreate;
import com.velviza.activities.followups.FollowupCreate;
import com.velviza.activities.task.TaskCreate;
import com.velviza.apptivobase.adapters.MyAgendaAdapter;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.calendarview.CalendarEventsResource;
import com.velviza.calendarview.CalendarViewHelper;
import com.velviza.calendarview.OnCalendarDayViewEvents;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.customviews.FloatingAction;
import com.velviza.customviews.FloatingActionsMenu;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.APIResponseHandler;
import com.velviza.interfaces.OnAppClick;
import com.github.mrengineer13.snackbar.SnackBar;
import com.google.code.yadview.Event;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for service results, direct HTTP replies, the cursor loader,
 * snackbar retry taps, alert answers and calendar day-view events, so each interface method below
 * is entered from one of those sources rather than called inside the class.
 */
public class MyAgenda extends Fragment implements OnHttpResponse, APIResponseHandler, OnAppClick,
        LoaderManager.LoaderCallbacks<Cursor>, SnackBar.OnMessageClickListener, OnAlertResponse,
        OnCalendarDayViewEvents {

    private ListView lvMyAgenda;
    private TextView tvNoViewsFound;
    private RelativeLayout rlProgressContainer;
    LinearLayout llCalendarViewContainer, listContainer, wholeListContainer;
    /**
     * Latest end time asked for by the calendar so far; 0 means no calendar request yet.
     * refreshList sends this stored range again.
     */
    private long endTimeInMilliseconds;
    /**
     * Earliest start time asked for by the calendar so far; 0 means none yet. It only moves
     * earlier, while endTimeInMilliseconds only moves later.
     */
    private long startTimeInMilliseconds;

    /**
     * startIndex is the offset of the last view-more page and numRecords is the page size sent to
     * the server. staleCount is the list position that, once scrolled past, triggers the next
     * prefetch in ScrollListener; it grows by 25 each time.
     */
    private int startIndex = 0, numRecords = 25, staleCount = 25;
    private AppCommonUtil commonUtil;
    private Context context;
    /**
     * Set while a view-more request is pending so ScrollListener does not start another. It is
     * cleared in onReceiveResult or when onHttpResponse gets a null getAllActivities reply.
     */
    private boolean isCalled = false;

    private String associationType;
    private long objectId;
    private String employeeId;
    private String objectRefName;
    private long objectRefId;
    private String isFrom;
    SwipeRefreshLayout srlMyAgendaList, srlMyAgendaListNoMessage;
    private ProgressBar pbViewMore;
    /**
     * Server total for the list rows. 0 means the cache was empty or the server reported none, and
     * -1 means the total is unknown; both values still let ScrollListener request more pages.
     */
    private int countOfRecords;
    private TextView tvSearchLabel;
    private View searchHeaderDivider;
    /**
     * True while the pending list request is a view-more (footer spinner) request. onMessageClick
     * reads it to repeat the same kind of request.
     */
    private boolean isViewMore = false;
    private View view;
    MyAgendaAdapter myAgendaAdapter;
    private String selectedObjectRefId;
    private String analyticScreenName = "";
    private long selectedObjectId;
    private String activityId;
    private String completeActivityType;
    /**
     * Either "LIST_VIEW" or "CALENDAR_VIEW"; it stays null until setViewType runs from
     * onCreateOptionsMenu.
     */
    private String viewAs;
    private VelvizaHomePage velvizaHomePage;
    /**
     * Projection used by the loader and by the item-click lookup; object_data holds the activity
     * JSON that switchViewPage parses.
     */
    protected final String[] MYAGENDA_COLUMNS = new String[]{
            "_id",
            "list_identifier",
            "object_id",
            "object_data",
            "last_query_date",
            "sort_field_value"
    };
    private CalendarViewHelper calendarViewHelper;
    /**
     * Count shown in the "My Agenda (n)" title, read from "countOfRecords" in a result's JSON
     * data. It is kept apart from countOfRecords, which drives paging.
     */
    private int totalRecords;
    /**
     * Calendar data source; it is created together with calendarViewHelper and refilled from
     * cached calendar rows after each successful result.
     */
    private CalendarEventsResource eventsResources;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.activities_list,
                container, false);
        // Runs the visible-state handling once at creation: it sets the action bar title and, if
        // the arguments carry isRefresh set to true, posts refreshList one second later.
        onHiddenChanged(false);
        // Lets this fragment add the list/calendar toggle item in onCreateOptionsMenu.
        setHasOptionsMenu(true);
        analyticScreenName = getResources().getString(R.string.homepage);
        AppAnalyticsUtil.setAnalytics(analyticScreenName + ": "
                + getResources().getString(R.string.agenda));
        return view;
    }


    /**
     * Wires the floating create menu, looks up the views, reads the arguments, checks the cache to
     * decide how the first list request runs, starts it, and sets up the pull-to-refresh and
     * item-click handlers.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int floatingMenuIconColor;
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.fab_floatingmenu);
        frameLayout.setVisibility(View.VISIBLE);
        floatingMenuIconColor = getResources().getColor(R.color.primary);
        FloatingActionsMenu fabMenu = (FloatingActionsMenu) frameLayout.findViewById(R.id.fab_menuaction);
        FloatingAction eventAction = (FloatingAction) frameLayout.findViewById(R.id.fab_create_event);
        TextView eventLabel = eventAction.getLabelView();
        eventAction.setColorNormal(floatingMenuIconColor);
        // Each button and its label carry the same tag. FloatingClickListener passes the tag to
        // switchCreateAction as the action name, and the same string is the fragment tag it looks
        // up.
        eventAction.setTag("Appointment_New");
        eventLabel.setTag("Appointment_New");
        eventAction.setIcon(R.drawable.ic_calendar_white);
        FloatingAction taskAction = (FloatingAction) frameLayout.findViewById(R.id.fab_create_task);
        TextView taskLabel = taskAction.getLabelView();
        taskAction.setColorNormal(floatingMenuIconColor);
        taskAction.setTag("Task_New");
        taskLabel.setTag("Task_New");
        taskAction.setIcon(R.drawable.ic_action_task_white);
        FloatingAction followUpAction = (FloatingAction) frameLayout.findViewById(R.id.fab_create_followups);
        TextView followUpLabel = followUpAction.getLabelView();
        followUpAction.setColorNormal(floatingMenuIconColor);
        followUpAction.setTag("Followups_New");
        followUpLabel.setTag("Followups_New");
        followUpAction.setIcon(R.drawable.ic_action_followup_white);
        fabMenu.setTransparentView((LinearLayout) view.findViewById(R.id.llay_main), frameLayout);
        try {
            // isEnableCreateOptions returns setting names; each create button is made visible only
            // when its name is listed. When none of the three names appears, the whole floating
            // menu is hidden.
            List<String> enabledCreateOptions = isEnableCreateOptions();
            if (enabledCreateOptions.contains("Calendar")) {
                eventAction.setVisibility(View.VISIBLE);
            }
            if (enabledCreateOptions.contains("Tasks")) {
                taskAction.setVisibility(View.VISIBLE);
            }
            if (enabledCreateOptions.contains("Follow Ups")) {
                followUpAction.setVisibility(View.VISIBLE);
            }
            if (!enabledCreateOptions.contains("Tasks") && !enabledCreateOptions.contains("Calendar")
                    && !enabledCreateOptions.contains("Follow Ups")) {
                frameLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.d("MyAgenda", "onViewCreated : " + e.getLocalizedMessage());
        }
        lvMyAgenda = (ListView) view.findViewById(R.id.lv_activities);
        tvNoViewsFound = (TextView) view.findViewById(R.id.tv_no_data_found);
        listContainer = (LinearLayout) view.findViewById(R.id.ll_list_container);
        wholeListContainer = (LinearLayout) view.findViewById(R.id.ll_wholelist_container);
        llCalendarViewContainer = (LinearLayout) view.findViewById(R.id.ll_calendar_container);
        rlProgressContainer = (RelativeLayout) view.findViewById(R.id.rl_progressContainer);
        srlMyAgendaList = (SwipeRefreshLayout) view.findViewById(R.id.srl_activities_list);
        srlMyAgendaListNoMessage = (SwipeRefreshLayout) view.findViewById(R.id.srl_activities_no_message);
        tvSearchLabel = (TextView) view.findViewById(R.id.tv_search_label);
        searchHeaderDivider = view.findViewById(R.id.search_header_divider);
        srlMyAgendaList.setEnabled(true);
        // Missing argument keys fall back to 0 for the two ids, null for objectRefName and isFrom,
        // and "" for associationType.
        Bundle myAgendaIntent = getArguments();
        if (myAgendaIntent != null) {
            objectId = myAgendaIntent.containsKey("objectId") ? myAgendaIntent
                    .getLong("objectId") : 0;
            objectRefId = myAgendaIntent.containsKey("objectRefId") ? myAgendaIntent
                    .getLong("objectRefId") : 0;
            objectRefName = myAgendaIntent.getString("objectRefName", null);
            isFrom = myAgendaIntent.getString("isFrom", null);
            associationType = myAgendaIntent.getString("associationType", "");
        }
        context = getActivity();
        commonUtil = new AppCommonUtil(getActivity());
        velvizaHomePage = (VelvizaHomePage) getActivity();
        // Footer view holding the view-more spinner. Because it is a footer, ListView counts it in
        // totalItemCount, which ScrollListener relies on.
        View progressView = LayoutInflater.from(context).inflate(R.layout.view_more_footer,
                lvMyAgenda, false);
        progressView.setClickable(true);
        pbViewMore = (ProgressBar) progressView.findViewById(R.id.pb_view_more);
        pbViewMore.setVisibility(View.GONE);
        lvMyAgenda.addFooterView(progressView);
        lvMyAgenda.setFooterDividersEnabled(false);
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        // employeeId is "" when no user data is loaded; switchCreateAction then returns without
        // opening a create screen.
        employeeId = defaultConstants.getUserData() != null ? defaultConstants.getUserData().getEmployeeId() : "";
        numRecords = 25;
        tvNoViewsFound.setText("No data found.");
        tvNoViewsFound.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Example: with no arguments both ids are 0, so the identifier is "0 : 0". The loader and
        // the item-click lookup build the same string.
        String listIdentifier = objectId + " : " + objectRefId;
        Cursor c = getActivity().getContentResolver().query(
                ListHelper.MY_AGENDA_LIST_URI,
                null,
                "list_identifier=?",
                new String[]{listIdentifier}, "sort_field_value ASC"
        );
        // With an empty cache, the first request runs as a view-more request with isCalled set, so
        // scrolling cannot start a second one, and countOfRecords 0 marks the list as empty. With
        // cached rows the total is unknown (-1) until the server answers.
        if (c.getCount() == 0) {
            isCalled = true;
            isViewMore = true;
            countOfRecords = 0;
        } else {
            countOfRecords = -1;
            isViewMore = false;
        }
        c.close();
        // Both cases fetch from startIndex 0; only the isViewMore flag differs, and
        // onReceiveResult uses that flag to clear the pending state.
        getAllActivities(startIndex, isViewMore);
        srlMyAgendaList.setColorSchemeResources(
                android.R.color.holo_green_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_purple);
        // A single refresh listener serves both the list and the empty-message layout, so pulling
        // either one reloads the first page.
        PullToRefresh pullToRefresh = new PullToRefresh();
        srlMyAgendaList.setOnRefreshListener(pullToRefresh);

        srlMyAgendaListNoMessage.setColorSchemeResources(
                android.R.color.holo_green_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_purple);
        srlMyAgendaListNoMessage.setOnRefreshListener(pullToRefresh);
        // The id passed here is the adapter row's _id. It is used with the list identifier to
        // fetch that row's stored JSON, which then opens the detail page.
        lvMyAgenda.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int pos, long id) {
                // Called with code 0 and false, the same arguments onPause passes.
                ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0,
                        MyAgenda.this, "", false);
                String listIdentifier = objectId + " : "
                        + objectRefId;
                Cursor cursor = context.getContentResolver().query(
                        ListHelper.MY_AGENDA_LIST_URI,
                        MYAGENDA_COLUMNS,
                        "list_identifier=? AND _id=?",
                        new String[]{String.valueOf(listIdentifier), String.valueOf(id)}, null);
                cursor.moveToFirst();
                // The list is disabled before the page opens so a second tap cannot open it twice;
                // the post below turns it on again after 1000 ms, and onHiddenChanged also turns
                // it on again.
                parent.setEnabled(false);
                String activityData = cursor.getString(cursor
                        .getColumnIndex("object_data"));
                cursor.close();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(activityData);
                    switchViewPage(jsonObject);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            parent.setEnabled(true);
                        }
                    }, 1000);
                } catch (JSONException e) {
                    Log.d("MyAgenda", e.getMessage());
                }

            }
        });

        // One listener instance is shared by all six views, so its 50 ms double-tap guard covers
        // taps on a button and on its label alike.
        FloatingClickListener floatingClickListener = new FloatingClickListener(fabMenu);
        eventAction.setOnClickListener(floatingClickListener);
        taskAction.setOnClickListener(floatingClickListener);
        followUpAction.setOnClickListener(floatingClickListener);
        eventLabel.setOnClickListener(floatingClickListener);
        taskLabel.setOnClickListener(floatingClickListener);
        followUpLabel.setOnClickListener(floatingClickListener);
    }

    /**
     * Does nothing in this fragment; the same holds for the other empty day-view callbacks below.
     */
    @Override
    public void onDayChange(long day) {

    }

    @Override
    public void setTodayDate() {

    }

    @Override
    public void recordNotFound() {

    }

    @Override
    public void updateDayView(Calendar date) {

    }

    @Override
    public void updateCalendarView(boolean show, Calendar calendar) {

    }

    /**
     * Called by the day view with a chosen time slot. It offers only the create types enabled for
     * this user and opens the matching create screen with those times. If no type is enabled, no
     * dialog is shown.
     */
    @Override
    public void onCreateEvent(final long startTime, final long endTime) {
        AlertDialog.Builder listDialog = new AlertDialog.Builder(context);
        final List<String> appsList = new ArrayList<>();
        List<String> enabledFeatures = isEnableCreateOptions();
        if (enabledFeatures.contains("Calendar")) {
            appsList.add("Event");
        }
        if (enabledFeatures.contains("Tasks")) {
            appsList.add("Task");
        }
        if (enabledFeatures.contains("Follow Ups")) {
            appsList.add("Follow Up");
        }
        if (appsList.size() > 0) {
            listDialog.setTitle("Please choose your option to create");
            String[] items = new String[appsList.size()];
            for (int i = 0; i < appsList.size(); i++) {
                items[i] = appsList.get(i);
            }
            // The choice listener is empty because the OK handler reads the checked position from
            // the dialog's list. Index 0 starts checked, so OK always has a selection.
            listDialog.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            listDialog.setPositiveButton(getResources().getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            AlertDialog selectedDialog = (AlertDialog) dialog;
                            int selectedPosition = selectedDialog.getListView().getCheckedItemPosition();
                            // The dialog labels map to the same action names the floating buttons
                            // use; for example, "Event" becomes "Appointment_New".
                            String selectedApp = appsList.get(selectedPosition);
                            switch (selectedApp) {
                                case "Event":
                                    switchCreateAction("Appointment_New", startTime, endTime);
                                    break;
                                case "Task":
                                    switchCreateAction("Task_New", startTime, endTime);
                                    break;
                                case "Follow Up":
                                    switchCreateAction("Followups_New", startTime, endTime);
                                    break;
                                default:
                                    break;
                            }
                            dialog.dismiss();
                        }
                    });
            listDialog.setNegativeButton(getResources().getString(android.R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            listDialog.create();
            listDialog.show();
        }
    }

    /**
     * The calendar event's organizer field carries the activity JSON. It is parsed and opened with
     * the same switchViewPage used by list taps; a null organizer or bad JSON opens nothing.
     */
    @Override
    public void onViewEvent(Event event) {
        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
        if (velvizaHomePage != null) {
            String activityData = event.getOrganizer();
            if (activityData != null) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(activityData);
                    switchViewPage(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Requests calendar activities between two instants and remembers the widest range requested.
     * Example: with a stored start of 1000 and a new start of 500, the stored start becomes 500,
     * while a new start of 2000 leaves it at 1000. The request itself uses the passed values.
     */
    @Override
    public void getAllMyActivitiesByStartDateEndDate(AppCommonUtil commonUtil, long startTimeInMilliseconds, long endTimeInMilliseconds, int viewType) {
        if (this.startTimeInMilliseconds == 0 || this.startTimeInMilliseconds > startTimeInMilliseconds) {
            this.startTimeInMilliseconds = startTimeInMilliseconds;
        }

        if (this.endTimeInMilliseconds == 0 || endTimeInMilliseconds > this.endTimeInMilliseconds) {
            this.endTimeInMilliseconds = endTimeInMilliseconds;
        }
        // Both bounds are formatted in GMT, so the server gets, for example, "Mon, 05 Jan 2015
        // 00:00:00 GMT" whatever the device time zone is.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(startTimeInMilliseconds);
        // "HH" prints hours 00-23, so midnight appears as 00. Both bounds are formatted in GMT
        // and then sent with a " GMT" suffix.
        SimpleDateFormat gmtFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
        gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String requestedStartTime = gmtFormat.format(cal.getTime());
        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(endTimeInMilliseconds);
        String requestedEndTime = gmtFormat.format(endCal.getTime());
        List<String> projectField = new ArrayList<>();
        List<String> projectData = new ArrayList<>();
        projectField.add("objectId");
        projectData.add(AppConstants.OBJECT_EMPLOYEE.toString());
        projectField.add("isFromApp");
        projectData.add("home");
        projectField.add("isFrom");
        projectData.add("calendar");
        projectField.add("activityType");
        projectData.add("myagenda");
        projectField.add("startDate");
        projectData.add(requestedStartTime + " GMT");
        projectField.add("endDate");
        projectData.add(requestedEndTime + " GMT");
        projectField.add("sessionKey");
        projectData.add(VelvizaGlobalConfigData.getSessionKey());
        projectField.add("b");
        projectData.add("1");
        // The " : Calendar" suffix keeps these rows apart from the list rows; onReceiveResult
        // checks for "Calendar" in the returned identifier to tell the two results apart. viewType
        // goes in the slot where getAllActivities passes startIndex.
        AppUtil.startService(context, URLConstants.BASE_URL + "dao/activities?a=getAllMyActivitiesByStartDateEndDate",
                AppConstants.OBJECT_ACTIVITIES, projectField, projectData, viewType, objectId + " : " + objectRefId + " : Calendar",
                this, ListHelper.MY_AGENDA_LIST_URI, null, "myagenda_list",
                "CalendarView", false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the calendar event loader thread while the fragment is paused; onResume starts it
        // again, and it exists only once the calendar view has been built.
        if (calendarViewHelper != null) {
            calendarViewHelper.getDayFactoryInstatnce().getEventLoader().stopBackgroundThread();
        }
        // Also sends the same code 0 and false snackbar call used by item clicks.
        AppCommonUtil.hideSoftKeyboard(context, getView());
        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0,
                MyAgenda.this, "", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (calendarViewHelper != null) {
            calendarViewHelper.getDayFactoryInstatnce().getEventLoader().startBackgroundThread();
        }
    }

    /**
     * Stores the activity id and type for onHttpResponse, which on a reply deletes that cached
     * row, reloads the list and shows a "completed" toast.
     */
    public void updateActivityWithMarkAsComplete(String activityId, String completeActivityType) {
        this.completeActivityType = completeActivityType;
        this.activityId = activityId;
        ConnectionList projectList = new ConnectionList();
        projectList.add(new VelvizaNameValuePair("activityId", activityId));
        projectList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/activities?a=updateActivityWithMarkAsComplete",
                projectList, this, "post",
                "updateActivityWithMarkAsComplete", false);
    }

    /**
     * Asks the server whether the task's dependencies are done. onHttpResponse then either alerts
     * the user or goes on to updateActivityWithMarkAsComplete using the stored id and type.
     */
    public void isDependencyTasksCompleted(String activityId, String completeActivityType) {
        this.completeActivityType = completeActivityType;
        this.activityId = activityId;
        ConnectionList projectList = new ConnectionList();
        projectList.add(new VelvizaNameValuePair("taskId", activityId));
        projectList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v5/projects?a=isDependencyTasksCompleted",
                projectList, this, "get",
                "isDependencyTasksCompleted", false);
    }

    /**
     * Returns the settingName of each home-page app that is enabled ("Y") and that the user may
     * use: either the user is a super user ("true") or the business map holds "Y" for the app's
     * appSecuritySettingId. Example: isEnabled "Y", not a super user, and no map entry (so "")
     * means the app is left out. With no home-page settings the list is empty.
     */
    private List<String> isEnableCreateOptions() {
        List<String> enabledAppsList = new ArrayList<>();
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        if (defaultConstants.getHomePageSettings() != null) {
            JSONArray appsArray = defaultConstants.getHomePageSettings();
            Map<String, String> enabledAppsMap = defaultConstants.getEnabledAppsFromBusinessSettingsData();
            for (int i = 0; i < appsArray.length(); i++) {
                JSONObject appObject = appsArray.optJSONObject(i);
                String isEnableForApp = appObject.optString("isEnabled");
                String appId = appObject.optString("appSecuritySettingId");
                String isEnableForBusiness = (enabledAppsMap != null && enabledAppsMap.containsKey(appId)) ? enabledAppsMap.get(appId) : "";
                if (("true".equals(defaultConstants.getUserData().getIsSuperUser()) && "Y".equals(isEnableForApp))
                        || ("Y".equals(isEnableForBusiness) && "Y".equals(isEnableForApp))) {
                    enabledAppsList.add(appObject.optString("settingName"));
                }
            }
        }
        return enabledAppsList;
    }

    /**
     * Requests one page of the employee's activities, numRecords rows starting at startIndex and
     * sorted by endDate ascending, under the list identifier. isViewMore is forwarded, and
     * onReceiveResult later reads an isViewMore flag from the result bundle to end the footer
     * spinner.
     */
    private void getAllActivities(int startIndex, boolean isViewMore) {
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        List<String> myActivitiesFields = new ArrayList<>();
        List<String> myActivitiesData = new ArrayList<>();
        myActivitiesFields.add("objectId");
        myActivitiesData.add(AppConstants.OBJECT_EMPLOYEE.toString());
        myActivitiesFields.add("objectRefId");
        myActivitiesData.add(defaultConstants.getUserData() != null ? defaultConstants.getUserData().getEmployeeId()
                : "");
        myActivitiesFields.add("isFromApp");
        myActivitiesData.add("home");
        myActivitiesFields.add("activityType");
        myActivitiesData.add("");
        myActivitiesFields.add("startIndex");
        myActivitiesData.add(String.valueOf(startIndex));
        myActivitiesFields.add("numRecords");
        myActivitiesData.add(String.valueOf(numRecords));
        myActivitiesFields.add("sortDir");
        myActivitiesData.add("asc");
        myActivitiesFields.add("sortColumn");
        myActivitiesData.add("endDate");
        myActivitiesFields.add("b");
        myActivitiesData.add("1");
        myActivitiesFields.add("sessionKey");
        myActivitiesData.add(VelvizaGlobalConfigData.getSessionKey());
        AppUtil.startService(context, URLConstants.BASE_URL + "dao/activities?a=getAllActivities&ac=common",
                AppConstants.OBJECT_ACTIVITIES,
                myActivitiesFields, myActivitiesData, startIndex, objectId + " : " + objectRefId,
                this, ListHelper.MY_AGENDA_LIST_URI, null, "myagenda_list", "My Agenda", isViewMore);
    }

    /**
     * Shows the progress container until the loader or the first result reveals the list. It also
     * starts loader 0, the same id onReceiveResult restarts after each result.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        rlProgressContainer.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);
        myAgendaAdapter = new MyAgendaAdapter(getActivity(), null, false, getTag(), this);
        lvMyAgenda.setAdapter(myAgendaAdapter);
        lvMyAgenda.setOnScrollListener(new ScrollListener());
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * setViewType is called with isSettings true so the configured default view is picked and the
     * toggle item is shown or hidden.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activities_menu, menu);
        setViewType(menu.findItem(R.id.action_show_as), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_show_as) {
            changeViewType(item, item.getTitle().toString());
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The menu title names the view the item switches to, so a title of "view as calendar" means
     * the list is showing and the calendar is chosen next.
     */
    private void changeViewType(MenuItem item, String title) {
        if (context.getResources().getString(R.string.view_as_calendar).equals(title)) {
            viewAs = "CALENDAR_VIEW";
        } else if (context.getResources().getString(R.string.view_as_list).equals(title)) {
            viewAs = "LIST_VIEW";
        }
        setViewType(item, false);
    }


    /**
     * Reads totalRecords, the title count, not the countOfRecords paging field.
     */
    private int getCountOfRecords() {
        return totalRecords;
    }

    private void setCountOfRecords(int countOfRecords) {
        this.totalRecords = countOfRecords;
    }

    /**
     * Applies viewAs to the menu item and the containers. When isSettings is true, it first picks
     * a default: the first configured view if there are one or more, with the toggle visible only
     * when more than one is configured, or "LIST_VIEW" when none is configured. A viewAs that is
     * already set is kept.
     */
    private void setViewType(MenuItem item, boolean isSettings) {
        // This local AppUtil is separate from the AppCommonUtil field that has the same name.
        AppUtil commonUtil = new AppUtil(context);
        if (isSettings) {
            List<String> myAgendaViews = DefaultConstants.getDefaultConstantsInstance().getMyAgendaConfig();
            if (myAgendaViews != null && myAgendaViews.size() > 1) {
                if (viewAs == null) {
                    viewAs = myAgendaViews.get(0);
                }
                commonUtil.viewTypeActionItemVisibility(item, null, true);
            } else {
                if (myAgendaViews != null && myAgendaViews.size() == 1 && viewAs == null) {
                    viewAs = myAgendaViews.get(0);
                } else if (viewAs == null) {
                    viewAs = "LIST_VIEW";
                }
                commonUtil.viewTypeActionItemVisibility(item, null, false);
            }
        }
        // In the calendar view the item offers the list view, and the calendar is built on first
        // use only.
        if ("CALENDAR_VIEW".equals(viewAs)) {
            commonUtil.updateViewTypeActionItem(item, null,
                    R.drawable.ic_action_view_as_list, context.getResources().getString(R.string.view_as_list));
            llCalendarViewContainer.setVisibility(View.VISIBLE);
            wholeListContainer.setVisibility(View.GONE);
            setCalenderViewVisibility(view);
            tvSearchLabel.setVisibility(View.GONE);
            searchHeaderDivider.setVisibility(View.GONE);
            if (velvizaHomePage != null) {
                velvizaHomePage.updateActionBarDetails(getString(R.string.my_agenda_string), null);
            }
        } else if ("LIST_VIEW".equals(viewAs)) {
            commonUtil.updateViewTypeActionItem(item, null,
                    R.drawable.ic_action_event, context.getResources().getString(R.string.view_as_calendar));
            llCalendarViewContainer.setVisibility(View.GONE);
            wholeListContainer.setVisibility(View.VISIBLE);
            // The title count is shown only when it is nonzero; otherwise the title keeps its
            // earlier text.
            if (getCountOfRecords() != 0) {
                String count = "My Agenda (" + getCountOfRecords() + ")";
                if (velvizaHomePage != null) {
                    velvizaHomePage.updateActionBarDetails(count, null);
                }
            }
        }
    }

    /**
     * Builds the calendar only once, fills it from the cached " : Calendar" rows, and starts its
     * background loader. onPause and onResume then stop and start that loader.
     */
    private void setCalenderViewVisibility(View view) {
        if (calendarViewHelper == null) {
            String listIdentifierId = objectId + " : " + objectRefId + " : Calendar";
            calendarViewHelper = new CalendarViewHelper();
            eventsResources = new CalendarEventsResource("My Agenda");
            Cursor cursor = context.getContentResolver().query(ListHelper.MY_AGENDA_LIST_URI, null, "list_identifier=?", new String[]{listIdentifierId}, null);
            calendarViewHelper.setCalendarView(view, getActivity(), getChildFragmentManager(), eventsResources, this);
            calendarViewHelper.getDayFactoryInstatnce().getEventLoader().startBackgroundThread();
            eventsResources.updateCalendarViewList(cursor);
            eventsResources.updateContext(getActivity());
            calendarViewHelper.refreshDayView();
        }
    }

    /**
     * Handles service results for both list and calendar requests; any result code other than
     * RESULT_OK is ignored.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

        if (resultCode == Activity.RESULT_OK) {
            if (isAdded()) {
                // The loader is restarted on failure too, so the cached rows are shown again;
                // isAdded avoids touching the LoaderManager of a detached fragment.
                getLoaderManager().restartLoader(0, null, this);
            }
            int responseCode = 0;
            if (resultData.containsKey("response_code")) {
                responseCode = resultData.getInt("response_code");
            }
            String errorStatus = "";
            if (resultData.containsKey("error_status")) {
                errorStatus = resultData.getString("error_status");
            }
            boolean isViewMore = resultData.getBoolean("isViewMore", false);
            String listIdentifierId = "";
            if (resultData.containsKey("listIdentifierId")) {
                listIdentifierId = resultData.getString("listIdentifierId");
            }
            // A result counts as a success only with no error status and HTTP 200. The calendar is
            // refilled from cache if it has been built, and the paging total is updated only for
            // list results.
            if ("".equals(errorStatus) && responseCode == HttpURLConnection.HTTP_OK) {
                if (calendarViewHelper != null) {
                    String listIdentifierID = objectId + " : " + objectRefId + " : Calendar";
                    Cursor cursor = context.getContentResolver().query(ListHelper.MY_AGENDA_LIST_URI, null, "list_identifier=?", new String[]{listIdentifierID}, null);
                    eventsResources.updateCalendarViewList(cursor);
                    calendarViewHelper.refreshDayView();
                }
                if (!listIdentifierId.contains("Calendar")) {
                    countOfRecords = resultData.containsKey("countOfRecords") ? resultData.getInt("countOfRecords") : 0;
                }
            } else {
                ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), responseCode,
                        MyAgenda.this, errorStatus, true);
                // A failed request that started from an empty cache moves the total from 0 to -1
                // (unknown), which keeps ScrollListener's view-more branch open for a retry.
                if (isViewMore && countOfRecords == 0) {
                    countOfRecords = -1;
                }
            }
            // Ends the view-more state so ScrollListener can request another page.
            if (isViewMore) {
                pbViewMore.setVisibility(View.GONE);
                isCalled = false;
                this.isViewMore = false;
            }
            rlProgressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
            if (!listIdentifierId.contains("Calendar")) {
                // The empty-message layout is shown only after a successful list result that
                // reports zero records; otherwise the list stays visible.
                if (countOfRecords == 0 && responseCode == HttpURLConnection.HTTP_OK) {
                    lvMyAgenda.setVisibility(View.GONE);
                    srlMyAgendaListNoMessage.setVisibility(View.VISIBLE);
                } else {
                    lvMyAgenda.setVisibility(View.VISIBLE);
                    srlMyAgendaListNoMessage.setVisibility(View.GONE);
                    srlMyAgendaList.setEnabled(true);
                }
            }
            if (srlMyAgendaList != null && srlMyAgendaList.isRefreshing()) {
                srlMyAgendaList.setRefreshing(false);
            }
            if (srlMyAgendaListNoMessage.isRefreshing()) {
                srlMyAgendaListNoMessage.setRefreshing(false);
            }
            // totalRecords comes from "countOfRecords" inside the JSON data and drives only the
            // title count below.
            String activitiesData = resultData.getString("data");
            if (activitiesData != null) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(activitiesData);
                    if (jsonObject.has("countOfRecords")) {
                        setCountOfRecords(jsonObject.optInt("countOfRecords"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if ("LIST_VIEW".equals(viewAs)) {
                String count = "My Agenda (" + getCountOfRecords() + ")";
                VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
                if (velvizaHomePage != null) {
                    velvizaHomePage.updateActionBarDetails(count, null);
                }
            }
        }
    }

    /**
     * event/task/follow-up create action.
     *
     * @param action - event/task/follow-up
     * @param start  - long
     * @param end    - long
     */
    private void switchCreateAction(String action, long start, long end) {
        // Opens the create screen for the given action with the signed-in employee as owner.
        // Nothing happens if a fragment with that tag already exists or employeeId is empty. Start
        // and end values of -1, as the floating menu passes, mean no preset times.
        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
        Fragment actionFrag = getFragmentManager().findFragmentByTag(action);
        if (actionFrag == null) {
            if (employeeId == null || "".equals(employeeId)) {
                return;
            }
            if ("Appointment_New".equals(action)) {
                EventCreate eventCreate = new EventCreate();
                Bundle eventCreateIntent = new Bundle();
                eventCreateIntent.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                eventCreateIntent.putLong("objectRefId", Long.parseLong(employeeId));
                eventCreateIntent.putString("objectRefName", "My Agenda");
                eventCreateIntent.putString("associationType", "Employee");
                eventCreateIntent.putString("fragmentName", getTag());
                eventCreateIntent.putString("isFrom", "home");
                eventCreateIntent.putString("actionType", "New");
                if (start != -1 && end != -1) {
                    eventCreateIntent.putLong("startTimeInMilliseconds", start);
                    eventCreateIntent.putLong("endTimeInMilliseconds", end);
                }
                eventCreate.setArguments(eventCreateIntent);
                velvizaHomePage.switchFragment(eventCreate, action, true);
            } else if ("Task_New".equals(action)) {
                TaskCreate taskCreate = new TaskCreate();
                Bundle taskIntent = new Bundle();
                taskIntent.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                taskIntent.putLong("objectRefId", Long.parseLong(employeeId));
                taskIntent.putString("objectRefName", "My Agenda");
                taskIntent.putString("associationType", "Employee");
                taskIntent.putString("fragmentName", getTag());
                taskIntent.putString("isFrom", "home");
                taskIntent.putString("actionType", "New");
                if (start != -1 && end != -1) {
                    taskIntent.putLong("startTimeInMilliseconds", start);
                    taskIntent.putLong("endTimeInMilliseconds", end);
                }
                taskCreate.setArguments(taskIntent);
                velvizaHomePage.switchFragment(taskCreate, action, true);

            } else if ("Followups_New".equals(action)) {
                FollowupCreate followUpCreate = new FollowupCreate();
                Bundle followUpIntent = new Bundle();
                followUpIntent.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                followUpIntent.putLong("objectRefId", Long.parseLong(employeeId));
                followUpIntent.putString("objectRefName", "My Agenda");
                followUpIntent.putString("associationType", "Employee");
                followUpIntent.putString("fragmentName", getTag());
                followUpIntent.putString("isFrom", "home");
                followUpIntent.putString("actionType", "New");
                if (start != -1 && end != -1) {
                    followUpIntent.putLong("startTimeInMilliseconds", start);
                    followUpIntent.putLong("endTimeInMilliseconds", end);
                }
                followUpCreate.setArguments(followUpIntent);
                velvizaHomePage.switchFragment(followUpCreate, action, true);
            }
        }
    }

    /**
     * Dispatches direct HTTP replies by methodType. A null getAllActivities reply only clears
     * isCalled, and a non-null reply for the complete and dependency calls updates the cache and
     * the UI.
     */
    @Override
    public void onHttpResponse(String responseString, String methodType) throws JSONException, ParseException {
        if (responseString == null && "getAllActivities".equals(methodType)) {
            isCalled = false;
        } else if (responseString != null && "updateActivityWithMarkAsComplete".equals(methodType)) {
            // Deletes the cached row whose _id equals the stored activityId, then after one second
            // reloads the list, shows a toast ("Appointment" is shown as "Event") and removes the
            // progress overlay.
            context.getContentResolver().delete(ListHelper.MY_AGENDA_LIST_URI, "_id=?", new String[]{String.valueOf(activityId)});
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getAllActivities(startIndex, isViewMore);
                    completeActivityType = "Appointment".equals(completeActivityType) ? "Event" : completeActivityType;
                    Toast.makeText(getActivity(), completeActivityType + " " + getString(R.string.completed) + " "
                            + getString(R.string.successfully) + ".", Toast.LENGTH_SHORT).show();
                    ProgressOverlay.removeProgress();
                }
            }, 1000);
        } else if (responseString != null && "markAsComplete".equals(methodType)) {
            // The follow-up is removed from the cache only when "results" is "success"; the
            // overlay is removed in either case.
            JSONObject jsonObject = new JSONObject(responseString);
            String strUpdatedMsg = jsonObject.has("results") ? jsonObject.getString("results") : "";
            if ("success".equals(strUpdatedMsg)) {
                context.getContentResolver().delete(ListHelper.MY_AGENDA_LIST_URI, "_id=?", new String[]{String.valueOf(activityId)});
                Toast.makeText(getActivity(), getString(R.string.followUp) + " " + getString(R.string.completed) + " "
                        + getString(R.string.successfully) + ".", Toast.LENGTH_SHORT).show();
            }
            ProgressOverlay.removeProgress();
        } else if (responseString != null && "isDependencyTasksCompleted".equals(methodType)) {
            JSONObject jsonObject = new JSONObject(responseString);
            // A missing "hasCompletedDependency" key counts as "Y", so completion goes ahead. "N"
            // shows an alert, and onAlertResponse takes no further step for that tag.
            String isDependencyCompleted = jsonObject.has("hasCompletedDependency") ? jsonObject.getString("hasCompletedDependency") : "Y";
            if ("N".equals(isDependencyCompleted)) {
                AlertDialogUtil alertDialogUtil = AlertDialogUtil.getInstance(context);
                alertDialogUtil.alertDialogBuilder(context, "Alert", "Dependent tasks are not yet completed.",
                        1, this, "isDependencyTasksCompleted", 0, null);
            } else {
                updateActivityWithMarkAsComplete(String.valueOf(activityId), completeActivityType);
            }
            ProgressOverlay.removeProgress();
        }
    }

    /**
     * Switch view page.
     *
     * @param jsonObject the object
     */
    private void switchViewPage(JSONObject jsonObject) throws JSONException {
        // Wraps the single activity in a one-element array and opens ActivitiesFragment for it.
        // This fragment is hidden and the new one added to fl_right_container on the back stack,
        // so Back returns here. The type picks the right-side menus: "Follow Up" and "Appointment"
        // match case-insensitively, while "Task" must match exactly. Any other type commits
        // nothing.
        FragmentTransaction fr = getFragmentManager().beginTransaction();
        ActivitiesFragment agendaFrag = new ActivitiesFragment();
        Bundle activitiesFrag = new Bundle();
        JSONArray activityListArray = new JSONArray();
        activityListArray.put(jsonObject);
        String activityType = jsonObject.optString("activityType");
        long activityId = jsonObject.optLong("activityId");
        if ("Follow Up".equalsIgnoreCase(activityType)) {
            JSONObject associatedObject = null;
            JSONArray associatedObjects = jsonObject.optJSONArray("associatedObjects");
            if (associatedObjects != null && associatedObjects.length() > 0) {
                associatedObject = associatedObjects.getJSONObject(0);
            }
            String objectRefName = "";
            if (associatedObject != null) {
                associatedObject.optLong("objectId");
                associatedObject.optLong("objectRefId");
                objectRefName = associatedObject.optString("objectRefName");
            }
            // Follow-ups take the ref name from the first associated object, or "" when there is
            // none, and get an empty right-side menu list.
            activitiesFrag.putString("objectRefName", objectRefName);
            activitiesFrag.putLong("objectRefId", objectRefId);
            activitiesFrag.putLong("objectId", objectId);
            activitiesFrag.putString("isFrom", "home");
            activitiesFrag.putLong("activityId", activityId);
            activitiesFrag.putString("fragmentName", getTag());
            activitiesFrag.putString("activityType", "FollowUps");
            activitiesFrag.putString("activityList", activityListArray.toString());
            activitiesFrag.putString("associationType", "FollowUp");
            activitiesFrag.putStringArrayList("rightMenuList", new ArrayList<String>());
            agendaFrag.setArguments(activitiesFrag);
            fr.hide(this);
            fr.add(R.id.fl_right_container, agendaFrag, "activitiyViewPage").addToBackStack("activitiyViewPage");
            fr.commit();
        } else if ("Task".equals(activityType)) {
            ArrayList<String> rightMenus = new ArrayList<>();
            rightMenus.add("Work Log");
            rightMenus.add("News Feed");
            rightMenus.add("Emails");
            rightMenus.add("Notes");
            rightMenus.add("Documents");
            activitiesFrag.putString("objectRefName", "");
            activitiesFrag.putLong("objectRefId", objectRefId);
            activitiesFrag.putLong("objectId", objectId);
            activitiesFrag.putString("associationType", "Task");
            activitiesFrag.putString("activityList", activityListArray.toString());
            activitiesFrag.putString("isFrom", "home");
            activitiesFrag.putString("activityType", "Tasks");
            activitiesFrag.putString("fragmentName", getTag());
            activitiesFrag.putStringArrayList("rightMenuList", rightMenus);
            agendaFrag.setArguments(activitiesFrag);
            fr.hide(this);
            fr.add(R.id.fl_right_container, agendaFrag, "activitiyViewPage").addToBackStack("activitiyViewPage");
            fr.commit();
        } else if ("Appointment".equalsIgnoreCase(activityType)) {
            ArrayList<String> rightMenus = new ArrayList<>();
            rightMenus.add("News Feed");
            rightMenus.add("Emails");
            rightMenus.add("Notes");
            rightMenus.add("Documents");
            activitiesFrag.putString("objectRefName", "");
            activitiesFrag.putLong("objectRefId", objectRefId);
            activitiesFrag.putLong("objectId", objectId);
            activitiesFrag.putString("associationType", "Calendar");
            activitiesFrag.putString("activityList", activityListArray.toString());
            activitiesFrag.putInt("indexPosition", 0);
            activitiesFrag.putString("isFrom", "home");
            activitiesFrag.putString("activityType", "Events");
            activitiesFrag.putString("fragmentName", getTag());
            activitiesFrag.putStringArrayList("rightMenuList", rightMenus);
            agendaFrag.setArguments(activitiesFrag);
            fr.hide(this);
            fr.add(R.id.fl_right_container, agendaFrag, "activitiyViewPage").addToBackStack("activitiyViewPage");
            // Only the appointment branch commits with commitAllowingStateLoss; the other two use
            // commit.
            fr.commitAllowingStateLoss();
        }
    }

    /**
     * Reloads the list and the calendar data from the first record.
     */
    public void refreshList() {
        // One request from index 0 covers everything loaded so far. Example: after a view-more
        // from startIndex 49, numRecords becomes 74 and startIndex becomes 0. The calendar is
        // reloaded for the widest range stored so far.
        numRecords = startIndex + 25;
        startIndex = 0;
        staleCount = 25;
        getAllActivities(0, false);
        getAllMyActivitiesByStartDateEndDate(commonUtil, startTimeInMilliseconds, endTimeInMilliseconds, 0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            if (lvMyAgenda != null) {
                // Turns the list on again in case an item tap disabled it before opening a detail
                // page.
                lvMyAgenda.setEnabled(true);
            }
            if (velvizaHomePage != null) {
                velvizaHomePage.updateActionBarDetails(getString(R.string.my_agenda_string), null);
            }
            if (getArguments() != null && (getArguments().containsKey("isRefresh") ? getArguments().getBoolean("isRefresh") : false)) {
                // The isRefresh flag is cleared before the post, so each flag set triggers only
                // one refresh.
                getArguments().putBoolean("isRefresh", false);
                // Refresh the My Agenda list one second later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshList();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Passes an app link tap from the adapter to AppCommonUtil to open that object's view page.
     */
    @Override
    public void onAppClick(List<String> appData, long objectRefId) throws JSONException {
        commonUtil.loadObjectViewPage(objectRefId, appData, true);
    }

    /**
     * Loads only the list rows for this fragment's identifier, sorted by sort_field_value
     * ascending, so calendar rows with the " : Calendar" suffix are left out.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        String listIdentifier = objectId + " : " + objectRefId;
        return new CursorLoader(
                getActivity(),
                ListHelper.MY_AGENDA_LIST_URI,
                MYAGENDA_COLUMNS,
                "list_identifier=?",
                new String[]{listIdentifier},
                "sort_field_value ASC"
        );
    }

    /**
     * Rows reveal the list at once. With no rows and no connection, the empty-message layout is
     * shown. With no rows while online, the progress stays until onReceiveResult. The cursor is
     * handed to the adapter in every case.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            rlProgressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else if (!commonUtil.isConnectingToInternet()) {
            lvMyAgenda.setVisibility(View.GONE);
            srlMyAgendaListNoMessage.setVisibility(View.VISIBLE);
        }
        myAgendaAdapter.swapCursor(cursor);
    }

    /**
     * Releases the adapter's cursor when the loader is reset.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        myAgendaAdapter.swapCursor(null);
    }

    /**
     * Snackbar retry: repeats the list request from the current startIndex, showing the footer
     * spinner again if a view-more request is pending.
     */
    @Override
    public void onMessageClick(Parcelable token, Bundle data) {
        if (isViewMore && pbViewMore != null) {
            pbViewMore.setVisibility(View.VISIBLE);
        }
        getAllActivities(startIndex, isViewMore);
    }

    @Override
    public void onAlertResponse(int whichButton, String tag, View selectedView) {
        if ("isDependencyTasksCompleted".equals(tag)) {

        }
    }

    /**
     * Pages the list while the user scrolls: it prefetches once the view passes staleCount, or
     * requests the next page on reaching the bottom.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // totalItemCount includes the footer view, so with 50 agenda rows it is 51.
            int lastItem = firstVisibleItem + visibleItemCount;

            // Prefetch: when the view passes staleCount but is not at the end, and more records
            // exist or the total is 0, staleCount grows by 25 and a page is requested from
            // lastItem - 1. Example: first 10 and visible 16 give 26 > 25, so staleCount becomes
            // 50 and the request starts at 25.
            if (lastItem != totalItemCount && lastItem > staleCount
                    && (staleCount < countOfRecords || countOfRecords == 0)) {
                staleCount = staleCount + 25;
                getAllActivities(lastItem - 1, false);
            } else if (totalItemCount > 25 && lastItem == totalItemCount && (totalItemCount < countOfRecords || countOfRecords == -1)) {
                if (!isCalled) {
                    // Example: 50 rows plus the footer give totalItemCount 51, so the next page
                    // starts at 50 and staleCount becomes 75.
                    startIndex = totalItemCount - 1;
                    staleCount = startIndex + 25;
                    if (commonUtil.isConnectingToInternet()) {
                        isCalled = true;
                        pbViewMore.setVisibility(View.VISIBLE);
                        isViewMore = true;
                        getAllActivities(startIndex, true);
                    } else {
                        pbViewMore.setVisibility(View.GONE);
                        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(),
                                0, MyAgenda.this, "Unable to connect. Try again after enabling the network connection. ", true);
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        }
    }

    /**
     * Pull to refresh reloads only the first list page, using the current numRecords; it does not
     * reload the calendar.
     */
    private class PullToRefresh implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            getAllActivities(0, false);
        }
    }

    /**
     * Floating click listener.
     */
    private class FloatingClickListener implements View.OnClickListener {
        private FloatingActionsMenu floatingActionMenu;
        private long time;

        public FloatingClickListener(FloatingActionsMenu floatingMenu) {
            floatingActionMenu = floatingMenu;
        }

        @Override
        public void onClick(View view) {
            // Taps count only while the menu is expanded. A tap within 50 ms of the last accepted
            // one is ignored; otherwise the menu collapses and the view's tag opens that create
            // screen with no preset times.
            if (floatingActionMenu != null && floatingActionMenu.isExpanded()) {
                //Prevent events quick occurrence on double tap.
                if ((time + 50) > System.currentTimeMillis()) {
                    return;
                }
                time = System.currentTimeMillis();
                floatingActionMenu.collapse();
                switchCreateAction(view.getTag().toString(), -1, -1);
            }
        }
    }
}
