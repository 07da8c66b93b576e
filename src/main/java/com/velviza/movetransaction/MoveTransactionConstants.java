/*
 * Holds the process-wide configuration and lookup data for the move-transaction screens: a lazily
 * created singleton whose fields are filled by setters and read back by getters, many of them
 * through the HomeViewsObject interface. Setters store the given references as they are, without
 * copying, so later changes to a passed list or map show through. The only values built here are
 * the hint and tag strings, which read string resources through the stored Context, so setContext
 * must run before those getters. Many interface methods return null or 0 for features this object
 * does not supply. clearInstance drops the singleton so the next getMoveTransactionConstants call
 * starts over with empty fields and the default names.
 */
package com.velviza.movetransaction;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.interfaces.HomeViewsObject;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoveTransactionConstants implements HomeViewsObject {

    private String defaultHomePage;
    /**
     * Stays false until setHasManagePrivilege is called; read through isHasManagePrivilege.
     */
    private boolean hasManagePrivilege = false;
    private List<String> moveTransactionHomeViews;
    /**
     * Default display name, used until setAppName replaces it; singularAppName and pluralAppName
     * below carry their own separate defaults.
     */
    private String appName = "Move Transactions";
    private JSONArray viewSecuritySettings = null;
    /**
     * Created on the first getMoveTransactionConstants call and set back to null by clearInstance.
     */
    private static MoveTransactionConstants moveTransactionConstants = null;
    /**
     * Needed only by the hint and create-fragment-tag getters; while it is null those getters
     * throw NullPointerException.
     */
    private Context context;
    private JSONArray collaborationArray;
    private List<DropDown> warehouseList;
    private List<String> collaborationOptions;
    private List<DropDown> zoneList;
    private List<DropDown> locatorList;
    private List<DropDown> myViews = null;
    private List<DropDown> sharedViews = null;
    private List<DropDown> emailTemplates;
    private DropDown defaultEmailTemplate;
    private String autoGenerate;
    private String defaultMenuId;
    private Map<String, JSONObject> attributeMap;
    /**
     * Set by setLabelsList and exposed to the interface through getTags.
     */
    private List<DropDown> labelsList;
    private Map<String, String> convertMap;
    private Map<String, List<JSONObject>> mappingData;
    private String conversionType;
    private String conversionCode;
    /**
     * Written by setLoactorMap, whose parameter is named locatorMap, and read by getLoactorMap;
     * the spelling is part of both public method names.
     */
    private Map<String, List<DropDown>> loactorMap;
    private Map<String, List<DropDown>> zoneMap;
    private Map<String, JSONObject> associateMap;
    private List<Section> sectionsFromWebLayout;
    /**
     * Despite its boolean-style name this is a String-to-String map, reached only through
     * setMultipleConversionMap and getMultipleConversionMap.
     */
    private Map<String, String> isMultipleConversion;
    private JSONArray conversions;
    /**
     * Set by setConvertToObjectId and read by getConvertToObjectIds; the two method names differ
     * in plural.
     */
    private List<String> convertToObjectId;
    private String singularAppName = "move transaction";
    private String pluralAppName = "Move Transactions";
    private List<DropDown> daysList;
    private Map<String, String> collaborationOptionsMap;
    private JSONArray quickLinks;

    public JSONArray getConversions() {
        return conversions;
    }

    public void setConversions(JSONArray conversions) {
        this.conversions = conversions;
    }

    /**
     * Lazily creates the shared instance; every caller gets the same object until clearInstance
     * runs, so a setter used on one screen changes what all others read.
     */
    public static  MoveTransactionConstants getMoveTransactionConstants() {
        if (moveTransactionConstants == null) {
            moveTransactionConstants = new MoveTransactionConstants();
        }
        return moveTransactionConstants;
    }

    public void setHasManagePrivilege(boolean hasManagePrivilege) {
        this.hasManagePrivilege = hasManagePrivilege;
    }

    public List<String> getMoveTransactionHomeViews() {
        return moveTransactionHomeViews;
    }

    public void setMoveTransactionHomeViews(List<String> moveTransactionHomeViews) {
        this.moveTransactionHomeViews = moveTransactionHomeViews;
    }

    public JSONArray getViewSecuritySettings() {
        return viewSecuritySettings;
    }

    public void setViewSecuritySettings(JSONArray viewSecuritySettings) {
        this.viewSecuritySettings = viewSecuritySettings;
    }

    public String getDefaultHomePage() {
        return defaultHomePage;
    }

    public void setDefaultHomePage(String defaultHomePage) {
        this.defaultHomePage = defaultHomePage;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return this.appName;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    public void setWarehouseList(List<DropDown> warehouseList) {
        this.warehouseList = warehouseList;
    }

    public void setZoneList(List<DropDown> zoneList) {
        this.zoneList = zoneList;
    }

    public void setLocatorList(List<DropDown> locatorList) {
        this.locatorList = locatorList;
    }


    public List<DropDown> getWarehouseList() {
        return this.warehouseList;
    }

    public List<DropDown> getZoneList() {
        return this.zoneList;
    }

    public List<DropDown> getLocatorList() {
        return this.locatorList;
    }

    public void setZoneMap(Map<String, List<DropDown>> zoneMap) {
        this.zoneMap = zoneMap;
    }

    public Map<String, List<DropDown>> getZoneMap() {
        return this.zoneMap;
    }

    public void setLoactorMap(Map<String, List<DropDown>> locatorMap) {
        this.loactorMap = locatorMap;
    }

    public Map<String, List<DropDown>> getLoactorMap() {
        return this.loactorMap;
    }

    @Override
    public List<DropDown> getMyViews() {
        return myViews;
    }

    @Override
    public List<DropDown> getSharedViews() {
        return sharedViews;
    }

    /**
     * Returns the list stored by setLabelsList; there is no separate tags field.
     */
    @Override
    public List<DropDown> getTags() {
        return labelsList;
    }

    @Override
    public List<String> getCollaborationOptions() {
        return collaborationOptions;
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return collaborationOptionsMap;
    }

    /**
     * Like the other interface getters returning null below, this object supplies no such list, so
     * callers going through HomeViewsObject must handle null.
     */
    @Override
    public List<DropDown> getDashBoardList() {
        return null;
    }

    @Override
    public List<DropDown> getPrioritiesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getLeadRanksEnabled() {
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
    public List<DropDown> getLeadSourcesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getTypeEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getCategoriesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getCustomViews() {
        return null;
    }

    @Override
    public List<DropDown> getTeamList() {
        return null;
    }

    @Override
    public String getSearchTextHint() {
        // Reads the stored Context; getSearchTextHint and the other string getters fail if
        // setContext has not been called on this instance.
        return context.getResources().getString(R.string.search_move_transaction);
    }

    @Override
    public String getSearchTextResultHint() {
        // Joins two resources with a single space, for example "<move_transaction_string>
        // <search_results>" in the current locale.
        return context.getResources().getString(R.string.move_transaction_string) + " " + context.getResources().getString(R.string.search_results);
    }

    @Override
    public String getNewObjectHint() {
        return context.getResources().getString(R.string.new_move_transaction);
    }

    @Override
    public String getObjectRefIdKey() {
        return null;
    }

    @Override
    public Fragment getCreateFragment() {
        return null;
    }

    /**
     * Not part of the interface; it always returns null.
     */
    public List<DropDown> getCategoriesList() {
        return null;
    }

    /**
     * The Context argument is ignored and no layout is returned.
     */
    @Override
    public String getUpdatedWebLayout(Context context) {
        return null;
    }

    @Override
    public String getCreateFragmentTagName() {
        return context.getResources().getString(R.string.create_move_transaction);
    }

    @Override
    public JSONArray getPrivilegeSetting() {
        return null;
    }

    @Override
    public boolean isHasManagePrivilege() {
        return hasManagePrivilege;
    }

    @Override
    public JSONArray getQuickLinks() {
        return quickLinks;
    }
    public void setQuickLinks(JSONArray quickLinks) {
        this.quickLinks = quickLinks;
    }

    @Override
    public int getNoDataIcon() {
        // 0 is Android's null resource id, so no empty-state icon is supplied.
        return 0;
    }

    @Override
    public JSONArray getCollaborationArray() {
        return collaborationArray;
    }

    public List<DropDown> getDaysList() {
        return daysList;
    }

    /**
     * Feeds getTags; the interface exposes labels under that other name.
     */
    @Override
    public void setLabelsList(List<DropDown> labelsList) {
        this.labelsList = labelsList;
    }

    @Override
    public void setSectionsFromWebLayout(List<Section> sectionsFromWebLayout) {
        this.sectionsFromWebLayout = sectionsFromWebLayout;
    }

    @Override
    public List<Section> getSectionsFromWebLayout() {
        return sectionsFromWebLayout;
    }

    public void setDaysList(List<DropDown> daysList) {
        this.daysList = daysList;
    }

    public void setMyViews(List<DropDown> myViews) {
        this.myViews = myViews;
    }

    public void setSharedViews(List<DropDown> sharedViews) {
        this.sharedViews = sharedViews;
    }

    public void setCollaborationOptions(List<String> collaborationOptions) {
        this.collaborationOptions = collaborationOptions;
    }

    public void setCollaborationOptionsMap(Map<String, String> collaborationOptionsMap) {
        this.collaborationOptionsMap = collaborationOptionsMap;
    }

    public void setCollaborationArray(JSONArray collaborationArray) {
        this.collaborationArray = collaborationArray;
    }

    public List<DropDown> getEmailTemplates() {
        return emailTemplates;
    }

    public void setEmailTemplates(List<DropDown> emailTemplates) {
        this.emailTemplates = emailTemplates;
    }

    public DropDown getDefaultEmailTemplate() {
        return defaultEmailTemplate;
    }

    public void setDefaultEmailTemplate(DropDown defaultEmailTemplate) {
        this.defaultEmailTemplate = defaultEmailTemplate;
    }

    public String getAutoGenerate() {
        return autoGenerate;
    }

    public void setAutoGenerate(String autoGenerate) {
        this.autoGenerate = autoGenerate;
    }

    public String getDefaultMenuId() {
        return defaultMenuId;
    }

    public void setDefaultMenuId(String defaultMenuId) {
        this.defaultMenuId = defaultMenuId;
    }

    public Map<String, JSONObject> getAttributeMap() {
        return attributeMap;
    }

    public void setAttributeMap(Map<String, JSONObject> attributeMap) {
        this.attributeMap = attributeMap;
    }

    public void setConvertMap(Map<String, String> convertMap) {
        this.convertMap = convertMap;
    }

    public Map<String, String> getConvertMap() {
        return this.convertMap;
    }

    public void setMappingData(Map<String, List<JSONObject>> mappingData) {
        this.mappingData = mappingData;
    }

    public Map<String, List<JSONObject>> getMappingData() {
        return this.mappingData;
    }

    public void setConversionType(String conversionType) {
        this.conversionType = conversionType;
    }

    public String getConversionType() {
        return this.conversionType;
    }

    public void setConversionCode(String conversionCode) {
        this.conversionCode = conversionCode;
    }

    public String getConversionCode() {
        return this.conversionCode;
    }

    public void setAssociateMap(Map<String, JSONObject> jsonObjectMap) {
        this.associateMap = jsonObjectMap;
    }

    public Map<String, JSONObject> getAssociateMap() {
        return this.associateMap;
    }

    public void setMultipleConversionMap(Map<String, String> isMultipleConversion) {
        this.isMultipleConversion = isMultipleConversion;
    }

    public Map<String, String> getMultipleConversionMap() {
        return this.isMultipleConversion;
    }

    /**
     * Only drops the static reference: objects already fetched by callers keep their data, and the
     * next getMoveTransactionConstants builds a new instance with default names and empty fields,
     * including a null Context.
     */
    public static void clearInstance() {
        moveTransactionConstants = null;
    }

    public void setConvertToObjectId(List<String> objectCodeList) {
        this.convertToObjectId = objectCodeList;
    }

    /**
     * Returns the list given to setConvertToObjectId, or null if it was never set.
     */
    public List<String> getConvertToObjectIds() {
        return this.convertToObjectId;
    }

    public void setSingularAppName(String singularAppName) {
        this.singularAppName = singularAppName;
    }

    public String getSingularAppName() {
        return singularAppName;
    }

    public void setPluralAppName(String pluralAppName) {
        this.pluralAppName = pluralAppName;
    }

    /**
     * Starts as "Move Transactions", the same as appName, but the two are independent, so changing
     * one through its setter leaves the other as it was.
     */
    public String getPluralAppName() {
        return pluralAppName;
    }
}
