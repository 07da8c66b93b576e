/*
 * Loads the invoice app's configuration JSON and spreads it over the InvoiceConstants singleton,
 * the DefaultConstants singleton and two static lookup maps. getInvoiceConfigData first reads the
 * firm's stored copy from ConfigDBHandler, falls back to the global fetcher with up to three
 * attempts, stores what it gets and then parses it. getUpdatedConfig posts to the server, and
 * onHttpResponse routes each reply by its reference name: the config reply is stored, parsed and
 * followed by payment gateway and item config requests, and those replies are handled by the other
 * branches. The cached strings are per instance, while each new instance resets the static maps.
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
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandlerAsync;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.invoice.InvoiceConstants;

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
 * <h1>InvoiceConfigData</h1> The invoice config data call made the services to pull
 * all the config data from the server.
 * 
 * 
 */

public class InvoiceConfigData implements OnHttpResponse {

	/**
	 * Raw config JSON cached by getInvoiceConfigData and onHttpResponse; while it stays null, each
	 * call to getInvoiceConfigData reloads.
	 */
	private String invoiceConfigData;
	/**
	 * Filled only as a side effect of setInvoiceConfigDataValues, and only when the config holds a
	 * non-empty "webLayout".
	 */
	private String invoiceWebLayout;
	/**
	 * Last context passed in, kept so the asynchronous response handler can build AppCommonUtil
	 * instances with it.
	 */
	private Context invoiceContext;
	/**
	 * Reference to the shared singleton; setInvoiceConfigDataValues fetches it again before
	 * writing to it.
	 */
	DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
	/**
	 * Raw tax JSON keyed by tax "id", filled from both single-rate and multi-rate lists, disabled
	 * taxes included; a later entry with the same id replaces an earlier one.
	 */
	public static Map<String, JSONObject> taxesIdToTaxesRateObject ;
	/**
	 * Raw payment term JSON keyed by "paymentTermId", disabled terms included, so lookups by id
	 * still work for terms hidden from the picker list.
	 */
	public static Map<String, JSONObject> paymentTermIdToValue ;

	/**
	 * This constructor for InvoiceConfigData.
	 *
	 */
	public InvoiceConfigData () {
		// Static maps are replaced on each construction, so creating another instance drops the
		// entries an earlier parse put there.
		taxesIdToTaxesRateObject = new HashMap<String, JSONObject>();
		paymentTermIdToValue = new HashMap<String, JSONObject>();
	}
	
	/**
	 * Returns the cached config, or loads it from the local database or the global fetcher, stores
	 * it, caches it and parses it into the constants before returning. A null result leaves the
	 * cache empty, so the next call tries again.
	 */
	public String getInvoiceConfigData(Context context) {

				invoiceContext = context;
				String configData = null;
				if (invoiceConfigData == null) {
					ConfigDBHandler config = new ConfigDBHandler();
					int retryCount = 0;
					// Without a firm id the database is neither read nor written, and only the
					// global fetcher is tried.
					String firmId = defaultConstants.getFirmId();
					if(firmId != null) {
						configData = config.getDataByObjectIdFirmId(AppConstants.OBJECT_INVOICE, Long.parseLong(firmId),
								"config_data");
					}
					if (configData == null) {
						// Up to three attempts, and a "Settings Updated" reply counts as no config
						// yet. Example: null, then "Settings Updated", then JSON stops after the
						// third try; JSON on the first try stops after one. If "Invoice" is not in
						// appList, nothing is fetched, but the counter still runs out.
						while ((configData == null || "Settings Updated".equals(configData)) && retryCount < 3) {
							if (AppConstants.appList.contains("Invoice")) {
								configData = VelvizaGlobalConfigData.velvizaGlobalConfigData.
										getAllInvoiceConfigData(context, null, true);
							}
							retryCount++;
						}
						// A marker left after the last attempt is dropped so it is neither
						// persisted nor parsed as JSON.
						if ("Settings Updated".equals(configData)) {
							configData = null;
						}
						// Blank or whitespace-only text is not written to the database, though it
						// still reaches the cache and parser below.
						if (configData != null && (!"".equals(configData.trim()))) {
							if(firmId != null) {
								ContentValues values = new ContentValues();
								values.put("config_data", configData);
								// Update first; a result of 0 is treated as no row for this object
								// and firm, so the config is inserted instead.
								if (config.updateConfigData(AppConstants.OBJECT_INVOICE, Long.parseLong(firmId), values) == 0) {
									config.setConfigData(AppConstants.OBJECT_INVOICE, Long.parseLong(firmId), configData);
								}
							}
						}
					}
					// The cache is set before parsing, so a parse failure inside
					// setInvoiceConfigDataValues still leaves the raw string cached.
					setInvoiceConfigData(configData);
					setInvoiceConfigDataValues(configData, invoiceContext);
				}
		return invoiceConfigData;
	}

	public void setInvoiceConfigData(String invoiceConfigData) {
		this.invoiceConfigData = invoiceConfigData;
	}

	private void setInvoiceWebLayout(String invoiceWebLayout) {
		this.invoiceWebLayout = invoiceWebLayout;
	}

	/**
	 * Returns the layout, loading config first if none is held. If config is already cached but
	 * held no "webLayout", the load is skipped and null comes back.
	 */
	public String getInvoiceWebLayout(Context context) {
		invoiceContext = context;
		if (invoiceWebLayout == null) {
			getInvoiceConfigData(context);
		}
		return invoiceWebLayout;
	}

