/*
 * Shows a paged list of tasks for one object and record, with pull-to-refresh, infinite scrolling
 * and, in custom views, search. onCreateView reads the arguments, builds the listIdentifier key
 * and requests the first page through AppUtil.startService. onActivityCreated attaches the adapter
 * and starts a CursorLoader that reads TASK_LIST_URI rows matching that same key. Each service
 * result arrives in onReceiveResult, which restarts the loader, stores the record count and
 * switches between the progress, list and empty views. Paging state (staleCount, startIndex,
 * countOfRecords, isCalled, isViewMore) is shared by the scroll listener, the result handler and
 * the snack bar retry, which together decide when the next page is asked for.
 */
package com.velviza.activities.task;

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
 *         This Class is used to represent the Tasks screen it shows the task
 *         list.Tasks can be searched with in the tasks list.
 */
public class Tasks extends Fragment implements APIResponseHandler, SnackBar.OnMessageClickListener, LoaderManager.LoaderCallbacks<Cursor>, MenuItemCompat.OnActionExpandListener {

    /**
     * Built in onCreateView from the hosting activity; it supplies collaboration settings and the
     * connectivity check used before a view-more request.
     */
    private AppCommonUtil commonUtil;

    private ListView lvTasks;

    private ProgressBar pbViewMore;

    private VelvizaHomePage velvizaHomePage;

    /**
     * Loader id taken from the arguments, so sibling lists hosted together can each keep their own
     * loader.
     */
    private int loaderId;

    /**
     * True while a view-more request is pending or after one failed, so a snack bar retry repeats
     * it as a view-more load with the footer spinner.
     */
    private boolean isViewMore;

    /**
     * Key under which fetched rows are requested and later selected by the CursorLoader; it is
     * built once in onCreateView and is not rebuilt by refreshTasks or setObjectDetails.
     */
    private String listIdentifier;

    /**
     * Total record count from the last successful response; 0 when the response carried none, and
     * -1 after a failed view-more while the count was still 0, which lets scrolling to the end try
     * again.
     */
    private int countOfRecords;

    private EventsTasksAdapter listAdapter;

    private long objectId;

    private long objectRefId;

    private Context context;

    /**
     * Index sent with a snack bar retry; set to the task row count when a view-more is triggered
     * at the end of the list.
     */
    private int startIndex;

    /**
     * Scroll threshold in list positions; once the last visible position passes it, another page
     * is requested and the threshold moves up by 25.
     */
    private int staleCount;

    /**
     * Blocks further end-of-list requests until onReceiveResult handles the pending view-more
     * result.
     */
    private boolean isCalled;

    private String fragmentName;

    private String isFrom;

    private String objectRefName;

    private String url;

    private MenuItem searchItem;

    private ViewGroup listContainer;

    private SwipeRefreshLayout srlTasksList, srlTasksNoMessage;

    private String activityScope;

    private String statusCode;

    private String priorityCode;

    private String associationType;

    private String analyticsScreen;

    private String selectedTags;

    private String isFromListIdentifier;

    private String fromTasks;

    private String selectedEmployeeId;

    private boolean isFromEmployee;

    private ViewGroup rlProgressContainer;

    private int tabIndex;

    private boolean isCustomView;

    private String viewCode;

    private String teamId;

    private String tasksTabName;

    /**
     * Optional owner notified with this tab's record count after each service result.
     */
    CalendarViewTaskList calendarViewTaskList;

	private int totalRecords;

