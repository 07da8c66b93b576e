/*
 * Holds the opportunity app's configuration and screen state in one shared, lazily created
 * instance. Config-loading code stores lists, maps, JSON arrays, a revision number and string
 * flags through the setters. Screens read them back through the getters, many of which implement
 * HomeViewsObject so that a generic home view can query this app. Every getter returns the stored
 * reference itself, so a list or map changed by one caller is changed for all readers. Methods
 * that build text from resources need setContext to be called first, and clearInstance discards
 * all stored state.
 */
package com.velviza.opportunities;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.interfaces.HomeViewsObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This helper class hold the app specific configuration information.
 *
 */
public class OpportunityConstants implements HomeViewsObject {
    // This class hold the opportunity constants.
    private static OpportunityConstants OpportunityConstants;

    /**
     * Methods used to get and set the values and help for the configuration object.
     */

    // Context
    private Context context;

    // Configuration rev details.
    private long oppConfigRev;

    // JSON array for store the view security settings.
    private JSONArray viewSecuritySettings;

    // This is JSON Array and hold the configured dashboards data.
    private JSONArray dashBoards;

    // Hold the privilege data refer from the config object.
    private Bundle privilegeInfo;

    // Update probability update note.
    private String probabilityUpdateNote;

    // This string help to update the notes data.
    private String notesData;

    // Update probability value.
    private String probabilityValue;

    // Updated sales.
    private String selectedSalesId;

    // Currencies for opportunities.
    private List<String> currencies;

    // Currencies for opportunities.
    private List<DropDown> currenciesList;

    // App 360 option.
    private List<DropDown> app360Objects;

    // Setting object for the 360 options.
    private String default360ObjectId;

    // String used to holds the application name.
    private String appName;

    // String used to holds the application singular name.
    private String singularAppName;

    // String used to holds the application plural name.
    private String pluralAppName;

    // Store the response sections details.
    private List<Section> sectionsFromWebLayout;

    // Hold the labels details for the opportunities.
    private List<DropDown> opportunitiesTagsList;

    // opportunity calculation type.
    private String amountCalculationType;

    // Current conversion type.
    private String conversionType;

    // Current conversion code.
    private String conversionCode;

    // Hold the collaboration data.
    private JSONArray collaborationArray;

    // Conversion map details.
    private Map<String, String> isMultipleConversion;

    // Conversion mapping data.
    private Map<String, JSONObject> associateMap;
    /**
     * Conversion map kept beside associateMap; it is replaced whole by setConvertMap, and this
     * class never fills or reads its entries.
     */
    private Map<String, String> convertMap;

    // Mapping data.
    private Map<String, List<JSONObject>> mappingData;

    // Privilege map details.
    private Map<String, JSONObject> privilegeMap;

    // Opportunity attribute details.
    private Map<String, JSONObject> attributeMap;

    // Period month map data.
    private Map<String, JSONObject> periodMonthMap;

    // Calendar year with its months;
    private Map<String, Map<String, List<String>>> calendarYearMap;

    // Customize status colors.
    private ArrayList<String> colors;

    // Configuration variables
    private String isMultiCurrency;

    // Default Home Page ID
    private String defaultHomePage;
    // Default Menu ID
    private String defaultMenuId;

    // Configuration variables
    private List<DropDown> addressTypeEnabled;

    // For storing opportunityTypeEnabled
    private List<DropDown> opportunityTypeEnabled;

    // For list of opportunityTypes
    private List<DropDown> opportunityTypeList;

    // For storing salesStagesEnabled
    private List<DropDown> salesStagesEnabled;

    // For storing default sales stages
    private List<DropDown> defaultSalesStagesEnabled;

    // For sales stages list details.
    private List<DropDown> salesStagesList;

    // For default sales stages list details
    private List<DropDown> defaultSalesStagesList;

    // For storing leadSourcesEnabled
    private List<DropDown> leadSourcesEnabled;

    // For storing leadSourcesList
    private List<DropDown> leadSourcesList;

    // Loss reason list details
    private List<DropDown> lossReasonList;

    // Map of sales stages details.
    private Map<String, DropDown> salesStagesMap;

    // Conversion list details.
    private JSONArray conversions;

    /**
     * Email templates as drop-down entries; the constructor does not touch this field, so it is
     * null until setEmailTemplates runs.
     */
    private List<DropDown> emailTemplates;

    /**
     * Quick link definitions as raw JSON, handed out unchanged through the HomeViewsObject
     * getQuickLinks override.
     */
    private JSONArray quickLinks;

