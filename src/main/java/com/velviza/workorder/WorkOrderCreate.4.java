package com.velviza.workorder;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.common.FinancialAppCreate;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderCreate extends FinancialAppCreate {

    private String refId;
    private String objectName;
    private String approverRefName, approverObjectRefId, approverObjectId;
    private WorkOrderHelper renderHelper;
    private boolean isWorkOrderEditable = true;
    WorkOrderConstants workOrderConstants;
    private List<DropDown> serviceAddressesList = new ArrayList<>();

    public void setItemAmountPrice(ViewGroup quantity, ViewGroup itemPrice, ViewGroup itemAmount, JSONObject jsonObject, boolean isMultiCurrencyEnabled,
                                   String actionCode, boolean isoverRideScale) {
        // All three field containers must exist, otherwise nothing is filled.
        if (quantity != null && itemPrice != null && itemAmount != null) {

            /* Use the saved quantity; if it is 0, fall back to the minimum order quantity, and then to 1. */
            int quantityNumber = jsonObject.optInt("quantity", 0);
            if (quantityNumber == 0)
                quantityNumber = jsonObject.optInt("minOrderQuantity", 0);

            // Falls back to "1" only when both the quantity and the minimum order quantity are 0
            // or absent. For example, quantity 0 with minOrderQuantity 5 gives "5".
            String qtyValue = "1";
            if (quantityNumber != 0) {
                qtyValue = Integer.toString(quantityNumber);
            }

            String priceValue = jsonObject.optString("itemPrice");
            if (priceValue == null || priceValue.isEmpty()) {
                priceValue = jsonObject.optString("unitPrice");
            }

            String billsOfMaterialType = jsonObject.optString("billsOfMaterialType");

            /* Item Amount from the Kit Item */
            if ("Configurable".equals(billsOfMaterialType)) {
                String itemAmountSpecified = jsonObject.optString("itemAmount");
                if (!"".equals(itemAmountSpecified.trim())) {
                    priceValue = jsonObject.optString("itemAmount");
                }
            }

            EditText quantityEditText = (EditText) quantity.findViewById(R.id.et_value);

            // The computed quantity is written only when overriding the scale. Otherwise a
            // positive quantity leaves the field unchanged, and zero writes "1.0".
            if (isoverRideScale) {
                commonUtil.setValueWithScale(quantity, quantityEditText, qtyValue);
            } else if (quantityNumber > 0) {

            } else {
                commonUtil.setValueWithScale(quantity, quantityEditText, "1.0");
            }

            EditText itemPriceEditText = (EditText) itemPrice.findViewById(R.id.et_value);
            TextView itemPriceLabelView = (TextView) itemPrice.findViewById(R.id.tv_label);
            TextView itemPriceCurrencyView = (TextView) itemPrice.findViewById(R.id.tv_currency);
            String scaleObjectItemPrice = (String) itemPriceLabelView.getTag(R.string.scale_tag);

            // An empty value or a lone "." is treated as zero so that parseDouble below does not
            // throw.
            if (("").equals(priceValue) || ".".equals(priceValue)) {
                priceValue = "0.0";
            }

            commonUtil.setMaxLength(String.valueOf(priceValue.length()), itemPriceEditText);

            // The number of decimal places comes from the label's scale tag, which must hold a
            // digit string. For example, scale "2" and price "12.5" give "12.50". Locale.ENGLISH
            // keeps '.' as the separator.
            itemPriceEditText.setText(String.format(Locale.ENGLISH, "%." + scaleObjectItemPrice + "f", Double.parseDouble(priceValue)));

            // With multi-currency enabled, the price shows the currency chosen on the form, if
            // that field exists. Otherwise it shows the user's default currency.
            if (isMultiCurrencyEnabled) {
                ViewGroup currencyCodeContainer = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
                if (currencyCodeContainer != null) {
                    TextView currencyCodeLabelTextView = (TextView) currencyCodeContainer.findViewById(R.id.tv_value);
                    String currencyName = currencyCodeLabelTextView.getText().toString();
                    itemPriceCurrencyView.setText(currencyName);
                }
            } else {
                itemPriceCurrencyView.setText(DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
            }

            EditText itemAmountEditText = (EditText) itemAmount.findViewById(R.id.et_value);

            TextView itemAmountLabelView = (TextView) itemAmount.findViewById(R.id.tv_label);
            String scaleTagObjectItemAmount = (String) itemAmountLabelView.getTag(R.string.scale_tag);

            quantityEditText.getText().toString().trim();
            itemPriceEditText.getText().toString().trim();

        }
    }

    @Override
    public JSONObject objectCreate(String actionName, boolean isListEdit) {
        // Validation runs before anything else. A missing manual work order number shows an alert
        // and skips the request entirely.
        if(checkWorkOrderNumberConfiguration()){
            try {
                JSONObject jsonObject = super.retrieveData(actionName);
                if (jsonObject != null) {

                    ConnectionList connectionList = new ConnectionList();

                    // With auto-generation on, the placeholder text is sent in place of the empty
                    // number field. The same text appears as the hint in
                    // updateWorkOrderNumberSetting.
                    if ("Y".equals(renderHelper.getIsAutoGenerate())) {
                        jsonObject.put("workOrderNumber", "Auto generated number");
                    }

                    // This defaults to the work order object. The conversion branches below
                    // replace it with the source object from the fragment arguments.
                    String fromObjectId = String.valueOf(AppConstants.OBJECT_WORKODERS);

                    String startDateEnd = jsonObject.optString("serviceDate");
                    // This runs only when a service date is set. A time field that is missing from
                    // the layout gets a default that covers the whole day. When both are missing,
                    // the work order is also marked as an all-day event.
                    if (this.pageContainer != null && startDateEnd != null && !"".equals(startDateEnd)) {
                        ViewGroup serviceStartTimeView = (ViewGroup) this.pageContainer.findViewWithTag("serviceStartTime~container");
                        ViewGroup serviceEndTimeView = (ViewGroup) this.pageContainer.findViewWithTag("serviceEndTime~container");
                        if (serviceStartTimeView == null){
                            setStartEndTime(jsonObject, "12:00 AM", startDateEnd, "serviceStartTime");
                        }
                        if (serviceEndTimeView == null) {
                            setStartEndTime(jsonObject, "11:59 PM", startDateEnd, "serviceEndTime");
                        }
                        if (serviceStartTimeView == null && serviceEndTimeView == null) {
                            jsonObject.put("allDayEvent", "Y");
                        }
                    }
                    if ("WorkOrderConvert".equals(actionName)) {
                        if (indexData != null && !"".equals(indexData)) {
                            JSONObject estimateObject = new JSONObject(indexData);
                            String estimateId = estimateObject.optString("id");
                            jsonObject.put("fromObjectRefId", estimateId);
                        }
                        Bundle data = getArguments();
                        fromObjectId = data.getString("fromObjectId", null);

                    } else if ("CaseConvert".equals(actionName) && getArguments() != null) {
                        Bundle data = getArguments();
                        String caseObjectRefId = data.getString("fromObjectRefId", null);
                        fromObjectId = data.getString("fromObjectId", null);
                        jsonObject.put("fromObjectRefId", caseObjectRefId);

                    } else if (isFromThreeSixty && (Long.parseLong(getArguments().getString("dependentId")) == AppConstants.OBJECT_INVOICE.longValue())) {
                        fromObjectId = getArguments().getString("dependentId", String.valueOf(AppConstants.OBJECT_WORKODERS));
                        String fromObjectRefId = getArguments().getString("invoiceId", "");
                        jsonObject.put("fromObjectRefId", fromObjectRefId);
                    }
                    // If a conversion branch read no "fromObjectId" argument, the value is null. A
                    // null value leaves the key out of the payload instead of storing a string.
                    jsonObject.put("fromObjectId", fromObjectId);
                    // A custom conversion sends the conversion code and the source ids as separate
                    // request parameters. It also overwrites the fromObject keys set above.
                    // Missing arguments fall back to "0".
                    if (actionName.equals("CustomConversion")) {
                        connectionList.add(new VelvizaNameValuePair("conversionCode",
                                workOrderConstants.getConversionCode()));
                        Bundle data = getArguments();
                        if (data != null) {
                            String sourceComponentId = data.getString(
                                    "fromObjectId", "0");
                            connectionList.add(new VelvizaNameValuePair(
                                    "conversionFromObjectId", sourceComponentId));
                            String sourceComponentRefId = data.getString(
                                    "fromObjectRefId", "0");
                            RenderHelper sourcDef = AppUtil.getRenderHelperInstance(Long.parseLong(fromObjectId), context, null);
                            if (sourcDef != null) {
                                // The source ref id is also stored under the object-specific key
                                // reported by the render helper, when a helper is found.
                                jsonObject.put(sourcDef.getObjectRefIdKey(), sourceComponentRefId);
                            }
                            jsonObject.put("fromObjectRefId", sourceComponentRefId);
                            jsonObject.put("fromObjectId", sourceComponentId);
                            connectionList.add(new VelvizaNameValuePair(
                                    "conversionFromObjectRefId",
                                    sourceComponentRefId));
                        }
                    }
                    // When neither a template id nor a template name is set, the configured
                    // default template is chosen if it is in the list, otherwise the first entry.
                    // An empty or null list leaves both fields unset.
                    String pdfTemplateId = jsonObject.optString("templateId");
                    String pdfTemplateName = jsonObject.optString("templateName");
                    if("".equals(pdfTemplateId) && "".equals(pdfTemplateName)){
                        List<DropDown> pdftemplateList = renderHelper.getPdfTemplatesList();
                        String defaultTemplateId = renderHelper.getDefaultPdfTemplate();
                        if(pdftemplateList != null && pdftemplateList.size() > 0){

                            DropDown saveDropDownItem = pdftemplateList.get(0);

                            if(defaultTemplateId != null && !"".equals(defaultTemplateId)){
                                for(int index = 0; index < pdftemplateList.size(); index++){
                                    DropDown dropDownItem = pdftemplateList.get(index);
                                    if(dropDownItem.getId().equals(defaultTemplateId)){
                                        saveDropDownItem = dropDownItem;
                                        break;
                                    }
                                }
                            }
                            jsonObject.put("templateName", saveDropDownItem.getName());
                            jsonObject.put("templateId", saveDropDownItem.getId());
                        }
                    }
                    connectionList.add(new VelvizaNameValuePair("sessionKey",
                            VelvizaGlobalConfigData.getSessionKey()));
                    // The whole work order travels as a single JSON string parameter.
                    connectionList.add(new VelvizaNameValuePair("idxWorkOrder", String.valueOf(jsonObject)));
                    apiService.createObject(context, connectionList, this, "CreateWorkOrder");
                }
            } catch (Exception e) {
                Log.d("WorkOrder", "objectCreate: "+e.getMessage());
            }

        }
        // This always returns null. The result arrives later through the "CreateWorkOrder"
        // callback on this fragment.
        return null;
    }


    public void setStartEndTime(JSONObject data, String startServiceTime, String startDateEnd, String startorEndServiceKey){

        String serviceTime = startDateEnd + " " + startServiceTime;
        String dateFormat = DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat();
        // The pattern is the user's date format followed by " hh:mm a", so serviceDate must
        // already be in the user's format. Locale.ENGLISH lets "AM" and "PM" parse whatever the
        // device language is.
        SimpleDateFormat dateFormatTimeTask = new SimpleDateFormat(dateFormat + " hh:mm a", Locale.ENGLISH);

        SimpleDateFormat dateFormatTaskGet = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        // The time must be shaped "h:mm AM" or "h:mm PM", with one space and one colon. Any other
        // shape throws here, before the try block, so the two catch clauses below never see it.
        String[] startTimesplit = startServiceTime.split(" ");
        String startTime = startTimesplit[0];
        // Anything other than "AM", compared without regard to case, counts as PM and gives "1".
        String startMeridian = startTimesplit[1].equalsIgnoreCase("AM") ? "0" : "1";
        String[] startDuration = startTime.split(":");
        String startMinute = startDuration[0];
        // The hour part is on a 12-hour scale paired with the meridian flag, so "12" is stored as
        // "00". For example, "12:00 AM" gives hour "00", minute "00" and meridian "0", while
        // "11:59 PM" gives hour "11", minute "59" and meridian "1".
        startMinute = "12".equals(startMinute) ? "00" : startMinute;
        String startSeconds = startDuration[1];

        try {
            Date startDate = dateFormatTimeTask.parse(serviceTime);
            // Parsing uses the device's default time zone. Output is converted to UTC and carries
            // a literal 'Z', so local midnight can land on the previous or next calendar day in
            // the stored value.
            dateFormatTaskGet.setTimeZone(TimeZone.getTimeZone("UTC"));
            String startDateStr = dateFormatTaskGet.format(startDate);

            if ("serviceStartTime".equals(startorEndServiceKey)) {

                data.put("startTime", startServiceTime);
                data.put("serviceStartTime", startDateStr);
                data.put("startServiceMeridian", startMeridian);
                data.put("startServiceMinute", startSeconds);
                data.put("startServiceHour", startMinute);
            } else if ("serviceEndTime".equals(startorEndServiceKey)) {

                data.put("endTime", startServiceTime);
                data.put("serviceEndTime", startDateStr);
                data.put("endServiceMeridian", startMeridian);
                data.put("endServiceMinute", startSeconds);
                data.put("endServiceHour", startMinute);
            }

        } catch (ParseException | JSONException e) {
            Log.d("WorkOrderCreate", "setStartEndTime: "+ e.getMessage());
        }
    }

    /**
     * This returns false only when the work order number field is shown, left blank, and
     * auto-generation is off. A missing field or container passes.
     */
    private boolean checkWorkOrderNumberConfiguration(){
        TextView workOrderNumberTextView = (TextView) pageContainer.findViewWithTag("workOrderNumber");
        ViewGroup workOrderNumberContainer = (ViewGroup) pageContainer.findViewWithTag("workOrderNumber~container");
        if(workOrderNumberContainer != null){
            TextView labelView = (TextView) workOrderNumberContainer.findViewById(R.id.tv_label);
            if (workOrderNumberTextView != null) {
                String workOrderNumber = workOrderNumberTextView.getText().toString().trim();
                boolean isAutoGenerate = "Y".equals(renderHelper.getIsAutoGenerate());
                if(workOrderNumber.isEmpty() && !isAutoGenerate){
                    AlertDialogUtil dialogUtil = new AlertDialogUtil();
                    dialogUtil.alertDialogBuilder(context, "Alert", "Please enter " + labelView.getText().toString().toLowerCase(Locale.getDefault()).trim() + ".", 1, this, "MandatoryCheck",0, workOrderNumberTextView);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onObjectSelect(String refId, String objectName,
                               String selectAction, String workOrderRefName, boolean isNoCustomer,
                               String tag, ViewGroup parentView) {
        String objectType = selectAction;
        super.onObjectSelect(refId, objectName, selectAction, workOrderRefName, isNoCustomer, tag,
                parentView);
        // A supplied parent view becomes the page container, so every lookup below searches the
        // view that made the selection.
        if (parentView != null) {
            this.pageContainer = parentView;
        }
        // Select actions that contain "Contacts" or "SalesOrder" are collapsed to one case label.
        // All other actions must match a case label exactly.
        if (selectAction.contains("Contacts")) {
            objectType = "Contacts";
        }
        if (objectType.contains("SalesOrder")) {
            objectType = "SalesOrder";
        }
        this.refId = refId;
        this.objectName = objectName;
        ViewGroup otherAppViewGroup = null;
        switch (objectType) {

            case "Select items":
                otherAppViewGroup = (ViewGroup) this.pageContainer
                        .findViewWithTag("itemServiceName~container");
                break;

            case "Select CustomerName":
                if(isUpdateCustomerDetail){
                    updateCustomerDetails();
                }
                break;

            case "Contacts":
                otherAppViewGroup = (ViewGroup) this.pageContainer
                        .findViewWithTag("contactName~container");
                ViewGroup approverViewGroup = (ViewGroup) this.pageContainer
                        .findViewWithTag("approverObjectRefName~container");
                if (objectDetail != null) {
                    JSONArray emailAddresses = objectDetail.optJSONArray("emailAddresses");
                    boolean isApproverEnabled = "Y".equals(renderHelper.getApproverEnabled());
                    boolean isAdvancedSearch = "AdvancedSearch".equals(actionType);

                    // The contact becomes the approver only when it has at least one email
                    // address. Otherwise the customer value is updated from the "selectContact"
                    // path instead.
                    if (isApproverEnabled && !isAdvancedSearch) {
                        if (emailAddresses.length() > 0)
                            setApproverName(approverViewGroup, objectDetail, "contact");
                        else
                            updateCustomerValue(context, "selectContact");
                    }
                }
                break;

            case "Select Case":
                otherAppViewGroup = (ViewGroup) this.pageContainer.findViewWithTag("caseNumber~container");
                break;

            case "SalesOrder":
                otherAppViewGroup = (ViewGroup) this.pageContainer.findViewWithTag("salesOrderNumber~container");
                if(objectDetail != null) {
                    if ("Select SalesOrder".equals(selectAction) && !"AdvancedSearch".equals(actionType)) {
                        String customerId = "";
                        String customerName = "";
                        String customerObjectId;

                        // The customer is taken from the embedded CRM account when present,
                        // otherwise from the order's own customer fields with the customers object
                        // id.
                        JSONObject customerObj = objectDetail.optJSONObject("appCrmAccount");
                        if (customerObj != null) {
                            customerId = customerObj.optString("accountId");
                            customerName = customerObj.optString("accountName");
                            customerObjectId = customerObj.optString("objectId");
                        }else{
                            customerId = objectDetail.optString("customerId");
                            customerName = objectDetail.optString("customerName");
                            customerObjectId = String.valueOf(AppConstants.OBJECT_CUSTOMERS);
                        }
                        ViewGroup customerContainer = (ViewGroup) this.pageContainer.findViewWithTag("customerName~container");

                        // Service addresses from the previous customer are dropped before the new
                        // customer is fetched.
                        serviceAddressesList.clear();
                        getCustomerById(customerId, "getCustomerById");
                        DataPopulation.updateSearchSelectValue(customerContainer, customerName, customerId,
                                null);

                        ViewGroup customerApproverViewGroup = (ViewGroup) this.pageContainer.findViewWithTag("approverObjectRefName~container");
                        JSONObject customerObject = new JSONObject();
                        try {
                            customerObject.put("customerName", customerName);
                            customerObject.put("customerId", customerId);
                            customerObject.put("objectId",customerObjectId);
                            setApproverName(customerApproverViewGroup, customerObject, "customer");
                        } catch (JSONException e) {
                            Log.d("WorkOrderCreate", "onObjectSelect: "+e.getMessage());
                        }

                    }
                }
                break;

            case "Sales Rep":
                otherAppViewGroup = (ViewGroup) this.pageContainer.findViewWithTag("respondedBy~container");
                break;
        }
        if (otherAppViewGroup != null && !"Select CustomerName".equals(objectType)) {
            if ("Sales Rep".equals(objectType)){
                // A sales rep name must carry a second part after "~~", which is passed along as
                // the extra value.
                String[] value = objectName.split("~~");
                DataPopulation.updateSearchSelectValue(otherAppViewGroup, value[0], refId, value[1]);
            }else {
                DataPopulation.updateSearchSelectValue(otherAppViewGroup, objectName, refId,
                        null);
            }
            // Container tags are shaped "field~container", so this yields the bare field name.
            String fieldName = ((String) otherAppViewGroup.getTag()).split("~")[0];
            if (fieldName != null) {
                commonUtil.setReferenceAppFieldValue(layoutGeneration.referenceAppField, tag,
                        fieldName, this.pageContainer, refId, null, false,
                        actionType, layoutGeneration, objectId);
            }
        }
        // An assigned employee whose manager approves: load that employee's manager as approver
        if ("Assigned To".equals(objectType) && "Y".equals(renderHelper.getApproverEnabled())
                && !"AdvancedSearch".equals(actionType) && "EMPLOYEE_MANAGER".equals(renderHelper.getApproverType())
                && "8".equals(objectName.split("~~")[1])) {
            getApprovarById(refId);
        }
    }

    private void updateCustomerDetails(){
        ViewGroup customerViewGroup = (ViewGroup) pageContainer
                .findViewWithTag("customerName~container");
        ViewGroup approverViewGroup = (ViewGroup) this.pageContainer
                .findViewWithTag("approverObjectRefName~container");
        // In advanced search only the customer field itself is filled. Approver, addresses, price
        // list and item prices stay untouched, and priceListId stays empty.
        boolean isAdvancedSearch = "AdvancedSearch".equals(actionType);
        String priceListId = "";
        if (!isAdvancedSearch) {
            serviceAddressesList.clear();
            boolean isApproverEnabled = "Y".equals(renderHelper.getApproverEnabled());
            if (isApproverEnabled){
                setApproverName(approverViewGroup, objectDetail, "customer");
            }

            // The sales order is reset and the default address applied before the new customer's
            // addresses are written.
            resetSaleOrder();
            setDefaultAddress();
            updateAddressDetails(objectDetail);

            ViewGroup priceListViewGroup = (ViewGroup) this.pageContainer.findViewWithTag("priceListName~container");
            String priceListName = objectDetail.optString("priceListName");
            priceListId = objectDetail.optString("priceListId");

            // Only a visible price list field is updated. Without both an id and a name it is
            // cleared, and the customer is fetched again by id under the "customerByCustomerId"
            // tag.
            if(priceListViewGroup != null && priceListViewGroup.getVisibility() == View.VISIBLE){
                if (priceListId != null && !"".equals(priceListId) && priceListName != null && !"".equals(priceListName)) {
                    DataPopulation.updateSearchSelectValue(priceListViewGroup, priceListName,
                            priceListId, null);
                } else {

                    TextView priceListLabelView = (TextView)priceListViewGroup.findViewById(R.id.tv_value);
                    ImageView imageView = (ImageView) priceListViewGroup.findViewById(R.id.iv_remove);

                    priceListLabelView.setText("");
                    priceListLabelView.setTag(null);
                    imageView.setImageResource(R.drawable.ic_action_next_item);

                    ConnectionList connectionList = new ConnectionList();
                    connectionList.add(new VelvizaNameValuePair("customerId", refId));
                    connectionList.add(new VelvizaNameValuePair("sessionKey",
                            VelvizaGlobalConfigData.getSessionKey()));
                    commonUtil.executeHttpCall(context,
                            "dao/v6/customers?a=getCustomerByCustomerId",
                            connectionList,this, "get",
                            "customerByCustomerId",false);
                }
            }
            // Item prices are refreshed even when priceListId is empty.
            setItemPriceList(refId, priceListId);
        }

        if(customerViewGroup != null) {
            DataPopulation.updateSearchSelectValue(customerViewGroup, objectName, refId,
                    priceListId);
            String tag = ((String) customerViewGroup.getTag()).split("~")[0];
            commonUtil.setReferenceAppFieldValue(layoutGeneration.referenceAppField,
                    objectDetail.toString(), tag, this.pageContainer, refId, null, false, actionType,layoutGeneration,objectId);
        }
    }

    /**
     * The approver is filled only for the CUSTOMER_MANAGER approver type. The third argument
     * selects whether contact or customer keys are read, not an object id.
     */
    private void setApproverName(ViewGroup approverViewGroup, JSONObject jsonObject, String objectId){
        String approverType = renderHelper.getApproverType();
        if("CUSTOMER_MANAGER".equals(approverType) && approverViewGroup != null){
            EditText approverEditText = (EditText) approverViewGroup.findViewById(R.id.et_value);
            if (approverEditText != null && jsonObject != null) {
                if ("contact".equals(objectId)) {
                    if(jsonObject.has("contactName")) {
                        approverRefName = jsonObject.optString("contactName");
                    }else {
                        // When "contactName" is absent, the name is rebuilt from the first and
                        // last names.
                        approverRefName = jsonObject.optString("firstName") + " " + jsonObject.optString("lastName");
                    }
                    approverObjectRefId = jsonObject.optString("contactId");
                    approverObjectId = String.valueOf(AppConstants.OBJECT_CONTACTS);
                } else if ("customer".equals(objectId)) {
                    approverRefName = jsonObject.optString("customerName");
                    approverObjectRefId = jsonObject.optString("customerId");
                    approverObjectId = jsonObject.optString("objectId");
                }
                approverEditText.setText(approverRefName);
                // The tag is "refId||objectId" and is set only when both parts are non-empty.
                // Otherwise the field keeps any earlier tag.
                if (approverObjectRefId != null && approverObjectId != null && !"".equals(approverObjectRefId) && !"".equals(approverObjectId)) {
                    approverEditText.setTag(approverObjectRefId + "||" + approverObjectId);
                }
            }
        }
    }

    /**
     * With auto-generation on, the number field shows the placeholder hint, is cleared on create,
     * and is locked outside advanced search. For a manual number it is editable on create and
     * locked on edit.
     */
    private void updateWorkOrderNumberSetting(TextView workOrderNumberValue, TextView labelView, View requiredImage){

        if(labelView != null && jsonToView.isWorkOrderNumberMandatory() && !"AdvancedSearch".equals(actionType)){
            requiredImage.setVisibility(View.VISIBLE);
        }else if(labelView != null){
            labelView.setTextColor(Color.BLACK);
        }

        if(workOrderNumberValue != null) {
            if ("Y".equals(renderHelper.getIsAutoGenerate())) {
                workOrderNumberValue.setHint("Auto generated number");
                if (isWorkOrderEditable && !"Edit".equals(actionType)) {
                    workOrderNumberValue.setText("");
                }
                if(!"AdvancedSearch".equals(actionType)) {
                    workOrderNumberValue.setEnabled(false);
                    workOrderNumberValue.setFocusable(false);
                }
            }else if(labelView != null) {
                if (isWorkOrderEditable  && !"Edit".equals(actionType)) {
                    workOrderNumberValue.setText("");
                }
                workOrderNumberValue.setHint(labelView.getText().toString());
                if (isWorkOrderEditable) {
                    if ("Edit".equals(actionType)) {
                        workOrderNumberValue.clearFocus();
                        workOrderNumberValue.setEnabled(false);
                        workOrderNumberValue.setFocusable(false);
                        workOrderNumberValue.setFocusableInTouchMode(false);
                    }else {
                        workOrderNumberValue.clearFocus();
                        workOrderNumberValue.setEnabled(true);
                        workOrderNumberValue.setFocusable(true);
                        workOrderNumberValue.setFocusableInTouchMode(true);
                    }
                }
            }
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only updates the title when the page is shown again before the record has been created.
        if(!hidden && !isCreated){
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            if(velvizaHomePage != null){
                if("Edit".equals(actionType)){
                    velvizaHomePage.updateActionBarDetails(objectRefName, "Edit " + renderHelper.getSingularAppName());
                }else if("WorkOrderConvert".equals(actionType)){
                    // Falls back to "Estimate" when no singular name is configured for estimates.
                    String appName =  AppCommonUtil.getSingularAppName(String.valueOf(AppConstants.OBJECT_ESTIMATES)) != null ? AppCommonUtil.getSingularAppName(String.valueOf(AppConstants.OBJECT_ESTIMATES)) : "Estimate";
                    velvizaHomePage.updateActionBarDetails("Create " + renderHelper.getSingularAppName() + " from " + appName, null);
                }else if("CaseConvert".equals(actionType)){
                    String fromObject = getArguments().getString("fromObjectId", null);
                    String appName;
                    // Falls back to "Case" when the source object is missing or has no configured
                    // singular name.
                    if(fromObject != null && !"".equals(fromObject) && AppCommonUtil.getSingularAppName(fromObject) != null){
                        appName =  AppCommonUtil.getSingularAppName(fromObject);
                    }else {
                        appName = "Case";
                    }
                    velvizaHomePage.updateActionBarDetails("Create " + renderHelper.getSingularAppName() + " from " + appName, null);

                }else{
                    velvizaHomePage.updateActionBarDetails("Create " + renderHelper.getSingularAppName(), null);
                }
            }
        }
    }
	}
