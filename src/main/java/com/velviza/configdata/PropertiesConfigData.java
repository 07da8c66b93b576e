/*
 * Loads, caches and parses the Properties app configuration for the current firm.
 * getPropertiesConfigData first returns the cached string if one is held, then tries the local
 * config database keyed by firm id, then asks VelvizaGlobalConfigData up to three times and writes
 * any fetched text back to the database. setPropertiesConfigDataValues turns that JSON into
 * dropdown lists and flags on the PropertiesConstants singleton and fills the static payment-term
 * map. getUpdatedConfig sends a background POST whose reply reaches onHttpResponse, which stores
 * and parses it the same way. Each public entry point records the context that the parse step
 * later uses.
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
import com.velviza.properties.PropertiesConstants;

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
 * <p>
 * PropertiesConfigData is the class which will be used for processing the properties config data request.
 * </p>
 */
public class PropertiesConfigData implements OnHttpResponse
{

	/**
	 * This is private member variable is taken for defaultConstants which is used for get and set
	 * defaultConstants data.
	 */
	private DefaultConstants defaultConstants;

	/**
	 * This is private member variable is taken for propertiesConfigData which is used for get and set
	 * PropertiesConfigData data.
	 */
	private String propertiesConfigData;

	/**
	 * Static variable for <tt>paymentTermIdToValue</tt> - payment id to JSONObject map
	 */
	public static Map<String, JSONObject> paymentTermIdToValue;

	/**
	 * Static variable for <tt>taxesIdToTaxesRateObject</tt>
	 */
	public static Map<String, JSONObject> taxesIdToTaxesRateObject;

	/**
	 * This is private member variable is taken for web layout which is used for get and set WebLayout data.
	 */
	private String propertiesWebLayout;

	/**
	 * This is private member variable is taken for context which is used for get and set context data.
	 */
	private Context propertiesContext;

	/**
	 * <p>
	 * Constructor for PropertiesConfigData.
	 * </p>
	 * <p>
	 * Resets the static payment term and tax maps.
	 * </p>
	 */
	public PropertiesConfigData()
	{
		// The shared DefaultConstants instance supplies the firm id and user data, and also
		// receives the address type list during parsing.
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		// Every construction replaces both static maps with new empty ones, so creating a second
		// instance discards entries filled in by an earlier instance's parse.
		taxesIdToTaxesRateObject = new HashMap<String, JSONObject>();
		paymentTermIdToValue = new HashMap<String, JSONObject>();
	}

