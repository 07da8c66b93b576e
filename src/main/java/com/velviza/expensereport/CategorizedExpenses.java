/*
 * Builds and renders the per-category expense fields for an expense form.
 * renderTrackingModeAttributes looks up the category in the static
 * ExpenseConfigData.categoryIdToExpenseCategoryItems map and finds the quantity and amount
 * containers by view tag. It then enables or disables them according to the category's
 * trackingMode. For "Itemized Expenses", itemizedCategoriesToSectionData turns the category items
 * into section JSON, and JsonToView turns that JSON into a Section stored in itemizedSection. A
 * header and one currency field per attribute are then appended to itemizedContainer, and each
 * field's text watcher reads itemizedSection at edit time to trigger
 * ExpenseReportCreate.expenseAmountCalculations. The containers, table flag and rowId are set only
 * by the six-argument constructor.
 */
package com.velviza.expensereport;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.JsonToView;
import com.velviza.configdata.ExpenseConfigData;
import com.velviza.layoutgeneration.LayoutGeneration;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Categorized Expenses is used to render Quantity, Amount and Itemized tracked attributes.
 *
 */
public class CategorizedExpenses {
    /**
     * Held per instance. Views inflated later by this instance use the context supplied to its
     * constructor.
     */
    private Context context;
    /**
     * Used only to turn an item name into the id fragment embedded in attribute ids and tag names.
     */
    private AppCommonUtil commonUtil = null;

    /* A class level variable used to keep the line section details. */
    private Section itemizedSection;

    /* A class level variable used to keep the itemized section container. */
    private ViewGroup itemizedContainer;

    /* A class level varaible used to keep the parent container details. */
    private ViewGroup parentContainer;

    /* A class level variable used to keep the section container details. */
    private ViewGroup sectionContainer;

    /* A class level variable used to define whether the section is table or not. */
    private boolean isTableSection;

    /* A class level variable used to keep the line id. */
    private String rowId;

    /**
     * Constructor.
     *
     * @param context -
     *            The context of the caller.
     */
    public CategorizedExpenses(final Context context) {
        this.context = context;
        commonUtil = new AppCommonUtil(context);
    }

    /**
     * Constructor with parameters.
     *
     * @param context -
     *            The context of the caller.
     */
    public CategorizedExpenses(final Context context, final ViewGroup sectionContainer,
            final ViewGroup parentContainer, final ViewGroup itemizedContainer,
            final boolean isTableSection, final String rowId) {
        // The stored containers serve different roles: parentContainer is searched for the
        // quantity and amount containers and is handed to the text watchers as the page container;
        // itemizedContainer receives the header and fields and is cast to LinearLayout;
        // sectionContainer is only null-checked before rendering.
        commonUtil = new AppCommonUtil(context);
        this.context = context;
        this.sectionContainer = sectionContainer;
        this.parentContainer = parentContainer;
        this.itemizedContainer = itemizedContainer;
        this.isTableSection = isTableSection;
        // When isTableSection is true, rowId is appended to container tags so that each table
        // row's views can be told apart.
        this.rowId = rowId;
    }

