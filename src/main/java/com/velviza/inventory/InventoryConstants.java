package com.velviza.inventory;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.HierarchyItem;
import com.velviza.apptivobase.data.Section;
import com.velviza.interfaces.HomeViewsObject;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Process-wide singleton holding Inventory state. Most HomeViewsObject methods here return null or
 * 0, so callers must handle null.
 */
public class InventoryConstants implements HomeViewsObject {
    /**
     * Created on first use and dropped by clearInstance.
     */
    private static InventoryConstants inventoryConstants;
    private List<String> inventoryHomeViews;
    /**
     * Stays false until setHasManagePrivilege is called.
     */
    private boolean hasManagePrivilege = false;
    private JSONArray viewSecuritySettings = null;
    /**
     * Fixed name. InventoryHelper derives its app name, search hint and search result title from
     * it.
     */
    private String appName = "Inventory Management";
    /**
     * Both stay null until set. Setters keep the caller's array itself, so later edits by the
     * caller show through here.
     */
    private JSONArray quickLinks, conversions;
    private List<Section> sectionsFromWebLayout;
    private List<HierarchyItem> inventoryCategoryList, hierarchyWarehouseList;
    /**
     * Null until setDefaultHomePage. InventoryHelper returns it as the default home page.
     */
    private String defaultHomePage;

    /**
     * Null until setDefaultMenuId. InventoryHelper returns it as the default home page menu id.
     */
    private String defaultMenuId;

    public JSONArray getConversions() {
        return conversions;
    }

    public void setConversions(JSONArray conversions) {
        this.conversions = conversions;
    }

    /**
     * This method is used to get the shared InventoryConstants object.
     *
     * @return InventoryConstants instance
     */
    public static InventoryConstants getInventoryConstants() {
        // After clearInstance, the next call builds a fresh instance with every field back at its
        // default.
        if (inventoryConstants == null) {
            inventoryConstants = new InventoryConstants();
        }
        return inventoryConstants;
    }

    public void setHasManagePrivilege(boolean hasManagePrivilege) {
        this.hasManagePrivilege = hasManagePrivilege;
    }

    /**
     * This method is used to get Inventory Home Views.
     *
     * @return List<String> inventoryHomeViews inventory home views
     */
    public List<String> getInventoryHomeViews() {
        return inventoryHomeViews;
    }

    /**
     * This method is used to set Inventory Home Views.
     *
     * @param inventoryHomeViews the inventory home views.
     */
    public void setInventoryHomeViews(List<String> inventoryHomeViews) {
        this.inventoryHomeViews = inventoryHomeViews;
    }

    /**
     * This method is used to get ViewSecuritySettings.
     *
     * @return JSONArray viewSecuritySettings
     */
    public JSONArray getViewSecuritySettings() {
        return viewSecuritySettings;
    }

    /**
     * This method is used to set ViewSecuritySettings.
     *
     * @param viewSecuritySettings the view security settings
     */
    public void setViewSecuritySettings(JSONArray viewSecuritySettings) {
        this.viewSecuritySettings = viewSecuritySettings;
    }

    /**
     * This method is used to get application name.
     *
     * @return String application_name
     */
    public String getAppName() {
        return appName;
    }

    /**
     * This method is used to get HasManagePrivilege.
     *
     * @return boolean has Manage Privilege
     */
    public boolean isHasManagePrivilege() {
        return hasManagePrivilege;
    }

    /**
     * Inventory supplies none of the lists below. They return null, not an empty list.
     */
    @Override
    public List<DropDown> getCustomViews() {
        return null;
    }

    @Override
    public List<DropDown> getMyViews() {
        return null;
    }

    @Override
    public List<DropDown> getSharedViews() {
        return null;
    }

    @Override
    public List<DropDown> getTypeEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getSalesStagesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getStatusesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getPrioritiesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getLeadSourcesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getLeadRanksEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getTags() {
        return null;
    }

    @Override
    public List<DropDown> getCategoriesEnabled() {
        return null;
    }

    @Override
    public String getNewObjectHint() {
        return null;
    }

    @Override
    public List<DropDown> getDashBoardList() {
        return null;
    }

    /**
     * This method is used to get QuickLinks.
     *
     * @return JSONArray quickLinks
     */
    public JSONArray getQuickLinks() {
        return quickLinks;
    }

    /**
     * This method is used to set QuickLink.
     *
     * @param quickLinks the quickLink
     */
    public void setQuickLinks(JSONArray quickLinks) {
        this.quickLinks = quickLinks;
    }

    /**
     * Returns null here; InventoryHelper.getObjectWebLayout reads the layout from the global
     * config instead.
     */
    @Override
    public String getUpdatedWebLayout(Context context) {
        return null;
    }

    @Override
    public void setSectionsFromWebLayout(List<Section> sections) {
        // Stores the given list reference without copying it.
        this.sectionsFromWebLayout = sections;
    }

    @Override
    public List<Section> getSectionsFromWebLayout() {
        return this.sectionsFromWebLayout;
    }

    /**
     * The context is discarded, so this singleton holds no Context reference.
     */
    @Override
    public void setContext(Context context) {
        //Context is not Implemented.
    }

    /**
     * Read back through getInventoryCategory, not getCategoriesList.
     */
    public void setInventoryCategories(List<HierarchyItem> inventoryCategoryList) {
        this.inventoryCategoryList = inventoryCategoryList;
    }

    public List<HierarchyItem> getInventoryCategory() {
        return this.inventoryCategoryList;
    }

    public void setWarehouseList(List<HierarchyItem> hierarchyWarehouseList) {
        this.hierarchyWarehouseList = hierarchyWarehouseList;
    }

    /**
     * Gets default home page.
     *
     * @return the default home page
     */
    public String getDefaultHomePage() {
        return defaultHomePage;
    }

    /**
     * Sets default home page.
     *
     * @param defaultHomePage the default home page
     */
    public void setDefaultHomePage(String defaultHomePage) {
        this.defaultHomePage = defaultHomePage;
    }

    public List<HierarchyItem> getWarehouseList() {
        return hierarchyWarehouseList;
    }

    public String getDefaultMenuId() {
        return defaultMenuId;
    }

    /**
     * Sets default menu id.
     *
     * @param defaultMenuId the default menu id
     */
    public void setDefaultMenuId(String defaultMenuId) {
        this.defaultMenuId = defaultMenuId;
    }
    
    @Override
    public JSONArray getPrivilegeSetting() {
        return null;
    }

    @Override
    public List<DropDown> getTeamList() {
        return null;
    }

    /**
     * Same literal as getSearchTextHint. InventoryHelper.getSearchHint builds a lowercased variant
     * instead.
     */
    @Override
    public String getSearchTextResultHint() {
        return "Search Inventory Management";
    }

    @Override
    public String getSearchTextHint() {
        return "Search Inventory Management";
    }

    @Override
    public String getObjectRefIdKey() {
        return null;
    }

    @Override
    public int getNoDataIcon() {
        // 0 is not a valid resource id, so no empty-view icon is given.
        return 0;
    }

    /**
     * Helpers that already captured the old instance keep reading it after this call.
     */
    public static void clearInstance() {
        inventoryConstants = null;
    }

    @Override
    public String getCreateFragmentTagName() {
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
    public JSONArray getCollaborationArray() {
        return null;
    }

    @Override
    public Fragment getCreateFragment() {
        return null;
    }

    @Override
    public void setLabelsList(List<DropDown> uiLabelList) {

    }

    /**
     * Always null; categories are held in inventoryCategoryList.
     */
    public List<DropDown> getCategoriesList() {
        return null;
    }
}
