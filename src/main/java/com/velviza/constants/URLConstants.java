/*
 * Maps each server action the app calls to a fixed string, one public static field per action,
 * grouped roughly by record kind: cases, customers, contacts, opportunities, leads, timesheets,
 * expenses, projects, invoices, estimates, work orders, purchasing and orders. Most values are
 * relative: a resource path like dao/v6/cases, then a query whose a parameter holds an action name
 * such as getAll or save, sometimes followed by ac naming a record type and by v=1. Four values
 * are complete https addresses instead. BASE_URL is the single non-final field and starts out
 * null. The class has no methods, so joining these pieces is left to callers.
 */
package com.velviza.constants;

/**
 * Holds nothing but static fields, and the implicit public constructor builds an empty object, so
 * callers read the fields through the class name. Every field except BASE_URL is a compile-time
 * constant, which Java copies into each class that reads it. Changing one of these strings
 * therefore takes effect only in classes recompiled afterwards.
 */
public class URLConstants
{
    /**
     * Shared server prefix, not final and null until some code assigns it. A relative constant
     * below needs a prefix before it forms a request address. Java string concatenation turns a
     * null prefix into the text null, so BASE_URL + CASES_LIST read too early gives
     * nulldao/v6/cases?a=getAll rather than an error. Because the field is non-final it is read at
     * run time, so a new value reaches every reader without recompiling.
     */
    public static String BASE_URL = null;
    /**
     * Starts with an ampersand, so it only fits after a URL that already holds a question mark.
     * CASES_LIST + SETTINGS_VERSION gives dao/v6/cases?a=getAll&v=1, while a bare path such as
     * dao/v6/cases plus this text gives dao/v6/cases&v=1, with no query at all. Many list and
     * search constants below already end with the same &v=1, so appending this to them would send
     * v twice.
     */
    public static final String SETTINGS_VERSION = "&v=1";
    /**
     * Approve, reject and submitForApproval share one approvalflows path and differ only in the a
     * value. None of the three names a record type. EXPENSE_AUTO_APPROVE further down targets the
     * same resource with action autoApprove.
     */
    public static final String APPROVAL                   = "dao/v6/approvalflows?a=approve";
    public static final String REJECT                     = "dao/v6/approvalflows?a=reject";
    public static final String SUBMITFORAPPROVAL          = "dao/v6/approvalflows?a=submitForApproval";
    /**
     * Case actions sit on dao/v6/cases, apart from CASE_TO_WO. None of them carries the ac or v
     * parameters that the customer, contact and opportunity lists include.
     */
    public static final String ACCEPT_REJECT_CASES        = "dao/v6/cases?a=acceptOrRejectCases";
    public static final String CASES_CONFIG               = "dao/v6/cases?a=getConfigData";
    public static final String CASES_BY_ID                = "dao/v6/cases?a=getById";
    public static final String CASES_CREATE               = "dao/v6/cases?a=save";
    public static final String CASES_DUPLICATES           = "dao/v6/cases?a=getAllDuplicateCases";
    public static final String CASES_UPDATE               = "dao/v6/cases?a=update";
    public static final String CASES_DELETE               = "dao/v6/cases?a=delete";
    public static final String CASES_RESTORE              = "dao/v6/cases?a=restore";
    public static final String CASES_DELETE_FOREVER       = "dao/v6/cases?a=deleteForever";
    /**
     * Cases can be listed four ways: plain getAll, getAllBySearchText, getAllByAdvancedSearch and
     * getSavedSearchCases. Each is a separate action string, so changing one search form's action
     * does not carry over to the others.
     */
    public static final String CASES_BY_SEARCH_TEXT       = "dao/v6/cases?a=getAllBySearchText";
    public static final String CASE_CONTACTS_LIST         = "dao/v6/cases?a=getCasesContact";
    public static final String CASE_CUSTOMERS_LIST        = "dao/v6/cases?a=getCasesCustomer";
    public static final String CASES_LIST                 = "dao/v6/cases?a=getAll";
    public static final String CASES_BY_ADVANCE_SEARCH    = "dao/v6/cases?a=getAllByAdvancedSearch";
    public static final String CASES_UPDATE_FOLLOWUP_STATUS = "dao/v6/cases?a=updateFollowUpStatus";
    public static final String CASES_SAVED_SEARCH         = "dao/v6/cases?a=getSavedSearchCases";
    public static final String CASE_PRINT_PDF             = "dao/v6/cases?a=printCases";
    public static final String CREATE_CASE_TYPE           = "dao/v6/cases?a=createCaseType";
    /**
     * Unlike the create-only action names around it, this action text is createOrUpdateCaseSource.
     * A value built by copying a neighbour's pattern, such as createCaseSource, would not match
     * it.
     */
    public static final String CREATE_CASE_SOURCE         = "dao/v6/cases?a=createOrUpdateCaseSource";
    public static final String CREATE_CASE_PRIORITY       = "dao/v6/cases?a=createCasePriority";
    public static final String CREATE_CASE_STATUS         = "dao/v6/cases?a=createCaseStatus";
    /**
     * Uses dao/cases with no version segment and action getWorkOrderDetailsFromCase, so it reaches
     * a different route from every other case constant, all of which are under dao/v6/cases.
     */
    public static final String CASE_TO_WO                 = "dao/cases?a=getWorkOrderDetailsFromCase";
    /**
     * Carries the same setRespondedType action text as ESTIMATE_RESPONSE_TYPE and
     * V5_SET_RESPONSE_TYPE, but each of the three is on its own resource path, so they are not
     * interchangeable.
     */
    public static final String CASE_MARK_RESPOND          = "dao/v6/cases?a=setRespondedType";

    /**
     * Stands apart from the expense block below but uses the same dao/v6/expensereports path.
     */
    public static final String EXPENSE_ACCOUNT_LIST       = "dao/v6/expensereports?a=getAllMyAccounts";

    /**
     * Both project entries here use dao/v5/project in the singular. That is a distinct path from
     * dao/v5/projects, which ADD_SUB_PROJECT and most milestone actions use, and the server
     * receives the text exactly as written.
     */
    public static final String GANTT_CHART_DATA           = "dao/v5/project?a=getProjectGanttChartData";
    public static final String REMOVE_SUB_PROJECT         = "dao/v5/project?a=removeSubProject";

    /**
     * A complete https page address rather than a server path, one of four such values. Putting
     * BASE_URL in front of it would produce a string holding two schemes.
     */
    public static final String SQUARE_FINGERPRINT_REGISTER_BLOG_REFERENCE= "https://answers.vendor.example/questions/2016873/how-to-add-package-name-and-fingerprint-to-integrate-square-with-vendor";
    /**
     * Absolute address of the Square Connect v2 orders resource, ending in a slash so that an
     * order id appended directly becomes the next path segment. Appending ABC, for example, yields
     * an address ending orders/ABC. It must not be prefixed with BASE_URL.
     */
    public static final String SQUARE_RETRIEVE_ORDER      = "https://connect.squareup.com/v2/orders/";
    /**
     * Despite its name, the value is a relative path on the app server's appsservlet with action
     * updatePaymentInApp, not an external payment address, so it needs BASE_URL like the other
     * relative entries.
     */
    public static final String STRIPE_PLAN_UPGRADE        = "dao/appsservlet?a=updatePaymentInApp";
    /**
     * These two use the unversioned dao/customer path. The customer list and record constants that
     * follow use dao/v6/customers or dao/v5/customers instead.
     */
    public static final String GET_ALL_PRICE_LISTS        = "dao/customer?a=getAllPriceLists";
    public static final String GETTING_ACCESS_LINK        = "dao/customer?a=getAccessToAppLinkAction";
    /**
     * Already carries both ac=customers and v=1. The by-id and restore entries carry ac=customers
     * without v, and CUSTOMERS_BY_ADVANCED_SEARCH further down carries neither. The suffixes
     * therefore differ per constant and cannot be inferred from the resource path.
     */
    public static final String CUSTOMERS_ALL_LIST         = "dao/v6/customers?a=getAll&ac=customers&v=1";
    public static final String CUSTOMERS_BY_SEARCH_TEXT   = "dao/v6/customers?a=getAllBySearchText&ac=customers&v=1";
    public static final String CUSTOMERS_GET_BY_ID        = "dao/v6/customers?a=getById&ac=customers";
    /**
     * A customer's order, project and work-order lists use dao/v5/customers, while its
     * opportunities, leads, timesheets and contacts use dao/v6/customers. The version segment is
     * part of each string and has to match the server route.
     */
    public static final String CUSTOMER_ORDERS_LIST       = "dao/v5/customers?a=getCustomerOrders";
    public static final String CUSTOMER_PROJECTS_LIST     = "dao/v5/customers?a=getProjectDetails";
    public static final String CUSTOMER_WORK_ORDERS_LIST  = "dao/v5/customers?a=getWorkOrdersDetails";
    public static final String CUSTOMER_OPPORTUNTITIES_LIST = "dao/v6/customers?a=getCustomerOpportunities";
    public static final String CUSTOMER_LEADS_LIST        = "dao/v6/customers?a=getCustomerLeads";
    public static final String CUSTOMER_TIMESHEETS_LIST   = "dao/v6/customers?a=getAllProjectsOrTimesheetsByCustomer";
    /**
     * Listed with the customer entries, but the path is the estimates resource.
     * CUSTOMER_INVOICE_LIST likewise targets dao/v6/invoice.
     */
    public static final String CUSTOMER_ESTIMATES_LIST    = "dao/v6/estimates?a=getAllEstimatesByCustomer";
    public static final String CUSTOMER_CONTACTS_LIST     = "dao/v6/customers?a=getCustomerContacts";
    public static final String CUSTOMER_INVOICE_LIST      = "dao/v6/invoice?a=getAllInvoicesByCustomerDate";
    /**
     * Lives on commonservlet, with no dao prefix. CONTACT_CASES_LIST holds identical text, and
     * APPGENCOMMON_GET_ALL_CASES_BY_OBJECTID_AND_OBJECTREFID has the same action under
     * appgencommon. They are separate fields, so editing one leaves the others as they are.
     */
    public static final String CUSTOMER_CASES_LIST        = "commonservlet?a=getAllCasesByObjectIdAndObjectRefId";
    public static final String CUSTOMERS_BY_SEARCH_ID     = "dao/v6/customers?a=getAllBySearchId&ac=customers&v=1";
    public static final String CUSTOMER_RESTORE           = "dao/v6/customers?a=restore&ac=customers";
    public static final String CREATE_CUSTOMER_STATUS     = "dao/v6/customers?a=createStatus";