	/**
	 * Parses one config JSON string into the invoice constants, lists and flags; null input does
	 * nothing. Every step runs inside a single try, so an exception stops all later steps and is
	 * only logged: settings assigned before the failure take new values and the rest keep their
	 * previous ones.
	 */
	public void setInvoiceConfigDataValues(String branchValue, Context context) {

		if (null != branchValue) {

			InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();

			// The common config holder is created first because it is used below for views,
			// privileges and sort ranges even when no context is given.
			if (VelvizaGlobalConfigData.commonConfigData == null) {
				VelvizaGlobalConfigData.setCommonConfigDataInstance();
			}
			// With a null context the common config text is not updated, though the rest of the
			// parse still runs.
			if (context != null) {
				VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(branchValue);
			}

			try {

				JSONObject branchJson = AppCommonUtil.getJSONObjectThrowJsonException(branchValue);
				String webLayout = branchJson.optString("webLayout");

				// An empty layout keeps whatever layout was set before.
				if (!("".equals(webLayout))) {
					setInvoiceWebLayout(webLayout);
				}

				String appName = branchJson.optString("appName", "Invoices");
				invoiceConstants.setAppName(appName);
				// The default strips a trailing "s": "Invoices".charAt(7) is 's', so the default
				// singular name is "Invoice". The same value names the creation entries further
				// down.
				String singularName = branchJson.optString("fieldNameSingular", "Invoices".charAt(7) == 's' ? "Invoices".substring(0, 7): "Invoices");
				invoiceConstants.setSingularAppName(singularName);
				// The plural name falls back to the app name read above, not to a fixed word.
				invoiceConstants.setPluralAppName(branchJson.optString("fieldNamePlural",appName));

				JSONArray jsonArray = branchJson.optJSONArray("mobileViews");

				Map<String, String> mobileViewMap = new HashMap<String, String>();
				// Only enabled views are mapped, id to layout; when the array is missing, the
				// previously set map stays in place.
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject mobileViewObject = jsonArray.optJSONObject(i);
						if ("Y".equals(mobileViewObject.optString("isEnabled"))) {
							mobileViewMap.put(mobileViewObject.optString("id"), mobileViewObject.optString("webLayout"));
						}
					}
					invoiceConstants.setMobileViews(mobileViewMap);
				}

				JSONArray viewSettings = branchJson.optJSONArray("viewSettings");

				// The raw array is stored even when null, which replaces any earlier settings.
				invoiceConstants.setViewSecuritySettings(viewSettings);

				Map<String , String> privilegeViewMap = new HashMap<String , String>();
				// Maps each setting's name to its mobile view id, enabled or not; a repeated name
				// keeps the last id.
				if(viewSettings != null){
					for (int i = 0; i < viewSettings.length(); i++) {
						JSONObject privilegeObj = viewSettings.optJSONObject(i);
						privilegeViewMap.put(privilegeObj.optString("name"), privilegeObj.optString("mobileViewId"));
					}
				}

				invoiceConstants.setViewSettingMap(privilegeViewMap);

				// Index 0 is taken as personal views and index 1 as shared views, so a non-null
				// result must hold at least two lists.
				List<List<DropDown>> viewList = VelvizaGlobalConfigData.commonConfigData.setViewsAndSharedViews(branchJson);

				if(viewList != null){
					invoiceConstants.setMyViews(viewList.get(0));
					invoiceConstants.setSharedViews(viewList.get(1));
				}
				// The config revision is recorded and the pending-update counter is reset to 0 so
				// the config counts as current.
				invoiceConstants.setInvoiceConfigRev(branchJson.optLong("versionNumber"));
				defaultConstants = DefaultConstants.getDefaultConstantsInstance();
				defaultConstants.setNumOfInvoiceConfigUpdated(0L);

				List<DropDown> customViewList = new ArrayList<DropDown>();
				// A custom view is listed only when "isCustomView" and "isEnabled" are both "Y"
				// and the user holds its privilege code; its "code" becomes the dropdown id.
				if (viewSettings != null) {
					for (int i = 0; i < viewSettings.length(); i++) {

						// Unlike the optJSONObject calls elsewhere, getJSONObject throws on a
						// non-object entry, and the catch below then ends the whole parse.
						JSONObject jsonObject = viewSettings.getJSONObject(i);
						String isCustomView = jsonObject.optString("isCustomView");

						if ((isCustomView != null) && ("Y".equals(isCustomView))) {

							String privilegeCode = jsonObject.optString("privilegeCode");
							String isEnabled = jsonObject.optString("isEnabled");

							if ("Y".equals(isEnabled) && VelvizaGlobalConfigData.commonConfigData.checkPrivilege(privilegeCode)) {

								DropDown invoiceDropDown = new DropDown();
								invoiceDropDown.setId(jsonObject.optString("code"));
								invoiceDropDown.setName(jsonObject.optString("name"));
								customViewList.add(invoiceDropDown);
							}
						}
					}

				}
				invoiceConstants.setCustomViews(customViewList);

				JSONArray quickLinksArray = branchJson.optJSONArray("quickLinks");
				invoiceConstants.setQuickLinks(quickLinksArray);

				// Fixed list of home view keys, stored in this order regardless of the config.
				List<String> invoiceHomeViews = new ArrayList<String>();

				invoiceHomeViews.add("SHOW_ALL");

				invoiceHomeViews.add("PAST_DUE");

				invoiceHomeViews.add("UNPAID");

				invoiceHomeViews.add("PAYMENT_REMINDERS");

				invoiceHomeViews.add("BY_STATUS");

				invoiceHomeViews.add("RECURRING_INVOICES");

				invoiceHomeViews.add("RECURRING_BILLING");

				invoiceHomeViews.add("BY_TAG");

				invoiceHomeViews.add("MY_VIEWS");

				invoiceHomeViews.add("SHARED_VIEWS");

				invoiceHomeViews.add("MY_EMPLOYEES_INVOICE");

				invoiceConstants.setInvoiceHomeViews(invoiceHomeViews);

				invoiceConstants.setDefaultHomePage(branchJson.optString("defaultHomePage").trim());
				// Approval flow counts as enabled when the key is absent.
				String isApprovalFlowEnabled = branchJson.optString("isApprovalFlowEnabled", "Y");
				invoiceConstants.setIsApprovalEnabled(isApprovalFlowEnabled);


				AppCommonUtil appCommonUtil = new AppCommonUtil(context);
				String menuId = branchJson.optString("defaultMenuId");
				invoiceConstants.setDefaultMenuId(menuId);


				JSONArray conversions = branchJson.optJSONArray("conversions");
				invoiceConstants.setConversions(conversions);

				JSONArray collaborationSettings = branchJson.optJSONArray("collaborationSettings");
				// Options are kept only when enabled and their privilege code is in the user's
				// privilege list; the linked map keeps config order, code to name.
				if(collaborationSettings != null) {
					List<String> collaborationOptions = new ArrayList<String>();
					Map<String, String> collaborationOptionsMap = new LinkedHashMap<String, String>();
					for(int i = 0 ; i < collaborationSettings.length(); i++){
						JSONObject collaborationObject= collaborationSettings.optJSONObject(i);
						String isEnabled = collaborationObject.optString("isEnabled");
						String privilegeCode = collaborationObject.optString("privilegeCode");
						if("Y".equals(isEnabled) && defaultConstants.getUserData().getUserPrivilegeList() != null && defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode)){
							collaborationOptions.add(collaborationObject.optString("name"));
							collaborationOptionsMap.put(collaborationObject.optString("code"), collaborationObject.optString("name"));
						}
					}
					invoiceConstants.setCollaborationOptions(collaborationOptions);
					invoiceConstants.setCollaborationOptionsMap(collaborationOptionsMap);
					invoiceConstants.setCollaborationArray(collaborationSettings);
					invoiceConstants.setPrivilegeInfo(appCommonUtil.checkEmailAndCallPrivillege(collaborationSettings));
				}

