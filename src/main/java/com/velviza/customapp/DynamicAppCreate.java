/*
 * Runs the create, edit, duplicate and advanced-search form for one custom-app record type, whose
 * objectId comes from the fragment arguments. A DynamicAppHelper is registered as render helper
 * before the superclass init. The customer, contact and assignee search-select fields are then
 * prefilled from the arguments or the index record. Click handlers open CommonSearchSelect
 * fragments, and the chosen value comes back through onObjectSelect, which routes on the title
 * string the search was opened with. Save and lookup calls send ConnectionList parameters with
 * this fragment as callback, so results arrive in onHttpResponse keyed by tag; the static
 * pageContainer links these callbacks to the form views.
 */
package com.velviza.customapp;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicAppCreate extends ObjectCreate {

    /**
     * Only the JSONException log in objectEdit uses this tag.
     */
    public String TAG = "DynamicAppCreate";
    @Override
    public void initObjectCreate(Context context, FragmentManager fragmentManager, Bundle bundle) {
        // Falls back to AppConstants.OBJECT_CUSTOM when the caller gave no objectId; writing the
        // value back at the next lines means the bundle handed to super.initObjectCreate always
        // carries the key.
        long readObjectId = bundle.getLong("objectId", AppConstants.OBJECT_CUSTOM.longValue());
        // The helper is built and registered before the superclass init, so it is already in place
        // while that init runs.
        renderHelper = new DynamicAppHelper(context, readObjectId);
        setRenderHelper(renderHelper);
        bundle.putLong("objectId", readObjectId);
        super.initObjectCreate(context, fragmentManager, bundle);
    }

    @Override
    public ViewGroup setDefaultData(final boolean isNoneToolBar) {
        ViewGroup parentContainer = super.setDefaultData(isNoneToolBar);
        final ViewGroup vgCustomerName = (ViewGroup) parentContainer
                .findViewWithTag("customerName~container");
        Bundle bundle = getArguments();
        // Both keys must be present to prefill; a null or blank name skips filling the field, but
        // the customer lookup below still runs with the id.
        if (bundle != null && bundle.containsKey("dependentObjectRefId") && bundle.containsKey("dependentObjectRefName")) {
            String customerName = bundle.getString("dependentObjectRefName");
            String customerId = bundle.getString("dependentObjectRefId");

            if (!(customerName == null || "".equals(customerName.trim()))) {
                DataPopulation.updateSearchSelectValue(vgCustomerName, customerName, customerId, null);
            }
            // The reply is handled asynchronously in onHttpResponse under the "getCustomerById"
            // tag, which refills the customer field and stores the returned priceListId as its
            // dependent id.
            getCustomerById(customerId, "getCustomerById");
        }
        // The default form passes true here, while setDuplicateOrConvertData passes false.
        setDependency(true);
        return parentContainer;
    }

    /**
     * Sends a GET with the customer id and session key; because this fragment is the callback, the
     * reply comes back to onHttpResponse with the given tag.
     */
    public void getCustomerById(String customerId, String tag) {
        ConnectionList connectionLists = new ConnectionList();
        String getUrl = "dao/v6/customers?a=getById&ac=customers";
        connectionLists.add(new VelvizaNameValuePair("customerId", customerId));
        connectionLists.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, getUrl, connectionLists, this, "get", tag, false
        );
    }

    @Override
    public void handleSearchSelectClickEvent(final ViewGroup pageContainer, final String analyticsScreen, final boolean isCreate) {
        // The superclass wires its handlers first; a View keeps a single OnClickListener, so the
        // listeners set below replace any it put on the same value containers.
        super.handleSearchSelectClickEvent(pageContainer, analyticsScreen, isCreate);

        final ViewGroup vgCustomerName = (ViewGroup) pageContainer
                .findViewWithTag("customerName~container");

        final ViewGroup vgContactName = (ViewGroup) pageContainer
                .findViewWithTag("contactName~container");

        if (vgCustomerName != null) {
            ViewGroup vgCustomerValueContainer = vgCustomerName.findViewById(R.id.rl_value_container);
            final ViewGroup vgCustomerContainer = (ViewGroup) pageContainer
                    .findViewWithTag("contactName~container");
            vgCustomerValueContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh AppCommonUtil is built on each click to check connectivity at that
                    // moment.
                    commonUtil = new AppCommonUtil(context);
                    if (commonUtil.isConnectingToInternet()) {
                        CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                        // Multi-select is allowed in every mode except "AdvancedSearch".
                        boolean allowMultiSelect = !("AdvancedSearch".equals(actionType));
                        // This title is the objectType that onObjectSelect later matches to write
                        // the pick into the customer field.
                        commonSearchSelect.initCommonSearchSelect(DynamicAppCreate.this, "Select CustomerName", allowMultiSelect, pageContainer);
                        Bundle bundle = new Bundle();
                        // The context must be an VelvizaHomePage, or this cast throws
                        // ClassCastException.
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        bundle.putString("analytics_screenName", analyticsScreen);
                        commonSearchSelect.setArguments(bundle);
                        // The fragment tag is the OBJECT_CUSTOM constant followed by
                        // "_CommonSearchSelect".
                        velvizaHomePage.switchFragment(commonSearchSelect, AppConstants.OBJECT_CUSTOM + "_CommonSearchSelect");
                        // Selecting a new customer clears the dependent contact
                        if (vgCustomerContainer != null) {
                            ViewGroup vgContactValueContainer = vgCustomerContainer.findViewById(R.id.rl_value_container);
                            TextView tvAssigneeValue = vgContactValueContainer
                                    .findViewById(R.id.tv_value);
                            ImageView ivRemove = vgContactValueContainer
                                    .findViewById(R.id.iv_remove);
                            tvAssigneeValue.setTag(null);
                            tvAssigneeValue.setText("");
                            ivRemove.setImageResource(R.drawable.ic_action_next_item);
                        }
                    } else {
                        // When offline, no search opens; the confirmation is shown instead.
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }

        if (vgContactName != null) {
            JSONObject indexObject = getIndexObject();
            final ViewGroup vgContactValueContainer = vgContactName.findViewById(R.id.rl_value_container);
            TextView tvCustomerValue = null;
            if (vgCustomerName != null) {
                tvCustomerValue = vgCustomerName.findViewById(R.id.tv_value);
            }
            DropDown dpCustomer = null;
            if (indexObject != null) {
                String customerName = indexObject.optString("customerName");
                String customerId = indexObject.optString("customerId");

                if (!(customerId == null || "".equals(customerId))) {
                    dpCustomer = new DropDown();
                    dpCustomer.setId(customerId);
                    dpCustomer.setName(customerName);
                }
            }

            // An effectively final copy is needed so the anonymous listener can capture the
            // customer TextView.
            final TextView finalTvCustomerValue = tvCustomerValue;
            vgContactValueContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean allowMultiSelect = !("AdvancedSearch".equals(actionType));
                    commonUtil = new AppCommonUtil(context);
                    if (commonUtil.isConnectingToInternet()) {
                        Bundle bundle = new Bundle();
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        // A contact search needs a non-blank customer text; otherwise the alert
                        // further down asks the user to pick a customer first.
                        if (finalTvCustomerValue != null && (!"".equals(finalTvCustomerValue.getText().toString().trim()))) {
                            // In create mode the contact search is scoped to the chosen customer,
                            // and the customer id and name travel in the bundle.
                            if (finalTvCustomerValue != null && (!"".equals(finalTvCustomerValue.getText().toString().trim())) && isCreate) {
                                // Relies on the tag holding a DropDown whenever the text is
                                // non-blank, which the private updateSearchSelectValue guarantees
                                // by tagging a DropDown for every non-blank name.
                                DropDown dropDown = (DropDown) finalTvCustomerValue.getTag();
                                // For customer id "42" named "Acme" the title is "Select Customer
                                // Contacts_42_Acme"; because it contains "Contacts",
                                // onObjectSelect maps it to the contact case.
                                String objectRefName = "Select Customer Contacts" + "_" + dropDown.getId() + "_" + dropDown.getName();
                                bundle.putString("dependentObjectRefId", dropDown.getId());
                                bundle.putString("dependentObjectRefName", dropDown.getName());
                                CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                                commonSearchSelect.initCommonSearchSelect(DynamicAppCreate.this, objectRefName, allowMultiSelect, pageContainer);
                                bundle.putString("analytics_screenName", analyticsScreen);
                                commonSearchSelect.setArguments(bundle);
                                velvizaHomePage.switchFragment(commonSearchSelect, "CommonSearchSelect");
                            } else if ("AdvancedSearch".equals(actionType)) {
                                CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                                commonSearchSelect.initCommonSearchSelect(DynamicAppCreate.this, "Contacts", allowMultiSelect, pageContainer);
                                bundle.putString("analytics_screenName", analyticsScreen);
                                commonSearchSelect.setArguments(bundle);
                                velvizaHomePage.switchFragment(commonSearchSelect, "CommonSearchSelect");
                            }
                        } else {
                            if (context != null) {
                                AlertDialogUtil alertDialogUtil = AlertDialogUtil.getInstance(context);
                                alertDialogUtil.alertDialogBuilder(context, "Alert", "Please select a customer to search contact.", 1, null, null, 0, null);
                            }
                        }
                    } else {
                        // The container is made non-clickable before the offline confirmation is
                        // shown.
                        v.setClickable(false);
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }
        // Leaves commonUtil set even when neither container exists and so no listener created one.
        if (commonUtil == null) {
            commonUtil = new AppCommonUtil(context);
        }
    }


    @Override
    public void onObjectSelect(String id, String name, String objectType, String
            analyticsScreenName, boolean isExternal, String dependentObjectName, ViewGroup pageContainer) {
        super.onObjectSelect(id, name, objectType, analyticsScreenName, isExternal, dependentObjectName, pageContainer);
        // Stores the container in the static field so this switch and the later customer-lookup
        // response find the same form; a null argument keeps the container stored earlier.
        if (pageContainer != null) {
            DynamicAppCreate.pageContainer = pageContainer;
        }
        // Folds every title containing "Contacts", including the customer-scoped ones, into one
        // case; objectType must be non-null or contains throws.
        if (objectType.contains("Contacts")) {
            objectType = "Contacts";
        }
        switch (objectType) {
            case "Select CustomerName":
                ViewGroup vgAssigneeAccountName = (ViewGroup) DynamicAppCreate.pageContainer
                        .findViewWithTag("customerName~container");
                if (vgAssigneeAccountName != null) {
                    updateSearchSelectValue(vgAssigneeAccountName, name, id, null);
                }
                break;
            case "Contacts":
                ViewGroup vgAccountName = (ViewGroup) DynamicAppCreate.pageContainer
                        .findViewWithTag("contactName~container");
                if (vgAccountName != null) {
                    updateSearchSelectValue(vgAccountName, name, id, null);
                }
                break;
            case "Assigned To":
                ViewGroup vgAssigneeName = (ViewGroup) DynamicAppCreate.pageContainer
                        .findViewWithTag("assigneeObjectRefName~container");
                if (vgAssigneeName != null) {
                    // The name must have the form "name~~dependentId": "Jane~~7" fills "Jane" with
                    // dependent id "7", while a name without "~~" makes details[1] throw
                    // ArrayIndexOutOfBoundsException.
                    String[] details = name.split("~~");
                    DataPopulation.updateSearchSelectValue(vgAssigneeName, details[0], id, details[1]);
                }
                break;

        }
    }

    /**
     * Writes the name into tv_value and tags it with a DropDown of id, name and dependent id; a
     * blank name clears the tag to null and leaves the remove icon alone, and a null name throws
     * at trim.
     */
    private void updateSearchSelectValue(ViewGroup vgTempContainer, String tempName, String tempId, String tempDependentId) {
        TextView tvValue = vgTempContainer.findViewById(R.id.tv_value);
        ImageView ivRemove = vgTempContainer.findViewById(R.id.iv_remove);
        tvValue.setText(tempName);
        DropDown dpTempValue = null;
        if (!"".equals(tempName.trim())) {
            // With a value present, the remove icon is made non-clickable.
            ivRemove.setClickable(false);
            dpTempValue = new DropDown();
            dpTempValue.setId(tempId);
            dpTempValue.setDependentId(tempDependentId);
            dpTempValue.setName(tempName);
        }
        tvValue.setTag(dpTempValue);
    }

    @Override
    public ViewGroup setDuplicateOrConvertData() {
        // Without an index record there is nothing to copy, so it returns before the superclass
        // builds the form.
        JSONObject indexObject = getIndexObject();
        if (indexObject == null) return null;
        ViewGroup parentContainer =
                super.setDuplicateOrConvertData();
        final ViewGroup vgCustomerName = (ViewGroup) parentContainer.findViewWithTag("customerName~container");
        final ViewGroup vgContactName = (ViewGroup) parentContainer.findViewWithTag("contactName~container");
        if(vgCustomerName != null) {
            String customerId = indexObject.optString("customerId");
            String customerName = indexObject.optString("customerName");
            // A blank customer name clears the address data instead of filling the customer field.
            if (customerName == null || "".equals(customerName.trim())) {
                commonUtil.clearAddressData(parentContainer, context, objectId);
            } else {
                DataPopulation.updateSearchSelectValue(vgCustomerName, customerName, customerId, null);
            }
        }
        if(vgContactName != null) {
            String contactId = indexObject.optString("contactId");
            String contactName = indexObject.optString("contactName");
            // Contact and assignee are filled only when both the id and the name are non-blank.
            if (!(contactName == null || "".equals(contactName.trim())) && (contactId != null && !"".equals(contactId.trim()))) {
                DataPopulation.updateSearchSelectValue(vgContactName, contactName, contactId, null);
            }
        }

        final ViewGroup vgAssignedTo = (ViewGroup) parentContainer
                .findViewWithTag("assigneeObjectRefName~container");
        if (vgAssignedTo != null) {
            String assignedToId = indexObject.optString("assigneeObjectRefId");
            String assignedToName = indexObject.optString("assigneeObjectRefName");
            if (!(assignedToName == null || "".equals(assignedToName.trim())) && (assignedToId != null && !"".equals(assignedToId.trim()))) {
                DataPopulation.updateSearchSelectValue(vgAssignedTo, assignedToName, assignedToId, null);
            }
        }
        // Duplicate or convert passes false, unlike the default form.
        setDependency(false);
        return parentContainer;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The action bar title is set only when the fragment is shown again and no record has been
        // created yet.
        if (!hidden && !isCreated) {
            final VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            if (velvizaHomePage != null) {
                String extendedAppName = AppConstants.extendedAppNameMap.get(objectId);
                if ("Edit".equals(actionType)) {
                    // Edit mode shows the record name as title and "Edit <app name>" as the second
                    // value; all other modes show "Create <app name>".
                    velvizaHomePage.updateActionBarDetails(objectRefName, "Edit " + extendedAppName);
                } else {
                    velvizaHomePage.updateActionBarDetails("Create " + extendedAppName, null);
                }
            }
        }
    }

    @Override
    public JSONObject objectCreate(final String createValidationResponse, boolean isNoteLess) {
        // When retrieveData returns null, nothing is sent. The method always returns null; the
        // result arrives in onHttpResponse under tagName.
        JSONObject data = super.retrieveData(createValidationResponse);
        if (data != null) {
            ConnectionList connectionLists = new ConnectionList();
            connectionLists.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            connectionLists.add(new VelvizaNameValuePair("customAppData", String.valueOf(data)));
            connectionLists.add(new VelvizaNameValuePair("customAppObjectId", String.valueOf(objectId)));
            apiService.createObject(context,connectionLists,this,tagName);
        }
        return null;
    }
    @Override
    public JSONObject objectEdit(final String createValidationResponse, boolean isNoteLess) {
        ConnectionList connectionLists = new ConnectionList();
        try {
            JSONObject data = super.retrieveData(createValidationResponse);
            // Editing needs indexData, the JSON of the record being edited; when it is null or
            // empty no update is sent.
            if (data != null && indexData != null && (!"".equals(indexData))) {
                // names() is read before id, objectId and the copied fields are added, so
                // attributeName lists only the keys the form produced.
                JSONArray names = data.names();
                JSONObject indexObject = new JSONObject(indexData);
             String customAppObjectId = indexObject.optString("id");
                connectionLists.add(new VelvizaNameValuePair("id", indexObject.optString("id")));
                data.put("id", indexObject.optString("id"));
                data.put("objectId", String.valueOf(objectId));
                // These fields are copied only when the record has them, so absent ones are not
                // sent as empty strings.
                if (indexObject.has("creationDate")) {
                    data.put("creationDate", indexObject.optString("creationDate"));
                }
                if (indexObject.has("lastUpdateDate")) {
                    data.put("lastUpdateDate", indexObject.optString("lastUpdateDate"));
                }
                if (indexObject.has("createdByName")) {
                    data.put("createdByName", indexObject.optString("createdByName"));
                }
                if (indexObject.has("followUpDate")) {
                    data.put("followUpDate", indexObject.optString("followUpDate"));
                }
                if (indexObject.has("followUpDescription")) {
                    data.put("followUpDescription", indexObject.optString("followUpDescription"));
                }
                if (indexObject.has("isFollowupCompleted")) {
                    data.put("isFollowupCompleted", indexObject.optString("isFollowupCompleted"));
                }
                // firmId and objectStatus are always sent; optString yields "" when the record
                // lacks them.
                data.put("firmId", indexObject.optString("firmId"));
                data.put("objectStatus", indexObject.optString("objectStatus"));
                connectionLists.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                connectionLists.add(new VelvizaNameValuePair("customAppData", data.toString()));
                connectionLists.add(new VelvizaNameValuePair("customAppId", customAppObjectId));
                connectionLists.add(new VelvizaNameValuePair("customAppObjectId", String.valueOf(objectId)));
                connectionLists.add(new VelvizaNameValuePair("attributeName", names.toString()));
                apiService.updateObject(context,connectionLists,this,tagName);
            }
        } catch (JSONException e) {
            Log.d(TAG, "objectCreate: "+e.getMessage());
        }
        return null;
    }
    @Override
    public ConnectionList getAdvancedSearchParams() {
        // The form values sit under the "data" key of what retrieveData returns; when that is null
        // the method returns null and no search parameters exist.
        JSONObject data = retrieveData("AdvancedSearch");
        ConnectionList connectionLists = null;
        if (data != null) {
            data = data.optJSONObject("data");
            connectionLists = new ConnectionList();
            connectionLists.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            connectionLists.add(new VelvizaNameValuePair("searchData", data.toString()));
            // The follow-up date range is always sent as empty strings.
            connectionLists.add(new VelvizaNameValuePair("followUpDateFromStr", ""));
            connectionLists.add(new VelvizaNameValuePair("followUpDateToStr", ""));
        }
        return connectionLists;
    }
    @Override
    public void onHttpResponse(String responseString, String tag) throws JSONException, ParseException, IllegalStateException {
        super.onHttpResponse(responseString, tag);
        // Ignores empty replies, the literal "Settings Updated", and any reply that arrives while
        // the fragment is not visible.
        if (responseString != null && !"".equals(responseString.trim()) &&
                (!"Settings Updated".equals(responseString)) && isVisible() ) {
            if("ObjectCreate".equals(tag)) {
                JSONObject jsonObject = new JSONObject(responseString);
                Bundle bundle = getArguments();
                Fragment commonAppFragment = null;
                String fragmentName = bundle
                        .getString("fragmentName", null);
                AppUtil.updateLastFechedDate(context, objectId);
                Toast.makeText(context, (AppConstants.extendedAppNameMap.get(objectId) + " " + getString(R.string.created) + "."), Toast.LENGTH_LONG).show();
                // Marks the record as created, which stops onHiddenChanged from resetting the
                // action bar title.
                isCreated = true;

                // The calling fragment is found through the fragmentName passed in the arguments;
                // without that name commonAppFragment stays null.
                if (!(fragmentName == null) && !"".equals(fragmentName)) {
                    commonAppFragment = getFragmentManager()
                            .findFragmentByTag(fragmentName);
                }
                List<String> resultArrayList = new ArrayList<String>();
                // The created record arrives as a JSON string under "data".
                String customObject = jsonObject.optString("data");
                resultArrayList.add(customObject);

                // In "AddCustomApp" mode the new record's id, name and JSON are written into the
                // caller's arguments, and the back stack is popped to return to it.
                if ("AddCustomApp".equals(actionType)) {
                    JSONObject dataObject = new JSONObject(customObject);
                    if (commonAppFragment != null) {
                        if (commonAppFragment.getArguments() != null) {
                            Bundle args = commonAppFragment.getArguments();
                            args.putString("id", dataObject.optString("id"));
                            args.putString("name", dataObject.optString("name"));
                            args.putString("objectType", "CustomApp");
                            args.putString("customObject", customObject);
                        }
                    }

                    try {
                        // popBackStackImmediate throws IllegalStateException when the fragment
                        // manager has already saved its state; that case is only logged.
                        getFragmentManager().popBackStackImmediate();
                    } catch (IllegalStateException e) {
                        Log.d("SupplierCreate", "onHttpResponse: " + e.getMessage());
                    }
                    ProgressOverlay.removeProgress();

                } else {
                    // Otherwise the caller is flagged to refresh, and onAppClick opens the new
                    // record.
                    if (commonAppFragment != null && commonAppFragment.getArguments() != null) {
                        commonAppFragment.getArguments().putBoolean("isRefresh", true);
                        commonAppFragment.getArguments().putBoolean("isCreate", true);
                    }
                    onAppClick(resultArrayList, objectId);
                    ProgressOverlay.removeProgress();

                }
            } else if("getCustomerById".equals(tag)){
                JSONObject data = new JSONObject(responseString);
                // Uses the static pageContainer stored by earlier callbacks to find the customer
                // field.
                ViewGroup vgCustomerName = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
                DataPopulation.updateSearchSelectValue(vgCustomerName, data.optString("customerName"), data.optString("customerId"), data.optString("priceListId"));
            }
        }
    }
}
