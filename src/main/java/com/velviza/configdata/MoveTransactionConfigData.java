/*
 * Loads, caches and parses the Move Transactions configuration. A JSON string is taken from the
 * local config table for the current firm or, failing that, fetched from the server with up to
 * three tries, then saved back to the table. It is then unpacked into the shared
 * MoveTransactionConstants singleton and the common config holder. getMoveTransactionConfigData
 * and getMoveTransactionWebLayout return cached values and load on first use; getUpdatedConfig
 * sends an asynchronous POST whose reply arrives in onHttpResponse, which overwrites the table row
 * and the cache and reparses. The parsed JSON object is kept in a field so getWarehouseList can
 * read it once setMoveTransactionConfigDataValues has assigned it.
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
import com.velviza.movetransaction.MoveTransactionConstants;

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
 * This class is used to set Move Transaction configuration data
 *
 */
public class MoveTransactionConfigData implements OnHttpResponse {
    /**
     * Raw configuration JSON; null means nothing has loaded yet, so the next
     * getMoveTransactionConfigData call tries the database and server again.
     */
    private String moveTransactionConfigData;
    /**
     * Layout string taken from the config's webLayout key; getMoveTransactionWebLayout loads the
     * whole config while this is null.
     */
    private String moveTransactionWebLayout;
    /**
     * Parsed form of the current configuration, assigned in setMoveTransactionConfigDataValues and
     * read afterwards by getWarehouseList.
     */
    private JSONObject configData;
    private DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
    /**
     * Context from the latest public call, reused when an asynchronous server reply is parsed in
     * onHttpResponse.
     */
    private Context moveTransactionContext;
    /**
     * Singleton that receives the parsed settings, so they are read from there by other code
     * rather than from this object.
     */
    private MoveTransactionConstants moveTransactionConstants = MoveTransactionConstants.getMoveTransactionConstants();

    /**
     * Package-private constructor, so instances can only be created from within
     * com.velviza.configdata.
     */
    MoveTransactionConfigData() {}

