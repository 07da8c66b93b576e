package com.velviza.orders;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.data.AppComCountry;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apptivobase.data.States;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.SalesRep;
import com.velviza.calculation.StandardCalculation;
import com.velviza.common.FinancialAppCreate;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.OrderConfigData;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.RichEditor;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.DataRetrieval;
import com.velviza.layoutgeneration.LayoutGeneration;
import com.velviza.receiving.ReceivingConstants;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OrderCreate is class renders Create layout for order app.
 * In edit we can update the Order data.
 *
 */
public class OrderCreate extends FinancialAppCreate {

    /**
     * Supplies the index object and the taxation type. It is dereferenced without a null check, so
     * it must be set before any calculation here runs.
     */
    private OrdersHelper renderHelper;
    // JSON object contains index data.
    private JSONObject indexObject;
    /**
     * alertDialogUtil is used for displaying any confirmation or error message to the user.
     */
    private AlertDialogUtil alertDialogUtil;
    JSONArray customerEmail, customerPhone, customerAddresses, contactPhone, contactEmail, contactAddresses,
            billingAddresses, shippingAddresses;
    /**
     * StandardCalculation is handling all the Sum and Discount related calculations.
     */
    private StandardCalculation standardCalculation;
    private boolean isOrderEditable = true;
    /**
     * Both values must be non-blank for setDefaultData to prefill the customer.
     */
    private String threeSixtyObjectRefId, threeSixtyCustomerRefName;
    private String threeSixtyFromObjectId;
    /**
     * When true, tax codes are not copied from the source, neither the header tax code in
     * conversions nor the line tax code names.
     */
    private boolean taxClear;
    /**
     * Both lists are replaced by setPhoneEmailArray, so adapters must be rebuilt after each call
     * to see new data.
     */
    private List<DropDown> phoneNumberList = new ArrayList<>();
    private List<DropDown> emailList = new ArrayList<>();
    /**
     * Row id to item id. LinkedHashMap keeps insertion order, so edit-mode rows are processed in
     * the order they were added.
     */
    private Map<String, String> rowIdItemMap = new LinkedHashMap<>();
    /**
     * This field is rebuilt in objectCreate and reused by createOrder. createOrder therefore needs
     * objectCreate to have filled it first.
     */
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
        View orderNumberEdiviewLine = rootContainer.findViewWithTag("orderNumber~view");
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

