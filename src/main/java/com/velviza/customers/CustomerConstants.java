package com.velviza.customers;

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

/**
 * <p>
 * CustomerConstants is a singleton class used to hold the customers app configuration values
 * which are reused across the app.
 * </p>
 *
 */
public class CustomerConstants implements HomeViewsObject {

    /**
     * The single shared instance. Because the field has the same name as the class, the simple
     * name in the static methods below means this field.
     */
    private static CustomerConstants CustomerConstants;
    /** List to access app360ObjectDrop down values.**/
    private List<DropDown> app360Objects;
    /**to hold the 360 Object.*/
    private String default360ObjectId;
    /** to hold a value true if the user has manage privileges otherwise false. */
    private boolean hasManagePrivilege;
    /** to hold a value true if the user has access privileges otherwise false. */
    private boolean hasAccessPrivilege;
    /**To hold the value of Customers HomeVies List.*/
    private List<String> customerHomeViews;
    private List<DropDown> sharedViews;
    private List<DropDown> myViews;
    private JSONArray quickLinks;
    private JSONArray collaborationArray;
    private List<String> collaborationOptions;
    private Map<String, String> collaborationOptionsMap;
    private List<DropDown> customerTagsList;
    /**
     * Holds the flag to indicate whether the list search layout is updated or not.
     **/
    private boolean isLstSrchLayoutUpdated = false;
    /**
     * Holds the flag to indicate whether the home search layout is updated or not.
     **/
    private boolean isHmeSrchLayoutUpdated = false;
    /**
     * Holds the flag to indicate whether the view layout is updated or not.
     **/
    private boolean isViewLayoutUpdated = false;

    /**
     * Holds the flag to indicate whether the home page is updated or not.
     **/
    private boolean isHomePageUpdated = false;
    /**to hold the value, whether the customer config is modified or not.*/
    private boolean isConfigModified = false;
    /**to hold the configuration revision of customers app.*/
    private long custConfigRev = 0;
    /** Used to store the default home page. */
    private String defaultHomePage = null;
    /** Used to store the default menu id. */
    private String defaultMenuId = null;
    /** Used to store the customer view settings*/
    private JSONArray viewSettingsArray = null;
    /**Used to store the customers app name*/
    private String appName = "Customers";
    /**
     * Null until setCustomViews is called. getCustomViews returns it as is.
     */
    private List<DropDown> customViews = null;
    private List<DropDown> slasList;
    private List<DropDown> slasEnabled;
    private List<DropDown> categoriesList;
    private List<DropDown> categoriesEnabled;
    private List<DropDown> paymentTermList;
    private List<DropDown> paymentTermEnabled;
    private List<DropDown> emailTemplates;
    /**
     * Both address type lists start as null and stay null until their setters run.
     */
    private List<DropDown> addressTypeEnabled = null;
    private List<DropDown> addressTypeList = null;
    private List<DropDown> statusEnabled;
    /**
     * Null until setCurrencies is called.
     */
    private List<DropDown> currencies = null;
    private String autoGenerate;
    /**
     * Held by the singleton, so it stays reachable until replaced through setCallBack or dropped
     * by clearInstance.
     */
    private OnAddNewSearchSelectObjects callBack = null;
    private JSONArray conversions;
    private List<Section> sectionsFromWebLayout;
    /**
     * Only set through setContext. The resource-based hint methods depend on it.
     */
    private Context context;
    /**
     * Null until setPrivilegeInfo is called.
     */
    private Bundle privilegeInfo;
    private Map<String, JSONObject> privilegeMap;
    private JSONArray privilegeSetting;
    private List<DropDown> teamList;
    private String customerNumberIsMandatory;
    private String territoryType;
    private String isHashTagEnable;
    private Map<String, String> mobileViews;
    private Map<String, String> viewSettingMap;
    private Map<String, JSONObject> attributeMap;
    /**
     * Defaults used until setSingularAppName or setPluralAppName replace them.
     */
    private String singularAppName = "Customer";
    private String pluralAppName = "Customers";
	private Map<String, JSONObject> associateMap;
    private Map<String, String> convertMap;
    private Map<String, List<JSONObject>> mappingData;
    private String conversionType;
    private boolean isContactConvert;
    private JSONObject contactMapObject;
    private JSONObject contactSectionMap;
    private String conversionCode;
    /**
     * Despite the flag-like name, this holds a map. It is set by setMultipleConversionMap and read
     * by getMultipleConversionMap.
     */
    private Map<String, String> isMultipleConversion;
    /**
     * Read back only through getPdfTemplatesList.
     */
    private List<DropDown> pdfTempaltesList;
	private List<DropDown> sortRangeDropDownList;
	private String defaultPdfTemplate;
    private List<String> convertToObjectId;
    private String isDuplicationRulesEnabled;
    private String duplicationRule;
    /**
     * Private constructor.
     */
    private CustomerConstants() {

    }
	
