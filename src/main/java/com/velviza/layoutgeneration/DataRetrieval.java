package com.velviza.layoutgeneration;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.DataUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.cases.CaseConstants;
import com.velviza.contacts.ContactConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.workorder.WorkOrderConstants;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the values entered in the sections of a layout form into the JSON payload
 * used for create, edit and advanced search.
 */
public class DataRetrieval implements OnAlertResponse {

    private ViewGroup pageContainer;

    private LayoutGeneration layoutGeneration;

    private List<Map<String, String>> caseAdvancedSearchDate = new ArrayList<>();

    private JSONObject leadAdvancedSearchData = new JSONObject();

    private JSONArray conditions = new JSONArray();

    private Context context;

    private Section sectionObject;

    private String indexData;

    private OpportunityConstants opportunitiesConstants;

    private CustomerConstants customerConstants;

    private ContactConstants contactConstants;

    private CaseConstants caseConstants;

    private LeadConstants leadConstants;

    private Map<String, JSONObject> referenceEmail, referencePhone, referenceAddress;

    /**
     * The saved record JSON used only in Edit. When it is null or empty, no removals are detected.
     */
    public void setIndexData(String indexData) {
        this.indexData = indexData;
    }

    public void setLayout(LayoutGeneration layoutGeneration){
        this.layoutGeneration = layoutGeneration;
    }

