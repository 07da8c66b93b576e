/*
 * Shows a list of notes, either for one record or for the home page, in one of two modes chosen by
 * the isFromActivitiesList argument. In list mode, getNotesList gives the request fields, the
 * provider URI and listIdentifier to AppUtil.startService with this fragment as handler.
 * onReceiveResult then restarts a CursorLoader that reads the cached rows for that listIdentifier
 * into a ListAdapter. In search mode, plain or advanced, requests go through
 * AppCommonUtil.executeHttpCall, and onHttpResponse gathers the returned JSON into notesArray,
 * which the inner NotesAdapter shows. The paging fields startIndex, numRecords, countOfRecords,
 * staleCount, isCalled and isViewMore are shared by the request builders, both result callbacks
 * and ScrollListener, which asks for 25 more rows at a time.
 */
package com.velviza.apptivobase;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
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
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velviza.activities.notes.NoteCreate;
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
import com.velviza.common.ActivitiesCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.contacts.ContactConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.customviews.FloatingActionButton;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.APIResponseHandler;
import com.github.mrengineer13.snackbar.SnackBar;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment passes itself as the handler for every request, picker, loader and snackbar it
 * starts, so HTTP results, service results, employee and tag choices, search-box collapse and
 * retry taps all come back here and act on the mode and paging fields below.
 */
