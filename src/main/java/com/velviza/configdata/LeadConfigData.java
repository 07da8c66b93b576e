/*
 * Loads the lead module's configuration JSON and spreads its values into the shared LeadConstants
 * and DefaultConstants holders. A synchronous read checks the local config table by firm id first.
 * Only when no row is found does it ask VelvizaGlobalConfigData, up to three times, and then store
 * the answer and refresh sort columns. getUpdatedConfig sends an asynchronous POST whose answer
 * arrives in onHttpResponse, which stores and re-parses it. Both paths end in
 * setLeadConfigDataValues, which also fills leadWebLayout, so getLeadWebLayout depends on that
 * parse. The leadsContext field is set by each entry point and later used by the parse.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.constants.URLConstants;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandlerAsync;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.leads.LeadConstants;
import com.velviza.leads.LeadListSortHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <code>LeadConfigData</code> is a class which is used to get the velviza Leads config data. This class will
 * interact with <code>VelvizaGlobalConfigData</code> to get the Configuration data of Velviza Leads
 * This class will also be responsible to return the objectMap used for converting
 * lead object to opportunity map
 */
public class LeadConfigData implements OnHttpResponse {

    /**
     * This will provide the default constants to the lead module.
     * It will contain basic information used throughout the leads module.
     */
    DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
    /**
     * This stores the configuration data of the leads object.
     */
    private String leadsConfigData;
    /**
     * This stores the webLayout of the leads object.
     */
    private String leadWebLayout;
    /**
     * This stores the context of the current page.
     */
    private Context leadsContext;

    /**
     * This is used to create an instance for the <code>LeadConfigData</code> class.
     */
    LeadConfigData() {
    }

