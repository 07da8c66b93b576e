package com.velviza.layoutgeneration;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectReference;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.estimate.EstimateCreate;
import com.velviza.expensereport.ExpenseReportCreate;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.movetransaction.MoveTransactionCreate;
import com.velviza.orders.OrderCreate;
import com.velviza.receiving.ReceivingCreate;
import com.velviza.salesreturns.SalesReturnCreate;
import com.velviza.workorder.WorkOrderCreate;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles lookup selections on create pages, updates the page fields and starts the related price
 * or stock requests.
 */
public class LayoutGeneration implements OnHttpResponse,OnObjectSelect, OnAlertResponse,OnObjectReference{
	
	protected Context context;
	public Map<String, JSONObject> referenceAppField;
	protected AppCommonUtil commonUtil;
	/**
	 * Static, so every instance shares the last page container assigned.
	 */
	private static ViewGroup optionPageContainer;
	
	private LinearLayout optionSectionContainer;
	public List<Section> sections;
	private boolean optionIsCustomApp;
	private String optionIsFrom;
	public long objectId;
	private Section optionSection;
	private List<DropDown> optionAddressTypes;
	private List<DropDown> optionEmailTypes;
	private List<DropDown> optionPhoneTypes;
	private String optionTagName;
	private LayoutGeneration optionLayoutGeneration = null;
	private String actionType;
	private FragmentManager optionFragmentManager;
	private String invoiceRowId = null;
	private InvoiceCreate invoiceCreate = null;
	private EstimateCreate estimateCreate = null;
	private OrderCreate orderCreate = null;
	private MoveTransactionCreate moveTransactionCreate = null;
	private ReceivingCreate receivingCreate = null;
	private String itemId;
	private String supplierData;
	private WorkOrderCreate workOrderCreate = null;
	private SalesReturnCreate salesReturnCreate = null;

	
	
