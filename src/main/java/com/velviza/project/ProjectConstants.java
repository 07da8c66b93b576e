/*
 * Holds the project module's settings in one shared, lazily created instance. These are lookup
 * lists of DropDown entries, JSON arrays, maps of conversion, privilege and view data, feature
 * switches kept as strings or booleans, and the module's display names. Other code fills it
 * through the setters and reads it back through the getters, and ProjectHelper forwards most of
 * its answers here. Each setter that keeps a value stores the reference it is given, and the
 * getter hands that same reference back, so a list or map changed by one caller is changed for
 * every reader. clearInstance drops the instance, so the next lookup starts again from the
 * constructor defaults.
 */
package com.velviza.project;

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

public class ProjectConstants implements HomeViewsObject {

	/**
	 * The one shared instance; null until getProjectConstantsInstance first runs, and null again
	 * after clearInstance.
	 */
	private static ProjectConstants projectConstants = null;

	/**
	 * Every list, array and map field starts null and stays null until its setter runs, so readers
	 * must cope with null before the configuration has been loaded.
	 */
	private JSONArray quickLinks = null;
	private JSONArray collaborationArray = null;
	private JSONArray viewSecuritySettings = null;
	private List<String> collaborationOptions = null;
	private Map<String, String> collaborationOptionsMap = null;

	private List<String> projectsHomeViews = null;
	private JSONArray conversions = null;
	/**
	 * Stays zero until setProjectConfigRev stores a value.
	 */
	private long projectConfigRev = 0;
	private List<DropDown> sharedViews = null;
	private List<DropDown> myViews = null;
	private List<DropDown> customViews = null;
	private List<DropDown> app360Objects = null;
	private List<DropDown> projectPriorities = null;
	private List<DropDown> projectBillingMethod = null;
	private List<DropDown> projectStatusesListEnabled = null;
	private List<DropDown> addressTypeList = null;
	private List<DropDown> addressTypeEnabled = null;
	private List<DropDown> emailTemplates = null;
	private List<DropDown> labelsList = null;
	private List<DropDown> teamList = null;
	private List<DropDown> contractTypeList = null;
	private List<DropDown> contractStatusesList = null;
	private List<DropDown> approvalPersonType = null;
	private List<DropDown> sortRangeDropDownList = null;
	/**
	 * Feature switches are kept as the raw strings they were set with; nothing in this class
	 * parses them, and each is null until set.
	 */
	private String projectTrackingEnabled;
	private String mileStoneEnabled;
	private String subProjectEnabled;
	private String scopeEnabled;
	private String default360ObjectId;
	private String isBudgetTracking;
	private String hashTagEnable;
	/**
	 * Boolean switches default to false until their setters run.
	 */
	private boolean timeSheetConvert;
	private String conversionCode;
	private Map<String, JSONObject> associateMap;
	private boolean isCustomConversion;
	private String conversionType;
	private boolean invoiceConvert;
	private Map<String, JSONObject> privilegeMap;
	private Map<String, JSONObject> attributeMap;
	private Map<String, List<JSONObject>> mappingData;
	private Map<String, String> convertMap;
	private List<Section> sectionsFromWebLayout;
	private List<String> convertToObjectId;
	private Map<String, String> mobileViews;
	private Bundle privilegeInfo;
	private String autoGenerate;
	private Map<String, String> viewSettingMap;
	private String defaultHomePage = null;
	private String defaultMenuId;
	private boolean hasManagePrivilege = false;
	private String appName;
	private String singularAppName;
	private String pluralAppName;
	/**
	 * Despite its name this is a map, not a flag; it is written by setMultipleConversionMap and
	 * read by getMultipleConversionMap.
	 */
	private Map<String, String> isMultipleConversion;



	public JSONArray getConversions() {
		return conversions;
	}

	public void setConversions(JSONArray conversions) {
		this.conversions = conversions;
	}

	/**
	 * Private, so getProjectConstantsInstance is the only way to get an instance; it seeds the
	 * names "Projects", "Project" and "Projects", which ProjectHelper turns into text such as
	 * "search projects".
	 */
	private ProjectConstants() {
		appName = "Projects";
		singularAppName = "Project";
		pluralAppName = "Projects";
	}

