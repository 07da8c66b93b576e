/*
 * Loads the task module's configuration JSON once and caches it in this instance. It first looks
 * in the local activity config table for the current firm, and otherwise asks the server and
 * writes the reply back to that table. After loading, setTaskConfigDataValues parses the JSON and
 * pushes the web layout, address settings, status list, home page views, custom views and
 * privilege settings into the shared TaskConstants and common config singletons. getTaskWebLayout
 * depends on that load having run and triggers it while the layout is still unset.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.activities.task.TaskConstants;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.dbhelper.ActivityConfigDBHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskConfigData {
    /**
     * Raw config JSON for tasks; null means not loaded yet, so every getTaskConfigData call
     * repeats the lookup until a non-null value is cached.
     */
    private String taskConfigData;
    private String taskWebLayout;
    private DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
    private TaskConstants taskConstants = TaskConstants.getTaskConstantsInstance();

    public String getTaskConfigData(Context context) {
        String taskConfigDataObtainedFromDb = null;
        if (taskConfigData == null) {
            int i = 0;
            ActivityConfigDBHandler activityConfigDBHandler = new ActivityConfigDBHandler();
            String firmId = defaultConstants.getFirmId();
            // Without a firm id both the local lookup and the write-back below are skipped, so the
            // server is always asked.
            if (firmId != null) {
                taskConfigDataObtainedFromDb = activityConfigDBHandler.getDataByObjectIdFirmId(AppConstants.ACTIVITY_TASK, Long.parseLong(firmId), "config_data");
            }
            if (taskConfigDataObtainedFromDb == null) {
                // Retry up to three times while the server reports no data or a settings update
                while ((taskConfigDataObtainedFromDb == null || "Settings Updated".equals(taskConfigDataObtainedFromDb)) && i < 3) {
                    // Each pass is one server call; e.g. a first reply of "Settings Updated" and a
                    // second reply of JSON ends the loop after two calls, holding the JSON.
                    taskConfigDataObtainedFromDb = VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllActivity(context, null, true, AppConstants.ACTIVITY_TASK, "getTaskConfigData");
                    i++;
                }
                // A marker that survived all three attempts is not config, so it is dropped and
                // nothing is stored or cached.
                if ("Settings Updated".equals(taskConfigDataObtainedFromDb)) {
                    taskConfigDataObtainedFromDb = null;
                }
                // Blank replies are not written to the table, so a later call asks the server
                // again.
                if (taskConfigDataObtainedFromDb != null && !"".equals(taskConfigDataObtainedFromDb.trim()) && firmId != null) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("config_data", taskConfigDataObtainedFromDb);
                    // The existing row is updated first; a count of 0 means no row exists for this
                    // task and firm pair, so one is inserted instead.
                    int updateStatus = activityConfigDBHandler.updateConfigData(AppConstants.ACTIVITY_TASK.longValue(), Long.parseLong(firmId), contentValues);
                    if (updateStatus == 0) {
                        activityConfigDBHandler.setConfigData(AppConstants.ACTIVITY_TASK, Long.parseLong(firmId), taskConfigDataObtainedFromDb);
                    }
                }
            }
            // Values read from the local table take this same path, so they are parsed too; a null
            // result leaves the cache empty for the next call.
            setTaskConfigData(taskConfigDataObtainedFromDb);
            setTaskConfigDataValues(taskConfigDataObtainedFromDb);
            return taskConfigData;
        }
        return taskConfigData;
    }

    public void setTaskConfigData(String taskConfigData) {
        this.taskConfigData = taskConfigData;
    }

    private void setTaskWebLayout(String webLayout) {
        this.taskWebLayout = webLayout;
    }

    public String getTaskWebLayout(Context context) {
        // Only the first successful load parses webLayout; if the cached config had no webLayout,
        // getTaskConfigData returns early and this stays null.
        if (taskWebLayout == null) {
            getTaskConfigData(context);
        }
        return taskWebLayout;
    }

    /**
     * Parses a config JSON string and copies its settings into shared singletons; null input does
     * nothing.
     */
    public void setTaskConfigDataValues(String taskConfigDataObtainedFromDb) {
        if(taskConfigDataObtainedFromDb != null) {
            try {
                // A parse failure or a non-object array element jumps to the catch below, keeping
                // only the settings applied before the failure.
                JSONObject jObj = AppCommonUtil.getJSONObjectThrowJsonException(taskConfigDataObtainedFromDb);
                String taskWebLayoutObtainedFromConfig = jObj.optString("webLayout");
                // An empty or absent webLayout leaves any previously set layout unchanged.
                if (!"".equals(taskWebLayoutObtainedFromConfig)) {
                    setTaskWebLayout(taskWebLayoutObtainedFromConfig);
                }
                VelvizaGlobalConfigData.commonConfigData.setAddressValues(jObj);
                // Each status entry becomes a DropDown with statusId as id, statusCode as type and
                // statusName as name.
                JSONArray jsonStatuses = jObj.optJSONArray("statuses");
                if (jsonStatuses != null) {
                    List<DropDown> statuses = new ArrayList<DropDown>();
                    for (int i = 0; i < jsonStatuses.length(); i++) {
                        JSONObject config = jsonStatuses.getJSONObject(i);
                        String enabled = config.optString("isEnabled");
                        String statusId = config.optString("statusId");
                        String statusCode = config.optString("statusCode");
                        String statusName = config.optString("statusName");
                        // created drop down object for each status iteration
                        DropDown status = new DropDown();
                        status.setId(statusId);
                        status.setType(statusCode);
                        status.setName(statusName);
                        status.setEnabled("Y".equals(enabled));// if an status is disabled in web, it is disabled in mobile also.

                        statuses.add(status);
                    }

                    taskConstants.setStatusList(statuses);
                }

                // Builds the list again from the same array, preferring id, lookupCode and meaning
                // and falling back to the status keys; e.g. {"id":"7","statusName":"Open"} yields
                // id 7 and name Open. This list is set last, so it is the one TaskConstants keeps.
                if (jsonStatuses != null) {
                    List<DropDown> statuses = new ArrayList<DropDown>();
                    for (int i = 0; i < jsonStatuses.length(); i++) {
                        JSONObject config = jsonStatuses.getJSONObject(i);
                        String enabled = config.optString("isEnabled");
                        String statusId = config.optString("id", config.optString("statusId"));
                        String statusCode = config.optString("lookupCode", config.optString("statusCode"));
                        String statusName = config.optString("meaning", config.optString("statusName"));
                        // created drop down object for each status iteration
                        DropDown status = new DropDown();
                        status.setId(statusId);
                        status.setType(statusCode);
                        status.setName(statusName);
                        status.setEnabled("Y".equals(enabled));// if an status is disabled in web, it is disabled in mobile also.
                        statuses.add(status);
                    }
                    taskConstants.setStatusList(statuses);
                }



                JSONArray viewSettings = jObj.optJSONArray("viewSettings");
                if (viewSettings != null) {
                    List<String> homePageViews = new ArrayList<String>();
                    List<DropDown> homePageCustomViewList = new ArrayList<DropDown>();
                    String enabled, isCustom;
                    for (int i = 0; i < viewSettings.length(); i++) {
                        JSONObject viewName = viewSettings.getJSONObject(i);
                        enabled = viewName.optString("isEnabled");
                        isCustom = viewName.optString("isCustomView");
                        // Disabled views are left out entirely; enabled custom views keep their
                        // code as the DropDown id, while built-in views are kept only by name.
                        if ("Y".equals(enabled)) {
                            if ("Y".equals(isCustom)) {
                                DropDown customView = new DropDown();
                                customView.setId(viewName.optString("code"));
                                customView.setName(viewName.optString("name"));
                                customView.setEnabled(true);
                                homePageCustomViewList.add(customView);

                            } else {
                                homePageViews.add(viewName.optString("name"));
                            }
                        }
                    }
                    // Both lists are replaced, even when empty, whenever viewSettings is present.
                    taskConstants.setHomePageViews(homePageViews);
                    taskConstants.setCustomViewList(homePageCustomViewList);
                }

                JSONArray privilegeSettings = jObj.optJSONArray("privilegeSettings");

                if (privilegeSettings != null) {
                    // Passed on as the raw JSON array without any checks on its entries.
                    taskConstants.setPrivilegeSettings(privilegeSettings);
                }
            } catch (Exception e) {
                // Errors are only logged; getTaskConfigData still caches and returns the raw
                // string.
                Log.d("TaskConfigData", "setEventConfigData" + e.getMessage());
            }
        }
    }
}
