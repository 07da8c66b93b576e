package com.velviza.apputil;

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
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Routes conversion mapping data to the constants holder of one module, chosen by object id.
 */
public class AppCommonUtil  implements OnHttpResponse, OnAlertResponse,
        OnAppClick {

    /**
     * Passes conversion mapping data to the constants holder of the module
     * matching the given object id.
     */
    private void setConverstMappingData(Long objectId, Map<String, String> convertMap, Map<String, List<JSONObject>> mappingData, List<String> convertToObjectIds) {
        // The switch works on the decimal text of the id, so 155L becomes "155". A null id becomes
        // "null" through String.valueOf(Object), matches no case and goes to default. A new module
        // needs its own case here, or its id will only be handled if it is a key of
        // extendedAppMap.
        switch (String.valueOf(objectId)) {
            // Every branch passes the same three arguments to the same three setters; only the
            // holder changes. A new branch should set all three so the holder does not keep values
            // from an earlier call.
            case "4":
                LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
                leadConstants.setConvertMap(convertMap);
                leadConstants.setMappingData(mappingData);
                leadConstants.setConvertToObjectId(convertToObjectIds);
                break;
            case "2":
                ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
                contactConstants.setConvertMap(convertMap);
                contactConstants.setMappingData(mappingData);
                contactConstants.setConvertToObjectId(convertToObjectIds);
                break;

            case "3":
                CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();
                customerConstants.setConvertMap(convertMap);
                customerConstants.setMappingData(mappingData);
                customerConstants.setConvertToObjectId(convertToObjectIds);
                break;

            case "155":
                EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
                estimateConstants.setConvertMap(convertMap);
                estimateConstants.setMappingData(mappingData);
                estimateConstants.setConvertToObjectId(convertToObjectIds);
                break;

            case "11":
                OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
                opportunityConstants.setConvertMap(convertMap);
                opportunityConstants.setMappingData(mappingData);
                opportunityConstants.setConvertToObjectId(convertToObjectIds);
                break;

            case "12":
                OrderConstants orderConstants = OrderConstants.getOrdersConstantsInstance();
                orderConstants.setConvertMap(convertMap);
                orderConstants.setMappingData(mappingData);
                orderConstants.setConvertToObjectId(convertToObjectIds);
                break;

            case "16":
                ExpenseReportConstants expenseConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();
                expenseConstants.setConvertMap(convertMap);
                expenseConstants.setMappingData(mappingData);
                expenseConstants.setConvertToObjectId(convertToObjectIds);
                break;

            case "33":
                InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
                invoiceConstants.setConvertMap(convertMap);
                invoiceConstants.setMappingData(mappingData);
                invoiceConstants.setConvertToObjectId(convertToObjectIds);
                break;

            case "121":
                TimeSheetsConstants timeConstants = TimeSheetsConstants.getTimeSheetConstantsInstance();
                timeConstants.setConvertMap(convertMap);
                timeConstants.setMappingData(mappingData);
                timeConstants.setConvertToObjectId(convertToObjectIds);
                break;

            case "37":
                SupplierConstants supplierConstants = SupplierConstants.getSupplierConstants();
                supplierConstants.setConvertMap(convertMap);
                supplierConstants.setMappingData(mappingData);
                supplierConstants.setConvertToObjectId(convertToObjectIds);
                break;

            case "88":
                ProjectConstants projectConstants = ProjectConstants.getProjectConstantsInstance();
                projectConstants.setConvertMap(convertMap);
                projectConstants.setMappingData(mappingData);
                projectConstants.setConvertToObjectId(convertToObjectIds);
                break;

            case "57":
                WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
                workOrderConstants.setConvertMap(convertMap);
                workOrderConstants.setMappingData(mappingData);
                workOrderConstants.setConvertToObjectId(convertToObjectIds);
                break;

            case "173":
                MoveTransactionConstants moveTransactionConstants = MoveTransactionConstants.getMoveTransactionConstants();
                moveTransactionConstants.setConvertMap(convertMap);
                moveTransactionConstants.setMappingData(mappingData);
                moveTransactionConstants.setConvertToObjectId(convertToObjectIds);
                break;

            case "171":

                ReceivingConstants receivingConstants = ReceivingConstants.getReceivingConstants();
                receivingConstants.setConvertMap(convertMap);
                receivingConstants.setMappingData(mappingData);
                receivingConstants.setConvertToObjectId(convertToObjectIds);
                break;

            case "160":
                PropertiesConstants propertyConstants = PropertiesConstants.getPropertiesConstants();
                propertyConstants.setConvertMap(convertMap);
                propertyConstants.setMappingData(mappingData);
                propertyConstants.setConvertToObjectId(convertToObjectIds);
                break;

            case "162":
                PurchaseOrdersConstants purchaseOrdersConstants = PurchaseOrdersConstants.getPurchaseOrdersConstants();
                purchaseOrdersConstants.setConvertMap(convertMap);
                purchaseOrdersConstants.setMappingData(mappingData);
                purchaseOrdersConstants.setConvertToObjectId(convertToObjectIds);

                break;

            case "59":
                // This is the only branch whose holder is fetched by objectId rather than through
                // a no-argument getter. The default branch uses the same lookup for extended apps.
                CaseConstants caseConstants = CaseConstants.getInstance(objectId);
                caseConstants.setConvertMap(convertMap);
                caseConstants.setMappingData(mappingData);
                caseConstants.setConvertToObjectId(convertToObjectIds);
                break;

            // An id that matches no case and is not a key of extendedAppMap changes no holder, and
            // the call still returns normally without an error or log.
            default:
                // Extended apps share the case constants holder
                if(AppConstants.extendedAppMap.containsKey(objectId)){
                    CaseConstants extendedConstants = CaseConstants.getInstance(objectId);
                    extendedConstants.setConvertMap(convertMap);
                    extendedConstants.setMappingData(mappingData);
                    extendedConstants.setConvertToObjectId(convertToObjectIds);
                }
        }

    }

}
