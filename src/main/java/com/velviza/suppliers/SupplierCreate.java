/*
 * Supplier create, edit, duplicate, convert and advanced-search screen built on ObjectCreate.
 * initObjectCreate installs a SupplierHelper, which supplies the select-list data, and tags the
 * bundle with the supplier object id. setDefaultData (new records) and setDuplicateOrConvertData
 * (an existing record) let the base class build the form, then fill the supplier select fields
 * through setCreateEditCommonAttribute according to actionType. objectCreate and objectEdit gather
 * the form values, add fixed and carried-over fields, and post them through apiService with this
 * fragment as callback. onHttpResponse handles the create reply and hands results back to the
 * calling fragment, which it finds by the tag in the "fragmentName" argument.
 */
package com.velviza.suppliers;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ObjectCreate;
import com.velviza.common.RenderHelper;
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

public class SupplierCreate extends ObjectCreate {

    /**
     * Supplier-specific helper that provides currency, payment, category and preference lists plus
     * flags such as multi-currency and auto-generate; it is only assigned in initObjectCreate, so
     * every other method depends on that call running first.
     */
    SupplierHelper renderHelper;
    /**
     * Log tag used for the JSON and back-stack errors caught below.
     */
    public String TAG = "SupplierCreate";

    @Override
    public void initObjectCreate(Context activityContext, FragmentManager fragmentManager,
                                 Bundle bundle) {
        // The helper is registered and the supplier object id is written into the bundle before
        // the base initialisation runs, so the base class receives both when it reads its setup.
        renderHelper = new SupplierHelper(activityContext);
        setRenderHelper(renderHelper);
        bundle.putLong("objectId", AppConstants.OBJECT_SUPPLIER);
        super.initObjectCreate(activityContext, fragmentManager, bundle);

    }

    @Override
    public ViewGroup setDefaultData(boolean isDefaultObject) {
        // The base class builds the view group first, so the field containers exist to be looked
        // up by tag. A null result object is passed, so only the new-record branch below can act
        // here.
        ViewGroup viewGroup = super.setDefaultData(isDefaultObject);
        setCreateEditCommonAttribute(viewGroup, isDefaultObject, null);
        return viewGroup;
    }

