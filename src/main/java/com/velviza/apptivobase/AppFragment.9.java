package com.velviza.apptivobase;
import android.content.Context;
import androidx.fragment.app.Fragment;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.cases.CaseConstants;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.estimate.EstimateConstants;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.interfaces.OnAppClick;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <h1>AppFragment</h1>
 * Fragment that implements the common alert, HTTP, app click and object select callbacks.
 */
public class AppFragment extends Fragment implements OnAlertResponse,
		OnHttpResponse, OnAppClick, OnObjectSelect {

	private Context context;

	/**
	 * This method is used for getting the configuration data of app based on the object id.
	 * @param objectId The object id.
	 */
	public void getConfigData(long objectId) {


		if(AppConstants.OBJECT_CUSTOMERS == objectId) {

			// A null attribute map means the configuration is not loaded yet. The fetch runs only
			// then, so repeated calls for an object that is already loaded do nothing.
			if (CustomerConstants.getCustomerConstantsInstance().getAttributeMap() == null) {

				VelvizaGlobalConfigData.customerConfigData.getCustomerConfigData(context);
			}

		} else if (AppConstants.OBJECT_CONTACTS == objectId) {
			if (ContactConstants.getContactConstantsInstance().getAttributeMap() == null) {

				VelvizaGlobalConfigData.contactConfigData.getContactConfigData(context);
			}

		} else if (AppConstants.OBJECT_OPPORTUNITIES == objectId) {

			if (OpportunityConstants.getOpportunityConstantsInstance().getAttributeMap() == null) {

				VelvizaGlobalConfigData.opportunityConfigData.getOpportunityConfigData(context);
			}

		} else if (AppConstants.OBJECT_SUPPLIER == objectId) {

			if (SupplierConstants.getSupplierConstants().getAttributeMap() == null) {

				VelvizaGlobalConfigData.supplierConfigData.getSupplierConfigData(context);
			}
		} else if(AppConstants.OBJECT_LEADS == objectId) {

			if(LeadConstants.getLeadConstantsInstance().getAttributeMap() == null) {

				VelvizaGlobalConfigData.leadConfigData.getLeadsConfigData(context);
			}
		}
		else if (AppConstants.OBJECT_CASES == objectId) {

			// Cases are tested before extendedAppMap, so the cases id always takes this branch
			// even if the map also holds it.
			if (CaseConstants.getInstance(objectId).getAttributeMap() == null) {
				VelvizaGlobalConfigData.casesConfigData.getConfigData(context);
			}
		} else if (AppConstants.extendedAppMap.containsKey(objectId)) {
			// Any id found in extendedAppMap lands here unless it already matched an earlier
			// branch, so it never reaches the branches below. Extended apps share CaseConstants,
			// keyed by their own object id, and are loaded through extendedAppConfigData with that
			// id.
			if (CaseConstants.getInstance(objectId).getAttributeMap() == null) {
				VelvizaGlobalConfigData.extendedAppConfigData.getConfigData(context, objectId);
			}
		} else if (AppConstants.OBJECT_EXPENSE_REPORT == objectId) {

			if (ExpenseReportConstants.getExpenseReportConstantsInstance().getAttributeMap() == null) {
				VelvizaGlobalConfigData.expenseConfigData.getExpenseConfigData(context);
			}
		} else if (AppConstants.OBJECT_INVOICE == objectId) {
			if (InvoiceConstants.getInvoiceConstantsInstance().getAttributeMap() == null) {

				VelvizaGlobalConfigData.invoiceConfigData.getInvoiceConfigData(context);
			}

		} else if (AppConstants.OBJECT_ESTIMATES == objectId) {
			if (EstimateConstants.getEstimateConstantsInstance().getAttributeMap() == null) {

				VelvizaGlobalConfigData.estimateConfigData.getEstimateConfigData(context);
			}

		} else if (AppConstants.OBJECT_WORKODERS == objectId) {
			if (WorkOrderConstants.getWorkOrderConstantsInstance().getAttributeMap() == null) {

				VelvizaGlobalConfigData.workOrderConfigData.getWorkOrderConfigData(context);
			}

		} else if(AppConstants.OBJECT_TIMESHEETS == objectId){
			if (TimeSheetsConstants.getTimeSheetConstantsInstance().getAttributeMap() == null) {

				VelvizaGlobalConfigData.timeSheetsConfigData.getTimeSheetConfigData(context);
			}
		} else if (AppConstants.OBJECT_ORDERS == objectId) {
			if (OrderConstants.getOrdersConstantsInstance().getAttributeMap() == null) {
				VelvizaGlobalConfigData.orderConfigData.getOrderConfigData(context);
			}
		} else if (AppConstants.OBJECT_PROJECTS == objectId) {
			if (ProjectConstants.getProjectConstantsInstance().getAttributeMap() == null) {
				VelvizaGlobalConfigData.projectConfigData.getProjectConfigData(context);
			}
		} else if (AppConstants.OBJECT_INVENTORY_MANAGEMENT == objectId) {

			// Unlike the other branches, this one only obtains the inventory constants instance.
			// It makes no attribute map check and no config fetch.
			InventoryConstants.getInventoryConstants();

		} else if (AppConstants.OBJECT_PURCHASE_ORDERS == objectId) {

			if (PurchaseOrdersConstants.getPurchaseOrdersConstants().getAttributeMap() == null) {
				VelvizaGlobalConfigData.purchaseOrderConfigData.getPurchaseConfigData(context);
			}
		}else if (AppConstants.OBJECT_MOVE_TRANSACTION == objectId) {

			if (MoveTransactionConstants.getMoveTransactionConstants().getAttributeMap() == null) {
				VelvizaGlobalConfigData.moveTransactionConfigData.getMoveTransactionConfigData(context);
			}
		}else if (AppConstants.OBJECT_RECEIVING == objectId) {

			if (ReceivingConstants.getReceivingConstants().getAttributeMap() == null) {
				VelvizaGlobalConfigData.receivingConfigData.getReceivingConfigData(context);
			}
		}else if (AppConstants.OBJECT_PROPERTIES == objectId) {

			if (PropertiesConstants.getPropertiesConstants().getAttributeMap() == null) {
				VelvizaGlobalConfigData.propertiesConfigData.getPropertiesConfigData(context);
			}
		}else if (AppConstants.OBJECT_SALES_RETURN == objectId) {

			if (SalesReturnsConstants.getSalesReturnConstance().getAttributeMap() == null) {
				VelvizaGlobalConfigData.salesReturnsConfigData.getSalesReturnsConfigData(context);
			}
		}
	}

	/**
	 * The method is used to get the conversion code from object type.
	 * @param objectId The object id.
	 * @param name name of the object type
	 * @param pluralName plural name of the object type
	 * @return The string conversion code value.
	 */
	public String getConversionCodeFromFromObject(long objectId, String name, String pluralName) {
		// Stays empty when the id matches no branch or when no conversion matches.
		String conversionCode = "";

		if(AppConstants.OBJECT_CUSTOMERS == objectId) {
			// Each branch reads the conversions array held by that object's constants instance. It
			// does not load configuration first, so an object that is not loaded yet can give an
			// empty result.
			conversionCode = getConversionCode(CustomerConstants.getCustomerConstantsInstance().getConversions(), name, pluralName);
		} else if (AppConstants.OBJECT_CONTACTS == objectId) {
			conversionCode = getConversionCode(ContactConstants.getContactConstantsInstance().getConversions(), name, pluralName);
		} else if (AppConstants.OBJECT_OPPORTUNITIES == objectId) {
			conversionCode = getConversionCode(OpportunityConstants.getOpportunityConstantsInstance().getConversions(), name, pluralName);
		} else if (AppConstants.OBJECT_SUPPLIER == objectId) {
			conversionCode = getConversionCode(SupplierConstants.getSupplierConstants().getConversions(), name, pluralName);
		} else if(AppConstants.OBJECT_LEADS == objectId) {
			conversionCode = getConversionCode(LeadConstants.getLeadConstantsInstance().getConversions(), name, pluralName);
		} else if (AppConstants.OBJECT_CASES == objectId) {
			conversionCode = getConversionCode(CaseConstants.getInstance(objectId).getConversions(), name, pluralName);
		} else if (AppConstants.extendedAppMap.containsKey(objectId)) {
			// Extended apps read their conversions from the CaseConstants instance for their own
			// id, the same as in getConfigData.
			conversionCode = getConversionCode(CaseConstants.getInstance(objectId).getConversions(), name, pluralName);
		}else if (AppConstants.OBJECT_EXPENSE_REPORT == objectId) {
			conversionCode = getConversionCode(ExpenseReportConstants.getExpenseReportConstantsInstance().getConversions(), name, pluralName);
		} else if (AppConstants.OBJECT_INVOICE == objectId) {
			conversionCode = getConversionCode(InvoiceConstants.getInvoiceConstantsInstance().getConversions(), name, pluralName);
		} else if (AppConstants.OBJECT_ESTIMATES == objectId) {
			conversionCode = getConversionCode(EstimateConstants.getEstimateConstantsInstance().getConversions(), name, pluralName);
		} else if (AppConstants.OBJECT_WORKODERS == objectId) {
			conversionCode = getConversionCode(WorkOrderConstants.getWorkOrderConstantsInstance().getConversions(), name, pluralName);
		} else if(AppConstants.OBJECT_TIMESHEETS == objectId){
			conversionCode = getConversionCode(TimeSheetsConstants.getTimeSheetConstantsInstance().getConversions(), name, pluralName);
		} else if (AppConstants.OBJECT_ORDERS == objectId) {
			conversionCode = getConversionCode(OrderConstants.getOrdersConstantsInstance().getConversions(), name, pluralName);
		} else if (AppConstants.OBJECT_PROJECTS == objectId) {
			conversionCode = getConversionCode(ProjectConstants.getProjectConstantsInstance().getConversions(), name, pluralName);
		} else if (AppConstants.OBJECT_INVENTORY_MANAGEMENT == objectId) {
			conversionCode = getConversionCode(InventoryConstants.getInventoryConstants().getConversions(), name, pluralName);
		} else if (AppConstants.OBJECT_PURCHASE_ORDERS == objectId) {
			conversionCode = getConversionCode(PurchaseOrdersConstants.getPurchaseOrdersConstants().getConversions(), name, pluralName);
		}else if (AppConstants.OBJECT_MOVE_TRANSACTION == objectId) {
			conversionCode = getConversionCode(MoveTransactionConstants.getMoveTransactionConstants().getConversions(), name, pluralName);
		}else if (AppConstants.OBJECT_RECEIVING == objectId) {
			conversionCode = getConversionCode(ReceivingConstants.getReceivingConstants().getConversions(), name, pluralName);
		}else if (AppConstants.OBJECT_PROPERTIES == objectId) {
			conversionCode = getConversionCode(PropertiesConstants.getPropertiesConstants().getConversions(), name, pluralName);
		}else if (AppConstants.OBJECT_SALES_RETURN == objectId) {
			conversionCode = getConversionCode(SalesReturnsConstants.getSalesReturnConstance().getConversions(), name, pluralName);
		}

		return conversionCode;
	}

	/**
	 * The method is used to get the conversion code based on name.
	 * @param jsonArray of conversions based on the object
	 * @param name The name of the key
	 * @param pluralName The plural name of the key
	 * @return String value of conversion code
	 */
	private String getConversionCode(JSONArray jsonArray, String name, String pluralName) {
		// Returned unchanged when the array is null or empty or when no entry matches.
		String conversionCode = "";

		if (jsonArray != null) {
			JSONObject jsonObject;
			String modifiedName;
			String code;
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.optJSONObject(i);
				modifiedName = jsonObject.optString("name");
				// The code is lowercased before it is returned. For example, an entry
				// {"name":"Customer","code":"CUST"} looked up with name "Customer" gives "cust".
				code = jsonObject.optString("code").toLowerCase();
				// The match is an exact, case-sensitive equality against either the singular or
				// the plural name. An entry named "Customers" matches when pluralName is
				// "Customers" even if name is "Customer".
				if (modifiedName != null && code != null && (modifiedName.equals(name) || modifiedName.equals(pluralName))) {
					conversionCode = code;
					// The first matching entry wins, so later entries with the same name are never
					// used.
					break;
				}
			}
		}
		return conversionCode;
	}
}