    /**
     * Fetches a document by key through the properties resource, not through the dao/document path
     * used by the document block.
     */
    public static final String GET_DOC_BY_KEY             = "dao/v6/properties?a=getDocumentByKey";
    public static final String DELETE_PROJECT_PEOPLE      = "dao/v6/projects?a=deleteProjectPeople";
    public static final String ADD_PROJECT_PEOPLE         = "dao/v6/projects?a=addProjectPeople";
    public static final String ADD_PROJECT_PRIORITY       = "dao/v6/projects?a=createOrUpdatePriority";
    public static final String ADD_PROJECT_STATUS         = "dao/v6/projects?a=createOrUpdateStatus";
    /**
     * Adding sub-projects and cases goes to dao/v5/projects, whereas REMOVE_SUB_PROJECT is on
     * dao/v5/project. REMOVE_CASE further down returns to dao/v5/projects.
     */
    public static final String ADD_SUB_PROJECT            = "dao/v5/projects?a=addSubProjects";
    public static final String ADD_CASE                   = "dao/v5/projects?a=addCasesToProject";
    /**
     * Although it sits among project entries, the path is the opportunities resource with action
     * deletePropertyAssociation.
     */
    public static final String REMOVE_PROPERTY            = "dao/v6/opportunities?a=deletePropertyAssociation";
    public static final String GET_PROPERTY_LIST          = "dao/v6/properties?a=getPropertiesList";
    /**
     * Requirement links span two resources. Adding a project goes through dao/v6/requirements and
     * the combined requirement and case list goes through dao/v6/projects.
     * REMOVE_PROJECT_REQUIREMENT near the end goes back through requirements.
     */
    public static final String ADD_PROJECT_TO_REQUIREMENT = "dao/v6/requirements?a=addProjectsToRequirement";
    public static final String PROJECT_REQUIREMENT_CASES  = "dao/v6/projects?a=getProjectRequirementsAndCasesLists";
    /**
     * The plain contact list carries no ac or v parameters. CONTACT_BY_SEARCH_TEXT carries both,
     * and CONTACTS_BY_SEARCH_ID carries neither.
     */
    public static final String CONTACT_LIST               = "dao/v6/contacts?a=getAll";
    public static final String CONTACTS_BY_SEARCH_ID      = "dao/v6/contacts?a=getAllBySearchId";
    public static final String CONTACT_RESTORE            = "dao/v6/contacts?a=restore&ac=contacts";
    public static final String CONTACT_BY_SEARCH_TEXT     = "dao/v6/contacts?a=getAllBySearchText&ac=contacts&v=1";
    /**
     * A contact's related-record lists, from customers through estimates, use dao/v5/contacts.
     * Invoices and cases for a contact come from the shared object-id actions on the two entries
     * after them.
     */
    public static final String CONTACT_CUSTOMERS_LIST     = "dao/v5/contacts?a=getContactCustomers";
    public static final String CONTACT_LEADS_LIST         = "dao/v5/contacts?a=getContactLeads";
    public static final String CONTACT_OPPORTUNTITIES_LIST= "dao/v5/contacts?a=getContactOpportunities";
    public static final String CONTACT_ORDERS_LIST        = "dao/v5/contacts?a=displayOrderDetails";
    public static final String CONTACT_WORK_ORDERS_LIST   = "dao/v5/contacts?a=getWorkOrdersDetails";
    public static final String CONTACT_PROJECTS_LIST      = "dao/v5/contacts?a=getProjectDetails";
    public static final String CONTACT_ESTIMATES_LIST     = "dao/v5/contacts?a=getEstimatesDetails";
    /**
     * Same text as PROJECT_INVOICES_LIST: a single invoice action keyed by object id and object
     * reference id sits behind both the contact and the project entries.
     */
    public static final String CONTACT_INVOICE_LIST       = "dao/v6/invoice?a=getAllInvoicesByObjectIdAndObjectRefId";
    public static final String CONTACT_CASES_LIST         = "commonservlet?a=getAllCasesByObjectIdAndObjectRefId";
    public static final String CONTACTS_CONFIG_DATA       = "dao/v6/contacts?a=getConfigData&ac=contacts";
    public static final String CONTACT_CREATE             = "dao/v6/contacts?a=save&ac=contacts";
    public static final String CONTACT_DELETE             = "dao/v6/contacts?a=delete&ac=contacts";
    public static final String CONTACT_EDIT               = "dao/v6/contacts?a=update&ac=contacts";
    public static final String CONTACT_BY_ADVANCED_SEARCH = "dao/v6/contacts?a=getAllByAdvancedSearch";
    /**
     * Uses dao/contact, singular and unversioned. The follow-up status actions for cases,
     * opportunities, leads and customers all sit on v6 paths.
     */
    public static final String CONTACT_UPDATE_FOLLOWUP_STATUS = "dao/contact?a=updateFollowUpStatus&ac=contacts";
    /**
     * The action name addContact appears on two paths: here on dao/customer, and in
     * ADD_CONTACT_TO_CUSTOMER on dao/v6/customers. The two strings reach different routes.
     */
    public static final String ADD_CONTACT  =  "dao/customer?a=addContact";
    public static final String CONTACT_GET_BY_ID             = "dao/v6/contacts?a=getById&ac=contacts";
    public static final String CHECK_CNAME_STATUS            = "commonservlet?a=checkCnameStatus";
    /**
     * Contact lookup values each have their own create action on dao/v6/contacts: category, status
     * and type.
     */
    public static final String CREATE_CONTACT_CATEGORY      = "dao/v6/contacts?a=createContactCategory";
    public static final String CREATE_CONTACT_STATUS        = "dao/v6/contacts?a=createStatus";
    public static final String CREATE_CONTACT_TYPE          = "dao/v6/contacts?a=createContactType";
    public static final String CONTACT_DUPLICATES            = "dao/v6/contacts?a=getAllDuplicateContacts";
    public static final String CONTACT_PROFILE               = "dao/v6/contacts?a=getContactsLogoUrl";
    public static final String CONTACT_PROFILE_WITH_OUT_BASE = "dao/v6/contacts?a=getContactsLogoUrl";
    public static final String CONTACT_DELETE_FOREVER        = "dao/v6/contacts?a=deleteForever&ac=contacts";
    public static final String CONTACT_PRINT_PDF             = "dao/v6/contacts?a=PrintContact";
    public static final String ADD_CONTACT_TO_CUSTOMER      = "dao/v6/customers?a=addContact";

