package com.velviza.layoutgeneration;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectReference;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.common.ObjectCreate;
import com.velviza.dependency.FuncAttrDependency;
import com.velviza.estimate.EstimateCreate;
import com.velviza.estimate.EstimateHelper;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.orders.OrderCreate;
import com.velviza.orders.OrdersHelper;
import com.velviza.project.ProjectCreate;
import com.velviza.receiving.ReceivingConstants;
import com.velviza.receiving.ReceivingCreate;
import com.velviza.salesreturns.SalesReturnCreate;
import com.velviza.timesheet.TimeSheetsCreate;
import com.velviza.workorder.WorkOrderCreate;
import com.velviza.workorder.WorkOrderHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the search-select rows of a generated form and receives the selection, HTTP, alert and
 * object-reference callbacks that these rows start.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse, OnObjectReference {

    /**
     * Set by the click handlers just before a picker opens, so it holds the page container of the
     * field tapped last. Being static, it is shared by every instance of this class.
     */
    private static ViewGroup optionPageContainer;
    protected Context context;
    public List<Section> sections;
    protected AppCommonUtil commonUtil;
    protected Map<String, JSONObject> tagNameToFormulaObject;
    protected Map<String, JSONObject> tagNameToAdvancedFormulaObject;
    protected List<String> drivingFormulaAttributes;
    protected Map<String, List<String>> tagNameToFormulaList;
    protected Map<String, List<String>> tagNameToAdvancedFormulaList;
    public Map<String, Attribute> tagNameToAttribute;
    public FuncAttrDependency functionalDependency;
    private ObjectCreate objectCreate;
    private String optionIsFrom;
    private Section optionSection;
    private TimeSheetsCreate timeSheetsCreate;
    private String createTagName = null;
    private String invoiceRowId = null;
    private JSONObject indexObject = null;
    private InvoiceCreate invoiceCreate = null;
    private EstimateCreate estimateCreate = null;
    private OrderCreate orderCreate = null;
    private ReceivingCreate receivingCreate = null;
    private WorkOrderCreate workOrderCreate = null;
    private SalesReturnCreate salesReturnCreate = null;
    private OrdersHelper ordersHelper = null;
    private InvoiceHelper invoiceHelper;
    private EstimateHelper estimateHelper;
    private WorkOrderHelper workOrderHelper;
    public long objectId;
    private String actionType;
    boolean isEditPrivilge;
    public Map<String, JSONObject> attributeIdToTagName;
    public Map<String, Attribute> attrIdToAttribute;
    public Map<String, JSONObject> referenceAppField;

    /**
     * Inflates one search-select row for an attribute and tags its subviews with keys built from
     * the attribute's first tag name, so other code can find them with findViewWithTag. With a
     * null attribute the bare inflated row is returned, with no label, tags or listeners. With an
     * empty right-data list the row gets no tags or click handlers, but the label, mandatory,
     * enabled and privilege settings at the end still apply.
     */
    private LinearLayout getSectionSearchSelectField(final Attribute attribute, final String isFrom,
                                                      final String rowId, boolean isFromLines, final ViewGroup pageContainer, final Section section) {
        // Inflated with a null parent and attachToRoot false, so the caller must add the row to a
        // container itself.
        final LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.search_select, null, false);
        TextView labelText = attributeField.findViewById(R.id.tv_label);
        final TextView valueText = attributeField.findViewById(R.id.tv_value);
        View viewMandatory = attributeField.findViewById(R.id.view_mandatory);
        View separatorView = attributeField.findViewById(R.id.separator);
        LinearLayout labelLayout = attributeField.findViewById(R.id.label_layout);
        LinearLayout valueLayout = attributeField.findViewById(R.id.value_layout);
        final RelativeLayout valueContainer = attributeField.findViewById(R.id.rl_value_container);
        if (attribute != null) {
            labelText.setText(attribute.getModifiedLabel());
            /**
             * To display the help text as a tooltip on the label
             */
            String helpMessage = attribute.getHelpMessage();
            String isHelpTextEnabled = attribute.getIsHelpTextEnabled();
            commonUtil.setToolTipToLabel(attributeField, isHelpTextEnabled, helpMessage, isFrom);

            // The hint stays visible until a selection writes text into the value view.
            valueText.setHint("Select one");
            // The attribute keeps this TextView, so code holding only the attribute can read or
            // write the shown value.
            attribute.setAttributeView(valueText);

            List<Attribute.Right> rightData = attribute.getRightData();
            if (rightData != null && rightData.size() > 0) {
                // Only the first right entry names the field. A second entry, if present, only
                // changes the property type below.
                Attribute.Right right = rightData.get(0);
                final String tagName = right.getTagName();

                String tagType = right.getTagType();
                // Every lookup key derives from the tag name. With "customerName" the keys are
                // "customerName~label", "customerName~value", "customerName~container" and
                // "customerName~remove", and the remove handler below finds sibling rows by
                // exactly these strings.
                labelText.setTag(R.string.label_tag, tagName + "~label");
                labelText.setTag(R.string.attribute_tag, attribute);
                // Starts false for every field.
                labelText.setTag(R.string.dependency_tag, false);
                viewMandatory.setTag(tagName + "~view");
                separatorView.setTag(tagName + "~separator~view");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");
                valueText.setTag(tagName + "~value");

                // A line row's container key carries the row id, for example
                // "itemName~container~3", so each row of a line item stays distinct. In
                // AdvancedSearch the plain key is used even inside lines.
                if (isFromLines && rowId != null && !"AdvancedSearch".equals(isFrom)) {
                    attributeField.setTag(tagName + "~container" + "~" + rowId);
                } else {
                    attributeField.setTag(tagName + "~container");
                }

                // Project Name and template are shown while creating Project from another project.
                if ("templateName".equals(tagName) && objectId == AppConstants.OBJECT_PROJECTS) {
                    if ("from_another_project".equals(createTagName)) {
                        attribute.setModifiedLabel("Project Name");
                        attribute.setIsMandatory("true");
                    } else {
                        attribute.setModifiedLabel("Template");
                        attribute.setIsMandatory("false");
                    }
                }

                if (objectId == AppConstants.OBJECT_ORDERS && "itemWarehouseName".equals(tagName) &&
                        ("Create".equals(isFrom) || "CustomConversion".equals(isFrom))) {
                    // findViewWithTag also matches the view it is called on, so this resolves to
                    // attributeField itself when the row-qualified tag above was applied.
                    // Otherwise it is null and no default warehouse is set.
                    ViewGroup warehouseLayout = (ViewGroup) attributeField.findViewWithTag("itemWarehouseName~container~"
                            + rowId);
                    if (warehouseLayout != null) {
                        List<DropDown> warehouseList = ReceivingConstants.getReceivingConstants().getWarehouseList();
                        commonUtil.setDefaultValueToSelectField(warehouseLayout, warehouseList);
                    }
                }

                try {
                    JSONObject propertyTypeToAttr = new JSONObject();
                    // Records the container key so dependency code can locate this row. Line rows
                    // get the row suffix here.
                    if (isFromLines && rowId != null) {
                        propertyTypeToAttr.put("containerTagName", tagName + "~container" + "~" + rowId);
                    } else {
                        propertyTypeToAttr.put("containerTagName", tagName + "~container");
                    }
                    String propertyTagType = right.getTagType();
                    // A second right entry of type "search" turns the property type into
                    // "reference". Any non-empty second tag type is also registered as a key in
                    // tagNameToAttribute; with "search" the key is literally "search".
                    if (rightData.size() > 1 && rightData.get(1) != null) {
                        String secondTagType = rightData.get(1).getTagType();
                        if ("search".equalsIgnoreCase(secondTagType)) {
                            propertyTagType = "reference";
                        }
                        if (secondTagType != null && !secondTagType.isEmpty()) {
                            tagNameToAttribute.put(secondTagType, attribute);
                        }
                    }
                    propertyTypeToAttr.put("tagType", propertyTagType);
                    // isEditPrivilge is read here before isHasEditPrivilege runs for this field
                    // further down. When it is true, line rows are keyed "attrId~rowId" so every
                    // row has its own entry, while header fields use the bare attribute id.
                    if (isEditPrivilge) {
                        if (isFromLines && rowId != null) {
                            attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, propertyTypeToAttr);
                            attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
                            formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId() + "~" + rowId);
                        } else {
                            attributeIdToTagName.put(attribute.getAttributeId(), propertyTypeToAttr);
                            attrIdToAttribute.put(attribute.getAttributeId(), attribute);
                            formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId());
                        }
                    }

                    // Keyed by the tag name without the row id, so among line rows built with the
                    // same tag the last one built replaces the earlier entries.
                    tagNameToAttribute.put(tagName, attribute);
                } catch (JSONException e) {
                    Log.d("LayoutGeneration :: ", "getSectionSearchSelectField :: " + e.getMessage());
                }

                // The visibility rules below run in order and each one only sets GONE or VISIBLE,
                // so a later rule overrides an earlier one for the same field.
                boolean visible = commonUtil.isAttributeVisible(objectId, tagName, isFrom);
                if (!visible) {
                    attributeField.setVisibility(View.GONE);
                }
                // Price list fields follow the pricing level. HEADER_LEVEL hides the item-level
                // list, LINE_LEVEL hides the header list, and NO_PRICING hides both. A fresh
                // create takes the level from the helper; edits, copies and conversions read it
                // from the stored record in indexObject.
                if (("itemPriceListName".equals(tagName) || "priceListName".equals(tagName)) && (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES ||
                        objectId == AppConstants.OBJECT_WORKODERS)) {
                    String warehouseLevel = null;
                    if (objectId == AppConstants.OBJECT_INVOICE) {
                        indexObject = invoiceHelper.getIndexObject();
                        if (("Create".equals(isFrom) || "CustomConversion".equals(isFrom)) && !"From_Another_Invoice".equals(createTagName) && !"FromOrder".equals(createTagName)) {
                            warehouseLevel = invoiceHelper.getPriceLevel();
                        } else if (("Edit".equals(isFrom) || "From_Another_Invoice".equals(createTagName) || "InvoiceConvertEstimate".equals(isFrom) ||
                                "InvoiceConvertWorkOrder".equals(isFrom) || "FromOrder".equals(createTagName)) && indexObject != null) {
                            warehouseLevel = commonUtil.getPriceLevel(indexObject, context, objectId);
                        }
                    } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                        indexObject = estimateHelper.getIndexObject();
                        // && binds tighter than ||, so "EstimateConvert" takes the helper's level
                        // whatever createTagName is.
                        if (("Create".equals(isFrom) || "CustomConversion".equals(isFrom)) && !"From_Another_Estimate".equals(createTagName) || "EstimateConvert".equals(isFrom)) {
                            warehouseLevel = estimateHelper.getPriceLevel();
                        } else if ("Edit".equals(isFrom) || "From_Another_Estimate".equals(createTagName)) {
                            warehouseLevel = commonUtil.getPriceLevel(indexObject, context, objectId);
                        }
                    } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                        indexObject = workOrderHelper.getIndexObject();
                        if (("Create".equals(isFrom) || "CustomConversion".equals(isFrom) || "CaseConvert".equals(isFrom))) {
                            warehouseLevel = workOrderHelper.getPriceLevel();
                        } else if ("Edit".equals(isFrom) || "WorkOrderConvert".equals(isFrom)) {
                            warehouseLevel = commonUtil.getPriceLevel(indexObject, context, objectId);
                        }
                    }
                    if ("itemPriceListName".equals(tagName) && warehouseLevel != null && ("HEADER_LEVEL".equals(warehouseLevel) ||
                            "NO_PRICING".equals(warehouseLevel))) {
                        attributeField.setVisibility(View.GONE);
                    }
                    if ("priceListName".equals(tagName) && warehouseLevel != null && ("LINE_LEVEL".equals(warehouseLevel) ||
                            "NO_PRICING".equals(warehouseLevel))) {
                        attributeField.setVisibility(View.GONE);
                    }
                    // A fixed estimate hides both price list fields whatever the pricing level.
                    if ("Fixed_Estimate".equals(createTagName))
                        attributeField.setVisibility(View.GONE);
                        // A fixed estimate cloned from another estimate hides the price list fields too.
                    else if ("From_Another_Estimate".equals(createTagName) && indexObject != null && "FIXED".equals(indexObject.optString("estimateType"))) {
                        attributeField.setVisibility(View.GONE);
                    }
                    // Runs last, so in Advanced Search on estimates the price list fields are
                    // shown even if a rule above hid them.
                    if ("AdvancedSearch".equals(isFrom) && objectId == AppConstants.OBJECT_ESTIMATES) {
                        attributeField.setVisibility(View.VISIBLE);
                    }
                }
                // For orders, create and conversion screens take both pricing and warehouse levels
                // from the helper, while Edit reads them from the stored order.
                if (objectId == AppConstants.OBJECT_ORDERS) {
                    if ("OrderConvert".equals(isFrom) || "OrderConvertOpp".equals(isFrom) ||
                            "Create".equals(isFrom) || "CustomConversion".equals(isFrom)) {
                        // getPriceLevel and getWarehouseLevel are called afresh for each
                        // comparison; no value is cached here.
                        if ("orderPriceListName".equals(tagName) && ("HEADER_LEVEL".equals(ordersHelper.getPriceLevel()) || "NO_PRICING".equals(ordersHelper.getPriceLevel()))) {
                            attributeField.setVisibility(View.GONE);
                        }
                        if ("priceListName".equals(tagName) && ("LINE_LEVEL".equals(ordersHelper.getPriceLevel()) || "NO_PRICING".equals(ordersHelper.getPriceLevel()))) {
                            attributeField.setVisibility(View.GONE);
                        }
                        if ("warehouseName".equals(tagName) && "LINE_LEVEL".equals(ordersHelper.getWarehouseLevel())) {
                            attributeField.setVisibility(View.GONE);
                        }
                        if ("itemWarehouseName".equals(tagName) && "HEADER_LEVEL".equals(ordersHelper.getWarehouseLevel())) {
                            attributeField.setVisibility(View.GONE);
                        }
                    }

                    if ("Edit".equals(isFrom)) {
                        indexObject = ordersHelper.getIndexObject();
                        if (indexObject != null) {
                            String warehouseLevel = commonUtil.getPriceLevel(indexObject, context, objectId);
                            if (warehouseLevel != null && !"".equals(warehouseLevel.trim())) {
                                if ("orderPriceListName".equals(tagName) && ("HEADER_LEVEL".equals(warehouseLevel) || "NO_PRICING".equals(warehouseLevel))) {
                                    attributeField.setVisibility(View.GONE);
                                }

                                if ("priceListName".equals(tagName) && ("LINE_LEVEL".equals(warehouseLevel) || "NO_PRICING".equals(warehouseLevel))) {
                                    attributeField.setVisibility(View.GONE);
                                }
                            }
                            // The warehouse level is read from the record itself. HEADER_LEVEL
                            // shows the header warehouse and hides the item warehouse; LINE_LEVEL
                            // does the reverse. Any other value leaves both as they are.
                            warehouseLevel = indexObject.optString("warehouseLevel");
                            if (warehouseLevel != null && !"".equals(warehouseLevel.trim())) {
                                if ("HEADER_LEVEL".equals(warehouseLevel)) {
                                    if ("itemWarehouseName".equals(tagName))
                                        attributeField.setVisibility(View.GONE);
                                    else if ("warehouseName".equals(tagName))
                                        attributeField.setVisibility(View.VISIBLE);

                                }
                                if ("LINE_LEVEL".equals(warehouseLevel)) {
                                    if ("warehouseName".equals(tagName))
                                        attributeField.setVisibility(View.GONE);
                                    else if ("itemWarehouseName".equals(tagName))
                                        attributeField.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    // Checked after the Edit rules, so in Advanced Search the order price list is
                    // always hidden.
                    if("AdvancedSearch".equals(isFrom) && "orderPriceListName".equals(tagName) ){
                        attributeField.setVisibility(View.GONE);
                    }
                }

                final ImageView removeField = attributeField.findViewById(R.id.iv_remove);
                removeField.setTag(tagName + "~remove");
                removeField.setVisibility(View.VISIBLE);
                removeField.setImageResource(R.drawable.ic_action_next_item);

                removeField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On opportunities, allowNotesPopup decides whether clearing may happen at
                        // all; when it returns false, nothing in this handler changes.
                        boolean hasFollowUpNewNotes = true;
                        if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                            hasFollowUpNewNotes = objectCreate.allowNotesPopup(actionType, context);
                        }
                        if (hasFollowUpNewNotes) {
                            // The reference-app value for this tag is reset to "{}" before the
                            // text and tag are cleared. Dependencies are then recalculated with
                            // the emptied value.
                            commonUtil.setReferenceAppFieldValue(referenceAppField, "{}", tagName,
                                    pageContainer, null, rowId, true, isFrom, LayoutGeneration.this, objectId);
                            valueText.setText("");
                            valueText.setTag(null);
                            setIndividualDependency(isFrom, pageContainer, attribute, rowId);
                            // After a clear the icon goes back to the empty-state image and stops
                            // taking clicks.
                            removeField.setClickable(false);
                            removeField.setImageResource(R.drawable.ic_action_next_item);
                            String removeTagName = (String) removeField.getTag();
                            // Clearing some fields cascades. On expense reports, clearing the
                            // project also clears customer and contact. Clearing a customer or
                            // owner on expense reports or properties clears the contact. Clearing
                            // the contract on projects resets the contract container, and clearing
                            // objectRefName1 on receiving removes the purchase-order dependency.
                            if (removeTagName != null && "projectName~remove".equals(removeTagName)
                                    && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                                // These containers must exist on the page; the chained
                                // findViewById has no null guard and throws if a lookup returns
                                // null.
                                RelativeLayout customerNameValueLayout = pageContainer.findViewWithTag("customerName~container")
                                        .findViewById(R.id.rl_value_container);
                                TextView customerNameValue = customerNameValueLayout.findViewById(R.id.tv_value);
                                ImageView customerNameRemove = customerNameValueLayout.findViewById(R.id.iv_remove);
                                customerNameValue.setText("");
                                customerNameValue.setTag(null);
                                // The customer row is left clickable so a new customer can be
                                // picked, while the contact row below is left non-clickable.
                                customerNameRemove.setClickable(true);
                                customerNameValueLayout.setClickable(true);
                                customerNameRemove.setImageResource(R.drawable.ic_action_next_item);
                                RelativeLayout contactNameValueLayout = pageContainer.findViewWithTag("contactName~container")
                                        .findViewById(R.id.rl_value_container);
                                TextView noteToValue = contactNameValueLayout.findViewById(R.id.tv_value);
                                ImageView noteToRemove = contactNameValueLayout.findViewById(R.id.iv_remove);
                                noteToValue.setText("");
                                noteToValue.setTag(null);
                                noteToRemove.setClickable(false);
                                noteToRemove.setImageResource(R.drawable.ic_action_next_item);
                            } else if (removeTagName != null && ("customerName~remove".equals(removeTagName) || "ownerName~remove".equals(removeTagName))
                                    && (objectId == AppConstants.OBJECT_EXPENSE_REPORT || objectId == AppConstants.OBJECT_PROPERTIES)) {
                                RelativeLayout contactNameValueLayout = pageContainer.findViewWithTag("contactName~container")
                                        .findViewById(R.id.rl_value_container);
                                TextView contactNameValue = contactNameValueLayout.findViewById(R.id.tv_value);
                                ImageView contactNameRemove = contactNameValueLayout.findViewById(R.id.iv_remove);
                                contactNameValue.setText("");
                                contactNameValue.setTag(null);
                                contactNameRemove.setClickable(false);
                                contactNameRemove.setImageResource(R.drawable.ic_action_next_item);
                            } else if (removeTagName != null && "contractName~remove".equals(removeTagName)
                                    && objectId == AppConstants.OBJECT_PROJECTS) {
                                new ProjectCreate().resetContractContainer(context);
                            } else if ("objectRefName1~remove".equals(removeTagName) && objectId == AppConstants.OBJECT_RECEIVING) {
                                receivingCreate.removePoDependency();
                            }


                            // Clearing a price list re-prices items. A cleared header list with no
                            // customer chosen resets all item price lists to empty ids. A cleared
                            // item-level list re-prices just this row, using the chosen customer
                            // and the shown currency.
                            if (removeField.getTag() != null &&
                                    ("priceListName~remove".equals(removeTagName)
                                            || "orderPriceListName~remove".equals(removeTagName) ||
                                            "itemPriceListName~remove".equals(removeTagName)) &&
                                    (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ORDERS ||
                                            objectId == AppConstants.OBJECT_ESTIMATES ||objectId == AppConstants.OBJECT_WORKODERS)) {

                                ViewGroup customerLayout = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
                                if (customerLayout != null) {
                                    RelativeLayout valueLayout = customerLayout.findViewById(R.id.rl_value_container);
                                    TextView txCustomer = valueLayout.findViewById(R.id.tv_value);
                                    // "No customer chosen" means the customer text is empty and
                                    // its tag is not a DropDown, either null or a plain String.
                                    if ("priceListName".equals(tagName) && "".equals(txCustomer.getText())
                                            && (txCustomer.getTag() == null || txCustomer.getTag() != null &&
                                            txCustomer.getTag() instanceof String)) {
                                        if (objectId == AppConstants.OBJECT_INVOICE) {
                                            invoiceCreate.setItemPriceList("", "", sections, LayoutGeneration.this, context, pageContainer);
                                        } else if (objectId == AppConstants.OBJECT_ORDERS) {
                                            orderCreate.setItemPriceList("", "", sections, LayoutGeneration.this, context, pageContainer);
                                        } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                                            estimateCreate.setItemPriceList(context, "", "", sections, objectId,
                                                    optionIsFrom);
                                        } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                                            workOrderCreate.setItemPriceList("", "", sections, LayoutGeneration.this, context, pageContainer);
                                        }
                                    } else if ("orderPriceListName".equals(tagName) || "itemPriceListName".equals(tagName)) {
                                        ViewGroup currencyContainer = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
                                        // Stays null when the page has no currency row;
                                        // setItemPriceByRow then receives null.
                                        String currencyCode = null;
                                        if (currencyContainer != null) {
                                            TextView currency = currencyContainer.findViewById(R.id.tv_value);
                                            currencyCode = currency.getText().toString();
                                        }
                                        // Left empty unless a customer DropDown is selected.
                                        String customerId = "";
                                        if (txCustomer != null && txCustomer.getTag() != null && txCustomer.getTag() instanceof DropDown) {
                                            DropDown dpCustomer = (DropDown) txCustomer.getTag();
                                            customerId = dpCustomer.getId();
                                        }
                                        if (objectId == AppConstants.OBJECT_ORDERS) {
                                            orderCreate.setItemPriceByRow(context, rowId, customerId, "", currencyCode, LayoutGeneration.this);
                                        } else if (objectId == AppConstants.OBJECT_INVOICE) {
                                            invoiceCreate.setItemPriceByRow(context, rowId, customerId, "", currencyCode, LayoutGeneration.this);
                                        } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                                            estimateCreate.setItemPriceByRow(context, rowId, customerId, "", currencyCode, LayoutGeneration.this);
                                        } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                                            workOrderCreate.setItemPriceByRow(context, rowId, customerId, "", currencyCode, LayoutGeneration.this);
                                        }
                                    }
                                }
                            }

                            // Clearing the customer on invoices, estimates, work orders or
                            // timesheets clears the contact. Outside Advanced Search it also
                            // clears address data and, when visible, the header price list, then
                            // resets item price lists.
                            if (removeField.getTag() != null && "customerName~remove".equals(removeField.getTag())
                                    && (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES ||
                                    objectId == AppConstants.OBJECT_WORKODERS || objectId == AppConstants.OBJECT_TIMESHEETS)) {
                                ViewGroup contactLayout = (ViewGroup) pageContainer.findViewWithTag("contactName~container");
                                if (contactLayout != null) {
                                    RelativeLayout valueLayout = contactLayout.findViewById(R.id.rl_value_container);
                                    TextView txContact = valueLayout.findViewById(R.id.tv_value);
                                    ImageView removeContact = valueLayout.findViewById(R.id.iv_remove);
                                    txContact.setText("");
                                    txContact.setTag(null);
                                    removeContact.setClickable(false);
                                    removeContact.setImageResource(R.drawable.ic_action_next_item);
                                }

                                if (!"AdvancedSearch".equals(isFrom)) {
                                    commonUtil.clearAddressData(pageContainer, context, objectId);
                                    if (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ORDERS ||
                                            objectId == AppConstants.OBJECT_WORKODERS) {
                                        ViewGroup containerView = (ViewGroup) pageContainer.findViewWithTag("priceListName~container");
                                        // A hidden price list row is left untouched.
                                        if (containerView != null && containerView.getVisibility() == View.VISIBLE) {
                                            RelativeLayout valueLayout = containerView.findViewById(R.id.rl_value_container);
                                            TextView txPriceList = valueLayout.findViewById(R.id.tv_value);
                                            ImageView removeBtn = valueLayout.findViewById(R.id.iv_remove);
                                            txPriceList.setText("");
                                            txPriceList.setTag(null);
                                            removeBtn.setClickable(false);
                                            removeBtn.setImageResource(R.drawable.ic_action_next_item);
                                            if (objectId == AppConstants.OBJECT_INVOICE) {
                                                invoiceCreate.setItemPriceList("", "", sections, LayoutGeneration.this, context, pageContainer);
                                            } else if (objectId == AppConstants.OBJECT_ORDERS) {
                                                orderCreate.setItemPriceList("", "", sections, LayoutGeneration.this, context, pageContainer);
                                            } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                                                workOrderCreate.setItemPriceList("", "", sections, LayoutGeneration.this, context, pageContainer);
                                            }
                                        }
                                    }
                                }
                                if (objectId == AppConstants.OBJECT_WORKODERS) {
                                    // The work-order approver is cleared only when approvals are
                                    // enabled with type CUSTOMER_MANAGER and the screen is not
                                    // Advanced Search. The sale order is reset on every customer
                                    // clear.
                                    if ("Y".equals(workOrderHelper.getApproverEnabled()) &&
                                            !"AdvancedSearch".equals(isFrom)) {
                                        if ("CUSTOMER_MANAGER".equals(workOrderHelper.getApproverType())) {
                                            workOrderCreate.clearApproverField(isFrom);
                                        }
                                    }
                                    workOrderCreate.resetSaleOrder();
                                }
                                // A timesheet created from a project keeps its approver when the
                                // customer is cleared.
                                if (objectId == AppConstants.OBJECT_TIMESHEETS && timeSheetsCreate != null
                                        && !"from_project".equals(createTagName)) {
                                    timeSheetsCreate.clearApproverField(context, createTagName);
                                }
                            }
                        }
                    }
                });

                removeField.setClickable(false);

                // Custom reference fields open the generic reference picker. setOnClickListener
                // keeps only the last listener, so the price list, warehouse and item handlers
                // registered below replace this one for their tags.
                if ("reference".equals(tagType) && "Custom".equals(attribute.getType())) {
                    valueContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new AppCommonUtil replaces the field on every tap.
                            commonUtil = new AppCommonUtil(context);
                            if (commonUtil.isConnectingToInternet()) {
                                CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                                // This local tagName hides the outer one and holds the container
                                // key, for example "customerName~container" or
                                // "customerName~container~3".
                                String tagName = (String) attributeField.getTag();
                                JSONObject objectJson = attribute.getObject();

                                optionPageContainer = pageContainer;
                                Bundle args = new Bundle();
                                args.putString("tagName", tagName);
                                if (objectJson != null) {
                                    String objectRefName = objectJson.optString("objectRefName");
                                    String objectName = objectJson.optString("objectName");
                                    // This local objectId hides the field. It is the referenced
                                    // object's id, which is why fromObjectId below reads
                                    // LayoutGeneration.this.objectId.
                                    long objectId = objectJson.optLong("objectId");
                                    String objectRefId = objectJson.optString("objectRefId");

                                    // These referenced objects are listed by a different display
                                    // field than the one stored in objectRefName.
                                    if (objectId == 91 && "Teams".equalsIgnoreCase(objectName)) {
                                        objectRefName = "teamName";
                                    } else if (objectId == AppConstants.OBJECT_EMPLOYEE && "Employees".equalsIgnoreCase(objectName)) {
                                        objectRefName = "fullName";
                                    } else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
                                        objectRefName = "name";
                                    }
                                    boolean isCreateNew = false;
                                    // Creating a new record from the picker is offered only for
                                    // custom apps, and never in Advanced Search. It is off when no
                                    // attribute data is present.
                                    if (AppConstants.customAppMap.containsKey(objectId)) {
                                        JSONObject attributeData = attribute.getAttributeData();
                                        if (attributeData != null && !"AdvancedSearch".equals(isFrom)) {
                                            isCreateNew = attributeData.optBoolean("isCreateNew", false);
                                        }
                                    }
                                    String sBCObjectId = String.valueOf(objectId);

                                    // Custom and extended apps are all checked for plan access
                                    // under the shared custom-app id.
                                    if (AppConstants.customAppMap.containsKey(objectId) || AppConstants.extendedAppMap.containsKey(objectId)) {
                                        sBCObjectId = String.valueOf(AppConstants.OBJECT_CUSTOM_APP);
                                    }

                                    JSONObject appAccess = commonUtil.checkPlanLevelAppAccess(sBCObjectId);
                                    boolean isAppAccess = appAccess.optBoolean("isAppAccess");
                                    String accessDeniedMsg = appAccess.optString("errorMsg");
                                    // Without plan access only an info dialog appears and no
                                    // picker opens.
                                    if (!isAppAccess) {
                                        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                        alertDialogUtil.alertDialogBuilder(context, "Info",
                                                accessDeniedMsg, 1, null, "permissions", 0, null);
                                    } else {
                                        args.putLong("objectId", objectId);
                                        args.putString("objectName", objectName);
                                        args.putString("objectRefName", objectRefName);
                                        args.putString("objectRefId", objectRefId);
                                        args.putLong("fromObjectId", LayoutGeneration.this.objectId);
                                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                                        AppCommonUtil.hideSoftKeyboard(context, v);
                                        commonSearchSelect.initCommonSearchSelect(LayoutGeneration.this, LayoutGeneration.this, "Reference Object", isCreateNew, pageContainer);
                                        commonSearchSelect.setArguments(args);
                                        velvizaHomePage.switchFragment(commonSearchSelect,
                                                String.valueOf(LayoutGeneration.this.objectId) + "_CommonSearchSelect");
                                    }
                                }
                            } else {
                                commonUtil.showConfirmation(v);
                            }
                        }
                    });
                }
                // The price list picker lists pricing for the chosen customer. objectRefId is ""
                // when no customer DropDown is selected.
                if (("priceListName".equals(tagName) || "itemPriceListName".equals(tagName) || "orderPriceListName".equals(tagName)) &&
                        (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ORDERS ||
                                objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS)) {
                    valueContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                            attribute.getAttributeData();
                            invoiceRowId = rowId;
                            optionPageContainer = pageContainer;
                            optionSection = section;
                            Bundle args = new Bundle();
                            String screenName = "Select Pricing";
                            args.putString("analytics_screenName", screenName);
                            String customerId = "";
                            String itemId = "";

                            ViewGroup customerLayout = (ViewGroup) optionPageContainer.findViewWithTag("customerName~container");
                            if (customerLayout != null) {
                                TextView tvCustomerName = customerLayout.findViewById(R.id.tv_value);
                                if (tvCustomerName != null && tvCustomerName.getTag() != null &&
                                        tvCustomerName.getTag() instanceof DropDown) {
                                    DropDown contactNameValue = (DropDown) tvCustomerName.getTag();
                                    customerId = contactNameValue.getId();
                                }
                            }

                            // Item-level price lists also need the item chosen in the same row,
                            // found by its row-qualified container key.
                            if ("itemPriceListName".equals(tagName) || "orderPriceListName".equals(tagName)) {
                                ViewGroup itemNameLayout = (ViewGroup) pageContainer.findViewWithTag("itemName~container~" + rowId);
                                if (itemNameLayout != null) {
                                    TextView tvItemName = itemNameLayout.findViewById(R.id.tv_value);
                                    if (tvItemName != null && tvItemName.getTag() != null &&
                                            tvItemName.getTag() instanceof DropDown) {
                                        DropDown itemNameValue = (DropDown) tvItemName.getTag();
                                        itemId = itemNameValue.getId();
                                    }
                                }
                                screenName = "Select Item Pricing";
                            }
                            // Only item-level lists stop here when no item is chosen. The header
                            // priceListName goes on with an empty itemId.
                            if (itemId == null || "".equals(itemId)) {
                                if ("itemPriceListName".equals(tagName) || "orderPriceListName".equals(tagName)) {
                                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                    alertDialogUtil.alertDialogBuilder(context, "Error",
                                            "Please select/create item.", 1, null, "", 0, null);
                                    return;
                                }
                            }
                            commonSearchSelect.initCommonSearchSelect(LayoutGeneration.this, screenName, false);
                            args.putString("objectRefId", customerId);
                            args.putLong("objectId", AppConstants.OBJECT_PRICING);
                            args.putString("itemId", itemId);
                            args.putLong("fromObjectId", LayoutGeneration.this.objectId);


                            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                            AppCommonUtil.hideSoftKeyboard(context, v);
                            commonSearchSelect.setArguments(args);
                            velvizaHomePage.switchFragment(commonSearchSelect,
                                    String.valueOf(LayoutGeneration.this.objectId) + "_CommonSearchSelect");
                        }
                    });
                }

                // Formula fields that depend on this value are recalculated after every text
                // change. This happens only once isRedirectionCompleted returns true, never for
                // formula fields themselves or in Advanced Search. The numeric calculation runs
                // before the advanced-formula one.
                valueText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (isRedirectionCompleted()) {
                            if (drivingFormulaAttributes.contains(tagName) && !"formula".equals(right.getTagType()) && !"AdvancedSearch".equals(isFrom)) {
                                functionalDependency.calculateNumericValue(context, pageContainer,
                                        tagNameToFormulaObject, drivingFormulaAttributes, tagNameToFormulaList,
                                        tagNameToAttribute, sections, tagName, "layout", rowId,
                                        tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList);

                                functionalDependency.calculateAdvancedFormulaValue(context, pageContainer,
                                        tagNameToAttribute, tagName, "layout", tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList, rowId);
                            }
                        }
                    }
                });

                // The warehouse pickers for orders and sales returns pass the header warehouse's
                // id as objectRefId, even for the item warehouse; it is "" when none is chosen.
                if (("warehouseName".equals(tagName) || "itemWarehouseName".equals(tagName)) && (objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_SALES_RETURN)) {
                    valueContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                            invoiceRowId = rowId;
                            optionPageContainer = pageContainer;
                            optionSection = section;
                            Bundle args = new Bundle();

                            args.putString("analytics_screenName", "Select Warehouse");
                            String customerId = "";
                            ViewGroup customerNameLayout = (ViewGroup) optionPageContainer.findViewWithTag("warehouseName~container");
                            // No null guard: the page must contain a "warehouseName~container"
                            // row, or this line throws.
                            TextView tv = customerNameLayout.findViewById(R.id.tv_value);
                            if (tv != null && tv.getTag() != null && tv.getTag() instanceof DropDown) {
                                DropDown contactNameValue = (DropDown) tv.getTag();
                                customerId = contactNameValue.getId();
                            }
                            String screenName = "Select Warehouse";
                            if ("itemWarehouseName".equals(tagName))
                                screenName = "Select Item Warehouse";

                            commonSearchSelect.initCommonSearchSelect(LayoutGeneration.this, screenName, false);

                            args.putString("objectRefId", customerId);
                            // Here objectId is the form's own object id, used for both objectId
                            // and fromObjectId.
                            args.putLong("objectId", objectId);
                            args.putLong("fromObjectId", objectId);
                            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                            AppCommonUtil.hideSoftKeyboard(context, v);
                            commonSearchSelect.setArguments(args);
                            velvizaHomePage.switchFragment(commonSearchSelect,
                                    String.valueOf(objectId) + "_CommonSearchSelect");
                        }
                    });
                }


                // Item names, fromZone and timesheet project names need a connection before
                // anything opens; offline, a confirmation is shown instead.
                if ("itemName".equals(tagName) || "fromZone".equals(tagName) ||
                        ("projectName".equals(tagName) && objectId == AppConstants.OBJECT_TIMESHEETS &&
                                !"AdvancedSearch".equals(isFrom))) {
                    valueContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonUtil = new AppCommonUtil(context);
                            if (commonUtil.isConnectingToInternet()) {
                                if ("itemName".equals(tagName)) {
                                    CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                                    invoiceRowId = rowId;
                                    optionPageContainer = pageContainer;
                                    String screenName = "";
                                    String titleName = "Select Invoice Item";
                                    if (objectId == AppConstants.OBJECT_INVOICE) {
                                        screenName = "Invoices : ";
                                    } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                                        titleName = "Select Estimate Item";
                                        screenName = "Estimates : ";
                                    } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                                        titleName = "Select Workorder Item";
                                        screenName = "Work Orders : ";
                                    } else if (objectId == AppConstants.OBJECT_ORDERS) {
                                        titleName = "Select Orders Item";
                                        screenName = "Orders :";
                                    } else if (objectId == AppConstants.OBJECT_MOVE_TRANSACTION) {
                                        titleName = "Select Move Transactions Item";
                                        screenName = "Move Transactions :";
                                    } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                                        titleName = "Select Purchase Item";
                                        screenName = "Purchase Orders :";
                                    } else if (objectId == AppConstants.OBJECT_RECEIVING) {
                                        titleName = "Select Receiving Item";
                                        screenName = "Receiving Order";
                                    } else if (objectId == AppConstants.OBJECT_SALES_RETURN) {
                                        titleName = "Select Sales Return Item";
                                        screenName = "Sales Returns :";
                                    }
                                    // The analytics name joins a per-object prefix with the screen
                                    // type, for example "Invoices : Create".
                                    screenName += isFrom;
                                    boolean newItem = true;
                                    // Creating a new item from the picker is off in Advanced
                                    // Search and on receiving.
                                    if ("AdvancedSearch".equals(isFrom) || objectId == AppConstants.OBJECT_RECEIVING) {
                                        newItem = false;
                                    }

                                    // On sales returns the picker offers only the items already
                                    // loaded in salesReturnCreate.itemArray. Each item's quantity
                                    // is carried as the subject; an empty or null array gives an
                                    // empty list.
                                    if (objectId == AppConstants.OBJECT_SALES_RETURN) {
                                        List<DropDown> invoiceItems = new ArrayList<>();
                                        JSONArray itemArray = salesReturnCreate.itemArray;
                                        if (itemArray != null && itemArray.length() > 0) {
                                            JSONObject itemObject;
                                            for (int iIndex = 0; iIndex < itemArray.length(); iIndex++) {
                                                itemObject = itemArray.optJSONObject(iIndex);
                                                DropDown dropDown = new DropDown();
                                                dropDown.setId(itemObject.optString("itemId"));
                                                dropDown.setName(itemObject.optString("itemName"));
                                                dropDown.setObjectData(itemObject);
                                                dropDown.setSubject(itemObject.optString("quantity"));
                                                invoiceItems.add(dropDown);
                                            }
                                        }
                                        commonSearchSelect.initCommonSearchSelect(LayoutGeneration.this, titleName, newItem,invoiceItems);
                                    } else {
                                        commonSearchSelect.initCommonSearchSelect(LayoutGeneration.this, titleName, newItem);
                                    }
                                    Bundle args = new Bundle();
                                    args.putString("analytics_screenName", screenName);
                                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                                    AppCommonUtil.hideSoftKeyboard(context, v);
                                    commonSearchSelect.setArguments(args);
                                    velvizaHomePage.switchFragment(commonSearchSelect,
                                            String.valueOf(LayoutGeneration.this.objectId) + "_CommonSearchSelect");
                                } else  {
                                    // On Edit, tapping the timesheet project does nothing.
                                    if ("projectName".equals(tagName) && !"Edit".equals(isFrom)) {
                                        CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                                        // Reads the static ObjectCreate.pageContainer, not the
                                        // pageContainer passed to this method.
                                        ViewGroup customerNameLayout = (ViewGroup) ObjectCreate.pageContainer.findViewWithTag("customerName~container");
                                        String titleName = "Select TimeSheet Project";
                                        if (customerNameLayout != null) {
                                            TextView txCustomerName = customerNameLayout.findViewById(R.id.tv_value);
                                            if (txCustomerName != null) {
                                                Object tag = txCustomerName.getTag();
                                                if (tag instanceof DropDown) {
                                                    DropDown field = (DropDown) tag;
                                                    // With a customer chosen, the title carries its id,
                                                    // for example "Select Customer Project_42". This
                                                    // restricts the listing to that customer's projects.
                                                    titleName = "Select Customer Project_" + field.getId();
                                                }
                                            }
                                        }
                                        String screenName = "Timesheets : ";
                                        screenName += isFrom;
                                        commonSearchSelect.initCommonSearchSelect(LayoutGeneration.this, titleName, false);
                                        Bundle args = new Bundle();
                                        args.putString("analytics_screenName", screenName);
                                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                                        AppCommonUtil.hideSoftKeyboard(context, v);
                                        commonSearchSelect.setArguments(args);
                                        velvizaHomePage.switchFragment(commonSearchSelect,
                                                String.valueOf(LayoutGeneration.this.objectId) + "_CommonSearchSelect");
                                    }
                                }
                                removeField.setImageResource(R.drawable.ic_action_next_item);
                            } else {
                                commonUtil.showConfirmation(v);
                            }
                        }
                    });
                }
            }
            // These run for every non-null attribute, even one with no right data.
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
            valueText.setEnabled(!attribute.isDisabledField());

            // The privilege check runs before the rule data is applied, so visibility, mandatory
            // and value rules are attached only when isEditPrivilge is true after it.
            isHasEditPrivilege(attributeField, attribute, isFrom);
            if (isEditPrivilge) {
                setVisibilityData(attribute, attributeField, isFrom,
                        attribute.getVisibleObject(), rowId, isFromLines);
                setMandatoryData(attribute, attributeField, isFrom,
                        attribute.getMandatoryObject(), rowId, isFromLines);
                setValueData(attribute, attributeField, isFrom,
                        attribute.getValueObject(), rowId, isFromLines);
            }
        }
        return attributeField;
    }
}
