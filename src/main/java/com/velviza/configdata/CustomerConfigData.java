/*
 * Loads the customers module's config JSON and turns it into app-wide settings. It tries an
 * in-memory copy first, then the local config table keyed by object and firm id, then the global
 * config loader, and writes a newly loaded copy back to the table. Once text is found,
 * setCustomerConfigDataValues parses it and pushes each section into the CustomerConstants
 * instance, DefaultConstants and the common config data. getUpdatedConfig posts a request whose
 * reply comes back through onHttpResponse, which stores and re-parses it the same way. The context
 * from the latest fetch call is kept in a field so the asynchronous callback can parse with it.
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
import com.velviza.customers.CustomerConstants;
import com.velviza.customers.CustomerListSortHelper;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandlerAsync;
import com.velviza.httpmanager.HttpRequest;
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
 * <p> The CustomerConfigData keeps the customers config details, cached in the
 * local database, and fills the customer constants from them.
 * It can also fetch an updated config from the server.</p>
 */
public class CustomerConfigData implements OnHttpResponse {

    /**
     * Context from the most recent getCustomerConfigData, getCustomerWebLayout or getUpdatedConfig
     * call. onHttpResponse reuses it when it parses the reply, so it must be set before a request
     * is sent.
     */
    private Context customersContext;
    /**
     * Cached raw config JSON. Null means it is not loaded yet, and getCustomerConfigData does work
     * only while it stays null.
     */
    private String customerConfigData;
    // The defaultConstants instance to get the logged user data.
    private DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();

    /**
     * webLayout string taken from the parsed config. It stays null until a parse reaches that
     * step, and it becomes "" when the key is missing, because optString returns "" for absent
     * keys.
     */
    private String customerWebLayout;

    /**
     * Set the CustomerConfigData into customerConfigData variable.
     *
     * @param customerConfigData - JSON in String format.
     */
    public void setCustomerConfigData(String customerConfigData) {
        // Only replaces the cached text and does not parse it. Constants and the web layout keep
        // their old values until setCustomerConfigDataValues runs.
        this.customerConfigData = customerConfigData;
    }

    /**
     * Get the customer config data, from the local database or the global config data.
     *
     * @return the customer config data
     */
    public String getCustomerConfigData(Context context) {

        customersContext = context;

        // Once text is cached, the method returns it at once without touching the database or
        // parsing again. A null result leaves the field null, so the next call tries every source
        // again.
        if (customerConfigData == null) {

            ConfigDBHandler configDBHandler = new ConfigDBHandler();

            // The firm id gates both the database read and the write-back. Long.parseLong throws
            // NumberFormatException if the id is not numeric.
            String firmId = defaultConstants.getFirmId();

            if (firmId != null) {
                // Get customer config data from local database if available.

                customerConfigData = configDBHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_CUSTOMERS,
                        Long.parseLong(firmId), "config_data");
            }
            // Reached when the database has no row for this firm, or when no firm id is known.
            if (customerConfigData == null) {

                int numOfTries = 0;

                // Retries the global config at most three times, repeating while it returns null
                // or the "Settings Updated" marker. numOfTries grows on every pass, whether or not
                // a call is made.
                while (((customerConfigData == null) || "Settings Updated".equals(customerConfigData))
                        && numOfTries < 3) {
                    // Get Customer config data from velviza global config data
                    // if available.

                    if (AppConstants.implementedApps.contains("Customers")) {
                        customerConfigData = VelvizaGlobalConfigData.velvizaGlobalConfigData
                                .getAllCustomerConfigData(customersContext, null, true);
                    }
                    numOfTries++;
                }
                // A marker that is still present after all three tries is not treated as config,
                // so nothing is saved and nothing is parsed.
                if ("Settings Updated".equals(customerConfigData)) {
                    customerConfigData = null;
                }

                // An empty string is not saved here, but it is still cached and handed to the
                // parse below.
                if (customerConfigData != null && !"".equals(customerConfigData)) {
                    if (firmId != null) {

                        // Update the config data to local database.
                        ContentValues configDataValues = new ContentValues();
                        configDataValues.put("config_data", customerConfigData);

                        // The row is updated first, and a new row is inserted only when the update
                        // matched none, so no second row is added when one already exists.
                        int noOfRowsUpdated = configDBHandler.updateConfigData(AppConstants.OBJECT_CUSTOMERS.longValue(),
                                Long.parseLong(firmId), configDataValues);

                        if (noOfRowsUpdated == 0) {
                            configDBHandler.setConfigData(AppConstants.OBJECT_CUSTOMERS, Long.parseLong(firmId),
                                    customerConfigData);
                        }

                        // Update sort for customers
                        (new CustomerListSortHelper(customersContext)).updateSortColumns(customerConfigData, AppConstants.OBJECT_CUSTOMERS);
                    }
                }
            }
            // Runs on every cache miss, including when the text came from the database, so the
            // constants are filled from stored config without a network call. When the text is
            // still null, the parse method does nothing.
            setCustomerConfigData(customerConfigData);
            setCustomerConfigDataValues(customersContext, customerConfigData);
        }

