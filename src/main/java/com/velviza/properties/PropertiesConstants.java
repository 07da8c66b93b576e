/*
 * Holds the Properties app's configuration in one lazily created shared instance.
 * getPropertiesConstants builds it on the first call, and later calls return the same object until
 * clearInstance drops it. Other code fills it through setters and reads it back through getters,
 * several of which implement HomeViewsObject so home views can read Properties lists the same way
 * as other apps' lists. Most fields start null; only the three app-name fields and
 * hasManagePrivilege have initial values. Interface methods with nothing stored behind them return
 * null, or 0 for the icon, so callers must handle absent values.
 */
package com.velviza.properties;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.interfaces.HomeViewsObject;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton that keeps a single copy of the Properties app constants in the application.
 */
public class PropertiesConstants implements HomeViewsObject {
    /**
     * These defaults hold until setAppName, setSingularAppName and setPluralAppName replace them.
     * A new instance made after clearInstance starts from them again.
     */
    private String appName = "Properties";
    private String singularAppName = "Property";
    private String pluralAppName = "Properties";
    private String defaultHomePage;
    /**
     * Backs getTags, so the tags read through HomeViewsObject are the list passed to
     * setLabelsList.
     */
    private List<DropDown> labelsList;
    private List<Section> sectionsFromWebLayout;
    private List<DropDown> teamList;
    private List<DropDown> currencyList;
    /**
     * The explicit null matches the default; both getters return null until their setters run.
     */
    private List<DropDown> addressTypeEnabled = null;
    private List<DropDown> addressTypeList = null;
    private List<DropDown> emailTemplates;
    private DropDown defaultEmailTemplate;
    private List<DropDown> customViews;
    private List<DropDown> pdfTempaltesList;
    private List<DropDown> paymentTermList;
    private List<DropDown> paymentMethodsList;
    private List<DropDown> statusEnabled;
    /**
     * getTypeEnabled returns typesListEnabled, while getTypesList returns typesList. Each list has
     * its own setter, and nothing here keeps the two in step.
     */
    private List<DropDown> typesList,typesListEnabled;
    private List<DropDown> subTypesList,subTypesListEnabled;
    private List<DropDown> siteViewList;
    private List<DropDown> myViews;
    private List<DropDown> sharedViews;
    /**
     * Read and written only through setBedList and getBedList.
     */
    private List<DropDown> byBedsList;
    private Map<String,JSONObject> attributeMap;
    /**
     * These flags are kept as strings rather than booleans, so callers compare the text
     * themselves. Their setters are setIsOpportunityEnabled, setIsKanbanEnabled and
     * setIsListEnabled, and their getters are getEnableOpportunityView, isKanbanEnabled and
     * isListEnabled.
     */
    private String enableOpportunityView,enableKanbanView,enableListView;
    private Map<String,JSONObject> associateMap;
    private List<String> propertiesHomeViews;

    private List<String> collaborationOptions;
    private Map<String,String> collaborationOptionsMap;
    private JSONArray collaborationArray;

    /**
     * The single shared instance; null before the first getPropertiesConstants call and again
     * after clearInstance.
     */
    private static PropertiesConstants propertiesConstants;
    /**
     * Filled by setMultipleConversionMap and read by getMultipleConversionMap, despite the
     * different field name.
     */
    private Map<String,String> isMultipleConversion;
    private Map<String,String> convertMap;
    private Map<String,List<JSONObject>> mappingData;
    /**
     * Accessed through setConvertToObjectId and getConvertToObjectIds.
     */
    private List<String> convertToObjectId;
    private String conversionType;
    private String conversionCode;
    private JSONArray conversions;

    private String defaultPdfTemplate,hashTagEnable,defaultMenuId;
    private String isMultiCurrency,autoGenerate,isApprovalEnabled,isPropertyAssociated,default360ObjectId;
    /**
     * Null until setViewSecuritySettings is called.
     */
    private JSONArray viewSecuritySettings = null;
    private JSONArray quickLinks;
    private List<DropDown> app360List;

    public JSONArray getConversions() {
        return conversions;
    }

