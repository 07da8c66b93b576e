package com.velviza.purchaseorders;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.interfaces.HomeViewsObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * PurchaseOrdersConstants is a singleton class which holds the constant values for the Purchase Orders.
 */

public class PurchaseOrdersConstants implements HomeViewsObject {

    /**
     * This is the shared instance. It is created lazily by getPurchaseOrdersConstants, dropped by
     * clearInstance, and null until the first get.
     */
    private static PurchaseOrdersConstants purchaseOrdersConstants;

    private String hashTagEnable;
    private JSONArray conversions;
    /**
     * Stays false until setHasManagePrivilege(true) is called; isHasManagePrivilege reads it.
     */
    private boolean hasManagePrivilege = false;
    private List<DropDown> emailTemplates;
    private DropDown defaultEmailTemplate;
    private JSONArray viewSecuritySettings = null;
    /**
     * This is public and null until setContext is called. getSearchTextHint and
     * getSearchTextResultHint dereference it, so it must be set before either is used.
     */
    public Context context;
    /**
     * These defaults are used until the setters below replace them. appName and pluralAppName
     * start equal but are stored separately, so setting one does not change the other.
     */
    private String appName = "Purchase Orders";
    private String singularAppName = "Purchase Order";
    private String pluralAppName = "Purchase Orders";
    /**
     * Holds the available views (Default and Custom) for the application (WebLayOut.View).
     */
    private List<DropDown> myViews = null;

    /**
     * Holds the available shared Views
     */
    private List<DropDown> sharedViews = null;

    /**
     * Holds the enabled statuses.
     */
    private List<DropDown> statusEnabled;

    /**
     * List that holds all the labels/tags associated with the purchase orders.
     */
    private List<DropDown> labelsList;

    /**
     * List of {@link DropDown} that holds the teams related information.
     */
    private List<DropDown> teamList;
    /**
     * Accessed through setPdfTemplatesList and getPdfTemplatesList.
     */
    private List<DropDown> pdfTempaltesList;

    /**
     * List that holds all the views present in the WebLayout.Sections.
     */
    private List<Section> sectionsFromWebLayout;

    private List<String> collaborationOptions;

    private Map<String, String> collaborationOptionsMap;

    private JSONArray quickLinks;

    private JSONArray privilegeSetting;

    private Map<String, String> mobileViews;

    // privilegeInfo holds the all privileges for the current object for the current user.
    private Bundle privilegeInfo;

    private JSONArray collaborationArray;
    private Map<String, String> viewSettingMap;
    private String defaultHomePage;
    private String defaultMenuId;
    private String autoGenerate;
    private List<DropDown> paymentTermList;
    private List<DropDown> paymentMethodsList;
    private List<DropDown> currencyList;
    private String isMultiCurrency;
    private String taxationLevel;
    /**
     * These two tax lists start as empty lists rather than null, so their getters return a
     * non-null list until a setter stores null.
     */
    private List<DropDown> singleRateTaxesList = new ArrayList<DropDown>();
    private List<DropDown> multiRateTaxesList = new ArrayList<DropDown>();
    private String taxationType;

    private String defaultPdfTemplate;

    private JSONObject indexObject = null;

    private String isApprovalEnabled;
    private List<DropDown> addressTypeEnabled = null;
    private List<DropDown> addressTypeList = null;

    private Map<String, List<JSONObject>> mappingData;

    /**
     * Accessed through getDefault360Object and setDefault360Object.
     */
    private String  default360ObjectId;

    private List<DropDown> app360Objects = null;

    private Map<String, JSONObject> attributeMap;
    private Map<String, String> convertMap;
    private String conversionType;
    private String conversionCode;
    private Map<String, JSONObject> associateMap;
    /**
     * Read and written through getMultipleConversionMap and setMultipleConversionMap; the field
     * name differs from the accessor names.
     */
    private Map<String, String> isMultipleConversion;
    private List<DropDown> customViews;
    /**
     * Exposed through setConvertToObjectId and getConvertToObjectIds, where the getter name is
     * plural.
     */
    private List<String> convertToObjectId;
    private Map<String, JSONObject> privilegeMap;


