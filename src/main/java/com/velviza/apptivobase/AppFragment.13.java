package com.velviza.apptivobase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.configdata.EstimateConfigData;
import com.velviza.estimate.EstimateConstants;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.orders.OrderConstants;
import com.velviza.project.ProjectConstants;
import com.velviza.workorder.WorkOrderConstants;
import java.util.ArrayList;
import java.util.List;

/**
 * Base fragment that offers "convert to" dialogs for opportunities and estimates. It implements
 * the callback interfaces so it can pass itself as the listener for conversion data requests.
 */
public class AppFragment extends Fragment implements OnAlertResponse, OnHttpResponse, OnAppClick, OnObjectSelect {

	/**
	 * Id of the record being converted. It is passed to the conversion data fetch.
	 */
	long objectRefId;
	private AppCommonUtil commonUtil;
	boolean isOrderConvert,isEstimateConvert,isInvoiceConvert,isProjectConvert,isWorkOrderConvert;

	/**
	 * Builds the opportunity conversion dialog. With more than one target it shows a single-choice
	 * list; otherwise it shows a one-line "Convert to ..." message. Nothing is converted until OK
	 * is pressed.
	 */
	public void showOpportunitiesConvertDialog(final Context context){
		commonUtil = new AppCommonUtil(context);
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
		// conversionArray holds the keys that OK matches on: the singular estimate and invoice
		// names, or the literals "Order" and "Project". conversionList holds the labels shown to
		// the user. Both are appended together, so index i in one matches index i in the other.
		List<String> conversionArray = new ArrayList<>();
		List<String> conversionList = new ArrayList<>();
		String objectName = "Estimate";
		String dynamicEstimate;
		String dynamicInvoice;
		String dynamicOrder;
		String dynamicProject;
		String invoiceObject = "Invoice";

		// Falls back to the fixed name when no singular app name is returned. The result stays
		// assigned once because the OK listener reads it.
		String estimateDynamicName = getSingularAppName(AppConstants.OBJECT_ESTIMATES.toString());
		if (estimateDynamicName != null) {
			dynamicEstimate = getSingularAppName(AppConstants.OBJECT_ESTIMATES.toString());
		} else {
			dynamicEstimate = objectName;
		}

		String invoiceName = getSingularAppName(AppConstants.OBJECT_INVOICE.toString());
		if (invoiceName != null) {
			dynamicInvoice = getSingularAppName(AppConstants.OBJECT_INVOICE.toString());
		} else {
			dynamicInvoice = invoiceObject;
		}

		// A target is listed only when its flag is on and its app has an entry in
		// objectIdToAppName. A blank display name falls back to the fixed label.
		if (opportunityConstants.isOrderConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_ORDERS.toString())) {
			conversionArray.add("Order");
			dynamicOrder = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_ORDERS.toString());
			// The lower-case fallback is used only in the single-target message. The list label
			// stays capitalized.
			if (dynamicOrder != null && !dynamicOrder.trim().isEmpty()) {
				conversionList.add(dynamicOrder);
			} else {
				conversionList.add("Order");
				dynamicOrder = "order";
			}
		}else{
			dynamicOrder = "order";
		}

		if (opportunityConstants.isEstimateConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_ESTIMATES.toString())) {
			conversionArray.add(dynamicEstimate);
			String estimateAppName = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_ESTIMATES.toString());
			if (estimateAppName != null && !estimateAppName.trim().isEmpty()) {
				conversionList.add(estimateAppName);
				objectName = estimateAppName;
			} else {
				conversionList.add(dynamicEstimate);
			}
		}

		if (opportunityConstants.isInvoiceConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_INVOICE.toString())) {
			conversionArray.add(dynamicInvoice);
			String invoiceAppName = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_INVOICE.toString());
			if (invoiceAppName != null && !invoiceAppName.trim().isEmpty()) {
				conversionList.add(invoiceAppName);
				invoiceObject = invoiceAppName;
			} else {
				conversionList.add(dynamicInvoice);
			}
		}

		if (opportunityConstants.isProjectConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_PROJECTS.toString())) {
			conversionArray.add("Project");
			dynamicProject = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_PROJECTS.toString());
			if (dynamicProject != null && !dynamicProject.trim().isEmpty()) {
				conversionList.add(dynamicProject);
			} else {
				conversionList.add("Project");
				dynamicProject = "project";
			}
		}else{
			dynamicProject = "project";
		}
		// The list is built only for two or more targets. With zero or one, no list exists and OK
		// takes the flag-priority path below.
		if (conversionArray.size() > 1) {
			builder.setTitle("Select");

			String arr[] = new String[conversionArray.size()];
			for (int i = 0; i < conversionArray.size(); i++) {
				arr[i] = conversionArray.get(i);
			}

			// Item 0 is pre-checked, so getCheckedItemPosition on OK returns a valid index into
			// conversionArray. The empty item listener only satisfies the builder. The choice is
			// read when OK is pressed.
			builder.setSingleChoiceItems(conversionList.toArray(new String[conversionList.size()]), 0,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {

						}
					});
		} else {

			// Message priority is invoice, estimate, order, project. The OK handler's
			// single-target branch uses the same order, so the message names the type that gets
			// converted. If no flag is set, no message is shown and OK does nothing.
			if (opportunityConstants.isInvoiceConvert()) {
				builder.setMessage("Convert to " + invoiceObject.toLowerCase());
			} else if (opportunityConstants.isEstimateConvert()) {
				builder.setMessage("Convert to " + objectName.toLowerCase());
			} else if (opportunityConstants.isOrderConvert()) {
				builder.setMessage("Convert to " + dynamicOrder.toLowerCase());
			} else if (opportunityConstants.isProjectConvert()) {
				builder.setMessage("Convert to " + dynamicProject.toLowerCase());
			}
		}

		// The click listener reads commonUtil, which each call to a show method replaces with the
		// newest context.
		builder.setPositiveButton(getResources().getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						dialogInterface.dismiss();

						// The dialog's ListView can still be read after dismiss(), so the checked
						// position is taken here.
						if (conversionArray.size() > 1) {
							AlertDialog alert = (AlertDialog) dialogInterface;
							ListView listView = alert.getListView();
							int position = listView.getCheckedItemPosition();

							// Matches by key, not by the label shown. Renaming an app therefore
							// does not change which branch runs.
							if (dynamicInvoice.equals(conversionArray.get(position))) {
								// When plan access is missing, nothing happens here. When plan
								// access is present but manage privilege is missing, an error is
								// shown. The type string passed on is fixed and does not depend on
								// the display name.
								if(isAppPlanAccess(AppConstants.OBJECT_INVOICE)){
									InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
									if(invoiceConstants.isHasManagePrivilege())
										commonUtil.getOpportunityDataForConversion(objectRefId,AppFragment.this,"Invoice");
									else
										showErrorMessage();
								}

							} else if (dynamicEstimate.equals(conversionArray.get(position))) {
								if(isAppPlanAccess(AppConstants.OBJECT_ESTIMATES)) {
									EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
									// Estimate configuration is requested when the attribute map
									// is not loaded yet. This happens before the privilege check.
									if(estimateConstants.getAttributeMap()==null){
										new EstimateConfigData().getEstimateConfigData(context);
									}
									if(estimateConstants.isHasManagePrivilege())
										commonUtil.getOpportunityDataForConversion(objectRefId, AppFragment.this, "Estimate");
									else
									showErrorMessage();
								}
							} else if ("Order".equals(conversionArray.get(position))) {
								if(isAppPlanAccess(AppConstants.OBJECT_ORDERS)){
									OrderConstants ordersConstants = OrderConstants.getOrdersConstantsInstance();
									if(ordersConstants.isHasManagePrivilege())
										commonUtil.getOpportunityDataForConversion(objectRefId, AppFragment.this, "Order");
									else
									showErrorMessage();
								}
							} else if ("Project".equals(conversionArray.get(position))) {
								// Project conversion does not fetch data through commonUtil. It
								// switches to project creation with the source object type.
								if(isAppPlanAccess(AppConstants.OBJECT_PROJECTS)){
									ProjectConstants projectConstants = ProjectConstants.getProjectConstantsInstance();
									if(projectConstants.isHasManagePrivilege())
										switchProjcetCreate(AppConstants.OBJECT_OPPORTUNITIES);
									else
									showErrorMessage();
								}
							}
						} else {
							if (opportunityConstants.isInvoiceConvert()) {
								if(isAppPlanAccess(AppConstants.OBJECT_INVOICE)) {
									InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
									if(invoiceConstants.isHasManagePrivilege())
										commonUtil.getOpportunityDataForConversion(objectRefId, AppFragment.this, "Invoice");
									else
										showErrorMessage();
								}
							} else if (opportunityConstants.isEstimateConvert()) {
								if(isAppPlanAccess(AppConstants.OBJECT_ESTIMATES)){
									EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
									if(estimateConstants.getAttributeMap()==null){
										new EstimateConfigData().getEstimateConfigData(context);
									}
									if(estimateConstants.isHasManagePrivilege())
										commonUtil.getOpportunityDataForConversion(objectRefId, AppFragment.this, "Estimate");
									else
										showErrorMessage();
								}
							} else if (opportunityConstants.isOrderConvert()) {
								if(isAppPlanAccess(AppConstants.OBJECT_ORDERS)) {
									OrderConstants ordersConstants = OrderConstants.getOrdersConstantsInstance();
									if(ordersConstants.isHasManagePrivilege())
										commonUtil.getOpportunityDataForConversion(objectRefId, AppFragment.this, "Order");
									else
										showErrorMessage();
								}
							} else if (opportunityConstants.isProjectConvert()) {
								if(isAppPlanAccess(AppConstants.OBJECT_PROJECTS)){
									ProjectConstants projectConstants = ProjectConstants.getProjectConstantsInstance();
									if(projectConstants.isHasManagePrivilege())
										switchProjcetCreate(AppConstants.OBJECT_OPPORTUNITIES);
									else
										showErrorMessage();
								}
							}
						}
					}
				});
		builder.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create();
		builder.show();

	}

	/**
	 * Builds the estimate conversion dialog. The targets are invoice, order, work order and
	 * project, and the layout follows the opportunity dialog.
	 */
	public void showEstimatesConvertDialog(final Context context){
		commonUtil = new AppCommonUtil(context);
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
		// Like conversionArray above: keys are the singular invoice name or the literals "Order",
		// "Work Order" and "Project". conversionList holds the matching display labels at the same
		// indices.
		List<String> estimateconversionArrayList = new ArrayList<>();
		List<String> conversionList = new ArrayList<>();
		String dynamicInvoice;
		String invoiceObject = "Invoice";
		String dynamicOrder;
		String dynamicWorkOrder;
		String dynamicProject;
		String invoiceName = getSingularAppName(AppConstants.OBJECT_INVOICE.toString());
		if(invoiceName != null){
			dynamicInvoice = getSingularAppName(AppConstants.OBJECT_INVOICE.toString());
		}else{
			dynamicInvoice = invoiceObject;
		}

		if(estimateConstants.isInvoiceConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_INVOICE.toString())) {
			estimateconversionArrayList.add(dynamicInvoice);
			String invoiceAppName = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_INVOICE.toString());
			if (invoiceAppName != null && !invoiceAppName.trim().isEmpty()) {
				conversionList.add(invoiceAppName);
				invoiceObject = invoiceAppName;
			}else{
				conversionList.add(dynamicInvoice);
			}
		}
		if (estimateConstants.isOrderConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_ORDERS.toString())) {
			estimateconversionArrayList.add("Order");
			dynamicOrder = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_ORDERS.toString());
			if (dynamicOrder != null && !dynamicOrder.trim().isEmpty()) {
				conversionList.add(dynamicOrder);
			} else {
				conversionList.add("Order");
				dynamicOrder = "order";
			}
		}else{
			dynamicOrder = "order";
		}
		// Work order is added to the list after order. The single-target message and action check
		// work order before order.
		if(estimateConstants.isWorkOrderConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_WORKODERS.toString())) {
			estimateconversionArrayList.add("Work Order");
			dynamicWorkOrder = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_WORKODERS.toString());
			if (dynamicWorkOrder != null && !dynamicWorkOrder.trim().isEmpty()) {
				conversionList.add(dynamicWorkOrder);
			} else {
				conversionList.add("Work Order");
				dynamicWorkOrder = "work order";
			}
		}else{
			dynamicWorkOrder = "work order";
		}
		if(estimateConstants.isProjectConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_PROJECTS.toString())) {
			estimateconversionArrayList.add("Project");
			dynamicProject = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_PROJECTS.toString());
			if (dynamicProject != null && !dynamicProject.trim().isEmpty()) {
				conversionList.add(dynamicProject);
			} else {
				conversionList.add("Project");
				dynamicProject = "project";
			}
		}else{
			dynamicProject = "project";
		}

		// The list is shown only for two or more targets.
		if (estimateconversionArrayList.size() > 1) {
			builder.setTitle("Select");

			String estimateObj[] = new String[estimateconversionArrayList.size()];
			for (int i = 0; i < estimateconversionArrayList.size(); i++) {
				estimateObj[i] = estimateconversionArrayList.get(i);
			}

			builder.setSingleChoiceItems(conversionList.toArray(new String[conversionList.size()]), 0,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {

						}
					});
		} else {
			// Message priority is invoice, work order, order, project. Each check also requires
			// the app to be in objectIdToAppName, which matches the else-branch of the OK handler.
			if(estimateConstants.isInvoiceConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_INVOICE.toString())){
				builder.setMessage("Convert to " + invoiceObject.toLowerCase());
			}else if(estimateConstants.isWorkOrderConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_WORKODERS.toString())){
				builder.setMessage("Convert to " + dynamicWorkOrder.toLowerCase());
			}else if(estimateConstants.isOrderConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_ORDERS.toString())){
				builder.setMessage("Convert to " + dynamicOrder.toLowerCase());
			}else if(estimateConstants.isProjectConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_PROJECTS.toString())){
				builder.setMessage("Convert to " + dynamicProject.toLowerCase());
			}
		}

		builder.setPositiveButton(getResources().getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						dialogInterface.dismiss();

						// The checked list position is read only when both invoice and work order
						// conversion are enabled and present in objectIdToAppName. Every other
						// case goes to the priority branch below.
						if(estimateConstants.isInvoiceConvert() && estimateConstants.isWorkOrderConvert() && AppConstants.objectIdToAppName .containsKey(AppConstants.OBJECT_INVOICE.toString()) && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_WORKODERS.toString())){

							AlertDialog alert = (AlertDialog) dialogInterface;
							ListView listView = alert.getListView();
							int position = listView.getCheckedItemPosition();

							// estimateconversionArrayList holds keys, and "Work Order" with a
							// space is the list key. The type passed to the fetch is "WorkOrder".
							if (dynamicInvoice.equals(estimateconversionArrayList.get(position))) {
								if(isAppPlanAccess(AppConstants.OBJECT_INVOICE)){
									InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
									if(invoiceConstants.isHasManagePrivilege())
										commonUtil.getEstimateDataForConversion(objectRefId,AppFragment.this,"Invoice");
									else
										showErrorMessage();										
								}

							} else if ("Work Order".equals(estimateconversionArrayList.get(position))) {
								if(isAppPlanAccess(AppConstants.OBJECT_WORKODERS)) {
									WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
									if(workOrderConstants.isHasManagePrivilege())
									commonUtil.getEstimateDataForConversion(objectRefId, AppFragment.this, "WorkOrder");
									else
										showErrorMessage();									
								}
							} else if ("Order".equals(estimateconversionArrayList.get(position))) {
								if(isAppPlanAccess(AppConstants.OBJECT_ORDERS)){
									OrderConstants ordersConstants = OrderConstants.getOrdersConstantsInstance();
									if(ordersConstants.isHasManagePrivilege())
									commonUtil.getEstimateDataForConversion(objectRefId, AppFragment.this, "Order");
									else
										showErrorMessage();									
								}
							} else if ("Project".equals(estimateconversionArrayList.get(position))) {
								// Project again switches to project creation, this time from the
								// estimate object type.
								if(isAppPlanAccess(AppConstants.OBJECT_PROJECTS)){
									ProjectConstants projectConstants = ProjectConstants.getProjectConstantsInstance();
									if(projectConstants.isHasManagePrivilege())
									switchProjcetCreate(AppConstants.OBJECT_ESTIMATES);
									else
										showErrorMessage();
								}
							}
						} else {
							// Same priority as the single-target message: invoice, work order,
							// order, project. Only the first available target is converted.
							if(estimateConstants.isInvoiceConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_INVOICE.toString())) {
								if(isAppPlanAccess(AppConstants.OBJECT_INVOICE)){
									InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
									if(invoiceConstants.isHasManagePrivilege())
									commonUtil.getEstimateDataForConversion(objectRefId,AppFragment.this,"Invoice");
									else
										showErrorMessage();									
								}
							} else if(estimateConstants.isWorkOrderConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_WORKODERS.toString())){
								if(isAppPlanAccess(AppConstants.OBJECT_WORKODERS)){
									WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
									if(workOrderConstants.isHasManagePrivilege())
									commonUtil.getEstimateDataForConversion(objectRefId,AppFragment.this,"WorkOrder");
									else
										showErrorMessage();									
								}
							} else if(estimateConstants.isOrderConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_ORDERS.toString())){
								if(isAppPlanAccess(AppConstants.OBJECT_ORDERS)){
									OrderConstants ordersConstants = OrderConstants.getOrdersConstantsInstance();
									if(ordersConstants.isHasManagePrivilege())
									commonUtil.getEstimateDataForConversion(objectRefId,AppFragment.this,"Order");
									else
										showErrorMessage();									
								}
							}else if(estimateConstants.isProjectConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_PROJECTS.toString())){
								if(isAppPlanAccess(AppConstants.OBJECT_PROJECTS)){
									ProjectConstants projectConstants = ProjectConstants.getProjectConstantsInstance();
									if(projectConstants.isHasManagePrivilege())
									switchProjcetCreate(AppConstants.OBJECT_ESTIMATES);
									else
										showErrorMessage();									
								}
							}
						}
					}
				});
		builder.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create();
		builder.show();
	}

}
