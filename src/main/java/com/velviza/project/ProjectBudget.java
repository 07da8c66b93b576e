/*
 * Shows and edits the budget part of one project record. The host passes the record JSON through
 * resoponseJson and a callback through initProjectBudget. onCreateView reads the arguments and the
 * stored web layout, and onViewCreated builds the form sections and fills them from that JSON. The
 * static pageContainer is shared with the layout, population and retrieval helpers. Choosing
 * Update merges the edited fee, effort, cost, billing method and custom attributes back into the
 * same JSON object and posts it to the projects update endpoint. The "projectUpdate" response
 * hands the saved data to the callback and pops this fragment off the back stack.
 */
package com.velviza.project;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velviza.apiservicelayer.APIService;
import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.JsonToView;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.OnUpdateState;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.DataRetrieval;
import com.velviza.layoutgeneration.LayoutGeneration;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectBudget extends Fragment implements OnHttpResponse, OnUpdateState {

    String webLayout;
    String actionType;
    long objectRefId;
    protected List<Section> sections;
    protected long objectId;
    Context context;
    private View defaultAddressView = null;
    protected JsonToView jsonToView;
    public LayoutGeneration layoutGeneration;
    protected List<DropDown> addedList;
    protected Map<String, DropDown> removedList;
    protected APIService apiService;
    OnObjectSelect callback;
    /**
     * Static, so it always holds the container of the most recently rendered view across all
     * instances. renderView sets it and onDestroyView clears it.
     */
    public static ViewGroup pageContainer;
    private ProjectHelper renderHelper;
    boolean isFromCreate;
    String detailData, isFrom;
    List<DropDown> billingMethods;
    String indexData,objectRefName;
    /**
     * The record being shown, set through resoponseJson. Population and section gating read it,
     * and the Update action changes it in place before posting it and passing it to the callback.
     */
    private JSONObject responseObject;
    /**
     * Value view of the billing method field. Its tag holds the selected DropDown, which both the
     * Update action and the text watcher read.
     */
    TextView viewBilling;
    ImageView removeView;
    VelvizaHomePage velvizaHomePage;
    /**
     * billingMethodId and billingMethodName hold the values loaded from responseObject. The text
     * watcher compares the current selection against billingMethodId to decide whether to zero or
     * restore the amounts.
     */
    String isInvoiced,billingMethodName,billingMethodId,tagName;
    View rootView;
    /**
     * Cached by disableAllViews. Each stays null when its field is not in the layout, and the
     * Update action then sends that field's default value.
     */
    private EditText projectFee, estimatedCost, estimatedEffort;
    ViewGroup vgBillingMethod;
    MenuItem miEdit,miDelete;
    FragmentManager fragmentManager;
    String actionTypeMenu = "Create";
    AppCommonUtil commonUtil;
    DataPopulation dataPopulation;
    /**
     * Set on the first touch of the billing field and never reset. Amounts are therefore zeroed
     * only after the user has touched the field, not while values are filled in by code.
     */
    boolean isApprovarTouch = false;
    public LinearLayout itemizedContainer;
    String sectionId;
    DefaultConstants defaultConstants;

    /**
     * Must be called before an update response arrives, since onHttpResponse uses callback without
     * a null check.
     */
    public void initProjectBudget(OnObjectSelect callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.project_budget_section, container,false);
        Bundle bundle = this.getArguments();
        // renderHelper has to exist before initObjectCreate runs, because that method reads
        // webLayout from it.
        renderHelper = new ProjectHelper(context);
        billingMethods = renderHelper.getBillingMethod();
        // initObjectCreate stores the activity in context, and the next line casts it, so the host
        // activity must be a VelvizaHomePage.
        initObjectCreate(getActivity(), getFragmentManager(), bundle);
        velvizaHomePage = (VelvizaHomePage) context;
        // Missing keys leave objectRefName null and objectRefId 0, which then appear in the action
        // bar title and the callback.
        if (bundle != null) {
            objectRefName = bundle.containsKey("objectRefName") ? bundle
                    .getString("objectRefName") : null;
            objectRefId = bundle.containsKey("objectRefId") ? bundle
                    .getLong("objectRefId") : 0;
        }
        // Called only after velvizaHomePage is assigned, because it updates the action bar through
        // it.
        onHiddenChanged(false);
        // Without this call onCreateOptionsMenu is never invoked, and the Update item would not
        // exist.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.budget_menu, menu);
        miEdit = menu.findItem(R.id.budget_edit);
        miDelete = menu.findItem(R.id.budget_delete);
        // The budget_delete item is reused as the Update action: it is shown, given the
        // update_string title and has its icon removed. The edit item stays hidden.
        miDelete.setVisible(true);
        miEdit.setVisible(false);
        miDelete.setTitle(R.string.update_string);
        miDelete.setIcon(0);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String fromExpenseUPdate;
        switch (item.getItemId()) {
            case R.id.budget_delete:
                // Acts only when the item's title text is exactly "Update". Any other title sends
                // no request.
                if ("Update".equals(item.getTitle().toString())) {
                    ConnectionList connectionList = new ConnectionList();
                    DataRetrieval dataRetrieval = new DataRetrieval();
                    try {
                        Map<String, JSONObject> customAttributes = new HashMap<>();
                        // getJsonData reads the current form values from pageContainer. Only its
                        // customAttributes array is used here.
                        JSONObject jsonObject = dataRetrieval.getJsonData(pageContainer, sections, context, objectId, actionType, false, tagName, null);
                        String projectFees = projectFee != null ? projectFee.getText().toString() : "";
                        String estimatedCosts = estimatedCost != null ? estimatedCost.getText().toString() : "";
                        String estimatedEfforts = estimatedEffort != null ? estimatedEffort.getText().toString() : "";
                        if (jsonObject != null) {
                            JSONArray customAttributeArray = jsonObject.optJSONArray("customAttributes");
                            // isCustomAttributesUpdate is "true" only when the form returned at
                            // least one custom attribute; otherwise it is an empty string.
                            if (customAttributeArray != null && customAttributeArray.length() > 0) {
                                for (int i = 0; i < customAttributeArray.length(); i++) {
                                    JSONObject customAttributeJson = customAttributeArray.optJSONObject(i);
                                    // Keyed by customAttributeId, so when the form has duplicate
                                    // ids only the last entry is kept.
                                    customAttributes.put(customAttributeJson.optString("customAttributeId"), customAttributeJson);
                                }
                                fromExpenseUPdate = "true";
                            } else {
                                fromExpenseUPdate = "";
                            }
                            // Merge step: stored entries whose id the form did not return are kept
                            // first, then every form entry is appended. For example, stored A,B
                            // and form B,C give A, then the form's B and C in HashMap key order.
                            JSONArray customAttributesExp = new JSONArray();
                            // responseObject must already be set, or this line throws before any
                            // request is built.
                            JSONArray customAttributesArray = responseObject.optJSONArray("customAttributes");
                            if (customAttributesArray != null && customAttributesArray.length() > 0) {
                                for (int index = 0; index < customAttributesArray.length(); index++) {
                                    JSONObject customAttributeJson = customAttributesArray.optJSONObject(index);

                                    if (!customAttributes.containsKey(customAttributeJson.optString("customAttributeId"))) {
                                        customAttributesExp.put(customAttributeJson);
                                    }
                                }
                            }
                            for (String customAttId : customAttributes.keySet()) {
                                customAttributesExp.put(customAttributes.get(customAttId));
                            }
                            responseObject.put("customAttributes", customAttributesExp);
                        } else {
                            fromExpenseUPdate = "";
                        }
                        // Empty inputs are sent as "0.00" for fee and cost and "0" for effort. A
                        // field absent from the layout counts as empty.
                        responseObject.put("projectFee", "".equals(projectFees) ? "0.00" : projectFees);
                        responseObject.put("estimatedEffort", "".equals(estimatedEfforts) ? "0" : estimatedEfforts);
                        responseObject.put("estimatedCost", "".equals(estimatedCosts) ? "0.00" : estimatedCosts);

                        // viewBilling's tag must hold a DropDown, because the billing method name,
                        // code and id all come from it.
                        responseObject.put("billingMethodName", ((DropDown) viewBilling.getTag()).getName());
                        responseObject.put("billingMethodCode", ((DropDown) viewBilling.getTag()).getTypeCode());
                        responseObject.put("billingMethodId", ((DropDown) viewBilling.getTag()).getId());
                        JSONArray attributesArray = new JSONArray();

                        // This list names the fields of projectInformation that the endpoint is
                        // asked to update.
                        attributesArray.put("billingMethodName");
                        attributesArray.put("projectFee");
                        attributesArray.put("estimatedEffort");
                        attributesArray.put("estimatedCost");
                        attributesArray.put("customAttributes");
                        attributesArray.put("emailAddresses");
                        connectionList.add(new VelvizaNameValuePair("projectId", responseObject.optString("id")));
                        connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_PROJECTS)));
                        connectionList.add(new VelvizaNameValuePair("attributeName", String.valueOf(attributesArray)));
                        connectionList.add(new VelvizaNameValuePair("isCustomAttributesUpdate", fromExpenseUPdate));
                        connectionList.add(new VelvizaNameValuePair("projectInformation", String.valueOf(responseObject)));
                        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                        // The reply comes back through onHttpResponse under the key
                        // "projectUpdate".
                        commonUtil.executeHttpCall(context, "dao/v6/projects?a=update", connectionList, this, "post", "projectUpdate", false);
                        // Hides Update so it cannot be tapped again on this screen. After a
                        // JSONException nothing is sent and the item stays visible.
                        miDelete.setVisible(false);
                    } catch (JSONException e) {
                        Log.d("ProjectBudget::", "onOptionsItemSelected: "+ e.getMessage());
                    }
                }
                break;
            case android.R.id.home:
                // Up navigation goes back only when the fragment was opened with isFrom
                // "projectBudget". Otherwise only the super call handles it.
                if(isFrom != null && "projectBudget".equals(isFrom)) {
                    getActivity().onBackPressed();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void populateSectionValues() {

        // Field containers are found by the tag form "<attribute>~container". When the billing
        // container is absent, viewBilling and removeView keep their previous values.
        vgBillingMethod = (ViewGroup) pageContainer.findViewWithTag("billingMethodName~container");
        if(vgBillingMethod != null) {
            viewBilling = (TextView) vgBillingMethod.findViewById(R.id.tv_value);
            removeView = (ImageView) vgBillingMethod.findViewById(R.id.iv_remove);
        }
        List<Attribute> addressFields = jsonToView.getAddressFields();
        dataPopulation = new DataPopulation(this, objectId, layoutGeneration);
        try {
            // Fills every generated field from responseObject, using the helper's phone, email and
            // address type lists. A JSONException is only logged, and the steps below still run.
            dataPopulation.populateData(layoutGeneration, pageContainer, sections, responseObject, getActivity(), getFragmentManager(),
                    addressFields, addedList,	renderHelper.getPhoneTypes(),renderHelper.getEmailTypes(),
                    renderHelper.getAddressTypes(), removedList, false, "projectBudget", defaultAddressView, tagName);
        } catch (JSONException e) {
            Log.d("ProjectBudget", "onHttpResponse : "+ e.getLocalizedMessage());
        }
        // The clear icon of the billing method is disabled, so the selection cannot be emptied
        // from this screen.
        removeView.setEnabled(false);
        rootView.setVisibility(View.VISIBLE);
        if(vgBillingMethod != null) {
            // Loads the choice list first, then selects an entry. getUpdatedSetting maps the
            // stored id and name to a current dropdown id; when it returns null, the raw stored id
            // is used.
            AppCommonUtil.updateSelectListValues(vgBillingMethod,
                    renderHelper.getBillingMethod());
            billingMethodId = responseObject.optString("billingMethodId");
            billingMethodName = responseObject.optString("billingMethodName");
            String dropDownId = commonUtil.getUpdatedSetting(billingMethodId, billingMethodName,
                    renderHelper.getBillingMethod());
            if (dropDownId != null) {
                DataPopulation.populateSelectField(vgBillingMethod, renderHelper.getBillingMethod(), dropDownId, false);
            } else {
                DataPopulation.populateSelectField(vgBillingMethod, renderHelper.getBillingMethod(), billingMethodId, false);
            }
            // Despite its name, this only caches the fee, cost and effort EditTexts for the Update
            // action. It must run after populateData so those views exist.
            disableAllViews();
            commonUtil.setBudgetSectionAttributes(sections, billingMethodName, "budget", pageContainer);
        }
        String hoursLoggedString = responseObject.optString("hoursLogged", "0");
        String hoursEstimatedString = responseObject.optString("hoursEstimated", "0");
        String estimatedEffortString = responseObject.optString("estimatedEffort");
        // Hours read as "0.0" or empty become "0", and an effort of "0" or empty becomes "0.00".
        // After this none of the strings is empty, so the emptiness checks below always pass.
        if (hoursLoggedString == null || "0.0".equals(hoursLoggedString) || "".equals(hoursLoggedString)) {
            hoursLoggedString = "0";
        }
        if(hoursEstimatedString == null || "0.0".equals(hoursEstimatedString) || "".equals(hoursEstimatedString)) {
            hoursEstimatedString = "0";
        }
        if(estimatedEffortString == null || "0".equals(estimatedEffortString) || "".equals(estimatedEffortString)) {
            estimatedEffortString = "0.00";
        }
        ViewGroup hoursEstimatedContainer = commonUtil.initializeCommon(pageContainer,"hoursEstimated");
        ViewGroup hoursLoggedContainer = commonUtil.initializeCommon(pageContainer,"hoursLogged");
        ViewGroup estimatedEffortContainer = commonUtil.initializeCommon(pageContainer,"estimatedEffort");
        // Invoiced records lock the budget inputs. The billing value is disabled only when
        // amountRemaining is 0 or missing, while the value container, cost and effort inputs and
        // remove icon are locked whenever the record is invoiced.
        isInvoiced = responseObject.optString("isInvoiced","false");
        if("true".equals(isInvoiced)) {
            if(responseObject.optDouble("amountRemaining", 0) == 0) {
                viewBilling.setEnabled(false);
            }
            if(pageContainer != null) {
                // findViewById returns the first view with this id inside pageContainer, which may
                // belong to any field.
                ViewGroup lllBillingMethod = (ViewGroup) pageContainer.findViewById(R.id.rl_value_container);
                ViewGroup estimatedCosts = commonUtil.initializeCommon(pageContainer, "estimatedCost");
                commonUtil.initializeCommon(pageContainer, "projectFee");
                if(lllBillingMethod != null) {
                    lllBillingMethod.setClickable(false);
                }
                if(estimatedCosts != null){
                    ((EditText)estimatedCosts.findViewById(R.id.et_value)).setEnabled(false);
                }
                if(estimatedEffortContainer != null){
                    ((EditText)estimatedEffortContainer.findViewById(R.id.et_value)).setEnabled(false);
                }
            }
            removeView.setVisibility(View.GONE);
        }
        if(hoursEstimatedContainer != null) {
            EditText etValue = (EditText) hoursEstimatedContainer.findViewById(R.id.et_value);
            TextView tvCurrency = (TextView) hoursEstimatedContainer.findViewById(R.id.tv_currency);
            if (!"".equals(hoursEstimatedString)) {
                // The value is taken as minutes, parsed and truncated toward zero. For example
                // "135" shows "2 hours 15 minutes", "0" shows "0 hours 0 minutes", and 90.5
                // becomes 90, shown as "1 hours 30 minutes".
                long hoursLoggedEstimatedLong = (long) AppUtil.parseDouble(hoursEstimatedString);
                // A text input type and a 20-character limit let the numeric field hold the
                // hours-and-minutes label. The currency label is hidden below.
                etValue.setInputType(InputType.TYPE_CLASS_TEXT);
                InputFilter[] filters = new InputFilter[1];
                filters[0] = new InputFilter.LengthFilter(20);
                etValue.setFilters(filters);
                etValue.setText(getHoursMinutes(hoursLoggedEstimatedLong));
            }
            tvCurrency.setVisibility(View.GONE);
        }
        if(hoursLoggedContainer != null) {
            EditText etValue = (EditText) hoursLoggedContainer.findViewById(R.id.et_value);
            TextView tvCurrency = (TextView) hoursLoggedContainer.findViewById(R.id.tv_currency);
            if (!"".equals(hoursLoggedString)) {
                // Same minute conversion as the estimate: a logged value of 60 is shown as "1
                // hours 0 minutes".
                long hoursLoggedEstimatedLong = (long) AppUtil.parseDouble(hoursLoggedString);
                etValue.setInputType(InputType.TYPE_CLASS_TEXT);
                InputFilter[] filters = new InputFilter[1];
                filters[0] = new InputFilter.LengthFilter(20);
                etValue.setFilters(filters);
                etValue.setText(getHoursMinutes(hoursLoggedEstimatedLong));
            }
            tvCurrency.setVisibility(View.GONE);
        }
        if(estimatedEffortContainer != null) {
            EditText etValue = (EditText) estimatedEffortContainer.findViewById(R.id.et_value);
            TextView tvCurrency = (TextView) estimatedEffortContainer.findViewById(R.id.tv_currency);
            // The currency slot is reused to show the hours unit next to the effort value.
            tvCurrency.setText(R.string.hours_string);
            if (!"".equals(estimatedEffortString)) {
                etValue.setText(estimatedEffortString);
            }
        }
        // Returning false lets the touch continue to the field's normal handling. The listener
        // only records that the user interacted.
        viewBilling.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isApprovarTouch = true;
                return false;
            }
        });
        // Registered after populateSelectField has set the initial selection, so that first
        // selection does not run the watcher.
        viewBilling.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every text change of the billing value and reads the new selection from
                // the view's tag.
                DropDown dropDown = (DropDown)viewBilling.getTag();
                String billingMethodId = dropDown.getId();
                ViewGroup projectFeeContainer = commonUtil.initializeCommon(pageContainer,"projectFee");
                ViewGroup projectTotalFeeContainer = commonUtil.initializeCommon(pageContainer, "projectTotalFee");
                ViewGroup amountInvoicedContainer = commonUtil.initializeCommon(pageContainer, "amountInvoiced");
                ViewGroup amountRemainingContainer = commonUtil.initializeCommon(pageContainer, "amountRemaining");
                // Stored amounts from the record, with "0" when a key is missing.
                String totalFee = responseObject.optString("projectTotalFee", "0");
                String remainingAmount = responseObject.optString("amountRemaining", "0");
                String invoiceAmount = responseObject.optString("amountInvoiced", "0");
                String projectFees = responseObject.optString("projectFee", "0");
                // After the user has touched the field, switching to a different method than the
                // loaded one sets all four amount fields to "0.00".
                if(isApprovarTouch) {
                    if(!ProjectBudget.this.billingMethodId.equals(billingMethodId)) {
                        if (amountInvoicedContainer != null) {
                            ((EditText) ((LinearLayout) amountInvoicedContainer.findViewById(R.id.value_layout)).findViewById(R.id.et_value)).setText("0.00");
                        }
                        if (projectFeeContainer != null) {
                            ((EditText) ((LinearLayout) projectFeeContainer.findViewById(R.id.value_layout)).findViewById(R.id.et_value)).setText("0.00");
                        }
                        if (projectTotalFeeContainer != null) {
                            ((EditText) ((LinearLayout) projectTotalFeeContainer.findViewById(R.id.value_layout)).findViewById(R.id.et_value)).setText("0.00");
                        }
                        if (amountRemainingContainer != null) {
                            ((EditText) ((LinearLayout) amountRemainingContainer.findViewById(R.id.value_layout)).findViewById(R.id.et_value)).setText("0.00");
                        }
                    }
                }
                // Selecting the loaded method again restores the stored amounts to two decimals
                // with an English-locale decimal point, so a fee of "1500" shows "1500.00". This
                // check does not need a touch, so a change by code to the same id also restores
                // the amounts.
                if(ProjectBudget.this.billingMethodId.equals(billingMethodId)) {
                    if (amountInvoicedContainer != null) {
                        ((EditText) ((LinearLayout) amountInvoicedContainer.findViewById(R.id.value_layout)).findViewById(R.id.et_value)).setText(String.format(Locale.ENGLISH,"%.2f",AppUtil.parseDouble(invoiceAmount)));
                    }
                    if (projectFeeContainer != null) {
                        ((EditText) ((LinearLayout) projectFeeContainer.findViewById(R.id.value_layout)).findViewById(R.id.et_value)).setText(String.format(Locale.ENGLISH,"%.2f",AppUtil.parseDouble(projectFees)));
                    }
                    if (projectTotalFeeContainer != null) {
                        ((EditText) ((LinearLayout) projectTotalFeeContainer.findViewById(R.id.value_layout)).findViewById(R.id.et_value)).setText(String.format(Locale.ENGLISH,"%.2f",AppUtil.parseDouble(totalFee)));
                    }
                    if (amountRemainingContainer != null) {
                        ((EditText) ((LinearLayout) amountRemainingContainer.findViewById(R.id.value_layout)).findViewById(R.id.et_value)).setText(String.format(Locale.ENGLISH,"%.2f",AppUtil.parseDouble(remainingAmount)));
                    }
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Sets the action bar to the record name with the fixed label "Project Budget". It runs on
        // every visibility change, including when the fragment is hidden.
        velvizaHomePage.updateActionBarDetails(objectRefName, "Project Budget");
    }

    @Override
    public void onHttpResponse(String jsonOutput, String key) throws JSONException, ParseException {
        // Only "projectUpdate" is handled; other keys are ignored.
        if("projectUpdate".equals(key)) {
            if(jsonOutput != null) {
                // On a reply the item relabels, the billing field locks, and the saved reply plus
                // the changed responseObject go to the callback as "editPage". The fragment then
                // pops off the back stack immediately.
                detailData = jsonOutput;
                miEdit.setTitle(R.string.edit_string);
                miEdit.setIcon(R.drawable.ic_action_edit_white);
                viewBilling.setEnabled(false);
                miEdit.setTitle(R.string.edit_string);
                miEdit.setIcon(R.drawable.ic_action_edit_white);
                callback.onObjectSelect(String.valueOf(objectRefId), detailData,"editPage", "", false, responseObject.toString(), pageContainer);
                getFragmentManager().popBackStackImmediate();
            }
            // The toast and progress removal also run when the reply is null.
            Toast.makeText(context, "Project Updated", Toast.LENGTH_LONG).show();
            ProgressOverlay.removeProgress();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stores the form container, refreshes the title and builds and fills the form. The whole
        // render runs again each time the view is recreated.
        pageContainer =  (ViewGroup)view.findViewById(R.id.create_container);
        onHiddenChanged(false);
        renderView(pageContainer);
    }

    @Override
    public void onDestroyView() {
        // Cleared only while the static field still points to this view's container, so a
        // container set by a newer instance is kept.
        if (pageContainer != null && rootView != null && pageContainer == rootView.findViewById(R.id.create_container))
            pageContainer = null;
        super.onDestroyView();
    }

    private void renderView(ViewGroup pageContainer) {
        // The parameter shadows the static field, so the class name is needed to assign the field
        // the helpers read.
        ProjectBudget.pageContainer = pageContainer;
        // In Edit mode with a layout, keeps the id of the section parsed from the layout JSON. A
        // parse failure is logged and leaves sectionId unchanged.
        if("Edit".equals(actionType) && webLayout != null) {
            try {
                JSONObject layoutTab = new JSONObject(webLayout);
                sectionId = jsonToView.jsonToSectionObject(layoutTab).getId();
            } catch (JSONException e) {
                Log.d("ProjectBudget", "renderView : " + e.getLocalizedMessage());
            }
        }
        // The fields must be generated before populateSectionValues looks them up and fills them.
        renderCreateLayout();
        populateSectionValues();
    }

    private void renderCreateLayout() {
        // Without a web layout nothing is built and pageContainer is left as it was.
        if (webLayout != null) {
            try {
                // On a parse failure sections keeps its previous value. If that is null, the
                // container is still cleared but no section is rendered.
                sections = jsonToView.jsonToClass(webLayout, "projectBudget");
            } catch (JSONException e) {
                Log.d("ProjectBudget", "renderCreateLayout : " +  e.getLocalizedMessage());
            }
            // A new LayoutGeneration is made on each render and registered with commonUtil, so
            // later helper calls use this instance.
            layoutGeneration = new LayoutGeneration(context, this, objectId, sections, "budget");
            commonUtil.setLayoutGeneration(layoutGeneration);
            // Clearing first keeps a re-render from duplicating fields. The added and removed
            // lists and the itemized container start empty on each render.
            pageContainer.removeAllViews();
            addedList = new ArrayList<DropDown>();
            removedList = new HashMap<String, DropDown>();
            itemizedContainer = new LinearLayout(context);
            if (sections != null) {
                boolean valid  = true;
                for (int i = 0, len = sections.size(); i < len; i++) {
                    View view = null;
                    Section section = sections.get(i);
                     // For project objects each section must pass getLimitedSectionByObjectId. For
                     // any other objectId, valid stays true and every section is rendered.
                     if(objectId == AppConstants.OBJECT_PROJECTS) {
                         valid =AppUtil.getLimitedSectionByObjectId(context,objectId, section.getId(),"projectBudget",section.getType(), responseObject, tagName, "");
                    }
                    if(valid) {
                        view = layoutGeneration.renderCreateLayout(layoutGeneration, section, pageContainer, fragmentManager, renderHelper.getAddressTypes(),
                                renderHelper.getPhoneTypes(), renderHelper.getEmailTypes(), "budget", false, tagName, itemizedContainer);
                        // defaultAddressView ends up as the last non-null view returned, and is
                        // later passed to populateData.
                        if(view!=null){
                            defaultAddressView = view;
                        }
                    }
                }
            }
        }
    }

    public void initObjectCreate(Context context, FragmentManager fragmentManager, Bundle bundle) {
        // Missing keys fall back to the listed defaults. With a null bundle, objectId stays 0 and
        // actionType, isFrom and indexData stay null.
        if (bundle != null) {
            objectId = bundle.getLong("objectId",AppConstants.OBJECT_PROJECTS);
            actionType = bundle.getString("actionType","Create");
            isFromCreate = bundle.getBoolean("isCreate", true);
            isFrom = bundle.getString("isFrom","");
            indexData = bundle.getString("indexData", null);
        }
        this.context = context;
        this.fragmentManager = fragmentManager;
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        commonUtil = new AppCommonUtil(context);
        jsonToView = new JsonToView(context);
        // The API service is chosen by objectId, so the bundle has to be read first.
        apiService = AppAnalyticsUtil.getAPIServiceFactory().getAPIService(objectId, false);
        // Needs renderHelper to be set already, which onCreateView ensures by creating it before
        // this call.
        webLayout = renderHelper.getObjectWebLayout();
    }
    public void disableAllViews(){
        // A missing container leaves the matching field unchanged, so a value cached by an earlier
        // call is kept.
        ViewGroup projectFeeContainer = (ViewGroup) pageContainer.findViewWithTag("projectFee~container");
        ViewGroup estimatedCostContainer = (ViewGroup) pageContainer.findViewWithTag("estimatedCost~container");
        ViewGroup estimatedEffortContainer = (ViewGroup) pageContainer.findViewWithTag("estimatedEffort~container");

        if (estimatedCostContainer != null) {
            estimatedCost = (EditText) estimatedCostContainer.findViewById(R.id.et_value);
        }
        if (estimatedEffortContainer != null) {
            estimatedEffort = (EditText) estimatedEffortContainer.findViewById(R.id.et_value);
        }
        if (projectFeeContainer != null) {
            projectFee = (EditText) projectFeeContainer.findViewById(R.id.et_value);
        }
    }
    // Converts a minute count into an "X hours Y minutes" label
    public String getHoursMinutes(long hoursMinutes) {
        // Integer division and remainder: 135 gives 2 and 15, and a negative input gives negative
        // parts, so -75 gives "-1 hours -15 minutes".
        long hours = hoursMinutes / 60;
        long minutes = hoursMinutes % 60;
        return hours + " hours " + minutes
                + " minutes";

    }

    /**
     * Must be called before the view is created. The object is kept by reference, so the Update
     * action changes the caller's object as well.
     */
    public void resoponseJson(JSONObject jsonObject) {
        this.responseObject = jsonObject;
    }

    @Override
    public void onUpdateState(View attributeView) {
    }
}
