/*
 * Shows the tasks of a record, or of the signed-in user, either as up to four tab lists (overdue,
 * today, upcoming, completed) or as a calendar, and switches between the two from an options menu
 * item. onCreateView reads the arguments and builds one Tasks child fragment per tab, each with
 * its own endpoint and loader id. It hosts them in a ViewPager with sliding tabs or, on tablets
 * outside home, in a vertical list that swaps fragments into a frame. The calendar is built the
 * first time calendar mode is shown; its events are task rows stored under listIdentifier, fetched
 * by getAllMyActivitiesByStartDateEndDate and reloaded in onReceiveResult. A priority and status
 * filter panel refreshes either the tabs or the calendar, and search, create, view and
 * mark-complete actions hand new fragments to the host activity.
 */
package com.velviza.activities.task;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.velviza.apptivobase.ActivitiesFragment;
import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.ViewActivityObject;
import com.velviza.apptivobase.adapters.CalendarPagerAdapter;
import com.velviza.apptivobase.adapters.VerticalTabAdapter;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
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
import com.velviza.customviews.FloatingActionButton;
import com.velviza.customviews.SlidingTabLayout;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.APIResponseHandler;
import com.github.mrengineer13.snackbar.SnackBar;
import com.google.code.yadview.Event;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CalendarViewTaskList shows tasks either as tabbed lists or in a calendar view.
 */
