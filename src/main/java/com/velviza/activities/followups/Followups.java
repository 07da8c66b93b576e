/*
 * Shows a paged list of follow-ups inside a parent fragment. Each request is sent through
 * AppUtil.startService, and its rows are stored in the follow-ups content provider under
 * listIdentifier. A CursorLoader reads those rows back, sorted by sort_field_value, into
 * FollowupsAdapter. When the service finishes, onReceiveResult restarts the loader, records the
 * server's total in countOfRecords, and switches between the progress, list and empty views.
 * ScrollListener asks for further pages of 25 as the user nears the end, while staleCount,
 * isCalled and isViewMore keep requests from repeating. onCreateView must run before
 * onActivityCreated, because it sets listIdentifier, loaderId, context and every view that the
 * later callbacks use.
 */
package com.velviza.activities.followups;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.velviza.apptivobase.adapters.FollowupsAdapter;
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

public class Followups extends Fragment implements APIResponseHandler, SnackBar.OnMessageClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {
    private ListView lvFollowups;
    private String fragmentName;
    private long objectId;
    private long objectRefId;
    private String objectRefName;
    private ViewGroup rlProgressContainer;
    private ViewGroup listContainer;
    private String url;
    private String isFrom;
    private String associationType;
    private String followupsType;
    private int tabIndex;
    private String listIdentifier;
    /**
     * Row-count threshold for preloading: it starts at 25, and each time the visible range passes
     * it, it grows by 25 and another page is requested.
     */
    private int staleCount;
    private ProgressBar pbViewMore;
    /**
     * Index sent by load-more requests and by snackbar retries: 0 at first, then set from the list
     * size when the user reaches the bottom.
     */
    private int startIndex;
    /**
     * True while a load-more request is in flight, so reaching the bottom again does not send a
     * second one; it is cleared when a response flagged isViewMore arrives.
     */
    private boolean isCalled;
    /**
     * Tells onMessageClick whether a retry should repeat a load-more: set true when one starts,
     * and kept true afterwards only if that response failed.
     */
    private boolean isViewMore;
    private AppCommonUtil commonUtil;
    private SwipeRefreshLayout srlFollowupsList;
    private SwipeRefreshLayout srlFollowupsNoMessage;
    private Context context;
    private String followupsTabName;
    private FollowupsAdapter listAdapter;
    private TextView tvSearchLabel;
    private View searchHeaderDivider;
    /**
     * Total reported by the server. A value of 0 means none reported, and -1 is set after a failed
     * load-more while still 0, which keeps the bottom-of-list branch in ScrollListener open.
     */
    private int countOfRecords;
    private int loaderId;
    private String isFromApps;
    private String employeeId;
    /** The calendar view followups list. */
    private CalendarViewFollowupsList calendarViewFollowupsList;
    
    /**
     * Object and employee filters, sent as the objectId and employeeId parameters and built into
     * listIdentifier; both start at 0.
     */
    private long filterByObjectIdList = 0;
    private long filterByEmployeeIdList = 0;

    /**
     * Instantiates a new followups.
     */
    public Followups() {
    }

