/*
 * Builds a form with one name and email row per signature field of a PDF template, and sends those
 * signers to the eSignature createInvite endpoint. onCreateView reads the arguments, fills
 * assigneeMap and indexObject, and requests the template. The getPdfTemplate reply flattens the
 * template's sign fields and hands them to setLayout. Pressing send copies each row into
 * eSignHistoryMap, keyed by the row's assignee tag, then validates and builds the invite request
 * after a short delay. Every server reply arrives in onHttpResponse, which dispatches on the tag
 * string given to each executeHttpCall. The send item is disabled on tap and is re-enabled by a
 * failed validation or by a reply handler.
 */
package com.velviza.eSign;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Validation;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.estimate.EstimateConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.workorder.WorkOrderConstants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects signer names and email addresses and sends eSign invites.
 */
public class EsignFragment extends Fragment implements OnHttpResponse {

    /**
     * Taken from getContext() in onCreateView and used afterwards for row inflation, HTTP calls,
     * colours, toasts and dialogs.
     */
    private Context context;
    /**
     * App object type, compared with AppConstants.OBJECT_ESTIMATES and OBJECT_WORKODERS to decide
     * whether a template is fetched and which word the subject and message use. It is also sent as
     * docObjectId; it defaults to 0 when the argument is absent.
     */
    private long objectId;
    /**
     * Record id within the object type, sent as docObjectRefId in the invite and as objectRefId in
     * each history snapshot.
     */
    private long objectRefId;
    /**
     * Holds one inflated row per sign field, in template order. Every focus sync, validation pass
     * and send snapshot walks its children by index.
     */
    private LinearLayout llEmailContainer;
    /**
     * Snapshot of each row taken when send is tapped, keyed by the row's signAssignee tag. Rows
     * that share a tag collapse into one entry, and the last row's values win.
     */
    private Map<String, JSONObject> eSignHistoryMap;
    private DefaultConstants defaultConstants;
    /**
     * Values read from the arguments, except serviceEmailId, which the getEmailFromAddresses reply
     * sets. isFrom equal to "from_long_click" changes where the fragment navigates after a
     * successful send.
     */
    private String objectRefName,
            customSubject,
            customMessage,
            serviceEmailId,
            isFrom;
    /**
     * Parsed "indexData" argument, which also supplies customerName and contactName for prefilled
     * rows. It stays null when that argument is empty or not valid JSON.
     */
    private JSONObject indexObject;
    private AppCommonUtil commonUtil;
    /**
     * Last name and email fields that gained or lost focus. The send handler reads them to push
     * their latest text to sibling rows.
     */
    private View previousNameView,
            previousEmailView;
    private AlertDialogUtil alert;
    /**
     * Assignee records from the "emailId" argument, keyed by assigneeAttrId, which is matched
     * against the row tags.
     */
    private HashMap<String, JSONObject> assigneeMap;
    /**
     * Parent passed to row inflation so rows get its layout params without being attached to it.
     */
    private ViewGroup container;
    /**
     * Send menu item, captured on tap so the reply handlers can re-enable it.
     */
    private MenuItem sendAction;
    private Switch swIsSequential;
    /**
     * selectedRippleAction is one of "Send eSign", "Resend eSign" or "In-Person Sign", or empty
     * when the argument is missing. It drives the title, the request parameters and how the reply
     * is handled.
     */
    private String selectedRippleAction, inpersonUri;

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        View esignView = inflater.inflate(R.layout.esign_fragment, container, false);
        this.container = container;
        llEmailContainer = esignView.findViewById(R.id.ll_email_container);
        swIsSequential = esignView.findViewById(R.id.sw_isSequential);
        RelativeLayout rlIsSequential = esignView.findViewById(R.id.rl_isSequential);
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        context = getContext();
        alert = new AlertDialogUtil();
        // Both maps are created anew with each view, so a recreated view starts from empty
        // snapshots and assignees.
        eSignHistoryMap = new HashMap<>();
        commonUtil = new AppCommonUtil(context);
        assigneeMap = new HashMap<>();
        String templateName;
        String emailId;
        String templateId = "";
        Bundle bundleObj = getArguments();
        if (bundleObj != null) {
            // Missing arguments fall back to 0 for the ids and to an empty string for the texts.
            objectId = bundleObj.getLong("objectId", 0);
            objectRefId = bundleObj.getLong("objectRefId", 0);
            objectRefName = bundleObj.getString("objectRefName", "");
            isFrom = bundleObj.getString("isFrom", "");
            customSubject = bundleObj.getString("Custom Subject", "");
            customMessage = bundleObj.getString("Custom Message", "");
            templateName = bundleObj.getString("indexData", "");
            emailId = bundleObj.getString("emailId", "");
            selectedRippleAction = bundleObj.getString("ripple_menu_action", "");
            // indexData is a JSON object string. If it is empty or fails to parse, templateId
            // stays empty and the template request is still sent with that empty id.
            if (!"".equals(templateName)) {
                try {
                    indexObject = new JSONObject(templateName);
                    templateName = indexObject.optString("templateName");
                    templateId = indexObject.optString("templateId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The emailId argument is expected as {"data":[...]}, and each element is stored under
            // its assigneeAttrId. For example, an element with assigneeAttrId "Customer" becomes
            // assigneeMap["Customer"]. A later element with the same id replaces the earlier one.
            if (!"".equals(emailId)) {
                try {
                    JSONArray jsonArray = new JSONObject(emailId).optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            emailId = jsonObject.optString("assigneeAttrId");
                            assigneeMap.put(emailId, jsonObject);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // A template is fetched only for estimates and work orders. For any other objectId no rows
        // are ever added, and isValid then passes with nothing to send.
        if (objectId == AppConstants.OBJECT_ESTIMATES) {
            EstimateConstants.getEstimateConstantsInstance().getEsignFields();
            getTemplateObject(templateId);
        } else if (objectId == AppConstants.OBJECT_WORKODERS) {
            WorkOrderConstants.getWorkOrderConstantsInstance();
            getTemplateObject(templateId);
        }

        // In-person signing never sends the isSequential flag, so its switch row is hidden.
        if ("In-Person Sign".equals(selectedRippleAction)) {
            rlIsSequential.setVisibility(View.GONE);
        }
        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);
        // Called directly so the action-bar title is set when the view is created. The framework
        // calls this method only on later hide or show changes.
        onHiddenChanged(false);
        return esignView;
    }

    /**
     * Requests the PDF template. The reply is tagged "getPdfTemplate" and handled in
     * onHttpResponse, which calls setLayout, so rows appear only after it arrives.
     */
    private void getTemplateObject(String templateId) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("appObjectId", objectId + ""));
        connectionList.add(new VelvizaNameValuePair("pdfTemplateId", templateId));
        commonUtil.executeHttpCall(context, "dao/v5/appsettings?a=getPdfTemplateById",
                connectionList, this, "post", "getPdfTemplate", false);
    }


    /**
     * Inflates one row per sign field in list order, labels it, tags both of its fields with the
     * field's signAssignee id, and prefills it where data exists. Focus listeners keep rows that
     * share a tag in step.
     */
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    public void setLayout(List<JSONObject> esignFields) {
        // A null or empty list leaves the container untouched.
        if (esignFields != null && esignFields.size() > 0) {
            for (int i = 0; i < esignFields.size(); i++) {
                View eSignView = LayoutInflater.from(context).inflate(R.layout.esign_email_address, container, false);
                TextView tvEmail = eSignView.findViewById(R.id.tv_email);
                JSONObject jsonObject = esignFields.get(i);
                // The label is optional; without it the row keeps the layout's default caption.
                JSONObject jsonObject1 = jsonObject.optJSONObject("label");
                if (jsonObject1 != null) {
                    tvEmail.setText(jsonObject1.optString("text"));
                }
                // This tag links the row to the assigneeMap and eSignHistoryMap keys and groups
                // rows for text syncing.
                String eSignName = jsonObject.optJSONObject("signAssignee").optString("id");
                EditText etName = eSignView.findViewById(R.id.et_name);
                EditText etEmail = eSignView.findViewById(R.id.et_email);
                etName.setTag(eSignName);
                etEmail.setTag(eSignName);

                // When assignee data was passed, only rows whose tag matches an assignee are
                // prefilled and locked. Other rows stay empty and editable, and the
                // Customer/Contact fallback below is not used.
                if (assigneeMap.size() > 0) {
                    if (assigneeMap.containsKey(eSignName)) {
                        JSONObject jsonObject2 = assigneeMap.get(eSignName);
                        // A locked name is greyed out and disabled. An empty assignee name leaves
                        // the field editable.
                        eSignName = jsonObject2.optString("objectRefName");
                        if (!"".equals(eSignName)) {
                            etName.setText(eSignName);
                            etName.setEnabled(false);
                            etName.setTextColor(ContextCompat.getColor(context, R.color.black_semi_transparent));
                        }
                        eSignName = jsonObject2.optString("emailId");
                        // Drop a trailing comma from the assignee's email
                        String lastChar = eSignName.isEmpty() ? "" : String.valueOf(eSignName.charAt(eSignName.length() - 1));
                        if (",".equals(lastChar)) {
                            eSignName = eSignName.substring(0, eSignName.length() - 1);
                        }
                        // The email is locked only when something is left after trimming the
                        // comma.
                        if (!"".equals(eSignName)) {
                            etEmail.setText(eSignName);
                            etEmail.setTextColor(ContextCompat.getColor(context, R.color.black_semi_transparent));
                            etEmail.setEnabled(false);
                        }
                    }
                } else {
                    // Without assignee data, only the "Customer" and "Contact" tags get a name,
                    // taken from indexObject. Their email fields stay editable, and rows with any
                    // other tag start blank.
                    if ("Customer".equals(eSignName)) {
                        eSignName = indexObject.optString("customerName");
                    } else if ("Contact".equals(eSignName)) {
                        eSignName = indexObject.optString("contactName");
                    } else {
                        eSignName = "";
                    }
                    if (!"".equals(eSignName)) {
                        etName.setText(eSignName);
                        etName.setEnabled(false);
                        etName.setTextColor(ContextCompat.getColor(context, R.color.black_semi_transparent));
                    }
                }
                // Runs on both focus gain and focus loss. It copies this field's trimmed text into
                // every name field with the same tag, itself included, so the trimming of names
                // happens here.
                etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, final boolean hasFocus) {
                        // Recorded so the send handler can push text typed after this listener
                        // last ran.
                        previousNameView = view;
                        String name = String.valueOf(((TextView) view).getText().toString());
                        String sTag = String.valueOf(view.getTag());
                        for (int i = 0; i < llEmailContainer.getChildCount(); i++) {
                            View currView = llEmailContainer.getChildAt(i);
                            EditText ets = currView.findViewById(R.id.et_name);
                            if (sTag.equals(ets.getTag().toString())) {
                                ets.setText(name.trim());
                            }
                        }
                    }
                });
                // Same sync as for names, applied to the email fields of rows that share this tag.
                etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, final boolean hasFocus) {
                        previousEmailView = view;
                        String email = String.valueOf(((TextView) view).getText().toString());
                        String sTag = String.valueOf(view.getTag());
                        for (int i = 0; i < llEmailContainer.getChildCount(); i++) {
                            View currView = llEmailContainer.getChildAt(i);
                            EditText ets = currView.findViewById(R.id.et_email);
                            if (sTag.equals(ets.getTag().toString())) {
                                ets.setText(email.trim());
                            }
                        }
                    }
                });
                // Rows are appended in list order, so child index i corresponds to sign field i.
                llEmailContainer.addView(eSignView);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        // Removes items placed by the host or other fragments, so only items from
        // email_activity_menu remain.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.email_activity_menu,
                menu);
        // Forces the send item visible whatever its XML default is.
        menu.findItem(R.id.action_send).setVisible(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The host activity must be VelvizaHomePage, or this cast fails.
        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
        // Title choice: "In-Person Sign" gives "Start Sign", "Resend eSign" keeps "Resend eSign",
        // and anything else, including empty, gives "Send eSign".
        String name = "Resend eSign";
        if ("In-Person Sign".equals(selectedRippleAction)) {
            name = "Start Sign";
        } else if (!"Resend eSign".equals(selectedRippleAction)) {
            name = "Send eSign";
        }
        velvizaHomePage.updateActionBarDetails(name, null);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // The home button is routed to the activity's back handling.
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            case R.id.action_send:
                sendAction = item;
                // Disabled so a second tap cannot start another send while one is pending. It is
                // re-enabled on failed validation or in the reply handlers.
                item.setEnabled(false);
                EditText etName;
                // The focus listener last ran when the field gained focus, so text typed since
                // then has not reached sibling rows with the same tag. This copies the current
                // text across before the snapshot.
                if (previousEmailView != null) {
                    AppCommonUtil.hideSoftKeyboard(context, previousEmailView);
                    etName = previousEmailView.findViewById(R.id.et_email);
                    String tag = previousEmailView.getTag().toString();
                    String strTemp = etName.getText().toString();
                    for (int i = 0; i < llEmailContainer.getChildCount(); i++) {
                        View currView = llEmailContainer.getChildAt(i);
                        EditText ets = currView.findViewById(R.id.et_email);
                        if (tag.equals(ets.getTag().toString())) {
                            ets.setText(strTemp.trim());
                        }
                    }
                }
                if (previousNameView != null) {
                    AppCommonUtil.hideSoftKeyboard(context, previousNameView);
                    etName = previousNameView.findViewById(R.id.et_name);
                    String tag = previousNameView.getTag().toString();
                    String strTemp = etName.getText().toString();
                    for (int i = 0; i < llEmailContainer.getChildCount(); i++) {
                        View currView = llEmailContainer.getChildAt(i);
                        EditText ets = currView.findViewById(R.id.et_name);
                        if (tag.equals(ets.getTag().toString())) {
                            ets.setText(strTemp.trim());
                        }
                    }
                }
                // Snapshots every row, keyed by its tag. objectId is stored as a string and
                // objectRefId as a number. Rows sharing a tag overwrite each other, which is
                // harmless because the sync above gave them the same text.
                for (int i = 0; i < llEmailContainer.getChildCount(); i++) {
                    View currView = llEmailContainer.getChildAt(i);
                    etName = currView.findViewById(R.id.et_name);
                    EditText etEmail = currView.findViewById(R.id.et_email);
                    try {
                        JSONObject esignJson = new JSONObject();
                        esignJson.put("emailId", etEmail.getText().toString().trim());
                        esignJson.put("objectId", String.valueOf(objectId));
                        esignJson.put("objectRefId", objectRefId);
                        esignJson.put("signedUserName", etName.getText().toString().trim());
                        // signedUserId is added only when the tag matches an assignee. For
                        // example, tag "Customer" with an assignee whose objectRefId is "42" gives
                        // signedUserId "42".
                        if (assigneeMap != null && assigneeMap.size() > 0) {
                            if (assigneeMap.containsKey(etEmail.getTag().toString())) {
                                JSONObject jsonObject = assigneeMap.get(etEmail.getTag().toString());
                                esignJson.put("signedUserId", jsonObject.optString("objectRefId"));
                            }
                        }
                        eSignHistoryMap.put(etEmail.getTag().toString(), esignJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The invite is built 500 ms later on a Handler tied to the calling thread's
                // looper, using the snapshots already stored. The send item stays disabled
                // meanwhile.
                if (isValid()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                renderEmailObjJsonForCreateInvite();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 500);
                } else {
                    sendAction.setEnabled(true);
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for the remaining eSign quota. The reply, tagged "getQuotaCurrentBalance", either
     * alerts on a zero balance or builds and sends the invite.
     */
    private void getQuotaCurrentBalance() {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/billingservices?a=getQuotaCurrentBalance", connectionList, this, "post", "getQuotaCurrentBalance", false);
    }

    /**
     * Assembles the createInvite parameters from the fields and the history array. The reply is
     * tagged "eSignCreateInvite".
     */
    private void eSignCreateInvite(JSONArray eSignHistoryArray, JSONObject emailJson) throws JSONException {
        ConnectionList mVeCon = new ConnectionList();
        mVeCon.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        mVeCon.add(new VelvizaNameValuePair("docObjectId", String.valueOf(objectId)));
        mVeCon.add(new VelvizaNameValuePair("docObjectRefId", String.valueOf(objectRefId)));
        mVeCon.add(new VelvizaNameValuePair("isLandscape", "N"));
        // Only sent and resent invites carry isSequential, taken from the switch; in-person
        // requests omit it.
        if ("Send eSign".equals(selectedRippleAction) || "Resend eSign".equals(selectedRippleAction)){
            if (swIsSequential.isChecked()) {
                mVeCon.add(new VelvizaNameValuePair("isSequential", "Y"));
            } else {
                mVeCon.add(new VelvizaNameValuePair("isSequential", "N"));
            }
        }
        // JSON array text of the snapshots whose email is not blank.
        mVeCon.add(new VelvizaNameValuePair("eSignHistory", eSignHistoryArray.toString()));
        mVeCon.add(new VelvizaNameValuePair("signersData", getSignerData()));
        mVeCon.add(new VelvizaNameValuePair("pageSize", "A4"));
        // signType is IN_PERSON_SIGN or eSign, and only eSign adds isResend. An empty action sends
        // neither parameter.
        if ("In-Person Sign".equals(selectedRippleAction)) {
            mVeCon.add(new VelvizaNameValuePair("signType", "IN_PERSON_SIGN"));
        } else if ("Send eSign".equals(selectedRippleAction) || "Resend eSign".equals(selectedRippleAction)) {
            mVeCon.add(new VelvizaNameValuePair("signType", "eSign"));
            if ("Send eSign".equals(selectedRippleAction)) {
                mVeCon.add(new VelvizaNameValuePair("isResend", "false"));
            } else if ("Resend eSign".equals(selectedRippleAction)) {
                mVeCon.add(new VelvizaNameValuePair("isResend", "true"));
            }
        }
        // Custom texts come from the arguments and are empty strings when absent.
        mVeCon.add(new VelvizaNameValuePair("customMessage", customMessage));
        mVeCon.add(new VelvizaNameValuePair("customSubject", customSubject));
        commonUtil.executeHttpCall(context, "dao/v6/esignature?a=createInvite", mVeCon, this, "get", "eSignCreateInvite", false,true);
    }

    private String getSubject() {
        String name = "Estimate";
        if (objectId == AppConstants.OBJECT_WORKODERS) {
            name = "WorkOrder";
        }
        return defaultConstants.getUserData().getEmployeeName()
                + " (" + defaultConstants.getUserData().getEmployeeEmailid()
                + ") Needs Your Signature for the " + name + " #: " + objectRefName;
    }

    /**
     * Builds the signersData array from the snapshots, skipping any with a blank email. Its order
     * follows HashMap iteration, not row order.
     */
    private String getSignerData() throws JSONException {
        JSONArray signerArray = new JSONArray();
        JSONObject signerObj, eObj, jsonObject;
        if (eSignHistoryMap != null && eSignHistoryMap.size() > 0) {
            for (Map.Entry<String, JSONObject> entry : eSignHistoryMap.entrySet()) {
                eObj = entry.getValue();

                signerObj = new JSONObject();
                if (!"".equals(eObj.optString("emailId"))) {
                    signerObj.put("primaryEmailId", eObj.optString("emailId"));
                    signerObj.put("objectRefName", eObj.optString("signedUserName"));

                    // A tag that matches an assignee takes that assignee's attribute id, its
                    // objectRefId (used for both objectRefId and signedUserId) and its objectId as
                    // text. Otherwise the tag itself is the signerAttribute and this fragment's
                    // objectId is stored as a number.
                    if (assigneeMap != null && assigneeMap.size() > 0) {
                        if (assigneeMap.containsKey(entry.getKey())) {
                            jsonObject = assigneeMap.get(entry.getKey());
                            signerObj.put("signerAttribute", jsonObject.optString("assigneeAttrId"));
                            signerObj.put("objectRefId", jsonObject.optString("objectRefId"));
                            signerObj.put("signedUserId", jsonObject.optString("objectRefId"));
                            signerObj.put("objectId", jsonObject.optString("objectId"));
                        } else {
                            signerObj.put("signerAttribute", entry.getKey());
                            signerObj.put("objectId", objectId);
                        }
                    } else {
                        signerObj.put("signerAttribute", entry.getKey());
                        signerObj.put("objectId", objectId);
                    }

                    signerArray.put(signerObj);
                }
            }
        }
        return signerArray.toString();
    }

    /**
     * Fixed message text in which only the object word changes between Estimate and WorkOrder.
     */
    private String getMsg() {
        String strMsg;
        String name = "Estimate";
        if (objectId == AppConstants.OBJECT_WORKODERS) {
            name = "WorkOrder";
        }
        strMsg = "Dear undefined, \n " + name + " #: undefined is being sent out for your signature. Please click open document and eSign the same.";
        return strMsg;
    }

    /**
     * Counts blank names and blank emails across all rows. A non-blank email that Validation
     * rejects returns false at once, with the message passed to Validation. The summary alerts are
     * checked only on the last row, names before emails. For example, with two rows where row 0
     * has no name and row 1 has no email, only "Please enter Name." is shown. An empty container
     * returns true.
     */
    private boolean isValid() {
        Validation validation = new Validation(context);
        EditText etEmail,
                etName;
        View currView;
        int emptyCounter = 0;
        int emptyEmailCounter = 0;
        for (int i = 0; i < llEmailContainer.getChildCount(); i++) {
            currView = llEmailContainer.getChildAt(i);
            etName = currView.findViewById(R.id.et_name);
            etEmail = currView.findViewById(R.id.et_email);
            if ("".equals(etName.getText().toString().trim())) {
                emptyCounter++;
            }
            if ("".equals(etEmail.getText().toString().trim())) {
                emptyEmailCounter++;
            } else if (!validation.isValidEmail(etEmail.getText().toString().trim(), etEmail, "Please enter a valid email.")) {
                return false;
            }
            if (i == (llEmailContainer.getChildCount() - 1)) {
                if (emptyCounter > 0) {
                    alert.alertDialogBuilder(context, "Alert", "Please enter Name.", 1, null, "Validation", 0, null);
                    return false;
                } else if (emptyEmailCounter > 0) {
                    alert.alertDialogBuilder(context, "Alert", "Please enter To address.", 1, null, "Validation", 0, null);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Requests the service from-address. The reply sets serviceEmailId and then chains into
     * sendEmail.
     */
    private void getEmailFromAddresses() {
        ConnectionList mVeCon = new ConnectionList();
        mVeCon.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        mVeCon.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        mVeCon.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
        commonUtil.executeHttpCall(context, "dao/emails?a=getFromEmailAddresses&ac=common", mVeCon, this, "get", "getEmailFromAddresses", false, false);
    }

    @Override
    public void onHttpResponse(String response, String tag) throws JSONException, ParseException {
        // A null response is ignored, so the send item stays disabled and any progress overlay
        // stays in place.
        if (response != null) {
            if ("eSignCreateInvite".equals(tag)) {
                JSONObject responseJSON = new JSONObject(response);
                String reference = "";
                String status = responseJSON.optString("status");
                // Re-enabled before the status check, so both success and failure allow another
                // tap.
                if (sendAction != null) {
                    sendAction.setEnabled(true);
                }
                if ("success".equals(status)) {
                    if ("Send eSign".equals(selectedRippleAction) || "Resend eSign".equals(selectedRippleAction)) {
                        Toast.makeText(context, "eSign sent.", Toast.LENGTH_SHORT).show();
                    } else if ("In-Person Sign".equals(selectedRippleAction)) {
                        // The in-person signing page is opened through ACTION_VIEW. When no app
                        // can handle it, the error is logged and navigation continues.
                        reference = responseJSON.optString("REDIRECT_URI");
                        if (!"".equals(reference)) {
                            try {
                                Intent startSign = new Intent(Intent.ACTION_VIEW);
                                startSign.setData(Uri.parse(reference));
                                getContext().startActivity(startSign);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // From a long click, the fragment pops itself and opens the record's overview
                    // page.
                    if ("from_long_click".equals(isFrom)) {
                        if (getFragmentManager() != null) {
                            getFragmentManager().popBackStackImmediate();
                        }
                        commonUtil.showOverViewPage(objectId, objectRefId);
                    } else {
                        // Otherwise, the fragment named by the "fragmentName" argument gets
                        // isRefresh and refresh_page set in its arguments, so it can reload when
                        // shown again. An IllegalStateException from the pop is logged and
                        // ignored.
                        if (getArguments() != null && getFragmentManager() != null) {
                            String fragmentName = null;
                            if (getArguments().containsKey("fragmentName")) {
                                fragmentName = getArguments().getString("fragmentName");
                            }
                            if (fragmentName != null && !"".equals(fragmentName)) {
                                Fragment eSignFragment = getFragmentManager().findFragmentByTag(fragmentName);
                                if (eSignFragment != null) {
                                    eSignFragment.getArguments().putBoolean("isRefresh", true);
                                    eSignFragment.getArguments().putBoolean("refresh_page", true);
                                }
                            }
                            try {
                                getFragmentManager().popBackStackImmediate();
                            } catch (IllegalStateException ignored) {
                                Log.d("ESignFragment", "onHttpResponse: " + ignored.getMessage());
                            }
                        }
                    }
                } else if ("failure".equals(status)) {
                    String alertMessage = "eSignature sending failed";
                    // Only the exact reason "InSufficient Credits" selects the credits message.
                    if (responseJSON.optString("reason").equals("InSufficient Credits")) {
                        alertMessage = "Sorry, you do not have enough amount to send e-sign. Please contact admin to purchase additional quota to send e-sign.";
                    } else if (responseJSON.optString("reason").equals("Document limit exceeded") || responseJSON.has("reason")) {
                        alertMessage = "You have exhausted the document count. To continue using the service, please upgrade your plan.";
                    }
                    AlertDialogUtil util = new AlertDialogUtil();
                    if (context != null) {
                        util.alertDialogBuilder(context, alertMessage, 1, null, null, 0, null);
                    }
                }
                // The progress overlay is removed for every status, not only success and failure.
                ProgressOverlay.removeProgress();
            } else if ("getQuotaCurrentBalance".equals(tag)) {
                JSONObject responseObject = new JSONObject(response);
                String currentBalance = responseObject.optString("currentBalance");
                // Only an exact "0" blocks sending. A missing balance is read as an empty string
                // and proceeds.
                if ("0".equals(currentBalance)) {
                    AlertDialogUtil util = new AlertDialogUtil();
                    if (context != null) {
                        util.alertDialogBuilder(context, "Sorry, you do not have enough amount to send e-sign. Please contact admin to purchase additional quota to send e-sign.", 1, null, null, 0, null);
                    }
                    ProgressOverlay.removeProgress();
                    sendAction.setEnabled(true);
                } else {
                    // Builds the same history and toAddress arrays as
                    // renderEmailObjJsonForCreateInvite, then sends the invite.
                    String signHisKey;
                    JSONObject jsonObject;
                    JSONArray eSignHisArray = new JSONArray();
                    JSONArray toArray = new JSONArray();
                    JSONObject toObject;
                    if (eSignHistoryMap != null && eSignHistoryMap.size() > 0) {
                        for (Map.Entry<String, JSONObject> entry : eSignHistoryMap.entrySet()) {
                            jsonObject = entry.getValue();
                            if (!"".equals(jsonObject.optString("emailId"))) {
                                eSignHisArray.put(jsonObject);
                            }
                        }
                    }

                    JSONObject eSignJSONObject = new JSONObject();
                    if (eSignHistoryMap != null && eSignHistoryMap.size() > 0) {
                        int counter = 0;
                        for (Map.Entry<String, JSONObject> entry : eSignHistoryMap.entrySet()) {
                            jsonObject = entry.getValue();
                            signHisKey = jsonObject.optString("emailId");
                            if (!"".equals(signHisKey)) {
                                toObject = new JSONObject();
                                toObject.put("email", signHisKey);
                                // Roles are numbered only for non-blank emails, in map iteration
                                // order: Customer_0, Customer_1, and so on.
                                toObject.put("role", "Customer_" + (counter++));
                                toArray.put(toObject);
                            }
                        }
                    }
                    eSignJSONObject.put("toAddress", toArray);
                    eSignCreateInvite(eSignHisArray, eSignJSONObject);
                }

            } else if ("getEmailFromAddresses".equals(tag)) {
                JSONObject responseJSONObj = new JSONObject(response);
                // optString yields an empty string when the reply lacks serviceEmailId. sendEmail
                // is then called with that value, and its reply is tagged "emailSend".
                serviceEmailId = responseJSONObj.optString("serviceEmailId");
                sendEmail();
            } else if ("emailSend".equals(tag)) {
                // Repeats the success steps of the createInvite reply but checks no status. For
                // in-person signing it opens the stored inpersonUri. Here the back-stack pop has
                // no IllegalStateException guard.
                String reference = "";
                if (sendAction != null) {
                    sendAction.setEnabled(true);
                }
                if ("Send eSign".equals(selectedRippleAction) || "Resend eSign".equals(selectedRippleAction)) {
                    Toast.makeText(context, "eSign sent.", Toast.LENGTH_SHORT).show();
                } else if ("In-Person Sign".equals(selectedRippleAction)) {
                    reference = this.getInpersonUri();
                    if (!"".equals(reference)) {
                        try {
                            Intent startSign = new Intent(Intent.ACTION_VIEW);
                            startSign.setData(Uri.parse(reference));
                            getContext().startActivity(startSign);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if ("from_long_click".equals(isFrom)) {
                    if (getFragmentManager() != null) {
                        getFragmentManager().popBackStackImmediate();
                    }
                    commonUtil.showOverViewPage(objectId, objectRefId);
                } else {
                    if (getArguments() != null && getFragmentManager() != null) {
                        String fragmentName = null;
                        if (getArguments().containsKey("fragmentName")) {
                            fragmentName = getArguments().getString("fragmentName");
                        }
                        if (fragmentName != null && !"".equals(fragmentName)) {
                            Fragment eSignFragment = getFragmentManager().findFragmentByTag(fragmentName);
                            if (eSignFragment != null) {
                                eSignFragment.getArguments().putBoolean("isRefresh", true);
                                eSignFragment.getArguments().putBoolean("refresh_page", true);
                            }
                        }
                        getFragmentManager().popBackStackImmediate();
                    }
                }
                ProgressOverlay.removeProgress();
            } else if ("getPdfTemplate".equals(tag)) {
                // content holds the template as JSON text, nested as sections, then columns, then
                // attributes, then signFields. Every sign field is collected in document order.
                // For example, two sections with one column each, whose single attribute holds one
                // sign field, yield two rows.
                JSONObject jsonObject = new JSONObject(response);
                jsonObject = jsonObject.optJSONObject("pdfTemplate");
                if (jsonObject != null) {
                    String content = jsonObject.optString("content");
                    JSONObject jsonContent = null;
                    // Empty content produces an empty list, so setLayout adds nothing. A reply
                    // without pdfTemplate skips setLayout, but the progress overlay is still
                    // removed.
                    if (!"".equals(content)) {
                        jsonContent = new JSONObject(content);
                    }
                    List<JSONObject> jsonObjectList = new ArrayList<>();
                    if (jsonContent != null) {
                        JSONArray sectionArray = jsonContent.optJSONArray("sections");
                        if (sectionArray != null && sectionArray.length() > 0) {
                            for (int i = 0; i < sectionArray.length(); i++) {
                                JSONObject sectionObject = sectionArray.optJSONObject(i);
                                JSONArray columnArray = sectionObject.optJSONArray("columns");
                                if (columnArray != null && columnArray.length() > 0) {
                                    for (int j = 0; j < columnArray.length(); j++) {
                                        JSONObject columnObject = columnArray.optJSONObject(j);
                                        JSONArray attributeArray = columnObject.optJSONArray("attributes");
                                        if (attributeArray != null && attributeArray.length() > 0) {
                                            for (int k = 0; k < attributeArray.length(); k++) {
                                                JSONObject attributeObject = attributeArray.optJSONObject(k);
                                                JSONArray signFieldArray = attributeObject.optJSONArray("signFields");
                                                if (signFieldArray != null && signFieldArray.length() > 0) {
                                                    for (int l = 0; l < signFieldArray.length(); l++) {
                                                        JSONObject signFieldObject = signFieldArray.optJSONObject(l);
                                                        jsonObjectList.add(signFieldObject);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    setLayout(jsonObjectList);
                }
                ProgressOverlay.removeProgress();
            }
        }
    }

    /**
     * Collects the snapshots with a non-blank email and a numbered toAddress list, then sends the
     * invite. The counter advances only on non-blank emails, so emails "a", "", "b" in iteration
     * order get Customer_0 and Customer_1.
     */
    private void renderEmailObjJsonForCreateInvite() throws JSONException {
        JSONArray eSignHisArray = new JSONArray();
        JSONArray toArray = new JSONArray();
        JSONObject jsonObject;
        if (eSignHistoryMap != null && eSignHistoryMap.size() > 0) {
            for (Map.Entry<String, JSONObject> entry : eSignHistoryMap.entrySet()) {
                jsonObject = entry.getValue();
                if (!"".equals(jsonObject.optString("emailId"))) {
                    eSignHisArray.put(jsonObject);
                }
            }
        }

        JSONObject toObject;
        JSONObject eSignJSONObject = new JSONObject();
        if (eSignHistoryMap != null && eSignHistoryMap.size() > 0) {
            int counter = 0;
            for (Map.Entry<String, JSONObject> entry : eSignHistoryMap.entrySet()) {
                jsonObject = entry.getValue();
                String strCustomer = jsonObject.optString("emailId");
                if (!"".equals(strCustomer)) {
                    toObject = new JSONObject();
                    toObject.put("email", strCustomer);
                    toObject.put("role", "Customer_" + (counter++));
                    toArray.put(toObject);
                }
            }
        }
        eSignJSONObject.put("toAddress", toArray);
        eSignCreateInvite(eSignHisArray, eSignJSONObject);
    }

    /**
     * Sends a mail with serviceEmailId as the draft id. The reply is handled under the "emailSend"
     * tag.
     */
    private void sendEmail() throws JSONException {
        ConnectionList mVeCon = new ConnectionList();
        mVeCon.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        mVeCon.add(new VelvizaNameValuePair("draftEmailId", serviceEmailId));
        mVeCon.add(new VelvizaNameValuePair("isFromApp", "App"));
        mVeCon.add(new VelvizaNameValuePair("closeObject", "false"));
        mVeCon.add(new VelvizaNameValuePair("emailData", getEmailData()));
        commonUtil.executeHttpCall(context, "dao/emails?a=send", mVeCon, this, "post", "emailSend", false, false);
    }

    /**
     * Builds the email JSON: the signed-in user as the single from address, each non-blank
     * snapshot email as a to address, and the serviceEmailId.
     */
    private String getEmailData() throws JSONException {
        JSONObject mVeJSONObj = new JSONObject();
        JSONArray fromArray = new JSONArray();
        JSONObject fromObject = new JSONObject();
        fromObject.put("emailAddress", defaultConstants.getUserData().getEmployeeEmailid());
        fromArray.put(fromObject);
        mVeJSONObj.put("fromAddress", fromArray);

        JSONArray toArray = new JSONArray();
        JSONObject toObject;
        if (eSignHistoryMap != null && eSignHistoryMap.size() > 0) {
            for (Map.Entry<String, JSONObject> entry : eSignHistoryMap.entrySet()) {
                JSONObject jsonObject = entry.getValue();
                if (!"".equals(jsonObject.optString("emailId"))) {
                    toObject = new JSONObject();
                    toObject.put("emailAddress", jsonObject.optString("emailId"));
                    toArray.put(toObject);
                }
            }
        }

        mVeJSONObj.put("toAddress", toArray);
        mVeJSONObj.put("serviceEmailId", serviceEmailId);
        // The body is five line breaks, and the mail is marked Draft.
        mVeJSONObj.put("message", "<br><br><br><br><br>");
        mVeJSONObj.put("status", "Draft");
        return mVeJSONObj.toString();
    }

    /**
     * Stores the URI that the "emailSend" reply opens for in-person signing.
     */
    private void setInpersonUri(String uri){
        inpersonUri = uri;
    }

    private String getInpersonUri(){
        return inpersonUri;
    }
}
