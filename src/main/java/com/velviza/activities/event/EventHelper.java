/*
 * Gives the shared rendering base class its event-specific values. Only the web layout and the
 * config data are real: both are strings read from the global event config object using the
 * helper's context. Every other override returns null, or 0 for the icon, so callers get no
 * event-specific value for those settings.
 */
package com.velviza.activities.event;

import android.content.Context;
import android.os.Bundle;

import com.velviza.apptivobase.data.DropDown;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.EventConfigData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

class EventHelper extends RenderHelper {

    EventHelper(Context context) {
        super(context);
    }

    /**
     * Creates the global event config object here if it is still null, so reading the layout never
     * dereferences an unset field.
     */
    @Override
    public String getObjectWebLayout() {
        if(VelvizaGlobalConfigData.eventConfigData == null ) {
            VelvizaGlobalConfigData.eventConfigData = new EventConfigData();
        }
        return VelvizaGlobalConfigData.eventConfigData.getEventWebLayout(context);
    }

    /**
     * The instance call's return value is ignored. eventConfigData is then read with no null check
     * of its own, unlike getObjectWebLayout, so it must already be set.
     */
    @Override
    public String getConfigData() {
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.eventConfigData.getEventConfigData(context);
    }

    /**
     * From here on, each override that returns an object returns null, so callers must handle a
     * missing value for every one of these settings.
     */
    @Override
    public Bundle getPrivilegeInfo() {
        return null;
    }

    @Override
    public List<DropDown> getAddressTypes() {
        return null;
    }

    @Override
    public Map<String, String> getViewSetting() {
        return null;
    }

    @Override
    public List<DropDown> getTagsList() {
        return null;
    }

    @Override
    public List<DropDown> get360Objects() {
        return null;
    }

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public String getPluralAppName() {
        return null;
    }

    @Override
    public String getSingularAppName() {
        return null;
    }

    @Override
    public String getEmptyMessage() {
        return null;
    }

    /**
     * Returns 0 rather than a resource id, so no empty-state icon is given for events.
     */
    @Override
    public int getEmptyDataIcon() {
        return 0;
    }

    @Override
    public String getDefault360Object() {
        return null;
    }

    @Override
    public String getDefaultHomePageMenuId() {
        return null;
    }

    @Override
    public String getDefaultHomePage() {
        return null;
    }

    @Override
    public String getObjectRefIdKey() {
        return null;
    }

    @Override
    public List<ListHelper> getListLayout() {
        return null;
    }

    @Override
    public String getAssociationType() {
        return null;
    }

    @Override
    public JSONArray getQuickLinks(){
        return null;
    }

    @Override
    public String getSearchHint() {
        return null;
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return null;
    }

    @Override
    public Map<String, String> getMobileViewList() {
        return null;
    }

    @Override
    public List<DropDown> getTeams() {
        return null;
    }

    @Override
    public List<DropDown> getSortRangeDropDownList() {
        return null;
    }

    @Override
    public List<String> getCollaborationOptions() {
        return null;
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return null;
    }

    /**
     * Like the other collaboration overrides, this gives callers null rather than an empty array.
     */
    @Override
    public JSONArray getCollaborationArray() {
        return null;
    }
}
