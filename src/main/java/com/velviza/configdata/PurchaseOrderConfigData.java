/*
 * Loads the purchase-order configuration JSON for the current firm, caches it, and spreads its
 * parsed values into shared settings objects. getPurchaseConfigData reads the stored copy first,
 * falls back to up to three fetches through VelvizaGlobalConfigData, and saves any fetched result
 * before parsing. getUpdatedConfig instead posts an asynchronous request whose reply comes back
 * through onHttpResponse, which stores and re-parses it. setPurchaseConfigDataValues is the single
 * parser both paths share; it fills PurchaseOrdersConstants, DefaultConstants, the common config
 * data and two static id-to-JSON maps. The raw config string and its webLayout are cached per
 * instance, so later reads skip the database and network.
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
import com.velviza.purchaseorders.PurchaseOrdersConstants;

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
 * <pre>
 * This class will get and set the PurchaseOrder config data and pass reference to other class.
 * </pre>
 */
public class PurchaseOrderConfigData implements OnHttpResponse {

	/* Variable which will get and set the purchase order configuration data. */
	private String purchaseConfigData;
	
	/* Variable which will get and set the purchase order webLayout data. */
	private String purchaseWebLayout;
	
	/* Variable which will hold the current context. */
	private Context purchaseContext;
	
	/* Variable which will hold the paymentTermData from config data. */
	public static Map<String, JSONObject> paymentTermIdToValue;
	        
	/* Variable which will hold the taxesRateData from config data. */
	public static Map<String,JSONObject> taxesIdToTaxesRateObject;
	
	/* Variable which will hold the default constants instance. */
	private DefaultConstants defaultConstants;
	
	public PurchaseOrderConfigData(){
		// The static maps are replaced on every construction, so creating a second instance
		// empties the payment-term and tax lookups that an earlier instance filled, until the
		// config is parsed again.
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		taxesIdToTaxesRateObject = new HashMap<String, JSONObject>();
		paymentTermIdToValue = new HashMap<String, JSONObject>();
	}
	
	/**
	 * Get the purchase order configuration data to this.
	 * 
	 * @param context
	 *            The context of this action.
	 * @return Return purchase config data.
	 */
	public String getPurchaseConfigData(Context context) {
		// The context is kept in a field because setPurchaseConfigDataValues and the asynchronous
		// onHttpResponse later read it instead of taking it from their caller.
		this.purchaseContext = context;
		// Loading runs only once per instance; once purchaseConfigData is set, later calls return
		// the cached string without touching the database. An instance whose load found nothing
		// stays null and retries on the next call.
		if (purchaseConfigData == null) {
			ConfigDBHandler configDBHandler = new ConfigDBHandler();
			String companyId = defaultConstants.getFirmId();
			String configData = null;
			// Without a firm id there is no key to read by, so configData stays null and the code
			// goes straight to fetching.
			if (companyId != null) {
				configData = configDBHandler.getDataByObjectIdFirmId(
						AppConstants.OBJECT_PURCHASE_ORDERS,
						Long.parseLong(companyId),
						"config_data");
			}
			if (configData == null) {
				// Retries at most three times while the result is null or the "Settings Updated"
				// marker. When "Purchase Orders" is not in implementedApps the loop body does
				// nothing, so all three passes leave configData null.
				for (int count = 0; (configData == null || "Settings Updated".equals(configData))
						&& count < 3; count++) {
					if (AppConstants.implementedApps
							.contains("Purchase Orders")) {
						configData = VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllPurchaseConfig(
								context, null, true);
					}
				}
				// A marker still present after the last attempt is treated as no data, so it is
				// neither stored nor parsed.
				if ("Settings Updated".equals(configData)) {
					configData = null;
				}
				/* Store the fetched config data in the DB. */
				if (configData != null && !("".equals(configData))
						&& companyId != null) {
					ContentValues configDataValues = new ContentValues();
					configDataValues.put("config_data",
							configData);
					int result = configDBHandler.updateConfigData(
							AppConstants.OBJECT_PURCHASE_ORDERS, Long
									.parseLong(companyId), configDataValues);
					// When the update returns 0 the code falls back to setConfigData to write the
					// data for this object and firm.
					if (result == 0) {
						configDBHandler.setConfigData(
								AppConstants.OBJECT_PURCHASE_ORDERS,
								Long.parseLong(companyId), configData);
					}
				}
			}
			// Caching and parsing happen together, so a non-null purchaseConfigData means its
			// values were also pushed into the shared settings.
			if (configData != null) {
				this.setPurchaseConfigData(configData);
				this.setPurchaseConfigDataValues(configData, purchaseContext);
			}
		}
		return purchaseConfigData;

	}
	
