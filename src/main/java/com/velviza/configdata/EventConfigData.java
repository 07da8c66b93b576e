/*
 * Loads the event activity config once per instance, from the local activity config table or else
 * from up to three service calls, and stores new service data back in that table. The JSON is then
 * parsed into the shared EventConstants: web layout, address values, home page and custom views,
 * and privilege settings. getEventWebLayout starts the same load when no layout has been set yet.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.activities.event.EventConstants;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.dbhelper.ActivityConfigDBHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventConfigData {
    private DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
    private EventConstants eventConstants = EventConstants.getEventConstantsInstance();
    /**
     * To set and get the EventData
     */
    private String eventConfigData;
    /**
     * Set only from a non-empty webLayout key, so it stays null until a config containing one is
     * parsed.
     */
    private String eventWebLayout;

    public String getEventConfigData(Context context) {


        // The null check is the only cache: once a non-null string is held, later calls return it
        // without touching the database or the service.
        if (eventConfigData == null) {

            ActivityConfigDBHandler activityConfigDBHandler = new ActivityConfigDBHandler();

            String firmId = defaultConstants.getFirmId();
            // Try to get the event config data from the local db
            if (firmId != null) {
                // The event activity constant takes the place of an object id in the table key.
                eventConfigData = activityConfigDBHandler.getDataByObjectIdFirmId(AppConstants.ACTIVITY_EVENT, Long.parseLong(firmId), "config_data");
            }
            if (eventConfigData == null) {
                int retries = 0;
                // Request the service up to three times until real config data is returned.
                while ((eventConfigData == null || "Settings Updated".equals(eventConfigData)) && retries < 3) {
                    eventConfigData = VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllActivity(context, null, true, AppConstants.ACTIVITY_EVENT,
                            "getEventConfigData");
                    retries++;
                }
                // Three marker replies in a row end as null, so nothing is stored or parsed.
                if ("Settings Updated".equals(eventConfigData)) {
                    eventConfigData = null;
                }

                // Whitespace-only data is kept out of the table as well as empty data.
                if (eventConfigData != null && !"".equals(eventConfigData.trim()) && firmId != null) {
                    ContentValues values = new ContentValues();
                    values.put("config_data", eventConfigData);
                    int rowsChanged = activityConfigDBHandler.updateConfigData(AppConstants.ACTIVITY_EVENT, Long.parseLong(firmId), values);
                    if (rowsChanged == 0) {
                        activityConfigDBHandler.setConfigData(AppConstants.ACTIVITY_EVENT, Long.parseLong(firmId), eventConfigData);
                    }
                }

            }

            // Runs even when the result is null, which leaves the field null so the next call
            // tries again.
            setEventConfigData(eventConfigData);

            setEventConfigDataValues(eventConfigData);
        }
        return eventConfigData;


    }

    public void setEventConfigData(String eventConfigData) {
        this.eventConfigData = eventConfigData;
    }


    private void setEventWebLayout(String eventWebLayout) {
        this.eventWebLayout = eventWebLayout;
    }

    /**
     * Still returns null after the load when the config has no webLayout or nothing could be
     * loaded.
     */
    public String getEventWebLayout(Context context) {
        if (null == eventWebLayout) {
            getEventConfigData(context);
        }
        return eventWebLayout;
    }


    public void setEventConfigDataValues(String eventConfigData) {
        if (eventConfigData != null) {

            try {
                JSONObject eventConfigDataObj = AppCommonUtil.getJSONObjectThrowJsonException(eventConfigData);

                String webLayout = eventConfigDataObj.optString("webLayout");
                // Address values go to the common config before any other field is read.
                VelvizaGlobalConfigData.commonConfigData.setAddressValues(eventConfigDataObj);

                if (!"".equals(webLayout)) {
                    setEventWebLayout(webLayout);
                }
                JSONArray viewSettingsArray = eventConfigDataObj.optJSONArray("viewSettings");
                if (viewSettingsArray != null) {
                    List<DropDown> customViews = new ArrayList<DropDown>();
                    List<String> homePageViewList = new ArrayList<>();
                    for (int i = 0; i < viewSettingsArray.length(); i++) {
                        JSONObject dropDownArrayObj = viewSettingsArray.getJSONObject(i);
                        String isEnabled = dropDownArrayObj.optString("isEnabled");
                        String isCustomView = dropDownArrayObj.optString("isCustomView");
                        // Enabled views are split by isCustomView: "Y" entries become enabled
                        // custom view items keyed by code, and the rest add only their name to the
                        // home page list.
                        if ("Y".equals(isEnabled)) {
                            if ("Y".equals(isCustomView)) {
                                DropDown customViewDropDown = new DropDown();
                                customViewDropDown.setId(dropDownArrayObj.optString("code"));
                                customViewDropDown.setName(dropDownArrayObj.optString("name"));
                                customViewDropDown.setEnabled(true);
                                customViews.add(customViewDropDown);
                            } else {
                                homePageViewList.add(dropDownArrayObj.optString("name"));
                            }
                        }
                    }
                    eventConstants.setHomePageViews(homePageViewList);
                    eventConstants.setCustomViewList(customViews);
                }
                JSONArray privilegeSettings = eventConfigDataObj.optJSONArray("privilegeSettings");
                // Privilege settings are replaced only when the key is present.
                if (privilegeSettings != null) {
                    eventConstants.setPrivilegeSettings(privilegeSettings);
                }


            } catch (Exception jSONException) {
                Log.d("TaskConfigData", "setEventConfigData" + jSONException.getMessage());
            }
        }
    }
}
