/*
 * A two-level picker that lets the user choose employees, contacts, teams or records of other apps
 * as assignees, attendees or associations. A first instance lists the available types or apps,
 * built from the arguments bundle and the app maps. Tapping one hides that instance and adds a
 * second instance whose arguments carry the chosen type. The second instance fetches records
 * through commonUtil.executeHttpCall, and onHttpResponse turns the reply into DropDown rows.
 * Choosing a row checks viewLayout for duplicates, updates the callbacks and layout, and pops the
 * pickers off the back stack. Submitting a search opens a further copy with isSearch set; that
 * copy sends row taps back to the instance that opened it, looked up by fragment tag.
 */
package com.velviza.apputil;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velviza.activities.email.ViewEmail;
import com.velviza.activities.followups.CreateFollowups;
import com.velviza.activities.followups.FollowupCreate;
import com.velviza.apphelper.Employee;
import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.CommonActivities;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnHttpResponse so that it can pass itself to commonUtil.executeHttpCall and receive
 * every reply in onHttpResponse. It is also the expand and collapse listener for the search menu
 * item.
 */
public class AttendeesAndAssociation extends Fragment implements OnHttpResponse, MenuItemCompat.OnActionExpandListener
{
	private Context context;

	/**
	 * url, requestType, requestObject and params always describe the last request sent. A
	 * "Settings Updated" reply resends them unchanged.
	 */
	private String url;

	private String requestType;

	private String requestObject;

	private ConnectionList params;

	/**
	 * Number of rows to request. It is reset to 25 for each new query. Attendee paging keeps it at
	 * 25 and moves startIndex. Association paging adds 25 per page and sends startIndex 0, so the
	 * list is asked for again from the top.
	 */
	private int numRecords = 0;

	private String searchText ="";

	private DefaultConstants defaultConstants;

	/**
	 * Picker mode: "Assigned", "Attendees", "Assigned To" or "Association". It comes from the
	 * "Tags" argument, which overrides any init value, or becomes empty when that key is absent.
	 */
	private String actionType;

	/**
	 * Rows shown on the second level. The adapter keeps this same list object, so
	 * notifyDataSetChanged on the adapter shows rows that were appended in place or refilled after
	 * a clear.
	 */
	private List<DropDown> activitiesList;

	private Activities objectList;

	private ListView attendeesAndAssociatesListView;

	private TextView noDataFound;

	private AppCommonUtil commonUtil;

	private String rowId;

	private String identifier;

	/**
	 * On a second-level instance this holds the parent's actionType, passed as "selectedItemType".
	 * The fetch methods and response handling branch on it.
	 */
	private String selectedItemType;

	/**
	 * True while a request is pending. onScroll will not page while it is set. It starts true, so
	 * paging can only begin after the first reply clears it in onHttpResponse.
	 */
	private boolean isCalled = true;

	private OnUpdateAssociate onAssociateAdd = null;

	/**
	 * Container of the rows already picked by the calling screen. Every child except the last is
	 * read as a LinearLayout whose second child is a TextView tagged with its DropDown. The
	 * duplicate checks compare against those tags.
	 */
	private ViewGroup viewLayout;

	/**
	 * True when the pending request is a paging request. Attendee and assigned-to replies then
	 * append to activitiesList. Association replies clear the list and refill it. In both cases
	 * the existing adapter is notified rather than replaced.
	 */
	private boolean isViewMore = false;

	/**
	 * Set by every fetch method. onScroll only pages once a fetch has run on this instance.
	 */
	private boolean isViewMoreEnabled = false;

	private boolean isSettingsUpdated = false;

	/**
	 * Set when an association reply is empty, fails, or returns fewer rows than numRecords.
	 * onScroll then stops asking for more association rows.
	 */
	private boolean isEnd = false;

	private int startIndex;

	/**
	 * Total number of matches reported by the server for attendee queries. onScroll requests
	 * further pages only while the list holds fewer rows than this.
	 */
	private int countOfRecords;

	/**
	 * The TextView tapped on the first level. Its text becomes the child's "selectedAppName", its
	 * plain tag becomes "selectedItemName", and its object_id tag becomes "selectedAppObjectId".
	 */
	private TextView selectItem;

	/**
	 * Read only by onHiddenChanged, which compares it with AppConstants.ACTIVITY_TASK to choose
	 * the Attendees title.
	 */
	long objectId;

	/**
	 * Key of the chosen app, used as the objectId of association requests. It stays null when no
	 * app entry matches appType, and getAssociation then sends nothing.
	 */
	private String searchId = null;

	/**
	 * Display name of the matched app. It is used for the search-results label of
	 * extended-association replies.
	 */
	private String selectedApp = "";

	private String appName;

	private boolean isFromAttendeeAndAssociate = false;

	/**
	 * Raw type or app name picked on the first level, from "selectedItemName". Values include
	 * "Employee", "Contact", "Team" or an app name. setAttendeesAndAssociateOnClick rewrites it
	 * before it builds a drawable name.
	 */
	private String appType;

	private String appObjectId;

	/**
	 * True on the copy opened by a search submit. That copy re-queries in place, forwards row taps
	 * to the instance named by "fragmentName", and pops itself when its search view collapses.
	 */
	private boolean isSearch = false;

	private CreateFollowups createFollowups = null;

	private FollowupCreate followupsCreate = null;

	/**
	 * When true, the first-level association list contains only apps that
	 * commonUtil.getImplementedAppList names, compared ignoring case.
	 */
	private boolean isFromFollowUp = false;

	private OnSettingUpdated onSettingUpdated = null;

	private String analyticsScreenName;

	private MenuItem searchItem;

	private LinearLayout addAttendeesContainer;

	/**
	 * When true, association searches send globalObjectId. Otherwise they send the fixed value
	 * "6". Child and search instances are always created with this flag set to true.
	 */
	private boolean isFromAppViewPage = false;

	private long globalObjectId;

	private TextView tvSearchLabel;

	private View searchHeaderDivider;


	/**
	 * Each overload stores only the references it is given. Fields it does not touch keep their
	 * earlier values, so calling two overloads one after another combines their values, as the
	 * child creation in setAttendeesAndAssociateOnClick does.
	 */
	public void initAttendeesAndAssociation(ViewGroup viewLayout,
			CreateFollowups createFollowups, OnUpdateAssociate onAssociateAdd) {
		this.viewLayout = viewLayout;
		this.createFollowups = createFollowups;
		this.onAssociateAdd = onAssociateAdd;
	}

	public void initAttendeesAndAssociation(ViewGroup viewLayout, FollowupCreate followupsCreate, OnUpdateAssociate onAssociateAdd)
	{
		this.viewLayout = viewLayout;
		this.followupsCreate = followupsCreate;
		this.onAssociateAdd = onAssociateAdd;
	}

	public void initAttendeesAndAssociation(ViewGroup viewLayout,
			CreateFollowups createFollowups, OnUpdateAssociate onAssociateAdd, LinearLayout addAttendeesContainer) {
		this.viewLayout = viewLayout;
		this.createFollowups = createFollowups;
		this.onAssociateAdd = onAssociateAdd;
		this.addAttendeesContainer = addAttendeesContainer;
	}

	public void initAttendeesAndAssociation(ViewGroup viewLayout, FollowupCreate followupsCreate, OnUpdateAssociate onAssociateAdd, LinearLayout addAttendeesContainer)
	{
		this.viewLayout = viewLayout;
		this.followupsCreate = followupsCreate;
		this.onAssociateAdd = onAssociateAdd;
		this.addAttendeesContainer = addAttendeesContainer;
	}
	public void initAttendeesAndAssociation(ViewGroup viewLayout, String actionType)
	{
		this.viewLayout = viewLayout;
		this.actionType = actionType;
	}

	public void initAttendeesAndAssociation(ViewGroup viewLayout, LinearLayout addAttendeesContainer, String actionType){
		this.viewLayout = viewLayout;
		this.actionType = actionType;
		this.addAttendeesContainer=addAttendeesContainer;

	}

	public void initAttendeesAndAssociation(ViewGroup viewLayout, String actionType,
			OnSettingUpdated onSettingUpdated)
	{
		this.viewLayout = viewLayout;
		this.actionType = actionType;
		this.onSettingUpdated = onSettingUpdated;
	}

	public void initAttendeesAndAssociation(ViewGroup viewLayout,
			String actionType, OnUpdateAssociate onAssociateAdd)
	{
		this.viewLayout = viewLayout;
		this.actionType = actionType;
		this.onAssociateAdd = onAssociateAdd;
	}

	public void initAttendeesAndAssociation(ViewGroup viewLayout, String actionType,
			OnSettingUpdated onSettingUpdated, OnUpdateAssociate onAssociateAdd, long objectId) {
		this.viewLayout = viewLayout;
		this.actionType = actionType;
		this.onSettingUpdated = onSettingUpdated;
		this.onAssociateAdd = onAssociateAdd;
		this.objectId = objectId;
	}

