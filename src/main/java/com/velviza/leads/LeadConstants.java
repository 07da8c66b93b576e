package com.velviza.leads;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.interfaces.HomeViewsObject;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The {@code LeadConstants} class is a singleton class for storing and retrieving the Lead configuration data.
 */
public class LeadConstants implements HomeViewsObject{

    /**
     * Single shared instance. It is null until getLeadConstantsInstance first runs, and null again
     * after clearInstance. Because the field has the same name as the class, a bare LeadConstants
     * in an expression here means this field, not the type.
     */
    public static  LeadConstants LeadConstants= null;
    /**
     * Used only to read string resources in the hint methods. It stays null until setContext runs,
     * so those methods throw NullPointerException if called first.
     */
    private Context context;
    private JSONArray conversions;

    public JSONArray getConversions() {
        return conversions;
    }

    public void setConversions(JSONArray conversions) {
        this.conversions = conversions;
    }

    /**
     * private constructor - A singleton class pattern is implemented for this class.
     */
    private LeadConstants(){
    }

    /**
     * Method for getting the reference of {@link LeadConstants LeadConstants}
     * @return {@link LeadConstants LeadConstants}
     */
    public static LeadConstants getLeadConstantsInstance(){
        // Creates the instance on first use. Every later call returns that same object until
        // clearInstance runs.
        if(LeadConstants == null){
            LeadConstants = new LeadConstants();
        }
        return LeadConstants;
    }

    /**
     * Call this method to clear the instance of LeadConstants.
     */
    public static void clearInstance(){
       // Dropping the reference discards all cached lead configuration. The next
       // getLeadConstantsInstance call builds a fresh object with every field back to its default:
       // null lists, false flags, revision 0 and the built-in app names. setContext must then be
       // called again before any hint method is used.
       LeadConstants = null;
    }

    /**
     * Setters store the given references and getters return them as they are, never copies.
     * Changing a returned list, map or JSON object changes the cached data seen by every other
     * caller.
     */
    private List<String> leadsHomeViews;
    /**
     * Kept as a String, not a boolean. It is null until set and otherwise holds whatever text was
     * stored.
     */
    private String isMultiCurrency = null;
    private List<String> collaborationOptions;
    private Map<String, String> collaborationOptionsMap;
    private String defaultHomePage = null;
    private List<DropDown> addressTypeEnabled = null;
    private List<DropDown> addressTypeList = null;
    private List<DropDown> leadStatusesEnabled = null;
    private List<DropDown> leadSourcesEnabled = null;
    private List<DropDown> leadRanksEnabled = null;
    private List<DropDown> leadStatusList = null;
    private List<DropDown> leadSourceList = null;
    private List<DropDown> leadRankList = null;
    private List<DropDown> salutations = null;
    private List<DropDown> bestWayToContact = null;
    private List<DropDown> leadType = null;
    private List<DropDown> leadTypeList = null;
    private List<DropDown> sharedViews = null;
    private List<DropDown> myViews = null;
    private List<DropDown> leadsTagsList = null;
    private List<DropDown> emailTemplates = null;
    private List<DropDown> teamList = null;
    private List<String> currencies = null;
    private List<String> currenciesList = null;
    /**
     * Both privilege flags start false, so they read as no privilege until a setter runs.
     */
    private boolean hasManagePrivilege = false;
    private boolean hasAccessPrivilege = false;
    private String  duplicationRule;
    /**
     * Revision of the stored lead config. 0 means none has been stored since this instance was
     * created.
     */
    private long leadConfigRev = 0;
    private String default360ObjectId;
    private List<DropDown> app360Objects;
    private JSONArray viewSecuriSettings = null;
    private List<DropDown> customViews = null;
    private JSONArray quickLinks;
    private JSONArray collaborationArray;
    private JSONArray privilegeSetting;
    /**
     * Built-in names used until setAppName, setSingularAppName or setPluralAppName replace them.
     * clearInstance brings these defaults back.
     */
    private String appName = "Leads";
    private String singularAppName = "Lead";
    private String pluralAppName = "Leads";
    private List<Section> sectionsFromWebLayout;
    private Bundle privilegeInfo;
    private Map<String, String> mobileViews;
    private Map<String, String> viewSettingMap;
    /**
     * Kept as a String, like isMultiCurrency, so null means it has not been set.
     */
    private String isDuplicationRulesEnabled;
    private String conversionType;
    private JSONObject customerMapObject;
    private JSONObject contactMapObject;
    private JSONObject opportunityMapObject;
    private JSONObject opportunitySectionMap;
    private JSONObject customerSectionMap;
    private JSONObject contactSectionMap;
    private Map<String, JSONObject> attributeMap;
    private  Map<String, JSONObject> privilegeMap;
    private Map<String, String> convertMap;
    private Map<String, List<JSONObject>> mappingData;
    private String conversionCode;
    private Map<String, JSONObject> associateMap;
    private Map<String, DropDown> dateRange;
    private Map<String, DropDown> durationType;
    private JSONObject leadAdvancedSearchData;
    private Map<String, DropDown> lastContactedDateRange;
    private String qualificationCycleType;
    private Map<String, String> isMultipleConversion;
    /**
     * Also a String flag, null until setHashTagEnable runs.
     */
    private String isHashTagEnable;
    private List<DropDown> defaultStatusEnabled;
    private List<DropDown> sortRangeDropDownList;
    private List<String> convertToObjectId;
    /**
     * The three conversion flags default to false until their setters are called.
     */
    private boolean isCustomerConvert;
    private boolean isContactConvert;
    private boolean isOpportunityConvert;
    private String territoryType;
    private String defaultMenuId;

