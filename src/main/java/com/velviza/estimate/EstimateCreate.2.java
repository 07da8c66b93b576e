package com.velviza.estimate;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.calculation.StandardCalculation;
import com.velviza.common.FinancialAppCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.RichEditor;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The <code>EstimateCreate</code> class contains information regarding Estimate creation.
 *
 */
public class EstimateCreate extends FinancialAppCreate {
    private EstimateHelper renderHelper;
    AppCommonUtil commonUtil;

    private AlertDialogUtil alertDialogUtil;

    private StandardCalculation standardCalculation;
    private String salesRefName;
    private String salesRefObjectId;
    private String salesRefAppName;
    private String salesRefObjectRefId;
    private List<DropDown> billingAddressesList = new ArrayList<DropDown>();
    private List<DropDown> shippingAddressesList = new ArrayList<DropDown>();
    private List<DropDown> phoneNumberList = new ArrayList<DropDown>();
    private List<DropDown> emailList = new ArrayList<DropDown>();
    private JSONArray contactPhone;
    private JSONArray contactEmail;
    JSONObject indexObject;
    private String refId;
    private String objectName;
    private String tagName;

    @Override
    public ViewGroup setDefaultData(boolean settingDefaultValue) {
        // The parent builds the layout first; every tag lookup below depends on it.
        final ViewGroup pageLayout = super.setDefaultData(settingDefaultValue);
        renderHelper = new EstimateHelper(context);
        alertDialogUtil = new AlertDialogUtil();
        final TextView tvEstimateNumber = (TextView) pageLayout.findViewWithTag("estimateNumber");
        final TextView tvLabel = (TextView) pageLayout.findViewWithTag("estimateNumber~label");
        final View view = pageLayout.findViewWithTag("estimateNumber~view");
        final ViewGroup paymentTermLayout = (ViewGroup) pageLayout.findViewWithTag("paymentTermName~container");
        final ViewGroup vgTemplate = (ViewGroup) pageLayout.findViewWithTag("templateName~container");
        final ViewGroup vgCurrency = (ViewGroup) pageLayout.findViewWithTag("currencyCode~container");
        final ViewGroup vgDiscount = (ViewGroup) pageLayout.findViewWithTag("discountType~container");
        final ViewGroup vgStatus = (ViewGroup) pageLayout.findViewWithTag("statusName~container");
        final ViewGroup customerNameLayout = (ViewGroup) pageLayout.findViewWithTag("customerName~container");
        final ViewGroup coverPageLayout = (ViewGroup) pageLayout.findViewWithTag("coverPageName~container");
        final ViewGroup termsAndConditionsLayout = (ViewGroup) pageLayout.findViewWithTag("termsAndConditionName~container");
        final ViewGroup vgTaxCode = (ViewGroup) pageLayout.findViewWithTag("taxCode~container");

        // Address data is cleared and notes are prefilled only outside advanced search, so search
        // criteria start empty.
        if(!"AdvancedSearch".equals(actionType)){
            commonUtil.clearAddressData(pageLayout,context,objectId);
        }

        if (paymentTermLayout != null) {
            AppCommonUtil.updateSelectListValues(paymentTermLayout, renderHelper.getPaymentTearmList());
        }

        if (termsAndConditionsLayout != null) {
            AppCommonUtil.updateSelectListValues(termsAndConditionsLayout, renderHelper.getTermsAndConditionNameList());
        }

        if (coverPageLayout != null) {
            AppCommonUtil.updateSelectListValues(coverPageLayout, renderHelper.getCoverPageNameList());
        }

        // The notes field may be a plain EditText or a RichEditor depending on the layout. Both
        // receive the default customer notes.
        if (pageLayout.findViewWithTag("notes") instanceof EditText) {
            final EditText notes = (EditText) pageLayout.findViewWithTag("notes");
            if (notes != null && !"AdvancedSearch".equals(actionType)) {
                notes.setText(renderHelper.notesToCustomer());
            }
        }else{
            final RichEditor notes = (RichEditor) pageLayout.findViewWithTag("notes");
            if (notes != null && !"AdvancedSearch".equals(actionType)) {
                notes.setText(renderHelper.notesToCustomer());
            }
        }
        if (vgTemplate != null) {
            AppCommonUtil.updateSelectListValues(vgTemplate, renderHelper.getPdfTemplatesList());
        }

        if (vgStatus != null) {
            AppCommonUtil.updateSelectListValues(vgStatus, EstimateConstants.getEstimateConstantsInstance().getStatuses());
        }

        if (vgDiscount != null) {
            EditText discountValue = (EditText) vgDiscount.findViewById(R.id.et_value);
            Spinner itemDiscountTypeSpinner = (Spinner) vgDiscount.findViewWithTag("discountType");
            if (itemDiscountTypeSpinner != null && discountValue != null) {
                standardCalculation.setDiscountAction(itemDiscountTypeSpinner, discountValue, actionType, context, sections, null, tagName, null);
            }
        }

        if (vgCurrency != null) {
            AppCommonUtil.updateSelectListValues(vgCurrency, renderHelper.getCurrencyList());
        }

        // Set default values in fields.
        if (settingDefaultValue) {
            updateEstimateNumberSetting(tvEstimateNumber,tvLabel,view);

            if (vgTemplate != null) {
                DataPopulation.populateSelectField(vgTemplate, renderHelper.getPdfTemplatesList(),
                        renderHelper.getDefaultPdfTemplate(), false);
            }
            if (vgCurrency != null) {
                View currencyView = vgCurrency.findViewById(R.id.tv_value);
                final TextView currencyTextView = (TextView) currencyView;
                ImageView ivRemove = (ImageView) vgCurrency.findViewById(R.id.iv_remove);
                // With multi-currency, the user's own currency code is matched against the
                // dropdown names and preselected. Its remove icon is disabled so it cannot be
                // cleared. If no name matches, the field is left as it was.
                if ("Y".equals(renderHelper.getIsMultiCurrency())) {
                    List<DropDown> currencyDropDownList = renderHelper.getCurrencyList();
                    for (int i = 0; i < currencyDropDownList.size(); i++) {

                        DropDown dropDown = currencyDropDownList.get(i);
                        if (DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode().
                                equals(dropDown.getName())) {
                            currencyTextView.setTag(dropDown);
                            currencyTextView.setText(dropDown.getName());
                            ivRemove.setClickable(false);
                            ivRemove.setEnabled(false);
                        }
                    }

                } else {
                    // Without multi-currency, the select field's own default is applied instead.
                    List<DropDown> currencylist = renderHelper.getCurrencyList();
                    commonUtil.setDefaultValueToSelectField(vgCurrency, currencylist);
                }
            }
        }

        Bundle arguments = getArguments();

        // Both keys must be present. The customer field is filled only for a non-blank name, but
        // getCustomerById runs whenever both keys exist.
        if (arguments != null && arguments.containsKey("dependentObjectRefId")
                && arguments.containsKey("dependentObjectRefName")) {
            String customerName = arguments.getString("dependentObjectRefName");
            String customerId = arguments.getString("dependentObjectRefId");

            if (customerName != null && !"".equals(customerName.trim())) {
                DataPopulation.updateSearchSelectValue(customerNameLayout, customerName, customerId, null);

            }
            getCustomerById(customerId, "getCustomerById");
        }

        // Dependencies are set after the fields above have their lists and defaults.
        setDependency(true);
        commonUtil.setDefaultValueInTaxCode(vgTaxCode);

        return pageLayout;
    }


