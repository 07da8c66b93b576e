/*
 * Loads the inventory configuration JSON, keeps it in memory, stores it per firm in the config
 * database and unpacks it into InventoryConstants. getInventoryConfigData uses the in-memory
 * string first, then the database row for the current firm, then up to three fetches through
 * VelvizaGlobalConfigData, writing any fetched result back to the database. getUpdatedConfig posts
 * a request to the server in the background, and onHttpResponse stores the reply and applies it
 * through the same setters. setInventoryConfigDataValues builds the warehouse, zone and locator
 * hierarchy and a category tree, for which getInventoryCategories, getSubCategoryList and
 * getSubListById walk the flat categories array held in a field.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.HierarchyItem;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.constants.URLConstants;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandlerAsync;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.inventory.InventoryConstants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnHttpResponse so getUpdatedConfig can register this instance as the callback for its
 * own request.
 */
public class InventoryConfigData implements OnHttpResponse {

	/**
	 * Context from the most recent caller, passed on to getAllInventoryConfig when the database
	 * has no row.
	 */
	private Context inventoryContext;

	/**
	 * Raw config JSON; null means not yet loaded, which makes getInventoryConfigData look it up
	 * again on the next call.
	 */
	private String inventoryConfigData;

	/**
	 * The "webLayout" string from the last parsed config; it becomes null when that key is absent.
	 */
	private String inventoryWebLayout;

	private DefaultConstants defaultConstants = DefaultConstants
			.getDefaultConstantsInstance();

	/**
	 * Flat categories array from the last parsed config. getSubListById scans this field rather
	 * than a parameter, so it must be assigned before getInventoryCategories runs.
	 */
	private JSONArray categoriesArray;

	InventoryConfigData() {

	}

	public String getInventoryConfigData(Context context) {

		inventoryContext = context;
		String filteredResponse = null;

		// Once the string is held, later calls return it without touching the database; only
		// onHttpResponse replaces it afterwards.
		if (inventoryConfigData == null) {
			/*
			 * Retrieving the config data from ConfigDb.
			 */
			ConfigDBHandler configDBHandler = new ConfigDBHandler();

			String firmIdStr = defaultConstants.getFirmId();
			// Without a firm id the database lookup is skipped and nothing is written back, but a
			// fetched config is still held in memory.
			if (firmIdStr != null) {
				long firmId = Long.parseLong(firmIdStr);
				filteredResponse = configDBHandler.getDataByObjectIdFirmId(
						AppConstants.OBJECT_INVENTORY_MANAGEMENT, firmId,
						"config_data");
			}
			if (filteredResponse == null) {
				int maximumConfigLoad = 0;
				// Retries while the result is null or the "Settings Updated" marker, at most three
				// times. Example: two "Settings Updated" replies followed by JSON end the loop
				// after three calls holding the JSON. If "Inventory Management" is not in
				// implementedApps, the loop spins three times without a call and the result stays
				// null.
				while (((filteredResponse == null || "Settings Updated"
						.equals(filteredResponse)) && maximumConfigLoad < 3)) {
					if (AppConstants.implementedApps.contains("Inventory Management")) {
						filteredResponse = VelvizaGlobalConfigData.velvizaGlobalConfigData
								.getAllInventoryConfig(
										inventoryContext, null, true);
					}
					maximumConfigLoad++;
				}
				// A marker still present after the last try is a status, not config, so it is
				// cleared to keep it out of the database and the parser.
				if ("Settings Updated".equals(filteredResponse)) {
					filteredResponse = null;
				}
				if (filteredResponse != null && !"".equals(filteredResponse) && firmIdStr != null) {
					ContentValues drivedColValues = new ContentValues();
					drivedColValues.put("config_data",
							filteredResponse);
					// Update-then-insert: updateConfigData reports the rows changed, and 0 means
					// no row exists yet for this object and firm, so setConfigData creates one.
					int updateCount = configDBHandler.updateConfigData(
							AppConstants.OBJECT_INVENTORY_MANAGEMENT,
							Long.parseLong(firmIdStr), drivedColValues);
					if (updateCount == 0) {
						configDBHandler
								.setConfigData(
										AppConstants.OBJECT_INVENTORY_MANAGEMENT,
										Long.parseLong(firmIdStr),
										filteredResponse);
					}
				}

			}
			// A null result leaves the field null, so the next call repeats the whole lookup.
			if (filteredResponse != null) {
				setInventoryConfigData(filteredResponse);
				setInventoryConfigDataValues(filteredResponse);
			}
		}
		return inventoryConfigData;
	}

	/**
	 * Setting the Inventory Data. This method will also used to Re-Set after
	 * updating the config data.
	 */
	private void setInventoryConfigData(String inventoryConfigData) {
		this.inventoryConfigData = inventoryConfigData;
	}

