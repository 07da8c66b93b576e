package com.velviza.apputil;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.dependency.DependencyUtil;
import com.velviza.interfaces.OnAppClick;
import com.velviza.layoutgeneration.LayoutGeneration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills reference-app fields in a generated layout from a referenced record, then re-evaluates
 * dependency rules for that layout.
 */
public class AppCommonUtil implements OnHttpResponse ,OnAlertResponse, OnAppClick {
    /**
     * This is static, so it is shared by every instance. It is used as the context for creating
     * chips and dependency helpers.
     */
    private static Context context;
    private DefaultConstants defaultConstants;

    /**
     * referenceTagValue is the referenced record as JSON text. referenceMap maps field keys to
     * their reference configuration. isEmptyValue clears the matching fields instead of filling
     * them.
     */
    public void setReferenceAppFieldValue(Map<String, JSONObject> referenceMap, String referenceTagValue,
                                          String secondaryTagName, ViewGroup parentView, String objectName,
                                          String parentScreen, boolean isEmptyValue, String screenName,
                                          LayoutGeneration layoutGeneration, long detailId) {
        try {
            // Advanced search screens are skipped entirely, so neither field values nor dependency
            // rules are touched there.
            if (!"AdvancedSearch".equals(screenName)) {

                // With no referenced record or no field map, nothing is filled and the dependency
                // rules below do not run either.
                if (referenceTagValue != null && referenceMap != null) {
                    // The referenced record is parsed once and shared by every entry. Malformed
                    // text throws JSONException, which ends the whole pass in the handler at the
                    // bottom.
                    JSONObject referenceInfoObject = new JSONObject(referenceTagValue);
                    Iterator<Map.Entry<String, JSONObject>> iterator = referenceMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, JSONObject> entry = iterator.next();
                        JSONObject jsonObject = entry.getValue();
                        if (jsonObject != null) {
                            // optString returns "" for missing keys, so the comparisons below
                            // never see null.
                            String referenceTagName = jsonObject.optString("referenceTagName");
                            String referenceAttributeTag = jsonObject.optString("referenceAttributeTag");
                            String referenceAttributeId = jsonObject.optString("referenceAttributeId");

                            // This rename happens before any branch test, so every branch below
                            // sees "name" instead of "teamName".
                            if("teamName".equals(referenceTagName)){
                                referenceTagName = "name";
                            }
                            String tagName = jsonObject.optString("tagName");
                            // An entry is filled only when its tagName equals secondaryTagName. A
                            // null secondaryTagName matches nothing.
                            if (tagName.equals(secondaryTagName)) {
                                ViewGroup viewContainer;
                                // Container tags are the map key plus "~container", with "~" and
                                // the parent screen appended when one is given. For example, key
                                // "f1" with screen "Edit" looks up "f1~container~Edit".
                                if(parentScreen != null && !"".equals(parentScreen)){
                                    viewContainer = (ViewGroup) parentView.findViewWithTag(entry.getKey() + "~container~" + parentScreen);
                                } else {
                                    viewContainer = (ViewGroup) parentView.findViewWithTag(entry.getKey() + "~container");

                                }
                                EditText editText = null;


                                // Entries whose container is not in the layout, or that have no
                                // value field, are skipped.
                                if (viewContainer != null) {
                                    TextView textView = (TextView) viewContainer.findViewById(R.id.tv_label);
                                    Attribute attribute = null;
                                    if(textView != null){
                                        attribute = (Attribute) textView.getTag(R.string.attribute_tag);
                                    }
                                    editText = (EditText) viewContainer.findViewById(R.id.et_value);

                                    if (editText != null) {
                                        FlowLayout linearLayout = (FlowLayout) viewContainer.findViewById(R.id.flay_labels_container);
                                        // Clearing the key listener blocks typing, so only
                                        // editable currency reference fields accept keyboard
                                        // input.
                                        if(!isEditableCurrencyTypeReferenceAppField(attribute)){
                                            editText.setKeyListener(null);
                                        }

                                        // When the value is cleared, the tag stays the map key and
                                        // no payload is built.
                                        if (isEmptyValue) {
                                            editText.setText("");
                                            editText.setTag(entry.getKey());

                                            if (linearLayout != null) {
                                                linearLayout.removeAllViews();
                                            }
                                            setVisibility(editText, linearLayout, true);
                                        } else {
                                            // The old text and chips are cleared first so nothing
                                            // from a previously selected record survives a branch
                                            // that writes nothing.
                                            editText.setText("");
                                            editText.setTag(entry.getKey());
                                            if (linearLayout != null) {
                                                linearLayout.removeAllViews();
                                            }
                                            // This is the payload for the field. It is stored as
                                            // the tag of both the text field and the chip
                                            // container once the branches finish.
                                            JSONObject jsonObject1 = new JSONObject();
                                            jsonObject1.put("objectRefId", objectName);
                                            jsonObject1.put("attributeId", jsonObject.optString("referenceAttributeId"));
                                            jsonObject1.put("objectId", jsonObject.optString("objectId"));
                                            jsonObject1.put("inputType", jsonObject.optString("referenceAttributeTag"));
                                            // Multi-value fields are shown as chips. Here "value"
                                            // holds the name and id field pair used for the chips,
                                            // not a value, and the text field keeps only the
                                            // placeholder while hidden.
                                            if (("tags".equals(referenceTagName) || "labels".equals(referenceTagName))
                                                    && referenceInfoObject.has("labels")) {
                                                JSONArray labelsArray = referenceInfoObject.optJSONArray("labels");
                                                if (labelsArray != null && labelsArray.length() > 0) {
                                                    AppUtil.setFloatingObjectData(context, linearLayout,
                                                            labelsArray, "labelName");
                                                    jsonObject1.put("attributeValues", labelsArray);
                                                    jsonObject1.put("value", "labelName_labelId");
                                                    editText.setText(R.string.defalut_select_search);
                                                    setVisibility(editText, linearLayout, false);
                                                } else {
                                                    setVisibility(editText, linearLayout, true);
                                                }
                                            } else if (("contactCategoryName".equals(referenceTagName) || "categories".equals(referenceTagName))
                                                    && referenceInfoObject.has("categories") && (jsonObject.optString("objectId")
                                                    .equals(String.valueOf(AppConstants.OBJECT_CONTACTS)) ||
                                                    jsonObject.optString("objectId").equals(String.valueOf(AppConstants.OBJECT_ITEMS)))) {
                                                JSONArray categoryArray = referenceInfoObject.optJSONArray("categories");
                                                if (categoryArray != null && categoryArray.length() > 0) {
                                                    if (jsonObject.optString("objectId").equals(String.valueOf(AppConstants.OBJECT_CONTACTS))) {
                                                        AppUtil.setFloatingObjectData(context, linearLayout,
                                                                categoryArray, "categoryName");
                                                        jsonObject1.put("attributeValues", categoryArray);
                                                        editText.setText(R.string.defalut_select_search);
                                                        jsonObject1.put("value", "categoryName_categoryId");
                                                        setVisibility(editText, linearLayout, false);
                                                    } else {
                                                        AppUtil.setFloatingObjectData(context, linearLayout,
                                                                categoryArray, "name");
                                                        jsonObject1.put("attributeValues", categoryArray);
                                                        editText.setText(R.string.defalut_select_search);
                                                        jsonObject1.put("value", "name_itemCategoryId");
                                                        setVisibility(editText, linearLayout, false);
                                                    }
                                                } else {
                                                    setVisibility(editText, linearLayout, true);
                                                }
                                            } else if ("assignedObjectRefName".equals(referenceTagName) &&
                                                    jsonObject.optString("objectId").equals(String.valueOf(AppConstants.OBJECT_CASES))) {
                                                // The payload keeps the raw text, and only the
                                                // displayed copy goes through removeHtmlContent.
                                                jsonObject1.put("value", referenceInfoObject.optString(referenceTagName));
                                                editText.setText(removeHtmlContent(referenceInfoObject.optString(referenceTagName), referenceAttributeTag));
                                                setVisibility(editText, linearLayout, true);

                                            } else if (("territoryName".equals(referenceTagName) || "territories".equals(
                                                    referenceTagName)) && (jsonObject.optString("objectId").equals(
                                                    String.valueOf(AppConstants.OBJECT_CUSTOMERS)) ||
                                                    jsonObject.optString("objectId").equals(String.valueOf(AppConstants.OBJECT_DISTRIBUTOR)))) {
                                                JSONArray categoryArray = referenceInfoObject.optJSONArray("territories");
                                                if (categoryArray != null && categoryArray.length() > 0) {
                                                    AppUtil.setFloatingObjectData(context, linearLayout,
                                                            categoryArray, "territoryName");
                                                    jsonObject1.put("attributeValues", categoryArray);
                                                    jsonObject1.put("value", "territoryName_territoryId");
                                                    editText.setText(R.string.defalut_select_search);
                                                    setVisibility(editText, linearLayout, false);
                                                } else {
                                                    setVisibility(editText, linearLayout, true);
                                                }
                                            } else if ("currency".equals(referenceAttributeTag) &&
                                                    !referenceAttributeId.startsWith("currency_")) {
                                                String value = referenceInfoObject.optString(referenceTagName);
                                                jsonObject1.put("inputType", referenceAttributeTag);
                                                jsonObject1.put("value", value);
                                                String currencyCode = referenceInfoObject.optString("currencyCode");
                                                // A record without its own currency code uses the
                                                // signed-in user's default code.
                                                if("".equals(currencyCode)) {
                                                    currencyCode = defaultConstants.getUserData().getCurrencyCode();
                                                }
                                                jsonObject1.put("currencyCode", currencyCode);
                                                // An empty amount or a bare "." is shown as zero
                                                // rather than being parsed.
                                                if ("".equals(value) || ".".equals(value)) {
                                                    value = "0.00";
                                                }
                                                // Locale.ENGLISH keeps "." as the decimal separator
                                                // on any device locale. For example, "1234.5" with
                                                // code "USD" shows "1234.50 USD".
                                                String formattedValue = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(value)) + " " + currencyCode;
                                                editText.setText(formattedValue);

                                            } else if ("address".equals(referenceAttributeTag)) {
                                                JSONObject associatedObject = jsonObject.optJSONObject("associatedObject");
                                                if (associatedObject != null) {
                                                    String addressValue = "";
                                                    // stays null unless an address matches the referenced attribute
                                                    JSONObject addressObject = null;
                                                    JSONArray addressArray = referenceInfoObject.optJSONArray("addresses");
                                                    if (addressArray != null) {
                                                        for (int i = 0; i < addressArray.length(); i++) {
                                                            JSONObject currentAddress = addressArray.optJSONObject(i);
                                                            if (currentAddress != null) {
                                                                String attributeId = currentAddress.optString("addressAttributeId");
                                                                // The section-level address attribute matches on
                                                                // address type plus an id containing the section or
                                                                // add-more marker. Any other attribute id must match
                                                                // exactly.
                                                                if ("address_section_attr_id".equals(referenceAttributeId)) {
                                                                    if ((attributeId.contains("address_section_attr_id") || attributeId.contains("addMoreAttributeId"))
                                                                            && associatedObject.optString("addressType").equals(currentAddress.optString("addressType"))) {
                                                                        addressObject = currentAddress;
                                                                        addressValue = populateAddressValue(currentAddress);
                                                                        break;
                                                                    }
                                                                } else if (referenceAttributeId.equals(attributeId)) {
                                                                    addressObject = currentAddress;
                                                                    addressValue = populateAddressValue(currentAddress);
                                                                    break;
                                                                }
                                                            }
                                                        }

                                                        // The text is set even when no address matched,
                                                        // which leaves the field empty.
                                                        editText.setText(addressValue);
                                                        if (addressObject != null) {
                                                            // These identifiers are removed so the payload
                                                            // carries only the address fields. The object lives
                                                            // inside the shared parsed record, so later entries
                                                            // that match the same address see it already
                                                            // stripped.
                                                            String[] ids = new String[]{"id", "accountAddressId", "addressId"};
                                                            for (String id : ids) {
                                                                if (addressObject.has(id)) {
                                                                    addressObject.remove(id);
                                                                }
                                                            }
                                                            jsonObject1.put("addressObject", addressObject);
                                                            jsonObject1.put("type", "address");
                                                            jsonObject1.put("inputType", "referenceField");
                                                        }
                                                    }
                                                }


                                            } else if (("phoneNumber".equals(referenceTagName) || "phoneNumbers".equals(referenceTagName)) ||
                                                    (("emailAddress".equals(referenceTagName) || "emailAddresses".equals(referenceTagName)) ||
                                                            ("emailType".equals(referenceTagName) || "phoneType".equals(referenceTagName)))) {
                                                JSONObject associatedObject = jsonObject.optJSONObject("associatedObject");
                                                // With no associatedObject the type code stays "",
                                                // so type matching only hits entries whose own type
                                                // code is also empty.
                                                String typeCode = "";
                                                if (associatedObject != null) {
                                                    typeCode = associatedObject.optString("referenceTypeCode");
                                                }
                                                if ("phoneNumber".equals(referenceTagName) || "phoneNumbers".equals(referenceTagName) ||
                                                        "phoneType".equals(referenceTagName)) {
                                                    JSONArray phoneArray = referenceInfoObject.optJSONArray("phoneNumbers");
                                                    if (phoneArray != null && phoneArray.length() > 0) {
                                                        for (int i = 0; i < phoneArray.length(); i++) {
                                                            JSONObject object = phoneArray.optJSONObject(i);
                                                            String id = object.optString("id");
                                                            String phoneNumber = object.optString("phoneNumber");
                                                            // The first matching entry wins because of the
                                                            // break.
                                                            if ((referenceAttributeId.equals(id) || referenceAttributeId.equals(object.optString("attributeId")))
                                                                    && ("phoneNumber".equals(referenceTagName) || "phoneNumbers".equals(referenceTagName))) {
                                                                jsonObject1.put("customAttributeValue1", phoneNumber);
                                                                jsonObject1.put("customAttributeValue2", "");
                                                                jsonObject1.put("type", "phoneEmail");
                                                                jsonObject1.put("inputType", "phone");
                                                                jsonObject1.put("phoneType", object.optString("phoneType"));
                                                                jsonObject1.put("phoneTypeCode", object.optString("phoneTypeCode"));
                                                                editText.setText(phoneNumber);
                                                                break;
                                                            } else if (!id.startsWith("phone_") && "phoneType".equals(referenceTagName) && object.optString("phoneTypeCode").equals(typeCode)) {
                                                                editText.setText(object.optString("phoneType") + ": " + phoneNumber);
                                                                jsonObject1.put("customAttributeValue1", phoneNumber);
                                                                jsonObject1.put("customAttributeValue2", object.optString("phoneType"));
                                                                jsonObject1.put("type", "phoneEmail");
                                                                jsonObject1.put("inputType", "phoneEmail");
                                                                jsonObject1.put("phoneType", object.optString("phoneType"));
                                                                jsonObject1.put("phoneTypeCode", object.optString("phoneTypeCode"));
                                                                break;
                                                            }

                                                        }
                                                    }
                                                } else if ("emailAddress".equals(referenceTagName) || "emailAddresses".equals(referenceTagName)
                                                        || "emailType".equals(referenceTagName)) {
                                                    JSONArray emailArray = referenceInfoObject.optJSONArray("emailAddresses");
                                                    if (emailArray != null && emailArray.length() > 0) {
                                                        for (int i = 0; i < emailArray.length(); i++) {
                                                            JSONObject object = emailArray.optJSONObject(i);
                                                            String id = object.optString("id");
                                                            String emailAddress = object.optString("emailAddress");
                                                            String typeCodeEmail = object.optString("emailTypeCode");
                                                            if ((referenceAttributeId.equals(id) || referenceAttributeId.equals(object.optString("attributeId")))
                                                                    && ("emailAddress".equals(referenceTagName) || "emailAddresses".equals(referenceTagName))) {
                                                                jsonObject1.put("customAttributeValue1", emailAddress);
                                                                jsonObject1.put("customAttributeValue2", "");
                                                                jsonObject1.put("type", "phoneEmail");
                                                                jsonObject1.put("inputType", "email");
                                                                jsonObject1.put("emailType", object.optString("emailType"));
                                                                jsonObject1.put("emailTypeCode", typeCodeEmail);
                                                                editText.setText(emailAddress);
                                                                break;
                                                            } else if (!id.startsWith("email_") && "emailType".equals(referenceTagName)
                                                                    && typeCodeEmail.equals(typeCode)) {
                                                                jsonObject1.put("customAttributeValue1", emailAddress);
                                                                jsonObject1.put("customAttributeValue2", object.optString("emailType"));
                                                                jsonObject1.put("type", "phoneEmail");
                                                                jsonObject1.put("inputType", "phoneEmail");
                                                                String emailType = object.optString("emailType");
                                                                jsonObject1.put("emailType", emailType);
                                                                jsonObject1.put("emailTypeCode", typeCodeEmail);
                                                                editText.setText(emailType + ": " + emailAddress);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            } else if ("supplierCategoryName".equals(referenceTagName)) {
                                                JSONObject appCrmCustomerCategoryJsonObject = referenceInfoObject.optJSONObject("appCrmCustomerCategory");
                                                if (appCrmCustomerCategoryJsonObject != null) {
                                                    String customerCategoryName = appCrmCustomerCategoryJsonObject.optString("categoryName");
                                                    String categoryId = appCrmCustomerCategoryJsonObject.optString("customerCategoryId");
                                                    if (categoryId != null && !"".equals(categoryId)) {
                                                        jsonObject1.put("customAttributeValueId", categoryId);
                                                    }
                                                    jsonObject1.put("value", customerCategoryName);
                                                    editText.setText(customerCategoryName);
                                                } else {
                                                    String customerCategoryName = referenceInfoObject.optString("supplierCategoryName");
                                                    String categoryId = referenceInfoObject.optString("supplierCategoryId");

                                                    if (categoryId != null && !"".equals(categoryId)) {
                                                        jsonObject1.put("customAttributeValueId", categoryId);
                                                    }
                                                    jsonObject1.put("value", customerCategoryName);
                                                    editText.setText(customerCategoryName);
                                                }

                                            } else if (referenceInfoObject.has(referenceTagName)) {
                                                if ("industry".equals(referenceTagName)) {
                                                    referenceTagName = "industryName";
                                                }
                                                if ("employeeRangeId".equals(referenceTagName)) {
                                                    referenceTagName = "employeeRange";
                                                }
                                                if ("leadStatus".equals(referenceTagName)) {
                                                    referenceTagName = "leadStatusMeaning";
                                                }
                                                if ("leadSource".equals(referenceTagName)) {
                                                    referenceTagName = "leadSourceMeaning";
                                                }
                                                if("leadRank".equals(referenceTagName)){
                                                    referenceTagName = "leadRankMeaning";
                                                }
                                                String value = referenceInfoObject.optString(referenceTagName);
                                                // For standard attributes listed in this map, the
                                                // payload also gets the id stored under the mapped
                                                // key.
                                                Map<String, String> referenceIdMap = getStandardAttributeMap();
                                                if ("isPriceEffectiveEnabled".equals(referenceTagName)) {
                                                    if ("true".equals(value)) {
                                                        value = "Yes";
                                                    } else {
                                                        value = "No";
                                                    }
                                                }
                                                // This reads the record again under the tag name, so
                                                // the payload keeps the raw value. For example,
                                                // "true" stays "true" while "Yes" is displayed, and
                                                // a timesheet code such as "PROJECT_MANAGER" stays
                                                // the code while its label is displayed. Only the
                                                // date branch below overwrites this.
                                                jsonObject1.put("value", referenceInfoObject.optString(referenceTagName));
                                                if (referenceIdMap.get(referenceTagName) != null) {
                                                    jsonObject1.put("customAttributeValueId", referenceInfoObject.optString(referenceIdMap.get(referenceTagName)));
                                                }
                                                // The payload value always carries the title. The
                                                // displayed text drops it when the attribute turns
                                                // salutation off. For example, title "Dr" and first
                                                // name "Ann" give payload "Dr Ann", while the
                                                // display shows "Dr Ann" or just "Ann". trim()
                                                // removes the leading space when the title is empty.
                                                if ("firstName".equals(referenceTagName)) {
                                                    jsonObject1.put("type", "title");
                                                    jsonObject1.put("inputType", "salutation");
                                                    jsonObject1.put("customAttributeValue1", value);
                                                    jsonObject1.put("customAttributeValue2", referenceInfoObject.optString("title"));
                                                    String valueWithSalutation = (referenceInfoObject.optString("title") + " " + value).trim();
                                                    jsonObject1.put("value", valueWithSalutation);
                                                    String salutation = referenceInfoObject.optString("title") + " ";
                                                    if(attribute != null && !attribute.isShowSalutation()){
                                                        salutation = "";
                                                    }
                                                    valueWithSalutation = (salutation + value).trim();
                                                    value = valueWithSalutation;
                                                } else if ("timesheetApprovalPersonType".equals(referenceTagName)) {
                                                    String personType = referenceInfoObject.optString(referenceTagName);
                                                    if (personType != null && !"".equals(personType)) {
                                                        if ("PROJECT_MANAGER".equals(personType)) {
                                                            value = "Project Manager";
                                                        } else if ("CUSTOMER_MANAGER".equals(personType)) {
                                                            value = "Customer Manager";
                                                        } else if ("EMPLOYEE_MANAGER".equals(personType)) {
                                                            value = "Employee's Manager";
                                                        } else if ("NO_APPROVAL".equals(personType)) {
                                                            value = "No Approval";
                                                        } else {
                                                            value = personType;
                                                        }
                                                    }
                                                }
                                                // A valid "yyyy-MM-dd H:m:s" value is converted to
                                                // the user's date format. Unlike other standard
                                                // fields, the payload gets the converted text. Empty
                                                // or unparseable values pass through unchanged.
                                                if ("date".equals(referenceAttributeTag)) {
                                                    if (!("".equals(value)) && AppUtil.isValidDate(value, "yyyy-MM-dd H:m:s")) {
                                                        value = AppUtil.getDateFormat(value, "yyyy-MM-dd H:m:s", DefaultConstants.
                                                                getDefaultConstantsInstance().getUserData().getDateFormat());
                                                    }
                                                    jsonObject1.put("value", value);
                                                }

                                                editText.setText(removeHtmlContent(value, referenceAttributeTag));
                                                setVisibility(editText, linearLayout, true);
                                            }
                                            else {
                                                JSONArray customAttributes = referenceInfoObject.optJSONArray("customAttributes");
                                                if (customAttributes != null) {
                                                    for (int i = 0; i < customAttributes.length(); i++) {
                                                        JSONObject jsonObject2 = customAttributes.optJSONObject(i);
                                                        if (jsonObject2 != null) {
                                                            String customAttributeType = jsonObject2.optString("customAttributeType");
                                                            if (referenceTagName.equals(jsonObject2.optString("customAttributeName"))
                                                                    || ("radio".equals(customAttributeType)
                                                                    && referenceAttributeId.equals(jsonObject2.optString("customAttributeId")))) {
                                                                String customAttributeValue = jsonObject2.optString("customAttributeValue");
                                                                JSONArray attributeValues = jsonObject2.optJSONArray("attributeValues");
                                                                // This overwrites the inputType set from the map
                                                                // with the custom attribute's own type.
                                                                jsonObject1.put("inputType", customAttributeType);
                                                                // Select fields also carry the chosen option's id.
                                                                if("select".equals(referenceAttributeTag)){
                                                                    jsonObject1.put("customAttributeValueId", jsonObject2.optString("customAttributeValueId"));
                                                                }
                                                                if ("radio".equals(referenceAttributeTag)) {
                                                                    jsonObject1.put("customAttributeValue", customAttributeValue);
                                                                    jsonObject1.put("customAttributeValueId",
                                                                            jsonObject2.optString("customAttributeValueId"));
                                                                    jsonObject1.put("referenceTagName", referenceTagName);
                                                                    jsonObject1.put("customAttributeName",
                                                                            jsonObject2.optString("customAttributeName"));
                                                                    editText.setText(customAttributeValue);
                                                                    setVisibility(editText, linearLayout, true);
                                                                    jsonObject1.put("value", customAttributeValue);
                                                                } else if ("dateTime".equals(referenceAttributeTag)) {
                                                                    if (!"".equals(jsonObject2.optString("customAttributeValue1")) &&
                                                                            !"".equals(jsonObject2.optString("customAttributeValue1"))) {
                                                                        jsonObject1.put("customAttributeValue1", jsonObject2.optString("customAttributeValue1"));
                                                                        jsonObject1.put("customAttributeValue2", jsonObject2.optString("customAttributeValue2"));
                                                                    }
                                                                    editText.setText(jsonObject2.optString("customAttributeValue1") + " " + jsonObject2.optString("customAttributeValue2"));
                                                                } else if (attributeValues != null && attributeValues.length() > 0) {
                                                                    AppUtil.setFloatingObjectData(context, linearLayout,
                                                                            attributeValues, "attributeValue");
                                                                    setVisibility(editText, linearLayout, false);
                                                                    jsonObject1.put("attributeValues", attributeValues);
                                                                    jsonObject1.put("value", "attributeValue_attributeId");
                                                                    editText.setText(R.string.defalut_select_search);
                                                                } else {
                                                                    // The raw amount is put first, but the "value" put
                                                                    // after this block replaces it with the two-decimal
                                                                    // text. For example, "." ends up as "0.00" in both
                                                                    // the display and the payload.
                                                                    if ("currency".equals(customAttributeType)) {
                                                                        jsonObject1.put("value", customAttributeValue);
                                                                        jsonObject1.put("currencyCode", jsonObject2.optString("currencyCode"));
                                                                        if ("".equals(customAttributeValue) || ".".equals(customAttributeValue)) {
                                                                            customAttributeValue = "0.00";
                                                                        }

                                                                        customAttributeValue = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(customAttributeValue));

                                                                        // An editable currency field shows only the amount.
                                                                        // The code goes to the currency label, or to the
                                                                        // matching spinner entry when the label is not
                                                                        // visible.
                                                                        if(isEditableCurrencyTypeReferenceAppField(attribute)){
                                                                            editText.setText(customAttributeValue);
                                                                            Spinner simpleSpinner = (Spinner) viewContainer.findViewById(R.id.sp_currency);
                                                                            TextView tvCurrency = (TextView) viewContainer.findViewById(R.id.tv_currency);
                                                                            String currencyCode = jsonObject2.optString("currencyCode");
                                                                            if (tvCurrency != null && tvCurrency.getVisibility() == View.VISIBLE) {
                                                                                // Only the label falls back to the user's default
                                                                                // currency. The spinner is left on its current
                                                                                // selection when no entry equals the code.
                                                                                if(currencyCode != null && !"".equals(currencyCode.trim())) {
                                                                                    tvCurrency.setText(currencyCode);
                                                                                } else {
                                                                                    tvCurrency.setText(DefaultConstants.getDefaultConstantsInstance().
                                                                                            getUserData().getCurrencyCode());

                                                                                }
                                                                            } else if (currencyCode != null && simpleSpinner != null && simpleSpinner.getVisibility() == View.VISIBLE) {
                                                                                for (int spinnerIndex = 0; spinnerIndex < simpleSpinner.getCount(); spinnerIndex++) {
                                                                                    Object simpleSpinnerItem = simpleSpinner.getItemAtPosition(spinnerIndex);
                                                                                    if (simpleSpinnerItem != null && simpleSpinnerItem instanceof String &&
                                                                                            currencyCode.equals(simpleSpinnerItem.toString())) {
                                                                                        // The tag keeps the chosen code alongside the
                                                                                        // selection. Spinner items that are not Strings are
                                                                                        // never matched.
                                                                                        simpleSpinner.setTag(currencyCode);
                                                                                        simpleSpinner.setSelection(spinnerIndex);
                                                                                        break;
                                                                                    }
                                                                                }
                                                                            }
                                                                        } else {
                                                                            editText.setText(customAttributeValue + " "
                                                                                    + jsonObject2.optString("currencyCode"));
                                                                        }


                                                                    } else {
                                                                        editText.setText(removeHtmlContent(customAttributeValue, referenceAttributeTag));
                                                                    }
                                                                    setVisibility(editText, linearLayout, true);
                                                                    jsonObject1.put("value", customAttributeValue);
                                                                }

                                                            }

                                                        }
                                                    }
                                                }

                                            }
                                            // This replaces the key tag set above. The chip
                                            // container gets the same payload object.
                                            editText.setTag(jsonObject1);
                                            if (linearLayout != null) {
                                                linearLayout.setTag(jsonObject1);
                                            }
                                            // trim() removes padding left by joins, such as the
                                            // trailing space when a date-time has no second part.
                                            editText.setText(editText.getText().toString().trim());
                                        }
                                    }
                                }
                            }
                        }

                    }
                    // Dependency rules run once, after every matching field is filled, so the
                    // criteria see the new values. They run even when no entry matched.
                    if (layoutGeneration != null) {
                        DependencyUtil dependencyUtil = new DependencyUtil(context, parentView, layoutGeneration.attributeIdToTagName,
                                layoutGeneration.attrIdToAttribute
                                , layoutGeneration.drivingAttrIdToAttrId, layoutGeneration.drivingAttrIdToValueAttrId,
                                false, screenName);
                        // A detail id of 0 means there is no detail record, so only the criteria
                        // are evaluated.
                        if (detailId != 0) {
                            dependencyUtil.setObjectDetail(detailId, referenceInfoObject, screenName);
                        }

                        dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
                        dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
                        dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
                        dependencyUtil.getVisibilityBySectionId(layoutGeneration.sectionIdToVisibleCriteriaArray);
                    }

                }

            }
        } catch (JSONException e) {
            // A JSONException stops the pass at the entry that failed. Fields filled before it
            // keep their new values, and the dependency rules are not evaluated.
            Log.d("AppCommonUtil::", "setReferenceAppFieldValue: " + e.getMessage());
        }
    }

    // Shows either the plain value field or the label chips container, never both.
    private void setVisibility(EditText editText, FlowLayout linearLayout, boolean isShowValue) {
        // When the chip container is null, only the text field's visibility changes.
        if (isShowValue) {
            editText.setVisibility(View.VISIBLE);
            if (linearLayout != null) {
                linearLayout.setVisibility(View.GONE);
            }
        } else {
            if (linearLayout != null) {
                linearLayout.setVisibility(View.VISIBLE);
            }
            editText.setVisibility(View.GONE);
        }
    }
}