    /**
     * This method is invoked when a search select field is clicked.
     */
    @Override
    public void handleSearchSelectClickEvent(final ViewGroup pageLayout, final String screenName, boolean isCreate) {
        super.handleSearchSelectClickEvent(pageLayout, screenName, isCreate);
        final ViewGroup customerSearchSelectBox = (ViewGroup) pageLayout.findViewWithTag("customerName~container");
        final ViewGroup contactNameSearchSelectBox = (ViewGroup) pageLayout.findViewWithTag("contactName~container");

        if (customerSearchSelectBox != null) {
            ViewGroup vgCustomerSearchSelectInput = (ViewGroup) customerSearchSelectBox.findViewById(R.id.rl_value_container);
            final ViewGroup vgContactName = (ViewGroup) pageLayout.findViewWithTag("contactName~container");
            vgCustomerSearchSelectInput.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    commonUtil = new AppCommonUtil(context);
                    boolean isConnected = commonUtil.isConnectingToInternet();
                    if (isConnected) {
                        // Multi-select is passed as true everywhere except advanced search.
                        boolean multiSelect = !"AdvancedSearch".equals(actionType);
                        CommonSearchSelect searchSelectCommonFragment = new CommonSearchSelect();
                        // This title must stay equal to the "Select CustomerName" case in
                        // onObjectSelect, which routes the chosen customer to
                        // updateCustomerDetails.
                        searchSelectCommonFragment.initCommonSearchSelect(EstimateCreate.this, "Select CustomerName", multiSelect, pageLayout);
                        Bundle args = new Bundle();
                        VelvizaHomePage menu = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        args.putString("analytics_screenName", screenName);
                        searchSelectCommonFragment.setArguments(args);
                        menu.switchFragment(searchSelectCommonFragment, AppConstants.OBJECT_ESTIMATES + "_CommonSearchSelect");
                        // Opening the customer picker empties the contact field and resets its
                        // icon, so a contact chosen for the previous customer does not remain.
                        if (vgContactName != null) {
                            View viewContainer = vgContactName.findViewById(R.id.rl_value_container);
                            View view = viewContainer.findViewById(R.id.tv_value);
                            final TextView contactNameTextView = (TextView) view;
                            ImageView ivRemove = (ImageView) viewContainer.findViewById(R.id.iv_remove);
                            contactNameTextView.setTag(null);
                            contactNameTextView.setText("");
                            ivRemove.setImageResource(R.drawable.ic_action_next_item);
                        }

                    }else{
                        commonUtil.showConfirmation(v);
                    }

                }
            });
        }

        if (contactNameSearchSelectBox != null) {
            JSONObject refObject = getIndexObject();
            ViewGroup vgContactNameSearchSelectInput = (ViewGroup) contactNameSearchSelectBox.findViewById(R.id.rl_value_container);

            final TextView tvCustomerValue;
            if (customerSearchSelectBox != null)
                tvCustomerValue = (TextView) customerSearchSelectBox.findViewById(R.id.tv_value);
            else
                tvCustomerValue = null;
            if (refObject != null) {

                String customerName = refObject.optString("customerName");
                String customerId = refObject.optString("customerId");

                if (customerId != null && !"".equals(customerId)) {

                    DropDown dropDown = new DropDown();
                    dropDown.setId(customerId);
                    dropDown.setName(customerName);

                }
            }

            vgContactNameSearchSelectInput.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean multiSelect = !"AdvancedSearch".equals(actionType);
                    commonUtil = new AppCommonUtil(context);
                    boolean isConnected = commonUtil.isConnectingToInternet();
                    if (isConnected) {
                        Bundle args = new Bundle();
                        VelvizaHomePage menu = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);

                        TextView tvCustomer = tvCustomerValue;
                        // A customer must be shown before contacts can be searched; otherwise an
                        // alert is shown. With a customer present, nothing opens unless this is a
                        // create screen or an advanced search.
                        if (tvCustomer != null && !"".equals(tvCustomer.getText().toString().trim())) {

                            if (tvCustomerValue != null
                                    && !"".equals(tvCustomerValue.getText().toString().trim()) && isCreate) {

                                DropDown dropDown = (DropDown) tvCustomerValue.getTag();
                                // The title holds the customer id and name and contains
                                // "Contacts", which onObjectSelect relies on to recognise a
                                // contact pick.
                                String title = "Estimate Customer Contacts" + "_" + dropDown.getId() + "_" + dropDown.getName();
                                args.putString("dependentObjectRefId", dropDown.getId());
                                args.putString("dependentObjectRefName", dropDown.getName());
                                CommonSearchSelect searchSelectCommonFragment = new CommonSearchSelect();
                                searchSelectCommonFragment.initCommonSearchSelect(EstimateCreate.this, title, multiSelect, pageLayout);
                                args.putString("analytics_screenName", screenName);
                                searchSelectCommonFragment.setArguments(args);
                                menu.switchFragment(searchSelectCommonFragment, "CommonSearchSelect");
                            } else if ("AdvancedSearch".equals(actionType)) {
                                String title = "Contacts";
                                CommonSearchSelect searchSelectCommonFragment = new CommonSearchSelect();
                                searchSelectCommonFragment.initCommonSearchSelect(EstimateCreate.this, title, multiSelect, pageLayout);
                                args.putString("analytics_screenName", screenName);
                                searchSelectCommonFragment.setArguments(args);
                                menu.switchFragment(searchSelectCommonFragment, "CommonSearchSelect");
                            }


                        } else {

                            if (context != null) {
                                AlertDialogUtil.getInstance(context).alertDialogBuilder(context, "Alert", "Please select a customer to search contact.", 1,
                                        null, null, 0, null);
                            }
                        }
                    } else {
                        v.setClickable(false);
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }
        // This leaves commonUtil non-null after the handlers are attached, since the click
        // handlers and onObjectSelect use it.
        if (commonUtil == null) {
            commonUtil = new AppCommonUtil(context);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onObjectSelect(String refId, String objectName, String type, String searchType,
                               boolean isMultiSelect, String layoutTag,
                               final ViewGroup vgParent) {
        super.onObjectSelect(refId, objectName, type, searchType,isMultiSelect, layoutTag, vgParent);
        // pageContainer is static, so this layout is shared by every instance.
        // updateCustomerDetails, its delayed runnable and setDiscountValue all look up their
        // fields in it, so it must be set before the switch below runs.
        EstimateCreate.pageContainer = vgParent;
        // The contact picker's title can carry a suffix, as in "Estimate Customer
        // Contacts_<id>_<name>". Any type containing "Contacts" is folded to "Contacts" so it
        // matches the switch case.
        if (type.contains("Contacts")) {
            type = "Contacts";
        }
        ViewGroup vgResultSearchContainer = null;
        // refId and objectName are kept in fields because updateCustomerDetails and its delayed
        // runnable read them after this call returns.
        this.refId = refId;
        this.objectName = objectName;
        switch (type) {
            case "Contacts":
                vgResultSearchContainer = (ViewGroup) pageContainer.findViewWithTag("contactName~container");
                if (vgResultSearchContainer != null) {
                    updateSearchSelectValue(vgResultSearchContainer, objectName, refId, null);
                }
                if (!"AdvancedSearch".equals(actionType)) {
                    updateAddressDetails(objectDetail, true, true, true, true, "", "Contact");
                }
                break;
            case "Select CustomerName":
                // Choosing a customer resets the contact phone and email arrays to empty.
                contactEmail = new JSONArray();
                contactPhone = new JSONArray();
                if (isUpdateCustomerDetail) {
                    updateCustomerDetails();
                }
                break;
        }
        if (!("Select CustomerName".equals(type))) {
            // Only types other than "Select CustomerName" reach this line. The field name is the
            // tag text before "~", so "contactName~container" gives "contactName".
            String objectRefFieldName = ((String) vgResultSearchContainer.getTag()).split("~")[0];
            if (objectRefFieldName != null) {
                commonUtil.setReferenceAppFieldValue(layoutGeneration.referenceAppField, layoutTag, objectRefFieldName, pageContainer, this.refId, null, false, actionType, layoutGeneration, objectId);
            }
        }
    }

    private void updateCustomerDetails() {
        final ViewGroup customerNameLayout = (ViewGroup) pageContainer.findViewWithTag("customerName~container");

        // The lists are emptied before the new customer's data is applied, so entries from a
        // previously chosen customer do not mix in.
        shippingAddressesList.clear();
        billingAddressesList.clear();
        phoneNumberList.clear();
        emailList.clear();
        setDefaultAddress();
        if (!"AdvancedSearch".equals(actionType)) {
            updateAddressDetails(objectDetail, true, true, true, true, "", "Customer");
            if (objectDetail != null) {

                salesRefName = objectDetail.optString("assigneeObjectRefName");
                salesRefObjectId = objectDetail.optString("assigneeObjectId");
                salesRefObjectRefId = objectDetail.optString("assigneeObjectRefId");
                // The assignee's app name is resolved from its object id through the shared map.
                // An id not in the map gives null.
                salesRefAppName = commonUtil.objectIdToAppNameMap.get(salesRefObjectId);
                updatePaymentTerm(objectDetail.optString("paymentTermId"), objectDetail.optString("paymentTerm"));

                // Price list handling is skipped for the "Fixed_Estimate" tag.
                if (!"Fixed_Estimate".equals(tagName)) {
                    ViewGroup vgPriceList = (ViewGroup) pageContainer.findViewWithTag("priceListName~container");
                    String priceListName = objectDetail.optString("priceListName");
                    String priceListId = objectDetail.optString("priceListId");
                    View view;
                    if (vgPriceList != null && vgPriceList.getVisibility() == View.VISIBLE) {
                        // The price list is filled only when both id and name are non-empty.
                        // Otherwise the field is cleared and the customer is fetched again by id,
                        // with the reply tagged "customerByCustomerId".
                        if ((priceListId != null && !"".equals(priceListId)) && (priceListName != null && !"".equals(priceListName))) {
                            DataPopulation.updateSearchSelectValue(vgPriceList, priceListName, priceListId, null);
                        } else {
                            view = vgPriceList.findViewById(R.id.tv_value);
                            final TextView tvValue = (TextView) view;
                            ImageView ivRemovePriceList = (ImageView) vgPriceList.findViewById(R.id.iv_remove);
                            tvValue.setText("");
                            tvValue.setTag(null);
                            ivRemovePriceList.setImageResource(R.drawable.ic_action_next_item);
                            ConnectionList connectionList = new ConnectionList();
                            connectionList.add(new VelvizaNameValuePair("customerId", refId));
                            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                            commonUtil.executeHttpCall(context, "dao/v6/customers?a=getCustomerByCustomerId", connectionList, this, "get", "customerByCustomerId", false);
                        }
                    }
                    // This runs whether or not the price list field is visible.
                    setItemPriceList(context, refId, "", sections, objectId, actionType);
                }
            }
        }
        // The runnable runs 100 ms later on the looper of the calling thread, so the customer
        // field is written after the address and price list updates above. It reads objectDetail,
        // refId and objectName as they are when it runs, not when it is posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String priceListId = null;
                if (objectDetail != null) {
                    priceListId = objectDetail.optString("priceListId");
                }
                if (customerNameLayout != null) {
                    // priceListId is null when no customer detail is loaded, and empty when the
                    // detail has no price list.
                    updateSearchSelectValue(customerNameLayout, objectName, refId, priceListId);
                    String objectRefFieldName = null;
                    if (customerNameLayout != null)
                        objectRefFieldName = ((String) customerNameLayout.getTag()).split("~")[0];
                    // Reference app fields are not copied from the customer during
                    // "CustomConversion" or when no customer detail is loaded.
                    if (!"CustomConversion".equals(actionType) && objectDetail != null)
                        commonUtil.setReferenceAppFieldValue(layoutGeneration.referenceAppField, objectDetail.toString(), objectRefFieldName, pageContainer, refId, null, false, actionType, layoutGeneration, objectId);
                }
            }
        }, 100);
    }

    /**
     * Keeps the discount within bounds. A percent above 100 is reset to 0. A fixed amount above
     * the subtotal is also reset to 0, so with a subtotal of 50 and a fixed discount of 60 the
     * discount becomes 0. An empty value or "." counts as 0 for the check.
     */
    public void setDiscountValue(){
        Spinner discountType = (Spinner) pageContainer.findViewWithTag("discountType");
        EditText discountValue= (EditText) pageContainer.findViewWithTag("discountValue");
        if (discountType != null && discountValue != null) {
            String discountTypeValue = discountType.getSelectedItem().toString();
            String value = discountValue.getText().toString();
            if ("%".equals(discountTypeValue)) {
                value = "".equals(value) || ".".equals(value) ? "0" : value;
                if (!"".equals(value) && Double.parseDouble(value) > 100) {
                    discountValue.setText("0");
                }
            } else if ("Fixed".equals(discountTypeValue)) {
                ViewGroup subTotalLayout = (ViewGroup) pageContainer.findViewWithTag("subTotal~container");
                if (subTotalLayout != null) {
                    EditText subTotalField = (EditText) subTotalLayout.findViewById(R.id.et_value);
                    if (subTotalField != null) {
                        String subTotal = subTotalField.getText().toString();
                        // An empty subtotal is compared as 0, so any positive fixed discount is
                        // then reset.
                        subTotal = "".equals(subTotal) ? "0" : subTotal;
                        value = "".equals(value) || ".".equals(value) ? "0" : value;

                        if (!"".equals(value) && Double.parseDouble(value) > Double.parseDouble(subTotal)) {
                            discountValue.setText("0");
                        }
                    }
                }
            }

            // Discount and tax are recalculated on every call, even when the entered value was
            // kept.
            discountCalculation(sections, tagName, renderHelper.getIndexObject(), layoutGeneration);
            taxAmountCalculation(context, sections, renderHelper.getIndexObject(), actionType, layoutGeneration, tagName);
        }
    }


}
