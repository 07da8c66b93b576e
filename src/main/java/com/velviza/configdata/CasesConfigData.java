/*
 * Loads, caches and parses the configuration JSON for the cases object, then spreads its settings
 * into the CaseConstants instance and into shared holders. getConfigData looks first in an
 * in-memory map, then in the local config database by firm id, and finally asks the global config
 * fetcher up to three times. Any non-empty result with a known firm id is written back to the
 * database. setCasesConfigDataValues turns the JSON into drop-down lists, flags, maps and names
 * that other code reads. getUpdatedConfig posts an asynchronous request whose answer arrives in
 * onHttpResponse, which stores it in the database and the map and parses it again.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.cases.CaseConstants;
import com.velviza.cases.CasesListSortHelper;
import com.velviza.constants.URLConstants;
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

/** The Class CasesConfigData. */
public class CasesConfigData implements OnHttpResponse {

	/** The config data. */
	private String configData;
	

	/**
	 * In-memory cache of raw config JSON keyed by object id; only the cases object id is read and
	 * written here. A null entry counts as absent, so getConfigData loads again on its next call.
	 */
	private Map<Long,String> configMap = new LinkedHashMap<Long, String>();
	
	/** The default constants. */
	private final DefaultConstants defaultConstants = DefaultConstants
			.getDefaultConstantsInstance();
	
	/** The cases context. */
	private Context casesContext;
	
	/** The web layout. */
	private String webLayout;

	/** Creates a CasesConfigData. */
	CasesConfigData() {
	}

	/**
	 * This method get the Cases config Data's from database.
	 * if config data's was null it will get from WebService.
	 * @param context the context
	 * @return configData
	 */
	public String getConfigData(Context context) {
		// The cached string wins over the database and the network, and it is returned without
		// being parsed again because parsing already ran when it was cached.
		configData = configMap.get(AppConstants.OBJECT_CASES);
		if(configData == null)
		{
			ConfigDBHandler db = new ConfigDBHandler();
			String firmId = defaultConstants.getFirmId();
			// The database lookup needs a firm id; without one configData stays null here, the
			// server is asked, and the fetched result is not written back.
			if (firmId != null)
				configData = db.getDataByObjectIdFirmId(
						AppConstants.OBJECT_CASES,
						Long.parseLong(firmId), "config_data");
			if (configData == null) {
				int index = 0;
				// Fetches from the server at most three times. It repeats while the result is null
				// or the literal "Settings Updated". If that literal is still the result after
				// three tries, it is dropped and treated as null.
				while ((configData == null || "Settings Updated"
						.equals(configData)) && index < 3) {

					configData = VelvizaGlobalConfigData.velvizaGlobalConfigData
							.getAllCasesConfigData(context, null, true,
									AppConstants.OBJECT_CASES);
					index++;
				}
				if ("Settings Updated".equals(configData))
					configData = null;
				// Only a non-empty result with a known firm id is persisted; an empty string is
				// still parsed and cached below but never stored.
				if (configData != null && !"".equals(configData) && firmId != null) {
					ContentValues args = new ContentValues();
					args.put("config_data", configData);
					// Works as an upsert: when updateConfigData reports 0 for the cases row of
					// this firm, setConfigData writes the row instead.
					boolean update = db.updateConfigData(
							AppConstants.OBJECT_CASES, Long.parseLong(firmId),
							args) == 0;
					if (update)
						db.setConfigData(AppConstants.OBJECT_CASES,
								Long.parseLong(firmId), configData);
				}

			}
			// Runs even when every source failed. setCasesConfigDataValues ignores null, and
			// caching null in the map lets the next call try all sources again.
			setCaseConfigData(configData);

			setCasesConfigDataValues(context, configData, AppConstants.OBJECT_CASES);
			configMap.put(AppConstants.OBJECT_CASES, configData);
			if (configData != null) {
				// Sort columns are refreshed only once a non-null string exists, and only on this
				// load path.
				CasesListSortHelper helper = new CasesListSortHelper(context);
				helper.updateSortColumns(configData, AppConstants.OBJECT_CASES);
			}
		}
		
		// May be null when no source produced data.
		return configData;
	}

	/**
	 * Sets the case config data.
	 * 
	 * @param configData
	 *            the new case config data
	 */
	public void setCaseConfigData(String configData) {
		// Only replaces the raw string; it neither parses it nor updates the map, so CaseConstants
		// keeps whatever the last parse produced.
		this.configData = configData;
	}

	/**
	 * Gets the web layout.
	 * 
	 * @return the web layout
	 */
	public String getWebLayout(Context context) {
		// webLayout is set only when the cases JSON is parsed. A null here starts getConfigData,
		// which may reach the database and server; if the map already holds the data,
		// getConfigData returns without parsing and webLayout is returned as it is.
		if (webLayout == null) {
			getConfigData(context);
		}
		return webLayout;
	}

