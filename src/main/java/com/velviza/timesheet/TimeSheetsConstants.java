/*
 * Holds the Timesheets app's configuration and session values in one shared holder. Setters fill
 * it and getters read it back. getTimeSheetConstantsInstance lazily creates the single static
 * instance, and clearInstance drops it so that the next call builds a fresh one with default
 * values. As a HomeViewsObject it answers the home-screen interface, but several interface methods
 * have no Timesheets data behind them and return null or 0. getUpdatedWebLayout delegates to
 * VelvizaGlobalConfigData.timeSheetsConfigData, so that object must exist before it is called.
 * TimeSheetsHelper reads this holder to serve the render layer.
 */
package com.velviza.timesheet;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.interfaces.HomeViewsObject;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plain value holder with no validation. Every setter stores the given reference as is, and every
 * getter returns the stored reference, so callers share any list, map, JSON object or Bundle they
 * pass in.
 */
public class TimeSheetsConstants implements HomeViewsObject {

    /**
     * Static slot for the single instance. It is null before the first
     * getTimeSheetConstantsInstance call and again after clearInstance.
     */
    private static TimeSheetsConstants timeSheetsConstants;
    private List<DropDown> myViews;
    private List<DropDown> sharedViews;
    private List<DropDown> timeSheetsStatusListEnabled;
    private List<DropDown> teamsList;
    private List<DropDown> tagList;
    private JSONArray quickLinks;
    private List<String> collaborationOptions;
    private Map<String, String> collaborationOptionsMap;
    private JSONArray collaborationArray;
    private List<DropDown> customViews;
    private String employeeNumber;
    private String employeeName;
    private String employeeLocation;
    private List<String> timeSheetHomeViews;
    private Bundle privilegeInfo;
    /**
     * Stays false until setHasManagePrivilege is called, so a fresh or cleared instance reports no
     * manage privilege.
     */
    private boolean hasManagePrivilege = false;
    private String timesheetRange;
    private String defaultApprover;
    private String defaultHomePage;
    private String defaultMenuId;
    private List<Section> sectionsFromWebLayout;
    /**
     * Null until setEmailTemplates is called; TimeSheetsHelper.getEmailTemplateList passes this
     * value, including null, straight through.
     */
    private List<DropDown> emailTemplates = null;
    private String createTimesheetFromTemplate;
    private String fromAnotherTimesheet;
    // Store Timesheet Entry form to create timesheet.
    private String timesheetFromEntryForm;

    /**
     * indexObject and the period fields below start as null and stay null until their setters run,
     * so readers must handle null.
     */
    private JSONObject indexObject = null;
    private String periodType = null;
    private String startDate = null;
    private String endDate = null;
    private String timeSheetPeriod = null;
    private JSONArray viewSettingsArray;
    private List<DropDown> timeSheetPeriodsListEnabled = null;
    private List<DropDown> timeSheetTemplate;
    private List<DropDown> myEmployeeTimeSheets;
    private List<DropDown> addressTypeEnabled = null;
    private List<DropDown> addressTypeList = null;
    private JSONArray holidaysArray;
    private JSONArray workShiftHoliday;

    /**
     * These three string flags are reached through differently named accessors.
     * isCreateSingleProject uses setCreateProjType and getCreateProjType, isEditMultiProject uses
     * setEditProjType and getEditProjType, and isEnableFromProject uses setIsEnableFromProject and
     * getIsEnableFromProject.
     */
    private String isCreateSingleProject;
    private String isEditMultiProject;
    private String isEnableFromProject;

    /**
     * allowCreate is written by setallowCreate and read by getIsAllowCreate. allowDelete is
     * written by setAllowDelete and read by getIsAllowDelete. Both are null until set.
     */
    private String allowCreate;
    private String allowDelete;

    //To enable and disable the Hash Tags.
    private String isHashTagEnable;

    private List<DropDown> a360Objects;
    private String default360Object;

    /**
     * This variable to store the Timesheets convert Data.
     */
    private String conversionType;
    /**
     * The conversion maps below start as null and are only replaced whole through their setters;
     * nothing here merges or copies entries.
     */
    private Map<String, JSONObject> privilegeMap;
    private Map<String, JSONObject> attributeMap;
    private Map<String, String> convertMap;
    private Map<String, List<JSONObject>> mappingData;
    private Map<String, JSONObject> associateMap;
    /**
     * Written by setMultipleConversionMap and read by getMultipleConversionMap; the accessor names
     * do not match the field name.
     */
    private Map<String, String> isMultipleConversion;
    private String conversionCode;
    /**
     * Both conversion flags default to false. isCustomConversion is written by
     * setCustomConversionEnabled.
     */
    private boolean isCustomConversion;
    private boolean isInvoiceConvert;
    private JSONArray conversions;

