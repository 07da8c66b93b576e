/*
 * Shows a paged list of events for one object, or for the home page, by requesting pages through
 * AppUtil.startService and showing the rows that a CursorLoader reads from
 * ListHelper.EVENT_LIST_URI under listIdentifier. onCreateView reads the arguments, builds
 * listIdentifier and requests the first page, and onActivityCreated then attaches the adapter and
 * starts the loader. Each service answer arrives in onReceiveResult, which restarts the loader,
 * records countOfRecords and updates the empty view, refresh spinners, tab count and action bar
 * title. Scrolling, pull-to-refresh, refreshEvents and the snackbar retry all go back through
 * loadListViewEvents and share startIndex, staleCount, isViewMore and isCalled to track paging.
 */
package com.velviza.activities.event;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velviza.apptivobase.ActivitiesFragment;
import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.ViewActivityObject;
import com.velviza.apptivobase.adapters.EventsTasksAdapter;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.interfaces.APIResponseHandler;
import com.github.mrengineer13.snackbar.SnackBar;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own service callback, snackbar retry listener, loader callback and search
 * expand listener, so all of these paths read and write the same fields.
 */
public class Events extends Fragment implements APIResponseHandler, SnackBar.OnMessageClickListener, LoaderManager.LoaderCallbacks<Cursor>, MenuItemCompat.OnActionExpandListener {
	/**
	 * The first layout wraps the list and the second wraps the empty view; both share one
	 * PullToRefresh listener, so a pull works whether or not rows exist.
	 */
	private SwipeRefreshLayout srlEventsList, srlEventsNoMessage;
	private ListView lvEvents;
	private ViewGroup rlProgressContainer;
	private ViewGroup listContainer;
	private CalendarViewEventList calendarViewEventList;
	private EventsTasksAdapter listAdapter;
	private AppCommonUtil commonUtil;
	/**
	 * Key built from the arguments; it is the loader's selection argument and is also passed to
	 * the service call, so the list shows only rows stored under this key.
	 */
	private String listIdentifier;
	private long objectId, objectRefId;
	private String objectRefName, isFrom, associationType;
	private VelvizaHomePage velvizaHomePage;
	private Context context;
	/**
	 * countOfRecords is the total from the last good answer, where 0 also means not yet known and
	 * -1 is set after a failed load-more with no known total. staleCount is the visible position
	 * past which the next page is prefetched. startIndex is the offset reused by load-more and
	 * retries.
	 */
	private int countOfRecords, staleCount, startIndex, loaderId;
	/**
	 * isViewMore marks the pending or last failed request as a load-more, so a retry repeats it as
	 * one; isCalled blocks further load-more requests while one is in flight.
	 */
	private boolean isViewMore, isCalled;
	private ProgressBar pbViewMore;
	private String url, fragmentName, selectedEmployeeId, selectedTags, activityScope, statusCode, teamId;
	private int tabIndex;
	private String eventsTabName;
	private String actionBarTitleString;
	private String actionBarSubTitleString;
	private boolean isCustomView;
	private String viewCode;
	private MenuItem searchItem;
	/**
	 * Count shown in the action bar when the fragment is shown again; it is copied from
	 * countOfRecords only in custom view mode.
	 */
	private int totalRecords;


