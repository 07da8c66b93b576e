package com.velviza.activities.email;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.velviza.apptivobase.data.DropDown;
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
import com.velviza.token.ContactsCompletionView;
import com.velviza.token.Email;
import com.velviza.token.TokenCompleteTextView;
import com.bradavo.enterprises.multimediapicker.model.Image;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Email Compose Screen which will allows to create the Email Compose details,
 * to get the email details, to set data in the Email Design elements.
 */
@SuppressWarnings("unchecked")
public class ComposeMail extends Fragment implements OnHttpResponse , OnSettingUpdated ,OnTagSelect,OnAlertResponse, S3UploadInterface, BottomSheetFilter.BottomSheetListener {

    /**
     * Static, so these views and removedObject are shared by every instance of this screen.
     */
    public static ContactsCompletionView etToAddress, etCcAddress, etBccAddress;
    private EditText etSubject;
    private LinearLayout llAssociatedContent;
    /*Variable declaration for  Spinner */
    private Spinner spTemplate;

    /* Variable declaration for AutoSuggestionAdapter */
    private AutoSuggestionAdapter autoSuggestionAdapter;
    /* Variable declaration for Filtered Email Ids to AutoSuggestionAdapter */
    private JSONArray filteredEmailIds;
    private String emailIdFromListOrView = null;

    /* Variable Declaration for Subject(Subject Prefix) of the Email Content */
    private String emailSubject, emailMsgWithReplyContent, emailSubjectText,
            loggedInEmployeeEmailId, emailSignature;
    private JSONObject indexObject;
    private boolean isSearch;

    private int position = 0;

    /* Declaration for Object Ref Id which is used in Opportunity Object */
    private long objectRefId;

    /* Folder type of the email (Sent or Received) */
    private String folderType;

    /* Template content appended to invoice, estimate, work order and purchase emails */
    String pdfTemplate;

    /* Variable Declaration for CommonUtil Class */
    private AppCommonUtil commonUtil;
    private ArrayList<Image> images = new ArrayList<>();

    private int REQUEST_CODE_PICKER = 2000;
    private Context context;
    private String isFrom;
    private String actionType;
    private long activityId;
    private List<DropDown> templateList;
    private String TEMPLATE_FILE_TAG = "templateFileTag";
    public static Object removedObject;

    //Set Default Template based on App Config
    private void setDefaultTemplateBasedonAppConfig(){
        // Picks the first template whose dependent id and type code are both "Y". If none matches,
        // the spinner keeps its current selection.
        if(templateList != null){
            for(int i=0;i<templateList.size();i++){
                DropDown templateDropDown = templateList.get(i);
                if("Y".equals(templateDropDown.getDependentId()) && "Y".equals(templateDropDown.getTypeCode())){
                    spTemplate.setSelection(i);
                    return;
                }
            }
        }
    }

