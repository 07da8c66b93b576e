package com.velviza.orders;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.calculation.StandardCalculation;
import com.velviza.common.FinancialAppCreate;
import com.velviza.configdata.OrderConfigData;
import com.velviza.customviews.RichEditor;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * OrderCreate is class renders Create layout for order app.
 * In edit we can update the Order data.
 *
 */
public class OrderCreate extends FinancialAppCreate {

    private OrdersHelper renderHelper;
    // JSON object contains index data.
    private JSONObject indexObject;
    private AlertDialogUtil alertDialogUtil;
    JSONArray customerEmail, customerPhone, customerAddresses, contactPhone, contactEmail, contactAddresses,
            billingAddresses, shippingAddresses;
    private StandardCalculation standardCalculation;
    private boolean isOrderEditable = true;
    // object contains associate object data.
    private String threeSixtyObjectRefId;
    private String threeSixtyCustomerRefName;
    private String threeSixtyFromObjectId;
    /**
     * When true, tax codes are not copied from the source, neither the header tax code in
     * conversions nor the line tax code names.
     */
    private boolean taxClear;
    private List<DropDown> phoneNumberList = new ArrayList<>();
    private List<DropDown> emailList = new ArrayList<>();
    private Map<String, String> rowIdItemMap = new LinkedHashMap<String, String>();
    ConnectionList params;
    private String refId;
    private boolean isShippingTouch;
    private boolean isBillingTouch;
    private String objectName;

    /**
     * Initializing required objects to render Create and Edit layout.
     * And Calling up super method for generating layout and Populating data from index where the action type is Edit.
     *
     * @param context current context value.
     * @param fm      is the fragment manager used for updating the fragment values.
     * @param bundle  contains object data and Action type data.
     */
    @SuppressWarnings("ResourceType")
    @Override
    public void initObjectCreate(Context context, FragmentManager fm, Bundle bundle) {
        // Initializing the Instance of Order Helper class.
        renderHelper = new OrdersHelper(context);
        //Set helper class instance to create helper instance.
        setRenderHelper(renderHelper);
        // Initializing object id used to render Related layout for Order
        bundle.putLong("objectId", AppConstants.OBJECT_ORDERS);
        // Initializing tag name used to render Related layout for Order
        tagName = bundle.getString("tagName", null);
        threeSixtyObjectRefId = bundle.getString("dependentObjectRefId", "");
        threeSixtyCustomerRefName = bundle.getString("dependentObjectRefName", "");
        threeSixtyFromObjectId = bundle.getString("fromObjectId", "");
        taxClear = bundle.getBoolean("taxClear", false);

        // objectId is put into the bundle before this call, so the parent sees the orders object
        // id. Missing three sixty values default to "" and taxClear defaults to false.
        super.initObjectCreate(context, fm, bundle);
        // Initializing the app common util class for accessing the value.
        commonUtil = new AppCommonUtil(context);
        // Initializing the Standard calculation used to perform section level and line level calculation.
        standardCalculation = new StandardCalculation(AppConstants.OBJECT_ORDERS, layoutGeneration);
    }

