/*
 * Holds the invoice app's configuration in one lazily created, process-wide instance. It
 * implements HomeViewsObject, so shared home-view code can read views, statuses, tags and
 * collaboration options through the interface, while invoice code uses plain getters and setters
 * for invoice-specific settings. Values are pushed in by setters and read back as the same
 * references; nothing here fetches, parses or derives them. A field keeps its declared default
 * until its setter runs: null for most, an empty list for the two tax lists, an empty map for
 * timesheet selections, false for flags, 0 for the revision and fixed app names.
 * getInvoiceConstantsInstance creates the instance on first use and clearInstance drops it.
 */
package com.velviza.invoice;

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

/**
 * Each getter returns the same reference its setter stored, so a list or map taken from here and
 * then changed by the caller changes what every later reader of the shared instance sees.
 */
public class InvoiceConstants implements HomeViewsObject {

    /**
     * Holds the single shared instance; it is null before the first getInvoiceConstantsInstance
     * call and again after clearInstance, and it is the only static state in the class.
     */
    private static InvoiceConstants invoiceConstants;
    /**
     * Returned by the interface method getSharedViews; it stays null until setSharedViews runs, so
     * a caller reading it before configuration loads gets null rather than an empty list.
     */
    private List<DropDown> sharedViews = null;
    /**
     * Full set of address types, kept apart from addressTypeEnabled; neither setter filters or
     * derives one list from the other.
     */
    private List<DropDown> addressTypeList = null;
    private List<DropDown> addressTypeEnabled = null;
    /**
     * Returned by the interface method getMyViews and null until setMyViews is called.
     */
    private List<DropDown> myViews = null;
    /**
     * Kept as the raw JSONArray it was given; no parsing or checking happens here.
     */
    private JSONArray viewSecuritySettings = null;
    private List<String> invoiceHomeViews;
    private List<DropDown> emailTemplates;
    /**
     * Written by setCustomViews and read through the interface method getCustomViews.
     */
    private List<DropDown> customViews;
    private List<Section> sectionsFromWebLayout;
    /**
     * Filled through the interface setter setLabelsList and handed back by getTags, so tags and
     * labels are one and the same list here.
     */
    private List<DropDown> labelsList;
    private List<DropDown> currencyList;
    private JSONArray conversions;
    private JSONArray collaborationArray;
    private JSONArray quickLinks;
    /**
     * Reached only through setCpqListLayoutsArray and getCpqListLayoutsArray, not through
     * accessors named after the field.
     */
    private JSONArray data; // For saving CpqListLayouts data
    private List<String> collaborationOptions;
    /**
     * Four independent string maps declared together, all starting null; mobileViews and
     * viewSettingMap have getters visible only inside this package, while their setters are
     * public.
     */
    private Map<String, String> collaborationOptionsMap, convertMap, mobileViews, viewSettingMap;
    /**
     * Payment terms and payment methods, each replaced whole by its own setter and null until set.
     */
    private List<DropDown> invoicePaymentTermList, invoicePaymentMethodList;
    private boolean homeVisibility, createVisibility, saveForLater, voidVisibility, sendVisibility, searchVisibility, printVisibility, deleteVisibility, emailVisibility, archiveVisibility;
    /**
     * Two status lists are kept separately: this full list is read through getInvoiceStatusesList,
     * while the enabled list below is what the interface method getStatusesEnabled returns.
     */
    private List<DropDown> invoiceStatusesList;
    private List<DropDown> invoiceStatusesListEnabled;
    private List<DropDown> invoiceQueueList, invoiceQueueListEnabled;
    /**
     * Taxation level and type are stored as free strings; nothing here checks them against the
     * single-rate or multi-rate tax lists.
     */
    private String taxationLevel, taxationType;
    /**
     * Starts as an empty list, so getMultiRateTaxesList gives a non-null, empty result before any
     * setter call; a later setter call with null replaces that default with null.
     */
    private List<DropDown> multiRateTaxesList = new ArrayList<>();
    /**
     * Same empty-list default as the multi-rate list, giving getSingleRateTaxesList a non-null
     * result until it is replaced.
     */
    private List<DropDown> singleRateTaxesList = new ArrayList<>();
    private List<DropDown> delayTermList;
    private List<DropDown> recurringBillingList, recurringInvoicesList;
    private List<DropDown> recurringBillingListEnabled, recurringInvoicesListEnabled;
    private List<DropDown> recurringChargeList;
    private List<DropDown> pdfTempaltesList, sortRangeDropDownList;
    /**
     * A single DropDown stored independently of emailTemplates; the setter does not check that it
     * is a member of that list.
     */
    private DropDown defaultEmailTemplate;
    private String autoGenerate;
    /**
     * The multi-currency flag is a String, not a boolean, so callers compare its text;
     * defaultPdfTemplate likewise holds a string rather than one of the DropDown entries in the
     * PDF template list.
     */
    private String isMultiCurrency, defaultPdfTemplate;
    private String conversionType, conversionCode;
    private String isApprovalEnabled;
    /**
     * JSON configuration keyed by string; each map is swapped whole by its setter, and
     * privilegeMap is separate from privilegeInfo and from the null that getPrivilegeSetting
     * returns.
     */
    private Map<String, JSONObject> attributeMap, associateMap, privilegeMap, itemAttributeMap, itemAssociateMap;
    /**
     * These enable flags, like those on the next two lines, are held as strings exactly as given,
     * so null or any unexpected text passes through unchanged to whoever reads them.
     */
    private String isExistingBalanceEnable, isOverPaymentsEnabled, isPaymentSummaryEnable;
    private String isDelayTermEnable, isItemPricingEnabled, isRecurringBillingEnabled;
    private String isRecurringInvoicesEnabled, priceLevel, discountLevel, hashTagEnable, isPaymentScheduleEnabled;
    /**
     * Each key maps to a list of JSON objects; the map is stored and returned without copying.
     */
    private Map<String, List<JSONObject>> mappingData;
    /**
     * Stored under the name isMultipleConversion but reached through setMultipleConversionMap and
     * getMultipleConversionMap.
     */
    private Map<String, String> isMultipleConversion;
    /**
     * Shipping, billing, phone and email entries keyed by string; each map is set and read on its
     * own.
     */
    private Map<String, DropDown> shippingList, billingList, phoneList, emailList;
    /**
     * Package-private, so classes in this package can read or replace it directly as well as
     * through getIndexObject and setIndexObject.
     */
    JSONObject indexObject = null;
    private boolean createInvoice, createAnotherInvoice, fromOrder, fromWorkOrder, fromProject;
    /**
     * Starts at 0, which is also what a fresh instance holds after clearInstance; its getter is
     * package-private while its setter is public.
     */
    private long invoiceConfigRev = 0;
    private List<DropDown> app360Objects;
    /**
     * Display names default to Invoices, Invoice and Invoices; each setter replaces one name only,
     * so calling setAppName alone leaves the singular and plural forms at their defaults.
     */
    private String default360ObjectId, appName = "Invoices", singularAppName = "Invoice", pluralAppName = "Invoices";
    /**
     * DropDown entries for the create and create-from options; each has its own getter and setter,
     * and createFromProject and createFromTimesheet are reached through methods whose names end in
     * Data.
     */
    private DropDown createInvoiceData, createFromInvoiceData, createFromWorkOrderData;
    private DropDown createFromOrderData, createFromProject, createFromTimesheet;
    /**
     * Stored Bundle handed back unchanged by getPrivilegeInfo.
     */
    private Bundle privilegeInfo;
    private Map<String, Long> toObjectId;
    /**
     * The Square application ID and access token are held as plain strings on the shared instance
     * for as long as that instance is referenced.
     */
    private String squareApplicationId, squareAccessToken;
    /**
     * Starts false, so isHasSquarePaymentGatewayConfiguration reports no configuration until its
     * setter says otherwise.
     */
    private boolean hasSquarePaymentGatewayConfiguration = false;
    /**
     * Begins as an empty HashMap keyed by Integer, so getCheckedTimesheetData is non-null until
     * setCheckedTimesheetData replaces the whole map.
     */
    private Map<Integer, Boolean> checkedTimesheetData = new HashMap<>();
    private List<String> convertToObjectId;
    private String notesToCustomer;
    /**
     * This and defaultMenuId start null and change only through their setters.
     */
    private String defaultHomePage = null;
    private String defaultMenuId = null;
    /**
     * Package-private and false by default; read through the interface method isHasManagePrivilege
     * and written by setHasManagePrivilege.
     */
    boolean hasManagePrivilege = false;