    /**
     * Must be called before results arrive for the tab count to be reported; with no calendar set,
     * counts are only kept locally.
     */
    public void initCalendarView(CalendarViewTaskList calendar){
        calendarViewTaskList = calendar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view is looked up from this inflated layout before any loading starts, because
        // loadListViewTasks and the listeners below use these fields.
        View tasksList = LayoutInflater.from(getActivity()).inflate(R.layout.activities_list, container, false);
        lvTasks = tasksList.findViewById(R.id.lv_activities);
        TextView tvNoDataFound = tasksList.findViewById(R.id.tv_no_data_found);
        rlProgressContainer = tasksList.findViewById(R.id.rl_progressContainer);
        listContainer = tasksList.findViewById(R.id.ll_list_container);
        srlTasksList = tasksList.findViewById(R.id.srl_activities_list);
        srlTasksNoMessage = tasksList.findViewById(R.id.srl_activities_no_message);
        TextView tvSearchLabel = tasksList.findViewById(R.id.tv_search_label);
		View searchBorderLine = tasksList.findViewById(R.id.search_header_divider);
		srlTasksList.setEnabled(false);

        String noDataMessage = null;

        // Without arguments every field keeps its default and listIdentifier stays null, so the
        // loader would select rows with a null key.
        if (getArguments() != null) {
            fragmentName = getArguments().getString("fragmentName", null);
            String listType = getArguments().getString("type", null);
            noDataMessage = getArguments().getString("noDataMessage", "");
            objectId = getArguments().getLong("objectId", 0);
            objectRefId = getArguments().getLong("objectRefId", 0);
            objectRefName = getArguments().getString("objectRefName", null);
            isFrom = getArguments().getString("isFrom", null);
            associationType = getArguments().getString("associationType", null);
            url = getArguments().getString("url", null);
            loaderId = getArguments().getInt("loaderId", 0);
            tabIndex = getArguments().getInt("tabIndex", 0);
            activityScope = getArguments().getString("activityScope", "");
            statusCode = getArguments().getString("statusCode", "");
            priorityCode = getArguments().getString("priorityCode", "");
            selectedTags = getArguments().getString("selectedTags", "");
            fromTasks = getArguments().getString("fromTasks", "");
            isFromListIdentifier = getArguments().getString("specificListIdentifier", "");
            selectedEmployeeId = getArguments().getString("selectedEmployeeId", "");
            tasksTabName = getArguments().getString("tasksTabName",null);
            isFromEmployee = getArguments().getBoolean("isFromEmployee", false);
            analyticsScreen = getArguments().getString("analytics_screenName");
            isCustomView =  getArguments().getBoolean("isCustomView",false);
            viewCode =  getArguments().getString("viewCode","");
            teamId =  getArguments().getString("teamId","");
            actionBarTitleString = getArguments().getString("actionBarTitle",null);
            actionBarSubTitleString = getArguments().getString("actionBarSubTitle",null);
            // Combines ids, list type, the current filter fields, record name and subtitle into
            // one string. For example objectId 3, objectRefId 7, type "open", both filters null,
            // name "All Tasks" and subtitle "Mine" give "3 : 7 : open : null : nullAll
            // Tasks:Mine".
            listIdentifier = objectId + " : "
                    + objectRefId + " : "
                    + listType
                    + " : " + filterByStatusCodeList
                    + " : " + filterByPriorityCodeList
                    +objectRefName+":"+actionBarSubTitleString;

        }

        context = getActivity();
        commonUtil = new AppCommonUtil(context);

        velvizaHomePage = (VelvizaHomePage) getActivity();
        // First threshold equals one page of 25 rows, matching countOfResults.
        staleCount = 25;
        startIndex = 0;
        tvNoDataFound.setText(noDataMessage);

        // The footer spinner is inflated against the list and added here, before onActivityCreated
        // sets the adapter; added as not selectable so taps on it do not reach the item click
        // listener.
        pbViewMore = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.view_more_footer, lvTasks, false).findViewById(R.id.pb_view_more);
        pbViewMore.setVisibility(View.GONE);
        lvTasks.addFooterView(pbViewMore.getRootView(), null, false);
        lvTasks.setFooterDividersEnabled(false);
        // When the adapter has no rows the list shows the no-message refresh layout in its place.
        lvTasks.setEmptyView(srlTasksNoMessage);
        srlTasksList.setEnabled(true);

