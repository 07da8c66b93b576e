package com.velviza.orders;

import android.content.Context;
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
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.calculation.StandardCalculation;
import com.velviza.common.FinancialAppCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.DataRetrieval;
import com.velviza.receiving.ReceivingConstants;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>OrderCreate</h1>
 * <p>
 * The class is used for rendering the order create screen and handling its field dependencies, discounts and promo codes.
 * </p>
 */
public class OrderCreate extends FinancialAppCreate {

    /**
     * StandardCalculation is handling all the Sum and Discount related calculations.
     */
    private StandardCalculation standardCalculation;

    private OrdersHelper renderHelper;

    /**
     * alertDialogUtil is used for displaying any confirmation or error message to the user.
     */
    private AlertDialogUtil alertDialogUtil;

    /**
     * Both values must be non-blank for setDefaultData to prefill the customer.
     */
    private String threeSixtyObjectRefId, threeSixtyCustomerRefName;

    JSONArray customerAddresses, contactAddresses, billingAddresses, shippingAddresses;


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

                List<DropDown> discountList = AppCommonUtil.getDiscountSpinnerFileds(actionType);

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
}
