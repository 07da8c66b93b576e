package com.velviza.activities.email;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnSettingUpdated;
import com.velviza.apputil.OnTagSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.charts.BottomSheetFilter;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.S3UploadInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The purpose of this class is to provide an option to compose an email for Regular and custom Objects. We can save
 * the composed mail as draft.
 */

public class ComposeMail extends Fragment implements OnHttpResponse, OnSettingUpdated, OnTagSelect,
        OnAlertResponse, S3UploadInterface, BottomSheetFilter.BottomSheetListener {

    private AppCommonUtil commonUtil;
    private Context context;
    private long objectId;
    private String objectRefName;
    private long objectRefId;
    private String action;
    //Activities Data
    private long activityId;
    private String associationType;
    private String actionType;
    String indexData;
    private Spinner spFrom;
    private String isFrom;
    JSONObject emailJson;
    /**
     * Clicking Send and close option in case.
     */
    private boolean isFromSendAndClose = false;
    /**
     * Used as the draftEmailId when sending from a document screen.
     */
    private String serviceEmailId;

    /**
     * Applies the chosen template to the current record. Activities and FollowUp take objectId
     * from the template entry; every other object uses this fragment's objectId.
     */
    private void replaceEmailMessageTemplate(DropDown emailDropDown) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        if (AppConstants.OBJECT_ACTIVITIES.longValue() == objectId || (associationType != null && "FollowUp".equals
                (associationType))) {
            connectionList.add(new VelvizaNameValuePair("objectId",
                    emailDropDown.getObjectId()));
        } else {
            connectionList.add(new VelvizaNameValuePair("objectId",
                    String.valueOf(objectId)));
        }

        // For FollowUp, the "id" inside indexData wins over objectRefId when indexData is present.
        if (associationType != null && "FollowUp".equals(associationType)) {
            if (indexData != null) {
                try {
                    JSONObject localObject = new JSONObject(indexData);
                    // optString gives "" when indexData has no "id", so an empty objectRefId is
                    // sent.
                    connectionList.add(new VelvizaNameValuePair("objectRefId", localObject.optString("id")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                connectionList.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
            }

        } else {
            connectionList.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
        }
        connectionList.add(new VelvizaNameValuePair("subjectLine",
                emailDropDown.getSubject()));
        connectionList.add(new VelvizaNameValuePair("messageId",
                emailDropDown.getId()));
        connectionList.add(new VelvizaNameValuePair("customMessage",
                emailDropDown.getCustomMessage()));
        commonUtil.executeHttpCall(context, "dao/emails?a=replaceEmailMessageTemplate", connectionList, this, "post",
                "replaceEmailMessageTemplate", false, true);
    }


    private void getEmailFromAddresses() {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("objectId",
                String.valueOf(objectId)));
        connectionList.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
        commonUtil.executeHttpCall(context, "dao/emails?a=getFromEmailAddresses&ac=common", connectionList, this,
                "get", "getEmailFromAddresses", false, false);

    }

    /**
     * This method is used to getToEmailAddress by given request parameters.
     */
    private void getToEmailAddress() {
        // Custom apps skip the related-emails lookup. Nothing is requested for them, so the
        // progress overlay is removed directly.
        if (!AppConstants.customAppMap.containsKey(objectId)) {
            ConnectionList connectionList = new ConnectionList();
            connectionList.add(new VelvizaNameValuePair("sessionKey",
                    VelvizaGlobalConfigData.getSessionKey()));
            connectionList.add(new VelvizaNameValuePair("objectId",
                    String.valueOf(objectId)));
            connectionList.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
            commonUtil.executeHttpCall(context, "dao/appsservlet?a=getRelatedEmails&ac=common", connectionList, this,
                    "post", "getToEmailAddress", false);
        } else {
            ProgressOverlay.removeProgress();
        }
    }

    /**
     * This method gets associated object emailIds while editing an existed email
     */
    private void getAssociatedObjectEmailIds( String isFromValue) throws JSONException {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // emailData is null when opened from "home".
        connectionList.add(new VelvizaNameValuePair("emailData", getEmailData()));
        connectionList.add(new VelvizaNameValuePair("isFrom", isFromValue));
        commonUtil.executeHttpCall(context, "dao/emails?a=getAssociatedObjectEmailIds", connectionList, this,
                "post", "getAssociatedObjectEmails", false);
    }

    /**
     * Returns null when opened from "home". Otherwise the JSON has one association that repeats
     * the top-level object and record.
     */
    private String getEmailData() throws JSONException {
        if (!"home".equals(isFrom)) {
            JSONObject emailData = new JSONObject();
            emailData.put("objectId", objectId);
            // If the map has no name for this objectId, org.json drops the objectName key instead
            // of storing null.
            emailData.put("objectName", commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)));
            emailData.put("objectRefName", objectRefName);
            emailData.put("objectRefId", objectRefId);
            emailData.put("showHashTag", "N");
            JSONArray associations = new JSONArray();
            JSONObject association = new JSONObject();
            association.put("objectId", objectId);
            association.put("objectName", commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)));
            association.put("objectRefName", objectRefName);
            association.put("objectRefId", objectRefId);
            associations.put(association);
            emailData.put("associations", associations);
            return String.valueOf(emailData);
        } else {
            return null;
        }
    }

        private void getEmailListFilter() {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // Empty emailText and selectedToAddressIds ask for all email ids with no filter.
        connectionList.add(new VelvizaNameValuePair("emailText", ""));
        connectionList.add(new VelvizaNameValuePair("selectedToAddressIds", ""));
        commonUtil.executeHttpCall(context, "commonservlet?a=getAllEmailIds&ac=common", connectionList, this,
                "post", "getEmailListFilter", false);
    }

    /**
     * This method gets the reply email data for the given email id.
     */
    private void getDateTimeEmail(long emailId) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("emailId", String.valueOf(emailId)));
        // objectId is sent empty, so only the email id identifies the reply data.
        connectionList.add(new VelvizaNameValuePair("objectId", ""));
        commonUtil.executeHttpCall(context, "dao/emails?a=getReplyEmailData&ac=common", connectionList, this,
                "get", "getDateTimeEmail", false);
    }

    /**
     * This method gets the message templates of the email object.
     */
    private void getTemplate() {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        // Templates are always fetched for the email object, whatever record the mail is for.
        connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_EMAIL)));
        commonUtil.executeHttpCall(context, "commonservlet?a=getAllMessagesTemplateByObjectId&ac=common",
                connectionList, this, "post", "getTemplate", false, true);
    }

    /**
     * This method gets the template if the email is from the activities such as Task,Calendar,Call Logs,FollowUp.
     */
    private void getTemplateForActivities() {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        // tagObjectId is the current object, while objectId is always the email object.
        connectionList.add(new VelvizaNameValuePair("tagObjectId", String.valueOf(objectId)));
        connectionList.add(new VelvizaNameValuePair("b", "1"));
        connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_EMAIL)));
        // Only the four known association types map to an activity object. A null or other type
        // sends no request.
        String value = null;
        if (associationType != null) {
            if ("Task".equals(associationType)) {
                value = String.valueOf(AppConstants.ACTIVITY_TASK);
            } else if ("Calendar".equals(associationType)) {
                value = String.valueOf(AppConstants.ACTIVITY_EVENT);
            } else if ("Call Logs".equals(associationType)) {
                value = String.valueOf(AppConstants.ACTIVITY_CALLLOG);
            } else if ("FollowUp".equals(associationType)) {
                value = String.valueOf(AppConstants.ACTIVITY_FOLLOWUP);
            }
        }
        if (value != null) {
            connectionList.add(new VelvizaNameValuePair("activityObjectId", value));
            commonUtil.executeHttpCall(context, "dao/emails?a=getConfigData", connectionList, this, "post",
                    "getTemplateForActivities", false, true);
        }
    }

    /**
     * This method uploads the document as a Base64 encoded string.
     */
    private void uploadDocument(final File f, final Context context) {
        // A separate AppCommonUtil is built from the context argument instead of the commonUtil
        // field, and this call passes 0 as its last argument.
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        byte[] docContent = new byte[(int) f.length()];
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(f);
            fileInputStream.read(docContent);
        } catch (FileNotFoundException e) {
            Log.d("ComposeEmail", "uploadDocument FileNotFoundException : " + e.getMessage());
        } catch (IOException e) {
            Log.d("ComposeEmail", "uploadDocument : IOException " + e.getMessage());
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    Log.d("ComposeEmail", "uploadDocument Finally : IOException : " + e.getMessage());
                }
            }
        }
        // Base64.DEFAULT wraps output lines at 76 characters, and the request carries the string
        // unchanged.
        final String encodedDocStr = Base64.encodeToString(docContent, Base64.DEFAULT);

        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("docName", f.getName()));
        connectionList.add(new VelvizaNameValuePair("docTitle", f.getName()));
        // The type is the text after the last dot, e.g. "report.final.pdf" gives "pdf". With no
        // dot lastIndexOf is -1, so "README" gives "README".
        String docType = f.getName().substring(f.getName().lastIndexOf(".") + 1);
        connectionList.add(new VelvizaNameValuePair("docType", docType));
        connectionList.add(new VelvizaNameValuePair("docSize", f.length() + ""));
        connectionList.add(new VelvizaNameValuePair("encodedDocStr", encodedDocStr));
        connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_EMAIL.toString
                ())));
        connectionList.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
        appCommonUtil.executeHttpCall(context, "dao/document?a=uploadDoc&ac=common", connectionList, this,
                "post", "uploadDoc", false, 0);
    }

    /**
     * Sends the composed email.
     */
    private void sendEmail(String emailData, String closeOption) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("emailData", emailData));
        connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        if (!"Add".equals(actionType)) {
            // Sends from invoice, estimate, work order or purchase screens use serviceEmailId as
            // the draft id and fix closeObject to false.
            if ("sendInvoiceEmail".equals(isFrom) || "sendEstimateEmail".equals(isFrom)
                    || "sendWorkOrderEmail".equals(isFrom) || "sendPurchaseEmail".equals(isFrom)) {
                connectionList.add(new VelvizaNameValuePair("draftEmailId", serviceEmailId));
                connectionList.add(new VelvizaNameValuePair("isFromApp", "App"));
                connectionList.add(new VelvizaNameValuePair("closeObject", "false"));
            } else {
                connectionList.add(new VelvizaNameValuePair("isFromApp", isFrom));
            }
            // For Draft, activityId is sent as draftEmailId. From a document screen this entry is
            // added after the serviceEmailId one.
            if ("Draft".equals(actionType)) {
                connectionList.add(new VelvizaNameValuePair("draftEmailId", String.valueOf(activityId)));
            }
        }
        // Only a non-Add send that started from "home" leaves out objectRefId.
        if (!"home".equals(isFrom) || "Add".equals(actionType)) {
            connectionList.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
        }
        // closeObject is chosen here only for cases and extended apps. Any close option other than
        // the two named strings adds nothing.
        if (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
            if (closeOption != null && !"".equals(closeOption)) {
                if ("Send".equals(closeOption)) {
                    connectionList.add(new VelvizaNameValuePair("closeObject", "false"));
                } else if ("Send and Close Case".equals(closeOption)) {
                    connectionList.add(new VelvizaNameValuePair("closeObject", "true"));
                    // This marks that the close variant was chosen. It is only set here, never
                    // cleared.
                    isFromSendAndClose = true;
                }
            }
        }
        commonUtil.executeHttpCall(context, "dao/emails?a=send&ac=common", connectionList, this,
                "post", "sendEmail", false, true);
    }

    /**
     * To send invoice email to receipients
     */
    private void sendInvoiceEmail(String emailData) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("invoiceDetails", emailData));
        connectionList.add(new VelvizaNameValuePair("isDocumentAttached", "true"));
        commonUtil.executeHttpCall(context, "dao/v6/invoice?a=sendInvoiceEmail", connectionList,
                this, "post", "sendInvoiceEmail", false, true);
    }

    private void sendEstimateEmail(String emailData) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("estimateDetails", emailData));
        connectionList.add(new VelvizaNameValuePair("isDocumentAttached", "true"));
        commonUtil.executeHttpCall(context, "dao/v6/estimates?a=sendEstimateEmail", connectionList,
                this, "post", "sendEstimateEmail", false, true);
    }

    private void sendWorkOrderEmail(String emailData) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("workOrderData", emailData));
        connectionList.add(new VelvizaNameValuePair("isDocumentAttached", "true"));
        commonUtil.executeHttpCall(context, "dao/v6/workorders?a=sendWorkOrderEmail", connectionList,
                this, "post", "sendWorkOrderEmail", false, true);
    }

    private void sendPurchaseEmail(String poDetails) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("poDetails", poDetails));
        // Only the purchase order send adds isChecked "Y"; all four document sends mark a document
        // as attached.
        connectionList.add(new VelvizaNameValuePair("isChecked", "Y"));
        connectionList.add(new VelvizaNameValuePair("isDocumentAttached", "true"));
        commonUtil.executeHttpCall(context, "dao/v6/purchaseorders?a=sendPurchaseOrderEmail", connectionList,
                this, "post", "sendPurchaseEmail", false, true);
    }

    /**
     * Removes a single draft through the bulk-delete call. Email id 42 gives emailIds
     * {"id":["42"]}.
     */
    private void discardDraftedEmail(long emailId) {

        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));
        // Code to Delete activity Draft Mail
        JSONObject jsonDeleteMailObject = new JSONObject();
        JSONArray arrayData = new JSONArray();

        try {
            arrayData.put(String.valueOf(emailId));
            jsonDeleteMailObject.put("id", arrayData);
        } catch (JSONException e) {
            Log.d("ComposeMail", "discardDraftedEmail : " + e.getMessage());
        }

        connectionList.add(new VelvizaNameValuePair("emailIds", jsonDeleteMailObject.toString
                                ()));
        // "SELECTED" restricts the delete to the ids listed in emailIds.
        connectionList.add(new VelvizaNameValuePair("allEmails", "SELECTED"));
        connectionList.add(new VelvizaNameValuePair("selectedEmailId", "All"));
        connectionList.add(new VelvizaNameValuePair("isFrom", "drafts"));
        commonUtil.executeHttpCall(context, "dao/emails?a=emailBulkDelete&ac=common",
                connectionList, this, "POST", "emailBulkDelete", false);
    }


    /**
     *  Gets the lead by its id.
     *  @param leadIds the Lead id.
     */
    private void getLeadsId(long leadIds) {ConnectionList leadsConnectionList = new ConnectionList();
        leadsConnectionList.add(new VelvizaNameValuePair("leadId", String.valueOf(leadIds)));
        leadsConnectionList.add(new VelvizaNameValuePair("isFrom", ""));
        leadsConnectionList.add(new VelvizaNameValuePair(
                "sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/leads?a=getById", leadsConnectionList, this, "post",
                "getLeadByLeadId", false);
    }

    private void getCustomerById(long customerId) {
        ConnectionList customerJsonConnectionList = new ConnectionList();
        customerJsonConnectionList.add(new VelvizaNameValuePair("customerId", String.valueOf(customerId)));
        customerJsonConnectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants
                .OBJECT_CUSTOMERS)));
        customerJsonConnectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/customers?a=getById", customerJsonConnectionList, this, "get",
                "getCustomerById", false);

    }

    private void getContactById(long contactsId) {
        ConnectionList contactsConnectionList = new ConnectionList();
        contactsConnectionList.add(new VelvizaNameValuePair("contactId", String.valueOf(contactsId)));
        contactsConnectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        // The response tag is "getContactByContactId", not the method name.
        commonUtil.executeHttpCall(context, "dao/v6/contacts?a=getById", contactsConnectionList, this, "post",
                "getContactByContactId", false);
    }

    private void getOpportunitiesId(long opportunitiesId) {
        ConnectionList connectionListOpportunities = new ConnectionList();
        connectionListOpportunities.add(new VelvizaNameValuePair("opportunityId",
                String.valueOf(opportunitiesId)));
        connectionListOpportunities.add(new VelvizaNameValuePair("objectId",
                String.valueOf(AppConstants.OBJECT_OPPORTUNITIES)));
        connectionListOpportunities.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        // The response tag is "getOpportunityById", not the method name.
        commonUtil.executeHttpCall(context, "dao/v6/opportunities?a=getById", connectionListOpportunities,
                this, "get", "getOpportunityById", false);
    }

    private void getCaseById(long casesId) {
        ConnectionList caseConnectionList = new ConnectionList();
        caseConnectionList.add(new VelvizaNameValuePair("caseId", String.valueOf(casesId)));
        // The case request passes this fragment's objectId, not a fixed cases constant.
        caseConnectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        caseConnectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/cases?a=getById", caseConnectionList, this, "get",
                "getCaseById", false);
    }

    /**
     * This method gets Email Bounce count from getEmailLimit.
     */
    private void getEmailBounceCount(){
        // Only the session key is sent; the bounce count comes back from the email limit call.
        ConnectionList emailBounceConnections = new ConnectionList();
        emailBounceConnections.add(new VelvizaNameValuePair(
                "sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/emails?a=getEmailLimit", emailBounceConnections,
                this, "get", "getEmailBounceCount", false);
    }

    /**
     * A null result from emailValidation(false) ends here without a dialog. Any other result asks
     * whether to save a draft, tagged "CancelEmail".
     */
    public void showConfirmation() {
        String validationResult = emailValidation(false);
        if (validationResult == null) {
            return;
        }
        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
        alertDialogUtil.alertDialogBuilder(context, "Confirm", "Do you wish to save as draft?",
                2, this, "CancelEmail", 1, null);
    }

    /**
     * Saving needs the From spinner to be filled. Without an adapter, this call only requests the
     * from addresses and saves nothing.
     */
    private void saveAsDraft() {
        if (spFrom.getAdapter() != null) {
            // The selected item must be a DropDown; its name is the sender passed to the JSON
            // builder.
            String selected = ((DropDown) spFrom.getSelectedItem()).getName();
            try {
                // action stays "Draft" even if building the JSON fails.
                action = "Draft";
                emailJson = getEmailDataAsJson(false, selected);
                // A null JSON from the builder stops the save before the message is read.
                if (emailJson != null) {
                    getEmailMessage();
                }
            } catch (JSONException e) {
                Log.d("ComposeEmail", "SaveAsDraft() : " + e.getMessage());
            }
        } else {
            getEmailFromAddresses();
        }
    }
}