    private List<String> purchaseHomeViews;

    public JSONArray getConversions() {
        return this.conversions;}

    public void setConversions(JSONArray conversions) {
        this.conversions = conversions;}

    /**
     * The constructor is public, so instances made with new are separate from the shared one and
     * start with the defaults below.
     */
    public PurchaseOrdersConstants() {
    }

    /**
     * This method return the instance for the PurchaseOrdersConstants,this will initialize the
     * purchaseOrdersConstants if the purchaseOrdersConstants is null.
     *
     * @return purchaseOrdersObject- instance
     */
    public static PurchaseOrdersConstants getPurchaseOrdersConstants() {
        // The instance is created only when none exists, so every caller between two clearInstance
        // calls gets the same object and sees each other's setter calls.
        if (purchaseOrdersConstants == null) {
            purchaseOrdersConstants = new PurchaseOrdersConstants();
        }
        return purchaseOrdersConstants;
    }

    public void setHasManagePrivilege(boolean hasManagePrivilege) {
        this.hasManagePrivilege = hasManagePrivilege;
    }

    public List<String> getPurchaseHomeViews() {
        return purchaseHomeViews;
    }

    public void setPurchaseHomeViews(List<String> purchaseHomeViews) {
        this.purchaseHomeViews = purchaseHomeViews;
    }

    /**
     * Holds the details of view security settings of logged in user.
     *
     * @return viewSecuritySettings - JSONArray
     */
    public JSONArray getViewSecuritySettings() {
        return viewSecuritySettings;
    }

    /**
     * Sets the view security settings.
     *
     * @param viewSecuritySettings
     */
    public void setViewSecuritySettings(JSONArray viewSecuritySettings) {
        this.viewSecuritySettings = viewSecuritySettings;
    }

    /**
     * This method returns the app name as string.
     *
     * @return appName - String
     */
    public String getAppName() {
        return appName;
    }

    /**
     * This method sets the App Name.
     *
     * @param appName
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * This method return the Singular App Name value as String.
     *
     * @return singularAppName
     */
    public String getSingularAppName() {
        return singularAppName;
    }

    /**
     * This method return the Plural App Name value as String.
     *
     * @return pluralAppName.
     */
    public String getPluralAppName() {
        return pluralAppName;
    }

    /**
     * This method set the Singular App Name.
     *
     * @param singularAppName (App Name in Singular format.)
     */
    public void setSingularAppName(String singularAppName) {
        this.singularAppName = singularAppName;
    }

    /**
     * This method set the plural app name to the constants.
     *
     * @param pluralAppName
     */
    public void setPluralAppName(String pluralAppName) {
        this.pluralAppName = pluralAppName;
    }

    /**
     * Returns the defaultHomePage.
     *
     * @return String default Home page.
     */
    public String getDefaultHomePage() {
        return defaultHomePage;
    }

