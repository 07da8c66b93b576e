package com.velviza.apptivobase;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppFragment extends Fragment implements OnAlertResponse,
		OnHttpResponse, OnAppClick, OnObjectSelect{


	long objectId;
	long objectRefId;
	String objectRefName;
	VelvizaHomePage velvizaHomePage;
	private Context context;
	private AppCommonUtil commonUtil;
	private JSONObject convertData;

	/**
	 * Checks whether the given array is non-empty and contains the given tag.
	 * @param widgetAccess
	 * @param widgetTag
	 * @return
	 */
	private boolean isConverted(JSONArray widgetAccess, String widgetTag){
		// Matches the tag anywhere in the array's JSON text, not only as a whole element. A null
		// or empty array is never converted.
		return (widgetAccess != null && widgetAccess.length() > 0) && String.valueOf(widgetAccess).contains(widgetTag);
    }
	
	/** 
	 * Shows the dialog for converting a contact to a customer or a lead.
	 * @param context
	 */

	public void showContactConvertDialog(final Context context) {
		commonUtil=new AppCommonUtil(context);

		AlertDialog.Builder builder = new AlertDialog.Builder(
				context);
		final ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();

		// Names shown in the confirmation message
		String customer = "Customer";
		String lead = "Lead";
		String singularCustomer = "Customer";
		if(getSingularAppName(AppConstants.OBJECT_CUSTOMERS.toString()) != null){
			singularCustomer = getSingularAppName(AppConstants.OBJECT_CUSTOMERS.toString());
		}
		String singularLead = "Lead";
		if(getSingularAppName(AppConstants.OBJECT_LEADS.toString()) != null){
			singularLead = getSingularAppName(AppConstants.OBJECT_LEADS.toString());
		}

		final String[] options;
		final String[] displayOptions;

		// Customer is added before Lead, so when both are present, row 0 of the dialog is
		// Customer. options and displayOptions stay index-aligned.
		List<String> optionEntryList = new LinkedList<String>();
		List<String> optionDisplayList = new LinkedList<String>();
		if(AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_CUSTOMERS.toString())){
			optionEntryList.add(singularCustomer);
			String displayName = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_CUSTOMERS.toString());
			// A blank or null display name falls back to the singular name, and the confirmation
			// text keeps its default.
			if(displayName == null || displayName.trim().isEmpty()) {
				optionDisplayList.add(singularCustomer);
			} else {
				optionDisplayList.add(displayName);
				customer = displayName;
			}
		}
		if(AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_LEADS.toString())){
			optionEntryList.add(singularLead);
			String displayName = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_LEADS.toString());
			if(displayName == null || displayName.trim().isEmpty()) {
				optionDisplayList.add(singularLead);
			} else {
				optionDisplayList.add(displayName);
				lead = displayName;
			}
		}
		options = optionEntryList.toArray(new String[optionEntryList.size()]);
		displayOptions = optionDisplayList.toArray(new String[optionDisplayList.size()]);

		// The choice list appears only when both conversions are enabled. Otherwise a plain
		// message names the single target, e.g. a display name "Clients" gives "Convert to
		// clients".
		if (contactConstants.isCustomerConversion()
				&& contactConstants.isLeadConversion()) {
			builder.setTitle("Select");
			// Row 0 starts checked, so pressing OK without touching the list converts to the first
			// option.
			builder.setSingleChoiceItems(displayOptions, 0,
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The selection is read when the positive button is pressed

				}
			});

        } else if (contactConstants.isCustomerConversion()) {

			builder.setMessage("Convert to " + customer.toLowerCase());
		} else {
			builder.setMessage("Convert to "+ lead.toLowerCase());
		}
		final String toAppCustomer = singularCustomer;
		builder.setPositiveButton(getResources().getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
			 	    public void onClick(DialogInterface dialog,
									int which) {
						dialog.dismiss();
						if (contactConstants.isCustomerConversion()
								&& contactConstants.isLeadConversion()) {
							int selectedItemPosition = ((AlertDialog) dialog)
									.getListView().getCheckedItemPosition();
							// The checked position indexes the parallel options array, not
							// displayOptions, so the comparison below uses the singular name. It
							// is 0 unless the user picks another row, because the list is built
							// with item 0 preselected.
							String selectedIntent = options[selectedItemPosition ];

							// Any selection other than the customer name goes down the lead path.
							if (toAppCustomer.equals(selectedIntent)) {

								// Each conversion requires manage privilege on the target app.
								// Without it, an error dialog is shown and no request is made.
								if (CustomerConstants.getCustomerConstantsInstance().isHasManagePrivilege()) {

									// The conversion data is fetched asynchronously, and this
									// fragment receives the response.
									commonUtil.getCustomerJSONForConversion(AppConstants.OBJECT_CONTACTS,
											objectRefId, AppFragment.this);

								} else {
									AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
									alertDialogUtil.alertDialogBuilder(context,
									"Error", context.getResources().getString(R.string.privilege_warning),
									1, null, null,
									0, null);
								}

							}

							else if (LeadConstants.getLeadConstantsInstance().isHasManagePrivilege()) {

								commonUtil.getLeadsJSONForConversion(AppConstants.OBJECT_CONTACTS,
										objectRefId,
										AppFragment.this);
							}

							else {

								AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
								alertDialogUtil.alertDialogBuilder(context,
								"Error", context.getResources().getString(R.string.privilege_warning),
								1, null, null,
								0, null);
							}
						} else if (contactConstants.isCustomerConversion()) {
							if (CustomerConstants.getCustomerConstantsInstance().isHasManagePrivilege()) {

								commonUtil.getCustomerJSONForConversion(AppConstants.OBJECT_CONTACTS,
										objectRefId, AppFragment.this);


							} else {
								AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
								alertDialogUtil.alertDialogBuilder(context,
								"Error", context.getResources().getString(R.string.privilege_warning),
								1, null, null,
								0, null);
							}



						} else {

							if (LeadConstants.getLeadConstantsInstance().isHasManagePrivilege()) {

							commonUtil.getLeadsJSONForConversion(AppConstants.OBJECT_CONTACTS,
										objectRefId,
										AppFragment.this);
							}

							else {
								AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
								alertDialogUtil.alertDialogBuilder(context,
								"Error", context.getResources().getString(R.string.privilege_warning),
								1, null, null,
								0, null);
							}


						}

					}

				});
		builder.setNegativeButton(getResources().getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
			 	public void onClick(DialogInterface dialog,
                                    int which) {
						dialog.dismiss();
					}
				});
		builder.create();
		builder.show();
	}

	/**
	 * <p>
	 * This method will display privilege error when no privileges are present.
	 */
	private void showErrorMessage(){
		AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
		alertDialogUtil.alertDialogBuilder(context,
		"Error", context.getResources().getString(R.string.privilege_warning),
		1, null, null,
		0, null);
	}

	/**
	 * Builds prefilled data for creating a record of convertToWidgetId from the current object's
	 * detail data and opens that app's create screen.
	 */
	private void customConversion(long convertToWidgetId,String toAppName){
		String jsonString = getDetailData();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			CustomConversionMapping customConversionMapping = new CustomConversionMapping();
			customConversionMapping.initMapping(context,objectId);
			JSONObject customConversonJSONObj = new JSONObject();
			List<Object> objectList = getMappingDetails(objectId);
			// getMappingDetails returns [attribute map, mapping data] for the object ids it knows
			// and an empty list otherwise, so objectId must be one of those ids or get(0) throws.
			Map<String, JSONObject> fromAttributeMap = (Map<String, JSONObject>) objectList.get(0);
			Map<String, List<JSONObject>> objectToAppNameMap =(Map<String, List<JSONObject>>) objectList.get(1);

			List<JSONObject> fromAttributeList = new ArrayList<JSONObject>();
			AppCommonUtil appCommonUtil = new AppCommonUtil(context);
			// An exact singular-name match on toAppName is used directly. Every other case
			// resolves the mapping key from the target id.
			if(toAppName != null && toAppName.equalsIgnoreCase(AppCommonUtil.getSingularAppName(String.valueOf(convertToWidgetId))) && objectToAppNameMap.containsKey(toAppName)){
				fromAttributeList = objectToAppNameMap.get(toAppName);
			} else {
				String appRef = appCommonUtil.getObjectToApp(String.valueOf(convertToWidgetId));
				String lastcharacter = null;
				// Falls back to the display name, dropping a trailing "s" to match singular
				// mapping keys, e.g. "Contacts" becomes "Contact". "Opportunities" is kept whole
				// and handled below.
				if(!objectToAppNameMap.containsKey(appRef)) {
					if (AppConstants.objectIdToAppName.containsKey(String.valueOf(convertToWidgetId)))
						appRef = AppConstants.objectIdToAppName.get(String.valueOf(convertToWidgetId));
					// Requires appRef to be non-empty.
					lastcharacter = String.valueOf(appRef.charAt(appRef.length() - 1));
					if (lastcharacter.equals("s")&&!"Opportunities".equals(appRef)) {
						appRef = appRef.substring(0, appRef.length() - 1);
					}
				}
				// Tries the singular key first, then the plural form, then "Opportunity" for
				// "Opportunities", and last the reference name with its trailing "s" removed.
				if(objectToAppNameMap.containsKey(appRef) ) {

						fromAttributeList = objectToAppNameMap.get(appRef);

				}
				else if (objectToAppNameMap.containsKey(appRef.concat("s")) ){
					{
						 fromAttributeList = objectToAppNameMap.get(appRef.concat("s"));

					}
				}
				else if(!objectToAppNameMap.containsKey(appRef)&&"Opportunities".equals(appRef)){
					fromAttributeList = objectToAppNameMap.get("Opportunity");
				}

				else {
					String toAppname = appCommonUtil.getObjectToApp(String.valueOf(convertToWidgetId));
					//Retrieves the list for the given target object, trying its singular name
					fromAttributeList = objectToAppNameMap.get(String.valueOf((toAppname.charAt(toAppname.length() - 1)) == 's'&&!"Opportunities".equals(toAppname) ? toAppname.substring(0, toAppname.length() - 1)
							: toAppname));
				}
			}

			boolean processNextPage = true;
			// Each mapping list holds the source screen at index 0 and the target screen at index
			// 1, so a non-empty list must have both entries. With no list, an empty conversion
			// object is passed on.
			if(fromAttributeList !=null && fromAttributeList.size() > 0) {
				JSONObject fromScreenObjectJSONObj = fromAttributeList.get(0);
				JSONObject toScreenObjectJSONObj = fromAttributeList.get(1);
				// Target attributes come from convertToWidgetId, and source attributes come from
				// the current object's mapping details.
				customConversonJSONObj = customConversionMapping.getConvertObject(toScreenObjectJSONObj, fromScreenObjectJSONObj, getAttributeMap(convertToWidgetId), fromAttributeMap, jsonObject,convertToWidgetId);
			}
			Fragment fragment = AppUtil.getCreateFragment(convertToWidgetId);
			Bundle bundle = new Bundle();
			bundle.putString("actionType", "CustomConversion");
			bundle.putString("indexData",
					String.valueOf(customConversonJSONObj));
			bundle.putString("fromObjectId",
					String.valueOf(objectId));
			bundle.putString("fromObjectRefId",
					String.valueOf(objectRefId));
			bundle.putString("objectRefName", objectRefName);
			bundle.putBoolean("isFromOtherApp", true);
			// The current fragment's tag is passed along with the source ids.
			bundle.putString("fragmentName", getTag());
			bundle.putBoolean("custom_conversion",true);
			// Converting an opportunity to an estimate marks it as a fixed estimate only when the
			// user may create new estimates and that create-new option is disabled.
			if (convertToWidgetId == AppConstants.OBJECT_ESTIMATES
					&& objectId == AppConstants.OBJECT_OPPORTUNITIES) {
				EstimateConstants estimateConstants = EstimateConstants
						.getEstimateConstantsInstance();
				if (estimateConstants.getCreateNewEstimateData() != null
						&& AppUtil.checkPrivilege(objectId,
						"CREATE_NEW_ESTIMATES", jsonObject)
						&& !estimateConstants.getCreateNewEstimateData()
						.isEnabled()) {
					bundle.putString("tagName", "Fixed_Estimate");

				}
			}
			// Extended apps share one create fragment, so the target object id must travel in the
			// bundle.
			if(AppConstants.extendedAppMap.containsKey(convertToWidgetId)){
				bundle.putLong("objectId",convertToWidgetId);
			}
			fragment.setArguments(bundle);
			// A project-to-invoice conversion keeps the mapped data in convertData and hands off
			// to checkInvoiceToProject instead of opening the create screen here.
			if (objectId == AppConstants.OBJECT_PROJECTS
					&& convertToWidgetId == AppConstants.OBJECT_INVOICE) {
				convertData = customConversonJSONObj;
				checkInvoiceToProject(jsonObject);
				processNextPage = false;
			}
			if (velvizaHomePage != null && processNextPage) {
				// The random suffix gives each conversion its own fragment tag, so repeated
				// conversions from the same object do not share a tag.
				velvizaHomePage.switchFragment(fragment, "CustomConversion"+objectId+appCommonUtil.getRandomNumber());

			}
		}catch(JSONException e){
			// Invalid detail JSON ends the conversion without opening any screen.
			e.printStackTrace();
		}

	}


	/**
	 * Returns the attribute map for the given object id. Ids not listed and not extended apps get
	 * an empty map, never null.
	 */
	private Map<String,JSONObject> getAttributeMap(long fromObjectId){

		Map<String, JSONObject> fromAttributeMap = new HashMap<String, JSONObject>();

		// The long id is switched on as its decimal string, so the case labels must match that
		// exact text.
		switch(String.valueOf(fromObjectId)){

			case "2" : fromAttributeMap = ContactConstants.getContactConstantsInstance().getAttributeMap(); break;
			case "3" : fromAttributeMap = CustomerConstants.getCustomerConstantsInstance().getAttributeMap(); break;
			case "4" : fromAttributeMap = LeadConstants.getLeadConstantsInstance().getAttributeMap(); break;
			case "11" : fromAttributeMap = OpportunityConstants.getOpportunityConstantsInstance().getAttributeMap(); break;
			case "155" : fromAttributeMap = EstimateConstants.getEstimateConstantsInstance().getAttributeMap(); break;
			case "12" : fromAttributeMap = OrderConstants.getOrdersConstantsInstance().getAttributeMap(); break;
			case "33" : fromAttributeMap = InvoiceConstants.getInvoiceConstantsInstance().getAttributeMap(); break;
			case "88" : fromAttributeMap = ProjectConstants.getProjectConstantsInstance().getAttributeMap(); break;
			case "57" : fromAttributeMap = WorkOrderConstants.getWorkOrderConstantsInstance().getAttributeMap(); break;
			case "37" : fromAttributeMap = SupplierConstants.getSupplierConstants().getAttributeMap();break;
			case "162" : fromAttributeMap = PurchaseOrdersConstants.getPurchaseOrdersConstants().getAttributeMap();break;
			case "16" : fromAttributeMap = ExpenseReportConstants.getExpenseReportConstantsInstance().getAttributeMap();break;
			case "121" : fromAttributeMap = TimeSheetsConstants.getTimeSheetConstantsInstance().getAttributeMap(); break;
			case "160" : fromAttributeMap = PropertiesConstants.getPropertiesConstants().getAttributeMap(); break;
			case "173" : fromAttributeMap = MoveTransactionConstants.getMoveTransactionConstants().getAttributeMap(); break;
			case "171" : fromAttributeMap = ReceivingConstants.getReceivingConstants().getAttributeMap(); break;
			// Cases and extended apps both take their attributes from CaseConstants, keyed by the
			// id.
			case "59" : fromAttributeMap = CaseConstants.getInstance(fromObjectId).getAttributeMap(); break;
			default:
				if(AppConstants.extendedAppMap.containsKey(fromObjectId)){
					fromAttributeMap= CaseConstants.getInstance(fromObjectId).getAttributeMap();
				}
				break;

		}
		return fromAttributeMap;
	}

	/**
	 * Returns a two-element list, [attribute map, mapping data keyed by target app name], for
	 * supported ids, or an empty list for any other id. Callers cast the elements by position.
	 */
	public static List<Object> getMappingDetails(long fromObjectId){
		Map<String ,JSONObject> fromAttributeMap = null;
		Map<String ,List<JSONObject>> objectToAppNameMap = null;
		List<Object> objectList = new ArrayList<Object>();
		 fromAttributeMap = new HashMap<String ,JSONObject>();
		 objectToAppNameMap = new HashMap<String ,List<JSONObject>>();
		switch(String.valueOf(fromObjectId)){

			case "2" : ContactConstants cc = ContactConstants.getContactConstantsInstance(); fromAttributeMap = cc.getAttributeMap(); objectToAppNameMap = cc.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap);break;
			case "3" : CustomerConstants custConstants = CustomerConstants.getCustomerConstantsInstance(); fromAttributeMap = custConstants.getAttributeMap(); objectToAppNameMap = custConstants.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap);break;
			case "4" : LeadConstants lc = LeadConstants.getLeadConstantsInstance(); fromAttributeMap = lc.getAttributeMap(); objectToAppNameMap = lc.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap); break;
			case "11" : OpportunityConstants oc = OpportunityConstants.getOpportunityConstantsInstance(); fromAttributeMap = oc.getAttributeMap(); objectToAppNameMap = oc.getMappingData();  objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap);break;
			case "155" : EstimateConstants ec = EstimateConstants.getEstimateConstantsInstance(); fromAttributeMap = ec.getAttributeMap(); objectToAppNameMap = ec.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap);break;
			case "12" : OrderConstants orc = OrderConstants.getOrdersConstantsInstance(); fromAttributeMap = orc.getAttributeMap(); objectToAppNameMap = orc.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap);break;
			case "33" : InvoiceConstants ic = InvoiceConstants.getInvoiceConstantsInstance(); fromAttributeMap = ic.getAttributeMap(); objectToAppNameMap = ic.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap);break;
			case "88" : ProjectConstants pc = ProjectConstants.getProjectConstantsInstance(); fromAttributeMap = pc.getAttributeMap(); objectToAppNameMap = pc.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap);break;
			case "57" : WorkOrderConstants wrc = WorkOrderConstants.getWorkOrderConstantsInstance(); fromAttributeMap = wrc.getAttributeMap(); objectToAppNameMap = wrc.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap);break;
			case "37" : SupplierConstants suc = SupplierConstants.getSupplierConstants(); fromAttributeMap = suc.getAttributeMap(); objectToAppNameMap = suc.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap); break;
			case "162" : PurchaseOrdersConstants pos = PurchaseOrdersConstants.getPurchaseOrdersConstants(); fromAttributeMap = pos.getAttributeMap(); objectToAppNameMap = pos.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap); break;
			case "16" : ExpenseReportConstants ers = ExpenseReportConstants.getExpenseReportConstantsInstance(); fromAttributeMap = ers.getAttributeMap(); objectToAppNameMap = ers.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap); break;
			case "173" : MoveTransactionConstants mtc = MoveTransactionConstants.getMoveTransactionConstants(); fromAttributeMap =mtc.getAttributeMap(); objectToAppNameMap = mtc.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap); break;
			case "171" : ReceivingConstants rcs = ReceivingConstants.getReceivingConstants(); fromAttributeMap = rcs.getAttributeMap(); objectToAppNameMap= rcs.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap); break;
			case "160" : PropertiesConstants pcs = PropertiesConstants.getPropertiesConstants(); fromAttributeMap = pcs.getAttributeMap(); objectToAppNameMap= pcs.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap); break;
			case "121" : TimeSheetsConstants tsc = TimeSheetsConstants.getTimeSheetConstantsInstance(); fromAttributeMap = tsc.getAttributeMap(); objectToAppNameMap= tsc.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap);break;
			case "59" : CaseConstants cs=CaseConstants.getInstance(fromObjectId); fromAttributeMap = cs.getAttributeMap(); objectToAppNameMap= cs.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap);break;
			default:
				// Any id found in extendedAppMap is served by CaseConstants for that id.
				if(AppConstants.extendedAppMap.containsKey(fromObjectId)){
					CaseConstants extendedCs=CaseConstants.getInstance(fromObjectId); fromAttributeMap = extendedCs.getAttributeMap(); objectToAppNameMap= extendedCs.getMappingData(); objectList.add(fromAttributeMap); objectList.add(objectToAppNameMap);
				}
				break;
		}
		return objectList;
	}


}
