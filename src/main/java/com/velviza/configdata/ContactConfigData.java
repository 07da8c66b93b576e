/*
 * Loads the Contacts module configuration as a JSON string, caches it in the instance, and spreads
 * its parsed values into the shared ContactConstants, DefaultConstants and common config
 * singletons. getContactConfigData first reads the per-firm row from the local config database;
 * when none is stored, it fetches the full config through VelvizaGlobalConfigData, saves it and
 * then parses it. getUpdatedConfig sends an asynchronous POST, and onHttpResponse saves the reply
 * and re-parses it through setContactConfigDataValues. The web layout is only filled as a side
 * effect of that parse, so getContactWebLayout depends on getContactConfigData having parsed once.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.JsonToView;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.constants.URLConstants;
import com.velviza.contacts.ContactConstants;
import com.velviza.contacts.ContactListSortHelper;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandlerAsync;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used get and set contact configuration data.
 */
public class ContactConfigData implements OnHttpResponse {

  /**
   * Cached raw config JSON; while it stays null, each getContactConfigData call tries the database
   * and the network again, and once it is set no further loading happens.
   */
  public String contactConfigData;
  /**
   * webLayout string taken from the last parsed config; it is null until
   * setContactConfigDataValues runs or when the config has no "webLayout" key.
   */
  private String contactWebLayout;

  /**
   * Context from the most recent getter or getUpdatedConfig call; onHttpResponse reuses it because
   * the callback receives no context of its own.
   */
  private Context contactContext;
  // defaultConstants contains common constants used by all the modules.
  private DefaultConstants defaultConstants = DefaultConstants
      .getDefaultConstantsInstance();

  /**
   * No state is prepared here; the getters fill the caches lazily.
   */
  public ContactConfigData() {
  }

  /**
   * This method is used to get contact configuration data. If it is not
   * available in app database, it will call VelvizaGlobalConfigData to get
   * whole config data and update in app database and return contact config
   * details
   * 
   * @param context
   * @return String
   */
  public String getContactConfigData(Context context) {
    // Stored before anything else so that a later asynchronous response can still parse with this
    // context.
    contactContext = context;

    if (contactConfigData == null) {
      ConfigDBHandler configDBHandler = new ConfigDBHandler();
      String firmId = defaultConstants.getFirmId();
      // Without a firm id the database lookup is skipped and the code goes straight to the remote
      // fetch, and the result is then cached but never written to the database.
      String data = firmId != null ? configDBHandler.getDataByObjectIdFirmId(
          AppConstants.OBJECT_CONTACTS, Long.parseLong(firmId),
          "config_data") : null;
      if (data == null) {
        int count = 0;
        // Retries the full fetch up to three times while it returns nothing or the "Settings
        // Updated" marker. A marker still there after three attempts counts as no config.
        while ((data == null || "Settings Updated".equals(data))
            && count < 3) {
          // If "Contacts" is not among the implemented apps, the loop still counts to three
          // without fetching, so data stays null and the method returns null.
          if (AppConstants.implementedApps.contains("Contacts")) {
            data = VelvizaGlobalConfigData.velvizaGlobalConfigData
                .getAllContactConfigData(context, null, true);
          }
          count++;
        }
        if ("Settings Updated".equals(data)) {
          data = null;
        }
        // An empty string is neither stored nor used to refresh the sort columns, although it
        // still reaches the cache and the parse below.
        if (data != null && !"".equals(data) && firmId != null) {
          ContentValues customerData = new ContentValues();
          customerData.put("config_data", data);
          int cnt = configDBHandler.updateConfigData(
              AppConstants.OBJECT_CONTACTS, Long.parseLong(firmId),
              customerData);
          // A count of zero means no existing row matched this object and firm, so a new row is
          // inserted instead; the update goes first so a firm never gets two rows.
          if (cnt == 0)
            configDBHandler.setConfigData(AppConstants.OBJECT_CONTACTS,
                Long.parseLong(firmId), data);
          // Sort columns are rebuilt from the freshly fetched config, and only on this fetch path,
          // not when the data came from the database.
          ContactListSortHelper contactsSortHelper = new ContactListSortHelper(
              context);
          contactsSortHelper.updateSortColumns(data,
              AppConstants.OBJECT_CONTACTS);

        }
      }
      // Both database and network results end here: the string is cached first, then parsed into
      // the constants, so a failed parse still leaves the string cached.
      if (data != null) {
        setContactConfigData(data);
        setContactConfigDataValues(contactContext, data);
      }
    }
    // Null when neither the database nor the fetch produced config; callers must handle that.
    return contactConfigData;
  }