    /**
     * Leads have no dashboard list.
     * @return null
     */
    @Override
    public List<DropDown> getDashBoardList() {
        return null;
    }

    public void setLeadStatusesEnabled(List<DropDown> leadStatusesEnabled) {
        this.leadStatusesEnabled = leadStatusesEnabled;
    }

    public void setLeadSourcesEnabled(List<DropDown> leadSourcesEnabled) {
        this.leadSourcesEnabled = leadSourcesEnabled;
    }

    public void setLeadRanksEnabled(List<DropDown> leadRanksEnabled) {
        this.leadRanksEnabled = leadRanksEnabled;
    }

    public void setLeadStatusList(List<DropDown> leadStatusList) {
        this.leadStatusList = leadStatusList;
    }

    /**
     *Method to get leadStatus list
     * @return {@link List<DropDown> leadStatus}
     */
    public List<DropDown> getLeadStatusList() {
        return leadStatusList;
    }

    public void setLeadSourceList(List<DropDown> leadSourceList) {
        this.leadSourceList = leadSourceList;
    }

    public void setHasAccessPrivilege(boolean hasAccessPrivilege) {
        this.hasAccessPrivilege = hasAccessPrivilege;
    }

    /**
     *Method to get leadSource list
     * @return {@link List<DropDown> leadSource}
     */
    public List<DropDown> getLeadSourceList() {
        return leadSourceList;
    }

    public void setLeadRankList(List<DropDown> leadRankList) {
        this.leadRankList = leadRankList;
    }

    /**
     *Method to get leadRank list
     * @return {@link List<DropDown> leadRank}
     */
    public List<DropDown> getLeadRankList() {
        return leadRankList;
    }

    public void setSalutations(List<DropDown> salutations) {
        this.salutations = salutations;
    }

    /**
     * Method to get salutation list.
     * @return {@link List<DropDown> salutation}
     */
    List<DropDown> getSalutations() {
        // Package-private, unlike most getters here, so only classes in com.velviza.leads can read
        // it.
        return salutations;
    }

    public void setBestWayToContact(List<DropDown> bestWayToContact) {
        this.bestWayToContact = bestWayToContact;
    }

    /**
     * Method to get BestWayToContact list.
     * @return {@link List<DropDown>  BestWayToContact}
     */
    public List<DropDown> getBestWayToContact() {
        return bestWayToContact;
    }

    public void setLeadType(List<DropDown> leadType) {
        this.leadType = leadType;
    }

    public List<DropDown> getLeadType() {
        return leadType;
    }

    public void setLeadTypeList(List<DropDown> leadTypeList) {
        this.leadTypeList = leadTypeList;
    }

    public List<DropDown> getLeadTypeList() {
        return leadTypeList;
    }

    public void setIsMultiCurrency(String isMultiCurrency) {
        this.isMultiCurrency = isMultiCurrency;
    }

    public String getIsMultiCurrency() {
        return isMultiCurrency;
    }

    /**
     * Method to get tags
     * @return {@link List<DropDown> leads Tags}
     */
    @Override
    public List<DropDown> getTags() {
        // Returns the same list as getLeadsTagsList. There is no tag-named setter; the list is
        // filled only through setLabelsList.
        return leadsTagsList;
    }
    public void setCurrencies(List<String> currencies) {
        this.currencies = currencies;
    }

