/*
 * Runs the customer form for create, edit, duplicate and conversion flows on top of the shared
 * ObjectCreate fragment. After the base layout is built, it fills the customer-specific select,
 * search-select, currency and territory fields, then turns the form into request parameters.
 * Saving is a chain of asynchronous steps: objectCreate or objectEdit builds the params field,
 * checkCustomerConfiguration checks name and number on the device and then with the server,
 * customerDuplication may query duplicate rules, and only then is the create or update sent.
 * onHttpResponse reads each reply's request type and the actionType field to pick the next step.
 */
package com.velviza.customers;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velviza.apiservicelayer.CustomersAPIService;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.ConvertOption;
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
import com.velviza.apputil.Tags;
import com.velviza.common.DuplicationList;
import com.velviza.common.ObjectCreate;
import com.velviza.common.RenderHelper;
import com.velviza.common.ViewPagerForDuplicationLists;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dependency.DependencyUtil;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.LayoutGeneration;
import com.velviza.leads.LeadConstants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Customer variant of ObjectCreate. The base class supplies the inherited state used throughout,
 * such as actionType, objectId, indexData, pageContainer, commonUtil, apiService, isCreated and
 * isDuplicateCheck. This class overrides the rendering, saving and response hooks to add
 * customer-only rules.
 */
public class CustomerCreate extends ObjectCreate {

    /**
     * Request parameters for the pending create or update. objectCreate and objectEdit rebuild it,
     * customerDuplication and onHttpResponse send it later, and customerDuplication reads the
     * entry at index 1 as the customer data. In objectCreate that entry is customerData, added
     * after sessionKey. In objectEdit it is customerData only when the customerId entry was added
     * first.
     */
    private ConnectionList params;
    /**
     * Customer helper that supplies the lookup lists (categories, payment terms, SLA, statuses,
     * currencies, PDF templates) and the numbering flags "Y"/other. objectCreate declares a local
     * RenderHelper of the same name for the source object, which hides this field inside that
     * block.
     */
    private CustomersHelper renderHelper;
    /**
     * Id of the customer returned by the last ObjectCreate reply; the FollowUpCreate branch uses
     * it to open that record's overview page.
     */
    private String customerId;
    private CustomerConstants customerConstants;
    /**
     * Read from the isCustomerEditable argument and true by default. When it is false during lead
     * conversion, the create menu item is hidden, the form is locked, onUpdateState disables
     * views, and the customer number is not cleared or re-enabled.
     */
    private boolean isCustomerEditable = true;
    /**
     * Read from the isAffiliate argument. In setDefaultData it decides whether the affiliate
     * switch is forced on and whether the affiliate logo field is shown.
     */
    private boolean isAffiliateCustomer;
    /**
     * Value container that holds the territory chips when territories are multiple. Its last child
     * stays at the end, because chips are removed from, and inserted at, positions before
     * getChildCount() - 1.
     */
    private ViewGroup territoryContainer;
    /**
     * Territories currently shown as chips. renderCreateLayout recreates it,
     * setDuplicateOrConvertData appends to it, and the same list instance is passed to the Tags
     * picker and to getTagsView, so all of them work on one shared list.
     */
    private List<DropDown> addedTerritoryList;

    /**
     * Prepares the customer helper, constants and flags, then hands over to the base
     * initialisation. All the assignments here come before super.initObjectCreate, so the base
     * call receives args that already hold the customer object id.
     */
    @Override
    public void initObjectCreate(Context context, FragmentManager fragmentManager, Bundle args) {
        renderHelper = new CustomersHelper(context);
        customerConstants = CustomerConstants.getCustomerConstantsInstance();
        super.setRenderHelper(renderHelper);
        // Writes into the caller's Bundle itself, so the customer object id travels with the
        // arguments that the base class receives below.
        args.putLong("objectId", AppConstants.OBJECT_CUSTOMERS);
        isCustomerEditable = args.getBoolean("isCustomerEditable", true);
        // isCustomerNumberAutoGenerate is inherited; it gets the helper's raw flag, and elsewhere
        // that flag is compared with "Y".
        isCustomerNumberAutoGenerate = renderHelper.getIsAutoGenerate();
        isAffiliateCustomer = args.getBoolean("isAffiliate", false);
        super.initObjectCreate(context, fragmentManager, args);
    }

    /**
     * This method retrieves all search fields values from 'advanced search' page.
     * The values are responsible for searching customer records in 'Filter Result' page.
     *
     * @return - The list of parameters associated with advanced search fields
     */
    @Override
    public ConnectionList getAdvancedSearchParams() {
        // Returns null when nothing was retrieved under "AdvancedSearch". Otherwise both a "data"
        // object and a "multiSelectData" object are read and must be present.
        JSONObject jsonObject = retrieveData("AdvancedSearch");
        ConnectionList params = null;
        if (jsonObject != null) {
            // Getting all data
            JSONObject multiSelectData;
            String annualRevenueFrom;
            String annualRevenueTo;
            String lastContactFrom;
            String lastContactTo;
            JSONObject searchData = jsonObject.optJSONObject("data");
            // annualRevenue stays inside searchData and is also sent as annualRevenueFrom, so the
            // revenue lower bound goes out twice under different names.
            annualRevenueFrom = searchData.optString("annualRevenue");
            annualRevenueTo = searchData.optString("annualRevenueTo");
            lastContactFrom = searchData.optString("lastContactedDate");
            lastContactTo = searchData.optString("lastContactedDateTo");
            multiSelectData = jsonObject.optJSONObject("multiSelectData");
            // Last contacted dates are sent as separate parameters, not inside the search data.
            searchData.remove("lastContactedDate");
            searchData.remove("lastContactedDateTo");

            // The creation and last-update keys are read but not removed. They travel inside
            // searchData and again as separate parameters, some under new names; for example,
            // creationOnStartDate becomes createdOnStartDate and lastUpdateOnStartDate becomes
            // modifiedOnStartDate.
            String creationFromDate = searchData.optString("creationOnStartDate");
            String creationToDate = searchData.optString("creationOnEndDate");
            String creationDateRangeTypeId = searchData.optString("creationDateRangeTypeId");
            String creationDurationTypeId = searchData.optString("creationDateDurationTypeId");
            String creationDuration = searchData.optString("creationDateDuration");
            String lastUpdateFromDate = searchData.optString("lastUpdateOnStartDate");
            String lastUpdateToDate = searchData.optString("lastUpdateOnEndDate");
            String lastUpdateRangeTypeId = searchData.optString("lastUpdateDateRangeTypeId");
            String lastUpdateDurationTypeId = searchData.optString("lastUpdateDateDurationTypeId");
            String lastUpdateDuration = searchData.optString("lastUpdateDateDuration");
            params = new ConnectionList();
            // searchData is serialised after the two removals above, so it carries no
            // last-contacted keys. Those go only in lastContactedDateFrom and lastContactedDateTo.
            params.add(new VelvizaNameValuePair("searchData", searchData.toString()));
            params.add(new VelvizaNameValuePair("annualRevenueFrom", annualRevenueFrom));
            params.add(new VelvizaNameValuePair("annualRevenueTo", annualRevenueTo));
            params.add(new VelvizaNameValuePair("multiSelectData", multiSelectData.toString()));
            params.add(new VelvizaNameValuePair("lastContactedDateFrom", lastContactFrom));
            params.add(new VelvizaNameValuePair("lastContactedDateTo", lastContactTo));
            // The territory type from the customer constants is sent along; the same value
            // ("MULTIPLE" or not) picks single or multiple territory handling in
            // setDuplicateOrConvertData.
            params.add(new VelvizaNameValuePair("territoryType", customerConstants.getTerritoryType()));
            params.add(new VelvizaNameValuePair("createdOnStartDate", creationFromDate));
            params.add(new VelvizaNameValuePair("createdOnEndDate", creationToDate));
            params.add(new VelvizaNameValuePair("creationDateRangeTypeId", creationDateRangeTypeId));
            params.add(new VelvizaNameValuePair("creationDateDurationTypeId", creationDurationTypeId));
            params.add(new VelvizaNameValuePair("creationDateDuration", creationDuration));
            params.add(new VelvizaNameValuePair("modifiedOnStartDate", lastUpdateFromDate));
            params.add(new VelvizaNameValuePair("modifiedOnEndDate", lastUpdateToDate));
            params.add(new VelvizaNameValuePair("lastUpdateDateRangeTypeId", lastUpdateRangeTypeId));
            params.add(new VelvizaNameValuePair("lastUpdateDateDurationTypeId", lastUpdateDurationTypeId));
            params.add(new VelvizaNameValuePair("lastUpdateDateDuration", lastUpdateDuration));
        }
        return params;
    }

