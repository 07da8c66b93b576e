/*
 * Loads the Orders app configuration as a JSON string and caches it in the config database for the
 * current firm. It then spreads the parsed settings into OrderConstants, the shared common config
 * data and DefaultConstants. getOrderConfigData reads the database first, falls back to a server
 * fetch, stores the result and parses it. getUpdateConfig posts a refresh request whose reply
 * arrives in onHttpResponse, which stores and parses it the same way. setOrderConfigDataValues is
 * the one parser both paths share, and getOrderWebLayout triggers loading on demand. The instance
 * caches the config string and layout, while the tax lookup map is static and shared by every
 * instance.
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
import com.velviza.contacts.ContactListSortHelper;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.orders.OrderConstants;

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
 * Implements OnHttpResponse so that the instance itself receives the asynchronous reply started by
 * getUpdateConfig.
 */
public class OrderConfigData implements OnHttpResponse {

    /**
     * Both fields stay null until a config has been parsed; getOrderConfigData and
     * getOrderWebLayout use null to mean "not loaded yet".
     */
    private String orderConfigData, orderWebLayout;
    /**
     * Static, so every instance reads and writes the same map. Each constructor call replaces it
     * with an empty map, which drops whatever an earlier instance stored.
     */
    public static Map<String, JSONObject> taxesIdToTaxesRateObject;
    /**
     * Holds the context from the latest public entry call and is handed to the parser.
     * onHttpResponse has no context argument and depends on the value getUpdateConfig stored here.
     */
    private Context orderContext;
    /**
     * Singleton that supplies the firm id used as the database key, and the current user's data
     * used for privilege and currency checks.
     */
    DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();

    /**
     * Resets the shared tax map, so a new instance starts with no tax entries until a config is
     * parsed again.
     */
    public OrderConfigData() {
        taxesIdToTaxesRateObject = new HashMap<>();
    }