    /**
     * Method to get collaboration email options
     */
    @Override
    public List<String> getCollaborationOptions() {
        return collaborationOptions;
    }
    /**
     * Method to get collaboration email options map
     */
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

    public List<String> getCurrencies() {
        return currencies;
    }

    public void setAddressTypeEnabled(List<DropDown> addressTypeEnabled) {
        this.addressTypeEnabled = addressTypeEnabled;
    }
    public List<DropDown> getAddressTypeEnabled() {
        return addressTypeEnabled;
    }
    public void setAddressTypeList(List<DropDown> addressTypeList) {
        this.addressTypeList = addressTypeList;
    }
    public List<DropDown> getAddressTypeList() {
        return addressTypeList;
    }
    List<String>getCurrenciesList() {
        return currenciesList;
    }

    public void setHasManagePrivilege(boolean hasManagePrivilege) {
        this.hasManagePrivilege = hasManagePrivilege;
    }
    /**
     * Method to get manage privilege
     */
    @Override
    public boolean isHasManagePrivilege() {
        return hasManagePrivilege;
    }
    /**
     * Method to get shared view
     */
    @Override
    public List<DropDown> getSharedViews() {
        return sharedViews;
    }

    public void setSharedViews(List<DropDown> leadsSharedViews) {
        sharedViews = leadsSharedViews;
    }

    /**
     * Method to get my views
     */
    @Override
    public List<DropDown> getMyViews() {
        return myViews;
    }

    public void setMyViews(List<DropDown> leadsMyViews) {
        myViews = leadsMyViews;
    }

    /**
     * Package-private; code outside this package can set the revision but cannot read it back.
     */
    long getLeadConfigRev() {
        return leadConfigRev;
    }

    public void setLeadConfigRev(long leadConfigRev) {
        this.leadConfigRev = leadConfigRev;
    }

    List<DropDown> getLeadsTagsList() {
        return leadsTagsList;
    }

    /**
     * Set tags
     * @param labelsList tags list
     */
    @Override
    public void setLabelsList(List<DropDown> labelsList) {
        // Stores into leadsTagsList, the one field behind both getTags and getLeadsTagsList.
        this.leadsTagsList = labelsList;
    }
    /**
     * Set sections from layout json
     * @param sections sections
     */
    @Override
    public void setSectionsFromWebLayout(List<Section> sections) {
        this.sectionsFromWebLayout = sections;
    }
    /**
     * Get sections from layout json
     */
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

    /**
     * Method to get 360 obj
     */
    public String getDefault360Object() {
        return default360ObjectId;
    }

    /**
     * Stores the id under default360ObjectId, which getDefault360Object returns.
     */
    public void setDefault360Object(String value360ObjId) {
        this.default360ObjectId = value360ObjId;
    }
   /**
     * Method to get 360 objects
     */
    public List<DropDown> get360Objects() {
        return app360Objects;
    }

    /**
     * Stored as app360Objects and returned unchanged by get360Objects.
     */
    public void set360Objects(List<DropDown> app360Objects) {
        this.app360Objects = app360Objects;
    }
    /**
     * Method to get default home page
     */
    public String getDefaultHomePage() {
        return defaultHomePage;
    }

    public void setDefaultHomePage(String defaultHomePage) {
        this.defaultHomePage = defaultHomePage;
    }
    /**
     * Method to get default menu
     */
    public String getDefaultMenuId() {
        return defaultMenuId;
    }

    public void setDefaultMenuId(String defaultMenuId) {
        this.defaultMenuId = defaultMenuId;
    }
    /**
     * Method to get view security settings
     */
    public JSONArray getViewSecuriSettings(){
        // Pairs with setViewSecuritySettings; the two method names are spelled differently but
        // share the viewSecuriSettings field.
        return viewSecuriSettings;
    }

    public void setViewSecuritySettings(JSONArray viewSecuriSettings) {
        this.viewSecuriSettings = viewSecuriSettings;
    }

