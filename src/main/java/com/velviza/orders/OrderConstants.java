/*
 * Keeps the order module's settings in one shared, lazily created instance: status, view,
 * template, tax, payment, currency and address lists, JSON arrays and maps, and string flags.
 * getOrdersConstantsInstance creates it on first use. Callers fill it through setters and read it
 * back through getters, directly or through OrdersHelper. No accessor copies or checks what it is
 * given. clearInstance drops the instance so the next lookup starts from defaults. The two
 * search-hint methods read resources through the stored Context, so setContext must run before
 * them.
 */
package com.velviza.orders;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.interfaces.HomeViewsObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Orders constants to hold all the information which is reused throughout the app.
 */

public class OrderConstants implements HomeViewsObject {
    /**
     * Target object ids for conversion, stored through setConvertToObjectId and returned by
     * getConvertToObjectIds; null until set.
     */
    private List<String> convertToObjectId;
    /**
     * Defaults for the display names; a fresh instance after clearInstance starts again from
     * "Orders", "order" and "Orders". OrdersHelper builds its search, empty and update messages
     * from these values.
     */
    private String appName = "Orders";
    private String singularAppName = "order";
    private String pluralAppName = "Orders";
    /**
     * The single shared instance; null before the first getOrdersConstantsInstance call and again
     * after clearInstance.
     */
    private static OrderConstants orderConstants;
    private List<DropDown> statusesList;
    /**
     * Enabled statuses are kept apart from the full statusesList; getStatusesEnabled returns only
     * this list.
     */
    private List<DropDown> statusesListEnabled;
    private List<DropDown> customViews;
    private List<DropDown> sharedViews;
    private List<DropDown> emailTemplates;
    private DropDown defaultEmailTemplate;
    /**
     * Both tax lists start empty rather than null, so the getters return an empty list until a
     * setter replaces the reference; passing null to a setter makes the getter return null.
     */
    private List<DropDown> singleRateTaxesList = new ArrayList<>();
    private List<DropDown> multiRateTaxesList = new ArrayList<>();
    private List<DropDown> myViews;
    private String defaultHomePage;
    private String defaultMenuId;
    /**
     * Used only by getSearchTextHint and getSearchTextResultHint; null until setContext is called,
     * and both methods throw NullPointerException in that state.
     */
    private Context context;
    private String priceLevel;
    private String warehouseLevel;
    private List<DropDown> addressTypeList;
    private List<DropDown> addressTypeEnabled;
    private List<DropDown> app360Objects;
    private List<String> orderHomeViews;
    private String default360ObjectId;
    private List<DropDown> paymentTermList;
    /**
     * Read through two getters, the public getPdfTemplatesList and the package-private
     * getPdfTemplateList, which OrdersHelper uses; both return null until setPdfTemplatesList
     * runs.
     */
    private List<DropDown> pdfTempaltesList = null;
    private String defaultPdfTemplate;
    private List<DropDown> currencyList;
    /**
     * False until setHasManagePrivilege(true) runs; clearInstance brings it back to false on the
     * next instance.
     */
    private boolean hasManagePrivilege = false;
    private List<DropDown> shippingMethodList;
    private List<DropDown> creditCardTypeList;
    private List<DropDown> paymentMethodsList;
    /**
     * Taxation, flag and level values are kept as plain strings and never parsed here; any meaning
     * comes from the callers that set and read them.
     */
    private String taxationType;
    private String taxationLevel;
    private String autoGenerate;
    private List<String> monthsList;
    private List<String> yearsList;
    /**
     * Null until setIndexObject runs; getIndexObject hands back the same JSONObject, so edits to
     * it are seen by every reader.
     */
    private JSONObject indexObject = null;
    private String isItemPricingEnabled;
    private String isMultiCurrency;
    private HashMap<String,String> monthMap;
    private String hashTagEnable;
    /**
     * Keyed JSON item data held in a concrete HashMap; the setter and getter both use HashMap
     * rather than Map.
     */
    private HashMap<String,JSONObject> itemObject;
    private boolean isInvoiceConvert;
    private String discountLevel;

    /**
     * Conversion settings (this array, convertMap, mappingData, conversionType, conversionCode,
     * the multiple-conversion map and convertToObjectId) are each stored as given, and no method
     * here relates one to another.
     */
    public JSONArray getConversions() {
        return conversions;
    }

    public void setConversions(JSONArray conversions) {
        this.conversions = conversions;
    }

