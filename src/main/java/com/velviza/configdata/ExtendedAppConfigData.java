/*
 * Caches per-object configuration JSON for case-like apps. A lookup tries an in-memory map first,
 * then the local config table for the current firm, then the server through the global config
 * data, with up to three attempts. Loaded JSON is passed to the global cases config data, and its
 * "webLayout" value is cached per object id. getUpdatedConfig sends a POST with this object as
 * callback, and onHttpResponse writes the reply to the database and refreshes both maps. The
 * shared configData field holds the last JSON loaded for any object, and getSortRangeDropDownList
 * reads from it.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.cases.CaseConstants;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HttpRequestType;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class which holds the Extended configuration data related to particular App.
 * 
 * 
 */
public class ExtendedAppConfigData implements OnHttpResponse {

	/**
	 * String variable which holds web layout values.
	 */
	private String webLayout;

	/**
	 * Holds the JSON of whichever object was loaded or set most recently, not one entry per object
	 * id.
	 */
	private String configData;

	/**
	 * Kept from getUpdatedConfig so that onHttpResponse, which receives no context, can pass one
	 * to setCasesConfigDataValues.
	 */
	private Context extendedContext;

	/**
	 * Per-object cache; a lookup that yields null, including a stored null, sends getConfigData
	 * back through the database and server path.
	 */
	private Map<Long, String> configMap = new LinkedHashMap<>();
	/**
	 * Filled only by setCasesConfigDataValues; getWebLayout reads it before falling back to a full
	 * config load.
	 */
	private Map<Long, String> webLayoutMap = new LinkedHashMap<>();
	private final DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();

	ExtendedAppConfigData() {
	}

	/**
	 * Get the extended configuration data of particular App.
	 * 
	 * @param extendedAppContext
	 *            Context
	 * @param objectId
	 *            Long
	 * @return String
	 */
	public String getConfigData(Context extendedAppContext, long objectId) {
		// On a cache hit the method returns here, and neither the database nor the server is
		// touched.
		configData = configMap.get(objectId);
		if (configData == null) {
			ConfigDBHandler configDbHandler = new ConfigDBHandler();

			String firmId = defaultConstants.getFirmId();
			if (firmId != null) {
				configData = configDbHandler.getDataByObjectIdFirmId(objectId, Long.parseLong(firmId), "config_data");
			}
			if (configData == null) {
				int configRetryCount = 0;
				// A missing result or the text "Settings Updated" both count as no data. For
				// example, null, then "Settings Updated", then JSON stops after the third call; at
				// most three calls are made either way.
				while ((configData == null || "Settings Updated".equals(configData)) && configRetryCount < 3) {
					configData = VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllCasesConfigData(extendedAppContext, null, true, objectId);
					configRetryCount++;
				}
				if ("Settings Updated".equals(configData)) {
					configData = null;
				}
				// Only non-empty results are stored. The row is updated first and inserted only
				// when no row matched, so each object and firm keeps one row.
				if (configData != null && !"".equals(configData)) {
					if (firmId != null) {
						ContentValues configDataValues = new ContentValues();
						configDataValues.put("config_data", configData);
						int updatedRowCount = configDbHandler.updateConfigData(objectId, Long.parseLong(firmId), configDataValues);
						if (updatedRowCount == 0) {
							configDbHandler.setConfigData(objectId, Long.parseLong(firmId), configData);
						}
					}
				}
			}
			// Parsing runs even when configData is null; setCasesConfigDataValues then does
			// nothing.
			setCaseConfigData(configData);
			setCasesConfigDataValues(extendedAppContext, configData, objectId);
			//Add the configuration data to the map
			configMap.put(objectId, configData);
		}
		return configData;
	}

