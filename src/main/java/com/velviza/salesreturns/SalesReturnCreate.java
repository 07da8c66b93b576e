/*
 * Builds the sales return form for new, duplicated or edited records on top of ObjectCreate.
 * setDefaultData or setDuplicateOrConvertData fills the header, then wires pickers for the order,
 * invoice and shipment fields. Picking one lands in onObjectSelect, which copies that record's
 * customer, contact and item lines into the form and rebuilds the item table row by row. Lookups
 * run as HTTP calls answered in onHttpResponse by tag, which refill itemArray or rebuild the phone
 * and email spinners. Rows are reached through view tags shaped "field~container~rowTag", and
 * saving first checks lines and return quantities.
 */
package com.velviza.salesreturns;

import android.content.Context;
import android.os.Bundle;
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.SalesReturnsConfigData;
import com.velviza.customviews.RichEditor;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.LayoutGeneration;
import com.velviza.orders.OrderConstants;
import com.velviza.receiving.ReceivingConstants;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen passes itself to executeHttpCall, createObject, updateObject and
 * initCommonSearchSelect, so server replies and picker selections come back to this same instance
 * through onHttpResponse and onObjectSelect.
 */
public class SalesReturnCreate extends ObjectCreate {

    /**
     * Log tag used by objectEdit and onObjectSelect; other handlers log under their own literal
     * tags.
     */
    public String TAG = "SalesReturnCreate";
    /**
     * Supplies the sales return type, status, tax, phone, email and address lists, plus settings
     * such as auto numbering and taxation type. initObjectCreate registers the first instance with
     * the base class through setRenderHelper; setDuplicateOrConvertData and taxAmountCalculation
     * later assign fresh instances to this field without calling setRenderHelper again.
     */
    SalesReturnsHelper renderHelper;
    /**
     * Id of the last picked or fetched customer or contact; after a customer pick,
     * updatePhoneEmailData writes it, with objectName, into the customer field.
     */
    private String refId;
    /**
     * Display name paired with refId: the picker's name on selection, or customerName or fullName
     * from a lookup reply.
     */
    private String objectName;
    /**
     * Phone choices bound to the phoneNumber spinner; every rebuild by setPhoneEmailArray or
     * setDefaultPhoneEmail puts a "Select One" placeholder at index 0, so index 1 is the first
     * real number.
     */
    private List<DropDown> phoneNumberList = new ArrayList<>();
    /**
     * Email choices for the emailAddress spinner, built the same way as phoneNumberList with the
     * placeholder at index 0.
     */
    private List<DropDown> emailList = new ArrayList<>();
    /**
     * Last record JSON received, either the picker's data string in onObjectSelect or a customer
     * or contact lookup reply; updatePhoneEmailData reads its phoneNumbers and emailAddresses
     * arrays.
     */
    private JSONObject objectDetail = null;
    /**
     * Phone and email arrays of the chosen customer and contact; setPhoneEmailArray treats null
     * and empty alike and merges customer entries ahead of contact entries.
     */
    private JSONArray customerEmail, customerPhone, contactEmail, contactPhone;
    /**
     * Sales return type text just before an edit of the type field, captured by the watcher in
     * clearItemSection.
     */
    private String previousItem = "";
    /**
     * Sales return type text just after the edit, compared with previousItem to decide whether the
     * item table must be cleared.
     */
    private String currentItem = "";
    /**
     * Lines of the chosen order, invoice or shipment. onObjectSelect fills table rows from it by
     * position, so row n takes entry n; the getOrderData, getInvoiceData and getShipmentData
     * replies replace it, and filterItemArray prunes it in place.
     */
    public JSONArray itemArray = null;

    /**
     * Creates and registers the helper before super.initObjectCreate runs, and writes the sales
     * return object id into the incoming bundle first, so the bundle handed in must not be null.
     */
    @Override
    public void initObjectCreate(Context context, FragmentManager fragmentManager, Bundle bundle) {
        renderHelper = new SalesReturnsHelper(context);
        setRenderHelper(renderHelper);
        bundle.putLong("objectId", AppConstants.OBJECT_SALES_RETURN);
        super.initObjectCreate(context, fragmentManager, bundle);
    }

    /**
     * Fills defaults for a new record after the base class has built the page. Each field is
     * located by its "name~container" tag and skipped when the layout lacks it, so a form without
     * a given field still loads.
     */
    @Override
    public ViewGroup setDefaultData(boolean isLayoutGenerated) {
        ViewGroup pageContainer = super.setDefaultData(isLayoutGenerated);
        ViewGroup srDateContainer = pageContainer.findViewWithTag("srDate~container");
        ViewGroup srTypeContainer = pageContainer.findViewWithTag("srType~container");
        ViewGroup warehouseContainer = pageContainer.findViewWithTag("warehouseName~container");
        ViewGroup statusContainer = pageContainer.findViewWithTag("status~container");
        ViewGroup salesRepContainer = pageContainer.findViewWithTag("salesRepName~container");

        if (srDateContainer != null) {
            TextView tvValue = srDateContainer.findViewById(R.id.tv_value);
            // A new return is dated today, in whatever format commonUtil.getCurrentDate produces.
            tvValue.setText(commonUtil.getCurrentDate());
        }
        if (srTypeContainer != null) {
            // The type list is loaded into the field first, then the local
            // setDefaultValueToSelectField picks its last entry while the field is still blank;
            // with three types listed, the third becomes the default.
            AppCommonUtil.updateSelectListValues(srTypeContainer, renderHelper.getSalesReturnType());
            setDefaultValueToSelectField(srTypeContainer, renderHelper.getSalesReturnType());

            // The watcher is attached only after the default type is in place, so writing the
            // default does not itself clear the item lines.
            final TextView valueView = srTypeContainer.findViewById(R.id.tv_value);
            if(valueView != null){
                clearItemSection(valueView);
            }
        }
        if (warehouseContainer != null) {
            List<DropDown> warehouseList = ReceivingConstants.getReceivingConstants().getWarehouseList();
            // Uses AppCommonUtil's default-selection helper rather than this class's own, then
            // re-enables the remove icon so the user can still clear the chosen warehouse.
            commonUtil.setDefaultValueToSelectField(warehouseContainer, warehouseList);
            ImageView removeIcon = warehouseContainer.findViewById(R.id.iv_remove);
            if (removeIcon != null) {
                removeIcon.setEnabled(true);
            }
        }
        if (statusContainer != null) {
            AppCommonUtil.updateSelectListValues(statusContainer, renderHelper.getStatusList());
            // Status gets its list and a default the same way, through AppCommonUtil.
            commonUtil.setDefaultValueToSelectField(statusContainer, renderHelper.getStatusList());
        }
        if (salesRepContainer != null) {
            // Default the sales rep to the logged-in employee
            EditText editText = salesRepContainer.findViewById(R.id.et_value);
            if (editText != null) {
                editText.setText(DefaultConstants.getDefaultConstantsInstance().getUserData().getEmployeeName());
                // The text shows the employee name while the tag stores the employee id followed
                // by the literal suffix "||8".
                editText.setTag(DefaultConstants.getDefaultConstantsInstance().getUserData().getEmployeeId() + "||8");
            }
        }

        ViewGroup orderNumberContainer = pageContainer.findViewWithTag("orderNumber~container");
        ViewGroup invoiceNumberContainer = pageContainer.findViewWithTag("invoiceNumber~container");
        ViewGroup shipNumberContainer = pageContainer.findViewWithTag("shipNumber~container");

        // Wires the three reference fields to their pickers; any container that is absent is
        // skipped.
        setRefAppListPopulation(orderNumberContainer, invoiceNumberContainer, shipNumberContainer);
        // These base-class steps run only after every default above is written, and
        // setAutoGenerateField targets the srNumber field.
        setReferenceObjectData();
        setDependency(true);
        setAutoGenerateField("srNumber");
        return pageContainer;
    }