	/**
	 * The first call builds the instance and later calls return that same object, until
	 * clearInstance nulls the field and the next call builds a fresh one.
	 */
	public static ProjectConstants getProjectConstantsInstance() {
		if (projectConstants == null) {
			projectConstants = new ProjectConstants();
		}
		return projectConstants;
	}

	public void setProjectConfigRev(long projectConfigRev) {
		this.projectConfigRev = projectConfigRev;
	}

	/**
	 * The context is ignored; this object keeps no Context.
	 */
	@Override
	public void setContext(Context mContext) {

	}

	public List<DropDown> getMyViews() {
		return myViews;
	}

	public void setMyViews(List<DropDown> myViews) {
		this.myViews = myViews;
	}

	public List<DropDown> getSharedViews() {
		return sharedViews;
	}

	/**
	 * The list stored here is read back through getStatusesEnabled.
	 */
	public void setProjectStatusesListEnabled(
			List<DropDown> projectStatusesListEnabled) {
		this.projectStatusesListEnabled = projectStatusesListEnabled;
	}

	public void setSharedViews(List<DropDown> sharedViews) {
		this.sharedViews = sharedViews;
	}

	public List<DropDown> getStatusesEnabled() {
		return projectStatusesListEnabled;
	}

	public Bundle getPrivilegeInfo() {
		return privilegeInfo;
	}

	public void setPrivilegeInfo(Bundle privilegeInfo) {
		this.privilegeInfo = privilegeInfo;
	}

	/**
	 * Returns the list stored by setLabelsList.
	 */
	public List<DropDown> getTags() {
		return labelsList;
	}

	@Override
	public void setLabelsList(List<DropDown> tagsList) {
		this.labelsList = tagsList;
	}

	@Override
	public void setSectionsFromWebLayout(List<Section> webLayoutSections) {
		this.sectionsFromWebLayout = webLayoutSections;
	}

	@Override
	public List<Section> getSectionsFromWebLayout() {
		return sectionsFromWebLayout;
	}

	public List<DropDown> getTeamList() {
		return teamList;
	}

	/**
	 * Returns null on every call; no list of this kind is stored in this class.
	 */
	public List<DropDown> getTypeEnabled() {
		return null;
	}

	public List<DropDown> getPrioritiesEnabled() {
		return projectPriorities;
	}

	/**
	 * Like getTypeEnabled, this and the three lookups after it return null on every call.
	 */
	public List<DropDown> getSalesStagesEnabled() {
		return null;
	}

	public List<DropDown> getLeadSourcesEnabled() {
		return null;
	}

	public List<DropDown> getCategoriesEnabled() {
		return null;
	}

	@Override
	public List<DropDown> getLeadRanksEnabled() {
		return null;
	}

	@Override
	public List<String> getCollaborationOptions() {
		return collaborationOptions;
	}

	public Map<String, String> getCollaborationOptionsMap() {

		return collaborationOptionsMap;
	}

	public void setCollaborationOptions(List<String> collaborationOptions) {

		this.collaborationOptions = collaborationOptions;
	}

	public void setCollaborationOptionsMap(
			Map<String, String> collaborationOptionsMap) {
		this.collaborationOptionsMap = collaborationOptionsMap;
	}

	/**
	 * Returns null; the privilege values this class stores are reached through getPrivilegeMap and
	 * getPrivilegeInfo instead.
	 */
	@Override
	public JSONArray getPrivilegeSetting() {
		return null;
	}

	public boolean isHasManagePrivilege() {
		return hasManagePrivilege;
	}

	public void setHasManagePrivilege(boolean hasManagePrivilege) {
		this.hasManagePrivilege = hasManagePrivilege;
	}

	public JSONArray getQuickLinks() {
		return quickLinks;
	}

	public void setQuickLinks(JSONArray quickLinks) {
		this.quickLinks = quickLinks;
	}

	public JSONArray getCollaborationArray() {
		return collaborationArray;
	}

	public void setCollaborationArray(JSONArray collaborationArray) {
		this.collaborationArray = collaborationArray;
	}

	public List<DropDown> getCustomViews() {
		return customViews;
	}

	/**
	 * Returns null on every call.
	 */
	public List<DropDown> getDashBoardList() {

		return null;
	}

