/*
 * Maps a numeric object id to that object's configuration string and to its manage-privilege flag,
 * so callers can ask either question without knowing which module owns the id. Both static methods
 * walk an if/else chain in which the first matching branch wins: fixed id constants are compared
 * with ==, while extended and custom app ids are found by key lookup in maps held on AppConstants.
 * Configuration text is read from the shared VelvizaGlobalConfigData singleton, and privilege
 * flags are read from each module's own constants singleton.
 */
package com.velviza.common;

import android.content.Context;

import com.velviza.apputil.AppConstants;
import com.velviza.cases.CaseConstants;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.customapp.DynamicAppConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.estimate.EstimateConstants;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.inventory.InventoryConstants;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.leads.LeadConstants;
import com.velviza.movetransaction.MoveTransactionConstants;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.orders.OrderConstants;
import com.velviza.project.ProjectConstants;
import com.velviza.properties.PropertiesConstants;
import com.velviza.purchaseorders.PurchaseOrdersConstants;
import com.velviza.receiving.ReceivingConstants;
import com.velviza.salesreturns.SalesReturnsConstants;
import com.velviza.suppliers.SupplierConstants;
import com.velviza.timesheet.TimeSheetsConstants;
import com.velviza.workorder.WorkOrderConstants;

public class ConfigHelper {

	/**
	 * Returns the configuration string for objectId by calling the getter on the matching field of
	 * the global config singleton. The context is passed straight through to that getter. An id
	 * that matches no branch leaves configValue at null, so callers must be ready for null.
	 */
	public static String getConfigData(long objectId,Context context){
		String configValue = null;
		// Fetched once per call, because every branch reads a different field of this same
		// instance.
		VelvizaGlobalConfigData appConfigData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		if(AppConstants.OBJECT_CONTACTS == objectId) {
			configValue = appConfigData.contactConfigData.getContactConfigData(context);
		} else if (AppConstants.OBJECT_CUSTOMERS == objectId) {
			configValue = appConfigData.customerConfigData.getCustomerConfigData(context);
		} else if (AppConstants.OBJECT_LEADS == objectId) {
			configValue = appConfigData.leadConfigData.getLeadsConfigData(context);
		} else if (AppConstants.OBJECT_OPPORTUNITIES == objectId) {
			configValue = appConfigData.opportunityConfigData.getOpportunityConfigData(context);
		} else if (AppConstants.OBJECT_CASES == objectId) {
			// Cases use the generic getConfigData name, but still take only the context, like the
			// other fixed objects.
			configValue = appConfigData.casesConfigData.getConfigData(context);
		} else if (AppConstants.OBJECT_EXPENSE_REPORT == objectId) {
			configValue = appConfigData.expenseConfigData.getExpenseConfigData(context);
		} else if (AppConstants.OBJECT_INVOICE == objectId){
			configValue = appConfigData.invoiceConfigData.getInvoiceConfigData(context);
		}else if (AppConstants.OBJECT_ESTIMATES == objectId){
			configValue = appConfigData.estimateConfigData.getEstimateConfigData(context);
		}else if (AppConstants.OBJECT_WORKODERS == objectId){
			configValue = appConfigData.workOrderConfigData.getWorkOrderConfigData(context);
		}
		else if (AppConstants.OBJECT_TIMESHEETS == objectId) {
			configValue = appConfigData.timeSheetsConfigData.getTimeSheetConfigData(context);
		} else if (AppConstants.OBJECT_ORDERS == objectId) {
			configValue = appConfigData.orderConfigData.getOrderConfigData(context);
		} else if (AppConstants.OBJECT_PROJECTS == objectId) {
			configValue = appConfigData.projectConfigData.getProjectConfigData(context);
		} else if (AppConstants.OBJECT_SUPPLIER == objectId) {
			configValue = appConfigData.supplierConfigData.getSupplierConfigData(context);
		} else if (AppConstants.OBJECT_INVENTORY_MANAGEMENT == objectId) {
			configValue = appConfigData.inventoryConfigData.getInventoryConfigData(context);
		} else if (AppConstants.extendedAppMap.containsKey(objectId)) {
			configValue = appConfigData.extendedAppConfigData.getConfigData(context,objectId);
		} else if (AppConstants.customAppMap.containsKey(objectId)) {
			configValue = appConfigData.dynamicAppConfigData.getConfigData(context,objectId);
		} else if (AppConstants.OBJECT_PURCHASE_ORDERS == objectId) {
			configValue = appConfigData.purchaseOrderConfigData.getPurchaseConfigData(context);
		}else if (AppConstants.OBJECT_MOVE_TRANSACTION == objectId) {
			configValue = appConfigData.moveTransactionConfigData.getMoveTransactionConfigData(context);
		}else if (AppConstants.OBJECT_RECEIVING == objectId) {
			configValue = appConfigData.receivingConfigData.getReceivingConfigData(context);
		}else if (AppConstants.OBJECT_PROPERTIES == objectId) {
			configValue = appConfigData.propertiesConfigData.getPropertiesConfigData(context);
		}else if (AppConstants.OBJECT_SALES_RETURN == objectId) {
			configValue = appConfigData.salesReturnsConfigData.getSalesReturnsConfigData(context);
		}
		// Null whenever objectId matched none of the branches.
		return configValue;
	}

