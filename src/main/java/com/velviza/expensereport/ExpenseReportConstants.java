package com.velviza.expensereport;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.interfaces.HomeViewsObject;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ExpenseReportConstants class is used to initialize the expense report objects like myview, sharedview, status enabled,
 *  status list, category list, department name, department id,
 *  manager name, isApprovalEnabled etc
 */
public class ExpenseReportConstants implements HomeViewsObject {
    /**
     * Single shared instance, created on the first call to getExpenseReportConstantsInstance.
     * Because it is static, values set here stay visible to every ExpenseReportHelper and every
     * other caller until a setter replaces them or the process ends.
     */
    private static ExpenseReportConstants expenseReportConstants;
    /**
     * Set through setContext. getSearchTextHint, getNewObjectHint and getCreateFragmentTagName
     * read string resources through it, so setContext must be called first or those methods throw
     * a NullPointerException.
     */
    private Context context;
    private List<DropDown> sharedViews;
    private List<DropDown> myViews;
    private List<DropDown> labelsList;
    /**
     * There are two separate status lists. This enabled list is returned by getStatusesEnabled,
     * and expenseReportStatusesList below is returned by getExpenseReportStatusesList. Setting one
     * does not fill the other.
     */
    private List<DropDown> expenseReportStatusesListEnabled;
    private List<DropDown> expenseReportStatusesList;
    private List<DropDown> departmentsEnabledList;
    private List<DropDown> expenseCategoriesListEnabled;
    private List<Section> sectionsFromWebLayout;
    private List<String> collaborationOptions;
    private Map<String, String> collaborationOptionsMap;
    private boolean hasManagePrivilege;
    private JSONArray quickLinks;
    private JSONArray collaborationArray;
    private List<String> expenseHomeViews;
    private String defaultHomePage;
    private String defaultMenuId;
    private Bundle privilegeInfo;
    private String autoGenerate;
    private List<DropDown> emailTemplates;
    private JSONArray viewSecuritySettings = null;
    private List<DropDown> addressTypeEnabled;
    private List<DropDown> addressTypeList;
    private List<String> currencies = null;
    private String managerName;
    private String departmentName;
    private String departmentId;
    /**
     * The approval, multi-currency and hashtag flags are kept as strings exactly as given to their
     * setters. Nothing in this class parses or checks them.
     */
    private String isApprovalEnabled;
    private String isMultiCurrency;
    private List<DropDown> currencyConversionsList;
    private List<DropDown> attendeeTypeListEnabled;
    private String isHashTagEnable;
    private Map<String, JSONObject> privilegeMap;
    private Map<String, String> convertMap;
    private Map<String, JSONObject> attributeMap;
    private Map<String,List<JSONObject>> mappingData;
    private List<DropDown> app360Objects = null;
    private String default360ObjectId ;
    private Map<String,JSONObject> associateMap;
    private String  conversionType;
    private String conversionCode;
    private JSONArray conversions;
    private List<String> convertToObjectId;
    private Map<String, String> viewSettingMap;
    private Map<String, String> mobileViews;
    private Map<String, Long> toObjectId;
    private Map<String, String> isMultipleConversion;
    /**
     * Display names start with the defaults set in the constructor and change only through their
     * setters.
     */
    private String appName;
    private String singularAppName;
    private String pluralAppName;
    /**
     * Config revision. It starts at 0 and changes only through setExpenseReportConfigRev.
     */
    private long expenseConfigRev;

    /**
     * Private, so getExpenseReportConstantsInstance is the only way to get an instance. Most
     * lists, maps, JSON arrays and strings start as null, the revision as 0 and manage privilege
     * as false. Each getter therefore returns null until its setter has been called.
     */
    private ExpenseReportConstants(){
        expenseConfigRev = 0;
        privilegeInfo = null;
        emailTemplates = null;
        attendeeTypeListEnabled = null;
        labelsList = null;
        expenseReportStatusesListEnabled   =   null;
        viewSecuritySettings = null;
        hasManagePrivilege = false;
        sharedViews = null;
        myViews = null;
        defaultHomePage = null;
        addressTypeEnabled = null;
        addressTypeList = null;
        currencies = null;
        privilegeMap = null;
        attributeMap = null;
        convertMap = null;
        mappingData = null;
        associateMap = null;
        conversions = null;
        app360Objects = null;
        // Default display names, kept until setAppName, setSingularAppName or setPluralAppName
        // replace them. ExpenseReportHelper returns its own fixed names and does not read these
        // fields.
        appName = "Expense Reports";
        singularAppName = "expense report";
        pluralAppName= "Expense Reports";

    }