    // Team members list of opportunities.
    private List<DropDown> teamList;

    // Opportunity home views list of opportunities.
    private List<String> opportunityHomeViews;

    // Dashboards list.
    private List<DropDown> dashBoardList;

    // Default view type shown in opportunities.
    private String defaultViewType;

    // to check whether the dashbaoard is enaled or not.
    private String dashBoardEnable;

    // Sort range list details.
    private List<DropDown> sortRangeDropDownList;

    // Current period year.
    private String periodCurrentYear;

    // Hold the sharedViews details.
    private List<DropDown> sharedViews;

    // Hold the customViews details.
    private List<DropDown> customViews;

    // Hold the myViews details.
    private List<DropDown> myViews;

    // Privilege setting details of the current logged in user in opportunity app.
    private JSONArray privilegeSetting;

    //Hash Tag Enable
    private String isHashTagEnable;

    /**
     * Returns the conversions array exactly as stored by setConversions, or null if it was never
     * set; this is separate from the four conversion booleans further down.
     */
    public JSONArray getConversions() {
        return conversions;
    }

    /**
     * Replaces the whole array reference; nothing here merges it with an earlier value.
     */
    public void setConversions(JSONArray conversions) {
        this.conversions = conversions;
    }

    // String used to mobile views
    private Map<String, String> mobileViews;

    // String used to mobile view enable or not.
    private Map<String, String> viewSettingMap;

    // Invoice conversion enable or not.
    private boolean isInvoiceConvert;

    // Estimate conversion enable or not.
    private boolean isEstimateConvert;

    // Project conversion enable or not.
    private boolean isProjectConvert;

    // Order conversion enable or not.
    private boolean isOrderConvert;

    /**
     * Sales cycle type as plain text; nothing in this class reads or interprets its content.
     */
    private String salesCycleType;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call, until clearInstance resets the static field.
     */
    public static OpportunityConstants getOpportunityConstantsInstance() {
        if (OpportunityConstants == null) {
            OpportunityConstants = new OpportunityConstants();
        }
        return OpportunityConstants;
    }

    /**
     * Drops the static reference so that the next getOpportunityConstantsInstance call builds a
     * fresh object with constructor defaults. Callers that still hold the old reference keep
     * seeing the old values and do not see the new instance.
     */
    public static void clearInstance() {
        OpportunityConstants = null;
    }


    /**
     * Private constructor
     */
    private OpportunityConstants() {
        // Only some fields are set here. All other fields keep Java's defaults: null for
        // references, 0 for numbers and false for booleans. The app names start as fixed English
        // text until setAppName, setSingularAppName or setPluralAppName replace them.
        this.isMultiCurrency = null;
        this.defaultHomePage = null;
        this.addressTypeEnabled = null;
        this.opportunityTypeEnabled = null;
        this.opportunityTypeList = null;
        this.salesStagesEnabled = null;
        this.defaultSalesStagesEnabled = null;
        this.salesStagesList = null;
        this.defaultSalesStagesList = null;
        this.leadSourcesEnabled = null;
        this.leadSourcesList = null;
        this.sharedViews = null;
        this.myViews = null;
        this.currencies = null;
        this.currenciesList = null;
        this.hasManagePrivilege = false;
        this.oppConfigRev = 0;
        this.viewSecuritySettings = null;
        this.customViews = null;
        // Empty strings rather than null, so getProbabilityNotes and getProbabilityValue return a
        // non-null value before any setter runs.
        this.notesData = "";
        this.probabilityValue = "";
        this.appName = "Opportunities";
        this.singularAppName = "Opportunity";
        this.pluralAppName = "Opportunities";
    }

    /**
     * Reads the manage-privilege flag declared just below; it stays false until
     * setHasManagePrivilege is called.
     */
    @Override
    public boolean isHasManagePrivilege() {
        return hasManagePrivilege;
    }

    public void setHasManagePrivilege(boolean hasManagePrivilege) {
        this.hasManagePrivilege = hasManagePrivilege;
    }

    /**
     * Declared after its accessors; its position in the class has no effect on how it is
     * initialised.
     */
    private boolean hasManagePrivilege;

    /**
     * Shared views, my views and custom views are kept as three separate lists for the home view,
     * and each stays null until its own setter runs.
     */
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

    /**
     * Package-private, so only classes in com.velviza.opportunities can read the stored config
     * revision, which starts at 0.
     */
    long getOppConfigRev() {
        return oppConfigRev;
    }

