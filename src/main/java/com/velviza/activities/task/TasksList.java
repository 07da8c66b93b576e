/*
 * Shows a paged list of tasks found by a quick text search or an advanced search, scoped either to
 * the signed-in user's home page or to one record given by `objectId` and `objectRefId`. Each
 * request goes out through `commonUtil.executeHttpCall` with a flag string, and `onHttpResponse`
 * branches on that flag. Both kinds of search reply under the flag "getActivitiesBySearchText",
 * and that reply fills `searchList`, which the list adapter shares. The fields `startIndex`,
 * `numRecords`, `isViewMore` and `isCalled` drive paging. `isSearch` and `isAdvancedSearch` decide
 * which request is repeated for the next page, for a refresh and for a snackbar retry. Marking a
 * task complete runs from the row's icon through `markAsComplete`, an optional dependency check
 * and the update call, then removes the row at `listPosition`.
 */
package com.velviza.activities.task;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velviza.apptivobase.ActivitiesFragment;
import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.UserData;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.OnTagSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.SalesRep;
import com.velviza.apputil.Tags;
import com.velviza.common.ActivitiesCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.github.mrengineer13.snackbar.SnackBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each interface is a callback target: HTTP replies, picks from the Tags and SalesRep pickers,
 * collapse of the search action view, and taps on the connection-error snackbar, which retry the
 * last request.
 */
