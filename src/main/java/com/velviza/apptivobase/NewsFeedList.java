/*
 * Shows a paged feed of wall entries for the home page (objectId 0), for one app, or for one
 * record (objectRefId), and lets the user post, like, filter, search and follow links inside
 * entries. onCreateView reads the argument bundle, wires the views and sends the first combined
 * request. Every server call goes through commonUtil.executeHttpCall with this fragment as the
 * callback, and onHttpResponse dispatches on the service name to rebuild or extend the shared
 * wallContents list behind the WallContentData adapter. Paging is driven by the scroll listener,
 * guarded by isTriggered and isEnd, and sends lastEntryId as a cursor. Entry text is built in two
 * steps: replaceMessageObjects swaps placeholders for marker-wrapped names, and getView turns each
 * marker pair into a styled or clickable span whose clicks pass an access check before a detail
 * page opens.
 */
package com.velviza.apptivobase;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.WallComments;
import com.velviza.apptivobase.data.WallContents;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.ImageLoader;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customviews.FloatingActionButton;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three callbacks: OnHttpResponse receives every server reply of this fragment,
 * OnAppClick opens an object page, and the action-expand listener ties the toolbar search item to
 * the back stack.
 */
public class NewsFeedList extends Fragment implements
		OnHttpResponse, OnAppClick, MenuItemCompat.OnActionExpandListener {

	// DefaultConstants instance.
	DefaultConstants defaultConstants;

	/**
	 * Hosting activity, cast from getActivity() in onCreateView; used to switch fragments, to
	 * update the action bar and to ask whether the device is a tablet.
	 */
	VelvizaHomePage velvizaHomePage;
	/**
	 * Assigned only in the onCreateView branch for objects that are not given the floating menu,
	 * so it stays null for the other four objects.
	 */
	FloatingActionButton floatingActionButton;
	/**
	 * Header label shown above the list only when a search response arrives in a search list.
	 */
	TextView tvSearchLabel;
	/**
	 * Entries of the app filter spinner, rebuilt on each first-load response; an "All Apps" entry
	 * with an empty id is added before the list is sorted.
	 */
	List<DropDown> appsList = null;
	/**
	 * Entries of the employee filter spinner; position 0 is always a "People" entry with an empty
	 * id, followed by one entry per employee.
	 */
	List<DropDown> employeelist;
	Context context;
	View view;
	MessageLogger logger;
	/**
	 * Wall entry id of the row most recently bound in getView; both page requests send it as the
	 * wallEntryId cursor when the list is scrolled to the bottom.
	 */
	String lastEntryId;
	/**
	 * Server time taken from the currentDate of the latest response; getTimeAgo measures each
	 * entry's age against it instead of the device clock.
	 */
	String currentTime;
	ListView newsFeedListview;
	TextView noMessages;
	private EditText etPost;
	private LinearLayout llFilterContainer;
	private TextView tvDateFrom, tvDateTo;
	/**
	 * Current search text; it is sent by every wallMessages call made from paging and shown in the
	 * search subtitle.
	 */
	String searchText = "";
	String analyticsScreenName = "";
	/**
	 * Caller tag from the arguments, compared with values such as "home", "appHome" and "App" to
	 * choose navigation, menus and the detail fragment type; null when not given.
	 */
	String isFrom = "";
	/**
	 * Record name from the arguments, used as the action bar title; the value "News Feed"
	 * suppresses the subtitle in onHiddenChanged.
	 */
	String objectRefName;
	/**
	 * Created by the WallContentData constructor, so it is null until the first adapter is built.
	 */
	ImageLoader imageLoader;
	private Spinner spApps, spEmployees;
	/**
	 * Spinner positions saved on Apply; 0 is the first, unfiltered entry of each spinner. With
	 * both at 0 and both saved dates empty, paging uses wallMessages instead of the filtered
	 * request.
	 */
	int appSpinnerId = 0, employeeSpinneeId = 0;
	/**
	 * Date texts captured on Apply, which define the date filter for later pages.
	 */
	String fromDateFilter = "", toDateFilter = "";
	/**
	 * Ids of the object last clicked in an entry, set just before the access check that opens it.
	 */
	String selectedObjectId = null;
	String selectedObjectRefId = null;
	String searchSubTitle = null;
	private View searchHeaderDivider;

	private SearchView svSearch;
	private MenuItem searchItem;

	/**
	 * App object of this feed; 0 means the home feed and is sent to the server as a null value.
	 */
	long objectId = 0l;
	/**
	 * Record of this feed; 0 means the feed covers the whole app or home page, and a non-zero
	 * value makes names of this same record render bold instead of as links.
	 */
	long objectRefId = 0l;
	long extendedObjectId = 0l;
	/**
	 * List adapter; it reads the same list object as wallContents, so changes to that list
	 * followed by notifyDataSetChanged update the rows.
	 */
	WallContentData wallContentData;
	/**
	 * Rows of the feed; replaced on each first load, cleared and refilled by new searches and
	 * filters, appended to by pages, and edited in place by like and post replies.
	 */
	List<WallContents> wallContents;
	AppCommonUtil commonUtil = null;
	/**
	 * Object ids, as strings, of apps whose names in an entry may become links; built once in
	 * onCreateView and compared with the string ids from the server.
	 */
	List<String> classObjects = null;
	/**
	 * Set once a page response adds no entry to a non-empty list; the scroll listener then stops
	 * asking for more.
	 */
	boolean isEnd = false;
	private String selectedToken;
	private WallContents selectedWallContents;
	/**
	 * Starts true so no page is requested before the first load; set true when a page request goes
	 * out and back to false when its reply is handled.
	 */
	boolean isTriggered = true;
	/**
	 * True while a next-page request is pending, so its reply appends to the list instead of
	 * clearing it; each reply resets it.
	 */
	boolean isViewMore = false;
	boolean isSearch = false;
	boolean isFromActivitiesList = false;
	boolean isFromOtherApp;
	/**
	 * Whether a filter was applied last; chooses the filled or empty filter icon in the toolbar
	 * and the tablet action bar.
	 */
	boolean isFilter = false;
	boolean isFromAppViewPage = false;
	boolean isFromActivityViewPage = false;
	List<String> implementedApps = null;
	/**
	 * Only gates the date reformatting in getCommentsData.
	 */
	boolean isGetComments = false;
	/**
	 * Set on Apply; wallMessages sends no cursor while it is set, and the next search or filter
	 * reply reattaches the adapter and clears it.
	 */
	boolean isFromFilter = false;
	/**
	 * Row index of the last like or comments click; likeComment falls back to it when the reply's
	 * entry id matches no row.
	 */
	int likeposition;
	/**
	 * Association label from the arguments; Task, Call Logs and Calendar are prefixed with the
	 * home page label in onCreateView.
	 */
	String associationType;
	private boolean isCustomApp;
	private boolean isExtendedApp;
	/**
	 * Read from the is_tablet boolean resource, so it follows the resource qualifiers of the
	 * device.
	 */
	private boolean isTablet = false;

	/**
	 * Builds the view, reads the arguments, sends the first load and wires every listener.
	 * getArguments() is used without a null check, so the fragment must be created with a bundle;
	 * each key in it is optional and falls back to 0, false or null.
	 */
	@Override
	public View onCreateView(LayoutInflater myInflater,
			ViewGroup myContainer, Bundle myBundle) {
		// Set the layout view of the fragment.
		view = myInflater.inflate(R.layout.newsfeed_view,
				myContainer, false);

		// Initialize the DefaultConstants instance.
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();

		// Get the instance of MessageLogger.
		logger = MessageLogger.getLoggerInstance();

		// Get the newsFeed  instance.
		newsFeedListview = (ListView) view
				.findViewById(R.id.newsfeed_wall);

		// Get the post instance.
		etPost = (EditText) view
				.findViewById(R.id.et_post);

		// Final so the text watcher and click listener below can use it.
		final ImageView ivPostAction = (ImageView) view
				.findViewById(R.id.iv_post_action);

		llFilterContainer = (LinearLayout) view
				.findViewById(R.id.ll_filter_container);
		Button btnApply = (Button) view
				.findViewById(R.id.bt_apply);
		Button btnCancel = (Button) view
				.findViewById(R.id.bt_cancel);
		tvDateFrom = (TextView) view
				.findViewById(R.id.tv_value_from);
		tvDateTo = (TextView) view
				.findViewById(R.id.tv_value_to);
		spApps = (Spinner) view.findViewById(R.id.sp_apps);
		spEmployees = (Spinner) view
				.findViewById(R.id.sp_employees);

		// Disable the post action until a message is entered.
		ivPostAction.setEnabled(false);

		// Get the noMessages instance.
		noMessages = (TextView) view
				.findViewById(R.id.no_messages);
		tvSearchLabel = (TextView) view.findViewById(R.id.tv_search_label);

		searchHeaderDivider = view
				.findViewById(R.id.search_header_divider);

		// Get the context of the current fragment.
		context = this.getActivity();
		// Initialize the AppCommonUtil class..
		commonUtil = new AppCommonUtil(context);

		// Get the VelvizaHome Instance.
		velvizaHomePage = (VelvizaHomePage) getActivity();
		// Implementation of main apps.
		classObjects = new ArrayList<String>();
		implementedApps = new ArrayList<String>();
		// Ids go in as toString() so they can be compared with the string ids that the server
		// sends for each entry.
		classObjects.add(AppConstants.OBJECT_CUSTOMERS.toString());
		classObjects.add(AppConstants.OBJECT_CONTACTS.toString());
		classObjects.add(AppConstants.OBJECT_OPPORTUNITIES.toString());
		classObjects.add(AppConstants.OBJECT_LEADS.toString());
		implementedApps.add("Customers");
		implementedApps.add("Contacts");
		implementedApps.add("Leads");
		implementedApps.add("Opportunities");

		// Implementation of apps.
		classObjects.add(AppConstants.OBJECT_CASES.toString());
		classObjects.add(AppConstants.OBJECT_ESTIMATES.toString());
		classObjects.add(AppConstants.OBJECT_WORKODERS.toString());
		classObjects.add(AppConstants.OBJECT_TIMESHEETS.toString());
		classObjects.add(AppConstants.OBJECT_EXPENSE_REPORT.toString());
		classObjects.add(AppConstants.OBJECT_ORDERS.toString());
		classObjects.add(AppConstants.OBJECT_PROJECTS.toString());
		classObjects.add(AppConstants.OBJECT_SUPPLIER.toString());
		classObjects.add(AppConstants.OBJECT_MOVE_TRANSACTION.toString());
		classObjects.add(AppConstants.OBJECT_PURCHASE_ORDERS.toString());
		classObjects.add(AppConstants.OBJECT_RECEIVING.toString());
		classObjects.add(AppConstants.OBJECT_PROPERTIES.toString());
		implementedApps.add("Expense Reports");
		implementedApps.add("Cases");
		implementedApps.add("Estimates");
		implementedApps.add("Work Orders");
		implementedApps.add("Timesheets");
		implementedApps.add("Orders");
		implementedApps.add("Projects");
		implementedApps.add("Suppliers");
		implementedApps.add("Move Transactions");
		implementedApps.add("Purchase Orders");
		implementedApps.add("Receiving");
		implementedApps.add("Properties");

		classObjects.add(AppConstants.OBJECT_INVOICE.toString());
		implementedApps.add("Invoices");

		// Get arguments through the bundle.
		Bundle arguments = getArguments();
		// Each value is read only when its key exists, so a missing key gives 0, null or false
		// rather than the bundle's own default.
		objectId = (arguments.containsKey("objectId")) ? arguments
				.getLong("objectId") : 0l;
		objectRefId = (arguments.containsKey("objectRefId")) ? arguments
				.getLong("objectRefId") : 0l;
		objectRefName = (arguments.containsKey("objectRefName")) ? arguments
				.getString("objectRefName") : null;
		isFromActivitiesList = (arguments.containsKey("isFromActivitiesList")) ? arguments
				.getBoolean("isFromActivitiesList") : false;
		isFromOtherApp = (arguments.containsKey("isFromOtherApp")) ? arguments
				.getBoolean("isFromOtherApp") : false;
		isFrom = (arguments.containsKey("isFrom")) ? arguments
				.getString("isFrom") : null;
		isFromAppViewPage = arguments.containsKey("isAppViewPage") ? arguments
				.getBoolean("isAppViewPage") : false;
	    isFromActivityViewPage = arguments.containsKey("isActivityViewPage") ? arguments
				.getBoolean("isActivityViewPage") : false;
		associationType = arguments.containsKey("associationType") ? arguments
				.getString("associationType") : null;
		isSearch = arguments.containsKey("isSearch") ? arguments
				.getBoolean("isSearch") : false;
		extendedObjectId = (arguments.containsKey("extendsAppId")) ? arguments
				.getLong("extendsAppId") : 0l;
		isCustomApp = arguments.containsKey("isCustomApp")
				&& arguments.getBoolean("isCustomApp");
		isExtendedApp = arguments.containsKey("isExtendedApp")
				&& arguments.getBoolean("isExtendedApp");
		// Read here because the context is needed; used for the floating button, the tablet action
		// bar and Apply.
		isTablet = context.getResources().getBoolean(R.bool.is_tablet);
		// Keeps the soft keyboard hidden when the window takes focus, even though the post box can
		// be focused.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The app filter spinner is shown only on the home feed, where objectId is 0.
		spApps.setVisibility(View.GONE);
		if (objectId == 0l) {
			spApps.setVisibility(View.VISIBLE);
			analyticsScreenName = getResources().getString(R.string.homepage);
		} else if (!"".equals(commonUtil
				.getObjectToApp(String.valueOf(objectId)))) {
			analyticsScreenName = commonUtil.getObjectToApp(String
					.valueOf(objectId));
		}
		// Example: associationType "Task" becomes the home page label followed by ": Task", which
		// matches none of the checks below, so the analytics name ends with ": Collaboration ".
		if ("Task".equals(associationType) || "Call Logs".equals(associationType) || "Calendar".equals(associationType)) {
			associationType = getResources().getString(R.string.homepage)
					+ ": " + associationType;
		}
		// Tasks, Notes and the other plain labels are matched case-insensitively; any other
		// non-null value names the screen as that value plus ": Collaboration ".
		if(associationType != null){
			if ("Emails".equalsIgnoreCase(associationType)) {
				analyticsScreenName = getResources().getString(
						R.string.email_label_string);
			} else if ("Follow Ups".equalsIgnoreCase(associationType)) {
				analyticsScreenName = getResources().getString(
						R.string.followUp);
			} else if ("Tasks".equalsIgnoreCase(associationType)) {
				analyticsScreenName = getResources().getString(R.string.task);
			} else if ("Call logs".equalsIgnoreCase(associationType)) {
				analyticsScreenName = getResources()
						.getString(R.string.calllog);
			} else if ("Notes".equalsIgnoreCase(associationType)) {
				analyticsScreenName = getResources().getString(R.string.note);
			} else if ("Documents".equalsIgnoreCase(associationType)) {
				analyticsScreenName = getResources()
						.getString(R.string.document);
			} else {
				analyticsScreenName = associationType + ": Collaboration ";
			}
		}
		AppAnalyticsUtil.setAnalytics(analyticsScreenName + ": "
				+ getResources().getString(R.string.news_feed_string));
		// On app home the tablet action bar inside the layout is set up at once.
		if ("appHome".equals(isFrom)) {
			updateActivityActionView();
		}
		// Get all employees.
		getAllEmployeesAndAppsNameAndWallMessages();
		// A list opened from an activities list or a search shows no post box; a search list also
		// asks for its results right away.
		if (isFromActivitiesList) {
			searchText = (arguments.containsKey("searchText")) ? arguments
					.getString("searchText") : "";
			if (isSearch) {
				// This request is sent after the first load, so both replies arrive; the
				// first-load reply keeps a search list hidden until this one shows it.
				wallMessages(searchText);
			}
			etPost.setVisibility(View.GONE);
			ivPostAction.setVisibility(View.GONE);
		} else {
			etPost.setVisibility(View.VISIBLE);
			ivPostAction.setVisibility(View.VISIBLE);
		}
		// onHiddenChanged is not called when the fragment first appears, so it is called here to
		// set the action bar title and subtitle and to check the refresh flag.
		onHiddenChanged(false);
		newsFeedListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible. Example: with 25 rows and 20 visible,
				// firstVisibleItem 5 gives 5 + 20 = 25. A list under 25 rows means the first page
				// was short, so nothing more is asked.
				if (((firstVisibleItem + visibleItemCount) == totalItemCount)
						&& !isEnd
						&& !isTriggered
						&& newsFeedListview.getCount() >= 25) {
					// Set before the request so the repeated onScroll calls while the reply is
					// pending send no second page request.
					isTriggered = true;
					isViewMore = true;
					// Pages keep the mode of the last load: the plain or search request when no
					// filter value is saved, otherwise the filtered request with the saved
					// positions and dates.
					if (appSpinnerId == 0 && employeeSpinneeId == 0
							&& "".equals(fromDateFilter)
							&& "".equals(toDateFilter)) {
						wallMessages(searchText);
					} else {
						getWallMessagesBySelectedEmployeeIds();
					}
				}
			}
		});
		/**
		 * Add the text watcher to the EditText.
		 */
		etPost.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace alone doesn't count, so "   " keeps the post button disabled.
				if (etPost.getText().toString().trim().length() != 0) {
					ivPostAction.setEnabled(true);
				} else {
					ivPostAction.setEnabled(false);
				}
			}
		});
		ivPostAction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// createWallMessage reads the text now; the postWallAction reply clears the box
				// and adds the entry on top.
				createWallMessage();
				getActivity().invalidateOptionsMenu();
			}
		});
		tvDateFrom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				DatePicker datePicker = new DatePicker(tvDateFrom, true, null);
				datePicker.show(getFragmentManager(), "datePicker");
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						tvDateFrom.setEnabled(true);
					}
				}, 100);

			}
		});

		tvDateTo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				DatePicker datePicker = new DatePicker(tvDateTo, true, null);
				datePicker.show(getFragmentManager(), "datePicker");
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						tvDateTo.setEnabled(true);
					}
				}, 100);

			}
		});
		// The user's date format is read once when the view is built; Apply parses both date
		// fields with it.
		final String userDateFormat = defaultConstants.getUserData()
				.getDateFormat();
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Cancel only hides the panel and clears the fields; the filter already saved by
				// an earlier Apply stays in force for paging.
				llFilterContainer.setVisibility(View.GONE);
				tvDateFrom.setText("");
				tvDateTo.setText("");
			}
		});
		btnApply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Locale.ENGLISH keeps month names and markers in the user format parseable
				// whatever the device locale.
				SimpleDateFormat sdf = new SimpleDateFormat(userDateFormat,
						Locale.ENGLISH);
				try {
					// The order check runs only when both dates are filled. A parse failure is
					// logged and Apply goes on with the texts as they are.
					if (!"".equals(tvDateFrom.getText().toString())
							&& !"".equals(tvDateTo.getText().toString())) {
						Date fromDate = sdf.parse(tvDateFrom.getText()
								.toString());
						Date toDate = sdf.parse(tvDateTo.getText().toString());
						if (toDate.before(fromDate)) {
							new AlertDialogUtil().alertDialogBuilder(context,
									"To date should not be less than From date",
									Toast.LENGTH_LONG, null, null, 0, null);
							return;
						}
					}
				} catch (ParseException e) {
					Log.d("NewsFeedList::", "onClick: " + e.getMessage());
				}
				// Apply starts a fresh result set. The paging flags are reset, isTriggered holds the
				// next page until the fresh set comes, and isFromFilter keeps wallMessages from
				// sending a cursor.
				isEnd = false;
				isTriggered = true;
				isViewMore = false;
				isFromFilter = true;
				// Keep the selected app and reset the spinner.
				if (spApps.getAdapter() != null) {
					// The selected position is saved and the spinner reset to its first entry; the
					// saved position is later read back with getItemAtPosition, which still works
					// because the adapter is unchanged.
					appSpinnerId = spApps.getSelectedItemPosition();
					spApps.setSelection(0);
				}
				// Keep the selected employee and reset the spinner.
				if (spEmployees.getAdapter() != null) {
					employeeSpinneeId = spEmployees.getSelectedItemPosition();
					spEmployees.setSelection(0);
				}
				// Keep the entered dates for later pages.
				fromDateFilter = tvDateFrom.getText().toString();
				toDateFilter = tvDateTo.getText().toString();

				// The first branch reloads through wallMessages with no search text and clears
				// isFilter; the other runs the filtered request with the saved values and sets
				// isFilter.
				if (appSpinnerId == 0 && employeeSpinneeId == 0
						&& "".equals(tvDateFrom.getText())
						&& "".equals(tvDateTo.getText())) {
					isFilter = false;
					isViewMore = false;
					wallMessages("");
				} else {
					getWallMessagesBySelectedEmployeeIds();
					isFilter = true;
				}
				// On tablets opened from app home the in-layout action bar is rebuilt so its
				// filter icon follows isFilter.
				if(isTablet){
					if("appHome".equals(isFrom)){
						updateActivityActionView();
					}
				}
				// Rebuilding the menu redraws the toolbar filter icon for the new isFilter, and
				// onCreateOptionsMenu also hides the panel.
				getActivity().invalidateOptionsMenu();
				llFilterContainer.setVisibility(View.GONE);
				// The date fields are cleared once the request has been built. The dates saved
				// above keep filtering later pages.
				tvDateFrom.setText("");
				tvDateTo.setText("");
			}
		});

		// Show Floating Button.
		if (AppConstants.OBJECT_EXPENSE_REPORT.longValue() != objectId &&
				AppConstants.OBJECT_ESTIMATES.longValue() != objectId &&
				AppConstants.OBJECT_TIMESHEETS.longValue() != objectId &&
				AppConstants.OBJECT_PROJECTS.longValue() != objectId) {
			// This branch runs when objectId is none of expense reports, estimates, timesheets or
			// projects. For those four objects, tablets get the floating menu instead, and only
			// with the CREATE privilege on objectId.
			floatingActionButton = (FloatingActionButton) view
					.findViewById(R.id.fab_createaction);
			// The button colour comes from the primary colour resource.
			int color = getResources().getColor(R.color.primary);
			floatingActionButton.setColor(color);
			// The button is shown only on tablets, and not for the home, App or search callers.
			if(isTablet) {
				if (!"home".equals(isFrom) && !"App".equals(isFrom) && !isSearch) {
					floatingActionButton.setVisibility(View.VISIBLE);
				}
			}
			floatingActionButton.setOnClickListener(new View.OnClickListener() {
				@Override
					public void onClick(View v) {
						// Open the create page of the current object.
						String tagName = velvizaHomePage.isTablet() ? getParentFragment().getTag(): getTag();
						// Invoices open a choice of create options; other objects go straight to
						// their create page.
						if(objectId == AppConstants.OBJECT_INVOICE.longValue()){
							AppUtil.showInvoiceCreateOption(context, tagName);
						}
						else {
							AppUtil.switchObjectCreate(objectId, context, tagName, null, null);
						}
				}
			});
		} else if (AppUtil.checkPrivilege(objectId,"CREATE", null)) {
			if(isTablet) {
				if (!"home".equals(isFrom) && !"App".equals(isFrom) && !isSearch) {
					String tagName = velvizaHomePage.isTablet() ? getParentFragment().getTag() : getTag();
					AppUtil.loadFloatingMenu(context, view, objectId, tagName, "NewsFeed");
				}
			}
		}
		return view;
	}

	/**
	 * Sets up the action bar inside the layout, used on tablets when opened from an app view page
	 * or app home: filter icon, filter toggle and search box. On any other device or caller the
	 * container is hidden and nothing else is wired.
	 */
	private void updateActivityActionView() {
		View activityActionView = view.findViewById(R.id.activity_actions_container);
		if((isFromAppViewPage || "appHome".equals(isFrom)) && velvizaHomePage.isTablet()){
			activityActionView.setVisibility(View.VISIBLE);
		} else{
			activityActionView.setVisibility(View.GONE);
			return;
		}
		ImageView ivAdd = (ImageView)activityActionView.findViewById(R.id.iv_new);
		ivAdd.setVisibility(View.GONE);
		ImageView ivFilter = (ImageView)activityActionView.findViewById(R.id.iv_filter);
		// Filled icon while a filter is applied, empty otherwise.
		if(isFilter){
			ivFilter.setImageResource(R.drawable.ic_action_filter_filled_grey);
		} else {
			ivFilter.setImageResource(R.drawable.ic_action_filter_empty_grey);
		}

		// Lists opened from an activities list or a search offer no filter.
		if(isFromActivitiesList){
			ivFilter.setVisibility(View.GONE);
		} else {
			ivFilter.setVisibility(View.VISIBLE);
			ivFilter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (llFilterContainer.getVisibility() == View.GONE) {
						llFilterContainer.setVisibility(View.VISIBLE);
					} else {
						llFilterContainer.setVisibility(View.GONE);
					}
				}
			});
		}

		svSearch = (SearchView)activityActionView.findViewById(R.id.sv_search);
		svSearch.setQueryHint(context.getResources().getString(R.string.search_news_feed));
		svSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String searchText) {
				// The query is trimmed and the box emptied right after submit, so the next search
				// starts blank.
				searchNewsFeed(searchText.trim());
				svSearch.setQuery("", false);
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needed so the fragment's onCreateOptionsMenu and onOptionsItemSelected are called.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if("appHome".equals(isFrom) && velvizaHomePage.isTablet()){
			return;
		}
		// The home page menu is inflated only when not inside a view page; the items looked up
		// below must then already be in the menu.
		if (!isFromActivityViewPage && !isFromAppViewPage) {
			inflater.inflate(R.menu.home_page_menu, menu);
		}
		searchItem = menu.findItem(R.id.action_search);
		searchItem.setVisible(true);
		searchItem.setTitle(context.getResources().getString(R.string.search_news_feed));
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		MenuItem createItem = menu.findItem(R.id.action_create);
		MenuItem filter = menu.findItem(R.id.action_filter);
		MenuItem advancedSearch = menu.findItem(R.id.action_advanced_search);
		// Create and advanced search are never offered from the feed.
		createItem.setVisible(false);
		advancedSearch.setVisible(false);
		// To check is from activities list need to hide filter option.
		if (isFromActivitiesList) {
			filter.setVisible(false);
		} else {
			filter.setVisible(true);
		}
		if (isFilter) {
			filter.setIcon(R.drawable.ic_action_filter_filled);
		} else {
			filter.setIcon(R.drawable.ic_action_filter_empty);
		}
		// Each menu rebuild, for example after Apply, closes an open filter panel.
		if (llFilterContainer.getVisibility() == View.VISIBLE) {
			llFilterContainer.setVisibility(View.GONE);
		}

		/* Get SearchView object.*/
		androidx.appcompat.widget.SearchView searchView = (androidx.appcompat.widget.SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setQueryHint(context.getResources().getString(R.string.search_news_feed));

		// With this fragment as the expand listener, collapsing the search item of a search list
		// pops it off the back stack.
		MenuItemCompat.setOnActionExpandListener(searchItem, this);
		MenuItemCompat.setActionView(searchItem, searchView);

		// A search list opens with the query shown in an expanded box, but with focus cleared and
		// the keyboard hidden.
		if(isSearch){
			searchView.setIconified(false);
			searchItem.expandActionView();
			searchView.setQuery(this.searchText,false);
			searchView.clearFocus();
			AppCommonUtil.hideSoftKeyboard(context, searchView);
		}

		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View queryTextView, boolean hasFocus) {
				if (hasFocus) {
					// The keyboard is shown 200 ms after the box takes focus; isAdded() is checked
					// because the fragment may be detached by then.
					queryTextView.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (isAdded()) {
								InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
								if (imm != null) {
									imm.showSoftInput(queryTextView.findFocus(), 0);
								}
							}
						}
					}, 200);
				}
			}
		});

		/* attach setOnQueryTextListener */
		searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Perform the action.
				searchNewsFeed(query.trim());
				return false;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				return false;
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if("appHome".equals(isFrom)){
			velvizaHomePage.isTablet();
		}
		if (searchItem != null && searchItem.isActionViewExpanded()) {
			searchItem.collapseActionView();
		}
		switch (item.getItemId()) {
			case R.id.action_filter:
				// Opening the panel clears both date fields; closing it keeps them.
				if (llFilterContainer.getVisibility() == View.GONE) {
					llFilterContainer.setVisibility(View.VISIBLE);
					tvDateFrom.setText("");
					tvDateTo.setText("");
				} else {
					llFilterContainer.setVisibility(View.GONE);
				}
				break;
			case R.id.action_search:
				if (llFilterContainer.getVisibility() == View.VISIBLE) {
					llFilterContainer.setVisibility(View.GONE);
				}
				break;
			// Up navigation: a normal or search list goes back for the home and appHome callers
			// and does nothing when isFrom is null; a list from another app switches the home page
			// to this object.
			case android.R.id.home:
				if (!isFromOtherApp || isSearch) {
					String isFrom = this.isFrom;
					if (isFrom == null) {
						break;
					}
					if ("home".equals(isFrom) || "appHome".equals(isFrom)) {
						getActivity().onBackPressed();
					}
				} else {
					VelvizaHomePage homePage = (VelvizaHomePage) getActivity();
					if(homePage != null) {
						homePage.switchHomePage(objectId, null, null, 0l, null);
					}
				}
				break;

			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Searches the news feed, either in place or in a new search fragment.
	 */
	private void searchNewsFeed(String searchText) {
		this.searchText = searchText;
		// A search list reruns the search in place with isEnd reset; any other list pushes a new
		// search list with isFromActivitiesList and isSearch set, whose onCreateView runs the
		// search.
		if (isFromActivitiesList && isSearch) {
			isEnd = false;
			wallMessages(this.searchText);
		} else {
			switchNewsFeedList(true, true, false, "Search");
		}
	}

	/**
	 * Switches to a new news feed list with the given search state.
	 */
	private void switchNewsFeedList(boolean isFromActivitiesList,
			boolean isSearch, boolean isFilter, String searchName) {
		// The new list gets this list's object, record and search text. fragmentName carries the
		// parent's tag when there is a parent, so refresh flags reach the list that contains this
		// one.
		Bundle bundle = new Bundle();
		bundle.putLong("objectId", objectId);
		bundle.putLong("objectRefId", objectRefId);
		bundle.putString("objectRefName",objectRefName);
		bundle.putBoolean("isFromActivitiesList", isFromActivitiesList);
		bundle.putBoolean("isSearch", isSearch);
		bundle.putBoolean("isFilter", isFilter);
		bundle.putString("searchText", this.searchText);
		String tagName = getTag();
		bundle.putString("fragmentName", getParentFragment() != null ? getParentFragment().getTag() : tagName);
		NewsFeedList newsFeedList = new NewsFeedList();
		newsFeedList.setArguments(bundle);
		VelvizaHomePage homePage = (VelvizaHomePage) getActivity();
		if(homePage != null) {
			homePage.switchFragment(newsFeedList, "NewsFeedSearch", true);
		}
	}

	/**
	 * First-load request: employees, app names and the first 25 wall entries in one call, handled
	 * under the same name in onHttpResponse, where the list, adapter and spinners are replaced.
	 */
	private void getAllEmployeesAndAppsNameAndWallMessages() {
		ConnectionList connectionList = new ConnectionList();
		// Add sessionKey
		connectionList.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));

		// Add object Id
		if (objectId == 0l) {
			// Zero ids are sent as null values rather than "0".
			connectionList.add(new VelvizaNameValuePair("objectId", null));
		} else {
			connectionList.add(new VelvizaNameValuePair("objectId", String
					.valueOf(objectId)));
		}
		// Add objectRefId
		if(objectRefId == 0l) {
			connectionList.add(new VelvizaNameValuePair("objectRefId", null));
		} else {
			connectionList.add(new VelvizaNameValuePair("objectRefId", String
					.valueOf(objectRefId)));
		}
		// Add number of messages.
		connectionList.add(new VelvizaNameValuePair("numMessages", String
				.valueOf(25)));
		// objectList is sent as the four-letter text "null", not as a null value.
		connectionList.add(new VelvizaNameValuePair("objectList", "null"));

		commonUtil.executeHttpCall(context,
				"dao/newsfeed?a=getAllEmployeesAndAppsNameAndWallMessages", connectionList,
				this, "get", "getAllEmployeesAndAppsNameAndWallMessages", false);
	}

	/**
	 * Get Wall Messages.
	 */
	private void wallMessages(String searchText) {
		// Sends the search text, the object and record ids and, for a next page, the cursor; 25
		// entries per call. The reply is handled as viewMoreAndSearchAction.
		ConnectionList connectionList = new ConnectionList();
		// Add sessionKey
		connectionList.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("searchText", searchText.trim()));

		// Add object Id
		if (objectId == 0l) {
			connectionList.add(new VelvizaNameValuePair("objectId", null));
		} else {
			connectionList.add(new VelvizaNameValuePair("objectId", String
					.valueOf(objectId)));
		}
		// Add objectRefId
		if(objectRefId == 0l) {
			connectionList.add(new VelvizaNameValuePair("objectRefId", null));
		} else {
			connectionList.add(new VelvizaNameValuePair("objectRefId", String
					.valueOf(objectRefId)));
		}

		// Add wallEntryId
		if (isViewMore && !isFromFilter) {
			connectionList.add(new VelvizaNameValuePair("wallEntryId",
					lastEntryId));
			connectionList
					.add(new VelvizaNameValuePair("getLatest", "false"));
		}
		connectionList.add(new VelvizaNameValuePair("objectList", "null"));
		connectionList.add(new VelvizaNameValuePair("numMessages", String
				.valueOf(25)));
		commonUtil.executeHttpCall(context,
				"dao/newsfeed?a=wallMessages", connectionList, this,
				"post", "viewMoreAndSearchAction", false);
	}

	/**
	 * Method is used to create newsfeed messages.
	 */
	private void createWallMessage() {
		// Posts the trimmed text for this object and record; the postWallAction reply inserts the
		// new entry at the top.
		ConnectionList connectionList = new ConnectionList();
		// Add sessionKey
		connectionList.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("message", etPost.getText().toString().trim()));

		// Add object Id
		if (objectId == 0l) {
			connectionList.add(new VelvizaNameValuePair("objectId", null));
		} else {
			connectionList.add(new VelvizaNameValuePair("objectId", String
					.valueOf(objectId)));
		}
		// Add objectRefId
		if(objectRefId == 0l) {
			connectionList.add(new VelvizaNameValuePair("objectRefId", null));
		} else {
			connectionList.add(new VelvizaNameValuePair("objectRefId", String
					.valueOf(objectRefId)));
		}
		connectionList.add(new VelvizaNameValuePair("objectList", "null"));

		commonUtil.executeHttpCall(context,
				"dao/newsfeed?a=createWallMessage", connectionList,
				this, "post", "postWallAction", false);
	}

	/**
	 * Builds the filtered request from the saved spinner positions and the saved dates. An app
	 * entry with an empty id sends no appIds.
	 */
	private void getWallMessagesBySelectedEmployeeIds() {
		String appId = "";
		DropDown app;

		ConnectionList connectionList = new ConnectionList();
		// Reads the entry at the position saved on Apply; the spinner itself was reset to 0 then.
		app = (DropDown) spApps.getItemAtPosition(appSpinnerId);
		// Add appName
		JSONObject jsonObject = new JSONObject();
		JSONArray apps = new JSONArray();
		if (app != null) {
			appId = app.getId();
		}
		// Example: an app entry with id "57" gives appIds {"id":["57"]}. The "All Apps" entry has
		// id "", so no appIds pair is sent.
		apps.put(appId);
		try {
			jsonObject.put("id", apps);
		} catch (JSONException e) {
			logger.log("NewsFeedList",
					"getWallMessagesBySelectedEmployeeIds", e.getMessage());
		}
		if (!"".equals(appId)) {
			connectionList.add(new VelvizaNameValuePair("appIds", jsonObject
					.toString()));
		}

		// Add employeeId
		if (spEmployees.getAdapter() != null) {
			DropDown selectedEmployee = (DropDown) spEmployees
					.getItemAtPosition(employeeSpinneeId);
			connectionList.add(new VelvizaNameValuePair("employeeId",
					selectedEmployee.getId()));
		}
		// Add sessionKey
		connectionList.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		// Dates go out as saved on Apply, in the user's date format, or as "" when empty.
		if (!"".equals(fromDateFilter)) {
			connectionList.add(new VelvizaNameValuePair("fromDate", fromDateFilter));
		} else {
			connectionList.add(new VelvizaNameValuePair("fromDate", ""));
		}
		if (!"".equals(toDateFilter)) {
			connectionList.add(new VelvizaNameValuePair("toDate", toDateFilter));
		} else {
			connectionList.add(new VelvizaNameValuePair("toDate", ""));
		}

		// Unlike wallMessages, this request adds the cursor for every page, whatever isFromFilter
		// says.
		if (isViewMore) {
			connectionList.add(new VelvizaNameValuePair("wallEntryId",
					lastEntryId));
			connectionList
					.add(new VelvizaNameValuePair("getLatest", "false"));
		}
		// Add object Id
		if (objectId == 0l) {
			connectionList.add(new VelvizaNameValuePair("objectId", null));
		} else {
			connectionList.add(new VelvizaNameValuePair("objectId", String
					.valueOf(objectId)));
		}
		// Add objectRefId
		if(objectRefId == 0l) {
			connectionList.add(new VelvizaNameValuePair("objectRefId", null));
		} else {
			connectionList.add(new VelvizaNameValuePair("objectRefId", String
					.valueOf(objectRefId)));
		}

		connectionList.add(new VelvizaNameValuePair("objectList", "null"));
		// The reply is handled under the name SearchFilter.
		commonUtil.executeHttpCall(context,
				"dao/newsfeed?&a=getWallMessagesBySelectedEmployeeIds", connectionList,
				this, "post", "SearchFilter", false);
	}

	/**
	 * isLike is the entry's current liked state, so a liked entry is unclapped and an unliked one
	 * clapped. The reply carries the updated entry and is handled as likeComment.
	 */
	private void likeandUnlikeWallMessage(String wallId, boolean isLike) {
		String serviceName = "";
		ConnectionList connectionList = new ConnectionList();
		// Add sessionKey
		connectionList.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("wallEntryId", wallId));
		if (isLike) {
			serviceName = "dao/newsfeed?a=unClapMessage";
		} else {
			serviceName = "dao/newsfeed?a=clapMessage";
		}
		commonUtil.executeHttpCall(context, serviceName,
				connectionList, this, "get", "likeComment", false);
	}

	/**
	 * Clears the list and reloads the news feed.
	 */
	public void refreshNewsFeed() {
		if (wallContentData != null) {
			// The adapter's rows are emptied before the reload, and isEnd is reset so paging works
			// again.
			wallContentData.clear();
		}
		isEnd = false;
		getAllEmployeesAndAppsNameAndWallMessages();
	}

	@Override
	public void recordNotFound() {

	}

	/**
	 * The token and entry are stored on a span click and read back when the hasAccessToObject
	 * reply arrives; a second click before then overwrites both.
	 */
	private void setSelectedToken(String token) {
		this.selectedToken = token;
	}

	private String getSelectedToken() {
		return selectedToken;
	}

	/**
	 * Fetches one call log by activity id; the getCallLog reply opens its view page.
	 */
	private void getCallLog(String refObjectId) {
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("activityId",
				refObjectId));
		commonUtil.executeHttpCall(context,
				"dao/activities?a=getCallLog&ac=common", connectionList, this, "POST", "getCallLog", false);
	}

	private void setSelectedWallContents(WallContents selectedWallContents) {
		this.selectedWallContents = selectedWallContents;
	}

	public WallContents getSelectedWallContents() {
		return selectedWallContents;
	}

	/**
	 * A null id sends no request.
	 */
	private void getCalendarById(String activityId) {
		if (activityId != null) {
			ConnectionList connectionList = new ConnectionList();
			connectionList.add(new VelvizaNameValuePair("sessionKey",
					VelvizaGlobalConfigData.getSessionKey()));
			connectionList.add(new VelvizaNameValuePair("activityId",
					activityId));
			commonUtil.executeHttpCall(context,
					"dao/activities?a=getCalendarById&ac=common", connectionList, this, "POST", "getCalendarById", false);
		}
	}

	/**
	 * Makes each associated or assigned object of an implemented app between
	 * the given tokens clickable.
	 *
	 * @param sequence      CharSequence
	 * @param messageObject object holding the associated or assigned list
	 * @param objectKey     key of the list
	 * @param token         token around each object name
	 * @return CharSequence with the span applied.
	 */
	private CharSequence setSpannableTextForAssociatedOrAssignee(
			CharSequence sequence, JSONObject messageObject, String objectKey, String token) {
		// Only entries of implemented apps are kept, so the i-th pass lands on the i-th marker
		// pair: replaceAssignedToOrAssociatedList wrapped only those entries, in the same order,
		// and each setSpanBetweenTokens call consumes the first remaining pair.
		JSONArray assignedList = messageObject.optJSONArray(objectKey);
		assignedList = getAssociatedOrAssigneeDetailsForImplementedApp(assignedList);
		if (assignedList != null && assignedList.length() > 0) {
			for (int count = 0; count < assignedList.length(); count++) {
				final JSONObject assigneeObj = assignedList.optJSONObject(count);
				sequence = setSpanBetweenTokens(sequence, token,
						new ClickableSpan() {
							@Override
							public void onClick(View view) {
								// Missing ids default to 0, giving "0"; haveAccessToObjectId
								// parses the strings as longs.
								selectedObjectId = String.valueOf(assigneeObj.optLong("objectId", 0l));
								selectedObjectRefId = String.valueOf(assigneeObj.optLong("objectRefId", 0l));
								haveAccessToObjectId(selectedObjectId, selectedObjectRefId);
							}
						}, new ForegroundColorSpan(Color.parseColor("#4C22F5")),
						new UnderlineSpan());
			}
		}
		return sequence;
	}

	/**
	 * Returns a new array, empty for a null or empty input, holding only entries whose objectId is
	 * in classObjects.
	 */
	private JSONArray getAssociatedOrAssigneeDetailsForImplementedApp(JSONArray associatedList) {
		JSONArray newAssociatedArray = new JSONArray();
		if (associatedList != null && associatedList.length() > 0) {
			for (int index = 0; index < associatedList.length(); index++) {
				JSONObject obj = associatedList.optJSONObject(index);
				if (classObjects.contains(String.valueOf(obj.optLong("objectId", 0l)))) {
					newAssociatedArray.put(obj);
				}
			}
		}
		return newAssociatedArray;
	}

	/**
	 * Applies the spans to the text between the first two occurrences of the
	 * token and removes those two tokens.
	 *
	 * @param sequence Text with tokens you want to operate on.
	 * @param token    Token
	 * @param spans    Spans to be applied.
	 * @return CharSequence with the spans applied.
	 */
	public static CharSequence setSpanBetweenTokens(CharSequence sequence,
			String token, CharacterStyle... spans) {

		// Local variables
		int startIndex = 0;
		int endIndex = 0;

		// Get the length of the token.
		final int tokenLength = token.length();

		// Example: "##Ann## hi" with token "##": the first token is at 0, so startIndex is 2, and
		// endIndex is 5. Spans cover "Ann", the closing and opening tokens are deleted, and the
		// result is "Ann hi".
		startIndex = sequence.toString().indexOf(token)
				+ tokenLength;
		endIndex = sequence.toString().indexOf(token, startIndex);
		// When the token is absent, indexOf gives -1 for endIndex and the sequence comes back
		// unchanged; a single token gives the same.
		if (startIndex > -1 && endIndex > -1) {
			SpannableStringBuilder spannableString = new SpannableStringBuilder(sequence);
			for (CharacterStyle span : spans) {
				spannableString.setSpan(span, startIndex, endIndex, 0);
			}
			// The closing token is deleted first, so the opening token's positions are still valid
			// for the second delete.
			spannableString.delete(endIndex, endIndex + tokenLength);
			spannableString.delete(startIndex - tokenLength, startIndex);
			sequence = spannableString;
		}

		return sequence;
	}

	/**
	 * This method is used to replace the object names.
	 *
	 * @param contents
	 * @return CharSequences with message objects.
	 */
	private String replaceMessageObjects(WallContents contents) {
		// Get the message from the server.
		String message = contents.getMessage();
		// For an email entry with a valid flag, the email name is appended to the message and
		// passed through replaceOneCharacter wrapped in ACTIVITIES-EMAIL markers; getView makes
		// that pair clickable. An invalid email keeps the plain name.
		if (contents.getObjectId3() != null
				&& contents.getObjectId3().equals(
						AppConstants.OBJECT_EMAIL.toString())) {
			if (message != null && contents.getObjectRefName3() != null) {
				if (!"N".equals(contents.getIsValid3())) {
					message = message.concat(contents.getObjectRefName3());
					message = commonUtil.replaceOneCharacter(message,
							contents.getObjectRefName3(),
							"ACTIVITIES-EMAIL"
									+ contents.getObjectRefName3()
									+ "ACTIVITIES-EMAIL");
				} else {
					message = commonUtil.replaceOneCharacter(message,
							contents.getObjectRefName3(),
							contents.getObjectRefName3());
				}
			}
		}
		// Fields come from getNewsFeedMessages, which stores "" for missing keys, so trim() gets
		// no null. The @@ markers are only ever styled bold in getView, never made clickable.
		if (!"".equals(contents.getObjectId2().trim())) {
			message = commonUtil.replaceOneCharacter(message, "OBJECT_NAME2",
					"@@" + contents.getObjectRefName2() + "@@");

		}
		// Entries whose third object id is "6" pick an activity marker from activityType:
		// Appointment, Task or Call Log. Any other type, or an invalid flag, leaves the plain
		// name.
		if ("6".equals(contents.getObjectId3().trim())) {
			String newObjectJSON = contents.getNewObjectJSON();
			if (newObjectJSON != null) {
				try {
					JSONObject newObjJson = new JSONObject(newObjectJSON);
					String type = newObjJson.optString("activityType");
					String replaceString = null;
					if ("Appointment".equals(type)) {
						replaceString = "ACTIVITIES-EVENTS";
					} else if ("Task".equals(type)) {
						replaceString = "ACTIVITIES-TASKS";
					} else if ("Call Log".equals(type)) {
						replaceString = "ACTIVITIES-CALL-LOG";
					}
					if (!"N".equals(contents.getIsValid3())
							&& replaceString != null) {
						message = commonUtil.replaceOneCharacter(message,
								"OBJECT_NAME3", replaceString
										+ contents.getObjectRefName3()
										+ replaceString);
					} else {
						message = commonUtil.replaceOneCharacter(message,
								"OBJECT_NAME3", contents.getObjectRefName3());
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} else if (!"".equals(contents.getObjectId3().trim())) {
			if (classObjects.contains(contents.getObjectId3())
					&& !"N".equals(contents.getIsValid3())) {
				message = commonUtil.replaceOneCharacter(message,
						"OBJECT_NAME3", "&&" + contents.getObjectRefName3()
								+ "&&");
			} else {
				message = commonUtil.replaceOneCharacter(message,
						"OBJECT_NAME3", contents.getObjectRefName3());
			}
		}
		// ^^ and $$ markers wrap the fourth and fifth names when their app is in classObjects; no
		// validity flag is checked for these two.
		if (!"".equals(contents.getObjectId4().trim())) {
			if (classObjects.contains(contents.getObjectId4())) {
				message = commonUtil.replaceOneCharacter(message,
						"OBJECT_NAME4", "^^" + contents.getObjectRefName4()
								+ "^^");
			} else {
				message = commonUtil.replaceOneCharacter(message,
						"OBJECT_NAME4", contents.getObjectRefName4());
			}
		}
		if (!"".equals(contents.getObjectId5())) {
			if (classObjects.contains(contents.getObjectId5())) {
				message = commonUtil.replaceOneCharacter(message,
						"OBJECT_NAME5", "$$" + contents.getObjectRefName5()
								+ "$$");
			} else {
				message = commonUtil.replaceOneCharacter(message,
						"OBJECT_NAME5", contents.getObjectRefName5());
			}
		}

		// OBJECT_NAME3 is processed again: a non-empty id makes the same choice as above, an empty
		// id puts in the plain name.
		if (!"".equals(contents.getObjectId3().trim())) {
			if (classObjects.contains(contents.getObjectId3())
					&& !"N".equals(contents.getIsValid3())) {
				message = commonUtil.replaceOneCharacter(message,
						"OBJECT_NAME3", "&&" + contents.getObjectRefName3()
								+ "&&");
			} else {
				message = commonUtil.replaceOneCharacter(message,
						"OBJECT_NAME3", contents.getObjectRefName3());
			}
		} else {
			message = commonUtil.replaceOneCharacter(message, "OBJECT_NAME3",
					contents.getObjectRefName3());
		}
		// The ~| markers wrap the main record name. This step comes after the numbered
		// placeholders, whose names all begin with OBJECT_NAME.
		if (!"".equals(contents.getObjectId())) {
			if (classObjects.contains(contents.getObjectId())
					&& !"N".equals(contents.getIsValid())) {
				message = commonUtil.replaceOneCharacter(message,
						"OBJECT_NAME", "~|" + contents.getObjectRefName()
								+ "~|");
			} else {
				message = commonUtil.replaceOneCharacter(message,
						"OBJECT_NAME", contents.getObjectRefName());
			}
		}
		// Both list placeholders are expanded from newObjectJSON; a JSON parse failure leaves the
		// placeholder in the text.
		if (message != null && message.contains("ASSOCIATED_OBJECT_LIST")) {
			String newObjectJSON = contents.getNewObjectJSON();
			if (newObjectJSON != null) {
				try {
					JSONObject newObjJson = new JSONObject(newObjectJSON);
					message = replaceAssignedToOrAssociatedList(message, newObjJson, "associatedObjects");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if (message != null && message.contains("ASSIGNED_TO_LIST")) {
			String newObjectJSON = contents.getNewObjectJSON();
			if (newObjectJSON != null) {
				try {
					JSONObject newObjJson = new JSONObject(newObjectJSON);
					message = replaceAssignedToOrAssociatedList(message, newObjJson, "assigneeDetails");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return message;
	}

	/**
	 * Example: assigneeDetails with an implemented entry (objectName "Customer", objectRefName
	 * "Acme") and another (objectName "Team", objectRefName "Ops") gives "Customer
	 * ~ASSIGNED~TO~LISTAcme~ASSIGNED~TO~LIST and Team Ops".
	 */
	private String replaceAssignedToOrAssociatedList(String message, JSONObject newObjJson, String objectKey) {
		String listRep = "";
		StringBuilder listValue = new StringBuilder("");
		String objKey = "ASSOCIATED_OBJECT_LIST";
		String replaceStr = "~ASSOCIATED~OBJECT~LIST";
		if ("associatedObjects".equals(objectKey)) {
			replaceStr = "~ASSOCIATED~OBJECT~LIST";
			objKey = "ASSOCIATED_OBJECT_LIST";
		} else {
			replaceStr = "~ASSIGNED~TO~LIST";
			objKey = "ASSIGNED_TO_LIST";
		}
		if (newObjJson != null) {
			JSONArray assigneeObjectArray = newObjJson.optJSONArray(objectKey);
			if (assigneeObjectArray != null && assigneeObjectArray.length() > 0) {
				for (int count = 0; count < assigneeObjectArray.length(); count++) {
					JSONObject assigneeObject = assigneeObjectArray.optJSONObject(count);
					if (classObjects.contains(String.valueOf(assigneeObject.optLong("objectId", 0l)))) {
						listValue.append(assigneeObject.optString("objectName").concat(" ")
								.concat(replaceStr + assigneeObject.optString("objectRefName") + replaceStr));
					} else {
						listValue.append(assigneeObject.optString("objectName").concat(" ")
								.concat(assigneeObject.optString("objectRefName")));
					}
					if (count != assigneeObjectArray.length() - 1) {
						listValue.append(" and ");
					}
				}
			}
			listRep = listValue.toString();
		}
		// String.replace swaps every occurrence; with a null JSON object or no list, the
		// placeholder becomes "".
		message = message.replace(objKey, listRep);
		return message;
	}

	/**
	 * Formats the age of an entry against the server time. Example: 7,500,000 ms gives 0 days, 2
	 * hours and 5 minutes, so "2 hours ago"; 90,061,000 ms gives 1 day, so " Yesterday". Empty or
	 * unparsable dates return "".
	 */
	public String getTimeAgo(String creationDate, String currentDate) {

		// There are 1000 (millisec) * 60 (sec) * 60 (min) * 24(hours).=>
		// 86400000
		// 86400 seconds (1 day)
		// 3600 seconds (1hr)
		// 60 seconds (1min)

		String timeAgo = "";
		Date stopDate = null;
		Date startDate = null;
		if (!"".equals(currentDate) && !"".equals(creationDate)) {
			try {
				AppCommonUtil commonUtil = new AppCommonUtil(context);
				stopDate = commonUtil.getFormatedDate(currentDate);
				startDate = commonUtil.getFormatedDate(creationDate);
			} catch (ParseException e) {
				logger.log("NewsFeedList", "getTimeAgo", e.getMessage());
			}
		}
		if (stopDate != null && startDate != null) {
			long diffMillis = stopDate.getTime() - startDate.getTime();
			// The divisions run on longs before Math.floor, so each unit is already truncated; the
			// remainder carries into the next smaller unit.
			double diffinDays = Math.floor(diffMillis / 1000 / 60 / 60 / 24);
			long remainingMillis = (long) (diffMillis - diffinDays * 1000 * 60
					* 60 * 24);
			double diffinHours = Math.floor(remainingMillis / 1000 / 60 / 60);
			remainingMillis = (long) (remainingMillis - diffinHours * 1000
					* 60 * 60);
			double diffinMinutes = Math.floor(remainingMillis / 1000 / 60);
			double diffinsecondswithoutminutes = Math.floor((long) (remainingMillis
					- 1000 * diffinMinutes * 60) / 1000);

			// A day or more shows " Yesterday" for one day and "N days" otherwise, with no "ago".
			if (diffinDays > 0) {
				if (diffinDays == 1) {
					timeAgo = " Yesterday";
				} else {
					timeAgo = (int) diffinDays + " days";
				}
			} else {
				if (diffinHours > 0) {
					if (diffinHours == 1) {
						timeAgo = (int) diffinHours + " hour ago";
					} else {
						timeAgo = (int) diffinHours + " hours ago";
					}
				} else {
					if (diffinMinutes > 0) {
						if (diffinMinutes == 1) {
							timeAgo = (int) diffinMinutes + " minute ago";
						} else {
							timeAgo = (int) diffinMinutes + " minutes ago";
						}
					} else {
						// Under a minute, 2 or more seconds shows the count; anything less, a
						// negative difference included, shows "1 second ago".
						if (diffinsecondswithoutminutes > 1) {
							timeAgo = (int) diffinsecondswithoutminutes
									+ "  seconds ago";
						} else {
							timeAgo = "1 second ago";
						}
					}
				}
			}
		}
		return timeAgo;
	}

	/**
	 * Fills a WallComments object from one comment JSON; missing keys become "". The like flag is
	 * set when the current employee's id is among the likes.
	 */
	public void getCommentsData(WallComments commentContents,
			JSONObject comments, String currentTime) throws JSONException {
		commentContents
				.setWallEntryCommentId((comments.has("newsFeedCommentId")) ? comments
						.getString("newsFeedCommentId") : "");
		commentContents.setLikesCount((comments.has("likeCount")) ? comments
				.getString("likeCount") : "");
		JSONArray likes = (comments.has("likes")) ? comments
				.getJSONArray("likes") : null;
		if (likes != null) {
			for (int j = 0; j < likes.length(); j++) {
				JSONObject likesData = likes.getJSONObject(j);
				String likeString = (likesData.has("objectRefId")) ? likesData
						.getString("objectRefId") : "";
				if (likeString.equals(defaultConstants.getUserData()
						.getEmployeeId())) {
					commentContents.setLikes(true);
				}
			}
		}
		String creationdate = (comments.has("creationDate")) ? comments
				.getString("creationDate") : "";
		// The creation date is turned from "yyyy-MM-dd HH:mm:ss" into "MMM d, yyyy h:m:s a" only
		// while isGetComments is set; a parse failure keeps the raw text.
		if (!"".equals(creationdate) && isGetComments == true) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			SimpleDateFormat dateFormatNew = new SimpleDateFormat(
					"MMM d, yyyy h:m:s a", Locale.ENGLISH);
			try {
				creationdate = dateFormatNew.format(dateFormat
						.parse(creationdate));
			} catch (ParseException e) {
				logger.log("NewsFeedList", "getCommentsData", e.getMessage());
			}
		}
		commentContents.setCreationDate(creationdate);
		commentContents.setCurrentDate(currentTime);
		commentContents.setMessage((comments.has("message")) ? comments
				.getString("message") : "");
		commentContents.setPostingObjectRefName((comments
				.has("postingObjectRefName")) ? comments
				.getString("postingObjectRefName") : "");
		commentContents.setPostingPictureLink((comments
				.has("postingPictureLink")) ? comments
				.getString("postingPictureLink") : "");
		commentContents.setWallEntryId((comments.has("newsFeedId")) ? comments
				.getString("newsFeedId") : "");
		commentContents
				.setPostingObjectRefId((comments
						.has("postingObjectRefId")) ? comments
						.getString("postingObjectRefId") : "");
	}

	/**
	 * Single callback for every request, dispatched on serviceName. Replies are handled only when
	 * non-null and while the fragment is visible; any other reply only refreshes the adapter or
	 * removes the progress overlay.
	 */
	@Override
	public void onHttpResponse(String responseData, String serviceName)
			throws JSONException {
		if (responseData != null && isVisible()) {
			if ("getAllEmployeesAndAppsNameAndWallMessages".equals(serviceName)) {
				// A new list per first load; the adapter below is rebuilt around it.
				wallContents = new ArrayList<WallContents>();
				JSONObject result = new JSONObject(responseData);
				JSONArray apps = (result.has("apps")) ? result
						.getJSONArray("apps") : null;
				JSONObject walls = (result.has("walls")) ? result
						.getJSONObject("walls") : null;
				if (walls != null) {
					currentTime = (walls.has("currentDate")) ? walls
							.getString("currentDate") : "";
					JSONArray wall = (walls.has("wallEntries")) ? walls
							.getJSONArray("wallEntries") : null;
					if (wall != null && wall.length() > 0) {
						noMessages.setVisibility(View.GONE);
						// A search list keeps its rows hidden here; the viewMoreAndSearchAction
						// reply shows its results.
						if (!isSearch) {
							newsFeedListview.setVisibility(View.VISIBLE);
						} else {
							newsFeedListview.setVisibility(View.GONE);
						}

						for (int i = 0; i < wall.length(); i++) {
							WallContents wallcontentData = new WallContents();
							JSONObject data = wall.getJSONObject(i);
							// Fetch or get the data from the JSON array.
							wallcontentData = getNewsFeedMessages(
									wallcontentData, data);
							wallContents.add(wallcontentData);
						}
					} else {
						newsFeedListview.setVisibility(View.GONE);
						noMessages.setVisibility(View.VISIBLE);
					}
					// The adapter is created even with no entries, so later pages, posts and
					// searches have a list to add to.
					wallContentData = new WallContentData(this.context,
							R.layout.wall_messages, wallContents);
					newsFeedListview.setAdapter(wallContentData);
					employeelist = new ArrayList<DropDown>();
					JSONArray employees = (result.has("employees")) ? result
							.getJSONArray("employees") : null;
					if (employees != null) {
						// Position 0 is the "People" entry with an empty id, which the filtered
						// request sends as no employee.
						DropDown dropDown = new DropDown();
						dropDown.setName("People");
						dropDown.setId("");
						employeelist.add(dropDown);
						for (int j = 0; j < employees.length(); j++) {
							JSONObject object = employees.getJSONObject(j);
							DropDown allemployees = new DropDown();
							allemployees.setId((object.has("employeeId")) ? object
									.getString("employeeId") : "");
							allemployees
									.setName((((object.has("firstName")) ? object
											.getString("firstName") : "")
											+ " "
											+ ((object.has("lastName")) ? object
													.getString("lastName") : ""))
													.trim());
							employeelist.add(allemployees);
						}
						AppCommonUtil.FillDropDownData employeeFilter = new AppCommonUtil.FillDropDownData(
								context, android.R.layout.simple_spinner_item,
								employeelist);
						spEmployees.setAdapter(employeeFilter);
					}
					// Paging is unlocked only when the walls object is present.
					isTriggered = false;
				}
				if (apps != null) {
					appsList = new ArrayList<DropDown>();
					DropDown appdrop = new DropDown();
					appdrop.setName("All Apps");
					appdrop.setId("");
					appsList.add(appdrop);
					for (int j = 0; j < apps.length(); j++) {
						JSONObject object = apps.getJSONObject(j);
						String appName = (object.has("appName")) ? object
								.getString("appName") : "";
					    String appId = (object.has("appId")) ? object
								.getString("appId") : "";
						String objectId = (object.has("objectId")) ? object.optString("objectId") : "";
						String appCode = (object.has("appCode")) ? object.optString("appCode") : "";
						// Only apps whose code is in appCodeList are offered; a name from
						// objectIdToAppName, or "Properties" for the property code, replaces the
						// server name.
						if(AppConstants.appCodeList.contains(appCode)) {
							DropDown drop = new DropDown();
							if(AppConstants.objectIdToAppName.containsKey(objectId)){
								appName = AppConstants.objectIdToAppName.get(objectId);
							}
							if (appCode.equalsIgnoreCase("property")) {
								appName = "Properties";
							}
							drop.setName(appName);
							drop.setId(appId);
							appsList.add(drop);
						}
					}
					// Sorted ascending by commonUtil after the "All Apps" entry was added.
					appsList = commonUtil.sortValues(appsList, "asc");
					AppCommonUtil.FillDropDownData appFilter = new AppCommonUtil.FillDropDownData(
							context, android.R.layout.simple_spinner_item,
							appsList);
					spApps.setAdapter(appFilter);

				}

				ProgressOverlay.removeProgress();
			} else if ("hasAccessToObject".equals(serviceName)) {
				// The reply body is a JSON string, so a granted access arrives as "Y" with its
				// quotes.
				if ("\"Y\"".equals(responseData)) {
					String token = getSelectedToken();
					WallContents contents = getSelectedWallContents();
					// The token stored by the clicked span picks the detail request; each one uses
					// the entry's third object reference, and an empty reference sends nothing.
					if ("ACTIVITIES-EVENTS".equals(token)) {
						getCalendarById(contents.getObjectRefId3());
					} else if ("ACTIVITIES-TASKS".equals(token)) {
						String objectRef3Id = contents.getObjectRefId3();
						if (objectRef3Id != null && !"".equals(objectRef3Id)) {
							commonUtil.getTaskData(Long.parseLong(objectRef3Id), this);
						}
					} else if ("ACTIVITIES-CALL-LOG".equals(token)) {
						String objectRef3Id = contents.getObjectRefId3();
						if (objectRef3Id != null && !"".equals(objectRef3Id)) {
							getCallLog(objectRef3Id);
						}
					} else if("ACTIVITIES-EMAIL".equals(token)){
						String objectRef3Id = contents.getObjectRefId3();
						if (objectRef3Id != null && !"".equals(objectRef3Id)) {
							updateEmailById(objectRef3Id);
						}
					} else {
						// An unknown token only removes the overlay.
						ProgressOverlay.removeProgress();
					}
				} else if ("OBJECT_DELETED".equals(responseData)) {
					new AlertDialogUtil().alertDialogBuilder(context, "Error",
							"You are trying to access the deleted Record",
							Toast.LENGTH_LONG, null, null, 0, null);
					ProgressOverlay.removeProgress();
				} else {
					new AlertDialogUtil().alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning),
							Toast.LENGTH_LONG, null, null, 0, null);
					ProgressOverlay.removeProgress();
				}
			} else if ("getCalendarById".equals(serviceName)) {

				// Opens the event: the single activity object is wrapped in an array as
				// activityList, and the "home" caller gets an ActivitiesFragment with a fixed
				// right menu. The entry's ids must be numeric for Long.parseLong.
				if (velvizaHomePage != null) {
					WallContents contents = getSelectedWallContents();
					if (contents != null) {
						Bundle bundle = new Bundle();

						bundle.putLong("objectId",
								Long.parseLong(contents.getObjectId()));
						bundle.putLong("objectRefId",
								Long.parseLong(contents.getObjectRefId()));
						bundle.putString("objectRefName", "Calendar");
						bundle.putString("isFrom", isFrom);
						bundle.putString("providerURIList",
								ListHelper.EVENT_LIST_URI.toString());
						bundle.putString("listIdentifierId", contents
								.getObjectId().concat(" : ")
								.concat(contents.getObjectRefId())
								.concat(" : ").concat("Calendar"));
						JSONObject activityObject = new JSONObject(responseData);

						JSONArray activityArray = new JSONArray();
						activityArray.put(activityObject);
						bundle.putString("activityList",
								activityArray.toString());
						bundle.putBoolean("isFromNewsFeedList", true);
						bundle.putBoolean("isActivityViewPage",isFromActivityViewPage);
						bundle.putString("associationType", "Calendar");
						bundle.putString("activityType", "Events");

						String tagName = getTag();
						bundle.putString("fragmentName", getParentFragment() != null ? getParentFragment().getTag() : tagName);
						Fragment viewActivityPage = new ViewActivityObject();
						if ("home".equals(isFrom)) {
							ArrayList<String> rightMenuList = new ArrayList<String>();
							rightMenuList.add("News Feed");
							rightMenuList.add("Emails");
							rightMenuList.add("Notes");
							rightMenuList.add("Documents");
							bundle.putStringArrayList("rightMenuList",
									rightMenuList);
							viewActivityPage = new ActivitiesFragment();
						}
						viewActivityPage.setArguments(bundle);
						String refId = "ViewEvents_" + contents.getObjectId()
								+ "_" + contents.getObjectRefId();
						velvizaHomePage.switchFragment(viewActivityPage, refId);
					}
				}
				ProgressOverlay.removeProgress();
			} else if ("getTaskData".equals(serviceName)) {
				if (velvizaHomePage != null) {
					WallContents contents = getSelectedWallContents();
					if (contents != null) {
						Bundle bundle = new Bundle();
						bundle.putLong("objectId",
								Long.parseLong(contents.getObjectId()));
						bundle.putLong("objectRefId",
								Long.parseLong(contents.getObjectRefId()));
						bundle.putString("objectRefName", "All Tasks");
						bundle.putString("isFrom", isFrom);
						bundle.putString("providerURIList", ListHelper.TASK_LIST_URI.toString());
						bundle.putBoolean("isFromNewsFeedList", true);
						bundle.putString("associationType", "Task");
						bundle.putString("activityType", "Tasks");
						JSONObject taskData = new JSONObject(responseData);
						taskData = taskData.optJSONObject("indexActivity");
						JSONArray taskArray = new JSONArray();
						taskArray.put(taskData);
						bundle.putString("activityList", taskArray.toString());

						String tagName = getTag();
						bundle.putString("fragmentName", getParentFragment() != null ? getParentFragment().getTag() : tagName);

						Fragment viewActivityPage = new ViewActivityObject();
						if ("home".equals(isFrom)) {
							ArrayList<String> rightMenuList = new ArrayList<String>();
							rightMenuList.add("Work Log");
							rightMenuList.add("News Feed");
							rightMenuList.add("Emails");
							rightMenuList.add("Notes");
							rightMenuList.add("Documents");
							bundle.putStringArrayList("rightMenuList",
									rightMenuList);
							viewActivityPage = new ActivitiesFragment();
						}
						viewActivityPage.setArguments(bundle);
						String refId = "ViewTasks_" + contents.getObjectId()
								+ "_" + contents.getObjectRefId();
						velvizaHomePage.switchFragment(viewActivityPage, refId);
					}
				}
				ProgressOverlay.removeProgress();
			} else if ("getCallLog".equals(serviceName)) {
				WallContents contents = getSelectedWallContents();
				if (contents != null) {
					Bundle bundle = new Bundle();
					bundle.putLong("objectId",
							Long.parseLong(contents.getObjectId2()));
					bundle.putLong("objectRefId",
							Long.parseLong(contents.getObjectRefId2()));
					bundle.putString("objectRefName", "Call Logs");
					bundle.putString("isFrom", isFrom);
					bundle.putBoolean("isFromActivitiesList",
							isFromActivitiesList);
					bundle.putBoolean("isFromNewsFeedList", true);
					JSONObject callLogObject = new JSONObject(responseData);

					JSONArray callLogArray = new JSONArray();
					callLogArray.put(callLogObject);
					bundle.putString("activityList", callLogArray.toString());
					bundle.putString("activityType", "Call Log");
					bundle.putString("providerURIList",
							ListHelper.CALLLOG_LIST_URI.toString());
					String callLogAssociationType = getArguments().getString("associationType");
					bundle.putString("associationType",
							("home".equals(isFrom) ? "Call Logs"
									: callLogAssociationType));
					String tagName = getTag();
					bundle.putString("fragmentName", getParentFragment() != null ? getParentFragment().getTag() : tagName);
					Fragment callLogsView;
					if ("home".equals(isFrom)) {
						ArrayList<String> rightMenuList = commonUtil
								.getCollaborationSetting("Call Logs");
						// The list returned by getCollaborationSetting gets Documents added before
						// it is passed on.
						rightMenuList.add("Documents");
						bundle.putStringArrayList("rightMenuList",
								rightMenuList);
						callLogsView = new ActivitiesFragment();
					} else {
						callLogsView = new ViewActivityObject();
					}
					callLogsView.setArguments(bundle);
					String refId = "ViewCallLogs_" + contents.getObjectId2()
							+ "_" + contents.getObjectRefId2();
					velvizaHomePage.switchFragment(callLogsView, refId);
				}
				ProgressOverlay.removeProgress();
			} else if ("updateEmailById".equals(serviceName)) {
				WallContents contents = getSelectedWallContents();
				if (contents != null) {
					VelvizaHomePage homePage = (VelvizaHomePage) getActivity();
					if (homePage != null) {
						Bundle bundle = new Bundle();
						Fragment emailView = null;
						if ("home".equals(isFrom)) {
							emailView = new ActivitiesFragment();
							ArrayList<String> rightMenuList = commonUtil
									.getCollaborationSetting("Emails");
							rightMenuList.add("Documents");
							bundle.putStringArrayList("rightMenuList", rightMenuList);
						} else {
							emailView = new ViewActivityObject();
						}
						bundle.putString("activityType", "Emails");
						bundle.putString("providerURIList",ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL).toString());
						String refId = "ViewEmails_" + contents.getObjectId()
								+ "_" + contents.getObjectRefId();
						JSONObject emailDetails = new JSONObject(responseData);
						JSONArray activityArray = new JSONArray();
						activityArray.put(emailDetails);
						bundle.putString("activityList",
								activityArray.toString());
						bundle.putBoolean("isFromNewsFeedList", true);
						bundle.putLong("activityId",
								Long.parseLong(contents.getObjectRefId3()));
						bundle.putLong("objectId",
								Long.parseLong(contents.getObjectId()));
						bundle.putLong("objectRefId",
								Long.parseLong(contents.getObjectRefId()));
						bundle.putString("objectRefName", "Emails");
						bundle.putString("isFrom", isFrom);
						bundle.putString("folderType", "Sent");
						bundle.putString("associationType", this.associationType);
						String tagName = getTag();
						bundle.putString("fragmentName", getParentFragment() != null ? getParentFragment().getTag() : tagName);
						emailView.setArguments(bundle);
						homePage.switchFragment(emailView, refId);
					}
				}
				ProgressOverlay.removeProgress();
			} else if ("likeComment".equals(serviceName)) {
				JSONObject data = new JSONObject(responseData);
				WallContents contentData = new WallContents();
				contentData = getNewsFeedMessages(contentData, data);
				// The row holding the same entry id, or else the row at likeposition, is replaced
				// with the server's copy of the entry. The fragment that opened this one is flagged
				// to refresh when it is shown again.
				int likeIndex = likeposition;
				// The row is found by entry id because a page may have changed positions since the
				// click; only if no id matches is likeposition used.
				for (int i = 0; i < wallContents.size(); i++) {
					if (wallContents.get(i).getWallEntryId().equals(contentData.getWallEntryId())) {
						likeIndex = i;
						break;
					}
				}
				wallContents.set(likeIndex, contentData);
				if (wallContentData != null) {
					wallContentData.notifyDataSetChanged();
				}
				// The list named by fragmentName is flagged isRefresh, so onHiddenChanged reloads
				// it when it is shown again.
				if (getArguments() != null) {
					String tagName = getArguments().containsKey("fragmentName") ? getArguments()
							.getString("fragmentName") : "";
					if (tagName != null && !"".equals(tagName)) {
						FragmentManager fragmentManager = getFragmentManager();
						Fragment previousFragment = fragmentManager
								.findFragmentByTag(tagName);
						if (previousFragment != null) {
							if (previousFragment.getArguments() != null) {
								previousFragment.getArguments().putBoolean(
										"isRefresh", true);
							}
						}
					}
				}
				ProgressOverlay.removeProgress();
			} else if ("postWallAction".equals(serviceName)) {

				// The post box is emptied on success; the text watcher then disables the post
				// button.
				etPost.setText("");
				WallContents wallData = new WallContents();
				JSONObject data = new JSONObject(responseData);
				wallData = getNewsFeedMessages(wallData, data);
				currentTime = (data.has("currentDate")) ? data
						.getString("currentDate") : "";
				// With no list yet, the whole feed is loaded instead.
				if (wallContents != null && wallContentData != null) {
					wallContents.add(0, wallData);
					wallContentData.notifyDataSetChanged();
					newsFeedListview.setVisibility(View.VISIBLE);
					noMessages.setVisibility(View.GONE);
					scrollListViewToTop(newsFeedListview);
				} else {
					getAllEmployeesAndAppsNameAndWallMessages();
				}
				ProgressOverlay.removeProgress();
			} else if (serviceName.endsWith("viewMoreAndSearchAction")) {

				if (isSearch) {

					tvSearchLabel
							.setText(this.context.getResources().getString(
									R.string.news_feed_string)
									+ " "
									+ this.context.getResources().getString(
											R.string.search_results));
					tvSearchLabel.setVisibility(View.VISIBLE);
					searchHeaderDivider.setVisibility(View.VISIBLE);
				}
				if (wallContents != null) {
					// A first page of a search or a reload clears the list and scrolls to the top;
					// a next page appends and resets isViewMore.
					if (!isViewMore) {
						scrollListViewToTop(newsFeedListview);
						wallContents.clear();
					} else {
						isViewMore = false;
					}
					// The size before this response's entries, used to detect that a page added nothing.
					int initialCount = wallContents.size();
					JSONObject messages = new JSONObject(responseData);
					currentTime = (messages.has("currentDate")) ? messages
							.getString("currentDate") : "";
					JSONArray wall = (messages.has("wallEntries")) ? messages
							.getJSONArray("wallEntries") : null;
					if (wall != null) {
						for (int i = 0; i < wall.length(); i++) {
							WallContents wallContent = new WallContents();
							JSONObject data = wall.getJSONObject(i);
							// Assign newsFeed data list.
							wallContent = getNewsFeedMessages(wallContent, data);
							wallContents.add(wallContent);
						}
						// After Apply the adapter is set again, which also resets the list's
						// scroll position.
						if (isFromFilter) {
							newsFeedListview.setAdapter(wallContentData);
							isFromFilter = false;
						}
						// A response that adds no entry to a non-empty list marks the end.
						if (wallContents.size() != 0
								&& initialCount == wallContents.size()) {
							isEnd = true;
						}
						// Paging is unlocked once the reply is handled, even if isEnd was just
						// set.
						isTriggered = false;
						if (wallContents.size() == 0) {
							newsFeedListview.setVisibility(View.GONE);
							noMessages.setVisibility(View.VISIBLE);
						} else {
							newsFeedListview.setVisibility(View.VISIBLE);
							noMessages.setVisibility(View.GONE);
						}
						if (wallContentData != null) {
							// Refresh the data.
							wallContentData.notifyDataSetChanged();
						}
					}
				}
				ProgressOverlay.removeProgress();
			} else if (serviceName.endsWith("SearchFilter")) {
				// Rebuilding the menu lets the filter icon follow isFilter.
				velvizaHomePage.invalidateOptionsMenu();
				JSONObject messages = new JSONObject(responseData);
				currentTime = (messages.has("currentDate")) ? messages
						.getString("currentDate") : "";
				JSONArray wall = (messages.has("wallEntries")) ? messages
						.getJSONArray("wallEntries") : null;
				int previousCount = 0;
				// The list is created when no first load has built it yet.
				if (wallContents != null) {
					previousCount = wallContents.size();
				} else {
					wallContents = new ArrayList<WallContents>();
				}
				// A fresh filter result replaces the list and starts from the top; a next page
				// appends.
				if (!isViewMore) {
					newsFeedListview.scrollTo(0, 0);
					wallContents.clear();
					previousCount = 0;
				} else {
					isViewMore = false;
				}
				if (wall != null) {
					for (int i = 0; i < wall.length(); i++) {
						WallContents wallContent = new WallContents();
						JSONObject data = wall.getJSONObject(i);
						// Assign newsFeed data list.
						wallContent = getNewsFeedMessages(wallContent, data);
						wallContents.add(wallContent);
					}
				}
				if (isFromFilter) {
					newsFeedListview.setAdapter(wallContentData);
					isFromFilter = false;
				}
				if (wallContents.size() == 0) {
					newsFeedListview.setVisibility(View.GONE);
					noMessages.setVisibility(View.VISIBLE);
				} else {
					newsFeedListview.setVisibility(View.VISIBLE);
					noMessages.setVisibility(View.GONE);
				}
				// A page that adds nothing to a non-empty list marks the end, as in the search
				// reply.
				if (wallContents.size() != 0
						&& previousCount == wallContents.size()) {
					isEnd = true;
				}
				isTriggered = false;
				if (wallContentData != null) {
					// Refresh the data.
					wallContentData.notifyDataSetChanged();
				}
				ProgressOverlay.removeProgress();

			}

		} else if (responseData == null
				&& "getAllEmployeesAndAppsNameAndWallMessages"
						.equals(serviceName) && isVisible()) {
			if (llFilterContainer.getVisibility() == View.VISIBLE) {
				llFilterContainer.setVisibility(View.GONE);
			}
		} else {
			// Replies arriving while hidden still refresh the rows; without an adapter only the
			// overlay is removed.
			if (wallContentData != null) {
				wallContentData.notifyDataSetChanged();
			} else {
				ProgressOverlay.removeProgress();
			}
		}
	}

	/**
	 * Sends updateType "read" for the email and asks for its details; the updateEmailById reply
	 * opens the email view.
	 */
	private void updateEmailById(String objectRefId3) {
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("emailId", String
				.valueOf(objectRefId3)));
		connectionList.add(new VelvizaNameValuePair("updateType", "read"));
		connectionList
				.add(new VelvizaNameValuePair("isFrom", "emailView"));
		connectionList.add(new VelvizaNameValuePair("isFromApp", "home"));
		commonUtil.executeHttpCall(context,
				"dao/emails?a=updateEmailById&ac=common", connectionList,
				this, "POST", "updateEmailById", false);
	}

	/**
	 * Copies one wall entry into wallData. Missing text keys become "", datePosted becomes " ", a
	 * missing like count becomes 0, and the liked flag is set when the current employee's id is
	 * among the likes.
	 */
	private WallContents getNewsFeedMessages(WallContents wallData,
			JSONObject data) throws JSONException {
		wallData.setActionType((data.has("actionType")) ? data
				.getString("actionType") : "");
		wallData.setLikesCount((data.has("likeCount")) ? data
				.getLong("likeCount") : 0);
		JSONArray likes = (data.has("likes")) ? data.getJSONArray("likes")
				: null;
		if (likes != null) {
			for (int j = 0; j < likes.length(); j++) {
				JSONObject likesData = likes.getJSONObject(j);
				String likeString = (likesData.has("objectRefId")) ? likesData
						.getString("objectRefId") : "";
				if (likeString.equals(defaultConstants.getUserData()
						.getEmployeeId())) {
					wallData.setLikes(true);
				}
			}
		}
		wallData.setCreationDate((data.has("creationDate")) ? data
				.getString("creationDate") : "");

		wallData.setDatePosted((data.has("datePosted")) ? data
				.getString("datePosted") : " ");

		wallData.setLastUpdateDate((data.has("lastUpdateDate")) ? data
				.getString("lastUpdateDate") : "");
		wallData.setMessage((data.has("message")) ? data.getString("message")
				: "");
		wallData.setNumComments((data.has("numComments")) ? data
				.getString("numComments") : "");
		wallData.setPostingObjectName((data.has("postingObjectName")) ? data
				.getString("postingObjectName") : "");

		wallData.setPostingObjectId((data.has("postingObjectId")) ? data
				.getString("postingObjectId") : "");
		wallData.setPostingObjectRefId((data.has("postingObjectRefId")) ? data
				.getString("postingObjectRefId") : "");
		wallData.setPostingObjectRefName((data.has("postingObjectRefName")) ? data
				.getString("postingObjectRefName") : "");
		// A missing picture link falls back to a string resource.
		wallData.setPostingPictureLink((data.has("postingPictureLink")) ? data
				.getString("postingPictureLink") : context.getResources()
				.getString(
						R.string.url_string_d13d1qr27dbvhu_cloudfront));

		wallData.setWallEntryId((data.has("newsFeedId")) ? data
				.getString("newsFeedId") : "");
		wallData.setAppIcon((data.has("appIcon")) ? data.getString("appIcon")
				: "");
		wallData.setAppCode((data.has("appCode")) ? data.getString("appCode") : "");
		wallData.setObjectId((data.has("objectId")) ? data.getString("objectId")
				: "");
		wallData.setObjectId2((data.has("objectId2")) ? data
				.getString("objectId2") : "");
		wallData.setObjectId3((data.has("objectId3")) ? data
				.getString("objectId3") : "");
		wallData.setObjectId4((data.has("objectId4")) ? data
				.getString("objectId4") : "");
		wallData.setObjectId5((data.has("objectId5")) ? data
				.getString("objectId5") : "");

		wallData.setObjectRefName((data.has("objectRefName")) ? data.getString(
				"objectRefName").trim() : "");
		wallData.setObjectRefName2((data.has("objectRefName2")) ? data
				.getString("objectRefName2").trim() : "");
		wallData.setObjectRefName3((data.has("objectRefName3")) ? data
				.getString("objectRefName3").trim() : "");
		wallData.setObjectRefName4((data.has("objectRefName4")) ? data
				.getString("objectRefName4").trim() : "");
		wallData.setObjectRefName5((data.has("objectRefName5")) ? data
				.getString("objectRefName5").trim() : "");
		wallData.setObjectRefId((data.has("objectRefId")) ? data
				.getString("objectRefId") : "");
		wallData.setObjectRefId2((data.has("objectRefId2")) ? data
				.getString("objectRefId2") : "");
		wallData.setObjectRefId3((data.has("objectRefId3")) ? data
				.getString("objectRefId3") : "");
		wallData.setObjectRefId4((data.has("objectRefId4")) ? data
				.getString("objectRefId4") : "");
		wallData.setObjectRefId5((data.has("objectRefId5")) ? data
				.getString("objectRefId5") : "");
		wallData.setObjectName((data.has("objectName")) ? data
				.getString("objectName") : "");
		wallData.setObjectName3((data.has("objectName3")) ? data
				.getString("objectName3") : "");
		// Missing validity flags default to "Y", so an entry without them counts as valid and its
		// names can become links.
		wallData.setIsValid((data.has("isValid")) ? data.getString("isValid")
				: "Y");
		wallData.setIsValid2((data.has("isValid2")) ? data
				.getString("isValid2") : "Y");
		wallData.setIsValid3((data.has("isValid3")) ? data
				.getString("isValid3") : "Y");

		String commType = (data.has("commType")) ? data.getString("commType")
				: "";
		String commDir = (data.has("commDir")) ? data.getString("commDir") : "";
		wallData.setActivityType((data.has("activityType")) ? data
				.getString("activityType") : "");
		wallData.setCommType(commType);
		wallData.setCommDirectory(commDir);
		// optString gives "" when the key is missing, so this field holds text in every case.
		wallData.setNewObjectJSON(data.optString("newObjectJSON"));
		return wallData;
	}

	/**
	 * Asks the server whether the user may open the object; the reply is handled as
	 * hasAccessToObject, where the stored token picks the page.
	 */
	private void hasAccessToObject(String objectId, String objectRefId) {
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("objectId", objectId));
		connectionList.add(new VelvizaNameValuePair("objectRefId", objectRefId));
		connectionList.add(new VelvizaNameValuePair("isFrom",
				"NEWS_FEED_VIEWS"));
		connectionList.add(new VelvizaNameValuePair("b", "1"));
		commonUtil.executeHttpCall(context,
				"commonservlet?a=hasAccessToObject", connectionList, this,
				"post", "hasAccessToObject", false);
	}

	@Override
	public void onLowMemory() {
		// The image loader exists only once the list adapter is created.
		if (imageLoader != null) {
			imageLoader.clearCache();
		}
		super.onLowMemory();

	}

	/**
	 * Opens the overview page of the object if the user has access to its app.
	 */
	private void haveAccessToObjectId(String appObjectId, String appObjectRefId) {
		// Checked locally through commonUtil, unlike the server check used for activity tokens.
		// Both ids must be numeric strings, since they are parsed as longs.
		String hasAccess = commonUtil.checkAccessForObject(Long.parseLong(appObjectId));
		if (hasAccess != null && "Y".equals(hasAccess)) {
			// Roles are ignored when the user data says not to check them.
			boolean isRolesIgnored = !defaultConstants.getUserData().isCheckRoles();
			commonUtil.showAppOverviewPage(appObjectRefId, Long.parseLong(appObjectId), null,
					context.getResources().getString(R.string.no_app_access_warning), this, isRolesIgnored);
		} else {
			new AlertDialogUtil().alertDialogBuilder(context, "Error",
					context.getResources().getString(R.string.no_app_access_warning),
					Toast.LENGTH_LONG, null, null, 0, null);
			ProgressOverlay.removeProgress();
		}
	}

	/**
	 * Opens the comments page of the given wall entry.
	 */
	private void openCommentsPage(String wallEntryId) {
		// The comments page gets this list through initNewsFeedComments, along with the entry id,
		// the caller and the tag that later receives refresh flags.
		NewsFeedComments newsFeedComments = new NewsFeedComments();
		newsFeedComments.initNewsFeedComments(this);
		Bundle bundle = new Bundle();
		bundle.putString("wallEntryId", wallEntryId);
		bundle.putString("analytics_screenName", analyticsScreenName);
		bundle.putString("isFrom", isFrom);
		bundle.putString("objectRefName", objectRefName);
		String tagName = getTag();
		bundle.putString("fragmentName", getParentFragment() != null ? getParentFragment().getTag() : tagName);
		bundle.putBoolean("isSearch", isSearch);
		newsFeedComments.setArguments(bundle);
		VelvizaHomePage homePage = (VelvizaHomePage) getActivity();
		if (homePage != null) {
			homePage.switchFragment(newsFeedComments, "newsFeedComments", true);
		}
	}

	@Override
	public void onAppClick(List<String> objectList, long appObjectId) throws JSONException {
		// Example: on the home feed (objectId 0) or a record feed, isOtherObject is true; on an
		// app feed with objectRefId 0 and appObjectId equal to objectId it is false.
		boolean isOtherObject = objectId == 0l || objectId != appObjectId || objectRefId != 0l;
		commonUtil.loadObjectViewPage(appObjectId, objectList, isOtherObject);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			String subTitle;
			if (isSearch) {
				subTitle = "\"" + searchText + "\" Search Results";
			} else {
				subTitle = "News Feed";
				// A record named "News Feed" gets no subtitle.
				if ("News Feed".equals(objectRefName)) {
					subTitle = null;
				}
			}
			if (svSearch != null) {
				svSearch.setQuery("", false);
			}
			// On tablets a record list inside a parent fragment leaves the action bar to that
			// parent.
			if (velvizaHomePage != null
					&& (!velvizaHomePage.isTablet() || getParentFragment() == null || objectRefId == 0l)) {
				velvizaHomePage.updateActionBarDetails(objectRefName, subTitle);
			}
			// The flag is cleared first, then the record id and name are reread from the
			// arguments.
			if (getArguments() != null
					&& (getArguments().containsKey("isRefresh") ? getArguments().getBoolean("isRefresh") : false)) {
				getArguments().putBoolean("isRefresh", false);
				objectRefId = getArguments().containsKey("objectRefId") ? getArguments()
						.getLong("objectRefId") : 0l;
				objectRefName = getArguments().containsKey("objectRefName") ? getArguments()
						.getString("objectRefName") : null;
				// A search list passes the flag on to the list that opened it; other lists reload
				// themselves.
				if (isSearch) {
					String tagName = getArguments().containsKey("fragmentName") ? getArguments()
							.getString("fragmentName") : null;
					Fragment previousFragment = null;
					if (tagName != null && !"".equals(tagName)) {
						previousFragment = getFragmentManager().findFragmentByTag(tagName);
					}
					if (previousFragment != null && previousFragment.getArguments() != null) {
						previousFragment.getArguments().putBoolean("isRefresh", true);
					}
				} else {
					refreshNewsFeed();
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard when the fragment pauses, since the post box or search box may hold
		// focus.
		AppCommonUtil.hideSoftKeyboard(context, view);
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		if (isSearch) {
			getFragmentManager().popBackStack();
		}
		return true;
	}

	/**
	 * The selection is posted so it applies after the list has handled the latest data change.
	 */
	private void scrollListViewToTop(final ListView listView) {
		listView.post(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(0);
			}
		});
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		return true;
	}

	/**
	 *
	 * This view adapter for newscontent.
	 *
	 */
	class WallContentData extends ArrayAdapter<WallContents> {

		/**
		 * Icon name and resource id are fields reused across rows, so each getView call sets them
		 * again before use.
		 */
		String packageName = "", application = "";
		Resources resources = null;
		int appIcon = 0;
		List<WallContents> wallList;
		int resourceId;
		Context context;

		public WallContentData(Context context, int resource,
				List<WallContents> wallData) {
			super(context, resource, wallData);
			this.wallList = wallData;
			this.resourceId = resource;
			this.context = context;
			// Sets the fragment's imageLoader field, which onLowMemory clears.
			imageLoader = new ImageLoader(context);
			if (context != null) {
				resources = (context.getResources() != null) ? context
						.getResources() : null;
				packageName = context.getPackageName();
			}
		}

		@Override
		public int getCount() {
			// Counts the shared list directly, so rows follow every change to wallContents once
			// notifyDataSetChanged is called.
			return wallList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = LayoutInflater.from(this.context);
				row = inflater.inflate(resourceId, parent, false);
			}
			final TextView postRefName = (TextView) row
					.findViewById(R.id.post_reference_name);
			TextView customerName = (TextView) row
					.findViewById(R.id.customer_reference_name);
			TextView commentscount = (TextView) row
					.findViewById(R.id.comments_count);
			TextView likesCount = (TextView) row
					.findViewById(R.id.like_count);
			TextView posttime = (TextView) row.findViewById(R.id.post_time);
			ImageView profileImage = (ImageView) row
					.findViewById(R.id.profile_picture);
			ImageView labelImage = (ImageView) row
					.findViewById(R.id.app_id_icon);
			View referenceLayout = row.findViewById(R.id.reference_layout);
			View smsView = row.findViewById(R.id.llay_post_reference);
			TextView smsFrom=(TextView)row.findViewById(R.id.sms_from);
			TextView smsTo=(TextView)row.findViewById(R.id.sms_to);
			ImageView smsFromIcon=(ImageView)row.findViewById(R.id.iv_sms_from);
			ImageView smsToIcon=(ImageView)row.findViewById(R.id.iv_sms_to);
			smsFrom.setTypeface(null, Typeface.BOLD);
			final WallContents wallContents = wallList.get(position);
			// The default picture is set first so a recycled row never shows the previous entry's
			// picture while the new one loads.
			profileImage.setImageResource(R.drawable.profile);
			imageLoader.displayImage(wallContents.getPostingPictureLink(),
					profileImage, R.drawable.profile);
			lastEntryId = wallContents.getWallEntryId();
					// SMS entries show a from/to line: outgoing ones go from the poster to the
					// record, incoming ones from the record to the poster.
					if ("SMS".equals(wallContents.getCommType())) {
						smsView.setVisibility(View.VISIBLE);
						if("OUTGOING".equals(wallContents.getCommDirectory())) {
							smsFromIcon.setImageResource(R.drawable.sms_newsfeed);
							smsFrom.setText(wallContents.getPostingObjectRefName());
							application = "";
							// The icon is looked up by drawable name: for example an app named
							// "Work Orders" gives "work_orders". A missing drawable gives 0,
							// replaced by noicon below.
							String appName = commonUtil.objectIdToAppNameMap
									.get(wallContents.getObjectId());
							if (appName != null && !"".equals(appName)) {
								application = appName.toLowerCase(Locale
										.getDefault()).replace(" ", "_");
							}
							if (resources != null) {
								appIcon = resources.getIdentifier(application,
										"drawable", getActivity()
												.getPackageName());
							}
							smsToIcon.setImageResource(appIcon);
							smsTo.setText(wallContents.getObjectRefName());
							// The recipient becomes a link only for a valid entry of an
							// implemented app that is not the record shown by this list.
							if(classObjects.contains(wallContents.getObjectId()) &&
									"Y".equals(wallContents.getIsValid()) && (!wallContents.getObjectId().equals(String.valueOf(objectId)) || objectRefId == 0l)){
								smsTo.setTextColor(Color.parseColor("#4C22F5"));
								smsTo.setText(Html.fromHtml("<u>".concat(wallContents.getObjectRefName()).concat("</u>")));
								smsTo.setTypeface(null,Typeface.NORMAL);
								smsTo.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View view) {
										selectedObjectId = wallContents.getObjectId();
										selectedObjectRefId = wallContents.getObjectRefId();
										haveAccessToObjectId(selectedObjectId,selectedObjectRefId);
									}
								});
							}else{
								smsTo.setTextColor(Color.parseColor("#2a5c97"));
								smsTo.setTypeface(null,Typeface.BOLD);
							}
							if(appIcon == 0) {
								appIcon = R.drawable.noicon;
							}
							imageLoader.displayImage(wallContents.getAppIcon(),labelImage, appIcon);
							labelImage.setVisibility(View.VISIBLE);
							customerName
									.setText(wallContents.getObjectRefName());

							// The record shown by this list renders bold and not clickable; other
							// valid implemented records render as underlined links.
							if(classObjects.contains(wallContents.getObjectId())  && "Y".equals(wallContents.getIsValid())) {
								if(wallContents.getObjectId().equals(String.valueOf(objectId)) && objectRefId != 0l){
									customerName.setTextColor(Color.parseColor("#2a5c97"));
									customerName.setTypeface(null,Typeface.BOLD);
								} else {
									customerName.setTypeface(null,Typeface.NORMAL);
									customerName.setTextColor(Color.parseColor("#4C22F5"));
									customerName.setText(Html.fromHtml("<u>".concat(wallContents.getObjectRefName()).concat("</u>")));
									customerName.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View view) {
											selectedObjectId = wallContents
													.getObjectId();
											selectedObjectRefId = wallContents
													.getObjectRefId();
											haveAccessToObjectId(
													selectedObjectId,
													selectedObjectRefId);
										}
									});
								}
							} else {
								customerName.setTypeface(null,Typeface.NORMAL);
								customerName.setTextColor(Color
										.parseColor("#000000"));
								customerName.setClickable(false);
								}
			} else 	if("INCOMING".equals(wallContents.getCommDirectory())){
				smsFromIcon.setImageResource(R.drawable.sms_newsfeed);
				smsFrom.setText(wallContents.getObjectRefName());
				application = "";
				String activityApplication = commonUtil.objectIdToAppNameMap
						.get(wallContents.getPostingObjectId());
				if (activityApplication != null && !"".equals(activityApplication)) {
					application =activityApplication.toLowerCase(Locale.getDefault()).replace(" ", "_");
				}
				if (resources != null) {
					appIcon = resources.getIdentifier(application, "drawable",
							getActivity()
									.getPackageName());
				}
				smsToIcon.setImageResource(appIcon);
				smsTo.setTextColor(Color.parseColor("#000000"));
				smsTo.setClickable(false);
				smsTo.setText(wallContents.getPostingObjectRefName());
				
				if(appIcon == 0) {
					appIcon = R.drawable.noicon;
				}
				// A null URL leaves the loader on the local icon.
				imageLoader.displayImage(null,labelImage, appIcon);
				labelImage.setVisibility(View.VISIBLE);
				customerName
						.setTextColor(Color
								.parseColor("#000000"));
				customerName.setClickable(false);
				customerName.setText(wallContents.getPostingObjectRefName());
			}
						
			} else {
						// Non-SMS entries: entries with object id "6" choose the task, calendar or
						// call-log icon by activity type; others use the app name.
						application = "";
						if ("6".equals(wallContents.getObjectId())) {
							String activityType = wallContents.getActivityType();
							if ("Task".equals(activityType)) {
								application = "task";
							} else if ("Appointment".equals(activityType)) {
								application = "calendar";
							} else if ("Call Log".equals(activityType)) {
								application = "call_logs";
							}
						} else {
							String appName = commonUtil.objectIdToAppNameMap
									.get(wallContents.getObjectId());
							if (appName != null && !"".equals(appName)) {
								application = appName.toLowerCase(
										Locale.getDefault()).replace(" ", "_");
							}
						}
						if (resources != null) {
							// For object id "57" the name "workorders" is mapped to the drawable
							// name "work_orders".
							if("workorders".equals(application) && "57".equals(wallContents.getObjectId())){
								application = "work_orders";
							}
							appIcon = resources.getIdentifier(application,
									"drawable", getActivity().getPackageName());
						}
						if(appIcon == 0) {
							appIcon = R.drawable.noicon;
						}
						smsView.setVisibility(View.GONE);
						labelImage.setImageResource(appIcon);
						labelImage.setVisibility(View.VISIBLE);
						customerName.setText(wallContents.getObjectRefName());
						if (classObjects.contains(wallContents.getObjectId())
								&& "Y".equals(wallContents.getIsValid())) {
							if (wallContents.getObjectId().equals(
									String.valueOf(objectId))
									&& objectRefId != 0l) {
								customerName.setTextColor(Color.parseColor("#2a5c97"));
								customerName.setTypeface(null, Typeface.BOLD);
							} else {
								customerName.setTextColor(Color
										.parseColor("#4C22F5"));
								customerName
										.setText(Html.fromHtml("<u>"
												.concat(wallContents
														.getObjectRefName())
												.concat("</u>")));
								customerName.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View view) {
										selectedObjectId = wallContents
												.getObjectId();
										selectedObjectRefId = wallContents
												.getObjectRefId();
										haveAccessToObjectId(selectedObjectId,
												selectedObjectRefId);
									}
								});
							}
						} else {
							customerName.setTextColor(Color.parseColor("#000000"));
							customerName.setTypeface(null, Typeface.NORMAL);
							customerName.setClickable(false);
						}
					}
			
			// The reference line is hidden only when both the name and the app code are blank.
			if ("".equals(customerName.getText().toString().trim()) && "".equals(wallContents.getAppCode().trim())) {
				referenceLayout.setVisibility(View.GONE);
				customerName.setVisibility(View.GONE);
			} else {
				referenceLayout.setVisibility(View.VISIBLE);
				customerName.setVisibility(View.VISIBLE);
			}
			
			commentscount.setText(wallContents.getNumComments());
			// The row position is stored so a later like reply can fall back to it.
			commentscount.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					likeposition = position;
					openCommentsPage(wallContents.getWallEntryId());
				}
			});
			// Filled heart when the current user liked the entry; a click sends the current state,
			// so it toggles.
			likesCount.setText("" + wallContents.getLikesCount());
			if (wallContents.isLikes()) {
				likesCount.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.heart, 0, 0, 0);
			} else {
				likesCount.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.disheart, 0, 0, 0);
			}
			likesCount.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					likeposition = position;
					likeandUnlikeWallMessage(wallContents.getWallEntryId(),
							wallContents.isLikes());
				}
			});
			// Age is measured from the entry's creation date to the server time of the latest
			// reply.
			posttime.setText(getTimeAgo(
					wallContents.getCreationDate(),currentTime));
			
			// Entries of custom or extended apps always take the placeholder path below; a
			// non-numeric object id would throw here.
			boolean isCustom = false;
			if(wallContents.getObjectId() != null && !"".equals(wallContents.getObjectId())){
				long objId = Long.parseLong(wallContents.getObjectId());
				isCustom = AppConstants.customAppMap.containsKey(objId) || AppConstants.extendedAppMap.containsKey(objId);
			}
			if ("SMS".equals(wallContents.getCommType())){
				smsView.setVisibility(View.VISIBLE);
				postRefName
				.setText(wallContents.getMessage());
			} else {
				// Plain posts get a bold "name message" header; without an app code the message
				// starts on a new line.
				if ("POSTED".equals(wallContents.getActionType())
						&& !"activity".equals(wallContents.getObjectName())
						&& ("".equals(wallContents.getObjectName().trim())
								|| "".equals(wallContents.getAppCode().trim()))
						&& !isCustom) {
					String reName = "##"
							+ wallContents.getPostingObjectRefName() + "## "
							+ wallContents.getMessage();
					if ("".equals(wallContents.getAppCode().trim())) {
						reName = "##" + wallContents.getPostingObjectRefName()
								+ "##\n" + wallContents.getMessage();
					}
					CharSequence spannable = setSpanBetweenTokens(reName, "##",
							new ForegroundColorSpan(Color.parseColor("#2a5c97")),
							new StyleSpan(Typeface.BOLD));
					postRefName.setText(spannable);
					postRefName.setMovementMethod(LinkMovementMethod.getInstance());
				} else {
					// Placeholders become marker pairs, then Html.fromHtml(...).toString() drops
					// any markup while the plain-text markers survive.
					String replaceName2 = replaceMessageObjects(wallContents);
					String pattern = Html.fromHtml(replaceName2).toString();

					CharSequence span;
					CharSequence span3;
					CharSequence span4;
					CharSequence span5;
					CharSequence span6;
					CharSequence span7;
					CharSequence span8;
					CharSequence span9;
					// Each marker pair is styled in this fixed order. A name belonging to the
					// record shown by this list is bold only; anything else becomes a link. Each
					// call handles only the first pair of its marker.
					if (wallContents.getObjectId3().equals(
							String.valueOf(objectId))
							&& objectRefId != 0l) {
						span = setSpanBetweenTokens(pattern, "&&",
								new ForegroundColorSpan(
										Color.parseColor("#2a5c97")),
								new StyleSpan(Typeface.BOLD));
					} else {
						span = setSpanBetweenTokens(pattern, "&&",
								new ClickableSpan() {
									@Override
									public void onClick(View textView) {
										selectedObjectId = wallContents
												.getObjectId3();
										selectedObjectRefId = wallContents
												.getObjectRefId3();
										haveAccessToObjectId(selectedObjectId,
												selectedObjectRefId);
									}
								}, new ForegroundColorSpan(
										Color.parseColor("#4C22F5")),
								new UnderlineSpan());
					}
					if (wallContents.getObjectId3().equals(
							String.valueOf(objectId))
							&& objectRefId != 0l) {
						span3 = setSpanBetweenTokens(span, "ACTIVITIES-EVENTS",
								new ForegroundColorSpan(
										Color.parseColor("#2a5c97")),
								new StyleSpan(Typeface.BOLD));
					} else {
						span3 = setSpanBetweenTokens(span, "ACTIVITIES-EVENTS",
								new ClickableSpan() {
									@Override
									public void onClick(View textView) {

										// Activity and email tokens store the token and entry and
										// ask the server for access; the reply opens the detail
										// page.
										setSelectedWallContents(wallContents);
										setSelectedToken("ACTIVITIES-EVENTS");
										hasAccessToObject(
												wallContents.getObjectId3(),
												wallContents.getObjectRefId3());
									}
								}, new ForegroundColorSpan(
										Color.parseColor("#4C22F5")),
								new UnderlineSpan());
					}
					if (wallContents.getObjectId3().equals(
							String.valueOf(objectId))
							&& objectRefId != 0l) {
						span4 = setSpanBetweenTokens(span3,
								"ACTIVITIES-TASKS", new ForegroundColorSpan(
										Color.parseColor("#2a5c97")),
								new StyleSpan(Typeface.BOLD));
					} else {
						span4 = setSpanBetweenTokens(span3,
								"ACTIVITIES-TASKS", new ClickableSpan() {
									@Override
									public void onClick(View textView) {
                                        setSelectedWallContents(wallContents );
                                        setSelectedToken("ACTIVITIES-TASKS");
                                        hasAccessToObject(
                                                wallContents.getObjectId3(),
                                                wallContents.getObjectRefId3());

									}
								}, new ForegroundColorSpan(
										Color.parseColor("#4C22F5")),
								new UnderlineSpan());
					}
					if (wallContents.getObjectId3().equals(
							String.valueOf(objectId))
							&& objectRefId != 0l) {
						span5 = setSpanBetweenTokens(span4,
								"ACTIVITIES-CALL-LOG", new ForegroundColorSpan(
										Color.parseColor("#2a5c97")),
								new StyleSpan(Typeface.BOLD));
					} else {
						span5 = setSpanBetweenTokens(span4,
								"ACTIVITIES-CALL-LOG", new ClickableSpan() {
									@Override
									public void onClick(View textView) {
											setSelectedWallContents(wallContents );
										setSelectedToken("ACTIVITIES-CALL-LOG");
										hasAccessToObject(
												wallContents.getObjectId3(),
												wallContents.getObjectRefId3());
									}
								}, new ForegroundColorSpan(
										Color.parseColor("#4C22F5")),
								new UnderlineSpan());
					}
					if (wallContents.getObjectId3().equals(String.valueOf(objectId))
							&& objectRefId != 0l) {
						span6 = setSpanBetweenTokens(span5,
								"ACTIVITIES-EMAIL", new ForegroundColorSpan(
										Color.parseColor("#2a5c97")),
								new StyleSpan(Typeface.BOLD));
					} else {
						span6 = setSpanBetweenTokens(span5,
								"ACTIVITIES-EMAIL", new ClickableSpan() {
									@Override
									public void onClick(View textView) {
										setSelectedWallContents(wallContents );
										setSelectedToken("ACTIVITIES-EMAIL");
										hasAccessToObject(
												wallContents.getObjectId3(),
												wallContents.getObjectRefId3());
									}
								}, new ForegroundColorSpan(
										Color.parseColor("#4C22F5")),
								new UnderlineSpan());
					}
					if (wallContents.getObjectId4().equals(
							String.valueOf(objectId))
							&& objectRefId != 0l) {
						span7 = setSpanBetweenTokens(span6, "^^",
								new ForegroundColorSpan(
										Color.parseColor("#2a5c97")),
								new StyleSpan(Typeface.BOLD));
					} else {
						span7 = setSpanBetweenTokens(span6, "^^",
								new ClickableSpan() {
									@Override
									public void onClick(View textView) {
										selectedObjectId = wallContents
												.getObjectId4();
										selectedObjectRefId = wallContents
												.getObjectRefId4();
										haveAccessToObjectId(selectedObjectId,
												selectedObjectRefId);
									}
								}, new ForegroundColorSpan(
										Color.parseColor("#4C22F5")),
								new UnderlineSpan());
					}
					if (wallContents.getObjectId5().equals(
							String.valueOf(objectId))
							&& objectRefId != 0l) {
						span8 = setSpanBetweenTokens(span7, "$$",
								new ForegroundColorSpan(
										Color.parseColor("#2a5c97")),
								new StyleSpan(Typeface.BOLD));
					} else {
						span8 = setSpanBetweenTokens(span7, "$$",
								new ClickableSpan() {
									@Override
									public void onClick(View textView) {
										selectedObjectId = wallContents
												.getObjectId5();
										selectedObjectRefId = wallContents
												.getObjectRefId5();
										haveAccessToObjectId(selectedObjectId,
												selectedObjectRefId);
									}
								}, new ForegroundColorSpan(
										Color.parseColor("#4C22F5")),
								new UnderlineSpan());
					}

					if (wallContents.getObjectId().equals(
							String.valueOf(objectId))
							&& objectRefId != 0l) {
						span9 = setSpanBetweenTokens(span8, "~|",
								new ForegroundColorSpan(
										Color.parseColor("#2a5c97")),
								new StyleSpan(Typeface.BOLD));
					} else {
						span9 = setSpanBetweenTokens(span8, "~|",
								new ClickableSpan() {
									@Override
									public void onClick(View textView) {
										selectedObjectId = wallContents
												.getObjectId();
										selectedObjectRefId = wallContents
												.getObjectRefId();
										haveAccessToObjectId(selectedObjectId,
												selectedObjectRefId);
									}
								}, new ForegroundColorSpan(Color.parseColor( "#4C22F5")),
								new UnderlineSpan());
					}
					// Association and assignee lists are linked per entry, and the @@ name is
					// always bold, never a link.
					String newObjectJSON = wallContents.getNewObjectJSON();
					if (newObjectJSON != null) {
						try {
							JSONObject newObjJson = new JSONObject(newObjectJSON);
							span9 = setSpannableTextForAssociatedOrAssignee(span9, newObjJson, "associatedObjects", "~ASSOCIATED~OBJECT~LIST");
							span9 = setSpannableTextForAssociatedOrAssignee(span9, newObjJson, "assigneeDetails", "~ASSIGNED~TO~LIST");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					span9 = setSpanBetweenTokens(span9, "@@",
							new ForegroundColorSpan(
									Color.parseColor("#2a5c97")),
							new StyleSpan(Typeface.BOLD));
					postRefName.setText(span9);
					// LinkMovementMethod makes the ClickableSpans respond to taps.
					postRefName.setMovementMethod(LinkMovementMethod.getInstance());
				}
			}
			
			return row;
		}
	}
}