	/**
	 * Set the purchase order configuration data to this class.
	 * 
	 * @param purchaseConfigData
	 *            The Purchase order config data.
	 */
	private void setPurchaseConfigData(String purchaseConfigData) {
		// Only caches the raw string; the parsed values are set separately by
		// setPurchaseConfigDataValues.
		this.purchaseConfigData = purchaseConfigData;
	}

	/**
	 * <pre>
	 * Set all the config values from the config data.
	 * </pre>
	 * @param configData String which contains ConfigData.
	 * @param context The current context of the activity.
	 */
	private void setPurchaseConfigDataValues(String configData, Context context) {
		String defaultAppName = "Purchase Orders";
		String fieldNameSingular;
		MessageLogger logger = MessageLogger.getLoggerInstance();
		PurchaseOrdersConstants purchaseOrdersConstants = PurchaseOrdersConstants.getPurchaseOrdersConstants();
		// The shared common config holder is created on demand before the raw string is handed to
		// it, so it also receives the full JSON.
		if (VelvizaGlobalConfigData.commonConfigData == null) {
			VelvizaGlobalConfigData.setCommonConfigDataInstance();
		}
		VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(configData);
		try {
			// Every step after this runs inside one try block; a JSONException from any step skips
			// all the steps after it and is only logged.
			JSONObject configDataJsonObject = AppCommonUtil.getJSONObjectThrowJsonException(configData);
			String webLayout = null;
			if (configDataJsonObject.has("webLayout")) {
				webLayout = configDataJsonObject.getString("webLayout");
			}
			// A missing "webLayout" key leaves webLayout null, and null is not equal to "", so
			// null is cached; only an explicit empty string is skipped.
			if (!"".equals(webLayout)) {
				setPurchaseWebLayout(webLayout);
			}
			purchaseOrdersConstants.setDefaultMenuId(configDataJsonObject.optString("defaultMenuId"));
			purchaseOrdersConstants.setDefaultHomePage(configDataJsonObject.optString("defaultHomePage").trim());
			
			/* Getting the labels from config data. */
			JSONArray dynamicLabelsArray = configDataJsonObject.optJSONArray("labels");
			if (dynamicLabelsArray != null) {
				List<DropDown> labelList = AppUtil.getTagList(dynamicLabelsArray);
				purchaseOrdersConstants.setLabelsList(labelList);
			}
			JSONArray teamArray = configDataJsonObject.optJSONArray("teams");
			if (teamArray != null) {
				List<DropDown> teamList = new ArrayList<DropDown>();
				// Each team becomes a DropDown holding only its id and name; absent keys give
				// empty strings.
				for (int index = 0; index < teamArray.length(); index++) {
					JSONObject teamObject = teamArray.getJSONObject(index);
					DropDown team = new DropDown();
					team.setId(teamObject.optString("id"));
					team.setName(teamObject.optString("name"));
					teamList.add(team);
				}
				purchaseOrdersConstants.setTeamList(teamList);
			}
			// Falls back to "Purchase Orders" when the config has no "appName".
			String appName = configDataJsonObject.optString("appName",defaultAppName);
			purchaseOrdersConstants.setAppName(appName);
			/* Default singular name: the default app name without its trailing "s". */
			final String lastChar = String.valueOf(defaultAppName.charAt(14));
			if ("s".equals(lastChar)) 
				fieldNameSingular = defaultAppName.substring(0, 14);
			else 
				fieldNameSingular = defaultAppName;
			purchaseOrdersConstants.setSingularAppName(configDataJsonObject.optString("fieldNameSingular",fieldNameSingular));
			// The plural name falls back to appName, so it follows any custom app name rather than
			// the fixed default.
			purchaseOrdersConstants.setPluralAppName(configDataJsonObject.optString("fieldNamePlural", appName));	
			
			/*Setting address type list*/
			JSONArray addressTypeArray = configDataJsonObject.optJSONArray("addressTypes");
			if (addressTypeArray != null) {
				List<DropDown> enableAddressList = new ArrayList<DropDown>();
				List<DropDown> addressTypeList = new ArrayList<DropDown>();
				for (int index = 0; index < addressTypeArray.length(); index++) {
					JSONObject addressTypeObject = addressTypeArray.getJSONObject(index);
					String enable = addressTypeObject.optString("isEnabled");
					// The HTML entities for angle brackets are turned back into "<" and ">" so
					// names show as plain text.
					String name = addressTypeObject.optString("name").replaceAll("&lt;", "<").replaceAll("&gt;", ">");
					DropDown addressType = new DropDown();
					addressType.setName(name);
					addressType.setTypeCode(addressTypeObject.optString("code"));
					addressTypeList.add(addressType);
					// Every address type goes into the full list, and only those with isEnabled
					// "Y" also go into the enabled list; both lists share the same DropDown
					// objects.
					if ("Y".equals(enable)) {
						enableAddressList.add(addressType);
					}
				}
				defaultConstants.setAddressTypeList(addressTypeList);
				purchaseOrdersConstants.setAddressTypeEnabled(enableAddressList);
				purchaseOrdersConstants.setAddressTypeList(addressTypeList);
			}
			/*Setting Collaboration Settings Based on privileges*/
			JSONArray collaborationSettingsJsonArray = configDataJsonObject.optJSONArray("collaborationSettings");
			if (collaborationSettingsJsonArray != null) {
				List<String> collaborationsSettings = new ArrayList<String>();
				Map<String, String> collaborationSettingIdsList = new LinkedHashMap<String, String>();
				for (int count = 0; count < collaborationSettingsJsonArray.length(); count++) {
					JSONObject collaborationSettingsJSONObject = collaborationSettingsJsonArray.optJSONObject(count);
					String isEnabled = collaborationSettingsJSONObject.optString("isEnabled");
					String privilegeCode = collaborationSettingsJSONObject.optString("privilegeCode");
					// A setting is offered only when it is enabled and its privilegeCode is in the
					// user's privilege list; a null privilege list hides every setting.
					if ("Y".equals(isEnabled) && defaultConstants.getUserData().getUserPrivilegeList() != null && defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode)) {
						collaborationsSettings.add(collaborationSettingsJSONObject.optString("name"));
						// The LinkedHashMap keeps config order and maps code to name; a repeated
						// code keeps the position of its first insertion but takes the later name.
						collaborationSettingIdsList.put(collaborationSettingsJSONObject.optString("code"),collaborationSettingsJSONObject.optString("name"));
					}
				}
				purchaseOrdersConstants.setCollaborationOptions(collaborationsSettings);
				purchaseOrdersConstants.setCollaborationOptionsMap(collaborationSettingIdsList);
				// The whole array, disabled and unprivileged entries included, is kept as well for
				// later privilege checks.
				purchaseOrdersConstants.setCollaborationArray(collaborationSettingsJsonArray);
				AppCommonUtil commonUtil = new AppCommonUtil(purchaseContext);
				purchaseOrdersConstants.setPrivilegeInfo(commonUtil.checkEmailAndCallPrivillege(collaborationSettingsJsonArray));
			}
			
			JSONArray emailArray = configDataJsonObject.optJSONArray("emailTemplates");
			if (emailArray != null) {
				List<DropDown> emailTemplatesList = AppUtil.getEmailTemplateList(emailArray);
				purchaseOrdersConstants.setEmailTemplates(emailTemplatesList);
				if(emailTemplatesList != null){
					for(DropDown emailTemplates : emailTemplatesList){
						// The first template whose dependentId and typeCode are both "Y" becomes
						// the default; the break stops later matches from replacing it. If none
						// match, no default is set here.
						if("Y".equals(emailTemplates.getDependentId()) && "Y".equals(emailTemplates.getTypeCode())){
							purchaseOrdersConstants.setDefaultEmailTemplate(emailTemplates);
							break;
						}
					}
				}
			}
			purchaseOrdersConstants.setDefaultPdfTemplate(configDataJsonObject.optString("pdfDefaultTemplateId"));
			// Hash tags count as enabled ("Y") when the key is absent.
			purchaseOrdersConstants.setHashTagEnable(configDataJsonObject.optString("isATagEnabled","Y"));
			
			JSONArray pdfArray = configDataJsonObject.optJSONArray("pdfTemplates");
			List<DropDown> templates = new ArrayList<DropDown>();
			if (pdfArray != null) {
				for (int index = 0; index < pdfArray.length(); index++) {
					JSONObject pdfTemplateObject = pdfArray.optJSONObject(index);
					DropDown teamplateObject = new DropDown();
					// Only templates whose "enabled" is boolean true are listed; DropDown objects
					// built for disabled ones are dropped.
					if (pdfTemplateObject.optBoolean("enabled")) {
						teamplateObject.setId(pdfTemplateObject.optString("id"));
						teamplateObject.setName(pdfTemplateObject.optString("name"));
						teamplateObject.setEnabled(true);
						templates.add(teamplateObject);
					}
				}
				purchaseOrdersConstants.setPdfTemplatesList(templates);
			}
			
			JSONArray paymentTerms = configDataJsonObject.optJSONArray("paymentTerms");
			List<DropDown> paymentTerm = new ArrayList<DropDown>();
			if (paymentTerms != null) {
				for (int index = 0; index < paymentTerms.length(); index++) {
					JSONObject paymentTermsArray = paymentTerms.optJSONObject(index);
					DropDown paymentTermObject = new DropDown();
					if ("Y".equals(paymentTermsArray.optString("isEnabled"))) {
						
						// The DropDown maps id to paymentTermId, name to paymentTermName, type
						// code to the description and subject to the day count, and keeps the
						// source JSON too.
						paymentTermObject.setId(paymentTermsArray.optString("paymentTermId"));
						paymentTermObject.setName(paymentTermsArray.optString("paymentTermName"));
						paymentTermObject.setTypeCode(paymentTermsArray.optString("paymentTermDesc"));
						paymentTermObject.setSubject(paymentTermsArray.optString("paymentTermDays"));
						paymentTermObject.setEnabled(true);
						paymentTermObject.setJsonObject(paymentTermsArray);
						paymentTerm.add(paymentTermObject);
					}
					// Every term is put in the static lookup, disabled ones too, so existing
					// records that point at a disabled term still resolve. A repeated id keeps the
					// later object.
					paymentTermIdToValue.put(paymentTermsArray.optString("paymentTermId"), paymentTermsArray);
				}
				purchaseOrdersConstants.setPaymentTermList(paymentTerm);
			}
			JSONArray paymentMethodArray = configDataJsonObject.optJSONArray("paymentMethods");
			if (paymentMethodArray != null) {
				int length = paymentMethodArray.length();
				List<DropDown> paymentMethodList = new ArrayList<DropDown>();
				for (int index = 0; index < length; index++) {
					JSONObject paymentMethodObject = paymentMethodArray.optJSONObject(index);
					if ("Y".equals(paymentMethodObject.optString("isEnabled"))) {
						DropDown paymentData = new DropDown();
						paymentData.setId(paymentMethodObject.optString("paymentMethodId"));
						paymentData.setName(paymentMethodObject.optString("name"));
						// Both the paymentMethodCode and the plain code are kept, in dependentId
						// and typeCode.
						paymentData.setDependentId(paymentMethodObject.optString("paymentMethodCode"));
						paymentData.setTypeCode(paymentMethodObject.optString("code"));
						paymentData.setEnabled(true);
						paymentMethodList.add(paymentData);
					}
				}
				purchaseOrdersConstants.setPaymentMethodsList(paymentMethodList);
			}
			purchaseOrdersConstants.setIsMultiCurrency(configDataJsonObject.optString("isMultiCurrency"));
			
			// The returned list is read as two lists: index 0 holds the user's views and index 1
			// the shared views.
			List<List<DropDown>> viewsAndshareViews = VelvizaGlobalConfigData.commonConfigData.setViewsAndSharedViews(configDataJsonObject);
			if (viewsAndshareViews != null) {
				List<DropDown> viewList = viewsAndshareViews.get(0);
				List<DropDown> sharedViewList = viewsAndshareViews.get(1);
				purchaseOrdersConstants.setMyViews(viewList);
				purchaseOrdersConstants.setSharedViews(sharedViewList);
			}
			
			AppCommonUtil commonUtil = new AppCommonUtil(context);
			JSONArray currencies = configDataJsonObject.optJSONArray("currencies");
			List<DropDown> currencyList = new ArrayList<DropDown>();
			// "Y" lists every code in "currencies"; "N" lists only the user's own currency; any
			// other or missing value leaves the list empty. For example "N" with a user currency
			// of "USD" gives one entry with id and name "USD".
			if("Y".equalsIgnoreCase(configDataJsonObject.optString("isMultiCurrency"))){
				if(currencies != null){
					for (int i = 0; i < currencies.length(); i++) {
						DropDown dd = new DropDown();
						String currencyCode = currencies.optString(i);
						dd.setId(currencyCode);
						dd.setName(currencyCode);
						currencyList.add(dd);
					}
				}
			}else if("N".equalsIgnoreCase(configDataJsonObject.optString("isMultiCurrency"))){
				String currencyCode = defaultConstants.getUserData().getCurrencyCode();
				DropDown dd = new DropDown();
				dd.setId(currencyCode);
				dd.setName(currencyCode);
				currencyList.add(dd);
			}
			purchaseOrdersConstants.setCurrencyList(currencyList);
			
			JSONObject autoGenerateJsonObject = configDataJsonObject.optJSONObject("numberGenerator");
			if (autoGenerateJsonObject != null) {
				purchaseOrdersConstants.setAutoGenerate(autoGenerateJsonObject.optString("isAutoGenerate"));
			}
			// The four status choices are fixed in the code with ids "1" to "4" and are not read
			// from the config.
			List<DropDown> statusEnabledList = new ArrayList<DropDown>();
			statusEnabledList.add(setDaysDropDown("Created", "1"));
			statusEnabledList.add(setDaysDropDown("Sent", "2"));
			statusEnabledList.add(setDaysDropDown("Closed", "3"));
			statusEnabledList.add(setDaysDropDown("Canceled", "4"));
			purchaseOrdersConstants.setStatusEnabled(statusEnabledList);
			
			JSONArray singleRateTaxesArray = configDataJsonObject.optJSONArray("singleRateTaxes");
			List<DropDown> singleRateTaxes = new ArrayList<DropDown>();
			if (singleRateTaxesArray != null) {
				for (int index = 0; index < singleRateTaxesArray.length(); index++) {
					JSONObject singleRateTaxesObject = singleRateTaxesArray.optJSONObject(index);
					DropDown singleRateTax = new DropDown();
					if ("Y".equals(singleRateTaxesObject.optString("isEnabled"))) {
						singleRateTax.setId(singleRateTaxesObject.optString("id"));
						singleRateTax.setName(singleRateTaxesObject.optString("taxCode"));
						singleRateTax.setTypeCode(singleRateTaxesObject.optString("taxRateType"));
						// The rate value goes into the type field and the rate type into typeCode,
						// so readers of this list must use those fields.
						singleRateTax.setType(singleRateTaxesObject.optString("taxRateValue"));
						singleRateTax.setSubject(singleRateTaxesObject.optString("isMultiTax"));
						singleRateTaxes.add(singleRateTax);
					}
					// As with payment terms, every tax is put in the shared lookup whatever its
					// isEnabled value; single-rate and multi-rate taxes share one map, so an id
					// used in both keeps the multi-rate object, which is put later.
					taxesIdToTaxesRateObject.put(singleRateTaxesObject
							.optString("id"), singleRateTaxesObject);
				}
				purchaseOrdersConstants.setSingleRateTaxesList(singleRateTaxes);
			}
			JSONArray multiRateTaxesArray = configDataJsonObject.optJSONArray("multiRateTaxes");
			List<DropDown> multiRateTaxes = new ArrayList<DropDown>();
			if (multiRateTaxesArray != null) {
				for (int index = 0; index < multiRateTaxesArray.length(); index++) {
					JSONObject multiRateTaxesJSONObject = multiRateTaxesArray.optJSONObject(index);
					DropDown multiRateTax = new DropDown();
					if ("Y".equals(multiRateTaxesJSONObject.optString("isEnabled"))) {
						multiRateTax.setId(multiRateTaxesJSONObject.optString("id"));
						multiRateTax.setName(multiRateTaxesJSONObject.optString("taxCode"));
						multiRateTax.setTypeCode(multiRateTaxesJSONObject.optString("taxCalculationType"));
						// A multi-rate tax carries its component tax array instead of a single
						// rate value.
						multiRateTax.setObjectArray(multiRateTaxesJSONObject.optJSONArray("componentTaxes"));
						multiRateTax.setSubject(multiRateTaxesJSONObject.optString("isMultiTax"));
						multiRateTaxes.add(multiRateTax);
					}
					taxesIdToTaxesRateObject.put(multiRateTaxesJSONObject
							.optString("id"), multiRateTaxesJSONObject);

				}
				purchaseOrdersConstants.setMultiRateTaxesList(multiRateTaxes);
			}
			String taxationLevel = configDataJsonObject.optString("taxationLevel");
			String taxationType = configDataJsonObject.optString("taxationType");
			purchaseOrdersConstants.setTaxationLevel(taxationLevel);
			purchaseOrdersConstants.setTaxationType(taxationType);
			String conversionType = configDataJsonObject.optString("objectConversionView");
			// An empty or missing "objectConversionView" is saved and treated as "Custom
			// Conversion".
			if(conversionType.equals(""))
			{
			purchaseOrdersConstants.setConversionType("Custom Conversion");	
			conversionType = "Custom Conversion";
			}
			else purchaseOrdersConstants.setConversionType(conversionType);
			boolean isCustomConversion = false;
			// Both the spaced and unspaced spellings count as custom conversion.
			if("CustomConversion".equals(conversionType)||"Custom Conversion".equals(conversionType))
				isCustomConversion = true;
			commonUtil.setCustomConversionDetails(configDataJsonObject.optJSONArray("conversions"), AppConstants.OBJECT_PURCHASE_ORDERS, isCustomConversion);
			JSONArray viewSecurityArray = configDataJsonObject.optJSONArray("viewSettings");
			purchaseOrdersConstants.setViewSecuritySettings(viewSecurityArray);
			// Unlike its neighbours this uses getJSONArray, so a config without
			// "privilegeSettings" throws here; custom views, quick links, home views, approval
			// flag and the 360 and mobile-view settings below are then never set.
			JSONArray privilegeSettings = configDataJsonObject.getJSONArray("privilegeSettings");
			purchaseOrdersConstants.setPrivilegeSetting(privilegeSettings);
			commonUtil.setPrivilageSettings(privilegeSettings, AppConstants.OBJECT_PURCHASE_ORDERS);
			JSONObject viewSettingJSONObject;
			List<DropDown> customViewsList = new ArrayList<DropDown>();
			if (viewSecurityArray != null) {
				for (int index = 0; index < viewSecurityArray.length(); index++) {
					viewSettingJSONObject = viewSecurityArray.getJSONObject(index);
					String isCustomView = viewSettingJSONObject.optString("isCustomView");
					if (isCustomView != null && "Y".equals(isCustomView)) {
						String privilege = viewSettingJSONObject.optString("privilegeCode");
						// A custom view is listed only when it is enabled and the common config's
						// privilege check passes for its privilegeCode.
						if ("Y".equals(viewSettingJSONObject.optString("isEnabled")) && VelvizaGlobalConfigData.commonConfigData.checkPrivilege(privilege)) {
							DropDown customViews = new DropDown();
							customViews.setId(viewSettingJSONObject.optString("code"));
							customViews.setName(viewSettingJSONObject.optString("name"));
							customViewsList.add(customViews);
						}
					}
				}
			}
			purchaseOrdersConstants.setCustomViews(customViewsList);
			purchaseOrdersConstants.setConversions(configDataJsonObject.optJSONArray("conversions"));
			JSONArray quickLinksArray = configDataJsonObject.optJSONArray("quickLinks");
			purchaseOrdersConstants.setQuickLinks(quickLinksArray);
			// The home views are a fixed list in this order and are not read from the config.
			List<String> homeViews = new ArrayList<String>();
			homeViews.add("SHOW_ALL");
			homeViews.add("PO_QUEUE");
			homeViews.add("BY_QUEUE");
			homeViews.add("TO_FOLLOWUP");
			homeViews.add("BY_STATUS");
			homeViews.add("BY_TAG");
			homeViews.add("MY_VIEWS");
			homeViews.add("SHARED_VIEWS");
			purchaseOrdersConstants.setPurchaseHomeViews(homeViews);
			
			// The approval flow counts as enabled ("Y") when the key is absent.
			String approvalStatusEnabled = configDataJsonObject.optString("isApprovalFlowEnabled","Y");
			purchaseOrdersConstants.setIsApprovalEnabled(approvalStatusEnabled);	
			
			
			//For App360Objects and Mobile Views
			HashMap<String, JSONObject> attributeMap = new HashMap<String, JSONObject>();
			HashMap<String, JSONObject> associatemap = new HashMap<String, JSONObject>();
			// The maps are filled from the webLayout kept above, which may be null when the config
			// has none.
			commonUtil.getAttributeMapFromWebLayout(webLayout,attributeMap,associatemap);
			purchaseOrdersConstants.setAttributeMap(attributeMap);
			purchaseOrdersConstants.setAssociateMap(associatemap);
			purchaseOrdersConstants.setDefault360Object(configDataJsonObject.optString("default360ObjectId"));			
			JSONArray app360ObjectArray = configDataJsonObject.optJSONArray("app360Objects");
			// Mobile views and the view-to-mobile-view map are set only inside this block, so a
			// config with no or empty "app360Objects" leaves both unset.
			if(app360ObjectArray != null && app360ObjectArray.length()>0){	
				
				List<DropDown> app360ObjectList = new ArrayList<DropDown>();
				for(int i=0;i<app360ObjectArray.length();i++){
					JSONObject app360Object = app360ObjectArray.optJSONObject(i);
					JSONArray app360ObjectAttributes = app360Object.optJSONArray("attributes"); 
					DropDown app360ObjectValue = new DropDown();
					app360ObjectValue.setId(app360Object.optString("objectId"));
					app360ObjectValue.setName(app360Object.optString("objectName"));
					app360ObjectValue.setAttribute(app360ObjectAttributes);
					app360ObjectValue.setObjectArray(app360Object.optJSONArray("attendeeReminders"));
					// A 360 object without "isEnabled" counts as enabled, while one marked with
					// any other value is built but not listed.
					if("Y".equals(app360Object.optString("isEnabled","Y")))
					app360ObjectList.add(app360ObjectValue);
				}
				purchaseOrdersConstants.set360Objects(app360ObjectList);
				
				JSONArray mobileViewArray = configDataJsonObject.optJSONArray("mobileViews");
				Map<String, String> mobileViewWebLayout = new HashMap<String, String>();
				if(mobileViewArray != null){
					JSONObject mobileObject = null;
					for(int j=0;j<mobileViewArray.length();j++){
						mobileObject = mobileViewArray.optJSONObject(j);
						if("Y".equals(mobileObject.optString("isEnabled"))){
						// Only enabled mobile views are mapped, from view id to that view's
						// webLayout string.
						mobileViewWebLayout.put(mobileObject.optString("id"), mobileObject.optString("webLayout"));
						}
					}
					purchaseOrdersConstants.setMobileViews(mobileViewWebLayout);					
				}
				
				//Set Views settings with mobile view id
				Map<String, String> viewSettingMap = new HashMap<String, String>();
				// The null check sits in the loop condition, so a missing "viewSettings" gives an
				// empty map. The map goes from view name to mobileViewId, and a repeated name
				// keeps the later id.
				for(int i=0;viewSecurityArray != null && i<viewSecurityArray.length();i++){
					viewSettingJSONObject = viewSecurityArray.optJSONObject(i);
					viewSettingMap.put(viewSettingJSONObject.optString("name"), viewSettingJSONObject.optString("mobileViewId"));
				
				}
				purchaseOrdersConstants.setViewSettingMap(viewSettingMap);
				
			}
		} catch (JSONException e) {
			logger.log("PurchaseConfigData", "setPurchaseConfigDataValues", e.getMessage());
		}
	}
	
	/**
	 * <pre>
	 * Set the id and name for days in status enabled list.
	 * </pre>
	 * @param name String which contains the name of days in status enabled list.
	 * @param id String which contains the id of days in status enabled list.
	 * @return DropDown which is the days status enabled dropdown.
	 */
	private DropDown setDaysDropDown(String name,String id)
	{
		// Builds an enabled DropDown with only a name and id; it is used only for the fixed status
		// list.
		DropDown dropDown = new DropDown();
		dropDown.setName(name);
		dropDown.setId(id);
		dropDown.setEnabled(true);
		return dropDown;
	}

	/**
	 * Set the purchase order configuration webLayout data to this class.
	 * 
	 * @param purchaseWebLayout
	 *            The Purchase order webLayout data.
	 */
	private void setPurchaseWebLayout(String purchaseWebLayout) {
		// Called only from the parser, so the webLayout comes from the same config string that was
		// parsed.
		this.purchaseWebLayout = purchaseWebLayout;
	}

	/**
	 * Get the purchase order webLayout configuration data to this.
	 * 
	 * @param context
	 *            The context of this action.
	 * @return Return purchase webLayout data.
	 */
	public String getPurchaseWebLayout(Context context) {
		this.purchaseContext = context;
		// A null webLayout triggers a full config load. If the config was already loaded but had
		// no webLayout, that load returns early and the result stays null.
		if (purchaseWebLayout == null) {
			this.getPurchaseConfigData(context);
		}
		return purchaseWebLayout;
	}
	
	/**
	 * <pre>
	 * Calling the config service and get the config data.
	 * </pre>
	 * @param context The context of the current activity.
	 */
	public void getUpdatedConfig(Context context) {
		// Nothing is sent unless "Purchase Orders" is in implementedApps.
		if (AppConstants.implementedApps
				.contains("Purchase Orders")) {
			// The context is saved so onHttpResponse, which runs later, can pass it to the parser.
			this.purchaseContext = context;
			ConnectionList nameValuePairs = new ConnectionList();
			nameValuePairs.add(new VelvizaNameValuePair("sessionKey",
					VelvizaGlobalConfigData.sessionKey));
			HttpRequest httpRequest = new HttpRequest();
			httpRequest.setContext(context);
			httpRequest
					.setUrl(URLConstants.BASE_URL
							+ "dao/v6/purchaseorders?a=getConfigData");
			httpRequest.setParam(nameValuePairs);
			httpRequest.setHttpRequestType(HttpRequestType.POST);
			// This instance is the callback, and the reference name is what onHttpResponse matches
			// to tell this reply from others.
			httpRequest.setCallBack(this);
			httpRequest.setShowProgress(false);
			httpRequest
					.setCallBackReferenceName("getPurchaseConfigData");
			// When there is no connection no request is made and no callback follows, so the
			// cached config stays as it was.
			boolean isNetConnected = AppCommonUtil.isConnectingToInternet(context);
			if(isNetConnected)
				new HTTPHandlerAsync().execute(httpRequest);
		}
	}

	/**
	 * This interface method is used to handle the results of HttpRequest.
	 */
	@Override
	public void onHttpResponse(String response, String callBackName) throws JSONException, ParseException {
		// Replies carrying any other callback name are ignored.
		if ("getPurchaseConfigData".equals(callBackName)) {
			ConfigDBHandler configDBHandler = new ConfigDBHandler();
			String companyId = defaultConstants.getFirmId();
			// An empty or null reply, or an unknown firm id, leaves the stored and cached config
			// as they were.
			if (response != null && !("".equals(response)) && companyId != null) {
				ContentValues configDataValues = new ContentValues();
				configDataValues.put("config_data", response);
				// The same update-then-insert order as in getPurchaseConfigData is used, so one
				// stored row per object and firm is written or overwritten.
				int result = configDBHandler.updateConfigData(AppConstants.OBJECT_PURCHASE_ORDERS, Long.parseLong(companyId), configDataValues);
				if (result == 0) {
					configDBHandler.setConfigData(
							AppConstants.OBJECT_PURCHASE_ORDERS,
							Long.parseLong(companyId), response);

				}
				// Unlike getPurchaseConfigData, this always replaces the cached string and
				// re-parses it, so a fresh reply replaces the settings read earlier. The static
				// lookups are not cleared first, so ids that were removed from the config stay in
				// them.
				this.setPurchaseConfigData(response);
				this.setPurchaseConfigDataValues(response, purchaseContext);
			}
		}

	}
}