public class NotesList extends Fragment implements OnHttpResponse, APIResponseHandler,
		OnObjectSelect, MenuItemCompat.OnActionExpandListener, LoaderManager.LoaderCallbacks<Cursor>,
		SnackBar.OnMessageClickListener, OnTagSelect {
	View view;
	/**
	 * Search results gathered across pages. NotesAdapter keeps this same array reference, so
	 * appending to it in place and calling notifyDataSetChanged shows new rows. Replacing the
	 * array needs a new adapter, which onHttpResponse creates.
	 */
	JSONArray notesArray;
	ListView lv_Notes;
	private LinearLayout llay_advanceSearchContainer;
	TextView tv_NoNotesFound;
	private String actionBarTitle;
	Spinner sp_employeeType;
	EditText etNoteText;
	private long objectId;
	private long objectRefId;
	private TextView tvModifiedOnFrom;
	private TextView tvDpModifiedOnFrom;
	private TextView tvModifiedOnTo;
	private TextView tvDpModifiedOnTo;
	private TextView tvCreatedOnFrom;
	private TextView tvDpCreatedOnFrom;
	private TextView tvCreatedOnTo;
	private TextView tvDpcreatedOnTo;
	private TextView tvCreatedBy;
	private TextView tvModifiedBy;
	private ImageView ivCreatedBy;
	private ImageView ivModifiedBy;
	private ImageView ivAddTags;
	/**
	 * Set while a "view more" page request is in flight. ScrollListener checks it so that repeated
	 * scroll events at the bottom do not send the same page twice. Both result callbacks clear it.
	 */
	private boolean isCalled = false;
	/**
	 * True when the pending request should add to the rows already shown rather than replace them.
	 */
	private boolean isViewMore = false;
	private boolean isSearch = false;
	private boolean isAdvancedSearch = false;
	private NotesAdapter notesAdapter = null;
	/**
	 * Index of the first row the next page request asks for. onHttpResponse advances it by
	 * numRecords, and ScrollListener sets it from the row count in list mode.
	 */
	int startIndex = 0;
	/**
	 * Page size sent with each request. It is normally 25, but refreshList enlarges it so one
	 * request reloads everything already loaded. onHttpResponse sets it back to 25.
	 */
	int numRecords = 25;
	/**
	 * Total number of matching notes reported by the server. In list mode, -1 means the total is
	 * not yet known (cached rows exist, or a first "view more" failed), which still lets
	 * ScrollListener ask for more.
	 */
	int countOfRecords = 0;
	/**
	 * Row threshold in list mode. Scrolling past it without reaching the end re-requests the next
	 * window of 25 rows and raises the threshold by 25.
	 */
	int staleCount = 25;
	/**
	 * Tags chosen in the advanced search form. The list is handed to the Tags picker so it can
	 * show the current selection.
	 */
	private List<DropDown> addedList;
	private boolean isFromActivitiesList = false;
	SwipeRefreshLayout srlNotesList;
	SwipeRefreshLayout srlNotesListNoMessage;
	private String objectRefName;
	private String actionBarTitleString;
	private String actionBarSubTitleString;
	private LinearLayout llAssociatedwithContainer;
    private String notesEmployeeId;
    private String isFromEmployee;
    private String selectedTags;
	TextView tvSearchLabel;
	private ScrollView svAdvanceSearchContent;
	private ScrollView svAdvancedSearch;
	private View searchHeaderDivider;
    FloatingActionButton floatingActionButton;
	private int totalRecords;
	/**
	 * Key under which the cached rows of this list are stored and read back in the notes provider.
	 * The cache check, the service request and the loader selection all use it, so they must agree
	 * on it.
	 */
	private String listIdentifier;
	private AppCommonUtil commonUtil;
	private DefaultConstants defaultConstants;
	VelvizaHomePage velvizaHomePage;
    private boolean isFromOtherApp;
	private LinearLayout listContainer;
	private String searchText = "";
    private String isFrom;
    private String userDateFormat;
    private String analyticsScreenName;
	private String associationType;
	private ListAdapter listAdapter;
	private RelativeLayout rlProgressContainer;
	ActionBar actionBar;
	private boolean isFromAppViewPage = false;
	private boolean isFromActivityViewPage = false;
	private MenuItem searchItem;
	ActivitiesCreate activitiesCreate;
	private ProgressBar pbViewMore;
    /**
     * Criteria from the last advanced search. They are kept so that paging, pull-to-refresh,
     * isRefresh reloads and snackbar retries resend the same search.
     */
    private ConnectionList advanceSearchParams = null;
	ImageView iv_removeEmployee;
	private String actionBarSubTitle = null;
	private Context context;

	/**
	 * Reads every setting from the arguments bundle, finds the views, and then either starts a
	 * search (search mode) or checks the cache and requests the first page (list mode). The loader
	 * itself is started later, in onActivityCreated, after the list adapter exists.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.view = inflater
				.inflate(R.layout.activities_list, container, false);
        floatingActionButton = this.view.findViewById(R.id.fab_createaction);
        Resources resources = getResources();
        int primaryColor = resources.getColor(R.color.primary);
        floatingActionButton.setColor(primaryColor);
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		context =  getActivity();
		tv_NoNotesFound = (TextView) this.view.findViewById(R.id.tv_no_data_found);
		lv_Notes = (ListView) this.view.findViewById(R.id.lv_activities);
		tvSearchLabel=(TextView) view.findViewById(R.id.tv_search_label);
		searchHeaderDivider = view.findViewById(R.id.search_header_divider);
		llay_advanceSearchContainer = (LinearLayout) view.findViewById(R.id.ll_advanced_search_container);
		rlProgressContainer = (RelativeLayout) view.findViewById(R.id.rl_progressContainer);
		listContainer = (LinearLayout) view.findViewById(R.id.ll_list_container);
		srlNotesList = (SwipeRefreshLayout) view.findViewById(R.id.srl_activities_list);
		srlNotesListNoMessage = (SwipeRefreshLayout) view.findViewById(R.id.srl_activities_no_message);
		svAdvancedSearch = (ScrollView) view.findViewById(R.id.sv_advanced_search);
		// Pull-to-refresh starts off. It is turned on below only in list mode, and again by
		// onReceiveResult after a result that is not an empty success.
		srlNotesList.setEnabled(false);
		commonUtil = new AppCommonUtil(context);
		// The host activity must be an VelvizaHomePage, otherwise this cast throws.
		velvizaHomePage = (VelvizaHomePage) getActivity();
		actionBar = getActivity().getActionBar();
		notesArray = new JSONArray();
		numRecords = 25;
        addedList = new ArrayList<>();

		tv_NoNotesFound.setText("No notes found.");

        // Every read here assumes the fragment was given an arguments bundle; getArguments() is
        // not checked for null.
        if(getArguments().containsKey("associationType")){
            associationType = getArguments().getString("associationType");
        } else {
            associationType = "";
        }

        if(getArguments().containsKey("objectId")) {
            objectId = getArguments().getLong("objectId");
        } else {
            objectId = 0L;
        }
        if(getArguments().containsKey("objectRefId")) {
            objectRefId = getArguments().getLong("objectRefId");
        } else {
            objectRefId = 0L;
        }

        if(getArguments().containsKey("objectRefName")){
            objectRefName = getArguments().getString("objectRefName");
        } else {
            objectRefName = "";
        }
        isFromOtherApp = getArguments().getBoolean("isFromOtherApp" , false);
		isFromAppViewPage = getArguments().getBoolean("isAppViewPage" , false);
		isFromActivityViewPage = getArguments().getBoolean("isActivityViewPage" , false);
		isFromActivitiesList = getArguments().getBoolean("isFromActivitiesList" , false);
        isFromEmployee = getArguments().getString("isFromEmployee" , "");
        notesEmployeeId = getArguments().getString("employeeId" , "");
        selectedTags = getArguments().getString("selectedTags" , "");
		actionBarTitleString = getArguments().getString("actionBarTitle" , null);
		actionBarSubTitleString = getArguments().getString("actionBarSubTitle", null);
        // A null name, or one that is already "Notes", becomes "Notes"; any other value is kept.
        objectRefName = ("Notes".equals(objectRefName)
				|| objectRefName == null) ? "Notes" : objectRefName;
        if(getArguments().containsKey("isFrom")) {
            isFrom = getArguments().getString("isFrom");
        } else {
            isFrom = "";
        }

		// For example, objectId 5 and objectRefId 42 give "5 : 42". With a title of "Shared Notes"
		// and no subtitle, the key becomes "5 : 42 : Shared Notes : null", because string
		// concatenation writes a null subtitle as "null".
		listIdentifier = objectId+" : "+objectRefId;
		if (actionBarTitleString != null) {
			listIdentifier = objectId+" : "+objectRefId+" : "+actionBarTitleString+" : "+actionBarSubTitleString;
		}

		// Picks the analytics screen name from where the list was opened. A non-empty app name for
		// the object, checked just below, replaces this choice.
		if ("home".equals(isFrom)) {
			analyticsScreenName = getResources().getString(R.string.homepage) + ": Notes: List";
		} else if (objectId == AppConstants.OBJECT_EMAIL) {
			analyticsScreenName = getResources().getString(R.string.homepage) + ": Emails: Details :Notes";
		} else {
			analyticsScreenName = getResources().getString(R.string.homepage) + ": "+associationType +":Collaboration : Details :Notes";
		}

		String objectAnalyticsName = commonUtil.getObjectToApp(String.valueOf(objectId));
		if(!"".equals(objectAnalyticsName)) {
			analyticsScreenName = commonUtil.getObjectToApp(String.valueOf(objectId)) + ": Collaboration :Notes";
		}

		UserData userData = defaultConstants.getUserData();
        if(userData != null) {
            userDateFormat = userData.getDateFormat();
        }

		// In search mode nothing is cached. Advanced search renders the NoteCreate form in its
		// "AdvancedSearch" action into the form container and hides the list until a search is
		// submitted, while a plain search sends its request at once.
		if(isFromActivitiesList) {
			isAdvancedSearch = getArguments().getBoolean("isAdvancedSearch" , false);
			isSearch = getArguments().getBoolean("isSearch" , false);
			if(isAdvancedSearch) {
				svAdvancedSearch.setVisibility(View.VISIBLE);
				llay_advanceSearchContainer.setVisibility(View.VISIBLE);
				lv_Notes.setVisibility(View.GONE);
				activitiesCreate = new NoteCreate();
				analyticsScreenName = analyticsScreenName + ": "+getResources().getString(R.string.advanced_search);
				Bundle bundle = new Bundle();
				bundle.putLong("objectId", objectId);
				bundle.putLong("objectRefId", objectRefId);
				bundle.putString("isFrom", isFrom);
				bundle.putString("actionType","AdvancedSearch");
				bundle.putBoolean("isCreate",false);
				bundle.putString("analytics_screenName" , analyticsScreenName);
				activitiesCreate.initActivityCreate(getActivity() , getFragmentManager() ,bundle);
				activitiesCreate.renderView(llay_advanceSearchContainer);
			} else {
				// The text comes from the arguments, filled in by switchNotesList from the search
				// box of the previous instance.
				if(getArguments().containsKey("searchText")) {
					searchText = getArguments().getString("searchText");
				} else {
					searchText = null;
				}
				getNotesBySearchText(searchText);
			}
			lv_Notes.setOnScrollListener(new ScrollListener());
		} else {
			// Counts the rows already cached for this listIdentifier, using the same selection and
			// sort as onCreateLoader, to decide how the first request is flagged.
			ContentResolver cr = getActivity().getContentResolver();
			String where = "list_identifier=?";
			String[] selectionArgs = new String[] { listIdentifier };
			String sortOrder = "sort_field_value ASC";
			Cursor cursor = cr.query(ListHelper.NOTES_LIST_URI, null, where, selectionArgs, sortOrder);
			int cachedCount = cursor.getCount();
			cursor.close();
			// An empty cache sends the first request as a "view more" load with isCalled set,
			// which blocks scroll paging until onReceiveResult clears it. Cached rows instead mark
			// the total as unknown (-1) and reload the first page in place.
			if(cachedCount == 0){
				isCalled = true;
				isViewMore = true;
				countOfRecords = 0;
			} else {
				countOfRecords = -1;
				isViewMore = false;
			}
			getNotesList(startIndex, isViewMore);
			// The footer progress bar shows while a "view more" page loads. Because the footer is
			// added to the ListView, totalItemCount in ScrollListener is always one more than the
			// number of data rows.
			LayoutInflater footerInflater = LayoutInflater.from(context);
			View moreView = footerInflater.inflate(R.layout.view_more_footer, lv_Notes, false);
			pbViewMore = (ProgressBar) moreView.findViewById(R.id.pb_view_more);
			pbViewMore.setVisibility(View.GONE);
			lv_Notes.addFooterView(moreView, null, false);
			lv_Notes.setFooterDividersEnabled(false);
		}

		AppAnalyticsUtil.setAnalytics(analyticsScreenName);


		// Opens the tapped note. The bundle carries the list's provider URI, listIdentifier and
		// the row position, so the detail screen can find the same list.
		lv_Notes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View clickView, int position,
					long id) {
				Bundle bundle = new Bundle();
				bundle.putString("objectRefName", objectRefName);
				bundle.putLong("objectRefId", objectRefId);
				bundle.putLong("objectId", objectId);
				bundle.putString("isFrom", isFrom);
				bundle.putBoolean("isFromActivitiesList", isFromActivitiesList);
				// In search mode the rows exist only in memory, so the whole result array is
				// passed as a string in place of the provider rows.
				if(isFromActivitiesList && notesArray != null) {
					bundle.putString("activityList", notesArray.toString());
				}
				bundle.putString("associationType", "home".equals(isFrom) ? "Note" : associationType);
				bundle.putString("activityType" , "Notes");
				bundle.putString("providerURIList", ListHelper.NOTES_LIST_URI.toString());
				bundle.putString("listIdentifierId", listIdentifier);
				// When this list is nested in a parent fragment, the parent's tag is passed
				// instead of this fragment's own tag. onHiddenChanged in a list opened later can
				// then find that parent with findFragmentByTag and mark it for refresh.
				String fragmentName = getTag();
				String parentFragmentName = null;
				if (getParentFragment() != null) {
					parentFragmentName = getParentFragment().getTag();
				}
				fragmentName = getParentFragment() != null ? parentFragmentName : fragmentName;
				bundle.putString("fragmentName",fragmentName);
				bundle.putInt("indexPosition",position);
				if("Shared Notes".equals(actionBarTitleString)) {
					bundle.putBoolean("IS_SHARED_NOTES", true);
				}
				Fragment fragment;
				if ("home".equals(isFrom)) {
					List<String> rightMenuList = new ArrayList<>();
					bundle.putStringArrayList("rightMenuList",(ArrayList<String>) rightMenuList);
					fragment =  new ActivitiesFragment();
				} else {
					fragment = new ViewActivityObject();
				}
				fragment.setArguments(bundle);
				// For example, a non-email object with objectId 5 and objectRefId 42 gives the tag
				// "AppView_ViewActivityNotes_5_42".
				String tag = (objectId == AppConstants.OBJECT_EMAIL) ? "Activity_ViewActivityNotes" : "AppView_ViewActivityNotes";
				tag = tag + "_" +objectId+"_"+objectRefId;
				VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
				if(velvizaHomePage != null) {
					velvizaHomePage.switchFragment(fragment, tag);
				}
			}
		});

		// Only list mode gets the create button and pull-to-refresh. One PullToRefresh listener
		// serves both the list layout and the no-data layout, so either can start a reload.
		if(!isFromActivitiesList) {
			floatingActionButton.setVisibility(View.VISIBLE);
			srlNotesList.setEnabled(true);

			srlNotesList.setColorSchemeResources(android.R.color.holo_green_dark, 
					android.R.color.holo_red_dark,
					android.R.color.holo_orange_dark, 
					android.R.color.holo_purple); 

			PullToRefresh pullToRefresh = new PullToRefresh();
			srlNotesList.setOnRefreshListener(pullToRefresh);

			srlNotesListNoMessage.setColorSchemeResources(android.R.color.holo_green_dark, 
					android.R.color.holo_red_dark,
					android.R.color.holo_orange_dark, 
					android.R.color.holo_purple); 
			srlNotesListNoMessage.setOnRefreshListener(pullToRefresh);

		}
		// For contacts, creating a note depends on the create privilege held in ContactConstants.
		// For any other object the privilege stays true and the create form opens directly.
		floatingActionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isPrivilegeAccess = true;
				if(objectId == AppConstants.OBJECT_CONTACTS) {
					ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
					isPrivilegeAccess = contactConstants.getIsNoteCreate();
				}
				if(isPrivilegeAccess) {
					switchCreateNote("Notes_New");
				} else {
					AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
					alertDialogUtil
							.alertDialogBuilder(context, "Error", context.getResources().
									getString(R.string.privilege_warning), 1, null, null, 0, null);
				}
			}
		});

		// The framework calls onHiddenChanged only when a fragment is shown or hidden afterwards,
		// so it is called here once to set the action bar title and subtitle for the first
		// display.
		onHiddenChanged(false);
		return view;
	}
	
	/**
	 * In list mode the progress view covers the list until the first result arrives. The
	 * ListAdapter starts without a cursor and gets one when loader 0, built by onCreateLoader,
	 * finishes.
	 */
	@Override
	 public void onActivityCreated(Bundle savedInstanceState) {
	  super.onActivityCreated(savedInstanceState);
	  setHasOptionsMenu(true);

	  if(!isFromActivitiesList) {
		  	rlProgressContainer.setVisibility(View.VISIBLE);
			listContainer.setVisibility(View.GONE);
			listAdapter = new ListAdapter(getActivity(), null, false, AppConstants.OBJECT_ACTIVITIES, "Notes", null , null , null);
			lv_Notes.setAdapter(listAdapter);
			lv_Notes.setOnScrollListener(new ScrollListener());
			getLoaderManager().initLoader(0, null, this);
		}
	}

	/**
	 * Sets up the search and advanced search menu items for the current mode. On a tablet inside a
	 * view page the menu is not inflated here, so the items looked up below must already be in the
	 * menu passed in.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Outside view pages this fragment inflates its own menu. Inside a view page on a phone it
		// inflates nothing and relies on the items already in the menu.
		if((isFromActivityViewPage || isFromAppViewPage) && velvizaHomePage.isTablet()) {
				
			if(isFromActivityViewPage){
				menu.findItem(R.id.action_unread).setVisible(false);
			}

		} else if(!isFromActivityViewPage && !isFromAppViewPage) {
				inflater.inflate(R.menu.activities_menu, menu);
		}

		searchItem = menu.findItem(R.id.action_search);
		searchItem.setVisible(true);
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		searchItem.setTitle(context.getResources().getString(R.string.search_notes));
		menu.findItem(R.id.action_create).setVisible(false);
		MenuItem advancedSearchItem = menu.findItem(R.id.action_advanced_search);
		advancedSearchItem.setVisible(true);
		// A plain search instance hides the advanced search item, and an advanced search instance
		// hides the search box.
		if (isSearch || isAdvancedSearch) {
		    if(isSearch) {
		        advancedSearchItem.setVisible(false);
            } else {
                searchItem.setVisible(false);
            }
		}
		// While the advanced form is on screen, the advanced item becomes an always-visible
		// "Search" button. Tapping it goes through switchAdvanceSearch, which submits the form.
		if(isAdvancedSearch && llay_advanceSearchContainer.getVisibility() == View.VISIBLE){
            advancedSearchItem.setTitle(getResources().getString(R.string.search));
            advancedSearchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            searchItem.setVisible(false);
        } else {
			advancedSearchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            advancedSearchItem.setTitle(getResources().getString(R.string.advanced_search));
			SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
			searchView.setQueryHint(context.getResources().getString(R.string.search_notes).toLowerCase());
			MenuItemCompat.setOnActionExpandListener(searchItem, this);
			MenuItemCompat.setActionView(searchItem, searchView);
			// A search instance reopens with the box expanded and filled with its query, but with
			// focus and keyboard dismissed so the results stay visible.
			if(isSearch) {
				searchView.setIconified(false);
				searchItem.expandActionView();
				searchView.setQuery(searchText, false);
				searchView.clearFocus();
				AppCommonUtil.hideSoftKeyboard(context, searchView);
			}
			// The keyboard is requested 200 ms after the box gains focus rather than at once.
			searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(final View v, boolean hasFocus) {
					if (hasFocus) {
						v.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (getActivity() != null) {
									InputMethodManager imm = (InputMethodManager)
											getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
									if (imm != null) {
										View view = v.findFocus();
										imm.showSoftInput(view, 0);
									}
								}
							}
						}, 200);
					}
				}
			});
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
						@Override
						public boolean onQueryTextSubmit(String query) {
						    
							// Inside a search instance a new query is run in place from the first
							// row. Anywhere else it opens a new search instance, which carries
							// searchText through its arguments.
							searchText = query.trim();
							if(isFromActivitiesList && isSearch) {
								startIndex = 0;
								isViewMore = false;
								getNotesBySearchText(query.trim());
								
							} else {
								switchNotesList(true, true, false);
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
	 * Closes any connection snackbar and the search box before handling the item. Collapsing the
	 * box in a search instance also pops it off the back stack through onMenuItemActionCollapse.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

        // Called with an empty message and false, the same call onPause makes when the screen is
        // left.
        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(),0,this,"",false);

        if (searchItem != null && searchItem.isActionViewExpanded()) {
            searchItem.collapseActionView();
        }
		int id = item.getItemId();
		switch(id){
		case android.R.id.home:
		    // Up from a list opened from another app goes to that object's home page, unless this
		    // is a search instance. Otherwise only home lists and advanced search instances go
		    // back; other lists do nothing here.
		    if(isFromOtherApp && (!isSearch && !isAdvancedSearch)){
		        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
		        if(velvizaHomePage != null){
		            velvizaHomePage.switchHomePage(objectId , null , null , 0L , null);
                }
            } else {
				if ((isFrom != null && "home".equals(isFrom)) || isAdvancedSearch) {
					getActivity().onBackPressed();
				}
			}
			break;

		case R.id.action_advanced_search:
		    switchAdvanceSearch();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Only results from the Tags picker opened by the advanced search form are applied; they
	 * redraw the tag chips in llAssociatedwithContainer.
	 */
	@Override
	public void onTagSelect(List<DropDown> tagsList, Map<String, DropDown> removedTagsMap,
							String screenName, boolean isModifyInvoked) {
		if("Tags".equals(screenName)){
			commonUtil.updateTagsView(llAssociatedwithContainer, tagsList, removedTagsMap);

		}
	}

	/**
	 * In an advanced search instance, the button either submits the visible form or brings the
	 * form back over the results. In any other instance it opens a new advanced search instance.
	 */
	private void switchAdvanceSearch() {
		if(isAdvancedSearch) {
			if(llay_advanceSearchContainer.getVisibility() == View.VISIBLE) {
				lv_Notes.scrollTo(0 , 0);
				isViewMore = false;
                startIndex = 0;
                numRecords = 25;
				// Paging restarts from row 0 with a page size of 25. Nothing is sent when the form
				// returns no parameters.
				advanceSearchParams = activitiesCreate.getAdvancedSearchParams();
				if(advanceSearchParams != null) {
					getNotesByAdvancedSearch(advanceSearchParams);
				}
			} else {
                // Results are showing, so the form is shown again and the menu is rebuilt so the
                // item reads "Search" once more.
                tvSearchLabel.setVisibility(View.GONE);
                searchHeaderDivider.setVisibility(View.GONE);
                llay_advanceSearchContainer.setVisibility(View.VISIBLE);
                activitiesCreate.renderView(llay_advanceSearchContainer);
                svAdvancedSearch.setVisibility(View.VISIBLE);
                getActivity().invalidateOptionsMenu();
			}
		} else {
			switchNotesList(true, false, true);
		}
	}

	/**
	 * Opens a fresh NotesList whose mode comes only from these three flags and the copied object
	 * settings; the current instance is left unchanged.
	 */
	private void switchNotesList(boolean isFromActivitiesList,boolean isSearch, boolean isAdvancedSearch) {
		NotesList fragment = new NotesList();
		Bundle bundle = new Bundle();
		bundle.putLong("objectId", objectId);
		bundle.putLong("objectRefId", objectRefId);
		bundle.putString("objectRefName",  objectRefName);
		bundle.putBoolean("isFromActivitiesList" , isFromActivitiesList);
		bundle.putBoolean("isSearch", isSearch);
		bundle.putString("isFrom", isFrom);
		bundle.putBoolean("isAdvancedSearch", isAdvancedSearch);
		bundle.putString("searchText", searchText);
		String fragmentName = getTag();
		String parentFragmentName = null;
		if (getParentFragment() != null) {
			parentFragmentName = getParentFragment().getTag();
		}
		fragmentName = getParentFragment() != null ? parentFragmentName : fragmentName;
		bundle.putString("fragmentName",fragmentName);
		bundle.putString("associationType", associationType);

		fragment.setArguments(bundle);

		// For example, objectId 5 and objectRefId 42 give "AppView_Notes_List_Search_5_42" for a
		// non-email object.
		String tag = (objectId == AppConstants.OBJECT_EMAIL) ? "Activity_Notes_List_Search" : "AppView_Notes_List_Search";
		tag = tag + "_"+objectId+"_"+objectRefId;
		if(velvizaHomePage !=  null) {
			velvizaHomePage.switchFragment(fragment, tag);
		}

	}

	/**
	 * Opens the note create form for the current object. The action type comes from the second
	 * part of the given tag, and the tag itself is then replaced by a fixed fragment tag.
	 */
	private void switchCreateNote(String tag) {
		Bundle bundle = new Bundle();
		bundle.putLong("objectId", objectId);
		bundle.putLong("objectRefId", objectRefId);
		bundle.putString("objectRefName", objectRefName);
		bundle.putString("associationType", associationType);
		bundle.putString("isFrom" , isFrom);

		String fragmentName = getTag();
		String parentFragmentName = null;
		if (getParentFragment() != null) {
			parentFragmentName = getParentFragment().getTag();
		}
		fragmentName = getParentFragment() != null ? parentFragmentName : fragmentName;
		bundle.putString("fragmentName",fragmentName);
		// "Notes_New" splits into "Notes" and "New", so the action type is "New". A tag without
		// "_" would throw ArrayIndexOutOfBoundsException.
		String action = tag.split("_")[1];
		bundle.putString("actionType", action);
		NoteCreate fragment = new NoteCreate();

		fragment.setArguments(bundle);

		tag = (objectId == AppConstants.OBJECT_EMAIL) ? "Activity_Notes_New" : "AppView_Notes_New";
		tag = tag + "_"+objectId+"_"+objectRefId;
		VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
		if(velvizaHomePage != null) {
			velvizaHomePage.switchFragment(fragment, tag);
		}

	}

	/**
	 * Inflates the notes advanced search form, appends it to the form container and wires its
	 * fields. Date fields open pickers, the Created By and Modified By fields open an employee
	 * chooser, and the tag icon opens the Tags picker.
	 */
	private void renderAdvanceSearchLayout() {
		Map<String, DropDown> removeList = new HashMap<>();
		LayoutInflater advanceInflater = LayoutInflater.from(context);
		View clonedLayout = advanceInflater.inflate(R.layout.notes_advance_search, null, false);
		etNoteText = (EditText) clonedLayout.findViewById(R.id.note_text);
		tvModifiedOnFrom = (TextView) clonedLayout.findViewById(R.id.modified_on_advance_date_from);
		tvDpModifiedOnFrom = (TextView) clonedLayout.findViewById(R.id.modified_on_from_datepicker);
		tvModifiedOnTo = (TextView) clonedLayout.findViewById(R.id.modified_on_advance_date_to);
		tvDpModifiedOnTo = (TextView) clonedLayout.findViewById(R.id.modified_on_to_datepciker);
		tvCreatedOnFrom = (TextView) clonedLayout.findViewById(R.id.created_on_advance_date_from);
		tvDpCreatedOnFrom = (TextView) clonedLayout.findViewById(R.id.created_on_from_datepicker);
		tvCreatedOnTo = (TextView) clonedLayout.findViewById(R.id.created_on_advance_date_to);
		tvDpcreatedOnTo = (TextView) clonedLayout.findViewById(R.id.created_on_to_datepciker);
		tvCreatedBy = (TextView) clonedLayout.findViewById(R.id.search_created_by);
		ivCreatedBy = (ImageView) clonedLayout.findViewById(R.id.iv_search_created_by);
		tvModifiedBy = (TextView) clonedLayout.findViewById(R.id.tv_modified_by);
		ivModifiedBy = (ImageView) clonedLayout.findViewById(R.id.iv_modified_by);
		ivAddTags = (ImageView) clonedLayout.findViewById(R.id.associated_with);
		llAssociatedwithContainer = (LinearLayout) clonedLayout.findViewById(R.id.ll_associatedwith_container);
		svAdvanceSearchContent = (ScrollView) clonedLayout.findViewById(R.id.advance_scrollview);
		llay_advanceSearchContainer.addView(clonedLayout);


		// Each date field disables itself while its picker opens and turns itself back on 100 ms
		// later, so a quick double tap does not open two pickers.
		tvModifiedOnFrom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				tvModifiedOnFrom.setEnabled(false);
				DatePicker picker = new DatePicker(tvModifiedOnFrom, true , null) ;
				picker.show(getFragmentManager(), "datePicker");
				new Handler().postDelayed(new Runnable() {
					public void run() {
						tvModifiedOnFrom.setEnabled(true);
					}
				}, 100);
			}
		});

		// The picker icon next to each date field just forwards the tap to its field, with the
		// same 100 ms guard.
		tvDpModifiedOnFrom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				tvDpModifiedOnFrom.setEnabled(false);
				tvModifiedOnFrom.performClick();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						tvDpModifiedOnFrom.setEnabled(true);
					}
				}, 100);
			}
		});

		tvModifiedOnTo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				tvModifiedOnTo.setEnabled(false);
				DatePicker picker = new DatePicker(tvModifiedOnTo , true , null);
				picker.show(getFragmentManager(), "datePicker");
				new Handler().postDelayed(new Runnable() {
					public void run() {
						tvModifiedOnTo.setEnabled(true);
					}
				}, 100);
			}
		});

		tvDpModifiedOnTo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				tvDpModifiedOnTo.setEnabled(false);
				tvModifiedOnTo.performClick();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						tvDpModifiedOnTo.setEnabled(true);
					}
				}, 100);
			}
		});

		tvCreatedOnFrom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				tvCreatedOnFrom.setEnabled(false);
				DatePicker picker = new DatePicker(tvCreatedOnFrom , true, null);
				picker.show(getFragmentManager(), "datePicker");
				new Handler().postDelayed(new Runnable() {
					public void run() {
						tvCreatedOnFrom.setEnabled(true);
					}
				}, 100);
			}
		});

		tvDpCreatedOnFrom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				tvDpCreatedOnFrom.setEnabled(false);
				tvCreatedOnFrom.performClick();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						tvDpCreatedOnFrom.setEnabled(true);
					}
				}, 100);
			}
		});

		tvCreatedOnTo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				tvCreatedOnTo.setEnabled(false);
				DatePicker picker = new DatePicker(tvCreatedOnTo, true , null);
				picker.show(getFragmentManager(), "datePicker");
				new Handler().postDelayed(new Runnable() {
					public void run() {
						tvCreatedOnTo.setEnabled(true);
					}
				}, 100);
			}
		});

		tvDpcreatedOnTo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				tvDpcreatedOnTo.setEnabled(false);
				tvCreatedOnTo.performClick();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						tvDpcreatedOnTo.setEnabled(true);
					}
				}, 100);
			}
		});

		// Opens the employee chooser, which reports back through onObjectSelect with the screen
		// name "Created By". Offline, the field is made unclickable and a confirmation is shown
		// instead.
		tvCreatedBy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(commonUtil.isConnectingToInternet()) {
					Fragment fragment = new SalesRep(NotesList.this, "Created By");
					Bundle bundle = new Bundle();
					bundle.putString("analytics_screenName" , analyticsScreenName);
					fragment.setArguments(bundle);
					if(velvizaHomePage != null) {
						velvizaHomePage.switchFragment(fragment, "CreatedBy");
					}
				} else {
					view.setClickable(false);
					commonUtil.showConfirmation(view);
				}
			}

		});

		// The icon beside the field works in two ways: with the field empty it opens the chooser,
		// and with a name set it clears the name, resets the stored id to -1 and restores the
		// "next" icon.
		ivCreatedBy.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if("".equals(tvCreatedBy.getText().toString().trim())) {
					tvCreatedBy.performClick();
				} else {
					tvCreatedBy.setText("");
					tvCreatedBy.setId(-1);
					ivCreatedBy.setImageResource(R.drawable.ic_action_next_item);
				}
			}

		});

		tvModifiedBy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(commonUtil.isConnectingToInternet()) {
					Fragment fragment = new SalesRep(NotesList.this, "Modified By");
					Bundle bundle = new Bundle();
					bundle.putString("analytics_screenName" , analyticsScreenName);
					fragment.setArguments(bundle);
					if (velvizaHomePage != null) {
						velvizaHomePage.switchFragment(fragment, "ModifiedBy");
					}
				} else {
					view.setClickable(false);
					commonUtil.showConfirmation(view);
				}
			}
		});

		ivModifiedBy.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if("".equals(tvModifiedBy.getText().toString().trim())) {
					tvModifiedBy.performClick();
				} else {
					tvModifiedBy.setText("");
					tvModifiedBy.setId(-1);
					ivModifiedBy.setImageResource(R.drawable.ic_action_next_item);
				}
			}

		});

		// Opens the Tags picker with the current and removed tags. The choice comes back through
		// onTagSelect with the screen name "Tags".
		ivAddTags.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(commonUtil.isConnectingToInternet()) {
					AppCommonUtil.hideSoftKeyboard(context, view);
					VelvizaHomePage velvizaHomePage = (VelvizaHomePage)getActivity();
					if(velvizaHomePage != null){
						Tags fragment = new Tags();
						fragment.initTags(NotesList.this, AppConstants.OBJECT_ACTIVITIES,
								"Tags", llAssociatedwithContainer, addedList,
								removeList, defaultConstants.getActivitiesTagsList());
						Bundle bundle = new Bundle();
						bundle.putString("Tags", "Tags");
						bundle.putString("headerTitle", objectRefName);
						bundle.putString("analytics_screenName" , analyticsScreenName + ": "+getResources().getString(R.string.calendar_string) + ": "
								+ getResources().getString(R.string.advanced_search));
						bundle.putBoolean("isCreate", false);
						fragment.setArguments(bundle);
						velvizaHomePage.switchFragment(fragment, "Tags");

					}
				} else {
					view.setClickable(false);
					commonUtil.showConfirmation(view);
				}
			}
		});

	}

	/**
	 * Builds the advanced search criteria from the form as one searchNoteData JSON string and
	 * sends the first page. Empty fields are left out, and a date range is checked only when both
	 * of its ends are filled.
	 */
	private void getAdvancedSearchJSonData() {
		lv_Notes.scrollTo(0 , 0);
		isViewMore = false;
        startIndex = 0;
        numRecords = 25;
		JSONObject searchDatas = new JSONObject();
		MessageLogger logger = MessageLogger.getLoggerInstance();
		try {
			// An Emails association under activities sends a fixed object id instead of objectId.
			if(objectId == AppConstants.OBJECT_ACTIVITIES   &&  "Emails".equals(associationType)) {
				searchDatas.put("objectId",  "177");
			} else {
				searchDatas.put("objectId", objectId);
			}
			searchDatas.put("objectRefId", objectRefId);

			if(!"".equals(etNoteText.getText().toString().trim())) {
				searchDatas.put("noteText", etNoteText.getText().toString().trim());
			}
			if(!"".equals(tvModifiedBy.getText().toString().trim())) {
				searchDatas.put("lastUpdatedByEmployeeId", tvModifiedBy.getId());
			}
			if(!"".equals(tvCreatedBy.getText().toString().trim())) {
				searchDatas.put("employeeId", tvCreatedBy.getId());
			}
			// Tags read from the chips arrive under "labels". Each entry loses its id and
			// labelName, is stamped with the activities object id, and the array moves to the
			// "tags" key.
			searchDatas = commonUtil.retrieveTagData(searchDatas, llAssociatedwithContainer, false);
			if(searchDatas.has("labels")) {
				JSONArray tagsArray = searchDatas.optJSONArray("labels");
				if(tagsArray != null && tagsArray.length() > 0) {
					for(int i = 0; i < tagsArray.length(); i ++) {
						JSONObject tagObj = (JSONObject) tagsArray.get(i);
						tagObj.remove("id");
						tagObj.remove("labelName");
						tagObj.put("objectId",AppConstants.OBJECT_ACTIVITIES);
					}
				}
				searchDatas.put("tags", tagsArray);
				searchDatas.remove("labels");
			}
			// Dates are parsed with the user's date format only to compare the two ends. The range
			// is still sent as the text shown, under "from" and "to" keys.
			SimpleDateFormat df = new SimpleDateFormat(userDateFormat);
			Date modifiedFrom = null;
			Date modifiedTo = null;

			if("".equals(tvModifiedOnFrom.getText().toString()) || "".equals(tvModifiedOnTo.getText().toString())){

			} else {
				modifiedFrom = df.parse(tvModifiedOnFrom.getText().toString());
				modifiedTo = df
						.parse(tvModifiedOnTo.getText().toString());
			}
			JSONObject updatedObject = new JSONObject();
			if(!"".equals(tvModifiedOnFrom.getText().toString())) {
				updatedObject.put("from",  tvModifiedOnFrom.getText().toString());
			}
			if(!"".equals(tvModifiedOnTo.getText().toString())) {
				updatedObject.put("to",  tvModifiedOnTo.getText().toString());
			}

			searchDatas.put("lastUpdateDate", updatedObject);
			// If the From date is later than the To date, a warning is shown and the method
			// returns without sending anything.
			if(modifiedFrom != null && modifiedTo != null){
				if (modifiedFrom.after(modifiedTo)) {
					AlertDialogUtil dialogUtil = new AlertDialogUtil();
					dialogUtil.alertDialogBuilder(context, "Warning",
							"End date should be greater than or equal to start date.",
							1, null, null, 0, null);
					return;
				}
			}

			Date createdFrom = null;
			Date createdTo   = null;
			if("".equals(tvCreatedOnFrom.getText().toString())
					|| "".equals(tvCreatedOnTo.getText().toString())){

			} else {
				createdFrom = df.parse(tvCreatedOnFrom.getText().toString());
				createdTo = df.parse(tvCreatedOnTo.getText().toString());
			}
			JSONObject createdObject = new JSONObject();
			if(!"".equals(tvCreatedOnFrom.getText().toString())) {
				createdObject.put("from",  tvCreatedOnFrom.getText().toString());
			}
			if(!"".equals(tvCreatedOnTo.getText().toString())) {
				createdObject.put("to",  tvCreatedOnTo.getText().toString());
			}

			searchDatas.put("creationDate", createdObject);
			if(createdFrom != null && createdTo != null){

				if(createdFrom.after(createdTo)){
					AlertDialogUtil dialogUtil = new AlertDialogUtil();
					dialogUtil.alertDialogBuilder(context, "Warning",
							"End date should be greater than or equal to start date.",
							1, null, null, 0, null);
					return;
				}

			}
		} catch (JSONException e) {
			// A JSON or parse failure is only logged; the request below is still sent with the
			// fields gathered up to that point.
			logger.log("NotesList", "renderAdvanceSearchLayout :: btn_advanceSearch : onClick" , e.getMessage());
		} catch (ParseException e) {
			logger.log("NotesList", "renderAdvanceSearchLayout :: btn_advanceSearch : onClick" , e.getMessage());
		}
        // These fields are stored as advanceSearchParams, so later pages and retries resend the
        // same criteria.
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("numRecords", String.valueOf(numRecords)));
        params.add(new VelvizaNameValuePair("creationDateTo", ""));
        params.add(new VelvizaNameValuePair("isFrom",  "App"));
        params.add(new VelvizaNameValuePair("b", "1"));
		params.add(new VelvizaNameValuePair("searchNoteData", searchDatas.toString()));
		advanceSearchParams = params;
        getNotesByAdvancedSearch(advanceSearchParams);
	}
	
	/**
	 * Marks this instance as an advanced search, then posts the paging fields followed by the
	 * stored criteria. The reply comes to onHttpResponse as "getNotes". Offline, a snackbar is
	 * shown whose retry goes through onMessageClick.
	 */
	private void getNotesByAdvancedSearch(ConnectionList param) {
	    if (commonUtil.isConnectingToInternet()) {
	        isAdvancedSearch = true;
            ConnectionList params = new ConnectionList();

            params.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            params.add(new VelvizaNameValuePair("numRecords", String.valueOf(numRecords)));
            params.add(new VelvizaNameValuePair("b", "1"));
            params.add(new VelvizaNameValuePair("creationDateTo", ""));
            // The stored criteria are appended after the current startIndex and numRecords, so
            // each page request carries the latest paging values.
            params.addAll(param);


            commonUtil.executeHttpCall(context, "dao/note?a=getNotesByAdvancedSearch", params, this, "post", "getNotes", false);

        } else {
            ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(),0,this,"Unable to connect. Try again after enabling the network connection. ",true);
        }
	}
	
	/**
	 * Posts a text search for notes. Scope, paging and session fields are added, and the reply
	 * comes to onHttpResponse as "getNotes".
	 */
	private void getNotesBySearchText(String param) {
	    if (commonUtil.isConnectingToInternet()) {
            ConnectionList params = new ConnectionList();
            String refId;
            String refObjId;
            // Search scope: an Emails association under activities uses a fixed object id, home
            // lists send an empty scope to search all notes, and other lists search within their
            // own object and record.
            if(objectId == AppConstants.OBJECT_ACTIVITIES  && "Emails".equals(associationType)) {
                refObjId = "177";
                refId = String.valueOf(objectRefId);
            } else {
                if(!"home".equals(isFrom)) {
                    refObjId = String.valueOf(objectId);
                    refId = String.valueOf(objectRefId);
                } else {
                    refObjId = "";
                    refId = "";
                }
            }
            params.add(new VelvizaNameValuePair("selectedObjectId", refObjId));
            params.add(new VelvizaNameValuePair("selectedObjectRefId", refId));
            params.add(new VelvizaNameValuePair("noteSearchText", param.trim()));
            params.add(new VelvizaNameValuePair("b", "1"));
            params.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
            params.add(new VelvizaNameValuePair("numRecords", String.valueOf(numRecords)));
            String fromFlag = "App";
            // The "home" origin is sent for the activities object, and for the employee object
            // when the list came from home; every other list sends "App".
            if ((objectId == AppConstants.OBJECT_ACTIVITIES || (objectId == AppConstants.OBJECT_EMPLOYEE && "home".equals(isFrom)))) {
                fromFlag = "home";
            }
            params.add(new VelvizaNameValuePair("isFrom", fromFlag));
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

            commonUtil.executeHttpCall(context, "dao/note?a=getNotesBySearchText", params, this, "post", "getNotes", false);
        } else {
            ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(),0,this,"Unable to connect. Try again after enabling the network connection. ",true);
        }
	}

	/**
	 * Builds parallel name and value lists for the notes request and hands them to
	 * AppUtil.startService, with the provider URI and listIdentifier the loader reads. Only the
	 * home list sends an employee or tag filter in noteData; other lists send an empty JSON
	 * object.
	 */
	private void getNotesList(int startIndex, boolean isViewMore) {
		List<String> nameList = new ArrayList<String>();
		List<String> valueList = new ArrayList<String>();
		JSONObject searchDatas = new JSONObject();
		try {
			if("home".equals(isFrom)) {
				if (!"".equals(notesEmployeeId)) {
					// An employee id of "0" puts a null value, and JSONObject.put with null
					// removes the key, so no employee filter is sent.
					if("0".equals(notesEmployeeId)) {
						searchDatas.put("employeeId", null);
					} else {
						searchDatas.put("employeeId", notesEmployeeId);
					}
				} else {
					// With no employee given, a selected tag id becomes a one-entry labels filter,
					// and the record id is sent as the employee id.
					if (!"".equals(selectedTags)) {
						JSONArray labelsArray = new JSONArray();
						JSONObject labelObject = new JSONObject();
						labelObject.put("id", selectedTags);
						labelObject.put("labelId", selectedTags);
						labelObject.put("objectLabelId", null);
						labelsArray.put(labelObject);
						searchDatas.put("labels", labelsArray);
					}
					searchDatas.put("employeeId", objectRefId);
				}
			}
		}catch (JSONException e) {
			Log.d("NotesList","getNotesList : "+e.getLocalizedMessage());
		}

		if("home".equals(isFrom)) {
			if(!"".equals(isFromEmployee)) {
                nameList.add("isFromEmployee");
                valueList.add(isFromEmployee);
            }
			// The "Shared Notes" list sends isSharedNotes=Y instead of the noteData filter. The
			// "My Employees Notes" list sends isFromEmployee=true instead of isFrom=home.
			if("Shared Notes".equals(actionBarTitleString)){
				nameList.add("isSharedNotes");
				valueList.add("Y");
			} else {
				nameList.add("noteData");
				valueList.add(searchDatas.toString());
			}
			if(actionBarTitleString != null && "My Employees Notes".equals(actionBarTitleString)) {
				nameList.add("isFromEmployee");
				valueList.add("true");
			} else {
				nameList.add("isFrom");
				valueList.add("home");
			}
			nameList.add("b");
			valueList.add("1");
		}
		else {
			if(objectId == AppConstants.OBJECT_ACTIVITIES   &&  "Emails".equals(associationType)) {
				nameList.add("selectedObjectId");
				valueList.add("177");
			} else {
				nameList.add("selectedObjectId");
				valueList.add(String.valueOf(objectId));
			}
			nameList.add("selectedObjectRefId");
			valueList.add(String.valueOf(objectRefId));
			nameList.add("noteData");
			valueList.add(searchDatas.toString());
			nameList.add("isFrom");
			valueList.add("App");
			nameList.add("b");
			valueList.add("1");
		}
		nameList.add("startIndex");
		valueList.add(String.valueOf(startIndex));
		nameList.add("numRecords");
		valueList.add(String.valueOf(numRecords));
		nameList.add("sessionKey");
		valueList.add(VelvizaGlobalConfigData.getSessionKey());

		// The service gets startIndex and isViewMore along with the fields. onReceiveResult reads
		// an isViewMore flag back from the result to decide whether to clear the paging state.
		String url =  URLConstants.BASE_URL + "dao/note?a=getNotes";
		AppUtil.startService(context, url, AppConstants.OBJECT_ACTIVITIES, nameList,
				valueList, startIndex, listIdentifier, this, ListHelper.NOTES_LIST_URI,
                null, "notes_list", "Notes", isViewMore);

    }

	/**
	 * Handles replies to the search requests. A non-null reply while the fragment is visible
	 * replaces or extends the result rows; anything else only refreshes the current adapter,
	 * clears isCalled and removes the progress overlay.
	 */
	@Override
	public void onHttpResponse(String response, String methodName)
			throws JSONException {

		// isVisible() is false while the fragment is hidden or detached, so a reply arriving then
		// is dropped without touching notesArray.
		if (response != null && isVisible()) {
			if ("getNotes".equals(methodName)) {
				lv_Notes.setVisibility(View.VISIBLE);
				if(isAdvancedSearch) {
					if(llay_advanceSearchContainer.getVisibility() == View.VISIBLE){
						svAdvancedSearch.setVisibility(View.GONE);
						llay_advanceSearchContainer.setVisibility(View.GONE);
						getActivity().invalidateOptionsMenu();
					}

				}
				// startIndex moves by the number of rows requested, not received. For example, a
				// first page from 0 with numRecords 25 leaves startIndex at 25. numRecords then
				// goes back to 25 after a refresh that had enlarged it.
				startIndex = startIndex+numRecords;
				numRecords = 25;
				JSONObject responseObj = new JSONObject(response);
				countOfRecords = responseObj.optInt("countOfRecords");
				if(isSearch || isAdvancedSearch){
					tvSearchLabel.setText(context.getResources().getString(R.string.notes_string)+ " "
							+context.getResources().getString(R.string.search_results)+" (" + countOfRecords + ")");
					tvSearchLabel.setVisibility(View.VISIBLE);
					searchHeaderDivider.setVisibility(View.VISIBLE);
				}
				JSONArray dataArr = responseObj.optJSONArray("data");
				// A new search starts a new array; a "view more" reply is appended to the array
				// the adapter already holds.
				if(!isViewMore || notesArray == null) {
					notesArray = new JSONArray();
				} 
				if(dataArr != null) {
					for(int i=0;i<dataArr.length();i++) {
						notesArray.put(dataArr.get(i));
					}
				}
				if(notesArray != null){
					if(notesArray.length() == 0){
						srlNotesListNoMessage.setVisibility(View.VISIBLE);
						srlNotesListNoMessage.setEnabled(false);
						lv_Notes.setVisibility(View.GONE);
					}else{
						srlNotesListNoMessage.setVisibility(View.GONE);
						srlNotesListNoMessage.setEnabled(false);
						lv_Notes.setVisibility(View.VISIBLE);
					}
					// A new array needs a new adapter. For an appended page, notifying the
					// existing adapter is enough because it shares the array.
					if(!isViewMore) {
						notesAdapter = new NotesAdapter(context, R.layout.list_item_row, notesArray);
						lv_Notes.setAdapter(notesAdapter);
					} else {
						if(notesAdapter != null) {
							notesAdapter.notifyDataSetChanged();
						}
					}
					isCalled = false;
				}
				ProgressOverlay.removeProgress();
			}
		} else {
			if(notesAdapter != null) {
				notesAdapter.notifyDataSetChanged();
			}
			isCalled = false;
			ProgressOverlay.removeProgress();
        }
	}

	/**
	 * Receives the employee picked for the Created By or Modified By field. The display name is
	 * the part of objectName before "~~", and the numeric id in name is stored as the view id,
	 * which getAdvancedSearchJSonData reads back. A non-numeric id throws NumberFormatException.
	 */
	@Override
	public void onObjectSelect(String name, String objectName,
			String screenName, String moduleName, boolean isMandatory,
			String objectRefName, ViewGroup container) {
		if("Created By".equals(screenName)){
			String[] nameArray = objectName.split("~~");
			tvCreatedBy.setText(nameArray[0]);
			tvCreatedBy.setId(Integer.parseInt(name));
			ivCreatedBy.setImageResource(R.drawable.ic_action_remove);
		} else if("Modified By".equals(screenName)){
			String[] nameArray = objectName.split("~~");
			tvModifiedBy.setText(nameArray[0]);
			tvModifiedBy.setId(Integer.parseInt(name));
			ivModifiedBy.setImageResource(R.drawable.ic_action_remove);
		}
	}

	/**
	 * Shows search results straight from a JSONArray. It holds a reference to the array, not a
	 * copy, so rows appended by onHttpResponse appear after notifyDataSetChanged.
	 */
	private class NotesAdapter extends BaseAdapter {
		JSONArray notesArray;
		Context context;
		int resource;
		public NotesAdapter(Context context,int resource, JSONArray notesArray){
			this.context = context;
			this.resource = resource;
			this.notesArray=notesArray;
		}
		@Override
		public int getCount() {
			return notesArray.length();
		}

		@Override
		public Object getItem(int position) {
			return notesArray.optJSONObject(position);
		}

		/**
		 * The row id is the note's activityId, or 0 when the field is missing.
		 */
		@Override
		public long getItemId(int position) {
			JSONObject jsonObject = (JSONObject) getItem(position);
			return jsonObject.optLong("activityId");
		}

		/**
		 * Reuses row views through a ViewHolder stored in the view tag. The top-right time area is
		 * hidden once, when a row is inflated, and stays hidden for every row that reuses the
		 * view.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(resource, null, false);
				viewHolder = new ViewHolder();
				viewHolder.noteText = (TextView) convertView.findViewById(R.id.item_top_left);
				viewHolder.notePosted = (TextView) convertView.findViewById(R.id.item_bottom_left);
				viewHolder.updatedDate = (TextView) convertView.findViewById(R.id.item_bottom_right);
				View topRightContainer = convertView.findViewById(R.id.rl_top_right_container);
				TextView tvTime = (TextView) convertView.findViewById(R.id.item_top_right);
				topRightContainer.setVisibility(View.GONE);
				tvTime.setVisibility(View.GONE);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			JSONObject jsonObject = (JSONObject) getItem(position);
		 	String noteText = jsonObject.optString("noteText");
		    noteText = AppCommonUtil.convertHtmlToText(noteText);
		 	viewHolder.noteText.setText(noteText);
		 	String notePosted = jsonObject.optString("lastUpdatedByName");
			viewHolder.notePosted.setText(notePosted); 
		 	String updatedDate = jsonObject.optString("lastUpdateDate");
		 	// Removes each " at" from the server's date text before display.
		 	updatedDate = AppCommonUtil.replaceAllCharacters(updatedDate, " at", "");
		 	viewHolder.updatedDate.setText(updatedDate);
			return convertView;
		}
		
		private class ViewHolder {
			TextView noteText;
			TextView notePosted;
			TextView updatedDate;
		}
	}

	/**
	 * Reloads every row loaded so far in one request from row 0. For example, startIndex 50 and
	 * numRecords 25 ask for 75 rows. It then reruns whichever request matches the mode.
	 */
	private void refreshList() {
		numRecords = startIndex + numRecords;
		startIndex = 0;
        staleCount = 25;
		isViewMore = false;
		if(isSearch) {
			getNotesBySearchText(searchText);
		} else if(isAdvancedSearch) {
			getNotesByAdvancedSearch(advanceSearchParams);
		} else {
			getNotesList(0 , false);
		}
	}
	 
	/**
	 * Each time the fragment is shown, it recomputes the action bar title and subtitle, adding the
	 * last known total outside advanced search. If another screen set isRefresh in the arguments,
	 * it also reloads the list once.
	 */
	@Override
		public void onHiddenChanged(boolean hidden) {
			super.onHiddenChanged(hidden);
			if(!hidden) {
				// The title starts from the objectRefName argument, which also replaces the field.
				// Home lists outside advanced search use the title and subtitle they were opened
				// with instead.
				actionBarTitle = getArguments().getString("objectRefName", null);
                objectRefName = actionBarTitle;
				if("home".equals(isFrom) && !isAdvancedSearch) {
					actionBarTitle = actionBarTitleString;
					actionBarSubTitle = actionBarSubTitleString;
				}
				if(isAdvancedSearch) {
					actionBarSubTitle = "Advanced Search";
				} else if(!"home".equals(isFrom)) {
					actionBarSubTitle = "Notes";
				}
				if(isAdvancedSearch && !"App".equals(isFrom)) {
					actionBarTitle = "Notes";
				}
				VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
				if(velvizaHomePage != null) {
					String title = actionBarTitle;
					String subTitle = actionBarSubTitle;
					// For example, a title of "Notes" with totalRecords 12 becomes "Notes (12)".
					// The count is never added in advanced search.
					if(!isAdvancedSearch) {
						title = actionBarTitle + " "+ "(" + totalRecords + ")";
						if(actionBarSubTitle != null && !"".equals(actionBarSubTitle)) {
							subTitle = actionBarSubTitle+ " "+ "(" + totalRecords + ")";
						}
					}
					// On a phone, or when not nested, the title with the count is shown. On a
					// tablet, home lists show it too, while other lists outside advanced search
					// then show the plain title with the counted subtitle.
					if(!velvizaHomePage.isTablet() || getParentFragment() == null) {
						velvizaHomePage.updateActionBarDetails(title,subTitle);
					}
					if(velvizaHomePage.isTablet() && "home".equals(isFrom)){
						velvizaHomePage.updateActionBarDetails(title,subTitle);
					} else if(!"home".equals(isFrom) && !isAdvancedSearch){
						velvizaHomePage.updateActionBarDetails(actionBarTitle,subTitle);
					}
				}
				// The record id is read again because the screen that set isRefresh may have
				// changed it.
				if(getArguments()!= null && getArguments().getBoolean("isRefresh", false)){
                    if (getArguments().containsKey("objectRefId")) {
                        objectRefId = getArguments().getLong("objectRefId");
                    } else {
                        objectRefId = 0L;
                    }

					// The flag is cleared so the reload runs once, then passed on to the fragment
					// named by fragmentName so that fragment also reloads when it is next shown.
					getArguments().putBoolean("isRefresh",false);
					String fragmentName = "";
					if(getArguments().containsKey("fragmentName")){
						fragmentName = getArguments().getString("fragmentName");
					}
					if(fragmentName != null && !"".equals(fragmentName)) {
						Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
						if (fragment != null) {
							fragment.getArguments().putBoolean("isRefresh", true);
						}
					}
					refreshList();
				}
			}
		}

		/**
		 * Closes the keyboard and dismisses any connection snackbar when the screen is left.
		 */
		@Override
		public void onPause() {
			super.onPause();
			AppCommonUtil.hideSoftKeyboard(context, view);
            ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(),0,this,"",false);
		}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		return true;
	}

	/**
	 * Closing the search box in a search instance pops it off the back stack, returning to the
	 * list that opened it. Returning true lets the box collapse in every mode.
	 */
	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		if(isSearch){
			getFragmentManager().popBackStack();
		}
		return true;
	}

	/**
	 * Handles the list-mode service result. On RESULT_OK it restarts the loader to re-read the
	 * cache, updates the total or shows the error, clears the "view more" state, swaps progress
	 * for the list and stops any refresh spinner. The loader restarts only while the fragment is
	 * added, since its loader manager needs an attached fragment.
	 */
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		if (resultCode == Activity.RESULT_OK) {
			if(isAdded()){
				getLoaderManager().restartLoader(0, null, this);
			}
			int responseCode = 0;
			if(resultData.containsKey("response_code")){
				responseCode = resultData.getInt("response_code");
			}
			String errorMsg = "";
			if(resultData.containsKey("error_status")){
				errorMsg = resultData.getString("error_status");
			}
			// This local flag comes from the result and is distinct from the field of the same
			// name, which is cleared below.
			boolean isViewMore = resultData.getBoolean("isViewMore", false);
			if("".equals(errorMsg) && responseCode == HttpURLConnection.HTTP_OK){
				countOfRecords = resultData.containsKey("countOfRecords") ? resultData.getInt("countOfRecords") : 0;
            }else{
                if(getUserVisibleHint()){
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(),responseCode,this,errorMsg,true);
                }
				// A failed first "view more" with no known total sets the total to -1, so
				// ScrollListener still treats more rows as available and can retry.
				if(isViewMore && countOfRecords == 0){
					countOfRecords = -1;
				}
			}
			if(isViewMore) {
				pbViewMore.setVisibility(View.GONE);
				isCalled = false;
				this.isViewMore = false;
			}
			rlProgressContainer.setVisibility(View.GONE);
			listContainer.setVisibility(View.VISIBLE);

			// The no-data layout shows only for an empty successful result; any error keeps the
			// list layout and turns on pull-to-refresh.
			if(countOfRecords == 0 && responseCode == HttpURLConnection.HTTP_OK){
				srlNotesListNoMessage.setVisibility(View.VISIBLE);
			} else {
				srlNotesListNoMessage.setVisibility(View.GONE);
				srlNotesList.setEnabled(true);
			}
			if(srlNotesList != null && srlNotesList.isRefreshing()) {
				srlNotesList.setRefreshing(false);
			}
			if(srlNotesListNoMessage.isRefreshing()){
				srlNotesListNoMessage.setRefreshing(false);
			}
			// A positive count is shown in the title as "(n)" and saved in totalRecords, which
			// onHiddenChanged reuses. For example, 12 notes give "Notes (12)".
			if(countOfRecords > 0) {
				String title = actionBarTitle + " "+ "(" + countOfRecords + ")";
				String subTitle = actionBarSubTitle+ " "+ "(" + countOfRecords + ")";
				VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
				if(velvizaHomePage != null) {
					if(!velvizaHomePage.isTablet() || getParentFragment() == null) {
						velvizaHomePage.updateActionBarDetails(title,actionBarSubTitle);
					}
					if(velvizaHomePage.isTablet() && "home".equals(isFrom)){
						velvizaHomePage.updateActionBarDetails(title,actionBarSubTitle);
					} else if(!"home".equals(isFrom) && !isAdvancedSearch){
						velvizaHomePage.updateActionBarDetails(actionBarTitle,subTitle);
					}
				}
				setTotalRecords(countOfRecords);
			}
		}
	}

	private void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}

	/**
	 * Reads the cached rows for this listIdentifier, using the same selection and sort as the
	 * cache check in onCreateView.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int identifier, Bundle param) {
		CursorLoader loader = new CursorLoader(getActivity(),
				ListHelper.NOTES_LIST_URI, NOTES_COLUMNS, "list_identifier=?",
				new String[] { listIdentifier }, "sort_field_value ASC");
		return loader;
	}

	/**
	 * Cached rows replace the progress view. With no rows, the no-data layout appears only when
	 * offline, so an online empty cache keeps waiting for onReceiveResult. The cursor is always
	 * handed to the adapter.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		if(cursor.getCount() > 0) {
			rlProgressContainer.setVisibility(View.GONE);
			listContainer.setVisibility(View.VISIBLE);

		} else {

			if(!commonUtil.isConnectingToInternet()){
				srlNotesListNoMessage.setVisibility(View.VISIBLE);

			}
		}
		listAdapter.swapCursor(cursor);
	}

	/**
	 * Drops the adapter's cursor so the loader can release the old one.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		listAdapter.swapCursor(null);
	}

	/**
	 * The snackbar's retry reruns the request for the current mode. In list mode it keeps the
	 * current startIndex and "view more" flag, and shows the footer progress again if a page load
	 * failed.
	 */
	@Override
	public void onMessageClick(Parcelable token, Bundle snackBar) {
		if(isSearch) {
			getNotesBySearchText(searchText);
		} else if(isAdvancedSearch) {
			getNotesByAdvancedSearch(advanceSearchParams);
		} else {
			if(isViewMore){
				pbViewMore.setVisibility(View.VISIBLE);
			}
			getNotesList(startIndex , isViewMore);
		}
	}

	/**
	 * Starts paging as the list scrolls: search mode asks for the next 25 results, and list mode
	 * either re-requests a window past staleCount or loads more rows at the end.
	 */
	private class ScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // lastItem is one past the last visible position, so it equals totalItemCount once the
            // bottom row is on screen.
            final int lastItem = firstVisibleItem + visibleItemCount;

            if (isFromActivitiesList) {
                // Search lists have no footer, so totalItemCount is the number of loaded rows. For
                // example, with 25 of 60 loaded and startIndex 25, reaching the bottom requests
                // rows 25 to 49. Offline, it only shows a confirmation.
                if (lastItem == totalItemCount && !isCalled && totalItemCount < countOfRecords && startIndex < countOfRecords) {
                    numRecords = 25;
                    if(commonUtil.isConnectingToInternet()) {
                        isCalled = true;
                        isViewMore = true;
                        if (isSearch) {
                            getNotesBySearchText(searchText);
                        } else if (isAdvancedSearch) {
                            getNotesByAdvancedSearch(advanceSearchParams);
                        }
                    } else {
                        commonUtil.showConfirmation(null);
                    }
                }
            } else {
                // Scrolling past staleCount without reaching the end re-requests the cached window
                // from lastItem - 1 as a replacing load. For example, staleCount 25 and lastItem
                // 30 raise staleCount to 50 and request from index 29.
                if((lastItem != totalItemCount)
                        && lastItem > staleCount && (staleCount < countOfRecords || countOfRecords == 0)){
                    staleCount = staleCount + 25;
                    getNotesList(lastItem - 1, false);

                } else if ((totalItemCount > 25)
                        && (lastItem == totalItemCount)
                        && (totalItemCount < countOfRecords || countOfRecords == -1)
                        && !isCalled) {
                    // The footer is counted in totalItemCount, so subtracting one gives the data
                    // row count. For example, 50 rows plus the footer give startIndex 50 and
                    // staleCount 75.
                    startIndex = totalItemCount - 1;
                    staleCount = startIndex + 25;
                    if (commonUtil.isConnectingToInternet()) {
                        isCalled = true;
                        pbViewMore.setVisibility(View.VISIBLE);
                        isViewMore = true;
                        getNotesList(startIndex, true);
                    } else{
                        pbViewMore.setVisibility(View.GONE);
                        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, NotesList.this, "Unable to connect. Try again after enabling the network connection. " , true);
                    }
                }
            }
        }

	}

	/**
	 * Columns the loader reads from the cached notes table; list_identifier and sort_field_value
	 * are also used for its selection and sort.
	 */
	protected final String[] NOTES_COLUMNS = { "_id",
		"list_identifier", "object_id", "object_data", "last_query_date",
		"sort_field_value" };

	/**
	 * Pull-to-refresh reloads the first page as a replacing load, using the current numRecords.
	 * onReceiveResult stops the spinner.
	 */
	private class PullToRefresh implements SwipeRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh() {
			getNotesList(0,false);
		}

	}

}