    /**
     * Most opportunity record actions carry ac=opportunities, and the list and search forms add
     * v=1 as well. The type and sales-stage creation entries carry neither.
     */
    public static final String OPPORTUNITIES_CONFIG_DATA = "dao/v6/opportunities?a=getConfigData&ac=opportunities";
    public static final String CREATE_OPPORTUNITY_TYPE   = "dao/v6/opportunities?a=createOpportunityType";
    public static final String CREATE_SALES_STAGE        = "dao/v6/opportunities?a=createSalesStage";
    public static final String OPPORTUNITIES_CREATE      = "dao/v6/opportunities?a=save&ac=opportunities";
    public static final String OPPORTUNITIES_GET_BY_ID   = "dao/v6/opportunities?a=getById&ac=opportunities";
    public static final String OPPORTUNITIES_LIST        = "dao/v6/opportunities?a=getAll&ac=opportunities&v=1";
    public static final String OPPORTUNITIES_BY_ADVANCED_SEARCH = "dao/v6/opportunities?a=getAllByAdvancedSearch&ac=opportunities&v=1";
    public static final String OPPORTUNITIES_BY_SEARCH_TEXT = "dao/v6/opportunities?a=getAllBySearchText&ac=opportunities&v=1";
    public static final String OPPORTUNITIES_BY_SEARCH_ID = "dao/v6/opportunities?a=getAllBySearchId&ac=opportunities&v=1";
    public static final String OPPORTUNITIES_EDIT        = "dao/v6/opportunities?a=update&ac=opportunities";
    public static final String OPPORTUNITIES_DELETE      = "dao/v6/opportunities?a=delete&ac=opportunities";
    /**
     * An opportunity's related-record lists mix three routes. Most use dao/v6/opportunities,
     * orders use dao/opportunity, and invoices use dao/invoiceweb with action getInvoiceList.
     */
    public static final String OPPORTUNTITY_ESTIMATES_LIST = "dao/v6/opportunities?a=displayEstimateDetails";
    public static final String OPPORTUNTITY_CONTACTS_LIST = "dao/v6/opportunities?a=getContactsByOpportunityId";
    public static final String OPPORTUNTITY_CUSTOMERS_LIST = "dao/v6/opportunities?a=getOpportunityCustomer";
    public static final String OPPORTUNTITY_LEADS_LIST    = "dao/v6/opportunities?a=getLeadByOpportunityId";
    public static final String OPPORTUNTITY_PROJECTS_LIST = "dao/v6/opportunities?a=getProjectOpportunities";
    public static final String OPPORTUNTITY_ORDERS_LIST   = "dao/opportunity?a=displayOrderDetails";
    public static final String OPPORTUNTITY_CASES_LIST    = "dao/v6/opportunities?a=displayCasesDetails";
    public static final String OPPORTUNTITY_INVOICES_LIST = "dao/invoiceweb?a=getInvoiceList";
    /**
     * Adds contacts through the unversioned dao/opportunity path, not the v6 resource that reads
     * an opportunity's contacts.
     */
    public static final String ADD_CONTACT_TO_OPPORUNITIES= "dao/opportunity?a=addContactsToOpportunity";
    public static final String OPPORTUNITIES_DELETE_FOREVER = "dao/v6/opportunities?a=deleteForever&ac=opportunities";
    public static final String OPPORTUNITIES_RESTORE = "dao/v6/opportunities?a=restore&ac=opportunities";
    /**
     * Forecast and pipeline chart actions. The month and year lists are separate actions from the
     * chart data, and pipeline data has one action by duration and another by quarter duration.
     */
    public static final String OPPORTUNITIES_GET_FORECAST_MONTH = "dao/v6/opportunities?a=getMonthsForForecast";
    public static final String OPPORTUNITIES_GET_PIPELINE_YEARS = "dao/v6/opportunities?a=getPipeLineYears";
    public static final String OPPORTUNITIES_GET_PIPELINE_CHART_DATA = "dao/v6/opportunities?a=getPipeLineChartDataByDuration";
    public static final String OPPORTUNITIES_GET_QUARTER_PIPELINE_DATA = "dao/v6/opportunities?a=getPipeLineChartDataByQuarterDuration";
    public static final String OPPORTUNITIES_SALES_STAGE_BY_ID = "dao/v6/opportunities?a=getSalesStagesbyOpportunityId";
    public static final String OPPORTUNITIES_UPDATE_FOLLOWUP_STATUS = "dao/v6/opportunities?a=updateFollowUpStatus&ac=opportunities";
    /**
     * Sits in the opportunity block but calls the orders resource. ESTIMATE_ORDER_CONVERT is the
     * matching estimates entry on the same path, with action getRequiredEstimateData.
     */
    public static final String OPPORTUNITIES_ORDER_CONVERT = "dao/v6/orders?a=getRequiredOpportunityData";
    public static final String OPPORTUNITIES_SALES_FUNNEL_DATA = "dao/v6/opportunities?a=getSalesFunnelChartData";
    public static final String OPPORTUNITIES_BY_SALES_REP = "dao/v6/opportunities?a=getEmployeePipeLineChartData";
    public static final String OPPORTUNITIES_BY_STAGE_DATA = "dao/v6/opportunities?a=getPipelineChartData";
    public static final String OPPORTUNITIES_DUPLICATES = "dao/v6/opportunities?a=getAllDuplicateOpportunities";
    public static final String GET_OPPORTUNITY_DATA    = "dao/v6/opportunities?a=getOpportunitiesBySalesCycleId";
    /**
     * Lead sources are created through dao/v5/appsettings, while lead ranks and statuses use
     * dao/v6/leads.
     */
    public static final String CREATE_LEAD_SOURCE      = "dao/v5/appsettings?a=createLeadSource";

    /**
     * Most lead record actions carry ac=leads, and the list and search forms add v=1, mirroring
     * the opportunity block.
     */
    public static final String LEADS_CONFIG_DATA          = "dao/v6/leads?a=getConfigData&ac=leads";
    public static final String LEADS_CREATE               = "dao/v6/leads?a=save&ac=leads";
    public static final String LEADS_LIST                 = "dao/v6/leads?a=getAll&ac=leads&v=1";
    public static final String LEAD_DUPLICATES            = "dao/v6/leads?a=getAllDuplicateLeads";
    public static final String CREATE_LEAD_RANK           = "dao/v6/leads?a=createLeadRank";
    public static final String CREATE_LEAD_STATUS         = "dao/v6/leads?a=createLeadStatus";
    public static final String LEADS_QUALIFICATION_CYCLE  = "dao/v6/leads?a=getLeadStatusesbyLeadId";
    public static final String ADD_CONTACT_TO_LEAD        = "dao/v6/leads?a=addContacts";
    public static final String ADD_OPPORTUNTITY           = "dao/v6/leads?a=addOpportunities";
    public static final String LEAD_OPPORTUNTITIES_LIST   = "dao/v6/leads?a=getOpportunitiesByLeadId";
    /**
     * Searching opportunities for a lead calls the opportunities resource, not the leads path used
     * by ADD_OPPORTUNTITY and LEAD_OPPORTUNTITIES_LIST.
     */
    public static final String LEAD_OPPORTUNITIES_SEARCH  = "dao/v6/opportunities?a=getAllOpportunitiesBySearchText";
    public static final String LEADS_BY_SEARCH_TEXT       = "dao/v6/leads?a=getAllBySearchText&ac=leads&v=1";
    public static final String LEADS_GET_BY_ID            = "dao/v6/leads?a=getById&ac=leads";
    public static final String LEADS_BY_SEARCH_ID         = "dao/v6/leads?a=getAllBySearchId&ac=leads&v=1";
    public static final String LEADS_EDIT               = "dao/v6/leads?a=update&ac=leads";
    public static final String LEADS_DELETE             = "dao/v6/leads?a=delete&ac=leads";
    public static final String LEADS_RESTORE              = "dao/v6/leads?a=restore&ac=leads";
    public static final String LEADS_DELETE_FOREVER       = "dao/v6/leads?a=deleteForever&ac=leads";
    public static final String LEADS_BY_ADVANCED_SEARCH   = "dao/v6/leads?a=getAllByAdvancedSearch&ac=leads&v=1";
    public static final String LEAD_CONTACT_LIST          = "dao/v6/leads?a=getContactsByLeadId";
    public static final String LEADS_UPDATE_FOLLOWUP_STATUS = "dao/v6/leads?a=updateFollowUpStatus&ac=leads";

    /**
     * An employee's holidays come from the timesheets resource, while CUSTOMER_HOLIDAYS uses a
     * separate holidays resource.
     */
    public static final String EMPLOYEE_HOLIDAYS          = "dao/v6/timesheets?a=getHolidaysList";
    /**
     * Timesheet actions sit on dao/v6/timesheets. Config, save, update, by-id and the submit and
     * approval actions carry no ac or v, while the list and search forms carry ac=timesheets and
     * v=1.
     */
    public static final String TIME_SHEETS_CONFIG         = "dao/v6/timesheets?a=getConfigData";
    public static final String TIME_SHEETS_DELETE         = "dao/v6/timesheets?a=deleteTimesheet";
    public static final String TIME_SHEETS_GET_SUBMIT_DATA= "dao/v6/timesheets?a=getTimeseheetSubmitData";
    /**
     * Submitting, approving, rejecting and changing the approver are each their own action string.
     * TIME_SHEETS_AUTO_APPROVE is one more on the same path.
     */
    public static final String TIME_SHEETS_SUBMIT         = "dao/v6/timesheets?a=submitTimesheet";
    public static final String TIME_SHEETS_UPDATE_APPROVER = "dao/v6/timesheets?a=updateApproverName";
    public static final String TIME_SHEETS_APPROVE        = "dao/v6/timesheets?a=approveTimesheet";
    public static final String TIME_SHEETS_REJECT         = "dao/v6/timesheets?a=rejectTimesheet";
    public static final String TIME_SHEETS_UPDATE         = "dao/v6/timesheets?a=update";
    public static final String TIME_SHEETS_CREATE         = "dao/v6/timesheets?a=save";
    public static final String TIME_SHEETS_BY_ADVANCED_SEARCH = "dao/v6/timesheets?a=getAllByAdvancedSearch&ac=timesheets&v=1";
    public static final String TIME_SHEETS_BY_SEARCH_ID = "dao/v6/timesheets?a=getAllBySearchId&ac=timesheets&v=1";
    public static final String TIME_SHEETS_BY_ID          = "dao/v6/timesheets?a=getById";
    public static final String TIME_SHEETS_LIST           = "dao/v6/timesheets?a=getAll&ac=timesheets&v=1";
    /**
     * Task search exists in two forms: this one on the timesheets resource, keyed by project and
     * search text, and GET_ALL_PROJECT_TASK on dao/v5/projects. TIME_SHEET_PROJECT_TASK adds a
     * start and end date variant.
     */
    public static final String GET_ALL_TASKS_BY_PROJECT   = "dao/v6/timesheets?a=getAllTasksByProjectIdSearchText";
    public static final String TIME_SHEETS_AUTO_APPROVE   = "dao/v6/timesheets?a=autoApprove";
    public static final String GET_ALL_PROJECT_TASK       = "dao/v5/projects?a=getAllProjectTasksBySearchText";
    public static final String TIME_SHEETS_SEARCH_BY_TEXT = "dao/v6/timesheets?a=getAllBySearchText&ac=timesheets&v=1";
    public static final String TIME_SHEET_PROJECT_TASK     = "dao/v6/timesheets?a=getAllProjectTasksByStartDateEndDate";