    private JSONArray conversions;
    /**
     * The privilege and attribute maps return the caller's own Map object, so changes made through
     * the returned map show up for all readers.
     */
    public Map<String, JSONObject> getPrivilegeMap() {
        return privilegeMap;
    }

    public void setPrivilegeMap(Map<String, JSONObject> privilegeMap) {
        this.privilegeMap = privilegeMap;
    }

    private Map<String, JSONObject> privilegeMap;
    public void setAttributeMap(Map<String, JSONObject> attributeMap) {
        this.attributeMap = attributeMap;
    }

    public Map<String, JSONObject> getAttributeMap() {
        return attributeMap;
    }

    private Map<String, JSONObject> attributeMap;
    public void setConvertMap(Map<String, String> convertMap) {
        this.convertMap = convertMap;
    }

    public Map<String, String> getConvertMap() {
        return convertMap;
    }

    private Map<String, String> convertMap;
    private Map<String, List<JSONObject>> mappingData;

    /**
     * Each key maps to a list of JSON objects; the whole map reference is replaced on each call.
     */
    public void setMappingData(Map<String, List<JSONObject>> mappingData) {
        this.mappingData = mappingData;
    }

    public Map<String, List<JSONObject>> getMappingData() {
        return mappingData;
    }

    public void setConversionType(String conversionType) {
        this.conversionType = conversionType;
    }

    public String getConversionType() {
        return conversionType;
    }

    private String conversionType;

    public void setWarehouseList(List<DropDown> warehouseList) {
        this.warehouseList = warehouseList;
    }

    public List<DropDown> getWarehouseList() {
        return warehouseList;
    }

    private List<DropDown> warehouseList;

    public void setConversionCode(String conversionCode) {
        this.conversionCode = conversionCode;
    }

    public String getConversionCode() {
        return conversionCode;
    }

    private String conversionCode;

    public void setWarehouseLevel(String warehouseLevel) {
        this.warehouseLevel = warehouseLevel;
    }

    public String getWarehouseLevel() {
        return warehouseLevel;
    }


    public void setAssociateMap(Map<String, JSONObject> associateMap) {
        this.associateMap = associateMap;
    }

    public Map<String, JSONObject> getAssociateMap() {
        return associateMap;
    }

    private Map<String,JSONObject> associateMap;

    /**
     * Stores into the field isMultipleConversion, so the accessor names differ from the field
     * name.
     */
    public void setMultipleConversionMap(Map<String, String> isMultipleConversion) {
        this.isMultipleConversion = isMultipleConversion;
    }

    public Map<String, String> getMultipleConversionMap() {
        return isMultipleConversion;
    }

    private Map<String,String> isMultipleConversion;
    private List<DropDown> sortRangeDropDownList;

    private List<String> collaborationOptions;
    private List<DropDown> labelsList;
    private List<Section> sectionsFromWebLayout;
    private String isSupplierCostEditable;

    public void setSortRangeList(List<DropDown> sortRangeDropDownList) {
        this.sortRangeDropDownList = sortRangeDropDownList;
    }

    public List<DropDown> getSortRangeList() {
        return sortRangeDropDownList;
    }

    /**
     * Creates the instance on the first call and returns the same object on later calls until
     * clearInstance sets the static field back to null.
     */
    public static OrderConstants getOrdersConstantsInstance() {
        if (orderConstants == null) {
            orderConstants = new OrderConstants();
        }
        return orderConstants;
    }

    /**
     * Several HomeViewsObject methods here return null as a fixed value, so callers must treat
     * null as "nothing for orders".
     */
    public List<DropDown> getCategoriesEnabled() {
        return null;
    }

    public List<DropDown> getDashBoardList() {
        return null;
    }

    public List<DropDown> getLeadRanksEnabled() {
        return null;
    }

    public List<DropDown> getLeadSourcesEnabled() {
        return null;
    }

    /**
     * No create fragment or tag name is provided by this object; both methods return null.
     */
    public Fragment getCreateFragment() {
        return null;
    }

    public String getCreateFragmentTagName() {
        return null;
    }

    public boolean isInvoiceConvert() {
        return isInvoiceConvert;
    }

    public void setInvoiceConvert(boolean invoiceConvert) {
        isInvoiceConvert = invoiceConvert;
    }

    public void setCustomViews(List<DropDown> customViews) {
        this.customViews = customViews;
    }

    public List<DropDown> getTypeEnabled() {
        return null;
    }

    public List<DropDown> getPrioritiesEnabled() {
        return null;
    }