    public void setConversions(JSONArray conversions) {
        this.conversions = conversions;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards. A value set
     * by one caller is therefore seen by all callers until clearInstance.
     */
    public static PropertiesConstants getPropertiesConstants() {
        if (propertiesConstants == null) {
            propertiesConstants = new PropertiesConstants();
        }

        return propertiesConstants;
    }

    /**
     * Starts false, so isHasManagePrivilege reports no manage privilege until
     * setHasManagePrivilege(true) is called.
     */
    private boolean hasManagePrivilege=false;

    @Override
    public List<DropDown> getMyViews() {
        return myViews;
    }

    /**
     * No dashboard list is stored for Properties, so callers get null.
     */
    @Override
    public List<DropDown> getDashBoardList() {
        return null;
    }

    @Override
    public List<DropDown> getSharedViews() {
        return sharedViews;
    }

    /**
     * Returns the list given to setTypesListEnabled, not the full typesList.
     */
    @Override
    public List<DropDown> getTypeEnabled() {
        return typesListEnabled;
    }

    /**
     * This getter and the priorities, sales stages, lead sources and lead ranks getters all return
     * null, because no such lists are stored here.
     */
    @Override
    public List<DropDown> getCategoriesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getPrioritiesEnabled() {
        return null;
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
    public List<DropDown> getLeadRanksEnabled() {
        return null;
    }

    /**
     * Returns whatever setStatusEnabled last stored.
     */
    @Override
    public List<DropDown> getStatusesEnabled() {
        return statusEnabled;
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
    public boolean isHasManagePrivilege() {
        return hasManagePrivilege;
    }

    @Override
    public JSONArray getQuickLinks() {
        return quickLinks;
    }

    /**
     * No privilege settings are kept in this class, so this returns null.
     */
    @Override
    public JSONArray getPrivilegeSetting() {
        return null;
    }

    @Override
    public JSONArray getCollaborationArray() {
        return collaborationArray;
    }

    /**
     * No search hints are supplied; both hint getters return null.
     */
    @Override
    public String getSearchTextHint() {
        return null;
    }

    @Override
    public String getSearchTextResultHint() {
        return null;
    }

    /**
     * Returns 0 instead of a drawable resource id, so no icon is supplied.
     */
    @Override
    public int getNoDataIcon() {
        return 0;
    }

    @Override
    public List<DropDown> getCustomViews() {
        return customViews;
    }

    /**
     * The context is ignored; nothing in this class keeps or uses one.
     */
    @Override
    public void setContext(Context context) {

    }

    /**
     * Changes only appName; the singular and plural names each need their own setter.
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public String getSingularAppName() {
        return singularAppName;
    }

    public String getPluralAppName() {
        return pluralAppName;
    }

    public void setSingularAppName(String singularAppName) {
        this.singularAppName = singularAppName;
    }

    public void setPluralAppName(String pluralAppName) {
        this.pluralAppName = pluralAppName;
    }

    public String getDefaultHomePage() {
        return defaultHomePage;
    }

    public void setDefaultHomePage(String defaultHomePage) {
        this.defaultHomePage = defaultHomePage;
    }

    /**
     * Stores the list that getTags returns.
     */
    @Override
    public void setLabelsList(List<DropDown> labelsList1) {
        this.labelsList = labelsList1;
    }

    /**
     * Stored as given, so getSectionsFromWebLayout returns this same reference.
     */
    @Override
    public void setSectionsFromWebLayout(List<Section> sectionsFromWebLayout1) {
        this.sectionsFromWebLayout = sectionsFromWebLayout1;

    }


    @Override
    public List<Section> getSectionsFromWebLayout() {
        return this.sectionsFromWebLayout;
    }

    /**
     * No create screen comes from this class. This getter and the create tag, new-object hint,
     * reference-id key and updated-layout getters all return null.
     */
    @Override
    public Fragment getCreateFragment() {
        return null;
    }

    @Override
    public String getCreateFragmentTagName() {
        return null;
    }

    @Override
    public String getNewObjectHint() {
        return null;
    }

    @Override
    public String getObjectRefIdKey() {
        return null;
    }

    @Override
    public String getUpdatedWebLayout(Context context) {
        return null;
    }

    @Override
    public List<DropDown> getTags() {
        return labelsList;
    }

    /**
     * Backs getTeamList from HomeViewsObject.
     */
    public void setTeamList(List<DropDown> teamList) {
        this.teamList = teamList;
    }

    @Override
    public List<DropDown> getTeamList() {
        return teamList;
    }
    /**
     * Null until setAddressTypeEnabled is called.
     */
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

    public void setEmailTemplates(List<DropDown> emailTemplates) {
        this.emailTemplates = emailTemplates;
    }

    public List<DropDown> getEmailTemplates(){
        return emailTemplates;
    }

    /**
     * A single entry kept apart from the emailTemplates list; nothing here checks that it belongs
     * to that list.
     */
    public void setDefaultEmailTemplate(DropDown defaultEmailTemplate) {
        this.defaultEmailTemplate = defaultEmailTemplate;
    }

    public DropDown getDefaultEmailTemplate() {
        return defaultEmailTemplate;
    }

    /**
     * Sets only the list. The map and array returned by getCollaborationOptionsMap and
     * getCollaborationArray each need their own setter.
     */
    public void setCollaborationOptions(List<String> collaborationOptions) {
        this.collaborationOptions = collaborationOptions;
    }

    public void setCollaborationOptionsMap(Map<String, String> collaborationOptionsMap) {
        this.collaborationOptionsMap = collaborationOptionsMap;
    }

    public void setCollaborationArray(JSONArray collaborationArray) {
        this.collaborationArray = collaborationArray;
    }



    /**
     * Package-private, like getIsApprovalEnabled, so only code in com.velviza.properties can read
     * it.
     */
    String getDefaultPdfTemplate() {
        return defaultPdfTemplate;
    }

    public void setDefaultPdfTemplate(String defaultPdfTemplate) {
        this.defaultPdfTemplate = defaultPdfTemplate;
    }

    /**
     * Stored as a string flag and read back by getHashTagEnable.
     */
    public void setHashTagEnable(String hashTag){
        this.hashTagEnable = hashTag;
    }

    public String getHashTagEnable(){
        return this.hashTagEnable;
    }

    /**
     * Feeds getPdfTemplatesList; the default template name is held separately in
     * defaultPdfTemplate.
     */
    public void setPdfTemplatesList(List<DropDown> pdfTempaltesList) {
        this.pdfTempaltesList = pdfTempaltesList;
    }
    public List<DropDown> getPdfTemplatesList() {
        return pdfTempaltesList;
    }
    public void setPaymentTermList(List<DropDown> paymentTermList) {
        this.paymentTermList = paymentTermList;
    }
    public List<DropDown> getPaymentTermList() {
        return paymentTermList;
    }
    public void setPaymentMethodsList(List<DropDown> paymentMethodsList) {
        this.paymentMethodsList = paymentMethodsList;
    }
    public List<DropDown> getPaymentMethodsList() {
        return paymentMethodsList;
    }
    /**
     * A string flag like autoGenerate and isApprovalEnabled; the currency options themselves go
     * through setCurrencyList.
     */
    public void setIsMultiCurrency(String isMultiCurrency){
        this.isMultiCurrency = isMultiCurrency;
    }
    public String getIsMultiCurrency(){
        return isMultiCurrency;
    }

    public void setMyViews(List<DropDown> myViews) {
        this.myViews = myViews;
    }

    public void setSharedViews(List<DropDown> sharedViews) {
        this.sharedViews = sharedViews;
    }

    public void setCurrencyList(List<DropDown> currencyList) {
        this.currencyList = currencyList;
    }
    public List<DropDown> getCurrencyList() {
        return currencyList;
    }
    public void setAutoGenerate(String autoGenerate){
        this.autoGenerate = autoGenerate;
    }
    public String getAutoGenerate(){
        return autoGenerate;
    }

    /**
     * Feeds getStatusesEnabled.
     */
    public void setStatusEnabled(List<DropDown> statusEnabled){
        this.statusEnabled = statusEnabled;
    }

    public JSONArray getViewSecuritySettings() {
        return viewSecuritySettings;
    }

    public void setViewSecuritySettings(JSONArray viewSecuritySettings) {
        this.viewSecuritySettings = viewSecuritySettings;
    }

    /**
     * Feeds getCustomViews from HomeViewsObject.
     */
    public void setCustomViews(List<DropDown> customViews) {
        this.customViews = customViews;
    }

    public void setQuickLinks(JSONArray quickLinks) {
        this.quickLinks = quickLinks;
    }

    public List<String> getPropertiesHomeViews() {
        return propertiesHomeViews;
    }

    public void setPropertiesHomeViews(List<String> propertiesHomeViews) {
        this.propertiesHomeViews = propertiesHomeViews;
    }

    /**
     * Package-private, even though its setter is public.
     */
    String getIsApprovalEnabled() {
        return isApprovalEnabled;
    }

    public void setIsApprovalEnabled(String isApprovalEnabled) {
        this.isApprovalEnabled = isApprovalEnabled;
    }

    public Map<String, JSONObject> getAttributeMap() {
        return attributeMap;
    }

    public void setAttributeMap(Map<String, JSONObject> attributeMap) {
        this.attributeMap = attributeMap;
    }

    public void setAssociateMap(Map<String, JSONObject> associateMap) {
        this.associateMap = associateMap;
    }

    public Map<String, JSONObject> getAssociateMap() {
        return associateMap;
    }
    public void setDefaultMenuId(String id){
        this.defaultMenuId=id;
    }
    public String getDefaultMenuId(){
        return defaultMenuId;
    }
    /**
     * Backs isHasManagePrivilege.
     */
    public void setHasManagePrivilege(boolean hasManagePrivilege) {
        this.hasManagePrivilege = hasManagePrivilege;
    }
    public void setTypesListEnabled(List<DropDown> typesListEnabled) {
        this.typesListEnabled = typesListEnabled;
    }

    public List<DropDown> getTypesList() {
        return typesList;
    }

    public void setTypesList(List<DropDown> typesList) {
        this.typesList = typesList;
    }

    /**
     * Stores into byBedsList.
     */
    public void setBedList(List<DropDown> byBedsList) {
        this.byBedsList = byBedsList;
    }

    public List<DropDown> getBedList() {
        return byBedsList;
    }
    /**
     * Stores a single id string; the list of choices goes through set360Objects.
     */
    public void setDefault360Object(String default360ObjectId){
        this.default360ObjectId=default360ObjectId;
    }
    public String getDefault360Object(){
        return this.default360ObjectId;
    }
    public void set360Objects(List<DropDown> sixtysixty){
        this.app360List =sixtysixty;
    }
    public List<DropDown> get360Objects(){
        return this.app360List;
    }
    /**
     * Stores into enableOpportunityView, which getEnableOpportunityView reads back.
     */
    public void setIsOpportunityEnabled(String isOpportunity){
        this.enableOpportunityView=isOpportunity;
    }
    public String getEnableOpportunityView(){
        return this.enableOpportunityView;
    }
    public void setIsKanbanEnabled(String isKanbanEnabled){
        this.enableKanbanView=isKanbanEnabled;
    }
    /**
     * Returns the stored string rather than a boolean, so callers must compare its text.
     */
    public String isKanbanEnabled(){
        return this.enableKanbanView;
    }
    public void setIsListEnabled(String isListEnabled){
        this.enableListView=isListEnabled;
    }
    public String isListEnabled(){
        return this.enableListView;
    }public void setIsPropertyAssociated(String isPropertyAssociated){
        this.isPropertyAssociated=isPropertyAssociated;
    }
    public String getIsPropertyAssociated(){
        return this.isPropertyAssociated;
    }
    public void setSubTypesList(List<DropDown> subTypesList) {
        this.subTypesList = subTypesList;
    }

    public List<DropDown> getSubTypesList() {
        return subTypesList;
    }
    public void setSubTypesListEnabled(List<DropDown> subTypesListEnabled) {
        this.subTypesListEnabled = subTypesListEnabled;
    }

    public List<DropDown> getSubTypesListEnabled() {
        return subTypesListEnabled;
    }
    public List<DropDown> getSiteViewList() {
        return siteViewList;
    }

    public void setSiteViewList(List<DropDown> siteViewList) {
        this.siteViewList = siteViewList;
    }
    /**
     * Stores into isMultipleConversion.
     */
    public void setMultipleConversionMap(Map<String, String> conversionMap) {
        this.isMultipleConversion = conversionMap;
    }
    public Map<String,String> getMultipleConversionMap(){
        return isMultipleConversion;
    }

    /**
     * convertMap, mappingData, conversionType, conversionCode, conversions and convertToObjectId
     * are each set and read on their own; nothing here ties them together.
     */
    public void setConvertMap(Map<String,String> conversionMap){this.convertMap=conversionMap;}
    public Map<String,String> getConvertMap(){return convertMap;}
    public void setMappingData(Map<String,List<JSONObject>> mappingData){this.mappingData=mappingData;}
    public Map<String,List<JSONObject>> getMappingData(){return mappingData;}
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
    /**
     * Drops the shared instance so the next getPropertiesConstants call builds a new one with
     * default values. References callers already hold still point to the old object and its data.
     */
    public static void clearInstance()
    {
        propertiesConstants = null;
    }
    /**
     * Stored in convertToObjectId and read back by getConvertToObjectIds.
     */
    public void setConvertToObjectId(List<String> convertToObjectId){
        this.convertToObjectId=convertToObjectId;
    }
    public List<String> getConvertToObjectIds(){
        return this.convertToObjectId;
    }
}