    /**
     * Sets the defaultHomePage.
     *
     * @param defaultHomePage .
     */
    public void setDefaultHomePage(String defaultHomePage) {
        this.defaultHomePage = defaultHomePage;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * This method is used to set the value for hash tag enable field.
     *
     * @param hashTagEnable -String.
     */
    public void setHashTagEnable(String hashTagEnable) {
        this.hashTagEnable = hashTagEnable;
    }

    /**
     * This method return the hashTagEnable value
     *
     * @return - String
     */
    public String getHashTagEnable() {
        return hashTagEnable;
    }

    /**
     * This method used to set the my views list to this object.
     *
     * @param myViews
     */
    public void setMyViews(List<DropDown> myViews) {
        // Setters in this class store the caller's list or map itself, not a copy, so later
        // changes the caller makes to it show through the getters.
        this.myViews = myViews;
    }

    /**
     * Sets the list of shared views for the Purchase Orders.
     *
     * @param sharedViews
     */
    public void setSharedViews(List<DropDown> sharedViews) {
        this.sharedViews = sharedViews;
    }


    /**
     * This method used to return the List of available Custom Views (i.e Sub Views ) For the
     * Purchase Orders.
     *
     * @return {@link DropDown} - List
     */
    @Override
    public List<DropDown> getMyViews() {
        // Null until setMyViews is called. The same holds for sharedViews and every other list or
        // map field without an initial value.
        return myViews;
    }

    /**
     * Returns the sharedViews list of the Purchase Orders.
     *
     * @return {@link DropDown} - List of shared views for the Purchase Orders.
     */
    @Override
    public List<DropDown> getSharedViews() {
        return sharedViews;
    }

    /**
     * This method used to set the Statuses associated with the PurchaseOrders Object.
     *
     * @param statusEnabled
     */
    public void setStatusEnabled(List<DropDown> statusEnabled) {
        this.statusEnabled = statusEnabled;
    }


    /**
     * Method to return the List of {@link DropDown}.It contains the Statuses
     * assicated with the Purchase Orders Object.
     *
     * @return List<DropDown>
     */
    @Override
    public List<DropDown> getStatusesEnabled() {
        return statusEnabled;
    }

    /**
     * This method used to set the labels(Tags) associated with the Purchase Orders Object.
     *
     * @param labelsList
     */
    @Override
    public void setLabelsList(List<DropDown> labelsList) {
        this.labelsList = labelsList;
    }

    /**
     * Method used to set the view details those are present in the section part of web layout.
     *
     * @param sectionsFromWebLayout - Holds the {@link Section} List.
     */
    @Override
    public void setSectionsFromWebLayout(List<Section> sectionsFromWebLayout) {
        this.sectionsFromWebLayout = sectionsFromWebLayout;
    }

    /**
     * This method used to return list of views present in the section part of the web layout.
     *
     * @return {@link Section} list
     */
    @Override
    public List<Section> getSectionsFromWebLayout() {
        return sectionsFromWebLayout;
    }

    /**
     * This method return the Tag (including label and associated objects).
     *
     * @return {@link DropDown}
     */
    @Override
    public List<DropDown> getTags() {
        // Returns labelsList, the list given to setLabelsList; there is no separate tags field.
        return labelsList;
    }

    /**
     * Method used to set the team element to the Purchase Orders Object.
     *
     * @param teamList -
     */
    public void setTeamList(List<DropDown> teamList) {
        this.teamList = teamList;
    }

    /**
     * Method used to get the team element set to the Purchase Orders Object.
     *
     * @return teamList
     */
    @Override
    public List<DropDown> getTeamList() {
        return teamList;
    }

    /**
     * This method return the CollaborationOptions.
     */
    @Override
    public List<String> getCollaborationOptions() {
        return collaborationOptions;
    }

    /**
     * This method returns the CollaborationOptionsMap.
     */
    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return collaborationOptionsMap;
    }

    @Override
    public String getSearchTextHint() {

        return context.getResources().getString(R.string.search_purchase_orders);
    }

    @Override
    public String getSearchTextResultHint() {
        // Like getSearchTextHint, this needs context set. The two resource strings are joined by a
        // single space.
        return context.getResources().getString(R.string.po_string) + " " + context.getResources().getString(R.string.search_results);
    }

    /**
     * Returns null, not an empty list, as do getCategoriesList, getLeadSourcesEnabled,
     * getPrioritiesEnabled, getSalesStagesEnabled, getLeadRanksEnabled, getDashBoardList and
     * getTypeEnabled. Callers must check for null before iterating.
     */
    @Override
    public List<DropDown> getCategoriesEnabled() {
        return null;
    }

    public List<DropDown> getCategoriesList() {
        return null;
    }

    @Override
    public boolean isHasManagePrivilege() {
        return hasManagePrivilege;
    }

    /**
     * The given context is ignored and null is always returned.
     */
    @Override
    public String getUpdatedWebLayout(Context context) {
        return null;
    }

    /**
     * This methods return the quick links.
     */
    @Override
    public JSONArray getQuickLinks() {
        return quickLinks;
    }

    /**
     * This method sets the quick links.
     *
     * @param quickLinks
     */
    public void setQuickLinks(JSONArray quickLinks) {
        this.quickLinks = quickLinks;
    }

