/*
 * Holds the work order settings for the session in one shared instance: configuration lists,
 * templates, tax and conversion settings, privilege data and view settings. Each field is written
 * through its setter and read through its getter with no checks or copying, so callers share the
 * very lists, maps and JSON objects they pass in. Code reaches the instance through
 * getWorkOrderConstantsInstance, which builds it lazily. clearInstance drops it, so the next
 * access starts again from the constructor defaults. As a HomeViewsObject it answers the home
 * screen's queries; several of those answers are a fixed null, 0 or no-op, and getUpdatedWebLayout
 * reads the global work order config data instead of a field.
 */
package com.velviza.workorder;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.interfaces.HomeViewsObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Custom variables / constants of the workorder Data are stored here temporarily for the session.
 */
public class WorkOrderConstants implements HomeViewsObject {

    /**
     * The shared instance. It is null before the first call to getWorkOrderConstantsInstance and
     * again after clearInstance.
     */
    private static WorkOrderConstants workOrderConstants;
	/**
	 * Both address type lists start as null rather than empty, so readers must check for null
	 * before they iterate them.
	 */
	private List<DropDown> addressTypeEnabled;
	private List<DropDown> addressTypeList;
    /**
     * The tax lists start empty in the constructor, so they can be iterated before any setter
     * runs; a setter given null makes them null again.
     */
    private List<DropDown> singleRateTaxesList;
    private List<DropDown> multiRateTaxesList;
	private List<DropDown> pdfTempaltesList;
	private List<DropDown> currencyList;
	private List<DropDown> emailTemplates;
    /**
     * The enabled statuses are served through getStatusesEnabled and the full list through
     * getStatuses. Both start empty in the constructor.
     */
    private List<DropDown> workOrderStatusesListEnabled;
    private List<DropDown> workOrderStatusesList;
    private List<DropDown> problemCodesList;
    private List<DropDown> severitiesList;
    private List<DropDown> urgenciesList;
    private List<DropDown> resolutionCodesList;
    private List<DropDown> dispatchCalendarList;
    private List<DropDown> myViews;
    private List<DropDown> sharedViews;
	private List<DropDown> teamList;
    private Map<String, JSONObject> pdfMapObject;
    private List<DropDown> app360Objects;
	/**
	 * Starts false, the default for a boolean field, until setInvoiceConvert changes it.
	 */
	private boolean isInvoiceConvert;
	private JSONArray quickLinks;
	private List<DropDown> labelsList;
	private List<DropDown> customViews;
    private JSONArray assignees;
    /**
     * Backs getCpqListLayoutsArray and setCpqListLayoutsArray despite its generic name.
     */
    private JSONArray data;
    private String assigneeType;
    private Map<String, List<JSONObject>> mappingData;
    private Map<String, String> mobileViews;
	private JSONArray collaborationArray;
    private List<String> collaborationOptions;
    private Map<String, String> collaborationOptionsMap;
	private Map<String, String> viewSettingMap;
    private String defaultMenuId;
    private String approverEnabled;
    private String approverType;
	private String taxationType;
	private String taxationLevel;
	private String default360ObjectId;
	private String conversionType;
	private Bundle privilegeInfo;
	private List<Section> sectionsFromWebLayout;
    private boolean hasManagePrivilege;
	private JSONArray conversions;
	private JSONObject indexObject;
	/**
	 * Stays null until setDefaultHomePage runs, so callers must handle a missing default page.
	 */
	private String defaultHomePage = null;
	private List<String> workOrderHomeViews;
	private String appName;
	private String singularAppName;
	private String pluralAppName;
	private Map<String, JSONObject> privilegeMap;
    /**
     * Starts at 0 here and in the constructor. Its getter is package-private, so only classes in
     * com.velviza.workorder can read it.
     */
    private long workOrderConfigRev =0;
	private DropDown defaultEmailTemplate;
	private String defaultPdfTemplate;
	private String isMultiCurrency;
	private String eSignatureOption;
	private String autoGenerate;
	/**
	 * Starts as an empty map here, and the constructor assigns a new empty map again.
	 * getEsignFields therefore returns a non-null map unless setEsignFields is given null.
	 */
	private Map<String, List<JSONObject>> eSignFields = new HashMap<>();