    /**
     * Get Move Transaction configuration data, from the local database or else from the server.
     *
     * @param moveTransactionContext
     *
     * @return string Movetransaction configuration data.
     */
    public String getMoveTransactionConfigData(Context moveTransactionContext) {
        // Stored before the cache check so that a later onHttpResponse parses with the most recent
        // context.
        this.moveTransactionContext = moveTransactionContext;

        // Only a load that has not yet succeeded does any work; once the cache is set, the stored
        // string is returned and the database is not read again.
        if(null == moveTransactionConfigData) {
            String configData = null;
            ConfigDBHandler configDbHandler = new ConfigDBHandler();
            String firmId = defaultConstants.getFirmId();
            // Without a firm id the database lookup is skipped, the server is asked directly, and
            // the result is not saved.
            if(null != firmId) {
                configData = configDbHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_MOVE_TRANSACTION, Long
                        .parseLong(firmId), "config_data");
            }

            // Database miss: ask the server. A literal "Settings Updated" reply counts as no data
            // and is retried. The loop ends after three rounds: replies null, "Settings Updated",
            // then JSON stop with the JSON on round three, while three failed rounds leave null or
            // the marker. The count also rises when Move Transactions is not in implementedApps,
            // so the loop then makes three rounds without fetching.
            if(null == configData) {
                int count = 0;
                while(configData == null || "Settings Updated".equals(configData)) {
                    if(count < 3) {
                        if(AppConstants.implementedApps.contains("Move Transactions")) {
                            configData = VelvizaGlobalConfigData.velvizaGlobalConfigData
                                    .getAllMoveTransactionConfig(moveTransactionContext, null, true);
                        }
                        count++;
                    }else{
                        break;
                    }
                }
                // A marker still present after the last try is discarded, so it is neither saved
                // nor parsed as JSON.
                if("Settings Updated".equals(configData)) {
                    configData = null;
                }

                // Save the fetched config: the firm's existing row is updated first, and a new row
                // is inserted only when no row was updated.
                if(null != configData && (!"".equals(configData) && null != firmId)) {
                    ContentValues configDataValues = new ContentValues();
                    configDataValues.put("config_data", configData);
                    int updatedRowCount = configDbHandler.updateConfigData(AppConstants.OBJECT_MOVE_TRANSACTION, Long
                            .parseLong(firmId), configDataValues);
                    if(0 == updatedRowCount) {
                        configDbHandler.setConfigData(AppConstants.OBJECT_MOVE_TRANSACTION, Long.parseLong(firmId),
                                                      configData);
                    }
                }
            }

            // If every source failed, the cache stays null and nothing is parsed, so the next call
            // tries again.
            if(null != configData) {
                setMoveTransactionConfigData(configData);
                setMoveTransactionConfigDataValues(configData,this.moveTransactionContext);
            }
        }
        return moveTransactionConfigData;
    }

    /**
     * Set Move Transaction configuration data default settings.
     *
     * @param moveTransactionConfigData
     */
    public void setMoveTransactionConfigData(String moveTransactionConfigData) {
        this.moveTransactionConfigData = moveTransactionConfigData;
    }

    /**
     * fetch values from default configuration data
     *
     * @param moveTransactionConfigData default configuration data
     */
    private void setMoveTransactionConfigDataValues(String moveTransactionConfigData,Context context) {
        MessageLogger logger = MessageLogger.getLoggerInstance();
        AppCommonUtil commonUtil = new AppCommonUtil(context);

        // The shared common config holder is created on first use and receives the raw string
        // before parsing starts, so it gets the string even if the parse below fails.
        if (VelvizaGlobalConfigData.commonConfigData == null) {
            VelvizaGlobalConfigData.setCommonConfigDataInstance();
        }
        VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(moveTransactionConfigData);

        String webLayout = null;
        String defaultHomePage = null;
        try {
            // On malformed input this throws and the catch below logs the message; settings
            // reached before a JSONException keep their new values and the rest keep their old
            // ones.
            configData = AppCommonUtil.getJSONObjectThrowJsonException(moveTransactionConfigData);
            // When the key is absent webLayout stays null, and null passes the empty-string check
            // below, so the stored layout becomes null; an empty string leaves the previous layout
            // in place.
            if(configData.has("webLayout")) {
                webLayout = configData.getString("webLayout");
            }
            if(!"".equals(webLayout)) {
                setMoveTransactionWebLayout(webLayout);
            }

            // optString yields an empty string for a missing key, so trim() here never sees null.
            defaultHomePage = configData.optString("defaultHomePage");
            this.moveTransactionConstants.setDefaultHomePage(defaultHomePage.trim());

            String defaultMenuId  = configData.optString("defaultMenuId");
            this.moveTransactionConstants.setDefaultMenuId(defaultMenuId);

            JSONArray labelsJSONArray = configData.optJSONArray("labels");
            if(null != labelsJSONArray) {
                this.moveTransactionConstants.setLabelsList(AppUtil.getTagList(labelsJSONArray));
            }
            // Fixed day-range choices built locally, not read from the config: ids "7", "15", "30"
            // and "90" with matching "In N Days" names.
            List<DropDown> daysList = new ArrayList<>();
            DropDown daysDropDown = setDaysDropDown("In 07 Days", "7");
            daysList.add(daysDropDown);
            daysDropDown = setDaysDropDown("In 15 Days", "15");
            daysList.add(daysDropDown);
            daysDropDown = setDaysDropDown("In 30 Days", "30");
            daysList.add(daysDropDown);
            daysDropDown = setDaysDropDown("In 90 Days", "90");
            daysList.add(daysDropDown);
            moveTransactionConstants.setDaysList(daysList);
            // Stored as given, so the constants receive null when the key is absent.
            JSONArray conversions = configData.optJSONArray("conversions");
            moveTransactionConstants.setConversions(conversions);
            String appName = configData.optString("appName", "Move Transactions");
            moveTransactionConstants.setAppName(appName);
            // Default singular name: "Move Transactions" has 17 characters, so index 16 is its
            // final 's' and the substring drops it, giving "Move Transaction". The config's
            // fieldNameSingular replaces it when present, and the plural name falls back to
            // appName.
            String singularAppName;
            if ("Move Transactions".charAt(16) == 's') {
                singularAppName = "Move Transactions".substring(0, 16);
            } else {
                singularAppName = "Move Transactions";
            }
            singularAppName = configData.optString("fieldNameSingular", singularAppName);
            moveTransactionConstants.setSingularAppName(singularAppName);
            String pluralAppName = configData.optString("fieldNamePlural", appName);
            moveTransactionConstants.setPluralAppName(pluralAppName);

            // The auto-generate flag changes only when a numberGenerator object exists; otherwise
            // the earlier value stays.
            JSONObject numberGenerator = configData.optJSONObject("numberGenerator");
            if (numberGenerator != null) {
                String autoGenerate = numberGenerator.optString("isAutoGenerate");
                moveTransactionConstants.setAutoGenerate(autoGenerate);
            }


            // The helper returns two lists, index 0 for my views and index 1 for shared views; a
            // null result leaves both unchanged.
            List<List<DropDown>> myViewsAndSharedViewsList = VelvizaGlobalConfigData.commonConfigData.setViewsAndSharedViews(configData);
            if(null != myViewsAndSharedViewsList) {
                moveTransactionConstants.setMyViews(myViewsAndSharedViewsList.get(0));
                moveTransactionConstants.setSharedViews(myViewsAndSharedViewsList.get(1));
            }

            // An option is kept only if isEnabled is "Y" and the user's privilege list contains
            // its privilegeCode. Names go to a list and code-to-name pairs to a LinkedHashMap,
            // both in config order; a repeated code keeps its first position but takes the later
            // name. The full array is stored as well.
            JSONArray collaborationSettingArray = configData.optJSONArray("collaborationSettings");
            if(null!= collaborationSettingArray){
                List<String> collaborationOptions = new ArrayList<>();
                Map<String, String> collaborationOptionsMap = new LinkedHashMap<>();
                JSONObject collaborationObj = null;
                for(int index =0;index<collaborationSettingArray.length();index++){
                    collaborationObj = collaborationSettingArray.optJSONObject(index);
                    String collaborationEnabled = collaborationObj.optString("isEnabled");
                    String privilegeCode = collaborationObj.optString("privilegeCode");
                    if("Y".equals(collaborationEnabled) && null != defaultConstants.getUserData().getUserPrivilegeList()
                            && defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode)){
                        collaborationOptions.add(collaborationObj.optString("name"));
                        collaborationOptionsMap.put(collaborationObj.optString("code"), collaborationObj.optString("name"));
                    }
                }
                moveTransactionConstants.setCollaborationOptions(collaborationOptions);
                moveTransactionConstants.setCollaborationOptionsMap(collaborationOptionsMap);
                moveTransactionConstants.setCollaborationArray(collaborationSettingArray);
            }

            // The first template whose dependent id and type code are both "Y" becomes the
            // default; if none matches, the earlier default is kept.
            JSONArray emailTemplates = configData.optJSONArray("emailTemplates");
            if (null != emailTemplates) {
                List<DropDown> emailTemplateList = AppUtil.getEmailTemplateList(emailTemplates);
                moveTransactionConstants.setEmailTemplates(emailTemplateList);

                if (null != emailTemplateList) {
                    for (DropDown emailTemplate : emailTemplateList) {
                        if ("Y".equals(emailTemplate.getDependentId()) && "Y".equals(emailTemplate.getTypeCode())) {
                            moveTransactionConstants.setDefaultEmailTemplate(emailTemplate);
                            break;
                        }
                    }
                }
            }
            // A missing or empty objectConversionView becomes "Custom Conversion". Both spellings,
            // with and without the space, count as custom, so a config without the key passes true
            // to setCustomConversionDetails.
            String conversionType = configData.optString("objectConversionView");
            if (conversionType.equals("")) {
                conversionType = "Custom Conversion";
                moveTransactionConstants.setConversionType(conversionType);
            } else {
                moveTransactionConstants.setConversionType(conversionType);
            }
            boolean isCustomConversion = false;
            if("CustomConversion".equals(conversionType) || "Custom Conversion".equals(conversionType)){
                isCustomConversion = true;
            }
            commonUtil.setCustomConversionDetails(configData.optJSONArray("conversions"),AppConstants.OBJECT_MOVE_TRANSACTION,isCustomConversion);

            // View settings and quick links are stored as raw arrays and become null when their
            // keys are absent.
            JSONArray viewSettingsArray = configData.optJSONArray("viewSettings");
            moveTransactionConstants.setViewSecuritySettings(viewSettingsArray);

            JSONArray quickLinks = configData.optJSONArray("quickLinks");
            moveTransactionConstants.setQuickLinks(quickLinks);

            // home views
            List<String> moveHomeViews = new ArrayList<>();
            // The five home view labels are fixed here, whatever the config holds.
            moveHomeViews.add("MOVE TRANSACTIONS");
            moveHomeViews.add("INVENTORY BY DAYS");
            moveHomeViews.add("BY TAG");
            moveHomeViews.add("MY VIEWS");
            moveHomeViews.add("SHARED VIEWS");
            moveTransactionConstants.setMoveTransactionHomeViews(moveHomeViews);

            // Must run after configData is assigned above, because it reads the warehouses array
            // from that field.
            getWarehouseList();

            // The helper fills both maps from the layout string; webLayout is still null here when
            // the key was absent.
            HashMap<String, JSONObject> attributeMap = new HashMap<>();
            HashMap<String, JSONObject> associateMap = new HashMap<>();
            commonUtil.getAttributeMapFromWebLayout(webLayout,attributeMap,associateMap);
            moveTransactionConstants.setAttributeMap(attributeMap);
            moveTransactionConstants.setAssociateMap(associateMap);
        }catch(JSONException jsonException) {
            logger.log("MoveTransactionConfigData","setMoveTransactionConfigDataValues",jsonException.getMessage());
        }
    }

    /**
     * Builds a drop-down entry with the label as name and the day count as id.
     */
    private DropDown setDaysDropDown(String name, String value) {
        DropDown days = new DropDown();
        days.setName(name);
        days.setId(value);
        return days;
    }

    /**
     * Turns the warehouses array into drop-down data: enabled warehouses, every zone, every
     * locator, a warehouse-id-to-zones map and a zone-id-to-locators map. Nothing is stored when
     * the array is absent or empty, so the earlier lists remain.
     */
    private void getWarehouseList() {
        MoveTransactionConstants moveTransactionConstants = MoveTransactionConstants.getMoveTransactionConstants();
        JSONArray warehousesArray = configData.optJSONArray("warehouses");
        JSONObject warehouseObject;
        JSONArray warehouseZonesArray;
        JSONArray locatorsArray;
        List<DropDown> whList = new ArrayList<>();
        List<DropDown> zoneList = new ArrayList<>();
        List<DropDown> locatorList = new ArrayList<>();
        List<DropDown> allZoneList = new ArrayList<>();
        List<DropDown> allLocatorList = new ArrayList<>();
        Map<String, List<DropDown>> zoneMap = new HashMap<>();
        Map<String, List<DropDown>> locatorMap = new HashMap<>();
        if (null != warehousesArray && warehousesArray.length() > 0) {
            for (int i = 0; i < warehousesArray.length(); i++) {
                // A fresh zone list for each warehouse, so each zoneMap entry holds only that
                // warehouse's zones.
                zoneList = new ArrayList<>();
                DropDown whDropDown = new DropDown();
                warehouseObject = warehousesArray.optJSONObject(i);
                if (null != warehouseObject) {
                    String warehouseId = warehouseObject.optString("warehouseId");
                    String warehouseName = warehouseObject.optString("warehouseName");
                    whDropDown.setId(warehouseId);
                    whDropDown.setName(warehouseName);
                    // A warehouse without isWarehouseEnabled counts as enabled. A disabled one is
                    // left out of the warehouse list, but its zones and locators are still
                    // collected below.
                    String warehouseEnabled = warehouseObject.optString("isWarehouseEnabled", "Y");
                    if ("Y".equals(warehouseEnabled)) {
                        whList.add(whDropDown);
                    }

                    warehouseZonesArray = warehouseObject.optJSONArray("warehouseZones");
                    if (null != warehouseZonesArray && warehouseZonesArray.length() > 0) {
                        for (int j = 0; j < warehouseZonesArray.length(); j++) {
                            // A fresh locator list for each zone. The map entry is put on every
                            // pass but always with the same list, so it ends up holding all of
                            // that zone's locators; a repeated zone or warehouse id replaces the
                            // earlier entry.
                            locatorList = new ArrayList<>();
                            JSONObject warehouseZoneObject = warehouseZonesArray.optJSONObject(j);
                            DropDown zoneDropDown = new DropDown();
                            String zoneId = warehouseZoneObject.optString("zoneId");
                            zoneDropDown.setId(zoneId);
                            zoneDropDown.setName(warehouseZoneObject.optString("zoneName"));
                            // Each zone stores its warehouse id as dependent id, matching its
                            // zoneMap key.
                            zoneDropDown.setDependentId(warehouseId);
                            zoneList.add(zoneDropDown);
                            allZoneList.add(zoneDropDown);
                            zoneMap.put(warehouseId, zoneList);
                            locatorsArray = warehouseZoneObject.optJSONArray("locators");
                            if (null != locatorsArray && locatorsArray.length() > 0) {
                                for (int l = 0; l < locatorsArray.length(); l++) {
                                    JSONObject locatorObject = locatorsArray.optJSONObject(l);
                                    DropDown locatorDropDown = new DropDown();
                                    String locatorId = locatorObject.optString("locatorId");
                                    locatorDropDown.setId(locatorId);
                                    locatorDropDown.setName(locatorObject.optString("locatorName"));
                                    locatorDropDown.setDependentId(warehouseId);
                                    locatorList.add(locatorDropDown);
                                    allLocatorList.add(locatorDropDown);
                                    locatorMap.put(zoneId, locatorList);
                                }
                            }
                        }
                        // The maps are passed on only once some warehouse has zones; the same map
                        // objects go each time, so later warehouses keep filling them.
                        moveTransactionConstants.setZoneMap(zoneMap);
                        moveTransactionConstants.setLoactorMap(locatorMap);
                    }
                }
            }
            // Set even when no warehouse is enabled, in which case the warehouse list is empty.
            moveTransactionConstants.setWarehouseList(whList);
            moveTransactionConstants.setZoneList(allZoneList);
            moveTransactionConstants.setLocatorList(allLocatorList);
        }
    }

    /**
     * set Move Transaction webLayout.
     *
     * @param moveTransactionWebLayout
     */
    private void setMoveTransactionWebLayout(String moveTransactionWebLayout) {
        this.moveTransactionWebLayout = moveTransactionWebLayout;
    }

    /**
     * fetch Move Transaction webLayout from configuration data.
     *
     * @param moveTransactionContext
     *
     * @return string of Move Transaction webLayout.
     */
    public String getMoveTransactionWebLayout(Context moveTransactionContext) {
        this.moveTransactionContext = moveTransactionContext;
        // A null layout triggers a load, but if the config is already cached without a layout, the
        // load returns at once and null is returned here.
        if(null == moveTransactionWebLayout) {
            getMoveTransactionConfigData(moveTransactionContext);
        }

        return moveTransactionWebLayout;
    }

    /**
     *  Request for updated Move Transaction configuration data
     *
     * @param moveTransactionContext
     */
    public void getUpdatedConfig(Context moveTransactionContext) {
        // Does nothing unless Move Transactions is in implementedApps, and sends nothing while
        // offline; in both cases no callback follows.
        if(AppConstants.implementedApps.contains("Move Transactions")) {
            this.moveTransactionContext = moveTransactionContext;
            String getMoveTransactionConfigServiceURL = URLConstants.BASE_URL
                    + "dao/v6/movetransactions?a=getConfigData";

            ConnectionList param = new ConnectionList();
            // The session key is the only POST parameter.
            param.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.sessionKey));

            HttpRequest request = new HttpRequest();
            request.setContext(moveTransactionContext);
            request.setUrl(getMoveTransactionConfigServiceURL);
            request.setParam(param);
            request.setHttpRequestType(HttpRequestType.POST);
            // This object handles the reply; the reference name set below is what onHttpResponse
            // matches to recognize it.
            request.setCallBack(this);
            request.setShowProgress(false);
            request.setCallBackReferenceName("getMoveTransactionConfigData");

            if(AppCommonUtil.isConnectingToInternet(moveTransactionContext)) {
                new HTTPHandlerAsync().execute(request);
            }
        }
    }

    @Override
    public void onHttpResponse(String responseDataString, String calledByMethod) throws JSONException, ParseException {
        // Replies with any other reference name are ignored.
        if("getMoveTransactionConfigData".equals(calledByMethod)) {
            ConfigDBHandler configDbHandler = new ConfigDBHandler();
            String firmId = defaultConstants.getFirmId();
            // A null or empty reply, or a missing firm id, changes nothing: no save, and the cache
            // keeps its old value. Otherwise the row is updated, or inserted when none matched,
            // and the reply replaces the cached config and is reparsed with the stored context.
            if(null != responseDataString && (!"".equals(responseDataString) && null != firmId)) {
                ContentValues configDataValues = new ContentValues();
                configDataValues.put("config_data", responseDataString);
                int updatedRowCount = configDbHandler.updateConfigData(AppConstants.OBJECT_MOVE_TRANSACTION,
                                                                       Long.parseLong(firmId), configDataValues);
                if(0 == updatedRowCount) {
                    configDbHandler.setConfigData(AppConstants.OBJECT_MOVE_TRANSACTION, Long.parseLong(firmId),
                                                  responseDataString);
                }
                setMoveTransactionConfigData(responseDataString);
                setMoveTransactionConfigDataValues(responseDataString,moveTransactionContext);
            }
        }
    }
}
