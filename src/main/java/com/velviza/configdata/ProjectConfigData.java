/*
 * Loads the Projects app configuration JSON, keeps it in memory and in device storage per firm,
 * and unpacks it into the ProjectConstants singleton, the shared common config and
 * DefaultConstants. getProjectConfigData returns the in-memory string; when there is none it reads
 * the device row for the current firm, or else fetches the data synchronously through
 * VelvizaGlobalConfigData and writes it back. getUpdatedConfig sends an asynchronous POST instead,
 * and onHttpResponse stores and re-parses the reply. Every path that obtains data caches the raw
 * string first and then calls setProjectConfigDataValues. The projectWebLayout field is filled
 * only as a side effect of that parse. projectContext is shared state: public entry points set it,
 * and the asynchronous callback reuses it because the callback gets no context of its own.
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
import com.velviza.project.ProjectConstants;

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
 * Loads, caches and parses the configuration data of the Projects app.
 */
public class ProjectConfigData implements OnHttpResponse {

	/**
	 * Raw configuration JSON. Null means not loaded yet; getProjectConfigData reloads only while
	 * this is null, so once set it is reused until setProjectConfigData or onHttpResponse replaces
	 * it.
	 */
	private String projectConfigData;
	/**
	 * Web layout string taken from the "webLayout" key during setProjectConfigDataValues; no other
	 * code path assigns it.
	 */
	private String projectWebLayout;
	/**
	 * Shared singleton that supplies the firm id and user data and receives the full address-type
	 * list.
	 */
	private DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
	/**
	 * Context from the most recent public call; onHttpResponse needs it to parse the reply because
	 * the HTTP callback carries no context.
	 */
	private Context projectContext;

	/**
	 * Package-private, so instances can only be created from within com.velviza.configdata.
	 */
	ProjectConfigData() {

	}

	/**
	 * Returns the cached JSON, loading it once per instance from the device or the server. Returns
	 * null when neither source yields data. A firm id that is not a decimal long makes
	 * Long.parseLong throw NumberFormatException, and this method does not catch it.
	 */
	public String getProjectConfigData(Context context) {

		projectContext = context;

		// All loading and parsing happens only on the first successful call; later calls just
		// return the cached string.
		if (projectConfigData == null) {

			String firmId = defaultConstants.getFirmId();
			ConfigDBHandler deviceDAO = new ConfigDBHandler();
			String configDataFromDevice = null;
			// Without a firm id the device lookup is skipped, and anything fetched from the server
			// is parsed but never written to the device.
			if(firmId !=null)
			{
				configDataFromDevice = deviceDAO.getDataByObjectIdFirmId(AppConstants.OBJECT_PROJECTS, Long.parseLong(firmId), "config_data");
			}

			if (configDataFromDevice == null) {
				// Nothing stored on the device, fetch it from the server (at most 3 attempts).
				int count = 0;
				// Each pass makes one server call, and there are at most three passes. The loop
				// repeats while the result is null or the "Settings Updated" reply. If "Projects"
				// is not in implementedApps, the three passes make no call and the result stays
				// null.
				while ((configDataFromDevice == null || "Settings Updated".equals(configDataFromDevice)) && count < 3) {
					if (AppConstants.implementedApps.contains("Projects")) {
						configDataFromDevice = VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllProjectsConfig(context, null, true);
					}
					count++;
				}
				// The "Settings Updated" reply counts as no data, so it is neither stored nor
				// parsed.
				if ("Settings Updated".equals(configDataFromDevice)) {
					configDataFromDevice = null;
				}
				// An empty string is not persisted. Because it is non-null, it still reaches the
				// caching and parsing step below.
				if (configDataFromDevice != null && !"".equals(configDataFromDevice)) {
					if (firmId != null) {
						ContentValues values = new ContentValues();
						values.put("config_data", configDataFromDevice);
						// Acts as an upsert: it tries an update first and inserts a new row only
						// when the update touched zero rows.
						int row = deviceDAO.updateConfigData(AppConstants.OBJECT_PROJECTS, Long.parseLong(firmId), values);
						if (row == 0) {
							deviceDAO.setConfigData(AppConstants.OBJECT_PROJECTS, Long.parseLong(firmId), configDataFromDevice);
						}
					}
				}
			}
			// The raw string is cached before parsing. A JSONException during parsing is caught
			// inside setProjectConfigDataValues, so the string stays cached even when parsing
			// stops early.
			if (configDataFromDevice != null) {
				setProjectConfigData(configDataFromDevice);
				setProjectConfigDataValues(configDataFromDevice, this.projectContext);
			}

		}

		return projectConfigData;
	}

