/*
 * Loads the activities configuration JSON and its tag label JSON. Each comes from a field cache,
 * then the local config table by firm id, then the server through the global config data with up
 * to three attempts. Parsed configuration fills the shared DefaultConstants: priority, status and
 * category lists (enabled-only and full), the employee map, the default work shift, the auto-copy
 * email flag and a per-activity-type security exceptions map. Loading config with isLoadTags true
 * then loads tags, so on that path config always comes first. The server tag request passes this
 * object as callback, and onHttpResponse stores and parses tags that arrive with tag "getTags_6".
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;

import com.velviza.apphelper.Employee;
import com.velviza.apphelper.EmployeeWorkShift;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.dbhelper.ConfigDBHandler;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class which holds the configuration data related to activity App.
 * 
 * 
 */
public class HomePageConfigData implements OnHttpResponse {

	/**
	 * String variable which holds configuration details of activity app
	 */
	private String activityConfigData;

	/**
	 * String variable which holds the tags details of activity app
	 */
	private String activityTagsData;

	/**
	 * The context of HomePageConfigData class
	 */
	private Context homePageContext;

	/**
	 * Long variable which holds the activity config rev value
	 */
	private Long activityConfigRev = 0L;

	/**
	 * Logger used to report parse errors
	 */
	private MessageLogger logger;

	/**
	 * Created by whichever of getActivityConfigData or getActitvityTagsData runs first on a cache
	 * miss; the tag loader creates it only if it is still null.
	 */
	ConfigDBHandler configDbHandler = null;

	/**
	 * Holds the firm id read on the most recent cache miss and is reused by the storing steps that
	 * follow it.
	 */
	String firmId = null;

	/**
	 * Shared singleton that receives every parsed list, map and setting.
	 */
	DefaultConstants defaultConstants;

	/**
	 * Constructor to initialization
	 */
	HomePageConfigData() {
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		logger = MessageLogger.getLoggerInstance();
	}

	/**
	 * This method is used to get activity configuration data.
	 * 
	 * @param activityConfigContext
	 *            The context of the activity which calls this method.
	 * @return String string returned.
	 */
	public String getActivityConfigData(Context activityConfigContext) {
		// The context is stored before the cache check so that a later tag load uses the latest
		// caller's context.
		this.homePageContext = activityConfigContext;
		// A non-null field is a cache hit, and no database or server call follows.
		if (this.activityConfigData == null) {
			configDbHandler = new ConfigDBHandler();
			firmId = defaultConstants.getFirmId();
			if (firmId != null) {
				activityConfigData = configDbHandler
						.getDataByObjectIdFirmId(
								AppConstants.OBJECT_ACTIVITIES,
								Long.parseLong(firmId), "config_data");
			}

			if (activityConfigData == null) {
				int configRetryCount = 0;
				// "Settings Updated" counts as no data. There are at most 3 server calls, and the
				// result may still be null, or that text, which is then dropped.
				while ((activityConfigData == null || "Settings Updated"
						.equals(activityConfigData)) && configRetryCount < 3) {
					activityConfigData = VelvizaGlobalConfigData
							.velvizaGlobalConfigData.getActivityConfigData(
									homePageContext, null, true);
					configRetryCount++;

				}
				if ("Settings Updated".equals(activityConfigData)) {
					activityConfigData = null;
				}
				// Blank or missing results are not stored. The row is updated first and inserted
				// when the update matched no row.
				if (activityConfigData != null
						&& !"".equals(activityConfigData.trim())) {
					if (firmId != null) {
						ContentValues configDataValues = new ContentValues();
						configDataValues.put("config_data",
								activityConfigData);
						int updatedRowCount = configDbHandler
								.updateConfigData(
										AppConstants.OBJECT_ACTIVITIES.longValue(),
										Long.parseLong(firmId), configDataValues);
						if (updatedRowCount == 0) {
							configDbHandler.setConfigData(
									AppConstants.OBJECT_ACTIVITIES,
									Long.parseLong(firmId), activityConfigData);
						}
					}
				}
			}
			// The JSON is parsed before the field is assigned, and with isLoadTags true this also
			// loads tags, which may call the server again.
			setActivityConfigData(activityConfigData, true);
		}
		return this.activityConfigData;
	}

