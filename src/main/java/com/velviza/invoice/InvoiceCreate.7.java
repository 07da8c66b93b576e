package com.velviza.invoice;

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
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.common.FinancialAppCreate;
import com.velviza.configdata.InvoiceConfigData;
import com.velviza.customviews.RichEditor;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.LayoutGeneration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller class for the invoice create form.
 */

public class InvoiceCreate extends FinancialAppCreate implements OnAlertResponse{

    AppCommonUtil commonUtil;
    private InvoiceHelper renderHelper;

    /**
     * Responsible for populate the item value  from service.
     */


    public void populateItemValue(final String itemId, String itemDetails, final String rowNumber,
                                              final ViewGroup pageView, final List<Section> sections,
                                              final String objectName, final boolean formLevelCurrency, boolean isAddedRow, boolean isCurrencyAlteredFormEdit) {
        // Every row field is found by the tag "<field>~container~<rowNumber>". A field the row
        // doesn't have gives null, and the step that fills it is skipped.
        ViewGroup itemNameViewGroup = pageView.findViewWithTag("itemName~container~" + rowNumber);
        ViewGroup itemCodeViewGroup = pageView.findViewWithTag("itemCode~container~" + rowNumber);
        ViewGroup quantityViewGroup = pageView.findViewWithTag("quantity~container~" + rowNumber);
        ViewGroup priceViewGroup = pageView.findViewWithTag("unitPrice~container~" + rowNumber);
        ViewGroup itemAmountViewGroup = pageView.findViewWithTag("itemAmount~container~" + rowNumber);
        ViewGroup taxCodeViewGroup = pageView.findViewWithTag("taxCode~container~" + rowNumber);
        ViewGroup itemNoteViewGroup = pageView.findViewWithTag("itemNote~container~" + rowNumber);
        ViewGroup priceListGroup = pageView.findViewWithTag("itemPriceListName~container~" + rowNumber);
        ViewGroup itemImageViewGroup = pageView.findViewWithTag("itemImage~container~" + rowNumber);

        try {
            // If itemDetails is not valid JSON, nothing below runs. That includes the currency
            // reset and the subtotal, and the exception is only logged.
            JSONObject jsonObject = new JSONObject(itemDetails);

            String itemName = jsonObject.optString("itemName");
            String itemCode = jsonObject.optString("itemCode");
            String commissionAmount = jsonObject.optString("salesRepCommissionAmount");
            String taxCodeId = jsonObject.optString("taxCodeId");
            String notes = jsonObject.optString("description");
            // Image path precedence: the first entry of "images" wins, using httpsUrl before
            // itemImage. Without that array, the top-level httpsUrl is used, then itemImage. If
            // none is present the path stays null.
            String itemImagePath = null;
            if(jsonObject.has("images") &&  jsonObject.optJSONArray("images") != null &&
                    jsonObject.optJSONArray("images").length()> 0){
                JSONObject imageObject = jsonObject.optJSONArray("images").optJSONObject(0);
                if(imageObject != null){
                    if(imageObject.has("httpsUrl")){
                        itemImagePath = imageObject.optString("httpsUrl");
                    } else if(imageObject.has("itemImage")){
                        itemImagePath = imageObject.optString("itemImage");
                    }
                }
            } else if(jsonObject.has("httpsUrl")){
                itemImagePath = jsonObject.optString("httpsUrl");
            } else{
                if(jsonObject.has("itemImage")){
                    itemImagePath = jsonObject.optString("itemImage");
                }
            }

            // optString gives "" for a missing key, so an item without taxCodeId falls back to its
            // taxId.
            if ("".equals(taxCodeId)) {
                taxCodeId = jsonObject.optString("taxId");
            }

            JSONArray jsonArray = jsonObject.optJSONArray("priceListItems");

            if (priceListGroup != null) {
                // 'priceListGroup.getVisibility() == View.VISIBLE' is used for when price list is enabled
                if (jsonArray != null && jsonArray.length() > 0 && priceListGroup.getVisibility() == View.VISIBLE) {

                    // Every entry whose itemId matches is written to the field. With several
                    // matches, the last one is what stays shown.
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject priceListJSONObject = jsonArray.optJSONObject(index);

                        String currentItemId = priceListJSONObject.optString("itemId");

                        if (currentItemId.equals(itemId)) {
                            String priceListId = priceListJSONObject.optString("priceListId");
                            DataPopulation.updateSearchSelectValue(priceListGroup,
                                    priceListJSONObject.optString("priceListName"),
                                    priceListId, null);
                        }
                    }

                } else {
                    // With no price list, or with the field hidden, the text and tag are cleared.
                    // This stops a price list chosen for a previous item from staying on this row.
                    // The arrow icon is restored.
                    TextView priceListView = priceListGroup.findViewById(R.id.tv_value);
                    ImageView removeBtn = priceListGroup.findViewById(R.id.iv_remove);
                    priceListView.setText("");
                    priceListView.setTag(null);
                    removeBtn.setImageResource(R.drawable.ic_action_next_item);
                }
            }

            // A null, empty or whitespace-only path shows the default item image.
            if(itemImageViewGroup != null){
                if(itemImagePath != null && !"".equals(itemImagePath.trim())){
                    DataPopulation.updateItemImageValue(itemImageViewGroup, itemImagePath, context);
                } else {
                    DataPopulation.updateDefaultItemImageValue(itemImageViewGroup, itemImagePath);
                }
            }

            if (itemNameViewGroup != null) {
                DataPopulation.updateSearchSelectValue(itemNameViewGroup, itemName, itemId,
                        commissionAmount, itemImagePath);
                // Once an item is set, the remove icon becomes the arrow and stops taking clicks.
                ImageView removeBtn = itemNameViewGroup.findViewById(R.id.iv_remove);
                removeBtn.setImageResource(R.drawable.ic_action_next_item);
                removeBtn.setClickable(false);
            }

            if (itemCodeViewGroup != null) {
                EditText itemCodeView = itemCodeViewGroup.findViewById(R.id.et_value);
                itemCodeView.setText(itemCode);
            }

            // The tax code is only filled for newly added rows. Rows being edited keep the tax
            // code they already had.
            if (isAddedRow && taxCodeViewGroup != null) {

                if ("".equals(taxCodeId)) {

                    TextView taxCodeView = taxCodeViewGroup.findViewById(R.id.tv_value);
                    ImageView removeBtn = taxCodeViewGroup.findViewById(R.id.iv_remove);
                    removeBtn.setImageResource(R.drawable.ic_action_next_item);
                    taxCodeView.setText("");
                    taxCodeView.setTag(null);
                    commonUtil.setDefaultValueInTaxCode(taxCodeViewGroup);
                } else {
                    // A tax id missing from the config map leaves taxObj null and taxCode "". The
                    // row then gets the default tax code, and isMultiTax stays "N".
                    JSONObject taxObj = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                    String isMultiTax = "N";
                    String taxCode = "";
                    if (taxObj != null) {
                        isMultiTax = taxObj.optString("isMultiTax");
                        taxCode = taxObj.optString("taxCode");
                    }
                    if (taxCode == null || "".equals(taxCode.trim())) {
                        commonUtil.setDefaultValueInTaxCode(taxCodeViewGroup);

                    } else {
                        DataPopulation.updateSearchSelectTaxValue(taxCodeViewGroup,
                                taxCode, taxCodeId, taxObj, isMultiTax);
                    }
                }

            }

            // Called even when some row fields are absent; setItemAmountPrice itself requires all
            // three groups.
            setItemAmountPrice(quantityViewGroup, priceViewGroup, itemAmountViewGroup,
                    jsonObject, formLevelCurrency, objectName, isAddedRow);

            if (itemNoteViewGroup != null) {

                // The note field may be a plain EditText or a RichEditor under the same id. The
                // instanceof check picks the cast so the wrong view type is never assigned.
                if(itemNoteViewGroup.findViewById(R.id.et_value) instanceof EditText){
                    EditText itemNoteView = itemNoteViewGroup.findViewById(R.id.et_value);
                    if(itemNoteView != null){
                        itemNoteView.setText(notes);
                    }
                } else {
                    RichEditor richEditor = itemNoteViewGroup.findViewById(R.id.et_value);
                    if(richEditor != null){
                        richEditor.setText(notes);
                    }
                }

                // The note container is shown only when the item has a description.
                if (!"".equals(notes)) {
                    itemNoteViewGroup.setVisibility(View.VISIBLE);
                } else {
                    itemNoteViewGroup.setVisibility(View.GONE);
                }
            }

            // Runs after the row fields are filled, so the currency reset and the subtotal both
            // see the new quantity, price and amount.
            resetCurrencyFieldVal(context, objectId, sections, isCurrencyAlteredFormEdit);
            subTotalCalculation(sections);

        } catch (JSONException e) {
            Log.d("InvoiceCreate ::", "populateItemValue ::" + e.getMessage());
        }

    }

    /**
     * Responsible for calculate the price and quantity.
     *
     * @param rowNumber - row whose quantity, price and amount fields are updated.
     * @param pageView  container holding the row.
     */
    public void populateItemPriceQuantitiy(String itemDetails,
                                                       String rowNumber, ViewGroup pageView, final String objectName) {

        ViewGroup quantityViewGroup = pageView.findViewWithTag("quantity~container~" + rowNumber);
        ViewGroup priceViewGroup = pageView.findViewWithTag("unitPrice~container~" + rowNumber);
        ViewGroup itemAmountViewGroup = pageView.findViewWithTag("itemAmount~container~" + rowNumber);
        try {
            JSONObject jsonObject = new JSONObject(itemDetails);

            // formLevelCurrency is false, so the price shows the user's default currency. isNewRow
            // is false, so quantity is only reset to "1.0" when the item gives no quantity or
            // minOrderQuantity.
            setItemAmountPrice(quantityViewGroup, priceViewGroup, itemAmountViewGroup, jsonObject, false, objectName, false);
        } catch (JSONException e) {
            Log.d("InvoiceCreate::", "populateItemPriceQuantity: " + e.getMessage());
        }
    }

    /**
     * Used to set amount and price.
     */
    public void setItemAmountPrice(ViewGroup quantityViewGroup, ViewGroup priceViewGroup,
                                              ViewGroup itemAmountViewGroup, JSONObject jsonObject,
                                              boolean formLevelCurrency, String objectName, boolean isNewRow) {
        // All three of quantity, unit price and amount must exist for the row; otherwise nothing
        // is changed.
        if (quantityViewGroup != null && priceViewGroup != null && itemAmountViewGroup != null) {

            String quantity = jsonObject.optString("inventoryQuantity");
            String price = jsonObject.optString("itemPrice");

            // itemPrice is preferred, and unitPrice is the fallback when itemPrice is missing or
            // empty.
            if(price == null || price.isEmpty()){
                price = jsonObject.optString("unitPrice");
            }
            //BOM TYPE : Configurable
            String priceFromBOM = jsonObject.optString("billsOfMaterialType");
            // For a Configurable bill of materials, a non-blank itemAmount replaces the price.
            if("Configurable".equals(priceFromBOM) &&
                    !"".equals(jsonObject.optString("itemAmount").trim())){
                price = jsonObject.optString("itemAmount");
            }

            // A missing inventory quantity, or exactly "0", becomes 1. A value such as "0.0" is
            // not matched here.
            if ("".equals(quantity) || "0".equals(quantity)) {
                quantity = "1";
            }

            // get directSaleQuantity for perform pre-Edit Quantity field
            int directSaleQuantity = jsonObject.optInt("quantity", 0);
            // Falls back to the minimum order quantity when no quantity is given
            if(directSaleQuantity == 0) {
                directSaleQuantity = jsonObject.optInt("minOrderQuantity", 0);
            }
            // Any non-zero quantity or minOrderQuantity overrides the inventory quantity. For
            // example, a quantity of 3 writes "3".
            if(directSaleQuantity != 0) {
                quantity = Integer.toString(directSaleQuantity);
            }

            EditText quantityView = quantityViewGroup.findViewById(R.id.et_value);

            // For new rows the resolved quantity is written. For edited rows the field is only
            // reset to "1.0" when no positive direct quantity came with the item; otherwise the
            // current value is kept.
            if (isNewRow){
                commonUtil.setValueWithScale(itemAmountViewGroup, quantityView, quantity);

            } else {
                //If request comes from editing means
                if (directSaleQuantity <= 0){
                    TextView quantityTitleView = quantityViewGroup.findViewById(R.id.tv_label);
                    String quantityScale = (String) quantityTitleView.getTag(R.string.scale_tag);
                    commonUtil.setValueWithScale(itemAmountViewGroup, quantityView, "1.0");
                }

            }

            EditText priceView = priceViewGroup.findViewById(R.id.et_value);
            TextView priceTitleView = priceViewGroup.findViewById(R.id.tv_label);
            TextView priceCurrencyView = priceViewGroup.findViewById(R.id.tv_currency);
            String priceScale = (String) priceTitleView.getTag(R.string.scale_tag);

            // An empty price or a lone "." becomes "0.0", so parsing and formatting give zero.
            if ("".equals(price) || ".".equals(price)) {
                price = "0.0";
            }

            // The max length comes from the raw price string. For example, "12.5" gives 4, before
            // formatting adds digits.
            commonUtil.setMaxLength(String.valueOf(price.length()), priceView);
            // The decimals come from the scale tag on the label. For example, scale "2" and price
            // "12.5" give "%.2f" and "12.50". Locale.ENGLISH keeps "." as the decimal separator on
            // every device locale.
            priceView.setText(String.format(Locale.ENGLISH, "%." + priceScale + "f", AppUtil.parseDouble(price)));
            /* Setting form currency as a symbol if form currency is enabled, otherwise
               user default currency symbol is set. */
            if (formLevelCurrency) {
                // The form-level currency is read from the header field in pageContainer, not from
                // the row. Its displayed text is copied as the price currency.
                ViewGroup viewGroup = pageContainer.findViewWithTag("currencyCode~container");

                if (viewGroup != null) {
                    TextView valueView = viewGroup.findViewById(R.id.tv_value);
                    priceCurrencyView.setText(valueView.getText().toString());
                }
            } else {
                priceCurrencyView.setText(DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
            }

            TextView itemAmountTitleView = itemAmountViewGroup.findViewById(R.id.tv_label);
            String itemAmtScale = (String) itemAmountTitleView.getTag(R.string.scale_tag);

            EditText itemAmountView = itemAmountViewGroup.findViewById(R.id.et_value);

            // Quantity and price are read back from the views, so the calculation uses the
            // formatted values that were just written.
            String quantityValue = quantityView.getText().toString().trim();
            String priceValue = priceView.getText().toString().trim();

            lineCalculation(quantityValue, priceValue);
        }

    }

    /**
     * SINGLE_TAX offers single-rate taxes only. MULTI_TAX offers single-rate then multi-rate
     * taxes, and sets an empty list if either list is null. Any other tax type leaves the list
     * unchanged.
     */
    public void setTaxCode(ViewGroup taxCodeViewGroup, String taxType) {

        if ("SINGLE_TAX".equals(taxType) && taxCodeViewGroup != null) {
            AppCommonUtil.updateSelectListValues(taxCodeViewGroup, renderHelper.getSingleRateTaxesList());

        } else if ("MULTI_TAX".equals(taxType) && taxCodeViewGroup != null) {

            List<DropDown> taxTypes = new ArrayList<DropDown>();

            List<DropDown> singleRateList = renderHelper.getSingleRateTaxesList();

            List<DropDown> multiRateTaxes = renderHelper.getMultiRateTaxesList();

            if (singleRateList != null && multiRateTaxes != null) {
                taxTypes.addAll(singleRateList);
                taxTypes.addAll(multiRateTaxes);
            }

            AppCommonUtil.updateSelectListValues(taxCodeViewGroup, taxTypes);

        }

    }

    /**
     * To calculate amount by multiple quantity and price.
     */

    public String lineCalculation(String quantity, String price) {
        // Either argument null gives "0.00". An empty value or "." counts as zero. Otherwise the
        // result is the double product; for example, "2" and "12.5" give 25.0, passed through
        // convertExponentialToBigDecimalString.
        String amount = "0.00";
        if (quantity != null && price != null) {
            if ("".equals(quantity) || ".".equals(quantity)) {
                quantity = "0.00";
            }

            if (".".equals(price) || "".equals(price)) {
                price = "0.00";
            }

            String returnValue = AppCommonUtil.convertExponentialToBigDecimalString(AppUtil.parseDouble(quantity) * AppUtil.parseDouble(price));
            amount = returnValue;
        }
        return amount;
    }

    /**
     * The amount field is taken from the service amount first, then the item amount, then the
     * timesheet amount.
     */
    public void invoiceLineLevelCalculation(Context context, ViewGroup pageView, String rowNumber, List<Section> lineSections) {
        ViewGroup entryFormContainer = null;
        ViewGroup quantityViewGroup = pageView.findViewWithTag("quantity~container~" + rowNumber);
        ViewGroup priceViewGroup = pageView.findViewWithTag("unitPrice~container~" + rowNumber);

        ViewGroup itemAmountViewGroup = pageView.findViewWithTag("itemAmount~container~" + rowNumber);
        ViewGroup serviceAmountViewGroup = pageView.findViewWithTag("serviceAmount~container~" + rowNumber);
        ViewGroup timeSheetAmountViewGroup = pageView.findViewWithTag("timesheetAmount~container~" + rowNumber);
        EditText itemAmountValue = null;
        if(serviceAmountViewGroup != null){
            itemAmountValue = serviceAmountViewGroup.findViewById(R.id.et_value);
            entryFormContainer = serviceAmountViewGroup;
        } else if(itemAmountViewGroup != null){
            itemAmountValue = itemAmountViewGroup.findViewById(R.id.et_value);
            entryFormContainer = itemAmountViewGroup;
        } else if(timeSheetAmountViewGroup != null){
            itemAmountValue = timeSheetAmountViewGroup.findViewById(R.id.et_value);
            entryFormContainer = timeSheetAmountViewGroup;
        }

        if (quantityViewGroup != null && priceViewGroup != null && itemAmountValue != null) {

            EditText quantityView = quantityViewGroup.findViewById(R.id.et_value);
            EditText itemPriceView = priceViewGroup.findViewById(R.id.et_value);

            String quantity = quantityView.getText().toString().trim();
            String price = itemPriceView.getText().toString().trim();

            TextView amountTitleView = entryFormContainer.findViewById(R.id.tv_label);
            String amountScale = (String) amountTitleView.getTag(R.string.scale_tag);
        }
    }

    /**
     * commonUtil is created only when missing, but renderHelper is recreated on every call.
     */
    public void discountCalculation(List<Section> sections, String action, String objectName, LayoutGeneration layoutGeneration) {

        if (commonUtil == null) {
            commonUtil = new AppCommonUtil(context);
        }
        renderHelper = new InvoiceHelper(context);

        ViewGroup discountTypeViewGroup = pageContainer.findViewWithTag("discountType~container");

        Double discountTotal = 0.0;
        // Each line section is walked through its direct LinearLayout children. A child's tag is
        // the row number used to find that row's fields.
        List<Section> lineSections = getLineSection(sections);
        if (lineSections != null && lineSections.size() > 0) {
            // These are declared outside the loops, so a row whose line type matches no branch
            // keeps the previous row's groups. discountTypeGroup is only reassigned for service
            // and item lines.
            ViewGroup itemAmountViewGroup = null;
            ViewGroup itemDiscountViewGroup = null;
            ViewGroup discountTypeGroup = null;
            for (int secIndex = 0; secIndex < lineSections.size(); secIndex++) {
                Section section = lineSections.get(secIndex);
                if (section != null) {
                    View sectionContainer = section.getSectionContainer();
                    if (sectionContainer != null) {
                        int childCount = ((ViewGroup) sectionContainer).getChildCount();
                        for (int formIndex = 0; formIndex < childCount; formIndex++) {
                            View childView = ((ViewGroup) sectionContainer).getChildAt(formIndex);
                            if (childView != null && childView instanceof LinearLayout) {
                                String tag = (String) childView.getTag();
                                if(tag != null){
                                if ("serviceLines".equals(section.getLineType())) {
                                    itemAmountViewGroup = pageContainer.findViewWithTag("serviceAmount~container~" + tag);
                                    itemDiscountViewGroup = pageContainer.findViewWithTag("serviceDiscount~container~" + tag);
                                    discountTypeGroup = pageContainer.findViewWithTag("discountType~container~" + tag);
                                } else if ("itemLines".equals(section.getLineType())) {
                                    itemAmountViewGroup = pageContainer.findViewWithTag("itemAmount~container~" + tag);
                                    itemDiscountViewGroup = pageContainer.findViewWithTag("itemDiscount~container~" + tag);
                                    discountTypeGroup = pageContainer.findViewWithTag("discountType~container~" + tag);

                                } else if ("projects".equals(section.getLineType())) {
                                    itemAmountViewGroup = pageContainer.findViewWithTag("projectAmount~container~" + tag);
                                    itemDiscountViewGroup = pageContainer.findViewWithTag("projectDiscount~container~" + tag);

                                } else if ("milestones".equals(section.getLineType())) {
                                    itemAmountViewGroup = pageContainer.findViewWithTag("milestoneAmount~container~" + tag);
                                    itemDiscountViewGroup = pageContainer.findViewWithTag("milestoneDiscount~container~" + tag);

                                } else if ("timesheets".equals(section.getLineType())) {
                                    itemAmountViewGroup = pageContainer.findViewWithTag("timesheetAmount~container~" + tag);
                                    itemDiscountViewGroup = pageContainer.findViewWithTag("timesheetDiscount~container~" + tag);
                                }

                                if (itemAmountViewGroup != null && itemDiscountViewGroup != null) {
                                    EditText itemAmountView = itemAmountViewGroup.findViewById(R.id.et_value);
                                    EditText itemDiscountView = itemDiscountViewGroup.findViewById(R.id.et_value);
                                    TextView discountTitleView = itemDiscountViewGroup.findViewById(R.id.tv_label);
                                    String scale = (String) discountTitleView.getTag(R.string.scale_tag);
                                    if (itemAmountView != null) {
                                        String amount = itemAmountView.getText().toString().trim();
                                        double discountValue = 0;
                                        Spinner itemDiscountTypeView = null;
                                        if("Create".equals(action)) {
                                            if(commonUtil == null || context == null) {
                                                context = getContext();
                                                commonUtil = new AppCommonUtil(context);
                                            }

                                            // Create or InvoiceConvert from From_Another_Invoice,
                                            // FromOrder or FromWorkOrder reads the discount level
                                            // through commonUtil from the index object. Other
                                            // Create or InvoiceConvert calls read it from
                                            // renderHelper. Every other action uses commonUtil.
                                            String readDiscountLevel = "Create".equals(action) || "InvoiceConvert".equals(action) ?
                                                    ("From_Another_Invoice".equals(objectName) || "FromOrder".equals(objectName) ||
                                                            "FromWorkOrder".equals(objectName)) ? commonUtil.getDiscountLevel(renderHelper.getIndexObject(),
                                                            context, AppConstants.OBJECT_INVOICE.longValue())
                                                            : renderHelper.getDiscountLevel() :
                                                    commonUtil.getDiscountLevel(renderHelper.getIndexObject(),
                                                            context, AppConstants.OBJECT_INVOICE.longValue());


                                            // At header level, the discount comes from the header
                                            // discount type and the form-level discountType
                                            // spinner. At line level, it comes from the row's own
                                            // discount type group.
                                            if ("HEADER_LEVEL".equals(readDiscountLevel)) {
                                                discountValue = AppUtil.parseDouble(getDiscountAmount(amount, discountTypeViewGroup));
                                                itemDiscountTypeView = (Spinner)pageContainer.findViewWithTag("discountType");
                                            } else {
                                                if (discountTypeGroup != null) {
                                                    itemDiscountTypeView = (Spinner) discountTypeGroup.findViewWithTag("discountType");

                                                }
                                                discountValue = AppUtil.parseDouble(getDiscountAmount(amount, discountTypeGroup));

                                            }
                                        } else {
                                            if(commonUtil == null || context == null) {
                                                context = getContext();
                                                commonUtil = new AppCommonUtil(context);
                                            }
                                            String readDiscountLevel = "Create".equals(action) || "InvoiceConvert".equals(action) ?
                                                    ("From_Another_Invoice".equals(objectName) || "FromOrder".equals(objectName) ||
                                                            "FromWorkOrder".equals(objectName)) ? commonUtil.getDiscountLevel(renderHelper.getIndexObject(),
                                                            context, AppConstants.OBJECT_INVOICE.longValue())
                                                            : renderHelper.getDiscountLevel() :
                                                    commonUtil.getDiscountLevel(renderHelper.getIndexObject(),
                                                            context, AppConstants.OBJECT_INVOICE.longValue());
                                            if ("HEADER_LEVEL".equals(readDiscountLevel)) {
                                                discountValue = AppUtil.parseDouble(getDiscountAmount(amount, discountTypeViewGroup));
                                                itemDiscountTypeView = pageContainer.findViewWithTag("discountType");
                                            } else {
                                                discountValue = AppUtil.parseDouble(getDiscountAmount(amount, discountTypeGroup));
                                                if (discountTypeGroup != null) {
                                                    itemDiscountTypeView = discountTypeGroup.findViewWithTag("discountType");
                                                }
                                            }
                                        }

                                        // Without a spinner the type is "". The row's discount
                                        // field is still written but nothing is added to the
                                        // total.
                                        String discountType = itemDiscountTypeView != null ? itemDiscountTypeView.getSelectedItem().toString() : "";
                                        // "%" discounts always add up. For "Fixed" at line level
                                        // they add up; at any other level each row replaces the
                                        // total. For example, two rows of 10 give 20 at line level
                                        // and 10 otherwise.
                                        if ("%".equals(discountType)) {
                                            discountTotal = discountTotal + discountValue;
                                        } else if ("Fixed".equals(discountType)) {
                                            String discountLevel = "Create".equals(action) || "InvoiceConvert".equals(action) ?
                                                    ("From_Another_Invoice".equals(objectName) || "FromOrder".equals(objectName) ||
                                                            "FromWorkOrder".equals(objectName)) ? commonUtil.getDiscountLevel(renderHelper.getIndexObject(),
                                                            context, AppConstants.OBJECT_INVOICE.longValue())
                                                            : renderHelper.getDiscountLevel() :
                                                    commonUtil.getDiscountLevel(renderHelper.getIndexObject(),
                                                            context, AppConstants.OBJECT_INVOICE.longValue());
                                            if ("LINE_LEVEL".equals(discountLevel)) {
                                                discountTotal += discountValue;
                                            } else {
                                                discountTotal = discountValue;
                                            }
                                        }

                                        double discountAmount = discountValue;
                                        // A blank scale formats with no decimals. For example,
                                        // 12.4 is shown as "12".
                                        if (scale == null || "".equals(scale)) {
                                            scale = "0";
                                        }
                                        itemDiscountView.setText(String.format(Locale.ENGLISH,
                                                "%." + scale + "f", discountAmount));

                                        // Fields depending on this row's discount are recalculated
                                        // for this row tag.
                                        commonUtil.callIndividualDependency(discountTitleView, action, pageContainer, tag, layoutGeneration);
                                    }
                                }
                            }
                            }
                        }
                    }
                }
            }
        }

        // The promotion amount is taken from the view's tag, not its text. A missing or non-String
        // tag counts as 0. The amount is converted with the user's currency code before it is
        // added.
        ViewGroup promotionCodeGroup = pageContainer.findViewWithTag("promotionCode~container");
        if (promotionCodeGroup != null) {
            Double promotionAmount = 0.0;
            EditText promotionView = promotionCodeGroup.findViewById(R.id.et_value);
            Object obj = promotionView.getTag();
            if (obj != null && obj instanceof String) {
                promotionAmount = AppUtil.parseDouble((String) obj);
            } else {
                promotionAmount = AppUtil.parseDouble("0");
            }

            promotionAmount = currencyConversion(promotionAmount, DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
            discountTotal = discountTotal + promotionAmount;
        }

        ViewGroup discountAmountViewGroup = pageContainer.findViewWithTag("discountAmount~container");
        if (discountAmountViewGroup != null) {
            EditText discountAmountView = discountAmountViewGroup.findViewById(R.id.et_value);
            TextView discountTextView = discountAmountViewGroup.findViewById(R.id.tv_label);

            if (discountAmountView != null) {
                // The header total always shows two decimals; for example, 20.0 plus a promotion
                // of 5.0 gives "25.00". Dependencies are then run with a null row tag.
                String amountStr = String.valueOf(String.format(Locale.ENGLISH, "%.2f", discountTotal));
                discountAmountView.setText(amountStr);
                commonUtil.callIndividualDependency(discountTextView, action, pageContainer, null, layoutGeneration);
            }
        }
    }

}