	private String hashTagEnable;
	private String priceLevel;
	private Map<String, JSONObject> attributeMap;
	private Map<String, JSONObject> itemAttributeMap;
	private Map<String, String> convertMap;
	/**
	 * Written by setMultipleConversionMap and read by getMultipleConversionMap; the accessor names
	 * differ from this field name.
	 */
	private Map<String, String> isMultipleConversion;
	private List<String> convertToObjectId;
	private String discountLevel;
	private Map<String, JSONObject> associateMap;
	private JSONArray viewSettingsArray;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 * After clearInstance, the next call builds a fresh object with the constructor defaults, so
	 * values set on the old one are gone.
	 */
	public static WorkOrderConstants getWorkOrderConstantsInstance() {
		if (workOrderConstants == null) {
			workOrderConstants = new WorkOrderConstants();
		}
		return workOrderConstants;
	}
	/**
	 * The constructor is public, so an object made with new is separate from the shared instance
	 * and does not change it. It sets the defaults: null address type lists, assignee type and
	 * index object; empty tax and status lists and eSign map; no manage privilege; revision 0; and
	 * the default app names.
	 */
	public WorkOrderConstants(){
		addressTypeEnabled = null;
		addressTypeList = null;
        singleRateTaxesList = new ArrayList<>();
        multiRateTaxesList = new ArrayList<>();
		workOrderStatusesListEnabled = new ArrayList<>();
        workOrderStatusesList = new ArrayList<>();
		hasManagePrivilege = false;
		indexObject = null;
		workOrderConfigRev = 0;
        // These display names stay until setAppName, setSingularAppName or setPluralAppName
        // replace them. The singular default is lowercase, while the other two are capitalized.
        appName = "Work orders";
        singularAppName = "workorder";
        pluralAppName = "Work orders";
        assigneeType = null;
		eSignFields = new HashMap<>();


	}

	/**
	 * Returns whatever setMyViews stored last, or null if it was never called.
	 */
	@Override
	public List<DropDown> getMyViews() {
		return myViews;
	}

	@Override
	public List<DropDown> getSharedViews() {
		return sharedViews;
	}

	@Override
	public List<DropDown> getStatusesEnabled() {
		return workOrderStatusesListEnabled;
	}

	/**
	 * Not part of HomeViewsObject. It returns the full status list, while getStatusesEnabled
	 * returns the enabled subset.
	 */
	public List<DropDown> getStatuses(){
		return workOrderStatusesList;
	}
    /**
     * Returns a fixed null, so callers of the interface must handle the absence of a search hint
     * for work orders.
     */
    @Override
    public String getSearchTextHint() {
        return null;
    }
    /**
     * Type and priority filters are not offered for work orders: both methods always return null,
     * not an empty list.
     */
    @Override
	public List<DropDown> getTypeEnabled() {
		return null;
	}
	@Override
	public List<DropDown> getPrioritiesEnabled() {
		return null;
	}

	/**
	 * Serves the list stored by setLabelsList, so tags and labels are the same data here.
	 */
	@Override
	public List<DropDown> getTags() {
		return labelsList;
	}

	@Override
	public void setLabelsList(List<DropDown> labelsList) {
		this.labelsList = labelsList;
	}

	/**
	 * The layout sections are stored exactly as given; getSectionsFromWebLayout returns the same
	 * list object.
	 */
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

	public void setTeamList(List<DropDown> workorderTeamList) {
		this.teamList = workorderTeamList;
	}

	@Override
	public boolean isHasManagePrivilege() {
		return hasManagePrivilege;
	}