	/**
	 * This method is used to get activity tagsData.
	 * 
	 * @param activityConfigContext
	 *            The context of the activity which calls this method.
	 * @return String string returned.
	 */
	public String getActitvityTagsData(Context activityConfigContext) {
		this.homePageContext = activityConfigContext;
		// The handler may be needed here even when config was never loaded on this instance.
		if (configDbHandler == null) {
			configDbHandler = new ConfigDBHandler();
		}
		if (this.activityTagsData == null) {
			firmId = defaultConstants.getFirmId();
			if (firmId != null) {
				activityTagsData = configDbHandler
						.getDataByObjectIdFirmId(
								AppConstants.OBJECT_ACTIVITIES,
								Long.parseLong(firmId), "label_data");
			}

			if (activityTagsData == null) {
				int configRetryCount = 0;
				while ((activityTagsData == null || "Settings Updated"
						.equals(activityTagsData)) && configRetryCount < 3) {
					// Passing this object as callback means the reply may also reach
					// onHttpResponse under the tag "getTags_6".
					activityTagsData = VelvizaGlobalConfigData
							.velvizaGlobalConfigData.getActivitiesTagsList(
									homePageContext, true, this);
					configRetryCount++;

				}
				if ("Settings Updated".equals(activityTagsData)) {
					activityTagsData = null;
				}
				if (activityTagsData != null
						&& !"".equals(activityTagsData.trim())) {
					if (firmId != null) {
						ContentValues configDataValues = new ContentValues();
						configDataValues.put("label_data",
								activityTagsData);
						// Unlike the config path, the updated row count is ignored and no insert
						// follows.
						configDbHandler
								.updateConfigData(
										AppConstants.OBJECT_ACTIVITIES,
										Long.parseLong(firmId), configDataValues);
					}
				}
			}
			setActivityTagsData(activityTagsData);
		}
		return this.activityTagsData;
	}

	/**
	 * This is used to set activity configuration data.
	 * 
	 * @param configData
	 *            The new activity configuration data.
	 * @param isLoadTags
	 *            The status of loading tagsData.
	 */
	public void setActivityConfigData(String configData, boolean isLoadTags) {
		// Parsing runs first. Because getActitvityTagsData runs during parsing, activityConfigData
		// still holds its previous value while tags load.
		setActivityConfigDataValues(configData, isLoadTags);
		this.activityConfigData = configData;
	}

	/**
	 * This method is used to set activity tagsData values.
	 * 
	 * @param tagsData
	 *            The new activity tags data.
	 */
	public void setActivityTagsData(String tagsData) {
		// The tags are parsed into DefaultConstants before the field is assigned.
		setActivityTagDataValues(tagsData);
		this.activityTagsData = tagsData;
	}

	/**
	 * This method is used to return activity configRev values
	 * 
	 * @return Long activityConfigRev
	 */
	public Long getActivityConfigRev() {
		// Defaults to 0L, and in this class it changes only through the setter.
		return activityConfigRev;
	}

	/**
	 * This method is used to set activity configRev value
	 * 
	 * @param activityConfigRev
	 */
	public void setActivityConfigRev(Long activityConfigRev) {
		this.activityConfigRev = activityConfigRev;
	}

