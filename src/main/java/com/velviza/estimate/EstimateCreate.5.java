package com.velviza.estimate;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.common.FinancialAppCreate;
import com.velviza.configdata.EstimateConfigData;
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
 **************************************************************************************************
 * EstimateCreate Class extends FinancialAppCreate class for creating the estimate values
 ***************************************************************************************************
 */
public class EstimateCreate extends FinancialAppCreate {
    /**
     * Assigned only in discountCalculation, which replaces it on every call. setTaxCode
     * dereferences it, so it needs discountCalculation to have run first.
     */
    private EstimateHelper renderHelper;
    /**
     * Created in discountCalculation when null. populateItemValue uses it for the default tax
     * code, so that path relies on it having been set.
     */
    AppCommonUtil commonUtil;

    public void populateItemValue(String ItemValue, String itemObject, String lineId, ViewGroup sectionContainer, List<Section> sections, String estimateType, boolean fromLineUi, boolean isFootInserted, boolean isTaxConfigsAvail) {
        // Each field of a line is found by the tag "<field>~container~<lineId>", e.g.
        // "quantity~container~7". A missing container means the layout has no such field, and that
        // step is skipped.
        ViewGroup itemContainer = (ViewGroup) sectionContainer.findViewWithTag("itemName~container" + "~" + lineId);
        ViewGroup itemCodeContainer = (ViewGroup) sectionContainer.findViewWithTag("itemCode~container" + "~" + lineId);
        ViewGroup quantityContainer = (ViewGroup) sectionContainer.findViewWithTag("quantity~container" + "~" + lineId);
        ViewGroup itemPriceContainer = (ViewGroup) sectionContainer.findViewWithTag("unitPrice~container" + "~" + lineId);
        ViewGroup itemAmountContainer = (ViewGroup) sectionContainer.findViewWithTag("itemAmount~container" + "~" + lineId);
        ViewGroup taxCodeContainer = (ViewGroup) sectionContainer.findViewWithTag("taxCode~container" + "~" + lineId);
        ViewGroup itemNoteContainer = (ViewGroup) sectionContainer.findViewWithTag("itemNote~container" + "~" + lineId);
        ViewGroup supplierNameContainer = (ViewGroup) sectionContainer.findViewWithTag("supplierName~container" + "~" + lineId);
        ViewGroup itemPriceListNameContainer = (ViewGroup) sectionContainer.findViewWithTag("itemPriceListName~container" + "~" + lineId);
        ViewGroup itemImageContainer = (ViewGroup) sectionContainer.findViewWithTag("itemImage~container" + "~" + lineId);
        try {
            // Picking a new item invalidates the chosen supplier, so its name, number, price and
            // amount are blanked before the item values are written.
            if (supplierNameContainer != null) {
                TextView textView = (TextView) supplierNameContainer.findViewById(R.id.tv_value);
                ImageView searchIcon = (ImageView) supplierNameContainer.findViewById(R.id.iv_remove);
                textView.setText("");
                textView.setTag(null);
                searchIcon.setImageResource(R.drawable.ic_action_next_item);
                clearSupplierField(sectionContainer, lineId);
            }
            JSONObject itemObj = new JSONObject(itemObject);
            String itemName = itemObj.optString("itemName");
            String itemCode = itemObj.optString("itemCode");
            String itemImage = null;
            // The first entry of a non-empty images array wins, with httpsUrl before itemImage.
            // Top-level httpsUrl and itemImage are read only when that array is missing or empty.
            // A first entry with neither key leaves itemImage null.
            if (itemObj.has("images") && itemObj.optJSONArray("images") != null && itemObj.optJSONArray("images").length() > 0) {
                JSONObject imageObject = itemObj.optJSONArray("images").optJSONObject(0);
                if (imageObject != null) {
                    if (imageObject.has("httpsUrl")) {
                        itemImage = imageObject.optString("httpsUrl");
                    } else if (imageObject.has("itemImage")) {
                        itemImage = imageObject.optString("itemImage");
                    }
                }
            } else {
                if (itemObj.has("httpsUrl")) {
                    itemImage = itemObj.optString("httpsUrl");
                } else if (itemObj.has("itemImage")) {
                    itemImage = itemObj.optString("itemImage");
                }
            }
            // A zero or missing quantity falls back to minOrderQuantity. If both are zero the
            // field is left blank instead of showing "0". optInt truncates fractional values, so
            // 2.5 becomes 2.
            int quantity = itemObj.optInt("quantity", 0);
            if (quantity == 0) {
                quantity = itemObj.optInt("minOrderQuantity", 0);
            }
            String itemQuantity = "";
            if (quantity != 0) {
                itemQuantity = String.valueOf(quantity);
            }
            String unitPrice = itemObj.optString("itemPrice");
            String commissionPercentage = itemObj.optString("salesRepCommissionAmount");
            String taxCode = itemObj.optString("taxCodeId");
            String notes = itemObj.optString("description");
            if (itemImageContainer != null) {
                if (itemImage != null && !"".equals(itemImage.trim())) {
                    DataPopulation.updateItemImageValue(itemImageContainer, itemImage, context);
                } else {
                    DataPopulation.updateDefaultItemImageValue(itemImageContainer, itemImage);
                }
            }
            JSONArray priceListItems = itemObj.optJSONArray("priceListItems");
            if (itemPriceListNameContainer != null) {
                if (priceListItems != null && priceListItems.length() > 0) {
                    // Every entry whose itemId equals ItemValue writes the container, so the last
                    // match wins. With no match the container keeps its earlier value.
                    for (int x = 0; x < priceListItems.length(); x++) {
                        JSONObject priceListItem = priceListItems.optJSONObject(x);
                        if (priceListItem.optString("itemId").equals(ItemValue)){
                            String priceListId = priceListItem.optString("priceListId");
                            String priceListName = priceListItem.optString("priceListName");
                            DataPopulation.updateSearchSelectValue(itemPriceListNameContainer, priceListName, priceListId, null);
                        }
                    }
                } else {
                    TextView textView = (TextView) itemPriceListNameContainer.findViewById(R.id.tv_value);
                    ImageView searchIcon = (ImageView) itemPriceListNameContainer.findViewById(R.id.iv_remove);
                    textView.setText("");
                    textView.setTag(null);
                    searchIcon.setImageResource(R.drawable.ic_action_next_item);
                }
            }
            if (itemContainer != null) {
                DataPopulation.updateSearchSelectValue(itemContainer, itemName, ItemValue, commissionPercentage, itemImage);
                ImageView searchIcon = (ImageView) itemContainer.findViewById(R.id.iv_remove);
                searchIcon.setImageResource(R.drawable.ic_action_next_item);
                searchIcon.setClickable(false); //On item select Cant Delete Item value
            }
            if (itemCodeContainer != null) {
                EditText itemCodeEditText = (EditText) itemCodeContainer.findViewById(R.id.et_value);
                itemCodeEditText.setText(itemCode);
            }
            // Tax fields are touched only when tax configs exist. An empty taxCodeId, an id
            // missing from taxesIdToTaxesRateObject or a blank tax name all fall back to the
            // default tax code.
            if (isTaxConfigsAvail && taxCodeContainer != null) {
                if ("".equals(taxCode)) {
                    TextView taxCodeTextView = (TextView) taxCodeContainer.findViewById(R.id.tv_value);
                    ImageView deletTaxcodeView = (ImageView) taxCodeContainer.findViewById(R.id.iv_remove);
                    deletTaxcodeView.setImageResource(R.drawable.ic_action_next_item);
                    taxCodeTextView.setText("");
                    taxCodeTextView.setTag(null);
                    commonUtil.setDefaultValueInTaxCode(taxCodeContainer);
                } else {
                    JSONObject taxCodeObject = EstimateConfigData.taxesIdToTaxesRateObject.get(taxCode);
                    String taxName = "";
                    // "N" survives only when the id is unknown. A known object without isMultiTax
                    // yields "" from optString.
                    String isMultiTax = "N";
                    if (taxCodeObject != null) {
                        isMultiTax = taxCodeObject.optString("isMultiTax");
                        taxName = taxCodeObject.optString("taxCode");
                    }
                    if (taxName != null && !"".equals(taxName.trim())) {
                        DataPopulation.updateSearchSelectTaxValue(taxCodeContainer, taxName, taxCode, taxCodeObject, isMultiTax);
                    } else {
                        commonUtil.setDefaultValueInTaxCode(taxCodeContainer);
                    }
                }
            }
            setItemAmountPrice(quantityContainer, itemPriceContainer, itemAmountContainer, itemObj, fromLineUi, estimateType, isTaxConfigsAvail);

            if (itemNoteContainer != null) {
                EditText notesEditText = null;
                RichEditor richestedtText = null;
                // The view under et_value is either a plain EditText or a RichEditor; the
                // instanceof test picks which setter is used.
                if (itemNoteContainer.findViewById(R.id.et_value) instanceof EditText) {
                    notesEditText = (EditText) itemNoteContainer.findViewById(R.id.et_value);
                    if (notesEditText != null)
                        notesEditText.setText(notes);
                } else {
                    richestedtText = (RichEditor) itemNoteContainer.findViewById(R.id.et_value);
                    if (richestedtText != null)
                        richestedtText.setText(notes);
                }
                // The notes row is shown only when the description is non-empty. A missing
                // description reads as "" and hides it.
                if (!"".equals(notes)) {
                    itemNoteContainer.setVisibility(View.VISIBLE);
                } else {
                    itemNoteContainer.setVisibility(View.GONE);
                }
            }
            // Currency fields are reset and the subtotal recomputed after all line fields are
            // written, so the totals see the new values.
            resetCurrencyFieldVal(context, objectId, sections, isFootInserted);
            /** Calculate the Subtotal from estimate **/
            subTotalCalculation(sections);

        } catch (JSONException jsonExp) {
            // A malformed itemObject is only logged. Supplier fields cleared before parsing stay
            // cleared.
            Log.d("EstimateCreate ::", "populateItemValue ::" + jsonExp.getMessage());
        }
    }