    /**
     * Returns the shared instance. It is created with the default field values on the first call,
     * and again on the first call after clearInstance.
     */
    public static CustomerConstants getCustomerConstantsInstance() {
        if (CustomerConstants == null) {
            CustomerConstants = new CustomerConstants();
        }
        return CustomerConstants;

    }
	
    /**
     * Drops the shared instance and everything cached in it. The next getCustomerConstantsInstance
     * call builds a fresh one, so flags are false, the revision is 0, app names are back to their
     * defaults and every list is null until set again.
     */
    public static void clearInstance() {
        CustomerConstants = null;
    }

    /**
     * Package-private. Returns the value exactly as it was set, as a string rather than a boolean;
     * null until set.
     */
    String getCustomerNumberIsMandatory() {
        return customerNumberIsMandatory;
    }

    public void setCustomerNumberIsMandatory(String isMandatory) {
        customerNumberIsMandatory = isMandatory;
    }
	
	public String getAutoGenerate(){
        return autoGenerate;
    }

    public void setAutoGenerate(String value){
        autoGenerate = value;
    }

    public List<DropDown> getSlasList() {
        return slasList;
    }

    /**
     * Stores the caller's list itself, not a copy. The setters in this class all keep the
     * reference they are given, so later changes to a passed list or map show up through the
     * matching getter.
     */
    public void setSlasList(List<DropDown> slasList) {
        this.slasList = slasList;
    }

    public List<DropDown> getCategoriesList() {
        return categoriesList;
    }

    /**
     * Package-private; null until setSlasEnabled is called.
     */
    List<DropDown> getSlasEnabled() {
        return slasEnabled;
    }
	
    public void setSlasEnabled(List<DropDown> slasEnabled) {
        this.slasEnabled = slasEnabled;
    }

    public void setCategoriesList(List<DropDown> categoriesList) {
        this.categoriesList = categoriesList;
    }

    /**
     * The enabled list is the one exposed through HomeViewsObject. getCategoriesList is a
     * separate, non-overriding getter.
     */
    @Override
    public List<DropDown> getCategoriesEnabled() {
        return categoriesEnabled;
    }

    public void setCategoriesEnabled(List<DropDown> categoriesEnabled) {
        this.categoriesEnabled = categoriesEnabled;
    }

    public List<DropDown> getPaymentTermList() {
        return paymentTermList;
    }

    public void setPaymentTermList(List<DropDown> paymentTermList) {
        this.paymentTermList = paymentTermList;
    }

    /**
     * To get the Customer Payment Term Enabled Value
     *
     * @return the Customer Payment Term Enabled value
     */
    public List<DropDown> getPaymentTermEnabled() {
        return paymentTermEnabled;
    }

    /**
     * <p>
     * for setting the Customer Payment Term Enabled Value
     * </p>
     *
     * @param paymentTermEnabled the Customer Payment Term Enabled Value.
     */
    public void setPaymentTermEnabled(List<DropDown> paymentTermEnabled) {
        this.paymentTermEnabled = paymentTermEnabled;
    }

    public OnAddNewSearchSelectObjects getCallBack() {
        return callBack;
    }

    public void setCallBack(OnAddNewSearchSelectObjects callBack) {
        this.callBack = callBack;
    }

    /**
     * To get the Address Type Enabled Value.
     *
     * @return the addressTypeEnabled value.
     */
    public List<DropDown> getAddressTypeEnabled() {
        return addressTypeEnabled;
    }

    /**
     * for setting the Address Type Enabled Value.
     *
     * @param addressTypeEnabled the addressTypeEnabled to set
     */
    public void setAddressTypeEnabled(List<DropDown> addressTypeEnabled) {
        this.addressTypeEnabled = addressTypeEnabled;
    }