	/**
	 * Reports whether the user may manage records of objectId by asking the matching module's
	 * constants singleton. Any id that matches no branch returns false, the initial value.
	 */
	public static boolean hasManagePrivilege(long objectId){
		boolean hasManagePrivilege = false;
		if (AppConstants.OBJECT_CUSTOMERS == objectId) {
			hasManagePrivilege = CustomerConstants.getCustomerConstantsInstance().isHasManagePrivilege();
		} else if(AppConstants.OBJECT_CONTACTS == objectId) {
			hasManagePrivilege = ContactConstants.getContactConstantsInstance().isHasManagePrivilege();
		} else if (AppConstants.OBJECT_LEADS == objectId) {
			hasManagePrivilege = LeadConstants.getLeadConstantsInstance().isHasManagePrivilege();
		} else if (AppConstants.OBJECT_OPPORTUNITIES == objectId) {
			hasManagePrivilege = OpportunityConstants.getOpportunityConstantsInstance().isHasManagePrivilege();
		} else if (AppConstants.OBJECT_CASES == objectId || AppConstants.extendedAppMap.containsKey(objectId)) {
			hasManagePrivilege = CaseConstants.getInstance(objectId).isHasManagePrivilege();
		} else if (AppConstants.OBJECT_EXPENSE_REPORT == objectId) {
			hasManagePrivilege = ExpenseReportConstants.getExpenseReportConstantsInstance().isHasManagePrivilege();
		}  else if (AppConstants.OBJECT_INVOICE == objectId) {
			hasManagePrivilege = InvoiceConstants.getInvoiceConstantsInstance().isHasManagePrivilege();
		}  else if (AppConstants.OBJECT_ESTIMATES == objectId) {
			hasManagePrivilege = EstimateConstants.getEstimateConstantsInstance().isHasManagePrivilege();
		}else if (AppConstants.OBJECT_WORKODERS == objectId) {
			hasManagePrivilege = WorkOrderConstants.getWorkOrderConstantsInstance().isHasManagePrivilege();
		}
		else if (AppConstants.OBJECT_TIMESHEETS == objectId) {
			hasManagePrivilege = TimeSheetsConstants.getTimeSheetConstantsInstance().isHasManagePrivilege();
		} else if (AppConstants.OBJECT_ORDERS == objectId) {
			hasManagePrivilege = OrderConstants.getOrdersConstantsInstance().isHasManagePrivilege();
		} else if (AppConstants.OBJECT_PROJECTS == objectId) {
			hasManagePrivilege = ProjectConstants.getProjectConstantsInstance().isHasManagePrivilege();
		} else if (AppConstants.OBJECT_SUPPLIER == objectId) {
			hasManagePrivilege = SupplierConstants.getSupplierConstants().isHasManagePrivilege();
		}else if (AppConstants.OBJECT_INVENTORY_MANAGEMENT == objectId) {
			hasManagePrivilege = InventoryConstants.getInventoryConstants().isHasManagePrivilege();
		}else if (AppConstants.customAppMap.containsKey(objectId)) {
			hasManagePrivilege = DynamicAppConstants.getInstance(objectId).isHasManagePrivilege();
		}else if (AppConstants.OBJECT_PURCHASE_ORDERS == objectId) {
			hasManagePrivilege = PurchaseOrdersConstants.getPurchaseOrdersConstants().isHasManagePrivilege();
		}else if (AppConstants.OBJECT_MOVE_TRANSACTION == objectId) {
			hasManagePrivilege = MoveTransactionConstants.getMoveTransactionConstants().isHasManagePrivilege();
		}else if (AppConstants.OBJECT_RECEIVING == objectId) {
			hasManagePrivilege = ReceivingConstants.getReceivingConstants().isHasManagePrivilege();
		}else if (AppConstants.OBJECT_PROPERTIES == objectId) {
			hasManagePrivilege = PropertiesConstants.getPropertiesConstants().isHasManagePrivilege();
		}else if (AppConstants.OBJECT_SALES_RETURN == objectId) {
			hasManagePrivilege = SalesReturnsConstants.getSalesReturnConstance().isHasManagePrivilege();
		}
		// False for unknown ids, so a missing mapping hides manage actions rather than granting
		// them.
		return hasManagePrivilege;
	}

}
