/*
 * Loads the estimates configuration as a JSON string and spreads its contents over the
 * EstimateConstants and DefaultConstants singletons and two static lookup maps.
 * getEstimateConfigData is the main entry. It returns the cached string if there is one. Otherwise
 * it reads the row for the current firm from ConfigDBHandler, falls back to up to three server
 * fetches, writes any result back to the database (update first, insert if no row changed), and
 * then calls setEstimateConfigDataValues to parse it. getUpdatedConfig sends an asynchronous POST
 * with this object as callback; onHttpResponse saves and reparses the reply, then asks for the
 * item config, whose reply fills the item attribute map.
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
import com.velviza.estimate.EstimateConstants;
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
 * This class is accessed for all estimate configurations. This class sets the
 * configurations to the EstimateConstant.
 * 
 * @see com.velviza.apptivobase.data.DefaultConstants#getDefaultConstantsInstance()
 * @see EstimateConstants#getEstimateConstantsInstance()
 * @see AppCommonUtil
 */
public class EstimateConfigData implements OnHttpResponse {

	/**
	 * Cached raw configuration JSON; null means nothing has been loaded yet, and
	 * getEstimateConfigData only reads the database or server while it is null.
	 */
	private String estimateConfigData;
	/**
	 * Filled only by setEstimateConfigDataValues from the "webLayout" key, so it stays null until
	 * a configuration has been parsed.
	 */
	private String estimateWebLayout;
	/**
	 * Singleton that supplies the firm id and the current user's data (super-user flag, privilege
	 * list, currency code) used by the parsing and privilege checks below.
	 */
	private DefaultConstants defaultConstants;
	/**
	 * Static and shared by every instance: maps each single-rate and multi-rate tax id to its raw
	 * JSON object. The constructor replaces it with an empty map, so creating a new
	 * EstimateConfigData clears what other code reads until the next parse.
	 */
	public static Map<String, JSONObject> taxesIdToTaxesRateObject;
	/**
	 * Context from the most recent getEstimateConfigData, getEstimateWebLayout or getUpdatedConfig
	 * call; onHttpResponse parses with it, so one of those must have run first.
	 */
	private Context estimateContext;
	/**
	 * Static map from paymentTermId to the raw payment term object, holding disabled terms as well
	 * as enabled ones; like the tax map, it is reset by the constructor.
	 */
	public static Map<String, JSONObject> paymentTermIdToValue;

	/**
	 * Initialize EstimateConfigData class object and default constants
	 */
	public EstimateConfigData() {
		// The same singleton is fetched again at the start of each parse, so both places point at
		// the current instance.
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		taxesIdToTaxesRateObject = new HashMap<String, JSONObject>();
		paymentTermIdToValue = new HashMap<String, JSONObject>();
	}

	/**
	 * This is a getter method for returning the Estimate configuration data.
	 * 
	 * @param appContext
	 * @return estimateConfigData - estimate Config Data
	 */
	public String getEstimateConfigData(Context appContext) {
		// Stored so that the parse below and any later HTTP callback use the caller's context.
		this.estimateContext = appContext;
		// Once a string is cached, no database or server access happens again until the field is
		// reset through setEstimateConfigData(null).
		if (estimateConfigData == null) {
			String configData = null;
			ConfigDBHandler configDBHandler = new ConfigDBHandler();
			String firmIdString = defaultConstants.getFirmId();
			// Without a firm id the database read is skipped, and any data fetched from the server
			// is parsed but never saved.
			if (firmIdString != null) {
				// Long.parseLong throws NumberFormatException if the firm id string is not a plain
				// number, and this method does not catch it.
				configData = configDBHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_ESTIMATES,
						Long.parseLong(firmIdString), "config_data");
			}

			// The server is only asked when the database returned no row for this firm.
			if (configData == null) {
				int numOfConfigUpdate = 0;
				// At most three attempts are made. A reply of "Settings Updated" counts as
				// no data and is fetched again, and the server is only asked when the Estimates
				// app is in implementedApps.
				while ((configData == null || "Settings Updated".equals(configData)) && numOfConfigUpdate < 3) {
					// If "Estimates" is not in implementedApps, the loop still counts to three
					// without making any call, and configData stays null.
					if (AppConstants.implementedApps.contains("Estimates")) {
						configData = VelvizaGlobalConfigData.velvizaGlobalConfigData
								.getAllEstimatesConfigData(appContext, null, true);
					}
					// Counted on every pass, whether or not a fetch was made, so the loop always
					// ends after three passes.
					numOfConfigUpdate = numOfConfigUpdate + 1;
				}
				// A reply still holding the "Settings Updated" marker counts as no config.
				if ("Settings Updated".equals(configData)) {
					configData = null;
				}
				// An empty string is not saved, but it is non-null, so it still reaches the parse
				// below and is cached.
				if (configData != null && !"".equals(configData)) {
					if (firmIdString != null) {

						// Only the config_data column is written; the object id and numeric firm
						// id select the row.
						ContentValues config = new ContentValues();
						config.put("config_data", configData);
						// updateConfigData returns the number of rows changed. For example, a
						// first login has no row, so result is 0 and setConfigData inserts a new
						// one; later refreshes update the existing row.
						int result = configDBHandler.updateConfigData(AppConstants.OBJECT_ESTIMATES,
								Long.parseLong(firmIdString), config);

						if (result == 0) {
							configDBHandler.setConfigData(AppConstants.OBJECT_ESTIMATES,
									Long.parseLong(firmIdString), configData);
						}
					}

				}
			}
			// When nothing was found, the field stays null and the next call tries the database
			// and server again.
			if (configData != null) {
				// The string is cached before parsing, so if parsing fails with a JSONException it
				// is still cached and later calls return it without reparsing.
				setEstimateConfigData(configData);
				setEstimateConfigDataValues(configData, estimateContext);
			}
		}

