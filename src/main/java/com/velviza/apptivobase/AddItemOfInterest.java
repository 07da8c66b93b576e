package com.velviza.apptivobase;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.ItemsInformation;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Fragment has the View of item of interest object for adding new
 * Collaboration of related items.
 */
public class AddItemOfInterest extends Fragment implements OnHttpResponse,
		MenuItemCompat.OnActionExpandListener {

	Context context = null;

	DefaultConstants defaultConstants;

	TextView tvSearchLabel;

	private View searchHeaderDivider;

	private String searchText = "";

	private String fragmentName = null;

	/**
	 * This is the AppCommonUtil used for making the server call that searches
	 * items.
	 * */
	private AppCommonUtil commonUtil = null;

	/**
	 * This is the Bundle that used to get data from previous view.
	 * */
	Bundle bundle;

	/**
	 * This is the long used for get the related object id to get the objects
	 * information which related to this object.
	 * */
	long objectId, objectRefId;

	/**
	 * This is the String use to get the name of related object and decide the
	 * api to execute while making server call.
	 * */
	private String objectRefName, associationType;

	/**
	 * This is a List of items which used to store the summary resultset
	 * values.
	 * */
	List<ItemsInformation> itemsList = null;

	/**
	 * This is the ListView which use to list the items based on search result.
	 * */
	ListView lvItems;

	/**
	 * This is the Boolean variable which is used to check whether a server
	 * call is in progress. While it is set, no more view is requested.
	 * */
	boolean isCalled = true;

	/**
	 * This is the Boolean variable which is used to check the view is more is
	 * called or not. If more view is called then the response is appended to
	 * the existing list.
	 * */
	boolean isViewMore = false;

	/**
	 * boolean value to handle search. If search is enabled and we navigate to
	 * fragments, need to apply search text again in the respective fragment.
	 */
	boolean isSearch = false;

	/**
	 * This is a boolean variable which is used to check whether this list was
	 * opened with search arguments.
	 * */
	boolean isFromActivitiesList = false;

	/**
	 * This is the int which used as the start index of the items requested
	 * from the server.
	 * */
	int startIndex = 0;

	/**
	 * This is the int which used as the number of items requested from the
	 * server in one call.
	 * */
	int numResults = 0;

	/**
	 * This is the int which used to get the total count of items. This is get
	 * from the total value of server response.
	 * */
	int countOfRecords = 0;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.item_of_interest, container,
				false);
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		bundle = getArguments();
		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		// The page size is used for every request, both the first one and each view-more.
		numResults = 25;
		if (bundle != null) {
			// Missing ids default to 0 and missing names to an empty string.
			objectId = bundle.containsKey("objectId") ? bundle.getLong(
					"objectId", 0) : 0;
			objectRefId = bundle.containsKey("objectRefId") ? bundle.getLong(
					"objectRefId", 0) : 0;
			objectRefName = bundle.containsKey("objectRefName") ? bundle
					.getString("objectRefName") : "";
			associationType = bundle.containsKey("associationType") ? bundle
					.getString("associationType") : "";
			isFromActivitiesList = bundle.getBoolean("isFromActivitiesList",
					false);
			fragmentName = bundle.containsKey("fragmentName") ? bundle
					.getString("fragmentName", null) : null;
			StringBuilder prefix = new StringBuilder();
			prefix.append(
					commonUtil.getObjectToApp(String.valueOf(objectId)))
					.append(": ").append("Collaboration");
			AppAnalyticsUtil.setAnalytics(prefix.toString() + ": "
					+ getResources().getString(R.string.add_items_of_interest));
		}

		// When this screen is opened from the list without a search, no request is made here.
		// Otherwise the list starts with an empty search text.
		if (isFromActivitiesList) {
			isSearch = getArguments().getBoolean("isSearch", false);
			if (isSearch) {
				String searchVal = getArguments().containsKey("searchText") ? getArguments()
						.getString("searchText") : "";
				searchText = searchVal;
				searchItemsByItemName(searchVal);
			}
		} else {
			searchItemsByItemName("");
		}
		// This sets the action bar title at creation, since the framework calls onHiddenChanged
		// only when the hidden state later changes.
		onHiddenChanged(false);
		return rootView;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this call, onCreateOptionsMenu is never called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lvItems = (ListView) view.findViewById(R.id.item_of_interest_list);
		noItemsFound = (TextView) view.findViewById(R.id.no_items_found);
		tvSearchLabel = (TextView) view.findViewById(R.id.tv_search_label);
		searchHeaderDivider = view.findViewById(R.id.search_header_divider);
		lvItems.setVisibility(View.VISIBLE);
		lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ItemsInformation objectData = (ItemsInformation) lvItems
						.getItemAtPosition(position);
				if (bundle != null) {
					AddItemOfInterestView addItemOfInterestView = new AddItemOfInterestView();
					addItemOfInterestView.initAddItemOfInterestView(objectData);
					// bundle is this fragment's own arguments object, so this put changes them as
					// well before they are handed on.
					bundle.putBoolean("isSearch", isSearch);
					addItemOfInterestView.setArguments(bundle);
					VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
					if (velvizaHomePage != null) {
						velvizaHomePage.switchFragment(addItemOfInterestView,"AddItemOfInterestView");
					}
				}
			}
		});

		lvItems.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			// Pages are loaded when the bottom of the list is reached. isCalled starts true and is
			// cleared only after a handled response, so no page is requested before the first one
			// arrives or while one is pending. With 60 records and pages of 25, startIndex goes 0,
			// 25, 50; once totalItemCount reaches 60, no more calls are made.
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Load the next page when the end of the list is reached.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& !isCalled && totalItemCount != 0) {
					if (totalItemCount < countOfRecords
							&& startIndex < countOfRecords) {
						if (commonUtil.isConnectingToInternet()) {
							isCalled = true;
							isViewMore = true;
							// startIndex is advanced before the call because searchItemsByItemName
							// reads the field when it builds the request.
							startIndex = startIndex + numResults;
							if (isSearch)
								searchItemsByItemName(searchText);
							else
								searchItemsByItemName("");
						} else {
							commonUtil.showConfirmation(null);
						}
					}
				}
			}
		});
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.activities_menu, menu);
		final MenuItem searchItem = menu.findItem(R.id.action_search);
		final MenuItem addItem = menu.findItem(R.id.action_create);
		final MenuItem moreOptionsItem = menu
				.findItem(R.id.action_advanced_search);
		addItem.setVisible(false);
		moreOptionsItem.setVisible(false);
		searchItem.setTitle(context.getResources().getString(
				R.string.search_items));
		searchItem.setVisible(true);
		final SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(searchItem);
		searchView.setQueryHint(context.getResources()
				.getString(R.string.search_items).toLowerCase());
		MenuItemCompat.setOnActionExpandListener(searchItem, this);
		MenuItemCompat.setActionView(searchItem, searchView);
		// A search instance shows its query with the search view already expanded. Focus and the
		// keyboard are dropped so the results are not covered.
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
				searchText = query.trim();
				// On a search instance, the query is run again in place from the first page.
				// Otherwise a new instance is opened with isSearch set, so collapsing its search
				// view pops back to this unfiltered list. Returning false leaves the SearchView's
				// default submit handling in place.
				if (isFromActivitiesList && isSearch){
					startIndex = 0;
					isViewMore = false;
					searchItemsByItemName(query.trim());
				}
				else
					switchItemsList(true, true);
				return false;
			}

			@Override
			public boolean onQueryTextChange(String arg0) {
				return false;
			}
		});
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * This Methods it is used to switch the items list based on search request.
	 * 
	 * @param isFromActivitiesList
	 *            Boolean value passed on to the new list
	 * @param isSearch
	 *            Boolean value which is used to get the type of list need
	 *            to load (i.e. Normal list or List reload based on search)
	 */
	private void switchItemsList(boolean isFromActivitiesList, boolean isSearch) {
		// The parameters shadow the fields of the same names. The new instance gets all of its
		// state through the Bundle, including the current searchText.
		AddItemOfInterest aoi = new AddItemOfInterest();
		Bundle bundle = new Bundle();
		bundle.putLong("objectId", objectId);
		bundle.putLong("objectRefId", objectRefId);
		bundle.putString("objectRefName", objectRefName);
		bundle.putString("associationType", associationType);
		bundle.putBoolean("isFromActivitiesList", isFromActivitiesList);
		bundle.putBoolean("isSearch", isSearch);
		bundle.putString("searchText", searchText);
		bundle.putString("fragmentName", fragmentName);
		aoi.setArguments(bundle);
		VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
		if (velvizaHomePage != null) {
			velvizaHomePage.switchFragment(aoi, "ItemsofInterestSearch");
		}
	}

	/**
	 * This method requests the items matching the search text for the related
	 * lead or opportunity, starting at startIndex.
	 */
	private void searchItemsByItemName(String searchText) {
		ConnectionList connectionList = new ConnectionList();
		String apiName = "";
		// Any other associationType, including the empty default, goes to the opportunity API. The
		// leads API is given table-style paging, six searchable columns with empty filters, no
		// sortable columns and a sort on column 0 ascending. The opportunity API gets only the id
		// and paging.
		if ("leads".equals(associationType)) {
			apiName = "dao/lead?a=searchItemsByItemName";
			connectionList.add(new VelvizaNameValuePair("leadId", String
					.valueOf(objectRefId)));
			connectionList
					.add(new VelvizaNameValuePair("sEcho", String.valueOf(1)));
			connectionList
					.add(new VelvizaNameValuePair("iColumns", String.valueOf(6)));

			connectionList.add(new VelvizaNameValuePair("sColumns", String
					.valueOf("")));

			connectionList.add(new VelvizaNameValuePair("iDisplayStart", "" + (startIndex)));
			connectionList.add(new VelvizaNameValuePair("iDisplayLength", ""
					+ (numResults)));
			connectionList
					.add(new VelvizaNameValuePair("mDataProp_0", String.valueOf(0)));

			connectionList
					.add(new VelvizaNameValuePair("mDataProp_1", String.valueOf(1)));

			connectionList
					.add(new VelvizaNameValuePair("mDataProp_2", String.valueOf(2)));

			connectionList
					.add(new VelvizaNameValuePair("mDataProp_3", String.valueOf(3)));

			connectionList
					.add(new VelvizaNameValuePair("mDataProp_4", String.valueOf(4)));

			connectionList
					.add(new VelvizaNameValuePair("mDataProp_5", String.valueOf(5)));

			connectionList.add(new VelvizaNameValuePair("sSearch", String
					.valueOf("")));

			connectionList.add(new VelvizaNameValuePair("bRegex", String
					.valueOf("false")));

			connectionList.add(new VelvizaNameValuePair("sSearch_0", String
					.valueOf("")));

			connectionList.add(new VelvizaNameValuePair("bRegex_0", String
					.valueOf("false")));

			connectionList.add(new VelvizaNameValuePair("bSearchable_0", String
					.valueOf("true")));

			connectionList.add(new VelvizaNameValuePair("sSearch_1", String
					.valueOf("")));

			connectionList.add(new VelvizaNameValuePair("bRegex_1", String
					.valueOf("false")));

			connectionList.add(new VelvizaNameValuePair("bSearchable_1", String
					.valueOf("true")));

			connectionList.add(new VelvizaNameValuePair("sSearch_2", String
					.valueOf("")));

			connectionList.add(new VelvizaNameValuePair("bRegex_2", String
					.valueOf("false")));

			connectionList.add(new VelvizaNameValuePair("bSearchable_2", String
					.valueOf("true")));

			connectionList.add(new VelvizaNameValuePair("sSearch_3", String
					.valueOf("")));

			connectionList.add(new VelvizaNameValuePair("bRegex_3", String
					.valueOf("false")));

			connectionList.add(new VelvizaNameValuePair("bSearchable_3", String
					.valueOf("true")));

			connectionList.add(new VelvizaNameValuePair("sSearch_4", String
					.valueOf("")));

			connectionList.add(new VelvizaNameValuePair("bRegex_4", String
					.valueOf("false")));

			connectionList.add(new VelvizaNameValuePair("bSearchable_4", String
					.valueOf("true")));

			connectionList.add(new VelvizaNameValuePair("sSearch_5", String
					.valueOf("")));

			connectionList.add(new VelvizaNameValuePair("bRegex_5", String
					.valueOf("false")));

			connectionList.add(new VelvizaNameValuePair("bSearchable_5", String
					.valueOf("true")));

			connectionList.add(new VelvizaNameValuePair("iSortingCols", String
					.valueOf(1)));

			connectionList.add(new VelvizaNameValuePair("iSortCol_0", String
					.valueOf(0)));

			connectionList.add(new VelvizaNameValuePair("sSortDir_0", String
					.valueOf("asc")));

			connectionList.add(new VelvizaNameValuePair("bSortable_0", String
					.valueOf("false")));
			
			connectionList.add(new VelvizaNameValuePair("bSortable_1", String
					.valueOf("false")));
			
			connectionList.add(new VelvizaNameValuePair("bSortable_2", String
					.valueOf("false")));
			
			connectionList.add(new VelvizaNameValuePair("bSortable_3", String
					.valueOf("false")));
			
			connectionList.add(new VelvizaNameValuePair("bSortable_4", String
					.valueOf("false")));

			connectionList.add(new VelvizaNameValuePair("bSortable_5", String
					.valueOf("false")));

		} else {
			apiName = "dao/opportunity?a=searchItemsByItemName";
			connectionList.add(new VelvizaNameValuePair("opportunityId", String
					.valueOf(objectRefId)));
			connectionList.add(new VelvizaNameValuePair("iDisplayStart", ""
					+ (startIndex)));
			connectionList.add(new VelvizaNameValuePair("iDisplayLength", ""
					+ (numResults)));
		}
		// The text is trimmed here as well, so callers may pass untrimmed input.
		connectionList.add(new VelvizaNameValuePair("searchText", searchText
				.trim()));
		connectionList.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));

		commonUtil.executeHttpCall(context, apiName, connectionList, this,
				"post", "searchItemsByItemName", false);
	}

	/**
	 * This is the http response received from the server.
	 * 
	 * @param response
	 *            it is String value which is from the server.
	 * @param methodName
	 *            it is String value which is the api name used for making
	 *            server call
	 * @throws JSONException
	 * @throws ParseException
	 */
	@Override
	public void onHttpResponse(String response, String methodName)
			throws JSONException, ParseException {
		// A null response, or one that arrives while the fragment is not visible, skips all
		// handling, including clearing isCalled. The progress overlay is removed in every case.
		if (response != null && isVisible()) {

			if ("searchItemsByItemName".equals(methodName)) {
				if (isSearch) {
					tvSearchLabel.setText(context.getResources().getString(
							R.string.items)
							+ " "
							+ context.getResources().getString(
									R.string.search_results));
					tvSearchLabel.setVisibility(View.VISIBLE);
					searchHeaderDivider.setVisibility(View.VISIBLE);
				}
				JSONObject jsonObject = new JSONObject(response);
				// A missing total counts as 0, which stops paging in onScroll.
				countOfRecords = jsonObject.has("iTotalRecords") ? jsonObject
						.getInt("iTotalRecords") : 0;
				// aaData must be present, or getJSONArray throws JSONException. Missing item
				// fields default to an empty string or 0.0.
				JSONArray jsonArray = jsonObject.getJSONArray("aaData");
				ItemsInformation toolsInformation;
				// isViewMore stays true after the first extra page until a new search on this
				// screen resets it, so every later page is appended.
				if (!isViewMore)
					itemsList = new ArrayList<ItemsInformation>();
				for (int arrayCount = 0; arrayCount < jsonArray.length(); arrayCount++) {
					JSONObject toolsObject = jsonArray
							.getJSONObject(arrayCount);
					toolsInformation = new ItemsInformation();
					toolsInformation
							.setItemId(toolsObject.has("itemId") ? toolsObject
									.getString("itemId") : "");
					toolsInformation
							.setItemCode(toolsObject.has("itemCode") ? toolsObject
									.getString("itemCode") : "");
					toolsInformation
							.setItemName(toolsObject.has("itemName") ? toolsObject
									.getString("itemName") : "");
					toolsInformation
							.setCategoryNames(toolsObject
									.has("categoryNames") ? toolsObject
									.getString("categoryNames") : "");
					toolsInformation
							.setDescription(toolsObject.has("description") ? toolsObject
									.getString("description") : "");
					toolsInformation
							.setItemPrice(toolsObject.has("itemPrice") ? toolsObject
									.getDouble("itemPrice") : 0.0);
					itemsList.add(toolsInformation);
				}
				// Visibility follows the size of this page only, not the size of the whole
				// itemsList.
				if(jsonArray.length() == 0){
					noItemsFound.setVisibility(View.VISIBLE);
					lvItems.setVisibility(View.GONE);
				}
				else {
					noItemsFound.setVisibility(View.GONE);
					lvItems.setVisibility(View.VISIBLE);
				}
				// The adapter is built over itemsList itself, so on a view-more page the items
				// appended above appear with only notifyDataSetChanged. Replacing itemsList during
				// paging would detach it from the adapter.
				if (!isViewMore) {
					addItemsAdapter = new AddItemsAdapter(context,
							R.layout.list_item_row, itemsList);
					lvItems.setAdapter(addItemsAdapter);
				} else {
					if (addItemsAdapter != null) {
						addItemsAdapter.notifyDataSetChanged();
					}
				}
				isCalled = false;
			}
		}
		ProgressOverlay.removeProgress();
	}

	TextView noItemsFound;

	AddItemsAdapter addItemsAdapter;

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
			if (velvizaHomePage != null) {
				velvizaHomePage.updateActionBarDetails(objectRefName,
						getResources().getString(R.string.select_item));
			}

		}
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		// Only a search instance pops the back stack, which returns to the list it was opened
		// from. Returning true lets the action view collapse.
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
	 * This is the adapter class to display the List view values of Object Data
	 * based on server response.
	 */
	private class AddItemsAdapter extends ArrayAdapter<ItemsInformation> {
		public AddItemsAdapter(Context context, int layoutResourceId,
				List<ItemsInformation> objectData2) {
			super(context, layoutResourceId, objectData2);
			this.context = context;
			this.resourceId = layoutResourceId;
			this.listofItems = objectData2;
		}

		/**
		 * This is the Context of the application.
		 */
		Context context;

		/**
		 * This is the id of the layout resource.
		 */
		int resourceId;

		/**
		 * This is the list of items which has been created from the server
		 * response.
		 */
		List<ItemsInformation> listofItems;

		/**
		 * {@inheritDoc}
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent2) {
			// All three texts are set on every call, so a recycled row shows only the current
			// item.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(resourceId, parent2, false);
			}
			TextView tvItemNumber = (TextView) convertView
					.findViewById(R.id.item_top_right);
			TextView tvItemName = (TextView) convertView
					.findViewById(R.id.item_top_left);
			TextView tvPrice = (TextView) convertView
					.findViewById(R.id.item_bottom_right);
			ItemsInformation objectData = listofItems.get(position);
			tvItemNumber.setText(getResources().getString(R.string.item_number)
					+ " " + objectData.getItemCode());
			tvItemName.setText(objectData.getItemName());
			// BigDecimal.valueOf goes through Double.toString. The %.2f format with Locale.ENGLISH
			// always prints a dot as the decimal separator, so 12.5 becomes "12.50", followed by
			// the currency code.
			BigDecimal bg = BigDecimal.valueOf(objectData.getItemPrice());
			Double itemPrice = Double.parseDouble(bg.toPlainString());
			tvPrice.setText(getResources().getString(R.string.price)
					+ ": "
					+ String.format(Locale.ENGLISH, "%.2f", itemPrice) + " "
					+ defaultConstants.getUserData().getCurrencyCode());
			return convertView;
		}
	}
}