    /**
     * Expense list and search forms carry ac=expense_reports with an underscore. Sales returns use
     * the camel-case ac=salesReturns instead.
     */
    public static final String EXPENSE_CONFIG                = "dao/v6/expensereports?a=getConfigData";
    public static final String EXPENSE_CREATE_EXPENSE_REPORT = "dao/v6/expensereports?a=save";
    public static final String EXPENSE_REPORT_BY_ID          = "dao/v6/expensereports?a=getById";
    /**
     * The unreported list uses action getAllExpense, a different action from the getAll report
     * list on the next entry, even though both end with the same suffix.
     */
    public static final String EXPENSE_LIST_UNREPORTED       = "dao/v6/expensereports?a=getAllExpense&ac=expense_reports&v=1";
    public static final String EXPENSE_LIST                  = "dao/v6/expensereports?a=getAll&ac=expense_reports&v=1";
    public static final String EXPENSE_BY_ADVANCED_SEARCH    = "dao/v6/expensereports?a=getAllByAdvancedSearch&ac=expense_reports&v=1";
    public static final String EXPENSE_BY_SEARCH_ID          = "dao/v6/expensereports?a=getAllBySearchId&ac=expense_reports&v=1";
    public static final String EXPENSE_BY_SEARCH_TEXT        = "dao/v6/expensereports?a=getAllBySearchText&ac=expense_reports&v=1";
    /**
     * Expense auto-approval goes to the approvalflows resource, whereas timesheets auto-approve
     * through their own path.
     */
    public static final String EXPENSE_AUTO_APPROVE          = "dao/v6/approvalflows?a=autoApprove";
    public static final String EXPENSE_REPORT_DELETE         = "dao/v6/expensereports?a=delete";
    public static final String EXPENSE_REPORT_UPDATE         = "dao/v6/expensereports?a=update";
    public static final String EXPENSE_RESTORE               = "dao/v6/expensereports?a=restore";
    public static final String EXPENSE_DELETE_FOREVER        = "dao/v6/expensereports?a=deleteForever";
    /**
     * Individual expenses have their own create, update and delete actions, separate from the
     * report-level save, update and delete above. Picking from the wrong set sends a report action
     * for an expense, or the reverse.
     */
    public static final String EXPENSE_CREATE_EXPENSE        = "dao/v6/expensereports?a=createExpense";
    public static final String EXPENSE_UPDATE                = "dao/v6/expensereports?a=updateExpense";
    public static final String EXPENSE_DELETE_              = "dao/v6/expensereports?a=deleteExpense";
    public static final String EXPENSE_SYNC_TRANSACTIONS     = "dao/v6/expensereports?a=fetchAccountTransactions";

    /**
     * Document actions use the unversioned dao/document path, while the upload key and upload
     * details come from dao/appsservlet. UPLOAD_DETAIL further down fetches upload details by
     * bucket name from dao/document.
     */
    public static final String CREATE_DOCUMENT            = "dao/document?a=createDocument";
    public static final String GET_UPLOAD_KEY           = "dao/appsservlet?a=getUploadKey";
    public static final String UPLOAD_S3                  = "dao/document?a=uploadToS3";
    public static final String GET_UPLOAD_DETAILS         = "dao/appsservlet?a=getUploadDetails";
    public static final String DELETE_DOC                 = "dao/document?a=deleteDocumentById";
    public static final String ADD_FOLDER                 = "dao/document?a=addFolder";
    public static final String DELETE_FOLDER           = "dao/document?a=deleteFolder";
    public static final String RENAME_DOCUMENT            = "dao/document?a=renameDocument";
    public static final String CREATE_MULTIPLE_DOCUMENTS  = "dao/document?a=createMultipleDocuments";
    public static final String DOC_TOTAL_USAGE            = "dao/document?a=getTotalUsage";

    public static final String EMAIL_CONFIG               = "dao/emails?a=getConfigData";

    /**
     * Custom and extended app entries span four paths: dao/v6/customapp, dao/appsservlet,
     * dao/v5/appsettings and dao/v6/search.
     */
    public static final String CUSTOM_LIST                = "dao/v6/customapp?a=getAll";
    public static final String EXTENDED_APP_LIST          = "dao/appsservlet?a=getAllObjectsByObjectId";
    public static final String EXTENDED_APP_ACCESS = "dao/v5/appsettings?a=hasAccessToExtentedApp";
    public static final String OBJECT_BY_APPID            = "dao/v6/search?a=getAppById";

    /**
     * Territories are read here from dao/customer. GET_ALL_TERRITORIES later reads them from
     * dao/v6/territories.
     */
    public static final String TERRITORY_LIST             = "dao/customer?a=getTerritories";
    /**
     * INVOICE_LIST is a plain getAll, while INVOICE_BY_SEARCH_ID carries ac=invoices and v=1.
     */
    public static final String INVOICE_LIST               = "dao/v6/invoice?a=getAll";
    public static final String INVOICE_BY_SEARCH_ID = "dao/v6/invoice?a=getAllBySearchId&ac=invoices&v=1";

    /**
     * Project config, update, save and the related-record lists carry no ac or v, whereas the list
     * and search forms carry ac=projects and v=1.
     */
    public static final String PROJECTS_CONFIG            = "dao/v6/projects?a=getConfigData";
    public static final String PROJECT_UPDATE             = "dao/v6/projects?a=update";
    public static final String PROJECT_CREATE             = "dao/v6/projects?a=save";
    public static final String PROJECT_TIMESHEETS_LIST    = "dao/v6/projects?a=getProjectTimesheets";
    public static final String PROJECT_EXPENSEREPORTS_LIST= "dao/v6/projects?a=getProjectExpenseReports";
    /**
     * Employee creation is routed through the projects resource.
     */
    public static final String CREATE_EMPLOYEE            = "dao/v6/projects?a=createEmployee";
    public static final String PROJECT_CONTACTS_LIST      = "dao/v6/projects?a=getProjectContacts";
    public static final String PROJECT_OPPORTUNITIES_LIST = "dao/v6/projects?a=getProjectOpportunities";
    public static final String PROJECT_REQUIREMENTS_LIST  = "dao/v6/projects?a=getProjectRequirements";
    public static final String PROJECT_CASES_LIST         = "dao/v6/projects?a=getProjectCases";
    public static final String PROJECT_ESTIMATES_LIST     = "dao/v6/projects?a=getProjectEstimates";
    public static final String PROJECT_INVOICES_LIST      = "dao/v6/invoice?a=getAllInvoicesByObjectIdAndObjectRefId";
    public static final String PROJECT_CUSTOMERS_LIST     = "dao/v6/projects?a=getProjectCustomers";
    public static final String PROJECTS_LIST              = "dao/v6/projects?a=getAll&ac=projects&v=1";
    public static final String PROJECTS_SEARCH_BY_TEXT    = "dao/v6/projects?a=getAllBySearchText&ac=projects&v=1";
    public static final String PROJECTS_BY_ADVANCED_SEARCH = "dao/v6/projects?a=getAllByAdvancedSearch&ac=projects&v=1";
    public static final String PROJECTS_BY_ID             = "dao/v6/projects?a=getById";
    public static final String PROJECTS_RESTORE            = "dao/v6/projects?a=restore";
    public static final String PROJECTS_DELETE             = "dao/v6/projects?a=delete";
    public static final String PROJECTS_DELETE_FOREVER     = "dao/v6/projects?a=deleteForever";
    /**
     * Milestone actions sit mostly on dao/v5/projects. MILE_STONE_SEARCH is on dao/v6/projects,
     * and DELETE_MILE_STONE is on dao/v5/project in the singular.
     */
    public static final String CREATE_MILESTONE           = "dao/v5/projects?a=createMilestone";
    public static final String MILE_STONE_SEARCH          = "dao/v6/projects?a=getAllMilestonesBySearchText";
    public static final String DELETE_MILESTONE_TASK      = "dao/v5/projects?a=deleteMilestoneTask";
    public static final String CHANGE_MILESTONE_STATUS    = "dao/v5/projects?a=changeMilestoneStatus";
    public static final String REMOVE_CASE                = "dao/v5/projects?a=removeCase";
    public static final String UPDATE_MILE_STONE          = "dao/v5/projects?a=updateMilestone";
    public static final String DELETE_MILE_STONE          = "dao/v5/project?a=deleteMilestone";
    public static final String SAVE_MILE_STONE_TASK       = "dao/v5/projects?a=saveMilestoneTask";
    public static final String GET_MILE_STONE_BY_ID       = "dao/v5/projects?a=getMilestoneById";
    public static final String ADD_CUSTOMER_TEAM          = "dao/v5/projects?a=addCustomerTeamtoProject";
    /**
     * Grouped with the project entries but aimed at the expense reports resource, with action
     * deleteExpenseAccount.
     */
    public static final String REMOVE_EXPENSE_ACCOUNT     = "dao/v6/expensereports?a=deleteExpenseAccount";

    /**
     * The sales return list and text search carry camel-case ac=salesReturns with v=1. The config,
     * by-id, save and update forms carry neither.
     */
    public static final String SALES_RETURNS_CONFIG       = "dao/v6/salesreturns?a=getConfigData";
    public static final String SALES_RETURNS_LIST         = "dao/v6/salesreturns?a=getAll&ac=salesReturns&v=1";
    public static final String SALES_RETURNS_GET_BY_ID    = "dao/v6/salesreturns?a=getById";
    public static final String SALES_RETURNS_BY_SERCH_TEXT = "dao/v6/salesreturns?a=getAllBySearchText&ac=salesReturns&v=1";
    public static final String SALES_RETURN_CREATE        = "dao/v6/salesreturns?a=save";
    public static final String SALES_RETURN_UPDATE        = "dao/v6/salesreturns?a=update";

