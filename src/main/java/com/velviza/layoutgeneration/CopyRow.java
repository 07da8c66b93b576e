/*
 * Fills the last row of a table section with the values of one stored line taken from a record's
 * JSON. populateCopyRow picks the line array by objectId (expense report, invoice, estimate, work
 * order, order, purchase order, move transaction), or else falls back to custom table attributes.
 * It keeps only the line whose rowId equals rowTag and runs every section attribute through
 * DataPopulation. It then overrides fields that need ids or config lookups, such as taxes, item
 * names, price lists, discounts, warehouses, BOM data, zones and payment terms. Views are found
 * under pageContainer by tags ending in the row container's tag, so the row's views must exist
 * before the call.
 */
package com.velviza.layoutgeneration;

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
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.configdata.EstimateConfigData;
import com.velviza.configdata.InvoiceConfigData;
import com.velviza.configdata.OrderConfigData;
import com.velviza.configdata.WorkOrderConfigData;
import com.velviza.customviews.RichEditor;
import com.velviza.estimate.EstimateHelper;
import com.velviza.expensereport.CategorizedExpenses;
import com.velviza.expensereport.ExpenseReportHelper;
import com.velviza.invoice.InvoiceHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built with everything one row fill needs; the constructor only stores it and all work happens in
 * populateCopyRow. The private helpers take the line object and row container as parameters but
 * read pageContainer, section, phoneTypes and emailTypes from the fields. populateDiscountValue,
 * populatePricingValue and populateWarehouseValue do nothing when pageContainer is null.
 */
class CopyRow {
    /**
     * Passed through unchanged to every populateDataToPage call; this class never calls it
     * directly.
     */
    private LayoutGeneration layoutGeneration;
    private Section section;
    /**
     * Read once from the section in the constructor. These are the row's own columns, iterated for
     * each matching line; inner-section attributes come from each inner Section instead.
     */
    private List<Attribute> attributeList;
    /**
     * Compared with the AppConstants object ids to choose the branch in populateCopyRow, and again
     * in populatePricingValue to choose the price list keys.
     */
    private long objectId;
    private Context context;
    /**
     * Id of the table being filled, matched against fixed ids such as item_line_section, or
     * against customAttributeId in the custom branch. populateCopyRow declares a local of the same
     * name, so inside it this.sectionId is used whenever the field is meant.
     */
    private String sectionId;
    /**
     * Root under which almost every field is found by tag. Tags stay unique across rows because
     * each ends with the row container's tag.
     */
    private ViewGroup pageContainer;
    /**
     * Its last child is taken as the row to fill. The payment schedule due date is also searched
     * here rather than in pageContainer.
     */
    private LinearLayout sectionContainer;
    private LinearLayout tableContainer;
    /**
     * Identifies the source line: its toString() is compared with each line's rowId. The views
     * being written are found by the new row container's tag, which is a separate value.
     */
    private Object rowTag;
    /**
     * Overwritten in the expense branch by a tag lookup on the new row before it is handed to
     * CategorizedExpenses.
     */
    private LinearLayout itemizedContainer;
    private AppCommonUtil commonUtil;
    private DataPopulation dataPopulation;
    /**
     * The stored record. Line arrays sit under keys that differ per object type, for example
     * serviceLines for invoices but services for estimates.
     */
    private JSONObject indexObject;
    private String tagName;
    /**
     * Forwarded only to populateSectionAttribute when inner sections are filled.
     */
    private List<DropDown> phoneTypes;
    private List<DropDown> emailTypes;
    /**
     * Only the value Edit changes behaviour: in the custom branch, inner sections without edit
     * privilege get their fields disabled after filling.
     */
    private String isFrom;

    /**
     * Stores the arguments and builds the AppCommonUtil helper. section must be non-null, because
     * its attributes are read here; nothing is rendered or looked up until populateCopyRow runs.
     */
    CopyRow(Context context, long objectId, Section section, String sectionId, JSONObject indexObject,
            ViewGroup pageContainer, LinearLayout sectionContainer, Object rowTag, LinearLayout itemizedContainer, DataPopulation dataPopulation,
            LayoutGeneration layoutGeneration, LinearLayout tableContainer, String tagName, List<DropDown> phoneTypes,
            List<DropDown> emailTypes, String isFrom) {
        commonUtil = new AppCommonUtil(context);
        this.context = context;
        this.objectId = objectId;
        this.section = section;
        this.sectionId = sectionId;
        this.indexObject = indexObject;
        this.attributeList = section.getAttributes();
        this.pageContainer = pageContainer;
        this.sectionContainer = sectionContainer;
        this.rowTag = rowTag;
        this.itemizedContainer = itemizedContainer;
        this.dataPopulation = dataPopulation;
        this.layoutGeneration = layoutGeneration;
        this.tableContainer = tableContainer;
        this.tagName = tagName;
        this.phoneTypes = phoneTypes;
        this.emailTypes = emailTypes;
        this.isFrom = isFrom;
    }