  /**
   * This method is used to set contact config data using config data parameter.
   * 
   * @param data
   */

  public void setContactConfigData(String data) {
    contactConfigData = data;

  }

  /**
   * This method is used to get WebLayout content.
   * 
   * @param context
   * @return String
   */
  public String getContactWebLayout(Context context) {
    contactContext = context;
    // Only the null layout triggers loading; because getContactConfigData parses only when its own
    // cache is empty, a config string set through setContactConfigData without parsing leaves this
    // layout null.
    if (contactWebLayout == null) {
      getContactConfigData(contactContext);
    }
    return contactWebLayout;
  }

  /**
   * This method is used to set WebLayout content.
   * 
   * @param data
   */
  private void setContactWebLayout(String data) {
    // Private because the layout should only come from parsing the config, keeping it in step with
    // contactConfigData.
    contactWebLayout = data;
  }

  /**
   * This method is used to parse contact config data and set its values in
   * ContactConstants.
   * 
   * @param context
   * @param data
   */
  public void setContactConfigDataValues(Context context, String data) {

    // Logger used only to report a JSONException from the parse below.
    MessageLogger messageLogger = MessageLogger.getLoggerInstance();

    if (data != null) {
      ContactConstants contactConstants = ContactConstants
          .getContactConstantsInstance();
      // The common config holder is created on first use, then given the same raw string so shared
      // lookups such as privilege checks and views read the Contacts config.
      if (VelvizaGlobalConfigData.commonConfigData == null) {
        VelvizaGlobalConfigData.setCommonConfigDataInstance();
      }
      VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(data);
      AppCommonUtil appCommonUtil = new AppCommonUtil(context);
      try {
        // Parsing failures throw here, so a malformed string skips every setter below and ends in
        // the catch block.
        JSONObject appLogConfigData = AppCommonUtil
            .getJSONObjectThrowJsonException(data);
        String appLayout = null;
        boolean hasKey = appLogConfigData.has("webLayout");
        if (hasKey) {
          appLayout = appLogConfigData.getString("webLayout");
        }
        // Called even when the key is missing, so a config without "webLayout" clears any layout
        // from an earlier parse.
        setContactWebLayout(appLayout);
        // setting contact constants

        contactConstants.setContConfigRev(appLogConfigData
            .optLong("versionNumber"));
        contactConstants.setEditAccessLevel(appLogConfigData
            .optString("editAccessLevel"));
        // Re-fetches the singleton so the reset below and the later address list write go to the
        // current shared instance.
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        defaultConstants.setNumOfContConfigUpdated(0);
        contactConstants.setDefaultHomePage(appLogConfigData.optString(
            "defaultHomePage").trim());
        contactConstants.setDefaultMenuId(appLogConfigData
            .optString("defaultMenuId"));
        String conversionCategory = appLogConfigData
            .optString("objectConversionView");
        contactConstants.setConversionType(conversionCategory);
        // Both spellings of the custom conversion view are accepted.
        boolean isCustomConversion = false;
        if ("CustomConversion".equals(conversionCategory)
            || "Custom Conversion".equals(conversionCategory)) {
          isCustomConversion = true;
        }
        JSONArray convertionArray = appLogConfigData
            .optJSONArray("conversions");
        // Custom conversions are handed to AppCommonUtil, and the built-in customer and lead
        // conversion flags are forced off so the standard options are not shown as well.
        if (isCustomConversion) {
          appCommonUtil.setCustomConversionDetails(convertionArray,
              AppConstants.OBJECT_CONTACTS, isCustomConversion);
          contactConstants.setCustomerConversion(false);
          contactConstants.setLeadConversion(false);

        } else if (convertionArray != null) {

          for (int i = 0; i < convertionArray.length(); i++) {

            JSONObject convObject = convertionArray.optJSONObject(i);
            String code = convObject.optString("code");

            // A missing "isEnabled" counts as "Y", so an entry without the key is enabled by
            // default.
            String isEnabled = convObject.optString("isEnabled",
                "Y");

            String privilegeCode = convObject
                .optString("privilegeCode");

            if ("Y".equals(isEnabled)) {
              if ("CUSTOMER".equals(code)) {

                // A user counts as privileged when the super user flag is the string "true" or the
                // entry's privilegeCode passes AppUtil.checkPrivilege.
                if ("true".equals(defaultConstants.getUserData()
                    .getIsSuperUser())
                    || AppUtil.checkPrivilege(privilegeCode)) {
                  contactConstants.setCustomerConversion(true);
                } else {
                  contactConstants.setCustomerConversion(false);
                }
              } else if ("LEAD".equals(code)) {
                if ("true".equals(defaultConstants.getUserData()
                    .getIsSuperUser())
                    || AppUtil.checkPrivilege(privilegeCode)) {
                  contactConstants.setLeadConversion(true);
                } else {
                  contactConstants.setLeadConversion(false);
                }
              }
            } else {
              if ("CUSTOMER".equals(code)) {

                // An empty "isEnabled" value enables the conversion only for a privileged user and
                // otherwise leaves the flag untouched; any other value such as "N" turns it off.
                if ("".equals(isEnabled)) {
                  if ("true".equals(defaultConstants.getUserData()
                      .getIsSuperUser())
                      || AppUtil.checkPrivilege(privilegeCode)) {
                    contactConstants.setCustomerConversion(true);
                  }
                } else {
                  contactConstants.setCustomerConversion(false);
                }
              } else if ("LEAD".equals(code)) {
                if ("".equals(isEnabled)) {
                  if ("true".equals(defaultConstants.getUserData()
                      .getIsSuperUser())
                      || AppUtil.checkPrivilege(privilegeCode)) {
                    contactConstants.setLeadConversion(true);
                  }
                } else {
                  contactConstants.setLeadConversion(false);
                }
              }
            }
          }
        }

        // Derives the singular label: with the default app name, "Contacts" has 's' at index 7, so
        // substring(0, 7) gives "Contact"; a renamed app such as "Clients" keeps its full name as
        // the fallback.
        String singularName = "Contacts";
        String appName = appLogConfigData.optString(
            "appName", "Contacts");
        contactConstants.setAppName(appName);

        if (appName.equalsIgnoreCase("Contacts")) {
          if (singularName.charAt(7) == 's') {
            singularName = singularName.substring(0, 7);
          }
        } else {
          singularName = appName;
        }

        // A configured "fieldNameSingular" overrides the derived singular name.
        contactConstants.setSingularAppName(appLogConfigData.optString(
            "fieldNameSingular", singularName));
        contactConstants.setPluralAppName(appName);

        HashMap<String, JSONObject> fieldMap = new HashMap<String, JSONObject>();
        HashMap<String, JSONObject> associationMap = new HashMap<String, JSONObject>();
        // Both maps go in empty and are stored afterwards, so they hold whatever
        // getAttributeMapFromWebLayout puts into them; a null layout is passed through as is.
        appCommonUtil
            .getAttributeMapFromWebLayout(appLayout, fieldMap, associationMap);
        contactConstants.setAttributeMap(fieldMap);
        contactConstants.setAssociateMap(associationMap);
        JSONArray mobileViews = appLogConfigData
            .optJSONArray("mobileViews");
        HashMap<String, String> mobileViewMap = new HashMap<String, String>();
        // Without a "mobileViews" array the stored mobile view map is left as it was; otherwise
        // only entries with "isEnabled" "Y" are kept, mapped id to webLayout, and a repeated id
        // keeps the last one.
        if (mobileViews != null) {

          for (int i = 0; i < mobileViews.length(); i++) {
            JSONObject mobileViewObj = mobileViews.optJSONObject(i);
            String isIEnabled = mobileViewObj
                .optString("isEnabled");

            if ("Y".equals(isIEnabled)) {

              mobileViewMap.put(mobileViewObj.optString("id"),
                  mobileViewObj.optString("webLayout"));

            }
          }
          contactConstants.setMobileViews(mobileViewMap);

        }
        JSONArray viewSettings = appLogConfigData
            .optJSONArray("viewSettings");
        contactConstants.setViewSettingsArray(viewSettings);
        contactConstants.setDuplicationRulesEnabled(appLogConfigData
            .optString("isDuplicationRulesEnabled"));
        // When no rule action is configured, duplicates are prevented by default.
        contactConstants.setDuplicationRule(appLogConfigData.optString(
            "duplicationRuleAction",
            "Prevent Duplication"));
        Map<String, String> viewMap = new HashMap<String, String>();
        // Maps each view name to its mobileViewId; the map is stored even when empty, replacing
        // any earlier one.
        if (viewSettings != null) {

          for (int i = 0; i < viewSettings.length(); i++) {
            JSONObject mobileViewObj = viewSettings.optJSONObject(i);
            viewMap.put(mobileViewObj.optString("name"),
                mobileViewObj.optString("mobileViewId"));

          }
        }
        contactConstants.setViewSettingMap(viewMap);

        // getJSONArray throws when "privilegeSettings" is missing or not an array, which skips
        // everything after this point into the catch block.
        JSONArray privilegeSettings = appLogConfigData
            .getJSONArray("privilegeSettings");
        contactConstants.setPrivilegeSetting(privilegeSettings);
        appCommonUtil.setPrivilageSettings(privilegeSettings,
            AppConstants.OBJECT_CONTACTS);
        // Hash tags stay off ("N") unless the config says otherwise.
        String isTageEnabled = appLogConfigData.optString(
            "isATagEnabled",
            "N");
        contactConstants.setHashTagEnable(isTageEnabled);
        // Home page views
        List<DropDown> customViewsList = new ArrayList<>();
        // Home page custom views are kept only when the view is custom ("Y"), enabled ("Y") and
        // its privilegeCode passes the common config privilege check; each becomes a DropDown of
        // code and name.
        for (int i = 0; viewSettings != null && i < viewSettings.length(); i++) {
          JSONObject viewSettingsObject = viewSettings.getJSONObject(i);
          String isCustomView = viewSettingsObject
              .optString("isCustomView");

          if (isCustomView != null) {
            if ("Y".equals(isCustomView)) {
              String isViewEnabled = viewSettingsObject
                  .optString("isEnabled");
              String privilegeCode = viewSettingsObject
                  .optString("privilegeCode");

              if ("Y".equals(isViewEnabled)) {
                if (VelvizaGlobalConfigData.commonConfigData
                    .checkPrivilege(privilegeCode)) {
                  DropDown customView = new DropDown();
                  customView.setId(viewSettingsObject
                      .optString("code"));
                  customView.setName(viewSettingsObject
                      .optString("name"));
                  customViewsList.add(customView);
                }
              }
            }
          }
        }
        contactConstants.setCustomViews(customViewsList);
        JSONArray quickLinksArray = appLogConfigData
            .optJSONArray("quickLinks");
        contactConstants.setQuickLinks(quickLinksArray);
        // Fixed list of built-in home menu codes, independent of the config; both spellings of the
        // bounced contacts code are listed so either form matches.
        List<String> menuList = new ArrayList<String>();
        menuList.add("SHOW_ALL");
        menuList.add("BY_TAG");
        menuList.add("BY_MARKET");
        menuList.add("BY_DIRECTORY");
        menuList.add("MY_VIEWS");
        menuList.add("SHARED_VIEWS");
        menuList.add("BY_CATEGORY");
        menuList.add("BY_TERRITORY");
        menuList.add("TO_FOLLOWUP");
        menuList.add("BY_QUEUE");
        menuList.add("BY_TYPE");
        menuList.add("BOUNCED_CONTACTS");
        menuList.add("BOUNCED CONTACTS");
        menuList.add("BY_STATUS");
        menuList.add("UNRESPONDED_CONTACTS");

        contactConstants.setContactHomeViews(menuList);

        JSONArray categoriesArray = appLogConfigData
            .optJSONArray("contactCategories");
        // Both lists share the same DropDown objects: every category goes into the full list and
        // only those with "isEnabled" "Y" into the enabled list.
        if (categoriesArray != null) {
          List<DropDown> ddCategetoriesList = new ArrayList<DropDown>();
          List<DropDown> ddCategetoriesListEnabled = new ArrayList<DropDown>();
          for (int i = 0; i < categoriesArray.length(); i++) {
            JSONObject categories = categoriesArray.getJSONObject(i);
            String isEnabled = categories
                .optString("isEnabled");
            DropDown dd = new DropDown();
            dd.setId(categories
                .optString("categoryId"));
            // Only "&lt;" is unescaped in category names; address type names below unescape "&gt;"
            // as well.
            dd.setName(categories.optString("categoryName")
                .replaceAll("&lt;", "<"));
            ddCategetoriesList.add(dd);

            if ("Y".equals(isEnabled)) {
              ddCategetoriesListEnabled.add(dd);
            }
          }
          contactConstants
              .setCategoriesEnabledList(ddCategetoriesListEnabled);
          contactConstants.setCategoriesList(ddCategetoriesList);

        }

        // Territory type defaults to "SINGLE" when the config omits it.
        String territoryType = appLogConfigData.optString(
            "contactTerritoryType", "SINGLE");
        contactConstants.setTerritoryType(territoryType);
        JSONArray ddSalutationArray = appLogConfigData
            .optJSONArray("salutations");
        // Without a "salutations" array the salutation list keeps its earlier value.
        if (ddSalutationArray != null) {
          List<DropDown> ddList = new ArrayList<DropDown>();

          for (int i = 0; i < ddSalutationArray.length(); i++) {
            JSONObject salutations = ddSalutationArray.getJSONObject(i);
            DropDown dd = new DropDown();
            dd.setId(salutations.optString("id"));
            dd.setName(salutations.optString("name"));
            ddList.add(dd);
          }

          contactConstants.setSalutationList(ddList);
        }
        JSONArray contactTypesArray = null;
        boolean isContactType = appLogConfigData
            .has("contactTypes");
        // The key is checked first, but getJSONArray still throws if "contactTypes" holds
        // something other than an array, ending the parse in the catch block.
        if (isContactType) {
          contactTypesArray = appLogConfigData
              .getJSONArray("contactTypes");
        }
        if (contactTypesArray != null) {
          List<DropDown> ddContactTypesList = new ArrayList<DropDown>();
          List<DropDown> ddEnabledList = new ArrayList<DropDown>();
          for (int i = 0; i < contactTypesArray.length(); i++) {
            JSONObject contactTypesObject = contactTypesArray
                .getJSONObject(i);
            String isEnabled = contactTypesObject
                .optString("isEnabled");
            DropDown dd = new DropDown();
            dd.setId(contactTypesObject
                .optString("contactTypeId"));
            dd.setName(contactTypesObject
                .optString("contactType"));
            // Each type carries its own enabled flag, and enabled ones are also copied into a
            // second list that shares the same objects.
            dd.setEnabled("Y".equals(isEnabled));
            ddContactTypesList.add(dd);

            if ("Y".equals(isEnabled)) {
              ddEnabledList.add(dd);
            }
          }
          contactConstants.setContactTypeEnabled(ddEnabledList);
          contactConstants.setContactTypeList(ddContactTypesList);

        }
        JSONArray contactStatusArray = appLogConfigData
            .optJSONArray("contactStatusList");
        // Only enabled statuses are stored; the DropDown's type holds the "isActive" value and its
        // subject holds the description.
        if (contactStatusArray != null) {
          List<DropDown> ddStatusEnabledList = new ArrayList<DropDown>();

          for (int i = 0; i < contactStatusArray.length(); i++) {
            JSONObject contactStatusesObject = contactStatusArray
                .optJSONObject(i);
            String isEnabled = contactStatusesObject
                .optString("isEnabled");
            DropDown dd = new DropDown();
            dd.setId(contactStatusesObject.optString("statusId"));
            dd.setName(contactStatusesObject
                .optString("statusName"));
            dd.setType(contactStatusesObject
                .optString("isActive"));
            dd.setSubject(contactStatusesObject
                .optString("description"));
            dd.setEnabled("Y".equals(isEnabled));

            if ("Y".equals(isEnabled)) {
              ddStatusEnabledList.add(dd);
            }
          }
          contactConstants.setStatusEnabled(ddStatusEnabledList);
        }

        JSONArray addressArray = appLogConfigData
            .optJSONArray("addressTypes");

        if (addressArray != null) {
          List<DropDown> ddEnabledList = new ArrayList<DropDown>();
          List<DropDown> ddList = new ArrayList<DropDown>();
          for (int i = 0; i < addressArray.length(); i++) {
            JSONObject addressTypes = addressArray.getJSONObject(i);
            // Escaped angle brackets in address type names are restored, so "Home &lt;main&gt;"
            // becomes "Home <main>".
            String name = addressTypes.optString("name")
                .replaceAll("&lt;", "<")
                .replaceAll("&gt;", ">");
            DropDown dd = new DropDown();
            dd.setName(name);
            dd.setTypeCode(addressTypes.optString("code"));
            ddList.add(dd);

            if ("Y".equals(addressTypes
                .optString("isEnabled"))) {
              ddEnabledList.add(dd);
            }
          }

          // The enabled address types are also published through DefaultConstants so modules
          // outside Contacts can read them.
          defaultConstants.setAddressTypeList(ddEnabledList);
          contactConstants.setAddressTypeEnabled(ddEnabledList);
          contactConstants.setAddressTypeList(ddList);

        }

        List<List<DropDown>> viewsList = VelvizaGlobalConfigData.commonConfigData
            .setViewsAndSharedViews(appLogConfigData);
        // Index 0 holds my views and index 1 holds shared views; nothing is changed when the
        // helper returns null.
        if (viewsList != null) {
          contactConstants.setMyViews(viewsList.get(0));
          contactConstants.setSharedViews(viewsList.get(1));
        }

        // start Language//

        JSONObject languageObject = appLogConfigData
            .optJSONObject("language"); // No I18N
        // The "language" object form takes precedence over the "languages" array form.
        if (languageObject != null) {
          JSONArray languageArray = languageObject.names();
          List<String> languageStringList = new ArrayList<String>();
          for (int i = 0; i < languageArray.length(); i++) {
            languageStringList.add(languageArray.getString(i));
          }

          // Language keys are sorted alphabetically before building the list:
          // {"fr":"French","en":"English"} gives "en" first, with name "en" and type code
          // "English".
          Collections.sort(languageStringList);
          List<DropDown> languageList = new ArrayList<DropDown>();
          for (int i = 0; i < languageStringList.size(); i++) {
            String language = languageStringList.get(i);
            DropDown dd = new DropDown();
            dd.setName(language);
            String languageName = languageObject.has(language) ? languageObject
                .getString(language) : "";
            dd.setTypeCode(languageName);
            dd.setEnabled(true);
            languageList.add(dd);
          }
          contactConstants.setLanguages(languageList);
        } else {
          // Array fallback keeps the config order and maps languageName to the name and
          // languageCode to the type code.
          JSONArray languageArray = appLogConfigData
              .optJSONArray("languages");
          if (languageArray != null) {
            List<DropDown> languageList = new ArrayList<DropDown>();
            for (int i = 0; i < languageArray.length(); i++) {
              JSONObject languageObj = languageArray.optJSONObject(i);
              DropDown dd = new DropDown();
              dd.setName(languageObj
                  .optString("languageName"));
              dd.setTypeCode(languageObj.optString("languageCode"));
              dd.setEnabled(true);
              languageList.add(dd);
            }
            contactConstants.setLanguages(languageList);
          }
        }

        // end Language//

        JSONArray collaborationArray = appLogConfigData
            .optJSONArray("collaborationSettings");
        if (collaborationArray != null) {
          List<String> commentSettingsList = new ArrayList<String>();
          // Insertion-ordered map so collaboration options keep the order they have in the config.
          LinkedHashMap<String, String> commentMap = new LinkedHashMap<String, String>();
          for (int i = 0; i < collaborationArray.length(); i++) {
            JSONObject collaborationObject = collaborationArray
                .optJSONObject(i);
            String code = collaborationObject
                .optString("code");
            String isEnabled = collaborationObject
                .optString("isEnabled");

            // An option is offered only when it is enabled and the user's privilege list contains
            // its privilegeCode; without a privilege list nothing is added.
            if ("Y".equals(isEnabled)
                && defaultConstants.getUserData().getUserPrivilegeList() != null
                && defaultConstants
                    .getUserData()
                    .getUserPrivilegeList()
                    .contains(
                        collaborationObject
                            .optString("privilegeCode"))) {
              commentSettingsList.add(collaborationObject
                  .optString("name"));
              commentMap.put(code,
                  collaborationObject.optString("name"));
              // For the notes option, create and edit rights come from its nested activity
              // actions, each checked against the user's privilege list in the same way.
              if ("NOTES".equals(code)
                  || "Notes".equals(code)) {
                if (collaborationObject
                    .has("activityActionSettings")) {
                  JSONArray activityActionSettingsArray = collaborationObject
                      .optJSONArray("activityActionSettings");
                  if (activityActionSettingsArray != null) {
                    for (int j = 0; j < activityActionSettingsArray.length(); j++) {
                      JSONObject activityActionSettingsObj = activityActionSettingsArray
                          .optJSONObject(j);
                      String codePrivillege = activityActionSettingsObj
                          .optString("code");
                      String isEnabledPrivillege = activityActionSettingsObj
                          .optString("isEnabled");

                      if ("Y".equals(isEnabledPrivillege)
                          && defaultConstants.getUserData()
                              .getUserPrivilegeList() != null
                          && defaultConstants
                              .getUserData()
                              .getUserPrivilegeList()
                              .contains(
                                  activityActionSettingsObj
                                      .optString("privilegeCode"))) {
                        // These flags are only ever set to true here, so a value left from an
                        // earlier parse is not cleared.
                        if ("CREATE".equals(codePrivillege)) {
                          contactConstants.setNoteCreate(true);
                        } else if ("EDIT"
                            .equals(codePrivillege)) {
                          contactConstants.setNoteEdit(true);
                        }
                      }
                    }
                  }
                }
              }
              /*
               * Irrespective of code it check with privilege-code.
               */
            }

          }

          contactConstants.setCollaborationOptions(commentSettingsList);
          contactConstants.setCollaborationOptionsMap(commentMap);
          contactConstants.setCollaborationArray(collaborationArray);
          // The Bundle built from the collaboration settings is stored as the module's email and
          // call privilege info.
          android.os.Bundle invoicePdf = appCommonUtil
              .checkEmailAndCallPrivillege(collaborationArray);
          contactConstants.setPrivilegeInfo(invoicePdf);
        }

        JSONArray ddTeamsArray = appLogConfigData
            .optJSONArray("teams");
        // Teams are copied as id and name pairs in config order.
        if (ddTeamsArray != null) {
          List<DropDown> ddList = new ArrayList<DropDown>();
          for (int i = 0; i < ddTeamsArray.length(); i++) {
            JSONObject teams = ddTeamsArray.getJSONObject(i);
            DropDown dd = new DropDown();
            dd.setId(teams.optString("id"));
            dd.setName(teams.optString("name"));
            ddList.add(dd);

          }

          contactConstants.setTeamList(ddList);
        }
        JSONArray labelsArray = appLogConfigData
            .optJSONArray("labels");
        if (labelsArray != null) {
          // Label and email template arrays are converted by AppUtil helpers; a missing array
          // leaves the earlier list in place.
          List<DropDown> labelsList = AppUtil.getTagList(labelsArray);
          contactConstants.setLabelsList(labelsList);
        }
        JSONArray emailArray = appLogConfigData
            .optJSONArray("emailTemplates");
        // Start EmailTemplate
        if (emailArray != null) {

          contactConstants.setEmailTemplates(AppUtil
              .getEmailTemplateList(emailArray));

        }

        // An empty string is stored when no default 360 object is configured.
        contactConstants.setDefault360Object(appLogConfigData.optString(
            "default360ObjectId"));

        JSONArray objectNamesArray = appLogConfigData
            .optJSONArray("app360Objects");
        // An empty or missing "app360Objects" array leaves the earlier list untouched; entries
        // count as enabled unless "isEnabled" says otherwise, compared case-insensitively.
        if (objectNamesArray != null && objectNamesArray.length() > 0) {
          List<DropDown> objectNamesList = new ArrayList<DropDown>();
          for (int i = 0; i < objectNamesArray.length(); i++) {
            JSONObject objectNamesObject = objectNamesArray.optJSONObject(i);
            DropDown dropDown = new DropDown();
            dropDown.setId(objectNamesObject
                .optString("objectId"));
            dropDown.setName(objectNamesObject
                .optString("objectName"));
            dropDown.setAttribute(objectNamesObject
                .optJSONArray("attributes"));
            dropDown.setObjectArray(objectNamesObject
                .optJSONArray("attendeeReminders"));
            String isEnabled = objectNamesObject.optString(
                "isEnabled", "Y");
            if ("Y".equalsIgnoreCase(isEnabled)) {
              objectNamesList.add(dropDown);
            }
          }
          contactConstants.set360Objects(objectNamesList);
        }
        JSONArray pdfTemplateArray = appLogConfigData
            .optJSONArray("pdfTemplates");
        List<DropDown> pdfTemplatesList = new ArrayList<DropDown>();
        if (pdfTemplateArray != null) {
          for (int i = 0; i < pdfTemplateArray.length(); i++) {
            JSONObject pdfObject = pdfTemplateArray.optJSONObject(i);
            DropDown dropDown = new DropDown();
            // optBoolean returns false when "enabled" is missing, so templates without the flag
            // are skipped.
            boolean isEnabled = pdfObject.optBoolean("enabled");
            if (isEnabled) {
              dropDown.setId(pdfObject.optString("id"));
              dropDown.setName(pdfObject.optString("name"));
              dropDown.setEnabled(true);
              pdfTemplatesList.add(dropDown);
            }
          }
          // The list is stored only when the array exists, and then it may be empty.
          contactConstants.setPdfTemplatesList(pdfTemplatesList);
        }

        // Sort range choices come from the common config and are stored whatever this config
        // holds.
        contactConstants
            .setSortRangeList(VelvizaGlobalConfigData.commonConfigData
                .getSortRangeDropDownList());

        /*
         * Checking sync is enabled for the Firm or not. Default value is true.
         */
        boolean isSyncEnabledFirm = !"false"
            .equals(appLogConfigData.optString("isSyncEnabledFirm"));
        JsonToView jsonToView = new JsonToView(context);
        jsonToView.setIsSyncEnabledFirm(isSyncEnabledFirm);
        /* checking sync status code Ends */

      } catch (JSONException e) {
        // Setters that ran before the failing step keep their new values and later ones keep their
        // old values, so the constants can hold a mix after a parse error.
        messageLogger.log("ContactConfigData", "setContactConfigDataValues",
            e.getMessage());
      }

    }

  }