    /**
     * <p>
     * This method Provide all the Order Create Layout functionality.
     * It is used to load the all available data from clicked Order reference.
     * Load data for Payment Term and Supplier.
     * For All select type field its setting default data based on available Data.
     * </p>
     *
     * @return return the Order layout.
     */
    @SuppressWarnings("deprecation")
    @Override
    public ViewGroup setDuplicateOrConvertData() {
        // A fresh helper is created here; only this field is reassigned, and setRenderHelper is
        // not called again.
        renderHelper = new OrdersHelper(context);
        indexObject = getIndexObject();
        // Without an index object, no layout is built and null is returned.
        if (indexObject == null) {
            return null;
        }

        HashMap<String, JSONObject> itemMap = new HashMap<String, JSONObject>();

        //Get the root ViewGroup from the parent class.
        ViewGroup rootContainer = super.setDuplicateOrConvertData();

        //Get the constants object for common set of variables to be used across the package.
        OrderConstants ordersConstantsInstance = OrderConstants.getOrdersConstantsInstance();

        alertDialogUtil = new AlertDialogUtil();

        /* Eventhough we had other containers in the layout, but certain fields in it has been made move out of the scroller
        also for eg: Item Amount, Backorder Quantity etc. And they have to be set individually and hence we are getting the containers
        that are in the scrollers also
        */

        TextView orderNumberView = (TextView) rootContainer.findViewWithTag("orderNumber");
        ViewGroup orderNumberViewContainer = (ViewGroup) rootContainer.findViewWithTag("orderNumber~container");
        View orderNumberEdiviewLine = (View) rootContainer.findViewWithTag("orderNumber~view");
        ViewGroup taxCodeNameContainer = (ViewGroup) rootContainer.findViewWithTag("taxCodeName~container");
        ViewGroup orderStatusContainer = (ViewGroup) rootContainer.findViewWithTag("orderStatus~container");
        ViewGroup salesRepContainer = (ViewGroup) rootContainer.findViewWithTag("salesRepName~container");
        ViewGroup shippingMethodContainer = (ViewGroup) rootContainer.findViewWithTag("shippingMethod~container");
        ViewGroup pdfTemplateContainer = (ViewGroup) rootContainer.findViewWithTag("templateName~container");
        ViewGroup currencyCodeContainer = (ViewGroup) rootContainer.findViewWithTag("currencyCode~container");
        ViewGroup customerNameContainer = (ViewGroup) rootContainer.findViewWithTag("customerName~container");
        ViewGroup orderContactContainer = (ViewGroup) rootContainer.findViewWithTag("orderContactName~container");
        ViewGroup billingContactContainer = (ViewGroup) rootContainer.findViewWithTag("billingContactName~container");
        ViewGroup shippingContactContainer = (ViewGroup) rootContainer.findViewWithTag("shippingContactName~container");
        ViewGroup affiliateAccountContainer = (ViewGroup) rootContainer.findViewWithTag("affiliateAccountName~container");
        ViewGroup paymentTermContainer = (ViewGroup) rootContainer.findViewWithTag("paymentTerm~container");
        ViewGroup paymentMethodContainer = (ViewGroup) rootContainer.findViewWithTag("paymentMethod~container");
        ViewGroup creditCardTypeContainer = (ViewGroup) rootContainer.findViewWithTag("creditCardType~container");
        ViewGroup taxTotalContainer = (ViewGroup) rootContainer.findViewWithTag("taxTotal~container");
        ViewGroup discountTypeViewContainer = (ViewGroup) rootContainer.findViewWithTag("discountType~container");
        ViewGroup promotionCodeContainer = (ViewGroup) rootContainer.findViewWithTag("promotionCode~container");
        ViewGroup orderDateContainer = (ViewGroup) rootContainer.findViewWithTag("orderDate~container");
        ViewGroup needByDateContainer = (ViewGroup) rootContainer.findViewWithTag("needByDate~container");
        ViewGroup shippingHandlingFeeContainer = (ViewGroup) rootContainer.findViewWithTag("shippingHandlingFee~container");
        ViewGroup billingAddressContainer = (ViewGroup) rootContainer.findViewWithTag("billing_address_section_attr_id");
        ViewGroup shippingAddressContainer = (ViewGroup) rootContainer.findViewWithTag("shipping_address_section_attr_id");
        ViewGroup priceListContainer = (ViewGroup) rootContainer.findViewWithTag("priceListName~container");
        ViewGroup warehouseContainer = (ViewGroup) rootContainer.findViewWithTag("warehouseName~container");

        if (orderNumberViewContainer != null) { //update order number text box UI based on settings.
            updateOrderNumberSetting(orderNumberView, (TextView) orderNumberViewContainer.findViewById(R.id.tv_label), orderNumberEdiviewLine);
        }

        //Get the tax code type level and price level and handle them accordingly.
        String taxCodeLevel = commonUtil.taxCodeLevel(indexObject, AppConstants.OBJECT_ORDERS);
        String priceLevel = commonUtil.getPriceLevel(indexObject, context, objectId);

        if (priceListContainer != null) {
            // The header price list is hidden for LINE_LEVEL and NO_PRICING. The line price list
            // below is hidden for HEADER_LEVEL and NO_PRICING, so any other level shows both.
            if ("LINE_LEVEL".equals(priceLevel) || "NO_PRICING".equals(priceLevel)) {
                priceListContainer.setVisibility(View.GONE);
            } else {
                String priceListName = indexObject.optString("priceListName");
                String priceListId = indexObject.optString("priceListId");

                if (priceListName != null && !"".equals(priceListName.trim())) {
                    DataPopulation.updateSearchSelectValue(priceListContainer,
                            priceListName, priceListId, null);
                }

            }
        }


        if (warehouseContainer != null) {
            // The header warehouse is hidden for LINE_LEVEL. The line warehouse is hidden for
            // HEADER_LEVEL.
            if (ordersConstantsInstance.getWarehouseLevel().equals("LINE_LEVEL")) {
                warehouseContainer.setVisibility(View.GONE);
            } else {
                String warehouseName = indexObject.optString("warehouseName");
                String warehouseId = indexObject.optString("warehouseId");

                if (warehouseName != null && !"".equals(warehouseName.trim())) {
                    DataPopulation.updateSearchSelectValue(warehouseContainer,
                            warehouseName, warehouseId, null);
                }
            }
            // The remove icon is enabled even when the warehouse field is hidden.
            ImageView ivRemove = (ImageView) warehouseContainer.findViewById(R.id.iv_remove);
            if (ivRemove != null) {
                ivRemove.setEnabled(true);
            }
        }

        if ("OrderConvertOpp".equals(actionType) || "OrderConvert".equals(actionType) || "Duplicate".equals(actionType) || isCustomConversion) {

            // For conversions and Duplicate, the tax level comes from the current taxation
            // settings rather than from the source object. NO_TAX is checked first, so a no-tax
            // type wins over any configured level.
            if("NO_TAX".equals(renderHelper.getTaxationType())) {
                taxCodeLevel = "NoTax";
            } else if ("HEADER_LEVEL".equals(renderHelper.getTaxationLevel())) {
                taxCodeLevel = "HeaderLevel";
            } else if ("LINE_LEVEL".equals(renderHelper.getTaxationLevel())) {
                taxCodeLevel = "LineLevel";
            }
        }

        if ("OrderConvert".equals(actionType) || "OrderConvertOpp".equals(actionType) || "Duplicate".equals(actionType) || isCustomConversion) {
            setPaymentTermDependency(context, actionType);
            if (paymentMethodContainer != null) {
                paymentMethodContainer.setVisibility(View.GONE);
            }
        }

        if (orderStatusContainer != null) {
            //Fetch the list of order status configured for the account and assign it to the field.
            AppCommonUtil.updateSelectListValues(orderStatusContainer, ordersConstantsInstance.getStatusesList());

            //Fetch the saved status from the snapshot object and set it.
            String orderStatusId = indexObject.optString("orderStatusId");
            String orderStatusName = indexObject.optString("orderStatus");
            String savedSetting = commonUtil.getUpdatedSetting(orderStatusId,
                    orderStatusName, ordersConstantsInstance.getStatusesList());

            // The order of preference is: the setting returned by getUpdatedSetting, then the raw
            // saved id, then the list default when no id was saved.
            if (savedSetting != null) {

                //When new values have been added/removed from the list.
                DataPopulation.populateSelectFieldForAllStatus(orderStatusContainer,
                        ordersConstantsInstance.getStatusesList(), savedSetting, false);

            } else if (!"".equals(orderStatusId)) {

                //set the value to the select list from the snapshot object.
                DataPopulation.populateSelectFieldForAllStatus(orderStatusContainer,
                        ordersConstantsInstance.getStatusesList(), orderStatusId, false);

            } else {
                commonUtil.setDefaultValueToSelectField(orderStatusContainer, ordersConstantsInstance.getStatusesList());
            }
        }

        if (salesRepContainer != null) {

            String saleReptitleStr = indexObject.optString("salesRepName");
            String salesRepId = indexObject.optString("salesRepId");
            String salesRepObjectId = indexObject.optString("salesRepNameObjectId");

            // For OrderConvert, the sales rep object id comes from the "salesRepObjectId" key
            // instead of "salesRepNameObjectId".
            if ("OrderConvert".equals(actionType)) {
                salesRepObjectId = indexObject.optString("salesRepObjectId");
            }

            // With no saved sales rep name, the default associate is filled in.
            if (saleReptitleStr != null && !"".equals(saleReptitleStr.trim())) {

                DataPopulation.updateSearchSelectValue(salesRepContainer,
                        saleReptitleStr, salesRepId, salesRepObjectId);

            } else {
                //Set the Default values for the sales person if new.
                commonUtil.setAssociateValue(salesRepContainer, false, objectId);
            }


        }

        if (shippingMethodContainer != null) {

            AppCommonUtil.updateSelectListValues(shippingMethodContainer, renderHelper.getShippingMethodList());

            String shippingMethodId = indexObject.optString("shippingMethodId");
            String shipMethod = indexObject.optString("shippingMethod");

            // With no saved shipping method id, no value is selected. The field keeps what
            // updateSelectListValues left in it.
            if (shippingMethodId != null && !"".equals(shippingMethodId)) {

                String savedSetting = commonUtil.getUpdatedSetting(shippingMethodId,
                        shipMethod, renderHelper.getShippingMethodList());

                if (savedSetting != null) {

                    //When new values have been added/removed from the list.
                    DataPopulation.populateSelectField(shippingMethodContainer,
                            renderHelper.getShippingMethodList(), savedSetting, false);

                } else {
                    DataPopulation.populateSelectField(shippingMethodContainer,
                            renderHelper.getShippingMethodList(), shippingMethodId, false);
                }
            }
        }

        if (pdfTemplateContainer != null) {

            AppCommonUtil.updateSelectListValues(pdfTemplateContainer, renderHelper.getPdfTemplateList());

            String pdfTemplateId = indexObject.optString("templateId");
            String pdfTemplateName = indexObject.optString("templateName");

            // OrderConvert always falls back to the default template and ignores the source
            // templateId.
            if (pdfTemplateId != null && !"".equals(pdfTemplateId) && !"OrderConvert".equals(actionType)) {

                String savedSetting = commonUtil.getUpdatedSetting(pdfTemplateId,
                        pdfTemplateName, renderHelper.getPdfTemplateList());

                if (savedSetting != null) {

                    //When new values have been added/removed from the list.
                    DataPopulation.populateSelectField(pdfTemplateContainer,
                            renderHelper.getPdfTemplateList(), savedSetting, false);

                } else {
                    DataPopulation.populateSelectField(pdfTemplateContainer,
                            renderHelper.getPdfTemplateList(), pdfTemplateId, false);
                }
            } else {

                DataPopulation.populateSelectField(pdfTemplateContainer,
                        renderHelper.getPdfTemplateList(), renderHelper.getDefaultPdfTemplate(), false);
            }
        }

        // Duplicate loads the payment term and method lists but does not copy the source values;
        // it applies setDefaultPayment instead. Conversions have already hidden the payment method
        // field above.
        if (!"Duplicate".equals(actionType)) {
            if (paymentTermContainer != null) {

                AppCommonUtil.updateSelectListValues(paymentTermContainer, renderHelper.getPaymentTermList());

                String paymentTermId = indexObject.optString("paymentTermId");
                String paymentTermName = indexObject.optString("paymentTerm");

                if (paymentTermId != null && !"".equals(paymentTermId)) {

                    String savedSetting = commonUtil.getUpdatedSetting(paymentTermId,
                            paymentTermName, renderHelper.getPaymentTermList());

                    if (savedSetting != null) {

                        //When new values have been added/removed from the list.
                        DataPopulation.populateSelectField(paymentTermContainer,
                                renderHelper.getPaymentTermList(), savedSetting, false);

                    } else {
                        DataPopulation.populateSelectField(paymentTermContainer,
                                renderHelper.getPaymentTermList(), paymentTermId, false);
                    }
                } else {

                    commonUtil.setDefaultValueToSelectField(paymentTermContainer, renderHelper.getPaymentTermList());

                }
            }

            if (paymentMethodContainer != null) {

                AppCommonUtil.updateSelectListValues(paymentMethodContainer, renderHelper.getPaymentMethodList());

                String paymentMethodId = indexObject.optString("paymentMethodId");
                String paymentMethodName = indexObject.optString("paymentMethod");

                // The saved payment method is restored only in Edit.
                if ("Edit".equals(actionType)) {
                    if (paymentMethodId != null && !"".equals(paymentMethodId)) {

                        String savedSetting = commonUtil.getUpdatedSetting(paymentMethodId,
                                paymentMethodName, renderHelper.getPaymentTermList());

                        if (savedSetting != null) {

                            //When new values have been added/removed from the list.
                            DataPopulation.populateSelectField(paymentMethodContainer,
                                    renderHelper.getPaymentMethodList(), savedSetting, false);

                        } else {
                            DataPopulation.populateSelectField(paymentMethodContainer,
                                    renderHelper.getPaymentMethodList(), paymentMethodId, false);
                        }
                    }
                }
            }
        } else {
            if(paymentTermContainer != null) AppCommonUtil.updateSelectListValues(paymentTermContainer, renderHelper.getPaymentTermList());
            if(paymentMethodContainer != null) AppCommonUtil.updateSelectListValues(paymentMethodContainer, renderHelper.getPaymentMethodList());
            setDefaultPayment(paymentTermContainer);
        }

        if (creditCardTypeContainer != null) {
            AppCommonUtil.updateSelectListValues(creditCardTypeContainer, renderHelper.getCreditCardList());

            String creditCardId = indexObject.optString("creditCardId");
            String creditCardName = indexObject.optString("creditCardType");

            // The credit card type is restored only in Edit, and this happens even when the saved
            // id is empty.
            if("Edit".equals(actionType)) {
                String savedSetting = commonUtil.getUpdatedSetting(creditCardId,
                        creditCardName, renderHelper.getCreditCardList());

                if (savedSetting != null) {

                    //When new values have been added/removed from the list.
                    DataPopulation.populateSelectField(creditCardTypeContainer,
                            renderHelper.getCreditCardList(), savedSetting, false);

                } else {
                    DataPopulation.populateSelectField(creditCardTypeContainer,
                            renderHelper.getCreditCardList(), creditCardId, false);
                }
            }
        }


        /* When converting from an Opportunity, the currency code is taken from the opportunity.
        If that is empty, the default currency is used. */
        if (currencyCodeContainer != null) {

            String currencyCode = indexObject.optString("currencyCode");
            if ("OrderConvertOpp".equals(actionType)) {
                JSONObject opportunityObj = indexObject.optJSONObject("opportunity");
                if (opportunityObj != null) {
                    currencyCode = opportunityObj.optString("currencyCode");
                    if (currencyCode == null || "".equals(currencyCode)) {
                        // This assumes the currency list has at least one entry, because its first
                        // name is used as the currency code when the opportunity has none.
                        List<DropDown> currencyList = renderHelper.getCurrencyList();
                        commonUtil.setDefaultValueToSelectField(currencyCodeContainer, currencyList);
                        // The name of the first currency in the list is used as the code, matching
                        // the default that was just selected.
                        currencyCode = currencyList.get(0).getName();
                    }
                }
            }

            List<DropDown> localCurrencies = new ArrayList<>();
            List<String> previousSavedCurrencyCode = new ArrayList<>();

            // A separate list is used so that the extra entry added below goes only into this
            // field's options, not into the list returned by the helper.
            localCurrencies.addAll(renderHelper.getCurrencyList());

            for (DropDown currencyDropDown : renderHelper.getCurrencyList()) {
                previousSavedCurrencyCode.add(currencyDropDown.getName());
            }

            if (!("".equals(currencyCode.trim()))) {
                // A saved code that is missing from the configured currencies is added as a
                // one-off option so it can still be shown. CustomConversion never gets this extra
                // option.
                if (!previousSavedCurrencyCode.contains(currencyCode) && !"CustomConversion".equals(actionType)) {
                    DropDown currencyDropDown = new DropDown();
                    currencyDropDown.setId(currencyCode);
                    currencyDropDown.setName(currencyCode);
                    localCurrencies.add(currencyDropDown);
                }
            }

            TextView tvValue;

            AppCommonUtil.updateSelectListValues(currencyCodeContainer, localCurrencies);

            tvValue = (TextView) currencyCodeContainer.findViewById(R.id.tv_value);
            ImageView removeIcon = (ImageView) currencyCodeContainer.findViewById(R.id.iv_remove);
            if(currencyCode != null && !"".equals(currencyCode.trim())) {
                // The loop has no break, so the last entry with a matching name is selected. Once
                // a currency is set, its remove icon is disabled so it cannot be cleared.
                for (int i = 0; i < localCurrencies.size(); i++) {
                    DropDown dropDown = localCurrencies.get(i);
                    if (currencyCode.equals(dropDown.getName())) {
                        tvValue.setTag(dropDown);
                        tvValue.setText(dropDown.getName());
                        removeIcon.setClickable(false);
                        removeIcon.setEnabled(false);
                    }
                }
            } else if ("Y".equals(renderHelper.getIsMultiCurrency())) {
                List<DropDown> currencyList = renderHelper.getCurrencyList();
                for (int i = 0; i < currencyList.size(); i++) {
                    // Setting up default value as the preferred user currency.
                    DropDown dropDown = currencyList.get(i);
                    if (DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode()
                            .equals(dropDown.getName())) {
                        tvValue.setTag(dropDown);
                        tvValue.setText(dropDown.getName());
                        removeIcon.setClickable(false);
                        removeIcon.setEnabled(false);
                    }
                }
            } else {
                commonUtil.setDefaultValueToSelectField(currencyCodeContainer, localCurrencies);
            }
        }

        updateDefaultShippingAddress();
        //If it is an Edit of existing Order, the TaxCode dropdown needs to be checked for the TaxationLevel configured.
        //If the TaxCodeLevel is HeaderLevel, then we need populate the TaxCode details to the dropdown.
        //If the TaxCodeLevel is NoTax, then we need to check the TaxationType, if it is not NoTax(Taxation) we should
        //     display, if it is NoTax, we should hide it.
        //If the TaxCodeLevel is LineLevel, then we need to hide the TaxCode dropdown since LineLevel taxCode dropdowns will take care of this.
        //In case of Conversions or Duplicate, we would be getting them from the snapshot object of the reference object.

        if ("Edit".equals(actionType)) {
            if ("HeaderLevel".equals(taxCodeLevel) && taxCodeNameContainer != null) {

                //Get the taxCode details from the snapshot object and update the select list.
                String taxCodeId = indexObject.optString("taxCode");
                String taxCodeName = indexObject.optString("taxCodeName");
                String isMultiTax = "N";

                JSONObject taxCodeDetails = OrderConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                if (taxCodeDetails != null) {
                    isMultiTax = taxCodeDetails.optString("isMultiTax");
                }

                if (taxCodeName != null && !"".equals(taxCodeName.trim())) {

                    DataPopulation.updateSearchSelectTaxValue(taxCodeNameContainer, taxCodeName, taxCodeId,
                            taxCodeDetails, isMultiTax);

                } else if("NO_TAX".equals(renderHelper.getTaxationType())) { //If taxation type is no tax.

                    taxCodeNameContainer.setVisibility(View.GONE);
                }

            }


            if ("NoTax".equals(taxCodeLevel) && taxCodeNameContainer != null) {
                if("NO_TAX".equals(renderHelper.getTaxationType())) { //If taxation type is no tax.

                    taxCodeNameContainer.setVisibility(View.GONE);

                } else if("HEADER_LEVEL".equals(renderHelper.getTaxationLevel())) { // If taxation type is header level
                    taxCodeNameContainer.setVisibility(View.VISIBLE);

                } else if("LINE_LEVEL".equals(renderHelper.getTaxationLevel())) { // If taxation type is line level
                    taxCodeNameContainer.setVisibility(View.GONE);
                    // Re-labelling the level as LineLevel here makes the check below hide the
                    // header tax field again. It also makes every row's tax field visible and lets
                    // the rows add their lineTax into the tax total.
                    taxCodeLevel = "LineLevel";
                }
            }

            if ("LineLevel".equals(taxCodeLevel) && taxCodeNameContainer != null) {
                taxCodeNameContainer.setVisibility(View.GONE);
            }
        } else if ("OrderConvert".equals(actionType) || "OrderConvertOpp".equals(actionType)
                || "Duplicate".equals(actionType) || "CustomConversion".equals(actionType)) {


            if (orderDateContainer != null) {

                //Set the current date and also set the value from the convert object.
                TextView orderDateView = (TextView) orderDateContainer.findViewById(R.id.tv_value);
                orderDateView.setText(commonUtil.getCurrentDate());

                // The current date is set first and replaced only when the key exists. A key that
                // is present but empty leaves the field blank.
                if (indexObject.has("orderDate")) {
                    String orderDate = indexObject.optString("orderDate");
                    orderDateView.setText(orderDate);
                }

            }

            if (needByDateContainer != null) {

                //Set the current date and also set the value from the convert object.
                TextView needByDateView = (TextView) needByDateContainer.findViewById(R.id.tv_value);
                needByDateView.setText(commonUtil.getCurrentDate());

                if (indexObject.has("needByDate")) {
                    String needByDate = indexObject.optString("needByDate");
                    needByDateView.setText(needByDate);
                }
            }


            if ("OrderConvert".equals(actionType) || "Duplicate".equals(actionType) || isCustomConversion) {
                if (!taxClear) {
                    String taxCodeName, taxCodeId;
                    // Conversions read the tax code name from "taxCode" and the id from "taxId".
                    // Duplicate reads the name from "taxCodeName" and uses "taxCode" as the id.
                    // With taxClear set, no header tax code is copied at all.
                    taxCodeName = indexObject.optString("taxCode");
                    taxCodeId = indexObject.optString("taxId");

                    if ("Duplicate".equals(actionType)) {
                        taxCodeName = indexObject.optString("taxCodeName");
                        taxCodeId = indexObject.optString("taxCode");
                    }
                    if (!"".equals(taxCodeId) && taxCodeName != null && !"".equals(taxCodeName.trim())) {
                        DataPopulation.updateSearchSelectTaxValue(taxCodeNameContainer,
                                taxCodeName, taxCodeId, null, null);
                    }
                }


                if ("OrderConvert".equals(actionType)) {
                    if (shippingHandlingFeeContainer != null) {
                        EditText shippingHandlingFeeField = (EditText) shippingHandlingFeeContainer.findViewById(R.id.et_value);
                        String shippingAndHandling = indexObject.optString("shippingAndHandling");
                        if (shippingAndHandling != null && !"".equals(shippingAndHandling.trim())) {
                            // The shipping and handling fee is copied only for OrderConvert and
                            // only when it is non-blank.
                            shippingHandlingFeeField.setText(indexObject.optString("shippingAndHandling"));
                        }
                    }
                }

                if ("Duplicate".equals(actionType)) {

                    setShippingMethodDependency();

                }
            }
        }

        JSONObject billingAddressObject = indexObject.optJSONObject("billingAddress");
        JSONObject shippingAddressObject = indexObject.optJSONObject("shippingAddress");

        // Address fields are filled only from non-empty address objects. An empty object leaves
        // the defaults in place.
        if (billingAddressContainer != null && billingAddressObject != null && billingAddressObject.length() != 0)
            populateAddressFields(billingAddressContainer, billingAddressObject, "billing_address_section_attr_id");

        if (shippingAddressContainer != null && shippingAddressObject != null && shippingAddressObject.length() != 0)
            populateAddressFields(shippingAddressContainer, shippingAddressObject, "shipping_address_section_attr_id");

        if (customerNameContainer != null) {
            //Retrieving customer name and id from the index object.
            String customerName = indexObject.optString("customerName");
            String customerId = indexObject.optString("customerId");

            // For an opportunity conversion, the customer comes from the nested "customer" object,
            // and populateAddressData runs before getCustomerById.
            if ("OrderConvertOpp".equals(actionType)) {
                JSONObject customerObj = indexObject.optJSONObject("customer");
                if (customerObj != null) {
                    customerId = customerObj.optString("customerId");
                    customerName = customerObj.optString("customerName");
                    populateAddressData("Select CustomerName");

                }
            }

            if (customerId != null && !"".equals(customerId.trim())) {
                updateSearchSelectValue(customerNameContainer, customerName, customerId, null);
                getCustomerById(customerId, "getCustomerById");
            }
        }

        if (orderContactContainer != null) {
            //Retrieving order contact name and id from the index object.
            String contactSelectStr = indexObject.optString("orderContactName");
            String contactId = indexObject.optString("orderContactId");

            // OrderConvert fills both the order contact and the billing contact from the source's
            // single contactName and contactId. An opportunity conversion uses the nested
            // contact's "fullName".
            if ("OrderConvert".equals(actionType)) {
                contactSelectStr = indexObject.optString("contactName");
                contactId = indexObject.optString("contactId");
            } else if ("OrderConvertOpp".equals(actionType)) {
                JSONObject contactObj = indexObject.optJSONObject("contact");
                if (contactObj != null) {
                    contactId = contactObj.optString("contactId");
                    contactSelectStr = contactObj.optString("fullName");
                }
            }

            if (contactId != null && !"".equals(contactId.trim())) {
                DataPopulation.updateSearchSelectValue(orderContactContainer,
                        contactSelectStr, contactId, null);
                getContactById(contactId, "getOrderContact");
            }
        }

        if (billingContactContainer != null) {
            //Retrieving billing contact name and id from the index object.
            String contactSelectStr = indexObject.optString("billingContactName");
            String billingContactId = indexObject.optString("billingContactId");

            if ("OrderConvert".equals(actionType)) {
                contactSelectStr = indexObject.optString("contactName");
                billingContactId = indexObject.optString("contactId");
            } else if ("OrderConvertOpp".equals(actionType)) {
                JSONObject contactObj = indexObject.optJSONObject("contact");
                if (contactObj != null) {
                    billingContactId = contactObj.optString("contactId");
                    contactSelectStr = contactObj.optString("fullName");
                }
            }

            if (billingContactId != null && !"".equals(billingContactId.trim())) {
                DataPopulation.updateSearchSelectValue(billingContactContainer,
                        contactSelectStr, billingContactId, null);
                getContactById(billingContactId, "getBillingContact");
            }
        }
        if (affiliateAccountContainer != null) {
            //Retrieving affiliate account name and id from the index object.
            String affiliateSelectStr = indexObject.optString("affiliateAccountName");
            String affiliateId = indexObject.optString("affiliateAccountId");

            // Unlike the contact fields, the affiliate is filled in whenever its name is
            // non-blank, with no check on the id.
            if (affiliateSelectStr != null && !"".equals(affiliateSelectStr.trim())) {
                updateSearchSelectValue(affiliateAccountContainer, affiliateSelectStr, affiliateId, null);
            }
        }
        if (shippingContactContainer != null) {
            //Retrieving shipping contact name and id from the index object.
            String shippingContactSelectStr = indexObject.optString("shippingContactName");
            String shippingContactId = indexObject.optString("shippingContactId");
            if (shippingContactId != null && !"".equals(shippingContactId.trim())) {
                DataPopulation.updateSearchSelectValue(shippingContactContainer,
                        shippingContactSelectStr, shippingContactId, null);
                getContactById(shippingContactId, "getShippingContact");
            }
        }

        //Add an Onclick Listener for apply icon.
        if (promotionCodeContainer != null) {

            EditText etPromoCode = (EditText) promotionCodeContainer.findViewById(R.id.et_value);
            Button btPromoCode = (Button) promotionCodeContainer.findViewById(R.id.apply_action);

            btPromoCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String promoCode = etPromoCode.getText().toString().trim();
                    String actionBtnText = btPromoCode.getText().toString();

                    // The button text doubles as its state: "Apply" sends the code, and "Remove"
                    // clears it. Remove resets the tag to "0", re-enables input and recalculates
                    // the discount.
                    if ("Apply".equals(actionBtnText)) {

                        // A blank promo code only shows an alert and makes no request.
                        if (!"".equals(promoCode)) {
                            getPromoCode(promoCode);
                        } else {
                            alertDialogUtil.alertDialogBuilder(context,
                                    "Please enter a valid promo code.", 1,
                                    null, null, 0, null);
                        }
                    } else if ("Remove".equals(actionBtnText)) {
                        etPromoCode.setText("");
                        etPromoCode.setTag("0");
                        etPromoCode.setEnabled(true);
                        btPromoCode.setText("Apply");

                        //Recalculate the discount with the promo code cleared.
                        discountCalculation(sections,layoutGeneration);
                    }
                }
            });
        }

        /* We might have certain fields in line item section, for which the value has not been set so far. This can be of two types.
        One the ones that are not in the scroll layer and the others that are in the scrollers.

        Eg: ItemAmount, Backorder Quantity, etc.
         */
        Double lineTaxTotal = 0.0;
        if (sections != null) {
            int count = sections.size();

            for (int i = 0; i < count; i++) {
                Section section = sections.get(i);

                // Sections the limit check rejects are skipped entirely. Only "table" sections
                // with line type "itemsList" get row population.
                boolean isShow = AppUtil.getLimitedSectionByObjectId(context, AppConstants.OBJECT_ORDERS, section.getId(),
                        actionType, section.getType(), indexObject, "", "");

                if (section != null && isShow) {
                    ViewGroup sectionViewGroup = (ViewGroup) section.getSectionContainer();
                    if ("table".equals(section.getSectionType())) {

                        String lineType = section.getLineType();
                        if (lineType != null && "itemsList".equals(lineType) && sectionViewGroup != null) {

                            int childCount = sectionViewGroup.getChildCount();

                            JSONArray linesArray = indexObject.optJSONArray(lineType);

                            //Any failure stops populating the remaining lines.
                            try {
                                for (int j = 0; j < childCount; j++) {

                                    ViewGroup rowContainer = (ViewGroup) sectionViewGroup.getChildAt(j);
                                    // Rows are paired with JSON lines by position, so the j-th
                                    // child row always takes the j-th entry of the "itemsList"
                                    // array. If the array is missing or shorter than the row
                                    // count, this call throws and the catch below ends population
                                    // for this section.
                                    JSONObject linesObject = linesArray.getJSONObject(j);

                                    if (rowContainer != null) {
                                        if (rowContainer instanceof LinearLayout) {
                                            Object tagObj = rowContainer.getTag();
                                            if (tagObj != null) {
                                                if (tagObj instanceof String) {

                                                    String tagStr = (String) tagObj;

                                                    // Row fields are looked up from the root by tag and
                                                    // row tag. For example, row tag "r1" gives
                                                    // "itemName~container~r1".
                                                    ViewGroup itemImageContainer = (ViewGroup) rootContainer.findViewWithTag("itemImage~container" + "~" + tagStr);
                                                    ViewGroup itemNameContainer = (ViewGroup) rootContainer.findViewWithTag("itemName~container" + "~" + tagStr);
                                                    ViewGroup supplierNameContainer = (ViewGroup) rootContainer.findViewWithTag("supplierName~container~" + tagStr);
                                                    ViewGroup supplierAmountContainer = (ViewGroup) rootContainer.findViewWithTag("supplierAmount~container~" + tagStr);
                                                    Spinner discountTypeSpinner = (Spinner) rowContainer.findViewWithTag("discountType");
                                                    EditText discountValueTextField = (EditText) rowContainer.findViewWithTag("discountValue");

                                                    String taxCodeId = linesObject.optString("taxCode");

                                                    // When there is no image container, imgUrl stays
                                                    // empty and the item name uses the overload without
                                                    // an image.
                                                    String imgUrl = "";
                                                    if (itemImageContainer != null) {
                                                        imgUrl = linesObject.optString("itemImage");
                                                    }
                                                    if (itemImageContainer != null) {
                                                        DataPopulation.updateItemImageValue(itemImageContainer, imgUrl, context);
                                                    }

                                                    if (itemNameContainer != null) {
                                                        String itemId = linesObject.optString("itemId");
                                                        String itemName = linesObject.optString("itemName");
                                                        String itemCode = linesObject.optString("itemCode");
                                                        // Rows without both an item id and an item name are
                                                        // left out of the item map and get no minimum order
                                                        // quantity.
                                                        if (itemId != null && !"".equals(itemId) && itemName != null && !"".equals(itemName)) {

                                                            linesObject.put("rowId", tagStr);
                                                            // Rows are keyed by itemId, so when two rows hold
                                                            // the same item the later row replaces the earlier
                                                            // one in the map. The JSON line is changed in place
                                                            // to carry its row tag as "rowId".
                                                            itemMap.put(itemId, linesObject);

                                                            if (imgUrl != null && !"".equals(imgUrl)) {
                                                                DataPopulation.updateSearchSelectValue(itemNameContainer,
                                                                        itemName, itemId, itemCode, imgUrl);
                                                            } else {
                                                                DataPopulation.updateSearchSelectValue(itemNameContainer,
                                                                        itemName, itemId, itemCode);
                                                            }

                                                            setMinimumOrderQuanitity(itemId, tagStr);
                                                        }
                                                        ImageView removeIcon = (ImageView) itemNameContainer.findViewById(R.id.iv_remove);
                                                        // Every row's item remove icon becomes the next-item
                                                        // icon and cannot be clicked, whether or not an item
                                                        // was filled in.
                                                        removeIcon.setImageResource(R.drawable.ic_action_next_item);
                                                        removeIcon.setClickable(false);
                                                    }

                                                    ViewGroup orderPriceListContainer = (ViewGroup) rootContainer.findViewWithTag("orderPriceListName~container~" + tagStr);
                                                    ViewGroup itemWarehouseContainer = (ViewGroup) rootContainer.findViewWithTag("itemWarehouseName~container~" + tagStr);

                                                    if (orderPriceListContainer != null) {
                                                        // This is the counterpart of the header price list
                                                        // check: line price lists show unless pricing is
                                                        // header level or there is no pricing.
                                                        if (!"HEADER_LEVEL".equals(priceLevel) && !"NO_PRICING".equals(priceLevel)) {
                                                            String orderPriceListId = linesObject.optString("orderPriceListId");
                                                            String orderPriceListName = linesObject.optString("orderPriceListName");
                                                            if (orderPriceListId != null && !"".equals(orderPriceListId)
                                                                    && orderPriceListName != null && !"".equals(orderPriceListName)) {
                                                                DataPopulation.updateSearchSelectValue(orderPriceListContainer,
                                                                        orderPriceListName, orderPriceListId, null);
                                                            }
                                                        } else {
                                                            orderPriceListContainer.setVisibility(View.GONE);
                                                        }
                                                    }

                                                    if (itemWarehouseContainer != null) {
                                                        if ("HEADER_LEVEL".equals(ordersConstantsInstance.getWarehouseLevel())) {
                                                            itemWarehouseContainer.setVisibility(View.GONE);
                                                        } else {
                                                            String itemWarehouseName = linesObject.optString("itemWarehouseName");
                                                            String itemWarehouseId = linesObject.optString("itemWarehouseId");
                                                            if (itemWarehouseName != null && !"".equals(itemWarehouseName.trim())) {
                                                                DataPopulation.updateSearchSelectValue(itemWarehouseContainer,
                                                                        itemWarehouseName, itemWarehouseId, null);
                                                            }
                                                        }
                                                    }

                                                    ViewGroup backorderQuantityContainer = (ViewGroup) rootContainer.findViewWithTag("backorderQuantity~container~" + tagStr);
                                                    if (backorderQuantityContainer != null) {
                                                        if ("Edit".equals(actionType)) {
                                                            // Backorder quantity is restored only in Edit. A
                                                            // missing, "" or "." value shows "0".
                                                            String backorderQuantity = linesObject.optString("backorderQuantity", "0");
                                                            if ("".equals(backorderQuantity) || ".".equals(backorderQuantity)) {
                                                                backorderQuantity = "0";
                                                            }
                                                            EditText backorderQuantityField = (EditText) backorderQuantityContainer.findViewById(R.id.et_value);
                                                            if (backorderQuantityField != null) {
                                                                backorderQuantityField.setText(String.valueOf(backorderQuantity));
                                                            }
                                                        }
                                                    }

                                                    if (supplierNameContainer != null) {

                                                        //Retrieving Supplier Name and Id from the JSON object.
                                                        String supplierId = linesObject.optString("supplierId");
                                                        String supplierName = linesObject.optString("supplierName");

                                                        if (supplierName != null && !"".equals(supplierName)) {
                                                            DataPopulation.updateSearchSelectValue(supplierNameContainer,
                                                                    supplierName, supplierId, null);

                                                        }
                                                    }

                                                    ViewGroup itemAmountContainer = (ViewGroup) rootContainer.findViewWithTag("amount~container~" + tagStr);

                                                    if (itemAmountContainer != null) {

                                                        EditText itemAmountField = (EditText) itemAmountContainer.findViewById(R.id.et_value);
                                                        TextView lblItemAmt = (TextView) itemAmountContainer.findViewById(R.id.tv_label);

                                                        //Retrieving Amount from the JSON object.
                                                        String itemAmount = linesObject.optString("amount");
                                                        // Double.parseDouble throws on "" and on ".", so
                                                        // both become "0.0" here. Any other non-numeric text
                                                        // still throws and ends the row loop.
                                                        if ("".equals(itemAmount) || ".".equals(itemAmount)) {
                                                            itemAmount = "0.0";
                                                        }

                                                        itemAmount = AppCommonUtil.convertExponentialToBigDecimalString(Double.parseDouble(itemAmount));

                                                        String precision = (String) lblItemAmt.getTag(R.string.scale_tag); //e.g., 2[precision, here 2 is the number of digits that are supposed to be shown in the right of the floating point].
                                                        // precision is the scale tag set on the label. For
                                                        // example, amount 1234.5 with precision "2" gives
                                                        // the format "%.2f" and the text "1234.50".
                                                        itemAmountField.setText(String.format(Locale.ENGLISH, "%." + precision + "f", Double.parseDouble(itemAmount)));

                                                        if (discountTypeSpinner != null) {

                                                            String discountType = linesObject.optString("discountType");

                                                            for (int k = 0; k < discountTypeSpinner.getAdapter().getCount(); k++) {
                                                                if (discountType.equals(discountTypeSpinner.getItemAtPosition(k))) {
                                                                    discountTypeSpinner.setSelection(k);
                                                                    break;
                                                                }
                                                            }
                                                        }

                                                        if (discountValueTextField != null) {
                                                            String discountValue = linesObject.optString("discountValue");
                                                            if (!"".equals(discountValue)) {
                                                                // Line discount values always use two decimals,
                                                                // whatever the field scale. For example, "5" becomes
                                                                // "5.00", and an empty value stays empty.
                                                                discountValue = String.format(Locale.ENGLISH, "%.2f", AppUtil.parseDouble(discountValue));
                                                            }
                                                            discountValueTextField.setText(discountValue);
                                                        }

                                                        // The discount is recalculated once for each row
                                                        // that has an amount field.
                                                        discountCalculation(sections,layoutGeneration);
                                                    }

                                                    ViewGroup unitPriceContainer = (ViewGroup) rootContainer.findViewWithTag("unitPrice~container~" + tagStr);

                                                    if (unitPriceContainer != null) {

                                                        EditText unitPriceField = (EditText) unitPriceContainer.findViewById(R.id.et_value);
                                                        TextView lblUnitPrice = (TextView) unitPriceContainer.findViewById(R.id.tv_label);

                                                        String precision = (String) lblUnitPrice.getTag(R.string.scale_tag);

                                                        // Only in custom conversion is the unit price
                                                        // reformatted, and it uses the field's current text
                                                        // rather than the JSON line. For example, "12.5"
                                                        // with precision "3" gives "12.500".
                                                        if (isCustomConversion) {
                                                            String unitPriceActual = unitPriceField.getText().toString();
                                                            if ("".equals(unitPriceActual) || ".".equals(unitPriceActual)) {
                                                                unitPriceActual = "0.0";
                                                            }
                                                            unitPriceField.setText(String.format(Locale.ENGLISH, "%." + precision + "f", Double.parseDouble(unitPriceActual)));

                                                        }
                                                    }

                                                    if (supplierAmountContainer != null) {

                                                        EditText supplierAmountField = (EditText) supplierAmountContainer.findViewById(R.id.et_value);
                                                        TextView lblSupplierAmt = (TextView) supplierAmountContainer.findViewById(R.id.tv_label);

                                                        //Retrieving supplier price from the JSON object.
                                                        String supplierPrice = linesObject.optString("supplierPrice");
                                                        // Custom conversion takes the supplier price from
                                                        // the field's current text instead of the JSON line.
                                                        if (isCustomConversion) {
                                                            supplierPrice = supplierAmountField.getText().toString();
                                                        }

                                                        String quantity = linesObject.optString("quantity");

                                                        if ("".equals(quantity) || ".".equals(quantity)) {
                                                            quantity = "0";
                                                        }

                                                        if ("".equals(supplierPrice) || ".".equals(supplierPrice)) {
                                                            supplierPrice = "0";
                                                        }

                                                        String precision = (String) lblSupplierAmt.getTag(R.string.scale_tag);

                                                        // The shown amount is supplier price times quantity.
                                                        // For example, 4.25 × 3 with precision "2" gives
                                                        // "12.75", and a blank quantity gives 0.
                                                        supplierAmountField.setText(String.format(Locale.ENGLISH, "%." + precision + "f",
                                                                Double.parseDouble(supplierPrice) * Double.parseDouble(quantity)));
                                                    }

                                                    ViewGroup taxCodeContainer = (ViewGroup) rootContainer.findViewWithTag("taxCodeName~container~" + tagStr);
                                                    // Line tax fields show only at line level. At any
                                                    // other level they are hidden, and that line's tax
                                                    // is left out of the total.
                                                    if (taxCodeContainer != null) {
                                                        if ("LineLevel".equals(taxCodeLevel)) {
                                                            taxCodeContainer.setVisibility(View.VISIBLE);
                                                            String taxCodeName = linesObject.optString("taxCodeName");
                                                            String isMultiTax = "N";

                                                            JSONObject taxCodeDetails = OrderConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                                                            if (taxCodeDetails != null) {
                                                                isMultiTax = taxCodeDetails.optString("isMultiTax");
                                                            }

                                                            // With taxClear set, the line tax code name is never
                                                            // filled in. In that case, a NO_TAX taxation type
                                                            // hides the field.
                                                            if (taxCodeName != null && !"".equals(taxCodeName.trim()) && !taxClear) {

                                                                DataPopulation.updateSearchSelectTaxValue(taxCodeContainer,
                                                                        taxCodeName, taxCodeId, taxCodeDetails,
                                                                        isMultiTax);

                                                            } else if("NO_TAX".equals(renderHelper.getTaxationType())) {
                                                                taxCodeContainer.setVisibility(View.GONE);
                                                            }

                                                            String lineTaxStr = linesObject.optString("lineTax");
                                                            if ("".equals(lineTaxStr)) {
                                                                lineTaxTotal = lineTaxTotal + 0.0;
                                                            } else {
                                                                // A non-numeric lineTax throws
                                                                // NumberFormatException, which the outer catch
                                                                // handles by stopping the remaining rows. Blank
                                                                // values are skipped above and add nothing to the
                                                                // total.
                                                                Double lineTax = Double.parseDouble(lineTaxStr.trim());
                                                                lineTaxTotal = lineTaxTotal + lineTax;
                                                            }

                                                        } else {
                                                            taxCodeContainer.setVisibility(View.GONE);
                                                        }
                                                    }

                                                    ViewGroup notesContainer = (ViewGroup) rootContainer.findViewWithTag("itemNote~container~" + tagStr);
                                                    if (notesContainer != null) {
                                                        String notes = linesObject.optString("itemNote");
                                                        // The note field can be either a plain EditText or a
                                                        // RichEditor, and both take the text the same way.
                                                        if (notesContainer.findViewById(R.id.et_value) instanceof EditText) {
                                                            EditText notesEditField = (EditText) notesContainer.findViewById(
                                                                    R.id.et_value);
                                                            if (notes != null && !"".equals(notes) && notesEditField != null) {
                                                                notesEditField.setText(notes);
                                                            }
                                                        } else {
                                                            RichEditor notesEditField = (RichEditor) notesContainer.findViewById(
                                                                    R.id.et_value);
                                                            if (notes != null && !"".equals(notes) && notesEditField != null) {
                                                                notesEditField.setText(notes);
                                                            }
                                                        }

                                                        // The note field is shown only when the line has a
                                                        // note.
                                                        if (!"".equals(notes)) {
                                                            notesContainer.setVisibility(View.VISIBLE);
                                                        } else {
                                                            notesContainer.setVisibility(View.GONE);
                                                        }
                                                    }

                                                    ViewGroup uomContainer = (ViewGroup) rootContainer.findViewWithTag("uom~container~" + tagStr);
                                                    if (uomContainer != null) {
                                                        String uomId = linesObject.optString("uomId");
                                                        EditText uomEt = (EditText) uomContainer.findViewById(R.id.et_value);
                                                        if (uomEt != null && !"".equals(uomId)) {
                                                            // The unit of measure id is kept as the field's tag
                                                            // and only when it is non-empty.
                                                            uomEt.setTag(uomId);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Currency fields are reset once for every row, after that row
                                    // has been filled in.
                                    resetCurrencyFieldVal(context, objectId, sections, false);
                                }

                                // The item map is stored only after every row has been visited. If
                                // an exception occurs first, nothing is stored for this section.
                                ordersConstantsInstance.setItemObject(itemMap);

                                subTotalCalculation(sections);
                            } catch (Exception e) {
                                Log.d("OrderCreate", "setDuplicateOrConvertData: " + e.getMessage());
                            }
                        }
                    }

                }

                // This block sits inside the section loop, so it runs once per visible section.
                // lineTaxTotal is declared outside the loop, so each run writes the running total
                // over all sections populated so far.
                if ("LineLevel".equals(taxCodeLevel)) {

                    if (taxTotalContainer != null) {
                        EditText taxTotalValueEditText = (EditText) taxTotalContainer.findViewById(R.id.et_value);

                        if (taxTotalValueEditText != null) {
                            // String.valueOf on the summed Double writes the raw total with no
                            // precision applied. For example, line taxes "1.5" and "2.25" give
                            // "3.75".
                            taxTotalValueEditText.setText(String.valueOf(lineTaxTotal));
                        }
                    }

                    subTotalCalculation(sections);
                } else if ("HeaderLevel".equals(taxCodeLevel)) {

                    // At header level, the tax total is copied as the saved "taxAmount" text, with
                    // no formatting.
                    if (taxTotalContainer != null) {
                        EditText taxTotalValueEditText = (EditText) taxTotalContainer.findViewById(R.id.et_value);

                        if (taxTotalValueEditText != null) {
                            String taxTotalStr = indexObject.optString("taxAmount");
                            taxTotalValueEditText.setText(taxTotalStr);
                        }
                    }

                    subTotalCalculation(sections);
                }
            }
        }

        if (discountTypeViewContainer != null) {
            EditText discountTypeEditText = (EditText) discountTypeViewContainer.findViewById(R.id.et_value);
            Spinner discountTypeSpinner = (Spinner) discountTypeViewContainer.findViewWithTag("discountType");

            if (discountTypeSpinner != null) {
                // The discount type options depend on the action type.
                final List<String> discountTypes = AppCommonUtil.getDiscountSpinnerFileds(actionType);

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                        context, android.R.layout.simple_spinner_item, discountTypes);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                discountTypeSpinner.setAdapter(dataAdapter);

                // The listener is attached before the saved selection is applied below, so
                // choosing the saved discount type also goes through setDiscountValue.
                discountTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        setDiscountValue();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }


            if (discountTypeSpinner != null) {
                String discountType = indexObject.optString("discountType");

                // The match is by string equality against the adapter items. When nothing matches,
                // including an empty saved type, the spinner keeps its current selection.
                for (int i = 0; i < discountTypeSpinner.getAdapter().getCount(); i++) {
                    if (discountType.equals(discountTypeSpinner.getItemAtPosition(i))) {
                        discountTypeSpinner.setSelection(i);
                        break;
                    }
                }
            }

            if (discountTypeEditText != null) {
                String discountValue = indexObject.optString("discountValue");
                // discountValue must be empty or numeric. Double.parseDouble throws otherwise, and
                // nothing in this method catches it here.
                discountValue = "".equals(discountValue) ? discountValue : String.format(Locale.ENGLISH, "%.2f",
                        Double.parseDouble(discountValue));

                // This setText runs before the TextWatcher below is added, so it does not trigger
                // setDiscountValue.
                discountTypeEditText.setText(discountValue);
            }

            if (discountTypeEditText != null) {
                // From here on, every text change, including the setText in the header-level block
                // below, calls setDiscountValue.
                discountTypeEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        setDiscountValue();
                    }
                });
            }

            // Header-level discount actions are wired only when the discount level is
            // HEADER_LEVEL.
            if ("HEADER_LEVEL".equals(commonUtil.getDiscountLevel(indexObject, context, objectId))) {

                if (discountTypeSpinner != null && discountTypeEditText != null) {
                    standardCalculation.setDiscountAction(discountTypeSpinner,
                            discountTypeEditText, actionType, context, sections, indexObject, tagName, null);
                }

                // The saved type and value are applied again after setDiscountAction, so they are
                // the last values set on these views.
                if (discountTypeSpinner != null) {
                    String discountType = indexObject.optString("discountType");

                    for (int i = 0; i < discountTypeSpinner.getAdapter().getCount(); i++) {
                        if (discountType.equals(discountTypeSpinner.getItemAtPosition(i))) {
                            discountTypeSpinner.setSelection(i);
                            break;
                        }
                    }
                }

                if (discountTypeEditText != null) {
                    String discountValue = indexObject.optString("discountValue");
                    discountValue = "".equals(discountValue) ? discountValue : String.format(Locale.ENGLISH, "%.2f",
                            Double.parseDouble(discountValue));

                    discountTypeEditText.setText(discountValue);
                }


            }
        }

        // In Edit, shipping method, payment term and payment method cannot be changed.
        if ("Edit".equals(actionType)) {

            if (shippingMethodContainer != null) {
                commonUtil.disableSectionFields(shippingMethodContainer);
            }
            if (paymentTermContainer != null) {
                commonUtil.disableSectionFields(paymentTermContainer);
            }
            if (paymentMethodContainer != null) {
                commonUtil.disableSectionFields(paymentMethodContainer);
            }

            if(indexObject.has("paymentMethodCode")) {
                String paymentCode = indexObject.optString("paymentMethodCode");
                String isConfigure = indexObject.optString("isConfigure", "false");

                // Code 3 gets only the check-dependent fields. Every other code gets both payment
                // mode and payment state fields.
                if("3".equals(paymentCode)) {
                    //Payment method code 3 shows only the check dependent fields.
                    setSectionDependency("check", context, actionType);
                } else {
                    //Show both payment mode and payment state dependent fields.
                    setSectionDependency("both", context, actionType);
                }

                //For a configured payment method or payment method codes 2 and 9, the payment fields are shown and made non editable.

                if("true".equals(isConfigure) || "2".equals(paymentCode) || "9".equals(paymentCode)) {

                    ViewGroup paymentSectionContainer = (ViewGroup) rootContainer.findViewWithTag("payment~container");
                    ViewGroup paymentDateContainer = (ViewGroup) rootContainer.findViewWithTag("paymentDate~container");
                    ViewGroup authCodeContainer = (ViewGroup) rootContainer.findViewWithTag("authorizeCode~container");
                    ViewGroup authOnContainer = (ViewGroup) rootContainer.findViewWithTag("authorizedOn~container");

                    // The payment date is shown only when it already has text, and it is disabled
                    // either way. The authorize code and authorized on fields apply to codes 1 and
                    // 9 only, never to code 2.
                    if("1".equals(paymentCode) || "2".equals(paymentCode) || "9".equals(paymentCode)) {

                        //Payment Field section.
                        if(paymentSectionContainer != null) {
                            paymentSectionContainer.setVisibility(View.VISIBLE);
                            commonUtil.disableSectionFields(paymentSectionContainer); //Permanently disable the payment fields.
                        }


                        //Payment Date field
                        if(paymentDateContainer != null) {
                            TextView txtPaymentDate = (TextView) rootContainer.findViewWithTag("paymentDate");

                            if(txtPaymentDate != null && txtPaymentDate.getText() != null &&
                                    txtPaymentDate.getText().toString() != null && !"".equals(txtPaymentDate.getText().toString().trim())) {
                                paymentDateContainer.setVisibility(View.VISIBLE);
                            }
                            commonUtil.disableSectionFields(paymentDateContainer);
                        }

                        if("1".equals(paymentCode) || "9".equals(paymentCode)) {
                            //Authorize Code field.
                            if(authCodeContainer != null) {
                                TextView txtOrderAuthorizeCode = (TextView) rootContainer.findViewWithTag("authorizeCode");

                                if(txtOrderAuthorizeCode != null && txtOrderAuthorizeCode.getText() != null &&
                                        txtOrderAuthorizeCode.getText().toString() != null && !"".equals(txtOrderAuthorizeCode.getText().toString().trim())) {
                                    authCodeContainer.setVisibility(View.VISIBLE);
                                }
                                commonUtil.disableSectionFields(authCodeContainer);
                            }

                            //Authorize On Field
                            if(authOnContainer != null) {
                                TextView txtOrderAuthorizeOn = (TextView) rootContainer.findViewWithTag("authorizedOn");

                                if(txtOrderAuthorizeOn != null && txtOrderAuthorizeOn.getText() != null &&
                                        txtOrderAuthorizeOn.getText().toString() != null && !"".equals(txtOrderAuthorizeOn.getText().toString().trim())) {
                                    authOnContainer.setVisibility(View.VISIBLE);
                                }
                                commonUtil.disableSectionFields(authOnContainer);
                            }

                        }

                    }


                }
            } else {
                // An edited order without a paymentMethodCode key hides the payment method field
                // and still shows both dependency groups.
                if(paymentMethodContainer != null) {
                    paymentMethodContainer.setVisibility(View.GONE);
                }
                //We should display both payment mode and payment state dependent fields.
                setSectionDependency("both", context, actionType);
            }

            // Edit runs setDependency(false), and the conversions below run setDependency(true).
            // Duplicate runs neither.
            setDependency(false);
        }

        if (isCustomConversion || "OrderConvert".equals(actionType) || "OrderConvertOpp".equals(actionType)) {
            setDependency(true);
            // Reference object data is applied after the dependencies are set.
            setReferenceObjectData();
        }

        return rootContainer;//Returning the rootContainer back to the superclass.
    }

}
