package com.velviza.orders;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppUtil;
import com.velviza.common.FinancialAppCreate;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataRetrieval;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the create and edit form for orders. It fills defaults, totals and conversion data into
 * the order JSON before sending the create or update request.
 */
public class OrderCreate extends FinancialAppCreate {
    private String threeSixtyFromObjectId;
    private String threeSixtyObjectRefId;

    private OrdersHelper renderHelper;
    /**
     * This field is rebuilt in objectCreate and reused by createOrder. createOrder therefore needs
     * objectCreate to have filled it first.
     */
    ConnectionList params;

    /**
     * Requests the customer category price list for the current items, if any items are present.
     */
    private void setItemPriceList(String customerId){
        DataRetrieval dataRetrieval = new DataRetrieval();
        JSONObject jsonObject;
        try {
            jsonObject = dataRetrieval.getJsonData(pageContainer, sections, context, objectId, actionType, false, null, "copyRow");
            if(jsonObject != null){
                JSONArray itemList = jsonObject.optJSONArray("itemsList");
                String currencyCode = null;
                // The currency stays null when the currency field is not on the form.
                ViewGroup currenyCodeCurrency = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
                if(currenyCodeCurrency != null){
                    TextView currentCode = currenyCodeCurrency.findViewById(R.id.tv_value);
                    currencyCode = currentCode.getText().toString();
                }
                // The price list request goes out only when the order has items. Its reply comes
                // back tagged "customerPriceList".
                if(itemList != null && itemList.length() > 0) {
                    ConnectionList params = new ConnectionList();
                    params.add(new VelvizaNameValuePair("accountId", customerId));
                    params.add(new VelvizaNameValuePair("orderData", jsonObject.toString()));
                    params.add(new VelvizaNameValuePair("updatedCurrencyCode", currencyCode));
                    params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    commonUtil.executeHttpCall(context, "dao/v6/orders?a=getCustomerCategoryPriceListByCustomerId", params, this, "post", "customerPriceList", false,true);
                }
            }
        } catch (JSONException e) {
            Log.d("OrderCreate", "setItemPriceList" + e.getLocalizedMessage());
        }
    }

    /**
     * This method is to update the SearchSelect Component
     *
     * @param tag
     */

    private void updateSearchSelectValue(ViewGroup tag, String objectName, String objectId, String customFieldId) {
        DropDown selectedObject ;
        if (tag != null) {
            TextView textElement = tag.findViewById(R.id.tv_value);
            ImageView removeIcon = tag.findViewById(R.id.iv_remove);
            textElement.setText(objectName);
            selectedObject = null;
            // A blank name leaves the field's tag null, which marks it as having no selection. A
            // non-blank name stores the id, name and custom field id as a DropDown.
            if (!"".equals(objectName.trim())) {
                removeIcon.setClickable(false);
                selectedObject = new DropDown();
                selectedObject.setId(objectId);
                selectedObject.setDependentId(customFieldId);
                selectedObject.setName(objectName);
            }
            textElement.setTag(selectedObject);
        }
    }

    /**
     * This method set the shipping address type to default address
     *
     */

