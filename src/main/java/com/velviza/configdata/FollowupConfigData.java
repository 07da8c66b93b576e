package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.activities.followups.FollowupConstants;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.dbhelper.ActivityConfigDBHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * This class holds the ConfigData of the followups of the loggedIn user.
 * </p>
 * 
 */
public class FollowupConfigData {

	/**
	 * A variable which holds the ConfigData of followups details.
	 */
	private String followupConfigData;

	/**
	 * A String variable which holds web layout of followup object.
	 */
	private String followupWebLayout;

	/**
	 * The object constant which holds the value of default values.
	 */
	private DefaultConstants defaultConstants;

	/**
	 * Constructor to initialisation
	 */
	public FollowupConfigData() {
		// This runs on every construction and replaces the singleton's home page views with this
		// fixed list, in this order.
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		FollowupConstants followupConstants = FollowupConstants
				.getFollowUpConstantsInstance();
		// Set the follow Up home page views
		List<String> homePageViewList = new ArrayList<String>();
		homePageViewList.add("My Follow Ups");
		homePageViewList.add("My Employee Follow Ups");
		homePageViewList
				.add("Recently Completed Followups");
		homePageViewList.add("By Apps");
		followupConstants.setHomePageViews(homePageViewList);
	}

	/**
	 * This method is used to get followup configuration data.
	 * 
	 * @param activityConfigContext
	 *            The Context of the activity which calls this method.
	 * @return String string returned.
	 */
	public String getFollowupConfigData(Context activityConfigContext) {
		// This local shadows the field. The field changes only through setFollowupConfigData.
		String followupConfigData = null;
		if (this.followupConfigData == null) {
			ActivityConfigDBHandler followupConfigDbHandler = new ActivityConfigDBHandler();
			String firmId = defaultConstants.getFirmId();
			if (firmId != null) {
				followupConfigData = followupConfigDbHandler
						.getDataByObjectIdFirmId(
								AppConstants.ACTIVITY_FOLLOWUP,
								Long.parseLong(firmId),
								"config_data");
			}

			if (followupConfigData == null) {
				int configRetryCount = 0;
				// "Settings Updated" is retried like null. There are at most 3 server calls, and
				// the result may still be null, or that text, which is then dropped.
				while ((followupConfigData == null || "Settings Updated"
						.equals(followupConfigData)) && configRetryCount < 3) {
					followupConfigData = VelvizaGlobalConfigData
							.velvizaGlobalConfigData
							.getAllActivity(
									activityConfigContext,
									null,
									true,
									AppConstants.ACTIVITY_FOLLOWUP,
									"getFollowupConfigData");
					configRetryCount++;
				}
				if ("Settings Updated".equals(followupConfigData)) {
					followupConfigData = null;
				}
				// Blank data is not written to the database but is still kept in memory below.
				if (followupConfigData != null
						&& !"".equals(followupConfigData.trim())) {
					if (firmId != null) {
						ContentValues configDataValues = new ContentValues();
						configDataValues.put("config_data",
								followupConfigData);
						int updatedRowCount = followupConfigDbHandler
								.updateConfigData(AppConstants.ACTIVITY_FOLLOWUP.longValue(),
										Long.parseLong(firmId),
										configDataValues);
						if (updatedRowCount == 0) {
							followupConfigDbHandler.setConfigData(
									AppConstants.ACTIVITY_FOLLOWUP,
									Long.parseLong(firmId), followupConfigData);
						}
					}
				}
			}
			// The raw data is stored before its values are parsed. Once it is non-null, later
			// calls return it without reparsing.
			setFollowupConfigData(followupConfigData);
			setFollowupConfigDataValues(followupConfigData);
		}
		return this.followupConfigData;
	}

	/**
	 * This is used to set followup configuration data.
	 * 
	 * @param followupConfigData
	 *            The new followup configuration data.
	 */
	public void setFollowupConfigData(String followupConfigData) {
		this.followupConfigData = followupConfigData;
	}

	/**
	 * Sets the webLayout of activity.
	 * 
	 * @param followupWebLayout
	 *            String.
	 */
	private void setFollowupWebLayout(String followupWebLayout) {
		this.followupWebLayout = followupWebLayout;
	}

	/**
	 * Get the webLayout from API response.
	 * 
	 * @param getConfigContext
	 *            Context.
	 * @return String string returned
	 */
	public String getFollowupWebLayout(Context getConfigContext) {
		// The layout is set only from a non-empty "webLayout". Without one, every call comes back
		// here, and after the first load this returns cached data without setting it.
		if (followupWebLayout == null) {
			getFollowupConfigData(getConfigContext);
		}
		return this.followupWebLayout;
	}

	/**
	 * Sets the address values, webLayout and privilege settings from the
	 * configuration data.
	 * 
	 * @param configData
	 *            String.
	 */
	public void setFollowupConfigDataValues(String configData) {
		if (configData != null) {
			try {
				JSONObject jsonObject = AppCommonUtil
						.getJSONObjectThrowJsonException(configData);
				// Address values are applied first. A failure further down leaves them applied.
				VelvizaGlobalConfigData.commonConfigData.setAddressValues(
						jsonObject);
				String configWebLayout = jsonObject
						.optString("webLayout");
				//Set folllowup webLayout
				if (!"".equals(configWebLayout)) {
					setFollowupWebLayout(configWebLayout);
				}
				FollowupConstants followupConstants = FollowupConstants
						.getFollowUpConstantsInstance();
				JSONArray privilegeSettingsJSONArray = jsonObject
						.optJSONArray("privilegeSettings");
				// Privilege settings are replaced only when the array is present.
				if (privilegeSettingsJSONArray != null) {
					followupConstants
							.setPrivilegeSettings(privilegeSettingsJSONArray);
				}
			} catch (Exception e) {
				Log.d("FollowupConfigData",
						"setFollowupConfigData" + e.getMessage());
			}
		}
	}
}