	/**
	 * Everything is wired here, and the first page is requested before any adapter exists; rows
	 * appear once onActivityCreated starts the loader.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View viewActivities = LayoutInflater.from(getActivity()).inflate(R.layout.activities_list, container, false);
		lvEvents = (ListView) viewActivities.findViewById(R.id.lv_activities);
		TextView tvNoData = (TextView) viewActivities.findViewById(R.id.tv_no_data_found);
		rlProgressContainer = (RelativeLayout) viewActivities.findViewById(R.id.rl_progressContainer);
		listContainer = (LinearLayout) viewActivities.findViewById(R.id.ll_list_container);
		srlEventsList = (SwipeRefreshLayout) viewActivities.findViewById(R.id.srl_activities_list);
		srlEventsNoMessage = (SwipeRefreshLayout) viewActivities.findViewById(R.id.srl_activities_no_message);
		TextView tvSearchLabel = (TextView) viewActivities.findViewById(R.id.tv_search_label);
		viewActivities.findViewById(R.id.search_header_divider);
		srlEventsList.setEnabled(false);
		// With no arguments this stays null, so the empty-state text is blank.
		String noDataMessage = null;
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			String activityType = bundle.getString("type", null);
			tabIndex = bundle.getInt("tabIndex", 0);
			noDataMessage = bundle.getString("noDataMessage", "");
			objectId = bundle.getLong("objectId", 0);
			objectRefId = bundle.getLong("objectRefId", 0);
			objectRefName = bundle.getString("objectRefName",
					null);
			isFrom = bundle.getString("isFrom", null);
			associationType = bundle.getString("associationType", null);
			url = bundle.getString("url", null);
			loaderId = bundle.getInt("loaderId", 0);
			selectedEmployeeId = bundle.getString("selectedEmployeeId", "");
			activityScope = bundle.getString("activityScope", "");
			selectedTags = bundle.getString("selectedTags", "");
			statusCode = bundle.getString("statusCode", "");
			teamId = bundle.getString("teamId", "");
			eventsTabName = bundle.getString("eventTabName", null);
			fragmentName = bundle.getString("fragmentName", null);
			actionBarTitleString = bundle.getString("actionBarTitle", "");
			actionBarSubTitleString = bundle.getString("actionBarSubTitle", "");
			isCustomView = bundle.getBoolean("isCustomView", false);
			viewCode = bundle.getString("viewCode", "");
			listIdentifier = objectId + " : " + objectRefId + " : " + activityType;
			if (actionBarTitleString != null) {
				// Example: objectId 5, objectRefId 0, type "Events", title "Calendar", subtitle ""
				// gives "5 : 0 : Events : Calendar : ".
				listIdentifier = objectId + " : " + objectRefId + " : " + activityType + " : " +
				actionBarTitleString + " : " + actionBarSubTitleString;
			}
		}
		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		velvizaHomePage = (VelvizaHomePage) getActivity();
		// Matches the page size of 25 sent in loadListViewEvents, so prefetching starts once the
		// first full page has been scrolled past.
		staleCount = 25;
		startIndex = 0;
		tvNoData.setText(noDataMessage);

		View footerView = LayoutInflater.from(context).inflate(R.layout.view_more_footer, lvEvents, false);
		pbViewMore = (ProgressBar) footerView.findViewById(R.id.pb_view_more);
		pbViewMore.setVisibility(View.GONE);
		// The footer is not selectable and only holds the load-more spinner; being after all rows,
		// it leaves row positions equal to cursor positions.
		lvEvents.addFooterView(footerView, null, false);
		lvEvents.setFooterDividersEnabled(false);
		// The empty view is the second refresh layout, so an empty list can still be pulled to
		// refresh.
		lvEvents.setEmptyView(srlEventsNoMessage);
		srlEventsList.setEnabled(true);
		srlEventsList.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_red_dark,
				android.R.color.holo_orange_dark, android.R.color.holo_purple);
		srlEventsNoMessage.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_red_dark,
				android.R.color.holo_orange_dark, android.R.color.holo_purple);
		PullToRefresh pullToRefresh = new PullToRefresh();
		srlEventsList.setOnRefreshListener(pullToRefresh);
		srlEventsNoMessage.setOnRefreshListener(pullToRefresh);

		// Builds the analytics screen name, e.g. "<home>: <calendar>: List", or "<name>:
		// Collaboration : <calendar>: List" when getObjectToApp returns a non-empty name for
		// objectId.
		String title1 = getResources().getString(R.string.homepage);
		if ("home".equals(isFrom)) {
			title1 = getResources().getString(R.string.homepage);
		}else if (!"".equals(commonUtil.getObjectToApp(String.valueOf(this.objectId)))) {
			title1 = commonUtil.getObjectToApp(String.valueOf(this.objectId)) + ": Collaboration ";
		}

		title1 = title1 + ": " + getResources().getString(R.string.calendar_string) + ": List";

		AppAnalyticsUtil.setAnalytics(title1);

		// The first page starts at offset 0 and is not a load-more, so onReceiveResult leaves the
		// footer and guard flags as they are.
		loadListViewEvents(startIndex, false);
		// Opens the clicked event; providerURIList, listIdentifierId and indexPosition let the
		// opened screen find the same stored rows by position.
		lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VelvizaHomePage activitiesActivity = (VelvizaHomePage) context;
				Bundle args = new Bundle();
				args.putLong("objectId", objectId);
				args.putLong("objectRefId", objectRefId);
				args.putString("objectRefName", objectRefName);
				args.putString("isFrom", isFrom);
				args.putString("activityType", "Events");
				args.putString("providerURIList", ListHelper.EVENT_LIST_URI.toString());
				args.putString("listIdentifierId", listIdentifier);
				String temp = associationType;
				// Screens opened from home always use the association "Calendar".
				if("home".equals(isFrom)) {
					temp = "Calendar";
				}
				args.putString("associationType", temp);
				args.putString("fragmentName", fragmentName);
				args.putInt("indexPosition", position);
				Fragment fragment = new ViewActivityObject();
				// From home, an ActivitiesFragment with the collaboration settings for Events plus
				// "Documents" as its right menu replaces ViewActivityObject.
				if("home".equals(isFrom)) {
					ArrayList<String> rightMenuItems = commonUtil.getCollaborationSetting("Events");
					rightMenuItems.add("Documents");
					args.putStringArrayList("rightMenuList", rightMenuItems);
					fragment = new ActivitiesFragment();
				}
				fragment.setArguments(args);

				// The tag base depends on the origin, then ids are appended, e.g. home with ids 5
				// and 12 gives "ViewEvents_5_12".
				String appTag = "AppViewEvents";
				if("home".equals(isFrom)) {
					appTag = "ViewEvents";
				} else if(objectId == AppConstants.OBJECT_EMAIL.longValue()) {
					appTag = "ActivityViewViewEvents";
				}
				appTag = appTag + "_" + objectId + "_" + objectRefId;
				activitiesActivity.switchFragment(fragment, appTag);
			}

		});
		// Sets the action bar title at creation; on a first creation totalRecords is still 0, so
		// the title reads "(0)" until an answer arrives.
		onHiddenChanged(false);
		return viewActivities;
	}

	/**
	 * Hides the list behind the progress view until data arrives, attaches an adapter with no
	 * cursor, and starts the loader under the id from the arguments (0 by default).
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		rlProgressContainer.setVisibility(View.VISIBLE);
		listContainer.setVisibility(View.GONE);
		listAdapter = new EventsTasksAdapter(context, null, (int)objectId, getParentFragment(),
				"Events");
		lvEvents.setAdapter(listAdapter);
		lvEvents.setOnScrollListener(new ScrollListener());
		getLoaderManager().initLoader(loaderId, null, this);
	}

	/**
	 * A menu is added only in custom view mode: an inline search action and advanced search in the
	 * overflow, with create and filter hidden.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if (isCustomView) {
			inflater.inflate(R.menu.activities_menu, menu);
			searchItem = menu.findItem(R.id.action_search);
			searchItem.setVisible(true);
			searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
			searchItem.setTitle(context.getResources().getString(R.string.search_events));
			menu.findItem(R.id.action_create).setVisible(false);
			MenuItem item = menu.findItem(R.id.action_advanced_search);
			item.setVisible(true);
			menu.findItem(R.id.action_filter).setVisible(false);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

			SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
			searchView.setQueryHint(context.getResources().getString(R.string.search_events).toLowerCase());

			MenuItemCompat.setOnActionExpandListener(searchItem, this);
			MenuItemCompat.setActionView(searchItem, searchView);
			searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(final View v, boolean hasFocus) {
					if (hasFocus) {
						// Shows the soft keyboard 200 ms after the search field gains focus,
						// looking up the focused view when the delayed task runs.
						v.postDelayed(new Runnable() {
							@Override
							public void run() {
								InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
								if (imm != null) {
									imm.showSoftInput(v.findFocus(), 0);
								}
							}
						}, 200);
					}
				}
			});
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					// The trimmed query opens the search list; returning false leaves the
					// SearchView's default handling in place.
					searchEvents(query.trim());
					return false;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					return false;
				}
			});
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (isCustomView) {
			ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0,
					this, "", false);
			// An expanded search view is collapsed before the chosen item is handled.
			if (searchItem != null && searchItem.isActionViewExpanded()) {
				searchItem.collapseActionView();
			}
			switch (item.getItemId()) {

				case R.id.action_advanced_search:

					showAdvanceSearchLayout();
					break;

				case android.R.id.home:
					getActivity().onBackPressed();
					break;
			}
		}
		// The superclass result is returned for every item, handled here or not.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Opens EventsList in plain search mode; fragmentName is the parent fragment's tag when
	 * nested, else this fragment's own tag.
	 */
	private void searchEvents(String query) {
		if (velvizaHomePage != null) {
			Bundle args = new Bundle();
			args.putLong("objectId", objectId);
			args.putLong("objectRefId", objectRefId);
			args.putString("objectRefName", objectRefName);
			args.putString("isFrom", isFrom);
			args.putBoolean("isFromActivitiesList", false);
			args.putBoolean("isSearch", true);
			String temp = associationType;
			if("home".equals(isFrom)) {
				temp = "Calendar";
			}
			args.putString("associationType", temp);
			args.putBoolean("isAdvancedSearch", false);
			args.putString("searchText", query);
			String tag = getTag();
			args.putString("fragmentName", (getParentFragment() != null) ? getParentFragment().getTag() : tag);
			Fragment fragment = new EventsList();
			fragment.setArguments(args);

			String appTag = "AppViewSearchEventsList";
			if("home".equals(isFrom)) {
				appTag = "SearchEventsList";
			} else if(objectId == AppConstants.OBJECT_EMAIL.longValue()) {
				appTag = "ActivitySearchEventsList";
			}
			appTag = appTag + "_" + objectId + "_" + objectRefId;
			velvizaHomePage.switchFragment(fragment, appTag);
		}
	}

