/*
 * Keeps one shared, lazily created object that holds session and configuration state for the app:
 * firm and user ids, dropdown option lists, employee and app maps, JSON settings, feature flags
 * kept as strings, and per-module update counters. Code reaches it only through
 * getDefaultConstantsInstance and reads and writes fields through plain accessors. clearInstance
 * drops everything, so the next lookup builds a fresh object with default values. The list, map
 * and JSON setters store the caller's object itself rather than a copy, so later changes made
 * through that reference are seen by every reader. No method here validates input or derives one
 * field from another.
 */
package com.velviza.apptivobase.data;

import android.content.Context;

import com.velviza.apphelper.Employee;
import com.velviza.apphelper.EmployeeWorkShift;
import com.velviza.customviews.TouchyWebView;
import com.velviza.gMap.GMapIntegration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is being used for (singleton) storing all the default values.
 */

@SuppressWarnings("ALL")
public class DefaultConstants {

    /**
     * Stays null until the first call to getDefaultConstantsInstance, and returns to null after
     * clearInstance.
     */
    private static DefaultConstants defaultConstants;
    private GMapIntegration gMapIntegration;
    private List<String> currencies;
    private List<String> agendaConfig;
    private List<String> calendarConfig;
    private List<String> taskConfig;
    private List<String> followupsConfig;
    /**
     * Each list is a separate reference that starts null. A full list and its enabled counterpart,
     * for example marketList and marketsEnabled, are not linked, so code that fills one must set
     * the other itself.
     */
    private List<DropDown> phoneTypes, emailTypes, phoneTypeList, emailTypeList, addressTypeList, marketsEnabled;
    private List<DropDown> marketList, segmentList, segmentListEnabled, employeeRangeEnabled;
    private List<DropDown> employeeRangeList, industriesEnabled, industriesList, statusList;
    private List<DropDown> statusEnabled, priorityList, prioritiesEnabled,  crmList;
    private  List<DropDown> categoryList, categoriesEnabled, activitiesTagsList, territoryList, territoriesEnabled;
    /**
     * Maps start null, so a getter on a fresh or cleared instance returns null rather than an
     * empty map, and readers need a null check before iterating.
     */
    private  Map<String, Employee> employeesMap;
    private  Map<String, JSONObject> activitySecurityAccessLevel;
    private  Map<String, String> appList;
    private  Map<String, JSONObject> phoneMapObejct;
    private  Map<String, List<String>> planAppMap;
    private  Map<String,String> enabledAppsFromBusinessSettingsData;
    private boolean isSymbolEnable;
    /**
     * The explicit nulls match Java's default for object fields; each of these strings stays null
     * until its setter runs.
     */
    private String firmId = null, userId = null, callType = null, phoneNumber = null,accessFeatures = null;
    /**
     * Flags such as isMultiCurrency, isPlanPurchased and isAutoCopyEmailAddress are Strings, not
     * booleans, so callers must compare text, and null means the flag was never set.
     */
    private String isMultiCurrency, userFolderId, appFolderId, isPlanPurchased, isAutoCopyEmailAddress;
    private String appCommonContent, fromObjectId,fromObjectRefId,fromObjectRefName,firmCurrencies, isEsignEnabled;
    /**
     * Keys are Long, so a lookup must pass a Long: get(5) boxes to an Integer, never equals a
     * stored key 5L, and returns null.
     */
    private HashMap<Long,String> checkAccessForObject;
    private JSONArray homePageSettings = null;
    private List<AppComCountry> countryList = null;
    /**
     * This revision and the counters below start at 0 and change only through their setters.
     * Nothing here increments them, so a caller must read, add and write back; for example, if the
     * getter returns 3, set(3 + 1) stores 4.
     */
    private long configDataRevision =0L;
    private long numOfCustConfigUpdated =0L;
    private long numOfContConfigUpdated =0L;
    private long numOfLeadConfigUpdated =0L;
    private long numOfOppConfigUpdated =0L;
    private long numOfCaseConfigUpdated =0L;
    private long numofTimesheetConfigUpdated =0L;
    private long numofWorkOrderConfigUpdated =0L;
    private long numofEstimateConfigUpdated =0L;
    private long numofInvoiceConfigUpdated =0L;
    private long numOfExpenseConfigUpdated =0L;
    private long numOfReceivingConfigUpdated =0L;
    private long numofSalesReturnConfigUpdated =0L;
    private long numofProjectConfigUpdated =0L;
    private long numOfSupplierConfigUpdated =0L;
    private long numOfInventoryManagementConfigUpdated =0L;
    private long numOfMoveTransactionConfigUpdated =0L;
    private long numOfPurchaseOrderConfigUpdated =0L;
    private long numOfOrdersConfigUpdated = 0L;
    private long numOfPropertiesConfigUpdated = 0L;
    /**
     * Starts false and keeps its value until setAddsettingsUpdated changes it or clearInstance
     * replaces the whole object.
     */
    private boolean addsettingsUpdated =false;
    /**
     * Null until setDefaultWorkshift runs, so readers of a fresh instance must handle null.
     */
    private EmployeeWorkShift defaultWorkshift = null;
    private boolean isUserDataCalled = false;
    /**
     * Created eagerly, so getUserData returns a usable object on a new instance; only
     * setUserData(null) can make it null.
     */
    private UserData userData = new UserData();
    private TouchyWebView webView;
    /**
     * Starts true, unlike the other boolean flags here, which start false.
     */
    private boolean isRendered = true;
    /**
     * Read and written through getCnameStatus and setCnameStatus, whose names differ from the
     * field's.
     */
    private boolean isCnameStatusUpdated = false;

