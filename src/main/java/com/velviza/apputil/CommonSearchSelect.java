/*
 * Presents a paged pick list of records and hands the chosen row back through an OnObjectSelect or
 * OnObjectReference callback. The fromobject key set through an initCommonSearchSelect overload
 * decides the title, the endpoint requestSearch calls, how onHttpResponse parses the reply into
 * DropDown rows, which create form the add button opens and how a pick is reported. A query opens
 * a second instance in search mode that finds the first by fragment tag and reports through it.
 * Paging shares startIndex, isCalled, isViewMore and countOfRecords between the scroll listener
 * and the reply handlers, and onHiddenChanged reports a new record found in its arguments bundle.
 */
package com.velviza.apputil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velviza.activities.task.TaskCreate;
import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.cases.CaseCreate;
import com.velviza.common.ObjectCreate;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.contacts.ContactCreate;
import com.velviza.customapp.DynamicAppCreate;
import com.velviza.customers.CustomerConstants;
import com.velviza.customers.CustomerCreate;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.invoice.ItemCreate;
import com.velviza.suppliers.SupplierCreate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own HTTP reply listener, its own add-new form listener through
 * onCommonDialogResponse, and its own search-menu expand listener, so all three kinds of event
 * read and change the same instance fields.
 */
public class CommonSearchSelect extends Fragment implements OnHttpResponse,
		OnAddNewSearchSelectObjects,MenuItemCompat.OnActionExpandListener {

	/**
	 * Set from getActivity() in onCreateView and used by every request and adapter, so
	 * requestSearch and the reply handlers need the view to have been created first.
	 */
	private Context context;
	AppCommonUtil commonUtil;
	/**
	 * Reassigned by each request builder; holds the parameters of the most recent call made by
	 * requestSearch or getAccessToAppLinkAction.
	 */
	private ConnectionList params;
	/**
	 * Rows the adapter shows and the click handler indexes into. A first-page reply replaces it
	 * and a later page appends to it. It can also be preset by the list-taking init overload,
	 * which the territory and sales return item types display without asking the server.
	 */
	List<DropDown> valuesList;
	/**
	 * Territory rows kept by the local filter in searchTerritoryList; a territory pick in search
	 * mode indexes this list instead of valuesList, which still holds every territory.
	 */
	List<DropDown> searchList;
	/**
	 * Read once in onCreateView and sent as sessionKey with most requests; a few branches read the
	 * global session key again instead.
	 */
	String session_key;
	/**
	 * Action bar title. It starts as fromobject cut at the first underscore, is renamed in
	 * onCreateView and by several requestSearch branches, and is applied again whenever
	 * onHiddenChanged shows the fragment.
	 */
	private String heading;
	private String id;
	/**
	 * Key that selects the list type, such as "Select Customer". Some keys carry extra values
	 * after underscores, such as "Select Customer Contacts_42", which requestSearch and
	 * createEmployeePopup read with split("_"). A search instance reloads it from its arguments.
	 */
	String fromobject;
	/**
	 * Value of the dependentObjectRefId argument; sent as customerId for the timesheet list,
	 * parsed as a long for a new task, and passed on to the contact create form. Null when the
	 * argument is absent.
	 */
	String dependentId;
	String dependentObjectRefName;
	/**
	 * Item id from arguments, "" when absent. The supplier-for-item request is only sent when it
	 * is non-empty, and the pricing search parses it with Long.parseLong.
	 */
	private String itemId;
	/**
	 * Current query, "" for an unfiltered list. Some request branches send this field rather than
	 * the text passed to requestSearch, and the empty-list handlers show the settings message only
	 * while it is blank.
	 */
	String searchText;
	/**
	 * Display name of the listed type, used in the search label and in "No ... found." messages.
	 * Reply handlers put in a string resource when it is still null.
	 */
	private String dynamicAppName;
	/**
	 * Singular name from the render helper; when non-null, setTitle builds the title from it.
	 */
	private String singularAppName;
	/**
	 * Text from the settingsMessage argument. It is hidden once rows arrive and shown again by
	 * some handlers only when an empty list comes back for a blank query.
	 */
	private String settingsMessage;
	/**
	 * Prefix for the analytics screen name; also forwarded to each create form and search
	 * instance. Falls back to "" when the argument is absent.
	 */
	private String analyticsScreenName;
	/**
	 * Container given by an init overload. It is passed back unchanged in select callbacks and,
	 * for customer, contact, warehouse and reference types, copied into the static
	 * ObjectCreate.pageContainer.
	 */
	private ViewGroup pageContainer;
	/**
	 * Paging gate, true while a page request is out. It starts true so the scroll listener cannot
	 * ask for a second page before the first reply, and only the paged reply handlers set it back
	 * to false.
	 */
	boolean isCalled;
	/**
	 * Set when a "Settings Updated" reply arrives and passed as the settings flag in each normal
	 * select callback.
	 */
	boolean isSettingsModified;
	/**
	 * Set by createAction so that a later "Settings Updated" reply repeats the create action
	 * instead of the search.
	 */
	boolean isAddNewClicked;
	/**
	 * Set by the competitor request so an empty reply on the shared customer endpoint reads "No
	 * Competitors found." rather than the customer type name.
	 */
	boolean isFromCompetitor;
	VelvizaHomePage velvizaHomePage;
	DefaultConstants defaultConstants;
	CustomerConstants customerConstants;
	ContactConstants contactConstants;
	OnObjectSelect callback;
	/**
	 * Used instead of callback for "Reference Object" picks and custom app results; only the
	 * five-argument init overload sets it.
	 */
	OnObjectReference callbackReference;
	/**
	 * Current adapter. Later pages reuse it through notifyDataSetChanged, which only shows the new
	 * rows because it wraps the same list object as valuesList.
	 */
	ListData listData = null;
	/**
	 * Page size requested by the paged endpoints; set to 25 in onCreateView and kept there by the
	 * scroll listener.
	 */
	int numRecords;
	/**
	 * Offset of the next page, advancing 0, 25, 50 as the user scrolls; only a new query in a
	 * search instance resets it to 0.
	 */
	int startIndex;
	/**
	 * Total row count reported by the server; the scroll listener stops asking for pages once the
	 * list holds this many rows.
	 */
	int countOfRecords;
	/**
	 * True while the reply being handled is a further page, so handlers append to valuesList
	 * instead of starting a new list and adapter.
	 */
	boolean isViewMore;
	/**
	 * Set by each requestSearch branch; false for types whose endpoint returns everything in one
	 * reply, which keeps the scroll listener from paging them.
	 */
	boolean isViewMoreEnabled;
	/**
	 * True for the second instance opened by a query. Such an instance sends picks to the instance
	 * that opened it and closes itself when its search view collapses.
	 */
	boolean isSearch;
	/**
	 * Whether the create menu item may show; some list types hide it even when this is set.
	 */
	boolean addOption;
	/**
	 * Search menu item, null until onCreateOptionsMenu runs; it is collapsed before a pick or a
	 * menu action is handled.
	 */
	private MenuItem searchItem;
	TextView noDataFound,tvSettingsMessage;
	TextView tvSearchLabel;
	private View searchHeaderDivider;
	ListView commonList;
	MessageLogger logger;
	/**
	 * Tag from the arguments; passed unchanged to OnObjectReference and into the search instance.
	 */
	String tagName;
	/**
	 * The create-employee popup; a createEmployee reply is only acted on while this dialog is
	 * still showing.
	 */
	Dialog dialog;
	/**
	 * The fromObjectId argument. Sent as globalObjectId for reference and pricing searches, and
	 * compared with the invoice, order and estimate ids to decide whether pricing gets item and
	 * account context.
	 */
	long globalObjectId;
	/**
	 * The objectId argument: the object type searched for "Reference Object" and the type given to
	 * the custom app create form.
	 */
	long refObjectId;
	/**
	 * Display name of the referenced type, used in the title, search label and empty message;
	 * replaced by the configured singular name when the type is an implemented object.
	 */
	String refObjectName;
	/**
	 * Name of the JSON key that holds each reference row's id; the pricing search sends it as
	 * accountId instead.
	 */
	String refObjectRefId;
	/**
	 * Name of the JSON key that holds each reference row's label.
	 */
	String refObjectRefName;
	/**
	 * Object id that selects the row layout in ListData; only the orders id shows the extra price,
	 * category and quantity cells.
	 */
	long selectSearchObjectId = 0;
	/**
	 * Makes setTitle write "Add " instead of "Select " in front of the singular name.
	 */
	boolean isFromThreeSixty;
	/**
	 * Timesheet ids to leave out of the timesheet list; while it is null that list gets no rows at
	 * all.
	 */
	List<String> objectList;

	/**
	 * Must be called before the fragment is shown, because onCreateView already sends the first
	 * request and the click handler calls callback. This overload leaves valuesList and
	 * pageContainer unset.
	 */
	public void initCommonSearchSelect(OnObjectSelect callback, String fromobject,
			boolean addOption) {
		this.callback = callback;
		this.fromobject = fromobject;
		this.addOption = addOption;
	}

	/**
	 * Sets the id field alongside the callback and list type; no add option and no container.
	 */
	public void initCommonSearchSelect(OnObjectSelect callback, String fromobject,
									   String id) {
		this.callback = callback;
		this.fromobject = fromobject;
		this.id = id;
	}

	/**
	 * Hands in a ready list, which the territory and sales return item types display without a
	 * server request.
	 */
	public void initCommonSearchSelect(OnObjectSelect callback, String fromobject,
			boolean addOption, List<DropDown> valuesList) {
		this.callback = callback;
		this.fromobject = fromobject;
		this.addOption = addOption;
		this.valuesList = valuesList;
	}
	
	/**
	 * The container given here is echoed back in each select callback.
	 */
	public void initCommonSearchSelect(OnObjectSelect callback, String fromobject,
			boolean addOption, ViewGroup pageContainer) {
		this.callback = callback;
		this.fromobject = fromobject;
		this.addOption = addOption;
		this.pageContainer = pageContainer;
	}

	/**
	 * The only overload that sets callbackReference, which "Reference Object" picks and custom app
	 * results go through.
	 */
	public void initCommonSearchSelect(OnObjectReference callbackReference,OnObjectSelect callback, String fromobject,
									   boolean addOption, ViewGroup pageContainer) {
		this.callbackReference = callbackReference;
		this.callback = callback;
		this.fromobject = fromobject;
		this.addOption = addOption;
		this.pageContainer = pageContainer;
	}

	/**
	 * Must be set before the timesheet reply arrives; the handler keeps only timesheets whose ids
	 * are not in this list and keeps none while it is null.
	 */
	public void setObjectList(List<String> objectList) {
		this.objectList = objectList;
	}

	/**
	 * Arguments and callbacks are supplied afterwards; when the framework recreates the fragment
	 * through this constructor, callback stays null because only the init overloads set it.
	 */
	public CommonSearchSelect() {
		fromobject = "";
		searchText = "";
		numRecords = 0;
		valuesList = null;
		searchList = null;
		isCalled = true;
		startIndex = 0;
		isViewMore = false;
		isViewMoreEnabled = false;
		isSearch = false;
		addOption = false;
		isSettingsModified = false;
		isAddNewClicked = false;
		isFromCompetitor = false;
		selectSearchObjectId = 0;
	}

	/**
	 * Wires the views, reads every argument, fixes the title and starts the first load before the
	 * listeners are attached. getArguments() must be non-null, since settingsMessage is read from
	 * it without a check.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.common_list, container,
				false);
		session_key = VelvizaGlobalConfigData
				.getSessionKey();
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		logger = MessageLogger.getLoggerInstance();
		customerConstants = CustomerConstants.getCustomerConstantsInstance();
		contactConstants = ContactConstants.getContactConstantsInstance();
		commonList = (ListView) rootView.findViewById(R.id.common_list);
		noDataFound = (TextView) rootView.findViewById(R.id.no_data);
		tvSearchLabel = (TextView) rootView.findViewById(R.id.tv_search_label);
		searchHeaderDivider = rootView.findViewById(R.id.search_header_divider);
		tvSettingsMessage = rootView.findViewById(R.id.settings_message);
		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		velvizaHomePage = (VelvizaHomePage)  getActivity();
		// The scroll listener keeps this same size and advances startIndex by the same 25 on each
		// page.
		numRecords = 25;
		settingsMessage = (getArguments().getString("settingsMessage"));
		tvSettingsMessage.setText(settingsMessage);
		// Optional arguments fall back to "", null or 0; each read checks containsKey first.
		analyticsScreenName = getArguments().containsKey("analytics_screenName") ? getArguments().getString("analytics_screenName") : "";
		dependentId = getArguments().containsKey("dependentObjectRefId") ? getArguments()
				.getString("dependentObjectRefId") : null;
		dependentObjectRefName = getArguments().containsKey("dependentObjectRefName") ? getArguments()
				.getString("dependentObjectRefName") : null;
		isSearch = getArguments().getBoolean("isSearch", false);
		searchText =  getArguments().containsKey("searchText") ? getArguments().getString("searchText") : "";
		itemId = getArguments().containsKey("itemId") ? getArguments()
				.getString("itemId") : "";
		tagName = getArguments().containsKey("tagName") ? getArguments()
				.getString("tagName") : "";
		// Read with getLong, so the caller must store objectId as a long; any other type reads as
		// the default 0.
		refObjectId = getArguments().containsKey("objectId") ?  getArguments().getLong("objectId") : 0;
		refObjectName = getArguments().containsKey("objectName") ? getArguments().getString("objectName") : "";
		refObjectRefId = getArguments().containsKey("objectRefId") ? getArguments()
				.getString("objectRefId") : "";
		refObjectRefName = getArguments().containsKey("objectRefName") ? getArguments()
				.getString("objectRefName") : "";
		// Also read with getLong; 0 when the caller gave no fromObjectId.
		globalObjectId = getArguments().containsKey("fromObjectId") ? getArguments().getLong("fromObjectId"): 0;
		isFromThreeSixty = getArguments().getBoolean("isFromThreeSixty",false);
		// Only the search instance takes fromobject from the arguments; the first instance already
		// got it from an init overload.
		if(isSearch){
			fromobject = getArguments().containsKey("fromobject") ? getArguments().getString("fromobject"): "";
		}
		// Cuts the key at the first underscore: "Select Customer Contacts_42" becomes "Select
		// Customer Contacts", and a key without underscores, such as "Contacts", is kept whole.
		heading = fromobject;
		if(heading.split("_").length>0){
			heading = fromobject.split("_")[0];
		}
		// Shows the trimmed key at once; the renames below and the request branches may replace it
		// before the user sees the list.
		velvizaHomePage.updateActionBarDetails(heading, null);

		// Maps several list types to shorter titles; types not named here keep the
		// underscore-trimmed fromobject as their title.
		if("Contacts".equals(fromobject) || "billing Contacts".equals(fromobject) || "shipping Contacts".equals(fromobject)){
			heading =  "Select Contact" ;
		}else if("Parent Customer".equals(fromobject) || "Select AffiliateCustomer".equals(fromobject)) {
			heading = "Select Customer";
		}else if("Select Employee".equals(fromobject) || "Select EmployeeName".equals(fromobject) || fromobject.startsWith("Select Employee")){
			heading = "Select Employee";
		}else if("Reference Object".equals(fromobject)) {
			// The configured singular name replaces objectName only for object ids listed in
			// AppConstants.implementedObjects; otherwise the caller's objectName is kept for the
			// title.
			if (AppCommonUtil.getSingularAppName(String.valueOf(refObjectId)) != null && AppConstants.implementedObjects.contains(refObjectId)) {
				refObjectName = AppCommonUtil.getSingularAppName(String.valueOf(refObjectId));
			}
			heading = "Select " + refObjectName;
		}else if("Select Pricing".equals(fromobject) || "Select Item Pricing".equals(fromobject)){
			heading = "Select Pricing";
		}
		else if("Parent Property".equals(fromobject)){
			heading = "Select Property";
		}

		// The first instance records the screen for analytics and loads an unfiltered list; a
		// search instance loads with its query instead. Territories are never requested here: they
		// are shown or filtered from the list in memory.
		if(!isSearch) {
			AppAnalyticsUtil.setAnalytics(analyticsScreenName + ": " + heading);
				if (!"Select Territory".equals(fromobject))
					requestSearch("");
				else
					setTerritoriesList();
		}else{
			if (!"Select Territory".equals(fromobject))
				requestSearch(searchText);
			else
				searchTerritoryList(searchText);
		}

		// Infinite scroll: when the last row comes into view, the next page is requested with the
		// same query.
		commonList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}


			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// All four must hold: the last row is visible, no request is pending, the type
				// pages, and fewer rows are loaded than countOfRecords. Example: with
				// countOfRecords 60, pages load at offsets 0, 25 and 50; after the third the list
				// holds 60 rows and the check fails.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& !isCalled && isViewMoreEnabled &&
						totalItemCount < countOfRecords) {
					// Set before the request so further scroll events during the call do nothing;
					// the reply handler clears it.
					isCalled = true;
					startIndex += 25;
					numRecords = 25;
					isViewMore = true;
					// A search instance pages its own query; the first instance pages the
					// unfiltered list.
					if(isSearch)
						requestSearch(searchText);
					else
						requestSearch("");
				}
			}
		});
		// Pick path. The first instance reports straight to callback or callbackReference; a
		// search instance hands the pick to the instance that opened it, found by the fragmentName
		// tag, so that instance's callbacks fire.
		commonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The search view is closed first; in a search instance its collapse listener also
				// pops the back stack.
				if(searchItem != null){
					if(searchItem.isActionViewExpanded()){
						searchItem.collapseActionView();
					}
				}
				// position indexes valuesList because every adapter is built over that list; the
				// local territory search, built over searchList, is handled apart below.
				DropDown selectedValue = valuesList .get(position);
				if (isSearch) {
					String backStackTag = null;
					// fragmentName holds the tag of the instance that opened this search; with no
					// tag, or no fragment under it, nothing is reported.
					if (getArguments().containsKey("fragmentName")) {
						backStackTag = getArguments().getString("fragmentName");
					}

					// An empty tag counts as no tag.
					if (backStackTag != null && !"".equals(backStackTag)) {
						FragmentManager fragmentManager = getFragmentManager();
						Fragment fragment = fragmentManager
								.findFragmentByTag(backStackTag);
						if (fragment != null) {
							// Template projects first ask which parts to copy, through the dialog
							// of the other instance; territory picks read the filtered searchList
							// so the position lines up with what was shown.
							if("Select From Project".equals(fromobject)){
								((CommonSearchSelect) fragment).showListMultipleOptionDialog(
										context, valuesList
												.get(position),fragment);
							}else if("Select Territory".equals(fromobject) && searchList !=null){
								((CommonSearchSelect) fragment).setCommonSearchSelectOnClick(searchList.get(position),fromobject);
							}
							else{
								((CommonSearchSelect) fragment).setCommonSearchSelectOnClick(
										valuesList.get(position),
										fromobject);
							}
						}
					}
				} else {
					// The dialog reports the pick itself, so nothing is passed to callback here.
					if("Select From Project".equals(fromobject)){
						showListMultipleOptionDialog(context, selectedValue,null);
					}else if("Reference Object".equals(fromobject)) {
						// Reference picks carry tagName and go through callbackReference, so this
						// type needs the five-argument init overload.
						callbackReference.OnObjectReference(selectedValue.getId(), selectedValue.getName(),
								fromobject, "N", isSettingsModified ,tagName,String.valueOf(selectedValue.getObjectData()), pageContainer);
					}else if("Select Expense".equals(fromobject) || "Select Invoice Item".equals(fromobject)){
						// Expenses and invoice items send the row JSON in both the name argument
						// and the object-data argument.
						callback.onObjectSelect(selectedValue.getId(), String.valueOf(selectedValue.getObjectData()), fromobject, "N", isSettingsModified,String.valueOf(selectedValue.getObjectData()), pageContainer);
					}else {
						// If a ProjectTeamTask fragment exists, its arguments get isRefresh true
						// before the pick is reported.
						FragmentManager fragmentManager = getFragmentManager();
						Fragment fragment = fragmentManager.findFragmentByTag("ProjectTeamTask");
						if(fragment != null){
							Bundle arguments = fragment.getArguments();
							if(arguments!= null) {
								arguments.putBoolean("isRefresh",true);
							}
						}
						callback.onObjectSelect(selectedValue.getId(), selectedValue.getName(), fromobject, "N", isSettingsModified,String.valueOf(selectedValue.getObjectData()), pageContainer);
					}
				}
				// Work orders stay open after a pick, and template projects close from their
				// dialog; every other type disables the list, so a second tap cannot report again,
				// and leaves this screen.
				if(!"Select Work Order".equals(fromobject) && !"Select From Project".equals(fromobject)) {
					commonList.setEnabled(false);
					getFragmentManager().popBackStack();
				}
			}
		});
        // Runs the create-result check once at creation; the framework otherwise calls
        // onHiddenChanged only when the hidden state changes.
        onHiddenChanged(false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Asks for the options menu so onCreateOptionsMenu can add the search and create items.
		setHasOptionsMenu(true);
	}

	/**
	 * Builds the menu from the shared home page menu, keeping only search and create visible and
	 * hiding advanced search and filter.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.home_page_menu, menu);
		final MenuItem menuItem = menu.findItem(R.id.action_create);
		menuItem.setVisible(true);
		searchItem = menu.findItem(R.id.action_search);
		searchItem.setVisible(true);
		final MenuItem advancedSearch = menu.findItem(R.id.action_advanced_search);
		final MenuItem action_filter = menu.findItem(R.id.action_filter);
		if(isSearch){
			menuItem.setVisible(false);
		}
		// These types show no search box; expenses are requested with an empty search text in any
		// case.
		if("Select Expense".equals(fromobject) || "Select TimeSheet".equals(fromobject) || "Select Sales Return Item".equals(fromobject)) {
			searchItem.setVisible(false);
		}
		// This check runs last and alone decides the create item: it shows only when addOption is
		// set and the type is not one of these four.
		if (addOption && !"Select Territory".equals(fromobject) && !"Select TerritoryName".equals(fromobject) && !"Select Move Transactions Item".equals(fromobject) && !"Select Sales Return Item".equals(fromobject)) {
			menuItem.setVisible(true);
		} else {
			menuItem.setVisible(false);
		}
		advancedSearch.setVisible(false);
		action_filter.setVisible(false);
		// The SearchView is the menu item's action view; it is attached again after the expand
		// listener is registered.
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setQueryHint("Search");
		MenuItemCompat.setOnActionExpandListener(searchItem,this);
		MenuItemCompat.setActionView(searchItem,searchView);
		// A search instance opens with the search box expanded and filled with its query, and the
		// keyboard hidden.
		if(isSearch) {

			searchView.setIconified(false);
			searchItem.expandActionView();
			searchView.setQuery(searchText, false);
			AppCommonUtil.hideSoftKeyboard(context, searchView);
		}

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// In a search instance a new query restarts paging at offset 0 on the same screen;
				// in the first instance it opens a search instance through
				// switchCommonSearchSelect. Returning false lets the SearchView run its default
				// submit handling.
				searchText = query.trim();
				if(isSearch){
					isViewMore = false;
					startIndex = 0;
					isSearch = true;
					if(!"Select Territory".equals(fromobject)) requestSearch(searchText);
					else searchTerritoryList(searchText);
				}else{
					switchCommonSearchSelect(query.trim());
				}
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});
	}

	/**
	 * Home goes back through the activity and create runs createAction; in both cases an expanded
	 * search view is collapsed first.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (searchItem != null && searchItem.isActionViewExpanded()) {
			searchItem.collapseActionView();
		}
		// This local shadows the itemId field.
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {

			// For customer and contact types the current container is stored in the static
			// ObjectCreate.pageContainer before going back.
			if(fromobject != null && pageContainer != null
					&& ("Select CustomerName".equals(fromobject) || "Select Project Customer".equals(fromobject) ||
					fromobject.contains("Invoice Customer Contacts") || fromobject.contains("Estimate Customer Contacts") || fromobject.contains("Select Customer Contacts")
					|| fromobject.contains("WorkOrder Customer Contacts") || fromobject.contains("Order Customer Contacts")  || fromobject.contains("shipping Customer Contacts")
					|| fromobject.contains("billing Customer Contacts") || fromobject.contains("Select Customer") || fromobject.equals("Contacts") || fromobject.contains("Customer Contacts")
					|| fromobject.contains("Project Customer Contacts") || fromobject.contains("Select Supplier Contact"))){
				ObjectCreate.pageContainer = pageContainer;
			}
			Activity activity = getActivity();
			activity.onBackPressed();
		} else if (itemId == R.id.action_create) {
			createAction();
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Opens a search instance carrying every argument this one was created with, plus the query,
	 * isSearch true and this fragment's tag as fragmentName, which the new instance uses to send
	 * picks back here. objectId and fromObjectId go in as longs to match the getLong reads in
	 * onCreateView.
	 */
	private void  switchCommonSearchSelect(String searchViewText){
		VelvizaHomePage activity = (VelvizaHomePage) getActivity();
		Bundle bundle = new Bundle();
		bundle.putString("analytics_screenName", analyticsScreenName);
		bundle.putString("dependentObjectRefId", dependentId);
		bundle.putString("dependentObjectRefName", dependentObjectRefName);
		bundle.putString("settingsMessage", settingsMessage);
		bundle.putBoolean("isSearch",true);
		bundle.putString("searchText",searchViewText);
		bundle.putString("fragmentName",getTag());
		bundle.putString("fromobject",fromobject);
		bundle.putLong("objectId",refObjectId);
		bundle.putLong("fromObjectId",globalObjectId);
		bundle.putString("objectName",refObjectName);
		bundle.putString("objectRefName",refObjectRefName);
		bundle.putString("objectRefId",refObjectRefId);
		bundle.putString("tagName",tagName);
		CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
		commonSearchSelect.setArguments(bundle);
		if (activity != null){
			activity.switchFragment(commonSearchSelect,"CommonSearchSelectSearch");
		}

	}
	
	/**
	 * Called on the first instance by its search instance, so the pick reaches the callbacks only
	 * this instance holds. The fromobject passed in is the search instance's, which was copied
	 * from this one.
	 */
	private void setCommonSearchSelectOnClick(DropDown selectedValue,
			String fromobject) {
		if("Reference Object".equals(fromobject)) {
			callbackReference.OnObjectReference(selectedValue.getId(), selectedValue.getName(),
					fromobject, "N", isSettingsModified ,tagName,String.valueOf(selectedValue.getObjectData()), pageContainer);
		}else{
			callback.onObjectSelect(selectedValue.getId(), selectedValue.getName(),
					fromobject ,"N", isSettingsModified ,String.valueOf(selectedValue.getObjectData()), pageContainer);
		}
	}

	/**
	 * Add-new action. Each type opens its own create form on top of this hidden fragment and
	 * passes this fragment's tag as fragmentName. Setting isAddNewClicked first makes a later
	 * "Settings Updated" reply run this method again.
	 */
	private void createAction() {
		isAddNewClicked = true;
		// Campaigns use the shared add-option form; its result arrives in onCommonDialogResponse
		// under the name campaignName.
		if ("Select Campaign".equals(fromobject)) {

			FragmentTransaction ft = getFragmentManager().beginTransaction();
			CommonOptionAddNew commonOptionAddnew = new CommonOptionAddNew();
			commonOptionAddnew.initCommonOptionAddNew(this);
			Bundle bundle = new Bundle();
			bundle.putString("tagName", "campaignName");
			bundle.putString("analytics_screenName", analyticsScreenName);
			commonOptionAddnew.setArguments(bundle);
			ft.hide(this);
			ft.add(R.id.fl_right_container, commonOptionAddnew,
					"AddCommonOption").addToBackStack("AddCommonOption");
			ft.commit();
		} else if ("Select Customer".equals(fromobject)
				|| "Select CustomerName".equals(fromobject) || "Select AffiliateCustomer".equals(fromobject) || "Select Project Customer".equals(fromobject)) {
			// Customer creation first asks the server for app access; the form opens only when
			// onHttpResponse gets "true". Without the manage privilege an error alert shows and
			// the progress overlay is removed.
			if (customerConstants.isHasManagePrivilege()) {
				getAccessToAppLinkAction("CRM_ACCESS_ACCOUNTS",
						"getAccessToAppLinkAction_Customers");
			} else {
				AlertDialogUtil alert = new AlertDialogUtil();
				alert.alertDialogBuilder(
						context,
						"Error",
						context.getResources().getString(
								R.string.no_app_access_warning), 1, null, null,
						0, null);
				ProgressOverlay.removeProgress();
			}
		} else if ("Contacts".equals(fromobject)
				|| fromobject.startsWith("Customer Contacts")
				|| fromobject.startsWith("Invoice Customer Contacts")
				|| fromobject.startsWith("Estimate Customer Contacts")
				|| fromobject.startsWith("Select Customer Contacts")
				|| fromobject.startsWith("WorkOrder Customer Contacts") 
				|| fromobject.startsWith("Expense Customer Contacts")
				|| fromobject.startsWith("Order Customer Contacts")
				|| fromobject.contains("shipping Customer Contacts")
				|| fromobject.contains("billing Customer Contacts")
				|| fromobject.contains("Project Customer Contacts")
				|| fromobject.contains("Select Supplier Contacts")) {
			// Contact creation follows the same access check as customers, using the contacts
			// action string and its own call id.
			if (contactConstants.isHasManagePrivilege()) {
				getAccessToAppLinkAction("CRM_ACCESS_CONTACTS",
						"getAccessToAppLinkAction_Contacts");
			} else {
				AlertDialogUtil alert = new AlertDialogUtil();
				alert.alertDialogBuilder(
						context,
						"Error",
						context.getResources().getString(
								R.string.no_app_access_warning), 1, null, null,
						0, null);
				ProgressOverlay.removeProgress();
			}
		} else if ("Select Invoice Item".equals(this.fromobject)
				|| "Select Estimate Item".equals(this.fromobject)
				|| "Select Workorder Item".equals(this.fromobject)
				|| "Select Orders Item".equals(this.fromobject)
				|| "Select Purchase Item".equals(this.fromobject)
				|| "Select Sales Return Item".equals(this.fromobject)) {
			// Item forms open through switchFragment; the transaction that hides this fragment is
			// committed after that switch.
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.hide(this);
			ItemCreate itemCreate = new ItemCreate();
			Bundle bundle = new Bundle();
			bundle.putString("fragmentName", getTag());
			bundle.putString("fromObject", fromobject);
			bundle.putString("analytics_screenName", analyticsScreenName);
			itemCreate.setArguments(bundle);
			velvizaHomePage.switchFragment(itemCreate, AppConstants.OBJECT_INVOICE + "ItemCreate");
			velvizaHomePage.updateIsActionBarTitleEnabled(true);
			transaction.commit();
		} else if("Select Supplier".equals(fromobject)) {
			// Supplier form, opened with actionType AddSupplier and keyed under the supplier
			// object id.
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.hide(this);
			SupplierCreate supplierCreate = new SupplierCreate();
			Bundle bundle=new Bundle();
			bundle.putString("fragmentName",getTag());
			bundle.putString("fromObject",fromobject);
			bundle.putString("analytics_screenName", analyticsScreenName);
			bundle.putString("actionType", "AddSupplier");
			supplierCreate.setArguments(bundle);
			velvizaHomePage.switchFragment(supplierCreate, AppConstants.OBJECT_SUPPLIER+"SupplierCreate");
			velvizaHomePage.updateIsActionBarTitleEnabled(true);
			transaction.commit();
		} else if(fromobject.startsWith("Select Supplier Contact")){
			// Supplier contacts open the contact create form, keyed under the supplier object id.
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.hide(this);
			ContactCreate contactCreate = new ContactCreate();
			Bundle bundle=new Bundle();
			bundle.putString("fragmentName",getTag());
			bundle.putString("fromObject",fromobject);
			bundle.putString("analytics_screenName", analyticsScreenName);
			contactCreate.setArguments(bundle);
			velvizaHomePage.switchFragment(contactCreate, AppConstants.OBJECT_SUPPLIER+"ContactCreate");
			velvizaHomePage.updateIsActionBarTitleEnabled(true);
			transaction.commit();
		} else if(fromobject.startsWith("Select Project Task") || fromobject.startsWith("Select Task")) {
			// Task form for a project; it is added on top and named AddTask on the back stack.
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.hide(this);
			TaskCreate taskCreate = new TaskCreate();
			Bundle bundle=new Bundle();
			bundle.putString("fragmentName",getTag());
			// dependentId must be a numeric project id here; Long.parseLong throws on null or
			// non-numeric text.
			bundle.putLong("objectRefId",Long.parseLong(dependentId));
			bundle.putLong("objectId",AppConstants.OBJECT_PROJECTS);
			bundle.putString("objectRefName",dependentObjectRefName);
			bundle.putString("isFrom","home");
			bundle.putString("actionType","AddTask");
			// Only the milestone task type passes the itemId argument as mileStone.
			if(fromobject.startsWith("Select Task")){
                bundle.putString("mileStone",itemId);
            }
			taskCreate.setArguments(bundle);
			transaction.add(R.id.fl_right_container,taskCreate,"AddTask").addToBackStack(
					"AddTask");
			transaction.commit();
		} else if(fromobject.startsWith("Select Employee")) {
			// Employees are created in place through a popup rather than a separate form.
			createEmployeePopup();
		}else if("Select Case".equals(fromobject)) {
			// Case form gets the projectId and projectName arguments passed through unchanged.
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.hide(this);
			Bundle bundle = new Bundle();
			CaseCreate milnes = new CaseCreate();
			bundle.putString("actionType", "AddCase");
			bundle.putString("analytics_screenName", analyticsScreenName);
			bundle.putString("projectId", getArguments().getString("projectId"));
			bundle.putString("projectName", getArguments().getString("projectName"));
			bundle.putString("fragmentName", getTag());
			milnes.setArguments(bundle);
			ft.add(R.id.fl_right_container, milnes, getResources().getString(R.string.create_case)).addToBackStack(getResources().getString(R.string.create_case));
			ft.commit();
		} else if("Reference Object".equals(fromobject)) {
			// Custom app form for refObjectId, tagged with the id followed by "Object_Create", so
			// id 57 is tagged "57Object_Create".
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.hide(this);
			Bundle bundle = new Bundle();
			DynamicAppCreate dynamicAppCreate = new DynamicAppCreate();
			bundle.putString("actionType", "AddCustomApp");
			bundle.putString("analytics_screenName", analyticsScreenName);
			bundle.putLong("objectId", refObjectId);
			bundle.putString("fragmentName", getTag());
			dynamicAppCreate.setArguments(bundle);
			ft.add(R.id.fl_right_container, dynamicAppCreate, String.valueOf(refObjectId)+"Object_Create").addToBackStack(String.valueOf(refObjectId)+"Object_Create");
			ft.commit();
		}

	}

	/**
	 * Shows the territory list handed in through init without a request. A null or empty list
	 * shows the "No territories found." notice, with the settings message only when no query is
	 * set.
	 */
	private void setTerritoriesList(){
		boolean dataAvailable = valuesList != null && valuesList.size() != 0;
		if(dataAvailable) {
			noDataFound.setVisibility(View.GONE);
			tvSettingsMessage.setVisibility(View.GONE);
			listData = new ListData(context, R.layout.firmlist_row_items,
					valuesList);
			commonList.setAdapter(listData);
		}else{
			noDataFound.setVisibility(View.VISIBLE);
			if("".equals(searchText)){
				tvSettingsMessage.setVisibility(View.VISIBLE);
			}else{
				tvSettingsMessage.setVisibility(View.GONE);
			}
			noDataFound.setText("No territories found.");
		}
	}
	
	public void showToast(String message) {
		commonUtil.showToast(message);
	}

	/**
	 * Asks the server whether the user may use the given app. callId decides which create form
	 * onHttpResponse opens on a "true" reply, and the progress overlay is left for that handler to
	 * remove.
	 */
	private void getAccessToAppLinkAction(String actionString, String callId) {
		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey",session_key));
		params.add(new VelvizaNameValuePair("actionString",actionString));
		commonUtil.executeHttpCall(context, "dao/customer?a=getAccessToAppLinkAction",
				params, this, "post",callId , false, true);
	}


	/**
	 * Filters territories in memory with a case-insensitive substring match of the trimmed query
	 * against each name. Example: "nor" keeps "North East" and drops "South"; a blank query keeps
	 * every territory.
	 */
	private void searchTerritoryList(String searchText){
		searchList = new ArrayList<DropDown>();
		// With no list handed in, falls back to the enabled territories held in DefaultConstants.
		if(valuesList == null){
			valuesList = defaultConstants.getTerritoriesEnabled();
		}
		// A search instance labels the results as territory search results.
		if(isSearch){
			tvSearchLabel.setText(context.getResources().getString(R.string.territories) + " "+context.getResources().getString(R.string.search_results));
			tvSearchLabel.setVisibility(View.VISIBLE);
			searchHeaderDivider.setVisibility(View.VISIBLE);
		}
		if(valuesList != null){
			for (int index = 0 ; index < valuesList.size(); index++){
				DropDown dropDown = valuesList.get(index);
				if(dropDown.getName().toLowerCase(Locale.getDefault()).toLowerCase(Locale.getDefault()).contains(searchText.trim().toLowerCase(Locale.getDefault()))){
					searchList.add(dropDown);
					// The notice is hidden as soon as one name matches; the check after the
					// adapter shows it again when nothing matched.
					noDataFound.setVisibility(View.GONE);
				}
			}
		}
		listData = new ListData(context, R.layout.firmlist_row_items,
				searchList);
		commonList.setAdapter(listData);
		// An empty result shows the notice, plus the settings message when the query is blank.
		if(commonList.getCount() == 0){
			noDataFound.setVisibility(View.VISIBLE);
			if("".equals(searchText.trim())){
				tvSettingsMessage.setVisibility(View.VISIBLE);
			}else{
				tvSettingsMessage.setVisibility(View.GONE);
			}
			noDataFound.setText("No territories found.");
		}
	}


	/**
	 * Looks up the configured plural name by the object id as a string key; null for an unmapped
	 * id, which reply handlers replace with a default string.
	 */
	private String getDynamicAppName(long objectId){
		return AppConstants.objectIdToAppName.containsKey(String.valueOf(objectId)) ? AppConstants.objectIdToAppName.get(String.valueOf(objectId)) : null;
	}


	/**
	 * Returns the singular name from the object's render helper, or null when none is configured.
	 */
	private String getSingularName(long objectId){
		RenderHelper renderInstance = AppUtil.getRenderHelperInstance(objectId,context,null);
		String singularName;
		if(renderInstance.getSingularAppName() != null){
			singularName = renderInstance.getSingularAppName();
		}else{
			singularName = null;
		}
		return singularName;
	}


	/**
	 * Example: isFromThreeSixty false and singular name "Client" give the title "Select Client";
	 * true gives "Add Client".
	 */
	private void setTitle(){
		String selectHeader = isFromThreeSixty  ? "Add " : "Select ";
		heading = selectHeader + singularAppName;
		velvizaHomePage.updateActionBarDetails(heading, null);
	}

	/**
	 * Builds and sends the request for the current fromobject. Each branch sets isViewMoreEnabled,
	 * usually sets the title and dynamicAppName, adds the session key, query and, for paged types,
	 * offset and page size, and names the call id onHttpResponse dispatches on. A fromobject
	 * matching no branch sends nothing.
	 */
	private void requestSearch(String searchTextEntered){
		if ("Select Campaign".equals(fromobject)){
			// Campaigns come back in one reply, so paging is switched off.
			isViewMoreEnabled = false;
			dynamicAppName = "Campaign";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey",session_key));
			params.add(new VelvizaNameValuePair("query",searchTextEntered.trim()));
			commonUtil.executeHttpCall(context, "dao/customer?a=getCampaigns", params, this, "post", "getCampaign", false, true);
		}else if("Parent Customer".equals(fromobject)  || "Select Customer".equals(fromobject)
				|| "Select Competitor".equals(fromobject)){
			// Customers and competitors share one endpoint and call id and differ only in
			// objectId; the competitor flag only changes the empty message.
			isViewMoreEnabled = true;
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey",session_key));
			params.add(new VelvizaNameValuePair("searchText",searchTextEntered.trim()));
			// isFromCompetitor is never cleared here, so it stays set for the life of the instance
			// once a competitor search was made.
			if("Select Competitor".equals(fromobject)){
				isFromCompetitor = true;
				params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_COMPETITOR.toString()));
			}else{
				dynamicAppName = getDynamicAppName(AppConstants.OBJECT_CUSTOMERS);
				singularAppName = getSingularName(AppConstants.OBJECT_CUSTOMERS);
				if(singularAppName != null){
					setTitle();
				}
				params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CUSTOMERS.toString()));
			}
			params.add(new VelvizaNameValuePair("sortColumnType",""));
			params.add(new VelvizaNameValuePair("startIndex",""+startIndex));
			params.add(new VelvizaNameValuePair("iDisplayStart",""+startIndex));
			params.add(new VelvizaNameValuePair("numRecords",""+numRecords));
			params.add(new VelvizaNameValuePair("sortColumn",""));
			commonUtil.executeHttpCall(context, "dao/v6/customers?a=getAllBySearchText", params, this, "get", "getCustomer", false, true);
		}else if("Select Supplier".equals(fromobject)){
			// Suppliers come back in one reply through the generic search endpoint, so paging is
			// off.
			isViewMoreEnabled = false;
			dynamicAppName = "Supplier";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey",session_key));
			params.add(new VelvizaNameValuePair("objectId",String.valueOf(AppConstants.OBJECT_SUPPLIER))); 
			params.add(new VelvizaNameValuePair("searchText",searchTextEntered.trim())); 
			commonUtil.executeHttpCall(context, "dao/v6/search?a=search", params, this, "get", "getSuppliersSearchList", false, true); 
		}else if("Select Case".equals(fromobject)){
			// The title is set twice: first "Select Cases", then the singular form when one is
			// configured. Cases are sorted newest first by creation date.
			isViewMoreEnabled = true;
			dynamicAppName = getDynamicAppName(AppConstants.OBJECT_CASES);
			heading = "Select Cases";
			velvizaHomePage.updateActionBarDetails(heading, null);
			singularAppName = getSingularName(AppConstants.OBJECT_CASES);
			if(singularAppName != null){
				setTitle();
			}

			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey",session_key));
			params.add(new VelvizaNameValuePair("searchText",searchTextEntered.trim()));
			params.add(new VelvizaNameValuePair("startIndex",""+startIndex));
			params.add(new VelvizaNameValuePair("numRecords",""+numRecords));
			params.add(new VelvizaNameValuePair("iDisplayStart",""+startIndex));
			params.add(new VelvizaNameValuePair("iDisplayLength",""+numRecords));
			params.add(new VelvizaNameValuePair("objectId",""+AppConstants.OBJECT_CASES));
			params.add(new VelvizaNameValuePair("sortDir","desc"));
			params.add(new VelvizaNameValuePair("sortColumn","creationDate"));
			commonUtil.executeHttpCall(context, "dao/v6/cases?a=getAllBySearchText", params, this, "get", "getAllCasesBySearchText", false, true);
		}else if("Select SalesOrder".equals(fromobject) || fromobject.startsWith("WorkOrder Customer SalesOrder")) {
			// Orders are paged with the table-style iDisplayStart and iDisplayLength parameters.
			isViewMoreEnabled = true;
			dynamicAppName = "orders";
			heading = "Select orders";
			velvizaHomePage.updateActionBarDetails(heading, null);

			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("searchText", searchTextEntered.trim()));
			params.add(new VelvizaNameValuePair("iDisplayStart", "" + startIndex));
			params.add(new VelvizaNameValuePair("iDisplayLength", "" + numRecords));
			params.add(new VelvizaNameValuePair("sSortDir_0", "asc"));
			// The WorkOrder variant filters by the customer id that follows the first underscore
			// in fromobject.
			if(fromobject.startsWith("WorkOrder Customer SalesOrder")) {
				params.add(new VelvizaNameValuePair("accountId", fromobject.split("_")[1]));
			}
			commonUtil.executeHttpCall(context, "dao/serviceworkorders?a=getAllSalesOrderBySearchText", params, this, "get", "getAllSalesOrderBySearchText", false, true );
		}else if("Contacts".equals(fromobject)){
			// Plain contacts search, paged and sorted ascending.
			isViewMoreEnabled = true;
			dynamicAppName = getDynamicAppName(AppConstants.OBJECT_CONTACTS);
			heading = "Select Contact";
			velvizaHomePage.updateActionBarDetails(heading, null);
			singularAppName = getSingularName(AppConstants.OBJECT_CONTACTS);
			if(singularAppName != null){
				setTitle();
			}

			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("searchText", searchTextEntered.trim()));
			params.add(new VelvizaNameValuePair("startIndex",""+startIndex));
			params.add(new VelvizaNameValuePair("numRecords",""+numRecords));
			params.add(new VelvizaNameValuePair("sortDir","asc"));
			commonUtil.executeHttpCall(context, "dao/contacts?a=getAllContactsBySearchText", params, this, "get", "getAllContactsBySearchText", false, true );
		}else if(fromobject.startsWith("Expense Customer Contacts") ||
				fromobject.startsWith("Opportunity Customer Contact") || 
				fromobject.startsWith("Customer Contacts") || 
				fromobject.startsWith("Project Customer Contacts") || 
				fromobject.startsWith("Invoice Customer Contacts") || 
				fromobject.startsWith("Estimate Customer Contacts") || 
				fromobject.startsWith("Select Customer Contacts") ||
				fromobject.startsWith("WorkOrder Customer Contacts")  ||
				fromobject.startsWith("Order Customer Contacts") ||
				fromobject.contains("shipping Customer Contacts") ||
				fromobject.contains("billing Customer Contacts")){
			// Contacts scoped to one customer; every listed prefix shares this request and the
			// getExpenseCustomerContacts call id.
			isViewMoreEnabled = true;
			dynamicAppName = getDynamicAppName(AppConstants.OBJECT_CONTACTS);
			heading = "Select Contact";
			velvizaHomePage.updateActionBarDetails(heading, null);
			singularAppName = getSingularName(AppConstants.OBJECT_CONTACTS);
			if(singularAppName != null){
				setTitle();
			}
			params = new ConnectionList();	
			// The customer id is the text after the first underscore: "Invoice Customer
			// Contacts_42" sends customerId 42. A key without an underscore throws here.
			params.add(new VelvizaNameValuePair("customerId",fromobject.split("_")[1]));
			params.add(new VelvizaNameValuePair("iDisplayLength",""+numRecords));
			params.add(new VelvizaNameValuePair("iDisplayStart",""+startIndex));
			params.add(new VelvizaNameValuePair("sessionKey",session_key));
			params.add(new VelvizaNameValuePair("numRecords",""+numRecords));
			params.add(new VelvizaNameValuePair("sSortDir_0","asc"));
			params.add(new VelvizaNameValuePair("searchText",searchTextEntered.trim()));
			params.add(new VelvizaNameValuePair("sortDir","asc"));
			// startIndex is always sent as 0; the page offset travels in iDisplayStart instead.
			params.add(new VelvizaNameValuePair("startIndex","0"));				
			commonUtil.executeHttpCall(context, "dao/v6/customers?a=getCustomerContacts", params, this, "get", "getExpenseCustomerContacts", false, true);
		}else if(fromobject.startsWith("Select Supplier Contact")) {
			// Supplier contacts are neither paged nor filtered by the query; the whole list for
			// one supplier is requested.
			isViewMoreEnabled = true;
			heading = "Select Contact";
			dynamicAppName = getDynamicAppName(AppConstants.OBJECT_CONTACTS);
			velvizaHomePage.updateActionBarDetails(heading, null);
			singularAppName = getSingularName(AppConstants.OBJECT_CONTACTS);
			if(singularAppName != null){
				setTitle();
			}
			params=new ConnectionList();
			// The supplier id follows the first underscore in fromobject.
			params.add(new VelvizaNameValuePair("supplierId",fromobject.split("_")[1]));
			params.add(new VelvizaNameValuePair("sessionKey",session_key));
			commonUtil.executeHttpCall(context, "dao/v6/suppliers?a=getSupplierContacts", params, this, "get", "Supplier Contacts", false, true);	
		}  else if("Select Project".equals(fromobject)){
			// Projects through the generic search endpoint, sorted by name.
			isViewMoreEnabled = true;
			dynamicAppName = "Project";
			params = new ConnectionList();
			JSONObject jsonObject = new JSONObject();
			// searchContext names the project object as a JSON string; a JSONException here is
			// only logged and the request still goes out.
			try {
				jsonObject.put("objectId",String.valueOf(AppConstants.OBJECT_PROJECTS));
				jsonObject.put("objectName","Projects");
			} catch (JSONException e) {
				Log.d("CommonSearchSelect", "requestSearch: "+ e.getMessage());
			}
			params.add(new VelvizaNameValuePair("objectId",String.valueOf(AppConstants.OBJECT_PROJECTS)));
			params.add(new VelvizaNameValuePair("searchContext",String.valueOf(jsonObject)));
			params.add(new VelvizaNameValuePair("sessionKey",session_key));
			params.add(new VelvizaNameValuePair("iDisplayStart",""+startIndex));
			params.add(new VelvizaNameValuePair("iDisplayLength",""+numRecords));
			params.add(new VelvizaNameValuePair("searchText",searchTextEntered.trim()));
			params.add(new VelvizaNameValuePair("sortColumn","name.sortable"));
			commonUtil.executeHttpCall(context, "dao/v6/search?a=search",params, this, "get", "getAllProjectsBySearchText", false, true);
		}else if("Select Item".equals(fromobject)){
			// Item list, paged with the table-style parameters and sorted ascending.
			isViewMoreEnabled = true;
			dynamicAppName = "Item";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey",session_key));
			params.add(new VelvizaNameValuePair("searchText",searchTextEntered.trim()));
			params.add(new VelvizaNameValuePair("iDisplayStart",""+startIndex));
			params.add(new VelvizaNameValuePair("iDisplayLength",""+numRecords));
			params.add(new VelvizaNameValuePair("sSortDir_0","asc"));	 
			commonUtil.executeHttpCall(context, "dao/item?a=getItemList", params, this, "get", "getItemList", false, true);
		}else if("Select supplierName".equals(fromobject)){
			// Suppliers through the paged supplier endpoint rather than the generic search used by
			// "Select Supplier".
			isViewMoreEnabled = true;
			heading = "Select Supplier";
			dynamicAppName = "Supplier";
			velvizaHomePage.updateActionBarDetails(heading, null);
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey",session_key));
			params.add(new VelvizaNameValuePair("searchText",searchTextEntered.trim()));
			params.add(new VelvizaNameValuePair("startIndex",""+startIndex));
			params.add(new VelvizaNameValuePair("numRecords",""+numRecords));
			params.add(new VelvizaNameValuePair("objectId",""+AppConstants.OBJECT_SUPPLIER));
			commonUtil.executeHttpCall(context, "dao/v6/suppliers?a=getAllBySearchText", params, this, "get", "getSearchSuppliers", false, true);
		}else if("Select CustomerName".equals(fromobject) || "Select Project Customer".equals(fromobject)) {
			// Customer name and project customer picks use the paged customer endpoint under their
			// own call id.
			isViewMoreEnabled = true;
			heading = "Select Customer";
			dynamicAppName = getDynamicAppName(AppConstants.OBJECT_CUSTOMERS);
			velvizaHomePage.updateActionBarDetails(heading, null);
			singularAppName = getSingularName(AppConstants.OBJECT_CUSTOMERS);
			if(singularAppName != null){
				setTitle();
			}
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey",session_key));
			params.add(new VelvizaNameValuePair("searchText",searchTextEntered.trim()));
			params.add(new VelvizaNameValuePair("startIndex",""+startIndex));
			params.add(new VelvizaNameValuePair("numRecords",""+numRecords));
			params.add(new VelvizaNameValuePair("sortColumn",""));
			params.add(new VelvizaNameValuePair("objectId",""+AppConstants.OBJECT_CUSTOMERS));
			commonUtil.executeHttpCall(context, "dao/v6/customers?a=getAllBySearchText", params, this, "get", "getAllCustomerBySearchText", false, true);
		}else if("Select contactName".equals(fromobject) || "Select Contact".equals(fromobject) || "billing Contacts".equals(fromobject) || "shipping Contacts".equals(fromobject)) {
			// Contact name, billing and shipping contacts share this paged request and the
			// getAllContactsName call id.
			isViewMoreEnabled = true;
			heading = "Select Contact";
			dynamicAppName = getDynamicAppName(AppConstants.OBJECT_CONTACTS);
			velvizaHomePage.updateActionBarDetails(heading, null);
			singularAppName = getSingularName(AppConstants.OBJECT_CONTACTS);
			if(singularAppName != null){
				setTitle();
			}
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey",session_key));
			params.add(new VelvizaNameValuePair("searchText",searchTextEntered.trim()));
			params.add(new VelvizaNameValuePair("startIndex",""+startIndex));
			params.add(new VelvizaNameValuePair("numRecords",""+numRecords));
			params.add(new VelvizaNameValuePair("sortDir",""));
			params.add(new VelvizaNameValuePair("objectId",""+AppConstants.OBJECT_CONTACTS));
			commonUtil.executeHttpCall(context, "dao/v5/contacts?a=getAllContactsBySearchText", params, this, "get", "getAllContactsName", false, true);			
		}else if("Select Expense".equals(fromobject)){
			// Expenses are paged but ignore the query: searchText is always sent empty.
			isViewMoreEnabled = true;
			heading = "Select Expense";
			dynamicAppName = "Expense";
			velvizaHomePage.updateActionBarDetails(heading, null);
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey",session_key)); 
			params.add(new VelvizaNameValuePair("startIndex",""+startIndex)); 
			params.add(new VelvizaNameValuePair("numRecords",""+numRecords)); 
			// Sent empty on purpose even in a search instance, since the search box is hidden for
			// this type.
			params.add(new VelvizaNameValuePair("searchText","")); 
			commonUtil.executeHttpCall(context, "dao/v6/expensereports?a=getAllExpense", params, this, "get", "getAllExpense", false, true);		
		}else if("Select Employee".equals(fromobject) || "Select EmployeeName".equals(fromobject)
				|| fromobject.startsWith("Select Employee") ){
			// Employee lookup sends the query as query and fixes the search type and status to
			// Employee; the reply replaces the whole list.
			isViewMoreEnabled = true;
			heading = "Select Employee";
			dynamicAppName = "Employee";
			velvizaHomePage.updateActionBarDetails(heading, null);
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
			params.add(new VelvizaNameValuePair("query",searchTextEntered.trim()));
			params.add(new VelvizaNameValuePair("serachType","Employee"));
			params.add(new VelvizaNameValuePair("status","Employee"));
			commonUtil.executeHttpCall(context, "dao/employee?a=getAllEmployeesOrTeamsBySearchText", params, this, "get", "getAllEmployeesOrTeamsBySearchText", false, true);		
		}else if("Select items".equals(fromobject)){
			// Items through the generic search endpoint with a fixed objectId and offset.
			isViewMoreEnabled = true;
			heading = "Select Item";
			dynamicAppName = "Item";
			velvizaHomePage.updateActionBarDetails(heading, null);
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey",session_key));
			params.add(new VelvizaNameValuePair("startIndex",""+startIndex));
			params.add(new VelvizaNameValuePair("numRecords",""+numRecords));
			params.add(new VelvizaNameValuePair("searchText",searchTextEntered.trim()));
			params.add(new VelvizaNameValuePair("objectId","13"));
			params.add(new VelvizaNameValuePair("iDisplayStart","0"));
			params.add(new VelvizaNameValuePair("sortColumn",""));
			if("Select Orders Item".equals(fromobject)) {
				selectSearchObjectId = AppConstants.OBJECT_ORDERS;
			}
			commonUtil.executeHttpCall(context, "dao/v6/search?a=search", params, this, "get", "getInvoiceItems", false, true);		
		}else if("Select Invoice Item".equals(fromobject) || "Select Estimate Item".equals(fromobject) || "Select Workorder Item".equals(fromobject) 
				|| "Select Orders Item".equals(fromobject) || "Select Move Transactions Item".equals(fromobject) || "Select Purchase Item".equals(fromobject)
				|| "Select Receiving Item".equals(fromobject) || "Select Sales Return Item".equals(fromobject)) {
			// Line items for transactions. selectSearchObjectId set below decides the row layout,
			// and only the orders value shows the extra cells.
			isViewMoreEnabled = true;
			heading = "Select Item";
			dynamicAppName = "Item";
			velvizaHomePage.updateActionBarDetails(heading, null);
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey",session_key));
			params.add(new VelvizaNameValuePair("startIndex",""+startIndex));
			params.add(new VelvizaNameValuePair("numRecords",""+numRecords));
			params.add(new VelvizaNameValuePair("searchText",searchTextEntered.trim()));
			params.add(new VelvizaNameValuePair("iDisplayStart",""+startIndex));
			params.add(new VelvizaNameValuePair("sortColumn","creationDate"));
			if("Select Orders Item".equals(fromobject)) {
				selectSearchObjectId = AppConstants.OBJECT_ORDERS;
			}else if("Select Move Transactions Item".equals(fromobject)){
				selectSearchObjectId = AppConstants.OBJECT_MOVE_TRANSACTION;
			}else if("Select Purchase Item".equals(fromobject)){
				selectSearchObjectId = AppConstants.OBJECT_PURCHASE_ORDERS;
			}else if ("Select Sales Return Item".equals(fromobject)){
				selectSearchObjectId = AppConstants.OBJECT_SALES_RETURN;
			}
			// Sales return items are shown from the list handed in through init; no request is
			// made and no call id is sent.
			if("Select Sales Return Item".equals(fromobject)){
				if(valuesList != null && valuesList.size() > 0) {
					listData = new ListData(context, R.layout.search_select_list_item ,
							valuesList);
					commonList.setAdapter(listData);
				}else{
					noDataFound.setVisibility(View.VISIBLE);
					noDataFound.setText("No records found.");
				}
			}else {
				commonUtil.executeHttpCall(context, "dao/v6/items?a=getAllBySearchText", params, this, "get", "getInvoiceItems", false, true);
			}
		}else if("Select Warehouse".equals(fromobject) || "Select Item Warehouse".equals(fromobject)){
			// Warehouses come back in one reply; only enabled ones are kept by the handler.
			ConnectionList list = new ConnectionList();
			list.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
			commonUtil.executeHttpCall(context, "dao/v6/inventory?a=getAllwarehouses", list, this, "get", "getWarehouse", false);
		}else if("Select Supplier Item".equals(fromobject)){
			// Suppliers that stock one item, read from the itemId argument.
			heading = "Select Supplier";
			dynamicAppName = "Supplier";
			// Without an item id nothing is requested and the list stays as it was.
			if(!"".equals(itemId)){
			velvizaHomePage.updateActionBarDetails(heading, null);
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey",session_key));
			params.add(new VelvizaNameValuePair("itemId",itemId));
			commonUtil.executeHttpCall(context, "dao/supplier?a=getAllSuppliersForItem", params, this, "post", "getItemSupplier", false, true);
			}
		}else if("Select Work Order".equals(fromobject)){
			// Work orders are searched with the searchText field and isFrom CALENDAR, newest
			// first.
			heading = "Select Work Order";
			dynamicAppName = "Work Order";
			velvizaHomePage.updateActionBarDetails(heading, null);
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("searchText",searchText));
			params.add(new VelvizaNameValuePair("isFrom","CALENDAR"));
			params.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
			params.add(new VelvizaNameValuePair("numRecords", "" + numRecords));
			params.add(new VelvizaNameValuePair("sortDir","desc"));
			commonUtil.executeHttpCall(context, "dao/v6/workorders?a=getAllBySearchText", params, this, "get", "getWorkOrder", false, true);
		}else if("Select TimeSheet Project".equals(fromobject) || fromobject.startsWith("Select Customer Project") || "Select From Project".equals(fromobject) || fromobject.startsWith("Select SubProject")){
			// All these project types share one endpoint and the getTimeSheetProject call id; the
			// filters below depend on the key.
			isViewMoreEnabled = true;
			heading = "Select Project";
			dynamicAppName = "Project";
			velvizaHomePage.updateActionBarDetails(heading, null);
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("searchText",searchText));
			params.add(new VelvizaNameValuePair("objectId",String.valueOf(AppConstants.OBJECT_PROJECTS)));
			params.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
			params.add(new VelvizaNameValuePair("sortColumn", ""));
			params.add(new VelvizaNameValuePair("iDisplayStart","" + startIndex));
			params.add(new VelvizaNameValuePair("iDisplayLength", "" + numRecords));
			// "Select Customer Project_<id>" filters by customer; "Select SubProject_<id>"
			// excludes the root project through notInProjectIds, so "Select SubProject_7" sends
			// {"id":["7"]}.
			if(fromobject.startsWith("Select Customer Project")){
				params.add(new VelvizaNameValuePair("customerId",fromobject.split("_")[1]));
			}else if(fromobject.startsWith("Select SubProject")){
				String rootProjectId = fromobject.split("_")[1];
				JSONArray projectIdArray = new JSONArray();
				projectIdArray.put(rootProjectId);
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("id",projectIdArray);
				}catch (JSONException e){
					Log.d("CommonSearchSelect", "requestSearch: " + e.getMessage());
				}
				params.add(new VelvizaNameValuePair("notInProjectIds",jsonObject.toString()));
			}
			commonUtil.executeHttpCall(context, "dao/v6/projects?a=searchProjects", params, this, "get", "getTimeSheetProject", false, true);
		}else if(fromobject.startsWith("Select Project Task")){
			// Tasks of one project within a date range; no paging parameters are sent.
			isViewMoreEnabled = true;
			heading = "Select Task";
			dynamicAppName = "Task";
			velvizaHomePage.updateActionBarDetails(heading, null);
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			// fromobject must carry three values after underscores: project id, start date and end
			// date, read as split indexes 1, 2 and 3.
			params.add(new VelvizaNameValuePair("projectId",fromobject.split("_")[1]));
			params.add(new VelvizaNameValuePair("startDate",fromobject.split("_")[2]));
			params.add(new VelvizaNameValuePair("endDate",fromobject.split("_")[3]));
			params.add(new VelvizaNameValuePair("sortColumn", ""));
			commonUtil.executeHttpCall(context, "dao/v6/timesheets?a=getAllTasksByProjectIdSearchText", params, this, "get", "getProjectTask", false, true);
		}else if("Select Opportunities".equals(fromobject)){
			// Title uses "Add" wording, with the singular name when one is configured; results are
			// sorted by opportunity name.
			isViewMoreEnabled = true;
			heading = "Add Opportunities";
			dynamicAppName = getDynamicAppName(AppConstants.OBJECT_OPPORTUNITIES);
			singularAppName = getSingularName(AppConstants.OBJECT_OPPORTUNITIES);
			if(singularAppName != null){
				heading = "Add " + singularAppName;
			}
			velvizaHomePage.updateActionBarDetails(heading, null);
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("searchText",searchText));
			params.add(new VelvizaNameValuePair("sortColumn","opportunityName.sortable"));
			params.add(new VelvizaNameValuePair("sortDir", "asc"));
			params.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
			params.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_OPPORTUNITIES)));
			commonUtil.executeHttpCall(context, "dao/v6/opportunities?a=getAllOpportunitiesBySearchText", params, this, "get", "getOpportunityBySearch", false, true);
		}else if(fromobject.startsWith("Select Contract")){
			// Contracts, newest first by creation date; the handler shows a single page.
			isViewMoreEnabled = true;
			heading = "Select Contract";
			velvizaHomePage.updateActionBarDetails(heading, null);
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey",session_key));
			params.add(new VelvizaNameValuePair("searchText",searchText));
			params.add(new VelvizaNameValuePair("sortColumn","creationDate"));
			params.add(new VelvizaNameValuePair("sortDir", "desc"));
			params.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
			params.add(new VelvizaNameValuePair("numRecords", "" + numRecords));
			commonUtil.executeHttpCall(context, "dao/v6/contracts?a=searchContracts", params, this, "get", "getAllContract", false, true);
		}else if(fromobject.startsWith("Select Template") ){
			// Project templates under a fixed objectId; no query is sent and the handler shows a
			// single page.
			isViewMoreEnabled = true;
			heading = "Select Template";
			dynamicAppName = "Template";
			velvizaHomePage.updateActionBarDetails(heading, null);
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey",session_key));
			params.add(new VelvizaNameValuePair("objectId","137"));
			commonUtil.executeHttpCall(context, "dao/v6/projects?a=getAllBySearchText&ac=projects&v=1",params, this, "get", "getAllProjectTemplate", false, true);
		}else if("Reference Object".equals(fromobject) || "Select Shipment".equals(fromobject)){
			// Both types use the generic search endpoint with offset 0 in iDisplayStart.
			isViewMoreEnabled = true;
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("searchText", searchTextEntered.trim()));
			params.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
			params.add(new VelvizaNameValuePair("numRecords", "" + numRecords));
			params.add(new VelvizaNameValuePair("sortColumn", ""));
			params.add(new VelvizaNameValuePair("iDisplayStart","0"));
			String action = "referenceObject";
			// A shipment search uses the shipping and sales return ids and the call id "Select
			// Shipment"; any other reference uses the refObjectId and globalObjectId arguments and
			// the call id referenceObject.
			if("Select Shipment".equals(fromobject)) {
				JSONObject jsonObject = new JSONObject();
				try{
					jsonObject.put("objectId", AppConstants.OBJECT_SHIPPING);
					jsonObject.put("objectName","Shipping");
					params.add(new VelvizaNameValuePair("searchContext", jsonObject.toString()));
					params.add(new VelvizaNameValuePair("globalObjectId", AppConstants.OBJECT_SALES_RETURN.toString()));
					params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_SHIPPING.toString()));
					action = fromobject;
				}catch(JSONException e){
					e.printStackTrace();
				}
			}else{
				params.add(new VelvizaNameValuePair("globalObjectId", String.valueOf(globalObjectId)));
				params.add(new VelvizaNameValuePair("objectId", String.valueOf(refObjectId)));
			}
			commonUtil.executeHttpCall(context, "dao/v6/search?a=search", params, this, "get", action, false, true);
		}else if(fromobject.startsWith("Select Requirement")){
			// Requirements not yet in the project whose id follows the first underscore.
			isViewMoreEnabled = true;
			heading = "Select Requirement";
			velvizaHomePage.updateActionBarDetails(heading, null);
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("searchText", searchText));
			params.add(new VelvizaNameValuePair("notInProjectId",fromobject.split("_")[1]));
			commonUtil.executeHttpCall(context, "dao/v6/requirements?a=getAllBySearchText", params, this, "get", "getAllRequirements", false, true);
		}else if(fromobject.startsWith("Select Task")){
			// Project tasks for the project id after the first underscore; the reply is a bare
			// JSON array.
			isViewMoreEnabled = true;
			heading = "Select Task";
			velvizaHomePage.updateActionBarDetails(heading, null);
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("searchText",searchText));
			params.add(new VelvizaNameValuePair("projectId",fromobject.split("_")[1]));
			params.add(new VelvizaNameValuePair("objectId", searchText));
			params.add(new VelvizaNameValuePair("isAddTask", "true"));
			commonUtil.executeHttpCall(context, "dao/v5/projects?a=getAllProjectTasksBySearchText", params, this, "get", "getAllTasks", false, true);
		}else if("Select AffiliateCustomer".equals(fromobject)){
			// Keeps the "Select Customer" title set in onCreateView unless a singular name
			// replaces it through setTitle.
			isViewMoreEnabled = true;
			dynamicAppName = getDynamicAppName(AppConstants.OBJECT_CUSTOMERS);
			velvizaHomePage.updateActionBarDetails(heading, null);
			singularAppName = getSingularName(AppConstants.OBJECT_CUSTOMERS);
			if(singularAppName != null){
				setTitle();
			}
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("numRecords", "" + numRecords));
			params.add(new VelvizaNameValuePair("objectId", "" + AppConstants.OBJECT_CUSTOMERS));
			params.add(new VelvizaNameValuePair("searchText",searchTextEntered.trim()));
			commonUtil.executeHttpCall(context, "dao/v6/orders?a=getAllAffiliateCustomers", params, this, "get", "getAllAffiliateCustomers", false, true);
		}else if("Select TimeSheet".equals(fromobject)) {
			// One request for up to 5000 timesheets, filtered by customer when dependentId is set;
			// paging stays off.
			isViewMoreEnabled = false;
			params = new ConnectionList();
			if(dependentId != null) {
				params.add(new VelvizaNameValuePair("customerId", dependentId));
			}
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("numResults", "5000"));
			commonUtil.executeHttpCall(context, "dao/v6/invoice?a=getTimesheetsByCustomer", params, this, "get", "getTimeSheetByCustomer", false, true);
		}else if("Select TerritoryName".equals(fromobject)){
			// Territories from the server, filtered by the query.
			isViewMoreEnabled = false;
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey",session_key));
			params.add(new VelvizaNameValuePair("query",searchTextEntered.trim()));
			commonUtil.executeHttpCall(context, "dao/customer?a=getTerritories", params, this, "get", "getTerritoryList", false, true);
		}else if("Select PO".equals(fromobject)){
			// Purchase orders with a fixed page size of 25, newest first.
			isViewMoreEnabled = false;
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
			params.add(new VelvizaNameValuePair("numRecords",String.valueOf(25)));
			params.add(new VelvizaNameValuePair("iDisplayLength",String.valueOf(25)));
			params.add(new VelvizaNameValuePair("objectId",AppConstants.OBJECT_PURCHASE_ORDERS.toString()));
			params.add(new VelvizaNameValuePair("searchText",searchText));
			params.add(new VelvizaNameValuePair("startIndex",String.valueOf(startIndex)));
			params.add(new VelvizaNameValuePair("iDisplayStart",String.valueOf(startIndex)));
			params.add(new VelvizaNameValuePair("sortDir","desc"));
			params.add(new VelvizaNameValuePair("sortColumnType","Standard"));
			commonUtil.executeHttpCall(context, "dao/v6/purchaseorders?a=getAllBySearchText", params, this, "get", "getPOSearchList", false, true);
		}else if("Select Order".equals(fromobject) || "Select Invoice".equals(fromobject)){
			// Orders and invoices share the parameters; invoices switch the endpoint and call id
			// and add isFromReports N.
			isViewMoreEnabled = false;
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
			params.add(new VelvizaNameValuePair("numRecords",String.valueOf(25)));
			params.add(new VelvizaNameValuePair("iDisplayLength",String.valueOf(25)));
			params.add(new VelvizaNameValuePair("searchText",searchText));
			params.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
			params.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
			params.add(new VelvizaNameValuePair("sortColumnType",""));
			params.add(new VelvizaNameValuePair("sortColumn",""));
			String action = "dao/v6/salesreturns?a=getOrdersStatusBySearchText";
			String callId = "getOrderSearchList";
			if("Select Invoice".equals(fromobject)){
				params.add(new VelvizaNameValuePair("isFromReports","N"));
				action = "dao/v6/invoice?a=getAllInvoicesByStatus";
				callId = "getInvoiceSearchList";
			}
			commonUtil.executeHttpCall(context, action, params, this, "get", callId, false, true);
		}else if("Parent Property".equals(fromobject)){
			// Properties through the generic search endpoint, restricted to parent properties.
			isViewMoreEnabled = true;
			heading = "Select Property";
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("objectId",String.valueOf(AppConstants.OBJECT_PROPERTIES));
				jsonObject.put("objectName","Property");
				JSONObject searchContext = new JSONObject();
				// searchParamValues inside searchContext carries the parent-property flag.
				searchContext.put("isParentProperty","isParentProperty");
				jsonObject.put("searchParamValues",searchContext);
			} catch (JSONException e) {
				Log.d("CommonSearchSelect", "requestSearch: "+ e.getMessage());
			}
			velvizaHomePage.updateActionBarDetails(heading, null);
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("startIndex","" + startIndex));
			params.add(new VelvizaNameValuePair("numRecords","" + numRecords));
			params.add(new VelvizaNameValuePair("searchText", searchTextEntered.trim()));
			params.add(new VelvizaNameValuePair("objectId",AppConstants.OBJECT_PROPERTIES.toString()));
			params.add(new VelvizaNameValuePair("globalObjectId",AppConstants.OBJECT_PROPERTIES.toString()));
			params.add(new VelvizaNameValuePair("searchContext",String.valueOf(jsonObject)));
			params.add(new VelvizaNameValuePair("iDisplayStart","0"));
			params.add(new VelvizaNameValuePair("sortColumn",""));
			commonUtil.executeHttpCall(context, "dao/v6/search?a=search", params, this, "get", "getParentProperty", false, true);
		}else if("Select Pricing".equals(fromobject) || "Select Item Pricing".equals(fromobject)){
			// Price lists through the generic search endpoint, scoped by globalObjectId.
			isViewMoreEnabled = true;
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("globalObjectId", String.valueOf(globalObjectId)));
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("searchText", searchTextEntered.trim()));
			params.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_PRICING)));
			params.add(new VelvizaNameValuePair("startIndex","" + startIndex));
			params.add(new VelvizaNameValuePair("numRecords","" + numRecords));
			params.add(new VelvizaNameValuePair("sortColumn",""));
			params.add(new VelvizaNameValuePair("sortColumnType",""));
			params.add(new VelvizaNameValuePair("iDisplayStart","0"));
			// Only invoice, order and estimate callers add the item and account context;
			// refObjectRefId is sent as accountId here.
			if(globalObjectId == AppConstants.OBJECT_INVOICE || globalObjectId == AppConstants.OBJECT_ORDERS || globalObjectId == AppConstants.OBJECT_ESTIMATES){
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("objectId", String.valueOf(AppConstants.OBJECT_PRICING));
					jsonObject.put("objectName", "Pricing");
					// itemId must parse as a long when non-empty; Long.parseLong throws
					// NumberFormatException otherwise.
					if(itemId!=null && !"".equals(itemId)) {
						jsonObject.put("itemId", Long.parseLong(itemId));
					}
				} catch (JSONException e) {
					Log.d("CommonSearchSelect", "requestSearch: "+ e.getMessage());
				}
				// optString gives "" when no itemId was put, so searchContext[itemId] is then sent
				// empty.
				params.add(new VelvizaNameValuePair("searchContext[itemId]", jsonObject.optString("itemId")));
				params.add(new VelvizaNameValuePair("searchContext[objectName]", jsonObject.optString("objectName")));
				params.add(new VelvizaNameValuePair("searchContext[objectId]", jsonObject.optString("objectId")));
				params.add(new VelvizaNameValuePair("accountId", refObjectRefId));
			}
			commonUtil.executeHttpCall(context,"dao/v6/search?a=search", params, this, "get", "getPricingList", false, true);
		}
	}
	/**
	 * Result of the add-campaign form. Only "campaignName" is handled. "&lt;" in the name is
	 * turned back into "<" before the pick is returned, and the form is popped.
	 */
	@Override
	public void onCommonDialogResponse(String response, String name, boolean isEdited) {
		try{
			if(response != null){
				if("campaignName".equals(name)){
					JSONObject jsonObject = new JSONObject(response);
					callback.onObjectSelect(jsonObject.optString("campaignId"), AppCommonUtil.replaceAllCharacters(jsonObject.optString("name"), "&lt;", "<"),fromobject,"N", isEdited, null, null);
					getFragmentManager().popBackStack();
				}
			}
		}catch(JSONException exception){
			logger.log("CommonSearchSelect", "onCommonDialogResponse",exception.getMessage());
		}
	}

	@Override
	public void onResume() {
		// Leaves at once when opened with fromobject CreateCustomer or ContactsCreate, before the
		// superclass resume runs.
		if("CreateCustomer".equals(fromobject) || "ContactsCreate".equals(fromobject)){
			getFragmentManager().popBackStack();
		}
		super.onResume();
	}

	/**
	 * Entry point for every reply, with callId choosing the parser. Replies that arrive while the
	 * fragment is not visible are dropped apart from removing the progress overlay. Each list
	 * parser maps JSON rows to a DropDown with id, name and the raw JSON as object data, toggles
	 * the empty notice, and replaces or extends the list.
	 */
	@Override
	public void onHttpResponse(String response, String callId) throws JSONException {
		// A settings update repeats what started it: the search with the current query, or
		// createAction when add-new was pressed.
		if("Settings Updated".equals(response)){
			if (isVisible()) {
				isSettingsModified = true;
				if (!isAddNewClicked) {
					requestSearch(searchText);
				} else {
					createAction();
				}
			}
		}else if(response != null){
			if(isVisible()) {
				// Search instances show a result label above the list; the default text is the
				// plain search-results string.
				if (isSearch) {
					String searchResults = context.getResources().getString(R.string.search_results);
					// Campaign results are labelled with the campaigns string.
					if ("Select Campaign".equals(fromobject)) {
						searchResults = context.getResources().getString(R.string.campaigns) + " " + context.getResources().getString(R.string.search_results);
					} else {
						// Customer types use the configured plural name when known, else the
						// customers string, followed by the search-results string.
						if ("Parent Customer".equals(fromobject) || "Select Customer".equals(fromobject)
								|| "Select CustomerName".equals(fromobject) || "Select AffiliateCustomer".equals(fromobject) || "Select Project Customer".equals(fromobject)) {
							if(dynamicAppName == null) {
								dynamicAppName = context.getResources().getString(R.string.customers_string);
							}
							searchResults = dynamicAppName + " " + context.getResources().getString(R.string.search_results);
						} else if ("Select Supplier".equals(fromobject) || "Select supplierName".equals(fromobject)) {
							searchResults = context.getResources().getString(R.string.suppliers) + " " + context.getResources().getString(R.string.search_results);
						} else if ("Contacts".equals(fromobject) || fromobject.startsWith("Customer Contacts")
								|| fromobject.startsWith("Select contactName") || fromobject.startsWith("Expense Customer Contacts")
								|| fromobject.startsWith("Opportunity Customer Contact")) {
							if(dynamicAppName == null) {
								dynamicAppName = context.getResources().getString(R.string.contacts_string);
							}
							searchResults = dynamicAppName + " " + context.getResources().getString(R.string.search_results);
						} else if ("Select Project".equals(callId) || "Select TimeSheet Project".equals(callId) || callId.startsWith("Select Customer Project") 
								|| "Select From Project".equals(callId) || callId.startsWith("Select SubProject")) {
							searchResults = context.getResources().getString(R.string.projects) + " " + context.getResources().getString(R.string.search_results);
						} else if ("Select Item".equals(callId) || "Select Invoice Item".equals(callId) || "Select Estimate Item".equals(callId) || "Select Workorder Item".equals(callId)
								|| "Select Purchase Item".equals(callId) || "Select Orders Item".equals(callId) || "Select Sales Return Item".equals(fromobject)) {
							searchResults = context.getResources().getString(R.string.items) + " " + context.getResources().getString(R.string.search_results);
						} else if ("Select Case".equals(callId)) {
							if (dynamicAppName == null) {
								dynamicAppName = context.getResources().getString(R.string.cases);
							}
							searchResults = dynamicAppName + " " + context.getResources().getString(R.string.search_results);
						} else if ("Reference Object".equals(fromobject)) {
							searchResults = refObjectName + " " + searchResults;
						} else if ("Select Competitor".equals(callId)) {
							searchResults = context.getResources().getString(R.string.competitor) + " " + context.getResources().getString(R.string.search_results);
						}else if("Parent Property".equals(fromobject)){
							searchResults = "Property " + context.getResources().getString(R.string.search_results);
						}
					}
					tvSearchLabel.setText(searchResults);
					tvSearchLabel.setVisibility(View.VISIBLE);
					searchHeaderDivider.setVisibility(View.VISIBLE);
				}
				// Campaign names have "&lt;" turned back into "<". getJSONArray throws a
				// JSONException, which onHttpResponse declares, when data is missing.
				if ("getCampaign".equals(callId)) {
					JSONObject obj = new JSONObject(response);
					JSONArray dataArray = obj.getJSONArray("data");
					valuesList = new ArrayList<DropDown>();
					if (dataArray.length() != 0) {
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText("No campaigns found.");
					}
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject custobj = dataArray.getJSONObject(i);
						DropDown itemDetails = new DropDown();
						itemDetails.setId(custobj.has("campaignId") ? custobj
								.getString("campaignId") : "");
						itemDetails.setName(custobj.has("name") ? custobj
								.getString("name").replaceAll("&lt;", "<") : "");
						itemDetails.setObjectData(custobj);
						valuesList.add(itemDetails);
					}
					listData = new ListData(context, R.layout.firmlist_row_items,
							valuesList);
					commonList.setAdapter(listData);
				} else if ("getCustomer".equals(callId)) {
					JSONObject customerObj = new JSONObject(response);
					countOfRecords = customerObj.has("countOfRecords") ? customerObj.getInt("countOfRecords") : 0;
					JSONArray customerArray = customerObj.optJSONArray("data");
					if (customerArray != null) {
						// First page or new query: start a fresh list. Later page: append to the
						// list the adapter already wraps.
						if (!isViewMore) {
							valuesList = new ArrayList<DropDown>();
						}
						if(dynamicAppName == null) {
							dynamicAppName = context.getResources().getString(R.string.customers_string);
						}
						if (customerArray.length() != 0) {
							noDataFound.setVisibility(View.GONE);
							tvSettingsMessage.setVisibility(View.GONE);
						} else {
							if (isFromCompetitor) {
								noDataFound.setText("No Competitors found.");
							} else {
								// Example: dynamicAppName "Customers" gives "No customers found."
								noDataFound.setText("No " + dynamicAppName.toLowerCase() + " found.");
							}
							noDataFound.setVisibility(View.VISIBLE);
						}
						for (int i = 0; i < customerArray.length(); i++) {
							JSONObject custobj = customerArray.getJSONObject(i);
							DropDown itemDetails = new DropDown();
							itemDetails.setId(custobj.has("id") ? custobj.getString("id") : "");
							itemDetails.setName(custobj.has("customerName") ? custobj.getString("customerName") : "");
							itemDetails.setObjectData(custobj);
							valuesList.add(itemDetails);
						}
						// A new adapter on a first page; on later pages only a notify, because
						// ListData holds the same list object as valuesList.
						if (!isViewMore) {
							listData = new ListData(context, R.layout.firmlist_row_items,
									valuesList);
							commonList.setAdapter(listData);
						} else {
							if (listData != null) {
								listData.notifyDataSetChanged();
							}
						}
					}
					// Clears the paging gate so the next scroll to the bottom may fetch more.
					isCalled = false;
				} else if ("getSuppliersSearchList".equals(callId)) {
					JSONObject suppliersObj = new JSONObject(response);
					JSONArray suppliersArray = suppliersObj.optJSONArray("data");
					if (suppliersArray.length() != 0) {
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText("No suppliers found.");
						if ("".equals(searchText)) {
							tvSettingsMessage.setVisibility(View.VISIBLE);
						} else {
							tvSettingsMessage.setVisibility(View.GONE);
						}
					}
					valuesList = new ArrayList<DropDown>();
					for (int i = 0; i < suppliersArray.length(); i++) {
						JSONObject custobj = suppliersArray.getJSONObject(i);
						DropDown itemDetails = new DropDown();
						itemDetails.setId(custobj.has("supplierId") ? custobj
								.getString("supplierId") : "");
						itemDetails.setName(custobj.has("supplierName") ? custobj
								.getString("supplierName") : "");
						itemDetails.setObjectData(custobj);
						valuesList.add(itemDetails);
					}
					listData = new ListData(context, R.layout.firmlist_row_items,
							valuesList);
					commonList.setAdapter(listData);

				} else if ("Supplier Contacts".equals(callId)) {
					JSONObject obj = new JSONObject(response);
					JSONArray contactsArray = obj.optJSONArray("data");
					if (contactsArray.length() != 0) {
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText("No Contacts found.");
						if("".equals(searchText)){
							tvSettingsMessage.setVisibility(View.VISIBLE);
						}else{
							tvSettingsMessage.setVisibility(View.GONE);
						}
					}
					valuesList = new ArrayList<DropDown>();
					for (int i = 0; i < contactsArray.length(); i++) {
						JSONObject contactObj = contactsArray.getJSONObject(i);
						String contactId = contactObj.has("contactId") ? contactObj.getString("contactId") : "";
						String firstName = contactObj.has("firstName") ? contactObj.getString("firstName") : "";
						String lastName = contactObj.has("lastName") ? contactObj.getString("lastName") : "";
						DropDown itemDetails = new DropDown();
						itemDetails.setId(contactId);
						// A contact with only a first name gets that name alone, since trim
						// removes the joining space.
						itemDetails.setName((firstName + " " + lastName).trim());
						itemDetails.setObjectData(contactObj);
						valuesList.add(itemDetails);
					}
					listData = new ListData(context, R.layout.firmlist_row_items,
							valuesList);
					commonList.setAdapter(listData);
				} else if ("getAllContactsBySearchText".equals(callId)) {
					JSONObject obj = new JSONObject(response);
					countOfRecords = obj.has("countOfRecords") ? obj.getInt("countOfRecords") : 0;
					JSONArray contactsArray = obj.getJSONArray("contacts");
					if (!isViewMore) {
						valuesList = new ArrayList<DropDown>();
					}
					if(dynamicAppName == null) {
						dynamicAppName = context.getResources().getString(R.string.contacts_string);
					}
					if (contactsArray.length() != 0) {
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText("No " + dynamicAppName.toLowerCase() + " found.");
					}
					for (int i = 0; i < contactsArray.length(); i++) {
						JSONObject contactObj = contactsArray.getJSONObject(i);
						String contactId = contactObj.has("contactId") ? contactObj.getString("contactId") : "";
						String firstName = contactObj.has("firstName") ? contactObj.getString("firstName") : "";
						String lastName = contactObj.has("lastName") ? contactObj.getString("lastName") : "";
						DropDown itemDetails = new DropDown();
						itemDetails.setId(contactId);
						itemDetails.setName((firstName + " " + lastName).trim());
						itemDetails.setObjectData(contactObj);
						valuesList.add(itemDetails);
					}
					if (!isViewMore) {
						listData = new ListData(context, R.layout.firmlist_row_items,
								valuesList);
						commonList.setAdapter(listData);
					} else {
						if (listData != null) {
							listData.notifyDataSetChanged();
						}
					}
					isCalled = false;
				}else if ("getAllCasesBySearchText".equals(callId)) {
					JSONObject obj = new JSONObject(response);
					countOfRecords = obj.has("countOfRecords") ? obj.getInt("countOfRecords") : 0;
					JSONArray contactsArray = obj.optJSONArray("data");
					if (!isViewMore) {
						valuesList = new ArrayList<DropDown>();
					}
					if(dynamicAppName == null) {
						dynamicAppName = context.getResources().getString(R.string.cases);
					}
					if (contactsArray.length() != 0) {
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText("No " + dynamicAppName.toLowerCase() + " found.");
					}
					for (int i = 0; i < contactsArray.length(); i++) {
						JSONObject contactObj = contactsArray.getJSONObject(i);
						String caseId = contactObj.has("caseId") ? contactObj.getString("caseId") : "";
						String caseNumber = contactObj.has("caseNumber") ? contactObj.getString("caseNumber") : "";
						DropDown itemDetails = new DropDown();
						itemDetails.setId(caseId);
						itemDetails.setName(caseNumber);
						itemDetails.setObjectData(contactObj);
						valuesList.add(itemDetails);
					}
					if (!isViewMore) {
						listData = new ListData(context, R.layout.firmlist_row_items,
								valuesList);
						commonList.setAdapter(listData);
					} else {
						if(listData != null){
							listData.notifyDataSetChanged();
						}
							
					}
					isCalled = false;
				}else if("getAllSalesOrderBySearchText".equals(callId)) {
					JSONObject obj=new JSONObject(response);
					countOfRecords = obj.has("iTotalRecords") ? obj
							.getInt("iTotalRecords") : 0;
					JSONArray dataArray = obj.getJSONArray("aaData");
					if (!isViewMore) {
						valuesList = new ArrayList<DropDown>();
					}
					if (dataArray.length() != 0) {
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText("No orders found.");
					}
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject customerObj = dataArray.getJSONObject(i);
						String accountid = customerObj.has("orderId") ? customerObj.getString("orderId") : "";
						String accountname = customerObj.has("orderNumber") ? customerObj.getString("orderNumber") : "";

						DropDown itemDetails = new DropDown();
						itemDetails.setId(accountid);
						itemDetails.setName(accountname.trim());
						itemDetails.setObjectData(customerObj);
						valuesList.add(itemDetails);

					}
					if (!isViewMore) {
						listData = new ListData(context, R.layout.firmlist_row_items,
								valuesList);
						commonList.setAdapter(listData);
					} else {
						if(listData != null){
							listData.notifyDataSetChanged();
						}

					}
					isCalled = false;
				}else if ("getExpenseCustomerContacts".equals(callId) || "getInvoiceCustomerContacts".equals(callId)) {
					JSONObject obj = new JSONObject(response);
					countOfRecords = obj.has("countOfRecords") ? obj.getInt("countOfRecords") : 0;
					JSONArray contactsArray = obj.getJSONArray("data");
					if (!isViewMore) {
						valuesList = new ArrayList<DropDown>();
					}
					if(dynamicAppName == null) {
						dynamicAppName = context.getResources().getString(R.string.contacts_string);
					}
					if (contactsArray.length() != 0) {
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText("No " + dynamicAppName.toLowerCase() + " found.");
					}
					for (int i = 0; i < contactsArray.length(); i++) {
						JSONObject contactObj = contactsArray.getJSONObject(i);
						String contactId = contactObj.has("contactId") ? contactObj.getString("contactId") : "";
						String firstName = contactObj.has("firstName") ? contactObj.getString("firstName") : "";
						String lastName = contactObj.has("lastName") ? contactObj.getString("lastName") : "";
						DropDown itemDetails = new DropDown();
						itemDetails.setId(contactId);
						itemDetails.setName((firstName + " " + lastName).trim());
						itemDetails.setObjectData(contactObj);
						valuesList.add(itemDetails);
					}
					if (!isViewMore) {
						listData = new ListData(context, R.layout.firmlist_row_items,
								valuesList);
						commonList.setAdapter(listData);
					} else {
						if (listData != null) {
							listData.notifyDataSetChanged();
						}
					}
					isCalled = false;
				}else if("getAccessToAppLinkAction_Customers".equals(callId)) {
					if ("true".equals(response)) {
						FragmentTransaction ft = getFragmentManager().beginTransaction();
						ft.hide(this);
						CustomerCreate customerCreate = new CustomerCreate();
						Bundle bundle = new Bundle();
						bundle.putString("actionType", "AddCustomer");
						bundle.putString("fragmentName",getTag());
						bundle.putString("analytics_screenName", analyticsScreenName);
						// Affiliate picks ask the form to create an affiliate customer.
						if("Select AffiliateCustomer".equals(fromobject)){
							bundle.putBoolean("isAffiliate",true);
						}
						customerCreate.setArguments(bundle);
						ft.add(R.id.fl_right_container, customerCreate, getResources().getString(R.string.create_customer)).addToBackStack(getResources().getString(R.string.create_customer));
						ft.commit();
					} else {
						AlertDialogUtil alert = new AlertDialogUtil();
						ProgressOverlay.removeProgress();
						alert.alertDialogBuilder(context, "Alert",
								"You don't access to perform this action.", 1, null, null, 0, null);
					}
				}else if("getAccessToAppLinkAction_Contacts".equals(callId)){
					if ("true".equals(response)) {
						FragmentTransaction ft = getFragmentManager().beginTransaction();
						ft.hide(this);
						Bundle bundle = new Bundle();
						ContactCreate contactCreate = new ContactCreate();
						bundle.putString("actionType", "AddContact");
						bundle.putString("analytics_screenName", analyticsScreenName);
						bundle.putString("dependentObjectRefId", dependentId);
						bundle.putString("dependentObjectRefName", dependentObjectRefName);
						bundle.putString("fragmentName",getTag());
						contactCreate.setArguments(bundle);
						ft.add(R.id.fl_right_container, contactCreate, getResources().getString(R.string.create_contact)).addToBackStack(getResources().getString(R.string.create_contact));
						ft.commit();
					} else {
						AlertDialogUtil alert=new AlertDialogUtil();
						ProgressOverlay.removeProgress();
						alert.alertDialogBuilder(context,"Alert",
								"You don't access to perform this action.", 1, null, null, 0,null);
					}
						
					
				}else if ("getAllProjectsBySearchText".equals(callId)) {
					JSONObject obj = new JSONObject(response);
					countOfRecords = obj.has("countOfRecords") ? obj.getInt("countOfRecords") : 0;
					JSONArray contactsArray = obj.getJSONArray("data");
					if (!isViewMore) {
						valuesList = new ArrayList<DropDown>();
					}
					if (contactsArray.length() != 0) {
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText("No projects found.");
					}
					for (int i = 0; i < contactsArray.length(); i++) {
						JSONObject contactObj = contactsArray.getJSONObject(i);
						String contactId = contactObj.has("id") ? contactObj.getString("id") : "";
						String firstName = contactObj.has("name") ? contactObj.getString("name") : "";
						DropDown itemDetails = new DropDown();
						itemDetails.setId(contactId);
						itemDetails.setName(firstName);
						itemDetails.setObjectData(contactObj);
						valuesList.add(itemDetails);
					}
					if (!isViewMore) {
						listData = new ListData(context, R.layout.firmlist_row_items,
								valuesList);
						commonList.setAdapter(listData);
					} else {
						if(listData != null){
							listData.notifyDataSetChanged();
						}
								
					}
					isCalled = false;
				}else if ("getItemList".equals(callId)) {
					JSONObject obj = new JSONObject(response);
					countOfRecords = obj.has("iTotalRecords") ? obj
							.getInt("iTotalRecords") : 0;
					JSONArray contactsArray = obj.getJSONArray("aaData");
					if (!isViewMore) {
						valuesList = new ArrayList<DropDown>();
					}
					if (contactsArray.length() != 0) {
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText("No items found.");
					}
					for (int i = 0; i < contactsArray.length(); i++) {
						JSONObject contactObj = contactsArray.getJSONObject(i);
						String contactId = contactObj.has("itemId") ? contactObj.getString("itemId") : "";
						String firstName = contactObj.has("itemName") ? contactObj.getString("itemName") : "";

						DropDown itemDetails = new DropDown();
						itemDetails.setId(contactId);
						itemDetails.setName(firstName);
						itemDetails.setObjectData(contactObj);
						valuesList.add(itemDetails);
					}
					if (!isViewMore) {
						listData = new ListData(context, R.layout.firmlist_row_items,
								valuesList);
						commonList.setAdapter(listData);
					} else {
						listData.notifyDataSetChanged();
					}
					isCalled = false;
				} else if ("getSearchSuppliers".equals(callId)) {
					JSONObject suppliersObj = new JSONObject(response);
					countOfRecords = suppliersObj.has("countOfRecords") ? suppliersObj
							.getInt("countOfRecords") : 0;
					JSONArray suppliersArray = suppliersObj.getJSONArray("data");
					if (!isViewMore) {
						valuesList = new ArrayList<DropDown>();
					}
					if (suppliersArray.length() != 0) {
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText("No supplier found.");
					}
					for (int i = 0; i < suppliersArray.length(); i++) {
						JSONObject custobj = suppliersArray.getJSONObject(i);
						String accountid = custobj.has("supplierId") ? custobj.getString("supplierId") : "";
						String accountname = custobj.has("supplierName") ? custobj.getString("supplierName") : "";

						DropDown itemDetails = new DropDown();
						itemDetails.setId(accountid);
						itemDetails.setName(accountname);
						itemDetails.setObjectData(custobj);
						valuesList.add(itemDetails);

					}
					if (!isViewMore) {
						listData = new ListData(context, R.layout.firmlist_row_items,
								valuesList);
						commonList.setAdapter(listData);
					} else {
						if(listData != null){
							listData.notifyDataSetChanged();
						}

					}
					isCalled = false;
				} else if ("getAllCustomerBySearchText".equals(callId) || "getAllAffiliateCustomers".equals(callId)) {
					JSONObject customerObj = new JSONObject(response);
					countOfRecords = customerObj.has("countOfRecords") ? customerObj.getInt("countOfRecords") : 0;
					JSONArray customerArray = customerObj.getJSONArray("data");
					if (!isViewMore) {
						valuesList = new ArrayList<DropDown>();
					}
					if(dynamicAppName == null) {
						dynamicAppName = context.getResources().getString(R.string.customers_string);
					}
					if (customerArray.length() != 0) {
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText("No " + dynamicAppName.toLowerCase() + " found.");
					}
					for (int i = 0; i < customerArray.length(); i++) {
						JSONObject custobj = customerArray.getJSONObject(i);
						String accountid = custobj.has("customerId") ? custobj.getString("customerId") : "";
						String accountname = custobj.has("customerName") ? custobj.getString("customerName") : "";

						DropDown itemDetails = new DropDown();
						itemDetails.setId(accountid);
						itemDetails.setName(accountname);
						itemDetails.setObjectData(custobj);
						valuesList.add(itemDetails);
					}
					if (!isViewMore) {
						listData = new ListData(context, R.layout.firmlist_row_items,
								valuesList);
						commonList.setAdapter(listData);
					} else {
						if(listData != null){
							listData.notifyDataSetChanged();
						}

					}
					isCalled = false;
				}else if ("getAllContactsName".equals(callId)) {
					JSONObject contactObj = new JSONObject(response);
					countOfRecords = contactObj.has("countOfRecords") ? contactObj.getInt("countOfRecords") : 0;
					JSONArray contactArray = contactObj.getJSONArray("data");
					if (!isViewMore) {
						valuesList = new ArrayList<DropDown>();
					}
					if(dynamicAppName == null) {
						dynamicAppName = context.getResources().getString(R.string.contacts_string);
					}
					if (contactArray.length() != 0) {
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText("No " + dynamicAppName.toLowerCase() + " found.");
					}
					for (int i = 0; i < contactArray.length(); i++) {
						JSONObject conObj = contactArray.getJSONObject(i);
						String contactId = conObj.has("contactId") ? conObj.getString("contactId") : "";
						String firstName = conObj.has("firstName") ? conObj.getString("firstName") : "";
						String lastName = conObj.has("lastName") ? conObj.getString("lastName") : "";

						DropDown itemDetails = new DropDown();
						itemDetails.setId(contactId);
						itemDetails.setName((firstName + " " + lastName).trim());
						itemDetails.setObjectData(conObj);
						valuesList.add(itemDetails);
					}
					if (!isViewMore) {
						listData = new ListData(context, R.layout.firmlist_row_items,
								valuesList);
						commonList.setAdapter(listData);
					} else {
						if(listData != null){
							listData.notifyDataSetChanged();
						}

					}
					isCalled = false;
				}else if ("getAllExpense".equals(callId)) {
					JSONObject jsonObj = new JSONObject(response);
					countOfRecords = jsonObj.has("countOfRecords") ? jsonObj.getInt("countOfRecords") : 0;
					JSONArray jsonArray = jsonObj.getJSONArray("data");
					if (!isViewMore) {
						valuesList = new ArrayList<DropDown>();
					}
					if (jsonArray.length() != 0) {
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText("No expense found.");
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						String expenseId = jsonObject.has("id") ? jsonObject.getString("id") : "";
						String expenseName = jsonObject.has("expenseName") ? jsonObject.getString("expenseName") : "";
						DropDown itemDetails = new DropDown();
						itemDetails.setId(expenseId);
						itemDetails.setName(expenseName);
						itemDetails.setObjectData(jsonObject);
						valuesList.add(itemDetails);
					}
					if (!isViewMore) {
						listData = new ListData(context, R.layout.firmlist_row_items,
								valuesList);
						commonList.setAdapter(listData);
					} else {
						if(listData != null){
							listData.notifyDataSetChanged();
						}

					}
					isCalled = false;
				}else if ("getInvoiceItems".equals(callId)) {
					JSONObject jsonObj = new JSONObject(response);
					countOfRecords = jsonObj.has("countOfRecords") ? jsonObj.getInt("countOfRecords") : 0;
					JSONArray jsonArray = jsonObj.getJSONArray("data");
					if (!isViewMore) {
						valuesList = new ArrayList<DropDown>();
					}
					if (jsonArray.length() != 0) {
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText("No Item found.");
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						String itemId = jsonObject.has("itemId") ? jsonObject.getString("itemId") : "";
						String itemName = jsonObject.has("itemName") ? jsonObject.optString("itemName") : "";
						String itemPrice = jsonObject.has("itemPrice") ? jsonObject.optString("itemPrice") : "";
						String currencyCode = jsonObject.optString("currencyCode") ;
						// Example: itemPrice "10" and currencyCode "USD" give "10 USD"; optString
						// yields "" for a missing code, leaving "10 ".
						itemPrice = itemPrice + " " + currencyCode;
						String subject = "";
						JSONArray categories = jsonObject.optJSONArray("categories");
						if(categories != null && categories.length() > 0){
							JSONObject jsonObj1 = categories.optJSONObject(0);
							if(jsonObj1 != null){
								subject = jsonObj1.optString("name");
							}
						}
						String quantityToTransact = jsonObject.has("availableQuantityToTransact") ? jsonObject.optString("availableQuantityToTransact") : "-";

						DropDown itemDetails = new DropDown();
						itemDetails.setId(itemId);
						itemDetails.setName(itemName);
						itemDetails.setType(subject);
						itemDetails.setTypeCode(itemPrice);
						itemDetails.setSubject(quantityToTransact);
						itemDetails.setObjectData(jsonObject);
						valuesList.add(itemDetails);
					}
					if (!isViewMore) {
						// Item lists use the four-cell row, though ListData only fills the extra
						// cells for the orders id.
						listData = new ListData(context, R.layout.search_select_list_item,
								valuesList);
						commonList.setAdapter(listData);
					} else {
						if(listData != null){
							listData.notifyDataSetChanged();
						}

					}
					isCalled = false;
				}
				else if ("getItemSupplier".equals(callId)) {
					JSONArray suppliersArray = new JSONArray(response);
					valuesList = new ArrayList<DropDown>();
					if (suppliersArray.length() != 0) {

						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText(R.string.no_supplier_found);
					}
					for (int i = 0; i < suppliersArray.length(); i++) {
						JSONObject suppliersObj = suppliersArray.getJSONObject(i);
						DropDown itemDetails = new DropDown();
						itemDetails.setId(suppliersObj.has("supplierId") ? suppliersObj.getString("supplierId") : "");
						itemDetails.setName(suppliersObj.has("supplierName") ? suppliersObj.getString("supplierName").replaceAll("&lt;", "<") : "");
						itemDetails.setObjectData(suppliersObj);
						valuesList.add(itemDetails);
					}
					listData = new ListData(context, R.layout.firmlist_row_items,
							valuesList);
					commonList.setAdapter(listData);
				} else if ("Select Shipment".equals(callId) || "getOrderSearchList".equals(callId) || "getInvoiceSearchList".equals(callId) ) {
					JSONObject obj = new JSONObject(response);
					countOfRecords = obj.has("countOfRecords") ? obj.getInt("countOfRecords") : 0;
					JSONArray dataArray = obj.getJSONArray("data");
					if (!isViewMore) {
						valuesList = new ArrayList<DropDown>();
					}
					if (dataArray.length() != 0) {
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText("No records found.");
					}
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject object = dataArray.getJSONObject(i);
						String orderId = "";
						String orderNumber = "";
						if("Select Shipment".equals(callId)) {
							orderId = object.has("inventoryTransactionId") ? object.getString("inventoryTransactionId") : "";
							orderNumber = object.has("inventoryTransactionNumber") ? object.getString("inventoryTransactionNumber") : "";
						}else if("getOrderSearchList".equals(callId)){
							orderId = object.has("orderId") ? object.getString("orderId") : "";
							orderNumber = object.has("orderNumber") ? object.getString("orderNumber") : "";
						}else{
							orderId = object.has("id") ? object.getString("id") : "";
							orderNumber = object.has("invoiceNumber") ? object.getString("invoiceNumber") : "";
						}
						DropDown itemDetails = new DropDown();
						itemDetails.setId(orderId);
						itemDetails.setName(orderNumber);
						itemDetails.setObjectData(object);
						valuesList.add(itemDetails);
					}
					if (!isViewMore) {
						listData = new ListData(context,R.layout.firmlist_row_items, valuesList);
						commonList.setAdapter(listData);
					} else {
						if(listData != null){
							listData.notifyDataSetChanged();
						}

					}
					isCalled = false;
				}else if ("referenceObject".equals(callId)) {
					JSONObject obj = new JSONObject(response);
					countOfRecords = obj.has("countOfRecords") ? obj.getInt("countOfRecords") : 0;
					JSONArray dataArray = obj.optJSONArray("data");
					// Example: refObjectName "Projects" gives "No projects found".
					String noDataFoundMsg = "No " + refObjectName.toLowerCase() + " found";
					if (!isViewMore) {
						valuesList = new ArrayList<DropDown>();
					}
					if (dataArray != null) {
						if (dataArray.length() != 0) {
							noDataFound.setVisibility(View.GONE);
							tvSettingsMessage.setVisibility(View.GONE);
						} else {
							noDataFound.setVisibility(View.VISIBLE);
							noDataFound.setText(noDataFoundMsg);
						}
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject object = dataArray.getJSONObject(i);
							String id = refObjectRefId;
							String name = refObjectRefName;
							String objectData = object.optString(id, null);
							String objectData1 = object.optString(name, null);
							DropDown itemDetails = new DropDown();
							itemDetails.setId(objectData);
							if (objectData1 != null) {
								itemDetails.setName(objectData1.trim());
							}
							itemDetails.setObjectData(object);
							valuesList.add(itemDetails);
						}
						if (!isViewMore) {
							listData = new ListData(context, R.layout.firmlist_row_items,
									valuesList);
							commonList.setAdapter(listData);
						} else {
							if (listData != null) {
								listData.notifyDataSetChanged();
							}
						}
						// Only a reply with a data array clears isCalled.
						isCalled = false;
					}
				}else if ("getWorkOrder".equals(callId)) {
					JSONObject obj = new JSONObject(response);
					countOfRecords = obj.has("countOfRecords") ? obj.getInt("countOfRecords") : 0;
					JSONArray servicesArray = obj.getJSONArray("data");
					if (!isViewMore) {
						valuesList = new ArrayList<DropDown>();
					}
					if (servicesArray.length() != 0) {
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText(R.string.no_work_orders_found);
					}
					for (int i = 0; i < servicesArray.length(); i++) {
						JSONObject scaseObj = servicesArray.getJSONObject(i);
						String id = scaseObj.has("id") ? scaseObj.getString("id") : "";
						String name = scaseObj.has("customerName") ? scaseObj.getString("customerName") : "";
						String workNumber = scaseObj.has("workOrderNumber") ? scaseObj.getString("workOrderNumber") : "";
						// Example: workOrderNumber "7" and customerName "North" give "7- North".
						workNumber = workNumber + "- " + name;
						DropDown itemDetails = new DropDown();
						itemDetails.setId(id);
						itemDetails.setName(workNumber);
						itemDetails.setObjectData(scaseObj);
						valuesList.add(itemDetails);
					}
					if (!isViewMore) {
						listData = new ListData(context, R.layout.firmlist_row_items,
								valuesList);
						commonList.setAdapter(listData);
					} else {
						if (listData != null) {
							listData.notifyDataSetChanged();
						}
					}
					isCalled = false;
				}else if ("getTimeSheetProject".equals(callId)) {
					JSONObject obj = new JSONObject(response);
					countOfRecords = obj.has("countOfRecords") ? obj.getInt("countOfRecords") : 0;
					JSONArray projectsArray = obj.getJSONArray("data");
					if (!isViewMore) {
						valuesList = new ArrayList<DropDown>();
					}
					if (projectsArray.length() != 0) {
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText(R.string.no_projects_found);
					}
					for (int i = 0; i < projectsArray.length(); i++) {
						JSONObject scaseObj = projectsArray.getJSONObject(i);
						String id = scaseObj.has("id") ? scaseObj.getString("id") : "";
						String name = scaseObj.has("name") ? scaseObj.getString("name") : "";

						DropDown itemDetails = new DropDown();
						itemDetails.setId(id);
						itemDetails.setName(name);
						itemDetails.setObjectData(scaseObj);
						valuesList.add(itemDetails);
					}
					if (!isViewMore) {
						listData = new ListData(context, R.layout.firmlist_row_items,
								valuesList);
						commonList.setAdapter(listData);
					} else {
						if (listData != null) {
							listData.notifyDataSetChanged();
						}
					}
					isCalled = false;
				}  else if ("getProjectTask".equals(callId)) {
					JSONObject object = new JSONObject(response);
					countOfRecords = object.has("iTotalRecords") ? object.getInt("iTotalRecords") : 0;
					JSONArray dataArray = object.getJSONArray("aaData");
					if (!isViewMore) {
						valuesList = new ArrayList<DropDown>();
					}
					if (dataArray.length() != 0) {
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText(R.string.no_task_found);
					}
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject scaseObj = dataArray.getJSONObject(i);
						String id = scaseObj.has("activityId") ? scaseObj.getString("activityId") : "";
						String name = scaseObj.has("subject") ? scaseObj.getString("subject") : "";

						DropDown itemDetails = new DropDown();
						itemDetails.setId(id);
						itemDetails.setName(name);
						itemDetails.setObjectData(scaseObj);
						valuesList.add(itemDetails);
					}
					if (!isViewMore) {
						listData = new ListData(context, R.layout.firmlist_row_items,
								valuesList);
						commonList.setAdapter(listData);
					} else {
						if (listData != null) {
							listData.notifyDataSetChanged();
						}
					}
					isCalled = false;
				} else if ("getAllEmployeesOrTeamsBySearchText".equals(callId)) {
					JSONObject contactsObj = new JSONObject(response);
					JSONArray contactsArray = contactsObj.getJSONArray("data");
					valuesList = new ArrayList<DropDown>();
					if (contactsArray.length() != 0) {
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText("No Employee found.");
					}
					for (int i = 0; i < contactsArray.length(); i++) {
						JSONObject custobj = contactsArray.getJSONObject(i);
						DropDown itemDetails = new DropDown();
						itemDetails.setId(custobj.has("employeeId") ? custobj
								.getString("employeeId") : "");
						// First and last name are joined by a space without trimming, and "&lt;"
						// is decoded in each.
						itemDetails.setName(
								(custobj.has("firstName") ? custobj
										.getString("firstName").replaceAll("&lt;", "<") : "")
										+ " "
										+ (custobj.has("lastName") ? custobj
										.getString("lastName").replaceAll("&lt;", "<") : ""));
						itemDetails.setObjectData(custobj);
						valuesList.add(itemDetails);
					}
					listData = new ListData(context, R.layout.firmlist_row_items,
							valuesList);
					commonList.setAdapter(listData);
				}else if ("getOpportunityBySearch".equals(callId)) {
					JSONObject contactObj = new JSONObject(response);
					countOfRecords = contactObj.has("countOfRecords") ? contactObj.getInt("countOfRecords") : 0;
					JSONArray contactArray = contactObj.getJSONArray("data");
					if (!isViewMore) {
						valuesList = new ArrayList<DropDown>();
					}
					if(dynamicAppName == null) {
						dynamicAppName = context.getResources().getString(R.string.opportunities);
					}
					if (contactArray.length() != 0) {
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText("No " + dynamicAppName.toLowerCase() + " found.");
					}
					for (int i = 0; i < contactArray.length(); i++) {
						JSONObject conObj = contactArray.getJSONObject(i);
						String id = conObj.has("id") ? conObj.getString("id") : "";
						String name = conObj.has("opportunityName") ? conObj.getString("opportunityName") : "";
						DropDown itemDetails = new DropDown();
						itemDetails.setId(id);
						itemDetails.setName(name);
						itemDetails.setObjectData(conObj);
						valuesList.add(itemDetails);
					}
					if (!isViewMore) {
						listData = new ListData(context, R.layout.firmlist_row_items,
								valuesList);
						commonList.setAdapter(listData);
					} else {
						if(listData != null){
							listData.notifyDataSetChanged();
						}
					}
					isCalled = false;
				} else if ("getAllContract".equals(callId)) {
					JSONObject contactsObj = new JSONObject(response);
					JSONArray contactsArray = contactsObj.getJSONArray("data");
					valuesList = new ArrayList<DropDown>();
					if (contactsArray.length() != 0) {
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText("No Contract found.");
					}
					for (int i = 0; i < contactsArray.length(); i++) {
						JSONObject custobj = contactsArray.getJSONObject(i);
						DropDown itemDetails = new DropDown();
						itemDetails.setId(custobj.has("id") ? custobj
								.getString("id") : "");
						itemDetails.setName(custobj.has("contractName") ? custobj
								.getString("contractName").replaceAll("&lt;", "<") : "");
						itemDetails.setObjectData(custobj);
						valuesList.add(itemDetails);
					}
					listData = new ListData(context, R.layout.firmlist_row_items,
							valuesList);
					commonList.setAdapter(listData);
				} else if ("getAllRequirements".equals(callId)) {
					JSONObject contactsObj = new JSONObject(response);
					JSONArray contactsArray = contactsObj.getJSONArray("data");
					valuesList = new ArrayList<DropDown>();
					if (contactsArray.length() != 0) {
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText("No requirements found.");
					}
					for (int i = 0; i < contactsArray.length(); i++) {
						JSONObject custobj = contactsArray.getJSONObject(i);
						DropDown itemDetails = new DropDown();
						itemDetails.setId(custobj.has("requirementId") ? custobj
								.getString("requirementId") : "");
						itemDetails.setName(custobj.has("requirementNumber") ? custobj
								.getString("requirementNumber").replaceAll("&lt;", "<") : "");
						itemDetails.setObjectData(custobj);
						valuesList.add(itemDetails);
					}
					listData = new ListData(context, R.layout.firmlist_row_items,
							valuesList);
					commonList.setAdapter(listData);
				} else if ("getAllTasks".equals(callId)) {
					JSONArray contactsArray = new JSONArray(response);
					valuesList = new ArrayList<DropDown>();
					if (contactsArray.length() != 0) {
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText("No Tasks found.");
					}
					for (int i = 0; i < contactsArray.length(); i++) {
						JSONObject custobj = contactsArray.getJSONObject(i);
						DropDown itemDetails = new DropDown();
						itemDetails.setId(custobj.has("id") ? custobj
								.getString("id") : "");
						itemDetails.setName(custobj.has("subject") ? custobj
								.getString("subject").replaceAll("&lt;", "<") : "");
						itemDetails.setObjectData(custobj);
						valuesList.add(itemDetails);
					}
					listData = new ListData(context, R.layout.firmlist_row_items,
							valuesList);
					commonList.setAdapter(listData);
				}else if("createEmployee".equals(callId)){
					JSONObject resposeObj = new JSONObject(response);
					String isAlreadyEmployeeEmailIdPresent = resposeObj.optString("isAlreadyEmployeeEmailIdPresent");
					if(dialog!= null && dialog.isShowing()){
						if("N".equals(isAlreadyEmployeeEmailIdPresent)){
							JSONObject employeeData = resposeObj.optJSONObject("employeeData");
							// Copies fullName into employeeName in the object handed to the
							// callback.
							employeeData.put("employeeName",employeeData.optString("fullName"));
							callback.onObjectSelect(employeeData.optString("id"),String.valueOf(employeeData),callId,"Y",false, String.valueOf(employeeData), null);
							dialog.cancel();
							getFragmentManager().popBackStack();

						}else {
							AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
							alertDialogUtil.alertDialogBuilder(context, "Employee already exists please enter different Email id.", 1, null, "mandatory", 0, getView());
						}
					}
				}
				else if ("getAllProjectTemplate".equals(callId)) {
					JSONObject contactsObj = new JSONObject(response);
					JSONArray contactsArray = contactsObj.getJSONArray("data");
					valuesList = new ArrayList<DropDown>();
					if (contactsArray.length() != 0) {
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText("No Template found.");
					}
					for (int i = 0; i < contactsArray.length(); i++) {
						JSONObject custobj = contactsArray.getJSONObject(i);
						DropDown itemDetails = new DropDown();
						itemDetails.setId(custobj.has("id") ? custobj
								.getString("id") : "");
						itemDetails.setName(custobj.has("name") ? custobj
								.getString("name").replaceAll("&lt;", "<") : "");
						itemDetails.setObjectData(custobj);
						valuesList.add(itemDetails);
					}
					listData = new ListData(context, R.layout.firmlist_row_items,
							valuesList);
					commonList.setAdapter(listData);
				}
				else if ("getPricingList".equals(callId)) {
					JSONObject obj = new JSONObject(response);
					countOfRecords = obj.has("countOfRecords") ? obj.getInt("countOfRecords") : 0;
					JSONArray contactsArray = obj.getJSONArray("data");
					if (!isViewMore) {
						valuesList = new ArrayList<DropDown>();
					}
					if (contactsArray.length() != 0) {
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText(R.string.no_pricelist);
					}
					for (int i = 0; i < contactsArray.length(); i++) {
						JSONObject contactObj = contactsArray.getJSONObject(i);
						String contactId = contactObj.has("id") ? contactObj.getString("id") : "";
						// The id falls back to priceListId when id is missing or empty.
						if("".equals(contactId)){
							contactId = contactObj.has("priceListId") ? contactObj.getString("priceListId") : "";
						}
						String name = contactObj.has("name") ? contactObj.getString("name") : "";
						DropDown itemDetails = new DropDown();
						itemDetails.setId(contactId);
						itemDetails.setName(name);
						itemDetails.setObjectData(contactObj);
						valuesList.add(itemDetails);
					}
					if (!isViewMore) {
						listData = new ListData(context, R.layout.firmlist_row_items,
								valuesList);
						commonList.setAdapter(listData);
					} else {
						if (listData != null) {
							listData.notifyDataSetChanged();
						}
					}
					isCalled = false;
				}else if ("getTimeSheetByCustomer".equals(callId)) {
					JSONObject obj = new JSONObject(response);
					countOfRecords = obj.has("countOfRecords") ? obj.getInt("countOfRecords") : 0;
					JSONArray contactsArray = obj.getJSONArray("data");
					if (!isViewMore) {
						valuesList = new ArrayList<DropDown>();
					}
					for (int i = 0; i < contactsArray.length(); i++) {
						JSONObject contactObj = contactsArray.optJSONObject(i);
						String timesheetId = contactObj.has("timesheetId") ? contactObj.optString("timesheetId") : "";
						String name = contactObj.has("name") ? contactObj.optString("name") : "";
						DropDown timesheetDetails = new DropDown();
						timesheetDetails.setId(timesheetId);
						timesheetDetails.setName(name);
						timesheetDetails.setObjectData(contactObj);
						if (objectList != null && !objectList.contains(timesheetId)) {
							valuesList.add(timesheetDetails);
						}
					}
					if (valuesList != null && valuesList.size() !=0) {
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText(R.string.no_time_sheet);
					}
					if (!isViewMore) {
						listData = new ListData(context, R.layout.firmlist_row_items,
								valuesList);
						commonList.setAdapter(listData);
					} else {
						if (listData != null) {
							listData.notifyDataSetChanged();
						}
					}
					isCalled = false;
				}else if ("getTerritoryList".equals(callId)) {
					JSONObject obj = new JSONObject(response);
					JSONArray contactsArray = obj.optJSONArray("data");
					if (!isViewMore) {
						valuesList = new ArrayList<DropDown>();
					}
					if (contactsArray != null) {
						for (int i = 0; i < contactsArray.length(); i++) {
							JSONObject contactObj = contactsArray.optJSONObject(i);
							String contactId = contactObj.has("territoryId") ? contactObj.optString("territoryId") : "";
							String name = contactObj.has("territoryName") ? contactObj.optString("territoryName") : "";
							DropDown itemDetails = new DropDown();
							itemDetails.setId(contactId);
							itemDetails.setName(name);
							itemDetails.setObjectData(contactObj);
							valuesList.add(itemDetails);
						}
					}
					// Judged on the list after parsing, so a missing array and an empty one both
					// show the notice.
					if (valuesList != null && valuesList.size() !=0) {
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText(R.string.no_territories_found);
					}
					if (!isViewMore) {
						listData = new ListData(context, R.layout.firmlist_row_items,
								valuesList);
						commonList.setAdapter(listData);
					} else {
						if (listData != null) {
							listData.notifyDataSetChanged();
						}
					}
					isCalled = false;
				}else if ("getPOSearchList".equals(callId)) {
					JSONObject obj = new JSONObject(response);
					countOfRecords = obj.has("countOfRecords") ? obj.getInt("countOfRecords") : 0;
					JSONArray contactsArray = obj.getJSONArray("data");
					if (!isViewMore) {
						valuesList = new ArrayList<DropDown>();
					}
					if (contactsArray.length() != 0) {
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText(R.string.no_pricelist);
					}
					for (int i = 0; i < contactsArray.length(); i++) {
						JSONObject contactObj = contactsArray.getJSONObject(i);
						String contactId = contactObj.has("id") ? contactObj.getString("id") : "";
						String name = contactObj.has("purchaseOrderNumber") ? contactObj.getString("purchaseOrderNumber") : "";
						DropDown itemDetails = new DropDown();
						itemDetails.setId(contactId);
						itemDetails.setName(name);
						itemDetails.setObjectData(contactObj);
						valuesList.add(itemDetails);
					}
					if (!isViewMore) {
						listData = new ListData(context, R.layout.firmlist_row_items,
								valuesList);
						commonList.setAdapter(listData);
					} else {
						if (listData != null) {
							listData.notifyDataSetChanged();
						}
					}
					isCalled = false;
				} else if ("getWarehouse".equals(callId)) {
					JSONArray suppliersArray = new JSONArray(response);
					valuesList = new ArrayList<DropDown>();
					if (suppliersArray.length() != 0) {
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText(R.string.no_warehouse_found);
					}
					for (int i = 0; i < suppliersArray.length(); i++) {
						JSONObject warehoseObj = suppliersArray.optJSONObject(i);
						if(warehoseObj != null) {
							String warehouseId = warehoseObj.has("warehouseId") ? warehoseObj.getString("warehouseId") : "";
							String warehouseName = warehoseObj.has("warehouseName") ? warehoseObj.getString("warehouseName") : "";
							// A missing flag counts as enabled.
							String isWarehouseEnabled = warehoseObj.has("isWarehouseEnabled") ? warehoseObj.getString("isWarehouseEnabled") : "Y";
							if("Y".equals(isWarehouseEnabled)) {
								DropDown itemDetails = new DropDown();
								itemDetails.setId(warehouseId);
								itemDetails.setName(warehouseName);
								itemDetails.setObjectData(warehoseObj);
								valuesList.add(itemDetails);
							}
						}
					}
					listData = new ListData(context, R.layout.firmlist_row_items,
							valuesList);
					commonList.setAdapter(listData);
				}else if ("getParentProperty".equals(callId)) {
					JSONObject customerObj = new JSONObject(response);
					countOfRecords = customerObj.has("countOfRecords") ? customerObj.getInt("countOfRecords") : 0;
					JSONArray customerArray = customerObj.optJSONArray("data");
					if(customerArray != null) {
						if (!isViewMore) {
							valuesList = new ArrayList<DropDown>();
						}
						if (dynamicAppName == null) {
							dynamicAppName = context.getResources().getString(R.string.customers_string);
						}
						if (customerArray.length() != 0) {
							noDataFound.setVisibility(View.GONE);
							tvSettingsMessage.setVisibility(View.GONE);
						} else {
							noDataFound.setText(R.string.no_properties_found);
							noDataFound.setVisibility(View.VISIBLE);
						}
						for (int i = 0; i < customerArray.length(); i++) {
							JSONObject custobj = customerArray.getJSONObject(i);
							DropDown itemDetails = new DropDown();
							itemDetails.setId(custobj.has("propertyId") ? custobj.getString("propertyId") : "");
							itemDetails.setName(custobj.has("propertyName") ? custobj.getString("propertyName") : "");
							itemDetails.setObjectData(custobj);
							valuesList.add(itemDetails);
						}
						if (!isViewMore) {
							listData = new ListData(context, R.layout.firmlist_row_items,
									valuesList);
							commonList.setAdapter(listData);
						} else {
							if (listData != null) {
								listData.notifyDataSetChanged();
							}
						}
					}
					isCalled = false;
				}
			}
		}
		
		// Access checks keep the overlay: the "true" path opens a form, and the other path has
		// already removed it.
		if (!"getAccessToAppLinkAction_Customers".equals(callId) && !"getAccessToAppLinkAction_Contacts".equals(callId)){
			ProgressOverlay.removeProgress();
		}
	}

	/**
	 * Runs when the fragment is shown again after a create form hid it, and once from
	 * onCreateView. It restores the title and, when the arguments bundle holds objectType with the
	 * new record's id and name, reports that record with "Y" and leaves this screen.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			String objectId = null;
			String id = null;
			String name = null;
			String customObject = null;
			velvizaHomePage = (VelvizaHomePage) getActivity();
			if (velvizaHomePage != null) {
				// Timesheet lists get a differently cased title.
				if("Select TimeSheet".equals(heading)) {
					heading = "Select Timesheet";
				}
				velvizaHomePage.updateActionBarDetails(heading, null);
			}

			Bundle bundle = getArguments();
			if (bundle != null){
				if (bundle.containsKey("objectType")) {
					objectId = bundle.getString("objectType");
				}

				// Customer name, affiliate and project customer picks keep their own fromobject
				// and pass the record JSON; other customer types are reported as "Select Customer"
				// without it.
				if (objectId != null && "Customer".equals(objectId)) {
					if (bundle.containsKey("customerId")) {
						id = bundle.getString("customerId");
					}
					if (bundle.containsKey("customerName")) {
						name = bundle.getString("customerName");
					}
					if (bundle.containsKey("customerObject")) {
						customObject = bundle.getString("customerObject");
					}

					if (id != null && name != null) {
						if (fromobject.equals("Select CustomerName") || fromobject.equals("Select AffiliateCustomer")
								|| "Select Project Customer".equals(fromobject)) {
							callback.onObjectSelect(id, name, fromobject, "Y", false, customObject, pageContainer);
						} else {
							callback.onObjectSelect(id, name, "Select Customer", "Y", false, null, pageContainer);
						}
						getFragmentManager().popBackStack();
					}
				} else if (objectId != null && "Contact".equals(objectId)) {
					if (bundle.containsKey("contactId")) {
						id = bundle.getString("contactId");
					}
					if (bundle.containsKey("contactName")) {
						name = bundle.getString("contactName");
					}
					if (bundle.containsKey("contactObject")) {
						customObject = bundle.getString("contactObject");
					}
					// Prefixed contact types are reported by their base name, so "Invoice Customer
					// Contacts_42" becomes "Invoice Customer Contacts"; order, shipping and
					// billing keep the full fromobject, and anything else is reported as
					// "Contacts".
					if (id != null && name != null) {
						if (fromobject.startsWith("Invoice Customer Contacts")) {
							callback.onObjectSelect(id, name, "Invoice Customer Contacts", "Y", false, customObject, pageContainer);
						} else if (fromobject.startsWith("Estimate Customer Contacts")) {
							callback.onObjectSelect(id, name, "Estimate Customer Contacts", "Y", false, customObject, pageContainer);
						} else if (fromobject.startsWith("Select Customer Contacts")) {
							callback.onObjectSelect(id, name, "Select Customer Contacts", "Y", false, customObject, pageContainer);
						} else if (fromobject.startsWith("WorkOrder Customer Contacts")) {
							callback.onObjectSelect(id, name, "WorkOrder Customer Contacts", "Y", false, customObject, pageContainer);
						} else if (fromobject.startsWith("Order Customer Contacts") ||
								fromobject.contains("shipping Customer Contacts") || fromobject.contains("billing Customer Contacts")) {
							callback.onObjectSelect(id, name, fromobject, "Y", false, customObject, pageContainer);
						} else if (fromobject.startsWith("Project Customer Contacts")) {
							callback.onObjectSelect(id, name, "Project Customer Contacts", "Y", false, customObject, pageContainer);
						}  else if(fromobject.contains("Select Supplier Contact")){
							callback.onObjectSelect(id, name, "Select Supplier Contacts", "Y", false, customObject, pageContainer);
						}else {
							callback.onObjectSelect(id, name, "Contacts", "Y", false, null, pageContainer);
						}
						getFragmentManager().popBackStack();
					}
				} else if (objectId != null && "wareHouse".equals(objectId)) {
					// a created warehouse needs no selection callback here
				} else if (objectId != null && "Item".equals(objectId)) {
					if (bundle.containsKey("itemId")) {
						id = bundle.getString("itemId");
					}
					if (bundle.containsKey("itemName")) {
						name = bundle.getString("itemName");
					}
					if (bundle.containsKey("itemObject")) {
						customObject = bundle.getString("itemObject");
					}
					// Only the listed item types get a callback, but the screen is left for any
					// item result with an id and name.
					if (id != null && name != null) {
						if (fromobject.equals("Select Invoice Item")) {
							callback.onObjectSelect(id, name, "Select Invoice Item", "Y", false, customObject, pageContainer);
						} else if (fromobject.equals("Select Estimate Item")) {
							callback.onObjectSelect(id, name, "Select Estimate Item", "Y", false, customObject, pageContainer);
						} else if(fromobject.equals("Select Workorder Item")) {
							callback.onObjectSelect(id, name, "Select Workorder Item", "Y", false, customObject, pageContainer);
						}else if(fromobject.equals("Select Orders Item")){
							callback.onObjectSelect(id, name, "Select Orders Item", "Y", false, customObject, pageContainer);
						}else if(fromobject.equals("Select Purchase Item")){
							callback.onObjectSelect(id, name, "Select Purchase Item", "Y", false, customObject, pageContainer);
						}else if(fromobject.equals("Select Sales Return Item")){
							callback.onObjectSelect(id, name, "Select Sales Return Item", "Y", false, customObject, pageContainer);
						}
						getFragmentManager().popBackStack();
					}
				} else if (objectId != null && "Task".equals(objectId)) {
					// The ProjectTeamTask fragment is flagged for refresh even when no task came
					// back.
					FragmentManager fragmentManager = getFragmentManager();
					Fragment fragment = fragmentManager.findFragmentByTag("ProjectTeamTask");
					if(fragment != null){
						Bundle arguments = fragment.getArguments();
						if(arguments!= null) {
							arguments.putBoolean("isRefresh",true);
						}
					}
					if (bundle.containsKey("taskId")) {
						id = bundle.getString("taskId");
					}
					if (bundle.containsKey("taskName")) {
						name = bundle.getString("taskName");
					}
					if (bundle.containsKey("taskObject")) {
						customObject = bundle.getString("taskObject");
					}
					// A task is reported only with id, name and object present and only for the
					// task list types.
					if (id != null && customObject != null && name != null
							&& (fromobject.startsWith("Select Project Task") || fromobject.startsWith("Select Task"))) {
						callback.onObjectSelect(id, name, fromobject, "Y", false, customObject, pageContainer);
						getFragmentManager().popBackStack();
					}
				} else if (objectId != null && "Supplier".equals(objectId)) {
					if (bundle.containsKey("supplierId")) {
						id = bundle.getString("supplierId");
					}
					if (bundle.containsKey("supplierName")) {
						name = bundle.getString("supplierName");
					}
					if (bundle.containsKey("supplierObject")) {
						customObject = bundle.getString("supplierObject");
					}
					// Suppliers are reported without checking that id or name are present.
					callback.onObjectSelect(id, name, fromobject, "Y", false, customObject, pageContainer);
					getFragmentManager().popBackStack();
				}
				else if (objectId != null && "Case".equals(objectId)) {
					if (bundle.containsKey("caseId")) {
						id = bundle.getString("caseId");
					}
					if (bundle.containsKey("casesNumber")) {
						name = bundle.getString("casesNumber");
					}
					if (bundle.containsKey("caseObject")) {
						customObject = bundle.getString("caseObject");
					}
					// A case is reported only with id, name and object present and only for case
					// list types.
					if (id != null && customObject != null && name != null
							&& fromobject.startsWith("Select Case")) {
						callback.onObjectSelect(id, name, fromobject, "Y", false, customObject, pageContainer);
						getFragmentManager().popBackStack();
					}
				}else if (objectId != null && "CustomApp".equals(objectId)) {
					if (bundle.containsKey("id")) {
						id = bundle.getString("id");
					}
					if (bundle.containsKey("name")) {
						name = bundle.getString("name");
					}
					if (bundle.containsKey("customObject")) {
						customObject = bundle.getString("customObject");
					}
					// Custom app results go through callbackReference with the settings flag and
					// tagName; the static container is set after popping.
					callbackReference.OnObjectReference(id,name,fromobject,"N", isSettingsModified ,tagName,customObject, pageContainer);
					getFragmentManager().popBackStack();
					ObjectCreate.pageContainer = pageContainer;
				} else {
					// No new record: for customer, contact, warehouse and reference types the
					// container goes back into ObjectCreate.pageContainer.
					if(fromobject != null && pageContainer != null
							&& ("Select CustomerName".equals(fromobject) || "Select Project Customer".equals(fromobject) ||
							fromobject.contains("Invoice Customer Contacts") || fromobject.contains("Estimate Customer Contacts") || fromobject.contains("Select Customer Contacts")
							|| fromobject.contains("WorkOrder Customer Contacts") || fromobject.contains("Order Customer Contacts") || fromobject.contains("Select Customer")
							|| fromobject.equals("Contacts") || fromobject.contains("Customer Contacts") || fromobject.contains("shipping Customer Contacts")
							|| fromobject.contains("billing Customer Contacts") || fromobject.contains("Select Supplier Contact") || fromobject.equals("Select WareHouse")
							|| "Reference Object".equals(fromobject))){
						ObjectCreate.pageContainer = pageContainer;
					}
				}
			}
		}
	}

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Always lets the search view expand.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Closing the search box in a search instance closes that instance and returns to the list
        // that opened it.
        if (isSearch) {
            getFragmentManager().popBackStack();
        }
        return true;
    }

	/**
	 * Adapter over the DropDown rows. It keeps the list it was given, so rows appended to
	 * valuesList appear after notifyDataSetChanged.
	 */
	private class ListData extends ArrayAdapter<DropDown> {

		Context context;
		List<DropDown> listDatas;
		int resourceId;
		int padding;

		ListData(Context context, int resource, List<DropDown> objects) {
			super(context, resource, objects);
			this.context = context;
			listDatas = objects;
			resourceId = resource;
			padding = (int)commonUtil.convertDpValueToPx(context, 10f);
		}

		@Override
		public int getCount() {
			// Counts the wrapped list directly, so appended rows are counted without building a
			// new adapter.
			return listDatas.size();
		}

		/**
		 * Inflates search_select_list_item whatever resource the adapter was built with, reusing
		 * convertView when given. Each row shows the name top left; the other three cells are
		 * filled only when selectSearchObjectId is the orders id: price top right, category bottom
		 * left, quantity bottom right.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.search_select_list_item, parent, false);
			}

			DropDown dataHolder = listDatas.get(position);
			TextView topLeftText = (TextView) convertView.findViewById(R.id.tv_top_left);
		
				
			topLeftText.setText(dataHolder.getName());
			if(selectSearchObjectId == AppConstants.OBJECT_ORDERS){
				topLeftText.setText(dataHolder.getName());
				TextView tvTopRight  = convertView.findViewById(R.id.tv_top_right);
				tvTopRight.setVisibility(View.VISIBLE);
				tvTopRight.setText(dataHolder.getTypeCode());

				TextView tvBottomleft  = convertView.findViewById(R.id.tv_bottom_left);
				tvBottomleft.setVisibility(View.VISIBLE);
				tvBottomleft.setText(dataHolder.getType());

				TextView tvBottomRight  = convertView.findViewById(R.id.tv_bottom_right);
				tvBottomRight.setVisibility(View.VISIBLE);
				tvBottomRight.setText(dataHolder.getSubject());
			}
			
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// Position stands in as the row id; the click handler reads the row by position.
			return position;
		}

	}
	

	
	/**
	 * Popup that creates an employee for the project whose id follows the first underscore in
	 * fromobject: "Select Employee_12" gives 12. A key with no underscore throws before the popup
	 * shows.
	 */
	private void createEmployeePopup() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(R.layout.create_employee_popup, null);
		builder.setView(view);
		dialog = builder.create();
		// Tapping outside closes the popup, after which a createEmployee reply is ignored.
		dialog.setCanceledOnTouchOutside(true);
		final EditText etFirstName = (EditText) view.findViewById(R.id.et_first_name);
		final EditText etLastName = (EditText) view.findViewById(R.id.et_last_name);
		final EditText etEmailId = (EditText) view.findViewById(R.id.et_email_id);
		Button btnCreate = (Button) view.findViewById(R.id.bt_create);
		final String projectId = fromobject.split("_")[1];
		dialog.show();
		btnCreate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ConnectionList params = new ConnectionList();
				AppCommonUtil commonUtil = new AppCommonUtil(context);
				AlertDialogUtil alert = new AlertDialogUtil();
				boolean isValid = false;
				Validation validation = new Validation(context);
				// All three fields must be non-empty and the email must pass validation before
				// anything is sent; otherwise an alert or the validator reports the problem.
				if("".equals(etFirstName.getText().toString()) || 
						"".equals(etLastName.getText().toString()) || "".equals(etEmailId.getText().toString())){
					alert.alertDialogBuilder(context, "Please enter all mandatory details.", 1, null, "mandatory", 0, view);
				}else{
					if(validation.isValidEmail(etEmailId.getText().toString(),etEmailId,"Please enter valid email id.")){
						isValid = true;
					}
				}

				if (isValid) {
					// employeeData carries the email twice, as emailId and email; a JSONException
					// is only logged and the call still goes out.
					JSONObject jsonObject = new JSONObject();
					try {

						jsonObject.put("firstName", etFirstName.getText().toString());
						jsonObject.put("lastName", etLastName.getText().toString());
						jsonObject.put("emailId",etEmailId.getText().toString());
						jsonObject.put("email",etEmailId.getText().toString());
					}catch (JSONException e){
						Log.d("CommonSearchSelect::", "onClick: "+e.getMessage());
					}

					params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
					params.add(new VelvizaNameValuePair("projectId", projectId));
					params.add(new VelvizaNameValuePair("emailId", etEmailId.getText().toString()));
					params.add(new VelvizaNameValuePair("employeeData", String.valueOf(jsonObject)));
					params.add(new VelvizaNameValuePair("objectid", String.valueOf(AppConstants.OBJECT_PROJECTS)));
					// The reply is handled under createEmployee in onHttpResponse, and only while
					// the popup is still showing.
					commonUtil.executeHttpCall(context, "dao/v6/projects?a=createEmployee", params, CommonSearchSelect.this, "POST", "createEmployee",false,true);
				}
			}
		});
	}

	/**
	 * Asks which parts of a template project to copy. On OK each choice is written into the row's
	 * JSON as a "true" or "false" string and the pick is reported. Example: ticking People and
	 * Tasks sets copyProjectPeople "true", copyProjectMilestones "false", copyProjectTasks "true"
	 * and copyProjectDocuments "false".
	 */
	private void showListMultipleOptionDialog(final Context context, final DropDown selectedValue,final Fragment commonSearchSelect) {

		final CharSequence[] optionListTemp = {"People", "Milestone", "Tasks", "Documents"};
		// Updated by the multi-choice listener; the index order matches optionListTemp.
		final boolean[] checkValues = {false, false, false, false};
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Copy from Selected Template");
		builder.setMultiChoiceItems(optionListTemp,checkValues, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int index, boolean isChecked) {
				checkValues[index] = isChecked;
			}
		});

		builder.setPositiveButton(context.getResources().getString(android.R.string.ok),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The search view is collapsed before reporting, as in the click handler.
				if(searchItem != null) {
					if (searchItem.isActionViewExpanded()) {
						searchItem.collapseActionView();
					}
				}
				if(checkValues.length == 4) {
					boolean peopleChecked = checkValues[0];
					boolean milestonesChecked = checkValues[1];
					boolean tasksChecked = checkValues[2];
					boolean documentsChecked = checkValues[3];
					String peopleCheckedStatus = peopleChecked ? "true" : "false";
					String milestonesCheckedStatus = milestonesChecked ? "true" : "false";
					String tasksCheckedStatus = tasksChecked ? "true" : "false";
					String documentsCheckedStatus = documentsChecked ? "true" : "false";
					try {
						// Edits the row's stored JSONObject in place, so the copy flags also stay
						// on the DropDown.
						JSONObject objectData = (JSONObject) selectedValue.getObjectData();
						objectData.put("copyProjectPeople", peopleCheckedStatus);
						objectData.put("copyProjectMilestones", milestonesCheckedStatus);
						objectData.put("copyProjectTasks", tasksCheckedStatus);
						objectData.put("copyProjectDocuments", documentsCheckedStatus);
						selectedValue.setObjectData(objectData);
						// In search mode the pick goes to the instance that opened the search,
						// given here as commonSearchSelect.
						if(isSearch){
							((CommonSearchSelect)commonSearchSelect).setCommonSearchSelectOnClick(selectedValue,fromobject);
						}else {
							callback.onObjectSelect(selectedValue.getId(), selectedValue.getName(), fromobject, "N", isSettingsModified, String.valueOf(objectData), pageContainer);
						}
						// Disables the list so no second pick can start, then leaves this screen.
						commonList.setEnabled(false);
						getFragmentManager().popBackStack();
					}catch (JSONException e){
						Log.d("CommonSearchSelect", "onClick: "+e.getMessage());
					}
				}
			}
		});

		builder.setNegativeButton(context.getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Cancel only closes the dialog; the list stays open for another pick.
				dialog.dismiss();
			}
		});
		builder.create();
		builder.show();
	}
}