	/**
	 * Same arguments and tag scheme as searchEvents, but in advanced search mode with no search
	 * text.
	 */
	private void showAdvanceSearchLayout() {
		if (velvizaHomePage != null) {
			Fragment fragment = new EventsList();
			Bundle args = new Bundle();
			args.putLong("objectId", objectId);
			args.putLong("objectRefId", objectRefId);
			args.putString("objectRefName", objectRefName);
			args.putString("isFrom", isFrom);
			args.putBoolean("isFromActivitiesList", false);
			args.putBoolean("isSearch", false);
			args.putBoolean("isAdvancedSearch", true);
			String temp = associationType;
			if("home".equals(isFrom)) {
				temp = "Calendar";
			}
			args.putString("associationType", temp);
			args.putString("searchText", null);
			String tag = getTag();
			args.putString("fragmentName", (getParentFragment() != null) ? getParentFragment().getTag() : tag);
			fragment.setArguments(args);
			String appTag = "AppViewSearchEventsList";
			if("home".equals(isFrom)) {
				appTag = "SearchEventsList";
			} else if(objectId == AppConstants.OBJECT_EMAIL.longValue()) {
				appTag = "ActivitySearchEventsList";
			}
			appTag = appTag + "_" + objectId + "_" + objectRefId;
			velvizaHomePage.switchFragment(fragment, appTag);
		}
	}

