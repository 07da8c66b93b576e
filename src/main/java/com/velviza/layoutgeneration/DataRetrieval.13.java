package com.velviza.layoutgeneration;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.leads.LeadConstants;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataRetrieval implements OnAlertResponse {
    private Context context;
    private ViewGroup pageContainer;

    private LeadConstants leadConstants;

    private JSONObject leadAdvancedSearchData = new JSONObject();
    private JSONArray conditions = new JSONArray();
    private Map<String, JSONObject> referencePhone;
    private Map<String, JSONObject> referenceEmail;
    private Map<String, JSONObject> referenceAddress;

    /**
     * Copies one reference field's values from attributeValueObject into reffieldsObject. Phone
     * and email entries are also appended to contactNumberArray or emailArray and indexed by
     * attributeId in referencePhone or referenceEmail. Address objects go to attributeArray and
     * referenceAddress. A null attributeValueObject leaves everything untouched.
     */
    private void getReferenceFieldValue(JSONObject reffieldsObject, JSONObject attributeValueObject, String refTagName, String tagName,
                                        JSONArray contactNumberArray, JSONArray emailArray, Attribute attribute, String attributeId,
                                        JSONArray attributeArray, String displayType, String toCodeName) {
        try {
            if (attributeValueObject != null) {
                reffieldsObject.put("attributeId", attributeValueObject.optString("attributeId"));
                if (!"".equals(attributeValueObject.optString("objectId"))) {
                    reffieldsObject.put("objectId", attributeValueObject.optString("objectId"));
                }
                String objectRefId = attributeValueObject.optString("objectRefId");
                if (objectRefId != null && !"".equals(objectRefId)) {
                    reffieldsObject.put("objectRefId", objectRefId);
                    reffieldsObject.put("refFieldObjectRefId", objectRefId);
                }
                reffieldsObject.put("fieldType", attributeValueObject.optString("inputType"));
                reffieldsObject.put("refFieldObjectRefName", attributeValueObject.optString("value"));
                reffieldsObject.put(tagName, attributeValueObject.optString("value"));
                reffieldsObject.put("customAttributeValue", attributeValueObject.optString("value"));
                if ("select_search".equals(refTagName)) {
                    JSONArray attributeValues = attributeValueObject.optJSONArray("attributeValues");
                    String value = attributeValueObject.optString("value");
                    // Requires value in the form code_key: "A_B" gives code "A" and key "B", and
                    // anything after a second underscore is ignored.
                    String key = value.split("_")[1];
                    String code = value.split("_")[0];
                    if (attributeValues != null && attributeValues.length() > 0) {
                        for (int j = 0; j < attributeValues.length(); j++) {
                            JSONObject attributeValuesObject = attributeValues.optJSONObject(j);
                            // Rewrites the caller's entries in place. attributeId is read from the
                            // field named by key, and attributeValue from the field named by code.
                            attributeValuesObject.put("attributeId", attributeValuesObject.optString(key));
                            attributeValuesObject.put("attributeValue", attributeValuesObject.optString(code));
                        }
                    }
                    reffieldsObject.put("attributeValues", attributeValues);
                    // For select_search, tagName holds the value array rather than the string set
                    // above, and customAttributeValue is cleared.
                    reffieldsObject.put(tagName, attributeValues);
                    reffieldsObject.put("customAttributeValue", "");
                }
                if ("radio".equals(attributeValueObject.optString("inputType"))) {
                    // Radio fields store refTagName under tagName, not the display value, and drop
                    // refFieldObjectRefName.
                    reffieldsObject.put(tagName, refTagName);
                    if (!"".equals(attributeValueObject.optString("referenceTagName"))) {
                        reffieldsObject.put(attributeValueObject.optString("referenceTagName"), refTagName);
                    }
                    reffieldsObject.put("customAttributeId", attribute.getAttributeId());
                    reffieldsObject.put("customAttributeValueId", attributeValueObject.optString("customAttributeValueId"));
                    reffieldsObject.put("customAttributeName", attributeValueObject.optString("customAttributeName"));
                    reffieldsObject.put("customAttributeTagName", attributeValueObject.optString("customAttributeName"));
                    reffieldsObject.remove("refFieldObjectRefName");
                } else {
                    // dateTime, phoneEmail and title values all end with tagName cleared and the
                    // raw values carried in customAttributeValue1 and customAttributeValue2.
                    if ("dateTime".equals(attributeValueObject.optString("inputType")) || (attributeValueObject.has("type")
                            && ("phoneEmail".equals(attributeValueObject.optString("type")) || "title".equals(attributeValueObject.optString("type"))))) {
                        if ("phoneEmail".equals(attributeValueObject.optString("type"))) {
                            reffieldsObject.put("customAttributeValue", "");
                            JSONObject textFieldSettings = attribute.getReferenceObject();
                            if (textFieldSettings != null) {
                                // refTagName is replaced by the reference object's tag, which
                                // decides between the phone and email branches below.
                                refTagName = textFieldSettings.optString("referenceTagName");
                                JSONObject obj = new JSONObject();
                                String value = attributeValueObject.optString("customAttributeValue1");
                                obj.put("id", attributeId);
                                obj.put("attributeId", attributeId);
                                if (!"".equals(attributeValueObject.optString("communicationId"))) {
                                    obj.put("communicationId", attributeValueObject.optString("communicationId"));
                                }
                                if ("phoneNumber".equals(refTagName) || "phoneType".equals(refTagName)) {
                                    // Missing phone type and code default to "Business" and
                                    // "PHONE_BUSINESS".
                                    String type = !"".equals(attributeValueObject.optString("phoneType")) ? attributeValueObject.optString("phoneType") : "Business";
                                    String code = !"".equals(attributeValueObject.optString("phoneTypeCode"))
                                            ? attributeValueObject.optString("phoneTypeCode") : "PHONE_BUSINESS";
                                    obj.put("phoneType", type);
                                    obj.put("phoneTypeCode", code);
                                    obj.put("phoneNumber", value);
                                    contactNumberArray.put(obj);
                                    // Keyed by attributeId, so a repeated attributeId replaces the
                                    // map entry while contactNumberArray keeps both entries.
                                    referencePhone.put(attributeId, obj);
                                    // Only table layouts with a phoneType reference also get
                                    // attributeValues. That is the incoming object itself,
                                    // modified and wrapped in a one-element array.
                                    if (!"".equals(displayType) && "table".equals(displayType)) {
                                        if (textFieldSettings != null && "phoneType".equals(textFieldSettings.optString("referenceTagName"))) {
                                            if (attributeValueObject != null) {
                                                JSONArray array = new JSONArray();
                                                attributeValueObject.put("id", attributeId);
                                                attributeValueObject.put("attributeValue", attributeValueObject.optString("customAttributeValue1"));
                                                attributeValueObject.put("phoneNumber", attributeValueObject.optString("customAttributeValue1"));
                                                array.put(attributeValueObject);
                                                reffieldsObject.put("attributeValues", array);
                                            }
                                        }
                                    }
                                } else if ("emailAddress".equals(refTagName) || "emailType".equals(refTagName)) {
                                    // Missing email type and code default to "Business" and
                                    // "BUSINESS".
                                    String type = !"".equals(attributeValueObject.optString("emailType")) ? attributeValueObject.optString("emailType") : "Business";
                                    String code = !"".equals(attributeValueObject.optString("emailTypeCode"))
                                            ? attributeValueObject.optString("emailTypeCode") : "BUSINESS";
                                    obj.put("emailAddress", value);
                                    obj.put("emailType", type);
                                    obj.put("emailTypeCode", code);
                                    emailArray.put(obj);
                                    referenceEmail.put(attributeId, obj);
                                    if (!"".equals(displayType) && "table".equals(displayType)) {
                                        if (textFieldSettings != null && "emailType".equals(textFieldSettings.optString("referenceTagName"))) {
                                            if (attributeValueObject != null) {
                                                JSONArray array = new JSONArray();
                                                attributeValueObject.put("id", attributeId);
                                                attributeValueObject.put("attributeValue", attributeValueObject.optString("customAttributeValue1"));
                                                attributeValueObject.put("emailAddress", attributeValueObject.optString("customAttributeValue1"));
                                                array.put(attributeValueObject);
                                                reffieldsObject.put("attributeValues", array);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Runs for dateTime and title as well as phoneEmail, even when no
                        // reference object was found.
                        reffieldsObject.put(tagName, "");
                        reffieldsObject.put("customAttributeValue1", attributeValueObject.optString("customAttributeValue1"));
                        reffieldsObject.put("customAttributeValue2", attributeValueObject.optString("customAttributeValue2"));
                    } else if ("address".equals(attributeValueObject.optString("type"))) {
                        if (attributeValueObject.has("addressObject")) {
                            JSONObject addressObj = attributeValueObject.optJSONObject("addressObject");
                            if (addressObj != null) {
                                // Tags the incoming address object in place, so the same instance
                                // sits in attributeArray and referenceAddress.
                                addressObj.put("addressAttributeId", attributeId);
                                attributeArray.put(addressObj);
                                referenceAddress.put(attributeId, addressObj);
                            }
                        }
                    } else if ("currency".equals(attributeValueObject.optString("inputType"))) {
                        reffieldsObject.put("currencyCode", attributeValueObject.optString("currencyCode"));
                        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
                        boolean isCurrencyReference = appCommonUtil.isEditableCurrencyTypeReferenceAppField(attribute);
                        // Editable currency references override the value and currency code set
                        // above with refTagName and toCodeName.
                        if (isCurrencyReference) {
                            reffieldsObject.put("refFieldObjectRefName", refTagName);
                            reffieldsObject.put("customAttributeValue", refTagName);
                            reffieldsObject.put(tagName, refTagName);
                            reffieldsObject.put("currencyCode", toCodeName);
                            reffieldsObject.put(tagName + "CurrencyCode", toCodeName);
                        }
                    }
                }
                if (attributeValueObject.has("customAttributeValueId")) {
                    reffieldsObject.put("customAttributeValueId", attributeValueObject.optString("customAttributeValueId"));
                }
            }
        } catch (JSONException e) {
            // A JSON failure is only logged, and reffieldsObject keeps whatever was put before it.
            Log.d("DataRetrieval", "getReferenceFieldValue: " + e.getMessage());
        }
    }

    /**
     * To render date field.
     * Returns false when a mandatory search field is left empty.
     */
    private boolean renderLeadDateAttribute(Attribute attribute, JSONArray attributes, JSONObject attachments, long selectedLeadID,
                                            Section section) throws JSONException {
        View rowView = attribute.getAttributeView();
        if (rowView == null) {
            return true;
        }
        String attributeTagName = null;
        String attributeTagId = null;
        String attributeType = null;
        List<Attribute.Right> rights = attribute.getRightData();
        if (rights != null && rights.size() > 0) {
            // Only the first right supplies the tag id, name and type.
            Attribute.Right attributeRight = rights.get(0);
            attributeTagId = attributeRight.getTagId();
            attributeTagName = attributeRight.getTagName();
            attributeType = attributeRight.getTagType();
        }
        TextView tvValueText = (TextView) rowView.findViewById(R.id.tv_value);
        TextView tvValueToText = (TextView) rowView.findViewById(R.id.tv_to_value);
        TextView hrTvValueText = (TextView) rowView.findViewById(R.id.hrtv_value);

        TextView startRanvegeValueHrTv = (TextView) rowView.findViewById(R.id.et_start_range_value);
        TextView endRanvegeValueHrTv = (TextView) rowView.findViewById(R.id.et_end_range_value);

        Spinner spinnerDateRange = (Spinner) rowView.findViewById(R.id.sp_value);
        Spinner durationSpinner = (Spinner) rowView.findViewById(R.id.duration_spinner_value);
        // The selected duration item must be non-null and present in the duration list.
        DropDown durationSpinnerDropDown = (DropDown) leadConstants.getDurationList().get(durationSpinner.getSelectedItem().toString());

        String previousCondition = "";
        /*  Date format actual operator */
        DropDown actualOperator = null;

        // lastContactedDate has its own range list, so its operator ids are offset from the other
        // date fields (see the id checks below).
        if ("lastContactedDate".equals(attributeTagName)) {
            actualOperator = (DropDown) leadConstants.getLastContactedDateRange().get(spinnerDateRange.getSelectedItem().toString());
        } else {
            actualOperator = (DropDown) leadConstants.getDateRangeList().get(spinnerDateRange.getSelectedItem().toString());
        }


        String tvValue = tvValueText.getText().toString().trim();
        String tvFromValue = tvValueToText.getText().toString().trim();

        String hrTvValue = hrTvValueText.getText().toString().trim();

        String tvStartRangeValue = startRanvegeValueHrTv.getText().toString().trim();
        String tvEndRangeValue = endRanvegeValueHrTv.getText().toString().trim();

        if (actualOperator != null && !actualOperator.getName().equals("Select One")) {
            // Names are expected as "A - B", and the condition sent is the trimmed "B".
            String[] actualOperatorValues = actualOperator.getName().split("-");
            if (actualOperatorValues != null && actualOperatorValues.length >= 1) {
                previousCondition = actualOperatorValues[1].trim();
            }
        }
        // The operator id must be numeric. It is parsed even when "Select One" is chosen.
        int durationDate = Integer.parseInt(actualOperator.getId());

        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();


        if (!actualOperator.getName().equals("Select One")) {

            // A condition is started if any input is filled or the operator needs no input. That
            // covers ids 0 and 4 to 7, plus 12 and 13 (only 12 for lastContactedDate).
            if (!"".equals(tvValue) || !"".equals(tvFromValue) || !"".equals(hrTvValue)
                    || !"".equals(tvStartRangeValue)
                    || !"".equals(tvEndRangeValue)
                    || (durationDate >= 4 && durationDate <= 7) || durationDate == 0 || ((durationDate == 12 || durationDate == 13)
                    && !"lastContactedDate".equals(attributeTagName))
                    || (durationDate == 12 && "lastContactedDate".equals(attributeTagName))

                    ) {
                JSONObject objectValue = new JSONObject();
                JSONObject object = new JSONObject();
                JSONObject label = new JSONObject();
                objectValue.put("attributeId", attribute.getAttributeId());
                objectValue.put("attributeTag", attributeType);
                label.put("modifiedLabel", attribute.getModifiedLabel());
                objectValue.put("label", label);
                objectValue.put("modifiedLabel", attribute.getModifiedLabel());
                objectValue.put("tagName", attributeTagName);
                objectValue.put("type", attribute.getType());
                object.put("attribute", objectValue);
                String json = "" + object;

                // Re-parsing the string gives a separate object, so the puts below never touch
                // object.
                JSONObject conditionJsonObject = new JSONObject(json);
                conditionJsonObject.put("booleanValue", "false");

                conditionJsonObject.put("dateFormat", defaultConstants.getUserData().getDateFormat());
                conditionJsonObject.put("objectId", AppConstants.OBJECT_LEADS);
                conditionJsonObject.put("condition", previousCondition);
                conditionJsonObject.put("dateType", actualOperator.getType());
                // "Not Contacted" carries its own text as the value.
                if (previousCondition.equals("Not Contacted")) {
                    conditionJsonObject.put("value", previousCondition);
                }
                boolean isCheckCondition = false;
                // Id 11 is a from/to pair, and each end is sent only when filled.
                if (durationDate == 11) {
                    if (!"".equals(tvValue)) {
                        conditionJsonObject.put("fromValue", tvValue);
                    }
                    if (!"".equals(tvFromValue)) {
                        conditionJsonObject.put("toValue", tvFromValue);
                    }
                } else if (durationDate == 1 || durationDate == 3 || durationDate == 8 || durationDate == 10) {
                    if ("".equals(hrTvValue) || "Please Choose".equals(durationSpinnerDropDown.getName())) {
                        conditionJsonObject = new JSONObject();
                    } else {
                        conditionJsonObject.put("value2", hrTvValue);
                        isCheckCondition = true;
                    }

                } else if (durationDate == 2 || durationDate == 9) {
                    if ("".equals(tvStartRangeValue) || ("".equals(tvEndRangeValue) || "Please Choose".equals(durationSpinnerDropDown.getName()))) {
                        conditionJsonObject = new JSONObject();
                    } else {
                        conditionJsonObject.put("fromValue", tvStartRangeValue);
                        conditionJsonObject.put("toValue", tvEndRangeValue);
                        isCheckCondition = true;
                    }
                } else if (durationDate >= 14 && durationDate <= 19 && !"lastContactedDate".equals(attributeTagName)
                        || (durationDate >= 13 && durationDate <= 18 && "lastContactedDate".equals(attributeTagName))) {
                    if (!"".equals(tvValue)) {
                        conditionJsonObject.put("value", tvValue);
                    } else {
                        conditionJsonObject = new JSONObject();
                    }
                }
                if (isCheckCondition) {
                    JSONObject optionValue = new JSONObject();
                    // Parentheses are stripped and the id is upper-cased: "(Days)" gives
                    // optionValue "Days" and optionId "DAYS".
                    String dropDownValue = durationSpinnerDropDown.getName().replace("(", "").replace(")", "");
                    optionValue.put("optionId", dropDownValue.toUpperCase());
                    optionValue.put("optionValue", dropDownValue);
                    conditionJsonObject.put("optionValue", optionValue);
                }
                // An empty object marks an incomplete condition and is not added. The shared array
                // is re-put under "conditions" on every addition.
                if (conditionJsonObject.length() != 0) {
                    conditions.put(conditionJsonObject);
                    leadAdvancedSearchData.put("conditions", conditions);
                }
            }
        }
        // The alert and the false result apply only when the row and its section container are
        // both visible, so hidden rows never block the search.
        if (isMandatoryAdvancedSearch(attribute.getSearchObject(), "AdvancedSearch", null)) {
            if (rowView != null && rowView.getVisibility() == View.VISIBLE) {
                if (section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
                    // This class receives the dialog response under the tag "MandatoryCheck".
                    new AlertDialogUtil().alertDialogBuilder(context, null, "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.",
                            1, this, "MandatoryCheck", 0, spinnerDateRange);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sections are looked up by the view tag "<sectionId>~section". A missing container,
     * pageContainer or id counts as not visible.
     */
    private boolean isSectionContainerVisible(String sectionId) {
        if (pageContainer == null || sectionId == null) {
            return false;
        }
        String tag = sectionId + "~section";
        View sectionContainer = pageContainer.findViewWithTag(tag);
        return sectionContainer != null && sectionContainer.getVisibility() == View.VISIBLE;
    }
}