    /**
     * Set supplier edit/convert/duplicate related common attributes.
     * @param isDefaultObject - is the data belongs to default object.
     * @param resultObject - Actual json result object.
     */
    private void setCreateEditCommonAttribute(ViewGroup viewGroup,boolean isDefaultObject, JSONObject resultObject){

        setAutoGenerateField("supplierNumber");
        // Each field is found by the tag "<key>~container"; any of these may be null when the
        // layout lacks that field, which is why every use below is null-checked.
        ViewGroup paymentTermLayout = (ViewGroup) viewGroup.findViewWithTag("paymentTerm~container");
        ViewGroup paymentMethodLayout = (ViewGroup) viewGroup.findViewWithTag("paymentMethod~container");
        ViewGroup categoryLayout = (ViewGroup) viewGroup.findViewWithTag("supplierCategoryName~container");
        ViewGroup preferenceLevelLayout = (ViewGroup) viewGroup.findViewWithTag("preferenceLevel~container");
        ViewGroup currencyLayout = (ViewGroup) viewGroup.findViewWithTag("currencyCode~container");
        ViewGroup industryLayout = (ViewGroup) viewGroup.findViewWithTag("industryName~container");
        ViewGroup associateLayout = (ViewGroup) viewGroup.findViewWithTag("assigneeObjectRefName~container");


        // New-record and search modes load the option lists from the helper; default selections
        // are applied only when isDefaultObject is true.
        if("Create".equals(actionType) || "AdvancedSearch".equals(actionType)
                || "AddSupplier".equals(actionType)) {

            if(currencyLayout != null) {
                AppCommonUtil.updateSelectListValues(currencyLayout, renderHelper.getCurrencyList());
            }
            if(paymentTermLayout != null) {
                AppCommonUtil.updateSelectListValues(paymentTermLayout, renderHelper.getPaymentTermEnabled());
            }
            if(paymentMethodLayout != null) {
                AppCommonUtil.updateSelectListValues(paymentMethodLayout, renderHelper.getPaymentMethodsList());
            }
            if(categoryLayout != null) {
                AppCommonUtil.updateSelectListValues(categoryLayout, renderHelper.getCategoriesEnabledList());
            }
            if(preferenceLevelLayout != null) {
                AppCommonUtil.updateSelectListValues(preferenceLevelLayout, renderHelper.getPreferenceList());
            }

            //If it is default, then set the default value.
            if(isDefaultObject) {
                if (paymentTermLayout != null) {
                    commonUtil.setDefaultValueToSelectField(paymentTermLayout, renderHelper.getPaymentTermEnabled());
                }
                if (categoryLayout != null) {
                    commonUtil.setDefaultValueToSelectField(categoryLayout, renderHelper.getCategoriesEnabledList());
                }
                if (paymentMethodLayout != null) {
                    commonUtil.setDefaultValueToSelectField(paymentMethodLayout, renderHelper.getPaymentMethodsList());
                }
                if (industryLayout != null) {
                    commonUtil.setDefaultValueToSelectField(industryLayout, DefaultConstants.getDefaultConstantsInstance().getIndustriesEnabled());
                }
                if (preferenceLevelLayout != null) {
                    commonUtil.setDefaultValueToSelectField(preferenceLevelLayout, renderHelper.getPreferenceList());
                }
                if (currencyLayout != null) {
                    TextView valueText = (TextView) currencyLayout.findViewById(R.id.tv_value);
                    ImageView imageViewClearValues = (ImageView) currencyLayout
                            .findViewById(R.id.iv_remove);
                    // With multi-currency "Y", the entry whose name equals the user's currency
                    // code is selected and its clear button is disabled so it cannot be emptied.
                    // If no entry matches, the field stays unset.
                    if ("Y".equals(renderHelper.getIsMultiCurrency())) {
                        List<DropDown> currencyList = renderHelper.getCurrencyList();
                        for (int i = 0; i < currencyList.size(); i++) {
                            DropDown dropDownObj = currencyList.get(i);
                            if (DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode().equals(dropDownObj.getName())) {
                                valueText.setTag(dropDownObj);
                                valueText.setText(dropDownObj.getName());
                                imageViewClearValues.setClickable(false);
                                imageViewClearValues.setEnabled(false);
                            }
                        }
                    } else {
                        List<DropDown> currencyDropDownList = renderHelper.getCurrencyList();
                        // Single-currency setups fall back to the list's own default entry.
                        commonUtil.setDefaultValueToSelectField(currencyLayout, currencyDropDownList);
                    }
                }
                // The assignee field always gets its default value in default mode, using the
                // supplier object id.
                commonUtil.setAssociateValue(associateLayout,false,objectId);
            }
        } else if(resultObject != null) {

            // Only Edit, Duplicate and CustomConversion fill fields from the stored record; other
            // action types with a result object change no field here.
            if(resultObject != null && (("Edit".equals(actionType) || "Duplicate".equals(actionType))
                    || "CustomConversion".equals(actionType))) {
                if (associateLayout != null) {
                    String assigneeName = resultObject.optString("assigneeObjectRefName");
                    String assigneeObjectRefId = resultObject.optString("assigneeObjectRefId");
                    String assigneeObjectId = resultObject.optString("assigneeObjectId");
                    // optString returns an empty string for a missing key, so a blank name means
                    // there is no stored assignee and the default associate is used instead.
                    if (assigneeName != null && !"".equals(assigneeName.trim())) {
                        DataPopulation.updateSearchSelectValue(associateLayout, assigneeName,
                                assigneeObjectRefId, assigneeObjectId);
                    } else {
                        commonUtil.setAssociateValue(associateLayout,false,objectId);
                    }
                }

                if(paymentTermLayout != null) {
                    // Existing records use getPaymentTermList, not the getPaymentTermEnabled list
                    // that new records use.
                    AppCommonUtil.updateSelectListValues(paymentTermLayout, renderHelper.getPaymentTermList());
                    String paymentTermId = resultObject.optString("paymentTermId");
                    String paymentTermName = resultObject.optString("paymentTerm");
                    if (paymentTermId != null && !"".equals(paymentTermId)) {
                        // getUpdatedSetting receives the stored id, the stored name and the list.
                        // A non-null result is selected with the flag true; otherwise the raw
                        // stored id is selected with the flag false.
                        String fieldValue = commonUtil.getUpdatedSetting(paymentTermId, paymentTermName, renderHelper.getPaymentTermList());
                        if(fieldValue != null) {
                            DataPopulation.populateSelectField(paymentTermLayout, renderHelper.getPaymentTermList(), fieldValue, true);
                        } else {
                            DataPopulation.populateSelectField(paymentTermLayout, renderHelper.getPaymentTermList(), paymentTermId, false);
                        }
                    } else {
                        // With no stored term, every mode except CustomConversion gets the list
                        // default, so a conversion leaves the term empty.
                        if(!"CustomConversion".equals(actionType)) {
                            commonUtil.setDefaultValueToSelectField(paymentTermLayout, renderHelper.getPaymentTermList());
                        }
                    }
                }
                if(paymentMethodLayout != null) {
                    AppCommonUtil.updateSelectListValues(paymentMethodLayout, renderHelper.getPaymentMethodsList());
                    String paymentActionType = resultObject.optString("paymentMethodId");
                    String paymentName = resultObject.optString("paymentMethod");
                    // A blank stored payment method leaves the field unselected, since there is no
                    // default fallback for it.
                    if (paymentActionType != null && !"".equals(paymentActionType)) {
                        String fieldValue = commonUtil.getUpdatedSetting(paymentActionType, paymentName, renderHelper.getPaymentMethodsList());
                        if(fieldValue != null) {
                            DataPopulation.populateSelectField(paymentMethodLayout, renderHelper.getPaymentMethodsList(), fieldValue, false);
                        } else {
                            DataPopulation.populateSelectField(paymentMethodLayout, renderHelper.getPaymentMethodsList(), paymentActionType, false);
                        }
                    }

                }

                if(currencyLayout != null) {
                    String currencyCode = resultObject.optString("currencyCode");
                    // The helper's currencies are copied into a new ArrayList, so the entry
                    // appended below goes into the copy and not into the helper's list.
                    List<DropDown> currencyList = new ArrayList<DropDown>();
                    List<String> currencyCodeList = new ArrayList<String>();
                    currencyList.addAll(renderHelper.getCurrencyList());
                    for (DropDown dropDown : renderHelper.getCurrencyList()) {
                        currencyCodeList.add(dropDown.getName());
                    }
                    // Example: with a stored currency "CHF" and list names ["USD","EUR"], a
                    // DropDown with id and name "CHF" is appended so the stored code can be shown.
                    // In CustomConversion nothing is appended, so the match loop finds nothing and
                    // the field stays blank.
                    if(!"".equals(currencyCode.trim()) && !currencyCodeList.contains(currencyCode)) {
                        if(!"CustomConversion".equals(actionType)) {
                            DropDown dropDown = new DropDown();
                            dropDown.setId(currencyCode);
                            dropDown.setName(currencyCode);
                            currencyList.add(dropDown);
                        }
                    }

                    AppCommonUtil.updateSelectListValues(currencyLayout, currencyList);
                    TextView valueText = (TextView) currencyLayout.findViewById(R.id.tv_value);
                    ImageView imageViewClearValues = (ImageView) currencyLayout
                            .findViewById(R.id.iv_remove);
                    // A stored code is selected by name, and its clear button is disabled just as
                    // in create mode.
                    if (currencyCode != null && !"".equals(currencyCode.trim())) {
                        for (int i = 0; i < currencyList.size(); i++) {
                            DropDown dropDown = currencyList.get(i);
                            if (currencyCode.equals(dropDown.getName())) {
                                valueText.setTag(dropDown);
                                valueText.setText(dropDown.getName());
                                imageViewClearValues.setClickable(false);
                                imageViewClearValues.setEnabled(false);
                            }
                        }
                    } else {
                        // A record with no currency gets the same fallback as a new record: the
                        // user's currency when multi-currency is "Y", otherwise the list default.
                        if ("Y".equals(renderHelper.getIsMultiCurrency())) {
                            List<DropDown> defaultCurrencyList = renderHelper.getCurrencyList();
                            for (int i = 0; i < defaultCurrencyList.size(); i++) {
                                DropDown dropDown = defaultCurrencyList.get(i);
                                if (DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode().equals(dropDown.getName())) {
                                    valueText.setTag(dropDown);
                                    valueText.setText(dropDown.getName());
                                    imageViewClearValues.setClickable(false);
                                    imageViewClearValues.setEnabled(false);
                                }
                            }
                        } else {
                            commonUtil.setDefaultValueToSelectField(currencyLayout, currencyList);
                        }

                    }

                }
                if(categoryLayout != null) {
                    String supplierCategoryId = resultObject.optString("supplierCategoryId");
                    String supplierCategoryName = resultObject.optString("supplierCategoryName");
                    // Category has no blank check: getUpdatedSetting is called even for an empty
                    // id, and both outcomes select with the flag true from getCategoriesList.
                    String fieldValue = commonUtil.getUpdatedSetting(supplierCategoryId, supplierCategoryName, renderHelper.getCategoriesList());
                    if(fieldValue != null) {
                        DataPopulation.populateSelectField(categoryLayout, renderHelper.getCategoriesList(), fieldValue, true);
                    } else {
                        DataPopulation.populateSelectField(categoryLayout, renderHelper.getCategoriesList(), supplierCategoryId, true);
                    }
                }
                if (preferenceLevelLayout != null) {
                    AppCommonUtil.updateSelectListValues(preferenceLevelLayout, renderHelper.getPreferenceList());
                    String preferenceLevelId = resultObject.optString("preferenceLevelId");
                    String preferenceLevelName = resultObject.optString("preferenceLevel");
                    if (preferenceLevelId != null) {
                        // A resolved value is selected first. Failing that, a non-empty stored id
                        // is selected directly, and an empty id falls back to the list default.
                        String fieldValue = commonUtil.getUpdatedSetting(preferenceLevelId, preferenceLevelName, renderHelper.getPreferenceList());
                        if(fieldValue != null) {
                            DataPopulation.populateSelectField(preferenceLevelLayout, renderHelper.getPreferenceList(), fieldValue, false);
                        } else {
                            if(!"".equals(preferenceLevelId)) {
                                DataPopulation.populateSelectField(preferenceLevelLayout, renderHelper.getPreferenceList(), preferenceLevelId, false);
                            } else {
                                commonUtil.setDefaultValueToSelectField(preferenceLevelLayout, renderHelper.getPreferenceList());
                            }
                        }
                    }
                }
            }
        }

        // Outside advanced search, the base class dependency handling is enabled. The assignee
        // remove icon is swapped for the next-item icon and made non-clickable, so tapping it does
        // not clear the field.
        if(!"AdvancedSearch".equals(actionType)) {
            setDependency(true);
            if (associateLayout != null) {
                ImageView associateRemoveImageView = (ImageView) associateLayout.findViewById(R.id.iv_remove);
                associateRemoveImageView.setImageResource(R.drawable.ic_action_next_item);
                associateRemoveImageView.setClickable(false);
            }
        }

        // Reference-object data is applied last, after every field above has been filled, so it
        // takes effect on top of them.
        if(isCustomConversion) {
            setReferenceObjectData();
        }
    }


