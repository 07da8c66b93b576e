/*
 * Keeps the estimate module's loaded settings in one shared object: lists of dropdown choices,
 * templates, tax and pricing flags, conversion mappings, privileges and display names. Callers get
 * it through getEstimateConstantsInstance, fill it through the setters and read it back through
 * the getters, some of which also serve the HomeViewsObject interface. The getters and setters
 * only hold references, with no parsing, checks or copying. Many interface methods return fixed
 * null or 0 values. clearInstance drops the shared object, and the next call to
 * getEstimateConstantsInstance builds a fresh one with default values.
 */
package com.velviza.estimate;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.interfaces.HomeViewsObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EstimateConstants implements HomeViewsObject{

	/**
	 * The shared instance. It is null before the first getEstimateConstantsInstance call and again
	 * after clearInstance.
	 */
	private static EstimateConstants estimateConstants;
	private List<String> estimatesHomeViews;
	/**
	 * Starts at 0 on every new instance, including one made after clearInstance. The getter is
	 * package-private, so only code in com.velviza.estimate reads it.
	 */
	private long estimateConfigRev = 0;
    private List<DropDown> emailTemplates;
    private DropDown defaultEmailTemplate;
    private List<DropDown> labelsList;
	private List<DropDown> teamList;
	/**
	 * This field and the next one hold separate lists. getStatuses returns the first and
	 * getStatusesEnabled returns the second. Nothing here keeps the two consistent, so code that
	 * replaces one must replace the other itself.
	 */
	private List<DropDown> estimateStatusesList;
	private List<DropDown> estimateStatusesListEnabled;
    /**
     * Same pattern as the status lists: the full list and the enabled list are set and read
     * independently, through setAddressTypeList/getAddressTypeList and
     * setAddressTypeEnabled/getAddressTypeEnabled.
     */
    private List<DropDown> addressTypeList;
    private List<DropDown> addressTypeEnabled;
    private String defaultMenuId;
    private List<Section> sectionsFromWebLayout;
    /**
     * The shared, personal and custom view lists are read through interface getters, so code that
     * uses this object as a HomeViewsObject sees whatever the matching setters last stored, or
     * null if they were never called.
     */
    private List<DropDown> sharedViews;
	private List<DropDown> myViews;
	private List<DropDown> customViews;
	private JSONArray collaborationArray;
	private List<String> collaborationOptions;
	private Map<String,String> collaborationOptionsMap;
    //To check whether the applications supports multiple currency.
	private String isMultiCurrency;
	//Get the list of Currencies.
	private List<DropDown> currencyList;
	/**
	 * Settings such as taxation level and type are kept as raw strings. No values are checked or
	 * converted here, so every reader must interpret the strings and handle null.
	 */
	private String taxationLevel;
	private String taxationType;
    private String hashTagEnable;
	/**
	 * Read and written through getPdfTemplatesList and setPdfTemplatesList. It is a different
	 * field from allPdfTemplateList, so setting one does not affect the other.
	 */
	private List<DropDown> pdfTempaltesList;
	private List<DropDown> paymentTermList;
	private List<DropDown> coverPageName;
	private List<DropDown> termsAndConditionNameList;
	private String defaultPdfTemplate;
	private String eSignatureOption;
	private String notesToCustomer;
	/**
	 * This list, multiRateTaxesList and eSignFields are the only collections created at
	 * declaration. Their getters return an empty collection, not null, until a setter replaces it.
	 * A setter called with null still stores null.
	 */
	private List<DropDown> singleRateTaxesList = new ArrayList<>();
	private List<DropDown> multiRateTaxesList = new ArrayList<>();
	private String showSupplierItemPrice;
	private String discountLevel;
	private String priceLevel;
	/**
	 * Keyed map of JSON field lists, reached through getEsignFields and setEsignFields. Starts
	 * empty on every new instance.
	 */
	private Map<String, List<JSONObject>> eSignFields = new HashMap<>();
    private String autoGenerate;
    private JSONObject indexObject;
    private String isItemPricingEnabled;
    /**
     * Indicates whether the Application has Privilege to perform any actions.
     */
    private boolean hasManagePrivilege;

    /**
     * Bundle stored by setPrivilegeInfo and returned as the same object by getPrivilegeInfo.
     */
    private  Bundle privilegeInfo;
	private JSONArray quickLinks;
	/**
	 * Backs setCpqListLayoutsArray and getCpqListLayoutsArray despite its generic name.
	 */
	private JSONArray data;
    /**
     * These conversion flags are primitives, so they read false until a setter runs, including on
     * a fresh instance after clearInstance.
     */
    private boolean isInvoiceConvert;
    private boolean isWorkOrderConvert;
    private boolean isOrderConvert;
    private boolean isProjectConvert;
    /**
     * The three create entries are set through setCreateEstimateData, setCreateFromEstimateData
     * and setCreateFixedEstimateData, and read through the matching get...Data methods. The setter
     * name for this field differs from its getter name.
     */
    private DropDown createNewEstimate;
	private DropDown createFromEstimate;
	private DropDown createFixedEstimate;
	private List<DropDown> allPdfTemplateList;
    private List<DropDown> app360Objects;
    private String default360ObjectId;
    private String isSupplierCostEditable;
    private List<DropDown> sortRangeDropDownList;
    private Map<String,String> viewSettingMap;
    private Map<String,String> mobileViews;


	//variables for theme
    private String appName;
    /**
     * The constructor fills this and the neighbouring name fields with default text. Setters may
     * replace them, and clearInstance followed by a new get restores the defaults.
     */
    private String pluralAppName;
    private String singularAppName;
    /**
     * The JSON-valued maps here keep whatever map the caller passes. A caller who changes its map
     * after the set call also changes what later getters see, because the map is the same object.
     */
    private Map<String,JSONObject> privilegeMap;
    private Map<String,JSONObject> attributeMap;
	private Map<String,JSONObject> itemAttributeMap;
    private Map<String,String> convertMap;
    private String conversionType;
    private String conversionCode;
    private Map<String,List<JSONObject>> mappingData;
    private Map<String,JSONObject> associateMap;
    private String isApprovalEnabled;
    private Map<String ,JSONObject> pdfMapObject;
	/**
	 * Reached through setMultipleConversionMap and getMultipleConversionMap, not through a getter
	 * named after the field.
	 */
	private Map<String,String> isMultipleConversion;

    private JSONArray viewSecuritySettings;
    private String defaultHomePage;

    /**
     * Returns the field declared just below these two accessors. Java allows use of a field before
     * its declaration inside a class body.
     */
    public JSONArray getConversions() {
        return conversions;
    }

    public void setConversions(JSONArray conversions) {
        this.conversions = conversions;
    }

    private JSONArray conversions;
    /**
     * Set by setConvertToObjectId and read by the plural-named getConvertToObjectIds.
     */
    private List<String> convertToObjectId;


    /**
     * The constructor is private, so getEstimateConstantsInstance is the only way to make an
     * instance. It sets only the three name fields; all other fields keep their declared or
     * default values.
     */
    private EstimateConstants(){
        appName = "Estimates";
        singularAppName = "Estimate" ;
        pluralAppName = "Estimates";
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call,
	 * until clearInstance empties the static field.
	 */
	public static EstimateConstants getEstimateConstantsInstance(){
        if(estimateConstants == null) {
			estimateConstants = new EstimateConstants();
		}
		return estimateConstants;
	}

	/**
	 * Package-private reader, while the setter below is public: any code can change the revision,
	 * but only classes in this package can read it.
	 */
	long getEstimateConfigRev() {
		return estimateConfigRev;
	}

	public void setEstimateConfigRev(long estimateConfigRev) {
		this.estimateConfigRev = estimateConfigRev;
	}

	@Override
	public List<DropDown> getMyViews() {
		return myViews;
	}

	public void setMyViews(List<DropDown> myViews) {
		this.myViews = myViews;
	}

	@Override
	public List<DropDown> getSharedViews() {
		return sharedViews;
	}

	public void setEstimateStatusesListEnabled(List<DropDown> estimateStatusesListEnabled) {
		this.estimateStatusesListEnabled = estimateStatusesListEnabled;
	}

	public void setEstimateStatusesList(List<DropDown> estimateStatusesList){
		this.estimateStatusesList = estimateStatusesList;
	}

	public void setSharedViews(List<DropDown> sharedViews) {
		this.sharedViews = sharedViews;
	}

	/**
	 * Interface view of the enabled statuses. It returns the list stored by
	 * setEstimateStatusesListEnabled, not a filtered copy of the full list.
	 */
	@Override
	public List<DropDown> getStatusesEnabled() {
		return estimateStatusesListEnabled;
	}

	/**
	 * Returns the full list stored by setEstimateStatusesList, which may be null if that setter
	 * never ran.
	 */
	public List<DropDown> getStatuses(){
		return  this.estimateStatusesList;
	}


	/**
	 * Always returns null. Interface callers must handle a null dashboard list for estimates.
	 */
	@Override
	public List<DropDown> getDashBoardList() {
		return null;
	}

	/**
	 * The interface calls these tags; here they are the labels list stored by setLabelsList.
	 */
	@Override
	public List<DropDown> getTags() {
		return labelsList;
	}

	@Override
	public void setLabelsList(List<DropDown> labelsList) {
		this.labelsList = labelsList;
	}

	@Override
	public void setSectionsFromWebLayout(List<Section> sectionsFromWebLayout) {
        this.sectionsFromWebLayout = sectionsFromWebLayout;
    }

	@Override
	public List<Section> getSectionsFromWebLayout() {
        return sectionsFromWebLayout;
    }

	@Override
	public List<DropDown> getTeamList() {
		return teamList;
	}

	/**
	 * This getter and the next two always return null, because estimates keep no priority, type or
	 * category lists in this class.
	 */
	@Override
	public List<DropDown> getPrioritiesEnabled() {
		return null;
	}

	@Override
	public List<DropDown> getTypeEnabled() {
		return null;
	}

	@Override
	public List<DropDown> getCategoriesEnabled() {
		return null;
	}

	@Override
	public List<String> getCollaborationOptions() {
		return collaborationOptions;
	}

	@Override
	public Map<String, String> getCollaborationOptionsMap() {
		return collaborationOptionsMap;
	}

	public void setCollaborationOptions(List<String> collaborationOptions) {
		this.collaborationOptions = collaborationOptions;
	}

	public void setCollaborationOptionsMap(
			Map<String, String> collaborationOptionsMap) {
		this.collaborationOptionsMap = collaborationOptionsMap;
	}

	/**
	 * This getter and the next two also always return null, whatever has been set elsewhere on
	 * this object.
	 */
	@Override
	public List<DropDown> getSalesStagesEnabled() {
		return null;
	}

	@Override
	public List<DropDown> getLeadRanksEnabled() {
		return null;
	}

	@Override
	public List<DropDown> getLeadSourcesEnabled() {
		return null;
	}

	/**
	 * Reads false until setHasManagePrivilege(true) is called, so a fresh instance reports no
	 * manage privilege.
	 */
	@Override
	public boolean isHasManagePrivilege() {
		return hasManagePrivilege;
	}

	public void setHasManagePrivilege(boolean hasManagePrivilege){
		this.hasManagePrivilege = hasManagePrivilege;
	}

	@Override
	public JSONArray getQuickLinks() {
		return quickLinks;
	}

	public void setQuickLinks(JSONArray quickLinks) {
		this.quickLinks = quickLinks;
	}

	@Override
	public JSONArray getCollaborationArray() {
		return collaborationArray;
	}

	public void setCollaborationArray(JSONArray collaborationArray) {
		this.collaborationArray = collaborationArray;
	}

	@Override
	public List<DropDown> getCustomViews() {
		return customViews;
	}

    /**
     * Reads the field named estimatesHomeViews. Get and set use the singular form "Estimate" in
     * their names.
     */
    public List<String> getEstimateHomeViews() {
        return estimatesHomeViews;
    }

    public void setEstimateHomeViews(List<String> estimatesHomeViews){
        this.estimatesHomeViews = estimatesHomeViews;

    }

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

	public JSONArray getViewSecuritySettings() {
        return viewSecuritySettings;
    }

    public void setViewSecuritySettings(
            JSONArray viewSecuritySettings) {
        this.viewSecuritySettings = viewSecuritySettings;
    }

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
    public List<DropDown> getEmailTemplates() {
        return emailTemplates;
    }

    public void setEmailTemplates(List<DropDown> emailTemplates) {
        this.emailTemplates = emailTemplates;
    }

    //To check whether the application has enabled the multicurrency functionality.
	public String getIsMultiCurrency() {
		return isMultiCurrency;
	}

    //To set whether the application has enabled the multicurrency functionality.
	public void setIsMultiCurrency(String isMultiCurrency) {
		this.isMultiCurrency = isMultiCurrency;
	}

	//Get the list of Currency from the application.
	public List<DropDown> getCurrencyList() {
		return currencyList;
	}

	//Set the list of Currency for the application.
	public void setCurrencyList(List<DropDown> currencyList) {
		this.currencyList = currencyList;
	}

	public String getTaxationLevel() {
		return taxationLevel;
	}

	public void setTaxationLevel(String taxationLevel) {
		this.taxationLevel = taxationLevel;
	}

	public String getTaxationType() {
		return taxationType;
	}

	public void setTaxationType(String taxationType) {
		this.taxationType = taxationType;
	}

	/**
	 * Returns the list stored by setPdfTemplatesList, which is separate from
	 * getAllPdfTemplateList.
	 */
	public List<DropDown> getPdfTemplatesList(){ return  pdfTempaltesList;}

	public void setPdfTemplatesList(List<DropDown> pdfTempaltesList){
		this.pdfTempaltesList=pdfTempaltesList;
	}

    /**
     * Payment terms are read and written through methods that carry the Estimate prefix, while the
     * field does not.
     */
    public List<DropDown> getEstimatePaymentTermList() {
        return paymentTermList;
    }

    public void setEstimatePaymentTermList(List<DropDown> paymentTermList) {
        this.paymentTermList = paymentTermList;
    }

    public void setTermsAndConditionList(List<DropDown> termsAndConditionNameList){
    	this.termsAndConditionNameList=termsAndConditionNameList;
	}
	/**
	 * Paired with setTermsAndConditionList above, whose name lacks the word Name.
	 */
	public List<DropDown> getTermsAndConditionNameList(){return  termsAndConditionNameList;}

	/**
	 * Paired with setEstimateCoverPage. Both work on the coverPageName field.
	 */
	public List<DropDown> getEstimateCoverPageNameList() {
        return coverPageName;
	}

    public void setEstimateCoverPage(List<DropDown> coverPageName) {
      this.coverPageName=coverPageName;
}

    /**
     * Package-private like getNotesToCustomer and getIsApprovalEnabled. Their setters are public,
     * but only this package can read the values back.
     */
    String getDefaultPdfTemplate() {
        return defaultPdfTemplate;
    }

    public void setDefaultPdfTemplate(String default_pdf_template) {
        this.defaultPdfTemplate = default_pdf_template;
    }

    public String geteSignatureOption() {
        return eSignatureOption;
    }

    public void seteSignatureOption(String eSignatureOption) {
        this.eSignatureOption = eSignatureOption;
    }

    public void setNotesToCustomer(String notesToCustomer) {
        this.notesToCustomer = notesToCustomer;
    }

    String getNotesToCustomer() {
        return notesToCustomer;
    }

	public List<DropDown> getSingleRateTaxesList() {
		return singleRateTaxesList;
	}

	public void setSingleRateTaxesList(List<DropDown> singleRateTaxesList) {
		this.singleRateTaxesList = singleRateTaxesList;
	}

	/**
	 * Returns the live map, so puts made through this getter change the stored map directly.
	 */
	public Map<String, List<JSONObject>> getEsignFields() {
		return eSignFields;
	}

	public void setEsignFields(Map<String, List<JSONObject>> eSignFields) {
		this.eSignFields = eSignFields;
	}

	public List<DropDown> getMultiRateTaxesList() {
		return multiRateTaxesList;
	}

	public void setMultiRateTaxesList(List<DropDown> multiRateTaxesList) {
		this.multiRateTaxesList = multiRateTaxesList;
	}

    /**
     * Stored as a string, like the other supplier and pricing flags below. No conversion to
     * boolean happens here.
     */
    public String getShowSupplierItemPrice() {
        return showSupplierItemPrice;
    }

    public void setShowSupplierItemPrice(String showSupplierItemPrice) {
        this.showSupplierItemPrice = showSupplierItemPrice;
    }

    public String getAutoGenerate() {
        return autoGenerate;
    }

    public void setAutoGenerate(String autoGenerate) {
        this.autoGenerate = autoGenerate;
    }

    public JSONObject getIndexObject() {
        return indexObject;
    }

    public void setIndexObject(JSONObject indexObject) {
        this.indexObject = indexObject;
    }

    public String getIsItemPricingEnabled() {
        return isItemPricingEnabled;
    }

    public void setIsItemPricingEnabled(String isItemPricingEnabled) {
        this.isItemPricingEnabled = isItemPricingEnabled;
    }

    public DropDown getDefaultEmailTemplate() {
        return defaultEmailTemplate;
    }

    public void setDefaultEmailTemplate(DropDown defaultEmailTemplate) {
        this.defaultEmailTemplate = defaultEmailTemplate;
    }

    public boolean isInvoiceConvert() {
        return isInvoiceConvert;
    }

    public void setInvoiceConvert(boolean isInvoiceConvert) {
        this.isInvoiceConvert = isInvoiceConvert;
    }

    public boolean isWorkOrderConvert() {
        return isWorkOrderConvert;
    }

    public void setWorkOrderConvert(boolean isWorkOrderConvert) {
        this.isWorkOrderConvert = isWorkOrderConvert;
    }

    public void setProjectConvert(boolean isProjectConvert) {
        this.isProjectConvert = isProjectConvert;
    }

    public boolean isProjectConvert() {
        return isProjectConvert;
    }

    public void setOrderConvert(boolean isOrderConvert) {
        this.isOrderConvert = isOrderConvert;
    }

    public boolean isOrderConvert() {
        return isOrderConvert;
    }

    /**
     * The getter name mentions New, but the matching setter is setCreateEstimateData.
     */
    public DropDown getCreateNewEstimateData() {
        return createNewEstimate;
    }

    public void setCreateEstimateData(DropDown createNew) {
        this.createNewEstimate = createNew;
    }

    public DropDown getCreateFromEstimateData() {
        return createFromEstimate;
    }

    public void setCreateFromEstimateData(DropDown createFrom) {
        this.createFromEstimate = createFrom;
    }

    public DropDown getCreateFixedEstimateData() {
        return createFixedEstimate;
    }

    public void setCreateFixedEstimateData(DropDown createFixed) {
        this.createFixedEstimate = createFixed;
    }

    public List<DropDown> getAllPdfTemplateList() {
        return allPdfTemplateList;
    }

    public void setAllPdfTemplateList(List<DropDown> allPdfTemplateList) {
        this.allPdfTemplateList = allPdfTemplateList;
    }

    /**
     * Price and discount levels are opaque strings, returned exactly as stored.
     */
    public String getPriceLevel(){
        return priceLevel;
    }

    public void setPriceLevel(String priceLevel){
        this.priceLevel = priceLevel;
    }

    public void setDiscountLevel(String discountLevel) {
    	this.discountLevel=discountLevel;
	}

	public String getDiscountLevel() {
		return discountLevel;
	}

    /*
    * To set the hashTagEnable.
    * */
    public void setHashTagEnable(String hashTagEnable){
        this.hashTagEnable = hashTagEnable;
    }

    public String getHashTagEnable() {
        return hashTagEnable;
    }

    //To set the team list.
	public void setTeamList(List<DropDown> teamList) {
		this.teamList = teamList;
	}

	//To set the customViews list
	public void setCustomViews(List<DropDown> customViews) {
		this.customViews = customViews;
	}

	/*
    * Below functions are used for as part of theme implementation
    * */
	/*To set the application Name.*/
	public void setAppName(String appName){
		this.appName = appName;
	}
	/*To return the application Name.*/
	public String getAppName(){
		return this.appName;
	}
	/*To set the plural Name.*/
	public void setPluralAppName(String pluralAppName){
		this.pluralAppName = pluralAppName;
	}
	/*To return the plural name.*/
	public String getPluralAppName(){
		return this.pluralAppName;
	}
	/*To set the singular Name.*/
	public void setSingularAppName(String singularAppName){
		this.singularAppName = singularAppName;
	}

	/*To return the SingularName.*/
	public String getSingularAppName(){
		return this.singularAppName;
	}

	/**
	 * Returns the stored map reference, or null if setPrivilegeMap was never called.
	 */
	public Map<String,JSONObject> getPrivilegeMap(){
		return this.privilegeMap;
	}

	public void setPrivilegeMap(Map<String,JSONObject> privilegeMap){
		this.privilegeMap = privilegeMap;
	}

	public void setAttributeMap(Map<String,JSONObject> attributeMap){
		this.attributeMap = attributeMap;
	}

	public Map<String,JSONObject> getAttributeMap(){
		return this.attributeMap;
	}

    /*To set the object that can be converted*/
	public void setConvertMap(Map<String,String> convertMap){
		this.convertMap = convertMap;
	}
	/*To get the object that can be converted*/
	public Map<String,String> getConvertMap(){
		return this.convertMap;
	}

	/*To set the conversion type*/
	public void setConversionType(String conversionType){
		this.conversionType = conversionType;
	}
	/*To get the conversion type*/
	public String getConversionType(){
		return this.conversionType;
	}

	/*To set the mapping Data*/
	public void setMappingData(Map<String,List<JSONObject>> mappingData){
		this.mappingData = mappingData;
	}
	/*To get the mappingData*/
	public Map<String,List<JSONObject>> getMappingData(){
		return this.mappingData;
	}

	/*To set the conversion code*/
	public void setConversionCode(String conversionCode){
		this.conversionCode = conversionCode;
	}

	/*To get the conversion code*/
	public String getConversionCode(){
		return this.conversionCode;
	}

	/*To set the associate map*/
	public void setAssociateMap(Map<String,JSONObject> associateMap){
		this.associateMap = associateMap;
	}

	/*To get the associate map*/
	public Map<String,JSONObject> getAssociateMap(){
		return this.associateMap;
	}

	public void setIsApprovalEnabled(String isApprovalEnabled){
		this.isApprovalEnabled = isApprovalEnabled;
	}

	/**
	 * Package-private reader of the approval flag. It returns null until setIsApprovalEnabled
	 * runs.
	 */
	String getIsApprovalEnabled(){
		return this.isApprovalEnabled;
	}

	/*To set the Multiple Conversion Map*/
	public void setMultipleConversionMap(Map<String,String> isMultipleConversion){
		this.isMultipleConversion = isMultipleConversion;
	}
	/*To get the Multiple Conversion Map*/
	public Map<String,String> getMultipleConversionMap(){
		return this.isMultipleConversion;
	}

	/*To set the Pdf Map JSON Object*/
	public void setPdfMapObject(Map<String,JSONObject> pdfMapObject){
		this.pdfMapObject = pdfMapObject;
	}
	/*To get the Pdf Map JSON Object*/
	public Map<String,JSONObject> getPdfMapObject(){
		return this.pdfMapObject;
	}

	//To set the sort range list
	public void setSortRangeList(List<DropDown> sortRangeDropDownList) {
		this.sortRangeDropDownList = sortRangeDropDownList;
	}

	//To return the sort range list
	public List<DropDown> getSortRangeList() {
		return sortRangeDropDownList;
	}

	//To set the cpqListLayoutsArray
	public void setCpqListLayoutsArray(JSONArray data) {
		this.data= data;
	}

	//To return the cpqListLayoutsArray
	public JSONArray  getCpqListLayoutsArray() {
		return data;
	}
	/**
	 * Item attributes are kept in their own map, separate from attributeMap, so each needs its own
	 * setter call.
	 */
	public void setItemAttributeMap(Map<String, JSONObject> itemAttributeMap) {
		this.itemAttributeMap = itemAttributeMap;
	}
	public Map<String, JSONObject>  getItemAttributeMap() {
		return itemAttributeMap;
	}

	/**
	 * Returns the id string stored by setDefault360Object, not a DropDown entry from the 360
	 * object list.
	 */
	public String getDefault360Object(){
        return default360ObjectId;
    }

    public void setDefault360Object(String default360ObjectId){
        this.default360ObjectId = default360ObjectId;
    }

    public List<DropDown> get360Objects(){
        return app360Objects;
    }

    public void set360Objects(List<DropDown> app360Objects){
        this.app360Objects = app360Objects;
    }

    public String getIsSupplierCostEditable() {
        return isSupplierCostEditable;
    }

    public void setIsSupplierCostEditable(String isSupplierCostEditable) {
        this.isSupplierCostEditable = isSupplierCostEditable;
    }

    /**
     * Only empties the static field. Code that still holds the old instance keeps its data, while
     * the next getEstimateConstantsInstance call returns a new instance with default values.
     */
    public static void clearInstance() {
        estimateConstants = null;
    }

	/**
	 * Mobile views and view settings are separate string maps, each stored and returned by
	 * reference.
	 */
	public void setMobileViews(Map<String,String> mobileViews){
		this.mobileViews = mobileViews;
	}

	public Map<String,String> getMobileViews(){
		return mobileViews;
	}

	public void setViewSettingMap(Map<String,String> viewSettingMap){
		this.viewSettingMap = viewSettingMap;
	}

	public Map<String,String> getViewSettingMap(){
		return viewSettingMap;
	}

	/*To set the PrivilegeInfo*/
	public void setPrivilegeInfo(Bundle privilegeInfo){
		this.privilegeInfo = privilegeInfo;
	}

	/*To get the PrivilegeInfo*/
	public Bundle getPrivilegeInfo(){
		return this.privilegeInfo;
	}

	/**
	 * Stores the list as given. The getter below returns the same list.
	 */
	public void setConvertToObjectId(List<String> convertToObjectId){
		this.convertToObjectId = convertToObjectId;
	}

	public List<String> getConvertToObjectIds(){
		return convertToObjectId;
	}

	/**
	 * The context is ignored; this class keeps no Context.
	 */
	@Override
	public void setContext(Context context) {

	}

	/**
	 * Returns 0 as the icon value for the no-data state.
	 */
	@Override
	public int getNoDataIcon() {
		return 0;
	}

	/**
	 * This and every later interface getter return null. Callers of HomeViewsObject must handle
	 * null for estimates.
	 */
	@Override
	public String getObjectRefIdKey() {
		return null;
	}

	@Override
	public String getSearchTextHint() {
		return null;
	}

	@Override
	public String getSearchTextResultHint() {
		return null;
	}

	@Override
	public String getNewObjectHint() {
		return null;
	}

	@Override
	public String getUpdatedWebLayout(Context context) {
		return null;
	}

	@Override
	public Fragment getCreateFragment() {
		return null;
	}

	@Override
	public String getCreateFragmentTagName() {
		return null;
	}

	@Override
	public JSONArray getPrivilegeSetting() {
		return null;
	}
}