	/**
	 * Kept so onReceiveResult can report the count for this fragment's tab at tabIndex.
	 */
	public void initCalendarView(CalendarViewEventList calendarViewEventList) {
		this.calendarViewEventList = calendarViewEventList;
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle data) {
		// Answers are ignored unless they succeeded at the service level and the fragment is still
		// attached; the loader restarts first so the stored rows are queried again.
		if (resultCode == Activity.RESULT_OK && isAdded()) {
			getLoaderManager().restartLoader(loaderId, null, this);
			// A missing response_code leaves 0, which the checks below treat as a failure.
			int statusCode = 0;
			String errorMessage = "";
			if (data.containsKey("response_code")) {
				statusCode = data.getInt("response_code");
			}
			if (data.containsKey("error_status")) {
				errorMessage = data.getString("error_status");
			}
			boolean isLoadMore = data.getBoolean("isViewMore", false);
			// Success needs both empty error text and HTTP 200; a success without countOfRecords
			// resets the total to 0.
			if ("".equals(errorMessage) && statusCode == HttpURLConnection.HTTP_OK) {
				if(data.containsKey("countOfRecords")) {
					countOfRecords = data.getInt("countOfRecords");
				}else{
					countOfRecords = 0;
				}
			} else {
				Fragment parentFragment = getParentFragment();
				// The error snackbar shows only when there is no parent or the parent is visible,
				// so hidden tabs stay quiet.
				if (parentFragment == null || parentFragment.getUserVisibleHint()) {
					ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), statusCode,
							this, errorMessage, true);
				}
				// Example: a load-more fails while the total is unknown (0), so it becomes -1,
				// which ScrollListener's end-of-list branch accepts, letting a later scroll try
				// again.
				if (isLoadMore && countOfRecords == 0) {

					countOfRecords = -1;
				}
			}
			// The footer spinner and the guard flags are reset only for load-more answers. A
			// first-page or refresh answer leaves them unchanged. A failed load-more keeps
			// isViewMore, so the snackbar retry loads more again.
			if (isLoadMore) {
				pbViewMore.setVisibility(View.GONE);
				isCalled = false;
				// After a successful load-more isViewMore is cleared; after a failure it stays
				// set.
				isViewMore = !("".equals(errorMessage) && statusCode == HttpURLConnection.HTTP_OK);
			}
			rlProgressContainer.setVisibility(View.GONE);
			listContainer.setVisibility(View.VISIBLE);
			// The empty view is forced only for a successful answer with zero records; after a
			// failure it is hidden and the list refresh is enabled.
			if (countOfRecords == 0 && statusCode == HttpURLConnection.HTTP_OK) {
				srlEventsNoMessage.setVisibility(View.VISIBLE);
			} else {
				srlEventsNoMessage.setVisibility(View.GONE);
				srlEventsList.setEnabled(true);
			}