	private void setInventoryConfigDataValues(String dataSource) {
		MessageLogger messageLogger = MessageLogger.getLoggerInstance();
		InventoryConstants inventoryConstants = InventoryConstants
				.getInventoryConstants();

		// The shared common config holder is created lazily before the raw string is handed to it.
		if (VelvizaGlobalConfigData.commonConfigData == null) {
			VelvizaGlobalConfigData.setCommonConfigDataInstance();
		}

		VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(dataSource);

		JSONObject inventoryConfigObj = null;

		try {
			// A JSONException here or from getString below stops the rest of the parsing; values
			// already pushed into InventoryConstants stay set.
			inventoryConfigObj = AppCommonUtil.getJSONObjectThrowJsonException(dataSource);
			String webLayout;
			String warehouseEnabled;
			JSONArray warehouseArray = inventoryConfigObj
					.optJSONArray(("warehouses"));
			List<HierarchyItem> warehouseItemList = new ArrayList<HierarchyItem>();
			JSONObject warehouseObject;
			String warehouseId;
			String warehouseName;
			// The warehouse list is replaced only when the array is non-empty; otherwise
			// InventoryConstants keeps its earlier list.
			if (warehouseArray != null && warehouseArray.length() > 0) {
				for (int warehouseIndex = 0; warehouseIndex < warehouseArray
						.length(); warehouseIndex++) {
					HierarchyItem warehouseHierarchItem = new HierarchyItem();
					warehouseObject = warehouseArray
							.optJSONObject(warehouseIndex);
					if (warehouseObject != null) {
						warehouseEnabled = warehouseObject
								.optString("isWarehouseEnabled");
						// Only warehouses flagged "Y" are added; others are skipped together with
						// their zones and locators.
						if ("Y".equals(warehouseEnabled)) {
							warehouseId = warehouseObject.optString("warehouseId");
							warehouseName = warehouseObject.optString("warehouseName");
							warehouseHierarchItem.setGroupName("Warehouse");
							warehouseHierarchItem.setId(warehouseId);
							warehouseHierarchItem.setName(warehouseName);
							JSONArray zoneArray = warehouseObject
									.optJSONArray("warehouseZones");
							if (zoneArray != null && zoneArray.length() > 0) {
								JSONObject zoneObject;
								List<HierarchyItem> zoneHierarchItemList = new ArrayList<HierarchyItem>();
								for (int zoneIndex = 0; zoneIndex < zoneArray
										.length(); zoneIndex++) {
									zoneObject = zoneArray
											.optJSONObject(zoneIndex);
									HierarchyItem zoneHierarchItem = new HierarchyItem();
									zoneHierarchItem
											.setGroupName("Zone");
									// Each zone, and below each locator, copies its parents' ids
									// and names so a child item can be used without walking back
									// up the tree.
									zoneHierarchItem
											.setWarehouseId(warehouseId);
									zoneHierarchItem
											.setWarehouseName(warehouseName);
									String zoneId = zoneObject
											.optString("zoneId");
									String zoneName = zoneObject
											.optString("zoneName");
									zoneHierarchItem.setId(zoneId);
									zoneHierarchItem.setName(zoneName);
									JSONArray locatorsArray = zoneObject
											.optJSONArray("locators");
									if (locatorsArray != null
											&& locatorsArray.length() > 0) {
										JSONObject locatorObject;
										List<HierarchyItem> locatorItemList = new ArrayList<HierarchyItem>();
										for (int locatorsIndex = 0; locatorsIndex < locatorsArray
												.length(); locatorsIndex++) {
											locatorObject = locatorsArray
													.optJSONObject(locatorsIndex);
											HierarchyItem locatorHierarchItem = new HierarchyItem();
											locatorHierarchItem
													.setGroupName("Locator");
											locatorHierarchItem
													.setWarehouseId(warehouseId);
											locatorHierarchItem
													.setWarehouseName(warehouseName);
											locatorHierarchItem
													.setZoneId(zoneId);
											locatorHierarchItem
													.setZoneName(zoneName);
											String locatorId = locatorObject
													.optString("locatorId");
											String locatorName = locatorObject
													.optString("locatorName");
											locatorHierarchItem
													.setId(locatorId);
											locatorHierarchItem
													.setName(locatorName);
											locatorItemList
													.add(locatorHierarchItem);
										}
										zoneHierarchItem
												.setHierarchItems(locatorItemList);
									}
									zoneHierarchItemList.add(zoneHierarchItem);
									// The same list is set on every pass, so after the loop the
									// warehouse holds every zone.
									warehouseHierarchItem
											.setHierarchItems(zoneHierarchItemList);
								}
							}
							warehouseItemList.add(warehouseHierarchItem);
							}
						}
					}
				inventoryConstants.setWarehouseList(warehouseItemList);
				}
			
			if (inventoryConfigObj.has("webLayout")) {
				webLayout = inventoryConfigObj
						.getString("webLayout");
			} else {
				webLayout = null;
			}
			// A missing key gives null, which passes this test and clears the layout; an empty
			// string skips the setter and keeps the earlier layout.
			if (!"".equals(webLayout)) {
				setInventoryWebLayout(webLayout);
			}
			inventoryConstants
					.setViewSecuritySettings(inventoryConfigObj
							.optJSONArray("viewSettings"));
			inventoryConstants
					.setConversions(inventoryConfigObj
							.optJSONArray("conversions"));
			inventoryConstants
					.setQuickLinks(inventoryConfigObj
							.optJSONArray("quickLinks"));
			// The home views are a fixed list, not read from the config.
			List<String> inventoryHomeViews = new ArrayList<String>();
			inventoryHomeViews
					.add("SHOW ALL");
			inventoryHomeViews
					.add("BY DIRECTORY");
			inventoryHomeViews
					.add("WAREHOUSE INVENTORY");
			inventoryHomeViews
					.add("BY CATEGORY");
			/*
			 * Fixed default home views.
			 */
			inventoryConstants.setInventoryHomeViews(inventoryHomeViews);
			// Stored in the field first because getSubListById, reached through
			// getInventoryCategories, reads the field.
			categoriesArray = inventoryConfigObj
					.optJSONArray("categories");
			List<HierarchyItem> categoryList = getInventoryCategories(categoriesArray);

			inventoryConstants.setInventoryCategories(categoryList);

			// optString yields an empty string for a missing key, so trim never sees null.
			inventoryConstants
					.setDefaultHomePage(
							inventoryConfigObj.optString(
									"defaultHomePage").trim());

			inventoryConstants
					.setDefaultMenuId(inventoryConfigObj
							.optString("defaultMenuId"));
		} catch (JSONException e) {
			messageLogger.log("InventoryConfigData",
					"setInventoryConfigDataValues", e.getMessage());
		}
	}