	public void initAttendeesAndAssociation(String actionType, CreateFollowups createFollowups)
	{
		this.actionType = actionType;
		this.createFollowups = createFollowups;
	}

	public void initAttendeesAndAssociation(String actionType, FollowupCreate followupsCreate)
	{
		this.actionType = actionType;
		this.followupsCreate = followupsCreate;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.common_tags, container, false);
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		attendeesAndAssociatesListView = (ListView) layout.findViewById(R.id.common_list);
		noDataFound = (TextView) layout.findViewById(R.id.no_data);
		tvSearchLabel = (TextView) layout.findViewById(R.id.tv_search_label);
		searchHeaderDivider = layout.findViewById(R.id.search_header_divider);
		context = getActivity();

		commonUtil = new AppCommonUtil(context);
		commonUtil.getAppList();
		// Page size used by all first requests.
		numRecords = 25;
		if(getArguments().containsKey("Tags")){
			this.actionType = getArguments().getString("Tags");
		}else{
			actionType = "";
		}
		rowId = getArguments().getString("rowId");
		identifier = getArguments().getString("identifier");
		isFromAttendeeAndAssociate = getArguments().getBoolean("isFromAttendeeAndAssociate", false);
		appType = getArguments().getString("selectedItemName", "");
		appName = getArguments().getString("selectedAppName", "");
		selectedItemType = getArguments().getString("selectedItemType", "");
		appObjectId = getArguments().getString("selectedAppObjectId", "");
		isFromFollowUp = getArguments().getBoolean("isFromFollowUp", false);
		isSearch = getArguments().getBoolean("isSearch", false);
		searchText = getArguments().getString("searchText", "");

		analyticsScreenName = getArguments().getString("analytics_screenName", "");

		isFromAppViewPage = getArguments().getBoolean("isAppViewPage",false);
		globalObjectId = getArguments().getLong("globalObjectId");

		// A search copy runs the same query as the instance it came from, now with searchText,
		// starting again from offset 0.
		if(isSearch){
			if("Assigned".equals(actionType)){
				isViewMore = false;
				startIndex = 0;
				selectedApp = context.getResources().getString(R.string.employees);
				appType = "Employee";
				getAttendees("Employee", searchText);
			} else if("Attendees".equals(selectedItemType)){
				isViewMore = false;
				startIndex = 0;
				if("Contact".equals(appType)){
					selectedApp = context.getResources().getString(R.string.contacts_string);
				} else {
					selectedApp = context.getResources().getString(R.string.employees);
				}
				getAttendees(appType, searchText);
			} else if("Assigned To".equals(selectedItemType)){
				isViewMore = false;
				startIndex = 0;
				if("Team".equals(appType)){
					selectedApp = context.getResources().getString(R.string.teams);
				} else {
					selectedApp = context.getResources().getString(R.string.employees);
				}
				getAssignedTo(appType, searchText);
			}  else if("Association".equals(selectedItemType)){
				numRecords = 25;
				isCalled = true;
				activitiesList = null;
				Iterator<Entry<String, String>> appIter = defaultConstants.getAppList().entrySet().iterator();

				while (appIter.hasNext()) {
					Entry<String, String> mapData = appIter.next();
					if ((appType.equals(mapData.getValue()))&& !("testimonials".equalsIgnoreCase(appType))){
						searchId = mapData.getKey();
						selectedApp = mapData.getValue();
						continue;
					}else if ("testimonials".equalsIgnoreCase(appType)) {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText("No results found.");
						attendeesAndAssociatesListView.setVisibility(View.GONE);
						break;
					}
				}
				Iterator<Entry<Long, String>> extObjListIter = AppConstants.extendedAppNameMap.entrySet().iterator();
				while (extObjListIter.hasNext()) {
					Entry<Long, String> mapData = extObjListIter.next();
					if ((appType.equals(mapData.getValue()))&& (appObjectId.equals(String.valueOf(mapData.getKey())))){
						searchId = String.valueOf(mapData.getKey());
						selectedApp = mapData.getValue();
						break;
					}
				}

				isViewMore = false;
				isEnd = false;
				startIndex = 0;
				getAssociation(searchId, searchText);
			}
		} else {
			// First level. "Assigned" skips the type list and goes straight to an employee search.
			// The other modes list choices as plain Strings or DropDowns. The adapter tags each
			// row so that a tap can build the child's arguments.
			if (!isFromAttendeeAndAssociate) {
				if ("Assigned".equals(actionType)) {
					AppAnalyticsUtil.setAnalytics(analyticsScreenName +": Add Assingees");
					appType = "Employee";
					getAttendees("Employee", "");
				} else if("Attendees".equals(actionType)){
					AppAnalyticsUtil.setAnalytics(analyticsScreenName +": Add Attendees");
					// The type names are passed as plain Strings. getView maps each one through
					// appNameToObjectIdMap and objectIdToAppName to its display text, and tags the
					// view with the raw name.
					List<String> appList1 = new ArrayList<String>();
					appList1.add("Employee");
					appList1.add("Contact");
					appList1.add("Team");
					objectList = new Activities(context,
							android.R.layout.simple_list_item_1, appList1);
					attendeesAndAssociatesListView.setAdapter(objectList);

				}  else if("Assigned To".equals(actionType)){
					AppAnalyticsUtil.setAnalytics(analyticsScreenName +": Add Employee / Team");
					List<String> appList1 = new ArrayList<String>();
					appList1.add("Employee");
					appList1.add("Team");
					objectList = new Activities(context,
							android.R.layout.simple_list_item_1, appList1);
					attendeesAndAssociatesListView.setAdapter(objectList);
				} else if ("Association".equals(actionType)) {

					// Defaults to true. When false, the entry with key "2" is removed from the
					// copied app map below.
					boolean isContactShow = getArguments().getBoolean("isContactShow", true);
					AppAnalyticsUtil.setAnalytics(analyticsScreenName +": Add Association");
					AppCommonUtil.hideSoftKeyboard(context, layout);
					List<DropDown> contactList = new ArrayList<DropDown>();
					DropDown dropDown;

					Set<Entry<String, String>> set;
					HashMap<String, String> map = new HashMap<String, String>();
					// The app map is copied, so removing an entry does not change
					// defaultConstants. When no apps exist, the error text is shown and the list
					// stays empty apart from any extended apps.
					if (defaultConstants.getAppList() != null
							&& defaultConstants.getAppList().size() > 0) {
						map.putAll(defaultConstants.getAppList());
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						String error = "Your account doesn’t have access to any apps, please contact your administrator to associate with other apps. You can continue creating without associations.";
						noDataFound.setText(error);
					}

					// Each app whose name matches an implemented app, ignoring case, becomes a
					// DropDown. Its id is the raw name, for example "Work Orders". Its object id
					// is looked up with whitespace removed and the text lower-cased, giving
					// "workorders". Its shown name is replaced by objectIdToAppName when that map
					// has the id.
					if (isFromFollowUp) {
						List<String> implementedAppList = commonUtil.getImplementedAppList();
						for (Entry<String, String> item : defaultConstants.getAppList().entrySet()) {
							for (int j = 0; j < implementedAppList.size(); j++) {
								if (item.getValue().equalsIgnoreCase(implementedAppList.get(j))) {
									dropDown = new DropDown();
									String name = item.getValue();
									dropDown.setId(name);
									String objectId=commonUtil.appNameToObjectIdMap.get(name.replaceAll("\\s+","").toLowerCase(Locale.getDefault()));
									if (AppConstants.objectIdToAppName.containsKey(objectId)) {
										name = AppConstants.objectIdToAppName.get(objectId);
									}
									dropDown.setObjectId(objectId);
									dropDown.setName(name);
									contactList.add(dropDown);
								}
							}
						}
					} else {
						if (!isContactShow) {
							map.remove("2");
						}
						if (map.size() > 0) {
							set = map.entrySet();
							for (Entry<String, String> entry : set) {
								String name = entry.getValue();
								dropDown = new DropDown();
								dropDown.setId(name);
								String objectId=commonUtil.appNameToObjectIdMap.get(name.replaceAll("\\s+","").toLowerCase(Locale.getDefault()));
								dropDown.setObjectId(objectId);
								if (AppConstants.objectIdToAppName.containsKey(objectId)) {
									name = AppConstants.objectIdToAppName.get(objectId);
								}

								dropDown.setName(name);
								contactList.add(dropDown);
							}
						}
					}

					// Extended apps are appended in both branches. Their object id is the map's
					// Long key as text, not the value looked up by name.
					if(AppConstants.extendedAppNameMap.size()>0){
						Set<Entry<Long, String>> extObjSet;
						extObjSet = AppConstants.extendedAppNameMap.entrySet();
						for (Entry<Long, String> entry : extObjSet) {
							String name = entry.getValue();
							dropDown = new DropDown();
							dropDown.setId(name);
							dropDown.setObjectId(String.valueOf(entry.getKey()));
							String objectId=commonUtil.appNameToObjectIdMap.get(name.replaceAll("\\s+","").toLowerCase(Locale.getDefault()));
							if (AppConstants.objectIdToAppName.containsKey(objectId)) {
								name = AppConstants.objectIdToAppName.get(objectId);
							}
							dropDown.setName(name);
							contactList.add(dropDown);
						}

					}
					// The list order comes from commonUtil.sortValuesBasedOnObjectId with "asc",
					// not from the order in which the maps were iterated.
					List<DropDown> appList3 = commonUtil.sortValuesBasedOnObjectId(contactList, "asc");
					objectList = new Activities(context, android.R.layout.simple_list_item_1, appList3);
					attendeesAndAssociatesListView.setAdapter(objectList);
				}
			} else {
				// Second level. The type chosen on the parent is fetched at once, without a search
				// text.
				if(this.selectedItemType != null){
					if("Attendees".equals(this.selectedItemType)){
						isViewMore = false;
						startIndex = 0;
						getAttendees(appType, "");
					} else if("Assigned To".equals(this.selectedItemType)){
						isViewMore = false;
						startIndex = 0;
						getAssignedTo(appType, "");
					} else if("Association".equals(this.selectedItemType)){
						isViewMore = false;
						isCalled = true;
						isEnd = false;
						startIndex = 0;
						// Unlike the search path, this loop stops at the first matching key. The
						// extended-app lookup that follows can still replace it.
						Iterator<Entry<String, String>> appIter = defaultConstants.getAppList().entrySet().iterator();

						while (appIter.hasNext()) {
							Entry<String, String> mapData = appIter.next();
							if ((appType.equals(mapData.getValue())) && !("testimonials".equalsIgnoreCase(appType))) {
								searchId = mapData.getKey();
								break;
							} else if ("testimonials".equalsIgnoreCase(appType)) {
								noDataFound.setVisibility(View.VISIBLE);
								noDataFound.setText("No results found.");
								attendeesAndAssociatesListView.setVisibility(View.GONE);
								break;
							}

						}

						Iterator<Entry<Long, String>> extObjListIter = AppConstants.extendedAppNameMap.entrySet().iterator();
						while (extObjListIter.hasNext()) {
							Entry<Long, String> mapData = extObjListIter.next();
							if ((appType.equals(mapData.getValue()))&& (appObjectId.equals(String.valueOf(mapData.getKey())))){
								searchId = String.valueOf(mapData.getKey());
								break;
							}
						}

						numRecords = 25;
						activitiesList = null;
						getAssociation(searchId, "");
					}
				}




			}
		}

		attendeesAndAssociatesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, View view, int position,
					long id) {
				// The list is disabled on every tap and enabled again one second later through a
				// Handler, so a quick double tap cannot select twice or open two child pickers.
				parent.setEnabled(false);
				DropDown dropDown = null;
				// First-level taps pass no DropDown. The tapped TextView is stored in selectItem,
				// and the click method uses it to open the child.
				if (!isFromAttendeeAndAssociate && !"Assigned".equals(actionType)) {
					selectItem = (TextView) view;
					setAttendeesAndAssociateOnClick(dropDown, searchItem, isSearch);
				} else {
					dropDown = (DropDown) attendeesAndAssociatesListView
							.getItemAtPosition(position);
					if(isSearch){
						String fragmentName = null;
						// A search copy forwards the row to the instance that opened it, found by
						// the tag in "fragmentName". That instance's viewLayout and callbacks
						// receive the choice. If the key is missing, the tag is empty, or no
						// fragment has that tag, the tap does nothing.
						if(getArguments().containsKey("fragmentName")){
							fragmentName = getArguments().getString("fragmentName");
						}
						if(fragmentName != null && !"".equals(fragmentName)){
							FragmentManager fragmentManager = getFragmentManager();
							Fragment attendeesAssociationFragment = fragmentManager.findFragmentByTag(fragmentName);
							if (attendeesAssociationFragment != null) {
								((AttendeesAndAssociation) attendeesAssociationFragment).setAttendeesAndAssociateOnClick(dropDown, searchItem, isSearch);
							}
						}
					} else {
						setAttendeesAndAssociateOnClick(dropDown, searchItem, isSearch);
					}
				}
				Handler h = new Handler();
				h.postDelayed(new Runnable() {

					@Override
					public void run() {
						parent.setEnabled(true);
					}
				}, 1000);

			}
		});

		// Pages when the last row becomes visible and no request is pending. Association paging is
		// described inside the handler.
		attendeesAndAssociatesListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if ((firstVisibleItem + visibleItemCount == totalItemCount)
						&& !isCalled) {// check for last item
					if (isViewMoreEnabled) {
						// Association pages are fetched only after a full first page of 25 rows
						// and until isEnd is set. The count grows from offset 0: the second request
						// sends startIndex 0 and numRecords 50.
						if ("Association".equals(selectedItemType) && !isEnd
								&& attendeesAndAssociatesListView.getCount() >= 25 && !isCalled) {// check the count
							isCalled = true;
							numRecords = numRecords + 25;
							startIndex = 0;
							isViewMore = true;
							getAssociation(searchId, searchText);
						} else if(!"Association".equals(selectedItemType) && totalItemCount < countOfRecords){
							isCalled = true;
							startIndex = startIndex + 25;
							numRecords = 25;
							isViewMore = true;
							getAttendees(appType, searchText);
						}
					}
				}

			}
		});

		// Called directly so that the action bar title is set when the view is first built, not
		// only when the fragment is shown again after being hidden.
		onHiddenChanged(false);
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needed so that onCreateOptionsMenu runs and the search item is wired.
		setHasOptionsMenu(true);
	}

	/**
	 * Handles a choice on any level. "Assigned" rows are added as employees. First-level taps open
	 * a child picker. Second-level rows go to the callbacks and to viewLayout. Duplicates show an
	 * alert and return before anything is changed or popped.
	 */
	private void setAttendeesAndAssociateOnClick(DropDown dropDown, MenuItem searchItem, boolean isSearch) {

		if(this.actionType != null && "Assigned".equals(this.actionType) && dropDown != null){
			int length;
			String label;
			String id = dropDown.getId();
			if (viewLayout != null) {
				// Skips the last child of viewLayout. For each row before it, the id of the
				// DropDown tag on its second child is compared with the chosen id.
				length = viewLayout.getChildCount() - 1;
				for (int i = 0; i < length; i++) {
					LinearLayout layout = (LinearLayout) viewLayout.getChildAt(i);
					TextView tagView = (TextView) layout.getChildAt(1);
					if (((DropDown) (tagView.getTag())).getId().equals(id)) {
						label = "Employee";
						String message = "Selected " + label.toLowerCase(Locale.getDefault())
								+ " already added.";
						AlertDialogUtil dialogUtil = new AlertDialogUtil();
						dialogUtil.alertDialogBuilder(context, "Alert",
								message, 1, null, null, 0,null);
						return;
					}
				}
			}

			// length is reused to hold the drawable resource id for "employee". getIdentifier
			// returns 0 when no such drawable exists.
			length = AttendeesAndAssociation.this.context.getResources()
					.getIdentifier(
							commonUtil.replaceOneCharacter(
									"Employee".toLowerCase(Locale.getDefault()), " ", "_"),
									"drawable",
									AttendeesAndAssociation.this.context.getPackageName());
			if (viewLayout != null) {
				commonUtil.updateAttendeesAndAssociations(context, dropDown, viewLayout,
						length, true, this.onAssociateAdd, actionType, onSettingUpdated, isSettingsUpdated, false);
			}
			// Removes the picker. When the call was forwarded from a search copy, isSearch is true
			// and the search copy is popped as well.
			getFragmentManager().popBackStack();
			if(isSearch){
				getFragmentManager().popBackStack();
			}
		} else {
			if (!isFromAttendeeAndAssociate) {
				String selectedItemName = selectItem.getText().toString();
				String itemName = (String) selectItem.getTag();
				String appObjectId = (String) selectItem.getTag(R.string.object_id);

				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				// This instance is hidden, not replaced, so its list is still there when the child
				// is popped.
				fragmentTransaction.hide(this);

				Bundle args = new Bundle();
				args.putBoolean("isFromAttendeeAndAssociate", true);
				args.putString("selectedItemName", itemName);
				args.putString("selectedAppName", selectedItemName);
				args.putString("selectedAppObjectId", appObjectId);
				args.putString("selectedItemType", this.actionType);
				args.putString("analytics_screenName", analyticsScreenName);
				args.putString("rowId", rowId);

				args.putBoolean("isAppViewPage",true);
				args.putLong("globalObjectId",globalObjectId);

				// Each overload sets only one of the two follow-up references. Calling both passes
				// createFollowups and followupsCreate, together with the same views and callback,
				// to the child.
				Fragment createAttendeesAndAssociation = new AttendeesAndAssociation();
				((AttendeesAndAssociation) createAttendeesAndAssociation).initAttendeesAndAssociation(
						viewLayout, createFollowups, onAssociateAdd, addAttendeesContainer);
				((AttendeesAndAssociation) createAttendeesAndAssociation).initAttendeesAndAssociation(
						viewLayout, followupsCreate, onAssociateAdd, addAttendeesContainer);
				createAttendeesAndAssociation.setArguments(args);
				// The child is added to fl_right_container under the tag
				// "createAttendeesAndAssociation" and put on the back stack, so Back returns to
				// this list.
				fragmentTransaction.add(R.id.fl_right_container,
						createAttendeesAndAssociation, "createAttendeesAndAssociation").addToBackStack("createAttendeesAndAssociation");
				fragmentTransaction.commit();
			} else {
				if(dropDown != null){
					String id = dropDown.getId();
					String dependentId = dropDown.getDependentId();
					int length = 0;

					if (viewLayout != null) {
						length = viewLayout.getChildCount() - 1;
						for (int i = 0; i < length; i++) {
							LinearLayout layout = (LinearLayout) viewLayout.getChildAt(i);
							TextView tagView = (TextView) layout.getChildAt(1);
							if (((DropDown) (tagView.getTag())).getId().equals(id)) {
								AlertDialogUtil dialogUtil = new AlertDialogUtil();

								// Builds the noun for the alert. For example, "Contacts" gives
								// "contact", "Opportunities" gives "opportunity" and "Properties"
								// gives "property". "Leads" with an appType equal to it ignoring
								// case loses its final "s" and gives "lead". Otherwise the
								// lower-cased name is kept whole. With an empty appName no alert
								// appears, but the method still returns.
								String label = "";
								if(!"".equals(appName)){
									if("Contacts".equals(appName)){
										label = "contact";
										String message = "Selected " + label + " already added.";
										dialogUtil.alertDialogBuilder(context, "Alert",
												message, 1, null, null, 0, null);

									} else {
										if(appName != null && !"".equals(appName)){
											label = appName.toLowerCase(Locale.getDefault());
											if (label.length() > 0 && "opportunities".equals(label)) {
												label = "opportunity";
											} else if (label.length() > 0 && "properties".equals(label)) {
												label = "property";
											} else
											if((appType.equalsIgnoreCase(appName))){
												if (label.length() > 0 && label.charAt(label.length() - 1) == 's') {
													label = appName.substring(0, label.length() - 1);
												}
											}
										}
										if(!"Assigned".equals(this.selectedItemType)){
											dialogUtil.alertDialogBuilder(context, "Alert", "Selected " + label.toLowerCase(Locale.getDefault())
													+ " already added.", 1, null, null, 0,null);
										} else {
											label = "Employee";
											dialogUtil.alertDialogBuilder(context, "Alert",
													"Selected " + label.toLowerCase(Locale.getDefault())
															+ " already added.", 1, null, null, 0,null);
										}
									}

								}
								return;
							}
						}
					}

					// The callback always receives the row first. When the callback is a
					// ViewEmail, two screens are popped, plus the search copy when searching, and
					// the drawable and layout update below are skipped.
					if(onAssociateAdd != null)
					{
						onAssociateAdd.updateAssociate(dropDown, appType);
						if(onAssociateAdd instanceof ViewEmail)
						{
							getFragmentManager().popBackStack();
							getFragmentManager().popBackStack();
							if(isSearch){
								getFragmentManager().popBackStack();
							}
							return;
						}
					}

					int defaultImage = 0;
					Resources resources = context.getResources();

					if("Assigned".equals(this.selectedItemType)){
						appType = "Employee";
					}

					// Turns appType into a drawable name. For example, "Team" becomes "teams", is
					// lower-cased, and has " " replaced by "_". Extended apps use "cases" and the
					// shipping object uses "shipments". dependentId must parse as a long; an empty
					// or non-numeric value throws NumberFormatException.
					if(!"".equals(appType)){
						if ("Contact".equals(appType)) {
							appType = "contacts";
						}

						if ("Employees".equals(appType)) {
							appType = "employee";
						}
						if ("Team".equals(appType)) {
							appType = "teams";
						}
						if ("Invoice".equals(appType)) {
							appType = "invoices";
						}

						String drawableName = commonUtil.replaceOneCharacter(appType.toLowerCase(Locale.getDefault()), " ", "_");

						Long objectIdVal = Long.parseLong(dependentId);
						if(AppConstants.extendedAppMap.containsKey(objectIdVal)){
							drawableName = "cases";
						}else if(AppConstants.OBJECT_SHIPPING.equals(objectIdVal))
						{
							drawableName = "shipments";
						}

						defaultImage = resources.getIdentifier(drawableName,
								"drawable", context.getPackageName());
					}
					// Either follow-up screen, or both, receives the row and the resolved drawable
					// id. The id is 0 when appType was empty or no drawable matched.
					if(createFollowups != null){
						createFollowups.updateAssociate(dropDown, defaultImage);
					}
					if(followupsCreate != null){
						followupsCreate.updateAssociate(dropDown, defaultImage);
					}

					if(viewLayout != null){
						commonUtil.updateAttendeesAndAssociations(context, dropDown, viewLayout,
								defaultImage, true, this.onAssociateAdd,  this.selectedItemType,
								onSettingUpdated, isSettingsUpdated, false, rowId, addAttendeesContainer);
					}
					// Collapsing the search view calls onMenuItemActionCollapse on the fragment
					// that registered the listener. When that fragment is a search copy, this pops
					// one more entry before the two pops below.
					if(searchItem != null){
						if(searchItem.isActionViewExpanded()){
							searchItem.collapseActionView();
						}
					}
					// The two pops remove the child picker and the first-level picker, returning
					// to the screen that opened them.
					getFragmentManager().popBackStack();
					getFragmentManager().popBackStack();
				}
			}
		}

	}
	/**
	 * Builds an association request for one app key. An empty or null key sends nothing but still
	 * enables paging. Built-in implemented apps and extended apps use the search endpoint. Any
	 * other key uses the suggestion servlet, whose reply is parsed by the generic objectRefId
	 * branch.
	 */
	private void getAssociation(String objectId, String searchText) {
		isViewMoreEnabled = true;
		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		if (objectId != null && !"".equals(objectId)) {
			Long objectIdVal = Long.parseLong(objectId);
			// A non-numeric key throws NumberFormatException from Long.parseLong here.
			if (AppConstants.implementedObjects.contains(objectIdVal) || AppConstants.extendedAppMap.containsKey(objectIdVal)) {
				url = "dao/v6/search?a=search";
				if(AppConstants.extendedAppMap.containsKey(objectIdVal)){
					requestObject = "getExtendedAssociation";
					requestType = "post";
				}else{
					// The key is embedded in the request name, for example "getAssociation_11".
					// onHttpResponse chooses its field names by that exact string.
					requestObject = "getAssociation_" + objectId;
					requestType = "get";
					JSONObject searchContext = new JSONObject();
					try{
						searchContext.put("objectId",objectId);
						searchContext.put("objectName",appName);
						searchContext.put("isFromSearch","true");
					}catch (JSONException e){
						e.printStackTrace();
					}
					params.add(new VelvizaNameValuePair("searchContext", searchContext.toString()));
				}

				if (isFromAppViewPage) {
					params.add(new VelvizaNameValuePair("globalObjectId",String.valueOf(globalObjectId)));
				} else {
					params.add(new VelvizaNameValuePair("globalObjectId","6"));
				}
				params.add(new VelvizaNameValuePair("searchText", searchText.trim()));
				params.add(new VelvizaNameValuePair("objectId", objectId));
				params.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
				params.add(new VelvizaNameValuePair("numRecords", "" + numRecords));
				params.add(new VelvizaNameValuePair("sortColumn", ""));
				params.add(new VelvizaNameValuePair("sortColumnType", ""));
				// The offset is sent both as startIndex and as iDisplayStart.
				params.add(new VelvizaNameValuePair("iDisplayStart", "" + startIndex));
				commonUtil.executeHttpCall(context, url, params, this,
						requestType, requestObject, false, true);
			} else {
				url = "dao/activitiesservlet?a=getObjectSuggestion";
				requestObject = "getAssociation";
				requestType = "post";
				params.add(new VelvizaNameValuePair("objectId", objectId));
				params.add(new VelvizaNameValuePair("query", searchText.trim()));
				params.add(new VelvizaNameValuePair("numRecords", ""+ numRecords));
				params.add(new VelvizaNameValuePair("includeDetails", "false"));
				commonUtil.executeHttpCall(context, url, params, this,
						requestType, requestObject, false, true);
			}
		}

	}

	/**
	 * Returns false for super users and for every object type other than the five listed. A config
	 * with accessLevel "ALL" also gives false. With "EMPLOYEE" and exceptions enabled, it gives
	 * false only when some entry's objectRefId equals the user's employee id. Every other case
	 * gives true, including missing config and a parse error, because the initial value is kept.
	 */
	private boolean isNotHasViewAccess(long objectId) {
		String userId = defaultConstants.getUserData().getEmployeeId();
		boolean isSuperUser = "true".equals(defaultConstants.getUserData().getIsSuperUser());
		boolean hasAccess = true;
		String configData = null;
		if (isSuperUser) {
			return false;
		}
		JSONObject appConfigData;
		JSONArray list = null;
		if (objectId == AppConstants.OBJECT_CONTACTS) {
			configData = VelvizaGlobalConfigData.contactConfigData.getContactConfigData(context);
		} else if (objectId == AppConstants.OBJECT_CASES) {
			configData = VelvizaGlobalConfigData.casesConfigData.getConfigData(context);
		} else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
			configData = VelvizaGlobalConfigData.customerConfigData.getCustomerConfigData(context);
		} else if (objectId == AppConstants.OBJECT_LEADS) {
			configData = VelvizaGlobalConfigData.leadConfigData.getLeadsConfigData(context);
		} else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
			configData = VelvizaGlobalConfigData.opportunityConfigData.getOpportunityConfigData(context);
		} else {
			return false;
		}
		if (configData != null) {
			try {
				appConfigData = new JSONObject(configData);
				String editSecurityLevel = appConfigData.optString("accessLevel");
				String isViewSecurityExceptionEnabled = appConfigData.optString("isViewSecurityExceptionEnabled");
				if ("ALL".equalsIgnoreCase(editSecurityLevel)) {
					hasAccess = false;
				} else if ("EMPLOYEE".equalsIgnoreCase(editSecurityLevel) && "Y".equals(isViewSecurityExceptionEnabled)) {
					list = appConfigData.optJSONArray("viewSecurityExceptionList");
					if (list != null && list.length() > 0) {
						int lenght = list.length();
						JSONObject data;
						// An entry that does not match sets true, and a match sets false and ends
						// the loop. The result is therefore false exactly when some entry matches.
						for (int i = 0; i < lenght; i++) {
							data = list.optJSONObject(i);
							if (data.optString("objectRefId").equals(userId)) {
								hasAccess = false;
								break;
							} else {
								hasAccess = true;
							}
						}
					} else {
						hasAccess = true;
					}
				} else {
					hasAccess = true;
				}
			} catch (JSONException e) {
				Log.d("AppCommonUtil", "editSecurityLevel : " + e.getMessage());
			}
		}
		return hasAccess;
	}

	/**
	 * Sends the request as "getAttendees_<type>". Contact and Team have their own endpoints. Every
	 * other type, including "Employee" and app names, uses the employee endpoint. Only the three
	 * names Employee, Contact and Team are parsed by onHttpResponse; other types leave the list
	 * unchanged.
	 */
	private void getAttendees(String type, String searchText) {

		params = new ConnectionList();
		requestObject = "getAttendees" + "_" + type;
		requestType = "get";
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("searchText", searchText.trim()));

		if ("Contact".equals(type)) {
			isViewMoreEnabled = true;
			url = "dao/v6/contacts?a=getAllBySearchText";
			params.add(new VelvizaNameValuePair("iDisplayStart", ""+startIndex));
			params.add(new VelvizaNameValuePair("iDisplayLength", "" + numRecords));
		} else if ("Team".equals(type)) {
			isViewMoreEnabled = true;
			url = "dao/employee?a=getAllEmployeesOrTeamsBySearchText";
			params.add(new VelvizaNameValuePair("iDisplayStart", ""+startIndex));
			params.add(new VelvizaNameValuePair("iDisplayLength", "" + numRecords));
			params.add(new VelvizaNameValuePair("status", "Employee"));
			params.add(new VelvizaNameValuePair("serachType", "Team"));
			params.add(new VelvizaNameValuePair("query", searchText.trim()));
		} else {
			isViewMoreEnabled = true;
			url = "dao/employee?a=getEmployeesBySearchTextForEmployeesApp";
			params.add(new VelvizaNameValuePair("iDisplayStart", ""+startIndex));
			params.add(new VelvizaNameValuePair("iDisplayLength", "" + numRecords));
			params.add(new VelvizaNameValuePair("status", "Employee"));
		}
		commonUtil.executeHttpCall(context, url, params, this, requestType, requestObject, false, true);
	}

	private void getAssignedTo(String type, String searchText) {
		params = new ConnectionList();
		requestObject = "getAssignedTo" + "_" + type;
		requestType = "get";
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("searchText", searchText.trim()));

		isViewMoreEnabled = true;
		url = "dao/employee?a=getAllEmployeesOrTeamsBySearchText";
		// params is rebuilt, so the request carries only sessionKey, query and serachType. No
		// offset or count is sent, and the reply is read as a whole.
		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("query", searchText.trim()));
		params.add(new VelvizaNameValuePair("serachType", type));

		commonUtil.executeHttpCall(context, url, params, this, requestType, requestObject, false, true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.activities_menu, menu);
		searchItem = menu.findItem(R.id.action_search);
		MenuItem createItem = menu.findItem(R.id.action_create);
		MenuItem filterItem = menu.findItem(R.id.action_filter);
		MenuItem advancedSearchItem = menu.findItem(R.id.action_advanced_search);
		filterItem.setVisible(false);
		advancedSearchItem.setVisible(false);
		createItem.setVisible(false);
		// The search item is shown only on second-level instances and on "Assigned" pickers, where
		// the rows are real records.
		if(!isFromAttendeeAndAssociate && !"Assigned".equals(actionType)){
			searchItem.setVisible(false);
		} else {
			searchItem.setVisible(true);
			SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
			searchView.setQueryHint("Search");

			MenuItemCompat.setOnActionExpandListener(searchItem, this);

			MenuItemCompat.setActionView(searchItem, searchView);

			// A search copy opens with its query already filled in but not submitted. Focus and
			// the keyboard are dropped so the results stay visible.
			if(isSearch){
				searchView.setIconified(false);
				searchItem.expandActionView();
				searchView.setQuery(searchText, false);
				searchView.clearFocus();
				AppCommonUtil.hideSoftKeyboard(context, searchView);
			}

			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

				@Override
				public boolean onQueryTextSubmit(String query) {
					// Inside a search copy a submit re-queries in place from offset 0. Elsewhere
					// it opens a new search copy.
					if(isSearch){
						searchText = query.trim();
						if("Assigned".equals(actionType)){
							isViewMore = false;
							startIndex = 0;
							getAttendees("Employee", query.trim());
						} else if("Attendees".equals(selectedItemType)){
							isViewMore = false;
							startIndex = 0;
							getAttendees(appType, query.trim());
						} else if("Assigned To".equals(selectedItemType)){
							isViewMore = false;
							startIndex = 0;
							getAssignedTo(appType, query.trim());
						}  else if("Association".equals(selectedItemType)){
							numRecords = 25;
							isCalled = true;
							activitiesList = null;
							String objectId = "";
							// The built-in app list is checked first, and the last matching key
							// wins; an extended app whose name and key match overrides it. With no
							// match objectId stays empty and getAssociation sends nothing.
							Iterator<Entry<String, String>> appIter = defaultConstants.getAppList().entrySet()
									.iterator();
							while (appIter.hasNext()) {
								Entry<String, String> mapData = appIter.next();
								if ((appType.equals(mapData.getValue()))){
									objectId = mapData.getKey();
								}
							}
							Iterator<Entry<Long, String>> extObjListIter = AppConstants.extendedAppNameMap.entrySet().iterator();
							while (extObjListIter.hasNext()) {
								Entry<Long, String> mapData = extObjListIter.next();
								if ((appType.equals(mapData.getValue()))&& (appObjectId.equals(String.valueOf(mapData.getKey())))){
									objectId = String.valueOf(mapData.getKey());
									break;
								}
							}
							isViewMore = false;
							isEnd = false;
							startIndex = 0;
							getAssociation(objectId, query.trim());
						}
					} else {
						switchAttendeesAndAssociation(query.trim());
					}

					// Returning false lets SearchView run its default submit handling as well.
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
		final int itemViewId = item.getItemId();

		switch (itemViewId) {
			case android.R.id.home:getActivity().onBackPressed();
				break;
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Copies this instance's state into a new search copy. "fragmentName" holds this fragment's
	 * tag so the copy can find it again. isAppViewPage is set so the copy sends globalObjectId.
	 * Only the two host activity types can switch fragments; with any other host nothing is shown.
	 */
	private void switchAttendeesAndAssociation(String searchText) {
		FragmentActivity activity = getActivity();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isFromAttendeeAndAssociate", isFromAttendeeAndAssociate);
		bundle.putString("selectedItemName", appType);
		bundle.putString("selectedItemType", selectedItemType);
		bundle.putString("selectedAppName", appName);
		bundle.putString("selectedAppObjectId", appObjectId);
		bundle.putBoolean("isFromFollowUp", isFromFollowUp);
		bundle.putString("Tags", actionType);
		bundle.putString("analytics_screenName", analyticsScreenName);
		bundle.putString("fragmentName", getTag());
		bundle.putBoolean("isSearch", true);
		bundle.putString("searchText", searchText);

		bundle.putBoolean("isAppViewPage",true);
		bundle.putLong("globalObjectId",globalObjectId);

		Fragment attendeesAndAssoctionFrag = new AttendeesAndAssociation();
		attendeesAndAssoctionFrag.setArguments(bundle);
		if (activity != null && activity instanceof VelvizaHomePage) {
			((VelvizaHomePage) activity).switchFragment(attendeesAndAssoctionFrag, "AttendeesAssociationSearch");
		} else if (activity != null && activity instanceof CommonActivities) {
			((CommonActivities) activity).switchFragment(attendeesAndAssoctionFrag, "AttendeesAssociationSearch");
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			FragmentActivity activity = getActivity();
			if (activity != null)
			{
				// An "Assigned" first level gets a title only when identifier is non-null. "Shared
				// With" chooses the share title, and any other value chooses the assigned title.
				if (!isFromAttendeeAndAssociate && "Assigned".equals(actionType)) {
					if (identifier != null) {
						if ("Shared With".equals(identifier)) {
							if (activity instanceof VelvizaHomePage) {
								((VelvizaHomePage) activity).updateActionBarDetails("Share With - Search and Select",null);
							} else if (activity instanceof CommonActivities) {
								((CommonActivities) activity).updateActionBarDetails("Share With - Search and Select",null);
							}
						} else {
							if (activity instanceof VelvizaHomePage) {
								((VelvizaHomePage) activity).updateActionBarDetails("Assigned: Search and Select",null);
							} else if (activity instanceof CommonActivities) {
								((CommonActivities) activity).updateActionBarDetails("Assigned: Search and Select",null);
							}
						}
					}
				} else if ("Attendees"
						.equals(actionType)
						|| "Attendees"
						.equals(selectedItemType)) {
					// When a type or app has been chosen, the title names it through appName.
					// Without one, a task object id shows the assigned title instead of
					// "Attendees".
					if (appType != null && !"".equals(appType)) {
						if (activity instanceof VelvizaHomePage) {
							((VelvizaHomePage) activity).updateActionBarDetails("Select "
									+ appName,null);
						} else if (activity instanceof CommonActivities) {
							((CommonActivities) activity).updateActionBarDetails("Select "
									+ appName,null);
						}
					} else {
						if (objectId == AppConstants.ACTIVITY_TASK) {
							if (activity instanceof VelvizaHomePage) {
								((VelvizaHomePage) activity).updateActionBarDetails("Assigned: Search and Select",null);
							} else if (activity instanceof CommonActivities) {
								((CommonActivities) activity).updateActionBarDetails("Assigned: Search and Select",null);
							}
						} else {
							if (activity instanceof VelvizaHomePage) {
								((VelvizaHomePage) activity).updateActionBarDetails("Attendees",null);
							} else if (activity instanceof CommonActivities) {
								((CommonActivities) activity).updateActionBarDetails("Attendees",null);
							}
						}
					}
				} else if (("Association"
						.equals(actionType)
						|| "Association"
						.equals(selectedItemType))) {
					if (appType != null && !"".equals(appType)) {
						if (activity instanceof VelvizaHomePage) {
							((VelvizaHomePage) activity).updateActionBarDetails("Select "
									+ appName,null);
						} else if (activity instanceof CommonActivities) {
							((CommonActivities) activity).updateActionBarDetails("Select "
									+ appName,null);
						}
					} else {
						if (activity instanceof VelvizaHomePage) {
							((VelvizaHomePage) activity).updateActionBarDetails("Associated with",null);
						} else if (activity instanceof CommonActivities) {
							((CommonActivities) activity).updateActionBarDetails("Associated with",null);
						}
					}
				} else if ("Assigned To"
						.equals(actionType)
						|| "Assigned To"
						.equals(selectedItemType)) {
					if (appType != null && !"".equals(appType)) {
						if (activity instanceof VelvizaHomePage) {
							((VelvizaHomePage) activity)
									.updateActionBarDetails("Select " + appName,null);
						} else if (activity instanceof CommonActivities) {
							((CommonActivities) activity)
									.updateActionBarDetails("Select " + appName,null);
						}
					} else {
						if (activity instanceof VelvizaHomePage) {
							((VelvizaHomePage) activity)
									.updateActionBarDetails("Select an Employee / Team",null);
						} else if (activity instanceof CommonActivities) {
							((CommonActivities) activity)
									.updateActionBarDetails("Select an Employee / Team",null);
						}
					}
				}
			}
		}

	}

	/**
	 * Replies are used only while the fragment is visible. Otherwise isCalled is cleared so paging
	 * can resume. The progress overlay is removed at the end of every path that does not throw.
	 */
	@Override
	public void onHttpResponse(String response, String requestObjectName)
			throws JSONException {
		// The seven-argument executeHttpCall overload is used for the repeat. isSettingsUpdated
		// stays true and is passed on when rows are added.
		if ("Settings Updated".equals(response) && isVisible()) {
			// Settings changed elsewhere: repeat the last request
			isSettingsUpdated = true;
			commonUtil.executeHttpCall(context, url, params, this, requestType, requestObject, false);
		} else if(response != null && isVisible())
		{
			if (requestObjectName.contains("getAttendees_")) {
				JSONObject jsonObj = new JSONObject(response);
				JSONArray jsonArray = null;
				// Each type reports its total and rows under different keys. Employee uses
				// iTotalRecords and aaData, Contact uses countOfRecords and data, and Team uses
				// countOfRecords when present, otherwise the array length. A missing total becomes
				// 0, which stops paging.
				if ("getAttendees_Employee".equals(requestObjectName)) {
					countOfRecords = jsonObj.has("iTotalRecords") ? jsonObj.getInt("iTotalRecords") : 0;
					jsonArray = jsonObj.has("aaData") ? jsonObj.getJSONArray("aaData") : null;
				} else if ("getAttendees_Contact".equals(requestObjectName)) {
					countOfRecords = jsonObj.has("countOfRecords") ? jsonObj.getInt("countOfRecords") : 0;
					jsonArray = jsonObj.has("data") ? jsonObj.getJSONArray("data") : null;
				} else if ("getAttendees_Team".equals(requestObjectName)) {
					jsonArray = jsonObj.has("data") ? jsonObj.getJSONArray("data") : null;
					if(jsonObj.has("countOfRecords")){
						countOfRecords = jsonObj.optInt("countOfRecords");
					} else if(jsonArray != null){
						countOfRecords = jsonArray.length();
					}
				}
				if (jsonArray != null) {
					// A first page or new search starts a fresh list. A paging reply appends to
					// the list the adapter already holds.
					if (!isViewMore) {
						activitiesList = new ArrayList<DropDown>();
					}
					if(isSearch && !"".equals(searchText)){
						tvSearchLabel.setText(appName+" "+context.getResources().getString(R.string.search_results));
						tvSearchLabel.setVisibility(View.VISIBLE);
						searchHeaderDivider.setVisibility(View.VISIBLE);
					}

					DropDown dropDown;
					int length = jsonArray.length();
					JSONObject data;
					String id = null;
					for (int i = 0; i < length; i++) {
						data = jsonArray.getJSONObject(i);
						dropDown = new DropDown();
						if (requestObjectName.contains("Team")) {
							dropDown.setName(data.optString("teamName"));
						} else {
							dropDown.setName((data.optString("firstName") + " " + data.optString("lastName")).trim());
						}
						// The literal dependent ids set here ("8", "2", "91") reach
						// setAttendeesAndAssociateOnClick, which parses them with Long.parseLong.
						if (requestObjectName.contains("Employee")) {
							id = data.optString("employeeId");
							dropDown.setDependentId("8");
							dropDown.setType("Employees");
							dropDown.setObjectData(new Gson().fromJson(data.toString(), Employee.class));
						} else if (requestObjectName.contains("Contact")) {
							id = data.optString("contactId");
							dropDown.setDependentId("2");
							dropDown.setType("Contacts");

						} else if (requestObjectName.contains("Team")) {
							id = data.optString("teamId");
							dropDown.setDependentId("91");
							dropDown.setType("Teams");
						}
						dropDown.setId(id);
						dropDown.setObjectData(data);
						dropDown.setFrom("Attendees");
						activitiesList.add(dropDown);
					}
					// Checks the whole list, not just this page, so an empty later page does not
					// hide rows that are already shown.
					length = activitiesList.size();
					if (length == 0) {
						noDataFound.setVisibility(View.VISIBLE);
						attendeesAndAssociatesListView.setVisibility(View.GONE);
						if(requestObjectName.contains("Employee")){
							noDataFound.setText("No employees found.");
						} else if(requestObjectName.contains("Team")){
							noDataFound.setText("No teams found.");
						} else {
							noDataFound.setText("No contacts found.");
						}
					} else {
						attendeesAndAssociatesListView.setVisibility(View.VISIBLE);
						noDataFound.setVisibility(View.GONE);
					}

					if (!isViewMore) {
						objectList = new Activities(context,
								android.R.layout.simple_list_item_1, activitiesList);
						attendeesAndAssociatesListView.setAdapter(objectList);
					} else {
						if (objectList != null) {
							objectList.notifyDataSetChanged();
						}
					}
				}

				// Cleared even when the reply had no row array, so a later scroll can page again.
				isCalled = false;
			} else if(requestObjectName.contains("getAssociation")) {

				// An association paging reply already holds every row from offset 0, so the list
				// is cleared and refilled instead of appended to.
				if (activitiesList != null && isViewMore == true) {
					activitiesList.clear();
				} else {
					this.activitiesList = new ArrayList<DropDown>();
				}
				if(isSearch && !"".equals(searchText)){
					tvSearchLabel.setText(appName+" "+context.getResources().getString(R.string.search_results));
					tvSearchLabel.setVisibility(View.VISIBLE);
					searchHeaderDivider.setVisibility(View.VISIBLE);
				}

				JSONObject jsonObj = new JSONObject(response);
				String data;
				String status;

				JSONArray jsonArray = jsonObj.optJSONArray("data");
				status = jsonObj.optString("status");
				// The && binds first. The no-results view appears for an empty data array or a
				// "FAILURE" status. A missing array with any other status leaves the views as they
				// were.
				if (jsonArray != null && jsonArray.length() == 0 || "FAILURE".equals(status)) {
					isEnd = true;
					noDataFound.setVisibility(View.VISIBLE);
					noDataFound.setText("No results found.");
					attendeesAndAssociatesListView.setVisibility(View.GONE);
				} else {
					attendeesAndAssociatesListView.setVisibility(View.VISIBLE);
					noDataFound.setVisibility(View.GONE);
				}
				if (jsonArray != null) {
					data = null;
					DropDown dropDown;
					int length = jsonArray.length();
					JSONObject dataJson;
					String id = "";
					String dependentId = "";

					// dependentId defaults to the row's objectId and the name defaults to
					// fullName. Known request names then replace them with the literal key and
					// that type's own name and id fields. Each missing field becomes "".
					for (int i = 0; i < length; i++) {
						dataJson = jsonArray.getJSONObject(i);
						id = null;
						data = null;
						dropDown = new DropDown();
						dependentId = dataJson.has("objectId") ? dataJson.getString("objectId") : "";
						data = dataJson.has("fullName") ? dataJson.getString("fullName") : "";
						if ("getAssociation_2".equals(requestObjectName)) {
							dependentId = "2";
							id = dataJson.has("contactId") ? dataJson.getString("contactId") : "";
						} else if ("getAssociation_59".equals(requestObjectName)) {
							dependentId = "59";
							data = (dataJson.has("caseNumber") ? dataJson.getString("caseNumber") : "" ) + " "+ (dataJson.has("caseSummary") ? dataJson.getString("caseSummary") : "" );
							id = dataJson.has("caseId") ? dataJson.getString("caseId") : "";
						} else if ("getAssociation_3".equals(requestObjectName)) {
							dependentId = "3";
							data = dataJson.has("customerName") ? dataJson.getString("customerName") : "";
							id = dataJson.has("customerId") ? dataJson.getString("customerId") : "";
						} else if ("getAssociation_4".equals(requestObjectName)) {
							dependentId = "4";
							id = dataJson.has("leadId") ? dataJson.getString("leadId") : "";
						}else if ("getAssociation_11".equals(requestObjectName)) {
							dependentId = "11";
							data = dataJson.has("opportunityName") ? dataJson.getString("opportunityName") : "";
							id = dataJson.has("opportunityId") ? dataJson.getString("opportunityId") : "";
						} else if ("getAssociation_12".equals(requestObjectName)) {
							dependentId = "12";
							data = dataJson.has("orderNumber") ? dataJson.getString("orderNumber") : "";
							id = dataJson.has("orderId") ? dataJson.getString("orderId") : "";
						} else if ("getAssociation_16".equals(requestObjectName)) {
							dependentId = "16";
							data = dataJson.has("expenseReportNumber") ? dataJson.getString("expenseReportNumber") : "";
							id = dataJson.has("id") ? dataJson.getString("id") : "";
						} else if ("getAssociation_155".equals(requestObjectName)) {
							dependentId = "155";
							data = dataJson.has("estimateNumber") ? dataJson.getString("estimateNumber") : "";
							id = dataJson.has("id") ? dataJson.getString("id") : "";
						}else if ("getAssociation_160".equals(requestObjectName)) {
							dependentId = "160";
							data = dataJson.has("propertyName") ? dataJson.getString("propertyName") : "";
							id = dataJson.has("propertyId") ? dataJson.getString("propertyId") : "";
						}else if ("getAssociation_57".equals(requestObjectName)) {
							dependentId = "57";
							data = dataJson.has("workOrderNumber") ? dataJson.getString("workOrderNumber") : "";
							id = dataJson.has("id") ? dataJson.getString("id") : "";
						}else if ("getAssociation_121".equals(requestObjectName)) {
							dependentId = "121";
							data = dataJson.has("period") ? dataJson.getString("period") : "";
							id = dataJson.has("timesheetId") ? dataJson.getString("timesheetId") : "";
						}else if ("getAssociation_88".equals(requestObjectName)) {
							dependentId = "88";
							data = dataJson.has("name") ? dataJson.getString("name") : "";
							id = dataJson.has("id") ? dataJson.getString("id") : "";
						} else if ("getAssociation_37".equals(requestObjectName)) {
							dependentId = "37";
							data = dataJson.has("supplierName") ? dataJson.getString("supplierName") : "";
							id = dataJson.has("supplierId") ? dataJson.getString("supplierId") : "";
						}else if ("getAssociation_368".equals(requestObjectName)) {
							dependentId = "368";
							data = (dataJson.has("itemCode") ? dataJson.getString("itemCode") : "" ) + " - "+ (dataJson.has("itemName") ? dataJson.getString("itemName") : "" );
							id = dataJson.has("itemId") ? dataJson.getString("itemId") : "";
						} else if ("getAssociation_173".equals(requestObjectName)) {
							dependentId = "173";
							data = dataJson.has("inventoryTransactionNumber") ? dataJson.getString("inventoryTransactionNumber") : "";
							id = dataJson.has("inventoryTransactionId") ? dataJson.getString("inventoryTransactionId") : "";
						}else if ("getAssociation_162".equals(requestObjectName)) {
							dependentId = "162";
							data = dataJson.has("purchaseOrderNumber") ? dataJson.getString("purchaseOrderNumber") : "";
							id = dataJson.has("id") ? dataJson.getString("id") : "";
						}else if ("getAssociation_171".equals(requestObjectName)) {
							dependentId = "171";
							data = dataJson.has("inventoryTransactionNumber") ? dataJson.getString("inventoryTransactionNumber") : "";
							id = dataJson.has("inventoryTransactionId") ? dataJson.getString("inventoryTransactionId") : "";
						}
						else if ("getAssociation_713".equals(requestObjectName)) {
							dependentId = "713";
							data = dataJson.has("srNumber") ? dataJson.getString("srNumber") : "";
							id = dataJson.has("srId") ? dataJson.getString("srId") : (dataJson.has("id") ? dataJson.getString("id") : "");
						} else if ("getAssociation_33".equals(requestObjectName)) {
							dependentId = "33";
							data = dataJson.has("invoiceNumber") ? dataJson.getString("invoiceNumber") : "";
							id = dataJson.has("id") ? dataJson.getString("id") : "";
						}else {
							id = dataJson.has("objectRefId") ? dataJson.getString("objectRefId") : "";
						}
						dropDown.setId(id);
						dropDown.setDependentId(dependentId);
						dropDown.setName(data);
						dropDown.setObjectData(dataJson);
						dropDown.setFrom("Associated With");
						activitiesList.add(dropDown);
					}

					// Sorted with case-sensitive String.compareTo, so names starting with an
					// uppercase letter come before lowercase ones.
					Collections.sort(activitiesList, new Comparator<DropDown>() {
						@Override
						public int compare(DropDown o1, DropDown o2) {
							int result;
							result = o1.getName().compareTo(o2.getName());
							return result;
						}
					});

					if (!isViewMore) {
						objectList = new Activities(context,
								android.R.layout.simple_list_item_1, activitiesList);
						attendeesAndAssociatesListView.setAdapter(objectList);
					} else {
						if (objectList != null) {
							objectList.notifyDataSetChanged();
						}
					}
				}
				// A short page ends paging. For example, the second request asks for 50 rows; a
				// reply with 43 rows sets isEnd, while a reply with exactly 50 allows one more
				// page.
				if (activitiesList.size() != numRecords) {
					isEnd = true;
				}
				isCalled = false;
				isViewMore = false;
			} else if(requestObjectName.contains("getExtendedAssociation")) {

				if (activitiesList != null && isViewMore == true) {
					activitiesList.clear();
				} else {
					this.activitiesList = new ArrayList<DropDown>();
				}
				if(isSearch && !"".equals(searchText)){
					tvSearchLabel.setText(selectedApp+" "+context.getResources().getString(R.string.search_results));
					tvSearchLabel.setVisibility(View.VISIBLE);
					searchHeaderDivider.setVisibility(View.VISIBLE);
				}

				JSONObject jsonObj = new JSONObject(response);
				JSONArray jsonArray;
				// getJSONArray throws JSONException when the key "data" is missing. The exception
				// leaves onHttpResponse before isCalled is cleared.
				jsonArray = jsonObj.getJSONArray("data");
				String id = "";
				DropDown dropDown;
				if(jsonArray != null && jsonArray.length()==0){
					isEnd = true;
					noDataFound.setVisibility(View.VISIBLE);
					noDataFound.setText("No results found.");
					attendeesAndAssociatesListView.setVisibility(View.GONE);
				} else {
					attendeesAndAssociatesListView.setVisibility(View.VISIBLE);
					noDataFound.setVisibility(View.GONE);
				}
				if (jsonArray != null) {
					int length = jsonArray.length();
					JSONObject dataJson;
					for(int i=0;i<length;i++){
						dataJson = jsonArray.getJSONObject(i);
						dropDown = new DropDown();
						id = dataJson.has("id") ? dataJson.getString("id") : "";
						dropDown.setId(id);
						dropDown.setDependentId(dataJson.has("objectId") ? dataJson.getString("objectId") : "");
						dropDown.setName(dataJson.optString("caseNumber")+" "+dataJson.optString("caseSummary"));
						activitiesList.add(dropDown);
					}
					Collections.sort(activitiesList,new Comparator<DropDown>() {
						public int compare(DropDown o1, DropDown o2) {
							int result;
							result = o1.getName().compareTo(o2.getName());
							return result;
						}
					});
					if (!isViewMore) {
						objectList = new Activities(context, android.R.layout.simple_list_item_1, activitiesList);
						attendeesAndAssociatesListView.setAdapter(objectList);
					} else {
						if (objectList != null) {
							objectList.notifyDataSetChanged();
						}
					}
				}
				if(activitiesList.size() != numRecords){
					isEnd = true;
				}
				isCalled = false;
				isViewMore = false;
			} else if (requestObjectName.contains("getAssignedTo_")) {

				JSONObject jsonObj = new JSONObject(response);
				DropDown dropDown = new DropDown();

				// The part after "_" selects the field names. For example, "getAssignedTo_Team"
				// reads name and teamId.
				String requestObject[] = requestObjectName.split("_");

				JSONArray jsonArray = null;

				jsonArray = jsonObj.has("data") ? jsonObj.getJSONArray("data")
						: null;
				String id = null;
				if (!isViewMore) {
					activitiesList = new ArrayList<DropDown>();
				}

				if (jsonArray != null) {
					if (jsonArray.length() != 0) {
						noDataFound.setVisibility(View.GONE);
					}
					int length = jsonArray.length();
					JSONObject dataJson;
					for (int i = 0; i < length; i++) {
						dataJson = jsonArray.getJSONObject(i);
						if ("Employee".equals(requestObject[1])) {
							dropDown.setName((dataJson.optString("firstName") + " " + dataJson.optString("lastName")).trim());
							id = dataJson.optString("employeeId");
							dropDown.setDependentId("8");
							dropDown.setType("Employees");
						} else if ("Team".equals(requestObject[1])) {
							dropDown.setName(dataJson.optString("name"));
							id = dataJson.optString("teamId");
							dropDown.setDependentId("91");
							dropDown.setType("Teams");
						}
						dropDown.setId(id);
						activitiesList.add(dropDown);
						// A fresh DropDown is created after each add so that every row keeps its
						// own object.
						dropDown = new DropDown();
					}
					int size = activitiesList.size();
					if (size == 0) {
						noDataFound.setVisibility(View.VISIBLE);
						attendeesAndAssociatesListView.setVisibility(View.GONE);
						if(requestObjectName.contains("Employee")){
							noDataFound.setText("No employees found.");
						} else {
							noDataFound.setText("No Teams found.");
						}
					} else {
						attendeesAndAssociatesListView.setVisibility(View.VISIBLE);
						noDataFound.setVisibility(View.GONE);
					}

					if (!isViewMore) {
						objectList = new Activities(context,
								android.R.layout.simple_list_item_1, activitiesList);
						attendeesAndAssociatesListView.setAdapter(objectList);
					} else {
						if (objectList != null) {
							objectList.notifyDataSetChanged();
						}
					}
				}

				isCalled = false;
			}
		} else {
			isCalled = false;
		}
		// Runs after every handled reply, including ignored and repeated ones.
		ProgressOverlay.removeProgress();
	}

	/**
	 * Adapter over either plain String type names or DropDown rows, each drawn in a single
	 * simple_list_item_1 TextView. The tags it sets are what the click handling reads.
	 */
	protected class Activities extends BaseAdapter {
		Context context;
		List<?> activitiesData;
		int resourceId;

		public Activities(Context context, int resourceId, List<?> objectData) {
			super();
			this.context = context;
			this.activitiesData = objectData;
			this.resourceId = resourceId;
		}

		@Override
		public int getCount() {
			return activitiesData.size();
		}

		@Override
		public Object getItem(int position) {

			return activitiesData.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The position doubles as the id. Clicks fetch rows with getItemAtPosition instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			TextView textView;

			if (view == null)
			{
				LayoutInflater layoutInflater = LayoutInflater.from(context);
				view = layoutInflater.inflate(
						android.R.layout.simple_list_item_1, parent, false);
			}

			textView = (TextView) view;
			Object value = activitiesData.get(position);
			// A String row is tagged with its raw name and shows the mapped display name when
			// objectIdToAppName knows it.
			if (value instanceof String) {

				String name = value.toString();
				textView.setTag(name);
				String objectId=commonUtil.appNameToObjectIdMap.get(name.replaceAll("\\s+","").toLowerCase(Locale.getDefault()));
				name = (AppConstants.objectIdToAppName.containsKey(objectId)) ? AppConstants.objectIdToAppName.get(objectId) : name;
				textView.setText(name);
			} else if (value instanceof DropDown) {
				DropDown dropDownData = (DropDown) activitiesData
						.get(position);
				// A DropDown row is tagged only when its id is non-null. The id and object id
				// become the "selectedItemName" and "selectedAppObjectId" of a child picker.
				if (dropDownData.getId() != null) {
					textView.setTag(dropDownData.getId());
					textView.setTag(R.string.object_id, dropDownData.getObjectId());
				}
				textView.setText(dropDownData.getName());
			}

			return view;
		}

	}

	/**
	 * Reformats a value of two "yyyy-MM-dd HH:mm:ss" timestamps joined by " - " into the user's
	 * date format, keeping the separator. Any other shape, or either part failing validation,
	 * returns the input unchanged.
	 */
	private String getPeriodNameWithUserDateFormat(String data) {
		String result = data;
		if (data != null && !"".equalsIgnoreCase(data.trim())) {
			String[] dateSplitArray = data.split(" - ");
			if (dateSplitArray != null && dateSplitArray.length == 2) {
				String fromDate = dateSplitArray[0];
				String toDate = dateSplitArray[1];

				if(fromDate != null && !"".equalsIgnoreCase(fromDate.trim()) && toDate != null && !"".equalsIgnoreCase(toDate.trim())
						&& AppUtil.isValidDate(fromDate, "yyyy-MM-dd HH:mm:ss") && AppUtil.isValidDate(toDate, "yyyy-MM-dd HH:mm:ss") ){
					DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
					fromDate = AppUtil.getDateFormat(fromDate, "yyyy-MM-dd HH:mm:ss", defaultConstants.getUserData().getDateFormat() );
					toDate = AppUtil.getDateFormat(toDate, "yyyy-MM-dd HH:mm:ss", defaultConstants.getUserData().getDateFormat() );
					result = fromDate.concat(" - ");
					result = result.concat(toDate);
				}
			}
		}
		return result;
	}

	/**
	 * Collapsing the search view on a search copy closes that copy. Returning true lets the
	 * collapse go ahead.
	 */
	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		if(isSearch){
			getFragmentManager().popBackStack();
		}
		return true;
	}

	/**
	 * Hides the soft keyboard so it does not stay open over the next screen.
	 */
	@Override
	public void onPause(){
		super.onPause();
		AppCommonUtil.hideSoftKeyboard(context,getView());
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		return true;
	}
}
