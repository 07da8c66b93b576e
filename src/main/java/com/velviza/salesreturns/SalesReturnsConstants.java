/*
 * Holds one shared, lazily created store of sales-return settings: app names, dropdown lists, tax
 * settings, views, collaboration options, web-layout sections and conversion mappings. Other code
 * fills it through the setters once settings are loaded, and reads them back through the getters.
 * Any read made before the matching setter has run returns null, except for the fields that are
 * given starting values here. SalesReturnsHelper fetches this same instance through
 * getSalesReturnConstance and forwards most of its lookups to it. clearInstance drops the
 * instance, so the next getSalesReturnConstance call builds a fresh one with these defaults.
 */
package com.velviza.salesreturns;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.interfaces.HomeViewsObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements HomeViewsObject. Where sales returns have no matching data, the interface methods
 * below return null, 0 or an empty string rather than throwing, so callers must cope with those
 * values.
 */
public class SalesReturnsConstants implements HomeViewsObject {

    /**
     * The one shared instance. It is static, so it outlives any screen and is handed to every
     * caller until clearInstance sets it back to null.
     */
    private static SalesReturnsConstants salesReturnsConstants;

    private List<String> salesReturnHomeViews;
    private JSONArray quickLinks;
    /**
     * viewSecuritySettings starts as null, while collaborationArray starts as an empty array, so
     * getCollaborationArray never returns null unless a caller passes null to
     * setCollaborationArray.
     */
    private JSONArray viewSecuritySettings = null;
    private JSONArray collaborationArray = new JSONArray();
    /**
     * All three name fields start with the same literal and change only through their setters, so
     * each getter returns that text until a setter overrides it.
     */
    private String appName = "Sales Returns";
    private String singularAppName = "Sales Returns";
    private String pluralAppName = "Sales Returns";
    private String defaultHomePage;
    private String hashTagEnable;
    private JSONArray conversions;
    private  List<DropDown>  customViews;
    private List<DropDown> addressTypeEnabled;
    private List<DropDown> addressTypeList;
    /**
     * Public and null until setContext runs; getSearchTextResultHint dereferences it, so
     * setContext must be called before that method.
     */
    public Context context;
    /**
     * Defaults to true, so isHasManagePrivilege reports the privilege as granted until
     * setHasManagePrivilege(false) is called.
     */
    private boolean hasManagePrivilege = true;
    private List<DropDown> myViews = null;
    private List<DropDown> sharedViews = null;
    /**
     * statusEnabled and salesStatusList are separate lists. getStatusEnabled returns
     * statusEnabled, while getStatusesEnabled and getSalesStatusList both return salesStatusList,
     * which is filled by setSalesReturnStatuses.
     */
    private List<DropDown> statusEnabled;
    private List<DropDown> salesStatusList;
    private List<DropDown> salesReturnType;
    /**
     * Backs getTags; it is written only by setLabelsList.
     */
    private List<DropDown> labelsList ;
    private List<Section> sectionsFromWebLayout ;
    private List<DropDown> teamList;
    private List<String> collaborationOptions;
    private Map<String, String> collaborationOptionsMap ;
    private String defaultMenuId;
    private List<DropDown> emailTemplates;
    private DropDown defaultEmailTemplate;
    private List<DropDown> paymentTermList;
    private List<DropDown> pdfTempaltesList;
    private List<DropDown> paymentMethodsList;
    private List<DropDown> currencyList;
    /**
     * These flags are kept as the raw strings passed to their setters and are never parsed here,
     * so callers must compare the text themselves.
     */
    private  String isMultiCurrency;
    private  String taxationLevel;
    private  String autoGenerate;
    /**
     * Both tax lists start empty rather than null, so iterating them before their setters run is
     * harmless.
     */
    private List<DropDown> singleRateTaxesList = new ArrayList<>();
    private List<DropDown> multiRateTaxesList = new ArrayList<>();
    private String taxationType;
    private String defaultPdfTemplate;
    private String isApprovalEnabled;
    /**
     * Starts as null; getIndexObject returns null until setIndexObject is called.
     */
    private  JSONObject  indexObject = null;

    /**
     * The conversion-related maps and strings below are stored and returned as the same references
     * they were given. isMultipleConversion is reached through setMultipleConversionMap and
     * getMultipleConversionMap.
     */
    private Map<String, JSONObject> attributeMap;
    private Map<String, String> convertMap;
    private Map<String, List<JSONObject>> mappingData;
    private String conversionType;
    private String conversionCode;
    private Map<String, JSONObject> associateMap;
    private Map<String, String> isMultipleConversion;

    public JSONArray getConversions() {
        return conversions;
    }

    public void setConversions(JSONArray conversions) {
        this.conversions = conversions;
    }


    /**
     * Creates the instance on the first call and returns that same object on every later call,
     * until clearInstance resets the static field.
     */
    public static SalesReturnsConstants getSalesReturnConstance(){

        if(salesReturnsConstants ==  null){

            salesReturnsConstants = new SalesReturnsConstants();

        }

        return salesReturnsConstants;
    }

