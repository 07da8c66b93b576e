package com.velviza.workorder;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.common.FinancialAppCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataRetrieval;
import com.velviza.layoutgeneration.LayoutGeneration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Work order create and edit screen built on FinancialAppCreate. It handles line discounts, tax
 * dropdowns, price list lookups and currency conversion over generated views found by tag.
 */
public class WorkOrderCreate extends FinancialAppCreate {

    private WorkOrderHelper renderHelper;


    /**
     * SINGLE_TAX offers only single-rate taxes. MULTI_TAX offers single-rate followed by
     * multi-rate. If either list is null, the dropdown gets an empty list. Other tax types or a
     * null view group leave it untouched.
     */
    public void setTaxCode(ViewGroup viewGroup, String taxType) {
        if ("SINGLE_TAX".equals(taxType) && viewGroup != null) {
            AppCommonUtil
                    .updateSelectListValues(viewGroup, renderHelper.getSingleRateTaxesList());
        } else if ("MULTI_TAX".equals(taxType) && viewGroup != null) {
            List<DropDown> taxList = new ArrayList<DropDown>();
            List<DropDown> singleTaxList = renderHelper.getSingleRateTaxesList();
            List<DropDown> multiTaxList = renderHelper.getMultiRateTaxesList();
            if (singleTaxList != null && multiTaxList != null) {
                taxList.addAll(singleTaxList);
                taxList.addAll(multiTaxList);
            }
            AppCommonUtil.updateSelectListValues(viewGroup, taxList);

        }
    }

    /**
     * Returns the list of line sections in work order.
     *
     * @param sectionList - list of section.
     * @return - list of line section.
     */
    public List<Section> getLineSection(List<Section> sectionList) {
        List<Section> lineSections = new ArrayList<Section>();
        if (sectionList != null) {
            int size = sectionList.size();
            for (int i = 0; i < size; i++) {
                Section section = sectionList.get(i);
                if (section != null && "table".equals(section.getSectionType())) {
                    String lineType = section.getLineType();
                    if (lineType != null && section.getId() != null &&
                            ("serviceList".equals(lineType) && "service_line_section".equals(section.getId()) ||
                            "itemList".equals(lineType) && "item_line_section".equals(section.getId()))) {
                        lineSections.add(section);
                    }
                }
            }
        }

        return lineSections;
    }


