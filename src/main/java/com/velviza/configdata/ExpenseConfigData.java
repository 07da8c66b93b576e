/*
 * Loads, caches and applies the expense-report configuration, which is one JSON string.
 * getExpenseConfigData returns the cached string. Otherwise it reads the string from the local
 * config database by firm id. If the database has nothing, it makes up to three fetches through
 * VelvizaGlobalConfigData and saves a usable result back to the database.
 * setExpenseConfigDataValues parses the string and pushes each section into
 * ExpenseReportConstants, DefaultConstants and AppCommonUtil. getUpdatedConfig posts an
 * asynchronous request, and onHttpResponse stores the reply and applies it the same way. The
 * expenseContext field keeps the last context passed in so that the callback path can use it.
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
import com.velviza.constants.URLConstants;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.expensereport.ExpenseReportConstants;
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
 * This Class holds all the configurable data for the Expense App.
 */
public class ExpenseConfigData implements OnHttpResponse {

	/** Holds the complete expense config data. */
	private String expenseConfigData;
	
	/** The layout of the expense app. */
	private String expenseWebLayout;
	
	/** The expense context. */
	private Context expenseContext;
	
	/**
	 * Supplies the firm id that keys every config row read or written here.
	 * setExpenseConfigDataValues declares a local with the same name from the same
	 * getDefaultConstantsInstance call.
	 */
	DefaultConstants defaultConstants=DefaultConstants.getDefaultConstantsInstance();
	
	/**
	 * Static, so it is shared by all instances. It maps each expenseCategoryId to its raw category
	 * JSON, disabled categories included. A repeated id keeps the last entry.
	 */
	public static Map<String,JSONObject> categoryIdToExpenseCategoryItems;
	
	/**
	 * Each construction replaces the static map, so entries gathered by earlier instances are
	 * lost.
	 */
	ExpenseConfigData() {
		categoryIdToExpenseCategoryItems = new HashMap<String, JSONObject>();
	}

