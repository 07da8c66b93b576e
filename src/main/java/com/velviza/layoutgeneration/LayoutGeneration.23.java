package com.velviza.layoutgeneration;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;
import com.velviza.apphelper.AppComState;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.AppComCountry;
import com.velviza.apptivobase.data.AppComDistrict;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectReference;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.BomFragment;
import com.velviza.common.ObjectCreate;
import com.velviza.dbhelper.DistrictDBHandler;
import com.velviza.dbhelper.StateDBHandler;
import com.velviza.estimate.EstimateCreate;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.orders.OrderCreate;
import com.velviza.purchaseorders.PurchaseOrderCreate;
import com.velviza.salesreturns.SalesReturnCreate;
import com.velviza.workorder.WorkOrderCreate;
import com.google.gson.Gson;
import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives HTTP and picker callbacks for the item layout and routes each response by its request
 * identifier to the create screen that matches objectId. Only the screen for the current object
 * type is used.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse, OnObjectReference {

    private StateDBHandler stateDB = null;
    private DistrictDBHandler districtDBHandler = null;
    private String optionIsFrom;
    /**
     * Static, so the option page container is shared by every instance of this class.
     */
    private static ViewGroup optionPageContainer;
    private ViewGroup container = null;
    private String invoiceRowId = null;
    private InvoiceCreate invoiceCreate = null;
    private EstimateCreate estimateCreate = null;
    private OrderCreate orderCreate = null;
    private PurchaseOrderCreate purchaseOrderCreate = null;
    private WorkOrderCreate workOrderCreate = null;
    private SalesReturnCreate salesReturnCreate = null;
    private String supplierData;
    protected Context context;
    public long objectId;
    public List<Section> sections;
    protected AppCommonUtil commonUtil;
    public Map<String, Attribute> tagNameToAttribute;
    public Map<String, JSONObject> referenceAppField;

    @Override
    public void onHttpResponse(String response, String requestIndentifier)
            throws JSONException, ParseException {
        // A "Settings Updated" response skips every request-specific branch. Only the progress
        // removal at the end runs.
        if ("Settings Updated".equals(response)) {
        } else if (requestIndentifier.startsWith("getItemById") && response != null) {
            if (context != null) {
                VelvizaHomePage mainActivity = null;
                // The context must be an VelvizaHomePage, or this cast throws before any fragment
                // is shown.
                mainActivity = (VelvizaHomePage) context;
                if (mainActivity != null) {
                    BomFragment bomFragment = new BomFragment();
                    Bundle bundle = new Bundle();

                    TextView itemNameField = null;
                    JSONArray refAppFieldData = null;
                    JSONArray selectedItems = null;
                    // The row's item name view, tagged "tv_bom~<rowId>", carries the reference
                    // data and the configurable item selection that the BOM screen needs. Without
                    // that view both are passed as null.
                    if (optionPageContainer != null && (itemNameField = (TextView) optionPageContainer.findViewWithTag("tv_bom" + "~" + invoiceRowId)) != null) {
                        refAppFieldData = (JSONArray) (itemNameField.getTag(R.string.ref_app_field_data) != null ? itemNameField.getTag(R.string.ref_app_field_data) : null);
                        if (itemNameField.getTag(R.string.is_pricing_alone_applied) != null) {
                            bundle.putBoolean("isPricingApplied", (Boolean) (itemNameField.getTag(R.string.is_pricing_alone_applied)));
                        }
                        if (itemNameField.getTag(R.string.configurable_item_dropdown) != null) {
                            DropDown itemDropdownData = (DropDown) itemNameField.getTag(R.string.configurable_item_dropdown);
                            if (itemDropdownData != null) {
                                selectedItems = itemDropdownData.getObjectArray();
                            }
                        }
                    }

                    bomFragment.setBOMDatas(response, this, refAppFieldData, selectedItems);
                    bundle.putString("selectedCurrencyCode", getSelectedCurrencyCode());
                    Attribute unitPrice;
                    Attribute quantity;
                    // Scale and precision go into the bundle only for the attributes present in
                    // this layout. Missing attributes leave those keys unset.
                    if (tagNameToAttribute != null) {
                        if ((unitPrice = tagNameToAttribute.get("unitPrice")) != null) {
                            String unitPriceScale = unitPrice.getScale();
                            String unitPricePrecision = unitPrice.getPrecision();

                            bundle.putString("unitPriceScale", unitPriceScale);
                            bundle.putString("unitPricePrecision", unitPricePrecision);
                        }

                        if ((quantity = tagNameToAttribute.get("quantity")) != null) {
                            String quantityScale = quantity.getScale();
                            String quantityPrecision = quantity.getPrecision();

                            bundle.putString("quantityScale", quantityScale);
                            bundle.putString("quantityPrecision", quantityPrecision);
                        }
                    }
                    String refDataArr[] = requestIndentifier.split("-");
                    bundle.putBoolean("fromSidePanel", !requestIndentifier.endsWith("fromSidePanel"));

                    bomFragment.setArguments(bundle);
                    mainActivity.switchFragment(bomFragment, "bomFragment");
                }
            }
            ProgressOverlay.removeProgress();
        } else if (requestIndentifier.contains("getStatesId") && response != null) {
            JSONObject stateResult = new JSONObject(response);

            JSONArray statesResultArray = null;
            if (stateResult.has("responseObject")) {
                statesResultArray = stateResult.getJSONArray("responseObject");
            }

            String[] statesValues = requestIndentifier.split("~~");
            // The identifier is expected as "getStatesId~~<x>~~<countryId>". For example,
            // "getStatesId~~a~~42" splits into three parts and gives countryId 42. A non-numeric
            // third part makes parseLong throw.
            if (statesValues.length > 2) {
                long countryId = Long.parseLong(statesValues[2]);
                List<AppComState> states = stateDB.getStatesByCountryId(countryId);

                // The server list is written to the local table only when nothing is stored yet
                // for the country. The states are then read back, so the field is filled from the
                // table rather than from the raw response.
                if (statesResultArray != null && statesResultArray.length() > 0 && states == null) {
                    Gson gson = new Gson();
                    for (int i = 0; i < statesResultArray.length(); i++) {
                        String data = statesResultArray.getString(i);
                        AppComState statesData = gson.fromJson(data, AppComState.class);
                        stateDB.addState(statesData);
                    }
                    states = stateDB.getStatesByCountryId(countryId);
                } else if (statesResultArray != null && statesResultArray.length() == 0 && states == null) {
                    AppComCountry appComCountry = new AppComCountry();
                    appComCountry.setCountryId("" + countryId);
                    AppComState appcomState = new AppComState();
                    appcomState.setAppComCountry(appComCountry);
                    appcomState.setStateCode(null);
                    appcomState.setStateId(0L);
                    appcomState.setStateName(null);
                    stateDB.addState(appcomState);
                }
                updateStateField(requestIndentifier, states, container);
            }
        } else if (requestIndentifier.contains("getDistrictId") && response != null) {
            JSONObject districtResult = new JSONObject(response);

            JSONArray districtResultArray = null;
            if (districtResult.has("responseObject")) {
                districtResultArray = districtResult.getJSONArray("responseObject");
            }

            String[] districtValues = requestIndentifier.split("~~");
            // Same layout as the state identifier, with the third "~~" segment as the state id.
            if (districtValues.length > 2) {
                long stateId = Long.parseLong(districtValues[2]);
                List<AppComDistrict> districts = districtDBHandler.getDistrictsByStateId(stateId);

                if (districtResultArray != null && districtResultArray.length() > 0 && districts == null) {
                    Gson gson = new Gson();
                    for (int i = 0; i < districtResultArray.length(); i++) {
                        String data = districtResultArray.getString(i);
                        AppComDistrict districtData = gson.fromJson(data, AppComDistrict.class);
                        districtDBHandler.addDistrict(districtData);
                    }
                    districts = districtDBHandler.getDistrictsByStateId(stateId);
                } else if (districtResultArray != null && districtResultArray.length() == 0 && districts == null) {
                    AppComState appcomState = new AppComState();
                    appcomState.setStateId(stateId);
                    AppComDistrict appComDistrict = new AppComDistrict();
                    appComDistrict.setAppComState(appcomState);
                    appComDistrict.setCountyCode(null);
                    appComDistrict.setCountyId("" + 0);
                    appComDistrict.setCountyName(null);
                    districtDBHandler.addDistrict(appComDistrict);
                }
                updateDistrictField(requestIndentifier, districts, container);
            }
        } else if ("getSupplierItemPrice".equals(requestIndentifier)) {
            // Supplier prices are applied only for estimates and orders. Other object types ignore
            // this response.
            if (objectId == AppConstants.OBJECT_ESTIMATES) {
                estimateCreate.populateSupplierValue(supplierData, response, invoiceRowId, optionPageContainer);
            } else if (objectId == AppConstants.OBJECT_ORDERS) {
                orderCreate.populateSupplierDependentValue(supplierData, response, invoiceRowId, optionPageContainer);
            }
        } else if (requestIndentifier.startsWith("customerPriceListForBom")) {
            String refDataArr[] = requestIndentifier.split("~~");
            JSONObject itemPriceJson = new JSONObject(response);
            // For invoices the current item line of the response is used
            JSONObject lineItemJson = itemPriceJson;
            JSONObject itemData = itemPriceJson.optJSONObject("data");
            if (itemData != null) {
                JSONArray itemLines = itemData.optJSONArray("itemLines");
                if (itemLines != null && itemLines.length() > 0 && objectId == AppConstants.OBJECT_INVOICE) {
                    // Each BOM price response takes the item line at the running index. With index
                    // 0, the first response uses itemLines[0], and the counter below moves to 1
                    // for the next. Responses must therefore arrive in item line order. If the
                    // index runs past the array, optJSONObject gives null and the whole block
                    // below is skipped.
                    lineItemJson = itemLines.optJSONObject(getItemLineIndex());
                }
            }

            if (lineItemJson != null) {
                String selectedItemId = lineItemJson.optString("itemId");
                // Copies the tax code to a top-level "taxCodeId", which is passed on with the rest
                // of the line to setReferenceAppFieldValue and the populate calls.
                if (lineItemJson.has("appFinTax")) {
                    JSONObject appfinTax = lineItemJson.optJSONObject("appFinTax");
                    String taxCodeId = appfinTax.optString("taxCodeId");
                    lineItemJson.put("taxCodeId", taxCodeId);
                }
                // Stored as the string "1", not a number, in the JSON passed on.
                lineItemJson.put("inventoryQuantity", "1");
                commonUtil.setReferenceAppFieldValue(referenceAppField, String.valueOf(lineItemJson),
                        "itemName", optionPageContainer, selectedItemId, invoiceRowId, false, optionIsFrom, this, objectId);
                String lineRowId = invoiceRowId;

                // For the pricing pickers the row stays invoiceRowId and the whole response is
                // passed on. For any other label the row id is the second "~~" segment and only
                // the selected line item is passed. The identifier must hold at least one "~~", or
                // refDataArr[1] throws.
                if (!"Select Pricing".equals(refDataArr[1]) && !"Select Item Pricing".equals(refDataArr[1])) {
                    lineRowId = requestIndentifier.split("~~")[1];
                    if (objectId == AppConstants.OBJECT_INVOICE) {
                        invoiceCreate.populateItemPriceQuantitiy(String.valueOf(lineItemJson), lineRowId, optionPageContainer, optionIsFrom);
                    } else if (objectId == AppConstants.OBJECT_ORDERS) {

                    } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                        estimateCreate.populateItemPriceQuantitiy(String.valueOf(lineItemJson), lineRowId, optionPageContainer, optionIsFrom);
                    } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                        workOrderCreate.populateItemPriceQuantity(String.valueOf(lineItemJson), lineRowId, optionPageContainer, optionIsFrom);
                    } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {

                    }
                } else {
                    if (objectId == AppConstants.OBJECT_INVOICE) {
                        invoiceCreate.populateItemPriceQuantitiy(String.valueOf(itemPriceJson), lineRowId, optionPageContainer, optionIsFrom);
                    } else if (objectId == AppConstants.OBJECT_ORDERS) {

                    } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                        estimateCreate.populateItemPriceQuantitiy(String.valueOf(itemPriceJson), lineRowId, optionPageContainer, optionIsFrom);
                    } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                        workOrderCreate.populateItemPriceQuantity(String.valueOf(itemPriceJson), lineRowId, optionPageContainer, optionIsFrom);
                    } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {

                    }
                }

                //For Configurable Item
                if (optionPageContainer != null) {
                    TextView selectedItemNameField = (TextView) optionPageContainer.findViewWithTag("tv_bom" + "~" + lineRowId);
                    if (selectedItemNameField != null) {
                        if (selectedItemNameField.getTag(R.string.configurable_item_dropdown) != null) {
                            DropDown itemDropdownData = (DropDown) selectedItemNameField.getTag(R.string.configurable_item_dropdown);
                            if (itemDropdownData != null) {
                                // Only a non-empty "selectedItems" array replaces the dropdown's
                                // stored selection. An absent or empty one leaves the previous
                                // selection in place.
                                JSONArray selectedItems = lineItemJson.optJSONArray("selectedItems");
                                if (selectedItems != null && selectedItems.length() > 0) {
                                    itemDropdownData.setObjectArray(selectedItems);
                                    selectedItemNameField.setTag(R.string.configurable_item_dropdown, itemDropdownData);
                                }
                            }
                        }
                    }
                }
            }
            // The counter advances once per BOM price response, for every object type, even when
            // no line item was found.
            int count = getItemLineIndex();
            count++;
            setItemLineIndex(count);
        } else if (requestIndentifier.startsWith("customerPriceList")) {
            JSONObject itemPriceJson = new JSONObject(response);
            String selectedItemId = itemPriceJson.optString("itemId");
            if (itemPriceJson.has("appFinTax")) {
                JSONObject appfinTax = itemPriceJson.optJSONObject("appFinTax");
                String taxCodeId = appfinTax.optString("taxCodeId");
                itemPriceJson.put("taxCodeId", taxCodeId);
            }
            itemPriceJson.put("inventoryQuantity", "1");
            String refDataArr[] = requestIndentifier.split("~~");
            // Purchase and sales return responses wrap the item in a nested "item" object, so the
            // id is taken from there instead of the top-level "itemId".
            if ("Select Purchase Item".equals(refDataArr[1])) {
                JSONObject itemObject = itemPriceJson.optJSONObject("item");
                selectedItemId = itemObject.optString("itemId");
            }

            if ("Select Sales Return Item".equals(refDataArr[1])) {
                JSONObject item = itemPriceJson.optJSONObject("item");
                selectedItemId = item.optString("itemId");
            }

            commonUtil.setReferenceAppFieldValue(referenceAppField, String.valueOf(itemPriceJson),
                    "itemName", optionPageContainer, selectedItemId, invoiceRowId, false, optionIsFrom, this, objectId);


            //Killing Version Related Values
            if ("Select Workorder Item".equals(refDataArr[1])
                    || "Select Invoice Item".equals(refDataArr[1]) || "Select Estimate Item".equals(refDataArr[1])) {
                TextView selectedItemNameField = (TextView) optionPageContainer.findViewWithTag("tv_bom" + "~" + invoiceRowId);
                if (selectedItemNameField != null) {
                    selectedItemNameField.setTag(R.string.configurable_item_dropdown, null);
                }
            }
            if ("Select Workorder Item".equals(refDataArr[1])) {
                workOrderCreate.populateItemValue(selectedItemId, String.valueOf(itemPriceJson), invoiceRowId, optionPageContainer, sections, optionIsFrom, true, true, true);
            } else if ("Select Invoice Item".equals(refDataArr[1])) {
                invoiceCreate.populateItemValue(selectedItemId, String.valueOf(itemPriceJson), invoiceRowId, optionPageContainer, sections, optionIsFrom, true, true, true);
            } else if ("Select Estimate Item".equals(refDataArr[1])) {
                estimateCreate.populateItemValue(selectedItemId, String.valueOf(itemPriceJson), invoiceRowId, optionPageContainer, sections, optionIsFrom, true, true, true);
            } else if ("Select Orders Item".equals(refDataArr[1])) {
                orderCreate.populateItemValue(context, selectedItemId, String.valueOf(itemPriceJson), invoiceRowId, optionPageContainer, sections, optionIsFrom, true);
            } else if ("Select Pricing".equals(refDataArr[1]) || "Select Item Pricing".equals(refDataArr[1])) {
                if (objectId == AppConstants.OBJECT_INVOICE) {
                    invoiceCreate.populateItemPriceQuantitiy(String.valueOf(itemPriceJson), invoiceRowId, optionPageContainer, optionIsFrom);
                } else if (objectId == AppConstants.OBJECT_ORDERS) {
                    orderCreate.populateItemPriceQuantitiy(String.valueOf(itemPriceJson), invoiceRowId, optionPageContainer, optionIsFrom);
                } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                    estimateCreate.populateItemPriceQuantitiy(String.valueOf(itemPriceJson), invoiceRowId, optionPageContainer, optionIsFrom);
                } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                    workOrderCreate.populateItemPriceQuantity(String.valueOf(itemPriceJson), invoiceRowId, optionPageContainer, optionIsFrom);
                } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                    purchaseOrderCreate.populateItemPriceQuantity(String.valueOf(itemPriceJson), invoiceRowId, optionPageContainer, optionIsFrom);
                }
            } else if ("Select Purchase Item".equals(refDataArr[1])) {
                purchaseOrderCreate.populateItemValue(context, selectedItemId, String.valueOf(itemPriceJson),
                        invoiceRowId, optionPageContainer, sections, optionIsFrom, true, true, false);
            } else if ("Select Sales Return Item".equals(refDataArr[1])) {
                salesReturnCreate.populateItemValue(context, selectedItemId,
                        String.valueOf(itemPriceJson), invoiceRowId, optionPageContainer, sections, optionIsFrom, true, true, false);
            } else {

                String lineId = requestIndentifier.split("~~")[1];
                if (objectId == AppConstants.OBJECT_INVOICE) {
                    invoiceCreate.populateItemPriceQuantitiy(String.valueOf(itemPriceJson), lineId, optionPageContainer, optionIsFrom);
                } else if (objectId == AppConstants.OBJECT_ORDERS) {
                    orderCreate.populateItemPriceQuantitiy(String.valueOf(itemPriceJson), lineId, optionPageContainer, optionIsFrom);
                } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                    estimateCreate.populateItemPriceQuantitiy(String.valueOf(itemPriceJson), lineId, optionPageContainer, optionIsFrom);
                } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                    workOrderCreate.populateItemPriceQuantity(String.valueOf(itemPriceJson), lineId, optionPageContainer, optionIsFrom);
                } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                    purchaseOrderCreate.populateItemPriceQuantity(String.valueOf(itemPriceJson), lineId, optionPageContainer, optionIsFrom);
                }
            }
        } else if ("getTasksByProject".equals(requestIndentifier)) {
            if (response != null) {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray taskArray = jsonObject.optJSONArray("taskList");
                // The task rows live in the shared ObjectCreate page, not in this class's
                // container. A missing "taskList" reaches populateTimeSheetRow as the text "null",
                // because String.valueOf turns a null into that string.
                ViewGroup container = (ViewGroup) ObjectCreate.pageContainer.findViewWithTag("timesheets_task_hours");
                populateTimeSheetRow(String.valueOf(taskArray), container, context, "project", null);
            }
        } else if ("getWarehouseItem".equals(requestIndentifier)) {
            if (response != null) {
                JSONObject jsonObject = new JSONObject(response);
                String success = jsonObject.optString("status");
                // optString yields an empty string when "status" is absent, so a missing status
                // counts as failure instead of throwing.
                if (success.equalsIgnoreCase("Success")) {
                    orderCreate.populateItemAvailableQuantitiy(jsonObject, invoiceRowId, optionPageContainer, false);
                }
            }
        }
        // Runs after every response, including identifiers that match no branch, so the overlay
        // never stays up after a reply.
        ProgressOverlay.removeProgress();
    }
}