    /**
     * Method to get customer convert or not
     */    public boolean isCustomerConvert() {
        return isCustomerConvert;
    }
    /**
     * Method to set customer convert or not
     */
    public void setCustomerConvert(boolean customerConvert) {
        isCustomerConvert = customerConvert;
    }
    /**
     * Method to get contact convert or not
     */
    public boolean isContactConvert() {
        return isContactConvert;
    }
    /**
     * Method to set contact convert or not
     */
    public void setContactConvert(boolean contactConvert) {
        isContactConvert = contactConvert;
    }
    /**
     * Method to get opportunity convert or not
     */
    public boolean isOpportunityConvert() {
        return isOpportunityConvert;
    }
    /**
     * Method to set opportunity convert or not
     */
    public void setOpportunityConvert(boolean opportunityConvert) {
        isOpportunityConvert = opportunityConvert;
    }
    /**
     * Sets the context
     * @param context context
     */
    @Override
    public void setContext(Context context) {
        // Must be called before getSearchTextHint, getSearchTextResultHint, getNewObjectHint or
        // getCreateFragmentTagName, since they all read resources through this context.
        this.context = context;
    }

    /**
     * Gets the Rank data
     * @return {@link List<DropDown> leadRanksEnabled}
     */
    @Override
    public List<DropDown> getLeadRanksEnabled() {
        return leadRanksEnabled;
    }
    @Override
    public List<DropDown> getStatusesEnabled() {
        // Returns the list stored by setLeadStatusesEnabled, although the getter name drops the
        // word Lead.
        return leadStatusesEnabled;
    }
    @Override
    public List<DropDown> getLeadSourcesEnabled() {
        return leadSourcesEnabled;
    }
    @Override
    public List<DropDown> getPrioritiesEnabled() {
        // Leads keep no priority list. This returns null rather than an empty list, so callers
        // must check for null before iterating.
        return null;
    }
    @Override
    public List<DropDown> getSalesStagesEnabled() {
        // Always null for leads, not an empty list.
        return null;
    }
    @Override
    public List<DropDown> getCategoriesEnabled() {
        // Always null for leads, not an empty list.
        return null;
    }
    @Override
    public List<DropDown> getTypeEnabled() {
        // Always null for leads, not an empty list.
        return null;
    }
    @Override
    public String getSearchTextHint() {
        // Throws NullPointerException if setContext has not supplied a context yet.
        return context.getResources().getString(R.string.search_leads);
    }

    @Override
    public String getSearchTextResultHint() {
        // Joins the leads_string and search_results resources with one space between them,
        // leads_string first.
        return context.getResources().getString(R.string.leads_string)+ " " + context.getResources()
                .getString(R.string.search_results);
    }

    /**
     * {@inheritDoc HomeViewsObject#getObjectRefIdKey()}
     */
    @Override
    public String getObjectRefIdKey(){
        // Constant key name for a lead's id; it does not depend on any loaded configuration.
        return "leadId";
    }

    /**
     * Gets the new object hint
     * @return {@link String} newObjectHint
     */
    @Override
    public String getNewObjectHint(){
        return context.getResources().getString(R.string.new_lead);
    }

    /**
     * Gets the  create fragment tag name
     * @return {@link String} createFragmentTagName
     */
    @Override
    public String getCreateFragmentTagName() {

        return context.getResources().getString(R.string.create_lead);
    }

    @Override
    public Fragment getCreateFragment() {
        // Builds a new fragment on every call. Nothing is cached, so each caller gets its own
        // instance.
        return new LeadCreate();
    }

    /**
     * Gets the no data icon
     * @return {@link int} noDataIcon
     */
    @Override
    public int getNoDataIcon(){
        // Returns 0, which Android never assigns as a resource id, so no drawable is named here.
        return 0;
    }

    @Override
    public String getUpdatedWebLayout(Context context) {


        // Reads from the global lead config data rather than from any field here. It uses the
        // context passed in, not the one from setContext, so it also works before setContext.
        return  VelvizaGlobalConfigData.leadConfigData.getLeadWebLayout(context);
    }

    public void setQuickLinks(JSONArray quickLinksArray){
        this.quickLinks = quickLinksArray;
    }

    @Override
    public JSONArray getQuickLinks(){
        return quickLinks;
    }
    public void setCollaborationArray(JSONArray collaborationArray){
        this.collaborationArray = collaborationArray;
    }

    @Override
    public JSONArray getCollaborationArray(){
        return collaborationArray;
    }
    /**
     * Method to get customized views
     */
    @Override
    public List<DropDown> getCustomViews(){
        return customViews;
    }