    /**
     * Builds the payload for the current form. Returns null when any section fails. In
     * AdvancedSearch the result is wrapped as {"data": ..., "multiSelectData": ...}.
     */
    public JSONObject getJsonData(ViewGroup pageContainer, List<Section> sections, Context context, long objectId,
                                    String viewAction, boolean isCurrencyChanged, String lineType, String operation) throws JSONException {

        this.pageContainer = pageContainer;
        this.context = context;
		this.rowType = operation;
        JSONObject data = new JSONObject();
        JSONArray customAttributes = new JSONArray();
        boolean isUpdating = true;

        customerConstants = CustomerConstants.getCustomerConstantsInstance();
        caseConstants = CaseConstants.getInstance(objectId);
        workOrdersConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
        leadConstants = LeadConstants.getLeadConstantsInstance();
        contactConstants = ContactConstants.getContactConstantsInstance();
        opportunitiesConstants = OpportunityConstants.getOpportunityConstantsInstance();

        // org.json stores the array reference, so values added to these arrays later still appear
        // in data.
        data.put("customAttributes", customAttributes);

        JSONArray phoneNumbers = new JSONArray();
        JSONArray emailAddresses = new JSONArray();
        // These are rebuilt on every call. In Edit they decide which saved reference entries are
        // removed.
        referencePhone = new HashMap<>();
        referenceEmail = new HashMap<>();
        referenceAddress = new HashMap<>();
        // This is reset on every call so an earlier value does not carry over. If it is still null
        // at the end, estimates and invoices get NO_DISCOUNT.
        discountLevel = null;
        data.put("phoneNumbers", phoneNumbers);
        data.put("emailAddresses", emailAddresses);
        JSONArray standardAddress = new JSONArray();
        JSONArray addresses = new JSONArray();
        // standardAddresses is part of the payload only for estimate and work order advanced
        // search. The array is filled in all cases but otherwise dropped.
        if((objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS)
                && "AdvancedSearch".equals(viewAction)){
            data.put("standardAddresses", standardAddress);
        }
        data.put("addresses", addresses);
        JSONArray labels = new JSONArray();
        data.put("labels", labels);
        JSONArray removePhoneNumbers = new JSONArray();
        JSONArray removeEmailAddresses = new JSONArray();
        JSONArray removeAddresses = new JSONArray();

        JSONObject multiSelectData = new JSONObject();

        StringBuilder searchColumn = new StringBuilder();
        if (sections != null && sections.size() > 0) {
            for (int i = 0; i < sections.size(); i++) {
            	   JSONObject sectionJson = new JSONObject();
                String isEnabled;
                boolean isEditable;
                boolean isViewable;
                boolean isCreate;
                sectionObject = sections.get(i);
                isEnabled = sectionObject.getIsEnabled();
                isEditable = sectionObject.isEditPrivilege();
                isViewable = sectionObject.isViewPrivilege();
                isCreate = sectionObject.isCreatePrivilege();
            	
                boolean isSetLimitedFields = true; // Whether this section may be updated for the object
                if(objectId == AppConstants.OBJECT_INVOICE
                		|| objectId ==AppConstants.OBJECT_ESTIMATES
                		|| objectId == AppConstants.OBJECT_PURCHASE_ORDERS
                		|| objectId == AppConstants.OBJECT_WORKODERS
                		|| objectId == AppConstants.OBJECT_CASES
                        || objectId == AppConstants.OBJECT_ORDERS
                        || objectId == AppConstants.OBJECT_PROJECTS
                		|| AppConstants.extendedAppMap.containsKey(objectId)
                		|| objectId == AppConstants.OBJECT_CUSTOMERS
						) {
						// This is computed only for the listed object types. For all others it
						// stays true.
						isSetLimitedFields = AppUtil.getLimitedSectionByObjectId(context, objectId, sectionObject.getId(), viewAction, sectionObject.getType(), null,lineType,operation);
                }
            	
                // Create and other non-Edit, non-search actions need the create privilege. Edit
                // always passes. AdvancedSearch needs the edit or view privilege. All of them also
                // need isSetLimitedFields.
                if (isSetLimitedFields && ( (!"Edit".equals(viewAction) && !"AdvancedSearch".equals(viewAction) && isCreate)
						|| ("Edit".equals(viewAction)
						|| ("AdvancedSearch".equals(viewAction) && (isEditable || isViewable) ))) ) {

                    ViewGroup screenSectionContainer = (ViewGroup) pageContainer
                            .findViewWithTag(sectionObject.getId()
                                    + "~section");
                    // A section is read only when it is enabled, its "~section" container exists,
                    // and checkstandardVisibility allows it.
                    if ("true".equals(isEnabled) && screenSectionContainer != null && checkstandardVisibility(objectId,sectionObject.getId(),screenSectionContainer)) {

                        boolean isScucess;

                        if ("table".equals(sectionObject.getSectionType()) && !"New_Expense".equals(lineType) && !"timesheets_task_hours".equals(sectionObject.getId())) {
                            isScucess = retriveTableSectionAttribute(context,
                                    sectionObject.getId(), sectionObject.getAttributes(), data, customAttributes,
                                    phoneNumbers, emailAddresses, standardAddress, addresses, labels, searchColumn,
                                    removePhoneNumbers, removeEmailAddresses, removeAddresses, viewAction, objectId, multiSelectData, isCurrencyChanged, sectionObject,sectionJson, operation,lineType);
                        } else if(lineType != null && "New_Expense".equals(lineType) && "expense_detail_section".equals(sectionObject.getId())&& "expenseLines".equals(sectionObject.getLineType())) {
                            isScucess = retriveSectionAttribute(context,
                                    sectionObject.getId(), sectionObject.getAttributes(), data, customAttributes,
                                    phoneNumbers, emailAddresses, standardAddress, addresses, labels, searchColumn,
                                    removePhoneNumbers, removeEmailAddresses, removeAddresses, viewAction, objectId,
									multiSelectData, isCurrencyChanged, null,null, "",sectionObject.getType(), null, sectionObject);
                            // Inner sections are read only when the outer expense section
                            // succeeded. Disabled inner sections are skipped.
                            if(isScucess){
                                List<Section> innerSections = sectionObject.getInnerSections();
                                if (innerSections != null && innerSections.size() > 0) {
                                    for (int j = 0; j < innerSections.size(); j++) {
                                        Section innerSection = innerSections.get(j);
                                        isEnabled = innerSection.getIsEnabled();
                                        if ("true".equals(isEnabled)) {
                                            isScucess = retriveSectionAttribute(context,
                                                    innerSection.getId(), innerSection.getAttributes(), data, customAttributes,
                                                    phoneNumbers, emailAddresses, standardAddress, addresses, labels, searchColumn,
                                                    removePhoneNumbers, removeEmailAddresses, removeAddresses, viewAction, objectId,
													multiSelectData, isCurrencyChanged, null,null, innerSection.getSectionType(),
													innerSection.getType(), null, innerSection);
                                        }
                                    }
                                }
                            }
                        } else if(objectId == AppConstants.OBJECT_TIMESHEETS && "timesheets_task_hours".equals(sectionObject.getId())){
                            isScucess = retrieveTimeSheetRow(context,data,viewAction);
                        } else {

                            // A section whose container is missing or not VISIBLE counts as
                            // success and adds nothing.
                            ViewGroup sectionContainer = (ViewGroup) pageContainer.findViewWithTag(sectionObject.getId());
                            if (sectionContainer != null && sectionContainer.getVisibility() == View.VISIBLE) {
                                isScucess = retriveSectionAttribute(context,
                                        sectionObject.getId(), sectionObject.getAttributes(), data, customAttributes,
                                        phoneNumbers, emailAddresses, standardAddress, addresses, labels, searchColumn,
                                        removePhoneNumbers, removeEmailAddresses, removeAddresses, viewAction, objectId, multiSelectData, isCurrencyChanged,
                                        null, null, sectionObject.getSectionType(), sectionObject.getType(), null, sectionObject);
                            }else{
                                isScucess = true;
                            }

                        }
                        // The first failing section stops the loop. Later sections are not read
                        // and the method returns null.
                        if (!isScucess) {
                            isUpdating = false;
                            break;
                        }
                    }
                }

            }
            if (!isUpdating) {
                return null;
            }
        }
        // indexData holds the saved record. Only entries whose id starts with referenceField_ are
        // candidates for removal. A phone or email entry is removed when no current reference
        // value has that id, or when the current one has an empty communicationId.
        if ("Edit".equals(viewAction)) {
            if(indexData != null && !"".equals(indexData)) {
                // Malformed indexData makes this constructor throw JSONException out of
                // getJsonData.
                JSONObject indexObject = new JSONObject(indexData);
                JSONArray indexPhoneArray = indexObject.optJSONArray("phoneNumbers");
                JSONArray indexEmailArray = indexObject.optJSONArray("emailAddresses");
                JSONArray indexAddressArray = indexObject.optJSONArray("addresses");
                if(indexPhoneArray != null) {
                    for (int i = 0; i < indexPhoneArray.length(); i++) {
                        JSONObject  indexPhoneObject = indexPhoneArray.optJSONObject(i);
                        if(indexPhoneObject != null) {
                            String phoneId = indexPhoneObject.optString("id");
                            if (phoneId.startsWith("referenceField_")) {
                                if (referencePhone.containsKey(phoneId)) {
                                    JSONObject refJsonObject = referencePhone.get(phoneId);
                                    String communId = refJsonObject.optString("communicationId");
                                    if("".equals(communId)){
                                        removePhoneNumbers.put(indexPhoneObject);
                                    }
                                } else {
                                    removePhoneNumbers.put(indexPhoneObject);
                                }
                            }
                        }
                    }
                }
                if(indexEmailArray != null) {
                    for (int i = 0; i < indexEmailArray.length(); i++) {
                        JSONObject  emailObject = indexEmailArray.optJSONObject(i);
                        if(emailObject != null) {
                            String indexId = emailObject.optString("id");
                            if (indexId.startsWith("referenceField_")) {
                                if (referenceEmail.containsKey(indexId)) {
                                    JSONObject refJsonObject = referenceEmail.get(indexId);
                                    String communId = refJsonObject.optString("communicationId");
                                    if("".equals(communId)){
                                        removeEmailAddresses.put(emailObject);
                                    }
                                } else {
                                    removeEmailAddresses.put(emailObject);
                                }
                            }
                        }
                    }
                }
                // Addresses are matched on addressAttributeId instead of id. They are removed when
                // the current value is missing or its addressLine1 differs from the saved one.
                if(indexAddressArray != null) {
                    for (int i = 0; i < indexAddressArray.length(); i++) {
                        JSONObject indexAddressObject = indexAddressArray.optJSONObject(i);
                        if (indexAddressObject != null) {
                            String addressId = indexAddressObject.optString("addressAttributeId");
                            if (addressId.startsWith("referenceField_")) {
                                if (referenceAddress.containsKey(addressId)) {
                                    JSONObject refJsonObject = referenceAddress.get(addressId);
                                    String addressLineOne = refJsonObject.optString("addressLine1");
                                    if (!addressLineOne.equals(indexAddressObject.optString("addressLine1"))) {
                                        removeAddresses.put(indexAddressObject);
                                    }
                                } else {
                                    removeAddresses.put(indexAddressObject);
                                }
                            }
                        }
                    }
                }
            }
            // The remove arrays are added only when they are non-empty, so an Edit with nothing
            // removed carries none of these keys.
            if(removePhoneNumbers.length() > 0) {
                data.put("removePhoneNumbers", removePhoneNumbers);
            }
            if(removeEmailAddresses.length() > 0) {
                data.put("removeEmailAddresses", removeEmailAddresses);
            }
            if(removeAddresses.length() > 0) {
                data.put("removeAddresses", removeAddresses);
            }
        } else if (!"AdvancedSearch".equals(viewAction)) {
        		// Only actions other than Edit and AdvancedSearch carry the accumulated search
        		// column text.
        		data.put("searchColum", searchColumn.toString());
        }
        if(objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_INVOICE) {
            if(discountLevel != null) {
                data.put("discountLevel",discountLevel);
            }else{
                data.put("discountLevel","NO_DISCOUNT");
            }
        }
        // The case/extended-app date list and the lead data are handed to their constants here,
        // only in AdvancedSearch.
        if("AdvancedSearch".equals(viewAction)) {
            JSONObject searchData = new JSONObject();
            searchData.put("data", data);
            searchData.put("multiSelectData", multiSelectData);
            if(objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)){
                caseConstants.setCaseDateRetrivel(caseAdvancedSearchDate);
            }
            if(objectId == AppConstants.OBJECT_LEADS){
                leadConstants.setLeadDateRetrieval(leadAdvancedSearchData);
            }
            data = searchData;
        }