	/**
	 * Routes a lookup selection by its action name. In the item cases checkUncheckText carries the
	 * selected item as JSON, and value is its id.
	 */
	@Override
	public void onObjectSelect(String value, String name, String actionName, String index, boolean checkUncheck, String checkUncheckText,
			ViewGroup parentView) {
		// A customer project selection is handled like a timesheet project selection
		if(actionName.startsWith("Select Customer Project")){
			// The prefix match means any action starting with this text, whatever follows, is
			// handled by the timesheet project case.
			actionName = "Select TimeSheet Project";	
		}
		// Built for every action but filled only by the cases that send requests. The
		// configurable-item branch swaps in its own list.
		ConnectionList connectionList = new ConnectionList();
		
		
		switch (actionName) {
		case "addTaskHour":
			populateTimeSheetRow(name,parentView,context,"select",null);
			break;
		
		case "Select TimeSheet":
			searchAndSelectExpense(value,checkUncheckText,optionLayoutGeneration, optionPageContainer, optionSection, optionFragmentManager, optionSectionContainer, optionAddressTypes, optionPhoneTypes, optionEmailTypes, optionIsFrom, optionIsCustomApp, optionTagName);
			break;
		
			
		case "Select TimeSheet Project":
				populateProjectDetails(checkUncheckText);
				break;	
		case "Select Expense":
			// Nothing happens when no expense item id is set. A false result from searchItem is
			// reported as a duplicate.
			if(ExpenseReportCreate.itemId != null) {
				boolean isExpenseValid = searchItem(value, ExpenseReportCreate.itemId);
				if (isExpenseValid) {
					searchAndSelectExpense(value, checkUncheckText, optionLayoutGeneration, optionPageContainer, optionSection, optionFragmentManager, optionSectionContainer, optionAddressTypes, optionPhoneTypes, optionEmailTypes, optionIsFrom, optionIsCustomApp, optionTagName);
				} else {
					AlertDialogUtil alertDialog = new AlertDialogUtil();
					alertDialog.alertDialogBuilder(context, "Alert", "Expense already added.", 1, null, "Select Expense", 0, null);
				}
			}
			break;
		case "Select Move Transactions Item":
			moveTransactionCreate.populateItemValue(context, value, checkUncheckText, invoiceRowId, optionPageContainer, sections,optionIsFrom,false);
			commonUtil.setReferenceAppFieldValue(referenceAppField, checkUncheckText, "itemName", optionPageContainer, value, invoiceRowId,false,optionIsFrom,this,objectId);
			break;

		case "Select Orders Item":
		case "Select Estimate Item":
		case "Select Invoice Item":
		case "Select Purchase Item":
		case "Select Workorder Item": {
			connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			ViewGroup customerNameViewGroup = optionPageContainer.findViewWithTag("customerName~container");
			ViewGroup supplierViewGroup = optionPageContainer.findViewWithTag("supplierName~container");
			ViewGroup warehouseViewGroup = optionPageContainer.findViewWithTag("warehouseName~container");
			if(!"AdvancedSearch".equals(optionIsFrom)) {
				if ("Select Purchase Item".equals(actionName) && supplierViewGroup != null) {
					connectionList.add(new VelvizaNameValuePair("itemId", value));

					ViewGroup currencyCodeEditText = optionPageContainer.findViewWithTag("currencyCode~container");
					if (currencyCodeEditText != null) {
						TextView currencyCodeTextView = currencyCodeEditText.findViewById(R.id.tv_value);
						String currencyCode = currencyCodeTextView.getText().toString();
						connectionList.add(new VelvizaNameValuePair("updatedCurrencyCode", currencyCode));
					}

					connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
					TextView textViewObject = supplierViewGroup.findViewById(R.id.tv_value);
					if (textViewObject != null && textViewObject.getTag() != null && textViewObject.getTag() instanceof DropDown) {
						DropDown dropdownObject = (DropDown) textViewObject.getTag();
						connectionList.add(new VelvizaNameValuePair("supplierId", dropdownObject.getId()));
					}
					commonUtil.executeHttpCall(context, "dao/supplier?a=getSupplierItemPriceBySupplierIdAndItemId", connectionList, this, "post", "customerPriceList~~" +actionName, false, true);
				}
				// For a purchase item this block can run after the supplier request above, so two
				// price requests may be sent for one selection.
				if (customerNameViewGroup != null) {
					TextView customerTextView = customerNameViewGroup.findViewById(R.id.tv_value);
					// Within this case only "Select Purchase Item" can satisfy this condition, and
					// only when no customer is chosen. It then records the reference field without
					// a customer price request.
					if ((customerTextView == null || customerTextView.getTag() == null || !(customerTextView.getTag() instanceof DropDown))
							&& !"Select Invoice Item".equals(actionName) && !"Select Orders Item".equals(actionName)
							&& !"Select Estimate Item".equals(actionName) && !"Select Workorder Item".equals(actionName)) {
						if ("Select Workorder Item".equals(actionName)) {
							workOrderCreate.populateItemValue(value, checkUncheckText, invoiceRowId, optionPageContainer, sections, optionIsFrom, false, true, true);
						} else if ("Select Invoice Item".equals(actionName)) {
							invoiceCreate.populateItemValue(value, checkUncheckText, invoiceRowId, optionPageContainer, sections, optionIsFrom, false, true, true);
						} else if ("Select Estimate Item".equals(actionName)) {
							estimateCreate.populateItemValue(value, checkUncheckText, invoiceRowId, optionPageContainer, sections, optionIsFrom, false, true, true);
						} else if ("Select Orders Item".equals(actionName)) {
							orderCreate.populateItemValue(context, value, checkUncheckText, invoiceRowId, optionPageContainer, sections, optionIsFrom, false);
						}
						commonUtil.setReferenceAppFieldValue(referenceAppField, checkUncheckText, "itemName", optionPageContainer, value, invoiceRowId, false, optionIsFrom, this, objectId);
					} else {
						if (customerTextView != null && customerTextView.getTag() != null && customerTextView.getTag() instanceof DropDown) {
							DropDown customerDropDown = (DropDown) customerTextView.getTag();
							connectionList.add(new VelvizaNameValuePair("accountId", customerDropDown.getId()));
						} else {
							// An empty accountId is still sent so the price lookup runs without a
							// chosen customer.
							connectionList.add(new VelvizaNameValuePair("accountId", ""));
						}
						ViewGroup priceListViewGroup = optionPageContainer.findViewWithTag("priceListName~container");
						// The header price list wins when it is visible. Otherwise the price list
						// of the row keyed by invoiceRowId is used, and only if that row field is
						// visible.
						if (priceListViewGroup != null && priceListViewGroup.getVisibility() == View.VISIBLE) {
							TextView priceListTextView = priceListViewGroup.findViewById(R.id.tv_value);
							if (priceListTextView != null && priceListTextView.getTag() != null && priceListTextView.getTag() instanceof DropDown) {
								DropDown priceListDropDown = (DropDown) priceListTextView.getTag();
								connectionList.add(new VelvizaNameValuePair("priceListId", priceListDropDown.getId()));
							}
						} else {
							priceListViewGroup = optionPageContainer.findViewWithTag("itemPriceListName~container~" + invoiceRowId);
							if (priceListViewGroup != null && priceListViewGroup.getVisibility() == View.VISIBLE) {
								TextView priceListTextView = priceListViewGroup.findViewById(R.id.tv_value);
								if (priceListTextView != null && priceListTextView.getTag() != null && priceListTextView.getTag() instanceof DropDown) {
									DropDown priceListDropDown = (DropDown) priceListTextView.getTag();
									connectionList.add(new VelvizaNameValuePair("priceListId", priceListDropDown.getId()));
								}
							}
						}
						connectionList.add(new VelvizaNameValuePair("productId", value));
						ViewGroup currencyCodeViewGroup = optionPageContainer.findViewWithTag("currencyCode~container");
						String servicePath;
						if (currencyCodeViewGroup != null) {
							TextView currencyTextView = currencyCodeViewGroup.findViewById(R.id.tv_value);
							String currencyCode = currencyTextView.getText().toString();
							connectionList.add(new VelvizaNameValuePair("updatedCurrencyCode", currencyCode));
							// Only with a currency field do orders use the orders endpoint.
							// Without one, every item type, orders included, goes to the invoice
							// endpoint with no globalObjectId.
							if ("Select Orders Item".equals(actionName)) {
								servicePath = "dao/v6/orders?a=getCustomerCategoryPriceListByCustomerIdAndItemId";
							} else {
								connectionList.add(new VelvizaNameValuePair("globalObjectId", String.valueOf(objectId)));
								servicePath = "dao/invoiceweb?a=getCustomerCategoryPriceListByCustomerId";
							}
						} else {
							servicePath = "dao/invoiceweb?a=getCustomerCategoryPriceListByCustomerId";
						}
						String priceTag = "customerPriceList~~" + actionName;
						String requestType = "post";
						if (("Select Invoice Item".equals(actionName) || "Select Estimate Item".equals(actionName)
								|| "Select Workorder Item".equals(actionName)) && checkUncheckText != null) {
							try {
								JSONObject itemObject = new JSONObject(checkUncheckText);
								JSONArray includedItems = itemObject.optJSONArray("includedItems");
								JSONArray components = itemObject.optJSONArray("components");
								// A configurable bill of materials with parts is loaded in full instead of priced directly
								if ("Configurable".equals(itemObject.optString("billsOfMaterialType")) && (includedItems != null && includedItems.length() > 0
										|| components != null && components.length() > 0)) {
									servicePath = "dao/v6/items?a=getById";
									// The list is replaced, not extended, so the accountId,
									// productId, priceListId and currency values gathered above
									// are not sent with the item load. The session key has to be
									// added again.
									connectionList = new ConnectionList();
									connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
									// The invoice object id is sent as fromObjectId for estimate
									// and work order items as well.
									connectionList.add(new VelvizaNameValuePair("fromObjectId", String.valueOf(AppConstants.OBJECT_INVOICE)));
									connectionList.add(new VelvizaNameValuePair("itemId", itemObject.optString("itemId")));
									JSONObject selectedItems = new JSONObject();
									if (optionPageContainer != null) {
										ViewGroup unitPriceViewGroup = optionPageContainer.findViewWithTag("unitPrice~container~" + invoiceRowId);
										if (unitPriceViewGroup != null) {
											TextView unitPriceCurrencyView = unitPriceViewGroup.findViewById(R.id.tv_currency);
											if (unitPriceCurrencyView != null) {
												String objectCurrencyCode = unitPriceCurrencyView.getText().toString();
												connectionList.add(new VelvizaNameValuePair("objectCurrencyCode", objectCurrencyCode));
												setSelectedCurrencyCode(objectCurrencyCode);
											}
										}
										if (customerNameViewGroup != null) {
											TextView customerIdTextView = customerNameViewGroup.findViewById(R.id.tv_value);
											if (customerIdTextView != null && customerIdTextView.getTag() != null && customerIdTextView.getTag() instanceof DropDown) {
												DropDown customerDropDown = (DropDown) customerIdTextView.getTag();
												connectionList.add(new VelvizaNameValuePair("customerId", customerDropDown.getId()));
											}
										}
										// With org.json, putting null removes the key, so
										// priceListItems is sent only when a price list selection
										// is found below.
										selectedItems.put("priceListItems", null);
										// priceListViewGroup is whichever container was looked up
										// last. That is the header one if it was visible,
										// otherwise the row container. The else branch reads the
										// row container without checking its visibility.
										if (priceListViewGroup != null && priceListViewGroup.getVisibility() == View.VISIBLE) {
											TextView priceListTextView = priceListViewGroup.findViewById(R.id.tv_value);
											if (priceListTextView != null && priceListTextView.getTag() != null && priceListTextView.getTag() instanceof DropDown) {
												DropDown priceListDropDown = (DropDown) priceListTextView.getTag();
												JSONArray priceListItems = new JSONArray();
												JSONObject priceListItem = new JSONObject();
												priceListItem.put("priceListId", priceListDropDown.getId());
												priceListItems.put(priceListItem);
												selectedItems.put("priceListItems", priceListItems);
											}
										} else {
											ViewGroup itemPriceListViewGroup = optionPageContainer.findViewWithTag("itemPriceListName~container~" + invoiceRowId);
											if (itemPriceListViewGroup != null) {
												TextView priceListTextView = itemPriceListViewGroup.findViewById(R.id.tv_value);
												if (priceListTextView != null && priceListTextView.getTag() != null && priceListTextView.getTag() instanceof DropDown) {
													DropDown priceListDropDown = (DropDown) priceListTextView.getTag();
													JSONArray priceListItems = new JSONArray();
													JSONObject priceListItem = new JSONObject();
													priceListItem.put("priceListId", priceListDropDown.getId());
													priceListItems.put(priceListItem);
													selectedItems.put("priceListItems", priceListItems);
												}
											}
										}
										setPricingAloneAppliedTag(optionPageContainer, selectedItems);
									}
									// selectedItemIds is always an empty object, and components is
									// always an empty array added after the pricing tag call.
									connectionList.add(new VelvizaNameValuePair("selectedItemIds", new JSONObject().toString()));
									selectedItems.put("components", new JSONArray());
									connectionList.add(new VelvizaNameValuePair("selectedItems", selectedItems.toString()));
									// The distinct tag and GET method route the response to item
									// loading rather than price handling.
									priceTag = "getItemById-fromItemSelect";
									requestType = "get";
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						commonUtil.executeHttpCall(context, servicePath, connectionList, this, requestType, priceTag, false, true);
					}
				}
				// Orders also request warehouse stock for the chosen item, whether or not a
				// customer price request was sent. warehouseId is left out when no warehouse is
				// selected.
				if ("Select Orders Item".equals(actionName)) {
					ConnectionList warehouseConnectionList = new ConnectionList();
					warehouseConnectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
					// The header warehouse container is preferred. The row container is used when
					// there is no header container, or when the header one holds no selection.
					ViewGroup itemWarehouseViewGroup = warehouseViewGroup == null
							? (ViewGroup) optionPageContainer.findViewWithTag("itemWarehouseName~container~" + invoiceRowId)
							: warehouseViewGroup;
					if (itemWarehouseViewGroup != null) {
						TextView warehouseTextView = itemWarehouseViewGroup.findViewById(R.id.tv_value);
						DropDown warehouseDropDown = null;
						if (warehouseTextView != null && warehouseTextView.getTag() != null && warehouseTextView.getTag() instanceof DropDown) {
							warehouseDropDown = (DropDown) warehouseTextView.getTag();
						} else {
							ViewGroup rowWarehouseViewGroup = optionPageContainer.findViewWithTag("itemWarehouseName~container~" + invoiceRowId);
							if (rowWarehouseViewGroup != null) {
								TextView rowWarehouseTextView = rowWarehouseViewGroup.findViewById(R.id.tv_value);
								if (rowWarehouseTextView != null && rowWarehouseTextView.getTag() != null && rowWarehouseTextView.getTag() instanceof DropDown) {
									warehouseDropDown = (DropDown) rowWarehouseTextView.getTag();
								}
							}
						}
						if (warehouseDropDown != null) {
							warehouseConnectionList.add(new VelvizaNameValuePair("warehouseId", warehouseDropDown.getId()));
						}
					}
					JSONArray itemIds = new JSONArray();
					// The id is wrapped as {"id":[value]}, for example {"id":["42"]} for item 42.
					itemIds.put(value);
					JSONObject itemIdObject = new JSONObject();
					try {
						itemIdObject.put("id", itemIds);
						warehouseConnectionList.add(new VelvizaNameValuePair("itemIds", itemIdObject.toString()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					commonUtil.executeHttpCall(context, "dao/v6/items?a=getAllItemsByWareHouse", warehouseConnectionList, this, "post", "getWarehouseItem", false, true);
				}
				// This break ends the case whenever the page is not an advanced search, so the
				// block below runs only for "AdvancedSearch".
				break;
			}
			if ("AdvancedSearch".equals(optionIsFrom)) {
				ViewGroup itemNameViewGroup = optionPageContainer.findViewWithTag("itemName~container");
				try {
					// checkUncheckText must be item JSON here. A parse failure is only logged and
					// leaves the search field unchanged.
					JSONObject itemObject = new JSONObject(checkUncheckText);
					String itemName = itemObject.optString("itemName");
					String itemCode = itemObject.optString("itemCode");
					if (itemNameViewGroup != null) {
						DataPopulation.updateSearchSelectValue(itemNameViewGroup, itemName, value, itemCode);
					}
				} catch (JSONException e) {
					Log.d("LayoutGeneration", "onObjectSelect: " + e.getMessage());
				}
			}
			break;
		}
		case "Select Sales Return Item":
			salesReturnCreate.populateItemValue(context, value, checkUncheckText, invoiceRowId, optionPageContainer, sections,optionIsFrom,true,true,false);
			break;
		case "Select Supplier Item":
			connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			// Here value is the supplier id, so the item comes from the itemId field.
			connectionList.add(new VelvizaNameValuePair("itemId", itemId));
			connectionList.add(new VelvizaNameValuePair("supplierId", value));

			ViewGroup currencyCodeedittext =  optionPageContainer.findViewWithTag("currencyCode~container");
			if(currencyCodeedittext !=null){
				TextView currencyCodeTextView = currencyCodeedittext.findViewById(R.id.tv_value);
				String currencyCode = currencyCodeTextView.getText().toString();
				connectionList.add(new VelvizaNameValuePair("updatedCurrencyCode", currencyCode));
			}
			// Kept as "id~name", for example "7~North Depot", alongside the supplier price
			// request.
			supplierData = value + "~" + name;
			commonUtil.executeHttpCall(context,"dao/supplier?a=getSupplierItemPriceBySupplierIdAndItemId", connectionList, this,"post","getSupplierItemPrice",false,true);
			break;
		case "Select Item Warehouse":
			if ("AdvancedSearch".equals(optionIsFrom)) {
				DataPopulation.updateSearchSelectValue((ViewGroup) optionPageContainer.findViewWithTag("itemWarehouseName~container"), name, value, null);
			}else{
				DataPopulation.updateSearchSelectValue((ViewGroup) optionPageContainer.findViewWithTag("itemWarehouseName~container~" + invoiceRowId), name, value,null);
				// Only orders recalculate quantities. A row warehouse passes its row id, and the
				// header warehouse in the next case passes an empty string.
				if(AppConstants.OBJECT_ORDERS==objectId){
					orderCreate.setItemQuantityByWarehouse(invoiceRowId);
				}
			}
			break;

		case "Select Warehouse":
			DataPopulation.updateSearchSelectValue((ViewGroup) optionPageContainer.findViewWithTag("warehouseName~container"), name, value,null);
			if(AppConstants.OBJECT_ORDERS==objectId && !"AdvancedSearch".equals(optionIsFrom)){
				orderCreate.setItemQuantityByWarehouse("");
			}
			break;
		case "Select Pricing":
		case "Select Item Pricing":
			ViewGroup customerViewGroup = optionPageContainer.findViewWithTag("customerName~container");
			ViewGroup itemViewGroup = optionPageContainer.findViewWithTag("itemName~container~" + invoiceRowId);
			String priceTagPrefix;
			// Orders keep their row price list under a different tag prefix than the other item
			// types.
			if(objectId==AppConstants.OBJECT_ORDERS){
				priceTagPrefix = "orderPriceListName";
			}else{
				priceTagPrefix = "itemPriceListName";
			}
			ViewGroup viewGroup = optionPageContainer.findViewWithTag(priceTagPrefix + "~container~" + invoiceRowId);
			ConnectionList connectionListItemPrice = new ConnectionList();
			if("Select Item Pricing".equals(actionName)) {
				if (customerViewGroup != null && itemViewGroup != null) {
					String servicePath = "dao/invoiceweb?a=getCustomerCategoryPriceListByCustomerId";
					String priceTag = "customerPriceList~~" +actionName;
					if(objectId==AppConstants.OBJECT_ORDERS){
						servicePath ="dao/v6/orders?a=getCustomerCategoryPriceListByCustomerIdAndItemId";
					}else if(objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES || objectId==AppConstants.OBJECT_WORKODERS){
                        priceTag = "customerPriceListForBom~~"+actionName;
                        DataRetrieval dataRetrieval = new DataRetrieval();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = dataRetrieval.getJsonData(optionPageContainer, sections, context, objectId, actionType, false, null,"copyRow");

                            if(jsonObject != null) {
                                String sectionFieldName = "items";
                                if(objectId==AppConstants.OBJECT_INVOICE){
                                    sectionFieldName="itemLines";
                                }else if(objectId==AppConstants.OBJECT_WORKODERS) {
                                    sectionFieldName = "itemList";
                                }
                                JSONArray jsonArray = jsonObject.optJSONArray(sectionFieldName);
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    // Only the first line of the collected data is sent.
                                    JSONObject object = jsonArray.optJSONObject(0);
                                    connectionListItemPrice.add(new VelvizaNameValuePair("items", String.valueOf(object)));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
					TextView textViewObject = customerViewGroup.findViewById(R.id.tv_value);
					if (textViewObject != null && textViewObject.getTag() != null && textViewObject.getTag() instanceof DropDown) {
						DropDown dropdownObject = (DropDown) textViewObject.getTag();
						connectionListItemPrice.add(new VelvizaNameValuePair("accountId", dropdownObject.getId()));
					}else{
						connectionListItemPrice.add(new VelvizaNameValuePair("accountId", ""));
					}
					ViewGroup currencyCodeeditText =  optionPageContainer.findViewWithTag("currencyCode~container");
					if(currencyCodeeditText !=null){
						TextView currencyTextView = currencyCodeeditText.findViewById(R.id.tv_value);
						String currencyCode = currencyTextView.getText().toString();
						connectionListItemPrice.add(new VelvizaNameValuePair("updatedCurrencyCode", currencyCode));
						if(objectId == AppConstants.OBJECT_INVOICE){
							// Here globalObjectId is added for invoices only, not for every
							// non-order type.
							connectionListItemPrice.add(new VelvizaNameValuePair("globalObjectId", String.valueOf(objectId)));
						}
					}
					TextView itemTextView = itemViewGroup.findViewById(R.id.tv_value);
					DropDown itemDropDown;
					if (itemTextView != null && itemTextView.getTag() != null && itemTextView.getTag() instanceof DropDown) {
						itemDropDown = (DropDown) itemTextView.getTag();
						connectionListItemPrice.add(new VelvizaNameValuePair("productId", itemDropDown.getId()));
						// In this case value is the chosen price list id. No request is sent until
						// the row has an item selected.
						connectionListItemPrice.add(new VelvizaNameValuePair("priceListId", value));
						connectionListItemPrice.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
						commonUtil.executeHttpCall(context, servicePath, connectionListItemPrice, this, "post", priceTag, false, true);
					}
				}
			}else{
				if (customerViewGroup != null) {
					String accountId = "";
					TextView textViewObject = customerViewGroup.findViewById(R.id.tv_value);
					if (textViewObject != null && textViewObject.getTag() != null && textViewObject.getTag() instanceof DropDown) {
						DropDown dropdownObject = (DropDown) textViewObject.getTag();
						accountId = dropdownObject.getId();
					}
					// For "Select Pricing" the header price list field is updated, but only when a
					// customer container exists. Otherwise the row field found above is updated.
					viewGroup = optionPageContainer.findViewWithTag("priceListName~container");
					if(!"AdvancedSearch".equals(optionIsFrom)) {
						if (objectId == AppConstants.OBJECT_INVOICE) {
							invoiceCreate.setItemPriceList(accountId, value, sections, this, context, optionPageContainer);
						} else if(objectId == AppConstants.OBJECT_ORDERS){
							orderCreate.setItemPriceList(accountId, value, sections, this, context, optionPageContainer);
						} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
							estimateCreate.setItemPriceList(context, accountId, value, sections, objectId,optionIsFrom);
						}else if(objectId==AppConstants.OBJECT_WORKODERS){
							workOrderCreate.setItemPriceList(accountId, value);
						}
					}
				}
			}
			// Called even when no container was found, since viewGroup may be null here.
			DataPopulation.updateSearchSelectValue(viewGroup, name, value, null);
			// Advanced search pages have no reference fields to fill.
			if(!"AdvancedSearch".equals(optionIsFrom)) {
				String fieldName = "itemPriceListName";
				if ("Select Pricing".equals(actionName)) {
					fieldName = "priceListName";
				}
				commonUtil.setReferenceAppFieldValue(referenceAppField, checkUncheckText, fieldName, optionPageContainer, value, invoiceRowId,false,optionIsFrom,this,objectId);
			}
			break;
		case "Select Receiving Item":
			receivingCreate.populateItemValue(context, value, checkUncheckText, invoiceRowId, optionPageContainer, sections,optionIsFrom,false);
			break;
		default:
			break;
		}

	}

	
}