	/**
	 * Sets the Configuration details related to Activities App
	 * 
	 * @param configData
	 * @param isLoadTags
	 */
	public void setActivityConfigDataValues(String configData, boolean isLoadTags) {
		if (configData != null) {
			try {
				JSONArray priorities = null;
				JSONArray statuses = null;
				JSONArray categories = null;
				JSONArray allCategories = null;
				JSONArray allStatuses = null;
				JSONArray allPriorities = null;
				JSONArray allEmployees = null;

				String workShift = null;
				Map<String, Employee> employeesMap = new HashMap<String, Employee>();

				// A JSONException anywhere below stops the rest of the parse. Sections set before
				// the failure stay in DefaultConstants, and later ones keep their old values.
				JSONObject jsonObject = AppCommonUtil.getJSONObjectThrowJsonException(configData);
				// Each section runs only when its key is present; an absent key leaves the
				// matching DefaultConstants value unchanged.
				if (jsonObject.has("priorities")) {
					priorities = jsonObject.getJSONArray("priorities");
				}
				if (priorities != null) {
					List<DropDown> prioritiesEnabled = new ArrayList<DropDown>();
					for (int i = 0; i < priorities.length(); i++) {
						JSONObject jsonObject2 = priorities.getJSONObject(i);
						DropDown priorityValue = new DropDown();
						// Absent fields default to "", so every entry is kept, even without an id.
						String priority = jsonObject2.has("lookupId") ? jsonObject2
								.getString("lookupId") : "";
						priorityValue.setId(priority);
						String priorityLookupCode = jsonObject2.has("lookupCode") ? jsonObject2
								.getString("lookupCode") : "";
						priorityValue.setTypeCode(priorityLookupCode);
						String priorityMeaning = jsonObject2.has("meaning") ? jsonObject2
								.getString("meaning") : "";
						priorityValue.setName(priorityMeaning);
						prioritiesEnabled.add(priorityValue);
					}
					defaultConstants.setPrioritiesEnabled(prioritiesEnabled);
				}
				if (jsonObject.has("statuses")) {
					statuses = jsonObject.getJSONArray("statuses");
				}
				if (statuses != null) {
					List<DropDown> statusEnabled = new ArrayList<DropDown>();
					for (int i = 0; i < statuses.length(); i++) {
						JSONObject jsonObject2 = statuses.getJSONObject(i);
						DropDown priorityValue = new DropDown();
						String lookupIdStatus = jsonObject2.has("lookupId") ? jsonObject2
								.getString("lookupId") : "";
						priorityValue.setId(lookupIdStatus);
						String priorityLookupCode = jsonObject2.has("lookupCode") ? jsonObject2
								.getString("lookupCode") : "";
						priorityValue.setTypeCode(priorityLookupCode);

						String meaning = jsonObject2.has("meaning") ? jsonObject2
								.getString("meaning") : "";
						priorityValue.setName(meaning);
						String disabled = jsonObject2.has("disabled") ? jsonObject2
								.getString("disabled") : "";
						// An enabled status is dropped only when "disabled" equals "Y" in any
						// case; an absent flag keeps the status.
						if (!"Y".equalsIgnoreCase(disabled))
							statusEnabled.add(priorityValue);
					}
					defaultConstants.setStatusEnabled(statusEnabled);
				}
				if (jsonObject.has("categories")) {
					categories = jsonObject.getJSONArray("categories");
				}
				if (categories != null) {
					List<DropDown> categoriesEnabled = new ArrayList<DropDown>();
					for (int i = 0; i < categories.length(); i++) {
						JSONObject jsonObject2 = categories.getJSONObject(i);
						DropDown priorityValue = new DropDown();
						String categoryId = jsonObject2.has("activityCategoryId") ? jsonObject2
								.getString("activityCategoryId") : "";
						priorityValue.setId(categoryId);
						String categoryName = jsonObject2.has("categoryName") ? jsonObject2
								.getString("categoryName") : "";
						priorityValue.setName(categoryName);
						String enabled = jsonObject2.has("enabled") ? jsonObject2
								.getString("enabled") : "";
						// Categories work the other way: they need an explicit "enabled" of "Y",
						// so an absent flag drops the category.
						if ("Y".equalsIgnoreCase(enabled))
							categoriesEnabled.add(priorityValue);
					}
					defaultConstants.setCategoriesEnabled(categoriesEnabled);
				}
				if (jsonObject.has("allCategories")) {
					allCategories = jsonObject.getJSONArray("allCategories");
				}
				if (allCategories != null) {
					List<DropDown> allCategoryList = new ArrayList<DropDown>();
					for (int i = 0; i < allCategories.length(); i++) {
						JSONObject jsonObject2 = allCategories.getJSONObject(i);
						DropDown priorityValue = new DropDown();
						String categoryId = jsonObject2.has("activityCategoryId") ? jsonObject2
								.getString("activityCategoryId") : "";
						priorityValue.setId(categoryId);
						String categoryName = jsonObject2.has("categoryName") ? jsonObject2
								.getString("categoryName") : "";
						priorityValue.setName(categoryName);
						// In the full list, an absent "enabled" defaults to "Y", so the category
						// is marked enabled; any other value marks it disabled.
						String enabled = jsonObject2.has("enabled") ? jsonObject2
								.getString("enabled") : "Y";
						boolean isEnabled;
						if ("Y".equalsIgnoreCase(enabled))
							isEnabled = true;
						else
							isEnabled = false;
						priorityValue.setEnabled(isEnabled);
						allCategoryList.add(priorityValue);
					}
					defaultConstants.setCategoryList(allCategoryList);
				}
				if (jsonObject.has("allStatuses")) {
					allStatuses = jsonObject.getJSONArray("allStatuses");
				}
				if (allStatuses != null) {
					List<DropDown> statusList = new ArrayList<DropDown>();
					for (int i = 0; i < allStatuses.length(); i++) {
						JSONObject jsonObject2 = allStatuses.getJSONObject(i);
						DropDown priorityValue = new DropDown();
						priorityValue.setId(jsonObject2.has("lookupId") ? jsonObject2
								.getString("lookupId") : "");
						priorityValue.setTypeCode(jsonObject2.has("lookupCode") ? jsonObject2
								.getString("lookupCode") : "");
						priorityValue.setName(jsonObject2.has("meaning") ? jsonObject2
								.getString("meaning") : "");
						// An absent "disabled" defaults to "N" and means enabled; any other value,
						// such as "Y", marks the status disabled.
						String disabled = jsonObject2.has("disabled") ? jsonObject2
								.getString("disabled") : "N";
						boolean isEnabled;
						if ("N".equalsIgnoreCase(disabled))
							isEnabled = true;
						else
							isEnabled = false;
						priorityValue.setEnabled(isEnabled);
						statusList.add(priorityValue);
					}
					defaultConstants.setStatusList(statusList);
				}
				if (jsonObject.has("allPriorities")) {
					allPriorities = jsonObject.getJSONArray("allPriorities");
				}
				if (allPriorities != null) {
					List<DropDown> priorityList = new ArrayList<DropDown>();
					for (int i = 0; i < allPriorities.length(); i++) {
						JSONObject jsonObject2 = allPriorities.getJSONObject(i);
						DropDown priorityValue = new DropDown();
						priorityValue.setId(jsonObject2.has("lookupId") ? jsonObject2
								.getString("lookupId") : "");
						priorityValue.setTypeCode(jsonObject2.has("lookupCode") ? jsonObject2
								.getString("lookupCode") : "");
						priorityValue.setName(jsonObject2.has("meaning") ? jsonObject2
								.getString("meaning") : "");
						String disabled = jsonObject2.has("disabled") ? jsonObject2
								.getString("disabled") : "N";
						boolean isEnabled;
						if ("N".equalsIgnoreCase(disabled))
							isEnabled = true;
						else
							isEnabled = false;
						priorityValue.setEnabled(isEnabled);
						priorityList.add(priorityValue);
					}
					defaultConstants.setPriorityList(priorityList);
				}
				Gson gson = new Gson();
				if (jsonObject.has("allEmployees")) {
					allEmployees = jsonObject.getJSONArray("allEmployees");
				}
				if (allEmployees != null) {

					for (int i = 0; i < allEmployees.length(); i++) {
						JSONObject jsonObject2 = allEmployees.getJSONObject(i);
						// Every entry is converted by Gson, but only entries with a non-blank
						// employeeId enter the map; a repeated id keeps the later entry.
						Employee employees = gson.fromJson(jsonObject2.toString(),
								Employee.class);
						String employeeId = "";
						if (jsonObject2.has("employeeId")) {
							employeeId = jsonObject2
									.getString("employeeId");
						}
						if (!"".equals(employeeId.trim())) {
							employeesMap.put(employeeId, employees);
						}
					}
					// The map is replaced even when the array is empty, which clears earlier
					// employees.
					defaultConstants.setEmployeesMap(employeesMap);

				}
				if (jsonObject.has("workshift")) {
					// The work shift arrives as text and is parsed again; without a "workShiftId"
					// key the default shift is left unchanged.
					workShift = jsonObject.getString("workshift");
				}
				if (workShift != null) {
					JSONObject jsonObject2 = new JSONObject(workShift);
					if (jsonObject2.has("workShiftId")) {
						EmployeeWorkShift shift = gson.fromJson(workShift,
								EmployeeWorkShift.class);
						defaultConstants.setDefaultWorkshift(shift);
					}
				}

				// An absent key gives null rather than "", and that null is passed to the setter.
				String isAutoCopyEmail = jsonObject.optString("isAutoCopyEmailAddress", null);
				defaultConstants.setIsAutoCopyEmailAddress(isAutoCopyEmail);

				JSONObject configDataJsonObject = jsonObject.optJSONObject("configData");
				// Without a "configData" object no access level is at "0", as with an empty one.
				if (configDataJsonObject == null) {
					configDataJsonObject = new JSONObject();
				}
				String callLogLevel = configDataJsonObject.optString("callLogAccessLevel");

				String taskLevel = configDataJsonObject.optString("taskAccessLevel");

				String eventLevel = configDataJsonObject.optString("eventAccessLevel");

				Map<String, JSONObject> securityAccessMap = new HashMap<String, JSONObject>();

				// Exceptions are recorded only when the level is exactly "0". If the exceptions
				// key is missing, optJSONObject puts null; for example, taskAccessLevel "0"
				// without taskExceptions maps "taskExceptions" to null.
				if ("0".equals(callLogLevel))
					securityAccessMap.put("callLogExceptions", configDataJsonObject.optJSONObject("callLogExceptions"));

				if ("0".equals(taskLevel))
					securityAccessMap.put("taskExceptions", configDataJsonObject.optJSONObject("taskExceptions"));

				if ("0".equals(eventLevel))
					securityAccessMap.put("eventExceptions", configDataJsonObject.optJSONObject("eventExceptions"));

				// A new map replaces the old one on each parse, so types not at level "0" lose any
				// earlier entries.
				defaultConstants.setActivitySecurityAccessLevel(securityAccessMap);


			} catch (JSONException e1) {
				logger.log("HomePageConfigData","setActivityConfigDataValues", e1
						.getMessage());
			}
			// This call sits outside the try block, so tags still load after a config parse
			// failure.
			if (isLoadTags)
				getActitvityTagsData(homePageContext);
		}
	}