    /**
     * Writes one stored line into the newest row of the section. Each branch reads its line array,
     * requires a table section with the expected id, and finds the line whose rowId equals rowTag.
     * Each section attribute gets a generic fill, then the branch-specific overrides are applied,
     * and finally the enabled inner sections are filled. A JSONException inside a branch is logged
     * with a debug tag and filling goes on, except in the custom branch, where it ends that
     * table's rows.
     */
    void populateCopyRow() {
        JSONArray copyRowVal;
        // Starts null and is set only in the estimate item branch and the custom branch.
        // Everywhere else the field this.sectionId decides which table is handled.
        String sectionId = null;
        String sectionType = section.getType();
        // The caller must append the new row before calling, because the row is taken as the last
        // child. Its tag, cast to String, is the suffix of every field tag below: with a row tag
        // of r2, the tax field is looked up as taxCode~container~r2.
        ViewGroup copyRowSectionContainer = (ViewGroup) sectionContainer.getChildAt(sectionContainer.getChildCount() - 1);
        // objectId decides first. A section whose type is Custom skips every object-specific
        // branch and reaches the custom-attribute branch at the end, as does any objectId not
        // listed here.
        if ((objectId == AppConstants.OBJECT_EXPENSE_REPORT) && !("Custom".equals(sectionType))) {
            // optJSONArray returns null when expenseLines is missing or not an array. The null and
            // length checks then skip the whole branch and leave the row as rendered.
            copyRowVal = indexObject.optJSONArray("expenseLines");
            // Built once per call and reused for the enabled category list in every override
            // below.
            ExpenseReportHelper expenseReportHelper = new ExpenseReportHelper(context);
            if (copyRowVal != null && copyRowVal.length() > 0) {
                for (int i = 0; i < copyRowVal.length(); i++) {
                    JSONObject expenseLineObject = copyRowVal.optJSONObject(i);
                    // Unlike the other branches, the table and section-id checks are made per line
                    // inside the loop. Only the expense_detail_section table is filled, and only
                    // from the line whose rowId matches rowTag. The loop does not stop at a match,
                    // so lines sharing a rowId are applied one after another.
                    if ("table".equals(section.getSectionType()) && "expense_detail_section".equals(this.sectionId) && rowTag.toString().equals(expenseLineObject.optString("rowId"))) {
                        // The line's custom attribute values travel with the line object, so both
                        // the standard keys and the custom columns reach populateDataToPage and
                        // populateSectionAttribute. The result is null when the line has none.
                        JSONArray expenseCustomAttrVal = expenseLineObject.optJSONArray("customAttributes");
                        //Copy the expense_category attributes
                        for (int j = 0; j < attributeList.size(); j++) {
                            try {
                                Attribute attribute = attributeList.get(j);
                                // Generic fill of one attribute into the new row. The category
                                // override that follows does not depend on the attribute, so it is
                                // applied again after each attribute, and the result of the last
                                // pass is what remains.
                                dataPopulation.populateDataToPage(context, copyRowSectionContainer, attribute, expenseLineObject, expenseCustomAttrVal,
                                        null, null, null, null, (String) copyRowSectionContainer.getTag(), layoutGeneration);
                                // Category select of this row, keyed by expenseCategoryName plus
                                // the row container's tag. When the layout has no such field the
                                // lookup returns null and the override is skipped.
                                ViewGroup container = (ViewGroup) pageContainer.findViewWithTag("expenseCategoryName" + "~container~" + (String) copyRowSectionContainer
                                        .getTag());
                                if (container != null) {
                                    String expenseCatId = expenseLineObject.optString("expenseCategoryId");
                                    String expenseCatName = expenseLineObject.optString("expenseCategoryName");

                                    // optString yields an empty string for a missing key, so these
                                    // checks require both the category id and the name. A line
                                    // with only one of them keeps whatever populateDataToPage set.
                                    if (expenseCatId != null && !"".equals(expenseCatId) && expenseCatName != null
                                            && !"".equals(expenseCatName)) {
                                        // getUpdatedSetting receives the stored id, the name and
                                        // the enabled category list. A non-null result becomes the
                                        // value to select; otherwise the stored id is used, so the
                                        // select is set in both cases once id and name exist.
                                        String updatedSelectText = commonUtil.getUpdatedSetting(expenseCatId, expenseCatName, expenseReportHelper
                                                .getExpenseReportCategoriesListEnabled());
                                        if (updatedSelectText != null) {
                                            DataPopulation.populateSelectField(container, expenseReportHelper
                                                    .getExpenseReportCategoriesListEnabled(), updatedSelectText, true);
                                        } else {
                                            DataPopulation.populateSelectField(container, expenseReportHelper
                                                    .getExpenseReportCategoriesListEnabled(), expenseCatId, true);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // A JSONException from one attribute is logged and the loop moves
                                // on to the next attribute; the category override for that pass
                                // does not run.
                                Log.d("LayoutGeneration", "onClick:" + e.getMessage());
                            }
                        }
                        // The tag is the row container's tag followed by ~itemizedConatiner, and
                        // it must match the rendered view's tag character for character. A miss
                        // leaves itemizedContainer null when it is handed to CategorizedExpenses.
                        itemizedContainer = (LinearLayout) pageContainer.findViewWithTag(copyRowSectionContainer.getTag() + "~itemizedConatiner");
                        // The boolean argument is the table check again and is always true here,
                        // because this code runs only for table sections.
                        CategorizedExpenses categorizedExpenses = new CategorizedExpenses(context, tableContainer, pageContainer, itemizedContainer,
                                "table".equals(section.getSectionType()), (String) copyRowSectionContainer.getTag());
                        String selectedCatId = expenseLineObject.optString("expenseCategoryId");
                        // Renders the tracking-mode attributes for the line's stored category. The
                        // itemized amount fields below are looked up by tag only after this call.
                        categorizedExpenses.renderTrackingModeAttributes(selectedCatId, section, false);
                        //Copy the itemized_expense_section values
                        JSONArray expenseItemizedVal = expenseLineObject.optJSONArray("itemizedExpenseLines");
                        // Each itemized line is matched to a field by its itemName. For itemName
                        // Meals and row tag r1 the lookup is Meals~container~r1; a name with no
                        // field in the row is skipped silently.
                        if (expenseItemizedVal != null && expenseItemizedVal.length() > 0) {
                            for (int k = 0; k < expenseItemizedVal.length(); k++) {
                                JSONObject thresholdLineObject = expenseItemizedVal.optJSONObject(k);
                                String expenseName = thresholdLineObject.optString("itemName");
                                String thresholdAmount = thresholdLineObject.optString("amount");
                                ViewGroup thresholdContainer = (ViewGroup) pageContainer.findViewWithTag(expenseName + "~container~"
                                        + copyRowSectionContainer.getTag());
                                if (thresholdContainer != null) {
                                    // The amount is written as plain text into the et_value
                                    // EditText; a line without an amount writes an empty string.
                                    EditText thresholdEditText = (EditText) thresholdContainer.findViewById(R.id.et_value);
                                    thresholdEditText.setText(thresholdAmount);
                                }
                            }
                        }
                        //Copy the expense_detail_section attribute values
                        List<Section> innerSectionList = section.getInnerSections();
                        // Inner sections are filled last, after the row fields and the itemized
                        // amounts. Each is found by innerSectionId~rowTag and filled only when
                        // getIsEnabled returns exactly the string true.
                        if (innerSectionList != null && innerSectionList.size() > 0) {
                            for (int j = 0; j < innerSectionList.size(); j++) {
                                Section innerSection = innerSectionList.get(j);
                                String sectionVisibility = innerSection.getIsEnabled();

                                ViewGroup sectionContainer = (ViewGroup) pageContainer.findViewWithTag(innerSection.getId() + "~"
                                        + copyRowSectionContainer.getTag());
                                if ("true".equals(sectionVisibility)) {
                                    try {
                                        dataPopulation.populateSectionAttribute(context, sectionContainer, innerSection.getAttributes(),
                                                expenseLineObject, expenseCustomAttrVal, null, phoneTypes, emailTypes, null, (String) copyRowSectionContainer
                                                        .getTag());
                                    } catch (JSONException e) {
                                        Log.d("LayoutGeneration", "onClick:" + e.getMessage());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if ((objectId == AppConstants.OBJECT_INVOICE) && !("Custom".equals(sectionType))) {
            // Invoice lines can come from five arrays, each tested in its own if rather than an
            // else-if chain. Every block also requires a different this.sectionId, so at most one
            // of them fills the row for a given section.
            copyRowVal = indexObject.optJSONArray("serviceLines");
            if (copyRowVal != null && copyRowVal.length() > 0 && "table".equals(section.getSectionType())
                    && "service_line_section".equals(this.sectionId)) {
                for (int i = 0; i < copyRowVal.length(); i++) {
                    JSONObject serviceLineObject = copyRowVal.optJSONObject(i);
                    if (rowTag.toString().equals(serviceLineObject.optString("rowId"))) {
                        JSONArray serviceTypeColumns = serviceLineObject.optJSONArray("customAttributes");
                        for (int j = 0; j < attributeList.size(); j++) {
                            try {
                                Attribute serviceAttributes = attributeList.get(j);
                                // The generic fill runs first for each attribute, so the tax and
                                // discount overrides that follow replace whatever it wrote to
                                // those fields.
                                dataPopulation.populateDataToPage(context, copyRowSectionContainer, serviceAttributes, serviceLineObject, serviceTypeColumns,
                                        null, null, null, null, (String) copyRowSectionContainer.getTag(), layoutGeneration);
                                // Tax override: the row's tax select is set from taxCode as the
                                // shown text and taxId as the key into
                                // InvoiceConfigData.taxesIdToTaxesRateObject. With no config
                                // entry, taxObject is null and multiTaxValue stays N. Otherwise
                                // multiTaxValue takes the entry's isMultiTax value, which is an
                                // empty string if that key is absent.
                                ViewGroup taxCodeViewGroup = (ViewGroup) pageContainer.findViewWithTag("taxCode" + "~container~"
                                        + copyRowSectionContainer.getTag());
                                if (taxCodeViewGroup != null) {
                                    String taxCode = serviceLineObject.optString("taxCode");
                                    String taxCodeId = serviceLineObject.optString("taxId");

                                    // Only the tax code text decides whether the override runs;
                                    // the stored taxId is not checked before the map lookup.
                                    if (taxCode != null && !"".equals(taxCode)) {
                                        JSONObject taxObject = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                                        String multiTaxValue = "N";
                                        if (taxObject != null){
                                            multiTaxValue = taxObject.optString("isMultiTax");
                                        }
                                        DataPopulation.updateSearchSelectTaxValue(taxCodeViewGroup, taxCode, taxCodeId, taxObject, multiTaxValue);
                                    }
                                }
                                // Discount fields are set again from the line after the generic
                                // fill; populateDiscountValue matches the stored type against the
                                // spinner items.
                                populateDiscountValue(serviceLineObject, copyRowSectionContainer);
                            } catch (JSONException e) {
                                Log.d("LayoutGeneration", "onClick: " + e.getMessage());
                            }
                        }
                        // Inner sections receive the line and its customAttributes array, keyed by
                        // the new row container's tag rather than by rowTag.
                        populateInnerSection(serviceLineObject, serviceTypeColumns, (String) copyRowSectionContainer.getTag());
                    }
                }
            }
            // The same indexObject is read again; copyRowVal is reassigned to the item array for
            // the item_line_section table.
            copyRowVal = indexObject.optJSONArray("itemLines");
            if (copyRowVal != null && copyRowVal.length() > 0 && "table".equals(section.getSectionType()) && "item_line_section".equals(this.sectionId)) {
                for (int i = 0; i < copyRowVal.length(); i++) {
                    JSONObject itemLineObject = copyRowVal.optJSONObject(i);
                    if (rowTag.toString().equals(itemLineObject.optString("rowId"))) {
                        JSONArray itemLineTypeColumns = itemLineObject.optJSONArray("customAttributes");
                        for (int j = 0; j < attributeList.size(); j++) {
                            try {
                                Attribute itemAttributes = attributeList.get(j);
                                dataPopulation.populateDataToPage(context, copyRowSectionContainer, itemAttributes, itemLineObject, itemLineTypeColumns,
                                        null, null, null, null, (String) copyRowSectionContainer.getTag(), layoutGeneration);
                                // The image comes before the item name because the URL read here
                                // decides which updateSearchSelectValue overload runs below. If
                                // the row has no image field, imageUrl stays empty and the name is
                                // set without an image.
                                ViewGroup itemImageViewGroup = (ViewGroup) pageContainer.findViewWithTag("itemImage" + "~container~"
                                        + copyRowSectionContainer.getTag());
                                String imageUrl = "";
                                if (itemImageViewGroup != null) {
                                    imageUrl = itemLineObject.optString("itemImage");
                                    DataPopulation.updateItemImageValue(itemImageViewGroup, imageUrl, context);
                                }
                                ViewGroup itemNameContainer = (ViewGroup) pageContainer.findViewWithTag("itemName" + "~container~"
                                        + copyRowSectionContainer.getTag());
                                if (itemNameContainer != null) {
                                    String itemId = itemLineObject.optString("itemId");
                                    String itemName = itemLineObject.optString("itemName");
                                    // For invoice, estimate and work order items the fourth value
                                    // is the sales rep commission amount; the order-style branches
                                    // pass itemCode in that position instead.
                                    String commissionVal = itemLineObject.optString("salesRepCommissionAmount");

                                    // Both itemId and itemName must be non-empty before the select
                                    // is set; a line with only one keeps the generic fill.
                                    if (itemId != null && !"".equals(itemId) && itemName != null
                                            && !"".equals(itemName)) {
                                        if (imageUrl != null && !"".equals(imageUrl)){
                                            DataPopulation.updateSearchSelectValue(itemNameContainer, itemName, itemId, commissionVal, imageUrl);
                                        } else {
                                            DataPopulation.updateSearchSelectValue(itemNameContainer, itemName, itemId, commissionVal);
                                        }
                                    }
                                }

                                ViewGroup taxCodeViewGroup = (ViewGroup) pageContainer.findViewWithTag("taxCode" + "~container~"
                                        + copyRowSectionContainer.getTag());
                                if (taxCodeViewGroup != null) {
                                    String taxCode = itemLineObject.optString("taxCode");
                                    String taxCodeId = itemLineObject.optString("taxId");

                                    if (taxCode != null && !"".equals(taxCode)) {
                                        JSONObject taxObject = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                                        String multiTaxValue = "N";
                                        if (taxObject != null){
                                            multiTaxValue = taxObject.optString("isMultiTax");
                                        }
                                        DataPopulation.updateSearchSelectTaxValue(taxCodeViewGroup, taxCode, taxCodeId, taxObject, multiTaxValue);
                                    }
                                }
                                // Price list, discount and BOM follow the tax override.
                                // populatePricingValue uses the itemPriceList keys here because
                                // objectId is not OBJECT_ORDERS.
                                populatePricingValue(objectId, itemLineObject, copyRowSectionContainer);
                                populateDiscountValue(itemLineObject, copyRowSectionContainer);
                                //Invoice BOM
                                populateBomSelectedItemsForCopyRow(itemLineObject, copyRowSectionContainer);
                            } catch (JSONException e) {
                                Log.d("LayoutGeneration", "onClick: " + e.getMessage());
                            }
                        }
                        populateInnerSection(itemLineObject, itemLineTypeColumns, (String) copyRowSectionContainer.getTag());
                    }
                }
            }
            // Payment schedule rows write the percentage as raw text and rebuild the payment term
            // select from the invoice term list. The due date is then derived from the invoice
            // date plus the term's day count; this table has no inner-section step.
            copyRowVal = indexObject.optJSONArray("paymentScheduleLines");
            if (copyRowVal != null && copyRowVal.length() > 0 && "table".equals(section.getSectionType())
                    && "payment_schedule_line_section".equals(this.sectionId)) {
                for (int i = 0; i < copyRowVal.length(); i++) {
                    JSONObject lineJsonObject = copyRowVal.optJSONObject(i);
                    if (rowTag.toString().equals(lineJsonObject.optString("rowId"))) {
                        JSONArray scheduleCustomAttrVal = lineJsonObject.optJSONArray("customAttributes");
                        for (int j = 0; j < attributeList.size(); j++) {
                            try {
                                Attribute attribute = attributeList.get(j);
                                dataPopulation.populateDataToPage(context, copyRowSectionContainer, attribute, lineJsonObject, scheduleCustomAttrVal,
                                        null, null, null, null, (String) copyRowSectionContainer.getTag(), layoutGeneration);
                                // The percentage EditText may be missing from its container, hence
                                // the second null check; a line without the key writes an empty
                                // string.
                                ViewGroup scheduleContainer = (ViewGroup) pageContainer.findViewWithTag("paymentSchedulePercentage~container~"
                                        + copyRowSectionContainer.getTag());
                                if (scheduleContainer != null) {
                                    EditText scheduleEdt = (EditText) scheduleContainer.findViewById(R.id.et_value);
                                    if (scheduleEdt != null) {
                                        scheduleEdt.setText(lineJsonObject.optString("paymentSchedulePercentage"));
                                    }
                                }
                                //payment Term Name
                                InvoiceHelper invoiceHelper = new InvoiceHelper(context);
                                ViewGroup paymentTermViewGroup = (ViewGroup) pageContainer.findViewWithTag("paymentSchedulePaymentTermName~container~"
                                        + copyRowSectionContainer.getTag());
                                if (paymentTermViewGroup != null) {
                                    String paymentTermName = lineJsonObject.optString("paymentSchedulePaymentTermName");
                                    String paymentTermId = lineJsonObject.optString("paymentSchedulePaymentTermId");
                                    // The options are refreshed with updateSelectListValues before
                                    // any selection, so the choice below is made against the
                                    // current payment term list.
                                    AppCommonUtil.updateSelectListValues(paymentTermViewGroup, invoiceHelper.getPaymentTearmList());
                                    // The term is selected by its id, but the test is on the name.
                                    // A name that is empty after trim falls back to the field's
                                    // default value, even when an id is stored.
                                    if (paymentTermName != null && !"".equals(paymentTermName.trim())) {
                                        DataPopulation.populateSelectField(paymentTermViewGroup, invoiceHelper.getPaymentTearmList(), paymentTermId, true);
                                    } else {
                                        commonUtil.setDefaultValueToSelectField(paymentTermViewGroup, invoiceHelper.getPaymentTearmList());
                                    }
                                    // Whatever selection resulted, from the stored id or from the
                                    // default, is read back from the tag of tv_value. Only a
                                    // DropDown tag can yield a day count.
                                    TextView selectTextView = paymentTermViewGroup.findViewById(R.id.tv_value);
                                    Object paymentTermTag = selectTextView.getTag();
                                    String paymentTermDays = "";
                                    if (paymentTermTag != null && paymentTermTag instanceof DropDown) {
                                        String paymentIdTagVal = ((DropDown) paymentTermTag).getId();
                                        if (InvoiceConfigData.paymentTermIdToValue != null
                                                && InvoiceConfigData.paymentTermIdToValue.get(paymentIdTagVal) != null) {
                                            // The term's paymentTermDays value is copied into the
                                            // DropDown's subject, so the selected tag itself
                                            // carries the day count. A term missing from
                                            // paymentTermIdToValue gives no day count.
                                            paymentTermDays = InvoiceConfigData.paymentTermIdToValue.get(paymentIdTagVal).optString("paymentTermDays");
                                            ((DropDown) paymentTermTag).setSubject(paymentTermDays);
                                        }
                                    }
                                    // The due date needs both a day count and a non-empty invoice
                                    // date. getInvoiceDate returns null when the page has no
                                    // invoiceDate field, which skips the calculation.
                                    String invoiceDateVal = getInvoiceDate();
                                    if ((paymentTermDays != null && !"".equals(paymentTermDays)) && (invoiceDateVal != null && !"".equals(invoiceDateVal))) {
                                        // This looks in the sectionContainer field, not in
                                        // pageContainer, so the due date field must lie inside the
                                        // table section to be found.
                                        ViewGroup scheduleDueDateViewGroup = (ViewGroup) sectionContainer.findViewWithTag("paymentScheduleDueDate~container~"
                                                + copyRowSectionContainer.getTag());
                                        if (scheduleDueDateViewGroup != null) {
                                            // paymentTermDays goes through Integer.parseInt, so it
                                            // must be a plain integer string such as 30.
                                            // getDueDate receives that count and the invoice date
                                            // text, and its result is written to tv_value only
                                            // when it is non-null.
                                            if(commonUtil.getDueDate(Integer.parseInt(paymentTermDays), invoiceDateVal) != null) {
                                                TextView scheduleDueDateValue = scheduleDueDateViewGroup.findViewById(R.id.tv_value);
                                                scheduleDueDateValue.setText(commonUtil.getDueDate(Integer.parseInt(paymentTermDays), invoiceDateVal));
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                Log.d("LayoutGeneration", "onClick: " + e.getMessage());
                            }
                        }
                    }
                }
            }
            // Project lines get only the generic fill and the tax override before their inner
            // sections; no item, price list, discount or BOM handling applies to them.
            copyRowVal = indexObject.optJSONArray("projects");
            if (copyRowVal != null && copyRowVal.length() > 0 && "table".equals(section.getSectionType())
                    && "project_line_section".equals(this.sectionId)) {
                for (int i = 0; i < copyRowVal.length(); i++) {
                    JSONObject itemLineObject = copyRowVal.optJSONObject(i);
                    if (rowTag.toString().equals(itemLineObject.optString("rowId"))) {
                        JSONArray itemLineTypeColumns = itemLineObject.optJSONArray("customAttributes");
                        for (int j = 0; j < attributeList.size(); j++) {
                            try {
                                Attribute projectAttributes = attributeList.get(j);
                                dataPopulation.populateDataToPage(context, copyRowSectionContainer, projectAttributes, itemLineObject, itemLineTypeColumns,
                                        null, null, null, null, (String) copyRowSectionContainer.getTag(), layoutGeneration);

                                ViewGroup taxCodeViewGroup = (ViewGroup) pageContainer.findViewWithTag("taxCode" + "~container~"
                                        + copyRowSectionContainer.getTag());
                                if (taxCodeViewGroup != null) {
                                    String taxCode = itemLineObject.optString("taxCode");
                                    String taxCodeId = itemLineObject.optString("taxId");

                                    if (taxCode != null && !"".equals(taxCode)) {
                                        JSONObject taxObject = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                                        String multiTaxValue = "N";
                                        if (taxObject != null){
                                            multiTaxValue = taxObject.optString("isMultiTax");
                                        }
                                        DataPopulation.updateSearchSelectTaxValue(taxCodeViewGroup, taxCode, taxCodeId, taxObject, multiTaxValue);
                                    }
                                }
                            } catch (JSONException e) {
                                Log.d("LayoutGeneration", "onClick: " + e.getMessage());
                            }
                        }
                        populateInnerSection(itemLineObject, itemLineTypeColumns, (String) copyRowSectionContainer.getTag());
                    }
                }
            }
            // Milestone lines follow exactly the project steps; only the source array, milestones,
            // and the section id, milestone_line_section, differ.
            copyRowVal = indexObject.optJSONArray("milestones");
            if (copyRowVal != null && copyRowVal.length() > 0 && "table".equals(section.getSectionType())
                    && "milestone_line_section".equals(this.sectionId)) {
                for (int i = 0; i < copyRowVal.length(); i++) {
                    JSONObject itemLineObject = copyRowVal.optJSONObject(i);
                    if (rowTag.toString().equals(itemLineObject.optString("rowId"))) {
                        JSONArray itemLineTypeColumns = itemLineObject.optJSONArray("customAttributes");
                        for (int j = 0; j < attributeList.size(); j++) {
                            try {
                                Attribute projectAttributes = attributeList.get(j);
                                dataPopulation.populateDataToPage(context, copyRowSectionContainer, projectAttributes, itemLineObject, itemLineTypeColumns,
                                        null, null, null, null, (String) copyRowSectionContainer.getTag(), layoutGeneration);

                                ViewGroup taxCodeViewGroup = (ViewGroup) pageContainer.findViewWithTag("taxCode" + "~container~"
                                        + copyRowSectionContainer.getTag());
                                if (taxCodeViewGroup != null) {
                                    String taxCode = itemLineObject.optString("taxCode");
                                    String taxCodeId = itemLineObject.optString("taxId");

                                    if (taxCode != null && !"".equals(taxCode)) {
                                        JSONObject taxObject = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                                        String multiTaxValue = "N";
                                        if (taxObject != null){
                                            multiTaxValue = taxObject.optString("isMultiTax");
                                        }
                                        DataPopulation.updateSearchSelectTaxValue(taxCodeViewGroup, taxCode, taxCodeId, taxObject, multiTaxValue);
                                    }
                                }
                            } catch (JSONException e) {
                                Log.d("LayoutGeneration", "onClick: " + e.getMessage());
                            }
                        }
                        populateInnerSection(itemLineObject, itemLineTypeColumns, (String) copyRowSectionContainer.getTag());
                    }
                }
            }
        } else if (objectId == AppConstants.OBJECT_ESTIMATES && !("Custom".equals(sectionType))) {
            JSONArray copyRowArray;
            // Estimates read services and items rather than the invoice's serviceLines and
            // itemLines, and look taxes up in EstimateConfigData instead of InvoiceConfigData.
            copyRowArray = indexObject.optJSONArray("services");
            if (copyRowArray != null && copyRowArray.length() > 0 && "table".equals(section.getSectionType())
                    && "service_line_section".equals(this.sectionId)) {
                for (int i = 0; i < copyRowArray.length(); i++) {
                    JSONObject serviceLineObject = copyRowArray.optJSONObject(i);
                    if (rowTag.toString().equals(serviceLineObject.optString("rowId"))) {
                        JSONArray serviceTypeColumns = serviceLineObject.optJSONArray("customAttributes");
                        for (int j = 0; j < attributeList.size(); j++) {
                            try {
                                Attribute serviceAttributes = attributeList.get(j);
                                dataPopulation.populateDataToPage(context, copyRowSectionContainer, serviceAttributes, serviceLineObject, serviceTypeColumns,
                                        null, null, null, null, (String) copyRowSectionContainer.getTag(), layoutGeneration);

                                ViewGroup taxCodeViewGroup = (ViewGroup) pageContainer.findViewWithTag("taxCode" + "~container~"
                                        + copyRowSectionContainer.getTag());
                                if (taxCodeViewGroup != null) {
                                    String taxCode = serviceLineObject.optString("taxCode");
                                    String taxCodeId = serviceLineObject.optString("taxId");

                                    if (taxCode != null && !"".equals(taxCode)) {
                                        JSONObject taxObject = EstimateConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                                        String multiTaxValue = "N";
                                        if (taxObject != null){
                                            multiTaxValue = taxObject.optString("isMultiTax");
                                        }
                                        DataPopulation.updateSearchSelectTaxValue(taxCodeViewGroup, taxCode, taxCodeId, taxObject, multiTaxValue);
                                    }
                                }
                                populateDiscountValue(serviceLineObject, copyRowSectionContainer);
                            } catch (JSONException e) {
                                Log.d("LayoutGeneration", "onClick: " + e.getMessage());
                            }
                        }
                        // Inner sections are filled inline here with the same steps
                        // populateInnerSection performs: enabled check, lookup by
                        // innerSectionId~rowTag, then populateSectionAttribute.
                        List<Section> innerSectionList = section.getInnerSections();
                        if (innerSectionList != null && innerSectionList.size() > 0) {
                            for (int j = 0; j < innerSectionList.size(); j++) {
                                Section innerSection = innerSectionList.get(j);
                                String sectionVisibility = innerSection.getIsEnabled();

                                ViewGroup sectionContainer = (ViewGroup) pageContainer.findViewWithTag(innerSection.getId() + "~"
                                        + copyRowSectionContainer.getTag());
                                if ("true".equals(sectionVisibility)) {
                                    try {
                                        dataPopulation.populateSectionAttribute(context, sectionContainer, innerSection.getAttributes(),
                                                serviceLineObject, serviceTypeColumns, null, phoneTypes, emailTypes, null, (String) copyRowSectionContainer
                                                        .getTag());
                                    } catch (JSONException e) {
                                        Log.d("LayoutGeneration", "onClick:" + e.getMessage());
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Estimate item rows get the same image, name, tax, price list, discount and BOM
            // overrides as invoice item rows. Their inner sections add a supplier condition.
            copyRowArray = indexObject.optJSONArray("items");
            if (copyRowArray != null && copyRowArray.length() > 0 && "table".equals(section.getSectionType()) && "item_line_section".equals(this.sectionId)) {
                for (int i = 0; i < copyRowArray.length(); i++) {
                    JSONObject itemLineObject = copyRowArray.optJSONObject(i);
                    if (rowTag.toString().equals(itemLineObject.optString("rowId"))) {
                        JSONArray itemLineTypeColumns = itemLineObject.optJSONArray("customAttributes");
                        for (int j = 0; j < attributeList.size(); j++) {
                            try {
                                Attribute itemAttributes = attributeList.get(j);
                                dataPopulation.populateDataToPage(context, copyRowSectionContainer, itemAttributes, itemLineObject, itemLineTypeColumns,
                                        null, null, null, null, (String) copyRowSectionContainer.getTag(), layoutGeneration);
                                ViewGroup itemImageViewGroup = (ViewGroup) pageContainer.findViewWithTag("itemImage" + "~container~"
                                        + copyRowSectionContainer.getTag());
                                String imageUrl = "";
                                if (itemImageViewGroup != null) {
                                    imageUrl = itemLineObject.optString("itemImage");
                                    DataPopulation.updateItemImageValue(itemImageViewGroup, imageUrl, context);
                                }
                                ViewGroup itemNameContainer = (ViewGroup) pageContainer.findViewWithTag("itemName" + "~container~"
                                        + copyRowSectionContainer.getTag());
                                if (itemNameContainer != null) {
                                    String itemId = itemLineObject.optString("itemId");
                                    String itemName = itemLineObject.optString("itemName");
                                    String commissionVal = itemLineObject.optString("salesRepCommissionAmount");

                                    if (itemId != null && !"".equals(itemId) && itemName != null
                                            && !"".equals(itemName)) {
                                        if (imageUrl != null && !"".equals(imageUrl)){
                                            DataPopulation.updateSearchSelectValue(itemNameContainer, itemName, itemId, commissionVal, imageUrl);
                                        } else {
                                            DataPopulation.updateSearchSelectValue(itemNameContainer, itemName, itemId, commissionVal);
                                        }
                                    }
                                }

                                ViewGroup taxCodeViewGroup = (ViewGroup) pageContainer.findViewWithTag("taxCode" + "~container~"
                                        + copyRowSectionContainer.getTag());
                                if (taxCodeViewGroup != null) {
                                    String taxCode = itemLineObject.optString("taxCode");
                                    String taxCodeId = itemLineObject.optString("taxId");

                                    if (taxCode != null && !"".equals(taxCode)) {
                                        JSONObject taxObject = EstimateConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                                        String multiTaxValue = "N";
                                        if (taxObject != null){
                                            multiTaxValue = taxObject.optString("isMultiTax");
                                        }
                                        DataPopulation.updateSearchSelectTaxValue(taxCodeViewGroup, taxCode, taxCodeId, taxObject, multiTaxValue);
                                    }
                                }
                                populatePricingValue(objectId, itemLineObject, copyRowSectionContainer);
                                populateDiscountValue(itemLineObject, copyRowSectionContainer);
                                //Estimate BOM
                                populateBomSelectedItemsForCopyRow(itemLineObject, copyRowSectionContainer);
                            } catch (JSONException e) {
                                Log.d("LayoutGeneration", "onClick: " + e.getMessage());
                            }
                        }
                        List<Section> innerSectionList = section.getInnerSections();
                        if (innerSectionList != null && innerSectionList.size() > 0) {
                            for (int j = 0; j < innerSectionList.size(); j++) {
                                Section innerSection = innerSectionList.get(j);
                                String sectionVisibility = innerSection.getIsEnabled();
                                // Needed only for the supplier section check below; it is created
                                // for each inner section.
                                EstimateHelper estimateHelper = new EstimateHelper(context);
                                // Reuses the method-local sectionId to hold the inner section's
                                // id, while this.sectionId still names the table.
                                sectionId = innerSection.getId();
                                ViewGroup sectionContainer = (ViewGroup) pageContainer.findViewWithTag(innerSection.getId() + "~"
                                        + copyRowSectionContainer.getTag());
                                if ("true".equals(sectionVisibility)) {
                                    try {
                                        // The supplier information section is filled only when
                                        // showSupplierItemPrice returns Y. Otherwise that section
                                        // is left untouched even though it is enabled, while every
                                        // other enabled inner section is filled normally.
                                        if ("supplier_information_section".equals(sectionId)) {
                                            String showSupplierItemPrice = estimateHelper.showSupplierItemPrice();
                                            if ("Y".equals(showSupplierItemPrice)) {
                                                ViewGroup itemSupplierNameContainer = (ViewGroup) pageContainer.findViewWithTag("supplierName" + "~container~" +
                                                        copyRowSectionContainer.getTag());
                                                if (itemSupplierNameContainer != null) {
                                                    String itemSupplierId = itemLineObject.optString("supplierId");
                                                    String itemSupplierSubject = itemLineObject.optString("supplierName");

                                                    // Only the supplier name is required; the supplier
                                                    // id may be empty, and null is passed as the fourth
                                                    // value.
                                                    if (itemSupplierSubject != null && !"".equals(itemSupplierSubject)) {
                                                        DataPopulation.updateSearchSelectValue(itemSupplierNameContainer, itemSupplierSubject, itemSupplierId, null);
                                                    }
                                                }
                                                dataPopulation.populateSectionAttribute(context, sectionContainer, innerSection.getAttributes(), itemLineObject,
                                                        itemLineTypeColumns, null, phoneTypes, emailTypes, null, (String) copyRowSectionContainer.getTag());
                                            }
                                        } else {
                                            dataPopulation.populateSectionAttribute(context, sectionContainer, innerSection.getAttributes(), itemLineObject,
                                                    itemLineTypeColumns, null, phoneTypes, emailTypes, null, (String) copyRowSectionContainer.getTag());
                                        }
                                    } catch (JSONException e) {
                                        Log.d("LayoutGeneration", "onClick:" + e.getMessage());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (objectId == AppConstants.OBJECT_WORKODERS && !("Custom".equals(sectionType))) {
            // Work orders read serviceList and itemList and look taxes up in WorkOrderConfigData.
            // Their steps match the estimate branch, except that no inner section has a supplier
            // condition.
            JSONArray copyRowArray = indexObject.optJSONArray("serviceList");
            if (copyRowArray != null && copyRowArray.length() > 0 && "table".equals(section.getSectionType()) && "service_line_section".equals(this.sectionId)) {
                for (int i = 0; i < copyRowArray.length(); i++) {
                    JSONObject serviceLineObject = copyRowArray.optJSONObject(i);
                    if (rowTag.toString().equals(serviceLineObject.optString("rowId"))) {
                        JSONArray serviceTypeColumns = serviceLineObject.optJSONArray("customAttributes");
                        for (int j = 0; j < attributeList.size(); j++) {
                            try {
                                Attribute serviceAttributes = attributeList.get(j);
                                dataPopulation.populateDataToPage(context, copyRowSectionContainer, serviceAttributes, serviceLineObject, serviceTypeColumns,
                                        null, null, null, null, (String) copyRowSectionContainer.getTag(), layoutGeneration);

                                ViewGroup taxCodeViewGroup = (ViewGroup) pageContainer.findViewWithTag("taxCode" + "~container~"
                                        + copyRowSectionContainer.getTag());
                                if (taxCodeViewGroup != null) {
                                    String taxCode = serviceLineObject.optString("taxCode");
                                    String taxCodeId = serviceLineObject.optString("taxId");

                                    if (taxCode != null && !"".equals(taxCode)) {
                                        JSONObject taxObject = WorkOrderConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                                        String multiTaxValue = "N";
                                        if (taxObject != null){
                                            multiTaxValue = taxObject.optString("isMultiTax");
                                        }
                                        DataPopulation.updateSearchSelectTaxValue(taxCodeViewGroup, taxCode, taxCodeId, taxObject, multiTaxValue);
                                    }
                                }
                                populateDiscountValue(serviceLineObject, copyRowSectionContainer);
                            } catch (JSONException e) {
                                Log.d("LayoutGeneration", "onClick: " + e.getMessage());
                            }
                        }
                        List<Section> innerSectionList = section.getInnerSections();
                        if (innerSectionList != null && innerSectionList.size() > 0) {
                            for (int j = 0; j < innerSectionList.size(); j++) {
                                Section innerSection = innerSectionList.get(j);
                                String sectionVisibility = innerSection.getIsEnabled();

                                ViewGroup sectionContainer = (ViewGroup) pageContainer.findViewWithTag(innerSection.getId() + "~"
                                        + copyRowSectionContainer.getTag());
                                if ("true".equals(sectionVisibility)) {
                                    try {
                                        dataPopulation.populateSectionAttribute(context, sectionContainer, innerSection.getAttributes(),
                                                serviceLineObject, serviceTypeColumns, null, phoneTypes, emailTypes, null, (String) copyRowSectionContainer
                                                        .getTag());
                                    } catch (JSONException e) {
                                        Log.d("LayoutGeneration", "onClick:" + e.getMessage());
                                    }
                                }
                            }
                        }
                    }
                }
            }
            copyRowArray = indexObject.optJSONArray("itemList");
            if (copyRowArray != null && copyRowArray.length() > 0 && "table".equals(section.getSectionType()) && "item_line_section".equals(this.sectionId)) {
                for (int i = 0; i < copyRowArray.length(); i++) {
                    JSONObject itemLineObject = copyRowArray.optJSONObject(i);
                    if (rowTag.toString().equals(itemLineObject.optString("rowId"))) {
                        JSONArray itemLineTypeColumns = itemLineObject.optJSONArray("customAttributes");
                        for (int j = 0; j < attributeList.size(); j++) {
                            try {
                                Attribute itemAttributes = attributeList.get(j);
                                dataPopulation.populateDataToPage(context, copyRowSectionContainer, itemAttributes, itemLineObject, itemLineTypeColumns,
                                        null, null, null, null, (String) copyRowSectionContainer.getTag(), layoutGeneration);
                                ViewGroup itemImageViewGroup = (ViewGroup) pageContainer.findViewWithTag("itemImage" + "~container~"
                                        + copyRowSectionContainer.getTag());
                                String imageUrl = "";
                                if (itemImageViewGroup != null) {
                                    imageUrl = itemLineObject.optString("itemImage");
                                    DataPopulation.updateItemImageValue(itemImageViewGroup, imageUrl, context);
                                }
                                ViewGroup itemNameContainer = (ViewGroup) pageContainer.findViewWithTag("itemName" + "~container~"
                                        + copyRowSectionContainer.getTag());
                                if (itemNameContainer != null) {
                                    String itemId = itemLineObject.optString("itemId");
                                    String itemName = itemLineObject.optString("itemName");
                                    String commissionVal = itemLineObject.optString("salesRepCommissionAmount");

                                    if (itemId != null && !"".equals(itemId) && itemName != null
                                            && !"".equals(itemName)) {
                                        if (imageUrl != null && !"".equals(imageUrl)){
                                            DataPopulation.updateSearchSelectValue(itemNameContainer, itemName, itemId, commissionVal, imageUrl);
                                        } else {
                                            DataPopulation.updateSearchSelectValue(itemNameContainer, itemName, itemId, commissionVal);
                                        }
                                    }
                                }

                                ViewGroup taxCodeViewGroup = (ViewGroup) pageContainer.findViewWithTag("taxCode" + "~container~"
                                        + copyRowSectionContainer.getTag());
                                if (taxCodeViewGroup != null) {
                                    String taxCode = itemLineObject.optString("taxCode");
                                    String taxCodeId = itemLineObject.optString("taxId");

                                    if (taxCode != null && !"".equals(taxCode)) {
                                        JSONObject taxObject = WorkOrderConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                                        String multiTaxValue = "N";
                                        if (taxObject != null){
                                            multiTaxValue = taxObject.optString("isMultiTax");
                                        }
                                        DataPopulation.updateSearchSelectTaxValue(taxCodeViewGroup, taxCode, taxCodeId, taxObject, multiTaxValue);
                                    }
                                }
                                populatePricingValue(objectId, itemLineObject, copyRowSectionContainer);
                                populateDiscountValue(itemLineObject, copyRowSectionContainer);
                                //Work Orders BOM
                                populateBomSelectedItemsForCopyRow(itemLineObject, copyRowSectionContainer);
                            } catch (JSONException e) {
                                Log.d("LayoutGeneration", "onClick: " + e.getMessage());
                            }
                        }
                        List<Section> innerSectionList = section.getInnerSections();
                        if (innerSectionList != null && innerSectionList.size() > 0) {
                            for (int j = 0; j < innerSectionList.size(); j++) {
                                Section innerSection = innerSectionList.get(j);
                                String sectionVisibility = innerSection.getIsEnabled();

                                ViewGroup sectionContainer = (ViewGroup) pageContainer.findViewWithTag(innerSection.getId() + "~"
                                        + copyRowSectionContainer.getTag());
                                if ("true".equals(sectionVisibility)) {
                                    try {
                                        dataPopulation.populateSectionAttribute(context, sectionContainer, innerSection.getAttributes(),
                                                itemLineObject, itemLineTypeColumns, null, phoneTypes, emailTypes, null, (String) copyRowSectionContainer
                                                        .getTag());
                                    } catch (JSONException e) {
                                        Log.d("LayoutGeneration", "onClick:" + e.getMessage());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (objectId == AppConstants.OBJECT_ORDERS && !("Custom".equals(sectionType))) {
            // Orders keep their lines in itemsList and fill only order_line_section. Tax uses
            // different keys here: the container is tagged taxCodeName, the shown text comes from
            // taxCodeName, and the lookup id comes from taxCode.
            JSONArray copyRowArray = indexObject.optJSONArray("itemsList");
            if (copyRowArray != null && copyRowArray.length() > 0 && "table".equals(section.getSectionType()) && "order_line_section".equals(this.sectionId)) {
                for (int i = 0; i < copyRowArray.length(); i++) {
                    JSONObject itemLineObject = copyRowArray.optJSONObject(i);
                    if (rowTag.toString().equals(itemLineObject.optString("rowId"))) {
                        JSONArray columnArray = itemLineObject.optJSONArray("customAttributes");
                        for (int j = 0; j < attributeList.size(); j++) {
                            try {
                                Attribute attribute = attributeList.get(j);
                                dataPopulation.populateDataToPage(context, copyRowSectionContainer, attribute, itemLineObject, columnArray,
                                        null, null, null, null, (String) copyRowSectionContainer.getTag(), layoutGeneration);
                                ViewGroup itemImageViewGroup = (ViewGroup) pageContainer.findViewWithTag("itemImage" + "~container~" + copyRowSectionContainer
                                        .getTag());
                                String imageUrl = "";
                                if (itemImageViewGroup != null) {
                                    imageUrl = itemLineObject.optString("itemImage");
                                    DataPopulation.updateItemImageValue(itemImageViewGroup, imageUrl, context);
                                }
                                ViewGroup itemNameContainer = (ViewGroup) pageContainer.findViewWithTag("itemName" + "~container~"
                                        + copyRowSectionContainer.getTag());
                                if (itemNameContainer != null) {
                                    String itemId = itemLineObject.optString("itemId");
                                    String itemName = itemLineObject.optString("itemName");
                                    // Orders pass itemCode, not a commission amount, as the fourth
                                    // value of the item name select.
                                    String itemCode = itemLineObject.optString("itemCode");

                                    if (itemId != null && !"".equals(itemId) && itemName != null
                                            && !"".equals(itemName)) {
                                        if (imageUrl != null && !"".equals(imageUrl)){
                                            DataPopulation.updateSearchSelectValue(itemNameContainer, itemName, itemId, itemCode, imageUrl);
                                        } else {
                                            DataPopulation.updateSearchSelectValue(itemNameContainer, itemName, itemId, itemCode);
                                        }

                                        // Once a stored item is set, the item field's remove icon
                                        // is replaced by the next-item icon and made
                                        // non-clickable.
                                        ImageView imageView = itemNameContainer.findViewById(R.id.iv_remove);
                                        imageView.setImageResource(R.drawable.ic_action_next_item);
                                        imageView.setClickable(false);
                                    }
                                }
                                ViewGroup taxCodeViewGroup = (ViewGroup) pageContainer.findViewWithTag("taxCodeName" + "~container~"
                                        + copyRowSectionContainer.getTag());
                                if (taxCodeViewGroup != null) {
                                    String taxCodeName = itemLineObject.optString("taxCodeName");
                                    String taxCodeId = itemLineObject.optString("taxCode");

                                    if (taxCodeName != null && !"".equals(taxCodeName)) {
                                        JSONObject taxObject = OrderConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                                        String multiTaxValue = "N";
                                        if (taxObject != null){
                                            multiTaxValue = taxObject.optString("isMultiTax");
                                        }
                                        DataPopulation.updateSearchSelectTaxValue(taxCodeViewGroup, taxCodeName, taxCodeId, taxObject, multiTaxValue);
                                    }
                                }
                                // populatePricingValue takes the orderPriceList keys because
                                // objectId is OBJECT_ORDERS. The warehouse select is set only in
                                // this branch.
                                populatePricingValue(objectId, itemLineObject, copyRowSectionContainer);
                                populateDiscountValue(itemLineObject, copyRowSectionContainer);
                                populateWarehouseValue(itemLineObject, copyRowSectionContainer);
                            } catch (JSONException e) {
                                Log.d("LayoutGeneration", "onClick: " + e.getMessage());
                            }
                        }
                        List<Section> innerSectionList = section.getInnerSections();
                        if (innerSectionList != null && innerSectionList.size() > 0) {
                            for (int j = 0; j < innerSectionList.size(); j++) {
                                Section innerSection = innerSectionList.get(j);
                                String sectionVisibility = innerSection.getIsEnabled();

                                ViewGroup sectionContainer = (ViewGroup) pageContainer.findViewWithTag(innerSection.getId() + "~" + copyRowSectionContainer
                                        .getTag());
                                if ("true".equals(sectionVisibility)) {
                                    try {
                                        dataPopulation.populateSectionAttribute(context, sectionContainer, innerSection.getAttributes(), itemLineObject,
                                                columnArray, null, phoneTypes, emailTypes, null, (String) copyRowSectionContainer.getTag());
                                    } catch (JSONException e) {
                                        Log.d("LayoutGeneration", "onClick:" + e.getMessage());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS && !("Custom".equals(sectionType))){
            // Purchase orders fill items_section from itemLines with just the item name and tax
            // overrides, with no image, price list, discount or BOM handling.
            JSONArray copyRowArray = indexObject.optJSONArray("itemLines");
            if (copyRowArray != null && copyRowArray.length() > 0 && "table".equals(section.getSectionType()) && "items_section".equals(this.sectionId)) {
                for (int i = 0; i < copyRowArray.length(); i++) {
                    JSONObject lineObject = copyRowArray.optJSONObject(i);
                    if (rowTag.toString().equals(lineObject.optString("rowId"))) {
                        JSONArray columnArray = lineObject.optJSONArray("customAttributes");
                        for (int j = 0; j < attributeList.size(); j++) {
                            try {
                                Attribute attribute = attributeList.get(j);
                                dataPopulation.populateDataToPage(context, copyRowSectionContainer, attribute, lineObject, columnArray,
                                        null, null, null, null, (String) copyRowSectionContainer.getTag(), layoutGeneration);
                                ViewGroup itemNameContainer = (ViewGroup) pageContainer.findViewWithTag("itemName" + "~container~"
                                        + copyRowSectionContainer.getTag());
                                if (itemNameContainer != null) {
                                    String itemId = lineObject.optString("itemId");
                                    String itemName = lineObject.optString("itemName");
                                    String itemCode = lineObject.optString("itemCode");

                                    if (itemId != null && !"".equals(itemId) && itemName != null
                                            && !"".equals(itemName)) {
                                        DataPopulation.updateSearchSelectValue(itemNameContainer, itemName, itemId, itemCode);

                                        ImageView imageView = itemNameContainer.findViewById(R.id.iv_remove);
                                        imageView.setImageResource(R.drawable.ic_action_next_item);
                                        imageView.setClickable(false);
                                    }
                                }
                                ViewGroup taxCodeViewGroup = (ViewGroup) pageContainer.findViewWithTag("taxCodeName" + "~container~"
                                        + copyRowSectionContainer.getTag());
                                if (taxCodeViewGroup != null) {
                                    String taxCodeName = lineObject.optString("taxCodeName");
                                    String taxCodeId = lineObject.optString("taxCode");

                                    if (taxCodeName != null && !"".equals(taxCodeName)) {
                                        // Purchase orders look taxes up in OrderConfigData, the
                                        // same map the orders branch uses.
                                        JSONObject taxObject = OrderConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                                        String multiTaxValue = "N";
                                        if (taxObject != null){
                                            multiTaxValue = taxObject.optString("isMultiTax");
                                        }
                                        DataPopulation.updateSearchSelectTaxValue(taxCodeViewGroup, taxCodeName, taxCodeId, taxObject, multiTaxValue);
                                    }
                                }
                            } catch (JSONException e) {
                                Log.d("LayoutGeneration", "onClick: " + e.getMessage());
                            }
                        }
                        List<Section> innerSectionList = section.getInnerSections();
                        if (innerSectionList != null && innerSectionList.size() > 0) {
                            for (int j = 0; j < innerSectionList.size(); j++) {
                                Section innerSection = innerSectionList.get(j);
                                String sectionVisibility = innerSection.getIsEnabled();

                                ViewGroup sectionContainer = (ViewGroup) pageContainer.findViewWithTag(innerSection.getId() + "~" + copyRowSectionContainer
                                        .getTag());
                                if ("true".equals(sectionVisibility)) {
                                    try {
                                        dataPopulation.populateSectionAttribute(context, sectionContainer, innerSection.getAttributes(), lineObject,
                                                columnArray, null, phoneTypes, emailTypes, null, (String) copyRowSectionContainer.getTag());
                                    } catch (JSONException e) {
                                        Log.d("LayoutGeneration", "onClick:" + e.getMessage());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (objectId == AppConstants.OBJECT_MOVE_TRANSACTION && !("Custom".equals(sectionType))) {
            // Move transactions fill item_line_section from transactionLines. Besides item and
            // tax, they set the source and destination zones, the locators and the item note, and
            // take taxes from OrderConfigData.
            JSONArray copyRowArray = indexObject.optJSONArray("transactionLines");
            if (copyRowArray != null && copyRowArray.length() > 0 && "table".equals(section.getSectionType()) && "item_line_section".equals(this.sectionId)) {
                for (int i = 0; i < copyRowArray.length(); i++) {
                    JSONObject lineObject = copyRowArray.optJSONObject(i);
                    if (rowTag.toString().equals(lineObject.optString("rowId"))) {
                        JSONArray columnArray = lineObject.optJSONArray("customAttributes");
                        for (int j = 0; j < attributeList.size(); j++) {
                            try {
                                Attribute attribute = attributeList.get(j);
                                dataPopulation.populateDataToPage(context, copyRowSectionContainer, attribute, lineObject, columnArray,
                                        null, null, null, null, (String) copyRowSectionContainer.getTag(), layoutGeneration);
                                ViewGroup itemNameContainer = (ViewGroup) pageContainer.findViewWithTag("itemName" + "~container~"
                                        + copyRowSectionContainer.getTag());
                                if (itemNameContainer != null) {
                                    String itemId = lineObject.optString("itemId");
                                    String itemName = lineObject.optString("itemName");
                                    String itemCode = lineObject.optString("itemCode");

                                    if (itemId != null && !"".equals(itemId) && itemName != null
                                            && !"".equals(itemName)) {
                                        DataPopulation.updateSearchSelectValue(itemNameContainer, itemName, itemId, itemCode);

                                        ImageView imageView = itemNameContainer.findViewById(R.id.iv_remove);
                                        imageView.setImageResource(R.drawable.ic_action_next_item);
                                        imageView.setClickable(false);
                                    }
                                }
                                ViewGroup taxCodeViewGroup = (ViewGroup) pageContainer.findViewWithTag("taxCodeName" + "~container~"
                                        + copyRowSectionContainer.getTag());
                                if (taxCodeViewGroup != null) {
                                    String taxCodeName = lineObject.optString("taxCodeName");
                                    String taxCodeId = lineObject.optString("taxCode");

                                    if (taxCodeName != null && !"".equals(taxCodeName)) {
                                        JSONObject taxObject = OrderConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                                        String multiTaxValue = "N";
                                        if (taxObject != null){
                                            multiTaxValue = taxObject.optString("isMultiTax");
                                        }
                                        DataPopulation.updateSearchSelectTaxValue(taxCodeViewGroup, taxCodeName, taxCodeId, taxObject, multiTaxValue);
                                    }
                                }
                                //Set source and the destination locator
                                ViewGroup fromZoneNameViewGroup = (ViewGroup) pageContainer.findViewWithTag("fromZoneName" + "~container~"
                                        + copyRowSectionContainer.getTag());
                                // All four zone and locator fields are filled alike: the name is
                                // shown, and a DropDown holding the stored id, the name and the
                                // matching warehouse id as dependent id is set as the tag of
                                // tv_value. The remove icon is then shown and enabled. An empty
                                // name leaves that field as the generic fill set it.
                                ViewGroup toZoneNameViewGroup = (ViewGroup) pageContainer.findViewWithTag("toZoneName" + "~container~"
                                        + copyRowSectionContainer.getTag());
                                ViewGroup fromLocatorNameViewGroup = (ViewGroup) pageContainer.findViewWithTag("fromLocatorName" + "~container~"
                                        + copyRowSectionContainer.getTag());
                                ViewGroup toLocatorNameViewGroup = (ViewGroup) pageContainer.findViewWithTag("toLocatorName" + "~container~"
                                        + copyRowSectionContainer.getTag());
                                ViewGroup itemNoteViewGroup = (ViewGroup) pageContainer.findViewWithTag("itemNote" + "~container~"
                                        + copyRowSectionContainer.getTag());
                                if (fromZoneNameViewGroup != null) {
                                    String fromZoneName = lineObject.optString("fromZoneName");
                                    TextView fromZoneValue = fromZoneNameViewGroup.findViewById(R.id.tv_value);
                                    if (fromZoneValue != null && fromZoneName != null && !"".equals(fromZoneName)) {
                                        fromZoneValue.setText(fromZoneName);
                                        // The tag records the zone's warehouse through
                                        // setDependentId: fromWareHouseId for the source side,
                                        // toWareHouseId for the destination side.
                                        DropDown fromZone = new DropDown();
                                        fromZone.setId(lineObject.optString("fromZoneId"));
                                        fromZone.setDependentId(lineObject.optString("fromWareHouseId"));
                                        fromZone.setName(lineObject.optString("fromZoneName"));
                                        fromZoneValue.setTag(fromZone);
                                        ImageView fromZoneImageView = fromZoneNameViewGroup.findViewById(R.id.iv_remove);
                                        fromZoneImageView.setImageResource(R.drawable.ic_action_remove);
                                        fromZoneImageView.setEnabled(true);
                                        fromZoneImageView.setClickable(true);
                                    }
                                }
                                if (toZoneNameViewGroup != null) {
                                    String toZoneName = lineObject.optString("toZoneName");
                                    TextView toZoneValue = toZoneNameViewGroup.findViewById(R.id.tv_value);
                                    if (toZoneValue != null && toZoneName != null && !"".equals(toZoneName)) {
                                        toZoneValue.setText(toZoneName);
                                        DropDown toZone = new DropDown();
                                        toZone.setId(lineObject.optString("toZoneId"));
                                        toZone.setDependentId(lineObject.optString("toWareHouseId"));
                                        toZone.setName(lineObject.optString("toZoneName"));
                                        toZoneValue.setTag(toZone);
                                        ImageView toZoneImageView = toZoneNameViewGroup.findViewById(R.id.iv_remove);
                                        toZoneImageView.setImageResource(R.drawable.ic_action_remove);
                                        toZoneImageView.setEnabled(true);
                                        toZoneImageView.setClickable(true);
                                    }
                                }
                                // Locators take the same warehouse id as the zone on their side,
                                // so the from zone and the from locator share fromWareHouseId.
                                if (fromLocatorNameViewGroup != null) {
                                    String fromLocatorName = lineObject.optString("fromLocatorName");
                                    TextView fromLocatorValue = fromLocatorNameViewGroup.findViewById(R.id.tv_value);
                                    if (fromLocatorValue != null && fromLocatorName != null && !"".equals(fromLocatorName)) {
                                        fromLocatorValue.setText(fromLocatorName);
                                        DropDown fromLocator = new DropDown();
                                        fromLocator.setId(lineObject.optString("fromLocatorId"));
                                        fromLocator.setDependentId(lineObject.optString("fromWareHouseId"));
                                        fromLocator.setName(lineObject.optString("fromLocatorName"));
                                        fromLocatorValue.setTag(fromLocator);
                                        ImageView fromLocatorImageView = fromLocatorNameViewGroup.findViewById(R.id.iv_remove);
                                        fromLocatorImageView.setImageResource(R.drawable.ic_action_remove);
                                        fromLocatorImageView.setEnabled(true);
                                        fromLocatorImageView.setClickable(true);
                                    }
                                }
                                if (toLocatorNameViewGroup != null) {
                                    String toLocatorName = lineObject.optString("toLocatorName");
                                    TextView toLocatorValue = toLocatorNameViewGroup.findViewById(R.id.tv_value);
                                    if (toLocatorValue != null && toLocatorName != null && !"".equals(toLocatorName)) {
                                        toLocatorValue.setText(toLocatorName);
                                        DropDown toLocator = new DropDown();
                                        toLocator.setId(lineObject.optString("toLocatorId"));
                                        toLocator.setDependentId(lineObject.optString("toWareHouseId"));
                                        toLocator.setName(lineObject.optString("toLocatorName"));
                                        toLocatorValue.setTag(toLocator);
                                        ImageView toLocatorImageView = toLocatorNameViewGroup.findViewById(R.id.iv_remove);
                                        toLocatorImageView.setImageResource(R.drawable.ic_action_remove);
                                        toLocatorImageView.setEnabled(true);
                                        toLocatorImageView.setClickable(true);
                                    }
                                }
                                // The note field under et_value can be a plain EditText or a
                                // RichEditor. The instanceof check picks the cast before the text
                                // is set, and an empty note writes nothing.
                                if (itemNoteViewGroup != null){
                                    String itemNoteValue = lineObject.optString("itemNote");
                                    if (itemNoteViewGroup.findViewById(R.id.et_value) instanceof EditText){
                                        EditText itemDescription = itemNoteViewGroup.findViewById(R.id.et_value);
                                        if (itemNoteValue != null && !("".equals(itemNoteValue)) && itemDescription != null) {
                                            itemDescription.setText(itemNoteValue);
                                        }
                                    } else {
                                        RichEditor itemDescription = itemNoteViewGroup.findViewById(R.id.et_value);
                                        if (itemNoteValue != null && !("".equals(itemNoteValue)) && itemDescription != null) {
                                            itemDescription.setText(itemNoteValue);
                                        }
                                    }
                                    // Visibility follows the stored note: a non-empty note shows
                                    // the field, and an empty or missing one hides it, whatever
                                    // the field showed before.
                                    if (!("".equals(itemNoteValue))){
                                        itemNoteViewGroup.setVisibility(View.VISIBLE);
                                    } else {
                                        itemNoteViewGroup.setVisibility(View.GONE);
                                    }
                                }
                            } catch (JSONException e) {
                                Log.d("LayoutGeneration", "onClick: " + e.getMessage());
                            }
                        }
                        List<Section> innerSectionList = section.getInnerSections();
                        if (innerSectionList != null && innerSectionList.size() > 0) {
                            for (int j = 0; j < innerSectionList.size(); j++) {
                                Section innerSection = innerSectionList.get(j);
                                String sectionVisibility = innerSection.getIsEnabled();

                                ViewGroup sectionContainer = (ViewGroup) pageContainer.findViewWithTag(innerSection.getId() + "~" + copyRowSectionContainer
                                        .getTag());
                                if ("true".equals(sectionVisibility)) {
                                    try {
                                        dataPopulation.populateSectionAttribute(context, sectionContainer, innerSection.getAttributes(), lineObject,
                                                columnArray, null, phoneTypes, emailTypes, null, (String) copyRowSectionContainer.getTag());
                                    } catch (JSONException e) {
                                        Log.d("LayoutGeneration", "onClick:" + e.getMessage());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {

            // Custom tables keep their rows inside the record's customAttributes array. Each entry
            // names its table by customAttributeId and holds rows, and each row keeps its values
            // in columns.
            copyRowVal = indexObject.optJSONArray("customAttributes");
            if (copyRowVal != null && copyRowVal.length() > 0 && "table".equals(section.getSectionType())) {
                for (int i = 0; i < copyRowVal.length(); i++) {
                    JSONObject copyRowValObject = copyRowVal.optJSONObject(i);
                    // The local sectionId holds the entry's id, which is compared with the field.
                    // An entry with customAttributeId t5 is read only when this section's id is
                    // t5; every other entry is skipped.
                    sectionId = copyRowValObject.optString("customAttributeId");
                    if (this.sectionId.equals(sectionId)) {
                        // This try wraps the whole row loop, so a JSONException from any attribute
                        // or inner section stops filling the rest of this table. The object
                        // branches instead catch per attribute.
                        try {
                            JSONArray rowArray = copyRowValObject.optJSONArray("rows");
                            if (rowArray != null && rowArray.length() > 0) {
                                for (int k = 0; k < rowArray.length(); k++) {
                                    JSONObject rowObject = rowArray.optJSONObject(k);
                                    // Now add the values to the copy row.
                                    if (rowTag.toString().equals(rowObject.optString("rowId"))) {
                                        for (int j = 0; j < attributeList.size(); j++) {
                                            Attribute attribute = attributeList.get(j);
                                            // Column values sit under the row's columns array,
                                            // which is read again for each attribute and for each
                                            // inner section.
                                            JSONArray columnArray = rowObject.optJSONArray("columns");
                                            dataPopulation.populateDataToPage(context, copyRowSectionContainer, attribute,
                                                    rowObject, columnArray, null, null, null, null, (String) copyRowSectionContainer.getTag(), layoutGeneration);
                                        }
                                        // Inner sections are filled right after the row's columns,
                                        // from the same row object, with the new row container's
                                        // tag as suffix.
                                        List<Section> innerSectionList = section.getInnerSections();
                                        if (innerSectionList != null && innerSectionList.size() > 0) {
                                            for (int j = 0; j < innerSectionList.size(); j++) {
                                                Section innerSection = innerSectionList.get(j);
                                                String sectionVisibility = innerSection.getIsEnabled();
                                                ViewGroup sectionContainer = (ViewGroup) pageContainer.findViewWithTag(innerSection.getId() + "~"
                                                        + copyRowSectionContainer.getTag());
                                                JSONArray columnArray = rowObject.optJSONArray("columns");
                                                // The edit privilege is read for every inner section
                                                // but is used only when the section is enabled.
                                                boolean isSectionEditPrivilege = innerSection.isEditPrivilege();
                                                if ("true".equals(sectionVisibility)) {
                                                    dataPopulation.populateSectionAttribute(context, sectionContainer, innerSection.getAttributes(),
                                                            rowObject, columnArray, null, phoneTypes, emailTypes, null, (String) copyRowSectionContainer
                                                                    .getTag());
                                                    // for edit layout if user has no edit privilege then disable the section fields.
                                                    if ("Edit".equals(isFrom) && !isSectionEditPrivilege && sectionContainer != null) {
                                                        // Disabling comes after the values are written, so a
                                                        // read-only section still shows the stored data; a
                                                        // null container skips it.
                                                        commonUtil.disableSectionFields(sectionContainer);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Log.d("LayoutGeneration", "onClick: " + e.getMessage());
                        }
                    }

                }
            }
        }

    }

    /**
     * Sets the row's discount type spinner and discount value from the line's discountType and
     * discountValue. Both views sit in one container tagged discountType~container~ plus the row
     * tag, and are found inside it by the plain tags discountType and discountValue. With row tag
     * r4 the container tag is discountType~container~r4.
     */
    private void populateDiscountValue(JSONObject lineObject, ViewGroup rowViewGroup) {
        if(lineObject != null && rowViewGroup != null && pageContainer != null) {
            ViewGroup groupView = (ViewGroup) pageContainer.findViewWithTag("discountType" + "~container~" + rowViewGroup.getTag());
            if (groupView != null) {
                Spinner discountTypeSpinner = (Spinner) groupView.findViewWithTag("discountType");
                EditText discountValue = (EditText) groupView.findViewWithTag("discountValue");
                // The spinner step needs an adapter; without one, only the value field is set.
                if(discountTypeSpinner != null && discountTypeSpinner.getAdapter() != null) {
                    String discountType = lineObject.optString("discountType");
                    for (int i = 0; i < discountTypeSpinner.getAdapter().getCount(); i++) {
                        // The stored type is compared with each adapter item through
                        // String.equals, so only an item that is a String with the same text
                        // matches. If the adapter holds X at position 0 and Y at position 1 and
                        // the line stores Y, position 1 is selected and the loop stops. No match
                        // leaves the current selection.
                        if (discountType.equals(discountTypeSpinner.getItemAtPosition(i))) {
                            discountTypeSpinner.setSelection(i);
                            break;
                        }
                    }
                }
                if(discountValue != null) {
                    // Written even when the line has no discountValue; the field then becomes an
                    // empty string.
                    discountValue.setText(lineObject.optString("discountValue"));
                }
            }
        }
    }

    /**
     * Sets the row's price list select. Orders keep it under orderPriceListId and
     * orderPriceListName in a field tagged orderPriceListName; invoices, estimates and work orders
     * use the itemPriceList keys. Every caller passes the objectId field as the first argument.
     */
    private void populatePricingValue(long objectId, JSONObject lineObject, ViewGroup rowViewGroup){
        if (lineObject == null || rowViewGroup == null || pageContainer == null) {
            return;
        }
        ViewGroup priceListContainer;
        if (objectId == AppConstants.OBJECT_ORDERS) {
            priceListContainer = (ViewGroup) pageContainer.findViewWithTag("orderPriceListName" + "~container~" + rowViewGroup.getTag());
            if (priceListContainer != null) {
                String priceListId = lineObject.optString("orderPriceListId");
                String priceListName = lineObject.optString("orderPriceListName");

                // Both id and name must be non-empty; otherwise the select keeps what the generic
                // fill wrote. null is passed as the fourth value.
                if (priceListId != null && !"".equals(priceListId) && priceListName != null
                        && !"".equals(priceListName)) {
                    DataPopulation.updateSearchSelectValue(priceListContainer, priceListName, priceListId, null);
                }
            }
        } else {
            priceListContainer = (ViewGroup) pageContainer.findViewWithTag("itemPriceListName" + "~container~" + rowViewGroup.getTag());
            if (priceListContainer != null) {
                String priceListId = lineObject.optString("itemPriceListId");
                String priceListName = lineObject.optString("itemPriceListName");

                if (priceListId != null && !"".equals(priceListId) && priceListName != null
                        && !"".equals(priceListName)) {
                    DataPopulation.updateSearchSelectValue(priceListContainer, priceListName, priceListId, null);
                }
            }
        }
    }

    /**
     * Sets the order row's warehouse select from itemWarehouseName and itemWarehouseId. Only the
     * name is required, and the id is passed even when empty.
     */
    private void populateWarehouseValue(JSONObject lineObject, ViewGroup rowViewGroup) {
        if(lineObject != null && rowViewGroup != null && pageContainer != null) {
            ViewGroup warehouseContainer = (ViewGroup) pageContainer.findViewWithTag("itemWarehouseName" + "~container~" + rowViewGroup.getTag());
            if (warehouseContainer != null) {
                String warehouseId = lineObject.optString("itemWarehouseId");
                String warehouseName = lineObject.optString("itemWarehouseName");

                if (warehouseName != null && !"".equals(warehouseName)) {
                    DataPopulation.updateSearchSelectValue(warehouseContainer, warehouseName, warehouseId, null);
                    // The remove icon is enabled only after a name has been set, and only if the
                    // container has one.
                    ImageView removeImageView = warehouseContainer.findViewById(R.id.iv_remove);
                    if (removeImageView != null) {
                        removeImageView.setEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * For configurable bills of material, stores the line's selected components on the row's BOM
     * text view. The DropDown carries the item id, the selectedItems array (null when the line has
     * none) and the whole line object. It is attached under the key configurable_item_dropdown, so
     * the view's plain tag is left untouched.
     */
    private void populateBomSelectedItemsForCopyRow(JSONObject lineObject, ViewGroup rowViewGroup){
        // Unlike the other helpers, pageContainer is not checked here. The text view is found by
        // tv_bom~ plus the row tag, for example tv_bom~r4.
        if(lineObject != null && rowViewGroup != null) {
            TextView dropdownTextView = (TextView) pageContainer.findViewWithTag("tv_bom" + "~"
                    + rowViewGroup.getTag());
            // billsOfMaterialType must equal Configurable exactly; a missing key yields an empty
            // string, so such lines change nothing.
            if(dropdownTextView != null && lineObject.optString("billsOfMaterialType").equals("Configurable")){
                DropDown selectedBOMItems = new DropDown();
                String itemId = lineObject.optString("itemId");
                selectedBOMItems.setId(itemId);
                JSONArray objectArray = lineObject.optJSONArray("selectedItems");
                selectedBOMItems.setObjectArray(objectArray);
                selectedBOMItems.setJsonObject(lineObject);
                dropdownTextView.setTag(R.string.configurable_item_dropdown, selectedBOMItems);
            }
        }
    }

    /**
     * Fills every enabled inner section of the table row from the given line and its custom
     * columns. rowId here is the new row container's tag, not the source line's rowId. A
     * JSONException in one section is logged and the next section still runs.
     */
    private void populateInnerSection(JSONObject lineObject, JSONArray columnsArray, String rowId) {
        List<Section> innerSectionList = section.getInnerSections();
        if (innerSectionList != null && innerSectionList.size() > 0) {
            for (int j = 0; j < innerSectionList.size(); j++) {
                Section innerSection = innerSectionList.get(j);
                String sectionVisibility = innerSection.getIsEnabled();

                // An inner section with id S in row r4 is looked up as S~r4; the container can be
                // null and is passed on as found.
                ViewGroup sectionContainer = (ViewGroup) pageContainer.findViewWithTag(innerSection.getId() + "~" + rowId);
                // Enabled means getIsEnabled returns exactly the string true; null or any other
                // value skips the section.
                if ("true".equals(sectionVisibility)) {
                    try {
                        dataPopulation.populateSectionAttribute(context, sectionContainer, innerSection.getAttributes(),
                                lineObject, columnsArray, null, phoneTypes, emailTypes, null, rowId);
                    } catch (JSONException e) {
                        Log.d("LayoutGeneration", "onClick:" + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Reads the shown invoice date from the header field tagged invoiceDate~container. The tag has
     * no row suffix, so one field serves every row. Returns null when the page has no such field;
     * populateCopyRow treats both null and empty text as no date.
     */
    public String getInvoiceDate() {
        ViewGroup invoiceDateContainer = (ViewGroup) pageContainer.findViewWithTag("invoiceDate" + "~container");
        if (invoiceDateContainer != null) {
            TextView invoiceDate = invoiceDateContainer.findViewById(R.id.tv_value);
            // The text of tv_value is returned as shown, so an empty date field gives an empty
            // string rather than null.
            return (invoiceDate).getText().toString();
        }
        return null;
    }
}