public class CalendarViewTaskList extends Fragment implements OnCalendarDayViewEvents,
        APIResponseHandler, OnHttpResponse, MenuItemCompat.OnActionExpandListener,
        SnackBar.OnMessageClickListener, OnAlertResponse {
    private Context context;
    private String isFrom = null;
    /**
     * Either "LIST_VIEW" or "CALENDAR_VIEW". It stays null until the first options menu is built,
     * and setViewType fills it only while it is null, so a mode the user picked survives the menu
     * being rebuilt.
     */
    private String viewAs = null;
    private String actionBarTitleString;
    private String actionBarSubTitleString;
    /**
     * Status and priority codes last applied to the tab lists. They are kept apart from the
     * calendar codes below because the Apply button writes to only one pair, depending on which
     * mode is visible.
     */
    private String filterByPriorityCodeList = null;
    private String filterByStatusCodeList = null;
    private View view;
    /**
     * True while a status or priority filter is in force. It picks the filter icon and tells
     * setViewType and onHiddenChanged that the filter codes must be cleared and the data reloaded.
     */
    private boolean isFilter;
    private LinearLayout llListViewContainer;
    private LinearLayout llCalendarViewContainer;
    private CalendarViewHelper calendarViewHelper;
    private LinearLayout llFilterContainer;
    private Spinner spPriorities;
    private Spinner spStatus;
    private MenuItem searchItem;
    private AppCommonUtil commonUtil;
    private String associationType;
    private String associated;
    private DefaultConstants defaultConstants;
    /**
     * Together with startTimeInMilliseconds, this is the widest calendar window requested so far.
     * 0 means unset, and getAllMyActivitiesByStartDateEndDate only ever widens the window.
     */
    private long endTimeInMilliseconds;
    /**
     * The earliest start time of any calendar request so far. refreshTasks and the snack bar retry
     * reuse it, so a reload covers every range already shown.
     */
    private long startTimeInMilliseconds;
    private String fragmentName;
    private VelvizaHomePage velvizaHomePage;
    private long objectId;
    private long objectRefId;
    private String objectRefName;
    private boolean isFromAppViewPage = false;
    private Fragment toDays;
    /**
     * Priority and status codes applied while the calendar is visible. They are sent only when the
     * argument codes priorityCode and statusCode are empty.
     */
    private String filterByPriorityCodeCalendar;
    private String filterByStatusCodeCalendar;
    private String statusCode;
    private String priorityCode;
    private String calendarIsFrom;
    private String teamId;
    private String selectedEmployeeId;
    private LinearLayout llVerticalTabContainer;
    private ListView lvTabletActions;
    /**
     * Tag of the fragment currently in the tablet frame. switchTabletFragment removes the fragment
     * with this tag before adding the next one.
     */
    private String currentView;
    private Fragment overdue;
    private Fragment completed;
    private Fragment upcoming;
    private boolean isTablet = false;
    private int tabIndex = 0;
    private String selectedTags;
    private boolean isFromOtherApp;
    private String isFromListIdentifier;
    private CalendarEventsResource eventsResources;
    /**
     * Key under which the task rows are stored in ListHelper.TASK_LIST_URI. The fetch, the cursor
     * queries and the row delete after mark-complete all use this same value, so it must not
     * change while the fragment lives.
     */
    private String listIdentifier;
    /**
     * Task id saved by isDependencyTasksCompleted and read back in onHttpResponse when the
     * dependency check passes.
     */
    private String activityId;
    private String activityScope;
    private boolean isFromEmployee;
    SlidingTabLayout stlActivities;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.calendar_view, container, false);
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        // The host activity must be a VelvizaHomePage, or this cast throws. The stored reference
        // is later used for switchFragment, switchHomePage and isTablet.
        velvizaHomePage = (VelvizaHomePage) getActivity();

        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab_createaction);
        fab.setColor(getResources().getColor(R.color.primary));
        fab.setVisibility(View.VISIBLE);

        Bundle bundle = getArguments();
        if (bundle != null) {
            objectId = bundle.getLong("objectId", 0);
            objectRefId = bundle.getLong("objectRefId", 0);
            objectRefName = bundle.getString("objectRefName", null);
            actionBarTitleString = bundle.getString("actionBarTitle", null);
            actionBarSubTitleString = bundle.getString("actionBarSubTitle", null);
            // Defaults to an empty string, so the many "home".equals(isFrom) checks treat a
            // missing value as not home.
            isFrom = bundle.getString("isFrom", "");
            isFromAppViewPage = bundle.getBoolean("isAppViewPage", false);
            isFromOtherApp = bundle.getBoolean("isFromOtherApp", false);
            isFromEmployee = bundle.getBoolean("isFromEmployee", false);
            associationType = bundle.getString("associationType", "");
            activityScope = bundle.getString("activityScope", "");
            statusCode = bundle.getString("statusCode", "");
            selectedTags = bundle.getString("selectedTags", "");
            priorityCode = bundle.getString("priorityCode", "");
            calendarIsFrom = bundle.getString("calendarIsFrom", "");
            teamId = bundle.getString("teamId", "");
            selectedEmployeeId = bundle.getString("selectedEmployeeId", "");
            isFromListIdentifier = bundle.getString("specificListIdentifier", "");
            // Built once from the arguments. The filter list fields are still null at this point,
            // so they appear as the text null. For example, objectId 5, objectRefId 9,
            // objectRefName "Tasks" and subtitle "Open" give "5 : 9 : Calendar : null :
            // nullTasksOpen".
            listIdentifier = objectId + " : " + objectRefId + " : Calendar : " + filterByStatusCodeList + " : " + filterByPriorityCodeList + objectRefName + actionBarSubTitleString;
            // Runs the visible-state logic straight away (action bar title and any pending refresh
            // flags). The filter container is still null here, which is why onHiddenChanged
            // null-checks it.
            onHiddenChanged(false);
        }

        // Working copy of the association type. The create button sets it to "Task" in home mode,
        // leaving the original associationType for search and view.
        associated = associationType;
        fragmentName = getTag();

        llListViewContainer = (LinearLayout) view.findViewById(R.id.ll_tab_list_container);
        llVerticalTabContainer = (LinearLayout) view.findViewById(R.id.ll_vertical_tab_container);
        stlActivities = (SlidingTabLayout) view.findViewById(R.id.stl_activities);
        ViewPager vpActivities = (ViewPager) view.findViewById(R.id.vp_activities);
        llCalendarViewContainer = (LinearLayout) view.findViewById(R.id.ll_calendar_container);
        llFilterContainer = (LinearLayout) view.findViewById(R.id.ll_filter_container);

        isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        // Screen name for analytics and for each tab's "analytics_screenName". It becomes
        // "homepage: task: title[: subtitle]" from home, "<app>: Collaboration : task" when
        // objectId maps to an app, or stays plain homepage otherwise.
        String frag = getResources().getString(R.string.homepage);
        if ("home".equals(this.isFrom)) {
            frag = getResources().getString(R.string.homepage) + ": " + getResources().getString(R.string.task_string) + ": " + actionBarTitleString;
            if (actionBarSubTitleString != null) {
                frag = frag + ": " + actionBarSubTitleString;
            }
        } else if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
            frag = commonUtil.getObjectToApp(String.valueOf(objectId)) + ": " + "Collaboration : " + getResources().getString(R.string.task_string);
        }
        AppAnalyticsUtil.setAnalytics(frag + ": Calendar View");
        final List<String> tabNames = new ArrayList<>();
        final List<Fragment> fragments = new ArrayList<>();
        // Outside By Apps mode, when activityScope is "2" or "3", or statusCode is "4", only the
        // Completed tab is listed. This condition must stay in step with the conditions that create
        // the other three tab fragments.
        if ("By Apps".equals(isFromListIdentifier) || (!"2".equals(this.activityScope) && !"3".equals(this.activityScope) && !"4".equals(this.statusCode))) {
            tabNames.add("Overdue Tasks");
            tabNames.add("Today's Tasks");
            tabNames.add("Upcoming Tasks");
        }
        // Completed is always listed, so tabNames and fragments always have at least one entry,
        // and index 0 is valid for the tablet setup below.
        tabNames.add("Completed Tasks");
        Bundle overdueBundle = new Bundle();
        overdueBundle.putString("type", "Overdue");
        overdueBundle.putString("noDataMessage", "No overdue tasks found.");
        overdueBundle.putLong("objectId", objectId);
        overdueBundle.putLong("objectRefId", objectRefId);
        overdueBundle.putString("objectRefName", objectRefName);
        overdueBundle.putString("associationType", associationType);
        overdueBundle.putString("isFrom", isFrom);
        overdueBundle.putString("analytics_screenName", frag);
        overdueBundle.putString("actionBarTitle", actionBarTitleString);
        overdueBundle.putString("actionBarSubTitle", actionBarSubTitleString);
        overdueBundle.putString("tasksTabName", "Overdue Tasks");
        overdueBundle.putString("teamId", teamId);
        if (this.getParentFragment() != null) {
            overdueBundle.putString("fragmentName", this.getParentFragment().getTag());
        } else {
            overdueBundle.putString("fragmentName", this.getTag());
        }
        // Each tab has a fixed loader id (0 overdue, 1 today, 2 upcoming, 3 completed), so the
        // four lists load through separate loaders.
        overdueBundle.putInt("loaderId", 0);

        // In By Apps mode every tab uses the same object-based endpoint and tells them apart by
        // "fromTasks". Otherwise each tab has its own endpoint and carries the scope, status,
        // priority, tag and employee filters.
        if("By Apps".equals(isFromListIdentifier)) {
            overdue = new Tasks();
            ((Tasks)overdue).initCalendarView(this);
            overdueBundle.putString("fromTasks", "overDue");
            // tabIndex is the tab's position in the list being built, read from fragments.size()
            // before the add, so it always matches the matching entry in tabNames.
            overdueBundle.putInt("tabIndex", fragments.size());
            overdueBundle.putString("specificListIdentifier", isFromListIdentifier);
            overdueBundle.putString("url", "dao/activities?a=getAllActivitiesByObjectId&ac=common");
            overdue.setArguments(overdueBundle);
            fragments.add(overdue);
        }else if (!"2".equals(this.activityScope) && !"3".equals(this.activityScope) && !"4".equals(this.statusCode)) {
            overdue = new Tasks();
            ((Tasks)overdue).initCalendarView(this);
            overdueBundle.putInt("tabIndex", fragments.size());
            overdueBundle.putString("activityScope", activityScope);
            overdueBundle.putString("statusCode", statusCode);
            overdueBundle.putString("priorityCode", priorityCode);
            overdueBundle.putString("selectedTags", selectedTags);
            overdueBundle.putBoolean("isFromEmployee", isFromEmployee);
            overdueBundle.putString("selectedEmployeeId", selectedEmployeeId);
            overdueBundle.putString("url", "dao/activities?a=getOverdueActivities&ac=common");
            overdue.setArguments(overdueBundle);
            fragments.add(overdue);
        }
        Bundle todaysBundle = new Bundle();
        todaysBundle.putString("type", "Today's");
        todaysBundle.putString("noDataMessage", "No today's tasks found.");
        todaysBundle.putLong("objectId", objectId);
        todaysBundle.putLong("objectRefId", objectRefId);
        todaysBundle.putString("objectRefName", objectRefName);
        todaysBundle.putString("associationType", associationType);
        todaysBundle.putString("isFrom", isFrom);
        todaysBundle.putString("analytics_screenName", frag);
        todaysBundle.putString("actionBarTitle", actionBarTitleString);
        todaysBundle.putString("actionBarSubTitle", actionBarSubTitleString);
        todaysBundle.putString("tasksTabName", "Today's Tasks");
        todaysBundle.putString("teamId", teamId);
        if (this.getParentFragment() != null) {
            todaysBundle.putString("fragmentName", this.getParentFragment().getTag());
        } else {
            todaysBundle.putString("fragmentName", this.getTag());
        }
        todaysBundle.putInt("loaderId", 1);
        if("By Apps".equals(isFromListIdentifier)) {
            toDays = new Tasks();
            ((Tasks) toDays).initCalendarView(this);
            todaysBundle.putInt("tabIndex", fragments.size());
            todaysBundle.putString("fromTasks", "todayTask");
            todaysBundle.putString("specificListIdentifier", isFromListIdentifier);
            todaysBundle.putString("url", "dao/activities?a=getAllActivitiesByObjectId&ac=common");
            toDays.setArguments(todaysBundle);
            fragments.add(toDays);
        }else if (!"2".equals(this.activityScope) && !"3".equals(this.activityScope) && !"4".equals(this.statusCode)) {
            toDays = new Tasks();
            ((Tasks) toDays).initCalendarView(this);
            todaysBundle.putInt("tabIndex", fragments.size());
            todaysBundle.putString("activityScope", activityScope);
            todaysBundle.putString("statusCode", statusCode);
            todaysBundle.putString("selectedTags", selectedTags);
            todaysBundle.putString("priorityCode", priorityCode);
            todaysBundle.putBoolean("isFromEmployee", isFromEmployee);
            todaysBundle.putString("selectedEmployeeId", selectedEmployeeId);
            todaysBundle.putString("url", "dao/activities?a=getTodayActivities&ac=common");
            toDays.setArguments(todaysBundle);
            fragments.add(toDays);
        }

        Bundle upcomingBundle = new Bundle();
        upcomingBundle.putString("type", "Upcoming");
        upcomingBundle.putString("noDataMessage", "No upcoming tasks found.");
        upcomingBundle.putLong("objectId", objectId);
        upcomingBundle.putLong("objectRefId", objectRefId);
        upcomingBundle.putString("objectRefName", objectRefName);
        upcomingBundle.putString("associationType", associationType);
        upcomingBundle.putString("isFrom", isFrom);
        upcomingBundle.putString("analytics_screenName", frag);
        upcomingBundle.putString("actionBarTitle", actionBarTitleString);
        upcomingBundle.putString("actionBarSubTitle", actionBarSubTitleString);
        upcomingBundle.putString("tasksTabName", "Upcoming Tasks");
        upcomingBundle.putString("teamId", teamId);
        if (this.getParentFragment() != null) {
            upcomingBundle.putString("fragmentName", this.getParentFragment().getTag());
        } else {
            upcomingBundle.putString("fragmentName", this.getTag());
        }
        upcomingBundle.putInt("loaderId", 2);
        if("By Apps".equals(isFromListIdentifier)) {
            upcoming = new Tasks();
            ((Tasks) upcoming).initCalendarView(this);
            upcomingBundle.putString("fromTasks", "upcoming");
            upcomingBundle.putInt("tabIndex", fragments.size());
            upcomingBundle.putString("specificListIdentifier", isFromListIdentifier);
            upcomingBundle.putString("url", "dao/activities?a=getAllActivitiesByObjectId&ac=common");
            upcoming.setArguments(upcomingBundle);
            fragments.add(upcoming);
        }else if (!"2".equals(this.activityScope) && !"3".equals(this.activityScope) && !"4".equals(this.statusCode)) {
            upcoming = new Tasks();
            ((Tasks) upcoming).initCalendarView(this);
            upcomingBundle.putInt("tabIndex", fragments.size());
            upcomingBundle.putString("activityScope", activityScope);
            upcomingBundle.putString("statusCode", statusCode);
            upcomingBundle.putString("selectedTags", selectedTags);
            upcomingBundle.putString("priorityCode", priorityCode);
            upcomingBundle.putBoolean("isFromEmployee", isFromEmployee);
            upcomingBundle.putString("selectedEmployeeId", selectedEmployeeId);
            upcomingBundle.putString("url", "dao/activities?a=getUpcomingActivities&ac=common");
            upcoming.setArguments(upcomingBundle);
            fragments.add(upcoming);
        }

        // The completed fragment is created in every mode, unlike the other three, which matches
        // the Completed tab name always being added above.
        completed = new Tasks();
        ((Tasks)completed).initCalendarView(this);
        Bundle completedBundle = new Bundle();
        completedBundle.putString("type", "Completed");
        completedBundle.putString("noDataMessage", "No completed tasks found.");
        completedBundle.putLong("objectId", objectId);
        completedBundle.putLong("objectRefId", objectRefId);
        completedBundle.putString("objectRefName", objectRefName);
        completedBundle.putString("associationType", associationType);
        completedBundle.putString("isFrom", isFrom);
        completedBundle.putString("analytics_screenName", frag);
        completedBundle.putString("actionBarTitle", actionBarTitleString);
        completedBundle.putString("actionBarSubTitle", actionBarSubTitleString);
        completedBundle.putString("tasksTabName", "Completed Tasks");
        // fragments.size() is 3 when the other three tabs exist and 0 when only Completed is
        // listed. For example, activityScope "2" gives the completed tab index 0.
        completedBundle.putInt("tabIndex", fragments.size());
        completedBundle.putString("teamId", teamId);
        if (this.getParentFragment() != null) {
            completedBundle.putString("fragmentName", this.getParentFragment().getTag());
        } else {
            completedBundle.putString("fragmentName", this.getTag());
        }
        completedBundle.putInt("loaderId", 3);
        if("By Apps".equals(isFromListIdentifier)) {
            completedBundle.putString("fromTasks", "completed");
            completedBundle.putString("specificListIdentifier", isFromListIdentifier);
            completedBundle.putString("url", "dao/activities?a=getAllActivitiesByObjectId&ac=common");
            completed.setArguments(completedBundle);
            fragments.add(completed);
        }else {
            completedBundle.putString("activityScope", activityScope);
            completedBundle.putString("statusCode", statusCode);
            completedBundle.putString("selectedTags", selectedTags);
            completedBundle.putString("priorityCode", priorityCode);
            completedBundle.putBoolean("isFromEmployee", isFromEmployee);
            completedBundle.putString("selectedEmployeeId", selectedEmployeeId);
            completedBundle.putString("url", "dao/activities?a=getCompletedActivities&ac=common");
            completed.setArguments(completedBundle);
            fragments.add(completed);
        }


        // Tablets show the tabs as a vertical list outside home and swap one fragment at a time
        // into a frame. Phones, and tablets from home, use the ViewPager with sliding tabs.
        if (isTablet && !"home".equals(this.isFrom)) {
            if (llVerticalTabContainer != null) {
                llVerticalTabContainer.setVisibility(View.VISIBLE);
            }
            llListViewContainer.setVisibility(View.GONE);
            lvTabletActions = (ListView) view.findViewById(R.id.lv_list_actions);
            final VerticalTabAdapter verticalTabAdapter = new VerticalTabAdapter(context, R.layout.tablet_action_row,tabNames, false, lvTabletActions);
            lvTabletActions.setAdapter(verticalTabAdapter);
            // The first row starts checked, and its fragment is placed at once so the frame is
            // never empty.
            lvTabletActions.setItemChecked(0,true);
            if (velvizaHomePage != null) {
                switchTabletFragment(fragments.get(0), tabNames.get(0));
            }
            lvTabletActions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // Position of the row last shown. A second tap on the same row returns early so
                // its fragment is not removed and re-added.
                int lastSelectedPosition = 0;
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(lastSelectedPosition == position) {
                        return;
                    }
                    lvTabletActions.setItemChecked(position, true);
                    verticalTabAdapter.notifyDataSetChanged();
                    lastSelectedPosition = position;
                    // The tab name, not the position, picks the fragment, because positions shift
                    // when only Completed is listed.
                    String selectedView =  tabNames.get(position);
                    if ("Overdue Tasks".equals(selectedView)) {
                        switchTabletFragment(overdue, selectedView);
                    } else if ("Today's Tasks".equals(selectedView)) {
                        switchTabletFragment(toDays, selectedView);
                    }else if ("Upcoming Tasks".equals(selectedView)) {
                        switchTabletFragment(upcoming, selectedView);
                    }else if ("Completed Tasks".equals(selectedView)) {
                        switchTabletFragment(completed, selectedView);
                    }
                }
            });
        } else {
            if (llVerticalTabContainer != null) {
                llVerticalTabContainer.setVisibility(View.GONE);
            }
            llListViewContainer.setVisibility(View.VISIBLE);
            vpActivities.setAdapter(new CalendarPagerAdapter(getChildFragmentManager(), fragments, tabNames));
            // With a limit of 4 every tab fragment stays alive, so the filter refresh calls below
            // reach all of them.
            vpActivities.setOffscreenPageLimit(4);
            stlActivities.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
            Resources res = context.getResources();
            stlActivities.setSelectedIndicatorColors(res.getColor(android.R.color.white));
            stlActivities.setDistributeEvenly(true);
            stlActivities.setViewPager(vpActivities);
        }
        // Project records hide the create button unless the user holds CREATE_TASK. For other
        // objects it stays visible.
        if (objectId == AppConstants.OBJECT_PROJECTS
                && !AppUtil.checkPrivilege(objectId, "CREATE_TASK", null)) {
            fab.setVisibility(View.GONE);
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The filter panel is closed before leaving for the create screen.
                if (llFilterContainer.getVisibility() == View.VISIBLE) {

                    llFilterContainer.setVisibility(View.GONE);

                }

                if ("home".equals(isFrom)) {
                    objectRefName = "Tasks";
                    associated = "Task";
                }
                Bundle taskBundle = new Bundle();
                // In By Apps mode the new task is tied to the signed-in user's employee record
                // instead of the record being viewed.
                if("By Apps".equals(isFromListIdentifier)) {
                    taskBundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                    taskBundle.putLong("objectRefId", Long.parseLong(defaultConstants.getUserData() != null ? defaultConstants.getUserData().getEmployeeId() : null));
                }else {
                    taskBundle.putLong("objectId", objectId);
                    taskBundle.putLong("objectRefId", objectRefId);
                }
                taskBundle.putString("objectRefName", objectRefName);
                taskBundle.putString("associationType", associated);

                if (getParentFragment() != null) {
                    fragmentName = getParentFragment().getTag();
                }
                taskBundle.putString("fragmentName", fragmentName);
                taskBundle.putString("isFrom", isFrom);
                taskBundle.putString("actionType", "New");
                TaskCreate taskCreate = new TaskCreate();

                taskCreate.setArguments(taskBundle);

                if (velvizaHomePage != null) {
                    // The fragment tag combines mode, objectId and objectRefId. For example, from
                    // home with objectId 3 and objectRefId 0 the tag is "Task_New_3_0".
                    String tag = "home".equals(isFrom) ?
                            "Task_New" : (objectId == AppConstants.OBJECT_EMAIL ?
                            "ActivityTask_New" : "AppViewTask_New");
                    velvizaHomePage.switchFragment(taskCreate, tag + "_"
                            + objectId + "_" + objectRefId);
                }
            }
        });
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called, so the view mode set up by
        // setViewType would never be applied.
        setHasOptionsMenu(true);
    }

    /**
     * Shows count as text on the sliding tab at index. Indexes follow tabNames, so Completed is 3
     * with all tabs and 0 when it is alone.
     */
    public void setCountInTab(int index, int count) {
        stlActivities.setCountWithText(index, String.valueOf(count));
    }


    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        return true;
    }

    /**
     * One commit removes the fragment tagged with currentView, if any, and adds the new one under
     * viewName. The tag recorded here is what the next switch finds and removes.
     */
    private void switchTabletFragment(Fragment fragment, String viewName) {
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        Fragment currentFragment = this.getChildFragmentManager().findFragmentByTag(currentView);
        if (currentFragment != null) {
            transaction.remove(currentFragment);
        }
        currentView = viewName;
        transaction.add(R.id.fl_tablet_layout, fragment, viewName);
        transaction.commit();
    }

    /**
     * With isOnCreate true it first picks the starting mode from the task config. More than one
     * configured view uses the first and shows the toggle. Exactly one uses that one and hides the
     * toggle. None falls back to LIST_VIEW. It then shows the containers for the mode and updates
     * the toggle's icon and title.
     */
    private void setViewType(MenuItem item, boolean isOnCreate) {
        AppUtil util = new AppUtil(context);
        if (isOnCreate) {
            defaultConstants = DefaultConstants.getDefaultConstantsInstance();
            List<String> taskConfig = defaultConstants.getTaskConfig();
            if (taskConfig != null && taskConfig.size() > 1) {
                if (viewAs == null) {
                    viewAs = taskConfig.get(0);
                }
                util.viewTypeActionItemVisibility(item, null, true);
            } else {
                if (taskConfig != null && taskConfig.size() == 1 && viewAs == null) {
                    viewAs = taskConfig.get(0);
                } else if(viewAs == null) {
                    viewAs = "LIST_VIEW";
                }
                util.viewTypeActionItemVisibility(item, null, false);
            }
        }
        // The toggle's title names the other mode, and changeViewType reads that title to decide
        // where to switch.
        if ("CALENDAR_VIEW".equals(viewAs)) {
            util.updateViewTypeActionItem(item, null, R.drawable.ic_action_view_as_list ,context.getResources().getString(R.string.view_as_list));
            llCalendarViewContainer.setVisibility(View.VISIBLE);
            llListViewContainer.setVisibility(View.GONE);
            if (llVerticalTabContainer != null) {
                llVerticalTabContainer.setVisibility(View.GONE);
            }
            // A filter applied in one mode is not carried over. On a user switch with a filter
            // active, every filter code is cleared and both lists and calendar are reloaded.
            if (isFilter && !isOnCreate) {
                isFilter = false;
                refreshAfterFilter();
            }
            setCalenderViewVisibility(view);
        } else if ("LIST_VIEW".equals(viewAs)) {
            util.updateViewTypeActionItem(item, null, R.drawable.ic_action_event ,context.getResources().getString(R.string.view_as_calendar));
            llCalendarViewContainer.setVisibility(View.GONE);
            // Same layout rule as onCreateView: tablets outside home show the vertical tab list,
            // others show the pager container.
            if (isTablet && !"home".equals(this.isFrom)) {
                if (llVerticalTabContainer != null) {
                    llVerticalTabContainer.setVisibility(View.VISIBLE);
                }
            } else {
                llListViewContainer.setVisibility(View.VISIBLE);
            }
            if (isFilter && !isOnCreate) {
                isFilter = false;
                refreshAfterFilter();
            }
        }
    }

    /**
     * Sets up the calendar view once and loads the stored task events into it.
     *
     * @param view View
     */
    private void setCalenderViewVisibility(View view) {
        // The filter panel is hidden whenever the calendar is shown.
        llFilterContainer.setVisibility(View.GONE);
        // The calendar is built only once. Later data reaches it through onReceiveResult, which
        // requeries the cursor and refreshes the day view.
        if (calendarViewHelper == null) {
            calendarViewHelper = new CalendarViewHelper();
            eventsResources = new CalendarEventsResource("Tasks");
            // Reads whatever task rows are already stored under listIdentifier, so the calendar
            // can show cached data before any new fetch returns.
            final Cursor cursor = context.getContentResolver().query(ListHelper.TASK_LIST_URI, null,
                    "list_identifier=?", new String[]{listIdentifier}, null);
            calendarViewHelper.setCalendarView(view, context, getChildFragmentManager(), eventsResources, this);
            // Starts the event loader thread. onPause stops it and onResume restarts it, but only
            // once the helper exists.
            calendarViewHelper.getDayFactoryInstatnce().getEventLoader().startBackgroundThread();

            eventsResources.updateCalendarViewList(cursor);
            eventsResources.updateContext(getActivity());
            calendarViewHelper.refreshDayView();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Priorities go in the sp_apps spinner and statuses in sp_employees. The Apply handler
        // reads them by these fields.
        spPriorities = (Spinner) view.findViewById(R.id.sp_apps);
        spStatus = (Spinner) view.findViewById(R.id.sp_employees);
        Button btApply = (Button) view.findViewById(R.id.bt_apply);
        Button btCancel = (Button) view.findViewById(R.id.bt_cancel);
        spPriorities.setVisibility(View.VISIBLE);
        VelvizaGlobalConfigData globalConfigDataInstance = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // The filter spinners are filled only when activity config JSON is available. Otherwise
        // they keep no adapter, and Apply treats both as unfiltered.
        String taskConfigJson = globalConfigDataInstance.activityConfigData.getActivityConfigData(getActivity());
        if(taskConfigJson != null){
            setFilterData(taskConfigJson);
        }

        // Position 0 of each spinner is the "all" entry added in setFilterData, so position 0 or a
        // missing adapter gives an empty code, meaning no filter.
        btApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String statusCode = "";
                llFilterContainer.setVisibility(View.GONE);
                if (spStatus.getAdapter() != null && spStatus.getSelectedItemPosition() != 0) {
                    DropDown dropdownStatus = (DropDown) spStatus.getSelectedItem();
                    statusCode = dropdownStatus.getTypeCode();
                }
                String priorityCode = "";
                if (spPriorities.getAdapter() != null && spPriorities.getSelectedItemPosition() != 0) {
                    DropDown dropdownPriority = (DropDown) spPriorities.getSelectedItem();
                    priorityCode = (dropdownPriority != null) ? dropdownPriority.getTypeCode() : null;
                }

                // Calendar mode stores the calendar codes and resets the window to one month
                // before until one month after now. For example, a request made on the 15th spans
                // from the 15th of last month to the 15th of next month.
                if (llCalendarViewContainer.getVisibility() == View.VISIBLE) {
                    filterByPriorityCodeCalendar = priorityCode;
                    filterByStatusCodeCalendar = statusCode;
                    calendarViewHelper.setTodayDate();
                    // These locals hide the window fields. The fields are updated only inside
                    // getAllMyActivitiesByStartDateEndDate, which keeps the earliest start and
                    // latest end.
                    Calendar c = Calendar.getInstance(Locale.getDefault());
                    c.add(Calendar.MONTH, -1);
                    long startTimeInMilliseconds = c.getTimeInMillis();
                    c = Calendar.getInstance(Locale.getDefault());
                    c.add(Calendar.MONTH, +1);
                    long endTimeInMilliseconds = c.getTimeInMillis();
                    isFilter = true;
                    calendarViewHelper.setStartAndEndTimeInMilliseconds(startTimeInMilliseconds, endTimeInMilliseconds);
                    getAllMyActivitiesByStartDateEndDate(commonUtil, startTimeInMilliseconds, endTimeInMilliseconds, 0);
                } else {
                    // List mode stores the list codes and refreshes each tab that was created. The
                    // calendar codes are left unchanged.
                    filterByPriorityCodeList = priorityCode;
                    filterByStatusCodeList = statusCode;
                    if (overdue != null) {
                        ((Tasks) overdue).refreshTasks(filterByStatusCodeList, filterByPriorityCodeList);
                    }
                    if (toDays != null) {
                        ((Tasks) toDays).refreshTasks(filterByStatusCodeList, filterByPriorityCodeList);
                    }
                    if (upcoming != null) {
                        ((Tasks) upcoming).refreshTasks(filterByStatusCodeList, filterByPriorityCodeList);
                    }
                    if (completed != null) {
                        ((Tasks) completed).refreshTasks(filterByStatusCodeList, filterByPriorityCodeList);
                    }
                }
                // isFilter follows the chosen codes, so picking both "all" entries clears the flag
                // even in calendar mode, where it was set true just above.
                if ("".equals(priorityCode) && "".equals(statusCode)) {
                    isFilter = false;
                } else {
                    isFilter = true;
                }
            }
        });

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llFilterContainer.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Result of the task-list fetch started by getAllMyActivitiesByStartDateEndDate. Only
     * RESULT_OK is handled. A missing response_code stays 0, so the success branch needs both HTTP
     * 200 and an empty error_status.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if (resultCode == Activity.RESULT_OK) {
            int responseCode = 0;
            if (resultData.containsKey("response_code")) {
                responseCode = resultData.getInt("response_code");
            }
            String errorStatus = "";
            if (resultData.containsKey("error_status")) {
                errorStatus = resultData.getString("error_status");
            }

            if ("".equals(errorStatus) && responseCode == HttpURLConnection.HTTP_OK) {
                // Before the calendar is built there is nothing to update, and the rows still wait
                // in the provider for setCalenderViewVisibility to read.
                if (calendarViewHelper != null) {
                    final Cursor cursor = context.getContentResolver().query(ListHelper.TASK_LIST_URI, null,
                            "list_identifier=?", new String[]{listIdentifier}, null);
                    eventsResources.updateCalendarViewList(cursor);
                    calendarViewHelper.refreshDayView();
                }
            } else {
                // The connection error snack bar appears only while this fragment is visible. Its
                // retry calls onMessageClick, which repeats the request.
                if (getUserVisibleHint()) {
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), responseCode, this, errorStatus, true);
                }
            }
        }
    }

    @Override
    public void updateCalendarView(boolean isWeekSelected, Calendar calendar) {

    }

    @Override
    public void updateDayView(Calendar calendar) {

    }

    @Override
    public void setTodayDate() {

    }

    @Override
    public void onDayChange(long startTimeInMilliseconds) {

    }

    /**
     * The activities menu is inflated only when not on an app view page. Otherwise the items are
     * looked up in the menu already passed in, so it must hold the same ids.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (!isFromAppViewPage) {
            inflater.inflate(R.menu.activities_menu, menu);
        }
        searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(true);
        searchItem.setShowAsAction(MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchItem.setTitle(context.getResources().getString(R.string.search_tasks));

        MenuItem createItem = menu.findItem(R.id.action_create);
        createItem.setVisible(false);

        MenuItem advanceSearchItem = menu.findItem(R.id.action_advanced_search);
        advanceSearchItem.setVisible(true);

        // The filter item is always hidden, but its icon still follows isFilter.
        MenuItem filterItem =  menu.findItem(R.id.action_filter);
        filterItem.setVisible(false);
        if (isFilter) {
            filterItem.setIcon(R.drawable.ic_action_filter_filled);
        } else {
            filterItem.setIcon(R.drawable.ic_action_filter_empty);
        }
        MenuItem viewTypeItem = menu.findItem(R.id.action_show_as);
        // The first call of setViewType, with isOnCreate true, so the starting mode is applied
        // each time the menu is built.
        setViewType(viewTypeItem, true);

        advanceSearchItem.setShowAsAction(MenuItemCompat.SHOW_AS_ACTION_NEVER);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint(context.getResources().getString(R.string.search_tasks).toLowerCase());
        MenuItemCompat.setOnActionExpandListener(searchItem, this);
        MenuItemCompat.setActionView(searchItem, searchView);

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, boolean queryTextFocused) {
                if (queryTextFocused) {
                    // The keyboard is requested 200 ms after the query field gains focus, and only
                    // if the input method service is available.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm
                                    = (InputMethodManager)
                                    getActivity().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.showSoftInput(view.findFocus(), 0);
                            }
                        }
                    }, 200);
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // The trimmed query opens a separate search list screen. Text changes alone do
            // nothing.
            public boolean onQueryTextSubmit(String query) {
                query = query.trim();
                searchTasks(query);
                return false;
            }

            public boolean onQueryTextChange(String query) {
                return false;
            }
        });

    }
    /**
     * Every item first dismisses the connection snack bar and collapses an open search view.
     * Handled items then fall through to the superclass result, just as the default case does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this, "", false);
        if (searchItem != null && searchItem.isActionViewExpanded()) {
            searchItem.collapseActionView();
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up from another app returns to that app's home page. From home it acts as back.
                // In any other case nothing happens here.
                if (isFromOtherApp) {
                    if(velvizaHomePage != null) {
                        velvizaHomePage.switchHomePage(objectId, null, null, 0, null);
                    }
                    break;
                }
                if (this.isFrom != null && "home".equals(this.isFrom)) {
                    this.getActivity().onBackPressed();
                }
                break;
            case R.id.action_search:
                if (llFilterContainer.getVisibility() == View.VISIBLE) {
                    llFilterContainer.setVisibility(View.GONE);
                }
                break;
            case R.id.action_filter:
                showFilterOptions();
                break;
            case R.id.action_advanced_search:
                showAdvanceSearchLayout();
                break;
            // The item's current title says which mode to switch to.
            case R.id.action_show_as:
                if (llFilterContainer.getVisibility() == View.VISIBLE) {
                    llFilterContainer.setVisibility(View.GONE);
                }
                changeViewType(item, item.getTitle().toString());
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a TasksList in plain search mode. Home searches use the "Task" association and
     * non-home ones keep associationType. Nothing happens without a host activity.
     */
    private void searchTasks(String query) {
        if (velvizaHomePage != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("objectId", objectId);
            bundle.putLong("objectRefId", objectRefId);
            bundle.putString("objectRefName", objectRefName);
            bundle.putString("isFrom", isFrom);
            if ("home".equals(isFrom)) {
                bundle.putString("associationType", "Task");
            } else {
                bundle.putString("associationType", associationType);
            }
            bundle.putBoolean("isFromActivitiesList", false);
            bundle.putBoolean("isSearch", true);
            bundle.putBoolean("isAdvancedSearch", false);
            bundle.putString("searchText", query);
            // Results report back to the parent fragment's tag when nested, otherwise to this
            // fragment's own tag.
            String fragName = this.getTag();
            if (this.getParentFragment() != null) {
                fragName = this.getParentFragment().getTag();
            }
            bundle.putString("fragmentName", fragName);
            TasksList tasksList = new TasksList();
            tasksList.setArguments(bundle);

            // For example, outside home with objectId equal to OBJECT_EMAIL and objectRefId 7, the
            // tag is "ActivitySearchTask_<objectId>_7".
            String tag = "home".equals(isFrom) ?
                    "SearchTask" : (objectId == AppConstants.OBJECT_EMAIL ?
                    "ActivitySearchTask" : "AppViewSearchTask");

            velvizaHomePage.switchFragment(tasksList,
                    tag + "_" + objectId + "_" + objectRefId);
        }
    }

    /**
     * Opens a TasksList in advanced search mode with no search text.
     */
    private void showAdvanceSearchLayout() {
        if (getArguments() != null) {
            // Clears isFilterRefresh in this fragment's arguments before leaving.
            getArguments().putBoolean("isFilterRefresh", false);
        }
        TasksList tasksList = new TasksList();
        String fragName = this.getTag();
        if (llFilterContainer.getVisibility() == View.VISIBLE) {
            llFilterContainer.setVisibility(View.GONE);
        }
        Bundle bundle = new Bundle();
        if (this.getParentFragment() != null) {
            fragName = this.getParentFragment().getTag();
        }
        bundle.putLong("objectId", objectId);
        bundle.putLong("objectRefId", objectRefId);
        if ("home".equals(isFrom)) {
            bundle.putString("objectRefName", "Tasks");
        } else {
            bundle.putString("objectRefName", objectRefName);
        }
        bundle.putString("isFrom", isFrom);
        if ("home".equals(isFrom)) {
            bundle.putString("associationType", "Task");
        } else {
            bundle.putString("associationType", associationType);
        }
        bundle.putBoolean("isFromActivitiesList", false);
        bundle.putBoolean("isSearch", false);
        bundle.putBoolean("isAdvancedSearch", true);
        bundle.putString("searchText", null);
        bundle.putString("fragmentName", fragName);
        tasksList.setArguments(bundle);

        if (velvizaHomePage != null) {
            String tag = "home".equals(isFrom) ?
                    "SearchTask" : (objectId == AppConstants.OBJECT_EMAIL ?
                    "ActivitySearchTask" : "AppViewSearchTask");
            velvizaHomePage.switchFragment(tasksList, tag + "_"
                    + objectId + "_" + objectRefId);
        }
    }

    /**
     * Toggles the filter panel. Each opening resets both spinners to position 0, the "all" entry,
     * so earlier choices are not kept.
     */
    private void showFilterOptions() {
        if (llFilterContainer.getVisibility() == View.VISIBLE) {
            llFilterContainer.setVisibility(View.GONE);
        } else {
            llFilterContainer.setVisibility(View.VISIBLE);
            spPriorities.setSelection(0);
            spStatus.setSelection(0);
        }
    }

    /**
     * A title matching neither string leaves viewAs unchanged, but the current mode is still
     * re-applied with isOnCreate false.
     */
    private void changeViewType(MenuItem viewTypeItem, String title) {
        if (context.getResources().getString(R.string.view_as_calendar).equals(title)) {
            viewAs = "CALENDAR_VIEW";
        } else if (context.getResources().getString(R.string.view_as_list).equals(title)) {
            viewAs = "LIST_VIEW";
        }
        setViewType(viewTypeItem, false);
    }
    /**
     * Stores the activity config values, then builds each spinner as an "all" entry followed by
     * the enabled items. If a list is null, that spinner keeps no adapter.
     */
    private void setFilterData(String taskConfigJson) {
        VelvizaGlobalConfigData.activityConfigData.setActivityConfigDataValues(taskConfigJson, true);
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        if( defaultConstants.getPrioritiesEnabled() != null){
            List<DropDown> priorities = new ArrayList<DropDown>();
            AppCommonUtil.getEmptyData(priorities, getResources().getString(R.string.all_priorities));
            priorities.addAll(defaultConstants.getPrioritiesEnabled());
            // Index 0 of the adapter is the empty "all" entry, which the Apply handler relies on
            // when it treats position 0 as no filter.
            AppCommonUtil.FillDropDownData acfdc = new AppCommonUtil.FillDropDownData(getActivity(), android.R.layout.simple_spinner_item, priorities);
            spPriorities.setAdapter(acfdc);
        }
        if(defaultConstants.getStatusEnabled() != null){
            List<DropDown> status = new ArrayList<DropDown>();
            AppCommonUtil.getEmptyData(status, getResources().getString(R.string.all_statuses));
            status.addAll(defaultConstants.getStatusEnabled());
            AppCommonUtil.FillDropDownData acfdc = new AppCommonUtil.FillDropDownData(getActivity(), android.R.layout.simple_spinner_item, status);
            spStatus.setAdapter(acfdc);
        }

    }

    /**
     * Clears both list and calendar filter codes before reloading, so tabs and calendar come back
     * unfiltered.
     */
    private void refreshAfterFilter() {
        filterByPriorityCodeList = "";
        filterByStatusCodeList = "";
        filterByPriorityCodeCalendar = "";
        filterByStatusCodeCalendar = "";
        refreshTasks();
    }

    /**
     * Refreshes every task tab and reloads the calendar events.
     */
    private void refreshTasks() {
        // Each tab's arguments are updated with the current objectRefId and objectRefName so a tab
        // that is recreated later loads the same record.
        if (overdue != null) {
            Bundle overDueTask = overdue.getArguments();
            overDueTask.putLong("objectRefId", objectRefId);
            overDueTask.putString("objectRefName", objectRefName);
            // A tab is refreshed directly only if it is attached, or on a tablet. A detached tab
            // on a phone relies on its updated arguments instead.
            if (overdue.isAdded() || velvizaHomePage.isTablet()) {
                ((Tasks) overdue).setObjectDetails(objectRefId, objectRefName);
                ((Tasks) overdue).refreshTasks(filterByStatusCodeList ,filterByPriorityCodeList);
            }
        }

        if (toDays != null) {
            Bundle toDayTask = toDays.getArguments();
            toDayTask.putLong("objectRefId", objectRefId);
            toDayTask.putString("objectRefName", objectRefName);
            if (toDays.isAdded() || velvizaHomePage.isTablet()) {
                ((Tasks) toDays).setObjectDetails(objectRefId, objectRefName);
                ((Tasks) toDays).refreshTasks(filterByStatusCodeList, filterByPriorityCodeList);
            }
        }

        if (upcoming != null) {
            Bundle upcomingTask = upcoming.getArguments();
            upcomingTask.putLong("objectRefId", objectRefId);
            upcomingTask.putString("objectRefName", objectRefName);
            if (upcoming.isAdded() || velvizaHomePage.isTablet()) {
                ((Tasks) upcoming).setObjectDetails(objectRefId, objectRefName);
                ((Tasks) upcoming).refreshTasks(filterByStatusCodeList, filterByPriorityCodeList);
            }
        }

        if (completed != null) {
            Bundle completedTask = completed.getArguments();
            completedTask.putLong("objectRefId", objectRefId);
            completedTask.putString("objectRefName", objectRefName);
            if (completed.isAdded() || velvizaHomePage.isTablet()) {
                ((Tasks) completed).setObjectDetails(objectRefId, objectRefName);
                ((Tasks) completed).refreshTasks(filterByStatusCodeList, filterByPriorityCodeList);
            }
        }
        // The calendar is refetched over the stored widest window. Both bounds stay 0 until a
        // first window has been requested.
        getAllMyActivitiesByStartDateEndDate(commonUtil, startTimeInMilliseconds, endTimeInMilliseconds, 0);
    }

    /**
     * On becoming visible it sets the action bar title and handles refresh flags left in the
     * arguments by other screens.
     */
    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);

        if (!isHidden) {
            String titleString = actionBarTitleString;
            String subTitleString = null;
            // Outside home the subtitle is always "Task". From home the subtitle from the
            // arguments is used, which may be null.
            if (!"home".equals(isFrom)) {
                subTitleString = "Task";
            }
            if ("home".equals(isFrom)) {
                subTitleString = actionBarSubTitleString;
            }
            if (llFilterContainer != null && llFilterContainer.getVisibility() == View.VISIBLE) {
                llFilterContainer.setVisibility(View.GONE);
            }
            VelvizaHomePage velvizaHomePageObj = (VelvizaHomePage) getActivity();
            if (velvizaHomePageObj != null) {
                // On phones, or when not nested, this fragment owns the action bar. A nested
                // fragment on a tablet sets it only in home mode.
                if (!velvizaHomePageObj.isTablet() || getParentFragment() == null) {
                    velvizaHomePageObj.updateActionBarDetails(titleString, subTitleString);
                }
                if (velvizaHomePageObj.isTablet() && "home".equals(isFrom)) {
                    velvizaHomePageObj.updateActionBarDetails(titleString, subTitleString);
                }
            }
            if (getArguments() != null) {
                boolean isRefresh = getArguments().getBoolean("isRefresh", false);
                boolean isCreate = getArguments().getBoolean("isCreate", false);
                boolean isFilterRefresh = getArguments().getBoolean("isFilterRefresh", false);
                // isRefresh is consumed here so the reload runs once. The record id and name are
                // re-read, since the flagged refresh may target another record.
                if (isRefresh) {
                    getArguments().putBoolean("isRefresh", false);
                    this.objectRefId = getArguments().getLong("objectRefId", 0);
                    this.objectRefName = getArguments().getString("objectRefName", null);
                    // The filter codes are cleared only when a filter is active and a task was
                    // just created. isFilter itself is left as it was in this branch.
                    if (isFilter && isCreate) {
                        filterByPriorityCodeList = "";
                        filterByStatusCodeList = "";
                        filterByPriorityCodeCalendar = "";
                        filterByStatusCodeCalendar = "";
                    }
                    refreshTasks();
                } else if (isFilterRefresh && isFilter) {
                    getArguments().putBoolean("isFilterRefresh", false);
                    isFilter = false;
                    filterByPriorityCodeList = "";
                    filterByStatusCodeList = "";
                    filterByPriorityCodeCalendar = "";
                    filterByStatusCodeCalendar = "";
                    refreshTasks();
                }
            }
        }
    }

    /**
     * Builds the calendar request for the given window and starts the fetch service, which stores
     * rows under listIdentifier and reports to onReceiveResult. The fields keep the widest window.
     * For example, after calls with 1000..5000 and then 800..4000, the fields hold 800..5000,
     * while this request still uses 800..4000.
     */
    @Override
    public void getAllMyActivitiesByStartDateEndDate(AppCommonUtil commonUtil, long startTimeInMilliseconds, long endTimeInMilliseconds, int loaderId) {
        if (this.startTimeInMilliseconds == 0 || this.startTimeInMilliseconds > startTimeInMilliseconds) {
            this.startTimeInMilliseconds = startTimeInMilliseconds;
        }

        if (this.endTimeInMilliseconds == 0 || endTimeInMilliseconds > this.endTimeInMilliseconds ) {
            this.endTimeInMilliseconds = endTimeInMilliseconds;
        }
        // Both bounds are formatted in the device's default time zone.
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(startTimeInMilliseconds);
        // English names and hours 0-23; the text is sent with a literal " GMT" suffix together
        // with ignoreTimezone "true".
        CharSequence timeStartDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH).format(startDate.getTime());

        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(endTimeInMilliseconds);
        CharSequence timeEndDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH).format(endDate.getTime());

        // By Apps uses the object-based endpoint and skips the status, priority, scope, employee
        // and tag parameters below.
        String URL = "dao/activities?a=getAllMyActivitiesByStartDateEndDate";
        if("By Apps".equals(isFromListIdentifier)){
            URL = "dao/activities?a=getAllActivitiesByObjectId";
        }
        List<String> paramNames = new ArrayList<>();
        List<String> paramValues = new ArrayList<>();
        paramNames.add("sessionKey");
        paramValues.add(VelvizaGlobalConfigData.getSessionKey());
        // Outside By Apps and "App" mode the request is scoped to the employee object type.
        // Otherwise the viewed record's objectId is sent.
        if(!"By Apps".equals(isFromListIdentifier) && !"App".equals(isFrom)) {
            paramNames.add("objectId");
            paramValues.add(String.valueOf(AppConstants.OBJECT_EMPLOYEE));
        }else{
            paramNames.add("objectId");
            paramValues.add(String.valueOf(objectId));
        }
        // From home, outside By Apps, objectRefId is sent empty instead of the record id.
        if ("home".equals(isFrom) && !"By Apps".equals(isFromListIdentifier)) {
            paramNames.add("objectRefId");
            paramValues.add("");
        } else {
            paramNames.add("objectRefId");
            paramValues.add(String.valueOf(objectRefId));
        }
        paramNames.add("startDate");
        paramValues.add(timeStartDate.toString() + " GMT");
        paramNames.add("endDate");
        paramValues.add(timeEndDate.toString() + " GMT");
        paramNames.add("isFrom");
        paramValues.add(calendarIsFrom);
        paramNames.add("activityType");
        paramValues.add("Task");
        paramNames.add("isFromApp");
        paramValues.add(isFrom);
        if("By Apps".equals(isFromListIdentifier)){
            paramNames.add("fromTasks");
            paramValues.add("calendarTableView");
        }
        if(!"By Apps".equals(isFromListIdentifier)) {
            paramNames.add("statusCode");
            // The statusCode and priorityCode from the arguments take precedence. The calendar
            // filter codes are sent only when those fields are null or empty.
            if(statusCode!= null && !"".equals(statusCode)) {
                paramValues.add(statusCode);
            }
            else{
                paramValues.add(filterByStatusCodeCalendar);
            }
            paramNames.add("priorityCode");
            if(priorityCode!= null && !"".equals(priorityCode)) {
                paramValues.add(priorityCode);
            }
            else{
                paramValues.add(filterByPriorityCodeCalendar);
            }
            paramNames.add("activityScope");
            // In App mode the scope is forced to "0", and the field itself is overwritten, so
            // later requests also send "0".
            if ("App".equals(isFrom)) {
                activityScope = "0";
            }
            paramValues.add(activityScope);
            // The chosen employee and the isFromEmployee flag are sent only when objectRefName is
            // exactly "My Employee's Tasks".
            if ("My Employee's Tasks".equals(objectRefName)) {
                paramNames.add("employeeId");
                paramValues.add(selectedEmployeeId);
            }
            if ("My Employee's Tasks".equals(objectRefName)) {
                paramNames.add("isFromEmployee");
                paramValues.add(String.valueOf(isFromEmployee));
            }
            // For "By Tags" the tag text is sent inside a one-element id array. For example,
            // selectedTags "12" is sent as {"id":["12"]}. Every other case sends an empty JSON
            // object.
            if ("By Tags".equals(objectRefName)) {
                JSONArray jArray = new JSONArray();
                jArray.put(selectedTags);

                JSONObject jObject = new JSONObject();
                try {
                    jObject.put("id", jArray);
                } catch (JSONException e) {
                    Log.d("CalendarViewTaskList", "getAllMyActivitiesByStartDateEndDate: " + e.getMessage());
                }

                paramNames.add("selectedTags");
                paramValues.add(jObject.toString());
            } else {
                paramNames.add("selectedTags");
                paramValues.add("{}");
            }
        }
        paramNames.add("ignoreTimezone");
        paramValues.add("true");
        paramNames.add("resType");
        paramValues.add("mobile");
        // The team parameter is added only when teamId is not the empty string.
        if (!"".equals(teamId)) {
            paramNames.add("selectedTeamId");
            paramValues.add(teamId);
        }
        // The fetch goes through the app's service with this fragment as the result handler, using
        // the task_list table and the same listIdentifier used by the cursor queries.
        if (context != null) {
            AppUtil.startService(context, URLConstants.BASE_URL + URL, AppConstants.OBJECT_ACTIVITIES,
                    paramNames, paramValues, loaderId, listIdentifier, this, ListHelper.TASK_LIST_URI, null, "task_list", "CalendarView", false);
        }
    }
    /**
     * Stops the calendar's loader thread, hides the keyboard and dismisses the connection snack
     * bar. onResume restarts the thread.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (calendarViewHelper != null) {
            calendarViewHelper.getDayFactoryInstatnce().getEventLoader().stopBackgroundThread();
        }
        AppCommonUtil.hideSoftKeyboard(context, getView());
        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this, "", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (calendarViewHelper != null) {
            calendarViewHelper.getDayFactoryInstatnce().getEventLoader().startBackgroundThread();
        }
    }

    /**
     * Called by the calendar when an empty slot is picked. It opens TaskCreate with the slot's
     * start and end times, using the same bundle and tag rules as the create button.
     */
    @Override
    public void onCreateEvent(long startTimeInMilliseconds, long endTimeInMilliseconds) {
        if (velvizaHomePage != null) {
            Bundle bundle = new Bundle();
            // In home mode this also overwrites the objectRefName field with "Tasks", which later
            // bundles built by this fragment then carry.
            String AssociateType = associationType;
            if ("home".equals(isFrom)) {
                objectRefName = "Tasks";
                AssociateType = "Task";
            }
            if("By Apps".equals(isFromListIdentifier)) {
                bundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                bundle.putLong("objectRefId", Long.parseLong(defaultConstants.getUserData() != null ? defaultConstants.getUserData().getEmployeeId() : null));
            }else {
                bundle.putLong("objectId", objectId);
                bundle.putLong("objectRefId", objectRefId);
            }
            bundle.putString("objectRefName", objectRefName);
            bundle.putString("associationType", AssociateType);
            bundle.putLong("startTimeInMilliseconds", startTimeInMilliseconds);
            bundle.putLong("endTimeInMilliseconds", endTimeInMilliseconds);
            String fragName = this.getTag();
            if (this.getParentFragment() != null) {
                fragName = this.getParentFragment().getTag();
            }
            bundle.putString("fragmentName", fragName);
            bundle.putString("isFrom", isFrom);
            bundle.putString("actionType", "New");
            TaskCreate taskCreate = new TaskCreate();
            taskCreate.setArguments(bundle);
            String tag = "home".equals(isFrom) ?
                    "Task_New" : (objectId == AppConstants.OBJECT_EMAIL ?
                    "ActivityTask_New" : "AppViewTask_New");
            velvizaHomePage.switchFragment(taskCreate, tag + "_"
                    + objectId + "_" + objectRefId);
        }

    }

    /**
     * Opens the picked calendar event. Home mode uses ActivitiesFragment with a fixed right-hand
     * menu, and other modes use ViewActivityObject.
     */
    @Override
    public void onViewEvent(Event event) {
        if (velvizaHomePage != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("objectId", objectId);
            bundle.putLong("objectRefId", objectRefId);
            bundle.putString("objectRefName", objectRefName);
            bundle.putString("isFrom", isFrom);
            // The target screen gets the provider URI and listIdentifier, so it reads the same
            // stored rows the calendar shows.
            bundle.putString("providerURIList", ListHelper.TASK_LIST_URI.toString());
            bundle.putString("listIdentifierId", listIdentifier);
            // The event's self attendee status value is passed on as indexPosition.
            bundle.putInt("indexPosition", event.getSelfAttendeeStatus());
            if ("home".equals(isFrom)) {
                bundle.putString("associationType", "Task");
            } else {
                bundle.putString("associationType", associationType);
            }
            bundle.putString("activityType", "Tasks");
            String fragName = this.getTag();
            if (this.getParentFragment() != null) {
                fragName = this.getParentFragment().getTag();
            }
            bundle.putString("fragmentName", fragName);
            Fragment viewTask = new ViewActivityObject();
            if ("home".equals(isFrom)) {
                ArrayList<String> rightMenuList = new ArrayList<>();
                rightMenuList.add("Work Log");
                rightMenuList.add("News Feed");
                rightMenuList.add("Emails");
                rightMenuList.add("Notes");
                rightMenuList.add("Documents");
                bundle.putStringArrayList("rightMenuList", rightMenuList);
                viewTask = new ActivitiesFragment();
            }
            viewTask.setArguments(bundle);
            String tag = "home".equals(isFrom) ?
                    "ViewTasks" : (objectId == AppConstants.OBJECT_EMAIL ?
                    "ActivityViewViewTasks" : "AppViewTasks");
            velvizaHomePage.switchFragment(viewTask, tag
                    + "_" + objectId + "_" + objectRefId);
        }
    }

    /**
     * Handles both calls in the mark-complete flow. isDependencyTasksCompleted must run first,
     * because it stores the activityId used here.
     */
    @Override
    public void onHttpResponse(String response, String initiatingApi) throws JSONException, ParseException {
        if(response != null) {
            if("updateActivityWithMarkAsComplete".equals(initiatingApi)) {
                String tag = null;
                // The fragment named by this fragment's "fragmentName" argument is flagged for
                // refresh, so its onHiddenChanged reloads when it is shown again.
                if (getArguments().containsKey("fragmentName")) {
                    tag = getArguments().getString("fragmentName");
                }
                if (tag != null && !"".equals(tag)) {
                    if (getParentFragment() != null) {
                        Fragment frag = getParentFragment().getFragmentManager().findFragmentByTag(tag);
                        if (frag != null) {
                            frag.getArguments().putBoolean("isRefresh", true);
                        }
                    }
                }
                JSONObject completedObject = new JSONObject(response);
                long completedId = completedObject.optLong("activityId");
                ContentResolver resolver = context.getContentResolver();
                // The completed task's row is deleted locally right away, matched by both _id and
                // listIdentifier, so rows of other lists are untouched.
                resolver.delete(ListHelper.TASK_LIST_URI, "_id=? AND list_identifier=?", new String[]{String.valueOf(completedId), listIdentifier});
                // The toast, refresh and progress removal wait one second. The toast is skipped if
                // the fragment has been detached by then.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Task completed successfully.", Toast.LENGTH_SHORT).show();
                        }
                        refreshTasks();
                        ProgressOverlay.removeProgress();
                    }
                }, 1000);
            }else if("isDependencyTasksCompleted".equals(initiatingApi)) {
                // A missing hasCompletedDependency key counts as "Y", so the task is marked
                // complete.
                JSONObject jsonObject = new JSONObject(response);
                String isDependencyTasksCompleted = "Y";
                if (jsonObject.has("hasCompletedDependency")) {
                    isDependencyTasksCompleted = jsonObject.getString("hasCompletedDependency");
                }
                // "N" stops the flow with an alert and sends no update. Progress is removed in
                // both cases.
                if ("N".equals(isDependencyTasksCompleted)) {
                    AlertDialogUtil alertDialogUtil = AlertDialogUtil.getInstance(context);
                    alertDialogUtil.alertDialogBuilder(context, "Alert", "Dependent tasks are not yet completed.", 1, this, "isDependencyTasksCompleted", 0, null);
                } else {
                    commonUtil.updateActivityWithMarkAsComplete(String.valueOf(activityId), this);
                }
                ProgressOverlay.removeProgress();
            }
        }

    }

    /**
     * Starts mark-complete for a task. It saves taskId for onHttpResponse, then asks the server
     * whether all dependent tasks are done.
     */
    public void isDependencyTasksCompleted(String taskId) {
        activityId = taskId;
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("taskId", taskId));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v5/projects?a=isDependencyTasksCompleted", connectionList, this, "get", "isDependencyTasksCompleted", false);

    }

    @Override
    public void onAlertResponse(int whichButton, String responseFrom, View messageView) {

    }

    /**
     * The connection error snack bar's retry repeats the calendar fetch over the stored window
     * with loader id 0.
     */
    @Override
    public void onMessageClick(Parcelable parcelable, Bundle bundle) {
        getAllMyActivitiesByStartDateEndDate(commonUtil, startTimeInMilliseconds, endTimeInMilliseconds, 0);
    }
}