        return customerConfigData;
    }

    /**
     * This method to get the web layout.
     *
     * @param context
     * @return the customer web layout
     */
    public String getCustomerWebLayout(Context context) {
        customersContext = context;

        // Only the layout field is checked. If config text is already cached but was never parsed,
        // for example after setCustomerConfigData alone, getCustomerConfigData returns early and
        // the layout stays null.
        if (customerWebLayout == null) {
            getCustomerConfigData(customersContext);
        }

        return customerWebLayout;
    }

    /**
     * This method to set the web layout.
     *
     * @param customerWebLayout
     */
    private void setCustomerWebLayout(String customerWebLayout) {
        this.customerWebLayout = customerWebLayout;
    }

    /**
     * Set CustomersConfigData values into the customer constants.
     */
    public void setCustomerConfigDataValues(Context context, String CustomersConfigData) {

        MessageLogger messageLogger = MessageLogger.getLoggerInstance();

        // set the customersConfigData String to a JSON Objects.
        if (CustomersConfigData != null) {
            // Each section below writes through setters. Sections guarded by a null check skip
            // their setter when the key is absent, so whatever the constants already held stays in
            // place.
            CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();

            // Update customers commonConfigData
            VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(CustomersConfigData);

            // A JSONException thrown anywhere below jumps to the catch. Examples are getJSONArray
            // on a missing privilegeSettings key, or getJSONObject on an entry that is not an
            // object. The setters after that point are then not called, while the earlier ones
            // have already applied.
            try {
                // Parse the configData String into JSONObject
                JSONObject configDataJSON = AppCommonUtil.getJSONObjectThrowJsonException(CustomersConfigData);
                AppCommonUtil appCommonUtil = new AppCommonUtil(context);

                // Fetch the webLayout
                String webLayout = configDataJSON.optString("webLayout");
                // Set before any step that can throw, so getCustomerWebLayout has a value even
                // when a later section fails.
                setCustomerWebLayout(webLayout);

                // Fetch the revision number and reset the number of config updates.
                customerConstants.setCustConfigRev(configDataJSON.optLong("versionNumber"));
                DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
                // This local variable shadows the field. Both come from
                // getDefaultConstantsInstance, and the update counter goes back to zero on every
                // successful parse of the JSON text.
                defaultConstants.setNumOfCustConfigUpdated(0);

                // Is Number Mandatory
                customerConstants.setCustomerNumberIsMandatory(configDataJSON.optString("isNumberMandatory"));

                //AutoGenerate is enabled.
                JSONObject numberGenerator = configDataJSON.optJSONObject("numberGenerator");
                if (numberGenerator != null) {
                    customerConstants.setAutoGenerate(numberGenerator.optString("isAutoGenerate"));
                }

                //fetch the DefaultHomePage
                customerConstants.setDefaultHomePage(configDataJSON.optString("defaultHomePage").trim());
                customerConstants.setDefaultMenuId(configDataJSON.optString("defaultMenuId"));

                // mobileViews
                JSONArray mobileViews = configDataJSON.optJSONArray("mobileViews");
                // Maps view id to layout only for entries whose isEnabled is exactly "Y", and a
                // later duplicate id overwrites an earlier one. The map is stored only when the
                // array exists.
                Map<String, String> viewMap = new HashMap<String, String>();
                if (mobileViews != null) {
                    for (int i = 0; i < mobileViews.length(); i++) {
                        JSONObject mobile = mobileViews.optJSONObject(i);
                        if ("Y".equals(mobile.optString("isEnabled"))) {
                            viewMap.put(mobile.optString("id"), mobile.optString("webLayout"));
                        }
                    }
                    customerConstants.setMobileViews(viewMap);
                }
                //getting The Duplication Rules enabled
                customerConstants.setDuplicationRulesEnabled(configDataJSON.optString("isDuplicationRulesEnabled"));
                // A missing action falls back to "Prevent Duplication".
                customerConstants.setDuplicationRule(configDataJSON.optString("duplicationRuleAction", "Prevent Duplication"));
                // The ViewSetting is saved in an array
                JSONArray viewSettingArray = configDataJSON.optJSONArray("viewSettings");
                customerConstants.setViewSettingsArray(viewSettingArray);
                // save Conversions Array
                customerConstants.setConversions(configDataJSON.optJSONArray("conversions"));
                // Map the view setting names to their mobile view ids.
                Map<String, String> viewSettingsMap = new HashMap<String, String>();
                // Duplicate view names keep the last mobileViewId. The map is stored even when it
                // is empty or the array is missing.
                if (viewSettingArray != null) {
                    int s = viewSettingArray.length();
                    for (int i = 0; i < s; i++) {

                        JSONObject jsonObject = viewSettingArray.optJSONObject(i);
                        viewSettingsMap.put(jsonObject.optString("name"), jsonObject.optString("mobileViewId"));
                    }
                }
                // store viewSettings.
                customerConstants.setViewSettingMap(viewSettingsMap);

                // BEGIN: To Store the attribute name to a map from webLayout.
                HashMap<String, JSONObject> attributeMap = new HashMap<String, JSONObject>();
                HashMap<String, JSONObject> associateAttributeMap = new HashMap<String, JSONObject>();
                // Both maps start empty, are filled in place by the helper from the layout string,
                // and are then stored.
                appCommonUtil.getAttributeMapFromWebLayout(webLayout, attributeMap, associateAttributeMap);
                customerConstants.setAttributeMap(attributeMap);
                customerConstants.setAssociateMap(associateAttributeMap);
                // END.

                // BEGIN: Store privilege settings.
                JSONArray privilegeSettingArray = configDataJSON.getJSONArray("privilegeSettings");
                // The raw array is stored first and then applied through the common helper for the
                // customers object.
                customerConstants.setPrivilegeSetting(privilegeSettingArray);
                // Apply the privilege settings.
                appCommonUtil.setPrivilageSettings(privilegeSettingArray, AppConstants.OBJECT_CUSTOMERS);
                // END.

                // Hash tag enabled
                customerConstants.setHashTagEnable(configDataJSON.optString("isATagEnabled", "N"));

                // Storing the custom views and its respective ids in customViews.
                List<DropDown> customViews = new ArrayList<DropDown>();

                // A custom view is listed only when isCustomView and isEnabled are both "Y" and
                // the privilege check passes. That check runs against commonConfigData, which
                // received this same config text at the start of the method.
                for (int i = 0; viewSettingArray != null && i < viewSettingArray.length(); i++) {
                    JSONObject viewSettingJson = viewSettingArray.getJSONObject(i);
                    String isCustomView = viewSettingJson.optString("isCustomView");
                    if (isCustomView != null && "Y".equals(isCustomView)) {
                        String privilegeCode = viewSettingJson.optString("privilegeCode");
                        if (("Y".equals(viewSettingJson.optString("isEnabled"))) && (VelvizaGlobalConfigData.commonConfigData.checkPrivilege(privilegeCode))) {
                            DropDown drop = new DropDown();
                            drop.setId(viewSettingJson.optString("code"));
                            drop.setName(viewSettingJson.optString("name"));
                            customViews.add(drop);
                        }

                    }
                }
                customerConstants.setCustomViews(customViews);

                // appName
                String defaultPlural = "Customers";
                // Worked example: with appName missing it is "Customers". That matches, charAt(8)
                // is the ninth letter 's', so the singular default becomes "Customer". "CUSTOMERS"
                // also matches because the comparison ignores case. With appName "Clients" both
                // the singular and plural defaults are "Clients". Explicit fieldNameSingular or
                // fieldNamePlural values override these defaults.
                String appName = configDataJSON.optString("appName", defaultPlural);
                customerConstants.setAppName(appName);
                if (appName.equalsIgnoreCase(defaultPlural)) {
                    char lastChar = defaultPlural.charAt(8);
                    if (lastChar == 's') {
                        defaultPlural = defaultPlural.substring(0, 8);
                    }
                } else {
                    defaultPlural = appName;
                }
                customerConstants.setSingularAppName(configDataJSON.optString("fieldNameSingular", defaultPlural));
                customerConstants.setPluralAppName(configDataJSON.optString("fieldNamePlural", appName));

                // Set quickLinks.
                customerConstants.setQuickLinks(configDataJSON.optJSONArray("quickLinks"));

                List<String> custHomePageViews = new ArrayList<String>();
                // A fixed list of 13 view codes, not read from the config. It holds both the
                // "BOUNCED_CUSTOMERS" and "BOUNCED CUSTOMERS" spellings.
                custHomePageViews.add("SHOW_ALL");
                custHomePageViews.add("BY_TAG");
                custHomePageViews.add("BY_MARKET");
                custHomePageViews.add("BY_DIRECTORY");
                custHomePageViews.add("MY_VIEWS");
                custHomePageViews.add("SHARED_VIEWS");
                custHomePageViews.add("BY_CATEGORY");
                custHomePageViews.add("BY_TERRITORY");
                custHomePageViews.add("TO_FOLLOWUP");
                custHomePageViews.add("BOUNCED_CUSTOMERS");
                custHomePageViews.add("BOUNCED CUSTOMERS");
                custHomePageViews.add("BY_STATUS");
                custHomePageViews.add("UNRESPONDED_CUSTOMERS");

                customerConstants.setCustomerHomeViews(custHomePageViews);

                //categories.
                JSONArray categoryArray = configDataJSON.optJSONArray("categories");
                if (categoryArray != null) {
                    // Both lists share the same DropDown objects. The full list also keeps
                    // disabled categories, with enabled set to false, and the second list holds
                    // only the enabled ones.
                    List<DropDown> categoryListEnabled = new ArrayList<DropDown>();
                    List<DropDown> categoryList = new ArrayList<DropDown>();

                    for (int i = 0; i < categoryArray.length(); i++) {
                        JSONObject jsonObject = categoryArray.getJSONObject(i);
                        String isEnabled = jsonObject.optString("isEnabled");
                        DropDown category = new DropDown();
                        category.setId(jsonObject.optString("customerCategoryId"));
                        // Turns escaped "&lt;" back into "<" for display. The pattern has no regex
                        // metacharacters, so replaceAll matches it literally.
                        category.setName(jsonObject.optString("categoryName").replaceAll("&lt;", "<"));
                        category.setEnabled("Y".equals(isEnabled));
                        categoryList.add(category);
                        if ("Y".equals(isEnabled)) {
                            categoryListEnabled.add(category);
                        }
                    }
                    customerConstants.setCategoriesList(categoryList);
                    customerConstants.setCategoriesEnabled(categoryListEnabled);
                }

                // A missing territory type falls back to "SINGLE".
                customerConstants.setTerritoryType(configDataJSON.optString("customerTerritoryType", "SINGLE"));

                // payment Term
                JSONArray paymentTermArray = configDataJSON.optJSONArray("paymentTerms");
                if (paymentTermArray != null) {
                    List<DropDown> paymentTermList = new ArrayList<DropDown>();
                    List<DropDown> paymentTermListEnabled = new ArrayList<DropDown>();
                    for (int i = 0; i < paymentTermArray.length(); i++) {
                        JSONObject jsonObject = paymentTermArray.getJSONObject(i);
                        String isEnabled = jsonObject.optString("isEnabled");
                        DropDown dropD = new DropDown();
                        dropD.setId(jsonObject.optString("paymentTermId"));
                        dropD.setName(jsonObject.optString("paymentTermName"));
                        dropD.setEnabled("Y".equals(isEnabled));
                        // Keeps the whole JSON entry, so callers can read fields beyond id and
                        // name.
                        dropD.setJsonObject(jsonObject);
                        paymentTermList.add(dropD);
                        if ("Y".equals(isEnabled)) {
                            paymentTermListEnabled.add(dropD);
                        }
                    }
                    customerConstants.setPaymentTermEnabled(paymentTermListEnabled);
                    customerConstants.setPaymentTermList(paymentTermList);
                }

                //Service Term.
                JSONArray serviceTermArray = configDataJSON.optJSONArray("slas");
                if (serviceTermArray != null) {
                    List<DropDown> serviceTermListEnabled = new ArrayList<DropDown>();
                    List<DropDown> serviceTermList = new ArrayList<DropDown>();
                    for (int i = 0; i < serviceTermArray.length(); i++) {
                        JSONObject jsonObject = serviceTermArray.getJSONObject(i);
                        String isEnabled = jsonObject.optString("isEnabled");
                        DropDown service = new DropDown();
                        service.setId(jsonObject.optString("slaId"));
                        service.setName(jsonObject.optString("name"));
                        service.setEnabled("Y".equals(isEnabled));
                        serviceTermList.add(service);
                        if ("Y".equals(isEnabled)) {
                            serviceTermListEnabled.add(service);
                        }
                    }
                    customerConstants.setSlasEnabled(serviceTermListEnabled);
                    customerConstants.setSlasList(serviceTermList);
                }

                // customerStatus.
                JSONArray customerStatusArray = configDataJSON.optJSONArray("customerStatusList");
                if (customerStatusArray != null) {
                    List<DropDown> customerStatusListEnabled = new ArrayList<DropDown>();
                    // Only enabled statuses are kept and stored. isActive goes into the type field
                    // and description into the subject field.
                    for (int index = 0; index < customerStatusArray.length(); index++) {

                        JSONObject customerStatusObject = customerStatusArray.optJSONObject(index);
                        String isEnabled = customerStatusObject.optString("isEnabled");
                        DropDown customerStatus = new DropDown();
                        customerStatus.setId(customerStatusObject.optString("statusId"));
                        customerStatus.setName(customerStatusObject.optString("statusName"));
                        customerStatus.setType(customerStatusObject.optString("isActive"));
                        customerStatus.setSubject(customerStatusObject.optString("description"));
                        customerStatus.setEnabled("Y".equals(isEnabled));
                        if ("Y".equals(isEnabled)) {
                            customerStatusListEnabled.add(customerStatus);
                        }
                    }
                    customerConstants.setStatusEnabled(customerStatusListEnabled);
                }

                // addressTypes
                JSONArray addressTypes = configDataJSON.optJSONArray("addressTypes");
                if (addressTypes != null) {
                    List<DropDown> addressTypeListEnabled = new ArrayList<DropDown>();
                    List<DropDown> addressTypeList = new ArrayList<DropDown>();
                    for (int i = 0; i < addressTypes.length(); i++) {
                        JSONObject jsonObject = addressTypes.getJSONObject(i);
                        String isEnabled = jsonObject.optString("isEnabled");
                        // Decodes both "&lt;" and "&gt;", whereas category names above decode only
                        // "&lt;".
                        String name = jsonObject.optString("name").replaceAll("&lt;", "<").replaceAll("&gt;", ">");
                        DropDown addressType = new DropDown();
                        addressType.setName(name);
                        // Address types carry their code in the type code and set no id.
                        addressType.setTypeCode(jsonObject.optString("code"));
                        addressTypeList.add(addressType);
                        if ("Y".equals(isEnabled)) {
                            addressTypeListEnabled.add(addressType);
                        }
                    }
                    // The enabled list is also stored in DefaultConstants, so code reading address
                    // types from there sees the same filtered list.
                    defaultConstants.setAddressTypeList(addressTypeListEnabled);
                    customerConstants.setAddressTypeEnabled(addressTypeListEnabled);
                    customerConstants.setAddressTypeList(addressTypeList);
                }

                // get my views and shared views.
                List<List<DropDown>> listOfViews = VelvizaGlobalConfigData.commonConfigData.setViewsAndSharedViews(configDataJSON);
                // The result is read as two lists: index 0 becomes my views and index 1 becomes
                // shared views.
                if (listOfViews != null) {
                    customerConstants.setMyViews(listOfViews.get(0));
                    customerConstants.setSharedViews(listOfViews.get(1));
                }

                // Collaboration options
                JSONArray collabArray = configDataJSON.optJSONArray("collaborationSettings");

                if (collabArray != null) {
                    List<String> collabStr = new ArrayList<String>();
                    // A LinkedHashMap keeps the array order for code-to-name pairs. An entry needs
                    // isEnabled "Y" and its privilege code in the user's privilege list. A null
                    // list adds none, though the full array is still stored and checked for email
                    // and call privileges.
                    Map<String, String> collabMap = new LinkedHashMap<String, String>();

                    for (int i = 0; i < collabArray.length(); i++) {
                        JSONObject collabObj = collabArray.optJSONObject(i);
                        String isEnabled = collabObj.optString("isEnabled");
                        String privlegeCode = collabObj.optString("privilegeCode");
                        if ("Y".equals(isEnabled)) {
                            if (defaultConstants.getUserData().getUserPrivilegeList() != null && defaultConstants.getUserData().getUserPrivilegeList().contains(privlegeCode)) {
                                collabStr.add(collabObj.optString("name"));
                                collabMap.put(collabObj.optString("code"), collabObj.optString("name"));
                            }

                        }
                    }
                    customerConstants.setCollaborationOptions(collabStr);
                    customerConstants.setCollaborationOptionsMap(collabMap);
                    customerConstants.setCollaborationArray(collabArray);
                    customerConstants.setPrivilegeInfo(appCommonUtil.checkEmailAndCallPrivillege(collabArray));
                }

                boolean isCustomConversion = false;
                String conv = configDataJSON.optString("objectConversionView");
                // Worked example: a missing or empty value is stored as "Custom Conversion" and
                // counts as custom. "CustomConversion" is stored as it is and also counts as
                // custom. Any other value, such as "Standard", is stored but is not custom, so the
                // custom details step and the contact-convert reset are skipped.
                if (conv.equals("")) {
                    customerConstants.setConversionType("Custom Conversion");
                    conv = "Custom Conversion";
                } else {
                    customerConstants.setConversionType(conv);
                }
                if ("CustomConversion".equals(conv) || "Custom Conversion".equals(conv)) {
                    isCustomConversion = true;
                }
                //set custom conversion details
                JSONArray conversionsArray = configDataJSON.optJSONArray("conversions");
                if (isCustomConversion) {
                    appCommonUtil.setCustomConversionDetails(conversionsArray, AppConstants.OBJECT_CUSTOMERS, isCustomConversion);
                    customerConstants.setContactConvert(false);
                }

                // get teams
                JSONArray teamsArray = configDataJSON.optJSONArray("teams");
                if (teamsArray != null) {
                    List<DropDown> teamList = new ArrayList<DropDown>();
                    // Teams are kept in array order with no enabled filter.
                    for (int i = 0; i < teamsArray.length(); i++) {
                        JSONObject teamObject = teamsArray.getJSONObject(i);
                        DropDown team = new DropDown();
                        team.setId(teamObject.optString("id"));
                        team.setName(teamObject.optString("name"));
                        teamList.add(team);
                    }
                    customerConstants.setTeamList(teamList);
                }

                // get labels
                JSONArray labelsArray = configDataJSON.optJSONArray("labels");
                if (labelsArray != null) {
                    customerConstants.setLabelsList(AppUtil.getTagList(labelsArray));
                }

                JSONArray emailTemplates = configDataJSON.optJSONArray("emailTemplates");
                if (emailTemplates != null) {
                    customerConstants.setEmailTemplates(AppUtil.getEmailTemplateList(emailTemplates));
                }
                //pdf templates
                JSONArray pdfTemplatesArray = configDataJSON.optJSONArray("pdfTemplates");
                // Only entries whose boolean enabled is true are kept. The list is stored only
                // when the array exists, while the default template id is always set, to "" when
                // it is missing.
                List<DropDown> pdfTemplatesList = new ArrayList<DropDown>();
                if (pdfTemplatesArray != null) {
                    for (int i = 0; i < pdfTemplatesArray.length(); i++) {
                        JSONObject jsonPdfTemplates = pdfTemplatesArray.optJSONObject(i);
                        DropDown dropDown = new DropDown();
                        if (jsonPdfTemplates.optBoolean("enabled")) {
                            dropDown.setId(jsonPdfTemplates.optString("id"));
                            dropDown.setName(jsonPdfTemplates.optString("name"));
                            dropDown.setEnabled(true);
                            pdfTemplatesList.add(dropDown);
                        }
                    }
                    customerConstants.setPdfTemplatesList(pdfTemplatesList);
                }
                customerConstants.setDefaultPdfTemplate(configDataJSON.optString("pdfDefaultTemplateId"));

                // get default 360 object
                customerConstants.setDefault360Object(configDataJSON.optString("default360ObjectId"));
                // get 360 objects list
                JSONArray object360Array = configDataJSON.optJSONArray("app360Objects");
                // An empty array is treated like a missing one and the setter is skipped. An entry
                // with no isEnabled counts as enabled, and the comparison ignores case.
                if (object360Array != null && object360Array.length() > 0) {
                    List<DropDown> object360List = new ArrayList<DropDown>();
                    for (int i = 0; i < object360Array.length(); i++) {
                        JSONObject jsonObject = object360Array.optJSONObject(i);
                        JSONArray attributeArray = jsonObject.optJSONArray("attributes");
                        DropDown dropDown = new DropDown();
                        dropDown.setId(jsonObject.optString("objectId"));
                        dropDown.setName(jsonObject.optString("objectName"));
                        dropDown.setAttribute(attributeArray);
                        dropDown.setObjectArray(jsonObject.optJSONArray("attendeeReminders"));
                        if ("Y".equalsIgnoreCase(jsonObject.optString("isEnabled", "Y"))) {
                            object360List.add(dropDown);
                        }
                    }
                    customerConstants.set360Objects(object360List);
                }
                // Get currencies list
                JSONArray currenciesArray = configDataJSON.optJSONArray("currencies");
                // Always stored, as an empty list when the key is missing. Each currency string
                // serves as both id and name.
                List<DropDown> currencies = new ArrayList<DropDown>();
                if (currenciesArray != null) {
                    for (int i = 0; i < currenciesArray.length(); i++) {
                        DropDown dropDown = new DropDown();
                        dropDown.setId(currenciesArray.optString(i));
                        dropDown.setName(currenciesArray.optString(i));
                        dropDown.setEnabled(true);
                        currencies.add(dropDown);
                    }
                }
                customerConstants.setCurrencies(currencies);
                // Sort range drop-down list
                customerConstants.setSortRangeList(VelvizaGlobalConfigData.commonConfigData.getSortRangeDropDownList());
            } catch (JSONException e) {
                // Log Exception.
                messageLogger.log("CustomerConfigData", "setCustomerConfigDataValues", e.getMessage());
            }
        }
    }

    /**
     * Update the ConfigData from server.
     *
     * @param context - current activity context.
     */
    public void getUpdatedConfig(Context context) {
        // Nothing happens when the customers app is not implemented. Below, no request is sent
        // while offline, so onHttpResponse is not called either.
        if (AppConstants.implementedApps.contains("Customers")) {

            customersContext = context;

            // The action is named in the query string, while the session key goes in the POST
            // body.
            String url = URLConstants.BASE_URL + "dao/v6/customers?a=getConfigData&ac=customers&v=1";
            //Adding Parameters.
            ConnectionList params = new ConnectionList();
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.sessionKey));

            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setContext(context);
            httpRequest.setUrl(url);
            httpRequest.setParam(params);
            httpRequest.setHttpRequestType(HttpRequestType.POST);
            httpRequest.setCallBack(this);
            httpRequest.setShowProgress(false);
            // Must match the reference string that onHttpResponse checks, or the reply is ignored.
            httpRequest.setCallBackReferenceName("getAllCustomerConfigData");
            if (AppCommonUtil.isConnectingToInternet(context)) {
                HTTPHandlerAsync httpHandlerAsync = new HTTPHandlerAsync();
                httpHandlerAsync.execute(httpRequest);
            }
        }
    }

    /**
     * Receives the reply to the request built in getUpdatedConfig and picks it out by its callback
     * reference.
     */
    @Override
    public void onHttpResponse(String response, String callBackRef) throws JSONException,
            ParseException {
        ConfigDBHandler configDBHandler;

        // If GET CUSTOMER CONFIG DATA Callback.
        if ("getAllCustomerConfigData".equals(callBackRef)) {

            configDBHandler = new ConfigDBHandler();

            String firmId = defaultConstants.getFirmId();

            // A null or empty reply leaves the database, the cache and the constants unchanged.
            if (response != null && !"".equals(response)) {
                // Without a firm id, the reply is neither saved, cached nor parsed.
                if (firmId != null) {

                    // Update the config data to local database.
                    ContentValues customersConfigDataValues = new ContentValues();
                    customersConfigDataValues.put("config_data", response);

                    int noOfRowsUpdated = configDBHandler.updateConfigData(AppConstants.OBJECT_CUSTOMERS.longValue(),
                            Long.parseLong(firmId), customersConfigDataValues);
                    if (noOfRowsUpdated == 0) {
                        configDBHandler.setConfigData(AppConstants.OBJECT_CUSTOMERS, Long.parseLong(firmId), response);
                    }
                    // Replaces the cache and parses again with the stored context. Unlike the load
                    // path, this path does not update the sort columns and does not check for the
                    // "Settings Updated" marker.
                    this.customerConfigData = response;
                    setCustomerConfigDataValues(customersContext, customerConfigData);
                }
            }
        }

    }
}