    public String getUserFolderId() {
        return userFolderId;
    }
    public void setUserFolderId(String userFolderId) {
        this.userFolderId = userFolderId;
    }
    public String getAppFolderId() {
        return appFolderId;
    }
    public void setAppFolderId(String appFolderId) {
        this.appFolderId = appFolderId;
    }

    /**
     * Builds the instance on the first call and returns that same object on every later call until
     * clearInstance runs.
     */
    public static DefaultConstants getDefaultConstantsInstance(){
        if(defaultConstants == null)
            defaultConstants = new DefaultConstants();
        return defaultConstants;
    }

    /**
     * A caller that still holds the old reference keeps seeing the old values, because only the
     * static field is cleared; the next getDefaultConstantsInstance returns a new object with all
     * fields at their defaults.
     */
    public static void clearInstance(){
        defaultConstants = null;
    }

    /**
     * Private, so instances can come only from getDefaultConstantsInstance.
     */
    private DefaultConstants(){
    }

    public List<AppComCountry> getCountryList() {
        return countryList;
    }

    /**
     * Stores the given list itself; final only stops the parameter from being reassigned inside
     * the method.
     */
    public void setCountryList(final List<AppComCountry> countryList) {
        this.countryList = countryList;
    }

    public String getFirmCurrencies() {
        return firmCurrencies;
    }

    public void setFirmCurrencies(String firmCurrencies) {
        this.firmCurrencies = firmCurrencies;
    }

    public String getIsPlanPurchased() {
        return isPlanPurchased;
    }

    public void setIsPlanPurchased(String isPlanPurchased) {
        this.isPlanPurchased = isPlanPurchased;
    }

    /**
     * Returns phoneTypes, a field separate from phoneTypeList, and emailTypes and emailTypeList
     * are split the same way. Setting one field of such a pair leaves the other unchanged.
     */
    public List<DropDown> getPhoneTypes() {
        return phoneTypes;
    }

    public void setPhoneTypes(List<DropDown> phoneTypes) {
        this.phoneTypes = phoneTypes;
    }

    public List<DropDown> getEmailTypes() {
        return emailTypes;
    }

    public void setEmailTypes(List<DropDown> emailTypes) {
        this.emailTypes = emailTypes;
    }



    public List<DropDown> getPhoneTypeList() {
        return phoneTypeList;
    }

    public void setPhoneTypeList(List<DropDown> phoneTypeList) {
        this.phoneTypeList = phoneTypeList;
    }

    public List<DropDown> getAddressTypeList() {
        return addressTypeList;
    }

    public void setAddressTypeList(List<DropDown> addressTypeList) {
        this.addressTypeList = addressTypeList;
    }


    public List<DropDown> getEmailTypeList() {
        return emailTypeList;
    }

    public void setEmailTypeList(List<DropDown> emailTypeList) {
        this.emailTypeList = emailTypeList;
    }

    /**
     * marketsEnabled and marketList are independent fields, and a value stored here is not
     * filtered from marketList.
     */
    public List<DropDown> getMarketsEnabled() {
        return marketsEnabled;
    }

    public void setMarketsEnabled(List<DropDown> marketsEnabled) {
        this.marketsEnabled = marketsEnabled;
    }

    public List<DropDown> getMarketList() {
        return marketList;
    }

