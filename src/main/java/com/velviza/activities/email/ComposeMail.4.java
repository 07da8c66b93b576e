package com.velviza.activities.email;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnSettingUpdated;
import com.velviza.apputil.OnTagSelect;
import com.velviza.apputil.Validation;
import com.velviza.charts.BottomSheetFilter;
import com.velviza.interfaces.S3UploadInterface;
import com.velviza.token.ContactsCompletionView;
import com.velviza.token.Email;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>ComposeMail</h1>
 * <p>
 * The ComposeMail screen contains the UI Design of Compose Screen.This screen will have to, cc , bcc , subject, attachment , body
 * </p>
 *
 */

public class ComposeMail extends Fragment implements OnHttpResponse, OnSettingUpdated,OnTagSelect,OnAlertResponse,S3UploadInterface, BottomSheetFilter.BottomSheetListener {

    /**
     * These fields are static, so every instance shares them and the last one assigned is the one
     * in use.
     */
    public static ContactsCompletionView etToAddress, etCcAddress, etBccAddress;
    private EditText etSubject;
    String[] toAddresses, ccAddresses, bccAddresses;
    private LinearLayout llAttachmentContent;
    private LinearLayout llAssociatedContent;
    private AppCommonUtil commonUtil;
    private Context context;
    private boolean isAutoCopyEmailAddress = false;
    private String existingEmailMessage, actionType, folderType, serviceEmailId, objectRefName, emailSubjectText, emailSubject, replyMessageContent,
            associationType,action,isFrom,sendEmailStr;
    private LinearLayout ccContainer, bccContainer;
    private long objectId, activityId;
    private ImageView ivAddCcBcc;
    private String TEMPLATE_FILE_TAG = "templateFileTag";
    private List<DropDown> addedTags;
    private LinearLayout llTagContent;

  /**
     * <p>
     * This method will be used to populate the compose screen with previous mail's values and set To, Cc, Bcc
     * </p>
     *
     * @param fromAddressEnteredText From email Id.
     * @param toAddressEnteredText   To email Id.
     * @param ccAddressEnteredText   Cc email Id.
     * @param bccAddressEnteredText  Bcc email Id.
     * @param existingEmailMessage   Body content of the mail.
     * @param attachedDocument       All attached document
     * @param jsonArray              Tags of the mail.
     * @param associateArrayList     Associated objects of the mail.
     */

