package com.velviza.activities.email;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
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
import com.velviza.common.UploadDetails;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.TouchyWebView;
import com.velviza.interfaces.S3UploadInterface;
import com.velviza.token.ContactsCompletionView;
import com.velviza.token.TokenCompleteTextView;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compose screen for emails, including invoice, estimate, work order and purchase order emails. It
 * acts as the callback target for HTTP replies, settings refreshes, tag picking, alert dialogs, S3
 * uploads and the bottom-sheet filter.
 */
public class ComposeMail extends Fragment implements OnHttpResponse, OnSettingUpdated, OnTagSelect, OnAlertResponse, S3UploadInterface, BottomSheetFilter.BottomSheetListener {

    private String actionBarTitle = "Compose Email";
    private boolean isSendClicked = false;

    private DefaultConstants defaultConstants;

    public static ContactsCompletionView etToAddress;

    public static ContactsCompletionView etCcAddress;
    public static ContactsCompletionView etBccAddress;
    private AppCommonUtil commonUtil;

    private EditText etSubject;
    TouchyWebView wvMessage;

    private Context context;
    private long activityId;
    private String sendEmailStr;
    private Spinner spFrom;

    private String emailMsgWithReplyContent;
    private String emailSubjectText;
    private String emailSignature;
    String[] toAddresses, ccAddresses, bccAddresses;

    private LinearLayout llTagContent, llAttachmentContent;

    private String objectRefName;
    private Map<String, UploadDetails> uploadFileMap;
    private String action;
    private String actionType;

    String pdfTemplate;
    private String isFrom;
    private String financialId;

    boolean isFromCreate;

    @Override
    public void onSettingsUpdated(String statusType) {
        // Setting are updated.
        VelvizaGlobalConfigData velvizaGlobalConfigData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        velvizaGlobalConfigData.activityConfigData.getActivityConfigData(context);
        // isSendClicked picks the path. Outside a send, the from-address list is simply reloaded.
        // During a send, the flag is cleared and the user is told first. The "settingUpdated" tag
        // then brings onAlertResponse back here to rebuild the form.
        if (!isSendClicked) {
            getEmailFromAddresses();
        } else {
            isSendClicked = false;
            new AlertDialogUtil().alertDialogBuilder(context, "Info", statusType, 1, this, "settingUpdated", 0, null);
        }
    }

    // For select Tag from Tag Dialog.
    @Override
    public void onTagSelect(List<DropDown> selectedTagList, Map<String, DropDown> tagMap, String fragmentType, boolean isFieldVisibilityUpdated) {
        if("Tags".equals(fragmentType)) {
            commonUtil.updateTagsView(llTagContent, selectedTagList, tagMap);
        }
        if (isFieldVisibilityUpdated) {
            // A change in field visibility takes the same path as a web-side settings change, so
            // the form is rebuilt rather than left showing stale fields.
            onSettingsUpdated("The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.");
        }
    }

