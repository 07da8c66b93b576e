package com.velviza.layoutgeneration;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectReference;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds form views for object sections: section attributes, address blocks, table row controls
 * and the item lookup request. It is its own callback for HTTP responses, object selection, alerts
 * and object references. Much of its state is static, so it is shared by every instance.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect,
        OnAlertResponse, OnObjectReference {

    /**
     * Static and lazily created, so it is shared across instances and keeps entries between
     * renders. Keys are sectionName + "_" + attributeId. Entries are added only when a section is
     * available and has a name. A repeated key replaces the earlier view.
     */
    public static Map<String, View> attributeToView;

    protected Context context;

    protected AppCommonUtil commonUtil;

    private String tableIsFrom;

    public long objectId;

    private String createTagName = null;

    private String invoiceRowId = null;

    /**
     * Static, so the last value set by any instance is what getItemById reads. While it is null,
     * no currency, customer or price list is added to the request.
     */
    private static ViewGroup optionPageContainer;

    private void alertValidationForNonConfigurableItem() {
        new AlertDialogUtil().alertDialogBuilder(context, "Error",
                "Please select a configurable item.", 1, null, "", 0, null);
    }

    /**
     * Requests one item with invoice as the source object. loadItem is handed to executeHttpCall
     * alongside this callback. Currency, customer and price list are read from the option page
     * views when present. Each component adds its id to selectedItemIds.id, and its id, quantity
     * and price to selectedItems.components. All are sent as strings, and a missing key becomes
     * "".
     */
    private void getItemById(String itemId, JSONArray components,
                             String loadItem) throws JSONException {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("fromObjectId", String
                .valueOf(AppConstants.OBJECT_INVOICE)));
        connectionList.add(new VelvizaNameValuePair("itemId", itemId));
        JSONObject objectSelectedItems = new JSONObject();
        // The row-level tags end with invoiceRowId. If it is null, the concatenated tag ends in
        // "~null".
        if (optionPageContainer != null) {
            ViewGroup unitPriceContainer = (ViewGroup) optionPageContainer
                    .findViewWithTag("unitPrice~container~" + invoiceRowId);
            if (unitPriceContainer != null) {
                TextView tvUnitPriceCurrency = (TextView) unitPriceContainer
                        .findViewById(R.id.tv_currency);
                if (tvUnitPriceCurrency != null) {
                    String selectedCurrency = tvUnitPriceCurrency.getText()
                            .toString();
                    connectionList.add(new VelvizaNameValuePair(
                            "objectCurrencyCode", selectedCurrency));
                    // Stores the same currency code that is sent as objectCurrencyCode.
                    setSelectedCurrencyCode(selectedCurrency);
                }
            }
            ViewGroup customerNameContainer = (ViewGroup) optionPageContainer
                    .findViewWithTag("customerName~container");
            if (customerNameContainer != null) {
                TextView tvCustomerNameValue = (TextView) customerNameContainer
                        .findViewById(R.id.tv_value);
                if (tvCustomerNameValue != null
                        && tvCustomerNameValue.getTag() != null
                        && tvCustomerNameValue.getTag() instanceof DropDown) {
                    DropDown customerNameDropDown = (DropDown) tvCustomerNameValue
                            .getTag();
                    connectionList.add(new VelvizaNameValuePair("customerId",
                            customerNameDropDown.getId()));
                }
            }
            // In org.json, putting a null value removes the key. So priceListItems stays absent
            // unless a price list is found below.
            objectSelectedItems.put("priceListItems", (JSONArray) null);
            ViewGroup priceListSpinnerContainer = (ViewGroup) optionPageContainer
                    .findViewWithTag("priceListName~container");
            // The section-level price list wins whenever its container is visible. If it is
            // visible but its value has no DropDown tag, the row-level price list is not tried.
            if (priceListSpinnerContainer != null
                    && priceListSpinnerContainer.getVisibility() == View.VISIBLE) {
                TextView tvPriceValue = (TextView) priceListSpinnerContainer
                        .findViewById(R.id.tv_value);
                if (tvPriceValue != null && tvPriceValue.getTag() != null) {
                    if (tvPriceValue.getTag() instanceof DropDown) {
                        DropDown priceDropDown = (DropDown) tvPriceValue
                                .getTag();
                        JSONArray priceListItemsArray = new JSONArray();
                        JSONObject priceListItems = new JSONObject();
                        priceListItems.put("priceListId",
                                priceDropDown.getId());
                        priceListItemsArray.put(priceListItems);
                        objectSelectedItems.put("priceListItems",
                                priceListItemsArray);
                    }
                }
            } else {
                // Row-level fallback, used only when the section price list container is missing
                // or hidden.
                ViewGroup priceListContainer = (ViewGroup) optionPageContainer
                        .findViewWithTag("itemPriceListName~container~"
                                + invoiceRowId);
                if (priceListContainer != null) {
                    TextView priceSpinnerValue = (TextView) priceListContainer
                            .findViewById(R.id.tv_value);
                    if (priceSpinnerValue != null
                            && priceSpinnerValue.getTag() != null
                            && priceSpinnerValue.getTag() instanceof DropDown) {
                        DropDown priceListDropDown = (DropDown) priceSpinnerValue
                                .getTag();
                        JSONArray priceListItemsArray = new JSONArray();
                        JSONObject priceListItems = new JSONObject();
                        priceListItems.put("priceListId",
                                priceListDropDown.getId());
                        priceListItemsArray.put(priceListItems);
                        objectSelectedItems.put("priceListItems",
                                priceListItemsArray);
                    }
                }
            }
        }
        // Runs after priceListItems is settled and before components are added. It also runs when
        // optionPageContainer is null.
        setPricingAloneAppliedTag(optionPageContainer, objectSelectedItems);
        JSONObject selectedItemIds = new JSONObject();
        JSONArray selectedItems = new JSONArray();
        JSONArray componentItems = new JSONArray();
        if (components != null) {
            for (int componentCount = 0; componentCount < components.length(); componentCount++) {
                JSONObject component = components.optJSONObject(componentCount);
                JSONObject eachItem = new JSONObject();
                selectedItems.put(component.optString("componentItemId"));
                eachItem.put("componentItemId",
                        component.optString("componentItemId"));
                eachItem.put("componentItemQuantity",
                        component.optString("componentItemQuantity"));
                eachItem.put("componentItemPrice",
                        component.optString("componentItemPrice"));
                componentItems.put(eachItem);
            }
        }
        objectSelectedItems.put("components", componentItems);
        // With no components, selectedItemIds is still sent, as an empty object "{}".
        if (selectedItems.length() > 0) {
            selectedItemIds.put("id", selectedItems);
        }
        connectionList.add(new VelvizaNameValuePair("selectedItemIds",
                selectedItemIds.toString()));
        connectionList.add(new VelvizaNameValuePair("selectedItems",
                objectSelectedItems.toString()));
        commonUtil.executeHttpCall(context, "dao/v6/items?a=getById",
                connectionList, this, "get", loadItem, false, true);
    }

    /**
     * Shows or hides table row controls. imageTableActions is set when all three text views are
     * given. textTableActions is set only when they are not, and both image views are given, so
     * the text views take precedence. The later reads of the text views and separators rely on
     * these flags, because those views are only guaranteed non-null when the matching flag is set.
     */
    private void setTableActions(long objectId, JSONArray tableActions,
                                 TextView tvTableAdd, TextView tvTableCopy,
                                 TextView tvTableDelete, String tag,
                                 ImageView imageTableAdd, ImageView imageTableAction,
                                 View copySeparator, View addRowSeparator, String sectionId) {
        boolean copyRow = false;
        boolean addNote = false;
        boolean deleteRow = false;
        boolean addRow = false;
        boolean imageTableActions = false;
        boolean textTableActions = false;
        if (tvTableAdd != null && tvTableCopy != null && tvTableDelete != null) {
            imageTableActions = true;
        } else if (imageTableAdd != null && imageTableAction != null) {
            textTableActions = true;
        }
        // An empty or null actions array falls back to defaults (see the else branch).
        if (tableActions != null && tableActions.length() > 0) {
            for (int tableAction = 0; tableAction < tableActions.length(); tableAction++) {
                try {
                    JSONObject action = tableActions
                            .getJSONObject(tableAction);
                    String id = action.optString("id");
                    String label = action.optString("label");
                    boolean isEnabled = action.optBoolean("isEnabled");
                    JSONObject visibility = action.optJSONObject("visibility");
                    if ("COPY_ROW".equals(id)) {
                        updateTableAction(tvTableCopy, isEnabled, visibility,
                                label, tag, null, null, false, false,
                                copySeparator, null, sectionId);
                        // copyRow follows the enabled state of the last COPY_ROW entry. The other
                        // flags record only that the action was listed.
                        copyRow = isEnabled;
                    } else if ("DELETE_ROW".equals(id)) {
                        updateTableAction(tvTableDelete, isEnabled, visibility,
                                label, tag, null, null, false, false, null,
                                null, sectionId);
                        deleteRow = true;
                    } else if ("ADD_ROW".equals(id)) {
                        updateTableAction(null, isEnabled, visibility, label,
                                tag, imageTableAdd, imageTableAction, true,
                                false, null, null, sectionId);
                        addRow = true;
                    } else if ("SEARCH_ACTION".equals(id)) {
                        updateTableAction(null, isEnabled, visibility, label,
                                tag, imageTableAdd, imageTableAction, false,
                                true, null, null, sectionId);
                    } else if ("ADD_NOTE".equals(id)) {
                        updateTableAction(tvTableAdd, isEnabled, visibility,
                                label, tag, null, null, false, false,
                                null, addRowSeparator, sectionId);
                        addNote = true;
                    }
                    if (imageTableActions) {
                        // With the text views, the add-row separator is forced visible on every
                        // pass, even when ADD_NOTE is disabled.
                        addRowSeparator.setVisibility(View.VISIBLE);
                        if (copyRow) {
                            copySeparator.setVisibility(View.VISIBLE);
                        } else {
                            copySeparator.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    Log.d("layoutGeneration",
                            "setTableActions: " + e.getMessage());
                }
            }
            // Repeats the copy separator rule after the loop, so the final state follows copyRow
            // after all actions are read.
            if (imageTableActions) {
                if (copyRow) {
                    copySeparator.setVisibility(View.VISIBLE);
                } else {
                    copySeparator.setVisibility(View.GONE);
                }
                // An unlisted ADD_NOTE or DELETE_ROW action shows its default control. A listed
                // one is left to updateTableAction, which may hide it.
                if (!addNote) {
                    tvTableAdd.setVisibility(View.VISIBLE);
                    addRowSeparator.setVisibility(View.VISIBLE);
                }
                if (!deleteRow) {
                    tvTableDelete.setVisibility(View.VISIBLE);
                }
            }
            // Without a listed ADD_ROW, the image add control is shown by default.
            if (textTableActions && !addRow) {
                imageTableAdd.setVisibility(View.VISIBLE);
            }
        } else {
            // Defaults when no actions are configured: show add and delete, and hide the copy
            // separator. With the image views, hide the action icon.
            if (imageTableActions) {
                addRowSeparator.setVisibility(View.VISIBLE);
                copySeparator.setVisibility(View.GONE);
                tvTableAdd.setVisibility(View.VISIBLE);
                tvTableDelete.setVisibility(View.VISIBLE);
            } else if (textTableActions) {
                imageTableAdd.setVisibility(View.VISIBLE);
                imageTableAction.setVisibility(View.GONE);
                // Expense report detail rows keep the action icon even with no actions configured.
                if (objectId == AppConstants.OBJECT_EXPENSE_REPORT
                        && "expense_detail_section".equals(sectionId)) {

                    imageTableAction.setVisibility(View.VISIBLE);
                }
            }
        }
        // Runs last, so for invoice timesheet line sections with the image views it always shows
        // the action icon and hides add, overriding everything above.
        if (textTableActions) {
            if (objectId == AppConstants.OBJECT_INVOICE
                    && sectionId != null
                    && ("timesheet_line_section".equals(sectionId))) {
                imageTableAction.setVisibility(View.VISIBLE);
                imageTableAdd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A disabled action hides the views passed for it. An enabled action is shown only if the tag
     * rules below allow it, and nothing is hidden on that path.
     */
    private void updateTableAction(TextView tvTableActions, boolean isEnabled,
                                   JSONObject visibility, String label, String tag,
                                   ImageView tableAdd, ImageView searchAction,
                                   boolean addRow, boolean isSearch, View copySep,
                                   View addRowSep, String sectionId) {
        if (isEnabled) {
            // With a visibility rule, plain tags go through the rule. Conversion and duplicate
            // tags, and a createTagName of InvoiceFromTimesheet, skip it and use the tag list
            // below. LeadCustomConvert is not excluded here, so with a visibility rule it shows
            // only when tableIsFrom is "Create".
            if (visibility != null && !"InvoiceConvert".equals(tag)
                    && !"EstimateConvert".equals(tag)
                    && !"InvoiceConvertEstimate".equals(tag)
                    && !"InvoiceConvertWorkOrder".equals(tag)
                    && !"WorkOrderConvert".equals(tag)
                    && !"CaseConvert".equals(tag)
                    && !"OrderConvertOpp".equals(tag)
                    && !"OrderConvert".equals(tag) && !"Duplicate".equals(tag)
                    && !"timeheetToInvoice".equals(tag)
                    && !"InvoiceFromProject".equals(tag)
                    && !"CustomConversion".equals(tag)
                    && !"CustomConversion".equals(tag)
                    && !"ProjectConvert".equals(tag)
                    && !(createTagName != null && "InvoiceFromTimesheet"
                    .equals(createTagName))) {
                String id = visibility.optString("id");
                // CREATE applies to the Create tag or tableIsFrom "Create". EDIT applies only to
                // the Edit tag. CREATE_EDIT, CREATE_VIEW_EDIT and VIEW all accept Create, Edit or
                // tableIsFrom "Create". Any other id shows nothing.
                if ("CREATE".equals(id)) {
                    if ("Create".equals(tag)
                            || (tableIsFrom != null && "Create"
                            .equals(tableIsFrom))) {
                        // An add-row action uses the image view when one is given. Otherwise the
                        // text view shows the label and its separator.
                        if (addRow && tableAdd != null) {
                            tableAdd.setVisibility(View.VISIBLE);
                        } else if (tvTableActions != null) {
                            tvTableActions.setVisibility(View.VISIBLE);
                            tvTableActions.setText(label);
                            separatorVisibility(copySep, addRowSep);
                        }
                        // The search icon is shown only for expense report detail sections. It is
                        // never shown for other objects or sections.
                        if (isSearch && searchAction != null) {
                            if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                                if ("expense_detail_section"
                                        .equals(sectionId)) {
                                    searchAction.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } else if ("EDIT".equals(id)) {
                    if ("Edit".equals(tag)) {
                        if (addRow && tableAdd != null) {
                            tableAdd.setVisibility(View.VISIBLE);
                        } else if (tvTableActions != null) {
                            tvTableActions.setVisibility(View.VISIBLE);
                            tvTableActions.setText(label);
                            separatorVisibility(copySep, addRowSep);
                        }
                        if (isSearch && searchAction != null) {
                            if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                                if ("expense_detail_section"
                                        .equals(sectionId)) {
                                    searchAction.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } else if ("CREATE_EDIT".equals(id)) {
                    if ("Create".equals(tag) || "Edit".equals(tag)
                            || (tableIsFrom != null && "Create"
                            .equals(tableIsFrom))) {
                        if (addRow && tableAdd != null) {
                            tableAdd.setVisibility(View.VISIBLE);
                        } else if (tvTableActions != null) {
                            tvTableActions.setVisibility(View.VISIBLE);
                            tvTableActions.setText(label);
                            separatorVisibility(copySep, addRowSep);
                        }
                        if (isSearch && searchAction != null) {
                            if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                                if ("expense_detail_section"
                                        .equals(sectionId)) {
                                    searchAction.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } else if ("CREATE_VIEW_EDIT".equals(id)) {
                    if ("Create".equals(tag) || "Edit".equals(tag)
                            || (tableIsFrom != null && "Create"
                            .equals(tableIsFrom))) {
                        if (addRow && tableAdd != null) {
                            tableAdd.setVisibility(View.VISIBLE);
                        } else if (tvTableActions != null) {
                            tvTableActions.setVisibility(View.VISIBLE);
                            tvTableActions.setText(label);
                            separatorVisibility(copySep, addRowSep);
                        }
                        if (isSearch && searchAction != null) {
                            if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                                if ("expense_detail_section"
                                        .equals(sectionId)) {
                                    searchAction.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } else if ("VIEW".equals(id)) {
                    if ("Create".equals(tag) || "Edit".equals(tag)
                            || (tableIsFrom != null && "Create"
                            .equals(tableIsFrom))) {
                        if (addRow && tableAdd != null) {
                            tableAdd.setVisibility(View.VISIBLE);
                        } else if (tvTableActions != null) {
                            tvTableActions.setVisibility(View.VISIBLE);
                            tvTableActions.setText(label);
                            separatorVisibility(copySep, addRowSep);
                        }
                        if (isSearch && searchAction != null) {
                            if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                                if ("expense_detail_section"
                                        .equals(sectionId)) {
                                    searchAction.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }

            } else if ("Create".equals(tag) || "Edit".equals(tag)
                    || (tableIsFrom != null && "Create".equals(tableIsFrom))
                    || "InvoiceConvert".equals(tag)
                    || ("EstimateConvert".equals(tag))
                    || ("InvoiceConvertEstimate".equals(tag))
                    || ("InvoiceConvertWorkOrder".equals(tag))
                    || ("WorkOrderConvert".equals(tag))
                    || ("CaseConvert".equals(tag))
                    || ("OrderConvertOpp".equals(tag))
                    || ("OrderConvert".equals(tag))
                    || "Duplicate".equals(tag)
                    || (createTagName != null && "InvoiceFromTimesheet"
                    .equals(createTagName))
                    || ("timeheetToInvoice".equals(tag))
                    || "InvoiceFromProject".equals(tag)
                    || ("LeadCustomConvert").equals(tag)
                    || "CustomConversion".equals(tag)
                    || ("ProjectConvert").equals(tag)
                    || "CustomConversion".equals(tag)) {
                if (addRow && tableAdd != null) {
                    tableAdd.setVisibility(View.VISIBLE);
                } else if (tvTableActions != null) {
                    tvTableActions.setVisibility(View.VISIBLE);
                    tvTableActions.setText(label);
                    separatorVisibility(copySep, addRowSep);
                }
                if (isSearch && searchAction != null) {
                    if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                        if ("expense_detail_section".equals(sectionId)) {
                            searchAction.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else {
            // Hides only the views supplied for this action. Separators are left as they are.
            if (isSearch && searchAction != null) {
                searchAction.setVisibility(View.GONE);
            }
            if (addRow && tableAdd != null) {
                tableAdd.setVisibility(View.GONE);
            }
            if (tvTableActions != null) {
                tvTableActions.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only one separator is made visible, and addRowSep takes precedence. ADD_NOTE passes
     * addRowSep, COPY_ROW passes copySep.
     */
    private void separatorVisibility(View view, View addRowSep) {
        if (addRowSep != null) {
            addRowSep.setVisibility(View.VISIBLE);
        } else if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders the attributes of a section into the given parent layout.
     * Address attributes get an address layout (or a dropdown for the
     * billing, shipping and service location addresses of invoices,
     * estimates and work orders); all other attributes are rendered by
     * renderAttributeToPage.
     */
    public View renderCreateSectionAttribute(
            LayoutGeneration layoutGeneration, Context context,
            ViewGroup container, String sectionId,
            List<Attribute> attributesList, LinearLayout parentLayout,
            FragmentManager fragmentManager, List<DropDown> addressTypes,
            List<DropDown> relatedCaseList,
            List<DropDown> itemTaxCategoriesList, String tag,
            boolean isCustomApp, String sectionName, Section section,
            boolean isSectionAvailable) {
        // Returns the last plain address layout added, or null if none was added. The "Add
        // Address" container and dropdown addresses are not returned.
        int totalAttributes = attributesList.size();
        LinearLayout addressLayout = null;
        for (int attributeCount = 0; attributeCount < totalAttributes; attributeCount++) {
            Attribute attribute = attributesList.get(attributeCount);
            if (attribute.isAddressAttribute()) {
                // On invoices, estimates and work orders, the billing, shipping and service
                // location addresses render as a dropdown instead of address fields, except in
                // advanced search.
                if ((objectId == AppConstants.OBJECT_INVOICE
                        || objectId == AppConstants.OBJECT_ESTIMATES
                        || objectId == AppConstants.OBJECT_WORKODERS)
                        && (("billing_address_attr_id".equals(attribute
                        .getAttributeId()) && "Billing Address"
                        .equals(attribute.getAddressGroupName()))
                        || ("shipping_address_attr_id".equals(attribute
                        .getAttributeId()) && "Shipping Address"
                        .equals(attribute.getAddressGroupName())) || ("service_location_attr_id"
                        .equals(attribute.getAddressAttributeId()) && "service Location Address"
                        .equals(attribute.getAddressGroupName())))
                        && !"AdvancedSearch".equals(tag)) {
                    // Forced visible so the dropdown is shown whatever the configured visibility.
                    attribute.setIsVisible(true);
                    View spinnerLayout = getSectionSpinnerField(attribute, tag,
                            sectionName, isSectionAvailable);
                    parentLayout.addView(spinnerLayout);
                } else {
                    final List<Attribute> addressData = attribute
                            .getAddressData();
                    LinearLayout addressFieldLayout = new LinearLayout(context);
                    addressFieldLayout.setOrientation(LinearLayout.VERTICAL);
                    // The first address field defines the group. Orders tag the layout with that
                    // field's address attribute id instead of the attribute's own.
                    final Attribute firstAttribute = addressData.get(0);
                    String addressAttributeId = attribute
                            .getAddressAttributeId();
                    if (objectId == AppConstants.OBJECT_ORDERS) {
                        addressAttributeId = firstAttribute
                                .getAddressAttributeId();
                    }
                    addressFieldLayout.setTag(addressAttributeId);
                    if (addressData.size() > 0) {
                        Attribute addressAttribute = addressData.get(0);
                        // Create privilege, edit permission and the advanced search rule are all
                        // checked on the first address field. If any fails, nothing is added and
                        // the attribute's view is not set here.
                        if (createFieldPrivilege(
                                addressAttribute.getCreatePrivilege(), tag)) {
                            if (isAllowEdit(addressAttribute, tag)) {
                                if (advancedSearchFieldPrivilegeEnabling(
                                        addressAttribute, tag, true)) {
                                    boolean isTable = "table"
                                            .equals(section.getSectionType());
                                    getSectionAddressField(
                                            layoutGeneration,
                                            addressData,
                                            firstAttribute
                                                    .getAddressAttributeId(),
                                            fragmentManager, container,
                                            addressFieldLayout,
                                            addressTypes, tag, isCustomApp,
                                            isTable, section);
                                    if ("address_section_attr_id"
                                            .equals(firstAttribute
                                                    .getAddressAttributeId())) {
                                        View addAddressLayout = LayoutInflater
                                                .from(context)
                                                .inflate(
                                                        R.layout.view_contact_label,
                                                        parentLayout, false);
                                        TextView tvTvContactLabel = (TextView) addAddressLayout
                                                .findViewById(R.id.tv_label);
                                        LinearLayout contactContainer = (LinearLayout) addAddressLayout
                                                .findViewById(R.id.ll_contactContainer);
                                        // Inserts the address before the container's last child,
                                        // so that child stays at the end. With no children the
                                        // index is -1, which appends.
                                        contactContainer
                                                .addView(
                                                        addressFieldLayout,
                                                        contactContainer.getChildCount() - 1);
                                        attribute
                                                .setAttributeView(addAddressLayout);
                                        contactContainer
                                                .setTag("address_section~container");
                                        // In advanced search the label and separator are hidden,
                                        // but the click listener is still attached.
                                        if ("AdvancedSearch".equals(tag)) {
                                            tvTvContactLabel
                                                    .setVisibility(View.GONE);
                                            addAddressLayout.findViewById(
                                                    R.id.separator)
                                                    .setVisibility(View.GONE);
                                        }
                                        tvTvContactLabel.setText("Add Address");
                                        final LinearLayout llContactContainer = contactContainer;
                                        tvTvContactLabel
                                                .setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {
                                                            // Each click builds a fresh id from a random number,
                                                            // so repeated address blocks differ unless the
                                                            // numbers repeat.
                                                            renderAddNewAddress(
                                                                    layoutGeneration,
                                                                    context,
                                                                    "addMoreAttributeId"
                                                                            + commonUtil
                                                                            .getRandomNumber(),
                                                                    llContactContainer,
                                                                    addressData,
                                                                    fragmentManager,
                                                                    parentLayout,
                                                                    addressTypes,
                                                                    null, tag,
                                                                    isCustomApp);
                                                        } catch (JSONException e) {
                                                            Log.d("LayoutGeneration", e.getMessage());
                                                        }
                                                    }
                                                });
                                        parentLayout.addView(llContactContainer);
                                    } else {
                                        attribute
                                                .setAttributeView(addressFieldLayout);
                                        parentLayout.addView(addressFieldLayout);
                                        addressLayout = addressFieldLayout;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                renderAttributeToPage(layoutGeneration, attributeCount,
                        totalAttributes, attribute, container, fragmentManager,
                        parentLayout, false, false, relatedCaseList,
                        itemTaxCategoriesList, tag, isCustomApp, sectionName,
                        isSectionAvailable, section);
            }
            // Both the attribute id and the map key become sectionName_attributeId. For example,
            // section "billing" and attribute "city" give "billing_city". The same attribute in
            // two sections gets two entries.
            if (isSectionAvailable && sectionName != null) {
                attribute.setId(sectionName + "_" + attribute.getAttributeId());
                if (attributeToView == null) {
                    attributeToView = new HashMap<>();
                }
                attributeToView.put(sectionName + "_" + attribute.getAttributeId(), attribute.getAttributeView());
            }
        }
        return addressLayout;
    }

    /**
     * True for every attribute except followUpDate and followUpDescription. Those two are allowed
     * only for cases, expense reports, timesheets or extended apps, and only in AdvancedSearch or
     * Edit. The objectId parameter hides the field of the same name.
     */
    public boolean isFollowUpDetailsAvailable(String tag, long objectId,
                                              String attrId) {
        return ((objectId == AppConstants.OBJECT_CASES || objectId == AppConstants.OBJECT_EXPENSE_REPORT
                || objectId == AppConstants.OBJECT_TIMESHEETS || AppConstants.extendedAppMap
                .containsKey(objectId))
                && ("AdvancedSearch".equals(tag) || "Edit".equals(tag))
                && ("followUpDate".equals(attrId) || "followUpDescription"
                .equals(attrId)))
                || (!"followUpDate".equals(attrId) && !"followUpDescription"
                .equals(attrId));
    }

    /**
     * True only for order quantity and the listed property attributes (year built, parking, units,
     * floor, baths). Every other object and attribute gives false.
     */
    public boolean isChangeAdvancedSearch(long objectId, String attrId) {
        return ((objectId == AppConstants.OBJECT_ORDERS && "quantity"
                .equals(attrId)) || (objectId == AppConstants.OBJECT_PROPERTIES && ("propertyYearBuild"
                .equals(attrId)
                || "propertyNumberOfParking"
                .equals(attrId)
                || "propertyNumberOfUnits"
                .equals(attrId)
                || "propertyFloor".equals(attrId)
                || "propertyBaths"
                .equals(attrId)))) ? true : false;
    }

    /**
     * Adds a new empty row to a table section.
     */
    public View renderAddNewRow(LayoutGeneration layoutGen, Context context,
                                ViewGroup container, FragmentManager fragmentManager,
                                LinearLayout parentLayout, List<DropDown> attachmentTypeList,
                                List<DropDown> relatedCaseList,
                                List<DropDown> itemTaxCategoriesList, String sectionName,
                                String tag, boolean showHideDetails, Section section,
                                String id) throws JSONException {
        // The "emptyRow" id becomes an empty table tag. Any other id, including null, is passed
        // through as the tag.
        String tableTag = id;
        if ("emptyRow".equals(id)) {
            tableTag = "";
        }
        // Renders from the section's own id and attributes. The true argument marks the call as
        // adding a row.
        return renderCreateTableAttribute(layoutGen, context, container, section.getId(),
                section.getAttributes(), parentLayout, fragmentManager, attachmentTypeList,
                relatedCaseList, itemTaxCategoriesList, tag, showHideDetails,
                section, null, true, tableTag);

    }
}