    public void setMarketList(List<DropDown> marketList) {
        this.marketList = marketList;
    }

    public List<DropDown> getSegmentList() {
        return segmentList;
    }

    public void setSegmentList(List<DropDown> segmentList) {
        this.segmentList = segmentList;
    }
    /**
     * Independent of segmentList; the two are set and read separately.
     */
    public List<DropDown> getSegmentListEnabled() {
        return segmentListEnabled;
    }

    public void setSegmentListEnabled(List<DropDown> segmentListEnabled) {
        this.segmentListEnabled = segmentListEnabled;
    }

    public List<DropDown> getEmployeeRangeEnabled() {
        return employeeRangeEnabled;
    }

    public void setEmployeeRangeEnabled(List<DropDown> employeeRangeEnabled) {
        this.employeeRangeEnabled = employeeRangeEnabled;
    }

    public List<DropDown> getEmployeeRangeList() {
        return employeeRangeList;
    }

    public void setEmployeeRangeList(List<DropDown> employeeRangeList) {
        this.employeeRangeList = employeeRangeList;
    }

    public List<DropDown> getIndustriesEnabled() {
        return industriesEnabled;
    }

    public void setIndustriesEnabled(List<DropDown> industriesEnabled) {
        this.industriesEnabled = industriesEnabled;
    }

    public List<DropDown> getIndustriesList() {
        return industriesList;
    }

    public void setIndustriesList(List<DropDown> industriesList) {
        this.industriesList = industriesList;
    }