    /**
     * Returns the cached config string, loading it first if needed: database row for the firm,
     * else the server, then it saves and parses the result. It returns null when every source
     * fails.
     */
    public String getOrderConfigData(Context context) {
        this.orderContext = context;
        String configData;

        // A non-null cache short-circuits all loading. A failed load caches null, so the next call
        // tries again from the database.
        if (orderConfigData == null) {
            ConfigDBHandler configDBHandler =
                    new ConfigDBHandler();
            String firmId = defaultConstants.getFirmId();

            // Without a firm id there is no database lookup and nothing is saved later, but the
            // server fetch below still runs.
            if (firmId != null) {
                configData = configDBHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_ORDERS,
                        Long.parseLong(firmId), "config_data");
            } else {
                configData = null;
            }
            // Not cached locally: fetch from the server, up to three attempts.
            if (configData == null) {
                int tryCount = 0;
                // "Settings Updated" is treated like no answer and the request is repeated. For
                // example, replies of "Settings Updated", then a JSON string, stop after two
                // passes. If Orders is not in implementedApps, all three passes do nothing and
                // configData stays null.
                while ((configData == null || "Settings Updated".equals(configData)) && tryCount < 3) {
                    if (AppConstants.implementedApps.contains("Orders")) {
                        configData =
                                VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllOrdersConfig(context, null, true);
                    }
                    tryCount++;
                }
                // A "Settings Updated" reply still present after the third attempt is turned into
                // null, so it is never cached, saved or parsed.
                if ("Settings Updated".equals(configData)) {
                    configData = null;
                }
                // An empty reply is neither saved nor used for sort columns, though it still goes
                // into the cache and is passed to parsing below.
                if (configData != null && !"".equals(configData) && firmId != null) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("config_data", configData);
                    // Update-then-insert. When the update reports 0 rows, there is no row yet for
                    // this object and firm, so setConfigData creates one.
                    int rowValue = configDBHandler.updateConfigData(AppConstants.OBJECT_ORDERS,
                            Long.parseLong(firmId), contentValues);
                    if (rowValue == 0) {
                        configDBHandler.setConfigData(AppConstants.OBJECT_ORDERS, Long.parseLong(firmId), configData);
                    }
                    // Sort columns are refreshed only for a copy fetched from the server here, not
                    // for a database hit and not in onHttpResponse.
                    ContactListSortHelper contactListSortHelper = new ContactListSortHelper(context);
                    contactListSortHelper.updateSortColumns(configData,AppConstants.OBJECT_ORDERS);
                }
            }
            // The cache is set before parsing, so it holds the string even if parsing later stops
            // on a JSONException.
            setOrderConfigData(configData);
            // orderContext was just set to the caller's context on entry, so parsing uses the same
            // context.
            setOrderConfigDataValues(orderContext, configData);
        }

        return orderConfigData;
    }

    /**
     * Starts an asynchronous refresh without a progress indicator and returns at once. The reply
     * is handled in onHttpResponse. It does nothing when Orders is not an implemented app.
     */
    public void getUpdateConfig(Context context){
        if (AppConstants.implementedApps.contains("Orders")) {
            // Must be set before the request, because the callback parses with orderContext.
            this.orderContext = context;
            AppCommonUtil appCommonUtil = new AppCommonUtil(context);
            ConnectionList orderConnectionList = new ConnectionList();
            orderConnectionList.add(new VelvizaNameValuePair("sessionKey",
                    VelvizaGlobalConfigData.sessionKey));
            // The key "getOrderConfig" is what onHttpResponse matches to pick out this reply.
            appCommonUtil.callApiWithoutProgress(context, "dao/v6/orders?a=getConfigData",
                    orderConnectionList, HttpRequestType.POST, "getOrderConfig",
                    this);
        }
    }
    @Override
    public void onHttpResponse(String responseObject, String keyValue) throws JSONException, ParseException {
        if("getOrderConfig".equals(keyValue)){
            ConfigDBHandler configDBHandler = new ConfigDBHandler();
            String firmId = defaultConstants.getFirmId();
            // A null or empty reply, or a missing firm id, leaves the database and the current
            // cache unchanged.
            if (responseObject != null && !"".equals(responseObject) && firmId != null) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("config_data", responseObject);
                // Same update-then-insert as in getOrderConfigData. Unlike that path, this one
                // does not refresh sort columns or check for "Settings Updated".
                int rowValue = configDBHandler.updateConfigData(AppConstants.OBJECT_ORDERS,
                        Long.parseLong(firmId), contentValues);
                if (rowValue == 0) {
                    configDBHandler.setConfigData(AppConstants.OBJECT_ORDERS, Long.parseLong(firmId), responseObject);
                }
                // Replaces any cached config unconditionally, then reparses, so OrderConstants and
                // the layout follow the server's latest copy.
                setOrderConfigData(responseObject);
                setOrderConfigDataValues(orderContext, responseObject);
            }
        }
    }


    /**
     * Here Setting the Order Config Data.
     *
     * @param configData is the config string that should to set.
     */
    public void setOrderConfigData(String configData) {
        // Stores the string only. The derived settings in OrderConstants change only when
        // setOrderConfigDataValues runs.
        this.orderConfigData = configData;
    }

    /**
     * Here getting the webLayout to inflate the create view.
     *
     * @return orderWebLayout is the webLayout string that gets from orderConfig string.
     */
    public String getOrderWebLayout(Context context) {
        this.orderContext = context;

        // Loading fills orderWebLayout as a side effect of parsing. When the config is already
        // cached but had no webLayout key, the load call returns at once and null comes back.
        if (orderWebLayout == null) {
            getOrderConfigData(context);
        }
        return orderWebLayout;
    }

    /**
     * Here setting the webLayout.
     *
     * @param orderWebLayout is the webLayout string that should be set for order.
     */
    private void setOrderWebLayout(String orderWebLayout) {
        this.orderWebLayout = orderWebLayout;
    }

    /**
     * Here setting the Order Config Data values to CommonConfigData.
     *
     * @param context is the context of the calling activity.
     */
    public void setOrderConfigDataValues(Context context, String config_data) {
        MessageLogger messageLogger = MessageLogger.getLoggerInstance();
        AppCommonUtil util = new AppCommonUtil(context);
        String attributeWebLayout;
        JSONArray viewSettingsArray;
        // A null config changes nothing at all. Common config data and OrderConstants keep their
        // previous values.
        if (config_data != null) {
            // Creates the shared common config holder on first use, so it exists before the raw
            // config is handed to it.
            if (VelvizaGlobalConfigData.commonConfigData == null) {
                VelvizaGlobalConfigData.setCommonConfigDataInstance();
            }
            OrderConstants ordersConstants = OrderConstants.getOrdersConstantsInstance();
            // The raw string reaches common config data before the JSON parse, so it is stored
            // even if parsing fails below.
            VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(config_data);
            try {
                // If this throws JSONException, control jumps to the catch at the end and none of
                // the settings below are applied.
                JSONObject orderJsonObject = AppCommonUtil.getJSONObjectThrowJsonException(config_data);
                // A missing key yields null here, and that null is also passed to the
                // attribute-map step near the end.
                attributeWebLayout = orderJsonObject.has("webLayout") ? orderJsonObject.getString("webLayout") : null;

                // Only an empty string is skipped, keeping the earlier layout. A null, when the
                // key is absent, does overwrite the cached layout.
                if (!"".equals(attributeWebLayout)) {
                    setOrderWebLayout(attributeWebLayout);
                }
                List<String> orderHomePageList = new ArrayList<>();
                Map<String, String> viewSettingsMap;
                Map<String, String> mobileViewsMap;
                String appName, singularAppName;
                // The nine home view entries are fixed in code and set whatever the config says.
                orderHomePageList.add("SHOW_ALL");
                orderHomePageList.add("UNPAID_ORDERS");
                orderHomePageList.add("PAID_ORDERS");
                orderHomePageList.add("ORDER_AWAITING_SHIPMENT");
                orderHomePageList.add("SHIPPED_ORDERS");
                orderHomePageList.add("BY STATUS");
                orderHomePageList.add("BY TAG");
                orderHomePageList.add("MY VIEWS");
                orderHomePageList.add("SHARED VIEWS");
                ordersConstants.setOrderHomeViews(orderHomePageList);
                // The raw array is stored as is, possibly null. The map built next is keyed by
                // view name with mobileViewId as value, and a repeated name keeps the last entry.
                viewSettingsArray = orderJsonObject.optJSONArray("viewSettings");
                ordersConstants.setViewSettingsArray(viewSettingsArray);
                viewSettingsMap = new HashMap<>();
                if (viewSettingsArray != null && viewSettingsArray.length() > 0) {
                    for (int i = 0; i < viewSettingsArray.length(); i++) {
                        JSONObject viewSettingsObject = viewSettingsArray.optJSONObject(i);
                        viewSettingsMap.put(viewSettingsObject.optString("name"),
                                viewSettingsObject.optString("mobileViewId"));
                    }

                }
                ordersConstants.setViewSettingMap(viewSettingsMap);
                // Only entries whose isEnabled is "Y" are mapped, from id to webLayout. The map is
                // stored only when the array exists, so otherwise the earlier map stays.
                JSONArray mobileViews = orderJsonObject.optJSONArray("mobileViews");
                mobileViewsMap = new HashMap<>();
                if (mobileViews != null) {
                    for (int i = 0; i < mobileViews.length(); i++) {
                        JSONObject mobileView = mobileViews.optJSONObject(i);
                        if ("Y".equals(mobileView.optString("isEnabled"))) {
                            mobileViewsMap.put(mobileView.optString("id"), mobileView.optString("webLayout"));
                        }
                    }
                    ordersConstants.setMobileViews(mobileViewsMap);
                }

                // A view becomes a dropdown entry only when isCustomView and isEnabled are both
                // "Y" and common config data grants its privilegeCode. The entry's id is its code
                // and its name is its name.
                List<DropDown> customViewList = new ArrayList<>();
                if (viewSettingsArray != null) {
                    for (int i = 0; i < viewSettingsArray.length(); i++) {
                        JSONObject viewSettingObject = viewSettingsArray.getJSONObject(i);
                        String isCustomViews = viewSettingObject.optString("isCustomView");
                        if (isCustomViews != null && "Y".equals(isCustomViews)) {
                            String privilageCode = viewSettingObject.optString("privilegeCode");
                            if ("Y".equals(viewSettingObject.optString("isEnabled")) &&
                                    VelvizaGlobalConfigData.commonConfigData.
                                            checkPrivilege(privilageCode)) {
                                DropDown dropDown = new DropDown();
                                dropDown.setId(viewSettingObject.optString("code"));
                                dropDown.setName(viewSettingObject.optString("name"));
                                customViewList.add(dropDown);
                            }
                        }
                    }
                }
                ordersConstants.setCustomViews(customViewList);
                // Conversions and quick links are stored as raw arrays, and may be null when the
                // keys are missing.
                JSONArray conversionsArray = orderJsonObject.optJSONArray("conversions");
                ordersConstants.setConversions(conversionsArray);
                JSONArray quickLinksArray = orderJsonObject.optJSONArray("quickLinks");
                ordersConstants.setQuickLinks(quickLinksArray);

                String defaultHomePage = orderJsonObject.optString("defaultHomePage");
                // optString gives "" for a missing key, so trim never sees null.
                ordersConstants.setDefaultHomePage(defaultHomePage.trim());
                ordersConstants.setDefaultMenuId(orderJsonObject.optString("defaultMenuId"));
                // Index 0 holds the user's own views and index 1 the shared views. When null is
                // returned, neither list is updated.
                List<List<DropDown>> viewsList =
                        VelvizaGlobalConfigData.commonConfigData.setViewsAndSharedViews(orderJsonObject);
                if (viewsList != null) {
                    ordersConstants.setMyViews(viewsList.get(0));
                    ordersConstants.setSharedViews(viewsList.get(1));
                }
                String warehouseLevel = orderJsonObject.optString("warehouseLevel");
                ordersConstants.setWarehouseLevel(warehouseLevel);

                // The auto-generate flag is set only when a numberGenerator object is present;
                // otherwise the previous value remains.
                JSONObject autoGenerateObject = orderJsonObject.optJSONObject("numberGenerator");
                if (autoGenerateObject != null) {
                    ordersConstants.setAutoGenerate(autoGenerateObject.optString("isAutoGenerate"));
                }
                // Defaults used when the config has no appName or field name overrides; see the
                // derivation further down.
                appName = "Orders";
                singularAppName = "Orders";
                // Item pricing defaults to "N" when the key is absent.
                ordersConstants.setIsItemPricingEnabled(orderJsonObject.
                        optString("isItemPricingEnabled", "N"));
                String conversionType = orderJsonObject.optString("objectConversionView");
                ordersConstants.setConversionType(conversionType);

                // Both spellings of the custom conversion type are accepted.
                boolean isCustomConversion =
                        "CustomConversion".equals(conversionType) || "Custom Conversion".equals(conversionType);
                // Custom conversions are delegated to the shared helper, and invoice conversion is
                // switched off for this object.
                if (isCustomConversion) {
                    util.setCustomConversionDetails(conversionsArray, AppConstants.OBJECT_ORDERS,
                            true);
                    ordersConstants.setInvoiceConvert(false);
                } else {
                    // Only the entry with code "INVOICE" changes the flag. A missing isEnabled
                    // counts as "Y", and then invoice conversion needs a super user or the entry's
                    // privilegeCode in the user's list. With isEnabled "N" the flag is false. With
                    // no INVOICE entry or no array, the flag keeps its earlier value.
                    if (conversionsArray != null) {
                        int length = conversionsArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject conversionObject =
                                    conversionsArray.optJSONObject(i);
                            String code = conversionObject.optString("code");
                            String isEnabled =
                                    conversionObject.optString("isEnabled", "Y");
                            String privilegeCode = conversionObject.optString("privilegeCode");
                            if ("Y".equals(isEnabled)) {
                                if ("INVOICE".equals(code)) {
                                    if ("true".equals(defaultConstants.getUserData().getIsSuperUser()) ||
                                            (defaultConstants.getUserData().getUserPrivilegeList() != null &&
                                                    defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode))) {
                                        ordersConstants.setInvoiceConvert(true);
                                    } else {
                                        ordersConstants.setInvoiceConvert(false);
                                    }
                                }
                            } else {
                                if ("INVOICE".equals(code)) {
                                    // Reached only for a present but empty isEnabled value, which
                                    // still grants invoice conversion to a super user or a holder
                                    // of the privilege. Otherwise the flag is left as is.
                                    if (!"".equals(isEnabled)) {
                                        ordersConstants.setInvoiceConvert(false);
                                    } else if ("true".equals(defaultConstants.getUserData().getIsSuperUser()) ||
                                            (defaultConstants.getUserData().getUserPrivilegeList() != null &&
                                                    defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode))) {
                                        ordersConstants.setInvoiceConvert(true);
                                    }
                                }
                            }
                        }
                    }
                }
                // An option is kept only when isEnabled is "Y" and the user's privilege list
                // contains its privilegeCode; there is no super user bypass here. The map goes
                // from code to name in config order, while the full raw array is stored alongside.
                JSONArray collaborationSettingsArray = orderJsonObject.optJSONArray("collaborationSettings");


                if (collaborationSettingsArray != null) {
                    List<String> collaborationOptions = new ArrayList<>();
                    Map<String, String> collaborationOptionsMap = new LinkedHashMap<>();
                    for (int i = 0; i < collaborationSettingsArray.length(); i++) {
                        JSONObject collaborationSettingsObject =
                                collaborationSettingsArray.optJSONObject(i);

                        String isEnabled = collaborationSettingsObject.optString("isEnabled");
                        String privilegeCode = collaborationSettingsObject.optString("privilegeCode");

                        if ("Y".equals(isEnabled) &&
                                defaultConstants.getUserData().getUserPrivilegeList() != null &&
                                defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode)) {
                            collaborationOptions.add(collaborationSettingsObject.optString("name"));
                            collaborationOptionsMap.put(collaborationSettingsObject.optString("code")
                                    , collaborationSettingsObject.optString("name"));
                        }
                    }
                    ordersConstants.setCollaborationOptions(collaborationOptions);
                    ordersConstants.setCollaborationOptionsMap(collaborationOptionsMap);
                    ordersConstants.setCollaborationArray(collaborationSettingsArray);
                    // The email and call privilege info is worked out from the whole array, not
                    // just the options the user passed.
                    ordersConstants.setPrivilegeInfo(
                            util.checkEmailAndCallPrivillege(collaborationSettingsArray));
                }

                // The first template whose dependentId and typeCode are both "Y" becomes the
                // default, and later matches are ignored. With no match, the previous default
                // remains.
                JSONArray emailTemplatesArray = orderJsonObject.optJSONArray("emailTemplates");
                if (emailTemplatesArray != null) {
                    List<DropDown> emailTemplates =
                            AppUtil.getEmailTemplateList(emailTemplatesArray);
                    ordersConstants.setEmailTemplates(emailTemplates);
                    if (emailTemplates != null) {
                        for (DropDown entry : emailTemplates) {
                            DropDown templates = entry;
                            if ("Y".equals(templates.getDependentId())
                                    && "Y".equals(templates.getTypeCode())) {
                                ordersConstants.setDefaultEmailTemplate(templates);
                                break;
                            }
                        }
                    }
                }

                // Privilege settings go to the shared helper under the Orders object, even when
                // the array is null.
                JSONArray privArray = orderJsonObject.optJSONArray("privilegeSettings");
                util.setPrivilageSettings(privArray, AppConstants.OBJECT_ORDERS);

                // Labels are converted to a tag list only when the array exists.
                JSONArray labelsArray = orderJsonObject.optJSONArray("labels");
                if (labelsArray != null) {
                    ordersConstants.setLabelsList(AppUtil.getTagList(labelsArray));
                }
                // Each 360 object keeps its attribute array and attendee reminders. A missing
                // isEnabled counts as enabled, so only an explicit non-"Y" value leaves an object
                // out.
                ordersConstants.setDefault360Object(orderJsonObject.optString("default360ObjectId"));
                JSONArray objectsArray = orderJsonObject.optJSONArray("app360Objects");
                if (objectsArray != null && objectsArray.length() > 0) {
                    List<DropDown> objectList = new ArrayList<>();
                    for (int i = 0; i < objectsArray.length(); i++) {
                        JSONObject objects = objectsArray.optJSONObject(i);
                        JSONArray attributeArray = objects.optJSONArray("attributes");
                        DropDown objectDropDown = new DropDown();
                        objectDropDown.setId(objects.optString("objectId"));
                        objectDropDown.setName(objects.optString("objectName"));
                        objectDropDown.setAttribute(attributeArray);
                        objectDropDown.setObjectArray(objects.optJSONArray("attendeeReminders"));
                        if ("Y".equals(objects.optString("isEnabled", "Y"))) {
                            objectList.add(objectDropDown);
                        }
                    }
                    ordersConstants.set360Objects(objectList);
                }
                // Names have their "&lt;" and "&gt;" entities turned back into angle brackets. The
                // full list includes disabled types and is stored both in DefaultConstants and
                // OrderConstants; the enabled list shares the same dropdown objects.
                JSONArray addressTypesArray = orderJsonObject.optJSONArray("addressTypes");

                if (addressTypesArray != null) {
                    List<DropDown> addressTypeList = new ArrayList<>();
                    List<DropDown> addressTypeListAll = new ArrayList<>();
                    for (int i = 0; i < addressTypesArray.length(); i++) {
                        JSONObject addressTypesObject = addressTypesArray.getJSONObject(i);
                        String isEnabled = addressTypesObject.optString("isEnabled");
                        String name = addressTypesObject.optString("name").replaceAll("&lt;", "<").replaceAll("&gt;", ">");
                        DropDown addressTypeDropDown = new DropDown();
                        addressTypeDropDown.setName(name);
                        addressTypeDropDown.setTypeCode(addressTypesObject.optString("code"));
                        addressTypeListAll.add(addressTypeDropDown);
                        if ("Y".equals(isEnabled)) {
                            addressTypeList.add(addressTypeDropDown);
                        }
                    }
                    defaultConstants.setAddressTypeList(addressTypeListAll);
                    ordersConstants.setAddressTypeEnabled(addressTypeList);
                    ordersConstants.setAddressTypeList(addressTypeListAll);
                }
                ordersConstants.setDefaultPdfTemplate(
                        orderJsonObject.optString("pdfDefaultTemplateId"));
                // Tag support defaults to "N", and price and discount level both default to
                // "LINE_LEVEL".
                ordersConstants.setHashTagEnable(orderJsonObject.optString("isATagEnabled", "N"));
                ordersConstants.setPriceLevel(orderJsonObject
                        .optString("priceLevel", "LINE_LEVEL"));
                ordersConstants.setDiscountLevel(orderJsonObject
                        .optString("discountLevel", "LINE_LEVEL"));
                // PDF templates use a boolean "enabled" key rather than the "Y"/"N" isEnabled
                // flag; a missing key reads as false and the template is skipped.
                JSONArray pdfTemplatesArray = orderJsonObject.optJSONArray("pdfTemplates");
                List<DropDown> pdfTemplatesList = new ArrayList<>();
                if (pdfTemplatesArray != null) {
                    for (int i = 0; i < pdfTemplatesArray.length(); i++) {
                        JSONObject pdfObject = pdfTemplatesArray.optJSONObject(i);
                        DropDown pdfDropDown = new DropDown();
                        if (pdfObject.optBoolean("enabled")) {
                            pdfDropDown.setId(pdfObject.optString("id"));
                            pdfDropDown.setName(pdfObject.optString("name"));
                            pdfDropDown.setEnabled(true);
                            pdfTemplatesList.add(pdfDropDown);
                        }
                    }
                    ordersConstants.setPdfTemplatesList(pdfTemplatesList);
                }
                // Enabled terms map id and name directly, put the description in typeCode and the
                // day count in subject, and keep the whole JSON object for later use.
                JSONArray paymentTermsArray = orderJsonObject.optJSONArray("paymentTerms");
                List<DropDown> paymentTermList = new ArrayList<>();
                if (paymentTermsArray != null) {
                    for (int i = 0; i < paymentTermsArray.length(); i++) {
                        JSONObject jsonObject = paymentTermsArray.optJSONObject(i);
                        DropDown dropDown = new DropDown();
                        if ("Y".equals(jsonObject.optString("isEnabled"))) {
                            dropDown.setId(jsonObject.optString("paymentTermId"));
                            dropDown.setName(jsonObject.optString("paymentTermName"));
                            dropDown.setTypeCode(jsonObject.optString("paymentTermDesc"));
                            dropDown.setSubject(jsonObject.optString("paymentTermDays"));
                            dropDown.setJsonObject(jsonObject);
                            dropDown.setEnabled(true);
                            paymentTermList.add(dropDown);
                        }
                    }
                    ordersConstants.setPaymentTermList(paymentTermList);
                }
                // A statusId of "-1" is left out of both lists. The full list keeps disabled
                // statuses flagged false, and the enabled list holds the same objects for statuses
                // that are not disabled.
                JSONArray statusArray = orderJsonObject.optJSONArray("statuses");
                if (statusArray != null) {
                    int length = statusArray.length();
                    List<DropDown> statusList = new ArrayList<>();
                    List<DropDown> statusListEnabled = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = statusArray.optJSONObject(i);

                        if (!"-1".equals(jsonObject.optString("statusId"))) {
                            DropDown dropDown = new DropDown();
                            String isEnabled = jsonObject.optString("isEnabled", "Y");
                            dropDown.setId(jsonObject.optString("statusId"));
                            dropDown.setName(jsonObject.optString("statusName"));
                            dropDown.setTypeCode(jsonObject.optString("statusCode"));

                            if ("Y".equals(isEnabled)) {
                                dropDown.setEnabled(true);
                                statusListEnabled.add(dropDown);
                            } else {
                                dropDown.setEnabled(false);
                            }
                            statusList.add(dropDown);
                        }
                    }
                    ordersConstants.setStatusesList(statusList);
                    ordersConstants.setStatusesListEnabled(statusListEnabled);
                }

                // Null entries are skipped. Every other type is enabled, with lookupId as id and
                // meaning as name.
                JSONArray ccTypeArray = orderJsonObject.optJSONArray("creditCardTypes");
                if (ccTypeArray != null) {
                    int length = ccTypeArray.length();
                    List<DropDown> ccTypesList = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = ccTypeArray.optJSONObject(i);
                        if (jsonObject != null) {
                            DropDown dropDown = new DropDown();
                            dropDown.setId(jsonObject.optString("lookupId"));
                            dropDown.setName(jsonObject.optString("meaning"));
                            dropDown.setEnabled(true);
                            ccTypesList.add(dropDown);
                        }
                    }
                    ordersConstants.setCreditCardTypeList(ccTypesList);
                }

                // Enabled methods carry paymentMethodCode in dependentId and code in typeCode.
                JSONArray paymentMethodsArray = orderJsonObject.optJSONArray("paymentMethods");
                if (paymentMethodsArray != null) {
                    int length = paymentMethodsArray.length();
                    List<DropDown> paymentMethodsList = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = paymentMethodsArray.optJSONObject(i);
                        if ("Y".equals(jsonObject.optString("isEnabled"))) {
                            DropDown dropDown = new DropDown();
                            dropDown.setId(jsonObject.optString("paymentMethodId"));
                            dropDown.setName(jsonObject.optString("name"));
                            dropDown.setDependentId(jsonObject.optString("paymentMethodCode"));
                            dropDown.setTypeCode(jsonObject.optString("code"));
                            dropDown.setEnabled(true);
                            paymentMethodsList.add(dropDown);
                        }
                    }
                    ordersConstants.setPaymentMethodsList(paymentMethodsList);
                }
                // Trace: appName stays "Orders" without an override. The default singular "Orders"
                // has 's' at index 5, so it becomes "Order". Because "Orders" is not "Order"
                // ignoring case, the fallback for fieldNameSingular is appName, so "Orders". Only
                // an appName of "Order" falls back to "Order". Plural falls back to appName.
                appName = orderJsonObject.optString("appName", appName);
                ordersConstants.setAppName(appName);
                singularAppName = singularAppName.charAt(5) == 's' ? singularAppName.substring(0, 5) : singularAppName;
                singularAppName = orderJsonObject.optString("fieldNameSingular", !appName.equalsIgnoreCase(singularAppName) ? appName : singularAppName);
                ordersConstants.setSingularAppName(singularAppName);
                ordersConstants.setPluralAppName(orderJsonObject.optString("fieldNamePlural", appName));

                // Every tax, enabled or not, is stored in the shared map by id. Only enabled ones
                // reach the dropdown list, with taxRateType in typeCode, taxRateValue in type and
                // isMultiTax in subject.
                JSONArray singleRateTaxesArray = orderJsonObject.optJSONArray("singleRateTaxes");
                List<DropDown> singleRateTaxesList = new ArrayList<>();
                if (singleRateTaxesArray != null) {
                    for (int i = 0; i < singleRateTaxesArray.length(); i++) {
                        JSONObject jsonObject = singleRateTaxesArray.optJSONObject(i);
                        DropDown dropDown = new DropDown();
                        if ("Y".equals(jsonObject.optString("isEnabled"))) {
                            dropDown.setId(jsonObject.optString("id"));
                            dropDown.setName(jsonObject.optString("taxCode"));
                            dropDown.setTypeCode(jsonObject.optString("taxRateType"));
                            dropDown.setType(jsonObject.optString("taxRateValue"));
                            dropDown.setSubject(jsonObject.optString("isMultiTax"));
                            singleRateTaxesList.add(dropDown);
                        }
                        taxesIdToTaxesRateObject.put(jsonObject.optString("id"), jsonObject);


                    }
                    ordersConstants.setSingleRateTaxesList(singleRateTaxesList);
                }
                // Multi-rate taxes enter the same shared map after the single-rate ones, so a
                // repeated id ends up pointing at the multi-rate object. Component taxes ride
                // along in the dropdown's object array.
                JSONArray multiRateTaxesArray = orderJsonObject.optJSONArray("multiRateTaxes");
                List<DropDown> multiRateTaxesList = new ArrayList<>();
                if (multiRateTaxesArray != null) {
                    for (int i = 0; i < multiRateTaxesArray.length(); i++) {
                        JSONObject jsonObject = multiRateTaxesArray.optJSONObject(i);

                        DropDown dropDown = new DropDown();
                        if ("Y".equals(jsonObject.optString("isEnabled"))) {
                            dropDown.setId(jsonObject.optString("id"));
                            dropDown.setName(jsonObject.optString("taxCode"));
                            dropDown.setTypeCode(jsonObject.optString("taxCalculationType"));
                            dropDown.setObjectArray(jsonObject.optJSONArray("componentTaxes"));
                            dropDown.setSubject(jsonObject.optString("isMultiTax"));
                            multiRateTaxesList.add(dropDown);
                        }
                        taxesIdToTaxesRateObject.put(jsonObject.optString("id"), jsonObject);
                    }
                    ordersConstants.setMultiRateTaxesList(multiRateTaxesList);
                }

                String taxationLevel = orderJsonObject.optString("taxationLevel");
                String taxationType = orderJsonObject.optString("taxationType");
                ordersConstants.setTaxationLevel(taxationLevel);
                ordersConstants.setTaxationType(taxationType);
                // Shipping methods are enabled by the string "true", not "Y". The price goes into
                // typeCode and defaults to "0" when absent.
                JSONArray shippingMethodsArray = orderJsonObject.optJSONArray("listOfSelectedMethods");
                if (shippingMethodsArray != null) {
                    List<DropDown> shippingMethodsList = new ArrayList<>();
                    int length = shippingMethodsArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject shippingMethodJsonObject = shippingMethodsArray.optJSONObject(i);
                        DropDown dropDown = new DropDown();
                        if ("true".equals(shippingMethodJsonObject.optString("isEnabled"))) {
                            dropDown.setId(shippingMethodJsonObject.optString("shippingMethodId"));
                            dropDown.setName(shippingMethodJsonObject.optString("shippingMethod"));
                            dropDown.setTypeCode(shippingMethodJsonObject.optString("shippingPrice", "0"));
                            dropDown.setEnabled(true);
                            shippingMethodsList.add(dropDown);
                        }
                    }
                    ordersConstants.setShippingMethodList(shippingMethodsList);
                }
                ordersConstants.setIsMultiCurrency(orderJsonObject.optString("isMultiCurrency"));

                JSONArray currencyArray = orderJsonObject.optJSONArray("currencies");
                List<DropDown> currencyList = new ArrayList<>();
                /*
                 * If the isMultiCurrency is Y then showing the currencies list which is in
                 * the order config Data under currencies array Else If its N, then get
                 * default currency from users Data.
                 */
                if ("Y".equalsIgnoreCase(orderJsonObject.optString("isMultiCurrency"))) {
                    if (currencyArray != null) {
                        for (int i = 0; i < currencyArray.length(); i++) {
                            DropDown dropDown = new DropDown();
                            dropDown.setId(currencyArray.optString(i));
                            dropDown.setName(currencyArray.optString(i));
                            currencyList.add(dropDown);
                        }
                    }
                } else if ("N".equalsIgnoreCase(orderJsonObject.optString("isMultiCurrency"))) {
                    DropDown dropDown = new DropDown();
                    dropDown.setId(defaultConstants.getUserData().getCurrencyCode());
                    dropDown.setName(defaultConstants.getUserData().getCurrencyCode());
                    currencyList.add(dropDown);
                }
                // For an isMultiCurrency value other than Y or N, including a missing key, an
                // empty currency list is stored.
                ordersConstants.setCurrencyList(currencyList);
                // "selectOne" is put first as a placeholder. The map links each displayed meaning
                // to its lookupCode, and a repeated meaning keeps the last code.
                JSONArray monthArray = orderJsonObject.optJSONArray("months");
                List<String> monthsList = new ArrayList<>();
                HashMap<String, String> monthMap = new HashMap<>();
                if (monthArray != null) {
                    monthsList.add("selectOne");
                    int length = monthArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = monthArray.optJSONObject(i);
                        String month = jsonObject.optString("meaning");
                        monthMap.put(month, jsonObject.optString("lookupCode"));
                        monthsList.add(month);
                    }
                    ordersConstants.setMonthsList(monthsList);
                    ordersConstants.setMonthMap(monthMap);
                }
                // The year list also starts with the "selectOne" placeholder, followed by each
                // year as a string.
                JSONArray yearArray = orderJsonObject.optJSONArray("yearList");
                List<String> yearList = new ArrayList<>();

                if (yearArray != null) {
                    yearList.add("selectOne");
                    int length = yearArray.length();
                    for (int i = 0; i < length; i++) {
                        yearList.add(yearArray.optString(i));
                    }
                    ordersConstants.setYearsList(yearList);
                    ordersConstants.setYearsList(yearList);
                }
                // Two empty maps are handed to the helper together with the layout parsed at the
                // top, which may be null, and are then stored as they stand after that call.
                HashMap<String, JSONObject> attributeMap = new HashMap<>();
                HashMap<String, JSONObject> associateMap = new HashMap<>();
                util.getAttributeMapFromWebLayout(attributeWebLayout,
                        attributeMap, associateMap);
                ordersConstants.setAttributeMap(attributeMap);
                ordersConstants.setAssociateMap(associateMap);
                // Sort ranges come from common config data, which received this config string
                // before parsing began.
                ordersConstants.setSortRangeList(VelvizaGlobalConfigData.commonConfigData
                        .getSortRangeDropDownList());
                ordersConstants.setIsSupplierCostEditable(orderJsonObject.optString("isSupplierCostEditable"));

            } catch (JSONException jsonException) {
                // Settings applied before the failure stay in place, and all later ones are
                // skipped for this config.
                messageLogger.log("OrderConfigData", "setOrderConfigDataValues", jsonException.getMessage());
            }
        }
    }
}
