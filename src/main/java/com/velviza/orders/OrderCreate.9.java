package com.velviza.orders;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppUtil;
import com.velviza.common.FinancialAppCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCreate extends FinancialAppCreate {

    private OrdersHelper renderHelper;
    /**
     * Both lists are replaced by setPhoneEmailArray, so adapters must be rebuilt after each call
     * to see new data.
     */
    private List<DropDown> phoneNumberList = new ArrayList<>();
    private List<DropDown> emailList = new ArrayList<>();
    private JSONObject indexObject;
    JSONArray customerEmail;
    JSONArray customerPhone;
    JSONArray contactEmail;
    JSONArray contactPhone;
    JSONArray billingAddresses;
    JSONArray shippingAddresses;
    JSONArray customerAddresses;
    JSONArray contactAddresses;


    /**
     * Updates the available and backorder quantities if the enforceInvConstraint option is set to Y.
     * @param dataJsonObject initial data of the selected item.
     * @param attrId attrId of the item line whose quantity is edited.
     * @param viewValue editText holding the entered quantity.
     * @param availableQuantity editText showing the remaining available quantity.
     * @param totalContainerLayout container whose label holds the scale tag.
     */
    private void populateBackOrderQuantity(JSONObject dataJsonObject, String attrId, EditText viewValue, EditText availableQuantity, final ViewGroup totalContainerLayout) {

        // Nothing is recalculated unless the item sets enforceInvConstraint to "Y", in any case.
        String enforceInventoryConstraints = dataJsonObject.optString("enforceInvConstraint");
        if (enforceInventoryConstraints.equalsIgnoreCase("Y")) {
            // An empty field or a lone "." counts as zero: backorder becomes 0 and available goes
            // back to the full amount. Double.parseDouble would throw on either value, which is
            // why the else branch never sees them.
            if ("".equals(viewValue.getText().toString()) || ".".equals(viewValue.getText().toString())) {
                ViewGroup backOrderViewGroup = (ViewGroup) pageContainer.findViewWithTag("backorderQuantity~container~"+attrId);
                if(backOrderViewGroup != null){
                    EditText backOrderEditText = (EditText) backOrderViewGroup.findViewById(R.id.et_value);
                    backOrderEditText.setText(String.valueOf(0));
                }
                TextView valueView = (TextView) totalContainerLayout.findViewById(R.id.tv_label);
                String valueScale = (String) valueView.getTag(R.string.scale_tag);
                String totalAvailableQuantity = dataJsonObject.optString("availableQuantityToTransact");

                // The tag holds the scale as a digit string. For example, "2" builds "%.2f", so 10
                // shows as "10.00". Locale.ENGLISH keeps "." as the decimal separator whatever the
                // device locale is.
                availableQuantity.setText(String.format(Locale.ENGLISH, "%." + valueScale + "f", AppUtil.parseDouble(totalAvailableQuantity)));
            } else  {
                double value = Double.parseDouble(viewValue.getText().toString());
                String totalAvailableQuantity = dataJsonObject.optString("availableQuantityToTransact");
                    if (availableQuantity != null && !"".equals(totalAvailableQuantity)) {
                        TextView valueView = (TextView) totalContainerLayout.findViewById(R.id.tv_label);
                        String valueScale = (String) valueView.getTag(R.string.scale_tag);
                        // Available is reduced by the entered quantity. For example, 10 available
                        // with 3 entered shows 7. With 12 entered it shows -2, since nothing
                        // clamps it here.
                        double availableQuantityDouble = Double.parseDouble(totalAvailableQuantity) - value;
                        availableQuantity.setText(String.valueOf(String.format(Locale.ENGLISH, "%." + valueScale + "f", availableQuantityDouble)));
                    }
                    // The backorder field is only written when backorders are enabled for the item
                    // and its container exists.
                    String enableBackOrders = dataJsonObject.optString("enableBackorder");
                    if (enableBackOrders.equalsIgnoreCase("Y")) {
                        ViewGroup viewGroup = (ViewGroup) pageContainer.findViewWithTag("backorderQuantity~container~"+attrId);

                        if (viewGroup != null) {
                            TextView valueView = (TextView) viewGroup.findViewById(R.id.tv_label);
                            String valueScale = (String) valueView.getTag(R.string.scale_tag);
                            if(!"".equals(totalAvailableQuantity)) {
                                // Backorder is the amount beyond what is available. For example,
                                // 12 entered with 10 available gives 2. Any result of zero or less
                                // is written as 0.
                                double backOrderQuantity = value - Double.parseDouble(totalAvailableQuantity);
                                String value1 = null;
                                if (backOrderQuantity > 0) {
                                    value1 = String.format(Locale.ENGLISH, "%." + valueScale + "f", backOrderQuantity);
                                    EditText backOrderEditText = (EditText) viewGroup.findViewById(R.id.et_value);
                                    if (backOrderEditText != null) {
                                        backOrderEditText.setText(value1);
                                    }
                                } else {
                                    EditText backOrderEditText = (EditText) viewGroup.findViewById(R.id.et_value);
                                    if (backOrderEditText != null) {
                                        backOrderEditText.setText(String.valueOf(0));
                                    }
                                }
                            }
                        }
                    }
            }
        }
    }

    /**
     * method to set the item quantity based on the selection of items.
     */
    public void setItemQuantityByWarehouse(String items) {
        // Request the items of the selected warehouse.

        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        ViewGroup warehouseLayout = (ViewGroup) pageContainer.findViewWithTag("warehouseName" + "~container");
        if(!"".equals(items)){
            warehouseLayout = (ViewGroup) pageContainer.findViewWithTag("itemWarehouseName" + "~container~"+items);
        }
        if (warehouseLayout != null) {
            final TextView warehouseId = (TextView) warehouseLayout.findViewById(R.id.tv_value);
            // warehouseId is sent only when the field's tag is a DropDown, which means a warehouse
            // has been picked.
            if ((warehouseId != null) && (warehouseId.getTag() != null) && warehouseId.getTag() instanceof DropDown) {
                DropDown dropDown = (DropDown) warehouseId.getTag();
                params.add(new VelvizaNameValuePair("warehouseId", dropDown.getId()));
            }
            final ImageView imageViewProductCategory = (ImageView) warehouseLayout.findViewById(R.id.iv_remove);
            if(imageViewProductCategory != null){
                imageViewProductCategory.setEnabled(true);
            }

        }
        JSONArray itemIds = null;
        if(!"".equals(items)){
            itemIds = getItemIds(items);
        }else {
            itemIds = getItemIds("");
        }

        JSONObject itemsJsonObject = new JSONObject();
        try {
            itemsJsonObject.put("id",itemIds);
            params.add(new VelvizaNameValuePair("itemIds", itemsJsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response is handled under the "getWarehouseItem" key by this object's callback.
        commonUtil.executeHttpCall(context, "dao/v6/items?a=getAllItemsByWareHouse", params, this, "post", "getWarehouseItem", false,true);
    }

    /**
     * check if an item is present on the list; if not, show an alert.
     * @param itemsJsonObject object holding the itemsList array.
     */
    public boolean isServiceItemPresent(JSONObject itemsJsonObject){
        boolean isServiceItemPresent = true;
        if(itemsJsonObject != null){
            JSONArray listOfItemsArray = itemsJsonObject.optJSONArray("itemsList");
            if(listOfItemsArray.length() == 0){
                String alertMessage = "Please add atleast one order line.";
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                alertDialogUtil.alertDialogBuilder(context, "Alert", alertMessage, 1, this, "MandatoryCheck", 0, null);
                isServiceItemPresent = false;
            }
        }

        return isServiceItemPresent;
    }

    /**
     * check that an order number is entered when it is not auto generated.
     * @return true is valid option else invalid option.
     */
    private boolean checkOrderNumberConfiguration(){
        boolean isValid = true;
        final TextView orderNumberTextView = (TextView)pageContainer.findViewWithTag("orderNumber");
        ViewGroup viewGroup = (ViewGroup) pageContainer.findViewWithTag("orderNumber" + "~container");
        TextView labelTextView = null;
        if(viewGroup != null){
            labelTextView = (TextView) viewGroup.findViewById(R.id.tv_label);

            if ((orderNumberTextView != null) && orderNumberTextView.getText().toString().trim().isEmpty() && !"Y".equals(renderHelper.getIsAutoGenerate())) {
                // The prompt reuses the field's own label text, lower-cased, so it follows any
                // relabelling of the field.
                new AlertDialogUtil().alertDialogBuilder(context, "Alert", "Please enter " + labelTextView.getText().toString().toLowerCase(Locale.getDefault()).trim() + ".", 1, OrderCreate.this, "MandatoryCheck", 0, orderNumberTextView);
                isValid = false;
            }

        }
        return  isValid;
    }

    /**
     * Update the address fields based on the selected address Type.
     * @param addressContainerView container view of the address selected.
     * @param addressType address Type (Either shipping or billing address)
     * @param attributeId address Type attributeId
     */
    public void populateAddressObject(ViewGroup addressContainerView, DropDown addressType, String attributeId) {
        // The section is cleared first so fields from an earlier selection do not remain when no
        // address matches.
        resetAddressSection(addressContainerView, attributeId);
        JSONObject myAddressObject = getAddressObject(customerAddresses, addressType);
        JSONObject contactAddressObject = getAddressObject(contactAddresses, addressType);
        // Later non-null sources override earlier ones: customer, then contact, then billing
        // addresses. Shipping addresses win only when filling the shipping section.
        JSONObject currentObject = null;
        if (myAddressObject != null) {
            currentObject = myAddressObject;
        }
        if (contactAddressObject != null) {
            currentObject = contactAddressObject;
        }
        JSONObject billingObject = getAddressObject(billingAddresses, addressType);
        if (billingObject != null) {
            currentObject = billingObject;
        }
        JSONObject shippingObject = getAddressObject(shippingAddresses, addressType);
        if (shippingObject != null && "shipping_address_section_attr_id".equals(attributeId)) {
            currentObject = shippingObject;
        }
        if(currentObject != null) {
            populateAddressFields(addressContainerView, currentObject, attributeId);
        }
    }

    /**
     * Method to get the selected address of the account.
     * @param addressArray array contains all the address of account.
     * @param addressType selected address Type.
     * @return Json object of the selected address.
     */
    public JSONObject getAddressObject(JSONArray addressArray, DropDown addressType) {
        JSONObject currentAddress = null;
        if (addressArray != null && addressArray.length() > 0) {
            for (int arrayL = 0; arrayL < addressArray.length(); arrayL++) {
                JSONObject addressObject = addressArray.optJSONObject(arrayL);
                if(addressObject != null) {
                    String details = addressObject.optString("addressType");
                    String addressTypeCode = addressObject.optString("addressTypeCode");
                    // An entry matches on the address type name or, when the selection has one, on
                    // its type code.
                    if (details.equals(addressType.getName()) || ((addressType.getTypeCode() != null) && addressTypeCode.equals(addressType.getTypeCode()))) {
                        String billingLine1 = addressObject.optString("addressLine1");
                        String billingLine2 = addressObject.optString("addressLine2");
                        String city = addressObject.optString("city");
                        if (!"".equals(billingLine1) || !"".equals(billingLine2) || !"".equals(city)) {
                            currentAddress = addressObject;
                        }
                        if (currentAddress != null) {
                            break;
                        }
                    }
                }
            }
        }
        return currentAddress;
    }
    /**
     * Refreshes address sections and the phone and email spinners after the customer or a contact
     * changes. The attrID string chooses which sections are refreshed.
     */
    private void populateAddressData(String attrID) {

        ViewGroup billingContainerView = (ViewGroup) pageContainer.findViewWithTag("billing_address_section_attr_id");
        ViewGroup shippingContainerView = (ViewGroup) pageContainer.findViewWithTag("shipping_address_section_attr_id");
        // The billing section is refreshed for billing contacts, order contacts or the customer.
        // The shipping section also reacts to shipping contacts.
        if (("billing Contacts".equals(attrID) || "Order Contacts".equals(attrID) || "Select CustomerName".equals(attrID)) && billingContainerView != null) {
            View customerAddressView = billingContainerView.findViewWithTag("addressType" + "~" + "billing_address_section_attr_id" + "~" + "container");
            if (customerAddressView != null) {
                Spinner addressTypeSpinner = (Spinner) customerAddressView.findViewById(R.id.sp_value);
                if (addressTypeSpinner != null) {
                    Object selectedItem = addressTypeSpinner.getSelectedItem();
                    if (selectedItem instanceof DropDown) {
                        DropDown addressType = (DropDown) selectedItem;
                        populateAddressObject(billingContainerView, addressType, "billing_address_section_attr_id");
                    }
                }
            }
        }
        if (("billing Contacts".equals(attrID) || "shipping Contacts".equals(attrID) || "Order Contacts".equals(attrID) || "Select CustomerName".equals(attrID)) && shippingContainerView != null) {
            View contactAddressView = shippingContainerView.findViewWithTag("addressType" + "~" + "shipping_address_section_attr_id" + "~" + "container");
            if (contactAddressView != null) {
                Spinner addressTypeSpinner = (Spinner) contactAddressView.findViewById(R.id.sp_value);
                if (addressTypeSpinner != null) {
                    Object selectedItem = addressTypeSpinner.getSelectedItem();
                    if (selectedItem instanceof DropDown) {
                        DropDown addressType = (DropDown) selectedItem;
                        populateAddressObject(shippingContainerView, addressType, "shipping_address_section_attr_id");
                    }
                }
            }
        }


        // Phone and email choices are rebuilt only when the customer or the order contact changes.
        if ("Select CustomerName".equals(attrID) || "Order Contacts".equals(attrID) || "Order Contacts object".equals(attrID) || "Select Customer object".equals(attrID)) {
            setPhoneEmailArray();
            Spinner emailSpinner = (Spinner) pageContainer.findViewWithTag("orderEmail");
            if(emailSpinner != null){
                emailSpinner.setAdapter(new  AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, emailList));
                // Index 0 always holds the "Select One" placeholder, so index 1 is the first real
                // address. With only the placeholder, index 0 is selected instead.
                if(emailList != null && emailList.size() > 1) {
                    emailSpinner.setSelection(1);
                }else if(emailList != null) {
                    emailSpinner.setSelection(0);
                }
            }
            final Spinner phoneNumberSpinner = (Spinner) pageContainer.findViewWithTag("orderPhone");
            if(phoneNumberSpinner != null){
                phoneNumberSpinner.setAdapter(new  AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, phoneNumberList));
                if(phoneNumberList != null && phoneNumberList.size() > 1) {
                    phoneNumberSpinner.setSelection(1);
                } else if(phoneNumberList != null){
                    phoneNumberSpinner.setSelection(0);
                }
            }
            if ("Order Contacts object".equals(attrID) || "Select Customer object".equals(attrID) || "billing Contacts object".equals(attrID) || "shipping Contacts object".equals(attrID) || isFromThreeSixty) {
                // When editing, duplicating or converting with saved data, the phone and email
                // stored on the record are restored. Otherwise the address sections are filled
                // again from the current type selections.
                if (("Edit".equals(actionType) || "Duplicate".equals(actionType) || isCustomConversion) && (indexObject != null)) {
                    if ("Order Contacts object".equals(attrID) || "Select Customer object".equals(attrID)) {
                        final String orderPhoneId = indexObject.optString("orderPhoneId");
                        // Non-digits are stripped from both sides so formatting differences do not
                        // block a match, e.g. "+1 (234) 567-890" and "1234567890" both become
                        // "1234567890".
                        final String orderPhoneNumber = indexObject.optString("orderPhone").replaceAll("\\D", "");
                        if(phoneNumberSpinner != null){
                            boolean isSet = false;
                            // A saved phone is selected only when both its communication id and
                            // its digits match an entry. The flag ends true only if the loop ran
                            // without a match.
                            for(int phoneVal = 0; phoneVal<phoneNumberSpinner.getCount();phoneVal++){
                                DropDown dropDown = (DropDown) phoneNumberSpinner.getItemAtPosition(phoneVal);
                                if(dropDown != null && orderPhoneId.equals(dropDown.getId()) && dropDown.getName() != null && orderPhoneNumber.equals(dropDown.getName().replaceAll("\\D", ""))){
                                    phoneNumberSpinner.setSelection(phoneVal);
                                    isSet = false;
                                    break;
                                }else {
                                    isSet = true;
                                }
                            }
                            // No saved phone matched, so the selection falls back to the "Select
                            // One" placeholder at index 0.
                            if(isSet && phoneNumberSpinner.getCount() > 0){
                                phoneNumberSpinner.setSelection(0);
                            }
                        }
                        final String orderEmailId = indexObject.optString("orderEmailId");
                        final String orderEmail = indexObject.optString("orderEmail");
                        if(emailSpinner != null){
                            boolean isValidEmail = false;
                            // Same restore as for phones, but the email text must match exactly,
                            // with no normalising.
                            for(int emailVal = 0; emailVal<emailSpinner.getCount();emailVal++){
                                DropDown dropDown = (DropDown) emailSpinner.getItemAtPosition(emailVal);
                                if(dropDown != null && orderEmailId.equals(dropDown.getId()) && orderEmail.equals(dropDown.getName())){
                                    emailSpinner.setSelection(emailVal);
                                    isValidEmail = false;
                                    break;
                                }else {
                                    isValidEmail = true;
                                }
                            }
                            if(isValidEmail && emailSpinner.getCount() > 0){
                                emailSpinner.setSelection(0);
                            }
                        }
                    }
                } else {
                    if (billingContainerView != null) {
                        View customerAddressView = billingContainerView.findViewWithTag("addressType" + "~" + "billing_address_section_attr_id" + "~" + "container");
                        if (customerAddressView != null) {
                            Spinner addressTypeSpinner = (Spinner) customerAddressView.findViewById(R.id.sp_value);
                            if (addressTypeSpinner != null) {
                                DropDown selectedAddressType = (DropDown) addressTypeSpinner.getSelectedItem();
                                populateAddressObject(billingContainerView, selectedAddressType, "billing_address_section_attr_id");
                            }
                        }
                    }

                    if (shippingContainerView != null) {
                        View contactAddressView = shippingContainerView.findViewWithTag("addressType" + "~" + "shipping_address_section_attr_id" + "~" + "container");
                        if (contactAddressView != null) {
                            Spinner addressTypeSpinner = (Spinner) contactAddressView.findViewById(R.id.sp_value);
                            if (addressTypeSpinner != null) {
                                DropDown selectedAddressType = (DropDown) addressTypeSpinner.getSelectedItem();
                                populateAddressObject(shippingContainerView, selectedAddressType, "shipping_address_section_attr_id");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds phoneNumberList and emailList from the customer entries followed by the contact
     * entries. Each list is replaced, not mutated, and always starts with a "Select One"
     * placeholder that has no id.
     */
    private void setPhoneEmailArray() {
        JSONArray orderPhoneArray = new JSONArray();
        JSONArray orderEmailArray = new JSONArray();
        JSONArray activePhoneNumbers = ((customerPhone != null) && (customerPhone.length() > 0)) ? customerPhone : null;
        JSONArray activeOtherPhones = ((contactPhone != null) && (contactPhone.length() > 0)) ? contactPhone : null;
        JSONArray activeEmailAddresses = ((customerEmail != null) && (customerEmail.length() > 0)) ? customerEmail : null;
        JSONArray activeOtherEmails = ((contactEmail != null) && (contactEmail.length() > 0)) ? contactEmail : null;
        if ((activePhoneNumbers != null) && (activePhoneNumbers.length() > 0)) {
            for (int phoneArray = 0; phoneArray < activePhoneNumbers.length(); phoneArray++) {
                JSONObject phoneObject = activePhoneNumbers.optJSONObject(phoneArray);
                if (phoneObject != null) {
                    orderPhoneArray.put(phoneObject);
                }
            }
        }
        if ((activeOtherPhones != null) && (activeOtherPhones.length() > 0)) {
            for (int phoneArray = 0; phoneArray < activeOtherPhones.length(); phoneArray++) {
                JSONObject phoneObject = activeOtherPhones.optJSONObject(phoneArray);
                if (phoneObject != null) {
                    orderPhoneArray.put(phoneObject);
                }
            }
        }

        if ((activeEmailAddresses != null) && (activeEmailAddresses.length() > 0)) {
            for (int emailArray = 0; emailArray < activeEmailAddresses.length(); emailArray++) {
                JSONObject emailObject = activeEmailAddresses.optJSONObject(emailArray);
                if (emailObject != null) {
                    orderEmailArray.put(emailObject);
                }
            }
        }
        if ((activeOtherEmails != null) && (activeOtherEmails.length() > 0)) {
            for (int emailArray = 0; emailArray < activeOtherEmails.length(); emailArray++) {
                JSONObject emailObject = activeOtherEmails.optJSONObject(emailArray);
                if (emailObject != null) {
                    orderEmailArray.put(emailObject);
                }
            }
        }

        boolean isSelected = false;
        if(orderPhoneArray.length() > 0) {
            for (int phoneSpinner = 0; phoneSpinner < orderPhoneArray.length(); phoneSpinner++) {
                JSONObject phoneObject = orderPhoneArray.optJSONObject(phoneSpinner);
                if (phoneObject != null) {
                    String selectedItem = phoneObject.optString("phoneNumber");
                    String communicationId = phoneObject.optString("communicationId");
                    String phoneType = phoneObject.optString("phoneType");
                    String phoneTypeCode = phoneObject.optString("phoneTypeCode");
                    if (!isSelected) {
                        // The list is created on the first valid entry, so the placeholder is
                        // added once, ahead of all entries.
                        phoneNumberList = new ArrayList<>();
                        DropDown dropDown = new DropDown();
                        dropDown.setName("Select One");
                        phoneNumberList.add(dropDown);
                        isSelected = true;
                    }
                    DropDown dropDown = new DropDown();
                    dropDown.setId(communicationId);
                    dropDown.setName(selectedItem);
                    dropDown.setType(phoneType);
                    dropDown.setTypeCode(phoneTypeCode);
                    phoneNumberList.add(dropDown);
                }
            }
        }else{
            phoneNumberList = new ArrayList<>();
            DropDown dropDown = new DropDown();
            dropDown.setName("Select One");
            phoneNumberList.add(dropDown);
        }

        isSelected = false;
        if(orderEmailArray.length() > 0) {
            for (int emailSpinner = 0; emailSpinner < orderEmailArray.length(); emailSpinner++) {
                JSONObject emailObject = orderEmailArray.optJSONObject(emailSpinner);
                if (emailObject != null) {
                    String emailAddress = emailObject.optString("emailAddress");
                    String communicationId = emailObject.optString("communicationId");
                    String emailType = emailObject.optString("emailType");
                    String emailTypeCode = emailObject.optString("emailTypeCode");
                    if (!isSelected) {
                        emailList = new ArrayList<>();
                        DropDown dropDown = new DropDown();
                        dropDown.setName("Select One");
                        emailList.add(dropDown);
                        isSelected = true;
                    }
                    DropDown dropDown = new DropDown();
                    dropDown.setId(communicationId);
                    dropDown.setName(emailAddress);
                    dropDown.setType(emailType);
                    dropDown.setTypeCode(emailTypeCode);
                    emailList.add(dropDown);
                }
            }
        }else{
            emailList = new ArrayList<>();
            DropDown dropDown = new DropDown();
            dropDown.setName("Select One");
            emailList.add(dropDown);
        }
    }

    /**
     * Copies the billing contact and billing address into the shipping section when checked, and
     * clears them when unchecked.
     */
    private void updateSameAsBilling(boolean sameAsBillingChecked) {
        ViewGroup billingCustomerLayout = (ViewGroup) pageContainer.findViewWithTag("billingContactName" + "~container");
        final ViewGroup shippingContactLayout = (ViewGroup) pageContainer.findViewWithTag("shippingContactName" + "~container");
        String billingName = "";
        String billingId = "";
        if (billingCustomerLayout != null) {
            TextView billingTextView = (TextView) billingCustomerLayout.findViewById(R.id.tv_value);
            if ((billingTextView != null) && (billingTextView.getTag() != null) && billingTextView.getTag() instanceof DropDown) {
                final DropDown dropDown = (DropDown) billingTextView.getTag();
                billingName = dropDown.getName();
                billingId = dropDown.getId();
            }
        }
        if (shippingContactLayout != null) {
            final TextView valueTextView = (TextView) shippingContactLayout.findViewById(R.id.tv_value);
            final ImageView imageViewProductCategory = (ImageView) shippingContactLayout.findViewById(R.id.iv_remove);
            if (sameAsBillingChecked) {
                valueTextView.setText(billingName);
                // The shipping tag stays null unless both the billing name and id are non-blank,
                // so no contact id is carried over without a real billing contact.
                DropDown dropDown = null;
                if (!"".equals(billingName.trim()) && !"".equals(billingId)) {
                    imageViewProductCategory.setClickable(true);
                    dropDown = new DropDown();
                    dropDown.setId(billingId);
                    dropDown.setName(billingName);
                }
                valueTextView.setTag(dropDown);
            } else {
                valueTextView.setText("");
                valueTextView.setTag(null); //set default image
                imageViewProductCategory.setImageResource(R.drawable.ic_action_next_item);
            }
        }
        // Despite its name, this variable holds the shipping address section, which receives the
        // billing data.
        ViewGroup billingContainerView = (ViewGroup) pageContainer.findViewWithTag("shipping_address_section_attr_id");
        if (sameAsBillingChecked) {
            JSONObject billingAddressObject = retrieveAddressData("billing_address_section_attr_id");
            if (billingContainerView != null && billingAddressObject != null) {
                populateAddressFields(billingContainerView, billingAddressObject, "shipping_address_section_attr_id");
            }
        } else {
            resetAddressSection(billingContainerView, "shipping_address_section_attr_id");
        }
    }

}
