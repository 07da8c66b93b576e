/*
 * Loads the call log configuration JSON once per instance and publishes its parsed values to the
 * shared CallLogConstants singleton. It looks first in the local activity config table, keyed by
 * the firm id. If nothing is stored there, it asks VelvizaGlobalConfigData up to three times and
 * saves a usable result back to the table, updating the row or inserting one. The string is then
 * cached and parsed into call types, disposition codes, sentiments, connection statuses and
 * privilege settings. The web layout is kept in a field, so getCallLogWebLayout triggers the whole
 * load when it is still null.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.activities.callLog.CallLogConstants;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.dbhelper.ActivityConfigDBHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *<p>
 * Loads the call log config data, from the local database or through
 * {@link VelvizaGlobalConfigData}, and fills {@link CallLogConstants} with its values.
 *</p>
  */
public class CallLogConfigData {

	
	/**
	 * Cached config string. While it stays null, each getCallLogConfigData call repeats the
	 * database and remote lookups, for example after every fetch attempt failed.
	 */
	private String callLogConfigData;
	private DefaultConstants defaultConstants;
	CallLogConstants callLogConstants;

	/**
	 * Set only when parsing finds a non-empty "webLayout" value, so it stays null for config
	 * without one.
	 */
	private String callLogWebLayout;
	
	/**
	 * Each new instance replaces the home page view list on the shared singleton with these three
	 * fixed entries.
	 */
	public CallLogConfigData() {
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		callLogConstants = CallLogConstants.getCallLogConstantsInstance();
		List<String> homePageViews = new ArrayList<String>();
		homePageViews.add("Show All");
		homePageViews.add("By Type");
		homePageViews.add("By Tags");
		callLogConstants.setHomePageViews(homePageViews);
	}
	/**
	 * @param context
	 * @return callLogConfigData
	 */
	public String getCallLogConfigData(Context context) {
		// Once the cache is set, later calls return it without touching the database or the
		// network.
		if (callLogConfigData == null) {
			String configData = null;
			ActivityConfigDBHandler activityConfigDBHandler = new ActivityConfigDBHandler();
			// Checking for local database(Existence)
			String firmId = defaultConstants.getFirmId();
			// Without a firm id, both the local lookup and the later write-back are skipped, so
			// only the remote fetch is used.
			if (firmId != null) {
				configData = activityConfigDBHandler
						.getDataByObjectIdFirmId(AppConstants.ACTIVITY_CALLLOG,
								Long.parseLong(firmId),
								"config_data");
			}
			if (configData == null) {
				// Retries while the result is null or the "Settings Updated" marker, at most three
				// times. For example, null, then the marker, then JSON stops after the third call
				// with the JSON. Three nulls leave configData null.
				int Count = 0;
				while ((configData == null || "Settings Updated"
						.equals(configData)) && Count < 3) {
					configData = VelvizaGlobalConfigData.velvizaGlobalConfigData
							.getAllActivity(context, null, true,
									AppConstants.ACTIVITY_CALLLOG,
									"getCallLogConfigData");
					Count++;
				}
				// The marker is not config, so it is discarded. The cache then stays null and a
				// later call will fetch again.
				if ("Settings Updated".equals(configData)) {
					configData = null;
				}
				// Only non-blank data is persisted, and only when a firm id exists to key the row.
				if (configData != null && !"".equals(configData.trim())
						&& firmId != null) {
					ContentValues row = new ContentValues();
					row.put("config_data", configData);
					int rowValue = activityConfigDBHandler.updateConfigData(
							AppConstants.ACTIVITY_CALLLOG,
							Long.parseLong(firmId), row);
					// The update returns the number of affected rows. Zero means this activity and
					// firm have no row yet, so one is inserted instead.
					if (rowValue == 0) {
						activityConfigDBHandler.setConfigData(
								AppConstants.ACTIVITY_CALLLOG,
								Long.parseLong(firmId), configData);
					}
				}

			}
			// Both calls run even when configData is null. Parsing ignores null, and the cache
			// stays null so the load can run again.
			setCallLogConfigData(configData);
			setCallLogConfigDataValues(configData);
		}
		return callLogConfigData;

	}

	/**
	 * @param callLogConfigData
	 */
	public void setCallLogConfigData(String callLogConfigData) {
		this.callLogConfigData = callLogConfigData;
	}

	/**
	 * @param callLogWebLayout the callLogWebLayout to set
	 */
	private void setCallLogWebLayout(String callLogWebLayout) {
		this.callLogWebLayout = callLogWebLayout;
	}

	/** 
	 * Return the call log webLayout
	 * @param context
	 * @return callLogWebLayout
	 */
	public String getCallLogWebLayout(Context context) {
		
		// The layout is filled only as a side effect of parsing. If the config is already cached
		// but had no layout, the load returns early and this still returns null.
		if(callLogWebLayout ==null){
			getCallLogConfigData(context);
		}
		return callLogWebLayout;
	}
	
