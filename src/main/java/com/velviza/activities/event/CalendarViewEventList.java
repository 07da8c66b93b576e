/*
 * Shows a user's appointments as either four status tabs or a day calendar, and lets the user move
 * to create, view, search and advanced-search screens. onCreateView reads the launch arguments and
 * builds one Events child fragment per tab, sharing the same filter values with each. On tablets
 * outside the home flow the tabs become a vertical list that swaps child fragments; otherwise they
 * sit in a ViewPager with a sliding tab strip. The options menu chooses list or calendar mode, and
 * calendar mode loads appointments for a date range through a background service that writes rows
 * to a content provider and reports back through onReceiveResult. Fields such as listIdentifier,
 * the accumulated start and end times and viewAs are shared by these paths, so the menu must be
 * built before the calendar exists.
 */
package com.velviza.activities.event;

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
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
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

public class CalendarViewEventList extends Fragment implements OnCalendarDayViewEvents, APIResponseHandler,
        OnHttpResponse, MenuItemCompat.OnActionExpandListener, SnackBar.OnMessageClickListener {
    /**
     * Root of the inflated layout; setViewType later hands it to the calendar helper, which sets
     * up the calendar inside it.
     */
    private View view;
    private Context context;
    private DefaultConstants defaultConstants;
    private VelvizaHomePage velvizaHomePage;
    /**
     * Current display mode, either "CALENDAR_VIEW" or "LIST_VIEW"; null until setViewType first
     * picks it, and later changed by the view-as menu item.
     */
    private String viewAs = null;
    /**
     * Created only the first time calendar mode is shown, so a null value means the calendar was
     * never opened; onReceiveResult, onPause and onResume check this before touching it.
     */
    private CalendarViewHelper calendarViewHelper;
    private CalendarEventsResource eventsResources;
    /**
     * The two time fields hold the widest date range asked for so far, with 0 meaning unset; they
     * are reused for refreshes and for the retry action on the error snackbar.
     */
    private long objectId, objectRefId, startTimeInMilliseconds, endTimeInMilliseconds;
    /**
     * Filter values copied from the launch arguments; when a key is absent it defaults to an empty
     * string, and several branches compare against "" to decide whether a filter is active.
     */
    private String objectRefName ,associationType, isFrom, actionBarTitleString, actionBarSubTitleString, calendarIsFrom, statusCode, selectedEmployeeId, teamId, selectedTags;
    private String activityScope;
    /**
     * Set from the arguments; the first two decide whether the activities menu is inflated, and
     * isFromOtherApp changes what the Up button does.
     */
    private boolean isFromAppViewPage = false, isFromActivityViewPage = false, isFromOtherApp = false;
    /**
     * The four tab fragments, kept so that refreshEvents and the tablet tab list can reach them
     * after they are created.
     */
    private Fragment overDue, toDays, upcoming, completed;
    private ListView lvTabletActions;
    /**
     * currentView is the tag of the child fragment now shown in the tablet layout; listIdentifier
     * scopes this screen's rows in the event list provider.
     */
    private String currentView, listIdentifier;
    private LinearLayout llListViewContainer, llCalendarViewContainer, llVerticalTabContainer;
    private SlidingTabLayout stlActivities;
    private AppCommonUtil commonUtil;
    private MenuItem searchItem;
    /**
     * True when the device resource marks a tablet; together with isFrom it picks the vertical tab
     * layout over the pager.
     */
    private boolean isTablet = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.calendar_view, container, false);
        // The hosting activity serves as the context here and is also cast to VelvizaHomePage
        // below, so this fragment only works inside that activity.
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        FloatingActionButton floatingActionButton = (FloatingActionButton) view.findViewById(R.id.fab_createaction);
        floatingActionButton.setColor(getResources().getColor(R.color.primary));
        floatingActionButton.setVisibility(View.VISIBLE);
        velvizaHomePage = (VelvizaHomePage) getActivity();
        Bundle bundle = getArguments();
        // With no arguments all fields keep their defaults and listIdentifier stays null, so the
        // provider queries below would not match rows scoped to an object.
        if(bundle != null){
            objectId = bundle.getLong("objectId", 0L);
            objectRefId = bundle.getLong("objectRefId",0L);
            objectRefName = bundle.getString("objectRefName","");
            isFrom = bundle.getString("isFrom","");
            isFromAppViewPage = bundle.getBoolean("isAppViewPage",false);
            isFromActivityViewPage = bundle.getBoolean("isActivityViewPage",false);
            isFromOtherApp = bundle.getBoolean("isFromOtherApp",false);
            associationType = bundle.getString("associationType","");
            actionBarTitleString = bundle.getString("actionBarTitle","");
            actionBarSubTitleString = bundle.getString("actionBarSubTitle","");
            calendarIsFrom = bundle.getString("calendarIsFrom", "");
            statusCode = bundle.getString("statusCode","");
            selectedEmployeeId = bundle.getString("selectedEmployeeId","");
            teamId = bundle.getString("teamId", "");
            selectedTags = bundle.getString("selectedTags", "");
            activityScope = bundle.getString("activityScope", "");
            // For example objectId 5 and objectRefId 42 give "5 : 42 : Calendar"; the same key
            // goes to the fetch service and the provider queries, so rows written by one fetch are
            // read back by the calendar.
            listIdentifier = objectId + " : " + objectRefId + " : Calendar";
            // Runs the visible-state logic right away so the action bar title is set on first
            // display; the tab fields are still null here, so a pending refresh only updates the
            // stored reference and calls the date-range fetch.
            onHiddenChanged(false);
        }
        llListViewContainer = (LinearLayout) view.findViewById(R.id.ll_tab_list_container);
        llVerticalTabContainer = (LinearLayout) view.findViewById(R.id.ll_vertical_tab_container);
        stlActivities = (SlidingTabLayout) view.findViewById(R.id.stl_activities);
        ViewPager vpCalender = (ViewPager) view.findViewById(R.id.vp_activities);
        llCalendarViewContainer = (LinearLayout) view.findViewById(R.id.ll_calendar_container);
        isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        // The tab titles double as keys: the tablet click handler maps a title back to its
        // fragment, and each bundle below carries the same title as eventTabName.
        List<String> tabIndicatorsTitle = new ArrayList<String>();
        tabIndicatorsTitle.add("Overdue Events");
        tabIndicatorsTitle.add("Today's Events");
        tabIndicatorsTitle.add("Upcoming Events");
        tabIndicatorsTitle.add("Completed Events");
        final List<Fragment> fragments = new ArrayList<Fragment>();
        // Each tab is an Events fragment that gets a reference to this class, so it can call back
        // into the calendar callbacks and into setCountInTab.
        overDue = new Events();
        ((Events)overDue).initCalendarView(this);
        Bundle overDueBundle = new Bundle();
        overDueBundle.putString("type", "Overdue");
        // Read before the add, so the tabs get indices 0 to 3 in the order they are added,
        // matching their loaderId values.
        overDueBundle.putInt("tabIndex", fragments.size());
        overDueBundle.putString("noDataMessage", "No overdue events found.");
        overDueBundle.putLong("objectId", objectId);
        overDueBundle.putLong("objectRefId",objectRefId);
        overDueBundle.putString("objectRefName",objectRefName);
        overDueBundle.putString("associationType",associationType);
        overDueBundle.putString("isFrom",isFrom);
        overDueBundle.putString("activityScope", activityScope);
        overDueBundle.putString("actionBarTitle",actionBarTitleString);
        overDueBundle.putString("actionBarSubTitle", actionBarSubTitleString);
        overDueBundle.putString("eventTabName", "Overdue Events");
        // Child screens are told which fragment to return to; when this fragment is nested, the
        // parent's tag is used, so navigation goes back to the outer screen.
        if(getParentFragment() != null){
            overDueBundle.putString("fragmentName", getParentFragment().getTag());
        } else {
            overDueBundle.putString("fragmentName",  getTag());
        }
        // A relative path for the overdue listing; the Events fragment receives it as-is in its
        // arguments.
        overDueBundle.putString("url", "dao/activities?a=getOverdueActivities&ac=common");
        overDueBundle.putInt("loaderId", 0);
        overDueBundle.putString("selectedEmployeeId", selectedEmployeeId);
        overDueBundle.putString("selectedTags", selectedTags);
        overDueBundle.putString("statusCode", statusCode);
        overDueBundle.putString("teamId", teamId);
        overDue.setArguments(overDueBundle);
        fragments.add(overDue);
        toDays = new Events();
        ((Events)toDays).initCalendarView(this);
        Bundle toDaysBundle = new Bundle();
        toDaysBundle.putString("type", "Today's");
        toDaysBundle.putInt("tabIndex", fragments.size());
        toDaysBundle.putString("noDataMessage", "No today's events found.");
        toDaysBundle.putLong("objectId",objectId);
        toDaysBundle.putLong("objectRefId",objectRefId);
        toDaysBundle.putString("objectRefName",objectRefName);
        toDaysBundle.putString("associationType",associationType);
        toDaysBundle.putString("isFrom",isFrom);
        toDaysBundle.putString("activityScope", activityScope);
        toDaysBundle.putString("actionBarTitle",actionBarTitleString);
        toDaysBundle.putString("actionBarSubTitle", actionBarSubTitleString);
        toDaysBundle.putString("eventTabName", "Today's Events");
        if(getParentFragment() != null){
            toDaysBundle.putString("fragmentName", getParentFragment().getTag());
        } else {
            toDaysBundle.putString("fragmentName",  getTag());
        }
        toDaysBundle.putString("url", "dao/activities?a=getTodayActivities&ac=common");
        toDaysBundle.putInt("loaderId", 1);
        toDaysBundle.putString("selectedEmployeeId", selectedEmployeeId);
        toDaysBundle.putString("selectedTags", selectedTags);
        toDaysBundle.putString("statusCode", statusCode);
        toDaysBundle.putString("teamId", teamId);
        toDays.setArguments(toDaysBundle);
        fragments.add(toDays);

        upcoming = new Events();
        ((Events)upcoming).initCalendarView(this);
        Bundle upcomingBundle = new Bundle();
        upcomingBundle.putString("type", "Upcoming");
        upcomingBundle.putInt("tabIndex", fragments.size());
        upcomingBundle.putString("noDataMessage", "No upcoming events found.");
        upcomingBundle.putLong("objectId",objectId);
        upcomingBundle.putLong("objectRefId",objectRefId);
        upcomingBundle.putString("objectRefName",objectRefName);
        upcomingBundle.putString("associationType",associationType);
        upcomingBundle.putString("isFrom",isFrom);
        upcomingBundle.putString("activityScope", activityScope);
        upcomingBundle.putString("actionBarTitle",actionBarTitleString);
        upcomingBundle.putString("actionBarSubTitle", actionBarSubTitleString);
        upcomingBundle.putString("eventTabName", "Upcoming Events");
        if(getParentFragment() != null){
            upcomingBundle.putString("fragmentName", getParentFragment().getTag());
        } else {
            upcomingBundle.putString("fragmentName",  getTag());
        }
        upcomingBundle.putString("url", "dao/activities?a=getUpcomingActivities&ac=common");
        upcomingBundle.putInt("loaderId", 2);
        upcomingBundle.putString("selectedEmployeeId", selectedEmployeeId);
        upcomingBundle.putString("selectedTags", selectedTags);
        upcomingBundle.putString("statusCode", statusCode);
        upcomingBundle.putString("teamId", teamId);
        upcoming.setArguments(upcomingBundle);
        fragments.add(upcoming);

        completed = new Events();
        ((Events)completed).initCalendarView(this);
        Bundle bundle1 = new Bundle();
        bundle1.putString("type", "Completed");
        bundle1.putInt("tabIndex", fragments.size());
        bundle1.putString("noDataMessage", "No completed events found.");
        bundle1.putLong("objectId",objectId);
        bundle1.putLong("objectRefId",objectRefId);
        bundle1.putString("objectRefName",objectRefName);
        bundle1.putString("associationType",associationType);
        bundle1.putString("isFrom",isFrom);
        bundle1.putString("activityScope", activityScope);
        bundle1.putString("actionBarTitle", actionBarTitleString);
        bundle1.putString("actionBarSubTitle", actionBarSubTitleString);
        bundle1.putString("eventTabName", "Completed Events");
        if(getParentFragment() != null){
            bundle1.putString("fragmentName", getParentFragment().getTag());
        } else {
            bundle1.putString("fragmentName",  getTag());
        }
        bundle1.putString("url", "dao/activities?a=getCompletedActivities&ac=common");
        bundle1.putInt("loaderId", 3);
        bundle1.putString("selectedEmployeeId", selectedEmployeeId);
        bundle1.putString("selectedTags", selectedTags);
        bundle1.putString("statusCode", statusCode);
        bundle1.putString("teamId", teamId);
        completed.setArguments(bundle1);
        fragments.add(completed);

        // Tablets get the vertical tab list only outside the home flow; from home, tablets fall
        // through to the same pager as phones.
        if(isTablet && !"home".equals(isFrom)){
            if(llVerticalTabContainer != null) {
                llVerticalTabContainer.setVisibility(View.VISIBLE);
            }
            llListViewContainer.setVisibility(View.GONE);
            lvTabletActions = (ListView) view.findViewById(R.id.lv_list_actions);
            final VerticalTabAdapter verticalTabAdapter = new VerticalTabAdapter(context, R.layout.tablet_action_row, tabIndicatorsTitle, false, lvTabletActions);
            lvTabletActions.setAdapter(verticalTabAdapter);
            // Overdue starts selected, matching the first child fragment added on the next line.
            lvTabletActions.setItemChecked(0,true);
            switchTabletFragment(overDue, "Overdue Events");
            lvTabletActions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // Starts at 0 to match the row checked above, so tapping the already-selected row
                // does nothing instead of re-adding the same fragment.
                int lastSelectedPosition =0;
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(lastSelectedPosition == position){
                        return;
                    }
                    lvTabletActions.setItemChecked(position,true);
                    verticalTabAdapter.notifyDataSetChanged();
                    lastSelectedPosition = position;
                    // The title at the tapped position picks the fragment; for example position 2
                    // gives "Upcoming Events" and shows the upcoming tab.
                    String tabName = tabIndicatorsTitle.get(position);
                    // Swaps only while the home page activity is present; otherwise the row is
                    // still checked but the content stays the same.
                    if(velvizaHomePage != null){
                        if("Today's Events".equals(tabName)){
                            switchTabletFragment(toDays, tabName);
                        }
                        else if("Upcoming Events".equals(tabName)){
                            switchTabletFragment(upcoming, tabName);
                        }
                        else if("Completed Events".equals(tabName)){
                            switchTabletFragment(completed, tabName);
                        }
                        else if("Overdue Events".equals(tabName)){
                            switchTabletFragment(overDue, tabName);
                        }
                    }
                }
            });
        } else {
            if(llVerticalTabContainer != null){
                llVerticalTabContainer.setVisibility(View.GONE);
            }
            llListViewContainer.setVisibility(View.VISIBLE);
            CalendarPagerAdapter calendarPagerAdapter = new CalendarPagerAdapter(getChildFragmentManager(), fragments, tabIndicatorsTitle);
            vpCalender.setAdapter(calendarPagerAdapter);
            // A limit of 4 with four pages keeps every tab alive off screen, so tabs are not
            // rebuilt and reloaded when the user swipes between them.
            vpCalender.setOffscreenPageLimit(4);
            stlActivities.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
            Resources resources = context.getResources();
            stlActivities.setSelectedIndicatorColors(resources.getColor(android.R.color.white));
            stlActivities.setDistributeEvenly(true);
            //Set the current tabIndex when user swipe the fragments
            stlActivities.setViewPager(vpCalender);
        }
        // Defaults to the home page string; outside home it becomes the app name mapped to
        // objectId plus ": Collaboration " when that mapping is not empty.
        String pageURL =  getResources().getString(R.string.homepage);
        if("home".equals(isFrom)){
            pageURL = getResources().getString(R.string.homepage);
        } else {
            if(!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))){
                pageURL = commonUtil.getObjectToApp(String.valueOf(objectId)) + ": Collaboration ";
            }
        }
        // The logged screen name ends up as "<page>: <calendar string>: Calendar View".
        AppAnalyticsUtil.setAnalytics(pageURL+": " + getResources().getString(R.string.calendar_string) + ": Calendar View");
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(velvizaHomePage != null){
                    Fragment eventCreate = new EventCreate();
                    Bundle bundle = new Bundle();
                    bundle.putLong("objectId",objectId);
                    bundle.putLong("objectRefId",objectRefId);
                    bundle.putString("objectRefName",objectRefName);
                    String associatedType = associationType;
                    // From home the new appointment is tied to "Calendar" instead of the
                    // association passed in.
                    if("home".equals(isFrom)){
                        associatedType = "Calendar";
                    }
                    bundle.putString("associationType",associatedType);
                    String currentTag = getTag();
                    if(getParentFragment() != null){
                        currentTag = getParentFragment().getTag();
                    }
                    bundle.putString("fragmentName", currentTag);
                    bundle.putString("isFrom",isFrom);
                    bundle.putString("actionType","New");
                    eventCreate.setArguments(bundle);
                    // The tag depends on the flow: "Appointment_New" from home,
                    // "ActivityAppointment_New" for the email object, otherwise
                    // "AppViewAppointment_New"; for example objectId 5 and objectRefId 42 from an
                    // app view give "AppViewAppointment_New_5_42".
                    String newFragmentName = "Appointment_New";
                    if(!"home".equals(isFrom)){
                        if(objectId == AppConstants.OBJECT_EMAIL){
                            newFragmentName = "ActivityAppointment_New";
                        }
                        else {
                            newFragmentName = "AppViewAppointment_New";
                        }
                    }
                    newFragmentName = newFragmentName + "_" + objectId + "_" + objectRefId;
                    velvizaHomePage.switchFragment(eventCreate, newFragmentName);
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Turns on option menu callbacks, which start the view-mode choice in onCreateOptionsMenu.
        setHasOptionsMenu(true);
    }

    /**
     * Called by child tabs to show a count on the tab strip; the count is turned into text at the
     * given tab position.
     */
    public void setCountInTab(int position, int count){
        stlActivities.setCountWithText(position, String.valueOf(count));
    }

    private void switchTabletFragment(Fragment fragment, String tabSwitchName) {
        // Removes the fragment last shown under currentView and adds the new one in the same
        // transaction, so only one tab fragment sits in the tablet container at a time.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Fragment previousFragment = getChildFragmentManager().findFragmentByTag(currentView);
        if(previousFragment != null){
            fragmentTransaction.remove(previousFragment);
        }
        fragmentTransaction.add(R.id.fl_tablet_layout, fragment ,tabSwitchName);
        fragmentTransaction.commit();
        // Stored after commit so the next switch can find and remove this fragment by its tag.
        currentView = tabSwitchName;
    }
    /**
     * Set the value for type of view
     * @param item the view-type menu item.
     * @param isShowAlways whether the calendar configuration decides the view type and item visibility.
     */
    private void setViewType(MenuItem item, boolean isShowAlways) {
        // When isShowAlways is true, the calendar configuration from DefaultConstants decides the
        // starting mode and whether the toggle item is shown; a menu click passes false and keeps
        // the mode the user picked.
        AppUtil appUtil = new AppUtil(context);
        if(isShowAlways){
            defaultConstants = DefaultConstants.getDefaultConstantsInstance();
            List<String> calendarConfig = defaultConstants.getCalendarConfig();
            // More than one configured view: start with the first entry unless a mode is already
            // set, and show the toggle so the user can switch.
            if(calendarConfig != null && calendarConfig.size() > 1){
                if(viewAs == null){
                    viewAs = calendarConfig.get(0);
                }
                appUtil.viewTypeActionItemVisibility(item,null,true);
            }
            else if(calendarConfig != null &&calendarConfig.size() == 1 && viewAs == null){
                viewAs = calendarConfig.get(0);
                appUtil.viewTypeActionItemVisibility(item,null,false);
            }
            else {
                // No usable configuration falls back to list mode with the toggle hidden.
                if(viewAs == null){
                    viewAs = "LIST_VIEW";
                }
                appUtil.viewTypeActionItemVisibility(item,null,false);
            }
        }
        // Active status or tag filters override everything: for example statusCode "X" forces
        // LIST_VIEW and hides the toggle, even right after the user picked calendar.
        if("".equals(statusCode) && "".equals(selectedTags)){
            if(!"".equals(teamId) && isShowAlways){
                if(viewAs == null){
                    viewAs = "CALENDAR_VIEW";
                    item.setVisible(true);
                }
            }
        }
        else {
            viewAs = "LIST_VIEW";
            item.setVisible(false);
        }
        // Calendar mode hides both list layouts and builds the calendar on first use.
        if("CALENDAR_VIEW".equals(viewAs)){
            appUtil.updateViewTypeActionItem(item, null, R.drawable.ic_action_view_as_list, context.getResources().getString(R.string.view_as_list));
            llCalendarViewContainer.setVisibility(View.VISIBLE);
            llListViewContainer.setVisibility(View.GONE);
            if(llVerticalTabContainer != null){
                llVerticalTabContainer.setVisibility(View.GONE);
            }
            setCalenderViewVisibility(view);
        }
        else if("LIST_VIEW".equals(viewAs)){
            appUtil.updateViewTypeActionItem(item, null, R.drawable.ic_action_event, context.getResources().getString(R.string.view_as_calendar));
            llCalendarViewContainer.setVisibility(View.GONE);
            if(isTablet && ! "home".equals(isFrom)){
                if(llVerticalTabContainer != null){
                    llVerticalTabContainer.setVisibility(View.VISIBLE);
                }
            }
            else {
                llListViewContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Results that arrive after the fragment is detached are dropped, since the code below
        // needs resources and the activity.
        if(isAdded()){
            int responseCode = 0;
            if(resultData.containsKey("response_code")){
                responseCode = resultData.getInt("response_code");
            }
            String errorStatus = "";
            if(resultData.containsKey("error_status")){
                errorStatus = resultData.getString("error_status");
            }
            // Success needs both an empty error status and HTTP 200; a missing response_code is
            // read as 0 and counts as a failure.
            if(("".equals(errorStatus) && responseCode == HttpURLConnection.HTTP_OK)){
                // Rows reach the calendar only when calendar mode has been opened; otherwise the
                // fetched rows just stay in the provider.
                if(calendarViewHelper != null){
                    // Reads back the rows the service stored under this screen's listIdentifier
                    // and redraws the day view from them.
                    Cursor cursor = context.getContentResolver().query(ListHelper.EVENT_LIST_URI, null, "list_identifier=?", new String[]{listIdentifier}, null);
                    eventsResources.updateCalendarViewList(cursor);
                    calendarViewHelper.refreshDayView();
                }
            } else {
                // The error snackbar appears only while this fragment is visible to the user; its
                // click comes back to onMessageClick, which repeats the fetch.
                if(getUserVisibleHint()){
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), responseCode, this, errorStatus, true);
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Only the standalone case inflates the activities menu; the two embedded cases add
        // nothing here and the lookups below read whatever menu was passed in.
        if((isFromAppViewPage || isFromActivityViewPage) && velvizaHomePage.isTablet()){
        }
        else if(isFromAppViewPage || isFromActivityViewPage){
        }
        else {
            inflater.inflate(R.menu.activities_menu, menu);
        }
        searchItem = menu.findItem(R.id.action_search);
        // Search and advanced search are shown, while create and filter are hidden for this
        // screen.
        searchItem.setVisible(true);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchItem.setTitle(context.getResources().getString(R.string.search_events));
        MenuItem addActivity = menu.findItem(R.id.action_create);
        addActivity.setVisible(false);
        MenuItem advancedSearchItem = menu.findItem(R.id.action_advanced_search);
        advancedSearchItem.setVisible(true);
        MenuItem filterMenuItem = menu.findItem(R.id.action_filter);
        filterMenuItem.setVisible(false);
        MenuItem menuItem = menu.findItem(R.id.action_show_as);
        // Passing true lets the calendar configuration and active filters pick the starting mode
        // each time the menu is built.
        setViewType(menuItem, true);
        advancedSearchItem.setShowAsAction(MenuItemCompat.SHOW_AS_ACTION_NEVER);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint(context.getResources().getString(R.string.search_events).toLowerCase());
        MenuItemCompat.setOnActionExpandListener(searchItem,this);
        MenuItemCompat.setActionView(searchItem, searchView);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, boolean hasFocus) {
                if (hasFocus) {
                    // Set a delay for opening keyboard
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (inputManager != null) {
                                inputManager.showSoftInput(view.findFocus(), 0);
                            }
                        }
                    }, 200);
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Leading and trailing spaces are removed before the search screen opens;
                // returning false leaves the rest of the submit handling to the SearchView.
                query = query.trim();
                searchEvents(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any error snackbar is dismissed first, and an expanded search is collapsed, before the
        // chosen item is handled.
        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(),  0, this, "", false);
        if(searchItem != null && searchItem.isActionViewExpanded()){
            searchItem.collapseActionView();
        }
        switch (item.getItemId()) {
            case R.id.action_advanced_search:
                showAdvanceSearchLayout();
                break;
            case android.R.id.home:
                // Up goes to the home page for objectId when launched from another app; from home
                // it acts like Back, and in other cases it does nothing here.
                if(isFromOtherApp){
                    if(velvizaHomePage != null){
                        velvizaHomePage.switchHomePage(objectId, null, null, 0L, null);
                    }
                }
                else {
                    if(isFrom != null && "home".equals(isFrom)){
                        getActivity().onBackPressed();
                    }
                }
                break;
            case R.id.action_show_as:
                // The item title shows the mode it switches to, so a title matching "view as
                // calendar" means the user wants calendar mode; setViewType then redraws the item
                // for the opposite switch.
                String itemTitle = item.getTitle().toString();
                if(context.getResources().getString(R.string.view_as_calendar).equals(itemTitle)){
                    viewAs = "CALENDAR_VIEW";
                }
                else if(context.getResources().getString(R.string.view_as_list).equals(itemTitle)){
                    viewAs = "LIST_VIEW";
                }
                setViewType(item, false);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Handled items still return the superclass result rather than true.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Opens the events list in plain search mode with the trimmed text, carrying the same object
     * reference and association so results stay scoped to this screen.
     */
    private void searchEvents(String searchText) {
        if (velvizaHomePage != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("objectId", objectId);
            bundle.putLong("objectRefId", objectRefId);
            bundle.putString("objectRefName",objectRefName);
            bundle.putString("isFrom",isFrom);
            bundle.putBoolean("isFromActivitiesList", false);
            bundle.putBoolean("isSearch", true);
            String associated = associationType;
            if("home".equals(isFrom)){
                associated = "Calendar";
            }
            bundle.putString("associationType",associated);
            bundle.putBoolean("isAdvancedSearch", false);
            bundle.putString("searchText", searchText);
            String currentTag = getTag();
            if(getParentFragment() != null){
                currentTag = getParentFragment().getTag();
            }
            bundle.putString("fragmentName", currentTag);
            Fragment eventsList = new EventsList();
            eventsList.setArguments(bundle);
            // Uses the same three-way naming as event creation; for example home with objectId 5
            // and objectRefId 42 gives "SearchEventsList_5_42".
            String newFragmentName = "SearchEventsList";
            if(!"home".equals(isFrom)){
                if(objectId == AppConstants.OBJECT_EMAIL){
                    newFragmentName = "ActivitySearchEventsList";
                }
                else {
                    newFragmentName = "AppViewSearchEventsList";
                }
            }
            newFragmentName = newFragmentName + "_" + objectId + "_" + objectRefId;
            velvizaHomePage.switchFragment(eventsList, newFragmentName);
        }
    }

    /**
     * Open the special view to allow the user to advance search.
     */
    private void showAdvanceSearchLayout() {
        if (velvizaHomePage != null) {
            // Same target list as a text search but with isAdvancedSearch true and no search text,
            // so the list opens its advanced search form.
            Fragment eventsList = new EventsList();
            Bundle bundle = new Bundle();
            bundle.putLong("objectId", objectId);
            bundle.putLong("objectRefId", objectRefId);
            bundle.putString("objectRefName",objectRefName);
            bundle.putString("isFrom",isFrom);
            bundle.putBoolean("isFromActivitiesList", false);
            bundle.putBoolean("isSearch", false);
            bundle.putBoolean("isAdvancedSearch", true);
            String associated = associationType;
            if("home".equals(isFrom)){
                associated = "Calendar";
            }
            bundle.putString("associationType",associated);
            bundle.putString("searchText", null);
            String currentTag = getTag();
            if(getParentFragment() != null){
                currentTag = getParentFragment().getTag();
            }
            bundle.putString("fragmentName", currentTag);
            eventsList.setArguments(bundle);
            String newFragmentName = "SearchEventsList";
            if(!"home".equals(isFrom)){
                if(objectId == AppConstants.OBJECT_EMAIL){
                    newFragmentName = "ActivitySearchEventsList";
                }
                else {
                    newFragmentName = "AppViewSearchEventsList";
                }
            }
            newFragmentName = newFragmentName + "_" + objectId + "_" + objectRefId ;
            velvizaHomePage.switchFragment(eventsList, newFragmentName);
        }
    }

    /**
     * Calendar view to show.
     * @param view pass the current view of fragment.
     */
    private void setCalenderViewVisibility(View view) {
        // The calendar is built only once per fragment instance; later mode switches only change
        // which layout is visible.
        if(calendarViewHelper == null){
            calendarViewHelper = new CalendarViewHelper();
            eventsResources = new CalendarEventsResource("Calendar");
            // Loads rows already stored for this listIdentifier so the calendar can draw cached
            // events before any new fetch returns.
            Cursor cursor = context.getContentResolver().query(ListHelper.EVENT_LIST_URI, null, "list_identifier=?", new String[]{listIdentifier}, null);
            // The helper is set up with this fragment as its listener, so the date-range fetch,
            // create and view callbacks below come from the calendar.
            calendarViewHelper.setCalendarView(view, context, getChildFragmentManager(), eventsResources, this);
            // The event loader's background thread is started here for the first display; onPause
            // stops it and onResume starts it again.
            calendarViewHelper.getDayFactoryInstatnce().getEventLoader().startBackgroundThread();
            eventsResources.updateCalendarViewList(cursor);
            eventsResources.updateContext(getActivity());
            calendarViewHelper.refreshDayView();
        }
    }

    private void refreshEvents() {
        if(overDue != null){
            // Each tab's argument bundle is updated even when the tab is not attached, so a tab
            // created later still reads the new object reference.
            Bundle bundle = overDue.getArguments();
            bundle.putLong("objectRefId", objectRefId);
            bundle.putString("objectRefName", objectRefName);
            // Attached tabs also get the new details directly and reload now.
            if(overDue.isAdded()){
                ((Events)overDue).setObjectDetails(objectRefId, objectRefName);
                ((Events)overDue).refreshEvents();
            }
        }
        if(toDays != null){
            Bundle bundle = toDays.getArguments();
            bundle.putLong("objectRefId", objectRefId);
            bundle.putString("objectRefName", objectRefName);
            if(toDays.isAdded()){
                ((Events)toDays).setObjectDetails(objectRefId, objectRefName);
                ((Events)toDays).refreshEvents();
            }
        }
        if(upcoming != null){
            Bundle bundle = upcoming.getArguments();
            bundle.putLong("objectRefId", objectRefId);
            bundle.putString("objectRefName", objectRefName);
            if(upcoming.isAdded()){
                ((Events)upcoming).setObjectDetails(objectRefId, objectRefName);
                ((Events)upcoming).refreshEvents();
            }
        }
        if(completed != null){
            Bundle bundle = completed.getArguments();
            bundle.putLong("objectRefId", objectRefId);
            bundle.putString("objectRefName", objectRefName);
            if(completed.isAdded()){
                ((Events)completed).setObjectDetails(objectRefId, objectRefName);
                ((Events)completed).refreshEvents();
            }
        }
        // Refetches the calendar data for the full range gathered so far; with loaderId 0 the
        // result comes back through onReceiveResult.
        getAllMyActivitiesByStartDateEndDate(commonUtil, startTimeInMilliseconds, endTimeInMilliseconds, 0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            // Outside home the title is the object reference name with "Calendar" as subtitle;
            // from home the title and subtitle passed in at launch are used.
            String name = objectRefName, optionalName = null;
            if(!"home".equals(isFrom)){
                optionalName = "Calendar";
            }
            if("home".equals(isFrom)){
                name = actionBarTitleString;
                optionalName = actionBarSubTitleString;
            }
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            if(velvizaHomePage != null){
                // Phones and top-level screens always set the title; tablets from home also set
                // it, even when this fragment is nested.
                if(!velvizaHomePage.isTablet() || getParentFragment() == null){
                    velvizaHomePage.updateActionBarDetails(name, optionalName);
                }
                if(velvizaHomePage.isTablet() && "home".equals(isFrom)){
                    velvizaHomePage.updateActionBarDetails(name, optionalName);
                }
            }
            // Another screen can set isRefresh in these arguments to ask for a reload; it is
            // cleared first so the reload happens once, and the object reference is read again
            // from the same bundle.
            if(getArguments() != null && getArguments().getBoolean("isRefresh",false)){
                getArguments().putBoolean("isRefresh",false);
                objectRefId = getArguments().getLong("objectRefId", 0L);
                objectRefName = getArguments().getString("objectRefName",null);
                refreshEvents();
            }
        }
    }

    @Override
    public void getAllMyActivitiesByStartDateEndDate(AppCommonUtil appCommonUtil, long startTime, long endTime, int loaderId) {
        // Widens the stored range instead of replacing it: with a stored range of 100 to 200, a
        // request for 50 to 150 leaves it at 50 to 200. A stored value of 0 is treated as unset
        // and taken as is.
        if(startTimeInMilliseconds == 0 || (startTimeInMilliseconds > startTime)){
            startTimeInMilliseconds = startTime;
        }
        if(endTimeInMilliseconds == 0 || (endTime > endTimeInMilliseconds)){
            endTimeInMilliseconds = endTime;
        }
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(startTime);
        // The timestamps are formatted with an English-locale pattern such as weekday, day, month,
        // year and time, and " GMT" is appended below as fixed text.
        CharSequence convertedDateSeq = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH).format(selectedDate.getTime());

        Calendar selectedEndDate = Calendar.getInstance();
        selectedEndDate.setTimeInMillis(endTime);
        CharSequence convertedEndDateSeq = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH).format(selectedEndDate.getTime());

        // Names and values are kept in two parallel lists, so each name must be added together
        // with its value at the same index.
        List<String> headerParams = new ArrayList<String>();
        List<String> values = new ArrayList<String>();
        headerParams.add("sessionKey");
        values.add(VelvizaGlobalConfigData.getSessionKey());
        headerParams.add("objectId");
        values.add(String.valueOf(objectId));
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        // From home the reference is the signed-in user's employee id; otherwise it is the object
        // reference this screen was opened for.
        if("home".equals(isFrom)){
            headerParams.add("objectRefId");
            values.add(defaultConstants.getUserData().getEmployeeId());
        }
        else {
            headerParams.add("objectRefId");
            values.add(String.valueOf(objectRefId));
        }
        if(!"".equals(statusCode)){
            headerParams.add("statusCode");
            values.add(statusCode);
        }
        headerParams.add("startDate");
        values.add(convertedDateSeq.toString() + " GMT");
        headerParams.add("endDate");
        values.add(convertedEndDateSeq.toString() + " GMT");
        headerParams.add("isFrom");
        values.add(calendarIsFrom);
        // An employee filter is sent only for a named calendar source other than "allCalendar".
        if(!"".equals(calendarIsFrom) && !"allCalendar".equals(calendarIsFrom)){
            headerParams.add("employeeId");
            values.add(selectedEmployeeId);
        }
        if(!"".equals(teamId)){
            headerParams.add("teamId");
            values.add(teamId);
        }
        // Tags are sent as a JSON object with an "id" array holding the tag string, for example
        // {"id":["7"]}; without tags the literal "{}" is sent.
        if(!"".equals(selectedTags)){
            JSONArray tagIds = new JSONArray();
            tagIds.put(selectedTags);
            JSONObject tagObject = new JSONObject();
            try {
                tagObject.put("id", tagIds);
            } catch (JSONException e) {
                // A JSON error is only logged, and the object is sent in whatever state it
                // reached.
                Log.d("CalendarViewEventList", "getAllMyActivitiesByStartDateEndDate: " + e.getMessage());
            }
            headerParams.add("selectedTags");
            values.add(tagObject.toString());
        }
        else {
            headerParams.add("selectedTags");
            values.add("{}");
        }
        headerParams.add("isFromApp");
        values.add(isFrom);
        headerParams.add("b");
        values.add("1");
        headerParams.add("activityType");
        values.add("Appointment");
        headerParams.add("ignoreTimezone");
        values.add("true");
        headerParams.add("resType");
        values.add("mobile");

        // The fetch runs only while a context is held; the service stores rows under
        // listIdentifier in the event list provider and reports back to this fragment.
        if(context != null) {
            AppUtil.startService(context, URLConstants.BASE_URL + "dao/activities?a=getAllMyActivitiesByStartDateEndDate", AppConstants.OBJECT_ACTIVITIES, headerParams,
                    values, loaderId, listIdentifier, this, ListHelper.EVENT_LIST_URI, null, "event_list", "CalendarView", false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the calendar's loader thread while paused, but only if the calendar was ever
        // built.
        if(calendarViewHelper != null){
            calendarViewHelper.getDayFactoryInstatnce().getEventLoader().stopBackgroundThread();
        }
        // Also hides the keyboard and any open error snackbar, so neither remains on the next
        // screen.
        AppCommonUtil.hideSoftKeyboard(context, getView());
        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(),  0, this, "", false);
    }

    @Override
    public void setTodayDate() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the loader thread stopped in onPause; without a calendar there is nothing to
        // restart.
        if(calendarViewHelper != null){
            calendarViewHelper.getDayFactoryInstatnce().getEventLoader().startBackgroundThread();
        }
    }

    @Override
    public void updateCalendarView(boolean isReset, Calendar selectedDate) {
    }

    @Override
    public void updateDayView(Calendar dayDate) {
    }

    @Override
    public void onCreateEvent(long startTime, long endTime) {
        // A long press on an empty calendar slot opens creation for that time span; an open search
        // field is closed first.
        if(searchItem != null && searchItem.isActionViewExpanded()){
            searchItem.collapseActionView();
        }
        if (velvizaHomePage != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("objectId", objectId);
            bundle.putLong("objectRefId", objectRefId);
            String associated = associationType;
            // From home this also overwrites the objectRefName field with "Calendar", so later
            // bundles from this fragment carry that name too.
            if("home".equals(isFrom)){
                objectRefName = "Calendar";
                associated = "Calendar";
            }
            bundle.putString("objectRefName",objectRefName);
            bundle.putString("associationType",associated);
            // The slot times picked in the calendar are passed so the new appointment starts with
            // that span.
            bundle.putLong("startTimeInMilliseconds",startTime);
            bundle.putLong("endTimeInMilliseconds",endTime);
            String currentTag = getTag();
            if(getParentFragment() != null){
                currentTag = getParentFragment().getTag();
            }
            bundle.putString("fragmentName", currentTag);
            bundle.putString("isFrom", isFrom);
            bundle.putString("actionType","New");
            Fragment eventCreate = new EventCreate();
            eventCreate.setArguments(bundle);
            String newFragmentName = "Appointment_New";
            if(!"home".equals(isFrom)){
                if(objectId == AppConstants.OBJECT_EMAIL){
                    newFragmentName = "ActivityAppointment_New";
                }
                else {
                    newFragmentName = "AppViewAppointment_New";
                }
            }
            newFragmentName = newFragmentName + "_" + objectId + "_" + objectRefId;
            velvizaHomePage.switchFragment(eventCreate, newFragmentName);
        }
    }

    @Override
    public void onDayChange(long time) {
    }

    @Override
    public void onViewEvent(Event selectedEvent) {
        // Opens the tapped event with enough provider details for the detail screen to read it
        // from the same list rows.
        if (velvizaHomePage != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("objectId", objectId);
            bundle.putLong("objectRefId", objectRefId);
            bundle.putString("objectRefName",objectRefName);
            bundle.putString("isFrom",isFrom);
            bundle.putString("providerURIList",ListHelper.EVENT_LIST_URI.toString());
            bundle.putString("listIdentifierId",listIdentifier);
            bundle.putInt("indexPosition", selectedEvent.getSelfAttendeeStatus());
            bundle.putBoolean("isActivityViewPage",isFromActivityViewPage);
            String associated = associationType;
            if("home".equals(isFrom)){
                associated = "Calendar";
            }
            bundle.putString("associationType",associated);
            bundle.putString("activityType","Events");
            String currentTag = getTag();
            if(getParentFragment() != null){
                currentTag = getParentFragment().getTag();
            }
            bundle.putString("fragmentName", currentTag);
            Fragment viewObjectEvent = new ViewActivityObject();
            // From home the detail opens in ActivitiesFragment with its own side menus; elsewhere
            // it opens in ViewActivityObject.
            if ("home".equals(isFrom)) {
                ArrayList<String> rightMenus = new ArrayList<String>();
                rightMenus.add("News Feed");
                rightMenus.add("Emails");
                rightMenus.add("Notes");
                rightMenus.add("Documents");
                bundle.putStringArrayList("rightMenuList",rightMenus);
                viewObjectEvent = new ActivitiesFragment();
            }
            viewObjectEvent.setArguments(bundle);
            String newFragmentName = "ViewEvents";
            // The tag follows the same three-way naming; for example objectId 5 and objectRefId 42
            // outside home, not email, give "AppViewEvents_5_42".
            if(!"home".equals(isFrom)){
                if(objectId == AppConstants.OBJECT_EMAIL){
                    newFragmentName = "ActivityViewViewEvents";
                }
                else {
                    newFragmentName = "AppViewEvents";
                }
            }
            newFragmentName = newFragmentName + "_" + objectId + "_" + objectRefId;
            velvizaHomePage.switchFragment(viewObjectEvent, newFragmentName);
        }
    }

    @Override
    public void onHttpResponse(String response, String reqTAG) throws JSONException, ParseException {
        if (response != null) {
            // Only the mark-as-complete response is handled here; other tags and null responses
            // are ignored.
            if ("updateActivityWithMarkAsComplete".equals(reqTAG)) {
                String fragmentName = null;
                if(getArguments().containsKey("fragmentName")){
                    fragmentName = getArguments().getString("fragmentName");
                }
                // Marks the screen named fragmentName in the parent's manager for reload, using
                // the same isRefresh flag this class's onHiddenChanged reads.
                if(fragmentName != null && !"".equals(fragmentName) && getParentFragment() != null){
                    Fragment fragment = getParentFragment().getFragmentManager().findFragmentByTag(fragmentName);
                    if(fragment != null){
                        fragment.getArguments().putBoolean("isRefresh",true);
                    }
                }
                JSONObject jsonObject = new JSONObject(response);
                long selectedActivityId = jsonObject.optLong("activityId");
                // Deletes the completed activity's row under this listIdentifier right away, so it
                // leaves the local list before the reload.
                context.getContentResolver().delete(ListHelper.EVENT_LIST_URI, "_id=? AND list_identifier=?", new String[]{String.valueOf(selectedActivityId), listIdentifier});
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshEvents();
                        if(isAdded()){
                            Toast.makeText(getActivity(), getResources().getString(R.string.event) + " " +
                                    getResources().getString(R.string.completed) + " " + getResources().getString(R.string.successfully) + ".", Toast.LENGTH_SHORT).show();
                        }
                        ProgressOverlay.removeProgress();
                    }
                }, 1000);
            }
        }
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Returning true lets the search item expand and collapse as normal.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        return true;
    }

    @Override
    public void onMessageClick(Parcelable token, Bundle reply) {
        // Retry from the error snackbar repeats the fetch for the whole range gathered so far.
        getAllMyActivitiesByStartDateEndDate(commonUtil, startTimeInMilliseconds, endTimeInMilliseconds, 0);
    }
}