	/**
	 * Returns 0 instead of a resource id, so callers must treat 0 as no icon.
	 */
	@Override
	public int getNoDataIcon() {
		return 0;
	}

	@Override
	public String getObjectRefIdKey() {
		return null;
	}

	/**
	 * No create screen is supplied: both the fragment and its tag come back as null.
	 */
	@Override
	public Fragment getCreateFragment() {
		return null;
	}

	@Override
	public String getCreateFragmentTagName() {
		return null;
	}

	public void setPrivilegeInfo(Bundle privilegeInfo) {
		this.privilegeInfo = privilegeInfo;
	}

	public Bundle getPrivilegeInfo(){
		return this.privilegeInfo;
	}

	/**
	 * Ignores the context it is given, because no field here keeps a context.
	 */
	@Override
	public void setContext(Context context){

	}

	/**
	 * Unlike the other getters, this one reads no field. It asks the global work order config data
	 * for the web layout with the given context on each call.
	 */
	@Override
	public String getUpdatedWebLayout(Context context){
		return VelvizaGlobalConfigData.workOrderConfigData.getWorkOrderWebLayout(context);
	}
	@Override
	public JSONArray getQuickLinks() {
		return quickLinks;
	}

	public void setQuickLinks(JSONArray quickLinks) {
		this.quickLinks = quickLinks;
	}

	/**
	 * customViews is served back through the interface method getCustomViews.
	 */
	public void setCustomViews(List<DropDown> customViews) {
		this.customViews = customViews;
	}

	@Override
	public JSONArray getCollaborationArray() {
		return collaborationArray;
	}

    public JSONArray getConversions() {
        return conversions;
    }

    public void setConversions(JSONArray conversions) {
        this.conversions = conversions;
    }

    /**
     * Package-private, unlike its public setter, so only code in this package can read the
     * revision.
     */
    long getWorkOrderConfigRev() {
        return workOrderConfigRev;
    }

    public void setWorkOrderConfigRev(long workOrderConfigRev) {
        this.workOrderConfigRev = workOrderConfigRev;
    }

    public void setCollaborationArray(JSONArray collaborationArray) {
		this.collaborationArray = collaborationArray;
	}
	