  /**
   * This method is used to get update config data.
   * 
   * @param context
   */

  public void getUpdatedConfig(Context context) {
    // Does nothing unless the Contacts app is implemented; the result arrives later through
    // onHttpResponse, not as a return value.
    if (AppConstants.implementedApps.contains("Contacts")) {
      contactContext = context;
      String requestURL = URLConstants.BASE_URL
          + "dao/v6/contacts?a=getConfigData&ac=contacts&v=1";
      ConnectionList params = new ConnectionList();
      // The current session key is the only parameter sent with the request.
      params.add(new VelvizaNameValuePair("sessionKey",
          VelvizaGlobalConfigData.sessionKey));
      HttpRequest request = new HttpRequest();
      request.setContext(context);
      request.setUrl(requestURL);
      request.setParam(params);
      request.setHttpRequestType(HttpRequestType.POST);
      // This instance is the callback, so the response is written to this object's cache and to
      // the shared constants.
      request.setCallBack(this);
      request.setShowProgress(false);
      // the callBackReferenceName is returned in the response callback
      request.setCallBackReferenceName("getContactConfigData");

      // When the device is offline no request is made and the cached config is left unchanged.
      if (AppCommonUtil.isConnectingToInternet(context)) {

        new HTTPHandlerAsync().execute(request);
      }

    }
  }

  @Override
  public void onHttpResponse(String response, String callBackName)
      throws JSONException, ParseException {
    // Responses to other requests sent with this callback are ignored.
    if ("getContactConfigData".equals(callBackName)) {
      ConfigDBHandler configDBHandler = new ConfigDBHandler();
      String firmId = defaultConstants.getFirmId();
      // Empty or null responses, or a missing firm id, leave the database, cache and constants as
      // they were.
      if (response != null && !"".equals(response) && firmId != null) {
        ContentValues customerData = new ContentValues();
        customerData.put("config_data", response);
        // The row is updated, and stored as a new row only when none was updated. The cached string is
        // replaced before parsing, so later getContactConfigData calls return this response.
        int cnt = configDBHandler.updateConfigData(AppConstants.OBJECT_CONTACTS,
            Long.parseLong(firmId), customerData);
        if (cnt == 0)
          configDBHandler.setConfigData(AppConstants.OBJECT_CONTACTS,
              Long.parseLong(firmId), response);
        contactConfigData = response;
        // Parses with the context saved by getUpdatedConfig; the response is cached even if this
        // parse later fails.
        setContactConfigDataValues(contactContext, response);
      }
    }
  }

}
