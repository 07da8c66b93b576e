/*
 * Shows a list of follow-ups that come from either a keyword search or an advanced search, loaded
 * from the server 25 rows at a time. onCreateView and onViewCreated read the fragment arguments
 * into fields and then either render an advanced-search form built by FollowupCreate or start the
 * keyword search right away. Search requests go out through AppCommonUtil.executeHttpCall, and the
 * replies come back to onHttpResponse, which fills searchList; FollowupListAdapter draws its rows
 * from that same array. Scrolling to the bottom, refreshing and retrying reuse the stored paging
 * fields and search parameters. The fragment and the list that opened it signal each other through
 * boolean flags written into each other's argument bundles, found by fragment tag.
 */
package com.velviza.activities.followups;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velviza.activities.notes.NoteCreate;
import com.velviza.apptivobase.ActivitiesFragment;
import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.ViewActivityObject;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.SalesRep;
import com.velviza.common.ActivitiesCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.github.mrengineer13.snackbar.SnackBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment that is its own callback for HTTP replies, for the assignee picker, for app clicks,
 * for the search action view collapsing and for the retry tap on the connection-error snackbar, so
 * every one of those paths comes back to this instance.
 */
public class FollowUpsList extends Fragment implements OnHttpResponse, OnObjectSelect, OnAppClick, MenuItemCompat.OnActionExpandListener, SnackBar.OnMessageClickListener {

    private Context context;
    /**
     * Exactly one of the two search modes is expected to be on while results are shown; the
     * request, paging, menu and retry code all branch on these two flags.
     */
    private boolean isSearch;
    private boolean isAdvancedSearch;
    private ImageView ivRemoveAssignedTo ;
    private TextView tvAssignedTo, tvSearchLabel ;
    private String actionBarTitle, actionBarSubTitle;
    /**
     * countOfRecords is the server's total match count, startIndex is the offset of the last
     * requested page, numRecords is the page size sent with it, and listPosition is the row to
     * scroll back to or to remove after a completion.
     */
    private int countOfRecords = 0, startIndex = 0, numRecords = 0, listPosition ;
    private EditText etDescription;
    private TextView tvFollowupDateFrom, tvFollowupDateTo;
    private long objectId;
    private long objectRefId;
    private String packageName = "";
    private MessageLogger logger;
    private AppCommonUtil commonUtil;
    private DefaultConstants defaultConstants;
    private boolean isFromActivitiesList ;
    private String searchText = "";
    private ScrollView svAdvanceScrollView = null, svAdvancedSearch ;
    private LinearLayout llAdvanceSearchContainer ;
    private Spinner spAdvancedSearchAppList ;
    private Resources activityResources = null;
    private String associationType, objectRefName, isFrom, fragmentName;
    private long activityId, selectedObjectRefId, selectedObjectId;
    /**
     * The results loaded so far. FollowupListAdapter's constructor also assigns this field, so the
     * adapter and the fragment hold the same array and appended pages show up after
     * notifyDataSetChanged.
     */
    private JSONArray searchList = null;
    private String analyticsScreenName;
    /**
     * True while a next-page request is pending; the response then appends to searchList instead
     * of replacing it.
     */
    private boolean isViewMore;
    /**
     * Blocks the scroll listener from firing a second page request while one is still in flight;
     * onHttpResponse clears it on success and on failure.
     */
    private boolean isCalled;
    private VelvizaHomePage velvizaHomePage;
    private SwipeRefreshLayout srlFollowupsListNoMessage;
    private ListView lvFollowups;
    private MenuItem searchItem ;
    private ActivitiesCreate activitiesCreate ;
    /**
     * The last advanced-search parameters, reused by paging, refreshList and the snackbar retry so
     * that later pages keep the same filters.
     */
    private ConnectionList advanceSearchParams ;
    private FollowupListAdapter followupListAdapter;
    private View searchHeaderDivider;


