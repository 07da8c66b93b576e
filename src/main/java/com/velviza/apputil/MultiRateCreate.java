/*
 * Builds a tax code made of several component taxes and posts it to the server. The host first
 * passes its value field, remove icon, option list, sections and layout generator through
 * initCommonOptionAddNew. The add icon then opens SelectTaxCode, which reports picked taxes
 * through onTagSelect, or a newly made single tax through onObjectSelect. Both paths fill
 * taxCodeList and addedMap, and taxCodeContainer turns them into removable rows. The Create menu
 * item validates the form, and createTax posts it. onHttpResponse caches the returned tax and
 * hands it back to the caller through updateNewValues.
 */
package com.velviza.apputil;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.EstimateConfigData;
import com.velviza.configdata.InvoiceConfigData;
import com.velviza.configdata.OrderConfigData;
import com.velviza.configdata.WorkOrderConfigData;
import com.velviza.estimate.EstimateCreate;
import com.velviza.estimate.EstimateHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.layoutgeneration.LayoutGeneration;
import com.velviza.purchaseorders.PurchaseOrderCreate;
import com.velviza.purchaseorders.PurchaseOrdersHelper;
import com.velviza.workorder.WorkOrderCreate;
import com.velviza.workorder.WorkOrderHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiRateCreate extends Fragment implements OnAlertResponse, OnObjectSelect, OnHttpResponse, OnTagSelect {
    protected Switch enable, printComponents;
    protected EditText etTaxCode, etTaxAuthority, etPrintLabel;
    protected Context context;
    protected AppCommonUtil commonUtil;
    /**
     * Default calculation type; createTax overwrites it with the spinner label before sending.
     */
    protected String type = "FLAT";
    protected DefaultConstants defaultConstants;
    VelvizaHomePage velvizaHomePage;
    protected ImageView add;
    protected LinearLayout noDataFound;
    protected ViewGroup listContainer;
    protected TextView tvValueField;
    protected LinearLayout taxContainer;
    protected ConnectionList params;
    protected String sessionKey;
    /**
     * Holds the JSON of the last single tax received in onObjectSelect.
     */
    protected JSONObject singleRateObject;
    protected JSONArray componentTaxes;
    /**
     * Component taxes picked so far. createTax sends their ids, and a row's remove icon deletes
     * the matching entries here.
     */
    List<DropDown> taxCodeList;
    protected String tagName, dependentId, isFrom;
    protected long objectId;
    /**
     * Maps a tax id to its DropDown for checked taxes. It is shared with SelectTaxCode, and its
     * keys decide which rows exist in listContainer.
     */
    protected Map<String, DropDown> addedMap = null;
    protected String layoutTagName;
    private LayoutGeneration layoutGeneration;
    List<Section> sections;
    ViewGroup vgCaseSla;
    ImageView ivRemove;
    protected Spinner spTaxRate;
    protected String taxRateType;
    /**
     * Caller's option list. It is expected to be a List of DropDown: getSingleRateTax casts and
     * iterates it, and updateNewValues appends the new tax to it.
     */
    Object list;
    OnObjectSelect callback;

    /**
     * Must run before the add icon is tapped, since the click handler passes list to
     * getSingleRateTax, and before a create succeeds so updateNewValues can fill the caller's
     * field.
     */
    public void initCommonOptionAddNew(TextView tvValueField, ImageView ivRemove, Object list, ViewGroup vgCaseSla, List<Section> sections, LayoutGeneration layoutGeneration) {
        this.tvValueField = tvValueField;
        this.ivRemove = ivRemove;
        this.list = list;
        this.vgCaseSla = vgCaseSla;
        this.sections = sections;
        this.layoutGeneration = layoutGeneration;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.multi_rate_taxes, container, false);
        sessionKey = VelvizaGlobalConfigData.getSessionKey();
        // Each key missing from the arguments falls back to null, or 0 for objectId. The arguments
        // Bundle itself must be present.
        tagName = getArguments().containsKey("tagName") ? getArguments().getString("tagName") : null;
        isFrom = getArguments().containsKey("isFrom") ? getArguments().getString("isFrom") : null;
        dependentId = getArguments().containsKey("dependentId") ? getArguments().getString("dependentId") : null;
        objectId = getArguments().containsKey("objectId") ? getArguments().getLong("objectId") : 0;
        layoutTagName = getArguments().containsKey("layoutTagName") ? getArguments().getString("layoutTagName") : null;
        // Lets onCreateOptionsMenu add the Create action to the toolbar.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        etTaxCode = (EditText) view.findViewById(R.id.et_taxcode);
        etTaxAuthority = (EditText) view.findViewById(R.id.et_taskAuthority);
        etPrintLabel = (EditText) view.findViewById(R.id.print_label);
        spTaxRate = (Spinner) view.findViewById(R.id.sp_rateType);
        enable = (Switch) view.findViewById(R.id.sw_enable);
        printComponents = (Switch) view.findViewById(R.id.sw_printComponents);
        add = (ImageView) view.findViewById(R.id.selectOrCreate);
        noDataFound = (LinearLayout) view.findViewById(R.id.no_data_found);
        taxContainer = (LinearLayout) view.findViewById(R.id.ll_rate_container);
        listContainer = (ViewGroup) view.findViewById(R.id.lv_container);
        velvizaHomePage = (VelvizaHomePage) getActivity();
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        taxCodeList = new ArrayList<>();
        addedMap = new HashMap<>();
        componentTaxes = new JSONArray();
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        // These labels are what createTax sends after upper-casing them, so "Stacked" becomes
        // "STACKED".
        String[] taxesRate = {"Flat", "Stacked"};
        ArrayAdapter taxRateAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, taxesRate);
        spTaxRate.setAdapter(taxRateAdapter);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("dependentId", dependentId);
                args.putString("tagName", tagName);
                args.putLong("objectId", objectId);
                // Marks this screen as the caller for SelectTaxCode, whatever isFrom this fragment
                // itself received.
                args.putString("isFrom", "Multi Rate");
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                SelectTaxCode selectTaxCode = new SelectTaxCode();
                selectTaxCode.setArguments(args);
                selectTaxCode.initMultiTaxCode(MultiRateCreate.this);
                // Offers only single-rate taxes from the caller's list. Passing the shared
                // taxCodeList and addedMap lets selections made there show up here.
                selectTaxCode.initCommonOptionAddNew(MultiRateCreate.this, objectId, listContainer, getSingleRateTax(list), taxCodeList, addedMap);
                // Adds the picker on top of this fragment and hides this one instead of replacing
                // it, so a back press reveals this screen with its state intact.
                fragmentTransaction.add(R.id.fl_right_container, selectTaxCode, "AddCommomOption").addToBackStack("AddCommonOption");
                fragmentTransaction.hide(MultiRateCreate.this);
                fragmentTransaction.commit();
            }
        });


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.home_page_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.action_create);
        menuItem.setTitle("Create");
        // An icon id of 0 clears the icon, leaving the "Create" title as the visible action.
        menuItem.setIcon(0);
        MenuItem item = menu.findItem(R.id.action_advanced_search);
        item.setVisible(false);
        menuItem.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            getActivity().onBackPressed();
            // Hides the keyboard after navigating back, using this fragment's view.
            AppCommonUtil.hideSoftKeyboard(context, getView());
        } else if (id == R.id.action_create) {
            onCreateClicked();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks run in order, and only the first failure is reported: a blank tax code first, then an
     * empty component list. Each alert receives the view at fault.
     */
    private void onCreateClicked() {
        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
        if ("".equals(etTaxCode.getText().toString().trim())) {
            alertDialogUtil.alertDialogBuilder(context, "Alert", "Please enter Tax Code.", 1, this, "MandatoryCheck", 0, etTaxCode);
        } else if (taxCodeList.size() == 0) {
            alertDialogUtil.alertDialogBuilder(context, "Alert", "Create or add atleast one tax.", 1, this, "MandatoryCheck", 0, taxContainer);
        } else {
            createTax();
        }
    }

    private void createTax() {
        JSONObject taxData = new JSONObject();
        try {
            boolean isEnabled = enable.isChecked();
            boolean isPrintComp = printComponents.isChecked();

            // Rebuilt on every call, so repeated Create taps do not pile up ids. Each id must be a
            // decimal string that Long.parseLong accepts.
            componentTaxes = new JSONArray();
            for (int i = 0; i < taxCodeList.size(); i++) {
                String id = taxCodeList.get(i).getId();
                componentTaxes.put(Long.parseLong(id));
            }
            taxData.put("componentTaxes", componentTaxes);
            taxData.put("enable", isEnabled);
            // For example, the spinner label "Flat" is sent as "FLAT".
            type = spTaxRate.getSelectedItem().toString();
            taxData.put("taxCalculationType", type.toUpperCase());
            taxData.put("taxCode", etTaxCode.getText().toString().trim());
            taxData.put("printLabel", etPrintLabel.getText().toString().trim());
            taxData.put("taxAuthority", etTaxAuthority.getText().toString().trim());
            // The switch state is sent twice: as a boolean under "enable" and as "Y" or "N" under
            // "isEnabled".
            if (isEnabled) {
                taxData.put("isEnabled", "Y");
            } else {
                taxData.put("isEnabled", "N");
            }
            if (isPrintComp) {
                taxData.put("printComponents", "Y");
            } else {
                taxData.put("printComponents", "N");
            }
        } catch (JSONException e) {
            Log.d("MultiRateCreate::", "createTax: " + e.getMessage());
        }
        // url -> dao/v6/appfinsettings?a=createMultiTax
        // http method -> post
        params = new ConnectionList();
        // The reply comes back through onHttpResponse under the request name "multiTaxCreate".
        params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        params.add(new VelvizaNameValuePair("taxData", taxData.toString()));
        commonUtil.executeHttpCall(context, "dao/v6/appfinsettings?a=createMultiTax", params, this, "post", "multiTaxCreate", false, true);
    }

    @Override
    public void onHttpResponse(String response, String requestName) throws JSONException, ParseException {
        // requestName -> multiTaxCreate
        if (response != null) {
            // The reply nests the saved tax as a JSON string under "taxData", so it is parsed a
            // second time.
            JSONObject resultObject = new JSONObject(response);
            String taxDataStr = resultObject.optString("taxData");
            if (taxDataStr != null && !taxDataStr.isEmpty()) {
                JSONObject taxRateObject = new JSONObject(taxDataStr);
                String isEnabled = taxRateObject.optString("isEnabled");
                final DropDown dropDown = new DropDown();
                // Only an enabled tax becomes a DropDown for the caller. updateNewValues pops two
                // back-stack entries itself, and the disabled branch below pops two as well.
                if ("Y".equals(isEnabled)) {
                    dropDown.setId(taxRateObject.optString("id"));
                    dropDown.setName(taxRateObject.optString("taxCode"));
                    dropDown.setTypeCode(taxRateObject.optString("taxCalculationType"));
                    dropDown.setObjectArray(taxRateObject.optJSONArray("componentTaxes"));
                    dropDown.setSubject(taxRateObject.optString("isMultiTax"));
                    updateNewValues(dropDown);
                }
                // The tax is cached by id in all four config maps whether or not it is enabled.
                WorkOrderConfigData.taxesIdToTaxesRateObject.put(taxRateObject.optString("id"), taxRateObject);
                OrderConfigData.taxesIdToTaxesRateObject.put(taxRateObject.optString("id"), taxRateObject);
                InvoiceConfigData.taxesIdToTaxesRateObject.put(taxRateObject.optString("id"), taxRateObject);
                EstimateConfigData.taxesIdToTaxesRateObject.put(taxRateObject.optString("id"), taxRateObject);
                commonUtil.showToast("Tax Code " + getString(R.string.created) + " " + getString(R.string.successfully) + ".");
                if ("N".equals(isEnabled)) {
                    getFragmentManager().popBackStack();
                    getFragmentManager().popBackStack();
                }

            }
            // The progress overlay is removed only when a response arrived; a null response just
            // pops one back-stack entry.
            ProgressOverlay.removeProgress();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Puts the new tax into the caller's field and registers it through addTaxCodeAllConstants. It
     * then recalculates tax on the open form, appends the tax to the caller's list and leaves the
     * screen.
     */
    public void updateNewValues(DropDown dropDown) {
        if (tvValueField != null && ivRemove != null) {
            tvValueField.setTag(dropDown);
            tvValueField.setText(dropDown.getName());
            // The remove icon is switched to its active image only when the caller left it
            // enabled.
            if (ivRemove.isEnabled()) {
                ivRemove.setImageResource(R.drawable.ic_action_remove);
                ivRemove.setClickable(true);
            }
        }
        AppCommonUtil.addTaxCodeAllConstants(dropDown, false);

        // objectId picks the module whose form is recalculated. Recalculation happens only for the
        // "taxCode" tag, and never when the caller is AdvancedSearch.
        if (objectId == AppConstants.OBJECT_INVOICE) {
            InvoiceCreate invoice = new InvoiceCreate();
            if ("taxCode".equals(tagName) && !"AdvancedSearch".equals(isFrom)) {
                InvoiceHelper helper = new InvoiceHelper(context);
                invoice.taxAmountCalculation(context, sections, helper.getIndexObject(), isFrom, layoutTagName, layoutGeneration);
            }
        }

        if (objectId == AppConstants.OBJECT_ESTIMATES) {
            EstimateCreate estimateCreate = new EstimateCreate();
            if ("taxCode".equals(tagName) && !"AdvancedSearch".equals(isFrom)) {
                EstimateHelper helper = new EstimateHelper(context);
                estimateCreate.taxAmountCalculation(context, sections, helper.getIndexObject(), isFrom, layoutGeneration, layoutTagName);
            }
        }

        if (objectId == AppConstants.OBJECT_WORKODERS) {
            WorkOrderCreate workOrderCreate = new WorkOrderCreate();
            if ("taxCode".equals(tagName) && !"AdvancedSearch".equals(isFrom)) {
                WorkOrderHelper helper = new WorkOrderHelper(context);
                workOrderCreate.taxAmountCalculation(context, sections, helper.getIndexObject(), isFrom, layoutGeneration);
            }
        }

        if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
            PurchaseOrderCreate poCreate = new PurchaseOrderCreate();
            if ("taxCode".equals(tagName) && !"AdvancedSearch".equals(isFrom)) {
                PurchaseOrdersHelper helper = new PurchaseOrdersHelper(context);
                poCreate.taxAmountCalculation(context, sections, helper.getIndexObject(), isFrom, layoutGeneration);
            }
        }
        // A non-List value in list is ignored. The contains check keeps the same DropDown from
        // being added twice.
        if (list != null) {
            if (list instanceof List) {
                if (!((List) list).contains(dropDown)) {
                    ((List) list).add(dropDown);
                }
            }
        }

        // Leaves this screen by popping two back-stack entries.
        getFragmentManager().popBackStack();
        getFragmentManager().popBackStack();
    }

    @Override
    public void onAlertResponse(int response, String actionType, View view) {

    }

    /**
     * Only the "singleTaxCreate" action is handled, and objectName carries the new single tax as
     * JSON text. A disabled tax is still cached by id but is not added to the component list.
     */
    @Override
    public void onObjectSelect(String
                                       actionType,
                               String objectName, String objectValues, String
                                       Id, boolean hasMultiSelect, String isFrom, ViewGroup vgId) {
        if (objectValues.equals("singleTaxCreate")) {
            if (objectName != null) {
                try {
                    JSONObject taxRateObject = new JSONObject(objectName);
                    singleRateObject = taxRateObject;
                    noDataFound.setVisibility(View.GONE);
                    taxContainer.setVisibility(View.VISIBLE);
                    DropDown dropDown = new DropDown();

                    // An enabled tax is added as a checked DropDown, so taxCodeContainer gives it
                    // a row.
                    if ("Y".equals(taxRateObject.optString("isEnabled"))) {
                        dropDown.setId(taxRateObject.optString("id"));
                        dropDown.setName(taxRateObject.optString("taxCode"));
                        dropDown.setTypeCode(taxRateObject.optString("taxRateType"));
                        dropDown.setType(taxRateObject.optString("taxRateValue"));
                        dropDown.setSubject(taxRateObject.optString("isMultiTax"));
                        dropDown.setChecked(true);
                        AppCommonUtil.addTaxCodeAllConstants(dropDown, true);
                        taxCodeList.add(dropDown);
                        taxCodeContainer(taxCodeList, addedMap);
                    }
                    WorkOrderConfigData.taxesIdToTaxesRateObject.put(taxRateObject.optString("id"), taxRateObject);
                    OrderConfigData.taxesIdToTaxesRateObject.put(taxRateObject.optString("id"), taxRateObject);
                    InvoiceConfigData.taxesIdToTaxesRateObject.put(taxRateObject.optString("id"), taxRateObject);
                    EstimateConfigData.taxesIdToTaxesRateObject.put(taxRateObject.optString("id"), taxRateObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Works in two passes. First, checked DropDowns whose id is not yet a key are added to the
     * map. Then the map is walked: a checked entry gets a row unless one is already tagged with
     * its id, and an unchecked entry has its rows removed. For example, list [A✓, B✓] with an
     * empty map yields map {A, B} and two new rows.
     */
    public void taxCodeContainer(List<DropDown> mSelectedDropDowns, Map<String, DropDown> dropDownsAddedMap) {
        for (int i = 0; i < mSelectedDropDowns.size(); i++) {
            DropDown dropDown = mSelectedDropDowns.get(i);
            String id = dropDown.getId();
            if (dropDown.isChecked()) {
                if (dropDownsAddedMap != null && !dropDownsAddedMap.containsKey(id)) {
                    dropDownsAddedMap.put(id, dropDown);
                }
            }
        }
        if (dropDownsAddedMap != null) {
            Set<String> selectedDropDownsSet = dropDownsAddedMap.keySet();
            for (String tagId : selectedDropDownsSet) {
                DropDown dropDown = dropDownsAddedMap.get(tagId);
                if (dropDown.isChecked()) {
                    if (!isAlreadyAdded(tagId)) {
                        // Rows are built with the addedMap field, so a row's remove icon edits
                        // that field even when a different map was passed in.
                        getSingleTax(listContainer, dropDown, addedMap, context);
                    }
                } else {
                    if (listContainer.getChildCount() > 0) {
                        for (int j = 0; j < listContainer.getChildCount(); j++) {
                            View view = listContainer.getChildAt(j);
                            if (tagId.equals(view.getTag())) {
                                listContainer.removeViewAt(j);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches rows by the tax id that getSingleTax stores as each row's tag.
     */
    private boolean isAlreadyAdded(String tagId) {
        if (listContainer.getChildCount() > 0) {
            for (int j = 0; j < listContainer.getChildCount(); j++) {
                View view = listContainer.getChildAt(j);
                if (tagId.equals(view.getTag())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Inflates one row for a tax, tags it with the tax id for later lookups, and attaches the
     * DropDown to its text view.
     */
    public void getSingleTax(final ViewGroup
                                     tagsContainer, final DropDown tag, final Map<String, DropDown> addedList, Context context) {
        View addConstantsView = null;
        LayoutInflater
                inflater = LayoutInflater.from(context);
        // Inflated without a parent; the row is attached to tagsContainer at the end of this
        // method.
        addConstantsView = inflater.inflate(R.layout.attendees_and_association, null,
                false);
        final View container = addConstantsView;

        final ImageView appIcon = (ImageView) container.findViewById(R.id.app_icon);
        TextView textView = (TextView) container.findViewById(androidx.media.R.id.text);
        final ImageView removeIcon = (ImageView) container.findViewById(R.id.remove);
        appIcon.setVisibility(View.GONE);
        container.setTag(tag.getId());
        textView.setTag(tag);
        textView.setText(tag.getName());
        // Removing a row also unchecks its DropDown and drops it from the map and from
        // taxCodeList, so createTax no longer sends it.
        removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCommonUtil.hideSoftKeyboard(MultiRateCreate.this.context, tagsContainer);
                AppCommonUtil.setFocusToField(tagsContainer);
                tagsContainer.removeView(container);
                tag.setChecked(false);
                if (addedList != null) {
                    addedList.remove(tag.getId());
                }
                // Walks backwards so that removing an entry does not shift the next index to be
                // checked.
                for (int i = taxCodeList.size() - 1; i >= 0; i--) {
                    if (tag.getId().equals(taxCodeList.get(i).getId())) {
                        taxCodeList.remove(i);
                    }
                }
            }
        });
        tagsContainer.addView(container);

    }

    /**
     * Called by SelectTaxCode with its selection. It shows the row area, keeps the chosen rate
     * type and renders any rows that are new.
     */
    @Override
    public void onTagSelect(List<DropDown> selectedDropDowns, Map<String, DropDown> addedMap, String selectedRateTypeValue, boolean isMultirateChecked) {
        noDataFound.setVisibility(View.GONE);
        taxContainer.setVisibility(View.VISIBLE);
        taxRateType = selectedRateTypeValue;
        taxCodeContainer(selectedDropDowns, addedMap);
    }

    /**
     * Keeps entries whose subject is "N", the isMultiTax value, so that only single-rate taxes are
     * offered. For example, [A(N), B(Y)] returns [A]. The argument must be a List of DropDown.
     */
    private List<DropDown> getSingleRateTax(Object object) {
        List<DropDown> singleRateTaxName = new ArrayList<>();
        List<DropDown> objectArray = (List<DropDown>) object;
        for (int i = 0; i < objectArray.size(); i++) {
            DropDown singleRate = objectArray.get(i);
            if ("N".equals(singleRate.getSubject())) {
                singleRateTaxName.add(singleRate);
            }
        }
        return singleRateTaxName;
    }
}