				JSONArray emailTemplates = branchJson.optJSONArray("emailTemplates");
				if(emailTemplates != null) {
					List<DropDown> emailTemplateList = AppUtil.getEmailTemplateList(emailTemplates);
					invoiceConstants.setEmailTemplates(emailTemplateList);
					if (emailTemplateList != null) {
						// The first template whose dependent id and type code are both "Y" becomes
						// the default; if none match, the default is left as it was.
						for (DropDown dropDown : emailTemplateList) {
							if ("Y".equals(dropDown.getDependentId()) && "Y".equals(dropDown.getTypeCode())) {
								invoiceConstants.setDefaultEmailTemplate(dropDown);
								break;
							}
						}
					}
				}
				//for TAGS
				JSONArray labels = branchJson.optJSONArray("labels");

				if(labels !=null) {
					invoiceConstants.setLabelsList( AppUtil.getTagList(labels));
				}


				JSONArray paymentMethods = branchJson.optJSONArray("paymentMethods");
				List<DropDown>paymentMethodList = new ArrayList<>();
				// Enabled methods map id to "paymentMethodId", type code to "code", subject to
				// "paymentMethodType" and type to "paymentMethodCode".
				if(paymentMethods != null){
					for(int i = 0 ; i < paymentMethods.length(); i++)
					{
						JSONObject jObj = paymentMethods.optJSONObject(i);
						DropDown dropdown = new DropDown();
						if("Y".equals(jObj.optString("isEnabled"))){
							String id = jObj.optString("paymentMethodId");
							String code = jObj.optString("code");
							String name = jObj.optString("name");

							dropdown.setId(id);
							dropdown.setName(name);
							dropdown.setTypeCode(code);
							dropdown.setSubject(jObj.optString("paymentMethodType"));
							dropdown.setType(jObj.optString("paymentMethodCode"));
							paymentMethodList.add(dropdown);
						}
					}
					invoiceConstants.setInvoicePaymentMethodList(paymentMethodList);
				}

				JSONArray paymentTerms = branchJson.optJSONArray("paymentTerms");
				List<DropDown> paymentTermsList = new ArrayList<>();
				if(paymentTerms != null){
					for(int i = 0 ; i < paymentTerms.length(); i++)
					{
						JSONObject jsonObject = paymentTerms.optJSONObject(i);
						DropDown dropdown = new DropDown();
						// Enabled terms keep their full JSON, and the day count goes into the
						// subject field.
						if("Y".equals(jsonObject.optString("isEnabled"))){
							dropdown.setId(jsonObject.optString("paymentTermId"));
							dropdown.setName(jsonObject.optString("paymentTermName"));
							dropdown.setTypeCode(jsonObject.optString("paymentTermDesc"));
							dropdown.setSubject(jsonObject.optString("paymentTermDays"));
							dropdown.setEnabled(true);
							dropdown.setJsonObject(jsonObject);
							paymentTermsList.add(dropdown);
						}
						// Runs for every term, enabled or not, so the static lookup covers all
						// ids.
						paymentTermIdToValue.put(jsonObject.optString("paymentTermId"), jsonObject);
					}
					invoiceConstants.setInvoicePaymentTermList(paymentTermsList);
				}


				invoiceConstants.setIsPaymentScheduleEnabled(branchJson.optString("paymentScheduleEnabled"));


				invoiceConstants.setDefaultPdfTemplate(branchJson.optString("pdfDefaultTemplateId"));
				invoiceConstants.setHashTagEnable(branchJson.optString("isATagEnabled","N"));

				JSONArray pdfTemplates = branchJson.optJSONArray("pdfTemplates");
				List<DropDown> pdfTemplateList = new ArrayList<>();
				if(pdfTemplates != null){
					for(int i = 0 ; i < pdfTemplates.length(); i++)
					{
						JSONObject jsonObject = pdfTemplates.optJSONObject(i);
						DropDown dropdown = new DropDown();
						// PDF templates use a boolean "enabled" flag rather than "Y"; a template
						// with no "version" is tagged "v6".
						if (jsonObject.optBoolean("enabled")) {
							dropdown.setId(jsonObject.optString("id"));
							dropdown.setName(jsonObject.optString("name"));
							dropdown.setTypeCode(jsonObject.optString("version", "v6"));
							dropdown.setEnabled(true);
							pdfTemplateList.add(dropdown);
						}
					}
					invoiceConstants.setPdfTemplatesList(pdfTemplateList);
				}

