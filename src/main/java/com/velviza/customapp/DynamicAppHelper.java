/*
 * Supplies the shared rendering framework with the settings of one custom app, chosen by objectId.
 * Most getters pass straight through to the DynamicAppConstants instance for that objectId. The
 * web layout and config data come from the global DynamicAppConfigData. User-facing strings prefer
 * the name in extendedAppNameMap and fall back to the constants' app name. Privileges, view
 * settings, list layout, sort ranges and the empty-data icon return null or 0.
 */
package com.velviza.customapp;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppConstants;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.DynamicAppConfigData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class DynamicAppHelper extends RenderHelper {

    /**
     * The id of the custom app; it selects both the constants instance and the layout and config
     * data.
     */
    private long objectId;
    private DynamicAppConstants dynamicAppConstants;


    public DynamicAppHelper(Context context,long objectId) {
        super(context);
        this.objectId = objectId;
        // One constants instance is fetched per objectId and reused by every delegating getter.
        dynamicAppConstants = DynamicAppConstants.getInstance(objectId);

    }

    @Override
    public Bundle getPrivilegeInfo() {
        return null;
    }

    @Override
    public Map<String, String> getViewSetting() {
        return null;
    }

    @Override
    public String getObjectWebLayout() {
        // The shared config holder is created lazily on the first layout request.
        if(VelvizaGlobalConfigData.dynamicAppConfigData == null){
            VelvizaGlobalConfigData.dynamicAppConfigData = new DynamicAppConfigData();
        }
        return VelvizaGlobalConfigData.dynamicAppConfigData.getWebLayout(context, objectId);
    }

    @Override
    public String getAppName() {
        return dynamicAppConstants.getAppName();
    }

    @Override
    public String getSingularAppName() {
        return dynamicAppConstants.getSingularAppName();
    }

    @Override
    public String getPluralAppName() {
        return dynamicAppConstants.getPluralAppName();
    }
    @Override
    public List<ListHelper> getListLayout() {
        return null;
    }

    @Override
    public String getSearchHint() {
        // If the map holds "Projects" for this objectId, the hint is "search projects"; a missing
        // entry falls back to the constants' app name.
        String appName = AppConstants.extendedAppNameMap.get(objectId) != null ? AppConstants.extendedAppNameMap.get(objectId) : dynamicAppConstants.getAppName();
        return  "search "+appName.toLowerCase();
    }

    @Override
    public int getEmptyDataIcon() {
        return 0;
    }

    @Override
    public String getEmptyMessage() {
        String appName = AppConstants.extendedAppNameMap.get(objectId) != null ? AppConstants.extendedAppNameMap.get(objectId) : dynamicAppConstants.getAppName();
        // With the same mapping the message reads "No projects found.".
        return  "No "+appName.toLowerCase()+" found.";
    }

    @Override
    public String getObjectRefIdKey() {
        return "id";
    }

    @Override
    public int getListTopRightColor() {
        return Color.BLACK;
    }

    @Override
    public boolean getListTopRightItemVisibility() {
        return true;
    }

    @Override
    public int getListBottomLeftColor() {
        return Color.BLACK;
    }

    @Override
    public int getListBottomRightColor() {
        return Color.BLACK;
    }

    @Override
    public List<DropDown> getSortRangeDropDownList() {
        return null;
    }
    @Override
    public List<DropDown> getAddressTypes() {
        return dynamicAppConstants.getAddressTypeEnabled();
    }

    @Override
    public List<DropDown> getTagsList() {

        return dynamicAppConstants.getTags();
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return dynamicAppConstants.getEmailTemplates();
    }

    @Override
    public String getConfigData() {
        // The return value is discarded, and unlike getObjectWebLayout this method does not create
        // dynamicAppConfigData when it is null.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.dynamicAppConfigData.getConfigData(context,objectId);
    }

    @Override
    public List<String> getCollaborationOptions() {
        return dynamicAppConstants.getCollaborationOptions();
    }

    @Override
    public String getSearchResultTitle() {
        // Prefixes the app name to the superclass title, with a space between them.
        return  getAppName()+" "+ super.getSearchResultTitle();
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return dynamicAppConstants.getCollaborationOptionsMap();
    }

    @Override
    public String getDefaultHomePage() {
        return dynamicAppConstants.getDefaultHomePage();
    }

    @Override
    public String getDefaultHomePageMenuId() {
        return dynamicAppConstants.getDefaultMenuId();
    }

    @Override
    public List<DropDown> getTeams() {
        return dynamicAppConstants.getTeamList();
    }

    @Override
    public JSONArray getQuickLinks() {
        return dynamicAppConstants.getQuickLinks();
    }

    @Override
    public JSONArray getCollaborationArray() {
        return dynamicAppConstants.getCollaborationArray();
    }

    @Override
    public List<DropDown> get360Objects() {
        return dynamicAppConstants.get360Objects();
    }

    @Override
    public String getDefault360Object() {
        return dynamicAppConstants.getDefault360Object();
    }

    @Override
    public Map<String, String> getMobileViewList() {
        return dynamicAppConstants.getMobileViews();
    }

    @Override
    public String getUpdateSuccessMessage(){
       // Uses extendedAppNameMap, with the app name as the fallback as in getSearchHint.
       String appName = AppConstants.extendedAppNameMap.get(objectId) != null ? AppConstants.extendedAppNameMap.get(objectId) : dynamicAppConstants.getAppName();
       // With "Projects" and an "updated" string resource, the message is "Projects  updated ."
       // with two spaces and a space before the period.
       return  appName+"  "+context.getResources().getString(R.string.updated)+" .";
    }

    @Override
    public String getIsHashTagEnable(){
        return dynamicAppConstants.getHashTagEnable();
    }

    @Override
    public String getAssociationType() {
        // Every custom app reports the fixed association type "custom".
        return "custom";
    }
}