    private void populateEmailPage(String fromAddressEnteredText, String toAddressEnteredText, String ccAddressEnteredText, String bccAddressEnteredText, String existingEmailMessage, JSONArray attachedDocument, JSONArray jsonArray, JSONArray associateArrayList) {

        this.existingEmailMessage = existingEmailMessage;
        // Drafts keep their subject unchanged. Other actions first take "Re: " and then "Fwd: "
        // off the subject, so the prefix added below starts from the cleaned text.
        if (!"Draft".equals(actionType)) {
            String newEmailSubject = commonUtil.replaceFirstCharacters(emailSubject, "Re: ", "");
            emailSubject = commonUtil.replaceFirstCharacters(newEmailSubject, "Fwd: ", "");
            getDateTimeEmail(activityId);
            replyMessageContent = ", " + fromAddressEnteredText + "<br />";
        }
        // Read before any branch changes the subject field.
        emailSubjectText = etSubject.getText().toString().trim();
        if ("Reply".equals(actionType)) {
            if ("Received".equals(folderType) || "Archived".equals(folderType)) {
                if (fromAddressEnteredText != null && !"".equals(fromAddressEnteredText.trim()))
                    tokenFormation(etToAddress, fromAddressEnteredText.trim());
            } else if ("Sent".equals(folderType)) {
                if (toAddressEnteredText != null && !"".equals(toAddressEnteredText.trim()))
                    tokenFormation(etToAddress, toAddressEnteredText.trim());
            } else {
                // In folders other than Received, Archived and Sent, the reply goes to the sender.
                tokenFormation(etToAddress, fromAddressEnteredText.trim());
            }
            etToAddress.setSelection(etToAddress.getText().length());
            // emailSubjectText is the subject field as it was before this method overwrote it.
            // Every string contains "", so an empty field yields "Re: " plus the cleaned subject.
            // Field text missing from the subject is put in front of it.
            if (emailSubject.contains(emailSubjectText)) {
                etSubject.setText("Re: " + emailSubject);
            } else {
                etSubject.setText("Re: " + emailSubjectText + emailSubject);
            }
            // Passing null adds no Cc entries from the original mail.
            setAutoCopyEmail(this.isAutoCopyEmailAddress, etCcAddress, ccContainer, null);
        } else if ("ReplyAll".equals(actionType)) {
            // Reply-all shows Cc, hides Bcc, and keeps the icon that reveals the remaining rows.
            ccContainer.setVisibility(View.VISIBLE);
            bccContainer.setVisibility(View.GONE);
            ivAddCcBcc.setVisibility(View.VISIBLE);

            if (emailSubject.contains(emailSubjectText)) {
                etSubject.setText("Re: " + emailSubject);
            } else {
                etSubject.setText("Re: " + emailSubjectText + emailSubject);
            }
            if ("Received".equals(folderType) || "Archived".equals(folderType)) {
                if (fromAddressEnteredText != null && !"".equals(fromAddressEnteredText.trim()))
                    tokenFormation(etToAddress, fromAddressEnteredText.trim());
            } else if ("Sent".equals(folderType)) {
                if (toAddressEnteredText != null && !"".equals(toAddressEnteredText.trim()))
                    tokenFormation(etToAddress, toAddressEnteredText.trim());
            } else {
                tokenFormation(etToAddress, fromAddressEnteredText.trim());
            }
            etToAddress.setSelection(etToAddress.getText().length());
            // Builds the Cc list for a reply-all from the original To list with the sender
            // removed. For example, to "a@x,b@x" from "a@x" gives "b@x". When the sender is not in
            // the list, a trailing comma is added so that the original Cc can be joined on.
            String ccEmails = "";
            if ("Received".equals(folderType) || "Archived".equals(folderType)) {
                if (toAddressEnteredText != null && fromAddressEnteredText != null && toAddressEnteredText.contains(fromAddressEnteredText)) {
                    if (toAddressEnteredText.contains(fromAddressEnteredText + ",")) {
                        ccEmails = AppCommonUtil.replaceAllCharacters(toAddressEnteredText, fromAddressEnteredText + ",", "");
                    } else {
                        ccEmails = AppCommonUtil.replaceAllCharacters(toAddressEnteredText, fromAddressEnteredText, "");
                    }
                } else if (toAddressEnteredText != null && fromAddressEnteredText != null) {
                    ccEmails = AppCommonUtil.replaceAllCharacters(toAddressEnteredText, fromAddressEnteredText, "");
                    if (ccEmails != null && !"".equals(ccEmails))
                        ccEmails = ccEmails + ",";
                }
            }
            // A lone "," is dropped first, so an empty To remainder does not put a leading comma
            // before the Cc list. For example, "b@x," plus Cc "c@x" gives "b@x,c@x".
            if (ccAddressEnteredText != null && !"".equals(ccAddressEnteredText.trim())) {
                if (ccEmails != null && ",".equals(ccEmails.trim()))
                    ccEmails = AppCommonUtil.replaceAllCharacters(ccEmails, ",", "");
                ccEmails = ccEmails + ccAddressEnteredText;
            }
            if (!"".equals(ccEmails) && ccEmails != null) {
                if (",".equals(ccEmails)) {
                    ccEmails = AppCommonUtil.replaceAllCharacters(ccEmails, ",", "");
                }
                StringBuilder ccAddr = new StringBuilder();
                // Only comma lists are rebuilt. Blank entries and the sender are dropped, and the
                // rest is joined with ", ". For example, "b@x,a@x,c@x" from "a@x" gives "b@x,
                // c@x,". If every entry is dropped, ccEmails keeps its earlier value.
                if (ccEmails != null && ccEmails.contains(",")) {
                    String[] ccEmailArray = ccEmails.split(",");
                    if (ccEmailArray.length > 0) {
                        for (String ccEmailAddress : ccEmailArray) {
                            if (!"".equals(ccEmailAddress.trim())) {
                                if (fromAddressEnteredText != null && !fromAddressEnteredText.trim().equals(ccEmailAddress.trim())) {
                                    ccAddr.append(ccEmailAddress);
                                    ccAddr.append(", ");
                                }
                            }
                        }
                        if (ccAddr.length() > 0) {
                            ccEmails = ccAddr.toString();
                            ccEmails = ccEmails.trim();
                        }
                    }
                }
                // Removes the one trailing comma that the rebuild above leaves behind.
                if (ccEmails != null && ccEmails.length() > 0 && ccEmails.charAt(ccEmails.length() - 1) == ',') {
                    ccEmails = ccEmails.substring(0, ccEmails.length() - 1);
                }
                if (ccEmails != null) {
                    if (this.isAutoCopyEmailAddress) {
                        // substring(0, length) is the whole string. Auto-copy gets the list
                        // untrimmed.
                        setAutoCopyEmail(this.isAutoCopyEmailAddress, etCcAddress, ccContainer, ccEmails.substring(0, ccEmails.length()));
                    } else {
                        tokenFormation(etCcAddress, ccEmails.substring(0, ccEmails.length()).trim());
                        etCcAddress.setSelection(etCcAddress.getText().length());
                    }
                }
                if (ccEmails == null && ccEmails == "") {
                    etCcAddress.setText("");
                    etCcAddress.setSelection(etCcAddress.getText().length());
                }
            }

        } else if ("Forward".equals(actionType)) {
            // A forward starts with no recipients.
            etToAddress.setText("");
            etCcAddress.setText("");
            etBccAddress.setText("");
            if (emailSubject.contains(emailSubjectText)) {
                etSubject.setText("Fwd: " + emailSubject);
            } else {
                etSubject.setText("Fwd: " + emailSubjectText + emailSubject);
            }
            setAutoCopyEmail(this.isAutoCopyEmailAddress, etCcAddress, ccContainer, null);

        } else if ("Draft".equals(actionType)) {
            if (existingEmailMessage != null) {
                setMessageValue(this.existingEmailMessage);
            }
            // A draft keeps its stored subject with no prefix added.
            etSubject.setText(emailSubject);
            if (toAddressEnteredText != null && !"".equals(toAddressEnteredText.trim())) {
                tokenFormation(etToAddress, toAddressEnteredText.trim());
                etToAddress.setSelection(etToAddress.getText().length());
            }
            if (ccAddressEnteredText != null && !"".equals(ccAddressEnteredText.trim())) {
                tokenFormation(etCcAddress, ccAddressEnteredText.trim());
                ccContainer.setVisibility(View.VISIBLE);
                etCcAddress.setSelection(etCcAddress.getText().length());
            }
            if (bccAddressEnteredText != null && !"".equals(bccAddressEnteredText.trim())) {
                tokenFormation(etBccAddress, bccAddressEnteredText.trim());
                etBccAddress.setSelection(etBccAddress.getText().length());
                bccContainer.setVisibility(View.VISIBLE);
                // Bcc cannot be shown without Cc. With both rows visible, the add icon is hidden.
                ccContainer.setVisibility(View.VISIBLE);
                ivAddCcBcc.setVisibility(View.GONE);
            }

        }
        // Outside reply-all, any Cc or Bcc content shows both rows and hides the add icon. This
        // covers tokens and typed text alike.
        if (!"ReplyAll".equals(actionType) && (etCcAddress.getObjects().size() != 0 || !"".equals(etCcAddress.getText().toString().trim()) || etBccAddress.getObjects().size() != 0 || !"".equals(etBccAddress.getText().toString().trim()))) {
            ccContainer.setVisibility(View.VISIBLE);
            bccContainer.setVisibility(View.VISIBLE);
            ivAddCcBcc.setVisibility(View.GONE);
        }
        // Replies never carry the original attachments. Only other actions lay them out.
        if(("ReplyAll".equals(actionType) || "Reply".equals(actionType))){
            attachedDocument = null;
        }
        if (attachedDocument != null && attachedDocument.length() > 0) {
            for (int i = 0; i < attachedDocument.length(); i++) {
                JSONObject attachedObject = attachedDocument.optJSONObject(i);
                setAttachedDocumentView(attachedObject, TEMPLATE_FILE_TAG);
            }
        }
        addedTags = new ArrayList<>();
            // Tags are restored only for actions other than forward and the two reply types.
            // addedTags starts empty on every call.
            if (jsonArray != null && !"Forward".equals(actionType) && !"ReplyAll".equals(actionType) && !"Reply".equals(actionType)) {
                commonUtil.populateTagsData(jsonArray,llTagContent,addedTags,null);
            }

            if (associateArrayList != null) {
                // Clears every association row except the last child. createAssociationArray also
                // treats that child as not being an association.
                llAssociatedContent.removeViews(0, llAssociatedContent.getChildCount()-1);
                setAssociate(associateArrayList);
            }


    }



