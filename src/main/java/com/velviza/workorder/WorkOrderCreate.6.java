package com.velviza.workorder;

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
import com.velviza.apputil.AppUtil;
import com.velviza.common.FinancialAppCreate;
import com.velviza.configdata.WorkOrderConfigData;
import com.velviza.layoutgeneration.LayoutGeneration;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Work order create and edit screen. Reuses the financial-app form from FinancialAppCreate and
 * adds work-order tax calculation over its line sections.
 */
public class WorkOrderCreate extends FinancialAppCreate {

    private WorkOrderHelper renderHelper;

    /**
     * Recomputes the tax of every line on the form and the header tax total from the values
     * currently in the views. The taxation level (header or line) and type (single or multi) pick
     * one of four branches; any other combination computes nothing. Each line's tax is written to
     * its own tax field and its dependants are refreshed. The summed taxAmount is then written to
     * the header field, rounded to the field's scale.
     */
    public void taxAmountCalculation(Context context, List<Section> sectionsList, JSONObject taxCodeObj, String disFunction, LayoutGeneration layoutGeneration) {
        if (null == commonUtil) {
            commonUtil = new AppCommonUtil(context);
        }
        // Page-wide discount container, used only when the discount level is HEADER_LEVEL.
        ViewGroup discountTypeContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container");

        // Running total over all lines of all sections. It stays 0 when no branch matches or no
        // line qualifies, and that 0 is still written to the header field.
        Double taxAmount = 0.0d;
        String taxationLevel;
        String discountLevel;

        String taxTypeLevel = "";
        String taxType = "";

        // The helper is rebuilt on every call, so configured levels are read fresh each time.
        renderHelper = new WorkOrderHelper(context);
        String currencyCode = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();


        // New and case-converted work orders take taxation level, type and discount level from the
        // configured settings, not from any record. An action name outside the listed ones blanks
        // all three, so only the final header write runs.
        if ("Create".equals(disFunction) || "CaseConvert".equals(disFunction)) {
            taxationLevel = renderHelper.getTaxationLevel();
            taxType = renderHelper.getTaxationType();
            discountLevel = renderHelper.getDiscountLevel();

        } else if ("Edit".equals(disFunction) || "CustomConversion".equals(disFunction) || "WorkOrderConvert".equals(disFunction)) {
            // For edits and conversions, the record's tax code object decides the levels. Without
            // it everything is blank, no branch below runs, and the header tax amount is written
            // as 0.
            if (null != taxCodeObj) {
                // commonUtil is replaced here with a fresh instance for the given context.
                commonUtil = new AppCommonUtil(context);
                // taxCodeLevel answers "HeaderLevel", "LineLevel" or "NoTax". These are mapped
                // below onto the "HEADER_LEVEL" / "LINE_LEVEL" spellings that the calculation
                // branches compare against. Any other answer leaves both level and type blank, so
                // no tax is computed.
                taxTypeLevel = commonUtil.taxCodeLevel(taxCodeObj, AppConstants.OBJECT_WORKODERS);


                // Later code only recognises "HEADER_LEVEL" here. Any other value, including an
                // empty one, makes each line read its own discount spinner and container.
                discountLevel = commonUtil.getDiscountLevel(taxCodeObj, context, AppConstants.OBJECT_WORKODERS);

                if (null != taxTypeLevel) {
                    if ("HeaderLevel".equals(taxTypeLevel)) {
                        String taxId = taxCodeObj.optString("taxId");
                        taxType = commonUtil.setTaxationType(taxId, AppConstants.OBJECT_WORKODERS);
                        // The record's own SINGLE_TAX gives way to the configured taxation type
                        // unless that type is NO_TAX. For example, a MULTI_TAX configuration
                        // routes a single-tax record into a multi-tax branch. A MULTI_TAX record
                        // is never overridden.
                        if ("SINGLE_TAX".equals(taxType)) {
                            if (!"NO_TAX".equals(renderHelper.getTaxationType())) {
                                taxType = renderHelper.getTaxationType();
                            }
                        }
                        taxationLevel = "HEADER_LEVEL";
                    } else if ("LineLevel".equals(taxTypeLevel)) {

                        taxType = commonUtil.getLineTaxType(taxCodeObj, AppConstants.OBJECT_WORKODERS);

                        if ("SINGLE_TAX".equals(taxType)) {
                            if (!"NO_TAX".equals(renderHelper.getTaxationType())) {
                                taxType = renderHelper.getTaxationType();
                            }
                        }
                        taxationLevel = "LINE_LEVEL";
                    } else if ("NoTax".equals(taxTypeLevel)) {
                        // A record saved without tax falls back to the configured level and type,
                        // as a new record would.
                        taxType = renderHelper.getTaxationType();
                        taxationLevel = renderHelper.getTaxationLevel();
                    } else {
                        taxationLevel = "";
                        taxType = "";
                    }
                } else {
                    taxType = "";
                    taxationLevel = "";
                }
            } else {
                taxType = "";
                taxationLevel = "";
                discountLevel = "";
            }
        } else {
            taxType = "";
            taxationLevel = "";
            discountLevel = "";
        }

        // The subtotal is only used to spread a header-level Fixed discount in the line-level
        // branches. Only an empty string and a lone "." are mapped to 0, which covers a cleared
        // field or a decimal point just typed.
        ViewGroup subtotalContainer = (ViewGroup) pageContainer.findViewWithTag("subTotal~container");
        double subTotal = 0.0d;
        if (null != subtotalContainer) {
            EditText subTotalText = subtotalContainer.findViewById(R.id.et_value);
            if (null != subTotalText) {
                String subTotalAmount = subTotalText.getText().toString();
                subTotalAmount = "".equals(subTotalAmount) || ".".equals(subTotalAmount) ? "0" : subTotalAmount;
                subTotal = Double.parseDouble(subTotalAmount);
            }
        }

        if ("HEADER_LEVEL".equals(taxationLevel) && ("SINGLE_TAX".equals(taxType))) {
            List<Section> sections = getLineSection(sectionsList);
            if (null != sections && sections.size() > 0) {
                // These holders live outside the row loop. They are reassigned only for
                // serviceList and itemList sections, so a line of any other type keeps the
                // containers found for the previous line.
                ViewGroup viewGroup = null;
                String attr = null;
                ViewGroup discountContainer = null;
                ViewGroup taxCodeContainer = null;

                for (int sectionsCount = 0; sectionsCount < sections.size(); sectionsCount++) {
                    Section section = sections.get(sectionsCount);
                    if (null != section) {
                        ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
                        if (null != sectionContainer) {
                            int count = sectionContainer.getChildCount();
                            // Only LinearLayout children with a non-null tag are lines. The tag
                            // must be a String: it is the key appended to every per-line view tag
                            // below.
                            for (int i = 0; i < count; i++) {//To get all the lineItems
                                View view = sectionContainer.getChildAt(i);
                                if (null != view) {
                                    if (view instanceof LinearLayout) {
                                        attr = (String) view.getTag();
                                        if (null != attr) {
                                            if ("serviceList".equals(section.getLineType())) {
                                                // Per-line views are found by the tag
                                                // "<field>~container~<key>". Service lines use the
                                                // serviceAmount/serviceTax fields and item lines the
                                                // itemAmount/itemTax fields. Both share the
                                                // discountType container name.
                                                viewGroup = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~" + attr);
                                                taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("serviceTax~container~" + attr);
                                                discountContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container~" + attr);

                                            } else if ("itemList".equals(section.getLineType())) {
                                                viewGroup = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~" + attr);
                                                taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("itemTax~container~" + attr);
                                                discountContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container~" + attr);
                                            }
                                            // A line needs both an amount and a tax container.
                                            // Otherwise it is skipped and its tax field keeps its
                                            // old value.
                                            if (null != viewGroup && null != taxCodeContainer) {
                                                EditText amtEdtText = viewGroup.findViewById(R.id.et_value);
                                                EditText taxEdtText = taxCodeContainer.findViewById(R.id.et_value);
                                                TextView textView = taxCodeContainer.findViewById(R.id.tv_label);

                                                // itemAmount is this line's tax alone. It is written
                                                // to the line's tax field even when no tax code
                                                // applies, showing "0.0".
                                                double itemAmount = 0d;
                                                if (null != amtEdtText) {
                                                    // discountValue starts as the line amount and
                                                    // becomes the amount after discount, which is the
                                                    // base every tax below is computed on.
                                                    String discountValue = amtEdtText.getText().toString().trim();
                                                    Spinner spinnerObj = null;
                                                    String discountType = "";
                                                    // With a header-level discount every line reads the
                                                    // page-wide spinner tagged "discountType". Otherwise
                                                    // each line reads the spinner inside its own
                                                    // discount container. Without a spinner the type
                                                    // stays empty and no discount is taken.
                                                    if ("HEADER_LEVEL".equals(discountLevel)) {
                                                        spinnerObj = (Spinner) pageContainer.findViewWithTag("discountType");
                                                    } else {
                                                        if (null != discountContainer) {
                                                            spinnerObj = (Spinner) discountContainer.findViewWithTag("discountType");
                                                        }
                                                    }
                                                    if (null != spinnerObj) {
                                                        discountType = spinnerObj.getSelectedItem().toString();
                                                    }
                                                    // An empty amount is taxed as 0.00. For a FIXED tax
                                                    // this keeps the line out, because fixed taxes need
                                                    // an amount above 0.
                                                    if ("".equals(discountValue)) {
                                                        discountValue = "0.00";
                                                    }
                                                    // The typed amount goes through double and back to a
                                                    // string, so later code works from the value the
                                                    // string parses to rather than from the raw text.
                                                    double itemTotal = Double.parseDouble(discountValue);
                                                    discountValue = AppCommonUtil.convertExponentialToBigDecimalString(itemTotal);
                                                    Object object = null;
                                                    // object holds a String on this path and a Double on
                                                    // the Fixed path, which is why each path casts
                                                    // differently. getDiscountAmount receives the line
                                                    // amount as a string and returns the discount as a
                                                    // string. An empty result counts as no discount.
                                                    // Example: amount 200 with a returned "20" leaves
                                                    // 180 to tax.
                                                    if ("%".equals(discountType)) {
                                                        if ("HEADER_LEVEL".equals(discountLevel)) {
                                                            object = getDiscountAmount(discountValue, discountTypeContainer);
                                                        } else {
                                                            object = getDiscountAmount(discountValue, discountContainer);
                                                        }
                                                        if ("".equals(object)) {
                                                            object = "0.00";
                                                        }
                                                        itemTotal = Double.parseDouble(discountValue) - Double.parseDouble((String) object);
                                                        discountValue = String.valueOf(itemTotal);
                                                    } else if ("Fixed".equals(discountType)) {
                                                        // A header-level Fixed discount is divided evenly
                                                        // over all rows counted by getNoOfRows, whatever
                                                        // each line's size. Example: 30 over 3 rows takes 10
                                                        // off each line, so an amount of 100 is taxed as 90.
                                                        // With no rows, object stays 0.0 and nothing is
                                                        // taken off. A line-level Fixed discount subtracts
                                                        // the amount from the line's own discount container
                                                        // in full.
                                                        object = 0.0D;
                                                        int taxRows = getNoOfRows(sectionsList);
                                                        if ("HEADER_LEVEL".equals(discountLevel)) {
                                                            String discountAmount = getDiscountAmount(discountValue, discountTypeContainer);
                                                            if (taxRows >= 1) {
                                                                object = AppUtil.parseDouble(discountAmount) / taxRows;
                                                            }
                                                        } else {
                                                            object = AppUtil.parseDouble(getDiscountAmount(discountValue, discountContainer));
                                                        }
                                                        itemTotal = Double.parseDouble(discountValue) - (Double) object;
                                                        discountValue = String.valueOf(itemTotal);
                                                    }


                                                    // Header-level taxation reads one tax code for the
                                                    // whole page from the unsuffixed taxCode container.
                                                    // The line-level branches read one per line.
                                                    ViewGroup taxContainer = (ViewGroup) pageContainer.findViewWithTag("taxCode~container");

                                                    TextView valueTxt = null;
                                                    if (null != taxContainer) {
                                                        valueTxt = taxContainer.findViewById(R.id.tv_value);
                                                    }
                                                    if (null != valueTxt) {
                                                        // The tax code view's tag carries its definition:
                                                        // the type code is PERCENTAGE or FIXED and getType
                                                        // is the rate. An empty rate counts as 0.
                                                        Object taxObject = valueTxt.getTag();
                                                        if (taxObject != null && taxObject instanceof DropDown) {
                                                            DropDown dropDown = (DropDown) taxObject;
                                                            String taxValue = dropDown.getTypeCode();
                                                            String type = dropDown.getType();
                                                            if ("".equals(type)) {
                                                                type = "0.0";
                                                            }

                                                            if ("PERCENTAGE".equals(taxValue)) {
                                                                // Percentage tax on the amount after discount.
                                                                // Example: 180 at a rate of 8 gives 14.4.
                                                                double tax = Double.parseDouble(discountValue) * (Double.parseDouble(type) / 100);
                                                                taxAmount = taxAmount + tax;
                                                                itemAmount = itemAmount + tax;
                                                            } else if ("FIXED".equals(taxValue)) {
                                                                // A fixed tax only applies to lines with an amount
                                                                // above 0, and it is passed through
                                                                // currencyConversion with the user's currency code
                                                                // before use.
                                                                if (Double.parseDouble(discountValue) > 0) {
                                                                    double tax = currencyConversion(Double.parseDouble(type), currencyCode);
                                                                    // A header-level fixed tax is counted once in the
                                                                    // running total: each line with a positive amount
                                                                    // assigns the converted fixed tax to taxAmount
                                                                    // rather than adding it. Each such line still shows
                                                                    // the full fixed amount in its own tax field.
                                                                    taxAmount = tax;
                                                                    itemAmount = itemAmount + tax;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                // The value is written unrounded via String.valueOf,
                                                // for example "14.4". Header-level branches refresh
                                                // dependants with a null line key, while line-level
                                                // branches pass the line key.
                                                if (null != taxEdtText) {
                                                    taxEdtText.setText(String.valueOf(itemAmount));
                                                    commonUtil.callIndividualDependency(textView, actionType, pageContainer, null, layoutGeneration);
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
        } else if ("LINE_LEVEL".equals(taxationLevel) && "SINGLE_TAX".equals(taxType)) {
            List<Section> sections = getLineSection(sectionsList);
            if (null != sections && sections.size() > 0) {
                ViewGroup viewGroup = null;
                String attr = null;
                ViewGroup discountContainer = null;
                ViewGroup taxCodeContainer = null;

                for (int sectionsCount = 0; sectionsCount < sections.size(); sectionsCount++) {
                    Section section = sections.get(sectionsCount);
                    if (null != section) {
                        ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
                        if (null != sectionContainer) {
                            int count = sectionContainer.getChildCount();
                            for (int i = 0; i < count; i++) {//To get all the lineItems
                                View view = sectionContainer.getChildAt(i);
                                if (null != view) {
                                    if (view instanceof LinearLayout) {
                                        attr = (String) view.getTag();
                                        if (null != attr) {
                                            if ("serviceList".equals(section.getLineType())) {
                                                viewGroup = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~" + attr);
                                                taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("serviceTax~container~" + attr);
                                                discountContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container~" + attr);

                                            } else if ("itemList".equals(section.getLineType())) {
                                                viewGroup = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~" + attr);
                                                taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("itemTax~container~" + attr);
                                                discountContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container~" + attr);
                                            }
                                            if (null != viewGroup && null != taxCodeContainer) {
                                                EditText amtEdtText = (EditText) viewGroup.findViewById(R.id.et_value);
                                                EditText taxEdtText = (EditText) taxCodeContainer.findViewById(R.id.et_value);
                                                TextView textView = (TextView) taxCodeContainer.findViewById(R.id.tv_label);

                                                double itemAmount = 0d;
                                                if (null != amtEdtText) {
                                                    String discountValue = amtEdtText.getText().toString().trim();
                                                    Spinner spinnerObj = null;
                                                    String discountType = "";
                                                    if ("HEADER_LEVEL".equals(discountLevel)) {
                                                        spinnerObj = (Spinner) pageContainer.findViewWithTag("discountType");
                                                    } else {
                                                        if (null != discountContainer) {
                                                            spinnerObj = (Spinner) discountContainer.findViewWithTag("discountType");
                                                        }
                                                    }
                                                    if (null != spinnerObj) {
                                                        discountType = spinnerObj.getSelectedItem().toString();
                                                    }
                                                    if ("".equals(discountValue)) {
                                                        discountValue = "0.00";
                                                    }
                                                    double itemTotal = Double.parseDouble(discountValue);
                                                    discountValue = AppCommonUtil.convertExponentialToBigDecimalString(itemTotal);
                                                    Object object = null;
                                                    if ("%".equals(discountType)) {
                                                        if ("HEADER_LEVEL".equals(discountLevel)) {
                                                            object = getDiscountAmount(discountValue, discountTypeContainer);
                                                        } else {
                                                            object = getDiscountAmount(discountValue, discountContainer);
                                                        }
                                                        if ("".equals(object)) {
                                                            object = "0.00";
                                                        }
                                                        itemTotal = Double.parseDouble(discountValue) - Double.parseDouble((String) object);
                                                        discountValue = String.valueOf(itemTotal);
                                                    } else if ("Fixed".equals(discountType)) {
                                                        if ("HEADER_LEVEL".equals(discountLevel)) {
                                                            object = getDiscountAmount(discountValue, discountTypeContainer);
                                                        } else {
                                                            object = getDiscountAmount(discountValue, discountContainer);
                                                        }
                                                        if ("HEADER_LEVEL".equals(discountLevel)) {
                                                            // Header discount is spread over the lines in proportion to the subtotal
                                                            Double discountAmount = (Double) AppUtil.parseDouble(discountValue) - AppUtil.parseDouble(discountValue) / subTotal * AppUtil.parseDouble((String) object);
                                                            discountValue = String.valueOf(discountAmount);
                                                        } else {
                                                            discountValue = String.valueOf(AppUtil.parseDouble(discountValue) - AppUtil.parseDouble((String) object));
                                                        }
                                                    }


                                                    // Line-level taxation reads the tax code chosen on
                                                    // this line, found by the line key.
                                                    ViewGroup taxContainer = (ViewGroup) pageContainer.findViewWithTag("taxCode~container~" + attr);

                                                    TextView valueTxt = null;
                                                    if (null != taxContainer) {
                                                        valueTxt = (TextView) taxContainer.findViewById(R.id.tv_value);
                                                    }
                                                    if (null != valueTxt) {
                                                        Object taxObject = valueTxt.getTag();
                                                        if (taxObject != null && taxObject instanceof DropDown) {
                                                            DropDown dropDown = (DropDown) taxObject;
                                                            String taxValue = dropDown.getTypeCode();
                                                            String type = dropDown.getType();
                                                            if ("".equals(type)) {
                                                                type = "0.0";
                                                            }

                                                            if ("PERCENTAGE".equals(taxValue)) {
                                                                double tax = Double.parseDouble(discountValue) * (Double.parseDouble(type) / 100);
                                                                taxAmount = taxAmount + tax;
                                                                itemAmount = itemAmount + tax;
                                                            } else if ("FIXED".equals(taxValue)) {
                                                                if (Double.parseDouble(discountValue) > 0) {
                                                                    double tax = currencyConversion(Double.parseDouble(type), currencyCode);
                                                                    // At line level each qualifying line adds its own
                                                                    // fixed tax to the total, unlike the header-level
                                                                    // branch.
                                                                    taxAmount = taxAmount + tax;
                                                                    itemAmount = itemAmount + tax;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                if (null != taxEdtText) {
                                                    taxEdtText.setText(String.valueOf(itemAmount));
                                                    commonUtil.callIndividualDependency(textView, actionType, pageContainer, attr, layoutGeneration);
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
        } else if ("HEADER_LEVEL".equals(taxationLevel) && ("MULTI_TAX".equals(taxType))) {
            List<Section> sections = getLineSection(sectionsList);
            if (null != sections && sections.size() > 0) {
                ViewGroup viewGroup = null;
                String attr = null;
                ViewGroup discountContainer = null;
                ViewGroup taxCodeContainer = null;

                for (int sectionsCount = 0; sectionsCount < sections.size(); sectionsCount++) {
                    Section section = sections.get(sectionsCount);
                    if (null != section) {
                        ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
                        if (null != sectionContainer) {
                            int count = sectionContainer.getChildCount();
                            for (int i = 0; i < count; i++) {//To get all the lineItems
                                View view = sectionContainer.getChildAt(i);
                                if (null != view) {
                                    if (view instanceof LinearLayout) {
                                        attr = (String) view.getTag();
                                        if (null != attr) {
                                            if ("serviceList".equals(section.getLineType())) {
                                                viewGroup = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~" + attr);
                                                taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("serviceTax~container~" + attr);
                                                discountContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container~" + attr);

                                            } else if ("itemList".equals(section.getLineType())) {
                                                viewGroup = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~" + attr);
                                                taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("itemTax~container~" + attr);
                                                discountContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container~" + attr);
                                            }
                                            if (null != viewGroup && null != taxCodeContainer) {
                                                EditText amtEdtText = (EditText) viewGroup.findViewById(R.id.et_value);
                                                EditText taxEdtText = (EditText) taxCodeContainer.findViewById(R.id.et_value);
                                                TextView textView = (TextView) taxCodeContainer.findViewById(R.id.tv_label);

                                                double itemAmount = 0d;
                                                if (null != amtEdtText) {
                                                    String discountValue = amtEdtText.getText().toString().trim();
                                                    Spinner spinnerObj = null;
                                                    String discountType = "";
                                                    if ("HEADER_LEVEL".equals(discountLevel)) {
                                                        spinnerObj = (Spinner) pageContainer.findViewWithTag("discountType");
                                                    } else {
                                                        if (null != discountContainer) {
                                                            spinnerObj = (Spinner) discountContainer.findViewWithTag("discountType");
                                                        }
                                                    }
                                                    if (null != spinnerObj) {
                                                        discountType = spinnerObj.getSelectedItem().toString();
                                                    }
                                                    if ("".equals(discountValue)) {
                                                        discountValue = "0.00";
                                                    }
                                                    double itemTotal = Double.parseDouble(discountValue);
                                                    discountValue = AppCommonUtil.convertExponentialToBigDecimalString(itemTotal);
                                                    Object object = null;
                                                    if ("%".equals(discountType)) {
                                                        if ("HEADER_LEVEL".equals(discountLevel)) {
                                                            object = getDiscountAmount(discountValue, discountTypeContainer);
                                                        } else {
                                                            object = getDiscountAmount(discountValue, discountContainer);
                                                        }
                                                        if ("".equals(object)) {
                                                            object = "0.00";
                                                        }
                                                        itemTotal = Double.parseDouble(discountValue) - Double.parseDouble((String) object);
                                                        discountValue = String.valueOf(itemTotal);
                                                    } else if ("Fixed".equals(discountType)) {
                                                        // Even split of a header-level Fixed discount over
                                                        // the row count, as in the single-tax header branch.
                                                        // Example: 60 over 4 rows takes 15 off each line.
                                                        // With no rows no discount is applied.
                                                        object = 0.0D;
                                                        int taxRows = getNoOfRows(sectionsList);
                                                        if ("HEADER_LEVEL".equals(discountLevel)) {
                                                            String discountAmount = getDiscountAmount(discountValue, discountTypeContainer);
                                                            if (taxRows >= 1) {
                                                                object = AppUtil.parseDouble(discountAmount) / taxRows;
                                                            }
                                                        } else {
                                                            object = AppUtil.parseDouble(getDiscountAmount(discountValue, discountContainer));
                                                        }
                                                        itemTotal = AppUtil.parseDouble(discountValue) - (Double) object;
                                                        discountValue = String.valueOf(itemTotal);
                                                    }
                                                    ViewGroup taxContainer = (ViewGroup) pageContainer.findViewWithTag("taxCode~container");
                                                    TextView valueTxt = null;
                                                    JSONArray taxCodeList = null;
                                                    if (null != taxContainer) {
                                                        valueTxt = (TextView) taxContainer.findViewById(R.id.tv_value);
                                                    }
                                                    if (null != valueTxt) {
                                                        Object taxObject = valueTxt.getTag();
                                                        if (taxObject != null && taxObject instanceof DropDown) {
                                                            DropDown dropDown = (DropDown) taxObject;
                                                            // The meaning of the DropDown's type code depends on
                                                            // getSubject. For a single tax ("N") it is
                                                            // PERCENTAGE or FIXED. For a tax group it is FLAT or
                                                            // STACKED, and getObjectArray holds the member tax
                                                            // ids. Any subject other than "N" in any case,
                                                            // including null, takes the group path.
                                                            String taxType1 = dropDown.getTypeCode();
                                                            taxCodeList = dropDown.getObjectArray();
                                                            String isTaxGroup = dropDown.getSubject();

                                                            // A non-group tax is applied like a single tax: a
                                                            // percentage of the taxable amount, or a converted
                                                            // fixed amount for lines above 0.
                                                            if ("N".equalsIgnoreCase(isTaxGroup)) {
                                                                String taxValue = dropDown.getTypeCode();
                                                                String type = dropDown.getType();

                                                                if ("PERCENTAGE".equals(taxValue)) {
                                                                    double tax = Double.parseDouble(discountValue) * (Double.parseDouble(type) / 100);
                                                                    taxAmount = taxAmount + tax;
                                                                    itemAmount = itemAmount + tax;
                                                                } else if ("FIXED".equals(taxValue)) {
                                                                    if (Double.parseDouble(discountValue) > 0) {
                                                                        double tax = currencyConversion(Double.parseDouble(type), currencyCode);
                                                                        // As in the single-tax header branch, a fixed
                                                                        // non-group tax replaces taxAmount instead of adding
                                                                        // to it. The total therefore holds one fixed amount,
                                                                        // while every line with a positive amount shows it
                                                                        // in its own field.
                                                                        taxAmount = tax;
                                                                        itemAmount = itemAmount + tax;
                                                                    }
                                                                }
                                                            } else {

                                                                Double taxRate;
                                                                if (null != taxCodeList && taxCodeList.length() > 0) {
                                                                    // FLAT applies every tax in the group to the same
                                                                    // taxable amount, independent of order. Example: 100
                                                                    // with 10% and 5% gives 15. In this header-level
                                                                    // branch, a FIXED member is split evenly over
                                                                    // getNoOfRows before it is added. With a fixed 30
                                                                    // over 3 rows, each line with a positive taxable
                                                                    // amount gets 10.
                                                                    if ("FLAT".equals(taxType1)) {
                                                                        for (int localTaxCount = 0; localTaxCount < taxCodeList.length(); localTaxCount++) {
                                                                            String taxCodeId = taxCodeList.optString(localTaxCount);

                                                                            // Group members are resolved through the shared
                                                                            // taxesIdToTaxesRateObject map, which supplies
                                                                            // taxRateType and taxRateValue for each id. When the
                                                                            // map is null or empty, every member is skipped and
                                                                            // the group adds no tax.
                                                                            if (WorkOrderConfigData.taxesIdToTaxesRateObject != null
                                                                                    && WorkOrderConfigData.taxesIdToTaxesRateObject.size() > 0) {
                                                                                JSONObject taxObj = WorkOrderConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                                                                                String taxRateType = taxObj.optString("taxRateType");
                                                                                String taxAmountValue = taxObj.optString("taxRateValue");
                                                                                if ("PERCENTAGE".equals(taxRateType)) {
                                                                                    taxRate = Double.parseDouble(discountValue) * (Double.parseDouble(taxAmountValue) / 100);
                                                                                    taxAmount = taxAmount + taxRate;
                                                                                    itemAmount = itemAmount + taxRate;
                                                                                } else if ("FIXED".equals(taxRateType)) {
                                                                                    // A fixed member of a header-level group is divided
                                                                                    // evenly over the rows counted by getNoOfRows.
                                                                                    // Example: 30 over 3 rows gives 10 per line. With no
                                                                                    // rows the full value is used. It is added only when
                                                                                    // this line's taxable amount is above 0.
                                                                                    int taxRows = getNoOfRows(sectionsList);
                                                                                    if (taxRows >= 1) {
                                                                                        taxAmountValue = String.valueOf(Double.parseDouble(taxAmountValue) / taxRows);
                                                                                    }
                                                                                    if (Double.parseDouble(discountValue) > 0) {
                                                                                        taxRate = currencyConversion(Double.parseDouble(taxAmountValue), currencyCode);
                                                                                        taxAmount = taxAmount + taxRate;
                                                                                        itemAmount = itemAmount + taxRate;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    } else if ("STACKED".equals(taxType1)) {
                                                                        // STACKED compounds: each tax is charged on the
                                                                        // taxable amount plus every tax applied before it,
                                                                        // so the order of taxCodeList changes the result.
                                                                        // Example: 100 with 10% then 5% gives 10 + 5% of 110
                                                                        // = 5.5, so the line tax is 15.5, where FLAT would
                                                                        // give 15. A fixed tax also raises amount, so it
                                                                        // feeds any percentage tax that follows it.
                                                                        String taxCodeId;

                                                                        // amount is a separate copy of the taxable amount,
                                                                        // so compounding here does not change discountValue.
                                                                        double amount = Double.parseDouble(discountValue);
                                                                        for (int localTaxCount = 0; localTaxCount < taxCodeList.length(); localTaxCount++) {
                                                                            taxCodeId = taxCodeList.optString(localTaxCount);

                                                                            // The existing comment's proportional spread works
                                                                            // like this: with a subtotal of 500, a line of 200
                                                                            // and a header Fixed discount of 50, the line is
                                                                            // taxed on 200 - 200 / 500 * 50 = 180. The spread
                                                                            // depends on subTotal read at the top. If subTotal
                                                                            // is 0, the division gives a non-finite value, and
                                                                            // that text is what the tax formulas below parse.
                                                                            if (WorkOrderConfigData.taxesIdToTaxesRateObject != null && WorkOrderConfigData.taxesIdToTaxesRateObject.size() > 0) {
                                                                                JSONObject taxObj = WorkOrderConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                                                                                String taxRateType = taxObj.optString("taxRateType");
                                                                                String taxAmountValue = taxObj.optString("taxRateValue");
                                                                                if ("PERCENTAGE".equals(taxRateType)) {
                                                                                    taxRate = (Double.parseDouble(taxAmountValue) / 100) * amount;
                                                                                    taxAmount = taxAmount + taxRate;
                                                                                    amount = amount + taxRate;
                                                                                    itemAmount = itemAmount + taxRate;
                                                                                } else if ("FIXED".equals(taxRateType)) {
                                                                                    int taxRows = getNoOfRows(sectionsList);
                                                                                    if (taxRows >= 1) {
                                                                                        taxAmountValue = String.valueOf(Double.parseDouble(taxAmountValue) / taxRows);
                                                                                    }
                                                                                    if (Double.parseDouble(discountValue) > 0) {
                                                                                        taxRate = currencyConversion(Double.parseDouble(taxAmountValue), currencyCode);
                                                                                        amount = amount + taxRate;
                                                                                        taxAmount = taxAmount + taxRate;
                                                                                        itemAmount = itemAmount + taxRate;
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
                                                if (null != taxEdtText) {
                                                    taxEdtText.setText(String.valueOf(itemAmount));
                                                    commonUtil.callIndividualDependency(textView, actionType, pageContainer, null, layoutGeneration);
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
        } else if ("LINE_LEVEL".equals(taxationLevel) && ("MULTI_TAX".equals(taxType))) {
            List<Section> sections = getLineSection(sectionsList);
            if (null != sections && sections.size() > 0) {
                ViewGroup viewGroup = null;
                String attr = null;
                ViewGroup discountContainer = null;
                ViewGroup taxCodeContainer = null;

                for (int sectionsCount = 0; sectionsCount < sections.size(); sectionsCount++) {
                    Section section = sections.get(sectionsCount);
                    if (null != section) {
                        ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
                        if (null != sectionContainer) {
                            int count = sectionContainer.getChildCount();
                            for (int i = 0; i < count; i++) {//To get all the lineItems
                                View view = sectionContainer.getChildAt(i);
                                if (null != view) {
                                    if (view instanceof LinearLayout) {
                                        attr = (String) view.getTag();
                                        if (null != attr) {
                                            if ("serviceList".equals(section.getLineType())) {
                                                viewGroup = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~" + attr);
                                                taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("serviceTax~container~" + attr);
                                                discountContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container~" + attr);

                                            } else if ("itemList".equals(section.getLineType())) {
                                                viewGroup = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~" + attr);
                                                taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("itemTax~container~" + attr);
                                                discountContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container~" + attr);
                                            }
                                            if (null != viewGroup && null != taxCodeContainer) {
                                                EditText amtEdtText = (EditText) viewGroup.findViewById(R.id.et_value);
                                                EditText taxEdtText = (EditText) taxCodeContainer.findViewById(R.id.et_value);
                                                TextView textView = (TextView) taxCodeContainer.findViewById(R.id.tv_label);

                                                double itemAmount = 0d;
                                                if (null != amtEdtText) {
                                                    String discountValue = amtEdtText.getText().toString().trim();
                                                    Spinner spinnerObj = null;
                                                    String discountType = "";
                                                    if ("HEADER_LEVEL".equals(discountLevel)) {
                                                        spinnerObj = (Spinner) pageContainer.findViewWithTag("discountType");
                                                    } else {
                                                        if (null != discountContainer) {
                                                            spinnerObj = (Spinner) discountContainer.findViewWithTag("discountType");
                                                        }
                                                    }
                                                    if (null != spinnerObj) {
                                                        discountType = spinnerObj.getSelectedItem().toString();
                                                    }
                                                    if ("".equals(discountValue)) {
                                                        discountValue = "0.00";
                                                    }
                                                    double itemTotal = Double.parseDouble(discountValue);
                                                    discountValue = AppCommonUtil.convertExponentialToBigDecimalString(itemTotal);
                                                    Object object = null;
                                                    if ("%".equals(discountType)) {
                                                        if ("HEADER_LEVEL".equals(discountLevel)) {
                                                            object = getDiscountAmount(discountValue, discountTypeContainer);
                                                        } else {
                                                            object = getDiscountAmount(discountValue, discountContainer);
                                                        }
                                                        if ("".equals(object)) {
                                                            object = "0.00";
                                                        }
                                                        itemTotal = Double.parseDouble(discountValue) - Double.parseDouble((String) object);
                                                        discountValue = String.valueOf(itemTotal);
                                                    } else if ("Fixed".equals(discountType)) {
                                                        if ("HEADER_LEVEL".equals(discountLevel)) {
                                                            object = getDiscountAmount(discountValue, discountTypeContainer);
                                                        } else {
                                                            object = getDiscountAmount(discountValue, discountContainer);
                                                        }
                                                        if ("HEADER_LEVEL".equals(discountLevel)) {
                                                            // Header discount is spread over the lines in proportion to the subtotal
                                                            Double discountAmount = (Double) AppUtil.parseDouble(discountValue) - AppUtil.parseDouble(discountValue) / subTotal * AppUtil.parseDouble((String) object);
                                                            discountValue = String.valueOf(discountAmount);
                                                        } else {
                                                            discountValue = String.valueOf(AppUtil.parseDouble(discountValue) - AppUtil.parseDouble((String) object));
                                                        }
                                                    }

                                                    ViewGroup taxContainer = (ViewGroup) pageContainer.findViewWithTag("taxCode~container~" + attr);
                                                    TextView valueTxt = null;
                                                    if (null != taxContainer) {
                                                        valueTxt = (TextView) taxContainer.findViewById(R.id.tv_value);
                                                    }
                                                    if (null != valueTxt) {
                                                        Object taxObject = valueTxt.getTag();
                                                        if (taxObject != null && taxObject instanceof DropDown) {
                                                            DropDown dropDown = (DropDown) taxObject;
                                                            String taxType1 = dropDown.getTypeCode();
                                                            JSONArray taxCodeList = dropDown.getObjectArray();
                                                            String isTaxGroup = dropDown.getSubject();
                                                            if ("N".equalsIgnoreCase(isTaxGroup)) {
                                                                String taxValue = dropDown.getTypeCode();
                                                                String type = dropDown.getType();
                                                                if ("PERCENTAGE".equals(taxValue)) {
                                                                    double tax = Double.parseDouble(discountValue) * (Double.parseDouble(type) / 100);
                                                                    taxAmount = taxAmount + tax;
                                                                    itemAmount = itemAmount + tax;
                                                                } else if ("FIXED".equals(taxValue)) {
                                                                    if (Double.parseDouble(discountValue) > 0) {
                                                                        double tax = currencyConversion(Double.parseDouble(type), currencyCode);
                                                                        taxAmount = taxAmount + tax;
                                                                        itemAmount = itemAmount + tax;
                                                                    }
                                                                }
                                                            } else {

                                                                Double taxRate;
                                                                if (null != taxCodeList && taxCodeList.length() > 0) {
                                                                    // FLAT in the line-level branch: every percentage
                                                                    // member is taken from the same taxable amount. A
                                                                    // FIXED member is added whole to each line with a
                                                                    // positive amount, not split over the rows as in the
                                                                    // header-level branch.
                                                                    if ("FLAT".equals(taxType1)) {
                                                                        for (int localTaxCount = 0; localTaxCount < taxCodeList.length(); localTaxCount++) {
                                                                            String taxCodeId = taxCodeList.optString(localTaxCount);

                                                                            if (WorkOrderConfigData.taxesIdToTaxesRateObject != null && WorkOrderConfigData.taxesIdToTaxesRateObject.size() > 0) {
                                                                                JSONObject taxObj = WorkOrderConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                                                                                String taxRateType = taxObj.optString("taxRateType");
                                                                                String taxAmountValue = taxObj.optString("taxRateValue");
                                                                                if ("PERCENTAGE".equals(taxRateType)) {
                                                                                    taxRate = Double.parseDouble(discountValue) * (Double.parseDouble(taxAmountValue) / 100);
                                                                                    taxAmount = taxAmount + taxRate;
                                                                                    itemAmount = itemAmount + taxRate;
                                                                                } else if ("FIXED".equals(taxRateType)) {
                                                                                    if (Double.parseDouble(discountValue) > 0) {
                                                                                        taxRate = currencyConversion(Double.parseDouble(taxAmountValue), currencyCode);
                                                                                        taxAmount = taxAmount + taxRate;
                                                                                        itemAmount = itemAmount + taxRate;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    } else if ("STACKED".equals(taxType1)) {
                                                                        // STACKED again: amount grows by each tax in list
                                                                        // order, so later percentages apply to earlier taxes
                                                                        // as well. Example: 200 with 5% then 10% gives 10 +
                                                                        // 21 = 31. Unlike the header branch, fixed taxes
                                                                        // here are not divided by the row count.
                                                                        String taxCodeId;

                                                                        double amount = Double.parseDouble(discountValue);
                                                                        for (int localTaxCount = 0; localTaxCount < taxCodeList.length(); localTaxCount++) {
                                                                            taxCodeId = taxCodeList.optString(localTaxCount);

                                                                            if (WorkOrderConfigData.taxesIdToTaxesRateObject != null && WorkOrderConfigData.taxesIdToTaxesRateObject.size() > 0) {
                                                                                JSONObject taxObj = WorkOrderConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                                                                                String taxRateType = taxObj.optString("taxRateType");
                                                                                String taxAmountValue = taxObj.optString("taxRateValue");
                                                                                if ("PERCENTAGE".equals(taxRateType)) {
                                                                                    taxRate = (Double.parseDouble(taxAmountValue) / 100) * amount;
                                                                                    taxAmount = taxAmount + taxRate;
                                                                                    amount = amount + taxRate;
                                                                                    itemAmount = itemAmount + taxRate;
                                                                                } else if ("FIXED".equals(taxRateType)) {
                                                                                    if (Double.parseDouble(discountValue) > 0) {
                                                                                        taxRate = currencyConversion(Double.parseDouble(taxAmountValue), currencyCode);
                                                                                        amount = amount + taxRate;
                                                                                        taxAmount = taxAmount + taxRate;
                                                                                        itemAmount = itemAmount + taxRate;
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
                                                if (null != taxEdtText) {
                                                    taxEdtText.setText(String.valueOf(itemAmount));
                                                    commonUtil.callIndividualDependency(textView, actionType, pageContainer, attr, layoutGeneration);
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
        }
        // The header total is formatted with the number of decimals stored in the label's
        // scale_tag. Example: scale "2" and 15.5 give "15.50". Locale.ENGLISH keeps "." as the
        // decimal separator whatever the device locale.
        ViewGroup viewGroup = (ViewGroup) pageContainer.findViewWithTag("taxAmount~container");
        if (null != viewGroup) {
            EditText valueTxt = (EditText) viewGroup.findViewById(R.id.et_value);
            TextView textView = (TextView) viewGroup.findViewById(R.id.tv_label);
            String label = (String) textView.getTag(R.string.scale_tag);
            if (null != valueTxt) {
                valueTxt.setText(String.valueOf(String.format(Locale.ENGLISH, "%." + label + "f", taxAmount)));
                commonUtil.callIndividualDependency(textView, actionType, pageContainer, null, layoutGeneration);
            }
        }
    }

}