    public  JSONArray getConversions() {
        return conversions;
    }

    public  void setConversions(JSONArray conversions) {
        this.conversions = conversions;
    }

    /**
     * Implements singleton design pattern to fetch an existing expense report information.
     */
    public static ExpenseReportConstants getExpenseReportConstantsInstance() {
        // Lazy creation: only the first call builds the instance. Later calls return the same
        // object, carrying whatever state the setters have left in it.
        if (expenseReportConstants == null) {
            expenseReportConstants = new ExpenseReportConstants();
        }
        return expenseReportConstants;
    }

    /**
     * This method is to set the expense reports myview list obtained from the server.
     */
    public void setMyViews(List<DropDown> myViews) {
        // Stores the caller's list object itself, so later changes to that list show through
        // getMyViews. The other setters in this class store their arguments the same way.
        this.myViews = myViews;
    }

    /**
     * This method is to set the expense reports shared views list obtained from the server.
     */
    public void setSharedViews(List<DropDown> sharedViews) {
        this.sharedViews = sharedViews;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns the expenses list myview which is obtained from server.
     *
     * @return expenses list of myview info in a form of Dropdown.
     */
    @Override
    public List<DropDown> getMyViews() {
        return myViews;
    }

    /**
     * Returns the expenses list shared view which is obtained from server.
     *
     * @return expenses list of shared view info in a form of Dropdown.
     */
    @Override
    public List<DropDown> getSharedViews() {
        return sharedViews;
    }

    /**
     * This method will return the expense report statuses enabled list.
     */
    @Override
    public List<DropDown> getStatusesEnabled() {
        // Returns the list filled by setExpenseReportStatusesListEnabled. It is not the full list
        // from getExpenseReportStatusesList.
        return expenseReportStatusesListEnabled;
    }

    public void setExpenseReportStatusesListEnabled(List<DropDown> expenseReportStatusesListEnabled) {
        this.expenseReportStatusesListEnabled = expenseReportStatusesListEnabled;
    }

    public Bundle getPrivilegeInfo() {
        return privilegeInfo;
    }

    public void setPrivilegeInfo(Bundle privilegeInfo) {
        this.privilegeInfo = privilegeInfo;
    }

    /**
     * This method will returns the tags list.
     */
    @Override
    public List<DropDown> getTags() {
        return labelsList;
    }

    /**
     *This method will set the tags list.
     */
    @Override
    public void setLabelsList(List<DropDown> labelsList) {
        // Read back through getTags, which returns this same list.
        this.labelsList = labelsList;
    }

    /**
     * This method will set the web layout section data.
     */
    @Override
    public void setSectionsFromWebLayout(List<Section> sections) {
       this.sectionsFromWebLayout = sections;
    }

    /**
     * This method will return the web layout section data.
     */
    @Override
    public List<Section> getSectionsFromWebLayout() {
        return sectionsFromWebLayout;
    }

    /**
     * This method will return the collaboration options which will be used to filter the users in associate dialog fragment.
     */
    @Override
    public List<String> getCollaborationOptions() {
        return collaborationOptions;
    }

    /**
     * This method will return the collaboration options map which will be used to filter the users in associate dialog fragment.
     */
    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return collaborationOptionsMap;
    }

    /**
     * This method will set the collaboration options.
     */
    public void setCollaborationOptions(List<String> collaborationOptions) {
        this.collaborationOptions = collaborationOptions;
    }

    /**
     * This method will set the collaboration options map.
     */
    public void setCollaborationOptionsMap(Map<String,String> collaborationOptionsMap) {
        this.collaborationOptionsMap = collaborationOptionsMap;
    }

