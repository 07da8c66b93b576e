package com.velviza.invoice;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.common.FinancialAppCreate;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataRetrieval;
import java.util.List;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for creating and editing invoices. It builds the invoice JSON from the form and sends it
 * through apiService or commonUtil with this class as the callback. It implements OnAlertResponse
 * so the mandatory-field alert reports back here.
 */
public class InvoiceCreate extends FinancialAppCreate implements OnAlertResponse{


    private InvoiceHelper renderHelper;
    AppCommonUtil commonUtil;
    private String tagName;
    private boolean isInvoiceNumberChanged  = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The title is set only when the screen becomes visible and the invoice is not yet
        // created. Branches are tested in order and the first match wins, so an actionType of
        // InvoiceConvertWorkOrder takes priority over any tagName.
        if (!hidden && !isCreated) {
            VelvizaHomePage activity = (VelvizaHomePage) getActivity();
            if (activity != null) {
                if ("Edit".equals(actionType)) {
                    activity.updateActionBarDetails(objectRefName, "Edit " + renderHelper.getSingularAppName());
                } else if ("InvoiceConvertEstimate".equals(actionType)) {
                    activity.updateActionBarDetails("Create " + renderHelper.getSingularAppName() + " From Estimate", null);
                } else if ("InvoiceConvertWorkOrder".equals(actionType) || "FromWorkOrder".equals(tagName)) {
                    // Uses "WorkOrder" when no app name is configured for the work order object.
                    String objectName =AppCommonUtil.getAppName(String.valueOf(AppConstants.OBJECT_WORKODERS))!=null?AppCommonUtil.getAppName(String.valueOf(AppConstants.OBJECT_WORKODERS)):"WorkOrder";
                    activity.updateActionBarDetails("Create " + renderHelper.getSingularAppName() + " From " + objectName, null);
                } else if ("FromOrder".equals(tagName)) {
                    activity.updateActionBarDetails("Create " + renderHelper.getSingularAppName() + " From Order", null);
                } else if ("InvoiceFromProject".equals(tagName)) {
                    activity.updateActionBarDetails("Create " + renderHelper.getSingularAppName() + " From Project", null);
                } else if ("timeheetToInvoice".equals(actionType) || "InvoiceFromTimesheet".equals(tagName)) {
                    activity.updateActionBarDetails("Create " + renderHelper.getSingularAppName() + " From Timesheet", null);
                } else if ("From_Another_Invoice".equals(tagName)) {
                    activity.updateActionBarDetails("Create " + renderHelper.getSingularAppName() + " From Another " + renderHelper.getSingularAppName(), null);
                } else {
                    activity.updateActionBarDetails("Create " + renderHelper.getSingularAppName(), null);
                }
            }
        }
    }

    /**
     * Creates a new Invoice.
     * This checks for configuration, and invokes the web service call to create
     * a new one.
     * @param action    Intent action
     * @param isFinancial Intent  boolean variable
     * @return JSONObject
     */
    @Override
    public JSONObject objectCreate(String action, boolean isFinancial) {
        // This is the tag passed to createObject. It stays "emailInvoice" only when the incoming
        // action is emailInvoice; any other action sends "Create_Invoice".
        String actionName = "emailInvoice";
        // If the invoice number check fails, the alert has already been shown, nothing is sent and
        // null is returned.
        if (checkInvoiceNumberConfiguration()){
            try {
                if ("emailInvoice".equals(action)) {
                    // For emailInvoice, the action is replaced with "Create" unless this is a
                    // conversion. The timesheet check below runs afterwards, so it overrides
                    // "Create" with actionType.
                    if (!"InvoiceConvertEstimate".equals(actionType) && !"InvoiceConvertWorkOrder".equals(actionType)
                            && !"InvoiceConvert".equals(actionType)) {
                        action = "Create";
                    }
                    if ("TimeSheetFromProject".equals(actionType) || "timeheetToInvoice".equals(actionType) || "InvoiceFromTimesheet".equals(tagName)) {
                        action = actionType;
                    }
                } else {
                    actionName = "Create_Invoice";
                }
                JSONObject jsonObject = super.retrieveData(action);
                if (jsonObject != null) {
                    // No request is sent unless isServiceItemPresent accepts the data.
                    if (isServiceItemPresent(jsonObject)) {
                        ConnectionList connList = new ConnectionList();
                        if ("Y".equals(renderHelper.getIsAutoGenerate()))
                        {
                            // With auto-generation on, whatever is in the number field is replaced
                            // by this placeholder text.
                            jsonObject.put("invoiceNumber","Auto generated number");
                        }
                        // Without a period id, all three recurring charge fields are dropped
                        // together, so a partial recurring charge is never sent.
                        if (!jsonObject.has("recurringChargePeriodId")) {
                            jsonObject.remove("recurringChargePeriod");
                            jsonObject.remove("recurringChargeStartDate");
                            jsonObject.remove("recurringChargeEndDate");
                        }
                        jsonObject.put("isFromQueue", "N");
                        connList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                        connList.add(new VelvizaNameValuePair("objectId", String.valueOf(this.objectId)));
                        connList.add(new VelvizaNameValuePair("isSubmit", ""));

                        // The source chain checks action or actionType for conversions first, then
                        // tagName, and the first match wins. If nothing matches, objectRefId is
                        // "0" and fromObjectId is the invoice object itself. In each source
                        // branch, an empty or null indexData leaves objectRefId unset.
                        if ("InvoiceConvertEstimate".equals(action) || "InvoiceConvertEstimate".equals(actionType)) {
                            connList.add(new VelvizaNameValuePair("fromConversion", "Y"));
                            jsonObject.put("fromObjectId", String.valueOf(AppConstants.OBJECT_ESTIMATES));
                            if (indexData != null && !"".equals(indexData)) {
                                JSONObject indexJsonData = new JSONObject(indexData);
                                jsonObject.put("finestimateId", indexJsonData.optString("id"));
                                jsonObject.put("estimateNumber", indexJsonData.optString("estimateNumber"));
                                jsonObject.put("status", indexJsonData.optString("statusName"));
                                // optString with a default gives "0" only when "id" is missing
                                // from the source record.
                                jsonObject.put("objectRefId", indexJsonData.optString("id", "0"));
                            }
                        } else if ("InvoiceConvertWorkOrder".equals(action) || "InvoiceConvertWorkOrder".equals(actionType)) {
                            connList.add(new VelvizaNameValuePair("fromConversion", "Y"));
                            jsonObject.put("fromObjectId", String.valueOf(AppConstants.OBJECT_WORKODERS));
                            jsonObject.put("workOrderStatus", "Completed");
                            if (indexData != null && !"".equals(indexData)) {
                                JSONObject indexJsonData = new JSONObject(indexData);
                                jsonObject.put("objectRefId", indexJsonData.optString("id", "0"));
                            }
                        } else if("InvoiceConvert".equals(action) || "InvoiceConvert".equals(actionType)){
                            connList.add(new VelvizaNameValuePair("fromConversion",""));
                            jsonObject.put("fromObjectId", String.valueOf(AppConstants.OBJECT_OPPORTUNITIES));
                            if (indexData != null && !"".equals(indexData)) {
                                JSONObject indexJsonData = new JSONObject(indexData);
                                jsonObject.put("objectRefId", indexJsonData.optString("id", "0"));
                            }
                        }else if ("FromOrder".equals(tagName)) {
                            jsonObject.put("fromObjectId", String.valueOf(AppConstants.OBJECT_ORDERS));
                            if (indexData != null && !"".equals(indexData)) {
                                JSONObject indexJsonData = new JSONObject(indexData);
                                // Orders carry their id under "orderId", not "id".
                                jsonObject.put("objectRefId", indexJsonData.optString("orderId", "0"));
                            }
                        } else if ("FromWorkOrder".equals(tagName)) {
                            jsonObject.put("fromObjectId", String.valueOf(AppConstants.OBJECT_WORKODERS));
                            if (indexData != null && !"".equals(indexData)) {
                                JSONObject indexJsonData = new JSONObject(indexData);
                                jsonObject.put("objectRefId", indexJsonData.optString("id", "0"));
                            }
                        } else if ("InvoiceFromProject".equals(tagName)) {
                            jsonObject.put("fromObjectId", String.valueOf(AppConstants.OBJECT_PROJECTS));
                            if (indexData != null && !indexData.equals("")) {
                                JSONObject indexJsonData = new JSONObject(indexData);
                                jsonObject.put("objectRefId", indexJsonData.optString("id", "0"));
                                // Project details are copied only when actionType is also
                                // InvoiceFromProject. A nested "projects" object is preferred, and
                                // its fields are always put, as empty strings when absent.
                                // Otherwise the top-level name is used, and dates and description
                                // are copied only if present.
                                if ("InvoiceFromProject".equals(actionType)) {
                                    jsonObject.put("convertFrom", "projects");
                                    jsonObject.put("projectId", indexJsonData.optString("id"));
                                    JSONObject projectJson = indexJsonData.optJSONObject("projects");
                                    if (projectJson != null) {
                                        String projectName = projectJson.optString("projectName");
                                        String projectStartDate = projectJson.optString("startDate");
                                        String projectEndDate = projectJson.optString("endDate");
                                        String projectDescription = projectJson.optString("description");
                                        jsonObject.put("projectName", projectName);
                                        jsonObject.put("description", projectDescription);
                                        jsonObject.put("projectStartDate", projectStartDate);
                                        jsonObject.put("projectEndDate", projectEndDate);
                                    } else {
                                        String projectName = indexJsonData.optString("name");
                                        if (indexJsonData.has("startDate"))
                                            jsonObject.put("projectStartDate", indexJsonData.optString("startDate"));
                                        if (indexJsonData.has("endDate"))
                                            jsonObject.put("projectEndDate", indexJsonData.optString("endDate"));
                                        if (indexJsonData.has("description"))
                                            jsonObject.put("description", indexJsonData.optString("description"));
                                        jsonObject.put("projectName", projectName);
                                    }
                                }
                            }
                        } else if ("timeheetToInvoice".equals(action) || "InvoiceFromTimesheet".equals(tagName)) {
                            jsonObject.put("fromObjectId", String.valueOf(AppConstants.OBJECT_TIMESHEETS));
                            if (indexData != null && !"".equals(indexData)) {
                                JSONObject indexJsonData = new JSONObject(indexData);
                                jsonObject.put("objectRefId", indexJsonData.optString("id", "0"));
                                if ("InvoiceFromTimesheet".equals(tagName)) {
                                    // For InvoiceFromTimesheet, objectRefId is overwritten with
                                    // customerId. optString returns "0" only when the key is
                                    // missing; a present but empty customerId comes back as "", so
                                    // the next line maps that case to "0" as well.
                                    jsonObject.put("objectRefId", indexJsonData.optString("customerId", "0"));
                                    if ("".equals(indexJsonData.optString("customerId")))
                                        jsonObject.put("objectRefId", "0");
                                }
                            }
                        }
                        else {
                            jsonObject.put("objectRefId", "0");
                            jsonObject.put("fromObjectId", String.valueOf(AppConstants.OBJECT_INVOICE));
                        }

                        // This runs after the source chain, so its objectRefId and fromObjectId
                        // replace whatever the chain set. Values come from the fragment arguments
                        // and default to "0". A non-numeric fromObjectId makes parseLong throw;
                        // the catch below handles it and nothing is sent.
                        if (action.equals("CustomConversion") || isCustomConversion) {
                            connList.add(new VelvizaNameValuePair( "conversionCode", "invoice"));
                            Bundle generalInfo = getArguments();
                            if (generalInfo != null) {
                                String fromObjectId = generalInfo.getString("fromObjectId","0");
                                connList.add(new VelvizaNameValuePair( "conversionFromObjectId", fromObjectId));
                                String objectRefId = generalInfo.getString("fromObjectRefId","0");

                                // This local renderHelper belongs to the source object and shadows
                                // the field. Its ref-id key also receives the source record id.
                                RenderHelper renderHelper = AppUtil.getRenderHelperInstance(Long.parseLong(fromObjectId), context, null);
                                if(renderHelper!=null)
                                 jsonObject.put(renderHelper.getObjectRefIdKey(),objectRefId);
                                jsonObject.put("objectRefId",objectRefId);
                                jsonObject.put("fromObjectId", fromObjectId);
                                jsonObject.put("fromObjectRefId",objectRefId);
                                if(fromObjectId.equals(String.valueOf(AppConstants.OBJECT_PROJECTS)))
                                    jsonObject.put("convertFrom","projects");
                                connList.add(new VelvizaNameValuePair("conversionFromObjectRefId", objectRefId));
                            }
                        }

                        // A default PDF template is filled in only when neither key is present.
                        // The entry whose id equals the default template wins; otherwise the first
                        // entry is used. Example: list [A id "1", B id "2"] with default "2" gives
                        // B, while default "9" or "" gives A. With an empty or null list, no
                        // template is set.
                        if (!jsonObject.has("pdfTemplateName") && !jsonObject.has("pdfTemplateId")) {
                            List<DropDown> pdfList = renderHelper.getPdfTemplatesList();
                            String defaultTemplate = renderHelper.getDefaultPdfTemplate();
                            if (pdfList != null && pdfList.size() > 0) {
                                DropDown pdfDropDown = pdfList.get(0);
                                if (defaultTemplate != null && !"".equals(defaultTemplate)) {
                                    for (int pdfCount = 0; pdfCount < pdfList.size(); pdfCount++) {
                                        DropDown pdfTemplate = pdfList.get(pdfCount);
                                        if (pdfTemplate.getId().equals(defaultTemplate)) {
                                            pdfDropDown = pdfTemplate;
                                            break;
                                        }
                                    }
                                }
                                jsonObject.put("pdfTemplateName", pdfDropDown.getName());
                                jsonObject.put("pdfTemplateId", pdfDropDown.getId());
                            }
                        }
                        // An empty statusId is removed rather than sent as "".
                        if(jsonObject.has("statusId") && "".equals(jsonObject.optString("statusId"))){
                            jsonObject.remove("statusId");
                        }
                        connList.add(new VelvizaNameValuePair("invoiceData", String.valueOf(jsonObject)));
                        connList.add(new VelvizaNameValuePair("formattedInvoice", "N"));
                        apiService.createObject(context, connList, this, actionName);
                    }
                }
            } catch (Exception ex) {
                Log.d("InvoiceCreate", "objectCreate: "+ex.getMessage());
            }
        }
        // This always returns null. The server response arrives through the callback on this
        // object.
        return null;
    }

    /**
     * Overriding this method for modifying the data.
     *
     * @param action Intent action
     * @param isFinancial booelan value.
     * @return JSONObject
     */
    @Override
    public JSONObject objectEdit(String action, boolean isFinancial) {
        // The check runs, and may show its alert, before indexData is looked at.
        boolean isConfigured = checkInvoiceNumberConfiguration();
        DataRetrieval dataRetrieval = new DataRetrieval();
        try {
            // indexData is the stored invoice as loaded. Editing does nothing without it.
            if (indexData != null && !"".equals(indexData) && isConfigured) {
                JSONObject jsonObject = new JSONObject(indexData);
                String recurringChargePeriod = jsonObject.optString("recurringChargePeriod");
                // When the stored invoice has a recurring charge period, the form data is
                // collected together with the "RecurringBillingSection". Otherwise the base class
                // builds it.
                if (recurringChargePeriod != null && !"".equals(recurringChargePeriod)) {
                    jsonObject = dataRetrieval.getJsonData(pageContainer, sections, context, objectId, action, false, tagName, "RecurringBillingSection");
                } else {
                    jsonObject = super.objectEdit(action, isFinancial);
                }
                if (jsonObject != null) {
                    if (isServiceItemPresent(jsonObject)) {
                        ConnectionList connList = new ConnectionList();
                        // The stored number and the number on the form are compared below to
                        // decide whether a uniqueness check is needed.
                        String invoiceNumberGlobal = indexData != null ? new JSONObject(indexData).optString("invoiceNumber") : "";
                        String invoiceNumberPage = jsonObject.optString("invoiceNumber");
                        // Identity and audit fields are taken from the stored record, not from the
                        // form.
                        jsonObject.put("id", new JSONObject(indexData).optString("id"));
                        jsonObject.put("firmId", DefaultConstants.getDefaultConstantsInstance().getFirmId());
                        jsonObject.put("objectStatus", "0");
                        if (new JSONObject(indexData).has("createdBy"))
                            jsonObject.put("createdBy", new JSONObject(indexData).optString("createdBy"));
                        if (new JSONObject(indexData).has("createdByName"))
                            jsonObject.put("createdByName", new JSONObject(indexData).optString("createdByName"));
                        if (jsonObject.has("statusId") && "".equals(jsonObject.optString("statusId"))) {
                            jsonObject.remove("statusId");
                        }

                        if (!jsonObject.has("recurringChargePeriodId")) {
                            jsonObject.remove("recurringChargePeriod");
                            jsonObject.remove("recurringChargeStartDate");
                            jsonObject.remove("recurringChargeEndDate");
                        }
                        if (new JSONObject(indexData).has("transactionTypeId"))
                            jsonObject.put("transactionTypeId", new JSONObject(indexData).optString("transactionTypeId"));


                        // fromObjectId is carried over only for invoices that came from
                        // timesheets, and it is put as a number, not a string.
                        if (new JSONObject(indexData).has("fromObjectId") && AppConstants.OBJECT_TIMESHEETS.longValue() == Long.parseLong(new JSONObject(indexData).optString("fromObjectId", "0")))
                            jsonObject.put("fromObjectId", AppConstants.OBJECT_TIMESHEETS);


                        if (!jsonObject.has("pdfTemplateName") && !jsonObject.has("pdfTemplateId")) {
                            List<DropDown> pdfList = renderHelper.getPdfTemplatesList();
                            String defaultTemplate = renderHelper.getDefaultPdfTemplate();
                            if (pdfList != null && pdfList.size() > 0) {
                                DropDown pdfDropDown = pdfList.get(0);
                                if (defaultTemplate != null && !"".equals(defaultTemplate)) {
                                    for (int pdfCount = 0; pdfCount < pdfList.size(); pdfCount++) {
                                        DropDown pdfTemplate = pdfList.get(pdfCount);
                                        if (pdfTemplate.getId().equals(defaultTemplate)) {
                                            pdfDropDown = pdfTemplate;
                                            break;
                                        }
                                    }
                                }
                                jsonObject.put("pdfTemplateName", pdfDropDown.getName());
                                jsonObject.put("pdfTemplateId", pdfDropDown.getId());
                            }
                        }
                        if (new JSONObject(indexData).has("lastUpdatedBy"))
                            jsonObject.put("lastUpdatedBy", new JSONObject(indexData).optString("lastUpdatedBy"));
                        if (new JSONObject(indexData).has("lastUpdatedByName"))
                            jsonObject.put("lastUpdatedByName", new JSONObject(indexData).optString("lastUpdatedByName"));
                        if (new JSONObject(indexData).has("creationDate"))
                            jsonObject.put("creationDate", new JSONObject(indexData).optString("creationDate"));
                        if (new JSONObject(indexData).has("lastUpdateDate"))
                            jsonObject.put("lastUpdateDate", new JSONObject(indexData).optString("lastUpdateDate"));
                        // The listed recurring-invoice keys from the stored record overwrite the
                        // form's values for those keys.
                        JSONObject invoiceDetail = addRecurringInvoiceDetails(new JSONObject(indexData),jsonObject);
                        connList.add(new VelvizaNameValuePair("invoiceData", String.valueOf(invoiceDetail)));
                        connList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

                        // The update is sent directly when the number is unchanged, or when
                        // isInvoiceNumberChanged is already true. Any other changed number goes
                        // through the existence check, with callback tag "invoiceNumberExists".
                        if (invoiceNumberGlobal.equals(invoiceNumberPage) || (!invoiceNumberGlobal.equals(invoiceNumberPage) && isInvoiceNumberChanged)) {
                            connList.add(new VelvizaNameValuePair("isRecurringInvoiceSectionChanged", "false"));
                            apiService.updateObject(context, connList, this, tagName);
                        } else {
                            // The invoice number was edited: check that it is not taken before updating.
                            ConnectionList connectionList = new ConnectionList();
                            connectionList.add(new VelvizaNameValuePair("invoiceNumber", String.valueOf(invoiceNumberPage)));
                            connectionList.add(new VelvizaNameValuePair("objectType", "Invoice"));
                            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                            commonUtil.executeHttpCall(context, "dao/v6/invoice?a=checkInvoiceNumberExists", connectionList, this, "POST", "invoiceNumberExists", false);
                        }
                    }
                }
            }
        } catch (JSONException ex) {
            Log.d("InvoiceCreate", "objectEdit: "+ex.getMessage());
        }
        return null;
    }
    /**
     * Copies each listed key from oldInvoice into changedInvoice, but only where oldInvoice has
     * it. Values are copied as strings. changedInvoice is modified in place and also returned.
     */
    private JSONObject addRecurringInvoiceDetails(JSONObject oldInvoice, JSONObject changedInvoice)throws JSONException{
        String[] invoiceKeys = {"parentInvoiceId", "recurringEmailTemplateId", "recurringEmailTemplateName", "scheduledStatus", "nextChildInvoiceCreationDate", "recurringPeriod", "recurringPeriodUnits", "recurringStartDate", "recurringEndDate", "lastRecurringInvoiceDate", "nextRecurringInvoiceDate", "isPriceEffectiveEnabled", "recurringVersion"};
        for (String key : invoiceKeys) {
            if (oldInvoice.has(key)) {
                changedInvoice.put(key, oldInvoice.optString(key));
            }
        }
        return changedInvoice;
    }
    /**
     * Returns false and shows "Please enter <label>." when the invoice number field is blank and
     * auto-generation is not "Y". Example: the label "Invoice Number " gives "Please enter invoice
     * number.". Returns true when the number container or its label is not found.
     */
    private boolean checkInvoiceNumberConfiguration() {

        TextView editText = (TextView) pageContainer.findViewWithTag("invoiceNumber");
        ViewGroup inflatedView = (ViewGroup) pageContainer.findViewWithTag("invoiceNumber~container");
        if (inflatedView != null) {
            TextView tvLabel = (TextView) inflatedView.findViewById(R.id.tv_label);
            if ((editText.getText().toString().trim().isEmpty()&& !"Y".equals(renderHelper.getIsAutoGenerate())) && tvLabel != null) {

                // The alert carries the tag "MandatoryCheck" and the number field, and reports
                // back to this class.
                new AlertDialogUtil().alertDialogBuilder(context, "Alert", "Please enter " + tvLabel.getText().toString().toLowerCase(Locale.getDefault()).trim() + ".", 1, InvoiceCreate.this, "MandatoryCheck", 0, editText);
                return false;
            }
        }
        return true;
    }
}