    public void setOppConfigRev(long oppConfigRev) {
        this.oppConfigRev = oppConfigRev;
    }

    public List<DropDown> getEmailTemplates() {
        return emailTemplates;
    }

    public void setEmailTemplates(List<DropDown> emailTemplates) {
        this.emailTemplates = emailTemplates;
    }

    public JSONArray getViewSecuritySettings() {
        return viewSecuritySettings;
    }

    public void setViewSecuritySettings(JSONArray viewSecuritySettings) {
        this.viewSecuritySettings = viewSecuritySettings;
    }

    /**
     * The multi-currency, hash tag, dashboard and duplication-rule flags are stored as strings,
     * not booleans, so readers must compare the text themselves; each flag is null until it is
     * set.
     */
    public String getIsMultiCurrency() {
        return isMultiCurrency;
    }

    public void setIsMultiCurrency(String isMultiCurrency) {
        this.isMultiCurrency = isMultiCurrency;
    }

    /**
     * The default home page and default menu ids are stored independently of each other, and
     * neither is checked against the view lists.
     */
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


    public List<DropDown> getAddressTypeEnabled() {
        return addressTypeEnabled;
    }

    public void setAddressTypeEnabled(List<DropDown> addressTypeEnabled) {
        this.addressTypeEnabled = addressTypeEnabled;
    }

    public List<DropDown> getOpportunityTypeEnabled() {
        return opportunityTypeEnabled;
    }

    public void setOpportunityTypeEnabled(List<DropDown> opportunityTypeEnabled) {
        this.opportunityTypeEnabled = opportunityTypeEnabled;
    }

    public List<DropDown> getOpportunityTypeList() {
        return opportunityTypeList;
    }

    public void setOpportunityTypeList(List<DropDown> opportunityTypeList) {
        this.opportunityTypeList = opportunityTypeList;
    }

    /**
     * The getter for this list is the HomeViewsObject override getSalesStagesEnabled, found
     * further down.
     */
    public void setSalesStagesEnabled(List<DropDown> salesStagesEnabled) {
        this.salesStagesEnabled = salesStagesEnabled;
    }

    public void setDefaultSalesStagesEnabled(List<DropDown> defaultSalesStagesEnabled) {
        this.defaultSalesStagesEnabled = defaultSalesStagesEnabled;
    }

    public List<DropDown> getSalesStagesList() {
        return salesStagesList;
    }

    public void setSalesStagesList(List<DropDown> salesStagesList) {
        this.salesStagesList = salesStagesList;
    }

    /**
     * Package-private getter for the default sales stages. Nothing ties this list to
     * salesStagesList or to salesStagesMap.
     */
    List<DropDown> getDefaultSalesStagesList() {
        return defaultSalesStagesList;
    }

    public void setDefaultSalesStagesList(List<DropDown> defaultSalesStagesList) {
        this.defaultSalesStagesList = defaultSalesStagesList;
    }

    /**
     * Lead sources come in two independent lists, one returned through HomeViewsObject and one
     * plain list, and each has its own setter.
     */
    @Override
    public List<DropDown> getLeadSourcesEnabled() {
        return leadSourcesEnabled;
    }

    public void setLeadSourcesEnabled(List<DropDown> leadSourcesEnabled) {
        this.leadSourcesEnabled = leadSourcesEnabled;
    }

    public List<DropDown> getLeadSourcesList() {
        return leadSourcesList;
    }

    public void setLeadSourcesList(List<DropDown> leadSourcesList) {
        this.leadSourcesList = leadSourcesList;
    }

    /**
     * currencies holds plain strings while currenciesList holds DropDown entries. They are set
     * separately, so nothing keeps the two lists in step.
     */
    public List<String> getCurrencies() {
        return currencies;
    }

    public void setCurrencies(List<String> currencies) {
        this.currencies = currencies;
    }

    public List<DropDown> getCurrenciesList() {
        return currenciesList;
    }

    public void setCurrenciesList(List<DropDown> currenciesList) {
        this.currenciesList = currenciesList;
    }