	/**
	 * Gets the expense config data.
	 * 
	 * @return expenseConfigData The expense config data.
	 */
	public String getExpenseConfigData(Context context) {
		// The context is stored even when the cached string is returned, so a later onHttpResponse
		// uses the most recent context.
		expenseContext = context;

		// Null means nothing has loaded yet. A failed load leaves it null, so the next call tries
		// the database and network again.
		if (this.expenseConfigData == null) {
			ConfigDBHandler mConfigDBHandler = new ConfigDBHandler();
			String firmId = defaultConstants.getFirmId();
			String expenseConfig = null;
			
			// Without a firm id both the database read and the write-back are skipped, and only
			// the network fallback runs. A non-numeric firm id makes Long.parseLong throw
			// NumberFormatException.
			if(firmId != null){
				expenseConfig = mConfigDBHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_EXPENSE_REPORT,
						Long.parseLong(firmId), "config_data");
			}

			if (expenseConfig == null) {
				// Retry fetching the config up to three times
				int i = 0;
				// A "Settings Updated" reply is treated like no reply. For example, null on try
				// one, the sentinel on try two and JSON on try three ends the loop with i at 3 and
				// the JSON kept. If appList lacks "Expense Reports", the loop runs three times
				// without calling anything and the config stays null.
				while ((expenseConfig == null || "Settings Updated"
						.equals(expenseConfig)) && i < 3) {
					if (AppConstants.appList
							.contains("Expense Reports")) {
						expenseConfig = VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllExpensesConfigData(context, null, true);
					}
					i++;
				}
				// The sentinel is cleared so that it is neither cached nor parsed as JSON.
				if ("Settings Updated".equals(expenseConfig)) {
					expenseConfig = null;
				}
				// A blank or whitespace-only reply is not saved to the database, but it still
				// reaches the two setters below.
				if (expenseConfig != null
						&& !"".equals(expenseConfig.trim())) {
					if(firmId != null){
						ContentValues configValues = new ContentValues();
						configValues.put("config_data", expenseConfig);
	
						// Acts as an upsert: it first tries to update the existing row, and an
						// update count of zero means no row exists, so a new one is inserted.
						int isConfigUpdated = mConfigDBHandler.updateConfigData(
								AppConstants.OBJECT_EXPENSE_REPORT, Long.parseLong(firmId), configValues);
	
						if (isConfigUpdated == 0)
							mConfigDBHandler.setConfigData(AppConstants.OBJECT_EXPENSE_REPORT, 
									Long.parseLong(firmId), expenseConfig);
					}
				}
			} 
			// Runs even when the config is null. The cached value then stays null, and
			// setExpenseConfigDataValues does nothing for null.
			setExpenseConfigData(expenseConfig);
			setExpenseConfigDataValues(expenseConfig, expenseContext);
		}
		return this.expenseConfigData;
	}

	/**
	 * Sets the expense config data.
	 * 
	 * @param expenseConfigData
	 *            the new expense config data
	 */
	public void setExpenseConfigData(String expenseConfigData) {

		this.expenseConfigData = expenseConfigData;
	}

	/**
	 * The getExpenseWebLayout is used to get layout of expense app.
	 * 
	 * @param context
	 * @return the expense web layout.
	 */
	public String getExpenseWebLayout(Context context) {
		// The layout is only set as a side effect of parsing. If the config is already cached but
		// had an empty webLayout, getExpenseConfigData returns at once and this still returns
		// null.
		expenseContext=context;
		if (expenseWebLayout == null) {
			getExpenseConfigData(context);
		}
		return expenseWebLayout;
	}

	/**
	 * Set the expense web layout.
	 * 
	 * @param expenseWebLayout
	 */
	private void setExpenseWebLayout(String expenseWebLayout) {
		this.expenseWebLayout = expenseWebLayout;
	}

	/**
	 * Gets the configdata values and set to expense report Constants via
	 * Setter methods.
	 * 
	 * @param expenseConfigData
	 *            the expense config data
	 * @param context
	 *            the context
	 */
	public void setExpenseConfigDataValues(String expenseConfigData,
			Context context) {
		// A null config leaves every previously applied constant as it was.
		if (expenseConfigData != null) {
			ExpenseReportConstants mExpenseReportConstants = ExpenseReportConstants
					.getExpenseReportConstantsInstance();
			JSONObject expenseConfigJSON;
			// The raw string goes to the shared common config before parsing, so even a string
			// that fails to parse is stored there.
			VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(
					expenseConfigData);
			AppCommonUtil mAppCommonUtil = new AppCommonUtil(context);
			try {
				// A parse failure, or any exception later in this block, jumps to the catch.
				// Sections already applied stay applied, and the sections after the failure point
				// are skipped.
				expenseConfigJSON = AppCommonUtil
						.getJSONObjectThrowJsonException(expenseConfigData);

				String webLayout = expenseConfigJSON
						.optString("webLayout");
				// An empty webLayout keeps the previous layout. The empty string is still passed
				// to getAttributeMapFromWebLayout further down.
				if(!"".equals(webLayout)){
					setExpenseWebLayout(webLayout);
				}
				
				// Updated the references to My Views and Shared Views List
				List<List<DropDown>> views = VelvizaGlobalConfigData
						.commonConfigData.setViewsAndSharedViews(
								expenseConfigJSON);
				// Index 0 holds my views and index 1 holds shared views, as returned by
				// setViewsAndSharedViews. Null leaves both lists unchanged.
				if (views != null) {
					mExpenseReportConstants.setMyViews(views.get(0));
					mExpenseReportConstants.setSharedViews(views.get(1));
				}
				// optLong yields 0 when versionNumber is absent.
				mExpenseReportConstants
						.setExpenseReportConfigRev(expenseConfigJSON
								.optLong("versionNumber"));
				DefaultConstants defaultConstants = DefaultConstants
						.getDefaultConstantsInstance();

				// Reset the no of Time Updated
				defaultConstants.setNumOfExpenseConfigUpdated(0l);

				// Set Array of View Settings
				JSONArray viewSettings = expenseConfigJSON
						.optJSONArray("viewSettings");
				mExpenseReportConstants.setViewSecuritySettings(viewSettings);

				// Set Array of Conversions
				JSONArray conversions = expenseConfigJSON
						.optJSONArray("conversions");
				mExpenseReportConstants.setConversions(conversions);

				// Map to store the Id Corresponding to the View name.
				Map<String, String> viewSettingMap = new HashMap<String, String>();
				// Maps each view name to its mobileViewId. A repeated name keeps the last id.
				if (viewSettings != null && viewSettings.length() > 0)
					for (int i = 0; i < viewSettings.length(); i++) {
						JSONObject viewObject = viewSettings.optJSONObject(i);
						viewSettingMap.put(
								viewObject.optString("name"),
								viewObject.optString("mobileViewId"));
					}
				// store the Map in the Constants Class
				mExpenseReportConstants.setViewSettingMap(viewSettingMap);

				// Map to store the Mobile view ID and corresponding web layout
				// for that view.
				JSONArray mobileViews = expenseConfigJSON
						.optJSONArray("mobileViews");
				Map<String, String> mobileViewMap = new HashMap<String, String>();

				// Only views whose isEnabled is exactly "Y" map their id to their webLayout. When
				// the array is absent, setMobileViews is not called and the earlier map remains.
				if (mobileViews != null) {
					for (int i = 0; i < mobileViews.length(); i++) {
						JSONObject viewObject = mobileViews.optJSONObject(i);
						if ("Y".equals(viewObject.optString("isEnabled")))
						mobileViewMap.put(viewObject.optString("id"),
								viewObject.optString("webLayout"));
					}
					// store the Map in the Constants Class
					mExpenseReportConstants.setMobileViews(mobileViewMap);
				}

				JSONArray quickLinks = expenseConfigJSON
						.optJSONArray("quickLinks");
				mExpenseReportConstants.setQuickLinks(quickLinks);

				// This list of home view keys is fixed and does not depend on the config.
				List<String> expenseHomeViews = new ArrayList<String>();
				expenseHomeViews.add("SHOW ALL");
				expenseHomeViews.add("MY_CREDIT_CARDS");
				expenseHomeViews.add("MY CREDIT CARDS");
				expenseHomeViews.add("EXPENSE LOG");
				expenseHomeViews.add("MY EMPLOYEES EXPENSE REPORTS");
				expenseHomeViews.add("TO FOLLOW UP");
				expenseHomeViews.add("BY STATUS");
				expenseHomeViews.add("BY TAG");
				expenseHomeViews.add("MY VIEWS");
				expenseHomeViews.add("SHARED VIEWS");

				mExpenseReportConstants.setExpenseHomeViews(expenseHomeViews);
				// The value is trimmed, so surrounding spaces from the server do not affect
				// comparisons.
				mExpenseReportConstants
						.setDefaultHomePage(expenseConfigJSON.optString(
								"defaultHomePage").trim());
				mExpenseReportConstants.setDefaultMenuId(expenseConfigJSON
						.optString("defaultMenuId"));
				// Approval counts as enabled ("Y") when the key is absent.
				mExpenseReportConstants.setIsApprovalEnabled(expenseConfigJSON
						.optString("isApprovalFlowEnabled",
								"Y"));

				// Set Expense Status
				JSONArray expenseReportStatuses = expenseConfigJSON
						.optJSONArray("expenseReportStatuses");

				// Every status goes into the full list, and "Y" ones also go into the enabled
				// list. Both lists hold the same DropDown objects, so a flag set after adding is
				// seen in both.
				if (expenseReportStatuses != null) {
					int length = expenseReportStatuses.length();
					List<DropDown> expenseStatusListAll = new ArrayList<DropDown>();
					List<DropDown> expenseStatusListEnabled = new ArrayList<DropDown>();
					for (int i = 0; i < length; i++) {
						JSONObject expenseStatusObject = expenseReportStatuses
								.optJSONObject(i);
						DropDown dropDown = new DropDown();
						String isEnabled = expenseStatusObject
								.optString("isEnabled");
						dropDown.setId(expenseStatusObject
								.optString("expenseReportStatusId"));
						dropDown.setName(expenseStatusObject
								.optString("expenseReportStatusName"));
						dropDown.setTypeCode(expenseStatusObject
								.optString("expenseReportStatusCode"));
						expenseStatusListAll.add(dropDown);
						if ("Y".equals(isEnabled)) {
							dropDown.setEnabled(true);
							expenseStatusListEnabled.add(dropDown);
						} else {
							dropDown.setEnabled(false);
						}
					}
					mExpenseReportConstants
							.setExpenseReportStatusesList(expenseStatusListAll);
					mExpenseReportConstants
							.setExpenseReportStatusesListEnabled(expenseStatusListEnabled);
				}
				// Set Labels
				JSONArray labels = expenseConfigJSON
						.optJSONArray("labels");
				if (labels != null) {
					mExpenseReportConstants.setLabelsList(AppUtil
							.getTagList(labels));
				}

				// Set the Privilege information.
				mAppCommonUtil.setPrivilageSettings(expenseConfigJSON
						.optJSONArray("privilegeSettings"),
						AppConstants.OBJECT_EXPENSE_REPORT);

				// Set Expense Categories;
				JSONArray category = expenseConfigJSON
						.optJSONArray("expenseCategories");
				if (category != null) {
					List<DropDown> expenseCategoryListEnabled = new ArrayList<DropDown>();
					for (int i = 0; i < category.length(); i++) {
						// getJSONObject throws JSONException for a non-object entry, which ends
						// parsing of this and all later sections.
						JSONObject categoryItem = category.getJSONObject(i);
						String isEnabled = categoryItem
								.optString("isEnabled");

						JSONArray items = categoryItem
								.optJSONArray("expenseCategoryItems");
						DropDown expCategory = new DropDown();

						expCategory.setId(categoryItem
								.optString("expenseCategoryId"));

						// Only "&lt;" is unescaped in category names; address type names below
						// also unescape "&gt;".
						expCategory
								.setName(categoryItem.optString(
										"expenseCategoryName")
										.replaceAll("&lt;",
												"<"));

						expCategory.setEnabled("Y"
								.equals(isEnabled));

						// Generic DropDown fields carry category data here: type holds
						// trackingMode, typeCode holds quantityTrackingName, subject holds
						// quantityRate, dependentId holds currencyCode and customMessage holds
						// isAttendeeTrackingEnabled.
						expCategory
								.setType(categoryItem
										.optString("trackingMode"));
						expCategory.setExpenseCategoryItems((items));
						expCategory
								.setTypeCode(categoryItem
										.optString("quantityTrackingName"));
						expCategory.setSubject(categoryItem
								.optString("quantityRate"));

						expCategory.setDependentId(categoryItem
								.optString("currencyCode"));

						expCategory
								.setCustomMessage(categoryItem
										.optString("isAttendeeTrackingEnabled"));
						// Every category is recorded in the static map, enabled or not. Only
						// enabled ones reach the list set below.
						categoryIdToExpenseCategoryItems.put(categoryItem
										.optString("expenseCategoryId"), categoryItem);

						if ("Y".equals(isEnabled)) {
							expenseCategoryListEnabled.add(expCategory);
						}
					}
					mExpenseReportConstants
							.setCategoriesEnabled(expenseCategoryListEnabled);
				}

				// Set Conversion Type
				String objectConversionView = expenseConfigJSON
						.optString("objectConversionView");
				boolean isCustomConversion = false;
				// A missing objectConversionView defaults to "Custom Conversion" for both the
				// stored type and the flag check.
				if (objectConversionView.equals("")) {
					mExpenseReportConstants
							.setConversionType("Custom Conversion");
					objectConversionView = "Custom Conversion";
				} else {
					mExpenseReportConstants
							.setConversionType(objectConversionView);
				}
				// Both spellings count as custom. "CustomConversion" is stored as is and yields
				// true, an absent value yields true through the default, and any other value
				// yields false.
				isCustomConversion = "CustomConversion"
						.equals(objectConversionView)
						|| "Custom Conversion"
								.equals(objectConversionView);

				mAppCommonUtil
						.setCustomConversionDetails(expenseConfigJSON
								.optJSONArray("conversions"),
								AppConstants.OBJECT_EXPENSE_REPORT,
								isCustomConversion);

				// Set EnabledAttendance Types

				JSONArray attendeeTypes = expenseConfigJSON
						.optJSONArray("attendeeTypes");
				if (attendeeTypes != null) {
					List<DropDown> attendeeTypesListEnabled = new ArrayList<DropDown>();
					for (int i = 0; i < attendeeTypes.length(); i++) {
						JSONObject attendeeType = attendeeTypes
								.getJSONObject(i);
						String isEnabled = attendeeType
								.optString("isEnabled");
						DropDown dropDown = new DropDown();
						dropDown.setId(attendeeType
								.optString("attendeeTypeId"));
						dropDown.setName(attendeeType
								.optString("name"));

						// Disabled attendee types are dropped entirely rather than kept with a
						// flag.
						if ("Y".equals(isEnabled)) {
							attendeeTypesListEnabled.add(dropDown);

						}
					}
					mExpenseReportConstants
							.setAttendeeTypeListEnabled(attendeeTypesListEnabled);
				}

				// Set Number Generator

				JSONObject autoGenerator = expenseConfigJSON
						.optJSONObject("numberGenerator");

				// isAutoGenerate is stored as the raw string, which is empty when the key is
				// missing. Without numberGenerator the old setting stays.
				if (autoGenerator != null) {
					String autoGenerate = autoGenerator
							.optString("isAutoGenerate");
					mExpenseReportConstants.setAutoGenerate(autoGenerate);
				}

				// Set Collaboration Settings;
				JSONArray collaborationSettings = expenseConfigJSON
						.optJSONArray("collaborationSettings");

				// The list and the LinkedHashMap (code to name, in server order) keep only enabled
				// entries. The raw array and the privilege check receive every entry.
				if (collaborationSettings != null) {
					List<String> collaborationOptions = new ArrayList<String>();
					Map<String, String> collaborationOptionsMap = new LinkedHashMap<String, String>();
					for (int i = 0; i < collaborationSettings.length(); i++) {
						JSONObject collaborationCategory = collaborationSettings
								.optJSONObject(i);
						
						if ("Y".equals(collaborationCategory
								.optString("isEnabled"))) {
							collaborationOptions
									.add(collaborationCategory
											.optString("name"));
							collaborationOptionsMap
							.put(collaborationCategory
									.optString("code"),
									collaborationCategory
											.optString("name"));

						}
					}
					mExpenseReportConstants
							.setCollaborationOptions(collaborationOptions);
					mExpenseReportConstants
							.setCollaborationOptionsMap(collaborationOptionsMap);
				 mExpenseReportConstants.setCollaborationArray(collaborationSettings);


				mExpenseReportConstants
						.setPrivilegeInfo(mAppCommonUtil
								.checkEmailAndCallPrivillege(collaborationSettings));
				}
				

				// Set Email templates

				JSONArray emailTemplates = expenseConfigJSON
						.optJSONArray("emailTemplates");
				if (emailTemplates != null) {
					mExpenseReportConstants.setEmailTemplates(AppUtil
							.getEmailTemplateList(emailTemplates));

				}
				// Set address
				JSONArray addressTypes = expenseConfigJSON
						.optJSONArray("addressTypes");
				// Address type names unescape both "&lt;" and "&gt;". The enabled list is also
				// written to DefaultConstants, outside the expense constants.
				if (addressTypes != null) {

					List<DropDown> addressTypesListEnabled = new ArrayList<DropDown>();
					List<DropDown> addressTypesList = new ArrayList<DropDown>();
					for (int i = 0; i < addressTypes.length(); i++) {
						JSONObject addressType = addressTypes
								.getJSONObject(i);
						String isEnabled = addressType
								.optString("isEnabled");
						
						String name = addressType
								.optString("name");
						name = name.replaceAll("&lt;",
								"<");
						name = name.replaceAll("&gt;",
								">");
						DropDown addressTypeDropDown = new DropDown();
						addressTypeDropDown.setName(name);

						addressTypeDropDown.setTypeCode(addressType
								.optString("code"));
						addressTypesList
								.add(addressTypeDropDown);
						if ("Y".equals(isEnabled)) {
							addressTypesListEnabled
									.add(addressTypeDropDown);

						}
					}
					defaultConstants.setAddressTypeList(addressTypesListEnabled);

					mExpenseReportConstants
							.setAddressTypeEnabled(addressTypesListEnabled);
					mExpenseReportConstants.setAddressTypeList(addressTypesList);
				}
				// Set Currency Conversions List

				JSONArray currencyConversions = expenseConfigJSON
						.optJSONArray("currencyConversions");
				// In each entry, dependentId holds the conversion id, while id and name both hold
				// toCurrencyCode. The rate stays a string.
				if (currencyConversions != null) {
					int length = currencyConversions.length();
					List<DropDown> currencyConversionList = new ArrayList<DropDown>();

					for (int i = 0; i < length; i++) {
						JSONObject currencyConversion = currencyConversions
								.optJSONObject(i);
						DropDown currencyConversionDropDown = new DropDown();
						currencyConversionDropDown
								.setDependentId(currencyConversion
										.optString("id"));
						currencyConversionDropDown
								.setId(currencyConversion
										.optString("toCurrencyCode"));
						currencyConversionDropDown
								.setName(currencyConversion
										.optString("toCurrencyCode"));
						currencyConversionDropDown
								.setConversionRate(currencyConversion
										.optString("conversionRate"));

						currencyConversionList.add(currencyConversionDropDown);
					}

					mExpenseReportConstants
							.setCurrencyConversionsList(currencyConversionList);
				}
				// Set Is Multi currency

				mExpenseReportConstants
						.setIsMultiCurrency(expenseConfigJSON
								.optString("isMultiCurrency"));

				// Set Currencies List

				JSONArray currencies = expenseConfigJSON
						.optJSONArray("currencies");
				if (currencies != null) {
					// Each entry is taken with optString, so non-string values arrive in their
					// string form.
					List<String> currencyConversionList = new ArrayList<String>();
					for (int i = 0; i < currencies.length(); i++) {

						String currencyName = currencies.optString(i);
						currencyConversionList.add(currencyName);
					}
					mExpenseReportConstants
							.setCurrencies(currencyConversionList);
				}

				// setting the Configurable IsTag Enabled i.e hash enable.
				mExpenseReportConstants
						.setHashTagEnable(expenseConfigJSON.optString(
								"isATagEnabled", "Y"));
				mExpenseReportConstants
						.setManagerName(expenseConfigJSON
								.optString("managerName"));

				mExpenseReportConstants
						.setDepartmentName(expenseConfigJSON
								.optString("departmentName"));

				mExpenseReportConstants
						.setDepartmentId(expenseConfigJSON
								.optString("departmentId"));

				String appName = expenseConfigJSON.optString(
						"appName", "Expense Reports");
				mExpenseReportConstants.setAppName(appName);
				// The fallback is built from the literal, not from appName. Index 14 of "Expense
				// Reports" is 's', so the default becomes substring(0, 14), which is "Expense
				// Report".
				mExpenseReportConstants
						.setSingularAppName(expenseConfigJSON
								.optString(
										"fieldNameSingular",
										("Expense Reports"
												.charAt(14) == 's') ? "Expense Reports"
												.substring(0, 14) : "Expense Reports"));
				// When absent, the plural name falls back to appName, which itself defaults to
				// "Expense Reports".
				mExpenseReportConstants.setPluralAppName(expenseConfigJSON
						.optString("fieldNamePlural", appName));

				// set the array of Departments
				JSONArray departments = expenseConfigJSON
						.optJSONArray("departments");
				// Only enabled departments are kept. Department names unescape "&lt;" only.
				if (departments != null) {

					List<DropDown> departmentsList = new ArrayList<DropDown>();
					for (int i = 0; i < departments.length(); i++) {
						JSONObject department = departments.getJSONObject(i);
						String isEnabled = department
								.optString("isEnabled");
						DropDown departmentDropDown = new DropDown();

						departmentDropDown
								.setId(department
										.optString("departmentId"));
						departmentDropDown
								.setName(department
										.optString("departmentName")
										.replaceAll(
												"&lt;",
												"<"));
						departmentDropDown.setEnabled("Y"
								.equals(isEnabled));
						if ("Y".equals(isEnabled)) {
							departmentsList.add(departmentDropDown);
						}
					}
					mExpenseReportConstants
							.setDepartmentsEnabledList(departmentsList);
				}

				// Get All the Attributes and Associates available from the
				// WebLayout.
				HashMap<String, JSONObject> attributeMap = new HashMap<String, JSONObject>();
				HashMap<String, JSONObject> associateMap = new HashMap<String, JSONObject>();
				// Fills both maps in place from the layout string read above, even when that
				// string is empty. The maps are then stored as new objects, replacing the earlier
				// ones.
				mAppCommonUtil.getAttributeMapFromWebLayout(webLayout,
						attributeMap, associateMap);

				mExpenseReportConstants.setAttributeMap(attributeMap);
				mExpenseReportConstants.setAssociateMap(associateMap);
				
				mExpenseReportConstants
				.setDefault360Object(expenseConfigJSON
						.optString("default360ObjectId"));
				
				JSONArray app360Objects = expenseConfigJSON
						.optJSONArray("app360Objects");
				
				// A missing or empty array leaves the previous 360 objects untouched. An entry
				// without isEnabled counts as enabled through the "Y" default.
				if(app360Objects != null && app360Objects.length() > 0){
					List<DropDown> app360ObjectsList = new ArrayList<DropDown>();

					for (int i = 0; i < app360Objects.length(); i++) {
						JSONObject app360Object = app360Objects.optJSONObject(i);
						JSONArray attrs = app360Object.optJSONArray("attributes");
						DropDown departmentDropDown = new DropDown();
						departmentDropDown
						.setId(app360Object
								.optString("objectId"));
						departmentDropDown
						.setName(app360Object
								.optString("objectName"));
						departmentDropDown.setAttribute(attrs);
						departmentDropDown.setObjectArray(app360Object.optJSONArray("attendeeReminders"));
						if ("Y".equals(app360Object
								.optString("isEnabled","Y"))){
							app360ObjectsList.add(departmentDropDown);
						}

					}
					mExpenseReportConstants.set360Objects(app360ObjectsList);
				}
			} catch (Exception JSONException) {
				Log.d("ExpenseConfigData",
						"setExpenseConfigDataValues" + JSONException.getMessage());
			}
		}
	}

	/**
	 * Refreshes the config in the background. Nothing is sent when Expense Reports is not
	 * implemented or the device is offline, and no error is reported in either case. The reference
	 * name routes the reply to the matching branch of onHttpResponse.
	 */
	public void getUpdatedConfig(Context context) {
		if (AppConstants.implementedApps.contains("Expense Reports")) {
			this.expenseContext = context;
			String url = URLConstants.BASE_URL
					+ "dao/v6/expensereports?a=getConfigData";
			ConnectionList mConnectionList = new ConnectionList();
			mConnectionList.add(new VelvizaNameValuePair("sessionKey",
					VelvizaGlobalConfigData.sessionKey));

			HttpRequest request = new HttpRequest();
			request.setContext(context);
			request.setUrl(url);
			request.setParam(mConnectionList);
			request.setHttpRequestType(HttpRequestType.POST);
			request.setCallBack(this);
			request.setShowProgress(false);
			request.setCallBackReferenceName("getExpenseConfigData");
			if (AppCommonUtil.isConnectingToInternet(context)) {
				new HTTPHandlerAsync().execute(request);
			}
		}
	}

	@Override
	public void onHttpResponse(String response, String callBackReferenceName)
			throws JSONException, ParseException {
		// Replies with any other reference name are ignored.
		if ("getExpenseConfigData".equals(callBackReferenceName)) {
			ConfigDBHandler mConfigDBHandler = new ConfigDBHandler();
			String firmId = defaultConstants.getFirmId();
			// A null or empty reply, or a missing firm id, stores nothing and leaves the in-memory
			// config unchanged.
			if (response != null && !"".equals(response) && firmId != null) {
				ContentValues configValues = new ContentValues();
				configValues.put("config_data", response);
				
				// Uses the same update-then-insert order as the load path, so at most one row per
				// firm is kept current.
				int isConfigUpdated = mConfigDBHandler.updateConfigData(
						AppConstants.OBJECT_EXPENSE_REPORT, Long.parseLong(firmId), configValues);
				
				if (isConfigUpdated == 0)
					mConfigDBHandler.setConfigData(
							AppConstants.OBJECT_EXPENSE_REPORT,
							Long.parseLong(firmId), response);
				// Unlike the load loop, this path makes no "Settings Updated" check. The reply is
				// cached and applied as received.
				expenseConfigData = response;
				// expenseContext is whichever context was stored last by getUpdatedConfig or by
				// one of the getters.
				setExpenseConfigDataValues(response, expenseContext);
			}
		}

	}
}
