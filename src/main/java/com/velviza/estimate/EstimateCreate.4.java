package com.velviza.estimate;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.AppFragment;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.FinancialAppCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.EstimateConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Estimate create and edit screen on top of FinancialAppCreate. Updates are posted from
 * objectEdit, and every server reply is routed by its type string in onHttpResponse.
 */
public class EstimateCreate extends FinancialAppCreate {


    EstimateConstants estimateConstants;
    private String tagName;
    private EstimateHelper renderHelper;
    AppCommonUtil commonUtil;

    private String salesRefName;
    private String salesRefObjectId;
    private String salesRefObjectRefId;
    private String salesRefAppName;
    JSONObject indexObject;

    /**
     * Builds the update payload from the form plus the stored estimate in indexData, then sends it
     * asynchronously with this as the listener and tagName as the response type. It always returns
     * null, so callers get no payload back.
     */
    @Override
    public JSONObject objectEdit(String objectType, boolean createObject) {
        JSONObject estimatePostObject = null;
        JSONObject indexObject = null;
        boolean serviceItemPresent = true;
        // This runs before anything else and may show an alert. When it returns false, no request
        // is sent.
        boolean isEstimatePresent = checkEstimateNumberConfiguration();

        JSONObject oldEstimateObject;
        try {
            // Only an existing estimate can be updated here. A null or empty indexData skips the
            // whole update.
            if (indexData != null && !"".equals(indexData) && isEstimatePresent) {
                oldEstimateObject = new JSONObject(indexData);
                indexObject = renderHelper.getIndexObject();
                estimatePostObject = super.objectEdit(objectType, createObject);
                if (estimatePostObject != null) {
                    // When isServiceItemPresent returns false, nothing is posted.
                    serviceItemPresent = isServiceItemPresent(estimatePostObject, oldEstimateObject);
                    if (serviceItemPresent) {
                        ConnectionList postParams = new ConnectionList();
                        // The flag is only written when the stored estimate is not archived, and
                        // the value written is then always false.
                        if (!oldEstimateObject.optBoolean("isArchived")) {
                            estimatePostObject.put("isArchived", oldEstimateObject.optBoolean("isArchived", false));
                        }
                        if (oldEstimateObject.has("signType")) {
                            estimatePostObject.put("signType", oldEstimateObject.optString("signType", ""));
                        }
                        // The record identity comes from the stored estimate, never from the form,
                        // so editing fields cannot retarget the update.
                        estimatePostObject.put("fromObjectId", AppConstants.OBJECT_ESTIMATES);
                        estimatePostObject.put("id", oldEstimateObject.optString("id"));
                        estimatePostObject.put("firmId", DefaultConstants.getDefaultConstantsInstance().getFirmId());
                        if (oldEstimateObject.has("createdBy")) {
                            estimatePostObject.put("createdBy", oldEstimateObject.optString("createdBy"));
                        }
                        if (oldEstimateObject.has("createdByName")) {
                            estimatePostObject.put("createdByName", oldEstimateObject.optString("createdByName"));
                        }
                        // Sales rep fields are only overwritten when all three values from the
                        // getEstimatesById reply are non-empty. salesRefObjectRefId goes to
                        // salesRepId and salesRefObjectId goes to salesRepObjectId.
                        if (salesRefName != null && !"".equals(salesRefName) && salesRefObjectId != null && !"".equals(salesRefObjectId) && salesRefObjectRefId != null && !"".equals(salesRefObjectRefId)) {
                            estimatePostObject.put("salesRepName", salesRefName);
                            estimatePostObject.put("salesRepId", salesRefObjectRefId);
                            estimatePostObject.put("salesRepObjectId", salesRefObjectId);
                        }
                        // Status and type come from the helper's index object, not the form, so an
                        // edit keeps the current status. objectStatus defaults to "0".
                        if (indexObject != null) {
                            estimatePostObject.put("objectStatus", indexObject.optString("objectStatus", "0"));
                            estimatePostObject.put("estimateType", indexObject.optString("estimateType"));
                            estimatePostObject.put("statusId", indexObject.optString("statusId"));
                            estimatePostObject.put("statusName", indexObject.optString("statusName"));
                            estimatePostObject.put("statusCode", indexObject.optString("statusCode"));
                            JSONArray approvalHistory = indexObject.optJSONArray("approvalHistory");
                            // An empty approval history is not sent, which leaves whatever the
                            // base payload holds.
                            if (approvalHistory != null && approvalHistory.length() != 0) {
                                estimatePostObject.put("approvalHistory", approvalHistory);
                            }
                            // A FIXED estimate replaces all services with one line and clears
                            // items. For example, subTotal "250.00" gives one "Fixed Estimate"
                            // service with quantity "1", amount "250.00" and unitPrice "250.00". A
                            // missing subTotal gives "0".
                            if ("FIXED".equals(indexObject.optString("estimateType"))) {
                                JSONArray serviceItemArray = new JSONArray();
                                JSONObject serviceItemObject = new JSONObject();
                                String amount = estimatePostObject.optString("subTotal", "0");
                                serviceItemObject.put("itemName", "Fixed Estimate");
                                serviceItemObject.put("quantity", "1");
                                serviceItemObject.put("amount", amount);
                                serviceItemObject.put("unitPrice", amount);
                                serviceItemArray.put(0, serviceItemObject);
                                estimatePostObject.put("services", serviceItemArray);
                                estimatePostObject.put("items", new JSONArray());
                            }
                            if (indexObject.has("documentId")) {
                                estimatePostObject.put("documentId", indexObject.optString("documentId"));
                            }
                        }
                        String templateId = estimatePostObject.optString("templateId");
                        String templateName = estimatePostObject.optString("templateName");
                        // The template fallback applies only when both id and name are empty. It
                        // uses the entry matching the default template id, else the first entry.
                        // An empty or null list leaves both unset.
                        if ("".equals(templateId) && "".equals(templateName)) {
                            List<DropDown> pdfTemplatesList = renderHelper.getPdfTemplatesList();
                            String defaultPdfTemplate = renderHelper.getDefaultPdfTemplate();
                            if (pdfTemplatesList != null && pdfTemplatesList.size() > 0) {
                                DropDown dropDown = pdfTemplatesList.get(0);
                                if (defaultPdfTemplate != null && !"".equals(defaultPdfTemplate)) {
                                    for (int n = 0; n < pdfTemplatesList.size(); n++) {
                                        DropDown data = pdfTemplatesList.get(n);
                                        if (data.getId().equals(defaultPdfTemplate)) {
                                            dropDown = data;
                                            break;
                                        }

                                    }
                                }
                                estimatePostObject.put("templateName", dropDown.getName());
                                estimatePostObject.put("templateId", dropDown.getId());
                            }
                        }
                        // Names are taken after all puts, so the attributes list covers every key
                        // added above. The object is never empty here because id was put.
                        JSONArray jsonNames = estimatePostObject.names();
                        postParams.add(new VelvizaNameValuePair("estimateData", estimatePostObject + ""));
                        postParams.add(new VelvizaNameValuePair("estimateId", oldEstimateObject.optString("id")));
                        postParams.add(new VelvizaNameValuePair("attributes", jsonNames.toString()));
                        postParams.add(new VelvizaNameValuePair("isCustomAttributesUpdate", ""));
                        postParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                        apiService.updateObject(context, postParams, this, tagName);
                    }
                }
            }
        } catch (JSONException e) {
            // JSON errors are only logged. If one is thrown before updateObject, no request goes
            // out.
            Log.d("EstimateCreate", "objectEdit: " + e.getMessage());
        }
        return null;


    }