    /**
     * To get the Address Type list Value.
     *
     * @return the addressType list value.
     */
    public List<DropDown> getAddressTypeList() {
        return addressTypeList;
    }

    /**
     * for setting the Address Type list Value
     *
     * @param addressTypeList the addressTypeList to set
     */
    public void setAddressTypeList(List<DropDown> addressTypeList) {
        this.addressTypeList = addressTypeList;
    }

    /**
     * To get the Has Manage Privilege value.
     *
     * @return the hasManagePrivilege value.
     */
    @Override
    public boolean isHasManagePrivilege() {
        return hasManagePrivilege;
    }

    /**
     * for setting the Manage privilege Value
     *
     * @param hasManagePrivilege the hasManagePrivilege to set
     */
    public void setHasManagePrivilege(boolean hasManagePrivilege) {
        this.hasManagePrivilege = hasManagePrivilege;
    }

    /**
     * To get the Has Access Privilege Value.
     *
     * @return the hasAccessPrivilege value.
     */
    public boolean isHasAccessPrivilege() {
        return hasAccessPrivilege;
    }

    /**
     * for setting the Access Privilegs
     *
     * @param hasAccessPrivilege the hasAccessPrivilege to set
     */
    public void setHasAccessPrivilege(boolean hasAccessPrivilege) {
        this.hasAccessPrivilege = hasAccessPrivilege;
    }

    @Override
    public List<DropDown> getSharedViews() {
        return sharedViews;
    }

    /**
     * @return customer tags.
     */
    List<DropDown> getCustomerTagsList() {
        return customerTagsList;
    }

    @Override
    public void setLabelsList(List<DropDown> customerTagsList) {
        this.customerTagsList = customerTagsList;
    }

    @Override
    public void setSectionsFromWebLayout(List<Section> sectionsFromWebLayout) {
        this.sectionsFromWebLayout = sectionsFromWebLayout;
    }

    @Override
    public List<Section> getSectionsFromWebLayout() {
        return sectionsFromWebLayout;
    }

    /**
     * @return email templates.
     */
    public List<DropDown> getEmailTemplates() {
        return emailTemplates;
    }

    public void setEmailTemplates(List<DropDown> emailTemplates) {
        this.emailTemplates = emailTemplates;
    }

    /**
     * @return app360ObjectValue.
     */
    public String getDefault360Object() {
        return default360ObjectId;
    }

    /**
     * @param app360Value app360ObjectId Value.
     */
    public void setDefault360Object(String app360Value) {
        default360ObjectId = app360Value;
    }

    /**
     * @return getting 360 Objects
     */

    public List<DropDown> get360Objects() {
        return app360Objects;
    }