    /**
     * Looks up an order by number or id through the unversioned dao/order path, unlike the v6
     * order entries further down.
     */
    public static final String GET_ORDER_BY_ID           = "dao/order?a=getOrderByOrderNumberOrOrderId";
    /**
     * Custom app actions use dao/v6/customapp with no ac or v. CUSTOM_VIEW is the exception and
     * goes through dao/v5/appsettings.
     */
    public static final String CUSTOM_CONFIG     = "dao/v6/customapp?a=getConfigData";
    public static final String CUSTOM__DELETE_FOREVER    = "dao/v6/customapp?a=deleteForever";
    public static final String CUSTOM_RESTORE    = "dao/v6/customapp?a=restore";
    public static final String CUSTOM_VIEW = "dao/v5/appsettings?a=getAllByCustomView";
    public static final String CUSTOM_UPDATE     = "dao/v6/customapp?a=update";
    public static final String CUSTOM_BY_SEARCH_ID        = "dao/v6/customapp?a=getAllBySearchId";
    public static final String CUSTOM_CREATE      = "dao/v6/customapp?a=save";
    public static final String CUSTOM_DELETE      = "dao/v6/customapp?a=delete";
    public static final String CUSTOM_SEARCH_BY_TEXT      = "dao/v6/customapp?a=getAllBySearchText";
    public static final String CUSTOM_BY_ADVANCE_SEARCH   = "dao/v6/customapp?a=getAllByAdvancedSearch";
    public static final String CUSTOM_BY_ID       = "dao/v6/customapp?a=getById";
    /**
     * Property actions sit on dao/v6/properties with no ac or v parameters. Type, sub-type and
     * image changes each have a separate action.
     */
    public static final String PROPERTIES_UPDATE = "dao/v6/properties?a=update";
    public static final String PROPERTIES_SEARCH_ID        = "dao/v6/properties?a=getAllBySearchId";
    public static final String PROPERTIES_CREATE        = "dao/v6/properties?a=save";
    public static final String PROPERTIES_SEARCH_BY_TEXT = "dao/v6/properties?a=getAllBySearchText";
    public static final String PROPERTIES_ADVANCED_SEARCH  = "dao/v6/properties?a=getAllByAdvancedSearch";
    public static final String GET_PROPERTY_BY_ID = "dao/v6/properties?a=getById";
    public static final String PROPERTIES_LIST           = "dao/v6/properties?a=getAll";
    public static final String PROPERTIES_CONFIG  = "dao/v6/properties?a=getConfigData";
    public static final String PROPERTY_DELETE  = "dao/v6/properties?a=delete";
    public static final String PROPERTY_RESTORE = "dao/v6/properties?a=restore";
    public static final String PROPERTY_DELETE_FOREVER = "dao/v6/properties?a=deleteForever";
    public static final String SAVE_TYPE  = "dao/v6/properties?a=saveType";
    public static final String SAVE_SUB_TYPE  = "dao/v6/properties?a=saveSubType";
    public static final String ADD_OR_DELETE_IMAGE = "dao/v6/properties?a=addOrDeletePropertyImage";

    /**
     * Events, tasks and call logs each have a create and an update action on dao/activities, with
     * no version segment.
     */
    public static final String EVENT_CREATE = "dao/activities?a=createEvent";
    public static final String EVENT_UPDATE = "dao/activities?a=updateEvent";
    public static final String TASK_CREATE = "dao/activities?a=createTask";
    public static final String TASK_UPDATE = "dao/activities?a=updateTask";
    public static final String CALL_LOG_CREATE = "dao/activities?a=createCallLog";
    public static final String CALL_LOG_UPDATE = "dao/activities?a=updateCallLog";

    /**
     * Note config and delete use dao/note. The renewal status entry reads action
     * getNotificationAlerts from dao/activities.
     */
    public static final String NOTE_CONFIG = "dao/note?a=getConfigData";
    public static final String DELETE_NOTE        = "dao/note?a=deleteNotesById";
    public static final String GET_RENEWAL_STATUS         = "dao/activities?a=getNotificationAlerts";
    public static final String UPDATE_NOTE_NOTIFY         = "dao/note?a=updateNotificationDetails";
    /**
     * Two appsservlet actions: saving user image details, and listing firms for a user by email
     * id.
     */
    public static final String SAVE_IMAGE                 = "dao/appsservlet?a=saveUserImageDetails";
    public static final String GET_USERS_FIRM_BY_EMAIL_ID = "dao/appsservlet?a=getAllCfUserFirmsByEmailId";
    /**
     * Dashboard chart data all comes from actions on dao/v6/opportunities: wins and losses,
     * performance, and lead, loss and win analysis.
     */
    public static final String GET_HISTORICAL_WIN_LOSS_CHART_DATA = "dao/v6/opportunities?a=getHistoricalWinsLossesChartData";
    public static final String GET_PERFORMANCE_CHART_DATA = "dao/v6/opportunities?a=getPerformanceChartData";
    public static final String GET_TEAM_PERFORMANCE       = "dao/v6/opportunities?a=getEmployeePerformanceChartData";
    public static final String GET_LEAD_ANALYSIS_DATA     = "dao/v6/opportunities?a=getLeadAnalysisDashboardData";
    public static final String GET_LOSS_ANALYSIS_DATA     = "dao/v6/opportunities?a=getLossAnalysisDashboardData";
    public static final String GET_WIN_ANALYSIS_DATA      = "dao/v6/opportunities?a=getWinAnalysisDashboardData";
    public static final String GET_EMPLOYEE_PERFORMANCE   = "dao/v6/opportunities?a=getEmployeePerformance";
    public static final String GET_EMPLOYEE_ATTAINMENT    = "dao/v6/opportunities?a=getEmployeeAttainmentChartData";
    public static final String GET_EMPLOYEE_BY_ID         = "dao/v6/employees?a=getById";
    public static final String DELETE_ACCOUNT             = "/dao/appsservlet?a=deleteAccount";
    /**
     * Runs action search on dao/v6/search, the same resource that OBJECT_BY_APPID and
     * GET_OBJECTS_BYID use.
     */
    public static final String REFERENCE_LIST            = "dao/v6/search?a=search";
    /**
     * Document listings: the table content, and the documents for one object id and reference id.
     */
    public static final String DOC_LIST                   = "dao/document?a=getDocumentsTableContent";
    public static final String GET_DOC_BY_OBJECTID_OBJECTREFID = "dao/document?a=getDocumentsByObjectIdObjectRefId";

    /**
     * Receiving spans two resources. Configuration and creation go through dao/v5/inventory, and
     * listing, lookup and search go through dao/v6/iteminventory.
     */
    public static final String RECEIVING_CONFIG                            = "dao/v5/inventory?a=getConfiguration";
    public static final String RECEIVING_LIST            = "dao/v6/iteminventory?a=getAll";
    public static final String RECEIVING_BY_ID           = "dao/v6/iteminventory?a=getById";
    public static final String RECEIVING_CREATE           = "dao/v5/inventory?a=createReceivingTransaction";
    public static final String RECEIVING_SEARCH_BY_TEXT       = "dao/v6/iteminventory?a=getAllBySearchText";

    /**
     * Inventory config, list, lookup and search all read through dao/v6/inventory, with no ac or
     * v.
     */
    public static final String INVENTORY_CONFIG          = "dao/v6/inventory?a=getConfigData";
    public static final String INVENTORY_LIST            = "dao/v6/inventory?a=getAll";
    public static final String INVENTORY_MANAGEMENT_BY_ID = "dao/v6/inventory?a=getById";
    public static final String INVENTORY_SEARCH_BY_TEXT  = "dao/v6/inventory?a=getAllBySearchText";

    /**
     * Move transactions have config, list, by-id, save, text, id and advanced search actions, all
     * on dao/v6/movetransactions and all without ac or v.
     */
    public static final String MOVE_TRANSACTION_CONFIG          = "dao/v6/movetransactions?a=getConfigData";
    public static final String MOVE_TRANSACTION_LIST            = "dao/v6/movetransactions?a=getAll";
    public static final String MOVE_TRANSACTION_BY_ID           = "dao/v6/movetransactions?a=getById";
    public static final String MOVE_TRANSACTION_CREATE          = "dao/v6/movetransactions?a=save";
    public static final String MOVE_TRANSACTION_SEARCH_BY_TEXT  = "dao/v6/movetransactions?a=getAllBySearchText";
    public static final String MOVE_TRANSACTION_BY_SEARCH_ID    = "dao/v6/movetransactions?a=getAllBySearchId";
    public static final String MOVE_TRANSACTION_ADVANCED_SEARCH = "dao/v6/movetransactions?a=getAllByAdvancedSearch";

    /**
     * Both appgencommon entries omit the dao prefix. APPGENCOMMON_GET_360_RECORDS holds the same
     * text as GET_360_LIST near the end.
     */
    public static final String APPGENCOMMON_GET_ALL_CASES_BY_OBJECTID_AND_OBJECTREFID = "appgencommon?a=getAllCasesByObjectIdAndObjectRefId";
    public static final String APPGENCOMMON_GET_360_RECORDS = "appgencommon?a=get360Records";
    /**
     * The terms and privacy pages are complete https addresses. Appended to BASE_URL they would
     * form a string with two schemes.
     */
    public static final String TERMS_CONDITION             = "https://www.vendor.example/terms-and-conditions/";
    public static final String PRIVACY_POLICY             = "https://www.vendor.example/privacy-policy/";

    /**
     * Covers item config, firm config, the territory list and tax creation on
     * dao/v6/appfinsettings, where single and multi tax creation are separate actions.
     */
    public static final String ITEMS_CONFIG = "dao/v6/items?a=getConfigData";
    public static final String SINGLE_TAX_CREATE = "dao/v6/appfinsettings?a=createSingleTax";
    public static final String MULTI_TAX_CREATE = "dao/v6/appfinsettings?a=createMultiTax";
    public static final String GET_FIRMS_GET_CONFIG_DATA = "dao/v6/firms?a=getConfigData";
    public static final String GET_ALL_TERRITORIES = "dao/v6/territories?a=getAllTerritories";

