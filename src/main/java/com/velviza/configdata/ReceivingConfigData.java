package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.constants.URLConstants;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandlerAsync;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.receiving.ReceivingConstants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * ReceivingConfigData class gets and sets the Configuration data of an Receiving.
 * <p>
 * The Configuration data contains the validation or dependency details for each page of Receiving application.
 * The Data may vary for each firm, it is coded as Generic.
 * 
 */

public class ReceivingConfigData implements OnHttpResponse  {

	/** The instance of DefaultConstants. */
	private DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();

	/** The Web Layout data for the Receiving application. */
	private String webLayout;

	/** The config data for the Receiving. */
	private String configData;

	/** The context. */
	private Context context;

	/**
	 * Instantiates a new receiving config data.
	 */
	ReceivingConfigData() {

	}

	/**
	 * Gets the config data for Receiving if already saved in DB Or gets
	 * the updated config data from the server.
	 * 
	 * @param context
	 *            the context
	 * @return the config data for Receiving.
	 */
	public String getReceivingConfigData(Context context) {
		this.context = context;
		// The parsed result is cached per instance, so DB and server are consulted only until a
		// value is found. Only onHttpResponse replaces it afterwards.
		if(configData == null) {
			ConfigDBHandler configDBHandler = new ConfigDBHandler();
			String firmId = defaultConstants.getFirmId();
			if (firmId != null) {
				configData = configDBHandler.getDataByObjectIdFirmId(
						AppConstants.OBJECT_RECEIVING,
						Long.parseLong(firmId), "config_data");
			}

			// Configuration data for each app should not be null. If null, updated data is taken from server and saved to DB.
			if (configData == null) {
				int count = 0;
				// At most three attempts are made while the value is null or the "Settings
				// Updated" marker. If implementedApps lacks "Receiving", no request is
				// sent, so after three passes configData stays null and nothing is saved or
				// parsed.
				while ( (configData == null || "Settings Updated".equals(configData)) && count < 3) {
					if(AppConstants.implementedApps.contains("Receiving")){
						/*
						 * Gets the updated config data from server by calling Http
						 * request.
						 */
						configData = VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllReceivingConfig(context, null, true);
					}
					count++;
				}
				if ("Settings Updated".equals(configData)) {
					configData = null;
				}
				if (configData != null && !"".equals(configData) && firmId != null) {
					ContentValues values = new ContentValues();
					values.put("config_data", configData);
					// Update first, and insert only when no row matched, so each firm keeps at
					// most one Receiving config row.
					int noOfRows = configDBHandler
							.updateConfigData(AppConstants.OBJECT_RECEIVING,
									Long.parseLong(firmId), values);
					if (noOfRows == 0) {
						/* Save the config data to DB. */
						configDBHandler.setConfigData(
								AppConstants.OBJECT_RECEIVING,
								Long.parseLong(firmId), configData);
					}
				}
			}
			if (configData != null) {
				setReceivingConfigDataValues(configData, context);
			}
		}
		return configData;
	}

	/**
	 * Sets the web layout.
	 * 
	 * @param webLayoutRecieved
	 *            the web layout
	 */
	public void setWebLayout(String webLayoutRecieved) {
		this.webLayout = webLayoutRecieved;
	}