    /**
     * @param objectsList setting 360 Object List
     */
    public void set360Objects(List<DropDown> objectsList) {
        app360Objects = objectsList;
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

    /**
     * @param isLstSrchLayoutUpdated flag Value.
     */
    public void setLstSrchLayoutUpdated(boolean isLstSrchLayoutUpdated) {
        this.isLstSrchLayoutUpdated = isLstSrchLayoutUpdated;
    }

    /**
     * @return flag value to indicate home search layout is updated..
     */
    public boolean isHmeSrchLayoutUpdated() {
        return isHmeSrchLayoutUpdated;
    }

    /**
     * @param isHmeSrchLayoutUpdated Value.
     */
    public void setHmeSrchLayoutUpdated(boolean isHmeSrchLayoutUpdated) {
        this.isHmeSrchLayoutUpdated = isHmeSrchLayoutUpdated;
    }

    /**
     * @return flag value to indicate list view layout is updated..
     */
    public boolean isViewLayoutUpdated() {
        return isViewLayoutUpdated;
    }

    /**
     * @param isViewLayoutUpdated flag Value.
     */
    public void setViewLayoutUpdated(boolean isViewLayoutUpdated) {
        this.isViewLayoutUpdated = isViewLayoutUpdated;
    }

    /**
     * @return the value of custConfigRev i.e, the revision of customers configuration.
     */
    long getCustConfigRev() {
        return custConfigRev;
    }

    /**
     * @param custConfigRev customers configuration revision value
     */
    public void setCustConfigRev(long custConfigRev) {
        this.custConfigRev = custConfigRev;
    }

    /**
     * @return isHomePageUpdated flag value.
     */
    public boolean isHomePageUpdated() {
        return isHomePageUpdated;
    }

    /**
     * @param isHomePageUpdated flag Value.
     */
    public void setHomePageUpdated(boolean isHomePageUpdated) {
        this.isHomePageUpdated = isHomePageUpdated;
    }
    /**
     * @return default home page value.
     */
    public String getDefaultHomePage() {
        return defaultHomePage;
    }

    /**
     * @param defaultHomePage the default home page value to set.
     */
    public void setDefaultHomePage(String defaultHomePage) {
        this.defaultHomePage = defaultHomePage;
    }

	/**
     * get the default menu id of the view.
     * @return viewId.
     */
    public String getDefaultMenuId() {
        return defaultMenuId;
    }
	
    /**
     * to set the default menu id of the view.
     */
    public void setDefaultMenuId(String defaultMenuId) {
        this.defaultMenuId = defaultMenuId;
    }

    /**
     * @return viewSettingsArray returns the list of view settings.
     */
    public JSONArray getViewSettingsArray() {
        return viewSettingsArray;
    }

    /**
     * @param viewSettingsArray the viewSettingsArray to set
     */
    public void setViewSettingsArray(JSONArray viewSettingsArray) {
        this.viewSettingsArray = viewSettingsArray;
    }

    /**
     * To get the conversion Array.
     *
     * @return conversionArray
     */
    public JSONArray getConversions() {
        return conversions;
    }

    /**
     * To set conversion Array.
     */
    public void setConversions(JSONArray conversions) {
        this.conversions = conversions;
    }

    /**
     * @return collaboration options journey list.
     */
    @Override
    public List<String> getCollaborationOptions() {
        return collaborationOptions;
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return collaborationOptionsMap;
    }

    public void setCollaborationOptions(List<String> collaborationOptionsList) {
        collaborationOptions = collaborationOptionsList;
    }

    public void setCollaborationOptionsMap(Map<String, String> collaborationOptionsMap) {
        this.collaborationOptionsMap = collaborationOptionsMap;
    }

    /**
     * @return returns a flag value to indicate the configuration is modified or not.
     */
    public boolean isConfigModified() {
        return isConfigModified;
    }

    /**
     * @param isConfigModified value which indicates the configuration is modified or not.
     */
    public void setConfigModified(boolean isConfigModified) {
        this.isConfigModified = isConfigModified;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public String getSearchTextHint() {
        return context.getResources().getString(R.string.search_customers);
    }

    @Override
    public String getSearchTextResultHint() {
        // The two resource strings are joined by a single space.
        return context.getResources().getString(R.string.customers_string) + " "
                + context.getResources().getString(R.string.search_results);
    }

    @Override
    public String getNewObjectHint() {
        return context.getResources().getString(R.string.new_customer);
    }

    @Override
    public String getCreateFragmentTagName() {
        return context.getResources().getString(R.string.create_customer);
    }

    @Override
    public Fragment getCreateFragment() {
        // Builds a new fragment on every call. Callers get a distinct instance each time.
        return new CustomerCreate();
    }

    @Override
    public int getNoDataIcon() {
        return 0;
    }

    @Override
    public List<DropDown> getDashBoardList() {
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
    public List<DropDown> getSalesStagesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getTypeEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getPrioritiesEnabled() {
        return null;
    }

    @Override
    public String getUpdatedWebLayout(Context context) {
        return VelvizaGlobalConfigData.customerConfigData.getCustomerWebLayout(context);
    }

    public void setStatusEnabled(List<DropDown> statusEnabled) {
        this.statusEnabled = statusEnabled;
    }

    @Override
    public List<DropDown> getStatusesEnabled() {
        return statusEnabled;
    }

    public Bundle getPrivilegeInfo() {
        return privilegeInfo;
    }

    public void setPrivilegeInfo(Bundle info) {
        privilegeInfo = info;
    }

    @Override
    public List<DropDown> getTags() {
        return customerTagsList;
    }

    public List<String> getCustomerHomeViews() {
        return customerHomeViews;
    }

    public void setCustomerHomeViews(List<String> customerHomeViews) {
        this.customerHomeViews = customerHomeViews;
    }

    public void setQuickLinks(JSONArray quickLinks) {
        this.quickLinks = quickLinks;
    }

    @Override
    public JSONArray getQuickLinks() {
        return quickLinks;
    }

    @Override
    public String getObjectRefIdKey() {
        return "customerId";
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

    @Override
    public List<DropDown> getTeamList() {
        return teamList;
    }

    public void setTeamList(List<DropDown> teamList) {
        this.teamList = teamList;
    }

	public String getTerritoryType() {
        return territoryType;
    }

    public void setTerritoryType(String territoryType) {
        this.territoryType = territoryType;
    }

    public String getIsHashTagEnable() {
        return isHashTagEnable;
    }

    public void setHashTagEnable(String isHashTag) {
        this.isHashTagEnable = isHashTag;
    }

    /**
     * Package-private; null until setMobileViews is called.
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

    public void setDuplicationRulesEnabled(String rulesEnabled) {
        isDuplicationRulesEnabled = rulesEnabled;
    }

    /**
     * Package-private. The value is kept as the string it was set with.
     */
    String getDuplicationRulesEnabled() {
        return isDuplicationRulesEnabled;
    }

    public void setDuplicationRule(String rule) {
        duplicationRule = rule;
    }

    String getDuplicationRule() {
        return duplicationRule;
    }

    public List<DropDown> getCurrencies() {
        return currencies;
    }

    public void setCurrencies(List<DropDown> currencies) {
        this.currencies = currencies;
    }

    public Map<String, JSONObject> getAttributeMap() {
        return attributeMap;
    }

    public void setAttributeMap(Map<String, JSONObject> attributeMap) {
        this.attributeMap = attributeMap;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

	public void setPluralAppName(String pluralAppName) {
        this.pluralAppName = pluralAppName;
    }

    public String getPluralAppName() {
        return pluralAppName;
    }

    public void setSingularAppName(String singularAppName) {
        this.singularAppName = singularAppName;
    }

    public String getSingularAppName() {
        return singularAppName;
    }

    public void setAssociateMap(Map<String, JSONObject> associateMap) {
        this.associateMap = associateMap;
    }

	public Map<String, JSONObject> getAssociateMap() {
        return associateMap;
    }

    public Map<String, JSONObject> getPrivilegeMap() {
        return privilegeMap;
    }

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

    public void setConversionType(String conversionType) {
        this.conversionType = conversionType;
    }

    public String getConversionType() {
        return conversionType;
    }

    public boolean isContactConvert() {
        return isContactConvert;
    }

    public void setContactConvert(boolean isContactConvert) {
        this.isContactConvert = isContactConvert;
    }

    public JSONObject getContactMapObject() {
        return contactMapObject;
    }

    public void setContactMapObject(JSONObject contactMapObject) {
        this.contactMapObject = contactMapObject;
    }

    public void setContactSectionMap(JSONObject contactSectionMap) {
        this.contactSectionMap = contactSectionMap;
    }

    public JSONObject getContactSectionMap() {
        return contactSectionMap;
    }

    public void setConversionCode(String conversionCode) {
        this.conversionCode = conversionCode;
    }

    public String getConversionCode() {
        return conversionCode;
    }

    /**
     * Stored in the isMultipleConversion field.
     */
    public void setMultipleConversionMap(Map<String, String> conversionMap) {
        this.isMultipleConversion = conversionMap;
    }

    public Map<String, String> getMultipleConversionMap() {
        return isMultipleConversion;
    }

    /**
     * The list is kept as the PDF templates list whatever the parameter name says.
     */
    public void setPdfTemplatesList(List<DropDown> invoiceTemplatesList) {
        this.pdfTempaltesList = invoiceTemplatesList;
    }

    public List<DropDown> getPdfTemplatesList() {
        return pdfTempaltesList;
    }

	public void setSortRangeList(List<DropDown> sortRangeList) {
         this.sortRangeDropDownList = sortRangeList;
        }

     public List<DropDown> getSortRangeList() {
            return sortRangeDropDownList;
        }

    /**
     * Package-private; null until setDefaultPdfTemplate is called.
     */
    String getDefaultPdfTemplate(){
        return defaultPdfTemplate;
    }

	public void setDefaultPdfTemplate(String defaultTemplate) {
        this.defaultPdfTemplate = defaultTemplate;
    }

    /**
     * getConvertToObjectIds returns this same list.
     */
    public void setConvertToObjectId(List<String> objectIds) {
        this.convertToObjectId = objectIds;
    }

    public List<String> getConvertToObjectIds() {
        return convertToObjectId;
    }
}
