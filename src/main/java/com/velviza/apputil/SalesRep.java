/*
 * Lets the user pick an employee, team or contact for the field named by fromObject and passes the
 * pick back through an OnObjectSelect callback. Depending on fromObject, a page either queries
 * employees at once or first lists the types to choose from. Choosing a type stacks a second
 * instance, with isFromOptionList set, that fetches that type. Submitting a query from a
 * non-search page opens another instance with isSearch set; it reruns the same fetch with the
 * query and forwards clicks to the instance tagged fragmentName. Each fetch records its url,
 * params and a requestObject tag, and onHttpResponse parses by that tag into name-keyed maps and a
 * sorted list shown through SalesData.
 */
package com.velviza.apputil;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment listens for the HTTP responses of its own requests and for expand and collapse of
 * its own search item.
 */
public class SalesRep extends Fragment implements OnHttpResponse,MenuItemCompat.OnActionExpandListener {
	ListView salesRepList;
	/**
	 * Maps display name to employee, team or contact id and is rebuilt on each parsed response;
	 * when names repeat, only the last row's id is kept.
	 */
	HashMap<String,String> salesReps;
	/**
	 * Has the same keys as salesReps but maps to the raw JSON row, which is serialized for the
	 * callback.
	 */
	HashMap<String,JSONObject> salesObject;
	SalesData salesData;
	/**
	 * Sorted keys of salesReps; list positions index into it, so clicks read the picked name from
	 * here.
	 */
	List<String> salesListData;
	/**
	 * Type choices shown on the first step, either Employee/Team or Employee/Contact; filled only
	 * on a non-search, non-option-list page.
	 */
	List<String> searchTypeList;
	/**
	 * Chosen type, passed in as selectedObject; it picks the endpoint and the label code sent with
	 * the selection.
	 */
	String selectObject;
	/**
	 * Must be set through the two-argument constructor before a selection is delivered.
	 */
	OnObjectSelect callBack;
	String fromObject;
	private Context context;
	private View view;
	private ConnectionList params;
	TextView noDataFound;
	/**
	 * Together with params, these hold the last request so that a "Settings Updated" response can
	 * resend it unchanged; requestObject also tags the response for parsing.
	 */
	String url;
	String requestType;
	String requestObject;
	AppCommonUtil commonUtil=null;
	String pageTitle;
	DefaultConstants defaultConstants;
	private MenuItem searchItem;
	String analyticsScreenName;
	private boolean isFromOptionList;
	/**
	 * Set once a response reports changed settings, and passed to every later callback.
	 */
	boolean isSettingsUpdated=false;
	String settingsMessage;
	TextView tvSettingsMessage,tvSearchLabel;
	boolean isSearch=false;
	String searchText;
	private View searchHeaderDivider;
	/**
	 * Stays zero when the argument is absent, which leaves the assignment filters out of
	 * getSalesRep.
	 */
	private long fromAppObjectId;
	
	/**
	 * No-argument constructor for framework re-creation; callBack and fromObject stay null, so a
	 * null fromObject falls to the Employee/Team branches.
	 */
	public SalesRep(){
	}

	/**
	 * The callback receives the final pick; fromObject names the field and drives every branch
	 * below.
	 */
	public SalesRep(OnObjectSelect callback, String fromObject){
		callBack = callback;
		this.fromObject = fromObject;
	}

	