			if(srlEventsList != null && srlEventsList.isRefreshing()) {
				srlEventsList.setRefreshing(false);
			}

			if(srlEventsNoMessage.isRefreshing()) {
				srlEventsNoMessage.setRefreshing(false);
			}

			// The tab receives countOfRecords as is, which can be -1 after a failed load-more.
			if (calendarViewEventList != null) {
				calendarViewEventList.setCountInTab(tabIndex, countOfRecords);
			}
			// The title shows the count, e.g. "Events" and 40 give "Events (40)"; phones or
			// unparented fragments, and tablets opened from home, get it, and both checks may set
			// the same text.
			if (isCustomView) {
				if (velvizaHomePage != null) {
					if (!velvizaHomePage.isTablet() || (getParentFragment() == null)) {
						velvizaHomePage.updateActionBarDetails(actionBarTitleString +" (" + countOfRecords + ")", "");
					}
					if (velvizaHomePage.isTablet() && "home".equals(isFrom)) {
						velvizaHomePage.updateActionBarDetails(actionBarTitleString + " (" + countOfRecords + ")", "");
					}
				}
				setTotalRecord(countOfRecords);
			}
		}
	}

	private void setTotalRecord(int records) {
		totalRecords = records;
	}

	/**
	 * Names and values are parallel lists, paired by index, so each parameter must add exactly one
	 * entry to each; every request asks for a fixed page of 25.
	 */
	private void loadListViewEvents(int startIndex, boolean isViewMore) {
		List<String> apiParamName = new ArrayList<String>();
		List<String> apiParamValue = new ArrayList<String>();
		apiParamName.add("sessionKey");
		apiParamValue.add(VelvizaGlobalConfigData.getSessionKey());
		apiParamName.add("objectId");
		apiParamValue.add(String.valueOf(objectId));
		apiParamName.add("objectRefId");
		apiParamValue.add(String.valueOf(objectRefId));
		apiParamName.add("startIndex");
		apiParamValue.add(String.valueOf(startIndex));
		apiParamName.add("numOfResults");
		apiParamValue.add(String.valueOf(25));

		apiParamName.add("statusCode");
		apiParamValue.add(null);
		// Optional filters are sent only when their argument was non-empty.
		if (!"".equals(activityScope)) {

			apiParamName.add("activityScope");
			apiParamValue.add(activityScope);
		}
		if(!"".equals(selectedEmployeeId)){
			apiParamName.add("selectedEmployeeId");
			apiParamValue.add(selectedEmployeeId);
		}
		apiParamName.add("isFromApp");
		apiParamValue.add(isFrom);
		apiParamName.add("activityObjectId");
		apiParamValue.add("6");
		apiParamName.add("b");
		apiParamValue.add("1");
		apiParamName.add("isActType");
		apiParamValue.add("Appointment");
		// With tags, the whole tags string becomes one array element, e.g. "7,9" gives
		// {"id":["7,9"]}; without tags, custom view sends view and sort parameters, and otherwise
		// an empty {"id":[]} is sent.
		if (!("".equals(selectedTags))) {
			JSONArray selectedTagIdsJson = new JSONArray();
			selectedTagIdsJson.put(selectedTags);
			JSONObject json = new JSONObject();
			try {
				// Any JSON error is only logged, and the request is still sent with what the
				// object holds.
				json.put("id", selectedTagIdsJson);
			} catch (JSONException jsonexception) {
				Log.d("Events",
						"getAllMyActivitiesByStartDateEndDate: " + jsonexception.getMessage());
			}
			apiParamName.add("selectedTags");
			apiParamValue.add(json.toString());
		} else if(isCustomView) {
			apiParamName.add("numRecords");
			apiParamValue.add(String.valueOf(25));
			apiParamName.add("sortColumn");
			apiParamValue.add("creationDate");
			apiParamName.add("viewCode");
			apiParamValue.add(viewCode);
			apiParamName.add("activityType");
			apiParamValue.add("Appointment");
		} else {
			JSONArray selectedTagIdsJson = new JSONArray();
			JSONObject json = new JSONObject();
			try {
				json.put("id", selectedTagIdsJson);
			} catch (JSONException jsonexception) {
				Log.d("Events", "getAllMyActivitiesByStartDateEndDate: " + jsonexception.getMessage());
			}
			apiParamName.add("selectedTags");
			apiParamValue.add(json.toString());
		}
		if (!"".equals(statusCode)) {
			apiParamName.add("statusCode");
			apiParamValue.add(statusCode);
		}
		if (!"".equals(teamId)) {
			apiParamName.add("teamId");
			apiParamValue.add(teamId);
		}
		// The request goes out only once context has been set in onCreateView.
		if(context != null) {
			AppUtil.startService(context, URLConstants.BASE_URL + url, AppConstants.OBJECT_ACTIVITIES, apiParamName, apiParamValue,
					startIndex, listIdentifier, this, ListHelper.EVENT_LIST_URI, null, "event_list", "Events", isViewMore);
		}
	}

	/**
	 * Later requests and opened screens use these values; listIdentifier keeps the value built in
	 * onCreateView.
	 */
	public void setObjectDetails(long objectRefId, String objectRefName) {
		this.objectRefId = objectRefId;
		this.objectRefName = objectRefName;
	}

	/**
	 * staleCount goes back to one full page, as on a first load, so paging starts again from the
	 * top.
	 */
	public void refreshEvents() {
		staleCount = 25;
		startIndex = 0;
		loadListViewEvents(0, false);
	}

	/**
	 * The snackbar retry repeats the last kind of request at startIndex, showing the footer
	 * spinner only for a load-more.
	 */
	@Override
	public void onMessageClick(Parcelable token, Bundle bundle) {
		if(isViewMore) {
			pbViewMore.setVisibility(View.VISIBLE);
		}
		loadListViewEvents(startIndex, isViewMore);
	}

	/**
	 * Selects the rows stored under listIdentifier, in ascending sort_field_value order.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		CursorLoader loader = new CursorLoader(context,
				ListHelper.EVENT_LIST_URI, null,
				"list_identifier=?",
				new String[] {listIdentifier},
				"sort_field_value ASC");
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// With rows the list shows at once; with none while offline the empty view shows; with
		// none while online the view waits for onReceiveResult.
		if (cursor.getCount() > 0) {
			rlProgressContainer.setVisibility(View.GONE);
			listContainer.setVisibility(View.VISIBLE);
		} else if(!commonUtil.isConnectingToInternet()){
			srlEventsNoMessage.setVisibility(View.VISIBLE);
		}
		listAdapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Clears the cursor so the adapter keeps no reference to the released one.
		listAdapter.swapCursor(null);
	}

	/**
	 * Reloads from offset 0 without resetting staleCount or startIndex, unlike refreshEvents.
	 */
	private class PullToRefresh implements SwipeRefreshLayout.OnRefreshListener{


		@Override
		public void onRefresh() {
			loadListViewEvents(0, false);
		}
	}

	// Loads further pages while scrolling; at the end of the list a "view more" request is made.
	private class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView absListView, int i) {
		}

		@Override
		public void onScroll(AbsListView listView, int firstVisibleIndex, int visibleCount,
							 int totalCount) {
			// Prefetch: the last visible position passed staleCount but the list end is not
			// visible, and more records exist or the total is unknown. Example: staleCount 25,
			// first visible 20, visible 8, total count 100 gives 28 > 25, so staleCount becomes 50
			// and offset 27 is requested.
			if ((((firstVisibleIndex + visibleCount) != totalCount)
					&& ((firstVisibleIndex + visibleCount) > staleCount)
					&& ((staleCount < countOfRecords) || (countOfRecords == 0)))) {
				staleCount = staleCount + 25;
				int lastVisibleIndex = firstVisibleIndex + visibleCount;
				loadListViewEvents(lastVisibleIndex - 1, false);
			} else if (totalCount > 25 && (firstVisibleIndex + visibleCount) == totalCount
					&& (totalCount < countOfRecords || countOfRecords == -1)) {
				if (!isCalled) {
					startIndex = totalCount - 1;
					staleCount = startIndex + 25;
					// Offline, nothing is requested and isCalled stays false, so the snackbar
					// retry or a later scroll can try again.
					if (commonUtil.isConnectingToInternet()) {
						isCalled = true;
						pbViewMore.setVisibility(View.VISIBLE);
						isViewMore = true;
						loadListViewEvents(startIndex, true);
					} else {
						pbViewMore.setVisibility(View.GONE);
						ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0,
								Events.this, "Unable to connect. Try again after enabling the network connection. ", true);
					}
				}
			}
		}
	}

	/**
	 * Refreshes the title with totalRecords when the fragment is shown in custom view mode, under
	 * the same phone and tablet checks as onReceiveResult.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && isCustomView) {
			if (velvizaHomePage != null) {
				if (!velvizaHomePage.isTablet() || (getParentFragment() == null)) {
					velvizaHomePage.updateActionBarDetails(actionBarTitleString +" (" + totalRecords + ")", "");
				}
				if (velvizaHomePage.isTablet() && "home".equals(isFrom)) {
					velvizaHomePage.updateActionBarDetails(actionBarTitleString + " (" + totalRecords + ")", "");
				}
			}
		}
	}

	/**
	 * Returning true lets the search item expand; collapse below likewise returns true.
	 */
	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		return true;
	}
}