    /**
     * {@inheritDoc}
     */
    @Override
    public ViewGroup setDefaultData(boolean isInitialLoading) {

        ViewGroup viewGroup = super.setDefaultData(isInitialLoading);

        alertDialogUtil = new AlertDialogUtil();

        ViewGroup customerName;

        ViewGroup orderNumberViewGroup;

        TextView tvOrderNumber = viewGroup.findViewWithTag("orderNumber");

        TextView labelView;

        View view;

        ViewGroup statusViewGroup;

        ViewGroup paymentTermViewGroup;

        ViewGroup currencyViewGroup;

        ViewGroup shippingMethodViewGroup;

        ViewGroup paymentMethodViewGroup;

        ViewGroup templateNameViewGroup;

        ViewGroup salesRepContainer;

        ViewGroup warehouseNameContainer;

        ViewGroup tvTaxCode;

        orderNumberViewGroup = (ViewGroup) viewGroup.findViewWithTag("orderNumber~container");

        view = viewGroup.findViewWithTag("orderNumber~view");

        salesRepContainer = (ViewGroup) viewGroup.findViewWithTag("salesRepName~container");

        statusViewGroup = (ViewGroup) viewGroup.findViewWithTag("orderStatus~container");

        shippingMethodViewGroup = (ViewGroup) viewGroup.findViewWithTag("shippingMethod~container");

        templateNameViewGroup = (ViewGroup) viewGroup.findViewWithTag("templateName~container");

        currencyViewGroup = (ViewGroup) viewGroup.findViewWithTag("currencyCode~container");

        paymentTermViewGroup = (ViewGroup) viewGroup.findViewWithTag("paymentTerm~container");

        paymentMethodViewGroup = (ViewGroup) viewGroup.findViewWithTag("paymentMethod~container");

       ViewGroup creditCardType = (ViewGroup) viewGroup.findViewWithTag("creditCardType~container");

       ViewGroup discountType = (ViewGroup) viewGroup.findViewWithTag("discountType~container");

       warehouseNameContainer = (ViewGroup) viewGroup.findViewWithTag("warehouseName~container");

       tvTaxCode = (ViewGroup) viewGroup.findViewWithTag("taxCode~container");


        // The address arrays are reset on every call, including reloads where isInitialLoading is
        // false.
        customerAddresses = new JSONArray();
        contactAddresses = new JSONArray();
        billingAddresses = new JSONArray();
        shippingAddresses = new JSONArray();


        customerName = (ViewGroup) viewGroup.findViewWithTag("customerName~container");

        // The customer is prefilled only when both the id and the name are non-blank. The full
        // customer is then fetched by id.
        if(isFromThreeSixty && customerName != null)
        {
            if(threeSixtyObjectRefId != null && !"".equals(threeSixtyObjectRefId.trim()))
            {
                if(threeSixtyCustomerRefName != null && !"".equals(threeSixtyCustomerRefName.trim()))
                {
                    updateSearchSelectValue(customerName,threeSixtyCustomerRefName,threeSixtyObjectRefId,null);

                    getCustomerById(threeSixtyObjectRefId,"getCustomerById");
                }
            }
        }




        if(discountType != null)
        {
            final EditText discountView = (EditText) discountType.findViewById(R.id.et_value);

            final Spinner discountSpinner = (Spinner) discountType.findViewWithTag("discountType");

            if(discountSpinner != null) {

                List discountList = AppCommonUtil.getDiscountSpinnerFileds(actionType);

                ArrayAdapter<DropDown> typeCodeAdapter = new ArrayAdapter<DropDown>(context, android.R.layout.simple_spinner_item, discountList);

                typeCodeAdapter .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                discountSpinner.setAdapter(typeCodeAdapter);

                discountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // In AdvancedSearch the discount controls act only as filters, so no
                        // discount is recalculated.
                        if (!"AdvancedSearch".equals(actionType)) {
                            setDiscountValue();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

            }

            if(discountView != null)
            {
                discountView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                        if (!"AdvancedSearch".equals(actionType)) {
                            setDiscountValue();
                        }
                    }
                });

            }
            // The shared discount handling is attached only when both the type spinner and the
            // value field exist.
            if(discountSpinner != null && discountView != null)
            {
                standardCalculation.setDiscountAction(discountSpinner, discountView, actionType, context, sections, null, tagName, null);
            }
        }

        // Address fields are cleared for create screens. In AdvancedSearch they are kept as search
        // criteria.
        if(!"AdvancedSearch".equals(actionType)) {

            commonUtil.clearAddressData(viewGroup, context, objectId);
        }

        if(statusViewGroup != null)
        {
            AppCommonUtil.updateSelectListValues(statusViewGroup, OrderConstants.getOrdersConstantsInstance().getStatusesList());
        }

        if(shippingMethodViewGroup != null)
        {
            AppCommonUtil.updateSelectListValues(shippingMethodViewGroup, renderHelper.getShippingMethodList());
        }

        if(templateNameViewGroup != null)
        {
            AppCommonUtil.updateSelectListValues(templateNameViewGroup, renderHelper.getPdfTemplateList());
        }

        if(currencyViewGroup != null)
        {
            AppCommonUtil.updateSelectListValues(currencyViewGroup, renderHelper.getCurrencyList());
        }

        if(paymentTermViewGroup != null)
        {
            AppCommonUtil.updateSelectListValues(paymentTermViewGroup, renderHelper.getPaymentTermList());
        }

        if(paymentMethodViewGroup != null)
        {
            AppCommonUtil.updateSelectListValues(paymentMethodViewGroup, renderHelper.getPaymentMethodList());
        }

        if(creditCardType != null)
        {
            AppCommonUtil.updateSelectListValues(creditCardType, renderHelper.getCreditCardList());
        }

        // Defaults and dependency listeners are applied only on the initial load. Later calls
        // refresh the option lists but leave the selections and listeners as they are.
        if(isInitialLoading) {


            // The payment term watcher is registered here, before the payment method is hidden and
            // setDefaultPayment runs below. That way the default term goes through the same
            // visibility rule as a user choice: an "Immediate" default shows the payment method
            // again.
            setPaymentTermDependency(context, actionType);

            if(statusViewGroup != null) {

                OrderConstants ordersConstantsInstance = OrderConstants.getOrdersConstantsInstance();

                commonUtil.setDefaultValueToSelectField(statusViewGroup,ordersConstantsInstance.getStatusesList());
            }

            if(paymentMethodViewGroup != null) {

                // Hidden until a payment term with code "Immediate" is chosen; see
                // setPaymentTermDependency.
                paymentMethodViewGroup.setVisibility(View.GONE);
            }

            if(templateNameViewGroup != null) {

                DataPopulation.populateSelectField(templateNameViewGroup,renderHelper.getPdfTemplateList(),renderHelper.getDefaultPdfTemplate(),false);
            }

            if(salesRepContainer != null){

                commonUtil.setAssociateValue(salesRepContainer,false,objectId);
            }

            if(paymentTermViewGroup != null){

                setDefaultPayment(paymentTermViewGroup);
            }

            if(currencyViewGroup != null) {

                TextView valueView = (TextView) currencyViewGroup.findViewById(R.id.tv_value);
                ImageView ivRemove = (ImageView) currencyViewGroup.findViewById(R.id.iv_remove);

                // With multi-currency on, the user's own currency is preselected and its remove
                // button is disabled. The loop does not stop at a match, so with duplicate names
                // the last match wins. Assumes the value and remove views exist.
                if ("Y".equals(renderHelper.getIsMultiCurrency())) {
                    List<DropDown> dropDowns = renderHelper.getCurrencyList();
                    for (int i = 0 ; i < dropDowns.size(); i ++) {
                        DropDown dropDown = dropDowns.get(i);
                        if (DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode().equals(dropDown.getName())) {
                            valueView.setTag(dropDown);
                            valueView.setText(dropDown.getName());
                            ivRemove.setClickable(false);
                            ivRemove.setEnabled(false);
                        }
                    }
                } else {
                    List<DropDown> dropDowns = renderHelper.getCurrencyList();
                    commonUtil.setDefaultValueToSelectField(currencyViewGroup, dropDowns);
                }
            }

            ViewGroup promoCodeViewGroup = (ViewGroup) viewGroup.findViewWithTag("promotionCode~container");

            if(promoCodeViewGroup != null) {

                final EditText etPromoCode = (EditText) promoCodeViewGroup.findViewById(R.id.et_value);
                final Button btPromocode = (Button) promoCodeViewGroup.findViewById(R.id.apply_action);

                // The button label is the only state. "Apply" sends the code to the server, and
                // "Remove" undoes a previous apply. The labels set here and in
                // addPromoValueToDiscount must match these strings exactly.
                btPromocode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String promoCode = etPromoCode.getText().toString().trim();

                        String action = btPromocode.getText().toString();

                        if ("Apply".equals(action)) {

                            if (!"".equals(promoCode)) {

                                getPromoCode(promoCode);
                            } else {

                                alertDialogUtil.alertDialogBuilder(context, "Please enter a valid promo code.", 1, null, null, 0, null);
                            }
                        } else if ("Remove".equals(action)) {

                            etPromoCode.setText("");
                            etPromoCode.setEnabled(true);
                            // Resetting the tag to "0" clears the promo discount that
                            // addPromoValueToDiscount stored, before the totals are recalculated.
                            etPromoCode.setTag("0");
                            btPromocode.setText("Apply");

                            discountCalculation(sections, layoutGeneration);

                        }

                    }
                });
            }

            if(warehouseNameContainer != null)
            {
                List<DropDown> warehouseList = ReceivingConstants.getReceivingConstants().getWarehouseList();

                commonUtil.setDefaultValueToSelectField(warehouseNameContainer,warehouseList);

                // The warehouse remove button is left enabled, so the default warehouse can be
                // cleared.
                ImageView ivRemove = (ImageView)warehouseNameContainer.findViewById(R.id.iv_remove);

                if(ivRemove != null)
                {
                    ivRemove.setEnabled(true);
                }

            }

            setShippingMethodDependency();

            if(orderNumberViewGroup != null) {

                labelView = (TextView) orderNumberViewGroup.findViewById(R.id.tv_label);

                updateOrderNumberSetting(tvOrderNumber, labelView, view);
            }

            // Preselects the first shipping address type whose typeCode is "2". If none matches,
            // the spinner keeps its current selection.
            ViewGroup section = (ViewGroup) viewGroup.findViewWithTag("shipping_address_section_attr_id");
            if(section != null){
                View cLayout = section.findViewWithTag("addressType~shipping_address_section_attr_id~container");
                if(cLayout != null){
                    final Spinner cSpinner = (Spinner) cLayout.findViewById(R.id.sp_value);
                    if(cSpinner != null){
                        for(int i = 0; i < cSpinner.getCount(); i++){
                            DropDown dropDown = (DropDown) cSpinner.getItemAtPosition(i);
                            if(dropDown != null && "2".equals(dropDown.getTypeCode())){
                                cSpinner.setSelection(i);
                                break;
                            }

                        }
                    }

                }

            }

            // Runs last, after all defaults above are set.
            setDependency(true);

        }

        if("AdvancedSearch".equals(actionType)) {

            // The item configuration is loaded only for the AdvancedSearch screen.
            getItemConfig();
        }

        // The tax code default is applied on every call, not only on the initial load.
        commonUtil.setDefaultValueInTaxCode(tvTaxCode);

        return viewGroup;

    }

    /**
     * The shipping method's DropDown typeCode carries its handling fee. Every change to the method
     * text overwrites the handling fee field: the method's fee, or "0" when no DropDown is
     * selected or its fee is empty.
     */
    public void setShippingMethodDependency(){

        ViewGroup shippingHandlingFeeContainer;

        if(pageContainer != null){



            shippingHandlingFeeContainer = (ViewGroup) pageContainer.findViewWithTag("shippingHandlingFee~container");

            final ViewGroup shippingMethodContainer = (ViewGroup) pageContainer.findViewWithTag("shippingMethod~container");

            if(shippingMethodContainer != null && shippingHandlingFeeContainer != null){

                final TextView tvShippingMethod = (TextView) shippingMethodContainer.findViewById(R.id.tv_value);

                final EditText etShippingHandling = (EditText) shippingHandlingFeeContainer.findViewById(R.id.et_value);

                if(tvShippingMethod != null && etShippingHandling != null){

                    tvShippingMethod.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                            Object obj = tvShippingMethod.getTag();

                            String shippingHandlingFee = "0";

                            if(obj != null && tvShippingMethod.getTag() instanceof DropDown){

                                DropDown dropDown = (DropDown)tvShippingMethod.getTag();

                                if(dropDown != null){

                                    shippingHandlingFee = dropDown.getTypeCode();

                                    // An empty fee code becomes "0", so the numeric field is never
                                    // left blank.
                                    if("".equals(shippingHandlingFee)){

                                        shippingHandlingFee = "0";
                                    }

                                }
                            }


                            etShippingHandling.setText(shippingHandlingFee);
                        }
                    });

                }
            }
        }
    }

    /**
     * Sends the current form, serialized as for "copyRow", together with the code to
     * applyPromoCode. The result comes back through the "getPromoCode" callback. If the form
     * cannot be serialized, the error is only logged and no request is made.
     */
    public void getPromoCode(String promoCode) {

        ConnectionList connectionList;

        DataRetrieval dataRetrieval = new DataRetrieval();

        try {
            JSONObject jsonObject = dataRetrieval.getJsonData(pageContainer, sections, context, objectId, actionType, false, tagName, "copyRow");

            connectionList = new ConnectionList();

            connectionList.add(new VelvizaNameValuePair("promoCode", promoCode));

            connectionList.add(new VelvizaNameValuePair("order", jsonObject.toString()));

            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

            commonUtil.executeHttpCall(context, "dao/v6/orders?a=applyPromoCode", connectionList, this, "get", "getPromoCode", false, true);

        } catch (JSONException e) {
            Log.d("OrderCreate "," getPromoCode "+e.getMessage());
        }
    }

    /**
     * Called with the discount returned for an applied promo code; an empty value is treated as
     * "0". The amount is kept in the promo field's tag, not its text, and the field is locked. The
     * button switches to "Remove", and the totals are recalculated. Assumes pageContainer and both
     * child views exist.
     */
    public void addPromoValueToDiscount(String promoDiscount) {

        ViewGroup vgPromoDiscountCode;

        EditText etPromoDiscount;

        Button btPromoAction;

        promoDiscount = "".equals(promoDiscount) ? "0" : promoDiscount;

        vgPromoDiscountCode = (ViewGroup) pageContainer.findViewWithTag("promotionCode~container");

        if (vgPromoDiscountCode != null) {

            etPromoDiscount = (EditText) vgPromoDiscountCode.findViewById(R.id.et_value);

            btPromoAction = (Button) vgPromoDiscountCode.findViewById(R.id.apply_action);

            etPromoDiscount.setEnabled(false);

            etPromoDiscount.setTag(promoDiscount);

            btPromoAction.setText("Remove");

            discountCalculation(sections, layoutGeneration);

        }

    }

    public void setPaymentTermDependency(final Context context,final String actionType){


        ViewGroup vgPaymentMethod ,vgCreditCardType,paymentTerm;

        if(pageContainer != null){

            paymentTerm = (ViewGroup) pageContainer.findViewWithTag("paymentTerm~container");

            vgPaymentMethod = (ViewGroup) pageContainer.findViewWithTag("paymentMethod~container");

            vgCreditCardType = (ViewGroup) pageContainer.findViewWithTag("creditCardType~container");

            // Both payment sections start hidden until a payment method selects one.
            setSectionDependency("both",context,actionType);

            if(paymentTerm != null && vgPaymentMethod != null){

                final TextView tvPaymentTerm;

                final TextView tvPaymentMethod;

                tvPaymentTerm = (TextView) paymentTerm.findViewById(R.id.tv_value);

                tvPaymentMethod = (TextView) vgPaymentMethod.findViewById(R.id.tv_value);

                if(tvPaymentTerm != null) {

                    tvPaymentTerm.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {


                            if (tvPaymentTerm.getTag() != null && tvPaymentTerm.getTag() instanceof DropDown) {

                                DropDown paymentTerm = (DropDown) tvPaymentTerm.getTag();

                                if(paymentTerm != null){

                                    JSONObject jsonObject = paymentTerm.getJsonObject();

                                    if(jsonObject != null){

                                        String paymentTermCode = jsonObject.optString("paymentTermCode");

                                        // Only an "Immediate" payment term exposes the payment
                                        // method, filled with its default. Any other term hides it
                                        // and clears both its text and its tag.
                                        if("Immediate".equals(paymentTermCode)){

                                            vgPaymentMethod.setVisibility(View.VISIBLE);

                                            commonUtil.setDefaultValueToSelectField(vgPaymentMethod,renderHelper.getPaymentMethodList());

                                        }else {

                                            vgPaymentMethod.setVisibility(View.GONE);

                                            tvPaymentMethod.setText("");

                                            tvPaymentMethod.setTag(null);

                                            // The setText("") above fires the payment method
                                            // watcher while the old DropDown tag is still set,
                                            // which can reopen the credit card or check section.
                                            // The tag is cleared only afterwards, so this call is
                                            // what hides both sections again.
                                            setSectionDependency("both",context,actionType);

                                        }
                                    }
                                }
                            }

                        }
                    });

                }

                if (tvPaymentMethod != null) {

                    tvPaymentMethod.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {


                            if (tvPaymentMethod.getTag() != null && tvPaymentMethod.getTag() instanceof DropDown) {

                                DropDown paymentMethod = (DropDown) tvPaymentMethod.getTag();

                                if(paymentMethod != null){

                                    String paymentCode = paymentMethod.getTypeCode();

                                    // AUTHORIZE_DOT_NET and STRIPE show the credit card section
                                    // with a default card type. CHECKS shows the check section.
                                    // Any other method hides both.
                                    if("AUTHORIZE_DOT_NET".equals(paymentCode) || "STRIPE".equals(paymentCode)){

                                        setSectionDependency("credit",context,actionType);

                                        if(vgCreditCardType != null){

                                            commonUtil.setDefaultValueToSelectField(vgCreditCardType,renderHelper.getCreditCardList());
                                        }

                                    }else if("CHECKS".equals(paymentCode)){

                                        setSectionDependency("check",context,actionType);

                                    }else {

                                        setSectionDependency("both",context,actionType);

                                    }


                                }
                            }

                        }
                    });
                }

            }

        }
    }

    /**
     * Shows at most one of the credit card and check sections. "credit" and "check" select one;
     * any other value, such as "both", matches neither and hides both. A section is touched only
     * when both its container and its "~section" header are found. A null context falls back to
     * the activity, and commonUtil is created on demand, so this can run from watchers before
     * setup completes.
     */
    public void setSectionDependency(String sectionType, Context context, String actionType){

        final String [] tagIds = new String[] {"credit_card_information_section", "check_information_section"};

        if(pageContainer != null) {

            ViewGroup sectionContainer, tagContainer;

            boolean isSectionValid;

            if(context == null){

                context = getActivity();

            }

            if(context != null && commonUtil == null) {

                commonUtil = new AppCommonUtil(context);

            }

            for(String tag : tagIds){

                sectionContainer = (ViewGroup) pageContainer.findViewWithTag(tag);

                tagContainer = (ViewGroup) pageContainer.findViewWithTag(tag + "~section");

                if(sectionContainer != null && tagContainer != null) {

                    isSectionValid = (("credit".equals(sectionType) && "credit_card_information_section".equals(tag))
                            || ("check".equals(sectionType) &&  "check_information_section".equals(tag))) ? true : false ;


                    if(isSectionValid){

                        // Outside Edit, a newly shown section is cleared so values from a previous
                        // payment method do not carry over. In Edit the stored card or check
                        // details are kept.
                        if(!"Edit".equals(actionType)) {
                            commonUtil.clearAllSearchData(sectionContainer);
                        }

                        sectionContainer.setVisibility(View.VISIBLE);

                        tagContainer.setVisibility(View.VISIBLE);

                    }else {

                        sectionContainer.setVisibility(View.GONE);

                        tagContainer.setVisibility(View.GONE);

                    }

                }

            }

        }

    }

    /**
     * This method is used for handle the onClick events for Object search in
     * object search field.
     */
    @Override
    public void handleSearchSelectClickEvent(final ViewGroup pageContainer,
            final String analyticsScreenName, final boolean isCreate) {
        super
                .handleSearchSelectClickEvent(pageContainer, analyticsScreenName, isCreate);
        ViewGroup vgSalesRep = (ViewGroup) pageContainer
                .findViewWithTag("salesRepName~container");
        ViewGroup vgCustomerName = (ViewGroup) pageContainer
                .findViewWithTag("customerName~container");
        ViewGroup vgOrderContactName = (ViewGroup) pageContainer
                .findViewWithTag("orderContactName~container");
        ViewGroup vgBillingContactName = (ViewGroup) pageContainer
                .findViewWithTag("billingContactName~container");
        ViewGroup vgShippingContactName = (ViewGroup) pageContainer
                .findViewWithTag("shippingContactName~container");
        ViewGroup vgAffiliateName = (ViewGroup) pageContainer
                .findViewWithTag("affiliateAccountName~container");
        final ViewGroup vgSameasBilling = (ViewGroup) pageContainer
                .findViewWithTag("sameAsBilling~container");
        final ViewGroup billingAddressContainer = (ViewGroup) pageContainer
                .findViewWithTag("billing_address_section_attr_id");
        final ViewGroup shippingAddressContainer = (ViewGroup) pageContainer
                .findViewWithTag("shipping_address_section_attr_id");

        if (vgAffiliateName != null) {
            ViewGroup vgAffiliateValueContainer = (ViewGroup) vgAffiliateName
                    .findViewById(R.id.rl_value_container);
            final ViewGroup vgContactName = (ViewGroup) pageContainer
                    .findViewWithTag("contactName~container");
            final boolean addCreate = isAllowCreate(vgAffiliateName);
            vgAffiliateValueContainer
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {

                            // Context and commonUtil are taken from the hosting activity at click
                            // time if they are not yet set.
                            if (context == null) {
                                context = getActivity();
                            }

                            if (context != null && commonUtil == null) {
                                commonUtil = new AppCommonUtil(context);
                            }
                            if (commonUtil.isConnectingToInternet()) {
                                // Get value from configuration.
                                boolean isAllowQuickCreate = addCreate;
                                // Condition check for advanced search.
                                if ("AdvancedSearch"
                                        .equals(actionType)) {
                                    isAllowQuickCreate = false;
                                }
                                CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                                commonSearchSelect
                                        .initCommonSearchSelect(
                                                OrderCreate.this,
                                                "Select AffiliateCustomer",
                                                isAllowQuickCreate,
                                                pageContainer);
                                // Initialize the bundle to add some parameters.
                                Bundle bundle = new Bundle();
                                // The hosting activity must be an VelvizaHomePage, or this cast
                                // fails.
                                VelvizaHomePage baseActivity = (VelvizaHomePage) context;
                                AppCommonUtil
                                        .hideSoftKeyboard(context, view);
                                bundle.putString(
                                        "analytics_screenName",
                                        analyticsScreenName);
                                commonSearchSelect.setArguments(bundle);
                                baseActivity.switchFragment(
                                        commonSearchSelect,AppConstants.OBJECT_ORDERS+"_CommonSearchSelect");

                                // The contact belongs to the previous customer, so it is cleared
                                // once a new customer is being picked.
                                if (vgContactName != null) {

                                    ViewGroup vgSalesRepNameContainer = (ViewGroup) vgContactName
                                            .findViewById(R.id.rl_value_container);
                                    TextView tvSalesRepName = (TextView) vgSalesRepNameContainer
                                            .findViewById(R.id.tv_value);
                                    ImageView ivRemove = (ImageView) vgSalesRepNameContainer
                                            .findViewById(R.id.iv_remove);
                                    tvSalesRepName.setTag(null);
                                    tvSalesRepName.setText("");
                                    ivRemove.setImageResource(R.drawable.ic_action_next_item);

                                }
                            } else {
                                commonUtil.showConfirmation(view);
                            }
                        }
                    });
        }
        if (vgSalesRep != null) {

            ((ViewGroup) vgSalesRep.findViewById(R.id.rl_value_container))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Fragment fragment = null;

                            if (context == null) {
                                context = getActivity();
                            }

                            if (context != null && commonUtil == null) {
                                commonUtil = new AppCommonUtil(context);
                            }
                            if (commonUtil.isConnectingToInternet()) {

                                fragment = new SalesRep(OrderCreate.this,"Assigned To");

                                // Initialize the bundle to add some parameters.
                                Bundle bundle = new Bundle();
                                VelvizaHomePage baseActivity = (VelvizaHomePage) context;
                                AppCommonUtil
                                        .hideSoftKeyboard(context, view);

                                bundle.putString(
                                        "analytics_screenName",
                                        analyticsScreenName);
                                bundle.putString("settingsMessage", context.getResources().getString(R.string.settings_message_teams));
                                fragment.setArguments(bundle);

                                // The fragment tag combines the object id and "_SalesRep".
                                baseActivity.switchFragment(fragment, String.valueOf(objectId) + "_SalesRep");

                            } else {
                                commonUtil.showConfirmation(view);
                            }
                        }
                    });
        }
        if (vgCustomerName != null) {
            ViewGroup vgCustomerValueContainer = (ViewGroup) vgCustomerName
                    .findViewById(R.id.rl_value_container);
            final ViewGroup vgContactName = (ViewGroup) pageContainer
                    .findViewWithTag("contactName~container");
            final boolean addCreate = isAllowCreate(vgCustomerName);
            vgCustomerValueContainer
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {

                            if (context == null) {
                                context = getActivity();
                            }

                            if (context != null && commonUtil == null) {
                                commonUtil = new AppCommonUtil(context);
                            }
                            if (commonUtil.isConnectingToInternet()) {
                                // Get value from configuration.
                                boolean isAllowQuickCreate = addCreate;
                                // Condition check for advanced search.
                                if ("AdvancedSearch"
                                        .equals(actionType)) {
                                    isAllowQuickCreate = false;
                                }
                                CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                                commonSearchSelect
                                        .initCommonSearchSelect(
                                                OrderCreate.this,
                                                "Select CustomerName",
                                                isAllowQuickCreate,
                                                pageContainer);
                                // Initialize the bundle to add some parameters.
                                Bundle bundle = new Bundle();
                                VelvizaHomePage baseActivity = (VelvizaHomePage) context;
                                AppCommonUtil
                                        .hideSoftKeyboard(context, view);
                                bundle.putString(
                                        "analytics_screenName",
                                        analyticsScreenName);
                                commonSearchSelect.setArguments(bundle);
                                baseActivity.switchFragment(
                                        commonSearchSelect,AppConstants.OBJECT_ORDERS+"_CommonSearchSelect");

                                // Clears the contact for the same reason as the affiliate picker:
                                // it depends on the customer being replaced.
                                if (vgContactName != null) {

                                    ViewGroup vgSalesRepNameContainer = (ViewGroup) vgContactName
                                            .findViewById(R.id.rl_value_container);
                                    TextView tvSalesRepName = (TextView) vgSalesRepNameContainer
                                            .findViewById(R.id.tv_value);
                                    ImageView ivRemove = (ImageView) vgSalesRepNameContainer
                                            .findViewById(R.id.iv_remove);
                                    tvSalesRepName.setTag(null);
                                    tvSalesRepName.setText("");
                                    ivRemove.setImageResource(R.drawable.ic_action_next_item);

                                }
                            } else {
                                commonUtil.showConfirmation(view);
                            }
                        }
                    });
        }
        if (vgOrderContactName != null) {
            ViewGroup vgOrderContactNameContainer = (ViewGroup) vgOrderContactName
                    .findViewById(R.id.rl_value_container);
            final TextView tvLabel = (TextView) vgOrderContactName
                    .findViewById(R.id.tv_label);
            final TextView tvCustomerValue;
            // The contact picker gets the customer value so it can limit contacts to that
            // customer. It is null when the layout has no customer field.
            if (vgCustomerName != null) {
                tvCustomerValue = (TextView) vgCustomerName
                        .findViewById(R.id.tv_value);
            } else {
                tvCustomerValue = null;
            }
            final boolean addCreate = isAllowCreate(vgOrderContactName);
            vgOrderContactNameContainer
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setCustomerContactsDependency(view, tvCustomerValue,
                                    isCreate, analyticsScreenName,
                                    "contactName", tvLabel.getText().toString(),
                                    addCreate);
                        }
                    });
        }
        if (vgBillingContactName != null) {
            ViewGroup vgBillingContactNameContainer = (ViewGroup) vgBillingContactName
                    .findViewById(R.id.rl_value_container);
            final TextView tvLabel = (TextView) vgBillingContactName
                    .findViewById(R.id.tv_label);
            final TextView tvCustomerValue;
            if (vgCustomerName != null) {
                tvCustomerValue = (TextView) vgCustomerName
                        .findViewById(R.id.tv_value);
            } else {
                tvCustomerValue = null;
            }
            final boolean addCreate = isAllowCreate(vgBillingContactName);
            vgBillingContactNameContainer
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setCustomerContactsDependency(view, tvCustomerValue,
                                    isCreate, analyticsScreenName,
                                    "billingContactName", tvLabel.getText()
                                            .toString(), addCreate);
                        }
                    });
        }
        if (vgShippingContactName != null) {
            ViewGroup vgShippingContactNameContainer = (ViewGroup) vgShippingContactName
                    .findViewById(R.id.rl_value_container);
            final TextView tvLabel = (TextView) vgShippingContactName
                    .findViewById(R.id.tv_label);
            final TextView tvCustomerValue;
            if (vgCustomerName != null) {
                tvCustomerValue = (TextView) vgCustomerName
                        .findViewById(R.id.tv_value);
            } else {
                tvCustomerValue = null;
            }
            final boolean addCreate = isAllowCreate(vgShippingContactName);
            vgShippingContactNameContainer
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setCustomerContactsDependency(
                                    view,
                                    tvCustomerValue,
                                    isCreate,
                                    analyticsScreenName,
                                    "shippingContactName",
                                    tvLabel.getText().toString(),addCreate);
                        }
                    });
        }
        if (vgSameasBilling != null) {

            Switch swSameasBilling = (Switch) vgSameasBilling
                    .findViewById(R.id.sw_value);
            if (swSameasBilling != null) {
                swSameasBilling
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(
                                    CompoundButton compoundButton, boolean value) {
                                // Toggling the switch copies billing to shipping when on. Later
                                // contact selections re-apply it.
                                updateSameAsBilling(value);
                            }
                        });
            }
        }
        if (billingAddressContainer != null) {
            View addressTypeContainer = billingAddressContainer
                    .findViewWithTag("addressType~billing_address_section_attr_id~container");
            if (addressTypeContainer != null) {
                final Spinner spAddressType = (Spinner) addressTypeContainer
                        .findViewById(R.id.sp_value);
                if (spAddressType != null) {
                    // Only user-driven changes should refill the address. onItemSelected also
                    // fires when the spinner is first laid out or set in code, so the flag is
                    // raised on touch. Returning false lets the spinner still open its list.
                    spAddressType.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            isBillingTouch = true;
                            return false;
                        }
                    });
                    spAddressType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                View view, int position, long id) {
                            if (isBillingTouch) {
                                Object obj = spAddressType.getSelectedItem();
                                if (obj instanceof DropDown) {
                                    DropDown dropDown = (DropDown) obj;
                                    populateAddressObject(
                                            billingAddressContainer,
                                            dropDown,
                                            "billing_address_section_attr_id");

                                }

                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
            }
        }
        if (shippingAddressContainer != null) {
            View addressTypeContainer = shippingAddressContainer
                    .findViewWithTag("addressType~shipping_address_section_attr_id~container");
            if (addressTypeContainer != null) {
                final Spinner spAddressType = (Spinner) addressTypeContainer
                        .findViewById(R.id.sp_value);
                if (spAddressType != null) {
                    // Same touch guard as the billing spinner, so initial or programmatic
                    // selections leave the shipping address fields alone.
                    spAddressType.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            isShippingTouch = true;
                            return false;
                        }
                    });
                    spAddressType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                View view, int position, long id) {
                            if (isShippingTouch) {

                                Object obj = spAddressType.getSelectedItem();
                                if (obj instanceof DropDown) {
                                    DropDown dropDown = (DropDown) obj;
                                    populateAddressObject(
                                            shippingAddressContainer, dropDown,
                                            "shipping_address_section_attr_id");

                                }

                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
            }
        }

    }

    /**
     * This method is used to set value to the corresponding field.
     */
    @Override
    public void onObjectSelect(String id, String name, String currentTab,
            String referenceAppFieldId, boolean isCreateClick,
            String parentAppId, ViewGroup viewgroup) {
        super.onObjectSelect(id, name, currentTab, referenceAppFieldId,
                isCreateClick, parentAppId, viewgroup);
        if (viewgroup != null) {
            pageContainer = viewgroup;
        }

        // Stored before the switch because populateCustomerDetail and the contact branches read
        // refId and objectName.
        this.refId = id;
        this.objectName = name;
        ViewGroup valueContainer = null;

        // Maps the contact pickers' tab names to one of three keys so the switch below handles
        // them. For example, "Select Contact" and any tab containing "Order Customer Contacts"
        // both become "Order Contacts".
        if (currentTab.contains("Order Customer Contacts")
                || "Select Contact".equals(currentTab)) {
            currentTab = "Order Contacts";
        } else if (currentTab.contains("shipping Customer Contacts")) {
            currentTab = "shipping Contacts";
        } else if (currentTab.contains("billing Customer Contacts")) {
            currentTab = "billing Contacts";
        }
        switch (currentTab) {
        case "Assigned To":
            valueContainer = (ViewGroup) pageContainer
                    .findViewWithTag("salesRepName~container");
            break;
        case "Select CustomerName":
            // Customer address and contact phone and email are reset before any customer data is
            // loaded.
            customerAddresses = new JSONArray();
            contactEmail = new JSONArray();
            contactPhone = new JSONArray();
            // Set the default phone and email.
            setDefaultPhoneEmail();
            valueContainer = (ViewGroup) pageContainer
                    .findViewWithTag("customerName~container");
            //Get customer by customer id.
            if (isUpdateCustomerDetail) {
                populateCustomerDetail();
            }
            break;
        case "Select AffiliateCustomer":
            valueContainer = (ViewGroup) pageContainer
                    .findViewWithTag("affiliateAccountName~container");
            break;
        case "Order Contacts":
            contactAddresses = new JSONArray();
            valueContainer = (ViewGroup) pageContainer
                    .findViewWithTag("orderContactName~container");
            ViewGroup billingContactValueContainer = (ViewGroup) pageContainer
                    .findViewWithTag("billingContactName~container");
            // Condition check for advanced search.
            if (!"AdvancedSearch"
                    .equals(actionType)) {
                // Outside advanced search, picking the order contact also fills the billing
                // contact with the same contact.
                if (billingContactValueContainer != null) {
                        updateSearchSelectValue(billingContactValueContainer,
                                objectName, refId, null);
                }
                if (objectDetail != null) {
                    // optJSONArray returns null for a missing key, so these fields can be null
                    // after this line, not just empty.
                    contactAddresses = objectDetail.optJSONArray("addresses");
                    contactPhone = objectDetail.optJSONArray("phoneNumbers");
                    contactEmail = objectDetail.optJSONArray("emailAddresses");
                    populateAddressData("Order Contacts");
                }
            }
            break;
        
        case "shipping Contacts":
            shippingAddresses = new JSONArray();
            valueContainer = (ViewGroup) pageContainer
                    .findViewWithTag("shippingContactName~container");
            // Condition check for advanced search.
            if (objectDetail != null
                    && !"AdvancedSearch"
                            .equals(actionType)) {
                shippingAddresses = objectDetail.optJSONArray("addresses");
                populateAddressData("shipping Contacts");
            }
            break;
        case "billing Contacts":
            valueContainer = (ViewGroup) pageContainer
                    .findViewWithTag("billingContactName~container");
            billingAddresses = new JSONArray();
            // Condition check for advanced search.
            if (objectDetail != null
                    && !"AdvancedSearch"
                            .equals(actionType)) {
                billingAddresses = objectDetail.optJSONArray("addresses");
                populateAddressData("billing Contacts");
            }
            break;
        default:
            break;
        }
        ViewGroup sameAsBillingValueContainer = (ViewGroup) pageContainer
                .findViewWithTag("sameAsBilling~container");
        // A new shipping contact or customer means shipping no longer mirrors billing, so the
        // switch is turned off.
        if ("shipping Contacts".equals(currentTab)
                || ("Select CustomerName".equals(currentTab) && !"AdvancedSearch"
                        .equals(actionType))) {
            if (sameAsBillingValueContainer != null) {
                Switch sameAsBillingValue = (Switch) sameAsBillingValueContainer
                        .findViewById(R.id.sw_value);
                if (sameAsBillingValue != null) {
                    sameAsBillingValue.setChecked(false);
                }
            }
        } else if ("Order Contacts".equals(currentTab) || ("billing Contacts".equals(currentTab) && !"AdvancedSearch"
                        .equals(actionType))) {
            if (sameAsBillingValueContainer != null) {
                Switch sameAsBillingValue = (Switch) sameAsBillingValueContainer
                        .findViewById(R.id.sw_value);
                if (sameAsBillingValue != null
                        && sameAsBillingValue.isChecked()) {
                    updateSameAsBilling(true);
                }
            }
        }
        // The customer tab is excluded because populateCustomerDetail already updates that field
        // with its price list id.
        if (valueContainer != null
                && !"Select CustomerName".equals(currentTab)) {
            if ("Assigned To".equals(currentTab)) {
                // Assigned To names arrive as "first~~last". For "A~~B", "A" is shown as the value
                // and "B" goes in the extra slot.
                String[] objectNameWithLastName = objectName.split("~~");
                DataPopulation.updateSearchSelectValue(valueContainer,
                        objectNameWithLastName[0], refId,
                        objectNameWithLastName[1]);
            } else {
                updateSearchSelectValue(valueContainer, objectName, refId, null);
            }
            // Container tags have the form "field~container", so "customerName~container" gives
            // the field key "customerName".
            String[] tagArray = ((String) valueContainer.getTag())
                    .split("~");
            String tag = tagArray[0];
            // Set the runtime referenceAppFieldValue in object Detail which
            // helps to load the field
            // level drop down value.
            commonUtil.setReferenceAppFieldValue(
                    layoutGeneration.referenceAppField, parentAppId,
                    tag, pageContainer, this.refId, null, false, actionType,
                    layoutGeneration,objectId);
        }

    }

    /**
     * <p>
     *              This method will handle the customer selection. If we change the
     *              customer, contact fields and sameasbilling fields values will
     *              be removed. Also, address fields and the price list are
     *              loaded for the selected customer.
     *              </p>
     *            
     */
    private void populateCustomerDetail() {
        ViewGroup valueContainer = (ViewGroup) pageContainer
                .findViewWithTag("customerName~container");
        ViewGroup priceListValueContainer = (ViewGroup) pageContainer
                .findViewWithTag("priceListName~container");
        if (objectDetail != null) {
            String paymentTermId = objectDetail.optString("paymentTermId");
            String paymentTerm = objectDetail.optString("paymentTerm");
            String itemPriceListName = objectDetail
                    .optString("priceListName");
            String itemPrceListId = objectDetail
                    .optString("priceListId");

            // update the payment term value.
            if ("Create".equals(actionType) || isCustomConversion ) {
                updatePaymentTerm(paymentTermId, paymentTerm);
            }
            if (!"AdvancedSearch"
                    .equals(actionType)) {
                customerAddresses = objectDetail.optJSONArray("addresses");
                customerPhone = objectDetail
                        .optJSONArray("phoneNumbers");
                customerEmail = objectDetail
                        .optJSONArray("emailAddresses");
                // remove the fields which is selected earlier.
                removeContactFields();
                populateAddressData("Select CustomerName");

                // The price list is touched only when its field is visible.
                if (priceListValueContainer != null
                        && priceListValueContainer.getVisibility() == View.VISIBLE) {

                    // If the customer has no price list, the field is cleared and the customer is
                    // fetched again by id. The reply is tagged "customerByCustomerId".
                    if (itemPrceListId == null
                            || "".equals(itemPrceListId)
                            || itemPriceListName == null
                            || "".equals(itemPriceListName)) {
                        TextView tvPriceList = (TextView) priceListValueContainer
                                .findViewById(R.id.tv_value);
                        ImageView ivRemove = (ImageView) priceListValueContainer
                                .findViewById(R.id.iv_remove);
                        tvPriceList.setText("");
                        tvPriceList.setTag(null);
                        ivRemove.setImageResource(R.drawable.ic_action_next_item);
                        ConnectionList connectionList = new ConnectionList();
                        connectionList.add(new VelvizaNameValuePair("customerId",refId));
                        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                        commonUtil
                                .executeHttpCall(
                                        context,
                                        "dao/v6/customers?a=getCustomerByCustomerId",
                                        connectionList, OrderCreate.this,
                                        "get",
                                        "customerByCustomerId", false);
                    } else {
                        DataPopulation
                                .updateSearchSelectValue(
                                        priceListValueContainer,
                                        itemPriceListName,
                                        itemPrceListId, null);
                    }
                }
            }
            // Switching customer always turns same-as-billing off, even in advanced search.
            ViewGroup sameAsBillingValueContainer = (ViewGroup) pageContainer
                    .findViewWithTag("sameAsBilling~container");
            if (sameAsBillingValueContainer != null) {
                Switch sameAsBillingValue = (Switch) sameAsBillingValueContainer
                        .findViewById(R.id.sw_value);
                if (sameAsBillingValue != null) {
                    sameAsBillingValue.setChecked(false);
                }
            }
            if (valueContainer != null) {
                updateSearchSelectValue(valueContainer, objectName, refId,
                        itemPrceListId);
                String[] tagArray = ((String) valueContainer.getTag())
                        .split("~");
                String tag = tagArray[0];
                // Set the runtime referenceAppFieldValue in object Detail
                // which helps to load the field
                // level drop down value.
                commonUtil.setReferenceAppFieldValue(
                        layoutGeneration.referenceAppField, objectDetail
                                .toString(), tag, pageContainer, this.refId,
                        null, false, actionType, layoutGeneration,objectId);
            }
            // Get price list value for order line item.
            if (!"AdvancedSearch"
                    .equals(actionType)) {
                setItemPriceList(refId);
            }
        }
    }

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

    /**
     * Calculates the backorder quantity (on edit) and the supplier amount of a line.
     *
     * @param sectionContainer - Parent container.
     * @param lineId           - Line id.
     * @param sections         - All sections of the page.
     * @param action           - Action type of the page.
     */
    public void orderLineLevelCalculation(ViewGroup sectionContainer, String lineId, List<Section> sections, String action) {
        ViewGroup quantityContainer = (ViewGroup) sectionContainer.findViewWithTag("quantity~container~" + lineId);
        ViewGroup unitPriceContainer = (ViewGroup) sectionContainer.findViewWithTag("unitPrice~container~" + lineId);
        ViewGroup amountContainer = (ViewGroup) sectionContainer.findViewWithTag("amount~container~" + lineId);
        ViewGroup serviceAmountContainer = (ViewGroup) sectionContainer.findViewWithTag("serviceAmount~container~" + lineId);
        ViewGroup itemContainer = (ViewGroup) sectionContainer.findViewWithTag("itemName~container~" + lineId);

        ViewGroup backorderQtyContainer = (ViewGroup) sectionContainer.findViewWithTag("backorderQuantity~container~" + lineId);
        ViewGroup availableQtyContainer = (ViewGroup) sectionContainer.findViewWithTag("availableQuantity~container~" + lineId);
        ViewGroup supplierPriceContainer = (ViewGroup) sectionContainer.findViewWithTag("supplierPrice~container~" + lineId);
        ViewGroup supplierAmountContainer = (ViewGroup) sectionContainer.findViewWithTag("supplierAmount~container~" + lineId);

        OrderConstants ordersConstantsInstance = OrderConstants.getOrdersConstantsInstance();

        EditText amountEditText = null;
        // The service amount field wins over the amount field. amountContainer is reassigned here,
        // so the scale label read further down comes from the service field.
        if (serviceAmountContainer != null) {
            amountEditText = (EditText) serviceAmountContainer.findViewById(R.id.et_value);
            amountContainer = serviceAmountContainer;
        } else if (amountContainer != null) {
            amountEditText = (EditText) amountContainer.findViewById(R.id.et_value);
        }
        double backorderQuantity = 0.00;
        // Backorders are computed only on edit, since they compare against quantities saved with
        // the order.
        if ("Edit".equals(action)) {
            if (itemContainer != null) {
                String quantity = "0";
                if (quantityContainer != null) {
                    quantity = ((EditText) quantityContainer.findViewById(R.id.et_value)).getText().toString().trim();
                }
                // The item field's tag carries the selected DropDown. Without one no backorder is
                // computed.
                Object itemIdTag = ((TextView) itemContainer.findViewById(R.id.tv_value)).getTag();
                if (itemIdTag != null && itemIdTag instanceof DropDown) {
                    DropDown itemDropDown = (DropDown) itemIdTag;
                    JSONObject itemDetailsJsonObject = itemDropDown.getJsonObject();
                    String itemId = itemDropDown.getId();
                    String enableBackorder = "N";
                    double availableQtyToTransact = 0.00;
                    if (itemDetailsJsonObject != null) {
                        // Missing item details mean backorder is off and the available quantity is
                        // 0.
                        enableBackorder = itemDetailsJsonObject.optString("enableBackorder", "N");
                        availableQtyToTransact = itemDetailsJsonObject.optDouble("availableQuantityToTransact", 0.00);
                    }
                    HashMap<String, JSONObject> itemJsonObject = ordersConstantsInstance.getItemObject();
                    double enterQuantity = AppUtil.parseDouble(quantity);

                    // Only items with enableBackorder "Y" get a backorder. Every other case keeps
                    // backorderQuantity at 0, and on edit that 0 is still written into the line's
                    // field.
                    if (itemJsonObject != null && "Y".equals(enableBackorder)) {

                        if (itemJsonObject.containsKey(itemId)) {
                            JSONObject itemObject = itemJsonObject.get(itemId);
                            if (itemObject != null) {
                                String rowId = itemObject.optString("rowId");
                                double orderQty = itemObject.optDouble("quantity", 0.00);
                                double oriBackorderQty = itemObject.optDouble("backorderQuantity", 0.00);

                                // The saved entry is keyed by item id, so its rowId tells whether
                                // this line is the one that already held the item. Only that line
                                // adjusts the saved backorder. The same item on any other line is
                                // treated as a fresh quantity.
                                if (lineId.equals(rowId)) {
                                    // When the saved quantity is raised, only the increase draws
                                    // on stock. Saved 5, entered 8, available 1: excess 3,
                                    // backorder 2. If the excess stays below the available
                                    // quantity, backorder remains 0.
                                    if (enterQuantity >= orderQty) {
                                        double excessQuantity = enterQuantity - orderQty;
                                        // A negative available quantity means no stock can cover
                                        // the increase, so the whole excess is added to the saved
                                        // backorder. Saved backorder 4 with excess 3 gives 7.
                                        if (availableQtyToTransact < 0.00) {
                                            backorderQuantity = oriBackorderQty + excessQuantity;
                                        } else if (excessQuantity >= availableQtyToTransact) {
                                            backorderQuantity = excessQuantity - availableQtyToTransact;
                                        }
                                    } else if (enterQuantity < orderQty) {
                                        double excessQuantity = orderQty - enterQuantity;
                                        if (oriBackorderQty >= excessQuantity) {
                                            backorderQuantity = oriBackorderQty - excessQuantity;
                                        }
                                    }
                                } else {
                                    // A line that is new for this item backorders what exceeds
                                    // available stock. Entered 10, available 4 gives 6. Available
                                    // -2 gives the full 10.
                                    if (enterQuantity > availableQtyToTransact) {
                                        backorderQuantity = availableQtyToTransact < 0.00 ? enterQuantity : enterQuantity - availableQtyToTransact;
                                    }
                                }
                            }
                        } else {
                            if (enterQuantity > availableQtyToTransact) {
                                backorderQuantity = availableQtyToTransact < 0.00 ? enterQuantity : enterQuantity - availableQtyToTransact;
                            }
                        }

                    }
                }
            }

            // On edit the backorder field is always overwritten, even with 0, when the field
            // exists.
            if (backorderQtyContainer != null) {
                EditText backorderQtyEditText = (EditText) backorderQtyContainer.findViewById(R.id.et_value);
                String backorderQuantityValue;
                String scaleTag = (String) ((TextView) backorderQtyContainer.findViewById(R.id.tv_label)).getTag(R.string.scale_tag);
                if (backorderQtyEditText != null) {
                    // The label's scale tag is the number of decimals. "2" builds "%.2f".
                    // Locale.ENGLISH keeps "." as the separator, so the text reads back with
                    // parseDouble.
                    backorderQuantityValue = String.format(Locale.ENGLISH, "%." + scaleTag + "f", backorderQuantity);
                    backorderQtyEditText.setText(backorderQuantityValue);
                }
            }
        }

        if (quantityContainer != null && unitPriceContainer != null && amountEditText != null) {
            EditText quantityEditText = (EditText) quantityContainer.findViewById(R.id.et_value);
            EditText unitPriceEditText = (EditText) unitPriceContainer.findViewById(R.id.et_value);
            String quantityValue = quantityEditText.getText().toString().trim();
            unitPriceEditText.getText().toString().trim();

            TextView totalAmountLabel = (TextView) amountContainer.findViewById(R.id.tv_label);
            String scaleTag = (String) totalAmountLabel.getTag(R.string.scale_tag);
            if (supplierPriceContainer != null && supplierAmountContainer != null) {
                EditText supplierEditText = (EditText) supplierPriceContainer.findViewById(R.id.et_value);
                EditText supplierAmountEditText = (EditText) supplierAmountContainer.findViewById(R.id.et_value);
                TextView supplierAmountLabel = (TextView) supplierAmountContainer.findViewById(R.id.tv_label);
                // The supplier amount is recomputed only when a supplier price is entered.
                // Otherwise the previous amount stays.
                if (!"".equals(supplierEditText.getText().toString())) {
                    // Supplier amount is quantity times supplier price. 3 × 2.5 gives 7.5, shown
                    // as "7.50" at scale 2.
                    String lineTotal = lineCalculation(quantityValue, supplierEditText.getText().toString().trim());
                    String amountScaleTag = (String) supplierAmountLabel.getTag(R.string.scale_tag);
                    supplierAmountEditText.setText(String.format(Locale.ENGLISH, "%." + amountScaleTag + "f", Double.parseDouble(lineTotal)));
                }
            }
        }
    }


    /**
     * Multiplies quantity and unit price of a line.
     *
     * @param quantity  - Entered quantity.
     * @param unitPrice - Entered unit price.
     * @return calculated Line total.
     */
    public String lineCalculation(String quantity, String unitPrice) {
        String lineTotal = "0.00";
        if (quantity != null && unitPrice != null) {
            if ("".equals(quantity) || ".".equals(quantity)) {
                quantity = "0.00";
            }
            if (".".equals(unitPrice) || "".equals(unitPrice)) {
                unitPrice = "0.00";
            }
            Double quantityParsedValue = Double.parseDouble(quantity);
            Double unitPriceParsedValue = Double.parseDouble(unitPrice);
            // The product goes through convertExponentialToBigDecimalString instead of
            // String.valueOf, which gives forms like 1.0E7 for large values.
            lineTotal = AppCommonUtil.convertExponentialToBigDecimalString(quantityParsedValue * unitPriceParsedValue);

        }
        return lineTotal;
    }

    /**
     * Sums the quantity and backorder quantity of all lines and updates the total fields.
     */
    public void subTotalCalculation(List<Section> sections) {
        List<Section> baseSection = getLineSection(sections);
        Double subTotal = 0.00;
        Double totalQuantity = 0.00;
        Double totalBackorderQuantity = 0.00;
        ViewGroup quantityContainer = null;
        ViewGroup amountContainer = null;
        ViewGroup backorderQtyContainer = null;
        if (baseSection != null && baseSection.size() > 0) {
            for (int i = 0; i < baseSection.size(); i++) {
                Section section = baseSection.get(i);
                if (section != null) {
                    ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
                    if (sectionContainer != null) {
                        int childCount = sectionContainer.getChildCount();
                        for (int j = 0; j < childCount; j++) {
                            View childView = sectionContainer.getChildAt(j);
                            // Only LinearLayout children tagged with a line id are lines. Their
                            // fields are looked up in the whole page by
                            // "<field>~container~<lineId>".
                            if (childView != null && childView instanceof LinearLayout) {
                                String lineId = (String) childView.getTag();
                                if (lineId != null) {
                                    // getLineSection returns only itemsList sections, so the
                                    // containers are set anew for every line and never carry over
                                    // from the one before.
                                    if ("itemsList".equals(section.getLineType())) {
                                        amountContainer = (ViewGroup) pageContainer.findViewWithTag("amount~container~" + lineId);
                                        quantityContainer = (ViewGroup) pageContainer.findViewWithTag("quantity~container~" + lineId);
                                        backorderQtyContainer = (ViewGroup) pageContainer.findViewWithTag("backorderQuantity~container~" + lineId);
                                    }
                                    if (amountContainer != null) {
                                        EditText amountEditText = (EditText) amountContainer.findViewById(R.id.et_value);
                                        if (amountEditText != null) {
                                            String amountString = amountEditText.getText().toString().trim();
                                            if ("".equals(amountString) || ".".equals(amountString)) {
                                                amountString = "0";
                                            }
                                            amountString = AppCommonUtil.convertExponentialToBigDecimalString(Double.parseDouble(amountString));
                                            subTotal = subTotal + Double.parseDouble(amountString);
                                        }


                                    }
                                    if (quantityContainer != null) {
                                        EditText quantityEditText = (EditText) quantityContainer.findViewById(R.id.et_value);
                                        if (quantityEditText != null) {
                                            String quantityString = quantityEditText.getText().toString().trim();
                                            if ("".equals(quantityString) || ".".equals(quantityString)) {
                                                quantityString = "0";
                                            }

                                            quantityString = AppCommonUtil.convertExponentialToBigDecimalString(AppUtil.parseDouble(quantityString));
                                            totalQuantity = totalQuantity + Double.parseDouble(quantityString);
                                        }
                                    }

                                    if (backorderQtyContainer != null) {
                                        EditText backorderQtyEditText = (EditText) backorderQtyContainer.findViewById(R.id.et_value);
                                        if (backorderQtyEditText != null) {
                                            String backorderQuantityString = backorderQtyEditText.getText().toString().trim();
                                            if ("".equals(backorderQuantityString) || ".".equals(backorderQuantityString)) {
                                                backorderQuantityString = "0";
                                            }

                                            backorderQuantityString = AppCommonUtil.convertExponentialToBigDecimalString(AppUtil.parseDouble(backorderQuantityString));
                                            totalBackorderQuantity = totalBackorderQuantity + Double.parseDouble(backorderQuantityString);
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }

        ViewGroup totalQuantityContainer = (ViewGroup) pageContainer.findViewWithTag("totalOrderQuantity~container");
        if (totalQuantityContainer != null) {
            String scaleTag = (String) ((TextView) totalQuantityContainer.findViewById(R.id.tv_label)).getTag(R.string.scale_tag);
            EditText quantityEditText = (EditText) totalQuantityContainer.findViewById(R.id.et_value);
            if (quantityEditText != null) {
                quantityEditText.setText(String.format(Locale.getDefault(), "%." + scaleTag + "f", totalQuantity));
            }
        }
        ViewGroup totalBackorderContainer = (ViewGroup) pageContainer.findViewWithTag("totalBackorderQuantity~container");
        if (totalBackorderContainer != null) {
            String scaleTag = (String) ((TextView) totalBackorderContainer.findViewById(R.id.tv_label)).getTag(R.string.scale_tag);
            EditText backorderQtyEditText = (EditText) totalBackorderContainer.findViewById(R.id.et_value);
            if (backorderQtyEditText != null) {
                backorderQtyEditText.setText(String.format(Locale.getDefault(), "%." + scaleTag + "f", totalBackorderQuantity));
            }
        }
        // The payment field is refreshed last, after the totals are written.
        totalAmountCalculation();
    }

    /*
     * To get the Base section(.Line - section) of a object.
     * @param allSection - All section of a object.
     * @return - Base sections object.
     */
    public List<Section> getLineSection(List<Section> allSection) {
        List<Section> requiredSection = new ArrayList<>();
        final String itemsList = "itemsList";
        final String orderLineSection = "order_line_section";
        if (allSection != null) {
            int sectionCount = allSection.size();

            for (int i = 0; i < sectionCount; i++) {
                Section section = allSection.get(i);
                if (section != null) {
                    String sectionType = section.getSectionType();
                    if ("table".equals(sectionType)) {
                        String lineType = section.getLineType();
                        if (lineType != null && section.getId() != null) {
                            if (itemsList.equals(lineType)) {
                                if (orderLineSection.equals(section.getId())) {
                                    requiredSection.add(section);
                                }
                            }
                        }
                    }
                }
            }
        }

        return requiredSection;
    }

    /**
     * To get the Base section (.Line - section)
     *
     * @param allSection - All the sections of a particular object.
     * @return - The base sections object of a particular object.
     */
    public Section getItemSection(List<Section> allSection) {
        Section requiredSection = null;
        final String itemsList = "itemsList";
        final String orderLineSection = "order_line_section";
        if (allSection != null) {
            int sectionCount = allSection.size();

            for (int i = 0; i < sectionCount; i++) {
                Section section = allSection.get(i);
                if (section != null) {
                    String sectionType = section.getSectionType();
                    if ("table".equals(sectionType)) {
                        String lineType = section.getLineType();
                        if (lineType != null && section.getId() != null) {
                            if (itemsList.equals(lineType)) {
                                if (orderLineSection.equals(section.getId())) {
                                    requiredSection = section;
                                    return requiredSection;
                                }
                            }
                        }
                    }
                }
            }
        }

        return requiredSection;
    }

    /**
     * Copies the total amount into the payment field.
     */
    public void totalAmountCalculation() {
        ViewGroup totalAmountContainer = (ViewGroup) pageContainer.findViewWithTag("totalAmount~container");
        double grandTotal = 0;
        if (totalAmountContainer != null) {
            EditText totalAmountEditText = (EditText) totalAmountContainer.findViewById(R.id.et_value);


            if (totalAmountEditText != null) {
                String totalAmt = totalAmountEditText.getText().toString().trim();
                if ("".equals(totalAmt) || ".".equals(totalAmt)) {
                    totalAmt = "0.0";
                }
                grandTotal = grandTotal + AppUtil.parseDouble(totalAmt);
            }
        }
        ViewGroup paymentContainer = (ViewGroup) pageContainer.findViewWithTag("payment~container");
        if (paymentContainer != null) {
            EditText paymentEditText = (EditText) paymentContainer.findViewById(R.id.et_value);
            String scaleTag = (String) ((TextView) paymentContainer.findViewById(R.id.tv_label)).getTag(R.string.scale_tag);

            if (paymentEditText != null) {
                paymentEditText.setText(String.format(Locale.ENGLISH, "%." + scaleTag + "f", grandTotal));
            }
        }
    }

    /*
     * Calculate discount Value of each line and the discount total.
     * @param sections - All sections of the page.
     * @param layoutGeneration - Layout generation used for dependencies.
     */
    public void discountCalculation(List<Section> sections, LayoutGeneration layoutGeneration) {
        renderHelper = new OrdersHelper(context);
        if (commonUtil == null) {
            commonUtil = new AppCommonUtil(context);
        }
        // The header-level discount is read from the container without a line id, shared by all
        // lines.
        ViewGroup headerSection = (ViewGroup) pageContainer.findViewWithTag("discountType~container");
        Double discountLevelTotal = 0.00;
        ViewGroup amountViewContainer = null;
        ViewGroup discountAmountContainer = null;
        ViewGroup discountTypeContainer = null;
        List<Section> baseSection = getLineSection(sections);
        if (baseSection != null && baseSection.size() > 0) {
            for (int i = 0; i < baseSection.size(); i++) {
                Section section = baseSection.get(i);
                if (section != null) {
                    ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
                    if (sectionContainer != null) {
                        int childCount = sectionContainer.getChildCount();
                        for (int j = 0; j < childCount; j++) {
                            View childView = sectionContainer.getChildAt(j);
                            if (childView != null && childView instanceof LinearLayout) {
                                String lineId = (String) childView.getTag();
                                if (lineId != null) {
                                    if ("itemsList".equals(section.getLineType())) {
                                        amountViewContainer = (ViewGroup) pageContainer.findViewWithTag("amount~container~" + lineId);
                                        discountAmountContainer = (ViewGroup) pageContainer.findViewWithTag("discountAmount~container~" + lineId);
                                        discountTypeContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container~" + lineId);
                                    }
                                    if (amountViewContainer != null) {
                                        if (discountAmountContainer != null) {
                                            EditText totalAmountEditText;
                                            totalAmountEditText = (EditText) amountViewContainer.findViewById(R.id.et_value);
                                            EditText discountAmountEditText = (EditText) discountAmountContainer.findViewById(R.id.et_value);
                                            TextView discountAmountLabel = (TextView) discountAmountContainer.findViewById(R.id.tv_label);
                                            if (totalAmountEditText != null) {
                                                String baseValueAmt = totalAmountEditText.getText().toString().trim();
                                                Spinner discountSpinner = null;
                                                String discountType;
                                                String discountValue;
                                                // On create, the discount level comes from the
                                                // helper. Header level reads the shared header
                                                // fields, and anything else reads the line's own
                                                // discount fields.
                                                if ("Create".equals(actionType)) {
                                                    if ("HEADER_LEVEL".equals(renderHelper.getDiscountLevel())) {
                                                        discountValue = getDiscountAmount(baseValueAmt, headerSection);
                                                        discountSpinner = (Spinner) pageContainer.findViewWithTag("discountType");
                                                    } else {
                                                        discountValue = getDiscountAmount(baseValueAmt, discountTypeContainer);
                                                        if (discountTypeContainer != null) {
                                                            discountSpinner = (Spinner) discountTypeContainer.findViewWithTag("discountType");
                                                        }
                                                    }
                                                } else {
                                                    // On this path commonUtil and context are rebuilt if
                                                    // either is missing, because the level lookup below
                                                    // needs both.
                                                    if(commonUtil == null || context == null) {
                                                        context = getContext();
                                                        commonUtil = new AppCommonUtil(context);
                                                    }
                                                    String discountLevel;
                                                    // actionType is already known not to be "Create"
                                                    // here. Only "OrderConvert" and "CustomConversion"
                                                    // use the helper's discount level. Every other
                                                    // action asks commonUtil for the level stored with
                                                    // the order's index object.
                                                    if(!"Create".equals(actionType) && !"OrderConvert".equals(actionType) && !"CustomConversion".equals(actionType)) {
                                                        discountLevel = commonUtil.getDiscountLevel(renderHelper.getIndexObject(), context, AppConstants.OBJECT_ORDERS);
                                                    } else {
                                                        discountLevel = renderHelper.getDiscountLevel();
                                                    }
                                                    if("HEADER_LEVEL".equals(discountLevel)) {
                                                        discountValue = getDiscountAmount(baseValueAmt, headerSection);
                                                        discountSpinner = (Spinner) pageContainer.findViewWithTag("discountType");
                                                    } else {
                                                        discountValue = getDiscountAmount(baseValueAmt, discountTypeContainer);
                                                        if(discountTypeContainer != null) {
                                                            discountSpinner = (Spinner) discountTypeContainer.findViewWithTag("discountType");
                                                        }
                                                    }
                                                }
                                                // Without a discount spinner the type is "", and
                                                // nothing is added to the total. The line's discount
                                                // amount field is still written below.
                                                if (discountSpinner != null) {
                                                    discountType = discountSpinner.getSelectedItem().toString();
                                                } else {
                                                    discountType = "";
                                                }
                                                // Percent discounts always add up across lines. For
                                                // example, 10 and 15 give 25.
                                                if ("%".equals(discountType)) {
                                                    discountLevelTotal = discountLevelTotal + Double.parseDouble(discountValue);
                                                } else if ("Fixed".equals(discountType)) {
                                                    if ("LINE_LEVEL".equals(renderHelper.getDiscountLevel())) {
                                                        discountLevelTotal = discountLevelTotal + Double.parseDouble(discountValue);
                                                    } else {
                                                        // At levels other than LINE_LEVEL a fixed discount
                                                        // is assigned, not added. The total holds the last
                                                        // line's value, which with a header discount is the
                                                        // same header figure for every line, so it is not
                                                        // counted once per line. Note that this check reads
                                                        // renderHelper's level even on edit, where the line
                                                        // values were chosen using the level from
                                                        // commonUtil.
                                                        discountLevelTotal = Double.parseDouble(discountValue);
                                                    }
                                                }
                                                String scaleTag = (String) discountAmountLabel.getTag(R.string.scale_tag);
                                                discountAmountEditText.setText(String.format(Locale.ENGLISH, "%." + scaleTag + "f", AppUtil.parseDouble(discountValue)));

                                                // Dependencies on the line's discount amount run
                                                // only after the new value is set, so dependent
                                                // fields see the updated figure.
                                                commonUtil.callIndividualDependency(discountAmountLabel, actionType, pageContainer, lineId, layoutGeneration);
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }

            // The order-level discount field is written only when at least one line section
            // exists. Otherwise its current value stays.
            ViewGroup discountAmtTypeContainer = (ViewGroup) pageContainer.findViewWithTag("discount~container");
            if (discountAmtTypeContainer != null) {
                EditText discountAmtEditText = (EditText) discountAmtTypeContainer.findViewById(R.id.et_value);
                TextView discountAmtLabel = (TextView) discountAmtTypeContainer.findViewById(R.id.tv_label);
                String scaleTag = (String) discountAmtLabel.getTag(R.string.scale_tag);
                if (discountAmtEditText != null) {
                    discountAmtEditText.setText(String.valueOf(String.format(Locale.ENGLISH, "%." + scaleTag + "f", discountLevelTotal)));
                    commonUtil.callIndividualDependency(discountAmtLabel, actionType, pageContainer, null, layoutGeneration);
                }
            }
        }

        ViewGroup promotionAmtTypeContainer = (ViewGroup) pageContainer.findViewWithTag("promotionCode~container");
        Double promotionValueTotal = 0.00;
        if (promotionAmtTypeContainer != null) {
            EditText promotionCodeValue = (EditText) promotionAmtTypeContainer.findViewById(R.id.et_value);
            String promotionCodeId = "0";
            Object promotionValue = promotionCodeValue.getTag();
            // The promotion code field's tag is parsed as a number. When the tag is missing or not
            // a String, "0" is used. A non-numeric String tag makes Double.parseDouble throw.
            if (promotionValue != null && promotionValue instanceof String) {
                promotionCodeId = (String) promotionValue;
            }
            promotionValueTotal = promotionValueTotal + Double.parseDouble(promotionCodeId);
            discountLevelTotal = promotionValueTotal + discountLevelTotal;
        }
        totalAmountCalculation();
    }

    /**
     * Returns the discount for one base amount, using the discountType spinner and discountValue
     * field inside the given container. A null container searches the whole page, so the first
     * matching tags there are used.
     */
    public String getDiscountAmount(String baseValue, ViewGroup headerSection) {
        String discountValue = "0.0";
        if (headerSection == null) {
            headerSection = pageContainer;
        }
        if (headerSection != null) {
            Spinner discountSpinner = (Spinner) headerSection.findViewWithTag("discountType");

            EditText discountEditText;
            discountEditText = (EditText) headerSection.findViewWithTag("discountValue");
            String discountType;
            String discountId;
            // Blank or lone "." input counts as zero so Double.parseDouble does not throw. Any
            // other non-numeric text still throws.
            if ("".equals(baseValue) || ".".equals(baseValue)) {
                baseValue = "0.0";
            }
            baseValue = AppCommonUtil.convertExponentialToBigDecimalString(Double.parseDouble(baseValue));
            if (discountSpinner != null && discountEditText != null) {
                discountType = discountSpinner.getSelectedItem().toString();
                discountId = discountEditText.getText().toString();
                if ("".equals(discountId) || ".".equals(discountId)) {
                    discountId = "0.0";
                }
                // A percent discount applies to the base amount. Base 200 at 15 gives 30. A fixed
                // discount returns the entered value whatever the base. Any other type, or a
                // missing spinner or field, gives "0.0".
                if ("%".equals(discountType)) {
                    discountValue = String.valueOf(Double.parseDouble(baseValue) * (Double.parseDouble(discountId) / 100));
                } else if ("Fixed".equals(discountType)) {
                    discountValue = discountId;
                }
                discountValue = AppCommonUtil.convertExponentialToBigDecimalString(Double.parseDouble(discountValue));
            }
        }
        return discountValue;
    }

    /**
     * Converts a value from the given currency to the currency selected on the page.
     */

    public double currencyConversion(double responseValue, String baseCurrency) {
        double baseCurrencyConversionVal = 0.00;
        String userBaseCurrency = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();
        String currencyConversions = DefaultConstants.getDefaultConstantsInstance().getAppCommonContent();
        JSONObject selectedCurrencyToBaseCurrencyMap = null;
        JSONObject baseCurrencyToSelectedCurrencyMap = null;
        if(currencyConversions != null && !"".equals(currencyConversions)){
            try {
                JSONObject selectedCurrencyJson = new JSONObject(currencyConversions);
                selectedCurrencyToBaseCurrencyMap = selectedCurrencyJson.optJSONObject("selectedCurrencyToBaseCurrencyMap");
                baseCurrencyToSelectedCurrencyMap =  selectedCurrencyJson.optJSONObject("baseCurrencyToSelectedCurrencyMap");
            } catch (JSONException e) {
                Log.d("OrderCreate", "resetAmountFieldVal : " + e.getLocalizedMessage());
            }
        }
        ViewGroup currencyCodeContainer = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
        String selectedCurrency = "";
        if (currencyCodeContainer != null) {
            TextView currencyCodeValue = (TextView) currencyCodeContainer.findViewById(R.id.tv_value);
            selectedCurrency = currencyCodeValue.getText().toString();
        }
        // With no currency selected on the page, the user's base currency is assumed, and the
        // value is returned unchanged when baseCurrency is that same currency.
        if ("".equals(selectedCurrency)) {
            selectedCurrency = userBaseCurrency;
        }
        if (selectedCurrencyToBaseCurrencyMap != null && baseCurrencyToSelectedCurrencyMap != null) {
            // Base to selected: multiply by the selected currency's rate. 100 at 0.9 gives 90.
            if (baseCurrency.equals(userBaseCurrency) && !selectedCurrency.equals(userBaseCurrency)) {
                // JSONObject.optDouble returns NaN for a missing key. A currency absent from a map
                // therefore makes the result NaN.
                baseCurrencyConversionVal = baseCurrencyToSelectedCurrencyMap.optDouble(selectedCurrency);
                responseValue = responseValue * baseCurrencyConversionVal;
            } else if (!baseCurrency.equals(userBaseCurrency) && selectedCurrency.equals(userBaseCurrency)) {
                baseCurrencyConversionVal = selectedCurrencyToBaseCurrencyMap.optDouble(baseCurrency);
                responseValue = responseValue * baseCurrencyConversionVal;
            } else if (baseCurrency.equals(userBaseCurrency) || selectedCurrency.equals(userBaseCurrency)) {
                return responseValue;
            } else {
                responseValue = responseValue * selectedCurrencyToBaseCurrencyMap.optDouble(baseCurrency);
                responseValue = responseValue * baseCurrencyToSelectedCurrencyMap.optDouble(selectedCurrency);
            }

        }
        return responseValue;
    }

    /**
     * Recomputes the tax of every item line for the current taxation level and type,
     * writes the tax total and then recalculates the total amount.
     */
    public void taxAmountCalculation(Context applicationcontext,
                                     List<Section> mSectionList, final JSONObject objectForEdit,
                                     String actionType, LayoutGeneration layoutGeneration) {
        // The helper is needed by the edit branch and by the dependency calls that follow.
        if (commonUtil == null) {
            commonUtil = new AppCommonUtil(applicationcontext);
        }
        ViewGroup discountContainer = (ViewGroup) pageContainer
                .findViewWithTag("discountType~container");
        // These stay empty when no branch below sets them. In that case no line tax is computed,
        // and the tax total is still written as 0 in the requested scale.
        String taxationLevel = "";
        String taxationType = "";
        String discountLevel = "";
        double taxTotal = 0.0;
        // Rebuilt on every call, so each recalculation reads the current configuration.
        renderHelper = new OrdersHelper(applicationcontext);
        // The base currency is used only to convert FIXED tax amounts through currencyConversion.
        String baseCurrencyCode = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();
        // New, duplicated and converted orders, and any action while isCustomConversion is set,
        // take the taxation level, type and discount level from the current configuration held by
        // renderHelper.
        if ("Create".equals(actionType)
                || "Duplicate".equals(actionType)
                || "OrderConvertOpp".equals(actionType)
                || "OrderConvert".equals(actionType) || (isCustomConversion)) {
            taxationLevel = renderHelper.getTaxationLevel();
            taxationType = renderHelper.getTaxationType();
            discountLevel = renderHelper.getDiscountLevel();

        } else if ("Edit".equals(actionType)
                || "CustomConversion".equals(actionType)) {
            // Without objectForEdit, all three levels stay empty, so only the zero tax total is
            // written.
            if (objectForEdit != null) {
                // Falls back to the activity when no context is passed, before the helper is built
                // again.
                if (applicationcontext == null) {
                    applicationcontext = getActivity();
                }
                if (applicationcontext != null && commonUtil == null) {
                    commonUtil = new AppCommonUtil(applicationcontext);
                }
                String orderTaxLevel = commonUtil.taxCodeLevel(objectForEdit,
                        AppConstants.OBJECT_ORDERS);
                discountLevel = commonUtil.getDiscountLevel(objectForEdit,
                        applicationcontext, AppConstants.OBJECT_ORDERS);
                // A null or unrecognised stored level leaves taxationLevel empty, which skips
                // every tax branch.
                if (orderTaxLevel != null) {
                    if ("HeaderLevel".equals(orderTaxLevel)) {

                        String taxCode = objectForEdit
                                .optString("taxCode");
                        taxationType = commonUtil.setTaxationType(taxCode,
                                AppConstants.OBJECT_ORDERS);
                        // A stored single tax is switched to the configured taxation type unless
                        // the configuration says NO_TAX. Example: an order saved as SINGLE_TAX
                        // while the configuration is MULTI_TAX is recalculated by the MULTI_TAX
                        // branch.
                        if ("SINGLE_TAX".equals(taxationType)
                                && !"NO_TAX".equals(renderHelper.getTaxationType())) {
                            taxationType = renderHelper.getTaxationType();
                        }
                        taxationLevel = "HEADER_LEVEL";
                    } else if ("LineLevel".equals(orderTaxLevel)) {
                        taxationType = commonUtil.getLineTaxType(
                                objectForEdit, AppConstants.OBJECT_ORDERS);
                        // Same switch as at header level: SINGLE_TAX gives way to the configured
                        // type unless that type is NO_TAX.
                        if ("SINGLE_TAX".equals(taxationType)
                                && !"NO_TAX".equals(renderHelper.getTaxationType())) {
                            taxationType = renderHelper.getTaxationType();
                        }
                        taxationLevel = "LINE_LEVEL";
                    } else if ("NoTax".equals(orderTaxLevel)) {
                        taxationType = renderHelper.getTaxationType();
                        taxationLevel = renderHelper.getTaxationLevel();
                    }
                }
            }
        }
        // The subtotal is read once, before any branch. Only the LINE_LEVEL branches use it, to
        // share a header fixed discount. An empty field or a lone "." counts as 0; any other
        // non-numeric text makes Double.parseDouble throw NumberFormatException.
        ViewGroup subTotalContainer = (ViewGroup) pageContainer
                .findViewWithTag("subTotal~container");
        EditText subTotalVal = null;
        double subTotal = 0.0;
        if (subTotalContainer != null) {
            subTotalVal = (EditText) subTotalContainer
                    .findViewById(R.id.et_value);
            if (subTotalVal != null) {
                String subTotalTemp = subTotalVal.getText().toString();
                if ("".equals(subTotalTemp)
                        || ".".equals(subTotalTemp)) {
                    subTotalTemp = "0";
                }
                subTotal = Double.parseDouble(subTotalTemp);
            }
        }
        // HEADER_LEVEL with SINGLE_TAX applies one header tax code to every item line. The four
        // branches share the same row walk and discount steps and differ in where the tax code
        // comes from and how rates combine.
        if ("HEADER_LEVEL".equals(taxationLevel)
                && "SINGLE_TAX".equals(taxationType)) {
            List<Section> lineSection = getLineSection(mSectionList);
            if (lineSection != null && lineSection.size() > 0) {
                ViewGroup amountContainer = null;
                ViewGroup itemTaxContainer = null;
                ViewGroup discountChildContainer = null;
                // Each LinearLayout child that carries a tag is one row. Its tag, which must be a
                // String because it is cast, suffixes the container tags looked up for that row.
                for (int i = 0; i < lineSection.size(); i++) {
                    Section section = lineSection.get(i);
                    if (section != null) {
                        ViewGroup sectionContainer = (ViewGroup) section
                                .getSectionContainer();
                        if (sectionContainer != null) {
                            int countItem = sectionContainer.getChildCount();
                            for (int j = 0; j < countItem; j++) {

                                View relativeItem = sectionContainer
                                        .getChildAt(j);
                                if (relativeItem != null
                                        && relativeItem instanceof LinearLayout) {
                                    String rowTag = (String) relativeItem
                                            .getTag();
                                    if (rowTag != null) {
                                        // netAmount collects only this row's tax, and it is what
                                        // the row's item tax field receives.
                                        double netAmount = 0.0;
                                        // Per-row containers are looked up only for sections whose
                                        // line type is "itemsList".
                                        if ("itemsList"
                                                .equals(section.getLineType())) {
                                            amountContainer = (ViewGroup) pageContainer
                                                    .findViewWithTag("amount~container~"
                                                            + rowTag);
                                            itemTaxContainer = (ViewGroup) pageContainer
                                                    .findViewWithTag("itemTax~container~"
                                                            + rowTag);

                                            discountChildContainer = (ViewGroup) pageContainer
                                                    .findViewWithTag("discountType~container~"
                                                            + rowTag);
                                        }
                                        // A row is skipped unless both its amount and its item tax
                                        // containers were found.
                                        if (amountContainer != null
                                                && itemTaxContainer != null) {
                                            EditText amountVal = (EditText) amountContainer
                                                    .findViewById(R.id.et_value);
                                            EditText itemTaxVal = (EditText) itemTaxContainer
                                                    .findViewById(R.id.et_value);
                                            TextView itemTaxLabel = (TextView) itemTaxContainer
                                                    .findViewById(R.id.tv_label);
                                            if (amountVal != null) {
                                                String amount = amountVal
                                                        .getText().toString()
                                                        .trim();
                                                // At header level, the discount type comes from the
                                                // page-wide spinner tagged "discountType". Otherwise
                                                // it comes from the spinner inside this row's
                                                // discount container. With no spinner, discountType
                                                // stays empty and no discount is taken.
                                                Spinner discSpinner = null;
                                                if ("HEADER_LEVEL"
                                                        .equals(discountLevel)) {
                                                    discSpinner = (Spinner) pageContainer
                                                            .findViewWithTag("discountType");
                                                } else {
                                                    if (discountChildContainer != null) {
                                                        discSpinner = (Spinner) discountChildContainer
                                                                .findViewWithTag("discountType");
                                                    }
                                                }
                                                String discountType = "";
                                                if (discSpinner != null) {
                                                    // The spinner must have a selected item;
                                                    // getSelectedItem() returns null when nothing is
                                                    // selected.
                                                    discountType = discSpinner
                                                            .getSelectedItem()
                                                            .toString();
                                                }
                                                // An empty amount field counts as zero. Any other
                                                // text that is not a number makes Double.parseDouble
                                                // throw.
                                                if ("".equals(amount)) {
                                                    amount = "0.00";
                                                }
                                                // The amount is parsed and re-rendered through
                                                // convertExponentialToBigDecimalString before any
                                                // discount is applied to it.
                                                amount = AppCommonUtil
                                                        .convertExponentialToBigDecimalString(Double
                                                                .parseDouble(amount));


                                                if ("%"
                                                        .equals(discountType)) {
                                                    String disAmt;
                                                    if ("HEADER_LEVEL"
                                                            .equals(discountLevel)) {
                                                        disAmt = getDiscountAmount(
                                                                amount,
                                                                discountContainer);
                                                    } else {
                                                        disAmt = getDiscountAmount(amount, discountChildContainer);
                                                    }

                                                    if ("".equals(disAmt)) {
                                                        disAmt = "0.00";
                                                    }
                                                    amount = String
                                                            .valueOf(Double
                                                                    .parseDouble(amount)
                                                                    - Double.parseDouble(disAmt));
                                                } else if ("Fixed"
                                                        .equals(discountType)) {
                                                    Double unitAmt = 0.0;
                                                    String disAmt;
                                                    // The row count comes from the full section list,
                                                    // not only from the line sections gathered above.
                                                    int rowCount = getNoOfRows(mSectionList);
                                                    if ("HEADER_LEVEL"
                                                            .equals(discountLevel)) {
                                                        disAmt = getDiscountAmount(
                                                                amount,
                                                                discountContainer);
                                                        // Example: a header fixed discount of 30 over 3 rows
                                                        // takes 10 off each line, so 100 becomes 90. With no
                                                        // rows, unitAmt stays 0 and nothing is taken off.
                                                        if (rowCount >= 1) {
                                                            unitAmt = Double
                                                                    .parseDouble(disAmt)
                                                                    / rowCount;
                                                        }
                                                    } else {
                                                        // A line-level fixed discount is taken whole from
                                                        // its own row.
                                                        disAmt = getDiscountAmount(
                                                                amount,
                                                                discountChildContainer);
                                                        unitAmt = Double
                                                                .parseDouble(disAmt);
                                                    }
                                                    amount = String
                                                            .valueOf(Double
                                                                    .parseDouble(amount)
                                                                    - unitAmt);
                                                }
                                                // At header level, every line is taxed with the one
                                                // code chosen in the page's "taxCodeName~container".
                                                ViewGroup taxDropDownContainer = (ViewGroup) pageContainer
                                                        .findViewWithTag("taxCodeName~container");
                                                TextView taxCodeValView = null;
                                                if (taxDropDownContainer != null) {
                                                    taxCodeValView = (TextView) taxDropDownContainer
                                                            .findViewById(R.id.tv_value);
                                                }

                                                if (taxCodeValView != null) {
                                                    // The chosen tax code travels as a DropDown in the
                                                    // value view's tag. Its typeCode gives PERCENTAGE or
                                                    // FIXED and its type gives the rate or the amount;
                                                    // an empty type counts as 0.
                                                    Object obTaxCode = taxCodeValView
                                                            .getTag();
                                                    if (obTaxCode != null
                                                            && obTaxCode instanceof DropDown) {
                                                        DropDown taxCodeDropDown = (DropDown) obTaxCode;
                                                        String subjectTaxCode = taxCodeDropDown
                                                                .getTypeCode();
                                                        String taxType = taxCodeDropDown
                                                                .getType();
                                                        if ("".equals(taxType)) {
                                                            taxType = "0.0";
                                                        }
                                                        if ("PERCENTAGE"
                                                                .equals(subjectTaxCode)) {

                                                            // Example: a taxable amount of 180 at a type of "8"
                                                            // gives 180 * 0.08 = 14.4.
                                                            Double taxAmount = Double
                                                                    .parseDouble(amount)
                                                                    * (Double.parseDouble(taxType) / 100);
                                                            taxTotal = taxTotal + taxAmount;
                                                            netAmount = netAmount + taxAmount;
                                                        } else if ("FIXED"
                                                                .equals(subjectTaxCode)) {
                                                            // A fixed tax is applied only to rows whose
                                                            // discounted amount is above zero. It is converted
                                                            // with currencyConversion against the user's base
                                                            // currency before use.
                                                            if (Double.parseDouble(amount) > 0) {
                                                                netAmount = currencyConversion(
                                                                        Double.parseDouble(taxType),
                                                                        baseCurrencyCode);
                                                                taxTotal = netAmount;
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            // Writes the row's tax and then fires the dependencies
                                            // of the item tax label. The header branches pass null
                                            // as the row argument.
                                            if (itemTaxVal != null) {
                                                itemTaxVal.setText(String
                                                        .valueOf(netAmount));
                                                commonUtil.callIndividualDependency(itemTaxLabel, this.actionType,
                                                        pageContainer, null, layoutGeneration);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if ("LINE_LEVEL".equals(taxationLevel)
                && "SINGLE_TAX".equals(taxationType)) {
            List<Section> lineSection = getLineSection(mSectionList);
            if (lineSection != null && lineSection.size() > 0) {
                ViewGroup amountContainer = null;
                ViewGroup itemTaxContainer = null;
                ViewGroup discountChildContainer = null;
                for (int i = 0; i < lineSection.size(); i++) {
                    Section section = lineSection.get(i);
                    if (section != null) {
                        ViewGroup sectionContainer = (ViewGroup) section
                                .getSectionContainer();
                        if (sectionContainer != null) {
                            int countItem = sectionContainer.getChildCount();
                            for (int j = 0; j < countItem; j++) {

                                View relativeItem = sectionContainer
                                        .getChildAt(j);
                                if (relativeItem != null
                                        && relativeItem instanceof LinearLayout) {
                                    String rowTag = (String) relativeItem
                                            .getTag();
                                    if (rowTag != null) {
                                        double netAmount = 0.0;
                                        if ("itemsList"
                                                .equals(section.getLineType())) {

                                            amountContainer = (ViewGroup) pageContainer
                                                    .findViewWithTag("amount~container~"
                                                            + rowTag);
                                            itemTaxContainer = (ViewGroup) pageContainer
                                                    .findViewWithTag("itemTax~container~"
                                                            + rowTag);

                                            discountChildContainer = (ViewGroup) pageContainer
                                                    .findViewWithTag("discountType~container~"
                                                            + rowTag);
                                        }
                                        if (amountContainer != null
                                                && itemTaxContainer != null) {
                                            EditText amountVal = (EditText) amountContainer
                                                    .findViewById(R.id.et_value);
                                            EditText itemTaxVal = (EditText) itemTaxContainer
                                                    .findViewById(R.id.et_value);
                                            TextView itemTaxLabel = (TextView) itemTaxContainer
                                                    .findViewById(R.id.tv_label);
                                            if (amountVal != null) {
                                                String amount = amountVal.getText()
                                                        .toString().trim();
                                                Spinner discSpinner = null;
                                                if ("HEADER_LEVEL"
                                                        .equals(discountLevel)) {
                                                    discSpinner = (Spinner) pageContainer
                                                            .findViewWithTag("discountType");
                                                } else {
                                                    if (discountChildContainer != null) {
                                                        discSpinner = (Spinner) discountChildContainer
                                                                .findViewWithTag("discountType");
                                                    }
                                                }
                                                String discountType = "";
                                                if (discSpinner != null) {
                                                    discountType = discSpinner
                                                            .getSelectedItem()
                                                            .toString();
                                                }

                                                if ("".equals(amount)) {
                                                    amount = "0.00";
                                                }
                                                amount = AppCommonUtil
                                                        .convertExponentialToBigDecimalString(Double
                                                                .parseDouble(amount));

                                                if ("%"
                                                        .equals(discountType)) {
                                                    String disAmt;
                                                    if ("HEADER_LEVEL"
                                                            .equals(discountLevel)) {
                                                        disAmt = getDiscountAmount(
                                                                amount,
                                                                discountContainer);
                                                    } else {
                                                        disAmt = getDiscountAmount(amount, discountChildContainer);
                                                    }

                                                    if ("".equals(disAmt)) {
                                                        disAmt = "0.00";
                                                    }
                                                    amount = String
                                                            .valueOf(Double
                                                                    .parseDouble(amount)
                                                                    - Double.parseDouble(disAmt));
                                                } else if ("Fixed"
                                                        .equals(discountType)) {
                                                    String disAmt;
                                                    if ("HEADER_LEVEL"
                                                            .equals(discountLevel)) {
                                                        disAmt = getDiscountAmount(
                                                                amount,
                                                                discountContainer);
                                                    } else {
                                                        disAmt = getDiscountAmount(amount, discountChildContainer);
                                                    }

                                                    // At line level, a header fixed discount is shared
                                                    // by subtotal share, not by row count as in the
                                                    // HEADER_LEVEL branches.
                                                    if ("HEADER_LEVEL"
                                                            .equals(discountLevel)) {

                                                        // Header discount is spread in proportion to the line's share of the subtotal
                                                        Double dAmout = subTotal != 0 ? Double
                                                                .parseDouble(amount)
                                                                - Double.parseDouble(amount)
                                                                / subTotal
                                                                * Double.parseDouble(disAmt) : Double.parseDouble(amount);
                                                        // Example: a line of 100, a subtotal of 400 and a
                                                        // header fixed discount of 40 give 100 - 100/400*40
                                                        // = 90 as the taxable amount.
                                                        amount = String
                                                                .valueOf(dAmout);
                                                    } else {
                                                        amount = String
                                                                .valueOf(Double
                                                                        .parseDouble(amount)
                                                                        - Double.parseDouble(disAmt));
                                                    }
                                                }
                                                // At line level, each row is taxed with the code
                                                // from its own "taxCodeName~container~" + rowTag
                                                // dropdown.
                                                ViewGroup taxDropDownContainer = (ViewGroup) pageContainer
                                                        .findViewWithTag("taxCodeName~container~"
                                                                + rowTag);
                                                TextView taxCodeValView = null;
                                                if (taxDropDownContainer != null) {
                                                    taxCodeValView = (TextView) taxDropDownContainer
                                                            .findViewById(R.id.tv_value);
                                                }

                                                if (taxCodeValView != null) {
                                                    Object obTaxCode = taxCodeValView
                                                            .getTag();
                                                    if (obTaxCode != null
                                                            && obTaxCode instanceof DropDown) {
                                                        DropDown taxCodeDropDown = (DropDown) obTaxCode;
                                                        String subjectTaxCode = taxCodeDropDown
                                                                .getTypeCode();
                                                        String taxType = taxCodeDropDown
                                                                .getType();
                                                        if ("".equals(taxType)) {
                                                            taxType = "0.0";
                                                        }
                                                        if ("PERCENTAGE"
                                                                .equals(subjectTaxCode)) {

                                                            Double taxAmount = Double
                                                                    .parseDouble(amount)
                                                                    * (Double.parseDouble(taxType) / 100);
                                                            netAmount = netAmount + taxAmount;
                                                            taxTotal = taxTotal + taxAmount;
                                                        } else if ("FIXED"
                                                                .equals(subjectTaxCode)) {
                                                            // A fixed tax applies only when the discounted line
                                                            // amount is positive, and is converted against the
                                                            // base currency first.
                                                            if (Double.parseDouble(amount) > 0) {
                                                                netAmount = currencyConversion(
                                                                        Double.parseDouble(taxType),
                                                                        baseCurrencyCode);
                                                                taxTotal = taxTotal + netAmount;
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            // The line-level branches pass rowTag to
                                            // callIndividualDependency, where the header branches
                                            // pass null.
                                            if (itemTaxVal != null) {
                                                itemTaxVal.setText(String
                                                        .valueOf(netAmount));
                                                commonUtil.callIndividualDependency(itemTaxLabel,
                                                        this.actionType, pageContainer, rowTag, layoutGeneration);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if ("HEADER_LEVEL".equals(taxationLevel)
                && "MULTI_TAX".equals(taxationType)) {
            List<Section> lineSection = getLineSection(mSectionList);
            if (lineSection != null && lineSection.size() > 0) {
                ViewGroup amountContainer = null;
                ViewGroup itemTaxContainer = null;
                ViewGroup discountChildContainer = null;
                for (int i = 0; i < lineSection.size(); i++) {
                    Section section = lineSection.get(i);

                    if (section != null) {
                        ViewGroup sectionContainer = (ViewGroup) section
                                .getSectionContainer();
                        if (sectionContainer != null) {
                            int countItem = sectionContainer.getChildCount();
                            for (int j = 0; j < countItem; j++) {

                                View relativeItem = sectionContainer
                                        .getChildAt(j);
                                if (relativeItem != null
                                        && relativeItem instanceof LinearLayout) {
                                    String rowTag = (String) relativeItem
                                            .getTag();
                                    if (rowTag != null) {
                                        double netAmount = 0.0;
                                        if ("itemsList"
                                                .equals(section.getLineType())) {

                                            amountContainer = (ViewGroup) pageContainer
                                                    .findViewWithTag("amount~container~"
                                                            + rowTag);
                                            itemTaxContainer = (ViewGroup) pageContainer
                                                    .findViewWithTag("itemTax~container~"
                                                            + rowTag);

                                            discountChildContainer = (ViewGroup) pageContainer
                                                    .findViewWithTag("discountType~container~"
                                                            + rowTag);
                                        }
                                        if (amountContainer != null
                                                && itemTaxContainer != null) {
                                            EditText amountVal = (EditText) amountContainer
                                                    .findViewById(R.id.et_value);
                                            EditText itemTaxVal = (EditText) itemTaxContainer
                                                    .findViewById(R.id.et_value);
                                            TextView itemTaxLabel = (TextView) itemTaxContainer
                                                    .findViewById(R.id.tv_label);
                                            if (amountVal != null) {
                                                String amount = amountVal.getText()
                                                        .toString().trim();
                                                Spinner discSpinner = null;
                                                if ("HEADER_LEVEL"
                                                        .equals(discountLevel)) {
                                                    discSpinner = (Spinner) pageContainer
                                                            .findViewWithTag("discountType");
                                                } else {
                                                    if (discountChildContainer != null) {
                                                        discSpinner = (Spinner) discountChildContainer
                                                                .findViewWithTag("discountType");
                                                    }
                                                }
                                                String discountType = "";
                                                if (discSpinner != null) {
                                                    discountType = discSpinner
                                                            .getSelectedItem()
                                                            .toString();
                                                }

                                                if ("".equals(amount)) {
                                                    amount = "0.00";
                                                }
                                                amount = AppCommonUtil
                                                        .convertExponentialToBigDecimalString(Double
                                                                .parseDouble(amount));

                                                if ("%"
                                                        .equals(discountType)) {
                                                    String disAmt;
                                                    if ("HEADER_LEVEL"
                                                            .equals(discountLevel)) {
                                                        disAmt = getDiscountAmount(
                                                                amount,
                                                                discountContainer);
                                                    } else {
                                                        disAmt = getDiscountAmount(amount, discountChildContainer);
                                                    }

                                                    if ("".equals(disAmt)) {
                                                        disAmt = "0.00";
                                                    }
                                                    amount = String
                                                            .valueOf(Double
                                                                    .parseDouble(amount)
                                                                    - Double.parseDouble(disAmt));
                                                } else if ("Fixed"
                                                        .equals(discountType)) {
                                                    Double unitAmt = 0.0;
                                                    String disAmt;
                                                    // The row count comes from mSectionList as a whole.
                                                    // It divides a header-level fixed discount evenly
                                                    // across rows.
                                                    int rowCount = getNoOfRows(mSectionList);
                                                    if ("HEADER_LEVEL"
                                                            .equals(discountLevel)) {
                                                        disAmt = getDiscountAmount(
                                                                amount,
                                                                discountContainer);
                                                        // Example: a header fixed discount of 30 shared by 3
                                                        // rows reduces each line by 10. If there are no
                                                        // rows, no discount is applied.
                                                        if (rowCount >= 1) {
                                                            unitAmt = Double
                                                                    .parseDouble(disAmt)
                                                                    / rowCount;
                                                        }
                                                    } else {
                                                        disAmt = getDiscountAmount(
                                                                amount,
                                                                discountChildContainer);
                                                        unitAmt = Double
                                                                .parseDouble(disAmt);
                                                    }
                                                    amount = String
                                                            .valueOf(Double
                                                                    .parseDouble(amount)
                                                                    - unitAmt);
                                                }
                                                ViewGroup taxDropDownContainer = (ViewGroup) pageContainer
                                                        .findViewWithTag("taxCodeName~container");
                                                TextView taxCodeValView = null;
                                                if (taxDropDownContainer != null) {
                                                    taxCodeValView = (TextView) taxDropDownContainer
                                                            .findViewById(R.id.tv_value);
                                                }

                                                if (taxCodeValView != null) {
                                                    Object obTaxCode = taxCodeValView
                                                            .getTag();
                                                    if (obTaxCode != null
                                                            && obTaxCode instanceof DropDown) {
                                                        DropDown taxCodeDropDown = (DropDown) obTaxCode;
                                                        String subjectTaxCode = taxCodeDropDown
                                                                .getTypeCode();
                                                        // objectArray holds the rate ids that FLAT and
                                                        // STACKED codes expand into.
                                                        JSONArray objectArray = taxCodeDropDown
                                                                .getObjectArray();
                                                        String isTaxRateCode = taxCodeDropDown.getSubject();
                                                        // A subject of "N", compared without case, means the
                                                        // DropDown's own typeCode and type are the rate type
                                                        // and rate value. Any other subject means
                                                        // objectArray lists rate ids, and typeCode is FLAT
                                                        // or STACKED.
                                                        if ("N".equalsIgnoreCase(isTaxRateCode)) {
                                                            String taxRateType = taxCodeDropDown.getTypeCode();
                                                            String taxRateValue = taxCodeDropDown.getType();
                                                            if ("PERCENTAGE"
                                                                    .equals(taxRateType)) {
                                                                Double taxAmount = Double
                                                                        .parseDouble(amount)
                                                                        * (Double.parseDouble(taxRateValue) / 100);
                                                                taxTotal = taxTotal + taxAmount;
                                                                netAmount = netAmount + taxAmount;
                                                            } else if ("FIXED"
                                                                    .equals(taxRateType)) {
                                                                // This fixed amount is applied whole to each row
                                                                // with a positive amount. It is not divided by the
                                                                // row count, unlike the FLAT and STACKED fixed rates
                                                                // below.
                                                                if (Double.parseDouble(amount) > 0) {
                                                                    netAmount = currencyConversion(
                                                                            Double.parseDouble(taxRateValue),
                                                                            baseCurrencyCode);
                                                                    taxTotal = netAmount;
                                                                }
                                                            }
                                                        } else {
                                                            if (objectArray != null
                                                                    && objectArray
                                                                    .length() > 0) {
                                                                if ("FLAT"
                                                                        .equals(subjectTaxCode)) {
                                                                    // FLAT applies every rate to the same discounted
                                                                    // amount, so the order of ids does not change the
                                                                    // sum. Example: amount 100 with rates of 5% and 3%
                                                                    // gives 5 + 3 = 8.
                                                                    for (int arrayIndex = 0; arrayIndex < objectArray
                                                                            .length(); arrayIndex++) {
                                                                        String taxRateId = objectArray
                                                                                .optString(arrayIndex);
                                                                        // Rate ids are looked up only when the shared rate
                                                                        // map is non-empty. Every id in objectArray must be
                                                                        // a key in it, because optString is called on the
                                                                        // result of get.
                                                                        if (OrderConfigData.taxesIdToTaxesRateObject != null
                                                                                && OrderConfigData.taxesIdToTaxesRateObject
                                                                                .size() > 0) {
                                                                            JSONObject taxRatObj = OrderConfigData.taxesIdToTaxesRateObject
                                                                                    .get(taxRateId);
                                                                            String taxRateType = taxRatObj
                                                                                    .optString("taxRateType");
                                                                            String taxRateValue = taxRatObj
                                                                                    .optString("taxRateValue");
                                                                            if ("PERCENTAGE"
                                                                                    .equals(taxRateType)) {
                                                                                Double taxAmount = Double
                                                                                        .parseDouble(amount)
                                                                                        * (Double.parseDouble(taxRateValue) / 100);
                                                                                taxTotal = taxTotal + taxAmount;
                                                                                netAmount = netAmount + taxAmount;
                                                                            } else if ("FIXED"
                                                                                    .equals(taxRateType)) {
                                                                                // A header-level fixed rate is shared across all rows
                                                                                int rowCount = getNoOfRows(mSectionList);
                                                                                // Example: a fixed rate of 30 on an order with 3
                                                                                // rows adds 10 to each row. When getNoOfRows returns
                                                                                // less than 1, the full value is kept.
                                                                                if (rowCount >= 1) {
                                                                                    taxRateValue = String
                                                                                            .valueOf(Double
                                                                                                    .parseDouble(taxRateValue)
                                                                                                    / rowCount);
                                                                                }
                                                                                if (Double
                                                                                        .parseDouble(amount) > 0) {
                                                                                    double fixedTax = currencyConversion(
                                                                                            Double.parseDouble(taxRateValue),
                                                                                            baseCurrencyCode);
                                                                                    taxTotal = taxTotal + fixedTax;
                                                                                    netAmount = netAmount + fixedTax;
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                } else if ("STACKED"
                                                                        .equals(subjectTaxCode)) {
                                                                    // STACKED compounds the rates. Each percentage
                                                                    // applies to the discounted amount plus every tax
                                                                    // added before it, so the order of ids in
                                                                    // objectArray changes the result. Example: amount
                                                                    // 100 with 5% then 3% gives 5, then 3% of 105 =
                                                                    // 3.15, for 8.15 in all.
                                                                    Double compoundAmount = Double
                                                                            .parseDouble(amount);
                                                                    for (int arrayIndex = 0; arrayIndex < objectArray
                                                                            .length(); arrayIndex++) {
                                                                        String taxRateId = objectArray.optString(arrayIndex);
                                                                        // Same rule as the FLAT loop: each rate id must be
                                                                        // present in taxesIdToTaxesRateObject once the map
                                                                        // is non-empty.
                                                                        if (OrderConfigData.taxesIdToTaxesRateObject != null
                                                                                && OrderConfigData.taxesIdToTaxesRateObject
                                                                                .size() > 0) {
                                                                            JSONObject taxRatObj = OrderConfigData.taxesIdToTaxesRateObject
                                                                                    .get(taxRateId);
                                                                            String taxRateType = taxRatObj
                                                                                    .optString("taxRateType");
                                                                            String taxRateValue = taxRatObj
                                                                                    .optString("taxRateValue");
                                                                            if ("PERCENTAGE"
                                                                                    .equals(taxRateType)) {
                                                                                Double taxAmount = (Double
                                                                                        .parseDouble(taxRateValue) / 100)
                                                                                        * compoundAmount;
                                                                                compoundAmount = compoundAmount
                                                                                        + taxAmount;
                                                                                taxTotal = taxTotal + taxAmount;
                                                                                netAmount = netAmount + taxAmount;
                                                                            } else if ("FIXED"
                                                                                    .equals(taxRateType)) {
                                                                                // A header-level fixed rate inside a STACKED code is
                                                                                // split evenly across rows, in the same way as FLAT.
                                                                                // Example: 30 over 3 rows adds 10 per row, and that
                                                                                // 10 also raises the base for later percentages.
                                                                                int rowCount = getNoOfRows(mSectionList);
                                                                                if (rowCount >= 1) {
                                                                                    taxRateValue = String
                                                                                            .valueOf(Double
                                                                                                    .parseDouble(taxRateValue)
                                                                                                    / rowCount);
                                                                                }
                                                                                if (Double
                                                                                        .parseDouble(amount) > 0) {
                                                                                    double fixedTax = currencyConversion(
                                                                                            Double.parseDouble(taxRateValue),
                                                                                            baseCurrencyCode);
                                                                                    compoundAmount = compoundAmount
                                                                                            + fixedTax;
                                                                                    taxTotal = taxTotal + fixedTax;
                                                                                    netAmount = netAmount + fixedTax;
                                                                                }
                                                                            }
                                                                        }

                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            if (itemTaxVal != null) {
                                                itemTaxVal.setText(String
                                                        .valueOf(netAmount));
                                                commonUtil.callIndividualDependency(itemTaxLabel,
                                                        this.actionType, pageContainer, null, layoutGeneration);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if ("LINE_LEVEL".equals(taxationLevel)
                && "MULTI_TAX".equals(taxationType)) {
            List<Section> lineSection = getLineSection(mSectionList);
            if (lineSection != null && lineSection.size() > 0) {
                ViewGroup amountContainer = null;
                ViewGroup itemTaxContainer = null;
                ViewGroup discountChildContainer = null;
                for (int i = 0; i < lineSection.size(); i++) {
                    Section section = lineSection.get(i);
                    if (section != null) {
                        ViewGroup sectionContainer = (ViewGroup) section
                                .getSectionContainer();
                        if (sectionContainer != null) {
                            int countItem = sectionContainer.getChildCount();
                            for (int j = 0; j < countItem; j++) {
                                View relativeItem = sectionContainer
                                        .getChildAt(j);
                                if (relativeItem != null
                                        && relativeItem instanceof LinearLayout) {
                                    String rowTag = (String) relativeItem
                                            .getTag();
                                    if (rowTag != null) {
                                        double netAmount = 0.0;
                                        if ("itemsList"
                                                .equals(section.getLineType())) {
                                            amountContainer = (ViewGroup) pageContainer
                                                    .findViewWithTag("amount~container~"
                                                            + rowTag);
                                            itemTaxContainer = (ViewGroup) pageContainer
                                                    .findViewWithTag("itemTax~container~"
                                                            + rowTag);

                                            discountChildContainer = (ViewGroup) pageContainer
                                                    .findViewWithTag("discountType~container~"
                                                            + rowTag);
                                        }
                                        if (amountContainer != null
                                                && itemTaxContainer != null) {
                                            EditText amountVal = (EditText) amountContainer
                                                    .findViewById(R.id.et_value);
                                            EditText itemTaxVal = (EditText) itemTaxContainer
                                                    .findViewById(R.id.et_value);
                                            TextView itemTaxLabel = (TextView) itemTaxContainer
                                                    .findViewById(R.id.tv_label);
                                            if (amountVal != null) {
                                                String amount = amountVal.getText()
                                                        .toString().trim();
                                                Spinner discSpinner = null;
                                                if ("HEADER_LEVEL"
                                                        .equals(discountLevel)) {
                                                    discSpinner = (Spinner) pageContainer
                                                            .findViewWithTag("discountType");
                                                } else {
                                                    if (discountChildContainer != null) {
                                                        discSpinner = (Spinner) discountChildContainer
                                                                .findViewWithTag("discountType");
                                                    }
                                                }
                                                String discountType = "";
                                                if (discSpinner != null) {
                                                    discountType = discSpinner
                                                            .getSelectedItem()
                                                            .toString();
                                                }

                                                if ("".equals(amount)) {
                                                    amount = "0.00";
                                                }
                                                amount = AppCommonUtil
                                                        .convertExponentialToBigDecimalString(Double
                                                                .parseDouble(amount));

                                                if ("%"
                                                        .equals(discountType)) {
                                                    String disAmt;
                                                    if ("HEADER_LEVEL"
                                                            .equals(discountLevel)) {
                                                        disAmt = getDiscountAmount(
                                                                amount,
                                                                discountContainer);
                                                    } else {
                                                        disAmt = getDiscountAmount(amount, discountChildContainer);
                                                    }

                                                    if ("".equals(disAmt)) {
                                                        disAmt = "0.00";
                                                    }
                                                    amount = String
                                                            .valueOf(Double
                                                                    .parseDouble(amount)
                                                                    - Double.parseDouble(disAmt));
                                                } else if ("Fixed"
                                                        .equals(discountType)) {
                                                    String disAmt;
                                                    if ("HEADER_LEVEL"
                                                            .equals(discountLevel)) {
                                                        disAmt = getDiscountAmount(
                                                                amount,
                                                                discountContainer);
                                                    } else {
                                                        disAmt = getDiscountAmount(amount, discountChildContainer);
                                                    }

                                                    // A header fixed discount is weighted by the line's
                                                    // share of the subtotal, unlike the even split by
                                                    // row count used at header level.
                                                    if ("HEADER_LEVEL"
                                                            .equals(discountLevel)) {
                                                        // Header discount is spread in proportion to the line's share of the subtotal
                                                        Double dAmout = subTotal != 0 ? Double
                                                                .parseDouble(amount)
                                                                - Double.parseDouble(amount)
                                                                / subTotal
                                                                * Double.parseDouble(disAmt) : Double.parseDouble(amount);
                                                        // Example: a line of 100, a subtotal of 400 and a
                                                        // header fixed discount of 40 leave 90 to be taxed.
                                                        amount = String
                                                                .valueOf(dAmout);
                                                    } else {
                                                        amount = String
                                                                .valueOf(Double
                                                                        .parseDouble(amount)
                                                                        - Double.parseDouble(disAmt));
                                                    }
                                                }
                                                ViewGroup taxDropDownContainer = (ViewGroup) pageContainer
                                                        .findViewWithTag("taxCodeName~container~"
                                                                + rowTag);
                                                TextView taxCodeValView = null;
                                                if (taxDropDownContainer != null) {
                                                    taxCodeValView = (TextView) taxDropDownContainer
                                                            .findViewById(R.id.tv_value);
                                                }

                                                if (taxCodeValView != null) {
                                                    Object obTaxCode = taxCodeValView
                                                            .getTag();
                                                    if (obTaxCode != null
                                                            && obTaxCode instanceof DropDown) {
                                                        DropDown taxCodeDropDown = (DropDown) obTaxCode;
                                                        String subjectTaxCode = taxCodeDropDown
                                                                .getTypeCode();
                                                        JSONArray objectArray = taxCodeDropDown
                                                                .getObjectArray();
                                                        String isTaxRateCode = taxCodeDropDown.getSubject();
                                                        // With subject "N", the DropDown holds the rate
                                                        // itself. Otherwise objectArray lists rate ids, and
                                                        // typeCode picks FLAT or STACKED.
                                                        if ("N".equalsIgnoreCase(isTaxRateCode)) {
                                                            String taxRateType = taxCodeDropDown.getTypeCode();
                                                            String taxRateValue = taxCodeDropDown.getType();
                                                            if ("PERCENTAGE"
                                                                    .equals(taxRateType)) {
                                                                Double taxAmount = Double
                                                                        .parseDouble(amount)
                                                                        * (Double.parseDouble(taxRateValue) / 100);
                                                                netAmount = netAmount + taxAmount;
                                                                taxTotal = taxTotal + taxAmount;
                                                            } else if ("FIXED"
                                                                    .equals(taxRateType)) {
                                                                if (Double.parseDouble(amount) > 0) {
                                                                    netAmount = currencyConversion(
                                                                            Double.parseDouble(taxRateValue),
                                                                            baseCurrencyCode);
                                                                    taxTotal = taxTotal + netAmount;
                                                                }
                                                            }
                                                        } else {
                                                            if ("FLAT"
                                                                    .equals(subjectTaxCode)) {
                                                                if (objectArray != null
                                                                        && objectArray
                                                                        .length() > 0) {
                                                                    // FLAT applies each rate to the same discounted
                                                                    // amount. Fixed rates are not divided by the row
                                                                    // count here, because each row carries its own tax
                                                                    // code.
                                                                    for (int arrayIndex = 0; arrayIndex < objectArray
                                                                            .length(); arrayIndex++) {
                                                                        String taxRateId = objectArray
                                                                                .optString(arrayIndex);
                                                                        // Every rate id of the selected code must be a key
                                                                        // in taxesIdToTaxesRateObject, because the looked-up
                                                                        // object is used without a null check.
                                                                        if (OrderConfigData.taxesIdToTaxesRateObject != null
                                                                                && OrderConfigData.taxesIdToTaxesRateObject
                                                                                .size() > 0) {
                                                                            JSONObject taxRatObj = OrderConfigData.taxesIdToTaxesRateObject
                                                                                    .get(taxRateId);
                                                                            String taxRateType = taxRatObj
                                                                                    .optString("taxRateType");
                                                                            String taxRateValue = taxRatObj
                                                                                    .optString("taxRateValue");
                                                                            if ("PERCENTAGE"
                                                                                    .equals(taxRateType)) {
                                                                                Double taxAmount = Double
                                                                                        .parseDouble(amount)
                                                                                        * (Double.parseDouble(taxRateValue) / 100);
                                                                                netAmount = netAmount + taxAmount;
                                                                                taxTotal = taxTotal + taxAmount;
                                                                            } else if ("FIXED"
                                                                                    .equals(taxRateType)) {
                                                                                if (Double
                                                                                        .parseDouble(amount) > 0) {
                                                                                    double fixedTax = currencyConversion(
                                                                                            Double.parseDouble(taxRateValue),
                                                                                            baseCurrencyCode);
                                                                                    netAmount = netAmount + fixedTax;
                                                                                    taxTotal = taxTotal + fixedTax;
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            } else if ("STACKED"
                                                                    .equals(subjectTaxCode)) {
                                                                if (objectArray != null
                                                                        && objectArray
                                                                        .length() > 0) {
                                                                    // STACKED compounds here too. Each percentage or
                                                                    // fixed tax is added to compoundAmount before the
                                                                    // next rate is applied, so the order of ids in
                                                                    // objectArray matters.
                                                                    Double compoundAmount = Double
                                                                            .parseDouble(amount);
                                                                    for (int arrayIndex = 0; arrayIndex < objectArray
                                                                            .length(); arrayIndex++) {
                                                                        String taxRateId = objectArray
                                                                                .optString(arrayIndex);
                                                                        // Every rate id must be present in
                                                                        // taxesIdToTaxesRateObject; the result of get is
                                                                        // dereferenced directly.
                                                                        if (OrderConfigData.taxesIdToTaxesRateObject != null
                                                                                && OrderConfigData.taxesIdToTaxesRateObject
                                                                                .size() > 0) {
                                                                            JSONObject taxRatObj = OrderConfigData.taxesIdToTaxesRateObject
                                                                                    .get(taxRateId);
                                                                            String taxRateType = taxRatObj
                                                                                    .optString("taxRateType");
                                                                            String taxRateValue = taxRatObj
                                                                                    .optString("taxRateValue");
                                                                            if ("PERCENTAGE"
                                                                                    .equals(taxRateType)) {
                                                                                Double taxAmount = (Double
                                                                                        .parseDouble(taxRateValue) / 100)
                                                                                        * compoundAmount;
                                                                                compoundAmount = compoundAmount
                                                                                        + taxAmount;
                                                                                taxTotal = taxTotal + taxAmount;
                                                                                netAmount = netAmount + taxAmount;
                                                                            } else if ("FIXED"
                                                                                    .equals(taxRateType)) {
                                                                                if (Double
                                                                                        .parseDouble(amount) > 0) {
                                                                                    double fixedTax = currencyConversion(
                                                                                            Double.parseDouble(taxRateValue),
                                                                                            baseCurrencyCode);
                                                                                    compoundAmount = compoundAmount
                                                                                            + fixedTax;
                                                                                    taxTotal = taxTotal + fixedTax;
                                                                                    netAmount = netAmount + fixedTax;
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            if (itemTaxVal != null) {
                                                itemTaxVal.setText(String
                                                        .valueOf(netAmount));
                                                commonUtil.callIndividualDependency(itemTaxLabel,
                                                        this.actionType, pageContainer, rowTag, layoutGeneration);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The tax total is written last, after every row has added its share to taxTotal.
        ViewGroup taxTotalContainer = (ViewGroup) pageContainer
                .findViewWithTag("taxTotal~container");
        if (taxTotalContainer != null) {
            EditText taxTotalVal = (EditText) taxTotalContainer
                    .findViewById(R.id.et_value);
            TextView taxLabel = (TextView) taxTotalContainer.findViewById(R.id.tv_label);
            // The label must exist and carry a numeric scale tag, because the tag is spliced into
            // the format pattern.
            String scale = (String) taxLabel.getTag(R.string.scale_tag);
            if (taxTotalVal != null) {
                // Locale.ENGLISH keeps '.' as the decimal separator. Example: scale "2" with a
                // taxTotal of 22.4 writes "22.40".
                taxTotalVal.setText(String.format(Locale.ENGLISH, "%." + scale + "f", taxTotal));
                // Fires the dependencies of the tax total label so that fields derived from it
                // update.
                commonUtil.callIndividualDependency(taxLabel, this.actionType, pageContainer, null, layoutGeneration);
            }
        }
        // Runs after every item tax field and the tax total have been written.
        totalAmountCalculation();
    }

    /**
     * Counts rows in the line sections whose amount container has an et_value field. Only
     * LinearLayout children with a String tag are considered, and the tag is the row id in
     * "amount~container~" plus id. Returns 0 when there are no line sections.
     */
    public int getNoOfRows(List<Section> sectionList) {
        List<Section> lineSections = getLineSection(sectionList);
        int noOfRows = 0;
        if (lineSections != null && lineSections.size() > 0) {
            ViewGroup amountContainer = null;
            for (int i = 0; i < lineSections.size(); i++) {
                Section lineSection = lineSections.get(i);
                if (lineSection != null) {
                    ViewGroup container = (ViewGroup) lineSection.getSectionContainer();
                    if (container != null) {
                        for (int j = 0; j < container.getChildCount(); j++) {

                            final View lineItems = container.getChildAt(j);
                            if (lineItems != null && lineItems instanceof LinearLayout) {
                                String currentTag = (String) lineItems.getTag();
                                if (currentTag != null) {

                                    if ("itemsList".equals(lineSection.getLineType())) {
                                        amountContainer = (ViewGroup) pageContainer.findViewWithTag("amount~container~"
                                                + currentTag);
                                    }
                                    if (amountContainer != null) {

                                        EditText etAmount = (EditText) amountContainer
                                                .findViewById(R.id.et_value);

                                        if (etAmount != null) {
                                            noOfRows = noOfRows + 1;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return noOfRows;
    }

    //reset amount fields
    public void resetAmountFields(Context context, List<Section> sections, final String actionType) {
        //calculate subTotal
        subTotalCalculation(sections);

        //calculate discount amount
        discountCalculation(sections, layoutGeneration);

        //calculate tax amount
        taxAmountCalculation(context, sections, renderHelper.getIndexObject(), actionType, layoutGeneration);
    }

    /**
     * Keeps the discount within bounds before recalculating it. A percentage above 100 is reset to
     * "0", e.g. 150 becomes 0. A fixed discount above the subtotal is reset to "0", e.g. 250
     * against a subtotal of 200. Empty or "." input counts as 0 so parseDouble does not throw.
     */
    public void setDiscountValue() {
        Spinner spDiscountType = (Spinner) pageContainer.findViewWithTag("discountType");
        EditText discountValueText = (EditText) pageContainer.findViewWithTag("discountValue");
        if (spDiscountType != null && discountValueText != null) {
            String selectedValue = spDiscountType.getSelectedItem().toString();
            String enteredValue = discountValueText.getText().toString();
            if ("%".equals(selectedValue)) {
                enteredValue = ("".equals(enteredValue) || ".".equals(enteredValue)) ? "0" : enteredValue;
                if (!"".equals(enteredValue) && Double.parseDouble(enteredValue) > 100)
                    discountValueText.setText("0");
            } else if ("Fixed".equals(selectedValue)) {
                ViewGroup subTotalContainer = (ViewGroup) pageContainer.findViewWithTag("subTotal~container");
                if (subTotalContainer != null) {

                    EditText subTotalET = (EditText) subTotalContainer.findViewById(R.id.et_value);
                    if (subTotalET != null) {
                        String subTotal = subTotalET.getText().toString();
                        subTotal = "".equals(subTotal) ? "0" : subTotal;
                        enteredValue = ("".equals(enteredValue) || ".".equals(enteredValue)) ? "0" : enteredValue;
                        if ((!"".equals(enteredValue) && Double.parseDouble(enteredValue) > Double.parseDouble(subTotal)))
                            discountValueText.setText("0");
                    }
                }
            }
            // The discount is recalculated before tax, the same order resetAmountFields uses.
            discountCalculation(sections, layoutGeneration);
            taxAmountCalculation(context, sections, renderHelper.getIndexObject(), actionType, layoutGeneration);
        }
    }

    /**
     * To set item values in line items..
     *
     * @param context           - Holding the context of the list line items container.
     * @param customItemId      - Holding the item id.
     * @param customItemName    - Holding item name and code.
     * @param refRowId          - Row number in which item holders container
     * @param lineItemContainer - Holding the line items container.
     * @param sections          - Holding the sections whole layout view.
     * @param actionType        - Holding type of action(create or update).
     * @param fromSideMenu      - Holding the click from side menu or not.
     */
    public void populateItemValue(Context context, String customItemId, String customItemName, String refRowId,
                                  ViewGroup lineItemContainer, List<Section> sections, final String actionType, boolean fromSideMenu) {

        //item name container
        ViewGroup vgItemName = (ViewGroup) lineItemContainer.findViewWithTag("itemName~container~" + refRowId);

        //item code container
        ViewGroup vgItemCode = (ViewGroup) lineItemContainer.findViewWithTag("itemCode~container~" + refRowId);

        //quantity container
        ViewGroup vgQuantity = (ViewGroup) lineItemContainer.findViewWithTag("quantity~container~" + refRowId);

        //unit price container
        ViewGroup vgUnitPrice = (ViewGroup) lineItemContainer.findViewWithTag("unitPrice~container~" + refRowId);

        //amount container
        ViewGroup vgAmount = (ViewGroup) lineItemContainer.findViewWithTag("amount~container~" + refRowId);

        //tax code container
        ViewGroup vgTaxCode = (ViewGroup) lineItemContainer.findViewWithTag("taxCodeName~container~" + refRowId);

        //item note container
        ViewGroup vgItemNote = (ViewGroup) lineItemContainer.findViewWithTag("itemNote~container~" + refRowId);

        ViewGroup vgItemSize = (ViewGroup) lineItemContainer.findViewWithTag("itemSize~container~" + refRowId);

        ViewGroup vgItemColor = (ViewGroup) lineItemContainer.findViewWithTag("itemColor~container~" + refRowId);

        ViewGroup vgUom = (ViewGroup) lineItemContainer.findViewWithTag("uom~container~" + refRowId);

        ViewGroup vgOrderPriceListName = (ViewGroup) lineItemContainer.findViewWithTag("orderPriceListName~container~"
                + refRowId);

        ViewGroup vgAvailableQuantity = (ViewGroup) lineItemContainer.findViewWithTag("availableQuantity~container~"
                + refRowId);

        ViewGroup vgItemImage = (ViewGroup) lineItemContainer.findViewWithTag("itemImage~container~" + refRowId);

        String httpUrl;

        // Only the JSONObject constructor here can throw JSONException, so malformed item text
        // leaves every field of the row as it was and skips the subtotal recalculation at the end.
        try {
            JSONObject jsonObject = new JSONObject(customItemName);
            String itemName = jsonObject.optString("itemName");
            String itemCode = jsonObject.optString("itemCode");
            String taxCodeId = jsonObject.optString("taxCodeId");
            String itemNote = jsonObject.optString("description");
            String itemSize = jsonObject.optString("trackSize");
            String itemColor = jsonObject.optString("trackColor");

            // Image URL precedence: the first entry of "images" wins, with "httpsUrl" preferred
            // over "itemImage". The item's own top-level keys are read only when there is no
            // non-empty "images" array. If that first entry has neither key, the URL stays null.
            if (jsonObject.has("images") && jsonObject.optJSONArray("images") != null
                    && jsonObject.optJSONArray("images").length() > 0) {
                JSONObject imageObject = jsonObject.optJSONArray("images").optJSONObject(0);
                if (imageObject != null) {
                    if (imageObject.has("httpsUrl")) {
                        httpUrl = imageObject.optString("httpsUrl");
                    } else if (imageObject.has("itemImage")) {
                        httpUrl = imageObject.optString("itemImage");
                    } else {
                        httpUrl = null;
                    }
                } else {
                    httpUrl = null;
                }
            } else {
                if (jsonObject.has("httpsUrl")) {
                    httpUrl = jsonObject.optString("httpsUrl");
                } else if (jsonObject.has("itemImage")) {
                    httpUrl = jsonObject.optString("itemImage");
                } else {
                    httpUrl = null;
                }
            }

            // Only price list entries whose itemId equals customItemId are applied, and each match
            // overwrites the previous one, so the last match is shown. If the array has entries
            // but none match, the field keeps its earlier value. A missing or empty array clears
            // the field instead.
            JSONArray priceListArray = jsonObject.optJSONArray("priceListItems");
            if (vgOrderPriceListName != null) {
                if (priceListArray != null && priceListArray.length() > 0) {
                    for (int index = 0; index < priceListArray.length(); index++) {
                        JSONObject jsonObjectPriceList = priceListArray.optJSONObject(index);
                        if (jsonObjectPriceList.optString("itemId").equals(customItemId)) {
                            String priceListId = jsonObjectPriceList.optString("priceListId");
                            String priceListName = jsonObjectPriceList.optString("priceListName");
                            DataPopulation.updateSearchSelectValue(vgOrderPriceListName, priceListName, priceListId, null);
                        }
                    }
                } else {
                    TextView tvPriceListName = (TextView) vgOrderPriceListName.findViewById(R.id.tv_value);
                    ImageView ivPriceListRemove = (ImageView) vgOrderPriceListName
                            .findViewById(R.id.iv_remove);
                    tvPriceListName.setText("");
                    tvPriceListName.setTag(null);
                    ivPriceListRemove.setImageResource(R.drawable.ic_action_next_item);
                }
            }

            String uomName = jsonObject.optString("uomName");
            String uomId = jsonObject.optString("uomId");
            // The nested "uom" object is consulted only when both top-level uom values are empty.
            // Its name is read from the key "uom", not "uomName".
            if ("".equals(uomName) && "".equals(uomId)) {

                JSONObject jsonObjectUom = jsonObject.optJSONObject("uom");
                if (jsonObjectUom != null) {
                    uomName = jsonObjectUom.optString("uom");
                    uomId = jsonObjectUom.optString("uomId");
                }
            }
            if (vgUom != null) {
                EditText etUom = (EditText) vgUom.findViewById(R.id.et_value);
                if (etUom != null) {
                    etUom.setText(uomName);
                    etUom.setTag(uomId);
                }
            }

            if (vgItemSize != null) {
                EditText etItemSize = (EditText) vgItemSize.findViewById(R.id.et_value);
                if (etItemSize != null) {
                    etItemSize.setText(itemSize);
                }
            }

            if (vgItemColor != null) {
                EditText etItemColor = (EditText) vgItemColor.findViewById(R.id.et_value);
                if (etItemColor != null) {
                    etItemColor.setText(itemColor);
                }
            }

            if (vgItemImage != null) {
                // A null or blank URL shows the default item image instead of loading one.
                if (httpUrl == null || "".equals(httpUrl.trim())) {
                    DataPopulation.updateDefaultItemImageValue(vgItemImage, httpUrl);
                } else {
                    DataPopulation.updateItemImageValue(vgItemImage, httpUrl, context);
                }
            }

            if (vgItemName != null) {
                //set item value in search select of itemName
                DataPopulation.updateSearchSelectValue(vgItemName, itemName, customItemId,
                        itemCode, httpUrl);

                //item name textView
                TextView tvItemName = (TextView) vgItemName.findViewById(R.id.tv_value);

                // The full item JSON is attached to the DropDown tag so later steps can read item
                // details from the selected value.
                Object tagItemName = tvItemName.getTag();
                if (tagItemName != null && tagItemName instanceof DropDown) {
                    DropDown dropDown = (DropDown) tagItemName;
                    dropDown.setJsonObject(jsonObject);
                    tvItemName.setTag(dropDown);
                }
                ImageView ivRemove = (ImageView) vgItemName
                        .findViewById(R.id.iv_remove);
                //set next item drawable for remove image view
                ivRemove
                        .setImageResource(R.drawable.ic_action_next_item);
                // Once an item is chosen, the remove icon shows the next-item arrow and can no
                // longer be clicked.
                ivRemove.setClickable(false);
            }

            if (vgItemCode != null) {
                EditText etItemCode = (EditText) vgItemCode.findViewById(R.id.et_value);
                etItemCode.setText(itemCode);
            }

            //set tax code value in search select
            if (vgTaxCode != null) {

                //tax name textView
                TextView tvTaxName = (TextView) vgTaxCode.findViewById(R.id.tv_value);

                ImageView ivRemove = (ImageView) vgTaxCode
                        .findViewById(R.id.iv_remove);
                //set next item drawable for remove image view
                ivRemove
                        .setImageResource(R.drawable.ic_action_next_item);

                // The tax field is cleared first. If the item's tax code does not fit the taxation
                // type below, it therefore stays blank rather than keeping the previous item's
                // tax.
                tvTaxName.setText("");

                tvTaxName.setTag(null);
                String isMultiTax = "N";
                String taxRate = "";
                // When no rate object exists for taxCodeId, isMultiTax stays "N" and the rate
                // stays empty, which leads to the default value branch.
                JSONObject taxRateObject = OrderConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                if (taxRateObject != null) {
                    isMultiTax = taxRateObject.optString("isMultiTax");
                    taxRate = taxRateObject.optString("taxCode");
                }
                // A tax is shown for a single-tax code under SINGLE_TAX, or for any code under
                // MULTI_TAX. A multi-tax code under SINGLE_TAX leaves the field empty.
                if (taxRate != null && !"".equals(taxRate.trim())) {
                    //show multiTax search select
                    if (("N".equals(isMultiTax) && "SINGLE_TAX".equals(renderHelper.getTaxationType())) || (
                            "MULTI_TAX".equals(renderHelper.getTaxationType()))) {
                        DataPopulation.updateSearchSelectTaxValue(vgTaxCode, taxRate, taxCodeId, taxRateObject, isMultiTax);
                    }
                } else {
                    //set none as default value for tax code if tax code is not available
                    commonUtil.setDefaultValueInTaxCode(vgTaxCode);
                }
            }

            // Quantity, price and amount are set before the currency reset and subtotal below, and
            // this call also recalculates tax.
            setItemAmountPrice(vgQuantity, vgUnitPrice, vgAmount, jsonObject, fromSideMenu, actionType);
            //item note text
            if (vgItemNote != null) {

                // The note field may be a plain EditText or a RichEditor, so the view type decides
                // which setText is used.
                if (vgItemNote.findViewById(R.id.et_value) instanceof EditText) {
                    EditText etItemNote = (EditText) vgItemNote
                            .findViewById(R.id.et_value);

                    if (etItemNote != null) {
                        etItemNote.setText(itemNote);
                    }
                } else {
                    RichEditor etItemNote = (RichEditor) vgItemNote
                            .findViewById(R.id.et_value);

                    if (etItemNote != null) {
                        etItemNote.setText(itemNote);
                    }
                }

                // An empty description hides the note row, and a non-empty one shows it again.
                if (!"".equals(itemNote)) {
                    vgItemNote.setVisibility(View.VISIBLE);
                } else {
                    vgItemNote.setVisibility(View.GONE);
                }

            }

            // Currency fields are reset and the subtotal recomputed last, so they see the amount
            // just written for this row.
            resetCurrencyFieldVal(context, objectId, sections, true);
            //calculate subTotal
            subTotalCalculation(sections);

        } catch (JSONException e) {
            Log.d("OrderCreate ::", "populateItemValue ::" + e.getMessage());
        }
    }

    //set value of item in and amount
    public void setItemAmountPrice(ViewGroup vgQuantity, ViewGroup vgUnitPrice,
                                   ViewGroup vgAmount, JSONObject jsonObject, boolean fromSideMenu, final String actionType) {

        // Nothing is set unless the quantity, unit price and amount containers all exist for the
        // row.
        if (vgQuantity != null && vgUnitPrice != null
                && vgAmount != null) {
            String itemPrice;
            String itemQuantity;
            // Quantity order: "quantity" if non-zero, else "minOrderQuantity", else "1". For
            // example, quantity 0 with minOrderQuantity 5 gives "5", and neither key present gives
            // "1". A non-numeric value reads as 0.
            double orderQuantity = jsonObject.optDouble("quantity", 0);
            if (orderQuantity == 0) {
                orderQuantity = jsonObject.optDouble("minOrderQuantity", 0);
            }
            double minOrderQuantity = 0;

            if (jsonObject.has("minOrderQuantity")) {
                minOrderQuantity = jsonObject.optDouble("minOrderQuantity", 0);
            }

            //set quantity as 1 if quantity is null
            itemQuantity = (orderQuantity != 0) ? BigDecimal.valueOf(orderQuantity).stripTrailingZeros().toPlainString() : "1";
            itemPrice = jsonObject.optString("itemPrice");
            EditText quantityET = (EditText) vgQuantity.findViewById(R.id.et_value);

            commonUtil.setValueWithScale(vgQuantity, quantityET, itemQuantity);

            if (minOrderQuantity > 0) {
                // The minimum order quantity is kept as a String tag on the quantity field, and
                // only when it is positive.
                quantityET.setTag(BigDecimal.valueOf(minOrderQuantity).stripTrailingZeros().toPlainString());
            }

            EditText unitPriceET = (EditText) vgUnitPrice
                    .findViewById(R.id.et_value);

            //Get currency scale for unitPrice
            TextView tvPriceLabel = (TextView) vgUnitPrice.findViewById(R.id.tv_label);
            TextView tvCurrencyCode = (TextView) vgUnitPrice.findViewById(R.id.tv_currency);
            String unitPriceScale = (String) tvPriceLabel.getTag(R.string.scale_tag);
            // An empty or "." price becomes "0.0" so parseDouble below does not throw.
            itemPrice = ("".equals(itemPrice) || ".".equals(itemPrice)) ? "0.0" : itemPrice;
            commonUtil.setMaxLength(String.valueOf(itemPrice.length()), unitPriceET);
            // The scale comes from the label's tag, e.g. scale "2" turns price "12.5" into
            // "12.50". Locale.ENGLISH keeps "." as the decimal separator whatever the device
            // locale, so the text can be parsed again.
            unitPriceET.setText(String.format(Locale.ENGLISH, "%." + unitPriceScale
                    + "f", Double.parseDouble(itemPrice)));
            // From the side menu, the currency shown follows the page's currencyCode field.
            // Otherwise it is the user's default currency.
            if (fromSideMenu) {
                ViewGroup vgCurrencyCode = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
                if (vgCurrencyCode != null) {
                    tvCurrencyCode
                            .setText(((TextView) vgCurrencyCode.findViewById(R.id.tv_value)).getText().toString());
                }
            } else {
                tvCurrencyCode.setText(DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
            }

            EditText amountET = (EditText) vgAmount
                    .findViewById(R.id.et_value);

            //Get currency scale for amount
            TextView tvAmountLabel = (TextView) vgAmount.findViewById(R.id.tv_label);
            String amountScale = (String) tvAmountLabel.getTag(R.string.scale_tag);

            // The amount is computed from the quantity and unit price text as displayed, that is,
            // after the price has been formatted to its scale.
            String amount = lineCalculation(quantityET.getText().toString()
                    .trim(), unitPriceET.getText().toString().trim());
            amountET.setText(String.format(Locale.ENGLISH, "%." + amountScale + "f",
                    Double.parseDouble(amount)));

            //calculate tax amount
            taxAmountCalculation(context, sections, renderHelper.getIndexObject(), actionType, layoutGeneration);

        }
    }

    /**
     * To set item price and quantity in line items.
     *
     * @param customItemName    - Holding item details.
     * @param refRowId          - Row number in which item holders container
     * @param lineItemContainer - Holding the line items container.
     * @param actionType        - Holding type of action(create or update).
     */
    public void populateItemPriceQuantitiy(String customItemName, String refRowId,
                                           ViewGroup lineItemContainer, String actionType) {

        //quantity container
        ViewGroup vgQuantity = (ViewGroup) lineItemContainer.findViewWithTag("quantity~container~" + refRowId);

        //unit price container
        ViewGroup vgUnitPrice = (ViewGroup) lineItemContainer.findViewWithTag("unitPrice~container~" + refRowId);

        //amount container
        ViewGroup vgAmount = (ViewGroup) lineItemContainer.findViewWithTag("amount~container~" + refRowId);

        // This path always passes fromSideMenu as false, so the row shows the user's default
        // currency code.
        try {
            JSONObject jsonObject = new JSONObject(customItemName);
            setItemAmountPrice(vgQuantity, vgUnitPrice, vgAmount, jsonObject, false, actionType);
        } catch (JSONException e) {
            Log.d("OrderCreate::", "populateItemPriceQuantity: " + e.getMessage());
        }
    }

    /**
     * Outside edit mode, only the row given by refRowId is filled, from itemDetail's "data" array.
     * In edit mode, refRowId is not used and every row in rowIdItemMap is filled from
     * "idxItemMap".
     */
    public void populateItemAvailableQuantitiy(JSONObject itemDetail, String refRowId, ViewGroup lineItemContainer,
                                               boolean isEditMode) {
        if(!isEditMode) {
            ViewGroup vgAvailableQuantity = (ViewGroup) lineItemContainer.findViewWithTag("availableQuantity~container~"
                    + refRowId);
            ViewGroup vgQuantity = (ViewGroup) lineItemContainer.findViewWithTag("quantity~container~" + refRowId);
            if (itemDetail != null) {
                JSONArray jsonArrayData = itemDetail.optJSONArray("data");
                if (jsonArrayData != null && jsonArrayData.length() > 0) {
                    for (int count = 0; count < jsonArrayData.length(); count++) {
                        JSONObject subjsonobj = jsonArrayData.optJSONObject(count);
                        if (vgAvailableQuantity != null) {
                            TextView tvAvailableQty = (TextView) vgAvailableQuantity
                                    .findViewById(R.id.tv_label);

                            // The quantity scale is read from the label's tag, e.g. "2" formats 7
                            // as "7.00".
                            String qtyScale = (String) tvAvailableQty.getTag(R.string.scale_tag);
                            EditText etAvailableQty = (EditText) vgAvailableQuantity
                                    .findViewById(R.id.et_value);

                            String orderQty = subjsonobj.optString("availableQuantityToTransact");

                            orderQty = String.format(Locale.ENGLISH,
                                    "%." + qtyScale + "f",
                                    AppUtil.parseDouble(orderQty));
                            if (etAvailableQty != null) {
                                etAvailableQty.setText(orderQty);
                            }

                        }
                    }
                }
            }
            if (vgQuantity != null) {
                //quantity text
                final EditText quantityField =
                        (EditText) vgQuantity.findViewById(R.id.et_value);
                if (quantityField != null) {
                    // Back order quantity is recalculated on every quantity change, using the
                    // first "data" entry. Each call adds another watcher to the field, and earlier
                    // ones stay attached. The setText with the field's own text that follows fires
                    // this watcher once, so the back order value is shown for the current quantity
                    // straight away.
                    quantityField.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            if (itemDetail != null) {
                                JSONArray jsonArrayData = itemDetail.optJSONArray("data");
                                if (jsonArrayData != null && jsonArrayData.length() > 0) {
                                    JSONObject jsonObject = jsonArrayData.optJSONObject(0);
                                    if (jsonObject != null) {
                                        if (vgAvailableQuantity != null) {
                                            EditText etAvailableQty = (EditText) vgAvailableQuantity
                                                    .findViewById(R.id.et_value);

                                            populateBackOrderQuantity(jsonObject, refRowId, quantityField, etAvailableQty, vgAvailableQuantity);
                                        }
                                    }
                                }
                            }
                        }
                    });


                    //set order quantity.
                    quantityField.setText(quantityField.getText().toString());
                }
            }
        }  else{
            // Edit mode walks every row recorded in rowIdItemMap and looks up that row's item JSON
            // text in "idxItemMap" by item id.
            if(rowIdItemMap != null && itemDetail != null && itemDetail.length() > 0){
                JSONObject idxItemMap = itemDetail.optJSONObject("idxItemMap");
                for (Map.Entry<String, String> entry : rowIdItemMap.entrySet()) {
                    String key = entry.getKey();
                    ViewGroup vgAvailableQuantity = (ViewGroup) lineItemContainer.findViewWithTag("availableQuantity~container~"
                            + key);
                    ViewGroup vgQuantity = (ViewGroup) lineItemContainer.findViewWithTag("quantity~container~" + key);

                    String itemId = rowIdItemMap.get(key);
                    if(idxItemMap != null){
                        // If the text for an item id does not parse, the exception is printed and
                        // the item stays null. The available quantity is then left unchanged, and
                        // the watcher added below does nothing.
                        String jsonObjectStr = idxItemMap.optString(itemId);
                        if(jsonObjectStr != null) {
                            JSONObject jsonObjectItem = null;
                            try {
                                jsonObjectItem = new JSONObject(jsonObjectStr);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if(jsonObjectItem!= null) {
                                if (vgAvailableQuantity != null) {
                                    EditText etAvailableQty = (EditText) vgAvailableQuantity
                                            .findViewById(R.id.et_value);
                                    if(etAvailableQty != null) {
                                        TextView tvAvailableQty = (TextView) vgAvailableQuantity
                                                .findViewById(R.id.tv_label);

                                        String qtyScale = (String) tvAvailableQty.getTag(R.string.scale_tag);
                                        String availableQuantity = jsonObjectItem.optString("availableQuantityToTransact");
                                        etAvailableQty.setText
                                                (String.format(Locale.ENGLISH, "%." + qtyScale + "f",
                                                        AppUtil.parseDouble(availableQuantity)));
                                    }
                                }
                            }
                            if (vgQuantity != null) {
                                //quantity text
                                final EditText quantityField =
                                        (EditText) vgQuantity.findViewById(R.id.et_value);
                                if (quantityField != null) {
                                    // The item must be captured in an effectively final local
                                    // because the anonymous watcher refers to it.
                                    JSONObject finalJsonObjectItem = jsonObjectItem;
                                    // As in the non-edit branch, each call adds another watcher.
                                    // The setText that follows fires it once so the back order
                                    // value is shown immediately.
                                    quantityField.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                        }

                                        @Override
                                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                        }

                                        @Override
                                        public void afterTextChanged(Editable editable) {
                                            if (finalJsonObjectItem != null) {
                                                if (vgAvailableQuantity != null) {
                                                    EditText etAvailableQty = (EditText) vgAvailableQuantity
                                                            .findViewById(R.id.et_value);

                                                    // The row key is passed as the row id, so the back
                                                    // order value lands in this row's fields.
                                                    populateBackOrderQuantity(finalJsonObjectItem, key, quantityField, etAvailableQty, vgAvailableQuantity);
                                                }
                                            }
                                        }
                                    });


                                    //set order quantity.
                                    quantityField.setText(quantityField.getText().toString());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Updates the available and backorder quantities if the enforceInvConstraint option is set to Y.
     * @param dataJsonObject initial data of the selected item.
     * @param attrId attrId of the item line whose quantity is edited.
     * @param viewValue editText holding the entered quantity.
     * @param availableQuantity editText showing the remaining available quantity.
     * @param totalContainerLayout container whose label holds the scale tag.
     */
    private void populateBackOrderQuantity(JSONObject dataJsonObject, String attrId, EditText viewValue, EditText availableQuantity, final ViewGroup totalContainerLayout) {

        // Nothing is recalculated unless the item sets enforceInvConstraint to "Y", in any case.
        String enforceInventoryConstraints = dataJsonObject.optString("enforceInvConstraint");
        if (enforceInventoryConstraints.equalsIgnoreCase("Y")) {
            // An empty field or a lone "." counts as zero: backorder becomes 0 and available goes
            // back to the full amount. Double.parseDouble would throw on either value, which is
            // why the else branch never sees them.
            if ("".equals(viewValue.getText().toString()) || ".".equals(viewValue.getText().toString())) {
                ViewGroup backOrderViewGroup = (ViewGroup) pageContainer.findViewWithTag("backorderQuantity~container~"+attrId);
                if(backOrderViewGroup != null){
                    EditText backOrderEditText = (EditText) backOrderViewGroup.findViewById(R.id.et_value);
                    backOrderEditText.setText(String.valueOf(0));
                }
                TextView valueView = (TextView) totalContainerLayout.findViewById(R.id.tv_label);
                String valueScale = (String) valueView.getTag(R.string.scale_tag);
                String totalAvailableQuantity = dataJsonObject.optString("availableQuantityToTransact");

                // The tag holds the scale as a digit string. For example, "2" builds "%.2f", so 10
                // shows as "10.00". Locale.ENGLISH keeps "." as the decimal separator whatever the
                // device locale is.
                availableQuantity.setText(String.format(Locale.ENGLISH, "%." + valueScale + "f", AppUtil.parseDouble(totalAvailableQuantity)));
            } else  {
                double value = Double.parseDouble(viewValue.getText().toString());
                String totalAvailableQuantity = dataJsonObject.optString("availableQuantityToTransact");
                    if (availableQuantity != null && !"".equals(totalAvailableQuantity)) {
                        TextView valueView = (TextView) totalContainerLayout.findViewById(R.id.tv_label);
                        String valueScale = (String) valueView.getTag(R.string.scale_tag);
                        // Available is reduced by the entered quantity. For example, 10 available
                        // with 3 entered shows 7. With 12 entered it shows -2, since nothing
                        // clamps it here.
                        double availableQuantityDouble = Double.parseDouble(totalAvailableQuantity) - value;
                        availableQuantity.setText(String.valueOf(String.format(Locale.ENGLISH, "%." + valueScale + "f", availableQuantityDouble)));
                    }
                    // The backorder field is only written when backorders are enabled for the item
                    // and its container exists.
                    String enableBackOrders = dataJsonObject.optString("enableBackorder");
                    if (enableBackOrders.equalsIgnoreCase("Y")) {
                        ViewGroup viewGroup = (ViewGroup) pageContainer.findViewWithTag("backorderQuantity~container~"+attrId);

                        if (viewGroup != null) {
                            TextView valueView = (TextView) viewGroup.findViewById(R.id.tv_label);
                            String valueScale = (String) valueView.getTag(R.string.scale_tag);
                            if(!"".equals(totalAvailableQuantity)) {
                                // Backorder is the amount beyond what is available. For example,
                                // 12 entered with 10 available gives 2. Any result of zero or less
                                // is written as 0.
                                double backOrderQuantity = value - Double.parseDouble(totalAvailableQuantity);
                                String value1 = null;
                                if (backOrderQuantity > 0) {
                                    value1 = String.format(Locale.ENGLISH, "%." + valueScale + "f", backOrderQuantity);
                                    EditText backOrderEditText = (EditText) viewGroup.findViewById(R.id.et_value);
                                    if (backOrderEditText != null) {
                                        backOrderEditText.setText(value1);
                                    }
                                } else {
                                    EditText backOrderEditText = (EditText) viewGroup.findViewById(R.id.et_value);
                                    if (backOrderEditText != null) {
                                        backOrderEditText.setText(String.valueOf(0));
                                    }
                                }
                            }
                        }
                    }
            }
        }
    }

    /**
     * method to set the item quantity based on the selection of items.
     */
    public void setItemQuantityByWarehouse(String items) {
        // Request the items of the selected warehouse.

        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        ViewGroup warehouseLayout = (ViewGroup) pageContainer.findViewWithTag("warehouseName" + "~container");
        if(!"".equals(items)){
            warehouseLayout = (ViewGroup) pageContainer.findViewWithTag("itemWarehouseName" + "~container~"+items);
        }
        if (warehouseLayout != null) {
            final TextView warehouseId = (TextView) warehouseLayout.findViewById(R.id.tv_value);
            // warehouseId is sent only when the field's tag is a DropDown, which means a warehouse
            // has been picked.
            if ((warehouseId != null) && (warehouseId.getTag() != null) && warehouseId.getTag() instanceof DropDown) {
                DropDown dropDown = (DropDown) warehouseId.getTag();
                params.add(new VelvizaNameValuePair("warehouseId", dropDown.getId()));
            }
            final ImageView imageViewProductCategory = (ImageView) warehouseLayout.findViewById(R.id.iv_remove);
            if(imageViewProductCategory != null){
                imageViewProductCategory.setEnabled(true);
            }

        }
        JSONArray itemIds = null;
        if(!"".equals(items)){
            itemIds = getItemIds(items);
        }else {
            itemIds = getItemIds("");
        }

        JSONObject itemsJsonObject = new JSONObject();
        try {
            itemsJsonObject.put("id",itemIds);
            params.add(new VelvizaNameValuePair("itemIds", itemsJsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response is handled under the "getWarehouseItem" key by this object's callback.
        commonUtil.executeHttpCall(context, "dao/v6/items?a=getAllItemsByWareHouse", params, this, "post", "getWarehouseItem", false,true);
    }

    /**
     * check if an item is present on the list; if not, show an alert.
     * @param itemsJsonObject object holding the itemsList array.
     */
    public boolean isServiceItemPresent(JSONObject itemsJsonObject){
        boolean isServiceItemPresent = true;
        if(itemsJsonObject != null){
            JSONArray listOfItemsArray = itemsJsonObject.optJSONArray("itemsList");
            if(listOfItemsArray.length() == 0){
                String alertMessage = "Please add atleast one order line.";
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                alertDialogUtil.alertDialogBuilder(context, "Alert", alertMessage, 1, this, "MandatoryCheck", 0, null);
                isServiceItemPresent = false;
            }
        }

        return isServiceItemPresent;
    }

    /**
     * check that an order number is entered when it is not auto generated.
     * @return true is valid option else invalid option.
     */
    private boolean checkOrderNumberConfiguration(){
        boolean isValid = true;
        final TextView orderNumberTextView = (TextView)pageContainer.findViewWithTag("orderNumber");
        ViewGroup viewGroup = (ViewGroup) pageContainer.findViewWithTag("orderNumber" + "~container");
        TextView labelTextView = null;
        if(viewGroup != null){
            labelTextView = (TextView) viewGroup.findViewById(R.id.tv_label);

            if ((orderNumberTextView != null) && orderNumberTextView.getText().toString().trim().isEmpty() && !"Y".equals(renderHelper.getIsAutoGenerate())) {
                // The prompt reuses the field's own label text, lower-cased, so it follows any
                // relabelling of the field.
                new AlertDialogUtil().alertDialogBuilder(context, "Alert", "Please enter " + labelTextView.getText().toString().toLowerCase(Locale.getDefault()).trim() + ".", 1, OrderCreate.this, "MandatoryCheck", 0, orderNumberTextView);
                isValid = false;
            }

        }
        return  isValid;
    }

    /**
     * Update the address fields based on the selected address Type.
     * @param addressContainerView container view of the address selected.
     * @param addressType address Type (Either shipping or billing address)
     * @param attributeId address Type attributeId
     */
    public void populateAddressObject(ViewGroup addressContainerView, DropDown addressType, String attributeId) {
        // The section is cleared first so fields from an earlier selection do not remain when no
        // address matches.
        resetAddressSection(addressContainerView, attributeId);
        JSONObject myAddressObject = getAddressObject(customerAddresses, addressType);
        JSONObject contactAddressObject = getAddressObject(contactAddresses, addressType);
        // Later non-null sources override earlier ones: customer, then contact, then billing
        // addresses. Shipping addresses win only when filling the shipping section.
        JSONObject currentObject = null;
        if (myAddressObject != null) {
            currentObject = myAddressObject;
        }
        if (contactAddressObject != null) {
            currentObject = contactAddressObject;
        }
        JSONObject billingObject = getAddressObject(billingAddresses, addressType);
        if (billingObject != null) {
            currentObject = billingObject;
        }
        JSONObject shippingObject = getAddressObject(shippingAddresses, addressType);
        if (shippingObject != null && "shipping_address_section_attr_id".equals(attributeId)) {
            currentObject = shippingObject;
        }
        if(currentObject != null) {
            populateAddressFields(addressContainerView, currentObject, attributeId);
        }
    }

    /**
     * Method to get the selected address of the account.
     * @param addressArray array contains all the address of account.
     * @param addressType selected address Type.
     * @return Json object of the selected address.
     */
    public JSONObject getAddressObject(JSONArray addressArray, DropDown addressType) {
        JSONObject currentAddress = null;
        if (addressArray != null && addressArray.length() > 0) {
            for (int arrayL = 0; arrayL < addressArray.length(); arrayL++) {
                JSONObject addressObject = addressArray.optJSONObject(arrayL);
                if(addressObject != null) {
                    String details = addressObject.optString("addressType");
                    String addressTypeCode = addressObject.optString("addressTypeCode");
                    // An entry matches on the address type name or, when the selection has one, on
                    // its type code.
                    if (details.equals(addressType.getName()) || ((addressType.getTypeCode() != null) && addressTypeCode.equals(addressType.getTypeCode()))) {
                        String billingLine1 = addressObject.optString("addressLine1");
                        String billingLine2 = addressObject.optString("addressLine2");
                        String city = addressObject.optString("city");
                        if (!"".equals(billingLine1) || !"".equals(billingLine2) || !"".equals(city)) {
                            currentAddress = addressObject;
                        }
                        if (currentAddress != null) {
                            break;
                        }
                    }
                }
            }
        }
        return currentAddress;
    }
    /**
     * Refreshes address sections and the phone and email spinners after the customer or a contact
     * changes. The attrID string chooses which sections are refreshed.
     */
    private void populateAddressData(String attrID) {

        ViewGroup billingContainerView = (ViewGroup) pageContainer.findViewWithTag("billing_address_section_attr_id");
        ViewGroup shippingContainerView = (ViewGroup) pageContainer.findViewWithTag("shipping_address_section_attr_id");
        // The billing section is refreshed for billing contacts, order contacts or the customer.
        // The shipping section also reacts to shipping contacts.
        if (("billing Contacts".equals(attrID) || "Order Contacts".equals(attrID) || "Select CustomerName".equals(attrID)) && billingContainerView != null) {
            View customerAddressView = billingContainerView.findViewWithTag("addressType" + "~" + "billing_address_section_attr_id" + "~" + "container");
            if (customerAddressView != null) {
                Spinner addressTypeSpinner = (Spinner) customerAddressView.findViewById(R.id.sp_value);
                if (addressTypeSpinner != null) {
                    Object selectedItem = addressTypeSpinner.getSelectedItem();
                    if (selectedItem instanceof DropDown) {
                        DropDown addressType = (DropDown) selectedItem;
                        populateAddressObject(billingContainerView, addressType, "billing_address_section_attr_id");
                    }
                }
            }
        }
        if (("billing Contacts".equals(attrID) || "shipping Contacts".equals(attrID) || "Order Contacts".equals(attrID) || "Select CustomerName".equals(attrID)) && shippingContainerView != null) {
            View contactAddressView = shippingContainerView.findViewWithTag("addressType" + "~" + "shipping_address_section_attr_id" + "~" + "container");
            if (contactAddressView != null) {
                Spinner addressTypeSpinner = (Spinner) contactAddressView.findViewById(R.id.sp_value);
                if (addressTypeSpinner != null) {
                    Object selectedItem = addressTypeSpinner.getSelectedItem();
                    if (selectedItem instanceof DropDown) {
                        DropDown addressType = (DropDown) selectedItem;
                        populateAddressObject(shippingContainerView, addressType, "shipping_address_section_attr_id");
                    }
                }
            }
        }


        // Phone and email choices are rebuilt only when the customer or the order contact changes.
        if ("Select CustomerName".equals(attrID) || "Order Contacts".equals(attrID) || "Order Contacts object".equals(attrID) || "Select Customer object".equals(attrID)) {
            setPhoneEmailArray();
            Spinner emailSpinner = (Spinner) pageContainer.findViewWithTag("orderEmail");
            if(emailSpinner != null){
                emailSpinner.setAdapter(new  AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, emailList));
                // Index 0 always holds the "Select One" placeholder, so index 1 is the first real
                // address. With only the placeholder, index 0 is selected instead.
                if(emailList != null && emailList.size() > 1) {
                    emailSpinner.setSelection(1);
                }else if(emailList != null) {
                    emailSpinner.setSelection(0);
                }
            }
            final Spinner phoneNumberSpinner = (Spinner) pageContainer.findViewWithTag("orderPhone");
            if(phoneNumberSpinner != null){
                phoneNumberSpinner.setAdapter(new  AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, phoneNumberList));
                if(phoneNumberList != null && phoneNumberList.size() > 1) {
                    phoneNumberSpinner.setSelection(1);
                } else if(phoneNumberList != null){
                    phoneNumberSpinner.setSelection(0);
                }
            }
            if ("Order Contacts object".equals(attrID) || "Select Customer object".equals(attrID) || "billing Contacts object".equals(attrID) || "shipping Contacts object".equals(attrID) || isFromThreeSixty) {
                // When editing, duplicating or converting with saved data, the phone and email
                // stored on the record are restored. Otherwise the address sections are filled
                // again from the current type selections.
                if (("Edit".equals(actionType) || "Duplicate".equals(actionType) || isCustomConversion) && (indexObject != null)) {
                    if ("Order Contacts object".equals(attrID) || "Select Customer object".equals(attrID)) {
                        final String orderPhoneId = indexObject.optString("orderPhoneId");
                        // Non-digits are stripped from both sides so formatting differences do not
                        // block a match, e.g. "+1 (234) 567-890" and "1234567890" both become
                        // "1234567890".
                        final String orderPhoneNumber = indexObject.optString("orderPhone").replaceAll("\\D", "");
                        if(phoneNumberSpinner != null){
                            boolean isSet = false;
                            // A saved phone is selected only when both its communication id and
                            // its digits match an entry. The flag ends true only if the loop ran
                            // without a match.
                            for(int phoneVal = 0; phoneVal<phoneNumberSpinner.getCount();phoneVal++){
                                DropDown dropDown = (DropDown) phoneNumberSpinner.getItemAtPosition(phoneVal);
                                if(dropDown != null && orderPhoneId.equals(dropDown.getId()) && dropDown.getName() != null && orderPhoneNumber.equals(dropDown.getName().replaceAll("\\D", ""))){
                                    phoneNumberSpinner.setSelection(phoneVal);
                                    isSet = false;
                                    break;
                                }else {
                                    isSet = true;
                                }
                            }
                            // No saved phone matched, so the selection falls back to the "Select
                            // One" placeholder at index 0.
                            if(isSet && phoneNumberSpinner.getCount() > 0){
                                phoneNumberSpinner.setSelection(0);
                            }
                        }
                        final String orderEmailId = indexObject.optString("orderEmailId");
                        final String orderEmail = indexObject.optString("orderEmail");
                        if(emailSpinner != null){
                            boolean isValidEmail = false;
                            // Same restore as for phones, but the email text must match exactly,
                            // with no normalising.
                            for(int emailVal = 0; emailVal<emailSpinner.getCount();emailVal++){
                                DropDown dropDown = (DropDown) emailSpinner.getItemAtPosition(emailVal);
                                if(dropDown != null && orderEmailId.equals(dropDown.getId()) && orderEmail.equals(dropDown.getName())){
                                    emailSpinner.setSelection(emailVal);
                                    isValidEmail = false;
                                    break;
                                }else {
                                    isValidEmail = true;
                                }
                            }
                            if(isValidEmail && emailSpinner.getCount() > 0){
                                emailSpinner.setSelection(0);
                            }
                        }
                    }
                } else {
                    if (billingContainerView != null) {
                        View customerAddressView = billingContainerView.findViewWithTag("addressType" + "~" + "billing_address_section_attr_id" + "~" + "container");
                        if (customerAddressView != null) {
                            Spinner addressTypeSpinner = (Spinner) customerAddressView.findViewById(R.id.sp_value);
                            if (addressTypeSpinner != null) {
                                DropDown selectedAddressType = (DropDown) addressTypeSpinner.getSelectedItem();
                                populateAddressObject(billingContainerView, selectedAddressType, "billing_address_section_attr_id");
                            }
                        }
                    }

                    if (shippingContainerView != null) {
                        View contactAddressView = shippingContainerView.findViewWithTag("addressType" + "~" + "shipping_address_section_attr_id" + "~" + "container");
                        if (contactAddressView != null) {
                            Spinner addressTypeSpinner = (Spinner) contactAddressView.findViewById(R.id.sp_value);
                            if (addressTypeSpinner != null) {
                                DropDown selectedAddressType = (DropDown) addressTypeSpinner.getSelectedItem();
                                populateAddressObject(shippingContainerView, selectedAddressType, "shipping_address_section_attr_id");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds phoneNumberList and emailList from the customer entries followed by the contact
     * entries. Each list is replaced, not mutated, and always starts with a "Select One"
     * placeholder that has no id.
     */
    private void setPhoneEmailArray() {
        JSONArray orderPhoneArray = new JSONArray();
        JSONArray orderEmailArray = new JSONArray();
        JSONArray activePhoneNumbers = ((customerPhone != null) && (customerPhone.length() > 0)) ? customerPhone : null;
        JSONArray activeOtherPhones = ((contactPhone != null) && (contactPhone.length() > 0)) ? contactPhone : null;
        JSONArray activeEmailAddresses = ((customerEmail != null) && (customerEmail.length() > 0)) ? customerEmail : null;
        JSONArray activeOtherEmails = ((contactEmail != null) && (contactEmail.length() > 0)) ? contactEmail : null;
        if ((activePhoneNumbers != null) && (activePhoneNumbers.length() > 0)) {
            for (int phoneArray = 0; phoneArray < activePhoneNumbers.length(); phoneArray++) {
                JSONObject phoneObject = activePhoneNumbers.optJSONObject(phoneArray);
                if (phoneObject != null) {
                    orderPhoneArray.put(phoneObject);
                }
            }
        }
        if ((activeOtherPhones != null) && (activeOtherPhones.length() > 0)) {
            for (int phoneArray = 0; phoneArray < activeOtherPhones.length(); phoneArray++) {
                JSONObject phoneObject = activeOtherPhones.optJSONObject(phoneArray);
                if (phoneObject != null) {
                    orderPhoneArray.put(phoneObject);
                }
            }
        }

        if ((activeEmailAddresses != null) && (activeEmailAddresses.length() > 0)) {
            for (int emailArray = 0; emailArray < activeEmailAddresses.length(); emailArray++) {
                JSONObject emailObject = activeEmailAddresses.optJSONObject(emailArray);
                if (emailObject != null) {
                    orderEmailArray.put(emailObject);
                }
            }
        }
        if ((activeOtherEmails != null) && (activeOtherEmails.length() > 0)) {
            for (int emailArray = 0; emailArray < activeOtherEmails.length(); emailArray++) {
                JSONObject emailObject = activeOtherEmails.optJSONObject(emailArray);
                if (emailObject != null) {
                    orderEmailArray.put(emailObject);
                }
            }
        }

        boolean isSelected = false;
        if(orderPhoneArray.length() > 0) {
            for (int phoneSpinner = 0; phoneSpinner < orderPhoneArray.length(); phoneSpinner++) {
                JSONObject phoneObject = orderPhoneArray.optJSONObject(phoneSpinner);
                if (phoneObject != null) {
                    String selectedItem = phoneObject.optString("phoneNumber");
                    String communicationId = phoneObject.optString("communicationId");
                    String phoneType = phoneObject.optString("phoneType");
                    String phoneTypeCode = phoneObject.optString("phoneTypeCode");
                    if (!isSelected) {
                        // The list is created on the first valid entry, so the placeholder is
                        // added once, ahead of all entries.
                        phoneNumberList = new ArrayList<>();
                        DropDown dropDown = new DropDown();
                        dropDown.setName("Select One");
                        phoneNumberList.add(dropDown);
                        isSelected = true;
                    }
                    DropDown dropDown = new DropDown();
                    dropDown.setId(communicationId);
                    dropDown.setName(selectedItem);
                    dropDown.setType(phoneType);
                    dropDown.setTypeCode(phoneTypeCode);
                    phoneNumberList.add(dropDown);
                }
            }
        }else{
            phoneNumberList = new ArrayList<>();
            DropDown dropDown = new DropDown();
            dropDown.setName("Select One");
            phoneNumberList.add(dropDown);
        }

        isSelected = false;
        if(orderEmailArray.length() > 0) {
            for (int emailSpinner = 0; emailSpinner < orderEmailArray.length(); emailSpinner++) {
                JSONObject emailObject = orderEmailArray.optJSONObject(emailSpinner);
                if (emailObject != null) {
                    String emailAddress = emailObject.optString("emailAddress");
                    String communicationId = emailObject.optString("communicationId");
                    String emailType = emailObject.optString("emailType");
                    String emailTypeCode = emailObject.optString("emailTypeCode");
                    if (!isSelected) {
                        emailList = new ArrayList<>();
                        DropDown dropDown = new DropDown();
                        dropDown.setName("Select One");
                        emailList.add(dropDown);
                        isSelected = true;
                    }
                    DropDown dropDown = new DropDown();
                    dropDown.setId(communicationId);
                    dropDown.setName(emailAddress);
                    dropDown.setType(emailType);
                    dropDown.setTypeCode(emailTypeCode);
                    emailList.add(dropDown);
                }
            }
        }else{
            emailList = new ArrayList<>();
            DropDown dropDown = new DropDown();
            dropDown.setName("Select One");
            emailList.add(dropDown);
        }
    }

    /**
     * Copies the billing contact and billing address into the shipping section when checked, and
     * clears them when unchecked.
     */
    private void updateSameAsBilling(boolean sameAsBillingChecked) {
        ViewGroup billingCustomerLayout = (ViewGroup) pageContainer.findViewWithTag("billingContactName" + "~container");
        final ViewGroup shippingContactLayout = (ViewGroup) pageContainer.findViewWithTag("shippingContactName" + "~container");
        String billingName = "";
        String billingId = "";
        if (billingCustomerLayout != null) {
            TextView billingTextView = (TextView) billingCustomerLayout.findViewById(R.id.tv_value);
            if ((billingTextView != null) && (billingTextView.getTag() != null) && billingTextView.getTag() instanceof DropDown) {
                final DropDown dropDown = (DropDown) billingTextView.getTag();
                billingName = dropDown.getName();
                billingId = dropDown.getId();
            }
        }
        if (shippingContactLayout != null) {
            final TextView valueTextView = (TextView) shippingContactLayout.findViewById(R.id.tv_value);
            final ImageView imageViewProductCategory = (ImageView) shippingContactLayout.findViewById(R.id.iv_remove);
            if (sameAsBillingChecked) {
                valueTextView.setText(billingName);
                // The shipping tag stays null unless both the billing name and id are non-blank,
                // so no contact id is carried over without a real billing contact.
                DropDown dropDown = null;
                if (!"".equals(billingName.trim()) && !"".equals(billingId)) {
                    imageViewProductCategory.setClickable(true);
                    dropDown = new DropDown();
                    dropDown.setId(billingId);
                    dropDown.setName(billingName);
                }
                valueTextView.setTag(dropDown);
            } else {
                valueTextView.setText("");
                valueTextView.setTag(null); //set default image
                imageViewProductCategory.setImageResource(R.drawable.ic_action_next_item);
            }
        }
        // Despite its name, this variable holds the shipping address section, which receives the
        // billing data.
        ViewGroup billingContainerView = (ViewGroup) pageContainer.findViewWithTag("shipping_address_section_attr_id");
        if (sameAsBillingChecked) {
            JSONObject billingAddressObject = retrieveAddressData("billing_address_section_attr_id");
            if (billingContainerView != null && billingAddressObject != null) {
                populateAddressFields(billingContainerView, billingAddressObject, "shipping_address_section_attr_id");
            }
        } else {
            resetAddressSection(billingContainerView, "shipping_address_section_attr_id");
        }
    }

    /**
     * This operation used to populate the address fields (street lines, city,
     * state, county, zipcode, delivery instructions and country).
     *
     * @param childView       - parent layout
     * @param addressSection  - object of address section
     * @param sectionDivision - type of addressSection
     */
    public void populateAddressFields(View childView, JSONObject addressSection, String sectionDivision) {
        if (addressSection != null && addressSection.length() != 0) {

            // Address fields are found by the tag "<field>~<sectionDivision>~container". Item row
            // fields use a different order, "<field>~container~<rowId>".
            String textViewTag = "addressType" + "~" + sectionDivision + "~" + "container";

            View addressTypeContainer = childView.findViewWithTag(textViewTag);
            textViewTag = "addressLine1" + "~" + sectionDivision + "~" + "container";

            View addressLine1Container = childView.findViewWithTag(textViewTag);
            if (addressLine1Container != null) {
                EditText addressLine1 = (EditText) addressLine1Container.findViewById(R.id.et_value);
                // optString gives "" for a missing key, so an absent value clears the field
                // instead of leaving old text.
                String streeline1val = addressSection.optString("addressLine1");
                if (addressLine1 != null && streeline1val != null) {
                    addressLine1.setText(streeline1val);
                }
            }

            textViewTag = "addressLine2" + "~" + sectionDivision + "~" + "container";

            View addressLine2Container = childView.findViewWithTag(textViewTag);

            if (addressLine2Container != null) {

                EditText addressLine2 = (EditText) addressLine2Container.findViewById(R.id.et_value);
                String streeline2val = addressSection.optString("addressLine2");
                if (addressLine2 != null && streeline2val != null) {
                    addressLine2.setText(streeline2val);
                }
            }

            textViewTag = "city" + "~" + sectionDivision + "~" + "container";

            View addressCityContainer = childView.findViewWithTag(textViewTag);

            if (addressCityContainer != null) {

                EditText addressLine2 = (EditText) addressCityContainer.findViewById(R.id.et_value);
                String city = addressSection.optString("city");
                if (addressLine2 != null && city != null) {
                    addressLine2.setText(city);
                }
            }

            textViewTag = "state" + "~" + sectionDivision + "~" + "container";

            View addressStateContainer = childView.findViewWithTag(textViewTag);

            if (addressStateContainer != null) {

                View addressLine2 = addressStateContainer.findViewById(R.id.et_value);
                String state = addressSection.optString("state");
                String stateCode = addressSection.optString("stateCode");

                if (addressLine2 == null) {
                    addressLine2 = addressStateContainer.findViewById(R.id.sp_value);
                }
                // optString returns "" rather than null for a missing key, so a missing stateCode
                // leaves the plain state name as the tag. Otherwise a States object carries both
                // name and code. The value goes into the view's tag, not its text.
                if (stateCode == null || "".equals(stateCode) || state == null) {
                    addressLine2.setTag(state);
                } else {
                    States states = new States();
                    states.setStateCode(stateCode);
                    states.setStateName(state);
                    addressLine2.setTag(states);
                }

            }

            /*set county*/
            textViewTag = "county" + "~" + sectionDivision + "~" + "container";
            View addressCountyContainer = childView.findViewWithTag(textViewTag);

            if (addressCountyContainer != null) {

                View addressLine2 = addressCountyContainer.findViewById(R.id.et_value);
                String state = addressSection.optString("county");
                String stateCode = addressSection.optString("countyCode");

                if (addressLine2 == null) {
                    addressLine2 = addressCountyContainer.findViewById(R.id.sp_value);
                }

                if (addressLine2 instanceof Spinner) {

                    States states = new States();

                    // With no countyCode the name doubles as the code. County "Kings" with
                    // countyCode "" becomes a States whose code and name are both "Kings".
                    if("".equals(stateCode)){
                        stateCode = state;
                    }

                    states.setStateCode(stateCode);
                    states.setStateName(state);
                    addressLine2.setTag(states);

                }else{
                    addressLine2.setTag(state);
                }

            }

            textViewTag = "zipCode" + "~" + sectionDivision + "~" + "container";

            View addressZipContainer = childView.findViewWithTag(textViewTag);

            if (addressZipContainer != null) {

                EditText addressLine2 = (EditText) addressZipContainer.findViewById(R.id.et_value);
                String city = addressSection.optString("zipCode");

                if (addressLine2 != null && city != null) {
                    addressLine2.setText(city);
                }
            }

            textViewTag = "deliveryInstructions" + "~" + sectionDivision + "~" + "container";

            View addressInstructionsContainer = childView.findViewWithTag(textViewTag);

            if (addressInstructionsContainer != null) {

                EditText addressLine2 = (EditText) addressInstructionsContainer.findViewById(R.id.et_value);
                String city = addressSection.optString("deliveryInstructions");

                if (addressLine2 != null && city != null) {
                    addressLine2.setText(city);
                }
            }

            textViewTag = "country" + "~" + sectionDivision + "~" + "container";

            View addressCountryContainer = childView.findViewWithTag(textViewTag);

            if (addressCountryContainer != null) {

                Spinner addressLine2 = (Spinner) addressCountryContainer.findViewById(R.id.sp_value);
                String country = addressSection.optString("countryId");

                if (addressLine2 != null && country != null) {
                    // Selecting 0 first means an unknown or empty countryId leaves the first entry
                    // selected rather than whatever was shown before.
                    addressLine2.setSelection(0);
                    for (int i = 0; i < addressLine2.getCount(); i++) {
                        AppComCountry dropDown = (AppComCountry) addressLine2.getItemAtPosition(i);
                        if (dropDown != null && country.equals(dropDown.getCountryId())) {
                            addressLine2.setSelection(i);
                            break;
                        }
                    }

                    if (commonUtil != null) {
                        LayoutGeneration layoutGeneration = commonUtil.getLayoutGeneration();
                        // States are loaded only for a non-empty countryId, after the country
                        // selection above, and only when commonUtil, its layout generation and
                        // pageContainer exist.
                        if (layoutGeneration != null && pageContainer != null && "".equals(country) == false) {
                            layoutGeneration.getStates(context, country, sectionDivision, pageContainer, null);
                        }
                    }
                }
            }

        }
    }



    /***
     * This method is used to load payment term data received from server.
     */
    public void updatePaymentTerm(String data, String url) {
        // Passes the helper's payment term list so the parent works on that list.
        super.updatePaymentTerm(data, url, renderHelper.getPaymentTermList());
    }

    /**
     * This method is used to remove the contact list item and make it default
     * (like next icon and select option text).
     */
    private void removeContactFields() {
        String[] contactTypes = {"orderContactName", "billingContactName", "shippingContactName"};

        if (pageContainer != null) {
            for (int i = 0; i < contactTypes.length; i++) {
                String contactType = contactTypes[i];
                // Contact containers are tagged without a section, as "<type>~container".
                ViewGroup contactContainer = (ViewGroup) pageContainer.findViewWithTag(contactType + "~" + "container");
                if (contactContainer != null) {
                    ViewGroup removeContainer = (ViewGroup) contactContainer.findViewById(R.id.rl_value_container);
                    TextView contactName = (TextView) removeContainer.findViewById(R.id.tv_value);
                    ImageView contactRemove = (ImageView) removeContainer.findViewById(R.id.iv_remove);
                    contactName.setText("");
                    contactName.setTag(null);
                    // The remove icon turns back into the next icon and becomes unclickable, so
                    // tapping it no longer clears a contact.
                    contactRemove.setClickable(false);
                    contactRemove.setImageResource(R.drawable.ic_action_next_item);
                }
            }
        }
    }

    /**
     * This operation used to reset the address fields and select the user's
     * default country.
     *
     * @param sectionalContainer - parent layout
     * @param sectionDivision    - type of addressSection
     */
    public void resetAddressSection(ViewGroup sectionalContainer, String sectionDivision) {

        // Text fields are cleared and spinners set to their first entry. The country spinner is
        // then moved to the user's default country.
        String textTags[] = {"addressLine1", "addressLine2", "city", "state", "zipCode", "deliveryInstructions",
                "country", "county"};

        for (int i = 0; i < textTags.length; i++) {
            String textViewTag = textTags[i] + "~" + sectionDivision + "~" + "container";

            View addresContainer = sectionalContainer.findViewWithTag(textViewTag);

            if (addresContainer != null && addresContainer instanceof ViewGroup) {

                View et_value = addresContainer.findViewById(R.id.et_value);
                View sp_value = addresContainer.findViewById(R.id.sp_value);

                if (et_value != null) {
                    TextView et_valueCon = (TextView) et_value;
                    et_valueCon.setText("");
                } else if (sp_value != null) {
                    Spinner sp_value1 = (Spinner) sp_value;
                    sp_value1.setSelection(0);

                }

                if ("country".equals(textTags[i])) {
                    if (sp_value != null) {

                        Spinner sp_valueCon = (Spinner) sp_value;

                        List<AppComCountry> countryList = new ArrayList<AppComCountry>();

                        if (DefaultConstants.getDefaultConstantsInstance().getCountryList() != null)
                            countryList.addAll(DefaultConstants.getDefaultConstantsInstance().getCountryList());

                        String defaultCountryCode = DefaultConstants.getDefaultConstantsInstance().getUserData()
                                .getCountryCode();

                        // The index j found in the DefaultConstants country list is applied
                        // directly to the spinner, so the spinner must list countries in that same
                        // order. The search starts at 1, so entry 0 is never chosen here, and with
                        // no match the spinner stays at 0 from the reset above.
                        for (int j =1;j<countryList.size();j++) {
                            if (countryList.get(j).getCountryCode().equals(defaultCountryCode)) {
                                sp_valueCon.setSelection(j);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }



    /**
     * This operation used to retrieve the address related data.
     *
     * @param sectionDivision - type of addressSection
     * @return JSONObejct of address.
     */

    private JSONObject retrieveAddressData(String sectionDivision) {
        JSONObject requestObj = new JSONObject();
        try {

            String textTags[] = {"addressType", "addressLine1", "addressLine2", "city", "state", "zipCode",
                    "country", "deliveryInstructions", "county"};



            ViewGroup sectionalContainer = (ViewGroup) pageContainer.findViewWithTag(sectionDivision);
            if (sectionalContainer != null) {

                for (int i = 0; i < textTags.length; i++) {
                    String textViewTag = textTags[i] + "~" + sectionDivision + "~" + "container";

                    View addresContainer = sectionalContainer.findViewWithTag(textViewTag);

                    if (addresContainer != null && addresContainer instanceof ViewGroup) {

                        View et_value = addresContainer.findViewById(R.id.et_value);
                        View sp_value = addresContainer.findViewById(R.id.sp_value);

                        // When a container has both, the text field wins over the spinner. Text
                        // values are stored trimmed.
                        if (et_value != null) {
                            TextView et_valueCon = (TextView) et_value;
                            String dbValue = et_valueCon.getText().toString().trim();

                            requestObj.put(textTags[i], dbValue);

                        } else if (sp_value != null) {

                            // The addressType spinner's tag holds a JSON string. addressId and
                            // accountAddressId are copied only when present and non-empty.
                            if ("addressType".equals(textTags[i]) && sp_value.getTag() != null) {

                                String tag = (String) sp_value.getTag();

                                JSONObject jsonObject = new JSONObject(tag);

                                String addressId = jsonObject.optString("addressId");

                                if ("".equals(addressId) == false) {
                                    requestObj.put("addressId", addressId);
                                }

                                String accountAddressId = jsonObject.optString("accountAddressId");

                                if ("".equals(accountAddressId) == false) {
                                    requestObj.put("accountAddressId", accountAddressId);
                                }

                            }

                            Spinner sp_valueCon = (Spinner) sp_value;

                            Object dropDownObject = sp_valueCon.getSelectedItem();

                            if (dropDownObject instanceof DropDown) {

                                // The "Select One" placeholder is never sent as a value. For a
                                // DropDown it adds nothing; for a States it sends an empty name
                                // and no code. A chosen state "California" with code "CA" gives
                                // "state":"California" and "stateCode":"CA".
                                if ("Select One".equals(((DropDown) dropDownObject).getName()) == false) {
                                    requestObj.put(textTags[i], ((DropDown) dropDownObject).getName());
                                    requestObj.put(textTags[i] + "Code", ((DropDown) dropDownObject).getTypeCode());
                                }

                            } else if (dropDownObject instanceof States) {

                                String name = ((States) dropDownObject).getStateName();
                                if ("Select One".equals(name) == false) {
                                    requestObj.put(textTags[i] + "Code", ((States) dropDownObject).getStateCode());
                                    requestObj.put(textTags[i], name);
                                } else {
                                    requestObj.put(textTags[i], "");
                                }

                            } else if (dropDownObject instanceof AppComCountry) {

                                // A country adds countryName, countryCode and countryId instead of
                                // a "country" key.
                                if ("Select One".equals(((AppComCountry) dropDownObject).getCountryName()) == false) {
                                    requestObj.put("countryName", ((AppComCountry) dropDownObject).getCountryName());
                                    requestObj.put("countryCode", ((AppComCountry) dropDownObject).getCountryCode());
                                    requestObj.put("countryId", ((AppComCountry) dropDownObject).getCountryId());
                                }

                            }

                        }
                    }
                }
            }

        } catch (JSONException jsonException) {
            // On a JSON error the fields put so far are still returned.
            Log.d("OrderCreate", "retrieveAddressData" + jsonException.getLocalizedMessage());
        }
        return requestObj;
    }

    /**
     * Replaces both lists rather than clearing them, so anything still holding the old lists keeps
     * their old entries. Both new lists start with the same "Select One" DropDown instance, the
     * placeholder the address reader skips by name.
     */
    public void setDefaultPhoneEmail() {

        DropDown defaultObject = new DropDown();
        defaultObject.setName("Select One");

        phoneNumberList = new ArrayList<DropDown>();
        emailList = new ArrayList<DropDown>();

        phoneNumberList.add(defaultObject);
        emailList.add(defaultObject);
    }

    private void setMinimumOrderQuanitity(String id, String rowID) {

        ConnectionList connectionListItem = new ConnectionList();
        connectionListItem.add(new VelvizaNameValuePair("itemId", id));
        connectionListItem.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // The response tag carries the row id after "~" so the item answer can be applied to the
        // right row.
        commonUtil.executeHttpCall(context, "dao/v6/items?a=getById", connectionListItem,
                this, "get", "getItemById" + "~" + rowID, false, true);

    }


    public void setItemPriceList(String customerId, String priceListId, List<Section> sections, OnHttpResponse onHttpResponse, Context context, ViewGroup pageContainerView) {
        if (sections != null) {

            List<Section> orderItemSections = new ArrayList<Section>();

            for (int i = 0; i < sections.size(); i++) {
                Section section = sections.get(i);
                if (section == null || "table".equals(section.getSectionType()) == false) {
                    continue;
                }
                String tableId = section.getLineType();
                // Only table sections with line type "itemsList" and id "order_line_section"
                // count, and of those only the first is priced.
                if (tableId != null && section.getId() != null && "itemsList".equals(tableId)
                        && "order_line_section".equals(section.getId())) {
                    orderItemSections.add(section);
                }
            }

            String currencyType = null;

            ViewGroup currencyCodeContaner = (ViewGroup) pageContainerView.findViewWithTag("currencyCode" + "~"
                    + "container");

            if (currencyCodeContaner != null) {
                TextView currencyValue = (TextView) currencyCodeContaner.findViewById(R.id.tv_value);
                // currencyType stays null when no currencyCode field is on the page.
                currencyType = currencyValue.getText().toString();
            }


            if (orderItemSections.size() > 0) {

                Section section = orderItemSections.get(0);

                if (section != null) {

                    ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();


                    if (sectionContainer != null) {
                        int childCount = sectionContainer.getChildCount();

                        for (int i = 0; i < childCount; i++) {
                            View rowContainer = sectionContainer.getChildAt(i);
                            // Only LinearLayout children with a String tag are item rows. The tag
                            // is the row id used to find that row's fields.
                            if (rowContainer == null || rowContainer instanceof LinearLayout == false) {
                                continue;
                            }
                            String rowTag = (String) rowContainer.getTag();
                            String sectionType = section.getLineType();
                            if (rowTag != null && "itemsList".equals(sectionType)) {
                                setItemPriceByRow(context, rowTag, customerId, priceListId, currencyType, onHttpResponse);
                            }
                        }
                        // The subtotal is recalculated once, after every row has been visited.
                        subTotalCalculation(sections);
                    }

                }

            }

        }
    }

    public void setItemPriceByRow(Context context, String rowId, String customerId, String priceListId, String currencyType, OnHttpResponse onHttpResponse) {

        ViewGroup itemNameContainer = (ViewGroup) pageContainer.findViewWithTag("itemName~container~" + rowId);

        if (itemNameContainer != null) {
            TextView itemNameValue = (TextView) itemNameContainer.findViewById(R.id.tv_value);

            if (itemNameValue != null) {
                // Rows with a blank item name or without a DropDown tag get no price request.
                if ("".equals(itemNameValue.getText().toString().trim()) == false) {
                    Object tag = itemNameValue.getTag();

                    if (tag instanceof DropDown) {
                        String productId = ((DropDown) tag).getId();

                        ConnectionList connectionListItem = new ConnectionList();
                        connectionListItem.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                        connectionListItem.add(new VelvizaNameValuePair("accountId", customerId));
                        // priceListId is sent only when it is non-null and non-empty.
                        if (priceListId != null && "".equals(priceListId) == false) {
                            connectionListItem.add(new VelvizaNameValuePair("priceListId", priceListId));
                        }
                        connectionListItem.add(new VelvizaNameValuePair("productId", productId));
                        connectionListItem.add(new VelvizaNameValuePair("updatedCurrencyCode", currencyType));

                        // The response tag uses a double tilde, "customerPriceList~~rowId", unlike
                        // the single "~" in "getItemById~rowId", so the handler has to split on
                        // the matching separator to get the row id back.
                        commonUtil.executeHttpCall(context, "dao/v6/orders?a=getCustomerCategoryPriceListByCustomerIdAndItemId", connectionListItem,
                                onHttpResponse, "post", "customerPriceList" + "~~" + rowId, false, true);

                    }
                }
            }
        }

    }

    public void clearSupplierDependentField(ViewGroup sectionContainer, String rowId) {
        ViewGroup supplierNumber = (ViewGroup) sectionContainer.findViewWithTag("supplierNumber" + "~" + "container" + "~" + rowId);
        ViewGroup supplierPrice = (ViewGroup) sectionContainer.findViewWithTag("supplierPrice" + "~" + "container" + "~" + rowId);
        ViewGroup supplierAmount = (ViewGroup) sectionContainer.findViewWithTag("supplierAmount" + "~" + "container" + "~" + rowId);

        // All three supplier fields must exist, or none is cleared.
        if (supplierPrice == null || supplierAmount == null || supplierNumber == null) {
            return;
        }
        EditText supplierPriceValue = (EditText) supplierPrice.findViewById(R.id.et_value);
        supplierPriceValue.setText("");

        EditText supplierAmountValue = (EditText) supplierAmount.findViewById(R.id.et_value);
        supplierAmountValue.setText("");

        EditText supplierNumberValue = (EditText) supplierNumber.findViewById(R.id.et_value);
        supplierNumberValue.setText("");
    }

    public void populateSupplierDependentValue(String supplierName, String supplierJSON, String rowId, ViewGroup sectionContainer) {
        ViewGroup quantityGroup = (ViewGroup) sectionContainer.findViewWithTag("quantity" + "~" + "container" + "~" + rowId);
        ViewGroup supplierNameGroup = (ViewGroup) sectionContainer.findViewWithTag("supplierName" + "~" + "container" + "~" + rowId);
        ViewGroup supplierNumber = (ViewGroup) sectionContainer.findViewWithTag("supplierNumber" + "~" + "container" + "~" + rowId);
        ViewGroup supplierPrice = (ViewGroup) sectionContainer.findViewWithTag("supplierPrice" + "~" + "container" + "~" + rowId);
        ViewGroup supplierAmount = (ViewGroup) sectionContainer.findViewWithTag("supplierAmount" + "~" + "container" + "~" + rowId);

        if (supplierNameGroup != null) {
            // supplierName is expected as two parts joined by "~", and part 1 is passed before
            // part 0. A value without "~" has no element 1 to read.
            String[] supplierData = supplierName.split("~");
            DataPopulation.updateSearchSelectValue(supplierNameGroup, supplierData[1], supplierData[0], null);
        }

        try {

            JSONObject jsonObject = new JSONObject(supplierJSON);
            String supplierNumberValue = jsonObject.optString("supplierNumber");
            String supplierPriceValue = jsonObject.optString("itemPrice");

            if (supplierNumber != null) {
                EditText supplierNo = (EditText) supplierNumber.findViewById(R.id.et_value);
                supplierNo.setText(supplierNumberValue);
            }

            // Price, amount and line total are set only when the price, amount and quantity fields
            // all exist. The supplier number above is set independently.
            if (supplierPrice != null && supplierAmount != null && quantityGroup != null) {

                EditText supplierPriceEdit = (EditText) supplierPrice.findViewById(R.id.et_value);

                TextView supplierPriceLabel = (TextView) supplierPrice.findViewById(R.id.tv_label);
                String scale = (String) supplierPriceLabel.getTag(R.string.scale_tag);
                // Locale.ENGLISH keeps '.' as the decimal separator whatever the device locale is.
                // The scale comes from the label's tag, so scale "2" and itemPrice "12.5" give
                // "12.50". itemPrice must parse as a number, because only JSONException is caught
                // below and optString gives "" for a missing key.
                supplierPriceEdit.setText(String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(supplierPriceValue)));

                EditText quantityEdit = (EditText) quantityGroup.findViewById(R.id.et_value);

                EditText supplierAmountPriceEdit = (EditText) supplierAmount.findViewById(R.id.et_value);

                TextView supplierAmountLabel = (TextView) supplierAmount.findViewById(R.id.tv_label);
                String supplierAmountScale = (String) supplierAmountLabel.getTag(R.string.scale_tag);

                String quantityValue = quantityEdit.getText().toString();
                // An empty or lone "." quantity is treated as 0 so the line total can still be
                // computed and parsed.
                if ("".equals(quantityValue) || ".".equals(quantityValue)) {
                    quantityValue = "0";
                }

                String repeatableLineTotalValue = lineCalculation(quantityValue, supplierPriceValue);
                supplierAmountPriceEdit.setText(String.format(Locale.ENGLISH, "%." + supplierAmountScale + "f", Double.parseDouble(repeatableLineTotalValue)));

                // Currency fields are recomputed after the supplier amount changes.
                resetCurrencyFieldVal(context,objectId, sections,true);
            }

        } catch (JSONException jsonException) {
            Log.d("EstimateCreate::", "populateSupplierDependentValue: " + jsonException.getMessage());
        }

    }

    public void getItemConfig() {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // The config response is tagged "itemsConfig" and comes back to this class.
        commonUtil.executeHttpCall(context, "dao/v6/items?a=getConfigData", connectionList,
                this, "post", "itemsConfig", false, true);
    }

    public void setDefaultPayment(ViewGroup paymentContainer) {

        TextView paymentLabel = (TextView) paymentContainer.findViewById(R.id.tv_label);

        final ImageView removePaymentTerm = (ImageView) paymentContainer.findViewById(R.id.iv_remove);

        Attribute attribute = (Attribute) paymentLabel.getTag(R.string.attribute_tag);

        TextView paymentValue = (TextView) paymentContainer.findViewById(R.id.tv_value);

        if (attribute != null) {
            String defaultPaymentTerm = attribute.getDefaultData();
            if (defaultPaymentTerm != null) {
                try {
                    JSONObject jsonObject = new JSONObject(defaultPaymentTerm);

                    String defaultPaymentId = jsonObject.optString("paymentTermId");

                    if (defaultPaymentId != null) {
                        DataPopulation.populateSelectField(paymentContainer, renderHelper.getPaymentTermList(), defaultPaymentId, false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        // The attribute's default term is tried first. Only if the field is still blank does the
        // general select-field default apply.
        if ("".equals(paymentValue.getText().toString().trim())) {
            commonUtil.setDefaultValueToSelectField(paymentContainer, renderHelper.getPaymentTermList());
        }


    }


    /**
     * Collects the selected item ids of all item rows (empty rowId) or of the
     * given row, and records them per row in rowIdItemMap.
     */
    public JSONArray getItemIds(String rowId) {
        JSONArray jsonArray = new JSONArray();

        // The map is replaced on every call, so it only describes the rows of the latest call. Its
        // order matches the order ids were put into the array.
        rowIdItemMap = new LinkedHashMap<String, String>();

        // An empty rowId collects every item row; otherwise only that row is read. Items with an
        // empty id are skipped in both cases.
        if ("".equals(rowId) == true) {

            Section itemNameSection = getItemSection(sections);

            if (itemNameSection != null) {

                ViewGroup sectionContainer = (ViewGroup) itemNameSection.getSectionContainer();

                if (sectionContainer != null) {

                    int childCount = sectionContainer.getChildCount();

                    for (int i = 0; i < childCount; i++) {

                        ViewGroup repeatContainer = (ViewGroup) sectionContainer.getChildAt(i);

                        if (repeatContainer instanceof LinearLayout) {

                            Object tag = repeatContainer.getTag();

                            if (tag instanceof String) {

                                ViewGroup fieldValueHolder = (ViewGroup) pageContainer.findViewWithTag("itemName" + "~"
                                        + "container" + "~" + tag);
                                if (fieldValueHolder != null) {
                                    TextView itemNameValue = (TextView) fieldValueHolder.findViewById(R.id.tv_value);
                                    if (itemNameValue.getTag() instanceof DropDown) {
                                        DropDown dropDown = (DropDown) itemNameValue.getTag();
                                        if (dropDown != null) {
                                            String id = dropDown.getId();
                                            if ("".equals(id) == false) {
                                                jsonArray.put(id);
                                                rowIdItemMap.put(tag.toString(), id);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            ViewGroup fieldValueHolder = (ViewGroup) pageContainer.findViewWithTag("itemName" + "~"
                    + "container" + "~" + rowId);
            if (fieldValueHolder != null) {
                TextView itemNameValue = (TextView) fieldValueHolder.findViewById(R.id.tv_value);
                if (itemNameValue.getTag() instanceof DropDown) {
                    DropDown dropDown = (DropDown) itemNameValue.getTag();
                    if (dropDown != null) {
                        String id = dropDown.getId();
                        if ("".equals(id) == false) {
                            jsonArray.put(id);
                            rowIdItemMap.put(rowId.toString(), id);
                        }
                    }
                }
            }
        }
        return jsonArray;
    }

    @Override
    public void onAlertResponse(int button, String myTag, View v) {
        if (button == DialogInterface.BUTTON_POSITIVE) {

            // Only a positive answer to the "customerValidation" alert fills in customer details.
            // Other buttons and tags do nothing.
            if ("customerValidation".equals(myTag)) {
                populateCustomerDetail();
            }
        }
    }
}