    /**
     * Fills the supplier fields of one line. The name is set whenever its container exists. Number
     * and price depend on the parsed supplierPrice JSON, and the amount is written only when the
     * price, amount and quantity containers all exist.
     */
    public void populateSupplierValue(String supplierName, String supplierPrice, String lineId, ViewGroup sectionContainer) {
        ViewGroup itemQtyContainer = (ViewGroup) sectionContainer.findViewWithTag("quantity~container" + "~" + lineId);
        ViewGroup supplierNameContainer = (ViewGroup) sectionContainer.findViewWithTag("supplierName~container" + "~" + lineId);
        ViewGroup supplierNumberContainer = (ViewGroup) sectionContainer.findViewWithTag("supplierNumber~container" + "~" + lineId);
        ViewGroup supplierUniPriceContainer = (ViewGroup) sectionContainer.findViewWithTag("supplierPrice~container" + "~" + lineId);
        ViewGroup supplierAmounTContainer = (ViewGroup) sectionContainer.findViewWithTag("supplierAmount~container" + "~" + lineId);

        if (supplierNameContainer != null) {
            // supplierName is expected as "id~name": element 0 goes in as the id and element 1 as
            // the shown text. A value without '~' throws ArrayIndexOutOfBoundsException.
            String[] supplierArray = supplierName.split("~");
            DataPopulation.updateSearchSelectValue(supplierNameContainer, supplierArray[1], supplierArray[0], null);
        }

        try {
            JSONObject suppliervalObj = new JSONObject(supplierPrice);
            String supplierNumber = suppliervalObj.optString("supplierNumber");
            String unitPrice = suppliervalObj.optString("itemPrice");
            if (supplierNumberContainer != null) {
                EditText estimatePartNumberEditText = (EditText) supplierNumberContainer.findViewById(R.id.et_value);
                estimatePartNumberEditText.setText(supplierNumber);
            }
            if (supplierUniPriceContainer != null && supplierAmounTContainer != null && itemQtyContainer != null) {
                EditText priceEditText = (EditText) supplierUniPriceContainer.findViewById(R.id.et_value);
                TextView priceLabel = (TextView) supplierUniPriceContainer.findViewById(R.id.tv_label);
                // The scale is a string kept on the label tag at render time and spliced into the
                // pattern: scale "2" and price "12.5" give "%.2f" and "12.50". Locale.ENGLISH
                // keeps '.' as the decimal separator, so the text parses back with
                // Double.parseDouble.
                String scale = (String) priceLabel.getTag(R.string.scale_tag);// The format is getting from the tag which is set during the UI rendering.
                // itemPrice must be numeric text. Double.parseDouble throws NumberFormatException
                // on anything else, and only JSONException is caught below.
                priceEditText.setText(String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(unitPrice)));
                //Line amount calculation
                EditText quantityEditText = (EditText) itemQtyContainer.findViewById(R.id.et_value);
                EditText amountEditText = (EditText) supplierAmounTContainer.findViewById(R.id.et_value);
                TextView amountLabel = (TextView) supplierAmounTContainer.findViewById(R.id.tv_label);
                String scaleFormat = (String) amountLabel.getTag(R.string.scale_tag);// The format is getting from the tag which is set during the UI rendering.
                String quantity = quantityEditText.getText().toString();
                // An empty or lone "." quantity is treated as 0, giving amount 0.
                if ("".equals(quantity) || ".".equals(quantity)) {
                    quantity = "0";
                }
                String supplierAmount = lineCalculation(quantity, unitPrice);
                amountEditText.setText(String.format(Locale.ENGLISH, "%." + scaleFormat + "f", Double.parseDouble(supplierAmount)));
                resetCurrencyFieldVal(context, objectId, sections, true);

            }
        } catch (JSONException e) {
            Log.d("EstimateCreate::", "populateSupplierDependentValue: "+e.getMessage());
        }

    }

    /**
     * Clears number, price and amount together, and only when all three containers exist. If any
     * is missing, nothing is cleared.
     */
    public void clearSupplierField(ViewGroup sectionContainer, String lineId) {

        ViewGroup supplierNumberContainer = (ViewGroup) sectionContainer.findViewWithTag("supplierNumber~container" + "~" + lineId);
        ViewGroup supplierPriceContainer = (ViewGroup) sectionContainer.findViewWithTag("supplierPrice~container" + "~" + lineId);
        ViewGroup supplierAmountContainer = (ViewGroup) sectionContainer.findViewWithTag("supplierAmount~container" + "~" + lineId);
        if (supplierPriceContainer != null && supplierAmountContainer != null && supplierNumberContainer != null) {
            EditText priceEditText = (EditText) supplierPriceContainer.findViewById(R.id.et_value);
            EditText amountEditText = (EditText) supplierAmountContainer.findViewById(R.id.et_value);
            EditText supplierNumberEditText = (EditText) supplierNumberContainer.findViewById(R.id.et_value);
            priceEditText.setText("");
            amountEditText.setText("");
            supplierNumberEditText.setText("");
        }


    }

    /**
     * Setting the Single or Multi Tax on the TaxField.
     *
     * @param taxCodeField    - Tax Code element
     * @param multiRateConfig - MULTI_TAX if the tax is multiRate, SINGLE_TAX if it is single rate.
     */
    public void setTaxCode(ViewGroup taxCodeField, String multiRateConfig) {
        // SINGLE_TAX offers only single-rate taxes, and MULTI_TAX offers single-rate then
        // multi-rate. Under MULTI_TAX, if either list is null an empty list is set. Any other
        // value, or a null field, changes nothing.
        if ("SINGLE_TAX".equals(multiRateConfig) && taxCodeField != null) {
            AppCommonUtil.updateSelectListValues(taxCodeField, renderHelper.getSingleRateTaxesList());
        } else if ("MULTI_TAX".equals(multiRateConfig) && taxCodeField != null) {
            List<DropDown> taxes = new ArrayList<DropDown>();
            List<DropDown> singleRateTaxes = renderHelper.getSingleRateTaxesList();
            List<DropDown> multiRateTaxes = renderHelper.getMultiRateTaxesList();
            if (singleRateTaxes != null && multiRateTaxes != null) {
                taxes.addAll(singleRateTaxes);
                taxes.addAll(multiRateTaxes);
            }
            AppCommonUtil.updateSelectListValues(taxCodeField, taxes);
        }
    }

    /**
     * Calculating the line level amount for Estimate.
     *
     * @param quantityValue - quantity value
     * @param priceValue    - Item price
     * @return String- Amount value
     */
    public String lineCalculation(String quantityValue, String priceValue) {
        // A null in either argument returns "0.00". Empty or "." counts as zero. The product is a
        // double, so "3" and "0.1" give 0.30000000000000004 before conversion, while "4" and "2.5"
        // give 10.0. Non-numeric text throws NumberFormatException.
        String lineAmount = "0.00";
        if (quantityValue != null && priceValue != null) {
            if ("".equals(quantityValue) || ".".equals(quantityValue)) {
                quantityValue = "0.00";
            }
            if (".".equals(priceValue) || "".equals(priceValue)) {
                priceValue = "0.00";
            }
            double quantity = Double.parseDouble(quantityValue);
            double price = Double.parseDouble(priceValue);
            Double value = quantity * price;
            // Converted through AppCommonUtil rather than Double.toString, which prints products
            // of 10^7 and above in exponent form such as "1.0E7".
            lineAmount = AppCommonUtil.convertExponentialToBigDecimalString(value);
        }
        return lineAmount;
    }

    /**
     * Only the supplier amount is recomputed here: supplier price times quantity, formatted with
     * the supplier amount label's scale. The service amount container is preferred over the item
     * amount one, but either only gates the work; nothing is written to it.
     */
    public void estimateLineLevelCalculation(ViewGroup sectionContainer, String lineId, List<Section> sections) {
        ViewGroup itemQtyContainer = (ViewGroup) sectionContainer.findViewWithTag("quantity~container" + "~" + lineId);
        ViewGroup itemUnitPriceContainer = (ViewGroup) sectionContainer.findViewWithTag("unitPrice~container" + "~" + lineId);
        ViewGroup itemAmountContainer = (ViewGroup) sectionContainer.findViewWithTag("itemAmount~container" + "~" + lineId);
        ViewGroup serviceAmountContainer = (ViewGroup) sectionContainer.findViewWithTag("serviceAmount~container" + "~" + lineId);
        ViewGroup supplierUniPriceContainer = (ViewGroup) sectionContainer.findViewWithTag("supplierPrice~container" + "~" + lineId);
        ViewGroup supplierAmounTContainer = (ViewGroup) sectionContainer.findViewWithTag("supplierAmount~container" + "~" + lineId);
        EditText amountEditText = null;
        TextView amountLabel = null;
        if (serviceAmountContainer != null) {
            amountEditText = (EditText) serviceAmountContainer.findViewById(R.id.et_value);
            amountLabel = (TextView) serviceAmountContainer.findViewById(R.id.tv_label);
        } else if (itemAmountContainer != null) {
            amountEditText = (EditText) itemAmountContainer.findViewById(R.id.et_value);
            amountLabel = (TextView) itemAmountContainer.findViewById(R.id.tv_label);
        }


        if (itemQtyContainer != null && (itemUnitPriceContainer != null) && amountEditText != null) {
            EditText quantityEditText = (EditText) itemQtyContainer.findViewById(R.id.et_value);
            EditText priceEditText = (EditText) itemUnitPriceContainer.findViewById(R.id.et_value);
            String quantity = quantityEditText.getText().toString().trim();
            String unitPrice = priceEditText.getText().toString().trim();

            if (supplierUniPriceContainer != null && supplierAmounTContainer != null) {
                EditText supplierUnitPriceEditText = (EditText) supplierUniPriceContainer.findViewById(R.id.et_value);
                EditText supplierUnitAmountEditText = (EditText) supplierAmounTContainer.findViewById(R.id.et_value);
                TextView supplierAmountTextView = (TextView) supplierAmounTContainer.findViewById(R.id.tv_label);
                String supplierPrice = supplierUnitPriceEditText.getText().toString();
                // An empty supplier price leaves the supplier amount as it was.
                if (!"".equals(supplierPrice)) {
                    String supplierAmount = lineCalculation(quantity, supplierUnitPriceEditText.getText().toString().trim());
                    String amountScaleFormat = (String) supplierAmountTextView.getTag(R.string.scale_tag);// The format is getting from the tag which is set during the UI rendering.
                    supplierUnitAmountEditText.setText(String.format(Locale.ENGLISH, "%." + amountScaleFormat + "f", Double.parseDouble(supplierAmount)));
                }

            }
        }

    }

    /**
     * Writes each line's discount field and the total into the discountAmount field. totalDiscount
     * stays 0.0 when no discount type matches.
     */
    public void discountCalculation(List<Section> sections, String fromEstimate, JSONObject estimateData, LayoutGeneration layoutGenerator) {
        if (commonUtil == null) {
            commonUtil = new AppCommonUtil(context);
        }
        renderHelper = new EstimateHelper(context);
        Double totalDiscount = 0.0;
        String estimateDiscountType = "";
        ViewGroup discountTypeContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container");
        // Fixed estimates, named either by fromEstimate or by estimateType "FIXED" in
        // estimateData, take one discount from the summary subtotal. Everything else, including a
        // null sections list, takes the line-by-line branch.
        if (((fromEstimate != null && "Fixed_Estimate".equals(fromEstimate))
                || ("FIXED".equals(estimateData != null ? estimateData.optString("estimateType") : "")))
                && sections != null) {
            Section summarySection = null;
            // The loop does not stop at the first match, so the last section with id
            // summary_section is used.
            for (int i = 0; i < sections.size(); i++) {
                Section section = sections.get(i);
                if (section != null) {
                    if ("summary_section".equals(section.getId())) {
                        summarySection = section;
                    }
                }
            }
            if (summarySection != null) {
                ViewGroup discountContainer = (ViewGroup) pageContainer.findViewWithTag("subTotal~container");
                EditText subtotalEdittext = (EditText) discountContainer.findViewById(R.id.et_value);
                if (subtotalEdittext != null) {
                    String subTotal = subtotalEdittext.getText().toString().trim();
                    String discountAmount = getDiscountAmount(subTotal, discountTypeContainer);
                    Spinner spinner = (Spinner) pageContainer.findViewWithTag("discountType");
                    if (spinner != null) {
                        estimateDiscountType = (String) spinner.getSelectedItem().toString();
                    }
                    // On the fixed-estimate path a single discount is computed from the subtotal.
                    // "%" adds it to the running total, which is still 0.0 here, and "Fixed"
                    // assigns it, so both end with that one amount. Any other spinner text leaves
                    // the total at 0.0.
                    if ("%".equals(estimateDiscountType)) {
                        Double percentageAmount = Double.parseDouble(discountAmount);
                        totalDiscount += percentageAmount;
                    } else if ("Fixed".equals(estimateDiscountType)) {
                        totalDiscount = Double.parseDouble(discountAmount);
                    }
                }
            }
        } else {
            List<Section> lineSections = getLineSection(sections);
            if (lineSections != null && lineSections.size() > 0) {
                ViewGroup lineSectionContainer = null;
                View lineItem = null;
                ViewGroup amountField = null;
                ViewGroup discountField = null;
                ViewGroup lineDiscountTypeContainer = null;
                String currencyScaleFormat = "";// The format is getting from the tag which is set during the UI rendering.
                for (int j = 0; j < lineSections.size(); j++) {
                    Section lineSection = lineSections.get(j);
                    if (lineSection != null) {
                        lineSectionContainer = (ViewGroup) lineSection.getSectionContainer();
                        if (lineSectionContainer != null) {
                            int childCount = lineSectionContainer.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                lineItem = lineSectionContainer.getChildAt(i);
                                if (lineItem != null && lineItem instanceof LinearLayout) {
                                    // Only LinearLayout children tagged with a line id are treated
                                    // as lines; other children are skipped.
                                    String lineId = (String) lineItem.getTag();
                                    if (lineId != null) {
                                        if ("services".equals(lineSection.getLineType())) {
                                            amountField = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container" + "~" + lineId);
                                            discountField = (ViewGroup) pageContainer.findViewWithTag("serviceDiscount~container" + "~" + lineId);
                                            lineDiscountTypeContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container" + "~" + lineId);
                                        } else if ("items".equals(lineSection.getLineType())) {
                                            amountField = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container" + "~" + lineId);
                                            discountField = (ViewGroup) pageContainer.findViewWithTag("itemDiscount~container" + "~" + lineId);
                                            lineDiscountTypeContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container" + "~" + lineId);
                                        }
                                        if (amountField != null && discountField != null) {
                                            EditText amounEditText = (EditText) amountField.findViewById(R.id.et_value);
                                            EditText discountEditText = (EditText) discountField.findViewById(R.id.et_value);
                                            TextView label = (TextView) discountField.findViewById(R.id.tv_label);
                                            String amount;
                                            Spinner discountSpinner = null;
                                            String discountAmount = "";
                                            if (amounEditText != null) {
                                                amount = amounEditText.getText().toString().trim();
                                                // In Create mode the discount level comes straight
                                                // from renderHelper. HEADER_LEVEL applies the
                                                // page-wide discount type to each line's amount;
                                                // otherwise the line's own container and spinner are
                                                // used.
                                                if ("Create".equals(actionType)) {
                                                    if ("HEADER_LEVEL".equals((renderHelper.getDiscountLevel()))) {
                                                        discountAmount = getDiscountAmount(amount, discountTypeContainer);
                                                        discountSpinner = (Spinner) pageContainer.findViewWithTag("discountType");
                                                    } else {
                                                        discountAmount = getDiscountAmount(amount, lineDiscountTypeContainer);
                                                        if (lineDiscountTypeContainer != null) {
                                                            discountSpinner = (Spinner) lineDiscountTypeContainer.findViewWithTag("discountType");
                                                        }
                                                    }
                                                } else {

                                                    String discountLevelType = "";
                                                    // Restores context and commonUtil if either is
                                                    // missing, since getDiscountLevel below takes both.
                                                    if (commonUtil == null || context == null) {
                                                        context = getContext();
                                                        commonUtil = new AppCommonUtil(context);
                                                    }
                                                    // && binds tighter than ||, so this reads (not
                                                    // Create and not EstimateConvert and not
                                                    // CustomConversion) or Fixed_Estimate or
                                                    // From_Another_Estimate. In this branch actionType
                                                    // is already not "Create". For EstimateConvert or
                                                    // CustomConversion the level comes from
                                                    // renderHelper, unless fromEstimate names a fixed or
                                                    // copied estimate.
                                                    if (!"Create".equals(actionType)
                                                            && !"EstimateConvert".equals(actionType)
                                                            && !"CustomConversion".equals(actionType)
                                                            || "Fixed_Estimate".equals(fromEstimate)
                                                            || "From_Another_Estimate".equals(fromEstimate)) {

                                                        discountLevelType = commonUtil.getDiscountLevel(renderHelper.getIndexObject(), context, AppConstants.OBJECT_ESTIMATES);
                                                    } else {
                                                        discountLevelType = renderHelper.getDiscountLevel();
                                                    }
                                                    if ("HEADER_LEVEL".equals(discountLevelType)) {
                                                        discountAmount = getDiscountAmount(amount, discountTypeContainer);
                                                        discountSpinner = (Spinner) pageContainer.findViewWithTag("discountType");
                                                    } else {
                                                        discountAmount = getDiscountAmount(amount, lineDiscountTypeContainer);
                                                        if (lineDiscountTypeContainer != null) {
                                                            discountSpinner = (Spinner) lineDiscountTypeContainer.findViewWithTag("discountType");
                                                        }
                                                    }


                                                }

                                                String discountType = "";
                                                if (discountSpinner != null) {
                                                    discountType = (String) discountSpinner.getSelectedItem().toString();
                                                }
                                                // "%" adds each line's discount into the total.
                                                // "Fixed" adds only when renderHelper reports
                                                // LINE_LEVEL; otherwise it overwrites, so the last
                                                // line's value wins. Three lines each giving 10
                                                // total 30 at line level but 10 otherwise.
                                                if ("%".equals(discountType)) {
                                                    Double percentageAmount = Double.parseDouble(discountAmount);
                                                    totalDiscount += percentageAmount;
                                                } else if ("Fixed".equals(discountType)) {
                                                    if ("LINE_LEVEL".equals(renderHelper.getDiscountLevel())) {
                                                        Double percentageAmount = Double.parseDouble(discountAmount);
                                                        totalDiscount += percentageAmount;
                                                    } else {
                                                        totalDiscount = Double.parseDouble(discountAmount);
                                                    }
                                                }
                                                currencyScaleFormat = (String) label.getTag(R.string.scale_tag);
                                                discountEditText.setText(String.format(Locale.ENGLISH, "%." + currencyScaleFormat + "f", AppUtil.parseDouble(discountAmount)));
                                                // Dependent fields of this line are refreshed after
                                                // its discount is written.
                                                commonUtil.callIndividualDependency(label, actionType, pageContainer, lineId, layoutGenerator);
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
        ViewGroup discountAmountContainer = (ViewGroup) pageContainer.findViewWithTag("discountAmount~container");
        if (discountAmountContainer != null) {
            EditText discountAmount = (EditText) discountAmountContainer.findViewById(R.id.et_value);
            TextView label = (TextView) discountAmountContainer.findViewById(R.id.tv_label);
            String currencyScaleFormat = (String) label.getTag(R.string.scale_tag);
            if (discountAmount != null) {
                // The total is written with the label's scale: scale "2" and 15.5 give "15.50".
                // Dependencies then run with a null lineId.
                discountAmount.setText(String.valueOf(String.format(Locale.ENGLISH, "%." + currencyScaleFormat + "f", totalDiscount)));
                commonUtil.callIndividualDependency(label, actionType, pageContainer, null, layoutGenerator);
            }
        }
    }
}