    /**
     * Get the row count while  rendering the line sections.
     *
     * @param sectionList - list of section, which includes all table and  non table sections.
     * @return - row count.
     */
    public int getNoOfRows(List<Section> sectionList) {

        ViewGroup viewGroup;
        EditText editText;
        int row = 0;
        List<Section> lineSectionList;
        Section section;
        ViewGroup amountViews = null;
        lineSectionList = getLineSection(sectionList);

        if (lineSectionList != null && lineSectionList.size() > 0) {
            for (int i = 0; i < lineSectionList.size(); i++) {
                section = lineSectionList.get(i);
                if (section != null) {
                    viewGroup = (ViewGroup) section.getSectionContainer();
                    if (viewGroup != null) {
                        int lineSize = viewGroup.getChildCount();
                        for (int j = 0; j < lineSize; j++) {
                            View lineRowLayout = viewGroup.getChildAt(j);

                            if (lineRowLayout != null && lineRowLayout instanceof LinearLayout) {

                                String rowId = (String) lineRowLayout.getTag();
                                if (rowId != null) {
                                    if ("serviceList".equals(section.getLineType())) {
                                        amountViews = (ViewGroup) pageContainer
                                                .findViewWithTag("serviceAmount~container~" + rowId);
                                    } else if ("itemList".equals(section.getLineType())) {
                                        amountViews = (ViewGroup) pageContainer
                                                .findViewWithTag("itemAmount~container~" + rowId);
                                    }
                                    if (amountViews != null) {
                                        editText = (EditText) amountViews.findViewById(R.id.et_value);

                                        if (editText != null) {
                                            row++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return row;
    }

    /**
     * Get discount amount based on dicsount type and value.
     *
     * @param amount         - discountable amount other than discount amount.
     * @param discountViews. - view which holds the discount type,discount value  and discount amount.
     * @return - discount amount.
     */
    public String getDiscountAmount(String amount, ViewGroup discountViews) {
        String discountAmount = "0.0";
        String tempDiscountAmount = "0.0";
        // With no view group, the header-level discount controls in pageContainer are used.
        if (discountViews == null) {
            discountViews = pageContainer;
        }
        if (discountViews != null) {

            Spinner discountListSpinner = (Spinner) discountViews
                    .findViewWithTag("discountType");

            EditText discountEditText = (EditText) discountViews
                    .findViewWithTag("discountValue");

            amount = "".equals(amount) || ".".equals(amount) ? "0.0" : amount;
            amount = AppCommonUtil.convertExponentialToBigDecimalString(AppUtil.parseDouble(amount));

            if (discountListSpinner != null && discountEditText != null) {
                // Assumes the spinner has a selected item; getSelectedItem() returns null
                // otherwise.
                String selectedType = discountListSpinner.getSelectedItem()
                        .toString();
                String discountValue = discountEditText.getText().toString();
                discountValue = "".equals(discountValue) || ".".equals(discountValue) ? "0.0"
                        : discountValue;
                if ("%".equals(selectedType)) {
                    tempDiscountAmount = String.valueOf(AppUtil.parseDouble(amount) * (AppUtil.parseDouble(discountValue) / 100));

                } else if ("Fixed".equals(selectedType)) {
                    tempDiscountAmount = discountValue;
                }
                tempDiscountAmount = AppCommonUtil.convertExponentialToBigDecimalString(AppUtil.parseDouble(tempDiscountAmount));
                discountAmount = tempDiscountAmount;
            }
        }
        return discountAmount;
    }

    public void workOrderLineLevelCalculation(ViewGroup actionBarView, String fieldName, List<Section> sectionList) {

    }

    public void subTotalCalculation(List<Section> sectionList) {

    }

    public void totalAmountCalculation() {

    }

    /**
     * Calculate the discount for work order and it's line.
     */
    public void discountCalculation(List<Section> sectionList, LayoutGeneration layoutGeneration1) {
        if (commonUtil == null) {
            commonUtil = new AppCommonUtil(context);
        }

        ViewGroup discountViews = (ViewGroup) pageContainer.findViewWithTag("discountType~container");

        // renderHelper is rebuilt on every call, so the discount level and tax lists read later
        // reflect its current state.
        renderHelper = new WorkOrderHelper(context);

        List<Section> lineSectionList;
        Section section;
        ViewGroup lineDvs = null;
        ViewGroup lineDiscountViews = null;
        ViewGroup lineDiscountTypeViews = null;
        Double discountAmount = 0.0;
        EditText discountEditText;
        double discuntedAmount = 0;
        String discounType = "";
        lineSectionList = getLineSection(sectionList);
        String discountScale;
        if (lineSectionList != null && lineSectionList.size() > 0) {

            for (int i = 0; i < lineSectionList.size(); i++) {
                section = lineSectionList.get(i);
                if (section != null) {
                    ViewGroup viewGroup = (ViewGroup) section.getSectionContainer();
                    if (viewGroup != null) {

                        int lineSize = viewGroup.getChildCount();

                        for (int j = 0; j < lineSize; j++) {
                            View lineRowLayout = viewGroup.getChildAt(j);

                            if (lineRowLayout != null && lineRowLayout instanceof LinearLayout) {
                                String rowId = (String) lineRowLayout.getTag();
                                if (rowId != null) {
                                    if ("serviceList".equals(section.getLineType())) {
                                        lineDvs = (ViewGroup) pageContainer
                                                .findViewWithTag("serviceAmount~container~" + rowId);
                                        lineDiscountViews = (ViewGroup) pageContainer
                                                .findViewWithTag("serviceDiscount~container~" + rowId);
                                        lineDiscountTypeViews = (ViewGroup) pageContainer
                                                .findViewWithTag("discountType~container~" + rowId);
                                    } else if ("itemList".equals(section.getLineType())) {
                                        lineDvs = (ViewGroup) pageContainer
                                                .findViewWithTag("itemAmount~container~" + rowId);
                                        lineDiscountViews = (ViewGroup) pageContainer
                                                .findViewWithTag("itemDiscount~container~" + rowId);
                                        lineDiscountTypeViews = (ViewGroup) pageContainer
                                                .findViewWithTag("discountType~container~" + rowId);
                                    }
                                    if (lineDvs != null && lineDiscountViews != null) {
                                        EditText lineQuantityEditText = (EditText) lineDvs
                                                .findViewById(R.id.et_value);

                                        discountEditText = (EditText) lineDiscountViews
                                                .findViewById(R.id.et_value);
                                        TextView labelTextView = (TextView) lineDiscountViews
                                                .findViewById(R.id.tv_label);
                                        discountScale = (String) labelTextView
                                                .getTag(R.string.scale_tag);

                                        if (lineQuantityEditText != null) {
                                            String amount = lineQuantityEditText.getText().toString().trim();
                                            Spinner discountListSpinner;

                                            // On create and case convert the discount level comes
                                            // from renderHelper. Other action types read it
                                            // through commonUtil from the index object, so both
                                            // paths must stay in step with the ternary below.
                                            if ("Create".equals(actionType) || "CaseConvert".equals(actionType)) {
                                                if ("HEADER_LEVEL".equals(renderHelper.getDiscountLevel())) {
                                                    // From here on 'amount' holds this row's discount,
                                                    // not the row amount. It is what gets accumulated
                                                    // and written into the row's discount field.
                                                    amount = getDiscountAmount(amount, discountViews);
                                                    discountListSpinner = (Spinner) pageContainer.findViewWithTag("discountType");
                                                } else {
                                                    amount = getDiscountAmount(amount, lineDiscountTypeViews);
                                                    if (lineDiscountTypeViews != null) {
                                                        discountListSpinner = (Spinner) lineDiscountTypeViews.findViewWithTag("discountType");
                                                    } else {
                                                        discountListSpinner = null;
                                                    }
                                                }
                                            } else {
                                                if (commonUtil == null || context == null) {
                                                    context = getContext();
                                                    commonUtil = new AppCommonUtil(context);
                                                }

                                                boolean isHeaderLevelDiscount = "HEADER_LEVEL".equals(commonUtil.getDiscountLevel(renderHelper.getIndexObject(), context, AppConstants.OBJECT_WORKODERS));
                                                if (isHeaderLevelDiscount) {
                                                    amount = getDiscountAmount(amount, discountViews);
                                                    discountListSpinner = (Spinner) pageContainer.findViewWithTag("discountType");
                                                } else {
                                                    amount = getDiscountAmount(amount, lineDiscountTypeViews);
                                                    if (lineDiscountTypeViews != null) {
                                                        discountListSpinner = (Spinner) lineDiscountTypeViews.findViewWithTag("discountType");
                                                    } else {
                                                        discountListSpinner = null;
                                                    }
                                                }
                                            }
                                            // When no discount type spinner is found, the type is
                                            // empty. The row's discount field is still written,
                                            // but nothing is added to the total.
                                            if (discountListSpinner != null) {
                                                discounType = discountListSpinner.getSelectedItem()
                                                        .toString();
                                            } else {
                                                discounType = "";
                                            }
                                            // Percent discounts are summed over all rows. At
                                            // header level each row's amount is taken at the
                                            // header percentage, so rows of 100 and 50 at 10% give
                                            // 10 + 5 = 15, which equals 10% of the whole.
                                            if ("%".equals(discounType)) {
                                                discuntedAmount = discountAmount + Double.parseDouble(amount);
                                                discountAmount = discuntedAmount;


                                            } else if ("Fixed".equals(discounType)) {
                                                String discountLevel = "Create".equals(actionType) || "CaseConvert".equals(actionType)?renderHelper.getDiscountLevel():commonUtil.getDiscountLevel(renderHelper.getIndexObject(), context, AppConstants.OBJECT_WORKODERS);
                                                if("LINE_LEVEL".equals(discountLevel)) {
                                                    discuntedAmount = discountAmount + AppUtil.parseDouble(amount);
                                                    discountAmount = discuntedAmount;
                                                }else{
                                                    discuntedAmount = AppUtil.parseDouble(amount);
                                                    discountAmount = discuntedAmount;
                                                }

                                            }
                                            double discuntedAmont = AppUtil.parseDouble(amount);

                                            // A missing or empty scale tag means zero decimals.
                                            // With scale "2", a discount of 3.456 is written as
                                            // "3.46". Locale.ENGLISH keeps '.' as the decimal
                                            // separator, so the text can be parsed back as a
                                            // number.
                                            discountScale = "".equals(discountScale) || discountScale == null ? "0" : discountScale;
                                            discountEditText.setText((String.format(Locale.ENGLISH, "%." + discountScale + "f",
                                                    discuntedAmont)));
                                            // Called after setText so that dependent fields see
                                            // the new discount value for this row.
                                            commonUtil.callIndividualDependency(labelTextView,
                                                    actionType, pageContainer, rowId, layoutGeneration1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The header discount field is written once, after all rows, with the accumulated total. A
        // null rowId makes the dependency call header-level.
        ViewGroup discountAmountViews = (ViewGroup) pageContainer.findViewWithTag("discountAmount~container");

        if (discountAmountViews != null) {
            EditText discountAmountEditText = (EditText) discountAmountViews
                    .findViewById(R.id.et_value);
            TextView labelTextView = (TextView) discountAmountViews
                    .findViewById(R.id.tv_label);
            discountScale = (String) labelTextView
                    .getTag(R.string.scale_tag);

            if (discountAmountEditText != null) {
                discountAmountEditText.setText(String.valueOf(String.format(Locale.ENGLISH, "%." + discountScale + "f",
                        discountAmount)));
                commonUtil.callIndividualDependency(labelTextView,
                        actionType, pageContainer, null, layoutGeneration1);
            }
        }
    }

    public void setDiscountValue() {
        Spinner discountTypeSpinner = (Spinner) pageContainer.findViewWithTag("discountType");

        EditText discountValueEditText = (EditText) pageContainer.findViewWithTag("discountValue");
        if (discountTypeSpinner != null && discountValueEditText != null) {
            String discountType = discountTypeSpinner.getSelectedItem().toString();
            String discountValue = discountValueEditText.getText().toString();

            // A percentage over 100 is reset to "0", and a fixed amount greater than the subtotal
            // is reset to "0". A blank or lone "." counts as 0 for these comparisons.
            if ("%".equals(discountType)) {
                discountValue = "".equals(discountValue) || ".".equals(discountValue) ? "0" : discountValue;

                if (!"".equals(discountValue) && Double.parseDouble(discountValue) > 100.0) {
                    discountValueEditText.setText("0");
                }
            } else if ("Fixed".equals(discountType)) {
                ViewGroup subTotalView = (ViewGroup) pageContainer.findViewWithTag("subTotal~container");
                if (subTotalView != null) {
                    EditText subTotalEditText = (EditText) subTotalView.findViewById(R.id.et_value);

                    if (subTotalEditText != null) {
                        String subTotalValue = subTotalEditText.getText().toString();
                        subTotalValue = "".equals(subTotalValue) ? "0" : subTotalValue;

                        discountValue = "".equals(discountValue) || ".".equals(discountValue) ? "0" : discountValue;

                        if (!"".equals(discountValue) && Double.parseDouble(discountValue) > Double.parseDouble(subTotalValue)) {
                            discountValueEditText.setText("0");
                        }
                    }
                }

            }
            // Discount and tax are recomputed after any reset, whether or not the value changed.
            discountCalculation(sections, layoutGeneration);
            taxAmountCalculation(context, sections, renderHelper.getIndexObject(), actionType, layoutGeneration);
        }

    }

    /**
     * Recomputes in the order subtotal, discount, tax, the same order setDiscountValue uses for
     * its last two steps.
     */
    public void resetAmountFields(Context context, List<Section> sectionList, String actionType) {
        subTotalCalculation(sectionList);
        discountCalculation(sectionList,layoutGeneration);
        taxAmountCalculation(context, sectionList, renderHelper.getIndexObject(), actionType, layoutGeneration);
    }

    /**
     * Null inputs give "0.00". A blank or lone "." counts as zero. "12.5" and "4" give "50". Other
     * non-numeric text makes Double.parseDouble throw NumberFormatException.
     */
    public String lineCalculation(String unitPrice, String quantity) {
        String subTotal = "0.00";
        if (unitPrice != null && quantity != null) {
            unitPrice = "".equals(unitPrice) || ".".equals(unitPrice) ? "0.00" : unitPrice;
            quantity = ".".equals(quantity) || "".equals(quantity) ? "0.00" : quantity;
            double subTotalDouble = Double.parseDouble(unitPrice) * Double.parseDouble(quantity);
            subTotal = AppCommonUtil.convertExponentialToBigDecimalString(subTotalDouble);
        }
        return subTotal;
    }

    /**
     * Clearing the tag as well as the text drops the selected reference, not only its display. The
     * dependency call then lets fields tied to fieldName react to the empty value.
     */
    public void clearApproverField(String fieldName) {
        ViewGroup parentView = (ViewGroup) pageContainer.findViewWithTag("approverObjectRefName~container");
        if (parentView != null) {
            TextView labelTextView = (TextView) parentView.findViewById(R.id.tv_label);
            EditText valueEditText = (EditText) parentView.findViewById(R.id.et_value);
            if (valueEditText != null) {
                valueEditText.setText("");
                valueEditText.setTag(null);
                Attribute attribute = (Attribute) labelTextView.getTag(R.string.attribute_tag);
                if (layoutGeneration != null) {
                    layoutGeneration.setIndividualDependency(fieldName, pageContainer, attribute, null);
                }
            }
        }
    }

    public void updateCustomerValue(Context context, String refType) {

        // context and commonUtil are set first because the customer lookup and approver update
        // below rely on them.
        this.context = context;
        commonUtil = new AppCommonUtil(context);

        ViewGroup viewGroupCustomerName = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
        TextView customeNameTextView;
        String customerName = "";
        String customerId = "";
        if (viewGroupCustomerName != null) {
            customeNameTextView = (TextView) viewGroupCustomerName.findViewById(R.id.tv_value);
            if (customeNameTextView != null && customeNameTextView.getTag() != null) {
                Object customeObj = customeNameTextView.getTag();
                if (customeObj instanceof DropDown) {
                    DropDown dropDown = (DropDown) customeObj;
                    customerId = dropDown.getId();
                    customerName = dropDown.getName();
                }
            }
        }

        // The customer record is fetched only for the "clearContact" case and only when a customer
        // is selected.
        if (customerId != null && !"".equals(customerId) && "clearContact".equals(refType)) {
            getCustomerById(customerId, "getCustomerById");
        }
        // The approver is always reset to the current customer, even when no customer is selected
        // and the name and id are empty.
        ViewGroup viewGroup = (ViewGroup) pageContainer.findViewWithTag("approverObjectRefName~container");
        JSONObject changedContactJsonObj = new JSONObject();
        try {
            changedContactJsonObj.put("customerName", customerName);
            changedContactJsonObj.put("customerId", customerId);
            changedContactJsonObj.put("objectId", String.valueOf(AppConstants.OBJECT_CUSTOMERS));
            setApproverName(viewGroup, changedContactJsonObj, "customer");

        } catch (JSONException e) {
            Log.d("WorkOrderCreate", "onObjectSelect: " + e.getMessage());
        }

    }

    /**
     * Checks that the work order has at least one service or item; if neither is present, an alert
     * is shown to the user.
     */
    public boolean isServiceItemPresent(JSONObject workOrderObj) {
        if(workOrderObj !=null){
        JSONArray itemArray = workOrderObj.optJSONArray("itemList");
        JSONArray serviceArray = workOrderObj.optJSONArray("serviceList");
        if (itemArray.length() == 0 && serviceArray.length() == 0) {
            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
            String cancelButtonStr = null;
            alertDialogUtil.alertDialogBuilder(context, "Alert", "Please add atleast one service/item.",
                    1, this, "MandatoryCheck", 0,
                    cancelButtonStr);
            return false;
        }
    }
        return true;
    }

    public void getWorkOrderById(String itemId){
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new  VelvizaNameValuePair("workOrderId",itemId));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        commonUtil.executeHttpCall(context, "dao/v6/workorders?a=getById", connectionList,
                this, "get", "getWorkOrderById", false);
    }

    /**
     * Clears both the selected value tag and the text, and swaps the icon back to the next-item
     * arrow so the field looks empty.
     */
    public void resetSaleOrder(){
        ViewGroup viewGroup = (ViewGroup) pageContainer.findViewWithTag("salesOrderNumber~container");
        if(viewGroup!=null){
            ViewGroup singleSelectView = (ViewGroup)viewGroup.findViewById(R.id.rl_value_container);
            TextView  textView = (TextView) singleSelectView.findViewById(R.id.tv_value);
            ImageView imageView = (ImageView) singleSelectView.findViewById(R.id.iv_remove);
            textView.setTag(null);
            textView.setText("");
            imageView.setImageResource(R.drawable.ic_action_next_item);

        }
    }


    /**
     * Sends the whole work order to the server for price-list pricing, but only when it has at
     * least one item line. The currency sent is the form's currency, or the user's default when
     * the form has no currency field.
     */
    public void setItemPriceList(String accountId, String priceListId) {
        DataRetrieval dt = new DataRetrieval();
        JSONObject dataJsonObj = null;
        try {
            DefaultConstants defConst = DefaultConstants
                    .getDefaultConstantsInstance();

            String defaultCurrencyCode = defConst.getUserData().getCurrencyCode();
            dataJsonObj = dt.getJsonData(pageContainer,
                    sections, context, objectId, actionType,
                    false, null,"copyRow");

            JSONArray itemJsonArray;
            itemJsonArray = dataJsonObj.optJSONArray("itemList");
            if (itemJsonArray != null && itemJsonArray.length() > 0) {

                String currencyCode = defaultCurrencyCode;
                ViewGroup currencyCodevg = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");

                if (currencyCodevg != null) {
                    TextView currencyCodeValueTx = (TextView) currencyCodevg.findViewById(R.id.tv_value);
                    currencyCode = currencyCodeValueTx.getText().toString();
                }

                ConnectionList connList = new ConnectionList();

                connList.add(new VelvizaNameValuePair("customerId",
                        accountId));
                connList.add(new VelvizaNameValuePair("priceListId",
                        priceListId));
                connList.add(new VelvizaNameValuePair(
                        "workOrderData", dataJsonObj.toString()));
                connList.add(new VelvizaNameValuePair("sessionKey",
                        VelvizaGlobalConfigData.getSessionKey()));
                connList.add(new VelvizaNameValuePair("updatedCurrencyCode",
                        currencyCode));

                commonUtil.executeHttpCall(context, "dao/v6/workorders?a=getCustomerCategoryPriceListByCustomerId", connList,
                        this, "post", "customerPriceList",false,true);
            }
        } catch (JSONException e) {
            Log.d("WorkOrderCreate", "renderCreateTableAttribute" + e.getLocalizedMessage());
        }
    }


    /**
     * Only the first item line section is used. One price request is issued per tagged item row,
     * and the subtotal is recalculated once after all row requests have been issued.
     */
    public void setItemPriceList(String accountId, String priceListId,
                                 List<Section> sectionListSb, OnHttpResponse onHttpResponse, Context context, ViewGroup viewGroup) {

        String currencyCode = null;
        ViewGroup currencyCodevg;
        TextView currencyCodeValueTx;
        List<Section> lineSectionList = null;
        Section section;

        if (sectionListSb != null) {
            lineSectionList = new ArrayList<Section>();
            for (int b = 0; b < sectionListSb.size(); b++) {
                section = sectionListSb.get(b);

                if (section != null && "table".equals(section.getSectionType())) {
                    String lineType = (String) section.getLineType();
                    if (lineType != null && section.getId() != null &&
                            "itemList".equals(lineType) && "item_line_section".equals(section.getId())) {
                        lineSectionList.add(section);
                    }
                }
            }

            currencyCodevg = (ViewGroup) viewGroup.findViewWithTag("currencyCode~container");

            if (currencyCodevg != null) {
                currencyCodeValueTx = (TextView) currencyCodevg.findViewById(R.id.tv_value);
                currencyCode = currencyCodeValueTx.getText().toString();
            }

            // columnSize is always 0 here, so this reads the first matching section.
            if (lineSectionList.size() > 0) {
                int columnSize = 0;
                Section section1 = lineSectionList.get(columnSize);
                if (section1 != null) {
                    ViewGroup viewGroup1 = (ViewGroup) section1.getSectionContainer();
                    if (viewGroup1 != null) {
                        int lineSize = viewGroup1.getChildCount();
                        for (int j = 0; j < lineSize; j++) {
                            View lineRowLayout = viewGroup1.getChildAt(j);
                            if (lineRowLayout != null && lineRowLayout instanceof LinearLayout) {

                                String rowId = (String) lineRowLayout.getTag();
                                if (rowId != null && "itemList".equals(section1.getLineType())) {
                                    setItemPriceByRow(context, rowId, accountId, priceListId, currencyCode, onHttpResponse);
                                }
                            }
                        }
                        subTotalCalculation(sectionListSb);
                    }
                }
            }
        }
    }

    /**
     * Rows with a blank item name, or whose tag is not a DropDown, send no request. The account
     * and price list parameters are added only when non-empty.
     */
    public void setItemPriceByRow(final Context context, final String rowId,
                                  final String accountId, final String priceListId, String currencyCode, OnHttpResponse onHttpResponse) {

        ViewGroup itemNameViewGroup = (ViewGroup) pageContainer.findViewWithTag("itemName~container~" + rowId);

        if (itemNameViewGroup != null) {
            TextView itemName = (TextView) itemNameViewGroup.findViewById(R.id.tv_value);

            if (itemName != null && !"".equals(itemName.getText().toString().trim())) {
                Object itemObj = itemName.getTag();
                if (itemObj instanceof DropDown) {
                    String productId = ((DropDown) itemObj).getId();
                    ConnectionList connList = new ConnectionList();

                    connList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

                    if (accountId != null && !"".equals(accountId)) {
                        connList.add(new VelvizaNameValuePair("accountId", accountId));
                    }

                    if (priceListId != null && !"".equals(priceListId)) {
                        connList.add(new VelvizaNameValuePair("priceListId", priceListId));
                    }

                    connList.add(new VelvizaNameValuePair("productId", productId));
                    connList.add(new VelvizaNameValuePair("updatedCurrencyCode", currencyCode));
                    connList.add(new VelvizaNameValuePair("globalObjectId", String.valueOf(AppConstants.OBJECT_INVOICE)));

                    DataRetrieval dt = new  DataRetrieval();
                    try {
                        JSONObject itemDataJsonObj = dt.getJsonData(pageContainer, sections, context,
                                objectId, actionType, false, tagName,"copyRow");
                        if(itemDataJsonObj != null) {
                            JSONArray jsonArray = itemDataJsonObj.optJSONArray("items");
                            if(jsonArray != null && jsonArray.length() > 0) {

                                // The items array is wrapped as {"items": [...]} before it is
                                // sent.
                                JSONObject itemsJsonObj = new JSONObject();
                                itemsJsonObj.put("items", jsonArray);
                                connList.add(new VelvizaNameValuePair("items", String.valueOf(itemsJsonObj)));
                            }
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                    }

                    // The row id is appended after "~~" in the request tag, so the response can be
                    // matched back to its row.
                    commonUtil.executeHttpCall(context, "dao/invoiceweb?a=getCustomerCategoryPriceListByCustomerId", connList,
                            onHttpResponse, "post", "customerPriceListForBom~~" + rowId, false,true);

                }
            }
        }
    }

    /**
     * Converts a unit price from the currency it was quoted in (currencyCode) to the currency
     * currently chosen on the form. The user's base currency is the pivot: a non-base price is
     * first turned into base with selectedCurrencyToBaseCurrencyMap, then into the form's currency
     * with baseCurrencyToSelectedCurrencyMap. For example, a price of 10 with a base-to-form rate
     * of 1.1 becomes 11.
     */
    public double currencyConversion(double unitPrice, String currencyCode) {

        double tempunitPrice = 0.0D;

        DefaultConstants defaultConstantsValues = DefaultConstants
                .getDefaultConstantsInstance();
        String defBaseCurrencyCode = defaultConstantsValues.getUserData().getCurrencyCode();
        String currencyMapStr = defaultConstantsValues.getAppCommonContent();
        JSONObject selectedCurrencyToBaseCurrencyMapObj = null;
        JSONObject baseCurrencyToSelectedCurrencyMapObj = null;

        if (currencyMapStr != null && !"".equals(currencyMapStr)) {
            try {
                selectedCurrencyToBaseCurrencyMapObj = new JSONObject(
                        currencyMapStr);
                baseCurrencyToSelectedCurrencyMapObj = selectedCurrencyToBaseCurrencyMapObj
                        .optJSONObject("baseCurrencyToSelectedCurrencyMap");
                selectedCurrencyToBaseCurrencyMapObj = selectedCurrencyToBaseCurrencyMapObj
                        .optJSONObject("selectedCurrencyToBaseCurrencyMap");
            } catch (JSONException e) {
                Log.d("AppcommonUtil", "resetAmountFieldVal : "
                        + e.getLocalizedMessage());
            }
        }

        ViewGroup currencyCodeviewGroup = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
        String currencyCodeStr = "";
        if (currencyCodeviewGroup != null) {
            TextView currencyCodeTextView = (TextView) currencyCodeviewGroup.findViewById(R.id.tv_value);
            currencyCodeStr = currencyCodeTextView.getText().toString();
        }

        // If the common content is empty or fails to parse, either map stays null and the price is
        // returned unconverted.
        if (selectedCurrencyToBaseCurrencyMapObj == null || baseCurrencyToSelectedCurrencyMapObj == null) {
            return unitPrice;
        }
        if (currencyCode.equals(defBaseCurrencyCode) && !currencyCodeStr.equals(defBaseCurrencyCode)) {
            double newCurrencyStr = baseCurrencyToSelectedCurrencyMapObj
                    .optDouble(currencyCodeStr);
            unitPrice = unitPrice * newCurrencyStr;
        } else if (!currencyCode.equals(defBaseCurrencyCode) && currencyCodeStr.equals(defBaseCurrencyCode)) {
            double newCurrencyStr = selectedCurrencyToBaseCurrencyMapObj
                    .optDouble(currencyCode);
            unitPrice = unitPrice * newCurrencyStr;
        } else if (currencyCode.equals(defBaseCurrencyCode) || currencyCodeStr.equals(defBaseCurrencyCode)) {

        } else {
            double newCurrencyStr = baseCurrencyToSelectedCurrencyMapObj
                    .optDouble(currencyCodeStr);
            double tempNewCurrencyStr = selectedCurrencyToBaseCurrencyMapObj
                    .optDouble(currencyCode);
            unitPrice = unitPrice * tempNewCurrencyStr;
            unitPrice = unitPrice * newCurrencyStr;
        }
        tempunitPrice = unitPrice;
        return tempunitPrice;
    }

    /**
     * Customer details are updated only when the positive button is pressed on the
     * "customerValidation" dialog.
     */
    @Override
    public void onAlertResponse(int buttonClicked, String fragmentTag, View v) {
        if (buttonClicked == AlertDialog.BUTTON_POSITIVE && "customerValidation".equals(fragmentTag)) {
            updateCustomerDetails();
        }
    }
}
