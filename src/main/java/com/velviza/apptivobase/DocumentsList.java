/*
 * Shows the documents attached to one record, identified by the objectId and objectRefId fragment
 * arguments, as a paged list or a thumbnail grid, and offers preview, email, download and delete
 * actions on each document. The list is filled through AppUtil.startService, which writes rows
 * into the local document table under the key "objectId : objectRefId" and reports back through
 * onReceiveResult; a CursorLoader on that table then feeds listAdapter. The grid posts straight to
 * the server, and onHttpResponse parses the JSON into ThumbNailAdapter and the preview map. Both
 * scroll listeners page through shared counters such as startNumResult, staleCount,
 * countOfRecords, startIndex and isGridViewCalled, and pull-to-refresh resets the grid offset and
 * reloads both views.
 */
package com.velviza.apptivobase;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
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

import com.velviza.activities.email.ComposeMail;
import com.velviza.apptivobase.adapters.ListAdapter;
import com.velviza.apptivobase.data.Activities;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.ImageLoader;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.customviews.FloatingActionButton;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.APIResponseHandler;
import com.github.mrengineer13.snackbar.SnackBar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>DocumentsList.java</h1>
 * <p>
 * This class for showing documents for the selected app object. We are call services for getting and
 * remove document list for the selected app object id  and document into the local db. After in every
 * on create, time in evey document list loader will be call and update our document list or displaying
 * as per requirement.
 * </p>.
 */
public class DocumentsList extends Fragment implements OnHttpResponse, APIResponseHandler,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LoaderManager.LoaderCallbacks<Cursor>, SnackBar.OnMessageClickListener, OnAlertResponse {


    /**
     * Projection that onCreateLoader requests from the document table; rows are filtered by
     * list_identifier and ordered by sort_field_value ascending, so every name here must be a
     * column of that table.
     */
    protected final String[] DOCUMENTS_COLUMNS = {
            "_id",
            "list_identifier",
            "object_id",
            "object_data",
            "last_query_date",
            "sort_field_value"
    };


    /**
     * Request code matched in onActivityResult; the returned intent must carry the chosen file's
     * path in a "filePath" extra, which is then uploaded.
     */
    private static final int FILE_CHOOSER = 1;
    /**
     * Built in onCreateView from the object type and association, then suffixed with the documents
     * label before it is sent to AppAnalyticsUtil.
     */
    String analyticsScreenName;
    /**
     * Host activity, cast from getActivity() and cast again from the context on each item click;
     * used for toasts, downloads, action bar updates and fragment switches, so this fragment only
     * works inside VelvizaHomePage.
     */
    VelvizaHomePage velvizaHomePage;
    private AppCommonUtil commonUtil;
    private LinearLayout listContainer;
    /**
     * Rows from the last grid response. View-more pages are appended to this same array, and
     * ThumbNailAdapter holds this object rather than a copy, so notifyDataSetChanged shows
     * appended rows without building a new adapter.
     */
    private JSONArray gridDataArray;
    private ThumbNailAdapter thumbNailAdapter;
    private GridView gridview;
    private TextView tvNoDataFound;
    private RelativeLayout rlProgressContainer;
    /**
     * When it equals "Emails", the upload and grid requests send the fixed objectId value 177
     * instead of the objectId field.
     */
    private String associationType;
    private Context context;
    /**
     * Joined with objectRefId as "objectId : objectRefId" to form the list_identifier under which
     * the document rows are stored and queried.
     */
    long objectId;
    boolean isFromOtherApp;
    long objectRefId;
    private String objectRefName;
    /**
     * Null until the user picks a view type from the menu; only "GRID_VIEW" and "LIST_VIEW" change
     * the views, and the dialog uses it to decide whether the selected document comes from the
     * grid JSON or from the local cursor.
     */
    private String viewAs;
    SwipeRefreshLayout srlDocumentsList;
    SwipeRefreshLayout srlGridView;
    SwipeRefreshLayout srlDocumentListNoMessage;
    /**
     * Offset sent as iDisplayStart by list requests; the scroll listener moves it on view-more and
     * refreshList resets it to 0.
     */
    int startNumResult = 0;
    /**
     * Page length sent as iDisplayLength; refreshList grows it so one request reloads everything
     * already shown.
     */
    int endNumResult = 25;
    /**
     * Total from the server. A value of -1 lets the view-more branch of ScrollListener run without
     * a known total; 0 counts as unknown in the prefetch branch, and in onReceiveResult it means
     * no documents once the HTTP status is 200.
     */
    int countOfRecords = 0;
    int listPosition = 0;
    /**
     * Row threshold for the prefetch branch of ScrollListener; it moves up by 25 each time the
     * visible rows pass it.
     */
    int staleCount = 25;
    private ProgressBar pbViewMore;
    private ListAdapter listAdapter;

    /**
     * JSON of the document picked in the dialog, set by the delete and download actions; the
     * delete response reads its documentExtension to choose the folder or document toast.
     */
    private JSONObject documentObject;

    /**
     * True while a next-page list request is pending. It is passed to startService and decides in
     * the "getAllDocuments" branch whether new rows are appended or the list is rebuilt.
     */
    boolean isViewMore = false;
    /**
     * Blocks a second list view-more request until a response clears it in onReceiveResult or
     * onHttpResponse.
     */
    boolean isCalled = false;
    boolean isFromAppViewPage = false;
    boolean isFromActivityViewPage = false;
    /**
     * True blocks grid paging. It starts true, so the grid loads no further page until a response
     * reports more records than the adapter holds.
     */
    boolean isGridViewCalled = true;
    /**
     * Preview entries keyed by documentId; each value is {document JSON, inflated preview view,
     * index among previewable documents}. LinkedHashMap keeps insertion order, so iteration order
     * matches the stored indexes.
     */
    private Map<String, Object[]> previewDataMap;

    /**
     * Created only in getDriveInstance after an account is picked; its callbacks are the empty
     * methods of this fragment.
     */
    GoogleApiClient mGoogleApiClient;

    // For getting the google account picker.
    static final int REQUEST_ACCOUNT_PICKER = 2;

    private String accountName = "";

    /**
     * Rows parsed from "getAllDocuments" responses; cleared on a refresh and appended to on
     * view-more.
     */
    private List<Activities> documentsList = null;

    ListView lvDocumentsList = null;

    DocumentsListAdapter documentsListAdapter = null;
    FloatingActionButton floatingActionButton;
    /**
     * Document selected by the last list or grid click. It is sent to the delete and download
     * calls, and its local row is removed after a successful delete.
     */
    long documentId;
    /**
     * Read from indexData only for opportunities; "Y" removes the second option from the document
     * dialog.
     */
    String isLocked = "";
    private AlertDialog documentActionAlert = null;
    private static final int PROGRESS_INDICATOR_COUNT = 1;
    MessageLogger logger;
    /**
     * Offset for grid requests. GridViewScrollListener sets it to the last loaded index, and
     * getDocumentsByObjectRefId adds one before sending, so it points at the first unseen row.
     */
    private int startIndex = 0;