        return data;
    }

	/**
	 * Returns false only for orders whose credit card or check information section is GONE. Every
	 * other section is considered visible.
	 */
	private boolean checkstandardVisibility(long objectId, String sectionId, ViewGroup screenSectionContainer){
		if(	objectId == AppConstants.OBJECT_ORDERS
			&& (screenSectionContainer != null)
			&& (screenSectionContainer.getVisibility() == View.GONE)
			&&(sectionId.equals("credit_card_information_section")
					|| sectionId.equals("check_information_section")) ){

		return false;
		}
		return true;
	}
    private String customerNumberIsAutoGenerate;

    /**
     * Sets the customer number configuration setting.
     * @param customerNumberSetting
     */
    public void setCustomerNumberSettings(String customerNumberSetting) {
        this.customerNumberIsAutoGenerate = customerNumberSetting;
    }

    private String discountLevel;

	private String rowType;

	private WorkOrderConstants workOrdersConstants;

    /**
     * Reads every row of a table section. Custom rows go into sectionJson.rows, and sectionJson is
     * appended to customAttributes. Standard rows are stored under data[lineType]. Returns false
     * at the first row that fails.
     */
    private boolean retriveTableSectionAttribute(Context context, String sectionId, List<Attribute> attributes, JSONObject data,
        JSONArray customAttributes, JSONArray phoneNumbers, JSONArray emailAddresses, JSONArray StandardAddress, JSONArray contactAddress,
        JSONArray billing, StringBuilder searchColumn, JSONArray removePhoneNumbers, JSONArray removeEmailAddresses, JSONArray removeAddresses,
         String viewAction, long objectId, JSONObject multiSelectData, boolean isCurrencyChanged, Section section, JSONObject sectionJson,String operation,String lineType) throws JSONException {


        ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
		// AdvancedSearch always reads exactly one row. Other actions read one row per child of the
		// container, or none when the container is null.
		int totalRowCount = !"AdvancedSearch".equals(viewAction) ? sectionContainer != null ? sectionContainer.getChildCount() : 0 : 1;
		String tableType = section.getLineType();
		String columnValue = section.getType();
		JSONArray standardNewLineArray = new JSONArray();
		if("Custom".equals(columnValue)) {
			sectionJson.put("customAttributeType",section.getSectionType());
			sectionJson.put("customAttributeId", sectionId);
		}
		JSONArray customNewLineArray = new JSONArray();
		// This can make another action index rows the way Create does.
		String changeTableIsFrom = new AppCommonUtil(context).changeTableIsFrom(viewAction);
		double percentage = 0.0;
		boolean isFirstChildZero = false;
		boolean isScucess = true;
		boolean isCustomAttributeAvailable = true;
		for(int j = 0; j < totalRowCount; j++) {
			View childView ;
			int rowIndex;
			// In Create, a first child that is an empty LinearLayout is skipped. From then on
			// every row is read at j + 1, because isFirstChildZero stays true. A non-empty first
			// LinearLayout keeps reading child j with rowIndex 0. A first child that is not a
			// LinearLayout also shifts the read to j + 1.
			if(("Create".equals(viewAction) || "Create".equals(changeTableIsFrom)) && !"From_Another_Invoice".equals(lineType) && !"From_Another_Estimate".equals(lineType)) {
				childView = sectionContainer.getChildAt(j);
				if (childView instanceof LinearLayout && !isFirstChildZero) {
					if (((LinearLayout) childView).getChildCount() == 0) {
                        rowIndex = j + 1;
                        childView = sectionContainer.getChildAt(rowIndex);
                        isFirstChildZero = true;
					} else {
                        rowIndex = 0;
					}

				} else {
                    rowIndex = j + 1;
                    childView = sectionContainer.getChildAt(rowIndex);
				}
			} else {
                childView = sectionContainer.getChildAt(j);
                rowIndex = j;
			}
			if(childView != null && childView instanceof LinearLayout) {
				JSONObject newLineObject = new JSONObject();
				Object customTag = childView.getTag();
				// A row whose tag is not a String gets no attributes. It is still appended below,
				// so it yields an empty line object, or only id and status for expense reports.
				if(customTag != null && customTag instanceof String) {
					JSONArray customAttributeArray = new JSONArray();
					if("Custom".equals(columnValue)) {
						  isScucess = retriveSectionAttribute(context,
								section.getId(), section.getAttributes(), data, customAttributes,
								phoneNumbers, emailAddresses, StandardAddress, contactAddress, billing, searchColumn,
								removePhoneNumbers, removeEmailAddresses, removeAddresses, viewAction, objectId, multiSelectData, isCurrencyChanged, customAttributeArray, newLineObject,section.getSectionType(), columnValue, (String) customTag, section);
						// index is the loop counter j, not the child position rowIndex.
						newLineObject.put("index", j);
						newLineObject.put("customAttributeId",customTag);
						newLineObject.put("columns",customAttributeArray);
						// In AdvancedSearch, a single custom row that yields no columns keeps the
						// whole custom section out of customAttributes.
						if("AdvancedSearch".equals(viewAction))	{
							if(customAttributeArray.length() == 0) {
								isCustomAttributeAvailable = false;
							}
						}
					}else if("Standard".equals(columnValue)) {
						// For expense lines in AdvancedSearch the attributes are written straight
						// into data. expenseName is then moved into the row and removed from data
						// below, so it does not stay at the top level.
						if("expenseLines".equals(tableType) && "AdvancedSearch".equals(viewAction)) {
							isScucess = retriveSectionAttribute(context,
									section.getId(), section.getAttributes(), data, customAttributes,
									phoneNumbers, emailAddresses, StandardAddress, contactAddress, billing, searchColumn,
									removePhoneNumbers, removeEmailAddresses, removeAddresses, viewAction, objectId, multiSelectData, isCurrencyChanged, customAttributeArray, data,  section.getSectionType(),columnValue, (String) customTag,section);
						}else {
							isScucess = retriveSectionAttribute(context, section.getId(), section.getAttributes(), data, customAttributes,
									phoneNumbers, emailAddresses, StandardAddress, contactAddress, billing, searchColumn,
									removePhoneNumbers, removeEmailAddresses, removeAddresses, viewAction, objectId, multiSelectData, isCurrencyChanged, customAttributeArray, newLineObject, section.getSectionType(), columnValue, (String) customTag,section);
						}
						String attributeContent = customAttributeArray.toString();
						// Collapse the empty nested arrays left by empty columns.
						if(attributeContent.contains("[[]]")){
							// For example, [[]] becomes [] and [[],{"a":1}] becomes [{"a":1}].
							// Because of the else-if, only one of the two patterns is rewritten
							// per row.
							attributeContent = attributeContent.replaceAll("\\[\\[\\]\\]","[]");
						}else if(attributeContent.contains("[[],")){
							attributeContent = attributeContent.replaceAll("\\[\\[\\]\\,","[");
						}
						//After modify go to pass to JsonArray
						customAttributeArray = new JSONArray(attributeContent);
						newLineObject.put("customAttributes",customAttributeArray);
					}
					if(isScucess) {
						List<Section> innerSections =  section.getInnerSections();
						if (innerSections != null && innerSections.size() > 0) {
							for (int k = 0; k < innerSections.size(); k++) {
								Section innerSection = innerSections.get(k);
								String isEnabled = innerSection.getIsEnabled();
								if ("true".equals(isEnabled)) {
									// Inner sections write into the current row object and its
									// column array, with header type "table".
									isScucess = retriveSectionAttribute(context,
											innerSection.getId(), innerSection.getAttributes(), newLineObject, customAttributeArray,
											phoneNumbers, emailAddresses, StandardAddress, contactAddress, billing, searchColumn,
											removePhoneNumbers, removeEmailAddresses, removeAddresses, viewAction,objectId, multiSelectData,isCurrencyChanged,customAttributeArray,newLineObject, "table",  innerSection.getType(),(String) customTag,innerSection);
								}
							}
						}
					}
				}
				if("Custom".equals(columnValue)) {
					if("copyRow".equals(operation)) {
						if (customTag != null)
							newLineObject.put("rowId", customTag.toString());
					}
					customNewLineArray.put(newLineObject);
				}else if("Standard".equals(columnValue)) {
					if("expenseLines".equals(tableType) && "AdvancedSearch".equals(viewAction)) {
						// optString returns "" when no expenseName was written.
						newLineObject.put("expenseName",data.optString("expenseName"));
						standardNewLineArray.put(newLineObject);
						data.remove("expenseName");
					} else {
						// Expense report lines get an id derived from the loop counter and status
						// NEW in both Create and Edit.
						if (("Create".equals(viewAction) || "Edit".equals(viewAction)) && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
							newLineObject.put("id", new DataUtil(context).getExpenseId(j));
							newLineObject.put("status", "NEW");
						}

						// copyRow carries the source row tag as rowId.
						if ("copyRow".equals(operation)) {
							if (customTag != null) {
								newLineObject.put("rowId", customTag.toString());
							}
						}
						// The configurable item selection of each item row is read from the view
						// tagged "tv_bom~" plus the row tag.
						if ((objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS)
								&& (("itemLines".equals(tableType) || "items".equals(tableType) || "itemList".equals(tableType)))
								&& customTag != null) {
							// Render already selected BOM Attributes values.
							renderBOMSelectedItems(sectionContainer, newLineObject, customTag.toString());
						}
						// The percentages of all rows are summed, skipping blank values. The total
						// is checked once, when the row read is the last child (rowIndex ==
						// totalRowCount - 1). For example, 30 + 30 + 40 = 100 passes, while 30 +
						// 30 = 60 shows an alert and fails the section. copyRow skips both the sum
						// and the check.
						if("paymentScheduleLines".equals(tableType)) {
							if (!"copyRow".equals(operation)) {
								if (newLineObject.has("paymentSchedulePercentage")) {
									String percentageStr = newLineObject.optString("paymentSchedulePercentage");
									if (!"".equals(percentageStr.trim())) {
										// A non-numeric, non-blank value makes parseDouble throw
										// NumberFormatException, which is not caught here.
										percentage = percentage + Double.parseDouble(newLineObject.optString("paymentSchedulePercentage", "0"));
										if (rowIndex == totalRowCount - 1) {
											isScucess = isValidPaymentSchedulePercentage(percentage);
										}
									}
								}
							}
						}
						standardNewLineArray.put(newLineObject);
					}
				}
			}
			if(!isScucess) {
				return false;
			}
		}
		if("Custom".equals(columnValue)) {
			sectionJson.put("rows",customNewLineArray);
			if(isCustomAttributeAvailable)
				customAttributes.put(sectionJson);
		}else if("Standard".equals(columnValue)) {
			data.put(tableType,standardNewLineArray);
		}

        return true;
    }

	/**
	 * Anything other than exactly 100 shows an alert, with this object as the response listener,
	 * and returns false.
	 */
	private boolean isValidPaymentSchedulePercentage(double percentage) {
    	boolean  isScucess = true;
	  AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
		if(percentage < 100) {
			 alertDialogUtil.alertDialogBuilder(context,"Alert","Total percentage of Payment Schedule is less than 100. Please make it 100.",1,this,null,0, null);
			isScucess = false;
		}else if(percentage > 100) {
			 alertDialogUtil.alertDialogBuilder(context,"Alert","Total percentage of Payment Schedule is greater than 100. Please make it 100.",1,this,null,0, null);
			isScucess = false;
		}
		return  isScucess;
	}

	/**
	 * Adds selectedItems and billsOfMaterialType Configurable only when the row's BOM view holds a
	 * DropDown under the configurable item key.
	 */
	private void renderBOMSelectedItems(ViewGroup sectionContainer, JSONObject newLineObject, String customTag) throws  JSONException {
		if (sectionContainer != null) {
			TextView bomDynamicObjectView = (TextView) sectionContainer.findViewWithTag("tv_bom~" + customTag);
			if (bomDynamicObjectView != null && bomDynamicObjectView.getTag(R.string.configurable_item_dropdown) != null) {
				DropDown configurableItemsDropdown = (DropDown) bomDynamicObjectView.getTag(R.string.configurable_item_dropdown);
				if (configurableItemsDropdown != null) {
					newLineObject.put("selectedItems", configurableItemsDropdown.getObjectArray());
					newLineObject.put("billsOfMaterialType",  "Configurable");
				}
			}
		}
	}

	/**
	 * Reads each attribute of a section in order. Returns false as soon as one attribute fails,
	 * leaving the remaining attributes unread.
	 */
	private boolean retriveSectionAttribute(Context context, String sectionId, List<Attribute> attributes_set, JSONObject data,
			JSONArray customAttributes, JSONArray phoneNumbers, JSONArray emailAddresses, JSONArray standardAddressArray,
			JSONArray contactsArray, JSONArray billing, StringBuilder searchColumn, JSONArray removePhoneNumbers, JSONArray removeEmailAddresses,
			JSONArray removeAddresses, String viewAction, long objectId, JSONObject multiSelectData, boolean isCurrencyChanged, JSONArray customAttributeArray,
			JSONObject newLineObject, String headerType, String columnValue, String tag, Section section)throws JSONException {

        boolean isUpdating = true;

        for (int i = 0; i < attributes_set.size(); i++) {
            Attribute dynamicAttribute = attributes_set.get(i);
            /*Checking whether the attribute is an address or not.*/
            if (dynamicAttribute.isAddressAttribute()) {
                // Because && binds tighter than ||, invoices take the spinner path for these
                // address groups in every view action. Estimates and work orders take it only
                // outside AdvancedSearch. Every other address goes through retriveSectionAddress.
                if (("billing_address_attr_id".equals(dynamicAttribute.getAttributeId()) && "Billing Address".equals(dynamicAttribute.getAddressGroupName())
                        || "shipping_address_attr_id".equals(dynamicAttribute.getAttributeId()) && "Shipping Address".equals(dynamicAttribute.getAddressGroupName())
                        || "service_location_attr_id".equals(dynamicAttribute.getAddressAttributeId()) && "service Location Address".equals(dynamicAttribute.getAddressGroupName()))
                        && ((objectId == AppConstants.OBJECT_INVOICE) || ( objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS)
                        && !"AdvancedSearch".equals(viewAction))) {
                    isUpdating = retrieveSpinnerField(dynamicAttribute, context,
                            data, searchColumn, objectId, viewAction,isCurrencyChanged, customAttributeArray, newLineObject, headerType,columnValue, tag,phoneNumbers,emailAddresses);
                } else {
                    isUpdating = retriveSectionAddress(objectId, dynamicAttribute, context, standardAddressArray, contactsArray, sectionId, removeAddresses, viewAction,section);
                }
                if (!isUpdating)
                    return false;
            } else {
                isUpdating = retriveAttributeFromPageContainer(dynamicAttribute, context,data,customAttributes,phoneNumbers,emailAddresses,contactsArray,billing,searchColumn,removePhoneNumbers,removeEmailAddresses,viewAction,objectId,multiSelectData,isCurrencyChanged,customAttributeArray,newLineObject, headerType, columnValue,tag,section);
                if(!isUpdating)
                    return false;
            }
        }
        return true;
    }

	/**
	 * Operator precedence makes this (listed objects and Edit or AdvancedSearch and a follow-up
	 * tag) OR (any other tag). So every tag except followUpDate and followUpDescription is always
	 * available. Those two tags count only for cases, expense reports, timesheets and extended
	 * apps, and only in AdvancedSearch or Edit.
	 */
	private boolean isFollowUpDetailsAvailable(String viewAction, long objectId, String tag) {
		return (objectId == AppConstants.OBJECT_CASES || objectId == AppConstants.OBJECT_EXPENSE_REPORT
				|| objectId == AppConstants.OBJECT_TIMESHEETS ||  AppConstants.extendedAppMap.containsKey(objectId))
				&& ("AdvancedSearch".equals(viewAction) || "Edit".equals(viewAction))
				&& ("followUpDate".equals(tag) || "followUpDescription".equals(tag))  || (!"followUpDate".equals(tag) && !"followUpDescription".equals(tag))  ;
	}

}