    /**
     * <p>
     * This method is used to add associate object inside a layout and set it to content view
     * </p>
     *
     * @param associateArrayList list of associated objects.
     */
    private void setAssociate(JSONArray associateArrayList) {
        Resources resources = null;
        if (context != null) {
            resources = context.getResources();
        }
        for (int i = 0; i < associateArrayList.length(); i++) {
            JSONObject associateJSONObject = associateArrayList.optJSONObject(i);
            DropDown dropDown = new DropDown();
            String apptType;
            String displayName = associateJSONObject.optString("objectRefName");
            String dependentId = associateJSONObject.optString("objectId");
            String typeText = associateJSONObject.optString("objectName");
            String id = associateJSONObject.optString("objectRefId");
            String typeCode = associateJSONObject.optString("id");
            dropDown.setDependentId(dependentId);
            dropDown.setId(id);
            dropDown.setType(typeText);
            dropDown.setTypeCode(typeCode);
            // Object id "6" entries take their icon name from the type text. Other types have no
            // icon name.
            if ("6".equals(dependentId)) {
                if ("Task".equals(typeText)) {
                    apptType = "task";
                } else if ("Appointment".equals(typeText)) {
                    apptType = "calendar";
                } else if ("Call Log".equals(typeText)) {
                    apptType = "call_logs";
                } else {
                    apptType = "";
                }
            } else {
                // Other ids map through objectIdToAppNameMap. A few app names are respelled, then
                // the result is lowercased and spaces become underscores. For example, "timesheet"
                // gives "timesheets".
                if (commonUtil.objectIdToAppNameMap.get(dependentId.trim()) != null) {
                    apptType = commonUtil.objectIdToAppNameMap.get(dependentId.trim());
                } else {
                    apptType = "";
                }
                if ("workorders".equals(apptType)) {
                    apptType = "work_orders";
                } else if ("timesheet".equals(apptType)) {
                    apptType = "timesheets";
                } else if ("inventorymanagement".equals(apptType)) {
                    apptType = "inventory_management";
                } else if ("salesreturns".equals(apptType)) {
                    apptType = "sales_returns";
                }
                apptType = apptType.toLowerCase(Locale.getDefault());
                apptType = commonUtil.replaceOneCharacter(apptType, " ", "_");
            }
            int imageResId;
            // The "case" icon is stored under "cases". getIdentifier returns 0 when no drawable
            // has that name. The employee icon is used only when there is no context.
            if ("case".equals(apptType) && resources != null)
                imageResId = resources.getIdentifier(apptType.concat("s"), "drawable", context.getPackageName());
            else if (resources != null)
                imageResId = resources.getIdentifier(apptType, "drawable", context.getPackageName());
            else
                imageResId = R.drawable.employee;
            // From "home" or "App" every association is listed. Otherwise the entry whose
            // untrimmed name equals objectRefName is skipped.
            if("home".equals(isFrom) || "App".equals(isFrom)) {
                dropDown.setName(displayName.trim());
                commonUtil.updateAttendeesAndAssociations(context, dropDown, llAssociatedContent, imageResId, true, null, "", null, false,false);
            }else if(!displayName.equals(objectRefName)) {
                dropDown.setName(displayName.trim());
                commonUtil.updateAttendeesAndAssociations(context, dropDown, llAssociatedContent, imageResId, true, null, "", null, false,false);
            }
        }
    }