    public void setCustomViews(List<DropDown> customViews){
        this.customViews = customViews;
    }
    /**
     * Method to get privilege info
     */
    public Bundle getPrivilegeInfo(){
        return privilegeInfo;
    }
    /**
     * Method to set privilege info
     */
    public void setPrivilegeInfo(Bundle privilegeInfo){
        // The Bundle is kept by reference, so later changes to it by the caller show up here.
        this.privilegeInfo = privilegeInfo;
    }
    /**
     * Method to get privilege data
     */
    @Override
    public JSONArray getPrivilegeSetting() {
        return privilegeSetting;
    }

    public void setPrivilegeSetting(JSONArray privilegeSetting) {
        this.privilegeSetting = privilegeSetting;
    }

    /**
     * Method to get LeadsHomeViews
     */
    public List<String> getLeadsHomeViews() {
        return leadsHomeViews;
    }

    /**
     * Method to set LeadsHomeViews
     */
    public void setLeadsHomeViews(List<String> leadsHomeViews) {
        this.leadsHomeViews = leadsHomeViews;
    }

    /**
     * Method to get team info
     */

    @Override
    public List<DropDown> getTeamList(){
        return  teamList;
    }

    /**
     * Method to set team list
     */
    public void setTeamList(List<DropDown> teamList) {
        this.teamList = teamList;
    }

    /**
     * Method to get hash tag enabled or not
     */
    public String getIsHashTagEnable() {
        return isHashTagEnable;
    }

    /**
     * Method to set hash tag enabled or not
     */
    public void setHashTagEnable(String isHashTagEnable) {
        this.isHashTagEnable = isHashTagEnable;
    }

    /**
     * Method to get mobile views for leads
     */
    Map<String, String> getMobileViews() {
        return mobileViews;
    }
    /**
     * Method to set mobile views for leads
     */
    public void setMobileViews(Map<String, String> mobileViews) {
        this.mobileViews = mobileViews;
    }
    /**
     * Method to get view setting
     */
    Map<String, String> getViewSettingMap() {
        return viewSettingMap;
    }
    /**
     * Method to set view setting
     */
    public void setViewSettingMap(Map<String, String> viewSettingMap) {
        this.viewSettingMap = viewSettingMap;
    }
    /**
     * Method to set duplication rule enabled or not
     */
    public void setDuplicationRulesEnabled(String isDuplication) {
        this.isDuplicationRulesEnabled = isDuplication;
    }

    /**
     * Returns a String, not a boolean, and is visible only inside this package.
     */
    String getDuplicationRulesEnabled() {
        return isDuplicationRulesEnabled;
    }

    /**
     * Method to set duplication rule
     */
    public void setDuplicationRule(String rule) {
        this.duplicationRule = rule;
    }

    String getDuplicationRule() {
        return duplicationRule;
    }
    /**
     * Method to get conversion type
     */
    public String getConversionType() {
        return conversionType;
    }
    /**
     * Method to set conversion type
     */
    public void setConversionType(String conversionType) {
        this.conversionType = conversionType;
    }
    /**
     * Method to get customer map object
     */
    public JSONObject getCustomerMapObject() {
        return customerMapObject;
    }
    /**
     * Method to set customer map object
     */
    public void setCustomerMapObject(JSONObject customerMapObject) {
        this.customerMapObject = customerMapObject;
    }
    /**
     * Method to get contact map object
     */
    public JSONObject getContactMapObject() {
        return contactMapObject;
    }
    /**
     * Method to set contact map object
     */
    public void setContactMapObject(JSONObject contactMapObject) {
        this.contactMapObject = contactMapObject;
    }
    /**
     * Method to get opportunity map object
     */
    public JSONObject getOpportunityMapObject() {
        return opportunityMapObject;
    }
    /**
     * Method to set opportunity map object
     */
    public void setOpportunityMapObject(JSONObject opportunityMapObject) {
        this.opportunityMapObject = opportunityMapObject;
    }
    /**
     * Method to get attribute map
     */
    public Map<String, JSONObject> getAttributeMap() {
        return attributeMap;
    }

    /**
     * Method to set attribute map
     */
    public void setAttributeMap(Map<String, JSONObject> attributeMap) {
        this.attributeMap = attributeMap;
    }
    /**
     * Method to get opportunity section map
     */
    public JSONObject getOpportunitySectionMap() {
        return opportunitySectionMap;
    }

    /**
     * Method to get customer section map
     */
    public JSONObject getCustomerSectionMap() {
        return customerSectionMap;
    }

    /**
     * Method to get contact section map
     */
    public JSONObject getContactSectionMap() {
        return contactSectionMap;
    }