    /**
     * This method will return the instructional text to the app given search box
     */
    @Override
    public String getSearchTextHint() {
        // Depends on the context given to setContext.
        return context.getResources().getString(R.string.search_expense_report);
    }

    /**
     * This method will return the instructional text to the app given search box during search
     */
    @Override
    public String getSearchTextResultHint() {
        // No separate hint is given during a search, so callers receive null.
        return null;
    }

    /**
     * This meethod is to return the hint text for the add icon.
     */
    @Override
    public String getNewObjectHint() {
        return context.getResources().getString(R.string.new_expense_report);
    }

    /**
     * This method will return the tag name of the create fragment.
     */
    @Override
    public String getCreateFragmentTagName() {
        return context.getResources().getString(R.string.create_expense_report);
    }

    /**
     * This method will return the special icon to show when there is no search result
     */
    @Override
    public int getNoDataIcon() {
        // 0 is not a valid Android resource id, so no special icon is supplied.
        return 0;
    }

    /**
     * This method will return the object refid key.
     */
    @Override
    public String getObjectRefIdKey() {
        // Key under which an expense report's reference id is read.
        // ExpenseReportHelper.getObjectRefIdKey uses the same "id" key, so keep the two in step.
        return "id";
    }

    /**
     * This method will return the privilege map related to jointable.
     */
    public Map<String, JSONObject> getPrivilegeMap() {
        return privilegeMap;
    }

    /**
     * This method will return whether the user has manage privilege or not.
     */
    @Override
    public boolean isHasManagePrivilege() {
        return hasManagePrivilege;
    }

    /**
     * This method will set whether the user has manage privilege or not.
     */
    public void setHasManagePrivilege(boolean hasManagePrivilege) {
        this.hasManagePrivilege = hasManagePrivilege;
    }

    /**
     * This method will returns the Expense create fragment
     */
    @Override
    public Fragment getCreateFragment() {
        // A new fragment is built on every call. No instance is kept or reused.
        return new ExpenseReportCreate();
    }

    /**
     * This method is to set the quick links data.
     */
    public void setQuickLinks(JSONArray quickLinks) {
        this.quickLinks = quickLinks;
    }

    /**
     * This method will return the quick links json array data.
     */
    @Override
    public JSONArray getQuickLinks() {
        return quickLinks;
    }

    /**
     * This method will set the collaboration array which contains email data, attachments data etc..
     */
    public void setCollaborationArray(JSONArray collaborationArray) {
        this.collaborationArray = collaborationArray;
    }

    /**
     * This method will return the coolaboration array data.
     */
    @Override
    public JSONArray getCollaborationArray() {
        return collaborationArray;
    }

    /**
     *  Privilege settings are not kept for expense reports.
     */
    @Override
    public JSONArray getPrivilegeSetting() {
        return null;
    }

    /**
     *  This method will return the expense revision.
     */
    long getExpenseReportConfigRev() {
        // Package-private. It is read by ExpenseReportHelper.getConfigRevision and returns 0 until
        // a revision is set.
        return expenseConfigRev;
    }

    /**
     * This method is to set the expense reports config data revision.
     */
    public void setExpenseReportConfigRev(long expenseConfigRev) {
        this.expenseConfigRev = expenseConfigRev;
    }

    /**
     * This method will return the home page views list.
     */
    public List<String> getExpenseHomeViews() {
        return expenseHomeViews;
    }

    /**
     * This method will set the expense home page views list.
     */
    public void setExpenseHomeViews(List<String> expenseHomeViews) {
        this.expenseHomeViews = expenseHomeViews;
    }

    /**
     * This method will return the expense view security settings.
     */
    public JSONArray getViewSecuritySettings() {
        return viewSecuritySettings;
    }

    /**
     * This method is to set the expense home page view security settings which
     * contains the data about whether the expense is having the manage privilege or not.
     */
    public void setViewSecuritySettings(JSONArray pViewSecuritySettings) {
        viewSecuritySettings = pViewSecuritySettings;
    }

    /**
     * This method will return the default home page.
     */
    public String getDefaultHomePage() {
        return defaultHomePage;
    }

