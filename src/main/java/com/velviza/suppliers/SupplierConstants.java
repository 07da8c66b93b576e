package com.velviza.suppliers;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.interfaces.HomeViewsObject;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Used to populate and store the supplier configurable details.
 */
public class SupplierConstants implements HomeViewsObject {
	/**
	 * Shared instance, created on the first call to getSupplierConstants and dropped by
	 * clearInstance.
	 */
	private static SupplierConstants supplierConstants = null;
	private List<DropDown> customViews ;
	private List<DropDown> sharedViews = null;
	private List<DropDown> myViews = null;
	private List<DropDown> addressTypeList = null;
	private List<DropDown> addressTypeEnabled = null;
	private List<DropDown> emailTemplates= null;
	private List<DropDown> paymentTermList;
	private List<DropDown> paymentTermEnabled;
	private List<DropDown> paymentMethodsList;
	private JSONArray viewSecuritySettings = null;
	private String defaultHomePage = null;
	private List<String> collaborationOptions;
	private Map<String, String> collaborationOptionsMap;
	/**
	 * Stays false until setHasManagePrivilege is called, so a fresh instance reports no manage
	 * privilege.
	 */
	private boolean hasManagePrivilege = false;
	private long supplierConfigRev = 0L;
	/**
	 * These names are defaults used until setAppName, setSingularAppName or setPluralAppName
	 * replace them.
	 */
	private String appName = "Suppliers";
	private String singularAppName = "Supplier";
	private String pluralAppName = "Suppliers";
	private List<String> supplierHomeViews;
	private JSONArray quickLinks;
	private JSONArray collaborationArray;
	private String hashTagEnable;
	private List<DropDown> preferenceList;
	private List<DropDown> categoriesList;
	private List<DropDown> categoriesEnableList;
	private List<Section>  sectionsFromWebLayout; //used to save latest section from web API Layout
	private List<DropDown> currencyList;
	private String defaultMenuId;
	private String autoGenerate;// Used to generate the party id automatically
	private Bundle privilegeInfo;
	private String isMultiCurrency;
	private Map<String, JSONObject> privilegeMap;
	private List<DropDown> teamList;
	private List<DropDown> labelsList;
	private Map<String, JSONObject> attributeMap;
	private String default360ObjectId;
	private List<DropDown> app360Objects;
	private Map<String, JSONObject> associateMap;
	private Map<String,String> convertMap;
	private Map<String,String> isMultipleConversion;
	private JSONArray conversions;
	private Map<String, List<JSONObject>>  mappingData;
	private String conversionType;
	private List<String> convertToObjectId;

	/**
	 * conversionCode is declared below and is null until set.
	 */
	public String getConversionCode() {
		return conversionCode;
	}

	public void setConversionCode(String conversionCode) {
		this.conversionCode = conversionCode;
	}

	private String conversionCode;

	public JSONArray getConversions() {
		return conversions;
	}

	public void setConversions(JSONArray conversions) {
		this.conversions = conversions;
	}

	/**
	 * Get Supplier Constants class object.
	 * @return the supplier Constants object.
	 */
	public static SupplierConstants getSupplierConstants() {
		if(supplierConstants == null) {
			supplierConstants = new SupplierConstants();
		}
		return supplierConstants;
	}
	