    /**
     * This is used to get the lead configuration data
     *
     * @param leadsContext The context of the current page.
     * @return This returns the configuration data of lead.
     */
    public String getLeadsConfigData(Context leadsContext) {
        // The context is stored before the cache check, so a later parse (which builds
        // AppCommonUtil from leadsContext) uses the most recent caller's context even when the
        // cached value is returned.
        this.leadsContext = leadsContext;
        // The cached string short-circuits all database and network work. If the whole lookup ends
        // with null, the cache stays null and the next call repeats the full lookup.
        if (leadsConfigData == null) {
            ConfigDBHandler configDBHandler = new ConfigDBHandler();
            String returnResponse = null;
            // Without a firm id the database read is skipped and, further down, nothing is written
            // back; Long.parseLong throws NumberFormatException if the id is not numeric.
            String firmId = defaultConstants.getFirmId();
            if (firmId != null) {
                returnResponse = configDBHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_LEADS,
                        Long.parseLong(firmId), "config_data");
            }

            // The fetch-and-store branch runs only when the local table gave no row; a stored copy
            // is used as is and never refreshed here.
            if (returnResponse == null) {
                int tryLoop = 0;
                // Retries while the answer is null or the "Settings Updated" marker, for at most
                // three attempts. Example: attempt one returns the marker, attempt two returns
                // JSON, so the loop stops after two.
                while ((returnResponse == null || "Settings Updated".equals(returnResponse)) && tryLoop < 3) {

                    // When "Leads" is not among the implemented apps no call is made, yet the loop
                    // still counts through its three passes and returnResponse stays null.
                    if (AppConstants.implementedApps.contains("Leads")) {
                        returnResponse = VelvizaGlobalConfigData.velvizaGlobalConfigData.getLeadConfigData(leadsContext, null, true);
                    }
                    tryLoop++;
                }
                // The marker is dropped so it is neither written to the table nor handed to the
                // JSON parser.
                if ("Settings Updated".equals(returnResponse)) {
                    returnResponse = null;
                }

                // Only a non-blank answer with a known firm id is persisted; a blank answer is
                // still passed on to the setters below.
                if (returnResponse != null && !"".equals(returnResponse.trim()) && firmId != null) {
                    ContentValues values = new ContentValues();
                    values.put("config_data", returnResponse);

                    // Update first, then insert when no row matched: together the two calls keep
                    // one config row per object and firm.
                    int noOfUpdatedRows = configDBHandler.updateConfigData(AppConstants.OBJECT_LEADS, Long.parseLong(firmId), values);
                    if (noOfUpdatedRows == 0) {
                        configDBHandler.setConfigData(AppConstants.OBJECT_LEADS, Long.parseLong(firmId), returnResponse);
                    }
                    // Sort columns are refreshed from the freshly fetched config only on this
                    // path, not when the database copy was used.
                    LeadListSortHelper leadListSortHelper = new LeadListSortHelper(leadsContext);
                    leadListSortHelper.updateSortColumns(returnResponse, AppConstants.OBJECT_LEADS);
                }

            }

            // The raw string is cached before parsing; if the parse fails part way the cache still
            // holds it. A null response leaves both cache and parsed values untouched.
            setLeadConfigData(returnResponse);
            setLeadConfigDataValues(returnResponse);
        }
        // Returns null when neither the table nor the fetch produced data.
        return leadsConfigData;
    }

    /**
     * This sets the configuration data of lead.
     *
     * @param leadsConfigData This is the configuration data of lead.
     */
    public void setLeadConfigData(String leadsConfigData) {
        // Only replaces the cached string; derived values in LeadConstants change only when
        // setLeadConfigDataValues is also called.
        this.leadsConfigData = leadsConfigData;
    }

    /**
     * This is used to get the web layout of lead.(Its an overview details of the lead).
     *
     * @param leadsContext The context of the current page.
     * @return This returns the web layout of lead.
     */
    public String getLeadWebLayout(Context leadsContext) {
        // The context is recorded here too so the nested call and its parse use it.
        this.leadsContext = leadsContext;
        // leadWebLayout is filled only as a side effect of parsing. If the config is already
        // cached but had no webLayout key, getLeadsConfigData returns early without re-parsing and
        // null comes back.
        if (leadWebLayout == null) {
            getLeadsConfigData(leadsContext);
        }
        return leadWebLayout;
    }

    /**
     * This is used to set the lead web layout.
     *
     * @param leadWebLayout This is the web layout of lead.
     */
    private void setLeadWebLayout(String leadWebLayout) {
        // Private because the layout must stay consistent with the parsed config; only
        // setLeadConfigDataValues calls it.
        this.leadWebLayout = leadWebLayout;
    }

    /**
     * This is used to set the configuration data values into the local variables.
     *
     * @param returnResponse This is the configuration data of lead.
     */
    public void setLeadConfigDataValues(String returnResponse) {
        // A null argument does nothing, so every value set by an earlier parse stays in place.
        if (returnResponse != null) {
            LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
            // The raw string goes to the common config holder before the JSON is parsed here, so
            // it is handed over even if parsing below fails.
            VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(returnResponse);
            AppCommonUtil appCommonUtil = new AppCommonUtil(leadsContext);
            try {
                // Any JSONException from here on jumps to the single catch at the end, so values
                // set before the failing step keep their new values and later ones keep their old
                // values.
                JSONObject jsonObject = AppCommonUtil.getJSONObjectThrowJsonException(returnResponse);

                // A missing webLayout key stores null, clearing any layout from an earlier parse.
                String leadWebLayout = null;
                if (jsonObject.has("webLayout")) {
                    leadWebLayout = jsonObject.getString("webLayout");
                }

                setLeadWebLayout(leadWebLayout);

                // optLong yields 0 when the key is missing or not numeric.
                long leadConfigRev = jsonObject.optLong("versionNumber");
                leadConstants.setLeadConfigRev(leadConfigRev);
                DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
                // Resets the pending-update counter now that a config has been applied.
                defaultConstants.setNumOfLeadConfigUpdated(0l);

                leadConstants.setConversions(jsonObject.optJSONArray("conversions"));

                // optString gives "" for a missing key, so trim is applied to a non-null value.
                leadConstants.setDefaultHomePage(jsonObject.optString("defaultHomePage").trim());

                leadConstants.setDefaultMenuId(jsonObject.optString("defaultMenuId"));

                leadConstants.setDuplicationRulesEnabled(jsonObject.optString("isDuplicationRulesEnabled"));

                // Defaults to "Prevent Duplication" when the config does not name an action.
                leadConstants.setDuplicationRule(jsonObject.optString("duplicationRuleAction", "Prevent Duplication"));

                // Defaults to "N" when the flag is missing.
                leadConstants.setHashTagEnable(jsonObject.optString("isATagEnabled", "N"));

                // appName defaults to "Leads" and is used below both for the plural name and to
                // derive the singular.
                String appName = jsonObject.optString("appName", "Leads");
                leadConstants.setAppName(appName);

                String appNameSingular = "";
                // For "Leads" in any letter case the singular becomes "Lead": charAt(4) of the
                // literal "Leads" is 's', and substring(0, 4) gives "Lead". Any other app name,
                // for example "Prospects", is used unchanged as its own singular.
                if (appName.equalsIgnoreCase("Leads")) {
                    appNameSingular = "Leads";
                    if ("Leads".charAt(4) == 's') {
                        appNameSingular = "Leads".substring(0, 4);
                    }
                } else {
                    appNameSingular = appName;
                }

                // An explicit fieldNameSingular in the config takes precedence over the derived
                // name.
                leadConstants.setSingularAppName(jsonObject.optString("fieldNameSingular", appNameSingular));

                // fieldNamePlural wins over appName when present.
                leadConstants.setPluralAppName(jsonObject.optString("fieldNamePlural", appName));

                // optString yields "" when the view type is missing, which counts as non-custom.
                String configConversionType = jsonObject.optString("objectConversionView");
                leadConstants.setConversionType(configConversionType);
                boolean isCustomConversionEnabled = false;
                // To set the flag for custom conversion.
                if ("CustomConversion".equals(configConversionType) || "Custom Conversion".equals(configConversionType)) {
                    isCustomConversionEnabled = true;
                }
                JSONArray conversionArray = jsonObject.optJSONArray("conversions");
                // With custom conversion the conversion details go to AppCommonUtil and all three
                // standard conversion flags are turned off; the standard loop below is skipped.
                if (isCustomConversionEnabled) {
                    appCommonUtil.setCustomConversionDetails(conversionArray, AppConstants.OBJECT_LEADS, isCustomConversionEnabled);
                    leadConstants.setOpportunityConvert(false);
                    leadConstants.setCustomerConvert(false);
                    leadConstants.setContactConvert(false);
                } else if (conversionArray != null) {
                    // These two holders are declared outside the loop and are cleared for each
                    // entry. An entry whose mappings or sectionMappings is empty passes null to
                    // the setters below.
                    JSONObject conversionHashMap = null;
                    JSONObject conversionsObject = null;
                    JSONObject sectionMappingObject = null;
                    // Each entry is routed by its code; entries with codes other than Opportunity,
                    // Customer or Contact are ignored, and when a code repeats the later entry
                    // overwrites the earlier flags and maps.
                    for (int i = 0; i < conversionArray.length(); i++) {
                        conversionsObject = conversionArray.optJSONObject(i);
                        conversionHashMap = null;
                        sectionMappingObject = null;
                        String code = conversionsObject.optString("code");

                        // A missing isEnabled key counts as "Y"; an explicit empty value instead
                        // goes to the else branch below, where it is treated separately.
                        String isEneabled = conversionsObject.optString("isEnabled", "Y");
                        String privilegeCode = conversionsObject.optString("privilegeCode");
                        // optString returns a nested object's JSON text, which is parsed back into
                        // a JSONObject below; text that is not valid JSON throws and ends the
                        // whole parse in the catch.
                        String map = conversionsObject.optString("mappings");
                        String sectionMappings = conversionsObject.optString("sectionMappings");
                        if (map != null && !"".equals(map)) {
                            conversionHashMap = new JSONObject(map);
                        }
                        if (sectionMappings != null && !"".equals(sectionMappings)) {
                            sectionMappingObject = new JSONObject(sectionMappings);
                        }
                        // Enabled entries grant conversion to a user whose super-user flag is
                        // "true" or who holds the entry's privilege code; otherwise the flag is
                        // turned off and the maps keep their previous values.
                        if ("Y".equals(isEneabled)) {
                            if ("Opportunity".equals(code)) {
                                // getIsSuperUser is compared as the string "true", not a boolean.
                                if ("true".equals(defaultConstants.getUserData().getIsSuperUser()) || AppUtil.checkPrivilege(privilegeCode)) {
                                    leadConstants.setOpportunityConvert(true);
                                    leadConstants.setOpportunityMapObject(conversionHashMap);
                                    leadConstants.setOpportunitySectionMap(sectionMappingObject);
                                } else {
                                    leadConstants.setOpportunityConvert(false);
                                }
                            } else if ("Customer".equals(code)) {
                                if ("true".equals(defaultConstants.getUserData().getIsSuperUser()) || AppUtil.checkPrivilege(privilegeCode)) {
                                    leadConstants.setCustomerConvert(true);
                                    leadConstants.setCustomerMapObject(conversionHashMap);
                                    leadConstants.setCustomerSectionMap(sectionMappingObject);
                                } else {
                                    leadConstants.setCustomerConvert(false);
                                }
                            } else if ("Contact".equals(code)) {
                                if ("true".equals(defaultConstants.getUserData().getIsSuperUser()) || AppUtil.checkPrivilege(privilegeCode)) {
                                    leadConstants.setContactConvert(true);
                                    leadConstants.setContactMapObject(conversionHashMap);
                                    leadConstants.setContactSectionMap(sectionMappingObject);
                                } else {
                                    leadConstants.setContactConvert(false);
                                }
                            }
                        } else {
                            // For a disabled entry, an empty isEnabled behaves like enabled when
                            // the user qualifies, but when the user does not qualify nothing is
                            // set and the flag keeps its previous value. Any other value such as
                            // "N" turns the flag off.
                            if ("Opportunity".equals(code)) {
                                if ("".equals(isEneabled)) {
                                    if ("true".equals(defaultConstants.getUserData().getIsSuperUser()) || AppUtil.checkPrivilege(privilegeCode)) {
                                        leadConstants.setOpportunityConvert(true);
                                        leadConstants.setOpportunityMapObject(conversionHashMap);
                                        leadConstants.setOpportunitySectionMap(sectionMappingObject);
                                    }
                                } else {
                                    leadConstants.setOpportunityConvert(false);
                                }
                            } else if ("Customer".equals(code)) {
                                if ("".equals(isEneabled)) {
                                    if ("true".equals(defaultConstants.getUserData().getIsSuperUser()) || AppUtil.checkPrivilege(privilegeCode)) {
                                        leadConstants.setCustomerConvert(true);
                                        leadConstants.setCustomerMapObject(conversionHashMap);
                                        leadConstants.setCustomerSectionMap(sectionMappingObject);
                                    }
                                } else {
                                    leadConstants.setCustomerConvert(false);
                                }
                            } else if ("Contact".equals(code)) {
                                if ("".equals(isEneabled)) {
                                    if ("true".equals(defaultConstants.getUserData().getIsSuperUser()) || AppUtil.checkPrivilege(privilegeCode)) {
                                        leadConstants.setContactConvert(true);
                                        leadConstants.setContactMapObject(conversionHashMap);
                                        leadConstants.setContactSectionMap(sectionMappingObject);
                                    }
                                } else {
                                    leadConstants.setContactConvert(false);
                                }
                            }
                        }
                    }
                }

                // Both maps are empty here and filled in place by getAttributeMapFromWebLayout
                // from the layout parsed in this call, not the field value from an earlier parse.
                HashMap<String, JSONObject> attributeNameMap = new HashMap<String, JSONObject>();
                HashMap<String, JSONObject> associateitemAttributeMap = new HashMap<String, JSONObject>();
                appCommonUtil.getAttributeMapFromWebLayout(leadWebLayout, attributeNameMap, associateitemAttributeMap);
                leadConstants.setAttributeMap(attributeNameMap);
                leadConstants.setAssociateMap(associateitemAttributeMap);

                // The raw viewSettings array (or null) is stored before the two derived structures
                // are built from it.
                JSONArray viewSecurity = jsonObject.optJSONArray("viewSettings");
                leadConstants.setViewSecuritySettings(viewSecurity);
                Map<String, String> viewSecuritySettingsMap = new HashMap<String, String>();
                // Without viewSettings both loops are skipped. When two views share a name, the
                // later one overwrites the earlier one in the map.
                for (int i = 0; viewSecurity != null && i < viewSecurity.length(); i++) {
                    JSONObject view = viewSecurity.optJSONObject(i);
                    // Maps each view's name to its mobileViewId; optString supplies "" for a
                    // missing id.
                    viewSecuritySettingsMap.put(view.optString("name"), (view.optString("mobileViewId")));

                }
                leadConstants.setViewSettingMap(viewSecuritySettingsMap);

                List<DropDown> customViews = new ArrayList<DropDown>();
                // getJSONObject throws JSONException for an entry that is not an object, which
                // ends the parse in the catch.
                for (int viewCount = 0; viewSecurity != null && viewCount < viewSecurity.length(); viewCount++) {
                    JSONObject viewsObj = viewSecurity.getJSONObject(viewCount);
                    String viewEnabled = null;
                    String isCustomView = viewsObj.optString("isCustomView");
                    // A view becomes a custom-view choice only when isCustomView and isEnabled are
                    // both "Y" and the common config's privilege check accepts its privilegeCode;
                    // its code becomes the id.
                    if (isCustomView != null && "Y".equals(isCustomView)) {
                        String privilegeCode = viewsObj.optString("privilegeCode");
                        viewEnabled = viewsObj.optString("isEnabled");

                        if ("Y".equals(viewEnabled)
                                && VelvizaGlobalConfigData.commonConfigData.checkPrivilege(privilegeCode)) {
                            DropDown views = new DropDown();
                            views.setId(viewsObj.optString("code"));
                            views.setName(viewsObj.optString("name"));
                            customViews.add(views);
                        }

                    }
                }
                leadConstants.setCustomViews(customViews);

                JSONArray quickLinksArray = jsonObject.optJSONArray("quickLinks");
                leadConstants.setQuickLinks(quickLinksArray);

                // Unlike the optional reads, getJSONArray throws when privilegeSettings is
                // missing, so every value set after this point keeps its previous content.
                JSONArray privilegeArray = jsonObject.getJSONArray("privilegeSettings");
                leadConstants.setPrivilegeSetting(privilegeArray);
                // The same privilege array is also handed to AppCommonUtil for the leads object.
                appCommonUtil.setPrivilageSettings(privilegeArray, AppConstants.OBJECT_LEADS);

                // A fixed list of home view codes, independent of the config; both "BOUNCED_LEADS"
                // and "BOUNCED LEADS" are present.
                List<String> leadsHomeViews = new ArrayList<String>();
                leadsHomeViews.add("SHOW_ALL");
                leadsHomeViews.add("BY_TAG");
                leadsHomeViews.add("BY_STATUS");
                leadsHomeViews.add("BY_SOURCE");
                leadsHomeViews.add("BY_RANK");
                leadsHomeViews.add("BY_QUEUE");
                leadsHomeViews.add("BY_MARKET");
                leadsHomeViews.add("BY_DIRECTORY");
                leadsHomeViews.add("MY_VIEWS");
                leadsHomeViews.add("SHARED_VIEWS");
                leadsHomeViews.add("BY_TERRITORY");
                leadsHomeViews.add("TO_FOLLOWUP");
                leadsHomeViews.add("BOUNCED_LEADS");
                leadsHomeViews.add("BOUNCED LEADS");
                leadsHomeViews.add("UNRESPONDED_LEADS");
                leadConstants.setLeadsHomeViews(leadsHomeViews);

                // Stored as the raw string; "" when the key is missing.
                String multiCurrencyValue = jsonObject.optString("isMultiCurrency");
                leadConstants.setIsMultiCurrency(multiCurrencyValue);


                // Only enabled mobile views are kept, keyed by their id with the layout string as
                // value; a later entry with the same id replaces an earlier one.
                JSONArray mobileViewsArray = jsonObject.optJSONArray("mobileViews");
                Map<String, String> leadMobileViews = new HashMap<String, String>();
                if (mobileViewsArray != null) {
                    for (int index = 0; index < mobileViewsArray.length(); index++) {
                        JSONObject webLayoutObject = mobileViewsArray.optJSONObject(index);
                        String isEnabled = webLayoutObject.optString("isEnabled");
                        if ("Y".equals(isEnabled)) {
                            String viewCode = webLayoutObject.optString("id");
                            String jsonStringWebLayout = webLayoutObject.optString("webLayout");
                            leadMobileViews.put(viewCode, jsonStringWebLayout);
                        }
                    }
                    // Set only when the array exists, so an absent key leaves earlier mobile views
                    // in place, while an empty array stores an empty map.
                    leadConstants.setMobileViews(leadMobileViews);
                }
                JSONArray currenciesArray = jsonObject.optJSONArray("currencies");
                if (currenciesArray != null) {
                    List<String> currencies = new ArrayList<String>();
                    // Currency entries are kept as strings in config order; optString turns a
                    // non-string entry into its text.
                    for (int currencyIterator = 0; currencyIterator < currenciesArray.length(); currencyIterator++) {
                        currencies.add(currenciesArray.optString(currencyIterator));
                    }
                    leadConstants.setCurrencies(currencies);
                }

                String qualificationCycleType = jsonObject.optString("qualificationCycleType");
                // optString yields "" for a missing key, so an empty cycle type is stored in that
                // case.
                if (qualificationCycleType != null) {
                    leadConstants.setQualificationCycleType(qualificationCycleType);
                }
                JSONArray statusArray = jsonObject.optJSONArray("leadStatuses");
                if (statusArray != null) {
                    List<DropDown> statusList = new ArrayList<DropDown>();
                    List<DropDown> statusListEnabled = new ArrayList<DropDown>();
                    // Each status appears in the full list, and enabled ones also in the enabled
                    // list; both lists share the same DropDown instances. isActive goes into the
                    // type field.
                    for (int statusCount = 0; statusCount < statusArray.length(); statusCount++) {
                        // A non-object entry throws here and ends the parse in the catch.
                        JSONObject statusObject = statusArray.getJSONObject(statusCount);
                        String isEnabled = statusObject.optString("isEnabled");
                        String isActive = statusObject.optString("isActive");
                        DropDown dropDown = new DropDown();
                        dropDown.setId(statusObject.optString("id"));
                        dropDown.setTypeCode(statusObject.optString("lookupCode"));
                        dropDown.setName(statusObject.optString("meaning"));
                        dropDown.setType(isActive);
                        boolean enabled = "Y".equals(isEnabled) ? true : false;
                        dropDown.setEnabled(enabled);
                        statusList.add(dropDown);
                        if ("Y".equals(isEnabled)) {
                            statusListEnabled.add(dropDown);

                        }
                    }
                    leadConstants.setLeadStatusesEnabled(statusListEnabled);
                    leadConstants.setLeadStatusList(statusList);
                }
                JSONArray qualificationCyclesArray = jsonObject.optJSONArray("qualificationCycles");
                if (qualificationCyclesArray != null && qualificationCyclesArray.length() > 0) {
                    List<DropDown> activeDropdown = new ArrayList<DropDown>();
                    // Picks the first enabled qualification cycle. If none is enabled the loop
                    // runs to the end and the last cycle is used. Example: flags [N, Y, Y] pick
                    // index 1; flags [N, N] also pick index 1, the last one.
                    JSONObject qualificationCycleObject = qualificationCyclesArray.optJSONObject(0);
                    for (int cycleObject = 0; cycleObject < qualificationCyclesArray.length(); cycleObject++) {
                        qualificationCycleObject = qualificationCyclesArray.optJSONObject(cycleObject);
                        if ("Y".equals(qualificationCycleObject.optString("isEnabled"))) {
                            break;
                        }
                    }
                    JSONArray leadStatusesArray = qualificationCycleObject.optJSONArray("leadStatuses");
                    if (leadStatusesArray != null && leadStatusesArray.length() > 0) {
                        for (int cycleCount = 0; cycleCount < leadStatusesArray.length(); cycleCount++) {
                            JSONObject statusObject = leadStatusesArray.getJSONObject(cycleCount);
                            String isEnabled = statusObject.optString("isEnabled");
                            // Within the chosen cycle a missing or empty isEnabled counts as "Y",
                            // and isActive defaults to "Y" when the key is absent.
                            if (isEnabled == null || "".equals(isEnabled)) {
                                isEnabled = "Y";
                            }
                            String isActive = "Y";
                            if (statusObject.has("isActive")) {
                                isActive = statusObject.getString("isActive");
                            }
                            DropDown dropDown = new DropDown();
                            dropDown.setId(statusObject.optString("id"));
                            dropDown.setName(statusObject.optString("meaning"));
                            boolean enabled = "Y".equals(isEnabled) ? true : false;
                            dropDown.setEnabled(enabled);
                            dropDown.setType(isActive);
                            dropDown.setTypeCode(statusObject.optString("lookupCode"));
                            if ("Y".equals(isEnabled)) {
                                activeDropdown.add(dropDown);

                            }
                        }
                    }
                    // Set whenever the cycles array is non-empty, so a cycle without statuses
                    // stores an empty list.
                    leadConstants.setDefaultStatusEnabled(activeDropdown);
                }

                JSONArray leadSources = jsonObject.optJSONArray("leadSources");

                if (leadSources != null) {
                    List<DropDown> leadSourceList = new ArrayList<DropDown>();
                    List<DropDown> leadSourceListEnabled = new ArrayList<DropDown>();
                    // Sources use code and name keys, unlike statuses and ranks, which use
                    // lookupCode and meaning; both lists share the same DropDown objects.
                    for (int index = 0; index < leadSources.length(); index++) {
                        JSONObject source = leadSources.getJSONObject(index);
                        String isEnabled = source.optString("isEnabled");
                        DropDown dropDown = new DropDown();
                        dropDown.setId(source.optString("id"));
                        dropDown.setTypeCode(source.optString("code"));
                        dropDown.setName(source.optString("name"));
                        boolean enabled = "Y".equals(isEnabled) ? true : false;
                        dropDown.setEnabled(enabled);
                        leadSourceList.add(dropDown);
                        if ("Y".equals(isEnabled)) {
                            leadSourceListEnabled.add(dropDown);
                        }

                    }
                    leadConstants.setLeadSourceList(leadSourceList);
                    leadConstants.setLeadSourcesEnabled(leadSourceListEnabled);
                }
                // Defaults to "SINGLE" when the config has no territory type.
                String territoryType = jsonObject.optString("leadTerritoryType", "SINGLE");
                leadConstants.setTerritoryType(territoryType);
                JSONArray leadRanksJson = jsonObject.optJSONArray("leadRanks");

                if (leadRanksJson != null) {
                    List<DropDown> leadRanks = new ArrayList<DropDown>();
                    List<DropDown> leadRanksEnabled = new ArrayList<DropDown>();
                    // Ranks are read from lookupCode and meaning, with one full list and one
                    // enabled-only list.
                    for (int index = 0; index < leadRanksJson.length(); index++) {
                        JSONObject rank = leadRanksJson.getJSONObject(index);
                        String isEnabled = rank.optString("isEnabled");
                        DropDown dropDown = new DropDown();
                        dropDown.setId(rank.optString("id"));
                        dropDown.setTypeCode(rank.optString("lookupCode"));
                        dropDown.setName(rank.optString("meaning"));
                        boolean enabled = "Y".equals(isEnabled) ? true : false;
                        dropDown.setEnabled(enabled);
                        leadRanks.add(dropDown);
                        if ("Y".equals(isEnabled)) {
                            leadRanksEnabled.add(dropDown);
                        }

                    }
                    leadConstants.setLeadRanksEnabled(leadRanksEnabled);
                    leadConstants.setLeadRankList(leadRanks);

                }
                JSONArray salutations = jsonObject.optJSONArray("salutations");

                if (salutations != null) {
                    List<DropDown> salutationList = new ArrayList<DropDown>();
                    for (int index = 0; index < salutations.length(); index++) {
                        JSONObject salutation = salutations.optJSONObject(index);
                        // Entries that are not objects are skipped, as is an entry named "Select".
                        if (salutation != null) {
                            DropDown dropDown = new DropDown();
                            dropDown.setId(salutation.optString("id"));
                            dropDown.setName(salutation.optString("name"));
                            String salutationName = salutation.optString("name");
                            if (!"Select".equals(salutationName)) {//Do not add Select in Salutation List
                                salutationList.add(dropDown);
                            }
                        }
                    }
                    leadConstants.setSalutations(salutationList);
                }
                JSONArray preferredContactArray = jsonObject.optJSONArray("waysToContact");
                if (preferredContactArray != null) {

                    List<DropDown> preferredContactList = new ArrayList<DropDown>();
                    // Every contact way is kept; isEnabled only marks each item and does not
                    // filter the list.
                    for (int index = 0; index < preferredContactArray.length(); index++) {
                        JSONObject contact = preferredContactArray.getJSONObject(index);
                        DropDown dropDown = new DropDown();
                        dropDown.setId(contact.optString("id"));
                        dropDown.setTypeCode(contact.optString("lookupCode"));
                        dropDown.setName(contact.optString("meaning"));
                        String isEnabled = contact.optString("isEnabled");
                        boolean enabled = "Y".equals(isEnabled) ? true : false;
                        dropDown.setEnabled(enabled);
                        preferredContactList.add(dropDown);
                    }
                    leadConstants.setBestWayToContact(preferredContactList);

                }
                JSONArray leadTypes = jsonObject.optJSONArray("leadTypes");

                if (leadTypes != null) {
                    List<DropDown> leadTypeList = new ArrayList<DropDown>();
                    List<DropDown> leadTypeListEnabled = new ArrayList<DropDown>();
                    for (int index = 0; index < leadTypes.length(); index++) {
                        JSONObject leadType = leadTypes.getJSONObject(index);
                        String isEnabled = leadType.optString("isEnabled");
                        DropDown dropDown = new DropDown();
                        // Lead types are read from the opportunityTypeId and opportunityTypeName
                        // keys. Only "&lt;" is turned back into "<" in the name.
                        dropDown.setId(leadType.optString("opportunityTypeId"));
                        dropDown.setName(leadType.optString("opportunityTypeName").replaceAll("&lt;", "<"));
                        boolean enabled = "Y".equals(isEnabled) ? true : false;
                        dropDown.setEnabled(enabled);
                        leadTypeList.add(dropDown);
                        if ("Y".equals(isEnabled)) {
                            leadTypeListEnabled.add(dropDown);
                        }
                    }
                    // setLeadType receives the enabled-only list, while setLeadTypeList receives
                    // every type.
                    leadConstants.setLeadType(leadTypeListEnabled);
                    leadConstants.setLeadTypeList(leadTypeList);

                }

                JSONArray addressTypes = jsonObject.optJSONArray("addressTypes");
                if (addressTypes != null) {
                    List<DropDown> addressTypesEnabled = new ArrayList<DropDown>();
                    List<DropDown> addressTypesList = new ArrayList<DropDown>();
                    // Address types get a name and code but no id.
                    for (int index = 0; index < addressTypes.length(); index++) {
                        JSONObject addressObject = addressTypes.getJSONObject(index);
                        DropDown addressDropDown = new DropDown();
                        // "&lt;" and "&gt;" in address type names are turned back into "<" and
                        // ">".
                        String name = addressObject.optString("name").replaceAll("&lt;", "<").replaceAll("&gt;", ">");
                        addressDropDown.setName(name);
                        addressDropDown.setTypeCode(addressObject.optString("code"));
                        addressTypesList.add(addressDropDown);
                        if ("Y".equals(addressObject.optString("isEnabled"))) {
                            addressTypesEnabled.add(addressDropDown);
                        }


                    }
                    // The enabled address types are also pushed into DefaultConstants, a holder
                    // outside the lead module, so the last config parsed there sets them.
                    defaultConstants.setAddressTypeList(addressTypesEnabled);
                    leadConstants.setAddressTypeEnabled(addressTypesEnabled);
                    leadConstants.setAddressTypeList(addressTypesList);
                }


                // A non-null result is read as two lists: index 0 for the user's own views and
                // index 1 for shared views.
                List<List<DropDown>> viewsData = VelvizaGlobalConfigData.commonConfigData.setViewsAndSharedViews(jsonObject);
                if (viewsData != null) {
                    List<DropDown> myViews = viewsData.get(0);
                    List<DropDown> sharedViews = viewsData.get(1);
                    leadConstants.setMyViews(myViews);
                    leadConstants.setSharedViews(sharedViews);
                }

                JSONArray teamsArray = jsonObject.optJSONArray("teams");
                if (teamsArray != null) {
                    List<DropDown> teamList = new ArrayList<DropDown>();
                    for (int index = 0; index < teamsArray.length(); index++) {
                        // Teams keep only id and name, with no enabled filter.
                        JSONObject teamObj = teamsArray.getJSONObject(index);
                        DropDown dropDown = new DropDown();
                        dropDown.setId(teamObj.optString("id"));
                        dropDown.setName(teamObj.optString("name"));
                        teamList.add(dropDown);
                    }
                    leadConstants.setTeamList(teamList);
                }
                JSONArray collaborationArray = jsonObject.optJSONArray("collaborationSettings");
                if (collaborationArray != null) {
                    List<String> collaborationOptions = new ArrayList<String>();
                    Map<String, String> collaborationOptionsMap = new LinkedHashMap<String, String>();

                    for (int collaborationCount = 0; collaborationCount < collaborationArray.length(); collaborationCount++) {
                        JSONObject collaborationObject = collaborationArray.optJSONObject(collaborationCount);
                        String isEnabled = collaborationObject.optString("isEnabled");
                        String privilegeCode = collaborationObject.optString("privilegeCode");

                        // A collaboration option is offered only when enabled and its privilege
                        // code is in the user's privilege list. Unlike conversions, super users
                        // get no exception, and a null privilege list hides every option.
                        if ("Y".equals(isEnabled) && defaultConstants.getUserData().getUserPrivilegeList() != null
                                && defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode)) {
                            collaborationOptions.add(collaborationObject.optString("name"));
                            // The LinkedHashMap keeps config order; a repeated code overwrites the
                            // name in its first position, while the list above gets both names.
                            collaborationOptionsMap.put(collaborationObject.optString("code"), collaborationObject.optString("name"));
                        }
                    }
                    leadConstants.setCollaborationOptions(collaborationOptions);
                    leadConstants.setCollaborationOptionsMap(collaborationOptionsMap);
                    leadConstants.setCollaborationArray(collaborationArray);
                    // The raw array is also handed to AppCommonUtil to derive the email and call
                    // privilege info stored here.
                    leadConstants.setPrivilegeInfo(appCommonUtil.checkEmailAndCallPrivillege(collaborationArray));
                }

                JSONArray labelJsonArray = jsonObject.optJSONArray("labels");
                if (labelJsonArray != null) {
                    // Labels are converted by AppUtil.getTagList only when the key exists;
                    // otherwise earlier labels stay.
                    leadConstants.setLabelsList(AppUtil.getTagList(labelJsonArray));
                }

                JSONArray emailTemplateArray = jsonObject.optJSONArray("emailTemplates");
                if (emailTemplateArray != null) {
                    // Email templates are likewise replaced only when the array is present.
                    leadConstants.setEmailTemplates(AppUtil.getEmailTemplateList(emailTemplateArray));
                }

                // "" is stored when no default 360 object is configured.
                String default360ObjectId = jsonObject.optString("default360ObjectId");
                leadConstants.setDefault360Object(default360ObjectId);

                JSONArray app360Objects = jsonObject.optJSONArray("app360Objects");
                if (app360Objects != null && app360Objects.length() > 0) {
                    List<DropDown> objectIdList = new ArrayList<DropDown>();
                    for (int appIndex = 0; appIndex < app360Objects.length(); appIndex++) {
                        JSONObject app360JsonObject = app360Objects.optJSONObject(appIndex);
                        JSONArray attributes = app360JsonObject.optJSONArray("attributes");
                        DropDown dropDown = new DropDown();
                        dropDown.setId(app360JsonObject.optString("objectId"));
                        dropDown.setName(app360JsonObject.optString("objectName"));
                        // A missing isEnabled counts as "Y"; each enabled object carries its
                        // attributes and attendeeReminders arrays on the DropDown.
                        String isEnabled = app360JsonObject.optString("isEnabled", "Y");
                        dropDown.setAttribute(attributes);
                        dropDown.setObjectArray(app360JsonObject.optJSONArray("attendeeReminders"));
                        if ("Y".equals(isEnabled)) {
                            objectIdList.add(dropDown);
                        }
                    }
                    // Set only for a non-empty array, so an empty or missing array leaves the
                    // earlier 360 objects in place.
                    leadConstants.set360Objects(objectIdList);
                }
                // The sort range list comes from the common config holder, not from this JSON.
                List<DropDown> sortRangeList = VelvizaGlobalConfigData.commonConfigData.getSortRangeDropDownList();
                leadConstants.setSortRangeList(sortRangeList);

            } catch (JSONException e) {
                // The exception is logged and swallowed, so callers such as getLeadsConfigData
                // still return the cached string.
                MessageLogger.getLoggerInstance().log("LeadConfigData", "setLeadConfigDataValues", e.getMessage());
            }
        }
    }

    /**
     * This is used to get the updated lead configuration data.
     *
     * @param context The context of the current page.
     */
    public void getUpdatedConfig(Context context) {
        // Nothing is requested when the leads app is not implemented.
        if (AppConstants.implementedApps.contains("Leads")) {
            // Stored so the parse triggered from onHttpResponse uses this context.
            leadsContext = context;
            String url = URLConstants.BASE_URL + "dao/v6/leads?a=getConfigData&ac=leads&v=1";

            ConnectionList cl = new ConnectionList();
            // The session key is the only POST parameter; the action and version ride in the URL
            // query.
            cl.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.sessionKey));

            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setContext(context);
            httpRequest.setUrl(url);
            httpRequest.setParam(cl);
            httpRequest.setHttpRequestType(HttpRequestType.POST);
            // The answer comes back to this object; the reference name set next is what
            // onHttpResponse matches against.
            httpRequest.setCallBack(this);
            // Runs silently with no progress indicator, suiting a background refresh.
            httpRequest.setShowProgress(false);
            httpRequest.setCallBackReferenceName("getLeadsConfigData");

            // Offline, no request is sent, so no callback follows and cached values stay as they
            // were.
            if (AppCommonUtil.isConnectingToInternet(context)) {
                HTTPHandlerAsync httpHandlerAsync = new HTTPHandlerAsync();
                httpHandlerAsync.execute(httpRequest);
            }
        }
    }

    /**
     * This is a part of an interface, this is used to get the response from the webservice call.
     *
     * @param result            The resultant data returned from webservice.
     * @param callBackReference The reference name for the call back method.
     * @throws org.json.JSONException Throws this exception if exception occurs.
     * @throws java.text.ParseException Throws this exception if exception occurs.
     */
    @Override
    public void onHttpResponse(String result, String callBackReference)
            throws JSONException, ParseException {
        // Responses with any other reference name are ignored.
        if ("getLeadsConfigData".equals(callBackReference)) {
            ConfigDBHandler configDBHandler = new ConfigDBHandler();
            String firmId = defaultConstants.getFirmId();

            // An empty result or an unknown firm id leaves the table, cache and parsed values
            // unchanged.
            if (result != null && !"".equals(result) && firmId != null) {
                ContentValues values = new ContentValues();
                values.put("config_data", result);

                // The same update-then-insert pair as the synchronous path, keeping one row per
                // object and firm.
                int noOfUpdatedRows = configDBHandler.updateConfigData(AppConstants.OBJECT_LEADS, Long.parseLong(firmId), values);
                if (noOfUpdatedRows == 0) {
                    configDBHandler.setConfigData(AppConstants.OBJECT_LEADS, Long.parseLong(firmId), result);
                }

                // The field is replaced directly, then the result is parsed so LeadConstants
                // reflects the new config.
                leadsConfigData = result;
                setLeadConfigDataValues(result);
            }

        }
    }

}