    /**
     * This method will set the default home page.
     */
    public void setDefaultHomePage(String defaultHomePage) {
        this.defaultHomePage = defaultHomePage;
    }

    /**
     * This method will return the default menu item which will be highlighted in menu drawer.
     */
    public String getDefaultMenuId() {
        return defaultMenuId;
    }

    /**
     * This method is to set the default menu item which will be highlighted in menu drawer.
     */
    public void setDefaultMenuId(String defaultMenuId) {
        this.defaultMenuId = defaultMenuId;
    }

    /**
     * This method will return the expense report statuses list.
     */
    List<DropDown> getExpenseReportStatusesList() {
        // Package-private. It is read through ExpenseReportHelper.getStatusList.
        return expenseReportStatusesList;
    }

    /**
     * This method is to set the expense reports statuses list.
     */
    public void setExpenseReportStatusesList(List<DropDown> expenseReportStatusesList) {
        this.expenseReportStatusesList = expenseReportStatusesList;
    }

    /**
     * This method will return the expense categories enabled list.
     */
    public List<DropDown> getExpenseCategoriesListEnabled() {
        return expenseCategoriesListEnabled;
    }

    /**
     * This method is to set the categories enabled for the object from app setting page.
     */
    public void setCategoriesEnabled(List<DropDown> expenseCategoriesListEnabled) {
        // Stores into expenseCategoriesListEnabled, which is read back only through
        // getExpenseCategoriesListEnabled. The interface method getCategoriesEnabled below returns
        // null and never sees this list.
        this.expenseCategoriesListEnabled = expenseCategoriesListEnabled;
    }

    /**
     * This method will return the expense departments enabled list.
     */
    List<DropDown> getDepartmentsEnabledList() {
        return departmentsEnabledList;
    }

    /**
     * This method is to set the departments enabled for the object from app setting page.
     */
    public void setDepartmentsEnabledList(List<DropDown> departmentsEnabledList) {
        this.departmentsEnabledList = departmentsEnabledList;
    }
    /**
     * This method will return the auto generate data.
     */
    public String getAutoGenerate() {
        return autoGenerate;
    }

    /**
     * This method will return the email templates list set in android memory.
     */
    public List<DropDown> getEmailTemplates() {
        return emailTemplates;
    }
    /**
     * This method will set the email templates.
     */
    public void setEmailTemplates(List<DropDown> emailTemplates) {
        this.emailTemplates = emailTemplates;
    }
    /**
     * This method will return the address type enabled for the object from app setting page.
     */
    public List<DropDown> getAddressTypeEnabled() {
        return addressTypeEnabled;
    }

    /**
     * This method is to set the address type enabled for the object from app setting page.
     */

    public void setAddressTypeEnabled(List<DropDown> addressTypeEnabled) {
        this.addressTypeEnabled = addressTypeEnabled;
    }
    /**
     * This method will return the address type list for the object.
     */

    public List<DropDown> getAddressTypeList() {
        return addressTypeList;
    }

    /**
     * This method is to set the address type list for the object.
     */
    public void setAddressTypeList(List<DropDown> addressTypeList) {
        this.addressTypeList = addressTypeList;
    }

    /**
     * This method is to set auto generate.
     */
    public void setAutoGenerate(String pAutoGenerate) {
        autoGenerate = pAutoGenerate;
    }

    /**
     * This method will return currency conversion list.
     */
    List<DropDown> getCurrencyConversionsList() {
        return currencyConversionsList;
    }

    /**
     * This method will be used for setting the currency conversion list.
     */
    public void setCurrencyConversionsList(List<DropDown> currencyConversionsList) {
        this.currencyConversionsList = currencyConversionsList;
    }

    /**
     * This method will return isMultiCurrency enable String.
     */
    public String getIsMultiCurrency() {
        return isMultiCurrency;
    }

    /**
     * This method will be used to set isMultiCurrency String.
     */
    public void setIsMultiCurrency(String pIsMultiCurrency) {
        isMultiCurrency = pIsMultiCurrency;
    }

    /**
     * This method will return currencies list.
     */
    public List<String> getCurrencies() {
        return currencies;
    }