	public List<String> getProjectHomeViews() {
		return projectsHomeViews;
	}

	public void setProjectHomeViews(List<String> projectsHomeViews) {
		this.projectsHomeViews = projectsHomeViews;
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

	public String getDefaultMenuId() {
		return defaultMenuId;
	}

	public void setDefaultMenuId(String defaultMenuId) {
		this.defaultMenuId = defaultMenuId;
	}

	/**
	 * Returns null whatever context is passed.
	 */
	@Override
	public String getUpdatedWebLayout(Context mContext) {
		return null;
	}

	public List<DropDown> getEmailTemplates() {
		return emailTemplates;
	}

	public void setEmailTemplates(List<DropDown> emailTemplates) {
		this.emailTemplates = emailTemplates;
	}

	/**
	 * Both the fragment and its tag name come back null from this object.
	 */
	@Override
	public Fragment getCreateFragment() {
		return null;
	}

	@Override
	public String getCreateFragmentTagName() {
		return null;
	}

	public String getAutoGenerate() {
		return autoGenerate;
	}

	public void setAutoGenerate(String autoGenerate) {
		this.autoGenerate = autoGenerate;
	}

	public void setTeamList(List<DropDown> teamList) {
		this.teamList = teamList;
	}

	public void setProjectPriorities(List<DropDown> projectPriorities) {
		this.projectPriorities = projectPriorities;
	}

	public void setCustomViews(List<DropDown> customViews) {
		this.customViews = customViews;
	}

	public void setProjectBillingMethod(List<DropDown> projectBillingMethod) {
		this.projectBillingMethod = projectBillingMethod;
	}

	public List<DropDown> getProjectBillingMethod() {
		return projectBillingMethod;
	}

	/**
	 * Package-private; code outside the package reads this value through
	 * ProjectHelper.getProjectTracking.
	 */
	String getProjectTrackingEnabled() {
		return projectTrackingEnabled;
	}

	public void setProjectTrackingEnabled(String projectTrackingEnabled) {
		this.projectTrackingEnabled = projectTrackingEnabled;
	}

	public List<DropDown> getApprovalPersonType() {
		return approvalPersonType;
	}

	public void setApprovalPersonType(List<DropDown> approvalPersonType) {
		this.approvalPersonType = approvalPersonType;
	}

	public void setContractTypeList(List<DropDown> contractTypeList) {
		this.contractTypeList = contractTypeList;
	}

	public List<DropDown> getContractTypeList() {
		return contractTypeList;
	}

	public void setContractStatusesList(List<DropDown> contractStatusesList) {
		this.contractStatusesList = contractStatusesList;
	}

	/**
	 * Returns the list stored by setContractStatusesList.
	 */
	public List<DropDown> getContractStatuesList() {
		return contractStatusesList;
	}

	/**
	 * This getter and the next two are package-private; ProjectHelper exposes them publicly.
	 */
	String getMileStoneEnabled() {
		return mileStoneEnabled;
	}

	public void setMileStoneEnabled(String mileStoneEnabled) {
		this.mileStoneEnabled = mileStoneEnabled;
	}

	String getSubProjectEnabled() {
		return subProjectEnabled;
	}

	public void setSubProjectEnabled(String subProjectEnabled) {
		this.subProjectEnabled = subProjectEnabled;
	}

	String getScopeEnabled() {
		return scopeEnabled;
	}

	public void setScopeEnabled(String scopeEnabled) {
		this.scopeEnabled = scopeEnabled;
	}

	/**
	 * Package-private; returns the list stored by set360Objects, and ProjectHelper.get360Objects
	 * forwards it.
	 */
	List<DropDown> get360Object() {
		return app360Objects;
	}

	public void set360Objects(List<DropDown> app360Objects) {
		this.app360Objects = app360Objects;
	}

	public String getDefault360Object() {
		return default360ObjectId;
	}

	public void setDefault360Object(String default360ObjectId) {
		this.default360ObjectId = default360ObjectId;
	}

	public String getIsBudgetTracking() {
		return isBudgetTracking;
	}

	public void setIsBudgetTracking(String isBudgetTracking) {
		this.isBudgetTracking = isBudgetTracking;
	}

	public String getIsHashTagEnable() {
		return hashTagEnable;
	}

	public void setHashTagEnable(String hashTagEnable) {
		this.hashTagEnable = hashTagEnable;
	}

	public boolean isTimeSheetConvert() {
		return timeSheetConvert;
	}

	public void setTimeSheetConvert(boolean timeSheetConvert) {
		this.timeSheetConvert = timeSheetConvert;
	}

	public boolean isInvoiceConvert() {
		return invoiceConvert;
	}

	public void setInvoiceConvert(boolean invoiceConvert) {
		this.invoiceConvert = invoiceConvert;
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

	public void setConversionType(String conversionType) {
		this.conversionType = conversionType;
	}

	public String getConversionType() {
		return conversionType;
	}

	public void setAttributeMap(Map<String, JSONObject> attributeMap) {
		this.attributeMap = attributeMap;
	}

	public Map<String, JSONObject> getAttributeMap() {
		return attributeMap;
	}

	public void setMappingData(Map<String, List<JSONObject>> mappingData) {
		this.mappingData = mappingData;
	}

	public Map<String, List<JSONObject>> getMappingData() {
		return mappingData;
	}

	/**
	 * Paired with isCustomConversion, which reads the same field back.
	 */
	public void setCustomConversionEnabled(boolean isCustomConversion) {
		this.isCustomConversion = isCustomConversion;
	}

	public boolean isCustomConversion() {
		return isCustomConversion;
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

	/**
	 * Replaces the "Projects" default. ProjectHelper calls toLowerCase on this value, so a null
	 * name makes getSearchHint throw a NullPointerException.
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppName() {
		return appName;
	}

	public void setSingularAppName(String singularAppName) {
		this.singularAppName = singularAppName;
	}

	public String getSingularAppName() {
		return singularAppName;
	}

	/**
	 * ProjectHelper.getEmptyMessage lowercases this value, so it must not be null.
	 */
	public void setPluralAppName(String pluralAppName) {
		this.pluralAppName = pluralAppName;
	}

	public String getPluralAppName() {
		return pluralAppName;
	}

	public void setMultipleConversionMap(Map<String, String> isMultipleConversion) {
		this.isMultipleConversion = isMultipleConversion;
	}

	public Map<String, String> getMultipleConversionMap() {
		return isMultipleConversion;
	}

	public void setSortRangeList(List<DropDown> sortRangeDropDownList) {
		this.sortRangeDropDownList = sortRangeDropDownList;
	}

	public List<DropDown> getSortRangeList() {
		return sortRangeDropDownList;
	}

	/**
	 * Only the static reference is dropped. Objects that already hold the old instance, such as a
	 * ProjectHelper built earlier, keep reading its values, while the next
	 * getProjectConstantsInstance call builds a new one with default names and null data.
	 */
	public static void clearInstance() {
		projectConstants = null;
	}

	/**
	 * Read back through getConvertToObjectIds.
	 */
	public void setConvertToObjectId(List<String> convertToObjectId) {
		this.convertToObjectId = convertToObjectId;
	}

	public List<String> getConvertToObjectIds() {
		return convertToObjectId;
	}

	public void setMobileViews(Map<String, String> mobileViews) {
		this.mobileViews = mobileViews;
	}

	public Map<String, String> getMobileViews() {
		return mobileViews;
	}
	public void setViewSettingMap(Map<String, String> viewSettingMap) {
		this.viewSettingMap = viewSettingMap;
	}

	public Map<String, String> getViewSettingMap() {
		return viewSettingMap;
	}

	/**
	 * Returns null here, whereas ProjectHelper answers "id" itself without asking this object.
	 */
	public String getObjectRefIdKey() {

		return null;
	}

	/**
	 * Returns 0, which ProjectHelper.getEmptyDataIcon passes on unchanged.
	 */
	@Override
	public int getNoDataIcon() {
		return 0;
	}

	/**
	 * This and the next two hint getters return null; ProjectHelper builds its own hint text from
	 * the app name.
	 */
	public String getSearchTextResultHint() {

		return null;
	}

	public String getSearchTextHint() {
		return null;
	}

	public String getNewObjectHint() {
		return null;
	}
}
