/*
 * Holds the configuration of one dynamically defined app, with one instance per long key kept in a
 * static registry. Other code gets an instance from getInstance, fills it through setters and
 * reads it back through getters, many of which implement HomeViewsObject. Until a setter runs,
 * each field keeps its default: null, false, or an empty string for the three name fields. Several
 * interface methods ignore stored state and return fixed values (null, 0 or "id"). The static map
 * and the static last-instance field are shared by every caller in the process.
 */
package com.velviza.customapp;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.interfaces.HomeViewsObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicAppConstants implements HomeViewsObject {

    /**
     * Starts as an empty string rather than null, so getAppName returns "" before setAppName is
     * called.
     */
    private String appName = "";

    /**
     * Maps each key passed to getInstance to its instance, in insertion order. The shown code only
     * ever adds entries, so an instance stays registered for the life of the process.
     */
    private static Map<Long, DynamicAppConstants> CustomConstantsMap = new LinkedHashMap<Long, DynamicAppConstants>();

    private Context context;

    /**
     * Null until setMyViews or setSharedViews runs. The other list, map and JSON fields are also
     * null by default, so their getters can return null.
     */
    private List<DropDown> myViews = null;
    private List<DropDown> sharedViews = null;
    private List<DropDown> labelsList;
    private List<DropDown> app360Objects;
    private List<DropDown> teamList;
    private List<String> collaborationOptions;
    private Map<String, String> collaborationOptionsMap;
    private List<String> currencies;
    private List<String> casesHomeViews;
    /**
     * False until setHasManagePrivilege(true) is called.
     */
    private boolean isHasManagePrivilege;
    private JSONArray quickLinks;
    /**
     * Like appName, these start as "" rather than null.
     */
    private String singularAppName = "";
    private String pluralAppName = "";
    private JSONArray privilegeSetting;
    private JSONArray collaborationArray;
    private List<DropDown> customViews;
    /**
     * Held as a String, not a boolean, and passed through its getter and setter unchanged.
     */
    private String isMultiCurrency;
    private List<DropDown> emailTemplates;
    private String hashTagEnable;

    private String defaultHomePage;

    private String defaultMenuId;

    private List<DropDown> addressTypeEnabled;
    private List<DropDown> addressTypeList;

    /**
     * Holds the instance most recently returned by getInstance, whatever its key. clearInstance
     * resets only this field.
     */
    private static DynamicAppConstants dynamicAppConstants;

    private Map<String, JSONObject> privilegeMap;

    private List<Section> sectionsFromWebLayout;

    private Map<String, JSONObject> associateMap;

    /**
     * Read through a package-private getter, so only classes in com.velviza.customapp can see it.
     */
    private Map<String, String> mobileViews ;

    /**
     * Exposed as getDefault360Object and setDefault360Object, whose names drop the "Id".
     */
    private String default360ObjectId;

    private JSONArray viewSettingsArray;

    /**
     * Private, so every instance is made inside getInstance.
     */
    private DynamicAppConstants() {
    }

    // One instance is kept per key; an unknown key creates and registers a new one
    public static DynamicAppConstants getInstance(long createFragment){
        // For example, the first call with key 5 creates instance A and stores it under 5. A later
        // call with 5 returns A, and a call with 7 creates and stores B.
        if(CustomConstantsMap.isEmpty() || !CustomConstantsMap.containsKey(createFragment)) {
            dynamicAppConstants = new DynamicAppConstants();
            CustomConstantsMap.put(createFragment, dynamicAppConstants);
        } else {
            // This branch runs only when the key is present, so the lookup returns the stored
            // instance.
            if(CustomConstantsMap.containsKey(createFragment)) {
                dynamicAppConstants = CustomConstantsMap.get(createFragment);
            }
        }

        if(dynamicAppConstants == null) {
            dynamicAppConstants = new DynamicAppConstants();
        }
        // The same object is also left in the static dynamicAppConstants field.
        return dynamicAppConstants;
    }


    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * This class returns null for statuses, lead ranks, sales stages, lead sources, priorities,
     * categories, types and dashboards, so callers must handle null from these methods.
     */
    @Override
    public List<DropDown> getStatusesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getLeadRanksEnabled() {
        return null;
    }

    @Override
    public String getUpdatedWebLayout(Context context) {
        return null;
    }

    @Override
    public List<DropDown> getMyViews() {
        return myViews;
    }

    @Override
    public List<DropDown> getSharedViews() {
        return sharedViews;
    }

    @Override
    public List<DropDown> getSalesStagesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getLeadSourcesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getPrioritiesEnabled(){
        return null;
    }

    @Override
    public List<DropDown> getCategoriesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getTypeEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getTags() {
        return labelsList;
    }

    @Override
    public List<DropDown> getTeamList() {
        return teamList;
    }

    @Override
    public List<String> getCollaborationOptions() {
        return collaborationOptions;
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return collaborationOptionsMap;
    }

    @Override
    public Fragment getCreateFragment(){
        return null;
    }

    @Override
    public String getCreateFragmentTagName(){
        return null;
    }

    @Override
    public boolean isHasManagePrivilege() {
        return isHasManagePrivilege;
    }

    @Override
    public JSONArray getQuickLinks() {
        return quickLinks;
    }

    public String getSingularAppName() {
        return singularAppName;
    }

    public String getPluralAppName() {
        return pluralAppName;
    }
    @Override
    public String getNewObjectHint() {
        return null;
    }

    @Override
    public String getSearchTextHint() {
        return null;
    }

    @Override
    public String getSearchTextResultHint() {
        return null;
    }

    @Override
    public JSONArray getCollaborationArray() {
        return collaborationArray;
    }

    @Override
    public String getObjectRefIdKey(){
        return "id";
    }

    public String getHashTagEnable() {
        return hashTagEnable;
    }

    @Override
    public int getNoDataIcon() {
        return 0;
    }


    @Override
    public List<DropDown> getCustomViews(){
        return customViews;
    }

    @Override
    public JSONArray getPrivilegeSetting() {
        return privilegeSetting;
    }

    public String getIsMultiCurrency() {
        return isMultiCurrency;
    }

    public void setIsMultiCurrency(String isMultiCurrency) {
        this.isMultiCurrency = isMultiCurrency;
    }

    public String getDefaultHomePage() {
        return defaultHomePage;
    }

    public void setDefaultHomePage(String defaultHomePage) {
        this.defaultHomePage = defaultHomePage;
    }

    public String getDefaultMenuId() {
        return defaultMenuId;
    }

    public void setDefaultMenuId(String defaultMenuId) {
        this.defaultMenuId = defaultMenuId;
    }

    public List<DropDown> getAddressTypeEnabled() {
        return addressTypeEnabled;
    }

    public void setAddressTypeEnabled(List<DropDown> addressTypeEnabled) {
        this.addressTypeEnabled = addressTypeEnabled;
    }

    public List<DropDown> getAddressTypeList() {
        return addressTypeList;
    }

    public void setAddressTypeList(List<DropDown> addressTypeList) {
        this.addressTypeList = addressTypeList;
    }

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

    public List<DropDown> getEmailTemplates() {
        return emailTemplates;
    }

    public void setEmailTemplates(List<DropDown> emailTemplates) {
        this.emailTemplates = emailTemplates;
    }

    @Override
    public List<DropDown> getDashBoardList() {
        return null;
    }

    public List<String> getCasesHomeViews() { return casesHomeViews; }

    public void setSharedViews(List<DropDown> sharedViews) {
        // Like the other setters, this keeps the caller's list reference rather than a copy, so
        // later changes to that list show up through the getter.
        this.sharedViews = sharedViews;
    }

    public void setMyViews(List<DropDown> myViews) {
        this.myViews = myViews;
    }

    public void setTeamList(List<DropDown> teamList) {
        this.teamList = teamList;
    }

    public void setCollaborationOptions(List<String> collaborationOptions) {
        this.collaborationOptions = collaborationOptions;
    }

    public List<String> getCurrencies() {
        return currencies;
    }

    public void setCurrencies(List<String> currencies) {
        this.currencies = currencies;
    }

    public void setCasesHomeViews(List<String> casesHomeViews) {
        this.casesHomeViews = casesHomeViews;
    }

    public void setHasManagePrivilege(boolean hasManagePrivilege) {
        isHasManagePrivilege = hasManagePrivilege;
    }

    public void setQuickLinks(JSONArray quickLinks) {
        this.quickLinks = quickLinks;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setSingularAppName(String singularAppName) {
        this.singularAppName = singularAppName;
    }

    public void setPluralAppName(String pluralAppName) {
        this.pluralAppName = pluralAppName;
    }

    public void setPrivilegeSetting(JSONArray privilegeSetting) {
        this.privilegeSetting = privilegeSetting;
    }

    public JSONArray getViewSettingsArray() {
        return viewSettingsArray;
    }

    public void setViewSettingsArray(JSONArray viewSettingsArray) {
        this.viewSettingsArray = viewSettingsArray;
    }

    public void setCustomViews(List<DropDown> customViews) {
        this.customViews = customViews;
    }

    public void setCollaborationArray(JSONArray collaborationArray) {
        this.collaborationArray = collaborationArray;
    }

    public void setCollaborationOptionsMap(Map<String, String> collaborationOptionsMap) {
        this.collaborationOptionsMap = collaborationOptionsMap;
    }

    public void setHashTagEnable(String hashTagEnable) {
        this.hashTagEnable = hashTagEnable;
    }

    Map<String, String> getMobileViews() {
        // Has no access modifier, unlike the other getters, so it is package-private.
        return mobileViews;
    }

    public void setMobileViews(Map<String, String> mobileViews) {
        this.mobileViews = mobileViews;
    }

    public Map<String, JSONObject> getPrivilegeMap() {
        return privilegeMap;
    }

    public void setPrivilegeMap(Map<String, JSONObject> privilegeMap) {
        this.privilegeMap = privilegeMap;
    }

    public void setAssociateMap(Map<String, JSONObject> associateMap) {
        this.associateMap = associateMap;
    }

    public Map<String, JSONObject> getAssociateMap() {
        return associateMap;
    }

    public String getDefault360Object() {
        // Returns the stored default360ObjectId string.
        return default360ObjectId;
    }

    public void setDefault360Object(String default360ObjectId) {
        this.default360ObjectId = default360ObjectId;
    }

    public List<DropDown> get360Objects() {
        return app360Objects;
    }

    public void set360Objects(List<DropDown> app360Objects) {
        this.app360Objects = app360Objects;
    }

    /**
     * Clears only the static last-instance field. The registry keeps every instance, so a later
     * getInstance call with an earlier key returns that same populated object, not a fresh one.
     */
    public static void clearInstance(){
        dynamicAppConstants = null;
    }

}
