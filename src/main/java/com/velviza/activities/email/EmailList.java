/*
 * Shows a user's emails in one of two modes, fixed by the fragment's arguments. In tab mode it
 * builds Inbox, Drafts and Sent child list fragments, plus Archived when opened from the home
 * page. Phones show them through a sliding-tab ViewPager and tablets through a vertical action
 * list, and refresh, count and result callbacks are routed to the matching child. In search mode
 * (isFromActivitiesList) it fills its own ListView from a text search or an advanced-search form,
 * requesting pages as the user scrolls. Both search requests answer through onHttpResponse under
 * the identifier "getEmailList", which appends rows and advances startIndex. Menu actions start a
 * search by pushing a new instance of this fragment in search mode rather than changing the
 * current one.
 */
package com.velviza.activities.email;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.velviza.apptivobase.ActivitiesFragment;
import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.ViewActivityObject;
import com.velviza.apptivobase.adapters.VerticalTabAdapter;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppCommonUtil.FillCustomDropDown;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnTagSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Tags;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customviews.ColorGeneration;
import com.velviza.customviews.FloatingActionButton;
import com.velviza.customviews.SlidingTabLayout;
import com.velviza.customviews.TextShapeDrawable;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.APIResponseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives HTTP responses, list results forwarded to the child tabs, expand and collapse events of
 * the search menu item, and tag picker selections. Each instance runs either tab mode or search
 * mode, never both, as decided in onCreateView from its arguments.
 */