    /**
     * Watches the sales return type field. beforeTextChanged stores the old text and
     * afterTextChanged the new one; when the type really changes from a non-empty value, every
     * row's inputs are cleared, the item table is rebuilt from an empty JSON object, and customer,
     * contact, phone and email are reset, as those were filled from the previous reference pick.
     * Changing "Order" to "Invoice" clears; the first choice, from "" to "Order", does not.
     */
    private void clearItemSection(final TextView valueView) {
        valueView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Reads the view rather than the CharSequence argument; before the change both
                // hold the same text.
                previousItem = valueView.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                currentItem = valueView.getText().toString();
                // The empty-string guard skips the first selection, when there are no lines to
                // discard yet.
                if(!previousItem.equals(currentItem) && !"".equals(previousItem)){
                    DataPopulation dataPopulation = new DataPopulation(SalesReturnCreate.this, objectId,
                            layoutGeneration);
                    // getSection returns only the sales return item table, or null, in which case
                    // nothing is cleared or reset.
                    Section section = getSection(sections);
                    if (section != null) {
                        final ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
                        if (sectionContainer != null) {
                            int childCount = sectionContainer.getChildCount();
                            for (int count = 0; count < childCount; count++) {
                                ViewGroup tableRowContainer = (ViewGroup) sectionContainer.getChildAt(count);
                                if (tableRowContainer instanceof LinearLayout) {
                                    // Only LinearLayout children are row containers;
                                    // clearEditTextData empties their inputs before the table is
                                    // rebuilt.
                                    commonUtil.clearEditTextData(tableRowContainer);
                                }
                            }
                        }
                        try {
                            // A new empty JSONObject and JSONArray rebuild the table with no
                            // source lines; a JSONException here is printed and the customer reset
                            // below still runs.
                            dataPopulation.populateTableSectionAttribute(layoutGeneration, context, pageContainer,
                                    section, new JSONObject(), new JSONArray(), addedList,
                                    renderHelper.getPhoneTypes(), renderHelper.getEmailTypes(), removedList,
                                    getFragmentManager(), renderHelper.getAddressTypes(), false, actionType, false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Clears the customer and contact fields and their phone and email
                        // spinners so they no longer reflect the previous reference's parties.
                        resetCustomerDependency();
                    }
                }
            }
        });
    }

    /**
     * Each reference field opens a picker whose title ("Select Order", "Select Invoice", "Select
     * Shipment") comes back as screenName in onObjectSelect. The titles must stay equal to those
     * switch cases. Offline, a confirmation is shown instead. context must be an VelvizaHomePage.
     */
    private void setRefAppListPopulation(ViewGroup orderNumberContainer, ViewGroup invoiceNumberContainer,
                                         ViewGroup shipNumberContainer) {
        if (orderNumberContainer != null) {
            // Each reference field is expected to hold an rl_value_container view; setting its
            // click listener replaces any listener set earlier.
            ViewGroup valueContainer = orderNumberContainer.findViewById(R.id.rl_value_container);
            valueContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new AppCommonUtil replaces the shared commonUtil field on every tap, bound
                    // to the current context.
                    commonUtil = new AppCommonUtil(context);
                    if (commonUtil.isConnectingToInternet()) {
                        CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                        // The false argument offers no create option in the picker, and
                        // pageContainer is handed over so the selection can be written back into
                        // this page.
                        commonSearchSelect.initCommonSearchSelect(SalesReturnCreate.this, "Select Order", false,pageContainer);
                        Bundle bundle = new Bundle();
                        VelvizaHomePage homePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, view);
                        bundle.putString("analytics_screenName", "Sales Returns Create");
                        commonSearchSelect.setArguments(bundle);
                        // The picker fragment is registered under objectId +
                        // "_CommonSearchSelect", so all three reference pickers share one fragment
                        // tag.
                        homePage.switchFragment(commonSearchSelect, objectId + "_CommonSearchSelect");
                    } else {
                        // Offline, no picker opens and commonUtil.showConfirmation is shown for
                        // the tapped view.
                        commonUtil.showConfirmation(view);
                    }
                }
            });
        }
        // Invoice field: the same wiring as the order field, with only the picker title differing.
        if (invoiceNumberContainer != null) {
            ViewGroup valueContainer = invoiceNumberContainer.findViewById(R.id.rl_value_container);
            valueContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    commonUtil = new AppCommonUtil(context);
                    if (commonUtil.isConnectingToInternet()) {
                        CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                        commonSearchSelect.initCommonSearchSelect(SalesReturnCreate.this, "Select Invoice", false,pageContainer);
                        Bundle bundle = new Bundle();
                        VelvizaHomePage homePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, view);
                        bundle.putString("analytics_screenName", "Sales Returns Create");
                        commonSearchSelect.setArguments(bundle);
                        homePage.switchFragment(commonSearchSelect, objectId + "_CommonSearchSelect");
                    } else {
                        commonUtil.showConfirmation(view);
                    }
                }
            });
        }
        // Shipment field: the same wiring again, with the shipment picker title.
        if (shipNumberContainer != null) {
            ViewGroup valueContainer = shipNumberContainer.findViewById(R.id.rl_value_container);
            valueContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    commonUtil = new AppCommonUtil(context);
                    if (commonUtil.isConnectingToInternet()) {
                        CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                        commonSearchSelect.initCommonSearchSelect(SalesReturnCreate.this, "Select Shipment", false,pageContainer);
                        Bundle bundle = new Bundle();
                        VelvizaHomePage homePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, view);
                        bundle.putString("analytics_screenName", "Sales Returns Create");
                        commonSearchSelect.setArguments(bundle);
                        homePage.switchFragment(commonSearchSelect, objectId + "_CommonSearchSelect");
                    } else {
                        commonUtil.showConfirmation(view);
                    }
                }
            });
        }
    }

    /**
     * Used when the form starts from an existing record held in indexObject. The base class builds
     * the page, each header field is copied from the record, the reference lines are requested
     * from the server, the three pickers are wired, and finally every table row is filled from the
     * record's line array by position.
     */
    @Override
    public ViewGroup setDuplicateOrConvertData() {
        ViewGroup pageContainer = super.setDuplicateOrConvertData();

        // A fresh helper is created here and kept in renderHelper for the list lookups below.
        renderHelper = new SalesReturnsHelper(context);
        ViewGroup srDateContainer = pageContainer.findViewWithTag("srDate~container");
        ViewGroup srTypeContainer = pageContainer.findViewWithTag("srType~container");
        ViewGroup customerContainer = pageContainer.findViewWithTag("customerName~container");
        ViewGroup contactContainer = pageContainer.findViewWithTag("contactName~container");
        ViewGroup warehouseContainer = pageContainer.findViewWithTag("warehouseName~container");
        ViewGroup statusContainer = pageContainer.findViewWithTag("status~container");
        ViewGroup salesRepContainer = pageContainer.findViewWithTag("salesRepName~container");
        ViewGroup orderNumberContainer = pageContainer.findViewWithTag("orderNumber~container");
        ViewGroup invoiceNumberContainer = pageContainer.findViewWithTag("invoiceNumber~container");
        ViewGroup shipNumberContainer = pageContainer.findViewWithTag("shipNumber~container");

        if (srDateContainer != null) {
            // optString yields "" for a missing key, so the date then keeps the current date
            // already written just before.
            String date = indexObject.optString("srDate");
            TextView tvValue = srDateContainer.findViewById(R.id.tv_value);
            tvValue.setText(commonUtil.getCurrentDate());
            if (date != null && !"".equals(date)) {
                tvValue.setText(date);
            }
        }
        if (srTypeContainer != null) {
            AppCommonUtil.updateSelectListValues(srTypeContainer, renderHelper.getSalesReturnType());

            String srTypeId = indexObject.optString("srTypeId");
            String srType = indexObject.optString("srType");

            // When only the display name is stored, the id is derived from it: "Invoice" gives
            // sales_return_type_invoice, "Order" gives sales_return_type_order, and any other
            // value, including an empty name, gives sales_return_type_shipping. Example: srType
            // "Order" with srTypeId "" becomes sales_return_type_order.
            if ("".equals(srTypeId)) {
                if (srType.equals("Invoice")) {
                    srTypeId = "sales_return_type_invoice";
                } else if ("Order".equals(srType)) {
                    srTypeId = "sales_return_type_order";
                }else {
                    srTypeId = "sales_return_type_shipping";
                }
            }

            // Both id and name must be non-empty; with an empty srType the field stays unset and
            // no watcher is attached, so later type changes will not clear lines.
            if (srTypeId != null && !"".equals(srTypeId) && srType != null && !"".equals(srType)) {
                updateSearchSelectValue(srTypeContainer, srType, srTypeId, null);

                final TextView valueView = srTypeContainer.findViewById(R.id.tv_value);
                if(valueView != null){
                    clearItemSection(valueView);
                }
            }
        }
        if (customerContainer != null) {
            String customerId = indexObject.optString("customerId");
            String customerName = indexObject.optString("customerName");

            if (customerId != null && !"".equals(customerId.trim())) {
                updateSearchSelectValue(customerContainer, customerName, customerId, null);
                // Besides showing the customer, asks the server for the full customer record; the
                // "getCustomerById" reply rebuilds the phone and email lists from it.
                getCustomerById(customerId, "getCustomerById");
            }
        }

        if (contactContainer != null) {
            String contactId = indexObject.optString("contactId");
            String contactName = indexObject.optString("contactName");

            if (contactId != null && !"".equals(contactId.trim())) {
                updateSearchSelectValue(contactContainer, contactName, contactId, null);
                // Same for the contact; the "getContactById" reply replaces objectDetail and
                // refills the contact phone and email arrays.
                getContactById(contactId, "getContactById");
            }
        }

        if (warehouseContainer != null) {
            String warehouseName = indexObject.optString("warehouseName");
            String warehouseId = indexObject.optString("warehouseId");
            if (warehouseName != null && !"".equals(warehouseName.trim())) {
                // Only a non-blank name is copied; the remove icon is enabled either way so the
                // user can clear the warehouse.
                DataPopulation.updateSearchSelectValue(warehouseContainer, warehouseName, warehouseId, null);
            }
            ImageView removeIcon = warehouseContainer.findViewById(R.id.iv_remove);
            if (removeIcon != null) {
                removeIcon.setEnabled(true);
            }
        }

        if (invoiceNumberContainer != null) {
            String invoiceId = indexObject.optString("invoiceId");
            String invoiceNumber = indexObject.optString("invoiceNumber");

            if (invoiceId != null && !"".equals(invoiceId)) {
                updateSearchSelectValue(invoiceNumberContainer, invoiceNumber, invoiceId, null);
                // Fetches the invoice so its itemLines reach itemArray through the
                // "getInvoiceData" reply.
                getInvoiceById(invoiceId);
            }
        }

        if (orderNumberContainer != null) {
            String orderId = indexObject.optString("orderId");
            String orderNumber = indexObject.optString("orderNumber");

            if (orderId != null && !"".equals(orderId)) {
                updateSearchSelectValue(orderNumberContainer, orderNumber, orderId, null);
                // The order is looked up by order number, not orderId, and its lines are pruned by
                // filterItemArray when the "getOrderData" reply arrives.
                getOrderDetail(orderNumber);
            }
        }

        if (shipNumberContainer != null) {
            String shipId = indexObject.optString("shipId");
            String shipNumber = indexObject.optString("shipNumber");

            if (shipId != null && !"".equals(shipId)) {
                updateSearchSelectValue(shipNumberContainer, shipNumber, shipId, null);
                // Fetches the shipment by id; its transactionLines reach itemArray through the
                // "getShipmentData" reply.
                getShipmentById(shipId);
            }
        }

        // Picker wiring comes after the values are copied, so the fields show the source
        // references while a tap still opens a new picker.
        setRefAppListPopulation(orderNumberContainer, invoiceNumberContainer, shipNumberContainer);

        // Unlike the other header fields, the source record's sales rep is not copied; the tag
        // uses the same id plus "||8" format as setDefaultData.
        if (salesRepContainer != null) {
            // Default the sales rep to the logged-in employee
            EditText editText = salesRepContainer.findViewById(R.id.et_value);
            if (editText != null) {
                editText.setText(DefaultConstants.getDefaultConstantsInstance().getUserData().getEmployeeName());
                editText.setTag(DefaultConstants.getDefaultConstantsInstance().getUserData().getEmployeeId() + "||8");
            }
        }

        if (statusContainer != null) {
            AppCommonUtil.updateSelectListValues(statusContainer, renderHelper.getStatusList());

            String statusId = indexObject.optString("statusId");
            String status = indexObject.optString("status");

            // getUpdatedSetting receives the stored id and name with the current status list; a
            // non-null result is selected, otherwise an empty statusId falls back to the list
            // default and any other id is selected as stored.
            String statusSetting = commonUtil.getUpdatedSetting(statusId, status, renderHelper.getStatusList());
            if (statusSetting != null) {
                DataPopulation.populateSelectField(statusContainer, renderHelper.getStatusList(),
                        statusSetting, false);
            } else if ("".equals(statusId)) {
                commonUtil.setDefaultValueToSelectField(statusContainer, renderHelper.getStatusList());
            } else {
                DataPopulation.populateSelectField(statusContainer, renderHelper.getStatusList(), statusId, false);
            }
        }

        int sizeOfSection;
        // Walks every table section; rows and the record's lines are paired by index, so the row
        // count is expected to match the stored line count.
        if (sections != null) {
            sizeOfSection = sections.size();

            for (int sectionCount = 0; sectionCount < sizeOfSection; sectionCount++) {
                Section section = sections.get(sectionCount);
                ViewGroup sectionContainer = null;
                sectionContainer = (ViewGroup) section.getSectionContainer();

                String sectionType = section.getSectionType();

                if ("table".equals(sectionType)) {
                    final String lineType = section.getLineType();
                    int rowCount;
                    // populate IndexObject Data
                    if (lineType != null && sectionContainer != null) {
                        rowCount = sectionContainer.getChildCount();

                        // The line array sits in indexObject under the section's lineType key. If
                        // it is absent, or shorter than the row count, the exception ends the loop
                        // for the remaining rows and is only logged.
                        JSONArray objectLines = indexObject.optJSONArray(lineType);
                        try {
                            for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                                ViewGroup tableRowContainer = (ViewGroup) sectionContainer.getChildAt(rowIndex);
                                JSONObject itemObject = objectLines.getJSONObject(rowIndex);

                                if (tableRowContainer != null && tableRowContainer instanceof LinearLayout) {
                                    // Each row's String tag is the suffix of its field tags, as in
                                    // "itemName~container~" + rowTag.
                                    Object rowIndexObj = tableRowContainer.getTag();
                                    if (rowIndexObj != null && rowIndexObj instanceof String) {
                                        String rowTag = (String) rowIndexObj;
                                        ViewGroup itemNameContainer = pageContainer.findViewWithTag("itemName~container~" + rowTag);
                                        ViewGroup itemCodeContainer = pageContainer.findViewWithTag("itemCode~container~" + rowTag);
                                        ViewGroup itemQuantityContainer = pageContainer.findViewWithTag("itemQuantity~container~" + rowTag);
                                        ViewGroup returnQuantityContainer = pageContainer.findViewWithTag("returnQuantity~container~" + rowTag);
                                        ViewGroup noteContainer = pageContainer.findViewWithTag("notes~container~" + rowTag);

                                        Spinner spDiscountType = (Spinner) tableRowContainer.findViewWithTag("discountType");
                                        EditText etDiscountValue = (EditText) tableRowContainer.findViewWithTag("discountValue");
                                        ViewGroup taxCodeContainer = pageContainer.findViewWithTag("taxCode~container~" + rowTag);

                                        // Discount type and value come from the record header, not
                                        // the line. showDiscount is true only for a non-empty type
                                        // with a value above zero: type "%" with value "10" gives
                                        // true, an empty type or "0.0" gives false, and a missing
                                        // value is read as "0.0".
                                        String discountType = indexObject.optString("discountType");
                                        String discountValue = indexObject.optString("discountValue");
                                        discountValue = ("".equals(discountValue) || discountValue == null) ? "0.0" : discountValue;
                                        boolean showDiscount = !"".equals(discountType) && Double.parseDouble(discountValue) > 0;

                                        if (itemNameContainer != null) {
                                            String itemName = null;
                                            String itemId = itemObject.optString("itemId");
                                            String itemCode = null;
                                            itemName = itemObject.optString("itemName");
                                            itemCode = itemObject.optString("itemCode");

                                            // An item is shown only when both id and name exist;
                                            // rowId is added to the line JSON first so the row's
                                            // data carries its own row tag.
                                            if (itemId != null && !"".equals(itemId) && itemName != null && !"".equals(itemName)) {

                                                itemObject.put("rowId", rowTag);
                                                DataPopulation.updateSearchSelectValues(itemNameContainer, itemName, itemId, itemCode, itemObject);
                                            }

                                            ImageView removeIcon = itemNameContainer.findViewById(R.id.iv_remove);
                                            // The remove icon becomes a next arrow and stops
                                            // responding, so a copied line keeps its item.
                                            removeIcon.setImageResource(R.drawable.ic_action_next_item);
                                            removeIcon.setClickable(false);
                                        }
                                        if (itemCodeContainer != null) {
                                            EditText etValue = itemCodeContainer.findViewById(R.id.et_value);
                                            String code = itemObject.optString("itemCode");
                                            if (etValue != null && code != null && !"".equals(code)) {
                                                etValue.setText(code);
                                            }
                                        }

                                        if (itemQuantityContainer != null) {
                                            EditText etValue = itemQuantityContainer.findViewById(R.id.et_value);
                                            String quantity = itemObject.optString("itemQuantity");
                                            if (etValue != null) {
                                                // Item quantity is shown but disabled; only the
                                                // return quantity stays editable, and
                                                // validateItemReturnQuantity later compares the two.
                                                etValue.setEnabled(false);
                                                if (quantity != null && !"".equals(quantity)) {
                                                    etValue.setText(quantity);
                                                }
                                            }
                                        }
                                        if (returnQuantityContainer != null) {
                                            EditText etValue = returnQuantityContainer.findViewById(R.id.et_value);
                                            String quantity = itemObject.optString("returnQuantity");
                                            if (etValue != null && quantity != null && !"".equals(quantity)) {
                                                etValue.setText(quantity);
                                            }
                                        }

                                        // The "Edit" screen name makes setTaxAndDiscountData take
                                        // the tax name from the line's taxCode, with the header
                                        // record passed as override source and the line's taxId as
                                        // rate key.
                                        setTaxAndDiscountData(spDiscountType, showDiscount, discountType, etDiscountValue, itemObject, discountValue, taxCodeContainer, indexObject, "Edit", itemObject.optString("taxId"));

                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.d("ReceivingCreate", "setDuplicateOrConvertData: " + e.getMessage());
                        }
                    }
                }
            }
        }
        // Same closing steps as setDefaultData, run after all copied values are in place.
        setReferenceObjectData();
        setDependency(true);
        setAutoGenerateField("srNumber");
        return pageContainer;
    }


    /**
     * Posts the session key and order number to the order lookup; the reply is handled under the
     * "getOrderData" tag in onHttpResponse.
     */
    private void getOrderDetail(String orderNo) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("orderNumber", orderNo));
        commonUtil.executeHttpCall(context, "dao/order?a=getOrderByOrderNumberOrOrderId", connectionList,
                this, "post", "getOrderData", false);
    }

    /**
     * Requests the invoice by id as a GET, with customerDependencyData set to "true" and the
     * invoice object id; the reply arrives under "getInvoiceData", whose data.itemLines replace
     * itemArray.
     */
    public void getInvoiceById(String objectRefId) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("customerDependencyData", "true"));
        connectionList.add(new VelvizaNameValuePair("id", objectRefId));
        connectionList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_INVOICE.toString()));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        commonUtil.executeHttpCall(context, "dao/v6/invoice?a=getById", connectionList,
                this, "get", "getInvoiceData", false);
    }

    /**
     * Requests the inventory transaction by its id, sent as transactionId; the reply's top-level
     * transactionLines replace itemArray under the "getShipmentData" tag.
     */
    public void getShipmentById(String objectRefId) {
        ConnectionList connectionList = new ConnectionList();

        connectionList.add(new VelvizaNameValuePair("transactionId", objectRefId));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        commonUtil.executeHttpCall(context, "dao/v6/iteminventory?a=getById", connectionList,
                this, "get", "getShipmentData", false);
    }

    /**
     * tagName becomes the reply tag; onHttpResponse treats only "getCustomerById" as a customer
     * reply, so other tags get no customer handling here.
     */
    public void getCustomerById(String customerId, String tagName) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("customerId", customerId));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/customers?a=getById&ac=customers", connectionList,
                this, "post", tagName, false);
    }

    /**
     * Same as getCustomerById for contacts; "getContactById" is the tag onHttpResponse acts on.
     */
    public void getContactById(String contactId, String tagName) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("contactId", contactId));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/contacts?a=getById&ac=contacts", connectionList,
                this, "post", tagName, false);
    }

    /**
     * Builds and sends a new sales return. Nothing is sent unless checkNumberConfiguration accepts
     * srNumber and the form data has at least one line; the return value is always null, and the
     * outcome comes back asynchronously through onHttpResponse.
     */
    @Override
    public JSONObject objectCreate(String data, boolean isSave) {
        if (checkNumberConfiguration("srNumber")) {
            JSONObject jsonObject = super.retrieveData(data);
            if (jsonObject != null && isServiceItemPresent(jsonObject)) {
                // With auto numbering set to "Y", the form's srNumber is replaced by the text
                // "Auto generated number" before sending.
                if ("Y".equals(renderHelper.getIsAutoGenerate())) {
                    try {
                        jsonObject.put("srNumber", "Auto generated number");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ConnectionList connectionList = new ConnectionList();
                // A line whose return quantity exceeds its item quantity blocks the request, and
                // an error dialog with tag "createFail" is shown instead.
                boolean isvalidQty = validateItemReturnQuantity(jsonObject);
                if (isvalidQty){
                    connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    // The whole form JSON goes as one "data" parameter together with the sales
                    // return object id.
                    connectionList.add(new VelvizaNameValuePair("data", String.valueOf(jsonObject)));
                    connectionList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_SALES_RETURN + ""));
                    apiService.createObject(context, connectionList, this, tagName);
                }else{
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    alertDialogUtil.alertDialogBuilder(context, "Error", "Return Qty should be less than Item Qty.",
                            1, this, "createFail", 0, null);
                }

            }
        }
        return null;
    }

    /**
     * Returns false as soon as one line has both quantities filled and a return quantity greater
     * than the item quantity, and true otherwise. Lines missing either value, null entries and an
     * absent or empty itemsList all pass. Example: item 5 with return 6 fails; item 5 with return
     * 5 passes.
     */
    private boolean validateItemReturnQuantity(JSONObject jsonObject){
        boolean isValid = false;
        JSONArray itemsList = jsonObject.optJSONArray("itemsList");
        if(itemsList != null && itemsList.length() > 0){
            for(int i=0; i < itemsList.length(); i++){
                JSONObject lineObj = itemsList.optJSONObject(i);
                if(lineObj != null){
                    String itemQty = lineObj.optString("itemQuantity");
                    String returnQty = lineObj.optString("returnQuantity");
                    if(!"".equals(itemQty) && !"".equals(returnQty)){
                        if(AppUtil.parseDouble(itemQty) < AppUtil.parseDouble(returnQty)){
                            return isValid;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Sends an update for an existing record. The form JSON is merged with fields of the stored
     * record held in indexData; nothing is sent when the page check fails, indexData is empty or
     * there are no lines. Always returns null, with the outcome arriving in onHttpResponse.
     */
    @Override
    public JSONObject objectEdit(String data, boolean isSave) {
        boolean isPageValid = checkNumberConfiguration("srNumber");
        ConnectionList connectionList = new ConnectionList();
        try {
            if (isPageValid) {
                JSONObject jsonObject = super.retrieveData(data);
                if (indexData != null && !"".equals(indexData) && jsonObject != null && isServiceItemPresent(jsonObject)) {
                    JSONObject indexObject = new JSONObject(indexData);
                    jsonObject.put("objectId", String.valueOf(objectId));
                    // Audit fields and srId are copied from the stored record only when present
                    // there; firmId is always written, as "" when missing.
                    if(indexObject.has("creationDate"))
                    jsonObject.put("creationDate", indexObject.optString("creationDate"));
                    if(indexObject.has("lastUpdateDate"))
                    jsonObject.put("lastUpdateDate", indexObject.optString("lastUpdateDate"));
                    if(indexObject.has("createdByName"))
                    jsonObject.put("createdByName", indexObject.optString("createdByName"));
                    if(indexObject.has("lastUpdatedByName"))
                    jsonObject.put("lastUpdatedByName", indexObject.optString("lastUpdatedByName"));
                    if(indexObject.has("srId"))
                    jsonObject.put("srId", indexObject.optString("srId"));
                    jsonObject.put("firmId", indexObject.optString("firmId"));
                    // A statusCode already in the form data wins; the stored one fills in only
                    // when the form has none.
                    if(!jsonObject.has("statusCode") && indexObject.has("statusCode"))
                    jsonObject.put("statusCode", indexObject.optString("statusCode"));
                    // Every line is stamped with the parent's srId, "" when the stored record has
                    // none.
                    JSONArray itemLines = jsonObject.optJSONArray("itemsList");
                    if(itemLines != null && itemLines.length() > 0){
                        for(int i= 0; i < itemLines.length(); i++){
                            JSONObject lineObj = itemLines.optJSONObject(i);
                            if(lineObj != null){
                                lineObj.put("srId", indexObject.optString("srId"));
                            }
                        }
                    }
                    // objectStatus is always sent as "0".
                    jsonObject.put("objectStatus", "0");

                    boolean isvalidQty = validateItemReturnQuantity(jsonObject);
                    if(isvalidQty){
                        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                        // The update uses the parameter names salesReturnData and salesReturnId,
                        // unlike the data and objectId pair used for creation.
                        connectionList.add(new VelvizaNameValuePair("salesReturnData", String.valueOf(jsonObject)));
                        connectionList.add(new VelvizaNameValuePair("salesReturnId",  jsonObject.optString("srId")));
                        apiService.updateObject(context, connectionList, this, tagName);
                    }else {
                        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                        alertDialogUtil.alertDialogBuilder(context, "Error", "Return Qty should be less than Item Qty.",
                                1, this, "createFail", 0, null);
                    }

                }
            }
        } catch (JSONException e) {
            // A malformed indexData or a failed put stops the update and is only logged.
            Log.d(TAG, "objectCreate: " + e.getMessage());
        }
        return null;
    }

    /**
     * Shows an alert asking for at least one line and returns false when itemsList has zero
     * entries; returns true otherwise, including for a null jsonObject.
     */
    public boolean isServiceItemPresent(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.optJSONArray("itemsList").length() == 0) {
            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
            alertDialogUtil.alertDialogBuilder(context, "Alert",
                    "Please add atleast one order line.", 1, this, "MandatoryCheck", 0, null);
            return false;
        }
        return true;
    }

    /**
     * Lets the base class wire its search fields first, then sets new click listeners on the
     * customer and contact value containers, replacing whatever the base attached there.
     */
    @Override
    public void handleSearchSelectClickEvent(ViewGroup pageContainer, final String screenName, final boolean isCreate) {

        super.handleSearchSelectClickEvent(pageContainer, screenName, isCreate);
        ViewGroup customerContainer = pageContainer.findViewWithTag("customerName~container");
        ViewGroup contactContainer = pageContainer.findViewWithTag("contactName~container");

        if (customerContainer != null) {
            ViewGroup valueContainer = customerContainer.findViewById(R.id.rl_value_container);
            contactContainer = pageContainer.findViewWithTag("contactName~container");
            // Whether the picker may offer creating a customer is read once, at wiring time, from
            // the field; in AdvancedSearch mode creation is always off.
            final boolean addCreate = isAllowCreate(customerContainer);
            valueContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap may come while context or commonUtil is null, so both are restored
                    // from the hosting activity before use.
                    if (context == null) {
                        context = getActivity();
                    }
                    if (context != null && commonUtil == null) {
                        commonUtil = new AppCommonUtil(context);
                    }
                    if (commonUtil.isConnectingToInternet()) {
                        CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                        boolean allowCreate = "AdvancedSearch".equals(actionType) ? false : addCreate;
                        // The title "Select CustomerName" returns as screenName and is handled by
                        // the matching case in onObjectSelect.
                        commonSearchSelect.initCommonSearchSelect(SalesReturnCreate.this, "Select CustomerName", allowCreate, pageContainer);
                        Bundle bundle = new Bundle();
                        VelvizaHomePage homePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, view);
                        bundle.putString("analytics_screenName", screenName);

                        commonSearchSelect.setArguments(bundle);
                        // The fragment tag uses the orders object id as prefix, not objectId.
                        homePage.switchFragment(commonSearchSelect, AppConstants.OBJECT_ORDERS + "_CommonSearchSelect");
                    } else {
                        commonUtil.showConfirmation(view);
                    }
                }
            });
        }
        if (contactContainer != null) {
            ViewGroup valueContainer = contactContainer.findViewById(R.id.rl_value_container);
            final TextView label = contactContainer.findViewById(R.id.tv_label);
            // The customer value view is captured now, but its text and DropDown tag are read at
            // tap time, so the customer chosen at that moment is used.
            TextView customerValue = customerContainer!= null ? (TextView) customerContainer.findViewById(R.id.tv_value) : null;
            final TextView tvCustomerValue = customerValue;
            final boolean addCreate = isAllowCreate(contactContainer);


            valueContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isCreate is passed in the isLayoutGenerated position, so when it is true the
                    // contact picker requires a chosen customer.
                    setCustomerContactsDependency(view, tvCustomerValue, isCreate,
                            screenName, "contactName", label.getText().toString(), addCreate);
                }
            });
        }
    }

    /**
     * Opens the contact picker for a field. When isLayoutGenerated is true the picker is limited
     * to the chosen customer, and with no customer chosen an alert asks for one. Otherwise a plain
     * contact picker opens only in AdvancedSearch mode, and in any other mode the tap does
     * nothing. Offline, the view stops being clickable and a confirmation is shown.
     */
    public void setCustomerContactsDependency(View view, TextView customerValue, boolean isLayoutGenerated,
                                              String screenName, String tagName, String label, boolean addCreate) {
        // A null or empty label falls back to "contact" for the alert text.
        if (label == null || "".equals(label)) {
            label = "contact";
        }
        boolean isCreate = "AdvancedSearch".equals(actionType) ? false : addCreate;
        if (context == null) {
            context = getActivity();
        }
        if (context != null && commonUtil == null) {
            commonUtil = new AppCommonUtil(context);
        }
        if (commonUtil.isConnectingToInternet()) {
            Bundle bundle = new Bundle();
            VelvizaHomePage homePage = (VelvizaHomePage) context;
            AppCommonUtil.hideSoftKeyboard(context, view);

            if (customerValue != null && isLayoutGenerated) {
                String customer = customerValue.getText().toString().trim();
                if (!"".equals(customer)) {
                    // The title encodes the list type with the customer id and name, joined by
                    // "_": contactName with customer id 42 named Main Store gives "Order Customer
                    // Contacts_42_Main Store", which onObjectSelect maps to "Order Contacts".
                    // Billing and shipping contact fields use their own prefixes.
                    String type = "Order Customer Contacts";
                    if ("billingContactName".equals(tagName)) {
                        type = "billing Customer Contacts";
                    } else if ("shippingContactName".equals(tagName)) {
                        type = "shipping Customer Contacts";
                    }
                    // A non-empty customer text is expected to carry a DropDown tag holding the
                    // customer id and name.
                    DropDown dropDown = (DropDown) customerValue.getTag();
                    String id = dropDown.getId();
                    String name = dropDown.getName();
                    String tile = type + "_" + id + "_" + name;
                    bundle.putString("dependentObjectRefId", id);
                    bundle.putString("dependentObjectRefName", name);

                    CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                    commonSearchSelect.initCommonSearchSelect(this, tile, isCreate, pageContainer);
                    bundle.putString("analytics_screenName", screenName);
                    commonSearchSelect.setArguments(bundle);
                    homePage.switchFragment(commonSearchSelect, "CommonSearchSelect");
                } else {
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    // The label is lower-cased with the device locale, so "Contact Name" gives
                    // "Please select a customer to search contact name.".
                    alertDialogUtil.alertDialogBuilder(context, "Alert", "Please select a customer to search " + label.toLowerCase(Locale.getDefault()) + ".",
                            1, this, "MandatoryCheck", 0, null);
                }
            } else if ("AdvancedSearch".equals(actionType)) {
                String type = "Select Contact";
                if ("billingContactName".equals(tagName)) {
                    type = "billing Contacts";
                } else if ("shippingContactName".equals(tagName)) {
                    type = "shipping Contacts";
                }
                CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                commonSearchSelect.initCommonSearchSelect(SalesReturnCreate.this, type, isCreate, pageContainer);
                bundle.putString("analytics_screenName", screenName);
                commonSearchSelect.setArguments(bundle);
                homePage.switchFragment(commonSearchSelect, "CommonSearchSelect");
            }
        } else {
            // Offline taps also leave the field non-clickable afterwards.
            view.setClickable(false);
            commonUtil.showConfirmation(view);
        }
    }


    /**
     * Empties the customer and contact fields, forgets all four phone and email arrays and
     * rebuilds both lists, which then hold only the "Select One" placeholder, so both spinners
     * land on index 0. The total fields' currency labels return to the user's default currency.
     */
    private void resetCustomerDependency() {
        removeCustomerFields();
        removeContactFields();

        contactEmail = null;
        customerEmail = null;
        contactPhone = null;
        customerPhone = null;

        setPhoneEmailArray();

        Spinner emailAddressSpinner = pageContainer.findViewWithTag("emailAddress");

        if (emailAddressSpinner != null) {
            // Index 1 is chosen when the list has any real entry, because index 0 is always the
            // placeholder.
            emailAddressSpinner.setAdapter(new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, emailList));
            if (emailList != null && emailList.size() > 1) {
                emailAddressSpinner.setSelection(1);
            } else if (emailList != null) {
                emailAddressSpinner.setSelection(0);
            }
        }

        Spinner phoneNumberSpinner = pageContainer.findViewWithTag("phoneNumber");
        if (phoneNumberSpinner != null) {
            phoneNumberSpinner.setAdapter(new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, phoneNumberList));

            if (phoneNumberList != null && phoneNumberList.size() > 1) {
                phoneNumberSpinner.setSelection(1);
            } else if (phoneNumberList != null) {
                phoneNumberSpinner.setSelection(0);
            }
        }
        // These header total fields are found as "field~container" and take the currency label.
        String[] values = {"subTotal", "taxAmount", "discount", "total"};

        for (String value : values) {
            ViewGroup currencyContainer = pageContainer.findViewWithTag(value + "~container");
            setCurrencyCode(currencyContainer, DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
        }
    }

    /**
     * Receives a selection from any picker opened by this screen. The base class handles it first;
     * then the shared static pageContainer is updated or used as fallback, the selection's id,
     * name and data are kept, and the screen title picks the branch.
     */
    @Override
    public void onObjectSelect(String objectRefId, String objRefName, String screenName, String operationKey,
                               boolean isPopulateData, String data, ViewGroup pageContainer) {
        super.onObjectSelect(objectRefId, objRefName, screenName, operationKey,
                isPopulateData, data, pageContainer);
        JSONObject jsonObject = null;
        if (pageContainer != null) {
            // pageContainer is static, so a non-null argument replaces it for every instance and a
            // null one is replaced by the stored page.
            SalesReturnCreate.pageContainer = pageContainer;
        } else {
            pageContainer = SalesReturnCreate.pageContainer;
        }
        this.refId = objectRefId;
        this.objectName = objRefName;
        try {
            // Unparseable data is logged and leaves objectDetail as it was.
            objectDetail = new JSONObject(data);
        } catch (JSONException e) {
            Log.d("OrderCreate", "onObjectSelect: " + e.getMessage());
        }
        // Dependent contact titles carry ids, such as "Order Customer Contacts_42_Main Store";
        // they are collapsed to one case name.
        if (screenName.contains("Order Customer Contacts")) {
            screenName = "Order Contacts";
        }
        switch (screenName) {

            case "Select Order":
            case "Select Invoice":
            case "Select Shipment":

                // Defaults suit a shipment: field shipNumber and lines under transactionLines;
                // orders switch to itemsList and orderNumber, invoices to itemLines and
                // invoiceNumber.
                ViewGroup orderContainer = pageContainer.findViewWithTag("shipNumber~container");

                // Earlier customer, contact, phone and email choices are cleared before the new
                // reference's parties are filled in.
                resetCustomerDependency();

                try {

                    JSONObject jsonObject1 = new JSONObject(data);
                    JSONArray itemArray = null;
                    String arrayName = "transactionLines";

                    if ("Select Order".equals(screenName)) {
                        arrayName = "itemsList";
                        orderContainer = pageContainer.findViewWithTag("orderNumber~container");

                    } else if ("Select Invoice".equals(screenName)) {
                        arrayName = "itemLines";
                        orderContainer = pageContainer.findViewWithTag("invoiceNumber~container");
                    }

                    jsonObject = new JSONObject();

                    String currencyCode = "";
                    String discountType = jsonObject1.optString("discountType");
                    String discountValue = jsonObject1.optString("discountValue");
                    // Same showDiscount rule as when duplicating, applied to the picked record's
                    // header.
                    discountValue = ("".equals(discountValue) || discountValue == null) ? "0.0" : discountValue;
                    currencyCode = jsonObject1.optString("currencyCode");
                    // A record without currencyCode falls back to the user's default currency.
                    currencyCode = "".equals(currencyCode) ? DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode() : currencyCode;
                    boolean showDiscount = !"".equals(discountType) && Double.parseDouble(discountValue) > 0;



                    ViewGroup customerContainer = pageContainer.findViewWithTag("customerName~container");
                    String customerId = jsonObject1.optString("customerId");
                    String customerName = jsonObject1.optString("customerName");

                    if (customerName != null && !"".equals(customerName.trim()) && customerContainer != null) {
                        DataPopulation.updateSearchSelectValue(customerContainer, customerName, customerId, null);
                        // After the customer is shown, the full record is fetched so the
                        // "getCustomerById" reply can fill the phone and email choices.
                        getCustomerById(customerId, "getCustomerById");
                    }

                    String contactId = "";
                    String contactName = "";
                    // Orders name their contact under orderContactId and orderContactName,
                    // invoices and shipments under contactId and contactName; a contact is set
                    // only when both id and name are non-empty.
                    if ("Select Order".equals(screenName)) {
                        contactId = jsonObject1.optString("orderContactId");
                        contactName = jsonObject1.optString("orderContactName");
                    } else {
                        contactId = jsonObject1.optString("contactId");
                        contactName = jsonObject1.optString("contactName");
                    }
                    if (!"".equals(contactId) && !"".equals(contactName)) {
                        ViewGroup contactContainer = pageContainer.findViewWithTag("contactName~container");
                        if (contactContainer != null) {
                            DataPopulation.updateSearchSelectValue(contactContainer, contactName, contactId, null);
                        }
                        getContactById(contactId, "getContactById");
                    }

                    if(orderContainer != null){
                        // The reference field shows the picked record, and its remove icon becomes
                        // a locked next arrow.
                        DataPopulation.updateSearchSelectValue(orderContainer, objRefName, objectRefId, null);
                        ImageView removeIcon = orderContainer.findViewById(R.id.iv_remove);
                        removeIcon.setImageResource(R.drawable.ic_action_next_item);
                        removeIcon.setClickable(false);
                    }

                    if (jsonObject1.has(arrayName)) {
                        itemArray = jsonObject1.optJSONArray(arrayName);
                        // The local and the field refer to the same JSONArray, so filterItemArray,
                        // which prunes this.itemArray in place, also changes what goes into
                        // itemsList below. Only orders are filtered.
                        this.itemArray = itemArray;
                        if("Select Order".equals(screenName)){
                            if(itemArray != null && itemArray.length() > 0){
                                filterItemArray();
                            }
                        }
                        jsonObject.put("itemsList", itemArray);
                    }

                    DataPopulation dataPopulation = new DataPopulation(SalesReturnCreate.this, objectId,
                            layoutGeneration);


                    Section section = getSection(sections);

                    // Rebuilds the item table from itemsList; when the picked record had no array
                    // under arrayName, jsonObject has no itemsList at all.
                    dataPopulation.populateTableSectionAttribute(layoutGeneration, context, pageContainer,
                            section, jsonObject, new JSONArray(), addedList,
                            renderHelper.getPhoneTypes(), renderHelper.getEmailTypes(), removedList,
                            getFragmentManager(), renderHelper.getAddressTypes(), false, actionType, false);

                    if (section != null) {
                        final ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();

                        // Rows are matched to itemArray by position. getJSONObject throws when
                        // there are more rows than lines, and the catch below then skips the
                        // remaining rows and every later step of this case.
                        if (this.itemArray != null && this.itemArray.length() > 0 && sectionContainer != null) {
                            int rowCount = sectionContainer.getChildCount();

                            for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                                ViewGroup tableRowContainer = (ViewGroup) sectionContainer.getChildAt(rowIndex);
                                JSONObject itemObject = this.itemArray.getJSONObject(rowIndex);
                                if (tableRowContainer instanceof LinearLayout) {
                                    Object rowIndexObj = tableRowContainer.getTag();
                                    if (rowIndexObj instanceof String) {
                                        String rowTag = (String) rowIndexObj;
                                        ViewGroup itemNameContainer = pageContainer.findViewWithTag("itemName~container~" + rowTag);
                                        ViewGroup itemQuantityContainer = pageContainer.findViewWithTag("itemQuantity~container~" + rowTag);
                                        ViewGroup itemCodeContainer = pageContainer.findViewWithTag("itemCode~container~" + rowTag);
                                        ViewGroup unitPriceContainer = pageContainer.findViewWithTag("unitPrice~container~" + rowTag);

                                        Spinner spDiscountType = (Spinner) tableRowContainer.findViewWithTag("discountType");
                                        EditText etDiscountValue = (EditText) tableRowContainer.findViewWithTag("discountValue");
                                        ViewGroup taxCodeContainer = pageContainer.findViewWithTag("taxCode~container~" + rowTag);
                                        ViewGroup noteContainer = pageContainer.findViewWithTag("notes~container~" + rowTag);
                                        ViewGroup amountContainer = pageContainer.findViewWithTag("amount~container~" + rowTag);

                                        if(itemQuantityContainer != null){
                                            EditText etValue = itemQuantityContainer.findViewById(R.id.et_value);
                                            if(etValue != null){
                                                // Item quantity is disabled so only the return
                                                // quantity can be typed.
                                                etValue.setEnabled(false);
                                            }
                                        }

                                        String itemId = itemObject.optString("itemId");
                                        String itemName = itemObject.optString("itemName");
                                        String itemCode = itemObject.optString("itemCode");
                                        // A missing quantity or unit price is shown as "0".
                                        String itemQuantity = itemObject.optString("quantity", "0");
                                        String unitPrice = itemObject.optString("unitPrice", "0");
                                        // The tax key comes from the line's taxCode, overridden by
                                        // a header taxCode when present; for invoices it comes
                                        // from taxId instead, again with the header value winning.
                                        String taxId = itemObject.optString("taxCode");
                                        if(jsonObject1.has("taxCode")){
                                            taxId = jsonObject1.optString("taxCode");
                                        }

                                        if("Select Invoice".equals(screenName)){
                                            taxId = itemObject.optString("taxId");
                                            if(jsonObject1.has("taxId")){
                                                taxId = jsonObject1.optString("taxId");
                                            }
                                        }

                                        if (itemId != null && !"".equals(itemId) && itemName != null && !"".equals(itemName)) {
                                            DataPopulation.updateSearchSelectValues(itemNameContainer, itemName, itemId, null, itemObject);
                                        }

                                        // The item name container is expected in every row here;
                                        // its remove icon is locked like the reference field's.
                                        ImageView removeIcon = itemNameContainer.findViewById(R.id.iv_remove);
                                        removeIcon.setImageResource(R.drawable.ic_action_next_item);
                                        removeIcon.setClickable(false);

                                        // An empty third argument to setEditTextValue leaves the
                                        // views' tags untouched.
                                        setEditTextValue(itemCodeContainer,itemCode,"");
                                        setEditTextValue(itemQuantityContainer,itemQuantity,"");
                                        setEditTextValue(unitPriceContainer,unitPrice, "");
                                        // Each row's amount label takes the picked record's
                                        // currency, as do the header totals below.
                                        setCurrencyCode(amountContainer, currencyCode);
                                        setTaxAndDiscountData(spDiscountType, showDiscount, discountType, etDiscountValue, itemObject, discountValue, taxCodeContainer, jsonObject1, screenName,taxId);

                                    }
                                }
                            }
                        }
                    }
                    String[] values = {"subTotal", "taxAmount", "discount", "total"};

                    for (String value : values) {
                        ViewGroup currencyContainer = pageContainer.findViewWithTag(value + "~container");
                        setCurrencyCode(currencyContainer, currencyCode);
                    }

                    // The screen name and the picked record are remembered so populateItemValue
                    // can reapply the same discount and tax when an item is later chosen in a row.
                    setDetailedDataFromObj(screenName);
                    setSalesReturnTypeDetailedData(jsonObject1);

                } catch (JSONException e) {
                    Log.d(TAG, "onObjectSelect: " + e.getMessage());
                }
                break;

            case "Select CustomerName":
                // A new customer starts with empty contact arrays and placeholder-only lists;
                // updatePhoneEmailData("customer", "") then takes the customer's arrays from
                // objectDetail, clears the contact field and writes the picked name into the
                // customer field.
                contactEmail = new JSONArray();
                contactPhone = new JSONArray();
                setDefaultPhoneEmail();

                ViewGroup customerContainer = pageContainer.findViewWithTag("customerName~container");
                if (customerContainer != null) {
                    updatePhoneEmailData("customer", "");
                }
                break;

            case "Order Contacts":
                // The picked contact is shown and, outside AdvancedSearch, its phones and emails
                // are merged after the customer's.
                ViewGroup contactContainer = pageContainer.findViewWithTag("contactName~container");
                setDefaultPhoneEmail();
                if (contactContainer != null) {
                    updateSearchSelectValue(contactContainer, objectName, objectRefId, null);
                }
                if (!"AdvancedSearch".equals(actionType)) {
                    updatePhoneEmailData("contact", "");
                }
                break;
        }
    }

    // Keeps only item lines that have a shipped quantity
    private void filterItemArray() {
        // A line is removed unless its lineType equals ITEM, ignoring case, and its
        // shippedQuantity is above zero; null entries stay. After a removal i steps back so the
        // element shifted into slot i is checked next. Example: ITEM with 2 shipped, SERVICE with
        // 1, ITEM with 0 leaves only the first. optInt truncates, so 0.5 shipped counts as 0.
        for(int i= 0; i < itemArray.length(); i++){
            JSONObject lineObject = itemArray.optJSONObject(i);
            if(lineObject != null){
                String type = lineObject.optString("lineType");
                int qty = lineObject.optInt("shippedQuantity", 0);
                if(!"ITEM".equalsIgnoreCase(type) || qty <= 0){
                    itemArray.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Writes the code into the container's tv_currency view; a null container, or one without that
     * view, is left alone.
     */
    private void setCurrencyCode(ViewGroup container, String currencyCode) {
        if (container != null) {
            TextView tvValue = container.findViewById(R.id.tv_currency);
            if (tvValue != null) {
                tvValue.setText(currencyCode);
            }
        }
    }

    /**
     * Applies discount and tax to one row. Discount type and value come from the header when
     * showDiscount is true, else from the line. The tax name comes from the line's taxCodeName,
     * replaced by the header's when present; invoices use taxCode instead, and "Edit" uses the
     * line's taxCode. The rate entry is looked up by taxCodeId, and no tax is written when the
     * name is blank.
     */
    private void setTaxAndDiscountData(Spinner spDiscountType, boolean showDiscount, String discountType, EditText etDiscountValue, JSONObject jsonObject, String discountValue, ViewGroup taxCodeContainer, JSONObject jsonObject1, String screenName, String taxCodeId) {
        if (spDiscountType != null) {
            String value = jsonObject.optString("discountType");
            value = showDiscount ? discountType : value;
            // The spinner keeps its selection when no entry equals the wanted type, for example an
            // empty type.
            for (int i = 0; i < spDiscountType.getAdapter().getCount(); i++) {
                if (value.equals(spDiscountType.getItemAtPosition(i))) {
                    spDiscountType.setSelection(i);
                    break;
                }
            }
        }
        if (etDiscountValue != null) {
            String value = jsonObject.optString("discountValue");
            value = showDiscount ? discountValue : value;
            // Non-empty values are shown with two decimals in English format: "7.5" becomes
            // "7.50", while "" stays empty.
            value = !"".equals(value) ? String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(value)) : value;
            etDiscountValue.setText(value);
        }

        if (taxCodeContainer != null) {
            // The tax field is made visible even when no tax name is found.
            taxCodeContainer.setVisibility(View.VISIBLE);
            String taxName = jsonObject.optString("taxCodeName");
            if (jsonObject1 != null && jsonObject1.has("taxCodeName")) {
                taxName = jsonObject1.optString("taxCodeName");
            }
            if("Select Invoice".equals(screenName)){
                taxName = jsonObject.optString("taxCode");
                if(jsonObject1 != null && jsonObject1.has("taxCode")){
                    taxName = jsonObject1.optString("taxCode");
                }
            }
            if("Edit".equals(screenName)){
                taxName = jsonObject.optString("taxCode");
            }
            JSONObject taxRateJsonObject = SalesReturnsConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
            // Without a rate entry for taxCodeId the tax is treated as single, "N".
            String isMultiTax = "N";
            if(taxRateJsonObject != null){
                isMultiTax = taxRateJsonObject.optString("isMultiTax");
            }
            if (taxName != null && !"".equals(taxName.trim())) {
                DataPopulation.updateSearchSelectTaxValue(taxCodeContainer, taxName, taxCodeId,
                        taxRateJsonObject ,isMultiTax);
            }
        }
    }

    /**
     * Sets the container's et_value text; the tag is written only for a non-empty txNumber. The
     * container must hold an et_value view.
     */
    private void setEditTextValue(ViewGroup container, String value,String txNumber) {
        if (container != null) {
            EditText editText = container.findViewById(R.id.et_value);
            editText.setText(value);
            if(!"".equals(txNumber))
            editText.setTag(txNumber);
        }
    }

    /**
     * Returns the first table section with lineType itemsList and id sales_returns_line_section,
     * and only while this screen is the sales return object; otherwise null.
     */
    public Section getSection(List<Section> sections) {
        if (sections != null) {
            int sizeOfSection = sections.size();
            for (int sectionCount = 0; sectionCount < sizeOfSection; sectionCount++) {
                Section section = sections.get(sectionCount);
                if (section != null && "table".equals(section.getSectionType())) {
                    String lineType = section.getLineType();
                    if (objectId == AppConstants.OBJECT_SALES_RETURN.longValue() && lineType != null && section.getId() != null && "itemsList".equals(lineType)
                            && "sales_returns_line_section".equals(section.getId())) {
                        return section;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Refreshes phone and email choices from objectDetail. updatedField picks whether the customer
     * or contact arrays are replaced; response is "" for a picker selection and "response" for a
     * lookup reply. Outside AdvancedSearch the arrays are replaced, and in every mode the lists
     * and spinners are rebuilt; nothing happens while objectDetail is null.
     */
    private void updatePhoneEmailData(String updatedField, String response) {
        ViewGroup customerContainer = pageContainer.findViewWithTag("customerName~container");
        if (objectDetail != null) {

            if(!"AdvancedSearch".equals(actionType)){
                if ("customer".equals(updatedField)) {
                    customerPhone = objectDetail.optJSONArray("phoneNumbers");
                    customerEmail = objectDetail.optJSONArray("emailAddresses");

                    // Only a fresh customer pick clears the contact field; a customer lookup reply
                    // leaves the contact field as it is.
                    if("".equals(response)){
                        removeContactFields();
                    }
                } else {
                    contactPhone = objectDetail.optJSONArray("phoneNumbers");
                    contactEmail = objectDetail.optJSONArray("emailAddresses");
                }
            }

            // Merges the arrays into phoneNumberList and emailList before the spinner adapters are
            // replaced.
            setPhoneEmailArray();

            Spinner emailAddressSpinner = pageContainer.findViewWithTag("emailAddress");

            if (emailAddressSpinner != null) {
                emailAddressSpinner.setAdapter(new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, emailList));
                if (emailList != null && emailList.size() > 1) {
                    emailAddressSpinner.setSelection(1);
                } else if (emailList != null) {
                    emailAddressSpinner.setSelection(0);
                }
            }

            Spinner phoneNumberSpinner = pageContainer.findViewWithTag("phoneNumber");

            if (phoneNumberSpinner != null) {
                phoneNumberSpinner.setAdapter(new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, phoneNumberList));
                if (phoneNumberList != null && phoneNumberList.size() > 1) {
                    phoneNumberSpinner.setSelection(1);
                } else if (phoneNumberList != null) {
                    phoneNumberSpinner.setSelection(0);
                }
            }

            // When editing, the saved phone and email are reselected. A phone entry matches when
            // its id equals phoneNumberId and its number equals the saved one once dashes are
            // dropped, so saved "12-34" matches an entry "1234". Emails must match id and address
            // exactly. No match selects index 0.
            if("Edit".equals(actionType) && indexObject != null){
                String phoneNumberId = indexObject.optString("phoneNumberId");
                String phoneNumber = indexObject.optString("phoneNumber");
                if(phoneNumber.contains("-")){
                    phoneNumber = phoneNumber.replace("-","");
                }
                if(phoneNumberSpinner != null){
                    boolean noSelection = true;
                    for (int i = 0; i < phoneNumberSpinner.getCount(); i++) {
                        DropDown dropDown = (DropDown) phoneNumberSpinner.getItemAtPosition(i);
                        if (dropDown != null && phoneNumberId.equals(dropDown.getId())) {
                            if(dropDown.getName() != null && phoneNumber.equals(dropDown.getName().replace("-",""))) {
                                phoneNumberSpinner.setSelection(i);
                                noSelection = false;
                                break;
                            }
                        }
                    }
                    if(noSelection && phoneNumberSpinner.getCount() > 0){
                        phoneNumberSpinner.setSelection(0);
                    }
                }

                String emailAddressId = indexObject.optString("emailAddressId");
                String emailAddress = indexObject.optString("emailAddress");
                if(emailAddressSpinner != null){
                    boolean noSelection = true;
                    for (int i = 0; i < emailAddressSpinner.getCount(); i++) {
                        DropDown dropDown = (DropDown) emailAddressSpinner.getItemAtPosition(i);
                        if (dropDown != null && emailAddressId.equals(dropDown.getId())
                                    && emailAddress.equals(dropDown.getName())) {
                            emailAddressSpinner.setSelection(i);
                            noSelection = false;
                            break;
                            }
                        }
                    if(noSelection && emailAddressSpinner.getCount() > 0){
                        emailAddressSpinner.setSelection(0);
                    }
                }
            }

            // After a customer pick the customer field is rewritten with objectName and refId;
            // lookup replies skip this step.
            if ("customer".equals(updatedField) && !"response".equals(response) && customerContainer != null) {
                updateSearchSelectValue(customerContainer, objectName, refId, null);
            }
        }
    }

    /**
     * Rebuilds phoneNumberList from customer then contact phones, and emailList from customer then
     * contact emails. Each list starts with a "Select One" placeholder without an id, followed by
     * one entry per JSON object with communicationId as id and the number or address as name; null
     * items are skipped and duplicates kept. Two customer phones and one contact phone give four
     * entries.
     */
    private void setPhoneEmailArray() {
        // contactPhoneEmailArray gathers every phone entry and customerPhoneEmailArray every email
        // entry, from both parties.
        JSONArray contactPhoneEmailArray = new JSONArray();
        JSONArray customerPhoneEmailArray = new JSONArray();

        JSONArray customerPhoneArray = customerPhone != null && customerPhone.length() > 0 ? customerPhone : null;
        JSONArray contactPhoneArray = this.contactPhone != null && this.contactPhone.length() > 0 ? this.contactPhone : null;
        JSONArray customerEmailArray = customerEmail != null && customerEmail.length() > 0 ? customerEmail : null;
        JSONArray contactEmailArray = this.contactEmail != null && this.contactEmail.length() > 0 ? this.contactEmail : null;

        if (customerPhoneArray != null && customerPhoneArray.length() > 0) {
            for (int i = 0; i < customerPhoneArray.length(); i++) {
                JSONObject custPhoneEmail = customerPhoneArray.optJSONObject(i);
                if (custPhoneEmail != null) {
                    contactPhoneEmailArray.put(custPhoneEmail);
                }
            }
        }
        if (contactPhoneArray != null && contactPhoneArray.length() > 0) {
            for (int i = 0; i < contactPhoneArray.length(); i++) {
                JSONObject conPhoneEmail = contactPhoneArray.optJSONObject(i);
                if (conPhoneEmail != null) {
                    contactPhoneEmailArray.put(conPhoneEmail);
                }
            }
        }
        if (customerEmailArray != null && customerEmailArray.length() > 0) {
            for (int i = 0; i < customerEmailArray.length(); i++) {
                JSONObject custEmail = customerEmailArray.optJSONObject(i);
                if (custEmail != null) {
                    customerPhoneEmailArray.put(custEmail);
                }
            }
        }
        if (contactEmailArray != null && contactEmailArray.length() > 0) {
            for (int i = 0; i < contactEmailArray.length(); i++) {
                JSONObject conEmail = contactEmailArray.optJSONObject(i);
                if (conEmail != null) {
                    customerPhoneEmailArray.put(conEmail);
                }
            }
        }

        // phoneIsNull marks that the list has been restarted with its placeholder, so the
        // placeholder is added once however many phones follow.
        if (contactPhoneEmailArray.length() > 0) {
            boolean phoneIsNull = false;
            for (int phoneIndex = 0; phoneIndex < contactPhoneEmailArray.length(); phoneIndex++) {
                JSONObject jsonObject = contactPhoneEmailArray.optJSONObject(phoneIndex);
                if (jsonObject != null) {
                    String phone = jsonObject.optString("phoneNumber");
                    String id = jsonObject.optString("communicationId");
                    String type = jsonObject.optString("phoneType");
                    String typeCode = jsonObject.optString("phoneTypeCode");
                    if (!phoneIsNull) {
                        phoneNumberList = new ArrayList<>();
                        DropDown selectOne = new DropDown();
                        selectOne.setName("Select One");
                        phoneNumberList.add(selectOne);
                        phoneIsNull = true;
                    }
                    DropDown phoneDropdown = new DropDown();
                    phoneDropdown.setId(id);
                    phoneDropdown.setName(phone);
                    phoneDropdown.setType(type);
                    phoneDropdown.setTypeCode(typeCode);
                    phoneNumberList.add(phoneDropdown);
                }
            }
        } else {
            phoneNumberList = new ArrayList<>();
            DropDown selectOne = new DropDown();
            selectOne.setName("Select One");
            phoneNumberList.add(selectOne);
        }

        if (customerPhoneEmailArray.length() > 0) {
            boolean emailIsNull = false;
            for (int emailIndex = 0; emailIndex < customerPhoneEmailArray.length(); emailIndex++) {
                JSONObject jsonObject = customerPhoneEmailArray.optJSONObject(emailIndex);
                if (jsonObject != null) {
                    String email = jsonObject.optString("emailAddress");
                    String id = jsonObject.optString("communicationId");
                    String type = jsonObject.optString("emailType");
                    String typeCode = jsonObject.optString("emailTypeCode");
                    if (!emailIsNull) {
                        emailList = new ArrayList<>();
                        DropDown selectOne = new DropDown();
                        selectOne.setName("Select One");
                        emailList.add(selectOne);
                        emailIsNull = true;
                    }
                    DropDown emailDropdown = new DropDown();
                    emailDropdown.setId(id);
                    emailDropdown.setName(email);
                    emailDropdown.setType(type);
                    emailDropdown.setTypeCode(typeCode);
                    emailList.add(emailDropdown);
                }
            }
        } else {
            emailList = new ArrayList<>();
            DropDown selectOne = new DropDown();
            selectOne.setName("Select One");
            emailList.add(selectOne);
        }
    }

    /**
     * Empties the contact field's text and tag and locks its remove icon as a next arrow.
     */
    private void removeContactFields() {
        ViewGroup contactContainer = pageContainer.findViewWithTag("contactName~container");
        if (contactContainer != null) {
            ViewGroup valueContainer = contactContainer.findViewById(R.id.rl_value_container);
            TextView valueView = valueContainer.findViewById(R.id.tv_value);
            ImageView removeView = valueContainer.findViewById(R.id.iv_remove);
            valueView.setText("");
            valueView.setTag(null);
            removeView.setClickable(false);
            removeView.setImageResource(R.drawable.ic_action_next_item);
        }
    }

    /**
     * Same reset for the customer field.
     */
    private void removeCustomerFields() {
        ViewGroup customerContainer = pageContainer.findViewWithTag("customerName~container");
        if (customerContainer != null) {
            ViewGroup valueContainer = customerContainer.findViewById(R.id.rl_value_container);
            TextView valueView = valueContainer.findViewById(R.id.tv_value);
            ImageView removeView = valueContainer.findViewById(R.id.iv_remove);
            valueView.setText("");
            valueView.setTag(null);
            removeView.setClickable(false);
            removeView.setImageResource(R.drawable.ic_action_next_item);
        }
    }

    /**
     * Both lists start over with one "Select One" entry; the same DropDown object sits at index 0
     * of both.
     */
    public void setDefaultPhoneEmail() {
        DropDown dropDown = new DropDown();
        dropDown.setName("Select One");
        phoneNumberList = new ArrayList<>();
        emailList = new ArrayList<>();
        phoneNumberList.add(dropDown);
        emailList.add(dropDown);
    }

    /**
     * Shows value in the field; a non-blank value also becomes a DropDown tag with id as both id
     * and type code and columnNumber as dependent id, while a blank one clears the tag. value must
     * not be null, and the container must hold tv_value and iv_remove.
     */
    private void updateSearchSelectValue(ViewGroup container, String value, String id, String columnNumber) {
        TextView valueView = container.findViewById(R.id.tv_value);
        ImageView removeIcon = container.findViewById(R.id.iv_remove);

        valueView.setText(value);
        DropDown data = null;
        if (!"".equals(value.trim())) {
            removeIcon.setClickable(false);
            data = new DropDown();
            data.setId(id);
            data.setDependentId(columnNumber);
            data.setName(value);
            data.setTypeCode(id);
        }
        valueView.setTag(data);
    }

    /**
     * Fills a still-blank select field with the last list entry and disables its remove icon, so
     * the default cannot be cleared; a field with text, or an empty list, is left alone.
     */
    public void setDefaultValueToSelectField(ViewGroup container, List<DropDown> list) {

        TextView valueView = container.findViewById(R.id.tv_value);
        ImageView removeView = container.findViewById(R.id.iv_remove);
        if (list != null && list.size() > 0 && valueView != null && "".equals(valueView.getText().toString())){
            DropDown dropDown = list.get(list.size()-1);
            valueView.setTag(dropDown);
            valueView.setText(dropDown.getName());
            removeView.setClickable(false);
            removeView.setEnabled(false);
        }
    }

    /**
     * Kept for populateItemValue, which reapplies this record's discount and tax when an item is
     * picked in a row.
     */
    private void setSalesReturnTypeDetailedData(JSONObject jsonObject) {
        this.salesReturnTypeDetailObj = jsonObject;
    }

    private JSONObject getSalesReturnTypeDetailedData() {
        return salesReturnTypeDetailObj;
    }

    /**
     * Holds the picker title of the last reference pick; populateItemValue passes it to
     * setTaxAndDiscountData to choose where the tax name comes from.
     */
    private void setDetailedDataFromObj(String screenName) {
        this.salesReturnTypeFromObject = screenName;
    }

    private String getDetailedDataFromObj() {
        return this.salesReturnTypeFromObject;
    }

    /**
     * Fills one row after an item record is chosen: item name with its JSON on the DropDown tag,
     * tax, code, quantity and price, and note. Row views are found by rowId. When a reference
     * record was picked earlier, its discount and tax are applied again on top of the item's own.
     */
    public void populateItemValue(Context context, String itemId, String data, String rowId, ViewGroup pageContainer, List<Section> sections, String screenName,
                                  final boolean isShowCurrency,
                                  final boolean isLineLevel, final boolean isAddLine) {

        ViewGroup itemNameContainer = pageContainer.findViewWithTag("itemName~container~" + rowId);
        ViewGroup itemCodeContainer = pageContainer.findViewWithTag("itemCode~container~" + rowId);
        ViewGroup itemQuantityContainer = pageContainer.findViewWithTag("itemQuantity~container~" + rowId);
        ViewGroup unitPriceContainer = pageContainer.findViewWithTag("unitPrice~container~" + rowId);

        ViewGroup amountContainer = pageContainer.findViewWithTag("amount~container~" + rowId);
        ViewGroup noteContainer = pageContainer.findViewWithTag("rowNote~container~" + rowId);
        ViewGroup taxCodeContainer = pageContainer.findViewWithTag("taxCode~container~" + rowId);
        ViewGroup discountTypeContainer = pageContainer.findViewWithTag("discountType~container~" + rowId);

        Spinner discountType = null;
        EditText discountValue = null;

        if(discountTypeContainer != null){
            discountType = (Spinner) discountTypeContainer.findViewWithTag("discountType");
            discountValue = (EditText) discountTypeContainer.findViewWithTag("discountValue");
        }

        // Item quantity stays disabled so only the return quantity is editable.
        if(itemQuantityContainer != null){
            EditText etValue = itemQuantityContainer.findViewById(R.id.et_value);
            if(etValue != null){
                etValue.setEnabled(false);
            }
        }

        try {
            JSONObject jsonObject = new JSONObject(data);
            String title = jsonObject.optString("itemName");
            String code = jsonObject.optString("itemCode");
            String description = jsonObject.optString("description");
            // The tax key is the first non-blank of taxCodeId, taxId and taxCode: with taxCodeId
            // "" and taxId "T1" it is "T1".
            String taxCodeName = jsonObject.optString("taxCodeId");

            if(taxCodeName.isEmpty() && jsonObject.has("taxId")){
                taxCodeName = jsonObject.optString("taxId");
            }

            if(taxCodeName.trim().isEmpty() && jsonObject.has("taxCode")){
                taxCodeName = jsonObject.optString("taxCode");
            }

            if (itemNameContainer != null) {
                DataPopulation.updateSearchSelectValues(itemNameContainer, title, itemId, code, jsonObject);
                TextView valueView = itemNameContainer.findViewById(R.id.tv_value);

                // The item JSON is attached to the DropDown tag so lineLevelCalculation can read
                // enableBackorder and availableQuantityToTransact from it.
                Object objectTag = valueView.getTag();
                if (objectTag != null && objectTag instanceof DropDown) {
                    DropDown dropDown = (DropDown) objectTag;
                    dropDown.setJsonObject(jsonObject);
                    valueView.setTag(dropDown);
                }

                ImageView removeIcon = itemNameContainer.findViewById(R.id.iv_remove);
                removeIcon.setImageResource(R.drawable.ic_action_next_item);
                removeIcon.setClickable(false);
            }

            if (taxCodeContainer != null) {
                TextView valueView = taxCodeContainer.findViewById(R.id.tv_value);
                ImageView removeIcon = taxCodeContainer.findViewById(R.id.iv_remove);
                removeIcon.setImageResource(R.drawable.ic_action_next_item);
                // The tax field is cleared before a new one is set, so an item with no known rate
                // leaves it empty.
                valueView.setText("");
                valueView.setTag(null);
                JSONObject taxRateJsonObject = SalesReturnsConfigData.taxesIdToTaxesRateObject.get(taxCodeName);
                String isMultiTax = "N";
                String name = "";
                if(taxRateJsonObject != null){
                    isMultiTax = taxRateJsonObject.optString("isMultiTax");
                    name = taxRateJsonObject.optString("taxCode");
                }
                if (name != null && !"".equals(name.trim())) {
                    // && binds tighter than ||, so the tax is shown for a single-rate tax under
                    // SINGLE_TAX, or for any tax under MULTI_TAX; a multi-rate tax under
                    // SINGLE_TAX is not shown.
                    if("N".equals(isMultiTax) && "SINGLE_TAX".equals(renderHelper.getTaxationType()) ||
                            "MULTI_TAX".equals(renderHelper.getTaxationType())) {
                        DataPopulation.updateSearchSelectTaxValue(taxCodeContainer, name, taxCodeName,
                                taxRateJsonObject, isMultiTax);
                    }
                }
            }

            if (itemCodeContainer != null) {
                EditText etValue = itemCodeContainer.findViewById(R.id.et_value);
                etValue.setText(code);
            }

            // Sets quantity and price and recomputes all taxes before the note and discount are
            // touched.
            setItemAmountPrice(itemQuantityContainer, unitPriceContainer, amountContainer, jsonObject, isShowCurrency, screenName, isLineLevel);

            if (noteContainer != null) {
                // The note view can be a plain EditText or a RichEditor; the instanceof check
                // picks how its text is set.
                if (noteContainer.findViewById(R.id.et_value) instanceof EditText) {
                    EditText etValue = noteContainer.findViewById(R.id.et_value);
                    if (description != null && !"".equals(description) && etValue != null) {
                        etValue.setText(description);
                    }
                } else {
                    RichEditor richEditor = noteContainer.findViewById(R.id.et_value);
                    if (description != null && !"".equals(description) && richEditor != null) {
                        richEditor.setText(description);
                    }
                }

                // The note row is shown only when the item has a description.
                if (!"".equals(description)) {
                    noteContainer.setVisibility(View.VISIBLE);
                } else {
                    noteContainer.setVisibility(View.GONE);
                }
            }
            subTotalCalculation(sections);

            JSONObject salesReturnTypeJsonObj = getSalesReturnTypeDetailedData();
            if(salesReturnTypeJsonObj != null){

                String type = salesReturnTypeJsonObj.optString("discountType");
                String value = salesReturnTypeJsonObj.optString("discountValue");
                value = ("".equals(value)) ? "0.0" : value;
                // Same showDiscount rule as elsewhere; a missing value counts as "0.0".
                boolean showDiscount = !"".equals(type) && Double.parseDouble(value) > 0;

                setTaxAndDiscountData(discountType,showDiscount, type, discountValue,jsonObject,
                        value, taxCodeContainer, salesReturnTypeJsonObj, getDetailedDataFromObj(), taxCodeName);
            }
        } catch (JSONException e) {
            Log.d("Sales returns ::", "populateItemValue ::" + e.getMessage());
        }
    }

    /**
     * Applies setItemAmountPrice to a row's supplier quantity, price and total fields, without
     * touching currency; parse errors are logged.
     */
    public void populateItemPriceQuantity(String data, String rowId, ViewGroup pageContainer, final String screenName) {

        ViewGroup backorderContainer = pageContainer.findViewWithTag("supplierItemQuantity~container~" + rowId);
        ViewGroup priceContainer = pageContainer.findViewWithTag("supplierItemPrice~container~" + rowId);
        ViewGroup amountContainer = pageContainer.findViewWithTag("supplierItemTotal~container~" + rowId);

        try {
            JSONObject jsonObject = new JSONObject(data);
            setItemAmountPrice(backorderContainer, priceContainer, amountContainer, jsonObject, false, screenName, true);
        } catch (JSONException e) {
            Log.d("PurchaseOrderCreate::", "populateItemPriceQuantity: " + e.getMessage());
        }
    }

    /**
     * Offers single-rate taxes followed by multi-rate ones; if either list is null the field gets
     * an empty list.
     */
    public void setTaxCode(ViewGroup taxContainer) {
        List<DropDown> singleRateTaxesList;
        List<DropDown> multiRateTaxesList;
        List<DropDown> list = new ArrayList<>();

        singleRateTaxesList = renderHelper.getSingleRateTaxesList();
        multiRateTaxesList = renderHelper.getMultiRateTaxesList();

        if (singleRateTaxesList != null && multiRateTaxesList != null) {
            list.addAll(singleRateTaxesList);
            list.addAll(multiRateTaxesList);
        }

        AppCommonUtil.updateSelectListValues(taxContainer, list);
    }

    /**
     * Per-row recalculation. In "Edit" mode it derives the row's backorder quantity from the typed
     * quantity, the item's availableQuantityToTransact and any stored entry in the orders item
     * map, then writes it with the backorder label's scale. It then recomputes the supplier amount
     * as quantity times supplier price. Backorders stay 0 unless the item has enableBackorder "Y"
     * and the map exists.
     */
    public void lineLevelCalculation(ViewGroup pageContainer, String rowId, List<Section> sectionList, final String screenName) {

        ViewGroup quantityContainer = pageContainer.findViewWithTag("quantity~container~" + rowId);
        ViewGroup unitPriceContainer = pageContainer.findViewWithTag("unitPrice~container~" + rowId);
        ViewGroup amountContainer = pageContainer.findViewWithTag("amount~container~" + rowId);
        ViewGroup serviceAmountContainer = pageContainer.findViewWithTag("serviceAmount~container~" + rowId);
        ViewGroup itemNameContainer = pageContainer.findViewWithTag("itemName~container~" + rowId);
        ViewGroup backorderContainer = pageContainer.findViewWithTag("backorderQuantity~container~" + rowId);
        ViewGroup availableQuantityContainer = pageContainer.findViewWithTag("availableQuantity~container~" + rowId);
        ViewGroup supplierPriceContainer = pageContainer.findViewWithTag("supplierPrice~container~" + rowId);
        ViewGroup supplierAmountContainer = pageContainer.findViewWithTag("supplierAmount~container~" + rowId);

        OrderConstants orderConstants = OrderConstants.getOrdersConstantsInstance();

        EditText amountEditText = null;

        // use the service amount field when the row has one
        if (serviceAmountContainer != null) {
            amountEditText = serviceAmountContainer.findViewById(R.id.et_value);
            amountContainer = serviceAmountContainer;
        } else if (amountContainer != null) {
            amountEditText = amountContainer.findViewById(R.id.et_value);
        }

        Double backOrderResult = 0.0;

        if("Edit".equals(screenName)){
            if(itemNameContainer != null){
                String itemQuantityText = "0";

                if(quantityContainer != null){
                    EditText qtyEditText = quantityContainer.findViewById(R.id.et_value);
                    itemQuantityText = qtyEditText.getText().toString().trim();
                }
                TextView labelView = itemNameContainer.findViewById(R.id.tv_value);
                Object tag = labelView.getTag();
                if(tag != null && tag instanceof DropDown){
                    DropDown dropDown = (DropDown) tag;
                    JSONObject jsonObject = dropDown.getJsonObject();
                    String selectedItemId = dropDown.getId();
                    String enableBackorder = "N";
                    double availableQuantity = 0;

                    if(jsonObject != null){
                        enableBackorder = jsonObject.optString("enableBackorder", "N");
                        availableQuantity = jsonObject.optDouble("availableQuantityToTransact", 0.0);
                    }

                    HashMap<String, JSONObject> propertyObject = orderConstants.getItemObject();
                    double itemQtyInput = AppUtil.parseDouble(itemQuantityText);

                    String constantRowId = "";
                    double constantQuantity = 0.0;
                    double constantBackOrder = 0.0;

                    if(propertyObject != null && "Y".equals(enableBackorder)){
                        if(propertyObject.containsKey(selectedItemId)){
                            JSONObject selectedItem = propertyObject.get(selectedItemId);
                            if(selectedItem != null){
                                constantRowId = selectedItem.optString("rowId");
                                constantQuantity = selectedItem.optDouble("quantity",0);
                                constantBackOrder = selectedItem.optDouble("backorderQuantity",0);

                                // Same row as the stored entry: quantity beyond the stored amount
                                // is backordered past what is available. Stored 5 with backorder
                                // 1, typed 8, available 2: extra 3 gives 1. With available below
                                // zero the extra is added to the stored backorder. Typing less,
                                // such as 4, cuts a stored backorder of 3 by the difference 1 to
                                // 2, or leaves 0 when the backorder is smaller than the cut.
                                if(rowId.equals(constantRowId)){
                                    if(itemQtyInput >= constantQuantity){
                                        double itemQuantity = itemQtyInput - constantQuantity;

                                        if(availableQuantity < 0){
                                            backOrderResult = constantBackOrder + itemQuantity;
                                        }else{
                                            if(itemQuantity >= availableQuantity){
                                                backOrderResult = itemQuantity - availableQuantity;
                                            }
                                        }

                                    }else if(itemQtyInput < constantQuantity){
                                        double itemQuantity = constantQuantity - itemQtyInput;
                                        if(constantBackOrder >= itemQuantity){
                                            backOrderResult = constantBackOrder - itemQuantity;
                                        }
                                    }
                                }else{
                                    // Another row, or no stored entry: anything above the
                                    // available quantity is backordered, so typed 7 with 4
                                    // available gives 3; when available is negative the whole
                                    // typed quantity is.
                                    if(itemQtyInput > availableQuantity){
                                        if(availableQuantity < 0){
                                            backOrderResult = itemQtyInput;
                                        }else{
                                            backOrderResult = itemQtyInput - availableQuantity;
                                        }
                                    }
                                }
                            }
                        }else{
                            if(itemQtyInput > availableQuantity){
                                if(availableQuantity < 0){
                                    backOrderResult = itemQtyInput;
                                }else{
                                    backOrderResult = itemQtyInput - availableQuantity;
                                }
                            }
                        }
                    }
                }
            }

            if(backorderContainer != null){
                EditText backOrderText = backorderContainer.findViewById(R.id.et_value);
                TextView labelView = backorderContainer.findViewById(R.id.tv_label);
                String scale = (String) labelView.getTag(R.string.scale_tag);

                if(backOrderText != null){
                    // Formatted with the label's scale tag as the number of decimals, so scale "2"
                    // gives "3.00".
                    backOrderText.setText(String.format(Locale.ENGLISH,"%." + scale + "f", backOrderResult));
                }
            }
        }

        if (quantityContainer != null && unitPriceContainer != null && amountEditText != null) {
            EditText quantityEditText = quantityContainer.findViewById(R.id.et_value);
            EditText unitPriceEditText = unitPriceContainer.findViewById(R.id.et_value);

            String quantity = quantityEditText.getText().toString().trim();
            String unitPrice = unitPriceEditText.getText().toString().trim();

            TextView tvLabel = amountContainer.findViewById(R.id.tv_label);
            String scale = (String) tvLabel.getTag(R.string.scale_tag);

            // Supplier amount: quantity 3 and supplier price "2.5" give 7.5, shown as "7.50" with
            // a scale of "2".
            if (supplierPriceContainer != null && supplierAmountContainer != null) {
                EditText supplierPriceEt= supplierPriceContainer.findViewById(R.id.et_value);
                EditText supplierAmountEt = supplierAmountContainer.findViewById(R.id.et_value);
                TextView supplierCostLabel = supplierAmountContainer.findViewById(R.id.tv_label);

                String supplierUnitPrice = supplierPriceEt.getText().toString();
                if (!"".equals(supplierUnitPrice)) {
                    String supplierAmount = lineCalculation(quantity, supplierPriceEt.getText().toString().trim());

                    String scaleSuppAmount = (String) supplierCostLabel.getTag(R.string.scale_tag);
                    supplierAmountEt.setText(String.format(Locale.ENGLISH,"%." + scaleSuppAmount + "f",
                            Double.parseDouble(supplierAmount)));
                }
            }
        }
    }

    /**
     * Multiplies quantity by unit price, reading "" or "." as zero, and passes the product through
     * convertExponentialToBigDecimalString; a null argument gives "0.00". Example: "2" and "1.5"
     * give 3.0 before conversion.
     */
    public String lineCalculation(String quantity, String unitPrice) {
        String amount = "0.00";
        if (quantity != null && unitPrice != null) {
            quantity = "".equals(quantity) || ".".equals(quantity) ? "0.00" : quantity;
            unitPrice = ".".equals(unitPrice) || "".equals(unitPrice) ? "0.00" : unitPrice;
            double result = Double.parseDouble(quantity) * Double.parseDouble(unitPrice);
            amount = AppCommonUtil.convertExponentialToBigDecimalString(result);
        }
        return amount;
    }

    public void subTotalCalculation(List<Section> sectionList) {

    }

    /**
     * Collects every item table section of this form; unlike getSection it does not check
     * objectId, and it returns an empty list, not null, when none match.
     */
    public List<Section> getLineSection(List<Section> sections) {
        List<Section> lineSections = new ArrayList<>();
        if (sections != null) {
            int sizeOfSection = sections.size();
            for (int sectionCount = 0; sectionCount < sizeOfSection; sectionCount++) {
                Section section = sections.get(sectionCount);
                if (section != null && "table".equals(section.getSectionType())) {
                    String lineType = section.getLineType();

                    if (lineType != null && section.getId() != null && "itemsList".equals(lineType)
                            && "sales_returns_line_section".equals(section.getId())) {
                        lineSections.add(section);
                    }
                }
            }
        }
        return lineSections;
    }

    /**
     * Writes each row's discount into its discountAmount field and the page total into the
     * discount field, firing the dependencies of each. The discount type decides the total: with
     * "%" the row discounts add up, with "Fixed" the total is the fixed value once. Rows of 100
     * and 50 at 10% give 10 and 5 and a total of 15.00; a Fixed 20 shows 20 on each row and 20.00
     * in total.
     */
    public void discountCalculation(List<Section> sectionList, LayoutGeneration layoutGeneration) {

        if(commonUtil == null){
            commonUtil = new AppCommonUtil(context);
        }

        List<Section> lineSections = getLineSection(sectionList);
        Double discountOffAmount;
        Double totalDiscountOff = 0.0;
        ViewGroup amountContainer = null;
        ViewGroup discountAmount = null;

        if (lineSections != null && lineSections.size() > 0) {
            for (int counter = 0; counter < lineSections.size(); counter++) {
                Section section = lineSections.get(counter);
                if (section != null) {
                    ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
                    if (sectionContainer != null) {
                        int rowCount = sectionContainer.getChildCount();
                        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                            View tableRowContainer = sectionContainer.getChildAt(rowIndex);
                            if (tableRowContainer != null && tableRowContainer instanceof LinearLayout) {
                                String rowTag = (String) tableRowContainer.getTag();
                                if (rowTag != null) {
                                    if ("itemsList".equals(section.getLineType())) {
                                        amountContainer = pageContainer.findViewWithTag("amount~container~" + rowTag);
                                        discountAmount = pageContainer.findViewWithTag("discountAmount~container~" + rowTag);
                                    }
                                    if (amountContainer != null && discountAmount != null) {
                                        EditText etAmountValue = amountContainer.findViewById(R.id.et_value);
                                        TextView tvAmountLabel = amountContainer.findViewById(R.id.tv_label);
                                        EditText etDiscountValue = discountAmount.findViewById(R.id.et_value);

                                        if (etAmountValue != null) {
                                            String amount = etAmountValue.getText().toString().trim();
                                            amount = getDiscountAmount(amount);

                                            // findViewWithTag returns the first matching view, so
                                            // the first discountType spinner in the page, not the
                                            // row's own, decides the type for every row.
                                            Spinner spinner = pageContainer.findViewWithTag("discountType");
                                            String discountType = "";
                                            if (spinner != null) {
                                                discountType = spinner.getSelectedItem().toString();
                                            }

                                            if ("%".equals(discountType)) {
                                                totalDiscountOff = totalDiscountOff + Double.parseDouble(amount);
                                            } else if ("Fixed".equals(discountType)) {
                                                discountOffAmount = Double.parseDouble(amount);
                                                totalDiscountOff = discountOffAmount;
                                            }

                                            etDiscountValue.setText(amount);

                                            commonUtil.callIndividualDependency(tvAmountLabel, actionType, pageContainer,
                                                    rowTag, layoutGeneration);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        ViewGroup discountContainer = pageContainer.findViewWithTag("discount~container");
        if (discountContainer != null) {
            EditText etDiscountValue = discountContainer.findViewById(R.id.et_value);
            TextView tvDiscountLabel = discountContainer.findViewById(R.id.tv_label);
            if (etDiscountValue != null) {
                etDiscountValue.setText(String.valueOf(String.format(Locale.ENGLISH, "%.2f", totalDiscountOff)));
                commonUtil.callIndividualDependency(tvDiscountLabel, actionType, pageContainer, null, layoutGeneration);
            }
        }
    }

    /**
     * Turns a row amount into its discount using the first discountType spinner and discountValue
     * field in the page: "%" gives amount times value over 100, "Fixed" gives the value itself,
     * any other type 0. Amount 200 at "%" 15 gives 30.0. "" or "." count as zero, and without a
     * page the result is "0.0".
     */
    public String getDiscountAmount(String amount) {
        if (pageContainer != null) {
            Spinner spinner = pageContainer.findViewWithTag("discountType");
            EditText etDiscountValue = pageContainer.findViewWithTag("discountValue");
            if ("".equals(amount) || ".".equals(amount)) {
                amount = "0.0";
            }
            amount = AppCommonUtil.convertExponentialToBigDecimalString(Double.parseDouble(amount));

            String discountAmount = "0.0";

            if (spinner != null && etDiscountValue != null) {
                String discountType = spinner.getSelectedItem().toString();
                String discountValue = etDiscountValue.getText().toString();

                if ("".equals(discountValue) || ".".equals(discountValue)) {
                    discountValue = "0.0";
                }

                if ("%".equals(discountType)) {
                    discountAmount = String.valueOf(Double.parseDouble(amount) * (Double.parseDouble(discountValue) / 100));

                } else if ("Fixed".equals(discountType)) {
                    discountAmount = discountValue;
                }
                discountAmount = AppCommonUtil.convertExponentialToBigDecimalString(Double.parseDouble(discountAmount));
            }
            return discountAmount;
        }
        return "0.0";
    }


    /**
     * Recomputes every row's tax from its discounted amount and the tax chosen on that row, writes
     * each row's itemTax and the page taxAmount while firing their dependencies, then calls
     * totalAmountCalculation. The subtotal is read once up front for prorating a fixed discount.
     */
    public void taxAmountCalculation(Context context, List<Section> sectionList, JSONObject jsonObject, String screenName, LayoutGeneration layoutGeneration) {
        ViewGroup subTotalContainer;
        EditText etSubTotal;
        double subTotalAmount = 0;
        double taxAmount;
        Double totalTaxAmount = 0.00;

        if(commonUtil == null){
            commonUtil = new AppCommonUtil(context);
        }

        renderHelper = new SalesReturnsHelper(context);
        subTotalContainer = pageContainer.findViewWithTag("subTotal~container");
        if (subTotalContainer != null) {
            etSubTotal = subTotalContainer.findViewById(R.id.et_value);
            if (etSubTotal != null) {
                String subTotal = etSubTotal.getText().toString();
                // An empty or lone "." subtotal is read as 0.
                subTotalAmount = Double.parseDouble("".equals(subTotal) || ".".equals(subTotal) ? "0" : subTotal);
            }
        }

        List<Section> lineSections = getLineSection(sectionList);

        if (lineSections != null && lineSections.size() > 0) {
            ViewGroup amountContainer = null;
            ViewGroup itemTaxContainer = null;

            for (int counter = 0; counter < lineSections.size(); counter++) {
                Section section = lineSections.get(counter);
                if (section != null) {
                    ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
                    if (sectionContainer != null) {
                        int rowCount = sectionContainer.getChildCount();
                        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                            View tableRowContainer = sectionContainer.getChildAt(rowIndex);
                            if (tableRowContainer != null && tableRowContainer instanceof LinearLayout) {
                                String rowTag = (String) tableRowContainer.getTag();
                                if (rowTag != null) {
                                    if ("itemsList".equals(section.getLineType())) {
                                        amountContainer = pageContainer.findViewWithTag("amount~container~" + rowTag);
                                        itemTaxContainer = pageContainer.findViewWithTag("itemTax~container~" + rowTag);
                                    }
                                    if (amountContainer != null && itemTaxContainer != null) {
                                        EditText etAmountValue = amountContainer.findViewById(R.id.et_value);
                                        EditText etItemTax = itemTaxContainer.findViewById(R.id.et_value);
                                        TextView tvTaxLabel = itemTaxContainer.findViewById(R.id.tv_label);
                                        taxAmount = 0.00;
                                        if (etAmountValue != null) {
                                            String amount = etAmountValue.getText().toString().trim();
                                            Spinner discountType = pageContainer.findViewWithTag("discountType");
                                            String type = "";
                                            if (discountType != null) {
                                                type = discountType.getSelectedItem().toString();
                                            }

                                            if ("".equals(amount)) {
                                                amount = "0.00";
                                            }
                                            amount = AppCommonUtil.convertExponentialToBigDecimalString(Double.parseDouble(amount));

                                            // With "%" the row's own percentage discount is
                                            // subtracted: 200 at 10% leaves 180 to tax.
                                            if ("%".equals(type)) {
                                                String discountAmount = getDiscountAmount(amount);
                                                discountAmount = "".equals(discountAmount) ? "0.00" : discountAmount;
                                                amount = String.valueOf(Double.parseDouble(amount) - Double.parseDouble(discountAmount));

                                            } else if ("Fixed".equals(type)) {

                                                // spread the fixed discount over the lines in proportion to their amount
                                                String discountAmount = getDiscountAmount(amount);
                                                // Subtotal 200, row 50 and fixed 20 give 5, leaving
                                                // 45 taxable. A subtotal of 0 makes this double
                                                // division yield infinity or NaN instead of
                                                // throwing.
                                                Double proratedAmount = (Double.parseDouble(amount) / subTotalAmount) * Double.parseDouble(discountAmount);

                                                amount = String.valueOf(Double.parseDouble(amount) - proratedAmount);
                                            }

                                            ViewGroup taxCodeContainer = pageContainer.findViewWithTag("taxCode~container~" + rowTag);
                                            TextView tvValue = null;
                                            if (taxCodeContainer != null) {
                                                tvValue = taxCodeContainer.findViewById(R.id.tv_value);
                                            }

                                            if (tvValue != null) {
                                                // The tax field's DropDown carries the rate data:
                                                // subject holds isMultiTax, type the rate and
                                                // typeCode the rate type for single taxes, or FLAT
                                                // or STACKED for multi taxes, whose component tax
                                                // ids are in getObjectArray.
                                                Object itemObject = tvValue.getTag();
                                                if (itemObject != null && itemObject instanceof DropDown) {
                                                    DropDown dropDown = (DropDown) itemObject;
                                                    String taxationType = dropDown.getTypeCode();
                                                    JSONArray taxArray = dropDown.getObjectArray();
                                                    String isMultiTax = dropDown.getSubject();
                                                    if("N".equalsIgnoreCase(isMultiTax)){
                                                        String rateType = dropDown.getTypeCode();
                                                        String taxRate = dropDown.getType();
                                                        if ("PERCENTAGE".equals(rateType)) {
                                                            // A 10% rate on 45 gives 4.5; a FIXED rate is added
                                                            // as is, and only when the amount is above zero.
                                                            Double itemTaxAmount = (Double.parseDouble(amount) * (Double.parseDouble(taxRate) / 100));
                                                            totalTaxAmount = totalTaxAmount + itemTaxAmount;
                                                            taxAmount = taxAmount + itemTaxAmount;

                                                        } else if ("FIXED".equals(rateType)) {
                                                            if (Double.parseDouble(amount) > 0) {
                                                                Double itemTaxAmount = Double.parseDouble(taxRate);
                                                                totalTaxAmount = totalTaxAmount + itemTaxAmount;
                                                                taxAmount = taxAmount + itemTaxAmount;
                                                            }
                                                        }
                                                    } else if (taxArray != null && taxArray.length() > 0) {
                                                        // FLAT applies every component to the same base: 10%
                                                        // and 5% on 100 give 15. Ids missing from the rate
                                                        // map get an empty rate type and add nothing.
                                                        if ("FLAT".equals(taxationType)) {
                                                            for (int i = 0; i < taxArray.length(); i++) {
                                                                String taxId = taxArray.optString(i);
                                                                if (SalesReturnsConfigData.taxesIdToTaxesRateObject != null &&
                                                                        SalesReturnsConfigData.taxesIdToTaxesRateObject.size() > 0) {
                                                                    JSONObject object = SalesReturnsConfigData.taxesIdToTaxesRateObject.get(taxId);
                                                                    String rateType = object != null ? object.optString("taxRateType") : "";
                                                                    String taxRate = object != null ? object.optString("taxRateValue") : "";
                                                                    if ("PERCENTAGE".equals(rateType)) {
                                                                        Double itemTaxAmount = (Double.parseDouble(amount) * (Double.parseDouble(taxRate) / 100));
                                                                        totalTaxAmount = totalTaxAmount + itemTaxAmount;
                                                                        taxAmount = taxAmount + itemTaxAmount;

                                                                    } else if ("FIXED".equals(rateType)) {
                                                                        if (Double.parseDouble(amount) > 0) {
                                                                            Double itemTaxAmount = Double.parseDouble(taxRate);
                                                                            totalTaxAmount = totalTaxAmount + itemTaxAmount;
                                                                            taxAmount = taxAmount + itemTaxAmount;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        } else if ("STACKED".equals(taxationType)) {
                                                            // each tax applies on the amount including the previous taxes
                                                            double itemAmount = Double.parseDouble(amount);
                                                            // 10% then 5% on 100 gives 10, then 5% of 110 is
                                                            // 5.5, for 15.5; fixed components also raise the
                                                            // base for the components after them.
                                                            for (int i = 0; i < taxArray.length(); i++) {
                                                                String taxId = taxArray.optString(i);
                                                                if (SalesReturnsConfigData.taxesIdToTaxesRateObject != null &&
                                                                        SalesReturnsConfigData.taxesIdToTaxesRateObject.size() > 0) {
                                                                    JSONObject object = SalesReturnsConfigData.taxesIdToTaxesRateObject.get(taxId);

                                                                    String rateType = "";
                                                                    String taxRate = "";
                                                                    if (object != null) {
                                                                        rateType = object.optString("taxRateType");
                                                                        taxRate = object.optString("taxRateValue");
                                                                    }
                                                                    if ("PERCENTAGE".equals(rateType)) {
                                                                        Double itemTaxAmount = ((Double.parseDouble(taxRate) / 100) * itemAmount);
                                                                        totalTaxAmount = totalTaxAmount + itemTaxAmount;
                                                                        itemAmount = itemAmount + itemTaxAmount;
                                                                        taxAmount = taxAmount + itemTaxAmount;

                                                                    } else if ("FIXED".equals(rateType)) {
                                                                        if (Double.parseDouble(amount) > 0) {
                                                                            Double itemTaxAmount = Double.parseDouble(taxRate);
                                                                            itemAmount = itemAmount + itemTaxAmount;
                                                                            totalTaxAmount = totalTaxAmount + itemTaxAmount;
                                                                            taxAmount = taxAmount + itemTaxAmount;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        if (etItemTax != null) {
                                            // The row tax is written unrounded with
                                            // String.valueOf, while the page total below uses the
                                            // label's scale.
                                            etItemTax.setText(String.valueOf(taxAmount));
                                            commonUtil.callIndividualDependency(tvTaxLabel, actionType,
                                                    pageContainer, rowTag, layoutGeneration);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        ViewGroup taxAmountContainer = pageContainer.findViewWithTag("taxAmount~container");
        if (taxAmountContainer != null) {
            final EditText etTaxAmount = taxAmountContainer.findViewById(R.id.et_value);
            TextView tvTaxLabel = taxAmountContainer.findViewById(R.id.tv_label);
            String scale = (String) tvTaxLabel.getTag(R.string.scale_tag);
            if (etTaxAmount != null) {
                // The total tax uses the taxAmount label's scale tag as its number of decimals.
                etTaxAmount.setText(String.valueOf(String.format(Locale.ENGLISH, "%." + scale + "f", totalTaxAmount)));
                commonUtil.callIndividualDependency(tvTaxLabel, actionType, pageContainer,
                        null, layoutGeneration);
            }
        }
        totalAmountCalculation();
    }

    /**
     * Reads the total and paid fields, taking "" or "." as zero.
     */
    public void totalAmountCalculation() {

        ViewGroup totalContainer = pageContainer.findViewWithTag("total~container");
        if (totalContainer != null) {
            EditText totalValue = totalContainer.findViewById(R.id.et_value);
            if (totalValue != null) {
                String total1 = totalValue.getText().toString().trim();
                AppUtil.parseDouble("".equals(total1) || ".".equals(total1) ? "0.0" : total1);
            }
        }

        ViewGroup paidAmount = pageContainer.findViewWithTag("paidAmount~container");
        if (paidAmount != null) {
            EditText paidValue = paidAmount.findViewById(R.id.et_value);
            if (paidValue != null) {
                String paid = paidValue.getText().toString().trim();
                AppUtil.parseDouble("".equals(paid) || ".".equals(paid) ? "0.00" : paid);
            }
        }
    }

    /**
     * Converts an amount between the currency on the amount field and toCurrencyCode using two
     * maps from the app's common content. If toCurrencyCode is the user's default and the amount's
     * is not, it multiplies by baseCurrencyToSelectedCurrencyMap for the amount's code; the
     * reverse case multiplies by selectedCurrencyToBaseCurrencyMap for the target; when neither is
     * default it multiplies by both. Both default, or a missing map, returns the amount unchanged;
     * a code absent from a map yields NaN through optDouble. Example: 100 at rate 0.5 gives 50.
     */
    public double currencyConversion(double totalAmount, String toCurrencyCode) {
        String defaultCurrencyCode = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();
        String data = DefaultConstants.getDefaultConstantsInstance().getAppCommonContent();
        JSONObject selectedToBaseJsonObject = null;
        JSONObject baseToSelectedJsonObject = null;

        if (data != null && !"".equals(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                selectedToBaseJsonObject = jsonObject.optJSONObject("selectedCurrencyToBaseCurrencyMap");
                baseToSelectedJsonObject = jsonObject.optJSONObject("baseCurrencyToSelectedCurrencyMap");

            } catch (JSONException e) {
                Log.d("OrderCreate", "resetAmountFieldVal : " + e.getLocalizedMessage());
            }
        }

        Double exchangeRate;
        // The amount currency is read from a header "amount~container" field and falls back to the
        // user's default when blank or absent.
        ViewGroup amountContainer = pageContainer.findViewWithTag("amount~container");
        String amountCurrencyCode = "";
        if (amountContainer != null) {
            TextView tvCurrency = amountContainer.findViewById(R.id.tv_currency);
            amountCurrencyCode = tvCurrency.getText().toString();
        }
        amountCurrencyCode = "".equals(amountCurrencyCode) ? DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode() : amountCurrencyCode;

        if (selectedToBaseJsonObject != null && baseToSelectedJsonObject != null) {


            if (toCurrencyCode.equals(defaultCurrencyCode) && !amountCurrencyCode.equals(defaultCurrencyCode)) {
                exchangeRate = baseToSelectedJsonObject.optDouble(amountCurrencyCode);
                totalAmount = totalAmount * exchangeRate;
            } else if (!toCurrencyCode.equals(defaultCurrencyCode) && amountCurrencyCode.equals(defaultCurrencyCode)) {
                exchangeRate = selectedToBaseJsonObject.optDouble(toCurrencyCode);
                totalAmount = totalAmount * exchangeRate;
            } else if (!toCurrencyCode.equals(defaultCurrencyCode) && !amountCurrencyCode.equals(defaultCurrencyCode)) {
                totalAmount = totalAmount * selectedToBaseJsonObject.optDouble(toCurrencyCode);
                exchangeRate = baseToSelectedJsonObject.optDouble(amountCurrencyCode);
                totalAmount = totalAmount * exchangeRate;
            }
        }
        return totalAmount;
    }

    /**
     * Counts rows of the item tables whose amount container holds an et_value field.
     */
    public int getNoOfRows(List<Section> sectionList) {
        int counter = 0;

        List<Section> lineSections = getLineSection(sectionList);
        int rowCount = 0;
        ViewGroup amountContainer = null;

        if (lineSections != null && lineSections.size() > 0) {
            for (int sectionIndex = 0; sectionIndex < lineSections.size(); sectionIndex++) {
                Section section = lineSections.get(sectionIndex);
                if (section != null) {
                    ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
                    if (sectionContainer != null) {
                        rowCount = sectionContainer.getChildCount();
                        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                            View tableRowContainer = sectionContainer.getChildAt(rowIndex);
                            if (tableRowContainer != null && tableRowContainer instanceof LinearLayout) {
                                String rowTag = (String) tableRowContainer.getTag();
                                if (rowTag != null) {
                                    if ("itemsList".equals(section.getLineType())) {
                                        amountContainer = pageContainer.findViewWithTag("amount~container~" + rowTag);
                                    }
                                    if (amountContainer != null) {
                                        EditText etAmountValue = amountContainer.findViewById(R.id.et_value);
                                        if (etAmountValue != null) {
                                            counter = counter + 1;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return counter;
    }

    /**
     * Fills a line's quantity and unit price from an item record, then recomputes the tax for the
     * whole page. The quantity is "quantity" when non-zero, otherwise "minOrderQuantity",
     * otherwise "1". For example, quantity 0 with minimum 5 gives "5".
     */
    public void setItemAmountPrice(ViewGroup quantityContainer, ViewGroup unitPriceContainer, ViewGroup amountContainer, JSONObject jsonObject,
                                   boolean updateCurrency, final String screenName, final boolean isLineLevel) {
        // All three containers are required; if any is null nothing is set and no tax is
        // recomputed.
        if (quantityContainer != null && unitPriceContainer != null && amountContainer != null) {
            double minOrderQty = jsonObject.optDouble("quantity", 0);
            minOrderQty = minOrderQty == 0 ? jsonObject.optDouble("minOrderQuantity", 0) : minOrderQty;
            // stripTrailingZeros keeps the text plain: 5.0 becomes "5" and 2.50 becomes "2.5".
            String minQty = minOrderQty != 0 ? BigDecimal.valueOf(minOrderQty).stripTrailingZeros().toPlainString() : "1";

            String unitPrice = jsonObject.optString("itemPrice");
            // The price comes from itemPrice, or unitPrice when that is empty; "" or "." becomes
            // "0.0", and the text is formatted with the label's scale, so "12.5" at scale "2"
            // gives "12.50".
            unitPrice = (unitPrice.isEmpty()) ? jsonObject.optString("unitPrice") : unitPrice;

            EditText quantityEditText = quantityContainer.findViewById(R.id.et_value);
            commonUtil.setValueWithScale(quantityContainer, quantityEditText, minQty);
            // The quantity tag keeps the unscaled string.
            quantityEditText.setTag(minQty);

            final EditText unitPriceEditText = unitPriceContainer.findViewById(R.id.et_value);
            TextView tvUnitPriceLabel = unitPriceContainer.findViewById(R.id.tv_label);
            TextView tvCurrency = unitPriceContainer.findViewById(R.id.tv_currency);
            String scale = (String) tvUnitPriceLabel.getTag(R.string.scale_tag);
            unitPrice = "".equals(unitPrice) || ".".equals(unitPrice) ? "0.0" : unitPrice;
            commonUtil.setMaxLength(String.valueOf(unitPrice.length()), unitPriceEditText);
            unitPriceEditText.setText(String.format(Locale.ENGLISH,"%." + scale + "f", Double.parseDouble(unitPrice)));

            if (updateCurrency) {
                // With updateCurrency, the unit price label copies the currency shown in the
                // header currencyCode field.
                ViewGroup currencyContainer = pageContainer.findViewWithTag("currencyCode~container");
                if (currencyContainer != null) {
                    TextView tvCurrencyValue = currencyContainer.findViewById(R.id.tv_value);
                    String currencyCode = tvCurrencyValue.getText().toString();
                    if (tvCurrency != null)
                        tvCurrency.setText(currencyCode);
                }
            }

            scale = (String) ((TextView) amountContainer.findViewById(R.id.tv_label)).getTag(R.string.scale_tag);
            EditText amountEt = amountContainer.findViewById(R.id.et_value);

            String quantity = quantityEditText.getText().toString().trim();
            String unitPrice1 = unitPriceEditText.getText().toString().trim();

            // Taxes are recomputed over the form's sections with the layoutGeneration field and
            // the helper's index object, not with the arguments given here.
            taxAmountCalculation(context, sections, renderHelper.getIndexObject(), screenName, layoutGeneration);
            subTotalCalculation(sections);
        }
    }


    /**
     * The base class handles the reply first. Empty replies and "Settings Updated" are ignored;
     * otherwise the tag picks the handler, and the progress overlay is removed afterwards, also
     * for tags that match no branch.
     */
    @Override
    public void onHttpResponse(String response, String tag) throws JSONException, ParseException, IllegalStateException {
        super.onHttpResponse(response, tag);
        if (response != null && !"".equals(response.trim())) {

            if (!"Settings Updated".equals(response)) {

                if ("ObjectCreate".equals(tag)) {
                    JSONObject jsonObject1 = new JSONObject(response);

                    // A FAILURE status with the message "SalesReturn Exist" means the number is
                    // taken; an error dialog is shown and nothing else changes.
                    if("FAILURE".equalsIgnoreCase(jsonObject1.optString("status"))
                            && "SalesReturn Exist".equalsIgnoreCase(jsonObject1.optString("message"))){
                        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                        alertDialogUtil.alertDialogBuilder(context, "Error", "Sales Return # already exist.",
                                1, this, "createFail", 0, null);
                    }else{
                        JSONObject jsonObject = jsonObject1.optJSONObject("data");

                        if (jsonObject != null) {
                            Bundle bundle = getArguments();
                            // The fragment must have arguments here, or requireNonNull throws.
                            Objects.requireNonNull(bundle);
                            String fragmentName = bundle.getString("fragmentName", null);
                            AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_SALES_RETURN);
                            Toast.makeText(context, renderHelper.getSingularAppName() + " " + getString(R.string.created) + "." , Toast.LENGTH_LONG).show();
                            // isCreated stops onHiddenChanged from resetting the action bar; the
                            // originating fragment, found by the fragmentName argument, is flagged
                            // to refresh before the new record opens through onAppClick.
                            isCreated = true;
                            Fragment createdFragement = null;
                            if (fragmentName != null && !"".equals(fragmentName) && getFragmentManager() != null) {
                                createdFragement = getFragmentManager().findFragmentByTag(fragmentName);
                            }
                            List<String> data = new ArrayList<>();
                            data.add(jsonObject.toString());

                            if (createdFragement != null && createdFragement.getArguments() != null) {
                                createdFragement.getArguments().putBoolean("isRefresh", true);
                                createdFragement.getArguments().putBoolean("isCreate", true);
                            }
                            onAppClick(data, AppConstants.OBJECT_SALES_RETURN);
                        }
                    }
                } else if ("getCustomerById".equals(tag)) {
                    // A lookup reply replaces objectDetail, refId and objectName; passing
                    // "response" leaves the contact field and the customer field text as they are.
                    objectDetail = new JSONObject(response);

                    refId = objectDetail.optString("id");
                    objectName = objectDetail.optString("customerName");
                    updatePhoneEmailData("customer", "response");
                } else if ("getContactById".equals(tag)) {
                    objectDetail = new JSONObject(response);

                    refId = objectDetail.optString("contactId");
                    objectName = objectDetail.optString("fullName");
                    updatePhoneEmailData("contact", "response");
                }else if("getOrderData".equals(tag)){
                    JSONObject jsonResponse = new JSONObject(response);
                    JSONObject orderObject = jsonResponse.optJSONObject("order");
                    if(orderObject != null){
                        JSONArray itemsArray = orderObject.optJSONArray("itemsList");
                        if(itemsArray != null && itemsArray.length() > 0){
                            // Order lines are pruned to shipped ITEM lines, while invoice and
                            // shipment lines are taken as they come; a missing or empty array
                            // leaves itemArray unchanged.
                            itemArray = itemsArray;
                            filterItemArray();
                        }
                    }
                }else if("getInvoiceData".equals(tag)){
                    JSONObject jsonResponse = new JSONObject(response);
                    JSONObject invoiceObject = jsonResponse.optJSONObject("data");
                    if(invoiceObject != null){
                        JSONArray itemsArray = invoiceObject.optJSONArray("itemLines");
                        if(itemsArray != null && itemsArray.length() > 0){
                            itemArray = itemsArray;
                        }
                    }
                }else if("getShipmentData".equals(tag)){
                    JSONObject jsonResponse = new JSONObject(response);
                    JSONArray itemsArray = jsonResponse.optJSONArray("transactionLines");
                    if(itemsArray != null && itemsArray.length() > 0){
                        itemArray = itemsArray;
                    }
                }

                ProgressOverlay.removeProgress();
            }
        }
    }

    /**
     * When the form becomes visible again before a record is created, the action bar is reset:
     * edit mode passes the record's name with "Edit" plus the singular app name, create mode
     * "Create" plus that name.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!isCreated) {
                VelvizaHomePage activity = (VelvizaHomePage) getActivity();
                if (activity != null) {
                    if ("Edit".equals(actionType)) {
                        activity.updateActionBarDetails(objectRefName, "Edit " + renderHelper.getSingularAppName());
                    } else {
                        activity.updateActionBarDetails("Create " + renderHelper.getSingularAppName(), null);
                    }
                }
            }
        }
    }
}