    /**
     * This method will be used for initializing the view components and initializing loader.
     *
     * @param inflater           inflater used for inflating the view.
     * @param container          container for overall view.
     * @param savedInstanceState saved instance state of the class.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The shared activities_list layout holds both the list and the grid, plus three swipe
        // layouts: list, grid, and the no-documents message.
        View documentList = inflater.inflate(R.layout.activities_list, container, false);
        logger = MessageLogger.getLoggerInstance();
        lvDocumentsList = (ListView) documentList.findViewById(R.id.lv_activities);
        gridview = (GridView) documentList.findViewById(R.id.gv_documents);
        tvNoDataFound = (TextView) documentList.findViewById(R.id.tv_no_data_found);
        rlProgressContainer = (RelativeLayout) documentList.findViewById(R.id.rl_progressContainer);
        listContainer = (LinearLayout) documentList.findViewById(R.id.ll_list_container);
        srlDocumentsList = (SwipeRefreshLayout) documentList.findViewById(R.id.srl_activities_list);
        srlGridView = (SwipeRefreshLayout) documentList.findViewById(R.id.srl_grid_view);
        srlDocumentListNoMessage = (SwipeRefreshLayout) documentList.findViewById(R.id.srl_activities_no_message);
        srlDocumentsList.setEnabled(true);
        srlGridView.setEnabled(true);
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        velvizaHomePage = (VelvizaHomePage) getActivity();
        endNumResult = 25;
        // Each argument falls back to 0 or "" when absent, and getArguments() is called without a
        // null check, so the fragment has to be created with an arguments bundle.
        objectId = getArguments().containsKey("objectId") ?
                getArguments().getLong("objectId") : 0;
        objectRefId = getArguments().containsKey("objectRefId") ?
                getArguments().getLong("objectRefId") : 0;
        objectRefName = getArguments().containsKey("objectRefName") ?
                getArguments().getString("objectRefName") : "";
        associationType = getArguments().containsKey("associationType") ?
                getArguments().getString("associationType") : "";// Child object name
        isFromOtherApp = getArguments().getBoolean("isFromOtherApp", false);
        isFromAppViewPage = getArguments().getBoolean("isAppViewPage", false);
        isFromActivityViewPage = getArguments().getBoolean("isActivityViewPage", false);
        // JSON string passed by the caller; it is parsed only when objectId is the opportunities
        // object.
        String indexData = getArguments().containsKey("indexData") ? getArguments().getString("indexData") : "";
        floatingActionButton = (FloatingActionButton) documentList.findViewById(R.id.fab_createaction);
        int color = getResources().getColor(R.color.primary);
        floatingActionButton.setColor(color);
        previewDataMap = new LinkedHashMap<>();
        if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            // When indexData is not valid JSON the exception is only logged and isLocked keeps its
            // initial value, so the second dialog option stays available.
            try {
                JSONObject indexObject = new JSONObject(indexData);
                isLocked = indexObject.optString("isLocked");

            } catch (JSONException e) {
                Log.d("ItemOfItrest::", "onCreateView: " + e.getMessage());
            }
        }
        floatingActionButton.setVisibility(View.VISIBLE);
        // Called by hand so the action bar title and the isRefresh argument are handled on the
        // first show as well as on later unhides.
        onHiddenChanged(false);

        if (objectId == AppConstants.OBJECT_EMAIL) {
            analyticsScreenName = getResources().getString(R.string.homepage) + ": " + "Emails" + ": Details";
        } else {
            analyticsScreenName = getResources().getString(R.string.homepage) + ": " + associationType + ": Collaboration :Details";
        }
        // When the object maps to an app name, that name replaces the screen name built above.
        if (!("").equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
            analyticsScreenName = commonUtil.getObjectToApp(String.valueOf(objectId)) + ": Collaboration";
        }
        AppAnalyticsUtil.setAnalytics(analyticsScreenName + ": " + getResources().getString(R.string.documents_string));

        tvNoDataFound.setText("No documents found.");
        // Must match the key built in onCreateLoader and the one passed to startService, otherwise
        // the loader would see none of the rows the service writes.
        String listIdentifier = objectId + " : " + objectRefId;
        Uri TABLE_NAME = ListHelper.DOCUMENT_LIST_URI;
        String[] projection = null;
        String selection = "list_identifier=?";
        String[] selectionArgs = {listIdentifier};
        String sortOrder = "sort_field_value ASC";
        Cursor cursor = getActivity().getContentResolver().query(TABLE_NAME, projection,
                selection, selectionArgs, sortOrder);
        // Without cached rows, the first fetch goes out as a view-more with isCalled set, so
        // ScrollListener cannot start a second one while it runs. With cached rows, countOfRecords
        // is -1 so scrolling to the end can load more before the total is known.
        if (cursor.getCount() == 0) {
            isCalled = true;
            isViewMore = true;
            countOfRecords = 0;
        } else {
            countOfRecords = -1;
            isViewMore = false;
        }
        cursor.close();
        // Both the list and the grid requests go out at once, whatever view type is shown.
        getAllDocumentsByObjectRefId(startNumResult, isViewMore);
        getDocumentsByObjectRefId("getDocumentsByObjectRefId");
        // The footer holds the view-more progress bar and is added as not selectable. It is added
        // here, before onActivityCreated sets the adapter, and stays hidden until a page is
        // requested.
        View footerView = LayoutInflater.from(context).inflate(R.layout.view_more_footer,
                lvDocumentsList, false);
        pbViewMore = (ProgressBar) footerView.findViewById(R.id.pb_view_more);
        pbViewMore.setVisibility(View.GONE);
        lvDocumentsList.addFooterView(footerView, null, false);
        lvDocumentsList.setFooterDividersEnabled(false);

        // Looks up the local row whose _id equals the clicked row id and opens the dialog with
        // position 0, which only matters in grid mode; the dialog closes the cursor when it is
        // dismissed.
        lvDocumentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Passing false hides any connection error snack bar before the dialog opens.
                ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0,
                        DocumentsList.this, "", false);
                velvizaHomePage = (VelvizaHomePage) context;
                documentId = id;
                Cursor cursor = context.getContentResolver().query(ListHelper.DOCUMENT_LIST_URI, null,
                        "_id=?", new String[]{String.valueOf(id)}, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    openDocumentDialog(cursor, 0);
                }


            }
        });
        // The list, grid and empty-message swipe layouts share one color scheme and one
        // PullToRefresh instance, so a pull on any of them reloads both views.
        srlDocumentsList.setColorSchemeResources(android.R.color
                        .holo_green_dark, android.R.color.holo_red_dark,
                android.R.color.holo_orange_dark, android.R.color.holo_purple);
        srlGridView.setColorSchemeResources(android.R.color
                        .holo_green_dark, android.R.color.holo_red_dark,
                android.R.color.holo_orange_dark, android.R.color.holo_purple);
        PullToRefresh pullToRefresh = new PullToRefresh();
        srlDocumentsList.setOnRefreshListener(pullToRefresh);
        srlGridView.setOnRefreshListener(pullToRefresh);
        srlDocumentListNoMessage.setColorSchemeResources(android.R.color
                        .holo_green_dark, android.R.color.holo_red_dark,
                android.R.color.holo_orange_dark, android.R.color.holo_purple);
        srlDocumentListNoMessage.setOnRefreshListener(pullToRefresh);

        // The button opens DocumentsViewAndUpload in "New" mode instead of picking a file here.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadNewDocument();
            }
        });

        return documentList;
    }

    /**
     * This method will be used for to connect to google play services for google drive.
     */
    private void getDriveInstance() {
        // Requests the Drive file and app-folder scopes for the account chosen in the picker and
        // connects at once; connection results go to the three callbacks below, which do nothing.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_FILE)
                .addScope(Drive.SCOPE_APPFOLDER)
                .addConnectionCallbacks(this)
                .setAccountName(accountName)
                .addOnConnectionFailedListener(this)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * This interface method will be called when google drive service is connected successfully.
     */
    @Override
    public void onConnected(Bundle connectionHint) {

    }

    /**
     * No handling: a suspended Drive connection is left as is.
     */
    @Override
    public void onConnectionSuspended(int cause) {

    }

    /**
     * No handling: a failed Drive connection is left as is, without any resolution attempt.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    /**
     * This method will be called after the view created and require adapter set and
     * initialize the document loader.
     *
     * @param savedInstanceState saved instance state of the class.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // The progress container stays until onLoadFinished finds cached rows or onReceiveResult
        // reports a server result.
        rlProgressContainer.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);
        // Starts with no cursor; the loader with id 0 supplies one in onLoadFinished and is
        // restarted by onReceiveResult after each service result.
        listAdapter = new ListAdapter(getActivity(), null, false, AppConstants.OBJECT_ACTIVITIES, "Document", null, null, null);
        lvDocumentsList.setAdapter(listAdapter);
        lvDocumentsList.setOnScrollListener(new ScrollListener());
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * This method will be used for to create the options menu and to show the view type action item.
     *
     * @param menu            menu instance for the overall application.
     * @param menuInflater    menuInflater for inflating the options menu in the overall layout.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // On a tablet, inside an app or activity view page, the host's menu is reused (only unread
        // is hidden for activity pages); outside those pages the activities menu is inflated. The
        // findItem calls below assume those items exist in whichever menu results.
        if ((isFromAppViewPage || isFromActivityViewPage) && velvizaHomePage.isTablet()) {
            if (isFromActivityViewPage) {
                menu.findItem(R.id.action_unread).setVisible(false);
            }

        } else if (!isFromAppViewPage && !isFromActivityViewPage) {
            menuInflater.inflate(R.menu.activities_menu, menu);
        }
        // For hiding the create action item while views/files inside documents.
        menu.findItem(R.id.action_create).setVisible(false);
        // For hiding the search action item while views/files inside documents.
        menu.findItem(R.id.action_search).setVisible(false);
        // For hiding advanced_search action item while views/files inside documents.
        menu.findItem(R.id.action_advanced_search).setVisible(false);
        // The grid toggle is always shown, and setViewType syncs its icon and title with viewAs.
        MenuItem gridView = menu.findItem(R.id.action_show_as_grid);
        gridView.setVisible(true);
        setViewType(gridView);
    }

    /**
     * This method will be used for display  the documents based on view as type.
     */
    private void setViewType(MenuItem item) {
        // The item's icon and title offer the other view type, and changeViewType later reads that
        // title to decide the switch. A null viewAs changes nothing, so the layout's default
        // visibility stays.
        AppUtil appUtil = new AppUtil(context);
        if ("GRID_VIEW".equals(viewAs)) {
            appUtil.updateViewTypeActionItem(item, null, R.drawable.ic_action_view_as_list,
                    context.getResources().getString(R.string.view_as_list));
            lvDocumentsList.setVisibility(View.GONE);
            srlGridView.setVisibility(View.VISIBLE);
            srlDocumentsList.setVisibility(View.GONE);
            gridview.setVisibility(View.VISIBLE);
        } else if ("LIST_VIEW".equals(viewAs)) {
            appUtil.updateViewTypeActionItem(item, null, R.drawable.ic_action_grid,
                    context.getResources().getString(R.string.view_as_grid));
            lvDocumentsList.setVisibility(View.VISIBLE);
            srlDocumentsList.setVisibility(View.VISIBLE);
            srlGridView.setVisibility(View.GONE);
            gridview.setVisibility(View.GONE);
        }
    }

    /**
     * This method will be used for to change the display of the documents for grid view to
     * list view and vice versa based on the selection.
     */
    private void changeViewType(MenuItem actionItem, String viewType) {
        // The choice comes from the tapped item's title. For example, while the list shows, the
        // title reads view_as_grid; tapping sets GRID_VIEW, and setViewType then retitles the item
        // view_as_list.
        if (context.getResources().getString(R.string.view_as_grid).equals(viewType)) {
            viewAs = "GRID_VIEW";
        } else if (context.getResources().getString(R.string.view_as_list).equals(viewType)) {
            viewAs = "LIST_VIEW";
        }
        setViewType(actionItem);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hides any connection error snack bar before handling the item.
        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, DocumentsList.this, "", false);
        int id = item.getItemId();
        if (id == R.id.action_show_as_grid) {
            changeViewType(item, item.getTitle().toString());
        } else if (id == android.R.id.home) {
            // Home returns to the object's own home page only when this list was opened from
            // another app; otherwise the superclass handles it.
            if (isFromOtherApp) {
                VelvizaHomePage velvizaHomePage = this.velvizaHomePage;
                if (velvizaHomePage != null) {
                    velvizaHomePage.switchHomePage(objectId, null, null, 0, null);
                }
            }

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * This method will be used for to upload the new document or file for selected app object. (Ex: Accounts/Leads).
     */
    private void uploadNewDocument() {
        DocumentsViewAndUpload documentsViewAndUpload = new DocumentsViewAndUpload();
        Bundle bundle = new Bundle();
        bundle.putLong("objectRefId", objectRefId);
        bundle.putLong("objectId", objectId);
        bundle.putString("objectRefName", objectRefName);
        bundle.putString("actionType", "New");
        bundle.putString("associationType", associationType);
        String currentTag = getTag();
        Fragment parentFragment = getParentFragment();
        // The fragment name is the parent's tag when nested, otherwise this fragment's own tag, so
        // the upload screen can return to the right place.
        bundle.putString("fragmentName", parentFragment != null ? parentFragment.getTag() : currentTag);
        documentsViewAndUpload.setArguments(bundle);
        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
        if (velvizaHomePage != null) {
            velvizaHomePage.switchFragment(documentsViewAndUpload, "Documents_new");
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER) {
            if (resultCode == Activity.RESULT_OK) {
                // Reads the chosen path from the "filePath" extra. Any exception, including an
                // IOException from reading the file, is only logged and nothing is uploaded.
                String filePath = data.getExtras().getString("filePath");
                try {
                    File file = new File(filePath);
                    uploadDocument(file);
                } catch (Exception e) {
                    logger.log("DocumentsViewAndUpload", "onActivityResult", e.getMessage());
                }
            }
        } else if (requestCode == REQUEST_ACCOUNT_PICKER) {
            // The account name is kept so that getDriveInstance builds its client for that
            // account.
            if (resultCode == Activity.RESULT_OK && data != null &&
                    data.getExtras() != null) {
                accountName =
                        data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                if (accountName != null) {
                    getDriveInstance();
                }
            }
        }
    }

    /**
     * This method will be used for to upload the newly selected file to the velviza server.
     */
    private void uploadDocument(File file) throws IOException {
        // The whole file is read into memory and sent as one Base64 string; flag 0 is
        // Base64.DEFAULT, which wraps lines.
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        FileInputStream fis = new FileInputStream(file);
        fis.read(bytes);
        fis.close();
        String encodeBase64String = Base64.encodeToString(bytes, 0);
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("docName", file.getName()));
        connectionList.add(new VelvizaNameValuePair("docTitle", file.getName()));
        // The type is the text after the last dot, for example "report.pdf" gives "pdf"; a name
        // with no dot makes lastIndexOf return -1, so the whole name is sent.
        String fileExtension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        connectionList.add(new VelvizaNameValuePair("docType", fileExtension));
        connectionList.add(new VelvizaNameValuePair("docSize", "" + file.length()));
        connectionList.add(new VelvizaNameValuePair("encodedDocStr", encodeBase64String));
        // The Emails association sends the fixed value 177 here, matching the grid and list
        // requests.
        if ("Emails".equals(associationType)) {
            connectionList.add(new VelvizaNameValuePair("objectId", "177"));
        } else {
            connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        }

        connectionList.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
        // The response reaches onHttpResponse with request type "uploadDoc", which has no branch
        // of its own there.
        commonUtil.executeHttpCall(context, "dao/document?a=uploadDoc", connectionList,
                this, "post", "uploadDoc", false,
                0);
    }

    /**
     * This method will be used for to refresh the cursor with new records. After the
     * record is added for the document operation.
     */
    public void refreshList() {
        // Widens the page so one request reloads every row already shown: after a view-more set
        // startNumResult to 49 with a length of 25, the length becomes 74, fetched from offset 0.
        endNumResult = startNumResult + endNumResult;
        staleCount = 25;
        startIndex = 0;
        startNumResult = 0;
        isViewMore = false;
        // The reload runs 700 ms later on the looper of the calling thread and restarts both views
        // from their first rows.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getAllDocumentsByObjectRefId(startNumResult, false);
                getDocumentsByObjectRefId("getDocumentsByObjectRefId");
            }
        }, 700);
    }


    /**
     * This method will be used for to call service (getAllDocumentsByObjectRefId) to get the
     * documents list based on the object and object reference data.
     *
     * @param startNumResult start number.
     * @param isViewMore     view more indetifier for each document.
     */
    private void getAllDocumentsByObjectRefId(int startNumResult, boolean isViewMore) {
        // Builds the list request: the ids go in the query string, and the paging and sort fields
        // go as parallel name and value lists, sorted ascending on column 0.
        List<String> tableFields = new ArrayList<>();
        List<String> tableFieldValues = new ArrayList<>();
        String accessURL;
        if ("Emails".equals(associationType)) {
            // For the Emails association the list is requested with the fixed object id 177, as
            // the other requests do.
            accessURL = "dao/document?a=getAllDocumentsByObjectIdObjectRefId&objectId=177&objRefId=" + objectRefId;

        } else {

             accessURL = "dao/document?a=getAllDocumentsByObjectIdObjectRefId&objectId=" + objectId + "&objRefId=" + objectRefId;

        }
        String actionUrl = URLConstants.BASE_URL + accessURL;
        tableFields.add("sessionKey");
        tableFieldValues.add(VelvizaGlobalConfigData.getSessionKey());
        tableFields.add("iDisplayStart");
        tableFieldValues.add(String.valueOf(startNumResult));
        tableFields.add("iDisplayLength");
        tableFieldValues.add("" + endNumResult);
        tableFields.add("iSortCol_0");
        tableFieldValues.add("0");
        tableFields.add("sSortDir_0");
        tableFieldValues.add("asc");
        tableFields.add("version");
        tableFieldValues.add("b");

        // The service stores the returned rows in the document table under the "objectId :
        // objectRefId" key and reports back through onReceiveResult; the startNumResult parameter
        // hides the field of the same name.
        AppUtil.startService(context, actionUrl, AppConstants.OBJECT_ACTIVITIES, tableFields,
                tableFieldValues, startNumResult, objectId + " : " + objectRefId,
                DocumentsList.this, ListHelper.DOCUMENT_LIST_URI, null, "document_list",
                "Document", isViewMore);


    }

    /**
     * Requests the documents shown in the grid view, starting from the current start index.
     */
    private void getDocumentsByObjectRefId(String taskType) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        if ("Emails".equals(associationType)) {
            connectionList.add(new VelvizaNameValuePair("objectId", "177"));
        } else {
            connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        }
        connectionList.add(new VelvizaNameValuePair("objRefId", String.valueOf(objectRefId)));
        // A nonzero offset is bumped by one and kept: with 50 rows loaded, GridViewScrollListener
        // sets 49, and 50 is sent, the index of the first unseen row.
        if (startIndex != 0) {
            startIndex = startIndex + 1;
        }
        connectionList.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
        // The grid asks for 50 rows per page, while list pages default to 25.
        connectionList.add(new VelvizaNameValuePair("iDisplayLength", "50"));
        // taskType picks the response branch: "getDocumentsByObjectRefId" rebuilds the grid, while
        // the "_viewmore" variant appends to it.
        commonUtil.executeHttpCall(context, "dao/document?a=getDocumentsByObjectIdObjectRefId", connectionList,
                this, "post", taskType, false);
    }

    /**
     * This dialog will be used for opening dialog with document operations options.
     *
     * @param cursor Cursor reference for getting the row object data.
     * @param position postion of the grd view in Document Grid List.
     * @return dialog object for the selected document.
     */
    private Dialog openDocumentDialog(final Cursor cursor, int position) {
        // The first option from the documents_options array is always offered, and the second only
        // when the record is not locked.
        String[] activities = context.getResources().getStringArray(R.array.documents_options);
        final List<String> optionList = new ArrayList<String>();
        optionList.add(activities[0]);
        if (!"Y".equals(isLocked)) {
            optionList.add(activities[1]);
        }

        JSONObject gridDoc = null;
        // In grid mode the selected document comes from the adapter's JSON at the given position,
        // not from the cursor.
        if ("GRID_VIEW".equals(viewAs)) {
            if (thumbNailAdapter != null) {
                gridDoc = (JSONObject) thumbNailAdapter.getItem(position);
                if (gridDoc != null) {
                    // Normalizes the extension by dropping dots, trimming and lowercasing, so
                    // ".JPG" becomes "jpg".
                    String documentExtension = gridDoc.optString("documentExtension").replace(".", "").trim();
                    if (!("").equals(documentExtension)) {
                        documentExtension = documentExtension.toLowerCase(Locale.getDefault());
                    }

                    // Preview goes first only for image and PDF files not stored in Google Drive
                    // or Dropbox, the same filter loadPreviewImagesAndPdf uses to add entries to
                    // previewDataMap.
                    if (("png").equals(documentExtension) || ("jpg").equals(documentExtension) ||
                            ("jpeg").equals(documentExtension) || ("pdf").equals(documentExtension) ||
                            ("heic").equals(documentExtension)) {
                        if (!"GOOGLE".equals(gridDoc.optString("docRepoType")) &&
                                !"DROP_BOX".equals(gridDoc.optString("docRepoType"))) {
                            optionList.add(0, context.getResources().getString(R.string.preview_string));
                        }
                    }
                }
            }
        } else {
            // In list mode, when online, a DMS document with at least two options gets its second
            // option replaced by email. The cursor must already be on the row, which the click
            // handlers do with moveToFirst.
            if (commonUtil.isConnectingToInternet()) {
                String activityData = cursor.getString(cursor.getColumnIndex("object_data"));
                if (activityData != null) {
                    try {
                        JSONObject objectDataObject = new JSONObject(activityData);
                        if (optionList.size() > 1 && "DMS".equalsIgnoreCase(objectDataObject.optString("docRepoType"))) {
                            optionList.set(1, context.getResources().getString(R.string.email_string_upper));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // List mode always offers delete, added only once even if the options array already
            // contains it.
            if (!optionList.contains(context.getResources().getString(R.string.delete_string))) {
                optionList.add(context.getResources().getString(R.string.delete_string));
            }
        }
        // Copied to a final local so the click listener below can read it.
        final JSONObject finalGridDoc = gridDoc;
        String[] actionArray = optionList.toArray(new String[optionList.size()]);
        final AlertDialog.Builder documentActionDialog = new AlertDialog.Builder(context);
        documentActionDialog.setItems(actionArray, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int id) {
                // Actions are matched by their text, not their index, so the inserted preview and
                // the replaced email option do not shift the handlers.
                String actionName = optionList.get(id);
                // Delete only stores the document and asks for confirmation; onAlertResponse sends
                // the request when the "DeleteDocument" alert is confirmed.
                if (context.getResources().getString(R.string.delete_string).equals(actionName)) {
                    if ("GRID_VIEW".equals(viewAs)) {
                        documentObject = finalGridDoc;
                    } else {
                        documentObject = null;
                        String activityData = cursor.getString(cursor.getColumnIndex("object_data"));
                        if (activityData != null) {
                            try {
                                documentObject = new JSONObject(activityData);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    new AlertDialogUtil().alertDialogBuilder(context, "Warning",
                            context.getResources().getString(R.string.document_delete_warning), 2,
                            DocumentsList.this, "DeleteDocument", 1, null);
                } else if (context.getResources().getString(R.string.email_string_upper).equals(actionName)) {
                    // Email passes the row's raw object_data JSON to ComposeMail as the selected
                    // document; offline, nothing happens.
                    if (commonUtil.isConnectingToInternet()) {
                        final String activityData = cursor.getString(cursor.getColumnIndex("object_data"));
                        if (activityData != null) {
                            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
                            if (velvizaHomePage != null) {
                                ComposeMail composeMail = new ComposeMail();
                                Bundle bundle = new Bundle();
                                bundle.putLong("objectId", objectId);
                                bundle.putLong("objectRefId", objectRefId);
                                bundle.putString("isFrom", "App");
                                bundle.putString("actionType", "Compose");
                                bundle.putString("objectRefName", objectRefName);
                                bundle.putString("associationType", associationType);
                                bundle.putBoolean("isFromDocList", true);
                                bundle.putString("selectedDocObj", activityData);
                                String currentTag = getTag();
                                Fragment parentFragment = getParentFragment();
                                bundle.putString("fragmentName", parentFragment != null ? parentFragment.getTag() : currentTag);
                                composeMail.setArguments(bundle);
                                velvizaHomePage.switchFragment(composeMail, "ComposeMail");

                            }
                        }
                    }
                } else if (context.getResources().getString(R.string.preview_string).equals(actionName)) {
                    // Preview opens the pager at this document's id and hands it the whole map, so
                    // the user can page through every previewable document.
                    Map<String, Object[]> previewMap = getPreviewDataMap();
                    if (previewMap != null && previewMap.size() > 0) {
                        if (finalGridDoc != null) {
                            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                            PreviewViewPagerFragment viewPagerFragment = new PreviewViewPagerFragment();
                            viewPagerFragment.setPreviewDataMap(finalGridDoc.optString("documentId"), previewMap);
                            velvizaHomePage.switchFragment(viewPagerFragment, "previewViewPagerFragment");
                        }

                    }
                } else if (context.getResources().getString(R.string.download_string).equals(actionName)) {
                    // Download is handled only online; offline a confirmation prompt is shown
                    // instead.
                    if (commonUtil.isConnectingToInternet()) {
                        if ("GRID_VIEW".equals(viewAs)) {
                            // Delete sets documentObject the same way, and the delete response
                            // reads it to choose between the folder and document toast.
                            documentObject = finalGridDoc;
                        } else {
                            String activityData = cursor.getString(cursor.getColumnIndex("object_data"));
                            if (activityData != null) {
                                try {
                                    documentObject = new JSONObject(activityData);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // DMS and CDN documents are fetched through the server download URL using
                        // documentId. Other documents open in a viewer: documentUrl when set and
                        // not "?#folders/root", otherwise the Drive or Dropbox address from
                        // resources.
                        if (documentObject != null) {
                            if ("DMS".equals(documentObject.optString(
                                    "docRepoType")) || "CDN".equals(
                                    documentObject.optString("docRepoType"))) {
                                getDownloadFileById(documentId);
                            } else {
                                try {
                                    Intent appLinkIntent = new Intent(
                                            Intent.ACTION_VIEW);
                                    String url = documentObject.optString("documentUrl");
                                    if (documentObject.optString("documentUrl") != null &&
                                            !"".equals(documentObject.optString("documentUrl").trim()) &&
                                            !"?#folders/root".equals(documentObject.optString("documentUrl").trim())) {
                                        url = documentObject.optString("documentUrl");
                                    } else if ("GOOGLE".equals(documentObject.optString("docRepoType"))) {
                                        if (context != null && context.getResources() != null) {
                                            url = context.getResources().getString(R.string.url_string_drive);
                                        }
                                    } else {
                                        if (context != null && context.getResources() != null) {
                                            url = context.getResources().getString(R.string.url_string_dropbox);
                                        }
                                    }
                                    appLinkIntent.setData(Uri.parse(url));
                                    context.startActivity(appLinkIntent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        commonUtil.showConfirmation(null);
                    }
                }
            }
        });
        // The cursor is closed only when the dialog is dismissed, because the click listener still
        // reads object_data from it.
        documentActionAlert = documentActionDialog.show();
        documentActionAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cursor.close();
            }
        });
        return documentActionAlert;
    }

    /**
     * This method will be used for to get the file based on the document id.
     */

    private void getDownloadFileById(long documentId) {
        // A zero id sends nothing; the response is handed to the host's downloadFile under request
        // type "getDownloadFile".
        if (documentId != 0) {
            final ConnectionList connectionList = new ConnectionList();
            connectionList.add(new VelvizaNameValuePair("id", String.valueOf(documentId)));
            connectionList.add(new VelvizaNameValuePair("resType", "mobileApp"));
            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            commonUtil.executeHttpCall(context, "dao/document?a=getDocumentDownloadUrl", connectionList,
                    this, "post", "getDownloadFile", false);
        }
    }


    /**
     * This method will be used for to delete documents based on the document id.
     */
    private void deleteDocumentById() {
        // Deletes by the id of the last clicked document; a zero id sends nothing, and the result
        // is handled in the "deleteDocumentById" branch of onHttpResponse.
        if (documentId != 0) {
            final ConnectionList connectionList = new ConnectionList();
            connectionList.add(new VelvizaNameValuePair("id", String.valueOf(documentId)));
            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            commonUtil.executeHttpCall(context, "dao/document?a=deletedmDocument", connectionList,
                    this, "post", "deleteDocumentById", false);
        }
    }

    /**
     * This interface method will be called when the server response is returned from the server.
     *
     * @param response    response return's from the server.
     * @param requestType request type of the call.
     */
    @Override
    public void onHttpResponse(String response, String requestType) throws JSONException, ParseException {
        // Responses are ignored while the fragment is not visible; only the grid's first page
        // still removes the progress overlay then.
        if (response != null && isVisible()) {
            // List response: rows come from aaData and the total from iTotalRecords, which is 0
            // when absent.
            if ("getAllDocuments".equals(requestType)) {
                JSONObject responseObject = new JSONObject(response);
                JSONArray aaData = null;
                if (responseObject.has("aaData")) {
                    aaData = responseObject.getJSONArray("aaData");
                }
                if (responseObject.has("iTotalRecords")) {
                    countOfRecords = responseObject.getInt("iTotalRecords");
                } else {
                    countOfRecords = 0;
                }
                /*
                 * Used for clearing documentlist if we click pull down refresh
                 * or change document link
                 */
                if ((isViewMore || listPosition != 0) && documentsList != null) {
                    if (!isViewMore) {
                        documentsList.clear();
                    }
                } else {
                    documentsList = new ArrayList<Activities>();
                }

                if (aaData != null && aaData.length() != 0) {
                    for (int i = 0; i < aaData.length(); i++) {
                        Activities activity = new Activities();
                        JSONObject jsonobject = aaData.getJSONObject(i);
                        // Each field missing from a row defaults to 0 or "", so the adapter never
                        // gets null text.
                        if (jsonobject.has("documentId")) {
                            activity.setActivityId(jsonobject.getLong("documentId"));
                        } else {
                            activity.setActivityId(0);
                        }
                        if (jsonobject.has("documentName")) {
                            activity.setSubject(jsonobject.getString("documentName"));
                        } else {
                            activity.setSubject("");
                        }
                        if (jsonobject.has("documentSize")) {
                            activity.setDescription(jsonobject.getString("documentSize"));
                        } else {
                            activity.setDescription("");
                        }
                        if (jsonobject.has("lastUpdateDate")) {
                            activity.setUpdateDate(jsonobject.getString("lastUpdateDate"));
                        } else {
                            activity.setUpdateDate("");
                        }
                        if (jsonobject.has("updatedByEmployeeName")) {
                            activity.setCreatedByName(jsonobject.getString("updatedByEmployeeName"));
                        } else {
                            activity.setCreatedByName("");
                        }
                        if (jsonobject.has("docRepoType")) {
                            activity.setDocRepoType(jsonobject.getString("docRepoType"));
                        } else {
                            activity.setDocRepoType("");
                        }
                        if (jsonobject.has("documentExtension")) {
                            activity.setDocExtension(jsonobject.getString("documentExtension"));
                        } else {
                            activity.setDocExtension("");
                        }
                        if (jsonobject.has("documentUrl")) {
                            activity.setDocUrl(jsonobject.getString("documentUrl"));
                        } else {
                            activity.setDocUrl("");
                        }
                        documentsList.add(activity);
                    }
                }
                // The empty message shows when no rows were parsed; its swipe layout is disabled
                // either way.
                if (documentsList.size() == 0) {
                    srlDocumentListNoMessage.setVisibility(View.VISIBLE);
                    srlDocumentListNoMessage.setEnabled(false);
                    lvDocumentsList.setVisibility(View.GONE);
                } else {
                    srlDocumentListNoMessage.setVisibility(View.GONE);
                    srlDocumentListNoMessage.setEnabled(false);
                    lvDocumentsList.setVisibility(View.VISIBLE);
                }
                // The first page installs a new DocumentsListAdapter on the ListView; later pages
                // only reset listPosition and refresh the existing adapter.
                if (!isViewMore && listPosition == 0) {
                    documentsListAdapter = new DocumentsListAdapter(context, R.layout.list_item_row,
                            documentsList);
                    lvDocumentsList.setAdapter(documentsListAdapter);
                    lvDocumentsList.setSelection(listPosition);
                } else {
                    listPosition = 0;
                    if (documentsListAdapter != null) {
                        documentsListAdapter.notifyDataSetChanged();
                    }
                }
            }
            /*
             * Response for deleting the selected document.
             */
            else if ("deleteDocumentById".equals(requestType)) {
                String responseString = "";
                JSONObject responseObject = new JSONObject(response);
                if (responseObject.has("isDeleted")) {
                    responseString = responseObject.getString("isDeleted");
                }
                // "yes" reloads both views and removes the local row; "notexist" shows an alert
                // whose "NotExist" action reloads through onAlertResponse; "no" shows an alert
                // without a callback.
                if (("yes").equals(responseString)) {
                    refreshList();
                    Uri listUri = ListHelper.DOCUMENT_LIST_URI;
                    String whereClause = "_id=?";
                    String args[] = {String.valueOf(documentId)};
                    context.getContentResolver().delete(listUri, whereClause, args);
                    // The folder toast is chosen only when the deleted document's extension is
                    // exactly "folder".
                    if (documentObject != null && "folder".equals(documentObject.optString("documentExtension"))) {
                        velvizaHomePage.showToast(context.getResources().getString(R.string.folder_toast) + " " + context.getString(R.string.removed_toast) + " "
                                + context.getString(R.string.successfully) + ".");

                    } else {
                        velvizaHomePage.showToast(context.getResources().getString(R.string.document_toast) + " "
                                + context.getString(R.string.removed_toast) + " " + context.getString(R.string.successfully) + ".");
                    }
                } else if (("notexist").equals(responseString)) {
                    new AlertDialogUtil().alertDialogBuilder(context, "Alert",
                            "Looks like this document has been deleted by your admin. Please contact your admin if you believe this was done in error.",
                            1, this, "NotExist", 0, null);
                } else if (("no").equals(responseString)){
                    new AlertDialogUtil().alertDialogBuilder(context, "Alert", "Associated documents cannot be deleted.", 1,
                            null, null, 0, null);
                } else {
                    ProgressOverlay.removeProgress();
                }

                ProgressOverlay.removeProgress();
            }
            /*
             * For downloading the document for selected document id.
             */
            else if ("getDownloadFile".equals(requestType)) {
                // The whole response string goes to the host, which performs the download.
                velvizaHomePage.downloadFile(response, context);
                ProgressOverlay.removeProgress();
            } else if (documentsListAdapter != null) {
                documentsListAdapter.notifyDataSetChanged();
            } else if ("getDocumentsByObjectRefId".equals(requestType)) {
                // First grid page: countOfRecords is the server total. For example, a total of 120
                // with 50 rows returned re-enables grid paging, so scrolling to the end loads
                // more.
                JSONObject dataObject = new JSONObject(response);
                int count = dataObject.optInt("countOfRecords");
                gridDataArray = dataObject.optJSONArray("data");
                if (gridDataArray != null && gridDataArray.length() > 0) {
                    // The grid is brought forward only when the user has chosen grid view;
                    // otherwise the data loads behind the list.
                    if ("GRID_VIEW".equals(viewAs)) {
                        gridview.setVisibility(View.VISIBLE);
                        srlGridView.setVisibility(View.VISIBLE);
                        lvDocumentsList.setVisibility(View.GONE);
                        srlDocumentsList.setVisibility(View.GONE);
                    }
                    tvNoDataFound.setVisibility(View.GONE);
                    loadPreviewImagesAndPdf(gridDataArray);
                    thumbNailAdapter = new ThumbNailAdapter(getActivity(), gridDataArray);
                    gridview.setAdapter(thumbNailAdapter);
                    if (thumbNailAdapter.getCount() < count) {
                        isGridViewCalled = false;
                    }
                    gridview.setOnScrollListener(new GridViewScrollListener());
                    // The click id is the document's id from ThumbNailAdapter.getItemId; a zero id
                    // is ignored. The matching local row is opened with the grid position so the
                    // dialog can read the JSON.
                    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view, final int position,
                                                long id) {
                            if (id != 0) {
                                documentId = id;
                                ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0,
                                        DocumentsList.this, "", false);
                                velvizaHomePage = (VelvizaHomePage) context;
                                Cursor cursor = context.getContentResolver().query(ListHelper.DOCUMENT_LIST_URI, null,
                                        "_id=?", new String[]{String.valueOf(documentId)}, null);
                                if (cursor != null) {
                                    cursor.moveToFirst();
                                    openDocumentDialog(cursor, position);
                                }
                            }
                        }
                    });
                } else {
                    // An empty grid hides the grid views and shows the no-documents message.
                    gridview.setVisibility(View.GONE);
                    srlGridView.setVisibility(View.GONE);
                    tvNoDataFound.setText("No documents found.");
                    tvNoDataFound.setVisibility(View.VISIBLE);
                    srlDocumentListNoMessage.setVisibility(View.VISIBLE);
                    srlDocumentListNoMessage.setEnabled(false);
                }
            } else if ("getDocumentsByObjectRefId_viewmore".equals(requestType)) {
                // View-more grid page: rows are appended to the shared array, previews are built
                // again for the whole array, and paging reopens only if the grid is still short
                // and this page was not empty. For example, a total of 120 and 100 loaded
                // re-enables paging; reaching 120 leaves it off.
                JSONObject dataObject = new JSONObject(response);
                JSONArray viewArray = dataObject.optJSONArray("data");
                if (viewArray != null) {
                    int count = dataObject.optInt("countOfRecords");
                    for (int i = 0; i < viewArray.length(); i++) {
                        gridDataArray.put(gridDataArray.length(), viewArray.optJSONObject(i));
                    }
                    loadPreviewImagesAndPdf(gridDataArray);
                    thumbNailAdapter.notifyDataSetChanged();
                    if (thumbNailAdapter.getCount() < count && viewArray.length() != 0) {
                        isGridViewCalled = false;
                    }
                }
                if (pbViewMore != null) {
                    pbViewMore.setVisibility(View.GONE);
                }
                ProgressOverlay.removeProgress();
            }
            // Any handled visible response allows the next list view-more.
            isCalled = false;

            ProgressOverlay.removeProgress();
        } else if ("getDocumentsByObjectRefId".equals(requestType)) {
            ProgressOverlay.removeProgress();
        }

    }

    /**
     * Builds the preview views for image and pdf documents and keeps them in the preview data map.
     */
    private void loadPreviewImagesAndPdf(JSONArray dataArray) {
        // Builds a preview view for each image or PDF not stored in Google Drive or Dropbox. The
        // map keeps the first entry for each documentId, and count is the index among the
        // previewable rows of this pass: rows [pdf, docx, jpg] store 0 and 1.
        if (dataArray != null && dataArray.length() > 0) {
            int count = 0;
            for (int i = 0; i < dataArray.length(); i++) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    View gridView = inflater.inflate(R.layout.fragment_preview, null);
                    ImageView imgPreview = (ImageView) gridView.findViewById(R.id.iv_preview_images);
                    WebView pdfView = (WebView) gridView.findViewById(R.id.wv_preview);
                    JSONObject jsonObject = dataArray.optJSONObject(i);
                    String documentExtension = jsonObject.optString("documentExtension").replace(".", "").trim();
                    if (!("").equals(documentExtension)) {
                        documentExtension = documentExtension.toLowerCase(Locale.getDefault());
                    }

                    if (("png").equals(documentExtension) || ("jpg").equals(documentExtension) ||
                            ("jpeg").equals(documentExtension) || ("pdf").equals(documentExtension) ||
                            ("heic").equals(documentExtension)) {
                        if (!"GOOGLE".equals(jsonObject.optString("docRepoType")) &&
                                !"DROP_BOX".equals(jsonObject.optString("docRepoType"))) {
                            String imageUrl = jsonObject.optString("documentUrl");
                            if (!("pdf").equals(documentExtension)) {
                                imgPreview.setVisibility(View.VISIBLE);
                                pdfView.setVisibility(View.GONE);
                                new ImageLoader(context).displayImage(imageUrl, imgPreview, 0);
                            } else {
                                imgPreview.setVisibility(View.GONE);
                                pdfView.setVisibility(View.VISIBLE);
                                // PDFs load in the bundled skewpdfview.html asset with JavaScript
                                // on, with the document URL passed in its search parameter.
                                pdfView.getSettings().setJavaScriptEnabled(true);
                                pdfView.loadUrl("file:///android_asset/skewpdfview.html?search=" + imageUrl.trim());
                                pdfView.setWebViewClient(new WebViewController());
                            }
                            if (!previewDataMap.containsKey(jsonObject.optString("documentId"))) {
                                previewDataMap.put(jsonObject.optString("documentId"), new Object[]{jsonObject, gridView, count});
                            }
                            // Assigns the same map back to the field, since setPreviewDataMap only
                            // replaces the reference.
                            setPreviewDataMap(previewDataMap);
                            count++;
                        }

                    }
                }
            }
        }
    }

    /**
     * On each unhide the title is read again and the action bar updated, except on a tablet when
     * nested in a parent fragment.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            objectRefName = getArguments().getString("objectRefName", null);
            VelvizaHomePage mainHomePage = (VelvizaHomePage) getActivity();
            if (mainHomePage != null) {
                if (mainHomePage.isTablet() && getParentFragment() != null) {

                } else {
                    mainHomePage.updateActionBarDetails(objectRefName, "Documents");
                }
            }
            // An "isRefresh" argument reloads the ids and the list once; the flag is cleared so
            // later unhides do not refresh again.
            if (getArguments() != null && getArguments().getBoolean("isRefresh", false)) {
                objectRefId = getArguments().containsKey("objectRefId") ?
                        getArguments().getLong("objectRefId") : 0;
                objectRefName = getArguments().containsKey("objectRefName") ?
                        getArguments().getString("objectRefName") : null;
                getArguments().putBoolean("isRefresh", false);
                refreshList();
            }
        }

    }

    /**
     * Service callback for list requests. The loader is restarted so the CursorLoader queries
     * again and sees the rows the service wrote, but only while the fragment is added.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if (resultCode == Activity.RESULT_OK) {
            if (isAdded()) {
                getLoaderManager().restartLoader(0, null, this);
            }
            int responseCode = 0;
            String errorMsg = "";
            if (resultData.containsKey("response_code")) {
                responseCode = resultData.getInt("response_code");
            }
            if (resultData.containsKey("error_status")) {
                errorMsg = resultData.getString("error_status");
            }
            boolean isViewmore = resultData.getBoolean("isViewMore", false);

            // An error status or a non-200 code shows the snack bar while the page is visible. A
            // failed view-more with no known total sets countOfRecords to -1 so scrolling to the
            // end can try again.
            if (!"".equals(errorMsg) || responseCode != HttpURLConnection.HTTP_OK) {
                if (getUserVisibleHint()) {
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), responseCode, this, errorMsg, true);
                }
                if (isViewmore && countOfRecords == 0) {
                    countOfRecords = -1;
                }
            } else {
                if (resultData.containsKey("countOfRecords")) {
                    countOfRecords = resultData.getInt("countOfRecords");
                } else {
                    countOfRecords = 0;
                }
            }
            // After a view-more, the footer bar is hidden and the next view-more is allowed.
            if (isViewmore) {
                pbViewMore.setVisibility(View.GONE);
                isCalled = false;
                isViewMore = false;
            }
            rlProgressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
            // The empty message needs both a zero total and HTTP 200; a missing response code
            // defaults to 0, so that case leaves the list showing instead.
            if (countOfRecords == 0 && responseCode == HttpURLConnection.HTTP_OK) {
                srlDocumentListNoMessage.setVisibility(View.VISIBLE);
            } else {
                srlDocumentListNoMessage.setVisibility(View.GONE);
                srlDocumentsList.setEnabled(true);
                srlGridView.setEnabled(true);
            }

            // Stops whichever swipe spinner started this request.
            if (srlDocumentsList != null && srlDocumentsList.isRefreshing()) {
                srlDocumentsList.setRefreshing(false);
            }
            if (srlGridView != null && srlGridView.isRefreshing()) {
                srlGridView.setRefreshing(false);
            }
            if (srlDocumentListNoMessage != null && srlDocumentListNoMessage.isRefreshing()) {
                srlDocumentListNoMessage.setRefreshing(false);
            }
        }
    }

    /**
     * SwipeRefreshLayout will be added to pull to refresh functionality.
     */
    private class PullToRefresh implements SwipeRefreshLayout.OnRefreshListener {
        /**
         * The grid offset resets to 0 and both views reload from their first rows, with the list
         * request not flagged as view-more.
         */
        @Override
        public void onRefresh() {
            startIndex = 0;
            getAllDocumentsByObjectRefId(0, false);
            getDocumentsByObjectRefId("getDocumentsByObjectRefId");

        }
    }

    /**
     * This method is used for loading the document data from the local database.
     *
     * @return Loader object based on the requirement of the sqlite query.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Same key, selection and order as the cache check in onCreateView, restricted to
        // DOCUMENTS_COLUMNS.
        String listIdentifier = objectId + " : " + objectRefId;
        Uri TABLE_NAME = ListHelper.DOCUMENT_LIST_URI;
        String[] projection = DOCUMENTS_COLUMNS;
        String selection = "list_identifier=?";
        String[] selectionArgs = {listIdentifier};
        String sortOrder = "sort_field_value ASC";
        Loader<Cursor> loader = new CursorLoader(getActivity(), TABLE_NAME, projection,
                selection, selectionArgs, sortOrder);
        return loader;
    }

    /**
     * This method will be used for to display the data load form the couser based on the loader conditions.
     *
     * @param loader loader object for handling the local db .
     * @param cursor cursor value provided by the sqlite query.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Cached rows reveal the list at once. With no rows the no-documents message shows only
        // offline; online, the view waits for onReceiveResult.
        if (cursor.getCount() > 0) {
            rlProgressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else {
            if (!commonUtil.isConnectingToInternet()){
                srlDocumentListNoMessage.setVisibility(View.VISIBLE);
            }
        }
        // swapCursor leaves the old cursor open, since the loader manages its cursors.
        listAdapter.swapCursor(cursor);
    }

    /**
     * This method will be called when loader has been reset.
     *
     * @param loader loader object.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor reference when the loader's data goes away.
        listAdapter.swapCursor(null);
    }

    /**
     * This method is called when view more or refresh is clicked.
     */
    @Override
    public void onMessageClick(Parcelable token, Bundle bundle) {
        // Retry from the snack bar repeats the list request at the current offset and view-more
        // state, showing the footer bar for a view-more, and restarts the grid from index 0.
        if (isViewMore) {
            pbViewMore.setVisibility(View.VISIBLE);
        }
        startIndex = 0;
        getAllDocumentsByObjectRefId(startNumResult, isViewMore);
        getDocumentsByObjectRefId("getDocumentsByObjectRefId");
    }

    /**
     * This method will be used to remove the connection error snack bar
     * if the activities page is not visible to the user
     */
    @Override
    public void onPause() {
        super.onPause();
        // Hides the connection error snack bar so it does not stay over other screens.
        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, DocumentsList.this, "", false);
    }

    /**
     * Own custom list adapter created to display the documents for the selected object and object reference data.
     */
    private class DocumentsListAdapter extends BaseAdapter {
        /**
         * Lists the Activities objects built in onHttpResponse, where subject holds the document
         * name, description its size, and the created-by name the last updater; getItemId returns
         * the position.
         */
        Context context;
        List<Activities> documentsList;
        int resourceId;
        Resources activityResources;

        public DocumentsListAdapter(Context context, int resourceId, List<Activities> documentsList) {
            this.context = context;
            this.resourceId = resourceId;
            this.documentsList = documentsList;
            activityResources = context.getResources();
        }

        @Override
        public int getCount() {
            return documentsList.size();
        }

        @Override
        public Object getItem(int pos) {
            return documentsList.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Rows are recycled through a ViewHolder kept in the view's tag, so the view lookups
            // run once per inflated row.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(resourceId, null, false);
                viewHolder.activityTitle = (TextView) view.findViewById(R.id.item_top_left);
                viewHolder.activityDate = (TextView) view.findViewById(R.id.item_top_right);
                viewHolder.activitycreatedBy = (TextView) view.findViewById(R.id.item_bottom_left);
                viewHolder.activitySize = (TextView) view.findViewById(R.id.item_bottom_right);
                viewHolder.activityIcon = (ImageView) view.findViewById(R.id.list_left_icon);
                viewHolder.activityIcon.setVisibility(View.VISIBLE);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            Activities instance = documentsList.get(pos);
            int icon = R.drawable.unknown;
            String fileExtension;
            // The icon is the drawable named after the lowercased extension, with docx mapped to
            // gdoc for Google and to doc otherwise; ".PDF" gives "pdf". An unknown name keeps
            // R.drawable.unknown.
            if (!("").equals(instance.getDocExtension())) {
                String extension = instance.getDocExtension();
                fileExtension = extension.substring(extension.lastIndexOf(".") + 1);
                if ("docx".equalsIgnoreCase(fileExtension)) {
                    if ("GOOGLE".equals(instance.getDocRepoType())) {
                        fileExtension = "gdoc";
                    } else {
                        fileExtension = "doc";
                    }
                }
                String iconName = fileExtension.toLowerCase(Locale.getDefault());
                int currenticon = activityResources.getIdentifier(iconName, "drawable",
                        getActivity().getPackageName());
                if (currenticon != 0) {
                    icon = currenticon;
                }
            }
            viewHolder.activityIcon.setImageResource(icon);
            viewHolder.activityTitle.setText(instance.getSubject());
            viewHolder.activityDate.setText(instance.getUpdateDate());
            viewHolder.activitycreatedBy.setText(instance.getCreatedByName());
            // The size shows only for DMS and CDN files; Google and Dropbox rows show their source
            // instead.
            if ("DMS".equals(instance.getDocRepoType()) || "CDN".equals(instance.getDocRepoType())) {
                viewHolder.activitySize.setText(instance.getDescription());
            } else if ("GOOGLE".equals(instance.getDocRepoType())) {
                viewHolder.activitySize.setText("From Google");
            } else if ("DROP_BOX".equals(instance.getDocRepoType())) {
                viewHolder.activitySize.setText("From Dropbox");
            }
            return view;
        }

        private class ViewHolder {
            TextView activityTitle;
            TextView activityDate;
            ImageView activityIcon;
            TextView activitycreatedBy;
            TextView activitySize;
        }
    }

    /**
     * this Custom Scroll Listener will be used to call the service call for each view more calls for
     * getting the next set of records from the server.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // Prefetch branch: passing staleCount while not at the end, with rows still on the
            // server or the total unknown, moves the threshold up and requests from the last
            // visible row. With staleCount 25 and a total of 80, seeing rows up to 28 sets 50 and
            // requests from 27.
            int lastInScreen = firstVisibleItem + visibleItemCount;
            if ((lastInScreen != totalItemCount) && lastInScreen > staleCount && (staleCount < countOfRecords
                    || countOfRecords == 0)) {
                staleCount = staleCount + 25;
                getAllDocumentsByObjectRefId(lastInScreen - 1, false);
            } else if (totalItemCount > 25 && lastInScreen == totalItemCount && (totalItemCount < countOfRecords
                    || countOfRecords == -1) && !isCalled) {
                startNumResult = totalItemCount - 1;
                staleCount = startNumResult + 25;
                if (commonUtil.isConnectingToInternet()) {
                    isCalled = true;
                    pbViewMore.setVisibility(View.VISIBLE);
                    isViewMore = true;
                    getAllDocumentsByObjectRefId(startNumResult, true);
                } else {
                    pbViewMore.setVisibility(View.GONE);
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0,
                            DocumentsList.this, "Unable to connect. Try again after enabling the network connection. ", true);
                }
            }
        }

    }

    /**
     * alertDialogListener
     * This Method is Used For Handling Alert Dialog onNegative Button and onPositive Button Event.
     *
     * @param whichButton The button pressed (DialogInterface.BUTTON_*).
     */
    @Override
    public void onAlertResponse(int whichButton, String actionName, View alertView) {
        // Only a confirmed "DeleteDocument" alert sends the delete; "refresh" and "NotExist"
        // alerts reload both views whichever button was pressed.
        if ("DeleteDocument".equals(actionName)) {
            if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                deleteDocumentById();
            }
        } else {
            if ("refresh".equals(actionName) || "NotExist".equals(actionName)) {
                refreshList();
            }
        }

    }


    /**
     * This class will be used to handle the grid view attributes for grid view
     */
    public class ThumbNailAdapter extends BaseAdapter {
        /**
         * Wraps the given array without copying it, so rows appended to gridDataArray appear after
         * notifyDataSetChanged.
         */
        private Context mContext;
        private JSONArray data;

        public ThumbNailAdapter(Context c, JSONArray dataArray) {
            mContext = c;
            data = dataArray;
        }

        @Override
        public int getCount() {
            return data.length();
        }

        @Override
        public Object getItem(int position) {
            if (data != null) {
                return data.optJSONObject(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The grid item id is the document's id, or 0 when the row is not an object, and the
            // grid click handler ignores 0.
            JSONObject object = data.optJSONObject(position);
            if (object != null) {
                return object.optLong("documentId");
            }
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on each call and convertView is not reused. The image view's
            // id is set to the document id cast to int.
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View gridView = layoutInflater.inflate(R.layout.grid_view_layout, null);
            TextView textView = (TextView) gridView.findViewById(R.id.tv_file_name);
            ImageView imageView = (ImageView) gridView.findViewById(R.id.iv_file);
            JSONObject json_data = data.optJSONObject(position);
            if (json_data != null) {
                imageView.setId((int) json_data.optLong("documentId"));
                String documentExtension = json_data.optString("documentExtension").replace(".", "").trim();
                if (!("").equals(documentExtension)) {
                    documentExtension = documentExtension.toLowerCase(Locale.getDefault());
                }
                // Icon order: Google Drive, Dropbox, "fdr" folders, then images loaded from
                // documentUrl; any other file uses the drawable named after its extension or falls
                // back to unknown.
                if ("GOOGLE".equals(json_data.optString("docRepoType"))) {
                    imageView.setImageResource(R.drawable.google_drive);
                } else if ("DROP_BOX".equals(json_data.optString("docRepoType"))) {
                    imageView.setImageResource(R.drawable.dropbox);
                } else if (("fdr").equals(documentExtension)) {
                    imageView.setImageResource(R.drawable.folder);
                } else if (("png").equals(documentExtension) || ("jpg").equals(documentExtension) ||
                        ("jpeg").equals(documentExtension) || ("heic").equals(documentExtension)) {
                    String imageUrl = json_data.optString("documentUrl");
                    new ImageLoader(mContext).displayImage(imageUrl, imageView, 0);
                } else {
                    int icon = R.drawable.unknown;
                    int currentIcon = getResources().getIdentifier(documentExtension, "drawable",
                            getActivity().getPackageName());
                    if (currentIcon != 0) {
                        imageView.setImageResource(currentIcon);
                    } else {
                        imageView.setImageResource(icon);
                    }
                }
                textView.setText(json_data.optString("documentName"));
            }
            return gridView;
        }
    }

    /**
     * this Custom Scroll Listener will be used to call the service call for each view more calls for
     * getting the next set of grid view records from the server.
     */
    private class GridViewScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {

            // Fires at the end of a grid with more than 25 items while paging is allowed. The flag
            // is set before the request so further scroll events do not repeat it; the progress
            // bar shown is the list footer's.
            if (totalItemCount > 25 && (firstVisibleItem + visibleItemCount == totalItemCount && !isGridViewCalled)) {
                startIndex = totalItemCount != 0 ? totalItemCount - 1 : totalItemCount;
                if (startIndex != 0) {
                    pbViewMore.setVisibility(View.VISIBLE);
                }
                isGridViewCalled = true;
                getDocumentsByObjectRefId("getDocumentsByObjectRefId_viewmore");
            }
        }

    }

    public class WebViewController extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keeps every link inside the WebView instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }

    private void setPreviewDataMap(Map<String, Object[]> previewMap) {
        this.previewDataMap = previewMap;
    }

    /**
     * Read by the preview action; it holds every previewable document loaded so far.
     */
    private Map<String, Object[]> getPreviewDataMap() {
        return previewDataMap;
    }
}
