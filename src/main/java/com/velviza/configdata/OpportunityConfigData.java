/*
 * Loads, caches and unpacks the opportunity app's configuration JSON. getOpportunityConfigData
 * returns the cached string if there is one. Otherwise it reads the string from the local config
 * database for the current firm, and only when that row is missing asks the global config object
 * for it, stores it back and refreshes the sort columns. Either way the string passes through
 * setOpportunityConfigDataValues, which parses it and pushes the lists, maps and flags it derives
 * into the shared OpportunityConstants singleton, and a few values into DefaultConstants.
 * getUpdatedConfig instead posts a request to the server, and onHttpResponse persists, caches and
 * re-parses the reply using the context saved by the last call.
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
import com.velviza.apputil.ProgressOverlay;
import com.velviza.constants.URLConstants;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandlerAsync;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.opportunities.OpportunitySortHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Java class contains the configuration data of Opportunity.
 *
 */
public class OpportunityConfigData implements OnHttpResponse {
	/**
	 * Raw configuration JSON for opportunities; null means it has not been loaded yet, and
	 * getOpportunityConfigData only does any loading work while it is null.
	 */
	private String opportunityConfigData;
	/**
	 * Value of the "webLayout" key taken from the last parsed configuration; it stays null until a
	 * parse finds a non-empty layout.
	 */
	private String opportunityWebLayout;
	/**
	 * Context from the most recent public call, kept so the asynchronous response in
	 * onHttpResponse can parse with a context even though the callback does not receive one.
	 */
	private Context opportunityContext;

	/**
	 * Shared singleton that supplies the firm id and user data, and that receives the address type
	 * list and the config update counter.
	 */
	DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();

	/**
	 * Package-private, so only classes in this package can create an instance.
	 */
	OpportunityConfigData(){

	}

