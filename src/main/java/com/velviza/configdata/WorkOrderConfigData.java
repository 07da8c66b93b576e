/*
 * Loads the work-order configuration as a JSON string and spreads its parts into the
 * WorkOrderConstants singleton, with a few values going to DefaultConstants and the shared common
 * config. getWorkOrderConfigData reads the string from the local config database for the current
 * firm. If no row exists, it asks the global config fetcher up to three times, saves a usable
 * result back, and then parses it. getUpdateConfig instead posts an asynchronous request;
 * onHttpResponse stores and parses that reply the same way, then chains an item-config request
 * whose reply fills the item attribute map. The context from the latest entry call is kept for
 * these callbacks.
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
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.workorder.WorkOrderConstants;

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
 * 
 * This class getconfig data of work orders and set all the variable in work
 * orders constants.
 * 
 */
public class WorkOrderConfigData implements OnHttpResponse {

	/**
	 * Last string read from the database or fetched; being an instance field, it keeps its value
	 * between calls, but it is only refreshed while workOrderConfigData is still null.
	 */
	String configData = null;
	/**
	 * Cached configuration string; once it is non-null, getWorkOrderConfigData skips every lookup
	 * and returns it directly.
	 */
	private String workOrderConfigData;
	/**
	 * Set only as a side effect of setWorkOrderConfigDataValues, and only when the parsed config
	 * carries a non-empty "webLayout".
	 */
	private String workOrderWebLayout;
	DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
	/**
	 * Context from the most recent public entry call; the asynchronous response handler reads it
	 * because onHttpResponse receives no context of its own.
	 */
	private Context workOrderContext;

	/**
	 * Static map from tax id to the raw tax JSON object, filled from both the single-rate and the
	 * multi-rate tax arrays and shared by every instance.
	 */
	public static Map<String, JSONObject> taxesIdToTaxesRateObject;

	public WorkOrderConfigData(){
		// Every construction swaps in a fresh empty map, so tax entries recorded through an
		// earlier instance are no longer reachable from this field.
		taxesIdToTaxesRateObject = new HashMap<>();
	}

	/**
	 * To get the work orders configuration data.
	 * 
	 * @param context
	 *            : get current context from the called class
	 * @return : it return as String.
	 */
	public String getWorkOrderConfigData(Context context) {
		// Stored first so that a later getUpdateConfig reply or item-config reply can still build
		// AppCommonUtil with a context.
		workOrderContext = context;
		// Loading happens at most once per cached result; a later server update reaches the cache
		// only through onHttpResponse, which calls the setter.
		if (workOrderConfigData == null) {

			ConfigDBHandler handler = new ConfigDBHandler();
			String firmId = defaultConstants.getFirmId();
			// Without a firm id, the database read is skipped and the server fetch is used. A
			// non-numeric firm id makes Long.parseLong throw NumberFormatException, which is not
			// caught here.
			if (firmId != null) {
				configData = handler.getDataByObjectIdFirmId(AppConstants.OBJECT_WORKODERS,Long.parseLong(firmId), "config_data");
			}

			if (configData == null) {
				/** To get the work orders configuration data from server. */
				int count = 0;
				/** Do call get config api 3 times if any problem in velviza server. */
				while (configData == null
						|| "Settings Updated".equals(configData)) {
					if (count >= 3) {
						break;
					}
					if (AppConstants.appList.contains("Work orders")) {
						/** Call config data from global file. */
						configData = VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllWorkOrderConfig(context, null, true);
					}
					count++;
				}
				// The marker is not configuration, so it is cleared here and is neither saved nor
				// parsed.
				if ("Settings Updated".equals(configData)) {
					configData = null;
				}
				// Only a non-blank string is persisted, and only when a firm id exists to key the
				// row.
				if (configData != null && !"".equals(configData.trim())) {
					if (firmId != null) {
						ContentValues contentValues = new ContentValues();
						contentValues.put("config_data", configData);
						// updateConfigData returns the number of rows changed; 0 means no row
						// exists yet for this object and firm, so the string is inserted instead,
						// giving an update-or-insert.
						if (handler.updateConfigData(
								AppConstants.OBJECT_WORKODERS, Long
										.parseLong(firmId), contentValues) == 0) {
							handler.setConfigData(AppConstants.OBJECT_WORKODERS, Long.parseLong(firmId),
									configData);
						}
					}
				}
			}

			// Runs even when configData is null. A null is cached, so the next call tries the
			// whole load again, and setWorkOrderConfigDataValues ignores null.
			setWorkOrderConfigData(configData);
			setWorkOrderConfigDataValues(configData, context);

		}
		// Either the freshly loaded string, the previously cached one, or null when neither the
		// database nor the fetcher returned anything usable.
		return workOrderConfigData;
	}