	/**
	 * It parses the config data of the Receiving object and saves values to the
	 * corresponding fields. It maintains the views, labels, email templates,
	 * warehouses, zones, locators and conversion details.
	 * 
	 * @param configData
	 *            the config data.
	 * @param context
	 *            the context.
	 *            
	 */
	private void setReceivingConfigDataValues(String configData,Context context) {
		final String defaultAppName = "Receiving";
		/*
		 * Instance is required to set the values for static constant fields of
		 * Receiving.
		 */
		ReceivingConstants receivingConstants = ReceivingConstants
				.getReceivingConstants();

		AppCommonUtil commonUtil = new AppCommonUtil(context);

		// The shared instance is created on first use before setCommonConfigData is called on it.
		if(VelvizaGlobalConfigData.commonConfigData == null) {
			VelvizaGlobalConfigData.setCommonConfigDataInstance();
		}

		/* Set the common config data to the CommonConfigData object. */
		VelvizaGlobalConfigData.commonConfigData
		.setCommonConfigData(configData);
		try {
			JSONObject configJsonObject = AppCommonUtil
					.getJSONObjectThrowJsonException(configData);

			String webLayoutUpdated = null;

			if (configJsonObject.has("webLayout")) {
				webLayoutUpdated = configJsonObject
						.getString("webLayout");
			}
			// A missing "webLayout" key leaves webLayoutUpdated null, which passes this check and
			// clears webLayout. Only an empty string keeps the previous layout.
			if (!"".equals(webLayoutUpdated)) {
				setWebLayout(webLayoutUpdated);
			}

			receivingConstants.setDefaultHomePage(configJsonObject.optString("defaultHomePage").trim());
			receivingConstants.setDefaultMenuId(configJsonObject.optString("defaultMenuId"));
			/* Defaults to "Y" if isATagEnabled is not found. */
			receivingConstants.setHashTagEnable(configJsonObject.optString("isATagEnabled","Y"));

			/* Get the view list from common config data. */
			List<List<DropDown>> list = VelvizaGlobalConfigData.commonConfigData
					.setViewsAndSharedViews(configJsonObject);
			// Index 0 holds my views and index 1 holds shared views, so the list must have at
			// least two entries.
			if (list != null) {
				receivingConstants.setMyViews(list.get(0));
				receivingConstants.setSharedViews(list.get(1));
			}

			/*
			 * JSONArray Field of conversion contains the config data of
			 * conversion required for Receiving item.
			 */
			receivingConstants.setConversions(configJsonObject
					.optJSONArray("conversions"));

			JSONArray labelsArray = configJsonObject
					.optJSONArray("labels");
			if (labelsArray != null) {
				List<DropDown> taglist = AppUtil.getTagList(labelsArray);
				receivingConstants.setLabelsList(taglist);
			}

            // Each id is the day count, for example "In 07 Days" has id "7".
            List<DropDown> daysList = new ArrayList<DropDown>();
            daysList.add(setDaysDropDown("In 07 Days", "7"));
            daysList.add(setDaysDropDown("In 15 Days", "15"));
            daysList.add(setDaysDropDown("In 30 Days", "30"));
            daysList.add(setDaysDropDown("In 90 Days", "90"));

            receivingConstants.setDaysList(daysList);

			JSONObject numberGeneratorObj = configJsonObject.optJSONObject("numberGenerator");
			if(numberGeneratorObj != null){
				receivingConstants.setAutoGenerate(numberGeneratorObj.optString("isAutoGenerate"));
			}

			JSONArray collaborationArray= configJsonObject.optJSONArray("collaborationSettings");

			if(collaborationArray != null) {
				List<String> collaborationArrayOptions= new ArrayList<>();
				Map<String,String> collaborationArrayOptionsMap= new LinkedHashMap<>();
				// Only enabled entries whose privilegeCode the user holds are kept. The
				// LinkedHashMap keeps config order, and a repeated code keeps the last name while
				// the list keeps both names.
				for(int i=0;i<collaborationArray.length();i++) {
					JSONObject collObj = collaborationArray.optJSONObject(i);
					String isEnabled = collObj.optString("isEnabled");
					String privilegeCode = collObj.optString("privilegeCode");

					if("Y".equals(isEnabled)) {
						if(defaultConstants.getUserData().getUserPrivilegeList()!=null && defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode)) {
							collaborationArrayOptions.add(collObj.optString("name"));
							collaborationArrayOptionsMap.put(collObj.optString("code"), collObj.optString("name"));
						}
					}
				}
				receivingConstants.setCollaborationOptions(collaborationArrayOptions);
				receivingConstants.setCollaborationOptionsMap(collaborationArrayOptionsMap);
				receivingConstants.setCollaborationArray(collaborationArray);
			}

			JSONArray templatesArray = configJsonObject.optJSONArray("emailTemplates");
			if (templatesArray != null) {
				List<DropDown> dropDownTemplateList = AppUtil
						.getEmailTemplateList(templatesArray);
				receivingConstants.setEmailTemplates(dropDownTemplateList);
				if (dropDownTemplateList != null) {
					// The first template with both dependentId and typeCode "Y" becomes the
					// default. If none matches, the earlier default is left as is.
					for (DropDown dropDown : dropDownTemplateList) {
						if ("Y".equals(dropDown
								.getDependentId())
								&& "Y".equals(dropDown
										.getTypeCode())) {
							receivingConstants
							.setDefaultEmailTemplate(dropDown);
							break;
						}
					}
				}
			}

			/* Conversion category list.
			 * Field named objectConversionView gives the details about custom conversion or default conversion
			 */
			String objectConversionView = configJsonObject
					.optString("objectConversionView");
			// optString gives "" for a missing key, so a missing or empty value falls back to
			// "Custom Conversion".
			if (objectConversionView.equals("")) {
				objectConversionView = "Custom Conversion";
				// Sets Default conversion as Custom Conversion
				receivingConstants.setConversionType(objectConversionView);
			} else {
				receivingConstants.setConversionType(objectConversionView);
			}

			boolean isReceivingCustomConversion;
			// Both the spaced and unspaced spellings count as custom conversion.
			if ("CustomConversion"
					.equals(objectConversionView)
					|| "Custom Conversion"
					.equals(objectConversionView)) {
				isReceivingCustomConversion = true;
			} else {
				isReceivingCustomConversion = false;
			}

			JSONArray conversions = configJsonObject
					.optJSONArray("conversions");
			commonUtil.setCustomConversionDetails(conversions,
					AppConstants.OBJECT_RECEIVING,
					isReceivingCustomConversion);


			/* Contains information about Security Settings. */
			receivingConstants
			.setViewSecuritySettings(configJsonObject
					.optJSONArray("viewSettings"));

			JSONArray quickLinks = configJsonObject
					.optJSONArray("quickLinks");
			receivingConstants.setQuickLinks(quickLinks);

			/* Default views for Receiving object. */
			List<String> viewsList = new ArrayList<String>();
			// Order here is the order of the home view list.
			viewsList.add("MATERIAL RECEIPTS");
			viewsList.add("BY DAYS");
			viewsList.add("BY TAG");
			viewsList.add("MY VIEWS");
			viewsList.add("SHARED VIEWS");

			receivingConstants.setHomeViews(viewsList);

			// Sets the title bar name for Receiving.
			String title = configJsonObject.optString("appName",
					"Receiving");
			receivingConstants.setAppName(title);

			/* Default singular name drops a trailing 's' from the default app name. */
			String singularAppName;
			// "Receiving" does not end in 's', so the default singular is "Receiving". A name like
			// "Receipts" would give "Receipt". fieldNameSingular overrides either.
			if(defaultAppName.charAt(defaultAppName.length() - 1) == 's'){
				singularAppName = defaultAppName.substring(0,defaultAppName.length() - 1);
			}
			else{
				singularAppName = defaultAppName;
			}
			singularAppName = configJsonObject.optString("fieldNameSingular", singularAppName);

			receivingConstants.setSingularAppName(singularAppName);

			// Sets the plural name for Receiving.
			String pluralTitle = configJsonObject.optString("fieldNamePlural", title);
			receivingConstants.setPluralAppName(pluralTitle);

			getWarehouseList(configJsonObject, receivingConstants);

			/* Set the attribute map from the web layout. */
			HashMap<String, JSONObject> attributeMap = new HashMap<String, JSONObject>();
			HashMap<String, JSONObject> associateMap = new HashMap<String, JSONObject>();

			// Uses this parse's layout, which may be null, rather than the stored field.
			commonUtil.getAttributeMapFromWebLayout(webLayoutUpdated,
					attributeMap,associateMap);

			receivingConstants.setAttributeMap(attributeMap);
			receivingConstants.setAssociateMap(associateMap);

			/* Retrieve 360 objects list */
			receivingConstants.setDefault360Object(configJsonObject.optString("default360ObjectId"));
			JSONArray object360JsonArray = configJsonObject.optJSONArray("app360Objects");

			// Early return: when "app360Objects" is missing or empty, set360Objects is not called
			// and the previous list stays. Any new step must go above this point or it will be
			// skipped in that case.
			if(object360JsonArray == null || object360JsonArray.length() <= 0) {
				return;
			}

			List<DropDown> objectList360 = new ArrayList<DropDown>();

			for (int i = 0; i<object360JsonArray.length(); i++){

				JSONObject objectObject = object360JsonArray.optJSONObject(i);
				JSONArray objectJsonArray = objectObject.optJSONArray("attributes");

				DropDown objectDropDown = new DropDown();

				objectDropDown.setId(objectObject.optString("objectId"));
				objectDropDown.setName(objectObject.optString("objectName"));
				objectDropDown.setAttribute(objectJsonArray);
				objectDropDown.setObjectArray(objectObject.optJSONArray("attendeeReminders"));

				// Entries without "isEnabled" count as enabled.
				if("Y".equals(objectObject.optString("isEnabled","Y"))){
					objectList360.add(objectDropDown);
				}

			}

			receivingConstants.set360Objects(objectList360);

		} catch (JSONException e) {
			Log.d("ReceivingConfigData", "setReceivingConfigDataValues: " + e.getMessage());
		}
	}

	/**
	 * Get warehouse, zone and locator data and add it to map
	 * @param configJsonObject Config Data JsonObject
	 * @param receivingConstants ReceivingConstants object
	 */
	private void getWarehouseList(JSONObject configJsonObject, ReceivingConstants receivingConstants) {
		JSONArray warehouseArray = configJsonObject.optJSONArray("warehouses");

		List<DropDown> warehouses = new ArrayList<>();
		List<DropDown> zones = new ArrayList<>();
		List<DropDown> locators = new ArrayList<>();
		List<DropDown> allZones = new ArrayList<>();
		List<DropDown> allLocators = new ArrayList<>();

		Map<String, List<DropDown>> zoneMap = new HashMap<>();
		Map<String, List<DropDown>> locatorMap = new HashMap<>();

		// With no warehouses, no warehouse, zone or locator lists are set at all.
		if(warehouseArray != null && warehouseArray.length() > 0) {

			JSONArray zoneArray;
			JSONArray locatorArray;

			for (int i = 0; i < warehouseArray.length(); i++) {

				zones = new ArrayList<>();
				DropDown dropDown = new DropDown();

				JSONObject warehouseObject = warehouseArray.optJSONObject(i);
				if (warehouseObject != null) {

					String warehouseId = warehouseObject.optString("warehouseId");
					String warehouseName = warehouseObject.optString("warehouseName");

					dropDown.setId(warehouseId);
					dropDown.setName(warehouseName);

					// A disabled warehouse is left out of the warehouse list, but its zones and
					// locators are still put in the maps.
					if ("Y".equals(warehouseObject.optString("isWarehouseEnabled", "Y"))) {
						warehouses.add(dropDown);
					}

					zoneArray = warehouseObject.optJSONArray("warehouseZones");
					if (zoneArray != null && zoneArray.length() > 0) {

						for (int z = 0; z < zoneArray.length(); z++) {

							locators = new ArrayList<>();
							JSONObject zoneObject = zoneArray.optJSONObject(z);

							DropDown zoneDropDown = new DropDown();
							String zoneId = zoneObject.optString("zoneId");
							zoneDropDown.setId(zoneId);
							zoneDropDown.setName(zoneObject.optString("zoneName"));
							zoneDropDown.setDependentId(warehouseId);
							zones.add(zoneDropDown);
							allZones.add(zoneDropDown);

							// zoneMap is keyed by warehouseId and locatorMap by zoneId. Re-putting
							// the same list on each pass is harmless, because it is the list being
							// filled. Locators carry the warehouseId as dependentId, not the
							// zoneId.
							zoneMap.put(warehouseId, zones);

							locatorArray = zoneObject.optJSONArray("locators");
							if (locatorArray != null && locatorArray.length() > 0) {

								for (int l = 0; l < locatorArray.length(); l++) {
									JSONObject locatorObject = locatorArray.optJSONObject(l);
									DropDown locatorDropDown = new DropDown();
									locatorDropDown.setId(locatorObject.optString("locatorId"));
									locatorDropDown.setName(locatorObject.optString("locatorName"));
									locatorDropDown.setDependentId(warehouseId);

									locators.add(locatorDropDown);
									allLocators.add(locatorDropDown);
									locatorMap.put(zoneId, locators);
								}

							}
						}
						// The maps are set only when some warehouse has zones. Otherwise the
						// previous maps remain.
						receivingConstants.setZoneMap(zoneMap);
						receivingConstants.setLoactorMap(locatorMap);
					}
				}
			}
			receivingConstants.setWarehouseList(warehouses);
			// The lists hold the zones and locators of every warehouse; zoneMap and locatorMap
			// hold them per warehouse and per zone.
			receivingConstants.setZoneList(allZones);
			receivingConstants.setLocatorList(allLocators);
		}
	}

	/**
	 * Gets the WEB Layout data that is saved in DB if already existing else sends
	 * a request to URL for getting and saving the data.
	 * 
	 * @param context
	 *            the context
	 * @return the receiving web layout
	 */
	public String getReceivingWebLayout(Context context) {
		this.context = context;
		// webLayout is filled only as a side effect of parsing. If configData is already cached
		// but the config had no "webLayout" key, getReceivingConfigData does nothing and this
		// returns null again.
		if (webLayout == null) {
			getReceivingConfigData(context);
		}
		return webLayout;
	}

	private DropDown setDaysDropDown(String name,String id){

        DropDown dropDown = new DropDown();
        dropDown.setName(name);
        dropDown.setId(id);

        return dropDown;

    }

	/**
	 * Gets the updated config data.
	 * 
	 * @param context
	 *            the context
	 */
	public void getUpdatedConfig(Context context) {
		// No request is sent unless "Receiving" is implemented and the device is online. The
		// result arrives in onHttpResponse under the "getReceivingConfigData" reference.
		if(AppConstants.implementedApps.contains("Receiving")) {
			this.context = context;
			String url = URLConstants.BASE_URL
					+ "dao/v5/inventory?a=getConfiguration";
			ConnectionList connectionList = new ConnectionList();
			VelvizaNameValuePair velvizaNameValuePair = new VelvizaNameValuePair(
					"sessionKey", VelvizaGlobalConfigData.sessionKey);
			connectionList.add(velvizaNameValuePair);
			HTTPHandlerAsync httpHandlerAsync = new HTTPHandlerAsync();
			HttpRequest httpRequest = new HttpRequest();
			httpRequest.setContext(context);
			httpRequest.setUrl(url);
			httpRequest.setParam(connectionList);
			httpRequest.setHttpRequestType(HttpRequestType.POST);
			httpRequest.setCallBack(this);
			httpRequest.setShowProgress(false);
			httpRequest
			.setCallBackReferenceName("getReceivingConfigData");
			if (AppCommonUtil.isConnectingToInternet(context)) {
				httpHandlerAsync.execute(httpRequest);
			}
		}
	}

	@Override
	public void onHttpResponse(String resultResponse, String CallBackReferenceName)
			throws JSONException, ParseException {
		if ("getReceivingConfigData"
				.equals(CallBackReferenceName)) {
			ConfigDBHandler configDBHandler = new ConfigDBHandler();
			String firmId = defaultConstants.getFirmId();
			// An empty response or a missing firm leaves both the DB and the cached config
			// unchanged.
			if (resultResponse == null || "".equals(resultResponse)
					|| firmId == null) {
				return;
			}
			ContentValues values = new ContentValues();
			values.put("config_data", resultResponse);
			int noOfRows = configDBHandler
					.updateConfigData(AppConstants.OBJECT_RECEIVING,
							Long.parseLong(firmId), values);
			if (noOfRows == 0) {
				configDBHandler
				.setConfigData(AppConstants.OBJECT_RECEIVING,
						Long.parseLong(firmId), resultResponse);
			}

			// Replaces the cache before reparsing, so later getReceivingConfigData calls return
			// this response without querying the DB.
			configData = resultResponse;
			setReceivingConfigDataValues(resultResponse, context);
		}
	}
}