	/**
	 * Returns the raw config JSON. The first call loads and parses it, and later calls return the
	 * cached string without parsing again. Returns null if the database has no row and no fetch
	 * attempt produces data.
	 */
	public String getPropertiesConfigData(final Context context)
	{
		this.propertiesContext = context;
		// Once a string is cached, no database or fetch work happens again. The context above is
		// still updated on every call.
		if (propertiesConfigData == null)
		{
			final ConfigDBHandler dbHandler = new ConfigDBHandler();
			String firmId = defaultConstants.getFirmId();
			String config = null;
			// With no firm id the database read is skipped, and so is the write-back below. A
			// non-numeric firm id makes Long.parseLong throw NumberFormatException.
			if (firmId != null)
			{
				config =
						dbHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_PROPERTIES, Long.parseLong(firmId),
								"config_data");
			}
			// Counts fetch attempts so the retry loop stops after three.
			int callCount = 0;
			if (config == null)
			{
				// Retries while there is no data or the fetch returns the "Settings Updated"
				// marker. For example, if the first attempt returns the marker and the second
				// returns JSON, the loop ends after two attempts. If "Properties" is not in
				// implementedApps, the loop still runs three times without fetching and config
				// stays null.
				while ((config == null || "Settings Updated".equals(config)) && callCount < 3)
				{
					if (AppConstants.implementedApps.contains("Properties"))
					{
						config = VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllPropertiesConfig(context, null, true);
					}
					callCount = callCount + 1;
				}
				// If the marker is still the result after three attempts, it is treated as no
				// data, so it is neither stored nor parsed.
				if ("Settings Updated".equals(config))
				{
					config = null;
				}
				// Only non-empty text is written to the database. An empty string skips the write
				// but still reaches the caching step below, because that step only checks for
				// null.
				if (config != null && !"".equals(config))
				{
					if (firmId != null)
					{
						ContentValues cv = new ContentValues();
						cv.put("config_data", config);
						// updateConfigData returns the number of rows changed. A result of 0 means
						// no row exists yet for this object and firm, so a new row is inserted
						// instead.
						if (dbHandler.updateConfigData(AppConstants.OBJECT_PROPERTIES, Long.parseLong(firmId), cv) == 0)
						{
							dbHandler.setConfigData(AppConstants.OBJECT_PROPERTIES, Long.parseLong(firmId), config);
						}
					}
				}
			}
			// Both database-loaded and freshly fetched text reach this point. Parsing happens only
			// here, on the first load.
			if (config != null)
			{
				// The string is cached before parsing. Because parse failures are caught inside
				// setPropertiesConfigDataValues, the string stays cached even when parsing stops
				// partway.
				setPropertiesConfigData(config);
				setPropertiesConfigDataValues(config, propertiesContext);
			}
		}
		return propertiesConfigData;
	}

	/**
	 * <p>
	 * To get and set current propertiesConfigData.
	 * </p>
	 * 
	 * @param config
	 *            Used to pass response string value of getPropertiesConfigData
	 */
	private void setPropertiesConfigData(final String config)
	{
		propertiesConfigData = config;
	}

	/**
	 * <p>
	 * Parses the properties config data and stores its values in PropertiesConstants.
	 * </p>
	 * 
	 * @param config
	 *            String value of getPropertiesConfigData
	 * @param context
	 *            Used to pass current context of setPropertiesConfigDataValues
	 * @see PropertiesConstants
	 */
	private void setPropertiesConfigDataValues(final String config, final Context context)
	{
		// Writes every config-derived value onto the PropertiesConstants singleton. A
		// JSONException anywhere jumps to the single catch at the end, so constants set after the
		// failing point keep whatever values they held before.
		final MessageLogger log = MessageLogger.getLoggerInstance();
		final PropertiesConstants propConstants = PropertiesConstants.getPropertiesConstants();
		// Creates the shared common config holder if it does not exist yet, because it receives
		// the raw config text and is used again below for views and privilege checks.
		if (VelvizaGlobalConfigData.commonConfigData == null)
		{
			VelvizaGlobalConfigData.setCommonConfigDataInstance();
		}
		VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(config);
		try
		{
			// Text that is not valid JSON throws JSONException here, so no constant is updated.
			final JSONObject jsonObj = AppCommonUtil.getJSONObjectThrowJsonException(config);
			String webLayout = null;
			if (jsonObj.has("webLayout"))
			{
				webLayout = jsonObj.getString("webLayout");
			}
			// webLayout stays null when the key is missing, and "".equals(null) is false, so the
			// field is set to null. Only an explicit empty string is skipped, which leaves any
			// earlier layout in place.
			if (!"".equals(webLayout))
			{
				setPropertiesWebLayout(webLayout);
			}
			// optString returns "" for a missing key, so the trim below never sees null.
			propConstants.setDefaultMenuId(jsonObj.optString("defaultMenuId"));
			String defaultHomePage = jsonObj.optString("defaultHomePage");
			propConstants.setDefaultHomePage(defaultHomePage.trim());
			/** array of labels in config data */
			JSONArray labels = jsonObj.optJSONArray("labels");
			if (labels != null)
			{
				// When the labels array is absent, the previous label list on the constants is
				// left untouched.
				propConstants.setLabelsList(AppUtil.getTagList(labels));
			}
			/** array of teams in config data */
			JSONArray teamNames = jsonObj.optJSONArray("teams");
			if (teamNames != null)
			{
				// Set the team object to the constants
				JSONObject team = null; // JSONObject variable to hold each
										// team.
				int length = teamNames.length();
				List<DropDown> teams = new ArrayList<DropDown>();
				DropDown teamsdd = null;
				// getJSONObject throws JSONException if an entry is not an object, which ends the
				// whole parse.
				for (int index = 0; index < length; index++)
				{
					// get team object from array of teams
					team = teamNames.getJSONObject(index);
					teamsdd = new DropDown();
					teamsdd.setId(team.optString("id"));
					teamsdd.setName(team.optString("name"));
					teams.add(teamsdd);
				}
				propConstants.setTeamList(teams);
			}
			/** array of conversion options in config data */
			JSONArray conversions = jsonObj.optJSONArray("conversions");
			// Stored even when null, because optJSONArray returns null for a missing key.
			propConstants.setConversions(conversions);
			// The plural name falls back to the app name. For example, with appName "Homes" and no
			// plural key, the plural is "Homes" and the singular is "Property".
			String appNameString = jsonObj.optString("appName", "Properties");
			propConstants.setAppName(appNameString);
			propConstants.setSingularAppName(jsonObj.optString("fieldNameSingular", "Property"));
			propConstants.setPluralAppName(jsonObj.optString("fieldNamePlural", appNameString));
			/** array of property types in config data */
			JSONArray jsonPropertyTypes = jsonObj.optJSONArray("propertyTypes");
			if (jsonPropertyTypes != null)
			{
				int jsonPropertyTypesLength = jsonPropertyTypes.length(); // total
																			// types
																			// supported
																			// by
																			// properties
				List<DropDown> propertyTypes = new ArrayList<DropDown>(); // List
																			// of
																			// property
																			// types
				List<DropDown> propertyTypesEnabled = new ArrayList<DropDown>(); // List
																					// of
																					// property
																					// types
																					// enabled
				List<DropDown> subPropertyTypes = new ArrayList<DropDown>(); // List
																				// of
																				// property
																				// sub
																				// types
				List<DropDown> subPropertyTypeEnabled = new ArrayList<DropDown>(); // List
																					// of
																					// property
																					// sub
																					// types
																					// enabled
				DropDown propertyType; // type in dropdown
				DropDown subPropertyType; // sub type in parent dropdown
				JSONObject jsonObjPropertyType; // type in jsonobject
				JSONArray jsonSubPropertyType; // Array of sub type in jsonobject
				JSONObject jsonSubPropertyTypeObj; // sub type in jsonobject
				List<DropDown> subPropertyTypeList; // List of sub types in each
													// main types
				String typeId;
				String typeName;
				String isTypeEnabled;
				String isSubTypeEnabled;
				String subTypeId;
				String subTypeName;
				int length = jsonPropertyTypesLength;
				// A type counts as enabled only when its flag is exactly "Y". Subtype flags below
				// are compared ignoring case. Every type keeps its raw JSON object.
				for (int index = 0; index < length; index++)
				{
					jsonObjPropertyType = jsonPropertyTypes.optJSONObject(index);
					propertyType = new DropDown();
					isTypeEnabled = jsonObjPropertyType.optString("isTypeEnabled");
					typeId = jsonObjPropertyType.optString("typeId");
					typeName = jsonObjPropertyType.optString("name");
					// Set the property types to the dropdown object
					propertyType.setId(typeId);
					propertyType.setName(typeName);
					propertyType.setJsonObject(jsonObjPropertyType);
					if ("Y".equals(isTypeEnabled))
					{
						propertyType.setEnabled(true);
						propertyTypesEnabled.add(propertyType);
					}
					else
					{
						propertyType.setEnabled(false);
					}
					jsonSubPropertyType = jsonObjPropertyType.optJSONArray("subTypeData");
					// A dependent list is attached only to types that have a non-empty subTypeData
					// array. It holds just that type's enabled subtypes.
					if (jsonSubPropertyType != null && jsonSubPropertyType.length() > 0)
					{
						subPropertyTypeList = new ArrayList<DropDown>();
						for (int i = 0; i < jsonSubPropertyType.length(); i++)
						{
							subPropertyType = new DropDown();
							jsonSubPropertyTypeObj = jsonSubPropertyType.optJSONObject(i);
							isSubTypeEnabled = jsonSubPropertyTypeObj.optString("isSubTypeEnabled");
							subTypeId = jsonSubPropertyTypeObj.optString("subTypeId");
							subTypeName = jsonSubPropertyTypeObj.optString("name");
							subPropertyType.setId(subTypeId);
							subPropertyType.setName(subTypeName);
							// The parent typeId is stored as the dependent id, which links each
							// subtype back to its type.
							subPropertyType.setDependentId(typeId);
							if ("Y".equalsIgnoreCase(isSubTypeEnabled))
							{
								subPropertyType.setEnabled(true);
								subPropertyTypeEnabled.add(subPropertyType);
								// Add the sub property types by the type
								subPropertyTypeList.add(subPropertyType);
							}
							else
							{
								subPropertyType.setEnabled(false);
							}
							// Every subtype goes into the full list whether it is enabled or not.
							// Only enabled ones went into the lists above.
							subPropertyTypes.add(subPropertyType);
						}
						propertyType.setDependentList(subPropertyTypeList);
					}
					// Adds all the property types from the config data
					propertyTypes.add(propertyType);
				}
				// Set the property types to the constants
				propConstants.setTypesList(propertyTypes);
				propConstants.setTypesListEnabled(propertyTypesEnabled);
				propConstants.setSubTypesList(subPropertyTypes);
				propConstants.setSubTypesListEnabled(subPropertyTypeEnabled);
			}
			// The bed filter options are fixed rather than read from config: 1 to 9 plus "10+",
			// with the same text used for both name and id.
			ArrayList<DropDown> bedTypeList = new ArrayList<DropDown>();
			bedTypeList.add(setByBedDropdown("1", "1"));
			bedTypeList.add(setByBedDropdown("2", "2"));
			bedTypeList.add(setByBedDropdown("3", "3"));
			bedTypeList.add(setByBedDropdown("4", "4"));
			bedTypeList.add(setByBedDropdown("5", "5"));
			bedTypeList.add(setByBedDropdown("6", "6"));
			bedTypeList.add(setByBedDropdown("7", "7"));
			bedTypeList.add(setByBedDropdown("8", "8"));
			bedTypeList.add(setByBedDropdown("9", "9"));
			bedTypeList.add(setByBedDropdown("10+", "10+"));
			propConstants.setBedList(bedTypeList);
			/** array of address types in config data */
			JSONArray addressTypes = jsonObj.optJSONArray("addressTypes");
			if (addressTypes != null)
			{
				int jsonAddressTypesLength = addressTypes.length(); // Total
																	// possible
																	// address
																	// types
																	// in config
																	// data
				List<DropDown> addressTypeEnabled = new ArrayList<DropDown>(); // The
																				// Actual
																				// list
																				// of
																				// address
																				// types
																				// to
																				// be
																				// shown
				List<DropDown> addressTypeDropDown = new ArrayList<DropDown>(); // The
																				// actual
																				// list
																				// of
																				// all
																				// address
																				// types
				DropDown addressTypeDropdown;
				JSONObject addressTypeObject;
				String isEnabled;
				String addressName;
				int length = jsonAddressTypesLength;
				for (int index = 0; index < length; index++)
				{
					addressTypeObject = addressTypes.getJSONObject(index);
					isEnabled = addressTypeObject.optString("isEnabled");
					// Decodes the HTML entities for angle brackets, so "Home &lt;Main&gt;" becomes
					// "Home <Main>". replaceAll treats its first argument as a regex, but these
					// patterns contain no special characters.
					addressName =
							addressTypeObject.optString("name").replaceAll("&lt;", "<").replaceAll("&gt;", ">"); // get
																													// address
																													// name
																													// from
																													// json
																													// object
					addressTypeDropdown = new DropDown();
					addressTypeDropdown.setName(addressName);
					addressTypeDropdown.setTypeCode(addressTypeObject.optString("code"));
					// Every address type goes into the full list, and only those flagged "Y" also
					// go into the enabled list.
					addressTypeDropDown.add(addressTypeDropdown);
					if ("Y".equals(isEnabled))
					{
						addressTypeEnabled.add(addressTypeDropdown);
					}
				}
				// The same list instance is handed to both DefaultConstants and
				// PropertiesConstants.
				defaultConstants.setAddressTypeList(addressTypeDropDown);
				propConstants.setAddressTypeEnabled(addressTypeEnabled);
				propConstants.setAddressTypeList(addressTypeDropDown);
			}
			/** array of collaboration settings in config data */
			JSONArray collaborationOpts = jsonObj.optJSONArray("collaborationSettings");
			if (collaborationOpts != null)
			{
				List<String> collaborationOptions = new ArrayList<String>(); // List
																				// of
																				// optons
																				// to
																				// be
																				// enabled
				Map<String, String> collaborationOptionsMap = new LinkedHashMap<String, String>(); // Collaboration
																									// option
																									// map
				int jsonCollaborationOptionsLength = collaborationOpts.length(); // Total
																					// number
																					// of
																					// collaboration
																					// options
																					// in
																					// config
																					// data
				String isEnabledString;
				String privilegeCode;
				JSONObject collaborationOpt;
				int length = jsonCollaborationOptionsLength;
				for (int index = 0; index < length; index++)
				{
					collaborationOpt = collaborationOpts.optJSONObject(index);
					isEnabledString = collaborationOpt.optString("isEnabled");
					privilegeCode = collaborationOpt.optString("privilegeCode");
					// An option is kept only when it is enabled and the user's privilege list
					// contains its privilegeCode. If the privilege list is null, no option is
					// kept. The LinkedHashMap keeps config order for the code-to-name pairs.
					if ("Y".equals(isEnabledString))
					{
						if (defaultConstants.getUserData().getUserPrivilegeList() != null
								&& defaultConstants
										.getUserData()
										.getUserPrivilegeList()
										.contains(privilegeCode))
						{
							collaborationOptions.add(collaborationOpt.optString("name"));
							collaborationOptionsMap.put(collaborationOpt.optString("code"),
									collaborationOpt.optString("name"));
						}
					}
				}
				propConstants.setCollaborationOptions(collaborationOptions);
				propConstants.setCollaborationOptionsMap(collaborationOptionsMap);
				// The full raw array is stored, including disabled options and options without
				// privilege.
				propConstants.setCollaborationArray(collaborationOpts);
			}
			// These view flags are stored as raw strings, "" when the key is missing.
			propConstants.setIsOpportunityEnabled(jsonObj.optString("enableOpportunityView"));
			propConstants.setIsKanbanEnabled(jsonObj.optString("enableKanbanView"));
			propConstants.setIsListEnabled(jsonObj.optString("enableListView"));
			propConstants.setIsPropertyAssociated(jsonObj.optString("isPropertyAssociated"));
			/** array of emailTemplateName optons in config data */
			JSONArray emailTemplatesArray = jsonObj.optJSONArray("emailTemplates");
			if (emailTemplatesArray != null)
			{
				List<DropDown> emailTemplateList = AppUtil.getEmailTemplateList(emailTemplatesArray);
				propConstants.setEmailTemplates(emailTemplateList);
				if (emailTemplateList != null)
				{
					for (DropDown dropDown : emailTemplateList)
					{
						// The default email template is the first entry whose dependent id and
						// type code are both "Y". How those fields are filled is decided by
						// AppUtil.getEmailTemplateList. If no entry matches, the default is not
						// changed.
						if ("Y".equals(dropDown.getDependentId()) && "Y".equals(dropDown.getTypeCode()))
						{
							propConstants.setDefaultEmailTemplate(dropDown);
							break;
						}
					}
				}
			}
			propConstants.setDefaultPdfTemplate(jsonObj.optString("pdfDefaultTemplateId"));
			// Hashtags count as enabled ("Y") when the key is missing.
			propConstants.setHashTagEnable(jsonObj.optString("isATagEnabled", "Y"));
			/** array of pdfTemplates options in config data */
			JSONArray pdfTemplatesJsonArray = jsonObj.optJSONArray("pdfTemplates");
			DropDown pdfTemplateDropDown;
			List<DropDown> pdfTemplateList = new ArrayList<DropDown>();
			if (pdfTemplatesJsonArray != null)
			{
				JSONObject templateObject;
				int length = pdfTemplatesJsonArray.length();
				for (int index = 0; index < length; index++)
				{
					templateObject = pdfTemplatesJsonArray.optJSONObject(index);
					pdfTemplateDropDown = new DropDown();
					// optBoolean is true for a JSON true or the string "true". Only enabled
					// templates are added, although a DropDown is created for each entry.
					if (templateObject.optBoolean("enabled"))
					{
						pdfTemplateDropDown.setId(templateObject.optString("id"));
						pdfTemplateDropDown.setName(templateObject.optString("name"));
						pdfTemplateDropDown.setEnabled(true);
						pdfTemplateList.add(pdfTemplateDropDown);
					}
				}
				propConstants.setPdfTemplatesList(pdfTemplateList);
			}
			/** array of paymentTerms optons in config data */
			JSONArray paymentTermsJsonArray = jsonObj.optJSONArray("paymentTerms");
			DropDown paymentTermDropDown;
			List<DropDown> paymentTermList = new ArrayList<DropDown>();
			if (paymentTermsJsonArray != null)
			{
				JSONObject paymentTermObject;
				int length = paymentTermsJsonArray.length();
				for (int index = 0; index < length; index++)
				{
					paymentTermObject = paymentTermsJsonArray.optJSONObject(index);
					paymentTermDropDown = new DropDown();
					// For enabled terms, the description is kept in typeCode and the day count in
					// subject, alongside the raw JSON object.
					if ("Y".equals(paymentTermObject.optString("isEnabled")))
					{
						paymentTermDropDown.setId(paymentTermObject.optString("paymentTermId"));
						paymentTermDropDown.setName(paymentTermObject.optString("paymentTermName"));
						paymentTermDropDown.setTypeCode(paymentTermObject.optString("paymentTermDesc"));
						paymentTermDropDown.setSubject(paymentTermObject.optString("paymentTermDays"));
						paymentTermDropDown.setEnabled(true);
						paymentTermDropDown.setJsonObject(paymentTermObject);
						paymentTermList.add(paymentTermDropDown);
					}
					// The static map receives every term, enabled or not, keyed by paymentTermId.
					// A duplicate id keeps the later entry.
					paymentTermIdToValue.put(paymentTermObject.optString("paymentTermId"), paymentTermObject);
				}
				propConstants.setPaymentTermList(paymentTermList);
			}
			/** array of paymentMethods optons in config data */
			JSONArray paymentMethodsJsonArray = jsonObj.optJSONArray("paymentMethods");
			if (paymentMethodsJsonArray != null)
			{
				JSONObject paymentMethodObject;
				int length = paymentMethodsJsonArray.length();
				List<DropDown> paymentMethodList = new ArrayList<DropDown>();
				DropDown paymeentMethodDropDown;
				for (int index = 0; index < length; index++)
				{
					paymentMethodObject = paymentMethodsJsonArray.optJSONObject(index);
					if ("Y".equals(paymentMethodObject.optString("isEnabled")))
					{
						paymeentMethodDropDown = new DropDown();
						paymeentMethodDropDown.setId(paymentMethodObject.optString("paymentMethodId"));
						paymeentMethodDropDown.setName(paymentMethodObject.optString("name"));
						// The method's paymentMethodCode is kept in dependentId and its plain code
						// in typeCode.
						paymeentMethodDropDown.setDependentId(paymentMethodObject.optString("paymentMethodCode"));
						paymeentMethodDropDown.setTypeCode(paymentMethodObject.optString("code"));
						paymeentMethodDropDown.setEnabled(true);
						paymentMethodList.add(paymeentMethodDropDown);
					}
				}
				propConstants.setPaymentMethodsList(paymentMethodList);
			}
			propConstants.setIsMultiCurrency(jsonObj.optString("isMultiCurrency"));
			// Index 0 holds the user's own views and index 1 holds the shared views.
			List<List<DropDown>> viewDropDownList =
					VelvizaGlobalConfigData.commonConfigData.setViewsAndSharedViews(jsonObj);
			if (viewDropDownList != null)
			{
				propConstants.setMyViews(viewDropDownList.get(0));
				propConstants.setSharedViews(viewDropDownList.get(1));
			}
			// This helper is used further down for the conversion details and the attribute maps.
			AppCommonUtil commonUtil = new AppCommonUtil(context);
			propConstants.setDefault360Object(jsonObj.optString("default360ObjectId"));
			JSONArray app360ObjectsArray = jsonObj.optJSONArray("app360Objects");
			if (app360ObjectsArray != null && app360ObjectsArray.length() > 0)
			{
				JSONObject appObject;
				DropDown dropDown;
				JSONArray attributes;
				String isEnabled = null;
				List<DropDown> appsList = new ArrayList<DropDown>();
				for (int i = 0; i < app360ObjectsArray.length(); i++)
				{
					appObject = app360ObjectsArray.optJSONObject(i);
					attributes = appObject.optJSONArray("attributes");
					dropDown = new DropDown();
					dropDown.setId(appObject.optString("objectId"));
					dropDown.setName(appObject.optString("objectName"));
					dropDown.setAttribute(attributes);
					dropDown.setObjectArray(appObject.optJSONArray("attendeeReminders"));
					// A missing isEnabled key defaults to "Y", so the object is included.
					isEnabled = appObject.optString("isEnabled", "Y");
					if ("Y".equals(isEnabled))
					{
						appsList.add(dropDown);
					}
				}
				propConstants.set360Objects(appsList);
			}
			JSONArray currenciesArray = jsonObj.optJSONArray("currencies");
			List<DropDown> currencies = new ArrayList<DropDown>();
			DropDown currencyDropDown;
			String currencyCode;
			// With "Y" (any case), each code in the currencies array becomes a dropdown whose id
			// and name are both the code. With "N", the user's own currency is the only entry. Any
			// other value, including a missing key, stores an empty list.
			if ("Y".equalsIgnoreCase(jsonObj.optString("isMultiCurrency")))
			{
				if (currenciesArray != null)
				{
					for (int index = 0; index < currenciesArray.length(); index++)
					{
						currencyDropDown = new DropDown();
						currencyCode = currenciesArray.optString(index);
						currencyDropDown.setId(currencyCode);
						currencyDropDown.setName(currencyCode);
						currencies.add(currencyDropDown);
					}
				}
			}
			else if ("N".equalsIgnoreCase(jsonObj.optString("isMultiCurrency")))
			{
				currencyCode = defaultConstants.getUserData().getCurrencyCode();
				currencyDropDown = new DropDown();
				currencyDropDown.setId(currencyCode);
				currencyDropDown.setName(currencyCode);
				currencies.add(currencyDropDown);
			}
			propConstants.setCurrencyList(currencies);
			JSONObject numberGeneratorObj = jsonObj.optJSONObject("numberGenerator");
			if (numberGeneratorObj != null)
			{
				// The auto-generate flag is set only when a numberGenerator object is present.
				propConstants.setAutoGenerate(numberGeneratorObj.optString("isAutoGenerate"));
			}
			JSONArray jsonCaseStatusArray = null;
			List<DropDown> statusList = new ArrayList<DropDown>();
			jsonCaseStatusArray = jsonObj.optJSONArray("propertyStatuses");
			// retrieves the config data for property statuses
			if (jsonCaseStatusArray != null && jsonCaseStatusArray.length() > 0)
			{
				JSONObject jsonstatus = null;
				String statusNameStr;
				String associateStatusId;
				// Get all the status id's enabled for the account
				for (int i = 0; i < jsonCaseStatusArray.length(); i++)
				{
					jsonstatus = jsonCaseStatusArray.optJSONObject(i);
					if (jsonstatus != null)
					{
						statusNameStr = jsonstatus.optString("name");
						associateStatusId = jsonstatus.optString("statusId");
						// Only statuses flagged exactly "Y" are kept. Null entries are skipped by
						// the check above.
						if (jsonstatus.optString("isStatusEnabled").equals("Y"))
						{
							statusList.add(setDropDown(statusNameStr, associateStatusId, true));
						}
					}
				}
			}
			propConstants.setStatusEnabled(statusList);
			List<DropDown> siteViewList = new ArrayList<DropDown>();
			JSONArray jsonSiteViews = jsonObj.optJSONArray("propertySiteViewsData");
			if (jsonSiteViews != null && jsonSiteViews.length() > 0)
			{
				JSONObject jsonSiteView = null;
				String statusNameStr;
				String associateStatusId;
				// Get all the site views enabled for the account
				for (int i = 0; i < jsonSiteViews.length(); i++)
				{
					jsonSiteView = jsonSiteViews.optJSONObject(i);
					if (jsonSiteView != null)
					{
						statusNameStr = jsonSiteView.optString("name");
						associateStatusId = jsonSiteView.optString("siteViewId");
						// Site views use a boolean isEnabled rather than the "Y" string used
						// elsewhere.
						if (jsonSiteView.optBoolean("isEnabled"))
						{
							siteViewList.add(setDropDown(statusNameStr, associateStatusId, true));
						}
					}
				}
			}
			propConstants.setSiteViewList(siteViewList);
			String conversionType = jsonObj.optString("objectConversionView");
			// A missing conversion view defaults to "Custom Conversion". Both spellings of custom
			// conversion turn the flag below on.
			if (conversionType.equals(""))
			{
				conversionType = "Custom Conversion";
				propConstants.setConversionType("Custom Conversion");
			}
			else
			{
				propConstants.setConversionType(conversionType);
			}
			boolean conversion = false;
			if ("CustomConversion".equals(conversionType)
					|| "Custom Conversion".equals(conversionType))
			{
				conversion = true;
			}
			// The conversions array is read again here and passed with the custom flag for this
			// object type.
			commonUtil.setCustomConversionDetails(jsonObj.optJSONArray("conversions"), AppConstants.OBJECT_PROPERTIES,
					conversion);
			JSONArray securityOption = jsonObj.optJSONArray("viewSettings");
			propConstants.setViewSecuritySettings(securityOption);
			List<DropDown> customViews = new ArrayList<DropDown>();
			if (securityOption != null)
			{
				for (int i = 0; i < securityOption.length(); i++)
				{
					// getJSONObject throws JSONException on a non-object entry, which ends the
					// parse.
					JSONObject filterObject = securityOption.getJSONObject(i);
					if ("Y".equals(filterObject.optString("isCustomView")))
					{
						String privilegeCode = filterObject.optString("privilegeCode");
						// A custom view is listed only when it is marked custom, is enabled, and
						// passes the privilege check in the common config.
						if ("Y".equals(filterObject.optString("isEnabled"))
								&& VelvizaGlobalConfigData.commonConfigData.checkPrivilege(privilegeCode))
						{
							DropDown customViewDropDown = new DropDown();
							customViewDropDown.setId(filterObject.optString("code"));
							customViewDropDown.setName(filterObject.optString("name"));
							customViews.add(customViewDropDown);
						}
					}
				}
			}
			propConstants.setCustomViews(customViews);
			propConstants.setQuickLinks(jsonObj.optJSONArray("quickLinks"));
			// The home view codes are a fixed list, not read from config.
			List<String> viewSecurity = new ArrayList<String>();
			viewSecurity.add("SHOW_ALL");
			viewSecurity.add("TO_FOLLOWUP");
			viewSecurity.add("BY_STATUS");
			viewSecurity.add("BY_TYPE");
			viewSecurity.add("BY_BED");
			viewSecurity.add("BY_TAG");
			viewSecurity.add("MY_VIEWS");
			viewSecurity.add("SHARED_VIEWS");
			propConstants.setPropertiesHomeViews(viewSecurity);
			// The approval flow counts as enabled ("Y") when the key is missing.
			propConstants.setIsApprovalEnabled(jsonObj.optString("isApprovalFlowEnabled", "Y"));
			/**
			 * attribute map
			 */
			final HashMap<String, JSONObject> attributeIdToAttributeObject = new HashMap<String, JSONObject>();
			final HashMap<String, JSONObject> associateNameToAssociateObject = new HashMap<String, JSONObject>();
			// Fills both maps from the web layout string, which can be null at this point when the
			// config had no webLayout key.
			commonUtil
					.getAttributeMapFromWebLayout(webLayout, attributeIdToAttributeObject, associateNameToAssociateObject);
			propConstants.setAttributeMap(attributeIdToAttributeObject);
			propConstants.setAssociateMap(associateNameToAssociateObject);
		}
		catch (JSONException jsonException)
		{
			// Only the exception message is logged. Every field after the failing one is left
			// unset for this parse.
			log.log("PropertiesConfigData", "setPropertiesConfigDataValues", jsonException.getMessage());
		}

	}

	/**
	 * Takes the name first and the id second, the same order as setDropDown. The bed list passes
	 * equal values for both.
	 */
	private DropDown setByBedDropdown(final String name, final String id)
	{
		DropDown dropDown = new DropDown();
		dropDown.setName(name);
		dropDown.setId(id);
		return dropDown;
	}

	/**
	 * <p>Creates a dropdown entry with the given name, id and enabled state.</p>
	 */
	private DropDown setDropDown(final String name, final String id, final boolean enabled)
	{
		DropDown dropDown = new DropDown();
		dropDown.setName(name);
		dropDown.setId(id);
		dropDown.setEnabled(enabled);
		return dropDown;
	}

	/**
	 * <p>
	 * PropertiesWebLayout for get and set propertiesWebLaayout value.
	 * </p>
	 * 
	 * @param webLayout
	 * 
	 */
	private void setPropertiesWebLayout(final String webLayout)
	{
		propertiesWebLayout = webLayout;
	}

	/**
	 * Returns the web layout, triggering the full load when none is held yet. If a config string
	 * is already cached but carried no layout, this returns null, because the load returns early
	 * without parsing again.
	 */
	public String getPropertiesWebLayout(final Context context)
	{
		this.propertiesContext = context;
		if (propertiesWebLayout == null)
		{
			getPropertiesConfigData(context);
		}
		return propertiesWebLayout;
	}

	/**
	 * Handles only the "getPropertiesConfigData" reference. Unlike the first load, it replaces any
	 * cached string and parses again, using the context stored by getUpdatedConfig. Empty replies
	 * and a missing firm id are ignored.
	 */
	@Override
	public void onHttpResponse(String response, final String reference) throws JSONException, ParseException
	{
		if ("getPropertiesConfigData".equals(reference))
		{
			final ConfigDBHandler dbHandler = new ConfigDBHandler();
			String firmId = defaultConstants.getFirmId();
			if (response != null && !"".equals(response) && firmId != null)
			{
				ContentValues cv = new ContentValues();
				cv.put("config_data", response);
				// A result of 0 means no row was updated, so a new row is inserted for this firm.
				if (dbHandler.updateConfigData(AppConstants.OBJECT_PROPERTIES, Long.parseLong(firmId), cv) == 0)
				{
					dbHandler.setConfigData(AppConstants.OBJECT_PROPERTIES, Long.parseLong(firmId), response);
				}
				setPropertiesConfigData(response);
				setPropertiesConfigDataValues(response, propertiesContext);

			}
		}
	}

	/**
	 * Sends a background POST for fresh config carrying the session key, but only when the
	 * Properties app is implemented. The result is handled later in onHttpResponse.
	 */
	public void getUpdatedConfig(final Context context)
	{
		if (AppConstants.implementedApps.contains("Properties"))
		{
			this.propertiesContext = context;
			String url = URLConstants.BASE_URL + "dao/v6/properties?a=getConfigData";
			ConnectionList list = new ConnectionList();
			list.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.sessionKey));

			final HttpRequest request = new HttpRequest();
			request.setContext(context);
			request.setUrl(url);
			request.setParam(list);
			request.setHttpRequestType(HttpRequestType.POST);
			// This instance receives the reply. The reference name below must match the check in
			// onHttpResponse, or the reply is ignored.
			request.setCallBack(this);
			request.setShowProgress(false);
			request.setCallBackReferenceName("getPropertiesConfigData");

			// Without a connection no request is sent, so no callback arrives and the cached
			// config stays as it is.
			if (AppCommonUtil.isConnectingToInternet(context))
			{
				HTTPHandlerAsync handler = new HTTPHandlerAsync();
				handler.execute(request);
			}
		}

	}
}