	/**
	 * Asynchronous refresh: it does nothing unless "Work orders" is in implementedApps. Otherwise
	 * it posts the session key and hands the reply to onHttpResponse under the tag
	 * "getWorkOrderConfig".
	 */
	public void getUpdateConfig(Context context){
		if(AppConstants.implementedApps.contains("Work orders")){
			workOrderContext = context;
			AppCommonUtil appCommonUtil = new AppCommonUtil(context);
			ConnectionList postData;
			postData = new ConnectionList();
			// The session key is read from the static field at call time, so it must already be
			// set by the global config loader.
			postData.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.sessionKey));
			// The tag passed here must match the string compared in onHttpResponse, or the reply
			// is silently ignored.
			appCommonUtil.callApiWithoutProgress(context, "dao/v6/workorders?a=getConfigData",
					postData, HttpRequestType.POST, "getWorkOrderConfig", this);
		}
	}

	/**
	 * Dispatches on the tag given when each request was made; a reply with any other tag is
	 * ignored.
	 */
	@Override
	public void onHttpResponse(String response, String responseType)
			throws JSONException, ParseException {
		if ("getWorkOrderConfig".equals(responseType)){

			ConfigDBHandler handler = new ConfigDBHandler();
			String firmId = defaultConstants.getFirmId();
			// A null or empty reply, or a missing firm id, leaves the database row, the cache and
			// the constants untouched.
			if (response != null && !"".equals(response) && firmId != null) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("config_data", response);
				// Same update-then-insert pattern as the synchronous load, so exactly one row per
				// object and firm is written.
				if (handler.updateConfigData(
						AppConstants.OBJECT_WORKODERS, Long
								.parseLong(firmId), contentValues) == 0) {
					handler.setConfigData(AppConstants.OBJECT_WORKODERS, Long.parseLong(firmId),
							response);
				}
				// Replaces the cached string, so a later getWorkOrderConfigData returns this reply
				// without touching the database.
				setWorkOrderConfigData(response);
				setWorkOrderConfigDataValues(response, workOrderContext);
				/** Get the item config and set to work orders fields.*/
				AppCommonUtil appCommonUtil = new AppCommonUtil(workOrderContext);
				// Chains a second request with this object as listener; the branch below handles
				// the reply tagged "getItemConfig".
				appCommonUtil.getItemConfig(this, workOrderContext);
			}
		} else if ("getItemConfig".equals(responseType)) {
			// Throws JSONException on a null or malformed reply, which leaves this method through
			// its declared throws clause.
			JSONObject responseJson = new JSONObject(response);
			String webLayout = responseJson.optString("webLayout");
			// optString yields "" when the key is absent, in which case the previously stored item
			// attribute map stays as it was.
			if (!"".equals(webLayout)) {
				AppCommonUtil appUtilObject = new AppCommonUtil(
						workOrderContext);
				HashMap<String, JSONObject> attributeMap = new HashMap<String, JSONObject>();
				HashMap<String, JSONObject> associateMap = new HashMap<String, JSONObject>();
				WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
				
				// The helper fills both maps in place from the layout string; only the attribute
				// map is then handed to the constants.
				appUtilObject.getAttributeMapFromWebLayout(webLayout,
						attributeMap, associateMap);
				workOrderConstants.setItemAttributeMap(attributeMap);
			}
		}
	}

	public void setWorkOrderConfigData(String workOrderConfigData) {
		this.workOrderConfigData = workOrderConfigData;
	}

	public String getWorkOrderWebLayout(Context context) {
		workOrderContext = context;
		// If the config is already cached but carried no layout, the load is skipped and null is
		// returned.
		if (workOrderWebLayout == null) {
			getWorkOrderConfigData(context);
		}
		return workOrderWebLayout;
	}

	@SuppressWarnings("unchecked")
	private void setWorkOrderWebLayout(String webLayout) {
		this.workOrderWebLayout = webLayout;
	}

	/**
	 * This method set all the work orders config data in work orders
	 * constants.
	 * 
	 * @param configMaporiginal
	 *            : work orders config data as JSON string.
	 */
	@SuppressWarnings("unchecked")
	public void setWorkOrderConfigDataValues(String configMaporiginal,
			Context context) {
		// A null string is ignored, so every constant keeps whatever an earlier parse set.
		if (null != configMaporiginal) {
			WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
			// The raw string is given to the shared common config before parsing begins.
			VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(configMaporiginal);
			AppCommonUtil appUtilObject = new AppCommonUtil(context);
			// Any exception, including a null element from optJSONObject or invalid nested JSON,
			// is logged and aborts the remaining steps. Values set before the failure stay in the
			// constants.
			try {
				JSONObject configData = AppCommonUtil.getJSONObjectThrowJsonException(configMaporiginal);

				String webLayout = configData.optString("webLayout");
				// The layout field is replaced only when present, so an older layout survives a
				// config that lacks one.
				if (!"".equals(webLayout)) {
					setWorkOrderWebLayout(webLayout);
				}

				/** Get quick links names from work orders data. */
				JSONArray quickLinkArray = configData.optJSONArray("quickLinks");
				/** Set quick links for work orders from quick link array. */
				workOrderConstants.setQuickLinks(quickLinkArray);

				/** Get conversion values from work orders data. */
				JSONArray conversionsArray = configData.optJSONArray("conversions");
				/** Set conversions for work orders from conversions array. */
				workOrderConstants.setConversions(conversionsArray);

				/** Get view names and id from work orders data. */
				JSONArray viewsSettingNames = configData.optJSONArray("viewSettings");
				/** Set view settings array for work orders. */
				workOrderConstants.setViewSettingsArray(viewsSettingNames);

				// Maps each view name to its mobileViewId; when two views share a name, the later
				// id wins.
				Map<String, String> viewSettingsMap = new HashMap<String, String>();
				/** Iterate view names and set to work orders constant map. */
				if (viewsSettingNames != null) {
					for (int j = 0; j < viewsSettingNames.length(); j++) {
						JSONObject viewsNamesObj = viewsSettingNames.optJSONObject(j);
						viewSettingsMap.put(viewsNamesObj.optString("name"), viewsNamesObj.optString("mobileViewId"));
					}
				}
				workOrderConstants.setViewSettingMap(viewSettingsMap);

				List<DropDown> customViewList = new ArrayList<DropDown>();
				/**
				 * To filter out the custom view names from work orders view
				 * settings.
				 */
				if (viewsSettingNames != null) {
					for (int k = 0; k < viewsSettingNames.length(); k++) {
						// getJSONObject throws JSONException for a non-object entry, which ends
						// parsing through the outer catch.
						JSONObject viewsSetting = viewsSettingNames.getJSONObject(k);
						String isCustomView = viewsSetting.optString("isCustomView");
						// A view becomes a custom-view entry only when isCustomView is "Y",
						// isEnabled is "Y" and the common config grants its privilege code; its id
						// is the view's code.
						if (isCustomView != null && "Y".equals(isCustomView)) {
							String privilegeCode = viewsSetting.optString("privilegeCode");
							if ("Y".equals(viewsSetting.optString("isEnabled"))
									&& VelvizaGlobalConfigData.commonConfigData.checkPrivilege(privilegeCode)) {
								DropDown customDropDown = new DropDown();
								customDropDown.setId(viewsSetting.optString("code"));
								customDropDown.setName(viewsSetting.optString("name"));
								customViewList.add(customDropDown);
							}
						}
					}
				}
				workOrderConstants.setCustomViews(customViewList);

				// A fixed list of seven home view codes, set the same way whatever the config
				// contains.
				List<String> workOrderHomeViewList = new ArrayList<String>();
				workOrderHomeViewList.add("SHOW_ALL");
				workOrderHomeViewList.add("BY_QUEUE");
				workOrderHomeViewList.add("BY_STATUS");
				workOrderHomeViewList.add("DISPATCH_CALENDAR");
				workOrderHomeViewList.add("BY_TAG");
				workOrderHomeViewList.add("MY_VIEWS");
				workOrderHomeViewList.add("SHARED_VIEWS");

				workOrderConstants.setWorkOrderHomeViews(workOrderHomeViewList);

				// Trimmed so that stray spaces around the page code do not break comparisons
				// elsewhere.
				String defaultHomePage = configData.optString(
						"defaultHomePage").trim();
				workOrderConstants.setDefaultHomePage(defaultHomePage);
				workOrderConstants.setDefaultMenuId(configData.optString("defaultMenuId"));

				workOrderConstants.setWorkOrderConfigRev(configData.optLong(
						"versionNumber"));

				/**
				 * Set zero after updating the config data to set the number of
				 * config updated count.
				 */
				defaultConstants = DefaultConstants
						.getDefaultConstantsInstance();
				defaultConstants.setNumOfWorkOrderConfigUpdated(0L);

				JSONObject numberGeneratorObject = configData
						.optJSONObject("numberGenerator");
				// When "numberGenerator" is absent, the auto-generate setting keeps its previous
				// value.
				if (numberGeneratorObject != null) {
					String isAutoGenerate = numberGeneratorObject
							.optString("isAutoGenerate");
					workOrderConstants
							.setAutoGenerate(isAutoGenerate);
				}

				JSONArray statusArray = configData
						.optJSONArray("statusList");
				if (statusArray != null) {
					int length = statusArray.length();
					List<DropDown> workOrderStatuses = new ArrayList<DropDown>();
					List<DropDown> workOrderStatusesEnabled = new ArrayList<DropDown>();
					for (int j = 0; j < length; j++) {
						JSONObject statusJson = statusArray.optJSONObject(j);
						// Entries whose statusId is "-1" are dropped from both lists. isEnabled
						// defaults to "Y" when missing. For example, statuses with ids 1
						// (enabled), 2 ("N") and -1 give a full list of two and an enabled list of
						// one.
						if (!"-1".equals(statusJson.optString("statusId"))) {

							DropDown dropdown = new DropDown();
							String isEnabled = statusJson.optString(
									"isEnabled",
									"Y");
							String statusId = statusJson.optString("statusId");
							String statusName = statusJson
									.optString("statusName");
							String code = statusJson.optString("code");
							dropdown.setId(statusId);
							dropdown.setName(statusName);
							dropdown.setTypeCode(code);
							if ("Y".equals(isEnabled)) {
								dropdown.setEnabled(true);
								workOrderStatusesEnabled.add(dropdown);
							} else {
								dropdown.setEnabled(false);
							}
							workOrderStatuses.add(dropdown);

						}
					}
					workOrderConstants
							.setWorKOrderStatusesList(workOrderStatuses);
					workOrderConstants
							.setWorKOrderStatusesListEnabled(workOrderStatusesEnabled);

				}
				String objectConversionView = configData
						.optString("objectConversionView");
				workOrderConstants.setConversionType(objectConversionView);

				// Both spellings of the custom conversion view name turn on the custom path.
				boolean isCustomConversion = false;
				if ("CustomConversion"
						.equals(objectConversionView)
						|| "Custom Conversion"
								.equals(objectConversionView)) {
					isCustomConversion = true;
				}

				JSONArray conversions = configData
						.optJSONArray("conversions");

				// Custom conversion hands the array to the shared helper and forces invoice
				// conversion off.
				if (isCustomConversion) {
					appUtilObject.setCustomConversionDetails(conversions,
							AppConstants.OBJECT_WORKODERS, isCustomConversion);
					workOrderConstants.setInvoiceConvert(false);
				} else {
					// In the standard path only entries coded "INVOICE" affect the flag, and with
					// several such entries the last one decides.
					if (conversions != null) {
						for (int j = 0; j < conversions.length(); j++) {
							JSONObject conversionInfo = conversions
									.optJSONObject(j);
							String code = conversionInfo.optString("code");
							String isEnabled = conversionInfo.optString(
									"isEnabled", "Y");
							String privilegeCode = conversionInfo
									.optString("privilegeCode");

							// A missing isEnabled defaults to "Y". Then invoice conversion is on
							// for a user whose super-user flag is the string "true", or who holds
							// the entry's privilege code, and off for anyone else.
							if ("Y".equals(isEnabled)) {
								if ("INVOICE"
										.equals(code)) {
									if ("true".equals(defaultConstants.getUserData().getIsSuperUser())
											|| (defaultConstants.getUserData()
													.getUserPrivilegeList()!= null && defaultConstants
													.getUserData()
													.getUserPrivilegeList()
													.contains(privilegeCode))) {
										workOrderConstants.setInvoiceConvert(true);
									} else {
										workOrderConstants
												.setInvoiceConvert(false);
									}

								}

							} else {
								// optString returns "" only when the key holds an empty value. In
								// that case the flag is turned on for an allowed user and
								// otherwise left unchanged; any other value, such as "N", turns it
								// off.
								if ("INVOICE"
										.equals(code)) {
									if ("".equals(isEnabled)) {
										if ("true".equals(defaultConstants.getUserData().getIsSuperUser())
												|| ((defaultConstants
														.getUserData()
														.getUserPrivilegeList() != null) && defaultConstants
														.getUserData()
														.getUserPrivilegeList()
														.contains(privilegeCode))) {

											workOrderConstants
													.setInvoiceConvert(true);

										}
									} else {
										workOrderConstants
												.setInvoiceConvert(false);
									}
								}
							}
						}
					}

				}

				JSONArray teamsArray = configData
						.optJSONArray("teams");
				if (teamsArray != null) {
					List<DropDown> teamList = new ArrayList<DropDown>();
					for (int j = 0; j < teamsArray.length(); j++) {
						// getJSONObject throws for a non-object entry; the team list is replaced
						// only when the "teams" array exists.
						JSONObject teamObject = teamsArray.getJSONObject(j);
						String teamId = teamObject.optString("id");
						String name = teamObject.optString("name");
						DropDown dropDown = new DropDown();
						dropDown.setId(teamId);
						dropDown.setName(name);
						teamList.add(dropDown);
					}
					workOrderConstants.setTeamList(teamList);
				}

				// The common helper returns two lists: index 0 holds my views and index 1 holds
				// shared views.
				List<List<DropDown>> projectViewLists = VelvizaGlobalConfigData.commonConfigData.setViewsAndSharedViews(configData);
				if (projectViewLists != null) {
					workOrderConstants.setMyViews(projectViewLists.get(0));
					workOrderConstants.setSharedViews(projectViewLists.get(1));
				}

				JSONArray addressTypesArray = configData.optJSONArray("addressTypes");

				if (addressTypesArray != null) {

					List<DropDown> addressTypeListEnabled = new ArrayList<DropDown>();
					List<DropDown> addressTypeListALL = new ArrayList<DropDown>();
					for (int j = 0; j < addressTypesArray.length(); j++) {
						JSONObject addressType = addressTypesArray.getJSONObject(j);
						String isEnabled = addressType.optString("isEnabled");
						String  addressTypeName = addressType.optString("name");
						if(addressTypeName!=null){
							// Only the &lt; and &gt; entities are turned back into angle brackets,
							// so "Home &lt;A&gt;" becomes "Home <A>"; other entities stay as
							// written.
							addressTypeName = addressTypeName.replaceAll("&lt;", "<");
							addressTypeName = addressTypeName.replaceAll("&gt;", ">");
						}
						
						DropDown dropDown = new DropDown();
						dropDown.setName(addressTypeName);
						dropDown.setTypeCode(addressType.optString("code"));
						// The same DropDown object goes into both lists, so a change to an entry
						// is seen through either list.
						addressTypeListALL.add(dropDown);

						if ("Y".equals(isEnabled)) {
							addressTypeListEnabled.add(dropDown);
						}

					}
					// The full address-type list is also published on DefaultConstants, where code
					// outside work orders can reach it.
					defaultConstants.setAddressTypeList(addressTypeListALL);
					workOrderConstants.setAddressTypeEnabled(addressTypeListEnabled);
					workOrderConstants.setAddressTypeList(addressTypeListALL);
				}

				JSONArray collaborationArrary = configData.optJSONArray("collaborationSettings");
				if (collaborationArrary != null) {
					List<String> enabledCollaborationName = new ArrayList<>();
					// LinkedHashMap keeps config order. A repeated code keeps its first position
					// but takes the later name.
					Map<String,String> collaborationOptionsMap = new LinkedHashMap<>();
					for (int j = 0; j < collaborationArrary.length(); j++) {
						JSONObject collaborationObject = collaborationArrary.optJSONObject(j);
						String collaborationCode = collaborationObject.optString("code");
						String collaborationName = collaborationObject.optString("name");
						String isEnabled =  collaborationObject.optString("isEnabled");
						String privilegeCode = collaborationObject.optString("privilegeCode");
						// An option is offered only when it is enabled and the user is a super
						// user or holds its privilege code; the raw array is still stored whole.
						if ("Y".equals(isEnabled)
								&& ("true".equals(defaultConstants.getUserData().getIsSuperUser())
								|| ((defaultConstants.getUserData()
								.getUserPrivilegeList() != null) && defaultConstants.getUserData()
								.getUserPrivilegeList()
								.contains(privilegeCode)))) {

							enabledCollaborationName.add(collaborationName);
							collaborationOptionsMap.put(collaborationCode, collaborationName);
						}

					}
					workOrderConstants.setCollaborationOptions(enabledCollaborationName);
					workOrderConstants.setCollaborationOptionsMap(collaborationOptionsMap);
					workOrderConstants.setCollaborationArray(collaborationArrary);
					workOrderConstants.setPrivilegeInfo(appUtilObject.checkEmailAndCallPrivillege(collaborationArrary));
				}

				String taxationLevel = configData.optString("taxationLevel");
				String taxationType = configData.optString("taxationType");
				workOrderConstants.setTaxationLevel(taxationLevel);
				workOrderConstants.setTaxationType(taxationType);
				workOrderConstants.setDefaultPdfTemplate(configData.optString("pdfDefaultTemplateId"));

				// With the key absent, the approver flag defaults to "Y" and the hashtag flag
				// defaults to "N".
				workOrderConstants.setApproverEnabled(configData.optString("isApproverEnabled", "Y"));
				workOrderConstants.setApproverType(configData.optString("approverType"));

				workOrderConstants.setHashTagEnable(configData.optString("isATagEnabled", "N"));


				JSONArray pdfTemplateArray = configData
						.optJSONArray("pdfTemplates");

				List<DropDown> pdfDropdownList = new ArrayList<DropDown>();
				Map<String, List<JSONObject>> templateESignMap = new HashMap<String, List<JSONObject>>();
				Map<String, JSONObject> pdfConfigMap = new HashMap<String, JSONObject>();
				// Only enabled templates reach the dropdown, with version defaulting to "v6".
				// Every template, enabled or not, is put in pdfConfigMap by id.
				if (pdfTemplateArray != null) {
					for (int j = 0; j < pdfTemplateArray.length(); j++) {
						JSONObject pdfTemplateObject = pdfTemplateArray
								.optJSONObject(j);
						DropDown dropDownObject = new DropDown();

						boolean templateEnabled = pdfTemplateObject
								.optBoolean("enabled");

						if (templateEnabled) {
							String templateId = pdfTemplateObject
									.optString("id");
							String templateName = pdfTemplateObject
									.optString("name");
							dropDownObject.setId(templateId);
							dropDownObject.setName(templateName);
							String version = pdfTemplateObject.optString(
									"version", "v6");
							dropDownObject.setTypeCode(version);
							dropDownObject.setEnabled(true);
							pdfDropdownList.add(dropDownObject);
						}
						pdfConfigMap.put(pdfTemplateObject.optString("id"),
								pdfTemplateObject);
						String pdfContent = pdfTemplateObject
								.optString("content");
						String templateName = pdfTemplateObject
								.optString("name");
						List<JSONObject> esignFields = new ArrayList<JSONObject>();
						JSONObject pdfContentObj = null;
						// A non-empty "content" is parsed as JSON; invalid content throws and,
						// through the outer catch, stops all later parsing.
						if (!"".equals(pdfContent)) {

							pdfContentObj = new JSONObject(pdfContent);
						}
						if (pdfContentObj != null) {
							// Walks sections, then columns, then attributes, then signFields,
							// gathering every sign-field object of one template into a single list
							// keyed by template name. A template with no sign fields gets no key,
							// and a later template with the same name replaces the earlier list.
							JSONArray sections = pdfContentObj
									.optJSONArray("sections");
							if (sections != null && sections.length() > 0) {
								int length = sections.length();
								for (int index = 0; index < length; index++) {

									JSONObject section = sections
											.optJSONObject(index);
									JSONArray columnsArray = section
											.optJSONArray("columns");
									if (columnsArray != null
											&& columnsArray.length() > 0) {
										int colLength = columnsArray.length();
										for (int colIndex = 0; colIndex < colLength; colIndex++) {
											JSONObject columObject = columnsArray
													.optJSONObject(colIndex);
											JSONArray attributesArray = columObject
													.optJSONArray("attributes");
											if (attributesArray != null
													&& attributesArray.length() > 0) {
												int attrLength = attributesArray
														.length();
												for (int attrIndex = 0; attrIndex < attrLength; attrIndex++) {
													JSONObject attributeObject = attributesArray
															.optJSONObject(attrIndex);
													JSONArray esingFeildsArray = attributeObject
															.optJSONArray("signFields");
													if (esingFeildsArray != null
															&& esingFeildsArray
																	.length() > 0) {

														int esignLength = esingFeildsArray
																.length();
														for (int esignIndex = 0; esignIndex < esignLength; esignIndex++) {
															JSONObject esingFeildObj = esingFeildsArray
																	.optJSONObject(esignIndex);
															esignFields
																	.add(esingFeildObj);
															templateESignMap
																	.put(templateName,
																			esignFields);
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
					workOrderConstants
							.setPdfTemplatesList(pdfDropdownList);
				}
				// These two maps are replaced even when "pdfTemplates" is missing, leaving them
				// empty, while the dropdown list is set only when the array exists.
				workOrderConstants.setPdfMapObject(pdfConfigMap);
				workOrderConstants.setEsignFields(templateESignMap);

				JSONArray emailTemplates = configData.optJSONArray("emailTemplates");
				if (emailTemplates != null) {
					List<DropDown> emailTemplateList = AppUtil.getEmailTemplateList(emailTemplates);
					workOrderConstants.setEmailTemplates(emailTemplateList);
					// The first template whose dependentId and typeCode are both "Y" becomes the
					// default; if none match, the earlier default is kept.
					if(emailTemplateList != null){
						for (DropDown emailDropdown:emailTemplateList) {
							if("Y".equals(emailDropdown.getDependentId()) && "Y".equals(emailDropdown.getTypeCode())){
								workOrderConstants.setDefaultEmailTemplate(emailDropdown);
								break;
							}
						}
					}

				}

				JSONArray labelArrary = configData.optJSONArray("labels");

				if(labelArrary!=null){
					List<DropDown> tagList = AppUtil.getTagList(labelArrary);
					workOrderConstants.setLabelsList(tagList);
				}

				JSONArray problemCodeArray = configData.optJSONArray(
						"problemCodes");
				// Only codes with isEnabled "Y" are listed; a missing array leaves the previous
				// list in place. Severities, urgencies and resolution codes below follow the same
				// pattern.
				List<DropDown> problemCodes = new ArrayList<DropDown>();
				if (problemCodeArray != null) {
					for (int j = 0; j < problemCodeArray.length(); j++) {
						JSONObject problemCodeObject;
						problemCodeObject = problemCodeArray.optJSONObject(j);
						DropDown problemCode = new DropDown();
						if ("Y"
								.equals(problemCodeObject.optString("isEnabled"))) {
							String id = problemCodeObject
									.optString("problemCodeId");
							String name = problemCodeObject
									.optString("problemCodeName");
							problemCode.setId(id);
							problemCode.setName(name);
							problemCode.setEnabled(true);
							problemCodes.add(problemCode);
						}

					}
					workOrderConstants.setProblemCodesList(problemCodes);
				}

				// Both levels default to "LINE_LEVEL" when the config omits them.
				workOrderConstants.setPriceLevel(configData.optString("priceLevel","LINE_LEVEL"));
				workOrderConstants.setDiscountLevel(configData.optString("discountLevel","LINE_LEVEL"));

				JSONArray severityArray = configData.optJSONArray(
						"severities");
				List<DropDown> severities = new ArrayList<DropDown>();
				if (severityArray != null) {
					for (int j = 0; j < severityArray.length(); j++) {
						JSONObject severityObject;
						severityObject = severityArray.optJSONObject(j);
						DropDown severity = new DropDown();
						if ("Y"
								.equals(severityObject
										.optString("isEnabled"))) {
							String id = severityObject
									.optString("severityId");
							String name = severityObject
									.optString("severityName");
							severity.setId(id);
							severity.setName(name);
							severity.setEnabled(true);
							severities.add(severity);
						}

					}
					workOrderConstants.setSeveritiesList(severities);
				}

				JSONArray urgencyArray = configData.optJSONArray(
						"urgencies");
				List<DropDown> urgencies = new ArrayList<DropDown>();
				if (urgencyArray != null) {
					for (int j = 0; j < urgencyArray.length(); j++) {
						JSONObject urgencyObject;
						urgencyObject = urgencyArray.optJSONObject(j);
						DropDown urgency = new DropDown();
						if ("Y"
								.equals(urgencyObject
										.optString("isEnabled"))) {
							String id = urgencyObject
									.optString("urgencyId");
							String name = urgencyObject
									.optString("urgencyName");
							urgency.setId(id);
							urgency.setName(name);
							urgency.setEnabled(true);
							urgencies.add(urgency);
						}

					}
					workOrderConstants.setUrgenciesList(urgencies);
				}

				JSONArray resolutionArray = configData
						.optJSONArray("resolutionCodes");
				List<DropDown> resolutionCodes = new ArrayList<DropDown>();
				if (resolutionArray != null) {
					for (int j = 0; j < resolutionArray.length(); j++) {
						JSONObject resolutionObject;
						resolutionObject = resolutionArray.optJSONObject(j);
						DropDown resolution = new DropDown();
						if ("Y"
								.equals(resolutionObject
										.optString("isEnabled"))) {
							String id = resolutionObject
									.optString("resolutionCodeId");
							String name = resolutionObject
									.optString("resolutionCodeName");
							resolution.setId(id);
							resolution.setName(name);
							resolution.setEnabled(true);
							resolutionCodes.add(resolution);
						}

					}
					workOrderConstants
							.setResolutionCodesList(resolutionCodes);
				}

				JSONArray singleRateArray = configData
						.optJSONArray("singleRateTaxes");
				List<DropDown> singleRateTaxes = new ArrayList<DropDown>();
				DropDown singleRate;
				JSONObject singleRateTaxObject;
				// Enabled taxes go to the dropdown with taxCode as name, taxRateType as type code,
				// taxRateValue as type and isMultiTax as subject. Every tax, enabled or not, is
				// recorded in the static map by id, so a disabled tax can still be looked up.
				if (singleRateArray != null) {
					for (int j = 0; j < singleRateArray.length(); j++) {
						singleRateTaxObject = singleRateArray
								.optJSONObject(j);
						singleRate = new DropDown();
						if ("Y"
								.equals(singleRateTaxObject
										.optString("isEnabled"))) {
							singleRate.setId(singleRateTaxObject
									.optString("id"));
							singleRate.setName(singleRateTaxObject
									.optString("taxCode"));
							singleRate.setTypeCode(singleRateTaxObject
									.optString("taxRateType"));
							singleRate.setType(singleRateTaxObject
									.optString("taxRateValue"));
							singleRate.setSubject(singleRateTaxObject
									.optString("isMultiTax"));
							singleRateTaxes.add(singleRate);
						}
						taxesIdToTaxesRateObject.put(singleRateTaxObject
								.optString("id"), singleRateTaxObject);
					}
					workOrderConstants
							.setSingleRateTaxesList(singleRateTaxes);
				}

				// Two fixed dispatch-calendar options, by employee and by team, independent of the
				// config.
				List<DropDown> dispatchCalendarList = new ArrayList<DropDown>();
				DropDown dispatchCalendarDropDownList = new DropDown();
				dispatchCalendarDropDownList
						.setName("By Employee");
				dispatchCalendarDropDownList
						.setTypeCode("by-employee");
				dispatchCalendarList.add(dispatchCalendarDropDownList);
				dispatchCalendarDropDownList = new DropDown();
				dispatchCalendarDropDownList
						.setName("By Team");
				dispatchCalendarDropDownList
						.setTypeCode("by-team");
				dispatchCalendarList.add(dispatchCalendarDropDownList);
				workOrderConstants
						.setDispatchCalendarList(dispatchCalendarList);

				String eSignatureOption = configData
						.optString("eSignatureOption");
				workOrderConstants.seteSignatureOption(eSignatureOption);

				JSONArray multiRateArray = configData
						.optJSONArray("multiRateTaxes");
				List<DropDown> multiRateTaxes = new ArrayList<DropDown>();
				DropDown multiRate;
				JSONObject multiRateTaxObject;
				// Multi-rate taxes use the same static map as single-rate ones, so an id present
				// in both arrays ends up mapped to the multi-rate object.
				if (multiRateArray != null) {
					for (int j = 0; j < multiRateArray.length(); j++) {
						multiRateTaxObject = multiRateArray.optJSONObject(j);
						multiRate = new DropDown();
						if ("Y"
								.equals(multiRateTaxObject
										.optString("isEnabled"))) {
							multiRate.setId(multiRateTaxObject
									.optString("id"));
							multiRate.setName(multiRateTaxObject
									.optString("taxCode"));
							multiRate.setTypeCode(multiRateTaxObject
									.optString("taxCalculationType"));
							multiRate
									.setObjectArray(multiRateTaxObject
											.optJSONArray("componentTaxes"));
							multiRate.setSubject(multiRateTaxObject
									.optString("isMultiTax"));
							multiRateTaxes.add(multiRate);
						}
						taxesIdToTaxesRateObject.put(multiRateTaxObject
								.optString("id"), multiRateTaxObject);
					}
					workOrderConstants
							.setMultiRateTaxesList(multiRateTaxes);
				}
				workOrderConstants
						.setIsMultiCurrency(configData.optString("isMultiCurrency"));

				JSONArray currencyArray = configData
						.optJSONArray("currencies");
				DropDown currencyDropDown;
				List<DropDown> currencyList = new ArrayList<DropDown>();
				String currency;
				// "Y" in any case lists each currency string as both id and name. "N" lists only
				// the user's own currency code. Any other value, including a missing key, leaves
				// an empty list.
				if ("Y"
						.equalsIgnoreCase(configData.optString("isMultiCurrency"))) {
					if (currencyArray != null) {
						for (int j = 0; j < currencyArray.length(); j++) {
							currencyDropDown = new DropDown();
							currency = currencyArray.optString(j);
							currencyDropDown.setId(currency);
							currencyDropDown.setName(currency);
							currencyList.add(currencyDropDown);
						}
					}

				} else if ("N"
						.equalsIgnoreCase(configData.optString("isMultiCurrency"))) {
					String currencyCode = defaultConstants.getUserData()
							.getCurrencyCode();
					currencyDropDown = new DropDown();
					currencyDropDown.setId(currencyCode);
					currencyDropDown.setName(currencyCode);
					currencyList.add(currencyDropDown);
				}
				workOrderConstants.setCurrencyList(currencyList);

				HashMap<String, JSONObject> attributeMap = new HashMap<String, JSONObject>();
				HashMap<String, JSONObject> associateMap = new HashMap<String, JSONObject>();

				// Uses this config's layout string, not the cached field, so "" is passed when the
				// key is missing.
				appUtilObject.getAttributeMapFromWebLayout(webLayout,
						attributeMap, associateMap);

				workOrderConstants.setAttributeMap(attributeMap);
				workOrderConstants.setAssociateMap(associateMap);

				String configAppName = configData.optString("appName","Work orders");
				workOrderConstants.setAppName(configAppName);
				String appName = "Work orders";
				// The singular fallback is derived from the literal "Work orders": its trailing
				// "s" is dropped, giving "Work order", whatever appName the config supplies.
				char lastChar = appName.charAt(appName.length()-1);
				if(lastChar=='s'){
					appName = appName.substring(0,appName.length()-1);

				}
				workOrderConstants.setSingularAppName(configData.optString("fieldNameSingular",appName));
				// The plural fallback is the configured app name, itself defaulting to "Work
				// orders".
				workOrderConstants.setPluralAppName(configData.optString("fieldNamePlural", configAppName));

				appUtilObject.setPrivilageSettings(configData.optJSONArray(
						"privilegeSettings"),AppConstants.OBJECT_WORKODERS);

				JSONArray cpqListLayoutsArray = configData.optJSONArray(
						"cpqListLayouts");
				// Only the "data" array of the first layout object is used; an empty or missing
				// array keeps the earlier value.
				if (cpqListLayoutsArray != null && cpqListLayoutsArray.length() > 0) {
					JSONObject cpqListLayoutsObject = cpqListLayoutsArray.optJSONObject(0);
					if (cpqListLayoutsObject != null) {
						workOrderConstants.setCpqListLayoutsArray(cpqListLayoutsObject.optJSONArray(
								"data"));
					}
				}

				JSONArray mobileViewsArray = configData.optJSONArray("mobileViews");
				Map<String, String> mobileViewList = new HashMap<String, String>();
				if (mobileViewsArray != null) {
					for (int j = 0; j < mobileViewsArray.length(); j++) {
						JSONObject mobileObject = mobileViewsArray.optJSONObject(j);
						// Maps each enabled mobile view id to its web layout string; disabled
						// views are left out.
						if ("Y".equals(mobileObject.optString("isEnabled"))) {
							mobileViewList.put(mobileObject.optString("id"),mobileObject.optString("webLayout"));
						}

					}
					workOrderConstants.setMobileViews(mobileViewList);
				}

				workOrderConstants.setDefault360Object(configData.optString("default360ObjectId"));
				JSONArray app360ObjectsArray = configData.optJSONArray("app360Objects");
				// isEnabled defaults to "Y" here. A missing or empty array keeps the previously
				// set list, while an array whose entries are all disabled sets an empty one.
				if(app360ObjectsArray!=null && app360ObjectsArray.length()>0){
					List<DropDown> app360List = new ArrayList<DropDown>();
					for (int j=0;j<app360ObjectsArray.length();j++) {
						JSONObject app360Object = app360ObjectsArray.optJSONObject(j);
						JSONArray attributes = app360Object.optJSONArray("attributes");
						DropDown objects =  new DropDown();
						objects.setId(app360Object.optString("objectId"));
						objects.setName(app360Object.optString("objectName"));
						objects.setAttribute(attributes);
						objects.setObjectArray(app360Object.optJSONArray("attendeeReminders"));
						String isEnabled =  app360Object.optString("isEnabled","Y");
                        if("Y".equals(isEnabled)){
                            app360List.add(objects);
                        }
					}
					workOrderConstants.set360Objects(app360List);
				}
				// Assignee type and the raw assignees array are stored as given, with "" or null
				// when absent.
				workOrderConstants.setAssigneeType(configData.optString("assigneeType"));
				workOrderConstants.setAssignees(configData.optJSONArray("assignees"));
			} catch (Exception e) {
				Log.d("WorkOrderConfigData", "setWorkOrderConfigDataValues"
						+ e.getMessage());
			}
		}

	}

}