    public List<DropDown> getSalesStagesEnabled() {
        return null;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public List<DropDown> getCustomViews() {
        return customViews;
    }

    public String getSearchTextHint() {
        // Resolves R.string.search_orders through the stored Context on each call, so a changed
        // locale is picked up.
        return context.getResources().getString(R.string.search_orders);
    }

    public String getSearchTextResultHint() {
        // Joins two resource strings with one space: the R.string.orders text, then the
        // R.string.search_results text.
        return context.getResources().getString(R.string.orders) + " " + context.getResources().getString(R.string.search_results);
    }

    public List<DropDown> getMyViews() {
        return myViews;
    }

    public void setMyViews(List<DropDown> myViews) {
        this.myViews = myViews;
    }


    public List<DropDown> getSharedViews() {
        return sharedViews;
    }

    public void setSharedViews(List<DropDown> sharedViews) {
        this.sharedViews = sharedViews;
    }

    public List<DropDown> getStatusesList() {
        return statusesList;
    }

    public void setStatusesList(List<DropDown> statusesList) {
        this.statusesList = statusesList;
    }

    /**
     * Returns statusesListEnabled, the list given to setStatusesListEnabled, not the full
     * statusesList.
     */
    public List<DropDown> getStatusesEnabled() {
        return statusesListEnabled;
    }

    public void setStatusesListEnabled(List<DropDown> statusesListEnabled) {
        this.statusesListEnabled = statusesListEnabled;
    }

    /**
     * Returned as the same Bundle object; OrdersHelper.getPrivilegeInfo forwards it unchanged.
     */
    public Bundle getPrivilegeInfo() {
        return privilegeInfo;
    }

    public void setPrivilegeInfo(Bundle privilegeInfo) {
        this.privilegeInfo = privilegeInfo;
    }

    private Bundle privilegeInfo;

    /**
     * Tags come from labelsList, which is filled by setLabelsList, so the getter and setter names
     * do not match.
     */
    public List<DropDown> getTags() {
        return labelsList;
    }

    public void setLabelsList(List<DropDown> labelsList) {
        this.labelsList = labelsList;
    }
    public void setSectionsFromWebLayout(List<Section> sectionsFromWebLayout) {
        this.sectionsFromWebLayout = sectionsFromWebLayout;
    }

    /**
     * Null until setSectionsFromWebLayout runs, since the field has no initial value.
     */
    @Override
    public List<Section> getSectionsFromWebLayout() {
        return sectionsFromWebLayout;
    }

    public List<DropDown> getTeamList() {
        return null;
    }

    public boolean isHasManagePrivilege() {
        return hasManagePrivilege;
    }

    public void setHasManagePrivilege(boolean hasManagePrivilege) {
        this.hasManagePrivilege = hasManagePrivilege;
    }

    public JSONArray getQuickLinks() {
        return quickLinks;
    }

    public void setQuickLinks(JSONArray quickLinks) {
        this.quickLinks = quickLinks;
    }

    private JSONArray quickLinks;

    public JSONArray getCollaborationArray() {
        return collaborationArray;
    }

    public void setCollaborationArray(JSONArray collaborationArray) {
        this.collaborationArray = collaborationArray;
    }

    private JSONArray collaborationArray;

    public List<String> getCollaborationOptions() {
        return collaborationOptions;
    }

    public void setCollaborationOptions(List<String> collaborationOptions) {
        this.collaborationOptions = collaborationOptions;
    }

    public Map<String, String> getCollaborationOptionsMap() {
        return collaborationOptionsMap;
    }

    public void setCollaborationOptionsMap(Map<String, String> collaborationOptionsMap) {
        this.collaborationOptionsMap = collaborationOptionsMap;
    }

    private Map<String, String> collaborationOptionsMap;

    public String getDefaultHomePage() {
        return defaultHomePage;
    }

    public void setDefaultHomePage(String defaultHomePage) {
        this.defaultHomePage = defaultHomePage;
    }

    public String getDefaultMenuId() {
        return defaultMenuId;
    }

    public void setDefaultMenuId(String defaultMenuId) {
        this.defaultMenuId = defaultMenuId;

    }

    /**
     * The enabled address types and the full list are kept separately;
     * OrdersHelper.getAddressTypes reads only the enabled one.
     */
    public List<DropDown> getAddressTypeEnabled() {
        return addressTypeEnabled;
    }

    public void setAddressTypeEnabled(List<DropDown> addressTypeEnabled) {
        this.addressTypeEnabled = addressTypeEnabled;
    }

    public List<DropDown> getAddressTypeList() {
        return addressTypeList;
    }

    public void setAddressTypeList(List<DropDown> addressTypeList) {
        this.addressTypeList = addressTypeList;
    }

    public JSONArray getViewSettingsArray() {
        return viewSettingsArray;
    }

    public void setViewSettingsArray(JSONArray viewSettingsArray) {
        this.viewSettingsArray = viewSettingsArray;
    }

    private JSONArray viewSettingsArray;

    public List<String> getOrderHomeViews() {
        return orderHomeViews;
    }

    public void setOrderHomeViews(List<String> orderHomeViews) {
        this.orderHomeViews = orderHomeViews;
    }

    public List<DropDown> getEmailTemplates() {
        return emailTemplates;
    }

    public void setEmailTemplates(List<DropDown> emailTemplates) {
        this.emailTemplates = emailTemplates;
    }

    /**
     * Package-private, so only classes in this package such as OrdersHelper.get360Objects can read
     * the 360 object list.
     */
    List<DropDown> get360Object() {
        return app360Objects;
    }

    public void set360Objects(List<DropDown> app360Objects) {
        this.app360Objects = app360Objects;
    }

    public String getDefault360Object() {
        return default360ObjectId;
    }

    public void setDefault360Object(String default360ObjectId) {
        this.default360ObjectId = default360ObjectId;
    }

    public List<DropDown> getPaymentTermList() {
        return paymentTermList;
    }

    public void setPaymentTermList(List<DropDown> paymentTermList) {
        this.paymentTermList = paymentTermList;
    }

    public List<DropDown> getPdfTemplatesList() { return pdfTempaltesList; }

    public void setPdfTemplatesList(List<DropDown> pdfTempaltesList) {
        this.pdfTempaltesList = pdfTempaltesList;
    }


    public String getDefaultPdfTemplate () { return defaultPdfTemplate; }

    public void setDefaultPdfTemplate ( String defaultPdfTemplate){
        this.defaultPdfTemplate = defaultPdfTemplate;
    }

    public List<DropDown> getShippingMethodList () {
        return shippingMethodList;
    }

    public void setShippingMethodList( List<DropDown> shippingMethodList){
        this.shippingMethodList = shippingMethodList;
    }

    public List<DropDown> getCurrencyList () {
        return currencyList;
    }

    public void setCurrencyList( List<DropDown> currencyList){
        this.currencyList = currencyList;
    }

    public String getIsMultiCurrency () {
        return isMultiCurrency;
    }

    public void setIsMultiCurrency( String isMultiCurrency){
        this.isMultiCurrency = isMultiCurrency;
    }


    /**
     * Package-private twin of getPdfTemplatesList that returns the same field;
     * OrdersHelper.getPdfTemplateList calls this one.
     */
    List<DropDown> getPdfTemplateList () {return pdfTempaltesList;}
    public void setDefaultEmailTemplate (DropDown defaultEmailTemplate) {
        this.defaultEmailTemplate = defaultEmailTemplate;
    }

    /**
     * Returns the same paymentTermList as getPaymentTermList.
     */
    public List<DropDown> getPaymentTermLis() {
        return paymentTermList;
    }
    public void setCreditCardTypeList(List<DropDown> creditCardTypeList) {
        this.creditCardTypeList = creditCardTypeList;
    }

    /**
     * Returns the list stored by setCreditCardTypeList.
     */
    public List<DropDown> getCreditCardList() {
        return creditCardTypeList;
    }

    public void setPaymentMethodsList(List<DropDown> paymentMethodsList) {
        this.paymentMethodsList = paymentMethodsList;
    }

    /**
     * Package-private; OrdersHelper.getPaymentMethodList is its reader.
     */
    List<DropDown> getPaymentMethodList() { return paymentMethodsList;
    }

    public List<DropDown> getSingleRateTaxesList () { return singleRateTaxesList;}

    public void setSingleRateTaxesList(List<DropDown> singleRateTaxesList){
        this.singleRateTaxesList = singleRateTaxesList;
    }

    public List<DropDown> getMultiRateTaxesList ( ) { return multiRateTaxesList;}

    public void setMultiRateTaxesList(List<DropDown> multiRateTaxesList){
        this.multiRateTaxesList = multiRateTaxesList;
    }
    public String getTaxationType () { return taxationType;}
    public void setTaxationType(String taxationType){
        this.taxationType = taxationType;
    }
    public String getTaxationLevel () { return taxationLevel;}
    public void setTaxationLevel(String taxationLevel){
        this.taxationLevel = taxationLevel;
    }
    public String getAutoGenerate () { return autoGenerate;}
    public void setAutoGenerate(String autoGenerate){
        this.autoGenerate = autoGenerate;
    }

    public List<String> getMonthsList () {return monthsList;}
    public void setMonthsList(List<String> monthsList){
        this.monthsList = monthsList;
    }

    public List<String> getYearsList () {return yearsList;}
    public void setYearsList(List<String> yearsList){
        this.yearsList = yearsList;
    }

    public JSONObject getIndexObject () {return indexObject;}
    public void setIndexObject(JSONObject indexObject){
        this.indexObject = indexObject;
    }

    public String getIsItemPricingEnabled() { return isItemPricingEnabled; }

    public void setIsItemPricingEnabled( String isItemPricingEnabled){
        this.isItemPricingEnabled= isItemPricingEnabled;
    }

    /**
     * Returns the caller's HashMap as given; no copy is made, so edits through it change the
     * stored map.
     */
    public HashMap<String , String> getMonthMap () {
        return monthMap;
    }

    public void setMonthMap (HashMap< String, String > monthMap) {
        this.monthMap = monthMap;
    }

    public String getIsHashTagEnable () {
        return hashTagEnable;
    }

    public void setHashTagEnable (String hashTagEnable){
        this.hashTagEnable = hashTagEnable;
    }

    public HashMap<String , JSONObject> getItemObject () {
        return itemObject;
    }

    public void setItemObject (HashMap<String,JSONObject> itemObject) {
        this.itemObject = itemObject;
    }

    public String getPriceLevel() {
        return priceLevel;
    }

    public void setPriceLevel(String priceLevel) {
        this.priceLevel = priceLevel;
    }

    public void setDiscountLevel(String discountLevel) {
        this.discountLevel = discountLevel;
    }

    public String getDiscountLevel() {
        return discountLevel;
    }

    /**
     * A fixed key string, the same for every instance; OrdersHelper.getObjectRefIdKey forwards it.
     */
    public String getObjectRefIdKey () {
        return "orderId";
    }

    @Override
    public int getNoDataIcon() {
        // Returns 0, which Android never assigns as a resource id, so no empty-state icon is
        // supplied; OrdersHelper.getEmptyDataIcon forwards this value.
        return 0;
    }

    @Override
    public String getNewObjectHint() {
        return null;
    }

    @Override
    public JSONArray getPrivilegeSetting() {
        return null;
    }

    @Override
    public String getUpdatedWebLayout(Context context) {
        return null;
    }

    /**
     * Only the static reference is dropped. Any object that already holds the old instance, such
     * as an OrdersHelper whose field was set at construction, keeps reading the old data.
     */
    public static void clearInstance() {
        orderConstants = null;
    }


    public void setConvertToObjectId(List<String> convertToObjectId) {
        this.convertToObjectId = convertToObjectId;
    }

    public List<String> getConvertToObjectIds() {
        return convertToObjectId;
    }

    public Map<String, String> getMobileViews() {
        return mobileViews;
    }

    public void setMobileViews(Map<String, String> mobileViews) {
        this.mobileViews = mobileViews;
    }

    private Map<String, String> mobileViews;
    public void setViewSettingMap (Map<String, String> viewSettingMap){
        this.viewSettingMap = viewSettingMap;
    }

    public Map<String, String> getViewSettingMap (){
        return viewSettingMap;
    }

    private Map<String, String> viewSettingMap;
    /**
     * Overrides the "Orders" default. OrdersHelper lowercases this value for its search hint, so
     * setting it to null makes that call throw NullPointerException.
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * The singular name opens OrdersHelper.getUpdateSuccessMessage; with the default it reads
     * "order" followed by the updated text.
     */
    public void setSingularAppName(String singularAppName) {
        this.singularAppName = singularAppName;
    }

    public String getSingularAppName() {
        return singularAppName;
    }

    /**
     * The plural name feeds OrdersHelper.getEmptyMessage after lowercasing; with the default
     * "Orders" that gives "No orders found.".
     */
    public void setPluralAppName(String pluralAppName) {
        this.pluralAppName = pluralAppName;
    }

    public String getPluralAppName() {
        return pluralAppName;
    }

    /**
     * A flag kept as a string and null until set; OrdersHelper.getIsSupplierCostEditable forwards
     * it unchanged.
     */
    public String getIsSupplierCostEditable() {
        return isSupplierCostEditable;
  }

  public void setIsSupplierCostEditable(String isSupplierCostEditable) {
        this.isSupplierCostEditable = isSupplierCostEditable;
  }
}