				JSONArray singleRateTaxes = branchJson.optJSONArray("singleRateTaxes");
				List<DropDown> singleRateTaxesList = new ArrayList<>();
				if(singleRateTaxes != null){
					for(int i = 0 ; i < singleRateTaxes.length(); i++)
					{
						JSONObject jsonObject = singleRateTaxes.optJSONObject(i);
						DropDown dropdown = new DropDown();
						// Single-rate taxes put rate type in type code and rate value in type, and
						// the multi-tax flag in subject.
						if("Y".equals(jsonObject.optString("isEnabled"))){
							dropdown.setId(jsonObject.optString("id"));
							dropdown.setName(jsonObject.optString("taxCode"));
							dropdown.setTypeCode(jsonObject.optString("taxRateType"));
							dropdown.setType(jsonObject.optString("taxRateValue"));
							dropdown.setSubject(jsonObject.optString("isMultiTax"));
							singleRateTaxesList.add(dropdown);
						}
						// Runs for every tax, enabled or not; multi-rate taxes below share this
						// map.
						taxesIdToTaxesRateObject.put(jsonObject.optString("id"), jsonObject);
					}
					invoiceConstants.setSingleRateTaxesList(singleRateTaxesList);
				}


				JSONArray multiRateTaxes = branchJson.optJSONArray("multiRateTaxes");
				List<DropDown> multiRateTaxesList = new ArrayList<>();
				if(multiRateTaxes != null){
					for(int i = 0 ; i < multiRateTaxes.length(); i++)
					{
						JSONObject jsonObject = multiRateTaxes.optJSONObject(i);
						DropDown dropdown = new DropDown();
						// Multi-rate taxes carry their calculation type and the "componentTaxes"
						// array instead of a single rate.
						if("Y".equals(jsonObject.optString("isEnabled"))){
							dropdown.setId(jsonObject.optString("id"));
							dropdown.setName(jsonObject.optString("taxCode"));
							dropdown.setTypeCode(jsonObject.optString("taxCalculationType"));
							dropdown.setObjectArray(jsonObject.optJSONArray("componentTaxes"));
							dropdown.setSubject(jsonObject.optString("isMultiTax"));
							multiRateTaxesList.add(dropdown);
						}
						taxesIdToTaxesRateObject.put(jsonObject.optString("id"), jsonObject);
					}
					invoiceConstants.setMultiRateTaxesList(multiRateTaxesList);
				}

				String taxationLevel = branchJson.optString("taxationLevel");
				String taxationType = branchJson.optString("taxationType");
				invoiceConstants.setTaxationLevel(taxationLevel);
				invoiceConstants.setTaxationType(taxationType);


				JSONArray delayTerms = branchJson.optJSONArray("delayTerms");
				List<DropDown>delayTermList = new ArrayList<>();
				if(delayTerms != null){
					for(int i = 0 ; i < delayTerms.length(); i++)
					{
						JSONObject jsonObject = delayTerms.optJSONObject(i);
						DropDown dropdown = new DropDown();
						if("Y".equals(jsonObject.optString("isEnabled"))){
							dropdown.setId(jsonObject.optString("delayTermId"));
							dropdown.setName(jsonObject.optString("name"));
							dropdown.setTypeCode(jsonObject.optString("penaltyType"));
							delayTermList.add(dropdown);
						}
					}
					invoiceConstants.setDelayTermList(delayTermList);
				}

				// These flags default to "N" when absent, except item pricing, which defaults to
				// "Y".
				invoiceConstants.setIsExistingBalanceEnable(branchJson.optString("includeExistingBalanceEnabled","N"));
				invoiceConstants.setIsOverPaymentsEnabled(branchJson.optString("isOverPaymentsEnabled","N"));
				invoiceConstants.setIsPaymentSummaryEnable(branchJson.optString("displayPaymentSummaryEnabled","N"));
				invoiceConstants.setIsDelayTermEnable(branchJson.optString("isDelayTermEnabled","N"));
				invoiceConstants.setIsItemPricingEnabled(branchJson.optString("isItemPricingEnabled", "Y"));
				invoiceConstants.setIsRecurringBillingEnabled(branchJson.optString("isRecurringBillingEnabled","N"));
				invoiceConstants.setIsRecurringInvoicesEnabled(branchJson.optString("isRecurringInvoicesEnabled","N"));
				invoiceConstants.setNotesToCustomer(branchJson.optString("notesToCustomer"));


				JSONObject numberGenerator = branchJson.optJSONObject("numberGenerator");
				// Auto-generate is set only when a "numberGenerator" object is present; otherwise
				// the earlier value stays.
				if(null != numberGenerator){
					invoiceConstants.setAutoGenerate(numberGenerator.optString("isAutoGenerate"));
				}

				invoiceConstants.setIsMultiCurrency(branchJson.optString("isMultiCurrency"));

				JSONArray currencyList = branchJson.optJSONArray("currencies");
				List<DropDown> currencyDropDownList = new ArrayList<>();
				// "Y" (any case) lists each code in "currencies" as both id and name; "N" lists
				// only the user's own currency; any other or missing value stores an empty list.
				if("Y".equalsIgnoreCase(branchJson.optString("isMultiCurrency"))) {
					if (currencyList != null) {
						for (int i = 0; i < currencyList.length(); i++) {

							DropDown currency = new DropDown();
							String currencyCode = currencyList.optString(i);
							currency.setId(currencyCode);
							currency.setName(currencyCode);
							currencyDropDownList.add(currency);
						}
					}
				}else if("N".equalsIgnoreCase(branchJson.optString("isMultiCurrency"))){

					String userCurrencyCode = defaultConstants.getUserData().getCurrencyCode();
					DropDown currency = new DropDown();
					currency.setId(userCurrencyCode);
					currency.setName(userCurrencyCode);
					currencyDropDownList.add(currency);

				}
				invoiceConstants.setCurrencyList(currencyDropDownList);

