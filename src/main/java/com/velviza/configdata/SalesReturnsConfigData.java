/*
 * Loads, caches and parses the sales returns configuration JSON into the SalesReturnsConstants
 * singleton, the common config and a static tax map. getSalesReturnsConfigData first reads the
 * config from the local config table, keyed by object id and firm id. If none is stored, it asks
 * the global config up to three times and saves any result back to the table. getUpdatedConfig
 * sends a background POST whose response reaches onHttpResponse, which stores and parses it the
 * same way. The web layout is only set while parsing, so its getter falls back to loading the
 * config.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.constants.URLConstants;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandlerAsync;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.salesreturns.SalesReturnsConstants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesReturnsConfigData implements OnHttpResponse{

	/**
	 * Cached raw config JSON. Once it is non-null, getSalesReturnsConfigData returns it without
	 * touching the database or the network. onHttpResponse replaces it with each fresh response.
	 */
	private String salesReturnConfigData;
	
	private DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
	
	/**
	 * Holds the value of the "webLayout" key. It stays null until a config has been parsed.
	 */
	private String salesReturnsWebLayout;
	
	/**
	 * Context from the latest getter or getUpdatedConfig call. onHttpResponse parses with this
	 * stored context because the callback carries none.
	 */
	private Context salesReturnsContext;

	/**
	 * Static map from tax id to the raw JSON of that tax, filled from every single-rate and
	 * multi-rate entry, whether or not it is enabled. Later parses overwrite entries with the same
	 * id but never remove any.
	 */
	public static Map<String, JSONObject> taxesIdToTaxesRateObject;

	/**
	 * Each new instance replaces the shared static tax map with an empty one.
	 */
	SalesReturnsConfigData(){
		taxesIdToTaxesRateObject = new HashMap<>();
	}

	/**
	 * Returns the cached config, loading and parsing it on first use. Returns null when nothing
	 * could be loaded, so the next call tries again.
	 */
	public String getSalesReturnsConfigData(Context salesReturnsContext){
		this.salesReturnsContext = salesReturnsContext;
		if (salesReturnConfigData == null) {
			ConfigDBHandler configDBHandler = new ConfigDBHandler();
			Long objectId = AppConstants.OBJECT_SALES_RETURN;
			String firmId = defaultConstants.getFirmId();
			String wsConfigData = null;
			if(firmId != null){
				// The firm id is parsed as a long, so a non-numeric firm id throws
				// NumberFormatException here. Without a firm id the table is skipped and the
				// config is fetched.
				wsConfigData = configDBHandler.getDataByObjectIdFirmId(objectId,Long.parseLong(firmId), "config_data");
			}
			int count = 0;
			if (wsConfigData == null) {
				// Retries while the result is null or the "Settings Updated" marker, at most three
				// times. If "Sales Returns" is not in implementedApps, the loop still runs three
				// times without fetching, and the value stays null.
				while ((wsConfigData == null || "Settings Updated".equals(wsConfigData)) && count < 3) {
					if (AppConstants.implementedApps.contains("Sales Returns")) {
						wsConfigData = VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllSalesReturnsConfig(salesReturnsContext, null, true);
					}
					count++;
				}
				// The marker is not a config, so it is dropped rather than saved or parsed.
				if ("Settings Updated".equals(wsConfigData)) {
					wsConfigData = null;
				}
				if (wsConfigData != null && !"".equals(wsConfigData) && firmId != null) {
					ContentValues values = new ContentValues();
					values.put("config_data",wsConfigData);
					// Tries an update first. Zero rows updated means no row exists for this object
					// and firm, so the config is inserted instead.
					long updated =configDBHandler.updateConfigData(objectId,Long.parseLong(firmId), values);
					if(updated == 0){
						configDBHandler.setConfigData(objectId,Long.parseLong(firmId), wsConfigData);
					}
				}
			}
			// A value read from the table skips the save and goes straight to caching and parsing.
			if (wsConfigData != null) {
				this.setSalesReturnsConfigData(wsConfigData);
				setSalesReturnsConfigValues(wsConfigData,salesReturnsContext);
			}
		}
		return salesReturnConfigData;
	}
	
	private void setSalesReturnsConfigData(String salesReturnsConfigData){
		this.salesReturnConfigData = salesReturnsConfigData;
	}
	
	private void setSalesReturnsWebLayout(String salesReturnsWebLayout){
		this.salesReturnsWebLayout = salesReturnsWebLayout;
	}
	
	/**
	 * Only loads when the layout is null. If the config is already cached but had no layout, the
	 * load returns early and null is returned.
	 */
	public String getSalesReturnsWebLayout(Context salesReturnsContext){
		this.salesReturnsContext = salesReturnsContext;
		if(salesReturnsWebLayout == null){
			getSalesReturnsConfigData(salesReturnsContext);
		}
		return salesReturnsWebLayout;
	}
	

	/**
	 * Pushes the raw string into the common config before parsing. Each setting is written to
	 * SalesReturnsConstants as it is read. A JSONException stops parsing at that point and leaves
	 * the values set so far in place.
	 */
	private void setSalesReturnsConfigValues(String configDataFromWS,Context context) {
		String applicationName = "Sales Returns";
		MessageLogger messageLogger =  MessageLogger.getLoggerInstance();
		SalesReturnsConstants salesReturnConstance =SalesReturnsConstants.getSalesReturnConstance();
		if(VelvizaGlobalConfigData.commonConfigData == null){
			VelvizaGlobalConfigData.setCommonConfigDataInstance();
		}
		VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(configDataFromWS);
		try {
			JSONObject jsonObjectConfigData = AppCommonUtil.getJSONObjectThrowJsonException(configDataFromWS);
			String webLayout = null;
			if(jsonObjectConfigData.has("webLayout")){
				webLayout= jsonObjectConfigData.getString("webLayout");
			}
			// A missing key passes null through and clears the layout. Only an empty string is
			// skipped, which keeps any earlier layout.
			if(!"".equals(webLayout)){
				setSalesReturnsWebLayout(webLayout);
			}
			salesReturnConstance.setDefaultMenuId(jsonObjectConfigData.optString("defaultMenuId"));
			salesReturnConstance.setDefaultHomePage(jsonObjectConfigData.optString("defaultHomePage").trim());
			
			JSONArray labelsToBeTagged = jsonObjectConfigData.optJSONArray("labels");
			if(labelsToBeTagged != null){
				salesReturnConstance.setLabelsList( AppUtil.getTagList(labelsToBeTagged));
			}
			
			String appName = jsonObjectConfigData.optString("appName","Sales Returns");

			salesReturnConstance.setAppName(appName);

			// Default singular name drops the trailing 's' of the application name
			String singularAppName = jsonObjectConfigData.optString("fieldNameSingular",
					's' == applicationName.charAt(applicationName.length() - 1)
							? applicationName.substring(0, applicationName.length() - 1) : applicationName);
			// applicationName is fixed, so the default is always "Sales Return", even when
			// "appName" is configured. The plural default, by contrast, follows appName.
			salesReturnConstance.setSingularAppName(singularAppName);

			// The plural defaults to appName, which itself defaults to "Sales Returns".
			String pluralAppName  = jsonObjectConfigData.optString("fieldNamePlural",appName);

			salesReturnConstance.setPluralAppName(pluralAppName);

			JSONArray collaborationSettingArray =jsonObjectConfigData.optJSONArray("collaborationSettings");
			if(collaborationSettingArray  != null){
				List<String> collObjectNames = new ArrayList<>();
				Map<String,String>collObjectIdAndName = new LinkedHashMap<>();
				String status = null;
				String privilegeCode =null;
				// Keeps an entry only if "isEnabled" is "Y" and its privilegeCode is in the user's
				// privilege list. The name list keeps duplicates. The map, keyed by code, keeps
				// the last name per code in insertion order. The full unfiltered array is stored
				// as well.
				for(int i=0;i<collaborationSettingArray.length();i++){
					JSONObject collObjectJson = collaborationSettingArray.optJSONObject(i);
					status = collObjectJson.optString("isEnabled");
					privilegeCode = collObjectJson.optString("privilegeCode");
					if("Y".equals(status) && (defaultConstants.getUserData().getUserPrivilegeList() != null && defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode))){
						collObjectNames.add(collObjectJson.optString("name"));
						collObjectIdAndName.put(collObjectJson.optString("code"),collObjectJson.optString("name"));
					}
				}
				salesReturnConstance.setCollaborationOptions(collObjectNames);
				salesReturnConstance.setCollaborationOptionsMap(collObjectIdAndName);
				salesReturnConstance.setCollaborationArray(collaborationSettingArray);
			}
			
			JSONObject autoGenerator = jsonObjectConfigData.optJSONObject("numberGenerator");
			
			if(autoGenerator!= null){
				salesReturnConstance.setAutoGenerate(autoGenerator.optString("isAutoGenerate"));
			}
			
			// DropDown fields are reused here: typeCode holds the rate type, type holds the rate
			// value and subject holds isMultiTax. Disabled taxes are left out of the list but
			// still go into the id map.
			JSONArray singleRateTaxes = jsonObjectConfigData.optJSONArray("singleRateTaxes");
			List<DropDown>singleRateTaxesList= new ArrayList<>();
			if (singleRateTaxes != null) {
				for (int i = 0; i < singleRateTaxes.length(); i++) {
					JSONObject singleRateJasonObject = singleRateTaxes.optJSONObject(i);
					DropDown singleRateDropDown = new DropDown();
					if("Y".equals(singleRateJasonObject.optString("isEnabled"))){
						singleRateDropDown.setId(singleRateJasonObject.optString("id"));
						singleRateDropDown.setName(singleRateJasonObject.optString("taxCode"));
						singleRateDropDown.setTypeCode(singleRateJasonObject.optString("taxRateType"));
						singleRateDropDown.setType(singleRateJasonObject.optString("taxRateValue"));
						singleRateDropDown.setSubject(singleRateJasonObject.optString("isMultiTax"));
						singleRateTaxesList.add(singleRateDropDown);
					}
					taxesIdToTaxesRateObject.put(singleRateJasonObject.optString("id"), singleRateJasonObject);
				}
				// Set only when the array is present. A missing key leaves the previous list in
				// the constants.
				salesReturnConstance.setSingleRateTaxesList(singleRateTaxesList);
			}
			
			// Same pattern as the single-rate taxes, but typeCode holds the calculation type and
			// the component taxes are kept as the object array.
			JSONArray multiRateTaxes = jsonObjectConfigData.optJSONArray("multiRateTaxes");
			List<DropDown>multiRateTaxesList= new ArrayList<>();
			if (multiRateTaxes != null) {
				for (int i = 0; i < multiRateTaxes.length(); i++) {
					JSONObject multiRateJasonObject = multiRateTaxes.optJSONObject(i);
					DropDown multiRateDropDown = new DropDown();
					if("Y".equals(multiRateJasonObject.optString("isEnabled"))){
						multiRateDropDown.setId(multiRateJasonObject.optString("id"));
						multiRateDropDown.setName(multiRateJasonObject.optString("taxCode"));
						multiRateDropDown.setTypeCode(multiRateJasonObject.optString("taxCalculationType"));
						multiRateDropDown.setObjectArray(multiRateJasonObject.optJSONArray("componentTaxes"));
						multiRateDropDown.setSubject(multiRateJasonObject.optString("isMultiTax"));
						multiRateTaxesList.add(multiRateDropDown);
					}
					taxesIdToTaxesRateObject.put(multiRateJasonObject.optString("id"), multiRateJasonObject);

				}
				salesReturnConstance.setMultiRateTaxesList(multiRateTaxesList);
			}

			//viewSettings is to get the security privileges.
			JSONArray viewSettings  = jsonObjectConfigData.optJSONArray("viewSettings");
			salesReturnConstance.setViewSecuritySettings(viewSettings);
			List<DropDown>customViewList = new ArrayList<>();
			JSONObject customViewObject = null;
			if(viewSettings != null) {
				for(int index=0 ; index<viewSettings.length();index++){
					// getJSONObject throws on a non-object entry, which ends all later parsing
					// through the catch block.
					customViewObject = viewSettings.getJSONObject(index);
					String isCustomView = customViewObject.optString("isCustomView");
					// A custom view is listed only if it is marked custom, it is enabled, and the
					// common config grants its privilege code. The view code becomes the dropdown
					// id.
					if(isCustomView != null && "Y".equals(isCustomView)){
						String privilegeCode = customViewObject.optString("privilegeCode");
						if("Y".equals(customViewObject.optString("isEnabled")) && VelvizaGlobalConfigData.commonConfigData.checkPrivilege(privilegeCode)){
							DropDown customViewDropDown = new  DropDown();
							customViewDropDown.setId(customViewObject.optString("code"));
							customViewDropDown.setName(customViewObject.optString("name"));
							customViewList.add(customViewDropDown);
						}
					}
				}
			}
			salesReturnConstance.setCustomViews(customViewList);
			salesReturnConstance.setQuickLinks(jsonObjectConfigData.optJSONArray("quickLinks"));
			
			// The home view options are fixed and do not depend on the config.
			List<String> listViews = new ArrayList<>();
			listViews.add("SHOW_ALL");
			listViews.add("BY STATUS");
			listViews.add("BY TAG");
			listViews.add("MY VIEWS");
			listViews.add("SHARED VIEWS");
			salesReturnConstance.setSalesReturnsHomeViews(listViews);

			JSONArray conversionArray = jsonObjectConfigData.optJSONArray("conversions");
			salesReturnConstance.setConversions(conversionArray);

			// There are three fixed return types, each carrying the object id of the record a
			// return can come from and a string key as its typeCode.
			List<DropDown> salesReturnTypeList = new ArrayList<>();
			salesReturnTypeList.add(setTypeDropdown("Order",AppConstants.OBJECT_ORDERS.toString(),"sales_return_type_order"));
			salesReturnTypeList.add(setTypeDropdown("Invoice",AppConstants.OBJECT_INVOICE.toString(),"sales_return_type_invoice"));
			salesReturnTypeList.add(setTypeDropdown("Shipping",AppConstants.OBJECT_SHIPPING.toString(),"sales_return_type_shipping"));

			salesReturnConstance.setSalesReturnType(salesReturnTypeList);

			String taxationLevel = jsonObjectConfigData.optString("taxationLevel");
			String taxationType = jsonObjectConfigData.optString("taxationType");
			salesReturnConstance.setTaxationLevel(taxationLevel);
			salesReturnConstance.setTaxationType(taxationType);

			JSONArray statusArray = jsonObjectConfigData.optJSONArray("statuses");
			DropDown statusDropDown = null;
			String status =null;
			// Every status is stored in order, enabled or not, with its flag set from "isEnabled".
			// As with the taxes, a missing array leaves the previous list in place.
			if(statusArray != null){
				int length = statusArray.length();
				List<DropDown> statusList = new ArrayList<>();
				List<DropDown> enabledStatusList = new ArrayList<>();
				for(int index = 0; index < length; index++){
					JSONObject statusObject = statusArray.optJSONObject(index);
					statusDropDown = new DropDown();
					status = statusObject.optString("isEnabled");
					statusDropDown.setId(statusObject.optString("statusId"));
					statusDropDown.setName(statusObject.optString("statusName"));
					statusDropDown.setTypeCode(statusObject.optString("statusCode"));
					statusList.add(statusDropDown);
					if("Y".equals(status)){
						statusDropDown.setEnabled(true);
						enabledStatusList.add(statusDropDown);
					} else {
						statusDropDown.setEnabled(false);
					}
				}
				salesReturnConstance.setSalesReturnStatuses(statusList);
			}
			HashMap<String,JSONObject> availableFieldsMap = new HashMap<>();
			HashMap<String,JSONObject> availableAssociationsMap = new HashMap<>();
			AppCommonUtil appCommonUtil = new AppCommonUtil(context);
			// Fills both maps from the layout string; the layout is null when the config has no
			// "webLayout" key.
			appCommonUtil.getAttributeMapFromWebLayout(webLayout, availableFieldsMap, availableAssociationsMap);
			salesReturnConstance.setAttributeMap(availableFieldsMap);
			salesReturnConstance.setAssociateMap(availableAssociationsMap);
		} catch (JSONException exception) {
			messageLogger.log("PurchaseConfigData","setPurchaseConfigDataValues",exception.getMessage());
		}
	}

	/**
	 * Builds one type option. For example, ("Order", orders object id, "sales_return_type_order")
	 * gives an option whose id is the orders object id.
	 */
	private DropDown setTypeDropdown(String name,String id,String code)
	{
		DropDown opportunityTypeDD = new DropDown();
		opportunityTypeDD.setName(name);
		opportunityTypeDD.setId(id);
		opportunityTypeDD.setTypeCode(code);
		return opportunityTypeDD;
	}

	/**
	 * Fire-and-forget refresh. Nothing is sent when the app is not implemented or the device is
	 * offline. Otherwise the session key is posted, and the response arrives later in
	 * onHttpResponse.
	 */
	public void getUpdatedConfig(Context salesReturnsContext) {
		if(AppConstants.implementedApps.contains("Sales Returns")) {
			this.salesReturnsContext = salesReturnsContext;
			String url = URLConstants.BASE_URL + "dao/v6/salesreturns?a=getConfigData";
			ConnectionList connectionList = new ConnectionList();
			VelvizaNameValuePair session = new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.sessionKey);
			connectionList.add(session);
			HttpRequest httpRequest = new HttpRequest();
			httpRequest.setContext(salesReturnsContext);
			httpRequest.setUrl(url);
			httpRequest.setParam(connectionList);
			httpRequest.setHttpRequestType(HttpRequestType.POST);
			httpRequest.setCallBack(this);
			httpRequest.setShowProgress(false);
			// This reference must match the check in onHttpResponse, or the response is ignored.
			httpRequest.setCallBackReferenceName("getSalesReturnsConfigData");
			if (AppCommonUtil.isConnectingToInternet(salesReturnsContext)) {
				HTTPHandlerAsync httpHandler = new HTTPHandlerAsync();
				httpHandler.execute(httpRequest);
			}
		}
	}

	@Override
	public void onHttpResponse(String responseString,String callReference) throws JSONException,ParseException {
		// Responses for any other reference are ignored.
		if ("getSalesReturnsConfigData".equals(callReference)) {
			ConfigDBHandler configDBHandler = new ConfigDBHandler();
			String firmId = defaultConstants.getFirmId();
			// A null or empty response, or a missing firm id, changes nothing, and the cached
			// config is kept.
			if (responseString != null && !"".equals(responseString) && firmId != null) {
				ContentValues values = new ContentValues();
				values.put("config_data",responseString);
				long updated =configDBHandler.updateConfigData(AppConstants.OBJECT_SALES_RETURN,Long.parseLong(firmId) , values);
				if(updated == 0){
					configDBHandler.setConfigData(AppConstants.OBJECT_SALES_RETURN,Long.parseLong(firmId) , responseString);
				}
				// Overwrites the cache directly and re-parses, so the constants and tax map
				// reflect the new config. Parsing uses the context stored by getUpdatedConfig.
				this.salesReturnConfigData = responseString;
				setSalesReturnsConfigValues(responseString,salesReturnsContext);
			}
		}
	}
}