    @Override
    public ViewGroup setDuplicateOrConvertData() {
        // Without an index object no form is built, and callers receive null.
        JSONObject resultObject =  getIndexObject();
        if(resultObject == null) {
            return null;
        }
        // The form must be built by the base class before the supplier fields can be looked up and
        // filled.
        ViewGroup viewGroup = super.setDuplicateOrConvertData();
        setCreateEditCommonAttribute(viewGroup, false, resultObject);
        return viewGroup;
    }

    @Override
    public JSONObject objectCreate(String dataUrl, boolean isRefView) {
        try {
            // Nothing is sent when retrieveData gives null or the supplier number configuration
            // check fails.
            JSONObject dataObject = super.retrieveData(dataUrl);
            if(dataObject != null && checkNumberConfiguration("supplierNumber")) {
                if("Y".equals(renderHelper.getIsAutoGenerate())) {
                    // When auto-generation is on, the entered number is replaced by this
                    // placeholder text.
                    dataObject.put("supplierNumber","Auto generated number");
                }
                //status should hit as Active by default.
                dataObject.put("statusName","Active");
                dataObject.put("statusId","10000");

                ConnectionList connectionList = new ConnectionList();


                // The dataUrl argument itself is compared with "CustomConversion" to decide
                // whether conversion parameters are added.
                if(dataUrl.equals("CustomConversion")) {
                    SupplierConstants supplierConstants = SupplierConstants.getSupplierConstants();
                    connectionList.add(new VelvizaNameValuePair("conversionCode", supplierConstants.getConversionCode()));
                    Bundle bundle = getArguments();
                    if(bundle != null) {
                        // Missing source ids default to "0". The source object id picks that
                        // object type's render helper, whose ref-id key also receives the source
                        // ref id in the payload.
                        String fromObjectIdValue = bundle.getString("fromObjectId","0");
                        connectionList.add(new VelvizaNameValuePair("conversionFromObjectId", fromObjectIdValue));
                        String fromObjectRefIdValue = bundle.getString("fromObjectRefId", "0");
                        RenderHelper renderHelper = AppUtil.getRenderHelperInstance(Long.parseLong(fromObjectIdValue),context,null);
                        if(renderHelper != null) {
                            dataObject.put(renderHelper.getObjectRefIdKey(), fromObjectRefIdValue);
                        }
                        dataObject.put("objectRefId", fromObjectRefIdValue);
                        dataObject.put("fromObjectId", fromObjectIdValue);
                        dataObject.put("fromObjectRefId", fromObjectRefIdValue);

                        connectionList.add(new VelvizaNameValuePair("conversionFromObjectRefId",fromObjectRefIdValue));

                    }

                }
                // The session key and the serialised supplier JSON are posted. createObject is
                // asynchronous and reports back through onHttpResponse under tagName.
                connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                connectionList.add(new VelvizaNameValuePair("supplierData", String.valueOf(dataObject)));
                apiService.createObject(context, connectionList,this,tagName );
            }

        } catch (JSONException e) {
            // A JSONException is only logged; if it occurs before createObject, no request is
            // made.
            Log.d(TAG,"objectCreate: "+e.getMessage());
        }
        // The result always arrives through onHttpResponse, so this method returns null.
        return null;
    }

