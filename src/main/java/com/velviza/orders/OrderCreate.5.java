package com.velviza.orders;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.FinancialAppCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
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

public class OrderCreate extends FinancialAppCreate {

    private boolean isOrderEditable = true;
    private OrdersHelper renderHelper;
    JSONArray customerAddresses;
    JSONArray customerPhone;
    JSONArray customerEmail;
    JSONArray shippingAddresses;
    JSONArray billingAddresses;
    JSONArray contactAddresses;
    JSONArray contactPhone;
    JSONArray contactEmail;
    private JSONObject indexObject;
    ConnectionList params;

    @Override
    public void onHttpResponse(String response, String STag) throws JSONException, ParseException {
        super.onHttpResponse(response, STag);
        // Responses that are null, blank or the literal "Settings Updated" are ignored here after
        // the base class has handled them.
        if (response != null && !"".equals(response.trim()) && !"Settings Updated".equals(response)) {
            if ("CreateOrder".equals(STag)) {
                JSONObject jObj = new JSONObject(response);
                // A FAILURE status on create is reported as a duplicate order number.
                if ("FAILURE".equals(jObj.optString("status"))) {
                    new AlertDialogUtil().alertDialogBuilder(context, "Error", "Order # already exist.",
                            1, this, "createFail", 0, null);
                } else if ("Insufficient Quantity".equals(jObj.optString("status"))) {
                    // If "data" is absent, String.valueOf yields the text "null".
                    String responseData = String.valueOf(jObj.optJSONArray("data"));
                    commonUtil.alertQuantityPopup(context, responseData, "quantityPopup");
                } else {
                    // The payload may be wrapped in "data" or sit at the top level. Both shapes
                    // are accepted.
                    if (jObj.has("data")) {
                        jObj = jObj.optJSONObject("data");
                    }
                    // When the created order carries "aspk", a card payment step is still pending.
                    // The paymentIntentId, ccAuthorizationId, orderId and isFrom values are
                    // appended to the params field first. That field is what a "Y"
                    // CreditCardValidation response sends again as "CreateOrder", so the values
                    // must be added before handing off to stripeValidation.
                    if (jObj.has("aspk")) {
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        params.add(new VelvizaNameValuePair("paymentIntentId", jObj.optString("paymentIntentId")));
                        params.add(new VelvizaNameValuePair("ccAuthorizationId", jObj.optString("ccAuthorizationId")));
                        params.add(new VelvizaNameValuePair("orderId", jObj.optString("orderId")));
                        params.add(new VelvizaNameValuePair("isFrom", "Stripe"));
                        velvizaHomePage.stripeValidation(jObj.optString("aspk"), jObj.optString("cs"), this);
                    } else {
                        // Without a payment step, the new order is fetched. Its reply arrives as
                        // "CreateOrderById".
                        getOrderById(jObj.optString("orderId"));
                    }
                }
                // Removed on every outcome of the create call, including both alerts.
                ProgressOverlay.removeProgress();
            } else if ("CreateOrderById".equals(STag)) {
                JSONObject jObj = new JSONObject(response);
                if (jObj.has("data")) {
                    jObj = jObj.optJSONObject("data");
                }

                // Marked as created even when the fetched payload is not an object.
                isCreated = true;
                // parentTag may be null when the caller passed no fragmentName.
                String parentTag = getArguments().getString("fragmentName", null);
                AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_ORDERS);
                if (jObj != null) {
                    if ("OrderConvert".equals(actionType)) {
                        String estimateName = context.getResources().getString(R.string.estimate_string);
                        // The app's configured singular name overrides the default resource label
                        // when one exists.
                        if (AppCommonUtil.getSingularAppName(String.valueOf(AppConstants.OBJECT_ESTIMATES)) != null)
                            estimateName = AppCommonUtil.getSingularAppName(String.valueOf(AppConstants.OBJECT_ESTIMATES));
                        Toast.makeText(context, estimateName + " converted to " + getString(R.string.order) + ".", Toast.LENGTH_LONG).show();
                    } else if ("OrderConvertOpp".equals(actionType)) {
                        String opportunitiesName = context.getResources().getString(R.string.opportunity);
                        if (AppCommonUtil.getSingularAppName(String.valueOf(AppConstants.OBJECT_OPPORTUNITIES)) != null)
                            opportunitiesName = AppCommonUtil.getSingularAppName(String.valueOf(AppConstants.OBJECT_OPPORTUNITIES));
                        Toast.makeText(context, opportunitiesName + " converted to " + getString(R.string.order) + ".", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.order)
                                + " " + getString(R.string.created) + ".", Toast.LENGTH_LONG).show();
                    }
                    Fragment fragment = getFragmentManager().findFragmentByTag(parentTag);
                    if (parentTag != null && !"".equals(parentTag)) {
                        fragment = getFragmentManager().findFragmentByTag(parentTag);
                    }

                    // For a duplicate, the new record goes back to the parent as a one-element
                    // "editedIndexData" list, and this screen is popped.
                    if ("Duplicate".equals(actionType)) {
                        List<String> indexObj = new ArrayList<>();
                        indexObj.add(jObj.toString());
                        if (fragment != null && fragment.getArguments() != null) {
                            fragment.getArguments().putBoolean("isDuplicated", true);
                            fragment.getArguments().putBoolean("isRefresh", true);
                            // The cast holds because indexObj was built as an ArrayList.
                            fragment.getArguments().putStringArrayList("editedIndexData", (ArrayList<String>) indexObj);
                        }
                        getFragmentManager().popBackStackImmediate();
                        ProgressOverlay.removeProgress();
                    } else {
                        // For a normal create, the parent is flagged to refresh and the new order
                        // is opened through onAppClick. Conversions also ask for a full page
                        // refresh. With no parent tag and no 360 origin, nothing navigates.
                        if (parentTag != null && !"".equals(parentTag) && !isFromThreeSixty) {
                            List<String> indexObj = new ArrayList<>();
                            if (fragment != null && fragment.getArguments() != null) {
                                fragment.getArguments().putBoolean("isRefresh", true);
                                fragment.getArguments().putBoolean("isCreate", true);
                                if ("OrderConvert".equals(actionType) || "OrderConvertOpp".equals(actionType)) {
                                    fragment.getArguments().putBoolean("refresh_page", true);
                                }
                            }
                            indexObj.add(jObj.toString());
                            onAppClick(indexObj, AppConstants.OBJECT_ORDERS);
                        } else if (isFromThreeSixty) {
                            getFragmentManager().popBackStackImmediate();
                            ProgressOverlay.removeProgress();
                        }
                    }

                    // This runs after the navigation above, so the parent is flagged even though
                    // this screen may already have moved on.
                    if ("CustomConversion".equals(actionType)) {
                        if (parentTag != null && !"".equals(parentTag)) {
                            Fragment parentFragment = getFragmentManager().findFragmentByTag(parentTag);
                            if (parentFragment != null) {
                                parentFragment.getArguments().putBoolean("isRefresh", true);
                                parentFragment.getArguments().putBoolean("refresh_page", true);
                            }
                        }
                    }
                }
                // Removed even when the fetched payload is not an object.
                ProgressOverlay.removeProgress();
            } else if ("CreditCardValidation".equals(STag)) {
                JSONObject jsonObject = new JSONObject(response);
                String result = jsonObject.optString("result");
                // Only a result of exactly "Y" resubmits the order. Any other value, including a
                // missing result, shows the invalid card alert.
                if ("Y".equals(result)) {
                    if (params != null)
                        apiService.createObject(context, params, this, "CreateOrder");
                } else {
                    ProgressOverlay.removeProgress();
                    new AlertDialogUtil().alertDialogBuilder(context, "Error", "Invalid credit card number."
                            , 1, this, "createFail", 0, null);
                }
            } else if ("getPromoCode".equals(STag)) {
                JSONObject jsonObject = new JSONObject(response);
                String responseMsg = jsonObject.optString("responseMessage");
                String responseStatus = jsonObject.optString("responseStatus");
                String promoValue = jsonObject.optString("responseObject");
                // Statuses other than FAILURE and SUCCESS show nothing, but the overlay is still
                // removed.
                if ("FAILURE".equals(responseStatus)) {
                    new AlertDialogUtil().alertDialogBuilder(context, responseMsg, 1, null, null, 0, null);
                } else if ("SUCCESS".equals(responseStatus)) {
                    Toast.makeText(context, responseMsg, Toast.LENGTH_LONG).show();
                    // promoValue is "" when responseObject is absent.
                    addPromoValueToDiscount(promoValue);
                }
                ProgressOverlay.removeProgress();
            } else if ("getCustomerById".equals(STag)) {
                // The arrays are stored before populateAddressData, which reads them. Each is null
                // when its key is missing.
                JSONObject jObj = new JSONObject(response);
                customerAddresses = jObj.optJSONArray("addresses");
                customerPhone = jObj.optJSONArray("phoneNumbers");
                customerEmail = jObj.optJSONArray("emailAddresses");
                ViewGroup customerGroup = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
                updateSearchSelectValue(customerGroup, jObj.optString("customerName"), jObj.optString("customerId"), jObj.optString("priceListId"));
                populateAddressData("Select Customer object");
                // On a custom conversion, the customer's price list and payment term fill in only
                // what the source record (indexObject) leaves blank.
                if (actionType != null && ("CustomConversion".equals(actionType) || isCustomConversion)) {
                    if (indexObject == null || "".equals(indexObject.optString("priceListId").trim())) {
                        String priceLevel = commonUtil.getPriceLevel(indexObject, context, objectId);
                        ViewGroup priceListGroup = (ViewGroup) pageContainer.findViewWithTag("priceListName~container");
                        // The customer's price list is applied only at header price level and only
                        // when its name is not blank.
                        if (priceListGroup != null && "HEADER_LEVEL".equals(priceLevel)) {
                            String priceListName = jObj.optString("priceListName");
                            String priceListId = jObj.optString("priceListId");
                            if (priceListName != null && !"".equals(priceListName.trim())) {
                                DataPopulation.updateSearchSelectValue(priceListGroup, priceListName, priceListId, null);
                            }
                        }
                    }

                    if (indexObject == null || "".equals(indexObject.optString("paymentTermId").trim())) {
                        updatePaymentTerm(jObj.optString("paymentTermId"), jObj.optString("paymentTerm"));
                    }
                }
                ProgressOverlay.removeProgress();
            } else if ("getOrderContact".equals(STag) || "getShippingContact".equals(STag)
                    || "getBillingContact".equals(STag)) {
                JSONObject jObj = new JSONObject(response);
                // The tag itself is the fallback name. Shipping and billing replies refresh only
                // addresses, while order contacts also refresh phone and email.
                String userObjectName = STag;
                if (STag.contains("getOrderContact")) {
                    contactAddresses = jObj.optJSONArray("addresses");
                    contactPhone = jObj.optJSONArray("phoneNumbers");
                    contactEmail = jObj.optJSONArray("emailAddresses");
                    userObjectName = "Order Contacts object";
                } else if (STag.contains("getShippingContact")) {
                    shippingAddresses = jObj.optJSONArray("addresses");
                    userObjectName = "shipping Contacts objects";
                } else if (STag.contains("getBillingContact")) {
                    billingAddresses = jObj.optJSONArray("addresses");
                    userObjectName = "billing Contacts objects";
                }
                populateAddressData(userObjectName);
            } else if ("customerPriceList".equals(STag)) {
                JSONObject jObj = new JSONObject(response);
                jObj = jObj.optJSONObject("data");
                commonUtil.populateItemPrice(jObj, sections, objectId, actionType, pageContainer, "itemsList");
                // The subtotal is recalculated after item prices are repopulated, so it reflects
                // the customer's price list.
                subTotalCalculation(sections);
                ProgressOverlay.removeProgress();
            } else if (STag.startsWith("getItemById")) {

                JSONObject jObj = new JSONObject(response);
                jObj = jObj.optJSONObject("data");
                // The tag has the form "getItemById~<row>". For "getItemById~2", fieldTags[1] is
                // "2", and the views looked up are "quantity~container~2" and
                // "itemName~container~2".
                String[] fieldTags = STag.split("~");
                if (jObj != null) {
                    ViewGroup quantity = (ViewGroup) pageContainer.findViewWithTag("quantity~container~" + fieldTags[1]);
                    String minOrderQuantity = jObj.optString("minOrderQuantity");
                    // Empty or "." is treated as 0 so that parseDouble below does not throw. Only
                    // these two values are covered here.
                    if (minOrderQuantity == null || "".equals(minOrderQuantity) || ".".equals(minOrderQuantity)) {
                        minOrderQuantity = "0";
                    }
                    ViewGroup itemName = (ViewGroup) pageContainer.findViewWithTag("itemName~container~" + fieldTags[1]);
                    if (itemName != null) {
                        TextView tv_value = (TextView) itemName.findViewById(R.id.tv_value);
                        Object data = tv_value.getTag();
                        // The instanceof check already excludes null.
                        if (data != null && data instanceof DropDown) {
                            DropDown dropDown = (DropDown) tv_value.getTag();
                            dropDown.setJsonObject(jObj);
                            tv_value.setTag(dropDown);
                        }
                    }
                    Log.d("OrderCreate", "onHttpResponse: getItemById" + minOrderQuantity);
                    if (quantity != null) {
                        EditText et_value = (EditText) quantity.findViewById(R.id.et_value);
                        // The quantity field's tag is set only for a positive minimum. A zero
                        // minimum leaves any earlier tag on the field as it was.
                        if (Double.parseDouble(minOrderQuantity) > 0) {
                            et_value.setTag(minOrderQuantity);
                        }
                    }
                }
            } else if (STag.startsWith("PriceListById")) {
                // The tag has the form "PriceListById~~<id>". For "PriceListById~~123", vars[1] is
                // "123".
                String[] vars = STag.split("~~");
                String priceListId = vars[1];
                JSONObject jsonObject = new JSONObject(response);
                populateItemValue(context, jsonObject.optString("itemId"), response, priceListId, pageContainer, sections, actionType, false);
                ProgressOverlay.removeProgress();
            } else if ("itemsConfig".equals(STag)) {
                if (response != null) {
                    ViewGroup uomGroup = (ViewGroup) pageContainer.findViewWithTag("uom~container");
                    JSONObject jsonObject = new JSONObject(response);
                    List<DropDown> uomList = new ArrayList<>();
                    JSONArray uomCategories = jsonObject.optJSONArray("uomCategories");
                    // Only units in the "Quantity" category become options. Entries that are not
                    // objects are skipped.
                    if (uomCategories != null && uomCategories.length() > 0) {

                        for (int inner = 0; inner < uomCategories.length(); inner++) {
                            JSONObject jObj = uomCategories.optJSONObject(inner);
                            if (jObj != null && "Quantity".equals(jObj.optString("uomCategoryName"))) {
                                JSONArray uoms = jObj.optJSONArray("uoms");
                                if (uoms != null && uoms.length() > 0) {
                                    for (int pos = 0; pos < uoms.length(); pos++) {
                                        JSONObject tx = uoms.optJSONObject(pos);
                                        DropDown uom = new DropDown();
                                        if (tx != null) {
                                            String name = tx.optString("uom");
                                            String id = tx.optString("uomId");
                                            uom.setName(name);
                                            uom.setId(id);
                                            uomList.add(uom);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (uomGroup != null) {
                        // An empty list is still applied when no Quantity units were found.
                        AppCommonUtil.updateSelectListValues(uomGroup, uomList);
                    }
                    ProgressOverlay.removeProgress();
                }
            } else if ("customerByCustomerId".equals(STag)) {
                ViewGroup priceListGroup = (ViewGroup) pageContainer.findViewWithTag("priceListName~container");
                JSONObject jsonObject = new JSONObject(response);
                String id = jsonObject.optString("priceListId");
                DataPopulation.updateSearchSelectValue(priceListGroup, jsonObject.optString("priceListName"), id, null);
                ProgressOverlay.removeProgress();
            } else if ("getWarehouseItem".equalsIgnoreCase(STag)) {
                JSONObject jsonObject = new JSONObject(response);
                // optString returns "" for a missing status, so this comparison cannot meet null.
                if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                    populateItemAvailableQuantitiy(jsonObject, "", pageContainer, true);
                }
                ProgressOverlay.removeProgress();
            }
        }
    }

    /**
     * Get the order by id
     *
     * @param cyId the record id.
     */
    public void getOrderById(String cyId) {
        // This local list shadows the params field, so the payment values held there are left
        // untouched.
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("orderId", cyId));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/orders?a=getById", params, this, "get", "CreateOrderById", false);
    }

    /**
     * The mandatory marker is shown only outside advanced search. When auto-generation is on, the
     * number field is cleared for new records and locked except in advanced search, where it stays
     * usable as a filter.
     */
    private void updateOrderNumberSetting(TextView tv_value, TextView hint, View hint_mandatory) {
        //setting required permissions for order number.
        if (hint != null && jsonToView.isOrderNumberMandatory() && !"AdvancedSearch".equals(actionType)) {
            hint_mandatory.setVisibility(View.VISIBLE);
        } else if (hint != null) {
            hint.setTextColor(Color.BLACK);
        }
        if (tv_value != null) {
            if ("Y".equals(renderHelper.getIsAutoGenerate())) {
                tv_value.setHint(String.valueOf("Auto generated number"));
                if (isOrderEditable && !"Edit".equals(actionType)) {
                    tv_value.setText("");
                }
                if (!"AdvancedSearch".equals(actionType)) {

                    tv_value.setEnabled(false);
                    tv_value.setFocusable(false);
                }

            } else if (hint != null) {
                // For manual numbers, new records start empty. The field is locked on Edit and
                // editable otherwise. When isOrderEditable is false, its enabled state is left
                // unchanged.
                if (isOrderEditable && !"Edit".equals(actionType)) {
                    tv_value.setText("");
                }
                // The field's hint mirrors the label text.
                tv_value.setHint(hint.getText().toString());
                if (isOrderEditable) {
                    if ("Edit".equals(actionType)) {
                        tv_value.clearFocus();
                        tv_value.setEnabled(false);
                        tv_value.setFocusable(false);
                        tv_value.setFocusableInTouchMode(false);
                    } else {
                        tv_value.clearFocus();
                        tv_value.setEnabled(true);
                        tv_value.setFocusable(true);
                        tv_value.setFocusableInTouchMode(true);
                    }
                }
            }
        }
    }

    /**
     * Setting up the Search select dependency.
     *
     * @param view                 Calling view.
     * @param tv_value             The parent set the value.
     * @param chosenByUI           User clicked.
     * @param from                 Object name.
     * @param objectName           Name of the contact field.
     * @param title                View title.
     * @param isMultiSelectEnabled Whether multiple values can be selected.
     */
    public void setCustomerContactsDependency(View view, TextView tv_value,
                                              boolean chosenByUI, String from, String objectName, String title, boolean isMultiSelectEnabled) {
        if (title == null || "".equals(title)) {
            title = "contact";
        }
        // Advanced search always uses single selection.
        isMultiSelectEnabled = "AdvancedSearch".equals(actionType) ? false : isMultiSelectEnabled;
        // The context falls back to the activity, and commonUtil is created lazily before the
        // connectivity check uses it.
        if (context == null) context = getActivity();
        if (context != null && commonUtil == null) {
            commonUtil = new AppCommonUtil(context);
        }
        if (commonUtil.isConnectingToInternet()) {
            Bundle bundle = new Bundle();
            VelvizaHomePage ActivityToRefer = (VelvizaHomePage) context;
            AppCommonUtil.hideSoftKeyboard(context, view);
            // A customer must already be chosen. Its DropDown tag scopes the search, giving an
            // action like "Order Customer Contacts_<id>_<name>", and the id and name are also
            // passed in the bundle.
            if (tv_value != null && chosenByUI) {

                // This local shadows the actionType field. The field is still the one tested in
                // the advanced search branch below.
                String actionType = "";
                if (!"".equals(tv_value.getText().toString().trim())) {
                    actionType = "Order Customer Contacts";
                    if ("billingContactName".equals(objectName)) {
                        actionType = "billing Customer Contacts";
                    } else if ("shippingContactName".equals(objectName)) {
                        actionType = "shipping Customer Contacts";
                    }
                    DropDown customerDD = (DropDown) tv_value.getTag();
                    actionType += "_" + customerDD.getId() + "_" + customerDD.getName();
                    bundle.putString("dependentObjectRefId", customerDD.getId());
                    bundle.putString("dependentObjectRefName", customerDD.getName());
                    CommonSearchSelect _commSearchSelect = new CommonSearchSelect();
                    _commSearchSelect.initCommonSearchSelect(this, actionType, isMultiSelectEnabled, pageContainer);
                    bundle.putString("analytics_screenName", from);
                    _commSearchSelect.setArguments(bundle);
                    ActivityToRefer.switchFragment(_commSearchSelect, "CommonSearchSelect");

                } else {
                    new AlertDialogUtil().alertDialogBuilder(context, "Alert",
                            "Please select a customer to search " + title.toLowerCase(Locale.getDefault()) + "."
                            , 1, this, "MandatoryCheck", 0, null);
                }
            } else if ("AdvancedSearch".equals(actionType)) {
                String actionType = "Select Contact";
                if ("billingContactName".equals(objectName)) {
                    actionType = "billing Contacts";
                } else if ("shippingContactName".equals(objectName)) {
                    actionType = "shipping Contacts";
                }
                CommonSearchSelect _commSearchSelect = new CommonSearchSelect();
                _commSearchSelect.initCommonSearchSelect(this, actionType, isMultiSelectEnabled, pageContainer);
                bundle.putString("analytics_screenName", from);
                _commSearchSelect.setArguments(bundle);
                ActivityToRefer.switchFragment(_commSearchSelect, "CommonSearchSelect");
            }

        } else {
            // When offline, the view is made unclickable while the connection prompt is shown.
            view.setClickable(false);
            commonUtil.showConfirmation(view);
        }
    }

    /**
     * Gets the search params.
     *
     * @return the search params
     */
    @Override
    public ConnectionList getAdvancedSearchParams() {
        ConnectionList params = null;
        JSONObject jObj = null;
        // Returns null when there is no rendered advanced search data or a JSONException occurs.
        jObj = retrieveData("AdvancedSearch");
        if (jObj != null) {
            try {
                JSONObject renderedObject = jObj.optJSONObject("data");
                String needByDate = renderedObject.optString("needByDate");
                String shippingHandlingFee = renderedObject.optString("shippingHandlingFee");
                String paymentDate = renderedObject.optString("paymentDate");
                String orderDate = renderedObject.optString("orderDate");
                String authorizedOn = renderedObject.optString("authorizedOn");
                String invoiceDate = renderedObject.optString("invoiceDate");

                renderedObject.put("needByDateFrom", needByDate);
                // With org.json, putting null removes the key. So an empty fee leaves no
                // shippingHandlingFeeFrom at all, while empty dates are still sent as "".
                renderedObject.put("shippingHandlingFeeFrom", "".equals(shippingHandlingFee) ? null : shippingHandlingFee);
                renderedObject.put("paymentDateFrom", paymentDate);
                renderedObject.put("orderDateFrom", orderDate);
                renderedObject.put("authorizedOnFrom", authorizedOn);
                renderedObject.put("invoiceDateFrom", invoiceDate);

                // The plain keys are dropped so the search sends only the "...From" forms of these
                // fields.
                renderedObject.remove("needByDate");
                renderedObject.remove("shippingHandlingFee");
                renderedObject.remove("paymentDate");
                renderedObject.remove("orderDate");
                renderedObject.remove("authorizedOn");
                renderedObject.remove("invoiceDate");
                JSONObject multiSelect = jObj.optJSONObject("multiSelectData");
                params = new ConnectionList();
                params.add(new VelvizaNameValuePair("searchData", renderedObject.toString()));
                params.add(new VelvizaNameValuePair("multiSelectData", multiSelect.toString()));

            } catch (JSONException e) {
                Log.d("OrderCreate", "getAdvancedSearchParams: "+e.getMessage());
            }
        }

        return params;
    }

    /**
     * SINGLE_TAX lists single-rate taxes only. MULTI_TAX lists single-rate taxes followed by
     * multi-rate ones, and an empty list if either is null. Other types, or a null group, leave
     * the list as it is.
     */
    public void setTaxCode(ViewGroup taxCode, String settingsType) {
        if ("SINGLE_TAX".equals(settingsType) && taxCode != null) {
            AppCommonUtil.updateSelectListValues(taxCode, renderHelper.getSingleRateTaxesList());
        } else if ("MULTI_TAX".equals(settingsType) && taxCode != null) {
            List<DropDown> list = new ArrayList<>();
            List<DropDown> list1 = renderHelper.getSingleRateTaxesList();
            List<DropDown> list2 = renderHelper.getMultiRateTaxesList();
            if (list1 != null && list2 != null) {
                list.addAll(list1);
                list.addAll(list2);
            }
            AppCommonUtil.updateSelectListValues(taxCode, list);
        }
    }
}