	/**
	 * No context is kept; this object holds only configuration values.
	 */
	@Override
	public void setContext(Context context) {}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getSearchTextHint() {
		// Interface methods here that return null have no supplier value, and callers must handle
		// the null.
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getObjectRefIdKey() {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getSearchTextResultHint() {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getNoDataIcon() {
		// 0 means no icon resource is supplied.
		return 0;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getNewObjectHint() {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Fragment getCreateFragment() {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCreateFragmentTagName() {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<DropDown> getDashBoardList() {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<DropDown> getMyViews() {
		return myViews;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<DropDown> getSharedViews() {
		return sharedViews;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<DropDown> getTags() {
		// Tags are served from labelsList, which is set through setLabelsList.
		return labelsList;
	}

	@Override
	public List<DropDown> getTeamList() {
		return teamList;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<String> getCollaborationOptions() {
		return collaborationOptions;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Map<String, String> getCollaborationOptionsMap() {
		return collaborationOptionsMap;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isHasManagePrivilege() {
		return hasManagePrivilege;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<DropDown> getLeadSourcesEnabled() {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<DropDown> getPrioritiesEnabled() {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<DropDown> getStatusesEnabled() {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public JSONArray getPrivilegeSetting() {
		// Returns null; privilege details are kept separately in privilegeInfo and privilegeMap.
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public JSONArray getQuickLinks() {
		return quickLinks;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public JSONArray getCollaborationArray() {
		return collaborationArray;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<DropDown> getTypeEnabled() {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<DropDown> getCustomViews() {
		return customViews;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<DropDown> getCategoriesEnabled() {
		// Returns the list passed to setCategoriesEnableList, not the full categoriesList.
		return this.categoriesEnableList;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<DropDown> getLeadRanksEnabled() {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<DropDown> getSalesStagesEnabled() {
		return null;
	}

	/**
	 * Set the shared views list.
	 * @param sharedViews - list of shared view objects.
	 */
	public void setSharedViews(List<DropDown> sharedViews) {
		// Setters store the caller's list or map as given, without copying, so later changes to it
		// show through the getters.
		this.sharedViews = sharedViews;
	}

	/**
	 * Set the my views list.
	 * @param myViews - list of my view view objects.
	 */
	public void setMyViews(List<DropDown> myViews) {
		this.myViews = myViews;
	}

	/**
	 * Get the address type list from constants.
	 * @return the list of address types.
	 */
	public List<DropDown> getAddressTypeList() {
		return addressTypeList;
	}

	/**
	 * Set the address type list to constants.
	 * @param addressTypeList list of address type.
	 */
	public void setAddressTypeList(List<DropDown> addressTypeList) {
		this.addressTypeList = addressTypeList;
	}

	/**
	 * Get the address type feature enabled details list from constants.
	 * @return the list of enabled address types.
	 */
	public List<DropDown> getAddressTypeEnabled() {
		return addressTypeEnabled;
	}

	/**
	 * Set the address type feature enabled details list to constants.
	 * @param addressTypEnabled list of address type feature enabled.
	 */
	public void setAddressTypeEnabled(List<DropDown> addressTypEnabled) {
		this.addressTypeEnabled = addressTypEnabled;
	}

	/**
	 * Set the collaboration options for home page access.
	 * @param collaborationOptions - the collaboration option to be set.
	 */
	public void setCollaborationOptions(List<String> collaborationOptions) {
		this.collaborationOptions = collaborationOptions;
	}

	/**
	 * Get the View Security Setting.
	 * @return the view security settings.
	 */
	public JSONArray getViewSecuritySettings() {
		return viewSecuritySettings;
	}

	/**
	 * Set the view security settings for the App.
	 * @param viewSecuritySettings - the view security settings.
	 */
	public void setViewSecuritySettings(JSONArray viewSecuritySettings) {
		this.viewSecuritySettings = viewSecuritySettings;
	}

	/**
	 * Get the App's default home page.
	 * @return the default home page.
	 */
	public String getDefaultHomePage() {
		return defaultHomePage;
	}

	/**
	 * Set the App's default home page.
	 * @param defaultHomePage - the default home page to be set.
	 */
	public void setDefaultHomePage(String defaultHomePage) {
		this.defaultHomePage = defaultHomePage;
	}

	/**
	 * Set the App's singular name.
	 * @param singularName - the name to be set.
	 */
	public void setSingularAppName(String singularName)	 {
		this.singularAppName = singularName;
	}

	/**
	 * Set the App's plural name.
	 * @param pluralName - the name to be set.
	 */
	public void setPluralAppName(String pluralName) {
		this.pluralAppName = pluralName;
	}

	/**
	 * Get the default menu ID of the App.
	 * @return the default menu ID.
	 */
	public String getDefaultMenuId() {
		return defaultMenuId;
	}

	/**
	 * Set the default menu ID of the App.
	 * @param defaultMenuId - the default menu ID to be set.
	 */
	public void setDefaultMenuId(String defaultMenuId) {
		this.defaultMenuId = defaultMenuId;
	}

	/**
	 * Used to get the party id is auto generate or not
	 * @return the variable value
	 */
	public String getAutoGenerate() {
		return autoGenerate;
	}

    /**
     * Used to set auto generate private variable.
     * @param autoGenerate - the variable value to set.
     */
	public void setAutoGenerate(String autoGenerate) {
		this.autoGenerate = autoGenerate;
	}

	/**
	 * Set to true if user has manage privilege for the App.
	 * @param hasManagePrivilege - true if has manage privilege.
	 */
	public void setHasManagePrivilege(boolean hasManagePrivilege) {
		this.hasManagePrivilege = hasManagePrivilege;
	}

	/**
	 * Set the Revision number of Supplier Configurable data.
	 * @param supplierConfigRev supplier config revision
	 */
	public void setSupplierConfigRev(long supplierConfigRev) {
		this.supplierConfigRev = supplierConfigRev;
	}

	/**
	 * Gets the supplier home views.
	 * @return - Returns the supplier home views.
	 */
	public List<String> getSupplierHomeViews() {
		return supplierHomeViews;
	}

	/**
	 * Sets the supplier home views.
	 * @param customerHomeViews - Supplier home views.
	 */
	public void setSupplierHomeViews(List<String> customerHomeViews) {
		this.supplierHomeViews = customerHomeViews;
	}

	/**
	 * Sets the quick links array.
	 * @param quickLinks - quick links array.
	 */
	public void setQuickLinks(JSONArray quickLinks) {
		this.quickLinks = quickLinks;
	}

	/**
	 * Sets the collaboration array.
	 * @param collaborationArray - collaboration array.
	 */
	public void setCollaborationArray(JSONArray collaborationArray) {
		this.collaborationArray = collaborationArray;
	}

	/**
	 * Set hashTag enable value.
	 * @param hashTagEnable - the value to be set.
	 */
	public void setHashTagEnable(String hashTagEnable) {
		this.hashTagEnable = hashTagEnable;
	}

	/**
	 * Get hashTag variable value
	 * @return - the hashTag value.
	 */
	public String getHashTagEnable() {
		return hashTagEnable;
	}

	/**
	 * Sets the collaboration option value map.
	 * @param optionsMap - Options map.
	 */
	public void setCollaborationOptionsMap(Map<String, String> optionsMap) {
		this.collaborationOptionsMap = optionsMap;
	}

	/**
	 * Set the email templates list to constants.
	 * @param emailTemplates the email templates list.
	 */
	public void setEmailTemplates(List<DropDown> emailTemplates) {
		this.emailTemplates = emailTemplates;
	}

	/**
	 * Get the email templates list from constants.
	 * @return the list of email templates.
	 */
	public List<DropDown> getEmailTemplates() {
		return emailTemplates;
	}

	@Override
	public void setLabelsList(List<DropDown> labels) {
		this.labelsList = labels;
	}

	/**
	 * Used to set the web layout section details.
	 */
	@Override
	public void setSectionsFromWebLayout(List<Section> webLayout) {
		this.sectionsFromWebLayout = webLayout;
	}

	@Override
	public List<Section> getSectionsFromWebLayout() {
		return this.sectionsFromWebLayout;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getUpdatedWebLayout(Context context) {
		return null;
	}

	/**
	 * Set the team list.
	 * @param teamList - Team list.
	 */
	public void setTeamList(List<DropDown> teamList) {
		this.teamList = teamList;
	}

	/**
	 * Set the app name.
	 * @param appName - name of the app.
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * Get the app name.
	 * @return - name of the app.
	 */
	public String getAppName() {
		return this.appName;
	}

	/**
	 * Get the singular app name.
	 * @return - singular app name.
	 */
	public String getSingularAppName() {
		return this.singularAppName;
	}

	/**
	 * Get the plural app name.
	 * @return - plural app name.
	 */
	public String getPluralAppName() {
		return this.pluralAppName;
	}

	/**
	 * Set the preference list from configurable api.
	 * @param preferenceList - preference list of the record.
	 */
	public void setPreferenceList(List<DropDown> preferenceList) {
		this.preferenceList = preferenceList;
	}

	/**
	 * Get the preference list from configurable api.
	 * @return - preference list of the record.
	 */
	public List<DropDown> getPreferenceList() {
		return preferenceList;
	}

	public List<DropDown> getCategoriesList() {
		return categoriesList;
	}

	public void setCategoriesList(List<DropDown> categoriesList) {
		this.categoriesList = categoriesList;
	}

	public void setCategoriesEnableList(List<DropDown> categoriesEnableList) {
		this.categoriesEnableList = categoriesEnableList;
	}

	public void setPaymentTermList(List<DropDown> paymentTermList) {
		this.paymentTermList = paymentTermList;
	}

	public void setPaymentTermEnabled(List<DropDown> paymentTermEnabled) {
		this.paymentTermEnabled = paymentTermEnabled;
	}

	public List<DropDown> getPaymentTermList() {
		return paymentTermList;
	}

	public List<DropDown> getPaymentTermEnabled() {
		return paymentTermEnabled;
	}

	public void setPaymentMethodsList(List<DropDown> invoicePaymentMethodsList) {
		this.paymentMethodsList = invoicePaymentMethodsList;
	}

	public List<DropDown> getPaymentMethodsList() {
		return paymentMethodsList;
	}

	/**
	 * Sets the currency list to the object.
	 * @param currencyList the currencyList to set
	 */
	public void setCurrencyList(List<DropDown> currencyList) {
		this.currencyList = currencyList;
	}

	/**
	 * Gets the currency list from object.
	 * @return the currencyList
	 */
	public List<DropDown> getCurrencyList() {
		return currencyList;
	}

	/**
	 * Sets the privilege details for the particular object.
	 * @param privilegeInfo - Privilege info.
	 */
	public void setPrivilegeInfo(Bundle privilegeInfo) {
		this.privilegeInfo = privilegeInfo;
	}

	/**
	 * Gets the Privilege details.
	 * @return - Bundle contains the user privileges.
	 */
	public Bundle getPrivilegeInfo() {
		return privilegeInfo;
	}

	/**
	 * Set the isMultiCurrency in domain property.
	 * @param isMultiCurrency - to set the isMultiCurrency
	 */
	public void setIsMultiCurrency(String isMultiCurrency) {
		this.isMultiCurrency = isMultiCurrency;
	}

	/**
	 * To get isMultiCurrency property.
	 * @return isMultiCurrency value.
	 */
	public String getIsMultiCurrency() {
		return this.isMultiCurrency;
	}

	/**
	 * used to get the privilege map.
	 * @return Map containing the privileges.
	 */
	public Map<String, JSONObject> getPrivilegeMap() {
		return privilegeMap;
	}

	/**
	 * used to set the privilege map.
	 * @param privilegeMap - Map containing the privileges.
	 */
	public void setPrivilegeMap(Map<String, JSONObject> privilegeMap) {
		this.privilegeMap = privilegeMap;
	}

	/**
	 * Package-private, unlike its public setter, so only classes in this package can read the 360
	 * objects.
	 */
	List<DropDown> get360Object(){
		return app360Objects;
	}

	public void set360Objects(List<DropDown> remindSubObjects) {
		this.app360Objects = remindSubObjects;
	}

	/**
	 * used to get the Default360Object .
	 */
	public String getDefault360Object() {
		return default360ObjectId;
	}

	/**
	 * used to set the Default360Object .
	 */
	public void setDefault360Object(String default360ObjectId) {
		this.default360ObjectId =default360ObjectId;
	}

	/**
	 * get the attribute map
	 * @return the attribute map
	 */
	public Map<String, JSONObject>getAttributeMap() {
		return attributeMap;
	}

	/**
	 * set the attribute Map
	 * @param attributemap
	 */
	public void setAttributeMap(Map<String, JSONObject> attributemap) {
		this.attributeMap = attributemap;
	}


	public void setConvertMap(Map<String, String>convert360){
		this.convertMap =convert360;
	}
	public Map<String, String>getConvertMap(){
		return convertMap;
	}

	public void setMappingData(Map<String, List<JSONObject>> mappingData){
		this.mappingData=mappingData;
	}
	public Map<String, List<JSONObject>>getMappingData(){
		return mappingData ;
	}

	public void setConversionType(String conversionType) {
		this.conversionType=conversionType;
	}

	public String getConversionType() {
		return conversionType;
	}

	public void setAssociateMap(Map<String, JSONObject> associateMap) {
		this.associateMap=associateMap;
	}

	public Map<String, JSONObject> getAssociateMap() {
		return associateMap;
	}

	public void setMultipleConversionMap(Map<String, String> isMultipleConversion){
		this.isMultipleConversion=isMultipleConversion;
	}

	public Map<String, String> getMultipleConversionMap(){
		return isMultipleConversion;
	}

	/**
	 * Declared here rather than with the other fields; like them, they are null until set.
	 */
	private Map<String, String> viewSettingMap;
	private Map<String, String> mobileViews;

	public Map<String, String> getViewSettingMap() {
		return viewSettingMap;
	}

	public void setViewSettingMap(Map<String, String> viewSettingMap) {
		this.viewSettingMap = viewSettingMap;
	}

	/**
	 * Set the custom views list.
	 * @param customViews - list of custom view objects.
	 */
	public void setCustomViews(List<DropDown> customViews) {
		this.customViews = customViews;
	}

	public Map<String, String> getMobileViews() {
		return mobileViews;
	}

	public void setMobileViews(Map<String, String> mobileViewMap) {
		this.mobileViews = mobileViewMap;
	}

	/**
	 * Used to clear the current instance of Supplier constants.
	 */
	public static void clearInstance() {
		// After this, the next getSupplierConstants call returns a new object with every field
		// back at its default. Callers still holding the old object keep seeing its values.
		supplierConstants = null;
	}

	public void setConvertToObjectId(List<String> convertToObjectIds) {
		this.convertToObjectId = convertToObjectIds;
	}

	public List<String> getConvertToObjectIds(){
		return this.convertToObjectId;
	}

}