    /**
     * Invoice actions sit mostly on dao/v6/invoice with no ac or v. The search-id and search-text
     * forms are the exception and carry ac=invoices and v=1.
     */
    public static final String INVOICE_CONFIG = "dao/v6/invoice?a=getConfigData";
    public static final String INVOICE_CREATE = "dao/v6/invoice?a=save";
    public static final String INVOICE_UPDATE = "dao/v6/invoice?a=update";
    public static final String INVOICE_BY_ID = "dao/v6/invoice?a=getById";
    public static final String INVOICE_ESTIMATES_LIST = "dao/v6/invoice?a=getEstimateDetails";
    public static final String INVOICE_CONTACTS_LIST = "dao/v6/invoice?a=getContactDetails";
    public static final String INVOICE_PROJECTS_LIST = "dao/v6/invoice?a=getProjectDetails";
    public static final String INVOICE_ORDERS_LIST = "dao/v6/invoice?a=getOrderDetails";
    public static final String INVOICE_WORKORDERS_LIST = "dao/v6/invoice?a=getWorkOrdersDetails";
    /**
     * The invoice entries look up customers and contacts by id on those resources directly. Unlike
     * CUSTOMERS_GET_BY_ID and CONTACT_GET_BY_ID, they do so without an ac parameter.
     */
    public static final String INVOICE_CUSTOMERS_BY_ID = "dao/v6/customers?a=getById";
    public static final String INVIOCE_TOTAL_BY_CUSTOMER = "dao/v6/invoice?a=getInvoiceTotalsByCustomerId";
    public static final String INVOICE_OPPORTUNITIES_LIST = "dao/v6/invoice?a=getOpportunityDetailsForInvoice";
    public static final String INVOICE_CONTACTS_BY_ID = "dao/v6/contacts?a=getById";
    public static final String CUSTOMER_BY_CUSTOMER_ID = "dao/v6/customers?a=getCustomerByCustomerId";
    public static final String INVOICE_CASES_LIST = "dao/v6/invoice?a=getCaseDetails";
    public static final String INVOICE_BY_SEARCH_TEXT = "dao/v6/invoice?a=getAllBySearchText&ac=invoices&v=1";
    /**
     * INVIOCE_TOTAL_CREDITS sends getTotalCreditAmountForCustomer and INVOICE_TOTAL_CREDITS sends
     * getTotalCreditsForCustomer. The two field names differ by one spelling but send different
     * actions, so choose by value, not by the look of the name.
     */
    public static final String INVIOCE_TOTAL_CREDITS = "dao/v6/invoice?a=getTotalCreditAmountForCustomer";
    /**
     * Same action name as INVIOCE_WEB_CUSTOMER_CATEGORY_PRICE_LIST, ESTIMATE_CUSTOMER_PRICE_LIST
     * and GET_CUSTOMER_PRICE_LIST, but each of them is on a different resource path.
     */
    public static final String INVIOCE_CUSTOMER_CATEGORY_PRICE_LIST = "dao/v6/invoice?a=getCustomerCategoryPriceListByCustomerId";
    /**
     * Credit card validation is the only entry on the dao/invoicepayment path.
     */
    public static final String CREDIT_CARD_VALIDATION = "dao/invoicepayment?a=checkCreditcardValidation";
    /**
     * Invoice payments have four actions on the same path: listing by invoice id, recording,
     * updating and deleting.
     */
    public static final String INVOICE_RECORD_PAYMENT    = "dao/v6/invoice?a=getPaymentListByInvoiceId";
    public static final String INVOICE_RECORD_PAYMENT_SAVE    = "dao/v6/invoice?a=recordPayment";
    public static final String INVOICE_UPDATE_PAYMENT = "dao/v6/invoice?a=updatePayment";
    public static final String INVOICE_DELETE_PAYMENT     = "dao/v6/invoice?a=deletePayment";
    public static final String INVOICE_ARCHIEVE = "dao/v6/invoice?a=archiveInvoices";
    public static final String INVOICE_VOID = "dao/v6/invoice?a=voidInvoice";
    public static final String INVOICE_GETSENDINVOICE_DETAILS = "dao/v6/invoice?a=getSendInvoiceDetails";
    public static final String INVOICE_UN_PAID    = "dao/v6/invoice?a=getAllUnpaidDbInvoiceListByCustomer";
    /**
     * Reminder listing and updating go through commonservlet. ESTIMATE_REMINDER_BY_OBJECTID holds
     * the same text as the listing entry.
     */
    public static final String INVOICE_REMINDER_BY_OBJECTID    = "commonservlet?a=getReminderListByObjectId";
    public static final String INVOICE_UPDATE_REMINDERS    = "commonservlet?a=updateReminder";
    public static final String INVOICE_DUE_AMOUNT     = "dao/v6/invoice?a=getDueAmountsByCustomer";
    public static final String INVOICE_SEND_MAIL    = "dao/v6/invoice?a=sendInvoiceEmail";
    public static final String INVOICE_TOTAL_CREDITS = "dao/v6/invoice?a=getTotalCreditsForCustomer";
    public static final String INVOICE_CHECK_INVOICENUMBER_EXISTS = "dao/v6/invoice?a=checkInvoiceNumberExists";
    public static final String INVOICE_PRINTPDF = "dao/v6/invoice?a=invoicesPrintPdf";
    public static final String INVOICE_FROM_ORDER_LIST = "dao/v6/invoice?a=getAllOrdersBySearchText";
    public static final String GET_INVOICES_BY_SEARCH = "dao/v6/invoice?a=getAllInvoicesByStatus";
    public static final String TIMESHEETS_BY_CUSTOMER = "dao/v6/invoice?a=getTimesheetsByCustomer";
    public static final String GET_ORDERS_BY_SEARCH = "dao/v6/salesreturns?a=getOrdersStatusBySearchText";
    /**
     * Promo codes, project details for invoicing and project creation from an invoice use the
     * unversioned dao/invoiceweb path. Orders apply promo codes through ORDER_APPLY_PROMO_CODE on
     * dao/v6/orders instead.
     */
    public static final String INVOICE_APPLY_PROMOCODE = "dao/invoiceweb?a=applyPromoCode";
    public static final String GET_INVOICE_DETAILS_FROM_PROJECT = "dao/invoiceweb?a=getInvoiceDetailsFromProjectWithTaskIds";
    public static final String CREATE_PROJECT_FROM_INVOICE = "dao/invoiceweb?a=createProject";

    /**
     * Payment gateway data is read from the finance settings resource, not from the invoice path.
     */
    public static final String INVOICE_GET_PAYMENT_GATEWAY_DATA = "dao/v6/appfinsettings?a=getPaymentGatewayData";


    public static final String INVIOCE_WEB_CUSTOMER_CATEGORY_PRICE_LIST = "dao/invoiceweb?a=getCustomerCategoryPriceListByCustomerId";
    /**
     * Work-log reading, pausing and restarting use dao/activitiesservlet, while creating,
     * updating, deleting and STOP_WORK_LOG use dao/activities. Pause and stop are therefore on
     * different paths.
     */
    public static final String TASK_WORK_LOGS = "dao/activitiesservlet?a=getActivityWorkLogs";
    public static final String PAUSE_WORK_LOG = "dao/activitiesservlet?a=pauseTimer";
    public static final String RESTART_WORK_LOG ="dao/activitiesservlet?a=restartWorkLog";
    public static final String CREATE_WORK_LOG ="dao/activities?a=createWorkLog";
    public static final String UPDATE_WORK_LOG ="dao/activities?a=updateWorkLog";
    public static final String DELETE_WORK_LOG ="dao/activities?a=deleteWorkLog";
    public static final String ACTIVITY_NOTIFICATION = "dao/activities?a=getActivityReport";
    public static final String UPDATE_ORDER_STATUS = "dao/v6/orders?a=updateOrderStatus";

    /**
     * Tag changes go through dao/v5/appsettings, and file sharing goes through dao/document.
     */
    public static final String ADD_UPDATE_TAG = "dao/v5/appsettings?a=addOrUpdateTag";
    public static final String SHARE_FILE = "dao/document?a=shareDocumentWithUser";
    /**
     * Estimate actions are on dao/v6/estimates. Only the advanced, search-id and search-text forms
     * carry ac=estimates and v=1, and deletion uses action deleteEstimate rather than delete.
     */
    public static final String ESTIMATE_CONFIG = "dao/v6/estimates?a=getConfigData";
    public static final String ESTIMATE_CREATE = "dao/v6/estimates?a=save";
    public static final String ESTIMATE_LIST = "dao/v6/estimates?a=getAll";
    public static final String ESTIMATE_DELETE = "dao/v6/estimates?a=deleteEstimate";
    public static final String ESTIMATE_BY_ID = "dao/v6/estimates?a=getById";
    public static final String ESTIMATE_BY_ADVANCED_SEARCH = "dao/v6/estimates?a=getAllByAdvancedSearch&ac=estimates&v=1";
    public static final String ESTIMATE_BY_SEARCH_ID = "dao/v6/estimates?a=getAllBySearchId&ac=estimates&v=1";
    public static final String ESTIMATE_BY_SEARCH_TEXT = "dao/v6/estimates?a=getAllBySearchText&ac=estimates&v=1";
    /**
     * Looks up a contact by id for estimates on the contacts resource directly, with the same text
     * as INVOICE_CONTACTS_BY_ID.
     */
    public static final String ESTIMATE_CONTACTS_BY_ID = "dao/v6/contacts?a=getById";
    public static final String ESTIMATE_UPDATE = "dao/v6/estimates?a=update";
    public static final String ESTIMATE_ORDER_CONVERT = "dao/v6/orders?a=getRequiredEstimateData";
    public static final String ESTIMATE_CUSTOMER_PRICE_LIST = "dao/v6/estimates?a=getCustomerCategoryPriceListByCustomerId";
    public static final String ESTIMATE_GET_EMAIL_ID_FOR_ESIGN = "dao/v6/estimates?a=getEmailIdsForEsign";
    public static final String ESTIMATE_REMINDER_BY_OBJECTID = "commonservlet?a=getReminderListByObjectId";
    /**
     * Estimates set a responded type through their own path. V5_SET_RESPONSE_TYPE sends the same
     * action to dao/v5/appsettings.
     */
    public static final String ESTIMATE_RESPONSE_TYPE     = "dao/v6/estimates?a=setRespondedType";
    public static final String V5_SET_RESPONSE_TYPE       = "dao/v5/appsettings?a=setRespondedType";
    public static final String ESTIMATE_ARCHIEVE = "dao/v6/estimates?a=archiveEstimates";
    public static final String ESTIMATE_RESTORE = "dao/v6/estimates?a=restore";
    public static final String ESTIMATE_DELETE_FOREVER = "dao/v6/estimates?a=deleteForever";
    public static final String ESTIMATE_SEND_EMAIL = "dao/v6/estimates?a=sendEstimateEmail";
    public static final String ESTIMATE_VOID = "dao/v6/estimates?a=voidEstimate";
    public static final String ESTIMATE_PRINT_PDF = "dao/v6/estimates?a=estimatePrintPDF";
    public static final String SENT_ESTIMATE_DETAIL = "dao/v6/estimates?a=getSendEstimateDetails";
    public static final String UPLOAD_DETAIL= "dao/document?a=getUploadDetailsByBucketName";