	/**
	 * This methods is used to set the configuration data like tags detail of
	 * Activity App
	 */

	private void setActivityTagDataValues(String tagsData) {
		if (tagsData != null) {
			try {
				// The tags data must be a JSON array; a JSON object or other text is logged and
				// leaves the tag list unchanged.
				JSONArray jsonArray = new JSONArray(tagsData);
				List<DropDown> tagLabels = new ArrayList<DropDown>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					DropDown dropDown = new DropDown();
					String labelId = jsonObject.has("labelId") ? jsonObject
							.getString("labelId") : "";
					dropDown.setId(labelId);
					String labelName = jsonObject.has("name") ? jsonObject
							.getString("name") : "";
					dropDown.setName(labelName);
					tagLabels.add(dropDown);
				}
				// The tag list is replaced even when the array is empty.
				defaultConstants.setActivitiesTagsList(tagLabels);
			} catch (JSONException e) {
				logger
						.log("HomePageTagsData", "setActivitiesTagsList", e
								.getMessage());
			}
		}
	}

	@Override
	public void onHttpResponse(String result, String requestType)
			throws JSONException, ParseException {
		String tagsData;
		// A null or empty reply stores nothing, but the progress overlay is still removed.
		if (result != null && !"".equals(result)) {
			tagsData = result;
			// Only the exact tag "getTags_6" is handled. Tags received here are parsed and cached
			// but not written to the database.
			if ("getTags_6".equals(requestType)) {
				activityTagsData = tagsData;
				setActivityTagsData(tagsData);
			}

		}
		// This runs on every reply, whatever its tag or content.
		ProgressOverlay.removeProgress();

	}
}