	private void setInventoryWebLayout(String contacIconfigData) {
		this.inventoryWebLayout = contacIconfigData;
	}

	/**
	 * Triggers a load only while the layout is null; if the config is already held,
	 * getInventoryConfigData returns at once, so a config without "webLayout" keeps returning
	 * null.
	 */
	public String getInventoryWebLayout(Context context) {

		inventoryContext = context;
		if (inventoryWebLayout == null) {
			getInventoryConfigData(context);
		}
		return inventoryWebLayout;
	}

	/**
	 * Scans the whole categories array for entries whose parentCategoryId equals parentId and
	 * whose isEnabled is exactly "Y", returning those JSON objects in array order. Unlike the
	 * callers, a missing isEnabled reads as "" here, so such a child is dropped.
	 */
	private JSONArray getSubListById(String parentId) {
		JSONObject categoriesObj;
		List<HierarchyItem> categoryList = new ArrayList<HierarchyItem>();
		JSONArray subCategoryListArray = new JSONArray();
		for (int index = 0; index < categoriesArray.length(); index++) {

			categoriesObj = categoriesArray.optJSONObject(index);

			if (categoriesObj.has("parentCategoryId")) {
				String categoryParentId = categoriesObj
						.optString("parentCategoryId");
				if (categoryParentId.equals(parentId)) {
					String isenabled = categoriesObj.optString("isEnabled");
					if ("Y".equals(isenabled)) {
						HierarchyItem categoryItem = new HierarchyItem();
						String categoryId = categoriesObj.optString("categoryId");
						String categoryName = categoriesObj.optString("categoryName");
						categoryItem.setId(categoryId);
						categoryItem.setName(categoryName);
						categoryItem.setParentId(categoryParentId);
						categoryItem.setGroupName("By Category");
						categoryList.add(categoryItem);
						subCategoryListArray.put(categoriesObj);
					}
				}
			}

		}
		return subCategoryListArray;
	}

	/*
	 * Builds the top level categories together with their enabled sub
	 * categories.
	 */

	private List<HierarchyItem> getInventoryCategories(JSONArray categoriesArray) {
		List<HierarchyItem> inventoryCategoryList = new ArrayList<HierarchyItem>();
		List<HierarchyItem> subCategoryList = new ArrayList<HierarchyItem>();
		JSONObject categoriesObj = null;
		// Top-level categories are those without parentCategoryId and with isEnabled "Y" or
		// missing. A null array yields an empty list.
		for (int index = 0; categoriesArray != null && index < categoriesArray.length(); index++) {
			categoriesObj = categoriesArray.optJSONObject(index);
			HierarchyItem categoryItem = new HierarchyItem();
			String categoryId = categoriesObj
					.optString("categoryId");
			String categoryName = categoriesObj
					.optString("categoryName");
			String isEnabled = categoriesObj.optString("isEnabled", "Y");
			if (("Y").equals(isEnabled)
					&& !categoriesObj
							.has("parentCategoryId")) {

				categoryItem.setId(categoryId);
				categoryItem.setName(categoryName);
				categoryItem.setGroupName("By Category");
				JSONArray subcategoriesArray = getSubListById(categoryId);
				subCategoryList = getSubCategoryList(subcategoriesArray);
				// A category gets child items only when at least one enabled child exists.
				if (subCategoryList.size()> 0) {
					categoryItem.setHierarchItems(subCategoryList);
				}
				inventoryCategoryList.add(categoryItem);

			}
		}

		return inventoryCategoryList;
	}