    /**
     * The 360 options list and the default 360 id are stored apart, and nothing here checks that
     * the default id appears in the list.
     */
    public List<DropDown> get360Objects() {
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

    /**
     * Returns the collaboration options list declared below, which is null until
     * setCollaborationOptions runs; the map form has its own field and setter.
     */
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

    /**
     * Collaboration options in list and map form. They are declared after their accessors and are
     * set independently of collaborationArray.
     */
    private List<String> collaborationOptions;
    private Map<String, String> collaborationOptionsMap;

    /**
     * Must run before getSearchTextHint, getSearchTextResultHint, getCreateFragmentTagName and
     * getNewObjectHint, because those methods dereference the stored context directly.
     */
    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public String getSearchTextHint() {
        return context.getResources().getString(R.string.search_opportunities);
    }

    @Override
    public String getSearchTextResultHint() {
        // Joins two separate string resources with one space between them: the opportunities label
        // first, then the search-results label.
        return context.getResources().getString(R.string.opportunities) + " " + context.getResources().getString(R.string.search_results);
    }

    /**
     * Always returns 0 instead of a drawable resource id.
     */
    @Override
    public int getNoDataIcon() {
        return 0;
    }

    /**
     * Builds a new OpportunityCreate fragment on each call, so two callers never share one
     * fragment instance.
     */
    @Override
    public Fragment getCreateFragment() {
        return new OpportunityCreate();
    }

    @Override
    public String getCreateFragmentTagName() {
        // The tag is the localized create-opportunity string, so it follows the resources of the
        // stored context.
        return context.getResources().getString(R.string.create_opportunity);
    }

    /**
     * Uses the context passed as the argument, not the stored one, and delegates to the static
     * opportunity config holder in VelvizaGlobalConfigData.
     */
    @Override
    public String getUpdatedWebLayout(Context context) {
        return VelvizaGlobalConfigData.opportunityConfigData.getOpportunityWebLayout(context);
    }

    /**
     * The privilege Bundle, privilegeSetting and privilegeMap are three independent stores.
     * Setting one of them does not update the other two.
     */
    public Bundle getPrivilegeInfo() {
        return privilegeInfo;
    }

    public void setPrivilegeInfo(Bundle privilegeInfo) {
        this.privilegeInfo = privilegeInfo;
    }

    public String getSalesCycleType() {
        return salesCycleType;
    }

    public void setSalesCycleType(String salesCycleType) {
        this.salesCycleType = salesCycleType;
    }


    @Override
    public String getNewObjectHint() {
        // Needs the stored context, like the other resource-based getters.
        return context.getResources().getString(R.string.new_opportunity);
    }

    /**
     * These overrides for statuses, types, priorities, categories and lead ranks always return
     * null, so callers using HomeViewsObject must handle a null list.
     */
    @Override
    public List<DropDown> getStatusesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getTypeEnabled() {
        return null;
    }

    /**
     * The only enabled-list override here backed by a field; it returns whatever
     * setSalesStagesEnabled stored.
     */
    @Override
    public List<DropDown> getSalesStagesEnabled() {
        return salesStagesEnabled;
    }

    @Override
    public List<DropDown> getPrioritiesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getCategoriesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getLeadRanksEnabled() {
        return null;
    }

    /**
     * getTags and getOpportunitiesTagsList both return the list stored by setLabelsList; there is
     * no setter named after tags.
     */
    @Override
    public List<DropDown> getTags() {
        return opportunitiesTagsList;

    }

    List<DropDown> getOpportunitiesTagsList() {
        return opportunitiesTagsList;
    }

    /**
     * Home view identifiers as plain strings, separate from the DropDown view lists above.
     */
    public List<String> getOpportunityHomeViews() {
        return opportunityHomeViews;
    }

    public void setOpportunityHomeViews(List<String> opportunityHomeViews) {
        this.opportunityHomeViews = opportunityHomeViews;
    }

    @Override
    public String getObjectRefIdKey() {
        // A fixed key string that does not depend on any stored configuration.
        return "opportunityId";

    }

    /**
     * The team list stays null until setTeamList runs, and no default is built here.
     */
    @Override
    public List<DropDown> getTeamList() {
        return teamList;
    }

    public void setTeamList(List<DropDown> teamList) {
        this.teamList = teamList;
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

    /**
     * Returns the raw collaboration JSON; the parsed list and map forms are kept in their own
     * fields.
     */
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

    /**
     * Package-private getter, like several others below, so only code in this package can read
     * these values.
     */
    String getProbabilityUpdateNote() {
        return probabilityUpdateNote;
    }

    public void setProbabilityUpdateNote(String probabilityUpdateNote) {
        this.probabilityUpdateNote = probabilityUpdateNote;
    }

    String getAmountCalculationType() {
        return amountCalculationType;
    }

    public void setAmountCalculationType(String amountCalculationType) {
        this.amountCalculationType = amountCalculationType;
    }

    /**
     * Pairs with setHashTagEnable, whose name drops the "Is", even though both methods use the
     * same field.
     */
    public String getIsHashTagEnable() {
        return isHashTagEnable;
    }

    public void setHashTagEnable(String isHashTagEnable) {
        this.isHashTagEnable = isHashTagEnable;
    }

    /**
     * Mobile views and view settings are string-to-string maps replaced whole by their setters.
     */
    Map<String, String> getMobileViews() {
        return mobileViews;
    }

    public void setMobileViews(Map<String, String> mobileViews) {
        this.mobileViews = mobileViews;
    }

    List<DropDown> getDefaultSalesStagesEnabled() {
        return defaultSalesStagesEnabled;
    }

    Map<String, String> getViewSettingMap() {
        return viewSettingMap;
    }

    public void setViewSettingMap(Map<String, String> viewSettingMap) {
        this.viewSettingMap = viewSettingMap;
    }

    /**
     * The four conversion flags default to false and are set one at a time. No other stored value
     * updates them.
     */
    public boolean isInvoiceConvert() {
        return isInvoiceConvert;
    }

    public void setInvoiceConvert(boolean isInvoiceConvert) {
        this.isInvoiceConvert = isInvoiceConvert;
    }

    public boolean isEstimateConvert() {
        return isEstimateConvert;
    }

    public void setEstimateConvert(boolean isEstimateConvert) {
        this.isEstimateConvert = isEstimateConvert;
    }

    public boolean isOrderConvert() {
        return isOrderConvert;
    }

    public void setOrderConvert(boolean isOrderConvert) {
        this.isOrderConvert = isOrderConvert;
    }

    public boolean isProjectConvert() {
        return isProjectConvert;
    }

    public void setProjectConvert(boolean projectConvert) {
        isProjectConvert = projectConvert;
    }

    public void setDashBoardList(List<DropDown> dashBoardList) {
        this.dashBoardList = dashBoardList;
    }

    @Override
    public List<DropDown> getDashBoardList() {
        return dashBoardList;
    }

    public void setDefaultViewType(String defaultViewType) {
        this.defaultViewType = defaultViewType;
    }

    public String getDefaultViewType() {
        return defaultViewType;
    }

    public void setDashBoardEnable(String dashBoardEnable) {
        this.dashBoardEnable = dashBoardEnable;
    }

    /**
     * Returns the string stored by setDashBoardEnable; that field is distinct from the dashboard
     * list and from the config dashboards JSON.
     */
    public String getIsDashBoardEnable() {
        return dashBoardEnable;
    }

    List<DropDown> getLossReasonList() {
        return lossReasonList;
    }

    public void setLossReasonList(List<DropDown> lossReasonList) {
        this.lossReasonList = lossReasonList;
    }

    /**
     * Package-private setter writing notesData; the public reader getProbabilityNotes returns it,
     * and it starts as an empty string.
     */
    void setProbabilityNotes(String notesData) {
        this.notesData = notesData;
    }

    public String getProbabilityNotes() {
        return notesData;
    }

    /**
     * Probability value is text, and it starts empty rather than null.
     */
    public void setProbabilityValue(String probabilityValue) {
        this.probabilityValue = probabilityValue;
    }

    public String getProbabilityValue() {
        return probabilityValue;
    }

    public Map<String, JSONObject> getAttributeMap() {
        return attributeMap;
    }

    public void setAttributeMap(Map<String, JSONObject> attributeMap) {
        this.attributeMap = attributeMap;
    }

    public String getSelectedSalesId() {
        return selectedSalesId;
    }

    /**
     * Package-private, so only classes in this package can change the selected sales id, although
     * any class can read it.
     */
    void setSelectedSalesId(String selectedSalesId) {
        this.selectedSalesId = selectedSalesId;
    }

    /**
     * These three names override the English defaults set in the constructor.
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

    public void setPluralAppName(String pluralAppName) {
        this.pluralAppName = pluralAppName;
    }

    public String getPluralAppName() {
        return pluralAppName;
    }

    @Override
    public void setLabelsList(List<DropDown> labelsList) {
        // Stores the list in opportunitiesTagsList, the same field that getTags and
        // getOpportunitiesTagsList return.
        opportunitiesTagsList = labelsList;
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
     * The map is keyed by string and is independent of salesStagesList, so replacing one does not
     * rebuild the other.
     */
    public void setSalesStagesMap(Map<String, DropDown> salesStagesMap) {
        this.salesStagesMap = salesStagesMap;
    }

    public Map<String, DropDown> getSalesStagesMap() {
        return salesStagesMap;
    }

    public Map<String, JSONObject> getPrivilegeMap() {
        return privilegeMap;
    }

    public void setPrivilegeMap(Map<String, JSONObject> privilegeMap) {
        this.privilegeMap = privilegeMap;
    }

    public void setConversionType(String conversionType) {
        this.conversionType = conversionType;
    }

    public String getConversionType() {
        return conversionType;
    }

    /**
     * Stores the map in the isMultipleConversion field; despite that name, the field holds a
     * string-to-string map, not a boolean.
     */
    public void setMultipleConversionMap(Map<String, String> isMultipleConversion) {
        this.isMultipleConversion = isMultipleConversion;
    }

    public Map<String, String> getMultipleConversionMap() {
        return isMultipleConversion;
    }

    public void setConvertMap(Map<String, String> convertMap) {
        this.convertMap = convertMap;
    }

    public Map<String, String> getConvertMap() {
        return convertMap;
    }

    /**
     * Each key maps to a list of JSON objects, and the whole map is replaced at once.
     */
    public void setMappingData(Map<String, List<JSONObject>> mappingData) {
        this.mappingData = mappingData;
    }

    public Map<String, List<JSONObject>> getMappingData() {
        return mappingData;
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
     * Writes the colors field that getColors reads; the type is ArrayList, not List.
     */
    public void setStatusColors(ArrayList<String> colors) {
        this.colors = colors;
    }

    public ArrayList<String> getColors() {
        return colors;
    }

    /**
     * Two-level map: an outer string key leads to an inner map whose keys lead to lists of
     * strings.
     */
    public void setCalendarYearMap(Map<String, Map<String, List<String>>> calendarYearMap) {
        this.calendarYearMap = calendarYearMap;
    }

    public Map<String, Map<String, List<String>>> getCalendarYearMap() {
        return calendarYearMap;
    }

    public void setPeriodMonthMap(Map<String, JSONObject> periodMonthMap) {
        this.periodMonthMap = periodMonthMap;
    }

    public Map<String, JSONObject> getPeriodMonthMap() {
        return periodMonthMap;
    }

    /**
     * Stores the list in sortRangeDropDownList, which getSortRangeList returns.
     */
    public void setSortRangeList(List<DropDown> sortRangeDropDownList) {
        this.sortRangeDropDownList = sortRangeDropDownList;
    }

    public List<DropDown> getSortRangeList() {
        return sortRangeDropDownList;
    }

    public void setPeriodCurrentYear(String periodCurrentYear) {
        this.periodCurrentYear = periodCurrentYear;
    }

    public String getPeriodCurrentYear() {
        return periodCurrentYear;
    }

    /**
     * Stores the dashboard JSON in dashBoards, which is separate from the DropDown dashBoardList
     * used by getDashBoardList.
     */
    public void setConfigDashboards(JSONArray configDashBoards) {
        this.dashBoards = configDashBoards;
    }

    public JSONArray getConfigDashboards() {
        return dashBoards;
    }

    public void setDuplicationRulesEnabled(String isDuplicationRulesEnabled) {
        this.isDuplicationRulesEnabled = isDuplicationRulesEnabled;
    }

    String getDuplicationRulesEnabled() {
        return isDuplicationRulesEnabled;
    }

    public void setDuplicationRule(String duplicationRule) {
        this.duplicationRule = duplicationRule;
    }

    String getDuplicationRule() {
        return duplicationRule;
    }

    /**
     * The setter name is singular and the getter name plural, but both use the convertToObjectId
     * field.
     */
    public void setConvertToObjectId(List<String> convertToObjectIds) {
        convertToObjectId = convertToObjectIds;
    }

    public List<String> getConvertToObjectIds() {
        return convertToObjectId;
    }

    /**
     * Declared after their accessors; all three are null until their setters run.
     */
    private List<String> convertToObjectId;
    private String duplicationRule;
    private String isDuplicationRulesEnabled;

    public String getTerritoryType() {
        return territoryType;
    }

    public void setTerritoryType(String territoryType) {
        this.territoryType = territoryType;
    }

    /**
     * Territory type as plain text, null until setTerritoryType is called.
     */
    private String territoryType;
}