    /**
     * This method is used to convert the itemized categories to section data.
     *
     * @param categoryId -
     *            The category id used to identify the itemized categories for which itemized
     *            categories are displayed.
     * @param expenseCategoryItems -
     *            A JSONArray containing the itemized categories.
     * @return - A JSONObject containing the itemized categories.
     */
    public JSONObject itemizedCategoriesToSectionData(final String categoryId,
            final JSONArray expenseCategoryItems) {
        // Stays empty when the id is null or the item array is null or empty, and the caller skips
        // rendering for an empty object.
        JSONObject sectionData = new JSONObject();
        if (categoryId != null && expenseCategoryItems != null
                && expenseCategoryItems.length() > 0) {
            try {
                // The text watchers test for this prefix before recalculating; for example,
                // categoryId "42" gives the section id "itemized_expense_line_42".
                sectionData.put("id", "itemized_expense_line_" + categoryId);
                sectionData.put("type", "Custom");
                sectionData.put("column", "two");
                sectionData.put("isopen", true);
                sectionData.put("isOpen", true);
                sectionData.put("label", "Itemized Expenses");
                sectionData.put("isTitleEnabled", true);
                sectionData.put("isEnabled", true);
                sectionData.put("showLabel", true);
                sectionData.put("create", "Open");
                sectionData.put("viewOrEdit", "Open");
                sectionData.put("isVisible", true);
                sectionData.put("parentSectionId", "expense_detail_section");

                JSONArray attributes = new JSONArray();
                for (int i = 0; i < expenseCategoryItems.length(); i++) {
                    // Entries that are not JSON objects give null and are skipped, so there may be
                    // fewer attributes than input entries.
                    JSONObject expenseCategoryItem = expenseCategoryItems.optJSONObject(i);
                    if (expenseCategoryItem != null) {
                        JSONObject attribute;
                        String name = expenseCategoryItem.optString("name");
                        String isMandatory = expenseCategoryItem.optString("isMandatory");
                        String isEnabled = expenseCategoryItem.optString("isEnabled");
                        boolean isMandatoryField = false;
                        // Only "Yes", "Y" or "true" in any letter case count as mandatory; a
                        // missing key gives "" from optString and so gives false.
                        if ("Yes".equalsIgnoreCase(isMandatory) || "Y".equalsIgnoreCase(isMandatory)
                                || "true".equalsIgnoreCase(isMandatory)) {
                            isMandatoryField = true;
                        }

                        boolean isEnabledFiled = false;
                        // Same three accepted values as the mandatory flag; anything else leaves
                        // the field flagged as not enabled.
                        if ("Yes".equalsIgnoreCase(isEnabled) || "Y".equalsIgnoreCase(isEnabled)
                                || "true".equalsIgnoreCase(isEnabled)) {
                            isEnabledFiled = true;
                        }

                        // The derived id is shared by the attribute id (itemized_expense + id +
                        // _attr_ + categoryId) and the tag name (itemized_expense + id + _value_ +
                        // categoryId), so items whose names map to the same id get the same tags.
                        String id = commonUtil.replaceItemizedTagName(name);
                        attribute = new JSONObject();
                        attribute.put("attributeId", "itemized_expense" + id + "_attr_" + categoryId);
                        attribute.put("customAttributeId", "itemized_expense" + id + "_attr_" + categoryId);
                        attribute.put("type", "Custom");
                        attribute.put("isEnabled", isEnabledFiled);
                        attribute.put("attributeTag", "currency");
                        attribute.put("showLabel", true);
                        attribute.put("isMandatory", isMandatoryField);
                        JSONObject label = new JSONObject();
                        label.put("originalLabel", expenseCategoryItem.optString("name"));
                        label.put("modifiedLabel", expenseCategoryItem.optString("name"));
                        attribute.put("label", label);
                        attribute.put("column", "two");
                        JSONArray right = new JSONArray();
                        JSONObject rightObj = new JSONObject();
                        rightObj.put("tag", "currency");
                        // getItemizedSectionCurrencyField takes the first right entry's tagName
                        // for every view tag, and the watcher only recalculates for tag names
                        // containing "_value_".
                        rightObj.put("tagName", "itemized_expense" + id + "_value_" + categoryId);
                        right.put(rightObj);
                        attribute.put("right", right);
                        attribute.put("scale", 2);
                        attribute.put("isVisible", true);
                        attribute.put("tagName", "itemized_expense" + id + "_value_" + categoryId);
                        attribute.put("isMultiCurrency", false);
                        attribute.put("precision", 20);
                        attributes.put(attribute);
                    }
                }
                sectionData.put("attributes", attributes);
            } catch (JSONException exception) {
                Log.d("CategorizedExpenses", "itemizedCategoriesToSectionData"
                        + exception.getLocalizedMessage());
            }
        }
        return sectionData;
    }