    /**
     * Private, so the only way to obtain an instance is getInvoiceConstantsInstance.
     */
    private InvoiceConstants() {
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls; for
     * example, two calls in a row give one object, and a call after clearInstance gives a new
     * object with every field back at its default.
     */
    public static InvoiceConstants getInvoiceConstantsInstance() {
        if(invoiceConstants == null) {
            invoiceConstants = new InvoiceConstants();
        }
        return invoiceConstants;
    }

    @Override
    public List<DropDown> getMyViews() {
        return myViews;
    }

    @Override
    public List<DropDown> getSharedViews() {
        return sharedViews;
    }

    @Override
    public List<DropDown> getCategoriesEnabled() {
        // Returns null because no category list is kept, so callers of this interface method get
        // null, not an empty list.
        return null;
    }

    @Override
    public List<DropDown> getDashBoardList() {
        // Returns null; no dashboard list is kept here.
        return null;
    }


    @Override
    public List<DropDown> getStatusesEnabled() {
        // Returns only the enabled statuses, not the full invoiceStatusesList.
        return invoiceStatusesListEnabled;
    }

    @Override
    public List<DropDown> getTags() {
        return labelsList;
    }

    @Override
    public List<DropDown> getPrioritiesEnabled() {
        // Returns null, as do the lead rank, lead source and sales stage methods that follow; none
        // of these lists is stored in this class.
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
    public List<String> getCollaborationOptions() {
        return collaborationOptions;
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return collaborationOptionsMap;
    }

    @Override
    public void setContext(Context context) {
    }

    @Override
    public List<DropDown> getTypeEnabled() {
        // Returns null; no type list is kept.
        return null;
    }

    public void setCollaborationOptions(List<String> collaborationOptions) {
        this.collaborationOptions = collaborationOptions;
    }

    public void setCollaborationOptionsMap(Map<String, String> collaborationOptionsMap) {
        this.collaborationOptionsMap = collaborationOptionsMap;
    }

    public JSONArray getConversions() {
        // Returns the conversions array exactly as setConversions stored it, unparsed.
        return conversions;
    }

    public void setConversions(JSONArray conversions) {
        this.conversions = conversions;
    }

    @Override
    public boolean isHasManagePrivilege() {
        return hasManagePrivilege;
    }

    /**
     * Stores the array that the interface method getQuickLinks hands back.
     */
    public void setQuickLinks(JSONArray quickLinks) {

        this.quickLinks = quickLinks;
    }

    @Override
    public JSONArray getQuickLinks() {
        return quickLinks;
    }

    public void setCollaborationArray(JSONArray collaborationArray) {
        this.collaborationArray = collaborationArray;
    }

    @Override
    public JSONArray getCollaborationArray() {

        // Returns the array from setCollaborationArray, which is kept apart from
        // collaborationOptions and its map.
        return collaborationArray;
    }


    @Override
    public List<DropDown> getCustomViews() {
        return customViews;
    }

    @Override
    public List<DropDown> getTeamList() {
        // Returns null; no team list is kept.
        return null;
    }

    public String getAutoGenerate() {
        return autoGenerate;
    }

    public void setAutoGenerate(String autoGenerate) {
        this.autoGenerate = autoGenerate;
    }

    public void setHasManagePrivilege(boolean hasManagePrivilege) {
        this.hasManagePrivilege = hasManagePrivilege;
    }


    public void setSharedViews(List<DropDown> sharedViews) {
        this.sharedViews = sharedViews;
    }

    public void setMyViews(List<DropDown> myViews) {
        this.myViews = myViews;
    }

    long getInvoiceConfigRev() {
        // Package-private read of the stored revision, which is 0 until setInvoiceConfigRev is
        // called.
        return invoiceConfigRev;
    }

    public void setInvoiceConfigRev(long invoiceConfigRev) {
        this.invoiceConfigRev = invoiceConfigRev;
    }

    public List<String> getInvoiceHomeViews() {
        return invoiceHomeViews;
    }

    public void setInvoiceHomeViews(List<String> invoiceHomeViews) {
        this.invoiceHomeViews = invoiceHomeViews;
    }

    public List<DropDown> getEmailTemplates() {
        return emailTemplates;
    }

    public void setEmailTemplates(List<DropDown> emailTemplates) {
        this.emailTemplates = emailTemplates;
    }

    public JSONArray getViewSecuritySettings() {
        return viewSecuritySettings;
    }

    public void setViewSecuritySettings(JSONArray viewSecuritySettings) {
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
    public String getUpdatedWebLayout(Context context) {
        // Returns null whatever context is given; the stored sectionsFromWebLayout are not turned
        // into a layout string here.
        return null;
    }

    public DropDown getDefaultEmailTemplate() {
        return defaultEmailTemplate;
    }

    public void setDefaultEmailTemplate(DropDown defaultEmailTemplate) {
        this.defaultEmailTemplate = defaultEmailTemplate;
    }

    public List<DropDown> getInvoiceStatusesList() {
        return invoiceStatusesList;
    }

    public void setInvoiceStatusesList(List<DropDown> invoiceStatusesList) {
        this.invoiceStatusesList = invoiceStatusesList;
    }
    /**
     * This method is used to get the payment term list.
     *
     * @return list
     */
    public List<DropDown> getInvoicePaymentTermList() {
        return invoicePaymentTermList;
    }

    /**
     * This method is setter method for invoice payment term list.
     *
     * @param invoicePaymentTermList - payment term
     */
    public void setInvoicePaymentTermList(List<DropDown> invoicePaymentTermList) {
        this.invoicePaymentTermList = invoicePaymentTermList;
    }

    public List<DropDown> getCurrencyList() {
        return currencyList;
    }

    public void setCurrencyList(List<DropDown> currencyList) {
        this.currencyList = currencyList;
    }

    public List<DropDown> getPdfTemplatesList() {
        return pdfTempaltesList;
    }

    public void setPdfTemplatesList(List<DropDown> pdfTempaltesList) {
        this.pdfTempaltesList = pdfTempaltesList;
    }

    public String getIsMultiCurrency() {
        return isMultiCurrency;
    }

    public void setIsMultiCurrency(String isMultiCurrency) {
        this.isMultiCurrency = isMultiCurrency;
    }

    public List<DropDown> getSingleRateTaxesList() {
        // Returns the empty default list until setSingleRateTaxesList stores another list, which
        // may be null.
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

    public List<DropDown> getDelayTermList() {
        return delayTermList;
    }

    public void setDelayTermList(List<DropDown> delayTermList) {
        this.delayTermList = delayTermList;
    }


    public void setInvoiceStatusesListEnabled(List<DropDown> invoiceStatusesListEnabled) {
        this.invoiceStatusesListEnabled = invoiceStatusesListEnabled;
    }

    public List<DropDown> getRecurringInvoicesList() {
        return recurringInvoicesList;
    }

    public List<DropDown> setRecurringInvoicesList(List<DropDown> recurringInvoicesList) {
        // Stores the list and hands the same reference back, so a caller can write list =
        // setRecurringInvoicesList(parsed) and use the result at once; passing null stores null
        // and returns null.
        this.recurringInvoicesList = recurringInvoicesList;
        return recurringInvoicesList;
    }

    public List<DropDown> getRecurringInvoicesListEnabled() {
        return recurringInvoicesListEnabled;
    }

    public void setRecurringInvoicesListEnabled(List<DropDown> recurringInvoicesListEnabled) {
        this.recurringInvoicesListEnabled = recurringInvoicesListEnabled;
    }

    public List<DropDown> getRecurringBillingList() {
        return recurringBillingList;
    }

    public List<DropDown> setRecurringBillingList(List<DropDown> recurringBillingList) {
        // Same store-and-return pattern as setRecurringInvoicesList; the recurring billing list
        // and its enabled list are still set by separate calls.
        this.recurringBillingList = recurringBillingList;
        return recurringBillingList;
    }

    public List<DropDown> getRecurringBillingListEnabled() {
        return recurringBillingListEnabled;
    }

    public void setRecurringBillingListEnabled(List<DropDown> recurringBillingListEnabled) {
        this.recurringBillingListEnabled = recurringBillingListEnabled;
    }

    public List<DropDown> getInvoiceQueueList() {
        return invoiceQueueList;
    }

    public List<DropDown> setInvoiceQueueList(List<DropDown> invoiceQueueList) {
        // Stores the queue list and returns it unchanged; invoiceQueueListEnabled is not updated
        // by this call.
        this.invoiceQueueList = invoiceQueueList;
        return invoiceQueueList;
    }

    public List<DropDown> getInvoiceQueueListEnabled() {
        return invoiceQueueListEnabled;
    }

    public void setInvoiceQueueListEnabled(List<DropDown> invoiceQueueListEnabled) {
        this.invoiceQueueListEnabled = invoiceQueueListEnabled;
    }

    public void setNotesToCustomer(String notesToCustomer) {
        this.notesToCustomer = notesToCustomer;
    }

    public String getNotesToCustomer() {
        return notesToCustomer;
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
     * This is getter method for enabled Address List.
     *
     * @return list
     */
    public List<DropDown> getAddressTypeEnabled() {
        return addressTypeEnabled;
    }

    /**
     * This is setter method for enabled Address type list.
     *
     * @param addressTypeEnabled - enabled Address List.
     */
    public void setAddressTypeEnabled(List<DropDown> addressTypeEnabled) {
        this.addressTypeEnabled = addressTypeEnabled;
    }

    public List<DropDown> getAddressTypeList() {
        return addressTypeList;
    }

    public void setAddressTypeList(List<DropDown> addressTypeList) {
        this.addressTypeList = addressTypeList;
    }

    public String getIsExistingBalanceEnable() {
        return isExistingBalanceEnable;
    }

    public void setIsExistingBalanceEnable(String isExistingBalanceEnable) {
        this.isExistingBalanceEnable = isExistingBalanceEnable;
    }

    /**
     * This method is used to get the overpayment boolean value.
     * @return String
     */
    public String getIsOverPaymentsEnabled() {
        return isOverPaymentsEnabled;
    }
    /**
     * This method is used to set the overpayment boolean value.
     */
    public void setIsOverPaymentsEnabled(String isOverPaymentsEnabled) {
        this.isOverPaymentsEnabled = isOverPaymentsEnabled;
    }

    public String getIsPaymentSummaryEnable() {
        return isPaymentSummaryEnable;
    }

    public void setIsPaymentSummaryEnable(String isPaymentSummaryEnable) {
        this.isPaymentSummaryEnable = isPaymentSummaryEnable;
    }

    /**
     * This method is used to get the DelayTerm Status.
     * @return string
     */
    public String getIsDelayTermEnable() {
        return isDelayTermEnable;
    }

    public void setIsDelayTermEnable(String isDelayTermEnable) {
        this.isDelayTermEnable = isDelayTermEnable;
    }

    public Map<String, DropDown> getBillingList() {
        return billingList;
    }

    public void setBillingList(Map<String, DropDown> billingList) {
        this.billingList = billingList;
    }

    public Map<String, DropDown> getShippingList() {
        return shippingList;
    }

    public void setShippingList(Map<String, DropDown> shippingList) {
        this.shippingList = shippingList;
    }

    public Map<String, DropDown> getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(Map<String, DropDown> phoneList) {
        this.phoneList = phoneList;
    }

    public Map<String, DropDown> getEmailList() {
        return emailList;
    }

    public void setEmailList(Map<String, DropDown> emailList) {
        this.emailList = emailList;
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

    public void setIsItemPricingEnabled(String isPricingOptionEnabled) {
        // The parameter name differs, but the value lands in isItemPricingEnabled and comes back
        // from getIsItemPricingEnabled.
        this.isItemPricingEnabled = isPricingOptionEnabled;
    }

    public String getIsRecurringBillingEnabled() {
        return isRecurringBillingEnabled;
    }

    public void setIsRecurringBillingEnabled(String isRecurringBillingEnabled) {
        this.isRecurringBillingEnabled = isRecurringBillingEnabled;
    }

    public String getIsRecurringInvoicesEnabled() {
        return isRecurringInvoicesEnabled;
    }

    public void setIsRecurringInvoicesEnabled(String isRecurringInvoicesEnabled) {
        this.isRecurringInvoicesEnabled = isRecurringInvoicesEnabled;
    }

    public List<DropDown> getRecurringChargeList() {
        return recurringChargeList;
    }

    public void setRecurringChargeList(List<DropDown> recurringChargeList) {
        this.recurringChargeList = recurringChargeList;
    }


    public List<DropDown> getInvoicePaymentMethodList() {
        return invoicePaymentMethodList;
    }

    public void setInvoicePaymentMethodList(
            List<DropDown> invoicePaymentMethodList) {
        this.invoicePaymentMethodList = invoicePaymentMethodList;
    }


    public String getDefaultPdfTemplate() {
        return defaultPdfTemplate;
    }

    public void setDefaultPdfTemplate(String defaultPdfTemplate) {
        this.defaultPdfTemplate = defaultPdfTemplate;
    }

    public String getDefault360Object() {
        // Returns the stored default 360 object ID string, not a DropDown taken from
        // get360Objects.
        return default360ObjectId;
    }

    public void setDefault360Object(String default360ObjectId) {
        this.default360ObjectId = default360ObjectId;
    }


    public List<DropDown> get360Objects() {
        return app360Objects;
    }

    public void set360Objects(List<DropDown> app360Objects) {
        this.app360Objects = app360Objects;
    }

    /**
     * This method is used to get the Invoice Dropdown values.
     * @return DropDown
     */
    public DropDown getCreateInvoiceData() {
        return createInvoiceData;
    }
    /**
     * This method is used to set the Invoice Dropdown values.
     */
    public void setCreateInvoiceData(DropDown createInvoiceData) {
        this.createInvoiceData = createInvoiceData;
    }

    /**
     * This method is used to get the Invoice From Invoice Dropdown values.
     * @return DropDown
     */
    public DropDown getCreateFromInvoiceData() {
        return createFromInvoiceData;
    }
    /**
     * This method is used to set the Invoice from Invoice Dropdown values.
     */
    public void setCreateFromInvoiceData(DropDown createFromInvoiceData) {
        this.createFromInvoiceData = createFromInvoiceData;
    }

    /**
     * This method is used to get the Invoice From WorkOrder Dropdown values.
     * @return DropDown
     */
    public DropDown getCreateFromWorkOrderData() {
        return createFromWorkOrderData;
    }
    /**
     * This method is used to set the Invoice from WorkOrder Dropdown values.
     */
    public void setCreateFromWorkOrderData(DropDown createFromWorkOrderData) {
        this.createFromWorkOrderData = createFromWorkOrderData;
    }

    /**
     * This method is used to get the Invoice From Order Dropdown values.
     * @return DropDown
     */
    public DropDown getCreateFromOrderData() {
        return createFromOrderData;
    }
    /**
     * This method is used to set the Invoice from Order Dropdown values.
     */
    public void setCreateFromOrderData(DropDown createFromOrderData) {
        this.createFromOrderData = createFromOrderData;
    }
    /**
     * This method is used to get the Invoice From Project Dropdown values.
     * @return DropDown
     */
    public DropDown getCreateFromProjectData() {
        return createFromProject;
    }
    /**
     * This method is used to set the Invoice from Project Dropdown values.
     */
    public void setCreateFromProjectData(DropDown createFromProject) {
        this.createFromProject = createFromProject;
    }

    /**
     * This method is used to get the Invoice From Timesheet Dropdown values.
     * @return DropDown
     */
    public DropDown getCreateFromTimesheetData() {
        return createFromTimesheet;
    }
    /**
     * This method is used to set the Invoice from Timesheet Dropdown values.
     */
    public void setCreateFromTimesheetData(DropDown createFromTimesheet) {
        this.createFromTimesheet = createFromTimesheet;
    }

    public String getPriceLevel() {
        return priceLevel;
    }

    public void setDiscountLevel(String discountLevel) {
        this.discountLevel = discountLevel;
    }

    public String getDiscountLevel() {
        return discountLevel;
    }

    public void setPriceLevel(String priceLevel) {
        this.priceLevel = priceLevel;
    }

    public void setHashTagEnable(String hashTagEnable) {
        this.hashTagEnable = hashTagEnable;
    }

    public String getHashTagEnable() {
        return hashTagEnable;
    }

    /**
     * This method is setter method for saving custom views.
     *
     * @param customViews - custom views.
     */
    public void setCustomViews(List<DropDown> customViews) {
        this.customViews = customViews;
    }

    /**
     * This method is setter method for saving App name.
     *
     * @param appName - App name.
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void setPluralAppName(String pluralAppName) {
        this.pluralAppName = pluralAppName;
    }

    public String getPluralAppName() {
        return pluralAppName;
    }

    public void setSingularAppName(String singularAppName) {
        this.singularAppName = singularAppName;
    }

    public String getSingularAppName() {
        return singularAppName;
    }

    /**
     * This method is used to get the privilege map.
     *
     * @return HashMap
     */
    public Map<String, JSONObject> getPrivilegeMap() {
        return privilegeMap;
    }

    public void setPrivilegeMap(Map<String, JSONObject> privilegeMap) {
        this.privilegeMap = privilegeMap;
    }

    public void setAttributeMap(Map<String, JSONObject> attributeMap) {
        this.attributeMap = attributeMap;
    }

    public Map<String, JSONObject> getAttributeMap() {
        return attributeMap;
    }

    /**
     * This method is used to get the ConvertMap data.
     * @return Map
     */
    public Map<String, String> getConvertMap() {
        return convertMap;
    }

    public void setConvertMap(Map<String, String> convertMap) {
        this.convertMap = convertMap;
    }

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

    public void setConversionCode(String conversionCode) {
        this.conversionCode = conversionCode;
    }

    public String getConversionCode() {
        return conversionCode;
    }

    /**
     * This method is the setter method for the Associate map.
     *
     * @param associateMap - associate map.
     */
    public void setAssociateMap(Map<String, JSONObject> associateMap) {
        this.associateMap = associateMap;
    }

    /**
     * This method is used to get the associate map.
     *
     * @return HashMap
     */
    public Map<String, JSONObject> getAssociateMap() {
        return associateMap;
    }

    public void setIsApprovalEnabled(String isApprovalEnabled) {
        this.isApprovalEnabled = isApprovalEnabled;
    }

    String getIsApprovalEnabled() {
        // Package-private; the approval flag comes back as the exact string given to
        // setIsApprovalEnabled.
        return isApprovalEnabled;
    }

    public void setMultipleConversionMap(Map<String, String> isMultipleConversion) {
        this.isMultipleConversion = isMultipleConversion;
    }

    public Map<String, String> getMultipleConversionMap() {
        // Returns the map stored as isMultipleConversion, with string keys and values.
        return isMultipleConversion;
    }

    public void setCheckedTimesheetData(Map<Integer, Boolean> checkedTimesheetData) {
        this.checkedTimesheetData = checkedTimesheetData;
    }

    public Map<Integer, Boolean> getCheckedTimesheetData() {
        // Returns the live map, so marking an entry on the result, for example put(3, true), is
        // seen by the next caller of this getter.
        return checkedTimesheetData;
    }

    /**
     * This method is used to get the mobileView.
     * @return
     */
    Map<String, String> getMobileViews() {
        // Package-private; null until setMobileViews runs.
        return mobileViews;
    }

    /**
     * This method is used to set the mobileView.
     * @param mobileViews
     */
    public void setMobileViews(Map<String, String> mobileViews) {
        this.mobileViews = mobileViews;
    }

    /**
     * This method is used to get the viewSettingMap.
     * @return
     */
    Map<String, String> getViewSettingMap() {
        // Package-private; null until setViewSettingMap runs.
        return viewSettingMap;
    }
    /**
     * This method is used to set the viewSettingMap.
     */
    public void setViewSettingMap(Map<String, String> viewSettingMap) {
        this.viewSettingMap = viewSettingMap;
    }

    /**
     * This method is helper method for saving Sort range data list.
     *
     * @param sortRangeDropDownList - Sort range data list.
     */
    public void setSortRangeList(List<DropDown> sortRangeDropDownList) {
        this.sortRangeDropDownList = sortRangeDropDownList;
    }

    /**
     * This method is used to get the Sort range data list.
     *
     * @return List - Sort range data.
     */
    public List<DropDown> getSortRangeList() {
        return sortRangeDropDownList;
    }

    public void setCpqListLayoutsArray(JSONArray data){
        this.data = data;
    }
    public JSONArray getCpqListLayoutsArray(){
        return data;
    }

    /**
     * This method is used to set the itemAttributeMap.
     * @param itemAttributeMap
     */
    public void setItemAttributeMap(Map<String, JSONObject> itemAttributeMap) {
        this.itemAttributeMap = itemAttributeMap;
    }
    /**
     * This method is used to get the itemAttributeMap.
     * @return HashMap
     */
    public Map<String, JSONObject> getItemAttributeMap() {
        return itemAttributeMap;
    }

    public void setItemAssociateMap(Map<String, JSONObject> itemAssociateMap) {
        this.itemAssociateMap = itemAssociateMap;
    }

    /**
     * This method is used to get the itemAssociateMap.
     * @return HashMap
     */
    public Map<String, JSONObject> getItemAssociateMap() {
        return itemAssociateMap;
    }

    /**
     * This method is used clear the instance of InvoiceConstants.
     */
    public static void clearInstance() {
        // Drops the static reference only; code that already holds the old instance keeps using it
        // with its old values, while the next getInvoiceConstantsInstance call builds a new one
        // with defaults.
        InvoiceConstants.invoiceConstants = null;
    }

    public void setPrivilegeInfo(Bundle privilegeInfo){
        this.privilegeInfo = privilegeInfo;
    }

    public Bundle getPrivilegeInfo(){
        return privilegeInfo;
    }

    public void setConvertToObjectId(List<String> convertToObjectId) {
        this.convertToObjectId = convertToObjectId;
    }

    public List<String> getConvertToObjectIds() {
        // Returns the list given to setConvertToObjectId, or null before that call.
        return convertToObjectId;
    }


    public void setIsPaymentScheduleEnabled(String isPaymentScheduleEnabled) {
        this.isPaymentScheduleEnabled = isPaymentScheduleEnabled;
    }

    public String getIsPaymentScheduleEnabled() {
        // Returns the flag as the stored string, with no conversion to boolean.
        return isPaymentScheduleEnabled;
    }

    /**
     * {@link #hasSquarePaymentGatewayConfiguration} to check is it has payment gateway configuration in square.
     * @return {@link #hasSquarePaymentGatewayConfiguration}
     */
    public boolean isHasSquarePaymentGatewayConfiguration() {
        return hasSquarePaymentGatewayConfiguration;
    }

    /**
     * {@link #hasSquarePaymentGatewayConfiguration} helps to decide enabling or disabling for payment gateway configuration to apply in square app.
     * @param hasSquarePaymentGatewayConfiguration state flag for payment.
     */
    public void setHasSquarePaymentGatewayConfiguration(boolean hasSquarePaymentGatewayConfiguration) {
        this.hasSquarePaymentGatewayConfiguration = hasSquarePaymentGatewayConfiguration;
    }

    /**
     * {@link #squareApplicationId} is to get the Application ID.
     * @return {@link #squareApplicationId}
     */
    public String getSquareApplicationId() {
        return squareApplicationId;
    }

    /**
     * {@link #squareApplicationId} is to set the application ID for square intigration in payment.
     * @param squareApplicationId application ID.
     */
    public void setSquareApplicationId(String squareApplicationId) {
        this.squareApplicationId = squareApplicationId;
    }

    /**
     * {@link #squareAccessToken} is to get the Access token,a secert key for square payment intigration.
     * @return {@link #squareAccessToken}.
     */
    public String getSquareAccessToken() {
        // Returns the stored token string unchanged; it is null until setSquareAccessToken is
        // called.
        return squareAccessToken;
    }

    /**
     * {@link #squareAccessToken} is to set the access token , secert key for making payment intigration with square acount.
     * @param squareAccessToken Secert Token.
     */
    public void setSquareAccessToken(String squareAccessToken) {
        this.squareAccessToken = squareAccessToken;
    }

    @Override
    public String getObjectRefIdKey() {
        // Returns the fixed key name id rather than a stored value.
        return "id";
    }

    @Override
    public int getNoDataIcon() {
        // Returns 0 in place of an icon resource.
        return 0;
    }

    @Override
    public String getNewObjectHint() {
        // Returns null, as do the two search hint methods that follow.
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
    public Fragment getCreateFragment() {
        // Returns null, so no create fragment is supplied, and the tag name method below returns
        // null as well.
        return null;
    }

    @Override
    public String getCreateFragmentTagName() {
        return null;
    }

    @Override
    public JSONArray getPrivilegeSetting() {
        // Returns null without consulting privilegeInfo or privilegeMap.
        return null;
    }
}