    @Override
    public JSONObject objectEdit(String dataUrl, boolean isRefView) {
        boolean isValidTransaction;
        // The supplier number configuration is checked before any form data is read; if it fails,
        // no update is sent.
        isValidTransaction = checkNumberConfiguration("supplierNumber");
        ConnectionList connectionList = new ConnectionList();
        if(isValidTransaction) {
            try {
                JSONObject dataObject = super.retrieveData(dataUrl);
                // indexData holds the JSON of the record being edited and supplies its ids and
                // non-editable fields; without it nothing is sent.
                if(indexData != null && !"".equals(indexData)) {
                    if(dataObject != null) {
                        // An empty preferenceLevel is removed before the key list is taken, so it
                        // is neither sent nor listed as a changed attribute.
                        if("".equals(dataObject.optString("preferenceLevel"))) {
                            dataObject.remove("preferenceLevel");
                        }
                        // The keys are captured before the ids, dates and status below are added,
                        // so attributeName lists only the form's own fields.
                        JSONArray keysArray = dataObject.names();
                        JSONObject indexDataObj = new JSONObject(indexData);
                        connectionList.add(new VelvizaNameValuePair("supplierId", indexDataObj.optString("supplierId")));
                        //Editable data
                        dataObject.put("supplierId", indexDataObj.optString("supplierId"));
                        dataObject.put("id", indexDataObj.optString("supplierId"));
                        dataObject.put("objectId", String.valueOf(objectId));
                        //Non-Editable data
                        if(indexDataObj.has("creationDate")) {
                            dataObject.put("creationDate", indexDataObj.optString("creationDate"));
                        }
                        if(indexDataObj.has("lastUpdateDate")) {
                            dataObject.put("lastUpdateDate", indexDataObj.optString("lastUpdateDate"));
                        }
                        dataObject.put("firmId", indexDataObj.optString("firmId"));
                        dataObject.put("objectStatus", indexDataObj.optString("objectStatus"));
                        dataObject.put("type", indexDataObj.optString("type"));
                        // The stored status is kept only when both its name and id are non-empty;
                        // otherwise it is reset to Active with id 10000.
                        if (!"".equals(indexDataObj.optString("statusName")) && !"".equals(indexDataObj.optString("statusId"))) {
                            dataObject.put("statusName",indexDataObj.optString("statusName") );
                            dataObject.put("statusId",indexDataObj.optString("statusId"));
                        } else {
                            dataObject.put("statusName","Active");
                            dataObject.put("statusId","10000");
                        }
                        if(indexDataObj.has("createdBy")) {
                            dataObject.put("createdBy", indexDataObj.optString("createdBy"));
                        }
                        if(indexDataObj.has("createdByName")) {
                            dataObject.put("createdByName", indexDataObj.optString("createdByName"));
                        }

                        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                        connectionList.add(new VelvizaNameValuePair("supplierData", dataObject.toString()));
                        connectionList.add(new VelvizaNameValuePair("attributeName", keysArray.toString()));
                        // The update is asynchronous like create; its reply goes to
                        // onHttpResponse, which acts only on the "ObjectCreate" tag.
                        apiService.updateObject(context, connectionList,this,tagName );

                    }
                }
            } catch (JSONException e) {
                // Edit failures are logged under the same "objectCreate" prefix as create
                // failures.
                Log.d(TAG,"objectCreate: "+e.getMessage());
            }
        }
        return null;
    }