				// The status array is built locally with every entry enabled, so both lists
				// receive the same 11 entries.
				JSONArray status = getStatus();

				if(status != null) {

					int size = status.length();
					List<DropDown> statusList = new ArrayList<>();
					List<DropDown> statusListEnabled = new ArrayList<>();


					for (int i = 0; i < size; i++) {
						JSONObject jObj = status.optJSONObject(i);
						DropDown dropdown = new DropDown();

						String isEnabled = jObj.optString("isEnabled");
						String id = jObj.optString("statusId");
						String name = jObj.optString("statusName");
						String code = jObj.optString("statusCode");
						dropdown.setId(id);
						dropdown.setName(name);
						dropdown.setTypeCode(code);
						statusList.add(dropdown);

						// The same DropDown object goes into both lists, so changing one entry
						// later is seen in both.
						if ("Y".equals(isEnabled)) {
							dropdown.setEnabled(true);
							statusListEnabled.add(dropdown);
						} else {
							dropdown.setEnabled(false);
						}

					}
					invoiceConstants.setInvoiceStatusesList(statusList);
					invoiceConstants.setInvoiceStatusesListEnabled(statusListEnabled);


				}
				// Built locally: three entries, all enabled.
				JSONArray recurringInvoiceArray = getRecurringInvoices();

				if(recurringInvoiceArray != null) {

					int recurringInvoiceArrayLen = recurringInvoiceArray.length();
					List<DropDown> recurringInvoiceList = new ArrayList<>();
					List<DropDown> recurringInvoiceListEnabled = new ArrayList<>();


					for (int i = 0; i < recurringInvoiceArrayLen; i++) {
						JSONObject jsonObject = recurringInvoiceArray.optJSONObject(i);
						DropDown recurringInvoice = new DropDown();

						String isEnabled = jsonObject.optString("isEnabled");
						String id = jsonObject.optString("id");
						String name = jsonObject.optString("name");
						String code = jsonObject.optString("code");
						recurringInvoice.setId(id);
						recurringInvoice.setName(name);
						recurringInvoice.setTypeCode(code);
						recurringInvoiceList.add(recurringInvoice);

						if ("Y".equals(isEnabled)) {
							recurringInvoice.setEnabled(true);
							recurringInvoiceListEnabled.add(recurringInvoice);
						} else {
							recurringInvoice.setEnabled(false);
						}

					}
					invoiceConstants.setRecurringInvoicesList(recurringInvoiceList);
					invoiceConstants.setRecurringInvoicesListEnabled(recurringInvoiceListEnabled);


				}

				// Built locally: two entries, all enabled.
				JSONArray recurringBillingArray = getRecurringBilling();

				if(recurringBillingArray != null) {

					int recurringInvoiceArrayLen = recurringBillingArray.length();
					List<DropDown> recurringBillingList = new ArrayList<>();
					List<DropDown> recurringBillingListEnabled = new ArrayList<>();


					for (int i = 0; i < recurringInvoiceArrayLen; i++) {
						JSONObject jsonObject = recurringBillingArray.optJSONObject(i);
						DropDown recurringBilling = new DropDown();

						String isEnabled = jsonObject.optString("isEnabled");
						String id = jsonObject.optString("id");
						String name = jsonObject.optString("name");
						String code = jsonObject.optString("code");
						recurringBilling.setId(id);
						recurringBilling.setName(name);
						recurringBilling.setTypeCode(code);
						recurringBillingList.add(recurringBilling);

						if ("Y".equals(isEnabled)) {
							recurringBilling.setEnabled(true);
							recurringBillingListEnabled.add(recurringBilling);
						} else {
							recurringBilling.setEnabled(false);
						}

					}
					invoiceConstants.setRecurringBillingList(recurringBillingList);
					invoiceConstants.setRecurringBillingListEnabled(recurringBillingListEnabled);


				}

				// Built locally: five entries whose id, name and code are the same label.
				JSONArray invoiceQueueArray = getInvoiceQueue();

				if(invoiceQueueArray != null) {

					int invoiceQueueArrayLen = invoiceQueueArray.length();
					List<DropDown> invoiceQueueList = new ArrayList<>();
					List<DropDown> invoiceQueueListEnabled = new ArrayList<>();


					for (int i = 0; i < invoiceQueueArrayLen; i++) {
						JSONObject jsonObject = invoiceQueueArray.optJSONObject(i);
						DropDown invoiceQueue = new DropDown();

						String isEnabled = jsonObject.optString("isEnabled");
						String id = jsonObject.optString("id");
						String name = jsonObject.optString("name");
						String code = jsonObject.optString("code");
						invoiceQueue.setId(id);
						invoiceQueue.setName(name);
						invoiceQueue.setTypeCode(code);
						invoiceQueueList.add(invoiceQueue);

						if ("Y".equals(isEnabled)) {
							invoiceQueue.setEnabled(true);
							invoiceQueueListEnabled.add(invoiceQueue);
						} else {
							invoiceQueue.setEnabled(false);
						}

					}
					invoiceConstants.setInvoiceQueueList(invoiceQueueList);
					invoiceConstants.setInvoiceQueueListEnabled(invoiceQueueListEnabled);


				}