    public List<DropDown> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<DropDown> statusList) {
        this.statusList = statusList;
    }

    public List<DropDown> getStatusEnabled() {
        return statusEnabled;
    }

    public void setStatusEnabled(List<DropDown> statusEnabled) {
        this.statusEnabled = statusEnabled;
    }

    public List<DropDown> getPriorityList() {
        return priorityList;
    }

    public void setPriorityList(List<DropDown> priorityList) {
        this.priorityList = priorityList;
    }

    public List<DropDown> getPrioritiesEnabled() {
        return prioritiesEnabled;
    }

    public void setPrioritiesEnabled(List<DropDown> prioritiesEnabled) {
        this.prioritiesEnabled = prioritiesEnabled;
    }

    /**
     * The accessors spell CRM in upper case, while the field is crmList.
     */
    public void setCRMList(List<DropDown> crmList) {
        this.crmList = crmList;
    }

    public List<DropDown> getCRMList(){ return this.crmList; }

    public List<DropDown> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<DropDown> categoryList) {
        this.categoryList = categoryList;
    }

    public List<DropDown> getCategoriesEnabled() {
        return categoriesEnabled;
    }

    public void setCategoriesEnabled(List<DropDown> categoriesEnabled) {
        this.categoriesEnabled = categoriesEnabled;
    }

    public List<DropDown> getActivitiesTagsList() {
        return activitiesTagsList;
    }

    public void setActivitiesTagsList(List<DropDown> activitiesTagsList) {
        this.activitiesTagsList = activitiesTagsList;
    }

    public List<DropDown> getTerritoryList() {
        return territoryList;
    }

    public void setTerritoryList(List<DropDown> territoryList) {
        this.territoryList = territoryList;
    }

    public List<DropDown> getTerritoriesEnabled() {
        return territoriesEnabled;
    }

    public void setTerritoriesEnabled(List<DropDown> territoriesEnabled) {
        this.territoriesEnabled = territoriesEnabled;
    }

    /**
     * Returns the stored map itself, so a put or remove by one caller changes the map that every
     * other caller sees.
     */
    public Map<String, Employee> getEmployeesMap() {
        return employeesMap;
    }

    public void setEmployeesMap(Map<String, Employee> employeesMap) {
        this.employeesMap = employeesMap;
    }
    public Map<String, String> getAppList() {
        return appList;
    }

    public void setAppList(Map<String, String> appList) {
        this.appList = appList;
    }

    /**
     * Null on a fresh or cleared instance, so code that builds requests from it gets null until
     * setFirmId runs.
     */
    public String getFirmId() {
        return firmId;
    }

    public void setFirmId(String firmId) {
        this.firmId = firmId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessFeatures() {
        return accessFeatures;
    }

    public void setAccessFeatures(String accessFeatures) {
        this.accessFeatures = accessFeatures;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    /**
     * fromObjectId, fromObjectRefId and fromObjectRefName are set one at a time, and nothing here
     * keeps the three consistent, so a caller that changes one should set the others too.
     */
    public String getFromObjectId() {
        return fromObjectId;
    }

    public void setFromObjectId(String fromObjectId) {
        this.fromObjectId = fromObjectId;
    }

    public String getFromObjectRefId() {
        return fromObjectRefId;
    }

    public void setFromObjectRefId(String fromObjectRefId) {
        this.fromObjectRefId = fromObjectRefId;
    }

    public String getFromObjectRefName() {
        return fromObjectRefName;
    }

    public void setFromObjectRefName(String fromObjectRefName) {
        this.fromObjectRefName = fromObjectRefName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Returns null until setHomePageSettings runs, because the field starts null.
     */
    public JSONArray getHomePageSettings() {
        return homePageSettings;
    }

    public void setHomePageSettings(JSONArray homePageSettings) {
        this.homePageSettings = homePageSettings;
    }

    public UserData getUserData() {
        return userData;
    }

    /**
     * Replaces the eagerly created UserData, and passing null makes later getUserData calls return
     * null.
     */
    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    /**
     * Returns whatever revision was last stored; nothing here compares it with the per-module
     * counters.
     */
    public long getConfigDataRevision() {
        return configDataRevision;
    }

    public void setConfigDataRevision(long configDataRevision) {
        this.configDataRevision = configDataRevision;
    }

    /**
     * The getter names use NumOf, while the fields use numof for timesheet, work order, invoice
     * and estimate; the sales return and project accessors keep the lower-case Numof in their
     * names.
     */
    public long getNumOfTimesheetConfigUpdated() {
        return numofTimesheetConfigUpdated;
    }

    public void setNumOfTimesheetConfigUpdated(long numofTimesheetConfigUpdated) {
        this.numofTimesheetConfigUpdated = numofTimesheetConfigUpdated;
    }

    public long getNumOfWorkOrderConfigUpdated() {
        return numofWorkOrderConfigUpdated;
    }

    public void setNumOfWorkOrderConfigUpdated(long numofWorkOrderConfigUpdated) {
        this.numofWorkOrderConfigUpdated = numofWorkOrderConfigUpdated;
    }

    public long getNumOfInvoiceConfigUpdated() {
        return numofInvoiceConfigUpdated;
    }

    public void setNumOfInvoiceConfigUpdated(long numofInvoiceConfigUpdated) {
        this.numofInvoiceConfigUpdated = numofInvoiceConfigUpdated;
    }

    public long getNumOfEstimateConfigUpdated() {
        return numofEstimateConfigUpdated;
    }

    public void setNumOfEstimateConfigUpdated(long numofEstimateConfigUpdated) {
        this.numofEstimateConfigUpdated = numofEstimateConfigUpdated;
    }

    public long getNumOfExpenseConfigUpdated() {
        return numOfExpenseConfigUpdated;
    }

    public void setNumOfExpenseConfigUpdated(long numOfExpenseConfigUpdated) {
        this.numOfExpenseConfigUpdated = numOfExpenseConfigUpdated;
    }

    /**
     * Each module counter is independent, so storing one resets no other, and a cleared instance
     * puts all of them back to 0.
     */
    public long getNumOfCustConfigUpdated() { return numOfCustConfigUpdated; }

    public void setNumOfCustConfigUpdated(long numOfCustConfigUpdated) { this.numOfCustConfigUpdated = numOfCustConfigUpdated; }

    public long getNumOfCaseConfigUpdated() {
        return numOfCaseConfigUpdated;
    }

    public void setNumOfCaseConfigUpdated(long numOfCaseConfigUpdated) { this.numOfCaseConfigUpdated = numOfCaseConfigUpdated; }

    public long getNumOfContConfigUpdated() { return numOfContConfigUpdated; }

    public void setNumOfContConfigUpdated(long numOfContConfigUpdated) { this.numOfContConfigUpdated = numOfContConfigUpdated; }

    public long getNumOfLeadConfigUpdated() { return numOfLeadConfigUpdated; }

    public void setNumOfLeadConfigUpdated(long numOfLeadConfigUpdated) { this.numOfLeadConfigUpdated = numOfLeadConfigUpdated; }

    public long getNumOfOppConfigUpdated() { return numOfOppConfigUpdated; }

    public void setNumOfOppConfigUpdated(long numOfOppConfigUpdated) { this.numOfOppConfigUpdated = numOfOppConfigUpdated; }

    public long getNumOfReceivingConfigUpdated() {
        return numOfReceivingConfigUpdated;
    }

    public void setNumOfReceivingConfigUpdated(long numOfReceivingConfigUpdated) { this.numOfReceivingConfigUpdated = numOfReceivingConfigUpdated; }

    /**
     * Unlike most counters, this accessor pair is spelled Numof with a lower-case o.
     */
    public long getNumofSalesReturnConfigUpdated() { return numofSalesReturnConfigUpdated; }

    public void setNumofSalesReturnConfigUpdated(long numofSalesReturnConfigUpdated) { this.numofSalesReturnConfigUpdated = numofSalesReturnConfigUpdated; }

    public long getNumOfOrdersConfigUpdated() { return numOfOrdersConfigUpdated; }

    public void setNumOfOrdersConfigUpdated(long numOfOrdersConfigUpdated) { this.numOfOrdersConfigUpdated = numOfOrdersConfigUpdated; }

    public long getNumOfPropertiesConfigUpdated() { return numOfPropertiesConfigUpdated; }

    public void setNumOfPropertiesConfigUpdated(long numOfPropertiesConfigUpdated) { this.numOfPropertiesConfigUpdated = numOfPropertiesConfigUpdated; }

    public long getNumofProjectConfigUpdated() { return numofProjectConfigUpdated; }

    public void setNumofProjectConfigUpdated(long numofProjectConfigUpdated) { this.numofProjectConfigUpdated = numofProjectConfigUpdated; }

    public long getNumOfSupplierConfigUpdated() { return numOfSupplierConfigUpdated; }

    public void setNumOfSupplierConfigUpdated(long numOfSupplierConfigUpdated) { this.numOfSupplierConfigUpdated = numOfSupplierConfigUpdated; }

    public long getNumOfInventoryManagementConfigUpdated() { return numOfInventoryManagementConfigUpdated; }

    public void setNumOfInventoryManagementConfigUpdated(long numOfInventoryManagementConfigUpdated) { this.numOfInventoryManagementConfigUpdated = numOfInventoryManagementConfigUpdated; }

    public long getNumOfMoveTransactionConfigUpdated() { return numOfMoveTransactionConfigUpdated; }

    public void setNumOfMoveTransactionConfigUpdated(long numOfMoveTransactionConfigUpdated) { this.numOfMoveTransactionConfigUpdated = numOfMoveTransactionConfigUpdated; }

    public long getNumOfPurchaseOrderConfigUpdated() { return numOfPurchaseOrderConfigUpdated; }

    public void setNumOfPurchaseOrderConfigUpdated(long numOfPurchaseOrderConfigUpdated) { this.numOfPurchaseOrderConfigUpdated = numOfPurchaseOrderConfigUpdated; }

    /**
     * Starts false and stays false until setAddsettingsUpdated(true).
     */
    public boolean isAddsettingsUpdated() {
        return addsettingsUpdated;
    }

    public void setAddsettingsUpdated(boolean addsettingsUpdated) {
        this.addsettingsUpdated = addsettingsUpdated;
    }

    public EmployeeWorkShift getDefaultWorkshift() {
        return defaultWorkshift;
    }

    public void setDefaultWorkshift(EmployeeWorkShift defaultWorkshift) {
        this.defaultWorkshift = defaultWorkshift;
    }

    /**
     * The JSONObject values are stored as given, so edits made to them through any other reference
     * show up here.
     */
    public Map<String, JSONObject> getActivitySecurityAccessLevel() {
        return activitySecurityAccessLevel;
    }

    public void setActivitySecurityAccessLevel(Map<String, JSONObject> activitySecurityAccessLevel) {
        this.activitySecurityAccessLevel = activitySecurityAccessLevel;
    }

    /**
     * Lists of strings start null; calendarConfig, taskConfig, followupsConfig and agendaConfig
     * are each set on their own.
     */
    public List<String> getCalendarConfig() {
        return calendarConfig;
    }

    public void setCalendarConfig(List<String> calendarConfig) {
        this.calendarConfig = calendarConfig;
    }

    public List<String> getTaskConfig() {
        return taskConfig;
    }

    public void setTaskConfig(List<String> taskConfig) {
        this.taskConfig = taskConfig;
    }

    public List<String> getFollowupsConfig(){
        return this.followupsConfig;
    }
    public void setFollowupsConfig(List<String> followUpsConfig){
        this.followupsConfig = followUpsConfig;
    }


    /**
     * Named MyAgenda, while the field it reads is agendaConfig.
     */
    public List<String> getMyAgendaConfig() {
        return agendaConfig;
    }

    public void setMyAgendaConfig(List<String> agendaConfig) {
        this.agendaConfig = agendaConfig;
    }

    /**
     * Declared as HashMap rather than Map, so the setter accepts only a HashMap or a subclass of
     * it.
     */
    public HashMap<Long, String> getCheckAccessForObject() {
        return checkAccessForObject;
    }

    public void setCheckAccessForObject(HashMap<Long, String> checkAccessForObject) {
        this.checkAccessForObject = checkAccessForObject;
    }

    public String getAppCommonContent() {
        return appCommonContent;
    }

    public void setAppCommonContent(String appCommonContent) {
        this.appCommonContent = appCommonContent;
    }

    /**
     * Starts false, and only setUserDataCalled changes it.
     */
    public boolean isUserDataCalled() {
        return isUserDataCalled;
    }

    public void setUserDataCalled(boolean userDataCalled) {
        isUserDataCalled = userDataCalled;
    }

    public String getIsAutoCopyEmailAddress() {
        return isAutoCopyEmailAddress;
    }

    public void setIsAutoCopyEmailAddress(String isAutoCopyEmailAddress) {
        this.isAutoCopyEmailAddress = isAutoCopyEmailAddress;
    }

    /**
     * The field and both accessors use the spelling Obejct, so a search for the usual spelling
     * will not find them.
     */
    public Map<String, JSONObject> getPhoneMapObejct() {
        return phoneMapObejct;
    }

    public void setPhoneMapObejct(Map<String, JSONObject> phoneMapObejct) {
        this.phoneMapObejct = phoneMapObejct;
    }

    /**
     * Stores the list as given, and getCurrencies returns that same list.
     */
    public void setCurrencies(List<String> currencies) {
        this.currencies = currencies;
    }

    public  List<String> getCurrencies(){
        return this.currencies;
    }

    /**
     * Kept as a String; null means multi-currency was never set.
     */
    public void setIsMultiCurrency(String isMultiCurrency) {
        this.isMultiCurrency = isMultiCurrency;
    }

    public String getIsMultiCurrency() {
        return isMultiCurrency;
    }

    /**
     * The setter's parameter appsList is stored in this field unchanged.
     */
    public Map<String, String> getEnabledAppsFromBusinessSettingsData() {
        return enabledAppsFromBusinessSettingsData;
    }

    public void setEnabledAppsFromBusinessSettingsData(Map<String, String> appsList) {
        this.enabledAppsFromBusinessSettingsData = appsList;
    }

    /**
     * Reads isSymbolEnable, which setSymbolEnable writes from its parameter named
     * translationEnable.
     */
    public boolean isSymbolEnable() {
        return isSymbolEnable;
    }

    public void setSymbolEnable(boolean translationEnable) {
        isSymbolEnable = translationEnable;
    }

    /**
     * Returns a String despite the is prefix, so it cannot be used directly as a condition, and
     * null means it was never set.
     */
    public String isEsignEnabled() {
        return isEsignEnabled;
    }

    public void setEsignEnabled(String esignEnabled) {
        isEsignEnabled = esignEnabled;
    }

    public void setWebViewForAdvancedFormula(Context context){
    }

    public TouchyWebView getWebViewForAdvancedFormula(){
        return webView;
    }

    /**
     * Stores the map and its list values as given.
     */
    public void setPlanAppMap(Map<String, List<String>> planAppMap) {
        this.planAppMap = planAppMap;
    }

    public Map<String, List<String>> getPlanAppMap() {
        return planAppMap;
    }

    /**
     * Null until setGmapIntegration runs; the field is gMapIntegration, with a lower-case g and
     * upper-case M, unlike the accessor names.
     */
    public GMapIntegration getGmapIntegration() {
        return gMapIntegration;
    }

    public void setGmapIntegration(GMapIntegration gmapIntegration) {
        this.gMapIntegration = gmapIntegration;
    }

    /**
     * Stores the flag read by isRendered, which starts true on a new instance.
     */
    public void setIsRendered(boolean isRendered) {
        this.isRendered = isRendered;
    }

    public boolean isRendered() {
        return isRendered;
    }

    /**
     * Stores markStatus in isCnameStatusUpdated; getCnameStatus returns false on a new instance.
     */
    public void setCnameStatus(boolean markStatus){
        this.isCnameStatusUpdated = markStatus;
    }

    public boolean getCnameStatus(){
        return isCnameStatusUpdated;
    }
}