public class EmailList extends Fragment implements OnHttpResponse,
		APIResponseHandler, MenuItemCompat.OnActionExpandListener, OnTagSelect {

	/**
	 * Id of the owning app object. Tab-list and text-search requests leave it out when isFrom is
	 * "home", while advanced search always sends it.
	 */
	private long objectId;
	/**
	 * Record id within the owning object. onHiddenChanged reloads it from the arguments when a
	 * refresh is requested, and refreshEmail copies it into each child tab's arguments.
	 */
	private long objectRefId;
	private String objectRefName;
	/**
	 * Origin marker. The value "home" adds the Archived tab, limits the Show spinner to "My
	 * Emails" and drops object ids from list and text-search requests.
	 */
	private String isFrom;
	private MessageLogger logger;
	private AppCommonUtil commonUtil;
	private Context context;
	private VelvizaHomePage velvizaHomePage;

	private TextView tvEmptyListMessage;
	/**
	 * Rows gathered for search mode. It is replaced by a new array on each fresh search, so the
	 * adapter and the click listener must be handed the new instance, which onHttpResponse does.
	 */
	private JSONArray emailList;
	private ListView lvEmailList;

	/**
	 * Tags picked on the Tags page for the advanced-search form, handed to Tags.initTags each time
	 * the picker opens.
	 */
	private List<DropDown> addedList;
	// Advance Search
	private ScrollView svEmailAdvancedSearch = null;
	/**
	 * Advanced-search spinners. spEmployees and spSearchIn get their adapters only after the
	 * employee and search-in requests answer in onHttpResponse.
	 */
	private Spinner spShow, spEmployees, spStatus, spSearchIn;
	private LinearLayout llAdvanceSearchContainer, llAssociatedwithContainer;
	private EditText etSubject, etEmailFrom, etEmailTo, etHasWords, etMessage;
	private TextView tvStartDate, tvStartDatePicker, tvEndDate, tvEndDatePicker,
			tvSearchLabel;
	private ImageView ivAddTags;

	// Tab
	private ViewPager vpListViewPager;
	private SlidingTabLayout stlEmail;
	/**
	 * Child list fragments created by getFragmentList. They stay null in search mode, and archived
	 * stays null unless isFrom is "home".
	 */
	private Fragment inbox, drafts, sent, archived;
	/**
	 * Tag of the child fragment currently shown on a tablet. switchTabletFragment removes the
	 * fragment with this tag before it adds the next one.
	 */
	private String currentView;
	private ListView lvTabletActions;
	private VerticalTabAdapter verticalTabAdapter;
	private DefaultConstants defaultConstants;
	private EmailListAdapter emailListAdapter;

	/**
	 * Paging window for search mode: startIndex is the offset of the next page and numRecords the
	 * size of the next request. Both start at 0 and 25.
	 */
	private int startIndex, numRecords ;
	// Page Count
	private int countOfRecords = 0;
	// isViewMore - viewMoreScrolledDown
	private boolean isViewMore = false, isCalled = false, isFromActivitiesList = false;
	/**
	 * Mode flags. isSearch and isAdvancedSearch come from the arguments, but
	 * getAdvancedSearchJSONData also switches this instance to advanced mode when the form is
	 * submitted.
	 */
	private boolean isSearch = false, isAdvancedSearch = false, isFromAppViewPage = false,
			isFromActivityViewPage = false, isTablet = false;
	/**
	 * Form parameters saved by getAdvancedSearchJSONData and reused unchanged for every later page
	 * and for refresh. It is null until the form is first submitted.
	 */
	private ConnectionList advanceSearchParams = null;
	private String analyticsName;
	private boolean isFromOtherApp;
	private MenuItem searchItem;
	/**
	 * Current text query. It is trimmed on submit, restored into the SearchView when the menu is
	 * rebuilt, and shown in the action-bar subtitle.
	 */
	private String searchText;
	private String associationType;
	private View searchHeaderDivider;

	/**
	 * Inflates the layout, reads the arguments, then builds one of three layouts: the search list,
	 * tablet vertical tabs or phone sliding tabs. After that it attaches the paging scroll
	 * listener and the compose button. The calls to getArguments assume the fragment was created
	 * with a Bundle, since every caller shown here sets one.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activities_email_list, container, false);
		logger = MessageLogger.getLoggerInstance();
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		velvizaHomePage = (VelvizaHomePage) getActivity();
		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		FloatingActionButton actionButton = (FloatingActionButton) view.findViewById(R.id.fab_createaction);
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setColor(AppCommonUtil.getColor(context, R.color.primary));
		actionButton.setVisibility(View.VISIBLE);
		addedList = new ArrayList<>();
		tvEmptyListMessage = view.findViewById(R.id.no_data_found);
		tvSearchLabel = view.findViewById(R.id.tv_search_label);
		searchHeaderDivider = view.findViewById(R.id.search_header_divider);
		tvEmptyListMessage.setText(R.string.no_emails_found);
		// A fragment created without arguments fails here, because bundle is dereferenced right
		// away.
		Bundle bundle = getArguments();
		objectId = bundle.getLong("objectId", 0);
		objectRefId = bundle.getLong("objectRefId", 0);
		objectRefName = bundle.getString("objectRefName", null);
		isFromOtherApp = bundle.getBoolean("isFromOtherApp", false);
		isFrom = bundle.getString("isFrom", "");
		isFromAppViewPage = bundle.getBoolean("isAppViewPage", false);
		isFromActivityViewPage = bundle.getBoolean("isActivityViewPage", false);
		isFromActivitiesList = getArguments().getBoolean("isFromActivitiesList");
		associationType = getArguments().getString("associationType",	null);
		isTablet = context.getResources().getBoolean(R.bool.is_tablet);
		View llTabListContainer = view.findViewById(R.id.ll_tab_list_container);
		LinearLayout llVerticalTabContainer = (LinearLayout) view.findViewById(R.id.ll_vertical_tab_container);
		vpListViewPager = (ViewPager) view.findViewById(R.id.vp_activities);
		lvEmailList = (ListView) view.findViewById(R.id.lv_emailList);
		llAdvanceSearchContainer = (LinearLayout) view	.findViewById(R.id.advance_search_container);
		// Search-mode paging always starts from offset 0 with a 25-row page.
		emailList = new JSONArray();
		startIndex = 0;
		numRecords = 25;
		// Search mode hides the compose button and both tab containers, so only the result list
		// and the optional form are shown.
		if (isFromActivitiesList) {
			actionButton.setVisibility(View.GONE);
			if(llTabListContainer !=null){
				llTabListContainer.setVisibility(View.GONE);
			}
			if(llVerticalTabContainer !=null){
				llVerticalTabContainer.setVisibility(View.GONE);
			}
			isAdvancedSearch = getArguments().getBoolean("isAdvancedSearch");
			isSearch = getArguments().getBoolean("isSearch");
			// The advanced form is built and shown at once. Results are requested only after the
			// user submits it through the menu. Stored field values are cleared only when online;
			// offline, a confirmation is shown instead.
			if (isAdvancedSearch) {
				renderAdvanceSearchLayout();
				llAdvanceSearchContainer.setVisibility(View.VISIBLE);
				if (commonUtil.isConnectingToInternet()) {
					commonUtil.clearAllSearchData(llAdvanceSearchContainer);
					svEmailAdvancedSearch.scrollTo(0, 0);
				} else {
					commonUtil.showConfirmation(view);
				}
				// analyticsName stays null when neither branch matches, and it is still passed to
				// setAnalytics below.
				if ("home".equals(isFrom)) {
					analyticsName = getResources().getString(R.string.homepage)+ ": Email: Advanced Search";
				} else if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
					analyticsName = commonUtil.getObjectToApp(String.valueOf(objectId))+ ": Collaboration: Email: Advanced Search";
				}
			} else if (isSearch) {
				if ("home".equals(isFrom)) {
					analyticsName = getResources().getString(R.string.homepage)	+ ": Email: Search";
				} else if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
					analyticsName = commonUtil.getObjectToApp(String.valueOf(objectId))	+ ": Collaboration: Email: Search";
				}
				// A missing searchText becomes "" so that searchEmails can trim it safely. The
				// first page of a text search is requested immediately.
				searchText = getArguments().containsKey("searchText") ? getArguments().getString("searchText"): "";
				searchEmails(searchText, startIndex, numRecords);
			}
			AppAnalyticsUtil.setAnalytics(analyticsName);
		}else if (isTablet) {
			getFragmentList();
			if (llTabListContainer != null) {
				llTabListContainer.setVisibility(View.GONE);
			}
			llVerticalTabContainer.setVisibility(View.VISIBLE);
			lvTabletActions = (ListView) view.findViewById(R.id.lv_list_actions);
			// Tab order must match getFragmentList and the fixed positions 0 to 3 used by
			// refreshEmails, onReceiveResult and refreshEmail.
			final List<String> tabNamesList = new ArrayList<>();
			tabNamesList.add("Inbox");
			tabNamesList.add("Drafts");
			tabNamesList.add("Sent");
			if ("home".equals(isFrom)) {
				tabNamesList.add("Archived");
			}
			verticalTabAdapter = new VerticalTabAdapter(context,
					R.layout.tablet_action_row, tabNamesList, true,
					lvTabletActions);
			lvTabletActions.setAdapter(verticalTabAdapter);
			// The first row is checked and Inbox is added as the starting child.
			lvTabletActions.setItemChecked(0, true);
			switchTabletFragment(inbox, "Inbox");
			lvTabletActions.setOnItemClickListener(new OnItemClickListener() {

				// Last row tapped. Tapping the current tab again returns early, so the shown
				// fragment is not removed and added back.
				int lastSelectedPosition = 0;

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (lastSelectedPosition == position) {
						return;
					}
					lvTabletActions.setItemChecked(position, true);
					verticalTabAdapter.notifyDataSetChanged();
					lastSelectedPosition = position;
					String tabName = tabNamesList.get(position);
					// Tabs are matched by name rather than position. Archived is only reachable
					// when isFrom is "home", because only then is it in the list.
					if ("Inbox".equals(tabName)) {

						switchTabletFragment(inbox, tabName);
					} else if ("Drafts".equals(tabName)) {
						switchTabletFragment(drafts, tabName);
					} else if ("Sent".equals(tabName)) {
						switchTabletFragment(sent, tabName);
					} else if ("Archived".equals(tabName)
							&& "home".equals(isFrom)) {
						switchTabletFragment(archived, tabName);
					}

				}
			});

		} else {
			// Phone mode. Offscreen limit 4 covers every page, because there are at most four
			// tabs, so each tab fragment stays added while the pager is shown.
			stlEmail = (SlidingTabLayout) view.findViewById(R.id.stl_activities);
			vpListViewPager.setOffscreenPageLimit(4);
			llTabListContainer.setVisibility(View.VISIBLE);
			List<String> tabNamesList = new ArrayList<>();
			tabNamesList.add("Inbox");
			tabNamesList.add("Drafts");
			tabNamesList.add("Sent");
			if ("home".equals(isFrom)) {
				tabNamesList.add("Archived");
			}
			ListPagerAdapter adapter = new ListPagerAdapter(getChildFragmentManager(), getFragmentList(), tabNamesList);
			vpListViewPager.setAdapter(adapter);
			stlEmail.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
			stlEmail.setSelectedIndicatorColors(AppCommonUtil.getColor(context, android.R.color.white));
			stlEmail.setDistributeEvenly(true);
			stlEmail.setViewPager(vpListViewPager);
		}
		// Called directly so that the action-bar title and any pending refresh request are handled
		// on first display, not only when the fragment is later unhidden.
		onHiddenChanged(false);
		// The listener keeps its own reference to emailList. Since later responses may replace
		// that array, onHttpResponse calls swapList to keep the two in step.
		lvEmailList.setOnItemClickListener(new OnEmailListItemClick(emailList, "search", null));
		lvEmailList.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Requests the next page when the last row is visible, fewer rows are loaded than
				// the server's count, the offset is below that count and no request is in flight.
				// Example with countOfRecords 60: at 25 loaded rows, startIndex 25 triggers page
				// two; at 50 rows page three; at 60 rows the check fails and paging stops. In tab
				// mode countOfRecords stays 0, so this never fires.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount < countOfRecords
						&& startIndex < countOfRecords && !isCalled) {
					// isViewMore makes the response append instead of replace, and isCalled blocks
					// repeated triggers until onHttpResponse clears it.
					isViewMore = true;
					isCalled = true;
					if (totalItemCount < countOfRecords
							&& startIndex < countOfRecords) {
						if (commonUtil.isConnectingToInternet()) {
							if (isSearch) {
								searchEmails(searchText, startIndex,
										numRecords);
							} else if (isAdvancedSearch) {
								getEmailAdvancedSearch(advanceSearchParams);
							}
						} else {
							// Offline, both flags are reset so a later scroll can try again.
							isViewMore = false;
							isCalled = false;
							commonUtil.showConfirmation(null);
						}
					}
				}
			}
		});
		// Opens the composer for the current object and record. When this fragment is nested, the
		// parent's tag is passed as fragmentName instead of this fragment's own tag.
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
				if (velvizaHomePage != null) {
					ComposeMail compmail = new ComposeMail();
					Bundle bundle = new Bundle();
					bundle.putLong("objectId", objectId);
					bundle.putLong("objectRefId", objectRefId);
					bundle.putString("isFrom", isFrom);
					bundle.putString("actionType", "Compose");
					bundle.putString("objectRefName", objectRefName);
					bundle.putString("associationType",	associationType);
					String fragmentName = getTag();
					fragmentName = getParentFragment() != null ? getParentFragment() .getTag() : fragmentName;
					bundle.putString("fragmentName", fragmentName);
					compmail.setArguments(bundle);
					velvizaHomePage.switchFragment(compmail, "ComposeMail");
				}
			}
		});
		return view;
	}

	/**
	 * Shows a tab's fragment in fl_tablet_layout under the tab name as its tag. The fragment
	 * tagged with currentView is removed first, so at most one child from this path is present at
	 * a time. The same fragment instances from getFragmentList are reused on each switch.
	 */
	private void switchTabletFragment(Fragment fragment, String tabName) {
		FragmentTransaction fragmentTransaction = getChildFragmentManager()
				.beginTransaction();
		Fragment prevFragment = getChildFragmentManager().findFragmentByTag(
				currentView);
		if (prevFragment != null) {
			fragmentTransaction.remove(prevFragment);
		}
		currentView = tabName;
		fragmentTransaction.add(R.id.fl_tablet_layout, fragment, tabName);
		fragmentTransaction.commit();

	}

	/**
	 * Enables this fragment's options menu so that onCreateOptionsMenu runs.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	/**
	 * Creates new EmailTabList children on every call and overwrites the inbox, drafts, sent and
	 * archived fields. Each child gets a reference to this fragment and a Bundle with the shared
	 * object details plus its own type, empty-list message and loaderId. Returns them in tab
	 * order, Archived last and only for "home".
	 */
	private List<Fragment> getFragmentList() {
		List<Fragment> fragments = new ArrayList<>();
		inbox = new EmailTabList();
		drafts = new EmailTabList();
		sent = new EmailTabList();

		((EmailTabList) inbox).setEmaiListInstance(this);
		((EmailTabList) drafts).setEmaiListInstance(this);
		((EmailTabList) sent).setEmaiListInstance(this);
		if ("home".equals(isFrom)) {
			archived = new EmailTabList();
			((EmailTabList) archived).setEmaiListInstance(this);
		}
		Bundle emailbundle = new Bundle();
		emailbundle.putString("isFrom", isFrom);
		emailbundle.putLong("objectId", objectId);
		emailbundle.putLong("objectRefId", objectRefId);
		emailbundle.putString("associationType", associationType);

		// The type value is the status the tab lists, and loaderId 0 to 3 follows the tab position
		// that onReceiveResult passes back to handleResult.
		Bundle inboxbundle = new Bundle();
		inboxbundle.putAll(emailbundle);
		inboxbundle.putString("type", "Received");
		inboxbundle.putString("noDataMessage", "No conversations in the Inbox.");
		inboxbundle.putInt("loaderId", 0);
		inbox.setArguments(inboxbundle);

		Bundle draftbundle = new Bundle();
		draftbundle.putAll(emailbundle);
		draftbundle.putString("type", "Draft");
		draftbundle
				.putString("noDataMessage", "No conversations in the Drafts.");
		draftbundle.putInt("loaderId", 1);
		drafts.setArguments(draftbundle);

		Bundle sentbundle = new Bundle();
		sentbundle.putAll(emailbundle);
		sentbundle.putString("type", "Sent");
		sentbundle.putString("noDataMessage", "No conversations in the Sent.");
		sentbundle.putInt("loaderId", 2);
		sent.setArguments(sentbundle);

		if ("home".equals(isFrom)) {
			Bundle archivedbundle = new Bundle();
			archivedbundle.putAll(emailbundle);
			archivedbundle.putString("type", "Archived");
			archivedbundle.putString("noDataMessage",
					"No conversations in the Archived.");
			archivedbundle.putInt("loaderId", 3);
			archived.setArguments(archivedbundle);
		}

		fragments.add(inbox);
		fragments.add(drafts);
		fragments.add(sent);
		if ("home".equals(isFrom)) {
			fragments.add(archived);
		}
		return fragments;
	}

	/**
	 * Routes a finished list load to the child whose status appears in listIdentifierId. Results
	 * are ignored unless they are RESULT_OK and this fragment is visible. The checks run in order,
	 * so an id containing "Received" goes to Inbox even if it also contains another status name.
	 */
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		if (resultCode == Activity.RESULT_OK && isVisible()) {
			String listIdentifierId = resultData.getString("listIdentifierId",
					"");
			if (listIdentifierId.contains("Received") && inbox != null) {
				((EmailTabList) inbox).handleResult(resultData, "Inbox", 0);
			} else if (listIdentifierId.contains("Draft")) {
				((EmailTabList) drafts).handleResult(resultData, "Drafts", 1);
			} else if (listIdentifierId.contains("Sent")) {
				((EmailTabList) sent).handleResult(resultData, "Sent", 2);
			} else if (listIdentifierId.contains("Archived")
					&& "home".equals(isFrom)) {
				((EmailTabList) archived)
						.handleResult(resultData, "Archived", 3);
			}
		}
	}

	/**
	 * Updates the tag chips in the advanced form when the Tags page returns. Other selection types
	 * are ignored.
	 */
	@Override
	public void onTagSelect(List<DropDown> selectedTagIds,
			Map<String, DropDown> checkedItems, String type, boolean isCreate) {
		if ("Tags".equals(type)) {
			commonUtil.updateTagsView(llAssociatedwithContainer,
					selectedTagIds, checkedItems);
		}

	}

	/**
	 * Shows a list's total in its tab. A tablet relabels row whichList, for example title "Inbox"
	 * and count 12 giving "Inbox (12)". A phone passes position and the bare count to the sliding
	 * tab strip.
	 */
	public void setCountInTab(int position, int count, String title, int whichList) {
		if (isTablet && verticalTabAdapter != null) {
			verticalTabAdapter.setCountForEmailList(whichList,
					title.concat(" (").concat(String.valueOf(count))
							.concat(")"));
		} else if (stlEmail != null) {
			stlEmail.setCountWithText(position, String.valueOf(count));
		}
	}

	/**
	 * Builds the getAllEmails request and hands it to AppUtil.startService with the caller's
	 * content URIs and list id, so the result returns through onReceiveResult. parameters and
	 * parameterValues are parallel lists: entry i of one pairs with entry i of the other, so they
	 * must always be added together.
	 */
	public void getEmailList(Context context, int whichList, long objectId,
			long objectRefId, String status, String isFrom,
			String listIdentifierId, String providerURI, boolean isRequest,
			Uri providerURIList, Uri deviceCollectionUri) {
		List<String> parameters = new ArrayList<String>();
		List<String> parameterValues = new ArrayList<String>();
		parameters.add("sessionKey");
		parameterValues.add(VelvizaGlobalConfigData.getSessionKey());
		parameters.add("type");
		parameterValues.add(AppConstants.OBJECT_EMPLOYEE.toString());
		// Only non-home lists are scoped to an object and record.
		if (!"home".equals(isFrom)) {
			parameters.add("appObjectId");
			parameterValues.add(String.valueOf(objectId));
			parameters.add("appObjectRefId");
			parameterValues.add(String.valueOf(objectRefId));
		}
		parameters.add("isFromApp");
		parameterValues.add(isFrom);
		parameters.add("status");
		parameterValues.add(status);
		parameters.add("startIndex");
		parameterValues.add(String.valueOf(whichList));
		parameters.add("numRecords");
		parameterValues.add(String.valueOf(25));
		parameters.add("selectedEmailId");
		parameterValues.add("All");
		parameters.add("resType");
		parameterValues.add("mobile");

		// Uses an absolute URL built on BASE_URL. The search calls instead pass a relative path to
		// executeHttpCall.
		String urlString = URLConstants.BASE_URL
				+ "dao/emails?a=getAllEmails&ac=common";
		AppUtil.startService(context, urlString, AppConstants.OBJECT_EMAIL, parameters,
				parameterValues, whichList, listIdentifierId, this,
				providerURIList, deviceCollectionUri, providerURI, "Email", isRequest);
	}

	/**
	 * Searches emails containing the given text.
	 */
	private void searchEmails(String text, int startIndex, int numRecords) {
		// text must be non-null, since it is trimmed here. searchText defaults to "" for that
		// reason.
		ConnectionList postBodyParams = new ConnectionList();
		postBodyParams
				.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		postBodyParams.add(new VelvizaNameValuePair("type", AppConstants.OBJECT_ACTIVITIES.toString()));
		postBodyParams.add(new VelvizaNameValuePair("isFromApp", isFrom));
		postBodyParams.add(new VelvizaNameValuePair("emailSearchText", text.trim()));
		postBodyParams.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
		postBodyParams.add(new VelvizaNameValuePair("numRecords",
				String.valueOf(numRecords)));
		// The search payload fields are sent empty for a text search; the advanced search fills
		// them in getAdvancedSearchJSONData.
		postBodyParams.add(new VelvizaNameValuePair("searchEmailData", ""));
		postBodyParams.add(new VelvizaNameValuePair("multiSelectData", ""));

		if (!"home".equals(isFrom)) {
			postBodyParams.add(new VelvizaNameValuePair("appObjectId", String.valueOf(objectId)));
			postBodyParams.add(new VelvizaNameValuePair("objectRefId",
					String.valueOf(objectRefId)));
		}
		postBodyParams.add(new VelvizaNameValuePair("resType", "mobile"));

		String urlString = "dao/emails?a=searchEmails&ac=common";
		// The "getEmailList" identifier sends the answer to the list branch of onHttpResponse.
		commonUtil.executeHttpCall(context, urlString, postBodyParams, this,	"POST", "getEmailList", false);

	}

	/**
	 * Sends the saved form parameters behind the current paging window. Both the first page and
	 * later pages come through here. jsonObject must be non-null, and advanceSearchParams is null
	 * until the form has been submitted once.
	 */
	private void getEmailAdvancedSearch(ConnectionList jsonObject) {

		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("startIndex", startIndex
				+ ""));
		connectionList.add(new VelvizaNameValuePair("numRecords", numRecords
				+ ""));
		connectionList.addAll(jsonObject);
		String uriString = "dao/emails?a=getEmailsByAdvancedSearch&ac=common";
		commonUtil.executeHttpCall(context, uriString, connectionList, this,
				"post", "getEmailList", false);
	}
	/**
	 * Inflates the advanced-search form into its container and binds every field. When online, it
	 * starts the search-in and employee requests, whose answers fill two spinners in
	 * onHttpResponse. It then fills the Show and Status spinners and wires the date pickers and
	 * the tag picker.
	 */
	private void renderAdvanceSearchLayout() {
		// Map shared with every Tags page opened from this form, so removals are kept across
		// openings.
		final Map<String, DropDown> removedList = new HashMap<String, DropDown>();
		LayoutInflater inflater = LayoutInflater.from(context);
		View advanceSearchView = inflater.inflate(R.layout.email_advance_search_container, llAdvanceSearchContainer, false);
		llAdvanceSearchContainer.addView(advanceSearchView);

		svEmailAdvancedSearch = (ScrollView) advanceSearchView.findViewById(R.id.container);
		spShow = (Spinner) svEmailAdvancedSearch.findViewById(R.id.sp_advance_show);
		final TableRow trEmployee = (TableRow) svEmailAdvancedSearch.findViewById(R.id.tr_employee);
		spEmployees = (Spinner) svEmailAdvancedSearch.findViewById(R.id.sp_advance_employees);
		spSearchIn = (Spinner) svEmailAdvancedSearch.findViewById(R.id.sp_advance_search_in);

		spStatus = (Spinner) svEmailAdvancedSearch.findViewById(R.id.sp_status);
		etSubject = (EditText) svEmailAdvancedSearch.findViewById(R.id.et_subject);
		etHasWords = (EditText) svEmailAdvancedSearch.findViewById(R.id.et_has_words);
		etMessage = (EditText) svEmailAdvancedSearch.findViewById(R.id.et_message);
		ImageView tvAddTags = (ImageView) advanceSearchView.findViewById(R.id.tags);
		llAssociatedwithContainer = (LinearLayout) advanceSearchView.findViewById(R.id.ll_associatedwith_container);
		etEmailFrom = (EditText) svEmailAdvancedSearch.findViewById(R.id.et_email_from);
		etEmailTo = (EditText) svEmailAdvancedSearch.findViewById(R.id.et_email_to);
		tvStartDate = (TextView) svEmailAdvancedSearch.findViewById(R.id.tv_startDate);
		tvStartDatePicker = (TextView) svEmailAdvancedSearch.findViewById(R.id.tv_startdatepicker);
		tvEndDate = (TextView) svEmailAdvancedSearch.findViewById(R.id.tv_endDate);
		tvEndDatePicker = (TextView) svEmailAdvancedSearch.findViewById(R.id.tv_enddatepicker);

		// Offline, spSearchIn keeps no adapter, and getAdvancedSearchJSONData then sends the
		// default searchInObjectId "-1".
		if (commonUtil.isConnectingToInternet()) {
			commonUtil.getAvailableSearchInObjects(this, false);
			commonUtil.getAllEmployeeIdsByRole(this);
		}
		/**
		 * Set search show for...
		 */
		List<String> showForList = new ArrayList<String>();
		// From the home page only "My Emails" is offered, so the employee row can never be shown
		// there.
		if ("home".equals(isFrom)) {
			showForList.add("My Emails");
		} else {
			showForList.add("My Emails");
			showForList.add("All Emails");
			showForList.add("My Team Emails");
			showForList.add("An Employee's Emails");
		}
		FillCustomDropDown showForAdapter = new FillCustomDropDown(context,
				android.R.layout.simple_spinner_item, showForList);
		spShow.setAdapter(showForAdapter);

		spShow.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String selectedItem = (String) spShow
						.getItemAtPosition(position);
				// The employee picker row is shown only for "An Employee's Emails".
				if ("An Employee's Emails".equals(selectedItem)) {
					trEmployee.setVisibility(View.VISIBLE);
				} else {
					trEmployee.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Position 0, "Please Choose", is a placeholder that getAdvancedSearchJSONData skips, so
		// no status filter is sent.
		List<String> statusList = new ArrayList<String>();
		statusList.add("Please Choose");
		statusList.add("Draft");
		statusList.add("Sent");
		statusList.add("Received");

		FillCustomDropDown statusAdapter = new FillCustomDropDown(context,
				android.R.layout.simple_spinner_item, statusList);
		spStatus.setAdapter(statusAdapter);
		/**
		 * Start and end date pickers in search panel
		 */

		tvStartDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The field is disabled for 100 ms so a quick double tap cannot open two date
				// pickers. The picker writes the chosen date into tvStartDate.
				tvStartDate.setEnabled(false);
				DatePicker dateFragment = new DatePicker(tvStartDate, true,
						null);
				FragmentManager fragmentManager = getFragmentManager();
				dateFragment.show(fragmentManager, "datePicker");
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						tvStartDate.setEnabled(true);
					}
				}, 100);

			}
		});
		// The picker icon forwards to tvStartDate's click, so both open the same picker and fill
		// the same field.
		tvStartDatePicker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvStartDatePicker.setEnabled(false);
				tvStartDate.performClick();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						tvStartDatePicker.setEnabled(true);
					}
				}, 100);
			}
		});
		tvEndDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvEndDate.setEnabled(false);
				DatePicker endDateFragment = new DatePicker(tvEndDate,
						true, null);
				FragmentManager fragmentManager = getFragmentManager();
				endDateFragment.show(fragmentManager, "datePicker");
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						tvEndDate.setEnabled(true);
					}
				}, 100);
			}
		});
		tvEndDatePicker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvEndDatePicker.setEnabled(false);
				tvEndDate.performClick();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						tvEndDatePicker.setEnabled(true);
					}
				}, 100);
			}
		});

		// Online, opens the Tags page to add or remove tags for the form. Offline, the icon is
		// made unclickable and the connection confirmation is shown with it.
		tvAddTags.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (commonUtil.isConnectingToInternet()) {
					AppCommonUtil.hideSoftKeyboard(context, v);
					VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
					if (velvizaHomePage != null) {
						Tags tagsPage = new Tags();
						tagsPage.initTags(EmailList.this,
								AppConstants.OBJECT_ACTIVITIES, "Tags",
								llAssociatedwithContainer, addedList,
								removedList,
								defaultConstants.getActivitiesTagsList());
						Bundle bundle = new Bundle();
						bundle.putString("Tags", "Tags");
						bundle.putString("headerTitle", objectRefName);
						bundle.putString("analytics_screenName", analyticsName+ ": "
								+ getResources().getString(R.string.email_label_string)	+ ": "
								+ getResources().getString(R.string.advanced_search));
						bundle.putBoolean("isCreate", false);
						tagsPage.setArguments(bundle);
						velvizaHomePage.switchFragment(tagsPage, "Tags");
					}
				} else {
					v.setClickable(false);
					commonUtil.showConfirmation(v);
				}
			}

		});
	}

	/**
	 * Reads the form into two JSON payloads, tagObj for searchEmailData and advSearchObjects for
	 * multiSelectData, and stores the result in advanceSearchParams. It also switches this
	 * instance to advanced mode and sets isCalled so scroll paging waits for the first response.
	 * On JSONException the partly filled list is returned and advanceSearchParams is left
	 * unchanged.
	 */
	private ConnectionList getAdvancedSearchJSONData() {
		ConnectionList postBodyParams = new ConnectionList();
		JSONObject jsonObject = new JSONObject();
		JSONObject advSearchObjects = new JSONObject();

		String searchInObjectId = "-1";
		JSONArray tagsContainer;
		isViewMore = false;
		isSearch = false;
		isCalled = true;
		isAdvancedSearch = true;
		try {
			if (spSearchIn.getAdapter() != null) {
				searchInObjectId = ((DropDown) spSearchIn.getSelectedItem())
						.getId();
			}
			// Show choices map to codes: "All Emails" "0", "My Emails" "1", "My Team Emails" "2",
			// "An Employee's Emails" "3". With nothing selected, showType is omitted.
			if ("All Emails".equals(spShow.getSelectedItem())) {
				jsonObject.put("showType", "0");
			} else if ("My Emails".equals(spShow.getSelectedItem())) {
				jsonObject.put("showType", "1");
			} else if ("My Team Emails".equals(spShow.getSelectedItem())) {
				jsonObject.put("showType", "2");
			} else if ("An Employee's Emails".equals(spShow.getSelectedItem())) {
				jsonObject.put("showType", "3");
			}
			jsonObject.put("searchInObjectId", searchInObjectId);
			jsonObject.put("subject", etSubject.getText().toString().trim());
			jsonObject.put("hasTheWords", etHasWords.getText().toString()
					.trim());
			jsonObject.put("message", etMessage.getText().toString().trim());
			jsonObject.put("fromEmailAddress", etEmailFrom.getText()
					.toString().trim());
			jsonObject.put("toEmailAddress", etEmailTo.getText().toString()
					.trim());
			jsonObject.put("startDateFrom", tvStartDate.getText().toString()
					.trim());
			jsonObject.put("startDateTo", tvEndDate.getText().toString()
					.trim());

			// Tag entries under "labels" lose their id and labelName and gain objectId, then move
			// to "tags". Example: labels [{id, labelName, ...}] becomes tags [{..., objectId}],
			// and "labels" is removed.
			JSONObject tagObj = commonUtil.retrieveTagData(jsonObject,
					llAssociatedwithContainer, false);
			if (tagObj.has("labels")) {
				tagsContainer = tagObj.optJSONArray("labels");
				if (tagsContainer != null && tagsContainer.length() > 0) {
					for (int i = 0; i < tagsContainer.length(); i++) {
						JSONObject data = ((JSONObject) tagsContainer.get(i));
						data.remove("id");
						data.remove("labelName");
						data.put("objectId", AppConstants.OBJECT_ACTIVITIES);
					}
				}
				tagObj.put("tags", tagsContainer);
				tagObj.remove("labels");
			}
			// Position 0 gives an empty statuses array; any other choice gives one entry, for
			// example ["Sent"].
			String statusStr = "";
			if (spStatus.getSelectedItemPosition() != 0) {
				statusStr = statusStr + spStatus.getSelectedItem();
			}

			/**
			 * add statuses into multiselect JSONONBJECT
			 */
			JSONArray statusContainer = new JSONArray();
			if (!"".equals(statusStr)) {
				statusContainer.put(statusStr);
			}
			advSearchObjects.put("statuses", statusContainer);

			// Position 0 of the employee spinner is the placeholder added by getEmptyData, so only
			// a real employee id is sent.
			JSONArray employeeContainer = new JSONArray();
			if (spEmployees.getSelectedItem() != null
					&& spEmployees.getSelectedItemPosition() != 0
					&& spEmployees.getAdapter() != null) {
				employeeContainer.put(((DropDown) spEmployees
						.getSelectedItem()).getId());
			}
			advSearchObjects.put("employeeIds", employeeContainer);

			// Unlike the text search, object ids are sent here even from the home page.
			postBodyParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			postBodyParams.add(new VelvizaNameValuePair("appObjectId", String.valueOf(objectId)));
			postBodyParams.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
			postBodyParams.add(new VelvizaNameValuePair("isFromApp", isFrom));
			postBodyParams.add(new VelvizaNameValuePair("searchEmailData", tagObj.toString()));
			postBodyParams.add(new VelvizaNameValuePair("multiSelectData", advSearchObjects.toString()));
			postBodyParams.add(new VelvizaNameValuePair("resType", "mobile"));
			advanceSearchParams = postBodyParams;
		} catch (JSONException e) {
			logger.log("EmailList",
					"onCreateView :: bt_search : onClick", e.getMessage());
		}
		return postBodyParams;
	}

	/**
	 * Returns false only when both dates are filled in, both parse with the user's date format and
	 * the start is after the end. An empty field or a parse failure counts as valid. Example with
	 * MM/dd/yyyy: start 05/10/2020 and end 05/01/2020 give false; equal dates give true.
	 */
	private boolean compareDataForInvalidSearch() {
		String dateFormat = defaultConstants.getUserData().getDateFormat();
		SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat,
				Locale.ENGLISH);
		if (!("".equals(tvStartDate.getText().toString())) && !("".equals(tvEndDate.getText().toString()))) {
			try{
				Date startDateFrom = dateFormatter.parse(tvStartDate.getText()
						.toString());
				Date startDateTo = dateFormatter.parse(tvEndDate.getText().toString());
				if (startDateFrom != null && startDateTo != null) {
					if (startDateFrom.after(startDateTo)) {
						return false;
					}
				}
			} catch (ParseException e) {
				logger.log("EmailList",	"onCreateView :: bt_search : onClick", e.getMessage());
			}
		}
		return true;
	}
	
	/**
	 * Pushes a new EmailList in search mode instead of changing this instance, passing the mode
	 * flags, query and object details. Its back-stack tag is a page name plus ids: from home with
	 * objectId 5 and objectRefId 12 it is "EmailListSearch_5_12".
	 */
	private void switchEmailsList(boolean search, boolean advancedSearch) {
		VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
		if (velvizaHomePage != null) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("isFromActivitiesList", true);
			bundle.putBoolean("isSearch", search);
			bundle.putBoolean("isAdvancedSearch", advancedSearch);
			bundle.putString("searchText", searchText);
			bundle.putLong("objectId", objectId);
			bundle.putLong("objectRefId", objectRefId);
			bundle.putString("objectRefName", objectRefName);
			bundle.putString("associationType",	associationType);
			String fragmentName = getTag();
			fragmentName = getParentFragment() != null ? getParentFragment() .getTag() : fragmentName;
			bundle.putString("fragmentName", fragmentName);
			bundle.putString("isFrom", isFrom);
			EmailList emailList = new EmailList();
			emailList.setArguments(bundle);
			String appName = "home".equals(isFrom) ? "EmailListSearch"
					: objectId != AppConstants.OBJECT_ACTIVITIES && objectId != AppConstants.OBJECT_EMAIL ? "AppViewEmailListSearch" : "ActivityEmailListSearch";
			velvizaHomePage.switchFragment(emailList,	appName + "_" + objectId + "_" + objectRefId);
		}
	}
	/**
	 * Inflates the activities menu only outside the app and activity view pages. Either way, every
	 * item looked up below must exist, because each result is used without a null check. Then it
	 * sets visibility by mode and, when the form is closed, wires the SearchView.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		if (!isFromAppViewPage && !isFromActivityViewPage) {
			menuInflater.inflate(R.menu.activities_menu, menu);
		}

		searchItem =menu.findItem(R.id.action_search);
		searchItem.setVisible(true);
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER	| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		searchItem.setTitle(context.getResources().getString(R.string.search_emails));
		MenuItem action_create = menu.findItem(R.id.action_create);
		action_create.setVisible(false);
		final MenuItem advanceSearch = menu
				.findItem(R.id.action_advanced_search);
		advanceSearch.setVisible(true);
		MenuItem action_filter = menu.findItem(R.id.action_filter);
		action_filter.setVisible(false);
		MenuItem action_refresh = menu.findItem(R.id.action_refresh);
		// Search mode hides refresh and filter. A text search also hides advanced search, and an
		// advanced search hides the text search item.
		if (isSearch || isAdvancedSearch) {
			action_filter.setVisible(false);
			action_refresh.setVisible(false);
			if (isSearch) {
				advanceSearch.setVisible(false);
			} else {
				searchItem.setVisible(false);
			}
		} else {
			action_refresh.setVisible(true);
		}
		// While the form is visible, the advanced-search item is relabelled "Search" and acts as
		// the submit button in switchAdvanceSearch.
		if (llAdvanceSearchContainer.getVisibility() == View.VISIBLE) {
			advanceSearch.setTitle(getResources().getString(R.string.search));
			advanceSearch.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			searchItem.setVisible(false);
			action_filter.setVisible(false);
		} else {
			final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
			searchView.setQueryHint(context.getResources().getString(R.string.search_emails).toLowerCase());
			searchView.setFocusable(false);
			MenuItemCompat.setOnActionExpandListener(searchItem, this);
			MenuItemCompat.setActionView(searchItem, searchView);
			// In a text search the previous query is restored into the expanded view without
			// submitting, and the keyboard is kept hidden.
			if (isSearch) {
				searchView.setIconified(false);
				searchItem.expandActionView();
				searchView.setQuery(searchText, false);
				searchView.clearFocus();
				AppCommonUtil.hideSoftKeyboard(context, searchView);
			}
			searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(final View v, boolean hasFocus) {
					if (hasFocus) {
						// The keyboard is requested 200 ms after focus arrives rather than at
						// once.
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
				public boolean onQueryTextChange(String arg0) {
					return false;
				}

				// The trimmed query goes to searchEmails(String), which reruns in place or pushes
				// a new search page.
				@Override
				public boolean onQueryTextSubmit(String arg0) {
					searchText = arg0.trim();
					searchEmails(searchText);
					return false;
				}
			});
		}
	}
	/**
	 * Any expanded search item is collapsed first. In a text search that collapse calls
	 * onMenuItemActionCollapse, which pops the back stack. Up goes to the owning app's home page
	 * when opened from another app outside search mode; otherwise it goes back only from home or
	 * in advanced search.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (searchItem!=null && searchItem.isActionViewExpanded()){
			searchItem.collapseActionView();
		}
		switch (item.getItemId()) {
			case android.R.id.home:
				if ((isFromOtherApp&&!isSearch && !isAdvancedSearch)) {
					VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
					if (velvizaHomePage != null) {
						velvizaHomePage.switchHomePage(objectId, null, null, 0, null);
					}
				} else {
					if((isFrom != null && "home".equals	(isFrom)||(isAdvancedSearch))){
						getActivity().onBackPressed();
					}
				}
				break;
			case R.id.action_refresh:
				refreshEmails();
				break;
			case R.id.action_advanced_search:
				switchAdvanceSearch();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Already inside a text-search page, the paging state and rows are reset and page one is
	 * requested in place. From anywhere else a new search page is pushed.
	 */
	private void searchEmails(String query) {
		if (isFromActivitiesList && isSearch) {
			startIndex = 0;
			numRecords = 25;
			isViewMore = false;
			emailList = new JSONArray();
			searchEmails(query, startIndex, numRecords);
		} else {
			switchEmailsList(true, false);
		}
	}
	/**
	 * Handles three cases. Outside advanced mode it pushes a new advanced-search page. With the
	 * form visible it checks the dates and submits from offset 0. With results showing it hides
	 * the results label, clears and reopens the form, and rebuilds the menu so the item reads
	 * "Search" again.
	 */
	private void switchAdvanceSearch() {
		if (isAdvancedSearch) {
			if (llAdvanceSearchContainer.getVisibility() == View.VISIBLE) {
				startIndex = 0;
				Boolean isDateVerified = compareDataForInvalidSearch();

				if (isDateVerified) {
					advanceSearchParams = getAdvancedSearchJSONData();
					startIndex = 0;
					numRecords = 25;
					isViewMore = false;
					emailList = new JSONArray();
					getEmailAdvancedSearch(advanceSearchParams);
				} else {
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(context, "Warning",
							"End date should be greater than or equal to start date.",
							1, null, null, 0, null);
				}
			} else {
				tvSearchLabel.setVisibility(View.GONE);
				searchHeaderDivider.setVisibility(View.GONE);
				commonUtil.clearAllSearchData(llAdvanceSearchContainer);
				svEmailAdvancedSearch.scrollTo(0, 0);
				llAdvanceSearchContainer.setVisibility(View.VISIBLE);
				getActivity().invalidateOptionsMenu();
			}
		} else {
			switchEmailsList(false, true);
		}
	}
	/**
	 * Refreshes the child in the selected position, read from the tablet list or the pager.
	 * Position 3 is refreshed only from home, where Archived exists.
	 */
	private void refreshEmails() {
		int currentTab;
		if (isTablet) {
			currentTab = lvTabletActions.getCheckedItemPosition();
		} else {
			currentTab = vpListViewPager.getCurrentItem();
		}
		if (currentTab == 0) {
			((EmailTabList) inbox).performPullToRefresh();
		} else if (currentTab == 1) {
			((EmailTabList) drafts).performPullToRefresh();
		} else if (currentTab == 2) {
			((EmailTabList) sent).performPullToRefresh();
		} else if (currentTab == 3 && "home".equals(isFrom)) {
			((EmailTabList) archived).performPullToRefresh();
		}
	}
	/**
	 * Dispatches on identifier. "getEmailList" fills the search list, while the other two fill the
	 * employee and search-in spinners. A null response only removes the progress overlay.
	 */
	@Override
	public void onHttpResponse(String httpResponse, String identifier)
			throws JSONException, ParseException {

		if (httpResponse != null) {
			if ("getEmailList".equals(identifier)) {
				/* Email list on advance search */
				velvizaHomePage.invalidateOptionsMenu();
				llAdvanceSearchContainer.setVisibility(View.GONE);
				lvEmailList.setVisibility(View.VISIBLE);
				/* Get email list based on advance search */
				JSONObject jsonObject = new JSONObject(httpResponse);
				// countOfRecords is the server's total for the query and is the limit the scroll
				// listener pages toward; a missing count gives 0.
				countOfRecords = jsonObject.has("emailCount") ? jsonObject
						.getInt("emailCount") : 0;
				JSONArray jsonEmailsArray = null;
				if (jsonObject.has("emailsList")) {
					jsonEmailsArray = jsonObject.getJSONArray("emailsList");
				}
				// The header shows the total in brackets; for example, countOfRecords 42 ends the
				// label with " (42)".
				if (isSearch || isAdvancedSearch) {
					tvSearchLabel.setText(context.getResources().getString(R.string.emails_string)
														+ " "
														+ context.getResources().getString(R.string.search_results)
														+ " ("
														+ countOfRecords
														+ ")");
					tvSearchLabel.setVisibility(View.VISIBLE);
					searchHeaderDivider.setVisibility(View.VISIBLE);
				}
				// A fresh search replaces the rows, while a view-more page is appended to the same
				// array.
				if (!isViewMore) {
					emailList = new JSONArray();
				}
				if (jsonEmailsArray != null) {
					// The offset moves on by the size of the request just answered, and the next
					// request goes back to 25 rows. Example: after a refresh with startIndex 0 and
					// numRecords 75, startIndex becomes 75 and numRecords 25.
					startIndex = startIndex + numRecords;
					numRecords = 25;
					int i = 0;
					while (i < jsonEmailsArray.length()) {
						emailList.put(jsonEmailsArray.get(i));
						i++;
					}

					// A page with no rows hides the list and shows the no-emails message.
					if (jsonEmailsArray.length() > 0) {
						tvEmptyListMessage.setVisibility(View.GONE);
						lvEmailList.setVisibility(View.VISIBLE);
						// The first page creates the adapter over emailList; later pages only
						// notify it, because they were appended to the same array.
						if (!isViewMore) {
							emailListAdapter = new EmailListAdapter(context,
									emailList);
							lvEmailList.setAdapter(emailListAdapter);

						} else {
							isViewMore = false;
							emailListAdapter.notifyDataSetChanged();
						}
					} else {
						lvEmailList.setVisibility(View.GONE);
						tvEmptyListMessage.setVisibility(View.VISIBLE);
						tvEmptyListMessage.setText(getResources().getText(
								R.string.no_emails_found));
					}
				}
				// Hands the click listener the current array, since emailList may have been
				// replaced since the listener was created.
				OnItemClickListener listener;
				if ((listener = lvEmailList.getOnItemClickListener()) != null) {
					((OnEmailListItemClick) listener).swapList(emailList);
				}
				// Clearing isCalled lets the scroll listener request the next page.
				isCalled = false;
				ProgressOverlay.removeProgress();
			} else if ("getAllEmployeeIdsByRole".equals(identifier)) {
				// Builds the employee spinner with a placeholder first. Entries with enabled other
				// than "Y" are skipped, a missing enabled field counts as "Y", and names are
				// trimmed so a missing part leaves no stray space.
				JSONArray employeeDetails = new JSONArray(httpResponse);
				List<DropDown> employeeAttributes = new ArrayList<DropDown>();
				AppCommonUtil.getEmptyData(employeeAttributes,
						context.getResources().getString(
								R.string.select_employees));
				for (int i = 0; i < employeeDetails.length(); i++) {
					JSONObject employee = employeeDetails.getJSONObject(i);
					String firstName = employee.has("firstName") ? employee
							.getString("firstName") : "";
					String lastName = employee.has("lastName") ? employee
							.getString("lastName") : "";
					String enabled = employee.has("enabled") ? employee
							.optString("enabled") : "Y";
					if ("Y".equals(enabled)) {
						DropDown attribute = new DropDown();
						attribute.setName((firstName + " " + lastName).trim());
						attribute.setId(employee.has("employeeId") ? employee
								.getString("employeeId") : "");
						attribute.setChecked(false);
						employeeAttributes.add(attribute);
					}
				}
				AppCommonUtil.FillDropDownData selectEmployee = new AppCommonUtil.FillDropDownData(
						context, android.R.layout.simple_spinner_item,
						employeeAttributes);
				spEmployees.setAdapter(selectEmployee);
				// The progress overlay is removed here only while the form is on screen.
				if (llAdvanceSearchContainer.getVisibility() == View.VISIBLE) {
					ProgressOverlay.removeProgress();
				}
			} else if ("getAvailableSearchInObjects".equals(identifier)) {
				// Each search-in entry keeps the server's objectId. Its name is replaced by the
				// app name from objectIdToAppName when that map has the id.
				List<DropDown> dropDownAttributes = new ArrayList<DropDown>();
				JSONArray jsonArray = new JSONArray(httpResponse);
				for (int i = 0; i < jsonArray.length(); i++) {
					DropDown dropDown = new DropDown();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String objectDocumentId = jsonObject.has("objectId") ? jsonObject	.getString("objectId") : "";
					String objectName = jsonObject.has("objectName") ? jsonObject.getString("objectName") : "";
					dropDown.setId(objectDocumentId);
					if (AppConstants.objectIdToAppName.containsKey(objectDocumentId)) {
						objectName = AppConstants.objectIdToAppName.get(objectDocumentId);
					}
					dropDown.setName(objectName);
					dropDownAttributes.add(dropDown);
				}
				AppCommonUtil.FillDropDownData searchInObjects = new AppCommonUtil.FillDropDownData(
						context, android.R.layout.simple_spinner_item,
						dropDownAttributes);
				spSearchIn.setAdapter(searchInObjects);
				if (llAdvanceSearchContainer.getVisibility() == View.VISIBLE) {
					ProgressOverlay.removeProgress();
				}
			}

		} else {
			ProgressOverlay.removeProgress();
		}
	}
	/**
	 * Pager adapter over a fixed list of tab fragments and titles. Returning POSITION_NONE makes
	 * the pager rebuild its pages whenever it is notified of a change.
	 */
	private static class ListPagerAdapter extends FragmentStatePagerAdapter {

		private final List<Fragment> fragmentsList;
		private final List<String> tabNamesList;

		private ListPagerAdapter(FragmentManager fm, List<Fragment> fragments,
				List<String> tabLables) {
			super(fm);
			this.fragmentsList = fragments;
			this.tabNamesList = tabLables;

		}

		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabNamesList.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

	}

	/**
	 * Opens a tapped email. Drafts open in ComposeMail, and other emails open in a viewer that
	 * gets the whole list and the tapped index. In search mode the folder comes from each row's
	 * status, and folderType is then reset to "search".
	 */
	class OnEmailListItemClick implements OnItemClickListener {
		private final String listIdentifier;
		private String folderType;
		private JSONArray emails;

		OnEmailListItemClick(JSONArray emails, String folderType,
				String listIdentifier) {
			this.folderType = folderType;
			this.listIdentifier = listIdentifier;
			this.emails = emails;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
			if (velvizaHomePage != null) {
				Bundle bundle = new Bundle();
				Fragment activities;
				String fragmentTag = "",pageName;
				// The page name sets the viewer's back-stack tag: "ViewEmails" from home,
				// "ActivityViewEmails" for the activities or email object, and "AppViewEmails" for
				// any other object.
				pageName = !"home".equals(isFrom) ? objectId != AppConstants.OBJECT_ACTIVITIES && objectId != AppConstants.OBJECT_EMAIL ? "AppViewEmails":
					"ActivityViewEmails" : "ViewEmails";
				JSONObject emailObject = null;
				if (isSearch || isAdvancedSearch) {
					if (emails != null) {
						// Search rows carry their own status, which picks between the composer and
						// the viewer. The position must be within emails, or emailObject is null.
						emailObject = emails.optJSONObject(position);
						folderType = emailObject.optString("status");
					}
				}
				if ("Draft".equals(folderType)) {
					activities = new ComposeMail();
					bundle.putLong("activityId", id);
					bundle.putString("providerURIList", ListHelper
							.getContentListUri(AppConstants.OBJECT_EMAIL).toString());
					bundle.putString("listIdentifierId", listIdentifier);
					bundle.putString("actionType", "Draft");
					if (emailObject != null) {
						bundle.putString("activityObject", String.valueOf(emailObject));
					}
					fragmentTag = "ComposeMail";
				} else {
					// From home the activities page is used, with the collaboration settings for
					// "Emails" plus "Documents" as its right menu. Otherwise the object viewer is
					// used.
					if ("home".equals(isFrom)) {
						activities = new ActivitiesFragment();
						ArrayList<String> rightlist = commonUtil.getCollaborationSetting("Emails");
						rightlist.add("Documents");
						bundle.putStringArrayList("rightMenuList", rightlist);
					} else {
						activities = new ViewActivityObject();
					}
					// With a list, the viewer gets the rows as JSON text. Without one, it gets the
					// email content URI and the list id so it can read the rows itself.
					if (emails != null) {
						try {
							bundle.putString("activityList", emails.toString());
						} catch (Throwable e) {
							Log.d("EmailList", "onItemClick : " + e.getLocalizedMessage());
						}
					} else {
						bundle.putString("providerURIList", ListHelper
								.getContentListUri(AppConstants.OBJECT_EMAIL).toString());
						bundle.putString("listIdentifierId", listIdentifier);
					}
					bundle.putString("activityType", "Emails");
					bundle.putInt("indexPosition", position);
					fragmentTag = pageName + "_" + objectId + "_" + objectRefId;
				}
				// id is the adapter's item id, which for search rows is serviceEmailId.
				bundle.putLong("activityId", id);
				bundle.putLong("objectId", objectId);
				bundle.putLong("objectRefId", objectRefId);
				bundle.putString("objectRefName", objectRefName);
				bundle.putString("isFrom", isFrom);
				if (isSearch || isAdvancedSearch) {
					folderType = "search";
				}
				bundle.putString("folderType", folderType);
				bundle.putString("associationType",	EmailList.this.associationType);
				String fragmentName = getTag();
				fragmentName = getParentFragment() != null ? getParentFragment().getTag() : fragmentName;
				bundle.putString("fragmentName", fragmentName);
				activities.setArguments(bundle);
				velvizaHomePage.switchFragment(activities, fragmentTag);
			}
		}

		/**
		 * Replaces the rows used on the next click. Called after each list response.
		 */
		private void swapList(JSONArray list) {
			this.emails = list;
		}

	}

	/**
	 * Renders search-result rows from the shared JSON array. type is fixed to "search", and the
	 * user's date format, time zone and employee id are read once when the adapter is built.
	 */
	private class EmailListAdapter extends BaseAdapter {

		private final String userDateFormat;
		private final String type;
		private final String employeeId;
		private final String userTimeZone;
		final Context context;
		JSONArray emailList;

		private EmailListAdapter(Context context, JSONArray emails) {
			this.context = context;
			this.emailList = emails;
			this.type = "search";
			DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
			userDateFormat = defaultConstants.getUserData().getDateFormat();
			userTimeZone = defaultConstants.getUserData().getTimeZoneCode();
			employeeId = defaultConstants.getUserData().getEmployeeId();
		}

		@Override
		public int getCount() {
			return emailList.length();
		}

		@Override
		public JSONObject getItem(int position) {
			return emailList.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns serviceEmailId, or 0 when the row lacks it. This value becomes the
			// activityId passed on click.
			return getItem(position).optLong("serviceEmailId");
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row view gets a ViewHolder stored as its tag; recycled views reuse it, which
			// avoids repeated findViewById calls.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.email_list_items, parent, false);
				viewHolder.emailAddress = (TextView) convertView
						.findViewById(R.id.emailId);
				viewHolder.pinnedTextImage = (ImageView) convertView
						.findViewById(R.id.text_image);
				viewHolder.emailDate = (TextView) convertView
						.findViewById(R.id.date);
				viewHolder.emailSubject = (TextView) convertView
						.findViewById(R.id.subject);
				viewHolder.emailMessage = (TextView) convertView
						.findViewById(R.id.message);
				viewHolder.attachment = (ImageView) convertView.findViewById(R.id.attachment);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			try {
				JSONObject emailObject = emailList.optJSONObject(position);
				String subject = emailObject.optString("subject");
				String message = emailObject.optString("message");
				JSONArray docList;
				if ("Sent".equals(type) || "Draft".equals(type)) {
					String toEmails = "";
					StringBuilder recipientList = new StringBuilder();
					if (emailObject.has("toAddress") && emailObject
							.getJSONArray("toAddress").length() > 0) {
						for (int i = 0; i < emailObject.getJSONArray("toAddress").length(); i++) {
							JSONObject jsonObjMailData = emailObject.getJSONArray("toAddress").getJSONObject(i);
							if (!recipientList.toString().contains(jsonObjMailData.optString("emailAddress"))) {
								recipientList.append(jsonObjMailData.optString("emailAddress")).append(", ");
							}
						}
						toEmails = recipientList.toString();
						if (!"".equalsIgnoreCase(toEmails.trim())) {
							int comma = recipientList.lastIndexOf(",");
							toEmails = toEmails.substring(0, comma);
						}
					} else if (emailObject.has("ccAddress") && emailObject.optJSONArray("ccAddress").length() > 0) {

						for (int i = 0; i < emailObject.optJSONArray("ccAddress").length(); i++) {
							JSONObject jsonObjMailData = emailObject.optJSONArray("ccAddress").optJSONObject(i);
							if (!recipientList.toString().contains(jsonObjMailData.optString("emailAddress"))) {
								recipientList.append(jsonObjMailData.optString("emailAddress")).append(", ");
							}
						}
						toEmails = recipientList.toString();
						if (!"".equalsIgnoreCase(toEmails.trim())) {
							int comma = recipientList.lastIndexOf(",");
							toEmails = toEmails.substring(0, comma);
						}
					} else if (emailObject.has("bccAddress") && emailObject.optJSONArray("bccAddress").length() > 0) {

						for (int i = 0; i < emailObject.optJSONArray("bccAddress").length(); i++) {
							JSONObject jsonObjMailData = emailObject.optJSONArray("bccAddress").optJSONObject(i);
							if (!recipientList.toString().contains(jsonObjMailData.optString("emailAddress"))) {
								recipientList.append(jsonObjMailData.optString("emailAddress")).append(", ");
							}
						}
						toEmails = recipientList.toString();
						if (!"".equalsIgnoreCase(toEmails.trim())) {
							int comma = recipientList.lastIndexOf(",");
							toEmails = toEmails.substring(0, comma);
						}
					}
					viewHolder.emailAddress.setText(toEmails);
					String initial = !"".equals(toEmails) ? String.valueOf(toEmails.charAt(0)).toUpperCase() : "D";
					setPinnedHeader(viewHolder, initial);
				} else {
					// Shows the emailId of the first sender. The avatar letter is its first
					// character in upper case, or "I" when no sender is present.
					String from = "";
					String initial;
					if (emailObject.has("fromList")	&& emailObject.getJSONArray("fromList").length() > 0) {
						from = emailObject.getJSONArray("fromList").getJSONObject(0).optString("emailId");
					}
					viewHolder.emailAddress.setText(from);
					initial = !"".equals(from) ? String.valueOf(from.charAt(0)).toUpperCase() : "I";
					setPinnedHeader(viewHolder, initial);
				}
				// The creation date becomes a relative label through EmailAdapter.getTimeAgo,
				// using the user's date format.
				String dateLabel = EmailAdapter.getTimeAgo(emailObject
						.optString("actualCreationDate"),userDateFormat);
				viewHolder.emailDate.setText(dateLabel);
				viewHolder.emailSubject.setText(subject);
				// The preview is capped at 300 characters.
				if (message != null && message.length() > 300) {
					message = message.substring(0, 300);
				}
				viewHolder.emailMessage.setText(message);
				docList = emailObject.optJSONArray("documents");
				if (docList != null && docList.length() > 0) {
					viewHolder.attachment.setVisibility(View.VISIBLE);
				} else {
					viewHolder.attachment.setVisibility(View.GONE);
				}
				// For search rows the email counts as read only if isEmailRead holds for the
				// fromList, toList, ccList and bccList checks in turn; the first false ends the
				// chain. Read rows use normal weight and unread rows bold. With no employeeId the
				// typefaces are not set.
				boolean isRead = false;
				if (employeeId != null) {
					if ("search".equals(type)) {
						isRead = commonUtil.isEmailRead(emailObject.optJSONArray("fromList"), employeeId);
						if (isRead) {
							isRead = commonUtil.isEmailRead(emailObject.optJSONArray("toList"), employeeId);
						}
						if (isRead) {
							isRead = commonUtil.isEmailRead(emailObject.optJSONArray("ccList"), employeeId);
						}
						if (isRead) {
							isRead = commonUtil.isEmailRead(emailObject.optJSONArray("bccList"), employeeId);
						}

					} else if ("Sent".equals(type)) {
						isRead = commonUtil.isEmailRead(emailObject.optJSONArray("fromList"), employeeId);
					} else if ("Received".equals(type) || "Archived".equals(type)){
						isRead = commonUtil.isEmailRead(emailObject.optJSONArray("toList"), employeeId);
						if (isRead) {
							isRead = commonUtil.isEmailRead(emailObject.optJSONArray("ccList"), employeeId);
						}
						if (isRead) {
							isRead = commonUtil.isEmailRead(emailObject.optJSONArray("bccList"), employeeId);
						}
					} else {
						isRead = true;
					}
					if (isRead) {
						viewHolder.emailSubject.setTypeface(null,Typeface.NORMAL);
						viewHolder.emailAddress.setTypeface(null,Typeface.NORMAL);
						viewHolder.emailDate.setTypeface(null,Typeface.NORMAL);
					} else {
						viewHolder.emailSubject.setTypeface(null,Typeface.BOLD);
						viewHolder.emailAddress.setTypeface(null,Typeface.BOLD);
						viewHolder.emailDate.setTypeface(null,Typeface.BOLD);
					}
				}
			} catch (JSONException e) {
				Log.d("EmailList", "getView : " + e.getLocalizedMessage());
			}
			return convertView;
		}

		/**
		 * Row views found once when a row is inflated.
		 */
		private class ViewHolder {
			TextView emailAddress;
			TextView emailSubject;
			TextView emailMessage;
			TextView emailDate;
			ImageView pinnedTextImage;
			ImageView attachment;
		}

		/**
		 * Draws a round letter avatar in a color from getRandomColor. The color is picked on every
		 * bind, so the same row can change color when it is redrawn.
		 */
		private void setPinnedHeader(ViewHolder viewHolder, String initial) {
			ColorGeneration colorGenerator = ColorGeneration.MATERIAL;
			int color = colorGenerator.getRandomColor();
			TextShapeDrawable textDrawable =TextShapeDrawable.builder().buildRound(initial,
													color);
			viewHolder.pinnedTextImage.setImageDrawable(textDrawable);
			viewHolder.pinnedTextImage.setBackgroundColor(Color.TRANSPARENT);
		}

	}

	/**
	 * On becoming visible, sets the action-bar titles and carries out any refresh requested
	 * through the arguments. The arguments are read without a null check at the top, so they must
	 * be present.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			String pageTitle = null;
			String pageSubTitle;
			String menuTitle = "Emails";
			objectRefName = getArguments().getString("objectRefName", null);
			if (isFromActivitiesList) {
				if (isSearch) {
					// A text search for foo gives the subtitle "\"foo\" Search Emails"; the title
					// is "Emails" from home or the record name otherwise.
					pageSubTitle = "\"" + searchText + "\" Search Emails";
					pageTitle = "home".equals(isFrom) ? menuTitle	: objectRefName;
				} else {
					pageSubTitle = "Advanced Search";
					pageTitle = "home".equals(isFrom) ? menuTitle	: objectRefName;
				}
			} else {
				pageTitle = "home".equals(isFrom) ? menuTitle : objectRefName;
				pageSubTitle = "home".equals(isFrom) ? null	: menuTitle;
			}
			VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
			if (velvizaHomePage != null) {
				// On a tablet the action bar is updated only when this fragment is not nested in
				// another.
				if (!velvizaHomePage.isTablet() || getParentFragment()==null) {
					velvizaHomePage.updateActionBarDetails(pageTitle, pageSubTitle);
				}
			}
			// Refresh flags are stored in the arguments, as this method itself does for the
			// fragment named by fragmentName. They are read once and cleared here, so one request
			// refreshes only once.
			if (getArguments() != null && getArguments().getBoolean(
					"isRefresh", false)) {
				objectRefId = getArguments().getLong("objectRefId", 0);
				getArguments().putBoolean("isRefresh", false);
				String refreshTo = getArguments().getString("refreshTo", null);
				getArguments().putString("refreshTo", null);
				String fragmentName = "";
				// In search mode, back navigation passes the refresh on to the origin page. A
				// "Send" target pops this search page. Any other target reruns the search and
				// drops refreshTo.
				if (isSearch || isAdvancedSearch) {
					Boolean onBackNavigation = getArguments().getBoolean("onBackNavigation", false);
					if (onBackNavigation) {
						fragmentName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName"): "";
						if (fragmentName != null && !"".equals(fragmentName)) {
							Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
							if (fragment != null) {
								fragment.getArguments().putBoolean(
										"refresh_page", true);
								fragment.getArguments().putBoolean(
										"isRefresh", true);
							}
						}
						refreshTo = null;
					} else {
						if ("Send".equals(refreshTo)) {
							getFragmentManager().popBackStack();
						} else {
							refreshEmail(null);
							refreshTo = null;
						}
					}
				} else {
					refreshEmail(refreshTo);
				}
				// Finally forwards isRefresh and the remaining refreshTo to the fragment named
				// fragmentName, if it is found.
				fragmentName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName"): "";
				if (fragmentName != null && !"".equals(fragmentName)) {
					Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
					if (fragment != null) {
						fragment.getArguments().putBoolean("isRefresh", true);
						fragment.getArguments().putString("refreshTo", refreshTo);
					}
				}

			}

		}

	}

	/**
	 * In search mode, reloads every row fetched so far in one request. Example: startIndex 50 and
	 * numRecords 25 give a request for 75 rows from offset 0. In tab mode, updates each child's
	 * objectRefId and reloads the added ones, then jumps to the tab named by tabName.
	 */
	private void refreshEmail(String tabName) {
		if (isSearch || isAdvancedSearch) {
			numRecords = startIndex + numRecords;
			startIndex = 0;
			isViewMore = false;
			emailList = new JSONArray();
			if (isSearch) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Log.e("InterruptedException", e.getMessage());
				}
				searchEmails(searchText, startIndex, numRecords);
			} else if (isAdvancedSearch) {
				getEmailAdvancedSearch(advanceSearchParams);
			}
		} else {
			// The arguments are updated even for a child that is not added, so it uses the new
			// record id when it is created.
			if (inbox != null) {
				inbox.getArguments().putLong("objectRefId", objectRefId);
				if (inbox.isAdded()) {
					((EmailTabList) inbox).setObjectDetails(objectRefId);
					((EmailTabList) inbox).refreshList();
				}
			}
			if (drafts != null) {
				drafts.getArguments().putLong("objectRefId", objectRefId);
				if (drafts.isAdded()) {
					((EmailTabList) drafts).setObjectDetails(objectRefId);
					((EmailTabList) drafts).refreshList();
				}
			}
			if (sent != null) {
				sent.getArguments().putLong("objectRefId", objectRefId);
				if (sent.isAdded()) {
					((EmailTabList) sent).setObjectDetails(objectRefId);
					((EmailTabList) sent).refreshList();
				}
			}
			if ("home".equals(isFrom) && archived != null) {
				archived.getArguments().putLong("objectRefId", objectRefId);
				if (archived.isAdded()) {
					((EmailTabList) archived).setObjectDetails(objectRefId);
					((EmailTabList) archived).refreshList();
				}
			}
			// tabName picks the tab: "Archived" is 3 (home only), "Send" 2, "Draft" 1 and
			// "Received" 0. On tablets a row click is simulated so the list listener swaps the
			// fragment, and the chosen list is then scrolled to the top.
			if ("Archived".equals(tabName) && "home".equals(isFrom)) {
				if (isTablet) {
					lvTabletActions.setItemChecked(3, true);
					lvTabletActions.performItemClick(lvTabletActions.getAdapter().getView(3, null, null), 3, lvTabletActions.getAdapter().getItemId(3));
				} else {
					vpListViewPager.setCurrentItem(3);
				}
				if (archived != null && archived.isAdded()) {
					((EmailTabList) archived).scrollToTop();
				}
			} else if ("Send".equals(tabName)) {
				if (isTablet) {
					lvTabletActions.setItemChecked(2, true);
					lvTabletActions.performItemClick(lvTabletActions.getAdapter().getView(2, null, null), 2, lvTabletActions.getAdapter().getItemId(2));
				} else {
					vpListViewPager.setCurrentItem(2);
				}
				if (sent != null && sent.isAdded()) {
					((EmailTabList) sent).scrollToTop();
				}
			} else if ("Draft".equals(tabName)) {
				if (isTablet) {
					lvTabletActions.setItemChecked(1, true);
					lvTabletActions.performItemClick(lvTabletActions.getAdapter().getView(1, null, null), 1, lvTabletActions.getAdapter().getItemId(1));
				} else {
					vpListViewPager.setCurrentItem(1);
				}
				if (drafts != null && drafts.isAdded()) {
					((EmailTabList) drafts).scrollToTop();
				}
			} else if ("Received".equals(tabName)) {
				if (isTablet) {
					lvTabletActions.setItemChecked(0, true);
					lvTabletActions.performItemClick(lvTabletActions.getAdapter().getView(0, null, null), 0, lvTabletActions.getAdapter().getItemId(0));
				} else {
					vpListViewPager.setCurrentItem(0);
				}
				if (inbox != null && inbox.isAdded()) {
					((EmailTabList) inbox).scrollToTop();
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard whenever the fragment pauses.
		AppCommonUtil.hideSoftKeyboard(context, getView());
	}

	/**
	 * Collapsing the search item in a text search closes this search page by popping the back
	 * stack. Returning true lets the collapse go ahead.
	 */
	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		if (isSearch) {
			getFragmentManager().popBackStack();
		}
		return true;
	}

	/**
	 * Lets the search item expand without any other action.
	 */
	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		return true;
	}

}