				// Address names are unescaped from "&lt;" and "&gt;"; the full list, disabled
				// types included, goes to both constant holders, and only enabled types go to the
				// enabled list.
				JSONArray addressTypesArray = branchJson.optJSONArray("addressTypes");
				if (addressTypesArray != null) {


					List<DropDown> addressTypeDropDownList = new ArrayList<DropDown>();
					List<DropDown> addressTypeDropDownListEnabled = new ArrayList<DropDown>();
					int size = addressTypesArray.length();
					for (int i = 0; i < size; i++) {

						JSONObject jsonObject = addressTypesArray.getJSONObject(i);
						String isEnabled = jsonObject.optString("isEnabled");
						String name = jsonObject.optString("name");
						name = name.replaceAll("&lt;", "<");
						name = name.replaceAll("&gt;", ">");

						DropDown addressTypeDropDown = new DropDown();
						addressTypeDropDown.setName(name);
						addressTypeDropDown.setTypeCode(jsonObject.optString("code"));
						addressTypeDropDownList.add(addressTypeDropDown);

						if("Y".equals(isEnabled)){

							addressTypeDropDownListEnabled.add(addressTypeDropDown);
						}

					}

					defaultConstants.setAddressTypeList(addressTypeDropDownList);
					invoiceConstants.setAddressTypeEnabled(addressTypeDropDownListEnabled);
					invoiceConstants.setAddressTypeList(addressTypeDropDownList);


				}

				// Ids come back as strings through optString, so the periods get ids "1", "2" and
				// "3".
				JSONArray recurringChargeArray = getRecurringChargeList();
				if(recurringChargeArray != null) {

					List<DropDown> chargePeriodDropDownList = new ArrayList<DropDown>();
					for(int i = 0 ; i < recurringChargeArray.length(); i++){

						JSONObject jsonObject = recurringChargeArray.getJSONObject(i);
						DropDown chargePeriodDropDown = new DropDown();
						chargePeriodDropDown.setId(jsonObject.optString("recurringChargePeriodId"));
						chargePeriodDropDown.setName(jsonObject.optString("recurringChargePeriod"));
						chargePeriodDropDownList.add(chargePeriodDropDown);
					}
					invoiceConstants.setRecurringChargeList(chargePeriodDropDownList);
				}

				invoiceConstants.setDefault360Object(branchJson.optString("default360ObjectId"));
				JSONArray app360ObjectsArray = branchJson.optJSONArray("app360Objects");
				// A 360 object counts as enabled when "isEnabled" is absent; each keeps its
				// attributes and attendee reminder arrays.
				if (app360ObjectsArray != null && app360ObjectsArray.length() > 0) {

					JSONArray attributesArray;
					List<DropDown> objects360 = new ArrayList<DropDown>();

					for (int i = 0; i < app360ObjectsArray.length(); i++) {
						JSONObject appObject = app360ObjectsArray.optJSONObject(i);
						attributesArray = appObject.optJSONArray("attributes");

						DropDown dropDown = new DropDown();
						dropDown.setId(appObject.optString("objectId"));
						dropDown.setName(appObject.optString("objectName"));
						dropDown.setAttribute(attributesArray);
						dropDown.setObjectArray(appObject.optJSONArray("attendeeReminders"));
						String isEnabled = appObject.optString("isEnabled", "Y");
						if ("Y".equals(isEnabled)) {
							objects360.add(dropDown);
						}

					}

					invoiceConstants.set360Objects(objects360);
				}

				JSONArray privilegeSettings = branchJson.optJSONArray("privilegeSettings");
				// The settings go to the shared helper even when null; the loop below runs only
				// for a non-empty array.
				appCommonUtil.setPrivilageSettings(privilegeSettings, AppConstants.OBJECT_INVOICE);

				// The two entries built in this loop are replaced later in this method by enabled
				// entries named from the singular app name.
				if(privilegeSettings != null && privilegeSettings.length() > 0){

					for(int i = 0 ; i < privilegeSettings.length(); i++){

						JSONObject privilageSetting = privilegeSettings.optJSONObject(i);
						String actionCode = privilageSetting.optString("actionCode");
						String privilageEnabled = privilageSetting.optString("isEnabled");
						DropDown createInvoice = new DropDown();

						if("INVOICE_ACCESS_NEW_INVOICE".equals(actionCode))
						{
							createInvoice.setId(actionCode);
							createInvoice.setName("Create New Invoice");
							createInvoice.setEnabled("Y".equals(privilageEnabled));
							invoiceConstants.setCreateInvoiceData(createInvoice);
						}
						else if ("INVOICE_ACCESS_ANOTHER_INVOICE".equals(actionCode))
						{
							createInvoice.setId(actionCode);
							createInvoice.setName("From Another Invoice");
							createInvoice.setEnabled("Y".equals(privilageEnabled));
							invoiceConstants.setCreateFromInvoiceData(createInvoice);
						}

					}
				}


				// An empty value is stored and treated as "Custom Conversion". Both the spaced and
				// unspaced spellings mark custom conversion; "Standard", for example, gives false.
				String conversionType = branchJson.optString("objectConversionView");
				if (conversionType.equals("")) {
					invoiceConstants.setConversionType("Custom Conversion");
					conversionType = "Custom Conversion";
				} else {
					invoiceConstants.setConversionType(conversionType);
				}
				boolean isCustomConversion = ("CustomConversion".equals(conversionType) || "Custom Conversion"
						.equals(conversionType)) ? true : false;
				JSONArray customConversionArray = branchJson.optJSONArray("conversions");
				appCommonUtil.setCustomConversionDetails(customConversionArray, AppConstants.OBJECT_INVOICE,
						isCustomConversion);

				// Creation entries are all enabled. With the default singular name, these read
				// "Create New Invoice" and "From Another Invoice".
				DropDown createInvoice = new DropDown();

				createInvoice.setId("INVOICE_ACCESS_NEW_INVOICE");
				createInvoice.setName("Create New "+singularName);
				createInvoice.setEnabled(true);
				invoiceConstants.setCreateInvoiceData(createInvoice);