    @Override
    public void onAlertResponse(int selectedItem, String tag, View focusView) {

        if ("MandatoryCheck".equals(tag)) {
            AppCommonUtil.setFocusToField(focusView);
        } else if ("settingUpdated".equals(tag)) {
            getEmailFromAddresses();
            try {
                String activityDate = "";
                if(spFrom.getAdapter() != null) {
                    activityDate = ((DropDown) spFrom.getSelectedItem()).getName();
                }
                if ("Draft".equals(action) && !isSendClicked) {
                    JSONObject dataAsJson = getEmailDataAsJson(false, activityDate);
                    if (dataAsJson != null) {
                        String message = dataAsJson.optString("message");
                        if (dataAsJson.has("message")) {
                            // Drafts keep the last tag child and remove only the ones before it.
                            // With 3 children, removeViews(0, 2) leaves 1. The other branch below
                            // removes every tag child.
                            if (llTagContent != null && llTagContent.getChildCount() > 1) {
                                llTagContent.removeViews(0, llTagContent.getChildCount() - 1);
                            }
                            if (llAttachmentContent != null && llAttachmentContent.getChildCount() >= 1) {
                                llAttachmentContent.removeViews(0, llAttachmentContent.getChildCount());
                            }
                            renderEmailContent(dataAsJson, message);
                        } else {
                            getEmailsByIds(activityId);
                        }
                    }

                } else if (!isSendClicked) {
                    JSONObject dataAsJson = getEmailDataAsJson(true, activityDate);
                    if (dataAsJson != null) {
                        String message = dataAsJson.optString("message");
                        if (dataAsJson.has("message")) {
                            if (llTagContent != null && llTagContent.getChildCount() >= 1) {
                                llTagContent.removeViews(0, llTagContent.getChildCount());
                            }
                            if (llAttachmentContent != null && llAttachmentContent.getChildCount() >= 1) {
                                llAttachmentContent.removeViews(0, llAttachmentContent.getChildCount());
                            }
                            renderEmailContent(dataAsJson, message);
                        } else {
                            getEmailsByIds(activityId);
                        }
                    }
                }
            } catch (JSONException e) {
                Log.d("ComposeMail", "onAlertResponse : " + e.getMessage());
            }
        } else if ("CancelEmail".equals(tag)) {
            if (selectedItem == DialogInterface.BUTTON_POSITIVE) {
                // The flag is set before saving the draft. If settings change during the save,
                // onSettingsUpdated then shows the info dialog instead of silently reloading
                // addresses.
                isSendClicked = true;
                saveAsDraft();
            } else {
                ProgressOverlay.removeProgress();
                if(getActivity() != null) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }

        } else if ("DiscardDraft".equals(tag)) {
            if (selectedItem == DialogInterface.BUTTON_POSITIVE) {
                if("Draft".equals(actionType)) {
                    discardDraftedEmail(activityId);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.email_delete) + ".", Toast.LENGTH_SHORT).show();
                    String fragmentName = null;
                    if (getArguments().containsKey("fragmentName")) {
                        fragmentName = getArguments().getString("fragmentName");
                    }
                    // The screen that opened this one is marked with isRefresh before it is popped
                    // back to, so it reloads its data.
                    Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                    if(fragment != null) {
                        fragment.getArguments().putBoolean("isRefresh", true);
                    }
                    getFragmentManager().popBackStack();
                }
            }
        } else if("FREE_PLAN_NOT_ALLOWED".equals(tag)) {
            if(getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } else if ("uploadValidFiles".equals(tag) && selectedItem == DialogInterface.BUTTON_POSITIVE) {
            commonUtil.getUploadDetailsByBucketNameForMultipleFiles(uploadFileMap, this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            VelvizaHomePage homePage = (VelvizaHomePage) getActivity();
            if (homePage != null) {
                // The object name is shown as the title unless the screen was opened from home,
                // where it is shown only for "Add".
                if (!"home".equals(isFrom) || "Add".equals(actionType)) {
                    homePage.updateActionBarDetails(objectRefName, actionBarTitle);
                } else {
                    homePage.updateActionBarDetails(actionBarTitle, null);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard so it does not stay open over the next screen.
        AppCommonUtil.hideSoftKeyboard(context ,getView());
    }

    //AutoCC Copy Email
    private void setAutoCopyEmail(boolean isBtnOnClick,TokenCompleteTextView editText, View linearLayout, String toAddress) {
        if ((isBtnOnClick && defaultConstants.getUserData().getEmployeeEmailid() != null)) {
            if (toAddress != null && !toAddress.contains(defaultConstants.getUserData().getEmployeeEmailid())) {
                toAddress = toAddress + "," + defaultConstants.getUserData().getEmployeeEmailid();
                tokenFormation(etCcAddress, toAddress.trim());
            } else {
                tokenFormation(etCcAddress, defaultConstants.getUserData().getEmployeeEmailid().trim());
            }
            editText.setSelection(editText.getText().length());
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Joins addresses with commas. A blank entry adds nothing, but its comma is still written.
     * {"a", "", "b"} gives "a,,b" and {"a", ""} gives "a,". A null array gives "".
     */
    private String getAddressList(String[] toAddresses) {
        String allEmails = "";
        if (toAddresses != null) {
            for (int i = 0; i < toAddresses.length; i++) {
                String to = toAddresses[i];
                if (to != null && !"".equals(to.trim())) {
                    allEmails += to;
                }
                if (i != toAddresses.length - 1) {
                    allEmails += ",";
                }

            }
        }
        return allEmails;
    }

    /**
     * Returns null when emailValidation rejects the form. Returns an empty object when fromName is
     * null. Otherwise it returns the full payload. A sendEmailStr that is not valid JSON throws
     * JSONException to the caller.
     */
    private JSONObject getEmailDataAsJson(boolean isNeedObjectName, String fromAddress, String fromName) throws JSONException {
        JSONObject emailData = new JSONObject();
        if(fromName != null) {
            emailData.put("from_address", fromAddress);
            String enteredName = emailValidation(isNeedObjectName);
            if (enteredName == null) {
                return null;
            }
            // If the user typed text that was never turned into tokens, that raw text is sent.
            // Otherwise the stored address array is sent.
            String toAddressList = etToAddress.getObjects().size() == 0 && !"".equals(etToAddress.getText().toString()) ? etToAddress.getText().toString() : getAddressList(toAddresses);
            String ccAddressList = etCcAddress.getObjects().size() == 0 && !"".equals(etCcAddress.getText().toString()) ? etCcAddress.getText().toString() : getAddressList(ccAddresses);
            String bccAddressList = etBccAddress.getObjects().size() == 0  && !"".equals(etBccAddress.getText().toString()) ? etBccAddress.getText().toString() : getAddressList(bccAddresses);
            emailData.put("to_address", toAddressList);
            emailData.put("cc_address", ccAddressList);
            emailData.put("bcc_address", bccAddressList);

            //Invoice/Estimate/ Work Orders/ Purchase  Email
            JSONObject jsonobj = new JSONObject(sendEmailStr);
            // Each document type writes its own id and number keys, plus the shared
            // reference/associate keys. All of them send sendInviteEmail "N".
            if("sendInvoiceEmail".equals(isFrom)) {
                financialId = jsonobj.optString("finInvoiceId");
                String pdfName = jsonobj.optString("documentName");
                String invoiceNumber = jsonobj.optString("invoiceNumber");
                emailData.put("emailSubject", etSubject.getText().toString().trim());
                String message = jsonobj.optString("emailMessage");
                emailData.put("invoicePdfName", pdfName);
                emailData.put("referenceObjectId", financialId);
                emailData.put("associateObjectId", financialId);
                emailData.put("associateObjId", AppConstants.OBJECT_INVOICE);
                emailData.put("associateObjectName", invoiceNumber);
                emailData.put("invoiceNumber", invoiceNumber);
                emailData.put("sendInviteEmail", "N");
            } else if("sendEstimateEmail".equals(isFrom)) {
                // financialId is a field, so the id read here stays available after this method
                // returns.
                financialId = jsonobj.optString("finEstimateId");
                String pdfName = jsonobj.optString("documentName");
                String estimateNumber = jsonobj.optString("estimateNumber");
                emailData.put("emailSubject", etSubject.getText().toString().trim());
                String message = jsonobj.optString("emailMessage");
                emailData.put("estimateNumber", estimateNumber);
                emailData.put("isFromCreatePage", isFromCreate);
                emailData.put("estimatePdfName", pdfName);
                emailData.put("finEstimateId", financialId);
                emailData.put("referenceObjectId", financialId);
                emailData.put("associateObjectId", financialId);
                emailData.put("associateObjId", AppConstants.OBJECT_ESTIMATES);
                emailData.put("associateObjectName", estimateNumber);
                emailData.put("sendInviteEmail", "N");

            } else if("sendWorkOrderEmail".equals(isFrom)) {
                String pdfName = jsonobj.optString("documentName");
                String workOrderNumber = jsonobj.optString("jobNumber");
                String jobId = jsonobj.optString("jobId");
                emailData.put("emailSubject", etSubject.getText().toString().trim());
                emailData.put("jobNumber", workOrderNumber);
                emailData.put("workOrderNumber", workOrderNumber);
                emailData.put("documentName", pdfName);
                emailData.put("workOrderPdfName", pdfName);
                emailData.put("jobId", jobId);
                emailData.put("associateObjectId", jobId);
                emailData.put("referenceObjectId", jobId);
                emailData.put("associateObjId", AppConstants.OBJECT_WORKODERS);
                emailData.put("sendInviteEmail", "N");
            } else if("sendPurchaseEmail".equals(isFrom)) {
                String pdfName = jsonobj.optString("documentName");
                String jobPurchaseId = jsonobj.optString("orderNumber");
                String poId = jsonobj.optString("orderId");
                emailData.put("emailSubject", etSubject.getText().toString().trim());
                emailData.put("jobNumber", jobPurchaseId);
                emailData.put("purchaseOrderNumber", jobPurchaseId);
                emailData.put("documentName", pdfName);
                emailData.put("purchaseOrderPdfName", pdfName);
                emailData.put("orderId", poId);
                emailData.put("associateObjectId", poId);
                emailData.put("referenceObjectId", poId);
                emailData.put("purchaseOrderId", jobPurchaseId);
                emailData.put("associateObjId", AppConstants.OBJECT_PURCHASE_ORDERS);
                emailData.put("sendInviteEmail", "N");
            }

            // One entry is added per attachment row, in row order. A row whose tag has no
            // documentId adds "" so positions still line up with rows. Each row's text view must
            // carry a JSONObject tag, or the cast fails.
            JSONArray documentIds = new JSONArray();
            for (int i = 0; i < llAttachmentContent.getChildCount(); i++) {
                View l = llAttachmentContent.getChildAt(i);
                TextView tvName = l.findViewById(androidx.media.R.id.text);
                JSONObject jsonObject = (JSONObject) tvName.getTag();
                documentIds.put(jsonObject.has("documentId") ? jsonObject.getString("documentId") : "");
            }
            emailData.put("documentIds", documentIds);
            emailData.put("objectsIds", createAssociationArray());
        }
        return emailData;
    }

    /**
     * When isNeedObjectName is true, the stored subject prefix is put before the subject, and the
     * default template text goes ahead of the reply content. Any parse failure is logged and the
     * message view is left unchanged.
     */
    private void renderEmailContent(String dataAsJson, boolean isNeedObjectName) {
        getEmailListFilter();
        try {
            JSONObject jsonobj = new JSONObject(dataAsJson);
            String subject = jsonobj.optString("emailSubject");
            String message = jsonobj.optString("emailMessage");
            String toAddres = jsonobj.optString("to_address");
            String bccAddress = jsonobj.optString("bcc_address");
            String defaultMessageContent = jsonobj.optString("defaultTemplateMessage");
            JSONArray allEmailAddresses = jsonobj.optJSONArray("allEmailAddresses");

            String fullMessageContent = "";
            if (isNeedObjectName) {
                subject = emailSubjectText + " " + subject;
                etSubject.setText(subject);
                if (defaultMessageContent != null) {
                    fullMessageContent = defaultMessageContent + this.emailMsgWithReplyContent;
                }
            }

            if (message != null) {
                // Purchase emails keep the pdfTemplate they already had. Every other type replaces
                // it with the server message. In both cases the signature is then appended inside
                // a div.
                if (!"sendPurchaseEmail".equals(isFrom)) {
                    pdfTemplate = message;
                }
                pdfTemplate = "<div>" + pdfTemplate + "<br/><br/>" + emailSignature + "</div>";

                // The leading breaks leave empty lines at the top of the editor for the user's own
                // text, above the template and the quoted message.
                fullMessageContent = "<br/><br/><br/><br/>" + fullMessageContent + "<br/><br/>" + message;
            }
            setMessageValue(fullMessageContent);
        } catch (Exception ex) {
            Log.d("ComposeEmail", ":renderEmailContent:" + ex.getMessage());
        }

    }

    private void showCreateDialog(Context context, final String[] types, final String dataAsJson) {

        AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(context);
        singleChoiceDialog.setTitle("Select");
        // The item listener does nothing. The choice is read from the list's checked position when
        // OK is pressed. Item 0 is preselected, so a position is always checked.
        singleChoiceDialog.setSingleChoiceItems(types, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        singleChoiceDialog.setPositiveButton(context.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ListView lw = ((AlertDialog) dialog).getListView();
                int checkedItem = lw.getCheckedItemPosition(); // Single selection item position.
                // Both options call sendEmail with the chosen label as the send type, so the label
                // text must match what sendEmail expects.
                if ("Send".equals(types[checkedItem])) {
                    sendEmail(dataAsJson, types[checkedItem]);
                } else if("Send and Close Case".equals(types[checkedItem])) {
                    sendEmail(dataAsJson, types[checkedItem]);
                }

            }
        });
        singleChoiceDialog.setNegativeButton(context.getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert11 = singleChoiceDialog.create();
        singleChoiceDialog.show();
    }

    public void setWebView() {
        try {
            // JavaScript must be enabled for the local editor page and for the "AndroidFunction"
            // bridge it calls back through.
            wvMessage.getSettings().setJavaScriptEnabled(true);
            AppCommonUtil.JavaScriptInterface jsInterface = new AppCommonUtil.JavaScriptInterface(context, this);
            wvMessage.addJavascriptInterface(jsInterface, "AndroidFunction");
            wvMessage.setWebChromeClient(new WebChromeClient());
            wvMessage.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.d("Twes", "onPageFinished: ");
                    loadWebviewFinished();
                }
            });
            wvMessage.loadUrl("file:///android_asset/tinyRTE.html");
        } catch (Exception e) {
            Log.d("ComposeMail", "setWebView: " + e.getMessage());
        }
    }

    public void setMessageValue(String value) {
        try {
            // The HTML is URL-encoded so quotes and line breaks cannot end the single-quoted
            // JavaScript string early. For example, "it's" becomes "it%27s". Spaces become "+", so
            // the page must decode with that rule.
            value = "<div>" + value + "</div>";
            wvMessage.evaluateJavascript("javascript:setTvalue('" + URLEncoder.encode(value, "utf-8") + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    // The value handed back is the script's result. It is decoded only for the
                    // log, and a decoding failure leaves it "".
                    String tvstring = "";
                    try {
                        tvstring = URLDecoder.decode(s, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    Log.d("Twes", "onClick: " + tvstring);
                }
            });

        } catch (UnsupportedEncodingException e) {
            Log.e("Exception ", e.getMessage());
        }
    }

}