	/**
	 * Sets the cases config data values.
	 * 
	 * @param context
	 *            the context
	 * @param configData
	 *            the config data
	 * @param objectId
	 *            the object id
	 */
	public void setCasesConfigDataValues(Context context, String configData, long objectId) {
		// Null input is ignored. Any JSONException stops the parse midway, and settings applied
		// before that point stay in place.
		if (configData != null) {
			// The common config data gets the same raw string first, so the later calls to
			// checkPrivilege, setViewsAndSharedViews and getSortRangeDropDownList read from it.
			VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(configData);
			// The CaseConstants instance is chosen by objectId, so this parsing can fill the
			// settings holder of another object id, such as an extended app.
			CaseConstants caseConfiguration = CaseConstants.getInstance(objectId);
			try {
				JSONObject jsonObject = AppCommonUtil
						.getJSONObjectThrowJsonException(configData);
				// Read for every object id and used at the end for the attribute maps, while the
				// webLayout field below is set only for the cases object.
				String webLayoutString = jsonObject.optString("webLayout");
				
				// Only the cases object updates this instance's webLayout and raw string, resets
				// the count of case config updates to zero and records versionNumber as the config
				// revision.
				if(objectId == AppConstants.OBJECT_CASES) {
					webLayout = jsonObject.optString("webLayout");
					this.configData = configData;
					defaultConstants.setNumOfCaseConfigUpdated(0L);
					caseConfiguration.setCaseConfigRev(jsonObject.optLong("versionNumber"));
				}
				
				// Defaults to "Cases" when the key is missing.
				String appName = jsonObject.optString("appName","Cases");
				caseConfiguration.setAppName(appName);
				// Singular fallback: any spelling of "Cases" that differs only in letter case,
				// such as "CASES", gives "Case", because the literal's fifth character is 's' and
				// is cut off. Any other app name, say "Tickets", is used unchanged.
				String caseName = "Cases";
				if(appName.equalsIgnoreCase(caseName)){
					char x = caseName.charAt(4);
					if (x == 's') {
						caseName = caseName.substring(0, 4);
					}
				} else {
					caseName = appName;
				}
				// These defaults apply only when fieldNameSingular or fieldNamePlural is absent;
				// the plural falls back to the app name itself.
				caseConfiguration.setSingularAppName(jsonObject.optString("fieldNameSingular",caseName));
				caseConfiguration.setPluralAppName(jsonObject.optString("fieldNamePlural",appName));

				JSONObject autoGenerateData = jsonObject.optJSONObject("numberGenerator");
				if (autoGenerateData != null) {
					caseConfiguration.setIsAutoGenerate("Y".equals(autoGenerateData.optString("isAutoGenerate")));
				}
				// The value is trimmed first. Any value containing "Home", for example "My Home",
				// is replaced by the fixed "Cases Home".
				String defHomePage = jsonObject.optString(
						"defaultHomePage").trim();
				if(defHomePage.contains("Home")){
					defHomePage = "Cases Home";
				}
				caseConfiguration.setDefaultHomePage(defHomePage);
				caseConfiguration.setDefaultMenuId(jsonObject.optString("defaultMenuId").trim());
				caseConfiguration.setIsMultiCurrency(jsonObject.optString("isMultiCurrency"));
				Map<String,String> viewSettingsMap;
				JSONArray viewsSettings = jsonObject.optJSONArray("viewSettings");
				caseConfiguration.setViewSettingsArray(viewsSettings);
				// Maps each view setting's name to its mobileViewId; when two entries share a
				// name, the later one wins.
				viewSettingsMap = new HashMap<String, String>();
				if(viewsSettings != null && viewsSettings.length()>0){
					JSONObject tempObject;
					for(int i=0;i<viewsSettings.length();i++){
						tempObject = viewsSettings.optJSONObject(i);
						viewSettingsMap.put(tempObject.optString("name"),tempObject.optString("mobileViewId"));
					}
				}
				caseConfiguration.setViewSettingMap(viewSettingsMap);
				caseConfiguration.setQuickLinks(jsonObject.optJSONArray("quickLinks"));

				//static data.
				List<String> caseCategoryTypeStrings = new ArrayList<String>();
				caseCategoryTypeStrings.add("SHOW_ALL");
				caseCategoryTypeStrings.add("BY_QUEUE");
				caseCategoryTypeStrings.add("TO_FOLLOWUP");
				caseCategoryTypeStrings.add("BY_STATUS");
				caseCategoryTypeStrings.add("BY_PRIORITY");
				caseCategoryTypeStrings.add("BY_TYPE");
				caseCategoryTypeStrings.add("MY_VIEWS");
				caseCategoryTypeStrings.add("SHARED_VIEWS");
				caseCategoryTypeStrings.add("BY_TAG");
				caseCategoryTypeStrings.add("UNRESPONDED_CASES");

				JSONObject viewSettingObject;
				String privilegeCode, isEnabled,isCustomView;
				List<DropDown> customViews = new ArrayList<DropDown>();
				if(viewsSettings != null) {
					DropDown customView;
					for(int i = 0; i< viewsSettings.length(); i++) {
						// getJSONObject throws JSONException on an entry that is not an object,
						// which ends the whole parse at the catch below.
						viewSettingObject = viewsSettings.getJSONObject(i);
						viewSettingObject.optString("code");
						isEnabled = viewSettingObject.optString("isEnabled");
						isCustomView = viewSettingObject.optString("isCustomView");
						// A view setting becomes a custom view only when isCustomView and
						// isEnabled are both "Y" and the common config grants its privilegeCode.
						// Its code becomes the drop-down id.
						if(isCustomView != null && "Y".equals(isCustomView)){
							privilegeCode = viewSettingObject.optString("privilegeCode");
							if("Y".equals(isEnabled) && VelvizaGlobalConfigData.commonConfigData.checkPrivilege(privilegeCode)){
								customView = new DropDown();
								customView.setId(viewSettingObject.optString("code"));
								customView.setName(viewSettingObject.optString("name"));
								customViews.add(customView);
							}
						}
					}
				}

				caseConfiguration.setCasesHomeViews(caseCategoryTypeStrings);
				caseConfiguration.setCustomViews(customViews);

				caseConfiguration.setListLayouts(jsonObject.optJSONArray("listLayouts"));

				// The returned list holds saved views at index 0 and shared views at index 1. When
				// it is null, my views and shared views keep their earlier values.
				List<List<DropDown>> listDropDowns = VelvizaGlobalConfigData.commonConfigData.setViewsAndSharedViews(jsonObject);
				if (listDropDowns != null) {
					List<DropDown> savedViews = listDropDowns.get(0);
					caseConfiguration.setMyViews(savedViews);
					List<DropDown> sharedViewList = listDropDowns.get(1);
					caseConfiguration.setSharedViews(sharedViewList);
				}
				// collaboration options
				JSONArray collaborationSettings = jsonObject
						.optJSONArray("collaborationSettings");
				// The LinkedHashMap keeps the server's option order, keyed by code with the name
				// as value.
				Map<String, String> collaborationOptionsMap = new LinkedHashMap<>();
				if (collaborationSettings != null) {

					List<String> collaborationOptions = new ArrayList<String>();
					JSONObject collaborationOption;
					for (int i = 0; i < collaborationSettings.length(); i++) {
						collaborationOption = collaborationSettings
								.optJSONObject(i);
						isEnabled = collaborationOption
								.optString("isEnabled");
						privilegeCode = collaborationOption
								.optString("privilegeCode");
						// An option is kept when isEnabled is "Y" and the user is a super user
						// (the string "true") or the user's privilege list holds the option's
						// privilegeCode. A null list leaves only the super user case.
						if ("Y".equals(isEnabled)
								&& (Boolean.TRUE.toString().equals(defaultConstants.getUserData().getIsSuperUser()) || defaultConstants.getUserData()
								.getUserPrivilegeList() != null && defaultConstants.getUserData().getUserPrivilegeList()
										.contains(privilegeCode)))

						{
							collaborationOptions.add(collaborationOption
									.optString("name"));
							collaborationOptionsMap.put(
									collaborationOption
											.optString("code"),
									collaborationOption
											.optString("name"));
						}
					}

					// The option lists, the raw array and the email and call privilege info are
					// set only when collaborationSettings is present; otherwise earlier values
					// remain.
					caseConfiguration
							.setCollaborationOptions(collaborationOptions);
					caseConfiguration
							.setCollaborationOptionsMap(collaborationOptionsMap);
					caseConfiguration.setCollaborationArray(collaborationSettings);
					AppCommonUtil util = new AppCommonUtil(context);
					caseConfiguration
							.setPrivilegeInfo(util.checkEmailAndCallPrivillege(collaborationSettings));
				}

				// The raw conversions array is stored here and read again below for the conversion
				// flags.
				caseConfiguration.setConversions(jsonObject.optJSONArray("conversions"));
				JSONArray labelsData = jsonObject
						.optJSONArray("labels");
				if (labelsData != null) {
					caseConfiguration.setLabelsList(AppUtil.getTagList(labelsData));
				}

				JSONArray emailTemplateData = jsonObject
						.optJSONArray("emailTemplates");
				if (emailTemplateData != null) {
					caseConfiguration.setEmailTemplates(AppUtil.getEmailTemplateList(emailTemplateData));
				}
				
				// When absent, the tag flag defaults to "N" and the default assignee flag to "Y".
				String isTagEnabled = jsonObject.optString("isATagEnabled", "N");
				caseConfiguration.setHashTagEnable(isTagEnabled);
				
				String isDefaultAssignee = jsonObject.optString("isDefaultAssigneeEnabled","Y");
				caseConfiguration.setIsDefaultAssignee(isDefaultAssignee);

				JSONArray statusesArray = jsonObject
						.optJSONArray("statuses");
				if (statusesArray != null) {
					int statusesArrayLength = statusesArray.length();
					List<DropDown> statusesList = new ArrayList<DropDown>();
					List<DropDown> statusesListEnabled = new ArrayList<DropDown>();
					JSONObject statusObject;
					DropDown statusDropDown;
					// Every status goes into statusesList with its enabled flag. Enabled ones are
					// also added to statusesListEnabled, and both lists share the same DropDown
					// objects.
					for (int i = 0; i < statusesArrayLength; i++) {
						statusObject = statusesArray.optJSONObject(i);
						statusDropDown = new DropDown();
						isEnabled = statusObject
								.optString("isEnabled");
						statusDropDown
								.setId(statusObject
										.optString("statusId"));
						statusDropDown.setName(statusObject
								.optString("statusName"));
						statusDropDown.setTypeCode(statusObject
								.optString("statusCode"));
						statusesList.add(statusDropDown);
						if ("Y".equals(isEnabled)) {
							statusDropDown.setEnabled(true);
							statusesListEnabled.add(statusDropDown);
						}
						else
							statusDropDown.setEnabled(false);
						
					}
					caseConfiguration.setStatusesList(statusesList);
					caseConfiguration.setStatusesListEnabled(statusesListEnabled);
				}

				JSONArray sourcesArray = jsonObject
						.optJSONArray("caseSources");
				// Unlike statuses, only enabled sources are kept; disabled ones are built and then
				// dropped.
				if (sourcesArray != null) {
					int sourcesArrayLength = sourcesArray.length();
					List<DropDown> sourceList = new ArrayList<DropDown>();
					JSONObject sourceObject;
					DropDown sourceDropDown;
					for (int i = 0; i < sourcesArrayLength; i++) {
						sourceObject = sourcesArray.optJSONObject(i);
						sourceDropDown = new DropDown();
						isEnabled = sourceObject
								.optString("isEnabled");
						sourceDropDown.setId(sourceObject
								.optString("caseSourceId"));
						sourceDropDown
								.setName(sourceObject
										.optString("caseSourceName"));
						if ("Y".equals(isEnabled)) {
							sourceDropDown.setEnabled(true);
							sourceList.add(sourceDropDown);
						}
						else
							sourceDropDown.setEnabled(false);
						
					}
					caseConfiguration.setCaseSourceList(sourceList);
				}

				JSONArray prioritiesArray = jsonObject
						.optJSONArray("priorities");
				if (prioritiesArray != null) {
					int prioritiesArrayLength = prioritiesArray.length();
					List<DropDown> prioritiesList = new ArrayList<DropDown>();
					List<DropDown> prioritiesListEnabled = new ArrayList<DropDown>();
					JSONObject priorityObject;
					DropDown priorityDropDown;
					for (int i = 0; i < prioritiesArrayLength; i++) {
						priorityObject = prioritiesArray.optJSONObject(i);
						priorityDropDown = new DropDown();
						isEnabled = priorityObject
								.optString("isEnabled");
						priorityDropDown.setId(priorityObject
								.optString("id"));
						priorityDropDown.setName(priorityObject
								.optString("name"));
						priorityDropDown.setTypeCode(priorityObject
								.optString("code"));
						// Each priority carries its SLA id as dependent id and its SLA name as
						// subject, the same pair of fields that each SLA drop-down fills below.
						priorityDropDown.setDependentId(priorityObject
								.optString("slaId"));
						priorityDropDown.setSubject(priorityObject.optString("slaName"));
						prioritiesList.add(priorityDropDown);
						if ("Y".equals(isEnabled)) {
							priorityDropDown.setEnabled(true);
							prioritiesListEnabled.add(priorityDropDown);
						}
						else
							priorityDropDown.setEnabled(false);
					}
					caseConfiguration.setPrioritiesList(prioritiesList);
					caseConfiguration.setPrioritiesListEnabled(prioritiesListEnabled);
				}

				JSONArray typesArray = jsonObject.optJSONArray("types");
				if (typesArray != null) {
					int typesArrayLength = typesArray.length();
					List<DropDown> typesList = new ArrayList<DropDown>();
					List<DropDown> typesListEnabled = new ArrayList<DropDown>();
					JSONObject typeObject;
					DropDown typeDropDown;
					for (int i = 0; i < typesArrayLength; i++) {
						typeObject = typesArray.optJSONObject(i);
						typeDropDown = new DropDown();
						isEnabled = typeObject.optString("isEnabled");
						typeDropDown.setId(typeObject
								.optString("typeId"));
						typeDropDown.setName(typeObject
								.optString("typeName"));
						typeDropDown.setTypeCode(typeObject
								.optString("typeCode"));
						typesList.add(typeDropDown);
						if ("Y".equals(isEnabled)) {
							typeDropDown.setEnabled(true);
							typesListEnabled.add(typeDropDown);
						}
						else
							typeDropDown.setEnabled(false);
					}
					caseConfiguration.setTypesList(typesList);
					caseConfiguration.setTypesListEnabled(typesListEnabled);
				}
				
				caseConfiguration.setDefaultPdfTemplate(jsonObject.optString(
                        "pdfDefaultTemplateId"));
				JSONArray pdfTemplatesArray = jsonObject
                        .optJSONArray("pdfTemplates");
				// Templates use a boolean "enabled" key rather than "Y"/"N". Only enabled
				// templates are added, and the list is set only when the array exists.
				List<DropDown> pdfTemplatesList = new ArrayList<>();
				if (pdfTemplatesArray != null) {
                    JSONObject templateObject;
                    DropDown pdfTemplateDropDown;
                    for (int i = 0; i < pdfTemplatesArray.length(); i++) {
                        templateObject = pdfTemplatesArray.optJSONObject(i);
                        pdfTemplateDropDown = new DropDown();
                        boolean isEnable = templateObject.optBoolean("enabled");
                        if (isEnable){
                            pdfTemplateDropDown.setId(templateObject.optString(
                                    "id"));
                            pdfTemplateDropDown.setName(templateObject.optString(
                                    "name"));
                            pdfTemplateDropDown.setEnabled(true);
                            pdfTemplatesList.add(pdfTemplateDropDown);
                        }
                    }
                    caseConfiguration.setPdfTemplatesList(pdfTemplatesList);
                }

				JSONArray privilegeSettingsArray = jsonObject.optJSONArray("privilegeSettings");
				// Privilege settings are handed on even when the array is absent. The same helper
				// is reused below for custom conversion details and the attribute maps.
				AppCommonUtil appCommonUtil = new AppCommonUtil(context);
				appCommonUtil.setPrivilageSettings(privilegeSettingsArray, objectId);
				
				// The SLA lists are always set, and are empty when "slas" is missing, unlike most
				// lists here, which keep earlier values in that case.
				List<DropDown> slaList = new ArrayList<DropDown>();
				List<DropDown> slaListEnabled = new ArrayList<DropDown>();
				JSONArray slasArray = jsonObject.optJSONArray("slas");
				if(slasArray != null) {
					int slasArrayLength = slasArray.length();
					JSONObject slaObject;
					DropDown slaDropDown;
					for (int i = 0; i < slasArrayLength; i++) {
						slaObject = slasArray.optJSONObject(i);
						slaDropDown = new DropDown();
						isEnabled = slaObject.optString("isEnabled");
						slaDropDown.setId(slaObject.optString(
								"slaId"));
						// Id and dependent id both hold slaId, and name and subject both hold the
						// name, so an SLA entry lines up with a priority on the same fields.
						slaDropDown.setDependentId(slaObject.optString("slaId"));
						slaDropDown.setName(slaObject.optString(
								"name"));
						slaDropDown.setSubject(slaObject.optString("name"));
						slaList.add(slaDropDown);
						if("Y".equals(isEnabled)) {
							slaDropDown.setEnabled(true);
							slaListEnabled.add(slaDropDown);
						}else
							slaDropDown.setEnabled(false);
					}
				}
				caseConfiguration.setSlaList(slaList);
				caseConfiguration.setSlaListEnabled(slaListEnabled);

				JSONArray addressTypes = jsonObject.optJSONArray("addressTypes");
				if(addressTypes != null) {
					int addressTypesLength = addressTypes.length();
					JSONObject addressObject;
					DropDown typeDropDown;
					List<DropDown> addressTypeList = new ArrayList<DropDown>();
					List<DropDown> addressTypeEnabled = new ArrayList<DropDown>();
					
					for (int i = 0; i < addressTypesLength; i++) {
						addressObject = addressTypes.optJSONObject(i);
						typeDropDown = new DropDown();
						isEnabled = addressObject.optString("isEnabled");
						typeDropDown.setId(addressObject.optString(
								"id"));
						typeDropDown.setName(addressObject.optString(
								"name"));
						typeDropDown.setTypeCode(addressObject.optString(
								"code"));
						addressTypeList.add(typeDropDown);
						if ("Y".equals(isEnabled)) {
							typeDropDown.setEnabled(true);
							addressTypeEnabled.add(typeDropDown);
						}
						else
							typeDropDown.setEnabled(false);
					}
					// The enabled address types are also written to the shared default constants,
					// so the last parsed object replaces any value stored there.
					defaultConstants.setAddressTypeList(addressTypeEnabled);
					caseConfiguration.setAddressTypeList(addressTypeList);
					caseConfiguration.setAddressTypeEnabled(addressTypeEnabled);
				}
				
				JSONArray teamsArray = jsonObject.optJSONArray("teams");
				if (teamsArray != null) {
					List<DropDown> teamList = new ArrayList<DropDown>();
					JSONObject teamObject;
					DropDown teamListStatic;
					for (int i = 0; i < teamsArray.length(); i++) {
						// getJSONObject throws on a non-object entry, which ends the parse. Every
						// team is kept, with no enabled check.
						teamObject = teamsArray.getJSONObject(i);
						teamListStatic = new DropDown();
						teamListStatic.setId(teamObject.optString("id"));
						teamListStatic.setName(teamObject.optString("name"));
						teamList.add(teamListStatic);
					}
					caseConfiguration.setTeamList(teamList);
				}
				String convertionView = jsonObject.optString("objectConversionView");
				caseConfiguration.setConversionType(convertionView);

				// Custom conversion is chosen for "CustomConversion" or "Custom Conversion", or
				// for an empty view when objectId is a key of the extended app map. For example,
				// view "" with an extended id gives true.
				boolean isCustomConverstion = "CustomConversion".equals(convertionView) || "Custom Conversion".equals(convertionView);

				if(isCustomConverstion || (convertionView.isEmpty() && AppConstants.extendedAppMap.containsKey(objectId))){
					isCustomConverstion = true;
				}
				JSONArray conversionsArray = jsonObject
						.optJSONArray("conversions");
				// On the custom path both built-in conversion flags are turned off, and the
				// details go to the helper instead.
				if (isCustomConverstion) {
					appCommonUtil.setCustomConversionDetails(conversionsArray, objectId, isCustomConverstion);
					caseConfiguration.setWorkOrderConvert(false);
					caseConfiguration.setProjectConvert(false);
				} else if(conversionsArray != null) {
					JSONObject conversionObject;
					String conversionCode;
					for (int i = 0; i < conversionsArray.length(); i++) {
						conversionObject = conversionsArray
								.optJSONObject(i);
						conversionCode = conversionObject
							.optString("code");
						// optString with a default gives "Y" only when the key is missing; a key
						// present with an empty value gives "", which the else branch handles.
						isEnabled = conversionObject.optString(
								"isEnabled", "Y");
						privilegeCode = conversionObject
								.optString("privilegeCode");
						// With isEnabled "Y", a flag becomes true when the user is a super user or
						// holds the privilege, and false otherwise.
						if("Y".equals(isEnabled)) {
						if("WORKORDER".equals(conversionCode)){
							if(Boolean.TRUE.toString().equals(defaultConstants.getUserData().getIsSuperUser())
									|| AppUtil.checkPrivilege(privilegeCode))
									caseConfiguration.setWorkOrderConvert(true);
							else
								caseConfiguration.setWorkOrderConvert(false);
						}else if("PROJECT".equals(conversionCode)){
							if(Boolean.TRUE.toString().equals(defaultConstants.getUserData().getIsSuperUser())
									|| AppUtil.checkPrivilege(privilegeCode))
								caseConfiguration.setProjectConvert(true);
							else
								caseConfiguration.setProjectConvert(false);
						}
					} else {
							// For any other isEnabled value, an empty string grants the flag on
							// the same super user or privilege test and otherwise leaves it
							// untouched. Values such as "N" turn it off, so WORKORDER with "N" is
							// set false whatever the user's privileges.
							if("WORKORDER".equals(conversionCode)){
								if("".equals(isEnabled)) {
									if(Boolean.TRUE.toString().equals(defaultConstants.getUserData().getIsSuperUser())
											|| AppUtil.checkPrivilege(privilegeCode))
										caseConfiguration.setWorkOrderConvert(true);
								} else
									caseConfiguration.setWorkOrderConvert(false);
							}else if("PROJECT".equals(conversionCode)){
								if("".equals(isEnabled)) {
									if(Boolean.TRUE.toString().equals(defaultConstants.getUserData().getIsSuperUser())
											|| AppUtil.checkPrivilege(privilegeCode))
										caseConfiguration.setProjectConvert(true);
								} else
									caseConfiguration.setProjectConvert(false);
							}
					}
					}
				}
				// Defaults to "N" when the key is absent.
				String isCasesTrackingEnabled = jsonObject.optString("isCasesTrackingEnabled", "N");
				caseConfiguration.setCaseTrackingEnabled(isCasesTrackingEnabled);
				
				JSONArray contractTypesArray = jsonObject
						.optJSONArray("contractTypes");
				if (contractTypesArray != null) {
					int contractTypesArrayLength = contractTypesArray.length();
					List<DropDown> contractTypeList = new ArrayList<DropDown>();
					JSONObject contractTypeObject;
					DropDown contractTypeDropDown;
					for (int i = 0; i < contractTypesArrayLength; i++) {
						contractTypeObject = contractTypesArray.optJSONObject(i);
						contractTypeDropDown = new DropDown();
						// Contract types read isContractTypeEnabled instead of isEnabled, and only
						// enabled ones are kept, as with contract statuses below.
						isEnabled = contractTypeObject.optString("isContractTypeEnabled");
						contractTypeDropDown.setId(contractTypeObject
								.optString("contractTypeId"));
						contractTypeDropDown.setName(contractTypeObject
								.optString("contractTypeName"));
						if ("Y".equals(isEnabled)) {
							contractTypeDropDown.setEnabled(true);
							contractTypeList.add(contractTypeDropDown);
						}
						else
							contractTypeDropDown.setEnabled(false);
						
					}
					caseConfiguration.setContractTypeList(contractTypeList);
				}
				
				JSONArray contractStatusesArray = jsonObject
						.optJSONArray("contractStatuses");
				if (contractStatusesArray != null) {
					int contractStatusesArrayLength = contractStatusesArray.length();
					List<DropDown> contractStatusesList = new ArrayList<DropDown>();
					JSONObject statusObject;
					DropDown statusDropDown;
					for (int i = 0; i < contractStatusesArrayLength; i++) {
						statusObject = contractStatusesArray.optJSONObject(i);
						statusDropDown = new DropDown();
						isEnabled = statusObject.optString("isEnabled");
						statusDropDown.setId(statusObject
								.optString("id"));
						statusDropDown.setName(statusObject
								.optString("name"));
						statusDropDown.setTypeCode(statusObject
								.optString("code"));
						if ("Y".equals(isEnabled)) {
							statusDropDown.setEnabled(true);
							contractStatusesList.add(statusDropDown);
						}
						else
							statusDropDown.setEnabled(false);
						
					}
					caseConfiguration.setContractStatusesList(contractStatusesList);
				}
				
				JSONArray currencies = jsonObject.optJSONArray("currencies");
				if(currencies != null) {
					int currenciesArrayLength = currencies.length();
					List<String> currenciesList = new ArrayList<String>();
					for (int i = 0; i < currenciesArrayLength; i++) {
						// Each element is kept in its string form, in array order.
						currenciesList.add(currencies.optString(i));
					}
					caseConfiguration.setCurrencies(currenciesList);
				}
				
				caseConfiguration.setAssigneeObjectId(jsonObject
						.optString("assigneeObjectId"));
				caseConfiguration.setAssigneeType(jsonObject
						.optString("assigneeType"));
				// The ref id and name fall back to the logged-in user's employee id and name when
				// the keys are missing.
				caseConfiguration.setAssigneeObjectRefId(jsonObject
						.optString("assigneeObjectRefId",
								defaultConstants.getUserData()
										.getEmployeeId()));
				caseConfiguration.setAssigneeObjectRefName(jsonObject
						.optString("assigneeObjectRefName",
								defaultConstants.getUserData()
										.getEmployeeName()));
				caseConfiguration.setAssignees(jsonObject.optJSONArray("assignees"));
				caseConfiguration.setDefault360Object(jsonObject.optString("default360ObjectId"));
				
				JSONArray app360Objects = jsonObject.optJSONArray("app360Objects");
				// isEnabled defaults to "Y" here. Only enabled objects are kept, each carrying its
				// attributes and attendeeReminders arrays, and the list is set only when the array
				// is non-empty.
				if(app360Objects != null && app360Objects.length() > 0) {
					int app360ObjectsArrayLength = app360Objects.length();
					List<DropDown> app360ObjectsList = new ArrayList<DropDown>();
					JSONObject app360Object;
					DropDown statusDropDown;
					for (int i = 0; i < app360ObjectsArrayLength; i++) {
						app360Object = app360Objects.optJSONObject(i);
						JSONArray attributesArray = app360Object.optJSONArray("attributes");
						statusDropDown = new DropDown();
						isEnabled = app360Object.optString("isEnabled","Y");
						statusDropDown.setId(app360Object.optString("objectId"));
						statusDropDown.setName(app360Object.optString("objectName"));
						statusDropDown.setAttribute(attributesArray);
						statusDropDown.setObjectArray(app360Object.optJSONArray("attendeeReminders"));
						if ("Y".equals(isEnabled)) {
							app360ObjectsList.add(statusDropDown);
						}
					}
					caseConfiguration.set360Objects(app360ObjectsList);
				}
				
				//parsing the web layout into the attribute and associate maps.
				HashMap<String, JSONObject> attributeMap = new HashMap<String, JSONObject>();
				// Both maps are filled by the helper from the webLayout string read at the start,
				// so they describe the layout of whichever object id is being parsed.
				HashMap<String, JSONObject> associateMap = new HashMap<String, JSONObject>();
				appCommonUtil.getAttributeMapFromWebLayout(webLayoutString, attributeMap, associateMap);
				caseConfiguration.setAttributeMap(attributeMap);
				caseConfiguration.setAssociateMap(associateMap);
				caseConfiguration.setSortRangeList(VelvizaGlobalConfigData.commonConfigData.getSortRangeDropDownList());
				caseConfiguration.setDuplicationRulesEnabled(jsonObject.optString(
						"isDuplicationRulesEnabled"));
				caseConfiguration.setDuplicationRule(jsonObject.optString(
						"duplicationRuleAction", "Prevent Duplication"));
                JSONArray mobileViewsArray = jsonObject.optJSONArray("mobileViews");
                // Maps each enabled mobile view id to its layout, and is set only when the array
                // exists.
                Map<String, String> mobileViewsMap = new HashMap<String, String>();
                if (mobileViewsArray != null) {
                    JSONObject mobileViewDetail;
                    for (int i = 0; i < mobileViewsArray.length(); i++) {
                        mobileViewDetail = mobileViewsArray.optJSONObject(i);
                        if ("Y".equals(mobileViewDetail.optString("isEnabled"))) {
                            mobileViewsMap.put(mobileViewDetail.optString("id"), mobileViewDetail.optString("webLayout"));
                        }
                    }
					caseConfiguration.setMobileViews(mobileViewsMap);
				}

			} catch (JSONException e) {
				// The failure is logged and not rethrown, so callers cannot tell a partial parse
				// from a full one.
				Log.d("CaseConfigData",
						"setCaseConfigDataValues : " + e.getLocalizedMessage());
			}
		}
	}