				DropDown createFromInvoice = new DropDown();
				createFromInvoice.setId("INVOICE_ACCESS_ANOTHER_INVOICE");
				createFromInvoice.setName("From Another "+singularName);
				createFromInvoice.setEnabled(true);
				invoiceConstants.setCreateFromInvoiceData(createFromInvoice);

				DropDown createFromWorkOrder = new DropDown();
				createFromWorkOrder.setId("INVOICE_ACCESS_WORK_ORDER");
				createFromWorkOrder.setName("From Work Order");
				createFromWorkOrder.setEnabled(true);
				invoiceConstants.setCreateFromWorkOrderData(createFromWorkOrder);

				DropDown createFromOrder = new DropDown();
				createFromOrder.setId("INVOICE_ACCESS_WORK_ORDER");
				createFromOrder.setName("From Order");
				createFromOrder.setEnabled(true);
				invoiceConstants.setCreateFromOrderData(createFromOrder);

				DropDown createFromProject = new DropDown();
				createFromProject.setId("INVOICE_ACCESS_FROM_PROJECT");
				createFromProject.setName("From Project");
				createFromProject.setEnabled(true);
				invoiceConstants.setCreateFromProjectData(createFromProject);

				DropDown createFromTimesheet = new DropDown();
				createFromTimesheet.setId("INVOICE_ACCESS_FROM_TIMESHEET");
				createFromTimesheet.setName("From Timesheet");
				createFromTimesheet.setEnabled(true);
				invoiceConstants.setCreateFromTimesheetData(createFromTimesheet);

				invoiceConstants.setPriceLevel(branchJson.optString("priceLevel"));

				invoiceConstants.setDiscountLevel(branchJson.optString("discountLevel"));

				HashMap<String, JSONObject> attributeMap = new HashMap<String, JSONObject>();
				HashMap<String, JSONObject> associateMap = new HashMap<String, JSONObject>();

				// Fills both maps from the layout found above, which may be an empty string when
				// the config holds none.
				appCommonUtil.getAttributeMapFromWebLayout(webLayout, attributeMap, associateMap);
				invoiceConstants.setAttributeMap(attributeMap);
				invoiceConstants.setAssociateMap(associateMap);
				List<DropDown> sortRangeList = VelvizaGlobalConfigData.commonConfigData.getSortRangeDropDownList();
				invoiceConstants.setSortRangeList(sortRangeList);