    /**
     * Returns false only when the estimateNumber field exists, is blank after trimming, and
     * auto-generate is not "Y". In that case it also shows an alert. If either view is missing, it
     * returns true.
     */
    private boolean checkEstimateNumberConfiguration() {
        ViewGroup estimateNumberCon;
        TextView labelText;
        boolean validate = true;
        TextView estimateNumberTextView = (TextView) pageContainer.findViewWithTag("estimateNumber");
        estimateNumberCon = (ViewGroup) pageContainer.findViewWithTag("estimateNumber~container");
        if (estimateNumberCon != null) {

            labelText = (TextView) estimateNumberCon.findViewById(R.id.tv_label);
            if (estimateNumberTextView != null) {
                if (estimateNumberTextView.getText().toString().trim().isEmpty()) {
                    if (!"Y".equals(renderHelper.getIsAutoGenerate())) {
                        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                        // The label is lowercased with the default locale, so "Estimate Number"
                        // gives "Please enter estimate number."
                        alertDialogUtil.alertDialogBuilder(context, "Alert", "Please enter " + labelText.getText().toString().toLowerCase(Locale.getDefault()).trim() + ".", 1, this, "MandatoryCheck", 0, estimateNumberTextView);
                        validate = false;
                    }
                }
            }
        }
        return validate;
    }

