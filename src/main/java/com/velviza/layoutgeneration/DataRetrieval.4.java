package com.velviza.layoutgeneration;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.orders.OrderConstants;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class DataRetrieval retrieves all the data from the UI and passes
 * it to create/update object.
 */
public class DataRetrieval implements OnAlertResponse{

	/** The row type. */
	private String rowType;

	/** The page container. */
	private ViewGroup pageContainer;

	/**
	 * Reads the value of a select field and puts it into the request parameters,
	 * the search criteria or the table attributes.
	 *
	 * @return false, if a validation alert was raised
	 */
	private boolean retriveSectionSearchSelectField(final Attribute attribute, final Context context, final JSONObject serverTagParams,
															 final JSONArray customAttributes, StringBuilder searchValues, final long objectId, final String sectionType,
															 final JSONObject criteria, final boolean isFromRetrievePage,
															 final JSONArray tableCustomAttributes, final JSONObject tableAttributes, final String searchVal, final String tableAlignment, String rowUuId, Section section)
			throws JSONException{
		/*Checking whether the view is in header or in a row*/
		View view;
		// Inside a table row, each cell's view is stored under row id, "_" and attribute id; row
		// "r1" with attribute "a7" is looked up as "r1_a7". Headers and advanced search use the
		// attribute's own view.
		if("table".equals(searchVal) && rowUuId != null && !"".equals(rowUuId) && !"AdvancedSearch".equals(sectionType)) {
			view = LayoutGeneration.attributeToView.get(rowUuId + "_" + attribute.getAttributeId());
		}else {
			view = attribute.getAttributeView();
		}

		// These stay null when the attribute has no right data. selectTagParent then stays null,
		// which skips every visibility-gated mandatory alert below.
		String containerTagName = null;
		String containerTagId = null;
		String objectType = null;
		View selectTagParent = null;

		List<Attribute.Right> attributes = attribute.getRightData();
		if(attributes != null && attributes.size() > 0) {
			// Only the first right-data entry supplies the tag name, tag id and type. Any further
			// entries are ignored.
			Attribute.Right rightAttribute = attributes.get(0);
			containerTagName = rightAttribute.getTagName();
			containerTagId = rightAttribute.getTagId();
			objectType = rightAttribute.getTagType();
			// The container tag gets "~" plus the row id inside a row. A "customerName" cell in
			// row "r1" is found as "customerName~container~r1".
			if (rowUuId != null && !"".equals(rowUuId) && !"AdvancedSearch".equals(sectionType)) {
				selectTagParent = pageContainer.findViewWithTag(containerTagName+ "~container~" + rowUuId);
			} else {
				selectTagParent = pageContainer.findViewWithTag(containerTagName + "~container");
			}

		}
		// A selection is read only from a TextView that carries a tag. A null view, or one without
		// a tag, takes the empty-value path below.
		if (view instanceof TextView && view.getTag() != null) {
			final Object data = view.getTag();
			final String value = ((TextView) view).getText().toString();
			final DropDown selectField;
			String inputId;
			String inputValue;
			// A DropDown tag means a list selection with an id, a name and extra data. A String
			// tag marks a toggle or custom text field handled further down.
			if(data instanceof DropDown) {
				selectField = (DropDown) data;
				inputId = selectField.getId();
				inputValue = selectField.getName();
				JSONObject jsonObject = selectField.getJsonObject();
				if(!"AdvancedSearch".equals(sectionType)) {
					// Select values normally go to serverTagParams. They go to tableAttributes
					// only for a row of a Standard-aligned table. The name is written under the
					// tag name before the tag-specific branch below runs, so a branch that removes
					// that key undoes this write.
					if ("".equals(searchVal) || !"table".equals(searchVal) || !"Standard".equals(tableAlignment)) {
						// Territory tags are skipped here because their branch below writes them
						// in their own shape, either a territories array or a
						// territoryId/territoryName pair.
						if (!"territoryName".equals(containerTagName) && !"territories".equals(containerTagName)) {
							serverTagParams.put(containerTagName, selectField.getName());
						}
					} else {
						if (!"territoryName".equals(containerTagName) && !"territories".equals(containerTagName)) {
							tableAttributes.put(containerTagName, selectField.getName());
						}
					}
					// searchValues collects space-separated tokens. Most branches below also
					// append the id, so a selection named "Acme" with id "123" adds "Acme 123 ".
					searchValues.append(selectField.getName()).append(" ");
				}

				// Advanced search for cases and extended apps sends the selected name under the
				// tag name. The createdBy and lastUpdatedBy pickers also send the picked reference
				// id and its dependent object id.
				if("AdvancedSearch".equals(sectionType) && (objectId == AppConstants.OBJECT_CASES ||
						AppConstants.extendedAppMap.containsKey(objectId))) {
					serverTagParams.put(containerTagName, selectField.getName());
					if("createdByName".equals(containerTagName)) {
						serverTagParams.put("createdByObjectRefId", inputId);
						serverTagParams.put("createdByObjectId", selectField.getDependentId());
					}
					if("lastUpdatedByName".equals(containerTagName)) {
						serverTagParams.put("lastUpdatedByObjectRefId", inputId);
						serverTagParams.put("lastUpdatedByObjectId", selectField.getDependentId());
					}
				}
				if("assigneeObjectRefName".equals(containerTagName)){
					// This condition holds only for a row of a Standard-aligned table. Each branch
					// below uses it to choose between tableAttributes and serverTagParams.
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("assigneeObjectRefId", inputId);
						tableAttributes.put("assigneeObjectId", selectField.getDependentId());
					}else {
						serverTagParams.put("assigneeObjectRefId", inputId);
						serverTagParams.put("assigneeObjectId", selectField.getDependentId());
						// Work order advanced search also sends the assignee's display name under
						// the tag name.
						if(objectId == AppConstants.OBJECT_WORKODERS && "AdvancedSearch".equals(sectionType)){
							serverTagParams.put(containerTagName, inputValue);
						}
					}
					searchValues.append(inputId).append(" ");
				}else if("itemName".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						JSONArray attributesArray = new JSONArray();
						JSONObject attribSerObj = new JSONObject();
						long objectId1 = AppConstants.OBJECT_ITEMS;
						String itemCode = selectField.getDependentId();
						String itemName = selectField.getName();
						String ItemImage;
						// The item image is taken from the selection's object data only when that
						// data is present and not an empty string.
						if(selectField.getObjectData() != null && !"".equals(selectField.getObjectData())) {
							ItemImage = selectField.getObjectData().toString();
						}else{
							ItemImage = "";
						}
						// The row always carries a one-element attributeValues array that pairs
						// the item id with its name. The array is attached after the
						// object-specific fields.
						attribSerObj.put("id", objectId1);
						attribSerObj.put("attributeId", inputId);
						attribSerObj.put("attributeValue", itemName);
						attributesArray.put(attribSerObj);
						tableAttributes.put("objectId", objectId1);
						tableAttributes.put("objectRefId", inputId);
						tableAttributes.put("itemId", inputId);
						// itemImage is sent only when the selection carries an image value.
						if(ItemImage != null && !"".equals(ItemImage)){
							tableAttributes.put("itemImage", ItemImage);
						}
						// An item with no code is sent with itemCode "0".
						if("".equals(itemCode)){
							itemCode = "0";
						}
						if(objectId == AppConstants.OBJECT_ORDERS){
							JSONObject serObj = selectField.getJsonObject();
							if(serObj != null) {
								// A missing availableQuantity in the selection's JSON is sent as
								// "0".
								tableAttributes.put("availableQuantity", serObj.optString("availableQuantity", "0"));
							}
							tableAttributes.put("itemCode", itemCode);

							// In Edit, order lines are looked up by item id in the shared order
							// constants map. The map holds at most one entry per item id.
							if("Edit".equals(sectionType)) {
								HashMap<String, JSONObject> orderLinesMap = OrderConstants
										.getOrdersConstantsInstance().getItemObject();
								if(orderLinesMap != null && orderLinesMap.containsKey(inputId)) {
									JSONObject orderLinesObj = orderLinesMap.get(inputId);
									// Saved order-line fields are copied only when the stored
									// rowId matches this row. rowUuId is dereferenced here, so the
									// Edit table path for orders expects it to be set.
									if(orderLinesObj != null && rowUuId.equals(orderLinesObj
											.optString("rowId"))) {
										String[] attributes2 = {"totalPrice", "orderLineId", "lineType",
												"orderId",
												"parentLineNo", "lineNumber", "revisionNumber", "firmId",
												"createdBy",
												"lastUpdatedBy", "createdByName", "creationDate",
												"lastUpdateDate",
												"lastUpdatedByName", "version", "availableQuantity"};
										String value2;
										// The bound of 16 equals the length of attributes2. Adding
										// or removing a key needs this count changed to match.
										for (int m = 0; m < 16; m++) {
											String key2 = attributes2[m];
											value2 = orderLinesObj.optString(key2);
											// An empty stored lineType is sent as "ITEM". Other
											// keys with empty values are left out of the row.
											if("lineType".equals(key2) && (value2 == null || "".equals(value2))) {
												value2 = "ITEM";
											}
											if(value2 != null && !"".equals(value2)) {
												tableAttributes.put(key2, value2);
											}
										}

									}
								}
							}
						}else if(objectId == AppConstants.OBJECT_PURCHASE_ORDERS){
							JSONObject serObj =  selectField.getJsonObject();
							tableAttributes.put("itemCode", itemCode);
							if("Edit".equals(sectionType)) {
								// Saved purchase order line fields are copied only when the
								// selection's own JSON carries this row's rowId. rowUuId must be
								// non-null on this Edit path.
								if(serObj != null && rowUuId.equals(serObj.optString("rowId"))) {
									String[] attributes2 = {"purchaseOrderId", "purchaseOrderLineId",
											"parentLineNo", "lineNumber", "revisionNumber", "firmId",
											"createdBy", "lastUpdatedBy", "createdByName", "creationDate",
											"lastUpdateDate", "lastUpdatedByName", "version"};
									String value2;
									// The bound of 13 equals the length of attributes2. The two
									// must change together.
									for (int m = 0; m < 13; m++) {
										String key2 = attributes2[m];
										value2 = serObj.optString(key2);
										if("lineType".equals(key2) && (value2 == null || "".equals(value2))) {
											value2 = "ITEM";
										}
										if(value2 != null && !"".equals(value2)) {
											tableAttributes.put(key2, value2);
										}
									}
								}
							}
						}else if(objectId == AppConstants.OBJECT_RECEIVING){
							JSONObject serObj =  selectField.getJsonObject();
							String purchaseOrderId ="";
							String purchaseOrderLineId = "";
							if(serObj != null) {
								purchaseOrderId = serObj.optString("purchaseOrderId");
								purchaseOrderLineId = serObj.optString("purchaseOrderLineId");
								// The purchase order link is added only when both ids are present.
								// Otherwise neither is sent.
								if(!"".equals(purchaseOrderId) && !"".equals(purchaseOrderLineId)){
									tableAttributes.put("purchaseOrderId", purchaseOrderId);
									tableAttributes.put("purchaseOrderLineId", purchaseOrderLineId);
								}
							}
						}else {
							tableAttributes.put("salesRepCommissionAmount", itemCode);
						}


						tableAttributes.put("attributeValues", attributesArray);
					}
					searchValues.append(inputId).append(" ");
				}else if("parentCustomerName".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("parentCustomerId", inputId);
					}else {
						serverTagParams.put("parentCustomerId", inputId);
					}
					searchValues.append(inputId).append(" ");
				}else if("campaignName".equals(containerTagName)){
					// A campaign with no id sends nothing and adds nothing to searchValues.
					if(inputId != null && !"".equals(inputId)){
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("campaignId", inputId);
						}else {
							serverTagParams.put("campaignId", inputId);
						}
						searchValues.append(inputId).append(" ");
					}
				}else if("territoryName".equals(containerTagName) || "territories".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						// Customers, leads, contacts and opportunities take territories as an
						// array with one territory object. Other objects take a flat territoryId
						// and territoryName.
						if((objectId == AppConstants.OBJECT_CUSTOMERS || objectId == AppConstants.OBJECT_LEADS
								|| objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_OPPORTUNITIES) && !"AdvancedSearch".equals(sectionType)) {
							JSONArray territories = new JSONArray();
							JSONObject territory = new JSONObject();
							territory.put("territoryName", selectField.getName());
							territory.put("territoryId", inputId);
							territory.put("name", selectField.getName());
							territories.put(territory);
							tableAttributes.put("territories", territories);
						}else {
							tableAttributes.put("territoryId", inputId);
							tableAttributes.put("territoryName", selectField.getName());
						}
					}else {
						if((objectId == AppConstants.OBJECT_CUSTOMERS || objectId == AppConstants.OBJECT_LEADS
								|| objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_OPPORTUNITIES) && !"AdvancedSearch".equals(sectionType)) {
							JSONArray territories = new JSONArray();
							JSONObject territory = new JSONObject();
							territory.put("territoryName", selectField.getName());
							territory.put("territoryId", inputId);
							territory.put("name", selectField.getName());
							territories.put(territory);
							serverTagParams.put("territories", territories);
						}else {
							serverTagParams.put("territoryId", inputId);
							serverTagParams.put("territoryName", selectField.getName());
						}
					}
					searchValues.append(inputId).append(" ");
				}else if("taxCode".equals(containerTagName)) {
					if("AdvancedSearch".equals(sectionType)){
						// In advanced search, the single selected id is wrapped in a one-element
						// array under a plural criteria key. Other fields below follow the same
						// pattern.
						JSONArray taxCodes = new JSONArray();
						taxCodes.put(inputId);
						criteria.put("taxIds",taxCodes);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("taxId", inputId);
							tableAttributes.put("taxCode", selectField.getName());
						}else {
							serverTagParams.put("taxId", inputId);
							serverTagParams.put("taxCode", selectField.getName());
						}
						searchValues.append(inputId).append(" ");
					}
				}
				/*Business Groups(Category/Market/Segment) Data*/
				else if("customerCategory".equals(containerTagName) || "supplierCategoryName".equals(containerTagName)) {
					if("AdvancedSearch".equals(sectionType)) {
						JSONArray categories = new JSONArray();
						categories.put(inputId);
						criteria.put("categoryIds", categories);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							if("customerCategory".equals(containerTagName)) {
								tableAttributes.put("customerCategoryId", inputId);
							} else if("supplierCategoryName".equals(containerTagName)) {
								tableAttributes.put("supplierCategoryId", inputId);
							}
						}else {
							if("customerCategory".equals(containerTagName)) {
								serverTagParams.put("customerCategoryId", inputId);
							}else if("supplierCategoryName".equals(containerTagName)) {
								serverTagParams.put("supplierCategoryId", inputId);
							}
						}
						searchValues.append(inputId).append(" ");
					}
				}else if("marketName".equals(containerTagName) || "marketId".equals(containerTagName)) {
					if("AdvancedSearch".equals(sectionType)) {
						JSONArray markets = new JSONArray();
						markets.put(inputId);
						criteria.put("marketIds", markets);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("marketName", selectField.getName());
							tableAttributes.put("marketId", inputId);
						}else {
							serverTagParams.put("marketName", selectField.getName());
							serverTagParams.put("marketId", inputId);
						}
						searchValues.append(inputId).append(" ");
					}
				}else if("segmentName".equals(containerTagName) || "segmentId".equals(containerTagName)) {
					if("AdvancedSearch".equals(sectionType)) {
						JSONArray segments = new JSONArray();
						segments.put(inputId);
						criteria.put("segmentIds", segments);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							// A segment selection also sends its parent market id, taken from the
							// dependent id.
							tableAttributes.put("marketId", selectField.getDependentId());
							tableAttributes.put("segmentName", selectField.getName());
							tableAttributes.put("segmentId", inputId);
						}else {
							serverTagParams.put("marketId", selectField.getDependentId());
							serverTagParams.put("segmentName", selectField.getName());
							serverTagParams.put("segmentId", inputId);
						}
						searchValues.append(inputId).append(" ");
					}
				}else if("propertyTypeName".equals(containerTagName)){
					if("AdvancedSearch".equals(sectionType)){
						JSONArray propertyTypeIds = new JSONArray();
						propertyTypeIds.put(inputId);
						criteria.put("typeIds",propertyTypeIds);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("propertyTypeName", selectField.getName());
							tableAttributes.put("propertyTypeId", inputId);
						}else {
							serverTagParams.put("propertyTypeName", selectField.getName());
							serverTagParams.put("propertyTypeId", inputId);
						}
						searchValues.append(inputId).append(" ");
					}
				}else if("propertySubtypeName".equals(containerTagName)){
					if("AdvancedSearch".equals(sectionType)){
						JSONArray propertySubTypeIds = new JSONArray();
						propertySubTypeIds.put(inputId);
						criteria.put("subTypeIds", propertySubTypeIds);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							// A subtype selection also sends its parent property type id, taken
							// from the dependent id.
							tableAttributes.put("propertyTypeId", selectField.getDependentId());
							tableAttributes.put("propertySubtypeName", selectField.getName());
							tableAttributes.put("propertySubtypeId", inputId);
						}else {
							serverTagParams.put("propertyTypeId", selectField.getDependentId());
							serverTagParams.put("propertySubtypeName", selectField.getName());
							serverTagParams.put("propertySubtypeId", inputId);
						}
						searchValues.append(inputId).append(" ");
					}
				}else if("propertyViewName".equals(containerTagName)){
					if("AdvancedSearch".equals(sectionType)){
						JSONArray propertyViewIds = new JSONArray();
						propertyViewIds.put(inputId);
						criteria.put("viewIds", propertyViewIds);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("propertyViewName", selectField.getName());
							tableAttributes.put("propertyViewId", inputId);
						}else {
							serverTagParams.put("propertyViewName", selectField.getName());
							serverTagParams.put("propertyViewId",inputId);
						}
						searchValues.append(inputId).append(" ");
					}
				}else if("propertyBeds".equals(containerTagName)){
					if("AdvancedSearch".equals(sectionType)){
						JSONArray propertyBedIds = new JSONArray();
						propertyBedIds.put(inputId);
						criteria.put("bedIds", propertyBedIds);
					}else{
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put(containerTagName, selectField.getName());
						}else {
							serverTagParams.put(containerTagName, selectField.getName());
						}
						searchValues.append(inputId).append(" ");
					}
				}else if("parentPropertyName".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("parentPropertyId", inputId);
					}else {
						serverTagParams.put("parentPropertyId", inputId);
					}
					searchValues.append(inputId).append(" ");
				}else if("srType".equals(containerTagName)) {
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put(containerTagName, selectField.getName());
						// The service request type id comes from the type code, not from the
						// selection id.
						tableAttributes.put("srTypeId", selectField.getTypeCode());
					}else {
						serverTagParams.put(containerTagName, selectField.getName());
						serverTagParams.put("srTypeId", selectField.getTypeCode());
					}
					searchValues.append(inputId).append(" ");
				}else if("industryName".equals(containerTagName)){
					if("AdvancedSearch".equals(sectionType)){
						JSONArray industries = new JSONArray();
						// Contacts and suppliers identify an industry by its id, other objects by
						// its type code. Leads search on "industries" and all others on
						// "industryIds".
						if(AppConstants.OBJECT_CONTACTS == objectId || AppConstants.OBJECT_SUPPLIER == objectId){
							industries.put(selectField.getId());
						}else{
							industries.put(selectField.getTypeCode());
						}
						if(AppConstants.OBJECT_LEADS == objectId){
							criteria.put("industries",industries);

						}else {
							criteria.put("industryIds",industries);
						}
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							if(AppConstants.OBJECT_CONTACTS == objectId || AppConstants.OBJECT_SUPPLIER == objectId){
								tableAttributes.put("industryId", selectField.getId());
							}else{
								tableAttributes.put("industryId", selectField.getTypeCode());
							}
						}else {
							if (AppConstants.OBJECT_CONTACTS == objectId || AppConstants.OBJECT_SUPPLIER == objectId) {
								serverTagParams.put("industryId", selectField.getId());
							} else if(AppConstants.OBJECT_CUSTOMERS == objectId){
								serverTagParams.put("industryId", selectField.getTypeCode());
							} else {
								serverTagParams.put("industry", selectField.getTypeCode());
							}
						}

						// The industry token added to searchValues is the type code, not the id.
						searchValues.append(selectField.getTypeCode()).append(" ");
					}
				}else if("industry".equals(containerTagName)) {
					if("AdvancedSearch".equals(sectionType)){
						JSONArray industries = new JSONArray();
						industries.put(selectField.getTypeCode());
						criteria.put("industries",industries);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("industryName", selectField.getName());
							tableAttributes.put(containerTagName, selectField.getTypeCode());
						}else {
							serverTagParams.put("industryName", selectField.getName());
							serverTagParams.put(containerTagName, selectField.getTypeCode());
						}
						searchValues.append(selectField.getTypeCode()).append(" ");
					}
				}else if("paymentTerm".equals(containerTagName)) {
					if ("AdvancedSearch".equals(sectionType)) {
						JSONArray paymentTerms = new JSONArray();
						paymentTerms.put(inputId);
						criteria.put("paymentTermIds", paymentTerms);
					} else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("paymentTermId", inputId);
							tableAttributes.put("paymentTermName", inputValue);
							// paymentTermCode is sent only when the selection's JSON carries a
							// non-blank code.
							if(jsonObject != null){
								if(!"".equals(jsonObject.optString("paymentTermCode").trim())){
									tableAttributes.put("paymentTermCode", jsonObject.optString("paymentTermCode"));
								}
							}
						}else {
							serverTagParams.put("paymentTermId", inputId);
							serverTagParams.put("paymentTermName", inputValue);
							if(jsonObject != null){
								if(!"".equals(jsonObject.optString("paymentTermCode").trim())){
									serverTagParams.put("paymentTermCode", jsonObject.optString("paymentTermCode"));
								}
							}
						}
						searchValues.append(inputId).append(" ");
					}
				}else if("paymentSchedulePaymentTermName".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						// The payment schedule term id is sent only in a Standard table row.
						// Outside a table only searchValues changes.
						tableAttributes.put("paymentSchedulePaymentTermId", inputId);
					}
					searchValues.append(inputId).append(" ");
				}else if("coverPageName".equals(containerTagName)){
					if("AdvancedSearch".equals(sectionType)){
						JSONArray coverPageIds = new JSONArray();
						coverPageIds.put(inputId);
						criteria.put("coverPageIds",coverPageIds);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)) {
							tableAttributes.put("coverPageId", inputId);
						}else {
							serverTagParams.put("coverPageId", inputId);
						}
						searchValues.append(inputId).append(" ");
					}
				}else if("termsAndConditionName".equals(containerTagName)){
					if("AdvancedSearch".equals(sectionType)){
						JSONArray termAndConditionIds = new JSONArray();
						termAndConditionIds.put(inputId);
						criteria.put("termsAndConditionIds",termAndConditionIds);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)) {
							tableAttributes.put("termsAndConditionId", inputId);
						}else{
							serverTagParams.put("termsAndConditionId", inputId);
						}
						searchValues.append(inputId).append(" ");
					}
				}else if("employeeRange".equals(containerTagName) || "employeeRangeId".equals(containerTagName)) {
					if("AdvancedSearch".equals(sectionType)) {
						JSONArray employeeRangesIds = new JSONArray();
						employeeRangesIds.put(inputId);
						criteria.put("employeeRangeIds",employeeRangesIds);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("employeeRangeId", inputId);
							tableAttributes.put("employeeRange", selectField.getName());
						} else {
							serverTagParams.put("employeeRangeId", inputId);
							serverTagParams.put("employeeRange", selectField.getName());
						}
						searchValues.append(inputId).append(" ");
					}
				}else if("slaName".equals(containerTagName) && objectId != AppConstants.OBJECT_CASES
						&& !AppConstants.extendedAppMap.containsKey(objectId)) {
					if("AdvancedSearch".equals(sectionType)){
						JSONArray slaIds = new JSONArray();
						slaIds.put(inputId);
						criteria.put("slaIds", slaIds);
					}else {
						// An SLA with no id sends nothing and adds nothing to searchValues.
						if (inputId != null && !"".equals(inputId)) {
							if (!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)) {
								tableAttributes.put("slaId", inputId);
							} else {
								serverTagParams.put("slaId", inputId);
							}
							searchValues.append(inputId).append(" ");
						}
					}
				}else if("contactTypeName".equals(containerTagName)){
					if("AdvancedSearch".equals(sectionType)) {
						JSONArray contactTypeIds = new JSONArray();
						contactTypeIds.put(inputId);
						criteria.put("contactTypeIds",contactTypeIds);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("contactType", inputId);
						}else{
							serverTagParams.put("contactType", inputId);
						}
						searchValues.append(inputId).append(" ");
					}
				}else if("accountName".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("accountId", inputId);
					}else {
						serverTagParams.put("accountId", inputId);
					}
					searchValues.append(inputId).append(" ");
				}else if("supplierName".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						// An empty supplier id is not sent, but it is still appended to
						// searchValues.
						if(!"".equals(inputId)) {
							tableAttributes.put("supplierId", inputId);
						}
					}else {
						if(!"".equals(inputId)) {
							serverTagParams.put("supplierId", inputId);
						}
					}
					searchValues.append(inputId).append(" ");
				}else if("fromWarehouseName".equals(containerTagName)) {
					// Warehouse criteria are sent as one-element arrays of id/name objects, not as
					// plain id arrays.
					if("AdvancedSearch".equals(sectionType)){
						JSONArray fromWarehouseIds = new JSONArray();
						JSONObject fromWarehouse = new JSONObject();
						fromWarehouse.put("fromWarehouseId", inputId);
						fromWarehouse.put("fromWarehouseName", selectField.getName());
						fromWarehouseIds.put(fromWarehouse);
						criteria.put("fromWarehouse", fromWarehouseIds);
					}else {
						serverTagParams.put("fromWarehouseId", inputId);
					}
				}else if("toWarehouseName".equals(containerTagName)) {
					if("AdvancedSearch".equals(sectionType)){
						JSONArray toWarehouseIds = new JSONArray();
						JSONObject toWarehouse = new JSONObject();
						toWarehouse.put("toWarehouseId", inputId);
						toWarehouse.put("toWarehouseName", selectField.getName());
						toWarehouseIds.put(toWarehouse);
						criteria.put("toWarehouse", toWarehouseIds);
					}else {
						serverTagParams.put("toWarehouseId", inputId);
					}
				}else if("warehouseName".equals(containerTagName)){
					if("AdvancedSearch".equals(sectionType)){
						JSONArray warehouseIds = new JSONArray();
						warehouseIds.put(inputId);
						criteria.put("warehouseIds", warehouseIds);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							if(!"".equals(inputId)) {
								tableAttributes.put("warehouseId", inputId);
							}
						}else {
							if(!"".equals(inputId)) {
								serverTagParams.put("warehouseId", inputId);
							}
						}
					}
				}else if("fromZoneName".equals(containerTagName)){
					// Zones and locators are sent only for Standard table rows. Other layouts send
					// nothing for them.
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("fromZoneId", inputId);
					}
				}else if("toZoneName".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("toZoneId", inputId);
					}
				}else if("fromLocatorName".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("fromLocatorId", inputId);
					}
				}else if("toLocatorName".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("toLocatorId", inputId);
					}
				}else if("objectRefName1".equals(containerTagName)){
						// A purchase order reference also sends the purchase order object id as a
						// string.
						serverTagParams.put("objectRefId1", inputId);
						serverTagParams.put("purchaseOrderObjectId", AppConstants.OBJECT_PURCHASE_ORDERS.toString());
				}else if("objectRefName2".equals(containerTagName)){
						serverTagParams.put("supplierId", inputId);
						serverTagParams.put("supplierObjectId", AppConstants.OBJECT_SUPPLIER.toString());
				}else if(objectId == AppConstants.OBJECT_SALES_RETURN){
					if("orderNumber".equals(containerTagName) || "shipNumber".equals(containerTagName) ||
							"invoiceNumber".equals(containerTagName)){
						// Order, shipment and invoice numbers are keyed by the container tag id,
						// not by a fixed name.
						serverTagParams.put(containerTagId, inputId);
					}

					if("customerName".equals(containerTagName)){
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("customerId", inputId);
							tableAttributes.put("customerName", selectField.getName());
						}else {
							serverTagParams.put("customerId", inputId);
							serverTagParams.put("customerName", selectField.getName());
						}
					}
					if("contactName".equals(containerTagName)){
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("contactId", inputId);
							tableAttributes.put("contactName", selectField.getName());
						}else {
							serverTagParams.put("contactId", inputId);
							serverTagParams.put("contactName", selectField.getName());
						}
					}
					if("status".equals(containerTagName)){
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("statusId", inputId);
							tableAttributes.put("status", selectField.getName());
						}else {
							serverTagParams.put("statusId", inputId);
							serverTagParams.put("status", selectField.getName());
						}
					}
					searchValues.append(inputId).append(" ");
				}else if("leadStatus".equals(containerTagName) || "leadStatusMeaning".equals(containerTagName)){
					if("AdvancedSearch".equals(sectionType)){
						JSONArray leadStatusIds = new JSONArray();
						// Lead status, source, rank and best way to contact are keyed by type
						// code. The display name goes under the matching meaning key.
						leadStatusIds.put(selectField.getTypeCode());
						criteria.put("leadStatuses", leadStatusIds);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("leadStatus", selectField.getTypeCode());
							tableAttributes.put("leadStatusMeaning", selectField.getName());
						}else {
							serverTagParams.put("leadStatus", selectField.getTypeCode());
							serverTagParams.put("leadStatusMeaning", selectField.getName());
						}
						searchValues.append(selectField.getTypeCode()).append(" ");
					}
				}else if("easyWayToContact".equals(containerTagName) || "wayToContact".equals(containerTagName)) {
					if("AdvancedSearch".equals(sectionType)){
						JSONArray bestWayToContactIds = new JSONArray();
						bestWayToContactIds.put(selectField.getTypeCode());
						criteria.put("bestWayToContact", bestWayToContactIds);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("easyWayToContact", selectField.getTypeCode());
							tableAttributes.put("wayToContact", selectField.getName());
						}else {
							serverTagParams.put("easyWayToContact", selectField.getTypeCode());
							serverTagParams.put("wayToContact", selectField.getName());
						}
						searchValues.append(selectField.getTypeCode()).append(" ");
					}
				}else if("leadSource".equals(containerTagName) || "leadSourceMeaning".equals(containerTagName)) {
					if("AdvancedSearch".equals(sectionType)){
						JSONArray leadsourceIds = new JSONArray();
						leadsourceIds.put(selectField.getTypeCode());
						criteria.put("leadSources", leadsourceIds);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("leadSource", selectField.getTypeCode());
							tableAttributes.put("leadSourceMeaning", selectField.getName());
						}else {
							serverTagParams.put("leadSource", selectField.getTypeCode());
							serverTagParams.put("leadSourceMeaning", selectField.getName());
						}
						searchValues.append(selectField.getTypeCode()).append(" ");
					}
				}else if("leadTypeName".equals(containerTagName)) {
					if("AdvancedSearch".equals(sectionType)){
						JSONArray leadTypeIds = new JSONArray();
						leadTypeIds.put(inputId);
						criteria.put("leadTypeIds", leadTypeIds);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("leadTypeId", inputId);
							tableAttributes.put("leadTypeName", selectField.getName());
						}else {
							serverTagParams.put("leadTypeId", inputId);
							serverTagParams.put("leadTypeName", selectField.getName());
						}
						searchValues.append(inputId).append(" ");
					}
				}else if("leadRank".equals(containerTagName) || "leadRankMeaning".equals(containerTagName)){
					if("AdvancedSearch".equals(sectionType)){
						JSONArray leadRankIds = new JSONArray();
						leadRankIds.put(selectField.getTypeCode());
						criteria.put("leadRanks", leadRankIds);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("leadRank", selectField.getTypeCode());
							tableAttributes.put("leadRankMeaning", selectField.getName());
						}else {
							serverTagParams.put("leadRank", selectField.getTypeCode());
							serverTagParams.put("leadRankMeaning", selectField.getName());
						}
						searchValues.append(selectField.getTypeCode()).append(" ");
					}

				}else if("referredByName".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("referredById", inputId);
					}else {
						serverTagParams.put("referredById", inputId);
					}
					searchValues.append(inputId).append(" ");
				}else if("salesStageName".equals(containerTagName)){
					if("AdvancedSearch".equals(sectionType)){
						JSONArray salesStageIds = new JSONArray();
						salesStageIds.put(inputId);
						criteria.put("salesStageIds", salesStageIds);
					}else {
						jsonObject = selectField.getJsonObject();
						// isLocked is copied from the selection's JSON only when it is non-empty.
						String isLocked = "";
						if (jsonObject != null) {
							isLocked = jsonObject.optString("isLocked");
						}
						if (!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)) {
							tableAttributes.put("salesStageId", inputId);
							if (!"".equals(isLocked)) {
								tableAttributes.put("isLocked", isLocked);
							}
						} else {
							serverTagParams.put("salesStageId", inputId);
							if (!"".equals(isLocked)) {
								serverTagParams.put("isLocked", isLocked);
							}
						}
						searchValues.append(inputId).append(" ");
					}
				}else if("opportunityTypeName".equals(containerTagName)){
					if("AdvancedSearch".equals(sectionType)){
						JSONArray oppTypeIds = new JSONArray();
						oppTypeIds.put(inputId);
						criteria.put("opportunityTypeIds", oppTypeIds);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("opportunityTypeId", inputId);
						}else {
							serverTagParams.put("opportunityTypeId", inputId);
						}
						searchValues.append(inputId).append(" ");
					}
				}else if("leadSourceTypeName".equals(containerTagName)){
					if("AdvancedSearch".equals(sectionType)){
						JSONArray leadSources = new JSONArray();
						leadSources.put(inputId);
						criteria.put("leadSourceIds", leadSources);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("leadSourceTypeId", inputId);
						}else {
							serverTagParams.put("leadSourceTypeId", inputId);
						}
						searchValues.append(inputId).append(" ");
					}
				}else if("assignedToObjectRefName".equals(containerTagName) || "assignedObjectRefName".equals(containerTagName) && objectId == AppConstants.OBJECT_OPPORTUNITIES) {
					final String assignedToObjectRefId = inputId;
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("assignedToObjectRefId", assignedToObjectRefId);
						tableAttributes.put("assignedToObjectId", selectField.getDependentId());
						// For an opportunity's assignedObjectRefName, the name is also stored as
						// assignedToObjectRefName. The block below writes the tag-name key again,
						// so both keys end up holding the name.
						if("assignedObjectRefName".equals(containerTagName) && objectId == AppConstants.OBJECT_OPPORTUNITIES){
							tableAttributes.remove(containerTagName);
							tableAttributes.put("assignedToObjectRefName", selectField.getName());
						}
					}else {
						serverTagParams.put("assignedToObjectRefId", assignedToObjectRefId);
						serverTagParams.put("assignedToObjectId", selectField.getDependentId());
						if("assignedObjectRefName".equals(containerTagName) && objectId == AppConstants.OBJECT_OPPORTUNITIES){
							serverTagParams.remove(containerTagName);
							serverTagParams.put("assignedToObjectRefName", selectField.getName());
						}
					}

					// The selected name is written under the tag name for both assigned tags,
					// after the id fields above.
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put(containerTagName, selectField.getName());
					}else {
						serverTagParams.put(containerTagName, selectField.getName());
					}
					searchValues.append(assignedToObjectRefId).append(" ");
				}else if("opportunityCustomer".equals(containerTagName)) {
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("opportunityCustomerId", inputId);
					}else {
						serverTagParams.put("opportunityCustomerId", inputId);
					}
					searchValues.append(inputId).append(" ");
				}else if("opportunityContact".equals(containerTagName)){
					if (inputId != null && !"".equals(inputId)) {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("opportunityContactId", inputId);
						}else {
							serverTagParams.put("opportunityContactId", inputId);
						}
					}
					searchValues.append(inputId).append(" ");
				}else if("languageName".equals(containerTagName)){

					// Advanced search sends the language code under "languageName". Other layouts
					// send it under "languageCode".
					if ("AdvancedSearch".equals(sectionType)) {
						serverTagParams.put("languageName", selectField.getTypeCode());
					} else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("languageCode", selectField.getTypeCode());
						}else {
							serverTagParams.put("languageCode", selectField.getTypeCode());
						}
						searchValues.append(inputId).append(" ");
					}
				}else if("assignedObjectRefName".equals(containerTagName) || "assigneeObjectRefName".equals(containerTagName) || "assignees".equals(containerTagName)){
					final String assignedObjectRefId = inputId;

					if (!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)) {
						// Work orders use the assignee* keys and other objects the assigned* keys.
						// An "assignees" tag also sends the name and an empty assignees array.
						if (objectId == AppConstants.OBJECT_WORKODERS) {
							tableAttributes.put("assigneeObjectRefId", assignedObjectRefId);
							tableAttributes.put("assigneeObjectId", selectField.getDependentId());
							if ("assignees".equals(containerTagName)) {
								tableAttributes.put("assigneeObjectRefName", selectField.getName());
								tableAttributes.put("assignees", new JSONArray());
							}

						} else {
							tableAttributes.put("assignedObjectRefId", assignedObjectRefId);
							tableAttributes.put("assignedObjectId", selectField.getDependentId());
							if ("assignees".equals(containerTagName)) {
								tableAttributes.put("assignedObjectRefName", selectField.getName());
								tableAttributes.put("assignees", new JSONArray());
							}
						}

					} else {
						if (objectId == AppConstants.OBJECT_WORKODERS) {
							serverTagParams.put("assigneeObjectRefId", assignedObjectRefId);
							serverTagParams.put("assigneeObjectId", selectField.getDependentId());
							if ("assignees".equals(containerTagName)) {
								serverTagParams.put("assigneeObjectRefName", selectField.getName());
								serverTagParams.put("assignees", new JSONArray());
							}
						} else {
							serverTagParams.put("assignedObjectRefId", assignedObjectRefId);
							serverTagParams.put("assignedObjectId", selectField.getDependentId());
							if ("assignees".equals(containerTagName)) {
								serverTagParams.put("assignedObjectRefName", selectField.getName());
								serverTagParams.put("assignees", new JSONArray());
							}
						}
					}
					searchValues.append(assignedObjectRefId).append(" ");
				}else if("caseStatus".equals(containerTagName)){
					if("AdvancedSearch".equals(sectionType)){
						JSONArray caseStatusIds = new JSONArray();
						caseStatusIds.put(inputId);
						criteria.put("statusIds", caseStatusIds);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							// caseStatusCode is sent only in Edit. Create sends only the status
							// id.
							if("Edit".equals(sectionType)) {
								tableAttributes.put("caseStatusCode", selectField.getTypeCode());
							}
							tableAttributes.put("caseStatusId", inputId);
						}else {
							if("Edit".equals(sectionType)) {
								serverTagParams.put("caseStatusCode", selectField.getTypeCode());
							}
							serverTagParams.put("caseStatusId", inputId);
						}
						searchValues.append(inputId).append(" ");
					}
				}else if("caseType".equals(containerTagName)){
					if("AdvancedSearch".equals(sectionType)){
						JSONArray typeIds = new JSONArray();
						typeIds.put(inputId);
						criteria.put("typeIds", typeIds);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("caseTypeId", inputId);
						}else {
							serverTagParams.put("caseTypeId", inputId);
						}
						searchValues.append(inputId).append(" ");
					}
				}else if("casePriority".equals(containerTagName)){
					if("AdvancedSearch".equals(sectionType)){
						JSONArray priorityIds = new JSONArray();
						priorityIds.put(inputId);
						criteria.put("priorityIds", priorityIds);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("casePriorityId", inputId);
						}else {
							serverTagParams.put("casePriorityId", inputId);
						}
						searchValues.append(inputId).append(" ");
					}
				}else if("caseSourceName".equals(containerTagName)){
					if("AdvancedSearch".equals(sectionType)){
						JSONArray caseSourceIds = new JSONArray();
						caseSourceIds.put(inputId);
						criteria.put("caseSourceIds", caseSourceIds);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("caseSourceId", inputId);
						}else {
							serverTagParams.put("caseSourceId", inputId);
						}
						searchValues.append(inputId).append(" ");
					}
				}else if("caseCustomer".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("caseCustomerId", inputId);
					}else {
						serverTagParams.put("caseCustomerId", inputId);
					}
					searchValues.append(inputId).append(" ");
				}else if("caseContact".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("caseContactId", inputId);
					}else {
						serverTagParams.put("caseContactId", inputId);
					}
					searchValues.append(inputId).append(" ");
				}else if("supplierContactName".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("supplierContactId",inputId);
					}else{
						serverTagParams.put("supplierContactId",inputId);
					}
					searchValues.append(inputId).append(" ");
				}else if("caseItem".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)) {
						tableAttributes.put("caseItemId", inputId);
					}else {
						serverTagParams.put("caseItemId", inputId);
					}
					searchValues.append(inputId).append(" ");
				}else if("caseProject".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("caseProjectId", inputId);
					}else {
						serverTagParams.put("caseProjectId", inputId);
					}
					searchValues.append(inputId).append(" ");
				}else if("slaName".equals(containerTagName)){
					// Here the SLA id comes from the dependent id, not from the selection id. An
					// empty one is not sent.
					String slaId = selectField.getDependentId();
					if("AdvancedSearch".equals(sectionType)){
						JSONArray slaIds = new JSONArray();
						slaIds.put(inputId);
						criteria.put("slaIds", slaIds);
					}else {
						if (!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)) {
							tableAttributes.put("slaName", selectField.getSubject());
							if (slaId != null && !"".equals(slaId)) {
								tableAttributes.put("slaId", slaId);
							}
						} else {
							serverTagParams.put("slaName", selectField.getSubject());
							if (slaId != null && !"".equals(slaId)) {
								serverTagParams.put("slaId", slaId);
							}
						}
					}
				}else if("projectName".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("projectId", inputId);
						tableAttributes.put("projectName", selectField.getName());
					}else {
						serverTagParams.put("projectId", inputId);
						serverTagParams.put("projectName", selectField.getName());
					}
					searchValues.append(inputId).append(" ");
				}else if("supplierName".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						if(!"".equals(inputId)) {
							tableAttributes.put("supplierId", inputId);
						}
						tableAttributes.put("supplierName", selectField.getName());
					}else {
						if(!"".equals(inputId)) {
							serverTagParams.put("supplierId", inputId);
						}
						serverTagParams.put("supplierName", selectField.getName());
					}
					searchValues.append(inputId).append(" ");
				}else if("customerName".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("customerId", inputId);
						tableAttributes.put("customerName", selectField.getName());
					}else {
						serverTagParams.put("customerId", inputId);
						serverTagParams.put("customerName", selectField.getName());
					}
					searchValues.append(inputId).append(" ");
				}else if("ownerName".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("ownerId", inputId);
					}else {
						serverTagParams.put("ownerId", inputId);
					}
					searchValues.append(inputId).append(" ");
				}else if("contactName".equals(containerTagName)){
					// Only estimates put contact ids into criteria. Work order advanced search
					// puts contactNameIds into serverTagParams. Other advanced searches fall
					// through to contactId.
					if("AdvancedSearch".equals(sectionType) && objectId == AppConstants.OBJECT_ESTIMATES){
						JSONArray contactIds = new JSONArray();
						contactIds.put(inputId);
						criteria.put("contactIds", contactIds);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("contactId", inputId);
							tableAttributes.put("contactName", selectField.getName());
						}else if(objectId == AppConstants.OBJECT_WORKODERS && "AdvancedSearch".equals(sectionType)) {
							JSONArray contactNameIds = new JSONArray();
							contactNameIds.put(inputId);
							serverTagParams.put("contactNameIds", contactNameIds);
						}else {
							serverTagParams.put("contactId", inputId);
							serverTagParams.put("contactName", selectField.getName());
						}
						searchValues.append(inputId).append(" ");
					}
				}else if("statusName".equals(containerTagName) || "contactStatusName".equals(containerTagName)
						|| "propertyStatusName".equals(containerTagName) || "status".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("statusId", inputId);
					}else {
						// Outside a table, work orders, customers, contacts and properties get
						// object-specific status keys. Every other object sends a plain statusId.
						if(objectId == AppConstants.OBJECT_WORKODERS || objectId == AppConstants.OBJECT_CUSTOMERS
								|| objectId == AppConstants.OBJECT_CONTACTS ||  objectId == AppConstants.OBJECT_PROPERTIES){
							if("AdvancedSearch".equals(sectionType)) {
								JSONArray statusIds = new JSONArray();
								statusIds.put(inputId);
								// Customers and properties search on criteria statusIds and
								// contacts on contactStatusIds. Work orders put statusIds into
								// serverTagParams.
								if (objectId == AppConstants.OBJECT_CUSTOMERS || objectId == AppConstants.OBJECT_PROPERTIES) {
									criteria.put("statusIds", statusIds);
								} else if (objectId == AppConstants.OBJECT_CONTACTS) {
									criteria.put("contactStatusIds", statusIds);
								} else {
									serverTagParams.put("statusIds", statusIds);
								}
							}else {
								if(objectId == AppConstants.OBJECT_CONTACTS){
									serverTagParams.put("contactStatusId", inputId);
								} else if(objectId == AppConstants.OBJECT_PROPERTIES){
									serverTagParams.put("propertyStatusId", inputId);
								}else {
									serverTagParams.put("statusId", inputId);
								}
							}
						}else {
							serverTagParams.put("statusId", inputId);
						}
					}
				}else if("statusMeaning".equals(containerTagName)){
					// This advanced search puts its id array into serverTagParams, not into
					// criteria.
					if("AdvancedSearch".equals(sectionType)) {
						JSONArray statusIds = new JSONArray();
						statusIds.put(inputId);
						serverTagParams.put("statusIds", statusIds);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("statusId", inputId);
							tableAttributes.put("statusMeaning", selectField.getName());
						}else {
							serverTagParams.put("statusId", inputId);
							serverTagParams.put("statusMeaning", selectField.getName());
						}
						searchValues.append(inputId).append(" ");
					}
				}else if("priorityMeaning".equals(containerTagName)){
					if("AdvancedSearch".equals(sectionType)) {
						JSONArray priorityIds = new JSONArray();
						priorityIds.put(inputId);
						serverTagParams.put("priorityIds", priorityIds);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("priorityId", inputId);
							tableAttributes.put("priorityMeaning", selectField.getName());
							// A priority selection also sends its type code under "priority".
							tableAttributes.put("priority", selectField.getTypeCode());
						}else {
							serverTagParams.put("priorityId", inputId);
							serverTagParams.put("priorityMeaning", selectField.getName());
							serverTagParams.put("priority", selectField.getTypeCode());
						}
						searchValues.append(inputId).append(" ");
					}
				}else if("billingMethodName".equals(containerTagName)){
					if("AdvancedSearch".equals(sectionType)) {
						JSONArray billingMethodIds = new JSONArray();
						billingMethodIds.put(inputId);
						serverTagParams.put("billingMethodIds", billingMethodIds);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("billingMethodId", inputId);
							tableAttributes.put("billingMethodName", selectField.getName());
						}else {
							serverTagParams.put("billingMethodId", inputId);
							serverTagParams.put("billingMethodName", selectField.getName());
						}
						searchValues.append(inputId).append(" ");
					}
				}else if("contractName".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("contractId", inputId);
						tableAttributes.put("contractName", selectField.getName());
					}else {
						serverTagParams.put("contractId", inputId);
						serverTagParams.put("contractName", selectField.getName());
					}
					searchValues.append(inputId).append(" ");
				}else if("contractStatus".equals(containerTagName)){
					if("AdvancedSearch".equals(sectionType)) {
						JSONArray contractStatusIds = new JSONArray();
						contractStatusIds.put(inputId);
						criteria.put("contractStatusIds", contractStatusIds);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("contractStatusId", inputId);
							tableAttributes.put("contractStatus", selectField.getName());
						}else {
							serverTagParams.put("contractStatusId", inputId);
							serverTagParams.put("contractStatus", selectField.getName());
						}
						searchValues.append(inputId).append(" ");
					}
				}else if("contractType".equals(containerTagName)){
					if("AdvancedSearch".equals(sectionType)) {
						JSONArray contractTypeIds = new JSONArray();
						contractTypeIds.put(inputId);
						criteria.put("contractTypeIds", contractTypeIds);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("contractTypeId", inputId);
							tableAttributes.put("contractType", selectField.getName());
						}else {
							serverTagParams.put("contractTypeId", inputId);
							serverTagParams.put("contractType", selectField.getName());
						}
						searchValues.append(inputId).append(" ");
					}
				}else if("projectManagerDynamicName".equals(containerTagName)){
					if("AdvancedSearch".equals(sectionType)){
						serverTagParams.put("projectManagerId", inputId);
					}else {
						// This removes the name that the generic write above stored under this tag
						// name. The project manager is then sent only as projectManagerId,
						// projectManagerName and projectPeople.
						serverTagParams.remove("projectManagerDynamicName");
						serverTagParams.put("projectManagerId", inputId);
						serverTagParams.put("projectManagerName", inputValue);
						serverTagParams.put("projectPeople", selectField.getObjectArray());
					}
				}else if("timesheetApprovalPersonType".equals(containerTagName)){
					serverTagParams.put("timesheetApprovalPersonType",inputId);
				}else if("expenseReportStatusName".equals(containerTagName)){
					// The one-element id array is used only in advanced search. The table and form
					// paths send the single id together with name and code.
					JSONArray statusIds = new JSONArray();
					statusIds.put(inputId);
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)) {
						if("AdvancedSearch".equals(sectionType)){
							tableAttributes.put("expenseReportStatusId", statusIds);
						}else{
							tableAttributes.put("expenseReportStatusId", inputId);
							tableAttributes.put("expenseReportStatusName", selectField.getName());
							tableAttributes.put("expenseReportStatusCode", selectField.getTypeCode());
						}
					}else if ("AdvancedSearch".equals(sectionType)) {
						serverTagParams.put("expenseReportStatusId", statusIds);
					}else {
						serverTagParams.put("expenseReportStatusId", inputId);
						serverTagParams.put("expenseReportStatusName", selectField.getName());
						serverTagParams.put("expenseReportStatusCode", selectField.getTypeCode());
					}
					searchValues.append(inputId).append(" ");
				}else if("expenseCategoryName".equals(containerTagName)) {
					JSONArray expenseCategoryIds = new JSONArray();
					expenseCategoryIds.put(inputId);
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)) {
						if("AdvancedSearch".equals(sectionType)){
							tableAttributes.put("expenseCategoryIds", expenseCategoryIds);
						}else {
							tableAttributes.put("expenseCategoryId",inputId);
							tableAttributes.put("expenseCategoryName",selectField.getName());
							// Only categories of type "Itemized Expenses" send a rate, a rate
							// currency and itemized lines. Other categories send just id and name.
							if ("Itemized Expenses".equals(selectField.getType())) {
								tableAttributes.put("expenseRate", selectField.getSubject());
								tableAttributes.put("expenseRateCurrencyCode", selectField.getDependentId());
								JSONArray itemized = selectField.getExpenseCategoryItems();
								JSONArray lineArray = new JSONArray();
								// The line array is attached before it is filled, so a validation
								// failure still leaves a partly filled array in tableAttributes.
								tableAttributes.put("itemizedExpenseLines", lineArray);
								/*In a table row each mandatory itemized line is validated on its own*/
								if (itemized != null && itemized.length() > 0) {
									for (int iteCount = 0; iteCount < itemized.length(); iteCount++) {
										JSONObject itemizedObj = itemized.optJSONObject(iteCount);
										if (itemizedObj != null) {
											String name = itemizedObj.optString("name");
											String isMandatory = itemizedObj.optString("isMandatory");
											boolean isMandatoryField = "Yes".equalsIgnoreCase(isMandatory)
													|| "Y".equalsIgnoreCase(isMandatory)
													|| "true".equalsIgnoreCase(isMandatory);
											// The tag joins the prefix, the converted item name,
											// "_value_" and the category id. The container is then
											// found by adding "~container" and, inside a row, "~"
											// plus the row id.
											String tag = "itemized_expense" + new AppCommonUtil(context).replaceItemizedTagName(name) + "_value_" + inputId;
											if (pageContainer != null) {
												ViewGroup itemizedLineView;
												if (rowUuId != null && !"".equals(rowUuId)) {
													itemizedLineView = (ViewGroup) pageContainer.findViewWithTag(tag + "~container~" +
															rowUuId);
													/*Checking the mandatory fields in each and every line item*/
													getIsMandatoryForRow(itemizedLineView, attribute);
												} else {
													itemizedLineView = (ViewGroup) pageContainer.findViewWithTag(tag + "~container");
												}

												String amount;
												String currencyCode;
												if (itemizedLineView != null) {
													EditText amountView = itemizedLineView.findViewById(R.id.et_value);
													TextView currencyCodeView = itemizedLineView.findViewById(R.id.tv_currency);
													amount = amountView.getText().toString().trim();
													currencyCode = currencyCodeView.getText().toString();
												} else {
													amount = "";
													currencyCode = "";
												}

												// A blank amount or a lone "." counts as "0.00". A
												// mandatory line left empty therefore fails the
												// check below.
												if (".".equals(amount.trim())
														|| "".equals(amount.trim())) {
													amount = "0.00";
												}
												// In a table row, the first visible mandatory
												// itemized line with an amount of exactly "0" or
												// "0.00" raises the alert and stops. Lines already
												// collected stay in itemizedExpenseLines. An amount
												// typed as "0.0" passes this check.
												if (isMandatoryField && itemizedLineView != null && itemizedLineView.getVisibility() == View.VISIBLE &&
														!"AdvancedSearch".equals(sectionType) && ("0".equals(amount) ||
														"0.00".equals(amount)) && !"copyRow".equals(rowType)) {
													new AlertDialogUtil().alertDialogBuilder(context, "Alert", "Please enter a valid " + itemizedObj.optString("name").toLowerCase(Locale.getDefault()) + ".",
															1, this, "MandatoryCheck", 0, view);
													return false;
												}
												JSONObject itemLineObj = new JSONObject();
												itemLineObj.put("itemName", tag);
												itemLineObj.put("amount", amount);
												itemLineObj.put("currencyCode", currencyCode);
												lineArray.put(itemLineObj);
											}
										}
									}
								}
							}
							// Attendee lines are sent only when the category holds at least one.
							JSONArray expenseAttendeeLines = selectField.getExpenseAttendeeArray();
							if (expenseAttendeeLines != null && expenseAttendeeLines.length() > 0) {
								tableAttributes.put("attendeeLines", expenseAttendeeLines);
							}
						}
					}else if("AdvancedSearch".equals(sectionType)){
						serverTagParams.put("expenseCategoryId",expenseCategoryIds);
					}else {
						serverTagParams.put("expenseCategoryId",inputId);
						serverTagParams.put("expenseCategoryName",selectField.getName());
						if ("Itemized Expenses".equals(selectField.getType())) {
							serverTagParams.put("expenseRate", selectField.getSubject());
							serverTagParams.put("expenseRateCurrencyCode", selectField.getDependentId());
							JSONArray itemized = selectField.getExpenseCategoryItems();
							JSONArray lineArray = new JSONArray();
							serverTagParams.put("itemizedExpenseLines", lineArray);
							/*Collecting the itemized expense lines and their total amount*/
							if (itemized != null && itemized.length() > 0) {
								// Outside a table, every line is collected before validating. The
								// total is summed, and the last mandatory line with a zero amount
								// is remembered.
								boolean mandatory = false;
								Double orgAmountValue = 0.0;
								String mandatoryField = null;
								for (int iteCount = 0; iteCount < itemized.length(); iteCount++) {
									JSONObject itemizedObj = itemized.optJSONObject(iteCount);
									if (itemizedObj != null) {
										String name = itemizedObj.optString("name");
										String tag = "itemized_expense" + new AppCommonUtil(context).replaceItemizedTagName(name) + "_value_" + inputId;
										String isMandatory = itemizedObj.optString("isMandatory");
										boolean isMandatoryField = "Yes".equalsIgnoreCase(isMandatory)
												|| "Y".equalsIgnoreCase(isMandatory)
												|| "true".equalsIgnoreCase(isMandatory);
										if (pageContainer != null) {
											ViewGroup itemizedLineView;
											if (rowUuId != null && !"".equals(rowUuId)) {
												itemizedLineView = (ViewGroup) pageContainer.findViewWithTag(tag + "~container~" +
														rowUuId);
												/*Checking the mandatory fields in each and every line item*/
												getIsMandatoryForRow(itemizedLineView, attribute);
											} else {
												itemizedLineView = (ViewGroup) pageContainer.findViewWithTag(tag + "~container");
											}

											String amount;
											String currencyCode;
											if (itemizedLineView != null) {
												EditText amountView = itemizedLineView.findViewById(R.id.et_value);
												TextView currencyCodeView = itemizedLineView.findViewById(R.id.tv_currency);
												amount = amountView.getText().toString().trim();
												currencyCode = currencyCodeView.getText().toString();
											} else {
												currencyCode = "";
												amount = "";
											}

											if (".".equals(amount.trim())
													|| "".equals(amount.trim())) {
												amount = "0.00";
											}
											// The running total adds each line's parsed amount.
											// Lines of "2.50" and "0.00" give 2.5, which passes
											// the zero-total test.
											orgAmountValue = orgAmountValue +
													AppUtil.parseDouble(amount);
											if (isMandatoryField && !"AdvancedSearch".equals(sectionType) && ("0".equals(amount) ||
													"0.00".equals(amount))) {
												mandatoryField = itemizedObj.optString("name");
												mandatory = true;
											}
											JSONObject itemLineObj = new JSONObject();
											itemLineObj.put("itemName", tag);
											itemLineObj.put("amount", amount);
											itemLineObj.put("currencyCode", currencyCode);
											lineArray.put(itemLineObj);
										}
									}
								}
								/*Display the validation when the itemized total is zero or a mandatory line has no amount*/
								if (orgAmountValue == 0.0 || mandatory) {
									new AlertDialogUtil()
											.alertDialogBuilder(context, "Alert", "Please enter a valid " + (orgAmountValue == 0.0 ?
													"Amount" : mandatoryField).toLowerCase(Locale.getDefault()) + ".",
													1, this, "MandatoryCheck", 0, view);
									// Returning false here leaves itemizedExpenseLines filled with
									// every collected line, even though the save is refused.
									return false;
								}
							}
						}
						JSONArray expenseAttendeeLines = selectField.getExpenseAttendeeArray();
						if (expenseAttendeeLines != null && expenseAttendeeLines.length() > 0) {
							serverTagParams.put("attendeeLines", expenseAttendeeLines);
						}
					}
					searchValues.append(inputId).append(" ");
				}else if("employeeName".equals(containerTagName) && objectId != AppConstants.OBJECT_INVOICE) {
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("employeeId", inputId);
						tableAttributes.put("employeeName", selectField.getName());
					}else {
						serverTagParams.put("employeeId", inputId);
						serverTagParams.put("employeeName", selectField.getName());
					}
					searchValues.append(inputId).append(" ");
				}else if("employeeName".equals(containerTagName) && objectId == AppConstants.OBJECT_INVOICE){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("itemName", selectField.getName());
						tableAttributes.put("timesheetId", inputId);
						tableAttributes.put("itemId", selectField.getDependentId());
					}else {
						serverTagParams.put("itemName", selectField.getName());
						serverTagParams.put("timesheetId", inputId);
						serverTagParams.put("itemId", selectField.getDependentId());
					}
				}else if("approverObjectRefName".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("approverObjectRefId", inputId);
						tableAttributes.put("approverObjectRefName", selectField.getName());
					}else {
						serverTagParams.put("approverObjectRefId", inputId);
						serverTagParams.put("approverObjectRefName", selectField.getName());
					}
					searchValues.append(inputId).append(" ");
				}else if("departmentName".equals(containerTagName)){

					if ("AdvancedSearch".equals(sectionType)) {
						JSONArray departmentIds = new JSONArray();
						departmentIds.put(inputId);
						// Departments are sent only in advanced search, as an id array. Other
						// layouts send nothing.
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)) {
							tableAttributes.put("departmentIds", departmentIds);
						}else{
							serverTagParams.put("departmentIds", departmentIds);
						}
					}
				}else if("taxCode".equals(containerTagName)) {
					if("".equals(searchVal) || !"table".equals(searchVal) || !"Standard".equals(tableAlignment)){
						serverTagParams.put("taxId", inputId);
						serverTagParams.put("taxCode", selectField.getName());
					}else {
						tableAttributes.put("taxId", inputId);
						tableAttributes.put("taxCode", selectField.getName());
					}
					searchValues.append(inputId).append(" ");
				}else if("pdfTemplateName".equals(containerTagName)) {
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("pdfTemplateId", inputId);
					}else {
						serverTagParams.put("pdfTemplateId", inputId);
					}
					searchValues.append(inputId).append(" ");
				}else if("templateName".equals(containerTagName)) {
					if("AdvancedSearch".equals(sectionType)){
						JSONArray templateIds = new JSONArray();
						templateIds.put(inputId);
						criteria.put("templateIds",templateIds);
						// A project template search also sends the single templateId alongside the
						// criteria array.
						if (objectId == AppConstants.OBJECT_PROJECTS) {
							serverTagParams.put("templateId",inputId);
						}
					}else {
						if (!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)) {
							tableAttributes.put("templateId", inputId);
						} else {
							serverTagParams.put("templateId", inputId);
						}
						searchValues.append(inputId).append(" ");
					}
				}else if("paymentTermName".equals(containerTagName)) {
					if ("AdvancedSearch".equals(sectionType)) {
						JSONArray paymentTerms = new JSONArray();
						paymentTerms.put(inputId);
						criteria.put("paymentTermIds", paymentTerms);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("paymentTermId", inputId);
							tableAttributes.put("paymentTermName", inputValue);
							if(jsonObject != null){
								if(!"".equals(jsonObject.optString("paymentTermCode").trim())){
									tableAttributes.put("paymentTermCode", jsonObject.optString("paymentTermCode"));
								}
							}
						}else {
							serverTagParams.put("paymentTermId", inputId);
							serverTagParams.put("paymentTermName", inputValue);
							if(jsonObject != null){
								if(!"".equals(jsonObject.optString("paymentTermCode").trim())){
									serverTagParams.put("paymentTermCode", jsonObject.optString("paymentTermCode"));
								}
							}
						}
						searchValues.append(inputId).append(" ");
					}
				}else if("currencyCode".equals(containerTagName)) {
					// A currency selection is sent only in advanced search.
					if ("AdvancedSearch".equals(sectionType)) {
						JSONArray currencyCodes = new JSONArray();
						currencyCodes.put(inputId);
						criteria.put("currencyCodes", currencyCodes);
					}
				}else if("delayTermName".equals(containerTagName)) {
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)) {
						tableAttributes.put("delayTermId", inputId);
					}else {
						serverTagParams.put("delayTermId", inputId);
					}
					searchValues.append(inputId).append(" ");
				}else if("recurringChargePeriod".equals(containerTagName)) {
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("recurringChargePeriodId", inputId);
					}else {
						serverTagParams.put("recurringChargePeriodId", inputId);
					}
					searchValues.append(inputId).append(" ");
				}else if("itemServiceName".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("itemServiceId", inputId);
					}else {
						serverTagParams.put("itemServiceId", inputId);
						// Work order advanced search also sends the display name under the tag
						// name for this field, as it does for the two fields that follow.
						if(objectId == AppConstants.OBJECT_WORKODERS && "AdvancedSearch".equals(sectionType)){
							serverTagParams.put(containerTagName, inputValue);
						}
					}
				}else if("salesOrderNumber".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("salesOrderId", inputId);
					}else {
						serverTagParams.put("salesOrderId", inputId);
						if(objectId == AppConstants.OBJECT_WORKODERS && "AdvancedSearch".equals(sectionType)){
							serverTagParams.put(containerTagName, inputValue);
						}
					}
				}else if("caseNumber".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("caseId", inputId);
					}else {
						serverTagParams.put("caseId", inputId);
						if(objectId == AppConstants.OBJECT_WORKODERS && "AdvancedSearch".equals(sectionType)){
							serverTagParams.put(containerTagName, inputValue);
						}
					}
				}else if("severityName".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("severityId", inputId);
					}else {
						// Work order advanced search sends a one-element id array. Other searches
						// and forms send the single id.
						if(objectId == AppConstants.OBJECT_WORKODERS && "AdvancedSearch".equals(sectionType)){
							JSONArray severityNameIds = new JSONArray();
							severityNameIds.put(inputId);
							serverTagParams.put("severityIds", severityNameIds);
						}else {
							serverTagParams.put("severityId", inputId);
						}
					}
				}else if("problemCodeName".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("problemCodeId", inputId);
					}else {
						if(objectId == AppConstants.OBJECT_WORKODERS && "AdvancedSearch".equals(sectionType)){
							JSONArray problemCodeIds = new JSONArray();
							problemCodeIds.put(inputId);
							serverTagParams.put("problemCodeIds", problemCodeIds);
						}else {
							serverTagParams.put("problemCodeId", inputId);
						}
					}
				}else if("urgencyName".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("urgencyId", inputId);
					}else {
						if(objectId == AppConstants.OBJECT_WORKODERS && "AdvancedSearch".equals(sectionType)){
							JSONArray urgencyNameIds = new JSONArray();
							urgencyNameIds.put(inputId);
							serverTagParams.put("urgencyIds", urgencyNameIds);
						}else {
							serverTagParams.put("urgencyId", inputId);
						}
					}
				}else if("respondedBy".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("respondedById", inputId);
						tableAttributes.put("respondedByObjectId", selectField.getDependentId());
					}else {
						serverTagParams.put("respondedById", inputId);
						serverTagParams.put("respondedByObjectId", selectField.getDependentId());
					}
				}else if("resolutionCode".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("resolutionCodeId", inputId);
					}else {
						if(objectId == AppConstants.OBJECT_WORKODERS && "AdvancedSearch".equals(sectionType)){
							JSONArray resolutionCodeIds = new JSONArray();
							resolutionCodeIds.put(inputId);
							serverTagParams.put("resolutionCodeIds", resolutionCodeIds);
						}else {
							serverTagParams.put("resolutionCodeId", inputId);
						}
					}
				}else if("templateName".equals(containerTagName) && objectId == AppConstants.OBJECT_TIMESHEETS){
					serverTagParams.put("templateId", inputId);
				}else if("orderStatus".equals(containerTagName)) {
					if("AdvancedSearch".equals(sectionType)) {
						JSONArray orderStatusIds = new JSONArray();
						orderStatusIds.put(inputId);
						criteria.put("orderStatusIds", orderStatusIds);
					}else {
						serverTagParams.put("orderStatusId",inputId);
					}
				}else if("purchaseOrderStatus".equals(containerTagName)){
					if("AdvancedSearch".equals(sectionType)) {
						JSONArray purchaseOrderStatusIds = new JSONArray();
						purchaseOrderStatusIds.put(inputId);
						criteria.put("purchaseOrderStatusIds", purchaseOrderStatusIds);
					}else {
						serverTagParams.put("purchaseOrderStatusId",inputId);
					}
				}else if("salesRepName".equals(containerTagName) || "assigneeObjectRefName".equals(containerTagName)) {
					serverTagParams.put("salesRepId", inputId);
					// The sales rep's dependent object id is left out of advanced search.
					if(!"AdvancedSearch".equals(sectionType)) {
						serverTagParams.put("salesRepNameObjectId", selectField.getDependentId());
					}
				}else if("shippingMethod".equals(containerTagName)) {
					if("AdvancedSearch".equals(sectionType)) {
						JSONArray shippingMethodIds = new JSONArray();
						shippingMethodIds.put(inputId);
						criteria.put("shippingMethodIds",shippingMethodIds);
					}else {
						serverTagParams.put("shippingMethodId",inputId);
					}
				}else if("taxCodeName".equals(containerTagName)){
					if("AdvancedSearch".equals(sectionType)) {
						JSONArray taxCodeIds = new JSONArray();
						taxCodeIds.put(inputId);
						criteria.put("taxCodeIds",taxCodeIds);
					}else {
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
							tableAttributes.put("taxCode", inputId);
						}else {
							serverTagParams.put("taxCode", inputId);
						}
					}
				}else if("orderContactName".equals(containerTagName) || "billingContactName".equals(containerTagName) || "shippingContactName".equals(containerTagName)) {
					// Order, billing and shipping contacts each map to their own id key. Any other
					// tag sends nothing here.
					String containerId = "";
					if("orderContactName".equals(containerTagName)){
						containerId = "orderContactId";
					}else if("billingContactName".equals(containerTagName)){
						containerId = "billingContactId";
					}else if("shippingContactName".equals(containerTagName)){
						containerId = "shippingContactId";
					}
					if(!"".equals(containerId)) {
						serverTagParams.put(containerId, inputId);
					}
				} else if("affiliateAccountName".equals(containerTagName)) {
					serverTagParams.put("affiliateAccountId", inputId);
				} else if("paymentMethod".equals(containerTagName)){
					if("AdvancedSearch".equals(sectionType)) {
						JSONArray paymentMethodIds = new JSONArray();
						paymentMethodIds.put(inputId);
						criteria.put("paymentMethodIds",paymentMethodIds);
					}else {
						serverTagParams.put("paymentMethodId", inputId);
						// A payment method also sends its code, taken from the dependent id.
						serverTagParams.put("paymentMethodCode", selectField.getDependentId());
					}
				} else if("propertyPaymentMethodName".equals(containerTagName)){
					if("AdvancedSearch".equals(sectionType)){
						JSONArray paymentIds = new JSONArray();
						paymentIds.put(inputId);
						criteria.put("paymentIds", paymentIds);
					}else {
						serverTagParams.put("propertyPaymentMethodId", inputId);
					}
				}else if("preferenceLevel".equals(containerTagName)) {
					if("AdvancedSearch".equals(sectionType)) {
						JSONArray preferenceLevelIds = new JSONArray();
						preferenceLevelIds.put(inputId);
						criteria.put("preferenceLevelIds", preferenceLevelIds);
					}else {
						serverTagParams.put("preferenceLevelId", inputId);
					}
				}else if("creditCardType".equals(containerTagName)) {
					serverTagParams.put("creditCardId", inputId);
				}else if("priceListName".equals(containerTagName) || "itemPriceListName".equals(containerTagName) ||
						"orderPriceListName".equals(containerTagName)){
					// In a table row, order price lists use orderPriceListId and every other price
					// list uses itemPriceListId. Outside a table the id is always priceListId.
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						if("orderPriceListName".equals(containerTagName)) {
							tableAttributes.put("orderPriceListId", inputId);
						}else {
							tableAttributes.put("itemPriceListId", inputId);
						}
					}else {
						if("AdvancedSearch".equals(sectionType)) {
							serverTagParams.put("priceListId", inputId);
							// Advanced search also sends the price list name under the tag name.
							serverTagParams.put(containerTagName, selectField.getName());
						}else{
							serverTagParams.put("priceListId", inputId);
						}
					}
				}else if("uom".equals(containerTagName)){
					if("AdvancedSearch".equals(sectionType)) {
						JSONArray uomIds = new JSONArray();
						uomIds.put(inputId);
						// Units of measure are sent only in a Standard table row during advanced
						// search.
						if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)) {
							tableAttributes.put("uomIds", uomIds);
						}
					}
				}
			}else if(data instanceof String && !"".equals(((TextView) view).getText())){
				// && groups tighter than ||, so any "toggle" field qualifies. An "on_off" field
				// qualifies only for syncToGoogle, isUnsubscribed or isBounced. Either case also
				// needs an advanced search on a Standard attribute.
				if(("toggle".equals(objectType) || "on_off".equals(objectType) && ("syncToGoogle".equals(containerTagName) || "isUnsubscribed".equals(containerTagName) || "isBounced".equals(containerTagName)))
						&& "AdvancedSearch".equals(sectionType) && "Standard".equals(attribute.getType())){
					String booleanValue = ((TextView) view).getText().toString();
					// Yes/No becomes "Y"/"N" for the three flag fields and "true"/"false" for
					// other toggles. Any other text is passed on unchanged.
					if("Yes".equals(booleanValue) || "yes".equals(booleanValue)){
						if("syncToGoogle".equals(containerTagName) || "isUnsubscribed".equals(containerTagName) || "isBounced".equals(containerTagName)) {
							booleanValue = "Y";
						}else{
							booleanValue = "true";
						}
					}
					else if("No".equals(booleanValue) || "no".equals(booleanValue)) {
						if("syncToGoogle".equals(containerTagName) || "isUnsubscribed".equals(containerTagName) || "isBounced".equals(containerTagName)) {
							booleanValue = "N";
						}else{
							booleanValue = "false";
						}
					}
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)) {
						tableAttributes.put(containerTagName, booleanValue);
					}
					else {
						serverTagParams.put(containerTagName, booleanValue);
					}
				}else if ("Custom".equals(attribute.getType())) {
					// The string tag holds the custom field name before "||"; a tag "Color||x"
					// yields "Color". The pattern is escaped because split takes a regular
					// expression.
					String cutomFieldName = ((String)data).split("\\|\\|")[0];
					JSONObject jsonObject = getCustomAttributeObject(containerTagId, containerTagName, cutomFieldName, ((TextView) view).getText().toString(), objectType, isFromRetrievePage, null, null, null);
					// Custom values go to the table array whenever searchVal is "table", whatever
					// the alignment. This differs from the Standard-alignment test used for
					// standard fields.
					if(!"".equals(searchVal) && "table".equals(searchVal)) {
						tableCustomAttributes.put(jsonObject);
					}else {
						customAttributes.put(jsonObject);
					}
				}
			}

			/*If the custom field is reference field then we put the value while retrieving the reference Name*/
			JSONObject jsonObject;
			// Reference custom fields build their object from the displayed text. The selected
			// DropDown's id and name are then added.
			if ("Custom".equals(attribute.getType()) && "reference".equals(objectType)) {
				String cutomFieldValue = ((TextView) view).getText().toString();
				jsonObject = getCustomAttributeObject(containerTagId, containerTagName, null, cutomFieldValue, objectType, isFromRetrievePage, null, null, null);
				// An instanceof Object test is true whenever the tag is non-null.
				if (view != null && view.getTag() instanceof Object) {
					Object object = view.getTag();
					JSONObject internalObjectJson = attribute.getObject();
					// The reference keys are read from the attribute's object definition. They are
					// filled only for tags starting with "reference_" whose tag is a DropDown.
					if (containerTagName != null && containerTagName.startsWith("reference_") && object instanceof DropDown) {
						DropDown internalObjectDropDown = (DropDown) object;
						String objectKey = internalObjectDropDown.getId();
						String objectValue = internalObjectDropDown.getName();
						jsonObject.put(internalObjectJson.optString("objectRefName"), objectValue);
						jsonObject.put(containerTagName, objectValue);
						// Ids, the object id and the objectRefId/objectRefName pair are added only
						// when the selection has a non-empty id. Otherwise only the name keys are
						// set.
						if (objectKey != null && !"".equals(objectKey)) {
							jsonObject.put(internalObjectJson.optString("objectRefId"), objectKey);
							if (!"".equals(internalObjectJson.optString("objectId"))) {
								jsonObject.put("objectId", internalObjectJson.optString("objectId"));
							}
							jsonObject.put("objectRefId", internalObjectDropDown.getId());
							jsonObject.put("objectRefName", internalObjectDropDown.getName());
						}
					}
				}
				if(!"".equals(searchVal) && "table".equals(searchVal)) {
					tableCustomAttributes.put(jsonObject);
				}else {
					customAttributes.put(jsonObject);
				}
			}
			jsonObject = attribute.getSearchObject();
			String tagValue = ((TextView) view).getText().toString();
			// The advanced-search mandatory alert is shown only when the field's container and its
			// section are both visible.
			if (isMandatoryAdvancedSearch(jsonObject, sectionType, tagValue)){
				if(selectTagParent != null && selectTagParent.getVisibility() == View.VISIBLE){
					if(section != null && section.getId() != null && isSectionContainerVisible(section.getId()) ){
						new AlertDialogUtil().alertDialogBuilder(context, "Alert", "Please enter "+ attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) +" to search.", 1, this, "MandatoryCheck", 0, view);
						return false;
					}
				}
			}
			if(selectTagParent != null && selectTagParent.getVisibility() == View.VISIBLE) {
				// A required select that is visible and empty blocks the save. Copied rows and
				// advanced search are exempt.
				if (section != null && section.getId() != null && isSectionContainerVisible(section.getId()) && view.getVisibility() == View.VISIBLE &&
						 "".equals(value) && "true".equals(attribute.getIsMandatory()) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(sectionType)) {
					// The sales rep field uses the "valid" wording with an "Alert" title. Every
					// other field uses an untitled "Please select" message.
					if ("sales_rep_input".equals(containerTagId)) {
						new AlertDialogUtil().alertDialogBuilder(context, "Alert", "Please enter a valid " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, view);
					}else{
						new AlertDialogUtil().alertDialogBuilder(context, null, "Please select " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, view);
					}
					return false;
				}
			}
		}else if(!"AdvancedSearch".equals(sectionType)){
			if ("Custom".equals(attribute.getType())) {
				// A custom field with no selection is sent with empty text.
				JSONObject jsonObject = getCustomAttributeObject(containerTagId, containerTagName, null, "", objectType, isFromRetrievePage, null, null, null);
				if(!"".equals(searchVal) && "table".equals(searchVal)) {
					tableCustomAttributes.put(jsonObject);
				}else {
					customAttributes.put(jsonObject);
				}
			}else {
				// Some tags clear a different key from their own, and leadRank clears only its
				// meaning. Each pairing here is kept as written.
				if("leadRank".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("leadRankMeaning", "");
					}else {
						serverTagParams.put("leadRankMeaning", "");
					}
				}else if("leadSource".equals(containerTagName) || "leadSourceMeaning".equals(containerTagName)) {
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("leadSourceMeaning", "");
					}else {
						serverTagParams.put("leadSourceMeaning", "");
					}
				}else if("wayToContact".equals(containerTagName)) {
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("leadSourceMeaning", "");
					}else {
						serverTagParams.put("leadSourceMeaning", "");
					}
				}else if("leadStatus".equals(containerTagName) || "leadStatusMeaning".equals(containerTagName)) {
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("leadSourceMeaning", "");
					}else {
						serverTagParams.put("leadSourceMeaning", "");
					}
				}else if("employeeRangeId".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("employeeRange", "");
					}else {
						serverTagParams.put("employeeRange", "");
					}
				}else if("industry".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("industryName", "");
					}else {
						serverTagParams.put("industryName", "");
					}
				}else if("segmentId".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("segmentName", "");
					}else {
						serverTagParams.put("segmentName", "");
					}
				}else if("marketId".equals(containerTagName)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put("marketName", "");
					}else {
						serverTagParams.put("marketName", "");
					}
				}else if("languageName".equals(containerTagName) && "Edit".equals(sectionType)){
					if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
						tableAttributes.put(containerTagName, "");
						tableAttributes.put("languageCode", "-1");
					}else {
						serverTagParams.put(containerTagName, "");
						serverTagParams.put("languageCode", "-1");
					}
				}else if("taxCode".equals(containerTagName) || "taxCodeName".equals(containerTagName) ||
						"toZoneName".equals(containerTagName) || "toLocatorName".equals(containerTagName) ||
						"fromZoneName".equals(containerTagName) || "fromLocatorName".equals(containerTagName)) {
					/*No empty value is sent for these fields*/
				}else if(!"".equals(searchVal) && "table".equals(searchVal) && "Standard".equals(tableAlignment)){
					tableAttributes.put(containerTagName, "");
				}else if("territoryName".equals(containerTagName) || "territories".equals(containerTagName)){
					// These four objects take territories as an array, so an empty selection is
					// sent as an empty array.
					if(objectId == AppConstants.OBJECT_CUSTOMERS || objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_OPPORTUNITIES) {
						serverTagParams.put("territories", new JSONArray());
					}else {
						serverTagParams.put(containerTagName, "");
					}
				}else {
					serverTagParams.put(containerTagName, "");
				}
			}
			if(selectTagParent != null && selectTagParent.getVisibility() == View.VISIBLE) {
				// This branch has no readable value, so a visible mandatory field here always
				// raises the alert. Copied rows are exempt.
				if (section != null && section.getId() != null && isSectionContainerVisible(section.getId()) && view != null && view.getVisibility() == View.VISIBLE &&
						"true".equals(attribute.getIsMandatory()) && !"copyRow".equals(rowType)) {
					if ("sales_rep_input".equals(containerTagId)) {
						new AlertDialogUtil().alertDialogBuilder(context, "Alert", "Please enter a valid " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, view);
					}else{
						new AlertDialogUtil().alertDialogBuilder(context, null, "Please select " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, view);
					}
					return false;
				}
			}
		}

		// This check runs after both paths, so a visible mandatory advanced-search field with no
		// entry stops retrieval.
		if(view != null && view instanceof TextView){
			JSONObject jsonObject = attribute.getSearchObject();
			String tagValue = ((TextView) view).getText().toString();
			if (isMandatoryAdvancedSearch(jsonObject, sectionType, tagValue)) {
				if(selectTagParent != null && selectTagParent.getVisibility() == View.VISIBLE ) {
					if(section != null && section.getId() != null && isSectionContainerVisible(section.getId()) ){
						new AlertDialogUtil()
								.alertDialogBuilder(context, null, "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search."
										, 1, this, "MandatoryCheck", 0, view);
						return false;
					}
				}
			}
		}

		// true means every value of this field has been written and no alert was raised.
		return true;
	}


}
