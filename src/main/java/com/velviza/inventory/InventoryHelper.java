/*
 * Supplies inventory-specific values to the shared rendering code: the web layout from the global
 * config data, and the app name, search texts, home page, menu id and quick links read from the
 * shared InventoryConstants singleton, plus the ref id key "inventoryId". Most other hooks return
 * null, zero or fixed defaults, so callers must cope with null lists, maps and bundles.
 */
package com.velviza.inventory;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.velviza.apptivobase.data.DropDown;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class InventoryHelper extends RenderHelper {

    /**
     * Captured once when the helper is built; if InventoryConstants.clearInstance runs later, this
     * helper keeps reading the old instance while new callers get a fresh one.
     */
    InventoryConstants inventoryConstants = InventoryConstants
            .getInventoryConstants();

    public InventoryHelper(Context context) {
        super(context);
    }

    @Override
    public String getObjectWebLayout() {
        // The returned instance is discarded; only the call's side effects matter before the
        // static inventoryConfigData field is read.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.inventoryConfigData.getInventoryWebLayout(context);
    }

    @Override
    public String getAppName() {
        return inventoryConstants.getAppName();
    }

    @Override
    public String getSearchHint() {
        // Lower-cases the app name, so "Inventory Management" becomes "search inventory
        // management".
        return "search " + inventoryConstants.getAppName().toLowerCase();
    }

    @Override
    public String getDefaultHomePage() {
        return inventoryConstants.getDefaultHomePage();
    }

    @Override
    public String getDefaultHomePageMenuId() {
        return inventoryConstants.getDefaultMenuId();
    }

    @Override
    public JSONArray getQuickLinks() {
        return inventoryConstants.getQuickLinks();
    }

    @Override
    public String getSearchResultTitle() {
        // Prefixes the inherited title with the app name and a space, giving "Inventory Management
        // " followed by the base title.
        return getAppName() +" "+ super.getSearchResultTitle();
    }

    @Override
    public List<DropDown> get360Objects() {
        return null;
    }

    @Override
    public List<DropDown> getAddressTypes() {
        return null;
    }

    @Override
    public String getAssociationType() {
        return null;
    }

    @Override
    public JSONArray getCollaborationArray() {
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

    @Override
    public String getConfigData() {
        return null;
    }

    @Override
    public String getDefault360Object() {
        return null;
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return null;
    }

    @Override
    public int getEmptyDataIcon() {
        // 0 is never a valid Android resource id, so no icon is supplied.
        return 0;
    }

    @Override
    public String getEmptyMessage() {
        return "No records found.";
    }

    @Override
    public int getListBottomLeftColor() {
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
        // Key name used to read an inventory record's id; InventoryConstants returns null for the
        // same key.
        return "inventoryId";
    }

    @Override
    public String getPluralAppName() {
        return null;
    }

    @Override
    public Bundle getPrivilegeInfo() {
        return null;
    }

    @Override
    public String getSingularAppName() {
        return null;
    }

    @Override
    public List<DropDown> getSortRangeDropDownList() {
        return null;
    }

    @Override
    public List<DropDown> getTagsList() {
        return null;
    }

    @Override
    public List<DropDown> getTeams() {
        return null;
    }

    @Override
    public Map<String, String> getViewSetting() {
        return null;
    }
}
