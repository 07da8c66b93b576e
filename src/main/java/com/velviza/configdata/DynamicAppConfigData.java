/*
 * Loads a custom app's config JSON for each object id, trying an in-memory map, then the local
 * config table, then up to three service calls, and unpacks it into that object's
 * DynamicAppConstants. getConfigData drives the lookup and writes new service results back to the
 * table, keyed by object id and firm id. setConfigDataValues parses the JSON into names, views,
 * collaboration options, address types, teams, currencies, a default mobile view and 360 objects.
 * getWebLayout relies on that parsing to fill its map. getUpdatedConfig sends an asynchronous
 * request whose answer arrives in onHttpResponse, which stores and applies it the same way.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.customapp.DynamicAppConstants;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HttpRequestType;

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
 * Acts as its own HTTP callback: getUpdatedConfig passes this instance, so onHttpResponse runs
 * here and uses the context field saved by the last getConfigData or getUpdatedConfig call.
 */
public class DynamicAppConfigData implements OnHttpResponse {

    /**
     * The Context used for the service requests.
     */
    private Context context;
    /**
     * The config data of the dynamic app.
     */
    private String configData;

    /**
     * Last parsed web layout string; setConfigDataValues and getWebLayout both reassign it, so it
     * reflects whichever object id was handled most recently.
     */
    private String webLayout;

    /**
     * Raw config JSON by object id. An id is only added after a non-null result, so a failed
     * lookup is tried again on the next call.
     */
    private Map<Long, String> configMap = new LinkedHashMap<Long, String>();

    /**
     * Web layout per object id, filled as a side effect of setConfigDataValues; a config without a
     * webLayout key stores an empty string here, because optString returns "" for a missing key.
     */
    private Map<Long, String> webLayoutMap = new LinkedHashMap<Long, String>();
    /**
     * To instantiate the DefaultConstants
     */
    private DefaultConstants defaultConstants = DefaultConstants
            .getDefaultConstantsInstance();

    /**
     * To get the config data from db / Request service when db does'nt have the record.
     * @param context for accessing db and other resources.
     * @param objectId for accessing dynamic app specific db.
     * @return String - Retrieved config data.
     */
    public String getConfigData(Context context, long objectId) {


        // Saved for onHttpResponse, which has no context parameter of its own.
        this.context = context;

        // A map hit skips the database, the service and all parsing, since the constants were
        // already filled when the entry was added.
        configData = configMap.get(objectId);
        if (configData == null) {
            ConfigDBHandler configDBHandler = new ConfigDBHandler();

            // The firm id is the second key of the local table; without it both the database read
            // and the write-back are skipped, and only the service is asked.
            String firmId = defaultConstants.getFirmId();
            // Try to get the config data from the local db
            if (firmId != null) {
                // Reads the config_data column of the row for this object and firm; Long.parseLong
                // throws NumberFormatException if the firm id is not numeric.
                configData = configDBHandler.getDataByObjectIdFirmId(objectId, Long.parseLong(firmId), "config_data");
            }
            // if retrieved data is null, request the service up to three times.
            if (configData == null) {
                int retries = 0;
                // At most three service calls. Only null or the "Settings Updated" marker repeats
                // the loop, so an empty string ends it at once.
                while ((configData == null || "Settings Updated".equals(configData)) && retries < 3) {
                    // Each attempt asks the global config loader for this object's config, and its
                    // result decides whether the loop runs again.
                    configData = VelvizaGlobalConfigData.velvizaGlobalConfigData
                                                        .getObjectConfigData(context, objectId, objectId,true);
                    retries++;
                }
                // Three marker replies in a row leave the marker here, so it is turned into null;
                // it is then neither stored nor parsed as JSON.
                if ("Settings Updated".equals(configData)) {
                    configData = null;
                }
                // If Successfully retrieved config data, Insert the config data into the local db.
                if (configData != null && !"".equals(configData) && firmId != null) {
                    // Update first and insert only when no row matched (rowsChanged is 0), so this
                    // path overwrites an existing row rather than adding a second one.
                    ContentValues values = new ContentValues();
                    values.put("config_data", configData);
                    int rowsChanged = configDBHandler.updateConfigData(objectId, Long.parseLong(firmId), values);
                    if (rowsChanged == 0) {
                        configDBHandler.setConfigData(objectId, Long.parseLong(firmId), configData);
                    }

                }
            }

            // Cache the retrieved config data (from db/http) to not request the service again.
            if (configData != null) {
                // Runs for data from the database as well as from the service, so the per-object
                // constants are rebuilt whenever an object id is not yet in the map.
                setConfigData(configData);
                setConfigDataValues(context, configData, objectId);
                // Cached only after parsing, so each object id is parsed once per instance unless
                // onHttpResponse replaces it.
                configMap.put(objectId,configData);
            }
        }
        return configData;
    }