	/**
	 * Starts an asynchronous refresh and returns immediately without data; the reply arrives in
	 * onHttpResponse. Nothing is sent when Projects is not an implemented app or the device is
	 * offline, and then no callback follows.
	 */
	public void getUpdatedConfig(Context context) {

		if (AppConstants.implementedApps.contains("Projects")) {
			projectContext = context;
			String partAddUrl = "dao/v6/projects?a=getConfigData";
			String urlToSave = URLConstants.BASE_URL + partAddUrl;

			ConnectionList connectionList = new ConnectionList();
			// The session key is read from the static field at call time, so it must already be
			// set.
			connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.sessionKey));
			HttpRequest httpRequest = new HttpRequest();
			httpRequest.setContext(context);
			httpRequest.setUrl(urlToSave);
			httpRequest.setParam(connectionList);
			httpRequest.setHttpRequestType(HttpRequestType.POST);
			httpRequest.setCallBack(this);
			httpRequest.setShowProgress(false);
			// This name must match the string checked in onHttpResponse, otherwise the reply is
			// ignored.
			httpRequest.setCallBackReferenceName("getProjectConfigData");
			if (AppCommonUtil.isConnectingToInternet(context)) {
				new HTTPHandlerAsync().execute(httpRequest);
			}
		}
	}

	/**
	 * Only replaces the raw string. It does not re-parse, so the values already pushed to
	 * ProjectConstants stay as they were.
	 */
	public void setProjectConfigData(String projectConfigData) {
		this.projectConfigData = projectConfigData;
	}

	/**
	 * Triggers a full load when the layout is still null. If the config string is already cached,
	 * getProjectConfigData does nothing, so this can still return null, for example when the JSON
	 * has no "webLayout" key.
	 */
	public String getProjectWebLayout(Context context) {
		projectContext = context;
		if (projectWebLayout == null) {
			getProjectConfigData(projectContext);
		}
		return projectWebLayout;
	}

	private void setProjectWebLayout(String taskWebLayout) {
		this.projectWebLayout = taskWebLayout;
	}

	/**
	 * Parses configData and pushes each section into ProjectConstants, the shared common config
	 * and DefaultConstants, in the order the blocks appear. Sections whose key is absent are
	 * skipped and keep their earlier values. A JSONException from the initial parse or from any
	 * getJSONObject call is only logged, and it stops every later step.
	 */
	public void setProjectConfigDataValues(String configData, Context context) {
		MessageLogger messageLogger = MessageLogger.getLoggerInstance();
		ProjectConstants projectConstants = ProjectConstants.getProjectConstantsInstance();

		// The shared common config is created lazily, because the view and privilege calls below
		// depend on it.
		if (VelvizaGlobalConfigData.commonConfigData == null) {
			VelvizaGlobalConfigData.setCommonConfigDataInstance();
		}
		// The common config receives the same raw string before parsing begins, so its helper
		// calls below work from this data.
		VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(configData);
		try {
			JSONObject jsonObject = AppCommonUtil.getJSONObjectThrowJsonException(configData);
			JSONArray projectsStatuses = null;
			JSONArray projectPriorities = null;
			String enable = null;

			String webLayout = null;
			if (jsonObject.has("webLayout")) {
				webLayout = jsonObject.getString("webLayout");
			}

			// An empty layout leaves the previous value in place. A missing key gives null, which
			// passes this check and clears the field.
			if (!"".equals(webLayout)) {
				setProjectWebLayout(webLayout);
			}

			// The returned list is read by position: index 0 holds my views and index 1 holds
			// shared views.
			List<List<DropDown>> myViewAndShareViews = VelvizaGlobalConfigData.commonConfigData.setViewsAndSharedViews(jsonObject);

			if (myViewAndShareViews != null) {

				projectConstants.setMyViews(myViewAndShareViews.get(0));
				projectConstants.setSharedViews(myViewAndShareViews.get(1));
			}

			String appNameSingular = "";
			String appName = jsonObject.optString("appName", "Projects");
			projectConstants.setAppName(appName);
			// "Projects".charAt(7) is 's', so the fallback singular name is
			// "Projects".substring(0, 7), which is "Project".
			appNameSingular = jsonObject.optString("fieldNameSingular", "Projects".charAt(7) == 's' ? "Projects".substring(0, 7) : "Projects");
			projectConstants.setSingularAppName(appNameSingular);

			projectConstants.setPluralAppName(jsonObject.optString("fieldNamePlural", appName));

			projectConstants.setConversions(jsonObject.optJSONArray("conversions"));
			// optLong yields 0 when "versionNumber" is absent.
			projectConstants.setProjectConfigRev(jsonObject.optLong("versionNumber"));

			JSONArray viewSettings = jsonObject.optJSONArray("viewSettings");
			projectConstants.setViewSecuritySettings(viewSettings);
			Map<String, String> viewSettingsMap = new HashMap<String, String>();

			// Maps each view setting's name to its mobileViewId. When names repeat, the later
			// entry wins.
			if (viewSettings != null && viewSettings.length() > 0) {

				for (int i = 0; i < viewSettings.length(); i++) {

					JSONObject vSobj = viewSettings.optJSONObject(i);
					viewSettingsMap.put(vSobj.optString("name"), vSobj.optString("mobileViewId"));
				}
			}
			projectConstants.setViewSettingMap(viewSettingsMap);

			/*
			 * To get the mobile views from config data.
			 */

			JSONArray mobileViewsArray = jsonObject.optJSONArray("mobileViews");
			Map<String, String> mobileViewsMap = new HashMap<String, String>();
			// Only entries whose isEnabled is "Y" are mapped, from id to webLayout. When the array
			// is absent, setMobileViews is not called.
			if (mobileViewsArray != null) {
				for (int i = 0; i < mobileViewsArray.length(); i++) {
					JSONObject mobObj = mobileViewsArray.optJSONObject(i);
					if ("Y".equals(mobObj.optString("isEnabled"))) {
						mobileViewsMap.put(mobObj.optString("id"), mobObj.optString("webLayout"));
					}
				}
				projectConstants.setMobileViews(mobileViewsMap);
			}

			List<DropDown> customViewsList = new ArrayList<DropDown>();

			if (viewSettings != null) {

				// A view is listed as a custom view only when isCustomView and isEnabled are both
				// "Y" and the common config grants its privilegeCode. getJSONObject throws on a
				// non-object entry, which aborts the rest of the parse.
				for (int i = 0; i < viewSettings.length(); i++) {
					JSONObject viewSettingObj = viewSettings.getJSONObject(i);
					String isCustomViewEnabled = viewSettingObj.optString("isCustomView");
					String isEnabledCustomView = null;
					String privilegeCode = null;

					if (isCustomViewEnabled != null && "Y".equals(isCustomViewEnabled)) {
						privilegeCode = viewSettingObj.optString("privilegeCode");
						isEnabledCustomView = viewSettingObj.optString("isEnabled");

						if ("Y".equals(isEnabledCustomView) && VelvizaGlobalConfigData.commonConfigData.checkPrivilege(privilegeCode)) {

							DropDown dropDown = new DropDown();
							dropDown.setId(viewSettingObj.optString("code"));
							dropDown.setName(viewSettingObj.optString("name"));
							customViewsList.add(dropDown);
						}

					}
				}

			}
			projectConstants.setCustomViews(customViewsList);

			projectConstants.setQuickLinks(jsonObject.optJSONArray("quickLinks"));

			// A fixed list of home view keys in a fixed order; the config data does not affect it.
			List<String> homeViews = new ArrayList<String>();

			homeViews.add("SHOW_ALL");
			homeViews.add("Overdue");
			homeViews.add("BY_QUEUE");
			homeViews.add("TO_FOLLOWUP");
			homeViews.add("BY_STATUS");
			homeViews.add("BY_PRIORITY");
			homeViews.add("BY_BILLING_METHOD");
			homeViews.add("BY_TAG");
			homeViews.add("MY_VIEWS");
			homeViews.add("SHARED_VIEWS");

			projectConstants.setProjectHomeViews(homeViews);

			// Every status becomes a DropDown, but only those with isEnabled "Y" enter the list. A
			// missing isEnabled reads as "" and excludes the entry.
			projectsStatuses = jsonObject.optJSONArray("projectStatuses");
			if (null != projectsStatuses) {
				int statusSize = projectsStatuses.length();
				enable = null;
				JSONObject statusObject = null;
				List<DropDown> projectStatuses = new ArrayList<DropDown>();
				DropDown ddStatuses = null;

				for (int i = 0; i < statusSize; i++) {

					statusObject = projectsStatuses.optJSONObject(i);
					ddStatuses = new DropDown();
					enable = statusObject.optString("isEnabled");
					ddStatuses.setId(statusObject.optString("id"));
					ddStatuses.setName(statusObject.optString("name"));
					ddStatuses.setTypeCode(statusObject.optString("code"));
					if ("Y".equals(enable)) {
						ddStatuses.setEnabled(true);
						projectStatuses.add(ddStatuses);
					} else {
						ddStatuses.setEnabled(false);
					}
				}
				projectConstants.setProjectStatusesListEnabled(projectStatuses);
			}

			// Approval person types use the same rule as statuses: only entries with isEnabled "Y"
			// are kept.
			JSONArray projectPersonTypes = jsonObject.optJSONArray("approvalPersonTypes");
			if (null != projectPersonTypes) {
				int statusSize = projectPersonTypes.length();
				enable = null;
				JSONObject statusObject = null;
				List<DropDown> approvalPersonTypes = new ArrayList<DropDown>();
				DropDown ddPersonTypes = null;

				for (int i = 0; i < statusSize; i++) {

					statusObject = projectPersonTypes.optJSONObject(i);
					ddPersonTypes = new DropDown();
					enable = statusObject.optString("isEnabled");
					ddPersonTypes.setId(statusObject.optString("id"));
					ddPersonTypes.setName(statusObject.optString("name"));
					ddPersonTypes.setTypeCode(statusObject.optString("code"));
					if ("Y".equals(enable)) {
						ddPersonTypes.setEnabled(true);
						approvalPersonTypes.add(ddPersonTypes);
					} else {
						ddPersonTypes.setEnabled(false);
					}
				}
				projectConstants.setApprovalPersonType(approvalPersonTypes);
			}

			projectPriorities = jsonObject.optJSONArray("projectPriorities");

			if (null != projectPriorities) {
				int statusSize = projectPriorities.length();
				JSONObject statusObject = null;
				List<DropDown> priorities = new ArrayList<DropDown>();
				DropDown ddprojectPriorities = null;

				for (int i = 0; i < statusSize; i++) {

					statusObject = projectPriorities.optJSONObject(i);
					ddprojectPriorities = new DropDown();
					// Unlike statuses, a priority without an isEnabled key defaults to "Y" and is
					// kept. So {"id":"1"} is included, while {"id":"1","isEnabled":"N"} is not.
					enable = statusObject.optString("isEnabled", "Y");
					ddprojectPriorities.setId(statusObject.optString("id"));
					ddprojectPriorities.setName(statusObject.optString("name"));
					ddprojectPriorities.setTypeCode(statusObject.optString("code"));
					if ("Y".equals(enable)) {
						ddprojectPriorities.setEnabled(true);
						priorities.add(ddprojectPriorities);
					} else {
						ddprojectPriorities.setEnabled(false);
					}
				}

				projectConstants.setProjectPriorities(priorities);

			}

			// The tracking and tag flags default to "N" when absent, and budget tracking defaults
			// to "Y".
			projectConstants.setProjectTrackingEnabled(jsonObject.optString("isProjectsTrackingEnabled", "N"));

			projectConstants.setScopeEnabled(jsonObject.optString("isEnableProjectScope"));

			projectConstants.setSubProjectEnabled(jsonObject.optString("isEnableSubProject"));
			projectConstants.setMileStoneEnabled(jsonObject.optString("isEnableProjectMilestones"));
			projectConstants.setIsBudgetTracking(jsonObject.optString("enableBudgetTracking", "Y"));
			projectConstants.setHashTagEnable(jsonObject.optString("isATagEnabled", "N"));

			JSONArray projectBillingMethods = jsonObject.optJSONArray("projectBillingMethods");
			DropDown projectBillingDropDown = null;

			if (null != projectBillingMethods) {
				// The statuses variable is reused here to hold the billing methods array; the
				// statuses were already stored above.
				projectsStatuses = projectBillingMethods;
				int statusSize = projectsStatuses.length();
				JSONObject statusObject = null;
				List<DropDown> billingMethods = new ArrayList<DropDown>();
				enable = null;
				for (int i = 0; i < statusSize; i++) {

					statusObject = projectsStatuses.optJSONObject(i);
					projectBillingDropDown = new DropDown();
					enable = statusObject.optString("isEnabled");
					projectBillingDropDown.setId(statusObject.optString("id"));
					projectBillingDropDown.setName(statusObject.optString("name"));
					projectBillingDropDown.setTypeCode(statusObject.optString("code"));
					if ("Y".equals(enable)) {
						projectBillingDropDown.setEnabled(true);
						billingMethods.add(projectBillingDropDown);
					} else {
						projectBillingDropDown.setEnabled(false);
					}
				}

				projectConstants.setProjectBillingMethod(billingMethods);

			}

			JSONArray contractTypes = jsonObject.optJSONArray("contractTypes");
			DropDown contractTypeDropDown = null;
			JSONObject contractType = null;

			if (null != contractTypes) {

				int statusSize = contractTypes.length();
				List<DropDown> contractTypeList = new ArrayList<DropDown>();

				for (int i = 0; i < statusSize; i++) {

					contractType = contractTypes.optJSONObject(i);
					contractTypeDropDown = new DropDown();
					// Contract types use their own key names and set no type code.
					enable = contractType.optString("isContractTypeEnabled");
					contractTypeDropDown.setId(contractType.optString("contractTypeId"));
					contractTypeDropDown.setName(contractType.optString("contractTypeName"));
					if ("Y".equals(enable)) {
						contractTypeDropDown.setEnabled(true);
						contractTypeList.add(contractTypeDropDown);
					} else {
						contractTypeDropDown.setEnabled(false);
					}
				}

				projectConstants.setContractTypeList(contractTypeList);

			}

			// Contract Statuses

			JSONArray contractStatuses = jsonObject.optJSONArray("contractStatuses");
			DropDown contractStatusesDropDown = null;
			JSONObject contractStatus = null;

			if (null != contractStatuses) {

				int statusSize = contractStatuses.length();
				List<DropDown> contractStatusesList = new ArrayList<DropDown>();

				for (int i = 0; i < statusSize; i++) {

					contractStatus = contractStatuses.optJSONObject(i);
					contractStatusesDropDown = new DropDown();
					enable = contractStatus.optString("isEnabled");
					contractStatusesDropDown.setId(contractStatus.optString("id"));
					contractStatusesDropDown.setName(contractStatus.optString("name"));
					contractStatusesDropDown.setTypeCode(contractStatus.optString("code"));
					if ("Y".equals(enable)) {
						contractStatusesDropDown.setEnabled(true);
						contractStatusesList.add(contractStatusesDropDown);
					} else {
						contractStatusesDropDown.setEnabled(false);
					}
				}
				projectConstants.setContractStatusesList(contractStatusesList);
			}

			JSONObject jsonData = jsonObject.optJSONObject("numberGenerator");
			if (null != jsonData) {
				// Only isAutoGenerate is read from the number generator object.
				projectConstants.setAutoGenerate(jsonData.optString("isAutoGenerate"));
			}

			projectConstants.setDefaultHomePage(jsonObject.optString("defaultHomePage").trim());
			projectConstants.setDefaultMenuId(jsonObject.optString("defaultMenuId"));

			JSONArray collaborationArray = jsonObject.optJSONArray("collaborationSettings");

			if (null != collaborationArray) {
				JSONObject collaborationObj = null;
				List<String> collaborationSettingsList = new ArrayList<String>();
				String isEnabled = null;
				String priviledge = null;
				Map<String, String> collaborationMap = new LinkedHashMap<String, String>();
				for (int i = 0; i < collaborationArray.length(); i++) {
					collaborationObj = collaborationArray.optJSONObject(i);
					isEnabled = collaborationObj.optString("isEnabled");
					priviledge = collaborationObj.optString("privilegeCode");
					// An option is kept only when isEnabled is "Y" and the user's privilege list
					// contains its privilegeCode. There is no super-user bypass here, unlike the
					// conversion flags. The LinkedHashMap keeps the config order of code to name.
					if ("Y".equals(isEnabled) && (defaultConstants.getUserData().getUserPrivilegeList() != null && defaultConstants.getUserData().getUserPrivilegeList().contains(priviledge))) {
						collaborationSettingsList.add(collaborationObj.optString("name"));
						collaborationMap.put(collaborationObj.optString("code"), collaborationObj.optString("name"));
					}

				}
				projectConstants.setCollaborationOptions(collaborationSettingsList);
				projectConstants.setCollaborationOptionsMap(collaborationMap);
				// The full, unfiltered array is stored alongside the filtered options.
				projectConstants.setCollaborationArray(collaborationArray);
				projectConstants.setPrivilegeInfo(new AppCommonUtil(context).checkEmailAndCallPrivillege(collaborationArray));

			}

			JSONArray emailTemplatesArray = jsonObject.optJSONArray("emailTemplates");
			if (null != emailTemplatesArray) {
				projectConstants.setEmailTemplates(AppUtil.getEmailTemplateList(emailTemplatesArray));
			}

			JSONArray labelArray = jsonObject.optJSONArray("labels");

			if (null != labelArray) {

				projectConstants.setLabelsList(AppUtil.getTagList(labelArray));

			}

			projectConstants.setDefault360Object(jsonObject.optString("default360ObjectId"));


			JSONArray collaborationSettingsArray = jsonObject.optJSONArray("privilegeSettings");
			AppCommonUtil commonUtil = new AppCommonUtil(context);
			// privilegeSettings is passed even when absent, so a null array reaches the helper.
			commonUtil.setPrivilageSettings(collaborationSettingsArray, AppConstants.OBJECT_PROJECTS);


			JSONArray app360ObjectsArray = jsonObject.optJSONArray("app360Objects");

			if (app360ObjectsArray != null && app360ObjectsArray.length() > 0) {
				List<DropDown> app360ObjectsList = new ArrayList<DropDown>();
				for (int i = 0; i < app360ObjectsArray.length(); i++) {
					JSONObject obj = app360ObjectsArray.optJSONObject(i);
					JSONArray array = obj.optJSONArray("attributes");
					DropDown object = new DropDown();
					object.setId(obj.optString("objectId"));
					object.setName(obj.optString("objectName"));
					object.setAttribute(array);
					JSONArray attendeeRemindersArray = obj.optJSONArray("attendeeReminders");
					object.setObjectArray(attendeeRemindersArray);
					// An app 360 object without an isEnabled key defaults to enabled.
					if (("Y").equals(obj.optString("isEnabled","Y"))) {
						app360ObjectsList.add(object);
					}
				}
				projectConstants.set360Objects(app360ObjectsList);
			}

			/*
			 * Getting the addressTypes array from config data and pass it to
			 * DefaultConstants class as drop down.
			 */
			JSONArray addressTypes = jsonObject.optJSONArray("addressTypes");
			// All address types go to both DefaultConstants and ProjectConstants, and the enabled
			// subset goes only to ProjectConstants. Both lists hold the same DropDown instances.
			if (null != addressTypes) {
				List<DropDown> addressTypeEnabledList = new ArrayList<DropDown>();
				List<DropDown> addressTypeAllList = new ArrayList<DropDown>();
				String addressTypeEnabled;
				String addressType;
				for (int i = 0; i < addressTypes.length(); i++) {
					JSONObject addressJSON = addressTypes.getJSONObject(i);
					String replace1 = ">";
					String replace2 = "<";

					addressTypeEnabled = addressJSON.optString("isEnabled");
					// Unescapes HTML angle brackets in the name, so "Home &lt;1&gt;" becomes "Home
					// <1>".
					addressType = addressJSON.optString("name").replaceAll("&lt;", replace2).replaceAll("&gt;", replace1);
					DropDown dropDown = new DropDown();
					dropDown.setName(addressType);
					dropDown.setTypeCode(addressJSON.optString("code"));
					addressTypeAllList.add(dropDown);
					if ("Y".equals(addressTypeEnabled)) {
						addressTypeEnabledList.add(dropDown);
					}
				}

				defaultConstants.setAddressTypeList(addressTypeAllList);
				projectConstants.setAddressTypeEnabled(addressTypeEnabledList);
				projectConstants.setAddressTypeList(addressTypeAllList);

			}

			JSONArray teams = jsonObject.optJSONArray("teams");

			// Teams are all kept; no enabled flag is checked.
			if (null != teams) {
				List<DropDown> teamList = new ArrayList<DropDown>();
				for (int i = 0; i < teams.length(); i++) {
					JSONObject teamObj = teams.getJSONObject(i);
					DropDown team = new DropDown();

					team.setId(teamObj.optString("id"));
					team.setName(teamObj.optString("name"));

					teamList.add(team);
				}
				projectConstants.setTeamList(teamList);
			}
			// optString returns "" for a missing key, so the equals call here cannot hit null.
			String conversionTypeName = jsonObject.optString("objectConversionView");
			if (conversionTypeName.equals("Custom Conversion")) {
				projectConstants.setCustomConversionEnabled(true);

			} else {
				projectConstants.setCustomConversionEnabled(false);
			}
			projectConstants.setConversionType(conversionTypeName);
			boolean customConversion = false;
			String conversionType = conversionTypeName;
			// This check also accepts "CustomConversion", while the flag set above accepts only
			// "Custom Conversion". With "CustomConversion", setCustomConversionEnabled(false)
			// runs, yet this custom branch is still taken.
			if ("CustomConversion".equals(conversionType)||( "Custom Conversion").equals(conversionType)) {
				customConversion = true;
			}
			JSONArray conversionArray = jsonObject.optJSONArray("conversions");
			// In custom mode the helper handles the conversion details, and the timesheet and
			// invoice flags are forced to false.
			if (customConversion) {
				commonUtil.setCustomConversionDetails(conversionArray, AppConstants.OBJECT_PROJECTS,customConversion);
				projectConstants.setTimeSheetConvert(false);
				projectConstants.setInvoiceConvert(false);
			}else{
				if (null != conversionArray) {
					List<String> privilegeCodeList = defaultConstants.getUserData().getUserPrivilegeList();
					// A user counts as super user only when getIsSuperUser returns exactly the
					// string "true".
					boolean isSuperUser = defaultConstants.getUserData().getIsSuperUser().equals("true");
					for (int i = 0; i < conversionArray.length(); i++) {
						JSONObject conversionObj = conversionArray.optJSONObject(i);
						String isEnabled = null;
						String conversionCode = null;
						String privilegeCode = null;
						conversionCode = conversionObj.optString("code");
						// A missing isEnabled key defaults to "Y". Only an explicitly empty value
						// reaches the "" case in the else branch below.
						isEnabled = conversionObj.optString("isEnabled", "Y");
						privilegeCode = conversionObj.optString("privilegeCode");
						boolean isConversionEnabled = "Y".equals(isEnabled);
						// An enabled conversion turns its flag on for a super user or for a holder
						// of its privilegeCode, and off otherwise. When several entries share a
						// code, the last one decides. Codes that do not appear leave their flag
						// unchanged.
						if (isConversionEnabled) {
							if ("PROJECT_CONVERT_TO_TIMESHEET".equals(conversionCode)) {
								if (isSuperUser || (privilegeCodeList != null && privilegeCodeList.contains(privilegeCode))) {
									projectConstants.setTimeSheetConvert(true);
								}else{
									projectConstants.setTimeSheetConvert(false);
								}
							} else if ("PROJECT_CONVERT_TO_INVOICE".equals(conversionCode)) {
								if (isSuperUser || (privilegeCodeList != null && privilegeCodeList.contains(privilegeCode))) {
									projectConstants.setInvoiceConvert(true);
								}else{
									projectConstants.setInvoiceConvert(false);
								}
							}
						}else{
							 if("PROJECT_CONVERT_TO_TIMESHEET".equals(conversionCode)){
									// A non-empty value that isn't "Y", such as "N", switches the
									// flag off. An empty value acts as enabled but only ever
									// switches the flag on. For example, "" for a super user sets
									// true, and "" without the privilege leaves the flag as it
									// was.
									if(!"".equals(isEnabled)){
										projectConstants.setTimeSheetConvert(false);
									}else{
										if(isSuperUser||(privilegeCodeList != null && privilegeCodeList.contains(privilegeCode))){
											projectConstants.setTimeSheetConvert(true);
										}
									}
								}
							 else if("PROJECT_CONVERT_TO_INVOICE".equals(conversionCode)){
								  if(!"".equals(isEnabled)){
									  projectConstants.setInvoiceConvert(false);
								  }else{
									  if(isSuperUser||(privilegeCodeList != null && privilegeCodeList.contains(privilegeCode))){
											projectConstants.setInvoiceConvert(true);
									  }
								  }

							 }
						}
					}
				}
			}
			// getAttributeMapFromWebLayout fills these two maps from the layout parsed above,
			// which may be null when the key was absent.
			HashMap<String, JSONObject> setAttributeMap = new HashMap<String, JSONObject>();
			HashMap<String, JSONObject> setAssociateMap = new HashMap<String, JSONObject>();


			commonUtil.getAttributeMapFromWebLayout(webLayout, setAttributeMap, setAssociateMap);
			projectConstants.setAttributeMap(setAttributeMap);
			projectConstants.setAssociateMap(setAssociateMap);

			// The sort range list is copied from the shared common config, which received this
			// config data at the start of the method.
			projectConstants.setSortRangeList(VelvizaGlobalConfigData.commonConfigData.getSortRangeDropDownList());

		} catch (JSONException jsonException) {
			// Only the exception message is logged; the values set before the failure stay in
			// effect.
			messageLogger.log("ProjectConfigData", "setProjectConfigDataValues", jsonException.getMessage());
		}
	}

	/**
	 * Handles the reply to getUpdatedConfig. A non-empty reply is upserted to the device and then
	 * cached and parsed, but only when a firm id exists; without one the reply is dropped
	 * entirely. This path does not check for the "Settings Updated" reply.
	 */
	@Override
	public void onHttpResponse(String httpResponse, String callBackReferenceName) throws JSONException, ParseException {

		if ("getProjectConfigData".equals(callBackReferenceName)) {
			String firmId = defaultConstants.getFirmId();
			ConfigDBHandler deviceDAO = new ConfigDBHandler();
			if (httpResponse != null && !"".equals(httpResponse)) {
				if (firmId != null) {
					ContentValues values = new ContentValues();
					values.put("config_data", httpResponse);
					int row = deviceDAO.updateConfigData(AppConstants.OBJECT_PROJECTS, Long.parseLong(firmId), values);
					if (row == 0) {
						deviceDAO.setConfigData(AppConstants.OBJECT_PROJECTS, Long.parseLong(firmId), httpResponse);
					}
					setProjectConfigData(httpResponse);
					// Parses with the context saved by the last public call, since the callback
					// receives none.
					setProjectConfigDataValues(httpResponse, projectContext);
				}
			}

		}
	}
}
