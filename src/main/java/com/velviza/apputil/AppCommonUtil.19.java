package com.velviza.apputil;
import android.content.Context;
import android.util.Log;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.cases.CaseConstants;
import com.velviza.common.RenderHelper;
import com.velviza.contacts.ContactConstants;
import com.velviza.customapp.DynamicAppConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.estimate.EstimateConstants;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.InvoiceConstants;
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
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pushes server settings into the per-app constants singletons: tax dropdowns, privilege maps and
 * conversion settings. It also formats addresses and indexes layout attributes.
 */
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {
    private static Context context;
    public HashMap<String, String> appCodeToObjectId = new HashMap<>();
    public List<Long> implementedObjects;
    private DefaultConstants defaultConstants;

    /**
     * Appends the same DropDown to the work order, invoice, estimate, order and purchase order tax
     * lists. isSingleRate picks the single-rate or multi-rate list for all five. Adding at index
     * size() is a plain append. Duplicates are not checked, so a second call adds the entry again.
     * All five lists hold the same instance, so a change to it shows in every list.
     */
    static void addTaxCodeAllConstants(DropDown dropDown, boolean isSingleRate) {
        WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
        InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
        EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
        OrderConstants orderConstants = OrderConstants.getOrdersConstantsInstance();
        PurchaseOrdersConstants purchaseOrderConstants = PurchaseOrdersConstants.getPurchaseOrdersConstants();
        if (isSingleRate) {
            workOrderConstants.getSingleRateTaxesList().add(
                    workOrderConstants.getSingleRateTaxesList().size(),
                    dropDown);
            invoiceConstants.getSingleRateTaxesList().add(
                    invoiceConstants.getSingleRateTaxesList().size(),
                    dropDown);
            estimateConstants.getSingleRateTaxesList().add(
                    estimateConstants.getSingleRateTaxesList().size(),
                    dropDown);
            orderConstants.getSingleRateTaxesList().add(
                    orderConstants.getSingleRateTaxesList().size(), dropDown);
            purchaseOrderConstants.getSingleRateTaxesList().add(
                    purchaseOrderConstants.getSingleRateTaxesList().size(), dropDown);
        } else {
            workOrderConstants.getMultiRateTaxesList().add(
                    workOrderConstants.getMultiRateTaxesList().size(),
                    dropDown);
            invoiceConstants.getMultiRateTaxesList().add(
                    invoiceConstants.getMultiRateTaxesList().size(),
                    dropDown);
            estimateConstants.getMultiRateTaxesList().add(
                    estimateConstants.getMultiRateTaxesList().size(),
                    dropDown);
            orderConstants.getMultiRateTaxesList().add(
                    orderConstants.getMultiRateTaxesList().size(), dropDown);
            purchaseOrderConstants.getMultiRateTaxesList().add(
                    purchaseOrderConstants.getMultiRateTaxesList().size(), dropDown);
        }
    }

    /**
     * Builds an actionCode-to-setting map and hands it to the constants of the given object. A
     * later entry with the same actionCode replaces the earlier value, while LinkedHashMap keeps
     * the first insertion position. An entry without actionCode is keyed "". A null array leaves
     * every existing map untouched, and an empty array installs an empty map.
     */
    public void setPrivilageSettings(JSONArray settings, long objectId) {
        Map<String, JSONObject> privilegeMap = new LinkedHashMap<>();
        JSONObject jsonObject;

        if (settings != null) {
            if (settings != null) {
                for (int i = 0; i < settings.length(); i++) {
                    // Each element is expected to be a JSON object, because the result is read
                    // without a null check.
                    jsonObject = settings.optJSONObject(i);
                    privilegeMap.put(jsonObject.optString("actionCode"), jsonObject);
                }
            }

            if (objectId == AppConstants.OBJECT_CUSTOMERS) {
                CustomerConstants.getCustomerConstantsInstance().setPrivilegeMap(privilegeMap);
            } else if (objectId == AppConstants.OBJECT_CONTACTS) {
                ContactConstants.getContactConstantsInstance().setPrivilegeMap(privilegeMap);
            } else if (objectId == AppConstants.OBJECT_LEADS) {
                LeadConstants.getLeadConstantsInstance().setPrivilegeMap(privilegeMap);
            } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                OpportunityConstants.getOpportunityConstantsInstance().setPrivilegeMap(privilegeMap);
            } else if (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
                CaseConstants.getInstance(objectId).setPrivilegeMap(privilegeMap);
            } else if (objectId == AppConstants.OBJECT_INVOICE) {
                InvoiceConstants.getInvoiceConstantsInstance().setPrivilegeMap(privilegeMap);
            } else if (objectId == AppConstants.OBJECT_ORDERS) {
                OrderConstants.getOrdersConstantsInstance().setPrivilegeMap(privilegeMap);
            } else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
                TimeSheetsConstants.getTimeSheetConstantsInstance().setPrivilegeMap(privilegeMap);
            } else if (objectId == AppConstants.OBJECT_PROJECTS) {
                ProjectConstants.getProjectConstantsInstance().setPrivilegeMap(privilegeMap);
            } else if (objectId == AppConstants.OBJECT_SUPPLIER) {
                SupplierConstants.getSupplierConstants().setPrivilegeMap(privilegeMap);
            } else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                ExpenseReportConstants.getExpenseReportConstantsInstance().setPrivilegeMap(privilegeMap);
            } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                EstimateConstants.getEstimateConstantsInstance().setPrivilegeMap(privilegeMap);
            } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                WorkOrderConstants.getWorkOrderConstantsInstance().setPrivilegeMap(privilegeMap);
            } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                PurchaseOrdersConstants.getPurchaseOrdersConstants().setPrivilegeMap(privilegeMap);
            } else if (AppConstants.customAppMap.containsKey(objectId)) {
                DynamicAppConstants.getInstance(objectId).setPrivilegeMap(privilegeMap);
            }
        }
    }

    /**
     * Joins the non-empty address parts into one line. A null address gives "". For example, "1
     * Main St", "Austin", "TX", "78701" and "United States" give "1 Main St,Austin, TX
     * 78701,United States". Outside the US, "Paris", "75001" and "France" give
     * "Paris,75001,France".
     */
    public String populateAddressValue(JSONObject address) {

        StringBuilder addressOutput = new StringBuilder();
        if (address != null) {
            addressOutput.append(address.optString("addressLine1").length() > 0 ? address
                    .optString("addressLine1")
                    + ","
                    : "");
            addressOutput.append(address.optString("addressLine2").length() > 0 ? address
                    .optString("addressLine2")
                    + ","
                    : "");
            // Only this exact country name uses the US layout, with "city, ST zip". Any other
            // spelling takes the generic layout, which also adds county.
            if ("United States".equals(address.optString("countryName"))) {
                addressOutput.append(address.optString("city").length() > 0 ? address
                        .optString("city")
                        + ", "
                        : "");
                String stateCode = address.optString("stateCode");
                // stateCode wins over the state name. The name is used only when the code is
                // empty.
                if (!"".equals(stateCode)) {
                    addressOutput.append(stateCode);
                    addressOutput.append(" ");
                } else {
                    String state = address.optString("state");
                    // The literal "Select One" and blank values are left out.
                    if (!"Select One".equals(state.trim()) && state.trim().length() > 0) {
                        addressOutput.append(state);
                        addressOutput.append(",");
                    }
                }
                addressOutput.append(address.optString("zipCode").length() > 0 ? address
                        .optString("zipCode")
                        + ","
                        : "");

            } else {
                addressOutput.append(address.optString("city").length() > 0 ? address
                        .optString("city")
                        + ","
                        : "");
                addressOutput.append(address.optString("county").length() > 0 ? address
                        .optString("county")
                        + ","
                        : "");
                String state = address.optString("state");
                if (!"Select One".equals(state.trim()) && state.trim().length() > 0) {
                    addressOutput.append(state);
                    addressOutput.append(",");
                }
                addressOutput.append(address.optString("zipCode").length() > 0 ? address
                        .optString("zipCode")
                        + ","
                        : "");
            }
            addressOutput.append(address.optString("countryName").length() > 0 ? address
                    .optString("countryName") + ""
                    : "");
            // The separator is added only when instructions follow, so this step never leaves a
            // dangling comma.
            if (address.optString("deliveryInstructions").length() > 0) {
                addressOutput.append(",");
            }
            addressOutput.append(address
                    .optString("deliveryInstructions").length() > 0 ? address
                    .optString("deliveryInstructions") : "");
        }
        // trim drops the space left after a state code when nothing follows. For example, "Austin,
        // TX " becomes "Austin, TX".
        return addressOutput.toString().trim();
    }


    /**
     * Parses the layout JSON and fills both caller-supplied maps in place. attributMap gets every
     * attribute keyed by attributeId. associateAttributMap gets only those flagged for
     * collaboration auto association. Attribute objects are changed by adding sectionId and
     * sectionType. A later attribute with the same id overwrites an earlier one. A null layout
     * does nothing, and malformed JSON throws JSONException.
     */
    public void getAttributeMapFromWebLayout(String webLayout, Map<String, JSONObject> attributMap,
                                             Map<String, JSONObject> associateAttributMap) throws JSONException {
        if (webLayout != null) {
            JSONObject webLayoutObject = new JSONObject(webLayout);
            JSONArray systemSections = null;
            if (webLayoutObject.has("sections")) {
                systemSections = webLayoutObject.getJSONArray("sections");
            }
            JSONArray sections = systemSections;
            if (sections != null && sections.length() > 0) {
                for (int sectionCount = 0; sectionCount < sections.length(); sectionCount++) {
                    JSONObject sectionObject = sections.optJSONObject(sectionCount);
                    if (sectionObject != null && sectionObject.has("attributes")) {
                        String sectionId = sectionObject.optString("id");
                        String sectionType = sectionObject.optString("sectionType");
                        JSONArray attribteObject = sectionObject.optJSONArray("attributes");
                        if (attribteObject != null && attribteObject.length() > 0) {
                            for (int fieldCount = 0; fieldCount < attribteObject.length(); fieldCount++) {
                                JSONObject attribute = attribteObject.optJSONObject(fieldCount);
                                // Only the first addressList entry is kept, keyed by its
                                // addressAttributeId. It gets no sectionId or sectionType.
                                if (attribute.has("addressList")) {
                                    JSONObject fieldAttributeObject = attribute.optJSONArray("addressList").optJSONObject(0);
                                    attributMap.put(fieldAttributeObject.optString("addressAttributeId"), fieldAttributeObject);
                                } else {
                                    attribute.put("sectionId", sectionId);
                                    attribute.put("sectionType", sectionType);
                                    attributMap.put(attribute.optString("attributeId"), attribute);
                                    if (getMapAssociateObject(attribute) != null) {
                                        associateAttributMap.put(attribute.optString("attributeId"), attribute);
                                    }
                                }
                            }
                        }
                        // Table sections hold nested sections with their own attributes
                        if ("table".equals(sectionType) && sectionObject.has("sections")) {
                            attribteObject = sectionObject.optJSONArray("sections");
                        } else {
                            // Only table sections carry nested sections, so other section types
                            // stop here.
                            continue;
                        }
                        if (attribteObject != null && attribteObject.length() > 0) {
                            for (int sectionItem = 0; sectionItem < attribteObject.length(); sectionItem++) {
                                JSONObject attributeObject = attribteObject.optJSONObject(sectionItem);
                                if (attributeObject != null && attributeObject.has("attributes")) {
                                    JSONArray fieldAttribute = attributeObject.optJSONArray("attributes");
                                    if (fieldAttribute != null && fieldAttribute.length() > 0) {
                                        for (int fieldItem = 0; fieldItem < fieldAttribute.length(); fieldItem++) {
                                            JSONObject attribute = fieldAttribute.optJSONObject(fieldItem);
                                            if (attribute.has("addressList")) {
                                                JSONObject addressObject = attribute.optJSONArray("addressList").optJSONObject(0);
                                                attributMap.put(addressObject.optString("addressAttributeId"), addressObject);
                                            } else {
                                                // Nested attributes are tagged with the outer table
                                                // section's id and type, not the inner section's.
                                                attribute.put("sectionId", sectionId);
                                                attribute.put("sectionType", sectionType);
                                                attributMap.put(attribute.optString("attributeId"), attribute);
                                                if (getMapAssociateObject(attribute) != null) {
                                                    associateAttributMap.put(attribute.optString("attributeId"), attribute);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }

    }

    /**
     * Returns the object itself when the flag reads "true", and null otherwise. optString turns a
     * boolean true into "true", so both the string and boolean forms match.
     */
    private JSONObject getMapAssociateObject(JSONObject fieldsObject) {
        JSONObject collaborateObject = null;
        if (fieldsObject != null
                && fieldsObject.has("isCollaborationAutoAssociation")
                && "true".equals(fieldsObject.optString("isCollaborationAutoAssociation"))) {
            collaborateObject = fieldsObject;
        }
        return collaborateObject;
    }

    /**
     * objectId must be a decimal number, or Long.parseLong throws NumberFormatException. Returns
     * null when no RenderHelper or no name is available.
     */
    public static String getSingularAppName(String objectId) {
        RenderHelper renderHelper = AppUtil.getRenderHelperInstance(Long.parseLong(objectId), context, null);
        return renderHelper != null && renderHelper.getSingularAppName() != null ? renderHelper.getSingularAppName() : null;
    }
    public static String getAppName(String objectId) {
        RenderHelper renderHelper = AppUtil.getRenderHelperInstance(Long.parseLong(objectId), context, null);
        return renderHelper != null && renderHelper.getAppName() != null ? renderHelper.getAppName() : null;
    }

    /**
     * Extended apps map to "cases" and custom apps to "custom", with extended checked first. Any
     * other id returns the passed name unchanged.
     */
    public String getExtendedAppAssociation(long objectId, String objectName) {
        if (AppConstants.extendedAppMap.containsKey(objectId)) {
            objectName = "cases";
        } else if (AppConstants.customAppMap.containsKey(objectId)) {
            objectName = "custom";
        }
        return objectName;
    }

    /**
     * For each conversion entry this does four things. It resolves the target object id. It
     * records allowMultipleConversions under that id. For implemented or extended targets it
     * records whether the conversion is offered, keyed by app name. It stores the mapping objects
     * under that name. For a name, the first entry decides the enabled flag and later entries do
     * not change it. implementedObjects must be set before calling, since it starts out null.
     */
    public void setCustomConversionDetails(JSONArray conversionList, Long objectId, boolean userPrivilege) {
        Map<String, String> objectsEnabled = new LinkedHashMap<>();
        List<String> objectCodeDropdown = new LinkedList<>();
        Map<String, List<JSONObject>> conversionMap = new HashMap<>();
        Map<String, String> allowMultipleConversionMap = new HashMap<>();
        String code;
        if (conversionList != null) {
            // Mapping objects are kept from one conversion entry to the next
            JSONObject fieldMappingObj = null;
            JSONObject sectionAttributeObj = null;
            for (int conversionCount = 0; conversionCount < conversionList.length(); conversionCount++) {
                JSONObject conversionObj = conversionList.optJSONObject(conversionCount);
                code = conversionObj.optString("code");
                String isEnabled = conversionObj.optString("isEnabled");
                String privilegeCode = conversionObj.optString("privilegeCode");
                String searchObjectName = conversionObj.optString("name");
                long searchObjectId = conversionObj.optLong("objectId");
                String allowMultipleConversions = conversionObj.optString("allowMultipleConversions");
                List<JSONObject> conversionData = new ArrayList<>();
                String fieldMappings = conversionObj.optString("defaultMappings");
                String mappings = conversionObj.optString("mappings");
                String sectionInputMappings = conversionObj.optString("sectionMappings");
                // A parse failure is only logged. The entry still goes through with whatever
                // mapping objects are held at that point.
                try {
                    if (mappings != null && !"".equals(mappings)) {
                        fieldMappingObj = new JSONObject(mappings);
                    }
                    // defaultMappings is not parsed. It only makes sure fieldMappingObj is not
                    // null.
                    if (fieldMappings != null && !"".equals(fieldMappings)) {
                        if (fieldMappingObj == null) {
                            fieldMappingObj = new JSONObject();
                        }
                    }
                    if (sectionInputMappings != null && !"".equals(sectionInputMappings)) {
                        sectionAttributeObj = new JSONObject(sectionInputMappings);
                    }
                } catch (JSONException jsonException) {
                    Log.e("JSONException", jsonException.getMessage());
                }
                conversionData.add(fieldMappingObj);
                conversionData.add(sectionAttributeObj);
                // An objectId of 0 means the server gave none, so the id is taken from the code.
                // Built-in codes match case-insensitively. A code that matches nothing leaves the
                // id at 0, and "0" becomes a key in allowMultipleConversionMap.
                if (searchObjectId == 0) {
                    switch (code.toLowerCase()) {
                        case "estimate":
                            searchObjectId = AppConstants.OBJECT_ESTIMATES;
                            break;
                        case "invoice":
                        case "project_convert_to_invoice":
                            searchObjectId = AppConstants.OBJECT_INVOICE;
                            break;
                        case "customer":
                            searchObjectId = AppConstants.OBJECT_CUSTOMERS;
                            break;
                        case "contact":
                            searchObjectId = AppConstants.OBJECT_CONTACTS;
                            break;
                        case "lead":
                            searchObjectId = AppConstants.OBJECT_LEADS;
                            break;
                        case "project":
                            searchObjectId = AppConstants.OBJECT_PROJECTS;
                            break;
                        case "opportunity":
                            searchObjectId = AppConstants.OBJECT_OPPORTUNITIES;
                            break;
                        case "order":
                            searchObjectId = AppConstants.OBJECT_ORDERS;
                            break;
                        case "work_order":
                        case "workorder":
                            searchObjectId = AppConstants.OBJECT_WORKODERS;
                            break;
                        case "project_convert_to_timesheet":
                            searchObjectId = AppConstants.OBJECT_TIMESHEETS;
                            break;
                        default:
                            if (appCodeToObjectId.containsKey(code)) {
                                // Custom codes are looked up with their original case, and the
                                // stored value must parse as a long.
                                searchObjectId = Long.parseLong(appCodeToObjectId.get(code));
                            }
                            break;
                    }
                }
                allowMultipleConversionMap.put(String.valueOf(searchObjectId), allowMultipleConversions);
                if (implementedObjects.contains(searchObjectId) || AppConstants.extendedAppMap.containsKey(searchObjectId)) {
                    searchObjectName = getObjectToApp(String.valueOf(searchObjectId));
                    if (AppConstants.extendedAppMap.containsKey(searchObjectId)) {
                        searchObjectName = AppConstants.extendedAppNameMap.get(searchObjectId);
                    }
                    // When isEnabled is "Y", the result is "true" only for a super user, a held
                    // privilegeCode or userPrivilege. Any other non-empty value gives "false". An
                    // empty or missing isEnabled gives "true".
                    if ("Y".equals(isEnabled)) {
                        if (!objectCodeDropdown.contains(String.valueOf(searchObjectId))) {
                            objectCodeDropdown.add(String.valueOf(searchObjectId));
                        }
                        if ("true".equals(defaultConstants.getUserData().getIsSuperUser()) || AppUtil.checkPrivilege(privilegeCode) || userPrivilege) {
                            if (!objectsEnabled.containsKey(searchObjectName)) objectsEnabled.put(searchObjectName, "true");
                        } else {
                            if (!objectsEnabled.containsKey(searchObjectName)) objectsEnabled.put(searchObjectName, "false");
                        }
                    } else {
                        if (!objectCodeDropdown.contains(String.valueOf(searchObjectId))) {
                            objectCodeDropdown.add(String.valueOf(searchObjectId));
                        }
                        if (!"".equals(isEnabled)) {
                            if (!objectsEnabled.containsKey(searchObjectName)) objectsEnabled.put(searchObjectName, "false");
                        } else {
                            if (!objectsEnabled.containsKey(searchObjectName)) objectsEnabled.put(searchObjectName, "true");
                        }
                    }
                }
                // These exact upper-case codes re-key the mapping data under the work order or
                // project app name. That happens even when the target was not implemented.
                if ("WORK_ORDER".equals(code) || "WORKORDER".equals(code)) {
                    searchObjectName = getObjectToApp(String.valueOf(AppConstants.OBJECT_WORKODERS));
                } else if ("PROJECT".equals(code)) {
                    searchObjectName = getObjectToApp(String.valueOf(AppConstants.OBJECT_PROJECTS));
                }

                // Entries that resolve to the same name overwrite each other, so the last one's
                // mappings are kept.
                conversionMap.put(searchObjectName, conversionData);
                // This runs after every entry with the maps built so far, so the final call sees
                // all entries. With a null list it never runs.
                setConverstMappingData(objectId, objectsEnabled, conversionMap, objectCodeDropdown);
            }
        }
        // allowMultipleConversionMap is stored even when conversionList is null, which installs an
        // empty map. Standard ids are tested before extendedAppMap. Ids matching no branch are
        // dropped.
        if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
            ExpenseReportConstants.getExpenseReportConstantsInstance().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
            EstimateConstants.getEstimateConstantsInstance().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_INVOICE) {
            InvoiceConstants.getInvoiceConstantsInstance().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
            TimeSheetsConstants.getTimeSheetConstantsInstance().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_PROJECTS) {
            ProjectConstants.getProjectConstantsInstance().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_SUPPLIER) {
            SupplierConstants.getSupplierConstants().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
            PurchaseOrdersConstants.getPurchaseOrdersConstants().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_MOVE_TRANSACTION) {
            MoveTransactionConstants.getMoveTransactionConstants().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_RECEIVING) {
            ReceivingConstants.getReceivingConstants().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_PROPERTIES) {
            PropertiesConstants.getPropertiesConstants().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
            CustomerConstants.getCustomerConstantsInstance().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_CONTACTS) {
            ContactConstants.getContactConstantsInstance().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_LEADS) {
            LeadConstants.getLeadConstantsInstance().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            OpportunityConstants.getOpportunityConstantsInstance().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_WORKODERS) {
            WorkOrderConstants.getWorkOrderConstantsInstance().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_ORDERS) {
            OrderConstants.getOrdersConstantsInstance().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
            CaseConstants.getInstance(objectId).setMultipleConversionMap(allowMultipleConversionMap);
        }
    }
}
