/*
 * Searches events in pages of 25 and keeps the paging state in fields shared by the scroll
 * listener, the two request methods and onHttpResponse. Both requests use one response tag, so a
 * single branch handles them. isViewMore decides whether an answer is appended or replaces the
 * rows, and isCalled stops a second request while one is pending. For advanced search, an
 * EventCreate form fills llAdvanceSearchContainer. The options item toggles between showing that
 * form and running its search, and invalidateOptionsMenu is used to retitle the item.
 */
package com.velviza.activities.event;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velviza.apptivobase.ActivitiesFragment;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.ViewActivityObject;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ActivitiesCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The search results of events: by search text ("isSearch", "searchText") or by the advanced
 * search form of EventCreate ("isAdvancedSearch"). Pages of 25 load as the list scrolls; a row
 * opens the event view.
 */
public class EventsList extends Fragment implements OnHttpResponse {

    private Context context;
    private VelvizaHomePage velvizaHomePage;
    private AppCommonUtil commonUtil;
    private ListView lvEvents;
    private TextView tvSearchLabel;
    private View searchHeaderDivider;
    private SwipeRefreshLayout srlNoMessage;
    private ScrollView svAdvancedSearch;
    private LinearLayout llAdvanceSearchContainer;
    private ActivitiesCreate activitiesCreate;
    private MenuItem searchItem;

