/*
 * Builds the list of records that a new activity should be linked to automatically, from the JSON
 * detail of a record belonging to the app given by objectId. init parses the detail and loads that
 * app's attribute map through getAssociateMap. getAutoAssociateObject then walks the map and keeps
 * only the attributes enabled for activityObjId. It reads each kept attribute's value from the
 * detail's top level, its customAttributes, or the rows of a table section. formStandardAssociate
 * and formCustomAssociate turn each value into an {objectId, objectRefId, objectRefName} object
 * and share objectList to skip refIds already added; init must run first, and calling it again
 * resets that state.
 */
package com.velviza.apputil;

import android.content.Context;
import android.util.Log;

import com.velviza.cases.CaseConstants;
import com.velviza.contacts.ContactConstants;
import com.velviza.customapp.DynamicAppConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.estimate.EstimateConstants;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.leads.CustomConversionMapping;
import com.velviza.leads.LeadConstants;
import com.velviza.movetransaction.MoveTransactionConstants;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.orders.OrderConstants;
import com.velviza.project.ProjectConstants;
import com.velviza.properties.PropertiesConstants;
import com.velviza.purchaseorders.PurchaseOrdersConstants;
import com.velviza.receiving.ReceivingConstants;
import com.velviza.suppliers.SupplierConstants;
import com.velviza.timesheet.TimeSheetsConstants;
import com.velviza.workorder.WorkOrderConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of one pass between init and getAutoAssociateObject; the fields are set in init
 * rather than the constructor, so one instance can be reinitialized for another record.
 */
public class CollaborationAutoAssoication {

    /**
     * Maps a common attribute key to that attribute's definition JSON, whose sectionType, type,
     * right, object and collaborationAutoAssociation keys are read below; it is empty when the
     * object id matches no known app.
     */
    private Map<String, JSONObject> getAssociateMap;
    /**
     * Holds the objectRefIds already added during this pass. Both form methods check and append to
     * it, so a refId reached through several attributes or rows appears once. Only init clears it.
     */
    private List<String> objectList;
    private JSONObject detailObject;
    private String data;
    private Context context;
    /**
     * When true, the assigned_to_attr attribute yields one association per entry of the detail's
     * "assignees" array instead of a single value.
     */
    private boolean isMultiAssignee;
    long objectId;
    /**
     * Object id of the activity type being created; checkEnableForActivity compares it as a string
     * with each autoAssociation entry's objectId.
     */
    private String activityObjId;

    public CollaborationAutoAssoication() {
    }