    public void setHasManagePrivilege(boolean hasManagePrivilege){
        this.hasManagePrivilege = hasManagePrivilege;
    }

    public List<String> getSalesReturnsHomeViews()
    {
        return salesReturnHomeViews;
    }

    public void setSalesReturnsHomeViews(List<String> salesReturnHomeViews)
    {
        this.salesReturnHomeViews = salesReturnHomeViews;
    }

    public JSONArray getViewSecuritySettings() {
        return viewSecuritySettings;
    }

    public void setViewSecuritySettings(JSONArray viewSecuritySettings) {
        this.viewSecuritySettings = viewSecuritySettings;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public  String getAppName(){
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

    /**
     * Always returns an empty string; no hint text is stored.
     */
    public String getSearchTextHint(){
        return  "";
    }

    public String getDefaultHomePage() {
        return defaultHomePage;
    }

    public void setDefaultHomePage(String defaultHomePage) {
        this.defaultHomePage = defaultHomePage;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    public void setHashTagEnable(String hashTagEnable) {
        this.hashTagEnable = hashTagEnable;
    }

    public String getHashTagEnable() {
        return hashTagEnable;
    }

    public void setMyViews(List<DropDown> myViews) {
        this.myViews = myViews;
    }

    public void setSharedViews(List<DropDown> sharedViews) {
        this.sharedViews = sharedViews;
    }

    public List<DropDown> getMyViews() {
        return myViews;
    }

    public List<DropDown> getSharedViews() {
        return sharedViews;
    }

    /**
     * This getter and the similar ones down to getCategoriesList always return null, because no
     * such lists are kept for sales returns.
     */
    public List<DropDown> getCategoriesEnabled() {
        return null;
    }

    /**
     * Returns salesStatusList (set by setSalesReturnStatuses), not the statusEnabled field.
     */
    public List<DropDown> getStatusesEnabled(){
        return salesStatusList;
    }

    public List<DropDown> getPrioritiesEnabled() {
        return null;
    }

    public List<DropDown> getTypeEnabled() {
        return null;
    }

    public List<DropDown> getSalesStagesEnabled() {
        return null;
    }

    public List<DropDown> getLeadSourcesEnabled() {
        return null;
    }

    public List<DropDown> getLeadRanksEnabled() {
        return null;
    }

    public List<DropDown> getDashBoardList() {
        return null;
    }
    public List<DropDown> getCategoriesList() {
        return null;
    }

    public void setLabelsList(List<DropDown> labelsList) {
        this.labelsList = labelsList;
    }

    public void setSectionsFromWebLayout(List<Section> sectionsFromWebLayout) {
        this.sectionsFromWebLayout = sectionsFromWebLayout;
    }

    @Override
    public List<Section> getSectionsFromWebLayout() {
        return sectionsFromWebLayout;
    }

    /**
     * Returns the list stored by setLabelsList, so tags and labels share a single field.
     */
    public List<DropDown> getTags() {
        return labelsList;
    }

    /**
     * Returns 0, meaning no icon resource is supplied.
     */
    @Override
    public int getNoDataIcon() {
        return 0;
    }

    public void setTeamList(List<DropDown> teamList) {
        this.teamList = teamList;
    }

    public List<DropDown> getTeamList(){
        return teamList;
    }

    /**
     * Ignores its argument and always returns null.
     */
    @Override
    public String getUpdatedWebLayout(Context context) {
        return null;
    }

    /**
     * Returns "id". SalesReturnsHelper.getObjectRefIdKey returns "srId" instead, so the key a
     * caller gets depends on which class it asks.
     */
    @Override
    public String getObjectRefIdKey() {
        return "id";
    }

    public List<String> getCollaborationOptions() {
        return collaborationOptions;
    }

    public Map<String, String> getCollaborationOptionsMap() {
        return collaborationOptionsMap;
    }

    /**
     * Joins two string resources with a single space, giving the po_string text followed by the
     * search_results text. If setContext has not run, context is null and this throws a
     * NullPointerException.
     */
    public String getSearchTextResultHint() {
        return context.getResources().getString(R.string.po_string) + " " + context.getResources().getString(R.string.search_results);
    }

    public String getNewObjectHint() {
        return null;
    }

    public boolean isHasManagePrivilege() {
        return hasManagePrivilege;
    }

    public JSONArray getQuickLinks() {
        return quickLinks;
    }

    /**
     * Stores the array reference itself, so later changes the caller makes to that array show
     * through getQuickLinks.
     */
    public void setQuickLinks(JSONArray quickLinksString) {
        this.quickLinks = quickLinksString;
    }

    public JSONArray getCollaborationArray() {
        return collaborationArray;
    }

    public List<DropDown> getCustomViews(){
        return customViews;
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

    public void setEmailTemplates(List<DropDown> emailTemplates) {
        this.emailTemplates = emailTemplates;
    }

    public List<DropDown> getEmailTemplates(){
        return emailTemplates;
    }

    public void setDefaultEmailTemplate(DropDown defaultEmailTemplate){
        this.defaultEmailTemplate = defaultEmailTemplate;
    }

    public DropDown getDefaultEmailTemplate(){
        return defaultEmailTemplate;

    }

    public String getDefaultMenuId() {
        return defaultMenuId;
    }

    /**
     * The pdfTempaltesList field backs both setPdfTemplatesList and getPdfTemplatesList.
     */
    public void setPdfTemplatesList(List<DropDown> pdfTempaltesList){
        this.pdfTempaltesList = pdfTempaltesList;
    }
    public List<DropDown> getPdfTemplatesList(){
        return pdfTempaltesList;
    }

    public void setDefaultMenuId(String defaultMenuId) {
        this.defaultMenuId = defaultMenuId;
    }

    public void setPaymentTermList( List<DropDown> paymentTermList){
        this.paymentTermList = paymentTermList;
    }
    public List<DropDown> getPaymentTermList(){
        return paymentTermList;
    }

    public void setPaymentMethodsList( List<DropDown> paymentMethodsList){
        this.paymentMethodsList = paymentMethodsList;
    }
    /**
     * Package-private, so only classes in com.velviza.salesreturns can read the payment methods.
     * The same applies to getDefaultPdfTemplate and getIsApprovalEnabled.
     */
    List<DropDown> getPaymentMethodsList(){
        return paymentMethodsList;
    }

    public void setCurrencyList(List<DropDown> currencyList){
        this.currencyList = currencyList;
    }

    public List<DropDown> getCurrencyList(){
        return currencyList;
    }


    /**
     * Always returns null; privilege settings are not kept in this store.
     */
    @Override
    public JSONArray getPrivilegeSetting() {
        return null;
    }

    public void setIsMultiCurrency(String isMultiCurrency) {
        this.isMultiCurrency = isMultiCurrency;
    }

    /**
     * Returns the stored text unchanged, or null if setIsMultiCurrency was never called.
     */
    public String getIsMultiCurrency(){
        return isMultiCurrency;
    }

    public void setStatusEnabled(List<DropDown> statusEnabled) {
        this.statusEnabled = statusEnabled;
    }

    public List<DropDown> getStatusEnabled() {
        return statusEnabled;
    }

    public String getTaxationLevel() {
        return taxationLevel;
    }

    public void setTaxationLevel(String taxationLevel) {
        this.taxationLevel = taxationLevel;
    }


    public void setAutoGenerate(String autoGenerate) {
        this.autoGenerate = autoGenerate;
    }

    public String getAutoGenerate() {
        return autoGenerate;
    }

    public List<DropDown> getSingleRateTaxesList() {
        return singleRateTaxesList;
    }

    public void setSingleRateTaxesList(List<DropDown> singleRateTaxesList) {
        this.singleRateTaxesList = singleRateTaxesList;
    }

    public List<DropDown> getMultiRateTaxesList() {
        return multiRateTaxesList;
    }

    public void setMultiRateTaxesList(List<DropDown> multiRateTaxesList) {
        this.multiRateTaxesList = multiRateTaxesList;
    }

    public String getTaxationType() {
        return taxationType;
    }

    public void setTaxationType(String taxationType) {
        this.taxationType = taxationType;
    }

    public JSONObject getIndexObject() {
        return indexObject;
    }

    public void setIndexObject(JSONObject indexObject) {
        this.indexObject = indexObject;
    }

    String getDefaultPdfTemplate() {
        return defaultPdfTemplate;
    }

    public void setDefaultPdfTemplate(String defaultPdfTemplate) {
        this.defaultPdfTemplate = defaultPdfTemplate;
    }

    public void setCustomViews(List<DropDown> customViews) {
        this.customViews = customViews;
    }

    String getIsApprovalEnabled() {
        return isApprovalEnabled;
    }

    public void setIsApprovalEnabled(String isApprovalEnabled) {
        this.isApprovalEnabled = isApprovalEnabled;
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
        return convertMap;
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
        return associateMap;
    }

    public void setMultipleConversionMap(Map<String, String> isMultipleConversion) {
        this.isMultipleConversion = isMultipleConversion;
    }

    public Map<String, String> getMultipleConversionMap() {
        return isMultipleConversion;
    }

    /**
     * Fills salesStatusList, which feeds both getStatusesEnabled and getSalesStatusList.
     */
    public void setSalesReturnStatuses(List<DropDown> salesStatusList){
        this.salesStatusList = salesStatusList;
    }

    public List<DropDown> getSalesStatusList(){
        return salesStatusList;
    }

    public void setSalesReturnType(List<DropDown> salesReturnType) {
        this.salesReturnType = salesReturnType;
    }

    public List<DropDown> getSalesReturnType() {
        return salesReturnType;
    }

    /**
     * Only resets the static field. Objects that already hold the old instance, such as a
     * SalesReturnsHelper built earlier, keep using it, and only later getSalesReturnConstance
     * calls get a fresh one.
     */
    public static void clearInstance() {
        salesReturnsConstants = null;
    }

    /**
     * Both create-screen getters return null; no create fragment or fragment tag is supplied.
     */
    public Fragment getCreateFragment() {
        return null;
    }

    public String getCreateFragmentTagName() {
        return null;
    }
}