	/**
	 * Get sortRangeList drop down list.
	 * 
	 * @return List<DropDown>
	 */
	public List<DropDown> getSortRangeDropDownList() {
		List<DropDown> sortRangeList = new ArrayList<DropDown>();
		// The result uses whatever configData holds now, which may belong to another object. A
		// null configData gives an empty list.
		if (configData != null) {

			try {
				JSONArray sortRangeJsonArray;
				JSONObject jsonObject = new JSONObject(configData);
				sortRangeJsonArray = jsonObject.optJSONArray("sortRangeList");

				// The "Please Choose" entry with id "0" is added only when the array has entries;
				// for example, two sort ranges give a list of three.
				if (sortRangeJsonArray != null && sortRangeJsonArray.length() > 0) {
					DropDown sortRange = new DropDown();
					sortRange.setId("0");
					sortRange.setName("Please Choose");
					sortRangeList.add(sortRange);
					for (int i = 0; i < sortRangeJsonArray.length(); i++) {
						JSONObject sortRangeJson = sortRangeJsonArray.optJSONObject(i);
						sortRange = new DropDown();
						sortRange.setId(sortRangeJson.optString("sortRangeId"));
						sortRange.setName(sortRangeJson.optString("sortRangeName"));
						sortRangeList.add(sortRange);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return sortRangeList;
	}

	/**
	 * Sets the configData of Cases.
	 * 
	 * @param caseConfigData
	 */
	public void setCaseConfigData(String caseConfigData) {
		this.configData = caseConfigData;
	}

	/**
	 * Get the Updated config if it is modified.
	 * 
	 * @param objectId
	 * @param context
	 */
	public void getUpdatedConfig(long objectId, Context context) {
		extendedContext = context;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		ConnectionList connectionList = new ConnectionList();
		// The session key comes from the static global config data and must be set before this
		// call.
		connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.sessionKey));
		connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
		// The object id is appended to the tag so that onHttpResponse can recover it, for example
		// "getExtendedConfig_42".
		appCommonUtil.callApiWithoutProgress(context, "dao/v6/cases?a=getConfigData", connectionList, HttpRequestType.POST,
				"getExtendedConfig_" + objectId, this);
	}

	@Override
	public void onHttpResponse(String response, String tag) throws JSONException, ParseException {
		String extendedConfigData = response;
		// The check uses contains, so any tag holding this text takes this path.
		if(tag.contains("getExtendedConfig")) {
			ConfigDBHandler configDbHandler = new ConfigDBHandler();
			String firmId = defaultConstants.getFirmId();
			//Split the object id from tag
			String[] split = tag.split("_");
			// The part after the first underscore is the object id; "getExtendedConfig_42" gives
			// "42".
			String objectId = split[1];
			if (extendedConfigData != null && !"".equals(extendedConfigData) && firmId != null
					&& objectId != null && !"".equals(objectId)) {
				ContentValues configDataValues = new ContentValues();
				configDataValues.put("config_data", extendedConfigData);
				// This is the same update-then-insert as in getConfigData, so the server reply
				// replaces the stored row.
				int updatedRowCount = configDbHandler.updateConfigData(Long.parseLong(objectId), Long.parseLong(firmId), configDataValues);
				if (updatedRowCount == 0) {
					configDbHandler.setConfigData(Long.parseLong(objectId), Long.parseLong(firmId), extendedConfigData);
				}
				//Add the new config data to the map
				configMap.put(Long.parseLong(objectId), extendedConfigData);
				setCasesConfigDataValues(extendedContext,extendedConfigData, Long.parseLong(objectId));
			}
		}
	}

	/**
	 * Get webLayout from API response.
	 * 
	 * @param context
	 *            Context
	 * @param objectId
	 *            Long
	 * @return String
	 */
	public String getWebLayout(Context context, long objectId) {
		// On a miss, getConfigData fills the webLayout field as a side effect of
		// setCasesConfigDataValues, and that field is what gets returned.
		webLayout = webLayoutMap.get(objectId);
		if (webLayout == null) {
			getConfigData(context, objectId);
		}
		return this.webLayout;
	}
	/**
	 * Get set case ConfigData Values from API.
	 * 
	 * @param context
	 *            Context
	 * @param configData
	 *            String
	 * @param objectId
	 *            Long
	 */
	public void setCasesConfigDataValues(Context context,String configData,long objectId) {
		if(configData != null) {
			this.configData = configData;
			VelvizaGlobalConfigData.casesConfigData.setCasesConfigDataValues(context,configData, objectId);
			try {
				// optString yields "" when "webLayout" is absent, so the map stores "" rather than
				// null for that object.
				JSONObject jsonObject = AppCommonUtil.getJSONObjectThrowJsonException(configData);
				webLayout = jsonObject.optString("webLayout");
				//Add the web layout to the map
				webLayoutMap.put(objectId, webLayout);
				CaseConstants caseConstants = CaseConstants.getInstance(objectId);
				// The manage privilege is set to true for this object on every successful parse.
				caseConstants.setHasManagePrivilege(true);
				
			}catch (JSONException e) {
				// If parsing fails, the global cases config has already received configData, but
				// the layout map keeps its old entry.
				Log.d("CaseConfigData", "setCaseConfigDataValues : "+e.getLocalizedMessage());
			}
		}
	}
}