		// Returns null if neither the database nor the server gave any data.
		return estimateConfigData;
	}

	/**
	 * Only stores the string; it does not parse it. Setting null makes the next
	 * getEstimateConfigData load it again.
	 */
	public void setEstimateConfigData(String estimateConfigData) {
		this.estimateConfigData = estimateConfigData;
	}

	/**
	 * This is a getter method for returning the Estimate weblayout in string
	 * format.
	 * 
	 * @param appContext
	 * @return estimateWebLayout - Estimate weblayout string
	 */
	public String getEstimateWebLayout(Context appContext) {
		this.estimateContext = appContext;
		// A load is triggered only when nothing has been parsed. If the configuration is already
		// cached but had no "webLayout" key, getEstimateConfigData returns early and this still
		// returns null.
		if (estimateWebLayout == null) {
			getEstimateConfigData(appContext);
		}
		return estimateWebLayout;
	}

	/**
	 * This is a setter method for setting the Estimate weblayout in string
	 * format.
	 * 
	 * @param estimateWebLayout
	 */
	private void setEstimateWebLayout(String estimateWebLayout) {
		// Private so that only the parse can set the layout.
		this.estimateWebLayout = estimateWebLayout;
	}

	/**
	 * This method parses the Estimate configuration.
	 * 
	 * @param estimateConfigData
	 * @param appContext
	 */
	public void setEstimateConfigDataValues(String estimateConfigData, Context appContext) {

		// All parsed values go into this shared singleton, so each parse overwrites what screens
		// read from it.
		EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
		// The common config holder is created lazily before the raw string is handed to it.
		if (VelvizaGlobalConfigData.commonConfigData == null) {
			VelvizaGlobalConfigData.setCommonConfigDataInstance();
		}
		// The raw string is given to commonConfigData before parsing here, because
		// setViewsAndSharedViews, checkPrivilege and getSortRangeDropDownList are called on it
		// further down.
		VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(estimateConfigData);
		// Used below for conversion details, collaboration privileges, privilege settings and
		// attribute maps from the web layout.
		AppCommonUtil appCommonUtil = new AppCommonUtil(appContext);
		JSONObject estimateData;
		try {
			// Any JSONException from here to the end jumps to the catch block. Every value set
			// before the failing step keeps its new value, and every value after it keeps its old
			// one.
			estimateData = AppCommonUtil.getJSONObjectThrowJsonException(estimateConfigData);
			// A missing key gives null, not an empty string.
			String webLayout = estimateData.has("webLayout") ? estimateData.getString("webLayout") : null;
			// Only an empty string is skipped. With an empty string the previous layout is kept,
			// while null (missing key) is stored and clears it.
			if (!"".equals(webLayout))
				// Setting Weblayout
				setEstimateWebLayout(webLayout);

			
			// Root name used as the fallback for the app names below.
			String estimateRootjsonNode = "Estimates";

			// Setting AppName
			String appName = estimateData.optString("appName", estimateRootjsonNode);
			// With no "appName" key this is "Estimates".
			estimateConstants.setAppName(appName);

			// Setting Singular AppName
			String singularAppName = estimateData.optString("fieldNameSingular",
					estimateRootjsonNode.charAt(estimateRootjsonNode.length() - 1) == 's' ? estimateRootjsonNode
							.substring(0, estimateRootjsonNode.length() - 1) : estimateRootjsonNode);
			// If "fieldNameSingular" is missing, the fallback drops a trailing 's' from
			// "Estimates", giving "Estimate". This value is also used later for the create-option
			// labels.
			estimateConstants.setSingularAppName(singularAppName);

			// Setting Plural AppName
			String pluralAppName = estimateData.optString("fieldNamePlural", appName);
			// The plural fallback is the resolved appName, not the root name, so a custom appName
			// carries over.
			estimateConstants.setPluralAppName(pluralAppName);
			
			/******* Setting my views and shared views ***************/
			List<List<DropDown>> finalList = VelvizaGlobalConfigData.commonConfigData
					.setViewsAndSharedViews(estimateData);
			// Index 0 holds my views and index 1 holds shared views. A null result leaves both
			// lists as they were from any earlier parse.
			if (finalList != null) {
				estimateConstants.setMyViews(finalList.get(0));
				estimateConstants.setSharedViews(finalList.get(1));
			}

			
			// optLong gives 0 when "versionNumber" is absent.
			estimateConstants.setEstimateConfigRev(estimateData.optLong("versionNumber"));
			defaultConstants = DefaultConstants.getDefaultConstantsInstance();
			// The counter on DefaultConstants is reset to 0 each time the parse gets this far,
			// even if a later step fails.
			defaultConstants.setNumOfEstimateConfigUpdated(0);
			/**** Set the Mobile Views ******/
			JSONArray estimateMobileView = estimateData.optJSONArray("mobileViews");
			// Enabled mobile view id to its web layout name. It is set on the constants only when
			// "mobileViews" is present.
			Map<String, String> viewsToWebLayout = new HashMap<String, String>();
			// Filled from viewSettings as setting name to mobileViewId, and always set, even when
			// empty.
			Map<String, String> webLayoutToView = new HashMap<String, String>();

			if (estimateMobileView != null) {
				for (int i = 0; i < estimateMobileView.length(); i++) {
					JSONObject viewData = estimateMobileView.optJSONObject(i);
					// Only views whose isEnabled is exactly "Y" are kept; a later entry with the
					// same id replaces an earlier one.
					if ("Y".equals(viewData.optString("isEnabled"))) {
						viewsToWebLayout.put(viewData.optString("id"),
								viewData.optString("webLayout"));
					}
				}
				estimateConstants.setMobileViews(viewsToWebLayout);
			}
			/**
			 * Sets the View setting in EstimateConstants class
			 */
			JSONArray settings = estimateData.optJSONArray("viewSettings");
			// Stored as given, including null when "viewSettings" is missing.
			estimateConstants.setViewSecuritySettings(settings);
			if (settings != null) {
				for (int i = 0; i < settings.length(); i++) {
					JSONObject data = settings.optJSONObject(i);
					// Every setting is mapped, enabled or not; for duplicate names the last entry
					// wins.
					webLayoutToView.put(data.optString("name"), data.optString("mobileViewId"));
				}
			}
			estimateConstants.setViewSettingMap(webLayoutToView);
			/**
			 * Sets the Quick Links in EstimateConstants class
			 */
			JSONArray quickLinks = estimateData.optJSONArray("quickLinks");
			estimateConstants.setQuickLinks(quickLinks);
			
			/**
			 * Sets the Custom Views in EstimateConstants class
			 */
			List<DropDown> customViews = new ArrayList<DropDown>();
			// The null check in the loop condition lets a missing "viewSettings" produce an empty
			// list. getJSONObject throws for a non-object element, which ends the whole parse.
			for (int i = 0; settings != null && i < settings.length(); i++) {
				JSONObject data = settings.getJSONObject(i);
				String isCustom=data.optString("isCustomView");
				if(isCustom!=null && "Y".equals(isCustom)){
					String privillageCode=data.optString("privilegeCode");
					String isEnabled=data.optString("isEnabled");
					// An entry becomes a custom view only when isCustomView and isEnabled are both
					// "Y" and the common config's privilege check passes for its privilegeCode.
					if("Y".equals(isEnabled)&& VelvizaGlobalConfigData.commonConfigData.checkPrivilege(privillageCode)){
						DropDown dropDown = new DropDown();
						dropDown.setId(data.optString("code"));
						dropDown.setName(data.optString("name"));
						customViews.add(dropDown);
					}
				}
				
			}
			estimateConstants.setCustomViews(customViews);

			/*** Setting View code **/
			List<String> viewCodes = new ArrayList<String>();
			// The home view codes are a fixed list in this order and do not depend on the
			// configuration.
			viewCodes.add("SHOW_ALL");
			viewCodes.add("REMINDERS");
			viewCodes.add("BY_STATUS");
			viewCodes.add("BY_TAG");
			viewCodes.add("MY_VIEWS");
			viewCodes.add("SHARED_VIEWS");
			viewCodes.add("UNRESPONDED_ESTIMATES");
			viewCodes.add("PENDING_APPROVAL");
			viewCodes.add("MY EMPLOYEES ESTIMATES");
			
			estimateConstants.setEstimateHomeViews(viewCodes);
			// Approval flow counts as enabled ("Y") when the key is absent.
			String isApprovalEnabled = estimateData.optString("isApprovalFlowEnabled", "Y");
			estimateConstants.setIsApprovalEnabled(isApprovalEnabled);
			/****** Setting the estimate Status list ******/
			String value = null;
			// The status lists are replaced only when "statusList" is present; otherwise the
			// previous lists stay.
			JSONArray data = estimateData.optJSONArray("statusList");
			if (data != null) {
				int i = 0;
				JSONObject jsData;
				DropDown dropDown;
				int len = data.length();
				List<DropDown> enabledDropDown = new ArrayList<DropDown>();
				List<DropDown> allDropDown = new ArrayList<DropDown>();
				while (i < len) {
					jsData = data.optJSONObject(i);
					dropDown = new DropDown();
					value = jsData.optString("isEnabled");
					// This id is always overwritten by the switch below, so the server id never
					// survives into the DropDown.
					dropDown.setId(jsData.optString("id"));
					dropDown.setName(jsData.optString("name"));
					dropDown.setTypeCode(jsData.optString("code"));
					// Map server status ids to local status ids
					switch (jsData.optString("id")) {
					case "10000":
						dropDown.setId("1");
						break;
					case "10001":
						dropDown.setId("2");
						break;
					case "10002":
						dropDown.setId("3");
						break;
					case "10003":
						dropDown.setId("4");
						break;
					case "10004":
						dropDown.setId("5");
						break;
					case "10005":
						dropDown.setId("6");
						break;
					case "10006":
						dropDown.setId("7");
						break;
					default:
						dropDown.setId("-1");
						break;
					}
					// The code takes priority over the id mapping. For example, id "10002" becomes
					// "3", but if its code is "ARCHIVED" it ends as "8". An id outside 10000 to
					// 10006 with no such code ends as "-1".
					if ("ARCHIVED".equals(jsData.optString("code"))) {
						dropDown.setId("8");
					} else if ("COMPLETED".equals(jsData.optString("code"))) {
						dropDown.setId("9");
					}
					// Enabled and disabled statuses share the same DropDown objects, so the
					// enabled list is a subset of the all list that keeps server order.
					if ("Y".equals(value)) {
						dropDown.setEnabled(true);
						enabledDropDown.add(dropDown);
					} else {
						dropDown.setEnabled(false);
					}
					
					allDropDown.add(dropDown);
					i++;
				}
				estimateConstants.setEstimateStatusesList(allDropDown);
				estimateConstants.setEstimateStatusesListEnabled(enabledDropDown);
			}

			// Tags count as off ("N") when the key is absent.
			estimateConstants
					.setHashTagEnable(estimateData.optString("isATagEnabled", "N"));

			JSONObject autoGenerate = estimateData.optJSONObject("numberGenerator");
			// The auto-generate flag is only updated when "numberGenerator" is present.
			if (autoGenerate != null) {
				estimateConstants.setAutoGenerate(autoGenerate.optString("isAutoGenerate"));
			}

			String conversionView = estimateData.optString("objectConversionView");
			boolean isCustom = false;
			// A missing or empty "objectConversionView" is treated as "Custom Conversion" and
			// stored as that conversion type.
			if (conversionView.equals("")) {
				estimateConstants.setConversionType("Custom Conversion");
				conversionView = "Custom Conversion";
			} else {
				estimateConstants.setConversionType(conversionView);
			}

			/* To set up conversion option for particular estimate view */
			if (("CustomConversion".equals(conversionView))
					|| ("Custom Conversion".equals(conversionView))) {
				isCustom = true;
			}
			// Both spellings, "CustomConversion" and "Custom Conversion", take the custom path,
			// including the default chosen above for a missing value.
			JSONArray conversionSettings = estimateData.optJSONArray("conversions");

			// In custom mode the conversion details are handed to AppCommonUtil, and the four
			// fixed conversion flags are all turned off.
			if (isCustom) {
				appCommonUtil.setCustomConversionDetails(conversionSettings, AppConstants.OBJECT_ESTIMATES, isCustom);
				estimateConstants.setInvoiceConvert(false);
				estimateConstants.setWorkOrderConvert(false);
				estimateConstants.setOrderConvert(false);
				estimateConstants.setProjectConvert(false);
			} else if (conversionSettings != null) {

				// In non-custom mode, only the INVOICE, WORK_ORDER, ORDER and PROJECT codes are
				// looked at. Flags are not reset first, so a code missing from the array keeps its
				// value from an earlier parse or its default.
				int j = 0;
				JSONObject conversionObject;
				String codeName;
				String status;
				String privilageCode;
				boolean currentUserisSuperUser;
				while (j < conversionSettings.length()) {
					conversionObject = conversionSettings.optJSONObject(j);
					codeName = conversionObject.optString("code");
					status = conversionObject.optString("isEnabled");
					privilageCode = conversionObject.optString("privilegeCode");
					if ("Y".equals(status)) {
						if ("INVOICE".equals(codeName)) {
							// Precedence makes this superUser || (list != null &&
							// list.contains(code)). For example, a non-super user without the
							// privilege still gets true through the next branch when privilegeCode
							// is "".
							if ("true".equals((defaultConstants.getUserData().getIsSuperUser()))
									|| defaultConstants.getUserData().getUserPrivilegeList() != null
									&& defaultConstants.getUserData().getUserPrivilegeList().contains(privilageCode)) {
								estimateConstants.setInvoiceConvert(true);
							} else if ("".equals(privilageCode)) {
								estimateConstants.setInvoiceConvert(true);
							}

							else {
								estimateConstants.setInvoiceConvert(false);
							}

						} else if ("WORK_ORDER".equals(codeName)) {

							if ("true".equals((defaultConstants.getUserData().getIsSuperUser()))
									|| defaultConstants.getUserData().getUserPrivilegeList() != null
									&& defaultConstants.getUserData().getUserPrivilegeList().contains(privilageCode)) {
								estimateConstants.setWorkOrderConvert(true);
							} else if ("".equals(privilageCode)) {
								estimateConstants.setWorkOrderConvert(true);
							} else {
								estimateConstants.setWorkOrderConvert(false);
							}
						} else if ("ORDER".equals(codeName)) {

							if ("true".equals((defaultConstants.getUserData().getIsSuperUser()))
									|| defaultConstants.getUserData().getUserPrivilegeList() != null
									&& defaultConstants.getUserData().getUserPrivilegeList().contains(privilageCode)) {
								estimateConstants.setOrderConvert(true);
							} else if ("".equals(privilageCode)) {
								estimateConstants.setOrderConvert(true);
							}

							else {
								estimateConstants.setOrderConvert(false);
							}
						} else if ("PROJECT".equals(codeName)) {

							if ("true".equals((defaultConstants.getUserData().getIsSuperUser()))
									|| defaultConstants.getUserData().getUserPrivilegeList() != null
									&& defaultConstants.getUserData().getUserPrivilegeList().contains(privilageCode)) {
								estimateConstants.setProjectConvert(true);
							} else if ("".equals(privilageCode)) {
								estimateConstants.setProjectConvert(true);
							}

							else {
								estimateConstants.setProjectConvert(false);
							}
						}

					}

					else {
						// When isEnabled is not "Y": a missing or empty value grants the
						// conversion only to a super user or when AppUtil.checkPrivilege passes,
						// and otherwise leaves the flag untouched. Any other value, such as "N",
						// turns it off.
						if ("INVOICE".equals(codeName)) {
							if ("".equals(status)) {
								currentUserisSuperUser = "true".equals(defaultConstants.getUserData()
										.getIsSuperUser());
								if (currentUserisSuperUser || AppUtil.checkPrivilege(privilageCode)) {
									estimateConstants.setInvoiceConvert(true);
								}
							} else {
								estimateConstants.setInvoiceConvert(false);
							}
						} else if ("WORK_ORDER".equals(codeName)) {
							if ("".equals(status)) {
								currentUserisSuperUser = "true".equals(defaultConstants.getUserData()
										.getIsSuperUser());
								if (currentUserisSuperUser || AppUtil.checkPrivilege(privilageCode)) {
									estimateConstants.setWorkOrderConvert(true);
								}
							} else {
								estimateConstants.setWorkOrderConvert(false);
							}
						} else if ("ORDER".equals(codeName)) {
							if ("".equals(status)) {
								currentUserisSuperUser = "true".equals(defaultConstants.getUserData()
										.getIsSuperUser());
								if (currentUserisSuperUser || AppUtil.checkPrivilege(privilageCode)) {
									estimateConstants.setOrderConvert(true);
								}
							} else {
								estimateConstants.setOrderConvert(false);
							}
						} else if ("PROJECT".equals(codeName)) {
							if ("".equals(status)) {
								currentUserisSuperUser = "true".equals(defaultConstants.getUserData()
										.getIsSuperUser());
								if (currentUserisSuperUser || AppUtil.checkPrivilege(privilageCode)) {
									estimateConstants.setProjectConvert(true);
								}
							} else {
								estimateConstants.setProjectConvert(false);
							}
						}

					}
					// Entries with any other code are skipped.
					j++;
				}

			}
			/***** Setting the taxationLevel and its value ****/
			String taxationLevel = estimateData.optString("taxationLevel");
			String taxationType = estimateData.optString("taxationType");
			estimateConstants.setTaxationLevel(taxationLevel);
			estimateConstants.setTaxationType(taxationType);

			/**
			 * Getting the PaymentTerm Data
			 */
			JSONArray paymentTermData = estimateData.optJSONArray("paymentTerms");
			List<DropDown> paymentTermList = new ArrayList<DropDown>();
			DropDown paymentTerm;
			JSONObject paymentTermValues;
			// Only enabled terms reach the dropdown, and the list is replaced only when
			// "paymentTerms" is present.
			if (paymentTermData != null) {
				for (int index = 0; index < paymentTermData.length(); index++) {
					paymentTermValues = paymentTermData.optJSONObject(index);
					paymentTerm = new DropDown();
					value = paymentTermValues.optString("isEnabled");
					if ("Y".equals(value)) {
						paymentTerm.setId(paymentTermValues.optString("paymentTermId"));
						paymentTerm.setName(paymentTermValues.optString("paymentTermName"));
						paymentTerm.setTypeCode(paymentTermValues.optString("paymentTermDesc"));
						// The number of days goes into the subject field, and the full JSON is
						// kept on the DropDown for later use.
						paymentTerm.setSubject(paymentTermValues.optString("paymentTermDays"));
						paymentTerm.setEnabled(true);
						paymentTerm.setJsonObject(paymentTermValues);
						paymentTermList.add(paymentTerm);
					}
					// Every term, disabled ones included, is put into the static map; a duplicate
					// paymentTermId replaces the earlier object.
					paymentTermIdToValue.put(paymentTermValues.optString("paymentTermId"),
							paymentTermValues);
				}
				estimateConstants.setEstimatePaymentTermList(paymentTermList);
			}
			/**
			 * * Setting Cover page Drop Down * *
			 */

			JSONArray coverPageData = estimateData.optJSONArray("coverPages");
			List<DropDown> coverPageList = new ArrayList<DropDown>();
			DropDown coverPage;
			JSONObject coverPageValues;
			// Cover pages keep only entries with isEnabled "Y"; disabled ones are dropped, and the
			// list is left alone when the key is absent.
			if (coverPageData != null) {
				for (int index = 0; index < coverPageData.length(); index++) {
					coverPageValues = coverPageData.optJSONObject(index);
					coverPage = new DropDown();
					value = coverPageValues.optString("isEnabled");
					if ("Y".equals(value)) {
						coverPage.setId(coverPageValues.optString("id"));
						coverPage.setName(coverPageValues.optString("name"));
						coverPage.setTypeCode(coverPageValues.optString("description"));
						coverPage.setEnabled(true);
						coverPageList.add(coverPage);
					}

				}
				estimateConstants.setEstimateCoverPage(coverPageList);
			}
			/**
			 * * Setting TermsAndCondition Drop Down * *
			 */

			JSONArray termsAndConditionData = estimateData.optJSONArray("termsAndConditions");
			List<DropDown> termsAndConditionList = new ArrayList<DropDown>();
			DropDown termsAndCondition;
			JSONObject termsAndConditionValues;
			// Same rule for terms and conditions, and the content text goes into the subject
			// field.
			if (termsAndConditionData != null) {
				for (int index = 0; index < termsAndConditionData.length(); index++) {
					termsAndConditionValues = termsAndConditionData.optJSONObject(index);
					termsAndCondition = new DropDown();
					value = termsAndConditionValues.optString("isEnabled");
					if ("Y".equals(value)) {
						termsAndCondition.setId(termsAndConditionValues.optString("id"));
						termsAndCondition.setName(termsAndConditionValues.optString("name"));
						termsAndCondition.setTypeCode(termsAndConditionValues.optString("description"));
						termsAndCondition.setSubject(termsAndConditionValues.optString("content"));
						termsAndCondition.setEnabled(true);
						termsAndConditionList.add(termsAndCondition);
					}

				}
				estimateConstants.setTermsAndConditionList(termsAndConditionList);
			}

			/*******
			 * Setting DefaultPdfTemplateId and eSignatureOption**********
			 */

			estimateConstants.setDefaultPdfTemplate(estimateData.optString("pdfDefaultTemplateId"));
			estimateConstants.seteSignatureOption(estimateData.optString("eSignatureOption"));

			/**
			 * Setting PdfTemplate drop down
			 */
			String esignFieldsText;

			// Template name to every sign field found in that template's content; only templates
			// with at least one sign field get an entry.
			Map<String, List<JSONObject>> esignFields = new HashMap<String, List<JSONObject>>();
			// Template id to its raw JSON for every template, enabled or not.
			Map<String, JSONObject> pdfMapObject = new HashMap<String, JSONObject>();

			JSONArray pdfTemplateData = estimateData.optJSONArray("pdfTemplates");
			List<DropDown> pdfTemplates = new ArrayList<DropDown>();
			List<DropDown> allPdfTemplates = new ArrayList<DropDown>();
			JSONObject splitedPdfTemplateObject = null;

			if (pdfTemplateData != null) {
				for (int index = 0; index < pdfTemplateData.length(); index++) {
					JSONObject pdfTemplateValues = pdfTemplateData.optJSONObject(index);
					DropDown pdfTemplate = new DropDown();
					boolean isEnable = pdfTemplateValues.optBoolean("enabled");
					// "content" is itself a JSON string that holds the template layout.
					esignFieldsText = pdfTemplateValues.optString("content");
					String name = pdfTemplateValues.optString("name");
					String id = pdfTemplateValues.optString("id");
					List<JSONObject> esignFieldsObjects = new ArrayList<JSONObject>();
					// Reset for each template, so an empty content does not reuse the previous
					// template's parsed object.
					splitedPdfTemplateObject = null;
					if (!"".equals(esignFieldsText)) {
						// Content that is not valid JSON throws a JSONException, which stops the
						// whole parse at this template.
						splitedPdfTemplateObject = new JSONObject(esignFieldsText);
						
					}

					if (splitedPdfTemplateObject != null) {
						// Walks sections, then columns, then attributes, then signFields,
						// collecting every sign field object into one list for this template.
						// Missing or empty arrays at any level are skipped.
						JSONArray sectionArray = splitedPdfTemplateObject.optJSONArray("sections");

						if (sectionArray != null && sectionArray.length() > 0) {
							int i = 0;
							while (i < sectionArray.length()) {
								JSONObject section = sectionArray.optJSONObject(i);
								JSONArray columnArray = section.optJSONArray("columns");

								if (columnArray != null && columnArray.length() > 0) {
									int j = 0;
									while (j < columnArray.length()) {

										JSONObject columns = columnArray.optJSONObject(j);
										JSONArray attributes = columns.optJSONArray("attributes");

										if (attributes != null && attributes.length() > 0) {

											int k = 0;
											while (k < attributes.length()) {
												JSONObject attributesObject = attributes.optJSONObject(k);
												JSONArray signFields = attributesObject
														.optJSONArray("signFields");

												if (signFields != null && signFields.length() > 0) {
													int l = 0;
													while (l < signFields.length()) {

														JSONObject signFieldsObject = signFields.optJSONObject(l);
														esignFieldsObjects.add(signFieldsObject);

														// The same list object is put again for each field,
														// so the map holds one list per name; a later
														// template with the same name replaces it.
														esignFields.put(name, esignFieldsObjects);
														l++;

													}

												}
												k++;
											}
										}
										j++;
									}

								}
								i++;
							}

						}

					}

					// Only enabled templates are added to the dropdown lists, while all templates
					// go into pdfMapObject.
					if (isEnable) {
						pdfTemplate.setId(pdfTemplateValues.optString("id"));
						pdfTemplate.setName(pdfTemplateValues.optString("name"));
						pdfTemplate.setEnabled(true);
						// A template with no "version" key counts as "v6".
						String version = pdfTemplateValues.optString("version", "v6");

						// "v4" templates are left out of the main list but kept in the all list.
						// The type code set just after still shows in the main list, because the
						// list holds the same object.
						if (!"v4".equals(version))
							pdfTemplates.add(pdfTemplate);
						pdfTemplate.setTypeCode(version);
						allPdfTemplates.add(pdfTemplate);
					}
					pdfMapObject.put(id, pdfTemplateValues);

				}
				// Both template lists are replaced only when "pdfTemplates" is present.
				estimateConstants.setPdfTemplatesList(pdfTemplates);
				estimateConstants.setAllPdfTemplateList(allPdfTemplates);

			}
			// Always set, so a configuration without templates clears the earlier sign field and
			// template maps.
			estimateConstants.setEsignFields(esignFields);
			estimateConstants.setPdfMapObject(pdfMapObject);
			/**
			 * * Setting Notes to customer * *
			 */
			estimateConstants.setNotesToCustomer(estimateData.optString("notesToCustomer"));
			/**
			 * * Setting showSupplierItemPrice * *
			 */
			estimateConstants.setShowSupplierItemPrice(estimateData.optString("showSupplierItemPrice"));
			/**
			 * * Setting Taxes drop down * *
			 */
			/* * SingleRateTaxes * */
			JSONArray singleRateTaxesData = estimateData.optJSONArray("singleRateTaxes");
			List<DropDown> singleRateTaxesList = new ArrayList<DropDown>();
			DropDown singleRateTaxes;
			JSONObject singleRateTaxesValues;
			// As with payment terms, every tax goes into the static id map, but only enabled taxes
			// reach the dropdown.
			if (singleRateTaxesData != null) {
				for (int index = 0; index < singleRateTaxesData.length(); index++) {
					singleRateTaxesValues = singleRateTaxesData.optJSONObject(index);
					singleRateTaxes = new DropDown();
					value = singleRateTaxesValues.optString("isEnabled");
					if ("Y".equals(value)) {
						singleRateTaxes.setId(singleRateTaxesValues.optString("id"));
						singleRateTaxes.setName(singleRateTaxesValues.optString("taxCode"));
						singleRateTaxes.setTypeCode(singleRateTaxesValues.optString("taxRateType"));
						singleRateTaxes.setType(singleRateTaxesValues.optString("taxRateValue"));
						singleRateTaxes.setSubject(singleRateTaxesValues.optString("isMultiTax"));
						singleRateTaxesList.add(singleRateTaxes);
					}
					// The "N" default is written into the JSON object after the DropDown read it,
					// so an enabled tax without isMultiTax has an empty subject while the stored
					// object says "N".
					if (!singleRateTaxesValues.has("isMultiTax")){
						singleRateTaxesValues.put("isMultiTax", "N");
					}
					// Single-rate and multi-rate taxes share this map, so equal ids from the two
					// arrays overwrite each other, with the multi-rate one processed last.
					taxesIdToTaxesRateObject.put(singleRateTaxesValues.optString("id"),
							singleRateTaxesValues);
				}
				estimateConstants.setSingleRateTaxesList(singleRateTaxesList);
			}
			/* * MultiRateTaxes * */
			JSONArray multiRateTaxesData = estimateData.optJSONArray("multiRateTaxes");
			List<DropDown> multiRateTaxesList = new ArrayList<DropDown>();
			DropDown multiRateTaxes;
			JSONObject multiRateTaxesValues;
			if (multiRateTaxesData != null) {
				for (int index = 0; index < multiRateTaxesData.length(); index++) {
					multiRateTaxesValues = multiRateTaxesData.optJSONObject(index);
					multiRateTaxes = new DropDown();
					value = multiRateTaxesValues.optString("isEnabled");
					if ("Y".equals(value)) {
						multiRateTaxes.setId(multiRateTaxesValues.optString("id"));
						multiRateTaxes.setName(multiRateTaxesValues.optString("taxCode"));
						multiRateTaxes.setTypeCode(multiRateTaxesValues.optString("taxCalculationType"));
						// Multi-rate taxes keep their component taxes array on the DropDown in
						// place of a single rate value.
						multiRateTaxes.setObjectArray(multiRateTaxesValues.optJSONArray("componentTaxes"));
						multiRateTaxes.setSubject(multiRateTaxesValues.optString("isMultiTax"));
						multiRateTaxesList.add(multiRateTaxes);
					}
					if (!multiRateTaxesValues.has("isMultiTax")){
						// Same ordering as for single-rate taxes, but the default written into the
						// object is "Y".
						multiRateTaxesValues.put("isMultiTax", "Y");
					}
					taxesIdToTaxesRateObject.put(multiRateTaxesValues.optString("id"),
							multiRateTaxesValues);
				}
				estimateConstants.setMultiRateTaxesList(multiRateTaxesList);
			}

			/*** Setting default home page and pricing settings ***/
			value = estimateData.optString("defaultHomePage");

			// Any value containing "Home" is replaced with "Estimates Home"; for example, "My
			// Home" becomes "Estimates Home". Other values are only trimmed, and a missing key
			// gives "".
			if (value.contains("Home")) {
				value = "Estimates Home";
			}

			estimateConstants.setDefaultHomePage(value.trim());
			// Item pricing defaults to "Y", and both price and discount levels default to
			// "LINE_LEVEL".
			estimateConstants.setIsItemPricingEnabled(estimateData.optString("isItemPricingEnabled",
					"Y"));
			estimateConstants.setPriceLevel(estimateData.optString("priceLevel", "LINE_LEVEL"));
			estimateConstants.setDiscountLevel(estimateData.optString("discountLevel",
					"LINE_LEVEL"));
			
			// Setting Default Menu id from Estimate Config
			estimateConstants.setDefaultMenuId(estimateData.optString("defaultMenuId"));

			JSONArray teamData = estimateData.optJSONArray("teams");
			if (teamData != null) {
				List<DropDown> teamList = new ArrayList<DropDown>();
				for (int index = 0; index < teamData.length(); index++) {
					// getJSONObject throws for a non-object entry, which ends the parse here.
					JSONObject teamObject = teamData.getJSONObject(index);
					DropDown dropDown = new DropDown();
					dropDown.setId(teamObject.optString("id"));
					dropDown.setName(teamObject.optString("name"));
					teamList.add(dropDown);
				}
				estimateConstants.setTeamList(teamList);
			}

			String isEnabled;
			String privilegeCode;
			JSONArray collaborationData = estimateData.optJSONArray("collaborationSettings");
			// Collaboration values are only replaced when "collaborationSettings" is present.
			if (collaborationData != null) {
				List<String> collaborateOptions = new ArrayList<String>();
				Map<String, String> collaborateMap = null;
				// LinkedHashMap keeps the options in configuration order, as code to name.
				collaborateMap = new LinkedHashMap<String, String>();

				for (int indes = 0; indes < collaborationData.length(); indes++) {
					JSONObject collobeData = collaborationData.optJSONObject(indes);
					isEnabled = collobeData.optString("isEnabled");
					privilegeCode = collobeData.optString("privilegeCode");
					// An option needs isEnabled "Y" and its privilegeCode in the user's list; with
					// a null privilege list no option is offered.
					if ("Y".equals(isEnabled)
							&& defaultConstants.getUserData().getUserPrivilegeList() != null
							&& defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode)) {
						collaborateOptions.add(collobeData.optString("name"));
						collaborateMap.put(collobeData.optString("code"),
								collobeData.optString("name"));

					}
				}
				estimateConstants.setCollaborationOptions(collaborateOptions);
				estimateConstants.setCollaborationOptionsMap(collaborateMap);
				// The raw array is stored whole, with disabled options included, next to the
				// filtered results.
				estimateConstants.setCollaborationArray(collaborationData);
				estimateConstants.setPrivilegeInfo(appCommonUtil.checkEmailAndCallPrivillege(collaborationData));
			}

			JSONArray emailTemplate = estimateData.optJSONArray("emailTemplates");
			if (emailTemplate != null) {
				List<DropDown> emailTemplateList = AppUtil.getEmailTemplateList(emailTemplate);
				estimateConstants.setEmailTemplates(emailTemplateList);

				if (emailTemplateList != null) {
					// The first template whose dependentId and typeCode are both "Y" becomes the
					// default. If none matches, the earlier default is kept.
					for (DropDown defaultEmail : emailTemplateList) {
						if ("Y".equals(defaultEmail.getDependentId())
								&& "Y".equals(defaultEmail.getTypeCode())) {
							estimateConstants.setDefaultEmailTemplate(defaultEmail);
							break;
						}
					}
				}
			}

			JSONArray labelArray = estimateData.optJSONArray("labels");
			if (labelArray != null)
				estimateConstants.setLabelsList(AppUtil.getTagList(labelArray));
			// The raw conversions array is stored whatever path the conversion flags took above.
			estimateConstants.setConversions(estimateData.optJSONArray("conversions"));

			/****** Setting the multi currencies ******/
			estimateConstants.setIsMultiCurrency(estimateData.optString("isMultiCurrency"));
			data = estimateData.optJSONArray("currencies");
			List<DropDown> currencyDropDownList = new ArrayList<DropDown>();
			// The check ignores case. "Y" lists every entry of "currencies"; "N" gives only the
			// user's currency; any other or missing value leaves an empty list.
			if ("Y".equalsIgnoreCase(estimateData.optString("isMultiCurrency"))) {
				if (data != null) {
					int i = 0;
					String currency;
					DropDown dropDown;
					int dataLength = data.length();
					while (i < dataLength) {
						currency = data.optString(i);
						dropDown = new DropDown();
						dropDown.setId(currency);
						dropDown.setName(currency);
						currencyDropDownList.add(dropDown);
						i++;
					}

				}
			} else if ("N".equalsIgnoreCase(estimateData.optString("isMultiCurrency"))) {
				String currency = defaultConstants.getUserData().getCurrencyCode();
				DropDown dropDown = new DropDown();
				dropDown.setId(currency);
				dropDown.setName(currency);
				currencyDropDownList.add(dropDown);
			}
			estimateConstants.setCurrencyList(currencyDropDownList);

			data = estimateData.optJSONArray("addressTypes");
			List<DropDown> AddressTypeList = new ArrayList<DropDown>();
			List<DropDown> AddressTypeCodeList = new ArrayList<DropDown>();
			if (data != null) {
				int i = 0;
				JSONObject jsData;
				int dataLength = data.length();
				String name;
				String code;
				DropDown dropDown;
				while (i < dataLength) {
					jsData = data.getJSONObject(i);
					value = jsData.optString("isEnabled");
					// HTML-escaped angle brackets in the name are turned back into "<" and ">".
					name = jsData.optString("name").replaceAll("&lt;", "<").replaceAll("&gt;", ">");
					code = jsData.optString("code");
					dropDown = new DropDown();
					dropDown.setName(name);
					dropDown.setTypeCode(code);
					// Every address type goes into the code list, and only enabled ones into the
					// enabled list. Both lists share the same objects, and the code list is also
					// placed on DefaultConstants.
					AddressTypeCodeList.add(dropDown);
					if ("Y".equals(value)) {
						AddressTypeList.add(dropDown);
					}
					i++;
				}
				defaultConstants.setAddressTypeList(AddressTypeCodeList);
				estimateConstants.setAddressTypeEnabled(AddressTypeList);
				estimateConstants.setAddressTypeList(AddressTypeCodeList);
			}

			/****** Setting the create option privileges ******/
			JSONArray privilageJsonArray = estimateData.optJSONArray("privilegeSettings");
			// The create-option defaults below are separate from whatever this call does with the
			// same array.
			appCommonUtil.setPrivilageSettings(privilageJsonArray, AppConstants.OBJECT_ESTIMATES);

			// All three create options start enabled with default labels, and matching
			// privilegeSettings entries below replace them.
			DropDown createEstimate = new DropDown();
			createEstimate.setId("ESTIMATES_ACCESS_CREATE_NEW");
			createEstimate.setName("Create New " + singularAppName);
			createEstimate.setEnabled(true);
			estimateConstants.setCreateEstimateData(createEstimate);

			
			DropDown createFixedEstimate = new DropDown();
			createFixedEstimate.setId("ESTIMATES_ACCESS_CREATE_FIXED");
			createFixedEstimate.setName("Create Fixed " + singularAppName);
			createFixedEstimate.setEnabled(true);
			estimateConstants.setCreateFixedEstimateData(createFixedEstimate);
			
			DropDown createFromEstimate = new DropDown();
			createFromEstimate.setId("ESTIMATES_ACCESS_FROM_ESTIMATE");
			createFromEstimate.setName("From Another " + singularAppName);
			createFromEstimate.setEnabled(true);
			estimateConstants.setCreateFromEstimateData(createFromEstimate);

			if (privilageJsonArray != null && privilageJsonArray.length() > 0) {
				for (int privilageCount = 0; privilageCount < privilageJsonArray.length(); privilageCount++) {
					JSONObject privilageData = privilageJsonArray.optJSONObject(privilageCount);
					String actionCode = privilageData.optString("actionCode");
					String isPrivilageEnabled = privilageData.optString("isEnabled");
					String privilageModifiedName = privilageData.optString("modifiedLabel");
					DropDown dropDown = new DropDown();

					// For example, an entry with actionCode ESTIMATES_ACCESS_CREATE_NEW, isEnabled
					// "N" and an empty modifiedLabel gives "Create New Estimate", disabled.
					// Unknown action codes are ignored.
					if ("ESTIMATES_ACCESS_CREATE_NEW".equals(actionCode)) {
						dropDown.setId(actionCode);
						if ("".equals(privilageModifiedName)) {
							privilageModifiedName = "Create New " + singularAppName;
						}
						dropDown.setName(privilageModifiedName);
						dropDown.setEnabled("Y".equals(isPrivilageEnabled));
						estimateConstants.setCreateEstimateData(dropDown);
					} else if ("ESTIMATES_ACCESS_CREATE_FIXED".equals(actionCode)) {
						dropDown.setId(actionCode);
						if ("".equals(privilageModifiedName)) {
							privilageModifiedName = "Create Fixed " + singularAppName;
						}
						dropDown.setName(privilageModifiedName);
						dropDown.setEnabled("Y".equals(isPrivilageEnabled));
						estimateConstants.setCreateFixedEstimateData(dropDown);
					} else if ("ESTIMATES_ACCESS_FROM_ESTIMATE".equals(actionCode)) {
						dropDown.setId(actionCode);
						if ("".equals(privilageModifiedName)) {
							privilageModifiedName = "From Another " + singularAppName;
						}
						dropDown.setName(privilageModifiedName);
						dropDown.setEnabled("Y".equals(isPrivilageEnabled));
						estimateConstants.setCreateFromEstimateData(dropDown);
					}
				}
			}

			/****** Parse the wepLayout and fill the map ******/

			HashMap<String, JSONObject> estmateAttribute = new HashMap<String, JSONObject>();
			HashMap<String, JSONObject> estimateAssociate = new HashMap<String, JSONObject>();

			// webLayout may be null here when the key was missing, and it is passed as is. The two
			// maps are filled by the call and then stored.
			appCommonUtil.getAttributeMapFromWebLayout(webLayout, estmateAttribute, estimateAssociate);
			estimateConstants.setAttributeMap(estmateAttribute);
			estimateConstants.setAssociateMap(estimateAssociate);
			
			/** Setting the sort order range list **/
			estimateConstants.setSortRangeList(VelvizaGlobalConfigData.commonConfigData.getSortRangeDropDownList());

			JSONArray cpqLayoutArray = estimateData.optJSONArray("cpqListLayouts");
			JSONObject cpqLayoutAttributeObject = null;			
			// Only the "data" array of the first CPQ list layout is used; any others are ignored.
			if (cpqLayoutArray != null && cpqLayoutArray.length() > 0) {
				cpqLayoutAttributeObject = cpqLayoutArray.optJSONObject(0);
				if(cpqLayoutAttributeObject !=null){
					estimateConstants.setCpqListLayoutsArray(cpqLayoutAttributeObject.optJSONArray("data"));
				}
			}

			estimateConstants.setDefault360Object(estimateData.optString("default360ObjectId"));

			JSONArray app360ObjectsArray = estimateData.optJSONArray("app360Objects");
			if (app360ObjectsArray != null && app360ObjectsArray.length() > 0) {
				List<DropDown> app360ObjectsList = new ArrayList<DropDown>();
				for (int i360Object = 0; i360Object < app360ObjectsArray.length(); i360Object++) {
					JSONObject app360ObjectData = app360ObjectsArray.optJSONObject(i360Object);
					JSONArray attributesArray = app360ObjectData.optJSONArray("attributes");
					DropDown object360 = new DropDown();
					object360.setId(app360ObjectData.optString("objectId"));
					object360.setName(app360ObjectData.optString("objectName"));
					object360.setAttribute(attributesArray);
					object360.setObjectArray(app360ObjectData.optJSONArray("attendeeReminders"));
					// isEnabled defaults to "Y", so an object without the key is kept; disabled
					// objects are still built but not added.
					if ( "Y".equals(app360ObjectData.optString("isEnabled", "Y"))) {
						app360ObjectsList.add(object360);
					}
				}
				estimateConstants.set360Objects(app360ObjectsList);
			}
			
			// Setting supplier cost editable flag from estimate Config
			estimateConstants.setIsSupplierCostEditable(estimateData.optString("isSupplierCostEditable"));
			} catch (JSONException exe) {
			// Only the message is logged, and the exception is not passed on, so callers cannot
			// tell the parse stopped early.
			MessageLogger.getLoggerInstance().log("EstimateConfigData", "setEstimateConfigDataValues", exe.getMessage());
		}
	}

	/**
	 * This method is accessed for getting the updated estimate configuration data
	 * from server.
	 * 
	 * @param context
	 * @see AppCommonUtil#isConnectingToInternet(Context)
	 */
	public void getUpdatedConfig(Context context) {
		// When Estimates is not an implemented app, nothing happens and the stored context is not
		// updated.
		if (AppConstants.implementedApps.contains("Estimates")) {
			this.estimateContext = context;
			ConnectionList reqList = new ConnectionList();
			// The session key is read from VelvizaGlobalConfigData when the request is built.
			reqList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.sessionKey));

			HttpRequest request = new HttpRequest();
			request.setContext(context);
			request.setUrl(URLConstants.BASE_URL + "dao/v6/estimates?a=getConfigData");
			request.setParam(reqList);
			request.setHttpRequestType(HttpRequestType.POST);
			// This object is the callback, and the reference name set below is what onHttpResponse
			// matches on.
			request.setCallBack(this);
			request.setShowProgress(false);
			request.setCallBackReferenceName("getEstimatesConfigData");
			// When there is no connection, no request is sent and no callback follows, so the
			// cached configuration stays as it was.
			if (AppCommonUtil.isConnectingToInternet(context)) {
				new HTTPHandlerAsync().execute(request);
			}
		}
	}

	
	/**
	 * This is a callback method for getting the Estimate configuration data
	 * from server.
	 * 
	 * @param response - Estimate Configuration data
	 * @param referenceName - name of request type of Estimate Configuration request
	 */
	@Override
	public void onHttpResponse(String response, String referenceName) throws JSONException, ParseException {
		// Two replies arrive here: the estimates config from getUpdatedConfig and the item config
		// requested after it.
		if ("getEstimatesConfigData".equals(referenceName)) {
			ConfigDBHandler configDBHandler = new ConfigDBHandler();
			String firmIdString = defaultConstants.getFirmId();

			// A null or empty reply, or a missing firm id, is ignored entirely: nothing is saved,
			// parsed or requested.
			if (response != null && !"".equals(response) && firmIdString != null) {

				ContentValues config = new ContentValues();
				config.put("config_data", response);
				// Same update-then-insert order as in getEstimateConfigData: 0 rows changed means
				// no row existed yet.
				int result = configDBHandler.updateConfigData(AppConstants.OBJECT_ESTIMATES,
						Long.parseLong(firmIdString), config);

				if (result == 0) {
					configDBHandler.setConfigData(AppConstants.OBJECT_ESTIMATES, Long.parseLong(firmIdString),
							response);
				}

				// The reply is cached and parsed as it is, without the "Settings Updated" check
				// used in getEstimateConfigData.
				estimateConfigData = response;
				setEstimateConfigDataValues(response, estimateContext);
				AppCommonUtil appCommonUtil = new AppCommonUtil(estimateContext);
				// This object is passed as callback, so a reply tagged "getItemConfig" comes back
				// to the branch below.
				appCommonUtil.getItemConfig(this, estimateContext);
			}

		} else if ("getItemConfig".equals(referenceName)) {
			JSONObject itemData;

			// A reply that is not valid JSON throws a JSONException, which goes to the caller as
			// declared.
			itemData = new JSONObject(response);
			String webLayout = itemData.optString("webLayout");
			// An empty or missing item webLayout leaves the item attribute map from before
			// unchanged.
			if (!"".equals(webLayout)) {
				AppCommonUtil appCommonUtil = new AppCommonUtil(estimateContext);
				HashMap<String, JSONObject> itemAttribute = new HashMap<String, JSONObject>();
				HashMap<String, JSONObject> itemAssociate = new HashMap<String, JSONObject>();
				EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
				appCommonUtil.getAttributeMapFromWebLayout(webLayout, itemAttribute, itemAssociate);
				// Only the attribute map is stored; the associate map filled alongside it is not
				// set on the constants.
				estimateConstants.setItemAttributeMap(itemAttribute);
			}

		}
	}

}