    /**
     * Work order advanced, search-id and text search forms carry ac=work_orders and v=1.
     * WORK_ORDER_LIST carries v=1 without ac, and the other actions carry neither.
     */
    public static final String WORK_ORDER_CONFIG = "dao/v6/workorders?a=getConfigData";
    public static final String WORK_ORDER_BY_ID = "dao/v6/workorders?a=getById";
    public static final String WORK_ORDER_BY_ADVANCED_SEARCH = "dao/v6/workorders?a=getAllByAdvancedSearch&ac=work_orders&v=1";
    public static final String WORK_ORDER_BY_SEARCH_ID = "dao/v6/workorders?a=getAllBySearchId&ac=work_orders&v=1";
    public static final String WORK_ORDER_DELETE = "dao/v6/workorders?a=delete";
    public static final String WORK_ORDER_DELETE_FOREVER = "dao/v6/workorders?a=deleteForever";
    public static final String WORK_ORDER_RESTORE = "dao/v6/workorders?a=restore";
    public static final String WORK_ORDER_SEARCH_BY_TEXT = "dao/v6/workorders?a=getAllBySearchText&ac=work_orders&v=1";
    public static final String WORK_ORDER_LIST = "dao/v6/workorders?a=getAll&v=1";
    public static final String WORK_ORDER_CREATE = "dao/v6/workorders?a=save";
    public static final String WORK_ORDER_UPDATE = "dao/v6/workorders?a=update";
    public static final String GET_PDF_TEMPLATE = "dao/v5/appsettings?a=getPdfTemplateById";
    /**
     * Work orders have two print routes: printSWO on the unversioned dao/serviceworkorders path,
     * and workOrderPrintPdf on dao/v6/workorders.
     */
    public static final String V4_WORK_ORDER_PRINT_PDF = "dao/serviceworkorders?a=printSWO";
    public static final String V6_WORK_ORDER_PRINT_PDF = "dao/v6/workorders?a=workOrderPrintPdf";
    public static final String GET_APPROVER_DETAILS = "dao/v6/workorders?a=getApproverDetails";
    public static final String GET_CUSTOMER_PRICE_LIST = "dao/v6/workorders?a=getCustomerCategoryPriceListByCustomerId";

    /**
     * Item search and lookup use dao/v6/items, while item configuration comes from the unversioned
     * dao/item path.
     */
    public static final String ITEM_SEARCH_TEXT = "dao/v6/items?a=getAllBySearchText";
    public static final String GET_ITEM_CONFIG_DATA = "dao/item?a=getItemConfigurationData";
    public static final String GET_ITEM_BY_ID = "dao/v6/items?a=getById";

    /**
     * Purchase order actions on dao/v6/purchaseorders carry no ac or v. Supplier list and search
     * forms carry ac=suppliers and v=1.
     */
    public static final String PURCHASE_ORDER_LIST = "dao/v6/purchaseorders?a=getAll";
    public static final String PO_BY_SEARCH_ID = "dao/v6/purchaseorders?a=getAllBySearchId";
    public static final String SUPPLIER_LIST = "dao/v6/suppliers?a=getAll&ac=suppliers&v=1";
    public static final String SUPPLIER_BY_SEARCH_ID = "dao/v6/suppliers?a=getAllBySearchId&ac=suppliers&v=1";
    public static final String SUPPLIER_BY_ADVANCED_SEARCH = "dao/v6/suppliers?a=getAllByAdvancedSearch&ac=suppliers&v=1";
    public static final String SUPPLIER_SEARCH_BY_TEXT = "dao/v6/suppliers?a=getAllBySearchText&ac=suppliers&v=1";
    public static final String SUPPLIER_CONFIG = "dao/v6/suppliers?a=getConfigData";
    public static final String SUPPLIER_CREATE = "dao/v6/suppliers?a=save";
    public static final String SUPPLIER_UPDATE = "dao/v6/suppliers?a=update";
    public static final String SUPPLIER_DELETE = "dao/v6/suppliers?a=delete";
    public static final String SUPPLIER_RESTORE = "dao/v6/suppliers?a=restore";
    public static final String SUPPLIER_DELETE_FOREVER = "dao/v6/suppliers?a=deleteForever";
    public static final String GET_SUPPLIER_CONTACTS = "dao/v6/suppliers?a=getSupplierContacts";
    public static final String PURCHASE_ORDER_CREATE = "dao/v6/purchaseorders?a=save";
    public static final String PO_THREE_SIXTY_LIST = "dao/v6/suppliers?a=getPurchaseOrdersBySupplierId";
    public static final String SUPPLIER_BY_ID = "dao/v6/suppliers?a=getById";
    /**
     * Supplier item details come from dao/v6/suppliers. The supplier price for an item comes from
     * the unversioned dao/supplier path, with the same text as GET_SUPPLIER_PRICE_BY_ITEM_ID near
     * the end.
     */
    public static final String PO_ITEM_BY_SUPPLIER_ID = "dao/v6/suppliers?a=getAllItemDetailsBySupplierIdAndItemId";
    public static final String PO_SUPPLIER_PRICE_LIST = "dao/supplier?a=getSupplierItemPriceBySupplierIdAndItemId";
    public static final String PURCHASE_ORDERS_BY_ID = "dao/v6/purchaseorders?a=getById";
    public static final String PURCHASE_ORDERS_CONFIG = "dao/v6/purchaseorders?a=getConfigData";
    public static final String PURCHASE_ORDER_REQUISITIONS = "dao/v6/purchaserequisitions?a=getAll";
    public static final String PURCHASE_ORDER_UPDATE = "dao/v6/purchaseorders?a=update";
    /**
     * Cancelling sends action updatePurchaseOrderStatus. The string itself carries no status
     * value.
     */
    public static final String CANCEL_PURCHASE_ORDER = "dao/v6/purchaseorders?a=updatePurchaseOrderStatus";
    public static final String PURCHASE_ORDER_SEND_DETAIL = "dao/v6/purchaseorders?a=getSendPODetails";
    public static final String PURCHASE_ORDER_PRINT_PDF = "dao/v6/purchaseorders?a=purchaseOrdersPrintPDF";
    public static final String PURCHASE_ORDER_ADVANCED_SEARCH = "dao/v6/purchaseorders?a=getAllByAdvancedSearch";
    public static final String SEND_PURCHASE_ORDER_EMAIL = "dao/v6/purchaseorders?a=sendPurchaseOrderEmail";
    public static final String PURCHASE_ORDER_SEARCH_BY_TEXT = "dao/v6/purchaseorders?a=getAllBySearchText";

    /**
     * Email ids for an associated object come from dao/emails. The work order send details and
     * send email actions that follow are on dao/v6/workorders.
     */
    public static final String GET_ASSOCIATED_OBJECT_EMAIL_IDS = "dao/emails?a=getAssociatedObjectEmailIds";
    public static final String GET_SEND_WORK_ORDER_DETAILS = "dao/v6/workorders?a=getSendWorkOrderDetails";
    public static final String SEND_WORK_ORDER_EMAIL = "dao/v6/workorders?a=sendWorkOrderEmail";


    /**
     * The configuration check uses the unversioned dao/customer path with ac=customers. The
     * customer record actions after it use dao/v6/customers.
     */
    public static final String CUSTOMER_CONFIGURATION_CHECK = "dao/customer?a=configurationCustomerDetails&ac=customers";
    public static final String CUSTOMER_CONFIG_DATA      = "dao/v6/customers?a=getConfigData&ac=customers";
    public static final String CUSTOMER_CREATE           = "dao/v6/customers?a=save&ac=customers";
    public static final String CUSTOMER_DELETE           = "dao/v6/customers?a=delete&ac=customers";
    public static final String CUSTOMER_UPDATE           = "dao/v6/customers?a=update&ac=customers";
    public static final String CUSTOMER_DELETE_FOREVER   = "dao/v6/customers?a=deleteForever&ac=customers";
    /**
     * Customer advanced search and duplicates carry neither ac nor v, unlike the customer list and
     * text search near the top.
     */
    public static final String CUSTOMERS_BY_ADVANCED_SEARCH   = "dao/v6/customers?a=getAllByAdvancedSearch";
    public static final String CUSTOMER_DUPLICATES            = "dao/v6/customers?a=getAllDuplicateCustomers";
    public static final String CUSTOMER_UPDATE_FOLLOWUP_STATUS = "dao/v6/customers?a=updateFollowUpStatus&ac=customers";
    public static final String CUSTOMER_PRINT_PDF             = "dao/v6/customers?a=printCustomer";
    /**
     * Customer holidays come from a separate dao/v6/holidays resource.
     */
    public static final String CUSTOMER_HOLIDAYS              = "dao/v6/holidays?a=getCustomerHolidays";
    public static final String CREATE_UPDATE_CUSTOMER_CATEGORY = "dao/v6/customers?a=createOrUpdateCustomersCategory";


