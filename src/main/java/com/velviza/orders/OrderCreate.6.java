package com.velviza.orders;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.velviza.common.FinancialAppCreate;
import com.velviza.layoutgeneration.LayoutGeneration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link OrderCreate} handles the form calculations of an order that is created or edited.
 */
public class OrderCreate extends FinancialAppCreate {

    private OrdersHelper renderHelper;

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

}