	/**
	 * This method is used to store opportunity configuration data into
	 * 'opportunityConfigData'
	 *
	 * @param context
	 * @return the opportunity configuration data
	 */
	public String getOpportunityConfigData(Context context) {
		// Saved before the cache check so that a later server response parses with the caller's
		// latest context.
		opportunityContext = context;
		// Everything below runs only on the first call, or after the cache has been cleared; later
		// calls return the cached string without reading the database or parsing again.
		if (opportunityConfigData == null) {
			ConfigDBHandler configDBHandler = new ConfigDBHandler();
			String firmId = defaultConstants.getFirmId();
			String output;
			// Without a firm id the database is skipped entirely and the code falls through to
			// fetching from the global config.
			if (firmId != null) {
				output = configDBHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_OPPORTUNITIES,
						Long.parseLong(firmId), "config_data");
			} else {
				output = null;
			}
			// Only a missing database row triggers the fetch, the persist step and the sort column
			// refresh below; data found in the database goes straight to parsing.
			if (output == null) {
				int i = 0;
				// Tries at most 3 times, repeating while the result is null or the marker text
				// "Settings Updated". If the app is not in implementedApps, the loop still counts
				// three passes but makes no call, so output stays null.
				while ((output == null || "Settings Updated".equals(output)) && i < 3) {
					if ((AppConstants.implementedApps).contains("Opportunities")) {
						output = VelvizaGlobalConfigData.velvizaGlobalConfigData
								.getAllOpportunityConfigData(context, null, true);
					}
					i++;
				}
				// The marker is treated as no data, so it is never cached, stored or parsed.
				if ("Settings Updated".equals(output)) {
					output = null;
				}
				// Stores only non-blank output and only when a firm id exists. The update is tried
				// first; 0 affected rows means no row existed yet, so a new row is inserted
				// instead.
				if (output != null && !"".equals(output.trim()) && firmId != null) {

					ContentValues cv = new ContentValues();
					cv.put("config_data", output);
					long updateStatus = configDBHandler.updateConfigData(AppConstants.OBJECT_OPPORTUNITIES, Long
							.parseLong(firmId), cv);
					if (updateStatus == 0) {
						configDBHandler.setConfigData(AppConstants.OBJECT_OPPORTUNITIES, Long.parseLong(firmId),
								output);
					}
				}


				// Sort columns are refreshed only for freshly fetched data, not for data read back
				// from the database.
				if (output != null) {
					OpportunitySortHelper oppSortHelper = new OpportunitySortHelper(context);
					oppSortHelper.updateSortColumns(output, AppConstants.OBJECT_OPPORTUNITIES);
				}
			}
			// Caches the string before parsing it, so the cached copy is kept even when parsing
			// hits a JSONException.
			if (output != null) {
				setOpportunityConfigData(output);
				setOpportunityConfigDataValues(output, opportunityContext);
			}
		}
		// Returns null when neither the database nor the fetch produced data, and the next call
		// then tries again.
		return opportunityConfigData;
	}

	/**
	 * This method is used to update opportunityConfigData when the configuration data changes
	 *
	 * @param configData
	 */
	public void setOpportunityConfigData(String configData) {
		opportunityConfigData = configData;
	}

	/**
	 * This method is used to get the web layout of opportunity
	 *
	 * @param context
	 * @return opportunityWebLayout
	 */
	public String getOpportunityWebLayout(Context context) {
		// The layout is filled only as a side effect of parsing. If the config string is already
		// cached but its layout was empty, getOpportunityConfigData returns without parsing, and
		// null comes back.
		opportunityContext = context;
		if (opportunityWebLayout == null) {
			getOpportunityConfigData(context);
		}
		return opportunityWebLayout;
	}

	/**
	 * This method is used to update opportunityWebLayout variable when the opportunity web layout
	 * changes
	 *
	 * @param webLayout
	 */
	private void setOpportunityWebLayout(String webLayout) {
		opportunityWebLayout = webLayout;
	}

	/**
	 * Parses the config JSON and publishes each section to OpportunityConstants. A missing
	 * optional key leaves the matching setter uncalled or fed with a default. A JSONException, for
	 * example from a missing "privilegeSettings" array or a non-object entry read with
	 * getJSONObject, stops the work at that point, so everything after it keeps its earlier
	 * values.
	 */
	public void setOpportunityConfigDataValues(String result, Context context) {

		if (result != null) {

			OpportunityConstants oppConstants = OpportunityConstants.getOpportunityConstantsInstance();
			// The shared common config object receives the same JSON before any parsing starts;
			// its checkPrivilege, setViewsAndSharedViews and getSortRangeDropDownList are used
			// further down.
			VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(result);

			AppCommonUtil appCommonUtil = new AppCommonUtil(context);
			try {
				JSONObject opptyConfigData = AppCommonUtil.getJSONObjectThrowJsonException(result);
				String webLayout = opptyConfigData.optString("webLayout");

				// An empty layout does not overwrite one stored by an earlier parse.
				if (!"".equals(webLayout)) {
					setOpportunityWebLayout(webLayout);
				}
				// optLong yields 0 when the version number is missing or is not a number.
				long versionNumber = opptyConfigData.optLong("versionNumber");
				oppConstants.setOppConfigRev(versionNumber);
				DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
				// Resets the count of pending opportunity config updates now that a fresh config
				// has been applied.
				defaultConstants.setNumOfOppConfigUpdated(0L);
				JSONArray mobileViewsArray = opptyConfigData.optJSONArray("mobileViews");
				Map<String, String> mobileViewsMap = new HashMap<String, String>();
				// The mobile views map is replaced only when the array exists. Disabled views are
				// left out, and a repeated id keeps the layout of the last entry with that id.
				if (mobileViewsArray != null) {
					for (int i = 0; i < mobileViewsArray.length(); i++) {
						JSONObject mobileViews = mobileViewsArray.optJSONObject(i);
						if ("Y".equals(mobileViews.optString("isEnabled"))) {
							mobileViewsMap.put(mobileViews.optString("id"), mobileViews
									.optString("webLayout"));
						}
					}
					oppConstants.setMobileViews(mobileViewsMap);
				}
				JSONArray viewSettingsArray = opptyConfigData.optJSONArray("viewSettings");
				oppConstants.setViewSecuritySettings(viewSettingsArray);
				oppConstants.setConversions(opptyConfigData.optJSONArray("conversions"));
				// Maps each view setting name to its mobile view id for every entry, whether or
				// not it is enabled; a repeated name keeps the last entry's id.
				Map<String, String> viewSettingMap = new HashMap<String, String>();
				if (viewSettingsArray != null) {
					for (int i = 0; i < viewSettingsArray.length(); i++) {
						JSONObject viewSettings = viewSettingsArray.optJSONObject(i);
						viewSettingMap.put(viewSettings.optString("name"), viewSettings
								.optString("mobileViewId"));
					}
				}
				oppConstants.setViewSettingMap(viewSettingMap);


				List<DropDown> oppCustomViews = new ArrayList<DropDown>();

				// A custom view reaches the list only when isCustomView and isEnabled are both "Y"
				// and the user holds its privilegeCode. An absent array yields an empty list
				// rather than no call.
				for (int i = 0; viewSettingsArray != null && i < viewSettingsArray.length(); i++) {
					JSONObject viewSettingObject = viewSettingsArray.getJSONObject(i);
					String isCustomView = viewSettingObject.optString("isCustomView");
					if (isCustomView != null && "Y".equals(isCustomView)) {
						String privilegeCode = viewSettingObject.optString("privilegeCode");
						String isEnabled = viewSettingObject.optString("isEnabled");
						if ("Y".equals(isEnabled)
								&& VelvizaGlobalConfigData.commonConfigData.checkPrivilege(privilegeCode)) {
							DropDown customView = new DropDown();
							customView.setId(viewSettingObject.optString("code"));
							customView.setName(viewSettingObject.optString("name"));
							oppCustomViews.add(customView);
						}
					}
				}
				oppConstants.setCustomViews(oppCustomViews);


				oppConstants.setQuickLinks(opptyConfigData.optJSONArray("quickLinks"));
				// getJSONArray, unlike the opt calls around it, throws when "privilegeSettings" is
				// missing or is not an array, which ends parsing at this line.
				JSONArray privilageSettingsArray = opptyConfigData
						.getJSONArray("privilegeSettings");
				oppConstants.setPrivilegeSetting(privilageSettingsArray);
				String fieldNameSingular;
				String fieldNamePlural;
				// Works out the display names. For example, appName "Leads" (in any case) gives
				// singular "Opportunity" and plural "Leads", while appName "Deals" gives "Deals"
				// for both. Explicit fieldNameSingular or fieldNamePlural keys override either
				// result.
				String appName = opptyConfigData.optString("appName", "Leads");
				oppConstants.setAppName(appName);

				if (appName.equalsIgnoreCase("Leads")) {
					fieldNameSingular = "Opportunity";
				} else {
					fieldNameSingular = appName;
				}

				fieldNamePlural = appName;
				String customFieldNameSingular = opptyConfigData.optString("fieldNameSingular", fieldNameSingular);
				String customFieldNamePlural = opptyConfigData.optString("fieldNamePlural", fieldNamePlural);

				oppConstants.setSingularAppName(customFieldNameSingular);
				oppConstants.setPluralAppName(customFieldNamePlural);

				HashMap<String, JSONObject> optyAttributeMap = new HashMap<String, JSONObject>();
				HashMap<String, JSONObject> optyAssociateMap = new HashMap<String, JSONObject>();
				// Fills the two new maps from the layout string read earlier, which may be empty
				// when the config has no layout.
				appCommonUtil.getAttributeMapFromWebLayout(webLayout, optyAttributeMap, optyAssociateMap);
				oppConstants.setAttributeMap(optyAttributeMap);
				oppConstants.setAssociateMap(optyAssociateMap);

				appCommonUtil.setPrivilageSettings(privilageSettingsArray,
						AppConstants.OBJECT_OPPORTUNITIES);

				// A fixed set of eleven home view codes in display order, the same for every
				// config.
				List<String> opptyHomeViews = new ArrayList<String>();
				/** Views shown on the opportunity home */
				opptyHomeViews.add("SHOW_ALL");
				opptyHomeViews.add("BY_TAG");
				opptyHomeViews.add("BY_MARKET");
				opptyHomeViews.add("MY_VIEWS");
				opptyHomeViews.add("SHARED_VIEWS");
				opptyHomeViews.add("BY_TERRITORY");
				opptyHomeViews.add("TO_FOLLOWUP");
				opptyHomeViews.add("BY_QUEUE");
				opptyHomeViews.add("BY_SALES_STAGE");
				opptyHomeViews.add("RECENT_OPPORTUNITIES");
				opptyHomeViews.add("UNRESPONDED_OPPORTUNITIES");
				oppConstants.setOpportunityHomeViews(opptyHomeViews);
				String defaultHomePage = opptyConfigData.optString("defaultHomePage");
				// Trimmed so that surrounding spaces in the config do not stop it matching a view
				// code.
				oppConstants.setDefaultHomePage(defaultHomePage.trim());
				String defaultMenuId = opptyConfigData.optString("defaultMenuId");
				oppConstants.setDefaultMenuId(defaultMenuId);
				String defaultViewType = opptyConfigData
						.optString("defaultViewType", "LISTS");
				oppConstants.setDefaultViewType(defaultViewType);
				String isMultiCurrency = opptyConfigData.optString("isMultiCurrency");
				oppConstants.setIsMultiCurrency(isMultiCurrency);
				String isHashTagEnable = opptyConfigData.optString("isATagEnabled", "Y");
				oppConstants.setHashTagEnable(isHashTagEnable);
				String opportunityDashBoardEnable = opptyConfigData.optString("isDashboardViewEnabled",
						"Y");
				oppConstants.setDashBoardEnable(opportunityDashBoardEnable);
				JSONArray currenciesArray = opptyConfigData.optJSONArray("currencies");
				// The plain currency code list is replaced only when the array is present; the
				// drop-down list below reads the same key again.
				if (currenciesArray != null) {
					List<String> currencies = new ArrayList<String>();
					for (int i = 0; i < currenciesArray.length(); i++) {
						currencies.add(currenciesArray.optString(i));
					}
					oppConstants.setCurrencies(currencies);
				}
				String opportunityTerritoryType = opptyConfigData
						.optString("opportunityTerritoryType", "SINGLE");
				oppConstants.setTerritoryType(opportunityTerritoryType);

				// Currency drop-down list
				JSONArray multiCurrencyArray = opptyConfigData.optJSONArray("currencies");
				List<DropDown> currenciesList = new ArrayList<DropDown>();
				// Chooses the currency drop-down source. "Y" (any case) lists every configured
				// code, using the code as both id and name. "N" offers only the user's own
				// currency code. Any other value, including a missing key, publishes an empty
				// list.
				if ("Y".equalsIgnoreCase(opptyConfigData.optString("isMultiCurrency"))) {
					if (multiCurrencyArray != null) {
						for (int i = 0; i < multiCurrencyArray.length(); i++) {
							DropDown multiCurrencies = new DropDown();
							String multiCurrencyName = multiCurrencyArray.optString(i);
							multiCurrencies.setId(multiCurrencyName);
							multiCurrencies.setName(multiCurrencyName);
							currenciesList.add(multiCurrencies);
						}
					}
				} else if ("N".equalsIgnoreCase(opptyConfigData.optString("isMultiCurrency"))) {
					String currencyName = defaultConstants.getUserData().getCurrencyCode();
					DropDown singleCurrency = new DropDown();
					singleCurrency.setId(currencyName);
					singleCurrency.setName(currencyName);
					currenciesList.add(singleCurrency);
				}

				oppConstants.setCurrenciesList(currenciesList);

				JSONArray opportunity_Types_array = opptyConfigData
						.optJSONArray("opportunityTypes");
				// Keeps two lists of the same DropDown objects: every type with its enabled flag
				// set, and only the types whose isEnabled is exactly "Y".
				if (opportunity_Types_array != null) {
					List<DropDown> opportunityTypeEnabled = new ArrayList<DropDown>();
					List<DropDown> opportunityTypeList = new ArrayList<DropDown>();
					for (int i = 0; i < opportunity_Types_array.length(); i++) {
						JSONObject opportunityTypeObject = opportunity_Types_array.getJSONObject(i);
						DropDown opportunityTypeData = new DropDown();
						String isEnable = opportunityTypeObject.optString("isEnabled");
						opportunityTypeData.setId(opportunityTypeObject
								.optString("opportunityTypeId"));
						String optytypeName = opportunityTypeObject
								.optString("opportunityTypeName");
						// Only "&lt;" is decoded in type and stage names. Address type names below
						// also decode "&gt;".
						optytypeName = optytypeName.replaceAll("&lt;", "<");
						opportunityTypeData.setName(optytypeName);
						if ("Y".equals(isEnable)) {
							opportunityTypeData.setEnabled(true);
						} else {
							opportunityTypeData.setEnabled(false);
						}
						opportunityTypeList.add(opportunityTypeData);
						if ("Y".equals(isEnable)) {
							opportunityTypeEnabled.add(opportunityTypeData);
						}
					}
					oppConstants.setOpportunityTypeEnabled(opportunityTypeEnabled);
					oppConstants.setOpportunityTypeList(opportunityTypeList);
				}
				// Builds the current period name the calendar periods are expected to use: an
				// upper-case month abbreviation followed directly by the four-digit year. For
				// example, month index 2 gives "MAR" followed by the year.
				String year = Calendar.getInstance().get(Calendar.YEAR) + "";
				String[] months = new String[] { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep",
						"Oct", "Nov", "Dec" };
				int monthPos = Calendar.getInstance().get(Calendar.MONTH);

				String currentPeriodName = months[monthPos].toUpperCase() + year;
				JSONArray calendarYears = opptyConfigData.optJSONArray("calendarYears");
				Map<String, Map<String, List<String>>> yearMap = new LinkedHashMap<String, Map<String, List<String>>>();
				Map<String, JSONObject> monthMap = new LinkedHashMap<String, JSONObject>();
				// Becomes 1 once a period named after the current month is found, which freezes
				// both currentPeriodYear and defaultYear.
				int periodFlag = 0;

				String defaultYear = null;
				String currentPeriodYear = null;
				if (calendarYears != null) {
					if (calendarYears.length() > 0) {
						// Walks the fiscal years from the last array entry to the first. Because
						// of this, the year map is ordered last entry first, and where two years
						// share a month name the month map keeps the later entry's object.
						for (int i = calendarYears.length() - 1; i >= 0; i--) {
							Map<String, List<String>> quartersMap = null;
							JSONObject yearsObject = calendarYears.optJSONObject(i);
							if (yearsObject != null) {
								String fiscalYear = yearsObject.optString("fiscalYear");
								String[] fiscalYearSplit = yearsObject.optString("fiscalYear", "")
										.split("-");
								// Strips the "FY" prefix. A value of the form FYa-b becomes a-b; a
								// value without a dash just loses "FY". More than one dash leaves
								// the pieces joined as they were, apart from the prefix removal.
								if (fiscalYearSplit.length == 2) {
									fiscalYear = fiscalYearSplit[0].replace("FY", "") + "-"
											+ fiscalYearSplit[1];
								} else {
									if (fiscalYear.contains("FY")) {
										fiscalYear = fiscalYear.replace("FY", "");
									}
								}
								// While the current period is not yet found, each fiscal year
								// whose text contains the current year overwrites defaultYear.
								// With the reverse walk, the lowest-indexed such year seen before
								// the match wins.
								if (fiscalYear.contains(year) && periodFlag == 0) {
									defaultYear = fiscalYear;
								}
								quartersMap = new LinkedHashMap<String, List<String>>();
								JSONArray quartorsArray = yearsObject.optJSONArray("calendarQuarters");
								if (quartorsArray != null && quartorsArray.length() > 0) {
									for (int j = 0; j < quartorsArray.length(); j++) {
										JSONObject quartorObject = quartorsArray.optJSONObject(j);
										if (quartorObject != null) {
											// Quarter keys combine the quarter name and the fiscal
											// year, for example a quarter named Q1 in fiscal year
											// a-b gives "Q1-a-b". A repeated quarter name within
											// the same year appends to the existing month list
											// instead of replacing it.
											String monthsKey = quartorObject.optString("quarterName")
													.concat("-").concat(fiscalYear);
											JSONArray monthsArray = quartorObject
													.optJSONArray("calendarPeriods");
											List<String> monthsList = null;
											if (quartersMap != null && quartersMap.containsKey(monthsKey)) {
												monthsList = quartersMap.get(monthsKey);
											} else {
												monthsList = new ArrayList<String>();
											}
											if (monthsArray != null && monthsArray.length() > 0) {

												for (int m = 0; m < monthsArray.length(); m++) {
													JSONObject monthsObject = monthsArray.optJSONObject(m);
													if (monthsObject != null) {
														String month = monthsObject.optString("periodName");
														if ((currentPeriodName.equals(month)) && (periodFlag == 0)) {
															periodFlag = 1;
															currentPeriodYear = fiscalYear;
														}
														// Empty period names and months already listed for
														// this quarter are not added again.
														if (!"".equals(month) && monthsList != null
																&& !monthsList.contains(month)) {
															monthsList.add(month);
														}


														if (!monthMap.containsKey(month)) {
															monthMap.put(month, monthsObject);
														}
													}
												}
											}
											if (quartersMap != null) {
												quartersMap.put(monthsKey, monthsList);
											}
										}

									}
								}
								// A year whose name is empty after prefix removal is dropped from
								// the year map, though its months have already been recorded in
								// the month map.
								if (!"".equals(fiscalYear)) {
									yearMap.put(fiscalYear, quartersMap);
								}
							}


						}
					}
				}
				oppConstants.setCalendarYearMap(yearMap);
				oppConstants.setPeriodMonthMap(monthMap);
				// Chooses the current fiscal year in this order: the year holding the current
				// month's period, then the last year matched on the calendar year text, then the
				// plain calendar year.
				oppConstants.setPeriodCurrentYear(currentPeriodYear != null ? currentPeriodYear
						: (defaultYear != null ? defaultYear : year));

				JSONArray salesStages_Array = opptyConfigData
						.optJSONArray("salesStages");

				// Each stage is kept in the full list. Only enabled stages go into the enabled
				// list and into the map keyed by stageId, where a repeated id keeps the last stage
				// while the enabled list keeps both.
				if (salesStages_Array != null) {
					List<DropDown> allTerms = new ArrayList<DropDown>();
					List<DropDown> oppSalesStageList = new ArrayList<DropDown>();
					Map<String, DropDown> oppSalesStagesMap = new LinkedHashMap<String, DropDown>();
					ArrayList<String> colorsList = new ArrayList<String>();
					for (int i = 0; i < salesStages_Array.length(); i++) {
						JSONObject salesStagesObject = salesStages_Array.getJSONObject(i);

						String isEnabled = salesStagesObject.optString("isEnabled");
						// A missing or empty isEnabled counts as "Y", so stages are enabled unless
						// the config says otherwise.
						if (isEnabled == null || "".equals(isEnabled)) {
							isEnabled = "Y";
						}
						String isActive = salesStagesObject.has("isActive") ? salesStagesObject
								.getString("isActive") : "Y";
						DropDown allterm = new DropDown();

						String stageId = salesStagesObject.optString("stageId");
						allterm.setId(salesStagesObject.optString("stageId"));
						String optysalestagename = salesStagesObject
								.optString("stageName");
						optysalestagename = optysalestagename.replaceAll("&lt;", "<");
						allterm.setName(optysalestagename);
						if ("Y".equals(isEnabled)) {
							allterm.setEnabled(true);
						} else {
							allterm.setEnabled(false);
						}
						// The DropDown type field carries isActive, which defaults to "Y" when
						// absent; typeCode carries the probability, and checked records whether
						// the probability may be overridden.
						allterm.setType(isActive);
						allterm.setTypeCode(salesStagesObject.optString("probability"));

						String allowProbabilityOverride = salesStagesObject
								.optString("allowProbabilityOverride");
						boolean isAllowProbabilityOverride = "Y".equals(allowProbabilityOverride) ? true
								: false;
						allterm.setChecked(isAllowProbabilityOverride);

						allterm.setJsonObject(salesStagesObject);
						allTerms.add(allterm);
						if ("Y".equals(isEnabled)) {
							oppSalesStagesMap.put(stageId, allterm);
							oppSalesStageList.add(allterm);
						}

						// One color per stage, enabled or not, so each color's index matches the
						// stage's index in the full list.
						String backgroundColor = salesStagesObject.optString("backgroundColor");
						colorsList.add(backgroundColor);
					}
					oppConstants.setSalesStagesEnabled(oppSalesStageList);
					oppConstants.setSalesStagesList(allTerms);
					oppConstants.setSalesStagesMap(oppSalesStagesMap);
					oppConstants.setStatusColors(colorsList);
				}
				String salesCycleType = opptyConfigData.optString("salesCycleType",
						"Manual");
				oppConstants.setSalesCycleType(salesCycleType);

				JSONArray salesCyclesArray = opptyConfigData
						.optJSONArray("salesCycles");
				// Only the first sales cycle supplies the default stage lists. The stages are read
				// with the same defaults as above, but no map or colors are built for them.
				if (salesCyclesArray != null && salesCyclesArray.length() > 0) {
					List<DropDown> allTerms = new ArrayList<DropDown>();
					List<DropDown> oppSalesStageList = new ArrayList<DropDown>();
					JSONArray defSalesStagesArray = salesCyclesArray.getJSONObject(0).optJSONArray("salesStages");
					if (defSalesStagesArray != null && defSalesStagesArray.length() > 0) {

						for (int i = 0; i < defSalesStagesArray.length(); i++) {
							JSONObject salesStagesObject = defSalesStagesArray.getJSONObject(i);

							String isEnabled = salesStagesObject.optString("isEnabled");
							if (isEnabled == null || "".equals(isEnabled)) {
								isEnabled = "Y";
							}
							String isActive = salesStagesObject.has("isActive") ? salesStagesObject
									.getString("isActive") : "Y";
							DropDown allterm = new DropDown();

							allterm.setId(salesStagesObject.optString("stageId"));
							String optysalestagename = salesStagesObject
									.optString("stageName");
							optysalestagename = optysalestagename.replaceAll("&lt;", "<");
							allterm.setName(optysalestagename);
							if ("Y".equals(isEnabled)) {
								allterm.setEnabled(true);
							} else {
								allterm.setEnabled(false);
							}
							allterm.setType(isActive);
							allterm.setTypeCode(salesStagesObject.optString("probability"));
							String allowProbabilityOverride = salesStagesObject.optString("allowProbabilityOverride");
							boolean isAllowProbabilityOverride = "Y".equals(allowProbabilityOverride) ? true : false;
							allterm.setChecked(isAllowProbabilityOverride);
							allterm.setJsonObject(salesStagesObject);
							allTerms.add(allterm);
							if ("Y".equals(isEnabled)) {
								oppSalesStageList.add(allterm);
							}
						}
					}

					oppConstants.setDefaultSalesStagesEnabled(oppSalesStageList);
					oppConstants.setDefaultSalesStagesList(allTerms);
				}

				JSONArray opportunityLossReasonsArray = opptyConfigData
						.optJSONArray("lossReasons");

				List<DropDown> lossReasonList = new ArrayList<DropDown>();

				// The loss reason list is published only when the array is non-empty. Entries with
				// isEnabled other than "Y" are skipped, and a missing isEnabled counts as "Y".
				if (opportunityLossReasonsArray != null && opportunityLossReasonsArray.length() > 0) {
					for (int i = 0; i < opportunityLossReasonsArray.length(); i++) {
						JSONObject lossReasonsObject = opportunityLossReasonsArray.optJSONObject(i);
						if (lossReasonsObject != null) {
							DropDown lossreason = new DropDown();
							String lossReasonName = lossReasonsObject.optString("name");
							String lossReasonId = lossReasonsObject
									.optString("lossReasonId");
							String isEnabled = lossReasonsObject.optString("isEnabled", "Y");
							if ("Y".equals(isEnabled)) {
								lossreason.setName(lossReasonName);
								lossreason.setId(lossReasonId);
								lossreason.setEnabled(true);
								lossreason.setJsonObject(lossReasonsObject);
								lossReasonList.add(lossreason);
							}
						}
					}
					oppConstants.setLossReasonList(lossReasonList);
				}

				String probabilityNote = opptyConfigData.optString("isCaptureProbabilityUpdateNote");
				oppConstants.setProbabilityUpdateNote(probabilityNote);

				JSONArray leadSourcesArray = opptyConfigData.optJSONArray("leadSources");
				if (leadSourcesArray != null) {
					List<DropDown> leadSourcesList = new ArrayList<DropDown>();
					List<DropDown> leadSourcesEnabledList = new ArrayList<DropDown>();
					for (int i = 0; i < leadSourcesArray.length(); i++) {
						JSONObject leadSourceObject = leadSourcesArray.getJSONObject(i);
						String isEnabled = leadSourceObject.optString("isEnabled");
						DropDown leadSource = new DropDown();
						leadSource.setId(leadSourceObject.optString("id"));
						leadSource.setTypeCode(leadSourceObject.optString("code"));
						leadSource.setName(leadSourceObject.optString("name"));
						leadSourcesList.add(leadSource);
						// Set after the add, but the list holds the same object, so the stored
						// entry still gets the flag.
						leadSource.setEnabled(!"Y".equals(isEnabled) ? false : true);
						if ("Y".equals(isEnabled)) {
							leadSourcesEnabledList.add(leadSource);
						}
					}
					oppConstants.setLeadSourcesList(leadSourcesList);
					oppConstants.setLeadSourcesEnabled(leadSourcesEnabledList);
				}
				List<List<DropDown>> listsOfMyAndSharedViews = VelvizaGlobalConfigData.commonConfigData
						.setViewsAndSharedViews(opptyConfigData);
				// Index 0 holds the user's own views and index 1 the shared views.
				if (listsOfMyAndSharedViews != null) {
					oppConstants.setMyViews(listsOfMyAndSharedViews.get(0));
					oppConstants.setSharedViews(listsOfMyAndSharedViews.get(1));
				}
				String objectConversionView = opptyConfigData
						.optString("objectConversionView");
				oppConstants.setConversionType(objectConversionView);
				// Only the two exact spellings "CustomConversion" and "Custom Conversion" select
				// custom conversion. That path turns off all four built-in conversion flags and
				// hands the array to the custom handler.
				boolean isCustomObjectConversion = "CustomConversion"
						.equals(objectConversionView) || ("Custom Conversion")
						.equals(objectConversionView) ? true : false;
				JSONArray conArray = opptyConfigData.optJSONArray("conversions");
				if (isCustomObjectConversion) {
					appCommonUtil.setCustomConversionDetails(conArray, AppConstants.OBJECT_OPPORTUNITIES,
							isCustomObjectConversion);
					oppConstants.setInvoiceConvert(false);
					oppConstants.setEstimateConvert(false);
					oppConstants.setOrderConvert(false);
					oppConstants.setProjectConvert(false);

				} else if (conArray != null) {

					// For each built-in code, "Y" enables the conversion for a super user or for a
					// holder of its privilege, and disables it otherwise. Any other non-empty
					// isEnabled, such as "N", disables it. A missing isEnabled enables it for a
					// privileged user and otherwise leaves the flag untouched. Codes other than
					// the four listed are ignored.
					for (int i = 0; i < conArray.length(); i++) {
						JSONObject convJson = conArray.optJSONObject(i);
						String code = convJson.optString("code");
						String enabled = convJson.optString("isEnabled");
						String privival = convJson.optString("privilegeCode");

						if ("Y".equals(enabled)) {
							if ("INVOICE".equals(code)) {
								boolean isSuperUser = "true".equals(defaultConstants
										.getUserData().getIsSuperUser());
								if (isSuperUser || AppUtil.checkPrivilege(privival)) {
									oppConstants.setInvoiceConvert(true);
								} else {
									oppConstants.setInvoiceConvert(false);
								}
							} else if ("ESTIMATE".equals(code)) {
								boolean isSuperUser = "true".equals(defaultConstants
										.getUserData().getIsSuperUser());
								if (isSuperUser || AppUtil.checkPrivilege(privival)) {
									oppConstants.setEstimateConvert(true);
								} else {
									oppConstants.setEstimateConvert(false);
								}

							} else if ("ORDER".equals(code)) {
								boolean isSuperUser = "true".equals(defaultConstants
										.getUserData().getIsSuperUser());
								if (isSuperUser || AppUtil.checkPrivilege(privival)) {
									oppConstants.setOrderConvert(true);
								} else {
									oppConstants.setOrderConvert(false);
								}

							} else if ("PROJECT".equals(code)) {
								boolean isSuperUser = "true".equals(defaultConstants
										.getUserData().getIsSuperUser());
								if (isSuperUser || AppUtil.checkPrivilege(privival)) {
									oppConstants.setProjectConvert(true);
								} else {
									oppConstants.setProjectConvert(false);
								}

							}
						} else {
							if ("INVOICE".equals(code)) {
								if (!"".equals(enabled)) {
									oppConstants.setInvoiceConvert(false);
								} else {
									boolean isSuperUser = "true".equals(defaultConstants
											.getUserData().getIsSuperUser());
									if (isSuperUser || AppUtil.checkPrivilege(privival)) {
										oppConstants.setInvoiceConvert(true);
									}
								}

							} else if ("ESTIMATE".equals(code)) {
								if (!"".equals(enabled)) {
									oppConstants.setEstimateConvert(false);
								} else {
									boolean isSuperUser = "true".equals(defaultConstants
											.getUserData().getIsSuperUser());
									if (isSuperUser || AppUtil.checkPrivilege(privival)) {
										oppConstants.setEstimateConvert(true);
									}
								}

							} else if ("ORDER".equals(code)) {
								if (!"".equals(enabled)) {
									oppConstants.setOrderConvert(false);
								} else {
									boolean isSuperUser = "true".equals(defaultConstants
											.getUserData().getIsSuperUser());
									if (isSuperUser || AppUtil.checkPrivilege(privival)) {
										oppConstants.setOrderConvert(true);
									}
								}

							} else if ("PROJECT".equals(code)) {
								if (!"".equals(enabled)) {
									oppConstants.setProjectConvert(false);
								} else {
									boolean isSuperUser = "true".equals(defaultConstants
											.getUserData().getIsSuperUser());
									if (isSuperUser || AppUtil.checkPrivilege(privival)) {
										oppConstants.setProjectConvert(true);
									}
								}

							}
						}
					}
				}
				// Falls back to "ENTERED" when the config does not name an amount calculation
				// type.
				String sAmountCalculationType = opptyConfigData.optString("amountCalculationType", "ENTERED");
				oppConstants.setAmountCalculationType(sAmountCalculationType);

				JSONArray collaborationSettingsArray = opptyConfigData.optJSONArray(
						"collaborationSettings");
				if (collaborationSettingsArray != null) {
					List<String> collaborationOptions = new ArrayList<String>();
					Map<String, String> collaborationOptionsMap = new LinkedHashMap<String, String>();
					for (int i = 0; i < collaborationSettingsArray.length(); i++) {
						JSONObject collobj = collaborationSettingsArray.optJSONObject(i);
						String isEnabled = collobj.optString("isEnabled");
						String privilegeCode = collobj.optString("privilegeCode");

						// An option is offered only when it is enabled and its privilegeCode
						// appears in the user's privilege list. A null privilege list excludes
						// every option, although the full array is still stored below.
						if ("Y".equals(isEnabled) && defaultConstants.getUserData()
								.getUserPrivilegeList() != null && defaultConstants.getUserData()
								.getUserPrivilegeList().contains(privilegeCode)) {
							collaborationOptions.add(collobj.optString("name"));
							collaborationOptionsMap.put(collobj.optString("code"), collobj
									.optString("name"));

						}
					}

					oppConstants.setCollaborationOptions(collaborationOptions);
					oppConstants.setCollaborationOptionsMap(collaborationOptionsMap);
					oppConstants.setCollaborationArray(collaborationSettingsArray);

					oppConstants.setPrivilegeInfo(appCommonUtil.checkEmailAndCallPrivillege(collaborationSettingsArray));

				}
				JSONArray addressTypesArray = opptyConfigData
						.optJSONArray("addressTypes");
				// Only enabled address types are kept, and the same list goes to both
				// DefaultConstants and OpportunityConstants. These names also decode "&gt;".
				if (addressTypesArray != null) {
					List<DropDown> addressTypeList = new ArrayList<DropDown>();
					for (int i = 0; i < addressTypesArray.length(); i++) {
						JSONObject add = addressTypesArray.getJSONObject(i);
						String enableFlag = add.optString("isEnabled");
						String name = add.optString("name");
						name = name.replaceAll("&lt;", "<");
						name = name.replaceAll("&gt;", ">");
						DropDown dd = new DropDown();
						dd.setName(name);
						dd.setTypeCode(add.optString("code"));
						if ("Y".equals(enableFlag)) {
							addressTypeList.add(dd);
						}
					}
					defaultConstants.setAddressTypeList(addressTypeList);
					oppConstants.setAddressTypeEnabled(addressTypeList);
				}
				JSONArray teamsArray = opptyConfigData.optJSONArray("teams");
				// Teams are copied with id and name only, with no enabled filter.
				if (teamsArray != null) {
					List<DropDown> teamList = new ArrayList<DropDown>();
					for (int i = 0; i < teamsArray.length(); i++) {
						JSONObject tmObj = teamsArray.getJSONObject(i);
						DropDown tm = new DropDown();
						tm.setId(tmObj.optString("id"));
						tm.setName(tmObj.optString("name"));
						teamList.add(tm);
					}
					oppConstants.setTeamList(teamList);
				}

				JSONArray labelsArray = opptyConfigData.optJSONArray("labels");
				if (labelsArray != null) {
					oppConstants.setLabelsList(AppUtil.getTagList(labelsArray));
				}
				JSONArray emailTemplatesArray = opptyConfigData.optJSONArray("emailTemplates");
				if (emailTemplatesArray != null) {
					oppConstants.setEmailTemplates(AppUtil.getEmailTemplateList(emailTemplatesArray));
				}
				/** 360 view objects */
				String default360Object = opptyConfigData.optString("default360ObjectId");
				oppConstants.setDefault360Object(default360Object);
				JSONArray app360View = opptyConfigData.optJSONArray("app360Objects");
				// Each enabled 360 object carries its attribute array and attendee reminders on
				// the DropDown, and a missing isEnabled counts as "Y". The list is published only
				// when the array is non-empty.
				if (app360View != null && app360View.length() > 0) {
					List<DropDown> app360ViewList = new ArrayList<DropDown>();
					for (int i = 0; i < app360View.length(); i++) {
						JSONObject app360Object = app360View.optJSONObject(i);
						if (app360Object != null) {
							JSONArray attendeeArray = app360Object.optJSONArray("attributes");
							DropDown dropDown = new DropDown();
							dropDown.setId(app360Object.optString("objectId"));
							dropDown.setName(app360Object.optString("objectName"));
							dropDown.setAttribute(attendeeArray);
							dropDown.setObjectArray(app360Object.optJSONArray("attendeeReminders"));
							String isEnabled = app360Object.optString("isEnabled", "Y");
							if ("Y".equals(isEnabled)) {
								app360ViewList.add(dropDown);
							}
						}
					}
					oppConstants.set360Objects(app360ViewList);

				}
				oppConstants.setSortRangeList(VelvizaGlobalConfigData.commonConfigData.getSortRangeDropDownList());

				JSONArray configDashboards = opptyConfigData.optJSONArray("configDashboards");
				oppConstants.setConfigDashboards(configDashboards);

				String duplicationRulesEnabled = opptyConfigData.optString("isDuplicationRulesEnabled");
				oppConstants.setDuplicationRulesEnabled(duplicationRulesEnabled);

				// Falls back to "Prevent Duplication" when no duplication rule action is
				// configured.
				String duplicationRule = opptyConfigData.optString("duplicationRuleAction", "Prevent Duplication");
				oppConstants.setDuplicationRule(duplicationRule);


				// The progress overlay is removed on both success and parse failure.
				ProgressOverlay.removeProgress();
			} catch (JSONException e) {
				ProgressOverlay.removeProgress();
				MessageLogger.getLoggerInstance().log("OpportunityConfigData", "setOpportunityConfigDataValues",
						e.getMessage());
			}

		}

	}

	/** to get configuration settings separately */
	public void getUpdatedConfig(Context context) {
		// Does nothing at all, not even saving the context, when opportunities are not among the
		// implemented apps.
		if ((AppConstants.implementedApps).contains("Opportunities")) {
			opportunityContext = context;
			String url = URLConstants.BASE_URL + "dao/v6/opportunities?a=getConfigData&ac=opportunities&v=1";
			ConnectionList param = new ConnectionList();

			// The session key from the global config is the only request parameter.
			param.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.sessionKey));

			HttpRequest httpRequest = new HttpRequest();

			httpRequest.setContext(context);
			httpRequest.setUrl(url);
			httpRequest.setParam(param);
			httpRequest.setHttpRequestType(HttpRequestType.POST);
			httpRequest.setCallBack(this);
			httpRequest.setShowProgress(false);
			// onHttpResponse accepts only replies tagged with this exact name, so the two strings
			// must stay equal.
			httpRequest.setCallBackReferenceName("getOpportunitiesConfigData");

			// With no connection the request is silently not sent and the cached config stays as
			// it is.
			if (AppCommonUtil.isConnectingToInternet(context)) {
				new HTTPHandlerAsync().execute(httpRequest);
			}
		}

	}

	/** Stores the configuration data received from the server */
	@Override
	public void onHttpResponse(String output, String callBackReferenceName) throws JSONException, ParseException {
		// Replies with any other reference name are ignored.
		if ("getOpportunitiesConfigData".equals(callBackReferenceName)) {
			ConfigDBHandler configDBHandler = new ConfigDBHandler();
			String firmId = defaultConstants.getFirmId();
			// Empty replies, or a missing firm id, leave the database, the cache and
			// OpportunityConstants unchanged. Otherwise the update is tried first and a row is
			// inserted when none was updated.
			if (output != null && !"".equals(output) && firmId != null) {
				ContentValues cv = new ContentValues();
				cv.put("config_data", output);
				long updateStatus = configDBHandler.updateConfigData(AppConstants.OBJECT_OPPORTUNITIES, Long
						.parseLong(firmId), cv);
				if (updateStatus == 0) {
					configDBHandler.setConfigData(AppConstants.OBJECT_OPPORTUNITIES, Long.parseLong(firmId),
							output);
				}

				// Replaces the cached string directly, then re-parses it with the context saved by
				// the last public call.
				opportunityConfigData = output;
				setOpportunityConfigDataValues(output, opportunityContext);

			}

		}

	}
}
