/*
 * Turns layout JSON and a record's JSON into the display rows that a list screen or a long-press
 * detail uses. Each row is a JSONObject with a label and a formatted value; phone, email, link,
 * customer and address rows also carry a type, and some carry the record's id and name. Each
 * public entry point picks a layout section or attribute list and hands it to getAttributeDetails.
 * That method routes every enabled attribute to setContactDetails, setCustomFieldDetails or
 * setStandardFieldDetails, and formListHelper then pads the rows to six and appends two colour
 * slots. Several entry points store objectId and objectRefIdKey in fields that the field builders
 * read later, so these must be set before the builders run; init must run before getCPQListView.
 * Numbers are formatted with English-locale patterns, and currency code and date format come from
 * DefaultConstants user data when the record lacks them.
 */
package com.velviza.apputil;

import android.content.Context;
import android.text.Html;
import android.util.Log;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.cases.CaseConstants;
import com.velviza.contacts.ContactConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.estimate.EstimateConstants;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.workorder.WorkOrderConstants;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileViews {
    /**
     * Attributes chosen by init for the CPQ list, in layout order and capped at six. It stays null
     * until init finds both a layout array and an attribute map, and getCPQListView does no work
     * while it is null.
     */
    JSONArray attributeArray;
    /**
     * Attribute definitions keyed by id, taken in init from the invoice, estimate or work-order
     * constants. init uses it to turn each layout entry's id into its full definition.
     */
    Map<String, JSONObject> itemAttributeMap;
    /**
     * Layout entries for the CPQ list, from the same constants as the map above; only each entry's
     * "id" is read.
     */
    JSONArray cpqDataArray = null;
    /**
     * Object type for the rows being built. init and every public builder write it; formListHelper
     * reads it to decide whether colour slots are filled, and the field builders read it to pick
     * per-object rules.
     */
    private long objectId;
    /**
     * Key in the record JSON that holds the record's id. getMobileListView and getLongClickData
     * set it. For purchase orders the field builders overwrite it with "id" when the record lacks
     * the key, and that change persists into later calls on this instance.
     */
    private String objectRefIdKey;
    Context context;
    /**
     * Helpers created once per instance. commonUtil is called for currency text, addresses, HTML
     * removal and phone/email filtering; defaultConstants supplies the user's currency code and
     * date format through getUserData().
     */
    AppCommonUtil commonUtil;
    DefaultConstants defaultConstants;

    /**
     * Keeps the context, which the builders pass to each new AppUtil, and creates the shared
     * helpers. No layout is loaded until init or one of the list builders runs.
     */
    public MobileViews(Context context) {
        this.context = context;
        commonUtil = new AppCommonUtil(context);
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
    }

    /**
     * Loads the CPQ list layout and item attribute map for invoices, estimates or work orders,
     * then resolves up to six layout ids into attribute definitions for getCPQListView. Any other
     * objectId loads nothing, so on a fresh instance the early return leaves attributeArray null.
     */
    public void init(long objectId) {
        this.objectId = objectId;
        if (objectId == AppConstants.OBJECT_INVOICE) {
            InvoiceConstants constants = InvoiceConstants.getInvoiceConstantsInstance();
            cpqDataArray = constants.getCpqListLayoutsArray();
            itemAttributeMap = constants.getItemAttributeMap();
        } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
            EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
            cpqDataArray = estimateConstants.getCpqListLayoutsArray();
            itemAttributeMap = estimateConstants.getItemAttributeMap();
        } else if (objectId == AppConstants.OBJECT_WORKODERS) {
            WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
            cpqDataArray = workOrderConstants.getCpqListLayoutsArray();
            itemAttributeMap = workOrderConstants.getItemAttributeMap();
        }
        // Without both the layout and the map there is nothing to resolve. Returning here leaves
        // attributeArray untouched, so getCPQListView skips row building while it is still null.
        if (cpqDataArray == null || itemAttributeMap == null) {
            return;
        }
        attributeArray = new JSONArray();
        // Layout ids with no entry in the map are skipped, not added as blanks. The rows therefore
        // come from the first six ids that resolve, not the first six entries. Example: for ids a,
        // b, c where b is unknown, attributeArray holds a and c.
        for (int i = 0; i < cpqDataArray.length(); i++) {
            JSONObject attributeIndex = cpqDataArray.optJSONObject(i);
            String id = attributeIndex.optString("id");
            JSONObject attribute = itemAttributeMap.get(id);
            if (attribute != null) {
                attributeArray.put(attribute);
            }
            // The list row has six value slots, so resolving stops once six attributes are held.
            if (attributeArray.length() == 6) {
                break;
            }
        }
    }

    /**
     * Builds CPQ rows for one item record obj from the attributes init selected, using the
     * objectId init stored. The rows are inserted at the front of detailViewList, and that same
     * list is returned. When init found nothing, the list comes back untouched; on a JSONException
     * the stack trace is printed and the list is returned as far as it got.
     */
    public List<JSONObject> getCPQListView(List<JSONObject> detailViewList, JSONObject obj) {
        List<JSONObject> attributeList = new ArrayList<>();
        if (attributeArray != null) {
            try {
                // init does not set objectRefIdKey, so the builders read whatever an earlier list
                // or long-press call stored in that field.
                getAttributeDetails(objectId, attributeArray, obj, attributeList);
                // -1 and 0 are passed as background and text colour. They only reach the list when
                // objectId is one of the coloured types, such as estimates or work orders.
                detailViewList = formListHelper(attributeList, detailViewList, -1, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return detailViewList;
    }

    /**
     * Builds rows from a layout whose top-level "attributes" array lists the fields directly,
     * without sections. objectId is stored for formListHelper, while objectRefIdKey keeps whatever
     * an earlier call set. A null layout returns the list unchanged; a parse failure is logged and
     * the list is returned as built so far.
     */
    public List<JSONObject> getBOMListView(String mobileViewJson, String objectJson, List<JSONObject> detailViewList, long objectId) {
        this.objectId = objectId;
        if (mobileViewJson != null) {
            try {
                JSONArray sectionAttributeArray;
                JSONObject mobileViews = new JSONObject(mobileViewJson);
                sectionAttributeArray = mobileViews.optJSONArray("attributes");
                JSONObject objectData = new JSONObject(objectJson);
                List<JSONObject> attributeList = new ArrayList<>();
                // When the layout has no attributes array, the empty attribute list still reaches
                // formListHelper. That gives six blank rows plus the colour slots.
                if (sectionAttributeArray != null) {
                    getAttributeDetails(objectId, sectionAttributeArray, objectData, attributeList);
                }
                detailViewList = formListHelper(attributeList, detailViewList, -1, 0);
            } catch (JSONException e) {
                Log.d("MobileViews::", "getBOMListView: " + e.getMessage());
            }
        }
        return detailViewList;
    }

    /**
     * Builds one record's list rows from the layout section whose id is "default-field". Colours
     * come from the record's own bgColor and textColor strings, converted by AppUtil.getColor, and
     * end up in slots 6 and 7 when the object type is a coloured one.
     */
    public List<JSONObject> getMobileListView(String mobileViewJson, String objectJson, List<JSONObject> detailViewList, long objectId, String objectRefIdKey) {
        if (mobileViewJson != null) {
            try {
                JSONArray sections;
                JSONArray sectionAttributeArray = null;
                // Parse failures here or in the record JSON below are caught at the end, and the
                // list is returned without new rows.
                JSONObject mobileViews = AppCommonUtil.getJSONObjectThrowJsonException(mobileViewJson);
                sections = mobileViews.optJSONArray("sections");
                JSONObject objectData = new JSONObject(objectJson);
                AppUtil appUtil = new AppUtil(context);
                int bgColor = appUtil.getColor(objectData.optString("bgColor"));
                int textColor = appUtil.getColor(objectData.optString("textColor"));
                // Both fields are stored before any field builder runs. getAttributeDetails and
                // its callees read objectRefIdKey from the field, and formListHelper reads
                // objectId from it.
                this.objectId = objectId;
                this.objectRefIdKey = objectRefIdKey;
                JSONObject section = new JSONObject();
                // With no sections at all, nothing is added, not even blank padding. When sections
                // exist but none is "default-field", sectionAttributeArray stays null and the
                // record gets six blank rows plus colours.
                if (sections != null && sections.length() > 0) {
                    for (int i = 0; i < sections.length(); i++) {
                        JSONObject itemPosition = sections.optJSONObject(i);
                        String id = itemPosition.optString("id");
                        if ("default-field".equals(id)) {
                            section = sections.optJSONObject(i);
                            sectionAttributeArray = section.optJSONArray("attributes");
                            // Only the first section with id "default-field" is used.
                            break;
                        }
                    }
                    List<JSONObject> attributeList = new ArrayList<>();
                    if (sectionAttributeArray != null) {
                        getAttributeDetails(objectId, sectionAttributeArray, objectData, attributeList);
                    }
                    detailViewList = formListHelper(attributeList, detailViewList, bgColor, textColor);
                }
            } catch (JSONException e) {
                Log.d("MobileViews::", "getMobileListView: " + e.getMessage());
            }
        }
        return detailViewList;
    }

    /**
     * Builds the long-press detail content from the "long-press-detail-field" section. Each built
     * row is turned into JSON text with String.valueOf and stored under "Key0", "Key1" and so on,
     * in layout order. Unlike the list builders, there is no padding to six and no colour entry. A
     * null layout, missing sections, no matching section or a parse failure give an empty or
     * partial map.
     */
    public LinkedHashMap<String, String> getLongClickData(long objectId, JSONObject objectData, String mobileViewJson, String objectRefIdKey) {
        LinkedHashMap<String, String> detailViewMap = new LinkedHashMap<>();
        JSONArray sections;
        JSONArray sectionAttributeArray;
        this.objectRefIdKey = objectRefIdKey;
        if (mobileViewJson != null) {
            try {
                JSONObject mobileViews = new JSONObject(mobileViewJson);
                sections = mobileViews.optJSONArray("sections");
                this.objectId = objectId;
                JSONObject section;
                if (sections != null && sections.length() > 0) {
                    section = new JSONObject();
                    for (int i = 0; i < sections.length(); i++) {
                        JSONObject itemPosition = sections.optJSONObject(i);
                        String id = itemPosition.optString("id");
                        if ("long-press-detail-field".equals(id)) {
                            section = sections.optJSONObject(i);
                            break;
                        }
                    }
                    // If no section matched, section is still the empty object created above.
                    // optJSONArray then returns null, no rows are built and the map stays empty.
                    sectionAttributeArray = section.optJSONArray("attributes");
                    List<JSONObject> attributeList = new ArrayList<>();
                    if (sectionAttributeArray != null) {
                        getAttributeDetails(objectId, sectionAttributeArray, objectData, attributeList);
                    }
                    for (int i = 0; i < attributeList.size(); i++) {
                        JSONObject keys = attributeList.get(i);
                        // Example: three built rows give keys Key0, Key1 and Key2, each holding
                        // that row's JSON text.
                        detailViewMap.put("Key" + i, String.valueOf(keys));
                    }
                }
            } catch (JSONException e) {
                Log.d("MobileViews::", "getMobileListView: " + e.getMessage());
            }
        }
        return detailViewMap;
    }

    /**
     * Inserts the built rows at positions 0 to 5 and fills missing positions with a blank row
     * {"value":""}; rows past the sixth are dropped. It then inserts the colour entries at 6 and
     * 7. add(index, element) inserts rather than replaces, so anything already in detailViewList
     * is pushed behind these eight entries, and positions 0 to 7 always hold this call's output.
     */
    private List<JSONObject> formListHelper(List<JSONObject> attributeList, List<JSONObject> detailViewList, int bgColor, int textColor) throws JSONException {
        // One blank object fills every empty slot, so the same instance can appear several times
        // in the list. Changing it changes every padded slot.
        JSONObject obj3 = new JSONObject();
        obj3.put("value", "");
        // Example: two built rows give [row0, row1, blank, blank, blank, blank] before the colour
        // entries are added.
        for (int i = 0; i < 6; i++) {
            if (i < attributeList.size()) {
                detailViewList.add(i, attributeList.get(i));
            } else {
                detailViewList.add(i, obj3);
            }
        }
        JSONObject mobileColor;
        JSONObject mobileTextColor;
        // Only these object types carry colours. For any other objectId, such as invoices or
        // orders, slots 6 and 7 hold null, which keeps the positions fixed.
        if (AppConstants.OBJECT_OPPORTUNITIES == objectId
                || AppConstants.OBJECT_LEADS == objectId
                || AppConstants.OBJECT_CUSTOMERS == objectId
                || AppConstants.OBJECT_CONTACTS == objectId
                || AppConstants.OBJECT_WORKODERS == objectId
                || AppConstants.OBJECT_SUPPLIER == objectId
                || AppConstants.OBJECT_ESTIMATES == objectId
                || AppConstants.OBJECT_PURCHASE_ORDERS == objectId
        ) {
            mobileColor = new JSONObject();
            mobileTextColor = new JSONObject();
            mobileColor.put("bgColor", bgColor);
            mobileTextColor.put("textColor", textColor);
            detailViewList.add(6, mobileColor);
            detailViewList.add(7, mobileTextColor);
        } else {
            detailViewList.add(6, null);
            detailViewList.add(7, null);
        }
        return detailViewList;
    }

    /**
     * Walks a layout's attribute array and appends one row per displayable attribute to
     * attributeList, in layout order. Entries that are not objects, are not enabled, or whose
     * first right tag is componentItemDescription or componentItemImage are skipped.
     * attributeNameType "contact" goes to setContactDetails, type "Custom" goes to
     * setCustomFieldDetails, and everything else goes to setStandardFieldDetails.
     */
    private void getAttributeDetails(long objectId, JSONArray sectionAttributeArray, JSONObject objectData, List<JSONObject> attributeList) throws JSONException {
        JSONObject attributesObjects;
        for (int i = 0; i < sectionAttributeArray.length(); i++) {
            attributesObjects = sectionAttributeArray.optJSONObject(i);
            if (attributesObjects != null) {
                String attributeId = attributesObjects.optString("attributeId");
                String attributeNameType = attributesObjects.optString("attributeNameType");
                String attributeType = attributesObjects.optString("type");
                // A missing isEnabled means enabled. The value is compared as text, so anything
                // other than "true", such as "false" or "0", hides the field.
                String isEnabled = attributesObjects.optString("isEnabled", "true");
                JSONArray right = attributesObjects.optJSONArray("right");
                String tagName = "";
                // Only the first element of "right" decides the tag name; the other elements are
                // not read here.
                if (right != null && right.length() > 0) {
                    JSONObject tagObj = right.optJSONObject(0);
                    tagName = tagObj.optString("tagName");
                }
                JSONObject labelObject = attributesObjects.optJSONObject("label");
                if (!("componentItemDescription".equals(tagName) || "componentItemImage".equals(tagName))) {
                    String modifyLabel = "";
                    // With no label object the label is empty. A label object without
                    // modifiedLabel also gives "", because optString defaults to the empty string.
                    if (labelObject != null) {
                        modifyLabel = labelObject.optString("modifiedLabel");
                    }
                    if ("true".equals(isEnabled)) {
                        if ("contact".equals(attributeNameType)) {
                            attributeList.add(setContactDetails(objectId, attributeId, objectData, attributesObjects));
                        } else if ("Custom".equals(attributeType)) {
                            attributeList.add(setCustomFieldDetails(objectId, attributesObjects, modifyLabel, right, objectData));
                        } else {
                            // Default standard attributes are shown only for tag names on the
                            // displayListLayoutDataByTagName whitelist. Other defaults are dropped
                            // without leaving a blank row, so later attributes move up.
                            if ("IsDefault".equals(attributeNameType)) {
                                if (!displayListLayoutDataByTagName(tagName)) {
                                    continue;
                                }
                            }
                            attributeList.add(setStandardFieldDetails(objectId, attributesObjects, right, objectData, modifyLabel));
                        }
                    }
                }
            }
        }
    }

    /**
     * Whitelist of default tag names allowed in list rows. The comparison is exact and
     * case-sensitive, and an empty tag name returns false.
     */
    private boolean displayListLayoutDataByTagName(String tagName) {
        return "purchaseOrderNumber".equals(tagName) || "salesRepName".equals(tagName) ||
                "assigneeObjectRefName".equals(tagName) || "caseNumber".equals(tagName) ||
                "propertyForRentOrSale".equals(tagName);
    }

    /**
     * Builds a phone or email row for a standard contact attribute. The attribute id picks phone
     * or email, and only the first entry of the record's phoneNumbers or emailAddresses array is
     * shown, with the record's id as objectRefId and its display name as name. For any other
     * attribute id, or when the array is empty, the result holds only the label.
     */
    private JSONObject setContactDetails(long objectId, String attributeId, JSONObject objectData, JSONObject attribute) throws JSONException {
        JSONObject contactObject = new JSONObject();
        JSONArray jsonArray;
        String phoneOrEmail;
        JSONObject labelObject;
        // For purchase orders the id key may be rewritten to "id". The field itself is updated, so
        // later rows and calls use the rewritten key too.
        if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
            objectRefIdKey = getObjectRefIdKeyForPOApp(objectData, objectRefIdKey);
        }
        // optLong returns 0 when the key is missing or its value is not numeric.
        long objectRefId = objectData.optLong(objectRefIdKey);
        String objectType = String.valueOf(objectId);
        AppUtil appUtil = new AppUtil(context);
        // objectType is the numeric object id as text; it goes to AppUtil.getObjectName together
        // with the record.
        String objectName = appUtil.getObjectName(objectType, objectData, true);
        if ("cust_phone_attr".equals(attributeId)
                || "contact_phone_attr".equals(attributeId)
                || "lead_phone_attr".equals(attributeId)
                || "phone_number_attr_id".equals(attributeId)) {
            labelObject = attribute.optJSONObject("label");
            // "Phone" is the label only when there is no label object. A label object without
            // modifiedLabel gives an empty label instead.
            String modifyLabel = "Phone";
            if (labelObject != null) {
                modifyLabel = labelObject.optString("modifiedLabel");
            }
            contactObject.put("label", modifyLabel);
            jsonArray = objectData.optJSONArray("phoneNumbers");
            // For attributes typed "Standard", the array goes through
            // commonUtil.removeCustomPhoneEmailInCustomAttributes, together with the record,
            // before the first entry is taken.
            if (attribute != null && "Standard".equals(attribute.optString("type"))) {
                jsonArray = commonUtil.removeCustomPhoneEmailInCustomAttributes(objectData, jsonArray);
            }
            if (jsonArray != null && jsonArray.length() > 0) {
                // Example: phoneNumbers [{phoneNumber:"555", phoneTypeCode:"M", isSmsEnabled:"Y"},
                // ...] gives value "555", typeCode "M", typeEnabled "Y" and type "phoneNumber".
                // Later numbers are ignored.
                JSONObject object = jsonArray.optJSONObject(0);
                phoneOrEmail = object.optString("phoneNumber");
                String phoneTypeCode = object.optString("phoneTypeCode");
                String isSmsEnabled = object.optString("isSmsEnabled");
                contactObject.put("value", phoneOrEmail);
                contactObject.put("typeEnabled", isSmsEnabled);
                contactObject.put("typeCode", phoneTypeCode);
                contactObject.put("type", "phoneNumber");
                contactObject.put("objectRefId", objectRefId);
                contactObject.put("name", objectName);
            }
        } else if ("email_attr".equals(attributeId)
                || "email_attr_id".equals(attributeId)) {
            labelObject = attribute.optJSONObject("label");
            String modifyLabel = "Email";
            if (labelObject != null) {
                modifyLabel = labelObject.optString("modifiedLabel");
            }
            contactObject.put("label", modifyLabel);
            jsonArray = objectData.optJSONArray("emailAddresses");
            if (attribute != null && "Standard".equals(attribute.optString("type"))) {
                jsonArray = commonUtil.removeCustomPhoneEmailInCustomAttributes(objectData, jsonArray);
            }
            if (jsonArray != null && jsonArray.length() > 0) {
                contactObject.put("value", jsonArray.optJSONObject(0).optString("emailAddress"));
                // In Android's JSONObject, put with a null value removes the key, so email rows
                // carry neither typeEnabled nor typeCode.
                contactObject.put("typeEnabled", null);
                contactObject.put("typeCode", null);
                contactObject.put("type", "email");
                contactObject.put("objectRefId", objectRefId);
                contactObject.put("name", objectName);
            }
        }
        return contactObject;
    }

    /**
     * Returns "id" when the record has no field under the given key; otherwise it returns the key
     * unchanged. A null record or null key also returns the key unchanged. Example: a key absent
     * from the record gives "id", so the id is then read with objectData.optLong("id").
     */
    private String getObjectRefIdKeyForPOApp(JSONObject objectData, String objectRefIdKey) {
        if (objectData != null && objectRefIdKey != null) {
            if (!objectData.has(objectRefIdKey)) {
                return "id";
            }
        }
        return objectRefIdKey;
    }

    /**
     * Builds a row for a custom attribute. It matches the layout's first right tag (tagId or
     * tagName) against the record's customAttributes and formats the value by that custom
     * attribute's type. The first match in a returning branch ends the search, but phone and email
     * matches keep scanning. Layout tags "phone" and "email" skip the customAttributes search;
     * they are resolved by entry id from the record's own phoneNumbers or emailAddresses.
     */
    private JSONObject setCustomFieldDetails(long objectId, JSONObject attributesObjects, String modifyLabel, JSONArray right, JSONObject objectData) throws JSONException {
        long objectRefId;
        String objectName;
        AppUtil appUtil = new AppUtil(context);
        JSONObject customAttributeObject = new JSONObject();
        // The record id and name are attached only to phone and email rows. A null record gives id
        // 0 and a null name, and put with null removes the name key.
        if (objectData != null) {
            if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                objectRefIdKey = getObjectRefIdKeyForPOApp(objectData, objectRefIdKey);
            }
            objectRefId = objectData.optLong(objectRefIdKey);
            String objectType = String.valueOf(objectId);
            objectName = appUtil.getObjectName(objectType, objectData, true);
        } else {
            objectRefId = 0;
            objectName = null;
        }
        String attributeId = attributesObjects.optString("attributeId");
        JSONObject tagObj;
        String tagId = "";
        String tagName = "";
        String tag = "";
        String retunValue = "";
        if (right != null && right.length() > 0) {
            tagObj = right.optJSONObject(0);
            tagId = tagObj.optString("tagId");
            tagName = tagObj.optString("tagName");
            tag = tagObj.optString("tag");
            // A link tag marks the row as a link with its href only when right has exactly one
            // element.
            if ("link".equals(tag)) {
                if (right.length() == 1) {
                    customAttributeObject.put("type", tag);
                    customAttributeObject.put("href", tagObj.optString("href"));
                }
            }
        }
        String format = "";
        String formulaTypeId = "";
        // Formula format and type are read only when a formula object exists. They drive currency
        // formatting for formula tags in the last matching branch below.
        JSONObject formula = attributesObjects.optJSONObject("formula");
        if (formula != null) {
            JSONObject formulaType = attributesObjects.optJSONObject("formulaType");
            if (formulaType != null) {
                formulaTypeId = formulaType.optString("id");
            }
            JSONObject formatValue = attributesObjects.optJSONObject("format");
            if (formatValue != null) {
                format = formatValue.optString("code");
            }
        }
        String addressAttributeTag = "";
        String referenceTagName = "";
        // Label shown for the field; reference fields pointing to an address use the address type instead
        String addressType = modifyLabel;
        boolean address = false;
        // A reference field pointing at an address changes the label to the address type, which
        // defaults to "Billing Address". It also sets address, so the record's addresses array is
        // searched later.
        if ("referenceField".equals(tag)) {
            JSONObject associatedField = attributesObjects.optJSONObject("associatedField");
            if (associatedField != null) {
                addressAttributeTag = associatedField.optString("referenceAttributeTag");
                referenceTagName = associatedField.optString("referenceTagName");
                if ("address".equals(addressAttributeTag)) {
                    addressType = associatedField.optString("addressType", "Billing Address");
                    address = true;
                }
            }
        }
        // Layout tags phone and email never enter this branch, even when customAttributes exist;
        // they go to the else-if at the end. When customAttributes are absent and the tag is
        // anything else, nothing is matched and the row has no label.
        if (objectData.has("customAttributes") && !"phone".equals(tag) && !"email".equals(tag)) {
            JSONArray customAttributes = objectData.optJSONArray("customAttributes");
            if (customAttributes != null) {
                // The label is set before matching, so a row with no matching custom attribute
                // still carries its label, with no value.
                customAttributeObject.put("label", addressType);
                int attributeValuesLength = customAttributes.length();
                for (int i = 0; i < attributeValuesLength; i++) {
                    JSONObject customAttribute = customAttributes.optJSONObject(i);
                    String type = customAttribute.optString("customAttributeType");
                    String attrId = customAttribute.optString("customAttributeId");
                    String attrName = customAttribute.optString("customAttributeName");
                    String value = customAttribute.optString("customAttributeValue");
                    // Checkbox match: the id or name matches, and the type is "check" or the id
                    // contains "check". The stored value is a comma-separated list whose entries
                    // hold a display part after "|~|~|~|"; entries without that delimiter are
                    // skipped.
                    if ((tagId.equals(attrId)
                            || tagName.equals(attrId)
                            || tagName.equals(attrName))
                            && ("check".equals(type)
                            || attrId.contains("check"))) {
                        StringBuilder sb = new StringBuilder();
                        if (value != null && !"".equals(value)) {
                            // Example: "a|~|~|~|Red,b|~|~|~|Blue" builds "Red, Blue, ". Removing
                            // the last comma leaves "Red, Blue " with a trailing space.
                            String[] checkValue = value.trim().split(",");
                            for (String check : checkValue) {
                                if (check.indexOf("|~|~|~|") != -1) {
                                    String[] displayVal = check.split("\\|\\~\\|\\~\\|\\~\\|");
                                    if (displayVal.length > 1) {
                                        sb.append(displayVal[1]);
                                        sb.append(", ");
                                    }
                                }
                            }
                        } else {
                            // When the stored value is empty, the non-empty attributeValue of each
                            // attributeValues entry is joined instead.
                            JSONArray attributeValuesJSONArray = customAttribute.optJSONArray("attributeValues");
                            if (attributeValuesJSONArray != null) {
                                int attributeValuesJSONArrayLength = attributeValuesJSONArray.length();
                                for (int j = 0; j < attributeValuesJSONArrayLength; j++) {
                                    String locallyValue = attributeValuesJSONArray.optJSONObject(j).optString("attributeValue");
                                    if (!"".equals(locallyValue)) {
                                        sb.append(locallyValue);
                                        sb.append(", ");
                                    }
                                }
                            }
                        }
                        // If nothing was appended there is no comma, so no value is set and the
                        // row returns with only its label.
                        if (sb.indexOf(",") != -1) {
                            sb.replace(sb.lastIndexOf(","), (sb.lastIndexOf(",") + 1), "");
                            retunValue = sb.toString();
                            customAttributeObject.put("value", retunValue);
                        }
                        return customAttributeObject;
                    } else if ((tagId.equals(attrId)
                            || tagName.equals(attrId))
                            && ("phone".equals(type)
                            || "email".equals(type))) {
                        // For a phone or email custom attribute, the loop overwrites value each
                        // time, so the last attributeValues entry wins. With no entries, the
                        // customAttributeValue read above is kept. This branch does not return, so
                        // a later matching custom attribute can replace the row's value and type.
                        JSONArray phoneEmail = customAttribute.optJSONArray("attributeValues");
                        if (phoneEmail != null && phoneEmail.length() > 0) {
                            int phoneEmailLength = phoneEmail.length();
                            for (int k = 0; k < phoneEmailLength; k++) {
                                value = phoneEmail.optJSONObject(k).optString("attributeValue");
                            }
                        }
                        customAttributeObject.put("value", value);
                        if ("phone".equals(type)) {
                            customAttributeObject.put("type", "phoneNumber");
                        } else if ("email".equals(type)) {
                            customAttributeObject.put("type", "email");
                        }
                        customAttributeObject.put("objectRefId", objectRefId);
                        customAttributeObject.put("name", objectName);
                    } else if ((tagId.equals(attrId)
                            || tagName.equals(attrId))
                            && "currency".equals(type)) {
                        String currencyValue = customAttribute.optString("customAttributeValue");
                        // scale comes from the layout attribute and defaults to "0"; "0" still
                        // means two decimals. Example: "12.5" with scale "3" becomes "12.500" and
                        // with scale "0" becomes "12.50"; an empty value becomes "0.00". The
                        // result then goes to commonUtil.returnCurrencyValue with the user's
                        // currency code.
                        String scale = attributesObjects.optString("scale", "0");
                        if ("".equals(currencyValue)) {
                            currencyValue = "0.00";
                        }
                        if (!"".equals(currencyValue)) {
                            if (!"0".equals(scale)) {
                                currencyValue = (String.format(Locale.ENGLISH, "%." + scale + "f",
                                        Double.parseDouble(currencyValue)));
                            } else {
                                currencyValue = (String.format(Locale.ENGLISH, "%.2f",
                                        Double.parseDouble(currencyValue)));
                            }
                        }
                        currencyValue = commonUtil.returnCurrencyValue(currencyValue, defaultConstants.getUserData().getCurrencyCode());
                        customAttributeObject.put("value", currencyValue);
                        return customAttributeObject;
                    } else if ((tagId.equals(attrId)
                            || tagName.equals(attrId))
                            && "dateTime".equals(type)) {
                        // The date and time parts are joined with a space; when both are empty the
                        // value is a single space.
                        String value1 = customAttribute.optString("customAttributeValue1");
                        String value2 = customAttribute.optString("customAttributeValue2");
                        customAttributeObject.put("value", value1 + " " + value2);
                        return customAttributeObject;
                    } else if ((tagId.equals(attrId)
                            || tagName.equals(attrId))
                            && "referenceField".equals(type)) {
                        // For reference fields, fieldType gives the type of the referenced field
                        // and selects the format below.
                        JSONArray attributeValuesArray = customAttribute.optJSONArray("attributeValues");
                        String fieldType = customAttribute.optString("fieldType");
                        // A referenced currency always gets two decimals, whatever the scale,
                        // followed by a space and a code. The code is the attribute's currencyCode
                        // or, if that is empty, the user's. Example: "7" becomes "7.00" followed
                        // by a space and the code.
                        if ("currency".equals(fieldType)) {
                            String value1 = customAttribute.optString("customAttributeValue");
                            if ("".equals(value1)) {
                                value1 = "0.00";
                            }
                            if (!"".equals(value1)) {
                                value1 = String.format(Locale.ENGLISH, "%.2f", AppUtil.parseDouble(value1));
                            }
                            String currencyCode = customAttribute.optString("currencyCode", "");
                            if ("".equals(currencyCode)) {
                                currencyCode = defaultConstants.getUserData().getCurrencyCode();
                            }
                            customAttributeObject.put("value", value1 + " " + currencyCode);
                            return customAttributeObject;
                        } else if ("phoneEmail".equals(fieldType) || "phone".equals(fieldType) || "email".equals(fieldType)) {
                            // For a referenced phone or email, customAttributeValue1 holds the
                            // value, falling back to the first attributeValues entry when blank,
                            // and customAttributeValue2 is stored as typeCode. The type is set
                            // only when referenceTagName names a phone or email field. If value1
                            // is still empty, the row shows customAttributeValue instead, without
                            // type or typeCode.
                            String value1 = customAttribute.optString("customAttributeValue1");
                            String value2 = customAttribute.optString("customAttributeValue2");
                            if (value1.trim().isEmpty() && attributeValuesArray != null && attributeValuesArray.length() > 0) {
                                value1 = attributeValuesArray.optJSONObject(0).optString("attributeValue");
                            }

                            String splitDigit = value1;
                            if (!"".equals(splitDigit)) {
                                if ("phoneNumber".equals(referenceTagName)
                                        || "phoneNumbers".equals(referenceTagName)
                                        || "phoneType".equals(referenceTagName)) {
                                    customAttributeObject.put("type", "phoneNumber");
                                } else if ("emailAddress".equals(referenceTagName)
                                        || "emailAddresses".equals(referenceTagName)
                                        || "emailType".equals(referenceTagName)) {
                                    customAttributeObject.put("type", "email");
                                }
                                customAttributeObject.put("typeCode", value2);
                            } else {
                                splitDigit = value;
                            }
                            customAttributeObject.put("value", splitDigit);
                            customAttributeObject.put("objectRefId", objectRefId);
                            customAttributeObject.put("name", objectName);
                            return customAttributeObject;
                        } else if ("link".equals(fieldType)) {
                            // A referenced link becomes a link row only when right has exactly one
                            // element; otherwise it falls through to the generic handling below.
                            if ((right != null && right.length() == 1)) {
                                customAttributeObject.put("type", fieldType);
                                customAttributeObject.put("value", value);
                                JSONObject tagObject = right.optJSONObject(0);
                                if (tagObject != null) {
                                    customAttributeObject.put("href", tagObject.optString("href"));
                                }
                                return customAttributeObject;
                            }
                        } else if ("dateTime".equals(fieldType)) {
                            String date1 = customAttribute.optString("customAttributeValue1");
                            String time1 = customAttribute.optString("customAttributeValue2");
                            customAttributeObject.put("value", date1 + " " + time1);
                            return customAttributeObject;
                        }

                        // Any other fieldType that has attributeValues shows only the first
                        // entry's attributeValue and returns before the address lookup.
                        // getJSONObject throws JSONException if that entry is not an object.
                        if (attributeValuesArray != null && attributeValuesArray.length() > 0) {
                            JSONObject attributeValuesObject = attributeValuesArray.getJSONObject(0);
                            if (attributeValuesObject != null) {
                                customAttributeObject.put("value", attributeValuesObject.optString("attributeValue"));
                            }
                            return customAttributeObject;
                        }

                        // For an address reference, the code looks for the address whose
                        // addressAttributeId equals the layout's attributeId. Only the first match
                        // is used: its HTML from commonUtil.populateAddressSection is turned into
                        // plain text by Html.fromHtml. When no address matches, the row keeps only
                        // its address-type label.
                        if (address) {
                            JSONArray addressArray = objectData.optJSONArray("addresses");
                            if (addressArray != null) {
                                for (int addressCount = 0; addressCount < addressArray.length(); addressCount++) {
                                    JSONObject addressObj = addressArray.optJSONObject(addressCount);
                                    if (addressObj != null && addressObj.optString("addressAttributeId")
                                            .equals(attributeId)) {
                                        String addr = commonUtil.populateAddressSection(addressObj, null);
                                        String formattedAddress = (Html.fromHtml(addr)).toString();
                                        customAttributeObject.put("value", formattedAddress);
                                        customAttributeObject.put("type", "Address");
                                        customAttributeObject.put("deliveryInstructions", addressObj.optString("deliveryInstructions"));
                                        break;
                                    }
                                }
                            }
                        }
                        // An empty customAttributeValue falls back to customAttributeValue1.
                        if ("".equals(value)) {
                            value = customAttribute.optString("customAttributeValue1");
                        }
                        if (!address) {
                            // For salutation references with showSalutation false or absent
                            // (optBoolean defaults to false), customAttributeValue1 replaces the
                            // value. The value then goes through commonUtil.removeHtmlContent with
                            // the custom attribute's type.
                            if ("salutation".equals(fieldType)
                                    && attributesObjects != null
                                    && !attributesObjects.optBoolean("showSalutation")) {
                                value = customAttribute.optString("customAttributeValue1");
                            }
                            value = commonUtil.removeHtmlContent(value, type);
                            customAttributeObject.put("value", value);
                        }
                        return customAttributeObject;

                    } else if ((tagId.equals(attrId)
                            || tagName.equals(attrId))
                            && "fileUpload".equals(type)) {
                        // For file uploads, each attributeValues entry has an attributeId of the
                        // form "docId||docKey" and a display name in attributeValue; for example
                        // "12||k9" gives documentId "12" and documentKey "k9". Only the first
                        // document's name is shown; with no documents, the raw
                        // customAttributeValue is shown.
                        JSONArray documentArray = new JSONArray();
                        JSONArray attributeValuesArray = customAttribute.optJSONArray("attributeValues");
                        if (attributeValuesArray != null && attributeValuesArray.length() > 0) {
                            for (int j = 0; j < attributeValuesArray.length(); j++) {
                                JSONObject object = attributeValuesArray.optJSONObject(j);
                                String id = object.optString("attributeId");
                                String label = object.optString("attributeValue");
                                String docId = id.split("\\|\\|")[0];
                                String docKey = id.split("\\|\\|")[1];
                                JSONObject documentObject = new JSONObject();
                                try {
                                    documentObject.put("documentId", docId);
                                    documentObject.put("documentKey", docKey);
                                    documentObject.put("documentName", label);
                                    documentArray.put(documentObject);
                                } catch (JSONException e) {
                                    Log.d("FileUpload", "setCustomFieldDetails: " + e.getMessage());
                                }
                            }
                        }
                        if (documentArray.length() > 0) {
                            customAttributeObject.put("value", documentArray.optJSONObject(0).optString("documentName"));
                            return customAttributeObject;
                        } else {
                            customAttributeObject.put("value", value);
                            return customAttributeObject;
                        }

                    } else if ((tagId.equals(attrId)
                            || tagName.equals(attrId))
                            && "multiSelect".equals(type)) {
                        // Multi-select values are joined with ", " and the last comma removed, as
                        // for checkboxes. With no non-empty values the row returns with only its
                        // label.
                        JSONArray multiselect = customAttribute.optJSONArray("attributeValues");
                        if (multiselect != null && multiselect.length() > 0) {
                            StringBuilder sb = new StringBuilder();
                            if (multiselect != null) {
                                int multiSelectLength = multiselect.length();
                                for (int k = 0; k < multiSelectLength; k++) {
                                    String locallyValue = multiselect.optJSONObject(k).optString("attributeValue");
                                    if (!"".equals(locallyValue)) {
                                        sb.append(locallyValue);
                                        sb.append(", ");
                                    }
                                }
                            }
                            if (sb.indexOf(",") != -1) {
                                sb.replace(sb.lastIndexOf(","), (sb.lastIndexOf(",") + 1), "");
                                retunValue = sb.toString();
                                customAttributeObject.put("value", retunValue);
                                return customAttributeObject;
                            }
                        }
                        return customAttributeObject;
                    } else if (tagId.equals(attrId)
                            || tagName.equals(attrId)
                            || tagName.equals(attrName)
                            || attributeId.equals(attrId)) {

                        // This last match also accepts the custom attribute's name or the layout's
                        // own attributeId. Textarea values lose their line breaks and are rendered
                        // from HTML to text. CURRENCY formulas, except date formulas, go through
                        // commonUtil.returnCurrencyValue with the attribute's currency code or the
                        // user's. All other tags show the stored value as it is.
                        if ("textarea".equals(tag)) {
                            if (value != null && !"".equals(value)) {
                                // Example: "a\r\nb" becomes "ab" before HTML decoding, so line
                                // breaks do not survive in this branch.
                                String lineRemovedString = value.replaceAll("(\r\n|\n)", "");
                                value = (Html.fromHtml(lineRemovedString).toString());
                            }
                        } else if ("formula".equals(tag)) {
                            if (format != null && formulaTypeId != null) {
                                if ("CURRENCY".equals(format)) {
                                    if (!"date_formula".equals(formulaTypeId)) {
                                        String currencyCode = customAttribute.optString("currencyCode", "");
                                        if ("".equals(currencyCode)) {
                                            currencyCode = defaultConstants.getUserData().getCurrencyCode();
                                        }
                                        value = commonUtil.returnCurrencyValue(value, currencyCode);
                                    }
                                }
                            }
                        }
                        customAttributeObject.put("value", value);
                        return customAttributeObject;
                    }
                }
            }
        } else if ("phone".equals(tag) || "email".equals(tag)) {
            // For phone and email tags, the value comes from the entry in the record's
            // emailAddresses or phoneNumbers whose id equals the layout attributeId; if several
            // match, the last wins. A tagName other than emailAddress or phoneNumber leaves the
            // array null, so the row gets only label, id and name.
            customAttributeObject.put("label", addressType);
            customAttributeObject.put("objectRefId", objectRefId);
            customAttributeObject.put("name", objectName);
            JSONArray jsonArray = null;
            if ("emailAddress".equals(tagName)) {
                jsonArray = objectData.optJSONArray("emailAddresses");
            } else if ("phoneNumber".equals(tagName)) {
                jsonArray = objectData.optJSONArray("phoneNumbers");
            }
            if (jsonArray != null && jsonArray.length() > 0) {
                int phoneEmailLength = jsonArray.length();
                for (int k = 0; k < phoneEmailLength; k++) {
                    JSONObject object = jsonArray.optJSONObject(k);
                    String id = object.optString("id");
                    if (attributeId.equals(id)) {
                        if ("emailAddress".equals(tagName)) {
                            retunValue = object.optString("emailAddress");
                            customAttributeObject.put("type", "email");
                        } else if ("phoneNumber".equals(tagName)) {
                            retunValue = object.optString("phoneNumber");
                            customAttributeObject.put("type", "phoneNumber");
                        }
                        customAttributeObject.put("value", retunValue);
                    }
                }
            }
        }
        // Reached when no returning branch matched. The row holds whatever label, link, phone or
        // email data was set above, which may be nothing.
        return customAttributeObject;

    }

    /**
     * Builds a row for a standard attribute. The tag name comes from the layout attribute's own
     * tagName, not from right, and selects a special format; any tag not covered shows the
     * record's field of the same name. Some tags read record fields other than their own name. For
     * invoices, estimates and purchase orders, phone and email rows are rebuilt through
     * setContactDetails.
     */
    private JSONObject setStandardFieldDetails(long objectId, JSONObject attributesObjects, JSONArray right, JSONObject objectData, String label) throws JSONException {
        String retunValue = "";
        String scale = "";
        JSONObject standardFieldObject = new JSONObject();
        String objectType;
        long objectRefId;
        String objectName;
        AppUtil appUtil = new AppUtil(context);
        // The record id and display name are computed once here and attached only to the phone and
        // email rows built at the end.
        if (objectData != null) {
            if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                objectRefIdKey = getObjectRefIdKeyForPOApp(objectData, objectRefIdKey);
            }
            objectRefId = objectData.optLong(objectRefIdKey);
            objectType = String.valueOf(objectId);
            objectName = appUtil.getObjectName(objectType, objectData, true);
        } else {
            objectRefId = 0;
            objectName = null;
        }

        String tagName = "";
        if (attributesObjects != null) {
            tagName = attributesObjects.optString("tagName");
            scale = attributesObjects.optString("scale", "0");
        }
        // title is handled as firstName, so a title attribute shows the salutation plus first name
        // built in the firstName branch.
        if ("title".equals(tagName)) {
            tagName = "firstName";
        }
        // Only the first element of right is read for the tag. It is used for link rows here and
        // for textarea formatting later.
        String tag = "";
        if (right != null && right.length() > 0) {
            JSONObject tagObj = right.optJSONObject(0);
            tag = tagObj.optString("tag");
            if ("link".equals(tag) && right.length() == 1) {
                standardFieldObject.put("type", tag);
                standardFieldObject.put("href", tagObj.optString("href"));
            }
        }
        // The label is set before any value, so branches that find no value leave a row with only
        // its label.
        standardFieldObject.put("label", label);

        // Tags and labels show only the first label's labelName; categories likewise show only the
        // first category's categoryName.
        if (("tags".equals(tagName) || "labels".equals(tagName)) && objectData.has("labels")) {
            JSONArray statusArray = objectData.optJSONArray("labels");
            if (statusArray != null && statusArray.length() > 0) {
                retunValue = statusArray.optJSONObject(0).optString("labelName");
                standardFieldObject.put("value", retunValue);
            }
        } else if ("contactCategoryName".equals(tagName) && objectData.has("categories")) {
            JSONArray statusArray = objectData.optJSONArray("categories");
            if (statusArray != null && statusArray.length() > 0) {
                retunValue = statusArray.optJSONObject(0).optString("categoryName");
                standardFieldObject.put("value", retunValue);
            }

        } else if ("assignedObjectRefName".equals(tagName) ||
                ("assignees".equals(tagName) && objectId != AppConstants.OBJECT_WORKODERS)) {
            //Case assignees
            JSONArray multiSelect = objectData.optJSONArray("assignees");
            // This assignee branch handles objects other than work orders, and the assignee type
            // is always read from the case constants. With MULTIPLE, every non-empty objectRefName
            // is joined with ", " and the last comma dropped; A and B give "A, B " with a trailing
            // space. Otherwise the value is assignedObjectRefName, or the raw assignees text when
            // only that field exists.
            CaseConstants caseConstant = CaseConstants.getInstance(AppConstants.OBJECT_CASES);
            if (multiSelect != null && multiSelect.length() > 0 && Objects.equals(caseConstant.getAssigneeType(), "MULTIPLE")) {
                StringBuilder sb = new StringBuilder();
                if (multiSelect != null) {
                    int multiSelectLength = multiSelect.length();
                    for (int k = 0; k < multiSelectLength; k++) {
                        String locallyValue = multiSelect.optJSONObject(k).optString("objectRefName");
                        if (!"".equals(locallyValue)) {
                            sb.append(locallyValue);
                            sb.append(", ");
                        }
                    }
                }
                if (sb.indexOf(",") != -1) {
                    sb.replace(sb.lastIndexOf(","), (sb.lastIndexOf(",") + 1), "");
                    retunValue = sb.toString();
                    standardFieldObject.put("value", retunValue);
                }
            } else if (objectData.has("assignedObjectRefName")) {
                retunValue = objectData.optString("assignedObjectRefName");
                standardFieldObject.put("value", retunValue);
            } else if (objectData.has("assignees")) {
                //Assignees may be a json.
                retunValue = objectData.optString("assignees");
                standardFieldObject.put("value", retunValue);
            }
        } else if ("assigneeObjectRefName".equals(tagName) ||
                "assignees".equals(tagName)) {
            //Work order
            JSONArray multiSelect = objectData.optJSONArray("assignees");
            // Work-order assignees follow the same rules, with the assignee type from the
            // work-order constants and assigneeObjectRefName as the single-value field. The
            // "assignees" tag for other objects was handled above, so only work orders reach here
            // with that tag.
            WorkOrderConstants workOrderConstantsInstance = WorkOrderConstants.getWorkOrderConstantsInstance();
            if (multiSelect != null && multiSelect.length() > 0
                    && Objects.equals(workOrderConstantsInstance.getAssigneeType(), "MULTIPLE")) {
                StringBuilder sb = new StringBuilder();
                if (multiSelect != null) {
                    int multiSelectLength = multiSelect.length();
                    for (int k = 0; k < multiSelectLength; k++) {
                        String locallyValue = multiSelect.optJSONObject(k).optString("objectRefName");
                        if (!"".equals(locallyValue)) {
                            sb.append(locallyValue);
                            sb.append(", ");
                        }
                    }
                }
                if (sb.indexOf(",") != -1) {
                    sb.replace(sb.lastIndexOf(","), (sb.lastIndexOf(",") + 1), "");
                    retunValue = sb.toString();
                    standardFieldObject.put("value", retunValue);
                }
            } else if (objectData.has("assigneeObjectRefName")) {
                retunValue = objectData.optString("assigneeObjectRefName");
                standardFieldObject.put("value", retunValue);
            } else if (objectData.has("assignees")) {
                //Assignees may be a json.
                retunValue = objectData.optString("assignees");
                standardFieldObject.put("value", retunValue);
            }
        } else if (("territoryName".equals(tagName) ||
                "territories".equals(tagName))
                && (objectId == AppConstants.OBJECT_CUSTOMERS
                || objectId == AppConstants.OBJECT_LEADS
                || objectId == AppConstants.OBJECT_CONTACTS
                || objectId == AppConstants.OBJECT_OPPORTUNITIES)) {
            // Territories for customers, leads, contacts and opportunities. If that object's
            // constants do not report MULTIPLE, only the first territoryName is shown; otherwise
            // every non-empty name is joined with ", " and the last comma removed. Other object
            // types fall through to the generic branch below.
            JSONArray territoryArray = objectData.optJSONArray("territories");

            if ((!"MULTIPLE".equals(CustomerConstants.getCustomerConstantsInstance().getTerritoryType()) && objectId == AppConstants.OBJECT_CUSTOMERS) ||
                    (!"MULTIPLE".equals(LeadConstants.getLeadConstantsInstance().getTerritoryType()) && objectId == AppConstants.OBJECT_LEADS) ||
                    (!"MULTIPLE".equals(ContactConstants.getContactConstantsInstance().getTerritoryType()) && objectId == AppConstants.OBJECT_CONTACTS) ||
                    (!"MULTIPLE".equals(OpportunityConstants.getOpportunityConstantsInstance().getTerritoryType()) && objectId == AppConstants.OBJECT_OPPORTUNITIES)) {
                if (territoryArray != null && territoryArray.length() > 0) {
                    retunValue = territoryArray.optJSONObject(0).optString("territoryName");
                    standardFieldObject.put("value", retunValue);
                }
            } else {
                if (territoryArray != null && territoryArray.length() > 0) {
                    StringBuilder sb = new StringBuilder();
                    int territoryArrayLength = territoryArray.length();
                    for (int l = 0; l < territoryArrayLength; l++) {
                        String locallyValue = territoryArray.optJSONObject(l).optString("territoryName");
                        if (!"".equals(locallyValue)) {
                            sb.append(locallyValue);
                            sb.append(", ");
                        }
                    }
                    if (sb.indexOf(",") != -1) {
                        sb.replace(sb.lastIndexOf(","), (sb.lastIndexOf(",") + 1), "");
                        retunValue = sb.toString();
                        standardFieldObject.put("value", retunValue);
                    }
                }

            }
        } else {
            String currencyValue = "0.00";
            String currencyCode = "";
            // Raw field value, adjusted per tag before the displayed value is built
            String fieldValue;
            // A missing field gives an empty fieldValue. A present field first has "&lt;" turned
            // back into "<", although the lead and way-to-contact branches below replace it with
            // another field's text.
            if (objectData.has(tagName)) {
                fieldValue = objectData.optString(tagName).replaceAll("&lt;", "<");
                // Lead status, source and rank tags show the matching ...Meaning field, whether
                // the layout names the code or the meaning.
                if ("leadStatusMeaning".equals(tagName) || "leadStatus".equals(tagName)) {
                    fieldValue = objectData.optString("leadStatusMeaning");
                } else if ("leadSourceMeaning".equals(tagName) || "leadSource".equals(tagName)) {
                    fieldValue = objectData.optString("leadSourceMeaning");
                } else if ("leadRankMeaning".equals(tagName) || "leadRank".equals(tagName)) {
                    fieldValue = objectData.optString("leadRankMeaning");
                } else if ("wayToContact".equals(tagName) || "easyWayToContact".equals(tagName)) {
                    fieldValue = objectData.optString("wayToContact");
                } else if ("title".equals(tagName)) {
                    fieldValue = objectData.optString("firstName");
                    fieldValue = fieldValue.trim();
                } else if ("hobbies".equals(tagName) || "foods".equals(tagName)) {
                    // Hobbies and foods are passed through AppCommonUtil.convertHtmlToText before
                    // display.
                    fieldValue = AppCommonUtil.convertHtmlToText(fieldValue);
                } else if (("status".equals(tagName) || "statusName".equals(tagName))
                        && (objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_INVOICE)) {
                    // Estimates map statusCode ACCEPTED to Converted and CANCELED to Void.
                    // Invoices map the four payment states to PAID, CANCELED to VOID and
                    // PARTIALLY_PAID to PARTIALLY PAID. Other values pass through unchanged, and
                    // the result then goes through AppCommonUtil.convertStringToCamelCase.
                    String value;
                    if (objectId == AppConstants.OBJECT_ESTIMATES) {
                        // Estimates map their fixed statuses from statusCode
                        String statusCode = objectData.optString("statusCode");
                        if ("ACCEPTED".equals(statusCode)) {
                            value = "Converted";
                        } else if ("CANCELED".equals(statusCode)) {
                            value = "Void";
                        } else {
                            value = fieldValue;
                        }
                    } else {
                        if ("PAYMENT_RECEIVED".equals(fieldValue) || "CHARGED".equals(fieldValue) || fieldValue.equals("PAYMENT_AUTHORIZED") || "PAYMENT_PENDING".equals(fieldValue)) {
                            value = "PAID";
                        } else if ("CANCELED".equals(fieldValue)) {
                            value = "VOID";
                        } else if ("PARTIALLY_PAID".equals(fieldValue)) {
                            value = "PARTIALLY PAID";
                        } else {
                            value = fieldValue;
                        }
                    }
                    fieldValue = AppCommonUtil.convertStringToCamelCase(value);
                } else if ("unitPrice".equals(tagName)) {
                    // A blank unit price becomes "0.00" and is then formatted with scale decimals,
                    // or two when scale is "0"; for example "3" with scale "4" becomes "3.0000".
                    // The formatted text then goes through the value branches below.
                    if ("".equals(fieldValue.trim())) {
                        fieldValue = "0.00";
                    }
                    if (!"".equals(fieldValue)) {
                        if (!"0".equals(scale)) {
                            fieldValue = (String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(fieldValue)));
                        } else {
                            fieldValue = (String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(fieldValue)));
                        }
                    }
                } else if ("serviceStartTime".equals(tagName)) {
                    // Hour, minute and meridian come from separate fields. Hour and minute are
                    // padded to two digits with the English "00" pattern, meridian "1" or "0"
                    // becomes PM or AM, and other meridian text is kept as given. Hour 0 shows as
                    // 12 for either meridian. Example: hour "9", minute "5" and meridian "1" give
                    // "09:05 PM". If any part is empty, the raw serviceStartTime value is kept.
                    String hour = null;
                    String minute = null;
                    String meridian = null;
                    try {
                        hour = objectData.has("startServiceHour") ? objectData.getString("startServiceHour") : "";
                        minute = objectData.has("startServiceMinute") ? objectData.getString("startServiceMinute") : "";
                        meridian = objectData.has("startServiceMeridian") ? objectData.getString("startServiceMeridian") : "";
                    } catch (JSONException e) {
                        Log.d("LoadIndexObject", "setStandardFieldDetails: " + e.getMessage());
                    }
                    DecimalFormat numberFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
                    numberFormat.applyPattern("00");
                    if (!"".equals(hour)) {
                        hour = numberFormat.format(Double.parseDouble(hour));
                    }
                    if (!"".equals(minute)) {
                        minute = numberFormat.format(Double.parseDouble(minute));
                    }
                    if ("1".equals(meridian)) {
                        meridian = "PM";
                    } else if ("0".equals(meridian)) {
                        meridian = "AM";
                    }
                    if ("PM".equals(meridian) && !"".equals(hour) && Integer.parseInt(hour) == 0) {
                        hour = String.valueOf(Integer.parseInt(hour) + 12);
                    }
                    if ("AM".equals(meridian) && !"".equals(hour) && Integer.parseInt(hour) == 0) {
                        hour = String.valueOf(12 - Integer.parseInt(hour));
                    }
                    if (hour != null && !"".equals(hour) && minute != null && !"".equals(minute)
                            && meridian != null && !"".equals(meridian)) {
                        fieldValue = hour + ":" + minute + " " + meridian;
                    }
                    if (fieldValue != null && !"".equals(fieldValue)) {
                        standardFieldObject.put("value", fieldValue);
                    }
                } else if ("serviceEndTime".equals(tagName)) {
                    // End time uses the end* fields with the same formatting. Example: hour "0",
                    // minute "30" and meridian "0" give "12:30 AM".
                    String hour = null;
                    String minute = null;
                    String meridian = null;
                    try {
                        hour = objectData.has("endServiceHour") ? objectData.getString("endServiceHour") : "";
                        minute = objectData.has("endServiceMinute") ? objectData.getString("endServiceMinute") : "";
                        meridian = objectData.has("endServiceMeridian") ? objectData.getString("endServiceMeridian") : "";
                    } catch (JSONException e) {
                        Log.d("LoadIndexObject", "setStandardFieldDetails: " + e.getMessage());
                    }
                    DecimalFormat numberFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
                    numberFormat.applyPattern("00");
                    if (!"".equals(hour)) {
                        hour = numberFormat.format(Double.parseDouble(hour));
                    }
                    if (!"".equals(minute)) {
                        minute = numberFormat.format(Double.parseDouble(minute));
                    }
                    if ("1".equals(meridian)) {
                        meridian = "PM";
                    } else if ("0".equals(meridian)) {
                        meridian = "AM";
                    }
                    if ("PM".equals(meridian) && !"".equals(hour) && Integer.parseInt(hour) == 0) {
                        hour = String.valueOf(Integer.parseInt(hour) + 12);
                    }
                    if ("AM".equals(meridian) && !"".equals(hour) && Integer.parseInt(hour) == 0) {
                        hour = String.valueOf(12 - Integer.parseInt(hour));
                    }
                    if (hour != null && !"".equals(hour) && minute != null && !"".equals(minute)
                            && meridian != null && !"".equals(meridian)) {
                        fieldValue = hour + ":" + minute + " " + meridian;
                    }
                    if (fieldValue != null && !"".equals(fieldValue)) {
                        standardFieldObject.put("value", fieldValue);
                    }
                }
            } else {
                fieldValue = "";
            }
            // Customer-name tags also get type "customer" and the related customer id, read from
            // the key that AppUtil.getAssociatedCustomerIdKey returns for this object type. The
            // value is still computed below.
            if ("opportunityCustomer".equals(tagName) || "caseCustomer".equals(tagName) || "accountName".equals(tagName)) {
                String associatedCustomerIdKey = AppUtil.getAssociatedCustomerIdKey(objectId);
                standardFieldObject.put("type", "customer");
                standardFieldObject.put("objectRefId", objectData.optLong(associatedCustomerIdKey));
            }
            // isExistingCustomer shows Yes only for exactly "Y"; anything else, including a
            // missing field, shows No.
            if ("isExistingCustomer".equals(tagName)) {
                if ("Y".equals(fieldValue)) {
                    retunValue = "Yes";
                } else {
                    retunValue = "No";
                }
            } else if ("annualRevenue".equals(tagName)) {
                // A blank annual revenue becomes "0.00" and is formatted with scale or two
                // decimals. The currency code comes from annualRevenueCurrencyCode, falling back
                // to the record's currencyCode, which may also be empty.
                if (fieldValue != null) {
                    fieldValue = !"".equals(fieldValue.trim()) ? fieldValue : currencyValue;
                }
                if (!"".equals(fieldValue)) {
                    if (!"".equals(scale) && !"0".equals(scale)) {
                        fieldValue = (String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(fieldValue)));
                    } else {
                        fieldValue = (String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(fieldValue)));
                    }
                }
                String currentTagName = tagName + "CurrencyCode";
                currencyCode = objectData.optString(currentTagName);
                if ("".equals(currencyCode)) {
                    currencyCode = objectData.optString("currencyCode");
                }
                retunValue = commonUtil.returnCurrencyValue(fieldValue, currencyCode);
            } else if ("potentialAmount".equals(tagName) || "amount".equals(tagName)) {
                // Potential amount and amount use the same formatting, with the record's
                // currencyCode falling back to the user's. Example: "1500" with scale "" or "0"
                // becomes "1500.00", which is passed with the code to
                // commonUtil.returnCurrencyValue.
                if (fieldValue != null) {
                    fieldValue = !"".equals(fieldValue.trim()) ? fieldValue : currencyValue;
                }
                if (!"".equals(fieldValue)) {
                    if (!"".equals(scale) && !"0".equals(scale)) {
                        fieldValue = (String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(fieldValue)));
                    } else {
                        fieldValue = (String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(fieldValue)));
                    }
                }
                currencyCode = objectData.optString("currencyCode");
                if ("".equals(currencyCode)) {
                    currencyCode = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();
                }
                retunValue = commonUtil.returnCurrencyValue(fieldValue, currencyCode);
            } else if ("probability".equals(tagName)) {
                // Probability is formatted like an amount but shown without a currency code; a
                // blank value becomes "0.00".
                if (fieldValue != null) {
                    fieldValue = !"".equals(fieldValue.trim()) ? fieldValue : currencyValue;
                }
                if (!"".equals(fieldValue)) {
                    if (!"".equals(scale) && !"0".equals(scale)) {
                        retunValue = (String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(fieldValue)));
                    } else {
                        retunValue = (String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(fieldValue)));
                    }
                } else {
                    retunValue = fieldValue;
                }
            } else if ("followUpDate".equals(tagName)) {
                // A blank follow-up date shows N/A. A value matching "yyyy-MM-dd H:m:s" is
                // reformatted to the user's date format; anything else, or a null user format, is
                // shown as stored.
                if ("".equals(fieldValue.trim())) {
                    retunValue = "N/A";
                } else {
                    String pattern = "yyyy-MM-dd H:m:s";
                    String dateFormat;
                    if (fieldValue.length() != 0 && AppUtil.isValidDate(fieldValue.trim(), pattern)
                            && (dateFormat = defaultConstants.getUserData().getDateFormat()) != null) {
                        retunValue = AppUtil.getDateFormat(fieldValue.trim(), pattern, dateFormat);
                    } else {
                        retunValue = fieldValue;
                    }
                }
            } else if ("firstName".equals(tagName)) {
                // Builds "title firstName" when showSalutation is true or absent, and trim removes
                // the space left by a missing title or name. Example: title "Dr" and firstName
                // "Ann" give "Dr Ann"; with no title the result is "Ann".
                String title = objectData.optString("title") + " ";
                boolean showSalutation = true;
                if (attributesObjects != null) {
                    if (attributesObjects.has("showSalutation")) {
                        showSalutation = attributesObjects.optBoolean("showSalutation");
                    }
                }
                if (showSalutation) {
                    retunValue = title;
                }
                retunValue = retunValue + fieldValue;
                retunValue = retunValue.trim();
            } else if (fieldValue != null) {
                // Description and textarea text keep their line breaks: newlines become <br /> and
                // Html.fromHtml turns them back into line breaks in the plain text.
                if (("description".equals(tagName) || "textarea".equals(tag)) && !"".equals(fieldValue.trim())) {
                    String description = fieldValue.replaceAll("(\r\n|\n)", "<br />");
                    retunValue = (Html.fromHtml(description).toString());
                } else if ("reminders".equals(tagName)) {
                    JSONArray reminderArray = objectData.optJSONArray("reminders");
                    if (reminderArray != null && reminderArray.length() > 0) {
                        standardFieldObject.put("value", reminderArray.optJSONObject(0).optString("documentName"));
                        retunValue = fieldValue;
                    }
                } else if ("expenseDate".equals(tagName)
                        || "approvedOn".equals(tagName)
                        || "approvedDate".equals(tagName)
                        || "estimateDate".equals(tagName)
                        || "expirationDate".equals(tagName)
                        || "responseDate".equals(tagName)
                        || "reportedDate".equals(tagName)
                        || "serviceDate".equals(tagName)
                        || "lastUpdateDate".equals(tagName)
                        || "creationDate".equals(tagName)
                        || "startDate".equals(tagName)
                        || "endDate".equals(tagName)) {
                    // Dates are read from the record's own field. reportedDate, serviceDate,
                    // lastUpdateDate and creationDate are parsed with 24-hour "H", the rest with
                    // 12-hour "h". Valid lastUpdateDate and creationDate values are always shown
                    // as "MMM dd, yyyy h:m:s a"; other valid dates use the user's date format when
                    // it is set. Invalid or empty values are shown as stored.
                    retunValue = objectData.optString(tagName);
                    String pattern;
                    if ("reportedDate".equals(tagName)
                            || "serviceDate".equals(tagName)
                            || "lastUpdateDate".equals(tagName)
                            || "creationDate".equals(tagName)) {
                        pattern = "yyyy-MM-dd H:m:s";
                    } else {
                        pattern = "yyyy-MM-dd h:m:s";
                    }
                    if (retunValue.length() != 0 && AppUtil.isValidDate(retunValue.trim(), pattern)) {
                        String dateFormat = defaultConstants.getUserData().getDateFormat();
                        if (dateFormat != null && !("lastUpdateDate".equals(tagName) || "creationDate".equals(tagName))) {
                            retunValue = AppUtil.getDateFormat(retunValue.trim(), pattern, dateFormat);
                        }
                        if ("lastUpdateDate".equals(tagName) || "creationDate".equals(tagName)) {
                            retunValue = AppUtil.getDateFormat(retunValue.trim(), pattern, "MMM dd, yyyy h:m:s a");
                        }
                    }

                } else if ("reimbursableAmount".equals(tagName)
                        || "supplementaryAmount".equals(tagName)
                        || "summaryAdvancesApplied".equals(tagName)
                        || "totalExpenses".equals(tagName)
                        || "advancesApplied".equals(tagName)
                        || "expenseActualAmount".equals(tagName)) {

                    // Expense amounts use the user's currency code; empty values stay empty
                    // instead of becoming 0.00.
                    if (!"".equals(fieldValue)) {
                        retunValue = (commonUtil.returnCurrencyValue(fieldValue, defaultConstants.getUserData().getCurrencyCode()));
                    } else {
                        retunValue = fieldValue;
                    }
                } else if ("discountType".equals(tagName)) {
                    // Shows the discountType text, a space, and discountValue to two decimals, or
                    // 0.00 when discountValue is empty. For example, value "5" is shown as the
                    // type followed by "5.00".
                    String value = objectData.optString("discountValue");
                    if (!"".equals(value)) {
                        value = (String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(value)));
                    } else {
                        value = currencyValue;
                    }
                    retunValue = objectData.optString("discountType") + " " + value;
                } else if ("serviceAmount".equals(tagName)
                        || "itemAmount".equals(tagName)
                        || "projectAmount".equals(tagName)
                        || "timesheetAmount".equals(tagName)) {
                    // These amount tags all read the record's "amount" field, not a field of their
                    // own name. They are formatted like other amounts and use the record's
                    // currencyCode.
                    retunValue = objectData.optString("amount");
                    currencyCode = objectData.optString("currencyCode");
                    if ("".equals(retunValue.trim())) {
                        retunValue = "0.00";
                    }
                    if (!"".equals(retunValue)) {
                        if (!"".equals(scale) && !"0".equals(scale)) {
                            retunValue = (String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(retunValue)));
                        } else {
                            retunValue = (String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(retunValue)));
                        }
                    }
                    if (!"".equals(retunValue)) {
                        retunValue = (commonUtil.returnCurrencyValue(retunValue, currencyCode));
                    }
                } else if (commonUtil.isCurrencyFieldForViewPage(tagName, objectId)) {
                    // Any other tag that commonUtil.isCurrencyFieldForViewPage reports as currency
                    // for this object is formatted with scale and the record's currencyCode. This
                    // check runs after the named amount tags, so those keep their own rules.
                    currencyCode = objectData.optString("currencyCode");
                    if ("".equals(fieldValue.trim())) {
                        fieldValue = "0.00";
                    }
                    if (!"".equals(fieldValue)) {
                        if (!"".equals(scale) && !"0".equals(scale)) {
                            fieldValue = (String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(fieldValue)));
                        } else {
                            fieldValue = (String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(fieldValue)));
                        }
                    }
                    if ("".equals(fieldValue)) {
                        retunValue = fieldValue;
                    } else {
                        retunValue = commonUtil.returnCurrencyValue(fieldValue, currencyCode);
                    }
                } else if ("quantity".equals(tagName)
                        || "subTotal".equals(tagName)
                        || "discountAmount".equals(tagName)
                        || "taxAmount".equals(tagName)
                        || "shippingAndHandling".equals(tagName)
                        || "total".equals(tagName)) {
                    // A blank value becomes 0.00 and is formatted with scale or two decimals.
                    // Quantity is shown as a plain number, for example "2" with scale "0" gives
                    // "2.00". The other tags get the record's currency code, or the user's when
                    // the record's is empty.
                    if ("".equals(fieldValue.trim())) {
                        fieldValue = "0.00";
                    }
                    if (!"".equals(fieldValue)) {
                        if (!"0".equals(scale)) {
                            fieldValue = (String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(fieldValue)));
                        } else {
                            fieldValue = (String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(fieldValue)));
                        }
                    }
                    if ("quantity".equals(tagName)) {
                        retunValue = fieldValue;
                    } else {
                        currencyCode = objectData.optString("currencyCode");
                        if (!"".equals(currencyCode)) {
                            retunValue = commonUtil.returnCurrencyValue(fieldValue, currencyCode);
                        } else {
                            retunValue = commonUtil.returnCurrencyValue(fieldValue, defaultConstants.getUserData().getCurrencyCode());
                        }
                    }
                } else if ("recurringPeriod".equals(tagName)) {
                    // Shows the recurringPeriodUnits field, a space, then the recurringPeriod
                    // field.
                    retunValue = "";
                    retunValue = objectData.optString("recurringPeriodUnits");

                    retunValue = retunValue + " " + objectData.optString("recurringPeriod");
                } else if ("cost".equals(tagName) || "supplierPrice".equals(tagName) || "supplierAmount".equals(tagName)) {
                    // Supplier amount, selected by the tag or by the label "Supplier Amount", is
                    // supplierPrice times quantity, with empty or "." inputs treated as 0.
                    // Example: price "2.5" and quantity "4" give "10.0", formatted to "10.00" with
                    // scale "0". Cost and supplier price show supplierPrice alone, or 0.00 when it
                    // is blank. All three use the record's currencyCode.
                    String tempValue = objectData.optString("supplierPrice");
                    String qty = objectData.optString("quantity");
                    if ("Supplier Amount".equals(label) || "supplierAmount".equals(tagName)) {
                        if ("".equals(qty) || ".".equals(qty)) {
                            qty = "0";
                        }
                        if ("".equals(tempValue) || ".".equals(tempValue)) {
                            tempValue = "0";
                        }
                        tempValue = String.valueOf(Double.parseDouble(tempValue) * Double.parseDouble(qty));
                        if (!"".equals(tempValue.trim())) {
                            currencyValue = tempValue;
                        }
                    } else {
                        if (!"".equals(tempValue.trim())) {
                            currencyValue = tempValue;
                        }
                    }
                    if (!"".equals(currencyValue)) {
                        if (!"0".equals(scale)) {
                            currencyValue = (String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(currencyValue)));
                        } else {
                            currencyValue = (String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(currencyValue)));
                        }
                    }
                    currencyCode = objectData.optString("currencyCode");
                    retunValue = commonUtil.returnCurrencyValue(currencyValue, currencyCode);
                } else if ("isUnsubscribed".equals(tagName)
                        || "isBounced".equals(tagName)) {
                    // These flags show Yes only for exactly "Y" and No otherwise.
                    if ("Y".equals(objectData.optString(tagName))) {
                        retunValue = "Yes";
                    } else {
                        retunValue = "No";
                    }
                } else if ("lastContactedDate".equals(tagName)) {
                    // A missing lastContactedDate shows "Not Contacted", while a present but empty
                    // value shows empty.
                    retunValue = objectData.optString("lastContactedDate", "Not Contacted");
                } else if ("salesCycleName".equals(tagName) || "qualificationCycleName".equals(tagName)) {
                    // Cycle names are shown only when commonUtil.isViewPageEnabled allows this
                    // object and tag; otherwise the value is empty.
                    if (commonUtil.isViewPageEnabled(context, objectId, tagName)) {
                        retunValue = objectData.optString(tagName);
                    }
                } else {
                    retunValue = fieldValue;
                }
            } else {
                retunValue = fieldValue;
            }
            // The computed text becomes the row's value. For service start and end times this
            // repeats the value already set in their branches.
            standardFieldObject.put("value", retunValue);
            // For invoices, estimates and purchase orders, email and phone tags replace the whole
            // row with the output of setContactDetails. That output fills a value only for its
            // known phone and email attribute ids, and it drops the label, link and value built
            // above.
            if ((objectId == AppConstants.OBJECT_INVOICE
                    || objectId == AppConstants.OBJECT_ESTIMATES
                    || objectId == AppConstants.OBJECT_PURCHASE_ORDERS)
                    && ("emailAddress".equals(tagName)
                    || "emailAddresses".equals(tagName))) {
                standardFieldObject = setContactDetails(objectId, attributesObjects.optString("attributeId"), objectData, attributesObjects);
            } else if ((objectId == AppConstants.OBJECT_INVOICE
                    || objectId == AppConstants.OBJECT_ESTIMATES
                    || objectId == AppConstants.OBJECT_PURCHASE_ORDERS)
                    && ("phoneNumber".equals(tagName)
                    || "phoneNumbers".equals(tagName))) {
                standardFieldObject = setContactDetails(objectId, attributesObjects.optString("attributeId"), objectData, attributesObjects);
            }
            // && binds tighter than ||, so the orders check covers only orderPhone and orderEmail,
            // while phoneNumber and emailAddress match for every object. Matching rows get
            // retunValue as their value, lose typeEnabled and typeCode (put with null removes the
            // key), and get a type plus the record id and name. This also applies to rows just
            // rebuilt by setContactDetails.
            if (("orderPhone".equals(tagName)
                    || "orderEmail".equals(tagName))
                    && objectId == AppConstants.OBJECT_ORDERS
                    || "phoneNumber".equals(tagName)
                    || "emailAddress".equals(tagName)) {
                standardFieldObject.put("value", retunValue);
                standardFieldObject.put("typeEnabled", null);
                standardFieldObject.put("typeCode", null);
                // orderPhone and phoneNumber give the type "phoneNumber"; orderEmail and
                // emailAddress give "email".
                standardFieldObject.put("type", "orderPhone".equals(tagName)
                        || "phoneNumber".equals(tagName) ? "phoneNumber" : "orderEmail".equals(tagName)
                        || "emailAddress".equals(tagName) ? "email" : null);
                standardFieldObject.put("objectRefId", objectRefId);
                standardFieldObject.put("name", objectName);
            }
        }
        return standardFieldObject;
    }
}