    private void updateDefaultShippingAddress() {
        ViewGroup addressSection = (ViewGroup) pageContainer.findViewWithTag("shipping_address_section_attr_id");
        if (addressSection != null) {
            View shippingAddrSelection = addressSection.findViewWithTag("addressType~shipping_address_section_attr_id~container");
            if (shippingAddrSelection != null) {
                Spinner addressTypeSelection = (Spinner) shippingAddrSelection.findViewById(R.id.sp_value);
                if(addressTypeSelection != null){
                    // This selects the first entry whose type code is "2". If there is none, the
                    // current selection stays.
                    for (int i = 0; i < addressTypeSelection.getCount(); i++) {
                        DropDown dropDown = (DropDown) addressTypeSelection.getItemAtPosition(i);
                        if (dropDown != null) {
                            String typeCode = dropDown.getTypeCode();
                            if ("2".equals(typeCode)) {
                                addressTypeSelection.setSelection(i);
                                break;
                            }
                        }
                    }
                }

            }

        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The title is updated only when the fragment is shown again before the object is created.
        // Edit mode shows the record name, and otherwise a create title is shown.
        if(!hidden && !isCreated) {
            VelvizaHomePage homePage = (VelvizaHomePage) getActivity();
            if(homePage != null) {
                if ("Edit".equals(actionType)) {
                    homePage.updateActionBarDetails(objectRefName, "Edit " + renderHelper.getSingularAppName());
                } else {
                    homePage.updateActionBarDetails("Create " + renderHelper.getSingularAppName(), null);
                }
            }
        }
    }
    @Override
    public JSONObject objectCreate(String actionType, boolean fromCreateAndAddDetail) {
        // When the order number configuration check fails, no request is made.
        boolean checkOrderNumberConfig = checkOrderNumberConfiguration();
        JSONObject orderCreateObject;
        if(checkOrderNumberConfig) {
            try {
                orderCreateObject = super.retrieveData(actionType);
                if (orderCreateObject != null) {
                    // Nothing is sent unless isServiceItemPresent returns true.
                    boolean isServiceItemPresent = isServiceItemPresent(orderCreateObject);
                    if (isServiceItemPresent) {
                        double totalOrderQuantity = 0;
                        double totalBackOrderQuantity = 0;
                        // This is reset on every attempt so that createOrder sends only this
                        // attempt's values.
                        params = new ConnectionList();
                        // The first status in the list becomes the default, but only when neither
                        // the status name nor its id is set.
                        if (!orderCreateObject.has("orderStatus") && !orderCreateObject.has("orderStatusId")) {
                            List<DropDown> orderStatusList = OrderConstants.getOrdersConstantsInstance().getStatusesList();
                            DropDown orderStatus;
                            if (orderStatusList != null && orderStatusList.size() > 0) {
                                orderStatus = orderStatusList.get(0);
                                orderCreateObject.put("orderStatus", orderStatus.getName());
                                orderCreateObject.put("orderStatusId", orderStatus.getId());
                            }
                        }
                        JSONArray itemsLists = orderCreateObject.optJSONArray("itemsList");
                        JSONArray updatedItemsList = new JSONArray();
                        if (itemsLists != null && itemsLists.length() > 0) {

                            // Each item's quantity and backorderQuantity are added to the totals,
                            // and a missing key adds nothing. For example, quantities "2" and
                            // "3.5" give a totalOrderQuantity of 5.5. Items without
                            // availableQuantity get "0".
                            for (int itemsCount = 0; itemsCount < itemsLists.length(); itemsCount++) {
                                JSONObject jsonObjects = itemsLists.optJSONObject(itemsCount);
                                if (jsonObjects.has("quantity")) {
                                    double quantity = AppUtil.parseDouble(jsonObjects.optString("quantity", "0"));
                                    totalOrderQuantity = totalOrderQuantity + quantity;
                                }
                                if (jsonObjects.has("backorderQuantity")) {
                                    double backOrderQuantity = AppUtil.parseDouble(jsonObjects.optString("backorderQuantity", "0"));
                                    totalBackOrderQuantity = totalBackOrderQuantity + backOrderQuantity;
                                }
                                if (!jsonObjects.has("availableQuantity")) {
                                    jsonObjects.put("availableQuantity","0");
                                }
                                updatedItemsList.put(jsonObjects);
                            }


                            orderCreateObject.remove("itemsList");
                            orderCreateObject.put("itemsList",updatedItemsList);
                        }
                        // Computed totals are used only when the form did not supply them, and
                        // they stay 0 when there are no items.
                        if (!orderCreateObject.has("totalOrderQuantity")) {
                            orderCreateObject.put("totalOrderQuantity",totalOrderQuantity);
                        }
                        if (!orderCreateObject.has("totalBackorderQuantity")) {
                            orderCreateObject.put("totalBackorderQuantity",totalBackOrderQuantity);
                        }
                        if (!orderCreateObject.has("warehouseLevel")) {
                            orderCreateObject.put("warehouseLevel", OrderConstants.getOrdersConstantsInstance().getWarehouseLevel());
                        }

                        // The first PDF template is the default when neither the template name nor
                        // its id is set.
                        if (!orderCreateObject.has("templateName") && !orderCreateObject.has("templateId")) {
                            List<DropDown> templateList = renderHelper.getPdfTemplateList();
                            DropDown templateId;
                            if (templateList != null && templateList.size() > 0) {
                                templateId = templateList.get(0);
                                orderCreateObject.put("templateName", templateId.getName());
                                orderCreateObject.put("templateId", templateId.getId());
                            }
                        }
                        // When auto generation is "Y", this placeholder text replaces any typed
                        // order number.
                        if ("Y".equals(renderHelper.getIsAutoGenerate())) {
                            orderCreateObject.put("orderNumber", "Auto generated number");
                        }
                        if (isFromThreeSixty) {
                            orderCreateObject.put("fromObjectId", threeSixtyFromObjectId);
                            orderCreateObject.put("objectRefId", threeSixtyObjectRefId);
                        }
                        if (orderCreateObject.has("payment")) {
                            orderCreateObject.remove("payment");
                        }
                        if (orderCreateObject.has("authorizeCode")) {
                            orderCreateObject.remove("authorizeCode");
                        }
                        if (orderCreateObject.has("paymentDate")) {
                            orderCreateObject.remove("paymentDate");
                        }
                        if (orderCreateObject.has("authorizedOn")) {
                            orderCreateObject.remove("authorizedOn");
                        }

                        // The phone id and its text are removed together, so a phone text is never
                        // sent without an id. optString returns "" for a missing key.
                        if (orderCreateObject.optString("orderPhoneId") == null || "".equals(orderCreateObject.optString("orderPhoneId"))) {
                            orderCreateObject.remove("orderPhoneId");
                            orderCreateObject.remove("orderPhone");
                        }
                        if (orderCreateObject.optString("orderEmailId") == null || "".equals(orderCreateObject.optString("orderEmailId"))) {
                            orderCreateObject.remove("orderEmailId");
                            orderCreateObject.remove("orderEmail");
                        }
                        // For conversions, indexData holds the source record. The opportunity path
                        // puts opportunityId into the order data, while the other path sends
                        // estimateId as a separate request parameter.
                        if (("OrderConvert".equals(actionType) || "OrderConvertOpp".equals(actionType))
                                && indexData != null && !"".equals(indexData)) {
                            JSONObject convertionParent = new JSONObject(indexData);
                            if (convertionParent.length() != 0) {
                                if ("OrderConvertOpp".equals(actionType)) {
                                    JSONObject opportunityObject = convertionParent.optJSONObject("opportunity");
                                    if (opportunityObject != null) {
                                        String opportunityId = opportunityObject.optString("id");
                                        if (opportunityId != null && !"".equals(opportunityId)) {
                                            orderCreateObject.put("opportunityId", opportunityId);
                                        }
                                    }
                                } else if ("OrderConvert".equals(actionType)) {
                                    String convertedId = convertionParent.optString("id");
                                    if (convertedId != null && !"".equals(convertedId)) {
                                        params.add(new VelvizaNameValuePair("estimateId", convertedId));
                                    }
                                }
                            }
                        }

                        if(actionType.equals("CustomConversion")){
                            OrderConstants ordersConstantsInstance = OrderConstants.getOrdersConstantsInstance();
                            params.add(new VelvizaNameValuePair("conversionCode", ordersConstantsInstance.getConversionCode()));
                            Bundle arguments = getArguments();
                            if(arguments != null) {
                                // Missing arguments default to "0" for both ids. The source ref id
                                // is written under the source app's own key and also under the
                                // generic keys.
                                String  fromObjectId       = arguments.getString("fromObjectId","0");
                                params.add(new VelvizaNameValuePair("conversionFromObjectId", fromObjectId));
                                String  fromObjectRefId = arguments.getString("fromObjectRefId","0");
                                // A fromObjectId that is not numeric makes Long.parseLong throw.
                                // The catch below then ends the method, and nothing is sent.
                                RenderHelper fromRenderHelper = AppUtil.getRenderHelperInstance(Long.parseLong(fromObjectId), context, null);
                                if(fromRenderHelper != null){
                                    orderCreateObject.put(fromRenderHelper.getObjectRefIdKey(),fromObjectRefId);

                                }
                                orderCreateObject.put("objectRefId", fromObjectRefId);
                                orderCreateObject.put("fromObjectId", fromObjectId);
                                orderCreateObject.put("fromObjectRefId", fromObjectRefId);
                                params.add(new VelvizaNameValuePair("conversionFromObjectRefId", fromObjectRefId));
                            }
                        }

                        // The order data is turned into a string here, so any change to
                        // orderCreateObject after this line is not sent. Every payload edit has to
                        // come before it.
                        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                        params.add(new VelvizaNameValuePair("orderData", String.valueOf(orderCreateObject)));
                        // With payment method code "1" or "9", only the card validation call is
                        // made here and no create request is sent. If the code is "1" or "9" and
                        // no creditCardNumber is present, neither call is made. Any other code, or
                        // no code at all, sends the create request directly.
                        if (orderCreateObject.has("paymentMethodCode")) {
                            String paymentMethodCode = orderCreateObject.optString("paymentMethodCode");
                            if ("1".equals(paymentMethodCode) || "9".equals(paymentMethodCode)) {
                                if (orderCreateObject.has("creditCardNumber")) {
                                    checkCardValidation(orderCreateObject.optString("creditCardNumber"));
                                }
                            } else {
                                apiService.createObject(context, params, this, "CreateOrder");
                            }
                        } else {
                            apiService.createObject(context, params, this, "CreateOrder");
                        }
                    }
                }
            } catch (Exception e) {
                Log.d("OrderCreate", "objectCreate: " + e.getMessage());
            }
        }

        // This always returns null. The outcome of the request arrives through the callbacks
        // registered with this fragment.
        return null;
    }

    @Override
    public JSONObject objectEdit(String actionType, boolean fromCreateAndAddDetail) {
        JSONObject orderJsonObject;
        boolean checkOrderNumberConfig = checkOrderNumberConfiguration();
        orderJsonObject   = super.objectEdit(actionType, fromCreateAndAddDetail);
        // Editing needs the loaded record in indexData. super.objectEdit is still called even when
        // this check fails.
        if  (indexData != null && !"".equals(indexData) && checkOrderNumberConfig && orderJsonObject != null) {
            try {
                boolean isServiceItemPresent = isServiceItemPresent(orderJsonObject);
                if (isServiceItemPresent) {
                    JSONObject parentRequestObject = new JSONObject(indexData);
                    double totalOrderQuantity = 0;
                    double totalBackOrderQuantity = 0;
                    JSONArray itemsLists = orderJsonObject.optJSONArray("itemsList");
                    JSONArray updatedItemsList = new JSONArray();
                    if (itemsLists != null && itemsLists.length() > 0) {
                        for (int itemsCount = 0; itemsCount < itemsLists.length(); itemsCount++) {
                            JSONObject jsonObjects = itemsLists.optJSONObject(itemsCount);
                            if (jsonObjects.has("quantity")) {
                                double quantity = AppUtil.parseDouble(jsonObjects.optString("quantity", "0"));
                                totalOrderQuantity = totalOrderQuantity + quantity;
                            }
                            if (jsonObjects.has("backorderQuantity")) {
                                double backOrderQuantity = AppUtil.parseDouble(jsonObjects.optString("backorderQuantity", "0"));
                                totalBackOrderQuantity = totalBackOrderQuantity + backOrderQuantity;
                            }
                            if (!jsonObjects.has("availableQuantity")) {
                                jsonObjects.put("availableQuantity", "0");
                            }
                            updatedItemsList.put(jsonObjects);
                        }


                        orderJsonObject.remove("itemsList");
                        orderJsonObject.put("itemsList", updatedItemsList);


                    }
                    // The totals go on the loaded record before the form overlay below. If the
                    // form has its own totals, the overlay replaces these.
                    if (!orderJsonObject.has("totalOrderQuantity")) {
                        parentRequestObject.put("totalOrderQuantity", totalOrderQuantity);
                    }
                    if (!orderJsonObject.has("totalBackorderQuantity")) {
                        parentRequestObject.put("totalBackorderQuantity", totalBackOrderQuantity);
                    }

                    // The id is read from the loaded record, not from form data.
                    String orderId = parentRequestObject.optString("orderId");
                    ConnectionList params = new ConnectionList();

                    if (orderJsonObject.has("payment")) {
                        orderJsonObject.remove("payment");
                    }
                    if (orderJsonObject.has("authorizeCode")) {
                        orderJsonObject.remove("authorizeCode");
                    }


                    // Fields from the form overwrite those of the loaded record, and record keys
                    // missing from the form keep their values. Payment and authorizeCode were
                    // removed only from the form object, so the record's own values for them
                    // survive.
                    Iterator orderJsonObjectKeys = orderJsonObject.keys();
                    while (orderJsonObjectKeys.hasNext()) {
                        String key = (String) orderJsonObjectKeys.next();
                        parentRequestObject.put(key, orderJsonObject.get(key));
                    }

                    // This runs after the overlay, so an empty form value also removes the phone
                    // kept from the loaded record.
                    if (orderJsonObject.optString("orderPhoneId") == null || "".equals(orderJsonObject.optString("orderPhoneId"))) {
                        parentRequestObject.remove("orderPhoneId");
                        parentRequestObject.remove("orderPhone");
                    }
                    if (orderJsonObject.optString("orderEmailId") == null || "".equals(orderJsonObject.optString("orderEmailId"))) {
                        parentRequestObject.remove("orderEmailId");
                        parentRequestObject.remove("orderEmail");
                    }

                    if (parentRequestObject.has("paymentMethodCode")) {
                        String paymentMethodCode = parentRequestObject.optString("paymentMethodCode");
                        // When isConfigure is "true" or the payment code is "2", payment is set to
                        // the whole total. For example, totalAmount "150.00" with currencyCode
                        // "USD" gives payment "150.00" and paymentCurrencyCode "USD".
                        if ("true".equals(parentRequestObject.optString("isConfigure", "false")) || "2".equals(paymentMethodCode)) {
                            String totalAmount = parentRequestObject.optString("totalAmount");
                            String currencyCode = parentRequestObject.optString("currencyCode");
                            parentRequestObject.put("payment", totalAmount);
                            parentRequestObject.put("paymentCurrencyCode", currencyCode);
                        }
                    }
                    params.add(new VelvizaNameValuePair("updatedOrderData", String.valueOf(parentRequestObject)));
                    params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    params.add(new VelvizaNameValuePair("orderId", orderId));
                    // The update is sent with a null tag.
                    apiService.updateObject(context, params, this, null);
                }
            } catch (JSONException e) {
                Log.d("OrderCreate", "objectEdit: " + e.getMessage());
            }
        }

        return null;
    }

    /*
     * This method used to get the customer details
     */

    public void getCustomerById(String customerId, String from){
        // The reply arrives under the tag passed in from, so callers can tell their requests
        // apart.
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("customerId", customerId));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/customers?a=getById&ac=customers", params, this, "post", from, false);
    }
    /*
     * This method used to get the contact default data
     */

    public void getContactById(String contactId, String from){
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("contactId", contactId));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/contacts?a=getById&ac=contacts", params, this, "post", from, false);
    }

    /*
     * This method triggers credit card validation service api call
     * @param cardNumber
     *
     */

    public void checkCardValidation(String cardNumber) {
        // This sends a GET request with the card number as a parameter. The reply comes back
        // tagged "CreditCardValidation".
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("cardNumber", cardNumber));
        commonUtil.executeHttpCall(context, "dao/invoicepayment?a=checkCreditcardValidation", params, this, "get", "CreditCardValidation", false);
    }

    /**
     * This method is to create the order
     *
     * @param status
     */

    public void createOrder(String status) {
        // This reuses the params prepared by objectCreate, so orderData and sessionKey are already
        // in it. Each call with "failure" appends another status pair to the same list.
        if ("failure".equals(status)) {
            params.add(new VelvizaNameValuePair("status", status));
        }
        apiService.createObject(context, params, this, "CreateOrder");
    }
}
