package com.velviza.orders;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.velviza.apputil.AppUtil;
import com.velviza.common.FinancialAppCreate;
import com.velviza.configdata.OrderConfigData;
import com.velviza.customviews.RichEditor;
import com.velviza.layoutgeneration.DataPopulation;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to create and update Orders with financial information.
 */
public class OrderCreate extends FinancialAppCreate {

    /**
     * Supplies the index object and the taxation type. It is dereferenced without a null check, so
     * it must be set before any calculation here runs.
     */
    private OrdersHelper renderHelper;

    /**
     * Row id to item id. LinkedHashMap keeps insertion order, so edit-mode rows are processed in
     * the order they were added.
     */
    private Map<String, String> rowIdItemMap = new LinkedHashMap<>();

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
            int orderQuantity = jsonObject.optInt("quantity", 0);
            if (orderQuantity == 0) {
                orderQuantity = jsonObject.optInt("minOrderQuantity", 0);
            }
            int minOrderQuantity = 0;

            if (jsonObject.has("minOrderQuantity")) {
                minOrderQuantity = jsonObject.optInt("minOrderQuantity", 0);
            }

            //set quantity as 1 if quantity is null
            itemQuantity = (orderQuantity != 0) ? Integer.toString(orderQuantity) : "1";
            itemPrice = jsonObject.optString("itemPrice");
            EditText quantityET = (EditText) vgQuantity.findViewById(R.id.et_value);

            commonUtil.setValueWithScale(vgQuantity, quantityET, itemQuantity);

            if (minOrderQuantity > 0) {
                // The minimum order quantity is kept as a String tag on the quantity field, and
                // only when it is positive.
                quantityET.setTag(String.valueOf(minOrderQuantity));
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

}