    /**
     * Resets state for a new record: it clears isMultiAssignee before getAssociateMap can set it,
     * replaces objectList, and nulls detailObject before parsing.
     */
    public void init(Context context, long objectId,
                     long appParentId, String detailString, String activityObjId) {
        this.context = context;
        isMultiAssignee = false;
        getAssociateMap = getAssociateMap(objectId);
        objectList = new ArrayList<>();
        this.objectId = objectId;
        this.activityObjId = activityObjId;
        this.detailObject = null;
        try {
            JSONObject detailObj = new JSONObject(detailString);
            // The detail may arrive wrapped as {"data": {...}}, in which case the inner object is
            // used, so {"data":{"customerId":"501"}} and {"customerId":"501"} give the same
            // detailObject.
            if (detailObj.has("data")) {
                detailString = detailObj.optJSONObject("data").toString();
            }
            this.data = detailString;
            this.detailObject = new JSONObject(detailString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new array on each call, ordered by iteration over the attribute map and then over
     * rows. Because objectList is not cleared here, a second call without init omits every refId
     * the first call added.
     */
    public JSONArray getAutoAssociateObject() {
        JSONArray associationArray = new JSONArray();
        if (detailObject != null && getAssociateMap != null) {
            // Top-level custom values are indexed by customAttributeId so each attribute key can
            // be looked up directly; an absent or empty array leaves the map empty.
            JSONArray customAttributesJSONArray = detailObject.optJSONArray("customAttributes");
            Map<String, JSONObject> customAttributesMap = new HashMap<>();
            if (customAttributesJSONArray != null && customAttributesJSONArray.length() > 0) {
                customAttributesMap = getCustomValueObject(customAttributesMap, customAttributesJSONArray);
            }
            // standardMapping and getLineType are read only after initMapping and
            // setStandardAttributeMap have run on this mapping for the same context and objectId.
            CustomConversionMapping customConversionMapping = new CustomConversionMapping();
            customConversionMapping.initMapping(context, objectId);
            customConversionMapping.setStandardAttributeMap();
            for (Map.Entry<String, JSONObject> entry : getAssociateMap.entrySet()) {
                String commonAttributeKey = entry.getKey();
                JSONObject attributeDetailJSONObject = entry.getValue();
                // Attributes not enabled for activityObjId are skipped entirely; see
                // checkEnableForActivity.
                if (checkEnableForActivity(attributeDetailJSONObject)) {
                    String tagName = getTagName(attributeDetailJSONObject);
                    String sectionType = attributeDetailJSONObject.optString("sectionType");
                    String sectionId = attributeDetailJSONObject.optString("sectionId");
                    // The type is matched case-insensitively, so "custom" and "CUSTOM" also take
                    // the custom path; any other value, or a missing type read as "", takes the
                    // standard path.
                    boolean isCustomType = attributeDetailJSONObject.optString("type").equalsIgnoreCase
                            ("Custom");
                    String attributeTag = attributeDetailJSONObject.optString("attributeTag");
                    String objectIdFromDetail = getAttributeObjectId(attributeDetailJSONObject);
                    String objectRefIdFromDetail = getAttributeObjectRefId(attributeDetailJSONObject);
                    // When the definition names no ref-id field, the standard mapping supplies one
                    // keyed by tagName. It may still be null, and formStandardAssociate then adds
                    // nothing unless the multi-assignee path applies.
                    if (objectRefIdFromDetail == null) {
                        objectRefIdFromDetail = customConversionMapping.standardMapping.get(tagName);
                    }
                    // Only a "table" section with a non-empty sectionId is read row by row; every
                    // other attribute, including a table with no sectionId, is read from the
                    // detail's top level.
                    if ("table".equals(sectionType) && !"".equals(sectionId)) {
                        // Created once per attribute and filled row after row, so entries from
                        // earlier rows stay in it while later rows are read; objectList keeps the
                        // same refId from being added twice.
                        Map<String, JSONObject> customAttributesMapForLineType = new HashMap<>();
                        // Section ids containing "velviza_section" are custom sections. Their rows
                        // sit under the section's entry in customAttributes, and each row keeps
                        // its values in "columns". Standard sections take their rows from the
                        // detail field named by getLineType and keep custom values in
                        // "customAttributes".
                        boolean isStandard = isStandard(sectionId);
                        JSONArray rowsJSONArray = null;
                        if (!isStandard) {
                            JSONObject sectionJSONObject = customAttributesMap.get(sectionId);
                            if (sectionJSONObject != null) {
                                rowsJSONArray = sectionJSONObject.optJSONArray("rows");
                            }
                        } else {
                            // For a standard section, the mapping names the detail field that
                            // holds its rows; a null line type leaves rowsJSONArray null and the
                            // section yields nothing.
                            String lineType = customConversionMapping.getLineType(sectionId, objectId);
                            if (lineType != null) {
                                rowsJSONArray = detailObject.optJSONArray(lineType);
                            }
                        }
                        if (rowsJSONArray != null && rowsJSONArray.length() > 0) {
                            for (int index = 0; index < rowsJSONArray.length(); index++) {
                                JSONObject rowJSONObject = rowsJSONArray.optJSONObject(index);
                                if (isCustomType) {
                                    JSONArray customAttributesJSONValueArray = null;

                                    if (!isStandard) {
                                        customAttributesJSONValueArray = rowJSONObject.optJSONArray("columns");
                                    } else {
                                        customAttributesJSONValueArray = rowJSONObject.optJSONArray("customAttributes");
                                    }
                                    if (customAttributesJSONValueArray != null && customAttributesJSONValueArray.length() > 0) {
                                        customAttributesMapForLineType = getCustomValueObject(customAttributesMapForLineType, customAttributesJSONValueArray);
                                    }
                                    if (customAttributesMapForLineType.containsKey(commonAttributeKey)) {
                                        JSONObject customAttributeDetail = customAttributesMapForLineType.get(commonAttributeKey);
                                        formCustomAssociate(customAttributeDetail, associationArray, objectIdFromDetail);
                                    }

                                } else {
                                    // For standard attributes the row stands in for the detail, so
                                    // tagName and the ref-id field are looked up inside the row.
                                    formStandardAssociate(rowJSONObject, associationArray, objectRefIdFromDetail, objectIdFromDetail, tagName, commonAttributeKey);
                                }
                            }
                        }
                    } else {
                        if (isCustomType) {
                            if (customAttributesMap.containsKey(commonAttributeKey)) {
                                JSONObject customAttributeDetail = customAttributesMap.get(commonAttributeKey);
                                formCustomAssociate(customAttributeDetail, associationArray, objectIdFromDetail);
                            }
                        } else {
                            formStandardAssociate(detailObject, associationArray, objectRefIdFromDetail, objectIdFromDetail, tagName, commonAttributeKey);
                        }
                    }
                }

            }
        }
        return associationArray;
    }

    /**
     * Adds one association when the custom value carries both objectRefId and objectRefName and
     * its refId is new. objectId comes from the attribute definition, not the value; if it is
     * null, JSONObject.put removes the key, so the association has no objectId.
     */
    private void formCustomAssociate(JSONObject customAttributeDetail, JSONArray associationArray, String objectIdFromDetail) {
        JSONObject associationObject = new JSONObject();
        if (customAttributeDetail.has("objectRefId") && customAttributeDetail.has("objectRefName") && !objectList.contains(customAttributeDetail.optString("objectRefId"))) {
            try {
                associationObject.put("objectId", objectIdFromDetail);
                associationObject.put("objectRefId", customAttributeDetail.optString("objectRefId"));
                associationObject.put("objectRefName", customAttributeDetail.optString("objectRefName"));
                objectList.add(customAttributeDetail.optString("objectRefId"));
                associationArray.put(associationObject);
            } catch (JSONException e) {
                Log.d("Collaboration", "formStandardAssociate: " + e.getMessage());
            }
        }
    }

    /**
     * Has two paths. With isMultiAssignee set and attrKey "assigned_to_attr", each assignee with a
     * non-empty objectRefId becomes an association. Otherwise one association is built when
     * detailObj has the tagName key and the field named by objectRefIdFromDetail, and
     * objectIdFromDetail is non-empty.
     */
    private void formStandardAssociate(JSONObject detailObj, JSONArray associationArray, String objectRefIdFromDetail, String objectIdFromDetail, String tagName, String attrKey) {
        JSONObject associationObject = new JSONObject();
        // A multi-assignee record with an empty or missing assignees array falls through to the
        // single-value branch, which reads tagName and the ref-id field as usual.
        if (isMultiAssignee && "assigned_to_attr".equals(attrKey) && detailObj.has("assignees") && detailObj.optJSONArray("assignees") != null && detailObj.optJSONArray("assignees").length() > 0) {
            JSONArray assignessJSONArray = detailObj.optJSONArray("assignees");
            if (assignessJSONArray != null) {
                for (int i = 0; i < assignessJSONArray.length(); i++) {
                    JSONObject assignee = assignessJSONArray.optJSONObject(i);
                    JSONObject assigneObject = new JSONObject();
                    if (assignee != null && !"".equals(assignee.optString("objectRefId"))) {
                        try {
                            // An assignee without its own objectId gets the literal "8", and its
                            // name is trimmed of surrounding spaces.
                            assigneObject.put("objectId", assignee.optString("objectId", "8"));
                            assigneObject.put("objectRefId", assignee.optString("objectRefId"));
                            assigneObject.put("objectRefName", assignee.optString("objectRefName").trim());
                            // Assignees whose objectRefId is already in objectList are skipped;
                            // the rest are recorded there so later attributes or rows do not
                            // repeat them.
                            if (!objectList.contains(assignee.optString("objectRefId"))) {
                                objectList.add(assignee.optString("objectRefId"));
                                associationArray.put(assigneObject);
                            }
                        } catch (JSONException e) {
                            Log.d("Collaboration", "formStandardAssociate: " + e.getMessage());
                        }
                    }
                }
            }
        } else if ((detailObj.has(tagName)) && objectRefIdFromDetail != null && !"".equals(objectRefIdFromDetail) && detailObj.has(objectRefIdFromDetail) &&
                objectIdFromDetail != null && !"".equals(objectIdFromDetail)) {
            try {
                // objectRefIdFromDetail is a field name, not a value. With "customerId" as that
                // name, tagName "customerName" and a detail
                // {"customerId":"501","customerName":"North Depot"}, the result is {objectId,
                // "objectRefId":"501", "objectRefName":"North Depot"}.
                associationObject.put("objectId", objectIdFromDetail);
                associationObject.put("objectRefId", detailObj.optString(objectRefIdFromDetail));
                associationObject.put("objectRefName", detailObj.optString(tagName));
                if (!objectList.contains(detailObj.optString(objectRefIdFromDetail))) {
                    objectList.add(detailObj.optString(objectRefIdFromDetail));
                    associationArray.put(associationObject);
                }

            } catch (JSONException e) {
                Log.d("Collaboration", "formStandardAssociate: " + e.getMessage());
            }
        }
    }

    /**
     * Prefers a top-level "objectId", then "object.objectId". It returns null when neither key
     * exists or "object" is not a JSON object, and "" when the nested object lacks objectId;
     * formStandardAssociate treats "" like null.
     */
    private String getAttributeObjectId(JSONObject attributeDetailJSONObject) {
        if (attributeDetailJSONObject.has("objectId")) {
            return attributeDetailJSONObject.optString("objectId");
        } else if (attributeDetailJSONObject.has("object")) {
            JSONObject objectJSONaObject = attributeDetailJSONObject.optJSONObject("object");
            if (objectJSONaObject != null) {
                return objectJSONaObject.optString("objectId");
            } else {
                return null;
            }

        }
        return null;
    }

    /**
     * Returns the name of the detail field that holds the ref id, checking autoCompleteId, then
     * hiddenFieldName, then object.objectRefId. The first key present wins even if its value is
     * empty, and null tells the caller to fall back to the standard mapping.
     */
    private String getAttributeObjectRefId(JSONObject attributeDetailJSONObject) {
        if (attributeDetailJSONObject.has("autoCompleteId")) {
            return attributeDetailJSONObject.optString("autoCompleteId");
        } else if (attributeDetailJSONObject.has("hiddenFieldName")) {
            return attributeDetailJSONObject.optString("hiddenFieldName");
        } else if (attributeDetailJSONObject.has("object")) {
            JSONObject objectJSONaObject = attributeDetailJSONObject.optJSONObject("object");
            if (objectJSONaObject != null) {
                return objectJSONaObject.optString("objectRefId");
            } else {
                return null;
            }

        }
        return null;
    }

    /**
     * A plain substring test, so the marker anywhere in the id makes the section custom.
     */
    private boolean isStandard(String sectionId) {
        return !sectionId.contains("velviza_section");
    }

    /**
     * Scans collaborationAutoAssociation.autoAssociation for the first entry whose objectId equals
     * activityObjId and returns whether its isEnabled reads "true"; optString turns a JSON boolean
     * true into "true", so both forms count. A missing block, no matching entry, or a first match
     * with any other value gives false, and later matches are not consulted.
     */
    private boolean checkEnableForActivity(JSONObject attributeDetailJSONObject) {
        if (attributeDetailJSONObject.has("collaborationAutoAssociation")) {
            JSONObject autoAssociation = attributeDetailJSONObject.optJSONObject("collaborationAutoAssociation");
            if (autoAssociation != null) {
                JSONArray autoassociationJSONArray = autoAssociation.optJSONArray("autoAssociation");
                if (autoassociationJSONArray != null) {
                    for (int i = 0; i < autoassociationJSONArray.length(); i++) {
                        JSONObject autoAssJSONObject = autoassociationJSONArray.optJSONObject(i);
                        if (autoAssJSONObject != null) {
                            String objectId = autoAssJSONObject.optString("objectId");
                            if (activityObjId.equals(objectId)) {
                                String enable = autoAssJSONObject.optString("isEnabled");
                                return "true".equals(enable);
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads tagName from the first element of the "right" array. It returns null when the array is
     * absent or empty or its first element is not an object, and "" when that element lacks
     * tagName.
     */
    private String getTagName(JSONObject attributeDetailJSONObject) {
        JSONArray rightJSONArray = null;
        if (attributeDetailJSONObject.has("right")) {
            rightJSONArray = attributeDetailJSONObject.optJSONArray("right");
        }
        if (rightJSONArray != null && rightJSONArray.length() > 0) {
            JSONObject rightJSONObject = rightJSONArray.optJSONObject(0);
            if (rightJSONObject != null) {
                return rightJSONObject.optString("tagName");
            }
        }
        return null;
    }

    /**
     * Puts each element under its customAttributeId and returns the same map it was given, so a
     * later element with the same id replaces an earlier one.
     */
    private Map<String, JSONObject> getCustomValueObject(Map<String, JSONObject> customAttributesMap, JSONArray customAttributesJSONArray) {
        for (int index = 0; index < customAttributesJSONArray.length(); index++) {
            JSONObject customAttrJSONObject = customAttributesJSONArray.optJSONObject(index);
            customAttributesMap.put(customAttrJSONObject.optString("customAttributeId"), customAttrJSONObject);
        }
        return customAttributesMap;
    }

    /**
     * Picks the constants singleton for the app and returns its attribute map, comparing cases
     * against the decimal text of objectId. The extended and custom app tables are checked after
     * the switch and win over a switch match; an id found nowhere yields an empty HashMap.
     */
    private Map<String, JSONObject> getAssociateMap(long objectId) {
        Map<String, JSONObject> getAssociateMap = new HashMap<>();

        // Object ids of the standard apps
        switch (String.valueOf(objectId)) {
            case "4":
                LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
                getAssociateMap = leadConstants.getAssociateMap();
                break;
            case "12":
                OrderConstants orderConstants = OrderConstants.getOrdersConstantsInstance();
                getAssociateMap = orderConstants.getAssociateMap();
                break;
            case "2":
                ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
                getAssociateMap = contactConstants.getAssociateMap();
                break;
            case "3":
                CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();
                getAssociateMap = customerConstants.getAssociateMap();
                break;
            case "11":
                OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
                getAssociateMap = opportunityConstants.getAssociateMap();
                break;
            case "88":
                ProjectConstants projectConstants = ProjectConstants.getProjectConstantsInstance();
                getAssociateMap = projectConstants.getAssociateMap();
                break;
            case "59":
                CaseConstants caseConstants = CaseConstants.getInstance(objectId);
                getAssociateMap = caseConstants.getAssociateMap();
                // isMultiAssignee is cleared in init and set only here and in the extended-app
                // branch below, as a side effect of building the map. init runs this before
                // getAutoAssociateObject reads the flag in formStandardAssociate, so keep that
                // order.
                isMultiAssignee = "MULTIPLE".equals(caseConstants.getAssigneeType());
                break;
            case "121":
                TimeSheetsConstants timeSheetsConstants = TimeSheetsConstants.getTimeSheetConstantsInstance();
                getAssociateMap = timeSheetsConstants.getAssociateMap();
                break;
            case "16":
                ExpenseReportConstants expenseReportConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();
                getAssociateMap = expenseReportConstants.getAssociateMap();
                break;
            case "33":
                InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
                getAssociateMap = invoiceConstants.getAssociateMap();
                break;

            case "57":
                WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
                getAssociateMap = workOrderConstants.getAssociateMap();
                break;
            case "160":
                PropertiesConstants propertiesConstants = PropertiesConstants.getPropertiesConstants();
                getAssociateMap = propertiesConstants.getAssociateMap();
                break;
            case "155":
                EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
                getAssociateMap = estimateConstants.getAssociateMap();
                break;
            case "173":
                MoveTransactionConstants moveTransactionConstants = MoveTransactionConstants.getMoveTransactionConstants();
                getAssociateMap = moveTransactionConstants.getAssociateMap();
                break;
            case "171":
                ReceivingConstants receivingConstants = ReceivingConstants.getReceivingConstants();
                getAssociateMap = receivingConstants.getAssociateMap();
                break;
            case "162":
                PurchaseOrdersConstants purchaseOrdersConstants = PurchaseOrdersConstants.getPurchaseOrdersConstants();
                getAssociateMap = purchaseOrdersConstants.getAssociateMap();
                break;
            case "37":
                SupplierConstants supplierConstants = SupplierConstants.getSupplierConstants();
                getAssociateMap = supplierConstants.getAssociateMap();
                break;
        }
        // Extended apps reuse CaseConstants and get the same multi-assignee check as the switch
        // case that uses it; the custom-app branch leaves the flag as it was.
        if (AppConstants.extendedAppMap.containsKey(objectId)) {
            CaseConstants caseConstants = CaseConstants.getInstance(objectId);
            getAssociateMap = caseConstants.getAssociateMap();
            isMultiAssignee = "MULTIPLE".equals(caseConstants.getAssigneeType());
        } else if (AppConstants.customAppMap.containsKey(objectId)) {
            DynamicAppConstants dynamicAppConstants = DynamicAppConstants.getInstance(objectId);
            getAssociateMap = dynamicAppConstants.getAssociateMap();
        }
        return getAssociateMap;
    }
}