    /**
     * After 50 ms, a To list that has not grown counts as a removal and uses the static
     * removedObject. Only a list that grew adds an association, and it uses the last token.
     * Pasting several addresses at once therefore associates only the final one.
     */
    private void inflateAssociationWithLayout(final List<Email> toAddressObject, final int previousToAddressListSize) {
        Handler addOrRemoveObject = new Handler();
        addOrRemoveObject.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (toAddressObject != null && toAddressObject.size() >= 0 && toAddressObject.size() <= previousToAddressListSize) {
                    removeAssociate();
                } else if (toAddressObject != null && toAddressObject.size() > 0 && toAddressObject.size() > previousToAddressListSize) {
                    Object addressObject = toAddressObject.get(toAddressObject.size() - 1);
                    addAssociate(addressObject);
                }
            }
        }, 50);
    }

    private void addAssociate(Object addressObject) {
        if (addressObject instanceof JSONObject) {
            String objectRefId = ((JSONObject) addressObject).optString("objectRefId");
            if (!"".equals(objectRefId)) {
                LinearLayout currentEmailView;
                TextView tvEmailPropertyName;
                boolean isViewNotPresent = true;
                // The last child of llAssociatedContent is never checked, so it can never be
                // matched or removed. Every other child must be a LinearLayout whose child at
                // index 1 is a TextView tagged with a DropDown, or the casts throw.
                for (int indexValue = 0; indexValue < (llAssociatedContent.getChildCount() - 1); indexValue++) {
                    currentEmailView = (LinearLayout) llAssociatedContent.getChildAt(indexValue);
                    tvEmailPropertyName = (TextView) currentEmailView.getChildAt(1);
                    DropDown dropDownTag = (DropDown) tvEmailPropertyName.getTag();
                    if (dropDownTag != null && objectRefId.equals(dropDownTag.getId())) {
                        isViewNotPresent = false;
                        break;
                    }
                }
                if (isViewNotPresent) {
                    JSONArray associateJsonArray = new JSONArray();
                    associateJsonArray.put((JSONObject) addressObject);
                    setAssociate(associateJsonArray);
                }
            }
        }
    }

    private void removeAssociate() {
        if (removedObject != null) {
            if (removedObject instanceof JSONObject) {
                String objectRefId = ((JSONObject) removedObject).optString("objectRefId");
                if (!"".equals(objectRefId)) {
                    LinearLayout currentEmailView;
                    TextView tvEmailPropertyName;
                    for (int indexValue = 0; indexValue < (llAssociatedContent.getChildCount() - 1); indexValue++) {
                        currentEmailView = (LinearLayout) llAssociatedContent.getChildAt(indexValue);
                        tvEmailPropertyName = (TextView) currentEmailView.getChildAt(1);
                        DropDown dropDownTag = (DropDown) tvEmailPropertyName.getTag();
                        if (dropDownTag != null && objectRefId.equals(dropDownTag.getId())) {
                            llAssociatedContent.removeView(currentEmailView);
                            break;
                        }
                    }
                }
            }
        }
        // Cleared even when no row matched, so each removal is used at most once.
        removedObject = null;
    }

    // set To Address for Opportunities
    private void setToAddressForOpportunities(String jsonString) throws JSONException {
        if (jsonString != null) {
            JSONObject mailConfigObject = new JSONObject(jsonString);
            String emailAddressesMap = mailConfigObject.optString("emailAddressesMap");
            if (!"".equals(emailAddressesMap)) {
                JSONObject addressMapObject = new JSONObject(emailAddressesMap);
                // The map is keyed by objectRefId as a string.
                JSONArray emailAddressArray = addressMapObject.optJSONArray(String.valueOf(objectRefId));
                String toAddress;
                StringBuilder toAddressValues = new StringBuilder();
                if (emailAddressArray != null && emailAddressArray.length() > 0) {
                    List<String> emailList = new ArrayList<>();
                    for (int indexValue = 0; indexValue < emailAddressArray.length(); indexValue++) {
                        toAddress = emailAddressArray.optString(indexValue);
                        // Repeated addresses are skipped and first-seen order is kept.
                        if (!emailList.contains(toAddress)) {
                            emailList.add(toAddress);
                            toAddressValues.append(toAddress);
                            toAddressValues.append(",");
                        }
                    }
                    // Tokens are filled only on a fresh compose or add, and only when no address
                    // came from the list or view.
                    if (!"".equals(toAddressValues.toString().trim()) && !toAddressValues.toString().trim().equals(loggedInEmployeeEmailId) &&
                            ("Compose".equals(actionType) || "Add".equals(actionType)) && emailIdFromListOrView == null) {
                        String etToAddressValue = toAddressValues.substring(0, toAddressValues.length() - 1);
                        tokenFormation(etToAddress, etToAddressValue);
                        // In Add mode the field is tokenized a second time from the list with the
                        // logged-in address taken out.
                        if ("Add".equals(actionType) && loggedInEmployeeEmailId != null &&
                                toAddressValues.toString().contains(loggedInEmployeeEmailId)) {
                            String removedLoggedInUser = AppCommonUtil.replaceAllCharacters(toAddressValues.toString(),
                                    loggedInEmployeeEmailId, "");
                            if (removedLoggedInUser != null && !"".equals(removedLoggedInUser)) {
                                String removedLoggedInUserFromList = removedLoggedInUser.substring(0, removedLoggedInUser.length() - 1).replace(",", "").trim();
                                tokenFormation(etToAddress, removedLoggedInUserFromList);
                            }
                        }
                    }
                }
            }
        }
    }

    public void getAppObjectId(long sourceId, long sourceRefId, OnHttpResponse callBack) {
        String sourceObjectId = sourceId + "";
        // Extended apps are checked before custom apps, so an id in both maps gets the extended
        // object id.
        if (AppConstants.extendedAppMap.containsKey(sourceId)) {
            sourceObjectId = "59";
        }else if(AppConstants.customAppMap.containsKey(sourceId)){
            sourceObjectId = "330";
        }
        ConnectionList connectionList = new ConnectionList();
        VelvizaNameValuePair velvizaNameValuePair = new VelvizaNameValuePair("objectId",
                sourceObjectId);
        connectionList.add(velvizaNameValuePair);
        velvizaNameValuePair = new VelvizaNameValuePair("objectRefId",
                sourceRefId + "");
        connectionList.add(velvizaNameValuePair);
        velvizaNameValuePair = new VelvizaNameValuePair(
                "sessionKey",
                VelvizaGlobalConfigData.getSessionKey());
        connectionList.add(velvizaNameValuePair);
        commonUtil.executeHttpCall(context,
                "dao/v6/search?a=getAppById", connectionList,
                callBack, "get", "appByObject",false);
    }

    private void loadMessageTemplate(String subject, String messageSummary, JSONArray attachmentArray, String isSendToAll) {
        // actionType is checked before isFrom, so a Reply or Forward started from an invoice or
        // estimate follows the reply rules, not the PDF template rules.
        if ("Draft".equals(actionType)) {
            if ("".equals(subject)) {
                etSubject.setText(emailSubject);
            } else {
                etSubject.setText(emailSubjectText + subject);
            }
            if (messageSummary != null) {
                setMessageValue(messageSummary + "<br/><br/>" + emailSignature);
            }
        } else if ("Reply".equals(actionType) || "ReplyAll".equals(actionType) || "Forward".equals(actionType)) {
            if ("".equals(subject)) {
                if ("Forward".equals(actionType)) {
                    etSubject.setText("Fwd: " + emailSubject);
                } else {
                    etSubject.setText("Re: " + emailSubject);
                }
            } else {
                // With isSendToAll "Y" the subject gets only "Re: " or "Fwd: ". Otherwise
                // emailSubjectText is prefixed instead.
                if (isSendToAll != null && "Y".equals(isSendToAll)) {
                    if ("Reply".equals(actionType) || "ReplyAll".equals(actionType)) {
                        etSubject.setText("Re: " + subject);
                    } else if ("Forward".equals(actionType)) {
                        etSubject.setText("Fwd: " + subject);
                    }
                } else {
                    etSubject.setText(emailSubjectText + subject);
                }
            }
            if (messageSummary != null) {
                // Order of the body: template text, then signature, then the quoted earlier
                // message.
                setMessageValue(messageSummary + "<br/><br/>" + emailSignature + "<br/><br/>" + emailMsgWithReplyContent);
            }
        } else if ("sendInvoiceEmail".equals(isFrom) || "sendEstimateEmail".equals(isFrom) || "sendWorkOrderEmail".equals(isFrom)
                || "sendPurchaseEmail".equals(isFrom)) {
            if (subject != null && !"".equals(subject)) {
                if (isSendToAll != null && "Y".equals(isSendToAll)) {
                    etSubject.setText(subject);
                } else {
                    // Only this branch puts a space between emailSubjectText and the subject.
                    etSubject.setText(emailSubjectText + " " + subject);
                }
            } else {
                etSubject.setText(emailSubjectText);
            }
            if (messageSummary != null) {
                // The PDF template takes the place of the signature here.
                setMessageValue("<br/><br/><br/>" + messageSummary + "<br/><br/>" + pdfTemplate);
            }
        } else {
            if ("".equals(subject)) {
                etSubject.setText(emailSubjectText);
            } else {
                if (isSendToAll != null && "Y".equals(isSendToAll)) {
                    etSubject.setText(subject);
                } else {
                    etSubject.setText(emailSubjectText + subject);
                }
            }
            if (messageSummary != null) {
                setMessageValue("<br/><br/>" + messageSummary + "<br/><br/>" + emailSignature);
            }
        }
        if (attachmentArray != null && attachmentArray.length() > 0) {
            JSONObject eachFile;
            for (int attachmentIndex = 0; attachmentIndex < attachmentArray.length(); attachmentIndex++) {
                eachFile = attachmentArray.optJSONObject(attachmentIndex);
                // Tagged as template files so they can be told apart from attachments the user
                // picks.
                setAttachedDocumentView(eachFile, TEMPLATE_FILE_TAG);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Counts view creations for this instance.
        position++;
        getEmailFromAddresses();
    }

    /**
     * The text passes through replaceOneCharacter for "&nbsp;", and the "[ATB:" markers are
     * dropped by splitting and rejoining. The text is then cut at ":ATC]", and each piece is
     * resolved separately. Example: "Hi [ATB:x___firstName:ATC]!" gives the pieces "Hi
     * x___firstName" and "!".
     */
    private String getTemplateMessage(String message) {
        StringBuilder builder = new StringBuilder();
        StringBuilder replaceValueBuilder = new StringBuilder();
        message = commonUtil.replaceOneCharacter(message, "&nbsp;", "");
        String[] templateValue = message.split("\\[ATB:");
        for (String aTemplateValue : templateValue) {
            builder.append(aTemplateValue);
        }
        String messageTemplate = builder.toString();
        String[] messageTemplateValue = messageTemplate.split("\\:ATC]");
        for (String aMessageTemplateValue : messageTemplateValue) {
            replaceValueBuilder.append(messageTemplateValue(aMessageTemplateValue));
        }
        return replaceValueBuilder.toString();
    }

    /**
     * Resolves the template placeholder in the given segment to the matching
     * values of the index object.
     *
     * @param messageTemplateValue segment of the template split by "___"
     * @return the resolved values
     */
    private String messageTemplateValue(String messageTemplateValue) {
        // Only resolved values are returned, each with a leading space. For "Hi x___firstName" the
        // result is " " plus indexObject's firstName, or just " " when that key is absent.
        String customAttribute = "";
        String objectType = "";
        String typeCodeOther = "";
        List<String> configList = new ArrayList<>();
        List<String> typeList = new ArrayList<>();
        String[] split;
        StringBuilder stringBuilder = new StringBuilder();
        split = messageTemplateValue.split("___");
        configList.clear();
        typeList.clear();
        if (split.length > 0) {
            if ((split.length - 1) >= 1)
                customAttribute = split[1];
            if ((split.length - 1) >= 2) {
                objectType = split[2];
            } else {
                objectType = "Standard";
            }
        }
        // An "Address" piece must have a fourth "___" part. With fewer parts, split[3] throws
        // ArrayIndexOutOfBoundsException, which the JSONException catch below does not handle.
        if ("Address".equals(objectType) && split[3] != null) {
            typeCodeOther = split[3];
        }

        configList.add(customAttribute);
        typeList.add(objectType);

        try {
            if (indexObject != null) {

                for (int i = 0; i < configList.size(); i++) {
                    stringBuilder.append(" ");
                    stringBuilder.append(indexObject.has(configList.get(i)) ? indexObject.getString(configList.get(i)) : "");

                    // "tags" also appends every labelName. A missing "labels" array throws and
                    // ends the method with whatever text was built so far.
                    if ("tags".equals(configList.get(i))) {
                        JSONArray tagObjectArray = indexObject.getJSONArray("labels");
                        for (int j = 0; j < tagObjectArray.length(); j++) {
                            JSONObject dropDownObject = tagObjectArray.getJSONObject(j);
                            stringBuilder.append(" ");
                            stringBuilder.append(dropDownObject.optString("labelName"));
                        }
                    }
                }
                JSONArray objectArray;
                for (int i = 0; i < typeList.size(); i++) {
                    if ("Email".equals(typeList.get(i))) {
                        objectArray = indexObject.getJSONArray("emailAddresses");
                        for (int j = 0; j < objectArray.length(); j++) {
                            JSONObject objectValue = objectArray.getJSONObject(j);
                            String emailTypeCode = objectValue.optString("emailTypeCode");

                            // For Email and Phone the attribute name is compared with the type
                            // code. For Address, typeCodeOther picks the entry and the attribute
                            // names the field to read from it.
                            if (emailTypeCode.equals(configList.get(i))) {
                                stringBuilder.append(" ");
                                stringBuilder.append(objectValue.optString("emailAddress"));

                            }
                        }
                    } else if ("Phone".equals(typeList.get(i))) {
                        objectArray = indexObject.getJSONArray("phoneNumbers");
                        for (int j = 0; j < objectArray.length(); j++) {
                            JSONObject objectValue = objectArray.getJSONObject(j);
                            String phoneTypeCode = objectValue.optString("phoneTypeCode");

                            if (phoneTypeCode.equals(configList.get(i))) {
                                stringBuilder.append(" ");
                                stringBuilder.append(objectValue.optString("phoneNumber"));
                            }
                        }
                    } else if ("Address".equals(typeList.get(i))) {
                        objectArray = indexObject.getJSONArray("addresses");
                        for (int j = 0; j < objectArray.length(); j++) {
                            JSONObject objectValue = objectArray.getJSONObject(j);
                            String addressTypeCode = objectValue.optString("addressTypeCode");
                            if (typeCodeOther.equals(addressTypeCode)) {
                                stringBuilder.append(" ");
                                stringBuilder.append(objectValue.optString(configList.get(i)));
                            }

                        }
                    }
                }

            }
        } catch (JSONException e) {
            // Any JSON error returns the partial text instead of failing the whole template.
            Log.d("ComposeMail", "messageTemplateValue : " + e.getMessage());
        }

        return stringBuilder.toString();
    }

    @Override
    public void openCustomGallery(boolean isMultiSelection) {
        // The gallery returns with REQUEST_CODE_PICKER and the native picker with 1, so results
        // are told apart by request code.
        commonUtil.openCustomGallery(isMultiSelection, null, this, images, REQUEST_CODE_PICKER);
    }

    @Override
    public void openNativeFilePicker(boolean isMultiSelection) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type is accepted.
        intent.setType("*/*");
        if(isMultiSelection) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        startActivityForResult(Intent.createChooser(intent, "File Picker"), 1);
    }

    /**
     * Creates the AutoSuggestionAdapter from the given email ids and sets it
     * on the To, Cc and Bcc address fields.
     *
     * @param response : JSON array of the email ids for the suggestions.
     */
    private void setEmailAutoSuggestion(String response) throws JSONException {
        // The response must be a JSON array string. Otherwise the exception propagates and the
        // progress overlay below stays on screen.
        filteredEmailIds = new JSONArray(response);
        autoSuggestionAdapter = new AutoSuggestionAdapter(
                context, filteredEmailIds);

        // One adapter is shared by To, Cc and Bcc, and suggestions start after the first typed
        // character.
        etToAddress.setThreshold(1);
        etToAddress.setAdapter(autoSuggestionAdapter);
        etToAddress.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        etCcAddress.setThreshold(1);
        etCcAddress.setAdapter(autoSuggestionAdapter);
        etCcAddress.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        etBccAddress.setThreshold(1);
        etBccAddress.setAdapter(autoSuggestionAdapter);
        etBccAddress.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);

        // Delayed by 100 ms. The keyboard opens only for a Draft whose To field is empty.
        etToAddress.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("Draft".equals(actionType)) {
                    if ("".equals(etToAddress.getText().toString().trim())) {
                        commonUtil.showSoftKeyboard(etToAddress, context);
                    }
                } else if ("Reply".equals(actionType)) {

                } else if ("ReplyAll".equals(actionType)) {

                }
            }
        }, 100);

        //remove the Loading Symbol
        ProgressOverlay.removeProgress();
    }

    private void renderEmailContent(JSONObject jsonObject, String emailThreadMessage) {

        // activityId is left unchanged when the key is absent.
        if(jsonObject.has("serviceEmailId")) {
            activityId = jsonObject.optLong("serviceEmailId");
        }

        StringBuilder fromEmail = new StringBuilder();
        JSONArray fromEmailArray = jsonObject.optJSONArray("fromAddress");
        if (fromEmailArray != null) {
            for (int i = 0; i < fromEmailArray.length(); i++) {
                // Sender addresses are joined with no separator. Each entry in these arrays must
                // be a JSON object, or optJSONObject returns null and the call fails.
                String email = fromEmailArray.optJSONObject(i).optString("emailAddress");
                fromEmail.append(email);
            }
        }
        StringBuilder toEmail = new StringBuilder();
        JSONArray toEmailArray = jsonObject.optJSONArray("toAddress");
        if (toEmailArray != null) {
            for (int i = 0; i < toEmailArray.length(); i++) {
                toEmail.append(toEmailArray.optJSONObject(i).optString("emailAddress"));
                toEmail.append(",");

            }
        }
        StringBuilder ccEmail = new StringBuilder();
        JSONArray ccEmailArray = jsonObject.optJSONArray("ccAddress");
        if (ccEmailArray != null) {
            for (int i = 0; i < ccEmailArray.length(); i++) {
                ccEmail.append(ccEmailArray.optJSONObject(i).optString("emailAddress"));
                ccEmail.append(",");
            }
        }
        StringBuilder bccEmail = new StringBuilder();
        JSONArray bccEmailArray = jsonObject.optJSONArray("bccAddress");
        if (bccEmailArray != null) {
            for (int i = 0; i < bccEmailArray.length(); i++) {
                bccEmail.append(bccEmailArray.optJSONObject(i).optString("emailAddress"));
                bccEmail.append(",");
            }
        }

        // folderType is overwritten only in search mode, and only for a "Sent" or "Received"
        // status.
        if (isSearch) {
            if (jsonObject.optString("status").equals("Sent")) {
                folderType = "Sent";
            } else if (jsonObject.optString("status").equals("Received")) {
                folderType = "Received";
            }
        }
        //Get the values of the given parameter from the JSONObject and it will set
        //to the corresponding variables.
        emailSubject = jsonObject.optString("subject");
        JSONArray documents = jsonObject.optJSONArray("documents");
        JSONArray labels = jsonObject.optJSONArray("labels");
        JSONArray association = jsonObject.optJSONArray("associations");

        //Calling the populateEmailPage method for arranging the UI components in Email Compose screen
        populateEmailPage(fromEmail.toString(), toEmail.toString(),
                ccEmail.toString(), bccEmail.toString(), emailThreadMessage,
                documents, labels, association);
    }
}
