/*
 * Adapts the call log to RenderHelper. Only the two config overrides return data, both read from
 * the call log config held on VelvizaGlobalConfigData using the context field inherited from
 * RenderHelper. Every other override reports that no value exists.
 */
package com.velviza.apptivobase.data;

import android.content.Context;
import android.os.Bundle;

import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.CallLogConfigData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Supplies the call log's web layout and config data to RenderHelper.
 */
public class CallLogHelper extends RenderHelper {

    /**
     * The context handed up here is the one the two config getters below pass to the call log
     * config.
     */
    public CallLogHelper(Context context) {
        super(context);
    }

    @Override
    public String getObjectWebLayout() {
        // Creates the shared call log config on first use, so this getter works even if nothing
        // has set it before.
        if(VelvizaGlobalConfigData.callLogConfigData == null ) {
            VelvizaGlobalConfigData.callLogConfigData = new CallLogConfigData();
        }
        return VelvizaGlobalConfigData.callLogConfigData.getCallLogWebLayout(context);
    }

    @Override
    public String getConfigData() {
        // The returned instance is discarded. Unlike getObjectWebLayout, this method does not
        // create callLogConfigData, so the next line needs it already set, by this lookup or an
        // earlier call.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.callLogConfigData.getCallLogConfigData(context);
    }

    /**
     * The call log has none of the members below: each returns null, or 0 for getEmptyDataIcon.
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

    @Override
    public int getEmptyDataIcon() {
        // 0 is Android's null resource id, so no drawable is named.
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
        // Null, not an empty list, so a caller that iterates the result must check for null first.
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
     * Null, not an empty JSONArray, so a caller must check before calling length().
     */
    @Override
    public JSONArray getCollaborationArray() {
        return null;
    }
}