    /**
     * This methods return the collaboration array.
     */
    @Override
    public JSONArray getCollaborationArray() {
        return collaborationArray;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<DropDown> getLeadSourcesEnabled() {
        return null;
    }

    /**
     * This methods return the custom views.
     */
    @Override
    public List<DropDown> getCustomViews() {
        return customViews;
    }

    @Override
    public JSONArray getPrivilegeSetting() {
        return privilegeSetting;
    }

    /**
     * This method will set the set of options like mail option, edit option,detach opertion related to the attahced file
     * in the Detail page.
     *
     * @param collaborationOptions
     */
    public void setCollaborationOptions(List<String> collaborationOptions) {
        this.collaborationOptions = collaborationOptions;
    }

    /**
     * This method will set the map that maps the set of options like mail option, edit option,detach opertion related to the attahced file
     * in the Detail page with the opertions key.
     *
     * @param collaborationOptionsMap
     */
    public void setCollaborationOptionsMap(Map<String, String> collaborationOptionsMap) {
        this.collaborationOptionsMap = collaborationOptionsMap;
    }

    /**
     * This method sets the collaboration array.
     *
     * @param collaborationArray
     */
    public void setCollaborationArray(JSONArray collaborationArray) {
        this.collaborationArray = collaborationArray;
    }

    /**
     * This method sets the email templates.
     *
     * @param emailTemplates
     */
    public void setEmailTemplates(List<DropDown> emailTemplates) {
        this.emailTemplates = emailTemplates;
    }

    /**
     * This method returns the email templates.
     */
    public List<DropDown> getEmailTemplates() {
        return emailTemplates;
    }

    /**
     * This method sets the default email template.
     *
     * @param defaultEmailTemplate
     */
    public void setDefaultEmailTemplate(DropDown defaultEmailTemplate) {
        this.defaultEmailTemplate = defaultEmailTemplate;
    }

    /**
     * This method returns the default email template.
     */
    public DropDown getDefaultEmailTemplate() {
        return defaultEmailTemplate;
    }

    /**
     * Returns the defaultMenuId.
     *
     * @return String default MenuId.
     */
    public String getDefaultMenuId() {
        return defaultMenuId;
    }

    /**
     * Sets the pdf templates list.
     *
     * @param pdfTempaltesList -list.
     */
    public void setPdfTemplatesList(List<DropDown> pdfTempaltesList) {
        this.pdfTempaltesList = pdfTempaltesList;
    }

    /**
     * Returns the pdf Templates list.
     *
     * @return List of {@link DropDown}.
     */
    public List<DropDown> getPdfTemplatesList() {
        return pdfTempaltesList;
    }

    /**
     * Sets the defaultMenuId.
     *
     * @param defaultMenuId .
     */
    public void setDefaultMenuId(String defaultMenuId) {
        this.defaultMenuId = defaultMenuId;
    }

    /**
     * Set the payment term list.
     *
     * @param paymentTermList .
     */
    public void setPaymentTermList(List<DropDown> paymentTermList) {
        this.paymentTermList = paymentTermList;
    }

    /**
     * Gets the payment term list.
     *
     * @return list of {@link DropDown}.
     */
    public List<DropDown> getPaymentTermList() {
        return paymentTermList;
    }

    /**
     * Set the payment methods list.
     *
     * @param paymentMethodsList .
     */
    public void setPaymentMethodsList(List<DropDown> paymentMethodsList) {
        this.paymentMethodsList = paymentMethodsList;
    }

    /**
     * Gets the payment methods list.
     *
     * @return list of {@link DropDown}.
     */
    List<DropDown> getPaymentMethodsList() {
        // This is package-private, unlike its setter, so only classes in
        // com.velviza.purchaseorders can read it. getDefaultPdfTemplate and getIsApprovalEnabled
        // are the same.
        return paymentMethodsList;
    }

    /**
     * Set the currency list.
     *
     * @param currencyList .
     */
    public void setCurrencyList(List<DropDown> currencyList) {
        this.currencyList = currencyList;
    }

    /**
     * Gets the currency list.
     *
     * @return list of {@link DropDown}.
     */
    public List<DropDown> getCurrencyList() {
        return currencyList;
    }

    /**
     * Set the value for multi currency.
     *
     * @param isMultiCurrency .
     */
    public void setIsMultiCurrency(String isMultiCurrency) {
        this.isMultiCurrency = isMultiCurrency;
    }

    /**
     * Gets value for multi currency.
     *
     * @return String.
     */
    public String getIsMultiCurrency() {
        return isMultiCurrency;
    }

    /**
     * Get the taxation level.
     *
     * @return String.
     */
    public String getTaxationLevel() {
        return taxationLevel;
    }

    /**
     * Set the taxation level.
     *
     * @param taxationLevel .
     */
    public void setTaxationLevel(String taxationLevel) {
        this.taxationLevel = taxationLevel;
    }
    /**
     *
     * Set the auto generate value.
     * @param autoGenerate .
     */
    public void setAutoGenerate(String autoGenerate) {
        this.autoGenerate = autoGenerate;
    }

    /**
     * Getter method for autoGenerate.
     *
     * @return String.
     */
    public String getAutoGenerate() {
        return autoGenerate;
    }

    /**
     * Get the single rate taxes.
     *
     * @return list of {@link DropDown}.
     */
    public List<DropDown> getSingleRateTaxesList() {
        return singleRateTaxesList;
    }

    /**
     * Set the single rate taxes.
     *
     * @param singleRateTaxesList .
     */
    public void setSingleRateTaxesList(List<DropDown> singleRateTaxesList) {
        // The given reference is stored. Passing null replaces the empty-list default, after which
        // getSingleRateTaxesList returns null.
        this.singleRateTaxesList = singleRateTaxesList;
    }

    /**
     * Get the multi rate taxes.
     *
     * @return list of {@link DropDown}.
     */
    public List<DropDown> getMultiRateTaxesList() {
        return multiRateTaxesList;
    }

    /**
     * Set the multi rate taxes.
     *
     * @param multiRateTaxesList .
     */
    public void setMultiRateTaxesList(List<DropDown> multiRateTaxesList) {
        // As with setSingleRateTaxesList, passing null here makes getMultiRateTaxesList return
        // null.
        this.multiRateTaxesList = multiRateTaxesList;
    }

    /**
     * Get the taxation type.
     *
     * @return String.
     */
    public String getTaxationType() {
        return taxationType;
    }

    /**
     * Set the taxation type.
     *
     * @param taxationType .
     */
    public void setTaxationType(String taxationType) {
        this.taxationType = taxationType;
    }

    /**
     * Get the index object.
     *
     * @return JSONObject.
     */
    public JSONObject getIndexObject() {
        return indexObject;
    }

    /**
     * Set the index object.
     *
     * @param indexObject .
     */
    public void setIndexObject(JSONObject indexObject) {
        this.indexObject = indexObject;
    }

    /**
     * Gets default pdf template.
     *
     * @return String.
     */
    String getDefaultPdfTemplate() {
        return defaultPdfTemplate;
    }

    /**
     * Sets default pdf template.
     *
     * @param defaultPdfTemplate .
     */
    public void setDefaultPdfTemplate(String defaultPdfTemplate) {
        this.defaultPdfTemplate = defaultPdfTemplate;
    }

    /**
     * Returns the isApprovalEnabled.
     *
     * @return String isApprovalEnabled.
     */
    String getIsApprovalEnabled() {
        return isApprovalEnabled;
    }

    /**
     * Sets the isApprovalEnabled.
     *
     * @param isApprovalEnabled .
     */
    public void setIsApprovalEnabled(String isApprovalEnabled) {
        this.isApprovalEnabled = isApprovalEnabled;
    }

    /**
     * This method return the address type enabled for the application.
     *
     * @return List of {@link DropDown}.
     */
    public List<DropDown> getAddressTypeEnabled() {
        return addressTypeEnabled;
    }

    /**
     * This method sets the address type enabled for the application.
     */
    public void setAddressTypeEnabled(List<DropDown> addressTypeEnabled) {
        this.addressTypeEnabled = addressTypeEnabled;
    }

    /**
     * Return the list of address types present for this application.
     *
     * @return {@link DropDown} - List
     */
    public List<DropDown> getAddressTypeList() {
        return addressTypeList;
    }

    /**
     * Set the Address type List.
     */
    public void setAddressTypeList(List<DropDown> addressTypeList) {
        this.addressTypeList = addressTypeList;
    }

    /**
     * This method return the list of attributes mapped with the association ids.
     */
    public Map<String, JSONObject> getAttributeMap() {
        return attributeMap;
    }

    /**
     * This method sets the list of attributes mapped with the association ids.
     *
     * @param attributeMap
     */
    public void setAttributeMap(Map<String, JSONObject> attributeMap) {
        this.attributeMap = attributeMap;
    }

    /**
     * This method sets the map of the association id mapped with the convert object ids mapped with the PurchaseOrders.
     *
     * @param convertMap - map of associationIds with ConvertObjectIds mapped with PurchaseOrders.
     */
    public void setConvertMap(Map<String, String> convertMap) {

        this.convertMap = convertMap;
    }

    /**
     * Returns the map of association ids with convert object ids.
     */
    public Map<String, String> getConvertMap() {
        return convertMap;
    }

    /**
     * This method sets the mapping data of PurchaseOrders with the other objects.
     *
     * @param mappingData - Linking data with other objects of PurchaseOrders.
     */
    public void setMappingData(Map<String, List<JSONObject>> mappingData) {

        this.mappingData = mappingData;
    }

    /**
     * Returns the mapping data of PurchaseOrders with the other objects.
     */
    public Map<String, List<JSONObject>> getMappingData() {
        return mappingData;
    }

    /**
     * The type of conversion is replace or convert.
     *
     * @param conversionType - 'replace' or 'convert'
     */
    public void setConversionType(String conversionType) {
        // The stored value is not checked, so strings other than 'replace' or 'convert' are kept
        // as given.
        this.conversionType = conversionType;
    }

    /**
     * The type of conversion is replace or convert.
     *
     * @return - 'replace' or 'convert'.
     */
    public String getConversionType() {
        return conversionType;
    }

    /**
     * This method set the conversation code.
     *
     * @param conversionCode - code that present in the converted data for identifying the conversion object.
     */
    public void setConversionCode(String conversionCode) {
        this.conversionCode = conversionCode;
    }

    /**
     * This method return the conversion code.
     *
     * @return conversionCode.
     */
    public String getConversionCode() {
        return conversionCode;
    }

    /**
     * This method sets the the map that has the details of the objectaId map with the corresponding association objects.
     *
     * @param associateMap
     */
    public void setAssociateMap(Map<String, JSONObject> associateMap) {
        this.associateMap = associateMap;
    }

    /**
     * This method return the map with the details of the objectaId map with the corresponding association objects.
     *
     * @return associateMap
     */
    public Map<String, JSONObject> getAssociateMap() {
        return this.associateMap;
    }

    /**
     * This method sets the map which has the details of multiple conversion enabled or disabled of the objects.
     *
     * @param multipleConvertMap
     */
    public void setMultipleConversionMap(Map<String, String> multipleConvertMap) {
        this.isMultipleConversion = multipleConvertMap;
    }

    /**
     * This method return the multiple convert map which has the isMultipleConversion enabled or disabled.
     */
    public Map<String, String> getMultipleConversionMap() {
        return isMultipleConversion;
    }

    /**
     * This method sets custom views list to he current object.
     *
     * @param getCustomViews - List of custom views that is associated with the current object.
     */
    public void setCustomViews(List<DropDown> getCustomViews) {
        // The parameter named getCustomViews is the list to store, and it is kept as given.
        this.customViews = getCustomViews;

    }

    /**
     * Method use to get the object default which is linked with current object and to be displayed in the 360View.
     *
     * @return default360ObjectId.
     */
    public String getDefault360Object() {
        return default360ObjectId;
    }

    /**
     * Method use to set the object default which is linked with current object and to be displayed in the 360View.
     */
    public void setDefault360Object(String default360ObjectId) {
        this.default360ObjectId = default360ObjectId;
    }

    /**
     * Method use to get the list of Objects and which consist value which linked with Current Object.
     *
     * @return {@link DropDown} list of associated objects.
     */
    public List<DropDown> get360Objects() {
        return app360Objects;
    }

    /**
     * Method use to set the list of Objects and which consist value which linked with Current Object.
     */
    public void set360Objects(List<DropDown> app360Objects) {
        this.app360Objects = app360Objects;
    }

    /**
     * Method used to clear the clearInstance of an initialized  PurchaseOrdersConstants instnace.
     */
    public static void clearInstance() {
        // This only drops the static reference. Objects already handed out keep their state. The
        // next getPurchaseOrdersConstants call builds a new instance with every field back to its
        // default: names reset to "Purchase Orders", lists without an initializer null, and both
        // tax lists empty.
        purchaseOrdersConstants = null;
    }

    /**
     * Method used to set converToObject ids
     *
     * @param convertToObjectId List<String> ids.
     */

    public void setConvertToObjectId(List<String> convertToObjectId) {
        this.convertToObjectId = convertToObjectId;
    }

    /**
     * This method return the convertToObject ids , we can only convert to the association objects
     * of current object with these ids.
     */
    public List<String> getConvertToObjectIds() {

        // Returns null until setConvertToObjectId is called, not an empty list.
        return convertToObjectId;
    }


    /**
     * Method used to set privileges with privilege association Ids
     *
     * @param privilegeMap Map<String,JSONObject>>.
     */

    public void setPrivilegeMap(Map<String, JSONObject> privilegeMap) {
        this.privilegeMap = privilegeMap;
    }

    /**
     * This method returns the privilge map of the current object i.e. has privilege for which current object can be associated.
     */
    public Map<String, JSONObject> getPrivilegeMap() {
        return privilegeMap;
    }
    /**
     * Method used to set privileges setting for current object.
     *
     * @param privilegeSetting JSONArray.
     */

    public void setPrivilegeSetting(JSONArray privilegeSetting) {
        this.privilegeSetting = privilegeSetting;
    }


    /**
     * Method used to get mobile views.
     *
     * @return mobileViews {@link Map}.
     */
    public Map<String, String> getMobileViews() {
        return mobileViews;
    }

    /**
     * Method used to set mobileViews.
     *
     * @param mobileViews {@link Map}.
     */
    public void setMobileViews(Map<String, String> mobileViews) {
        this.mobileViews = mobileViews;
    }

    /**
     * This method return the set id coming from view setting of the weblayout of the current object.
     */
    public Map<String, String> getViewSettingMap() {
        return viewSettingMap;
    }

    /**
     * This method sets the set id coming from view setting of the weblayout of the current object.
     *
     * @param viewSettingMap
     */
    public void setViewSettingMap(Map<String, String> viewSettingMap) {
        this.viewSettingMap = viewSettingMap;
    }

    /**
     * Sets {@link Bundle} to create the privilegeInfoObject.
     *
     * @param privilegeInfo contains the association id and other details.
     */
    public void setPrivilegeInfo(Bundle privilegeInfo) {
        this.privilegeInfo = privilegeInfo;
    }

    /**
     * Getter method for the privilegeInfoBundle.
     *
     * @return privilegeInfo - {@link Bundle}
     */
    public Bundle getPrivilegeInfo() {
        // Returns the stored Bundle itself, so changes a caller makes to it affect later reads.
        return privilegeInfo;
    }
    /**
     * The create fragment, its tag name and the new-object hint are all null here. Callers must
     * handle null for each.
     */
    @Override
    public Fragment getCreateFragment() {
        return null;
    }

    @Override
    public String getCreateFragmentTagName() {
        return null;
    }

    @Override
    public String getNewObjectHint() {
        return null;
    }

    @Override
    public int getNoDataIcon() {
        // 0 is not a valid Android resource id, so no no-data icon is given.
        return 0;
    }

    @Override
    public String getObjectRefIdKey() {
        return "id";
    }

    @Override
    public List<DropDown> getPrioritiesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getSalesStagesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getLeadRanksEnabled() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<DropDown> getDashBoardList() {
        return null;
    }

    @Override
    public List<DropDown> getTypeEnabled() {
        return null;
    }
}