    /**
     * This methos will be used to set currencies list.
     */
    public void setCurrencies(List<String> currencies) {
        this.currencies = currencies;
    }

    /**
     * This method will return the manager name.
     */
    String getManagerName() {
        // The manager, department and approval getters are package-private. They are exposed
        // through the matching public methods on ExpenseReportHelper.
        return managerName;
    }
    /**
     * This method will be used to set the manager name.
     */
    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }
    /**
     * This method will return the department name.
     */
    String getDepartmentName() {
        return departmentName;
    }
    /**
     * This method will be used to set department name.
     */
    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }
    /**
     * This method will return the department id.
     */
    String getDepartmentId() {
        return departmentId;
    }
    /**
     * This method will be used to set department id.
     */
    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    /**
     * This method will return isApprovalEnabled string.
     */
    String getIsApprovalEnabled() {
        return isApprovalEnabled;
    }

    /**
     * This method will be used to set isApprovalEnabled string.
     */

    public void setIsApprovalEnabled(String pIsApprovalEnabled) {
        isApprovalEnabled = pIsApprovalEnabled;
    }

    /**
     * This method will return attendees expense type list.
     */
    List<DropDown> getAttendeeTypeListEnabled() {
        return attendeeTypeListEnabled;
    }

    /**
     * This method will be used to set the attendees expense type list.
     */
    public void setAttendeeTypeListEnabled(List<DropDown> attendeeTypeListEnabled) {
        this.attendeeTypeListEnabled = attendeeTypeListEnabled;
    }

    /**
     * Return whether the Hashtag is enabled or not
     */
    public String getIsHashTagEnable() {
        return isHashTagEnable;
    }

    /**
     * This method will be used to set the HashTag is enabled or not
     */
    public void setHashTagEnable(String pIsHashTagEnable) {
        isHashTagEnable = pIsHashTagEnable;
    }


    /**
     * This method will be used to set the privilege map from web layout.
     */
    public void setPrivilegeMap(Map<String,JSONObject> privilegeMap) {
        this.privilegeMap = privilegeMap;
    }

    /**
     * This method will be used to set the attribute map from web layout.
     */
    public void setAttributeMap(Map<String,JSONObject> attributeMap) {
        this.attributeMap = attributeMap;
    }

    /**
     * This method will be used to return the attribute map from web layout.
     */
    public Map<String, JSONObject> getAttributeMap() {
        return this.attributeMap;
    }

    /**
     * This method will be used to set the convert map from web layout.
     */
    public void setConvertMap(Map<String, String> convertMap) {
        this.convertMap = convertMap;
    }

    /**
     * This method will be used to return the convert map from web layout.
     */
    public Map<String, String> getConvertMap() {
        return this.convertMap;
    }

    /**
     * This method will be used to set the mapping data from app settings.
     */
    public void setMappingData(Map<String, List<JSONObject>> mappingData) {
        this.mappingData = mappingData;
    }

    /**
     * This method will be used to return the mapping data from app settings.
     */
    public Map<String, List<JSONObject>> getMappingData() {
        return this.mappingData;
    }

    /**
     * This method will be used to set the conversion type for configuration details.
     */
    public void  setConversionType(String conversionType){
        this.conversionType =  conversionType;
    }


    /**
     * This method will return the conversion type for configuration details.
     */
    public String getConversionType(){
        return  this.conversionType;
    }

    /**
     * This method will be used to set the conversion code.
     */
    public void setConversionCode(String conversionCode){
        this.conversionCode =  conversionCode;
    }

    /**
     * This method will return the conversion code.
     */
    public String getConversionCode(){
        return this.conversionCode;
    }

    /**
     * This method will be used to set the setAssociateMap.
     */
    public void setAssociateMap(Map<String,JSONObject> associateMap){
        this.associateMap = associateMap;
    }

    /**
     * This method will be used to get the associateMap.
     */
    public Map<String,JSONObject> getAssociateMap(){
        return this.associateMap;
    }

    /**
     * This method will be used to set the multiple conversion map.
     */
    public void setMultipleConversionMap(Map<String,String> isMultipleConversion){
        // The map is kept in the field named isMultipleConversion.
        this.isMultipleConversion = isMultipleConversion;
    }

    /**
     * This method will return the multiple conversion map.
     */
    public Map<String,String> getMultipleConversionMap(){
        return this.isMultipleConversion;
    }

    /**
     * This method will return the default 360 object id.
     */
    public String getDefault360Object() {
        return default360ObjectId;
    }
    /**
     * This method will set the default 360 object id.
     */
    public void setDefault360Object(String pDefault360ObjectId) {
        default360ObjectId = pDefault360ObjectId;
    }

    /**
     * This method will return the 360 objects list.
     */
    public List<DropDown> get360Objects() {
        return app360Objects;
    }
    /**
     * This method is to set the default 360 objects of default menu.
     */
    public void set360Objects(List<DropDown> object360List) {
        app360Objects = object360List;
    }
    /**
     * This method will be used to set the convertTo objectId.
     */
    public  void setConvertToObjectId(List<String> convertToObjectId) {
        // The matching getter is named getConvertToObjectIds, in the plural.
        this.convertToObjectId = convertToObjectId;
    }
    /**
     * This method will be used to get the convertTo ObjectId.
     */
    public List<String> getConvertToObjectIds(){
        return this.convertToObjectId;
    }

    /**
     * This method will be used to set mobile views map.
     */
    public void setMobileViews(Map<String,String> mobileViews){
        this.mobileViews = mobileViews;
    }
    /**
     * This method is used to get mobileviews.
     */
    public Map<String,String> getMobileViews(){
        return this.mobileViews;
    }

    /**
     * This method is to set viewsetting map.
     */
    public void setViewSettingMap(Map<String,String> viewSettingMap) {
        this.viewSettingMap = viewSettingMap;
    }

    /**
     * This method is to get the view setting map which is obtained from app settings.
     */
    public Map<String, String> getViewSettingMap() {
        return viewSettingMap;
    }

    /**
     * This method can be used to set the app name in it.
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * This method will be used to return the app name.
     */
    public String getAppName() {
        return appName;
    }

    /**
     * This method can be used to set the app single name.
     */
    public void setSingularAppName(String singularName) {
        this.singularAppName = singularName;
    }

    /**
     * This method can be used to return the app single name.
     */
    public String getSingularAppName() {
        return singularAppName;
    }

    /**
     * This method can be used to set the app plural name in it.
     */
    public void setPluralAppName(String pluralAppName) {
        this.pluralAppName = pluralAppName;
    }
    /**
     * This method can be used to return the app plural name.
     */
    public String getPluralAppName() {
        return pluralAppName;
    }
    /**
     * Always returns null, even after setCategoriesEnabled. Expense categories are read through
     * getExpenseCategoriesListEnabled instead.
     */
    @Override
    public List<DropDown> getCategoriesEnabled() {
        return null;
    }

    /**
     * This method and the interface methods after it (dashboards, lead ranks and sources,
     * priorities, sales stages, teams, types) hold no expense report data and always return null.
     * Callers must handle a null list.
     */
    @Override
    public List<DropDown> getCustomViews() {
        return null;
    }

    @Override
    public List<DropDown> getDashBoardList() {
        return null;
    }

    /**
     * This method will return the lead rank enabled value
     */
    @Override
    public List<DropDown> getLeadRanksEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getLeadSourcesEnabled() {
        return null;
    }

    /**
     * This method will return the priorties enabled value.
     */
    @Override
    public List<DropDown> getPrioritiesEnabled() {
        return null;
    }

    /**
     * This method will return the sales stages enabled values.
     */
    @Override
    public List<DropDown> getSalesStagesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getTeamList() {
        return null;
    }

    /**
     * This method will return the type enabled value.
     */
    @Override
    public List<DropDown> getTypeEnabled() {
        return null;
    }

    /**
     * This method will return the updated Web Layout string
     */
    @Override
    public String getUpdatedWebLayout(Context context) {
        // Returns null. ExpenseReportHelper.getObjectWebLayout reads the web layout from
        // VelvizaGlobalConfigData instead.
        return null;
    }
}
