/*
 * Builds fixed layout descriptions for three small form sections: an estimate history table
 * (status, description, response date), lost deal details (reason, competitor, additional details)
 * and notification toggles. Each section exists in two parallel shapes, org.json trees and
 * Attribute/Section model objects. Every field is built by the same three steps: common values, a
 * label chosen by tag name, and a one-element "right" list describing its input control. The tag
 * name string is the only key linking these helpers, so a new field needs a matching branch in
 * each label and right chain. No state is kept, and every call returns freshly built objects.
 */
package com.velviza.layoutgeneration;

import android.util.Log;

import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so its methods can be called in any order and on any instance with the same
 * result.
 */
public class LoadCustomTableAttribute {

    /**
     * JSON counterpart of formAttributeList, giving the estimate history columns in the order
     * status, description, responseDate at indexes 0 to 2.
     */
    public JSONArray formAttributeArray() {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject attribute = new JSONObject();
            generateCommonValuesUsingTagName(attribute, "status");
            attribute.put("label", generateLabelUsingTagName("status"));
            attribute.put("right", generateRightArrayUsingTagName("status"));
            // Indexes are written in sequence from 0, so put(index, value) behaves like an append;
            // skipping an index would make org.json pad the gap with null.
            jsonArray.put(0, attribute);

            JSONObject attribute1 = new JSONObject();
            generateCommonValuesUsingTagName(attribute1, "description");
            attribute1.put("label", generateLabelUsingTagName("description"));
            attribute1.put("right", generateRightArrayUsingTagName("description"));
            jsonArray.put(1, attribute1);

            JSONObject attribute2 = new JSONObject();
            generateCommonValuesUsingTagName(attribute2, "responseDate");
            attribute2.put("label", generateLabelUsingTagName("responseDate"));
            attribute2.put("right", generateRightArrayUsingTagName("responseDate"));
            jsonArray.put(2, attribute2);

        } catch (JSONException jsonException) {
            // If any put throws, the exception is only logged and the array is returned holding
            // whatever entries were added before the failure.
            Log.d("LoadCustomTableAttr", "formAttributeArray: " + jsonException.getMessage());
        }
        return jsonArray;
    }

    /**
     * JSON counterpart of formLossReasonAttributeList, with reason, competitor and additional
     * details in that order; the labels come from the dedicated branches of the label helper.
     */
    public JSONArray formLossReasonAttributeArray() {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject attribute = new JSONObject();
            generateCommonValuesUsingTagName(attribute, "lossReasonName");
            attribute.put("label", generateLabelUsingTagName("lossReasonName"));
            attribute.put("right", generateRightArrayUsingTagName("lossReasonName"));
            jsonArray.put(0, attribute);

            JSONObject attribute1 = new JSONObject();
            generateCommonValuesUsingTagName(attribute1, "competitorName");
            attribute1.put("label", generateLabelUsingTagName("competitorName"));
            attribute1.put("right", generateRightArrayUsingTagName("competitorName"));
            jsonArray.put(1, attribute1);

            JSONObject attribute2 = new JSONObject();
            generateCommonValuesUsingTagName(attribute2, "lossReasonDetails");
            attribute2.put("label", generateLabelUsingTagName("lossReasonDetails"));
            attribute2.put("right", generateRightArrayUsingTagName("lossReasonDetails"));
            jsonArray.put(2, attribute2);

        } catch (JSONException jsonException) {
            Log.d("LoadCustomTableAttr", "formAttributeArray: " + jsonException.getMessage());
        }
        return jsonArray;
    }

    /**
     * Model form of the lost deal fields, used by formLossReasonSection. Each attribute goes
     * through common values, label, then right data, and is appended in display order.
     */
    public List<Attribute> formLossReasonAttributeList() {
        List<Attribute> attributeList = new ArrayList<>();
        Attribute attribute = new Attribute();
        generateCommonAttributeValuesUsingTagName(attribute, "lossReasonName");
        generateLabelUsingTagName(attribute, "lossReasonName");
        // The right data is a single "input" control with max length "50", whose tag name equals
        // the argument, here "lossReasonName".
        attribute.setRightData(generateRightUsingTagName("lossReasonName"));
        attributeList.add(attribute);

        Attribute attribute1 = new Attribute();
        generateCommonAttributeValuesUsingTagName(attribute1, "competitorName");
        generateLabelUsingTagName(attribute1, "competitorName");
        attribute1.setRightData(generateRightUsingTagName("competitorName"));
        attributeList.add(attribute1);

        Attribute attribute2 = new Attribute();
        generateCommonAttributeValuesUsingTagName(attribute2, "lossReasonDetails");
        generateLabelUsingTagName(attribute2, "lossReasonDetails");
        attribute2.setRightData(generateRightUsingTagName("lossReasonDetails"));
        attributeList.add(attribute2);

        return attributeList;
    }

    /**
     * The list length depends on the object type. For a case id it holds three attributes
     * (customer, assignee, others); for any other id it holds only the customer toggle.
     */
    public List<Attribute> formNotificationsAttributeList(long objectTypeId) {
        List<Attribute> attributeList = new ArrayList<>();
        Attribute attribute = new Attribute();
        generateCommonAttributeValuesUsingTagName(attribute, "isNotifyCustomer");
        generateLabelUsingTagName(attribute, "isNotifyCustomer");
        // "toggle" becomes the right entry's tag type, with the tag name reused as its key; no max
        // length is set for notification controls.
        attribute.setRightData(generateNotificationRight("isNotifyCustomer", "toggle"));
        attributeList.add(attribute);

        // Assignee and other recipients are only offered for cases
        if (objectTypeId == AppConstants.OBJECT_CASES.longValue()) {
            Attribute attribute1 = new Attribute();
            generateCommonAttributeValuesUsingTagName(attribute1, "isNotifyAssignee");
            generateLabelUsingTagName(attribute1, "isNotifyAssignee");
            attribute1.setRightData(generateNotificationRight("isNotifyAssignee", "toggle"));
            attributeList.add(attribute1);

            Attribute attribute2 = new Attribute();
            generateCommonAttributeValuesUsingTagName(attribute2, "isNotifyOthers");
            generateLabelUsingTagName(attribute2, "isNotifyOthers");
            // Others uses "toggle_input" instead of "toggle", so its control carries an input
            // alongside the switch.
            attribute2.setRightData(generateNotificationRight("isNotifyOthers", "toggle_input"));
            attributeList.add(attribute2);
        }

        return attributeList;
    }

    /**
     * Unlike formNotificationsAttributeList, this JSON form always emits all three notification
     * entries, with no object type check.
     */
    public JSONArray formNotificationAttributeArray() {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject attribute = new JSONObject();
            generateCommonValuesUsingTagName(attribute, "isNotifyCustomer");
            // The display text is passed instead of a tag name, so it falls into the helper's else
            // branch: originalLabel and modifiedLabel become "Share with Customer" and labelId
            // becomes "Share with Customer_attr".
            attribute.put("label", generateLabelUsingTagName("Share with Customer"));
            attribute.put("right", generateNotificationArray("isNotifyCustomer", "toggle"));
            jsonArray.put(0, attribute);

            JSONObject attribute1 = new JSONObject();
            generateCommonValuesUsingTagName(attribute1, "isNotifyAssignee");
            attribute1.put("label", generateLabelUsingTagName("Share with Assignees"));
            attribute1.put("right", generateNotificationArray("isNotifyAssignee", "toggle"));
            jsonArray.put(1, attribute1);

            JSONObject attribute2 = new JSONObject();
            generateCommonValuesUsingTagName(attribute2, "isNotifyOthers");
            attribute2.put("label", generateLabelUsingTagName("Share with Others"));
            attribute2.put("right", generateNotificationArray("isNotifyOthers", "toggle_input"));
            jsonArray.put(2, attribute2);

        } catch (JSONException jsonException) {
            Log.d("LoadCustomTableAttr", "formAttributeArray: " + jsonException.getMessage());
        }
        return jsonArray;
    }

    /**
     * Model form of the estimate history columns, used by formSection; order and tag names match
     * formAttributeArray.
     */
    public List<Attribute> formAttributeList() {
        List<Attribute> attributeList = new ArrayList<>();
        Attribute attribute = new Attribute();
        generateCommonAttributeValuesUsingTagName(attribute, "status");
        generateLabelUsingTagName(attribute, "status");
        attribute.setRightData(generateRightUsingTagName("status"));
        attributeList.add(attribute);

        Attribute attribute1 = new Attribute();
        generateCommonAttributeValuesUsingTagName(attribute1, "description");
        generateLabelUsingTagName(attribute1, "description");
        attribute1.setRightData(generateRightUsingTagName("description"));
        attributeList.add(attribute1);

        Attribute attribute2 = new Attribute();
        generateCommonAttributeValuesUsingTagName(attribute2, "responseDate");
        generateLabelUsingTagName(attribute2, "responseDate");
        attribute2.setRightData(generateRightUsingTagName("responseDate"));
        attributeList.add(attribute2);


        return attributeList;
    }

    /**
     * Package-private builder for the estimate history table. Its section type is "table", and id
     * and line type are both "approvalHistory".
     */
    Section formSection() {
        Section section = new Section();
        section.setSectionType("table");
        section.setType("Standard");
        // The attribute list is rebuilt on every call, so sections never share Attribute
        // instances.
        section.setAttributes(formAttributeList());
        section.setId("approvalHistory");
        section.setLineType("approvalHistory");
        section.setIsEnabled("true");
        section.setLabel("Estimate History");
        section.setIsVisible(true);
        section.setTitleEnable("true");
        return section;
    }

    /**
     * Package-private builder for lost deal details. Its section type is empty rather than
     * "table", and its id "loss_reason" differs from its line type "lossReason".
     */
    Section formLossReasonSection() {
        Section section = new Section();
        section.setSectionType("");
        section.setType("Standard");
        section.setAttributes(formLossReasonAttributeList());
        section.setId("loss_reason");
        section.setLineType("lossReason");
        section.setIsEnabled("true");
        section.setLabel("Lost Deal Details");
        section.setIsVisible(true);
        section.setTitleEnable("true");
        return section;
    }

    /**
     * Builds the notification section for the given object type. All three privileges and
     * visibility are set to true, and unlike the other sections no line type or section type is
     * set.
     */
    public Section formNotesNotification(long objectTypeId) {
        Section section = new Section();
        section.setLabel("Notification Details");
        section.setType("standard");
        // objectTypeId is passed through here, so only case sections get the assignee and others
        // toggles.
        section.setAttributes(formNotificationsAttributeList(objectTypeId));
        section.setIsEnabled("true");
        section.setId("notification_details");
        section.setEditPrivilege(true);
        section.setViewPrivilege(true);
        section.setCreatePrivilege(true);
        section.setTitleEnable("true");
        section.setIsVisible(true);
        return section;
    }

    /**
     * JSON form of the notification section. Only the direct puts on this object can throw,
     * because formNotificationAttributeArray catches and logs its own JSONException.
     */
    public JSONObject formNotesObject(long objectTypeId) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "Standard");
        jsonObject.put("sectionType", "");
        jsonObject.put("id", "notification_detail");
        jsonObject.put("label", "Notification Details");
        jsonObject.put("isEnabled", "true");
        jsonObject.put("attributes", formNotificationAttributeArray());
        return jsonObject;
    }

    /**
     * Maps a tag name to a label object with originalLabel, modifiedLabel and labelId. The first
     * two always hold the same text.
     */
    private JSONObject generateLabelUsingTagName(String tagName) {
        JSONObject label = new JSONObject();
        try {
            if ("status".equals(tagName)) {
                label.put("originalLabel", "Estimate Status");
                label.put("modifiedLabel", "Estimate Status");
                label.put("labelId", "estimate_status_attrib");
            } else if ("description".equals(tagName)) {
                label.put("originalLabel", "Description");
                label.put("modifiedLabel", "Description");
                label.put("labelId", "estimate_description_attrib");
            } else if ("responseDate".equals(tagName)) {
                label.put("originalLabel", "Response Date");
                label.put("modifiedLabel", "Response Date");
                label.put("labelId", "estimate_response_date_attrib");
            } else if ("lossReasonName".equals(tagName)) {
                label.put("originalLabel", "Reason");
                label.put("modifiedLabel", "Reason");
                label.put("labelId", "loss_reason_attrib");
            } else if ("competitorName".equals(tagName)) {
                label.put("originalLabel", "Competitor");
                label.put("modifiedLabel", "Competitor");
                label.put("labelId", "competitor_attrib");
            } else if ("lossReasonDetails".equals(tagName)) {
                label.put("originalLabel", "Additional Details");
                label.put("modifiedLabel", "Additional Details");
                label.put("labelId", "loss_reason_details_attrib");
            }else {
                label.put("originalLabel", tagName);
                label.put("modifiedLabel", tagName);
                label.put("labelId", tagName + "_attr");
            }
        } catch (JSONException jsonException) {
            Log.d("LoadCustomTableAttr", "generateLabelUsingTagName: " + jsonException.getMessage());
        }
        return label;
    }

    /**
     * Builds the one-element JSON right array for a field, always with tag "input".
     */
    private JSONArray generateRightArrayUsingTagName(String tagName) {
        JSONArray rightArray = new JSONArray();
        try {
            JSONObject rightObject = new JSONObject();
            rightObject.put("tag", "input");
            // Each branch copies the matched tag name; for a tag outside these six, the object
            // gets no "tagName" key at all and holds only "tag".
            if ("status".equals(tagName)) {
                rightObject.put("tagName", "status");
            } else if ("description".equals(tagName)) {
                rightObject.put("tagName", "description");
            } else if ("responseDate".equals(tagName)) {
                rightObject.put("tagName", "responseDate");
            } else if ("lossReasonName".equals(tagName)) {
                rightObject.put("tagName", "lossReasonName");
            } else if ("competitorName".equals(tagName)) {
                rightObject.put("tagName", "competitorName");
            } else if ("lossReasonDetails".equals(tagName)) {
                rightObject.put("tagName", "lossReasonDetails");
            }
            rightObject.put("tag", "input");

            rightArray.put(rightObject);
        } catch (JSONException jsonException) {
            Log.d("LoadCustomTableAttr", "generateLabelUsingTagName: " + jsonException.getMessage());
        }
        return rightArray;
    }

    /**
     * Right array for notification fields: one object whose tag is the control type ("toggle" or
     * "toggle_input") and whose tagName is the field key, with no branching on the value.
     */
    private JSONArray generateNotificationArray(String tagName, String tagType) {
        JSONArray rightArray = new JSONArray();
        try {
            JSONObject rightObject = new JSONObject();
            rightObject.put("tag", tagType);
            rightObject.put("tagName", tagName);
            rightArray.put(rightObject);
        } catch (JSONException jsonException) {
            Log.d("LoadCustomTableAttr", "generateLabelUsingTagName: " + jsonException.getMessage());
        }
        return rightArray;
    }

    /**
     * Writes the shared keys into the caller's object and returns that same object; callers ignore
     * the return value and rely on the mutation.
     */
    private JSONObject generateCommonValuesUsingTagName(JSONObject jsonObject, String tagName) {
        try {
            // The attribute id is derived from the tag name, for example "status" gives
            // "status_attr".
            jsonObject.put("attributeId", tagName + "_attr");
            jsonObject.put("type", "Standard");
            jsonObject.put("column", "one");
            // Flags are stored as JSON booleans here, while the model version stores the same
            // flags as strings.
            jsonObject.put("isMandatory", false);
            jsonObject.put("isEnabled", true);
            jsonObject.put("tagName", tagName);
        } catch (JSONException jsonException) {
            Log.d("LoadCustomTableAttr", "generateLabelUsingTagName: " + jsonException.getMessage());
        }
        return jsonObject;
    }

    /**
     * Model counterpart of generateCommonValuesUsingTagName. Only the id carries the "_attr"
     * suffix; attributeId and addressAttributeId are set to empty strings, and no tag name is
     * stored on the attribute itself.
     */
    private Attribute generateCommonAttributeValuesUsingTagName(Attribute attribute, String tagName) {
        attribute.setId(tagName + "_attr");
        attribute.setType("Standard");
        attribute.setColumn("one");
        attribute.setIsMandatory("false");
        attribute.setIsEnabled("true");
        attribute.setAddressAttributeId("");
        attribute.setAttributeId("");
        attribute.setIsVisible(true);
        return attribute;
    }

    /**
     * Model counterpart of the JSON label helper, extended with the three notification keys. There
     * is no else branch, so an unlisted tag leaves the label fields exactly as they were.
     */
    private Attribute generateLabelUsingTagName(Attribute attribute, String tagName) {
        if ("status".equals(tagName)) {
            attribute.setLabelId("estimate_status_attrib");
            attribute.setModifiedLabel("Estimate Status");
            attribute.setOriginalLabel("Estimate Status");
        } else if ("description".equals(tagName)) {
            attribute.setLabelId("estimate_description_attrib");
            attribute.setModifiedLabel("Description");
            attribute.setOriginalLabel("Description");
        } else if ("responseDate".equals(tagName)) {
            attribute.setLabelId("estimate_response_date_attrib");
            attribute.setModifiedLabel("Response Date");
            attribute.setOriginalLabel("Response Date");
        } else if ("lossReasonName".equals(tagName)) {
            attribute.setLabelId("loss_reason_attrib");
            attribute.setModifiedLabel("Reason");
            attribute.setOriginalLabel("Reason");
        } else if ("competitorName".equals(tagName)) {
            attribute.setLabelId("competitor_attrib");
            attribute.setModifiedLabel("Competitor");
            attribute.setOriginalLabel("Competitor");
        } else if ("lossReasonDetails".equals(tagName)) {
            attribute.setLabelId("loss_reason_details_attrib");
            attribute.setModifiedLabel("Additional Details");
            attribute.setOriginalLabel("Additional Details");
        } else if ("isNotifyCustomer".equals(tagName)) {
            // For notification keys, labelId is the tag name itself rather than an "_attrib" id.
            attribute.setLabelId("isNotifyCustomer");
            attribute.setModifiedLabel("Share with Customer");
            attribute.setOriginalLabel("Share with Customer");
        } else if ("isNotifyAssignee".equals(tagName)) {
            attribute.setLabelId("isNotifyAssignee");
            attribute.setModifiedLabel("Share with Assignees");
            attribute.setOriginalLabel("Share with Assignees");
        } else if ("isNotifyOthers".equals(tagName)) {
            attribute.setLabelId("isNotifyOthers");
            attribute.setModifiedLabel("Share with Others");
            attribute.setOriginalLabel("Share with Others");
        }
        return attribute;
    }

    /**
     * Builds the model right list for a plain input field, with max length "50" held as a string.
     */
    private List<Attribute.Right> generateRightUsingTagName(String label) {
        List<Attribute.Right> rightArray = new ArrayList<>();
        Attribute.Right right = new Attribute.Right();
        right.setTagType("input");
        right.setMaxLength("50");
        // Every branch, including the else, sets the tag name to the argument unchanged: "status"
        // gives "status", and "competitorName" reaches the else and gives "competitorName".
        if ("status".equals(label)) {
            right.setTagName("status");
        } else if ("description".equals(label)) {
            right.setTagName("description");
        } else if ("responseDate".equals(label)) {
            right.setTagName("responseDate");
        } else {
            right.setTagName(label);
        }
        rightArray.add(right);
        return rightArray;
    }

    /**
     * Model counterpart of generateNotificationArray: one Right with the given control type and
     * tag name, and no max length.
     */
    private List<Attribute.Right> generateNotificationRight(String label, String inputType) {
        List<Attribute.Right> rightArray = new ArrayList<>();
        Attribute.Right right = new Attribute.Right();
        right.setTagType(inputType);
        right.setTagName(label);
        rightArray.add(right);
        return rightArray;
    }

}