    /**
     * <p>
     * This method will be used to check whether the email is already added or not
     * </p>
     *
     * @param contactsCompletionView types of the mails like to,cc,bcc
     * @param emailAddress           email address
     * @return boolean duplicate values exists or not
     */

    private boolean checkDuplicateAddress(ContactsCompletionView contactsCompletionView, String emailAddress) {
        boolean isEmailExists = false;
        List<Email> emailsList = contactsCompletionView.getObjects();
        for (int emailIterator = 0; emailIterator < emailsList.size(); emailIterator++) {
            JSONObject object = emailsList.get(emailIterator);
            boolean isJSON = object.toString().contains("{") && object.toString().contains("}");
            if ((isJSON && object.optString("objectRefEmailId").contains(emailAddress)) || (!isJSON && emailsList.get(emailIterator).toString().contains(emailAddress))) {
                isEmailExists = true;
            }
        }
        return isEmailExists;
    }

    /**
     * <p>
     * This method adds the addresses as tokens if they aren't available earlier and also separates ','
     * </p>
     *
     * @param contactsCompletionView types of the mails like to,cc,bcc
     * @param tokenValue             email address
     */

    private void tokenFormation(ContactsCompletionView contactsCompletionView, String tokenValue) {
        // Comma lists become one token per entry. The duplicate check uses the untrimmed piece,
        // while the token stores the trimmed one. Blank pieces are skipped.
        if (tokenValue.contains(",")) {
            String[] multipleTokenEntries = tokenValue.split(",");
            for (String toTokenValue : multipleTokenEntries) {
                if (!checkDuplicateAddress(contactsCompletionView, toTokenValue) && !"".equals(toTokenValue.trim())) {
                    contactsCompletionView.addObject(new Email(null, toTokenValue.trim(), R.drawable.tokenized_profile));
                }
            }
        } else {
            if (!checkDuplicateAddress(contactsCompletionView, tokenValue) && !"".equals(tokenValue.trim())) {
                contactsCompletionView.addObject(new Email(null, tokenValue.trim(), R.drawable.tokenized_profile));
            }
        }
    }