    /**
     * This method is used to render the expense category fields.
     *
     * @param categoryId        - The expense category id.
     * @param section           - The expense section details.
     * @param setDefualtValues  - True when default values need to be populated else false.
     */
    public void renderTrackingModeAttributes(final String categoryId, final Section section,
                                             final boolean setDefualtValues) {
        // A category with no config entry leaves every view unchanged.
        if (categoryId != null && ExpenseConfigData.categoryIdToExpenseCategoryItems != null) {
            JSONObject itemizedExpenseCategory =
                    ExpenseConfigData.categoryIdToExpenseCategoryItems.get(categoryId);
            if (null != itemizedExpenseCategory) {
                String trackingMode = itemizedExpenseCategory.optString("trackingMode");
                JSONArray expenseCategoryItems =
                        itemizedExpenseCategory.optJSONArray("expenseCategoryItems");
                String currencyCode = itemizedExpenseCategory.optString("currencyCode");

                ViewGroup expenseQuantityParentContainer = null;
                ViewGroup expenseAmountParentContainer = null;
                EditText expenseQuantity = null;
                EditText expenseAmount = null;
                Spinner spCurrencyCode = null;
                // Table rows look up tags with a row suffix; for example, rowId "3" gives
                // "expenseQuantity~container~3". Otherwise the unsuffixed tags are used.
                if (isTableSection && rowId != null && !"".equals(rowId)) {
                    expenseQuantityParentContainer =
                            parentContainer.findViewWithTag("expenseQuantity~container~" + rowId);
                    expenseAmountParentContainer =
                            parentContainer.findViewWithTag("expenseAmount~container~" + rowId);
                } else {
                    expenseQuantityParentContainer =
                            parentContainer.findViewWithTag("expenseQuantity~container");
                    expenseAmountParentContainer =
                            parentContainer.findViewWithTag("expenseAmount~container");
                }

                // The three inputs are fetched only when both containers exist; otherwise they
                // stay null and every enable or disable step below is skipped.
                if (expenseQuantityParentContainer != null && expenseAmountParentContainer != null) {
                    expenseQuantity =
                            (EditText) expenseQuantityParentContainer.findViewById(R.id.et_value);
                    expenseAmount =
                            (EditText) expenseAmountParentContainer.findViewById(R.id.et_value);
                    spCurrencyCode =
                            (Spinner) expenseAmountParentContainer.findViewById(R.id.sp_currency);
                }

                // Itemized mode also needs a non-empty item list. An itemized category without
                // items, like an empty or unknown mode, falls through to the amount-entry branch
                // at the end.
                if (trackingMode != null && !"".equals(trackingMode) && "Itemized Expenses".equals(trackingMode)
                        && expenseCategoryItems != null && expenseCategoryItems.length() > 0) {

                    if (expenseQuantity != null && expenseAmount != null) {
                        // In itemized mode neither quantity nor amount can be typed, while the
                        // currency spinner stays selectable.
                        expenseQuantity.setEnabled(false);
                        expenseAmount.setEnabled(false);
                    }

                    if (spCurrencyCode != null) {
                        spCurrencyCode.setEnabled(true);
                    }
                    // The result is never null, so the length check is what filters out the empty
                    // object returned for unusable input.
                    JSONObject itemizedCategories = itemizedCategoriesToSectionData(categoryId, expenseCategoryItems);
                    if (itemizedCategories != null && itemizedCategories.length() != 0) {
                        JsonToView jsonToView = new JsonToView(context);
                        Section expenseCategories = null;
                        try {
                            // itemizedSection is assigned only when parsing succeeds, and the
                            // header and fields below read from it.
                            expenseCategories = jsonToView.jsonToSectionObject(itemizedCategories);
                            itemizedSection = expenseCategories;
                        } catch (JSONException exception) {
                            Log.d("CategorizedExpenses", "renderTrackingModeAttributes"
                                    + exception.getLocalizedMessage());
                        }

                        //Generate section header.
                        if (sectionContainer != null && parentContainer != null && itemizedContainer != null) {
                            View sectionView =
                                    LayoutInflater.from(context).inflate(R.layout.section_header,
                                            itemizedContainer, false);
                            // Tags follow the section id; for example,
                            // "itemized_expense_line_42~section" and
                            // "itemized_expense_line_42~sectionLabel".
                            sectionView.setTag(itemizedSection.getId() + "~" + "section");
                            String sectionLabelValue = itemizedSection.getLabel();
                            TextView sectionLabel = (TextView) sectionView.findViewById(R.id.section_label);
                            sectionLabel.setTag(itemizedSection.getId() + "~" + "sectionLabel");
                            // The label goes through Html.fromHtml, so markup in the label text is
                            // rendered rather than shown literally.
                            sectionLabel.setText(Html.fromHtml(sectionLabelValue));
                            itemizedContainer.addView(sectionView);

                            //Generate section content.
                            renderItemizedSectionAttribute(parentContainer, itemizedSection.getAttributes(),
                                    (LinearLayout) itemizedContainer, rowId, section);
                        }

                    }

                } else if (trackingMode != null && !"".equals(trackingMode) && "Quantity Tracked Expense".equals(trackingMode)) {
                     if (expenseQuantity != null && expenseAmount != null) {
                        // A container set to INVISIBLE stays hidden; any other state, including
                        // GONE, becomes VISIBLE.
                        if (expenseQuantityParentContainer.getVisibility() != View.INVISIBLE) {
                            expenseQuantityParentContainer.setVisibility(View.VISIBLE);
                        }
                        expenseQuantity.setEnabled(true);
                        expenseAmount.setEnabled(false);
                        // With defaults requested, quantity is reset to "0" and the spinner moves
                        // to the first entry equal to the category currencyCode; if no entry
                        // matches, the selection is left as it was.
                        if (setDefualtValues) {
                            expenseQuantity.setText("0");
                            if (currencyCode != null && !"".equals(currencyCode)) {
                                for (int j = 0; j < spCurrencyCode.getCount(); j++) {
                                    if (currencyCode.equals(spCurrencyCode.getItemAtPosition(j))) {
                                        spCurrencyCode.setSelection(j);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // The spinner is disabled in quantity mode, so the user cannot change the
                    // currency here.
                    if (spCurrencyCode != null) {
                        spCurrencyCode.setEnabled(false);
                    }
                } else {
                     // Amount-entry mode: only the amount is editable, and the currency can be
                     // changed.
                     if (expenseQuantity != null && expenseAmount != null) {
                        expenseQuantity.setEnabled(false);
                        expenseAmount.setEnabled(true);
                    }
                    if (spCurrencyCode != null) {
                        spCurrencyCode.setEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * This method is used to generate the itemized section attributes.
     *
     * @param pageContainer The page container view.
     * @param attributes    The list of attributes.
     */
    private void renderItemizedSectionAttribute(final ViewGroup pageContainer,
                                                final List<Attribute> attributes, final LinearLayout parentContainer,
                                                final String rowId, final Section section) {
        ViewGroup view;
        // Attributes are processed in list order, so fields appear in itemizedContainer in the
        // same order as the category items.
        int componentsCount = attributes.size();
        for (int componentIndex = 0; componentIndex < componentsCount; componentIndex++) {
            Attribute attribute = attributes.get(componentIndex);
            view =
                    getItemizedSectionCurrencyField(pageContainer, attribute, rowId, isTableSection, section);
            if (view != null) {
                List<Attribute.Right> rightList = attribute.getRightData();
                // A field is built for every attribute but is added to the container only when the
                // attribute has right data, because that entry supplies the tag names.
                if (rightList != null && rightList.size() > 0) {
                    String isMandatory = attribute.getIsMandatory();
                    // The mandatory marker appears only when getIsMandatory equals "true" in any
                    // letter case.
                    if ("true".equalsIgnoreCase(isMandatory)) {
                        View mandatoryView = view.findViewById(R.id.view_mandatory);
                        if (mandatoryView != null) {
                            mandatoryView.setVisibility(View.VISIBLE);
                        }
                    }
                    parentContainer.addView(view);
                }
                // Here table mode is decided by the section type, not by the isTableSection field.
                // The key is rowId plus the attribute id; for example,
                // "3_itemized_expenseX_attr_42" is registered in the static attributeToView map
                // with the value container view.
                if ("table".equals(section.getSectionType()) && rowId != null) {
                    attribute.setId(rowId + "_" + attribute.getAttributeId());
                    LayoutGeneration.attributeToView.put(rowId + "_" + attribute.getAttributeId(),
                            attribute.getAttributeView());
                }
            }
        }
    }

    /**
     * Used to display a currency field.
     *
     * @param pageContainer Main page container.
     * @param attribute     An instance of attribute.
     * @return - Complete structure of currency field.
     */
    private ViewGroup getItemizedSectionCurrencyField(
                                                      final ViewGroup pageContainer,
                                                      final Attribute attribute, final String rowId,
                                                      final boolean isTableSection, final Section section) {
        // Inflated with no parent, so the caller decides where the field is attached.
        ViewGroup view =
                (ViewGroup) LayoutInflater.from(context).inflate(R.layout.create_currency_code,
                        null, false);
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        TextView label = (TextView) view.findViewById(R.id.tv_label);
        View currencyContainerView = view.findViewById(R.id.ll_value_container);
        final EditText enterAmount = (EditText) view.findViewById(R.id.et_value);
        TextView currencyCode = (TextView) view.findViewById(R.id.tv_currency);
        Spinner spCurrency = (Spinner) view.findViewById(R.id.sp_currency);
        View mandatoryView = view.findViewById(R.id.view_mandatory);

        if (attribute != null) {
            label.setText(attribute.getModifiedLabel());
            enterAmount.setHint("0.00");
            // The value container becomes the attribute's view, and renderItemizedSectionAttribute
            // registers that view for table rows.
            attribute.setAttributeView(currencyContainerView);
            // The currency text comes from the signed-in user's data, not from the category
            // currencyCode.
            currencyCode.setText(defaultConstants.getUserData().getCurrencyCode());
            enterAmount.setEnabled(!attribute.isDisabledField());
            List<Attribute.Right> rightList = attribute.getRightData();
            if (rightList != null && rightList.size() > 0) {
                // Every tag derives from this one name T: T~label, T~view, T for the input,
                // T~currencyCode, and T~container, with ~rowId appended in table mode.
                String tagName = rightList.get(0).getTagName();
                label.setTag(tagName + "~" + "label");
                mandatoryView.setTag(tagName + "~" + "view");
                enterAmount.setTag(tagName);
                spCurrency.setTag(tagName + "~" + "currencyCode");
                // Unlike the container lookup in renderTrackingModeAttributes, an empty rowId
                // still gets appended here, giving a tag ending in "~container~".
                if (isTableSection && rowId != null) {
                    view.setTag(tagName + "~" + "container" + "~" + rowId);
                } else {
                    view.setTag(tagName + "~" + "container");
                }

                enterAmount.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                            int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // itemizedSection is read when the text changes, not when the watcher is
                        // created, so a later render that replaces it changes the section passed
                        // to the calculation. A new ExpenseReportCreate is created on every edit.
                        if (itemizedSection.getId().contains("itemized_expense_line_") && tagName.contains("_value_")) {
                            new ExpenseReportCreate().expenseAmountCalculations(context, pageContainer,
                                    rowId, section, "itemizedExpense", itemizedSection);
                        }
                    }
                });
            }
        }
        // The inflated view is returned even when the attribute is null, with its label, tags and
        // listener left unset.
        return view;
    }
}