    /**
     * To set the retrieved config data to the object.
     *
     * @param dynamicAppConfigData retrieved config data.
     */
    public void setConfigData(String dynamicAppConfigData) {
        this.configData = dynamicAppConfigData;
    }

    public String getWebLayout(Context context, long objectId){
        webLayout = webLayoutMap.get(objectId);
        // On a map miss the full lookup is run so that setConfigDataValues can fill webLayout; the
        // field is returned, not the lookup's result.
        if (webLayout == null) {
            getConfigData(context, objectId);
        }
        return webLayout;
    }

    /**
     * To set the config data values.
     *
     * @param configData config data of the dynamic app
     */
    public void setConfigDataValues(Context context, String configData, long objectId) {
        if (configData != null) {
            this.configData = configData;
            try {
                // Per-object constants holder; every value parsed below is written into the
                // instance for this object id.
                DynamicAppConstants dynamicAppConstants = DynamicAppConstants.getInstance(objectId);
                // A JSONException here or in any later getJSONObject or new JSONObject call stops
                // the rest of the parsing and is only logged, so the remaining settings keep their
                // earlier values.
                JSONObject configDataJsonObject = AppCommonUtil.getJSONObjectThrowJsonException(configData);
                webLayout = configDataJsonObject.optString("webLayout");

                webLayoutMap.put(objectId,webLayout);
                String appName = configDataJsonObject.optString("appName");

                JSONArray quickLinks = configDataJsonObject.optJSONArray("quickLinks");
                // Missing singular or plural labels fall back to appName; for example
                // {"appName":"Leads"} with neither key sets both labels to Leads.
                String fieldNameSingular = configDataJsonObject.optString("fieldNameSingular", appName);
                String fieldNamePlural = configDataJsonObject.optString("fieldNamePlural", appName);

                dynamicAppConstants.setSingularAppName(fieldNameSingular);
                dynamicAppConstants.setPluralAppName(fieldNamePlural);

                // Passed on as is; it is null when the key is absent.
                dynamicAppConstants.setPrivilegeSetting(configDataJsonObject.optJSONArray("privilegeSettings"));

                dynamicAppConstants.setAppName(appName);
                dynamicAppConstants.setQuickLinks(quickLinks);

                // The manage privilege is set to true whatever the config contains.
                dynamicAppConstants.setHasManagePrivilege(true);
                String defaultHomePage = configDataJsonObject.optString("defaultHomePage").trim();
                // Any home page containing "Home", such as "My Home", becomes "Custom Home"; other
                // values pass through trimmed.
                dynamicAppConstants.setDefaultHomePage(defaultHomePage.contains("Home") ? "Custom Home" : defaultHomePage);
                dynamicAppConstants.setDefaultMenuId(configDataJsonObject.optString("defaultMenuId").trim());
                dynamicAppConstants.setIsMultiCurrency(configDataJsonObject
                        .optString("isMultiCurrency"));

                JSONArray viewSettings = configDataJsonObject
                        .optJSONArray("viewSettings");
                dynamicAppConstants.setViewSettingsArray(viewSettings);

                List<DropDown> customViewList = new ArrayList<>();

                if (viewSettings != null) {
                    for (int i = 0; i < viewSettings.length(); i++) {
                        JSONObject viewSettingsObj = viewSettings.getJSONObject(i);
                        String isCustomView = viewSettingsObj.optString("isCustomView");
                        // A view becomes a custom view entry only when isCustomView and isEnabled
                        // are both "Y" and the common config's privilege check accepts its
                        // privilegeCode; the code becomes the id and the name becomes the label.
                        if (isCustomView != null
                                && "Y".equals(isCustomView)) {
                            String privilegeCode = viewSettingsObj.optString("privilegeCode");
                            String isEnabled = viewSettingsObj.optString("isEnabled");
                            if ("Y".equals(isEnabled)
                                    && VelvizaGlobalConfigData
                                    .commonConfigData
                                    .checkPrivilege(privilegeCode)) {
                                DropDown savedSearchData = new DropDown();
                                savedSearchData.setId(viewSettingsObj.optString("code"));
                                savedSearchData.setName(viewSettingsObj.optString("name"));
                                customViewList.add(savedSearchData);
                            }
                        }
                    }
                }
                // Set even when the list is empty, replacing any earlier list.
                dynamicAppConstants.setCustomViews(customViewList);

                // The home view list is fixed and does not depend on the config.
                List<String> casesHomeViewsList = new ArrayList<>();
                casesHomeViewsList.add("SHOW ALL");
                casesHomeViewsList.add("BY TAG");
                casesHomeViewsList
                        .add("SHARED_VIEWS");
                casesHomeViewsList.add("MY_VIEWS");
                dynamicAppConstants.setCasesHomeViews(casesHomeViewsList);

                List<List<DropDown>> sharedAndMyViewsList = VelvizaGlobalConfigData
                        .commonConfigData.setViewsAndSharedViews(configDataJsonObject);
                // My views are taken from index 0 and shared views from index 1 of the returned
                // list.
                if (sharedAndMyViewsList != null) {

                    List<DropDown> myViews = sharedAndMyViewsList
                            .get(0);
                    dynamicAppConstants.setMyViews(myViews);
                    List<DropDown> sharedViews = sharedAndMyViewsList
                            .get(1);
                    dynamicAppConstants.setSharedViews(sharedViews);
                }
                JSONArray collaborationSettings = configDataJsonObject
                        .optJSONArray("collaborationSettings");
                Map<String, String> collaborationOptionsMap = new LinkedHashMap<>();
                if (collaborationSettings != null) {
                    List<String> collabOpratins = new ArrayList<>();
                    JSONObject temp;
                    for (int i = 0; i < collaborationSettings.length(); i++) {
                        temp = collaborationSettings.optJSONObject(i);
                        String isEnabled = temp.optString("isEnabled");
                        String privalegeCode = temp.optString("privilegeCode");
                        // An enabled option is kept for super users, whose flag is the string
                        // "true", or for users whose privilege list contains its privilegeCode;
                        // the name list and the code-to-name map are filled in the same order.
                        if ("Y".equals(isEnabled)
                                && (("true").equals(defaultConstants.getUserData().getIsSuperUser())
                                || (defaultConstants.getUserData().getUserPrivilegeList() != null
                                && defaultConstants.getUserData().getUserPrivilegeList().contains(privalegeCode)))) {

                            collabOpratins.add(temp.optString("name"));
                            collaborationOptionsMap.put(temp.optString("code"), temp.optString("name"));
                        }
                    }
                    dynamicAppConstants.setCollaborationOptions(collabOpratins);
                    dynamicAppConstants.setCollaborationOptionsMap(collaborationOptionsMap);
                    // The whole array, disabled entries included, is stored as well.
                    dynamicAppConstants.setCollaborationArray(collaborationSettings);
                }
                JSONArray labelsArray = configDataJsonObject.optJSONArray("labels");
                if (labelsArray != null) {
                    List<DropDown> dropDownList = AppUtil
                            .getTagList(labelsArray);
                    dynamicAppConstants.setLabelsList(dropDownList);
                }

                //get email templates
                JSONArray emailTemplates = configDataJsonObject.optJSONArray("emailTemplates");
                if (emailTemplates != null) {
                    List<DropDown> emailTemplateList = AppUtil.getEmailTemplateList(emailTemplates);
                    dynamicAppConstants.setEmailTemplates(emailTemplateList);
                }

                // Get the Hashtag for quick notes
                String hashtag = configDataJsonObject.optString("isATagEnabled", "N");
                dynamicAppConstants.setHashTagEnable(hashtag);

                JSONArray addressArray = configDataJsonObject.optJSONArray("addressTypes");
                if (addressArray != null) {
                    int arrayLength = addressArray.length();
                    List<DropDown> addressTypeList = new ArrayList<>();
                    List<DropDown> addressEnabledList = new ArrayList<>();
                    // Every address type goes into the full list, and those with isEnabled "Y" are
                    // also added to the enabled list. The same DropDown object sits in both lists,
                    // and the enabled list goes to DefaultConstants as well as to the per-object
                    // constants.
                    for (int i = 0; i < arrayLength; i++) {
                        JSONObject tempObj = addressArray.optJSONObject(i);
                        DropDown addressType = new DropDown();
                        String isEnabled = tempObj.optString("isEnabled");
                        addressType.setId(tempObj.optString("id"));
                        addressType.setName(tempObj.optString("name"));
                        addressType.setTypeCode(tempObj.optString("code"));
                        addressTypeList.add(addressType);
                        if ("Y".equals(isEnabled)) {
                            addressType.setEnabled(true);
                            addressEnabledList.add(addressType);
                        } else {
                            addressType.setEnabled(false);
                        }
                    }
                    defaultConstants.setAddressTypeList(addressEnabledList);
                    dynamicAppConstants.setAddressTypeList(addressTypeList);
                    dynamicAppConstants.setAddressTypeEnabled(addressEnabledList);
                }

                // Get the team List
                JSONArray teamArray = configDataJsonObject.optJSONArray("teams");
                if (teamArray != null) {
                    List<DropDown> teamList = new ArrayList<>();
                    DropDown team;
                    for (int i = 0; i < teamArray.length(); i++) {
                        // getJSONObject throws if an entry is not an object, which ends the whole
                        // parse through the catch below.
                        JSONObject teamObj = teamArray.getJSONObject(i);
                        team = new DropDown();
                        team.setId(teamObj.optString("id"));
                        team.setName(teamObj.optString("name"));
                        teamList.add(team);
                    }
                    dynamicAppConstants.setTeamList(teamList);
                }

                // get the currencies Array
                JSONArray currencies = configDataJsonObject.optJSONArray("currencies");
                if (currencies != null) {
                    List<String> currencyList = null;
                    int length = currencies.length();
                    String currency;
                    currencyList = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        // Each entry is taken as text in array order.
                        currency = currencies.optString(i);
                        currencyList.add(currency);
                    }
                    dynamicAppConstants.setCurrencies(currencyList);
                }
                Map<String, String> mobileViewMap = new HashMap<>();
                String mobileViewData = null;
                // The web layout must itself be JSON text; an empty or missing webLayout makes
                // this constructor throw, which skips the mobile view, privileges and 360 objects.
                JSONObject webLayoutObj = new JSONObject(webLayout);
                JSONArray sectionsArray = webLayoutObj
                        .optJSONArray("sections");
                int retainCount = 0;
                JSONArray mobileViewSections = new JSONArray();
                JSONObject defaultField = new JSONObject();
                JSONArray customFields = new JSONArray();

                JSONObject defaultFieldObj = new JSONObject();
                // A layout without a sections array gives zero iterations and leaves the default
                // view empty.
                int count = sectionsArray != null ? sectionsArray.length() : 0;
                JSONObject customSection;
                // The default mobile view is only filled once more than six enabled fields
                // are found across the sections; otherwise it stays empty.
                for (int i = 0; i < count; i++) {

                    customSection = sectionsArray.optJSONObject(i);
                    String sectionType = customSection.optString("sectionType");
                    String isEnabled = customSection.optString("isEnabled", "true");
                    // Section other than Table only should consider for custom fields

                    if (!"table".equals(sectionType)) {
                        // A section counts as enabled when isEnabled is absent, and table sections
                        // are skipped entirely.
                        if ("true".equals(isEnabled)) {
                            JSONArray attributesList = customSection.optJSONArray("attributes");
                            int attributeCount = attributesList.length();

                            for (int j = 0; j < attributeCount; j++) {
                                JSONObject attributes = attributesList.optJSONObject(j);
                                if (attributes == null)
                                    continue;
                                String isbasePayAttributeEnabled = attributes.optString("isEnabled");
                                String attributeId = attributes.optString("attributeId");
                                // An attribute counts only when its isEnabled is the string "true"
                                // and its id does not contain the drag-and-drop placeholder id.
                                if ("true".equals(isbasePayAttributeEnabled) && (!attributeId.contains("custom_drag_drop_placeholder_id"))) {
                                    customFields.put(attributes);
                                    retainCount++;
                                }
                                // At seven collected fields both loops stop. For example, sections
                                // holding 4 and 5 enabled fields give 4 from the first and 3 from
                                // the second, so the view holds 7 fields.
                                if (retainCount > 6) {
                                    break;

                                }
                            }
                        }
                    }
                    if (retainCount > 6) {
                        // The view is one section with id default-field that wraps the collected
                        // attributes, nested under a sections key.
                        defaultField.put("id", "default-field");
                        defaultField.put("attributes", customFields);
                        mobileViewSections.put(defaultField);
                        defaultFieldObj.put("sections", mobileViewSections);
                        break;
                    }
                }
                // The map always gets one entry under key "1"; when fewer than seven fields are
                // found that entry is "{}".
                mobileViewData = defaultFieldObj.toString();
                mobileViewMap.put("1", mobileViewData);
                dynamicAppConstants.setMobileViews(mobileViewMap);
                // set privileges
                JSONArray privilegeArray = configDataJsonObject.optJSONArray("privilegeSettings");
                AppCommonUtil appCommonUtil = new AppCommonUtil(context);
                appCommonUtil.setPrivilageSettings(privilegeArray, objectId);
                HashMap<String, JSONObject> associateMap = new HashMap<>();
                HashMap<String, JSONObject> attributeJsonMap = new HashMap<>();
                // Fills both maps from the web layout, but only the associate map is passed on to
                // the constants.
                appCommonUtil.getAttributeMapFromWebLayout(webLayout, attributeJsonMap, associateMap);
                dynamicAppConstants.setAssociateMap(associateMap);

                // Get the 360 objects configured for the object.
                dynamicAppConstants.setDefault360Object(configDataJsonObject.optString("default360ObjectId"));
                JSONArray app360ObjectsJsonArray = configDataJsonObject.optJSONArray("app360Objects");
                // An absent or empty array leaves the earlier 360 object list in place.
                if (app360ObjectsJsonArray != null && app360ObjectsJsonArray.length() > 0) {
                    List<DropDown> app360Objects = new ArrayList<>();
                    for (int i = 0; i < app360ObjectsJsonArray.length(); i++) {
                        JSONObject app360ObjectJsonObject = app360ObjectsJsonArray.optJSONObject(i);
                        JSONArray app360ObjectAttributes = app360ObjectJsonObject.optJSONArray("attributes");
                        DropDown app360Object = new DropDown();
                        app360Object.setId(app360ObjectJsonObject.optString("objectId"));
                        app360Object.setName(app360ObjectJsonObject.optString("objectName"));
                        app360Object.setAttribute(app360ObjectAttributes);
                        // Add the list of attendees and reminders configured for object/s.
                        app360Object.setObjectArray(app360ObjectJsonObject.optJSONArray("attendeeReminders"));
                        // An entry is included unless isEnabled is set to something other than
                        // "Y"; a missing flag counts as enabled.
                        if ("Y".equals(app360ObjectJsonObject.optString("isEnabled", "Y"))) {
                            app360Objects.add(app360Object);
                        }
                    }
                    dynamicAppConstants.set360Objects(app360Objects);
                }
            } catch (JSONException jsonException) {
                Log.d("CaseConfigData", "setCaseConfigDataValues : " + jsonException.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onHttpResponse(String response, String methodName) throws JSONException, ParseException {
        // Only tags containing getCustomConfig are handled. The object id is the text after the
        // first underscore of the tag built in getUpdatedConfig, so getCustomConfig_42 gives 42.
        if (methodName.contains("getCustomConfig")){
            String firmId = defaultConstants.getFirmId();
            ConfigDBHandler configDBHandler = new ConfigDBHandler();

            String[] configResponse = methodName.split("_");

            String objectId = configResponse[1];

            // Empty replies are ignored. A usable reply is written to the table, replaces the
            // cached entry and is parsed again, so a refresh overrides earlier data for that
            // object.
            if (response != null && !"".equals(response) && firmId != null && objectId != null && !"".equals(objectId)) {
                int rowsChanged = 0;
                ContentValues values = new ContentValues();
                values.put("config_data", response);
                rowsChanged = configDBHandler.updateConfigData(Long.parseLong(objectId), Long.parseLong(firmId), values);
                if (rowsChanged == 0) {
                    configDBHandler.setConfigData(Long.parseLong(objectId), Long.parseLong(firmId), response);
                }
                configMap.put(Long.parseLong(objectId),response);
                setConfigDataValues(context, response, Long.parseLong(objectId));
            }
        }
    }

    /**
     * Posts the session key and object id without a progress indicator; the tag getCustomConfig_
     * plus the id routes the reply back to onHttpResponse on this instance.
     */
    public void getUpdatedConfig(long objectId, Context context){
        this.context = context;
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        ConnectionList getDynamicConfigListPairs = new ConnectionList();
        getDynamicConfigListPairs.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        getDynamicConfigListPairs.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        appCommonUtil.callApiWithoutProgress(context, "dao/v6/customapp?a=getConfigData", getDynamicConfigListPairs, HttpRequestType.POST, "getCustomConfig_"+objectId, this);
    }
}