	/**
	 * @param data
	 */
	public void setCallLogConfigDataValues(String data) {
		// Null data leaves the constants and the layout untouched.
		if (data != null) {
			CallLogConstants callLogConstants = CallLogConstants
					.getCallLogConstantsInstance();
			try {
				// Any exception below is caught and logged at the end. Sections stored before the
				// failure keep their new values, and later sections are skipped.
				JSONObject jsonObject = AppCommonUtil
						.getJSONObjectThrowJsonException(data);
				String webLayout = jsonObject.optString("webLayout");
				if (!"".equals(webLayout)) {
					setCallLogWebLayout(webLayout);
				}
				// For call types, a missing "isEnabled" counts as disabled, because the default is
				// empty. The other lists default to "Y". getJSONObject throws on a non-object
				// entry, which ends the parse.
				JSONArray callTypesArray = jsonObject.optJSONArray("types");
				if (callTypesArray != null) {
					List<DropDown> callTypeList = new ArrayList<DropDown>();
					List<DropDown> callTypeEnableList = new ArrayList<DropDown>();
					for (int iCallTypeCount = 0; iCallTypeCount < callTypesArray
							.length(); iCallTypeCount++) {
						JSONObject callTypeObject = callTypesArray
								.getJSONObject(iCallTypeCount);
						String isEnabled = callTypeObject
								.optString("isEnabled");
						DropDown dropDown = new DropDown();
						dropDown.setId(callTypeObject.optString("typeId"));
						dropDown.setType(callTypeObject.optString("typeName"));
						dropDown.setName(callTypeObject.optString("description"));
						dropDown.setEnabled("Y".equals(isEnabled));
						callTypeList.add(dropDown);
						if ("Y".equals(isEnabled)) {
							callTypeEnableList.add(dropDown);
						}
					}
					// Each section replaces both its full list and its enabled list. The enabled
					// list holds the same DropDown objects as the full one.
					callLogConstants.setCallTypeList(callTypeList);
					callLogConstants.setCallTypeListEnable(callTypeEnableList);
				}
					
					JSONArray dispositionCodeList = jsonObject
							.optJSONArray("dispositionCodes");

					if (dispositionCodeList != null) {
						List<DropDown> dispositionCodeListEnable = new ArrayList<DropDown>();
						List<DropDown> dispositionCodeAllList = new ArrayList<DropDown>();
						for (int icount = 0; icount < dispositionCodeList
								.length(); icount++) {
							JSONObject codeCallLogObject = dispositionCodeList
									.optJSONObject(icount);
							// Non-object entries are skipped rather than failing the parse.
							if (codeCallLogObject != null) {
								DropDown dropDownList = new DropDown();
								String isEnabled = codeCallLogObject.optString
										("isEnabled", "Y");
								dropDownList.setId(codeCallLogObject
										.optString("id"));
								dropDownList.setName(codeCallLogObject
										.optString("name"));
								dropDownList.setEnabled("Y".equals(isEnabled));
								dispositionCodeAllList.add(dropDownList);
								if ("Y".equals(isEnabled)) {
									dispositionCodeListEnable.add(dropDownList);
								}
							
							}
						}
						callLogConstants
								.setDispositionListEnable(dispositionCodeListEnable);
						callLogConstants.setDispositionList(dispositionCodeAllList);
					}
			
				JSONArray sentimentList = jsonObject.optJSONArray
						("sentiments");

				if (sentimentList != null) {
					List<DropDown> sentimentListEnable = new ArrayList<DropDown>();
					List<DropDown> sentimentlist = new ArrayList<DropDown>();
					for (int icount = 0; icount < sentimentList
							.length(); icount++) {
						JSONObject sentimentObject = sentimentList
								.optJSONObject(icount);
						if (sentimentObject != null) {
							DropDown dropDownList = new DropDown();
							String isEnabled = sentimentObject.optString
									("isEnabled", "Y");
							dropDownList.setId(sentimentObject.optString("id"));
							dropDownList
									.setName(sentimentObject.optString
											("meaning"));
							dropDownList.setEnabled("Y".equals(isEnabled));
							sentimentlist.add(dropDownList);
							if ("Y".equals(isEnabled)) {
								sentimentListEnable.add(dropDownList);
							}
							
						}

					}
					callLogConstants
							.setSentimentListEnable(sentimentListEnable);
					callLogConstants.setSentiment(sentimentlist);
				}
				JSONArray connectionStatusesList = jsonObject.optJSONArray
						("connectionStatuses");

				if (connectionStatusesList != null) {
					List<DropDown> connectionListEnable = new ArrayList<DropDown>();
					List<DropDown> connectionlist = new ArrayList<DropDown>();
					for (int icount = 0; icount < connectionStatusesList
							.length(); icount++) {
						JSONObject connectionObject = connectionStatusesList
								.optJSONObject(icount);
						if (connectionObject != null) {
							DropDown dropDownList = new DropDown();
							String isEnabled = connectionObject.optString
									("isEnabled", "Y");
							dropDownList.setId(connectionObject.optString
									("id"));
							dropDownList.setName(connectionObject.optString
									("meaning"));
							// The connection status "meaning" is stored as both the display name
							// and the type code.
							dropDownList.setTypeCode(connectionObject
									.optString("meaning"));
							dropDownList.setEnabled("Y".equals(isEnabled));
							connectionlist.add(dropDownList);
							if ("Y".equals(isEnabled)) {
								connectionListEnable.add(dropDownList);
							}
							
						}

					}
					// Address types are read from this same call log JSON and published to
					// DefaultConstants, but only when a connectionStatuses array is present.
					VelvizaGlobalConfigData.commonConfigData.setAddressValues
							(jsonObject);

					callLogConstants
							.setConnectionListEnable(connectionListEnable);
					callLogConstants.setConnectionList(connectionlist);
				}
				
				//set Privilege settings
				JSONArray privilegeJSONArray = jsonObject.optJSONArray("privilegeSettings");
				if(privilegeJSONArray != null){
					// The privilege array is handed over as it is, without any parsing here.
					callLogConstants.setPrivilegeSettings(privilegeJSONArray);
					
				}
				
			} catch (Exception exception) {
				Log.d("callLogConfigData", "setCallLogConfigData"
						+ exception.getMessage());
			}
		}
	}
	
}
