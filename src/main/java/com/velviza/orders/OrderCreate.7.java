package com.velviza.orders;

import android.content.Context;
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
import com.velviza.common.FinancialAppCreate;
import com.velviza.configdata.OrderConfigData;
import com.velviza.layoutgeneration.LayoutGeneration;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The order create and edit screen. Shown here is the recalculation of line and total tax from the
 * values currently in the form.
 */
public class OrderCreate extends FinancialAppCreate {

    /**
     * Supplies the configured taxation level, taxation type and discount level. It is replaced on
     * every tax calculation.
     */
    private OrdersHelper renderHelper;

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
                                                        Double dAmout = Double
                                                                .parseDouble(amount)
                                                                - Double.parseDouble(amount)
                                                                / subTotal
                                                                * Double.parseDouble(disAmt);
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
                                                        Double dAmout = Double
                                                                .parseDouble(amount)
                                                                - Double.parseDouble(amount)
                                                                / subTotal
                                                                * Double.parseDouble(disAmt);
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

}
