package com.velviza.apptivobase;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velviza.activities.callLog.CallLogCreate;
import com.velviza.apptivobase.adapters.ListAdapter;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.UserData;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.OnTagSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.SalesRep;
import com.velviza.apputil.Tags;
import com.velviza.apputil.TimePicker;
import com.velviza.common.ActivitiesCreate;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.customviews.FloatingActionButton;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.APIResponseHandler;
import com.github.mrengineer13.snackbar.SnackBar;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class will help to render the CallLog list view{@link ListView}.In this
 * list,CallLog summary will be shown.In the home page,CallLog list for
 * LoggedIn user will be shown and user can create new call log from this page.
 * In app view page,this list will show the call logs which are collaborated
 * with the velviza object and user can create new call log.
 */
public class CallLogsList extends Fragment implements OnHttpResponse,
		APIResponseHandler, OnTagSelect, OnObjectSelect,
		MenuItemCompat.OnActionExpandListener,
		LoaderManager.LoaderCallbacks<Cursor>,
		SnackBar.OnMessageClickListener {

	/**
	 * Root view inflated in onCreateView; renderAdvanceSearchLayout passes it to showConfirmation
	 * when the device is offline.
	 */
	View view;

	ListView lv_CallLog;

	TextView tvSearchLabel;

	LinearLayout listContainer;
	/**
	 * srlCallLogList wraps the list and srlCallLogListNoMessage is the empty view; in list mode
	 * both share one PullToRefresh listener, and onReceiveResult stops the spinner on whichever
	 * one is refreshing.
	 */
	private SwipeRefreshLayout srlCallLogList, srlCallLogListNoMessage;
	private RelativeLayout rlProgressContainer;
	private View searchHeaderDivider;

	/**
	 * Cursor adapter used only in list mode; it is created with a null cursor in
	 * onActivityCreated, given rows by onLoadFinished and emptied in onLoaderReset.
	 */
	private ListAdapter listAdapter;

	/**
	 * objectId and objectRefId identify the record whose call logs are listed; both go into
	 * listIdentifier, into every request and into every fragment tag this class builds.
	 */
	long objectId;

	long objectRefId;

	String objectRefName;

	String isFrom;

	String associationType;

	MessageLogger logger;

	private MenuItem searchItem;

	/**
	 * Search results collected across pages; a fresh search replaces it and a view-more response
	 * appends to it in onHttpResponse. Its JSON text is passed to detail fragments as
	 * "activityList".
	 */
	JSONArray callLogList;

	String searchText = "";

	/**
	 * True while a next-page request is outstanding. onHttpResponse appends instead of replacing
	 * when it is set, and onReceiveResult hides the footer spinner and clears it.
	 */
	boolean isViewMore = false;

	/**
	 * Marks an instance opened for text search; together with isAdvancedSearch it decides which
	 * request onMessageClick, refreshList and the scroll listener repeat.
	 */
	boolean isSearch = false;

	boolean isFromOtherApp;

	private String actionBarTitle;

	DefaultConstants defaultConstants;

	boolean isFromAppViewPage = false;

	boolean isFromActivitiesList = false;

	/**
	 * startIndex is the offset of the next request and numRecords its size, 25 per page unless
	 * refreshList enlarges it.
	 */
	int startIndex = 0;

	int numRecords = 25;

	/**
	 * List position past which list mode requests again rows it already holds in the cache; it
	 * grows by 25 each time.
	 */
	int staleCount = 25;

	int listPosition = 0;

	/**
	 * callTypeCode is sent by getAllActivities only when identifier equals "callLog"; otherwise an
	 * empty code goes out.
	 */
	String identifier;
	String callTypeCode;
	String tagSelected;
	String actionBarTitleString;
	String actionBarSubTitleString;
	/**
	 * Either an empty object or {"id":[tag]} built from the "selectedTags" argument; its JSON text
	 * is a getAllActivities parameter.
	 */
	JSONObject selectedTags;

	/**
	 * Adapter for search results; created on the first search page and later given the grown array
	 * through swapList.
	 */
	CallLogListAdapter callLogsListAdapter = null;

	Context context;

	/**
	 * Key of the provider rows for this list; the cache check, the loader selection and every
	 * getAllActivities call use it, so lists built with the same key read the same cached rows.
	 */
	String listIdentifier;

	private ProgressBar pbViewMore;

	/**
	 * Set while a page request is running so onScroll does not start another; onReceiveResult and
	 * onHttpResponse clear it.
	 */
	boolean isCalled = false;

	/**
	 * Last count reported by the server; onHiddenChanged appends it to the action bar title.
	 */
	private int totalRecords;

	/**
	 * Tag selections handed to the Tags fragment; cleared whenever the advanced form is shown.
	 */
	List<DropDown> addedList;

	VelvizaHomePage velvizaHomePage;

	AppCommonUtil commonUtil;

	AppUtil appUtil;

	private String actionBarSubTitle = null;
	String analyticsName;

	/**
	 * Constructor.
	 */
	public CallLogsList() {
		// Required empty public constructor.
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 final Bundle savedInstanceState) {
		// One layout serves both list and search modes; which parts are visible is decided below
		// from the arguments.
		view = inflater.inflate(R.layout.activities_list, container, false);

		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		logger = MessageLogger.getLoggerInstance();

		FloatingActionButton fabCreate = (FloatingActionButton) view
				.findViewById(R.id.fab_createaction);
		fabCreate.setColor(getResources().getColor(R.color.primary));

		lv_CallLog = (ListView) view
				.findViewById(R.id.lv_activities);

		tv_NoCallLogFound = (TextView) view
				.findViewById(R.id.tv_no_data_found);
		tvSearchLabel = (TextView) view.findViewById(R.id.tv_search_label);

		searchHeaderDivider = view.findViewById(R.id.search_header_divider);
		llay_advanceSearchContainer = (LinearLayout) view
				.findViewById(R.id.ll_advanced_search_container);

		rlProgressContainer = (RelativeLayout) view.findViewById(R.id.rl_progressContainer);
		listContainer = (LinearLayout) view.findViewById(R.id.ll_list_container);
		srlCallLogList = (SwipeRefreshLayout) view.findViewById(R.id.srl_activities_list);
		srlCallLogListNoMessage = (SwipeRefreshLayout) view.findViewById(R.id.srl_activities_no_message);
		svAdvancedSearch = (ScrollView) view.findViewById(R.id.sv_advanced_search);
		// Pull-to-refresh stays off in search mode; list mode enables it further down, and
		// onReceiveResult enables it after a non-empty or failed load.
		srlCallLogList.setEnabled(false);

		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		appUtil = new AppUtil(context);

		// Reset here because refreshList can grow numRecords to cover every page already loaded.
		numRecords = 25;

		// getArguments() is dereferenced directly, so every creator of this fragment must supply
		// an arguments Bundle; missing keys fall back to 0, null or false.
		objectId = getArguments().containsKey("objectId") ? getArguments()
				.getLong("objectId") : 0;
		objectRefId = getArguments().containsKey("objectRefId") ? getArguments()
				.getLong("objectRefId") : 0;
		objectRefName = getArguments()
				.containsKey("objectRefName") ? getArguments()
				.getString("objectRefName") : null;
		isFrom = getArguments().containsKey("isFrom") ? getArguments()
				.getString("isFrom") : null;
		isFromAppViewPage = getArguments().getBoolean("isAppViewPage", false);

		isFromOtherApp = getArguments().getBoolean("isFromOtherApp", false);

		associationType = getArguments().getString("associationType", null);

		isFromActivitiesList = getArguments().getBoolean("isFromActivitiesList",
				false);
		// Bundle.getString with a default returns the default when the key is absent or mapped to
		// null, so these five fields are "" rather than null when not passed.
		tagSelected=getArguments().getString("selectedTags","");
		identifier=getArguments().getString("identifier","");
		callTypeCode=getArguments().getString("callTypeCode","");
		actionBarTitleString=getArguments().getString("actionBarTitle","");
		actionBarSubTitleString=getArguments().getString("actionBarSubTitle","");
		selectedTags=new JSONObject();
		addedList=new ArrayList<DropDown>();

		// The cast means this fragment only works inside VelvizaHomePage, which supplies
		// switchFragment, the action bar updates and toasts.
		velvizaHomePage=(VelvizaHomePage)getActivity();

		listIdentifier = objectId + " : "
				+ objectRefId ;

		if (actionBarTitleString!=null) {
			// For example objectId 5, objectRefId 9, title "Calls" and an empty subtitle give "5 :
			// 9 : Calls : ".
			listIdentifier = objectId + " : "
					+ objectRefId + " : "+actionBarTitleString+" : "+actionBarSubTitleString;
		}

		JSONArray selectedTagsArr=new JSONArray();

		// Only a non-empty tag argument produces the {"id":[tag]} filter; otherwise selectedTags
		// stays an empty JSON object.
		if (!"".equals(tagSelected)) {
			selectedTagsArr.put(tagSelected);
			try {
				selectedTags.put("id",selectedTagsArr);
			} catch (JSONException e) {
				Log.d("CallLogsList::","onCreateView: "+e.getMessage());
			}
		}

		// The advanced-search container is filled in every mode but stays hidden unless an
		// advanced search is open.
		View advanceSearchLayout = LayoutInflater.from(context).inflate(
				R.layout.calllog_advance_container, container, false);
		llay_advanceSearchContainer.addView(advanceSearchLayout);
		// Search mode: this instance was opened by switchCallLogsList and shows server results in
		// CallLogListAdapter instead of cached rows.
		if (isFromActivitiesList) {
			isAdvancedSearch = getArguments().getBoolean("isAdvancedSearch",
					false);
			isSearch = getArguments().getBoolean("isSearch", false);
			searchText = getArguments().containsKey("searchText") ? getArguments()
					.getString("searchText") : null;

			analyticsName = getArguments().containsKey("analytics_screenName") ?
					getArguments().getString("analytics_screenName") : "";

			// The form is rendered by CallLogCreate in "AdvancedSearch" mode while the list is
			// hidden; switchAdvanceSearch later reads the filled-in parameters back from
			// activitiesCreate.
			if (isAdvancedSearch) {
				llay_advanceSearchContainer.setVisibility(View.VISIBLE);
				lv_CallLog.setVisibility(View.GONE);
				addedList.clear();
				tagstextnames = new ArrayList<>();
				commonUtil.clearAllSearchData(llay_advanceSearchContainer);
				analyticsName=analyticsName+": "+getResources().getString(R.string.advanced_search);
				AppAnalyticsUtil.setAnalytics(analyticsName);
				activitiesCreate=new CallLogCreate();
				Bundle bundle=new Bundle();
				bundle.putLong("objectId",objectId);
				bundle.putString("actionType","AdvancedSearch");
				bundle.putBoolean("isCreate",false);
				activitiesCreate.initActivityCreate(getActivity(),getFragmentManager(),bundle);
				activitiesCreate.renderView(llay_advanceSearchContainer);
				svAdvancedSearch.setVisibility(View.VISIBLE);

			} else if (isSearch) {
				analyticsName=analyticsName+": "+getResources().getString(R.string.search);
				AppAnalyticsUtil.setAnalytics(analyticsName);
				// Text search runs at once; getActivitiesBySearchText trims searchText, so the
				// "searchText" argument must be present whenever isSearch is true.
				getActivitiesBySearchText(searchText);
			}

			lv_CallLog.setOnScrollListener(new ScrollListener());
		} else {

			// Checks whether rows for this listIdentifier are already cached. With none, the first
			// request is treated as a view-more page (isCalled set, countOfRecords 0) so the
			// scroll listener waits for it; with some, countOfRecords becomes -1 until the server
			// reports a count.
			Cursor cursor = getActivity().getContentResolver().query(
					ListHelper.CALLLOG_LIST_URI,
					null, "list_identifier=?",
					new String[] { listIdentifier }, "sort_field_value ASC");

			if(cursor.getCount()==0)
			{
				isViewMore=true;
				isCalled=true;
				countOfRecords=0;

			}
			else
			{
				isViewMore=false;
				countOfRecords=-1;
			}
			// Closed before the request starts; the CursorLoader opens its own cursor later.
			cursor.close();
			getAllActivities(startIndex, isViewMore);
			// Footer holding the view-more spinner; it is added as non-selectable so tapping it
			// does nothing, and the spinner stays hidden until the scroll listener starts a page
			// load.
			View footerView = LayoutInflater.from(context).inflate(
					R.layout.view_more_footer, lv_CallLog, false);
			pbViewMore = (ProgressBar) footerView
					.findViewById(R.id.pb_view_more);
			pbViewMore.setVisibility(View.GONE);

			lv_CallLog.addFooterView(footerView, null, false);
			lv_CallLog.setFooterDividersEnabled(false);

			analyticsName = getResources().getString(R.string.homepage);
			// For the home page objectRefId becomes the user's employee id, or 0 when there is
			// none. This runs after listIdentifier and the first request were built, so those use
			// the argument value while later requests, bundles and tags use the employee id. A
			// non-numeric id makes Long.parseLong throw.
			if("home".equals(isFrom))
			{
				analyticsName = getResources().getString(R.string.homepage);
				objectRefId=Long.parseLong((defaultConstants.getUserData().getEmployeeId()!=null)
						?defaultConstants.getUserData().getEmployeeId():"0");
			}
			else if(!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId))))
			{
				analyticsName=commonUtil.getObjectToApp(String.valueOf(objectId))+": Collaboration";
			}
			analyticsName=analyticsName+": "+getResources().getString(R.string.calllogs_string);
			AppAnalyticsUtil.setAnalytics(analyticsName);
		}

		// Sets the action bar title and subtitle now, the same way the hidden-state callback does
		// when the fragment is shown again.
		this.onHiddenChanged(false);

		tv_NoCallLogFound
				.setText("No call logs found.");

		final Bundle arguments = new Bundle();
		arguments.putLong("objectId", objectId);
		arguments.putLong("objectRefId", objectRefId);
		arguments.putString("objectRefName", objectRefName);
		arguments.putString("isFrom", isFrom);
		arguments.putBoolean("isFromActivitiesList", isFromActivitiesList);
		if (isFromActivitiesList && callLogList != null) {
			arguments.putString("activityList", callLogList.toString());
		}
		arguments.putString("activityType", "Call Log");
		arguments.putString("providerURIList",
				ListHelper.CALLLOG_LIST_URI
						.toString());
		arguments.putString("listIdentifierId",listIdentifier);
		arguments.putString("associationType",("home".equals(isFrom))?"Call Logs":associationType);
		arguments.putString("fragmentName",
				getParentFragment() != null ? getParentFragment().getTag() : getTag());

		// Opens the detail view for the tapped row. Home-page lists open ActivitiesFragment with a
		// right menu of the "Call Logs" collaboration settings plus "Documents"; other lists open
		// ViewActivityObject. The tag ends in objectId and objectRefId so each record's view gets
		// its own tag, and indexPosition carries the tapped position.
		lv_CallLog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Bundle args = new Bundle();
				args.putLong("objectId", objectId);
				args.putLong("objectRefId", objectRefId);
				args.putString("objectRefName", objectRefName);
				args.putString("isFrom", isFrom);
				args.putBoolean("isFromActivitiesList", isFromActivitiesList);
				if (isFromActivitiesList && callLogList != null) {
					args.putString("activityList", callLogList.toString());
				}
				args.putString("activityType", "Call Log");
				args.putString("providerURIList",
						ListHelper.CALLLOG_LIST_URI
								.toString());
				args.putString("listIdentifierId",listIdentifier);
				args.putString("associationType",("home".equals(isFrom))?"Call Logs":associationType);
				args.putString("fragmentName",
						getParentFragment() != null ? getParentFragment().getTag() : getTag());
				args.putInt("indexPosition", position);
				String tag;
				Fragment fragment;
				if ("home".equals(isFrom)) {
					ArrayList<String> arrayList = commonUtil
							.getCollaborationSetting("Call Logs");

					arrayList.add("Documents");
					args.putStringArrayList("rightMenuList", arrayList);

					fragment = new ActivitiesFragment();
					tag = "ViewCallLogs";
				} else {
					fragment = new ViewActivityObject();

					// Email records use their own tag prefix, as switchCallLogCreate and
					// switchCallLogsList also do.
					if(objectId == AppConstants.OBJECT_EMAIL)
						tag = "ActivityViewCallLogs";
					else
						tag = "AppViewCallLogs";
				}
				fragment.setArguments(args);
				tag = tag + "_" + objectId + "_" + objectRefId;
				velvizaHomePage.switchFragment(
						fragment, tag);
			}
		});

		// Only list mode makes the create button visible and gets the empty view and
		// pull-to-refresh.
		if (!isFromActivitiesList) {
			fabCreate.setVisibility(View.VISIBLE);
			lv_CallLog.setEmptyView(srlCallLogListNoMessage);
			srlCallLogList.setEnabled(true);
			srlCallLogList.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_red_dark, android.R.color.holo_orange_dark, android.R.color.holo_purple);
			PullToRefresh pullToRefresh = new PullToRefresh();
			srlCallLogList.setOnRefreshListener(pullToRefresh);

			srlCallLogListNoMessage.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_red_dark, android.R.color.holo_orange_dark, android.R.color.holo_purple);
			srlCallLogListNoMessage.setOnRefreshListener(pullToRefresh);

		}

		fabCreate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens CallLogCreate through switchCallLogCreate, which skips the switch when a
				// fragment with the given tag already exists.
				switchCallLogCreate("CallLogs_New");
			}
		});


		return view;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// The menu is needed in both modes for the search and advanced-search items.
		setHasOptionsMenu(true);

		// List mode shows the progress container until rows or a result arrive, binds an empty
		// cursor adapter and starts loader 0, whose cursor arrives in onLoadFinished.
		if (!isFromActivitiesList) {

			rlProgressContainer.setVisibility(View.VISIBLE);
			listContainer.setVisibility(View.GONE);

			RenderHelper renderHelperInstance = AppUtil
					.getRenderHelperInstance(AppConstants.OBJECT_ACTIVITIES,
							context, "Call Log");
			listAdapter = new ListAdapter(getActivity(), null, false,
					AppConstants.OBJECT_ACTIVITIES, "Call Log", renderHelperInstance, null,null);

			lv_CallLog.setAdapter(listAdapter);
			lv_CallLog.setOnScrollListener(new ScrollListener());

			getLoaderManager().initLoader(0, null, this);
		}
	}

	/**
	 * Delegates to the host activity; velvizaHomePage is set in onCreateView, so this must not be
	 * called before it.
	 */
	public void showToast(String toastMessage) {
		velvizaHomePage.showToast(toastMessage);
	}

	TextView tv_NoCallLogFound;

	LinearLayout llay_advanceSearchContainer = null;

	boolean isAdvancedSearch = false;

	TextView tv_callDateFrom, tv_callDateTo, tv_startTimeFrom,
			tv_startTimeTo, tv_createdOnFrom, tv_createdOnTo,
			tv_modifiedOnFrom, tv_modifiedOnTo, tv_createdBy, tv_modifiedBy,
			tv_callSummary;

    EditText et_durationFrom, et_durationTo;

	ImageView iv_tags, iv_createdByRemove, iv_modifiedByRemove;

	EditText et_subject;

	Spinner sp_employees, sp_show, sp_searchIn, sp_type, sp_billable,
			sp_durationType;

	ScrollView svAdvancedSearch;
	LinearLayout ll_labelContainer;
	ArrayList<String> tagstextnames = null;

	ScrollView sv_advanceSearchScroller = null;

	ConnectionList advanceSearchParams;


	ActivitiesCreate activitiesCreate;

	/**
	 * This method will help to render the advance search layout.
	 *
	 * @param view
	 */

	private void renderAdvanceSearchLayout(View view) {
		// Passed to the Tags fragment together with addedList.
		Map<String, DropDown> removedList = new HashMap<>();
		sv_advanceSearchScroller = (ScrollView) view
				.findViewById(R.id.advanceSearchScoller);

		final TableRow trEmployees = (TableRow) view
				.findViewById(R.id.tr_employees);

		sp_show = (Spinner) view
				.findViewById(R.id.sp_advance_show);

		sp_employees = (Spinner) view
				.findViewById(R.id.sp_employees);

		sp_searchIn = (Spinner) view
				.findViewById(R.id.sp_search_in);
		et_subject = (EditText) view.findViewById(R.id.et_subject);

		sp_type = (Spinner) view.findViewById(R.id.sp_type);

		tv_callDateFrom = (TextView) view
				.findViewById(R.id.tv_call_date_from);
		TextView tvCreatedOnFromDatePicker = (TextView) view.findViewById(R.id.tv_call_date_from_datepicker);

		tv_callDateTo = (TextView) view
				.findViewById(R.id.tv_call_date_to);

		TextView tvCallDateToDatePicker = (TextView) view.findViewById(R.id.tv_call_date_to_datepicker);
		ll_labelContainer = (LinearLayout) view
				.findViewById(R.id.ll_labelsContainer);
		iv_tags = (ImageView) view.findViewById(R.id.iv_tags);

		tv_startTimeFrom = (TextView) view
				.findViewById(R.id.tv_start_time_from);
		tv_startTimeTo = (TextView) view
				.findViewById(R.id.tv_start_time_to);

		sp_billable = (Spinner) view.findViewById(R.id.sp_billable);
		sp_durationType = (Spinner) view
				.findViewById(R.id.sp_durationType);

		tv_createdBy = (TextView) view.findViewById(R.id.tv_createdby);
		tv_createdOnFrom = (TextView) view
				.findViewById(R.id.tv_createdon_from);
		TextView tvCreatedOnDatePicker = (TextView) view.findViewById(R.id.tv_createdon_from_datepicker);

		tv_createdOnTo = (TextView) view
				.findViewById(R.id.tv_createdon_to);
		TextView tvCreatedToDatePicker = (TextView) view.findViewById(R.id.tv_createdon_to_datepicker);


		tv_modifiedBy = (TextView) view.findViewById(R.id.tv_modifiedby);
		tv_modifiedOnFrom = (TextView) view
				.findViewById(R.id.tv_modifiedon_from);

		TextView tvModifiedOnDatePicker = (TextView) view.findViewById(R.id.tv_modifiedon_from_datepicker);

		tv_modifiedOnTo = (TextView) view
				.findViewById(R.id.tv_modifiedon_to);

		TextView tvModifiedToDatePicker = (TextView) view.findViewById(R.id.tv_modifiedon_to_datepicker);

		tv_callSummary = (TextView) view
				.findViewById(R.id.advance_call_summary);

		iv_createdByRemove = (ImageView) view
				.findViewById(R.id.iv_createdby_remove);
		iv_modifiedByRemove = (ImageView) view
				.findViewById(R.id.iv_modifiedby_remove);

        et_durationFrom = (EditText) view.findViewById(R.id.et_duration_time_from);
        et_durationTo = (EditText) view.findViewById(R.id.et_duration_time_to);

		// The chosen text is mapped in getAdvancedSearchJSONData: "Seconds" to "0", "Minutes" to
		// "1", "Hours" to "2", and "Select" to "-1".
		List<String> durationTypeList = new ArrayList<>();
		durationTypeList.add("Select");
		durationTypeList.add("Seconds");
		durationTypeList.add("Minutes");
		durationTypeList.add("Hours");

		AppCommonUtil.FillCustomDropDown dAdapt = new AppCommonUtil.FillCustomDropDown(
				context, android.R.layout.simple_spinner_item, durationTypeList);
		sp_durationType.setAdapter(dAdapt);
		// Online, two lookups fill the search-in and employee spinners through onHttpResponse with
		// this fragment as callback. Offline only the connection prompt is shown and both spinners
		// stay without adapters, which getAdvancedSearchJSONData checks for.
		if (commonUtil.isConnectingToInternet()) {
			commonUtil.getAvailableSearchInObjects(this, true);
			commonUtil.getAllEmployeeIdsByRole(this);
		} else {
			commonUtil.showConfirmation(this.view);
		}
		// The chosen label decides the scope in getAdvancedSearchJSONData, so these strings must
		// match the ones compared there.
		List<String> showUserList = new ArrayList<>();
		showUserList.add("My Call Logs");
		showUserList.add("All Call Logs");
		showUserList.add("My Team Call Logs");
		showUserList.add("An Employee's Call Logs");

		AppCommonUtil.FillCustomDropDown showAdapt = new AppCommonUtil.FillCustomDropDown(
				context, android.R.layout.simple_spinner_item, showUserList);
		sp_show.setAdapter(showAdapt);
		sp_show
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {
						// The employee picker row shows only for "An Employee's Call Logs", the
						// option sent as scope "3".
						if ("An Employee's Call Logs".equals(sp_show
								.getItemAtPosition(position))) {
							trEmployees.setVisibility(View.VISIBLE);
						} else {
							trEmployees.setVisibility(View.GONE);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		List<String> typeList = new ArrayList<>();
		typeList.add("Please choose");
		typeList.add("Incoming");
		typeList.add("Outgoing");

		AppCommonUtil.FillCustomDropDown tAdapt = new AppCommonUtil.FillCustomDropDown(
				context, android.R.layout.simple_spinner_item, typeList);
		sp_type.setAdapter(tAdapt);

		List<String> billableLists = new ArrayList<>();
		billableLists.add("Please Choose");
		billableLists.add("Yes");
		billableLists.add("No");

		AppCommonUtil.FillCustomDropDown bAdapt = new AppCommonUtil.FillCustomDropDown(
				context, android.R.layout.simple_spinner_item, billableLists);
		sp_billable.setAdapter(bAdapt);

		// Each picker opener disables its field, shows the picker and re-enables the field after
		// 100 ms, so a second tap within that time is ignored instead of opening another picker.
		tv_callDateFrom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				tv_callDateFrom.setEnabled(false);

				DatePicker picker = new DatePicker(tv_callDateFrom, true, null);
				picker.show(getFragmentManager(), "datePicker");

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						tv_callDateFrom.setEnabled(true);
					}
				}, 100);

			}
		});

		// The icon beside a field only forwards the tap to that field, reusing its picker and its
		// tap guard.
		tvCreatedOnFromDatePicker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				tvCreatedOnFromDatePicker.setEnabled(false);

				tv_callDateFrom.performClick();

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						tvCreatedOnFromDatePicker.setEnabled(true);
					}
				}, 100);

			}
		});

		tv_callDateTo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				tv_callDateTo.setEnabled(false);

				DatePicker picker = new DatePicker(tv_callDateTo, true, null);
				picker.show(getFragmentManager(), "datePicker");

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						tv_callDateTo.setEnabled(true);
					}
				}, 100);

			}

		});

		tvCallDateToDatePicker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				tvCallDateToDatePicker.setEnabled(false);

				tv_callDateTo.performClick();

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						tvCallDateToDatePicker.setEnabled(true);
					}
				}, 100);

			}

		});

		tv_startTimeFrom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				tv_startTimeFrom.setEnabled(false);

				TimePicker picker = new TimePicker(tv_startTimeFrom);
				picker.show(getFragmentManager(), "timePicker");

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						tv_startTimeFrom.setEnabled(true);
					}
				}, 100);

			}
		});

		tv_startTimeTo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				tv_startTimeTo.setEnabled(false);

				TimePicker picker = new TimePicker(tv_startTimeTo);
				picker.show(getFragmentManager(), "timePicker");

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						tv_startTimeTo.setEnabled(true);
					}
				}, 100);

			}
		});

		tv_createdOnFrom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				tv_createdOnFrom.setEnabled(false);

				DatePicker picker = new DatePicker(tv_createdOnFrom, true, null);
				picker.show(getFragmentManager(), "datePicker");

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						tv_createdOnFrom.setEnabled(true);
					}
				}, 100);

			}
		});

		tvCreatedOnDatePicker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				tvCreatedOnDatePicker.setEnabled(false);

				tv_createdOnFrom.performClick();

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						tvCreatedOnDatePicker.setEnabled(true);
					}
				}, 100);

			}
		});

		tv_createdOnTo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				tv_createdOnTo.setEnabled(false);

				DatePicker picker = new DatePicker(tv_createdOnTo, true, null);
				picker.show(getFragmentManager(), "datePicker");

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						tv_createdOnTo.setEnabled(true);
					}
				}, 100);

			}
		});

		tvCreatedToDatePicker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				tvCreatedToDatePicker.setEnabled(false);

				tv_createdOnTo.performClick();

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						tvCreatedToDatePicker.setEnabled(true);
					}
				}, 100);

			}
		});

		tv_modifiedOnFrom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				tv_modifiedOnFrom.setEnabled(false);

				DatePicker picker = new DatePicker(tv_modifiedOnFrom, true, null);
				picker.show(getFragmentManager(), "datePicker");

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						tv_modifiedOnFrom.setEnabled(true);
					}
				}, 100);

			}
		});

		tvModifiedOnDatePicker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				tvModifiedOnDatePicker.setEnabled(false);

				tv_modifiedOnFrom.performClick();

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						tvModifiedOnDatePicker.setEnabled(true);
					}
				}, 100);

			}
		});

		tv_modifiedOnTo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				tv_modifiedOnTo.setEnabled(false);

				DatePicker picker = new DatePicker(tv_modifiedOnTo, true, null);
				picker.show(getFragmentManager(), "datePicker");

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						tv_modifiedOnTo.setEnabled(true);
					}
				}, 100);

			}
		});

		tvModifiedToDatePicker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				tvModifiedToDatePicker.setEnabled(false);

				tv_modifiedOnTo.performClick();

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						tvModifiedToDatePicker.setEnabled(true);
					}
				}, 100);

			}
		});

		// Toggle: with no name set it opens the employee picker; otherwise it clears the name,
		// sets the view id to -1 and restores the "next" icon. getAdvancedSearchJSONData ignores
		// the id whenever the text is empty.
		iv_createdByRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("".equals(tv_createdBy.getText().toString().trim()))
				{
					tv_createdBy.performClick();
				}
				else
				{
					tv_createdBy.setText("");
					tv_createdBy.setId(-1);
					iv_createdByRemove
							.setImageResource(R.drawable.ic_action_next_item);
				}
			}
		});
		// The chosen modifier is kept as this view's id; 0 means none and is then sent as
		// lastUpdatedBy "0".
		tv_modifiedBy.setId(0);
		iv_modifiedByRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("".equals(tv_modifiedBy.getText().toString().trim()))
				{
					tv_modifiedBy.performClick();
				}
				else
				{
					tv_modifiedBy.setText("");
					tv_modifiedBy.setId(0);
					iv_modifiedByRemove
							.setImageResource(R.drawable.ic_action_next_item);
				}
			}
		});


		// Opens SalesRep with this fragment as listener; the choice returns through onObjectSelect
		// with viewName "Created By".
		tv_createdBy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commonUtil.isConnectingToInternet()) {
					VelvizaHomePage activity = (VelvizaHomePage) getActivity();
					Fragment fragment;
					if (activity != null) {
						fragment = new SalesRep(CallLogsList.this, "Created By");
						Bundle args = new Bundle();
						args.putString("objectRefName", objectRefName);
						args.putString("analytics_screenName", analyticsName);
						fragment.setArguments(args);
						activity.switchFragment(fragment, "CreatedBy");
					}
				} else {
					v.setClickable(false);
					commonUtil.showConfirmation(v);
				}
			}
		});

		tv_modifiedBy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commonUtil.isConnectingToInternet()) {
					VelvizaHomePage activity = (VelvizaHomePage) getActivity();
					Fragment fragment;
					if (activity != null) {

						fragment = new SalesRep(CallLogsList.this, "Modified By");
						Bundle args = new Bundle();
						args.putString("objectRefName", objectRefName);
						args.putString("analytics_screenName", analyticsName);
						fragment.setArguments(args);
						activity.switchFragment(fragment, "ModifiedBy");
					}
				} else {
					commonUtil.showConfirmation(v);
				}
			}
		});
		// Opens the Tags picker over ll_labelContainer with the stored tag lists; picked tags come
		// back through onTagSelect and are read again by commonUtil.retrieveTagData when the
		// search is built.
		iv_tags.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commonUtil.isConnectingToInternet()) {
					AppCommonUtil.hideSoftKeyboard(context, v);
					VelvizaHomePage activity = (VelvizaHomePage) getActivity();
					Fragment fragment;
					if (activity != null) {

						Tags tags = new Tags();
						tags.initTags(CallLogsList.this,
								AppConstants.OBJECT_ACTIVITIES, "Tags",
								ll_labelContainer, addedList
								,removedList, defaultConstants.getActivitiesTagsList()
						);

						fragment = tags;
						Bundle args = new Bundle();
						args.putString("Tags", "Tags");
						args.putStringArrayList("TagsChecked",
								tagstextnames);
						args.putString("objectRefName", objectRefName);
						args.putString("analytics_screenName", analyticsName);
						args.putBoolean("isCreate", false);
						fragment.setArguments(args);

						activity.switchFragment(fragment, "Tags");
					}
				} else {
					v.setClickable(false);
					commonUtil.showConfirmation(v);
				}
			}
		});
	}

	/**
	 * This method will be called with the result of the list service started
	 * by getAllActivities.
	 *
	 * @param resultCode
	 * @param resultData
	 */

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// Callback for the request started by getAllActivities; any other result code is ignored.
		if (resultCode == Activity.RESULT_OK) {

			if (isAdded()) {
				// Reloads the cached rows into ListAdapter; the isAdded check keeps a detached
				// fragment from using its loader manager.
				getLoaderManager().restartLoader(0, null, this);
			}
			int responseCode=resultData.containsKey("response_code") ? resultData
					.getInt("response_code") : 0;
			String errorStatus = resultData.containsKey("error_status") ? resultData
					.getString("error_status") : "";

			// Read from the result rather than the field, so it tells whether the finished request
			// was a view-more page.
			boolean isViewMore=resultData.getBoolean("isViewMore",false);
			// An error status or a non-200 code shows the error snackbar, only while the fragment
			// is visible to the user; tapping it reaches onMessageClick, which repeats the
			// request.
			if(!("".equals(errorStatus)) || responseCode!=HttpURLConnection.HTTP_OK) {

				if (getUserVisibleHint())
					ConnectionErrorSnackBar
							.showConnectionErrorSnackBar(
									getActivity(),
									responseCode,
									CallLogsList.this,
									errorStatus, true);
				// A failed first load on an empty cache leaves the count unknown (-1) instead of
				// 0, so scrolling can still request a page.
				if(isViewMore && countOfRecords==0)
				{
					countOfRecords=-1;
				}

			}
			else {
				// Only a successful response updates the count; a missing key counts as 0.
				countOfRecords = resultData.containsKey("countOfRecords") ? resultData.getInt("countOfRecords") : 0;
			}

			if (isViewMore) {
				pbViewMore.setVisibility(View.GONE);
				isCalled = false;
				this.isViewMore=false;
			}

			rlProgressContainer.setVisibility(View.GONE);
			listContainer.setVisibility(View.VISIBLE);

			// The empty message shows only for a successful response with zero records; otherwise
			// it is hidden and pull-to-refresh on the list is turned on.
			if (countOfRecords==0 && responseCode==HttpURLConnection.HTTP_OK) {
				srlCallLogListNoMessage.setVisibility(View.VISIBLE);
			}
			else
			{
				srlCallLogListNoMessage.setVisibility(View.GONE);
				srlCallLogList.setEnabled(true);
			}

			if (srlCallLogList != null)
				if (srlCallLogList.isRefreshing()) {
					srlCallLogList.setRefreshing(false);
				}

			if (srlCallLogListNoMessage.isRefreshing()) {
				srlCallLogListNoMessage.setRefreshing(false);
			}

			// With a known count the title or subtitle gets it appended, e.g. title "Calls" and 42
			// records give "Calls (42)". On phones, or without a parent fragment, the title form
			// is set first; home lists on tablets keep it, while other non-advanced lists then
			// overwrite it with the count on the subtitle.
			if(countOfRecords!=0)
			{
				String titleWithCount=actionBarTitle+" ("+countOfRecords+")";
				String subTitleWithCount=actionBarSubTitle+" ("+countOfRecords+")";
				VelvizaHomePage activity = (VelvizaHomePage) getActivity();
				if(activity != null)
				{
					if(!activity.isTablet() || getParentFragment() == null)
						activity.updateActionBarDetails(titleWithCount,actionBarSubTitle);
					if(activity.isTablet() && "home".equals(isFrom))
					{
						activity.updateActionBarDetails(titleWithCount,actionBarSubTitle);
					}
					else if(!"home".equals(isFrom) && !isAdvancedSearch) {
						activity.updateActionBarDetails(actionBarTitle,subTitleWithCount);

					}

					// Stored only here, when a count exists and the activity is attached, so
					// onHiddenChanged can show it again later.
					setTotalRecords(countOfRecords);
				}
			}

		}
	}

	/**
	 * This API will initialize the total records count.
	 *
	 * @param totalRecords
	 */
	private void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}
	/**
	 * This method will help to call the CallLogsList and get the CallLog
	 * based on specific condition.
	 *
	 * @param isSearchList   {boolean}
	 * @param onSearchAction {boolean}
	 * @param advanceSearch  {boolean}
	 */
	private void switchCallLogsList(boolean isSearchList, boolean onSearchAction,
									boolean advanceSearch) {
		// Search never filters this instance; it opens a new CallLogsList with
		// isFromActivitiesList set, the search flags and the current searchText. The tag, e.g.
		// "CallLogListSearch_7_123" for a home list with objectId 7 and objectRefId 123, keeps
		// search screens of different records apart.
		VelvizaHomePage activity = (VelvizaHomePage) getActivity();
		Fragment activities;
		if (activity != null) {
			final Bundle bundle = new Bundle();
			bundle.putLong("objectId", objectId);
			bundle.putLong("objectRefId", objectRefId);
			bundle.putString("objectRefName", objectRefName);
			bundle.putString("isFrom", isFrom);
			bundle.putBoolean("isFromActivitiesList", isSearchList);

			bundle.putBoolean("isSearch", onSearchAction);
			bundle.putBoolean("isAdvancedSearch", advanceSearch);
			bundle.putString("searchText", searchText);
			bundle.putString("analytics_screenName", analyticsName);
			bundle.putString("fragmentName",
					getParentFragment() != null ? getParentFragment().getTag() : getTag());
			bundle.putString("associationType",associationType);

			activities = new CallLogsList();
			activities.setArguments(bundle);
			String tag = "home".equals(isFrom) ? "CallLogListSearch" : (objectId == AppConstants.OBJECT_EMAIL ? "ActivityCallLogListSearch" : "AppViewCallLogListSearch");
			tag = tag+ "_" + objectId + "_" + objectRefId;
			activity.switchFragment(activities, tag);
		}
	}

	/**
	 * This method will compare the data of search fields whether valid or not.
	 * Based on the boolean value returned, this method give the call back for
	 * search
	 *
	 * @return {@link boolean}
	 */
	@SuppressWarnings({ "ConstantConditions", "deprecation" })
	public boolean compareDataForInvalidSearch() {

		// Returns true when the search may run. It starts from the call-date range check, and each
		// later failing check sets it to false.
		boolean valid = false;

		String form = tv_callDateFrom.getText().toString().trim();
		String to = tv_callDateTo.getText().toString().trim();

		// Without a user profile there is no date format to check against, so the search is
		// allowed.
		UserData userData = defaultConstants.getUserData();

		if (userData != null) {
			String profileDateFormat = userData.getDateFormat();
			valid = commonUtil.isValidDate(profileDateFormat, form, to, "");

			form = tv_createdOnFrom.getText().toString().trim();
			to = tv_createdOnTo.getText().toString().trim();

			if (!commonUtil.isValidDate(profileDateFormat, form, to, "")) {
				if (valid)
					valid = false;
			}

			form = tv_modifiedOnFrom.getText().toString().trim();
			to = tv_modifiedOnTo.getText().toString().trim();

			if (!commonUtil.isValidDate(profileDateFormat, form, to, "")) {
				if (valid)
					valid = false;
			}

            String durationFrom = et_durationFrom.getText().toString().trim();
            String durationTo = et_durationTo.getText().toString().trim();

            // Duration bounds are compared only when both are filled, neither is a lone "." and
            // the date checks passed; for example from 10 and to 5 shows "Invalid Search." and
            // returns false.
            if (!"".equals(durationFrom) && !"".equals(durationTo)
                    && !".".equals(durationFrom) && !".".equals(durationTo))
                if (valid) {
                    if (Double.parseDouble(durationFrom) > Double.parseDouble(durationTo)) {
                        new AlertDialogUtil().alertDialogBuilder(
                                context, "Error", "Invalid Search."
								, 1, null,
                                null, 0, null);

                        valid = false;
                    }
                }

		} else {
			valid = true;
		}

		return valid;
	}

	/**
	 * This method will create the JSON data from the UI component which will be
	 * used for Advanced Search API{@link ConnectionList}. This will go as a
	 * parameter to the API.
	 *
	 * @return {@link ConnectionList} - The search parameters built from the
	 *         filter fields.
	 * @throws JSONException
	 */

	private ConnectionList getAdvancedSearchJSONData() throws JSONException {

		// Building a new search restarts paging at the first page, so the results replace rather
		// than extend the list.
		isSearch = false;
		isAdvancedSearch = true;
		isViewMore = false;
		startIndex = 0;

		String sub = et_subject.getText().toString().trim();
		String duration = (String) sp_durationType.getSelectedItem();
		String durationTypeCode = "-1";

		String searchIn = "-1";
		// sp_searchIn has no adapter when its lookup never ran, and then "-1" is sent.
		if (sp_searchIn.getAdapter() != null)
			searchIn = ((DropDown) sp_searchIn.getSelectedItem())
					.getId();

		if ("Seconds".equals(duration)) {
			durationTypeCode = "0";
		} else if ("Minutes".equals(duration))
			durationTypeCode = "1";
		else if ("Hours".equals(duration))
			durationTypeCode = "2";

		JSONObject requestParams = new JSONObject();
		requestParams.put("searchIn", searchIn);
		requestParams.put("durationTypeCode", durationTypeCode);
		requestParams.put("subject", sub);
		requestParams.put("description", tv_callSummary.getText().toString()
				.trim());

		/*
		 * billable 0-> yes 1 -> No
		 */

		String billableCode = "-1";

		// Position minus one: "Yes" at 1 sends "0", "No" at 2 sends "1", and the placeholder sends
		// "-1".
		String billableText = sp_billable.getSelectedItemPosition() != 0 ? ""
				+ (sp_billable.getSelectedItemPosition() - 1) : billableCode;

		requestParams.put("isBillable", billableText);

		/*
		 * Type in the sp value incoming will be 0 and outgoing will
		 * be 1
		 */

		requestParams.put("createdBy", null);
		// lastUpdatedBy is sent even when nobody is chosen, as "0" from the id set in
		// renderAdvanceSearchLayout.
		requestParams.put("lastUpdatedBy", "" + tv_modifiedBy.getId());
		requestParams.put("lastUpdatedByName", tv_modifiedBy.getText().toString().trim());

		// JSONObject.put with a null value removes the key, so "createdBy" is absent unless a name
		// is shown and its id is non-zero.
		int employeeId = !"".equals(tv_createdBy.getText().toString().trim())
				? tv_createdBy.getId() : 0;

		if (employeeId != 0) {
			requestParams.put("createdBy", "" + employeeId);
		}

		// Incoming at position 1 sends "0", Outgoing sends "1" and the placeholder sends "", the
		// same codes CallLogListAdapter maps to icons.
		requestParams.put(
				"callTypeCode",
				sp_type.getSelectedItemPosition() != 0 ? ""
						+ (sp_type.getSelectedItemPosition() - 1)
						: "");

		requestParams.put("activityEmployee", "");

		// Tags chosen in ll_labelContainer are merged in; "labels" is set to an empty array when
		// no tag produced it.
		requestParams = commonUtil.retrieveTagData(requestParams,
				ll_labelContainer, false);
		if(!requestParams.has("labels"))
			requestParams.put("labels", new JSONArray());


		ConnectionList listParams = new ConnectionList();

		listParams.add(new VelvizaNameValuePair("searchData", requestParams
				.toString()));
		listParams.add(new VelvizaNameValuePair("isFromApp", isFrom));
		listParams.add(new VelvizaNameValuePair("activityType", "Call Log"));
		listParams.add(new VelvizaNameValuePair("objectId", String
				.valueOf(objectId)));
		listParams.add(new VelvizaNameValuePair("objectRefId", String
				.valueOf(objectRefId)));
		listParams.add(new VelvizaNameValuePair("searchIn", searchIn));

		// The scope comes from the show spinner's text: "All Call Logs" 0, "My Call Logs" 1
		// through the final else, "My Team Call Logs" 2, "An Employee's Call Logs" 3; every branch
		// overwrites the initial value.
		String scope = "2";			//Default
		String selectedObject = (String) sp_show.getSelectedItem();

		if ("All Call Logs".equalsIgnoreCase(selectedObject))
			scope = "0";
		else if ("My Team Call Logs".equalsIgnoreCase(selectedObject))
			scope = "2";
		else if ("An Employee's Call Logs".equalsIgnoreCase(selectedObject))
			scope = "3";
		else
			scope ="1";

		listParams.add(new VelvizaNameValuePair("scope", scope));
		listParams
				.add(new VelvizaNameValuePair("startDateFrom", tv_callDateFrom
						.getText().toString()));
		listParams.add(new VelvizaNameValuePair("startDateTo", tv_callDateTo
				.getText().toString()));

		listParams.add(new VelvizaNameValuePair("creationDateFrom",
				tv_createdOnFrom.getText().toString()));
		listParams.add(new VelvizaNameValuePair("creationDateTo",
				tv_createdOnTo.getText().toString()));
		listParams.add(new VelvizaNameValuePair("modifiedDateFrom",
				tv_modifiedOnFrom.getText().toString()));

		listParams.add(new VelvizaNameValuePair("modifiedDateTo",
				tv_modifiedOnTo.getText().toString()));
        // A lone "." typed into a duration field is sent as empty.
        listParams.add(new VelvizaNameValuePair("durationFrom", ".".equals
				(et_durationFrom.getText().toString().trim())?""
                :et_durationFrom.getText().toString().trim()));
        listParams.add(new VelvizaNameValuePair("durationTo", ".".equals
				(et_durationTo.getText().toString().trim())?"":
				et_durationTo.getText().toString().trim()));


		// Position 0 is the "Select Employees" placeholder added in onHttpResponse, so it sends an
		// empty id.
		String employeeIds = sp_employees.getSelectedItemPosition() != 0
				&& sp_employees.getAdapter() != null ? ((DropDown) sp_employees
				.getSelectedItem()).getId() : "";

		listParams.add(new VelvizaNameValuePair("employeeIds", employeeIds));
		listParams.add(new VelvizaNameValuePair("sortColumn", "_score"));
		listParams.add(new VelvizaNameValuePair("sortDir", "desc"));
		listParams.add(new VelvizaNameValuePair("numRecords", ""
				+ numRecords));
		listParams.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));

		JSONObject multiSelectData=new JSONObject();
		listParams.add(new VelvizaNameValuePair("multiSelectData",multiSelectData.toString()));
		// Kept so refresh, retry and paging can repeat the same search.
		advanceSearchParams=listParams;

		return listParams;
	}

	/**
	 * This method will helps to call the Advanced Search{@link ConnectionList}
	 * API to help user to get the CallLogs from in the list of associated
	 * CallLogs based on specific condition.
	 */

	private void getActivitiesByAdvancedSearch(final ConnectionList listParams) {
		if (commonUtil.isConnectingToInternet()) {

			// Paging and context fields go first, followed by every pair from listParams.
			final ConnectionList requestParams = new ConnectionList();
			requestParams.add(new VelvizaNameValuePair("startIndex", ""
					+ startIndex));
			requestParams.add(new VelvizaNameValuePair("sortColumn",
					"_score"));
			requestParams.add(new VelvizaNameValuePair("sortDir", "desc"));
			requestParams.add(new VelvizaNameValuePair("numRecords", ""
					+ numRecords));
			requestParams.add(new VelvizaNameValuePair("sessionKey",
					VelvizaGlobalConfigData.getSessionKey()));
			requestParams
					.add(new VelvizaNameValuePair("isFromApp", isFrom));
			requestParams.add(new VelvizaNameValuePair("activityType",
					"Call Log"));
			requestParams.add(new VelvizaNameValuePair("objectId", String
					.valueOf(objectId)));
			requestParams.add(new VelvizaNameValuePair("objectRefId", String
					.valueOf(objectRefId)));

			requestParams.addAll(listParams);

			// Uses the same "getAllCallLogs" tag as text search, so onHttpResponse handles both
			// result sets alike.
			commonUtil.executeHttpCall(context,
					"dao/activities?a=getActivitiesByAdvancedSearch&ac=common",
					requestParams, CallLogsList.this, "POST", "getAllCallLogs",
					false);
		} else {
			// Offline, the error snackbar is shown instead; its click later reaches
			// onMessageClick, which retries.
			ConnectionErrorSnackBar
					.showConnectionErrorSnackBar(
							getActivity(),
							0,
							CallLogsList.this,
							"Unable to connect. Try again after enabling the network connection. ", true);
		}

	}

	int countOfRecords = 0;

	/**
	 * Formats a duration given in seconds as days, hours, minutes and seconds.
	 */
	private String calculateDuration(String seconds) {

		// Splits total seconds into days, hours, minutes and seconds by floor division and
		// subtraction, listing only non-zero units. For example 3725 gives 0 days, 1 hour with 125
		// left, then 2 minutes and 5 seconds, so "1 H. 2 M. 5 S."; 0 gives "". A non-numeric
		// string makes BigDecimal throw NumberFormatException.
		String duration = "";
		double hrs, days, mins, secs;
		double count;
		count = new BigDecimal(seconds).doubleValue();

		days = Math.floor(count / 60 / 60 / 24);

		count = count - days * 60 * 60 * 24;
		hrs = Math.floor(count / 60 / 60);

		count = count - hrs * 60 * 60;
		mins = Math.floor(count / 60);

		secs = Math.floor(count - 60 * mins);

		// The English locale keeps '.' as the decimal mark, and "##.##" drops trailing zeros so
		// 2.0 prints as "2".
		DecimalFormat mFormat = (DecimalFormat) NumberFormat
				.getNumberInstance(Locale.ENGLISH);
		mFormat.applyPattern("##.##");
		if (days > 0) {
			duration = "" + mFormat.format(days) + " D. ";
		}

		if (hrs > 0) {
			duration = duration + mFormat.format(hrs) + " H. ";
		}

		if (mins > 0) {
			duration = duration + mFormat.format(mins) + " M. ";
		}

		if (secs > 0) {
			duration = duration + mFormat.format(secs) + " S.";
		}
		return duration;
	}

	/**
	 * This method will helps to call the CallLogs list by Search Text{@link ConnectionList}
	 * API to help user to get the CallLogs from in the list of associated CallLogs
	 * based on specific condition.
	 * @param searchText
	 */
	private void getActivitiesBySearchText(String searchText) {

		// Offset and page size come from startIndex and numRecords, so the scroll listener
		// advances startIndex before calling this for the next page.
		if (commonUtil.isConnectingToInternet()) {
			ConnectionList params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
					.getSessionKey()));
			params.add(new VelvizaNameValuePair("objectId", String
					.valueOf(objectId)));
			params.add(new VelvizaNameValuePair("objectRefId", String
					.valueOf(objectRefId)));
			params.add(new VelvizaNameValuePair("isFromApp", isFrom));
			params.add(new VelvizaNameValuePair("activityType",
					"Call Log"));
			params.add(new VelvizaNameValuePair("startIndex",
					"" + startIndex));
			params.add(new VelvizaNameValuePair("numRecords",
					""+ numRecords));
			params.add(new VelvizaNameValuePair("searchText",
					searchText.trim()));
			params.add(new VelvizaNameValuePair("sortColumn", "_score"));
			params.add(new VelvizaNameValuePair("sortDir", "desc"));

			commonUtil.executeHttpCall(context,
					"dao/activities?a=getActivitiesBySearchText&ac=common",
					params, CallLogsList.this, "POST", "getAllCallLogs",
					false);
		} else {
			ConnectionErrorSnackBar
					.showConnectionErrorSnackBar(
							getActivity(),
							0,
							CallLogsList.this,
							"Unable to connect. Try again after enabling the network connection. ", true);
		}

	}

	/**
	 * Starts the list service that loads the call logs into the content
	 * provider, beginning at the given index.
	 */
	private void getAllActivities(int lastindex, boolean isViewMore) {

		// Names and values are parallel lists and must stay in the same order, one value per name.
		final List<String> parameterNames = new ArrayList<>();
		final List<String> parameterValues = new ArrayList<>();

		parameterNames.add("objectId");
		parameterValues.add(String.valueOf(objectId));

		parameterNames.add("objectRefId");
		parameterValues.add(String.valueOf(objectRefId));

		parameterNames.add("isFromApp");
		parameterValues.add(isFrom);

		parameterNames.add("activityType");
		parameterValues.add("Call Log");


		parameterNames.add("selectedTags");
		parameterValues.add(selectedTags.toString());


		// Only lists opened with identifier "callLog" filter by call type; others send an empty
		// code.
		if("callLog".equals(identifier)) {
			parameterNames.add("callTypeCode");
			parameterValues.add(callTypeCode);
		}
		else
		{
			parameterNames.add("callTypeCode");
			parameterValues.add("");
		}

		parameterNames.add("objectStatus");
		parameterValues.add("0");


		parameterNames.add("startIndex");
		parameterValues.add("" + lastindex);

		parameterNames.add("numRecords");
		parameterValues.add("" + numRecords);

		parameterNames.add("sortColumn");
		parameterValues.add("creationDate");

		parameterNames.add("sortDir");
		parameterValues.add("desc");

		parameterNames.add("sessionKey");
		parameterValues.add(VelvizaGlobalConfigData.getSessionKey());

		// lastindex is sent as the offset and also passed on separately, together with
		// listIdentifier and the call-log provider URI; the outcome arrives in onReceiveResult,
		// which reloads the rows under listIdentifier.
		AppUtil.startService(
				context,
				URLConstants.BASE_URL
						+ "dao/activities?a=getAllActivities&ac=common",
				AppConstants.OBJECT_ACTIVITIES, parameterNames,
				parameterValues, lastindex,
				listIdentifier, this, ListHelper.CALLLOG_LIST_URI,null, "calllog_list",
				"Call Log",isViewMore);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The menu is inflated only outside the app view page; there the findItem calls below rely
		// on the menu already holding these ids.
		if (!isFromAppViewPage) {
			inflater.inflate(R.menu.activities_menu, menu);
		} else if (isFromAppViewPage) {
			velvizaHomePage.isTablet();
		}
		searchItem = menu.findItem(R.id.action_search);
		searchItem.setVisible(true);
		searchItem.setShowAsAction(MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		searchItem
				.setTitle(context.getResources()
						.getString(R.string.search_call_logs));

		menu.findItem(R.id.action_create).setVisible(false);
		MenuItem advanceSearch = menu
				.findItem(R.id.action_advanced_search);
		advanceSearch.setVisible(true);
		menu.findItem(R.id.action_filter).setVisible(false);

		// A text-search instance hides advanced search, and an advanced-search instance hides text
		// search.
		if (isSearch || isAdvancedSearch) {
			if (isSearch) {
				advanceSearch.setVisible(false);
			} else {
				searchItem.setVisible(false);
			}
		}

		// While the form is open the advanced item becomes an always-shown "Search" action;
		// tapping it reaches switchAdvanceSearch, which submits the form.
		if (llay_advanceSearchContainer.getVisibility() == View.VISIBLE) {

			advanceSearch.setTitle(getResources().getString(
					R.string.search));
			advanceSearch
					.setShowAsAction(MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

			searchItem.setVisible(false);

		} else {
			advanceSearch.setShowAsAction(MenuItemCompat.SHOW_AS_ACTION_NEVER);
			advanceSearch.setTitle(getResources().getString(
					R.string.advanced_search));

			SearchView searchView = (SearchView) MenuItemCompat
					.getActionView(searchItem);

			searchView.setQueryHint(context.getResources()
					.getString(R.string.search_call_logs).toLowerCase());

			MenuItemCompat.setOnActionExpandListener(searchItem, this);
			MenuItemCompat.setActionView(searchItem,searchView);

			// A text-search instance reopens its search box with the last query but clears focus
			// and hides the keyboard, so the results stay in view.
			if (isSearch) {
				searchView.setIconified(false);
				searchItem.expandActionView();
				searchView.setQuery(searchText, false);
				searchView.clearFocus();
				AppCommonUtil.hideSoftKeyboard(context, searchView);
			}
			searchView
					.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
						@SuppressWarnings("UnusedParameters")
						@Override
						public void onFocusChange(final View view, boolean b) {
							// Showing the keyboard is delayed 200 ms after the box gains focus,
							// and skipped when the fragment is no longer attached.
							if (b) {
								// Bringing up keyboard when the search view gets focus

								view.postDelayed(new Runnable() {
									@Override
									public void run() {

										if(getActivity()!=null) {
											InputMethodManager imm = (InputMethodManager) getActivity()
													.getSystemService(
															Context.INPUT_METHOD_SERVICE);
											if (imm != null) {
												imm.showSoftInput(
														view.findFocus(), 0);
											}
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
							// Inside a text-search instance the query reruns in place from the
							// first page; from any other instance a new search instance opens.
							// Returning false leaves the SearchView's default handling in place.
							searchText = query.trim();
							if (isFromActivitiesList && isSearch) {
								startIndex = 0;
								isViewMore = false;
								getActivitiesBySearchText(query.trim());
							} else {
								switchCallLogsList(true, true, false);

							}
							return false;
						}

						@Override
						public boolean onQueryTextChange(String newText) {
							return false;
						}
					});
		}
	}
	/**
	 * Lets the search item expand.
	 *
	 * @see MenuItemCompat.OnActionExpandListener#onMenuItemActionExpand(MenuItem)
	 */
	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		// Returning true lets the search item expand.
		return true;
	}

	/**
	 * This method will go back from the search result list when the collapse
	 * action is initiated.
	 *
	 * @see MenuItemCompat.OnActionExpandListener
	 *      #onMenuItemActionCollapse(android.view.MenuItem)
	 */
	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		// Collapsing in a text-search instance pops the back stack, returning to the list that
		// opened it; elsewhere it only collapses.
		if (isSearch) {
			getFragmentManager().popBackStack();
		}
		return true;
	}

	/**
	 * This method will help to the menu item which has selected by the user and
	 * based on the item id will process further action.
	 *
	 * @see Fragment#onOptionsItemSelected(MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu tap first makes the snackbar call with an empty message and false, and
		// collapses an expanded search box.
		ConnectionErrorSnackBar
								.showConnectionErrorSnackBar(
										getActivity(),
										0,
										CallLogsList.this,
										"", false);
		if (searchItem != null && searchItem.isActionViewExpanded())
			searchItem.collapseActionView();
		switch (item.getItemId()) {
			// Up navigation: a list opened from another app goes to that object's home page unless
			// it is a search screen; home lists and advanced-search screens go back; in all other
			// cases this branch does nothing.
			case android.R.id.home:
				if (isFromOtherApp) {
					if (!isSearch && !isAdvancedSearch) {
						VelvizaHomePage activity = (VelvizaHomePage) getActivity();
						if (activity != null) {
							activity.switchHomePage(objectId, null, null, 0,
									null);
						}
					}

					else {
						if (("home".equals(isFrom)) || isAdvancedSearch)
							getActivity().onBackPressed();
					}

				}

				else if (("home".equals(isFrom)) || isAdvancedSearch)
					getActivity().onBackPressed();
				break;

			case R.id.action_advanced_search:

				// Opens, submits or re-shows the advanced form depending on the current state.
				switchAdvanceSearch();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * This method will helps to create the callLog from the list of associated
	 * callLogs either from home page or app view page
	 *
	 * @param string
	 */

	private void switchCallLogCreate(String string) {
		// Does nothing when the fragment manager already holds a fragment with the given tag.
		if (getFragmentManager().findFragmentByTag(string) == null) {
			final Bundle bundle = new Bundle();
			bundle.putLong("objectId", objectId);
			bundle.putLong("objectRefId", objectRefId);
			bundle.putString("objectRefName", objectRefName);
			// Home lists pass "Call Log" as the association; others pass on associationType from
			// the arguments.
			bundle.putString("associationType", ("home".equals(isFrom))?
					"Call Log":associationType);
			bundle.putString("isFrom", isFrom);
			bundle.putString("actionType", "New");
			bundle.putString("fragmentName",
					getParentFragment() != null ? getParentFragment().getTag() : getTag());
			String tag;
			Fragment activities;
			VelvizaHomePage activity;
			activities = new CallLogCreate();
			activities.setArguments(bundle);
			activity = (VelvizaHomePage) getActivity();
			if (activity != null) {
				// The tag prefix follows the same home, email and app-view split as the other
				// switches, e.g. "AppViewCallLogs_New_7_123".
				tag = "home".equals(isFrom) ? "CallLogs_New"
						: (objectId == AppConstants.OBJECT_EMAIL ? "ActivityCallLogs_New" : "AppViewCallLogs_New");
				tag = tag + "_" + objectId + "_" + objectRefId;
				activity.switchFragment(activities, tag);
			}
		}
	}

	/**
	 * This method will helps to show the advanced search view and also calls
	 * the advanced search Api{@link ConnectionList}
	 */

	@SuppressWarnings("deprecation")
	private void switchAdvanceSearch() {

		// Three states: outside an advanced instance, open one; with the form visible, submit it;
		// with results showing, bring the form back.
		if(isAdvancedSearch) {

			if (llay_advanceSearchContainer.getVisibility() == View.VISIBLE) {

				ConnectionList listParams=activitiesCreate.getAdvancedSearchParams();
				advanceSearchParams=listParams;

				// When the form returns no parameters nothing is sent.
				if(listParams!=null)
				{
					isSearch = false;
					isAdvancedSearch = true;
					isViewMore = false;
					startIndex = 0;
					getActivitiesByAdvancedSearch(advanceSearchParams);
				}
			} else {
				// Re-showing the form hides the results header and redraws the form;
				// invalidateOptionsMenu turns the menu item back into "Search".
				addedList.clear();
				tvSearchLabel.setVisibility(View.GONE);
				searchHeaderDivider.setVisibility(View.GONE);

				activitiesCreate.renderView(llay_advanceSearchContainer);
				llay_advanceSearchContainer.setVisibility(View.VISIBLE);
				svAdvancedSearch.setVisibility(View.VISIBLE);
				getActivity().invalidateOptionsMenu();
			}
		} else {
			switchCallLogsList(true, false, true);
			getActivity().invalidateOptionsMenu();
		}
	}

	/**
	 * This method will helps to call the APIs and process accordingly as per
	 * the requirement.
	 *
	 * @see OnHttpResponse#onHttpResponse(String, String)
	 */

	@Override
	public void onHttpResponse(String response, String tag) throws JSONException, ParseException {

		// Responses are processed only while the fragment is visible; otherwise the adapter is
		// refreshed, the page guard is cleared for list results and the progress overlay removed.
		if (response != null && isVisible()) {
			if ("getAllCallLogs".equals(tag)) {
				// Results replace the form with the list, and the menu is rebuilt so the advanced
				// item reverts from "Search".
				velvizaHomePage.invalidateOptionsMenu();
				llay_advanceSearchContainer.setVisibility(View.GONE);
				svAdvancedSearch.setVisibility(View.GONE);
				lv_CallLog.setVisibility(View.VISIBLE);

				JSONObject responseObject = new JSONObject(response);
				countOfRecords = responseObject.has("countOfRecords") ? responseObject.getInt("countOfRecords")
						: 0;

				// Search screens show a header with the result count appended, e.g. " (12)".
				if (isSearch || isAdvancedSearch) {

					tvSearchLabel.setText(context.getResources().getString(
							R.string.calllogs_string)
							+ " "
							+ context.getResources().getString(
							R.string.search_results)
							+ (" ("
							+ countOfRecords
							+ ")"));
					tvSearchLabel.setVisibility(View.VISIBLE);
					searchHeaderDivider.setVisibility(View.VISIBLE);
				}

				// Records come from the "tasks" array; a missing array adds nothing.
				JSONArray tempArray = null;
				if (responseObject.has("tasks")) {
					tempArray = responseObject
							.getJSONArray("tasks");
				}

				// Only a view-more response appends; any other response starts a fresh array.
				if (!isViewMore || callLogList == null) {
					callLogList = new JSONArray();
				}

				if (tempArray != null && callLogList != null) {
					for (int i = 0; i < tempArray.length(); i++) {
						callLogList.put(tempArray.get(i));
					}
				}

				if (callLogList != null) {

					if (callLogList.length() == 0) {
						srlCallLogListNoMessage.setVisibility(View.VISIBLE);
						srlCallLogListNoMessage.setEnabled(false);
						lv_CallLog.setVisibility(View.GONE);
					}

					else
					{
						lv_CallLog.setVisibility(View.VISIBLE);
						srlCallLogListNoMessage.setEnabled(false);
						srlCallLogListNoMessage.setVisibility(View.GONE);
					}

					// On a view-more page the existing adapter is given the array and refreshed;
					// otherwise a new CallLogListAdapter is set and the list moves to
					// listPosition.
					if (isViewMore || listPosition != 0) {
						listPosition = 0;
						if (callLogsListAdapter != null) {
							callLogsListAdapter.swapList(callLogList);
							callLogsListAdapter.notifyDataSetChanged();
						}
					}

					else
					{
						callLogsListAdapter = new CallLogListAdapter(context,
								R.layout.list_item_row, callLogList);
						lv_CallLog.setAdapter(callLogsListAdapter);
						lv_CallLog.setSelection(listPosition);
					}

					// Clears the page guard so the scroll listener may request the next page.
					isCalled = false;

				}

				ProgressOverlay.removeProgress();

			} else if ("getAllEmployeeIdsByRole".equals(tag)) {
				// Builds the employee spinner with a "Select Employees" placeholder at position 0;
				// each name is first and last name trimmed, so a missing last name leaves no
				// trailing space.
				JSONArray empJsonArray = new JSONArray(response);

				List<DropDown> empLists = new ArrayList<>();
				DropDown emp = new DropDown();
				emp.setName("Select Employees");
				empLists.add(emp);
				for (int i = 0; i < empJsonArray.length(); i++) {
					emp = new DropDown();
					JSONObject empJson = empJsonArray.getJSONObject(i);
					String firstName = empJson.has("firstName") ? empJson
							.getString("firstName") : "";
					String lastName = empJson.has("lastName") ? empJson
							.getString("lastName") : "";
					String empName = firstName + " " + lastName;

					emp.setName(empName.trim());

					String employeeId = empJson.has("employeeId") ? empJson
							.getString("employeeId") : "";

					emp.setId(employeeId);
					emp.setChecked(false);

					empLists.add(emp);
				}

				AppCommonUtil.FillDropDownData adapt = new AppCommonUtil.FillDropDownData(
						context, android.R.layout.simple_spinner_item,
						empLists);
				sp_employees.setAdapter(adapt);

				// The progress overlay is removed only while the advanced form is visible.
				if ((llay_advanceSearchContainer.getVisibility() == View.VISIBLE))
					ProgressOverlay.removeProgress();

			} else if ("getAvailableSearchInObjects".equals(tag)) {

				List<DropDown> searchInList = new ArrayList<>();

				DropDown searchIn;
				JSONArray searchInJsonArray = new JSONArray(response);

				for (int i = 0; i < searchInJsonArray.length(); i++) {
					searchIn = new DropDown();
					JSONObject searchJson = searchInJsonArray.getJSONObject(i);
					String objectId = searchJson.has("objectId") ? searchJson
							.getString("objectId") : "";
					String objectName = searchJson.has("objectName") ? searchJson
							.getString("objectName") : "";

					// "Call Subject" and "Call Summary" are left out of the search-in choices.
					if ("Call Subject".equals(objectName)
							|| "Call Summary".equals(objectName))
						continue;

					searchIn.setName(objectName);
					searchIn.setId(objectId);
					searchInList.add(searchIn);
				}

				AppCommonUtil.FillDropDownData adapt = new AppCommonUtil.FillDropDownData(
						context, android.R.layout.simple_spinner_item,
						searchInList);
				sp_searchIn.setAdapter(adapt);

				if ((llay_advanceSearchContainer.getVisibility() == View.VISIBLE))
					ProgressOverlay.removeProgress();
			}

		} else {

			if (callLogsListAdapter != null)
				callLogsListAdapter.notifyDataSetChanged();

			if ("getAllCallLogs".equals(tag))
				isCalled = false;
			ProgressOverlay.removeProgress();
		}
	}

	/**
	 * This method will helps to get the data from the selected option as per
	 * requirement and display that information in the view.
	 *
	 * @see OnObjectSelect#onObjectSelect(String, String, String, String,
	 *      boolean, String, ViewGroup)
	 */

	@Override
	public void onObjectSelect(String id, String name, String viewName,
							   String savedObjects, boolean isChecked,
							   String activityType, ViewGroup parentView) {
		// The name arrives joined with "~~" and only the first part is shown, e.g. "A~~B" shows
		// "A". The employee id is kept as the view's id, so it must parse as an int;
		// getAdvancedSearchJSONData reads it back from there.
		if ("Created By".equals(viewName)) {
			String[] name1 = name.split("~~");
			tv_createdBy.setText(name1[0]);
			tv_createdBy.setId(Integer.parseInt(id));
			iv_createdByRemove.setImageResource(R.drawable.ic_action_remove);
		}

		else if("Modified By".equals(viewName))
		{
			String[] name1 = name.split("~~");
			tv_modifiedBy.setText(name1[0]);
			tv_modifiedBy.setId(Integer.parseInt(id));
			iv_modifiedByRemove.setImageResource(R.drawable.ic_action_remove);

		}

	}

	/**
	 * This method will help to update the tag field.
	 *
	 * @param tagsFieldList   {@link List}
	 * @param deletedList {@link Map}
	 * @param responseType    {@link String}
	 * @param hasNewRecord    {@link boolean}
	 * @see OnTagSelect#onTagSelect(List, Map, String, boolean)
	 */
	@Override
	public void onTagSelect(List<DropDown> tagsFieldList,
							Map<String, DropDown> deletedList, String responseType, boolean hasNewRecord) {
		// Only "Tags" responses are handled; the checked-name list is reset and commonUtil redraws
		// ll_labelContainer, where retrieveTagData later reads the choice.
		if ("Tags".equals(responseType)) {
			tagstextnames = new ArrayList<>();
			commonUtil.updateTagsView(ll_labelContainer,
					tagsFieldList,deletedList);
		}
	}

	/**
	 * This class will helps to implement the ScrollListener for the list.
	 */
	private class ScrollListener implements AbsListView.OnScrollListener {
		/**
		 * This method will helps to retrieve data from the server when the
		 * list is scrolled towards its end.
		 *
		 * @param view         {@link AbsListView}
		 * @param firstVisible {@link int}
		 * @param visibles     {@link int}
		 * @param total        {@link int}
		 * @see AbsListView.OnScrollListener#onScroll(AbsListView, int, int, int)
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisible, int visibles,
							 int total) {

			// This is the position just past the last visible row; it equals total when the list
			// is scrolled to its end.
			int firstVisibleItem = firstVisible + visibles;
			if (isFromActivitiesList) {

				// Search mode loads the next page when the end is reached, no request is running
				// and fewer rows than the server count are shown; for example 25 rows of 60 move
				// startIndex to 25.
				if (firstVisibleItem == total && !(isCalled) && total
						< countOfRecords && startIndex < countOfRecords) {
					startIndex += 25;
					numRecords = 25;

					if (commonUtil.isConnectingToInternet()) {
						isCalled = true;
						isViewMore = true;

						if (isSearch) {
							getActivitiesBySearchText(searchText);
						} else {
							if (isAdvancedSearch) {
								advanceSearchParams=activitiesCreate.getAdvancedSearchParams();
								if (advanceSearchParams != null)
									getActivitiesByAdvancedSearch(advanceSearchParams);
							}
						}
					} else {
						// Offline, the offset is rolled back so the same page is requested next
						// time.
						startIndex -= 25;
						commonUtil.showConfirmation(null);
					}
				}
			} else {
				// List mode, not at the end: once the visible rows pass staleCount, rows from
				// there on are requested again as a normal load and staleCount moves 25 further.
				// For example staleCount 25 and position 30 request from 29 and set staleCount to
				// 50; this runs only while staleCount is below the known count or the count is 0.
				if (firstVisibleItem != total
						&& firstVisibleItem > staleCount) {
					if(staleCount<countOfRecords || countOfRecords==0) {
						staleCount += 25;

						getAllActivities(firstVisibleItem - 1, false);
					}

				} else if (total > 25
						&& firstVisibleItem == total
						&& (total < countOfRecords||countOfRecords==-1) && !isCalled) {

					// At the end of more than 25 items, with more on the server or the count
					// unknown, the next page starts at total - 1 because total counts the footer
					// view; 50 rows plus footer give startIndex 50 and staleCount 75.
					startIndex = total - 1;
					staleCount = startIndex + 25;
					if (commonUtil.isConnectingToInternet()) {
						isCalled = true;
						pbViewMore.setVisibility(View.VISIBLE);
						isViewMore = true;
						getAllActivities(startIndex, true);
					} else {
						pbViewMore.setVisibility(View.GONE);
						ConnectionErrorSnackBar
								.showConnectionErrorSnackBar(
										getActivity(),
										0,
										CallLogsList.this,
										"Unable to connect. Try again after enabling the network connection. ", true);
					}
				}
			}
		}

		/**
		 * This method will determine whether the list was scrolled or not.
		 *
		 * @param view        {@link AbsListView}
		 * @param scrollState {@link AbsListView}
		 * @see AbsListView.OnScrollListener#onScrollStateChanged(AbsListView, int)
		 */

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard and makes the snackbar call with an empty message and false when the
		// screen is left.
		AppCommonUtil.hideSoftKeyboard(context, getView());

		ConnectionErrorSnackBar
				.showConnectionErrorSnackBar(
						getActivity(),
						0,
						CallLogsList.this,
						"", false);

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		if(!hidden)
		{
			// The title defaults to the record name; home lists use the passed title and subtitle;
			// advanced search, unless isFrom is "App", shows "Call Logs" over the advanced-search
			// label; other lists get the call-logs label as subtitle.
			actionBarTitle=objectRefName;

			if("home".equals(isFrom) && !isAdvancedSearch)
			{
				actionBarTitle=actionBarTitleString;
				actionBarSubTitle=actionBarSubTitleString;
			}

			if(isAdvancedSearch && !"App".equals(isFrom)){

				actionBarTitle="Call Logs";
				actionBarSubTitle=context.getResources().getString(R.string.advanced_search);
			}
			else if(!"home".equals(isFrom))
				actionBarSubTitle=context.getResources().getString(
						R.string.calllogs_string);

			VelvizaHomePage activity = (VelvizaHomePage) getActivity();
			if(activity != null)
			{
				String actionBarTitleWithCount=actionBarTitle;
				String actionBarSubTitleWithCount=actionBarSubTitle;

				// Outside advanced search the stored totalRecords is appended, e.g. "(0)" before
				// any count has arrived; the same phone, tablet and home rules as onReceiveResult
				// decide which form is shown.
				if(!isAdvancedSearch) {
					actionBarTitleWithCount = actionBarTitle + " (" + totalRecords + ")";
					if(actionBarSubTitle!=null && !"".equals(actionBarSubTitle))
						actionBarSubTitleWithCount=actionBarSubTitle + " (" + totalRecords + ")";
				}

				if(!activity.isTablet() || getParentFragment() == null)
					activity.updateActionBarDetails(actionBarTitleWithCount,actionBarSubTitleWithCount);

				if(activity.isTablet() && "home".equals(isFrom))
				{
					activity.updateActionBarDetails(actionBarTitleWithCount,actionBarSubTitleWithCount);
				}
				else if(!"home".equals(isFrom) && !isAdvancedSearch)
				{
					activity.updateActionBarDetails(actionBarTitle,actionBarSubTitleWithCount);

				}
			}

			// Another screen asks for a refresh by setting "isRefresh" in this fragment's
			// arguments. The flag is cleared, the record id and name are reread, and the fragment
			// named by "fragmentName" is flagged as well. A normal return reloads this list; with
			// "onBackNavigation" that fragment also gets "refresh_page" instead.
			if (getArguments() != null
					&& getArguments().getBoolean("isRefresh", false)) {
				objectRefId = getArguments().containsKey("objectRefId") ? getArguments()
						.getLong("objectRefId") : 0;
				objectRefName = getArguments()
						.containsKey("objectRefName") ? getArguments()
						.getString("objectRefName") : null;
				getArguments().putBoolean("isRefresh", false);

				String fragmentName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : null;

				if(fragmentName!=null)
				{
					Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
					if(fragment!=null)
					{
						fragment.getArguments().putBoolean("isRefresh",true);
					}
				}

				if (!getArguments().getBoolean("onBackNavigation", false)) {
					refreshList();
				} else {
					if (fragmentName != null && !"".equals(fragmentName)) {
						Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
						if (fragment != null) {
							fragment.getArguments().putBoolean("refresh_page", true);
							fragment.getArguments().putBoolean("isRefresh", true);
						}
					}
				}

			}

		}
	}

	private void refreshList() {
		// Reloads everything fetched so far in one request from offset 0: startIndex 50 with
		// numRecords 25 becomes numRecords 75. The larger size stays until onCreateView or the
		// search-mode scroll listener sets it back to 25.
		numRecords = startIndex + numRecords;
		startIndex=0;
		staleCount=25;
		isViewMore = false;

		if (isSearch) {
			getActivitiesBySearchText(searchText);
		} else {
			if (isAdvancedSearch) {
				advanceSearchParams=activitiesCreate.getAdvancedSearchParams();
				if (advanceSearchParams != null)
					getActivitiesByAdvancedSearch(advanceSearchParams);
			}
			else
			{
				getAllActivities(startIndex, isViewMore);
			}
		}

	}

	/**
	 * Adapter that renders the call logs returned by the search APIs.
	 */
	private class CallLogListAdapter extends BaseAdapter
	{
		/**
		 * Renders search results straight from a JSONArray, one object per row.
		 */
		int resource;
		Context context;
		JSONArray callLogList;

		public CallLogListAdapter(Context context, int resource, JSONArray callLogList) {
			this.context = context;
			this.resource = resource;
			this.callLogList = callLogList;
		}

		/**
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			// Counts the array held now, so swapList followed by notifyDataSetChanged shows the
			// current rows.
			return callLogList.length();
		}

		/**
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public JSONObject getItem(int position) {
			return callLogList.optJSONObject(position);
		}

		/**
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			// optLong returns 0 when "activityId" is missing.
			return this.getItem(position).optLong("activityId");
		}

		public void swapList(JSONArray list) {
			// The list reference is replaced, so the adapter has to point to
			// the new array instead of the old one.
			callLogList = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder viewHolder;

			// New rows cache their views in a ViewHolder stored as the view's tag; recycled rows
			// reuse it.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						resource, parent, false);
				viewHolder.activityTitle = (TextView) view
						.findViewById(R.id.item_top_left);
				viewHolder.activityDuration = (TextView) view
						.findViewById(R.id.item_top_right);
				viewHolder.activityDescription= (TextView) view
						.findViewById(R.id.item_bottom_left);
				viewHolder.activityDate = (TextView) view
						.findViewById(R.id.item_bottom_right);
				viewHolder.activityIcon= (ImageView) view
						.findViewById(R.id.list_left_icon);
				viewHolder.activityIcon.setVisibility(View.VISIBLE);

				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}

			JSONObject calls = getItem(position);

			String activityTitle = "";

			String description = calls.optString("description") ;
			String titleHeader = calls.optString("subject");
			String callTypeCodetag = calls.optString("callTypeCode");


			String activityStartDate = calls.optString("startDate");
			String activityDuration = calls.optString("duration");
			String durationTypeName = calls.optString("durationTypeName");

			// Missing or "null" durations are treated as "0".
			if("".equals(activityDuration.trim())|| "null".equalsIgnoreCase(activityDuration.trim()))
				activityDuration="0";

			// Seconds under 60 are shown as they are, e.g. "45 S."; larger values are split by
			// calculateDuration, e.g. "3725" gives "1 H. 2 M. 5 S.", and "0" gives "".
			if("Second(s)".equalsIgnoreCase(durationTypeName.trim())
					|| "Seconds".equalsIgnoreCase(durationTypeName.trim()))
			{
				if(Double.parseDouble(activityDuration)<60 && !"0".equals(activityDuration)) {

					activityDuration = activityDuration + " S.";

				}

				else
					activityDuration = calculateDuration(activityDuration);
			}
			else if("Minute(s)".equalsIgnoreCase(durationTypeName.trim())
					|| "Minutes".equalsIgnoreCase(durationTypeName.trim()))
			{
				// Minutes and hours are converted to seconds first, e.g. 2 minutes becomes 120.0
				// and prints "2 M."; an unknown duration type shows nothing.
				double seconds = new BigDecimal(activityDuration).doubleValue()*60;
				activityDuration = calculateDuration(""+seconds);
			}

			else if("Hour(s)".equalsIgnoreCase(durationTypeName.trim())
					|| "Hours".equalsIgnoreCase(durationTypeName.trim()))
			{
				double seconds = new BigDecimal(activityDuration).doubleValue()*60*60;
				activityDuration = calculateDuration(""+seconds);
			}

			else
			{
				activityDuration = "";
			}

			// Only the first space-separated part of startDate is kept; the time is rebuilt from
			// its own fields.
			String[] dateString = activityStartDate.split(" ");

			String hh = calls.isNull("startTimeHour") ? "" : calls.optString("startTimeHour");
			String mm = calls.isNull("startTimeMinute") ? "" : calls.optString("startTimeMinute");
			String am = calls.optString("startTimeMeridian");

			DecimalFormat mFormat = (DecimalFormat) NumberFormat
					.getNumberInstance(Locale.ENGLISH);
			// Hour and minute are padded to two digits and meridian "1" or "0" becomes PM or AM,
			// e.g. 9, 5 and 1 give "09:05 PM"; null time fields stay empty.
			mFormat.applyPattern("00");
			if(!"".equals(hh))
				hh =mFormat.format(Double.parseDouble(hh));
			if(!"".equals(mm))
				mm = mFormat.format(Double.parseDouble(mm));
			if("1".equals(am))
				am="PM";
			else if("0".equals(am))
				am = "AM";



			activityStartDate = dateString[0]+" "+hh+":"+mm+" "+am;


			String fontColor="";
			if(calls.has("textColor"))
				fontColor=calls.optString("textColor");

			String bgColor="";
			if(calls.has("bgColor"))
				bgColor=calls.optString("bgColor");

			// A colour of 0 from appUtil.getColor counts as unset, falling back to a white
			// background and black text.
			int fontColorInt=appUtil.getColor(fontColor);
			int bgColorInt=appUtil.getColor(bgColor);
			if(bgColorInt ==0)
			{
				view.setBackgroundColor(Color.WHITE);
			}
			else
			{
				view.setBackgroundColor(bgColorInt);
			}

			if(fontColorInt ==0)
			{
				viewHolder.activityTitle.setTextColor(Color.BLACK);
				viewHolder.activityDuration.setTextColor(Color.BLACK);
				viewHolder.activityDescription.setTextColor(Color.BLACK);
				viewHolder.activityDate.setTextColor(Color.BLACK);
			}
			else
			{
				viewHolder.activityTitle.setTextColor(fontColorInt);
				viewHolder.activityDuration.setTextColor(fontColorInt);
				viewHolder.activityDescription.setTextColor(fontColorInt);
				viewHolder.activityDate.setTextColor(fontColorInt);
			}

			activityTitle = titleHeader ;
			viewHolder.activityTitle.setText(activityTitle);

			viewHolder.activityDuration.setText(activityDuration);

			viewHolder.activityDescription.setText(description);

			viewHolder.activityDate.setText(activityStartDate);
			callTypeCodetag = callTypeCodetag.trim();
			// Call type "0" shows the incoming icon and "1" the outgoing one.
			if("0".equals(callTypeCodetag))
			{
				viewHolder.activityTitle.setCompoundDrawablePadding(10);
				viewHolder.activityIcon.setImageResource(R.drawable.incomming);
			}
			else if("1".equals(callTypeCodetag))
			{
				viewHolder.activityTitle.setCompoundDrawablePadding(10);
				viewHolder.activityIcon.setImageResource(R.drawable.outgoing);
			}

			return view;
		}

		/**
		 * Holds the five row views looked up once per inflated row.
		 */
		private class ViewHolder {
			TextView activityTitle;
			TextView activityDuration;
			TextView activityDescription;
			TextView activityDate;
			ImageView activityIcon;

		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle arg1) {
		// Same selection and sort as the cache check in onCreateView, so the loader reads the same
		// rows.
		final String selectionClause = "list_identifier=?";
		final String sortOrder = "sort_field_value ASC";
		final String[] selectionArgs = new String[] {listIdentifier};
		return new CursorLoader(getActivity(), ListHelper.CALLLOG_LIST_URI,
				CALL_LOG_COLUMNS, selectionClause, selectionArgs, sortOrder);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Rows hide the progress container; no rows while offline show the empty message;
		// otherwise the progress stays until onReceiveResult.
		if (cursor.getCount()>0) {
			rlProgressContainer.setVisibility(View.GONE);
			listContainer.setVisibility(View.VISIBLE);
		}
		else if(!commonUtil.isConnectingToInternet())
		{
			srlCallLogListNoMessage.setVisibility(View.VISIBLE);
		}
		listAdapter.swapCursor(cursor);
	}
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Releases the cursor from the adapter when the loader is reset.
		listAdapter.swapCursor(null);
	}

	/**
	 * Columns the loader requests from the call-log provider.
	 */
	protected final String[] CALL_LOG_COLUMNS = {"_id",
			"list_identifier","object_id","object_data", "last_query_date","sort_field_value"};

	@Override
	public void onMessageClick(Parcelable parcelable, Bundle bundle) {
		// A tap on the error snackbar repeats the mode's last request: the text search, the
		// advanced search read again from the form, or the list page at the current offset, with
		// the footer spinner for a view-more page.
		if (isSearch) {
			getActivitiesBySearchText(searchText);
		} else if(isAdvancedSearch) {
			advanceSearchParams=activitiesCreate.getAdvancedSearchParams();
			if (advanceSearchParams != null)
				getActivitiesByAdvancedSearch(advanceSearchParams);
		}

		else {
			if (isViewMore)
				pbViewMore.setVisibility(View.VISIBLE);
			getAllActivities(startIndex, isViewMore);
		}
	}

	private class PullToRefresh implements SwipeRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh() {
			// Reloads from offset 0 as a normal load, not a view-more page; onReceiveResult stops
			// the refresh spinner.
			getAllActivities(0, false);
		}
	}


}