    @Override
    public void onCreateOptionsMenu(
            Menu menu, MenuInflater inflater) {
        // The base class builds the menu first, and then only the create action is adjusted. It is
        // hidden just for a lead conversion with a read-only customer, matching the locked form
        // that setDuplicateOrConvertData produces in that case.
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem menuItem = menu.findItem(R.id.action_create);
        if ("LeadConvert".equals(actionType) && !isCustomerEditable) {
                menuItem.setVisible(false);
        }
    }

    /**
     * This method handles the rendering of data.
     * Update the data in view if action type is duplicate or convert.
     *
     * @return - This method returns the layout container.
     */
    @Override
    public ViewGroup setDuplicateOrConvertData() {
        // Returns null without building anything when there is no index object. Otherwise the base
        // class fills the form from the source record, and the steps below fix the customer
        // fields: territories, selects, search-selects, billing currency, customer number, the
        // read-only lock for conversion, reference data, and finally the dependency rules.
        ViewGroup adView = null;
        JSONObject jsonObject = super.getIndexObject();

        if (jsonObject == null) {
            return null;
        }

        // indexData is the raw JSON text of the record. A parse failure is only logged and leaves
        // assignCollabJSObject null, which turns off the territory fallbacks further down.
        JSONObject assignCollabJSObject = null;
        if (indexData != null) {
            try {
                assignCollabJSObject = new JSONObject(indexData);
            } catch (JSONException e) {
                Log.d("CustomerCreate", "setDuplicateOrConvertData: " + e.getMessage());
            }
        }

        // Fields are found by tag as "<attribute>~container". Any field missing from the layout
        // gives null and its block is skipped.
        adView = super.setDuplicateOrConvertData();
        ViewGroup customerCategoryLayout = (ViewGroup) adView.findViewWithTag("customerCategory~container");
        ViewGroup paymentTermLayout = (ViewGroup) adView.findViewWithTag("paymentTerm~container");
        ViewGroup slaNameLayout = (ViewGroup) adView.findViewWithTag("slaName~container");
        ViewGroup assigneeLayout = (ViewGroup) adView.findViewWithTag("assigneeObjectRefName~container");
        ViewGroup parentCustomerLayout = (ViewGroup) adView.findViewWithTag("parentCustomerName~container");

        TextView customerNameTextView = (TextView) adView.findViewWithTag("customerNumber");
        TextView autoGenerateTextView = (TextView) adView.findViewWithTag("customerNumber~label");
        View requidField = adView.findViewWithTag("customerNumber~view");

        ViewGroup statusNameLayout = (ViewGroup) adView.findViewWithTag("statusName~container");

        ViewGroup priceListNameLayout = (ViewGroup) adView.findViewWithTag("priceListName~container");
        ViewGroup defaultBillingCurrency = (ViewGroup) adView.findViewWithTag("defaultBillingCurrency~container");

        // The territory field can appear under either tag, so territoryName is tried first and
        // territories second.
        ViewGroup territoryName = (ViewGroup) adView.findViewWithTag("territoryName~container");
        if (territoryName == null) {
            territoryName = (ViewGroup) adView.findViewWithTag("territories~container");
        }

        // Single-territory mode shows one value. The lookup order is: the record's territories
        // array; then, when not creating and indexData parsed, the index territories array; then a
        // one-element array built from the index territoryName and territoryId. For example, an
        // index with territoryName "North" and territoryId "7" and no arrays gives
        // [{territoryName:"North", territoryId:"7"}].
        if (!"MULTIPLE".equals(customerConstants.getTerritoryType())) {
            if (territoryName != null) {
                JSONArray jsArray = jsonObject.optJSONArray("territories");
                if ((jsArray == null || jsArray.length() == 0) && (assignCollabJSObject != null)) {
                    if (!"Create".equals(actionType)) {
                        jsArray = assignCollabJSObject.optJSONArray("territories");
                        if (jsArray == null || jsArray.length() == 0) {
                            JSONObject jsonTerritoryObject = new JSONObject();
                            // The null default makes optString return null for a missing key, so
                            // the fallback entry is built only when both name and id exist.
                            String territoryName1 = assignCollabJSObject.optString("territoryName", null);
                            String territoryId = assignCollabJSObject.optString("territoryId", null);
                            if (territoryName1 != null && territoryId != null) {
                                try {
                                    jsonTerritoryObject.put("territoryName", territoryName1);
                                    jsonTerritoryObject.put("territoryId", territoryId);
                                    jsArray = new JSONArray();
                                    jsArray.put(jsonTerritoryObject);
                                } catch (JSONException e) {
                                    Log.d("CustomerCreate", "setDuplicateOrConvertData: " + e.getMessage());
                                }
                            }
                        }
                    }
                }
                // Only the first entry is used in single mode; any further territories are ignored
                // here.
                if (jsArray != null && jsArray.length() > 0) {
                    JSONObject jsonValue = jsArray.optJSONObject(0);
                    String territoryNameValue = jsonValue.optString("territoryName");
                    String territoryIdValue = jsonValue.optString("territoryId");
                    if (territoryNameValue != null) {
                        DataPopulation.updateSearchSelectValue(territoryName, territoryNameValue, territoryIdValue, null);
                    }
                }
            }
        } else {
            // Multiple-territory mode finds the chip container under either tag and wires the add
            // icon to the picker. The chips themselves are rebuilt in the territoryContainer block
            // further down.
            territoryContainer = (ViewGroup) adView.findViewWithTag("territoryName~valueContainer");
            if (territoryContainer == null) {
                territoryContainer = (ViewGroup) adView.findViewWithTag("territories~valueContainer");
            }
            if (territoryName != null) {
                ImageView ivAdd = territoryName.findViewById(R.id.iv_add);
                if (ivAdd != null) {
                    setMultipleTerritory(ivAdd, actionType);
                }
            }
        }

        // When getUpdatedSetting returns a value, that value replaces the stored category id;
        // otherwise the stored id is kept. Both branches call populateSelectField with the flag
        // true. The SLA and status blocks below follow the same pattern.
        if (customerCategoryLayout != null) {
            String categoryId = jsonObject.optString("customerCategoryId");
            String categoryName = jsonObject.optString("customerCategory");
            String updatedSetting = commonUtil.getUpdatedSetting(categoryId, categoryName, renderHelper.getCategoriesList());
            if (updatedSetting != null) {
                categoryId = updatedSetting;
                DataPopulation.populateSelectField(customerCategoryLayout, renderHelper.getCategoriesList(), categoryId, true);
            } else {
                DataPopulation.populateSelectField(customerCategoryLayout, renderHelper.getCategoriesList(), categoryId, true);
            }
        }

        // Unlike the category block, the stored paymentTermId is always kept, and the result of
        // getUpdatedSetting only switches the populate flag between true (a value was returned)
        // and false. With no stored id, the default entry is selected, except in CustomConversion,
        // which leaves the field as the base filled it.
        if (paymentTermLayout != null) {
            String paymentTermId = jsonObject.optString("paymentTermId");
            String paymentTerm = jsonObject.optString("paymentTerm");
            if (paymentTermId != null && !"".equals(paymentTermId)) {
                String style = commonUtil.getUpdatedSetting(paymentTermId, paymentTerm, renderHelper.getPaymentTermList());
                if (style != null) {
                    DataPopulation.populateSelectField(paymentTermLayout, renderHelper.getPaymentTermList(), paymentTermId, true);
                } else {
                    DataPopulation.populateSelectField(paymentTermLayout, renderHelper.getPaymentTermList(), paymentTermId, false);
                }
            } else {
                if (!("CustomConversion".equals(actionType))) {
                    commonUtil.setDefaultValueToSelectField(paymentTermLayout, renderHelper.getPaymentTermList());
                }
            }
        }

        if (slaNameLayout != null) {
            String slaId = jsonObject.optString("slaId");
            String slaNameName = jsonObject.optString("slaName");
            String updatedSetting = commonUtil.getUpdatedSetting(slaId, slaNameName, renderHelper.getSlaList());
            if (updatedSetting != null) {
                slaId = updatedSetting;
                DataPopulation.populateSelectField(slaNameLayout, renderHelper.getSlaList(), slaId, true);
            } else {
                DataPopulation.populateSelectField(slaNameLayout, renderHelper.getSlaList(), slaId, true);
            }
        }

        if (statusNameLayout != null) {
            String statusId = jsonObject.optString("statusId");
            String statusNameName = jsonObject.optString("statusName");
            String updatedSetting = commonUtil.getUpdatedSetting(statusId, statusNameName, renderHelper.getStatusList());
            if (updatedSetting != null) {
                statusId = updatedSetting;
                DataPopulation.populateSelectField(statusNameLayout, renderHelper.getStatusList(), statusId, true);
            } else {
                DataPopulation.populateSelectField(statusNameLayout, renderHelper.getStatusList(), statusId, true);
            }
        }

        // A non-blank assignee name is copied with its ref id and object id. A blank or missing
        // name falls back to setAssociateValue with false and this object's id.
        if (assigneeLayout != null) {
            String assigneeObjectRefName = jsonObject
                    .optString("assigneeObjectRefName");
            String assigneeObjectRefId = jsonObject
                    .optString("assigneeObjectRefId");
            String assigneeObjectId = jsonObject.optString("assigneeObjectId");
            if (assigneeObjectRefName != null && !"".equals(assigneeObjectRefName.trim())) {
                DataPopulation.updateSearchSelectValue(assigneeLayout, assigneeObjectRefName, assigneeObjectRefId, assigneeObjectId);
            } else {
                commonUtil.setAssociateValue(assigneeLayout, false, objectId);
            }
        }

        if (parentCustomerLayout != null) {
            String parentCustomerName = jsonObject.optString("parentCustomerName");
            String parentCustomerId = jsonObject.optString("parentCustomerId");
            if (parentCustomerName != null) {
                DataPopulation.updateSearchSelectValue(parentCustomerLayout, parentCustomerName, parentCustomerId, null);
            }
        }

        if (priceListNameLayout != null) {
            String priceListName = jsonObject.optString("priceListName");
            String priceListId = jsonObject.optString("priceListId");
            if (priceListName != null) {
                DataPopulation.updateSearchSelectValue(priceListNameLayout, priceListName, priceListId, null);
            }
        }

        // The select list is the helper's currencies plus one extra entry when the record's
        // currency name is not among their names. For example, a record with "CHF" and a list
        // without "CHF" adds a DropDown whose id and name are both "CHF", so the stored value can
        // still be displayed.
        if (defaultBillingCurrency != null) {
            String defaultBillingCurrencyName =  jsonObject.optString("defaultBillingCurrency");
            List<DropDown> selectItems = new ArrayList<>();
            List<String> notContainedList = new ArrayList<>();
            selectItems.addAll(renderHelper.getCurrencies());
            for (DropDown currencyDropDown : renderHelper.getCurrencies()) {
                notContainedList.add(currencyDropDown.getName());
            }
           if (!"".equals(defaultBillingCurrencyName) && !notContainedList.contains(defaultBillingCurrencyName)) {
                DropDown selectedItem = new DropDown();
                selectedItem.setId(defaultBillingCurrencyName);
                selectedItem.setName(defaultBillingCurrencyName);
                selectItems.add(selectedItem);
            }
            AppCommonUtil.updateSelectListValues(defaultBillingCurrency,selectItems);
            if(defaultBillingCurrencyName != null && !"".equals(defaultBillingCurrencyName.trim())) {
                TextView tvCurrency = (TextView) defaultBillingCurrency.findViewById(R.id.tv_value);
                ImageView ivRemove = (ImageView) defaultBillingCurrency.findViewById(R.id.iv_remove);
                // The loop does not stop at a match, so if names repeat, the last matching entry
                // sets the tag and text. Every match also disables the remove icon, so the copied
                // currency cannot be cleared.
                for (int i = 0; i < selectItems.size(); i++) {
                    DropDown dd = selectItems.get(i);
                    if(defaultBillingCurrencyName.equals(dd.getName())) {
                        tvCurrency.setTag(dd);
                        tvCurrency.setText(dd.getName());
                        ivRemove.setClickable(false);
                        ivRemove.setEnabled(false);
                    }
                }
            } else {
                // A blank currency name selects the default entry of the same combined list.
                commonUtil.setDefaultValueToSelectField(defaultBillingCurrency, selectItems);
            }
        }


        // The chips are rebuilt from the same fallback order as in single mode. The container was
        // set either in the multiple-territory branch above or earlier by setMultipleTerritory.
        if (territoryContainer != null) {

            JSONArray jsArray = jsonObject.optJSONArray("territories");

            if ((jsArray == null || jsArray.length() == 0) && assignCollabJSObject != null) {
                if (!"Create".equals(actionType)) {
                    jsArray = assignCollabJSObject.optJSONArray("territories");
                    if (jsArray == null || jsArray.length() == 0) {
                        JSONObject jsonTerritoryObject = new JSONObject();
                        String territoryName1 = assignCollabJSObject.optString("territoryName", null);
                        String territoryId = assignCollabJSObject.optString("territoryId", null);
                        if (territoryName1 != null && territoryId != null) {
                            try {
                                jsonTerritoryObject.put("territoryName", territoryName1);
                                jsonTerritoryObject.put("territoryId", territoryId);
                                jsArray = new JSONArray();
                                jsArray.put(jsonTerritoryObject);
                            } catch (JSONException e) {
                                Log.d("CustomerCreate", "setDuplicateOrConvertData: " + e.getMessage());
                            }
                        }
                    }
                }
            }

            if (jsArray != null) {
                int jasonArrayLength = jsArray.length();
                // Every child except the last is removed, and each chip is inserted at
                // getChildCount() - 1, so the trailing child stays at the end. Example: one
                // trailing child and two territories give chips at positions 0 and 1 and the
                // trailing child at 2.
                territoryContainer.removeViews(0, territoryContainer.getChildCount() - 1);
                for (int i = 0; i < jasonArrayLength; i++) {
                    JSONObject jsonObject1 = jsArray.optJSONObject(i);
                    String territoryId = jsonObject1.optString("territoryId");
                    DropDown dropDown = new DropDown();
                    dropDown.setName(jsonObject1.optString("territoryName"));
                    dropDown.setTypeCode("");
                    dropDown.setId(territoryId);
                    dropDown.setChecked(true);
                    // Each chip's DropDown is marked checked and added to the shared list. The
                    // list is created in renderCreateLayout, which must run before this point.
                    addedTerritoryList.add(dropDown);
                    View view = commonUtil.getTagsView(territoryContainer, dropDown, null, addedTerritoryList, null, "MultiSelectTerritory");
                    territoryContainer.addView(view, territoryContainer.getChildCount() - 1);
                }
                if (territoryName != null) {
                    ImageView ivAdd = territoryName.findViewById(R.id.iv_add);
                    // A disabled add icon means the field is read-only, so the chips are switched
                    // to view-only and cannot be removed.
                    if (ivAdd != null && !ivAdd.isEnabled()) {
                        commonUtil.setViewOnlyTags((LinearLayout) territoryContainer);
                    }
                }
            }
        }
        // Runs after all copied values are in place, so the auto-generate and editability rules
        // can blank or lock a customer number copied from the source record.
        updateCustomerNumberSetting(customerNameTextView, autoGenerateTextView, requidField);
        // Lead conversion with a read-only customer: disable the fields and hide the edit icons of table sections.
        if ("LeadConvert".equals(actionType) && !isCustomerEditable) {
            commonUtil.disableSectionFields(adView);
            // Table sections carry their own edit icon under "<sectionId>~section". Disabling the
            // fields does not hide that icon, so this loop removes it for each table section.
            if (sections != null && sections.size() > 0) {
                for (int i = 0; i < sections.size(); i++) {
                    Section section = sections.get(i);
                    String sectionId = section.getId();
                    String sectionType = section.getSectionType();

                    if ("table".equals(sectionType)) {
                        ViewGroup parentViewGroup = (ViewGroup) adView.findViewWithTag(sectionId + "~section");
                        if (parentViewGroup != null) {
                            ImageView ivAddEdit = (ImageView) parentViewGroup.findViewById(R.id.section_edit);
                            if (ivAddEdit != null) {
                                ivAddEdit.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
        // Only the conversion flows load data from the referenced source object; a plain duplicate
        // does not.
        if ("LeadCustomConvert".equals(actionType) || isCustomConversion || "LeadConvert".equals(actionType) || "ContactConvert".equals(actionType)) {
            setReferenceObjectData();
        }
        // A new DependencyUtil is built on each call from the layout generation's maps. Object
        // details are set only for a non-zero objectId; the initial-dependency flag is turned on,
        // and then the visibility, mandatory, value and section-visibility criteria are applied in
        // that order.
        LayoutGeneration layoutGeneration = commonUtil.getLayoutGeneration();
       if (layoutGeneration != null) {
            DependencyUtil dependencyUtil = new DependencyUtil(context, adView, layoutGeneration.attributeIdToTagName, layoutGeneration.attrIdToAttribute, layoutGeneration.drivingAttrIdToAttrId, layoutGeneration.drivingAttrIdToValueAttrId, false, actionType);
           if (objectId != 0L) {
               dependencyUtil.setObjectDetail(objectId, jsonObject, actionType);
           }
           dependencyUtil.setInitialDependency(true);
           dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
            dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
           dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
            dependencyUtil.getVisibilityBySectionId(layoutGeneration.sectionIdToVisibleCriteriaArray);
        }

        return adView;
    }

    /**
     * This method is will handle the actionbar title based on action type.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only acts when the fragment becomes visible again and no record has been created yet.
        // LeadConvert shows "<lead singular name or Lead> Conversion". ContactConvert and Edit
        // show the record name with "Convert to" or "Edit" plus the customer singular name as the
        // second value. Any other action type shows "Create <singular name>".
        super.onHiddenChanged(hidden);
        if (!hidden && !isCreated) {
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            if (velvizaHomePage != null) {
                if ("LeadConvert".equals(actionType)) {
                    LeadConstants leadConstants = LeadConstants
                            .getLeadConstantsInstance();
                    String leadString = leadConstants.getSingularAppName() != null ? leadConstants.getSingularAppName() :
                            "Lead";
                    velvizaHomePage.updateActionBarDetails(leadString + " Conversion", null);
                } else if("ContactConvert".equals(actionType)) {
                    velvizaHomePage.updateActionBarDetails(objectRefName, "Convert to "+ renderHelper.getSingularAppName());
                } else if("Edit".equals(actionType)) {
                    velvizaHomePage.updateActionBarDetails(objectRefName, "Edit "+renderHelper.getSingularAppName());
                } else {
                    velvizaHomePage.updateActionBarDetails("Create "+renderHelper.getSingularAppName(), null);
                }
            }
        }
    }

    /**
     * The container is looked up again from pageContainer, not from the icon's own view, so
     * pageContainer must already hold the form. One removedTerritoryList map is created per
     * wiring, and every click on that icon reuses it, which keeps removals made across several
     * picker sessions.
     */
    private void setMultipleTerritory(ImageView ivAdd, final String actionType) {
        territoryContainer = (ViewGroup) pageContainer.findViewWithTag("territoryName~valueContainer");
        if (territoryContainer == null) {
            territoryContainer = (ViewGroup) pageContainer.findViewWithTag("territories~valueContainer");
        }

        if (ivAdd != null) {
            final Map<String, DropDown> removedTerritoryList = new HashMap<>();
            ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The picker gets the enabled territories from the default constants as its
                    // pool, plus the shared added list and the removed map. Its result comes back
                    // through onTagSelect.
                    List<DropDown> previousTerritoryList = DefaultConstants.getDefaultConstantsInstance().getTerritoriesEnabled();
                    Tags tags = new Tags();
                    tags.initTags(CustomerCreate.this, AppConstants.OBJECT_CUSTOMERS, "MultiSelectTerritory", territoryContainer, addedTerritoryList, removedTerritoryList, previousTerritoryList);
                    Bundle bundle = new Bundle();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    AppCommonUtil.hideSoftKeyboard(context, view);
                    bundle.putString("Tags", "MultiSelectTerritory");
                    bundle.putString("analytics_screenName", getResources().getString(R.string.customers_string) + ":" + actionType);
                    bundle.putBoolean("isCreate", false);
                    tags.setArguments(bundle);
                    // The visible fragments are hidden and the picker is added to the right
                    // container on the "Tags" back stack entry, so going back returns to the form
                    // with its state kept.
                    commonUtil.hideFragment(getFragmentManager(), fragmentTransaction);
                    fragmentTransaction.add(R.id.fl_right_container, tags, "Tags");
                    fragmentTransaction.addToBackStack("Tags");
                    fragmentTransaction.commit();
                }
            });
        }
    }

    @Override
    public String renderCreateLayout(String pageLayoutId) {
       // A fresh, empty list is created for each layout render, before the base rendering runs, so
       // chips from an earlier render are not carried over.
       addedTerritoryList = new ArrayList<>();
       return super.renderCreateLayout(pageLayoutId);
    }

    @Override
    public void onTagSelect(List<DropDown> result, Map<String, DropDown> removedTagSet, String attributeName, boolean isSelected) {
        super.onTagSelect(result, removedTagSet, attributeName, isSelected);
       if ("MultiSelectTerritory".equals(attributeName)) {
            if(territoryContainer != null) {
                commonUtil.updateTagsView(territoryContainer, result, removedTagSet);
            }
       }
    }

    /**
     * Sets the default values of a new record. The affiliate switch follows the isAffiliate argument
     * and the affiliate logo field is shown only for affiliates.
     */
    @Override
    public ViewGroup setDefaultData(boolean isDataPopulation) {
        // Category, payment term and SLA get only their enabled entries, while status gets the
        // full list. Default values, the assignee, the affiliate switch, the billing currency and
        // the customer number rules are applied only when isDataPopulation is true.
        ViewGroup adView = super.setDefaultData(isDataPopulation);
        ViewGroup customerCategoryLayout = (ViewGroup) adView.findViewWithTag("customerCategory~container");
        ViewGroup paymentTermLayout = (ViewGroup) adView.findViewWithTag("paymentTerm~container");
        ViewGroup slaNameLayout = (ViewGroup) adView.findViewWithTag("slaName~container");
        ViewGroup assigneeLayout = (ViewGroup) adView.findViewWithTag("assigneeObjectRefName~container");
        TextView customerNumberTextView = (TextView) adView.findViewWithTag("customerNumber");
        TextView customerNumberTextViewLabel = (TextView) adView.findViewWithTag("customerNumber~label");
        View customerNumberView = adView.findViewWithTag("customerNumber~view");

        ViewGroup territoryNameLayout = (ViewGroup) adView.findViewWithTag("territoryName~container");
        ViewGroup customerStatusNameLayout = (ViewGroup) adView.findViewWithTag("statusName~container");

        ViewGroup isAffiliateContainer = (ViewGroup) adView.findViewWithTag("isAffiliate~container");
        ViewGroup affiliateLogoLayout = (ViewGroup) adView.findViewWithTag("affiliateLogoId~container");

        ViewGroup defaultBillingCurrency = (ViewGroup) adView.findViewWithTag("defaultBillingCurrency~container");

        // Unlike the duplicate path, the add icon is wired here whatever the territory type, as
        // long as the layout has one.
        if (territoryNameLayout == null) {
            territoryNameLayout = (ViewGroup) adView.findViewWithTag("territories~container");
        }
        if (territoryNameLayout != null) {
            ImageView ivAdd = territoryNameLayout.findViewById(R.id.iv_add);
            if (ivAdd != null) {
                setMultipleTerritory(ivAdd, actionType);
            }
        }
        if (customerCategoryLayout != null) {
            AppCommonUtil.updateSelectListValues(customerCategoryLayout, renderHelper.getCategoriesEnabledList());
        }
        if (paymentTermLayout != null) {
            AppCommonUtil.updateSelectListValues(paymentTermLayout, renderHelper.getPaymentTermEnabledList());
        }
        if (slaNameLayout != null) {
            AppCommonUtil.updateSelectListValues(slaNameLayout, renderHelper.getSlaEnabledList());
        }
        if (customerStatusNameLayout != null) {
            AppCommonUtil.updateSelectListValues(customerStatusNameLayout, renderHelper.getStatusList());
        }
        if (isDataPopulation) {
            if (paymentTermLayout != null) {
                commonUtil.setDefaultValueToSelectField(
                        paymentTermLayout,
                        renderHelper.getPaymentTermEnabledList());
            } 
            if (assigneeLayout != null) {
                commonUtil.setAssociateValue(assigneeLayout, false, objectId);
            }
            if (customerStatusNameLayout != null) {
                commonUtil.setDefaultValueToSelectField(
                        customerStatusNameLayout,
                        renderHelper.getStatusList());
            }

            // With the isAffiliate argument set, the switch is turned on and made non-clickable,
            // so the affiliate logo field stays visible. Otherwise the switch starts off and the
            // logo field is hidden. The switch view is expected inside the container.
            if (isAffiliateContainer != null) {
                Switch aSwitch = isAffiliateContainer.findViewById(R.id.sw_value);
                if (isAffiliateCustomer) {
                    aSwitch.setChecked(true);
                    aSwitch.setClickable(false);
                    if (affiliateLogoLayout != null) {
                        affiliateLogoLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    aSwitch.setChecked(false);
                    if (affiliateLogoLayout != null) {
                        affiliateLogoLayout.setVisibility(View.GONE);
                    }
                }
            }
            // The default billing currency is the signed-in user's currency code from the default
            // constants, selected with the flag false.
            if (defaultBillingCurrency != null) {
                DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
                String currencyCode = defaultConstants.getUserData().getCurrencyCode();
                DataPopulation.populateSelectField(defaultBillingCurrency, renderHelper.getCurrencies(), currencyCode, false);
            }

            updateCustomerNumberSetting(customerNumberTextView, customerNumberTextViewLabel, customerNumberView);

        }
        // Focus is set only for the AddCustomer flow.
        getFocusField(adView);
        LayoutGeneration layoutGeneration = commonUtil.getLayoutGeneration();
        if (layoutGeneration != null) {
            DependencyUtil dependencyUtil = new DependencyUtil(context, adView, layoutGeneration.attributeIdToTagName, layoutGeneration.attrIdToAttribute, layoutGeneration.drivingAttrIdToAttrId, layoutGeneration.drivingAttrIdToValueAttrId, false, actionType);
            if (objectId != 0L) {
                // This path passes the inherited indexObject, while setDuplicateOrConvertData
                // passes the record it fetched through getIndexObject.
                dependencyUtil.setObjectDetail(objectId, indexObject, actionType);
            }
            dependencyUtil.setInitialDependency(true);
            dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
            dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
            dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
            dependencyUtil.getVisibilityBySectionId(layoutGeneration.sectionIdToVisibleCriteriaArray);
        }
        // Reference data is loaded after the dependency rules and only when populating defaults.
        if (isDataPopulation) {
            setReferenceObjectData();
        }
        return adView;
    }

    /**
     * The mandatory marker is shown when the helper's number flag is "Y" or jsonToView reports the
     * number as mandatory; otherwise the label is only turned black. With auto-generation "Y", the
     * field shows a fixed hint and is locked. Otherwise it takes its label text as hint and is
     * unlocked when the customer is editable. Example: duplicating with auto-generation on blanks
     * the copied number and locks the field.
     */
    private void updateCustomerNumberSetting(TextView customerNumberTextView, TextView autoGenerateTextView, View requidField) {
        if (autoGenerateTextView != null && ("Y".equals(renderHelper.getIsNumberMandatory()) || jsonToView.isCustomerNumberMandatory())) {
            requidField.setVisibility(View.VISIBLE);
        } else if (autoGenerateTextView != null) {
            autoGenerateTextView.setTextColor(Color.BLACK);
        }
        if (customerNumberTextView != null) {
            if ("Y".equals(renderHelper.getIsAutoGenerate())) {
                customerNumberTextView.setHint("Auto generated number");
                // The text is cleared only for editable, non-Edit flows, so an edit or a read-only
                // conversion keeps the existing number.
                if (isCustomerEditable && !"Edit".equals(actionType)) {
                    customerNumberTextView.setText("");
                }
                customerNumberTextView.setEnabled(false);
                customerNumberTextView.setFocusable(false);
            } else if (autoGenerateTextView != null) {
                if (isCustomerEditable && !"Edit".equals(actionType)) {
                    customerNumberTextView.setText("");
                }
                customerNumberTextView.setHint(autoGenerateTextView.getText().toString());
                if (isCustomerEditable) {
                    customerNumberTextView.clearFocus();
                    customerNumberTextView.setEnabled(true);
                    customerNumberTextView.setFocusable(true);
                    customerNumberTextView.setFocusableInTouchMode(true);
                }
            }
        }
    }

    /**
     * Only the AddCustomer flow puts focus on the customer name input, which is expected to exist
     * inside its container.
     */
    private void getFocusField(ViewGroup layoutContainer) {
        if ("AddCustomer".equals(actionType)) {
            ViewGroup customerName = (ViewGroup) layoutContainer.findViewWithTag("customerName~container");
            if (customerName != null) {
                EditText customerNameEditText = customerName.findViewById(R.id.et_value);
                customerNameEditText.requestFocus();
            }
        }
    }



    /**
     * This method handles is responsible for create a customer record.
     * Retrieve the created custom details from view and save it in to the server.
     */
    @Override
    public JSONObject objectCreate(String actionType, boolean canSaveMandatoryFieldUpdateSettings) {
        // Returns null; the outcome arrives through the HTTP replies. sessionKey is added first
        // and customerData second, which keeps customerData at index 1 for customerDuplication.
        JSONObject jsonObject = super.retrieveData(actionType);
        if (jsonObject != null) {
            // adding parameter to objectCreate Params
            params = new ConnectionList();
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                    .getSessionKey()));
            // For CustomConversion, the source object's helper supplies the key under which the
            // source record id is stored in the customer data. fromObjectId must parse as a long;
            // if it is missing, "0" is used.
            if (actionType.equals("CustomConversion")) {
                Bundle bundle = getArguments();
                if (bundle != null) {
                    String fromObjectId = bundle.getString("fromObjectId", "0");
                    String fromObjectRefId = bundle.getString("fromObjectRefId", "0");
                    try {
                        RenderHelper renderHelper = AppUtil.getRenderHelperInstance(Long.parseLong(fromObjectId), context, null);
                        if (renderHelper != null) {
                            jsonObject.put(renderHelper.getObjectRefIdKey(),
                                    fromObjectRefId);
                        }
                        jsonObject.put("objectRefId", fromObjectRefId);
                        jsonObject.put("fromObjectId", fromObjectId);
                        jsonObject.put("fromObjectRefId", fromObjectRefId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // When no template is chosen, the default comes from the helper. The entry whose id
            // equals the default template is used, otherwise the first entry. Example: list [A id
            // "1", B id "2"] with default "2" picks B; default "9" or empty picks A. An empty list
            // leaves the template unset.
            String templateId = jsonObject.optString("templateId");
            String templateName = jsonObject.optString("templateName");
            if ("".equals(templateId) && "".equals(templateName)) {
                List<DropDown> pdfList = renderHelper.getPdfTemplatesList();
                String pdfTemplate = renderHelper.getDefaultPdfTemplate();
                if (pdfList != null && pdfList.size() > 0) {
                    DropDown defaultValue = pdfList.get(0);
                    if (pdfTemplate != null && !"".equals(pdfTemplate)) {
                        for (int i = 0; i < pdfList.size(); i++) {
                            DropDown selectedItem = pdfList.get(i);
                            if (selectedItem.getId().equals(pdfTemplate)) {
                                defaultValue = selectedItem;
                                break;
                            }
                        }
                    }
                    try {
                        jsonObject.put("templateName", defaultValue.getName());
                        jsonObject.put("templateId", defaultValue.getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // customerData is serialised only here, after the conversion keys and template were
            // added, so any change made to jsonObject after this line would not be sent.
            params.add(new VelvizaNameValuePair("customerData", String.valueOf(jsonObject)));
            if (actionType.equals("CustomConversion")) {
                params.add(new VelvizaNameValuePair("conversionCode", customerConstants.getConversionCode()));
                Bundle bundle = getArguments();
                if (bundle != null) {
                    String fromObjectId = bundle.getString("fromObjectId", "0");
                    params.add(new VelvizaNameValuePair("conversionFromObjectId", fromObjectId));

                    String fromObjectRefId = bundle.getString("fromObjectRefId", "0");
                    params.add(new VelvizaNameValuePair("conversionFromObjectRefId", fromObjectRefId));
                }
            }
            // Every create sends isMultipleTerritories as "true", whatever the configured
            // territory type.
            params.add(new VelvizaNameValuePair("isMultipleTerritories", "true"));
            if ("LeadConvert".equals(actionType) || "ContactConvert".equals(actionType) || "LeadCustomConvert".equals(actionType) || isCustomConversion) {
                if (getArguments() != null) {
                    String fromObjectId = getArguments().getString("fromObjectId", null);
                    params.add(new VelvizaNameValuePair("fromObjectId", fromObjectId));

                    params.add(new VelvizaNameValuePair("fromObjectRefId", getArguments().getString("fromObjectRefId", null)));
                    // isLeadConvert is sent as "Y" for LeadConvert, LeadCustomConvert, or when the
                    // fromObjectId argument is the string "4". Missing arguments give null values
                    // for fromObjectId and fromObjectRefId.
                    if ("LeadConvert".equals(actionType) || "LeadCustomConvert".equals(actionType) || "4".equals(fromObjectId)) {
                        params.add(new VelvizaNameValuePair("isLeadConvert", "Y"));
                    }
                }
            }
            // The lowercase "create" matches none of the "Update" comparisons inside, so on this
            // path the save continues only through the server check's reply.
            checkCustomerConfiguration("create", canSaveMandatoryFieldUpdateSettings);
        }
        return null;
    }

    private void checkCustomerConfiguration(String actionType,boolean canSaveMandatoryFieldUpdateSettings) {
        if(getView() != null) {
            TextView customerNumber = (TextView) getView().findViewWithTag("customerNumber");
            String customerNumberValue = "";
            TextView customerNumberTextView = (TextView) getView().findViewWithTag("customerNumber~label");
            if(customerNumber != null) {
              customerNumberValue = customerNumber.getText().toString().trim();
                if ("".equals(customerNumberValue) && "Y".equals(renderHelper.getIsNumberMandatory()) && !"Y".equals(renderHelper.getIsAutoGenerate())) {
                    // The prompt is built from the field label, lowercased and trimmed; a label
                    // "Customer Number" gives "Please enter customer number." The 0 and the view
                    // are passed on to the dialog.
                    new AlertDialogUtil().alertDialogBuilder(context, "Alert", "Please enter " + customerNumberTextView.getText().toString().toLowerCase(Locale.getDefault()).trim() + ".",
                            1, this, "MandatoryCheck", 0, customerNumber);
                    return;
                }
            }
            TextView customerName = (TextView) getView().findViewWithTag("customerName");
            if(customerName != null) {
                String customerNameValue = customerName.getText().toString().trim();
                if ("".equals(customerNameValue)) {
                    TextView customerNameTextView = (TextView) getView().findViewWithTag("customerName~label");
                    new AlertDialogUtil().alertDialogBuilder(context, "Alert", "Please enter " + customerNameTextView.getText().toString().toLowerCase(Locale.getDefault()).trim() + ".",
                            1, this, "MandatoryCheck", 0, customerName);
                } else {
                    ConnectionList params = new ConnectionList();
                    params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    params.add(new VelvizaNameValuePair("customerName", customerNameValue));
                    if (!"".equals(customerNumberValue)) {
                        params.add(new VelvizaNameValuePair("customerNumber", customerNumberValue));
                    }
                    if ("Edit".equals(this.actionType) && getIndexObject() != null) {
                        params.add(new VelvizaNameValuePair("accountId", getIndexObject().optString("customerId")));
                    }
                    boolean isCheckCustomerNumber = true;
                    // For an update, the server check is skipped when both values match the stored
                    // record. Example: stored number "C-10" and name "Acme", with the same values
                    // entered, go straight to customerDuplication.
                    if ("Update".equals(actionType) && getIndexObject() != null) {
                        String indexCustomerNumber = getIndexObject().optString("customerNumber");
                        String indexCustomerName = getIndexObject().optString("customerName");
                        if (customerNumberValue.equals(indexCustomerNumber) && indexCustomerName.equals(customerNameValue)) {
                            isCheckCustomerNumber = false;
                        }
                    }
                    params.add(new VelvizaNameValuePair("objectId",
                            AppConstants.OBJECT_CUSTOMERS.toString()));
                    if (isCheckCustomerNumber) {
                        ((CustomersAPIService) apiService).checkCustomerConfiguration(context, params, this);
                    } else {
                        if ("Update".equals(actionType)) {
                            customerDuplication("Update", canSaveMandatoryFieldUpdateSettings);
                        }
                    }
                }
            } else if ("Update".equals(actionType)) {
                customerDuplication("Update", canSaveMandatoryFieldUpdateSettings);
            }
        }
    }

    // Disables the view when the customer is not editable.
    @Override
    public void onUpdateState(View view) {
        super.onUpdateState(view);
        if (!isCustomerEditable) {
            view.setEnabled(false);
        }
    }

    /**
     * This method handles the updation of customer record. Retrieve the edited
     * data from the view and save it to the server.
     */
    @Override
    public JSONObject objectEdit(String actionType, boolean canSaveMandatoryFieldUpdateSettings) {
        // Starts from the base edit data. The flags tell the server what changed: the add-type
        // flags are true only for a non-empty array, and the remove-type flags are true whenever
        // the key is present. Example: data with a two-item "phoneNumbers" and a
        // "removeEmailAddresses" key gives isPhoneNumberUpdate "true" and isEmailAddressDelete
        // "true". Returns null, and a view is expected to exist.
        JSONObject jsonObject = super.objectEdit(actionType, canSaveMandatoryFieldUpdateSettings);
        boolean canAddTag = false;
        boolean canRemoveTag = false;
        boolean isAddressDelete = false;
        boolean isAddressUpdate = false;
        boolean isPhoneNumberDelete = false;
        boolean isPhoneNumberUpdate = false;
        boolean isMailAddressDelete = false;
        boolean isMailAddressUpdate = false;
        boolean isCustomAttributesUpdate = false;
        if (jsonObject != null) {
            // The key names are taken before removeLabels, firmId, id, customerId, customerNumber
            // and the template are added. So attributeName lists only the attributes from the base
            // edit data.
            JSONArray attributeName = jsonObject.names();
            TextView customerNumberTextView = (TextView) getView().findViewWithTag("customerNumber");
            TextView customerNameTextView = (TextView) getView().findViewWithTag("customerName");
            try {
                // Tags removed on the form become a removeLabels array; number and JSON failures
                // are only logged and leave the remove flag false.
                JSONArray removedTagsArray = commonUtil.retrieveRemovedTags(removedList);
                if (removedTagsArray.length() > 0) {
                    jsonObject.put("removeLabels", removedTagsArray);
                    canRemoveTag = true;
                }
            } catch (NumberFormatException | JSONException e) {
                Log.d("CustomerCreate", "objectEdit : " + e.getLocalizedMessage());
            }
            if (jsonObject.has("labels") && jsonObject.optJSONArray("labels").length() > 0) {
                canAddTag = true;
            }
            if (jsonObject.has("addresses") && jsonObject.optJSONArray("addresses").length() > 0) {
                isAddressUpdate = true;
            }
            if(jsonObject.has("removeAddresses")) {
                isAddressDelete = true;
            }
            if(jsonObject.has("removePhoneNumbers")) {
                isPhoneNumberDelete = true;
            }
            if (jsonObject.has("phoneNumbers") && jsonObject.optJSONArray("phoneNumbers").length() > 0) {
               isPhoneNumberUpdate = true;
            }
            if(jsonObject.has("removeEmailAddresses")) {
                isMailAddressDelete = true;
            }
            if (jsonObject.has("emailAddresses") && jsonObject.optJSONArray("emailAddresses").length() > 0) {
                isMailAddressUpdate = true;
            }

            if (jsonObject.has("customAttributes") && jsonObject.optJSONArray("customAttributes").length() > 0) {
                isCustomAttributesUpdate = true;
            }
            params = new ConnectionList();
            // When the record's raw data is present, it supplies firmId, id and customerId. The
            // stored customerNumber is copied only when the form has no number field, so it is
            // sent unchanged. The customerId entry is added before customerData, which places
            // customerData at index 1.
            if (indexData != null && !"".equals(indexData)) {
                try {
                    JSONObject indexObject = new JSONObject(indexData);
                    DefaultConstants defaultConstants = DefaultConstants
                            .getDefaultConstantsInstance();
                    jsonObject.put("firmId", defaultConstants.getFirmId());
                    jsonObject.put("id", indexObject.optString("customerId"));
                    jsonObject.put("customerId", indexObject.optString("customerId"));
                    if(customerNumberTextView == null) {
                        jsonObject.put("customerNumber", indexObject.optString("customerNumber"));
                    }
                    params.add(new VelvizaNameValuePair("customerId",
                            indexObject.optString("customerId")));


                } catch (JSONException e) {
                    Log.d("CustomerCreate", "objectEdit : " + e.getLocalizedMessage());
                }
            }

            String templateId = jsonObject.optString("templateId");
            String templateName = jsonObject.optString("templateName");
            if ("".equals(templateId) && "".equals(templateName)) {
                List<DropDown> pdfList = renderHelper.getPdfTemplatesList();
                String pdfTemplate = renderHelper.getDefaultPdfTemplate();
                if (pdfList != null && pdfList.size() > 0) {
                    DropDown defaultValue = pdfList.get(0);
                    if (pdfTemplate != null && !"".equals(pdfTemplate)) {
                        for (int i = 0; i < pdfList.size(); i++) {
                            DropDown selectedItem = pdfList.get(i);
                            if (selectedItem.getId().equals(pdfTemplate)) {
                                defaultValue = selectedItem;
                                break;
                            }
                        }
                    }
                    try {
                        jsonObject.put("templateName", defaultValue.getName());
                        jsonObject.put("templateId", defaultValue.getId());
                    } catch (JSONException ignored) {
                        //Ignored Exception
                    }
                }
            }
            params.add(new VelvizaNameValuePair("customerData", jsonObject
                    .toString()));
            params.add(new VelvizaNameValuePair("attributeName",
                    attributeName.toString()));

            params.add(new VelvizaNameValuePair("objectId",
                    AppConstants.OBJECT_CUSTOMERS.toString()));

            params.add(new VelvizaNameValuePair("isMultipleTerritories",
                    "true"));

            params.add(new VelvizaNameValuePair("isPhoneNumberUpdate",
                    String.valueOf(isPhoneNumberUpdate)));
            params.add(new VelvizaNameValuePair("isPhoneNumberDelete",
                    String.valueOf(isPhoneNumberDelete)));
            params.add(new VelvizaNameValuePair("isEmailAddressUpdate",
                    String.valueOf(isMailAddressUpdate)));
            params.add(new VelvizaNameValuePair("isEmailAddressDelete",
                    String.valueOf(isMailAddressDelete)));

            params.add(new VelvizaNameValuePair("isAddTag",
                    String.valueOf(canAddTag)));
            params.add(new VelvizaNameValuePair("isRemoveTag",
                    String.valueOf(canRemoveTag)));

            params.add(new VelvizaNameValuePair("isAddressUpdate",
                    String.valueOf(isAddressUpdate)));
            params.add(new VelvizaNameValuePair("isAddressDelete",
                    String.valueOf(isAddressDelete)));
            params.add(new VelvizaNameValuePair("isCustomAttributesUpdate",
                    String.valueOf(isCustomAttributesUpdate)));
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            // With neither a name nor a number field on the form there is nothing to check, so the
            // flow goes straight to the duplicate-rule step.
            if(customerNameTextView == null && customerNumberTextView == null) {
                customerDuplication("Update", canSaveMandatoryFieldUpdateSettings);
            } else {
                checkCustomerConfiguration("Update", canSaveMandatoryFieldUpdateSettings);
            }
        }
        return null;
    }

    /**
     * The duplicate-rule query runs only when the constants report "true", no check is already in
     * progress, and canSaveMandatoryFieldUpdateSettings is false. It sets isDuplicateCheck, posts
     * the customer data from params index 1 and waits for the "DuplicateRule" reply. Otherwise the
     * stored params go straight to create, when the argument is "Create", or to update.
     */
    private void customerDuplication(String actionType, boolean canSaveMandatoryFieldUpdateSettings) {
        if ("true".equals(CustomerConstants.getCustomerConstantsInstance().getDuplicationRulesEnabled()) && !isDuplicateCheck && !canSaveMandatoryFieldUpdateSettings) {
            isDuplicateCheck = true;
            ConnectionList duplicationCheckParams = new ConnectionList();
            duplicationCheckParams.add(new VelvizaNameValuePair("customerData", String
                    .valueOf(params.get(1).getValue())));
            duplicationCheckParams.add(new VelvizaNameValuePair("sessionKey",
                    VelvizaGlobalConfigData.getSessionKey()));

            duplicationCheckParams.add(new VelvizaNameValuePair("b", "2"));

            commonUtil.executeHttpCall(context,
                    "dao/v6/customers?a=getAllDuplicateCustomers", duplicationCheckParams, this, "post", "DuplicateRule", false, true );
        } else {
            if ("Create".equals(actionType)) {
                apiService.createObject(context, params, this, null);
            } else {
                apiService.updateObject(context, params, this, null);
            }
        }
    }

    @Override
    public void onHttpResponse(String response, String requestType)
            throws JSONException, ParseException {
        super.onHttpResponse(response, requestType);
        // Empty replies, the "Settings Updated" reply, and any reply that arrives while the
        // fragment is not visible are ignored after the base class has seen them.
        if (response != null && !"".equals(response.trim()) && !"Settings Updated".equals(response) && isVisible()) {
            // The reply text is searched for the three codes in order, and the first found picks
            // its alert, so a reply holding two codes shows only the first message. A literal
            // "null" reply means the check passed. Edit then continues with an update, the
            // creating flows with a create through the duplicate-rule step (or directly when
            // opened from the three-sixty view), and other modes with a direct create.
            if (requestType.contains("CheckCustomer")) {
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                if (response.contains("32509")) {
                    alertDialogUtil.alertDialogBuilder(context, "Alert", renderHelper.getSingularAppName() + " number already exists. Please try another.", 1, this, "MandatoryCheck", 0, null);
                } else if (response.contains("32501")){
                    alertDialogUtil.alertDialogBuilder(context, "Alert", renderHelper.getSingularAppName() + " name already exists. Please try another.", 1, this, "MandatoryCheck", 0, null);
                } else if (response.contains("32510")){
                    alertDialogUtil.alertDialogBuilder(context, "Alert", renderHelper.getSingularAppName() + " number and " + renderHelper.getSingularAppName() + " name combination already exists. Please try another.", 1, this, "MandatoryCheck", 0, null);
                } else if ("null".equals(response)) {
                    if ("Edit".equals(actionType)) {
                        customerDuplication("Update", false);
                    } else if("Create".equals(actionType) || "Duplicate".equals(actionType) ||
                            "ContactConvert".equals(actionType) || "LeadConvert".equals(actionType) || "LeadCustomConvert".equals(actionType) || isCustomConversion) {
                        if(!isFromThreeSixty) {
                            customerDuplication("Create", false);
                        } else {
                            apiService.createObject(context, params, this, null);
                        }
                    } else {
                        apiService.createObject(context, params, this, null);
                    }
                }
            } else if ("ObjectCreate".equals(requestType)) {
                // A reply wrapped in "customer" is unwrapped. The record is then stored as the
                // single entry passed on to the next screen, and isCreated stops onHiddenChanged
                // from changing the title again.
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("customer")) {
                    jsonObject = jsonObject.optJSONObject("customer");
                }
                if (jsonObject != null) {
                    AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_CUSTOMERS);
                    List<String> createdObjectList = new ArrayList<>();
                    createdObjectList.add(jsonObject.toString());
                    customerId = jsonObject.optString("customerId");
                    String customerNameTextView = jsonObject.optString("customerName");
                    isCreated = true;
                    Toast.makeText(context, renderHelper.getSingularAppName() + " " + getString(R.string.created) + ".", Toast.LENGTH_LONG).show();
                    Fragment targetFragment = null;
                    // The fragment to refresh is found by the "fragmentName" argument; without it,
                    // targetFragment stays null and only the navigation below happens.
                    String targetFragmentName = getArguments().getString("fragmentName", null);
                    if (targetFragmentName != null && !"".equals(targetFragmentName)) {
                        targetFragment = getFragmentManager().findFragmentByTag(targetFragmentName);
                    }
                    // A duplicate marks the list screen to refresh and passes the new record as
                    // edited data, then returns to it.
                    if ("Duplicate".equals(actionType)) {
                        if (targetFragment != null && targetFragment.getArguments() != null) {
                            targetFragment.getArguments().putBoolean("isRefresh", true);
                            targetFragment.getArguments().putBoolean("isDuplicated", true);
                            targetFragment.getArguments().putStringArrayList("editedIndexData",
                                    (ArrayList<String>) createdObjectList);
                        }
                        getFragmentManager().popBackStackImmediate();
                        ProgressOverlay.removeProgress();
                    } else if ("ContactConvert".equals(actionType)) {
                        getArguments().getString("followupDate", "N/A");
                        getArguments().getString("followupDescription", null);
                        if (targetFragment != null && targetFragment.getArguments() != null) {
                            targetFragment.getArguments().putBoolean("isRefresh",
                                    true);
                            targetFragment.getArguments().putBoolean("refresh_page",
                                    true);
                        }
                        onAppClick(createdObjectList, AppConstants.OBJECT_CUSTOMERS);
                        ProgressOverlay.removeProgress();
                    } else if ("LeadConvert".equals(actionType)) {
                        getArguments().getString("followupDate", "N/A");
                        getArguments().getString("followupDescription", null);
                        Fragment fragment = getFragmentManager().findFragmentByTag("LeadConversion");
                        if (fragment != null) {
                            ((ConvertOption) fragment).updateCustomerData(jsonObject.toString());
                            ((ConvertOption) fragment).setCustomerDetails(jsonObject.optString("customerName"), customerId);
                        }
                        if (targetFragment != null && targetFragment.getArguments() != null) {
                            targetFragment.getArguments().putBoolean("isRefresh",
                                    true);
                            targetFragment.getArguments().putBoolean("refresh_page",
                                    true);
                            targetFragment.getArguments().putBoolean("isConvert", true);
                        }
                        if (fragment != null) {
                            LeadConstants leadConstants = LeadConstants
                                    .getLeadConstantsInstance();
                            ConvertOption convertOptionFragment = ((ConvertOption) fragment);
                            convertOptionFragment.setCustomerIsEditable(false);
                            if (leadConstants.isContactConvert()) {
                                ((ConvertOption) fragment)
                                        .updateContactData(null);
                            } else if (leadConstants.isOpportunityConvert()) {
                                ((ConvertOption) fragment)
                                        .updateOpportunityData(null);
                            } else {
                                getFragmentManager().popBackStackImmediate();
                                ProgressOverlay.removeProgress();
                            }
                        }
                    } else if("AddCustomer".equals(actionType)) {
                        // The new customer's id, name and JSON go back to the calling screen. An
                        // IllegalStateException from popping the back stack is only logged, and
                        // the progress overlay is removed either way.
                        if(targetFragment != null && targetFragment.getArguments() != null) {
                            targetFragment.getArguments().putString("customerId", customerId);
                            targetFragment.getArguments().putString("customerName", customerNameTextView);
                            targetFragment.getArguments().putString("objectType", "Customer");
                            targetFragment.getArguments().putString("customerObject", jsonObject.toString());
                        }
                        try {
                            getFragmentManager().popBackStackImmediate();
                        } catch( IllegalStateException e) {
                            Log.d("CustomerCreate", "onHttpResponse: " + e.getMessage());
                        }
                        ProgressOverlay.removeProgress();
                    } else {
                        // Every other mode, including Create, CustomConversion and
                        // LeadCustomConvert, refreshes the target with isCreate and opens the new
                        // record; only LeadCustomConvert also sets refresh_page.
                        if (targetFragment != null && targetFragment.getArguments() != null) {
                            targetFragment.getArguments().putBoolean("isRefresh",
                                    true);
                            targetFragment.getArguments().putBoolean("isCreate", true);
                            if( "LeadCustomConvert".equals(actionType)) {
                                targetFragment.getArguments().putBoolean("refresh_page",
                                        true);
                            }
                        }
                        onAppClick(
                                createdObjectList,
                                AppConstants.OBJECT_CUSTOMERS);
                        ProgressOverlay.removeProgress();
                    }
                    // Runs after the branch above, which CustomConversion has already gone
                    // through, and adds refresh_page to the same named fragment.
                    if("CustomConversion".equals(actionType)) {
                        if (targetFragmentName != null && !"".equals(targetFragmentName)) {
                            Fragment customConvertFragment = getFragmentManager().findFragmentByTag(targetFragmentName);
                            if (customConvertFragment != null) {
                                customConvertFragment.getArguments().putBoolean(
                                        "isRefresh", true);
                                customConvertFragment.getArguments().putBoolean(
                                        "refresh_page", true);
                            }
                        }
                    }
                }
            } else if ("FollowUpCreate".equals(requestType)) {
                // After the follow-up is created, lead conversion goes on to the next step of the
                // ConvertOption screen as in the ObjectCreate branch; other modes open the
                // overview of the customer created earlier.
                if ("LeadConvert".equals(actionType)) {
                    Fragment fragment = getFragmentManager()
                            .findFragmentByTag("LeadConversion");
                    if (fragment != null) {
                        ConvertOption convertOptionPage = ((ConvertOption) fragment);
                        convertOptionPage.setCustomerIsEditable(false);
                        LeadConstants leadConstants = LeadConstants
                                .getLeadConstantsInstance();
                        if (leadConstants.isContactConvert()) {
                            ((ConvertOption) fragment)
                                    .updateContactData(null);
                        } else if (leadConstants.isOpportunityConvert()) {
                            ((ConvertOption) fragment)
                                    .updateOpportunityData(null);
                        } else {
                            getFragmentManager().popBackStackImmediate();
                            ProgressOverlay.removeProgress();
                        }
                    }
                } else {
                    commonUtil.showAppOverviewPage(customerId,
                            AppConstants.OBJECT_CUSTOMERS, null, null, this, true);
                }
            } else if ("DuplicateRule".equals(requestType)) {
                // The reply is an object keyed by object id, each value holding countOfRecords and
                // a data array. Every key with a positive count adds a DuplicationList tab titled
                // "<app name> (<count>)". Example: counts 2 and 1 give two tabs and the header "3
                // duplicate records found." after the second key.
                List<Fragment> fragmentList = new LinkedList<>();
                List<String> titleList = new LinkedList<>();
                JSONObject duplicateRules = new JSONObject(response);
                Iterator<String> keys = duplicateRules.keys();
                if (keys != null && keys.hasNext()) {
                    int totalCount = 0;
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONObject dataObject = duplicateRules.optJSONObject(key);
                        int count = dataObject.optInt("countOfRecords");
                        totalCount = totalCount + count;
                        JSONArray jsonArray = dataObject.optJSONArray("data");
                        if (count > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("isDuplication", String.valueOf(jsonArray));
                            bundle.putString("appObjectId", String.valueOf(key));
                            bundle.putString("actualObjectId", String.valueOf(objectId));
                            bundle.putString("actionType", String.valueOf(actionType));
                            // The key must be present in objectIdToAppName to build the tab title.
                            String appObjectName = AppConstants.objectIdToAppName.get(String.valueOf(key)).concat(" (").concat(String.valueOf(count)).concat(")");
                            // When an earlier duplicate list exists, the panel is cleared before
                            // the adapter with all tabs collected so far is set again.
                            if (dupplicationFragment != null) {
                                draggablePanel.removeAllViews();
                            }
                            // Clearing the flag here lets the next save run the duplicate-rule
                            // query again; it is cleared only when duplicates were found.
                            isDuplicateCheck = false;
                            dupplicationFragment = new DuplicationList();
                            dupplicationFragment.setArguments(bundle);
                            String duplicationRule = CustomerConstants.getCustomerConstantsInstance()
                                    .getDuplicationRule();
                            dupplicationFragment.init(draggablePanel, params, this, duplicationRule);
                            ViewPagerForDuplicationLists viewPagerAdapter = new ViewPagerForDuplicationLists();
                            fragmentList.add(dupplicationFragment);
                            titleList.add(appObjectName);
                            viewPagerAdapter.setDuplicateListFragments(fragmentList, titleList, String.valueOf(totalCount).concat(" duplicate records found."));
                            draggablePanel.setTopFragment(viewPagerAdapter);
                            draggablePanel.setVisibility(View.VISIBLE);
                            initializeFragments();
                            draggablePanel.maximize();
                            ProgressOverlay.removeProgress();
                        }
                    }
                    // When no key reports records, or the reply has no keys, the stored params are
                    // sent at once: update in Edit mode, create in every other mode.
                    if (totalCount == 0) {
                        if(!"Edit".equals(actionType)) {
                            apiService.createObject(context, params, this, null);
                        }  else {
                            apiService.updateObject(context, params, this, null);
                        }
                    }
                } else {
                    if(!"Edit".equals(actionType)) {
                        apiService.createObject(context, params, this, null);
                    }  else {
                        apiService.updateObject(context, params, this, null);
                    }
                }
            }
        }
    }

    @Override
    public void handleSearchSelectClickEvent(ViewGroup layout, final String analyticsScreenName, boolean isMandatory) {
        super.handleSearchSelectClickEvent(layout, analyticsScreenName, isMandatory);
        ViewGroup priceLayout = (ViewGroup) layout.findViewWithTag("priceListName~container");
        if (commonUtil == null) {
            this.commonUtil = new AppCommonUtil(context);
        }
        if (priceLayout != null) {
            ViewGroup searchSelectContainer = priceLayout
                    .findViewById(R.id.rl_value_container);
            searchSelectContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (commonUtil.isConnectingToInternet()) {

                        CommonSearchSelect fragment = new CommonSearchSelect();
                        fragment.initCommonSearchSelect(
                                CustomerCreate.this, "Select Pricing", false);
                        Bundle args = new Bundle();
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, view);
                        args.putString("analytics_screenName", analyticsScreenName);
                        args.putString("fromObjectId", String.valueOf(AppConstants.OBJECT_CUSTOMERS));
                        fragment.setArguments(args);
                        // The picker is opened through the home page under the tag
                        // "<objectId>_CommonSearchSelect"; context must be that home page
                        // activity.
                        velvizaHomePage.switchFragment(fragment,
                                objectId + "_CommonSearchSelect");

                    } else {
                        commonUtil.showConfirmation(view);
                    }
                }
            });
        }
    }

    /**
     * This method handles the selection of the field(priceList) and updates the values associated with it.
     */
    @Override
    public void onObjectSelect(String id, String name, String title, String selectDetail, boolean isEditable, String analyticsScreenName, ViewGroup layoutContainer) {
        // A non-null layoutContainer replaces pageContainer, so later lookups search the container
        // the picker reported. Only the "Select Pricing" title writes the chosen name and id into
        // the price list field here; other titles are handled by the base class alone.
        super.onObjectSelect(id, name, title, selectDetail, isEditable,analyticsScreenName, layoutContainer);
        if(layoutContainer != null) {
            pageContainer = layoutContainer;
        }
        ViewGroup selectedContainer = null;
        if ("Select Pricing".equals(title)) {
            selectedContainer = (ViewGroup) pageContainer.findViewWithTag("priceListName~container");
        }
        if(selectedContainer != null) {
            DataPopulation.updateSearchSelectValue(selectedContainer, name, id, null);
        }
    }

}
