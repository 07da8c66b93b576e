/*
 * Shows follow-ups in one of two forms: as four tab fragments (today, overdue, upcoming,
 * completed) or as a calendar day view, chosen by an options-menu toggle. onCreateView reads the
 * arguments and builds one Followups fragment per tab. It puts them in a ViewPager with sliding
 * tabs or, on tablets outside the home screen, in a vertical title list that swaps a single child
 * fragment. A filter panel picks an app and a subordinate employee, and Apply sends the choice
 * either to the list tabs or to a new calendar request; list and calendar keep separate filter
 * fields. Calendar data is fetched by a background service, stored in the follow-ups content
 * provider under listIdentifier, and read back from there in onReceiveResult. setViewType relies
 * on the containers found in onCreateView.
 */
package com.velviza.activities.followups;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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
import com.velviza.customviews.FloatingActionsMenu;
import com.velviza.customviews.SlidingTabLayout;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class CalendarViewFollowupsList used to display the events in calendar view.
 */

public class CalendarViewFollowupsList extends Fragment implements OnCalendarDayViewEvents, APIResponseHandler, OnHttpResponse,OnAppClick,
		MenuItemCompat.OnActionExpandListener, SnackBar.OnMessageClickListener {

	private Context context;

	private CalendarViewHelper calendarViewHelper;

	private CalendarEventsResource eventsResources;

	/**
	 * Earliest start of any calendar range requested so far; 0 means no range yet, and
	 * getAllMyActivitiesByStartDateEndDate only ever moves it earlier.
	 */
	private long startTimeInMilliseconds;

	/**
	 * Latest end of any calendar range requested so far; 0 means unset, and it only moves later.
	 * With the start it forms the window that refreshFollowups and onMessageClick request again.
	 */
	private long endTimeInMilliseconds;

	private long objectId;

	private long objectRefId;

	private String objectRefName;

	private String associationType;

	private SlidingTabLayout stlActivities;

	private LinearLayout llFilterContainer;

	private Spinner spEmployees;

	/**
	 * Holds "CALENDAR_VIEW" or "LIST_VIEW". It stays null until setViewType picks a default from
	 * the follow-ups config, and once set that default is not applied again.
	 */
	private String viewAs = null;

	private LinearLayout llListViewContainer;

	private LinearLayout llCalendarViewContainer;

	private AppCommonUtil commonUtil;

	private MenuItem searchItem;

	private boolean isFromOtherApp;

	/**
	 * True while a non-empty filter from the panel is in force. It selects the filled filter icon
	 * and decides whether filter ids are sent with calendar requests.
	 */
	private boolean isFilter;

	private boolean isFromAppViewPage = false;

	private String isFrom;

	private String isFromApps;
	
	private String calendarIsFrom;

	private String fragmentName;

	/**
	 * Key that links calendar rows in the follow-ups content provider to this screen. It is
	 * written into each calendar request and used as the selection argument when the rows are read
	 * back.
	 */
	private String listIdentifier;

	/**
	 * App filter for the calendar request, 0 for none. Only Apply sets it, and only while the
	 * calendar is showing.
	 */
	private long filterByObjectIdCalendar;

	private long filterByEmployeeIdCalendar;
	
	/**
	 * App and employee filters for the list tabs. They are kept apart from the calendar pair, so a
	 * filter applied in one view leaves the other view unchanged.
	 */
	private long filterByObjectIdList;

	private long filterByEmployeeIdList;

	/**
	 * The four tab fragments are created on every onCreateView, even when a tab is not shown, so
	 * the refresh code can always reach them through these fields.
	 */
	private Fragment toDays, overdue, upcoming, completed;

	private DefaultConstants defaultConstants;

    private boolean isTablet = false;

    private LinearLayout llVerticalTabContainer;

    private ListView lvTabletActions;

    /**
     * Tag of the fragment currently added by switchTabletFragment, so the next switch can find and
     * remove it.
     */
    private String currentView;

    private String employeeId;

	private String title;

	private View view;

	private VelvizaHomePage velvizaHomePage;

	private String actionBarTitleString;

	private String actionBarSubTitleString;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.calendar_view, container, false);
		context = getActivity();
		commonUtil = new AppCommonUtil(getActivity());
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		velvizaHomePage = (VelvizaHomePage) getActivity();

		// Any key missing from the arguments falls back to the default given in each call: 0, null
		// or an empty string.
		Bundle bundle = getArguments();
		if(bundle != null) {
			objectId = bundle.getLong("objectId", 0);
			objectRefId = bundle.getLong("objectRefId", 0);
			objectRefName = bundle.getString("objectRefName", null);
			associationType = bundle.getString("associationType", "");
			isFromOtherApp = bundle.getBoolean("isFromOtherApp", false);
			isFrom = bundle.getString("isFrom", null);
			isFromAppViewPage = bundle.getBoolean("isAppViewPage", false);
			title = bundle.getString("title", "");
			isFromApps = bundle.getString("isFromApps", "");
			employeeId = bundle.getString("employeeId", "");
			calendarIsFrom = bundle.getString("calendarIsFrom","");
			actionBarTitleString = bundle.getString("actionBarTitle", "");
			actionBarSubTitleString =  bundle.getString("actionBarSubTitle", "");
			// The filter fields are still 0 here. For objectId 5 and objectRefId 42 the identifier
			// is "5 : 42 : Calendar : 0 : 0", and it stays fixed for the life of the view even
			// when filters change later.
			listIdentifier = objectId+" : "+objectRefId+" : Calendar : "+filterByObjectIdList+" : "+filterByEmployeeIdList;
			// Runs the on-show work now: it sets the action bar title and handles any refresh
			// flags in the arguments. llFilterContainer is still null at this point, and that
			// method checks for null before using it.
			onHiddenChanged(false);
		}


		// Analytics label: the home label by default, or the app name mapped from objectId
		// followed by ": Collaboration " when getObjectToApp returns a non-empty name.
		String analyticsScreenName = getResources().getString(R.string.homepage);

        if ("home".equals(isFrom))
            analyticsScreenName = getResources().getString(R.string.homepage);

        else if(!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId))))
            analyticsScreenName = commonUtil.getObjectToApp(String.valueOf(objectId))+": Collaboration ";


		AppAnalyticsUtil.setAnalytics(analyticsScreenName + ": " + getResources().getString(R.string.followups_string) + ": Calendar View");

		llListViewContainer = (LinearLayout) view.findViewById(R.id.ll_tab_list_container);

        llVerticalTabContainer = (LinearLayout) view.findViewById(R.id.ll_vertical_tab_container);

		stlActivities = (SlidingTabLayout) view.findViewById(R.id.stl_activities);
		ViewPager vpFollowups = (ViewPager) view.findViewById(R.id.vp_activities);

		llCalendarViewContainer = (LinearLayout) view.findViewById(R.id.ll_calendar_container);

		llFilterContainer = (LinearLayout) view.findViewById(R.id.ll_filter_container);

        isTablet = context.getResources().getBoolean(R.bool.is_tablet);

		// Tab titles. The tablet click listener matches them by text, so a changed title here must
		// be changed there too.
		List<String> titles = new ArrayList<>();
		titles.add("Today's Follow Ups");
		titles.add("Overdue Follow Ups");
		titles.add("Upcoming Follow Ups");
		titles.add("Completed Follow Ups");

		final List<Fragment> fragments = new ArrayList<>();
		// On the recently completed screen only the completed tab is kept. removeAll on the list
		// itself empties it, and then the single title is added back.
		if("Recently Completed Followups".equals(title)){
			titles.removeAll(titles);
			titles.add("Completed Follow Ups");
		}
		{

			/**Today's FollowUps from all Apps -Tab1**/
			toDays = new Followups();
			((Followups) toDays).initCalendarView(this);

			Bundle todayFollowUps = new Bundle();
			todayFollowUps.putString("type", "Today's");
			// tabIndex is the number of tabs added so far, so it matches the tab's position only
			// when the earlier tabs were added.
			todayFollowUps.putInt("tabIndex", fragments.size());
			todayFollowUps.putString("noDataMessage",
					"No today's followups found.");
			todayFollowUps.putLong("objectId", objectId);
			todayFollowUps.putLong("objectRefId", objectRefId);
			todayFollowUps.putString("objectRefName", objectRefName);
			todayFollowUps.putString("associationType", associationType);
			todayFollowUps.putString("isFrom", isFrom);
			todayFollowUps.putString("isFromApps", isFromApps);
			todayFollowUps.putString("employeeId", employeeId);
			// The child gets the outer fragment's tag when this fragment is nested, and this
			// fragment's own tag otherwise.
			if (getParentFragment() != null) {
				todayFollowUps.putString("fragmentName", getParentFragment()
						.getTag());

			} else {
				todayFollowUps.putString("fragmentName",
						getTag());
			}
			todayFollowUps.putString("followupstype", "todaysFollowup");

			todayFollowUps.putString("followupsTabName", "Today's Follow Ups");
			todayFollowUps
					.putString("url",
							"dao/activities?a=getAllFollowUps&ac=common");
			// Each tab gets its own loader id, 0 to 3, so their loaders stay apart.
			todayFollowUps.putInt("loaderId", 0);
			toDays.setArguments(todayFollowUps);

			// Today's tab joins the pager only when opened from "home" or "App", and never on the
			// recently completed screen. For any other isFrom value it is built but left out.
			if(!"Recently Completed Followups".equals(title)) {
				if ("home".equals(isFrom)) {
					fragments.add(toDays);

				}
				if ("App".equals(isFrom))
					fragments.add(toDays);
			}
		}
		{

			/**Overdue FollowUps from all Apps -Tab2**/
			overdue = new Followups();
			((Followups) overdue).initCalendarView(this);

			Bundle overdueFollowUps = new Bundle();
			overdueFollowUps.putString("type", "Overdue");
			// With isFrom "home", today's tab is already in the list, so this tab gets tabIndex 1.
			overdueFollowUps.putInt("tabIndex", fragments.size());
			overdueFollowUps.putString("noDataMessage",
					"No overdue followups found.");
			overdueFollowUps.putLong("objectId", objectId);
			overdueFollowUps.putLong("objectRefId", objectRefId);
			overdueFollowUps.putString("objectRefName", objectRefName);
			overdueFollowUps.putString("associationType", associationType);
			overdueFollowUps.putString("isFrom", isFrom);
			overdueFollowUps.putString("isFromApps", isFromApps);
			overdueFollowUps.putString("employeeId", employeeId);
			if (getParentFragment() != null) {
				overdueFollowUps.putString("fragmentName", getParentFragment()
						.getTag());

			} else {
				overdueFollowUps.putString("fragmentName",
						getTag());
			}
			overdueFollowUps.putString("followupstype", "overdueFollowup");
			overdueFollowUps.putString("followupsTabName", "Overdue Follow Ups");
			overdueFollowUps
					.putString("url",
							"dao/activities?a=getAllFollowUps&ac=common");
			overdueFollowUps.putInt("loaderId", 1);
			overdue.setArguments(overdueFollowUps);

			if(!"Recently Completed Followups".equals(title)) {
				if ("home".equals(isFrom))
					fragments.add(overdue);
				if ("App".equals(isFrom))
					fragments.add(overdue);
			}
		}
		{

			/**Upcoming FollowUps from all Apps -Tab3**/
			upcoming = new Followups();
			((Followups) upcoming).initCalendarView(this);

			Bundle upcomingFollowUps = new Bundle();
			upcomingFollowUps.putString("type", "Upcoming");
			upcomingFollowUps.putInt("tabIndex", fragments.size());
			upcomingFollowUps.putString("noDataMessage",
					"No upcoming followups found.");
			upcomingFollowUps.putLong("objectId", objectId);
			upcomingFollowUps.putLong("objectRefId", objectRefId);
			upcomingFollowUps.putString("objectRefName", objectRefName);
			upcomingFollowUps.putString("associationType", associationType);
			upcomingFollowUps.putString("isFrom", isFrom);
			upcomingFollowUps.putString("isFromApps", isFromApps);
			upcomingFollowUps.putString("employeeId", employeeId);
			if (getParentFragment() != null) {
				upcomingFollowUps.putString("fragmentName", getParentFragment()
						.getTag());

			} else {
				upcomingFollowUps.putString("fragmentName",
						getTag());
			}
			upcomingFollowUps.putString("followupstype", "upcomingFollowup");
			upcomingFollowUps.putString("followupsTabName", "Upcoming Follow Ups");
			upcomingFollowUps
					.putString("url",
							"dao/activities?a=getAllFollowUps&ac=common");
			upcomingFollowUps.putInt("loaderId", 2);
			upcoming.setArguments(upcomingFollowUps);

			if(!"Recently Completed Followups".equals(title)) {
				if ("home".equals(isFrom))
					fragments.add(upcoming);

				if ("App".equals(isFrom))
					fragments.add(upcoming);
			}

		}
		{

			/**Completed FollowUps from all Apps -Tab4**/
			completed = new Followups();
			((Followups) completed).initCalendarView(this);

			Bundle completedFollowUps = new Bundle();
			completedFollowUps.putString("type", "Completed");
			completedFollowUps.putInt("tabIndex", fragments.size());
			completedFollowUps.putString("noDataMessage",
					"No completed followups found.");
			completedFollowUps.putLong("objectId", objectId);
			completedFollowUps.putLong("objectRefId", objectRefId);
			completedFollowUps.putString("objectRefName", objectRefName);
			completedFollowUps.putString("associationType", associationType);
			completedFollowUps.putString("isFrom", isFrom);
			completedFollowUps.putString("isFromApps", isFromApps);
			completedFollowUps.putString("employeeId", employeeId);
			if (getParentFragment() != null) {
				completedFollowUps.putString("fragmentName", getParentFragment()
						.getTag());

			} else {
				completedFollowUps.putString("fragmentName",
						getTag());
			}
			completedFollowUps.putString("followupstype", "completedFollowup");
			completedFollowUps.putString("followupsTabName", "Completed Follow Ups");
			completedFollowUps
					.putString("url",
							"dao/activities?a=getAllFollowUps&ac=common");
			completedFollowUps.putInt("loaderId", 3);
			completed.setArguments(completedFollowUps);
			// The completed tab joins the pager for isFrom "App". On the recently completed screen
			// it is the only tab and gets tabIndex 0. With "home" it is built but not added.
			if(!"Recently Completed Followups".equals(title)) {

				if ("App".equals(isFrom)) {
					fragments.add(completed);
				}

			} else {
				fragments.add(completed);
			}
		}

        // Tablet layout outside home: a vertical list of titles plus one child fragment at a time
        // in fl_tablet_layout, in place of the pager.
        if(isTablet && !"home".equals(isFrom)) {

            if (llVerticalTabContainer != null)
                llVerticalTabContainer.setVisibility(View.VISIBLE);

            llListViewContainer.setVisibility(View.GONE);

            lvTabletActions = (ListView) view.findViewById(R.id.lv_list_actions);

            final VerticalTabAdapter verticalTabAdapter = new VerticalTabAdapter(context, R.layout.tablet_action_row, titles, false, lvTabletActions);
            lvTabletActions.setAdapter(verticalTabAdapter);

            // Row 0 is checked and its fragment is loaded before any tap.
            lvTabletActions.setItemChecked(0, true);
            // The first row is the completed tab on the recently completed screen, and today's tab
            // otherwise.
            switchTabletFragment("Completed Follow Ups".equals(titles.get(0)) ? completed : toDays, titles.get(0));

            lvTabletActions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                // Position of the row shown last. It starts at 0 to match the row loaded above, so
                // tapping that row again does nothing.
                int lastSelectedPosition = 0;

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if(lastSelectedPosition == position) {
                        return;
                    }

                    lvTabletActions.setItemChecked(position, true);
                    verticalTabAdapter.notifyDataSetChanged();
                    lastSelectedPosition = position;

                    // The title text picks the fragment, so the same code works for both the
                    // four-title list and the one-title list.
                    String resourceName = titles.get(position);

                    if("Overdue Follow Ups".equals(resourceName)){

                        switchTabletFragment(overdue, resourceName);

                    } else if("Today's Follow Ups".equals(resourceName)){

                        switchTabletFragment(toDays, resourceName);

                    } else if("Upcoming Follow Ups".equals(resourceName)){

                        switchTabletFragment(upcoming, resourceName);

                    } else if ("Completed Follow Ups".equals(resourceName)){

                        switchTabletFragment(completed, resourceName);

                    }

                }
            });

        } else {

            if (llVerticalTabContainer != null)
                llVerticalTabContainer.setVisibility(View.GONE);

            llListViewContainer.setVisibility(View.VISIBLE);

            vpFollowups.setAdapter(new CalendarPagerAdapter(
                    getChildFragmentManager(), fragments, titles));
            // A limit of 4 keeps every page's fragment alive, since there are at most four pages,
            // so refresh calls made through the tab fields reach fragments that stay attached.
            vpFollowups.setOffscreenPageLimit(4);
            stlActivities.setCustomTabView(R.layout.tab_indicator,
                    android.R.id.text1);

            stlActivities.setSelectedIndicatorColors(AppCommonUtil.getColor(context, android.R.color.white));
            stlActivities.setDistributeEvenly(true);
            stlActivities.setViewPager(vpFollowups);

        }

		// Tag handed to the floating menu; both branches give this fragment's own tag.
		String createOptionsTag = getTag();
        if(velvizaHomePage.isTablet())
            createOptionsTag = getTag();


		// From home, the shared floating create menu is loaded. From an app whose objectId maps to
		// an app name, a single create button opens FollowupCreate instead.
		if("home".equals(isFrom))
			AppUtil.loadFloatingMenu(context, view, AppConstants.OBJECT_ACTIVITIES, createOptionsTag, null);
		else if(!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
			FloatingActionButton createAction = (FloatingActionButton) view.findViewById(R.id.fab_createaction);
			createAction.setColor(AppCommonUtil.getColor(context, R.color.primary));
			createAction.setVisibility(View.VISIBLE);
			createAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (llFilterContainer.getVisibility() == View.VISIBLE) {
						llFilterContainer.setVisibility(View.GONE);
					}
                    Bundle args = new Bundle();
                    args.putLong("objectId", objectId);
                    args.putLong("objectRefId", objectRefId);
                    args.putString("objectRefName", objectRefName);
                    args.putString("isFrom", isFrom);
                    args.putString("associationType", associationType);

                    fragmentName = getTag();

                    if (getParentFragment() != null)
                        fragmentName = getParentFragment().getTag();

                    args.putString("fragmentName", fragmentName);
                    args.putString("actionType", "New");

                    FollowupCreate followupCreate = new FollowupCreate();
                    followupCreate.setArguments(args);

                    if (velvizaHomePage != null) {

                        // Screen tag for the create form: "Followups_New" from home,
                        // "ActivityFollowups_New" for the email object, else
                        // "AppViewFollowups_New". It is then followed by "_" objectRefId "_"
                        // objectRefName, e.g. "AppViewFollowups_New_42_Order".
                        String createOptionsTempTag = "";

                        if ("home".equals(isFrom))
                            createOptionsTempTag = "Followups_New";

                        else if (objectId == AppConstants.OBJECT_EMAIL)
                            createOptionsTempTag = "ActivityFollowups_New";

                        else
                            createOptionsTempTag = "AppViewFollowups_New";

						createOptionsTempTag = createOptionsTempTag + "_"+objectRefId+"_"+objectRefName;

						velvizaHomePage.switchFragment(followupCreate, createOptionsTempTag);


                    }
				}
			});

		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needed so this fragment's onCreateOptionsMenu and onOptionsItemSelected are called at
		// all.
		setHasOptionsMenu(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context = getActivity();
		commonUtil = new AppCommonUtil(getActivity());
		final Spinner spApps = (Spinner) view.findViewById(R.id.sp_apps);
		spEmployees = (Spinner) view.findViewById(R.id.sp_employees);
		Button btApply = (Button) view.findViewById(R.id.bt_apply);
		Button btCancel = (Button) view.findViewById(R.id.bt_cancel);
		// Starts loading the employee spinner at once. showFilterOptions asks again if the spinner
		// still has no adapter.
		getAllSubordinateEmployees();
		// Only the home screen lets the user filter by app. Elsewhere Apply never reads the app
		// spinner, so the app filter stays 0.
		if ("home".equals(isFrom)) {
			spApps.setVisibility(View.VISIBLE);

			List<DropDown> appsList = new ArrayList<>();
			List<String> implementAppsList = commonUtil
					.getImplementedAppList();

			// Keeps only the apps whose names match an entry of the implemented app list, ignoring
			// case, and stops at the first match. Each kept entry gets the map key as its id, and
			// its display name from objectIdToAppName when that map has the key.
			Map<String, String> objectsAndKeys = defaultConstants
					.getAppList();
			if (objectsAndKeys != null) {
				Iterator<Entry<String, String>> iterator = objectsAndKeys
						.entrySet().iterator();
				while (iterator.hasNext()) {
					DropDown appSection = new DropDown();
					Entry<String, String> menuEntry = iterator.next();
					String appName = menuEntry.getValue();
					String appId = menuEntry.getKey();
					for (int index = 0; index < implementAppsList.size(); index++) {
						if (appName != null
								&& appName
								.equalsIgnoreCase(implementAppsList
										.get(index))) {
							appSection.setId(appId);
							if (AppConstants.objectIdToAppName
									.containsKey(appId))
								appName = AppConstants.objectIdToAppName
										.get(appId);

							appSection.setName(appName);
							appsList.add(appSection);
							break;
						}
					}

				}

			}
			// "All apps" goes in at position 0 with id "0", and Apply treats position 0 as no app
			// filter.
			DropDown appSection = new DropDown();
			appSection.setId("0");
			appSection.setName(getResources().getString(R.string.all_apps));
			appsList.add(0, appSection);
			AppCommonUtil.FillDropDownData adapter = new AppCommonUtil.FillDropDownData(
					context, android.R.layout.simple_spinner_item,
					appsList);
			spApps.setAdapter(adapter);


		}

		btApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llFilterContainer.setVisibility(View.GONE);
				long objectIdForFilter = 0;
				// Position 0 of either spinner means no filter and leaves the id at 0. For
				// employees that entry is the "People" placeholder built in onHttpResponse. App
				// ids are parsed as int, employee ids as long.
				if ("home".equals(isFrom) && spApps.getSelectedItemPosition() != 0) {
					DropDown appSection = (DropDown) spApps
							.getSelectedItem();
					objectIdForFilter = Integer.parseInt(appSection.getId());
				}
				long employeeIdForFilter = 0;

				if ((spEmployees.getAdapter() != null)
						&& spEmployees.getSelectedItemPosition() != 0) {
					DropDown dcEmployeeDropDown = (DropDown) spEmployees
							.getSelectedItem();
					if (dcEmployeeDropDown != null) {
						employeeIdForFilter = Long.parseLong(dcEmployeeDropDown
								.getId());
					}
				}
				// Both spinners go back to their first entry after being read, so the panel opens
				// blank next time.
				if (spEmployees.getAdapter() != null) {
					spEmployees.setSelection(0);
				}

				spApps.setSelection(0);

				// On home, either id makes the filter active. Elsewhere only the employee counts,
				// because the app is fixed. For example, home with app 7 and no employee gives
				// isFilter true.
				if ("home".equals(isFrom)) {
					if (objectIdForFilter == 0 && employeeIdForFilter == 0) {
						isFilter = false;
					} else {
						isFilter = true;
					}
				} else {
					if (employeeIdForFilter == 0) {
						isFilter = false;
					} else {
						isFilter = true;
					}

				}

				// The visible container decides which pair of filter fields is written; the other
				// view keeps its earlier filter.
				if (llCalendarViewContainer.getVisibility() == View.VISIBLE) {
					filterByEmployeeIdCalendar = employeeIdForFilter;
					filterByObjectIdCalendar = objectIdForFilter;

					// Calendar filter: the view jumps to today and requests from one month before
					// now to one month after, so a filter applied mid-month asks for the same day
					// of the previous month through the same day of the next.
					calendarViewHelper.setTodayDate();

					Calendar startCalendar = Calendar
							.getInstance(Locale.getDefault());
					startCalendar.add(Calendar.MONTH, -1);
					long startTimeInMilliseconds = startCalendar
							.getTimeInMillis();
					Calendar endCalendar = Calendar.getInstance(Locale
							.getDefault());
					endCalendar.add(Calendar.MONTH, 1);
					long endTimeInMilliseconds = endCalendar.getTimeInMillis();

					calendarViewHelper.setStartAndEndTimeInMilliseconds(
							startTimeInMilliseconds, endTimeInMilliseconds);
					// Uses loader id 0. The stored window only widens inside the called method, so
					// an earlier, wider range stays recorded.
					getAllMyActivitiesByStartDateEndDate(
							commonUtil, startTimeInMilliseconds,
							endTimeInMilliseconds, 0);
				} else {
					// List filter: each tab refreshes itself with the new ids, and the null checks
					// skip any tab that was not created.
					filterByObjectIdList = objectIdForFilter;
					filterByEmployeeIdList = employeeIdForFilter;
					if (toDays != null) {

						((Followups) toDays).refreshFollowups(filterByObjectIdList, filterByEmployeeIdList);

					}
					if (overdue != null) {

						((Followups) overdue).refreshFollowups(filterByObjectIdList, filterByEmployeeIdList);

					}
					if (upcoming != null) {
						((Followups) upcoming).refreshFollowups(filterByObjectIdList, filterByEmployeeIdList);

					}

					if (completed != null) {
						((Followups) completed).refreshFollowups(filterByObjectIdList, filterByEmployeeIdList);

					}
				}

			}
		});

		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel discards the selections and changes no filter.
				llFilterContainer.setVisibility(View.GONE);
				if (spEmployees.getAdapter() != null)
					spEmployees.setSelection(0);
				spApps.setSelection(0);
			}
		});


	}

    /**
     * Swaps the tablet pane. It removes the fragment added under the previous title, if the child
     * manager still has it, and adds the new one tagged with its own title. commit is
     * asynchronous, so currentView changes before the swap appears on screen.
     */
    private void switchTabletFragment(Fragment fragmentToLoad, String resourceName) {

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment removableFragment = fragmentManager.findFragmentByTag(currentView);
        if(removableFragment != null)
            fragmentTransaction.remove(removableFragment);

        currentView =  resourceName;
        fragmentTransaction.add(R.id.fl_tablet_layout, fragmentToLoad, resourceName);

        fragmentTransaction.commit();

    }

	/**
	 * Applies viewAs to the containers and the toggle item. With isResume true, as from
	 * onCreateOptionsMenu, it first sets the toggle from the follow-ups config: more than one
	 * entry shows it, one or none hides it. A still-null viewAs then becomes the first entry, or
	 * "LIST_VIEW" when the config is null or empty. For example, config
	 * ["CALENDAR_VIEW","LIST_VIEW"] opens in calendar view with the toggle visible.
	 */
	private void setViewType(MenuItem mActionViewType, boolean isResume) {
		AppUtil appUtil = new AppUtil(context);
		if (isResume) {
			defaultConstants = DefaultConstants.getDefaultConstantsInstance();
			List<String> followupsConfig = defaultConstants
					.getFollowupsConfig();
			if (followupsConfig != null && followupsConfig.size() > 1) {
				if (viewAs == null)
					viewAs = followupsConfig.get(0);
				appUtil.viewTypeActionItemVisibility(mActionViewType, null, true);
			} else if (followupsConfig != null && followupsConfig.size() == 1) {
				if (viewAs == null)
					viewAs = followupsConfig.get(0);
				appUtil.viewTypeActionItemVisibility(mActionViewType, null, false);
			} else {
				if (viewAs == null)
					viewAs = "LIST_VIEW";
				appUtil.viewTypeActionItemVisibility(mActionViewType, null, false);
			}
		}
		// The recently completed screen always uses the list and hides the toggle, whatever the
		// config says.
		if("Recently Completed Followups".equals(title)){
			viewAs = "LIST_VIEW";
			mActionViewType.setVisible(false);
		}
		if ("CALENDAR_VIEW".equals(viewAs)) {
			// In calendar view the item offers the list, so its title becomes the view-as-list
			// string that changeViewType matches on the next tap.
			appUtil.updateViewTypeActionItem(
					mActionViewType,
					null,
					R.drawable.ic_action_view_as_list,
					context.getResources().getString(
							R.string.view_as_list));
			llCalendarViewContainer.setVisibility(View.VISIBLE);
			llListViewContainer.setVisibility(View.GONE);

            if (llVerticalTabContainer != null)
                llVerticalTabContainer.setVisibility(View.GONE);

			// An active filter is cleared only when the user switches view (isResume false), so
			// the new view starts unfiltered; rebuilding the menu keeps the filter.
			if (isFilter && !isResume) {
				isFilter = false;
				refreshAfterFilter();
			}
			// Builds the calendar only the first time it is shown; later switches reuse it.
			setCalenderViewVisibility(view);

		} else if ("LIST_VIEW".equals(viewAs)) {

			appUtil.updateViewTypeActionItem(mActionViewType, null,
					R.drawable.ic_action_event, context.getResources()
							.getString(R.string.view_as_calendar));
			llCalendarViewContainer.setVisibility(View.GONE);

            // In list view, the tablet layout outside home shows the vertical tabs, and every
            // other layout shows the pager container.
            if (isTablet && !"home".equals(isFrom)) {
                if (llVerticalTabContainer != null)
                    llVerticalTabContainer.setVisibility(View.VISIBLE);

            } else {
                llListViewContainer.setVisibility(View.VISIBLE);

            }
            if (isFilter && !isResume) {
				isFilter = false;
				refreshAfterFilter();
			}
		}
	}

	/**
	 * Writes the count as text on the sliding tab at tabIndex, the index each tab received in its
	 * arguments.
	 */
	public void setCountInTab(int tabIndex, int inboxCount) {
		stlActivities.setCountWithText(tabIndex, String.valueOf(inboxCount));
	}

	/**
	 * Handles the calendar fetch result. Success needs RESULT_OK, no error_status and HTTP 200;
	 * the rows stored under listIdentifier are then read back and the day view redrawn. A missing
	 * response_code counts as 0, so it is treated as a failure, and the connection snackbar
	 * appears only if the user can see this fragment.
	 */
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		if (resultCode == Activity.RESULT_OK) {
			int responseCode = 0;
			if (resultData.containsKey("response_code")) {
				responseCode = resultData.getInt("response_code");
			}
			String status = "";
			if (resultData.containsKey("error_status")) {
				status = resultData.getString("error_status");
			}
			if ("".equals(status) && responseCode == HttpURLConnection.HTTP_OK) {
				if (calendarViewHelper != null) {
					Uri eventURI = ListHelper.FOLLOWUPS_LIST_URI;
					Cursor cursor = context.getContentResolver().query(
							eventURI, null,
							"list_identifier=?",
							new String[] { listIdentifier }, null);
					// Rows are loaded only once the calendar has been built. While the list is
					// showing, the data waits in the provider until setCalenderViewVisibility
					// queries it.
					eventsResources.updateCalendarViewList(cursor);
					calendarViewHelper.refreshDayView();
				}
			} else if(getUserVisibleHint()) {
				ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), responseCode, this, status, true);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// On the app view page the menu is not inflated here, so the items looked up below are
		// expected to be in the menu already.
		if (!isFromAppViewPage) {
			inflater.inflate(
					com.velviza.apptivobase.R.menu.activities_menu, menu);
		}

		searchItem = menu.findItem(R.id.action_search);
		searchItem.setVisible(true);
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		searchItem.setTitle(context.getResources().getString(R.string.search_follow_ups));
		MenuItem createOption = menu.findItem(R.id.action_create);
		// The menu's create item is hidden; creating goes through the floating button.
		createOption.setVisible(false);

		MenuItem advancedSearch = menu.findItem(R.id.action_advanced_search);
		advancedSearch.setVisible(true);
		MenuItem filter = menu.findItem(R.id.action_filter);
		filter.setVisible(true);
		// The filled icon shows while a filter is active.
		if (isFilter) {
			filter.setIcon(R.drawable.ic_action_filter_filled);
		} else {
			filter.setIcon(R.drawable.ic_action_filter_empty);
		}
		MenuItem mActionViewType = menu.findItem(R.id.action_show_as);
		// Applies the saved or default view type each time the menu is built.
		setViewType(mActionViewType, true);

		MenuItemCompat.setShowAsAction(advancedSearch,
				MenuItemCompat.SHOW_AS_ACTION_NEVER);

		SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(searchItem);
		String hintText = context.getResources().getString(R.string.search_follow_ups);
		searchView.setQueryHint(hintText.toLowerCase());

		MenuItemCompat.setOnActionExpandListener(searchItem,
				this);
		MenuItemCompat.setActionView(searchItem, searchView);
		// Shows the keyboard 200 ms after the search field gains focus, for whichever child holds
		// focus at that moment.
		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View view, boolean hasFocus) {
				if (hasFocus) {
					view.postDelayed(new Runnable() {
						@Override
						public void run() {
							InputMethodManager imm = (InputMethodManager) getActivity()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE);
							if (imm != null) {
								imm.showSoftInput(view.findFocus(), 0);
							}
						}
					}, 200);
				}
			}
		});
		searchView
				.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
					@Override
					public boolean onQueryTextSubmit(String query) {
						// Trims the text and opens the search list. Returning false keeps the
						// default submit handling. Text changes are ignored, so a search starts
						// only on submit.
						query = query.trim();
						searchFollowups(query);
						return false;
					}

					@Override
					public boolean onQueryTextChange(String newText) {
						return false;
					}
				});

	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Closes the floating create menu whenever the options menu is about to be shown.
		floatingMenuCollapse();
	}

	/**
	 * Looks up the floating menu inside the root view and skips layouts that lack it.
	 */
	private void floatingMenuCollapse(){
		FrameLayout createFloatingAction = (FrameLayout) view.findViewById(R.id.fab_create_floatingmenu);
		if(createFloatingAction!=null){
			FloatingActionsMenu fabMenu = (FloatingActionsMenu) createFloatingAction.findViewById(R.id.fab_create_menuaction);
			fabMenu.collapse();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Calls the snackbar helper with code 0, an empty message and false, the same call onPause
		// makes, before handling the item.
		ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this, "", false);

		// Any expanded search field is collapsed first, so each action starts from the normal bar.
		if (searchItem != null && searchItem.isActionViewExpanded()) {
			searchItem.collapseActionView();
		}
		floatingMenuCollapse();
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up: from another app it returns to that app's home page for objectId; from home it
			// acts as Back; in any other case it does nothing here.
			if (isFromOtherApp) {
				if (velvizaHomePage != null) {
					velvizaHomePage.switchHomePage(objectId, null, null, 0, null);
                }
			} else {
				if (isFrom != null && "home".equals(isFrom)) {
					getActivity().onBackPressed();
				}

			}
			break;
		case R.id.action_search:
			if (llFilterContainer.getVisibility() == View.VISIBLE) {
				llFilterContainer.setVisibility(View.GONE);
			}
			break;
		case R.id.action_advanced_search:
			showAdvanceSearchLayout();
			break;
		case R.id.action_filter:
			showFilterOptions();
			break;
		case R.id.action_show_as:
			if (llFilterContainer.getVisibility() == View.VISIBLE) {
				llFilterContainer.setVisibility(View.GONE);
			}
			// The item title names the target view. changeViewType reads it before setViewType
			// rewrites it.
			changeViewType(item, item.getTitle().toString());

			break;

		default:

			return super.onOptionsItemSelected(item);

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the calendar once, guarded by calendarViewHelper being null. The order is: query the
	 * cursor, set up the view and start the event loader thread, then hand the rows and context to
	 * the events resource and draw the day view. onPause and onResume stop and restart the same
	 * loader thread.
	 */
	private void setCalenderViewVisibility(View view) {
		llFilterContainer.setVisibility(View.GONE);
		if (calendarViewHelper == null) {
			calendarViewHelper = new CalendarViewHelper();
			eventsResources = new CalendarEventsResource("Followups");
			Uri eventURI = ListHelper.FOLLOWUPS_LIST_URI;
			Cursor cursor = context.getContentResolver().query(
					eventURI,
					null,
					"list_identifier=?",
					new String[] { listIdentifier }, null);
			calendarViewHelper.setCalendarView(view, getActivity(),
					getChildFragmentManager(), eventsResources, this);
			calendarViewHelper.getDayFactoryInstatnce()
					.getEventLoader().startBackgroundThread();
			eventsResources.updateCalendarViewList(cursor);
			eventsResources.updateContext(getActivity());

			calendarViewHelper.refreshDayView();
		}

	}

	/**
	 * Opens FollowUpsList in plain search mode with the trimmed text. The screen name ends in
	 * objectId and objectRefId, e.g. "AppViewFollowupsSearch_5_42".
	 */
	private void searchFollowups(String query) {
		Bundle searchOption = new Bundle();
		searchOption.putLong("objectId", objectId);
		searchOption.putLong("objectRefId", objectRefId);
		searchOption.putString("objectRefName", objectRefName);
		searchOption.putString("isFrom", isFrom);
		searchOption.putBoolean("isFromActivitiesList",
                false);
		searchOption.putBoolean("isSearch", true);
		searchOption.putBoolean("isAdvancedSearch", false);
		searchOption.putString("searchText", query);
		String tag = getTag();
		if (getParentFragment() != null) {
			tag = getParentFragment().getTag();
		}
		searchOption.putString("fragmentName", tag);

		FollowUpsList advancedSearch = new FollowUpsList();
		advancedSearch.setArguments(searchOption);
		if (velvizaHomePage != null) {

			String screenName = "";
			if("home".equals(isFrom))
				screenName = "FollowupsSearch";
			else if(objectId == AppConstants.OBJECT_EMAIL)
				screenName = "ActivityFollowupsSearch";
			else
				screenName = "AppViewFollowupsSearch";

			screenName = screenName +"_"+objectId+"_"+objectRefId;

			velvizaHomePage.switchFragment(
					advancedSearch, screenName);
		}
	}

	/**
	 * Opens the same list in advanced-search mode with no text. Unlike the plain search, its
	 * screen name ends in objectRefId and objectRefName.
	 */
	private void showAdvanceSearchLayout() {
		if (llFilterContainer.getVisibility() == View.VISIBLE) {
			llFilterContainer.setVisibility(View.GONE);
		}
		Bundle advanced = new Bundle();
		advanced.putLong("objectId", objectId);
		advanced.putLong("objectRefId", objectRefId);
		advanced.putString("objectRefName", objectRefName);
		advanced.putString("isFrom", isFrom);
		advanced.putBoolean("isFromActivitiesList",
                false);
		advanced.putBoolean("isSearch", false);
		advanced.putBoolean("isAdvancedSearch", true);
		advanced.putString("searchText", null);
		String tag = getTag();
		if (getParentFragment() != null) {
			tag = getParentFragment().getTag();
		}
		advanced.putString("fragmentName", tag);
		FollowUpsList advancedSearch = new FollowUpsList();
		advancedSearch.setArguments(advanced);
		if (velvizaHomePage != null) {
			String screenName = "";
			if("home".equals(isFrom))
				screenName = "FollowupsSearch";
			else if(objectId == AppConstants.OBJECT_EMAIL)
				screenName = "ActivityFollowupsSearch";
			else
				screenName = "AppViewFollowupsSearch";

			screenName = screenName +"_"+objectRefId+"_"+objectRefName;

			velvizaHomePage.switchFragment(
					advancedSearch, screenName);
		}
	}

	/**
	 * Toggles the filter panel. Opening needs a connection and reloads the employees if the
	 * spinner has no adapter yet. Offline, it shows a confirmation and leaves the panel closed.
	 */
	private void showFilterOptions() {
		if (llFilterContainer.getVisibility() == View.VISIBLE) {
			llFilterContainer.setVisibility(View.GONE);
		} else {
			if (commonUtil.isConnectingToInternet()) {
				if (spEmployees.getAdapter() == null) {
					getAllSubordinateEmployees();
				}
				llFilterContainer.setVisibility(View.VISIBLE);
			} else {
				commonUtil.showConfirmation(null);
			}
		}
	}

	/**
	 * Maps the tapped item's title to a view: the view-as-calendar label selects calendar, the
	 * view-as-list label selects list, and any other title keeps viewAs as it is.
	 */
	private void changeViewType(MenuItem item, String title) {
		if (context.getResources().getString(
				R.string.view_as_calendar).equals(title)) {

			viewAs = "CALENDAR_VIEW";
		} else if (context.getResources().getString(
				R.string.view_as_list).equals(title)) {

			viewAs = "LIST_VIEW";
		}
		setViewType(item, false);
	}

	/**
	 * Both methods return true, so the search field is allowed to expand and collapse.
	 */
	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		return true;
	}

	/**
	 * Clears both filter pairs and reloads. Callers reset isFilter themselves.
	 */
	private void refreshAfterFilter() {
		filterByEmployeeIdList = 0;
		filterByObjectIdList = 0;
		filterByObjectIdCalendar = 0;
		filterByEmployeeIdCalendar = 0;


		refreshFollowups();


	}

	/**
	 * Writes the current objectRefId and name back into each tab's arguments so a recreated tab
	 * sees them, and refreshes only the tabs that are added. It ends with a calendar request over
	 * the stored window; if no range was ever requested, both bounds are still 0.
	 */
	private void refreshFollowups(){
		if (overdue != null) {
			Bundle args = overdue.getArguments();
			args.putLong("objectRefId", objectRefId);
			args.putString("objectRefName", objectRefName);
			if (overdue.isAdded()) {
				((Followups) overdue).setObjectDetails(objectRefId);
				((Followups) overdue).refreshFollowups(filterByObjectIdList, filterByEmployeeIdList);
			}
		}

		if (toDays != null) {
			Bundle args = toDays.getArguments();
			args.putLong("objectRefId", objectRefId);
			args.putString("objectRefName", objectRefName);
			if (toDays.isAdded()) {
				((Followups) toDays).setObjectDetails(objectRefId);
				((Followups) toDays).refreshFollowups(filterByObjectIdList, filterByEmployeeIdList);
			}
		}

		if (upcoming != null) {
			Bundle args = upcoming.getArguments();
			args.putLong("objectRefId", objectRefId);
			args.putString("objectRefName", objectRefName);
			if (upcoming.isAdded()) {
				((Followups) upcoming).setObjectDetails(objectRefId);
				((Followups) upcoming).refreshFollowups(filterByObjectIdList, filterByEmployeeIdList);
			}
		}
		if (completed != null) {
			Bundle args = completed.getArguments();
			args.putLong("objectRefId", objectRefId);
			args.putString("objectRefName", objectRefName);
			if (completed.isAdded()) {
				((Followups) completed).setObjectDetails(objectRefId);
				((Followups) completed).refreshFollowups(filterByObjectIdList, filterByEmployeeIdList);
			}
		}

		// Uses loader id 0, the same as Apply.
		getAllMyActivitiesByStartDateEndDate(commonUtil, startTimeInMilliseconds, endTimeInMilliseconds, 0);
	}

	/**
	 * Runs when the fragment is shown, and onCreateView also calls it directly. The title is the
	 * record name, or on home the title and subtitle from the arguments; outside home the subtitle
	 * is "My Follow Ups".
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {

			String title1 = objectRefName;
			String subTitle = null;
			if("home".equals(isFrom)){
				title1 = actionBarTitleString;
				subTitle = actionBarSubTitleString;
			}

			if(!"home".equals(isFrom)){
				subTitle = "My Follow Ups";

			}


			if (llFilterContainer != null
					&& llFilterContainer.getVisibility() == View.VISIBLE) {
				llFilterContainer.setVisibility(View.GONE);
			}

			VelvizaHomePage activity = (VelvizaHomePage) getActivity();
			if (activity != null) {
                // On tablets a nested fragment leaves the action bar to its parent, except on
                // home, where the bar is always updated.
                if (!activity.isTablet() || getParentFragment() == null) {
                    activity.updateActionBarDetails(title1, subTitle);

                }

                if (activity.isTablet() && "home".equals(isFrom)) {
                    activity.updateActionBarDetails(title1, subTitle);

                }

			}

			if (getArguments() != null) {
				final boolean isRefresh = getArguments().getBoolean("isRefresh",
						false);
				boolean isCreate = getArguments().getBoolean("isCreate",
						false);
				boolean isFilterRefresh = getArguments().getBoolean(
						"isFilterRefresh", false);

				// isRefresh fires only once: it is cleared in the arguments before use, so each
				// request triggers one refresh. The record id and name are reloaded from the
				// arguments, filters are cleared if a create happened under a filter, and the
				// reload waits 1000 ms.
				if (isRefresh) {
					getArguments().putBoolean("isRefresh", false);
					objectRefId = getArguments().containsKey("objectRefId") ? getArguments().getLong(
							"objectRefId") : 0;
					objectRefName = getArguments().containsKey("objectRefName") ? getArguments().getString(
							"objectRefName") : null;
					if (isFilter && isCreate) {
						filterByEmployeeIdList = 0;
						filterByObjectIdList = 0;
						filterByObjectIdCalendar = 0;
						filterByEmployeeIdCalendar = 0;
					}
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							refreshFollowups();
						}
					}, 1000);
				} else if (isFilterRefresh && isFilter) {
					// A filter refresh acts only while a filter is active. It clears the filter
					// and reloads at once, with no delay.
					isFilter = false;
					filterByEmployeeIdList = 0;
					filterByObjectIdList = 0;
					filterByObjectIdCalendar = 0;
					filterByEmployeeIdCalendar = 0;
					refreshFollowups();
				}

			}
		}
	}

	/**
	 * Posts the session key with isFromFollowUp "Y". The reply reaches onHttpResponse under the
	 * request name "getAllSubordinateEmployees". Offline, it only shows the connection snackbar,
	 * and only if the user can see this fragment.
	 */
	private void getAllSubordinateEmployees() {
		if (commonUtil.isConnectingToInternet()) {
			ConnectionList list = new ConnectionList();
			list.add(new VelvizaNameValuePair("sessionKey",
					VelvizaGlobalConfigData.getSessionKey()));
			list.add(new VelvizaNameValuePair("isFromFollowUp", "Y"));
			commonUtil.executeHttpCall(getActivity(),
                    "commonservlet?a=getAllSubordinateEmployees", list, this, "post",
                    "getAllSubordinateEmployees", false);


		} else if(getUserVisibleHint()){

            ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this, "Unable to connect. Try again after enabling the network connection. ", true);

		}
	}

	/**
	 * Requests calendar follow-ups for the given range and widens the stored window to cover it.
	 * For example, with 100 to 200 stored, a call for 50 to 100 stores 50 to 200 but requests only
	 * 50 to 100. Parameters are built as parallel lists of keys and values.
	 */
	@Override
	public void getAllMyActivitiesByStartDateEndDate(AppCommonUtil commonUtil,
			long startTimeInMilliseconds, long endTimeInMilliseconds, int loaderId) {

		if (this.startTimeInMilliseconds == 0 || this.startTimeInMilliseconds > startTimeInMilliseconds) {
			this.startTimeInMilliseconds = startTimeInMilliseconds;
		}

		if (this.endTimeInMilliseconds == 0 || endTimeInMilliseconds > this.endTimeInMilliseconds) {
			this.endTimeInMilliseconds = endTimeInMilliseconds;
		}

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(startTimeInMilliseconds);

        // The Calendar uses the device default time zone, so the local clock time is formatted and
        // then labelled " GMT" without conversion, with English names and hours 0-23.
        CharSequence startDateSequence = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss",
                Locale.ENGLISH).format(cal.getTime());
		Calendar endCa = Calendar.getInstance();
		endCa.setTimeInMillis(endTimeInMilliseconds);

        CharSequence endDateSequence = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss",
                Locale.ENGLISH).format(endCa.getTime());

		List<String> headerKeys = new ArrayList<>();
		List<String> headerValues = new ArrayList<>();

		headerKeys.add("sessionKey");
		headerValues.add(VelvizaGlobalConfigData.getSessionKey());

		// objectRefId is sent empty when it is 0, and also on home when isFromApps is "byApps".
		if (objectRefId == 0) {
			headerKeys.add("objectRefId");
			headerValues.add("");
		} else {
            headerKeys.add("objectRefId");

			if("home".equals(isFrom) && "byApps".equals(isFromApps)) {

				headerValues.add("");

			}else
				headerValues.add(String.valueOf(objectRefId));
		}

		headerKeys.add("startDate");
		headerValues.add(startDateSequence.toString()+" GMT");

		headerKeys.add("endDate");
		headerValues.add(endDateSequence.toString()+" GMT");

		// On home, objectId is sent only with an active app filter or for "byApps", where this
		// fragment's own objectId replaces the filter. Elsewhere the fragment's objectId is always
		// sent. For example, home with filter app 7 and isFilter true sends objectId "7".
		if ("home".equals(isFrom)) {
			if ((filterByObjectIdCalendar != 0 && isFilter)
                    || "byApps".equals(isFromApps)) {
                headerKeys.add("objectId");

				long objectId = filterByObjectIdCalendar;
				if("byApps".equals(isFromApps))
					objectId = this.objectId;

				headerValues.add(String.valueOf(objectId));
			}

		} else {
			headerKeys.add("objectId");
			headerValues.add(String.valueOf(objectId));
		}

		// Employee filter. For "myEmployeeFollowups" a second employeeId pair follows with the
		// argument's employee, so both pairs can end up in the lists.
		if (isFilter && filterByEmployeeIdCalendar != 0) {
            headerKeys.add("employeeId");
			headerValues.add(String.valueOf(filterByEmployeeIdCalendar));
		}
		/**
		 * if it is from my employee follow ups.
		 *
		 **/
		if(isFromApps.equals("myEmployeeFollowups")){
			headerKeys.add("employeeId");
			headerValues.add(String.valueOf(employeeId));
		}

		headerKeys.add("isFromApp");
		headerValues.add(isFrom);

		headerKeys.add("activityType");
		headerValues.add("Follow Up");

		headerKeys.add("b");
		headerValues.add("1");

		headerKeys.add("statusCode");
		headerValues.add("1");
		
		headerKeys.add("ignoreTimezone");
		headerValues.add("true");

		headerKeys.add("resType");
		headerValues.add("mobile");

		// The isFrom parameter is calendarIsFrom for my-employee follow-ups, and "myCalendar" in
		// every other case.
		if(isFromApps.equals("myEmployeeFollowups")){
			headerKeys.add("isFrom");
			headerValues.add(calendarIsFrom);
		}else{
			headerKeys.add("isFrom");
			headerValues.add("myCalendar");
		}

		// Skipped while context is null, that is, before onCreateView. The listIdentifier passed
		// here is the key onReceiveResult queries on, and this fragment is passed as the result
		// handler.
		if(context!=null){
			final String url = "dao/activities?a=getAllMyActivitiesByStartDateEndDate";
			AppUtil.startService(context, URLConstants.BASE_URL + url, AppConstants.OBJECT_ACTIVITIES, headerKeys, headerValues, loaderId, listIdentifier, this, ListHelper.FOLLOWUPS_LIST_URI, null, "followups_list", "CalendarView", false);
		}
	}

	/**
	 * Stops the event loader thread, but only if the calendar was built; hides the keyboard and
	 * makes the same snackbar call as onOptionsItemSelected.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if(calendarViewHelper != null){
			calendarViewHelper.getDayFactoryInstatnce()
					.getEventLoader().stopBackgroundThread();
		}

		AppCommonUtil.hideSoftKeyboard(context, getView());
		ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this, "", false);
	}

	/**
	 * Restarts the loader thread stopped in onPause, again only once the calendar exists.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if(calendarViewHelper != null){
			calendarViewHelper.getDayFactoryInstatnce()
					.getEventLoader().startBackgroundThread();
		}
	}

	@Override
	public void recordNotFound() {

	}

	@Override
	public void updateCalendarView(boolean today, Calendar calendar) {

	}

	/**
	 * Opens FollowupCreate prefilled with the start and end of the slot tapped in the day view.
	 * The screen name ends in objectId and objectRefId.
	 */
	@Override
	public void onCreateEvent(long startTime, long endTime) {
		if (searchItem != null && searchItem.isActionViewExpanded()) {
			searchItem.collapseActionView();
		}

		if (velvizaHomePage != null) {
			Bundle args = new Bundle();
            args.putLong("objectId", objectId);
            args.putLong("objectRefId", objectRefId);
            args.putString("objectRefName", objectRefName);
			args.putString("associationType", associationType);
			args.putLong("startTimeInMilliseconds", startTime);
			args.putLong("endTimeInMilliseconds", endTime);
			args.putString("isFrom", isFrom);
			args.putString("actionType", "New");
			String tag = getTag();

			if (getParentFragment() != null) {
				tag = getParentFragment().getTag();
			}
			args.putString("fragmentName", tag);

			FollowupCreate create = new FollowupCreate();
			create.setArguments(args);

			String screenName = "";
			if ("home".equals(isFrom))
				screenName = "Followups_New";

			else if (objectId == AppConstants.OBJECT_EMAIL)
				screenName = "ActivityFollowups_New";

			else
				screenName = "AppViewFollowups_New";

			screenName = screenName + "_"+ objectId +"_"+ objectRefId;

			velvizaHomePage.switchFragment(create, screenName);

		}
	}

	/**
	 * From home, opens ActivitiesFragment with an empty right-menu list and association
	 * "FollowUp"; elsewhere, opens ViewActivityObject with the fragment's associationType. The
	 * provider list URI and listIdentifier are passed along with it.
	 */
	@Override
	public void onViewEvent(Event event) {
		if (velvizaHomePage != null) {
			Bundle args = new Bundle();
            args.putLong("objectId", objectId);
            args.putLong("objectRefId", objectRefId);
            args.putString("objectRefName", objectRefName);
			args.putString("isFrom", isFrom);
            args.putString("activityType", "FollowUps");
			args.putString("providerURIList",
					ListHelper.FOLLOWUPS_LIST_URI.toString());
			args.putString("listIdentifierId", listIdentifier);

			String reference = associationType;
			/**
			 * When opened from home, the association type is FollowUp.
			 * **/
			if ("home".equals(isFrom)) {
				reference = "FollowUp";
			}
            String tag = getTag();

			if (getParentFragment() != null) {
				tag = getParentFragment().getTag();
			}
			args.putString("associationType", reference);
			args.putString("fragmentName", tag);
			// The event's self-attendee status value is what goes into indexPosition.
			args.putInt("indexPosition", event.getSelfAttendeeStatus());

			Fragment fragment = new ViewActivityObject();
			if ("home".equals(isFrom)) {
				fragment = new ActivitiesFragment();
				ArrayList<String> rightMenuList = new ArrayList<>();
				args.putStringArrayList("rightMenuList", rightMenuList);
			}
			fragment.setArguments(args);
			String screenName = "";
			if ("home".equals(isFrom))
				screenName = "viewFollowUps";

			else if (objectId == AppConstants.OBJECT_EMAIL)
				screenName = "ActivityViewFollowUps";

			else
				screenName = "AppViewFollowUps";

			screenName = screenName + "_"+ objectId +"_"+ objectRefId;

			velvizaHomePage.switchFragment(fragment,
					screenName);

		}
	}

	@Override
	public void onDayChange(long monthMillis) {

	}

	@Override
	public void setTodayDate() {
	}

	@Override
	public void updateDayView(Calendar calendar) {

	}

	/**
	 * Builds the employee spinner. Position 0 is a "People" entry with no id set, which Apply
	 * skips; after it comes one entry per JSON object, with missing fields read as empty. So
	 * {"employeeId":"9","firstName":"A"} becomes id "9" and name "A" once the trailing space is
	 * trimmed. A null response for this request closes the filter panel; in both cases the
	 * progress overlay is removed.
	 */
	@Override
	public void onHttpResponse(String responseString, String requestName)
			throws JSONException, ParseException {
		if (responseString != null) {
			if ("getAllSubordinateEmployees".equals(requestName)) {
				List<DropDown> dropDownList = new ArrayList<>();
				DropDown dcEmployeeDropDown = new DropDown();
				dcEmployeeDropDown.setName("People");
				dropDownList.add(dcEmployeeDropDown);
				JSONArray jsonArray = new JSONArray(responseString);
				for (int index = 0; index < jsonArray.length(); index++) {
					JSONObject jsonObject = jsonArray.getJSONObject(index);
					dcEmployeeDropDown = new DropDown();
					String id = "", firstName = "", lastName = "";
					if (jsonObject.has("employeeId"))
						id = jsonObject.getString("employeeId");
					if (jsonObject.has("firstName"))
						firstName = jsonObject.getString("firstName");
					if (jsonObject.has("lastName"))
						lastName = jsonObject.getString("lastName");
					dcEmployeeDropDown.setId(id);
					dcEmployeeDropDown.setName((firstName + " " + lastName)
							.trim());
					dropDownList.add(dcEmployeeDropDown);

				}
				AppCommonUtil.FillDropDownData fillDropDown = new AppCommonUtil.FillDropDownData(
						context, android.R.layout.simple_spinner_item,
						dropDownList);
				spEmployees.setAdapter(fillDropDown);

				ProgressOverlay.removeProgress();
			}
		} else {
			if ("getAllSubordinateEmployees".equals(requestName)) {
				llFilterContainer.setVisibility(View.GONE);
				ProgressOverlay.removeProgress();
			}
		}
	}

	/**
	 * Opens the view page for the clicked record through commonUtil.
	 */
	@Override
	public void onAppClick(List<String> recordDetails, long objectId) throws JSONException {
		commonUtil.loadObjectViewPage(objectId, recordDetails, true);
	}

	/**
	 * Snackbar retry: reloads the employee list and requests the stored calendar window again.
	 */
	@Override
	public void onMessageClick(Parcelable token, Bundle extra) {
		getAllSubordinateEmployees();
		getAllMyActivitiesByStartDateEndDate(commonUtil, startTimeInMilliseconds, endTimeInMilliseconds, 0);
	}

}