        //Setting colors for SwipeRefreshLayout Progressbar
        srlTasksList.setColorSchemeResources(android.R.color.holo_green_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_purple);

        // One listener serves both refresh layouts, so pulling on the empty view or on the list
        // reloads from index 0.
        PullToRefresh pHandler = new PullToRefresh();
        srlTasksList.setOnRefreshListener(pHandler);
        srlTasksNoMessage.setColorSchemeResources(android.R.color.holo_green_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_purple);
        srlTasksNoMessage.setOnRefreshListener(pHandler);

        // Starts the first page request before the adapter and loader exist; the rows land under
        // listIdentifier and are read once the loader starts in onActivityCreated.
        loadListViewTasks(startIndex, false);
        AppAnalyticsUtil.setAnalytics(analyticsScreen + ": List");

        // Opens the tapped task. The row id from the list is passed as activityId along with the
        // list key and position, so the detail screen can find the same cached rows.
        lvTasks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int indexPosition, long taskId) {
                VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                Bundle activitiesBundle = new Bundle();
                activitiesBundle.putLong("objectId", objectId);
                activitiesBundle.putLong("objectRefId", objectRefId);
                activitiesBundle.putString("objectRefName", objectRefName);
                activitiesBundle.putString("isFrom", isFrom);
                activitiesBundle.putString("activityType", "Tasks");
                activitiesBundle.putString("providerURIList", ListHelper.TASK_LIST_URI.toString());
                activitiesBundle.putString("listIdentifierId", listIdentifier);
                activitiesBundle.putString("associationType", "home".equals(isFrom) ? "Task" : associationType);
                activitiesBundle.putString("fragmentName", fragmentName);
                activitiesBundle.putInt("indexPosition", indexPosition);
                activitiesBundle.putLong("activityId", taskId);

                Fragment taskViewFragment = new TaskViewFragment();
                // From the home screen the detail is an ActivitiesFragment with a right menu of
                // the task collaboration settings plus "Work Log" and "Documents"; elsewhere a
                // TaskViewFragment is used.
                if ("home".equals(isFrom)) {
                    ActivitiesFragment activitiesFragment =new ActivitiesFragment();
                    taskViewFragment = activitiesFragment;
                    ArrayList<String> rightMenuList = commonUtil.getCollaborationSetting("Tasks");
                    rightMenuList.add("Work Log");
                    rightMenuList.add("Documents");
                    activitiesBundle.putStringArrayList("rightMenuList", rightMenuList);
                }
                taskViewFragment.setArguments(activitiesBundle);
                // The tag names the screen by origin: "ViewTasks" from home,
                // "ActivityViewViewTasks" for the email object, otherwise "AppViewTasks", followed
                // by the two ids. For example isFrom "App", a non-email objectId 3 and objectRefId
                // 7 give "AppViewTasks_3_7".
                velvizaHomePage.switchFragment(taskViewFragment, ("home".equals(isFrom) ?
                        "ViewTasks" :
                        objectId == AppConstants.OBJECT_EMAIL ?
                                "ActivityViewViewTasks" : "AppViewTasks") + "_" + objectId + "_" + objectRefId);
            }

        });
        // Run once here so a custom view sets its action bar title as soon as the view is built,
        // with totalRecords still 0 until a result arrives.
        onHiddenChanged(false);
        return tasksList;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // The progress container stays up and the list stays hidden until either the loader
        // returns rows or a service result is handled.
        rlProgressContainer.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);
        // The adapter starts with no cursor; onLoadFinished swaps in the loader's cursor.
        listAdapter = new EventsTasksAdapter(context, null, (int) objectId, getParentFragment(), "Tasks");
        lvTasks.setAdapter(listAdapter);
        ScrollListener sListener = new ScrollListener();
        lvTasks.setOnScrollListener(sListener);
        // initLoader reuses an existing loader with this id if there is one; onReceiveResult later
        // restarts it to pick up new rows.
        getLoaderManager().initLoader(loaderId, null, this);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Only custom views get a menu; other screens add no items here and rely on their host for
        // search and create actions.
        if(isCustomView) {
            menuInflater.inflate(R.menu.activities_menu, menu);
            searchItem = menu.findItem(R.id.action_search);
            searchItem.setVisible(true);
            searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            searchItem.setTitle(context.getResources().getString(R.string.search_tasks));
			menu.findItem(R.id.action_create).setVisible(false);
			MenuItem advancedSearchItem = menu.findItem(R.id.action_advanced_search);
			advancedSearchItem.setVisible(true);
			MenuItem filterItem = menu.findItem(R.id.action_filter);
			filterItem.setVisible(false);
			advancedSearchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            SearchView activitySearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            activitySearchView.setQueryHint(context.getResources().getString(R.string.search_tasks).toLowerCase());
            MenuItemCompat.setOnActionExpandListener(searchItem, this);
            MenuItemCompat.setActionView(searchItem, activitySearchView);
            // When the search field gains focus the soft keyboard is requested 200 ms later, using
            // whatever view holds focus at that moment; without a keyboard service nothing
            // happens.
            activitySearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(final View view, boolean b) {
                    if(b) {
                        view.postDelayed(new Runnable(){
                            @Override
                            public void run(){
                                InputMethodManager keyboard = (InputMethodManager)
                                        view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                if(keyboard!=null) {
                                    keyboard.showSoftInput(view.findFocus(), 0);
                                }
                            }
                        }, 200);
                    }
                }
            });
            // Submitting opens a separate search list with the trimmed text; typing alone does
            // nothing, and both callbacks return false so the SearchView keeps its default
            // handling.
            activitySearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextSubmit(String searchText) {
                            searchTasks(searchText.trim());
                            return false;
                        }

                        @Override
                        public boolean onQueryTextChange(String s) {
                            return false;
                        }
                    }

            );
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Any custom-view menu selection first calls the connection error snack bar helper and
		// collapses an expanded search field, then handles Up and advanced search; every path
		// still ends in the superclass call.
		if (isCustomView) {
			ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this, "", false);

			if (searchItem != null && searchItem.isActionViewExpanded()) {
				searchItem.collapseActionView();
			}

			int itemId = menuItem.getItemId();
			if (itemId == android.R.id.home) {
				getActivity().onBackPressed();
			} else if (itemId == R.id.action_advanced_search) {
				showAdvanceSearchLayout();
			} else {
				return super.onOptionsItemSelected(menuItem);
			}
		}
        return super.onOptionsItemSelected(menuItem);
    }

	/**
	 * Clears isFilterRefresh in this fragment's own arguments before opening the advanced search
	 * list, so the flag is false if this fragment is shown again.
	 */
	private void showAdvanceSearchLayout() {
		if(getArguments() != null) {
			getArguments().putBoolean("isFilterRefresh", false);
		}
		// Arguments mirror searchTasks but with isAdvancedSearch true, isSearch false and no
		// search text; from home the record name becomes "Tasks".
		Fragment advanceSearchView = new TasksList();
		String fragmentTag = getTag();
		String associationType = this.associationType;
		Bundle arguments = new Bundle();
		arguments.putLong("objectId", objectId);
		arguments.putLong("objectRefId", objectRefId);
		if("home".equals(isFrom)) {
			arguments.putString("objectRefName", "Tasks");
		} else {
			arguments.putString("objectRefName", objectRefName);
		}
		arguments.putString("isFrom", isFrom);
		arguments.putString("associationType", "home".equals(isFrom) ? "Task" : associationType);
		arguments.putBoolean("isFromActivitiesList", false);
		arguments.putBoolean("isSearch", false);
		arguments.putBoolean("isAdvancedSearch", true);
		arguments.putString("searchText", null);
		// The target returns to the parent fragment's tag when nested, otherwise to this
		// fragment's own tag.
		arguments.putString("fragmentName", getParentFragment() != null ? getParentFragment().getTag() : fragmentTag);
		advanceSearchView.setArguments(arguments);

		if (velvizaHomePage != null) {
			// Tag scheme: "SearchTask" from home, "ActivitySearchTask" for the email object, else
			// "AppViewSearchTask", plus both ids; with isFrom "home", objectId 0 and objectRefId 0
			// the tag is "SearchTask_0_0". Nothing is opened when there is no home page.
			fragmentTag = ("home".equals(isFrom) ?
					"SearchTask" :
					objectId == AppConstants.OBJECT_EMAIL ?
							"ActivitySearchTask" : "AppViewSearchTask") + "_" + objectId + "_" + objectRefId;
			velvizaHomePage.switchFragment(advanceSearchView, fragmentTag);
		}
	}

    /**
     * Opens a TasksList in plain search mode carrying the query; it reuses the tag scheme of
     * showAdvanceSearchLayout, so the two searches share a tag for the same origin and ids.
     */
    private void searchTasks(String searchString) {

        if (velvizaHomePage != null) {
            Bundle searchTasksArguments = new Bundle();
            searchTasksArguments.putLong("objectId", objectId);
            searchTasksArguments.putLong("objectRefId", objectRefId);
            searchTasksArguments.putString("objectRefName", objectRefName);
            searchTasksArguments.putString("isFrom", isFrom);
            searchTasksArguments.putString("associationType", "home".equals(isFrom) ? "Task" : associationType);
            searchTasksArguments.putBoolean("isFromActivitiesList", false);
            searchTasksArguments.putBoolean("isSearch", true);
			searchTasksArguments.putBoolean("isAdvancedSearch", false);
            searchTasksArguments.putString("searchText", searchString);
			String fragmentTag = getTag();
            searchTasksArguments.putString("fragmentName", getParentFragment() != null ? getParentFragment().getTag() : fragmentTag);
            Fragment tasksList = new TasksList();
            tasksList.setArguments(searchTasksArguments);
            fragmentTag = ("home".equals(isFrom) ?
                            "SearchTask" :
                            objectId == AppConstants.OBJECT_EMAIL ?
                                    "ActivitySearchTask" : "AppViewSearchTask") + "_" + objectId + "_" + objectRefId;

            velvizaHomePage.switchFragment(tasksList, fragmentTag);
        }

    }

    /**
     * Page size sent as numOfResults; the scroll logic assumes the same 25 when it moves
     * staleCount.
     */
    private int countOfResults = 25;

    /**
     * Builds two index-aligned lists, parameter names and their values, so each name added must be
     * followed by exactly one value. Common fields come first, then one of three branches: "By
     * Apps" lists, custom views, or the status, priority, scope and tag filters.
     */
    private void loadListViewTasks(int startingIndex, boolean isViewMore) {
        List<String> listActivityAttributes = new ArrayList<String>();
        List<String> listActivityLables = new ArrayList<String>();
        listActivityAttributes.add("sessionKey");
        listActivityLables.add(VelvizaGlobalConfigData.getSessionKey());
        listActivityAttributes.add("objectId");
        listActivityLables.add(String.valueOf(objectId));
        listActivityAttributes.add("objectRefId");
        listActivityLables.add(String.valueOf(objectRefId));
        listActivityAttributes.add("startIndex");
        listActivityLables.add(String.valueOf(startingIndex));
        listActivityAttributes.add("numOfResults");
        listActivityLables.add(String.valueOf(countOfResults));

        //Condition to get Tasks by App List.
        if("By Apps".equals(isFromListIdentifier)) {
            listActivityAttributes.add("activityType");
            listActivityLables.add("Task");
            listActivityAttributes.add("fromTasks");
            listActivityLables.add(fromTasks);
        } else if(isCustomView) {
            listActivityAttributes.add("numRecords");
            listActivityLables.add(String.valueOf(countOfResults));
            listActivityAttributes.add("sortColumn");
            listActivityLables.add("creationDate");
            listActivityAttributes.add("viewCode");
            listActivityLables.add(viewCode);
            listActivityAttributes.add("activityType");
            listActivityLables.add("Task");
            listActivityAttributes.add("isFromApp");
            listActivityLables.add(isFrom);
        } else {
            // Named status or priority lists send the code from the arguments; any other list
            // sends the filter set through refreshTasks, which may be null.
            listActivityAttributes.add("statusCode");
            if ("By Status".equals(objectRefName)) {
                listActivityLables.add(statusCode);
            } else {
                listActivityLables.add(filterByStatusCodeList);
            }
            listActivityAttributes.add("priorityCode");
            if ("By Priority".equals(objectRefName)) {
                listActivityLables.add(priorityCode);
            } else {
                listActivityLables.add(filterByPriorityCodeList);
            }
            listActivityAttributes.add("isFromApp");
            listActivityLables.add(isFrom);
            listActivityAttributes.add("activityObjectId");
            listActivityLables.add("6");
            listActivityAttributes.add("activityScope");
            // This overwrites the activityScope field itself, so "App" screens keep scope "0" for
            // every later load.
            if ("App".equals(isFrom)) {
                activityScope = "0";
            }
			// The employee list sends scope "4" together with the selected employee id, ignoring
			// activityScope.
			if ("My Employee's Tasks".equals(objectRefName)) {
                listActivityLables.add("4");
            } else {
                listActivityLables.add(activityScope);
            }
            if ("My Employee's Tasks".equals(objectRefName)) {
                listActivityAttributes.add("selectedEmployeeId");
                listActivityLables.add(selectedEmployeeId);
            }

            if ("All Tasks".equals(objectRefName) || "My Employee's Tasks".equals(objectRefName)) {
                listActivityAttributes.add("isFromEmployee");
                listActivityLables.add(String.valueOf(isFromEmployee));
            }


            // Tags are sent as JSON with an "id" array: a selected tag "12" gives {"id":["12"]},
            // and every other list sends {"id":[]}. A put failure is only logged and the object is
            // sent as it stands.
            if("By Tags".equals(objectRefName)) {
                JSONArray tagArray = new JSONArray();
                JSONObject tagsObject = new JSONObject();
                tagArray.put(selectedTags);
                try {
                    tagsObject.put("id", tagArray);
                } catch (JSONException e) {
                    Log.d("Tasks","loadListViewTasks: " + e.getMessage());
                }
                listActivityAttributes.add("selectedTags");
                listActivityLables.add(tagsObject.toString());
            } else {
                JSONArray tagArray = new JSONArray();
                JSONObject tagsObject = new JSONObject();
                try {
                    tagsObject.put("id", tagArray);
                } catch (JSONException e) {
                    Log.d("Tasks","loadListViewTasks: " + e.getMessage());
                }
                listActivityAttributes.add("selectedTags");
                listActivityLables.add(tagsObject.toString());
            }

        }
        listActivityAttributes.add("isActType");
        listActivityLables.add("Task");
        listActivityAttributes.add("b");
        listActivityLables.add("1");

		// The team filter is added only when the argument was non-empty; its default is "".
		if(!"".equals(teamId)) {
			listActivityAttributes.add("teamId");
			listActivityLables.add(teamId);
		}

        // context is set in onCreateView, so a call before then, such as refreshTasks on a
        // fragment without a view, sends no request. The list key and task URI let the service
        // store rows where the loader reads them.
        if (context != null) {
            AppUtil.startService(context, URLConstants.BASE_URL + url, AppConstants.OBJECT_ACTIVITIES, 
                listActivityAttributes, listActivityLables, startingIndex, listIdentifier, this, ListHelper.TASK_LIST_URI, null, "task_list", "Tasks", isViewMore);
        }
    }

    /**
     * A pull reloads page one only; staleCount and startIndex are left as they were.
     */
    private class PullToRefresh implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            loadListViewTasks(0, false);
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Results after the fragment is detached, or with any code other than RESULT_OK, are
        // ignored entirely.
        if (resultCode == Activity.RESULT_OK && isAdded()) {
            // Restarting the loader re-queries the cached rows, on success and on failure.
            getLoaderManager().restartLoader(loaderId, null, this);
            int responseCode = 0;
            if (resultData.containsKey("response_code")) {
                responseCode = resultData.getInt("response_code");
            }
            String errorMessage = "";
            if (resultData.containsKey("error_status")) {
                errorMessage = resultData.getString("error_status");
            }
            boolean isViewOnMore = resultData.getBoolean("isViewMore", false);
            if ("".equals(errorMessage) && responseCode == HttpURLConnection.HTTP_OK) {

                if (resultData.containsKey("countOfRecords")) {
                    countOfRecords = resultData.getInt("countOfRecords");
                } else {
                    countOfRecords = 0;
                }

            } else {
                // The error snack bar is shown only when this list is top-level or its parent is
                // visible, so hidden tabs do not raise it.
                if(getParentFragment() == null || getParentFragment().getUserVisibleHint()) {
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), responseCode, this, errorMessage, true);
                }
				if (isViewOnMore && (countOfRecords == 0)) {
					countOfRecords = -1;
				}
			}

			// Only a view-more result clears the footer spinner and the in-flight flag. A failed
			// one keeps isViewMore, so a snack bar retry loads more again.
			if (isViewOnMore) {
				pbViewMore.setVisibility(View.GONE);
				isCalled = false;
				isViewMore = !("".equals(errorMessage) && responseCode == HttpURLConnection.HTTP_OK);
			}
			rlProgressContainer.setVisibility(View.GONE);
			listContainer.setVisibility(View.VISIBLE);
			// The empty message appears only for a successful response with zero records; a
			// failure keeps it hidden so the list stays in place.
			if ((countOfRecords == 0) && responseCode == HttpURLConnection.HTTP_OK) {
				srlTasksNoMessage.setVisibility(View.VISIBLE);
			} else {
				srlTasksNoMessage.setVisibility(View.GONE);
				srlTasksList.setEnabled(true);
			}
			// Both refresh indicators are stopped because a pull may have started on either
			// layout.
			if (srlTasksList != null && srlTasksList.isRefreshing()) {
				srlTasksList.setRefreshing(false);
			}
			if (srlTasksNoMessage.isRefreshing()) {
				srlTasksNoMessage.setRefreshing(false);
			}
            if(calendarViewTaskList != null) {
                calendarViewTaskList.setCountInTab(tabIndex,countOfRecords);
            }
			if (isCustomView) {
				String title = actionBarTitleString;
				if (velvizaHomePage != null) {
					// On a tablet inside a parent fragment the title is left alone unless the list
					// comes from home; in every other case the count is shown in the title, e.g.
					// title "Open Tasks" with 42 records gives "Open Tasks (42)".
					if ((velvizaHomePage.isTablet() && getParentFragment() != null)) {

					} else {
						velvizaHomePage.updateActionBarDetails(title + " (" + countOfRecords + ")", "");
					}
					if(velvizaHomePage.isTablet() && "home".equals(isFrom)) {
						velvizaHomePage.updateActionBarDetails(title + " (" + countOfRecords + ")", "");
					}
				}
				// Kept so onHiddenChanged can redraw the same title when the fragment is shown
				// again.
				setTotalRecord(countOfRecords);
			}
		}

	}
	private void setTotalRecord(int countOfRecords){
		totalRecords = countOfRecords;
	}
    /**
     * Replaces the record id and name used by the next load; listIdentifier keeps the values it
     * was built with.
     */
    public void setObjectDetails(long objectId, String dataName) {
        objectRefId = objectId;
        objectRefName = dataName;
    }
	private String filterByStatusCodeList = null;
	private String filterByPriorityCodeList = null;
    private String actionBarTitleString;
    private String actionBarSubTitleString;
    /**
     * New filters trigger a fresh load from index 0. The threshold is reset to one page so
     * scrolling can page again from the top.
     */
    public void refreshTasks(String filterByStatus, String filterByPriority) {
		this.filterByStatusCodeList = filterByStatus;
		this.filterByPriorityCodeList = filterByPriority;
		staleCount = countOfResults;
        startIndex = 0;
        loadListViewTasks(0, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onMessageClick(Parcelable token, Bundle message) {
        // A failed view-more left isViewMore true, so the retry shows the footer spinner and asks
        // for the same start index as a view-more load.
        if (isViewMore) {
            pbViewMore.setVisibility(View.VISIBLE);
        }
        loadListViewTasks(startIndex, isViewMore);
    }

    private class ScrollListener implements AbsListView.OnScrollListener {
        public ScrollListener() {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Position just past the last visible item. totalItemCount includes the footer view,
            // so at the true end lastVisibleItem equals totalItemCount.
            int lastVisibleItem = firstVisibleItem + visibleItemCount;

            // Prefetch branch: before the end, once the visible range passes staleCount and more
            // records exist or the total is unknown. For example first 20, visible 8, total 50,
            // staleCount 25 and 100 records: staleCount becomes 50 and a page from index 27 is
            // requested.
            if (lastVisibleItem != totalItemCount && (lastVisibleItem > staleCount)
                    && ((staleCount < countOfRecords) || (countOfRecords == 0))) {
                staleCount = staleCount + 25;
                loadListViewTasks(lastVisibleItem - 1, false);
            } else {

                // End-of-list branch: only past the first page, with fewer rows than the total or
                // after a failed view-more. With 51 items including the footer and 80 records,
                // startIndex becomes 50 and staleCount 75.
                if (totalItemCount > countOfResults && lastVisibleItem == totalItemCount
                        && ((totalItemCount < countOfRecords) || (countOfRecords == -1))) {
					if (!isCalled) {
						startIndex = totalItemCount - 1;
						staleCount = startIndex + 25;
                        // Offline, no request is made and isCalled stays false, so the next scroll
                        // to the end tries again.
                        if(commonUtil.isConnectingToInternet()) {
							isCalled = true;
							pbViewMore.setVisibility(View.VISIBLE);
							isViewMore = true;
							loadListViewTasks(startIndex, isViewMore);
						} else {
							pbViewMore.setVisibility(View.GONE);
							ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, Tasks.this,
                                    "Unable to connect. Try again after enabling the network connection. ", true);
						}
					}
                }
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
        // Selects only rows stored under this list's key, ordered by their sort field ascending.
        return new CursorLoader(context, ListHelper.TASK_LIST_URI, null, "list_identifier=?", new String[]{listIdentifier}, "sort_field_value ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // With no rows the progress view stays up unless the device is offline, when the empty
        // message is shown instead; the cursor is swapped in either case.
        if (cursor.getCount() > 0) {
            rlProgressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else if (!commonUtil.isConnectingToInternet()) {
            srlTasksNoMessage.setVisibility(View.VISIBLE);
        }
        listAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Releases the adapter's cursor so it no longer refers to data the loader is about to
        // close.
        listAdapter.swapCursor(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
		// Redraws the custom view title with totalRecords when shown, following the same tablet
		// rule as onReceiveResult.
		if ((!hidden) && isCustomView) {
            String title = actionBarTitleString;
			if (velvizaHomePage != null) {
				if ((velvizaHomePage.isTablet() && getParentFragment() != null)) {

				} else {
					velvizaHomePage.updateActionBarDetails(title + " (" + totalRecords + ")", "");
				}
				if (velvizaHomePage.isTablet() && "home".equals(isFrom)) {
					velvizaHomePage.updateActionBarDetails(title + " (" + totalRecords + ")", "");
				}
			}
		}
    }

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		// Returning true lets the search action view expand and collapse normally.
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		return true;
	}
}