	public void setCollaborationOptions(List<String> collaborationOptions) {
		this.collaborationOptions = collaborationOptions;
	}
    public void setCollaborationOptionsMap(Map<String,String> collaborationOptionsMap) {
        this.collaborationOptionsMap = collaborationOptionsMap;
    }
    @Override
	public List<String> getCollaborationOptions() {
		return collaborationOptions;
	}

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return collaborationOptionsMap;
    }

    /**
     * The category, lead rank, lead source, sales stage and dashboard lists are not offered for
     * work orders; each of these methods always returns null.
     */
    @Override
    public List<DropDown> getCategoriesEnabled() {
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

	@Override
	public List<DropDown> getSalesStagesEnabled() {
		return null;
	}

	@Override
	public List<DropDown> getDashBoardList() {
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
	/**
	 * Returns the list from setCustomViews, or null before it is set.
	 */
	@Override
	public List<DropDown> getCustomViews() {
		return customViews;
	}

	public List<String> getWorkOrderHomeViews() {
		return workOrderHomeViews;
	}

	public void setWorkOrderHomeViews(List<String> workOrderHomeViews) {
		this.workOrderHomeViews = workOrderHomeViews;
	}

	public String getDefaultHomePage() {
		return defaultHomePage;
	}

	public void setDefaultHomePage(String defaultHomePage) {
		this.defaultHomePage = defaultHomePage;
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

	public JSONArray getViewSettingsArray() {
		return viewSettingsArray;
	}

	public void setViewSettingsArray(JSONArray viewSettingsArray) {
		this.viewSettingsArray = viewSettingsArray;
	}

	/**
	 * This name keeps its capital K. Passing null replaces the empty list from the constructor,
	 * and getStatusesEnabled then returns null.
	 */
	public void setWorKOrderStatusesListEnabled(List<DropDown> workOrderStatusesListEnabled) {
        this.workOrderStatusesListEnabled = workOrderStatusesListEnabled;
    }

    public void setWorKOrderStatusesList(List<DropDown> workOrderStatusesList) {
        this.workOrderStatusesList = workOrderStatusesList;
    }

    public void setHasManagePrivilege(boolean hasManagePrivilege) {
        this.hasManagePrivilege = hasManagePrivilege;
    }

    /**
     * Always returns null. The privilege data here is held in privilegeInfo and privilegeMap
     * instead.
     */
    @Override
    public JSONArray getPrivilegeSetting() {
        return null;
    }

	public List<DropDown> getSingleRateTaxesList() {
		return singleRateTaxesList;
	}

	public void setSingleRateTaxesList(List<DropDown> singleRateTaxesList) {
		this.singleRateTaxesList = singleRateTaxesList;
	}

	public List<DropDown> getMultiRateTaxesList() {
		return multiRateTaxesList;
	}

	public void setMultiRateTaxesList(List<DropDown> multiRateTaxesList) {
		this.multiRateTaxesList = multiRateTaxesList;
	}

	public String getTaxationType() {
		return taxationType;
	}

	public void setTaxationType(String taxationType) {
		this.taxationType = taxationType;
	}

	public String getTaxationLevel() {
		return taxationLevel;
	}

	public void setTaxationLevel(String taxationLevel) {
		this.taxationLevel = taxationLevel;
	}

	public JSONObject getIndexObject() {
		return indexObject;
	}

	public void setIndexObject(JSONObject indexObject) {
		this.indexObject = indexObject;
	}

	public String getAutoGenerate() {
		return autoGenerate;
	}

	public void setAutoGenerate(String autoGenerate) {
		this.autoGenerate = autoGenerate;
	}

	/**
	 * Backed by the field pdfTempaltesList; the accessor spelling differs from the field's.
	 */
	public List<DropDown> getPdfTemplatesList() {
		return pdfTempaltesList;
	}

	public void setPdfTemplatesList(List<DropDown> pdfTempaltesList) {
		this.pdfTempaltesList = pdfTempaltesList;
	}

	/**
	 * Package-private, while its setter further down is public.
	 */
	String getDefaultPdfTemplate() {
		return defaultPdfTemplate;
	}

	/**
	 * Returns the map itself, so a caller that changes it changes the eSign fields seen by every
	 * other reader.
	 */
	public Map<String, List<JSONObject>> getEsignFields() {
		return eSignFields;
	}

	public void setEsignFields(Map<String, List<JSONObject>> eSignFields) {
		this.eSignFields = eSignFields;
	}

	/**
	 * The PDF map is stored by reference; the caller's later changes to it show through
	 * getPdfMapObject.
	 */
	public void setPdfMapObject(Map<String, JSONObject> pdfMapObject) {this.pdfMapObject = pdfMapObject;}

	public Map<String, JSONObject> getPdfMapObject() {
		return pdfMapObject;
	}

	public void setDefaultPdfTemplate(String defaultPdfTemplate) {
		this.defaultPdfTemplate = defaultPdfTemplate;
	}

	public String getIsMultiCurrency() {
		return isMultiCurrency;
	}

	public void setIsMultiCurrency(String isMultiCurrency) {
		this.isMultiCurrency = isMultiCurrency;
	}

	public List<DropDown> getCurrencyList() {
		return currencyList;
	}

	public void setCurrencyList(List<DropDown> currencyList) {
		this.currencyList = currencyList;
	}

	public void setSharedViews(List<DropDown> sharedViews) {
		this.sharedViews = sharedViews;
	}

	public void setMyViews(List<DropDown> myViews) {
		this.myViews = myViews;
	}

	public List<DropDown> getEmailTemplates() {
		return emailTemplates;
	}

	public void setEmailTemplates(List<DropDown> emailTemplates) {
		this.emailTemplates = emailTemplates;
	}

	public String getApproverEnabled() {
		return approverEnabled;
	}

	public void setApproverEnabled(String approverEnabled) {
		this.approverEnabled = approverEnabled;
	}

	public String getApproverType() {
		return approverType;
	}

	public void setApproverType(String approverType) {
		this.approverType = approverType;
	}

	public List<DropDown> getProblemCodesList() {
		return problemCodesList;
	}

	public void setProblemCodesList(List<DropDown> problemCodesList) {
		this.problemCodesList = problemCodesList;
	}

	public List<DropDown> getSeveritiesList() {
		return severitiesList;
	}

	public void setSeveritiesList(List<DropDown> severitiesList) {
		this.severitiesList = severitiesList;
	}

	public List<DropDown> getUrgenciesList() {
		return urgenciesList;
	}

	public void setUrgenciesList(List<DropDown> urgenciesList) {
		this.urgenciesList = urgenciesList;
	}

	/**
	 * Package-private, while setResolutionCodesList is public.
	 */
	List<DropDown> getResolutionCodesList() {
		return resolutionCodesList;
	}

	public void setResolutionCodesList(List<DropDown> resolutionCodesList) {
		this.resolutionCodesList = resolutionCodesList;
	}

	public String getDefaultMenuId() {
		return defaultMenuId;
	}

	public void setDefaultMenuId(String defaultMenuId) {
		this.defaultMenuId = defaultMenuId;
	}

	public List<DropDown> getDispatchCalendarList() {
		return dispatchCalendarList;
	}

	public void setDispatchCalendarList(List<DropDown> dispatchCalendarList) {
		this.dispatchCalendarList = dispatchCalendarList;
	}

	public DropDown getDefaultEmailTemplate() {
		return defaultEmailTemplate;
	}

	public void setDefaultEmailTemplate(DropDown defaultEmailTemplate) {
		this.defaultEmailTemplate = defaultEmailTemplate;
	}

	/**
	 * Reads the boolean field isInvoiceConvert; the setter takes it as invoiceConvert.
	 */
	public boolean isInvoiceConvert() {
		return isInvoiceConvert;
	}

	public void setInvoiceConvert(boolean invoiceConvert) {
		this.isInvoiceConvert = invoiceConvert;
	}

	public void setHashTagEnable(String hashTagEnable) {
		this.hashTagEnable = hashTagEnable;
	}

	public String getHashTagEnable() {
		return hashTagEnable;
	}

	public String getPriceLevel() {
		return priceLevel;
	}

	public void setPriceLevel(String priceLevel) {
		this.priceLevel = priceLevel;
	}

	public Map<String,JSONObject> getAttributeMap() {
		return attributeMap;
	}

	public void setAttributeMap(Map<String,JSONObject> attributeMap) {
		this.attributeMap = attributeMap;
	}

	public void setConvertMap(Map<String,String> convertMap) {
		this.convertMap = convertMap;
	}

	public Map<String,String> getConvertMap() {
		return convertMap;
	}

	public void setMappingData(Map<String, List<JSONObject>> mappingData) {
		this.mappingData = mappingData;
	}

	public Map<String,List<JSONObject>> getMappingData() {
		return mappingData;
	}

	public void setConversionType(String conversionType) {
		this.conversionType = conversionType;
	}

	public String getConversionType() {
		return conversionType;
	}

	/**
	 * conversionCode is declared just below these accessors. Java allows a field to be used before
	 * its declaration within the class body.
	 */
	public void setConversionCode(String conversionCode) {
		this.conversionCode = conversionCode;
	}

	public String getConversionCode() {
		return conversionCode;
	}
	private String conversionCode;

	public void setAssociateMap(Map<String,JSONObject> associateMap) {
		this.associateMap = associateMap;
	}

	public Map<String,JSONObject> getAssociateMap() {
		return associateMap;
	}

	public void setDiscountLevel(String discountLevel) {
		this.discountLevel = discountLevel;
	}

	public String getDiscountLevel() {
		return discountLevel;
	}

	/**
	 * The lowercase e after get and set matches the field name eSignatureOption.
	 */
	public String geteSignatureOption() {
		return eSignatureOption;
	}

	public void seteSignatureOption(String eSignatureOption) {
		this.eSignatureOption = eSignatureOption;
	}

	/**
	 * Stores the map in the field isMultipleConversion and returns it by that name's accessor
	 * pair.
	 */
	public void setMultipleConversionMap(Map<String,String> isMultipleConversion) {
		this.isMultipleConversion = isMultipleConversion;
	}

	public Map<String,String> getMultipleConversionMap() {
		return isMultipleConversion;
	}

	public Map<String, JSONObject> getPrivilegeMap() {
		return privilegeMap;
	}

	public void setPrivilegeMap(Map<String, JSONObject> privilegeMap) {
		this.privilegeMap = privilegeMap;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppName() {
		return appName;
	}

	public void setSingularAppName(String singularAppName) {
		this.singularAppName = singularAppName;
	}

	public String getSingularAppName() {
		return singularAppName;
	}

	public void setPluralAppName(String pluralAppName) {
		this.pluralAppName = pluralAppName;
	}

	public String getPluralAppName() {
		return pluralAppName;
	}

	/**
	 * The CPQ list layouts are kept in the field data; the name of this accessor pair is the only
	 * link to it.
	 */
	public void setCpqListLayoutsArray(JSONArray data) {
		this.data = data;
	}

	public JSONArray getCpqListLayoutsArray() {
		return data;
	}

	public void setItemAttributeMap(Map<String, JSONObject> itemAttributeMap) {
		this.itemAttributeMap = itemAttributeMap;
	}

	public Map<String, JSONObject> getItemAttributeMap() {
		return itemAttributeMap;
	}




	public Map<String, String> getViewSettingMap() {
		return viewSettingMap;
	}

	public void setViewSettingMap(Map<String, String> viewSettingMap) {
		this.viewSettingMap = viewSettingMap;
	}
    public Map<String,String> getMobileViews() {
        return mobileViews;
    }

    public void setMobileViews(Map<String, String> mobileViews) {
        this.mobileViews = mobileViews;
    }
	/**
	 * Returns the id string held in default360ObjectId, not a DropDown from the 360 object list.
	 */
	public String getDefault360Object() {
		return default360ObjectId;
	}

	public void setDefault360Object(String default360ObjectId) {
		this.default360ObjectId = default360ObjectId;
	}

	/**
	 * Returns the list stored by set360Objects, or null before it is set.
	 */
	public List<DropDown> get360Objects() {
		return app360Objects;
	}

	public void set360Objects(List<DropDown> app360Objects) {
		this.app360Objects = app360Objects;
	}

	/**
	 * Only clears the static reference. Any caller still holding the old object keeps it and its
	 * values, but new lookups get a fresh instance.
	 */
	public static void clearInstance(){
		workOrderConstants = null;
	}

	/**
	 * The setter uses the singular convertToObjectId, while the getter is named
	 * getConvertToObjectIds; both refer to the same list.
	 */
	public void setConvertToObjectId(List<String> convertToObjectId) {
		this.convertToObjectId = convertToObjectId;
	}

	public List<String> getConvertToObjectIds() {
		return convertToObjectId;
	}

    /**
     * Null after construction until setAssigneeType stores a value.
     */
    public String getAssigneeType() {
        return assigneeType;
    }

    public void setAssigneeType(String assigneeType) {
        this.assigneeType = assigneeType;
    }

    /**
     * The assignees array is stored by reference, so changes made through this getter show for
     * every reader.
     */
    public JSONArray getAssignees() {
        return assignees;
    }

    public void setAssignees(JSONArray assignees) {
        this.assignees = assignees;
    }
}