    @Override
    public ConnectionList getAdvancedSearchParams() {
        // Stays null when retrieveData gives null for advanced search, so callers must handle a
        // null parameter list.
        ConnectionList connectionList = null;
        JSONObject resultObject = retrieveData("AdvancedSearch");
        if(resultObject != null) {
            // The search form result carries two sub-objects, plain field values and multi-select
            // values, and each is sent as its own serialised parameter.
            JSONObject dataObject = resultObject.optJSONObject("data");
            JSONObject multiSelectData = resultObject.optJSONObject("multiSelectData");
            connectionList = new ConnectionList();
            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            connectionList.add(new VelvizaNameValuePair("searchData", dataObject.toString()));
            connectionList.add(new VelvizaNameValuePair("multiSelectData", multiSelectData.toString()));
            connectionList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_SUPPLIER.toString()));
        }
        return connectionList;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again before a create has succeeded, the action bar
        // title is reset. Edit shows the record name with an "Edit <singular name>" subtitle;
        // every other mode shows "Create <singular name>".
        if(!hidden && !isCreated) {
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage)getActivity();
            if(velvizaHomePage != null) {
                if("Edit".equals(actionType)) {
                    velvizaHomePage.updateActionBarDetails(objectRefName,"Edit "+renderHelper.getSingularAppName());
                } else {
                    velvizaHomePage.updateActionBarDetails("Create "+renderHelper.getSingularAppName(),null);
                }
            }
        }
    }

    @Override
    public void onHttpResponse(String response, String tagName) throws JSONException, ParseException, IllegalStateException {
        // The base class handles the response first. This class then acts only on non-blank
        // responses other than "Settings Updated", and only while the fragment is visible.
        super.onHttpResponse(response,tagName);
        if ((response != null && !"".equals(response.trim())) &&
                !"Settings Updated".equals(response)
                && isVisible()) {

            // Only the create reply is handled here; responses to other tags get no further
            // handling in this method.
            if ("ObjectCreate".equals(tagName)) {
                JSONObject resultObject = new JSONObject(response);
                String status = resultObject.optString("status");
                // Both FAILURE and "Number already exists" show the number-exists dialog, whose
                // "createFail" tag is passed back to this fragment.
                if ("FAILURE".equals(status) || "Number already exists".equals(status)) {
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    alertDialogUtil.alertDialogBuilder(context, "Error",renderHelper.getSingularAppName()+ " number already exists. Please choose another one." , 1,
                            this, "createFail", 0, null);

                } else {
                    Bundle bundle = getArguments();
                    // The caller's fragment tag comes from the arguments. When it is blank, no
                    // caller is updated and only the navigation below happens.
                    String caller = bundle.getString("fragmentName", null);
                    AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_SUPPLIER);
                    Toast.makeText(context, renderHelper.getSingularAppName() + " " + getString(R.string.created) + ".", Toast.LENGTH_LONG).show();
                    // Setting isCreated stops onHiddenChanged from resetting the title after a
                    // successful create.
                    isCreated = true;
                    Fragment fragment = null;
                    if (caller != null && !"".equals(caller)) {
                        fragment = getFragmentManager().findFragmentByTag(caller);
                    }
                    // The created record's JSON is wrapped in a one-element list, the shape used
                    // both for editedIndexData and for onAppClick.
                    List<String> indexDataList = new ArrayList<String>();
                    indexDataList.add(resultObject.toString());

                    // Duplicate marks the caller for refresh with the new record's data, then
                    // returns to it.
                    if ("Duplicate".equals(actionType)) {
                        if (fragment != null && fragment.getArguments() != null) {
                            fragment.getArguments().putBoolean("isRefresh", true);
                            fragment.getArguments().putBoolean("isDuplicated", true);
                            fragment.getArguments().putStringArrayList("editedIndexData", (ArrayList<String>) indexDataList);
                        }
                        getFragmentManager().popBackStackImmediate();
                    } else if("AddSupplier".equals(actionType)) {
                        String supplierObjectRefId = resultObject.optString("supplierId");
                        String supplierObjectRefName = resultObject.optString("supplierName");
                        if (fragment != null && fragment.getArguments() != null) {
                            fragment.getArguments().putString("supplierId", supplierObjectRefId);
                            fragment.getArguments().putString("supplierName", supplierObjectRefName);
                            fragment.getArguments().putString("objectType", "Supplier");
                            fragment.getArguments().putString("supplierObject", resultObject.toString());
                        }
                        try {
                            getFragmentManager().popBackStackImmediate();
                        } catch (IllegalStateException e) {
                            Log.d(TAG, "onHttpResponse: " + e.getMessage());
                        }
                        ProgressOverlay.removeProgress();

                    } else {
                        // Other modes, including CustomConversion, flag the caller for refresh and
                        // open the new supplier through onAppClick.
                        if (fragment != null && fragment.getArguments() != null) {
                            fragment.getArguments().putBoolean("isRefresh", true);
                            fragment.getArguments().putBoolean("isCreate", true);
                        }
                        onAppClick(indexDataList, AppConstants.OBJECT_SUPPLIER);
                    }
                    // A conversion also sets the caller's refresh_page flag, in addition to the
                    // flags set in the branch above.
                    if ("CustomConversion".equals(actionType) && caller != null && !"".equals(caller)) {
                        Fragment createFragment = getFragmentManager().findFragmentByTag(caller);
                        if (createFragment != null) {
                            createFragment.getArguments().putBoolean("isRefresh", true);
                            createFragment.getArguments().putBoolean("refresh_page", true);
                        }
                    }
                    /**
                     * Removes the progress dialog.
                     */
                    ProgressOverlay.removeProgress();
                }
            }
        }
    }
}