    /*
     * Declares and initializes the views.
     */
    @SuppressWarnings("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        String noDataFoundMessage = null;
        Bundle bundle = getArguments();
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View v = layoutInflater.inflate(R.layout.activities_list, container, false);

        lvFollowups = (ListView) v.findViewById(R.id.lv_activities);

        TextView tvNoDataFound = (TextView) v.findViewById(R.id.tv_no_data_found);
        rlProgressContainer = (RelativeLayout) v.findViewById(R.id.rl_progressContainer);
        listContainer = (LinearLayout) v.findViewById(R.id.ll_list_container);
        srlFollowupsList = (SwipeRefreshLayout) v.findViewById(R.id.srl_activities_list);
        srlFollowupsNoMessage = (SwipeRefreshLayout) v
                .findViewById(R.id.srl_activities_no_message);
        tvSearchLabel = (TextView)v.findViewById(R.id.tv_search_label);
        searchHeaderDivider = v.findViewById(R.id.search_header_divider);
        // Pull-to-refresh stays off while the views are wired up and is switched back on further
        // down.
        srlFollowupsList.setEnabled(false);
        if (bundle != null) {
            fragmentName = bundle.getString("fragmentName", null);
            String type = bundle.getString("type", null);
            noDataFoundMessage = bundle.getString("noDataMessage", "");
            objectId = bundle.getLong("objectId", 0);
            objectRefId = bundle.getLong("objectRefId", 0);
            objectRefName = bundle.getString("objectRefName", null);
            isFrom = bundle.getString("isFrom", null);
            associationType = bundle.getString("associationType", null);
            url = bundle.getString("url", null);
            followupsType = bundle.getString("followupstype", null);
            followupsTabName = bundle.getString("followupsTabName", null);
            tabIndex = bundle.getInt("tabIndex", 0);
            isFromApps = bundle.getString("isFromApps","");
            employeeId = bundle.getString("employeeId","");
            loaderId = bundle.getInt("loaderId", 0);
            // Key that ties provider rows to this list: objectId 5, objectRefId 12 and type "open"
            // give "5 : 12 : open : 0 : 0". It is built once, from the filter fields as they stand
            // when the view is created.
            listIdentifier = objectId + " : " + objectRefId + " : " + type + " : " + filterByObjectIdList +
                    " : " + filterByEmployeeIdList;

        }
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        staleCount = 25;
        startIndex = 0;
        tvNoDataFound.setText(noDataFoundMessage);
        layoutInflater = LayoutInflater.from(context);
        // Footer holding the load-more spinner, added as not selectable. It counts toward
        // ListView's totalItemCount, so with 25 rows onScroll sees 26.
        View footer = layoutInflater.inflate(R.layout.view_more_footer, lvFollowups, false);
        pbViewMore = (ProgressBar) footer.findViewById(R.id.pb_view_more);
        pbViewMore.setVisibility(View.GONE);
        lvFollowups.addFooterView(footer, null, false);
        lvFollowups.setFooterDividersEnabled(false);
        // The list shows the no-data swipe layout whenever the adapter has no rows.
        lvFollowups.setEmptyView(srlFollowupsNoMessage);
        String appname = getResources().getString(R.string.homepage);
        // Analytics name: the homepage string when opened from home; otherwise the app mapped to
        // objectId plus ": Collaboration ", if that mapping is not empty.
        if ("home".equals(isFrom)) {
            appname = getResources().getString(R.string.homepage);
        } else if(!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))){
            appname = commonUtil.getObjectToApp(String.valueOf(objectId)) + ": Collaboration " ;
        }

        AppAnalyticsUtil.setAnalytics(appname + ": "
                + getResources().getString(R.string.followups_string) + ": List");
        srlFollowupsList.setEnabled(true);
        srlFollowupsList.setColorSchemeResources(android.R.color.holo_green_dark,
                android.R.color.holo_red_dark, android.R.color.holo_orange_dark,
                android.R.color.holo_purple);
        // One listener serves both refresh layouts, so pulling either one reloads from index 0.
        PullToRefresh pullToRefresh = new PullToRefresh();
        srlFollowupsList.setOnRefreshListener(pullToRefresh);
        srlFollowupsNoMessage.setColorSchemeResources(android.R.color.holo_green_dark,
                android.R.color.holo_red_dark, android.R.color.holo_orange_dark,
                android.R.color.holo_purple);
        srlFollowupsNoMessage.setOnRefreshListener(pullToRefresh);
        // The first request is sent here, before onActivityCreated sets up the adapter and loader;
        // its rows reach the list through the provider.
        loadListViewFollowups(startIndex, false);

        lvFollowups.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


            @Override
            public boolean onItemLongClick(final AdapterView<?> adapterView, final View view, final int position, long id) {
                // The hosting activity must be a VelvizaHomePage, or this cast throws
                // ClassCastException.
                VelvizaHomePage appsActivity = (VelvizaHomePage) context;
                Cursor cursor = null;
                String jsonObject = null;

                Uri data = Uri.parse(ListHelper.FOLLOWUPS_LIST_URI.toString());
                // Same selection and sort order as onCreateLoader, so cursor positions match list
                // positions.
                cursor = context.getContentResolver().query(data, null, "list_identifier=?", new String[]{
                        listIdentifier}, "sort_field_value ASC");

                /* Getting the current position of selected Item */
                if (cursor != null) {
                    // On tablets the row at the tapped position is looked up by _id and queried
                    // again alone, so the position used afterwards is 0; on phones the tapped
                    // position is used directly.
                    if (appsActivity.isTablet()) {
                        if (cursor.moveToPosition(position)) {
                            long id1 = cursor.getLong(cursor.getColumnIndex("_id"));
                            cursor.close();
                            cursor = context.getContentResolver().query(data, null, "list_identifier=? AND _id=?", new String[]{
                                    listIdentifier, String.valueOf(id1)}, null);
                            if (cursor != null) {
                                cursor.moveToFirst();
                            }
                        }
                    } /* Getting the current position of selected Item */
                    int cursorPosition = appsActivity.isTablet() ? 0 : position;
                    if (cursor != null) {
                        cursor.moveToPosition(cursorPosition);
                    /*Getting the Cursor Object of Selected Item*/
                        jsonObject = cursor.getString(cursor.getColumnIndex("object_data"));
                        cursor.close();
                    }
                }

                // Returning true consumes the long press; false is returned when no row data was
                // found.
                if (jsonObject != null) {
                    commonUtil.followUpLongClickListener(view,
                            jsonObject, Followups.this, isFrom,
                            fragmentName, associationType);
                    return true;
                } else {
                    return false;
                }
            }
        });


        lvFollowups.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemSelected,
                                    int position, long arg3) {
                VelvizaHomePage appsActivity = (VelvizaHomePage) context;
                Bundle arguments = new Bundle();
                arguments.putLong("objectId", objectId);
                arguments.putLong("objectRefId", objectRefId);
                arguments.putString("objectRefName", objectRefName);
                arguments.putString("isFrom", isFrom);
                arguments.putString("activityType", "FollowUps");
                arguments.putString("providerURIList", ListHelper.FOLLOWUPS_LIST_URI.toString());
                arguments.putString("listIdentifierId", listIdentifier);
                String association = associationType;
                String fragmentTag;
                // Tag examples: from home with objectId 3 and objectRefId 7 the tag is
                // "viewFollowUps_3_7"; otherwise, the email object gives
                // "ActivityViewFollowUps_..." and any other object gives "AppViewFollowUps_...".
                if ("home".equals(isFrom)) {
                    association = "FollowUp";
                    fragmentTag = "viewFollowUps";
                } else {
                    fragmentTag = (objectId == AppConstants.OBJECT_EMAIL.longValue()) ? "ActivityViewFollowUps" :
                            "AppViewFollowUps";
                }
                fragmentTag = fragmentTag + "_" + objectId + "_" + objectRefId;
                arguments.putString("associationType", association);
                arguments.putString("fragmentName", fragmentName);
                // The tapped position goes along with providerURIList and listIdentifierId, so the
                // detail view can read the same provider rows.
                arguments.putInt("indexPosition", position);
                Fragment activiesFragment = new ViewActivityObject();
                // From home the detail opens in ActivitiesFragment with an empty right menu;
                // elsewhere ViewActivityObject is used.
                if ("home".equals(isFrom)) {
                    activiesFragment = new ActivitiesFragment();
                    arguments.putStringArrayList("rightMenuList", new ArrayList<String>());
                }
                activiesFragment.setArguments(arguments);
                appsActivity.switchFragment(activiesFragment, fragmentTag);
            }
        });
        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The progress view stays up until rows load or the service responds.
        rlProgressContainer.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);
        String fragmentName = null;
        // getArguments() must not be null here, or this line throws NullPointerException.
        if (getArguments().containsKey("fragmentName")) {
            fragmentName = getArguments().getString("fragmentName");
        }
        // The adapter starts with no cursor; onLoadFinished supplies one.
        listAdapter = new FollowupsAdapter(getActivity(), null, false,(int)objectId, isFrom, objectRefId, associationType,fragmentName);
        lvFollowups.setAdapter(listAdapter);
        lvFollowups.setOnScrollListener(new ScrollListener());
        // initLoader reuses an existing loader with this id if there is one, and otherwise creates
        // one through onCreateLoader.
        getLoaderManager().initLoader(loaderId, null, this);

    }

    private class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view1, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view1, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // Index one past the last visible item, compared against staleCount and totalItemCount
            // below.
            int lastInScreen = firstVisibleItem + visibleItemCount;
            boolean pbShow = false;
            // Preload branch, taken before the end is reached: with staleCount 25, first visible
            // 20 and 8 visible, lastInScreen is 28 > 25 and staleCount becomes 50. It runs only
            // while staleCount is below the known total, or while no total is known.
            if ((lastInScreen != totalItemCount) && (lastInScreen > staleCount)
                    && ((staleCount < countOfRecords) || (countOfRecords == 0))) {
                pbShow = false;
                staleCount += 25;
                // Requests from lastInScreen - 1, which is 27 in the example above.
                loadListViewFollowups(lastInScreen-1, false);
            } else if ((totalItemCount > 25)
                    && (lastInScreen == totalItemCount)
                    && ((totalItemCount < countOfRecords) || (countOfRecords == -1))) {
                pbShow = true;
                if (!isCalled) {
                    // Subtracting 1 drops the footer: 50 rows plus the footer give a
                    // totalItemCount of 51, so startIndex is 50 and staleCount is 75.
                    startIndex = totalItemCount - 1;
                    staleCount = startIndex + 25;
                    if (commonUtil.isConnectingToInternet()) {
                        isCalled = true;
                        pbViewMore.setVisibility(View.VISIBLE);
                        isViewMore = true;
                        loadListViewFollowups(startIndex, pbShow);
                    } else {

                        // Offline: isCalled stays false, so later scrolls try again. The snackbar
                        // reports clicks to onMessageClick, which retries from the startIndex just
                        // set.
                        pbViewMore.setVisibility(View.GONE);
                        String internetError = "Unable to connect. Try again after enabling the network connection. ";
                        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0,
                                Followups.this, internetError, true);
                        return;
                    }
                }
            }
        }
    }


    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Results are ignored unless the request succeeded and the fragment is still added.
        if ((resultCode == Activity.RESULT_OK) && isAdded()) {
            // Restarting the loader queries the provider again, so rows written by the service
            // appear in the list.
            getLoaderManager().restartLoader(loaderId, null, this);
            int responseCode = 0;
            String errorMsg = "";
            // This local shadows the field of the same name and holds the flag for this response
            // only. The field is cleared further down once a load more succeeds.
            boolean isViewMore = false;
            if (resultData.containsKey("response_code")) {
                responseCode = resultData.getInt("response_code");
            }
            if (resultData.containsKey("error_status")) {
                errorMsg = resultData.getString("error_status");
            }
            isViewMore = resultData.getBoolean("isViewMore", false);
            // A reply counts as a success only with an empty error_status and HTTP 200; a success
            // without countOfRecords is taken as 0.
            if ("".equals(errorMsg) && (HttpURLConnection.HTTP_OK == responseCode)) {
                if(resultData.containsKey("countOfRecords")) {
                    countOfRecords = resultData.getInt("countOfRecords");
                }else{
                    countOfRecords = 0;
                }
            } else{
                // The error snackbar appears only while the parent fragment is visible; this needs
                // a parent fragment.
                if(getParentFragment().getUserVisibleHint()) {
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), responseCode, this, errorMsg, true);
                }
                if (isViewMore){
                    if(countOfRecords == 0){
                        countOfRecords = -1;
                    }
                }
            }
            if (isViewMore) {
                pbViewMore.setVisibility(View.GONE);
                isCalled = false;
                // Stays true only when the load-more failed, so a snackbar retry repeats it with
                // the footer spinner.
                this.isViewMore = !("".equals(errorMsg) && (HttpURLConnection.HTTP_OK == responseCode));
            }

            rlProgressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);

            // The no-data view appears only for a successful reply with zero records; any other
            // result shows the list area and allows pull-to-refresh.
            if ((countOfRecords == 0) && (HttpURLConnection.HTTP_OK == responseCode)) {
                srlFollowupsNoMessage.setVisibility(View.VISIBLE);
            } else {
                srlFollowupsNoMessage.setVisibility(View.GONE);
                srlFollowupsList.setEnabled(true);
            }
            if (srlFollowupsList != null){
                if(srlFollowupsList.isRefreshing()){
                    srlFollowupsList.setRefreshing(false);
                }
            }
            if(srlFollowupsNoMessage.isRefreshing()){
                srlFollowupsNoMessage.setRefreshing(false);
            }
            // Reports the count to the calendar tab at tabIndex; this can be -1 after a failed
            // load-more.
            if(calendarViewFollowupsList != null){
                calendarViewFollowupsList.setCountInTab(tabIndex,countOfRecords);

            }
        }

    }

    /**
     * Without this call, onReceiveResult reports no tab counts.
     */
    public void initCalendarView(CalendarViewFollowupsList calendarViewFollowupsList){
        this.calendarViewFollowupsList = calendarViewFollowupsList;
    }


    private class PullToRefresh implements SwipeRefreshLayout.OnRefreshListener{
        @Override
        public void onRefresh() {
            // Reloads from index 0 without resetting staleCount or startIndex.
            loadListViewFollowups(0, false);
        }
    }

    /**
     * Load listview followups.
     *
     * @param startingIndex the starting index
     * @param isSnackBarRetry whether the request loads more records
     */
    private void loadListViewFollowups(int startingIndex, boolean isSnackBarRetry) {
        // Parameter names and values are kept in parallel lists: entry i of parameterList pairs
        // with entry i of valueList.
        List<String> parameterList = new ArrayList<String>();
        List<String> valueList = new ArrayList<String>();
        // employeeId comes from the arguments for "myEmployeeFollowups"; otherwise it is the
        // employee filter, which is 0 until refreshFollowups sets it.
        if("myEmployeeFollowups".equals(isFromApps)){
            parameterList.add("employeeId");
            valueList.add(String.valueOf(employeeId));
        }else{
            parameterList.add("employeeId");
            valueList.add(String.valueOf(filterByEmployeeIdList));
        }
        // objectRefId is sent only outside the homepage.
        if (!"home".equals(isFrom)) {
            // Case when List view called from other than homepage or all activities list
            parameterList.add("objectRefId");
            valueList.add(String.valueOf(objectRefId));
        }
        parameterList.add("sessionKey");
        valueList.add(VelvizaGlobalConfigData.getSessionKey());

        // Outside home, a non-zero objectId replaces the object filter, so a value passed to
        // refreshFollowups is overwritten here.
        if ((objectId != 0) && !"home".equals(isFrom)) {
            filterByObjectIdList = objectId;
        }
        // "byApps" sends objectId itself; any other value of isFromApps sends the object filter.
        if("byApps".equals(isFromApps)){
            parameterList.add("objectId");
            valueList.add(String.valueOf(objectId));
        }else {
            parameterList.add("objectId");
            valueList.add(String.valueOf(filterByObjectIdList));
        }

        parameterList.add("startIndex");
        valueList.add(String.valueOf(startingIndex));

        parameterList.add("b");
        valueList.add("1");

        parameterList.add("numRecords");
        // Page size of 25, matching the steps of staleCount.
        valueList.add(String.valueOf(25));

        parameterList.add("isFromApp");
        valueList.add(isFrom);

        // followUpsType is left out when it is null or "completedFollowup".
        if (followupsType != null && !"completedFollowup".equals(followupsType)) {
            parameterList.add("followUpsType");
            valueList.add(followupsType);
        }
        // context is set in onCreateView; calls made before then send no request.
        if (context != null) {
            // The full URL is BASE_URL plus the url argument. startingIndex and listIdentifier
            // tell the service where to store the rows, and this fragment receives the result in
            // onReceiveResult.
            AppUtil.startService(context, (URLConstants.BASE_URL + url),
                    AppConstants.OBJECT_ACTIVITIES, parameterList, valueList, startingIndex,
                    listIdentifier, this, ListHelper.FOLLOWUPS_LIST_URI,null, "followups_list",
                    "Followups", isSnackBarRetry);
        }
    }

    /**
     * Sets the object details.
     */
    public void setObjectDetails(long objectRefId) {
        // Only stores the id: it is sent with the next request, and listIdentifier is not rebuilt.
        this.objectRefId = objectRefId;
    }
    /**
     * Refresh followups.
     */
    public void refreshFollowups(long filterByObjectIdList,long filterByEmployeeIdList) {
        // The new filters are sent with the reload below, from index 0.
        this.filterByObjectIdList = filterByObjectIdList;
        this.filterByEmployeeIdList = filterByEmployeeIdList;
        // staleCount goes back to one page, as on a first load, so paging starts again from the top.
        staleCount = 25;
        startIndex = 0;
        loadListViewFollowups(0, false);
    }

    @Override
    public void onMessageClick(Parcelable snackbar, Bundle arg1) {
        // The footer spinner shows only when the failed request was a load-more; the retry repeats
        // it from startIndex.
        if(isViewMore){
            pbViewMore.setVisibility(View.VISIBLE);
        }
        loadListViewFollowups(startIndex, isViewMore);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Loads the rows stored under listIdentifier in ascending sort_field_value order, the same
        // query the long-click handler uses.
        return new CursorLoader(context, ListHelper.FOLLOWUPS_LIST_URI, null, "list_identifier=?", new String[]{
                listIdentifier}, "sort_field_value ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // With rows, the list replaces the progress view; with none while offline, the no-data
        // view is shown. With none while online, the progress view stays until onReceiveResult.
        int count = cursor.getCount();
        if (count > 0) {
            rlProgressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else {
            if (!commonUtil.isConnectingToInternet()) {
                srlFollowupsNoMessage.setVisibility(View.VISIBLE);
            }
        }
        listAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // The loader's data is being reset, so the adapter is cleared and keeps no reference to
        // that cursor.
        listAdapter.swapCursor(null);
    }
}
