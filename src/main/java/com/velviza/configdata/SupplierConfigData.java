/*
 * Loads the supplier module's configuration JSON, keeps it in memory and in a local config table
 * keyed by firm id, and spreads its parsed parts into SupplierConstants, DefaultConstants and the
 * shared common config. getSupplierConfigData uses the in-memory copy first, then the database
 * row, then up to three fetches through VelvizaGlobalConfigData; it stores what it got and passes
 * it to setSupplierConfigDataValues for parsing. getUpdatedConfig instead posts a background
 * request whose reply reaches onHttpResponse, which writes the same row and reparses.
 * getSupplierWebLayout depends on that parse step to fill its field, so it triggers a load when
 * the field is empty.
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
import com.velviza.suppliers.SupplierConstants;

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
 * <h1>SupplierConfigData</h1>
 * The <code> SupplierConfigData</code> class provides
 * fields like Supplier ConfigData, SupplierWebLayout which are
 * used getters and setters and subsequently for the configuration
 * 
 */
public class SupplierConfigData implements OnHttpResponse{

	// It is private field for Supplier configuration data
	private String supplierConfigData;
	// It is private field for Supplier Web layout
	private String supplierWebLayout;
	/**
	 * Shared singleton that supplies the firm id, the user's privilege list and currency code, and
	 * also receives the address type list built during parsing.
	 */
	private DefaultConstants defaultConstants = DefaultConstants
			.getDefaultConstantsInstance();
	/**
	 * Context from the most recent public call; onHttpResponse parses the background reply with
	 * it, so getUpdatedConfig must have set it first.
	 */
	private Context supplierContext;
	/**
	 * This should be used for getting the supplier configData
	 * 
	 */
	public String getSupplierConfigData(Context context){
		this.supplierContext = context;
		// Everything below runs only while no copy is held in memory; once set, later calls return
		// it without touching the database or the network.
		if(supplierConfigData == null) {
			ConfigDBHandler configDBHandler = new ConfigDBHandler();
			String firmId = defaultConstants.getFirmId();
			String configDataValue = null;
			long objectId = -1;
			// Without a firm id there is no database lookup or storage, objectId stays -1, and
			// only a fetched value can be used.
			if(firmId != null) {
				objectId = Long.parseLong(firmId);
				configDataValue = configDBHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_SUPPLIER,Long.parseLong(firmId), "config_data");
			}
			if(configDataValue == null) {
				int count = 0;
				// Retries while the value is missing or equals the "Settings Updated" marker, at
				// most three times. count also rises when "Suppliers" is not in implementedApps,
				// so the loop then ends after three passes with the value still null.
				while((configDataValue == null || "Settings Updated".equals(configDataValue)) && count<3) {
					if(AppConstants.implementedApps.contains("Suppliers")) {
						configDataValue = VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllSupplierConfig(context,null, true);
					}
					count++;
				}
				// The marker is not configuration, so it is dropped rather than cached or parsed.
				if("Settings Updated".equals(configDataValue)) {
					configDataValue = null;
				}
				if (configDataValue != null && !"".equals(configDataValue) && firmId != null) {
					ContentValues configData = new ContentValues();
					configData.put("config_data", configDataValue);
					// Acts as an upsert: it tries to update the existing row first and inserts a
					// new one only when the update touched zero rows.
					if (configDBHandler.updateConfigData(AppConstants.OBJECT_SUPPLIER, objectId, configData) == 0) {
						configDBHandler.setConfigData(AppConstants.OBJECT_SUPPLIER, objectId, configDataValue);
					}
				}
			}
			// When every source failed, the field stays null, so the next call goes through the
			// whole lookup again.
			if(configDataValue != null) {
				this.setSupplierConfigData(configDataValue);
				this.setSupplierConfigDataValues(configDataValue, this.supplierContext);
			}
		}
		return supplierConfigData;	
	}
	/**
	 * Returns at once and never blocks; the result arrives later in onHttpResponse. Nothing is
	 * sent when the Suppliers app is not implemented or the device is offline, and no retry is
	 * made.
	 */
	public void getUpdatedConfig(Context supplierContext) {
		if(!AppConstants.implementedApps.contains("Suppliers")) return;
		this.supplierContext = supplierContext;
		String serviceUrl = URLConstants.BASE_URL
				+ "dao/v6/suppliers" +"?a=getConfigData";
		
		final ConnectionList parameters = new ConnectionList();
		
		// The only request parameter is the shared session key held by VelvizaGlobalConfigData.
		parameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.sessionKey));

		final HttpRequest httpRequest = new HttpRequest();
		
		httpRequest.setContext(supplierContext);
		httpRequest.setUrl(serviceUrl);
		httpRequest.setParam(parameters);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		httpRequest.setCallBack(this);
		httpRequest.setShowProgress(false);
	    // This name must match the check in onHttpResponse, or the reply is ignored there.
	    httpRequest.setCallBackReferenceName("getSupplierConfigData");
	    // When offline the built request is simply discarded.
	    if(AppCommonUtil.isConnectingToInternet(supplierContext)){
	    	HTTPHandlerAsync httpRequestAsync = new HTTPHandlerAsync();
	    	httpRequestAsync.execute(httpRequest);
		} 
	}
	/**
	 * This should be used for setting the Supplier config data
	 * 
	 * @param supplierConfigData
	 * */
	public void setSupplierConfigData(String supplierConfigData) {
		// Sets only the raw string; the web layout and SupplierConstants stay as they were until
		// setSupplierConfigDataValues runs.
		this.supplierConfigData = supplierConfigData;
	}

	/**
	 * This should be used for getting the Supplier webLayout
	 * 
	 */
	public String getSupplierWebLayout(Context context) {
		this.supplierContext = context;
		// If the config string is already cached but had no webLayout, getSupplierConfigData
		// returns early without reparsing, so this still returns null.
		if (supplierWebLayout == null) {
			getSupplierConfigData(context);
		}
		return supplierWebLayout;
	}
	/**
	 * This should be used for setting the supplier webLayout
	 * 
	 * @param supplierWebLayout
	 * */
	private void setSupplierWebLayout(String supplierWebLayout) {
		this.supplierWebLayout = supplierWebLayout;
	}
	/**
	 * This should be used for setting Supplier Configure giving data
	 * 
	 * @param supplierConfigData
	 */
	public void setSupplierConfigDataValues(String supplierConfigData,
			Context context) {
		MessageLogger messageLogger = MessageLogger.getLoggerInstance();
		SupplierConstants supplierConstants = SupplierConstants.getSupplierConstants();
		// Creates the common config holder lazily before storing the raw string in it.
		if(VelvizaGlobalConfigData.commonConfigData == null) {
			VelvizaGlobalConfigData.setCommonConfigDataInstance();
		}
		// The raw string goes into the common config before parsing, so it is recorded there even
		// when the JSON turns out to be invalid.
		VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(supplierConfigData);
		String defaultAppName = "Suppliers";
		try {
			// A JSONException anywhere after this point skips the rest of the method, so settings
			// that would be parsed later keep their earlier values.
			JSONObject supplierConfigDataJson = AppCommonUtil
					.getJSONObjectThrowJsonException(supplierConfigData);
			String webLayout = null;
			if (supplierConfigDataJson.has("webLayout")) {
				webLayout = supplierConfigDataJson.getString("webLayout");
			}
				// An absent key leaves webLayout null, which is stored; only an empty string is
				// skipped, keeping the previous layout.
				if (!"".equals(webLayout)) {
					this.setSupplierWebLayout(webLayout);
				}
			// Setting the SupplierConstants values
			JSONArray conversion = supplierConfigDataJson.optJSONArray("conversions");
			supplierConstants.setConversions(conversion);
			// appName falls back to "Suppliers", and the plural name below falls back to whichever
			// appName was chosen.
			String appName = supplierConfigDataJson.optString("appName", defaultAppName);
			supplierConstants.setAppName(appName);
			// The singular name defaults to the built-in app name without its trailing 's'
			String singleAppName = supplierConfigDataJson.optString(
							"fieldNameSingular",
							(defaultAppName.charAt(defaultAppName.length() - 1) == 's') ? defaultAppName
									.substring(0, defaultAppName.length() - 1) : defaultAppName);
			supplierConstants.setSingularAppName(singleAppName);
			supplierConstants
					.setPluralAppName(supplierConfigDataJson.optString(
							"fieldNamePlural", appName));
			// The returned list holds my views at index 0 and shared views at index 1.
			List<List<DropDown>> myViews = VelvizaGlobalConfigData.commonConfigData.setViewsAndSharedViews(supplierConfigDataJson);

			if (myViews != null) {
				supplierConstants.setMyViews(myViews.get(0));
				supplierConstants.setSharedViews(myViews.get(1));
			}
			final AppCommonUtil appUtil = new AppCommonUtil(context);
			// optLong gives 0 when "versionNumber" is missing.
			supplierConstants.setSupplierConfigRev(supplierConfigDataJson
					.optLong("versionNumber"));
			JSONArray security = supplierConfigDataJson
					.optJSONArray("viewSettings");
			supplierConstants.setViewSecuritySettings(security);
			// Maps each view setting's name to its mobileViewId; when two entries share a name the
			// later one wins.
			Map<String, String> viewSettingsMap = new HashMap<String, String>();
			if (security != null) {
				for(int i=0;i < security.length(); i++) {
					JSONObject viewSettingObject = security.optJSONObject(i);
					viewSettingsMap.put(viewSettingObject.optString("name"), viewSettingObject.optString("mobileViewId"));
				}
			}
			supplierConstants.setViewSettingMap(viewSettingsMap);
			List<DropDown> customViews = new ArrayList<DropDown>();
			if (security != null) {
				// A second pass builds the custom views: an entry counts only when isCustomView
				// and isEnabled are both "Y" and the common config grants its privilege code.
				for (int i = 0; i < security.length(); i++) {
					JSONObject securityObject = security.getJSONObject(i);
					String isCustomView = securityObject
							.optString("isCustomView");
					if (isCustomView != null && "Y".equals(isCustomView)) {
						String privilegeCode = securityObject
								.optString("privilegeCode");
						boolean isEnabled = "Y".equals(securityObject
								.optString("isEnabled"));

						if (isEnabled && VelvizaGlobalConfigData.commonConfigData
								.checkPrivilege(privilegeCode)) {
							DropDown customView = new DropDown();
							customView.setId(securityObject.optString("code"));
							customView.setName(securityObject.optString("name"));
							customViews.add(customView);
						}
					}
				}
			}
			supplierConstants.setCustomViews(customViews);
			supplierConstants.setQuickLinks(supplierConfigDataJson.optJSONArray("quickLinks"));
			// The home view codes are a fixed list in this order, whatever the configuration says.
			List<String> homeViews = new ArrayList<String>();
			homeViews.add("SHOW_ALL");
			homeViews.add("BY_QUEUE");
			homeViews.add("BY_DIRECTORY");
			homeViews.add("BY_CATEGORY");
			homeViews.add("BY_TAG");
			homeViews.add("BY_PREFERENCE_LEVEL");
			homeViews.add("MY_VIEWS");
			homeViews.add("SHARED_VIEWS");
			supplierConstants.setSupplierHomeViews(homeViews);
			// Hash tags count as enabled unless the configuration says otherwise.
			supplierConstants.setHashTagEnable(supplierConfigDataJson.optString("isATagEnabled", "Y"));
			JSONObject numberGenerator = supplierConfigDataJson.optJSONObject("numberGenerator");
			if (numberGenerator != null) {
				supplierConstants.setAutoGenerate(numberGenerator.optString("isAutoGenerate"));
			}

			// optString returns "" for a missing key, so trim never sees null here.
			supplierConstants.setDefaultHomePage(supplierConfigDataJson.optString("defaultHomePage").trim());
			supplierConstants.setDefaultMenuId(supplierConfigDataJson.optString("defaultMenuId"));
			// supplier Collaboration Settings...
			JSONArray collaboration = supplierConfigDataJson.optJSONArray("collaborationSettings");
			// An option is offered only when it is enabled and the user's privilege list contains
			// its code. The LinkedHashMap keeps config order for code-to-name lookups, while the
			// full array, disabled entries included, is also stored.
			if (collaboration != null) {
				List<String> collaborationOptions = new ArrayList<String>();
				Map<String, String> collBoMap = new LinkedHashMap<String, String>();
				for (int i = 0; i < collaboration.length(); i++) {
					JSONObject collaborationObject = collaboration.optJSONObject(i);
					boolean isEnabled = "Y".equals(collaborationObject
							.optString("isEnabled"));
					String privilegeCode = collaborationObject
							.optString("privilegeCode");
					// A null privilege list means no collaboration options at all.
					if (isEnabled && defaultConstants.getUserData()
							.getUserPrivilegeList() != null
							&& defaultConstants.getUserData()
									.getUserPrivilegeList().contains(privilegeCode)) {
						collaborationOptions.add(collaborationObject
								.optString("name"));
						collBoMap.put(collaborationObject.optString("code"),
								collaborationObject.optString("name"));
					}
				}
				supplierConstants.setCollaborationOptions(collaborationOptions);
				supplierConstants.setCollaborationOptionsMap(collBoMap);
				supplierConstants.setCollaborationArray(collaboration);
				supplierConstants.setPrivilegeInfo(appUtil
						.checkEmailAndCallPrivillege(collaboration));
			}
			JSONArray emailTemplateArray = supplierConfigDataJson.optJSONArray("emailTemplates");
			if (emailTemplateArray != null) {
				supplierConstants.setEmailTemplates(AppUtil.getEmailTemplateList(emailTemplateArray));
			}
			JSONArray labelArray = supplierConfigDataJson.optJSONArray("labels");
			if (labelArray != null) {
				supplierConstants.setLabelsList(AppUtil.getTagList(labelArray));
			}
			final JSONArray paymentTermsArray = supplierConfigDataJson.optJSONArray("paymentTerms");
			final List<DropDown> paymentTermList = new ArrayList<DropDown>();
			final List<DropDown> paymentTermEnable = new ArrayList<DropDown>();
			// Each term goes into the full list; enabled ones also go into the enabled list as the
			// same object, so both lists hold one shared instance. A missing isEnabled counts as
			// disabled.
			if (paymentTermsArray != null) {
				for (int i = 0; i < paymentTermsArray.length(); i++) {
					final JSONObject paymentTermObject = paymentTermsArray.optJSONObject(i);
					DropDown paymentTermObj = new DropDown();
					String status = paymentTermObject.optString("isEnabled");
					paymentTermObj.setId(paymentTermObject.optString("paymentTermId"));
					paymentTermObj.setName(paymentTermObject.optString("paymentTermName"));
					paymentTermObj.setTypeCode(paymentTermObject.optString("paymentTermDesc"));
					paymentTermObj.setSubject(paymentTermObject.optString("paymentTermDays"));
					paymentTermObj.setEnabled(false);
					paymentTermObj.setJsonObject(paymentTermObject);
					if ("Y".equals(status)) {
						paymentTermObj.setEnabled(true);
						paymentTermEnable.add(paymentTermObj);
					}
					paymentTermList.add(paymentTermObj);
				}
				supplierConstants.setPaymentTermEnabled(paymentTermEnable);
				supplierConstants.setPaymentTermList(paymentTermList);
			}
			JSONArray paymentMethodArray = supplierConfigDataJson.optJSONArray("paymentMethods");
			// Unlike payment terms, disabled payment methods are dropped entirely instead of being
			// kept as disabled entries.
			if (paymentMethodArray != null) {
				int paymentMethArrLength = paymentMethodArray.length();
				List<DropDown> paymentMethodList = new ArrayList<>();
				for (int i = 0; i < paymentMethArrLength; i++) {
					final JSONObject paymentMethodObject = paymentMethodArray.optJSONObject(i);
					if ("Y".equals(paymentMethodObject.optString("isEnabled"))) {
						final DropDown paymentMetObj = new DropDown();
						paymentMetObj.setId(paymentMethodObject.optString("paymentMethodId"));
						paymentMetObj.setName(paymentMethodObject.optString("name"));
						paymentMetObj.setDependentId(paymentMethodObject.optString("paymentMethodCode"));
						paymentMetObj.setTypeCode(paymentMethodObject.optString("code"));
						paymentMetObj.setEnabled(true);
						paymentMethodList.add(paymentMetObj);
					}
				}
				supplierConstants.setPaymentMethodsList(paymentMethodList);
			}
			// Privilege settings for the supplier object are handed to AppCommonUtil for
			// processing.
			appUtil.setPrivilageSettings(supplierConfigDataJson.optJSONArray("privilegeSettings"), AppConstants.OBJECT_SUPPLIER);

			final JSONArray addressTypeArray = supplierConfigDataJson.optJSONArray("addressTypes");
			if (addressTypeArray != null) {
				final List<DropDown> addressTypeEnabled = new ArrayList<DropDown>();
				final List<DropDown> addressTypeList = new ArrayList<DropDown>();
				for (int i = 0; i < addressTypeArray.length(); i++) {
					final JSONObject addTypeObject = addressTypeArray.getJSONObject(i);
					final String status = addTypeObject.optString("isEnabled");
					// Unescapes angle brackets, for example "Home &lt;Main&gt;" becomes "Home
					// <Main>".
					final String addressTypeName = addTypeObject.optString("name").replaceAll("&lt;", "<")
					.replaceAll("&gt;", ">");
					final DropDown addTypes = new DropDown();
					addTypes.setName(addressTypeName);
					addTypes.setTypeCode(addTypeObject.optString("code"));
					addressTypeList.add(addTypes);
					if ("Y".equals(status)) {
						addressTypeEnabled.add(addTypes);
					}
				}
				// The same list object is stored in DefaultConstants as well as SupplierConstants.
				defaultConstants.setAddressTypeList(addressTypeList);	
				supplierConstants.setAddressTypeEnabled(addressTypeEnabled);
				supplierConstants.setAddressTypeList(addressTypeList);
			}
			
			final JSONArray teamArray = supplierConfigDataJson.optJSONArray("teams");
			// Teams are taken as listed, with no enabled filter.
			if (teamArray != null) {
				final List<DropDown> teamList = new ArrayList<DropDown>();
				for (int i = 0; i < teamArray.length(); i++) {
					final JSONObject teamObject = teamArray.optJSONObject(i);
					final DropDown team = new DropDown();
					team.setId(teamObject.optString("id"));
					team.setName(teamObject.optString("name"));
					teamList.add(team);
				}
				supplierConstants.setTeamList(teamList);
			}	
			
			final JSONArray preferenceArray = supplierConfigDataJson.optJSONArray("preferenceLevels");
			if (preferenceArray != null) {
				List<DropDown> preferenceList = new ArrayList<DropDown>();
				for (int i = 0; i < preferenceArray.length(); i++) {
					final JSONObject preferenceObject = preferenceArray
							.optJSONObject(i);
					DropDown preferenceObj = new DropDown();
					String id = preferenceObject.optString("preferenceLevelId");
					String preferenceName = preferenceObject
							.optString("preferenceLevelName");
					preferenceObj.setId(id);
					preferenceObj.setName(preferenceName);
					// Every preference level is marked enabled; the configuration's status is not
					// read.
					preferenceObj.setEnabled(true);
					preferenceList.add(preferenceObj);
				}
				supplierConstants.setPreferenceList(preferenceList);
			 }
			 JSONArray categoriesArray = supplierConfigDataJson.optJSONArray("categories");
			 if (categoriesArray != null) {
					final List<DropDown> categoriesList = new ArrayList<DropDown>();
					final List<DropDown> categoriesEnabledList = new ArrayList<DropDown>();
					for (int i = 0; i < categoriesArray.length(); i++) {
						final JSONObject categoryObject = categoriesArray.optJSONObject(i);
						final DropDown categories = new DropDown();
						final String id = categoryObject.optString("categoryId");
						final String name = categoryObject.optString("name");
						// A category with no isEnabled key counts as enabled, unlike payment
						// terms, where a missing key means disabled.
						final String status = categoryObject.optString("isEnabled", "Y");
						categories.setId(id);
						categories.setName(name);
						categories.setJsonObject(categoryObject);
						categories.setEnabled(false);
						if ("Y".equals(status)) {
							categoriesEnabledList.add(categories);
							categories.setEnabled(true);
						}
						categoriesList.add(categories);
					}
					supplierConstants.setCategoriesList(categoriesList);
					supplierConstants.setCategoriesEnableList(categoriesEnabledList);
				}
			supplierConstants.setIsMultiCurrency(supplierConfigDataJson.optString("isMultiCurrency"));
			supplierConstants.setDefault360Object(supplierConfigDataJson.optString("default360ObjectId"));
			JSONArray handshakeObjectArray = supplierConfigDataJson.optJSONArray("app360Objects");
			// An empty array is skipped like a missing one, so the previous 360 object list stays
			// in place; entries without isEnabled are kept, and disabled ones are left out.
			if (handshakeObjectArray != null && handshakeObjectArray.length() > 0) {
				List<DropDown> handshakeObjectList = new ArrayList<DropDown>();
				for (int i = 0; i < handshakeObjectArray.length(); i++) {
					JSONObject handshakeObj = handshakeObjectArray.optJSONObject(i);
					JSONArray attributesArray = handshakeObj.optJSONArray("attributes");
					final DropDown handshakeObjects = new DropDown();
					handshakeObjects.setId(handshakeObj.optString("objectId"));
					handshakeObjects.setName(handshakeObj.optString("objectName"));
					handshakeObjects.setAttribute(attributesArray);
					handshakeObjects.setObjectArray(handshakeObj.optJSONArray("attendeeReminders"));
					String status = handshakeObj.optString("isEnabled", "Y");
					if ("Y".equals(status)) {
						handshakeObjectList.add(handshakeObjects);
					}
				}
				supplierConstants.set360Objects(handshakeObjectList);
			}

			//Custom conversion settings
			String objConvView = supplierConfigDataJson
					.optString("objectConversionView");
			// A missing or empty view is treated as "Custom Conversion". For example, with no key,
			// objConvView becomes "Custom Conversion" and isCustomConv comes out true.
			if (objConvView.equals("")) {
				supplierConstants.setConversionType("Custom Conversion");
				objConvView = "Custom Conversion";
			} else {
				supplierConstants.setConversionType(objConvView);
			}
			boolean isCustomConv = (("CustomConversion".equals(objConvView)) || ("Custom Conversion"
					.equals(objConvView))) ? true : false;
			
			// The same "conversions" array already stored at the start is read again here, this
			// time with the custom-conversion flag.
			appUtil.setCustomConversionDetails(supplierConfigDataJson.optJSONArray("conversions"),
					AppConstants.OBJECT_SUPPLIER, isCustomConv);
		    JSONArray currencies  = supplierConfigDataJson.optJSONArray("currencies");
		    List<DropDown> currencyList = new ArrayList<>();
			// With "Y" in any case, each currency string serves as both id and name; with "N" the
			// list holds only the user's own currency code; any other value, including a missing
			// key, leaves the list empty.
			if( "Y".equalsIgnoreCase(supplierConfigDataJson.optString("isMultiCurrency"))) {
				if(currencies != null) {
					for (int i = 0 ; i < currencies.length() ; i++) {
						DropDown option = new DropDown();
						String currValue = currencies.optString(i);
						option.setId(currValue);
						option.setName(currValue);
						currencyList.add(option);
						
					}
				}
			}else if("N".equalsIgnoreCase(supplierConfigDataJson.optString("isMultiCurrency"))) {
				String currencyCode = defaultConstants.getUserData()
						.getCurrencyCode();
				DropDown dropDown = new DropDown();
				dropDown.setId(currencyCode);
				dropDown.setName(currencyCode);
				currencyList.add(dropDown);
			}
			supplierConstants.setCurrencyList(currencyList);

			HashMap<String, JSONObject> attributeMap = new HashMap<String, JSONObject>();
			HashMap<String, JSONObject> associateMap = new HashMap<String, JSONObject>();
			// Fills both maps from the web layout string, which is null when the configuration had
			// no "webLayout" key.
			appUtil.getAttributeMapFromWebLayout(webLayout, attributeMap, associateMap);
			supplierConstants.setAttributeMap(attributeMap);
			supplierConstants.setAssociateMap(associateMap);

			JSONArray mobileViewsArray = supplierConfigDataJson.optJSONArray("mobileViews");
			Map<String, String> mobileViewsMap = new HashMap<String, String>();
			// Maps each enabled mobile view's id to its own layout. When the array is missing, the
			// previous map is kept because the setter is never called.
			if (mobileViewsArray != null) {
				for (int i = 0; i < mobileViewsArray.length(); i++) {
					JSONObject mobileView = mobileViewsArray.optJSONObject(i);
					if("Y".equals(mobileView.optString("isEnabled"))) {
						mobileViewsMap.put(mobileView.optString("id"), mobileView.optString("webLayout"));
					}
				}
				supplierConstants.setMobileViews(mobileViewsMap);
			}

		} catch (JSONException je) {
			// The error is only logged; the caller has already stored the raw string and is not
			// told that parsing stopped.
			messageLogger.log("SupplierConfigData",
					"setSupplierConfigDataValues", je.getMessage());
		}

	}
	@Override
	public void onHttpResponse(String response, String callBackReferenceName)
			throws JSONException, ParseException {
		// Replies for any other callback name are ignored.
		if("getSupplierConfigData".equals(callBackReferenceName)){
			ConfigDBHandler configDBHandler = new ConfigDBHandler();
			String firmId = defaultConstants.getFirmId();
			long objectId = -1;
			// An empty or null reply changes nothing. Without a firm id the method returns before
			// storing or parsing, whereas getSupplierConfigData still parses a fetched value in
			// that case.
			if (response != null && !"".equals(response)) {
				if(firmId != null) {
					objectId = Long.parseLong(firmId);
				}else {
					return;
				}
				ContentValues configData = new ContentValues();
				configData.put("config_data", response);
				// Same upsert as in getSupplierConfigData: update first, insert when no row
				// changed.
				if (configDBHandler.updateConfigData(AppConstants.OBJECT_SUPPLIER, objectId, configData) == 0) {
					configDBHandler.setConfigData(AppConstants.OBJECT_SUPPLIER, objectId, response);
				}
				// Replaces the in-memory copy and reparses it, using the context saved by the last
				// getUpdatedConfig call.
				this.setSupplierConfigData(response);
				this.setSupplierConfigDataValues(response, supplierContext);
			}
		}		
	}
}