    public JSONArray getConversions() {
        return conversions;
    }

    public void setConversions(JSONArray conversions) {
        this.conversions = conversions;
    }

    /**
     * Creates the instance only when the slot is null. Repeated calls return the same object until
     * clearInstance empties the slot.
     */
    public static TimeSheetsConstants getTimeSheetConstantsInstance() {
        if (timeSheetsConstants == null) {
            timeSheetsConstants = new TimeSheetsConstants();
        }
        return timeSheetsConstants;
    }

    /* field to store current timesheets config revision */
    private long timesheetConfigRev;

    /**
     * Written by setConvertToObjectId and read by getConvertToObjectIds.
     */
    private List<String> convertToObjectId;
    private Map<String, String> mobileViews;
    private Map<String, String> viewSettingMap;
    /**
     * These defaults last until the matching setters overwrite them. TimeSheetsHelper's
     * getAppName, getPluralAppName and getSingularAppName return their own literals and do not
     * read these fields.
     */
    private String appName = "Timesheets";
    private String singularAppName = "time sheet";
    private String pluralAppName = "Timesheets";

    /**
     * Returns whatever setMyViews stored, or null if it was never called.
     */
    @Override
    public List<DropDown> getMyViews() {
        return myViews;
    }

    @Override
    public List<DropDown> getSharedViews() {
        return sharedViews;
    }

