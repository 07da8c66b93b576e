package com.velviza.workorder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.SalesRep;
import com.velviza.common.FinancialAppCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.WorkOrderConfigData;
import com.velviza.customviews.RichEditor;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents the view to create a Work order object.
 *
 */
public class WorkOrderCreate extends FinancialAppCreate
{

	/**
	 * Supplies PDF templates and the taxation type. It must be set before objectEdit reaches the
	 * template default or populateItemValue reaches the tax code.
	 */
	private WorkOrderHelper renderHelper;


	/**
	 * Runs the base setup first, then sets listeners on these work order fields. A view holds one
	 * OnClickListener, so these replace any the base class set on the same containers.
	 */
	@Override
	public void handleSearchSelectClickEvent(ViewGroup container, String analyticsScreenName, boolean isAllowEdit) {
		super.handleSearchSelectClickEvent(container, analyticsScreenName, isAllowEdit);
		// Final copies so the anonymous listeners below can read the arguments.
		final String analytic= analyticsScreenName;
		final boolean isCreate= isAllowEdit;
		final ViewGroup pageContainer = container;
		ViewGroup vgCustomerName =  (ViewGroup)container.findViewWithTag("customerName~container");
		ViewGroup vgContactName =  (ViewGroup)container.findViewWithTag("contactName~container");
		ViewGroup vgCaseId =  (ViewGroup)container.findViewWithTag("caseNumber~container");
		ViewGroup vgSalesOrderId =  (ViewGroup)container.findViewWithTag("salesOrderNumber~container");
		ViewGroup vgSales =  (ViewGroup)container.findViewWithTag("itemServiceName~container");
		ViewGroup vgRespondedBy =  (ViewGroup)container.findViewWithTag("respondedBy~container");
		
		// commonUtil is created lazily. Each listener checks it again because it may still be null
		// when the click arrives.
		if(commonUtil == null) {
			commonUtil = new AppCommonUtil(context);
		}

		if(null != vgRespondedBy ) {
			ViewGroup vgRespondedByValueContainer = (ViewGroup)vgRespondedBy.findViewById(R.id.rl_value_container);
			vgRespondedByValueContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(commonUtil == null) {
						commonUtil = new AppCommonUtil(context);
					}
					if(commonUtil.isConnectingToInternet()){

						Fragment salesRepFragment = new SalesRep(WorkOrderCreate.this, "Sales Rep");
						Bundle salesRepParams = new Bundle();
						VelvizaHomePage velvizaHomePageActivity = (VelvizaHomePage) context;

						AppCommonUtil.hideSoftKeyboard(context,v);
						salesRepParams.putString("analytics_screenName", analytic);
						salesRepParams.putString("settingsMessage",context.getResources().getString(R.string.settings_message_teams));
						salesRepFragment.setArguments(salesRepParams);
						// Tag is prefixed with objectId, e.g. "<objectId>_SalesRep".
						String fragmentTag = objectId +"_SalesRep";
						velvizaHomePageActivity.switchFragment(salesRepFragment,fragmentTag);
					} else {
						commonUtil.showConfirmation(v);
					}
				}
			});  
		}


		if(vgCaseId != null) {
			ViewGroup vgCustomerValueContainer = (ViewGroup)vgCaseId.findViewById(R.id.rl_value_container);
			vgCustomerValueContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(commonUtil == null) {
						commonUtil = new AppCommonUtil(context);
					}
					if(commonUtil.isConnectingToInternet()){
						CommonSearchSelect common = new CommonSearchSelect();
						common.initCommonSearchSelect(WorkOrderCreate.this, "Select Case", false, pageContainer);
						Bundle bundle = new Bundle();
						VelvizaHomePage velvizaHomePageActivity = (VelvizaHomePage) context;

						AppCommonUtil.hideSoftKeyboard(context,v);
						bundle.putString("analytics_screenName", analytic);
						common.setArguments(bundle);
						String fragmentTag = objectId +"_CommonSearchSelect";
						velvizaHomePageActivity.switchFragment(common, fragmentTag);
					} else {
						commonUtil.showConfirmation(v);
					}
				} 

			}); 
		}

		if(vgSalesOrderId != null) {
			JSONObject indexObject = getIndexObject();
			TextView tvCustomerValue = null;
			if(vgCustomerName != null) {
				tvCustomerValue = (TextView)vgCustomerName.findViewById(R.id.tv_value);
			}
			if(null != indexObject){
				String customerName = indexObject.optString("customerName");
				String customerId = indexObject.optString("customerId");
				if(null != customerId && !("".equals(customerId))){
					DropDown  customerDropDown = new DropDown();
					customerDropDown.setId(customerId);
					customerDropDown.setName(customerName);
				}	
			}

			final  TextView  tvCustomerValue1 = tvCustomerValue;

			ViewGroup vgCustomerValueContainer = (ViewGroup)vgSalesOrderId.findViewById(R.id.rl_value_container);
			vgCustomerValueContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(commonUtil == null) {
						commonUtil = new AppCommonUtil(context);
					}
					if(commonUtil.isConnectingToInternet()){
						CommonSearchSelect common;
						Bundle bundle = new Bundle();
						VelvizaHomePage velvizaHomePageActivity = (VelvizaHomePage) context;

						AppCommonUtil.hideSoftKeyboard(context,v);
						String searchTitle = null;
						// Sales orders are scoped to the chosen customer only in create/edit mode
						// with customer text present. This needs the customer view's tag to hold a
						// DropDown whenever its text is non-empty. Customer id 101, name North
						// gives the title "WorkOrder Customer SalesOrder_101_North".
						if(tvCustomerValue1 != null && !("".equals(tvCustomerValue1.getText().toString().trim())) && isCreate){
							DropDown toDropDown = (DropDown)tvCustomerValue1.getTag();
							searchTitle  = "WorkOrder Customer SalesOrder_"+toDropDown.getId()+"_"+toDropDown.getName();
							bundle.putString("dependentObjectRefId", toDropDown.getId());
							bundle.putString("dependentObjectRefName", toDropDown.getName());
							common = new CommonSearchSelect();
							common.initCommonSearchSelect(WorkOrderCreate.this, searchTitle, false, pageContainer);
						} else if("AdvancedSearch".equals(actionType) || (tvCustomerValue1!=null && "".equals(tvCustomerValue1.getText().toString()))){
							searchTitle = "Select SalesOrder";
							common = new CommonSearchSelect();
							common.initCommonSearchSelect(WorkOrderCreate.this, searchTitle, false, pageContainer);
						} else {
							return;
						}
						bundle.putString("analytics_screenName", analytic);
						common.setArguments(bundle);
						// Unlike the other pickers, this tag has no object id prefix.
						String fragmentTag = "CommonSearchSelect";
						velvizaHomePageActivity.switchFragment(common, fragmentTag);
					} else {
						commonUtil.showConfirmation(v);
					}
				} 

			}); 
		}

		if(vgSales != null) {
			ViewGroup vgCustomerValueContainer = (ViewGroup)vgSales.findViewById(R.id.rl_value_container);
			vgCustomerValueContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(commonUtil == null) {
						commonUtil = new AppCommonUtil(context);
					}
					if(commonUtil.isConnectingToInternet()){
						CommonSearchSelect common = new CommonSearchSelect();
						common.initCommonSearchSelect(WorkOrderCreate.this, "Select items", false, pageContainer);
						Bundle bundle = new Bundle();
						VelvizaHomePage velvizaHomePageActivity = (VelvizaHomePage) context;

						AppCommonUtil.hideSoftKeyboard(context,v);
						bundle.putString("analytics_screenName", analytic);
						common.setArguments(bundle);
						String fragmentTag = objectId +"_CommonSearchSelect";
						velvizaHomePageActivity.switchFragment(common, fragmentTag);
					} else {
						commonUtil.showConfirmation(v);
					}
				}
			}); 
		}

		if(vgCustomerName != null) {
			ViewGroup vgCustomerValueContainer = (ViewGroup)vgCustomerName.findViewById(R.id.rl_value_container);
			final  ViewGroup vgContactContainer =  (ViewGroup)container.findViewWithTag("contactName~container");
			boolean allowCreate = isAllowCreate(vgCustomerName);
			vgCustomerValueContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if(commonUtil == null) {
						commonUtil = new AppCommonUtil(context);
					}
					if(commonUtil.isConnectingToInternet()){
						CommonSearchSelect common = new CommonSearchSelect();
						// Adding a new customer from the picker is offered only when the field
						// allows creation and never in advanced search.
						boolean isAllowAdd = 	allowCreate;
						if("AdvancedSearch".equals(actionType)){
							isAllowAdd = false;
						}
						String title = "Select CustomerName";
						common.initCommonSearchSelect(WorkOrderCreate.this, title, isAllowAdd, pageContainer);
						Bundle bundle = new Bundle();
						VelvizaHomePage velvizaHomePageActivity = (VelvizaHomePage) context;
						AppCommonUtil.hideSoftKeyboard(context,v);
						bundle.putString("analytics_screenName", analytic);
						common.setArguments(bundle);
						String fragmentTag = AppConstants.OBJECT_WORKODERS +"_CommonSearchSelect";
						velvizaHomePageActivity.switchFragment(common, fragmentTag);
						
						// The contact is cleared as soon as the customer picker opens, even if no
						// new customer is picked, because contacts are chosen per customer.
						if(vgContactContainer != null) {
							ViewGroup vgContactValueContainer = (ViewGroup)vgContactContainer.findViewById(R.id.rl_value_container);
							TextView tvEstimateOwnerName = (TextView) vgContactValueContainer.findViewById(R.id.tv_value);
							ImageView ivEstimateOwnerDelete = (ImageView) vgContactValueContainer.findViewById(R.id.iv_remove);
							tvEstimateOwnerName.setTag(null);
							tvEstimateOwnerName.setText("");
							ivEstimateOwnerDelete.setImageResource(R.drawable.ic_action_next_item);
						
						}
					} else {
						commonUtil.showConfirmation(v);
					}
				}
			});  
		}


		if(vgContactName != null) {
			JSONObject indexObject = getIndexObject();
			ViewGroup vgContactValueContainer = (ViewGroup)vgContactName.findViewById(R.id.rl_value_container);
			TextView tvCustomerValue = null;
			if(vgCustomerName != null) {
				tvCustomerValue = (TextView)vgCustomerName.findViewById(R.id.tv_value);
			}
			if(indexObject != null  ){
				String customerName = indexObject.optString("customerName");
				String customerId = indexObject.optString("customerId");
				if(null != customerId && !("".equals(customerId))){
					DropDown  customerDropDown = new DropDown();
					customerDropDown.setId(customerId);
					customerDropDown.setName(customerName);
				}	
			}
			final  TextView  tvCustomerValue1 = tvCustomerValue;


			vgContactValueContainer.setOnClickListener(new View.OnClickListener() {

		 		@Override
				public void onClick(View v) {


                    // False only in advanced search. It is passed as the flag argument of both
                    // contact picker calls below.
                    boolean showSearch = true;
                    if("AdvancedSearch".equals(actionType)){
                        showSearch = false;
                    }

                    if(commonUtil == null) {
						commonUtil = new AppCommonUtil(context);
					}
					if(commonUtil.isConnectingToInternet()){
						CommonSearchSelect common;
						Bundle bundle = new Bundle();
						VelvizaHomePage velvizaHomePageActivity = (VelvizaHomePage) context;
						String searchTitle =null;
						AppCommonUtil.hideSoftKeyboard(context,v);
						// Contacts are listed for the selected customer when one is set in
						// create/edit mode. Advanced search lists all contacts. Any other case
						// opens nothing.
						if(tvCustomerValue1 != null && !("".equals(tvCustomerValue1.getText().toString().trim())) && isCreate) {
							DropDown toDropDown = (DropDown)tvCustomerValue1.getTag();
							searchTitle  = "WorkOrder Customer Contacts_"+toDropDown.getId()+"_"+toDropDown.getName();
							bundle.putString("dependentObjectRefId", toDropDown.getId());
							bundle.putString("dependentObjectRefName", toDropDown.getName());
							common = new CommonSearchSelect();
							common.initCommonSearchSelect(WorkOrderCreate.this, searchTitle, showSearch, pageContainer);
						} else if("AdvancedSearch".equals(actionType)){
							searchTitle = "Contacts";
							common = new CommonSearchSelect();
							common.initCommonSearchSelect(WorkOrderCreate.this, searchTitle, showSearch, pageContainer);
						} else {
							return;
						}
				 		bundle.putString("analytics_screenName", analytic);
						common.setArguments(bundle);
						String fragmentTag = "CommonSearchSelect";
						velvizaHomePageActivity.switchFragment(common, fragmentTag);
					} else {

						// Offline, the contact field stops taking clicks. Setting its listener
						// again makes it clickable, since setOnClickListener sets the view
						// clickable.
						v.setClickable(false);
						commonUtil.showConfirmation(v);


					}
				}
			}); 
		}

		if(commonUtil == null) {
			commonUtil = new AppCommonUtil(context);
		}
	}
	@Override
	public JSONObject objectEdit(String editAction, boolean allowEdit) {
         
	// The update request is sent only when work order number configuration passes, saved index
	// data is non-empty and super.objectEdit returned an object; otherwise nothing is sent.
	boolean showConfig = checkWorkOrderNumberConfiguration();
		JSONObject accountEditObj = super.objectEdit(editAction,allowEdit);
		/**
		 * Getting the index response saved in create class and setting up the necessary data to update the work order details.
		 */
		if(indexData != null && !("".equals(indexData)) && showConfig && accountEditObj != null) {
			try {
				// Identity and audit fields come from the saved index response, not the form, so
				// the update targets the existing record.
				JSONObject indexObject = new JSONObject(indexData);
				accountEditObj.put("id", indexObject.optString("id"));
				accountEditObj.put("objectStatus",indexObject.optString("objectStatus"));
				accountEditObj.put("firmId",indexObject.optString("firmId"));
				accountEditObj.put("createdBy",indexObject.optString("createdBy"));
				accountEditObj.put("createdByName",indexObject.optString("createdByName"));
				// Optional keys are copied only when the index has them, because optString would
				// turn a missing key into an empty string in the request.
				if(indexObject.has("documentId")) {
					accountEditObj.put("documentId",indexObject.optString("documentId"));
				}
				if(indexObject.has("parentWorkOrderId")) {
					accountEditObj.put("parentWorkOrderId",indexObject.optString("parentWorkOrderId"));
				}
				if(indexObject.has("scheduledStatus")) {
					accountEditObj.put("scheduledStatus",indexObject.optString("scheduledStatus"));
				}
				if(indexObject.has("previousStatusId")) {
					accountEditObj.put("previousStatusId",indexObject.optString("previousStatusId"));
				}
				if(indexObject.has("previousStatus")) {
					accountEditObj.put("previousStatus",indexObject.optString("previousStatus"));
				}
				if(indexObject.has("signType")) {
					accountEditObj.put("signType",indexObject.optString("signType", ""));
				}
				String serviceDate =  accountEditObj.optString("serviceDate");
				if(pageContainer != null && serviceDate != null && !"".equals(serviceDate)) {
					ViewGroup vgServieceStartDate = (ViewGroup)pageContainer.findViewWithTag("serviceStartTime~container");
					ViewGroup vgServieceEndDate = (ViewGroup)pageContainer.findViewWithTag("serviceEndTime~container");
					// A layout without start or end time fields still sends a full day: 12:00 AM
					// and 11:59 PM on serviceDate. When both are absent the order is also marked
					// allDayEvent Y.
					if(vgServieceStartDate == null) {
						setStartEndTime(accountEditObj, "12:00 AM", serviceDate,"serviceStartTime");
					}
					if(vgServieceEndDate == null) {
						setStartEndTime(accountEditObj, "11:59 PM", serviceDate,"serviceEndTime");
					}
					
					if(vgServieceStartDate == null && vgServieceEndDate == null) {
						accountEditObj.put("allDayEvent","Y");
					}
					
					String templateId = accountEditObj.optString("templateId");
					String templateName = accountEditObj.optString("templateName");
					// A template is chosen only when both id and name are empty. The template
					// whose id equals the default id wins, else the first in the list; a null or
					// empty list leaves both unset.
					if("".equals(templateId) && "".equals(templateName)){
						List<DropDown> templates  = renderHelper.getPdfTemplatesList();
						String defaultId = renderHelper.getDefaultPdfTemplate(); 
						if(templates != null && templates.size() > 0) {
							DropDown template = templates.get(0);
							if(defaultId != null && !"".equals(defaultId)){
								for(int index =0; index < templates.size(); index++) {
									DropDown dropValue = templates.get(index);
									if(dropValue.getId().equals(defaultId)){
										template = dropValue;
										break;
									}
								}
							}
							accountEditObj.put("templateName", template.getName());
							accountEditObj.put("templateId", template.getId());
						}
					}
					
				}
				
				ConnectionList connectionsList = new ConnectionList();		
				connectionsList.add( new VelvizaNameValuePair("workOrderData",String.valueOf(accountEditObj)));
				connectionsList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
				apiService.updateObject(context, connectionsList, this, null);
			} catch (JSONException e) {
				Log.d("WorkOrder","objectEdit: " + e.getMessage());
			}
		}
		// Always returns null, including after a successful send; the edit leaves through
		// apiService.updateObject, not through the return value.
		return null;
	}
	
	/**
	 * Fills quantity, unit price and amount for one item row. Fields are found by tag plus the
	 * row's sequence id, e.g. "quantity~container~3". A JSON parse failure is only logged, and no
	 * field changes.
	 */
	public void populateItemPriceQuantity(String itemObject, String itemSeqId,ViewGroup currentView, String defaultCurrencyFormat) {
		ViewGroup vgItemQuantity =  null;
    	ViewGroup vgItemUnitPrice =  null;
    	ViewGroup vgItemAmount =  null;
		
		  vgItemQuantity =  (ViewGroup)currentView.findViewWithTag("quantity~container~"+itemSeqId);
	      vgItemUnitPrice =  (ViewGroup)currentView.findViewWithTag("unitPrice~container~"+itemSeqId);
	      vgItemAmount =  (ViewGroup)currentView.findViewWithTag("itemAmount~container~"+itemSeqId);
	      
	      JSONObject itemInfo;
		    try {
		    	
		    		itemInfo = new JSONObject(itemObject);
		    		setItemAmountPrice(vgItemQuantity,vgItemUnitPrice,vgItemAmount,itemInfo,false,defaultCurrencyFormat,true);
		    		
		    
		    	
		    } catch (JSONException e) {
		    	Log.d("WorkorderCreate::","populateItemPriceQuantity: "+e.getMessage());
		    }
	}
	
	/**
	 * Fills one item row from the item JSON, then resets currency fields and recalculates the
	 * subtotal so totals include this row. A parse failure is logged before any field is touched.
	 */
	public void populateItemValue(String itemId, String itemObject, String itemSeqId,ViewGroup currentView,List<Section> dataObjectList, String defaultCurrencyFormat,boolean isFocusNext,boolean checkContents,final boolean isItemModuleEnable) {
		
		ViewGroup vgItemName;
	    ViewGroup vgItemCode;
	    ViewGroup vgItemQuantity =  null;
	    ViewGroup vgItemUnitPrice =  null;
	    ViewGroup vgItemAmount =  null;
	    ViewGroup vgTaxCode =  null;
	 	ViewGroup vgItemNote =  null;
		ViewGroup vgPriceListName = null;
		ViewGroup vgItemImage = null;

		vgItemName =  (ViewGroup)currentView.findViewWithTag("itemName~container~"+itemSeqId);
		vgItemCode =  (ViewGroup)currentView.findViewWithTag("itemCode~container~"+itemSeqId);
		vgItemQuantity =  (ViewGroup)currentView.findViewWithTag("quantity~container~"+itemSeqId);
	    vgItemUnitPrice =  (ViewGroup)currentView.findViewWithTag("unitPrice~container~"+itemSeqId);
	    vgItemAmount =  (ViewGroup)currentView.findViewWithTag("itemAmount~container~"+itemSeqId);
	    vgTaxCode =  (ViewGroup)currentView.findViewWithTag("taxCode~container~"+itemSeqId);
	    vgItemNote =  (ViewGroup)currentView.findViewWithTag("itemNote~container~"+itemSeqId);
		vgPriceListName =  (ViewGroup)currentView.findViewWithTag("itemPriceListName~container~"+itemSeqId);
		vgItemImage =  (ViewGroup)currentView.findViewWithTag("itemImage~container~"+itemSeqId);

	    try {
	    	
	    	JSONObject itemInfo = new JSONObject(itemObject);
			 String itemName = itemInfo.optString("itemName");
	    	 String itemCode = itemInfo.optString("itemCode");
	    	 String rate = itemInfo.optString("salesRepCommissionAmount");
			 String taxCodeId = itemInfo.optString("taxCodeId");
	    	 String itemDescription= itemInfo.optString("description");
			 String imageUrl = "";

			 // Image URL precedence: the first entry of a non-empty images array, then its
			 // httpsUrl, then its itemImage. Without such an array, the same two keys on the item
			 // itself. Otherwise null.
			 if (itemInfo.has("images") && itemInfo.optJSONArray("images")!=null && itemInfo.optJSONArray("images").length() > 0){
				 JSONObject jsonImageObject = itemInfo.optJSONArray("images").optJSONObject(0);
				 if (jsonImageObject != null)
				 {
				 	if(jsonImageObject.has("httpsUrl")) {
						imageUrl = jsonImageObject.optString("httpsUrl");

					}else if(jsonImageObject.has("itemImage")) {
						imageUrl = jsonImageObject.optString("itemImage");

					}
					 else {
						imageUrl = null;
					}

				 }else
				 {
					 imageUrl = null;
				 }
			 }
			else if(itemInfo.has("httpsUrl")) {
				imageUrl = itemInfo.optString("httpsUrl");

			}else if(itemInfo.has("itemImage")) {
				imageUrl = itemInfo.optString("itemImage");

			}
			else {
				imageUrl = null;
			}

			 if (vgItemImage != null) {
				 // Null or blank URLs show the default item image.
				 if(imageUrl != null && !"".equals(imageUrl.trim())) {
					 DataPopulation.updateItemImageValue(vgItemImage, imageUrl,context);
				 }
				 else {
					 DataPopulation.updateDefaultItemImageValue(vgItemImage, imageUrl);
				 }
			 }

			if(vgItemName != null) {
	    		DataPopulation.updateSearchSelectValue(vgItemName,itemName,itemId, rate, imageUrl);

				  // Once an item is chosen, the remove icon becomes a non-clickable next arrow.
				  ImageView ivItemDelete =  (ImageView)vgItemName.findViewById(R.id.iv_remove);
				  ivItemDelete.setImageResource(R.drawable.ic_action_next_item);
				  ivItemDelete.setClickable(false);
		   } 
	    	
	    	if(vgItemCode != null) {
				  EditText tvItemCodeValue = (EditText)vgItemCode.findViewById(R.id.et_value);
				  tvItemCodeValue.setText(itemCode);
	    	}

			JSONArray priceListItemsArray = itemInfo.optJSONArray("priceListItems");

			if(vgPriceListName != null ) {
				// The price list is filled only when the field is visible and the item has price
				// list entries. If several entries match itemId, the last one wins because the
				// loop does not stop. Otherwise the field is cleared.
				if(priceListItemsArray != null && priceListItemsArray.length() > 0 && vgPriceListName.getVisibility() == View.VISIBLE ) {
					for(int priceListiTemindex =0; priceListiTemindex < priceListItemsArray.length(); priceListiTemindex++){
						JSONObject priceListJsonObject = priceListItemsArray.optJSONObject(priceListiTemindex);
						String tempItemId = priceListJsonObject.optString("itemId");
						if(tempItemId.equals(itemId)){
							String priceListId  = priceListJsonObject.optString("priceListId");
							DataPopulation.updateSearchSelectValue(vgPriceListName,priceListJsonObject.optString("priceListName"), priceListId, null);
						}
					}
				} else {
					TextView tvPriceListName = (TextView)vgPriceListName.findViewById(R.id.tv_value);
					ImageView ivPriceListDelete =  (ImageView)vgPriceListName.findViewById(R.id.iv_remove);
					tvPriceListName.setText("");
					tvPriceListName.setTag(null);
					ivPriceListDelete.setImageResource(R.drawable.ic_action_next_item);
				}
			}

			// The tax code is cleared first, then refilled from the configured tax map. An unknown
			// taxCodeId gives an empty code and falls back to the default value.
			if(isItemModuleEnable && vgTaxCode != null) {
				TextView tvItemTaxCodeValue = (TextView)vgTaxCode.findViewById(R.id.tv_value);
				ImageView ivTaxCodeDelete =  (ImageView)vgTaxCode.findViewById(R.id.iv_remove);
				ivTaxCodeDelete.setImageResource(R.drawable.ic_action_next_item);
				tvItemTaxCodeValue.setText("");
				tvItemTaxCodeValue.setTag(null);
				JSONObject taxesIdToTaxesRateJsonObj = WorkOrderConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
				String isMultiTax = "N";
				String taxCode  = "";
				if(taxesIdToTaxesRateJsonObj != null) {
					 isMultiTax = taxesIdToTaxesRateJsonObj.optString("isMultiTax");
					 taxCode   = taxesIdToTaxesRateJsonObj.optString("taxCode");
				}

				if(taxCode != null && !"".equals(taxCode.trim())) {
					// Under SINGLE_TAX only codes with isMultiTax N are shown, and under MULTI_TAX
					// any code. A multi-tax code under SINGLE_TAX leaves the field empty.
					if(("N".equals(isMultiTax) && "SINGLE_TAX".equals(renderHelper.getTaxationType()))
							|| "MULTI_TAX".equals(renderHelper.getTaxationType())) {
						DataPopulation.updateSearchSelectTaxValue(vgTaxCode, taxCode, taxCodeId,taxesIdToTaxesRateJsonObj,isMultiTax);
					}
				} else {
					commonUtil.setDefaultValueInTaxCode(vgTaxCode);
				}
			}

	    	setItemAmountPrice(vgItemQuantity,vgItemUnitPrice,vgItemAmount,itemInfo,checkContents,defaultCurrencyFormat,isItemModuleEnable);

			if(vgItemNote != null) {
				// The note field may be a plain EditText or a RichEditor, depending on the layout.
				if(vgItemNote.findViewById(R.id.et_value) instanceof EditText) {
					EditText tvItemDescriptionValue = (EditText)vgItemNote.findViewById(R.id.et_value);
					if(tvItemDescriptionValue != null) {
						tvItemDescriptionValue.setText(itemDescription);
					}
				} else {
					RichEditor tvItemDescriptionValue = (RichEditor)vgItemNote.findViewById(R.id.et_value);
					if(tvItemDescriptionValue != null) {
						tvItemDescriptionValue.setText(itemDescription);
					}
				}
				// A missing description reads as "" through optString, so the note is hidden.
				if(!"".equals(itemDescription)){
					vgItemNote.setVisibility(View.VISIBLE);
				} else {
					vgItemNote.setVisibility(View.GONE);
				}
			}

			resetCurrencyFieldVal(context,objectId,dataObjectList,isFocusNext);
			subTotalCalculation(dataObjectList);
		
	    } catch (JSONException e) {
			Log.d("EstimateCreate ::","populateItemValue ::"+e.getMessage());
	    }
	}
    
}