				JSONArray cpqLayouts = branchJson.optJSONArray("cpqListLayouts");
				// Only the "data" array of the first list layout is used.
				if (cpqLayouts != null && cpqLayouts.length() > 0) {
					JSONObject cpqJsonObject = cpqLayouts.optJSONObject(0);
					if (cpqJsonObject != null) {
						JSONArray cpqArray = cpqJsonObject.optJSONArray("data");
						invoiceConstants.setCpqListLayoutsArray(cpqArray);
					}
				}

			} catch (Exception e) {
				Log.d("InvoiceConfigData", "setInvoiceConfigDataValues" + e.getMessage());

			}


		}

	}



	/**
	 * Builds the fixed status list from two index-aligned arrays; the label is both id and name,
	 * and the code comes from the second array. Both arrays must keep the same length, or the loop
	 * indexes past the shorter one.
	 */
	private JSONArray getStatus() {

		String[] arraylist = {"All", "Drafts", "Sent", "Viewed", "Paid","Partially Paid", "Void", "Archived", "Submitted", "Approved", "Rejected"};
		String[] statusCodelist = {"all", "draft", "sent", "viewed", "paid", "partially-paid", "void", "archived",
				"submitted", "approved", "rejected"};

		JSONArray statusArray = new JSONArray();

		try{
			for( int i =0; i < arraylist.length ; i++){

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("statusId",arraylist[i]);
				jsonObject.put("statusName",arraylist[i]);
				jsonObject.put("statusCode",statusCodelist[i]);
				jsonObject.put("isEnabled","Y");

				statusArray.put(jsonObject);


			}

		} catch(JSONException e){
			e.printStackTrace();
		}

		return statusArray;

	}

	/**
	 * Fixed recurring invoice states; label and code arrays must stay aligned by index.
	 */
	private JSONArray getRecurringInvoices() {

		String[] arraylist = {"Active", "Stopped", "To be Emailed"};
		String[] codelist = {"active", "stopped", "to-be-emailed"};

		JSONArray recurringInvoiceArray = new JSONArray();

		try{
			for( int i =0; i < arraylist.length ; i++){

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("id",arraylist[i]);
				jsonObject.put("name",arraylist[i]);
				jsonObject.put("code",codelist[i]);
				jsonObject.put("isEnabled","Y");

				recurringInvoiceArray.put(jsonObject);


			}

		} catch(JSONException e){
			e.printStackTrace();
		}

		return recurringInvoiceArray;

	}

	/**
	 * Fixed recurring billing states, shaped like the recurring invoice list.
	 */
	private JSONArray getRecurringBilling () {

		String[] arraylist = {"Active", "Stopped"};
		String[] codelist = {"active", "stopped"};

		JSONArray recurringInvoiceArray = new JSONArray();

		try{
			for( int i =0; i < arraylist.length ; i++){

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("id",arraylist[i]);
				jsonObject.put("name",arraylist[i]);
				jsonObject.put("code",codelist[i]);
				jsonObject.put("isEnabled","Y");

				recurringInvoiceArray.put(jsonObject);


			}

		} catch(JSONException e){
			e.printStackTrace();
		}

		return recurringInvoiceArray;

	}

	/**
	 * Fixed queue names, each used as id, name and code.
	 */
	private JSONArray getInvoiceQueue () {

		String[] dummyArray = {"Timesheets", "Work Orders","Recurring Invoices", "Delayed Invoices", "Outstanding Invoices"};

		JSONArray invoiceQueue = new JSONArray();

		try{
			for( int i =0; i < dummyArray.length ; i++){

				String pick = dummyArray[i];
				JSONObject jsonobject = new JSONObject();
				jsonobject.put("id",pick);
				jsonobject.put("name",pick);
				jsonobject.put("code",pick);
				jsonobject.put("isEnabled","Y");
				invoiceQueue.put(jsonobject);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return invoiceQueue;
	}

	/**
	 * Fixed charge periods with numeric ids 1 to 3; unlike the other builders, a JSONException is
	 * thrown to the caller, where the parse's catch handles it.
	 */
	private JSONArray  getRecurringChargeList() throws JSONException {
		String[] postLabels = {"Weekly", "Biweekly","Monthly"};
		int[] postValues = {1,2,3};

		JSONArray chargeInBeginningPeriod = new JSONArray();
		for(int i=0 ; i< postLabels.length ; i++){

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("recurringChargePeriodId", postValues[i]);
			jsonObject.put("recurringChargePeriod",postLabels[i]);
			chargeInBeginningPeriod.put(jsonObject);
		}
		return chargeInBeginningPeriod;
	}

	/**
	 * Requests fresh config in the background when the invoice app is implemented under either
	 * name. The reference name set here routes the reply to the first branch of onHttpResponse;
	 * with no connection, nothing is sent and nothing is reported.
	 */
	public void getUpdatedConfig(Context context) {
		if (AppConstants.implementedApps.contains("Invoice") || AppConstants.implementedApps.contains("Invoices")){
			invoiceContext = context;
			ConnectionList connectionList = new ConnectionList();
			connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.sessionKey));
			HttpRequest httpRequest = new HttpRequest();
			httpRequest.setContext(context);
			httpRequest.setUrl(URLConstants.BASE_URL + "dao/v6/invoice?a=getConfigData");
			httpRequest.setParam(connectionList);
			httpRequest.setHttpRequestType(HttpRequestType.POST);
			httpRequest.setCallBack(this);
			httpRequest.setShowProgress(false);
			httpRequest.setCallBackReferenceName("getInvoiceConfigData");
			HTTPHandlerAsync configHandler = new HTTPHandlerAsync();
			if (AppCommonUtil.isConnectingToInternet(context)) {
				configHandler.execute(httpRequest);
			}
		}
	}

	/**
	 * Routes each asynchronous reply by its reference name. An unknown name is ignored, and
	 * malformed JSON in the item or gateway branches raises a JSONException to the caller.
	 */
	@Override
	public void onHttpResponse(String response, String referenceName) throws JSONException, ParseException {

		if("getInvoiceConfigData".equals(referenceName)){
			String config = response;
			ConfigDBHandler configData = new ConfigDBHandler();
			String firmId = defaultConstants.getFirmId();
			// An empty reply or a missing firm id leaves the stored and cached config untouched.
			if(config != null && !"".equals(config) && firmId != null) {
				ContentValues contentValues = new ContentValues();
				AppCommonUtil appCommonUtil1 = new AppCommonUtil(invoiceContext);
				contentValues.put("config_data", config);
				if (configData.updateConfigData(AppConstants.OBJECT_INVOICE, Long.parseLong(firmId), contentValues) == 0) {
					configData.setConfigData(AppConstants.OBJECT_INVOICE, Long.parseLong(firmId), config);
				}
				// The cache is replaced before parsing. The gateway and item config requests get
				// this object as their callback, so their replies come back through this method.
				invoiceConfigData = config;
				appCommonUtil1.getPaymentGatewayData(this, invoiceContext);
				setInvoiceConfigDataValues(invoiceConfigData, invoiceContext);
				appCommonUtil1.getItemConfig(this, invoiceContext);
			}
		}else if("getSquarePaymentGatewayData".equals(referenceName)){
			// Parsed only to throw JSONException on a malformed response
			new JSONObject(response);
			setSquarePaymentConfiguration(response);
		}else if("getItemConfig".equals(referenceName)){
			JSONObject jsonObject = new JSONObject(response);
			String webLayout = jsonObject.optString("webLayout");
			// The item attribute maps are refreshed only when the item config holds a non-empty
			// layout.
			if(!("".equals(webLayout))) {
				AppCommonUtil appCommonUtil = new  AppCommonUtil(invoiceContext);
				HashMap<String, JSONObject> attributeMap = new HashMap<String, JSONObject>();
				HashMap<String, JSONObject> associateMap = new HashMap<String, JSONObject>();
				InvoiceConstants invoiceConstants  = InvoiceConstants.getInvoiceConstantsInstance();
				appCommonUtil.getAttributeMapFromWebLayout(webLayout, attributeMap, associateMap);
				invoiceConstants.setItemAttributeMap(attributeMap);
				invoiceConstants.setItemAssociateMap(associateMap);
			}
		}

	}

	/**
	 * Reads gateway settings into the invoice constants; each value is set only when its key is
	 * present, so absent keys keep earlier values. Null or empty input does nothing, and a parse
	 * error is only logged.
	 */
	public static void setSquarePaymentConfiguration(String squarePaymentGateway) {
		InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
		if (squarePaymentGateway != null && !squarePaymentGateway.isEmpty()) {
			try {
				JSONObject squarePaymentObj = new JSONObject(squarePaymentGateway);
				if(squarePaymentObj.has("userName")) {
					invoiceConstants.setSquareApplicationId(squarePaymentObj.optString("userName", ""));
				}
				if(squarePaymentObj.has("password")) {
					invoiceConstants.setSquareAccessToken(squarePaymentObj.optString("password", ""));
				}
				// optBoolean also accepts the strings "true" and "false", and it falls back to
				// false for any other value.
				if(squarePaymentObj.has("enableCardReader")) {
					invoiceConstants.setHasSquarePaymentGatewayConfiguration(
							squarePaymentObj.optBoolean("enableCardReader", false));
				}
			} catch (Exception e) {
				Log.d("InvoiceConfigData", "setSquarePaymentConfigData" + e.getMessage());
			}
		}
	}
}