	/**
	 * Gets the updated config.
	 *
	 * @param casesContext the cases context
	 */
	public void getUpdatedConfig(Context casesContext) {
		// Runs only when "Cases" is among the implemented apps. The context is kept in a field
		// because onHttpResponse needs it to parse the response.
		if(AppConstants.implementedApps.contains("Cases")) {
			this.casesContext = casesContext;
			ConnectionList httpPostParams = new ConnectionList();
			httpPostParams.add(new VelvizaNameValuePair(
					"sessionKey", VelvizaGlobalConfigData.sessionKey));
			HttpRequest request = new HttpRequest();
			request.setContext(casesContext);
			// The session key is the only parameter; the callback reference name set below must
			// match the one onHttpResponse checks.
			request.setUrl(URLConstants.BASE_URL + "dao/v6/cases?a=getConfigData");
			request.setParam(httpPostParams);
			request.setHttpRequestType(HttpRequestType.POST);
			request.setCallBack(this);
			request.setShowProgress(false);
			request.setCallBackReferenceName("getCasesConfigData");
			// Without a connection nothing is sent and no callback follows.
			if (AppCommonUtil.isConnectingToInternet(casesContext))
				new HTTPHandlerAsync().execute(request);
		}
	}

	@Override
	public void onHttpResponse(String result, String callbackReferenceName)
			throws JSONException, ParseException {

		// Only responses tagged getCasesConfigData are handled; any other reference name is
		// ignored.
		if ("getCasesConfigData"
				.equals(callbackReferenceName)) {
			ConfigDBHandler db = new ConfigDBHandler();
			String firmId = defaultConstants.getFirmId();
			// A null or empty result, or a missing firm id, leaves the database, the map and the
			// parsed settings unchanged.
			if (result != null && !"".equals(result) && firmId != null){
				ContentValues args = new ContentValues();
				args.put("config_data", result);
				// The same upsert as in getConfigData: insert when the update reports 0.
				boolean update = db.updateConfigData(
						AppConstants.OBJECT_CASES, Long.parseLong(firmId),
						args) == 0;
				if (update)
					db.setConfigData(AppConstants.OBJECT_CASES,
							Long.parseLong(firmId), result);
				configData = result;
				// The map is updated before parsing, so later getConfigData calls return this
				// string without loading again.
				configMap.put(AppConstants.OBJECT_CASES, result);
				setCasesConfigDataValues(casesContext, result, AppConstants.OBJECT_CASES);
			}
		}
	}
}
