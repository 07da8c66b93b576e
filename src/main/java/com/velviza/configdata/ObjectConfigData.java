/*
 * Loads and parses configuration data for a business object chosen by object id. The JSON string
 * comes from the local config table for the current firm or from the server with up to three
 * tries. Its nested configData object supplies the web layout, default home page, collaboration
 * option names, list layouts and saved views built with Gson. getObjectWebLayout is the public
 * path that triggers the load while no layout is held; the other parsed values are then read
 * through the getters on the same instance.
 */
package com.velviza.configdata;

import android.content.Context;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.SavedView;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.MessageLogger;
import com.velviza.dbhelper.ConfigDBHandler;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to set configuration data of different objects.
 */
public class ObjectConfigData {

    /**
     * Raw JSON string; once it is non-null, getObjectConfigData returns it without loading again.
     */
    private String objectConfigData;
    private String objectWebLayout;
    /**
     * Id of the object last requested, set on each call before the cache check.
     */
    private long objectId;
    private String defaultHomePage;
    List<String> collaborationOptions;
    List<SavedView> myViews;
    List<SavedView> sharedViews;
    /**
     * Assigned only when the config has a non-empty listLayouts array.
     */
    private JSONArray listLayouts;
    /**
     * Both fields are assigned during the first load.
     */
    ConfigDBHandler configDbHandler = null;
    String firmId = null;
    DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();

    ObjectConfigData() {}

    /**
     * Checks the cache first, then the firm's database row, then makes up to three server fetches
     * while the result stays null. A fetched string is parsed as it is and not written to the
     * table.
     */
    private String getObjectConfigData(Context context, long objectId, long savedViewId) {
        this.objectId = objectId;
        if(null == objectConfigData) {
            String configData = null;
            configDbHandler = new ConfigDBHandler();
            firmId = defaultConstants.getFirmId();
            // Without a firm id the database is skipped and the server is asked directly.
            if(null != firmId) {
                configData = configDbHandler.getDataByObjectIdFirmId(this.objectId, Long.parseLong(firmId),
                        "config_data");
            }

            int count = 0;
            while(null == configData && count < 3) {
                configData = VelvizaGlobalConfigData.velvizaGlobalConfigData.getObjectConfigData(context, objectId,
                        savedViewId, true);
                count++;
            }

            // Cached and parsed even when null; the parser skips null input.
            setObjectConfigData(configData);
            setObjectConfigDataValues(configData);
        }
        return objectConfigData;
    }

    /**
     * set configuration data default settings.
     *
     * @param objectConfigData
     */
    private void setObjectConfigData(String objectConfigData) {
        this.objectConfigData = objectConfigData;
    }

    /**
     * get webLayout, loading the configuration data if needed.
     *
     * @param objectId
     */
    public String getObjectWebLayout(Context context, long objectId, long savedViewId) {
        this.objectId = objectId;
        // A null layout triggers a load; if the config is already cached without a layout, the
        // load returns at once and null is returned.
        if(null == objectWebLayout) {
            getObjectConfigData(context, objectId, savedViewId);
        }

        return objectWebLayout;
    }

    /**
     * get Object Id.
     *
     * @return objectId - long object Id
     */
    public long getObjectId() {
        return objectId;
    }

    /**
     * set webLayout.
     *
     * @param objectWebLayout
     */
    private void setObjectWebLayout(String objectWebLayout) {
        this.objectWebLayout = objectWebLayout;
    }

    /**
     * fetch values from default configuration data.
     */
    private void setObjectConfigDataValues(String supplierConfigData) {
        JSONObject configDataObj = null;
        MessageLogger logger = MessageLogger.getLoggerInstance();

        if(null != supplierConfigData) {
            try {
                // Settings live under the top-level configData key, and nothing changes when that
                // key is absent. optString turns a missing webLayout or defaultHomePage into an
                // empty string, not null.
                configDataObj = AppCommonUtil.getJSONObjectThrowJsonException(supplierConfigData).optJSONObject(
                        "configData");
                if(null != configDataObj) {
                    this.setObjectWebLayout(configDataObj.optString("webLayout"));
                    this.setDefaultHomePage(configDataObj.optString("defaultHomePage"));

                    JSONArray collaborationSettings = configDataObj.optJSONArray("collaborationSettings");
                    // Names come from settingName in entries whose isEnabled is "Y"; an absent or
                    // empty array leaves the earlier options untouched.
                    if(null != collaborationSettings && collaborationSettings.length() > 0) {
                        List<String> collaborationOptions = new ArrayList<>();
                        for(int i = 0; i < collaborationSettings.length(); i++) {
                            JSONObject collaborationSettingObj = collaborationSettings.optJSONObject(i);
                            String isCollaborationEnabled = collaborationSettingObj.optString("isEnabled");
                            if("Y".equals(isCollaborationEnabled)) {
                                collaborationOptions.add(collaborationSettingObj.optString("settingName"));
                            }
                        }
                        this.setCollaborationOptions(collaborationOptions);
                    }

                    JSONArray listLayouts = configDataObj.optJSONArray("listLayouts");
                    if(null != listLayouts && listLayouts.length() > 0) {
                        this.setListLayouts(listLayouts);
                    }

                    // Both view lists are replaced whenever userAppData exists, and a missing
                    // array inside it sets that list to null.
                    JSONObject userApps = configDataObj.optJSONObject("userAppData");
                    if(null != userApps) {
                        JSONArray myViews = userApps.optJSONArray("myViews");
                        JSONArray sharedViews = userApps.optJSONArray("sharedViews");
                        this.setMyViews(getViewList(myViews));
                        this.setSharedViews(getViewList(sharedViews));
                    }
                }
            } catch(JSONException jsonException) {
                // A JSONException is logged and ends parsing; values set before it stay.
                logger.log("ObjectConfigData", "setObjectConfigDataValues", jsonException.getMessage());
            }
        }
    }

    /**
     * Each array element is turned into a SavedView by Gson from its JSON text; a null array gives
     * null and an empty array gives an empty list.
     */
    private List<SavedView> getViewList(JSONArray jsonArray) {
        List<SavedView> viewList = null;
        if(null != jsonArray) {
            Gson gson = new Gson();
            viewList = new ArrayList<>();
            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject viewObj = jsonArray.optJSONObject(i);
                viewList.add(gson.fromJson(viewObj.toString(), SavedView.class));
            }
        }
        return viewList;
    }

    public String getDefaultHomePage() {
        return defaultHomePage;
    }

    public void setDefaultHomePage(String defaultHomePage) {
        this.defaultHomePage = defaultHomePage;
    }

    public List<String> getCollaborationOptions() {
        return collaborationOptions;
    }

    public void setCollaborationOptions(List<String> collaborationOptions) {
        this.collaborationOptions = collaborationOptions;
    }

    private void setListLayouts(JSONArray listLayouts) {
        this.listLayouts = listLayouts;
    }

    public List<SavedView> getMyViews() {
        return myViews;
    }

    public void setMyViews(List<SavedView> myViews) {
        this.myViews = myViews;
    }

    public List<SavedView> getSharedViews() {
        return sharedViews;
    }

    public void setSharedViews(List<SavedView> sharedViews) {
        this.sharedViews = sharedViews;
    }

}
