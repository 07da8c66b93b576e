/*
 * Holds the Contacts app's configuration in one process-wide object: dropdown lists, view and
 * privilege data, conversion mappings, layout sections and display names, each kept in a field
 * with a getter and a setter. Values come in through the public setters and are read back through
 * the getters, partly through the HomeViewsObject methods this class overrides.
 * getContactConstantsInstance creates the single instance on demand and clearInstance discards it,
 * so the next instance starts again with every field at its default. The methods that build hint
 * strings from resources need setContext to have been called first.
 */
package com.velviza.contacts;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.OnAddNewSearchSelectObjects;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.interfaces.HomeViewsObject;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactConstants implements HomeViewsObject {
    private List<DropDown> salutationList;
    private List<DropDown> contactTypeList;
    private List<DropDown> contactTypeEnabled;
    /**
     * These explicit null initialisers match Java's default for reference fields, so these fields
     * start as null, exactly like the fields above that have none.
     */
    private List<DropDown> addressTypeEnabled = null;
    private List<DropDown> addressTypeList = null;
    private List<DropDown> contactsTagsList = null;
    private List<DropDown> emailTemplates = null;
    private OnAddNewSearchSelectObjects callBack = null;
    /**
     * Both privilege flags start false, so until a setter runs the instance reports neither manage
     * nor access privilege.
     */
    private boolean hasManagePrivilege = false;
    private boolean hasAccessPrivilege = false;
    private List<DropDown> sharedViews = null;
    private List<DropDown> myViews = null;
    /**
     * These four update flags start false and change only through their setters; nothing in this
     * class reads them itself.
     */
    private boolean isLstSrchLayoutUpdated = false;
    private boolean isHmeSrchLayoutUpdated = false;
    private boolean isViewLayoutUpdated = false;
    private boolean isHomePageUpdated = false;
    /**
     * Configuration revision, 0 until set; its getter is package-private while its setter is
     * public.
     */
    private long contConfigRev = 0;
    /**
     * Shared instance handed out by getContactConstantsInstance. Because the field has the same
     * name as the class, a bare ContactConstants used as an expression inside this class refers to
     * this field.
     */
    private static ContactConstants ContactConstants;
    private String default360ObjectId;
    private List<DropDown> app360Objects;
    private JSONArray viewSettingsArray;
    private JSONArray conversions;
    private String defaultHomePage;
    private String defaultMenuId;
    private List<DropDown> categoriesList;
    private List<DropDown> categoriesEnabledList;
    private List<DropDown> languages;
    private List<String> collaborationOptions;
    private Map<String, String> collaborationOptionsMap;
    private boolean isCategoryAdded = false;
    private boolean isConfigModified = false;
    /**
     * These two conversion flags have no initialisers, so they default to false.
     */
    private boolean isCustomerConversion;
    private boolean isLeadConversion;
    /**
     * Supplies resources to the hint and tag-name methods below; it stays null until setContext is
     * called.
     */
    private Context context;
    private JSONArray quickLinks;
    private JSONArray collaborationArray;
    private List<DropDown> customViews;
    private JSONArray privilegeSetting;
    private List<DropDown> statusEnabled;
    private Bundle privilegeInfo;
    private List<String> contactHomeViews;
    private List<DropDown> teamList;
    private String editAccessLevel;
    /**
     * Kept as a String rather than a boolean, so callers get back whatever text was stored,
     * including null.
     */
    private String isHashTagEnable;
    private boolean isNoteCreate;
    private boolean isNoteEdit;
    private Map<String,String> mobileViews;
    private Map<String,String> viewSettingMap;
    private String isDuplicationRulesEnabled;
    private String duplicationRule;
    private List<Section> sectionsFromWebLayout;

    /**
     * Returns the map stored by setAttributeMap. The field is declared further down, which Java
     * allows for instance fields used inside methods.
     */
    public Map<String, JSONObject> getAttributeMap() {
        return attributeMap;
    }

    public void setAttributeMap(Map<String, JSONObject> attributeMap) {
        this.attributeMap = attributeMap;
    }

    private Map<String, JSONObject> attributeMap;

    /**
     * Display names start with these values and change only through their setters; clearInstance
     * followed by getContactConstantsInstance brings these defaults back.
     */
    private String appName = "Contacts";
    private String singularAppName = "Contact";
    private String pluralAppName = "Contacts";

    public Map<String, JSONObject> getPrivilegeMap() {
        return privilegeMap;
    }

    public void setPrivilegeMap(Map<String, JSONObject> privilegeMap) {
        this.privilegeMap = privilegeMap;
    }

    private Map<String, JSONObject> privilegeMap;

    private Map<String, String> convertMap;

    private Map<String, List<JSONObject>> mappingData;

    private String conversionType;

    private String conversionCode;

    private Map<String, JSONObject> associateMap;

    /**
     * Backs getMultipleConversionMap and setMultipleConversionMap.
     */
    private Map<String, String> isMultipleConversion;

    /**
     * Backs getConvertToObjectIds and setConvertToObjectId.
     */
    private List<String> convertToObjectId;

    /**
     * Two fields in one declaration: the first backs the PDF template accessors and the second
     * backs the sort range accessors.
     */
    private List<DropDown> pdfTempaltesList, sortRangeDropDownList;

    private String territoryType;

    /**
     * The private constructor means instances come only from getContactConstantsInstance.
     */
    private ContactConstants() {
    }

    /**
     * Creates the instance on the first call, and on the first call after clearInstance, then
     * returns that same object on every later call.
     */
    public static ContactConstants getContactConstantsInstance() {
        if (ContactConstants == null) {
            ContactConstants = new ContactConstants();
        }
        return ContactConstants;
    }

    /**
     * Drops the shared instance so the next getContactConstantsInstance builds a new one with all
     * fields at their defaults. Any reference already held elsewhere keeps pointing to the old
     * object and its values.
     */
    public static void clearInstance() {
        ContactConstants = null;
    }

    /**
     * Package-private, so only code in com.velviza.contacts can read these values.
     */
    List<DropDown> getSalutationList() {
        return salutationList;
    }

    public void setSalutationList(List<DropDown> salutationList) {
        this.salutationList = salutationList;
    }

    public List<DropDown> getContactTypeList() {
        return contactTypeList;
    }

    public void setContactTypeList(List<DropDown> contactTypeList) {
        this.contactTypeList = contactTypeList;
    }

    /**
     * Exposes the enabled contact types under the interface's general name; the value is whatever
     * setContactTypeEnabled last stored.
     */
    @Override
    public List<DropDown> getTypeEnabled() {
        return contactTypeEnabled;
    }

    /**
     * Returns null on every call, as do the priorities, dashboard, lead source and lead rank
     * methods below. Callers of these interface methods must handle null for Contacts.
     */
    @Override
    public List<DropDown> getSalesStagesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getPrioritiesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getDashBoardList() {
        return null;
    }

    /**
     * Returns 0 on every call; nothing in this class stores a value for it.
     */
    @Override
    public int getNoDataIcon() {
        return 0;
    }

    /**
     * The same constant key on every call; it is not read from configuration.
     */
    @Override
    public String getObjectRefIdKey() {
        return "contactId";
    }

    @Override
    public List<DropDown> getLeadSourcesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getLeadRanksEnabled() {
        return null;
    }

    public void setContactTypeEnabled(List<DropDown> contactTypeEnabled) {
        this.contactTypeEnabled = contactTypeEnabled;
    }

    public OnAddNewSearchSelectObjects getCallBack() {
        return callBack;
    }

    public void setCallBack(OnAddNewSearchSelectObjects callBack) {
        this.callBack = callBack;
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

    /**
     * Overrides the interface's manage-privilege query, whereas isHasAccessPrivilege below is a
     * plain method of this class.
     */
    @Override
    public boolean isHasManagePrivilege() {
        return hasManagePrivilege;
    }

    public void setHasManagePrivilege(boolean hasManagePrivilege) {
        this.hasManagePrivilege = hasManagePrivilege;
    }

    public boolean isHasAccessPrivilege() {
        return hasAccessPrivilege;
    }

    public void setHasAccessPrivilege(boolean hasAccessPrivilege) {
        this.hasAccessPrivilege = hasAccessPrivilege;
    }

    @Override
    public List<DropDown> getSharedViews() {
        return sharedViews;

    }

    public void setSharedViews(List<DropDown> sharedViews) {
        this.sharedViews = sharedViews;
    }

    @Override
    public List<DropDown> getMyViews() {
        return myViews;
    }

    public void setMyViews(List<DropDown> myViews) {
        this.myViews = myViews;
    }

    public boolean isLstSrchLayoutUpdated() {
        return isLstSrchLayoutUpdated;
    }

    public void setLstSrchLayoutUpdated(boolean isLstSrchLayoutUpdated) {
        this.isLstSrchLayoutUpdated = isLstSrchLayoutUpdated;
    }

    public boolean isHmeSrchLayoutUpdated() {
        return isHmeSrchLayoutUpdated;
    }

    public void setHmeSrchLayoutUpdated(boolean isHmeSrchLayoutUpdated) {
        this.isHmeSrchLayoutUpdated = isHmeSrchLayoutUpdated;
    }

    public boolean isViewLayoutUpdated() {
        return isViewLayoutUpdated;
    }

    public void setViewLayoutUpdated(boolean isViewLayoutUpdated) {
        this.isViewLayoutUpdated = isViewLayoutUpdated;
    }

    public boolean isHomePageUpdated() {
        return isHomePageUpdated;
    }

    public void setHomePageUpdated(boolean isHomePageUpdated) {
        this.isHomePageUpdated = isHomePageUpdated;
    }

    /**
     * Package-private, like several getters here, so code outside com.velviza.contacts can set the
     * revision but cannot read it.
     */
    long getContConfigRev() {
        return contConfigRev;
    }

    public void setContConfigRev(long contConfigRev) {
        this.contConfigRev = contConfigRev;
    }

    /**
     * Backs getTags; setLabelsList is what stores this list, so the tag and label names refer to
     * one field.
     */
    List<DropDown> getContactsTagsList() {
        return contactsTagsList;
    }

    /**
     * Writes the tags field. There is no separate labels field, so getTags returns exactly this
     * list.
     */
    @Override
    public void setLabelsList(List<DropDown> labelsList) {
        this.contactsTagsList = labelsList;
    }

    @Override
    public void setSectionsFromWebLayout(List<Section> sectionsFromWebLayout) {
        this.sectionsFromWebLayout = sectionsFromWebLayout;
    }

    @Override
    public List<Section> getSectionsFromWebLayout() {
        return this.sectionsFromWebLayout;
    }

    public List<DropDown> getEmailTemplates() {
        return emailTemplates;
    }

    public void setEmailTemplates(List<DropDown> emailTemplates) {
        this.emailTemplates = emailTemplates;
    }

    public String getDefault360Object() {
        return default360ObjectId;
    }

    public void setDefault360Object(String default360ObjectId) {
        this.default360ObjectId = default360ObjectId;
    }

    public List<DropDown> get360Objects() {
        return app360Objects;
    }

    public void set360Objects(List<DropDown> app360DropDownObjects) {
        this.app360Objects = app360DropDownObjects;
    }

    public JSONArray getViewSettingsArray() {
        return viewSettingsArray;
    }

    public void setViewSettingsArray(JSONArray viewSettingsArray) {
        this.viewSettingsArray = viewSettingsArray;
    }

    public JSONArray getConversions() {
        return conversions;
    }

    public void setConversions(JSONArray conversions) {
        this.conversions = conversions;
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

    List<DropDown> getCategoriesList() {
        return categoriesList;
    }

    public void setCategoriesList(List<DropDown> categoriesList) {
        this.categoriesList = categoriesList;
    }

    @Override
    public List<DropDown> getCategoriesEnabled() {
        return categoriesEnabledList;
    }

    public void setCategoriesEnabledList(List<DropDown> categoriesEnabledList) {
        this.categoriesEnabledList = categoriesEnabledList;
    }

    List<DropDown> getLanguages() {
        return languages;
    }

    public void setLanguages(List<DropDown> languages) {
        this.languages = languages;
    }

    @Override
    public List<String> getCollaborationOptions() {
        return collaborationOptions;
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return collaborationOptionsMap;
    }

    public void setCollaborationOptions(List<String> collaborationOptions) {
        this.collaborationOptions = collaborationOptions;
    }

    public void setCollaborationOptionsMap(Map<String, String> collaborationOptionsMap) {
        this.collaborationOptionsMap = collaborationOptionsMap;
    }

    public boolean isCategoryAdded() {
        return isCategoryAdded;
    }

    public void setCategoryAdded(boolean isCategoryAdded) {
        this.isCategoryAdded = isCategoryAdded;
    }

    public boolean isConfigModified() {
        return isConfigModified;
    }

    public void setConfigModified(boolean isConfigModified) {
        this.isConfigModified = isConfigModified;
    }

    public boolean isCustomerConversion() {
        return isCustomerConversion;
    }

    public void setCustomerConversion(boolean isCustomerConversion) {
        this.isCustomerConversion = isCustomerConversion;
    }

    public boolean isLeadConversion() {
        return isLeadConversion;
    }

    public void setLeadConversion(boolean isLeadConversion) {
        this.isLeadConversion = isLeadConversion;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public List<DropDown> getStatusesEnabled() {
        return statusEnabled;
    }

    /**
     * Reads the string through the stored context. If setContext has not run, context is null and
     * this call throws NullPointerException, as do the next three methods.
     */
    @Override
    public String getSearchTextHint() {
        return context.getResources().getString(R.string.search_contacts);
    }

    @Override
    public String getSearchTextResultHint() {
        // Joins two string resources with a single space; for example, resources A and B give "A
        // B".
        return context.getResources().getString(R.string.contacts_string)+" "+context.getResources().getString(R.string.search_results);
    }

    @Override
    public String getNewObjectHint() {
        return context.getResources().getString(R.string.new_contact);
    }

    @Override
    public String getCreateFragmentTagName() {
        return context.getResources().getString(R.string.create_contact);
    }

    @Override
    public Fragment getCreateFragment() {
        // Returns a new fragment on each call, so no two callers share one create screen.
        return new ContactCreate();
    }

    @Override
    public String getUpdatedWebLayout(Context context) {
        // Uses the context passed in rather than the stored field, so it does not depend on
        // setContext; the layout comes from the global contact config data.
        return VelvizaGlobalConfigData.contactConfigData.getContactWebLayout(context);
    }

    public void setQuickLinks(JSONArray quickLinks) {
        this.quickLinks = quickLinks;
    }

    @Override
    public JSONArray getQuickLinks() {
        return quickLinks;
    }

    public void setCollaborationArray(JSONArray collaborationArray) {
        this.collaborationArray = collaborationArray;
    }

    @Override
    public JSONArray getCollaborationArray() {
        return collaborationArray;
    }

    @Override
    public List<DropDown> getCustomViews() {
        return customViews;
    }

    @Override
    public JSONArray getPrivilegeSetting() {
        return privilegeSetting;
    }

    public void setPrivilegeSetting(JSONArray privilegeSetting) {
        this.privilegeSetting = privilegeSetting;
    }

    public void setCustomViews(List<DropDown> customViews) {
        this.customViews = customViews;
    }

    public Bundle getPrivilegeInfo() {
        return privilegeInfo;
    }

    public void setPrivilegeInfo(Bundle privilegeInfo) {
        this.privilegeInfo = privilegeInfo;
    }

    @Override
    public List<DropDown> getTags() {
        // Routes through the package-private getter, which makes the tags readable by interface
        // callers outside the package.
        return getContactsTagsList();
    }

    public List<String> getContactHomeViews() {
        return contactHomeViews;
    }

    public void setContactHomeViews(List<String> contactHomeViews) {
        this.contactHomeViews = contactHomeViews;
    }

    @Override
    public List<DropDown> getTeamList() {
        return this.teamList;
    }

    public void setTeamList(List<DropDown> teamList) {
        this.teamList = teamList;
    }

    public String getEditAccessLevel() {
        return editAccessLevel;
    }

    public void setEditAccessLevel(String editAccessLevel) {
        this.editAccessLevel = editAccessLevel;
    }

    public String getIsHashTagEnable() {
        return isHashTagEnable;
    }

    public void setHashTagEnable(String isHashTagEnable) {
        this.isHashTagEnable = isHashTagEnable;
    }

    /**
     * Both note flags stay false until their setters run.
     */
    public boolean getIsNoteCreate() {
        return isNoteCreate;
    }

    public void setNoteCreate(boolean noteCreate) {
        isNoteCreate = noteCreate;
    }

    public boolean getIsNoteEdit() {
        return isNoteEdit;
    }

    public void setNoteEdit(boolean noteEdit) {
        isNoteEdit = noteEdit;
    }

    /**
     * Package-private getter paired with a public setter, like the view setting map and
     * duplication values below.
     */
    Map<String, String> getMobileViews() {
        return mobileViews;
    }

    public void setMobileViews(Map<String, String> mobileViews) {
        this.mobileViews = mobileViews;
    }

    Map<String, String> getViewSettingMap() {
        return viewSettingMap;
    }

    public void setViewSettingMap(Map<String, String> viewSettingMap) {
        this.viewSettingMap = viewSettingMap;
    }

    public void setDuplicationRulesEnabled(String isDuplicationRulesEnabled) {
        this.isDuplicationRulesEnabled = isDuplicationRulesEnabled;
    }

    /**
     * Returns the String stored by setDuplicationRulesEnabled without parsing it.
     */
    String getDuplicationRulesEnabled() {
        return isDuplicationRulesEnabled;
    }

    public void setDuplicationRule(String duplicationRule) {
        this.duplicationRule = duplicationRule;
    }

    String getDuplicationRule() {
        return duplicationRule;
    }

    public void setStatusEnabled(List<DropDown> statusEnabled) {
        this.statusEnabled = statusEnabled;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPluralAppName() {
        return pluralAppName;
    }

    public String getSingularAppName() {
        return singularAppName;
    }

    public void setSingularAppName(String singularName) {
        this.singularAppName = singularName;
    }

    public void setPluralAppName(String pluralName) {
        this.pluralAppName = pluralName;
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
        return mappingData;
    }

    public void setConversionType(String conversionType) {
        this.conversionType = conversionType;
    }

    public String getConversionType() {
        return conversionType;
    }

    public void setConversionCode(String conversionCode) {
        this.conversionCode = conversionCode;
    }

    public String getConversionCode() {
        return conversionCode;
    }

    public void setAssociateMap(Map<String, JSONObject> associateMap) {
        this.associateMap = associateMap;
    }

    public Map<String, JSONObject> getAssociateMap() {
        return this.associateMap;
    }

    public void setMultipleConversionMap(Map<String, String> multipleConversionMap) {
        this.isMultipleConversion = multipleConversionMap;
    }

    public Map<String, String> getMultipleConversionMap() {
        return this.isMultipleConversion;
    }

    /**
     * Stores the given reference as is, so later changes the caller makes to that list show
     * through getPdfTemplatesList.
     */
    public void setPdfTemplatesList(List<DropDown> pdfTempaltesList) {
        this.pdfTempaltesList = pdfTempaltesList;
    }

    public List<DropDown> getPdfTemplatesList() {
        return pdfTempaltesList;
    }

    /**
     * Backs getSortRangeList; the value is null until this setter is called.
     */
    public void setSortRangeList(List<DropDown> sortRangeDropDownList) {
        this.sortRangeDropDownList = sortRangeDropDownList;
    }

    public List<DropDown> getSortRangeList() {
        return sortRangeDropDownList;
    }

    public void setConvertToObjectId(List<String> convertToObjectId) {
        this.convertToObjectId = convertToObjectId;
    }

    /**
     * Returns the list stored by setConvertToObjectId, or null if that setter has not been called.
     */
    public List<String> getConvertToObjectIds() {
        return this.convertToObjectId;
    }

    /**
     * Null until setTerritoryType stores a value.
     */
    public String getTerritoryType() {
        return territoryType;
    }

    public void setTerritoryType(String territoryType) {
        this.territoryType = territoryType;
    }
}