	/**
	 * Reads the page role from the arguments, which must be set, chooses the title, then either
	 * starts a fetch or fills the type chooser locally, and wires up clicks.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.sales_rep,
				container, false);
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		salesRepList = (ListView)view.findViewById(R.id.sales_rep_list);
		noDataFound = (TextView)view.findViewById(R.id.no_data);
		tvSearchLabel=(TextView)view.findViewById(R.id.tv_search_label); 
		searchHeaderDivider = view.findViewById(R.id.search_header_divider);
		tvSettingsMessage=(TextView)view.findViewById(R.id.settings_message);
		context = getActivity();
		commonUtil=new AppCommonUtil(context);
		if (getArguments().containsKey("analytics_screenName")) {
			analyticsScreenName = getArguments().getString("analytics_screenName");
		}
		else{
			analyticsScreenName="";
		}
		// Missing keys leave the role flags false.
		if(getArguments().containsKey("isFromOptionList") && getArguments().getBoolean("isFromOptionList")) {
			isFromOptionList = true; 
		}
		if(getArguments().containsKey("selectedObject")) {
			selectObject = getArguments().getString("selectedObject");
		}
		// May be null; it is shown under an empty team or contact list.
		settingsMessage = getArguments().getString("settingsMessage");
		if(getArguments().containsKey("isSearch") && getArguments().getBoolean("isSearch")) {
			isSearch = true; 
		}
		if(getArguments().containsKey("searchText")) {
			searchText = getArguments().getString("searchText");
		}
		else{
			searchText="";
		}

		if(getArguments().containsKey("fromAppObjectId")) {
			fromAppObjectId = getArguments().getLong("fromAppObjectId");
		}

		// Unknown selector types keep their own name as the page title
		pageTitle=fromObject;
		String screenLabel="";
		// For example, "Assigned To" gets the title "Select an Employee / Team" and later the
		// Employee/Team chooser.
		if("Assigned To".equals(fromObject) || "Sales Rep".equals(fromObject)){
			pageTitle="Select an Employee / Team";
			screenLabel=getResources().getString(R.string.select_employee_team);
		}
		else if("Referred By".equals(fromObject)){
			pageTitle="Select an Employee for Referred By";
			screenLabel=getResources().getString(R.string.select_employee);
		}
		else if("Created By".equals(fromObject) || "Modified By".equals(fromObject)){
			pageTitle="Select an Employee";
			screenLabel=getResources().getString(R.string.select_employee);
		}
		else if("Assigned".equals(fromObject)){
			pageTitle="Assigned: Search and Select";
			screenLabel=getResources().getString(R.string.select_employee);
		}
		else if("CreateModify~Created".equals(fromObject) || "CreateModify~Updated".equals(fromObject)){
			pageTitle="Select an Employee / Contact";
			screenLabel=getResources().getString(R.string.select_employee_contact);
		}
		// Search pages skip the analytics screen event, so only the first screen of a flow is
		// logged.
		if(!isSearch){
			AppAnalyticsUtil.setAnalytics(analyticsScreenName+": "+screenLabel);
		}
		// Option-list pages fetch the chosen type with an empty query; non-option employee fields
		// fetch all employees; other fields show a two-item type chooser with no request.
		if(!isSearch){
			if(isFromOptionList){
				if("CreateModify~Created".equals(fromObject) || "CreateModify~Updated".equals(fromObject)){
					getCreateModify(selectObject,"");
				}
				else{
					getSalesRep(selectObject,"");
				}
			}
			else{
				if("Referred By".equals(fromObject) || "Created By".equals(fromObject) || "Modified By".equals(fromObject) || "Assigned".equals(fromObject)){
					getAllEmployeesBySearchString("");
				}
				else if("CreateModify~Created".equals(fromObject) || "CreateModify~Updated".equals(fromObject)){
					// The list is local and no response will arrive, so the empty message is
					// hidden directly.
					searchTypeList = new ArrayList<String>();
					searchTypeList.add("Employee");
					searchTypeList.add("Contact");
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
							searchTypeList); 
					salesRepList.setAdapter(adapter);
					noDataFound.setVisibility(View.GONE);
				}
				else{
					searchTypeList = new ArrayList<String>();
					searchTypeList.add("Employee");
					searchTypeList.add("Team");
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
							searchTypeList); 
					salesRepList.setAdapter(adapter);
					noDataFound.setVisibility(View.GONE);
				}
			}
		}
		else{
			// A search page runs the same fetch as the page that opened it, using the submitted
			// text.
			if("Referred By".equals(fromObject) || "Created By".equals(fromObject) || "Modified By".equals(fromObject) || "Assigned".equals(fromObject)){
				getAllEmployeesBySearchString(searchText);
			}
			else if("CreateModify~Created".equals(fromObject) || "CreateModify~Updated".equals(fromObject)){
				getCreateModify(selectObject,searchText);
			}
			else{
				getSalesRep(selectObject,searchText);
			}
		}
		tvSettingsMessage.setText(settingsMessage);

		// Positions map into salesListData for name lists and into searchTypeList for the type
		// chooser.
		salesRepList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// Collapsing first fires onMenuItemActionCollapse, which on a search page queues a
				// back-stack pop before the selection is handled.
				if (searchItem != null && searchItem.isActionViewExpanded()) {
					searchItem.collapseActionView();
				}
				String fragmentName;
				// On a search page the pick is forwarded to the instance that opened it, found by
				// the tag passed in as fragmentName.
				if(isSearch){
					if(getArguments().containsKey("fragmentName")) {
						fragmentName = getArguments().getString("fragmentName");
					}
					else{
						fragmentName=null;
					}
				//Get the previous fragment
					if(fragmentName!=null && !"".equals(fragmentName)){
						Fragment prevFragment = getFragmentManager().findFragmentByTag(fragmentName);
						if (prevFragment != null){
							// Employee fields return after forwarding, so the search page does not
							// deliver the pick a second time.
							if("Referred By".equals(fromObject) || "Created By".equals(fromObject) || "Modified By".equals(fromObject) || "Assigned".equals(fromObject)){
								((SalesRep) prevFragment).setSalesRepOnClick(salesListData.get(position),null);
								return;
							}
							else{
								// Only a forwarding type chooser is called here; control then
								// falls through to the local handling below.
								if(!isFromOptionList){
									((SalesRep) prevFragment).setSalesRepOnClick(null,searchTypeList.get(position));
								}
							}
						}
					}
				}
				// Employee fields deliver the picked name, a type chooser opens an option list for
				// the chosen type, and an option list delivers the picked name.
				if("Referred By".equals(fromObject) || "Created By".equals(fromObject) || "Modified By".equals(fromObject) || "Assigned".equals(fromObject)){
					setSalesRepOnClick(salesListData.get(position),null);
				}
				else{
					if(!isFromOptionList){
						setSalesRepOnClick(null,searchTypeList.get(position));
					}
					else{
						setSalesRepOnClick(salesListData.get(position),null);
					}
				}
			}


		});


		// Pushes pageTitle to the action bar now, because a freshly added fragment gets no
		// hide/show change event.
		onHiddenChanged(false);
		// Without this, onCreateOptionsMenu is never called for this fragment.
		setHasOptionsMenu(true);
		AppCommonUtil.hideSoftKeyboard(context, getView()); 
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	/**
	 * Reuses the home page menu, hiding create, advanced search and filter.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.home_page_menu, menu);
		MenuItem create, advSearch, filter;
		create = menu.findItem(R.id.action_create);
		searchItem = menu.findItem(R.id.action_search);
		searchItem.setVisible(true);
		advSearch = menu.findItem(R.id.action_advanced_search);
		filter = menu.findItem(R.id.action_filter);
		create.setVisible(false);
		advSearch.setVisible(false);
		filter.setVisible(false);
		// Search is offered only on pages that list names; the type chooser hides it.
		if("Referred By".equals(fromObject) || "Created By".equals(fromObject) || "Modified By".equals(fromObject) || "Assigned".equals(fromObject) || isFromOptionList){
			searchItem.setVisible(true);
		}
		else{
			searchItem.setVisible(false);
		}

		SearchView searchView = (SearchView)MenuItemCompat.getActionView(searchItem);
		searchView.setQueryHint("Search");

		MenuItemCompat.setOnActionExpandListener(searchItem, this);

		MenuItemCompat.setActionView(searchItem, searchView);

		// A search page opens with its query already in the expanded box, focus cleared and
		// keyboard hidden, so the results stay in view.
		if(isSearch){
			searchView.setIconified(false);
			searchItem.expandActionView();
			searchView.setQuery(searchText, false);
			searchView.clearFocus();
			AppCommonUtil.hideSoftKeyboard(context,searchView);
		}

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Stored trimmed because onHttpResponse checks it for emptiness when choosing the
				// search header.
				searchText=query.trim();
				// A search page reruns its fetch in place; any other page opens a new search page.
				if(isSearch){
					if("Referred By".equals(fromObject) || "Created By".equals(fromObject) || "Modified By".equals(fromObject) || "Assigned".equals(fromObject)){
						getAllEmployeesBySearchString(query.trim());
					}
					else if("CreateModify~Created".equals(fromObject) || "CreateModify~Updated".equals(fromObject)){
						getCreateModify(selectObject,query.trim());
					}
					else{
						getSalesRep(selectObject, query.trim());
					}
				}
				else{
					switchSalesRep(query.trim());	
				}
				// Returning false leaves the default submit handling to the SearchView.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});
	}
	/**
	 * The Up arrow acts as the back button.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case android.R.id.home:{
			getActivity().onBackPressed();
			break;
		}  
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {

		return true;
	}
	/**
	 * Collapsing the box on a search page leaves that page; on other pages it only closes the box.
	 */
	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		if(isSearch){
			getFragmentManager().popBackStack();
		}
		return true;
	}

	/**
	 * Builds the search page from this page's role arguments plus isSearch and the query, and
	 * passes this fragment's tag so clicks can find this page again.
	 */
	private void switchSalesRep(String query)
	{	
		SalesRep salesreps = new SalesRep(callBack,fromObject);
		VelvizaHomePage activity = (VelvizaHomePage) getActivity();
		Bundle bundle = new Bundle();
		bundle.putString("selectedObject", selectObject);
		bundle.putBoolean("isFromOptionList", isFromOptionList);
		bundle.putString("fragmentName", getTag());
		bundle.putString("analytics_screenName", analyticsScreenName);
		bundle.putString("settingsMessage", settingsMessage);
		bundle.putBoolean("isSearch", true);
		bundle.putString("searchText", query);
		salesreps.setArguments(bundle);
		if(activity!=null)
			activity.switchFragment(salesreps, "SalesRepSearch");
	}

	/**
	 * employee is a display-name key into salesReps and salesObject; selectedObject is a chosen
	 * type and is used only when this page is a type chooser.
	 */
	private void setSalesRepOnClick(String employee,String selectedObject){
		JSONObject json;
		if("Referred By".equals(fromObject) || "Created By".equals(fromObject) || "Modified By".equals(fromObject) || "Assigned".equals(fromObject)){
			String jsonData = null;
			// The JSON row is passed as a string, or as null when no row matches the name.
			if(salesObject != null &&  salesObject.size()>0){
				json = salesObject.get(employee);
				if(json!=null){
					jsonData = String.valueOf(json);
				}
			}
			callBack.onObjectSelect(salesReps.get(employee), employee, fromObject,"N", isSettingsUpdated, jsonData,null);
			// A search page is removed by the search box collapse, so only a non-search page pops
			// itself here.
			if(!isSearch){
				getFragmentManager().popBackStack();
			}
		}
		else{
			if(!isFromOptionList){
				// Opens an option list for the chosen type over this page; this page is hidden
				// rather than removed, so it returns on back with its state kept.
				SalesRep employeeOrTeam = new SalesRep(callBack,fromObject);
				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isFromOptionList", true);
				bundle.putString("selectedObject", selectedObject);
				bundle.putString("analytics_screenName", analyticsScreenName);
				bundle.putLong("fromAppObjectId", fromAppObjectId);
				employeeOrTeam.setArguments(bundle);
				//Hide the current fragment
				fragmentTransaction.hide(SalesRep.this);
				fragmentTransaction.add(R.id.fl_right_container, employeeOrTeam, "SelectSalesRep").addToBackStack("SelectSalesRep");
				fragmentTransaction.commit();
			}
			else{
				// A label code is appended to the name after "~~": "8" by default, "2" for a
				// contact and "91" for a team, so a team named Alpha is sent as "Alpha~~91".
				String isForLabel="8";
				String jsonData = null;
				if("CreateModify~Created".equals(fromObject) || "CreateModify~Updated".equals(fromObject)){
					if("Contact".equals(selectObject)){
						isForLabel="2";
					}
					callBack.onObjectSelect(salesReps.get(employee), employee+"~~"+isForLabel, fromObject,"N", isSettingsUpdated, null,null);
				}
				else{
					if("Team".equals(selectObject)){
						isForLabel="91";
					}
					if(salesObject != null &&  salesObject.size()>0){
						json = salesObject.get(employee);
						if(json!=null){
							jsonData = String.valueOf(json);
						}
					}
					callBack.onObjectSelect(salesReps.get(employee), employee+"~~"+isForLabel, fromObject,"N", isSettingsUpdated, jsonData,null);
				}
				// Two pops remove this option list and the hidden type chooser under it, returning
				// to the screen that opened the picker.
				getFragmentManager().popBackStack();
				getFragmentManager().popBackStack();
			}
		}
	}

	/**
	 * Fetches employees; the request tag set here is matched exactly in onHttpResponse.
	 */
	private void getAllEmployeesBySearchString(String searchString){
		url = "dao/employee?a=getAllEmployeesOrTeamsBySearchText";
		requestObject = "getAllEmployeesBySearchStringWithOutExistingEmployee";
		requestType = "get";
		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("query", searchString.trim()));
		params.add(new VelvizaNameValuePair("serachType", "Employee"));
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context, url, params, this, requestType, requestObject, false, true);
	}

	/**
	 * The tag carries the type after "~", for example "getSalesRep~Team", which the parser splits
	 * to word the empty-list message.
	 */
	private void getSalesRep(final String searchType,String searchText){

		if("Team".equals(searchType)){
			pageTitle="Select Team";
		}
		else{
			pageTitle="Select Employee";
		}

		// Shows the new title in the action bar.
		onHiddenChanged(false);
		url = "dao/employee?a=getAllEmployeesOrTeamsBySearchText";
		requestObject = "getSalesRep"+"~"+searchType;
		requestType = "get";
		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("query", searchText.trim()));
		params.add(new VelvizaNameValuePair("serachType", searchType));

		// These filters are added only for an "Assigned To" field with a nonzero source object id.
		if(fromAppObjectId!=0 && fromObject!=null && fromObject.equals("Assigned To")){
			params.add(new VelvizaNameValuePair("fromAppObjectId",String.valueOf(fromAppObjectId)));
			params.add(new VelvizaNameValuePair("status", "Employee"));
			params.add(new VelvizaNameValuePair("sortDir", "desc"));
			params.add(new VelvizaNameValuePair("includeTeamEmailId", "Y"));
		}

		commonUtil.executeHttpCall(context, url, params, this, requestType, requestObject, false, true);
	}

	/**
	 * Employees are requested as a page of 100 starting at 0, and contacts from index 0; only
	 * "Employee" and "Contact" set the url and params.
	 */
	private void getCreateModify(String searchType,String searchText){
		requestObject = "getCreateModify"+"~"+searchType;
		requestType = "get";
		params = new ConnectionList();
		if("Employee".equals(searchType)){
			pageTitle="Select Employee";
			onHiddenChanged(false);
			url = "dao/employee?a=getEmployeesBySearchTextForEmployeesApp";
			params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			params.add(new VelvizaNameValuePair("iDisplayLength", "100"));
			params.add(new VelvizaNameValuePair("iDisplayStart", "0"));
			params.add(new VelvizaNameValuePair("searchText", searchText.trim()));
			params.add(new VelvizaNameValuePair("status", searchType));
		}
		else if("Contact".equals(searchType)){
			pageTitle="Select Contact";
			onHiddenChanged(false);
			url = "dao/v6/contacts?a=getAllBySearchText";
			params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			params.add(new VelvizaNameValuePair("searchText", searchText.trim()));
			params.add(new VelvizaNameValuePair("startIndex", "0"));
		}
		commonUtil.executeHttpCall(context, url,params, this, requestType, requestObject, false,true);
	}

	/**
	 * Handles every request made here. Responses are ignored unless this fragment is visible, and
	 * the progress overlay is removed in every case.
	 */
	@Override
	public void onHttpResponse(String response, String thisRequestObject)
			throws JSONException {
		JSONArray jsonArray1 =null;
		// Records the settings change for later callbacks and resends the recorded request through
		// the seven-argument call.
		if("Settings Updated".equals(response) && isVisible()){
			isSettingsUpdated = true;
			commonUtil.executeHttpCall(context, url, params, this, requestType, requestObject, false);
		}
		else if(response != null && isVisible()){
			// The header appears only on a search page with non-empty text, and it says teams only
			// for a team option list.
			if(isSearch && !"".equals(searchText)){
				String searchLabelMsg;
				if(isFromOptionList && "Team".equals(selectObject)){
					searchLabelMsg=context.getResources().getString(R.string.teams)+" "+context.getResources().getString(R.string.search_results);
				}
				else if(isFromOptionList){
					searchLabelMsg=context.getResources().getString(R.string.employees)+" "+context.getResources().getString(R.string.search_results);
				}
				else{
					searchLabelMsg=context.getResources().getString(R.string.employees)+" "+context.getResources().getString(R.string.search_results);
				}
				tvSearchLabel.setText(searchLabelMsg);
				tvSearchLabel.setVisibility(View.VISIBLE);
				searchHeaderDivider.setVisibility(View.VISIBLE);
			}
			// Employees are keyed by their trimmed full name and teams by name; getString requires
			// those fields, so a row missing one throws JSONException.
			if(thisRequestObject.contains("getSalesRep")){
				String[] strLength = thisRequestObject.split("~");
				JSONObject json = new JSONObject(response);
				if(json.has("data")){
					jsonArray1 = json.getJSONArray("data");
				}
				if(jsonArray1!=null){
					salesReps = new HashMap<String,String>();
					salesObject = new HashMap<String,JSONObject>();
					if(jsonArray1.length()!=0){
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					}
					else{
						noDataFound.setVisibility(View.VISIBLE);
						// For the tag "getSalesRep~Team" this gives "No teams found."; the
						// settings message appears only for an empty team list.
						noDataFound.setText("No "+strLength[1].toLowerCase(Locale.getDefault())+"s found.");
						if("Team".equals(strLength[1]))
							tvSettingsMessage.setVisibility(View.VISIBLE);
						else
							tvSettingsMessage.setVisibility(View.GONE);
					}
					for(int index=0; index<jsonArray1.length(); index++){
						JSONObject employeeOrTeamObject = jsonArray1.getJSONObject(index);
						if(employeeOrTeamObject.has("employeeId")){
							salesReps.put((employeeOrTeamObject.getString("firstName")+" "+employeeOrTeamObject.getString("lastName")).trim(), employeeOrTeamObject.getString("employeeId"));
							salesObject.put((employeeOrTeamObject.getString("firstName")+" "+employeeOrTeamObject.getString("lastName")).trim(), employeeOrTeamObject);

						}
						else if(employeeOrTeamObject.has("teamId")){
							salesReps.put(employeeOrTeamObject.getString("name"), employeeOrTeamObject.getString("teamId"));
							salesObject.put(employeeOrTeamObject.getString("name"), employeeOrTeamObject);
						}
					}
					// Sorting fixes the order, so list positions index straight into salesListData
					// for clicks.
					salesListData = new ArrayList<String>(salesReps.keySet());
					Collections.sort(salesListData);
					salesData = new SalesData(context, android.R.layout.simple_list_item_1,
							salesListData); 
					salesRepList.setAdapter(salesData);
				}
			}
			else if("getAllEmployeesBySearchStringWithOutExistingEmployee".equals(thisRequestObject)){
				// Missing fields default to "" here, so a row with no names is keyed by "" once
				// trimmed.
				JSONObject json = new JSONObject(response);
				if(json.has("data")){
					jsonArray1 = json.getJSONArray("data");
				}
				if(jsonArray1!=null){
					salesReps = new HashMap<String,String>();
					salesObject = new HashMap<String,JSONObject>();
					if(jsonArray1.length()!=0){
						noDataFound.setVisibility(View.GONE);
					}
					else{
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText(R.string.no_employees_found);
					}
					for(int index=0; index<jsonArray1.length(); index++){
						JSONObject employeeOrTeamObject = jsonArray1.getJSONObject(index);
						String employeeId="";
						if(employeeOrTeamObject.has("employeeId")){
							employeeId=employeeOrTeamObject.getString("employeeId");
						}
						String firstName="";
						if(employeeOrTeamObject.has("firstName")){
							firstName=employeeOrTeamObject.getString("firstName");
						}
						String lastName="";
						if(employeeOrTeamObject.has("lastName")){
							lastName = employeeOrTeamObject.getString("lastName");
						}
						salesReps.put((firstName+" "+lastName).trim(),employeeId);
						salesObject.put((firstName+" "+lastName).trim(), employeeOrTeamObject);
					}
					salesListData = new ArrayList<String>(salesReps.keySet());
					Collections.sort(salesListData);
					salesData = new SalesData(context, android.R.layout.simple_list_item_1,
							salesListData); 
					salesRepList.setAdapter(salesData);
				}
			}
			// This is a separate if, not an else-if, but the tags differ, so at most one branch
			// parses. Employee pages come under "aaData" and contacts under "data", and optString
			// gives "" for missing fields.
			if(thisRequestObject.contains("getCreateModify")){
				JSONArray jsonArray =null;
				String[] strLength = thisRequestObject.split("~");
				JSONObject json = new JSONObject(response);
				if(strLength.length==2 && "Employee".equals(strLength[1])){
					if(json.has("aaData")){
						jsonArray = json.getJSONArray("aaData");
					}
				}
				else if(strLength.length==2 && "Contact".equals(strLength[1])){
					if(json.has("data")){
						jsonArray = json.getJSONArray("data");
					}
				}
				if(jsonArray!=null){
					salesReps = new HashMap<String,String>();
					salesObject = new HashMap<String,JSONObject>();
					if(jsonArray.length()!=0){
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					}
					else{
						noDataFound.setVisibility(View.VISIBLE);
						// For example, the tag "getCreateModify~Contact" gives "No contacts
						// found."
						noDataFound.setText("No "+strLength[1].toLowerCase(Locale.getDefault())+"s found.");
						if("Contact".equals(strLength[1]))
							tvSettingsMessage.setVisibility(View.VISIBLE);
						else
							tvSettingsMessage.setVisibility(View.GONE);
					}
					for(int index=0; index<jsonArray.length(); index++){
						JSONObject employeeOrContactObject = jsonArray.getJSONObject(index);
						if(employeeOrContactObject.has("employeeId")){
							salesReps.put((employeeOrContactObject.optString("firstName")+" "+employeeOrContactObject.optString("lastName")).trim(), employeeOrContactObject.optString("employeeId"));
							salesObject.put((employeeOrContactObject.optString("firstName")+" "+employeeOrContactObject.optString("lastName")).trim(), employeeOrContactObject);

						}
						else if(employeeOrContactObject.has("contactId")){
							salesReps.put((employeeOrContactObject.optString("firstName")+" "+employeeOrContactObject.optString("lastName")).trim(), employeeOrContactObject.optString("contactId"));
							salesObject.put((employeeOrContactObject.optString("firstName")+" "+employeeOrContactObject.optString("lastName")).trim(), employeeOrContactObject);
						}
					}
					salesListData = new ArrayList<String>(salesReps.keySet());
					Collections.sort(salesListData);
					salesData = new SalesData(context, android.R.layout.simple_list_item_1,
							salesListData); 
					salesRepList.setAdapter(salesData);
				}
			}
		}
		// Runs even when the response was ignored above.
		ProgressOverlay.removeProgress();
	}


	/**
	 * Adapter over the sorted names; each row is the platform single-line text item, reused
	 * through convertView.
	 */
	public class SalesData extends ArrayAdapter<String> {
		Context context;
		List<String> salesReps;
		int padding, resourceId;

		public SalesData(Context context, int textViewResourceId, List<String> strings) 
		{
			super(context, textViewResourceId, strings);
			this.context = context;
			salesReps = strings;
			resourceId = textViewResourceId;
			padding = (int) commonUtil.convertDpValueToPx(context, 10.0F);
		}

		@Override
		public int getCount() {
			return salesReps.size();

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			if (rowView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				rowView = inflater.inflate(
						android.R.layout.simple_list_item_1, parent, false);
			}
			TextView textView = (TextView) rowView;
			textView.setText(salesReps.get(position));

			return rowView;
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}


	}
	
	/**
	 * When the fragment is shown, pushes pageTitle to the host activity's action bar; it is also
	 * called directly whenever pageTitle changes.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			VelvizaHomePage activity = (VelvizaHomePage)getActivity();
			if(activity != null)
				activity.updateActionBarDetails(pageTitle, null);
		}


	}

}
