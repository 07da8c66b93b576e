/*
 * Supplies receiving-specific labels, lists and layout settings to the shared RenderHelper
 * rendering code. Most values come from the ReceivingConstants singleton that the helper takes
 * when it is built. The web layout and config data come from the global config data. Unlike the
 * purchase-order helper, it returns null for address types, privilege info, view settings and
 * mobile views. Its update message is built from a string resource.
 */
package com.velviza.receiving;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ReceivingHelper extends RenderHelper {

    /**
     * Taken once per helper. After ReceivingConstants.clearInstance this field still points to the
     * old instance, so only helpers created afterwards see the new one.
     */
    ReceivingConstants receivingConstants = ReceivingConstants.getReceivingConstants();
    public ReceivingHelper(Context context) {
        super(context);
    }

    @Override
    public String getObjectWebLayout() {
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // The accessor's result is discarded. The static receivingConstants field read next must
        // already be set, or this throws a NullPointerException.
        return VelvizaGlobalConfigData.receivingConfigData.getReceivingWebLayout(context);
    }

    @Override
    public String getAppName() {
        return receivingConstants.getAppName();
    }

    @Override
    public String getSingularAppName() {
        return receivingConstants.getSingularAppName();
    }

    @Override
    public String getPluralAppName() {
        return receivingConstants.getPluralAppName();
    }

    @Override
    public String getSearchHint() {
        // With the default app name "Receiving" the hint is "search receiving". A null name set
        // through setAppName throws a NullPointerException here.
        return "search " + receivingConstants.getAppName().toLowerCase();
    }
    @Override
    public List<DropDown> getAddressTypes() {
        return null;
    }

    @Override
    public List<DropDown> getTagsList() {
        return receivingConstants.getTags();
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return receivingConstants.getEmailTemplates();
    }

    @Override
    public String getConfigData() {
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // Same pattern as the layout: it loads config data through the static field rather than
        // returning null as the purchase-order helper does.
        return VelvizaGlobalConfigData.receivingConfigData.getReceivingConfigData(context);
    }

    @Override
    public List<String> getCollaborationOptions() {
        return receivingConstants.getCollaborationOptions();
    }


    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return receivingConstants.getCollaborationOptionsMap();
    }

    @Override
    public Bundle getPrivilegeInfo() {
        return null;
    }

    @Override
    public String getUpdateSuccessMessage() {
        // Builds the message as the singular name, two spaces, the localized updated string, then
        // " .". If that string were "updated", the default name would give "Receiving  updated .".
        return receivingConstants.getSingularAppName()+"  "+context.getResources().getString(R.string.updated)+" .";
    }

    @Override
    public String getSearchResultTitle() {
        // For the app name "Receiving" and a parent title "Results" this gives "Receiving
        // Results".
        return this.getAppName()+" "+super.getSearchResultTitle();
    }

    @Override
    public String getDefaultHomePage() {
        return receivingConstants.getDefaultHomePage();
    }

    @Override
    public String getDefaultHomePageMenuId() {
        return receivingConstants.getDefaultMenuId();
    }

    @Override
    public List<DropDown> getTeams() {
        // ReceivingConstants.getTeamList always returns null, so this does too.
        return receivingConstants.getTeamList();
    }

    @Override
    public JSONArray getQuickLinks() {
        return this.receivingConstants.getQuickLinks();
    }

    @Override
    public JSONArray getCollaborationArray() {
        return this.receivingConstants.getCollaborationArray();
    }

    @Override
    public List<DropDown> get360Objects() {
        return receivingConstants.get360Objects();
    }

    @Override
    public String getDefault360Object() {
        return receivingConstants.getDefault360Object();
    }

    @Override
    public Map<String, String> getViewSetting() {
        return null;
    }

    @Override
    public int getEmptyDataIcon() {
        return 0;
    }

    @Override
    public String getEmptyMessage() {
        return "No receipts found.";
    }

    @Override
    public int getListBottomLeftColor() {
        return Color.BLACK;
    }

    /**
     * Overrides the top-right colour, whereas the purchase-order helper overrides the bottom-right
     * one, so here the bottom-right colour comes from RenderHelper.
     */
    @Override
    public int getListTopRightColor() {
        return Color.BLACK;
    }

    @Override
    public List<ListHelper> getListLayout() {
        return null;
    }

    @Override
    public boolean getListTopRightItemVisibility() {
        return true;
    }

    @Override
    public Map<String, String> getMobileViewList() {
        return null;
    }

    @Override
    public String getObjectRefIdKey() {
        // Unlike the null from ReceivingConstants.getObjectRefIdKey, the helper names
        // "inventoryTransactionId" as the id key for receiving records.
        return "inventoryTransactionId";
    }

    @Override
    public List<DropDown> getSortRangeDropDownList() {
        return null;
    }

    @Override
    public String getIsHashTagEnable() {
        return receivingConstants.getHashTagEnable();
    }

    @Override
    public String getIsAutoGenerate() {
        return receivingConstants.getAutoGenerate();
    }

    @Override
    public String getAssociationType() {
        // The association type is the lowercase string "receiving".
        return "receiving";
    }
}