    /**
     * From here through getSearchTextResultHint, each interface method returns null because this
     * holder keeps no value for it. Callers through HomeViewsObject must accept null.
     */
    @Override
    public List<DropDown> getCategoriesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getLeadRanksEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getLeadSourcesEnabled() {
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
    public String getObjectRefIdKey() {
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

    /**
     * Ignores the context and stores nothing; getUpdatedWebLayout takes its own context argument
     * instead.
     */
    @Override
    public void setContext(Context context) {
    }

    /**
     * Package-private like the other getters without public, so only classes in
     * com.velviza.timesheet can read it.
     */
    String getTimesheetRange() {
        return timesheetRange;
    }

    public String getEmployeeNumber() {
        return employeeNumber;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getEmployeeLocation() {
        return employeeLocation;
    }

    /**
     * Package-private, so it is readable only within com.velviza.timesheet; null until
     * setDefaultApprover runs.
     */
    String getDefaultApprover() {
        return defaultApprover;
    }

    @Override
    public List<DropDown> getStatusesEnabled() {
        // Returns the list stored by setTimeSheetStatusesListEnabled. TimeSheetsHelper exposes it
        // twice, through getStatusesEnabled and getStatusList.
        return timeSheetsStatusListEnabled;
    }

    @Override
    public List<DropDown> getTags() {
        // Returns the list stored by setLabelsList; the getter and setter names differ.
        return tagList;
    }

    @Override
    public List<DropDown> getTeamList() {
        return teamsList;
    }

    @Override
    public List<String> getCollaborationOptions() {
        return collaborationOptions;
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return collaborationOptionsMap;
    }

    /**
     * Priorities and dashboard lists have no backing field here, so both return null.
     */
    @Override
    public List<DropDown> getPrioritiesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getDashBoardList() {
        return null;
    }

    /**
     * Reflects only the last setHasManagePrivilege call; it is false on a fresh or cleared
     * instance.
     */
    @Override
    public boolean isHasManagePrivilege() {
        return hasManagePrivilege;
    }

    @Override
    public String getNewObjectHint() {
        return null;
    }

    /**
     * Reads VelvizaGlobalConfigData.timeSheetsConfigData with no null check, so it must already be
     * set. TimeSheetsHelper.getObjectWebLayout creates it when it is missing, but this method does
     * not.
     */
    @Override
    public String getUpdatedWebLayout(Context context) {
        return VelvizaGlobalConfigData.timeSheetsConfigData.getTimeSheetWebLayout(context);
    }

    /**
     * No privilege settings array is kept here. Privilege data lives in privilegeInfo and
     * privilegeMap, which use their own accessors.
     */
    @Override
    public JSONArray getPrivilegeSetting() {
        return null;
    }

    @Override
    public JSONArray getQuickLinks() {
        return quickLinks;
    }

    @Override
    public JSONArray getCollaborationArray() {
        return collaborationArray;
    }

    /**
     * No create fragment or tag name is supplied, so both return null.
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
    public int getNoDataIcon() {
        // Returns 0 rather than a drawable id; TimeSheetsHelper.getEmptyDataIcon likewise returns
        // 0.
        return 0;
    }

    @Override
    public List<DropDown> getCustomViews() {
        return customViews;
    }

    /**
     * Package-private and paired with setTimeheetConfigRev, whose name is spelled that way. It is
     * 0 until set, and TimeSheetsHelper.getConfigRevision forwards it.
     */
    long getTimesheetConfigRev() {
        return timesheetConfigRev;
    }

    public void setTimeheetConfigRev(final long timesheetConfigRev) {
        this.timesheetConfigRev = timesheetConfigRev;
    }

    /**
     * Returns the stored Bundle itself, so changes a caller makes to it are seen by every other
     * reader.
     */
    public Bundle getPrivilegeInfo() {
        return privilegeInfo;
    }

    /**
     * Stores the list under timeSheetHomeViews; getTimeSheetHomeViews returns the same reference.
     */
    public void setTimeSheetsHomeViews(final List<String> timeSheetHomeViews) {
        this.timeSheetHomeViews = timeSheetHomeViews;
    }

    public List<String> getTimeSheetHomeViews() {
        return timeSheetHomeViews;
    }

    public String getDefaultHomePage() {
        return defaultHomePage;
    }


    public JSONArray getViewSettingsArray() {
        return viewSettingsArray;
    }


    public void setViewSettingsArray(JSONArray viewSettingsArray) {
        this.viewSettingsArray = viewSettingsArray;
    }

    public void setDefaultHomePage(final String defaultHomePage) {
        this.defaultHomePage = defaultHomePage;
    }

    public String getDefaultMenuId() {
        return defaultMenuId;
    }

    public void setDefaultMenuId(final String defaultMenuId) {
        this.defaultMenuId = defaultMenuId;
    }

    public void setHasManagePrivilege(boolean hasManagePrivilege) {
        this.hasManagePrivilege = hasManagePrivilege;
    }

    /**
     * Stores into timeSheetsStatusListEnabled, which getStatusesEnabled returns.
     */
    public void setTimeSheetStatusesListEnabled(final List<DropDown> timeSheetsStatusListEnabled) {
        this.timeSheetsStatusListEnabled = timeSheetsStatusListEnabled;
    }

    /**
     * Interface setter for tags; the list becomes what getTags returns.
     */
    @Override
    public void setLabelsList(final List<DropDown> tagList) {
        this.tagList = tagList;
    }

    @Override
    public void setSectionsFromWebLayout(final List<Section> sectionsFromWebLayout) {
        this.sectionsFromWebLayout = sectionsFromWebLayout;
    }

    @Override
    public List<Section> getSectionsFromWebLayout() {
        return sectionsFromWebLayout;
    }

    public void setTeamList(final List<DropDown> teamsList) {
        this.teamsList = teamsList;
    }

    public List<DropDown> getMyEmployeeTimeSheets() {
        return myEmployeeTimeSheets;
    }

    /**
     * Stores into myEmployeeTimeSheets, which getMyEmployeeTimeSheets returns.
     */
    public void setEmployeeTimeSheetsList(final List<DropDown> myEmployeeTimeSheets) {
        this.myEmployeeTimeSheets = myEmployeeTimeSheets;
    }

    public void setTimesheetRange(final String timesheetRange) {
        this.timesheetRange = timesheetRange;
    }

    public void setMyViews(final List<DropDown> myViews) {
        this.myViews = myViews;
    }

    public void setSharedViews(final List<DropDown> sharedViews) {
        this.sharedViews = sharedViews;
    }

    public void setQuickLinks(final JSONArray quickLinks) {
        this.quickLinks = quickLinks;
    }

    public void setCollaborationArray(final JSONArray collaborationArray) {
        this.collaborationArray = collaborationArray;
    }

    public void setCollaborationOptions(final List<String> collaborationOptions) {
        this.collaborationOptions = collaborationOptions;
    }

    public void setCollaborationOptionsMap(final Map<String, String> collaborationOptionsMap) {
        this.collaborationOptionsMap = collaborationOptionsMap;
    }

    public void setPrivilegeInfo(final Bundle privilegeInfo) {
        this.privilegeInfo = privilegeInfo;
    }

    public void setDefaultApprover(final String defaultApprover) {
        this.defaultApprover = defaultApprover;
    }

    public void setEmployeeNumber(final String employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public void setEmployeeLocation(final String employeeLocation) {
        this.employeeLocation = employeeLocation;
    }

    public void setEmployeeName(final String employeeName) {
        this.employeeName = employeeName;
    }

    public JSONObject getIndexObject() {
        return indexObject;
    }

    public void setIndexObject(final JSONObject indexObject) {
        this.indexObject = indexObject;
    }

    /**
     * Package-private like getTimeSheetPeriod, getTimeSheetTemplate, getHolidaysArray,
     * getWorkShiftHoliday and getTimeSheetPeriodsListEnabled, while their setters are public.
     */
    String getPeriodType() {
        return periodType;
    }

    public void setPeriodType(final String periodType) {
        this.periodType = periodType;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(final String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(final String endDate) {
        this.endDate = endDate;
    }

    String getTimeSheetPeriod() {
        return timeSheetPeriod;
    }

    public void setTimeSheetPeriod(final String timeSheetPeriod) {
        this.timeSheetPeriod = timeSheetPeriod;
    }

    List<DropDown> getTimeSheetTemplate() {
        return timeSheetTemplate;
    }

    public void setTimeSheetTemplate(final List<DropDown> timeSheetTemplate) {
        this.timeSheetTemplate = timeSheetTemplate;
    }

    JSONArray getHolidaysArray() {
        return holidaysArray;
    }

    public void setHolidaysArray(final JSONArray holidaysArray) {
        this.holidaysArray = holidaysArray;
    }

    JSONArray getWorkShiftHoliday() {
        return workShiftHoliday;
    }

    public void setWorkShiftHoliday(final JSONArray workShiftHoliday) {
        this.workShiftHoliday = workShiftHoliday;
    }

    List<DropDown> getTimeSheetPeriodsListEnabled() {
        return timeSheetPeriodsListEnabled;
    }

    public void setTimeSheetPeriodsListEnabled(final List<DropDown> timeSheetPeriodsListEnabled) {
        this.timeSheetPeriodsListEnabled = timeSheetPeriodsListEnabled;
    }

    /**
     * Returns the string stored by setHashTagEnable, which TimeSheetsHelper.getIsHashTagEnable
     * forwards; null until set.
     */
    public String getIsHashTagEnable() {
        return isHashTagEnable;
    }

    /**
     * The setter drops the "is" prefix that the getter keeps.
     */
    public void setHashTagEnable(final String isHashTagEnable) {
        this.isHashTagEnable = isHashTagEnable;
    }

    public List<DropDown> getEmailTemplates() {
        return emailTemplates;
    }

    public void setEmailTemplates(List<DropDown> emailTemplates) {
        this.emailTemplates = emailTemplates;
    }

    /**
     * Stores into createTimesheetFromTemplate, which getCreateTimesheetFromTemplate returns.
     */
    public void setTimeSheetFromTemplate(String createTimesheetFromTemplate) {
        this.createTimesheetFromTemplate = createTimesheetFromTemplate;
    }

    public String getCreateTimesheetFromTemplate() {
        return createTimesheetFromTemplate;
    }

    public void setFromAnotherTimesheet(String fromAnotherTimesheet) {
        this.fromAnotherTimesheet = fromAnotherTimesheet;
    }

    public String getFromAnotherTimesheet() {
        return fromAnotherTimesheet;
    }

    /**
     * Stores into timesheetFromEntryForm, which getTimesheetFromEntryForm returns; the parameter
     * name does not match the field.
     */
    public void setTimeSheetFromEntryForm(String createTimesheetFromEntryForm) {
        this.timesheetFromEntryForm = createTimesheetFromEntryForm;
    }

    public String getTimesheetFromEntryForm() {
        return timesheetFromEntryForm;
    }

    /**
     * @return the address type enable
     */
    public List<DropDown> getAddressTypeEnabled() {
        return addressTypeEnabled;
    }

    /**
     * @param addressTypeEnabled the address type enable to set
     */
    public void setAddressTypeEnabled(final List<DropDown> addressTypeEnabled) {
        this.addressTypeEnabled = addressTypeEnabled;
    }

    /**
     * @return The Address Type List.
     */
    public List<DropDown> getAddressTypeList() {
        return addressTypeList;
    }

    /**
     * @param addressTypeList Initialize the Address Type List.
     */
    public void setAddressTypeList(final List<DropDown> addressTypeList) {
        this.addressTypeList = addressTypeList;
    }

    public String getIsEnableFromProject() {
        return isEnableFromProject;
    }

    /**
     * The value lands in isEnableFromProject, not in any field with "Multi" in its name.
     */
    public void setIsEnableFromProject(final String isCreateMultiProject) {
        this.isEnableFromProject = isCreateMultiProject;
    }

    public String getCreateProjType() {
        return isCreateSingleProject;
    }

    /**
     * Stores into isCreateSingleProject. TimeSheetsHelper reads it back through getCreateProjType
     * as getIsCreateMultiProject.
     */
    public void setCreateProjType(final String isCreateMultiProject) {
        this.isCreateSingleProject = isCreateMultiProject;
    }

    public String getEditProjType() {
        return isEditMultiProject;
    }

    public void setEditProjType(final String isEditMultiProject) {
        this.isEditMultiProject = isEditMultiProject;
    }

    public String getIsAllowCreate() {
        return allowCreate;
    }

    /**
     * Lower-case "allow" in the setter name; getIsAllowCreate reads the same field.
     */
    public void setallowCreate(final String allowCreate) {
        this.allowCreate = allowCreate;
    }

    public String getIsAllowDelete() {
        return allowDelete;
    }

    public void setAllowDelete(final String allowDelete) {
        this.allowDelete = allowDelete;
    }



    public Map<String, JSONObject> getPrivilegeMap() {
        return privilegeMap;
    }

    public void setPrivilegeMap(final Map<String, JSONObject> privilegeMap) {
        this.privilegeMap = privilegeMap;
    }

    public void setAttributeMap(Map<String, JSONObject> attributeMap) {
        this.attributeMap = attributeMap;
    }

    public Map<String, JSONObject> getAttributeMap() {
        return attributeMap;
    }

    public void setConvertMap(Map<String, String> convertMap) {
        this.convertMap = convertMap;
    }

    public Map<String, String> getConvertMap() {
        return convertMap;
    }

    public void setMappingData(final Map<String, List<JSONObject>> mappingData) {
        this.mappingData = mappingData;
    }

    public Map<String, List<JSONObject>> getMappingData() {
        return mappingData;
    }

    public void setConversionType(final String conversionType) {
        this.conversionType = conversionType;
    }

    public String getConversionType() {
        return conversionType;
    }

    /**
     * Sets the flag that isCustomConversion reports.
     */
    public void setCustomConversionEnabled(final boolean isCustomConversion) {
        this.isCustomConversion = isCustomConversion;
    }

    public boolean isCustomConversion() {
        return isCustomConversion;
    }

    public void setConversionCode(final String conversionCode) {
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

    public boolean isInvoiceConvert() {
        return isInvoiceConvert;
    }

    public void setInvoiceConvert(final boolean isInvoiceConvert) {
        this.isInvoiceConvert = isInvoiceConvert;
    }

    /**
     * default360Object and a360Objects are forwarded by TimeSheetsHelper's getDefault360Object and
     * get360Objects.
     */
    public void setDefault360Object(final String default360Object) {
        this.default360Object = default360Object;
    }

    public String getDefault360Object() {
        return default360Object;
    }

    /**
     * Stores into a360Objects; get360Objects returns it.
     */
    public void set360Objects(final List<DropDown> a360Objects) {
        this.a360Objects = a360Objects;
    }

    public List<DropDown> get360Objects() {
        return a360Objects;
    }

    /**
     * After this call, the next getTimeSheetConstantsInstance builds a new object with every field
     * back to null, false or 0 and the app names back to their defaults. A TimeSheetsHelper built
     * earlier keeps its reference to the old object.
     */
    public static void clearInstance() {
        timeSheetsConstants = null;
    }

    public void setCustomViews(List<DropDown> customViews) {
        this.customViews = customViews;
    }

    public void setConvertToObjectId(List<String> convertToObjectId) {
        this.convertToObjectId = convertToObjectId;
    }

    /**
     * Plural getter for the list set by setConvertToObjectId.
     */
    public List<String> getConvertToObjectIds() {
        return convertToObjectId;
    }

    public void setMobileViews(Map<String, String> mobileViews) {
        this.mobileViews = mobileViews;
    }

    public Map<String, String> getMobileViews() {
       return mobileViews;
    }

    /**
     * viewSettingMap is separate from viewSettingsArray; TimeSheetsHelper.getViewSetting reads
     * only this map.
     */
    public void setViewSettingMap(Map<String, String> viewSettingMap) {
       this.viewSettingMap = viewSettingMap;
    }

    public Map<String, String> getViewSettingMap() {
       return viewSettingMap;
    }

    /**
     * Overwrites the default app name held by this holder only; it does not change what
     * TimeSheetsHelper.getAppName returns.
     */
    public void setAppName(String appName) {
       this.appName = appName;
    }

    public String getAppName() {
       return appName;
    }

    /**
     * Replaces the default singular name, whose stored form has a space between the two words.
     */
    public void setSingularAppName(String appName) {
       this.singularAppName = appName;
    }

    public String getSingularAppName() {
       return singularAppName;
    }

    public void setPluralAppName(String appName) {
       this.pluralAppName = appName;
    }

    public String getPluralAppName() {
       return pluralAppName;
    }
}
