/*
 * Loads and caches the notes activity configuration. A JSON string is read from the activity
 * config table for the current firm or fetched from the server with up to three tries, saved back,
 * and parsed into the NoteConstants singleton and the common config's address values.
 * getNoteWebLayout loads the whole config on first use.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.activities.notes.NoteConstants;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.dbhelper.ActivityConfigDBHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is used to set configuration data of notes.
 */
public class NoteConfigData {
    private String noteConfigData;
    private String noteWeblayout;
    private DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
    private NoteConstants noteConstants;

    public String getNoteConfigData(Context noteContext) {
        // Cache check; when every source returns null the cache stays null, so the next call tries
        // again.
        if(null == noteConfigData) {
            String configData = null;
            ActivityConfigDBHandler configDbHandler = new ActivityConfigDBHandler();
            String firmId = defaultConstants.getFirmId();
            if(null != firmId) {
                configData = configDbHandler.getDataByObjectIdFirmId(AppConstants.ACTIVITY_NOTE, Long.parseLong(firmId),
                        "config_data");
            }

            if(null == configData) {
                int count = 0;
                // A null or "Settings Updated" reply is retried, for at most three server calls; a
                // marker left after the last try is dropped below.
                while(configData == null || "Settings Updated".equals(configData)) {
                    if(count < 3) {
                        configData = VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllActivity(noteContext, null,
                                true, AppConstants.ACTIVITY_NOTE, "getNoteConfigData");
                        count++;
                    } else {
                        break;
                    }
                }
                if("Settings Updated".equals(configData)) {
                    configData = null;
                }

                // Blank or whitespace-only data, or a missing firm id, is not saved; otherwise the
                // row is updated, or inserted when no row matched.
                if(null != configData && (!"".equals(configData.trim()) && null != firmId)) {
                    ContentValues configDataValues = new ContentValues();
                    configDataValues.put("config_data", configData);
                    int updatedRowCount = configDbHandler.updateConfigData(AppConstants.ACTIVITY_NOTE,
                            Long.parseLong(firmId), configDataValues);
                    if(0 == updatedRowCount) {
                        configDbHandler.setConfigData(AppConstants.ACTIVITY_NOTE, Long.parseLong(firmId), configData);
                    }
                }
            }

            // Runs even when configData is null; the parser skips null input.
            setNoteConfigData(configData);
            setNoteConfigDataValues(configData);
        }

        return noteConfigData;
    }

    /**
     * set Note configuration data default settings.
     * 
     * @param noteConfigData
     */
    public void setNoteConfigData(String noteConfigData) {
        this.noteConfigData = noteConfigData;
    }

    /**
     * set Note webLayout.
     * 
     * @param noteConfigData
     */
    private void setNoteWebLayout(String noteConfigData) {
        this.noteWeblayout = noteConfigData;
    }

    public String getNoteWebLayout(Context noteContext) {
        if(null == noteWeblayout) {
            getNoteConfigData(noteContext);
        }

        return noteWeblayout;
    }

    public void setNoteConfigDataValues(String noteConfigData) {
        if(null != noteConfigData) {
            noteConstants = NoteConstants.getNoteConstantsInstance();
            try {
                JSONObject configDataJsonObject = AppCommonUtil.getJSONObjectThrowJsonException(noteConfigData);
                String noteWebLayout = configDataJsonObject.optString("webLayout");
                // An empty or missing webLayout leaves the previous layout in place.
                if(!"".equals(noteWebLayout)) {
                    setNoteWebLayout(noteWebLayout);
                }

                VelvizaGlobalConfigData.commonConfigData.setAddressValues(configDataJsonObject);

                // The delete setting defaults to "N" when the key is absent.
                String deleteNotesRole = configDataJsonObject.optString("isDeleteNotesEnabled", "N");
                noteConstants.setDeleteNotes(deleteNotesRole);

                List<String> homePageViews = new ArrayList<>();
                // Home page views are the names of viewSettings entries whose isEnabled is "Y" or
                // absent, in config order; with no such entries the list is empty.
                JSONArray viewSettingArray = configDataJsonObject.optJSONArray("viewSettings");
                if(null != viewSettingArray && viewSettingArray.length() > 0) {
                    for(int i = 0; i < viewSettingArray.length(); i++) {
                        JSONObject viewSettingObj = viewSettingArray.optJSONObject(i);
                        if(null != viewSettingObj
                                && "Y".equals(viewSettingObj.optString("isEnabled", "Y"))) {
                            homePageViews.add(viewSettingObj.optString("name"));
                        }
                    }
                }
                noteConstants.setHomePageViews(homePageViews);

            } catch(Exception exp) {
                // Any exception is logged at debug level; settings applied before it keep their
                // new values.
                Log.d("NoteConfigData", "setNoteConfigData" + exp.getMessage());
            }
        }
    }
}