    /**
     * Returns null when no "AdvancedSearch" data is stored. When data is stored, both "data" and
     * "multiSelectData" must be present, since toString is called on each.
     */
    @Override
    public ConnectionList getAdvancedSearchParams() {
        JSONObject advSearchObject;
        ConnectionList postParams = null;
        advSearchObject = retrieveData("AdvancedSearch");
        if (advSearchObject != null) {
            JSONObject mainSearchObject = advSearchObject.optJSONObject("data");
            JSONObject multiSelectData = advSearchObject.optJSONObject("multiSelectData");
            postParams = new ConnectionList();
            postParams.add(new VelvizaNameValuePair("searchData", mainSearchObject.toString()));
            postParams.add(new VelvizaNameValuePair("multiSelectData", multiSelectData.toString()));
        }
        return postParams;
    }

    /**
     * The base handler runs first. The progress overlay is removed at the end for every reply,
     * including empty ones.
     */
    @Override
    public void onHttpResponse(String response, String Type) throws JSONException, ParseException {
        super.onHttpResponse(response, Type);
        if (response != null && !"".equals(response.trim())) {
            // "Settings Updated" replies get no further handling here.
            if (!"Settings Updated".equals(response)) {
                if ("NewEstimate".equals(Type) || "emailEstimate".equals(Type)) {
                    JSONObject responseData = new JSONObject(response);
                    String status = responseData.optString("status");
                    // Both "FAILURE" and "Number already exists" lead to the duplicate-number
                    // alert below.
                    if (!("FAILURE".equals(status)) && !("Number already exists".equals(status))) {
                        // The record may be wrapped in "data". If that key holds no object,
                        // responseData becomes null and the rest is skipped.
                        if (responseData.has("data")) {
                            responseData = responseData.optJSONObject("data");
                        }
                        if (responseData != null) {
                            String fragmentTag = getArguments().getString("fragmentName", null);
                            AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_ESTIMATES);
                            isCreated = true;
                            if ("NewEstimate".equals(Type) || "emailEstimate".equals(Type)) {
                                if ("EstimateConvert".equals(actionType)) {
                                    String appName = context.getResources().getString(R.string.opportunity);
                                    if (AppCommonUtil.getSingularAppName(String.valueOf(AppConstants.OBJECT_OPPORTUNITIES)) != null) {
                                        appName = AppCommonUtil.getSingularAppName(String.valueOf(AppConstants.OBJECT_OPPORTUNITIES));
                                    }
                                    // getString throws IllegalStateException once the fragment is
                                    // detached. The fallback only shows the toast while it is
                                    // still added to an activity.
                                    try {
                                        Toast.makeText(context, appName + " " + getString(R.string.converted_string) + " to " +
                                                renderHelper.getSingularAppName() + ".", Toast.LENGTH_LONG).show();
                                    } catch (IllegalStateException exception) {
                                        if (isAdded() && getActivity() != null) {
                                            Toast.makeText(getActivity(), appName + " " + getActivity().getString(R.string.converted_string) + " to " +
                                                    renderHelper.getSingularAppName() + ".", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                } else {
                                    try {
                                        Toast.makeText(context, renderHelper.getSingularAppName() + " " +
                                                getString(R.string.created) + ".", Toast.LENGTH_LONG).show();
                                    } catch (IllegalStateException exception) {
                                        if (isAdded() && getActivity() != null) {
                                            Toast.makeText(getActivity(), renderHelper.getSingularAppName()
                                                    + " " + getActivity().getString(R.string.created) + ".", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                // Navigation happens only when the caller passed its fragment tag.
                                // The flags set on that fragment's arguments make it reload when
                                // it is shown again.
                                if (fragmentTag != null && !"".equals(fragmentTag)) {
                                    // Emailed estimates, and creations not started from a 360
                                    // view, open the new record. A plain create from a 360 view
                                    // just returns to it.
                                    if ("emailEstimate".equals(Type) || !isFromThreeSixty) {
                                        List<String> dataId = new ArrayList<>();
                                        Fragment orderFrag = getFragmentManager().findFragmentByTag(fragmentTag);
                                        if (orderFrag != null && orderFrag.getArguments() != null) {
                                            orderFrag.getArguments().putBoolean("isRefresh", true);
                                            if ("EstimateConvert".equals(actionType)) {
                                                orderFrag.getArguments().putBoolean("refresh_page", true);
                                            }
                                            orderFrag.getArguments().putBoolean("isCreate", true);
                                        }
                                        dataId.add(responseData.toString());
                                        onAppClick(dataId, AppConstants.OBJECT_ESTIMATES);
                                    } else {
                                        getFragmentManager().popBackStackImmediate();
                                    }
                                    ProgressOverlay.removeProgress();
                                }
                                if ("emailEstimate".equals(Type)) {
                                    // The reply must carry a numeric id; otherwise Long.parseLong
                                    // throws NumberFormatException.
                                    new AppFragment().sendEmailFromApp(context, AppConstants.OBJECT_ESTIMATES, Long.parseLong(responseData.optString("id")),
                                            responseData.optString("estimateNumber"), responseData.toString(), "", true);
                                }
                            }
                            // A custom conversion only marks the calling fragment for a full
                            // refresh.
                            if ("CustomConversion".equals(actionType)) {
                                if (fragmentTag != null && !"".equals(fragmentTag)) {
                                    Fragment orderFrag = getFragmentManager().findFragmentByTag(fragmentTag);
                                    if (orderFrag != null) {
                                        orderFrag.getArguments().putBoolean("isRefresh", true);
                                        orderFrag.getArguments().putBoolean("refresh_page", true);
                                    }
                                }
                            }
                        }
                    } else {
                        String appName = "Estimate";
                        if (renderHelper.getSingularAppName() != null) {
                            appName = renderHelper.getSingularAppName();
                        }
                        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                        alertDialogUtil.alertDialogBuilder(context, "Error", appName + " number already exists.Please choose another one.", 1, this, "createFail", 0, null);
                    }
                } else if ("getCustomerById".equals(Type)) {
                    estimateConstants = EstimateConstants.getEstimateConstantsInstance();
                    JSONObject responseData = new JSONObject(response);
                    // In conversions the payment term comes from the customer. For custom
                    // conversions this happens only when the indexObject field has no payment
                    // term, so a term carried from the source is kept. Outside conversions the
                    // default address is set instead.
                    if ("EstimateConvert".equals(actionType) || "CustomConversion".equals(actionType)) {
                        if ("EstimateConvert".equals(actionType) || "CustomConversion".equals(actionType) || isCustomConversion) {
                            String paymentTermId = responseData.optString("paymentTermId");
                            String paymentTerm = responseData.optString("paymentTerm");
                            if ("CustomConversion".equals(actionType) || isCustomConversion) {
                                if (indexObject == null || "".equals(indexObject.optString("paymentTermId").trim())) {
                                    updatePaymentTerm(paymentTermId, paymentTerm);
                                }
                            } else {
                                updatePaymentTerm(paymentTermId, paymentTerm);
                            }
                        }
                    } else {
                        setDefaultAddress();
                    }
                    updateAddressDetails(responseData, true, true, true, true, "response", "Customer");
                    ViewGroup customerCon = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
                    DataPopulation.updateSearchSelectValue(customerCon, responseData.optString("customerName"), responseData.optString("customerId"), responseData.optString("priceListId"));
                    // The price list is taken from the customer only for custom conversions where
                    // the source has none and pricing is HEADER_LEVEL. Both the id and the name
                    // must be non-blank.
                    if (actionType != null && ("CustomConversion".equals(actionType) || isCustomConversion)) {
                        if (indexObject == null || "".equals(indexObject.optString("priceListId").trim())) {
                            ViewGroup priceCon = (ViewGroup) pageContainer.findViewWithTag("priceListName~container");
                            String priceLevel = commonUtil.getPriceLevel(indexObject, context, objectId);
                            if (priceCon != null && "HEADER_LEVEL".equals(priceLevel)) {
                                String priceListName1 = responseData.optString("priceListName");
                                String priceListId1 = responseData.optString("priceListId");
                                if (priceListId1 != null && !"".equals(priceListId1.trim())) {
                                    if (priceListName1 != null && !"".equals(priceListName1.trim())) {
                                        DataPopulation.updateSearchSelectValue(priceCon, priceListName1, priceListId1, null);
                                    }
                                }
                            }
                        }
                    }
                } else if (("getContactById").equals(Type)) {
                    JSONObject contactObj = new JSONObject(response);
                    updateAddressDetails(contactObj, true, true, true, true, "response", "Contact");
                    // Spinner fields are repopulated only outside conversions.
                    if (!"EstimateConvert".equals(actionType) && !"CustomConversion".equals(actionType)) {
                        populateSpinnerFields(getIndexObject());
                    }


                } else if ("getEstimatesById".equals(Type)) {
                    JSONObject responseJSONObject = new JSONObject(response);
                    JSONObject dataObject = responseJSONObject.optJSONObject("data");
                    salesRefName = dataObject.optString("salesRepName");
                    salesRefObjectId = dataObject.optString("salesRepObjectId");
                    salesRefObjectRefId = dataObject.optString("salesRepId");
                    salesRefAppName = commonUtil.objectIdToAppNameMap.get(salesRefObjectId);
                    if (dataObject.has("customerId")) {
                        String customerId = dataObject.optString("customerId");
                        getCustomerById(customerId, "getEditCustomerById");
                        if (dataObject.has("contactId")) {
                            String contactId = dataObject.optString("contactId");
                            getContactById(contactId);
                        }

                    }
                } else if ("getEditCustomerById".equals(Type)) {
                    JSONObject responseData = new JSONObject(response);
                    updateAddressDetails(responseData, true, true, true, true, "response", "Customer");
                    populateSpinnerFields(getIndexObject());
                    ViewGroup customerCon = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
                    DataPopulation.updateSearchSelectValue(customerCon, responseData.optString("customerName"), responseData.optString("customerId"), responseData.optString("priceListId"));
                } else if ("customerPriceList".equals(Type)) {
                    JSONObject responseData = new JSONObject(response);
                    JSONObject dataObject = responseData.optJSONObject("data");
                    // A tagName of "From_Another_Estimate" overrides the action type for pricing.
                    // The subtotal is recalculated after prices change.
                    String globalActionType = actionType;
                    if (tagName != null && "From_Another_Estimate".equals(tagName)) {
                        globalActionType = tagName;
                    }
                    commonUtil.populateItemPrice(dataObject, sections, objectId, globalActionType, pageContainer, "items");
                    subTotalCalculation(sections);
                } else if ("customerByCustomerId".equals(Type)) {
                    JSONObject customerObject = new JSONObject(response);
                    ViewGroup priceListCon = (ViewGroup) pageContainer.findViewWithTag("priceListName~container");
                    DataPopulation.updateSearchSelectValue(priceListCon, customerObject.optString("priceListName"), customerObject.optString("priceListId"), null);
                }
            }
        }
        ProgressOverlay.removeProgress();
    }

    /**
     * Payment term days are refreshed after the term changes, using the estimate config mapping.
     */
    public void updatePaymentTerm(String paymentTermId, String paymentTerm) {
        super.updatePaymentTerm(paymentTermId, paymentTerm, renderHelper.getPaymentTearmList());
        commonUtil.getPaymentTermDays(pageContainer, EstimateConfigData.paymentTermIdToValue);
    }

    /**
     * Containers are found by tags suffixed with itemKey, such as "quantity~container~" + itemKey.
     * The call always treats the row as newly added and uses the user's default currency.
     */
    public void populateItemPriceQuantitiy(String itemValue, String itemKey, ViewGroup container, String actionType) {
        ViewGroup quantityCon;
        ViewGroup unitPriceCon;
        ViewGroup amountCon;
        quantityCon = (ViewGroup) container.findViewWithTag("quantity~container~" + itemKey);
        unitPriceCon = (ViewGroup) container.findViewWithTag("unitPrice~container~" + itemKey);
        amountCon = (ViewGroup) container.findViewWithTag("itemAmount~container~" + itemKey);
        JSONObject itemJson = null;
        try {
            itemJson = new JSONObject(itemValue);
            setItemAmountPrice(quantityCon, unitPriceCon, amountCon, itemJson, false, actionType, true);
        } catch (JSONException e) {
            Log.d("OrderCreate::", "populateItemPriceQuantity: " + e.getMessage());
        }
    }

    /**
     * Does nothing unless all three containers exist.
     */
    public void setItemAmountPrice(ViewGroup quantityCon, ViewGroup unitPriceCon, ViewGroup itemAmountCon, JSONObject valueObject,
                                   boolean isCurrencyFromPage, String actionType, boolean isAddItem) {
        EditText quantityEt;
        TextView quantityLabel;
        EditText unitPriceEt;
        TextView unitPriceLabel;
        TextView currencyText;
        EditText amountEt;
        TextView amountLabel;
        if (quantityCon != null && unitPriceCon != null && itemAmountCon != null) {
            // A quantity of 0 falls back to the minimum order quantity.
            int quantity = valueObject.optInt("quantity", 0);
            if (quantity == 0) {
                quantity = valueObject.optInt("minOrderQuantity", 0);
            }
            int minOrderQuantity = 0;
            // Defaults to "1". For example, a minOrderQuantity of 5 gives "5".
            String minOrderQuantityStr = "1";
            if (valueObject.has("minOrderQuantity")) {
                minOrderQuantity = valueObject.optInt("minOrderQuantity", 0);
            }
            if (minOrderQuantity != 0) {
                minOrderQuantityStr = Integer.toString(minOrderQuantity);
            }
            String itemAmount;
            // Price precedence is itemPrice, then unitPrice. For a "Configurable" bill of
            // materials, a non-blank itemAmount wins.
            itemAmount = valueObject.optString("itemPrice");
            if (itemAmount == null || itemAmount.isEmpty()) {
                itemAmount = valueObject.optString("unitPrice");
            }
            if ("Configurable".equals(valueObject.optString("billsOfMaterialType"))) {
                if (!"".equals(valueObject.optString("itemAmount").trim())) {
                    itemAmount = valueObject.optString("itemAmount");
                }
            }
            quantityEt = (EditText) quantityCon.findViewById(R.id.et_value);
            // A new row starts at the minimum order quantity, or "1". An existing row is only
            // reset to "1.0" when its quantity is zero or below.
            if (isAddItem) {
                commonUtil.setValueWithScale(itemAmountCon, quantityEt, minOrderQuantityStr);
            } else if (quantity <= 0) {
                quantityLabel = (TextView) quantityCon.findViewById(R.id.tv_label);
                String scale = (String) quantityLabel.getTag(R.string.scale_tag);
                commonUtil.setValueWithScale(itemAmountCon, quantityEt, "1.0");
            }
            if (minOrderQuantity > 0) {
                // The minimum order quantity is kept as the quantity field's view tag.
                quantityEt.setTag(String.valueOf(minOrderQuantity));
            }
            unitPriceEt = (EditText) unitPriceCon.findViewById(R.id.et_value);
            unitPriceLabel = (TextView) unitPriceCon.findViewById(R.id.tv_label);
            currencyText = (TextView) unitPriceCon.findViewById(R.id.tv_currency);
            String scale = (String) unitPriceLabel.getTag(R.string.scale_tag);
            // "" and "." become "0.0" so Double.parseDouble does not throw.
            if ("".equals(itemAmount) || ".".equals(itemAmount)) {
                itemAmount = "0.0";
            }
            // Max length is set from the raw price string before formatting.
            commonUtil.setMaxLength(String.valueOf(itemAmount.length()), unitPriceEt);
            Locale locale = Locale.ENGLISH;
            // The scale comes from the label tag, and the English locale keeps "." as the decimal
            // separator. For example, scale "2" and "12.5" give "12.50".
            String valueWithScale = String.format(locale, "%." + scale + "f", Double.parseDouble(itemAmount));
            unitPriceEt.setText(valueWithScale);
            String currencyCode;
            // The currency is taken from the page's currencyCode field when requested, otherwise
            // from the user's default currency.
            if (isCurrencyFromPage) {
                ViewGroup currencyCon = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
                if (currencyCon != null) {
                    TextView currencyTv = (TextView) currencyCon.findViewById(R.id.tv_value);
                    currencyText.setText(currencyTv.getText().toString());
                }
            } else {
                currencyCode = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();
                currencyText.setText(currencyCode);
            }
            amountEt = (EditText) itemAmountCon.findViewById(R.id.et_value);
            amountLabel = (TextView) itemAmountCon.findViewById(R.id.tv_label);
            String amountScale = (String) amountLabel.getTag(R.string.scale_tag);
            String quantityFromEt = quantityEt.getText().toString().trim();
            String unitPriceFromEt = unitPriceEt.getText().toString().trim();

        }
    }


}
