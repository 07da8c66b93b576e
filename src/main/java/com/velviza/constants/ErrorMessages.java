/*
 * Holds user-facing error and validation messages as public string constants. They cover
 * connection and server failures, missing or deleted records for several modules, submission
 * criteria failures, file upload limits, sections removed by an admin and form validation. Each is
 * a fixed literal, and a few end with a trailing space or a colon so they read complete only with
 * more text appended.
 */
package com.velviza.constants;

public class ErrorMessages {
    /**
     * Timeout text that offers a retry, separate from NO_CONNECTION, which asks the user to enable
     * the network first.
     */
    public static final String CONNECTION_TIME_SERVICE_UNAVAILABLE = "Its taking too long while connecting to Velviza. Try again?";
    public static final String NO_CONNECTION = "Unable to connect. Try again after enabling the network connection. ";
    public static final String REQUESTED_PAGE_NOT_FOUND = "Unable to find the requested data.";
    public static final String SERVICE_UNAVAILABLE_PLEASE_TRY_AGAIN = "Service is temporarily unavailable. Try again after some time.";
    /**
     * Tells the user the session has ended and that logging in again is needed.
     */
    public static final String SESSION_EXPIRED = "Velviza session expired. Login to continue";
    /**
     * Ends with a trailing space, unlike the "Try again?" variant below it, so further text can
     * follow.
     */
    public static final String SOMETHING_WENT_WRONG_SERVER = "Something went wrong on the server. ";
    public static final String SOMETHING_WENT_WRONG_TRY_AGAIN = "Something went wrong on the server. Try again?";
    public static final String SOMETHING_WENT_WRONG = "Something went wrong, Please try again.";
    public static final String SOMETHING_WENT_WRONG_ON_UPLOAD_DOCUMENT = "Something went wrong while uploading.";
    /**
     * RECORD_NOT_AVAILABLE and PROPERTY_NOT_AVAILABLE differ only in the case of the word record.
     */
    public static final String RECORD_NOT_AVAILABLE = "You are trying to access the deleted Record";
    public static final String CUSTOM_NOT_AVAILABLE = "Record Not available";
    public static final String PROPERTY_NOT_AVAILABLE = "You are trying to access the deleted record";

    public static final String NO_TIMESHEET_FOR_INVOICE = "No timesheets available for invoice.";

    public static final String PROJECT_NOT_AVAILABLE = "This Project is not available";
    public static final String SUPPLIER_NOT_AVAILABLE = "This Supplier is not available";
    public static final String PO_NOT_AVAILABLE = "This Purchase Order is not available";
    public static final String  ESTIMATE_NOT_AVAILABLE= "This Estimate is not available";
    public static final String ESTIMATE_NOT_SUBMITTED= "This Estimate cannot be submitted as it doesn't match required criteria.";
    public static final String INVOICE_NOT_SUBMITTED= "This Invoice cannot be submitted as it doesn't match required criteria.";
    /**
     * Worded for opportunities only, despite the generic constant name.
     */
    public static final String NO_DATA = "No Opportunities found.";
    public static final String PURCHASE_ESIGN = "Sorry, you do not have enough amount to send e-sign. Please contact admin to purchase additional quota to send e-sign.";

    public static final String VALID_FILE = "Please upload valid file format.";
    /**
     * Ends with a colon because the text announces a list of the rejected files.
     */
    public static final String VALID_FILE_ERROR_FOR_MULTIPLE_FILES = "Invalid File Format! Please upload the following files in a valid format:";
    /**
     * Stops mid-sentence after "This file is ", so it is only complete with more text appended.
     */
    public static final String FILE_SIZE_LIMIT = "You can only upload files that are less than 20 MB. This file is ";
    public static final String FILE_SIZE_LIMIT_ERROR_FOR_MULTIPLE_FILES = "The file size of some of the files exceeds 20 MB. Please resize the following files:";
    /**
     * Shown after web-side settings changes altered the form, asking the user to review it before
     * submitting.
     */
    public static final String SETTINGS_MESSAGE = "The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.";
    public static final String SELECT_CUSTOMER = "Please select a customer to search contact.";
    /**
     * One removed-section message per module, identical apart from the module name.
     */
    public static final String SECTION_REMOVED_OPPORTUNITIES = "Looks like this section has been removed from your Opportunities by your admin. Please contact your admin if you believe this was done in error.";
    public static final String SECTION_REMOVED_LEADS = "Looks like this section has been removed from your Leads by your admin. Please contact your admin if you believe this was done in error.";
    public static final String SECTION_REMOVED_CONTACTS = "Looks like this section has been removed from your Contacts by your admin. Please contact your admin if you believe this was done in error.";
    public static final String SECTION_REMOVED_CUSTOMERS = "Looks like this section has been removed from your Customers by your admin. Please contact your admin if you believe this was done in error.";

    /**
     * Sentence-ending forms for core records, written in lower case, unlike the capitalized
     * Project and Supplier forms above.
     */
    public static final String CONTACT_NOT_AVAILABLE = "This contact is not available.";
    public static final String LEAD_NOT_AVAILABLE = "This lead is not available.";
    public static final String OPPORTUNITY_NOT_AVAILABLE = "This opportunity is not available.";
    public static final String CUSTOMER_NOT_AVAILABLE = "This customer is not available.";
    public static final String CASE_NOT_AVAILABLE = "This case is not available.";
    public static final String EXPENSE_REPORT_NOT_AVAILABLE = "This expense report is not available.";
    public static final String EXPENSE_REPORT_NOT_SUBMITTED = "This Expense Report cannot be submitted as it doesn't match required criteria.";


    public static final String SELECT_OWNER = "Please select owner.";
    public static final String PLEASE_ENTER_HOUR_TO_CREATE_WORKLOG = "Please Enter hour to create workLog.";
    /**
     * States a limit of 24 for the total work log duration.
     */
    public static final String INVALID_TOTAL_WORK_LOG_DURATION = "Total work log duration should be less than or equal to 24.";
    public static final String SELECT_TIMESHEET = "Please select atleast one timesheet.";
}
