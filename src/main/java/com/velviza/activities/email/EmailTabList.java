/*
 * Shows one folder tab of cached emails for an object. A CursorLoader reads provider rows keyed by
 * listIdentifier. Network fetches go to the parent EmailList fragment, and the outcome comes back
 * through handleResult, which restarts the loader and updates the total. ScrollListener drives
 * paging through shared state: countOfRecords (0 means none, -1 unknown, otherwise the total),
 * staleCount, isViewMore and isCalled. The order of calls matters: onCreateView builds the views
 * and reads the arguments, then onActivityCreated sets the adapter and starts the loader.
 * Pull-to-refresh, the snack bar's retry and refreshList all end in getEmailList.
 */
package com.velviza.activities.email;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.R;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.github.mrengineer13.snackbar.SnackBar;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class EmailTabList extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        SnackBar.OnMessageClickListener {

    private EmailAdapter inboxAdapter;
    private ListView lvEmailList;
    private SwipeRefreshLayout srlEmailList;
    private SwipeRefreshLayout srlNoMessage;
    private ProgressBar pbViewMore;
    private Context context;
    /**
     * Supplied through setEmaiListInstance and used only to report tab counts; emailListFragment,
     * taken from the parent, is the one that performs fetches.
     */
    private EmailList emailList;
    private View rlProgressContainer;
    private View listContainer;
    private long objectId;
    private String isFrom;
    private long objectRefId;
    /**
     * Total rows on the server for this list: 0 means none, -1 means not yet known, which lets
     * scrolling keep requesting pages.
     */
    private int countOfRecords = 0;
    /**
     * Also passed to setCountInTab to say which tab the count belongs to.
     */
    private int loaderId;
    private String type;
    private String listIdentifier;
    private boolean isViewMore;
    /**
     * Row position that, once scrolled past, triggers the next prefetch; it advances in steps of
     * 25.
     */
    private int staleCount = 25;
    /**
     * Start of the last requested page, reused by the snack bar retry.
     */
    private int startIndex = 0;
    /**
     * True while a view-more request is in flight, which blocks further end-of-list requests until
     * handleResult clears it.
     */
    private boolean isCalled = false;
    private AppCommonUtil commonUtil;
    private String associationType;
    private EmailList emailListFragment;

    public EmailTabList() {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.objects_list_page, parent, false);
        lvEmailList = view.findViewById(R.id.lv_object_list);
        TextView noMessage = view.findViewById(R.id.no_messages);
        rlProgressContainer = view.findViewById(R.id.rl_progressContainer);
        listContainer = view.findViewById(R.id.ll_list_container);
        srlEmailList = view.findViewById(R.id.srl_object_list);
        // Stays disabled until the refresh listener is attached further down.
        srlEmailList.setEnabled(false);
        srlNoMessage = view.findViewById(R.id.srl_object_no_message);
        listContainer.setVisibility(View.GONE);
        String noDataMessage = null;

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("isFrom")) {
                isFrom = bundle.getString("isFrom");
            } else {
                isFrom = "";
            }
            objectId = bundle.getLong("objectId", 0);
            loaderId = bundle.getInt("loaderId", 0);
            if (bundle.containsKey("objectRefId")) {
                objectRefId = bundle.getLong("objectRefId");
            } else {
                objectRefId = 0;
            }
            if (bundle.containsKey("noDataMessage")) {
                noDataMessage = bundle.getString("noDataMessage");
            } else {
                noDataMessage = "";
            }
            if (getArguments().containsKey("associationType")) {
                associationType = getArguments().getString("associationType");
            } else {
                associationType = "";
            }
            if (bundle.containsKey("type")) {
                type = bundle.getString("type");
            } else {
                type = "";
            }
            // For example, objectId 12, objectRefId 0 and type Sent give "12 : 0 : Sent"; the same
            // string filters both the one-off query below and the loader.
            listIdentifier = objectId + " : " + objectRefId + " : " + type;
        }
        noMessage.setText(noDataMessage);

        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        // Picks the analytics label: the home page, then the app mapped to objectId, then the
        // association type as a fallback.
        if ("home".equals(isFrom)) {
            AppAnalyticsUtil.setAnalytics(getResources()
                    .getString(R.string.homepage) + ": Email: List");
        } else if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
            AppAnalyticsUtil.setAnalytics(commonUtil
                    .getObjectToApp(String.valueOf(objectId)) + ": Collaboration: Email: List");
        } else {

            AppAnalyticsUtil.setAnalytics(getResources()
                    .getString(R.string.homepage) + ": " + associationType + ": Collaboration: Email: List");
        }
        // Fetching and item clicks both need the parent to be an EmailList; with any other parent,
        // no initial fetch or click listener is set up.
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof EmailList) {
                emailListFragment = (EmailList) getParentFragment();
            }
        }
        LayoutInflater layoutInflater = LayoutInflater.from(
                context);
        View footerView = layoutInflater.inflate(
                R.layout.view_more_footer, lvEmailList, false);
        pbViewMore = footerView.findViewById(R.id.pb_view_more);
        pbViewMore.setVisibility(View.GONE);
        // The footer holds the view-more progress bar and is added as not selectable.
        lvEmailList.addFooterView(footerView, null, false);
        lvEmailList.setFooterDividersEnabled(false);
        lvEmailList.setEmptyView(srlNoMessage);

        // One listener serves both the list layout and the empty layout.
        PullToRefresh pullToRefresh = new PullToRefresh();
        srlEmailList.setEnabled(true);
        srlEmailList.setColorSchemeResources(
                android.R.color.holo_green_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_purple);
        srlEmailList.setOnRefreshListener(pullToRefresh);

        srlNoMessage.setColorSchemeResources(
                android.R.color.holo_green_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_purple);

        srlNoMessage.setOnRefreshListener(pullToRefresh);

        // A one-off query of the cache decides the initial paging state before the loader starts.
        Cursor cursor = getActivity().getContentResolver()
                .query(ListHelper
                                .getContentListUri(AppConstants.OBJECT_EMAIL),
                        null, "list_identifier=?",
                        new String[]{listIdentifier},
                        "sort_field_value ASC");
        if (cursor != null) {
            // An empty cache makes the first fetch a view-more request and sets isCalled, so
            // scrolling cannot start another until handleResult arrives. Cached rows set the total
            // to unknown (-1).
            if (cursor.getCount() == 0) {
                isCalled = true;
                isViewMore = true;
                countOfRecords = 0;
            } else {
                countOfRecords = -1;
                isViewMore = false;
            }
            cursor.close();
        }
        if(emailListFragment != null){
            // Fetches page 0; with an empty cache this is flagged as view-more.
            getEmailList(0, isViewMore);
        }


        // setting click listener for list item
        if (emailListFragment != null) {
            // The click listener is an inner class of the parent fragment, so it can only be
            // created from a parent instance.
            lvEmailList.setOnItemClickListener(emailListFragment.new OnEmailListItemClick(null,
                    type, listIdentifier));
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The progress view stays up until onLoadFinished finds rows or handleResult arrives.
        rlProgressContainer.setVisibility(View.VISIBLE);
        // The adapter is created before initLoader, so loader callbacks always have an adapter to
        // swap cursors into.
        inboxAdapter = new EmailAdapter(getActivity(), objectId, type);
        lvEmailList.setAdapter(inboxAdapter);
        lvEmailList.setOnScrollListener(new ScrollListener());
        getLoaderManager().initLoader(loaderId, null, EmailTabList.this);

    }

    public void setEmaiListInstance(EmailList emailList) {
        this.emailList = emailList;
    }

    public void performPullToRefresh() {
        // Shows the spinner on whichever layout is enabled, then reloads from index 0.
        if (srlEmailList.isEnabled()) {
            srlEmailList.setRefreshing(true);
        } else if (srlNoMessage.isEnabled()) {
            srlNoMessage.setRefreshing(true);
        }
        getEmailList(0, false);
    }

    /**
     * Records startIndex and isViewMore so onMessageClick can repeat the same request. The parent
     * does the fetch using the list table name and the list and detail URIs.
     */
    private void getEmailList(int startIndex, boolean isViewMore) {
        this.startIndex = startIndex;
        this.isViewMore = isViewMore;
        String listRefTable = ListHelper
                .getListTableName(AppConstants.OBJECT_EMAIL);
        Uri uri = ListHelper
                .getContentListUri(AppConstants.OBJECT_EMAIL);
        Uri detailUri = ListHelper
                .getContentDetailUri(AppConstants.OBJECT_EMAIL);
        emailListFragment.getEmailList(context, startIndex, objectId, objectRefId, type, isFrom,
                listIdentifier , listRefTable, isViewMore, uri, detailUri);
    }

    /**
     * responseCode holds the response code; only 200 with no error_status counts as success. The loader
     * is restarted first so rows stored by the fetch are shown.
     */
    public void handleResult(Bundle bundle, String tabVisibility, int emailTabPosition) {
        int responseCode = 0;
        String errorStatus = "";
        // Results that arrive while the fragment is detached are dropped without any effect.
        if (isAdded()) {
            getLoaderManager().restartLoader(loaderId,
                    null, EmailTabList.this);
            if (bundle.containsKey("response_code")) {
                responseCode = bundle.getInt("response_code");
            }
            if (bundle.containsKey("error_status")) {
                errorStatus = bundle.getString("error_status");
            }
            boolean isViewMore = bundle.getBoolean("isViewMore", false);
            if ("".equals(errorStatus)
                    && responseCode == HttpURLConnection.HTTP_OK) {
                String responseValue = bundle.getString("data", "");
                JSONObject jsonObject = null;
                boolean dataSetupUpdated = false;
                try {
                    jsonObject = new JSONObject(responseValue);
                } catch (JSONException e) {
                    Log.d("Inbox", "SetupServiceReceiver : " + e.getMessage());
                }

                if (jsonObject != null) {
                    String responseMessage = jsonObject.optString("responseMessage");
                    if (responseMessage != null
                            && "Settings Updated".equals(responseMessage)) {
                        dataSetupUpdated = true;
                    }
                }
                if (!dataSetupUpdated) {
                    countOfRecords = bundle.containsKey("countOfRecords") ? bundle.getInt("countOfRecords") : 0;
                }
            } else {
                // The error snack bar appears only while the parent tab is visible to the user.
                if (getParentFragment().getUserVisibleHint()) {
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), responseCode, this,
                            errorStatus, true);
                }

                if (isViewMore) {
                    // A failed view-more with no known total becomes -1, so ScrollListener's
                    // end-of-list branch can try again.
                    if (countOfRecords == 0) {
                        countOfRecords = -1;
                    }
                }
            }
            // Ends a view-more request: hides the footer progress and clears isCalled. Only on
            // success is the field isViewMore cleared, so a retry after a failure repeats the
            // view-more.
            if (isViewMore) {
                pbViewMore.setVisibility(View.GONE);
                isCalled = false;
                if ("".equals(errorStatus) && responseCode == HttpURLConnection.HTTP_OK) {
                    this.isViewMore = false;
                }
            }

            rlProgressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
            // The empty layout appears only for a confirmed empty result (count 0 with HTTP 200);
            // an error with count 0 keeps the list layout.
            if (countOfRecords == 0 && responseCode == HttpURLConnection.HTTP_OK) {
                srlNoMessage.setVisibility(View.VISIBLE);
            } else {
                srlNoMessage.setVisibility(View.GONE);
                srlEmailList.setEnabled(true);
            }
            if(srlEmailList != null
                    && srlEmailList.isRefreshing()){
                srlEmailList.setRefreshing(false);
            }

            if (srlNoMessage.isRefreshing()) {
                srlNoMessage.setRefreshing(false);
            }
            if(emailList != null){
                // Passes the updated total up so the tab can show it.
                emailList.setCountInTab(loaderId, countOfRecords, tabVisibility, emailTabPosition);
            }
        }
    }

    public void scrollToTop() {
        // View.scrollTo moves the view's content offset, not the list's selected position.
        lvEmailList.scrollTo(0, 0);
    }

    public void setObjectDetails(long objectRefId) {
        // Only later fetches use the new value; listIdentifier was built in onCreateView and is
        // not rebuilt.
        this.objectRefId = objectRefId;
    }

    public void refreshList() {
        // Resets paging so prefetching starts again from the first 25 rows.
        startIndex = 0;
        isViewMore = false;
        staleCount = 25;
        getEmailList(0, false);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-queries the cache each time the fragment resumes, so rows stored while it was paused
        // are shown.
        getLoaderManager().restartLoader(loaderId, null, this);

    }

    /**
     *         function is to load the emails from cursor loader.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle arg1) {
        // Same selection and order as the one-off query in onCreateView.
        return new CursorLoader(getActivity(),
                ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL), null,
                "list_identifier=?", new String[]{listIdentifier},
                "sort_field_value ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
        listContainer.setVisibility(View.VISIBLE);
        if (context != null) {
            commonUtil = new AppCommonUtil(context);
        }
        // The progress view is hidden here only when rows exist. An empty cache shows the empty
        // layout only when offline; when online, it waits for handleResult.
        if (cursor.getCount() > 0) {
            rlProgressContainer.setVisibility(View.GONE);
        } else {
            if (commonUtil != null) {
                if (!commonUtil
                        .isConnectingToInternet()) {
                    srlNoMessage.setVisibility(View.VISIBLE);
                }
            }
        }
        inboxAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        // Detaches the cursor so the adapter no longer reads from it.
        inboxAdapter.swapCursor(null);
    }

    @Override
    public void onMessageClick(Parcelable snackBar, Bundle bundle) {
        // Snack bar retry: repeats the last request with its stored start index, and shows the
        // footer progress if it was a view-more.
        if (isViewMore) {
            pbViewMore.setVisibility(View.VISIBLE);
        }
        getEmailList(startIndex, isViewMore);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls the connection-error helper with 0, an empty message and false, unlike the true
        // passed where an error is shown.
        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this,
                "", false);
    }

    /**
     *         class is used to handle the scrollistener.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view,
                             int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // Position just past the last visible row.
            int visibleItems = firstVisibleItem + visibleItemCount;
            // Prefetch: once the view passes staleCount before reaching the end, and the total is
            // larger or not yet known (-1), move staleCount on by 25 and fetch from the last
            // visible row. Example: staleCount 25, first visible 20, 10 visible, 51 items: 30 >
            // 25, so staleCount becomes 50 and the fetch starts at 29.
            if ((visibleItems != totalItemCount)
                    && visibleItems > staleCount
                    && (staleCount < countOfRecords || countOfRecords == -1)) {
                staleCount += 25;
                getEmailList(visibleItems - 1, false);
            } else if ((totalItemCount > 25)
                    && (visibleItems == totalItemCount)
                    && (totalItemCount < countOfRecords || countOfRecords == -1)) {
                if (!isCalled) {
                    staleCount = (totalItemCount - 1) + 25;
                    if (commonUtil.isConnectingToInternet()) {
                        isCalled = true;
                        isViewMore = true;
                        pbViewMore.setVisibility(View.VISIBLE);
                        getEmailList(totalItemCount - 1, true);

                    } else {
                        // isCalled is left false here, so reaching the end again, or using the
                        // snack bar retry, can request the page once connected.
                        pbViewMore.setVisibility(View.GONE);
                        ConnectionErrorSnackBar
                                .showConnectionErrorSnackBar(
                                        getActivity(), 0, EmailTabList.this,
                                        "Unable to connect. Try again after enabling the network connection. ", true);
                    }

                }
            }
        }

    }

    /**
     * Shared by both refresh layouts; unlike refreshList, it leaves staleCount unchanged.
     */
    private class PullToRefresh implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            getEmailList(0, false);
        }
    }
}