    private long objectId;
    private long objectRefId;
    private String objectRefName;
    private String associationType;
    private String isFrom;
    private boolean isSearch;
    private boolean isAdvancedSearch;
    private String searchText = "";
    /**
     * The advanced search filters are set from the form before each new advanced search and reused
     * for its next pages.
     */
    private ConnectionList advanceSearchParams;
    /**
     * Holds all loaded pages in order, and it is also passed to the event view.
     */
    private JSONArray searchList = new JSONArray();
    /**
     * The offset of the next page, which moves in steps of 25.
     */
    private int startIndex = 0;
    /**
     * The server's total match count, which stops paging once every row is loaded.
     */
    private int countOfRecords = 0;
    /**
     * This is true while a search request is pending, so the scroll listener does not request the
     * same page twice.
     */
    private boolean isCalled = false;
    /**
     * This is true only for a next-page request, which tells onHttpResponse to append instead of
     * replace.
     */
    private boolean isViewMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activities_list, container, false);
        Bundle bundle = getArguments();
        objectId = bundle.getLong("objectId", 0);
        objectRefId = bundle.getLong("objectRefId", 0);
        // The title defaults to "Events" when no reference name is given.
        objectRefName = bundle.getString("objectRefName", "Events");
        associationType = bundle.getString("associationType", "");
        isFrom = bundle.getString("isFrom", null);
        isSearch = bundle.getBoolean("isSearch", false);
        isAdvancedSearch = bundle.getBoolean("isAdvancedSearch", false);
        // Only arguments are read here, and the views are wired in onViewCreated.
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        context = getActivity();
        velvizaHomePage = (VelvizaHomePage) getActivity();
        commonUtil = new AppCommonUtil(context);
        svAdvancedSearch = (ScrollView) rootView.findViewById(R.id.sv_advanced_search);
        llAdvanceSearchContainer = (LinearLayout) rootView.findViewById(R.id.ll_advanced_search_container);
        tvSearchLabel = (TextView) rootView.findViewById(R.id.tv_search_label);
        searchHeaderDivider = rootView.findViewById(R.id.search_header_divider);
        lvEvents = (ListView) rootView.findViewById(R.id.lv_activities);
        srlNoMessage = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_activities_no_message);
        ((SwipeRefreshLayout) rootView.findViewById(R.id.srl_activities_list)).setEnabled(false);
        // Both swipe layouts are disabled, so pull-to-refresh does nothing in search results.
        srlNoMessage.setEnabled(false);
        ((TextView) rootView.findViewById(R.id.tv_no_data_found)).setText("No events found.");
        lvEvents.setAdapter(new EventListAdapter());

        // In advanced search the form shows first, and the list stays hidden until the first
        // search answers.
        if (isAdvancedSearch) {
            // The event create form in advanced search mode supplies the filters.
            activitiesCreate = new EventCreate();
            Bundle args = new Bundle();
            args.putLong("objectId", objectId);
            args.putString("actionType", "AdvancedSearch");
            args.putBoolean("isCreate", false);
            // initActivityCreate must run before renderView, which draws the form into the
            // container.
            activitiesCreate.initActivityCreate(getActivity(), getFragmentManager(), args);
            activitiesCreate.renderView(llAdvanceSearchContainer);
            llAdvanceSearchContainer.setVisibility(View.VISIBLE);
            svAdvancedSearch.setVisibility(View.VISIBLE);
            lvEvents.setVisibility(View.GONE);
        } else if (isSearch) {
            // A text search loads its first page at once.
            searchText = getArguments().getString("searchText", "");
            getEventsBySearchText();
        }
        // onHiddenChanged is called once here so the title is set on the first display.
        onHiddenChanged(false);

        lvEvents.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The next page loads when the last row shows and more records remain.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !isCalled
                        && totalItemCount > 0 && totalItemCount < countOfRecords) {
                    isViewMore = true;
                    startIndex = startIndex + 25;
                    if (isSearch) {
                        getEventsBySearchText();
                    } else if (isAdvancedSearch) {
                        getAdvanceSearch();
                    }
                }
            }
        });
        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openEvent(position);
            }
        });
    }

    /**
     * Opens the event of the row, as the events list does; the view steps through these results.
     */
    private void openEvent(int position) {
        Bundle args = new Bundle();
        args.putLong("objectId", objectId);
        args.putLong("objectRefId", objectRefId);
        args.putString("objectRefName", objectRefName);
        args.putString("isFrom", isFrom);
        args.putString("activityType", "Events");
        // The row's activityId picks the event to open.
        args.putLong("activityId", searchList.optJSONObject(position).optLong("activityId"));
        args.putString("activityList", searchList.toString());
        // From the home page the association is "Calendar"; otherwise it is the one passed in.
        args.putString("associationType", "home".equals(isFrom) ? "Calendar" : associationType);
        // Without a "fragmentName" argument, this fragment's own tag is used.
        args.putString("fragmentName", getArguments().getString("fragmentName", getTag()));
        args.putInt("indexPosition", position);
        Fragment fragment = new ViewActivityObject();
        if ("home".equals(isFrom)) {
            // From the home page the event opens in ActivitiesFragment, whose right menu is the
            // collaboration settings plus "Documents".
            ArrayList<String> rightMenuItems = commonUtil.getCollaborationSetting("Events");
            rightMenuItems.add("Documents");
            args.putStringArrayList("rightMenuList", rightMenuItems);
            fragment = new ActivitiesFragment();
        }
        fragment.setArguments(args);
        String appTag = "AppViewEvents";
        if ("home".equals(isFrom)) {
            appTag = "ViewEvents";
        } else if (objectId == AppConstants.OBJECT_EMAIL.longValue()) {
            appTag = "ActivityViewViewEvents";
        }
        // The fragment tag combines the view type with both ids, for example "ViewEvents_0_0" from
        // the home page with no object.
        velvizaHomePage.switchFragment(fragment, appTag + "_" + objectId + "_" + objectRefId);
    }

    private void getEventsBySearchText() {
        // Marks a request as pending until onHttpResponse clears the flag.
        isCalled = true;
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        connectionList.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
        connectionList.add(new VelvizaNameValuePair("activityType", "Event"));
        connectionList.add(new VelvizaNameValuePair("isFromApp", isFrom));
        // Surrounding spaces are trimmed, so " team " searches for "team".
        connectionList.add(new VelvizaNameValuePair("searchText", searchText.trim()));
        connectionList.add(new VelvizaNameValuePair("sortColumn", "startDate"));
        connectionList.add(new VelvizaNameValuePair("objectStatus", "0"));
        connectionList.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
        connectionList.add(new VelvizaNameValuePair("numRecords", "25"));
        commonUtil.executeHttpCall(context, "dao/activities?a=getActivitiesBySearchText&ac=common",
                connectionList, this, "post", "getActivitiesBySearchText", false);
    }

    private void getAdvanceSearch() {
        isCalled = true;
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
        connectionList.add(new VelvizaNameValuePair("numRecords", "25"));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("isFromApp", isFrom));
        connectionList.add(new VelvizaNameValuePair("activityType", "Event"));
        // From the home page the search covers the signed-in employee's events.
        if ("home".equals(isFrom)) {
            // The employee object id and the user's employee id replace the passed ids.
            connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_EMPLOYEE)));
            connectionList.add(new VelvizaNameValuePair("objectRefId",
                    DefaultConstants.getDefaultConstantsInstance().getUserData().getEmployeeId()));
        } else {
            connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
            connectionList.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
        }
        connectionList.add(new VelvizaNameValuePair("sortDir", "desc"));
        connectionList.add(new VelvizaNameValuePair("sortColumn", "startDate"));
        // advanceSearchParams must be non-null here, and it is set only when the form returned
        // filters.
        connectionList.addAll(advanceSearchParams);
        commonUtil.executeHttpCall(context, "dao/activities?a=getActivitiesByAdvancedSearch&ac=common",
                connectionList, this, "post", "getActivitiesBySearchText", false);
    }

    @Override
    public void onHttpResponse(String response, String tag) throws JSONException {
        // The flag is cleared first so that the next scroll can request again, even after a
        // failure.
        isCalled = false;
        ProgressOverlay.removeProgress();
        if (response == null || !"getActivitiesBySearchText".equals(tag)) {
            // Only a failed next page is rolled back, for example an offset of 25 returns to 0.
            if (response == null && "getActivitiesBySearchText".equals(tag) && isViewMore) {
                // The page did not load; the next scroll asks for it again.
                startIndex = startIndex - 25;
                isViewMore = false;
            }
            return;
        }
        JSONObject eventsObject = new JSONObject(response);
        // A missing "countOfRecords" reads as 0, which stops further paging.
        countOfRecords = eventsObject.optInt("countOfRecords");
        tvSearchLabel.setText("Events " + getString(R.string.search_results) + " (" + countOfRecords + ")");
        tvSearchLabel.setVisibility(View.VISIBLE);
        searchHeaderDivider.setVisibility(View.VISIBLE);
        // Any answer hides the form and shows the result header.
        svAdvancedSearch.setVisibility(View.GONE);
        llAdvanceSearchContainer.setVisibility(View.GONE);
        // Only a next page adds to the rows; any other answer replaces them.
        if (!isViewMore) {
            // A new search starts from an empty list.
            searchList = new JSONArray();
        }
        isViewMore = false;
        JSONArray events = eventsObject.optJSONArray("events");
        for (int i = 0; events != null && i < events.length(); i++) {
            // The events are appended after the rows already loaded.
            searchList.put(events.get(i));
        }
        boolean isEmpty = searchList.length() == 0;
        // The empty-state view and the list swap depending on whether any row exists.
        srlNoMessage.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        lvEvents.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        ((BaseAdapter) lvEvents.getAdapter()).notifyDataSetChanged();
        // The menu is rebuilt so that the advanced search item no longer reads as the search
        // button.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && velvizaHomePage != null) {
            velvizaHomePage.updateActionBarDetails(objectRefName,
                    isAdvancedSearch ? getString(R.string.advanced_search) : getString(R.string.search));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activities_menu, menu);
        menu.findItem(R.id.action_create).setVisible(false);
        menu.findItem(R.id.action_filter).setVisible(false);
        searchItem = menu.findItem(R.id.action_search);
        MenuItem advancedSearchItem = menu.findItem(R.id.action_advanced_search);
        searchItem.setVisible(isSearch);
        advancedSearchItem.setVisible(isAdvancedSearch);
        // While the form is visible, the advanced search item is titled Search and shown in the
        // bar.
        if (llAdvanceSearchContainer.getVisibility() == View.VISIBLE) {
            // While the form shows, the advanced search item runs the search.
            advancedSearchItem.setTitle(getString(R.string.search));
            advancedSearchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        } else if (isSearch) {
            // The search view opens with the current text, and focus is cleared so the keyboard
            // stays closed.
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            searchView.setQueryHint(getString(R.string.search_events).toLowerCase());
            searchView.setIconified(false);
            searchItem.expandActionView();
            searchView.setQuery(searchText, false);
            searchView.clearFocus();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // A new query restarts from the first page, and since isViewMore is false its
                    // answer replaces the rows.
                    searchText = query.trim();
                    startIndex = 0;
                    getEventsBySearchText();
                    // Returning false leaves the default submit handling in place.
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
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        } else if (item.getItemId() == R.id.action_advanced_search) {
            // The same item runs the search while the form is visible, and otherwise brings the
            // form back.
            if (llAdvanceSearchContainer.getVisibility() == View.VISIBLE) {
                // The form's filters; a null result (no form data, a bad date range) sends nothing.
                advanceSearchParams = activitiesCreate.getAdvancedSearchParams();
                if (advanceSearchParams != null) {
                    // A new advanced search restarts from the first page.
                    startIndex = 0;
                    getAdvanceSearch();
                }
            } else {
                // Back to the form to change the filters.
                tvSearchLabel.setVisibility(View.GONE);
                searchHeaderDivider.setVisibility(View.GONE);
                llAdvanceSearchContainer.setVisibility(View.VISIBLE);
                svAdvancedSearch.setVisibility(View.VISIBLE);
                // Rebuilding the menu retitles the item to Search while the form is visible.
                getActivity().invalidateOptionsMenu();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One row per event of searchList: subject and dates.
     */
    private class EventListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return searchList.length();
        }

        @Override
        public Object getItem(int position) {
            return searchList.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.activity_list_items, parent, false);
            }
            JSONObject event = searchList.optJSONObject(position);
            String startDate = event.optString("startDate");
            String endDate = event.optString("endDate");
            ((TextView) view.findViewById(R.id.name)).setText(event.optString("subject"));
            ((TextView) view.findViewById(R.id.date)).setText(startDate + " - " + endDate);
            // The complete marker is always hidden in these results.
            view.findViewById(R.id.complete).setVisibility(View.GONE);
            return view;
        }
    }
}
