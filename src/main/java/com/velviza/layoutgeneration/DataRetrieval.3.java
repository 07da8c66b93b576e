package com.velviza.layoutgeneration;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.AppComCountry;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apptivobase.data.States;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.Validation;
import com.velviza.customviews.RichEditor;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads values back from the generated form views into JSON payloads and checks required fields as
 * it goes. Each check that fails shows one alert, with this class as the listener, and returns
 * false so the caller stops reading. When rowType is "copyRow", the mandatory checks are skipped,
 * but the advanced-search checks still run.
 */
public class DataRetrieval implements OnAlertResponse {
    private Context context;
    private ViewGroup pageContainer;
    private String rowType;

    /**
     * Reads one rich-text field into the custom values, the table-row arrays or dataObject. It
     * returns false only after showing a mandatory or advanced-search alert.
     */
    private boolean retrieveRichTextField(Attribute attribute, Context context, JSONObject dataObject, JSONArray customValues, StringBuilder mandatoryFields, long objectId, String screenType, boolean isParentWorkflow, JSONArray updatedRows, JSONObject updatedRow, String rowReferenceKey, String flexRowReference, String section, final Section richTextSection) throws JSONException {
        // Table rows inside a named section keep their views in LayoutGeneration.attributeToView
        // under section + "_" + attributeId; for example, section "s1" and attribute "a9" give
        // "s1_a9". Every other case, including advanced search, uses the attribute's own view.
        View view = "table".equals(rowReferenceKey) && section != null && !"".equals(section) && !"AdvancedSearch".equals(screenType) ? LayoutGeneration.attributeToView.get(section + "_" + attribute.getAttributeId()) : attribute.getAttributeView();
        // With no view there is nothing to read, so the field passes.
        if (view == null) return true;
        String richText = "";
        List<Attribute.Right> rightData = attribute.getRightData();
        if (rightData != null && rightData.size() > 0) {
            Attribute.Right right = rightData.get(0);
            String key = right.getTagName();
            String attributeId = right.getTagId();
            String tagType = right.getTagType();

            View container = null;
            if (section != null && !"".equals(section)) {
                // Section containers are tagged key~container~section, and fields outside a
                // section are tagged key~container.
                container = (View) pageContainer.findViewWithTag(key + "~container~" + section);
                getIsMandatoryForRow(container, attribute);
            } else {
                container = (View) pageContainer.findViewWithTag(key + "~container");
            }
            if (view instanceof RichEditor) {
                richText = ((RichEditor) view).getText();
            }
            if (richText != null && !"".equals(richText.trim())) {
                getRichTextValue(attribute, richText, dataObject, customValues, tagType, isParentWorkflow, updatedRows, updatedRow, rowReferenceKey, flexRowReference, key, attributeId);
            } else {
                // Alerts the user when value for mandatory fields are empty.
                if ("true".equals(attribute.getIsMandatory()) && container != null && container.getVisibility() == View.VISIBLE && richTextSection != null && richTextSection.getId() != null && isSectionContainerVisible(richTextSection.getId()) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(screenType)) {
                    new AlertDialogUtil().alertDialogBuilder(context, "Alert", "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, view);
                    return false;
                }
            }
            // An empty editor still writes an empty string, so the key is present and a stored
            // value can be cleared. This also runs for advanced search, where the mandatory alert
            // above is skipped.
            if (richText == null || "".equals(richText.trim())) {
                getRichTextValue(attribute, "", dataObject, customValues, tagType, isParentWorkflow, updatedRows, updatedRow, rowReferenceKey, flexRowReference, key, attributeId);
            }
            // This check runs after the value has already been written, so a false return leaves
            // that value in the JSON.
            if (isMandatoryAdvancedSearch(attribute.getSearchObject(), screenType, richText) && container != null && container.getVisibility() == View.VISIBLE && richTextSection != null && richTextSection.getId() != null && isSectionContainerVisible(richTextSection.getId())) {
                new AlertDialogUtil().alertDialogBuilder(context, null, "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 1, this, "MandatoryCheck", 0, view);
                return false;
            }
        }
        return true;
    }

    private void getRichTextValue(Attribute attribute, String richText, JSONObject jsonData, JSONArray customValues, String type, boolean isParentWorkflow, JSONArray updatedRows, JSONObject updatedRow, String rowReferenceKey, String flexRowReference, String key, String attributeId) throws JSONException {
        if ("Custom".equals(attribute.getType())) {
            JSONObject customObject = getCustomAttributeObject(attributeId, key, null, richText, type, isParentWorkflow, null, null, null);
            customObject.put(key, richText);
            // Custom values for table rows are collected in updatedRows, and all others in
            // customValues.
            if (!"".equals(rowReferenceKey) && "table".equals(rowReferenceKey))
                updatedRows.put(customObject);
            else customValues.put(customObject);
        } else {
            // Standard fields in a standard table row are written under both their own key and
            // "notes".
            if (!"".equals(rowReferenceKey) && "table".equals(rowReferenceKey) && "Standard".equals(flexRowReference)) {
                updatedRow.put(key, richText);
                updatedRow.put("notes", richText);
            } else jsonData.put(key, richText);
        }
    }

    private boolean retriveSectionAddress(long objectId, Attribute attribute, Context context, JSONArray addresses, JSONArray addressUpdateArray, String sectionType, JSONArray removedAddress, String screenType, Section addressSection) throws JSONException {
        View view = attribute.getAttributeView();
        if (view != null && view instanceof LinearLayout) {
            String addressAttributeId = attribute.getAddressAttributeId();
            // "address_section_attr_id" means the view holds several address rows, each validated
            // in turn. Any other id treats the view itself as one address row.
            return "address_section_attr_id".equals(addressAttributeId) ? iterateAddressContainer(objectId, (ViewGroup) view, attribute, addresses, addressUpdateArray, removedAddress, screenType, sectionType) : retriveAddressField(objectId, attribute, context, addresses, addressUpdateArray, view, removedAddress, screenType, sectionType);
        } else return true;
    }

    private boolean iterateAddressContainer(long objectId, ViewGroup container, Attribute attribute, JSONArray addresses, JSONArray addressUpdateArray, JSONArray removedAddress, String screenType, String sectionType) throws JSONException {
        boolean isValidationSuccess = true;
        int childCount = container.getChildCount();
        LinearLayout addressContainer = (LinearLayout) container;
        for (int j = 0; j < childCount; j++) {
            View addressView = addressContainer.getChildAt(j);

            if (addressView instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) addressView;
                isValidationSuccess = retriveAddressField(objectId, attribute, context, addresses, addressUpdateArray, layout, removedAddress, screenType, sectionType);
                // Stops at the first row that fails, so later rows are neither read nor added.
                if (!isValidationSuccess) return isValidationSuccess;
            }
        }
        return isValidationSuccess;
    }

    /**
     * Builds one address object from a row view and adds it to removedAddress, addresses or
     * addressUpdateArray. It returns false on the first required or search field left empty.
     */
    private boolean retriveAddressField(long objectId, Attribute attribute, Context context, JSONArray addresses, JSONArray addressUpdateArray, View view, JSONArray removedAddress, String screenType, String sectionType) throws JSONException {
        // The row view's tag is the row id and must not be null. It becomes addressAttributeId and
        // is part of every field-container tag in this row.
        String rowId = view.getTag().toString();
        List<Attribute> addressData = attribute.getAddressData();
        boolean isMandatoryFieldsEmpty = false;
        JSONObject address = new JSONObject();
        String addressKey;

        String tagName = null;
        int size;
        // The address object is put into its target array before its fields are filled. JSONArray
        // keeps the reference, so the fields added below still show up in the array. On an early
        // false return, the partly filled object stays in the array.
        address.put("addressAttributeId", rowId);
        ImageView removeIcon = (ImageView) view.findViewById(R.id.iv_remove);
        boolean isStandardAddress;
        // Checks whether the address is a predefined(Billing/Shipping) or Dynamic address and add it to the respective array.
        if (removeIcon != null) {
            // A visible remove icon on a row that is GONE marks an address the user deleted. It
            // goes to removedAddress whatever its fields hold.
            if (removeIcon.getVisibility() == View.VISIBLE && view.getVisibility() == View.GONE)
                removedAddress.put(address);
            else {
                isStandardAddress = isStandardAddresses(objectId, screenType, attribute);
                if (isStandardAddress) {
                    if (addresses != null) addresses.put(address);
                } else addressUpdateArray.put(address);
            }
        } else {
            isStandardAddress = isStandardAddresses(objectId, screenType, attribute);
            if (isStandardAddress) {
                if (addresses != null) addresses.put(address);
            } else addressUpdateArray.put(address);
        }
        // tagName is declared outside the loop and is not reset per entry, so an entry without
        // right data reuses the previous entry's tag name and container.
        for (int k = 0, addressDataSize = addressData.size(); k < addressDataSize; k++) {
            Attribute attribute1 = addressData.get(k);
            List<Attribute.Right> right = attribute1.getRightData();
            if (right != null && right.size() > 0) {
                tagName = (right.get(0)).getTagName();

            }
            // The district field's container is tagged as county.
            if ("district".equals(tagName)) addressKey = "county";
            else addressKey = tagName;
            // Field containers are tagged key~rowId~container, for example "city~r2~container".
            // Fields without such a container are skipped.
            View addressContainer = view.findViewWithTag(addressKey + "~" + rowId + "~container");
            if (addressContainer != null && addressContainer instanceof ViewGroup) {
                String isMandatory = attribute1.getIsMandatory();
                View editText = addressContainer.findViewById(R.id.et_value);
                View spinner = addressContainer.findViewById(R.id.sp_value);
                if (editText != null) {
                    String email;
                    size = ((TextView) editText).getText().toString().trim().length();
                    email = ((TextView) editText).getText().toString().trim();
                    address.put(addressKey, email);
                    if (size == 0 && "true".equals(isMandatory) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(screenType) && addressContainer.getVisibility() == View.VISIBLE && sectionType != null && isSectionContainerVisible(sectionType)) {
                        isMandatoryFieldsEmpty = true;

                        new AlertDialogUtil().alertDialogBuilder(context, null, "Please enter " + attribute1.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, editText);
                        // The flag was set just above, so this always returns false and stops at
                        // the first empty required field.
                        return !isMandatoryFieldsEmpty;
                    }
                    if (isMandatoryAdvancedSearch(attribute1.getSearchObject(), screenType, email) && addressContainer.getVisibility() == View.VISIBLE && sectionType != null && isSectionContainerVisible(sectionType)) {
                        new AlertDialogUtil().alertDialogBuilder(context, null, "Please enter " + attribute1.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 1, this, "MandatoryCheck", 0, editText);
                        return false;
                    }
                } else if (spinner != null) {
                    if ("addressType".equals(tagName)) {
                        // On Edit screens, the address-type spinner's tag holds a JSON string with
                        // the stored addressId and accountAddressId. Each one is copied only when
                        // it is non-empty. A tag that is not valid JSON throws JSONException to
                        // the caller.
                        if (spinner.getTag() != null && "Edit".equals(screenType)) {
                            String addType = (String) spinner.getTag();
                            JSONObject tagObject = new JSONObject(addType);
                            String addressId = tagObject.optString("addressId");
                            if (!"".equals(addressId)) address.put("addressId", addressId);
                            String addressAttributeId = tagObject.optString("accountAddressId");
                            if (!"".equals(addressAttributeId)) address.put("accountAddressId", addressAttributeId);
                        }
                    }
                    // Falls back to "Address1" when the group name is missing or blank. It is
                    // rewritten for every spinner field in the row.
                    String addressGroupName = attribute != null && attribute.getAddressGroupName() != null && !"".equals(attribute.getAddressGroupName().trim()) ? attribute.getAddressGroupName() : "Address1";
                    address.put("addressGroupName", addressGroupName);
                    Object selectedItem = ((Spinner) spinner).getSelectedItem();
                    if (selectedItem instanceof DropDown) {
                        DropDown dropDown = (DropDown) selectedItem;
                        // "Select One" is the placeholder and is never stored. Other values go
                        // under tagName and tagName + "Code", for example "addressType" and
                        // "addressTypeCode".
                        if (!"Select One".equals(dropDown.getName())) {
                            address.put(tagName, dropDown.getName());
                            String name = tagName + "Code";
                            address.put(name, dropDown.getTypeCode());
                        }

                        if ("Select One".equals(dropDown.getName()) && "true".equals(isMandatory) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(screenType) && spinner.getVisibility() == View.VISIBLE && sectionType != null && isSectionContainerVisible(sectionType)) {

                            new AlertDialogUtil().alertDialogBuilder(context, null, "Please select " + attribute1.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, editText);
                            return false;
                        }
                        if (isMandatoryAdvancedSearch(attribute1.getSearchObject(), screenType, dropDown.getName()) && addressContainer.getVisibility() == View.VISIBLE && sectionType != null && isSectionContainerVisible(sectionType)) {
                            new AlertDialogUtil().alertDialogBuilder(context, null, "Please enter " + attribute1.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 1, this, "MandatoryCheck", 0, null);
                            return false;
                        }
                    } else if (selectedItem instanceof States) {
                        States state = (States) selectedItem;
                        String stateName = state.getStateName();
                        if ("Select One".equals(stateName) && "true".equals(isMandatory) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(screenType) && spinner.getVisibility() == View.VISIBLE && sectionType != null && isSectionContainerVisible(sectionType)) {
                            new AlertDialogUtil().alertDialogBuilder(context, null, "Please select " + attribute1.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, editText);
                            return false;
                        }
                        // A chosen state is stored under addressKey and addressKey + "Code", for
                        // example "state" and "stateCode". The placeholder stores an empty string
                        // so an edit can clear the state, but advanced search leaves the key out.
                        if (!"Select One".equals(stateName)) {
                            String stateCode = addressKey + "Code";
                            address.put(stateCode, state.getStateCode());
                            address.put(addressKey, stateName);
                        } else {
                            if (!"AdvancedSearch".equals(screenType)) address.put(tagName, "");
                        }
                        if (isMandatoryAdvancedSearch(attribute1.getSearchObject(), screenType, state.getStateName()) && addressContainer.getVisibility() == View.VISIBLE && sectionType != null && isSectionContainerVisible(sectionType)) {
                            new AlertDialogUtil().alertDialogBuilder(context, null, "Please enter " + attribute1.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 1, this, "MandatoryCheck", 0, null);
                            return false;
                        }
                    } else if (selectedItem instanceof AppComCountry) {
                        AppComCountry country = (AppComCountry) selectedItem;
                        // Country always uses the fixed keys countryName, countryCode and
                        // countryId, whatever the field's tag name.
                        if (!"Select One".equals(country.getCountryName())) {
                            address.put("countryName", country.getCountryName());
                            address.put("countryCode", country.getCountryCode());
                            address.put("countryId", country.getCountryId());
                        }

                        if ("Select One".equals(country.getCountryName()) && "true".equals(isMandatory) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(screenType) && spinner.getVisibility() == View.VISIBLE && sectionType != null && isSectionContainerVisible(sectionType)) {

                            new AlertDialogUtil().alertDialogBuilder(context, null, "Please select " + attribute1.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, editText);
                            return false;
                        }
                        if (isMandatoryAdvancedSearch(attribute1.getSearchObject(), screenType, country.getCountryName()) && addressContainer.getVisibility() == View.VISIBLE && sectionType != null && isSectionContainerVisible(sectionType)) {

                            new AlertDialogUtil().alertDialogBuilder(context, null, "Please enter " + attribute1.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 1, this, "MandatoryCheck", 0, null);
                            return false;
                        }
                    }
                } // End of else
            }
        }
        return !isMandatoryFieldsEmpty;
    }

    private boolean isStandardAddresses(long objectId, String screenType, Attribute attribute) {
        // Billing and shipping need both the attribute id and the matching group name. Service
        // location counts only for estimates and work orders in advanced search. Standard
        // addresses go to addresses, which is skipped when null, and all others go to
        // addressUpdateArray.
        boolean isStandardAddress = ("billing_address_attr_id".equals(attribute.getAttributeId()) && "Billing Address".equals(attribute.getAddressGroupName())) || ("shipping_address_attr_id".equals(attribute.getAttributeId()) && "Shipping Address".equals(attribute.getAddressGroupName())) || ("service_location_attr_id".equals(attribute.getAddressAttributeId()) && "service Location Address".equals(attribute.getAddressGroupName()) && (objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS) && "AdvancedSearch".equals(screenType));
        return isStandardAddress;
    }

    /**
     * Collects the phone or email rows of one contact attribute into added and removed arrays. It
     * returns false on the first empty required row, invalid email or advanced-search alert.
     */
    private boolean retriveContactField(Attribute attribute, Context context, JSONObject jsonData, JSONArray phoneArray, JSONArray emailArray, JSONArray removedPhone, JSONArray removedEmail, String screenType) throws JSONException {
        View attrView = attribute.getAttributeView();
        if (attrView instanceof LinearLayout) {
            List<Attribute.Right> right = attribute.getRightData();
            String tagName = null;
            if (right != null && right.size() > 0) tagName = (right.get(0)).getTagName();
            String attributetype = attribute.getIsMandatory();
            int contactViewCount = ((ViewGroup) attrView).getChildCount();
            for (int k = 0; k < contactViewCount; k++) {
                View contactView = ((LinearLayout) attrView).getChildAt(k);
                if (contactView instanceof ViewGroup) {
                    Spinner spType = (Spinner) contactView.findViewById(R.id.sp_value);
                    EditText etValue = (EditText) contactView.findViewById(R.id.et_value);
                    ImageView removeIcon = (ImageView) contactView.findViewById(R.id.iv_remove);
                    // Every child group must contain et_value, which is read without a null check.
                    // The first empty required row stops the whole method.
                    if ("true".equals(attributetype) && "".equals(etValue.getText().toString().trim()) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(screenType)) {
                        new AlertDialogUtil().alertDialogBuilder(context, null, "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, etValue);
                        return false;
                    }
                    // Only the "phoneType" tag selects phone handling; any other tag name is
                    // treated as email.
                    if ("phoneType".equals(tagName)) {
                        JSONObject phoneObject = new JSONObject();
                        phoneObject.put("phoneNumber", etValue.getText().toString().trim());
                        // If the selected type cannot be read as a DropDown, that is only logged
                        // and the entry is kept without a type.
                        if (new AppCommonUtil(context).isSelectedValueExist(spType)) {
                            try {
                                DropDown dropDown = (DropDown) spType.getSelectedItem();
                                if (!"Select One".equals(dropDown.getName())) {
                                    phoneObject.put("phoneType", dropDown.getName());
                                    phoneObject.put("phoneTypeCode", dropDown.getTypeCode());
                                }
                            } catch (IndexOutOfBoundsException | ClassCastException e) {
                                Log.d("DataRetrieval::", "retriveContactField: " + e.getMessage());
                            }
                        }
                        String contactId = contactView.getTag().toString();
                        phoneObject.put("id", contactId);
                        // communicationId comes from the remove icon's tag and is sent only on
                        // Edit screens.
                        if ("Edit".equals(screenType) && removeIcon.getTag() != null && !"".equals((removeIcon.getTag().toString()).trim())) {
                            Object communicationId = removeIcon.getTag();
                            phoneObject.put("communicationId", communicationId);
                        }
                        // Removed rows always go to removedPhone. A non-empty number goes to
                        // phoneArray on any screen. An empty number on a non-Create screen is sent
                        // as removed so the stored number is deleted, and on Create it is dropped.
                        if (removeIcon.getVisibility() == View.VISIBLE && contactView.getVisibility() == View.GONE)
                            removedPhone.put(phoneObject);
                        else if (!"".equals(etValue.getText().toString().trim()) && "Create".equals(screenType))
                            phoneArray.put(phoneObject);
                        else if (!"".equals(etValue.getText().toString().trim()) && !"Create".equals(screenType))
                            phoneArray.put(phoneObject);
                        else if ("".equals(etValue.getText().toString().trim()) && !"Create".equals(screenType))
                            removedPhone.put(phoneObject);
                    } else {
                        boolean isValidEmail;
                        JSONObject emailObject = new JSONObject();
                        String value = etValue.getText().toString().trim();
                        JSONObject tagData = attribute.getAttributeData();
                        boolean isValidationNeed = false;
                        // emailValidation takes precedence over enableEmailValidation. When
                        // neither key is present, the value is not validated.
                        if (tagData.has("emailValidation")) {
                            isValidationNeed = tagData.optBoolean("emailValidation");
                        } else if (tagData.has("enableEmailValidation")){
                            isValidationNeed = tagData.optBoolean("enableEmailValidation");
                        }

                        Validation validation = new Validation(context);
                        // Empty values and advanced search skip the format check.
                        if(isValidationNeed && !"AdvancedSearch".equals(screenType) && !"".equals(value))
                            isValidEmail = validation.isValidEmail(value, attrView, "Please enter valid " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".");
                        else isValidEmail = true;

                        if (!isValidEmail) { return false;}

                        emailObject.put("emailAddress", value);
                        if (new AppCommonUtil(context).isSelectedValueExist(spType)) {
                            try {
                                DropDown dropDown = (DropDown) spType.getSelectedItem();
                                if (!"Select One".equals(dropDown.getName())) {
                                    emailObject.put("emailType", dropDown.getName());
                                    emailObject.put("emailTypeCode", dropDown.getTypeCode());
                                }
                            } catch (IndexOutOfBoundsException | ClassCastException e) {
                                Log.d("DataRetrieval::", "retriveContactField: " + e.getMessage());
                            }
                        }

                        String contactId = contactView.getTag().toString();
                        emailObject.put("id", contactId);
                        if ("Edit".equals(screenType) && removeIcon.getTag() != null && !"".equals((removeIcon.getTag().toString()).trim())) {
                            Object communicationId = removeIcon.getTag();
                            emailObject.put("communicationId", communicationId);
                        }
                        if (removeIcon.getVisibility() == View.VISIBLE && contactView.getVisibility() == View.GONE)
                            removedEmail.put(emailObject);
                        else if (!"".equals(etValue.getText().toString().trim()) && "Create".equals(screenType))
                            emailArray.put(emailObject);
                        else if (!"".equals(etValue.getText().toString().trim()) && !"Create".equals(screenType))
                            emailArray.put(emailObject);
                        else if ("".equals(etValue.getText().toString().trim()) && !"Create".equals(screenType))
                            removedEmail.put(emailObject);
                    } // End of else
                    // Runs after the entry has been placed in its array, using the untrimmed text.
                    if (isMandatoryAdvancedSearch(attribute.getSearchObject(), screenType, etValue.getText().toString())) {
                        new AlertDialogUtil().alertDialogBuilder(context, null, "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 1, this, "MandatoryCheck", 0, etValue);
                        return false;
                    }
                }
            }
        }
        return true;
    }

}
