package com.velviza.apptivobase;
import androidx.fragment.app.Fragment;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.cases.CaseConstants;
import com.velviza.contacts.ContactConstants;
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
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Base fragment that also takes alert, HTTP, app-click and object-select callbacks through the
 * interfaces it implements.
 */
public class AppFragment extends Fragment implements OnAlertResponse, OnHttpResponse, OnAppClick, OnObjectSelect {

    /**
     * getConversionArray uses this for the app list and for the name-to-object-id lookup of custom
     * targets.
     */
    private AppCommonUtil commonUtil;
    /**
     * Each flag turns true when getConversionArray offers the matching built-in target, and it is
     * never reset there.
     */
    boolean isOpportunityConvert, isLeadConvert, isContactConvert, isOrderConvert, isInvoiceConvert, isProjectConvert,
            isCustomerConvert, isWorkOrderConvert, isEstimateConvert,isTimeSheetConvert;
    /**
     * This function is used to get the conversion list based on the object to be converted.
     *
     * @param objectId : the object whose conversion targets are listed
     * @return two lists: the conversion labels and the matching target object ids
     */
    private List<List<String>> getConversionArray(long objectId) {
        // The custom conversion branches below read commonUtil.appNameToObjectIdMap after this
        // call.
        commonUtil.getAppList();
        // valuesList and objectValueList are always appended together, one entry each per offered
        // target, so index n of both lists describes the same target.
        List<String> valuesList = new LinkedList<>();
        List<String> objectValueList = new LinkedList<>();
        JSONArray toObjectIds = null;
        String jsonString = getDetailData();
        // With null or empty detail data, toObjectIds stays null and every isConverted call below
        // receives null.
        if (jsonString != null && !("").equals(jsonString)){
            try {
                JsonNode detailDataNode = AppCommonUtil.getJsonNode(jsonString);
                // The toObjectIds node is turned back into text so it can be parsed again as an
                // org.json JSONArray for isConverted.
                JsonNode valueDataArrayWithID= AppCommonUtil.getJsonNode(String.valueOf(detailDataNode.get("toObjectIds")));
                toObjectIds =new JSONArray(valueDataArrayWithID.toString());
            } catch (JSONException | JsonProcessingException e) {
                // Parse errors are only logged. toObjectIds stays null and the list is still built
                // from the settings alone.
                e.printStackTrace();
            }
        }

        // The id is matched as text, so 4 selects case "4". An id with no case that is also not in
        // AppConstants.extendedAppMap returns two empty lists.
        switch (String.valueOf(objectId)) {
            case "4":
                LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
                Map<String, String> multipleConvert = leadConstants.getMultipleConversionMap();
                // The order of these blocks fixes the order of built-in targets in the returned
                // lists: Customer, then Contact, then Opportunity.
                if (leadConstants.isCustomerConvert()) {
                    boolean multipleFlag = false;
                    if (multipleConvert != null && multipleConvert.size() > 0) {
                        // Map.get is case-sensitive. The lead map is read with "Customer",
                        // "Contact" and "Opportunity", while other objects use upper-case or
                        // longer keys, so each block must use the key its own map holds.
                        multipleFlag = "N".equals(multipleConvert.get("Customer"));
                    }
                    // A target is hidden only when it is already in toObjectIds and the map holds
                    // "N" for its key. With a null or empty map, a missing key or any other value,
                    // multipleFlag stays false and the target is offered even if the record was
                    // converted to it before.
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_CUSTOMERS))|| !multipleFlag) {
                        valuesList.add("Customer");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_CUSTOMERS));
                        // Set only when the built-in target is offered. These flags are never
                        // cleared in this method, so a true value from an earlier call stays true.
                        // Custom targets never set them.
                        isCustomerConvert = true;
                    }
                }
                if (leadConstants.isContactConvert()) {
                    boolean multipleFlag = false;
                    if (multipleConvert != null && multipleConvert.size() > 0) {
                        multipleFlag = "N".equals(multipleConvert.get("Contact"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_CONTACTS)) || !multipleFlag) {
                        valuesList.add("Contact");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_CONTACTS));
                        isContactConvert = true;
                    }
                }
                if (leadConstants.isOpportunityConvert()) {
                    boolean multipleFlag = false;
                    if (multipleConvert != null && multipleConvert.size() > 0) {
                        multipleFlag = "N".equals(multipleConvert.get("Opportunity"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_OPPORTUNITIES))|| !multipleFlag) {
                        valuesList.add("Opportunity");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_OPPORTUNITIES));
                        isOpportunityConvert = true;
                    }
                }
                // Custom targets are added after the built-in ones, so they always come last in
                // the returned lists. Here the type must equal "Custom Conversion" exactly, while
                // the default branch also accepts "CustomConversion" and an empty type.
                if (leadConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = leadConstants.getConvertMap();
                    List<String> conversionObjectIds = leadConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        // i counts every entry of the convert map, enabled or not, so position i
                        // in getConvertToObjectIds must belong to the same entry. This pairing
                        // holds only while the map and the list come back in the same order. For
                        // example, an enabled entry at position 3 whose name has no match takes
                        // conversionObjectIds.get(3), and a list shorter than that throws
                        // IndexOutOfBoundsException.
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            // Only the exact string "true" enables an entry. Any other value skips
                            // it, but it still counts toward i.
                            if (object.getValue().equals("true")) {
                                // The display name is stripped of all whitespace and lowercased
                                // with the default locale before lookup, so "Work Order" is looked
                                // up as "workorder". The untouched key is still used as the label
                                // below.
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",""
                                ).toLowerCase(Locale.getDefault()));
                                // A missing or blank name match falls back to the id at the same
                                // position in getConvertToObjectIds.
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }
                                // The fallback list may itself hold null at this position. Such an
                                // entry adds nothing to either list.
                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert != null && multipleConvert.size() > 0) {
                                        // For custom targets the multiple-conversion map is looked
                                        // up by the object id string, not by a name key as in the
                                        // built-in blocks above.
                                        multipleFlag = "N".equals(multipleConvert.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject)
                                            ||!multipleFlag) {
                                        // Custom labels are the raw map keys with their spaces,
                                        // unlike the fixed labels of the built-in targets. Nothing
                                        // removes duplicates, so a custom target that resolves to
                                        // an id already added above appears twice.
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            // Advance for every entry, including those not set to "true". Moving
                            // this inside the if would shift the fallback id of every later entry
                            // onto the wrong target.
                            i++;
                        }
                    }
                }
                break;
            case "2":
                ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
                Map<String, String> multipleConvert1 = contactConstants.getMultipleConversionMap();
                if (contactConstants.isCustomerConversion()) {
                    boolean multipleFlag = false;
                    if (multipleConvert1 != null && multipleConvert1.size() > 0) {
                        // Contact keys are upper case. A "Customer" entry in this map would not
                        // match, and the target would always be offered.
                        multipleFlag = "N".equals(multipleConvert1.get("CUSTOMER"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_CUSTOMERS)) || !multipleFlag) {
                        valuesList.add("Customer");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_CUSTOMERS));
                        isCustomerConvert = true;
                    }
                }
                if (contactConstants.isLeadConversion()) {
                    boolean multipleFlag = false;
                    if (multipleConvert1 != null && multipleConvert1.size() > 0) {
                        multipleFlag = "N".equals(multipleConvert1.get("LEAD"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_LEADS))|| !multipleFlag) {
                        valuesList.add("Lead");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_LEADS));
                        isLeadConvert = true;
                    }
                }
                if (contactConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = contactConstants.getConvertMap();
                    List<String> conversionObjectIds = contactConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+","").
                                        toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert1 != null && multipleConvert1.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert1.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject)
                                            || !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }
                break;
            case "11":
                OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();

                Map<String, String> multipleConvert2 = opportunityConstants.getMultipleConversionMap();
                if (opportunityConstants.isOrderConvert()) {

                    boolean multipleFlag = false;
                    if (multipleConvert2 != null && multipleConvert2.size() > 0) {
                        // Opportunity keys are upper case: "ORDER", "ESTIMATE", "INVOICE" and
                        // "PROJECT".
                        multipleFlag = "N".equals(multipleConvert2.get("ORDER"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_ORDERS)) || !multipleFlag) {
                        valuesList.add("Order");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_ORDERS));
                        isOrderConvert = true;
                    }
                }


                if (opportunityConstants.isEstimateConvert()) {

                    boolean multipleFlag = false;
                    if (multipleConvert2 != null && multipleConvert2.size() > 0) {
                        multipleFlag = "N".equals(multipleConvert2.get("ESTIMATE"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_ESTIMATES)) || !multipleFlag) {
                        valuesList.add("Estimate");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_ESTIMATES));
                        isEstimateConvert = true;
                    }
                }


                if (opportunityConstants.isInvoiceConvert()) {
                    boolean multipleFlag = false;
                    if (multipleConvert2 != null && multipleConvert2.size() > 0) {
                        multipleFlag = "N".equals(multipleConvert2.get("INVOICE"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_INVOICE)) || !multipleFlag) {
                        valuesList.add("Invoice");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_INVOICE));
                        isInvoiceConvert = true;
                    }
                }
                if (opportunityConstants.isProjectConvert()) {

                    boolean multipleFlag = false;
                    if (multipleConvert2 != null && multipleConvert2.size() > 0) {
                        multipleFlag = "N".equals(multipleConvert2.get("PROJECT"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_PROJECTS)) || !multipleFlag) {
                        valuesList.add("Project");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_PROJECTS));
                        isProjectConvert = true;
                    }
                }
                if (opportunityConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = opportunityConstants.getConvertMap();
                    List<String> conversionObjectIds = opportunityConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                        "").toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert2 != null && multipleConvert2.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert2.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject)
                                            || !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }
                break;

            case "12":
                OrderConstants ordersConstants = OrderConstants.getOrdersConstantsInstance();
                Map<String, String> multipleConvert4 = ordersConstants.getMultipleConversionMap();
                if (ordersConstants.isInvoiceConvert()) {
                    boolean multipleFlag = false;
                    if (multipleConvert4 != null && multipleConvert4.size() > 0) {
                        // Orders read their invoice setting as "INVOICE".
                        multipleFlag = "N".equals(multipleConvert4.get("INVOICE"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_INVOICE)) || !multipleFlag) {
                        valuesList.add("Invoice");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_INVOICE));
                        isInvoiceConvert = true;
                    }
                }

                if (ordersConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = ordersConstants.getConvertMap();
                    List<String> conversionObjectIds = ordersConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                        "").toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert4 != null && multipleConvert4.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert4.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject) ||
                                            !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }
                break;
            // Invoice offers only custom targets. With any conversion type other than "Custom
            // Conversion" it returns two empty lists.
            case "33":
                InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
                Map<String, String> multipleConvert5 = invoiceConstants.getMultipleConversionMap();
                if (invoiceConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = invoiceConstants.getConvertMap();
                    List<String> conversionObjectIds = invoiceConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                        "").toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert5 != null && multipleConvert5.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert5.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject) ||
                                            !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }
                break;
            // Expense reports offer only custom targets, so they are empty unless the type is
            // "Custom Conversion".
            case "16":
                ExpenseReportConstants expenseReportConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();
                Map<String, String> multipleConvert6 = expenseReportConstants.getMultipleConversionMap();
                if (expenseReportConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = expenseReportConstants.getConvertMap();
                    List<String> conversionObjectIds = expenseReportConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                        "").toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert6 != null && multipleConvert6.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert6.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject) ||
                                            !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }
                break;
            case "88":
                ProjectConstants projectConstants = ProjectConstants.getProjectConstantsInstance();
                Map<String, String> multipleConvert7 = projectConstants.getMultipleConversionMap();
                if (projectConstants.isTimeSheetConvert()) {
                    boolean multipleFlag = false;
                    if (multipleConvert7 != null && multipleConvert7.size() > 0) {
                        // Project keys name both the source and the target, unlike the plain
                        // target keys used by the other objects.
                        multipleFlag = "N".equals(multipleConvert7.get("PROJECT_CONVERT_TO_TIMESHEET"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_TIMESHEETS)) || !multipleFlag) {
                        valuesList.add("Timesheet");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_TIMESHEETS));
                        isTimeSheetConvert = true;
                    }
                }
                if (projectConstants.isInvoiceConvert()) {
                    boolean multipleFlag = false;
                    if (multipleConvert7 != null && multipleConvert7.size() > 0) {
                        multipleFlag = "N".equals(multipleConvert7.get("PROJECT_CONVERT_TO_INVOICE"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_INVOICE)) || !multipleFlag) {
                        valuesList.add("Invoice");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_INVOICE));
                        isInvoiceConvert = true;
                    }
                }
                if (projectConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = projectConstants.getConvertMap();
                    List<String> conversionObjectIds = projectConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                        "").toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert7 != null && multipleConvert7.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert7.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject) ||
                                            !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }
                break;
            // Suppliers offer only custom targets, so they are empty unless the type is "Custom
            // Conversion".
            case "37":
                SupplierConstants supplierConstants = SupplierConstants.getSupplierConstants();
                Map<String, String> multipleConvert11 = supplierConstants.getMultipleConversionMap();
                if (supplierConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = supplierConstants.getConvertMap();
                    List<String> conversionObjectIds = supplierConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                        "").toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert11 != null && multipleConvert11.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert11.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject) ||
                                            !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }
                break;
            case "3":
                CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();
                Map<String, String> multipleConvert8 = customerConstants.getMultipleConversionMap();
                if (customerConstants.isContactConvert()) {
                    boolean multipleFlag = false;
                    if (multipleConvert8 != null && multipleConvert8.size() > 0) {
                        // Customer reads its contact setting as "Contact" in mixed case, like the
                        // lead map.
                        multipleFlag = "N".equals(multipleConvert8.get("Contact"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_CONTACTS)) || !multipleFlag) {
                        valuesList.add("Contact");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_CONTACTS));
                        isContactConvert = true;
                    }
                }
                if (customerConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = customerConstants.getConvertMap();
                    List<String> conversionObjectIds = customerConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                        "").toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert8 != null && multipleConvert8.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert8.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject)||
                                            !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }
                break;

            case "57":
                WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
                Map<String, String> multipleConvert9 = workOrderConstants.getMultipleConversionMap();
                if (workOrderConstants.isInvoiceConvert()) {
                    boolean multipleFlag = false;
                    if (multipleConvert9 != null && multipleConvert9.size() > 0) {
                        // Work orders read their invoice setting as "INVOICE".
                        multipleFlag = "N".equals(multipleConvert9.get("INVOICE"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_INVOICE)) || !multipleFlag) {
                        valuesList.add("Invoice");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_INVOICE));
                        isInvoiceConvert = true;
                    }
                }
                if (workOrderConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = workOrderConstants.getConvertMap();
                    List<String> conversionObjectIds = workOrderConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                        "").toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert9 != null && multipleConvert9.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert9.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject) ||
                                            !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }
                break;
            case "59":
                // Case settings are fetched by object id, the same call the default branch uses
                // for extended apps.
                CaseConstants caseConstants = CaseConstants.getInstance(objectId);
                Map<String, String> multipleConvert10 = caseConstants.getMultipleConversionMap();
                if (caseConstants.isWorkOrderConvert()) {
                    boolean multipleFlag = false;
                    if (multipleConvert10 != null && multipleConvert10.size() > 0) {
                        // Case reads the work order setting as "WORKORDER", while the estimate
                        // block reads "WORK_ORDER". Each must match its own map.
                        multipleFlag = "N".equals(multipleConvert10.get("WORKORDER"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_WORKODERS)) || !multipleFlag) {
                        valuesList.add("Work order");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_WORKODERS));
                        isWorkOrderConvert = true;
                    }
                }
                if (caseConstants.isProjectConvert()) {
                    boolean multipleFlag = false;
                    if (multipleConvert10 != null && multipleConvert10.size() > 0) {
                        multipleFlag = "N".equals(multipleConvert10.get("PROJECT"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_PROJECTS)) || !multipleFlag) {
                        valuesList.add("Project");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_PROJECTS));
                        isProjectConvert = true;
                    }
                }
                if (caseConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = caseConstants.getConvertMap();
                    List<String> conversionObjectIds = caseConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                        "").toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert10 != null && multipleConvert10.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert10.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject) ||
                                            !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }
                break;
            case "155":
                EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
                Map<String, String> multipleConvert12 = estimateConstants.getMultipleConversionMap();

                if (estimateConstants.isInvoiceConvert()) {

                    boolean multipleFlag = false;
                    if (multipleConvert12 != null && multipleConvert12.size() > 0) {
                        // Estimate keys are upper case: "INVOICE", "ORDER", "WORK_ORDER" and
                        // "PROJECT".
                        multipleFlag = "N".equals(multipleConvert12.get("INVOICE"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_INVOICE)) || !multipleFlag) {
                        valuesList.add("Invoice");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_INVOICE));
                        isInvoiceConvert = true;
                    }
                }

                if (estimateConstants.isOrderConvert()) {
                    boolean multipleFlag = false;
                    if (multipleConvert12 != null && multipleConvert12.size() > 0) {
                        multipleFlag = "N".equals(multipleConvert12.get("ORDER"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_ORDERS)) || !multipleFlag) {
                        valuesList.add("Order");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_ORDERS));
                        isOrderConvert = true;
                    }
                }

                if (estimateConstants.isWorkOrderConvert()) {
                    boolean multipleFlag = false;
                    if (multipleConvert12 != null && multipleConvert12.size() > 0) {
                        // Estimate uses "WORK_ORDER" with an underscore, unlike the case block.
                        multipleFlag = "N".equals(multipleConvert12.get("WORK_ORDER"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_WORKODERS)) || !multipleFlag) {
                        valuesList.add("Work order");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_WORKODERS));
                        isWorkOrderConvert = true;
                    }
                }
                if (estimateConstants.isProjectConvert()) {
                    boolean multipleFlag = false;
                    if (multipleConvert12 != null && multipleConvert12.size() > 0) {
                        multipleFlag = "N".equals(multipleConvert12.get("PROJECT"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_PROJECTS)) || !multipleFlag) {
                        valuesList.add("Project");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_PROJECTS));
                        isProjectConvert = true;
                    }
                }
                if (estimateConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = estimateConstants.getConvertMap();
                    List<String> conversionObjectIds = estimateConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                "").toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert12 != null && multipleConvert12.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert12.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject) ||
                                            !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }

                break;
            case "121":
                TimeSheetsConstants timeSheetsConstants = TimeSheetsConstants.getTimeSheetConstantsInstance();
                Map<String, String> multipleConvert13 = timeSheetsConstants.getMultipleConversionMap();
                if (timeSheetsConstants.isInvoiceConvert()) {
                    boolean multipleFlag = false;
                    if (multipleConvert13 != null && multipleConvert13.size() > 0) {
                        // Timesheets read their invoice setting as "INVOICE".
                        multipleFlag = "N".equals(multipleConvert13.get("INVOICE"));
                    }
                    if (!isConverted(toObjectIds, String.valueOf(AppConstants.OBJECT_INVOICE)) || !multipleFlag) {
                        valuesList.add("Invoice");
                        objectValueList.add(String.valueOf(AppConstants.OBJECT_INVOICE));
                        isInvoiceConvert = true;
                    }
                }
                if (timeSheetsConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = timeSheetsConstants.getConvertMap();
                    List<String> conversionObjectIds = timeSheetsConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                "").toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert13 != null && multipleConvert13.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert13.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject) ||
                                            !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }
                break;
            // Properties offer only custom targets, so they are empty unless the type is "Custom
            // Conversion".
            case "160":
                PropertiesConstants propertiesConstants = PropertiesConstants.getPropertiesConstants();
                Map<String, String> multipleConvert14 = propertiesConstants.getMultipleConversionMap();
                if (propertiesConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = propertiesConstants.getConvertMap();
                    List<String> conversionObjectIds = propertiesConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                        "").toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert14 != null && multipleConvert14.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert14.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject) ||
                                            !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }
                break;
            // Purchase orders offer only custom targets, so they are empty unless the type is
            // "Custom Conversion".
            case "162":
                PurchaseOrdersConstants purchaseOrdersConstants = PurchaseOrdersConstants.getPurchaseOrdersConstants();
                Map<String, String> multipleConvert15 = purchaseOrdersConstants.getMultipleConversionMap();
                if (purchaseOrdersConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = purchaseOrdersConstants.getConvertMap();
                    List<String> conversionObjectIds = purchaseOrdersConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                "").toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert15 != null && multipleConvert15.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert15.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject) ||
                                            !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }
                break;
            // Move transactions offer only custom targets, so they are empty unless the type is
            // "Custom Conversion".
            case "173":
                MoveTransactionConstants moveTransactionConstants = MoveTransactionConstants.getMoveTransactionConstants();
                Map<String, String> multipleConvert16 = moveTransactionConstants.getMultipleConversionMap();
                if (moveTransactionConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = moveTransactionConstants.getConvertMap();
                    List<String> conversionObjectIds = moveTransactionConstants.getConvertToObjectIds();
                    if (convert != null && conversionObjectIds != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                "").toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert16 != null && multipleConvert16.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert16.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject) ||
                                            !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }
                break;
            case "171":
                ReceivingConstants receivingConstants = ReceivingConstants.getReceivingConstants();
                Map<String, String> multipleConvert17 = receivingConstants.getMultipleConversionMap();
                // The id list is read before the type check here, but it is used only inside it,
                // as in the other cases.
                List<String> conversionObjectIds1 = receivingConstants.getConvertToObjectIds();
                if (receivingConstants.getConversionType().equals("Custom Conversion")) {
                    Map<String, String> convert = receivingConstants.getConvertMap();
                    if (convert != null && conversionObjectIds1 != null) {
                        int i = 0;
                        for (Map.Entry<String, String> object : convert.entrySet()) {
                            if (object.getValue().equals("true")) {
                                String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                "").toLowerCase(Locale.getDefault()));
                                if (IdObject == null || ("").equals(IdObject.trim())) {
                                    IdObject = conversionObjectIds1.get(i);
                                }

                                if(IdObject != null) {
                                    boolean multipleFlag = false;
                                    if (multipleConvert17 != null && multipleConvert17.size() > 0) {
                                        multipleFlag = "N".equals(multipleConvert17.get(IdObject));
                                    }
                                    if (!isConverted(toObjectIds,IdObject) ||
                                            !multipleFlag) {
                                        valuesList.add(String.valueOf(object.getKey()));
                                        objectValueList.add(IdObject);
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }
                break;
            default:
                // Only apps registered in AppConstants.extendedAppMap get targets here. Any other
                // id falls through with both lists empty.
                if (AppConstants.extendedAppMap.containsKey(objectId)) {
                    // Extended apps reuse CaseConstants, keyed by their own object id as in the
                    // case branch.
                    CaseConstants extendConstants = CaseConstants.getInstance(objectId);
                    Map<String, String> multipleConvertExtend = extendConstants.getMultipleConversionMap();
                    String conversionType = extendConstants.getConversionType();
                    // Both spellings and an empty type count as custom conversion
                    if("CustomConversion".equals(conversionType) || "Custom Conversion".equals(conversionType) || conversionType.isEmpty()) {
                        Map<String, String> convert = extendConstants.getConvertMap();
                        List<String> conversionObjectIds = extendConstants.getConvertToObjectIds();
                        if (convert != null && conversionObjectIds != null) {
                            // Same positional rule as the other loops: i must advance for every
                            // entry so the fallback id stays aligned with its map entry.
                            int i = 0;
                            for (Map.Entry<String, String> object : convert.entrySet()) {
                                if (object.getValue().equals("true")) {
                                    String IdObject = commonUtil.appNameToObjectIdMap.get(String.valueOf(object.getKey()).replaceAll("\\s+",
                                            "").toLowerCase(Locale.getDefault()));
                                    if (IdObject == null || ("").equals(IdObject.trim())) {
                                        IdObject = conversionObjectIds.get(i);
                                    }

                                    if (IdObject != null) {
                                        boolean multipleFlag = false;
                                        if (multipleConvertExtend != null && multipleConvertExtend.size() > 0) {
                                            multipleFlag = "N".equals(multipleConvertExtend.get(IdObject));
                                        }
                                        if (!isConverted(toObjectIds,IdObject) ||
                                                !multipleFlag) {
                                            valuesList.add(String.valueOf(object.getKey()));
                                            objectValueList.add(IdObject);
                                        }
                                    }
                                }
                                i++;
                            }
                        }
                    }
                }
                break;
        }
        // Index 0 holds the labels and index 1 the matching object ids. Both lists always have the
        // same length and may both be empty.
        List<List<String>> conversionList=new LinkedList<>();
        conversionList.add(valuesList);
        conversionList.add(objectValueList);
        return conversionList;
    }

}