public class TasksList extends Fragment implements OnHttpResponse,
        OnTagSelect, OnObjectSelect, OnAlertResponse,
        MenuItemCompat.OnActionExpandListener, SnackBar.OnMessageClickListener {

    /**
     * Passed to `updateActionBarDetails` each time the fragment becomes visible; the subtitle is
     * only set when the advanced search form is shown.
     */
    private String actionBarTitle;
    private String actionBarSubTitle;
    private Context context;

    private ListView lvTask;

    private Spinner show;
    private Spinner spPriority;
    private Spinner spCategory;
    private Spinner spEmployees;
    private Spinner spSearchIn;
    private Spinner spStatus;
    private Spinner billableSpinner;
    private LinearLayout llAdvanceSearchContainer;
    /**
     * Page size sent with each request. It is 25 except right after `refreshList`, which widens it
     * so one request reloads every page already shown.
     */
    private int numRecords = 0;
    /**
     * Total match count reported by the server; the scroll listener stops asking for pages once
     * the list holds this many rows.
     */
    private int countOfRecords;
    /**
     * Row index of the last mark-complete tap. The success branch removes that row and then sets
     * this to -1; a fresh adapter also scrolls to it.
     */
    private int listPosition = 0;
    /**
     * Offset of the page most recently requested; the scroll listener advances it by `numRecords`,
     * and a failed page load moves it back by 25.
     */
    private int startIndex;
    private EditText etName;
    private EditText etDescription;
    private TextView tvSearchLabel;
    private View searchHeaderDivider;
    private TextView tvCreateDateFromDatePicker;
    private TextView tvCreateDateToDatePicker;
    private TextView tvModifiedDateToDatePicker;
    private TextView tvModifyDateFromDatePicker;
    private TextView tvStartDateFrom;
    private TextView tvStartDateTo;
    private TextView tvEndDateFrom;
    private TextView tvEndDateTo;

    private TextView tvCreatedBy;
    private TextView createdByDateFrom;
    private TextView createdByDateTo;
    private TextView tvModifiedBy;
    private TextView modifiedByDateFrom;
    private TextView modifiedByDateTo;
    private ImageView ivRemoveCreatedBy;
    private ImageView ivRemoveModifiedBy;
    ScrollView svAdvancedSearch;

    private TextView tvStartDateFromDatePicker;
    private TextView tvStartDateToDatePicker;
    private TextView tvEndDateFromDatePicker;
    private TextView tvEndDateToDatePicker;

    /**
     * True while a further page is being fetched, so the reply is appended to `searchList` instead
     * of replacing it.
     */
    private boolean isViewMore = false;
    /**
     * Only one of `isSearch` and `isAdvancedSearch` is normally true. Each request method sets its
     * own flag and clears the other, and paging, refresh and retry repeat the matching request.
     */
    private boolean isSearch = false;
    private boolean isAdvancedSearch = false;
    /**
     * Blocks new page requests while one is in flight. It starts true, so the list can't page
     * before the first reply arrives, and it is cleared again in `onHttpResponse` on both success
     * and a null reply.
     */
    private boolean isCalled = true;
    private boolean isFromActivitiesList = false;
    private boolean isProjectAssociated = false;
    /**
     * Set when a mark-complete tap happened offline, so the snackbar retry in `onMessageClick`
     * repeats the completion for `activityId` instead of a search.
     */
    private boolean isMarkAsComplete = false;

    private DefaultConstants defaultConstants;
    private VelvizaHomePage velvizaHomePage;

    private AppCommonUtil commonUtil;
    AppUtil appUtil;

    private String isFrom;
    private String analyticsName;

    // object Id And Object Ref Id
    private long objectId;
    private long objectRefId;
    /**
     * Id of the task last tapped, whether opened or marked complete; the dependency-check reply
     * reads it back to send the update.
     */
    private long activityId;

    private String objectRefName;
    private String associationType;
    /**
     * Tag state handed to the Tags picker: `addedList` holds the chosen tags, and `labels` is
     * replaced with an empty list on each tag selection.
     */
    private List<DropDown> addedList;
    private List<String> labels;
    private ViewGroup flayTagsContainer;

    /**
     * Accumulated results, shared by reference with the adapter, which sets it in its constructor.
     * Row removal after completion works on this array, and the view fragment receives it as
     * "activityList".
     */
    private JSONArray searchList = null;
    private String searchText = "";
    private MenuItem searchItem;
    private ScrollView svAdvanceSearchContent;

    /**
     * Renders the advanced search form into `llAdvanceSearchContainer` and later builds the
     * request parameters from it.
     */
    ActivitiesCreate activitiesCreate;

    /**
     * Parameters of the last advanced search, kept so that paging, refresh and snackbar retry can
     * call `getAdvanceSearch` again without reading the form.
     */
    private ConnectionList advanceSearchParams = null;

    /**
     * Only reads arguments and sets defaults here; views are bound in `onViewCreated`. Calling
     * `onHiddenChanged(false)` right away updates the action bar and consumes any pending
     * "isRefresh" argument.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activities_list, container, false);

        defaultConstants = com.velviza.apptivobase.data.DefaultConstants
                .getDefaultConstantsInstance();

        Bundle bundle = getArguments();
        if (bundle != null) {
            objectId = bundle.getLong("objectId", 0);
            objectRefId = bundle.getLong("objectRefId", 0);
            objectRefName = bundle.getString("objectRefName", null);
            // Get this dynamic from the caller
            associationType = bundle.getString("associationType", "");
            isFrom = bundle.getString("isFrom", null);
            isFromActivitiesList = bundle.getBoolean("isFromActivitiesList", false);
            isAdvancedSearch = bundle.getBoolean("isAdvancedSearch", false);
            isSearch = bundle.getBoolean("isSearch", false);
        }

        // The title takes the argument as given; the "Tasks" default that `onViewCreated` applies
        // to `objectRefName` happens later and does not reach this field.
        actionBarTitle = objectRefName;
        numRecords = 25;
        onHiddenChanged(false);
        return rootView;
    }

    /**
     * Adapter over a JSONArray of task objects, each expected to carry "subject", "startDate",
     * "endDate", "statusCode", colours, "activityId" and optionally "associatedObjects".
     */
    private class TaskListAdapter extends BaseAdapter {
        private final Context context;
        private final int resourceId;
        private JSONArray taskList;

        /**
         * Assigning `searchList` here makes the outer list and the adapter point at the same
         * array, so appending to `searchList` followed by `notifyDataSetChanged` shows new rows.
         */
        private TaskListAdapter(Context context, JSONArray taskList) {
            this.context = context;
            this.resourceId = R.layout.activity_list_items;
            this.taskList = taskList;
            searchList = taskList;
        }

        @Override
        public int getCount() {
            return taskList.length();
        }

        @Override
        public JSONObject getItem(int i) {
            return taskList.optJSONObject(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id handed to `onItemClick` is the task's "activityId"; a missing key gives
            // 0.
            return getItem(i).optLong("activityId");
        }

        /**
         * Lets a reply reuse the existing adapter, keeping the scroll position, rather than
         * building a new one.
         */
        private void swapList(JSONArray taskList) {
            this.taskList = taskList;
        }

        /**
         * Reuses the recycled row through its `ViewHolder` tag, so the three `findViewById`
         * lookups happen once per inflated row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View rowView;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                rowView = LayoutInflater.from(this.context).inflate(resourceId, null, false);
                viewHolder.activityTitle = (TextView) rowView.findViewById(R.id.name);
                viewHolder.activityDate = (TextView) rowView
                        .findViewById(R.id.date);
                viewHolder.complete = (ImageView) rowView.findViewById(R.id.complete);
                rowView.setTag(viewHolder);
            } else {
                rowView = convertView;
                viewHolder = (ViewHolder) rowView.getTag();
            }

            JSONObject task = getItem(position);
            String title = task.optString("subject");
            String startDate = task.optString("startDate");
            String endDate = task.optString("endDate");
            String activityStatusCode = task.optString("statusCode");
            // Keeps only the text before the first space, so a value such as "A B" shows as "A".
            // An empty date stays empty, and the row then reads " - " with nothing around it.
            String startDateShort = !"".equals(startDate) ? startDate.split(" ")[0] : startDate;
            String endDateShort = !"".equals(endDate) ? endDate.split(" ")[0] : endDate;
            viewHolder.activityTitle.setText(title);
            viewHolder.activityDate.setText(startDateShort
                    + " - " + endDateShort);

            String textColor = task.optString("textColor");
            String bgColor = task.optString("bgColor");
            int textIntValue = appUtil.getColor(textColor);
            int bgIntValue = appUtil.getColor(bgColor);

            // Rows whose "statusCode" is the string "4" hide the mark-complete icon; every other
            // code, including a missing one, shows it.
            if ("4".equalsIgnoreCase(activityStatusCode)) {
                viewHolder.complete.setVisibility(View.GONE);
            } else {
                viewHolder.complete.setVisibility(View.VISIBLE);
            }

            // A colour that parses to 0 is treated as unset: the row falls back to a white
            // background and black text. Both branches set the colour, so a recycled row never
            // keeps the previous task's colours.
            if (bgIntValue == 0) {
                rowView.setBackgroundColor(Color.WHITE);
            } else {
                rowView.setBackgroundColor(bgIntValue);
            }

            if (textIntValue == 0) {
                viewHolder.activityTitle.setTextColor(Color.BLACK);
                viewHolder.activityDate.setTextColor(Color.BLACK);
            } else {
                viewHolder.activityTitle.setTextColor(textIntValue);
                viewHolder.activityDate.setTextColor(textIntValue);
            }

            viewHolder.complete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is captured per row, so the handler acts on the task bound at
                    // the time of the tap. `listPosition` is what the completion reply later
                    // removes from `searchList`. A JSONException from reading "associatedObjects"
                    // is only logged, and nothing is sent.
                    try {
                        isProjectAssociated = isAppAssociated(AppConstants.OBJECT_PROJECTS.toString(), getItem(position));
                        activityId = getItemId(position);
                        markAsComplete(getItemId(position));
                        listPosition = position;
                    } catch (JSONException e) {
                        MessageLogger.getLoggerInstance().log("TasksList", "TaskListAdapter :: viewHolder.complete.setOnClickListener", e.getMessage());
                    }
                }
            });
            return rowView;
        }

        private class ViewHolder {
            private TextView activityTitle;
            private TextView activityDate;
            private ImageView complete;
        }
    }

    /**
     * Without `setHasOptionsMenu(true)` the fragment's `onCreateOptionsMenu` would not run, and
     * the search and advanced-search items would not appear.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Binds views and helpers, and then starts whichever mode the arguments asked for. Advanced
     * mode shows the form; text mode fetches the first page at `startIndex` 0.
     */
    @Override
    public void onViewCreated(View rootView, Bundle bundle) {
        super.onViewCreated(rootView, bundle);
        // This instance is used to render the Advanced search fields.
        svAdvancedSearch = (ScrollView) rootView.findViewById(R.id.sv_advanced_search);
        llAdvanceSearchContainer = (LinearLayout) rootView.findViewById(R.id.ll_advanced_search_container);
        TextView tvNoDataFound = (TextView) rootView.findViewById(R.id.tv_no_data_found);
        tvSearchLabel = (TextView) rootView
                .findViewById(R.id.tv_search_label);
        searchHeaderDivider = rootView
                .findViewById(R.id.search_header_divider);

        lvTask = (ListView) rootView.findViewById(R.id.lv_activities);

        SwipeRefreshLayout srlActivitiesList = (SwipeRefreshLayout) rootView
                .findViewById(R.id.srl_activities_list);
        srlTaskListNoMessage = (SwipeRefreshLayout) rootView.
                findViewById(R.id.srl_activities_no_message);
        // Both swipe layouts are disabled, so pull-to-refresh never fires; reloading happens only
        // through `refreshList` or a new search.
        srlActivitiesList.setEnabled(false);
        srlTaskListNoMessage.setEnabled(false);

        context = getActivity();
        velvizaHomePage = (VelvizaHomePage) getActivity();
        commonUtil = new AppCommonUtil(context);
        appUtil = new AppUtil(context);
        labels = new ArrayList<String>();
        addedList = new ArrayList<DropDown>();
        tvNoDataFound.setText(R.string.no_task_found);
        searchList = new JSONArray();
        // A null name or the literal "Tasks" both end up as "Tasks"; any other name is kept.
        objectRefName = !"Tasks".equals(objectRefName) ? (objectRefName != null) ? objectRefName : "Tasks" : "Tasks";

        // Outside the home page, the analytics name comes from mapping the object id to an app
        // name; if that mapping is empty, the field stays unset.
        if ("home".equals(isFrom)) {
            analyticsName = getResources().getString(R.string.homepage);
        } else if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
            analyticsName = commonUtil.getObjectToApp(String.valueOf(objectId)) + ": Collaboration";
        }

        // The form is built by `TaskCreate` in "AdvancedSearch" mode with `isCreate` false. The
        // list is hidden until a search reply arrives, and `onHttpResponse` then hides the form
        // again.
        if (isAdvancedSearch) {
            AppAnalyticsUtil.setAnalytics(analyticsName + ": " + getResources().getString(R.string.task_string) + ": " + getResources().getString(R.string.advanced_search));
            activitiesCreate = new TaskCreate();
            Bundle args = new Bundle();
            args.putLong("objectId", objectId);
            args.putString("actionType", "AdvancedSearch");
            args.putBoolean("isCreate", false);
            args.putString("analytics_screenName", analyticsName + ": " + getResources().getString(R.string.task_string) + ": " + getResources().getString(R.string.advanced_search));
            activitiesCreate.initActivityCreate(getActivity(), getFragmentManager(), args);
            activitiesCreate.renderView(llAdvanceSearchContainer);
            actionBarSubTitle = context.getResources().getString(R.string.advanced_search);
            onHiddenChanged(false);
            llAdvanceSearchContainer.setVisibility(View.VISIBLE);
            svAdvancedSearch.setVisibility(View.VISIBLE);
            lvTask.setVisibility(View.GONE);
        } else if (isSearch) {
            AppAnalyticsUtil.setAnalytics(analyticsName + ": " + getResources().getString(R.string.task_string) + ": " + getResources().getString(R.string.search));
            Bundle bundle1 = getArguments();
            searchText = bundle1.getString("searchText");
            getActivitiesBySearchText(searchText);
        }
        // Loads the next page when the end of the list is reached.
        lvTask.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Fires only when the last row is on screen. With `countOfRecords` 60, the first
                // page gives 25 rows, so the next request starts at 25; the one after that starts
                // at 50, and at 60 rows `totalItemCount < countOfRecords` fails and paging stops.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (!isCalled && totalItemCount < countOfRecords
                            && startIndex - 25 < countOfRecords) {
                        // Offline, only a confirmation is shown and no paging state changes, so
                        // the next scroll to the bottom tries again.
                        if (commonUtil.isConnectingToInternet()) {
                            isCalled = true;
                            isViewMore = true;
                            startIndex = startIndex + numRecords;
                            numRecords = 25;
                            if (isSearch) {
                                getActivitiesBySearchText(searchText);
                            } else if (isAdvancedSearch) {
                                getAdvanceSearch(advanceSearchParams);
                            }
                        } else {
                            commonUtil.showConfirmation(null);
                        }
                    }
                }
            }
        });
        // Opens the tapped task. The id comes from the adapter's `getItemId`, that is
        // "activityId".
        lvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l) {
                activityId = l;
                Bundle bundle1 = new Bundle();
                bundle1.putString("objectRefName",
                        objectRefName);
                bundle1.putLong("objectRefId",
                        objectRefId);
                bundle1.putLong("objectId",
                        objectId);
                bundle1.putString("isFrom",
                        isFrom);
                bundle1.putBoolean("isAdvancedSearch", isAdvancedSearch);
                bundle1.putBoolean("isSearch", isSearch);
                bundle1.putLong("activityId",
                        activityId);
                // In search modes the detail fragment gets the whole result list and the row
                // index, not just the one task.
                if ((isAdvancedSearch || isSearch) && searchList != null) {
                    bundle1.putString("activityList",
                            searchList.toString());
                }
                // The home page always uses the association type "Task"; any other caller's type
                // from the arguments is passed through.
                String associationType = TasksList.this.associationType;
                if ("home".equals(isFrom)) {
                    associationType = "Task";
                }
                bundle1.putString("associationType",
                        associationType);
                String currentTag = getTag();
                bundle1.putString("fragmentName",
                        getParentFragment() != null ? getParentFragment().getTag() : currentTag);
                bundle1.putString("activityType", "Tasks");
                bundle1.putInt("indexPosition",
                        position);
                Fragment fragmentView = new TaskViewFragment();
                ArrayList<String> rightCollaborationList = null;
                // From the home page the task opens in `ActivitiesFragment` with a right-hand
                // menu: the "Tasks" collaboration settings plus "Work Log" and "Documents".
                // Elsewhere it opens in `TaskViewFragment`.
                if ("home".equals(isFrom)) {
                    fragmentView = new ActivitiesFragment();
                    rightCollaborationList = commonUtil.getCollaborationSetting("Tasks");
                    rightCollaborationList.add("Work Log");
                    rightCollaborationList.add("Documents");
                    bundle1.putStringArrayList("rightMenuList",
                            rightCollaborationList);
                }
                fragmentView.setArguments(bundle1);
                // The back-stack tag depends on the caller and ends with both ids. For example, a
                // home-page open with `objectId` 5 and `objectRefId` 7 gives "ViewTasks_5_7".
                String TAG = "";
                if ("home".equals(isFrom)) {
                    TAG = "ViewTasks";
                } else if (objectId == AppConstants.OBJECT_EMAIL) {
                    TAG = "ActivityView" + "ViewTasks";
                } else {
                    TAG = "AppView" + "Tasks";
                }
                TAG = TAG + "_" + objectId + "_" + objectRefId;
                velvizaHomePage.switchFragment(fragmentView, TAG);
            }
        });
    }

    /**
     * It will render the spinner fields according to the configured default
     * values.
     *
     * @param activityDefaultData It contains the Compositae data such as Spinner fields data
     */
    private void setDefaultData(String activityDefaultData) {
        // Stores the configuration and then fills each spinner with a "please choose" first entry.
        // `getAdvancedSearchJSONData` skips that entry by checking for position 0. A null list
        // leaves its spinner without an adapter.
        VelvizaGlobalConfigData.activityConfigData.setActivityConfigDataValues(activityDefaultData, true);
        if (defaultConstants.getPriorityList() != null) {
            List<DropDown> priorities = new ArrayList<DropDown>();
            AppCommonUtil.getEmptyData(priorities, getResources()
                    .getString(R.string.please_choose));
            priorities.addAll(defaultConstants.getPriorityList());
            AppCommonUtil.FillDropDownData fillDropDownData = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, priorities);
            spPriority.setAdapter(fillDropDownData);
        }
        if (defaultConstants.getStatusList() != null) {
            List<DropDown> status = new ArrayList<DropDown>();
            AppCommonUtil.getEmptyData(status, getResources()
                    .getString(R.string.please_choose));
            status.addAll(defaultConstants.getStatusList());
            AppCommonUtil.FillDropDownData fillDropDownData = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, status);
            spStatus.setAdapter(fillDropDownData);
        }
        // The null check is on the full category list, but the entries added come from
        // `getCategoriesEnabled`.
        if (defaultConstants.getCategoryList() != null) {
            List<DropDown> categories = new ArrayList<DropDown>();
            AppCommonUtil.getEmptyData(categories, getResources()
                    .getString(R.string.please_choose));
            categories.addAll(defaultConstants.getCategoriesEnabled());
            AppCommonUtil.FillDropDownData fillDropDownData = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, categories);
            spCategory.setAdapter(fillDropDownData);
        }
    }

    /**
     * Instantiating all the advance search fields and adding in the container
     */
    private void renderAdvancedSearchLayout() {
        // Inflates the advanced search layout into `llAdvanceSearchContainer` and wires its
        // fields. The spinners filled by `setDefaultData` must be bound first, which is why the
        // configuration load comes last.
        Map<String, DropDown> removed = new HashMap<String, DropDown>();
        final View advanceSearchView = LayoutInflater.from(context).inflate(
                R.layout.event_advance_search, this.svAdvanceSearchContent,
                false);
        svAdvanceSearchContent = (ScrollView) advanceSearchView
                .findViewById(R.id.advance_scrollview);
        final TableRow trPriority = (TableRow) advanceSearchView
                .findViewById(R.id.tr_advance_priority);
        final TableRow trCategory = (TableRow) advanceSearchView
                .findViewById(R.id.tr_advance_category);
        trPriority.setVisibility(View.VISIBLE);
        trCategory.setVisibility(View.VISIBLE);

        final TextView locationLabel = (TextView) advanceSearchView
                .findViewById(R.id.location_label);
        final TextView titleLabel = (TextView) advanceSearchView
                .findViewById(R.id.title_label);
        this.etName = (EditText) advanceSearchView.findViewById(R.id.advance_title);
        this.etDescription = (EditText) advanceSearchView
                .findViewById(R.id.advance_location);
        titleLabel.setText(getResources().getString(R.string.name_string));
        this.etName.setHint(getResources().getString(R.string.name_string));
        locationLabel.setText(getResources().getString(R.string.description_string));
        this.etDescription.setHint(getResources().getString(R.string.description_string));
        this.etDescription.setSingleLine(false);
        this.show = (Spinner) advanceSearchView.findViewById(R.id.advance_show);
        final TableRow trEmployees = (TableRow) advanceSearchView.findViewById(R.id.tr_employee);
        this.spEmployees = (Spinner) advanceSearchView.findViewById(R.id.advance_employees);
        this.spSearchIn = (Spinner) advanceSearchView.findViewById(R.id.advance_search_in);
        this.spStatus = (Spinner) advanceSearchView.findViewById(R.id.advance_status);
        this.tvStartDateFrom = (TextView) advanceSearchView.findViewById(R.id.advance_start_date_from);
        this.tvStartDateFromDatePicker = (TextView) advanceSearchView
                .findViewById(R.id.tv_startdate_from);
        this.tvStartDateTo = (TextView) advanceSearchView.findViewById(R.id.advance_start_date_to);
        this.tvStartDateToDatePicker = (TextView) advanceSearchView
                .findViewById(R.id.tv_startdate_to);
        this.tvEndDateFrom = (TextView) advanceSearchView.findViewById(R.id.advance_end_date_from);
        this.tvEndDateFromDatePicker = (TextView) advanceSearchView
                .findViewById(R.id.tv_enddate_from);
        this.tvEndDateTo = (TextView) advanceSearchView.findViewById(R.id.advance_end_date_to);
        this.tvEndDateToDatePicker = (TextView) advanceSearchView.findViewById(R.id.tv_enddate_to);
        this.spPriority = (Spinner) advanceSearchView.findViewById(R.id.advance_priority);
        this.spCategory = (Spinner) advanceSearchView.findViewById(R.id.advance_category);
        ImageView ivTags = (ImageView) advanceSearchView.findViewById(R.id.iv_tags);
        this.flayTagsContainer = (ViewGroup) advanceSearchView
                .findViewById(R.id.ll_labelsContainer);
        this.billableSpinner = (Spinner) advanceSearchView.findViewById(R.id.advance_billable);
        this.tvCreatedBy = (TextView) advanceSearchView.findViewById(R.id.advance_createdby);
        this.createdByDateFrom = (TextView) advanceSearchView.findViewById(R.id.advance_createdate_from);
        this.tvCreateDateFromDatePicker = (TextView) advanceSearchView
                .findViewById(R.id.tv_createdate_from);
        this.createdByDateTo = (TextView) advanceSearchView.findViewById(R.id.advance_createdate_to);
        this.tvCreateDateToDatePicker = (TextView) advanceSearchView
                .findViewById(R.id.tv_createdate_to);
        this.tvModifiedBy = (TextView) advanceSearchView.findViewById(R.id.advance_modifiedby);
        this.modifiedByDateFrom = (TextView) advanceSearchView
                .findViewById(R.id.advance_modifydate_from);
        this.tvModifyDateFromDatePicker = (TextView) advanceSearchView
                .findViewById(R.id.tv_modifydate_from);
        this.modifiedByDateTo = (TextView) advanceSearchView.findViewById(R.id.advance_modifydate_to);
        this.tvModifiedDateToDatePicker = (TextView) advanceSearchView
                .findViewById(R.id.tv_modifydate_to);
        this.ivRemoveCreatedBy = (ImageView) advanceSearchView.findViewById(R.id.remove_createdby);
        this.ivRemoveModifiedBy = (ImageView) advanceSearchView.findViewById(R.id.remove_modifiedby);

        llAdvanceSearchContainer.addView(advanceSearchView);
        // When online, these two requests fill the employee and "search in" spinners later,
        // through the flags handled in `onHttpResponse`; offline, those spinners stay without
        // adapters.
        if (commonUtil.isConnectingToInternet()) {
            commonUtil.getAllEmployeeIdsByRole(TasksList.this);
            commonUtil.getAvailableSearchInObjects(TasksList.this, false);
        }
        // These exact strings are matched again in `getAdvancedSearchJSONData` to pick the scope
        // id, so renaming one here breaks that mapping. Only the fourth entry shows the employee
        // row.
        List<String> showList = new ArrayList<String>();
        showList.add("My Tasks");
        showList.add("All Tasks");
        showList.add("My Team Tasks");
        showList.add("An Employee's Tasks");
        AppCommonUtil.FillCustomDropDown showAdapter = new AppCommonUtil.FillCustomDropDown(
                context, android.R.layout.simple_spinner_item, showList);
        this.show.setAdapter(showAdapter);

        show.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {
                String selectedItem = (String) show.getItemAtPosition(position);
                if ("An Employee's Tasks".equals(selectedItem)) {
                    trEmployees.setVisibility(View.VISIBLE);
                } else {
                    trEmployees.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Each date field disables itself for 100 ms while its picker opens, so a quick double tap
        // can't open two pickers; the chosen date is written into the field by the picker.
        tvStartDateFrom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tvStartDateFrom.setEnabled(false);
                com.velviza.apputil.DatePicker datePicker = new com.velviza.apputil.DatePicker(
                        tvStartDateFrom, true, null);
                datePicker.show(getFragmentManager(),
                        "datePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvStartDateFrom.setEnabled(true);
                    }
                }, 100);
            }
        });
        // The label beside each date field forwards its click to the field, so both open the same
        // picker, and it is debounced the same way.
        tvStartDateFromDatePicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tvStartDateFromDatePicker.setEnabled(false);
                tvStartDateFrom.performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvStartDateFromDatePicker.setEnabled(true);
                    }
                }, 100);
            }
        });
        tvStartDateTo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tvStartDateTo.setEnabled(false);
                com.velviza.apputil.DatePicker datePicker = new com.velviza.apputil.DatePicker(
                        tvStartDateTo, true, null);
                datePicker.show(getFragmentManager(),
                        "datePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvStartDateTo.setEnabled(true);
                    }
                }, 100);
            }
        });
        tvStartDateToDatePicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tvStartDateToDatePicker.setEnabled(false);
                tvStartDateTo.performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvStartDateToDatePicker.setEnabled(true);
                    }
                }, 100);
            }
        });
        tvEndDateFrom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tvEndDateFrom.setEnabled(false);
                com.velviza.apputil.DatePicker datePicker = new com.velviza.apputil.DatePicker(
                        tvEndDateFrom, true, null);
                datePicker.show(getFragmentManager(),
                        "datePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvEndDateFrom.setEnabled(true);
                    }
                }, 100);
            }
        });
        tvEndDateFromDatePicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tvEndDateFromDatePicker.setEnabled(false);
                tvEndDateFrom.performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvEndDateFromDatePicker.setEnabled(true);
                    }
                }, 100);
            }
        });
        tvEndDateTo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tvEndDateTo.setEnabled(false);
                com.velviza.apputil.DatePicker datePicker = new com.velviza.apputil.DatePicker(
                        tvEndDateTo, true, null);
                datePicker.show(getFragmentManager(),
                        "datePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvEndDateTo.setEnabled(true);
                    }
                }, 100);
            }
        });
        tvEndDateToDatePicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tvEndDateToDatePicker.setEnabled(false);
                tvEndDateTo.performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvEndDateToDatePicker.setEnabled(true);
                    }
                }, 100);
            }
        });
        // Positions map to the "isBillable" value in `getAdvancedSearchJSONData`: position 0 sends
        // "-1", "On" sends "0", and "Off" sends "1".
        List<String> isBillable = new ArrayList<>();
        isBillable.add("Please Choose");
        isBillable.add("On");
        isBillable.add("Off");
        AppCommonUtil.FillCustomDropDown billableAdapter = new AppCommonUtil.FillCustomDropDown(context, android.R.layout.simple_spinner_item, isBillable);
        billableSpinner.setAdapter(billableAdapter);

        // Opens the employee picker labelled "Created By"; the choice comes back through
        // `onObjectSelect`. Offline, the view is made unclickable and the confirmation receives
        // it.
        tvCreatedBy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (commonUtil.isConnectingToInternet()) {
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
                    if (velvizaHomePage != null) {
                        Fragment salesRepFragment = new SalesRep(TasksList.this,
                                "Created By");
                        Bundle args = new Bundle();
                        args.putString("headerTitle", objectRefName);
                        args.putString("analytics_screenName", analyticsName + ": " + getResources().getString(R.string.task_string) + ": " + getResources().getString(R.string.advanced_search));
                        salesRepFragment.setArguments(args);
                        velvizaHomePage.switchFragment(salesRepFragment, "CreatedBy");
                    }
                } else {
                    v.setClickable(false);
                    commonUtil.showConfirmation(v);
                }
            }
        });

        createdByDateFrom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createdByDateFrom.setEnabled(false);
                com.velviza.apputil.DatePicker datePicker = new com.velviza.apputil.DatePicker(
                        createdByDateFrom, true, null);
                datePicker.show(getFragmentManager(),
                        "datePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createdByDateFrom.setEnabled(true);
                    }
                }, 100);
            }
        });
        tvCreateDateFromDatePicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tvCreateDateFromDatePicker.setEnabled(false);
                createdByDateFrom.performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvCreateDateFromDatePicker.setEnabled(true);
                    }
                }, 100);
            }
        });
        createdByDateTo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createdByDateTo.setEnabled(false);
                com.velviza.apputil.DatePicker datePicker = new com.velviza.apputil.DatePicker(
                        createdByDateTo, true, null);
                datePicker.show(getFragmentManager(),
                        "datePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createdByDateTo.setEnabled(true);
                    }
                }, 100);
            }
        });
        tvCreateDateToDatePicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tvCreateDateToDatePicker.setEnabled(false);
                createdByDateTo.performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvCreateDateToDatePicker.setEnabled(true);
                    }
                }, 100);
            }
        });

        tvModifiedBy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (commonUtil.isConnectingToInternet()) {
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
                    if (velvizaHomePage != null) {
                        Fragment salesRepFragment = new SalesRep(TasksList.this,
                                "Modified By");
                        Bundle args = new Bundle();
                        args.putString("headerTitle", objectRefName);
                        args.putString("analytics_screenName", analyticsName + ": " + getResources().getString(R.string.task_string) + ": " + getResources().getString(R.string.advanced_search));
                        salesRepFragment.setArguments(args);
                        velvizaHomePage.switchFragment(salesRepFragment, "ModifiedBy");
                    }
                } else {
                    v.setClickable(false);
                    commonUtil.showConfirmation(v);
                }
            }
        });

        modifiedByDateFrom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                modifiedByDateFrom.setEnabled(false);
                com.velviza.apputil.DatePicker datePicker = new com.velviza.apputil.DatePicker(
                        modifiedByDateFrom, true, null);
                datePicker.show(getFragmentManager(),
                        "datePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        modifiedByDateFrom.setEnabled(true);
                    }
                }, 100);
            }
        });
        tvModifyDateFromDatePicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tvModifyDateFromDatePicker.setEnabled(false);
                modifiedByDateFrom.performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvModifyDateFromDatePicker.setEnabled(true);
                    }
                }, 100);
            }
        });
        modifiedByDateTo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                modifiedByDateTo.setEnabled(false);
                com.velviza.apputil.DatePicker datePicker = new com.velviza.apputil.DatePicker(
                        modifiedByDateTo, true, null);
                datePicker.show(getFragmentManager(),
                        "datePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        modifiedByDateTo.setEnabled(true);
                    }
                }, 100);
            }
        });
        tvModifiedDateToDatePicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tvModifiedDateToDatePicker.setEnabled(false);
                modifiedByDateTo.performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvModifiedDateToDatePicker.setEnabled(true);
                    }
                }, 100);
            }
        });

        // The icon toggles: with no name it opens the picker, and with a name it clears the text
        // and view id and switches back to the "next" icon. The "Modified By" icon below works the
        // same way.
        ivRemoveCreatedBy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("".equals(tvCreatedBy.getText().toString().trim())) {
                    tvCreatedBy.performClick();
                } else {
                    tvCreatedBy.setText("");
                    tvCreatedBy.setId(-1);
                    ivRemoveCreatedBy.setImageResource(R.drawable.ic_action_next_item);
                }
            }
        });

        ivRemoveModifiedBy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("".equals(tvModifiedBy.getText().toString().trim())) {
                    tvModifiedBy.performClick();
                } else {
                    tvModifiedBy.setText("");
                    tvModifiedBy.setId(-1);
                    ivRemoveModifiedBy.setImageResource(R.drawable.ic_action_next_item);
                }
            }
        });


        // Opens the Tags picker with the current selection. The picker reports back through
        // `onTagSelect` and updates `flayTagsContainer`, which `retrieveTagData` reads when the
        // search is built.
        ivTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonUtil.isConnectingToInternet()) {
                    AppCommonUtil.hideSoftKeyboard(context, v);
                    VelvizaHomePage listPage = (VelvizaHomePage) getActivity();
                    if (listPage != null) {
                        Tags tags = new Tags();
                        tags.initTags(TasksList.this, AppConstants.OBJECT_ACTIVITIES,
                                "Tags", flayTagsContainer, addedList, removed, defaultConstants.getActivitiesTagsList());
                        Bundle bundle = new Bundle();
                        bundle.putString("Tags", "Tags");
                        bundle.putStringArrayList("TagsChecked", (ArrayList<String>) labels);
                        bundle.putString("headerTitle", objectRefName);
                        bundle.putString("analytics_screenName", analyticsName + ": " + getResources().getString(R.string.task_string) + ": " + getResources().getString(R.string.advanced_search));
                        bundle.putBoolean("isCreate", false);
                        tags.setArguments(bundle);
                        listPage.switchFragment(tags, "Tags");
                    }
                } else {
                    v.setClickable(false);
                    commonUtil.showConfirmation(v);
                }
            }
        });
        // Called before `activityConfigData` is read; the spinners are filled only when stored
        // configuration exists.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        String activityDefaultData = VelvizaGlobalConfigData.activityConfigData.getActivityConfigData(context);
        if (activityDefaultData != null) {
            setDefaultData(activityDefaultData);
        }
    }

    /**
     * Returns false as soon as any pair of date fields fails `isValidDate`. With no user data
     * there is no date format to check against, so the search is allowed.
     */
    private boolean compareDataForInvalidSearch() {
        UserData userData = defaultConstants.getUserData();
        if (userData != null) {
            String dateFormat = userData.getDateFormat();
            String createdDateFrom = createdByDateFrom.getText().toString().trim();
            String createdDateTo = createdByDateTo.getText().toString().trim();
            boolean isValid = commonUtil.isValidDate(dateFormat, createdDateFrom, createdDateTo, "");
            String modifiedDateFrom = modifiedByDateFrom.getText().toString().trim();
            String modifiedDateTo = modifiedByDateTo.getText().toString().trim();
            // Each of these nested ternaries works out to `isValid && check`, so one failing pair
            // keeps the result false.
            isValid = ((commonUtil.isValidDate(dateFormat, modifiedDateFrom, modifiedDateTo, "") ? isValid : false)) ? isValid : false;
            String startDateFrom = tvStartDateFrom.getText().toString().trim();
            String startDateTo = tvStartDateTo.getText().toString().trim();
            isValid = ((commonUtil.isValidDate(dateFormat, startDateFrom, startDateTo, "") ? isValid : false)) ? isValid : false;
            String endDateFrom = tvEndDateFrom.getText().toString().trim();
            String endDateTo = tvEndDateTo.getText().toString().trim();
            isValid = ((commonUtil.isValidDate(dateFormat, endDateFrom, endDateTo, "") ? isValid : false)) ? isValid : false;
            isValid = ((commonUtil.isValidDate(dateFormat, startDateFrom, endDateFrom, "") ? isValid : false)) ? isValid : false;
            isValid = ((commonUtil.isValidDate(dateFormat, startDateFrom, endDateTo, "") ? isValid : false)) ? isValid : false;
            // With no start "from" date, the start "to" date takes its place in the checks against
            // both end dates.
            if ("".equals(startDateFrom)) {
                isValid = ((commonUtil.isValidDate(dateFormat, startDateTo, endDateFrom, "") ? isValid : false)) ? isValid : false;
                isValid = ((commonUtil.isValidDate(dateFormat, startDateTo, endDateTo, "") ? isValid : false)) ? isValid : false;
            }
            return isValid;
        }
        return true;
    }

    /**
     * Reads the form into request parameters and resets paging to the first 25 rows in advanced
     * mode. The result is also stored in `advanceSearchParams` for later pages.
     */
    private ConnectionList getAdvancedSearchJSONData() {
        numRecords = 25;
        isSearch = false;
        isAdvancedSearch = true;
        isViewMore = false;
        startIndex = 0;
        JSONObject searchData = new JSONObject();
        ConnectionList advancedSearchParams = new ConnectionList();

        advancedSearchParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        advancedSearchParams.add(new VelvizaNameValuePair("isFromApp", isFrom));
        advancedSearchParams.add(new VelvizaNameValuePair("activityType", "Task"));

        if ("home".equals(isFrom)) {
            advancedSearchParams.add(new VelvizaNameValuePair("objectId", "8"));
            advancedSearchParams.add(new VelvizaNameValuePair("objectRefId", defaultConstants.getUserData().getEmployeeId()));
        } else {
            advancedSearchParams.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
            advancedSearchParams.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
        }

        // With no "search in" list loaded, the id is "-1". `Integer.parseInt` below throws a
        // NumberFormatException for an id that is not an integer string, such as an empty one.
        DropDown searchInSelectedItem;
        String searchInId = "-1";
        if (spSearchIn.getAdapter() != null) {
            searchInSelectedItem = (DropDown) spSearchIn.getSelectedItem();
            searchInId = searchInSelectedItem.getId();
        }

        String isBillableId = "-1";
        if (billableSpinner.getSelectedItemPosition() == 1) {
            isBillableId = "0";
        } else if (billableSpinner.getSelectedItemPosition() == 2) {
            isBillableId = "1";
        }
        advancedSearchParams.add(new VelvizaNameValuePair("searchIn", "" + Integer.parseInt(searchInId)));

        // An unmatched or empty scope keeps the default "1", the same as "My Tasks".
        String scope = String.valueOf(show.getSelectedItem());
        String scopeId = "1";
        if ("My Tasks".equals(scope)) {
            scopeId = "1";
        } else if ("All Tasks".equals(scope)) {
            scopeId = "0";
        } else if ("My Team Tasks".equals(scope)) {
            scopeId = "2";
        } else if ("An Employee's Tasks".equals(scope)) {
            scopeId = "3";
        }
        advancedSearchParams.add(new VelvizaNameValuePair("scope", "" + Integer.parseInt(scopeId)));

        advancedSearchParams.add(new VelvizaNameValuePair("startDateFrom", tvStartDateFrom.getText().toString()));
        advancedSearchParams.add(new VelvizaNameValuePair("startDateTo", tvStartDateTo.getText().toString()));
        advancedSearchParams.add(new VelvizaNameValuePair("endDateFrom", tvEndDateFrom.getText().toString()));
        advancedSearchParams.add(new VelvizaNameValuePair("endDateTo", tvEndDateTo.getText().toString()));

        advancedSearchParams.add(new VelvizaNameValuePair("creationDateFrom", createdByDateFrom.getText().toString()));
        advancedSearchParams.add(new VelvizaNameValuePair("creationDateTo", createdByDateTo.getText().toString()));

        advancedSearchParams.add(new VelvizaNameValuePair("modifiedDateFrom", modifiedByDateFrom.getText().toString()));
        advancedSearchParams.add(new VelvizaNameValuePair("modifiedDateTo", modifiedByDateTo.getText().toString()));

        // The first employee entry is the "select employees" placeholder added in
        // `onHttpResponse`; matching that name leaves `employeeIds` empty.
        String employeeIds = "";
        if (spEmployees != null && spEmployees.getAdapter() != null) {
            DropDown dropDown = (DropDown) this.spEmployees.getSelectedItem();
            if (!getResources().getString(R.string.select_employees).equals(dropDown.getName())) {
                employeeIds = dropDown.getId();
            }
        }

        advancedSearchParams.add(new VelvizaNameValuePair("employeeIds", employeeIds));
        advancedSearchParams.add(new VelvizaNameValuePair("sortDir", "desc"));
        advancedSearchParams.add(new VelvizaNameValuePair("sortColumn", "endDate"));

        JSONArray statusIdsArray = new JSONArray();
        JSONArray priorityIdsArray = new JSONArray();
        JSONArray categoryIdsArray = new JSONArray();

        DropDown statusItem;
        DropDown priorityItem;
        DropDown categoryItem;

        // Each spinner contributes one id, or none when its placeholder at position 0 is selected.
        // The name gets a trailing comma, so a status named "Open" is sent as "Open,".
        String status = "";
        String statusId = "";
        if (spStatus != null && spStatus.getAdapter() != null) {
            statusItem = (DropDown) spStatus.getSelectedItem();
            if (spStatus.getSelectedItemPosition() != 0) {
                statusId = statusItem.getId();
                status = statusItem.getName() + ",";
            }

        }
        statusIdsArray.put(statusId);

        String priority = "";
        String priorityId = "";
        if (spPriority != null && spPriority.getAdapter() != null) {
            priorityItem = (DropDown) spPriority.getSelectedItem();
            if (spPriority.getSelectedItemPosition() != 0) {
                priorityId = priorityItem.getId();
                priority = priorityItem.getName() + ",";
            }
        }
        priorityIdsArray.put(priorityId);

        String category = "";
        String categoryId = "";
        if (spCategory != null && spCategory.getAdapter() != null) {
            categoryItem = (DropDown) spCategory.getSelectedItem();
            if (spCategory.getSelectedItemPosition() != 0) {
                categoryId = categoryItem.getId();
                category = categoryItem.getName() + ",";
            }
        }
        categoryIdsArray.put(categoryId);

        // An empty id sends an empty array instead of `[""]`, so an unset filter isn't sent as a
        // blank id.
        JSONObject multiSelectIds = new JSONObject();
        try {
            if ("".equals(statusId)) {
                multiSelectIds.put("statusIds", new JSONArray());
            } else {
                multiSelectIds.put("statusIds", statusIdsArray);
            }
            if ("".equals(priorityId)) {
                multiSelectIds.put("priorityIds", new JSONArray());
            } else {
                multiSelectIds.put("priorityIds", priorityIdsArray);
            }
            if ("".equals(categoryId)) {
                multiSelectIds.put("categoryIds", new JSONArray());
            } else {
                multiSelectIds.put("categoryIds", categoryIdsArray);
            }
            advancedSearchParams.add(new VelvizaNameValuePair("multiSelectData",
                    multiSelectIds.toString()));

            searchData.put("activityScope", scopeId);
            searchData.put("undefined", "");
            searchData.put("activityEmployee", "");
            searchData.put("subject", etName.getText().toString().trim());
            searchData.put("searchIn", searchInId);
            searchData.put("statusName", status);
            searchData.put("statusCode", "");
            searchData.put("startDateFrom", tvStartDateFrom.getText().toString());
            searchData.put("startDateTo", tvStartDateTo.getText().toString());
            searchData.put("endDateFrom", tvEndDateFrom.getText().toString());
            searchData.put("endDateTo", tvEndDateTo.getText().toString());
            searchData.put("priorityName", priority);
            searchData.put("priorityCode", priorityId);
            searchData.put("categoryName", category);
            searchData = commonUtil.retrieveTagData(searchData, flayTagsContainer, false);
            searchData.put("isBillable", isBillableId);
            // A person's id counts only while the name field has text, so clearing the name drops
            // the filter even if the view id was not reset.
            int modifiedById = !"".equals(tvModifiedBy.getText().toString().trim()) ? tvModifiedBy.getId() : 0;
            int createdById = !"".equals(tvCreatedBy.getText().toString().trim()) ? tvCreatedBy.getId() : 0;
            if (createdById != 0) {
                searchData.put("createdBy", "" + createdById);
            }
            searchData.put("createdByName", tvCreatedBy.getText().toString().trim());
            searchData.put("createdDateFrom", createdByDateFrom.getText().toString());
            searchData.put("createdDateTo", createdByDateTo.getText().toString());
            // `JSONObject.put` with a null value removes the key, so "lastUpdatedBy" is left out
            // when no one is chosen, just as "createdBy" is.
            searchData.put("lastUpdatedBy", modifiedById != 0 ? "" + modifiedById : null);
            searchData.put("lastUpdatedByName", tvModifiedBy.getText().toString().trim());
            searchData.put("modifiedFrom", modifiedByDateFrom.getText().toString());
            searchData.put("modifiedTo", modifiedByDateTo.getText().toString());
            searchData.put("description", etDescription.getText().toString().trim());
            advancedSearchParams.add(new VelvizaNameValuePair("searchData", searchData.toString()));
        } catch (JSONException e) {
            MessageLogger.getLoggerInstance().log("TasksList", "onCreateView :: btn_advanceSearch : onClick", e.getMessage());
        }

        // A JSONException only logs, so the parameters built up to that point are still stored and
        // returned.
        advanceSearchParams = advancedSearchParams;
        return advancedSearchParams;
    }

    /**
     * Sends the completion; the reply is handled under "updateActivityWithMarkAsComplete", which
     * removes the row at `listPosition`.
     */
    private void updateActivityWithMarkAsComplete(String activityId) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("activityId", activityId));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/activities?a=updateActivityWithMarkAsComplete&ac=common",
                connectionList, TasksList.this, "post", "updateActivityWithMarkAsComplete", false);
    }

    /**
     * Sends the current page of a text search and switches the fragment into text-search mode.
     * Offline, a snackbar is shown, and tapping it calls `onMessageClick` to try again.
     */
    private void getActivitiesBySearchText(String searchText) {
        if (commonUtil.isConnectingToInternet()) {
            isAdvancedSearch = false;
            isSearch = true;
            ConnectionList connectionList = new ConnectionList();
            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
            connectionList.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
            connectionList.add(new VelvizaNameValuePair("activityType", "Task"));
            connectionList.add(new VelvizaNameValuePair("isFromApp", isFrom));
            connectionList.add(new VelvizaNameValuePair("searchText", searchText.trim()));
            connectionList.add(new VelvizaNameValuePair("sortColumn", "endDate"));
            connectionList.add(new VelvizaNameValuePair("objectStatus", "0"));
            connectionList.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
            connectionList.add(new VelvizaNameValuePair("numRecords", "" + numRecords));
            commonUtil.executeHttpCall(context,
                    "dao/activities?a=getActivitiesBySearchText&ac=common",
                    connectionList, TasksList.this, "post", "getActivitiesBySearchText", false);
        } else {
            ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, TasksList.this, "Unable to connect. Try again after enabling the network connection. ", true);
        }
    }

    /**
     * Builds the shared paging, session and scope parameters and then appends the saved form
     * parameters. The reply is handled under "getActivitiesBySearchText", so both search kinds
     * fill the list in the same way.
     */
    private void getAdvanceSearch(ConnectionList advancedSearchParams) {
        if (commonUtil.isConnectingToInternet()) {
            isAdvancedSearch = true;
            isSearch = false;
            ConnectionList connectionList = new ConnectionList();
            connectionList.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
            connectionList.add(new VelvizaNameValuePair("numRecords", "" + numRecords));
            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            connectionList.add(new VelvizaNameValuePair("isFromApp", isFrom));
            connectionList.add(new VelvizaNameValuePair("activityType", "Task"));
            if ("home".equals(isFrom)) {
                connectionList.add(new VelvizaNameValuePair("objectId", "8"));
                connectionList.add(new VelvizaNameValuePair("objectRefId", defaultConstants.getUserData().getEmployeeId()));
            } else {
                connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
                connectionList.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
            }
            connectionList.add(new VelvizaNameValuePair("sortDir", "desc"));
            connectionList.add(new VelvizaNameValuePair("sortColumn", "endDate"));
            connectionList.addAll(advancedSearchParams);
            commonUtil.executeHttpCall(context,
                    "dao/activities?a=getActivitiesByAdvancedSearch&ac=common",
                    connectionList, TasksList.this, "post", "getActivitiesBySearchText", false);
        } else {
            ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, TasksList.this, "Unable to connect. Try again after enabling the network connection. ", true);
        }
    }

    private void markAsComplete(long activityId) {
        // Online, any snackbar still showing is dismissed first. Tasks linked to a project are
        // checked for unfinished dependencies before the update is sent.
        if (commonUtil.isConnectingToInternet()) {
            // The completion is sent now, so a later snackbar retry in onMessageClick repeats a
            // search instead of it.
            isMarkAsComplete = false;
            ConnectionErrorSnackBar.showConnectionErrorSnackBar(((Activity) context), 0, TasksList.this, "", false);
            // `isProjectAssociated` was set by the row's click handler just before this call.
            if (isProjectAssociated) {
                isDependencyTasksCompleted(String.valueOf(activityId));
            } else {
                commonUtil.updateActivityWithMarkAsComplete(String.valueOf(activityId), this);
            }
        } else {
            isMarkAsComplete = true;
            ConnectionErrorSnackBar.showConnectionErrorSnackBar(((Activity) context), 0, TasksList.this, "Unable to connect. Try again after enabling the network connection. ", true);
        }
    }

    /**
     * Returns true on the first entry in "associatedObjects" whose "objectId" string equals
     * `isTasks`. A null task, a missing array or no match gives false. An element that is not an
     * object throws JSONException, which the caller logs.
     */
    private boolean isAppAssociated(String isTasks, JSONObject taskObj) throws JSONException {
        boolean isAssociated = false;
        JSONArray object = null;
        if (taskObj != null) {
            if (taskObj.has("associatedObjects")) {
                object = taskObj.getJSONArray("associatedObjects");
            }
            if (object != null) {
                for (int i = 0; i < object.length(); i++) {
                    JSONObject object1 = object.getJSONObject(i);
                    String objectId = object1.has("objectId") ? object1.getString("objectId") : null;

                    if (isTasks.equals(objectId)) {
                        isAssociated = true;
                        return isAssociated;
                    }
                }
            }
        }
        return isAssociated;
    }

    /**
     * GET request whose reply, flagged "isDependencyTasksCompleted", either shows an alert or goes
     * on to the update for `activityId`.
     */
    private void isDependencyTasksCompleted(String activityId) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("taskId", activityId));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v5/projects?a=isDependencyTasksCompleted",
                connectionList, TasksList.this, "get", "isDependencyTasksCompleted", false);
    }

    /**
     * Rebuilt each time `invalidateOptionsMenu` runs, so the item visibility follows the current
     * mode and whether the form is shown.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activities_menu, menu);
        searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(true);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchItem.setTitle(context.getResources().getString(R.string.search_tasks));
        menu.findItem(R.id.action_create).setVisible(false);
        MenuItem advancedSearchItem = menu.findItem(R.id.action_advanced_search);
        advancedSearchItem.setVisible(true);
        MenuItem filterItem = menu.findItem(R.id.action_filter);
        filterItem.setVisible(false);
        // Text-search mode hides the advanced-search item, and advanced mode hides the quick
        // search item.
        if (isSearch || isAdvancedSearch) {
            filterItem.setVisible(false);
            if (isSearch) {
                advancedSearchItem.setVisible(false);
            } else {
                searchItem.setVisible(false);
            }
        }
        // While the form is visible, the advanced-search item is retitled "Search" and acts as the
        // submit button, which `onOptionsItemSelected` handles.
        if (llAdvanceSearchContainer.getVisibility() == View.VISIBLE) {
            advancedSearchItem.setTitle(getResources().getString(R.string.search));
            advancedSearchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            searchItem.setVisible(false);
        } else {
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            searchView.setQueryHint(context.getResources().getString(
                    R.string.search_tasks).toLowerCase());
            MenuItemCompat.setOnActionExpandListener(searchItem, this);
            MenuItemCompat.setActionView(searchItem, searchView);
            // In text-search mode the search view opens already expanded with the current query,
            // without focus or keyboard.
            if (isSearch) {
                searchView.setIconified(false);
                searchItem.expandActionView();
                searchView.setQuery(searchText, false);
                searchView.clearFocus();
                AppCommonUtil.hideSoftKeyboard(context, searchView);

            }
            searchView
                    .setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            // A new query restarts paging from row 0 with 25 rows and replaces the
                            // list instead of appending.
                            searchText = query.trim();
                            startIndex = 0;
                            numRecords = 25;
                            isViewMore = false;
                            getActivitiesBySearchText(query.trim());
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
        // Any menu tap dismisses the snackbar first. Collapsing the search view calls
        // `onMenuItemActionCollapse`, which pops the back stack in text-search mode.
        ConnectionErrorSnackBar.showConnectionErrorSnackBar(((Activity) context), 0, TasksList.this, "", false);
        if (searchItem != null && searchItem.isActionViewExpanded()) {
            searchItem.collapseActionView();
        }
        switch (item.getItemId()) {

            case android.R.id.home:
                getActivity().onBackPressed();
                break;

            case R.id.action_advanced_search:
                // The item does something only in advanced mode. When the form is showing it
                // submits; otherwise it reopens the form for editing.
                if (isAdvancedSearch) {
                    if (llAdvanceSearchContainer.getVisibility() == View.VISIBLE) {
                        numRecords = 25;
                        isSearch = false;
                        isAdvancedSearch = true;
                        isViewMore = false;
                        startIndex = 0;
                        // A null from `getAdvancedSearchParams` sends nothing, and the form stays
                        // open.
                        advanceSearchParams = activitiesCreate.getAdvancedSearchParams();
                        if (advanceSearchParams != null) {
                            // When opened from the activities list, the search runs on the
                            // fragment found under the "fragmentName" argument. That fragment is
                            // cast to `TasksList`, so the tag must name one.
                            if (!isFromActivitiesList) {
                                getAdvanceSearch(advanceSearchParams);
                            } else {
                                String fragmentName = null;
                                if (getArguments().containsKey("fragmentName")) {
                                    fragmentName = getArguments().getString("fragmentName");
                                }
                                if (fragmentName != null && !"".equals(fragmentName)) {
                                    Fragment parentFragment = getFragmentManager().findFragmentByTag(fragmentName);
                                    if (parentFragment != null) {
                                        ((TasksList) parentFragment).getAdvanceSearch(advanceSearchParams);
                                    }
                                }
                            }
                        }

                    } else {
                        // Reopening clears the chosen tags, hides the result header, re-renders
                        // the form at the top, and invalidates the menu so the item turns back
                        // into "Search".
                        addedList.clear();
                        tvSearchLabel.setVisibility(View.GONE);
                        searchHeaderDivider.setVisibility(View.GONE);
                        activitiesCreate.renderView(llAdvanceSearchContainer);
                        svAdvancedSearch.scrollTo(0, 0);
                        llAdvanceSearchContainer.setVisibility(View.VISIBLE);
                        svAdvancedSearch.setVisibility(View.VISIBLE);
                        getActivity().invalidateOptionsMenu();
                    }
                }
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A null response means the call failed; a non-null one is parsed by flag. Every branch except
     * "isDependencyTasksCompleted" with a reply other than "N" removes the progress overlay.
     */
    @Override
    public void onHttpResponse(String response, String flag) throws JSONException {
        if (response != null) {
            if ("getActivitiesBySearchText".equals(flag)) {
                JSONObject tasksObject = new JSONObject(response);
                // A missing count is read as 0, which stops paging after the first page.
                countOfRecords = tasksObject.has("countOfRecords") ? tasksObject.getInt("countOfRecords") : 0;
                if (isSearch || isAdvancedSearch) {
                    tvSearchLabel.setText(context.getResources()
                            .getString(R.string.task_string)
                            + " "
                            + context.getResources().getString(
                            R.string.search_results)
                            + " (" + countOfRecords + ")");
                    tvSearchLabel.setVisibility(View.VISIBLE);
                    searchHeaderDivider.setVisibility(View.VISIBLE);
                    // Tells the fragment named by "fragmentName" that filtered results changed by
                    // setting "isFilterRefresh" in its arguments.
                    String fragmentName = null;
                    if (getArguments().containsKey("fragmentName")) {
                        fragmentName = getArguments().getString("fragmentName");
                    }
                    if (fragmentName != null && !"".equals(fragmentName)) {
                        Fragment parentFragment = getFragmentManager().findFragmentByTag(fragmentName);
                        if (parentFragment != null) {
                            parentFragment.getArguments().putBoolean("isFilterRefresh", true);
                        }
                    }
                }
                onHiddenChanged(false);
                velvizaHomePage.invalidateOptionsMenu();
                // A reply always hides the form and shows the results.
                svAdvancedSearch.setVisibility(View.GONE);
                llAdvanceSearchContainer.setVisibility(View.GONE);
                JSONArray tasks = tasksObject.has("tasks") ? tasksObject.getJSONArray("tasks") : null;
                // A first page or a refresh starts a new array. A further page appends to the
                // existing one, which the adapter already holds.
                if (!isViewMore) {
                    searchList = new JSONArray();
                }
                if (tasks != null) {
                    for (int i = 0; i < tasks.length(); i++) {
                        searchList.put(tasks.get(i));
                    }
                }
                // With no rows at all, the "no task found" view replaces the list.
                if (searchList.length() == 0) {
                    srlTaskListNoMessage.setVisibility(View.VISIBLE);
                    srlTaskListNoMessage.setEnabled(false);
                    lvTask.setVisibility(View.GONE);
                } else {
                    srlTaskListNoMessage.setVisibility(View.GONE);
                    srlTaskListNoMessage.setEnabled(false);
                    lvTask.setVisibility(View.VISIBLE);
                    // A fresh result set gets a new adapter; appended pages swap the same array
                    // into the existing adapter and notify it, so the scroll position is kept.
                    if (!isViewMore) {
                        TaskListAdapter taskListAdapter = new TaskListAdapter(context, searchList);
                        lvTask.setAdapter(taskListAdapter);
                        lvTask.setSelection(listPosition);
                    } else {
                        if (lvTask.getAdapter() != null) {
                            TaskListAdapter taskListAdapter = (TaskListAdapter) lvTask.getAdapter();
                            taskListAdapter.swapList(searchList);
                            taskListAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Clearing this lets the scroll listener ask for the next page.
                isCalled = false;
                ProgressOverlay.removeProgress();
            } else if ("isDependencyTasksCompleted".equals(flag)) {
                JSONObject object = new JSONObject(response);
                // A missing "hasCompletedDependency" counts as "Y", so the update goes ahead; only
                // "N" stops it with an alert.
                String hasCompletedDependency = object.has("hasCompletedDependency") ? object.getString("hasCompletedDependency") : "Y";
                if ("N".equals(hasCompletedDependency)) {
                    ProgressOverlay.removeProgress();
                    AlertDialogUtil.getInstance(context).alertDialogBuilder(context, "Alert", "Dependent tasks are not yet completed.", 1, this, "isDependencyTasksCompleted", 0, null);
                } else {
                    updateActivityWithMarkAsComplete(String.valueOf(activityId));
                }
            } else if ("updateActivityWithMarkAsComplete".equals(flag)) {
                // Removes the tapped row, lowers the total by one and sets the position to -1. It
                // also marks the fragment named by "fragmentName" with "isRefresh", so that
                // fragment reloads when shown.
                searchList = AppCommonUtil.removeObjectAt(searchList, listPosition);
                listPosition = -1;
                countOfRecords--;
                if (searchList.length() > 0) {
                    lvTask.setVisibility(View.VISIBLE);
                    srlTaskListNoMessage.setVisibility(View.GONE);
                    srlTaskListNoMessage.setEnabled(false);
                } else {
                    srlTaskListNoMessage.setVisibility(View.VISIBLE);
                    srlTaskListNoMessage.setEnabled(false);
                    lvTask.setVisibility(View.GONE);
                }
                if (lvTask.getAdapter() != null) {
                    TaskListAdapter taskListAdapter = (TaskListAdapter) lvTask.getAdapter();
                    taskListAdapter.swapList(searchList);
                    taskListAdapter.notifyDataSetChanged();
                }
                String fragmentName = null;
                if (getArguments().containsKey("fragmentName")) {
                    fragmentName = getArguments().getString("fragmentName");
                }
                if (fragmentName != null && !"".equals(fragmentName)) {
                    Fragment parentFragment = getFragmentManager().findFragmentByTag(fragmentName);
                    if (parentFragment != null) {
                        parentFragment.getArguments().putBoolean("isRefresh", true);
                    }
                }
                ProgressOverlay.removeProgress();
                Toast.makeText(context, context.getResources().getString(R.string.task) + " "
                        + context.getResources().getString(R.string.completed) + " "
                        + context.getResources().getString(R.string.successfully) + ".",
                        Toast.LENGTH_SHORT).show();
            } else if ("getAllEmployeeIdsByRole".equals(flag)) {
                // The first entry is the "select employees" placeholder, which
                // `getAdvancedSearchJSONData` recognises by name and skips.
                JSONArray allEmployees = new JSONArray(response);
                List<DropDown> employee = new ArrayList<DropDown>();
                AppCommonUtil.getEmptyData(employee, context.getResources().getString(R.string.select_employees));
                JSONObject object;
                DropDown dropDown;
                String firstName;
                String lastName;
                for (int i = 0; i < allEmployees.length(); i++) {
                    dropDown = new DropDown();
                    object = allEmployees.getJSONObject(i);
                    firstName = object.has("firstName") ? object.getString("firstName") : "";
                    lastName = object.has("lastName") ? object.getString("lastName") : "";
                    // A missing part becomes empty and the trim removes the extra space, so a
                    // first name alone gives just that name.
                    String employeeName = firstName + " " + lastName;
                    dropDown.setName(employeeName.trim());
                    dropDown.setId(object.has("employeeId") ? object.getString("employeeId") : "");
                    dropDown.setChecked(false);
                    employee.add(dropDown);
                }
                AppCommonUtil.FillDropDownData fillDropDownData = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, employee);
                spEmployees.setAdapter(fillDropDownData);
                // The progress overlay is removed only when the form is on screen.
                if (llAdvanceSearchContainer.getVisibility() == View.VISIBLE) {
                    ProgressOverlay.removeProgress();
                }
            } else if ("getAvailableSearchInObjects".equals(flag)) {
                // Replaces the "search in" choices with the server's objects; an id missing from
                // an entry becomes empty, and that fails `Integer.parseInt` when the search is
                // built.
                List<DropDown> emailSearchInDropDown = new ArrayList<DropDown>();
                JSONArray searchArray = new JSONArray(response);
                for (int i = 0; i < searchArray.length(); i++) {
                    DropDown dropDown = new DropDown();
                    JSONObject searchObj = searchArray.getJSONObject(i);
                    dropDown.setId(searchObj.has("objectId") ? searchObj.getString("objectId") : "");
                    dropDown.setName(searchObj.has("objectName") ? searchObj.getString("objectName") : "");
                    emailSearchInDropDown.add(dropDown);
                }
                AppCommonUtil.FillDropDownData fillDropDownData = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, emailSearchInDropDown);
                spSearchIn.setAdapter(fillDropDownData);
                if (llAdvanceSearchContainer.getVisibility() == View.VISIBLE) {
                    ProgressOverlay.removeProgress();
                }
            }
        } else {
            // For a failed page, the offset is moved back one page, so 25 returns to 0 and the
            // same rows are asked for on the next scroll.
            if ("getActivitiesBySearchText".equals(flag)) {
                isCalled = false;
                if (isViewMore) {
                    // The page did not load; the next scroll asks for it again.
                    startIndex = startIndex - 25;
                    isViewMore = false;
                }
            }
            ProgressOverlay.removeProgress();
        }
    }

    /**
     * Only the "Tags" picker is handled here: `labels` is reset, and the container shows the
     * picked tags, which `retrieveTagData` reads at search time.
     */
    @Override
    public void onTagSelect(List<DropDown> selectedDropDown,
                            Map<String, DropDown> removedDropDown, String arrayName, boolean isClearTags) {
        if ("Tags".equals(arrayName)) {
            labels = new ArrayList<String>();
            commonUtil.updateTagsView(flayTagsContainer, selectedDropDown, removedDropDown);
        }

    }

    @Override
    public void onObjectSelect(String id, String checkedItem, String refName,
                               String personId, boolean isEdit, String url, ViewGroup childView) {
        if ("Created By".equals(refName)) {
            // The picker returns the display text joined with "~~", and only the part before the
            // first "~~" is shown.
            String[] splitArray = checkedItem.split("~~");
            tvCreatedBy.setText(splitArray[0]);
            // The picked person's id is stored as the view id and read back when the search is
            // built. `Integer.parseInt` throws for an id that is not an integer.
            tvCreatedBy.setId(Integer.parseInt(id));
            ivRemoveCreatedBy.setImageResource(R.drawable.ic_action_remove);
        } else if ("Modified By".equals(refName)) {
            String[] splitArray = checkedItem.split("~~");
            tvModifiedBy.setText(splitArray[0]);
            tvModifiedBy.setId(Integer.parseInt(id));
            ivRemoveModifiedBy.setImageResource(R.drawable.ic_action_remove);
        }
    }

    @Override
    public void onAlertResponse(int buttonType, String tag, View view) {

    }

    /**
     * Reloads every row shown so far in one request from row 0. With `startIndex` 50 and
     * `numRecords` 25, it asks for 75 rows. The next scroll then starts at 0 + 75 = 75 and sets
     * the page size back to 25.
     */
    private void refreshList() {
        isViewMore = false;
        if (isSearch) {
            numRecords = startIndex + numRecords;
            startIndex = 0;
            isAdvancedSearch = false;
            getActivitiesBySearchText(searchText);
        } else if (isAdvancedSearch) {
            numRecords = startIndex + numRecords;
            startIndex = 0;
            isSearch = false;
            getAdvanceSearch(advanceSearchParams);
        }
    }

    /**
     * Runs both on first creation and each time the fragment is shown again. A pending "isRefresh"
     * argument triggers one reload and is then cleared.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            if (velvizaHomePage != null) {
                velvizaHomePage.updateActionBarDetails(actionBarTitle, actionBarSubTitle);
            }
            Bundle bundle = getArguments();
            if (bundle != null) {
                boolean isRefresh = bundle.getBoolean("isRefresh", false);
                //Refresh value need to pass to ActivityPager object Fragment for refresh its content.
                String fragmentName = bundle.getString("fragmentName", null);
                if (isRefresh) {
                    // The flag is cleared before anything else, so a refresh happens once per
                    // request; it is also passed on to the fragment named by "fragmentName".
                    bundle.putBoolean("isRefresh", false);
                    if (fragmentName != null && !"".equals(fragmentName)) {
                        Fragment parentFragment = getFragmentManager().findFragmentByTag(fragmentName);
                        if (parentFragment != null) {
                            parentFragment.getArguments().putBoolean("isRefresh", true);
                        }
                    }
                    // After a back navigation, this list does not reload itself; the fragment
                    // named by "fragmentName" is marked with "refresh_page" and "isRefresh"
                    // instead.
                    if (!bundle.getBoolean("onBackNavigation", false)) {
                        refreshList();
                    } else {
                        if (fragmentName != null && !"".equals(fragmentName)) {
                            Fragment parentFragment = getFragmentManager().findFragmentByTag(fragmentName);
                            if (parentFragment != null) {
                                parentFragment.getArguments().putBoolean("refresh_page", true);
                                parentFragment.getArguments().putBoolean("isRefresh", true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the keyboard and dismisses the snackbar, so neither stays on screen after the fragment
     * leaves.
     */
    @Override
    public void onPause() {
        super.onPause();
        AppCommonUtil.hideSoftKeyboard(context, getView());
        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, TasksList.this, "", false);
    }

    /**
     * In text-search mode this list exists only to show results, so collapsing the search view
     * pops it off the back stack; returning true lets the collapse go ahead.
     */
    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        if (isSearch) {
            getFragmentManager().popBackStack();
        }
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    /**
     * The snackbar retry first repeats a mark-complete that failed offline. Otherwise it repeats
     * the last text search or advanced search at the current `startIndex`.
     */
    @Override
    public void onMessageClick(Parcelable token, Bundle bundle) {
        if (isMarkAsComplete) {
            isMarkAsComplete = false;
            markAsComplete(activityId);
        } else if (isSearch) {
            getActivitiesBySearchText(searchText);
        } else if (isAdvancedSearch) {
            getAdvanceSearch(advanceSearchParams);
        }
    }

    /**
     * The "no task found" view. It is shown in place of the list whenever `searchList` is empty,
     * and it is always kept disabled.
     */
    private SwipeRefreshLayout srlTaskListNoMessage;
}