	/**
	 * Recurses once per level: each enabled entry asks getSubListById for its children and nests
	 * their result. Example: A top level, B with parent A, C with parent B gives A containing B
	 * containing C.
	 */
	private List<HierarchyItem> getSubCategoryList(JSONArray categoryArray) {

		List<HierarchyItem> subCategoryList = new ArrayList<HierarchyItem>();
		List<HierarchyItem> subLevelCategoryList = new ArrayList<HierarchyItem>();
		JSONObject jsonobject;
		for (int index = 0; index < categoryArray.length(); index++) {
			jsonobject = categoryArray.optJSONObject(index);
			HierarchyItem categoryItem = new HierarchyItem();
			String categoryId = jsonobject
					.optString("categoryId");
			String categoryName = jsonobject
					.optString("categoryName");
			String isEnabled = jsonobject.optString("isEnabled", "Y");
			if (("Y").equals(isEnabled)) {

				categoryItem.setId(categoryId);
				categoryItem.setName(categoryName);
				categoryItem.setGroupName("By Category");
				JSONArray subcategoriesArray = getSubListById(categoryId);
				if (subcategoriesArray.length() > 0 ) {
					subLevelCategoryList = getSubCategoryList(subcategoriesArray);
					categoryItem.setHierarchItems(subLevelCategoryList);
				}
				subCategoryList.add(categoryItem);

			}
		}

		return subCategoryList;
	}

	/**
	 * Retrieving the Inventory Config Data from the server.
	 */
	public void getUpdatedConfig(Context context) {
		// No request is made unless the inventory app is in implementedApps.
		if (AppConstants.implementedApps.contains("Inventory Management")) {
			inventoryContext = context;
			String inventoryVariableSpaceRequestUrl = URLConstants.BASE_URL
					+ "dao/v6/inventory?a=getConfigData";
			/*
			 * POST Parameter
			 */
			ConnectionList connectionList = new ConnectionList();
			connectionList.add(new VelvizaNameValuePair("sessionKey",
					VelvizaGlobalConfigData.sessionKey));
			HttpRequest httpRequest = new HttpRequest();
			httpRequest.setContext(context);
			httpRequest.setUrl(inventoryVariableSpaceRequestUrl);
			httpRequest.setParam(connectionList);
			httpRequest.setHttpRequestType(HttpRequestType.POST);
			httpRequest.setCallBack(InventoryConfigData.this);
			httpRequest.setShowProgress(false);
			// This name must match the string onHttpResponse checks, or the reply is ignored.
			httpRequest
					.setCallBackReferenceName("getInventoryConfigData");
			// Without connectivity no request is sent and no callback follows, so the held config
			// stays as it is.
			if (AppCommonUtil.isConnectingToInternet(context)) {
				new HTTPHandlerAsync().execute(httpRequest);
			}
		}

	}

	@Override
	public void onHttpResponse(String responseString,
			String callBackReferenceName) throws JSONException, ParseException {
		if ("getInventoryConfigData"
				.equals(callBackReferenceName)) {
			ConfigDBHandler configDBHandler = new ConfigDBHandler();

			String firmIdStr = defaultConstants.getFirmId();

			// A null or empty reply, or a missing firm id, leaves both the database and the held
			// config unchanged.
			if (responseString != null && !"".equals(responseString)
					&& firmIdStr != null) {

				ContentValues drivedColValues = new ContentValues();
				drivedColValues.put("config_data",
						responseString);
				int updateCount = configDBHandler.updateConfigData(
						AppConstants.OBJECT_INVENTORY_MANAGEMENT,
						Long.parseLong(firmIdStr), drivedColValues);
				if (updateCount == 0) {
					configDBHandler.setConfigData(
							AppConstants.OBJECT_INVENTORY_MANAGEMENT,
							Long.parseLong(firmIdStr), responseString);
				}
				// Replaces the held config and rebuilds InventoryConstants from the reply; unlike
				// getInventoryConfigData, the "Settings Updated" marker is not checked here.
				setInventoryConfigData(responseString);
				setInventoryConfigDataValues(responseString);
			}
		}
	}

}
