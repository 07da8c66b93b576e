/*
 * A fragment form that collects one tax code (code, authority, rate, rate type, print label and an
 * enabled switch), posts it to the server and hands the created tax back to the screen that opened
 * it. The host first passes its target field, remove icon, dropdown list, layout sections and
 * callback through the two init methods. Bundle arguments read in onCreateView then set tagName,
 * isFrom, dependentId, objectId and layoutTagName. The Create menu item runs the mandatory checks
 * and then createTax. onHttpResponse either gives the result to the callback (the "Tax Select"
 * flow) or stores it in the four config-data tax maps and, when enabled, writes it into the field
 * and list and recalculates tax amounts for the object type.
 */
package com.velviza.apputil;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own alert and HTTP listener, so alert dialogs and the server call report
 * back to this same instance.
 */
public class SingleRateCreate extends Fragment implements
        OnAlertResponse, OnHttpResponse {

    Context context;
    protected ConnectionList params;
    protected TextView lbAvailable;
    protected Switch aSwitch;
    protected EditText etTaxCode;
    protected EditText etTaxAuthority;
    protected EditText etTaxRate;
    protected EditText etPrintLabel;
    protected Spinner taxRateType;
    protected TextView tagRateSymbol;
    /**
     * The spinner listener overwrites this with "Percentage" or "Fixed". createTax upper-cases the
     * value with Locale.ROOT, so the payload carries "PERCENTAGE" or "FIXED" whichever form is
     * stored.
     */
    protected String type = "PERCENTAGE";
    VelvizaHomePage velvizaHomePage;
    protected String tagName;
    protected String isFrom;
    protected TextView tvValueField;
    ImageView ivRemove;
    /**
     * Held as Object but treated as a List of DropDown: onCreateView casts it after a null check,
     * and updateNewValues checks instanceof before adding to it.
     */
    Object list;
    ViewGroup vgCaseSla;
    List<Section> sections;
    private LayoutGeneration layoutGeneration;
    protected String sessionKey;
    protected AppCommonUtil commonUtil;
    protected DefaultConstants defaultConstants;
    /**
     * Defaults to 0 when the argument is absent. It chooses the availability label text, which tax
     * recalculation runs, and is sent to the server as a string.
     */
    protected long objectId;
    protected String dependentId;
    protected String layoutTagName;
    OnObjectSelect callback;

    /**
     * This must run before onCreateView for the list to supply a fallback dependentId. Every
     * argument may be null; updateNewValues skips the field update unless both tvValueField and
     * ivRemove are set, and skips the list update unless list is a List.
     */
    public void initCommonOptionAddNew(TextView tvValueField, ImageView ivRemove, Object list, ViewGroup vgCaseSla,
                                       List<Section> sections, LayoutGeneration layoutGeneration){
        this.tvValueField = tvValueField;
        this.ivRemove = ivRemove;
        this.list = list;
        this.vgCaseSla = vgCaseSla;
        this.sections = sections;
        this.layoutGeneration = layoutGeneration;
    }


    /**
     * The callback is only read in onHttpResponse when isFrom is "Tax Select", so a host using
     * that flow has to call this before the response arrives.
     */
    public void initSingleTaxCode(OnObjectSelect callback){
        this.callback = callback;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Returns the layout view of the single rate tax UI.
        View rootView = inflater.inflate(R.layout.single_rate_taxes, container, false);
        sessionKey = VelvizaGlobalConfigData.getSessionKey();
        // getArguments() must be non-null here. Each key is optional: a missing string becomes
        // null and a missing objectId becomes 0.
        tagName = getArguments().containsKey("tagName") ? getArguments().getString(
                "tagName") : null;
        isFrom = getArguments().containsKey("isFrom") ? getArguments().getString(
                "isFrom") : null;
        dependentId = getArguments().containsKey("dependentId") ? getArguments().getString(
                "dependentId") : null;


        objectId = getArguments().containsKey("objectId") ? getArguments().getLong(
                "objectId") : 0;
        layoutTagName = getArguments().containsKey("layoutTagName") ? getArguments().getString(
                "layoutTagName") : null;

        // When no dependentId was passed, the first DropDown in the host list supplies it. An
        // empty or null list leaves it as it is.
        if (dependentId == null || "".equals(dependentId)) {
            if (list != null && ((List) list).size() > 0) {
                dependentId = ((DropDown) ((List) list).get(0)).getDependentId();
            }
        }

        // To add the menu option in fragment.
        setHasOptionsMenu(true);
        // Updating the UI based on menu options selected.
        onHiddenChanged(false);

        // Returns the rootView.
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etTaxCode = view
                .findViewById(R.id.et_taxcode);
        etTaxAuthority = view
                .findViewById(R.id.et_taskAuthority);
        etTaxRate = view
                .findViewById(R.id.et_taskRate);
        etPrintLabel = view
                .findViewById(R.id.print_label);
        taxRateType = view
                .findViewById(R.id.tv_value);
        tagRateSymbol = view
                .findViewById(R.id.tagRateSymbol);
        aSwitch = view
                .findViewById(R.id.sw_value);
        lbAvailable = view
                .findViewById(R.id.lb_available);
        // The host activity must be an VelvizaHomePage; context and velvizaHomePage then refer to
        // the same object.
        velvizaHomePage = (VelvizaHomePage) (context = getActivity());
        commonUtil = new AppCommonUtil(context);
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();

        // These display strings double as the values compared in the spinner listener and the rate
        // TextWatcher. Changing the wording would break the "Fixed" and "Percentage" checks.
        String[] items = new String[]{"Percentage", "Fixed"};

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, items);

        //Set the adapter to spinner
        taxRateType.setAdapter(dataAdapter1);
        taxRateType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View arg1, int pos, long arg3) {
                // The rate suffix follows the selection: "Fixed" shows the user's currency code
                // from DefaultConstants, and anything else shows "%".
                type = taxRateType.getItemAtPosition(pos).toString();
                if (type.equals("Fixed")) {
                    tagRateSymbol.setText(defaultConstants.getUserData().getCurrencyCode());
                } else {
                    tagRateSymbol.setText("%");
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });
        // This caps the rate text at 16 characters. It does not restrict which characters can be
        // typed.
        etTaxRate.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        etTaxRate.addTextChangedListener(new TextWatcher() {

            // This check applies only while the rate type is Percentage. An empty field or a lone
            // "." is read as 0 so that parseDouble gets a number. A value above 100 resets the
            // field, so typing "150" turns into "0". That setText triggers this watcher again, but
            // "0" passes the check, so it does not loop.
            public void afterTextChanged(Editable s) {
                String rateType = taxRateType.getSelectedItem().toString();
                String rateVal = etTaxRate.getText().toString();
                if ("Percentage".equals(rateType)) {
                    if ("".equals(rateVal) || ".".equals(rateVal)) {
                        rateVal = "0";
                    }
                    if (!"".equals(rateVal) && Double.parseDouble(rateVal) > 100) {
                        etTaxRate.setText("0");
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        // Only work orders and estimates get their own availability label. Other object types keep
        // the text from the layout.
        if (objectId == AppConstants.OBJECT_WORKODERS) {
            lbAvailable.setText(R.string.available_for_workorder);
        } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
            lbAvailable.setText(R.string.available_for_estimate);
        }
    }

    /**
     * This reuses the home page menu, turns action_create into a plain "Create" text item (icon 0
     * removes any icon) and hides advanced search.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.home_page_menu, menu);

        MenuItem createItem = menu.findItem(R.id.action_create);

        createItem.setTitle("Create");
        createItem.setIcon(0);
        // Handle advanced search menu.
        menu.findItem(R.id.action_advanced_search).setVisible(false);

        // Set the visibility of menu options on loading.
        createItem.setVisible(true);
    }

    // Create the actions based on selection of menu
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handling the actions of menu options.
        int itemId = item.getItemId();
        // The up arrow goes back through the activity, then hides the soft keyboard for the
        // current view.
        if (itemId == android.R.id.home) {
            // Pop the fragment from backstack for back option clicked.
            getActivity().onBackPressed();
            // To hide the keypad.
            AppCommonUtil.hideSoftKeyboard(context, getView());
        } else if (itemId == R.id.action_create) {
            // Handling the create button click.
            onCreateClicked();
        }

        // The super result is returned even for items handled above, so the caller always gets the
        // default value.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks the mandatory fields and calls the service to create the tax.
     **/
    private void onCreateClicked() {
        AlertDialogUtil alertUtil = new AlertDialogUtil();
        // Only tax code and tax rate are mandatory, each checked after trimming. The alert is
        // tagged "MandatoryCheck" and carries the empty field, but this fragment's onAlertResponse
        // does nothing with it.
        if ("".equals(etTaxCode.getText().toString().trim())) {
            alertUtil.alertDialogBuilder(
                    context, "Alert",
                    "Please enter Tax Code.",
                    1, this, "MandatoryCheck", 0,
                    etTaxCode);
        } else if ("".equals(etTaxRate.getText().toString().trim())) {
            alertUtil.alertDialogBuilder(
                    context, "Alert",
                    "Please enter Tax Rate.",
                    1, this, "MandatoryCheck", 0,
                    etTaxRate);
        } else {
            createTax();
        }
    }


    /**
     * This builds the taxData JSON from the trimmed field texts. The switch state is sent twice:
     * once as the boolean "enable" and once as "isEnabled" "Y"/"N".
     */
    private void createTax() {
        boolean checked;
        // JSON Object, to add tax data fields to create.
        JSONObject taxDataObject = new JSONObject();
        try {
            checked = aSwitch.isChecked();

            taxDataObject.put("enable", checked);
            taxDataObject.put("taxRateType",
                    type.toUpperCase(Locale.ROOT)
            );
            taxDataObject.put("taxCode",
                    etTaxCode.getText().toString()
                            .trim());
            taxDataObject.put("taxAuthority",
                    etTaxAuthority.getText()
                            .toString().trim());
            taxDataObject.put("taxRateValue",
                    etTaxRate.getText().toString()
                            .trim());
            taxDataObject.put("printLabel",
                    etPrintLabel.getText().toString()
                            .trim());

            if (checked) {
                taxDataObject.put("isEnabled", "Y");
            } else {
                taxDataObject.put("isEnabled",
                        "N");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Creating a object for ConnectionList, to add all the fields in it to
        // send to server.
        params = new ConnectionList();
        // The params field is rebuilt on each call. The request posts to createSingleTax with the
        // function tag "singleTaxCreate", and the reply comes back to onHttpResponse on this
        // fragment.
        params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        params.add(new VelvizaNameValuePair("taxData", taxDataObject
                .toString()));
        // Calling the http request class to call post service
        commonUtil.executeHttpCall(context,
                "dao/v6/appfinsettings?a=createSingleTax", params, this,
                "post", "singleTaxCreate", false, true);
    }
    @Override
    public void onHttpResponse(String response, String function)
            throws JSONException, ParseException {

        // A null response only pops the back stack once. A non-null reply with an empty or missing
        // "taxData" just removes the progress overlay, with no toast and no navigation.
        if (response != null) {
            JSONObject jsonObject = new JSONObject(response);
            String taxDataStr = jsonObject.optString("taxData");
            if (taxDataStr != null && !"".equals(taxDataStr)) {
                JSONObject taxData = new JSONObject(
                        taxDataStr);
                // In the Tax Select flow, the caller receives the new tax id, the raw taxData and
                // the full response. Only this form is popped, and the config-data maps are left
                // untouched.
                if ("Tax Select".equals(isFrom)) {
                    callback.onObjectSelect(taxData.optString("id"), taxDataStr, "singleTaxCreate", "", false,
                            jsonObject.toString(), null);
                    getFragmentManager().popBackStack();
                } else {
                    DropDown taxCodeObj = new DropDown();
                    String isEnableStr = taxData.optString("isEnabled");

                    // Only an enabled tax ("isEnabled" == "Y") is turned into a DropDown and
                    // pushed into the field and list. updateNewValues then pops two back-stack
                    // entries itself.
                    if ("Y".equals(isEnableStr)) {
                        taxCodeObj.setId(taxData
                                .optString("id"));
                        taxCodeObj.setName(taxData
                                .optString("taxCode"));
                        taxCodeObj.setTypeCode(taxData
                                .optString("taxRateType"));
                        taxCodeObj.setSubject(taxData
                                .optString("isMultiTax"));
                        taxCodeObj.setType(taxData
                                .optString("taxRateValue"));
                        updateNewValues(taxCodeObj);
                    }
                    // Enabled or not, the tax is stored by its id in the work order, order,
                    // invoice and estimate tax maps, and an existing entry with the same id is
                    // replaced.
                    WorkOrderConfigData.taxesIdToTaxesRateObject
                            .put(taxData
                                    .optString("id"),
                                    taxData);
                    OrderConfigData.taxesIdToTaxesRateObject
                            .put(taxData
                                    .optString("id"),
                                    taxData);
                    InvoiceConfigData.taxesIdToTaxesRateObject
                            .put(taxData
                                    .optString("id"),
                                    taxData);
                    EstimateConfigData.taxesIdToTaxesRateObject
                            .put(taxData
                                    .optString("id"),
                                    taxData);
                    // A disabled tax skips updateNewValues, so the two pops happen here instead.
                    // Either way, two back-stack entries are removed on this path.
                    if ("N".equals(isEnableStr)) {
                        getFragmentManager().popBackStack();
                        getFragmentManager().popBackStack();
                    }
                }

                // The toast is shown on both paths once the taxData is present, after the
                // back-stack pops have been requested.
                commonUtil.showToast("Tax Code "
                        + getString(R.string.created) + " " + getString(R.string.successfully) + ".");
            }
            //To remove the progress bar
            ProgressOverlay.removeProgress();
        } else {

            getFragmentManager().popBackStack();
        }
    }

    /**
     * Updates the field, the list and the tax amounts with the created tax code.
     *
     * @param taxCodeObj
     */

    public void updateNewValues(DropDown taxCodeObj) {
        // The new code is registered through addTaxCodeAllConstants before any UI or list change.
        AppCommonUtil.addTaxCodeAllConstants(taxCodeObj, true);
        if(tvValueField !=null && ivRemove !=null) {
            tvValueField.setTag(taxCodeObj);
            tvValueField.setText(taxCodeObj.getName());
            // The remove icon is only switched to its remove image and made clickable when it is
            // already enabled.
            if (ivRemove.isEnabled()) {
                ivRemove.setImageResource(R.drawable.ic_action_remove);
                ivRemove.setClickable(true);
            }
        }
        if(list != null && list instanceof List){
            // contains relies on DropDown equality, so a code that compares equal to an existing
            // entry is not added twice.
            if(!((List)list).contains(taxCodeObj)){
               ((List)list).add(taxCodeObj);
            }
        }
        // For invoices, the tax recalculation runs whenever tagName is "taxCode", without the
        // AdvancedSearch check the other three object types apply. It uses the invoice argument
        // order, where layoutTagName comes before layoutGeneration.
        if (objectId == AppConstants.OBJECT_INVOICE) {
            InvoiceCreate invoiceCreate = new InvoiceCreate();
            if ("taxCode".equals(tagName)) {
                InvoiceHelper invoiceHelper = new InvoiceHelper(context);
                invoiceCreate.taxAmountCalculation(context, sections,
                        invoiceHelper.getIndexObject(), isFrom, layoutTagName, layoutGeneration);
            }
        }
        if (objectId == AppConstants.OBJECT_ESTIMATES) {
            EstimateCreate estimateCreate = new EstimateCreate();
            if ("taxCode".equals(tagName)) {
                if (!"AdvancedSearch".equals(isFrom)) {
                    EstimateHelper estimateHelper = new EstimateHelper(context);
                    estimateCreate.taxAmountCalculation(context, sections,
                            estimateHelper.getIndexObject(), isFrom, layoutGeneration, layoutTagName);
                }
            }
        }
        // For work orders and purchase orders, taxAmountCalculation receives no layoutTagName. At
        // most one of these four branches runs, since objectId is compared to a different constant
        // in each.
        if (objectId == AppConstants.OBJECT_WORKODERS) {
            WorkOrderCreate workOrderCreate = new WorkOrderCreate();
            if ("taxCode".equals(tagName)) {
                if (!"AdvancedSearch".equals(isFrom)) {
                    WorkOrderHelper workOrderHelper = new WorkOrderHelper(context);
                    workOrderCreate.taxAmountCalculation(context, sections,
                            workOrderHelper.getIndexObject(), isFrom, layoutGeneration);
                }
            }

        }

        if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
            PurchaseOrderCreate purchaseOrderCreate = new PurchaseOrderCreate();

            if ("taxCode".equals(tagName)) {
                if (!"AdvancedSearch".equals(isFrom)) {
                    PurchaseOrdersHelper purchaseOrdersHelper = new PurchaseOrdersHelper(context);
                    purchaseOrderCreate.taxAmountCalculation(context, sections,
                            purchaseOrdersHelper.getIndexObject(), isFrom, layoutGeneration);
                }
            }


        }
        // Two back-stack entries are removed here: this form and the entry directly beneath it.
        getFragmentManager().popBackStack();
        getFragmentManager().popBackStack();
    }

    /**
     * Mandatory-field alerts raised by this form need no follow-up, so the handler does nothing.
     */
    @Override
    public void onAlertResponse(int which, String tag, View view) {

    }


}