    /**
     * Order actions are on dao/v6/orders. The list and search forms carry ac=orders and v=1, and
     * the rest carry neither.
     */
    public static final String ORDER_PACKING_SLIP = "dao/v6/orders?a=ordersPackingSlip";
    public static final String ORDER_PICK_RELEASE = "dao/v6/orders?a=updatePickRelease";
    public static final String GET_SERVICE_WORK_ORDER = "dao/serviceworkorders?a=getWorkOrderDataByselectedTab";
    public static final String BOOK_ORDER = "dao/v6/orders?a=bookOrder";
    public static final String CANCEL_ORDER = "dao/v6/orders?a=cancelOrder";
    public static final String ORDER_APPLY_PROMO_CODE = "dao/v6/orders?a=applyPromoCode";
    public static final String ORDERS_CONFIG = "dao/v6/orders?a=getConfigData";
    /**
     * Orders have two price list actions: this one keyed by customer and item, and
     * ORDERS_PRICE_BY_CUSTOMER keyed by customer only.
     */
    public static final String ORDERS_CUSTOMER_PRICE_LIST = "dao/v6/orders?a=getCustomerCategoryPriceListByCustomerIdAndItemId";
    public static final String ORDERS_BY_ID = "dao/v6/orders?a=getById";
    public static final String ORDERS_CREATE = "dao/v6/orders?a=save";
    public static final String ORDERS_PRICE_BY_CUSTOMER = "dao/v6/orders?a=getCustomerCategoryPriceListByCustomerId";
    public static final String ORDERS_UPDATE = "dao/v6/orders?a=update";
    public static final String ORDERS_AFFILIATE_CUSTOMER = "dao/v6/orders?a=getAllAffiliateCustomers";
    public static final String ORDERS_BY_ADVANCED_SEARCH = "dao/v6/orders?a=getAllByAdvancedSearch&ac=orders&v=1";
    public static final String ORDERS_BY_SEARCH_ID = "dao/v6/orders?a=getAllBySearchId&ac=orders&v=1";
    public static final String ORDERS_BY_SEARCH_TEXT = "dao/v6/orders?a=getAllBySearchText&ac=orders&v=1";
    public static final String ORDERS_LIST = "dao/v6/orders?a=getAll&ac=orders&v=1";
    public static final String ORDERS_THREE_SIXTY_LIST = "dao/v6/orders?a=getOrderThreeSixtyDetails";

    /**
     * Dashboard and chart lookups and report data use dao/v6/dashboards and dao/v6/charts. Object
     * lookup by ids uses dao/v6/search.
     */
    public static final String DASHBOARDS_GET_BY_ID       = "dao/v6/dashboards?a=getById";
    public static final String CHARTS_GET_BY_ID           = "dao/v6/charts?a=getById";
    public static final String GET_REPORT_DATA            = "dao/v6/charts?a=getReportDatabyColumns";
    public static final String GET_REPORT_DATA_BY_CHART_ID = "dao/v6/charts?a=getReportDatabyChartId";
    public static final String GET_OBJECTS_BYID = "dao/v6/search?a=getObjectsByIds";
    /**
     * The string carries only the action on the charts resource. Any filter data has to travel
     * outside it.
     */
    public static final String SET_FILTER_DATA_SESSION  = "dao/v6/charts?a=setFilterDataInSession";

    /**
     * Includes a fixed activityType=Task parameter after the action, so any further parameter
     * appended to it must start with an ampersand.
     */
    public static final String TASK_ASSOCIATED_OBJECTS        = "dao/activities?a=getAssociatedObjectFromTask&activityType=Task";

    /**
     * Task status changes and invoice data from selected timesheets go through dao/invoiceweb.
     */
    public static final String GET_TASK_AVAILABLE_STATUS = "dao/invoiceweb?a=getAvailableStatus";
    public static final String INVOICE_DATA_FROM_TS = "dao/invoiceweb?a=getSelectedTimesheetDetails";
    public static final String CHANGE_TASK_STATUS = "dao/invoiceweb?a=changeToCompleted";
    /**
     * My-work-queue lists mix three routes: estimates go through appgencommon with ac=estimates,
     * invoices through dao/invoiceweb, and the rest through commonservlet. The customer entry's
     * action is displayResellerDetails.
     */
    public static final String MYWORK_QUEUE_ESTIMATES = "appgencommon?a=displayEstimateDetails&ac=estimates";
    public static final String MYWORKQUEUE_CONTACTS = "commonservlet?a=displayContactsDetails";
    public static final String MYWORK_QUEUE_CASES = "commonservlet?a=displayCaseDetails";
    public static final String MYWORK_QUEUE_INVOICES = "dao/invoiceweb?a=displayInvoiceDetails";
    public static final String MYWORKQUEUE_LEADS = "commonservlet?a=displayLeadDetails";
    public static final String MYWORKQUEUE_OPPORTUNITIES = "commonservlet?a=displayOpportunityDetails";
    public static final String MYWORKQUEUE_CUSTOMERS = "commonservlet?a=displayResellerDetails";
    public static final String MYWORK_QUEUE_WORK_ORDERS = "commonservlet?a=displayWorkOrderDetails";
    public static final String MYWORK_QUEUE_PROJECTS = "commonservlet?a=displayProjectDetails";
    public static final String MYWORK_QUEUE_PO = "commonservlet?a=displayPurchaseOrderDetails";
    public static final String MYWORK_QUEUE_SUPPLIERS = "commonservlet?a=displaySuppliersDetails";
    /**
     * CREATE_FOLLOWUP sends createFollowUpActivity to commonservlet, while FOLLOWUP_CREATE sends
     * the same action to dao/activities.
     */
    public static final String CREATE_FOLLOWUP = "commonservlet?a=createFollowUpActivity";
    public static final String MYWORKQUEUE_GETALLAPPS = "dao/appsservlet?a=getAllAppsByUser";
    public static final String INVIOCE_ITEM_IS_EXISTS = "dao/v6/items?a=checkItemDetailsExists";
    public static final String INVIOCE_CREATE_NEW_ITEM = "dao/invoiceweb?a=createNewItem";

    public static final String DELETE_ACTIVITY = "dao/activities?a=deleteActivity";
    public static final String IS_DELETE_CHECK = "dao/document?a=canDeleteDocument";
    /**
     * The only entry on the login path, outside dao and the common servlets.
     */
    public static final String CHANGE_PASS = "login?a=changePassword";
    public static final String FOLLOWUP_UPDATE = "dao/activities?a=updateFollowUpActivity";
    public static final String FOLLOWUP_CREATE = "dao/activities?a=createFollowUpActivity";
    public static final String STOP_WORK_LOG = "dao/activities?a=stopWorkLog";
    public static final String SELECT_CONTRACT = "dao/v6/contracts?a=searchContracts";

    public static final String GET_ALL_REQUIREMENTS = "dao/v6/requirements?a=getAllBySearchText";
    public static final String REMOVE_PROJECT_REQUIREMENT = "dao/v6/requirements?a=removeProjectFromRequirement";
    public static final String UPDATE_OPPORTUNITIES_ITEM = "dao/v6/opportunities?a=updateOpportunityItem";
    /**
     * The warehouse list is on dao/v6/inventory, and items by warehouse are on dao/v6/items.
     */
    public static final String GET_ALL_WAREHOUSE = "dao/v6/inventory?a=getAllwarehouses";
    public static final String GET_ALL_WAREHOUSE_ITEM = "dao/v6/items?a=getAllItemsByWareHouse";
    public static final String GET_360_LIST = "appgencommon?a=get360Records";
    /**
     * E-signature history and the redirection address come from dao/v6/esignature. The email ids
     * for signing are fetched per record type, from estimates or work orders.
     */
    public static final String GET_ESIGN_HISTORY = "dao/v6/esignature?a=getAllEsignHistory";
    public static final String UPDATE_BILLING_RATE = "dao/v6/projects?a=updateBillingRate";
    /**
     * Segment, market, employee range and industry settings are all saved through
     * dao/v5/appsettings, the same path ADD_UPDATE_TAG uses.
     */
    public static final String SAVE_SEGMENT  = "dao/v5/appsettings?a=saveSegment";
    public static final String SAVE_MARKET  = "dao/v5/appsettings?a=saveMarket";
    public static final String ADD_OR_REMOVE_ARCHIVED_EMAIL = "dao/emails?a=addOrRemoveArchivedEmails";
    public static final String ADD_WORK_ORDER_TO_CALENDAR = "dao/v6/workorders?a=addWorkOrderToCalendar";
    public static final String UPDATE_STATUS_SALES_RET = "dao/v6/salesreturns?a=updateSalesReturnStatus";
    public static final String SUBMIT_WORK_ORDER = "dao/v6/workorders?a=submitWorkOrder";
    public static final String APPROVE_REJECT_WORK_ORDER = "dao/v6/workorders?a=approveOrRejectWorkOrder";
    /**
     * Campaign actions use the unversioned dao/campaign path.
     */
    public static final String CAMPAIGN_UNIQUE_CHECK = "dao/campaign?a=campaignUniqueCheck";
    public static final String CREATE_CAMPAIGN = "dao/campaign?a=createCampaign";
    public static final String UPDATE_KANBAN_VIEW = "dao/v6/opportunities?a=updateSalesStageByKanbanView";
    public static final String SAVE_EMPLOYEE_RANGE = "dao/v5/appsettings?a=saveEmployeeRange";
    public static final String ADD_UPDATE_INDUSTRY = "dao/v5/appsettings?a=addOrUpdateIndustry";
    /**
     * Financial year, quarter and month lists come from commonservlet.
     */
    public static final String FINANCIAL_YEAR = "commonservlet?a=getFinancialYear";
    public static final String FINANCIAL_QUARTER = "commonservlet?a=getFinancialQuarter";
    public static final String FINANCIAL_MONTH = "commonservlet?a=getFinancialMonth";
    /**
     * Folder renaming, the existence check and folder sharing join the other document actions on
     * dao/document.
     */
    public static final String RENAME_FOLDER = "dao/document?a=renameFolder";
    public static final String FOLDER_IS_EXIST = "dao/document?a=checkFolderNameExistance";
    public static final String SHARE_FOLDER = "dao/document?a=shareFolder";
    public static final String GET_SUPPLIER_PRICE_BY_ITEM_ID = "dao/supplier?a=getSupplierItemPriceBySupplierIdAndItemId";
    public static final String GET_REDIRECTION_URI = "dao/v6/esignature?a=getRedirectionUrl";
    public static final String WORK_ORDER_GET_EMAIL_ID_FOR_ESIGN = "dao/v6/workorders?a=getEmailIdsForEsign";
}