    /**
     * <p>
     * This method is used to add attachments inside a layout and set it to content view
     * </p>
     *
     * @param attachedDocument attached document.
     * @param tagName          tag set on the attachment view.
     */
    private void setAttachedDocumentView(JSONObject attachedDocument, String tagName) {
        if (attachedDocument != null) {
            final View viewAttachedDocument = LayoutInflater.from(context).inflate(R.layout.attendees_and_association, llAttachmentContent, false);
            final TextView attachedText = (TextView) viewAttachedDocument
                    .findViewById(androidx.media.R.id.text);
            ImageView associateRemoveImageView = (ImageView) viewAttachedDocument.findViewById(R.id.remove);
            ImageView appIconInAssociates = (ImageView) viewAttachedDocument.findViewById(R.id.app_icon);
            appIconInAssociates.setVisibility(View.GONE);
            String documentName = attachedDocument.optString("documentName");
            // getEmailDataAsJson reads this tag back to build the documents array, so it must stay
            // the source JSON.
            attachedText.setTag(attachedDocument);
            attachedText.setText(documentName);
            attachedText.setTextColor(Color.BLACK);
            associateRemoveImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llAttachmentContent.removeView(viewAttachedDocument);
                }
            });
            // The row tag marks where the attachment came from. Rows from populateEmailPage get
            // TEMPLATE_FILE_TAG.
            viewAttachedDocument.setTag(tagName);
            // New attachments go after all existing rows.
            llAttachmentContent.addView(viewAttachedDocument, llAttachmentContent.getChildCount());
        }
    }

    /**
     * <p>
     * This method is used to retrieve all entered data in email screen
     * in JSONObject format.
     * </p>
     *
     * @return JSONObject the entered email details in attended fields
     * @throws JSONException
     */
    private JSONObject getEmailDataAsJson(boolean isNeedToValidate, String emailFromValues) throws JSONException {

        JSONObject mailJSONObject = new JSONObject();

        JSONArray fromArray = new JSONArray();
        JSONObject fromObject = new JSONObject();

        fromObject.put("emailAddress", emailFromValues);
        fromArray.put(fromObject);

        mailJSONObject.put("fromAddress", fromArray);

        new Validation(context);
        // The address arrays read below are used only after emailValidation returns a value. When
        // it returns null, the whole method returns null.
        if(emailValidation(isNeedToValidate) == null){
           return null;
        }
        JSONArray toAddressArray = new JSONArray();
        // Tokens are sent when there are any or when the field is empty. Otherwise the raw field
        // text becomes a single address, for example "x@y" with no tokens gives one entry "x@y".
        // Cc and Bcc follow the same rule.
        if (etToAddress.getObjects().size() != 0 || "".equals(etToAddress.getText().toString())) {
            for (String aToAddress : toAddresses) {
                if (aToAddress != null && !"".equals(aToAddress.trim())) {
                    JSONObject eachToAddressObject = new JSONObject();
                    eachToAddressObject.put("emailAddress", aToAddress.trim());
                    toAddressArray.put(eachToAddressObject);
                }
            }
        } else {
            JSONObject toObject = new JSONObject();
            toObject.put("emailAddress", etToAddress.getText().toString());
            toAddressArray.put(toObject);
        }

        mailJSONObject.put("toAddress", toAddressArray);

        JSONArray ccAddressArray = new JSONArray();

        if (etCcAddress.getObjects().size() != 0 || "".equals(etCcAddress.getText().toString())) {
            for (String aCcAddress : ccAddresses) {
                if (aCcAddress != null && !"".equals(aCcAddress.trim())) {
                    JSONObject ccObject = new JSONObject();
                    ccObject.put("emailAddress", aCcAddress.trim());
                    ccAddressArray.put(ccObject);
                }
            }
        } else {
            JSONObject ccObject = new JSONObject();
            ccObject.put("emailAddress", etCcAddress.getText().toString());
            ccAddressArray.put(ccObject);
        }
        mailJSONObject.put("ccAddress", ccAddressArray);

        JSONArray bccAddressArray = new JSONArray();
        if (etBccAddress.getObjects().size() != 0 || "".equals(etBccAddress.getText().toString())) {
            for (String aBccAddress : bccAddresses) {
                if (aBccAddress != null && !"".equals(aBccAddress.trim())) {
                    JSONObject bccObject = new JSONObject();
                    bccObject.put("emailAddress", aBccAddress.trim());
                    bccAddressArray.put(bccObject);
                }
            }
        } else {
            JSONObject bccObject = new JSONObject();
            bccObject.put("emailAddress", etBccAddress.getText().toString());
            bccAddressArray.put(bccObject);
        }
        mailJSONObject.put("bccAddress", bccAddressArray);

        mailJSONObject.put("subject", etSubject.getText().toString().trim());

        // Sending uses the status "Send1". Sending or saving an existing draft uses activityId as
        // serviceEmailId, replacing the value set before.
        if("Send".equals(action)) {
            mailJSONObject.put("status", "Send1");
            mailJSONObject.put("serviceEmailId", serviceEmailId);
            if("Draft".equals(actionType)){
                mailJSONObject.put("serviceEmailId", activityId);
            }
        }else{
            if("Draft".equals(actionType)){
                mailJSONObject.put("status", "Draft");
                mailJSONObject.put("serviceEmailId", activityId);
            }else {
                mailJSONObject.put("status", "Draft");
            }

            if("sendEstimateEmail".equals(isFrom) || "sendWorkOrderEmail".equals(isFrom)
                    || "sendInvoiceEmail".equals(isFrom) || "sendPurchaseEmail".equals(isFrom)) {
                // Throws if the stored template is not valid JSON.
                new JSONObject(sendEmailStr);
                // Drafts from the estimate, work order, invoice and purchase screens keep the
                // serviceEmailId they came with.
                mailJSONObject.put("serviceEmailId", serviceEmailId);
            }
        }

        JSONArray attachedDocumentArray = new JSONArray();

        for (int i = 0; i < llAttachmentContent.getChildCount(); i++) {
            JSONObject eachAttachedDocument = new JSONObject();
            // Each attachment row holds its document JSON as the tag of its text view, set in
            // setAttachedDocumentView. documentId is sent only when it is not empty. Key and name
            // are always sent and default to "".
            JSONObject documentJSON = (JSONObject) ((TextView) llAttachmentContent.getChildAt(i)
                    .findViewById(androidx.media.R.id.text)).getTag();
            String documentId = "";
            String documentName = "";
            String documentKey = "";
            if(documentJSON.has("documentId")){
                documentId = documentJSON.getString("documentId");
            }
            if(documentJSON.has("documentName")){
                documentName = documentJSON.getString("documentName");
            }
            if(documentJSON.has("documentKey")){
                documentKey = documentJSON.getString("documentKey");
            }
            if(!"".equals(documentId)) {
                eachAttachedDocument.put("documentId",documentId );
            }
            eachAttachedDocument.put("documentKey", documentKey);
            eachAttachedDocument.put("documentName", documentName);
            attachedDocumentArray.put(eachAttachedDocument);

        }
        mailJSONObject.put("documents", attachedDocumentArray);
        mailJSONObject.put("associations",   createAssociationArray());

           // Tags from llTagContent are added to the mail JSON as the last step.
           return commonUtil.retrieveTagData(mailJSONObject,llTagContent,true);


    }

    /**
     * <p>
     * This method is used to get associated objects
     * in JSON format from the content view
     * </p>
     *
     * @throws JSONException
     * @return JSONArray the associated objects which are added from the Master details.
     */
    private Object createAssociationArray() throws JSONException {
        JSONArray associationArray = new JSONArray();
        // The last child of the layout is not an association, so it is skipped.
        for (int i = 0; i < llAssociatedContent.getChildCount() - 1; i++) {
            // Each association row is a LinearLayout whose second child is a TextView tagged with
            // its DropDown.
            DropDown item = (DropDown) ((TextView) ((LinearLayout) llAssociatedContent.getChildAt(i)).getChildAt(1)).getTag();
            associationArray.put(getAssociateObject(item));
        }

        return associationArray;
    }
    /**
     * <p>
     * This method is used to get the associate object
     * as a json object
     * </p>
     *
     * @param item associated objects.
     * @throws JSONException
     * @return JSONObject the associated objects which are added from the Master details.
     */
    private JSONObject getAssociateObject(DropDown item) throws JSONException {
        JSONObject dropDownObject = new JSONObject();

        // Sending from the estimate, invoice, work order or purchase screens uses different key
        // names for the association.
        if (("sendEstimateEmail".equals(isFrom) || "sendInvoiceEmail".equals(isFrom) ||
                "sendWorkOrderEmail".equals(isFrom) || "sendPurchaseEmail".equals(isFrom)) && "Send".equals(action)) {
            dropDownObject.put("associateObjId", item.getDependentId());
            dropDownObject.put("associateObjectId", item.getId());
        }else {

            dropDownObject.put("objectId", item.getDependentId());
            dropDownObject.put("objectRefId", item.getId());
            dropDownObject.put("objectRefName", item.getName());

            // This rewrites the associationType field itself. After the first call it already
            // holds "Appointment" or "Call Log", and every association gets the same objectName.
            if (objectId == 6) {
                if ("Calendar".equals(associationType))
                    associationType = "Appointment";
                else if ("Call Logs".equals(associationType)) {
                    associationType = "Call Log";
                }
                dropDownObject.put("objectName", associationType);
            } else {

                // Activities (id "6") keep their stored type unless the screen is composing or
                // adding. Otherwise the name comes from the map, and objectName is omitted when
                // the map is empty.
                if ("6".equals(item.getDependentId()) && !"Compose".equals(actionType) && !"Add".equals(actionType)) {
                    dropDownObject.put("objectName", item.getType());
                } else {
                    // A dependent id missing from the map gives a null value, so objectName is
                    // left out of the object.
                    if (commonUtil.objectIdToAppNameMap != null && commonUtil.objectIdToAppNameMap.size() != 0) {
                        dropDownObject.put("objectName", commonUtil.objectIdToAppNameMap.get(item.getDependentId()));
                    }
                }
            }
        }
        return dropDownObject;
    }

}
