package com.velviza.estimate;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.common.FinancialAppCreate;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EstimateCreate extends FinancialAppCreate {

    private boolean isEstimateEditable = true;
    private List<DropDown> billingAddressesList = new ArrayList<>();
    private List<DropDown> shippingAddressesList = new ArrayList<>();
    private List<DropDown> phoneNumberList = new ArrayList<>();
    private List<DropDown> emailList = new ArrayList<>();
    private JSONArray customerPhone, contactPhone, customerEmail, contactEmail;
    private List<DropDown> customerBillingAddresses = new ArrayList<>();
    private List<DropDown> contactBillingAddresses = new ArrayList<>();
    private List<DropDown> customerShippingAddresses = new ArrayList<>();
    private List<DropDown> contactShippingAddresses = new ArrayList<>();
    private EstimateHelper renderHelper;
    JSONObject indexObject;
    EstimateConstants estimateConstants;
    private String tagName;
    private String salesRefObjectRefId;
    private String salesRefName;
    private String salesRefAppName;
    private String salesRefObjectId;

    /**
     * Shows the value in the field and stores a DropDown of id, dependent id and name as the text
     * view's tag. A blank or whitespace-only value leaves the tag null, so the field reads as
     * unset. searchSelectValue must not be null, since it is trimmed.
     */
    private void updateSearchSelectValue(ViewGroup searchSelectElement, String searchSelectValue,
                                        String searchSelectId, String dependent) {
        TextView txtValue = searchSelectElement
                .findViewById(R.id.tv_value);
        ImageView searchSelectIcon = searchSelectElement
                .findViewById(R.id.iv_remove);
        txtValue.setText(searchSelectValue);
        DropDown dropDown = null;
        if (!"".equals(searchSelectValue.trim())) {
            searchSelectIcon.setClickable(false);
            dropDown = new DropDown();
            dropDown.setId(searchSelectId);
            dropDown.setDependentId(dependent);
            dropDown.setName(searchSelectValue);
        }
        txtValue.setTag(dropDown);
    }

    public void updateAddressDetails(JSONObject dataElementObject, boolean isBillingAddress,
                                     boolean isShippingAddress, boolean isCustomerSelected,
                                     boolean isRemoved, String viewTag, String rowId) {
        if (dataElementObject != null) {
            Spinner billingAddressSpinner, shippingAddressSpinner;
            JSONArray addressJsonArray;
            // In Edit the saved record holds one shipping and one billing object instead of an
            // addresses array. Either may be absent, in which case a null entry is put and then
            // skipped by the loop.
            if ("Edit".equals(viewTag)) {
                addressJsonArray = new JSONArray();
                addressJsonArray.put(dataElementObject.optJSONObject("shippingAddress"));
                addressJsonArray.put(dataElementObject.optJSONObject("billingAddress"));
            } else {
                addressJsonArray = dataElementObject.optJSONArray("addresses");
            }
            billingAddressesList = new ArrayList<>();
            DropDown defaultValueDropDown = new DropDown();
            defaultValueDropDown.setName("Select One");
            billingAddressesList.add(defaultValueDropDown);

            shippingAddressesList = new ArrayList<>();
            if (shippingAddressesList.size() == 0) {
                defaultValueDropDown = new DropDown();
                defaultValueDropDown.setName("Select One");
                shippingAddressesList.add(defaultValueDropDown);
            }
            // Choosing a customer resets both the customer and the contact address lists. Choosing
            // a contact resets only the contact lists, so the customer's addresses stay. For any
            // other rowId no list is reset and parsed addresses are dropped, so the spinners keep
            // the previous addresses.
            if ("Customer".equals(rowId)) {
                customerBillingAddresses = new ArrayList<>();
                customerShippingAddresses = new ArrayList<>();
                contactBillingAddresses = new ArrayList<>();
                contactShippingAddresses = new ArrayList<>();
            } else if ("Contact".equals(rowId)) {
                contactBillingAddresses = new ArrayList<>();
                contactShippingAddresses = new ArrayList<>();
            }
            DropDown dropDownTmp;
            for (int i = 0; i < addressJsonArray.length(); i++) {
                JSONObject addressObject = addressJsonArray.optJSONObject(i);
                if (addressObject != null) {
                    String addressId = addressObject.optString("addressId");
                    String addressType = addressObject
                            .optString("addressType");
                    String addressTypeCode = addressObject
                            .optString("addressTypeCode");
                    // An address counts as billing by code "1" or by its type label, and as
                    // shipping by code "2" or by its label. Other types are ignored. An entry
                    // whose formatted text is empty is not offered.
                    if ("1".equals(addressTypeCode)
                            || "Billing Address".equals(addressType)) {
                        if (isBillingAddress) {
                            isBillingAddress = false;
                        }
                        StringBuilder addressNameBuilder = setAddressFields(addressObject);
                        if (addressNameBuilder.length() > 0) {
                            dropDownTmp = new DropDown();
                            dropDownTmp.setId(addressId);
                            dropDownTmp.setName(addressNameBuilder.toString());
                            if ("Customer".equals(rowId)) {
                                customerBillingAddresses.add(dropDownTmp);
                            } else if ("Contact".equals(rowId)) {
                                contactBillingAddresses.add(dropDownTmp);
                            }
                        }
                    } else if ("2".equals(addressTypeCode)
                            || "Shipping Address".equals(addressType)) {
                        if (isShippingAddress) {
                            isShippingAddress = false;
                        }
                        StringBuilder addressNameBuilder = setAddressFields(addressObject);
                        if (addressNameBuilder.length() > 0) {
                            dropDownTmp = new DropDown();
                            dropDownTmp.setId(addressId);
                            dropDownTmp.setName(addressNameBuilder.toString());
                            if ("Customer".equals(rowId)) {
                                customerShippingAddresses.add(dropDownTmp);
                            } else if ("Contact".equals(rowId)) {
                                contactShippingAddresses.add(dropDownTmp);
                            }

                        }
                    }
                }
            }
            // Each list is "Select One" at index 0, followed by customer entries, then contact
            // entries. Selecting index 1 below therefore picks the first customer address when one
            // exists, otherwise the first contact address. When both are empty, the selection
            // falls back to the placeholder.
            billingAddressesList.addAll(customerBillingAddresses);
            billingAddressesList.addAll(contactBillingAddresses);
            shippingAddressesList.addAll(customerShippingAddresses);
            shippingAddressesList.addAll(contactShippingAddresses);
            // Phone and email arrays are kept in fields, so picking a contact after a customer
            // still lists the customer's entries. Advanced search leaves these fields untouched,
            // but the lists are still rebuilt from what is stored.
            if (!"AdvancedSearch".equals(actionType)) {
                if ("Customer".equals(rowId)) {
                    customerPhone = dataElementObject.optJSONArray("phoneNumbers");
                    customerEmail = dataElementObject.optJSONArray("emailAddresses");
                    // With an empty viewTag, choosing a customer also blanks the contact field on
                    // screen.
                    if ("".equals(viewTag)) {
                        removeContactFields();
                    }
                } else {
                    contactPhone = dataElementObject.optJSONArray("phoneNumbers");
                    contactEmail = dataElementObject.optJSONArray("emailAddresses");
                }
            }
            setPhoneEmailArray();
            billingAddressSpinner = (Spinner) pageContainer.findViewWithTag("Billing Address");
            shippingAddressSpinner = (Spinner) pageContainer.findViewWithTag("Shipping Address");
            if (billingAddressSpinner != null) {
                AppCommonUtil.FillDropDownData billingAddressAdapter = new AppCommonUtil.FillDropDownData(
                        context, android.R.layout.simple_spinner_item, billingAddressesList);
                billingAddressSpinner.setAdapter(billingAddressAdapter);
                if (billingAddressesList != null
                        && billingAddressesList.size() > 1) {
                    billingAddressSpinner.setSelection(1);
                } else if (billingAddressesList != null) {
                    billingAddressSpinner.setSelection(0);
                }
            }
            if (shippingAddressSpinner != null) {
                AppCommonUtil.FillDropDownData shippingAddressAdapter = new AppCommonUtil.FillDropDownData(
                        context, android.R.layout.simple_spinner_item, shippingAddressesList);
                shippingAddressSpinner.setAdapter(shippingAddressAdapter);
                if (shippingAddressesList != null
                        && shippingAddressesList.size() > 1) {
                    shippingAddressSpinner.setSelection(1);
                } else if (shippingAddressesList != null) {
                    shippingAddressSpinner.setSelection(0);
                }
            }
            Spinner emailSpinner = (Spinner) pageContainer.findViewWithTag("emailAddresses");
            if (emailSpinner != null) {
                AppCommonUtil.FillDropDownData emailListDropDown = new AppCommonUtil.FillDropDownData(
                        context, android.R.layout.simple_spinner_item, emailList);
                emailSpinner.setAdapter(emailListDropDown);
                if (emailList != null && emailList.size() > 1) {
                    emailSpinner.setSelection(1);
                } else if (emailList != null) {
                    emailSpinner.setSelection(0);

                }
            }
            Spinner phoneSpinner = (Spinner) pageContainer.findViewWithTag("phoneNumbers");
            if (phoneSpinner != null) {
                AppCommonUtil.FillDropDownData phoneListDropDown = new AppCommonUtil.FillDropDownData(
                        context, android.R.layout.simple_spinner_item, phoneNumberList);
                phoneSpinner.setAdapter(phoneListDropDown);
                if (phoneNumberList != null && phoneNumberList.size() > 1) {
                    phoneSpinner.setSelection(1);
                } else if (phoneNumberList != null) {
                    phoneSpinner.setSelection(0);
                }
            }

        }
    }

    /**
     * Builds the phone and email lists from the stored arrays, customer entries before contact
     * entries, each list headed by a "Select One" placeholder. Null or empty arrays and non-object
     * elements are skipped. With no usable entry a list holds only the placeholder. Both lists are
     * always replaced, never appended to.
     */
    private void setPhoneEmailArray() {
        JSONArray phoneArray = new JSONArray(), emailArray = new JSONArray();
        JSONArray customerPhoneArray = null, contactPhoneArray = null;
        if (customerPhone != null && customerPhone.length() > 0)
            customerPhoneArray = this.customerPhone;
        if (contactPhone != null && contactPhone.length() > 0)
            contactPhoneArray = this.contactPhone;
        JSONArray customerEmailArray = null, contactEmailArray = null;
        if (customerEmail != null && customerEmail.length() > 0)
            customerEmailArray = this.customerEmail;
        if (contactEmail != null && contactEmail.length() > 0)
            contactEmailArray = this.contactEmail;
        if (customerPhoneArray != null && customerPhoneArray.length() > 0) {
            for (int i = 0; i < customerPhoneArray.length(); i++) {
                JSONObject phoneObject = customerPhoneArray.optJSONObject(i);
                if (phoneObject != null)
                    phoneArray.put(phoneObject);
            }
        }
        if (contactPhoneArray != null && contactPhoneArray.length() > 0) {
            for (int i = 0; i < contactPhoneArray.length(); i++) {
                JSONObject phoneObject = contactPhoneArray.optJSONObject(i);
                if (phoneObject != null)
                    phoneArray.put(phoneObject);
            }
        }
        if (customerEmailArray != null && customerEmailArray.length() > 0) {
            for (int i = 0; i < customerEmailArray.length(); i++) {
                JSONObject emailObject = customerEmailArray.optJSONObject(i);
                if (emailObject != null)
                    emailArray.put(emailObject);
            }
        }

        if (contactEmailArray != null && contactEmailArray.length() > 0) {
            for (int i = 0; i < contactEmailArray.length(); i++) {
                JSONObject emailObject = contactEmailArray.optJSONObject(i);
                if (emailObject != null)
                    emailArray.put(emailObject);
            }
        }
        if (phoneArray.length() > 0) {
            boolean isPhoneNumberList = true;
            DropDown defaultValueDropDown;
            for (int i = 0; i < phoneArray.length(); i++) {
                JSONObject phoneDetailsObject = phoneArray.optJSONObject(i);
                if (phoneDetailsObject != null) {
                    String number = phoneDetailsObject
                            .optString("phoneNumber");
                    String phoneNumberId = phoneDetailsObject.optString("communicationId");
                    String phoneType = phoneDetailsObject.optString("phoneType");
                    String phoneTypeCode = phoneDetailsObject.optString("phoneTypeCode");

                    if (isPhoneNumberList) {
                        isPhoneNumberList = false;
                        phoneNumberList = new ArrayList<>();
                        defaultValueDropDown = new DropDown();
                        defaultValueDropDown.setName("Select One");
                        phoneNumberList.add(defaultValueDropDown);
                    }
                    DropDown phoneNumberDropDown = new DropDown();
                    phoneNumberDropDown.setId(phoneNumberId);
                    phoneNumberDropDown.setName(number);
                    phoneNumberDropDown.setType(phoneType);
                    phoneNumberDropDown.setTypeCode(phoneTypeCode);
                    phoneNumberList.add(phoneNumberDropDown);
                }
            }
        }else{
            phoneNumberList = new ArrayList<>();
            DropDown defaultValueDropDown = new DropDown();
            defaultValueDropDown.setName("Select One");
            phoneNumberList.add(defaultValueDropDown);
        }
        if (emailArray.length() > 0) {
            boolean isEmailAddressList = true;
            DropDown defaultValueDropDown;
            for (int i = 0; i < emailArray.length(); i++) {
                JSONObject emailDetailsObject = emailArray.optJSONObject(i);
                if (emailDetailsObject != null) {
                    String email = emailDetailsObject
                            .optString("emailAddress");
                    String emailAddressId = emailDetailsObject.optString("communicationId");
                    String emailType = emailDetailsObject.optString("emailType");
                    String emailTypeCode = emailDetailsObject.optString("emailTypeCode");
                    if (isEmailAddressList) {
                        isEmailAddressList = false;
                        emailList = new ArrayList<>();
                        defaultValueDropDown = new DropDown();
                        defaultValueDropDown.setName("Select One");
                        emailList.add(defaultValueDropDown);
                    }
                    DropDown emailAddressDropDown = new DropDown();
                    emailAddressDropDown.setId(emailAddressId);
                    emailAddressDropDown.setName(email);
                    emailAddressDropDown.setType(emailType);
                    emailAddressDropDown.setTypeCode(emailTypeCode);
                    emailList.add(emailAddressDropDown);
                }
            }
        }else{
            emailList = new ArrayList<>();
            DropDown defaultValueDropDown = new DropDown();
            defaultValueDropDown.setName("Select One");
            emailList.add(defaultValueDropDown);
        }
    }

    /**
     * Blanks the contact field's text and tag, and turns its remove icon into the non-clickable
     * next-item icon. Does nothing when the contact field is not on the page.
     */
    private void removeContactFields() {
        ViewGroup contactContainer = pageContainer.findViewWithTag("contactName~container");
        if (contactContainer != null) {
            ViewGroup valueContainer = contactContainer.findViewById(R.id.rl_value_container);
            TextView txtBoxValue = valueContainer.findViewById(R.id.tv_value);
            ImageView removeContactValue = valueContainer.findViewById(R.id.iv_remove);
            txtBoxValue.setText("");
            txtBoxValue.setTag(null);
            removeContactValue.setClickable(false);
            removeContactValue.setImageResource(R.drawable.ic_action_next_item);
        }
    }

    /**
     * The mandatory marker shows only when the label exists, the configuration requires the
     * number, and the screen is not advanced search. Otherwise the label is drawn black.
     */
    private void updateEstimateNumberSetting(TextView estimateNumber, TextView estimateNumberLabel, View estimateNumberMandatory) {
        if (estimateNumberLabel != null && jsonToView.isEstimateNumberMandatory()
                && !"AdvancedSearch".equals(actionType)) {
            estimateNumberMandatory.setVisibility(View.VISIBLE);
        } else if (estimateNumberLabel != null) {
            estimateNumberLabel.setTextColor(Color.BLACK);
        }
        if(estimateNumber != null){
            // With auto-generation, the field shows a hint, is cleared unless editing, and is
            // disabled in every mode except advanced search, where it stays enabled for input.
            if ("Y".equals(renderHelper.getIsAutoGenerate())) {
                estimateNumber.setHint("Auto generated number");
                if (isEstimateEditable) {
                    if (!"Edit".equals(actionType)) {
                        estimateNumber.setText("");
                    }
                }
                if (!"AdvancedSearch".equals(actionType)) {
                    estimateNumber.setEnabled(false);
                    estimateNumber.setFocusable(false);
                }
            } else {
                // Manual numbering is only applied when the label exists, and the label's text
                // becomes the hint. When editing, the field is locked; otherwise it is editable.
                if(estimateNumberLabel != null) {
                    if (isEstimateEditable) {
                        if (!"Edit".equals(actionType)) {
                            estimateNumber.setText("");
                        }
                    }

                    estimateNumber.setHint(estimateNumberLabel.getText()
                            .toString());
                    if (isEstimateEditable) {
                        if ("Edit".equals(actionType)) {
                            estimateNumber.clearFocus();
                            estimateNumber.setEnabled(false);
                            estimateNumber.setFocusable(false);
                            estimateNumber.setFocusableInTouchMode(false);
                        } else {
                            estimateNumber.clearFocus();
                            estimateNumber.setEnabled(true);
                            estimateNumber.setFocusable(true);
                            estimateNumber.setFocusableInTouchMode(true);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The title is set each time the fragment becomes visible while isCreated is false. Edit
        // passes the record name with "Edit <app>" as the second argument; create titles depend on
        // tagName.
        if (!hidden && !isCreated) {
            VelvizaHomePage homePage = (VelvizaHomePage) getActivity();
            if (homePage != null) {
                if ("Edit".equals(actionType)) {
                    homePage.updateActionBarDetails(objectRefName, "Edit " + renderHelper.getSingularAppName());
                } else if("Fixed_Estimate".equals(tagName)){
                    homePage.updateActionBarDetails("Create Fixed " + renderHelper.getSingularAppName(), null);
                } else if("From_Another_Estimate".equals(tagName)){
                    homePage.updateActionBarDetails("Create " + renderHelper.getSingularAppName() + " From Another " + renderHelper.getSingularAppName() , null);
                } else {
                    homePage.updateActionBarDetails("Create " + renderHelper.getSingularAppName(), null);
                }
            }
        }
    }

    @Override
    public JSONObject objectCreate(String action, boolean isBulkAction) {
        // Nothing is sent when the estimate number configuration check fails. The method always
        // returns null; the outcome arrives through the create callback under callbackTag.
        if(checkEstimateNumberConfiguration()) {
            try {
                String tmpAction = action;
                // Tag passed to the create callback
                String callbackTag = "emailEstimate";
                // The email path keeps "emailEstimate" as the callback tag. It saves as a plain
                // "Create" unless the screen is converting, in which case the conversion action is
                // kept. Every other path reports under tagName, except the two conversion actions,
                // which report as "New_Estimate".
                if(action.equals("emailEstimate")){
                    if (!"EstimateConvert".equals(actionType)) {
                        tmpAction = "Create";
                    }
                } else {
                    callbackTag = tagName;
                    if ("EstimateConvert".equals(action) || "CustomConversion".equals(action)) {
                        callbackTag = "New_Estimate";
                    }
                }
                JSONObject estimateObject = super.retrieveData(tmpAction);
                JSONObject estimateDataObject = renderHelper.getIndexObject();
                // The request is built only when form data was retrieved and isServiceItemPresent
                // accepts it; otherwise nothing is sent.
                if (estimateObject != null && isServiceItemPresent(estimateObject, estimateDataObject)) {
                    ConnectionList estimateCollection = new ConnectionList();
                    if ("Y".equals(renderHelper.getIsAutoGenerate())) {
                        // With auto-generation on, the request carries this placeholder text as
                        // the estimate number.
                        estimateObject.put("estimateNumber",
                                "Auto generated number");
                    }
                    // A fixed estimate, or a copy of an estimate whose source type is FIXED, is
                    // sent with isFixed=Y, and its item lines are replaced by one "Fixed Estimate"
                    // line priced at the subtotal. For example, a subTotal of "250.00" becomes
                    // quantity 1, unitPrice 250.00 and amount 250.00. A missing subTotal yields
                    // "0". The fromObjectId set here is overwritten by the branches below.
                    if (tagName != null && ("Fixed_Estimate".equals(tagName) || ("From_Another_Estimate".equals(tagName)
                            && "FIXED".equals(renderHelper.getIndexObject().optString("estimateType"))))) {
                        estimateCollection.add(new VelvizaNameValuePair("isFixed", "Y"));
                        estimateObject.put("fromObjectId",
                                AppConstants.OBJECT_ESTIMATES);
                        JSONArray itemServicesArray = new JSONArray();
                        JSONObject serviceTmpObject = new JSONObject();
                        String subTotal = estimateObject.optString("subTotal", "0");
                        serviceTmpObject.put("itemName", "Fixed Estimate");
                        serviceTmpObject.put("quantity", "1");
                        serviceTmpObject.put("amount", subTotal);
                        serviceTmpObject.put("unitPrice", subTotal);
                        itemServicesArray.put(0, serviceTmpObject);
                        estimateObject.put("services", itemServicesArray);
                    } else {
                        estimateCollection.add(new VelvizaNameValuePair("isFixed", "N"));
                    }
                    // fromObjectId ends up as the value from the last branch that writes it. An
                    // opportunity conversion sets Opportunities, a 360 view opened from an invoice
                    // sets the dependent id, and anything else sets Estimates. A CustomConversion
                    // below overwrites all of these with its source object id.
                    if("EstimateConvert".equals(tmpAction) || "EstimateConvert".equals(actionType)) {
                        estimateObject.put("fromObjectId", String.valueOf(AppConstants.OBJECT_OPPORTUNITIES));
                        // indexData is parsed as JSON, and its id is sent both as fromObjectRefId
                        // and as opportunityId.
                        if (indexData != null && !"".equals(indexData)) {
                            JSONObject indexJsonObject = new JSONObject(indexData);
                            estimateObject.put("fromObjectRefId", indexJsonObject.optString("id"));
                            estimateCollection.add(new VelvizaNameValuePair("opportunityId",
                                    indexJsonObject.optString("id")));
                        }
                    } else {
                        if (isFromThreeSixty) {
                            Bundle extras = getArguments();
                            // dependentId must be a numeric string. A missing or non-numeric value
                            // throws, the outer catch only logs it, and no create request is sent.
                            if (Long.parseLong(extras.getString("dependentId")) ==  AppConstants.OBJECT_INVOICE) {
                                estimateObject.put("fromObjectId",
                                        extras.getString("dependentId", String.valueOf(AppConstants.OBJECT_ESTIMATES)));
                                estimateObject.put("fromObjectRefId",
                                        extras.getString("invoiceId", ""));
                            } else {
                                estimateObject.put("fromObjectId",
                                        AppConstants.OBJECT_ESTIMATES);
                            }
                        } else {
                            estimateObject.put("fromObjectId", AppConstants.OBJECT_ESTIMATES);
                        }
                    }
                    // Assignment is copied only when name, object id and ref id are all non-empty.
                    // The app name is sent as the type as it is, even if null.
                    if (salesRefName != null && !"".equals(salesRefName) && salesRefObjectId != null &&
                            !"".equals(salesRefObjectId) && salesRefObjectRefId != null && !"".equals(salesRefObjectRefId)) {
                        estimateObject.put("assignedToName", salesRefName);
                        estimateObject.put("assignedToId", salesRefObjectRefId);
                        estimateObject.put("assignedToObjectId", salesRefObjectId);
                        estimateObject.put("assignedToType", salesRefAppName);
                    }
                    String template = estimateObject.optString("templateId");
                    String templateName = estimateObject.optString("templateName");
                    // A template is chosen only when neither an id nor a name was entered. The
                    // configured default is used when its id is in the list, otherwise the first
                    // template. With an empty list, the estimate is sent without one.
                    if ("".equals(template) && "".equals(templateName)) {
                        List<DropDown> templateList = renderHelper.getPdfTemplatesList();
                        String defaultTemplateId = renderHelper.getDefaultPdfTemplate();
                        if (templateList != null && templateList.size() > 0) {
                            DropDown selectedTemplate = templateList.get(0);
                            if (defaultTemplateId != null && !"".equals(defaultTemplateId)) {
                                for (int i = 0; i < templateList.size(); i++) {
                                    DropDown tmpTemplateObj = templateList.get(i);
                                    if (tmpTemplateObj.getId().equals(defaultTemplateId)) {
                                        selectedTemplate = tmpTemplateObj;
                                        break;
                                    }
                                }
                            }
                            estimateObject.put("templateName", selectedTemplate.getName());
                            estimateObject.put("templateId", selectedTemplate.getId());
                        }
                    }
                    // Custom conversions send the conversion code and the source object, with
                    // missing arguments falling back to "0". The source app's own ref-id key is
                    // looked up so the source id is also sent under that key. This step is skipped
                    // when no helper exists for that object id.
                    if (action.equals("CustomConversion")) {
                        estimateCollection.add(new VelvizaNameValuePair("conversionCode", estimateConstants.getConversionCode()));
                        if (action.equals("CustomConversion")) {
                            Bundle extras = getArguments();
                            if (extras != null) {
                                String fromObjectId = extras.getString("fromObjectId", "0");
                                estimateCollection.add(new VelvizaNameValuePair("conversionFromObjectId", fromObjectId));
                                estimateObject.put("fromObjectId", fromObjectId);
                                String fromObjectRefId = extras.getString("fromObjectRefId", "0");
                                RenderHelper helper = AppUtil.getRenderHelperInstance(Long.parseLong(fromObjectId), context, null);
                                if (helper != null) {
                                    String appObjectRefKey = helper.getObjectRefIdKey();
                                    estimateCollection.add(new VelvizaNameValuePair(appObjectRefKey, fromObjectRefId));
                                    estimateObject.put(appObjectRefKey, fromObjectRefId);
                                }
                                estimateObject.put("fromObjectRefId", fromObjectRefId);
                                estimateCollection.add(new VelvizaNameValuePair("conversionFromObjectRefId", fromObjectRefId));

                            }
                        }
                    }

                    // The estimate is sent as one serialized JSON string in estimateData,
                    // alongside the session key and the mobile response type.
                    estimateCollection.add(new VelvizaNameValuePair(
                            "sessionKey", VelvizaGlobalConfigData
                            .getSessionKey()));
                    estimateCollection.add(new VelvizaNameValuePair(
                            "resType", "mobile"));
                    estimateCollection.add(new VelvizaNameValuePair("estimateData",
                            String.valueOf(estimateObject)));
                    apiService.createObject(context, estimateCollection, this, callbackTag);
                }
            } catch (Exception e) {
                // Any exception, including JSON and number parsing errors, is only logged, and no
                // request goes out.
                Log.d("EstimateCreate", "objectCreate: " + e.getMessage());
            }
        }
        return null;
    }

}
