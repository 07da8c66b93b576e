package com.velviza.apputil;
import android.content.Context;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.EstimateConfigData;
import com.velviza.configdata.InvoiceConfigData;
import com.velviza.configdata.OrderConfigData;
import com.velviza.configdata.PurchaseOrderConfigData;
import com.velviza.configdata.WorkOrderConfigData;
import com.velviza.estimate.EstimateHelper;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.leads.LeadsHelper;
import com.velviza.opportunities.OpportunitiesHelper;
import com.velviza.orders.OrdersHelper;
import com.velviza.purchaseorders.PurchaseOrdersHelper;
import com.velviza.workorder.WorkOrderHelper;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rules for which attributes each object type shows or lets the user edit, and for deriving tax,
 * price and discount levels from a record.
 */
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse,
		OnAppClick {

	/**
	 * Shared by all instances. The helpers built in the methods below read their settings through
	 * it.
	 */
	private  static Context context;

	public boolean isAttributeVisible(long objectId, String attributeName,
			String viewType) {
		// Fetched before the branches because the invoice, estimate and work order branches cast
		// it to their own helper to read the discount level.
		RenderHelper renderHelper = AppUtil.getRenderHelperInstance(objectId, context, null);
		// Accounting and sync fields are hidden for every object type and view.
		if ("xeroSyncStatus".equals(attributeName)
				|| "xeroFailureReason".equals(attributeName)
				|| "quickbooksSyncStatus".equals(attributeName)
				|| "quickbooksSyncNotes".equals(attributeName)
				|| "quickbooksSyncDirection".equals(attributeName)
				|| "quickbooksLastSynced".equals(attributeName)
				|| "syncToGoogle".equals(attributeName)) {

			return false;

		} else if (objectId == AppConstants.OBJECT_INVOICE) {

			boolean doHide = "shippingAndHandling".equals(attributeName)
					|| "status".equals(attributeName)
					|| "delayTermName".equals(attributeName)
					|| "serviceDiscount".equals(attributeName)
					|| "serviceTax".equals(attributeName)
					|| "itemDiscount".equals(attributeName)
					|| "projectDiscount".equals(attributeName)
					|| "milestoneDiscount".equals(attributeName)
					|| "itemTax".equals(attributeName)
					|| "projectTax".equals(attributeName)
					|| "milestoneTax".equals(attributeName)
					|| "paidAmount".equals(attributeName)
					|| "balance".equals(attributeName)
					|| (("creditLimit".equals(attributeName) || "creditsApplied".equals(attributeName)) && "Edit"
							.equals(viewType));

			// This override must run after the list above and before the status rule below. Paid
			// amount, shipping, balance and status reappear in Edit and AdvancedSearch, but status
			// is then hidden again in AdvancedSearch. So status is hidden in AdvancedSearch and
			// shown in Edit.
			doHide = ("paidAmount".equals(attributeName)
            				|| "shippingAndHandling".equals(attributeName)
            				|| "balance".equals(attributeName) || "status".equals(attributeName))
            				&&  ( "Edit".equals(viewType) || "AdvancedSearch".equals(viewType)) ? false : doHide;

			// Tip amount is shown only in Edit view, whatever was decided above.
			doHide = "tipAmount".equals(attributeName) ? !"Edit".equals(viewType) : doHide;
			// Runs after the Edit/AdvancedSearch override so status stays hidden in
			// AdvancedSearch, e.g. list hides it, override shows it, this line hides it again.
			doHide = ("status".equals(attributeName) && (
                    "AdvancedSearch".equals(viewType))) ? true : doHide;

			// Promotion code, credit fields and amount due are never offered in AdvancedSearch.
			doHide = ("promotionCode".equals(attributeName) ||
					"creditLimit".equals(attributeName) ||
                    "creditsApplied".equals(attributeName)||
                    "amountDue".equals(attributeName))
                    && ( "AdvancedSearch".equals(viewType)) ? true : doHide;

			// Hide the discount amount when discounts are disabled
			doHide = ("NO_DISCOUNT".equals(((InvoiceHelper)renderHelper).getDiscountLevel())
                    && "discountAmount".equals(attributeName)) ? true : doHide;
			
			// The HSN code is never shown on invoices, whatever the view or the rules above.
			if("hsnCode".equals(attributeName)) {
				return false;
			}
			
			return !doHide;
		}
		else if(objectId == AppConstants.OBJECT_EXPENSE_REPORT){
			boolean doHide = false;
			doHide= "expenseRate".equals(attributeName);
			return !doHide;
		}
		else if (objectId == AppConstants.OBJECT_ESTIMATES) {
			boolean doHide = "serviceDiscount".equals(attributeName)
					|| "serviceTax".equals(attributeName)
					|| "itemDiscount".equals(attributeName)
					|| "itemTax".equals(attributeName)
					|| "statusName".equals(attributeName);

			// Estimate status is shown only in Edit view.
			doHide = ("statusName".equals(attributeName) && ("Edit".equals(viewType))) ? false : doHide;
			
			// Hide the discount amount when discounts are disabled
			doHide = ("NO_DISCOUNT".equals(((EstimateHelper)renderHelper).getDiscountLevel())
                    && "discountAmount".equals(attributeName)) ? true : doHide;
            // The estimate template name is never shown.
            if("estimateTemplateName".equals(attributeName)) {
                return false;
            }
			return !doHide;
		} else if (objectId == AppConstants.ACTIVITY_EVENT) {
			if ("allDayEvent".equals(attributeName)
					&& "AdvancedSearch".equals(viewType)) {
				return false;
			}

			return true;
		} else if (objectId == AppConstants.OBJECT_WORKODERS) {

			boolean doHide = "serviceDiscount".equals(attributeName)
					|| "serviceTax".equals(attributeName)
					|| "itemDiscount".equals(attributeName)
					|| "itemTax".equals(attributeName);

			// Hide the discount amount when discounts are disabled
			doHide = ("NO_DISCOUNT".equals(((WorkOrderHelper)renderHelper).getDiscountLevel())
                    && "discountAmount".equals(attributeName)) ? true : doHide;

			return !doHide;
		} else if (objectId == AppConstants.OBJECT_ORDERS) {

			boolean doHide = "payment".equals(attributeName)
					|| (("availableQuantity".equals(attributeName)
							|| "itemSize".equals(attributeName) || "itemColor".equals(attributeName)
									|| "taxCodeName".equals(attributeName) || "itemTax".equals(attributeName) 
                            || "discountAmount".equals(attributeName)) && "AdvancedSearch".equals(viewType))

					|| (!"backorderQuantity".equals(attributeName) && (!"totalBackorderQuantity".equals(attributeName) || "AdvancedSearch".equals(viewType))
					&& ("shippedQuantity".equals(attributeName) || "totalShippedQuantity".equals(attributeName)) && !"Edit".equals(viewType));


            // Hide the discount when discounts are disabled
			doHide = ("NO_DISCOUNT".equals(((OrdersHelper)renderHelper).getDiscountLevel())
                    && "discount".equals(attributeName)) ? true : doHide;

			return !doHide;
		} else if (objectId == AppConstants.OBJECT_PROJECTS) {

			// Due-in and timesheet approver are hidden when creating, searching or converting.
			// Assignee type, fees and invoiced or remaining amounts are always hidden.
			boolean doHide =

			((("dueIn".equals(attributeName)
					|| "timesheetApprovalPersonType".equals(attributeName)) && ("Create".equals(viewType)
					|| "AdvancedSearch".equals(viewType)
					|| "AddProject".equals(viewType)
					|| "ProjectConvert".equals(viewType) || "CustomConversion"
						.equals(viewType))) || "assigneeType".equals(attributeName)
					|| "projectTotalFee".equals(attributeName) || "amountRemaining".equals(attributeName)
					|| "amountInvoiced".equals(attributeName)
					|| ("tasksCompleted".equals(attributeName) && "AdvancedSearch".equals(viewType))
					|| ("currentMilestones".equals(attributeName) && "AdvancedSearch".equals(viewType)));

			return !doHide;
		} else if (objectId == AppConstants.OBJECT_PROPERTIES) {
			// attributeName must be non-null on this branch, since equalsIgnoreCase is called on
			// it. The match ignores case, unlike every other check here.
			boolean doHide = attributeName
					.equalsIgnoreCase("parentPropertyName")
					&& "AdvancedSearch".equals(viewType);
			return !doHide;
		}else if (objectId == AppConstants.OBJECT_OPPORTUNITIES || objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_CUSTOMERS) {
			// Email sequence name is hidden for opportunities, leads and customers in every view.
			if("emailSequenceName".equals(attributeName)) {
				return false;
			}
			return true;
		} else {
			return true;
		}
	}


	public boolean isAttributeEnabled(long objectId, String attributeName,
			String viewType) {
		if (objectId == AppConstants.OBJECT_INVOICE) {

			boolean isAttributeDisabled = "paidAmount"
					.equals(attributeName)
					|| "customerBalance".equals(attributeName)
					|| "customerPaidAmount".equals(attributeName)
					|| "customerTotal".equals(attributeName)
					|| "balance".equals(attributeName)
					|| "status".equals(attributeName)
					|| "creditLimit".equals(attributeName)
					|| "itemProjectName".equals(attributeName)
					|| "milestoneName".equals(attributeName)
					|| "uomMeasureValue".equals(attributeName)
                    || "tipAmount".equals(attributeName);

			return !isAttributeDisabled;
		} else if (objectId == AppConstants.OBJECT_ESTIMATES) {

			boolean isAttributeDisabled = false;
			// Supplier price is editable only when the setting allows it
			if("supplierPrice".equals(attributeName)){
				String isSupplierCostEditable = new EstimateHelper(context).getIsSupplierCostEditable();
				if(isSupplierCostEditable != null && "Y".equals(isSupplierCostEditable)){
					isAttributeDisabled = false;
				}
				else{
					isAttributeDisabled = true;
				}
			}

			isAttributeDisabled = isAttributeDisabled
					|| "statusName".equals(attributeName)
					|| "supplierNumber".equals(attributeName)
					|| "supplierAmount".equals(attributeName)
					|| "status".equals(attributeName)
					|| "description".equals(attributeName)
					|| "responseDate".equals(attributeName)
					|| "uomMeasureValue".equals(attributeName);
			return !isAttributeDisabled;
		} else if (objectId == AppConstants.OBJECT_WORKODERS) {
			return !"uomMeasureValue".equals(attributeName);
		} else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
			return !("lossReasonName".equals(attributeName)
					|| "competitorName".equals(attributeName) || "lossReasonDetails"
					.equals(attributeName));
		} else if (objectId == AppConstants.OBJECT_CASES) {
			// Contract fields on cases are read-only except in AdvancedSearch, where they act as
			// filters.
			boolean isAttributeDisabled =
					("contractNumber".equals(attributeName)
							|| "contractType".equals(attributeName)
							|| "contractStatus".equals(attributeName)
							|| "contractValue".equals(attributeName)) &&
							!"AdvancedSearch".equals(viewType);
			return !isAttributeDisabled;
		} else if (objectId == AppConstants.OBJECT_ORDERS) {
			boolean isAttributeDisabled = false;
			// Supplier price is editable only when the setting allows it
			if("supplierPrice".equals(attributeName)){
				// Same rule as for estimates: only a "Y" setting leaves supplier price editable.
				String isSupplierCostEditable = new OrdersHelper(context).getIsSupplierCostEditable();
				if(isSupplierCostEditable != null && "Y".equals(isSupplierCostEditable)){
					isAttributeDisabled = false;
				}
				else{
					isAttributeDisabled = true;
				}
			}
			// The OR keeps a read-only supplier price read-only. Unit of measure is editable only
			// in AdvancedSearch.
			isAttributeDisabled = isAttributeDisabled
					|| "supplierNumber".equals(attributeName)
					|| "supplierAmount".equals(attributeName)
					|| "itemSize".equals(attributeName) ||
					"itemColor".equals(attributeName) ||
					("uom".equals(attributeName) && !"AdvancedSearch".equals(viewType))  ||
					"backorderQuantity".equals(attributeName) ||
					"availableQuantity".equals(attributeName)||
					"shippedQuantity".equals(attributeName);
			return !isAttributeDisabled;
		} else if (objectId == AppConstants.OBJECT_PROJECTS) {
			// && binds tighter than ||: contract fields and dueIn are read-only outside
			// AdvancedSearch, and start and end dates are read-only only in Edit.
			boolean isAttributeDisabled =
					("contractNumber".equals(attributeName)
							|| "contractType".equals(attributeName)
							|| "contractStatus".equals(attributeName)
							|| "contractValue".equals(attributeName)
							|| "dueIn".equals(attributeName)) && !"AdvancedSearch".equals(viewType) ||
							("startDate".equals(attributeName) || "endDate".equals(attributeName)) &&
									"Edit".equals(viewType);
			return !isAttributeDisabled;
		} else if(objectId == AppConstants.OBJECT_RECEIVING) {
				boolean isAttributeDisabled =   ("supplierItemNumber".equals(attributeName)
						|| "poQuantity".equals(attributeName)
						|| "processingResultCode".equals(attributeName)
						|| "orderQuantity".equals(attributeName));
				return !isAttributeDisabled ;
		} else if(objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_CUSTOMERS || objectId == AppConstants.OBJECT_CONTACTS) {
			// The bounced reason is read-only outside advanced search
				boolean isAttributeDisabled = "bouncedReason".equals(attributeName) &&
						!"AdvancedSearch".equals(viewType);
				return !isAttributeDisabled ;
		}
		// Object types without rules leave every attribute editable.
		return true;
	}



	/**
	 * Checks whether the support is needed in the current view page or not.
	 *
	 * @param context
	 * @param objectId
	 * @param attributeName
	 * @return the support is enabled or not
	 */
	public boolean isViewPageEnabled(Context context, long objectId,
                                     String attributeName) {

		// Only these two object and attribute pairs can be enabled, and only when the cycle type
		// is "Automatic". Every other case returns false.
		if (objectId == AppConstants.OBJECT_OPPORTUNITIES
				&& "salesCycleName".equals(attributeName)) {
			OpportunitiesHelper opportunitiesHelper = new OpportunitiesHelper(
					context);
			String salesCycleType = opportunitiesHelper.getSalesCycleType();

			if ("Automatic".equals(salesCycleType)) {
				return true;
			} else {
				return false;
			}

		} else if (objectId == AppConstants.OBJECT_LEADS
				&& "qualificationCycleName".equals(attributeName)) {
			LeadsHelper leadsHelper = new LeadsHelper(context);

			String salesLeadCycleType = leadsHelper
					.getQualificationCycleType();
			if ("Automatic".equals(salesLeadCycleType)) {
				return true;
			} else {
				return false;

			}
		} else {

			return false;
		}

	}

	public String taxCodeLevel(JSONObject object, long objectId) {
		JSONArray serviceTaxArray = new JSONArray();
		JSONArray itemTaxArray = new JSONArray();
		JSONArray projectTaxArray = new JSONArray();
		JSONArray milestoneTaxArray = new JSONArray();
		String taxCategoryLevel = "NoTax";
		String headerTaxCode = object.optString("taxId");
		headerTaxCode = objectId == AppConstants.OBJECT_ORDERS ?  object.optString("taxCode"): headerTaxCode;
		// A non-empty header tax code wins outright and the line arrays are not read. Orders keep
		// it under taxCode instead of taxId.
		boolean ishavingHeaderTax = !"".equals(headerTaxCode);
		if(objectId == AppConstants.OBJECT_INVOICE) {
			// optJSONArray returns null for a missing key, so each loop below checks for null
			// first.
			serviceTaxArray = object.optJSONArray("serviceLines");
			itemTaxArray = object.optJSONArray("itemLines");
			milestoneTaxArray = object.optJSONArray("milestones");
			projectTaxArray = object.optJSONArray("projects");

		}else if(objectId == AppConstants.OBJECT_ESTIMATES) {
			serviceTaxArray = object.optJSONArray("services");
			itemTaxArray = object.optJSONArray("items");
		}else if(objectId == AppConstants.OBJECT_WORKODERS) {
			serviceTaxArray = object.optJSONArray("serviceList");
			itemTaxArray = object.optJSONArray("itemList");
		}
		else if(objectId == AppConstants.OBJECT_ORDERS) {
			itemTaxArray = object.optJSONArray("itemsList");
		}else if(objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
			itemTaxArray = object.optJSONArray("itemLines");
		}



		// Any one taxed line makes the result LineLevel. With no header tax and no taxed line it
		// stays NoTax. E.g. header taxId "" and one item with taxId "T1" and lineTax "0" gives
		// NoTax.
		if(ishavingHeaderTax){
			taxCategoryLevel = "HeaderLevel";
		}else {
			if(serviceTaxArray != null && serviceTaxArray.length() > 0) {
				for(int i = 0; i < serviceTaxArray.length(); i ++){
					// Each array entry must be a JSON object, as optJSONObject gives null
					// otherwise and the next call would throw.
					JSONObject serviceObject = serviceTaxArray.optJSONObject(i);
					String taxId = serviceObject.optString("taxId");
					if(!"".equals(taxId)){
						taxCategoryLevel = "LineLevel";
					}
				}
			}

			if(itemTaxArray != null && itemTaxArray.length() > 0) {
				for(int i = 0; i < itemTaxArray.length(); i ++){
					JSONObject serviceObject = itemTaxArray.optJSONObject(i);
					String taxId = serviceObject.optString("taxId");
					if (objectId == AppConstants.OBJECT_ORDERS) {
						taxId = serviceObject.optString("taxCode");
					}
					String lineTax = serviceObject.optString("lineTax");

					// Item lines also need a lineTax other than "0" to count, and order items read
					// taxCode.
					if(!"".equals(taxId) && !"0".equals(lineTax)){
						taxCategoryLevel = "LineLevel";
					}
				}
			}

			if(projectTaxArray != null && projectTaxArray.length() > 0) {
				for(int i = 0; i < projectTaxArray.length(); i ++){
					JSONObject serviceObject = projectTaxArray.optJSONObject(i);
					String taxId = serviceObject.optString("taxId");
					if(!"".equals(taxId)){
						taxCategoryLevel = "LineLevel";
					}
				}
			}

			if(milestoneTaxArray != null && milestoneTaxArray.length() > 0) {
				for(int i = 0; i < milestoneTaxArray.length(); i ++){
					JSONObject serviceObject = milestoneTaxArray.optJSONObject(i);
					String taxId = serviceObject.optString("taxId");
					if(!"".equals(taxId)){
						taxCategoryLevel = "LineLevel";
					}
				}
			}

		}
		return taxCategoryLevel;
	}

	/**
	 * Checks whether the 'no tax' option applies for the current taxation
	 * type, taxation level and layout.
	 */
	public boolean setNoTaxValue(String taxMode, String layout, long objectId) {
		if (objectId == AppConstants.OBJECT_INVOICE) {
			InvoiceHelper invoiceHelper = new InvoiceHelper(context);
			// True only for NoTax mode when taxation is enabled and the layout matches the level:
			// header level with a non-table layout, or line level with the table layout.
			return "NoTax".equals(taxMode) && !"NO_TAX".equals(invoiceHelper.getTaxationType())
					&& (("HEADER_LEVEL".equals(invoiceHelper.getTaxationLevel()) && !"table".equals(layout))
					|| ("LINE_LEVEL".equals(invoiceHelper.getTaxationLevel()) && "table".equals(layout)));
		} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
			EstimateHelper estimateHelper = new EstimateHelper(context);
			return "NoTax".equals(taxMode) && !"NO_TAX".equals(estimateHelper.getTaxationType())
					&& (("HEADER_LEVEL".equals(estimateHelper.getTaxationLevel()) && !"table".equals(layout))
					|| ("LINE_LEVEL".equals(estimateHelper.getTaxationLevel()) && "table".equals(layout)));
		} else if (objectId == AppConstants.OBJECT_WORKODERS) {
			WorkOrderHelper workOrderHelper = new WorkOrderHelper(context);
			return "NoTax".equals(taxMode) && !"NO_TAX".equals(workOrderHelper.getTaxationType())
					&& (("HEADER_LEVEL".equals(workOrderHelper.getTaxationLevel()) && !"table".equals(layout))
					|| ("LINE_LEVEL".equals(workOrderHelper.getTaxationLevel()) && "table".equals(layout)));
		} else if (objectId == AppConstants.OBJECT_ORDERS) {
			OrdersHelper ordersHelper = new OrdersHelper(context);
			return "NoTax".equals(taxMode) && !"NO_TAX".equals(ordersHelper.getTaxationType())
					&& (("HEADER_LEVEL".equals(ordersHelper.getTaxationLevel()) && !"table".equals(layout))
					|| ("LINE_LEVEL".equals(ordersHelper.getTaxationLevel()) && "table".equals(layout)));
		} else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
			PurchaseOrdersHelper purchaseOrdersHelper = new PurchaseOrdersHelper(context);
			return "NoTax".equals(taxMode) && !"NO_TAX".equals(purchaseOrdersHelper.getTaxationType())
					&& (("HEADER_LEVEL".equals(purchaseOrdersHelper.getTaxationLevel()) && !"table".equals(layout))
					|| ("LINE_LEVEL".equals(purchaseOrdersHelper.getTaxationLevel()) && "table".equals(layout)));
		} else {
			return false;
		}
	}

	public boolean setTaxAmountVisibility(String mode, long objectId) {
		if (objectId == AppConstants.OBJECT_INVOICE) {
			InvoiceHelper invoiceHelper = new InvoiceHelper(context);
			// mode must be non-null here. The tax amount is hidden only when taxation is off and
			// the mode is NoTax.
			return !("NO_TAX".equals(invoiceHelper.getTaxationType())
					&& mode.equals("NoTax"));
		} else if (objectId == AppConstants.OBJECT_WORKODERS) {
			WorkOrderHelper workOrderHelper = new WorkOrderHelper(context);
			return !("NO_TAX".equals(workOrderHelper.getTaxationType())
					&& mode.equals("NoTax"));
		} else {
			return true;
		}

	}

    /**
     * Method to identify price level .
     *
     * @param servicesObject JSONObject.
     * @return String HEADER_LEVEL or LINE_LEVEL.
     */
    public String getPriceLevel(JSONObject servicesObject,Context context, long objectId) {
		String priceLevel = "HEADER_LEVEL";
		String itemsKey = "itemLines";
		String priceListKey = "itemPriceListId";

		RenderHelper renderHelper = AppUtil.getRenderHelperInstance(objectId,
				context, null);

		if (objectId == AppConstants.OBJECT_INVOICE) {
			priceLevel = ((InvoiceHelper) renderHelper).getPriceLevel();
			itemsKey = "itemLines";
		} else if (objectId == AppConstants.OBJECT_ORDERS) {
			priceLevel = ((OrdersHelper) renderHelper).getPriceLevel();
			itemsKey = "itemsList";
			// Order lines carry their price list under orderPriceListId, not itemPriceListId.
			priceListKey = "orderPriceListId";
		} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
			priceLevel = ((EstimateHelper) renderHelper).getPriceLevel();
			itemsKey = "items";
		} else if (objectId == AppConstants.OBJECT_WORKODERS) {
			priceLevel = ((WorkOrderHelper) renderHelper).getPriceLevel();
			itemsKey = "itemList";
		}



		if (servicesObject != null) {

			// Every object type reads the header price list from priceListId. Only the line key
			// differs.
			String headerTax = servicesObject.optString("priceListId");
			boolean priceLevelAvailable = !"".equals(headerTax);
			JSONArray itemArray = servicesObject.optJSONArray(itemsKey);

			// A header price list forces HEADER_LEVEL. Otherwise the first line with a price list
			// gives LINE_LEVEL. With neither, the configured level from the helper is kept.
			if (priceLevelAvailable) {
                priceLevel = "HEADER_LEVEL";
			} else {
				if (itemArray != null && itemArray.length() > 0) {
					for (int i = 0; i < itemArray.length(); i++) {
						JSONObject itemObject = itemArray.optJSONObject(i);
						String priceListItemTax = itemObject
								.optString(priceListKey);
						if(priceListItemTax!=null && !"".equals(priceListItemTax)) {
							priceLevel = "LINE_LEVEL";
							break;
						}
					}
				}

			}

		}
		return priceLevel;

	}



	/**
	 * Method to identify discount level .
	 *
	 * @param jsonObject JSONObject.
	 * @return String HEADER_LEVEL or LINE_LEVEL.
	 */
	public String getDiscountLevel(JSONObject jsonObject,Context context, long objectId) {
		RenderHelper renderHelper = AppUtil.getRenderHelperInstance(objectId,
				context, null);

		String discountLevel = "HEADER_LEVEL";
        String itemsKey = "";
        String servicesKey = "";

		JSONArray itemJSONArray = null;
		JSONArray serviceJSONArray = null;
		String discountType = "";
        String discountValue = "0.0";
		JSONObject itemObject = null;

		if (objectId == AppConstants.OBJECT_INVOICE) {
				discountLevel = ((InvoiceHelper) renderHelper).getDiscountLevel();
				servicesKey = "serviceLines";
				itemsKey = "itemLines";
		} else if (objectId == AppConstants.OBJECT_WORKODERS) {
				discountLevel = ((WorkOrderHelper) renderHelper).getDiscountLevel();
                servicesKey = "serviceList";
				itemsKey = "itemList";
		} else if (objectId == AppConstants.OBJECT_ORDERS) {
				discountLevel = ((OrdersHelper) renderHelper).getDiscountLevel();
                // Orders have no service lines, so only item lines are checked for them.
                itemsKey = "itemsList";
		}else {
			discountLevel = ((EstimateHelper)renderHelper).getDiscountLevel();
			servicesKey = "services";
			itemsKey = "items";
		}

		if (jsonObject != null) {

            serviceJSONArray = jsonObject.optJSONArray(servicesKey);
            itemJSONArray = jsonObject.optJSONArray(itemsKey);
            discountType = jsonObject.optString("discountType");
            discountValue = jsonObject.optString("discountValue");
            discountValue = discountValue == null || "".equals(discountValue) ? "0.0" : discountValue;
			// A header discount needs both a type and a value above zero. An empty value counts as
			// "0.0". A non-numeric value makes parseDouble throw NumberFormatException.
			boolean discountLevelAvailable = (!"".equals(discountType) && Double.parseDouble(discountValue) > 0);

			// Header discount forces HEADER_LEVEL. Else any service or item line with a positive
			// typed discount gives LINE_LEVEL. With neither, the configured level is kept.
			if (discountLevelAvailable) {
                discountLevel = "HEADER_LEVEL";
			} else {
				if (serviceJSONArray != null && serviceJSONArray.length() > 0) {
					for (int i = 0; i < serviceJSONArray.length(); i++) {
						itemObject = serviceJSONArray.optJSONObject(i);
                        discountType = itemObject.optString("discountType");
                        discountValue = itemObject.optString("discountValue");
                        discountValue = discountValue == null || "".equals(discountValue) ? "0.0" : discountValue;
						if(!"".equals(discountType) && Double.parseDouble(discountValue) > 0) {
							discountLevel = "LINE_LEVEL";
						}
					}
				}

				if (itemJSONArray != null && itemJSONArray.length() > 0) {
					for (int i = 0; i < itemJSONArray.length(); i++) {
						itemObject = itemJSONArray.optJSONObject(i);
                        discountType = itemObject.optString("discountType");
                        discountValue = itemObject.optString("discountValue");
                        discountValue = discountValue == null || "".equals(discountValue) ? "0.0" : discountValue;
						if(!"".equals(discountType) && Double.parseDouble(discountValue) > 0) {
							discountLevel = "LINE_LEVEL";
						}
					}
				}
			}
		}
		return discountLevel;
	}

	// Checks whether any line item has a supplier
	public boolean supplierSectionEnabled(JSONObject jsonObject){
		boolean isSupplierValuePresent = false;
		String supplierName = "";
		if(jsonObject != null) {
			JSONArray lineItems = jsonObject.optJSONArray("items");
			// The null check sits in the loop condition so a missing items array yields false. The
			// first item with a supplier name ends the search.
			for (int i = 0; lineItems != null && i < lineItems.length(); i++) {
				JSONObject itemObj = lineItems.optJSONObject(i);
				supplierName = itemObj.optString("supplierName");
				if(supplierName != null && !"".equals(supplierName)) {
					isSupplierValuePresent = true;
					break;
				}
			}
		}
		return  isSupplierValuePresent;
	}

	/**
	 * Set 'taxationType' based on the tax Id.
	 * @param taxId : TaxId.
	 * @param objectId : Object type id.
	 * @return : 'taxationType'
	 */
	public String setTaxationType(String taxId, long objectId) {
		// The per-object maps are shared static data read here, not copied. An unmatched objectId
		// keeps this empty map.
		Map<String, JSONObject> taxesIdToTaxesRateObject = new HashMap<String, JSONObject>();
		if (objectId == AppConstants.OBJECT_INVOICE) {
			taxesIdToTaxesRateObject = InvoiceConfigData.taxesIdToTaxesRateObject;
		} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
			taxesIdToTaxesRateObject = EstimateConfigData.taxesIdToTaxesRateObject;
		} else if (objectId == AppConstants.OBJECT_WORKODERS){
			taxesIdToTaxesRateObject = WorkOrderConfigData.taxesIdToTaxesRateObject;
		}else if (objectId == AppConstants.OBJECT_ORDERS) {
			taxesIdToTaxesRateObject = OrderConfigData.taxesIdToTaxesRateObject;
		} else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
			taxesIdToTaxesRateObject = PurchaseOrderConfigData.taxesIdToTaxesRateObject;
		}

		// An unknown tax id, or an objectId without a tax map, finds nothing and falls back to
		// MULTI_TAX.
		JSONObject taxJSON = taxesIdToTaxesRateObject.get(taxId);
		String taxationType = "MULTI_TAX";
		if (taxJSON != null) {
			String isMultiTax = taxJSON.optString("isMultiTax");
			// Only "N" gives SINGLE_TAX. Any other isMultiTax value leaves MULTI_TAX.
			if ("N".equals(isMultiTax)) {
				taxationType = "SINGLE_TAX";
			} else if ("Y".equals(isMultiTax)) {
				taxationType = "MULTI_TAX";
			}
		}
		return taxationType;
	}
}