    /**
     * Method to set opportunity section map
     */
    public void setOpportunitySectionMap(JSONObject opportunitySectionMap) {
        this.opportunitySectionMap = opportunitySectionMap;
    }

    /**
     * Method to set customer section map
     */
    public void setCustomerSectionMap(JSONObject customerSectionMap) {
        this.customerSectionMap = customerSectionMap;
    }

    /**
     * Method to set contact section map
     */
    public void setContactSectionMap(JSONObject contactSectionMap) {
        this.contactSectionMap = contactSectionMap;
    }

    /**
     * Method to set app name
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Method to get app name
     */
    public String getAppName() {
        return appName;
    }

    /**
     * Method to set plural app name
     */
    public void setPluralAppName(String pluralAppName) {
        this.pluralAppName = pluralAppName;
    }

    /**
     * Method to get plural app name
     */
    public String getPluralAppName() {
        return pluralAppName;
    }

    /**
     * Method to set singular app name
     */
    public void setSingularAppName(String singularAppName) {
        this.singularAppName = singularAppName;
    }
    /**
     * Method to get singular app name
     */
    public String getSingularAppName() {
        return singularAppName;
    }

    /**
     * Method to get privilege map
     */
    public Map<String, JSONObject> getPrivilegeMap() {
        return privilegeMap;
    }

    /**
     * Method to set privilege map
     */
    public void setPrivilegeMap(Map<String, JSONObject> privilegeMap) {
        this.privilegeMap = privilegeMap;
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

    public void setConversionCode(String conversionCode){
        this.conversionCode = conversionCode;
    }

    public String getConversionCode(){
        return conversionCode;
    }

    public void setAssociateMap(Map<String, JSONObject> associateMap){
        this.associateMap = associateMap;
    }
    public Map<String, JSONObject> getAssociateMap(){
        return associateMap;
    }

    public void setDateRangeList(Map<String, DropDown> dateRangeList){
        // Despite the List in the name, this is a map keyed by string. getDateRangeList returns
        // the same object.
        dateRange = dateRangeList;
    }
    public Map<String, DropDown> getDateRangeList(){
        return dateRange;
    }

    public void setDurationList(Map<String, DropDown> durationList){
        // Stored in durationType, which getDurationList returns; like the date range, this is a
        // keyed map, not a list.
        durationType = durationList;
    }
    public Map<String, DropDown> getDurationList(){
        return durationType;
    }

    public void setLeadDateRetrieval(JSONObject leadDateRetrieval){
        // The value is kept as the advanced search data, and getLeadAdvancedSearchData is the
        // matching getter despite the different name.
        this.leadAdvancedSearchData = leadDateRetrieval;
    }
    public JSONObject getLeadAdvancedSearchData(){
        return leadAdvancedSearchData;
    }


    public void setLastContactedDateRange( Map<String, DropDown> lastContactedDateRange){
        this.lastContactedDateRange = lastContactedDateRange;
    }
    public Map<String, DropDown> getLastContactedDateRange(){
        return lastContactedDateRange;
    }

    public void setMultipleConversionMap( Map<String, String> multipleConversionMap){
        // Stored in the isMultipleConversion field. It is a map of strings keyed per entry, not a
        // single flag.
        this.isMultipleConversion = multipleConversionMap;
    }
    public Map<String, String> getMultipleConversionMap(){
        return isMultipleConversion;
    }

    public void setQualificationCycleType( String type){
        this.qualificationCycleType = type;
    }
    public String getQualificationCycleType(){
        return qualificationCycleType;
    }

    public void setDefaultStatusEnabled( List<DropDown> defaultStatusEnabled){
        this.defaultStatusEnabled = defaultStatusEnabled;
    }
    public List<DropDown> getDefaultStatusEnabled(){
        return defaultStatusEnabled;
    }


    public void setSortRangeList( List<DropDown> sortRangeList){
        this.sortRangeDropDownList = sortRangeList;
    }
    public List<DropDown> getSortRangeList(){
        return sortRangeDropDownList;
    }

    public void setConvertToObjectId( List<String> convertToObjectIdList){
        this.convertToObjectId = convertToObjectIdList;
    }
    /**
     * Returns the list stored by setConvertToObjectId; the getter name is plural while the setter
     * name is not.
     */
    public List<String> getConvertToObjectIds(){
        return convertToObjectId;
    }
    public String getTerritoryType() {
        return territoryType;
    }

    public void setTerritoryType(String territoryType) {
        this.territoryType = territoryType;
    }
}
