package com.velviza.layoutgeneration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.CommonActivities;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.CommonOptionsList;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.ConditionSetModel;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectReference;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.common.ObjectCreate;
import com.velviza.dependency.FuncAttrDependency;
import com.velviza.estimate.EstimateCreate;
import com.velviza.estimate.EstimateHelper;
import com.velviza.expensereport.ExpenseAttendees;
import com.velviza.expensereport.ExpenseReportCreate;
import com.velviza.expensereport.ExpenseReportHelper;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.leads.LeadsHelper;
import com.velviza.movetransaction.MoveTransactionCreate;
import com.velviza.opportunities.OpportunitiesHelper;
import com.velviza.orders.OrderCreate;
import com.velviza.orders.OrdersHelper;
import com.velviza.purchaseorders.PurchaseOrderCreate;
import com.velviza.purchaseorders.PurchaseOrdersHelper;
import com.velviza.salesreturns.SalesReturnCreate;
import com.velviza.salesreturns.SalesReturnsHelper;
import com.velviza.workorder.WorkOrderCreate;
import com.velviza.workorder.WorkOrderHelper;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The <code>LayoutGeneration</code> class is used to get view according to the given attributes.
 *
 */
public class LayoutGeneration implements  OnHttpResponse, OnObjectSelect,  OnAlertResponse, OnObjectReference{

    /**
     * Layout tag name, compared with copy sources such as "From_Another_Invoice" and passed on as
     * "layoutTagName".
     */
    private String createTagName = null;
    /**
     * Row id stored when the supplier item search opens.
     */
    private String invoiceRowId = null;
    /**
     * Static, so one value is shared by all instances. It holds the parent container stored when
     * the supplier item search opens.
     */
    private static ViewGroup optionPageContainer;
    /**
     * Reassigned from the matching helper each time a tax code field is built.
     */
    private JSONObject indexObject = null;
    private InvoiceCreate invoiceCreate = null;
    private EstimateCreate estimateCreate = null;
    private OrderCreate orderCreate = null;
    private MoveTransactionCreate moveTransactionCreate = null;
    private PurchaseOrderCreate purchaseOrderCreate = null;
    private WorkOrderCreate workOrderCreate = null;
    private SalesReturnCreate salesReturnCreate = null;
    private OrdersHelper ordersHelper = null;
    /**
     * Holds the current objectId.
     */
    public long objectId;
    /**
     * Holds the current action type .
     */
    private String actionType;
    /**
     * Holds the visual hierarchy context
     */
    protected Context context;
    /**
     * Used to get/set the sections which contains the list of attributes for
     * the current object.
     */
    public List<Section> sections;
    /**
     * Replaced with a new instance when the supplier item search opens.
     */
    protected AppCommonUtil commonUtil;

    /**
     * Used to maintain tag name to formula string.
     */
    protected Map<String, JSONObject> tagNameToFormulaObject;

    /**
     * Used to maintain tag name to advanced formula string.
     */
    protected Map<String, JSONObject> tagNameToAdvancedFormulaObject;
    /**
     * Used to maintain formula attributes list.
     */
    protected List<String> drivingFormulaAttributes;
    /**
     * Used to maintain tagname to formula attribute list.
     */
    protected Map<String, List<String>> tagNameToFormulaList;
    /**
     * Used to maintain tagname to advanced formula attribute list.
     */
    protected Map<String, List<String>> tagNameToAdvancedFormulaList;
    /**
     * Holds the tagName to attribute.
     */
    public Map<String, Attribute> tagNameToAttribute;
    /**
     * Used to TRUE If AddNewRow Clicked Else False.
     */
    boolean isAddNewRow;
    /**
     * Used for Functional dependency.
     */
    public   FuncAttrDependency functionalDependency;
    /**
     * Used to InvoiceHelper.
     */
    private InvoiceHelper invoiceHelper;
    /**
     * Used to  EstimateHelper.
     */
    private EstimateHelper estimateHelper;
    /**
     * Used to opportunitiesHelper.
     */
    private OpportunitiesHelper opportunitiesHelper;
    /**
     * Used to leadsHelper.
     */
    private LeadsHelper leadsHelper;
    /**
     * Used to WorkOrderHelper.
     */
    private WorkOrderHelper workOrderHelper;
    /**
     * Used to PurchaseOrdersHelper.
     */
    private PurchaseOrdersHelper purchaseOrdersHelper;

    /**
     * Item id of the row whose supplier item search was last opened.
     */
    private String itemId;
    /**
     * Holds the attributeId to tagName.
     */
    public Map<String, JSONObject> attributeIdToTagName;
    /**
     * Holds the attribute id to attribute.
     */
    public Map<String, Attribute> attrIdToAttribute;


    /**
     * Visibility criteria per attribute id, passed to the options list.
     */
    public Map<String, List<ConditionSetModel.ConditionSets>> attrIdToVisibleCriteriaArray;

    /**
     * Mandatory criteria per attribute id, passed to the options list.
     */
    public Map<String, List<ConditionSetModel.ConditionSets>> attrIdToMandatoryCriteriaArray;
    /**
     * Holds the value criteria based on the attributeId.
     */
    public Map<String, List<ConditionSetModel.ConditionSets>> attrIdToValueCriteriaArray;
    /**
     * Passed to the options list together with the criteria maps.
     */
    public Map<String, JSONArray> drivingAttrIdToAttrId;
    /**
     * Passed to the options list together with the criteria maps.
     */
    public Map<String, JSONArray> drivingAttrIdToValueAttrId;
    /**
     * Given to the options list for currency code fields outside advanced search.
     */
    protected Map<String, List<String>> currencyMapDependency;
    /**
     * Holds the visible criteria based on the sectionId.
     */
    public Map<String, List<ConditionSetModel.ConditionSets>> sectionIdToVisibleCriteriaArray;
    /**
     * Used to enable/disable edit for individual attributes.
     */
    boolean isEditPrivilge;
    /**
     * Fallback dependentId for segment fields when no market container is on the page.
     */
    private String marketId;
    /**
     * Emptied when an expense report select field is cleared.
     */
    private LinearLayout itemizedContainer;
    /**
     * Used for the opportunity notes check and for resetting warehouse dependents.
     */
    private ObjectCreate objectCreate;