    /**
     * Reads the launch arguments into fields before any view exists, because onViewCreated and the
     * menu code depend on them. Opened from home, the title becomes the generic follow-ups string
     * rather than the object's name.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activities_list, container, false);
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        logger = MessageLogger.getLoggerInstance();

        Bundle bundle = getArguments();
        if (bundle != null) {
            objectId = bundle.getLong("objectId", 0);
            objectRefId = bundle.getLong("objectRefId", 0);
            objectRefName = bundle.getString("objectRefName", null);
            isFrom = bundle.getString("isFrom", "");
            associationType = bundle.getString("associationType", null);
            isFromActivitiesList = bundle.getBoolean("isFromActivitiesList", false);
            isAdvancedSearch = bundle.getBoolean("isAdvancedSearch", false);
            isSearch = bundle.getBoolean("isSearch", false);
            searchText = bundle.getString("searchText", null) ;
            actionBarTitle = objectRefName;
            if ("home".equals(isFrom)) {
                actionBarTitle = getResources().getString(R.string.followups_string);
            }
        }
        // The default page size; the scroll listener and the query submit also reset it to 25,
        // while refreshList may widen it.
        numRecords = 25;
        // Runs the shown-state logic once at creation so the action bar shows this fragment's
        // title and any pending isRefresh flag in the arguments is handled.
        onHiddenChanged(false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call onCreateOptionsMenu is never called for this fragment, and the search
        // and advanced-search items would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        llAdvanceSearchContainer = view.findViewById(R.id.ll_advanced_search_container);
        svAdvancedSearch = view.findViewById(R.id.sv_advanced_search);
        TextView noDataView = view.findViewById(R.id.tv_no_data_found);
        tvSearchLabel = view.findViewById(R.id.tv_search_label);
        searchHeaderDivider = view.findViewById(R.id.search_header_divider);
        lvFollowups = view.findViewById(R.id.lv_activities);
        SwipeRefreshLayout srlFollowupsList = view.findViewById(R.id.srl_activities_list);
        srlFollowupsListNoMessage = view.findViewById(R.id.srl_activities_no_message);
        // Both swipe layouts are kept disabled, so pull-to-refresh never starts a reload here.
        srlFollowupsListNoMessage.setEnabled(false);
        srlFollowupsList.setEnabled(false);
        // The cast requires the host activity to be VelvizaHomePage; switchFragment and the
        // action-bar updates go through it.
        velvizaHomePage = (VelvizaHomePage) getActivity();
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        noDataView.setText(R.string.no_followups_found);
        if (null != context) {
            Resources activityResources = context.getResources();
            this.activityResources = activityResources;
            packageName = context.getPackageName();
        }
        // The analytics screen name is the home-page string, or the app name mapped from objectId
        // with ": Collaboration" appended; if neither applies it stays null.
        if ("home".equals(isFrom)) {
            analyticsScreenName = getResources().getString(R.string.homepage);
        } else if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
            analyticsScreenName = commonUtil.getObjectToApp(String.valueOf(objectId)) + ": Collaboration" ;
        }
        // In advanced-search mode the filter form is drawn by a FollowupCreate into the container
        // and the list is hidden. The actual search runs later, when the menu's search item is
        // tapped (see onOptionsItemSelected).
        if (isAdvancedSearch || isFromActivitiesList) {
            activitiesCreate = new FollowupCreate() ;
            AppAnalyticsUtil.setAnalytics(analyticsScreenName + ": " + getResources().getString(R.string.followups_string) + ": "
                    + getResources().getString(R.string.advanced_search));
            Bundle bundle = new Bundle();
            bundle.putLong("objectId", objectId);
            bundle.putLong("objectRefId", objectRefId);
            bundle.putString("actionType", "AdvancedSearch");
            bundle.putString("isFrom", isFrom);
            bundle.putBoolean("isCreate", false);
            bundle.putString("analytics_screenName", analyticsScreenName + ": " + getResources().getString(R.string.followups_string) + ": "
                    + getResources().getString(R.string.advanced_search));
            // The bundle tells FollowupCreate to render in AdvancedSearch mode rather than as a
            // create form; the same object later supplies getAdvancedSearchParams.
            activitiesCreate.initActivityCreate(getActivity(),getFragmentManager() , bundle);
            activitiesCreate.renderView(llAdvanceSearchContainer);
            actionBarSubTitle = context.getResources().getString(R.string.advanced_search);
            // Called again so the new "Advanced Search" subtitle reaches the action bar.
            onHiddenChanged(false);
            svAdvancedSearch.setVisibility(View.VISIBLE);
            llAdvanceSearchContainer.setVisibility(View.VISIBLE);
            lvFollowups.setVisibility(View.GONE) ;
            // Removes any progress overlay left by the screen that opened this one, since no
            // request is started in this mode.
            ProgressOverlay.removeProgress();

        } else if (isSearch) {
            // A keyword search starts right away with the searchText passed in the arguments,
            // using the current startIndex and numRecords.
            AppAnalyticsUtil.setAnalytics(analyticsScreenName + ": " + getResources().getString(R.string.followups_string) + ": "
                    + getResources().getString(R.string.search));
            getActivitiesBySearchText(searchText);
        }
        // For a nested fragment the parent's tag is used. This name is handed to the long-click
        // helper and the detail screen so they can find the list again by tag.
        fragmentName = getTag();
        if(getParentFragment() != null) {
          fragmentName = getParentFragment().getTag();
        }

        lvFollowups.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // The row's JSON text is passed to the shared long-click helper; returning true
                // consumes the long press so a normal click does not also fire.
                String  followupObject = searchList != null ? searchList.optString(position) : null;
                if (followupObject != null) {
                  commonUtil.followUpLongClickListener(view, followupObject, FollowUpsList.this, isFrom, fragmentName, associationType);
                } else {
                  return false;
                }
                return true;
            }
        });

        lvFollowups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored so the list can return to this row when the adapter is rebuilt.
                listPosition = position ;
                Bundle bundle = new Bundle();
                bundle.putString("objectRefName", objectRefName);
                bundle.putLong("objectRefId", objectRefId);
                bundle.putLong("objectId", objectId);
                bundle.putString("isFrom", isFrom);
                bundle.putBoolean("isAdvancedSearch", isAdvancedSearch);
                bundle.putBoolean("isSearch", isSearch);
                bundle.putLong("activityId", activityId);
                bundle.putString("fragmentName", fragmentName);
                bundle.putString("activityType", "FollowUps");

                // In search modes the detail screen gets the whole result array, together with
                // indexPosition, so it can page between results.
                if ((isAdvancedSearch || isSearch) && searchList != null) {
                    bundle.putString("activityList", searchList.toString());
                }

                String associationObjectType = associationType;
                // From home, the association type is forced to "FollowUp" and an
                // ActivitiesFragment with an empty right menu is opened instead of
                // ViewActivityObject.
                if ("home".equals(isFrom)) {
                    associationObjectType = "FollowUp";
                }
                bundle.putString("associationType", associationObjectType);

                bundle.putInt("indexPosition", position);
                Fragment fragment = new ViewActivityObject();
                if ("home".equals(isFrom)) {
                    fragment = new ActivitiesFragment();
                    bundle.putStringArrayList("rightMenuList", new ArrayList<String>());
                }

                fragment.setArguments(bundle);
                fragment.setArguments(bundle);
                // The tag carries the object and record ids, for example "AppViewFollowUps_" +
                // objectId + "_" + objectRefId for a non-email object; from home with both ids at
                // 0 it is "viewFollowUps_0_0".
                String fragTag = "viewFollowUps";
                if (!"home".equals(isFrom)) {

                  fragTag = (objectId == AppConstants.OBJECT_EMAIL ? "ActivityViewFollowUps" : "AppViewFollowUps");
                }
                fragTag = fragTag + "_" + objectId + "_" + objectRefId;
                velvizaHomePage.switchFragment(fragment, fragTag);
            }
        });
        lvFollowups.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Fires the next page only when the last row is visible, no request is in flight, and
            // rows remain on the server. Example: countOfRecords 60 with 25 loaded asks for offset
            // 25. With 50 loaded it asks for offset 50. At 60 loaded, 60 is not below 60, so it
            // stops.
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (((firstVisibleItem + visibleItemCount) == totalItemCount) && !isCalled) {
                    if (totalItemCount < countOfRecords && startIndex < countOfRecords) {
                        if (commonUtil.isConnectingToInternet()) {
                              // The flag is set before the request so that the scroll events that
                              // keep arriving until the response do not queue duplicate page
                              // loads.
                              isCalled = true;
                              startIndex = startIndex + 25;
                              numRecords = 25;
                              isViewMore = true;
                            // Only the two search modes can page; if neither flag is set,
                            // startIndex still moves forward but no request is sent.
                            if (isSearch) {
                                getActivitiesBySearchText(searchText);
                            } else if (isAdvancedSearch) {
                                getActivitiesByAdvancedSearch(advanceSearchParams);
                            }
                        } else {
                            // When offline, only a confirmation is shown, and isCalled and
                            // startIndex are left unchanged, so the next scroll to the bottom
                            // tries again.
                            commonUtil.showConfirmation(null) ;
                        }
                    }
                }
            }
        });
    }

    /**
     * Creates advanced search layout view
     */
    private void renderAdvancedSearchLayout() {
        // Builds a follow-up filter form by hand: description, from/to dates with pickers, an
        // assignee picker and, from home only, an app spinner. The values are read back by
        // compareDataForInvalidSearch and getAdvancedSearchJSONData.
        LayoutInflater inflater = LayoutInflater.from(context);
        // inflate is given svAdvanceScrollView as the layout root but does not attach to it; the
        // view is attached to llAdvanceSearchContainer two lines later.
        View advancedSearchLayout = inflater.inflate(R.layout.followup_advance_search_container, svAdvanceScrollView, false);
        svAdvanceScrollView = advancedSearchLayout.findViewById(R.id.advance_scrollview);
        llAdvanceSearchContainer.addView(advancedSearchLayout);
        etDescription = advancedSearchLayout.findViewById(R.id.et_description);
        tvFollowupDateFrom = advancedSearchLayout.findViewById(R.id.tv_followup_on_from);
        TextView tvFollowupDateFromDatePicker = advancedSearchLayout.findViewById(R.id.tv_followup_from_datepicker);
        tvFollowupDateTo = advancedSearchLayout.findViewById(R.id.tv_followup_on_to);
        TextView tvFollowupDateToDatePicker = advancedSearchLayout.findViewById(R.id.tv_followup_to_datepicker);
        tvAssignedTo = advancedSearchLayout.findViewById(R.id.tv_assigned_to);
        ivRemoveAssignedTo = advancedSearchLayout.findViewById(R.id.iv_remove_assignedTo);
        spAdvancedSearchAppList = advancedSearchLayout.findViewById(R.id.app_spinner);
        TableRow tableRow = advancedSearchLayout.findViewById(R.id.tr_approw);
        List<String> appNames = new ArrayList<String>();
        // Keeps only names that appear both as values in the default app map and in the
        // implemented-app list. The nested loop is O(apps × implemented) and adds a name once for
        // each matching entry.
        List<String> appList = commonUtil.getImplementedAppList();
        Map<String, String> apps = defaultConstants.getAppList();
        if (apps != null) {
            for (Map.Entry<String, String> entry : apps.entrySet()) {
                for(int nCounter = 0; nCounter < appList.size(); nCounter++){
                    if(entry.getValue().equals(appList.get(nCounter))){
                        appNames.add(appList.get(nCounter));
                    }
                }
            }
        }
        // Sorted first, then the "please choose" placeholder goes in at index 0;
        // getAdvancedSearchJSONData treats position 0 as no app selected.
        Collections.sort(appNames);
        appNames.add(0, getResources().getString(R.string.please_choose));
        AppCommonUtil.FillCustomDropDown adapter = new AppCommonUtil.FillCustomDropDown(context, android.R.layout.simple_spinner_item, appNames);
        spAdvancedSearchAppList.setAdapter(adapter);
        // The app filter row is shown only from home; elsewhere the search is already scoped by
        // objectId.
        if ("home".equals(isFrom)) {
             tableRow.setVisibility(View.VISIBLE);
             spAdvancedSearchAppList.setVisibility(View.VISIBLE);
        }
        tvFollowupDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is disabled for 100 ms after a tap so that a fast double tap cannot
                // open two date pickers with the same tag.
                tvFollowupDateFrom.setEnabled(false);
                DatePicker fromDatePicker = new DatePicker(tvFollowupDateFrom, true, null);
                fromDatePicker.show(getFragmentManager(), "datePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvFollowupDateFrom.setEnabled(true);
                    }
                }, 100);
            }
        });

        tvFollowupDateFromDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvFollowupDateFromDatePicker.setEnabled(false);
                // The picker icon just forwards to the date field's own handler, which applies the
                // same 100 ms double-tap guard.
                tvFollowupDateFrom.performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvFollowupDateFromDatePicker.setEnabled(true);
                    }
                }, 100);
            }
        });

        tvFollowupDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvFollowupDateTo.setEnabled(false);
                DatePicker toDatePicker = new DatePicker(tvFollowupDateTo, true, null);
                toDatePicker.show(getFragmentManager(), "datePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvFollowupDateTo.setEnabled(true);
                    }
                }, 100);
            }
        });

        tvFollowupDateToDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvFollowupDateToDatePicker.setEnabled(false);
                tvFollowupDateTo.performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvFollowupDateToDatePicker.setEnabled(true);
                    }
                }, 100);
            }
        });


        tvAssignedTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the sales-rep picker with the "Assigned" key; the chosen person comes back
                // through onObjectSelect, which fills tvAssignedTo.
                VelvizaHomePage homePage = (VelvizaHomePage) context;
                Fragment assignedFragment = new SalesRep(FollowUpsList.this, "Assigned");
                Bundle args = new Bundle();
                args.putString("headerTitle", objectRefName);
                args.putString("analytics_screenName", analyticsScreenName + ": " + getResources().getString(R.string.followups_string) + ": "
                        + getResources().getString(R.string.advanced_search));
                assignedFragment.setArguments(args);
                if (null != homePage) {
                    homePage.switchFragment(assignedFragment, "CreatedBy");
                }
            }
        });

        ivRemoveAssignedTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon toggles. With no assignee it opens the picker; with one it clears the
                // name, resets the view id used to hold the employee id to -1, and restores the
                // "next" icon.
                String assignedTo = tvAssignedTo.getText().toString().trim();
                if ("".equals(assignedTo)) {
                    tvAssignedTo.performClick();
                } else {
                    tvAssignedTo.setText("");
                    tvAssignedTo.setId(-1);
                    ivRemoveAssignedTo.setImageResource(R.drawable.ic_action_next_item);
                }
            }
        });
    }

    /**
     * Create a new FollowUpsList fragment object and add the fragment in the activity.
     */
    private void switchFollowUpsList() {
        // Hides this fragment and stacks a fresh instance in advanced-search mode on top of it in
        // fl_right_container. Back navigation then shows this fragment again.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(this);
        Bundle args = new Bundle();
        args.putBoolean("isFromActivitiesList", true);
        args.putBoolean("isSearch", false);
        args.putBoolean("isAdvancedSearch", true);
        args.putString("searchText", searchText);
        args.putString("title", "Advanced Search");
        args.putLong("objectId", objectId);
        args.putLong("objectRefId", objectRefId);
        args.putString("objectRefName", objectRefName);
        // The new instance gets this fragment's tag as fragmentName, and uses it to run its search
        // on this fragment (see onOptionsItemSelected) and to set refresh flags on it.
        args.putString("fragmentName", getTag());
        args.putString("isFrom", isFrom);
        FollowUpsList activitiesListFragment = new FollowUpsList();
        activitiesListFragment.setArguments(args);
        // The tag follows the same pattern as the detail tags, for example "Followups_New_0_0"
        // from home with both ids at 0.
        String fragmentTag = ("home".equals(isFrom) ? "Followups_New" : (objectId == AppConstants.OBJECT_EMAIL ? "ActivityFollowups_New" : "AppViewFollowups_New"))
                + "_" + objectId + "_" + objectRefId ;
        transaction.add(R.id.fl_right_container, activitiesListFragment, fragmentTag).addToBackStack(fragmentTag);
        transaction.commit();
    }


    /**
     * Validates advanced search data entered by user.
     *
     * @return {@link Boolean} boolean value to indicate the
     * json data is valid or not
     */
    private boolean compareDataForInvalidSearch() {
        // Returns false only when both dates are filled in, both parse with the user's date
        // format, and the end date is before the start date. Example: from the 10th to the 5th
        // gives false; either field blank, or a parse error (logged), gives true.
        boolean isValidData = true;
        String strFromDueDate = tvFollowupDateFrom.getText().toString().trim();
        String strToDueDate = tvFollowupDateTo.getText().toString().trim();
        SimpleDateFormat format = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat(), Locale.ENGLISH);
        Date beginDate = null;
        Date endDate = null;
        if ((!("".equals(strFromDueDate)) && !("".equals(strToDueDate)))) {
            try {
                beginDate = format.parse(strFromDueDate);
                endDate = format.parse(strToDueDate);
                isValidData = !endDate.before(beginDate);
            } catch (ParseException e) {
                logger.log("FollowUpsList", "getAdvanceSearchJson", e.getMessage());
            }
        }
        return isValidData;
    }

    /**
     * Prepares a connection list for advanced search json.
     *
     * @return  Connection list for advanced search json.
     * @throws JSONException - json exception.
     */
    private ConnectionList getAdvancedSearchJSONData() throws JSONException {
        // Starting a new advanced search resets paging, so the first reply replaces the list from
        // offset 0.
        isSearch = false;
        isAdvancedSearch = true;
        listPosition = 0;
        startIndex = 0;
        isViewMore = false;
        ConnectionList connectionList = new ConnectionList();
        String description = etDescription.getText().toString().trim();
        String strFromDueDate = tvFollowupDateFrom.getText().toString().trim();
        String strToDueDate = tvFollowupDateTo.getText().toString().trim();
        JSONObject followUpSearch = new JSONObject();
        followUpSearch.put("description", description);
        followUpSearch.put("startDate", strFromDueDate);
        followUpSearch.put("endDate", strToDueDate);
        // Outside home, the search is scoped to the current object, and to the current record when
        // objectRefId is not 0.
        if (!"home".equals(isFrom)) {
            followUpSearch.put("objectId", String.valueOf(objectId));
            if (objectRefId != 0) {
                followUpSearch.put("objectRefId", String.valueOf(objectRefId));
            } else {
                // JSONObject.put with a null value removes the key, so with objectRefId 0 the
                // field is left out of the search JSON.
                followUpSearch.put("objectRefId", null);
            }
        }

        // assigneeDetails always holds exactly one element; it is an empty object when no assignee
        // was chosen.
        JSONArray assignee = new JSONArray();
        JSONObject assignedToJSONObject = new JSONObject();
        String assignedTo = tvAssignedTo.getText().toString().trim();
        String employeeName = "";
        if (!"".equals(assignedTo)) {
            // The employee id is read back from the view id that onObjectSelect set on
            // tvAssignedTo.
            assignedToJSONObject.put("objectId", "8");
            assignedToJSONObject.put("objectRefId", tvAssignedTo.getId());
            employeeName = tvAssignedTo.getText().toString().trim();
        }
        assignee.put(assignedToJSONObject);
        followUpSearch.put("assigneeDetails", assignee);
        followUpSearch.put("empName", employeeName);

        // An app chosen in the spinner replaces any objectId set above. The key whose value
        // matches the selected name is used, and the last match wins. If nothing matches, appId
        // stays null and put removes objectId.
        if (spAdvancedSearchAppList.getVisibility() == View.VISIBLE &&
                spAdvancedSearchAppList.getSelectedItemPosition() != 0) {
            String appName = (String) spAdvancedSearchAppList.getSelectedItem();
            Map<String, String> appList = defaultConstants.getAppList();
            String appId = null;
            for (Map.Entry<String, String> entry : appList.entrySet()) {
                if (appName.equals(entry.getValue())) {
                    appId = entry.getKey();
                }
            }
            followUpSearch.put("objectId", appId);
        }
        connectionList.add(new VelvizaNameValuePair("searchData", followUpSearch.toString()));
        connectionList.add(new VelvizaNameValuePair("isFromApp", isFrom));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // Kept so that later pages and refreshes resend the same filters.
        advanceSearchParams = connectionList;
        return connectionList;
    }

    /**
     * Gets Followups by advance search.
     *
     * @param actionType - advance search param reference to build advance
     *                   search json.
     */
    private void getActivitiesByAdvancedSearch(ConnectionList actionType) {
        // Sends the paging fields followed by the stored search parameters. Example: startIndex 25
        // and numRecords 25 ask for the second page.
        if (commonUtil.isConnectingToInternet()) {
            advanceSearchParams = actionType;
            ConnectionList connectionList = new ConnectionList();
            connectionList.add(new VelvizaNameValuePair("isFromApp", isFrom));
            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            connectionList.add(new VelvizaNameValuePair("startIndex", startIndex + ""));
            connectionList.add(new VelvizaNameValuePair("numRecords", numRecords + ""));
            connectionList.addAll(actionType);
            // The tag is the same as the keyword search's, so onHttpResponse handles both replies
            // in one branch.
            String tag = "getActivitiesBySearchText";
            commonUtil.executeHttpCall(context, "dao/activities?a=getAllFollowUpsByAdvanceSearch", connectionList,
                    this, "POST", tag, false);
        } else {
            // Passing this as the click listener makes the snackbar's action call onMessageClick,
            // which retries the request.
            ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this, "Unable to connect. Try again after enabling the network connection. ", true);
        }

    }

  /**
   * Keyword search over follow-ups, scoped by objectId, and by objectRefId when it is not 0,
   * unless opened from home. It pages with the current startIndex and numRecords, and its reply
   * uses the same tag as the advanced search.
   */
  private void getActivitiesBySearchText(String searchText) {
    if (commonUtil.isConnectingToInternet()) {
      ConnectionList connectionList = new ConnectionList();
      connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
      if (!"home".equals(isFrom)) {
        connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        if (objectRefId != 0) {
          connectionList.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
        }
      }
      connectionList.add(new VelvizaNameValuePair("searchText", searchText.trim()));
      connectionList.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
      connectionList.add(new VelvizaNameValuePair("numRecords", "" + numRecords));
      connectionList.add(new VelvizaNameValuePair("isFromApp", isFrom));
      String tag = "getActivitiesBySearchText";
      commonUtil.executeHttpCall(context, "dao/activities?a=getAllFollowUpsBySearchText", connectionList, this, "post", tag, false);
    } else {
      ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this, "Unable to connect. Try again after enabling the network connection. ", true);
    }
  }

    @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.activities_menu, menu);
    searchItem = menu.findItem(R.id.action_search);
    searchItem.setVisible(true);
    searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    searchItem.setTitle(context.getResources().getString(R.string.search_follow_ups));
    MenuItem createMenuItem = menu.findItem(R.id.action_create);
    createMenuItem.setVisible(false);
    MenuItem advanceSearchMenuItem = menu.findItem(R.id.action_advanced_search);
    advanceSearchMenuItem.setVisible(true);
    MenuItem filterMenuItem = menu.findItem(R.id.action_filter);
    filterMenuItem.setVisible(false);

    if (isSearch || isAdvancedSearch) {
      filterMenuItem.setVisible(false);
      if (isSearch) {
        advanceSearchMenuItem.setVisible(false);
      } else {
        searchItem.setVisible(false);
      }
    }

    // While the filter form is on screen, the advanced-search item is relabelled "Search" and acts
    // as the submit button; see onOptionsItemSelected.
    if (llAdvanceSearchContainer.getVisibility() == View.VISIBLE) {
      advanceSearchMenuItem.setTitle(getResources().getString(R.string.search));
      advanceSearchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
      searchItem.setVisible(false);
      filterMenuItem.setVisible(false);
    } else {
      // The collapse listener is registered so that closing the search view can leave the search
      // screen (see onMenuItemActionCollapse).
      SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
      searchView.setQueryHint(context.getResources().getString(R.string.search_follow_ups).toLowerCase());
      MenuItemCompat.setOnActionExpandListener(searchItem, this);
      MenuItemCompat.setActionView(searchItem, searchView);
      // In search mode the action view is rebuilt already expanded and showing the current query.
      // setQuery is called with false so that it does not resubmit, and the keyboard is hidden.
      if (isSearch) {
        searchView.setIconified(false);
        searchItem.expandActionView();
        searchView.setQuery(searchText, false);
        searchView.clearFocus();
        AppCommonUtil.hideSoftKeyboard(context, searchView);
      }

      searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
          // A new query resets paging, so the reply replaces the current results.
          searchText = query.trim();
          isSearch = true;
          startIndex = 0;
          numRecords = 25;
          isViewMore = false;
          getActivitiesBySearchText(query.trim());
          // Returning false lets SearchView carry on with its default submit handling.
          return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
          return false;
        }
      });
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // Dismisses any connection-error snackbar before acting on the menu choice.
    ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity)context, 0,this, "", false);
    // Collapsing an expanded search view here triggers onMenuItemActionCollapse, which pops the
    // back stack when in search mode.
    if(searchItem != null) {
      if (searchItem.isActionViewExpanded()) {
        searchItem.collapseActionView();
      }
    }

    switch (item.getItemId()) {
      case R.id.action_advanced_search:
        // In advanced mode the item is two-stage. If the form is hidden, the first tap shows the
        // form again. If the form is visible, the tap reads its parameters and runs the search.
        if (isAdvancedSearch) {
          if (llAdvanceSearchContainer.getVisibility() != View.VISIBLE) {
            tvSearchLabel.setVisibility(View.GONE);
            searchHeaderDivider.setVisibility(View.GONE);
            svAdvancedSearch.setVisibility(View.VISIBLE);
            // The form is rendered into the container again before it is shown, and the scroll
            // view is moved back to the top.
            activitiesCreate.renderView(llAdvanceSearchContainer);
            svAdvancedSearch.scrollTo(0, 0);
            llAdvanceSearchContainer.setVisibility(View.VISIBLE);
            getActivity().invalidateOptionsMenu();
          } else {

            advanceSearchParams = activitiesCreate.getAdvancedSearchParams() ;
            isSearch = false;
            isAdvancedSearch = true;
            listPosition = 0;
            startIndex = 0;
            isViewMore = false;
            ConnectionList actionType = advanceSearchParams;
            if (actionType != null) {
              // An instance created by switchFollowUpsList does not search itself. It finds the
              // opening fragment by the tag in its fragmentName argument, resets that fragment's
              // paging fields, and runs the search there. The cast expects that fragment to be a
              // FollowUpsList.
              if (!isFromActivitiesList) {
                getActivitiesByAdvancedSearch(actionType);
              } else {
                String localFragmentName = null;
                if (getArguments().containsKey("fragmentName")) {
                  localFragmentName = getArguments().getString("fragmentName");
                }
                if (localFragmentName != null && !"".equals(localFragmentName)) {
                  Fragment fragment = getFragmentManager().findFragmentByTag(localFragmentName);
                  if (null != fragment) {
                    FollowUpsList followUpsList = (FollowUpsList)fragment;
                    followUpsList.isSearch = false;
                    followUpsList.isAdvancedSearch = true;
                    followUpsList.listPosition = 0;
                    followUpsList.startIndex = 0;
                    followUpsList.isViewMore = false;
                    followUpsList.getActivitiesByAdvancedSearch(advanceSearchParams);
                  }
                }
              }
            }
          }
        } else {
          // Outside advanced mode, the item opens a new instance of this fragment in advanced mode
          // on top of this one.
          switchFollowUpsList();
        }
        break;
      case android.R.id.home:
        getActivity().onBackPressed();
        break;
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * handles the http response
   *
   * @param response data from web service (json format)
   */
  @Override
  public void onHttpResponse(String response, String methodName) throws JSONException {
    if (null != response) {
      if ("getActivitiesBySearchText".equals(methodName)) {
        JSONObject followupsObject = new JSONObject(response);
        // Defaults to 0 when the count is missing; the scroll listener compares against this
        // value.
        countOfRecords = (followupsObject.has("countOfFollowups") ? followupsObject.getInt("countOfFollowups") : 0);
        if (isSearch || isAdvancedSearch) {
          tvSearchLabel.setText(context.getResources().getString(R.string.followups_string) + " " + context.getResources().getString(R.string.search_results)
              + " (" + countOfRecords + ")");
          tvSearchLabel.setVisibility(View.VISIBLE);
          searchHeaderDivider.setVisibility(View.VISIBLE);
          // The opening list is marked with isFilterRefresh so that it can react when shown again.
          String localFragmentName = null;
          if (getArguments().containsKey("fragmentName")) {
            localFragmentName = getArguments().getString("fragmentName");
          }
          if (localFragmentName != null && !"".equals(localFragmentName)) {
            Fragment fragment = getFragmentManager().findFragmentByTag(localFragmentName);
            if (fragment != null) {
              fragment.getArguments().putBoolean("isFilterRefresh", true);
            }
          }
        }
        onHiddenChanged(false);
        getActivity().invalidateOptionsMenu();
        // Any reply hides the advanced-search form and shows the results.
        llAdvanceSearchContainer.setVisibility(View.GONE);
        svAdvancedSearch.setVisibility(View.GONE);
        JSONArray activityList = null;
        if (followupsObject.has("followUps")) {
          activityList = followupsObject.getJSONArray("followUps");
        }

        // Starts a new array for a first page or a refresh; for a next page the existing array
        // grows in place.
        if (!isViewMore) {
          searchList = new JSONArray();
        }
        if (activityList != null) {
          for (int counter = 0; counter < activityList.length(); counter++) {
            searchList.put(activityList.get(counter));
          }
        }
        if (searchList.length() == 0) {
          srlFollowupsListNoMessage.setVisibility(View.VISIBLE);
          srlFollowupsListNoMessage.setEnabled(false);
          lvFollowups.setVisibility(View.GONE);
        } else {
          srlFollowupsListNoMessage.setVisibility(View.GONE);
          srlFollowupsListNoMessage.setEnabled(false);
          lvFollowups.setVisibility(View.VISIBLE);
          // A first page builds a new adapter, which takes over searchList, and scrolls to
          // listPosition. A next page only notifies, since the adapter already holds the same
          // array.
          if (!isViewMore) {
            followupListAdapter = new FollowupListAdapter(context, getTag(), searchList);
            lvFollowups.setAdapter(followupListAdapter);
            lvFollowups.setSelection(listPosition);
          } else {
            if (null != followupListAdapter) {
              followupListAdapter.notifyDataSetChanged();
            }
          }
        }
        // Clears the in-flight guard so that the next scroll to the bottom can fetch another page.
        isCalled = false;
        ProgressOverlay.removeProgress();
      } else if ("markAsComplete".equals(methodName)) {
        JSONObject markAsCompleteResponse = new JSONObject(response);
        String result = "";
        if (markAsCompleteResponse.has("results")) {
          result = markAsCompleteResponse.getString("results");
        }
        if ("success".equals(result)) {
          // listPosition was set by the row's complete button, so this removes the row that was
          // just completed. The adapter then gets the array returned by removeObjectAt.
          searchList = AppCommonUtil.removeObjectAt(searchList, listPosition);
          String localFragmentName = null;
          listPosition = 0;
          if (null != lvFollowups && (null != lvFollowups.getAdapter())) {
            final FollowupListAdapter connectionListAdapter = (FollowupListAdapter) lvFollowups.getAdapter();
            connectionListAdapter.swapList(searchList);
            connectionListAdapter.notifyDataSetChanged();
          }
          // The opening list is told to reload, both the page and its list, when it is shown
          // again.
          if (getArguments().containsKey("fragmentName")) {
            localFragmentName = getArguments().getString("fragmentName");
          }
          if (null != localFragmentName && !"".equals(localFragmentName)) {
            Fragment fragment = getFragmentManager().findFragmentByTag(localFragmentName);
            if (null != fragment) {
              fragment.getArguments().putBoolean("isRefresh", true);
              fragment.getArguments().putBoolean("refresh_page", true);
            }
          }
          if (searchList.length() > 0) {
            lvFollowups.setVisibility(View.VISIBLE);
            srlFollowupsListNoMessage.setVisibility(View.GONE);
            srlFollowupsListNoMessage.setEnabled(false);
          } else {
            srlFollowupsListNoMessage.setVisibility(View.VISIBLE);
            srlFollowupsListNoMessage.setEnabled(false);
            lvFollowups.setVisibility(View.GONE);
          }
          Toast.makeText(context, context.getResources().getString(R.string.followUp) + " " + context.getResources().getString(R.string.completed) + " "
              + context.getResources().getString(R.string.successfully) + ".", Toast.LENGTH_SHORT).show();
          ProgressOverlay.removeProgress();
        } else {
          ProgressOverlay.removeProgress();
          Toast.makeText(context, context.getResources().getString(R.string.followup_not_completed), Toast.LENGTH_SHORT).show();
        }
      }
    } else {
      if("getActivitiesBySearchText".equals(methodName)) {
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
   * Called when a value is selected in SalesRep.
   *
   * @param objectRefId
   *          - Id of the selected value from SalesRep
   * @param objectRef
   *          - Name of the selected value from SalesRep
   * @param assignedFor
   *          - To which object value has been added
   * @param objectName
   *          - Object name
   * @param isClear
   *          - boolean value to check for removal
   * @param toAddress
   *          - to Address
   * @param referenceLayout
   *          - Layout reference from which SalesRep has been called.
   */
  @Override
  public void onObjectSelect(String objectRefId, String objectRef, String assignedFor, String objectName, boolean isClear,
      String toAddress, ViewGroup referenceLayout) {
    if ("Assigned".equals(assignedFor)) {
      String assignToName[] = objectRef.split("~~");
      tvAssignedTo.setText(assignToName[0]);
      tvAssignedTo.setId(Integer.parseInt(objectRefId));
      ivRemoveAssignedTo.setImageResource(R.drawable.ic_action_remove);
    }
  }

  /**
   * Refresh followups list object.
   */
  private void refreshList() {
    // Cleared so that the reply replaces searchList instead of appending to it.
    isViewMore = false;
    if (isAdvancedSearch) {
      // Reloads everything fetched so far in one request from index 0, using the previous
      // startIndex plus one page as the page size. Example: startIndex 50 becomes a request with
      // startIndex 0 and numRecords 75.
      numRecords = startIndex + 25;
      startIndex = 0;
      getActivitiesByAdvancedSearch(advanceSearchParams);
    } else if (isSearch) {
      // Same widening as in the advanced branch: offset 0 and a page size covering every row
      // loaded so far.
      numRecords = startIndex + 25;
      startIndex = 0;
      getActivitiesBySearchText(searchText);
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      VelvizaHomePage homePage = (VelvizaHomePage) getActivity();
      if (homePage != null) {
        homePage.updateActionBarDetails(actionBarTitle, actionBarSubTitle);
      }

      if (getArguments() != null) {
        boolean isRefresh = getArguments().getBoolean("isRefresh", false);
        String localFragmentName = getArguments().getString("fragmentName", null);
        if (isRefresh) {
          // The flag is cleared first, so each request to refresh is handled once.
          getArguments().putBoolean("isRefresh", false);
          if (localFragmentName != null) {
            // The refresh request, along with its refresh_page value, is passed on to the list
            // that opened this one.
            Fragment fragment = getFragmentManager().findFragmentByTag(localFragmentName);
            if (null != fragment && !"".equals(localFragmentName)) {
              fragment.getArguments().putBoolean("isRefresh", true);
              boolean refreshPage = getArguments().getBoolean("refresh_page", false);
              fragment.getArguments().putBoolean("refresh_page", refreshPage);
            }
          }
          // When returning by back navigation, this list does not reload; only the opening list is
          // marked to reload the page and its list.
          boolean onBackNavigation = getArguments().getBoolean("onBackNavigation", false);
          if (!onBackNavigation) {
            refreshList();
          } else {
            if (localFragmentName != null && !"".equals(localFragmentName)) {
              Fragment fragment = getFragmentManager().findFragmentByTag(localFragmentName);
              if (fragment != null) {
                fragment.getArguments().putBoolean("refresh_page", true);
                fragment.getArguments().putBoolean("isRefresh", true);
              }
            }
          }
        }
      }
    }
  }

  @Override
  public void onAppClick(List<String> stringList, long performActivityId) throws JSONException {
    commonUtil.loadObjectViewPage(performActivityId, stringList, true);
  }

  @Override
  public void onPause() {
    super.onPause();
    AppCommonUtil.hideSoftKeyboard(context, this.getView());
      ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0,this, "", false);
  }

  @Override
  public boolean onMenuItemActionExpand(MenuItem item) {
    return true;
  }

  @Override
  public boolean onMenuItemActionCollapse(MenuItem item) {
    if(isSearch) {
      getFragmentManager().popBackStack();
    }
    return true;
  }

  /**
   * Draws one follow-up per JSON element using the followups_list_items layout. Each row shows the
   * first associated record's name and icon, the date, the description, and buttons to complete,
   * add a note or reschedule.
   */
  private class FollowupListAdapter extends BaseAdapter {

    final Context context;
    final int resourceId;
    JSONArray followupList;
    private String userDateFormat ;
    private final String fragmentName ;

    private FollowupListAdapter(Context context, String fragmentName, JSONArray followupList) {
      this.context = context;
      this.resourceId = R.layout.followups_list_items;
      this.followupList = followupList;
      // Points the outer searchList at this array, so the fragment's later appends and removals
      // act on the rows this adapter shows.
      searchList = followupList;
      this.fragmentName = fragmentName;
      // Read once here; getView uses it to parse and reformat each row's date.
      userDateFormat = defaultConstants.getUserData().getDateFormat();
    }

    @Override
    public int getCount() {
      return followupList.length();
    }

    @Override
    public JSONObject getItem(int position) {
      // optJSONObject returns null for an index past the end or for a non-object element.
      return followupList.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {

      JSONObject followup = getItem(position);
      return followup.optLong("activityId");
    }

    /**
     * Replaces the backing array without notifying; the caller must call notifyDataSetChanged.
     */
    private void swapList(JSONArray activityList) {
      followupList = activityList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      final ViewHolder holder;
      View rowView = convertView;
      String description, activityRefCode;
      if (null == rowView) {
        holder = new ViewHolder();
        rowView = LayoutInflater.from(context).inflate(resourceId, null, false);
        holder.activityTitle = rowView.findViewById(R.id.name);
        holder.activityDate = rowView.findViewById(R.id.date);
        holder.complete = rowView.findViewById(R.id.complete);
        holder.description = rowView.findViewById(R.id.descriptions);
        holder.addNote = rowView.findViewById(R.id.notes);
        holder.reschedule = rowView.findViewById(R.id.reschedule);
        holder.followupActions = rowView.findViewById(R.id.follow_up_actions);
        holder.description.setEllipsize(TextUtils.TruncateAt.END);
        rowView.setTag(holder);
      } else {
        holder = (ViewHolder) rowView.getTag();
      }

      String appName ;
      final JSONObject followupObject = getItem(position);
      String statusCode;
      // This writes the fragment's activityId field. It ends up holding the id of whichever row
      // was bound last, not the row that was tapped. The item click bundle sends this field.
      activityId = followupObject.optLong("activityId");
      description = followupObject.optString("description");
      String actionDate = followupObject.optString("startDate");
      statusCode = followupObject.optString("statusCode");
      // The server date is parsed with the user's date format followed directly by "h:m a", then
      // reformatted with the date format alone. If parsing fails, the raw server string is shown.
      SimpleDateFormat sdf = new SimpleDateFormat(userDateFormat + "h:m a", Locale.ENGLISH);
      Date date = null;
      try {
        date = sdf.parse(actionDate);
      } catch (ParseException e) {
        Log.e("ParseException ", e.getMessage());
      }
      sdf = new SimpleDateFormat(userDateFormat, Locale.ENGLISH);
      if (date != null) {
        actionDate = sdf.format(date);
      }
      JSONArray associatedObjectArray = followupObject.optJSONArray("associatedObjects");
      final long associationObjectId;
      final long associationObjectRefId;
      final String associationObjectName;
      final String associationObjectRefName;
      // Only the first associated object is used for the title, icon and actions. With none, the
      // ids are 0 and the names null.
      if (associatedObjectArray.length() > 0) {
        JSONObject associatedObjectObject = associatedObjectArray.optJSONObject(0);
        associationObjectId = associatedObjectObject.optLong("objectId");
        associationObjectRefId = associatedObjectObject.optLong("objectRefId");
        associationObjectName = associatedObjectObject.optString("objectName");
        activityRefCode = associatedObjectObject.optString("objectRefName");
        associationObjectRefName = activityRefCode;
      } else {
        associationObjectId = 0;
        associationObjectRefId = 0;
        associationObjectName = null;
        associationObjectRefName = null;
      }

        // A row with statusCode "4" loses its complete and reschedule buttons, and keeps add note
        // only in advanced-search mode. Every other status shows all three buttons.
        if("4".equalsIgnoreCase(statusCode) && isAdvancedSearch) {
        holder.addNote.setVisibility(View.VISIBLE);
        holder.complete.setVisibility(View.GONE);
        holder.reschedule.setVisibility(View.GONE);
      } else if ("4".equalsIgnoreCase(statusCode)) {
        holder.addNote.setVisibility(View.GONE);
        holder.complete.setVisibility(View.GONE);
        holder.reschedule.setVisibility(View.GONE);
      } else {
        holder.complete.setVisibility(View.VISIBLE);
        holder.addNote.setVisibility(View.VISIBLE);
        holder.reschedule.setVisibility(View.VISIBLE);
      }
      // Works out a drawable name from the associated object. Object "6" maps by object name to
      // task, calendar or call_logs. Email and shipping have fixed names. Other objects use the
      // mapped app name, with two names rewritten and spaces turned into underscores.
      int defaultDraw = 0 ;
      String tabName = "";
      String strAssociatedAppId = String.valueOf(associationObjectId);
      if ("6".equals(strAssociatedAppId)) {
        if ("Task".equals(associationObjectName)) {
          tabName = "task";
        } else if ("Appointment".equals(associationObjectName)) {
          tabName = "calendar";
        } else if ("Call Log".equals(associationObjectName)) {
          tabName = "call_logs";
        }
      } else if (String.valueOf(AppConstants.OBJECT_EMAIL).equals(strAssociatedAppId)
          && ("email".equals(associationObjectName) || "Email".equals(associationObjectName))) {
        tabName = "emails";
      }  else if (String.valueOf(AppConstants.OBJECT_SHIPPING).equals(strAssociatedAppId)) {
        tabName = "shipments";
      } else {

        appName = "";
        if (commonUtil.objectIdToAppNameMap.get(strAssociatedAppId.trim()) != null) {
          appName = commonUtil.objectIdToAppNameMap.get(strAssociatedAppId.trim());
        }
        appName = ("workorders".equals(appName) ? "work_orders" : (("salesreturns".equals(appName) ? "sales_returns" : appName)));
        activityRefCode = commonUtil.replaceOneCharacter(appName, " ", "_");
        tabName = activityRefCode;
      }
      // "case" becomes "cases" before the lookup. getIdentifier returns 0 when no drawable has
      // that name, and 0 leaves the title without an icon.
      if ("case".equals(tabName) && null != activityResources) {
          tabName = tabName.concat("s");
          defaultDraw = activityResources.getIdentifier(tabName, "drawable", packageName);
      } else {
        if (null != activityResources) {
          defaultDraw = activityResources.getIdentifier(tabName, "drawable", packageName);
        }
      }

      holder.activityTitle.setCompoundDrawablesWithIntrinsicBounds(defaultDraw, 0, 0, 0);
      holder.description.setText(description);
      holder.activityTitle.setText(associationObjectRefName);
      holder.activityDate.setText(actionDate);
      holder.followupActions.setVisibility(View.GONE);
      holder.description.setEllipsize(TextUtils.TruncateAt.END);
      holder.description.setMaxLines(2);
      // From home, the title becomes a blue link when the row points to a record other than
      // objectRefId and its object is in the implemented list.
      if ("home".equals(isFrom) && (objectRefId != associationObjectRefId) && (commonUtil.implementedObjects.contains(Long.parseLong(strAssociatedAppId)))) {
        holder.activityTitle.setTextColor(Color.BLUE);
        holder.activityTitle.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

              ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, FollowUpsList.this, "", false);
            selectedObjectId = associationObjectId;
            selectedObjectRefId = associationObjectRefId;
            String accessFlag = commonUtil.checkAccessForObject(selectedObjectId);
            // The app overview page opens only when the access flag is "Y". Otherwise an error
            // dialog is shown and any progress overlay is removed.
            if (accessFlag != null && "Y".equals(accessFlag)) {
              boolean hasRole = !defaultConstants.getUserData().isCheckRoles();
              commonUtil.showAppOverviewPage(String.valueOf(selectedObjectRefId), Long.parseLong(strAssociatedAppId), null,
                      context.getResources().getString(R.string.no_app_access_warning), FollowUpsList.this, hasRole);
            } else {
              new AlertDialogUtil().alertDialogBuilder(context, "Error", context.getResources().getString(R.string.no_app_access_warning), 1, null, null,
                  0, null);
              ProgressOverlay.removeProgress();
            }
          }
        });
      } else {
        // A row that was recycled from a linked row is set back to black and non-clickable.
        holder.activityTitle.setTextColor(Color.BLACK);
        holder.activityTitle.setClickable(false);
      }
      holder.complete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, FollowUpsList.this, "", false);
          // Records the row so that the "markAsComplete" reply removes this position from the
          // list.
          listPosition = position;
          VelvizaHomePage homePage = (VelvizaHomePage) context;
          if (null != homePage) {
            final long followUpActivityId = followupObject.optLong("activityId");
            final NoteCreate noteCreate = new NoteCreate();
            Bundle selectedBundle = new Bundle();
            selectedBundle.putString("actionType", "CompleteFromList");
            selectedBundle.putString("objectRefName", associationObjectRefName);
            selectedBundle.putLong("objectId", associationObjectId);
            selectedBundle.putLong("objectRefId", associationObjectRefId);
            selectedBundle.putString("associationType", associationObjectName);
            selectedBundle.putLong("followUpActivityId", followUpActivityId);
            // The note screen opens in CompleteFromList mode with the follow-up's activity id. The
            // fragment name travels with it so that the list can be found again by tag.
            selectedBundle.putBoolean("isfrom_listpage", false);
            selectedBundle.putString("fragmentName", fragmentName);
            noteCreate.setArguments(selectedBundle);
            homePage.switchFragment(noteCreate, "Complete_List");
          }
        }
      });

      holder.addNote.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context,0, FollowUpsList.this, "", false);
          final VelvizaHomePage homePage = (VelvizaHomePage) context;
          if (null != homePage) {
            final NoteCreate noteCreate = new NoteCreate();
            Bundle selectedBundle = new Bundle();
            selectedBundle.putString("actionType", "Add");
            // This opens a plain note on the associated record, and marks it as coming from
            // follow-ups together with the original isFrom value.
            selectedBundle.putString("objectRefName", associationObjectRefName);
            selectedBundle.putLong("objectId", associationObjectId);
            selectedBundle.putLong("objectRefId", associationObjectRefId);
            selectedBundle.putString("associationType", associationObjectName);
            selectedBundle.putString("isFromFollowups", isFrom);
            selectedBundle.putString("isFrom", "Followups");
            selectedBundle.putString("fragmentName", fragmentName);
            noteCreate.setArguments(selectedBundle);
            homePage.switchFragment(noteCreate, "Complete_List");
          }
          listPosition = position;
          holder.description.setMaxLines(2);
          holder.description.setEllipsize(TextUtils.TruncateAt.END);
          holder.followupActions.setVisibility(View.GONE);
        }
      });

      holder.reschedule.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, FollowUpsList.this, "", false);
          VelvizaHomePage homePage = (VelvizaHomePage) context;
          if (null != homePage) {
            // The reschedule screen gets the follow-up JSON under two keys. It also gets the
            // fragment's associationType, not the row's associated object name.
            final FollowupCreate followupsCreate = new FollowupCreate();
            Bundle selectedBundle = new Bundle();
            selectedBundle.putLong("objectId", associationObjectId);
            selectedBundle.putLong("objectRefId", associationObjectRefId);
            selectedBundle.putString("objectRefName", associationObjectRefName);
            selectedBundle.putLong("followUpActivityId", followupObject.optLong("activityId"));
            selectedBundle.putString("associationType", associationType);
            selectedBundle.putString("indexData", followupObject.toString());
            selectedBundle.putString("activityObject", followupObject.toString());
            selectedBundle.putString("fragmentName", fragmentName);
            selectedBundle.putString("isFrom", isFrom);
            selectedBundle.putString("actionType", "Reschedule");
            followupsCreate.setArguments(selectedBundle);
            homePage.switchFragment(followupsCreate, "FollowupsReschedule");
          }
          listPosition = position;
          holder.description.setMaxLines(2);
          holder.description.setEllipsize(TextUtils.TruncateAt.END);
          holder.followupActions.setVisibility(View.GONE);
        }
      });
      return rowView;
    }

    /**
     * Caches the row's child views so that findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {

      TextView activityTitle;
      TextView activityDate;
      ImageView complete;
      TextView description;
      TextView addNote;
      TextView reschedule;
      LinearLayout followupActions;
    }
  }

  /**
   * Called for a missing record; this fragment does nothing with it.
   */
  @Override
    public void recordNotFound() {

    }

    @Override
    public void onMessageClick(Parcelable parcelable, Bundle bundle) {
        if (isSearch){
            getActivitiesBySearchText(searchText);
        } else if(isAdvancedSearch) {
            getActivitiesByAdvancedSearch(advanceSearchParams);
        }
    }
}