    /**
     * Used to get the section select field with an attribute names for select
     * type.
     *
     * @param attribute
     *            - Holds the attribute to set the data(label,value) for views.
     * @return - Returns the view populated with data to retrive it from where
     *         it was called.
     */
    protected LinearLayout getSectionSelectField(LayoutGeneration layoutGeneration, final ViewGroup parentContainer,
                                                 final Attribute attribute, final FragmentManager fragmentManager,
                                                 final String isFrom, final String rowId, final boolean isTableSection,
                                                 final ViewGroup sectionContainer, final Section section) {
        // The layout is inflated without a parent, so the caller must attach it.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.search_select, null, false);
        final TextView labelView = (TextView) layout
                .findViewById(R.id.tv_label);
        final TextView valueView = (TextView) layout
                .findViewById(R.id.tv_value);
        final ViewGroup valueContainer = (ViewGroup) layout
                .findViewById(R.id.rl_value_container);
        final ImageView ivRemove = (ImageView) layout
                .findViewById(R.id.iv_remove);
        View mandatoryView = layout.findViewById(R.id.view_mandatory);
        final View separatorView = layout.findViewById(R.id.separator);
        final LinearLayout labelLayout = (LinearLayout) layout
                .findViewById(R.id.label_layout);
        final LinearLayout valueLayout = (LinearLayout) layout
                .findViewById(R.id.value_layout);
        if (attribute != null) {
            List<Attribute.Right> rightData = attribute.getRightData();
            // The attribute is linked to its value view before any right data is checked, so this
            // happens even for attributes without right data.
            attribute.setAttributeView(valueView);
            if (rightData != null && rightData.size() > 0) {
                final Attribute.Right right = rightData.get(0);
                final String tagName = right.getTagName();
                final String tagType = right.getTagType();
                labelView.setTag(R.string.label_tag, tagName + "~label");
                labelView.setTag(R.string.attribute_tag, attribute);
                labelView.setTag(R.string.dependency_tag, false);
                mandatoryView.setTag(tagName + "~view");
                separatorView.setTag(tagName + "~separator" + "~view");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");
                // Table rows normally get the row id in the container tag, for example
                // "itemName~container~3". showName, emplyeeName and objectName never do, and
                // neither does any field in advanced search. That lets lookups such as
                // "emplyeeName~container" find them without knowing the row.
                if (isTableSection && rowId != null && !"showName".equals(tagName) && !"emplyeeName".equals(tagName) &&
                        !"objectName".equals(tagName) && !"AdvancedSearch".equals(isFrom)) {
                    layout.setTag(tagName + "~container" + "~" + rowId);
                } else {
                    layout.setTag(tagName + "~container");
                }
                if ("Custom".equals(attribute.getType())) {
                    // Custom options are stored as the container's tag and passed to the options
                    // list as the current option source when the container is clicked.
                    valueContainer.setTag(right.getOptions());
                } else if ("Standard".equals(attribute.getType()) && "expenseCategoryName".equals(tagName)
                        && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                    ExpenseReportHelper expenseReportHelper = new ExpenseReportHelper(context);
                    // Only enabled expense categories are offered.
                    AppCommonUtil.updateSelectListValues(valueContainer, expenseReportHelper.getExpenseReportCategoriesListEnabled());
                } else if (("toggle".equals(tagType) || "on_off".equals(tagType)) && "AdvancedSearch".equals(isFrom)) {
                    // In advanced search, toggle and on/off fields become a two-option Yes/No
                    // select list in the same "||" format as custom options.
                    valueContainer.setTag("[\"VALUE_1||Yes|| || ||true\"," + "\"VALUE_0||No|| || ||true\"]");
                }
                ivRemove.setTag(tagName + "~remove");
                final TextView valueField = valueView;
                // A null tag means nothing is selected. A DropDown or id string in the tag marks a
                // selection.
                valueView.setTag(null);
                ivRemove.setImageResource(R.drawable.ic_action_next_item);
                // The tag is read once, while it still holds tagName + "~remove", so the listener
                // below always compares against forms like "contactName~remove" or
                // "supplierName~remove". The listener briefly changes the icon's tag, so these
                // checks must use this captured copy and not the live tag.
                final String contactRemoveTag = (String) ivRemove.getTag();
                ivRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clickability is turned off first, so the icon stays inert once the value
                        // has been cleared.
                        ivRemove.setClickable(false);
                        // Clearing an expense report select field also empties the itemized rows
                        // and resets amount and quantity.
                        if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                            if (itemizedContainer != null && itemizedContainer.getChildCount() > 0) {
                                itemizedContainer.removeAllViews();
                            }
                            ExpenseReportCreate expenseReportCreate = new ExpenseReportCreate();
                            expenseReportCreate.resetAmountQuantityFields(rowId, isTableSection, section, createTagName);
                        }
                        // The icon carries the container tag only while setIndividualDependency
                        // runs, and is put back to the "~remove" form right after. Keep this
                        // order, or later clicks and tag lookups will see the container tag
                        // instead.
                        if (isTableSection && rowId != null) {
                            ivRemove.setTag(tagName + "~container" + "~" + rowId);
                        } else {

                            ivRemove.setTag(tagName + "~container");
                        }
                        // The tag is cleared before the text because text watchers on this field
                        // read getTag() in afterTextChanged. Clearing the text first would let
                        // them act on the old selection.
                        valueField.setTag(null);
                        valueField.setText("");

                        setIndividualDependency(isFrom, parentContainer, attribute, rowId);
                        ivRemove.setImageResource(R.drawable.ic_action_next_item);
                        ivRemove.setTag(tagName + "~remove");
                        // After a clear, each object type either resets its contact, supplier or
                        // warehouse dependents or recalculates tax. Orders recalculate only when
                        // the tax code is cleared.
                        if (objectId == AppConstants.OBJECT_INVOICE) {
                            if ("contactName~remove".equals(contactRemoveTag) && objectId == AppConstants.OBJECT_INVOICE) {
                                invoiceCreate.clearContactField(context);
                            } else {
                                InvoiceHelper invoiceHelper = new InvoiceHelper(context);
                                invoiceCreate.taxAmountCalculation(context, sections,
                                        invoiceHelper.getIndexObject(), isFrom, createTagName, LayoutGeneration.this);
                            }
                        } else if (objectId == AppConstants.OBJECT_ESTIMATES &&
                                !"AdvancedSearch".equals(isFrom)) {
                            if ("contactName~remove".equals(contactRemoveTag)) {
                                estimateCreate.clearContactField(context);
                            } else if ("supplierName~remove".equals(contactRemoveTag)) {
                                estimateCreate.clearSupplierField(parentContainer, rowId);
                            } else {
                                estimateCreate.taxAmountCalculation(context, sections,
                                        estimateHelper.getIndexObject(), isFrom, LayoutGeneration.this, createTagName);
                            }
                        } else if (objectId == AppConstants.OBJECT_WORKODERS
                                && !"AdvancedSearch".equals(isFrom)) {
                            if ("contactName~remove".equals(contactRemoveTag)) {
                                workOrderCreate.updateCustomerValue(context, "clearContact");
                            } else {
                                workOrderCreate.taxAmountCalculation(context, sections,
                                        workOrderHelper.getIndexObject(), isFrom, LayoutGeneration.this);
                            }
                        } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS
                                && !"AdvancedSearch".equals(isFrom)) {
                            if ("supplierContactName~remove".equals(contactRemoveTag)) {
                                commonUtil.clearAddressData(parentContainer, context, objectId);
                            } else {
                                purchaseOrderCreate.taxAmountCalculation(context, sections,
                                        workOrderHelper.getIndexObject(), isFrom, LayoutGeneration.this);
                            }
                        } else if (objectId == AppConstants.OBJECT_SALES_RETURN
                                && !"AdvancedSearch".equals(isFrom)) {
                            salesReturnCreate.taxAmountCalculation(context, sections,
                                    ordersHelper.getIndexObject(), isFrom, LayoutGeneration.this);
                        } else if (objectId == AppConstants.OBJECT_ORDERS) {
                            if ("taxCodeName~remove".equals(contactRemoveTag)) {
                                orderCreate.taxAmountCalculation(context, sections,
                                        ordersHelper.getIndexObject(), isFrom, LayoutGeneration.this);
                            } else if ("supplierName~remove".equals(contactRemoveTag)) {
                                orderCreate.clearSupplierDependentField(parentContainer, rowId);
                            }
                        } else if (objectId == AppConstants.OBJECT_MOVE_TRANSACTION) {
                            // Clearing a warehouse or zone resets the fields that depend on it in
                            // the same row.
                            if ("fromWarehouseName~remove".equals(contactRemoveTag) ||
                                    "toWarehouseName~remove".equals(contactRemoveTag) ||
                                    "toZoneName~remove".equals(contactRemoveTag) ||
                                    "fromZoneName~remove".equals(contactRemoveTag)) {
                                moveTransactionCreate.resetWarehouseDependency(tagName, rowId);
                            }
                        }
                    }
                });
                // The remove icon starts out not clickable.
                ivRemove.setClickable(false);


                // The maps filled here let later updates find this field. With edit privilege,
                // table rows are keyed by attributeId + "~" + rowId (attribute "a1" in row "2"
                // becomes "a1~2"). Other fields are keyed by the attribute id alone.
                // tagNameToAttribute is always keyed by tag name alone, so each new row replaces
                // the previous entry for the same tag.
                try {
                    //for identifying the resource while updating the data construct a JsonObject with right Id and container tag
                    final JSONObject tagJSONObject = new JSONObject();
                    // Holds the container tag used to find this field when its value is updated. A
                    // table section field with a row id gets the "~" + rowId suffix.
                    if (isTableSection) {
                        if (rowId != null) {
                            tagJSONObject.put("containerTagName", tagName + "~container" + "~" + rowId);
                        } else {
                            tagJSONObject.put("containerTagName", tagName + "~container");
                        }
                    } else {
                        tagJSONObject.put("containerTagName", tagName + "~container");
                    }
                    tagJSONObject.put("tagType", right.getTagType());
                    if (isEditPrivilge) {
                        if (isTableSection && rowId != null) {
                            attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, tagJSONObject);
                            attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
                            formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId() + "~" + rowId);
                        } else {
                            attributeIdToTagName.put(attribute.getAttributeId(), tagJSONObject);
                            attrIdToAttribute.put(attribute.getAttributeId(), attribute);
                            formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId());
                        }
                    }
                    tagNameToAttribute.put(tagName, attribute);

                } catch (JSONException jsonException) {
                    Log.d("LayoutGeneration :: ", "getSectionSelectField :: " + jsonException.getMessage());
                }
                // Status fields are hidden when creating, and the expense report status also
                // during custom conversion. On Edit they are read-only. The plain "status" tag is
                // excluded for sales returns.
                if (tagName != null && ("expenseReportStatusName".equals(tagName) ||
                        ("status".equals(tagName) && objectId != AppConstants.OBJECT_SALES_RETURN))) {
                    if ("Create".equals(isFrom) || ("expenseReportStatusName".equals(tagName) && "CustomConversion".equals(isFrom))) {
                        layout.setVisibility(View.GONE);
                    } else if ("Edit".equals(isFrom)) {
                        valueContainer.setEnabled(false);
                        ivRemove.setVisibility(View.GONE);
                    }
                }


                // These checks only hide or disable and never re-show. The tax code rules below
                // can still set the layout VISIBLE again.
                if (!commonUtil.isAttributeVisible(objectId, tagName, isFrom)) {
                    layout.setVisibility(View.GONE);
                }

                if (!commonUtil.isAttributeEnabled(objectId, tagName, isFrom)) {
                    valueContainer.setEnabled(false);
                    ivRemove.setVisibility(View.GONE);
                }


                // An automatic sales or qualification cycle hides the stage field, except on Edit
                // and in advanced search. The opportunities helper is called even for the
                // qualification cycle, and its result is then replaced.
                if ("salesStageName".equals(tagName) || "qualificationCycleName".equals(tagName)) {
                    String type = opportunitiesHelper.getSalesCycleType();
                    if ("qualificationCycleName".equals(tagName)) {
                        type = leadsHelper.getQualificationCycleType();
                    }
                    if (!"Edit".equals(isFrom) && !"AdvancedSearch".equals(isFrom)) {
                        if ("Automatic".equals(type))
                            layout.setVisibility(View.GONE);
                    }
                } else if ("shipmentMethod".equals(tagName) &&
                        "AdvancedSearch".equals(isFrom) && objectId == AppConstants.OBJECT_ORDERS) {
                    layout.setVisibility(View.GONE);
                }


                if (objectId == AppConstants.OBJECT_INVOICE) {

                    if ("taxCode".equals(tagName)) {
                        indexObject = invoiceHelper.getIndexObject();
                        String taxationType = invoiceHelper.getTaxationType();
                        // With NO_TAX configured, the tax code is hidden for new invoices and most
                        // conversions. Copies from another invoice, order or work order are
                        // excluded. "InvoiceFromTimesheet" is checked against createTagName, not
                        // isFrom.
                        if ("NO_TAX".equals(taxationType) && ("Create".equals(isFrom) || "InvoiceConvert".equals(isFrom)
                                || "InvoiceFromProject".equals(isFrom) || "CustomConversion".equals(isFrom)
                                || "InvoiceFromTimesheet".equals(createTagName) || "timeheetToInvoice".equals(isFrom))
                                && !"From_Another_Invoice".equals(createTagName)
                                && !"FromOrder".equals(createTagName)
                                && !"FromWorkOrder".equals(createTagName)
                                && !"Edit".equals(isFrom)
                                && !"InvoiceConvertEstimate".equals(isFrom)
                                && !"InvoiceConvertWorkOrder".equals(isFrom)) {

                            layout.setVisibility(View.GONE);

                        } else if (("Create".equals(isFrom) || "InvoiceConvert".equals(isFrom)
                                || "InvoiceFromProject".equals(isFrom) || "timeheetToInvoice".equals(isFrom)
                                || "InvoiceFromTimesheet".equals(createTagName) || "CustomConversion".equals(isFrom))
                                && !"From_Another_Invoice".equals(createTagName)
                                && !"FromOrder".equals(createTagName)
                                && !"FromWorkOrder".equals(createTagName)) {

                            // Header level tax shows only outside table sections and line level
                            // tax only inside them, so at most one of the two tax code fields is
                            // visible. This can set VISIBLE on a field the earlier visibility rule
                            // hid.
                            if ("HEADER_LEVEL".equals(invoiceHelper.getTaxationLevel())
                                    && !"table".equals(section.getSectionType())) {
                                layout.setVisibility(View.VISIBLE);
                                invoiceCreate.setTaxCode(layout, invoiceHelper.getTaxationType());

                            } else if ("LINE_LEVEL".equals(invoiceHelper.getTaxationLevel())
                                    && "table".equals(section.getSectionType())) {
                                layout.setVisibility(View.VISIBLE);
                                invoiceCreate.setTaxCode(layout, invoiceHelper.getTaxationType());
                            } else {
                                layout.setVisibility(View.GONE);
                            }
                        } else if ("Edit".equals(isFrom) || "From_Another_Invoice".equals(createTagName)
                                || "FromOrder".equals(createTagName)
                                || "FromWorkOrder".equals(createTagName)
                                || "InvoiceConvertEstimate".equals(isFrom)
                                || "InvoiceConvertWorkOrder".equals(isFrom)) {
                            if (indexObject != null) {
                                // taxCodeLevel returns "HeaderLevel", "LineLevel" or "NoTax". The
                                // helpers' getTaxationLevel returns "HEADER_LEVEL" or
                                // "LINE_LEVEL". Do not compare values across these two sets of
                                // names.
                                String taxationLevel = commonUtil.taxCodeLevel(indexObject, AppConstants.OBJECT_INVOICE);
                                String taxCodeId;
                                if ("HeaderLevel".equals(taxationLevel)
                                        && !"table".equals(section.getSectionType())) {
                                    layout.setVisibility(View.VISIBLE);
                                    taxCodeId = indexObject.optString("taxId");
                                    String taxType = commonUtil.setTaxationType(taxCodeId,
                                            AppConstants.OBJECT_INVOICE);
                                    // A record tax type of SINGLE_TAX is replaced by the
                                    // configured taxation type unless that type is NO_TAX. Any
                                    // other record tax type is kept as it is.
                                    if ("SINGLE_TAX".equals(taxType) && !"NO_TAX".equals(invoiceHelper.getTaxationType())) {
                                        taxType = invoiceHelper.getTaxationType();
                                    }
                                    invoiceCreate.setTaxCode(layout, taxType);
                                } else if ("LineLevel".equals(taxationLevel)
                                        && "table".equals(section.getSectionType())) {
                                    layout.setVisibility(View.VISIBLE);
                                    String taxType = commonUtil.getLineTaxType(indexObject, AppConstants.OBJECT_INVOICE);
                                    if ("SINGLE_TAX".equals(taxType) && !"NO_TAX".equals(invoiceHelper.getTaxationType())) {
                                        taxType = invoiceHelper.getTaxationType();
                                    }
                                    invoiceCreate.setTaxCode(layout, taxType);

                                } else if ("InvoiceConvertEstimate".equals(isFrom)
                                        || "InvoiceConvertWorkOrder".equals(isFrom) || "CustomConversion".equals(isFrom)) {
                                    if ("NoTax".equals(taxationLevel)) {

                                        if ("HEADER_LEVEL".equals(invoiceHelper.getTaxationLevel())
                                                && !"table".equals(section.getSectionType())) {
                                            layout.setVisibility(View.VISIBLE);

                                        } else if ("LINE_LEVEL".equals(invoiceHelper.getTaxationLevel())
                                                && "table".equals(section.getSectionType())) {
                                            layout.setVisibility(View.VISIBLE);
                                        } else {
                                            layout.setVisibility(View.GONE);
                                        }
                                    }
                                    invoiceCreate.setTaxCode(layout, invoiceHelper.getTaxationType());

                                } else if ("NoTax".equals(taxationLevel)) {
                                    if ("NO_TAX".equals(invoiceHelper.getTaxationType())) {
                                        layout.setVisibility(View.GONE);
                                    } else if ("LINE_LEVEL".equals(invoiceHelper.getTaxationLevel())) {
                                        layout.setVisibility(View.VISIBLE);
                                    } else {
                                        layout.setVisibility(View.GONE);
                                    }
                                    invoiceCreate.setTaxCode(layout, invoiceHelper.getTaxationType());
                                } else {
                                    layout.setVisibility(View.GONE);
                                    invoiceCreate.setTaxCode(layout, invoiceHelper.getTaxationType());
                                }
                            }

                        }
                        // The default tax code is filled only on Create. The AdvancedSearch check
                        // adds nothing once Create is required.
                        if (!"AdvancedSearch".equals(isFrom) && "Create".equals(isFrom)) {
                            commonUtil.setDefaultValueInTaxCode(valueContainer);
                        }
                    }
                    // The payment schedule term is filled in every mode. The header payment term
                    // is filled only on Create.
                    if (("paymentTermName".equals(tagName) && "Create".equals(isFrom))
                            || "paymentSchedulePaymentTermName".equals(tagName)) {
                        AppCommonUtil.updateSelectListValues(valueContainer, invoiceHelper.getPaymentTearmList());
                        String defaultData = attribute.getDefaultData();
                        // With no default data, a new record or an added row gets the list's
                        // default payment term. An existing record keeps its value.
                        if (defaultData == null || "".equals(defaultData)) {
                            if (!"Edit".equals(isFrom) || isAddNewRow) {
                                commonUtil.setDefaultValueToSelectField(valueContainer,
                                        invoiceHelper.getPaymentTearmList());
                            }
                            // The selected term's subject holds its number of due days. A subject
                            // of "30" gives getDueDate(30, invoiceDate). Nothing is computed when
                            // the days or the invoice date is missing or empty.
                            Object dueDateObject = valueField.getTag();
                            String invoiceDate = invoiceCreate.getInvoiceDate();
                            if (dueDateObject != null && (dueDateObject instanceof DropDown)) {
                                DropDown dueDateDropDown = (DropDown) dueDateObject;
                                String numberOfDueDays = dueDateDropDown.getSubject();
                                if (numberOfDueDays != null && !"".equals(numberOfDueDays) && invoiceDate != null
                                        && !"".equals(invoiceDate)) {

                                    // Payment schedule rows set the due date of their own row. Any
                                    // other payment term sets the invoice due date.
                                    if (section != null && section.getId() != null &&
                                            "payment_schedule_line_section".equals(section.getId()) && isTableSection) {
                                        invoiceCreate.setPaymentScheduleDueDate(sectionContainer,
                                                commonUtil.getDueDate(Integer.parseInt(numberOfDueDays), invoiceDate), rowId);
                                    } else {
                                        invoiceCreate.setDueDate(commonUtil.getDueDate(Integer.parseInt(numberOfDueDays),
                                                invoiceDate));
                                    }
                                }
                            }
                        } else {
                            try {
                                JSONObject defaultDataObject = new JSONObject(defaultData);
                                String selectedId = defaultDataObject.optString("paymentTermId");
                                List<DropDown> selectList = invoiceHelper.getPaymentTearmList();
                                // If paymentTermId is missing or matches no list entry, the first
                                // entry is used. The remove icon is disabled either way, so a
                                // payment term always stays selected.
                                boolean isDefaultValueNeedToBeSet = true;

                                if (selectList != null && selectList.size() > 0) {
                                    for (int index = 0; index < selectList.size(); index++) {
                                        DropDown drop = selectList.get(index);
                                        if (drop != null && selectedId.equals(drop.getId())) {
                                            valueField.setTag(drop);
                                            valueField.setText(drop.getName());
                                            ivRemove.setClickable(false);
                                            ivRemove.setEnabled(false);
                                            isDefaultValueNeedToBeSet = false;
                                        }
                                    }

                                    if (isDefaultValueNeedToBeSet) {

                                        // The size check above guarantees index 0 exists.
                                        DropDown dafultPaymentDropDown = selectList.get(0);
                                        if (dafultPaymentDropDown != null) {
                                            valueField.setTag(dafultPaymentDropDown);
                                            valueField.setText(dafultPaymentDropDown.getName());
                                            ivRemove.setClickable(false);
                                            ivRemove.setEnabled(false);
                                        }

                                    }

                                    Object dueDateObject = valueField.getTag();
                                    String invoiceDate = invoiceCreate.getInvoiceDate();
                                    if (dueDateObject != null && (dueDateObject instanceof DropDown)) {
                                        DropDown dueDateDropDown = (DropDown) dueDateObject;
                                        String numberOfDueDays = dueDateDropDown.getSubject();
                                        if (numberOfDueDays != null && !"".equals(numberOfDueDays) && invoiceDate != null
                                                && !"".equals(invoiceDate)) {

                                            if (section != null && section.getId() != null &&
                                                    "payment_schedule_line_section".equals(section.getId())) {
                                                invoiceCreate.setPaymentScheduleDueDate(sectionContainer,
                                                        commonUtil.getDueDate(Integer.parseInt(numberOfDueDays), invoiceDate), rowId);
                                            } else {
                                                invoiceCreate.setDueDate(commonUtil.getDueDate(Integer.parseInt(numberOfDueDays),
                                                        invoiceDate));
                                            }
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                Log.d("LayoutGeneration", "getSectionSelectField" + e.getMessage());
                            }


                        }
                    }

                } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                    if ("taxCode".equals(tagName)) {
                        indexObject = estimateHelper.getIndexObject();
                        String taxationType = estimateHelper.getTaxationType();
                        // Fixed estimates never show a tax code. Advanced search shows it with
                        // multiple taxes allowed.
                        if ("Fixed_Estimate".equals(createTagName) || "AdvancedSearch".equals(isFrom)) {
                            if ("AdvancedSearch".equals(isFrom)) {
                                layout.setVisibility(View.VISIBLE);
                                estimateCreate.setTaxCode(layout, "MULTI_TAX");
                            } else {
                                layout.setVisibility(View.GONE);
                            }
                        } else if ("NO_TAX".equals(taxationType) && ("Create".equals(isFrom)
                                || "EstimateConvert".equals(isFrom) || "CustomConversion".equals(isFrom)) &&
                                !"Edit".equals(isFrom) && !"From_Another_Estimate".equals(createTagName)) {

                            layout.setVisibility(View.GONE);

                        } else if (("Create".equals(isFrom) || "EstimateConvert".equals(isFrom) ||
                                "CustomConversion".equals(isFrom)
                        ) && !"From_Another_Estimate".equals(createTagName)) {

                            if ("HEADER_LEVEL".equals(estimateHelper.getTaxationLevel())
                                    && !"table".equals(section.getSectionType())) {
                                layout.setVisibility(View.VISIBLE);
                                estimateCreate.setTaxCode(layout, estimateHelper.getTaxationType());

                            } else if ("LINE_LEVEL".equals(estimateHelper.getTaxationLevel())
                                    && "table".equals(section.getSectionType())) {
                                layout.setVisibility(View.VISIBLE);
                                estimateCreate.setTaxCode(layout, estimateHelper.getTaxationType());
                            } else {
                                layout.setVisibility(View.GONE);
                            }
                        } else if ("Edit".equals(isFrom) ||
                                "From_Another_Estimate".equals(createTagName)) {
                            if (indexObject != null) {
                                // An existing estimate of type FIXED hides the tax code, whatever
                                // the tax level.
                                String estimateType = indexObject.optString("estimateType");
                                if ("FIXED".equals(estimateType)) {
                                    layout.setVisibility(View.GONE);
                                } else {
                                    String taxationLevel = commonUtil.taxCodeLevel(indexObject, objectId);
                                    // A record saved with no tax falls back to the configured
                                    // level, renamed into the record's names. "HEADER_LEVEL"
                                    // becomes "HeaderLevel" and "LINE_LEVEL" becomes "LineLevel",
                                    // so the field can still appear for entering a tax.
                                    if ("NoTax".equals(taxationLevel)) {
                                        String taxCodeLevel = estimateHelper.getTaxationLevel();
                                        if ("HEADER_LEVEL".equals(taxCodeLevel)) {
                                            taxationLevel = "HeaderLevel";
                                        } else if ("LINE_LEVEL".equals(taxCodeLevel)) {
                                            taxationLevel = "LineLevel";
                                        }
                                    }
                                    String taxCodeId;
                                    if ("HeaderLevel".equals(taxationLevel)
                                            && !"table".equals(section.getSectionType())) {
                                        layout.setVisibility(View.VISIBLE);
                                        taxCodeId = indexObject.optString("taxId");
                                        String taxType = commonUtil.setTaxationType(taxCodeId, objectId);
                                        if ("SINGLE_TAX".equals(taxType) &&
                                                !"NO_TAX".equals(estimateHelper.getTaxationType())) {
                                            taxType = estimateHelper.getTaxationType();
                                        }
                                        estimateCreate.setTaxCode(layout, taxType);

                                    } else if ("LineLevel".equals(taxationLevel) &&
                                            "table".equals(section.getSectionType())) {
                                        layout.setVisibility(View.VISIBLE);
                                        String taxType = commonUtil.getLineTaxType(indexObject, objectId);
                                        if ("SINGLE_TAX".equals(taxType) &&
                                                !"NO_TAX".equals(estimateHelper.getTaxationType())) {
                                            taxType = estimateHelper.getTaxationType();
                                        }
                                        estimateCreate.setTaxCode(layout, taxType);

                                    } else {
                                        layout.setVisibility(View.GONE);
                                    }
                                }

                            }

                        }
                        if (!"AdvancedSearch".equals(isFrom) && "Create".equals(isFrom)) {
                            commonUtil.setDefaultValueInTaxCode(valueContainer);
                        }

                    }

                    if ("paymentTermName".equals(tagName) && "Create".equals(isFrom)) {
                        AppCommonUtil.updateSelectListValues(valueContainer, estimateHelper.getPaymentTearmList());
                        String defaultData = attribute.getDefaultData();
                        if (defaultData == null || "".equals(defaultData)) {
                            commonUtil.setDefaultValueToSelectField(valueContainer,
                                    estimateHelper.getPaymentTearmList());
                        } else {

                            try {
                                JSONObject defaultDataObject = new JSONObject(defaultData);
                                String selectedId = defaultDataObject.optString("paymentTermId");
                                List<DropDown> selectList = estimateHelper.getPaymentTearmList();

                                if (selectList != null && selectList.size() > 0) {
                                    for (int index = 0; index < selectList.size(); index++) {
                                        DropDown drop = selectList.get(index);
                                        if (drop != null && selectedId.equals(drop.getId())) {
                                            valueField.setTag(drop);
                                            valueField.setText(drop.getName());
                                            ivRemove.setClickable(false);
                                            ivRemove.setEnabled(false);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                Log.d("LayoutGeneration", "getSectionSelectField" + e.getMessage());
                            }


                        }
                    }


                } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                    if ("taxCode".equals(tagName)) {
                        indexObject = workOrderHelper.getIndexObject();
                        if ("AdvancedSearch".equals(isFrom)) {
                            layout.setVisibility(View.GONE);
                        } else if ("NO_TAX".equals(workOrderHelper.getTaxationType()) &&
                                ("Create".equals(isFrom) || "CaseConvert".equals(isFrom) || "CustomConversion".equals(isFrom)) &&
                                !"Edit".equals(isFrom)) {
                            layout.setVisibility(View.GONE);
                        } else if (("Create".equals(isFrom) || "CaseConvert".equals(isFrom) || "CustomConversion".equals(isFrom))) {
                            if ("HEADER_LEVEL".equals(workOrderHelper.getTaxationLevel())
                                    && !"table".equals(section.getSectionType())) {
                                layout.setVisibility(View.VISIBLE);
                                workOrderCreate.setTaxCode(layout, workOrderHelper.getTaxationType());
                            } else if ("LINE_LEVEL".equals(workOrderHelper.getTaxationLevel())
                                    && "table".equals(section.getSectionType())) {
                                layout.setVisibility(View.VISIBLE);
                                workOrderCreate.setTaxCode(layout, workOrderHelper.getTaxationType());
                            } else {
                                layout.setVisibility(View.GONE);
                            }
                        } else if ("Edit".equals(isFrom) || "WorkOrderConvert".equals(isFrom)) {
                            if (indexObject != null) {
                                String taxationLevel = commonUtil.taxCodeLevel(indexObject, objectId);
                                if ("NoTax".equals(taxationLevel)) {
                                    String taxCodeLevel = workOrderHelper.getTaxationLevel();
                                    if ("HEADER_LEVEL".equals(taxCodeLevel)) {
                                        taxationLevel = "HeaderLevel";
                                    } else if ("LINE_LEVEL".equals(taxCodeLevel)) {
                                        taxationLevel = "LineLevel";
                                    }
                                }
                                if ("HeaderLevel".equals(taxationLevel)
                                        && !"table".equals(section.getSectionType())) {
                                    layout.setVisibility(View.VISIBLE);
                                    workOrderCreate.setTaxCode(layout, workOrderHelper.getTaxationType());
                                } else if ("LineLevel".equals(taxationLevel) &&
                                        "table".equals(section.getSectionType())) {
                                    layout.setVisibility(View.VISIBLE);
                                    workOrderCreate.setTaxCode(layout, workOrderHelper.getTaxationType());
                                } else {
                                    // The tax code is still set while hidden, so the container
                                    // holds the configured type if the field is shown later.
                                    layout.setVisibility(View.GONE);
                                    workOrderCreate.setTaxCode(layout, workOrderHelper.getTaxationType());
                                }
                            }
                        }
                        if (!"AdvancedSearch".equals(isFrom) && "Create".equals(isFrom)) {
                            commonUtil.setDefaultValueInTaxCode(valueContainer);
                        }
                    }

                } else if (objectId == AppConstants.OBJECT_ORDERS) {

                    // hidden SameAsBilling Field when from AdvancedSearch Layout
                    if ("AdvancedSearch".equals(isFrom) && "sameAsBilling".equals(tagName)) {
                        layout.setVisibility(View.GONE);
                    }


                    // In orders the tax code field has the tag "taxCodeName". Every other object
                    // here uses "taxCode".
                    if ("taxCodeName".equals(tagName)) {
                        indexObject = ordersHelper.getIndexObject();
                        if ("AdvancedSearch".equals(isFrom)) {
                            layout.setVisibility(View.VISIBLE);
                            orderCreate.setTaxCode(layout, "MULTI_TAX");
                            // In advanced search only the header copy of the tax field stays
                            // visible, and the table copy is hidden.
                            if ("table".equals(section.getSectionType())) {
                                layout.setVisibility(View.GONE);
                            }
                        } else if ("NO_TAX".equals(ordersHelper.getTaxationType()) && ("Create".equals(isFrom)
                                || "OrderConvertOpp".equals(isFrom) || "OrderConvert".equals(isFrom) ||
                                "CustomConversion".equals(isFrom) || "Duplicate".equals(isFrom)) && !"Edit".equals(isFrom)) {
                            layout.setVisibility(View.GONE);
                        } else if ("Create".equals(isFrom) || "OrderConvertOpp".equals(isFrom) ||
                                "OrderConvert".equals(isFrom) || "CustomConversion".equals(isFrom) || "Duplicate".equals(isFrom)) {

                            if ("HEADER_LEVEL".equals(ordersHelper.getTaxationLevel())
                                    && !"table".equals(section.getSectionType())) {
                                layout.setVisibility(View.VISIBLE);
                                orderCreate.setTaxCode(layout, ordersHelper.getTaxationType());
                            } else if ("LINE_LEVEL".equals(ordersHelper.getTaxationLevel())
                                    && "table".equals(section.getSectionType())) {
                                layout.setVisibility(View.VISIBLE);
                                orderCreate.setTaxCode(layout, ordersHelper.getTaxationType());
                            } else {
                                layout.setVisibility(View.GONE);
                            }
                        } else if ("Edit".equals(isFrom)) {
                            if (indexObject != null) {
                                String taxationLevel = commonUtil.taxCodeLevel(indexObject, objectId);
                                String taxCodeId;
                                if ("NoTax".equals(taxationLevel)) {
                                    String taxCodeLevel = ordersHelper.getTaxationLevel();
                                    if ("HEADER_LEVEL".equals(taxCodeLevel)) {
                                        taxationLevel = "HeaderLevel";
                                    } else if ("LINE_LEVEL".equals(taxCodeLevel)) {
                                        taxationLevel = "LineLevel";
                                    }
                                }

                                if ("HeaderLevel".equals(taxationLevel)
                                        && !"table".equals(section.getSectionType())) {
                                    layout.setVisibility(View.VISIBLE);
                                    // Orders and purchase orders read the record's tax code under
                                    // "taxCode". Invoices and estimates read it under "taxId".
                                    taxCodeId = indexObject.optString("taxCode");
                                    String taxType = commonUtil.setTaxationType(taxCodeId, objectId);
                                    if ("SINGLE_TAX".equals(taxType) &&
                                            !"NO_TAX".equals(ordersHelper.getTaxationType())) {
                                        taxType = ordersHelper.getTaxationType();
                                    }

                                    orderCreate.setTaxCode(layout, taxType);

                                } else if ("LineLevel".equals(taxationLevel) &&
                                        "table".equals(section.getSectionType())) {
                                    layout.setVisibility(View.VISIBLE);
                                    String taxType = commonUtil.getLineTaxType(indexObject, objectId);
                                    if ("SINGLE_TAX".equals(taxType) &&
                                            !"NO_TAX".equals(ordersHelper.getTaxationType())) {
                                        taxType = ordersHelper.getTaxationType();
                                    }
                                    orderCreate.setTaxCode(layout, taxType);
                                } else {
                                    layout.setVisibility(View.GONE);
                                    orderCreate.setTaxCode(layout, ordersHelper.getTaxationType());
                                }

                            }
                        }

                        if (!"AdvancedSearch".equals(isFrom) && "Create".equals(isFrom)) {
                            commonUtil.setDefaultValueInTaxCode(valueContainer);
                        }
                    }
                } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {

                    if ("taxCode".equals(tagName)) {
                        indexObject = purchaseOrdersHelper.getIndexObject();
                        if ("AdvancedSearch".equals(isFrom)) {
                            layout.setVisibility(View.VISIBLE);
                            purchaseOrderCreate.setTaxCode(layout, "MULTI_TAX");
                            if ("table".equals(section.getSectionType())) {
                                layout.setVisibility(View.GONE);
                            }

                        } else if ("NO_TAX".equals(purchaseOrdersHelper.getTaxationType())
                                && ("Create".equals(isFrom) || "Duplicate".equals(isFrom) || "CustomConversion".equals(isFrom))
                                && !"Edit".equals(isFrom)) {
                            layout.setVisibility(View.GONE);

                        } else if ("Create".equals(isFrom) || "CustomConversion".equals(isFrom) || "Duplicate".equals(isFrom)) {

                            if ("HEADER_LEVEL".equals(purchaseOrdersHelper.getTaxationLevel())
                                    && !"table".equals(section.getSectionType())) {
                                layout.setVisibility(View.VISIBLE);
                                purchaseOrderCreate.setTaxCode(layout, purchaseOrdersHelper.getTaxationType());
                            } else if ("LINE_LEVEL".equals(purchaseOrdersHelper.getTaxationLevel())
                                    && "table".equals(section.getSectionType())) {
                                layout.setVisibility(View.VISIBLE);
                                purchaseOrderCreate.setTaxCode(layout, purchaseOrdersHelper.getTaxationType());
                            } else {
                                layout.setVisibility(View.GONE);
                            }
                        } else if ("Edit".equals(isFrom)) {
                            if (indexObject != null) {
                                String taxationLevel = commonUtil.taxCodeLevel(indexObject, objectId);
                                String taxCodeId;
                                if ("NoTax".equals(taxationLevel)) {
                                    String taxCodeLevel = purchaseOrdersHelper.getTaxationLevel();
                                    if ("HEADER_LEVEL".equals(taxCodeLevel)) {
                                        taxationLevel = "HeaderLevel";
                                    } else if ("LINE_LEVEL".equals(taxCodeLevel)) {
                                        taxationLevel = "LineLevel";
                                    }
                                }

                                if ("HeaderLevel".equals(taxationLevel)
                                        && !"table".equals(section.getSectionType())) {
                                    layout.setVisibility(View.VISIBLE);
                                    taxCodeId = indexObject.optString("taxCode");
                                    String taxType = commonUtil.setTaxationType(taxCodeId, objectId);
                                    if ("SINGLE_TAX".equals(taxType) &&
                                            !"NO_TAX".equals(purchaseOrdersHelper.getTaxationType())) {
                                        taxType = purchaseOrdersHelper.getTaxationType();
                                    }

                                    purchaseOrderCreate.setTaxCode(layout, taxType);

                                } else if ("LineLevel".equals(taxationLevel) &&
                                        "table".equals(section.getSectionType())) {
                                    layout.setVisibility(View.VISIBLE);
                                    String taxType = commonUtil.getLineTaxType(indexObject, objectId);
                                    if ("SINGLE_TAX".equals(taxType) &&
                                            !"NO_TAX".equals(purchaseOrdersHelper.getTaxationType())) {
                                        taxType = purchaseOrdersHelper.getTaxationType();
                                    }
                                    purchaseOrderCreate.setTaxCode(layout, taxType);
                                } else {
                                    layout.setVisibility(View.GONE);
                                    purchaseOrderCreate.setTaxCode(layout, purchaseOrdersHelper.getTaxationType());
                                }

                            }
                        }

                        if (!"AdvancedSearch".equals(isFrom) && "Create".equals(isFrom)) {
                            commonUtil.setDefaultValueInTaxCode(valueContainer);
                        }
                    }
                } else if (AppConstants.OBJECT_SALES_RETURN.longValue() == objectId &&
                        "taxCode".equals(tagName)) {
                    SalesReturnsHelper salesReturnsHelper = new SalesReturnsHelper(context);
                    indexObject = salesReturnsHelper.getIndexObject();
                    if (!"AdvancedSearch".equals(isFrom) && ("Create".equals(isFrom) || "Edit".equalsIgnoreCase(isFrom))) {
                        layout.setVisibility(View.VISIBLE);
                        salesReturnCreate.setTaxCode(layout);
                    }
                }

                // Final copies are made for use inside the click listener.
                final String fieldName = tagName;
                final ViewGroup vgValueContainer = valueContainer;
                final TextView capturedValueView = valueField;
                final ImageView capturedRemoveIcon = ivRemove;
                valueContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isObjectName = false;
                        // For opportunities the options list opens only when the notes check
                        // allows it. Every other object always opens it.
                        if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                            isObjectName = objectCreate.allowNotesPopup(actionType, context);
                        } else {
                            isObjectName = true;
                        }

                        if (isObjectName) {
                            Object selectedListObject = vgValueContainer.getTag();
                            CommonOptionsList commonOptionsList = new CommonOptionsList();
                            commonOptionsList.initLayoutGeneartion(LayoutGeneration.this);
                            // Case priority passes the SLA container, so choosing a priority can
                            // update the SLA field.
                            if ("casePriority".equals(fieldName)) {

                                ViewGroup slaContainer = (ViewGroup) parentContainer.findViewWithTag("slaName~container");
                                commonOptionsList.initCommonOptionsList(attribute, slaContainer, capturedValueView, capturedRemoveIcon,
                                        selectedListObject, fieldName, sections, parentContainer,
                                        attributeIdToTagName, attrIdToAttribute, sectionIdToVisibleCriteriaArray,
                                        attrIdToVisibleCriteriaArray, attrIdToMandatoryCriteriaArray, attrIdToValueCriteriaArray,
                                        drivingAttrIdToAttrId, drivingAttrIdToValueAttrId, isFrom);
                            } else if ("paymentSchedulePaymentTermName".equals(fieldName)) {

                                // The payment term container of this row is watched. A change
                                // recomputes the row's due date from the chosen term's day count.
                                ViewGroup paymentTermContainer = (ViewGroup) parentContainer
                                        .findViewWithTag("paymentSchedulePaymentTermName" + "~container" + "~" + rowId);
                                commonOptionsList.initCommonOptionsList(attribute, paymentTermContainer, capturedValueView,
                                        capturedRemoveIcon, selectedListObject, fieldName,
                                        sections, parentContainer, attributeIdToTagName, attrIdToAttribute,
                                        sectionIdToVisibleCriteriaArray, attrIdToVisibleCriteriaArray,
                                        attrIdToMandatoryCriteriaArray, attrIdToValueCriteriaArray, drivingAttrIdToAttrId,
                                        drivingAttrIdToValueAttrId, isFrom);

                                if (paymentTermContainer != null) {
                                    final TextView paymentValueView = (TextView) paymentTermContainer.findViewById(R.id.tv_value);
                                    if (paymentValueView != null) {
                                        paymentValueView.addTextChangedListener(new TextWatcher() {
                                            @Override
                                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                            }

                                            @Override
                                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                                            }

                                            @Override
                                            public void afterTextChanged(Editable s) {
                                                Object dueDateObject = paymentValueView.getTag();
                                                String invoiceDate = invoiceCreate.getInvoiceDate();
                                                if (dueDateObject != null && (dueDateObject instanceof DropDown)) {
                                                    DropDown dueDateDropDown = (DropDown) dueDateObject;
                                                    String numberOfDueDays = dueDateDropDown.getSubject();
                                                    if (numberOfDueDays != null && !"".equals(numberOfDueDays)) {

                                                        invoiceCreate.setPaymentScheduleDueDate(sectionContainer,
                                                                commonUtil.getDueDate(Integer.parseInt(numberOfDueDays), invoiceDate), rowId);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            } else if ("salesStageName".equals(fieldName)) {
                                // The sales stage selection is passed the probability container so
                                // it can update probability.
                                ViewGroup probabilityContainer = (ViewGroup) parentContainer.findViewWithTag("probability~container");
                                commonOptionsList.initCommonOptionsList(attribute, probabilityContainer, capturedValueView,
                                        capturedRemoveIcon, selectedListObject, fieldName, sections, parentContainer,
                                        attributeIdToTagName, attrIdToAttribute, sectionIdToVisibleCriteriaArray,
                                        attrIdToVisibleCriteriaArray, attrIdToMandatoryCriteriaArray, attrIdToValueCriteriaArray,
                                        drivingAttrIdToAttrId, drivingAttrIdToValueAttrId, isFrom);

                            } else if ("showName".equals(fieldName)) {
                                // showName passes the untagged employee name container. These
                                // fields never carry a row id in their tag.
                                ViewGroup showNameContainer = (ViewGroup) parentContainer.findViewWithTag("emplyeeName~container");
                                commonOptionsList.initCommonOptionsList(attribute, showNameContainer, capturedValueView,
                                        capturedRemoveIcon, selectedListObject, fieldName, sections, parentContainer,
                                        attributeIdToTagName, attrIdToAttribute, sectionIdToVisibleCriteriaArray,
                                        attrIdToVisibleCriteriaArray, attrIdToMandatoryCriteriaArray,
                                        attrIdToValueCriteriaArray, drivingAttrIdToAttrId, drivingAttrIdToValueAttrId, isFrom);
                            } else if ("fromWarehouseName".equals(fieldName) || "toWarehouseName".equals(fieldName) ||
                                    "fromZoneName".equals(fieldName) || "toZoneName".equals(fieldName) ||
                                    "fromLocatorName".equals(fieldName) || "toLocatorName".equals(fieldName) ||
                                    "locatorName".equals(fieldName) || "zoneName".equals(fieldName)) {
                                // Dependent zone and locator containers are looked up in the
                                // static optionPageContainer, which holds whichever parent
                                // container was last stored in it. From and to warehouse fields
                                // match no branch, so they pass a null container.
                                ViewGroup warehouseContainer = null;
                                if ("fromLocatorName".equals(fieldName) || "fromZoneName".equals(fieldName)) {
                                    // Both from-locator and from-zone depend on the from-zone
                                    // container of the same row.
                                    warehouseContainer = (ViewGroup) optionPageContainer.findViewWithTag("fromZoneName~container~" + rowId);
                                } else if ("toLocatorName".equals(fieldName) || "toZoneName".equals(fieldName)) {
                                    warehouseContainer = (ViewGroup) optionPageContainer.findViewWithTag("toZoneName~container~" + rowId);
                                } else if ("locatorName".equals(fieldName) || "zoneName".equals(fieldName)) {
                                    warehouseContainer = (ViewGroup) optionPageContainer.findViewWithTag("zoneName~container~" + rowId);
                                }

                                if (warehouseContainer != null) {
                                    TextView warehouseTextView = (TextView) warehouseContainer.findViewById(R.id.tv_value);
                                    warehouseTextView.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {
                                            objectCreate.resetWarehouseDependency(fieldName, rowId);
                                        }
                                    });
                                }
                                // The dependency maps are passed as null, so this options list is
                                // opened without criteria data.
                                commonOptionsList.initCommonOptionsList(attribute, warehouseContainer, capturedValueView,
                                        capturedRemoveIcon, selectedListObject, fieldName, null, parentContainer, null,
                                        null, null, null, null, null, null, null, isFrom);
                            } else if ("supplierName".equals(fieldName) &&
                                    (objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_ORDERS)) {
                                ViewGroup itemContainer = (ViewGroup) parentContainer.findViewWithTag("itemName" + "~container" + "~" + rowId);
                                TextView itemValueField = (TextView) itemContainer.findViewById(R.id.tv_value);
                                Object selectedItemObject = itemValueField.getTag();
                                DropDown item = null;
                                if (selectedItemObject instanceof DropDown) {
                                    item = (DropDown) selectedItemObject;
                                }
                                String itemId = item != null ? item.getId() : "";
                                if (itemId != null && !"".equals(itemId)) {
                                    // commonUtil is replaced with a new instance here, and that
                                    // instance is used from then on.
                                    commonUtil = new AppCommonUtil(context);
                                    if (commonUtil.isConnectingToInternet()) {
                                        CommonSearchSelect fragment = new CommonSearchSelect();
                                        // The row and parent container are kept on the instance
                                        // before the search page opens. optionPageContainer is
                                        // static, so every instance shares this value.
                                        invoiceRowId = rowId;
                                        optionPageContainer = parentContainer;
                                        fragment.initCommonSearchSelect(LayoutGeneration.this, "Select Supplier Item", false, parentContainer);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("itemId", itemId);
                                        bundle.putString("analytics_screenName", "Estimate : " + isFrom);
                                        LayoutGeneration.this.itemId = itemId;
                                        VelvizaHomePage homePage = (VelvizaHomePage) context;
                                        AppCommonUtil.hideSoftKeyboard(context, v);
                                        fragment.setArguments(bundle);
                                        homePage.switchFragment(fragment, objectId + "_" + "CommonSearchSelect");
                                    } else {
                                        commonUtil.showConfirmation(v);
                                    }
                                }
                                // the supplier item search replaces the options list
                                return;
                            } else {
                                if ("expenseCategoryName".equals(fieldName) && !"AdvancedSearch".equals(isFrom)) {
                                    JSONArray attendeeDetailArray = null;
                                    String expenseCategoryId = null;
                                    Object selectedCategoryObject = capturedValueView.getTag();
                                    if (selectedCategoryObject != null && selectedCategoryObject instanceof DropDown) {
                                        DropDown expenseCategoryDropDown = (DropDown) selectedCategoryObject;
                                        expenseCategoryId = expenseCategoryDropDown.getId();
                                        attendeeDetailArray = expenseCategoryDropDown.getExpenseAttendeeArray();
                                    }
                                    // When the selected category carries attendee data, the
                                    // attendee page opens instead of the options list. Otherwise
                                    // amount and quantity are reset and the options list is shown
                                    // inside the itemized container.
                                    if (attendeeDetailArray != null && attendeeDetailArray.length() > 0) {
                                        ExpenseAttendees expenseAttendees = new ExpenseAttendees();
                                        expenseAttendees.initExpenseAttendees(context, capturedValueView, "Create");
                                        if (expenseCategoryId != null) {
                                            Bundle arguments = new Bundle();
                                            arguments.putString("categoryId", expenseCategoryId);
                                            if (attendeeDetailArray.length() > 0) {
                                                arguments.putString("attendeeData", attendeeDetailArray.toString());
                                            }
                                            expenseAttendees.setArguments(arguments);
                                        }
                                        VelvizaHomePage homePage = (VelvizaHomePage) context;
                                        if (homePage != null) {
                                            homePage.switchFragment(expenseAttendees, "expenseAttendees");
                                        }
                                        // the attendees page replaces the options list
                                        return;
                                    } else {
                                        ExpenseReportCreate expenseReportCreate = new ExpenseReportCreate();
                                        expenseReportCreate.resetAmountQuantityFields(rowId, isTableSection, section, createTagName);
                                        ViewGroup optionsContainer;
                                        if (isTableSection && rowId != null) {
                                            // Table rows look up the itemized container by rowId +
                                            // "~itemizedConatiner". Other rows look it up by the
                                            // section id with the same suffix, and the spelling
                                            // must match the tag where the container is created.
                                            optionsContainer = (ViewGroup) parentContainer.findViewWithTag(rowId + "~" + "itemizedConatiner");
                                        } else {
                                            optionsContainer = (ViewGroup) parentContainer.findViewWithTag(section.getId() + "~" + "itemizedConatiner");
                                        }
                                        commonOptionsList.initCommonOptionsList(attribute, capturedValueView, capturedRemoveIcon, selectedListObject,
                                                layoutGeneration, sectionContainer, parentContainer, optionsContainer, section);

                                    }
                                } else {
                                    // Custom attributes pass the data table's "sort" value to the
                                    // options list, so entries follow that ordering.
                                    if ("Custom".equals(attribute.getType())) {
                                        String sortId = null;
                                        JSONObject dataTable = attribute.getDataTableColumn();
                                        if (dataTable != null) {
                                            sortId = dataTable.optString("sort");
                                        }
                                        // Currency code changes carry the currency dependency map
                                        // everywhere except advanced search.
                                        if ("currencyCode".equals(fieldName) &&
                                                !"AdvancedSearch".equals(isFrom)) {
                                            commonOptionsList.setCurrencyMapDependency(true, currencyMapDependency);
                                        }
                                        commonOptionsList.initCommonOptionsList(attribute, capturedValueView, capturedRemoveIcon,
                                                selectedListObject, sections, sortId, parentContainer,
                                                attributeIdToTagName, attrIdToAttribute, sectionIdToVisibleCriteriaArray,
                                                attrIdToVisibleCriteriaArray, attrIdToMandatoryCriteriaArray, attrIdToValueCriteriaArray,
                                                drivingAttrIdToAttrId, drivingAttrIdToValueAttrId, isFrom);
                                    } else {

                                        if ("currencyCode".equals(fieldName) && !"AdvancedSearch".equals(isFrom)) {
                                            commonOptionsList.setCurrencyMapDependency(true, currencyMapDependency);
                                        }

                                        commonOptionsList.initCommonOptionsList(attribute, capturedValueView, capturedRemoveIcon,
                                                selectedListObject, sections, parentContainer,
                                                attributeIdToTagName, attrIdToAttribute, sectionIdToVisibleCriteriaArray,
                                                attrIdToVisibleCriteriaArray, attrIdToMandatoryCriteriaArray, attrIdToValueCriteriaArray,
                                                drivingAttrIdToAttrId, drivingAttrIdToValueAttrId, isFrom);

                                    }
                                }
                            }
                            // Every branch that opens the options list gets this bundle. The
                            // supplier and attendee branches return before this point.
                            Bundle bundle = new Bundle();
                            bundle.putString("tagName", fieldName);
                            bundle.putString("rowId", rowId);
                            bundle.putBoolean("isTableSection", isTableSection);

                            // A segment depends on the selected market. The market is taken from
                            // the "marketName" container, or from the "marketId" container if the
                            // first is missing. marketId is used only when neither container is on
                            // the page. If a container exists but holds no DropDown, no
                            // dependentId is sent.
                            if ("segmentName".equals(fieldName) || "segmentId".equals(fieldName)) {
                                ViewGroup marketContainer = (ViewGroup) parentContainer.findViewWithTag("marketName~container");
                                if (marketContainer == null) {
                                    marketContainer = (ViewGroup) parentContainer.findViewWithTag("marketId~container");
                                }
                                if (marketContainer != null) {
                                    TextView marketValue = (TextView) marketContainer.findViewById(R.id.tv_value);
                                    Object marketObject = marketValue.getTag();
                                    if (marketObject != null && marketObject instanceof DropDown) {
                                        DropDown marketDropdDown = (DropDown) marketObject;
                                        bundle.putString("dependentId", marketDropdDown.getId());
                                    }
                                } else {
                                    bundle.putString("dependentId", marketId);
                                }
                            } else if ("propertySubtypeName".equals(fieldName)) {
                                ViewGroup propertyTypeContainer = (ViewGroup) parentContainer.findViewWithTag("propertyTypeName~container");
                                if (propertyTypeContainer != null) {
                                    TextView propertyTypeValue = (TextView) propertyTypeContainer.findViewById(R.id.tv_value);
                                    Object propertyTypeObject = propertyTypeValue.getTag();
                                    if (propertyTypeObject != null && propertyTypeObject instanceof DropDown) {
                                        DropDown propertyTypeDropDown = (DropDown) propertyTypeObject;
                                        bundle.putString("dependentId", propertyTypeDropDown.getId());
                                    }
                                }
                            }
                            bundle.putString("originalLabel", attribute.getOriginalLabel());
                            bundle.putString("modifiedLabel", attribute.getModifiedLabel());
                            bundle.putString("isFrom", isFrom);
                            bundle.putLong("objectId", objectId);
                            bundle.putString("layoutTagName", createTagName);
                            commonOptionsList.setArguments(bundle);
                            // Only VelvizaHomePage and CommonActivities hosts open the options
                            // page. Any other activity gets no page.
                            Activity baseActivity = (Activity) context;
                            if (baseActivity != null && baseActivity instanceof VelvizaHomePage) {
                                VelvizaHomePage velvizaHomePage = (VelvizaHomePage) baseActivity;
                                velvizaHomePage.switchFragment(commonOptionsList, "CommonOptions");
                            } else if (baseActivity != null && baseActivity instanceof CommonActivities) {
                                CommonActivities commonActivities = (CommonActivities) baseActivity;
                                commonActivities.switchFragment(commonOptionsList, "CommonOptions");
                            }
                        }
                    }
                });

                //recalculates the dependent formula values when the value changes.
                valueField.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Formulas are recalculated only when all four hold: redirection has
                        // completed, this field drives a formula, the field is not itself a
                        // formula, and the page is not advanced search. Numeric formulas are
                        // computed before advanced formulas.
                        if (isRedirectionCompleted() && drivingFormulaAttributes.contains(fieldName)
                                && !"formula".equals(right.getTagType()) && !"AdvancedSearch".equals(isFrom)) {
                            functionalDependency.calculateNumericValue(context, ObjectCreate.pageContainer, tagNameToFormulaObject, drivingFormulaAttributes,
                                    tagNameToFormulaList, tagNameToAttribute, sections, fieldName, "layout", rowId, tagNameToAdvancedFormulaObject,
                                    tagNameToAdvancedFormulaList);
                            functionalDependency.calculateAdvancedFormulaValue
                                    (context, ObjectCreate.pageContainer, tagNameToAttribute, fieldName, "layout", tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList, rowId);
                        }
                    }
                });
                // For timesheets, choosing a template fills the task hours section from the
                // template's object array. Nothing happens when the tag is not a DropDown.
                if ("templateName".equals(fieldName)) {

                    if (AppConstants.OBJECT_TIMESHEETS == objectId) {
                        final TextView fvalueView = valueView;
                        valueView.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count,
                                                          int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before,
                                                      int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                Object object = fvalueView.getTag();
                                JSONArray jsonArray = null;
                                if (object instanceof DropDown) {
                                    jsonArray = ((DropDown) object).getObjectArray();
                                    ViewGroup parentContainer = (ViewGroup) ObjectCreate.pageContainer.findViewWithTag("timesheets_task_hours");
                                    populateTimeSheetRow(String.valueOf(jsonArray), parentContainer, context, "template", null);

                                }
                            }
                        });
                    }
                }

                String defaultData = attribute.getDefaultData();
                // Default data is applied in every mode except Edit and AdvancedSearch. In those
                // two modes it is applied only for a newly added row, so an existing record's
                // value is never replaced by the attribute default.
                if (defaultData != null && !((("Edit").equals(isFrom) || ("AdvancedSearch").equals(isFrom)) && !isAddNewRow)) {
                    try {
                        JSONObject defaultDataObject = new JSONObject(defaultData);
                        if ("Custom".equals(attribute.getType())) {
                            String selectedId = defaultDataObject.optString("id");
                            if (selectedId != null && !"-1".equals(selectedId)) {
                                valueField.setTag(selectedId);
                                // The stored id is a "||"-separated string whose second field is
                                // the display title. For "VALUE_1||Yes|| || ||true" the tag keeps
                                // the whole string and the text shows "Yes". A value of "-1" is
                                // skipped, so no default is shown.
                                String title = selectedId.split("\\|\\|")[1];
                                valueField.setText(Html.fromHtml(title));
                            }
                        } else {
                            setDefaultData(fieldName, defaultDataObject, valueField, ivRemove);
                        }

                    } catch (JSONException e) {
                        Log.d("LayoutGeneration", "getSectionSelectField: " + e.getMessage());
                    }
                }

                // In advanced search a default is applied only when "hasDefaultValue" is the
                // string "true" and a "defaultValue" object is present.
                if ("AdvancedSearch".equals(isFrom)) {
                    JSONObject searchObject = attribute.getSearchObject();
                    if (searchObject != null) {
                        JSONObject defaultAdvanceSearch = searchObject.optJSONObject("advanced");
                        if (defaultAdvanceSearch != null) {
                            String isHasDefault = defaultAdvanceSearch.optString("hasDefaultValue");
                            if (isHasDefault != null && "true".equals(isHasDefault) ) {
                                JSONObject defaultObject = defaultAdvanceSearch.optJSONObject("defaultValue");
                                if (defaultObject != null) {
                                    setDefaultData(fieldName, defaultObject, valueField, ivRemove);
                                }
                            }
                        }

                    }
                }
            }
            // Label, hint and privilege handling run even when the attribute has no right data.
            labelView.setText(attribute.getModifiedLabel());
            commonUtil.setToolTipToLabel(layout,attribute.getIsHelpTextEnabled(),
                    attribute.getHelpMessage(),isFrom);
            valueView.setEnabled(!attribute.isDisabledField());
            valueView.setHint("Select one");
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);

            advancedSearchMandatory(attribute.getSearchObject(), layout, isFrom);
            isHasEditPrivilege(layout, attribute, isFrom);
            // Visibility, mandatory and value criteria run last and only with edit privilege, so
            // their results win over the earlier visibility settings.
            if (isEditPrivilge) {
                setVisibilityData(attribute, layout, isFrom, attribute.getVisibleObject(), rowId, isTableSection);
                setMandatoryData(attribute, layout, isFrom, attribute.getMandatoryObject(), rowId, isTableSection);
                setValueData(attribute, layout, isFrom, attribute.getValueObject(), rowId, isTableSection);
            }
        }
        // The layout is returned even when the attribute is null, in which case it has no tags or
        // listeners.
        return layout;
    }


}
